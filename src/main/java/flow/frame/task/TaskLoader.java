/*
 * Runs a task synchronously and caches the result when the filter returns TRUE. Once cached, every
 * later `loadSync` returns that value without running the task. `createStateMachine` wraps
 * `loadSync` in a tagged Task, so state machines share this loader's cache.
 */
package flow.frame.task;

import flow.frame.task.state.StateMachine;
import flow.frame.util.callback.Func;

import java.util.concurrent.atomic.AtomicReference;

/**
 * 带缓存的同步加载：过滤器接受的结果会被缓存，之后直接返回缓存
 */
public class TaskLoader<Param, Result> {

    private final Task<Param, Result> task;
    private final Func<Result, Boolean> filter;

    public final AtomicReference<Result> cachedResult = new AtomicReference<>();

    public TaskLoader(Task<Param, Result> task, Func<Result, Boolean> filter) {
        this.task = task;
        this.filter = filter;
    }

    public Result loadSync(Param param) throws Exception {
        Result cached = cachedResult.get();
        // A cached null cannot be told apart from an empty cache, so a null result is recomputed
        // on each call.
        if (cached != null) {
            return cached;
        }
        Result result = task.call(param);
        // A filter answer of FALSE or null leaves the cache empty, so the next call runs the task
        // again.
        if (Boolean.TRUE.equals(filter.call(result))) {
            // Calls that race before anything is cached each run the task, and the last accepted
            // result stays.
            cachedResult.set(result);
        }
        return result;
    }

    public StateMachine<Result> createStateMachine(String tag) {
        return new Task<Param, Result>() {
            @Override
            public Result call(Param param) throws Exception {
                return loadSync(param);
            }
        }.withTag(tag);
    }
}
