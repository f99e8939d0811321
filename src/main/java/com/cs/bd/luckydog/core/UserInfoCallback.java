/*
 * Passes user info from a finished task to ConfigApplier for the held ConfigHolder. On error it
 * applies null instead, so the holder receives a value on both paths. The base callback runs first
 * in each case.
 */
package com.cs.bd.luckydog.core;

import com.cs.bd.luckydog.core.model.UserInfo;
import flow.frame.util.callback.ConfigApplier;
import flow.frame.util.callback.ConfigHolder;
import flow.frame.task.SimpleCallback;

public final class UserInfoCallback extends SimpleCallback<UserInfo> {
    final LuckyDogManager manager;
    final ConfigHolder holder;

    public UserInfoCallback(final LuckyDogManager manager, ConfigHolder holder) {
        super();
        this.manager = manager;
        this.holder = holder;
    }

    @Override
    public final void onSuccess(UserInfo result) {
        super.onSuccess(result);
        ConfigApplier.apply(holder, result);
    }

    @Override
    public final void onError(Throwable exception) {
        super.onError(exception);
        ConfigApplier.apply(holder, null);
    }
}
