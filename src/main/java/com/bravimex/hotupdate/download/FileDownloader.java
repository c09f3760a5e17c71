/*
 * Streams a URL to a file in 1 KB chunks and feeds every chunk into a FileChecksum. Any existing
 * file is cleared first. The connection is released even on failure. Once the streams are closed,
 * the computed hash is compared with the expected one when one was supplied.
 */
package com.bravimex.hotupdate.download;

import android.text.TextUtils;

import com.bravimex.hotupdate.utils.FileChecksum;
import com.bravimex.hotupdate.utils.FileUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.util.Locale;
import java.util.Map;

public class FileDownloader {

    public static void downloadFile(String url, String path, String hash, Map<String, String> headers)
            throws IOException {
        FileChecksum hashChecksum = new FileChecksum();

        File outputFile = new File(path);
        // Deletes whatever already sits at the path, even a directory, and creates the parent
        // directory so the FileOutputStream below can open.
        FileUtils.deleteRecursively(outputFile);
        FileUtils.ensureDirectory(outputFile.getParentFile());

        // Open connection
        URLConnection connection = ConnectionFactory.createConnection(url, headers);
        try {
            InputStream input = new BufferedInputStream(connection.getInputStream());
            try {
                // Start downloading file
                OutputStream output = new BufferedOutputStream(new FileOutputStream(path, false));
                try {
                    byte[] buffer = new byte[1024];

                    int length;
                    while ((length = input.read(buffer)) != -1) {
                        output.write(buffer, 0, length);
                        // The checksum is updated with exactly the bytes just written, so it
                        // covers the file's final contents.
                        hashChecksum.update(buffer, 0, length);
                    }

                    output.flush();
                } finally {
                    // Close resources
                    output.close();
                }
            } finally {
                input.close();
            }
        } finally {
            // This runs in finally, so the HTTP connection is dropped even when reading or writing
            // throws.
            if (connection instanceof HttpURLConnection) {
                ((HttpURLConnection) connection).disconnect();
            }
        }

        // A null or empty hash skips verification. On a mismatch the downloaded file is left on
        // disk and an IOException is thrown.
        if (!TextUtils.isEmpty(hash)) {
            String fileHash = hashChecksum.getHash();
            if (!fileHash.equals(hash)) {
                throw new IOException(String.format(Locale.ENGLISH, "File is corrupted: checksum %s doesn't match hash %s",
                        hash, fileHash));
            }
        }
    }


}
