package com.cs.bd.luckydog.core;

import com.cs.bd.luckydog.core.model.UserInfo;

import flow.frame.task.Task;

/**
 * Task that runs getCreditsSync. Its exceptions propagate out of call.
 */
public final class UserInfoTask extends Task<Void, UserInfo> {
    final LuckyDogManager manager;

    public UserInfoTask(final LuckyDogManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public final UserInfo call(Void o) throws Exception {
        return manager.getCreditsSync();
    }
}
