/*
 * Caches one Task's result across requests by moving through states kept in a StateHolder:
 * LoadingState launches a load, StartingState waits on it, LoadedState keeps the value.
 * createTask, getResult and consume all delegate to whichever state is current, so the same call
 * can start a load, wait on a running one, or return a stored value. Loader outcomes arrive
 * through CurrentStateCallback, which hands them to the current state; that state picks the next
 * one and notifies listeners.
 */
package flow.frame.task.state;

import flow.frame.task.AsyncLoader;
import flow.frame.task.SimpleCallback;
import flow.frame.task.Task;
import flow.frame.task.TaskExecutors;
import flow.frame.util.StateHolder;
import flow.frame.util.callback.ConfigHolder;

import java.util.concurrent.Executor;

/**
 * <ul>
 * 状态管理
 * <li>1. 根据当前状态，实现状态转变</li>
 * <li>2. 如果加载成功，进入 {@link LoadedState}状态</li>
 * <li>3. 如果加载失败，进入 {@link LoadingState}状态</li>
 * <li>4. 如果 {@link LoadedState}，则 {@link #createTask()}不会重新加载，直接返回已加载的值</li>
 * </ul>
 */
public class StateMachine<T> {

    public interface Listener<T> {
        void onLoading(StateMachine<T> machine);

        void onLoaded(StateMachine<T> machine);

        void onFailed(StateMachine<T> machine);
    }

    public static final String TAG = StateMachine.class.getSimpleName();
    private final String name;
    Executor executor = TaskExecutors.getDefault();
    final Task<?, T> task;
    final StateHolder<State> stateHolder;

    final StateListenerList<T> listeners = new StateListenerList<>();

    public StateMachine(String name, Task<?, T> task) {
        // Example: a null name with a hash code of 12345 gives "StateMachine_12345".
        this.name = (name != null) ? name : TAG + "_" + hashCode();
        this.task = task;
        this.stateHolder = new StateHolder<>(new ConfigHolder<State>() {
            @Override
            public void onCall(State state) {
                // Runs for each state the holder configures, giving it this owner and a prefixed
                // name, e.g. "net_LoadingState" for a machine named "net".
                state.owner = StateMachine.this;
                state.name = StateMachine.this.name + "_" + state.name;
            }
        });

        // Starts in LoadingState so the first createTask launches a load.
        stateHolder.moveTo(LoadingState.class); // 初始状态
    }

    /**
     * 创建任务
     */

    public final Task<Void, T> createTask() {
        return stateHolder.current().createTask();
    }

    /**
     * 取出当前值。 若是 {@link LoadingState}，则此可能为空
     */
    public final T getResult() {
        // Unchecked cast; only LoadedState overrides getValue here, every other state returns the
        // base null.
        return (T) stateHolder.current().getValue();
    }

    /**
     * 消耗当前状态
     */
    public final boolean consume() {
        return stateHolder.current().consume();
    }

    /**
     * 重新开始任务
     */
    public final Task<Void, T> restart() {
        // Consuming first resets LoadedState or StartingState to LoadingState, so the following
        // createTask starts a fresh load.
        consume();
        return createTask();
    }

    /**
     * Delivers a loader's outcome to the state current at delivery time, not necessarily the one
     * that launched it; the holder array supplies the loader, which StartingState compares against
     * its own to ignore stale runs.
     */
    static final class CurrentStateCallback extends SimpleCallback<Object> {
        final StateMachine machine;
        final Object[] loaderHolder;

        CurrentStateCallback(StateMachine machine, Object[] loaderHolder) {
            this.machine = machine;
            this.loaderHolder = loaderHolder;
        }

        @Override
        public final void onSuccess(Object result) {
            super.onSuccess(result);

            AsyncLoader loader = (AsyncLoader) this.loaderHolder[0];
            State state = (State) this.machine.stateHolder.current();
            state.onSuccess(loader, result);
        }

        @Override
        public final void onError(Throwable ex) {
            super.onError(ex);
            AsyncLoader loader = (AsyncLoader) this.loaderHolder[0];
            State state = (State) this.machine.stateHolder.current();
            state.onFailure(loader, ex);
        }
    }
}
