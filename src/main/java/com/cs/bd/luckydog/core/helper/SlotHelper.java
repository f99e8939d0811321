/*
 * Holds one process-wide slot raffle: a single RaffleSlotAction and the state machine made from
 * it, both created once with the helper and shared by every caller of getInstance.
 */
package com.cs.bd.luckydog.core.helper;

import android.content.Context;

import com.cs.bd.luckydog.core.action.RaffleSlotAction;
import com.cs.bd.luckydog.core.model.LotteryResult;

import flow.frame.task.state.StateMachine;

public class SlotHelper {

    /**
     * volatile so that the double-checked getInstance sees a fully built helper.
     */
    private static volatile SlotHelper instance;

    public final StateMachine<LotteryResult> slotStore;
    public final RaffleSlotAction provider;
    private final Context context;

    public static SlotHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (SlotHelper.class) {
                if (instance == null) {
                    instance = new SlotHelper(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private SlotHelper(Context context) {
        this.context = context.getApplicationContext();
        provider = new RaffleSlotAction();
        // The store is derived from this provider, so both fields refer to the same raffle action.
        slotStore = provider.asTask().withTag("SlotHelper");
    }

}
