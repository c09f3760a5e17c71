/*
 * Thin wrapper over android.util.Log with a switch per level. Each method logs only when its
 * switch is on, and otherwise returns -10086 instead of Log's result.
 */
package ape.datacollect;

import android.util.Log;

public class DataLogger {

    /**
     * Read once when the class loads; isEnabled returns true, so every level is on.
     */
    private static final boolean enabled = isEnabled();

    private static final boolean debugEnabled = enabled;
    private static final boolean infoEnabled = enabled;
    private static final boolean warnEnabled = enabled;
    private static final boolean errorEnabled = enabled;
    private static final boolean verbose = enabled;

    public DataLogger() {
    }

    public static int debugWithDefaultTag(String msg){
        return debug("DataLog", msg);
    }

    public static int debug(String tag, String msg){
        return debugEnabled ? Log.d(tag, msg) : -10086;
    }

    public static int warn(String tag, String msg, Throwable thr){
        return warnEnabled ? Log.w(tag, msg, thr) : -10086;
    }

    public static boolean isEnabled() {
        boolean debug = true;
        return debug;
    }

    public static int info(String tag, String msg){
        return infoEnabled ? Log.i(tag, msg) : -10086;
    }
}
