/*
 * Runs a small state machine in which each move creates a new state object by reflection and links
 * it back to the holder. The move then applies the holder's shared configuration, calls onExit on
 * the previous state and finally calls onStart on the new one. States start moves themselves
 * through their own moveTo, which passes the call to the holder that created them.
 */
package flow.frame.util;

import flow.frame.util.callback.ConfigApplier;
import flow.frame.util.callback.ConfigHolder;

/**
 * 状态持有者。每次切换都创建目标状态的新实例，配置一次后进入
 */
public class StateHolder<T extends StateHolder.BaseState> {

    /**
     * 状态基类，需要有无参构造函数
     */
    public static abstract class BaseState {

        private StateHolder holder;

        public void onStart(Object extra) {
        }

        public void onExit() {
        }

        protected final <S extends BaseState> S moveTo(Class<S> type) {
            return moveTo(type, null);
        }

        protected final <S extends BaseState> S moveTo(Class<S> type, Object extra) {
            // holder is set only inside StateHolder.moveTo, so only states created that way can
            // move.
            return (S) holder.moveTo(type, extra);
        }
    }

    private final ConfigHolder<? super T> config;

    private T current;

    public StateHolder(ConfigHolder<? super T> config) {
        this.config = config;
    }

    public T current() {
        return current;
    }

    public <S extends T> S moveTo(Class<S> type) {
        return moveTo(type, null);
    }

    /**
     * 创建新状态并应用配置，然后退出旧状态，最后以 extra 进入新状态
     */
    public <S extends T> S moveTo(Class<S> type, Object extra) {
        S state;
        try {
            state = type.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        ((BaseState) state).holder = this;
        // Configuration runs before the old state exits. A configurer that throws therefore leaves
        // current and the old state untouched.
        ConfigApplier.apply((ConfigHolder<S>) config, state);
        T old = current;
        if (old != null) {
            old.onExit();
        }
        // current changes before onStart runs. If the new state moves again from onStart, it
        // receives onExit and the nested move's state ends up as current.
        current = state;
        state.onStart(extra);
        return state;
    }
}
