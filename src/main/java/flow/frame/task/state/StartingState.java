/*
 * State entered when a load begins: on start it converts the machine's task to an AsyncLoader on
 * the machine's executor, attaches a callback that reports the outcome to whichever state is
 * current, and starts it. createTask hands out a task that waits on that loader and rethrows its
 * error. A non-null success moves to LoadedState; a null result or a failure returns to
 * LoadingState and notifies onFailed. Outcomes from loaders other than the one this state last
 * launched are ignored.
 */
package flow.frame.task.state;

import flow.frame.task.AsyncLoader;
import flow.frame.task.Task;
import flow.frame.util.AdLog;

/**
 * 启动中
 */
public class StartingState extends State {

    public static final String TAG = StartingState.class.getSimpleName();

    private AsyncLoader loader;

    @Override
    final Task createTask() {
        return new Task() {
            @Override
            public final Object call(Object ignored) throws Exception {
                // get blocks until the loader's background work completes and returns its
                // TaskResult; a cancelled loader makes get throw instead.
                AsyncLoader.TaskResult taskResult = (AsyncLoader.TaskResult) loader.get();
                if (taskResult.error != null) {
                    // Wraps the stored error so callers of this task get an Exception whose cause
                    // is the original throwable.
                    throw new Exception(taskResult.error);
                }
                return taskResult.value;
            }
        };
    }

    @Override
    final boolean consume() {
        // 恢复为初始状态
        moveTo(LoadingState.class);
        return true;
    }

    @Override
    public final void onStart(Object param) {
        super.onStart(param);

        AdLog.debug(name, "onStart: launch task");

        StateMachine machine = owner;

        // 回调在注册时尚未拿到加载器，通过数组在之后传入
        Object[] loaderHolder = new Object[1];

        AsyncLoader asyncLoader = machine.task.toAsyncLoader(
                        machine.executor);

        // The callback is attached before start so it is registered when the loader's events fire.
        asyncLoader.addCallback(new StateMachine.CurrentStateCallback(machine, loaderHolder));

        // Filled before start, so any callback that runs finds this loader in the holder.
        loaderHolder[0] = asyncLoader;

        asyncLoader.start();

        // Recorded as the current loader; onSuccess and onFailure compare against it to drop
        // outcomes of earlier runs.
        this.loader = asyncLoader;

        owner.listeners.onLoading(owner);
    }

    @Override
    final void onSuccess(AsyncLoader task, Object result) {
        super.onSuccess(task, result);

        // 对于之前的task，则无需处理
        if (task != loader) {
            return;
        }

        // A null result is treated as a failed load, since LoadedState rejects null.
        if (result != null) {
            moveTo(LoadedState.class, result);
        } else {
            moveTo(LoadingState.class);

            owner.listeners.onFailed(owner);
        }
    }

    @Override
    final void onFailure(AsyncLoader task, Throwable e) {
        super.onFailure(task, e);

        if (task != loader) {
            return;
        }

        moveTo(LoadingState.class);

        owner.listeners.onFailed(owner);
    }
}
