package org.xutils.common.util;

import android.util.Log;

/** Stand-in for xUtils 3 (not served by a registry): debug log line. */
public class LogUtil {
    public static void d(String msg) {
        Log.d("xUtils", msg);
    }
}
