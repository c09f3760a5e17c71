/*
 * Recursive file-system helpers for deleting a file or directory tree, copying a tree, creating
 * directories and reading a whole text file into a string. Delete and copy both walk directories
 * depth-first. Copy creates each destination directory before it fills it, and delete removes the
 * children before their parent.
 */
package com.bravimex.hotupdate.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileHelper {

    /**
     * A missing path is ignored. A directory's children are removed before it, because File.delete
     * only removes empty directories. Failures of renameTo or delete are not reported.
     */
    public static void deleteFileOrDir(File file) {

        File store;
        String baseFileName;
        if (file.exists()) {
            if (file.isDirectory()) {
                File children[] = file.listFiles();
                for (File child : children) {
                    deleteFileOrDir(child);
                }
            }
            // rename to a unique name first, then delete the renamed file
            baseFileName = file.getAbsolutePath() + System.currentTimeMillis();
            store = new File(baseFileName);
            file.renameTo(store);
            store.delete();
        }
    }

    // clean(delete) the dir
    public static void deleteFileOrDir(String file) {
        deleteFileOrDir(new File(file));
    }

    // copy dir to a new location.
    public static void copyRecursively(File from, File to) throws IOException {
        // Existing destination files are overwritten. Destination directories are created on the
        // way down, so copying a single top-level file needs its parent directory to exist
        // already.
        if (from.isDirectory()) {
            ensureDirectory(to);
            for (String child : from.list()) {
                copyRecursively(new File(from, child), new File(to, child));
            }
        } else {
            copyFileContent(from, to);
        }
    }

    public static void copyRecursively(String fromPath, String toPath) throws IOException {
        copyRecursively(new File(fromPath), new File(toPath));
    }

    public static void ensureDirectory(File dir) {
        // A null dir is ignored, and the result of mkdirs is discarded.
        if (dir != null && !(dir.exists() && dir.isDirectory())) {
            dir.mkdirs();
        }
    }

    public static void ensureDirectory(String dir) {
        ensureDirectory(new File(dir));
    }

    /**
     * Both streams are closed in nested finally blocks, and the input is closed even when opening
     * the output fails.
     */
    private static void copyFileContent(File srcFile, File destFile) throws IOException {
        InputStream is = new BufferedInputStream(new FileInputStream(srcFile));
        try {
            OutputStream os = new BufferedOutputStream(new FileOutputStream(destFile));
            try {
                byte[] buffer = new byte[8192];
                int read;

                while ((read = is.read(buffer)) > 0) {
                    os.write(buffer, 0, read);
                }
            } finally {
                os.close();
            }
        } finally {
            is.close();
        }
    }

    /**
     * Reads with the platform default charset. The lines are joined again with "\n" and the result
     * is trimmed, so line endings are made uniform and outer whitespace is dropped: "a\r\nb\n\n"
     * becomes "a\nb".
     */
    public static String readTextFile(File file) throws IOException {
        BufferedReader reader = new BufferedReader(new FileReader(file));
        String line;
        StringBuilder sb = new StringBuilder();

        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line).append("\n");
            }
        } finally {
            reader.close();
        }

        return sb.toString().trim();
    }

    public static String readTextFile(String filePath) throws IOException {
        return readTextFile(new File(filePath));
    }

}
