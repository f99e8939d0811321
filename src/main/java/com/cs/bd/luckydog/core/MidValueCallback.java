/*
 * Receives a currency rate from a finished task and hands it to ConfigApplier for the held
 * ConfigHolder. On failure it logs the error and applies null, so the holder is notified on both
 * paths. The base callback runs first in each case.
 */
package com.cs.bd.luckydog.core;

import com.cs.bd.luckydog.core.model.CurrencyRate;
import com.cs.bd.luckydog.core.util.LuckyDogLogger;
import flow.frame.util.callback.ConfigApplier;
import flow.frame.util.callback.ConfigHolder;
import flow.frame.task.SimpleCallback;

public final class MidValueCallback extends SimpleCallback<CurrencyRate> {
    final LuckyDogManager manager;
    final ConfigHolder holder;

    public MidValueCallback(final LuckyDogManager manager, ConfigHolder holder) {
        super();
        this.manager = manager;
        this.holder = holder;
    }

    @Override
    public final void onSuccess(CurrencyRate currency) {
        super.onSuccess(currency);
        // The rate is applied exactly as received, without a null check; the log notes it may be
        // empty.
        LuckyDogLogger.debug("LuckyDogSdk", "成功获取汇率，但可能为空");
        ConfigApplier.apply(holder, currency);
    }

    @Override
    public final void onError(Throwable exception) {
        super.onError(exception);
        LuckyDogLogger.error("LuckyDogSdk", "获取汇率失败: ", exception);
        ConfigApplier.apply(holder, null);
    }
}
