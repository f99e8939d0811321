package com.cs.bd.luckydog.core.activity.raffle;

import com.cs.bd.luckydog.core.model.LotteryEvent;

/**
 * What the scratch-card view asks of its logic.
 */
public interface RaffleActions {

    LotteryEvent getLottery();

    void startRaffle();
}
