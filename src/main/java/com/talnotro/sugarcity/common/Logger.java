/*
 * Writes app log lines through android.util.Log, but only once logging is switched on in the
 * single shared Config. Every public level method funnels into print. print drops the message when
 * logging is off, puts an optional inline tag in front of the text, and builds the Log tag from
 * the prefix plus the expanded format tag. The expansion runs on every call, so %d reads the clock
 * and %c walks the stack once per logged line.
 */
package com.talnotro.sugarcity.common;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's log facade: every class logs through these static calls. Off until
 * {@code getLogConfig().configAllowLog(true)} (MainApplication, pref UFOGAMES/LOGGER).
 * The tag is the configured prefix followed by the format tag: %d{pattern} time, %t thread,
 * %c{-n} calling class.
 */
public class Logger {

    /**
     * One instance shared by every call, so a change made through the fluent setters applies from
     * the next log call on.
     */
    private static final Config config = new Config();

    public static Config getLogConfig() {
        return config;
    }

    public static void log(Object msg) {
        print(Log.DEBUG, null, msg);
    }

    public static void log(String tag, String msg) {
        print(Log.DEBUG, tag, msg);
    }

    public static void verbose(Object msg) {
        print(Log.VERBOSE, null, msg);
    }

    public static void debug(Object msg) {
        print(Log.DEBUG, null, msg);
    }

    public static void info(Object msg) {
        print(Log.INFO, null, msg);
    }

    public static void warn(Object msg) {
        print(Log.WARN, null, msg);
    }

    public static void error(Object msg) {
        print(Log.ERROR, null, msg);
    }

    public static void error(String tag, String msg) {
        print(Log.ERROR, tag, msg);
    }

    private static void print(int level, String tag, Object msg) {
        if (!config.allowLog) {
            return;
        }
        // String.valueOf turns a null msg into the text "null" instead of throwing.
        String text = String.valueOf(msg);
        if (tag != null) {
            text = tag + ": " + text;
        }
        Log.println(level, config.tagPrefix + formatTag(), text);
    }

    private static String formatTag() {
        String format = config.formatTag;
        if (format == null) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < format.length(); i++) {
            char c = format.charAt(i);
            // A '%' at the very end has no key after it and is copied as is, so "x%" stays "x%".
            if (c != '%' || i + 1 == format.length()) {
                out.append(c);
                continue;
            }
            char key = format.charAt(++i);
            String arg = null;
            // For "%d{HH:mm}" the key is 'd' and the argument is "HH:mm"; i then jumps to the '}'
            // so the braces are not copied.
            if (i + 1 < format.length() && format.charAt(i + 1) == '{') {
                int end = format.indexOf('}', i);
                arg = format.substring(i + 2, end);
                i = end;
            }
            // A key other than d, t or c appends nothing, so both characters of, say, "%z" are
            // dropped.
            if (key == 'd') {
                out.append(new SimpleDateFormat(arg == null ? "HH:mm:ss" : arg, Locale.US).format(new Date()));
            } else if (key == 't') {
                out.append(Thread.currentThread().getName());
            } else if (key == 'c') {
                out.append(caller());
            }
        }
        return out.toString();
    }

    private static String caller() {
        // The first frames belong to Logger itself; the first frame from any other class is the
        // code that called a log method, and "com.a.Foo$Bar" gives "Foo$Bar".
        for (StackTraceElement e : new Throwable().getStackTrace()) {
            if (!e.getClassName().equals(Logger.class.getName())) {
                String name = e.getClassName();
                return name.substring(name.lastIndexOf('.') + 1);
            }
        }
        return "";
    }

    /** Settings of the log: on/off, tag prefix, format of the tag; borders are not drawn. */
    public static class Config {
        /**
         * Stays false until configAllowLog(true), so every log call is a no-op by default.
         */
        boolean allowLog;
        String tagPrefix = "";
        String formatTag;

        public Config configAllowLog(boolean allowLog) {
            this.allowLog = allowLog;
            return this;
        }

        public Config configTagPrefix(String tagPrefix) {
            this.tagPrefix = tagPrefix;
            return this;
        }

        public Config configShowBorders(boolean showBorders) {
            return this;
        }

        public Config configFormatTag(String formatTag) {
            this.formatTag = formatTag;
            return this;
        }
    }
}
