/*
 * Static logging helpers that concatenate their arguments into one message. Every level is gated
 * by the same check: whether the "AdLog" tag is loggable at DEBUG, whatever tag is passed in.
 * `log` and `logArgs` route to `debug`.
 */
package flow.frame.util;

import android.util.Log;

/**
 * 日志工具，参数依次拼接为一条日志
 */
public final class AdLog {

    private static final String TAG = "AdLog";

    private AdLog() {
    }

    public static boolean isEnabled() {
        // Because the gate uses the fixed tag, enabling another tag in system properties has no
        // effect here.
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static void debug(String tag, Object... args) {
        if (isEnabled()) {
            Log.d(tag, join(args));
        }
    }

    public static void info(String tag, Object... args) {
        if (isEnabled()) {
            Log.i(tag, join(args));
        }
    }

    public static void warn(String tag, Object... args) {
        if (isEnabled()) {
            Log.w(tag, join(args));
        }
    }

    public static void error(String tag, Object... args) {
        if (isEnabled()) {
            Log.e(tag, join(args));
        }
    }

    public static void error(Throwable e) {
        if (isEnabled()) {
            // Throwables are always logged under the "AdLog" tag with an empty message and the
            // stack trace.
            Log.e(TAG, "", e);
        }
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void logArgs(String tag, Object... args) {
        debug(tag, args);
    }

    /**
     * A null array yields an empty string, and null elements appear as "null". For example, ("a=",
     * 1) joins to "a=1".
     */
    private static String join(Object... args) {
        StringBuilder builder = new StringBuilder();
        if (args != null) {
            for (Object arg : args) {
                builder.append(arg);
            }
        }
        return builder.toString();
    }
}
