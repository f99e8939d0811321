package com.google.android.gms.ads.reward;

/**
 * Stand-in for the Google Mobile Ads reward item: type and amount.
 */
public interface RewardItem {

    String getType();

    int getAmount();
}
