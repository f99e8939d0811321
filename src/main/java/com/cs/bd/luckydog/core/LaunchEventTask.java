/*
 * Wraps a synchronous LuckyDogManager.launchEvent call as a Task that takes no input and returns
 * the result for the stored event type.
 */
package com.cs.bd.luckydog.core;

import com.cs.bd.luckydog.core.helper.customevent.CustomEventResult;
import flow.frame.task.Task;

public final class LaunchEventTask extends Task<Void, CustomEventResult> {
    final LuckyDogManager manager;
    final int type;

    public LaunchEventTask(final LuckyDogManager manager, int type) {
        super();
        this.manager = manager;
        this.type = type;
    }

    @Override
    public final CustomEventResult call(Void o) throws Exception {
        return manager.launchEvent(type);
    }
}
