package com.cs.bd.luckydog.core.activity.slot.strategy;

import android.content.Context;

import com.cs.bd.luckydog.core.helper.abtest.ConfigManager;

/**
 * How a scene shows the slot, as the AB test's slot style tells: not at all, with its award at
 * once, or with its award after an ad.
 */
public enum SlotStrategy {
    DISABLE(0, false),
    DIRECT(1, false),
    REWARD_AFTER_AD(2, true);

    private final int abStyle;
    private final boolean rewardAfterAd;

    SlotStrategy(int abStyle, boolean rewardAfterAd) {
        this.abStyle = abStyle;
        this.rewardAfterAd = rewardAfterAd;
    }

    /**
     * @param abStyle the AB slot style; 0 (not received) and unknown styles give DISABLE
     */
    public static SlotStrategy getSlotStrategy(int abStyle) {
        for (SlotStrategy strategy : values()) {
            if (strategy.abStyle == abStyle) {
                return strategy;
            }
        }
        return DISABLE;
    }

    public int getAbStyle() {
        return abStyle;
    }

    public boolean isAvailable() {
        return this != DISABLE;
    }

    public boolean isRewardAfterAd() {
        return rewardAfterAd;
    }

    /**
     * An ad is due once today's plays reach the AB's free plays ("ad_opportunity").
     */
    public boolean needShowAd(Context context, int playedToday) {
        return rewardAfterAd && playedToday >= ConfigManager.getInstance(context).getAbManager().getProperties().adOpportunity;
    }
}
