/*
 * Wraps android.util.Log with level switches and a separate runtime switch. Every level flag is
 * copied once from isEnabled(), which returns true, so the level methods always log. Only
 * logIfLoggable consults loggable, which starts from Log.isLoggable for tag "Dlog" at DEBUG and
 * can be replaced with setLoggable.
 */
package ape.game.download;

import android.util.Log;

public class DownloadLog {

    /**
     * Evaluated once at class initialization, so every level flag is fixed for the life of the
     * process.
     */
    private static final boolean enabled = isEnabled();
    private static final boolean traceEnabled = enabled;
    private static final boolean verboseEnabled = enabled;
    private static final boolean infoEnabled = enabled;
    private static final boolean warnEnabled = enabled;
    private static final boolean errorEnabled = enabled;

    private static boolean loggable;

    static {
        loggable = Log.isLoggable("Dlog", android.util.Log.DEBUG);
    }

    public static int debug(String tag, String msg) {
        return Log.d(tag, msg);
    }

    public static boolean isEnabled() {
        return true;
    }

    ///有开关
    public static void setLoggable(boolean shouldLog) {
        loggable = shouldLog;
    }

    public static int logIfLoggable(String tag, String msg) {
        // When suppressed, returns -10086 in place of the byte count Log returns.
        return loggable ? Log.i(tag, msg) : -10086;
    }

    public static int verbose(String tag, String msg) {
        // Writes at DEBUG priority, not VERBOSE.
        return verboseEnabled ? Log.d(tag, msg) : -10086;
    }

    public static int info(String tag, String msg) {
        return infoEnabled ? Log.i(tag, msg) : -10086;
    }

    public static int infoWithThrowable(String tag, String msg, Throwable tr) {
        return infoEnabled ? Log.i(tag, msg, tr) : -10086;
    }

    public static int warn(String tag, String msg) {
        return warnEnabled ? Log.w(tag, msg) : -10086;
    }

    public static int error(String tag, String msg) {
        return errorEnabled ? Log.e(tag, msg) : -10086;
    }

    public static int errorWithThrowable(String tag, String msg, Throwable tr) {
        return errorEnabled ? Log.e(tag, msg, tr) : -10086;
    }

}
