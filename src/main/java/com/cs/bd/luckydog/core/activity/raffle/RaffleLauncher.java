package com.cs.bd.luckydog.core.activity.raffle;

import android.app.Activity;
import android.content.Intent;

import com.cs.bd.luckydog.core.activity.LuckyDogActivity;
import com.cs.bd.luckydog.core.model.LotteryEvent;
import com.cs.bd.luckydog.core.model.LotteryResult;
import com.cs.bd.luckydog.core.model.ScratchAward;

public final class RaffleLauncher {

    private RaffleLauncher() {
    }

    /**
     * Opens the scratch card of the event, with the group 7 event's award as its bonus card.
     *
     * @return false when the result holds no award for the group 7 event
     */
    public static boolean start(Activity activity, LotteryEvent event, LotteryEvent group7, LotteryResult result) {
        ScratchAward bonusAward = result.getAwardByLotteryId(group7.id);
        if (bonusAward == null) {
            return false;
        }
        Intent intent = LuckyDogActivity.newIntent(activity, LuckyDogActivity.PAGE_RAFFLE);
        intent.putExtra("lottery", event.toString());
        intent.putExtra("raffle_response", result.toString());
        intent.putExtra("bonus_award", bonusAward.toString());
        activity.startActivity(intent);
        return true;
    }
}
