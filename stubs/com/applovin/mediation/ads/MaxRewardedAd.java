// Stand-in for an AppLovin MAX rewarded ad, one per unit id: a load fills on the main looper (or
// fails with 204 when the system property "stubs.ads.fail" is true); a show reports displayed,
// started, completed, rewarded, then hidden.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd implements MaxAd {
    private static final Map<String, MaxRewardedAd> instances = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private MaxRewardedAdListener listener;
    private boolean ready;

    private MaxRewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        MaxRewardedAd ad = instances.get(adUnitId);
        if (ad == null) {
            ad = new MaxRewardedAd(adUnitId);
            instances.put(adUnitId, ad);
        }
        return ad;
    }

    @Override
    public String getAdUnitId() {
        return adUnitId;
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (Boolean.getBoolean("stubs.ads.fail")) {
                    listener.onAdLoadFailed(adUnitId, 204);
                } else {
                    ready = true;
                    listener.onAdLoaded(MaxRewardedAd.this);
                }
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd() {
        if (!ready) {
            return;
        }
        ready = false;
        // In this stub, all five callbacks arrive together in one main-looper turn with a fixed
        // reward of 1. AppLovin MAX spaces them over playback and reports hidden only when the
        // user closes the ad.
        handler.post(new Runnable() {
            @Override
            public void run() {
                MaxRewardedAd ad = MaxRewardedAd.this;
                listener.onAdDisplayed(ad);
                listener.onRewardedVideoStarted(ad);
                listener.onRewardedVideoCompleted(ad);
                listener.onUserRewarded(ad, new MaxReward() {
                    @Override
                    public int getAmount() {
                        return 1;
                    }
                });
                listener.onAdHidden(ad);
            }
        });
    }
}
