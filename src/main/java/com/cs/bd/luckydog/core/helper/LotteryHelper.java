/*
 * Keeps one process-wide cache of raffle tasks, each built from a key of two underscore-joined
 * integers that become the event ids of a RaffleAction. getInstance creates the single helper
 * lazily, and clearCache walks every cached state machine and calls consume on it.
 */
package com.cs.bd.luckydog.core.helper;

import android.content.Context;

import com.cs.bd.luckydog.core.action.RaffleAction;
import com.cs.bd.luckydog.core.model.LotteryResult;

import flow.frame.task.state.StateMachine;
import flow.frame.util.ArrayUtils;
import flow.frame.util.LazyMap;
import flow.frame.util.callback.ConfigHolder;
import flow.frame.util.callback.Func;

/**
 * 抽奖功能辅助类
 */
public class LotteryHelper {

    /**
     * volatile so that the double-checked getInstance never hands out a partly built helper.
     */
    private static volatile LotteryHelper instance;

    /**
     * 键为 "x_y" 形式的两个整数
     * */
    public final LazyMap<StateMachine<LotteryResult>, String> cache;

    private final Context context;

    /**
     * Only the context from the first call is used; later calls return the same instance whatever
     * context they pass.
     */
    public static LotteryHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (LotteryHelper.class) {
                if (instance == null) {
                    instance = new LotteryHelper(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private LotteryHelper(Context context) {
        this.context = context.getApplicationContext();
        cache = new LazyMap<>();
        cache.factory = new Func() {
            @Override
            public Object call(Object key) {
                // Example: "3_7" splits into ["3","7"] and gives event ids {3,7}; "3" or "3_7_9"
                // fails the length check and throws.
                String[] sp = ((String) key).split("_");
                if (ArrayUtils.length(sp) != 2) {
                    throw new IllegalStateException();
                }
                int[] eventIds = ArrayUtils.toIntArray(sp);

                RaffleAction action = new RaffleAction(eventIds);
                // The tag marks every task built here as owned by this helper.
                return action.asTask().withTag("LotteryHelper");
            }
        };
    }

    public final void clearCache() {
        cache.forEach(new ConfigHolder() {
            @Override
            public void onCall(Object o) {
                ((StateMachine) o).consume();
            }
        });
    }
}
