package com.cs.bd.luckydog.core.activity.raffle;

import com.cs.bd.luckydog.core.model.ScratchAward;

/**
 * What the scratch-card view draws: the main card's award, hit icon and six images, and the bonus
 * card's award.
 */
public final class RaffleViewData {
    public final ScratchAward mainAward;
    public final int icon;
    public final int[] images;
    public final ScratchAward bonusAward;

    public RaffleViewData(ScratchAward mainAward, int icon, int[] images, ScratchAward bonusAward) {
        this.mainAward = mainAward;
        this.icon = icon;
        this.images = images;
        this.bonusAward = bonusAward;
    }
}
