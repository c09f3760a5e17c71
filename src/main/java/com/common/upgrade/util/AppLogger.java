/*
 * A single shared instance that writes debug messages to the Android log under the caller's tag.
 */
package com.common.upgrade.util;

import android.util.Log;

public class AppLogger {
    private static final AppLogger instance = new AppLogger();

    public static AppLogger getInstance() {
        return instance;
    }

    public void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
