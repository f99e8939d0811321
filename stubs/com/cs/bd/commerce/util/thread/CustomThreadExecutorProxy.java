/*
 * Stand-in for the commerce SDK's thread executor: posts work to the main looper.
 */
package com.cs.bd.commerce.util.thread;

import android.os.Handler;
import android.os.Looper;

public final class CustomThreadExecutorProxy {

    private static final CustomThreadExecutorProxy INSTANCE = new CustomThreadExecutorProxy();

    private CustomThreadExecutorProxy() {
    }

    public static CustomThreadExecutorProxy getInstance() {
        return INSTANCE;
    }

    public void runOnMainThread(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    public void runOnMainThread(Runnable task, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(task, delayMillis);
    }
}
