/*
 * Wraps a `TaskListener` so it can be used wherever an `AsyncLoader.Callback` is expected, passing
 * each event straight through.
 */
package flow.frame.task;

/**
 * 将 {@link TaskListener} 适配为 {@link AsyncLoader.Callback}
 */
public class TaskListenerAdapter<Result> implements AsyncLoader.Callback<Result> {

    private final TaskListener<Result> listener;

    public TaskListenerAdapter(TaskListener<Result> listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(Result result) {
        listener.onSuccess(result);
    }

    @Override
    public void onError(Throwable e) {
        // The callback's `onError` is renamed to the listener's `onFailure`, with the same
        // throwable passed on.
        listener.onFailure(e);
    }

    @Override
    public void onFinish() {
        listener.onFinish();
    }

    @Override
    public void onStart() {
        listener.onStart();
    }
}
