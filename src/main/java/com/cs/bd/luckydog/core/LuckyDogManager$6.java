package com.cs.bd.luckydog.core;

import flow.frame.task.Task;

/**
 * Task that runs getCurrencySync. Remote errors propagate as exceptions from execute.
 */
public final class LuckyDogManager$6 extends Task {
    final LuckyDogManager manager;

    public LuckyDogManager$6(final LuckyDogManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public final Object execute(Object o) throws Exception {
        return manager.getCurrencySync();
    }
}
