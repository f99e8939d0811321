/*
 * One loaded flag holds the ad's state: a load sets it, and a show or destroy clears it.
 */
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

/**
 * Stand-in for the Google Mobile Ads rewarded video (one shared instance, see
 * {@link MobileAds#getRewardedVideoAdInstance}): a load fills (or fails) on the main looper; a show
 * of a loaded ad plays it through: opened, started, completed, rewarded, then closed.
 */
public class RewardedVideoAd {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public RewardedVideoAd(Context context) {
        this.context = context;
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(final String adUnitId, AdRequest request) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // No ad is fetched here, unlike the real SDK; loadError decides the outcome.
                int error = MobileAds.loadError(context, adUnitId);
                loaded = error == 0;
                if (listener == null) {
                    return;
                }
                if (loaded) {
                    listener.onRewardedVideoAdLoaded();
                } else {
                    listener.onRewardedVideoAdFailedToLoad(error);
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        if (listener != null) {
            listener.onRewardedVideoAdOpened();
            listener.onRewardedVideoStarted();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                listener.onRewardedVideoCompleted();
                // The reward is fixed at 1 of type reward; real rewards come from the ad unit's
                // settings.
                listener.onRewarded(new RewardItem() {
                    @Override
                    public String getType() {
                        return "reward";
                    }

                    @Override
                    public int getAmount() {
                        return 1;
                    }
                });
                listener.onRewardedVideoAdClosed();
            }
        });
    }

    public void destroy(Context context) {
        loaded = false;
    }

    public String getMediationAdapterClassName() {
        return loaded ? "com.google.ads.mediation.admob.AdMobAdapter" : null;
    }
}
