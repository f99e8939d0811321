/*
 * Runs background requests tied to the host lifecycle and defers callbacks until the activity is
 * resumed. runAction turns an ApiRequest into a task and passes it to postTask, whose listener
 * delivers the result to the caller's callback. Failures, including exceptions thrown by that
 * callback, go first to an optional fail handler. If the handler does not claim them, they go to
 * either a retry dialog that re-posts the same task or an error toast, and then to onError for
 * subclasses. runWhenReady queues callbacks while not resumed, and onResume drains the queue.
 */
package com.cs.bd.luckydog.core.activity.base;

import com.cs.bd.luckydog.core.R;
import com.cs.bd.luckydog.core.activity.slot.util.ToastHelper;
import com.cs.bd.luckydog.core.ad.AdPool;
import com.cs.bd.luckydog.core.network.ApiRequest;
import com.cs.bd.luckydog.core.util.LuckyDogLogger;

import flow.frame.activity.AbsActivityFun;
import flow.frame.activity.ActivityFun;
import flow.frame.task.Task;
import flow.frame.task.TaskExecutors;
import flow.frame.task.TaskListener;
import flow.frame.util.ArrayUtils;
import flow.frame.util.callback.ConfigApplier;
import flow.frame.util.callback.ConfigHolder;
import flow.frame.util.callback.Func;
import flow.frame.util.callback.FuncHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 可以处理行为task，可以延迟处理行为(比如可以延迟到onResume生命周期后再操作)
 */
public class PendingActionActivity extends ActivityFun implements ActionHost {

    /**
     * Callbacks waiting for the next onResume; the list is created on the first deferral.
     */
    private List<ConfigHolder<Void>> pendingCallbacks;

    @Override
    public AdPool getAdPool() {
        // Subclasses that use ads have to override this; here it always throws.
        throw new UnsupportedOperationException();
    }

    public final <Result> void runAction(final ApiRequest<Result> action,
                                         final ConfigHolder<Result> callback) {
        // Quiet variant: no loading indicator and no retry dialog, so a failure ends in a toast.
        runAction(action, false, false, callback, null);
    }

    public final <Result> void runAction(final ApiRequest<Result> action,
                                         final ConfigHolder<Result> callback,
                                         final Func<Throwable, Boolean> failHandler) {
        // Variant with loading indicator and retry dialog; the fail handler gets the first chance
        // to claim a failure.
        runAction(action, true, true, callback, failHandler);
    }

    private <Result> void runAction(final ApiRequest<Result> action,
                                    final boolean retryOnFail,
                                    final boolean showLoading,
                                    final ConfigHolder<Result> callback,
                                    final Func<Throwable, Boolean> failHandler) {

        postTask(action.asTask(), retryOnFail, showLoading, callback, failHandler);
    }

    public final <Result> void postTask(final Task<Void, Result> task,
                                        final boolean retryOnFail,
                                        final boolean showLoading,
                                        final ConfigHolder<Result> callback,
                                        final Func<Throwable, Boolean> failHandler) {
        LuckyDogLogger.debug(TAG, "postAction: ", this.getClass().getSimpleName(),
                "提交任务：", task.getClass().getSimpleName());
        // The loader is bound to the host lifecycle, and the loading indicator is fetched from the
        // RetryableActivity fun only when showLoading is true.
        task.toAsyncLoader(TaskExecutors.background())
                .bindLifecycle(host)
                .withLoading(showLoading ? getFun(RetryableActivity.class).getLoader() : null)
                .addListener(new TaskListener<Result>() {

                    @Override
                    public final void onSuccess(final Result result) {
                        super.onSuccess(result);
                        // An exception from the caller's callback is handled as a task failure,
                        // which can bring up the retry dialog and run the whole task again.
                        try {
                            ConfigApplier.apply(callback, result);
                        } catch (final Exception e) {
                            e.printStackTrace();
                            onFailure(e);
                        }
                    }

                    @Override
                    public final void onFailure(final Throwable e) {
                        super.onFailure(e);
                        LuckyDogLogger.error(AbsActivityFun.TAG, "postAction.onFailure: ", e);
                        // The fail handler consumes the failure only by returning TRUE; null,
                        // false or no handler fall through to retry or toast.
                        if (Boolean.TRUE.equals(FuncHelper.call(failHandler, e))) {
                            return;
                        }

                        if (retryOnFail) {
                            getFun(RetryableActivity.class).showRetryDialog(new ConfigHolder<Void>() {
                                @Override
                                public void onCall(final Void aVoid) {
                                    // Retry posts the same task object again with the same
                                    // options, so each retry gets a new loader and listener.
                                    postTask(task, retryOnFail, showLoading, callback, failHandler);
                                }
                            });
                        } else {
                            ToastHelper.getInstance().show(R.string.luckydog_requester_err);
                        }
                        // onError runs after the retry dialog or toast is shown, but not when the
                        // fail handler consumed the error.
                        onError(e);
                    }
                })
                .start();
    }

    /**
     * CAUTION 如果该方法返回false则一定会在下次 {@link #onResume()} 后执行，
     *          因此只能用于延迟执行{@link #onResume()} 生命周期以外的ui刷新数据操作!
     * @param callback 执行操作回调
     * @return true 可立即执行，false 不可立即执行，将延迟执行
     */
    @Override
    public final boolean runWhenReady(final ConfigHolder<Void> callback) {
        // While resumed, the callback runs synchronously on the calling thread and nothing is
        // queued.
        if(isResumed) {
            ConfigApplier.apply(callback, null);
            return true;
        }

        if(pendingCallbacks == null) {
            pendingCallbacks = new ArrayList<ConfigHolder<Void>> ();
        }
        pendingCallbacks.add(callback);
        return false;
    }

    protected void onError(Throwable e) {
    }

    @Override
    public void onResume() {
        super.onResume();

        // The count is read before the loop. Every queued callback runs in insertion order, and
        // then the list is emptied so each one runs once.
        int n = ArrayUtils.size(pendingCallbacks);
        if(n > 0) {
            for (int i = 0; i < n; i++) {
                ConfigApplier.apply(pendingCallbacks.get(i), null);
            }
            pendingCallbacks.clear();
        }
    }
}
