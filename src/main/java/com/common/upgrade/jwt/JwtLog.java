/*
 * Debug log line whose message is formatted only when arguments are given.
 */
package com.common.upgrade.jwt;

import android.util.Log;

public class JwtLog {

    public static void log(String tag, String format, Object... args) {
        Log.d(tag, args.length == 0 ? format : String.format(format, args));
    }
}
