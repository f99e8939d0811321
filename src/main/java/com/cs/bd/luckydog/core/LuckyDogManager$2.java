package com.cs.bd.luckydog.core;

import com.cs.bd.luckydog.core.model.UserInfo;
import flow.frame.util.config.ConfigApplier;
import flow.frame.util.config.ConfigHolder;
import flow.frame.task.TaskCallback;

/**
 * Credits callback. The holder is applied with the UserInfo on success and with null on failure,
 * so it is applied in both outcomes.
 */
public final class LuckyDogManager$2 extends TaskCallback {
    final LuckyDogManager manager;
    final ConfigHolder holder;

    public LuckyDogManager$2(final LuckyDogManager manager, ConfigHolder holder) {
        super();
        this.manager = manager;
        this.holder = holder;
    }

    @Override
    public final void onSuccess(Object o) {
        // The cast assumes the task produced a UserInfo.
        final UserInfo result = (UserInfo) o;
        super.onSuccess(result);
        ConfigApplier.apply(holder, result);
    }

    @Override
    public final void onFailure(Throwable exception) {
        super.onFailure(exception);
        ConfigApplier.apply(holder, null);
    }
}
