/*
 * Both methods return the same shared `AsyncTask.THREAD_POOL_EXECUTOR`, so tasks sent to either
 * compete for one pool.
 */
package flow.frame.task;

import android.os.AsyncTask;

import java.util.concurrent.Executor;

/**
 * 任务执行器。均为多线程池：状态机的任务会在后台线程中等待另一个加载器
 */
public final class TaskExecutors {

    private TaskExecutors() {
    }

    public static Executor background() {
        return AsyncTask.THREAD_POOL_EXECUTOR;
    }

    public static Executor getDefault() {
        return AsyncTask.THREAD_POOL_EXECUTOR;
    }
}
