/*
 * Implemented by the detail page's logic component; DetailView looks it up with getFun and
 * forwards button taps to it, and a refresh also passes the row position.
 */
package com.cs.bd.luckydog.core.activity.detail;

import com.cs.bd.luckydog.core.ad.AdPoolSource;
import com.cs.bd.luckydog.core.model.LotteryEvent;
import com.cs.bd.luckydog.core.model.LotteryResult;

/**
 * What the detail page's view asks of its logic.
 */
public interface DetailContract {

    void showRewardAd(int position, LotteryEvent event);

    AdPoolSource getAdController();

    void openRafflePage(LotteryEvent event);

    void fetchRaffle();

    void onRaffleResult(LotteryResult result);
}
