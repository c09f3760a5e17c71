/*
 * Stream and file helpers for reading a stream fully as UTF-8 text, copying a stream or a file to
 * a path, creating directories and deleting trees. The methods that take a stream close it, so the
 * caller hands over ownership. None of the writers creates parent directories.
 */
package com.bravimex.hotupdate.utils;

import org.apache.http.util.ByteArrayBuffer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

public class FileUtils {

    private static final String TAG = FileUtils.class.getName();

    /**
     * Bytes are collected in a growable buffer and decoded only at the end, so a multi-byte UTF-8
     * character split across two reads stays intact. The stream is closed even when a read fails,
     * and a close error is only printed.
     */
    public static String readStreamToString(InputStream stream) throws IOException {
        try {
            ByteArrayBuffer buffer = new ByteArrayBuffer(4096);
            byte[] tmp = new byte[1024];
            int count;

            while ((count = stream.read(tmp, 0, tmp.length)) >= 0) {
                buffer.append(tmp, 0, count);
            }

            return new String(buffer.toByteArray(), Charset.forName("utf-8"));
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void ensureDirectory(File dir) {
        if (dir != null && !(dir.exists() && dir.isDirectory())) {
            dir.mkdirs();
        }
    }

    /**
     * The target file is created or truncated, and its directory must already exist.
     */
    public static void copyStreamToFile(InputStream stream, String filePath) throws IOException {
        FileOutputStream fos = null;
        try {
            File file = new File(filePath);
            fos = new FileOutputStream(file);
            byte[] buffer = new byte[1024 * 4];
            int count;

            // read returns -1 only at the end of the stream, so a zero-length read just writes
            // nothing and the loop goes on.
            while ((count = stream.read(buffer)) >= 0) {
                fos.write(buffer, 0, count);
            }
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void deleteRecursively(String dirPath) {
        File dir = new File(dirPath);
        deleteRecursively(dir);
    }

    /**
     * Does nothing when the source does not exist. An existing destination is overwritten.
     */
    public static void copyFile(String fromFilePath, String toFilePath) throws IOException {
        File fromFile = new File(fromFilePath);
        File toFile = new File(toFilePath);

        if (fromFile.exists()) {
            FileInputStream fis = null;
            FileOutputStream fos = null;
            byte[] buff = new byte[1024 * 4];
            int count;
            try {
                fis = new FileInputStream(fromFile);
                fos = new FileOutputStream(toFile);
                while ((count = fis.read(buff)) >= 0) {
                    fos.write(buff, 0, count);
                }
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                    if (fis != null) {
                        fis.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Children are deleted first, because File.delete only removes empty directories. A null
     * listing goes straight to the delete attempt, and the result of that attempt is ignored.
     */
    public static void deleteRecursively(File f) {
        if (f.exists()) {
            if (f.isDirectory()) {
                File[] files = f.listFiles();
                if (files != null && files.length > 0) {
                    for (File tempFile : files) {
                        deleteRecursively(tempFile);
                    }
                }
            }
            f.delete();
        }
    }
}
