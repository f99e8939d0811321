/*
 * Exposes synchronous query and claim of "group 9" custom events through a single application-wide
 * instance. A TaskLoader wraps the EventsAction task, and every public method first calls
 * loadSync, logging and swallowing load failures. It then looks up the event for the given
 * sequence; the launch methods also raffle it through SafeRaffleAction or RaffleAction. Each
 * outcome becomes a CustomEventResult with a fixed message. ActionException error 10001 clears the
 * loader's cached result and consumes sourceCache.
 */
package com.cs.bd.luckydog.core.helper.customevent;

import android.content.Context;

import com.cs.bd.luckydog.core.action.ActionException;
import com.cs.bd.luckydog.core.action.EventsAction;
import com.cs.bd.luckydog.core.action.RaffleAction;
import com.cs.bd.luckydog.core.action.SafeRaffleAction;
import com.cs.bd.luckydog.core.model.EventGroup;
import com.cs.bd.luckydog.core.model.LotteryEvent;
import com.cs.bd.luckydog.core.model.LotteryResult;
import com.cs.bd.luckydog.core.util.LuckyDogLogger;

import flow.frame.task.Task;
import flow.frame.task.TaskLoader;
import flow.frame.task.state.StateMachine;
import flow.frame.util.callback.Func;

/**
 * 自定义事件帮助类，提供同步方法查询和领取自定义事件
 */
public class CustomEventHelper {
    private static volatile CustomEventHelper instance;

    private final Context appContext;
    private final TaskLoader<Void, EventGroup> loader;

    public final StateMachine<EventGroup> sourceCache;

    public static CustomEventHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (CustomEventHelper.class) {
                if (instance == null) {
                    // The application context is stored, and the volatile field with a second
                    // check inside the lock creates at most one instance.
                    instance = new CustomEventHelper(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private CustomEventHelper(Context context) {
        appContext = context.getApplicationContext();
        Task<Void, EventGroup> task = new EventsAction(true).asTask();
        // The filter given to the loader returns true only when the loaded group has at least one
        // group-9 event.
        Func<EventGroup, Boolean> remoteFilter = args -> args.getGroup9Events().size() > 0;
        loader = new TaskLoader<>(task, remoteFilter);
        sourceCache = loader.createStateMachine("CustomEventHelper");
    }

    /**
     * 查询自定义活动详情
     */
    public final CustomEventResult querySync(int sequence) {
        EventGroup group = null;
        try {
            // A failed load is logged and leaves group null, which produces the "Bad network or no
            // data" result.
            group = loader.loadSync((Void) null);
        } catch (Exception e) {
            LuckyDogLogger.warn("CustomEventHelper", "querySync: ", e);
        }

        if (group == null) {
            return new CustomEventResult(sequence, "Bad network or no data", null, null);
        }

        LotteryEvent event = group.getGroup9Events().get(sequence);
        if (event == null) {
            return new CustomEventResult(sequence, "Event for specified sequence does not exist", null, null);
        }

        return new CustomEventResult(sequence, "Claim successfully", event, null);
    }

    public final CustomEventResult launchSync(int sequence) {
        EventGroup group = null;
        try {
            group = loader.loadSync((Void) null);
        } catch (Exception e) {
            LuckyDogLogger.warn("CustomEventHelper", "launchSync: ", e);
        }
        // launchSync and launchSyncWithRaffle differ only in openSafe: false raffles through
        // RaffleAction, true through SafeRaffleAction.
        return raffle(sequence, group, false);
    }

    public final CustomEventResult launchSyncWithRaffle(int sequence) {
        EventGroup group = null;
        try {
            group = loader.loadSync((Void) null);
        } catch (Exception e) {
            LuckyDogLogger.warn("CustomEventHelper", "launchSync: ", e);
        }
        return raffle(sequence, group, true);
    }

    private CustomEventResult raffle(int sequence, EventGroup group, boolean openSafe) {
        if (group == null) {
            return new CustomEventResult(sequence, "Bad network or no data", null, null);
        }

        LotteryEvent event = group.getGroup9Events().get(sequence);
        if (event == null) {
            return new CustomEventResult(sequence, "Event for specified sequence does not exist", null, null);
        }

        LotteryResult resp = null;
        try {
            if (openSafe) {
                // The result of execute() is cast to LotteryResult.
                resp = (LotteryResult) new SafeRaffleAction(event.id).execute();
            } else {
                resp = (LotteryResult) new RaffleAction(true, new int[]{event.id}).execute();
            }
        } catch (Exception e) {
            LuckyDogLogger.error("CustomEventHelper", "raffle: ", e);
            // 发生错误
            if (e instanceof ActionException) {
                ActionException ae = (ActionException) e;
                // On error 10001 the cached group is set to null and sourceCache is consumed, so
                // the stale group is dropped.
                if (ae.mErr == 10001) {
                    // 清除事件缓存
                    loader.cachedResult.set(null);
                    sourceCache.consume();
                }
                return new CustomEventResult(sequence, "There is a problem with the lottery. See the error code for details.", null, null, ae.mErr);
            }
        }

        if (resp != null) {
            // isClaimSuccessful compares against this exact message text, so the two strings must
            // stay identical.
            return new CustomEventResult(sequence, "Claim successfully", event, resp);
        }

        return new CustomEventResult(sequence, "Raffle failed due to server error", null, null);
    }
}
