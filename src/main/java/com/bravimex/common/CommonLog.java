/*
 * Static wrappers over android.util.Log. log, logFormat, logf and debug all end at Log.d, while
 * trace, info, warn and error use the verbose, info, warning and error levels. String.valueOf
 * turns a null message into the text null.
 */
package com.bravimex.common;

import android.util.Log;

import java.util.Locale;

/**
 * Log facade of the in-house modules: every call goes to android.util.Log under the caller's tag.
 */
public class CommonLog {

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void logFormat(String tag, String format, Object... args) {
        log(tag, format(format, args));
    }

    public static void logf(String tag, String format, Object... args) {
        log(tag, format(format, args));
    }

    public static void trace(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        log(tag, msg);
    }

    public static void info(String tag, String format, Object... args) {
        Log.i(tag, format(format, args));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg, Throwable e) {
        Log.e(tag, String.valueOf(msg), e);
    }

    /**
     * With no arguments the format is returned as it is, so a message holding "%" prints
     * literally. Otherwise Locale.ENGLISH keeps digits and decimal points the same in every device
     * language.
     */
    private static String format(String format, Object... args) {
        return args == null || args.length == 0 ? String.valueOf(format) : String.format(Locale.ENGLISH, format, args);
    }
}
