/*
 * A single process-wide logger whose one level, DEBUG at start, filters output. debug prints only
 * at DEBUG. warn prints at WARN or DEBUG. Any other level silences both.
 */
package com.talnotro.loginsdk.util;

import android.util.Log;

import com.talnotro.loginsdk.open.UFOLogLevel;

/**
 * SDK内使用的Log实现
 * 
 */
public class Logger {
    private static Logger instance = new Logger();
    private UFOLogLevel level;
    
    private Logger() {
        level = UFOLogLevel.DEBUG;
    }
    
    public static Logger getInstance() {
        return instance;
    }
    
    /**
     * A true debug flag overrides the given level. The flag is unboxed, so passing null throws
     * NullPointerException.
     */
    public void setLevel(UFOLogLevel level, Boolean debug) {
        if (debug == false) {
            this.level = level;
        } else {
            // If debug is true, forcing debug level.
            this.level = UFOLogLevel.DEBUG;
        }
    }
    
    public void debug(String tag, String message) {
        if (this.level == UFOLogLevel.DEBUG) {
            Log.d(tag, message);
        }
    }
    
    public void warn(String tag, String message) {
        if (this.level == UFOLogLevel.WARN || this.level == UFOLogLevel.DEBUG) {
            Log.w(tag, message);
        }
    }
}
