/*
 * Stand-in for the commerce SDK's log switch: one process-wide flag and debug lines through android.util.Log.
 */
package com.cs.bd.commerce.util;

import android.util.Log;

public final class LogUtils {

    private static volatile boolean sShowLog;

    private LogUtils() {
    }

    public static boolean isShowLog() {
        return sShowLog;
    }

    public static void setShowLog(boolean showLog) {
        sShowLog = showLog;
    }

    public static void d(String tag, String msg) {
        if (sShowLog) {
            Log.d(tag, msg);
        }
    }
}
