/*
 * A CallbackList that AsyncLoader.bindLifecycle adds to a loader's own callback list, so
 * listeners, loading indicators and callbacks added here receive that loader's events. When the
 * host is destroyed it empties its members and detaches from the loader's list, so later loader
 * events reach none of them. Its builder methods return this for chaining, and start forwards to
 * the loader.
 */
package flow.frame.task;

import flow.frame.activity.ActivityLifecycleCallback;
import flow.frame.activity.ActivityLifecycleHost;
import flow.frame.async.LoadingIndicator;
import flow.frame.util.ArrayUtils;

/**
 * <p>
 * 加入生命周期管理的任务，与{@link ActivityLifecycleHost}绑定
 * </p>
 * <p>
 * 生命周期回调触发时执行{@link #clear()}，解除外部回调，并从任务中移除自身
 * </p>
 */

public final class LifecycleTask<Param, Progress, Result> extends CallbackList<Progress, Result> {

    private final AsyncLoader<Param, Progress, Result> task;
    private final ActivityLifecycleCallback lifecycleCallback = new ActivityLifecycleCallback() {
        @Override
        public final void onDestroy() {
            LifecycleTask.this.clear();
        }
    };

    /**
     * Registers the destroy hook at construction; bindLifecycle has already registered the
     * loader's cancel hook on the same host.
     */
    public LifecycleTask(ActivityLifecycleHost lifecycleObservable, AsyncLoader<Param, Progress, Result> task) {
        this.task = task;
        lifecycleObservable.register(lifecycleCallback);
    }

    @Override
    public final void clear() {
        // Drops this object's own members first, then detaches it from the loader so the loader
        // stops calling it.
        super.clear();
        CallbackList<Progress, Result> taskCallbacks = task.callbacks;
        // Skips the removal when the loader's list is already empty, for example after onFinish
        // has cleared it.
        if (!ArrayUtils.isEmpty(taskCallbacks.callbacks)) {
            taskCallbacks.callbacks.remove(this); // 同时会从任务中移除
        }
    }

    public final LifecycleTask<Param, Progress, Result> addListener(TaskListener<Result> listener) {
        if (listener != null) {
            // Listeners are wrapped in TaskListenerAdapter so they can be stored as Callback
            // members.
            add(new TaskListenerAdapter<>(listener));
        }
        return this;
    }

    /**
     * 任务执行期间显示加载提示，null 表示不显示
     */
    public final LifecycleTask<Param, Progress, Result> withLoading(final LoadingIndicator indicator) {
        if (indicator != null) {
            // show runs on onStart and dismiss on onFinish, which the loader fires after success,
            // error or cancellation; add this before start or onStart is missed.
            add(new SimpleCallback<Result>() {
                @Override
                public void onStart() {
                    indicator.show();
                }

                @Override
                public void onFinish() {
                    indicator.dismiss();
                }
            });
        }
        return this;
    }

    public final LifecycleTask<Param, Progress, Result> addCallback(AsyncLoader.Callback<Result> callback) {
        add(callback);
        return this;
    }

    /**
     * Overridden only to make add final in this class.
     */
    @Override
    public final CallbackList<Progress, Result> add(AsyncLoader.Callback<Result> callback) {
        return super.add(callback);
    }

    /**
     * 开始执行任务
     */
    public final void start(Param... params) {
        // Members added before this call receive onStart, since the loader fires it before
        // background work begins.
        task.start(params);
    }
}
