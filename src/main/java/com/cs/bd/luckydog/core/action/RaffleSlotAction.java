/*
 * Works as a two-step chain. The slotCache step, built over an EventsAction, yields an EventGroup,
 * and the ChainStep turns that group's group-5 event into a RaffleAction. combine then inspects
 * the RaffleAction result. The slotCache field is shared by the cache step and the raffle step,
 * which clears its cached value when the raffle fails.
 */
package com.cs.bd.luckydog.core.action;

import com.cs.bd.commerce.util.LogUtils;
import com.cs.bd.luckydog.core.network.ActionChain;
import com.cs.bd.luckydog.core.network.ApiRequest;
import com.cs.bd.luckydog.core.network.SlotCache;
import com.cs.bd.luckydog.core.model.EventGroup;
import com.cs.bd.luckydog.core.model.LotteryEvent;
import com.cs.bd.luckydog.core.model.LotteryResult;
import com.cs.bd.luckydog.core.model.ScratchAward;
import flow.frame.util.ArrayUtils;
import flow.frame.util.callback.Func;

import java.util.List;

/**
 * Fetches the events, raffles the slot of the fetched group and checks the received awards.
 * <p>
 * The cached events are dropped when the raffle fails with error code 10001.
 */
public final class RaffleSlotAction extends ActionChain {

    public final SlotCache<EventGroup> slotCache;

    public RaffleSlotAction() {
        super("RaffleSlotAction");
        SlotCache<EventGroup> cache = new SlotCache<>(new EventsAction());
        // The filter returns true only for a non-null group that has a group-5 event, which is the
        // same event the raffle step reads below.
        cache.filter = new Func() {
            @Override
            public final Object call(Object o) {
                EventGroup eventGroup = (EventGroup) o;
                return eventGroup != null && eventGroup.getGroup5Event() != null;
            }
        };
        slotCache = cache;
        // The cache step is added before the ChainStep, so its EventGroup is the response the
        // ChainStep casts in nextRequest.
        addRequest(slotCache);
        this.addRequest(new ChainStep() {
            @Override
            public final ApiRequest nextRequest(Object response) throws Exception {
                EventGroup groups = (EventGroup) response;
                LotteryEvent slot = groups.getGroup5Event();
                LogUtils.d("RaffleSlotAction", "genNext: slot =" + slot);
                // Only a non-null slot is raffled, wrapped as a one-element event array; a group
                // without one ends the chain with a plain Exception.
                if (slot != null) {
                    return new RaffleAction(new LotteryEvent[]{slot});
                }
                throw new Exception("Unable to fetch slot from server");
            }

            @Override
            public final Object runRequest(ApiRequest request) throws Exception {
                try {
                    Object result = super.runRequest(request);
                    LogUtils.d("RaffleSlotAction", "proceed:  result = " + result);
                    return result;
                } catch (Exception e) {
                    // Only an ActionException with code 10001 clears the cached group. Every
                    // exception, including that one, is rethrown unchanged, so the caller still
                    // sees the failure.
                    if (e instanceof ActionException) {
                        int code = ((ActionException) e).mErr;
                        if (code == 10001) {
                            RaffleSlotAction.this.slotCache.value = null;
                        }
                    }

                    throw e;
                }
            }
        });
    }

    @Override
    public final Object combine(ChainResults bundle) throws Exception {
        // The raffle result is looked up by the RaffleAction class key, since that step's response
        // is the one holding the awards.
        LotteryResult raffleResponse = bundle.get(RaffleAction.class);
        List<ScratchAward> awards = raffleResponse.awards;
        int size = ArrayUtils.size(awards);
        if (size <= 0) {
            throw new ActionException("Receive no awards from slot");
        }
        // Every award must be non-null and pickable. The first bad one aborts with its toString in
        // the message; for example, awards [pickable, null] fail at index 1 with "null".
        for (int i = 0; i < size; ++i) {
            ScratchAward award = awards.get(i);
            if (award == null || !award.isPickable()) {
                throw new ActionException("Unsupported WinAward received: " + award);
            }
        }
        return raffleResponse;
    }
}
