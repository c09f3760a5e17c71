package com.talnotro.sugarcity.common.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.math.BigDecimal;

/**
 * Holds size and storage helpers: it formats a byte count for display, recursively empties the app
 * cache directory, sums a directory's file lengths and reads total RAM from /proc/meminfo. The I/O
 * helpers swallow failures. deleteDirectory ignores failed deletes, getTotalMemory returns 0, and
 * getDirectorySize returns what it summed so far.
 */
public class FileUtils {

    public static String formatSize(double dataSize) {
        double size = dataSize;
        String strSize;
        String unit;

        // Each nested step divides by another 1024 to pick the unit, and anything under 1024 bytes
        // prints as "0MB". For example, 1536 gives test 1.5, then 0.0015 < 1, so the result is
        // "KB" with 1536/1024 giving "1.50KB". 3145728 reaches 3.0 at the third level and prints
        // "3.00MB".
        double test = size / 1024;
        if (test < 1) {
            strSize = "0";
            unit = "MB";
        } else {

            test = test / 1024;
            if (test < 1) {
                unit = "KB";
                // Building the BigDecimal from Double.toString rounds the decimal as printed, half
                // up to two places.
                strSize = new BigDecimal(Double.toString(size / 1024)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
            } else {
                test = test / 1024;
                if (test < 1) {
                    unit = "MB";
                    strSize = new BigDecimal(Double.toString(size / (1024 * 1024))).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
                } else {
                    test = test / 1024;
                    if (test < 1) {
                        unit = "GB";
                        strSize = new BigDecimal(Double.toString(size / (1024 * 1024 * 1024))).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
                    } else {
                        unit = "TB";
                        // A long literal is needed because 1024^4 exceeds int range, while the GB
                        // case's 1024^3 = 1073741824 still fits in an int.
                        size = size / (1024L * 1024 * 1024 * 1024);
                        strSize = new BigDecimal(size).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
                    }
                }
            }
        }
        return strSize + unit;
    }

    public static void clearAppCache(Context context) {
        File f = context.getCacheDir();
        deleteDirectory(f);
    }

    /**
     * Deletes contents depth first and leaves p itself in place, so clearAppCache empties the
     * cache directory but keeps it. A subdirectory is emptied before its own delete, because
     * File.delete fails on a non-empty directory, and that false return is ignored.
     */
    public static void deleteDirectory(File p) {
        if (p != null &&
                p.exists() &&
                p.isDirectory()) {
            if (p.listFiles() != null && p.listFiles().length > 0) {
                for (File f : p.listFiles()) {
                    if (f.isDirectory()) {
                        deleteDirectory(f);
                        try {
                            f.delete();
                        } catch (Exception e) {
                            // ignore
                        }
                    } else if (f.exists()) {
                        try {
                            f.delete();
                        } catch (Exception e) {
                            // ignore
                        }
                    }
                }
            }
        }
    }

    public static long getTotalMemory(Context context) {
        long size = 0;
        try {
            FileReader localFileReader = new FileReader("/proc/meminfo");
            BufferedReader localBufferedReader = new BufferedReader(localFileReader, 8192);
            // Reads only the first line, which on Linux is "MemTotal: <n> kB", so splitList[1] is
            // the kB count. For example, 3882052 kB / 1024 gives 3791 MB. Any failure leaves 0.
            String[] splitList = localBufferedReader.readLine().split("\\s+");
            size = Integer.valueOf(splitList[1]) / 1024;
            localBufferedReader.close();
        } catch (Exception e) {
        }
        return size;
    }


    /**
     * Returns the recursive sum of file lengths in bytes. A null dir throws inside the try, is
     * printed and yields 0.
     */
    public static long getDirectorySize(File dir) {
        long size = 0;
        try {
            File[] files = dir.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isDirectory()) {
                        size += getDirectorySize(files[i]);
                    } else {
                        size += files[i].length();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }
}
