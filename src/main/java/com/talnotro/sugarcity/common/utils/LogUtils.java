package com.talnotro.sugarcity.common.utils;

import com.talnotro.sugarcity.common.Logger;

/**
 * Forwards debug, info and error messages to Logger without passing on the tag. The level flags
 * are fixed at class load from isDebugEnabled, which returns true.
 */
public class LogUtils {

    private static final boolean enabled = isDebugEnabled();
    private static final boolean verbose = enabled;
    private static final boolean debug = enabled;
    private static final boolean info = enabled;
    private static final boolean warn = enabled;
    private static final boolean error = enabled;

    public static boolean isDebugEnabled() {
        return true;
    }

    public static void logDebug(String tag, Object msg) {
        Logger.debug(msg);
    }

    public static void logInfo(String tag, Object msg) {
        Logger.info(msg);
    }

    public static void logError(String tag, Object msg) {
        Logger.error(msg);
    }
}
