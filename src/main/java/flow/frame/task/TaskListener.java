/*
 * Base listener with no-op start, success, failure and finish hooks; subclasses override only what
 * they need.
 */
package flow.frame.task;

/**
 * 任务监听，按需覆写。不含 onError，通过 {@link TaskListenerAdapter} 接入回调列表
 */
public abstract class TaskListener<Result> {

    public void onStart() {
    }

    public void onSuccess(Result result) {
    }

    public void onFailure(Throwable e) {
    }

    public void onFinish() {
    }
}
