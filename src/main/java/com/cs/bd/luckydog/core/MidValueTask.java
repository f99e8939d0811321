package com.cs.bd.luckydog.core;

import com.cs.bd.luckydog.core.model.CurrencyRate;

import flow.frame.task.Task;

/**
 * Task that runs getCurrencySync. Remote errors propagate as exceptions from call.
 */
public final class MidValueTask extends Task<Void, CurrencyRate> {
    final LuckyDogManager manager;

    public MidValueTask(final LuckyDogManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public final CurrencyRate call(Void o) throws Exception {
        return manager.getCurrencySync();
    }
}
