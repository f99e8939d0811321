package com.cs.bd.luckydog.core;

import flow.frame.task.Task;

/**
 * Task that runs getCreditsSync. Its exceptions propagate out of execute.
 */
public final class LuckyDogManager$3 extends Task {
    final LuckyDogManager manager;

    public LuckyDogManager$3(final LuckyDogManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public final Object execute(Object o) throws Exception {
        return manager.getCreditsSync();
    }
}
