/*
 * Wraps an AsyncTask so that a subclass's load runs in the background and its outcome, a value or
 * a thrown error, is packed into a TaskResult. The main-thread hooks then fan out to one
 * CallbackList: onStart before execution, onProgress for each update, then onSuccess or onError
 * followed by onFinish, after which the list is emptied. Cancellation replaces the outcome with a
 * TaskCancelledException error, so callbacks still get onError and onFinish. bindLifecycle ties
 * cancellation to the host's destroy and returns a LifecycleTask that is itself one of these
 * callbacks.
 */
package flow.frame.task;

import android.os.AsyncTask;

import flow.frame.activity.ActivityLifecycleCallback;
import flow.frame.activity.ActivityLifecycleHost;
import flow.frame.util.AdLog;

import java.util.concurrent.Executor;

/**
 * 异步任务加载。
 */

public abstract class AsyncLoader<Param, Progress, Result>
                extends AsyncTask<Param, Progress, AsyncLoader.TaskResult<Result>> {

    public static final String TAG = AsyncLoader.class.getSimpleName();

    /**
     * 请求结果回调。
     */
    public interface Callback<Result> {

        /**
         * 回调成功
         */
        void onSuccess(Result result);

        /**
         * 当异步任务失败
         */
        void onError(Throwable e);

        /**
         * 执行结束，不区分任务失败或成功，均回调
         */
        void onFinish();

        /**
         * 异步任务开始执行前回调此方法
         */
        void onStart();
    }

    /**
     * 进度回调
     */
    public interface ProgressCallback<Progress, Result> extends Callback<Result> {

        /**
         * 任务执行时回调进度
         */
        void onProgress(Progress progress);

    }

    /**
     * Holds either a loaded value or the error thrown by load; a null error is what marks success,
     * so a null value with a null error still counts as success.
     */
    public final static class TaskResult<Result> {

        public final Result value;
        public final Throwable error;

        private TaskResult(Result value, Throwable error) {
            this.value = value;
            this.error = error;
        }

    }

    /**
     * Written on the main thread by onPostExecute or onCancelled; volatile so reads on other
     * threads see the latest write.
     */
    protected volatile TaskResult<Result> taskResult;

    /**
     * Optional; when null, start falls back to AsyncTask's default execute.
     */
    Executor executor;

    /**
     * 与生命周期绑定的取消回调
     */
    private ActivityLifecycleCallback cancelCallback;

    /**
     * Shared with LifecycleTask, which removes itself from this list directly when its host is
     * destroyed.
     */
    final CallbackList<Progress, Result> callbacks = new CallbackList<>();

    @Override
    protected void onProgressUpdate(Progress... values) {
        super.onProgressUpdate(values);

        // Only the first published value is forwarded; a null or empty array forwards null.
        Progress progress = values != null && values.length > 0 ? values[0] : null;

        callbacks.onProgress(progress);
    }

    @Override
    protected TaskResult<Result> doInBackground(Param... params) {

        // Only the first argument reaches load; calling start with no arguments passes null.
        Param param = params != null && params.length > 0 ? params[0] : null;

        // Any Throwable, including Errors, is caught and logged, so the background step always
        // yields a TaskResult for onPostExecute to dispatch.
        try {
            return new TaskResult<>(load(param), null);
        } catch (Throwable e) {
            AdLog.error(e);

            return new TaskResult<>(null, e);
        }
    }

    /**
     * 在此方法中执行异步任务逻辑
     */
    protected abstract Result load(Param param) throws Throwable;

    @Override
    protected void onCancelled() {
        super.onCancelled();

        // Reported as an error so cancellation follows the same onError then onFinish order as a
        // failed load.
        taskResult = new TaskResult<>(null, new TaskCancelledException());

        notifyError(taskResult.error);

        notifyFinish();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        callbacks.onStart();
    }

    @Override
    protected void onPostExecute(TaskResult<Result> result) {
        super.onPostExecute(result);

        // Stored first; the branch below picks onSuccess when error is null, otherwise onError,
        // and onFinish always follows.
        taskResult = result;

        if (taskResult.error == null) {
            notifySuccess(taskResult.value);
        } else {
            notifyError(taskResult.error);
        }

        notifyFinish();
    }

    private void notifySuccess(Result result) {

        callbacks.onSuccess(result);
    }

    private void notifyError(Throwable error) {

        callbacks.onError(error);
    }

    private void notifyFinish() {

        // Clearing after onFinish means each callback fires for one run only; one added after this
        // point receives nothing.
        callbacks.onFinish();

        callbacks.clear(); // 执行结束后，将所有的回调全部移除
    }

    /**
     * 添加任务回调
     */
    public final AsyncLoader<Param, Progress, Result> addCallback(Callback<Result> callback) {

        callbacks.add(callback);

        return this;
    }

    private ActivityLifecycleCallback getCancelCallback() {
        // Created lazily and reused, so repeated bindLifecycle calls register the same object;
        // cancel(false) does not interrupt a running load, it only stops the result from reaching
        // onPostExecute.
        cancelCallback = (cancelCallback != null) ? cancelCallback : new ActivityLifecycleCallback() {
            @Override
            public final void onDestroy() {
                AsyncLoader.this.cancel(false);
            }
        };
        return cancelCallback;
    }

    /**
     * 与Activity生命周期绑定。
     * 生命周期回调触发时取消任务，并返回绑定了生命周期的任务包装
     */
    public final LifecycleTask<Param, Progress, Result> bindLifecycle(ActivityLifecycleHost lifecycleObservable) {
        LifecycleTask<Param, Progress, Result> task;

        // The cancel hook is registered before the LifecycleTask is built, which registers its own
        // destroy hook on the same host and is then added as a callback.
        lifecycleObservable.register(getCancelCallback());

        task = new LifecycleTask<>(lifecycleObservable, this);

        addCallback(task);

        return task;
    }

    /**
     * 异步任务执行入口。
     * 若设置了executor，则在其上执行
     */
    public final void start(Param... params) {
        // The executor is read once, so one value decides between executeOnExecutor and execute.
        Executor exec = this.executor;
        if (exec != null) {
            executeOnExecutor(exec, params);
        } else {
            execute(params);
        }
    }
}
