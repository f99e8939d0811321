package com.cs.bd.luckydog.core.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cs.bd.luckydog.core.model.Award;
import com.cs.bd.luckydog.core.model.Prize;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * Thread, process and formatting helpers of the lucky dog SDK.
 */
public final class AsyncExecutor {

    private AsyncExecutor() {
    }

    /**
     * The name of the running process, cached in {@link ProcessNameCache}; null when it cannot be
     * found.
     */
    public static String getProcessName(Context context) {
        if (TextUtils.isEmpty(ProcessNameCache.processName)) {
            ActivityManager manager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
            if (processes != null) {
                int myPid = android.os.Process.myPid();
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == myPid) {
                        ProcessNameCache.processName = info.processName;
                        break;
                    }
                }
            }
        }
        return ProcessNameCache.processName;
    }

    /**
     * Runs the callable on the main thread and returns its result: inline when called on the main
     * thread (a post would never run while this thread waits), otherwise posted and waited for.
     */
    public static <T> T callOnMainThread(Callable<T> callable) throws Exception {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return callable.call();
        }
        FutureTask<T> task = new FutureTask<>(callable);
        new Handler(Looper.getMainLooper()).post(task);
        return task.get();
    }

    /**
     * The text of a prize's content: a cash amount for coins, a point count otherwise; content
     * that is no number is shown as it is.
     */
    public static String format(Prize prize) {
        String content = prize.getContent();
        try {
            BigDecimal value = new BigDecimal(content);
            return prize.getType() == Award.TYPE_COIN ? formatCash(value) : formatPoint(value);
        } catch (RuntimeException e) {
            return content;
        }
    }

    public static String formatCash(BigDecimal cash) {
        return cash.setScale(2, RoundingMode.DOWN).toPlainString();
    }

    public static String formatPoint(BigDecimal point) {
        return new DecimalFormat("#,##0").format(point.setScale(0, RoundingMode.DOWN));
    }

    public static String getMimeType(String path) {
        String type = URLConnection.guessContentTypeFromName(path);
        return type != null ? type : "application/octet-stream";
    }
}
