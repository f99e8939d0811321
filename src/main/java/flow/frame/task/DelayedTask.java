/*
 * Runnable that reschedules itself on one shared main-thread Handler, so `run` always executes on
 * the main thread.
 */
package flow.frame.task;

import android.os.Handler;
import android.os.Looper;

/**
 * 在主线程延时执行的任务，重复投递时取消之前未执行的一次
 */
public abstract class DelayedTask implements Runnable {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public void postDelayed(long delayMs) {
        // Removing first means only the latest post runs: posting at 1000 ms and then at 500 ms
        // runs once, 500 ms after the second call.
        HANDLER.removeCallbacks(this);
        HANDLER.postDelayed(this, delayMs);
    }
}
