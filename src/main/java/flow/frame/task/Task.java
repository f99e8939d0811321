/*
 * A unit of work whose call returns a result or throws. toAsyncLoader adapts it to an AsyncLoader
 * that runs call in the background on a given executor, and withTag wraps it in a StateMachine
 * that caches its result. fromValue builds a task that always returns a fixed value, and BoundTask
 * fixes the argument passed to another task.
 */
package flow.frame.task;

import flow.frame.task.state.StateMachine;

import java.util.concurrent.Executor;

/**
 * <p>
 * 异步任务。
 * 此函数执行完成后会返回一个结果值或会抛出异常
 * </p>
 */

public abstract class Task<Param, Result> {

    public static final String TAG = Task.class.getSimpleName();

    /**
     * 方法执行的逻辑。
     */

    public abstract Result call(Param param) throws Exception;

    /**
     * 将任务与异步执行器绑定。返回一个异步任务
     */
    public final AsyncLoader<Param, Void, Result> toAsyncLoader(Executor executor) {

        AsyncLoader<Param, Void, Result> loader = new AsyncLoader<Param,
                        Void, Result>() {

            @Override
            protected final Result load(Param data) throws Throwable {
                return Task.this.call(data);
            }

        };

        // A null executor makes the loader's start use AsyncTask's default execute.
        loader.executor = executor;

        return loader;
    }

    /**
     * Used by LoadedState so a machine that already holds a value hands out a task that returns it
     * without reloading.
     */
    public static <Result> Task<Void, Result> fromValue(final Result result) {
        return new Task<Void, Result>() {
            @Override
            public final Result call(Void aVoid) throws Exception {
                return result;
            }
        };
    }

    /**
     * The tag names the machine; a null tag makes the machine derive a name from its hash code.
     */
    public final StateMachine<Result> withTag(String tag) {
        return new StateMachine<>(tag, this);
    }

    public static final class BoundTask extends Task {
        final Task task;
        final Object value;

        public BoundTask(Task task, Object value) {
            this.task = task;
            this.value = value;
        }

        /**
         * The argument given to call is ignored; the wrapped task always receives the value bound
         * at construction.
         */
        @Override
        public final Object call(Object ignored) throws Exception {
            return task.call(value);
        }
    }
}
