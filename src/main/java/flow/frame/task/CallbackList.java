/*
 * Holds callbacks in insertion order and is itself a ProgressCallback that forwards each event to
 * its members, so AsyncLoader notifies one object. Progress goes only to members implementing
 * ProgressCallback; the other events go to each non-null member. Each loop re-reads size on every
 * pass, so a member added during dispatch is also reached in that pass.
 */
package flow.frame.task;

import flow.frame.task.AsyncLoader.Callback;
import flow.frame.task.AsyncLoader.ProgressCallback;
import flow.frame.util.ArrayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 回调列表
 */
public class CallbackList<Progress, Result> implements ProgressCallback<Progress, Result> {

    /**
     * Package-visible so LifecycleTask can remove itself from a loader's list.
     */
    final List<Callback<Result>> callbacks = new ArrayList<>();

    /**
     * @param callback 任务请求回调
     */
    public CallbackList<Progress, Result> add(Callback<Result> callback) {
        // add never stores null; the null checks during dispatch guard the value returned by
        // ArrayUtils.get.
        if (callback != null) {
            callbacks.add(callback);
        }

        return this;
    }

    public void clear() {
        callbacks.clear();
    }

    @Override
    public final void onProgress(Progress progress) {

        for (int i = 0; i < callbacks.size(); i++) {

            Callback<Result> callback = ArrayUtils.get(callbacks, i);

            // instanceof is false for null, so this check also serves as the null guard.
            if (callback instanceof ProgressCallback) {
                ((ProgressCallback<Progress, Result>) callback).onProgress(progress);
            }
        }
    }

    @Override
    public final void onSuccess(Result result) {

        for (int i = 0; i < callbacks.size(); i++) {

            Callback<Result> callback = ArrayUtils.get(callbacks, i);

            if (callback != null) {
                callback.onSuccess(result);
            }
        }
    }

    @Override
    public final void onError(Throwable error) {

        for (int i = 0; i < callbacks.size(); i++) {

            Callback<Result> callback = ArrayUtils.get(callbacks, i);

            if (callback != null) {
                callback.onError(error);
            }
        }
    }

    @Override
    public final void onFinish() {

        for (int i = 0; i < callbacks.size(); i++) {

            Callback<Result> callback = ArrayUtils.get(callbacks, i);

            if (callback != null) {
                callback.onFinish();
            }
        }
    }

    @Override
    public final void onStart() {
        for (int i = 0; i < callbacks.size(); i++) {

            Callback<Result> callback = ArrayUtils.get(callbacks, i);

            if (callback != null) {
                callback.onStart();
            }
        }
    }
}
