// Stand-in for an AppLovin MAX interstitial: a load fills on the main looper (or fails with 204
// when the system property "stubs.ads.fail" is true); a show reports displayed, then hidden.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd implements MaxAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private MaxAdListener listener;
    private boolean ready;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
    }

    @Override
    public String getAdUnitId() {
        return adUnitId;
    }

    public void setListener(MaxAdListener listener) {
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
                    listener.onAdLoaded(MaxInterstitialAd.this);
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
        // In this stub, displayed and hidden arrive back to back in one main-looper turn, unlike
        // AppLovin MAX, where hidden comes only when the user closes the ad.
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdDisplayed(MaxInterstitialAd.this);
                listener.onAdHidden(MaxInterstitialAd.this);
            }
        });
    }
}
