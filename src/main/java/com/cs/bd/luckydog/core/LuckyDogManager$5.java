package com.cs.bd.luckydog.core;

import com.cs.bd.luckydog.core.model.CurrencyRate;
import com.cs.bd.luckydog.core.util.LuckyDogLogger;
import flow.frame.util.config.ConfigApplier;
import flow.frame.util.config.ConfigHolder;
import flow.frame.task.TaskCallback;

/**
 * Currency callback. On success the rate is applied even when null. On failure the error is logged
 * and null is applied, so the holder is applied in both outcomes.
 */
public final class LuckyDogManager$5 extends TaskCallback {
    final LuckyDogManager manager;
    final ConfigHolder holder;

    public LuckyDogManager$5(final LuckyDogManager manager, ConfigHolder holder) {
        super();
        this.manager = manager;
        this.holder = holder;
    }

    @Override
    public final void onSuccess(Object o) {
        final CurrencyRate currency = (CurrencyRate) o;
        super.onSuccess(currency);
        LuckyDogLogger.debug("LuckyDogSdk", "成功获取汇率，但可能为空");
        ConfigApplier.apply(holder, currency);
    }

    @Override
    public final void onFailure(Throwable exception) {
        super.onFailure(exception);
        LuckyDogLogger.error("LuckyDogSdk", "获取汇率失败: ", exception);
        ConfigApplier.apply(holder, null);
    }
}
