/*
 * Thin wrappers over android.util.Log that drop every message while the shared static enabled flag
 * is false.
 */
package com.talnotro.sugarcity.common;

import android.util.Log;

import java.util.Locale;

public class AppLog {

    public static boolean enabled = true;

    public static void verbose(String tag, String msg) {
        if (enabled) {
            Log.v(tag, msg);
        }
    }

    public static void infoFormatted(String tag, String format, Object... args) {
        if (enabled) {
            // String.format runs only when logging is enabled, so disabled calls skip formatting;
            // a format that needs more arguments than given throws here.
            Log.i(tag, String.format(Locale.getDefault(), format, args));
        }
    }

    public static void debug(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        if (enabled) {
            Log.i(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        if (enabled) {
            Log.e(tag, msg);
        }
    }

}
