package com.cs.bd.luckydog.core.activity.raffle;

import com.cs.bd.luckydog.core.model.LotteryEvent;

/**
 * What the scratch-card logic asks of its view.
 */
public interface RaffleUi {

    void showRaffle(LotteryEvent lottery, RaffleViewData data);
}
