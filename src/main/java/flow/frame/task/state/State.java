/*
 * Base for the machine's states: each supplies createTask and may override getValue, consume,
 * onStart and the onSuccess and onFailure hooks, which the machine's loader callback calls on the
 * current state. The base versions only log, return null for the value, or report consumption as
 * true.
 */
package flow.frame.task.state;

import flow.frame.task.AsyncLoader;
import flow.frame.task.Task;
import flow.frame.util.AdLog;
import flow.frame.util.StateHolder;

/**
 * <ul>
 * 自定义状态
 * <li>1. 状态之间需要可以相互转换</li>
 * <li>2. 会根据Task执行结果，相应转变为新的状态</li>
 * </ul>
 * <p>
 * 在当前设计中，{@link State}的类型代表任务执行的状态，内部的字段仅是任务
 * 生命周期内临时存储对象
 * </p>
 */
public abstract class State extends StateHolder.BaseState {

    /**
     * Assigned by the StateMachine's ConfigHolder hook, which also prefixes name with the
     * machine's name; subclasses use it to reach listeners.
     */
    StateMachine owner;
    String name = getClass().getSimpleName();

    /**
     * Null unless the state holds a loaded value, as LoadedState does.
     */
    Object getValue() {
        return null;
    }

    abstract Task createTask();

    /**
     * 消耗当前状态
     *
     * @return true表示消耗
     */
    boolean consume() {
        AdLog.debug(name, "consume: 触发消耗：", null);
        return true;
    }

    @Override
    public void onStart(Object param) {
        super.onStart(param);

        AdLog.debug(name, "onStart: ", param);
    }

    void onSuccess(AsyncLoader task, Object result) {
        AdLog.debug(name, "onSuccess: ", result);
    }

    void onFailure(AsyncLoader task, Throwable e) {
        AdLog.debug(name, "onFailure: ", e);
    }

}
