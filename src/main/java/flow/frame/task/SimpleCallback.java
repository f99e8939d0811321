/*
 * No-op `AsyncLoader.Callback`, so subclasses override only the events they care about.
 */
package flow.frame.task;

/**
 * 回调的空实现，按需覆写
 */
public class SimpleCallback<Result> implements AsyncLoader.Callback<Result> {

    @Override
    public void onSuccess(Result result) {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onStart() {
    }
}
