/*
 * Static logging front end whose named methods only pick a priority: debug, d and log use DEBUG,
 * warn and w use WARN, and info and error use their own. All of them go through print, which stays
 * silent until setEnabled(true).
 */
package com.cs.bd.luckydog.core.util;

import android.util.Log;

/**
 * Logger of the lucky dog SDK. Nothing is written unless the flag is enabled; the parts of a
 * message are joined, and a trailing Throwable is logged with its stack trace.
 */
public final class LuckyDogLogger {

    /**
     * Volatile, so a setEnabled call on one thread is seen by logging calls on any other.
     */
    private static volatile boolean sEnabled;

    private LuckyDogLogger() {
    }

    public static void setEnabled(boolean enabled) {
        sEnabled = enabled;
    }

    public static boolean isEnabled() {
        return sEnabled;
    }

    public static void debug(String tag, Object... parts) {
        print(Log.DEBUG, tag, parts);
    }

    public static void d(String tag, Object... parts) {
        print(Log.DEBUG, tag, parts);
    }

    public static void log(String tag, Object... parts) {
        print(Log.DEBUG, tag, parts);
    }

    public static void info(String tag, Object... parts) {
        print(Log.INFO, tag, parts);
    }

    public static void warn(String tag, Object... parts) {
        print(Log.WARN, tag, parts);
    }

    public static void w(String tag, Object... parts) {
        print(Log.WARN, tag, parts);
    }

    public static void error(String tag, Object... parts) {
        print(Log.ERROR, tag, parts);
    }

    private static void print(int priority, String tag, Object... parts) {
        if (!sEnabled) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        Throwable throwable = null;
        if (parts != null) {
            for (int i = 0; i < parts.length; i++) {
                // Only a Throwable in the last position is split off; one anywhere else is
                // appended through its toString like any other part.
                if (i == parts.length - 1 && parts[i] instanceof Throwable) {
                    throwable = (Throwable) parts[i];
                } else {
                    // Parts are joined with no separator, and a null part appears as "null"; for
                    // example, debug("T", "n=", 3, e) prints "n=3", a newline and e's stack trace.
                    sb.append(parts[i]);
                }
            }
        }
        if (throwable != null) {
            sb.append('\n').append(Log.getStackTraceString(throwable));
        }
        Log.println(priority, tag, sb.toString());
    }
}
