// Stand-in for MoPub's reward of a fully watched rewarded video.
package com.mopub.common;

public class MoPubReward {
    public String getLabel() {
        return "reward";
    }

    public int getAmount() {
        return 1;
    }
}
