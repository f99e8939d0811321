/*
 * Adapts AppLovin MAX interstitial callbacks to the framework's AdSession notifications. Load,
 * load failure, display, hide and click each become loaded, failed, opened, closed and left-app,
 * and each is logged under the session tag.
 */
package com.cs.bd.luckydog.core.ad.applovin;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;

import flow.frame.ad.base.AdSession;
import flow.frame.util.AdLog;

public final class ApplovinInterstitialListener extends AdSession implements MaxAdListener{

    public ApplovinInterstitialListener(String name) {
        super(name);
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        AdLog.logArgs(tag,"onAdLoaded: ", ad);
        notifyLoaded();
    }

    @Override
    public void onAdLoadFailed(String adUnitId, int errorCode) {
        AdLog.logArgs(tag, "onAdLoadFailed: ", adUnitId, "   errCode:", errorCode);
        notifyFailed(errorCode);
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        AdLog.logArgs(tag, "onAdDisplayed: ", ad);
        notifyOpened();
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        AdLog.logArgs(tag, "onAdHidden: ", ad);
        notifyClosed();
    }

    @Override
    public void onAdClicked(MaxAd ad) {
        AdLog.logArgs(tag,"onAdClicked: ", ad);
        // A click is reported as leaving the app; no separate click notification is sent.
        notifyLeftApp();
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, int errorCode) {
        // Display failures are only logged; the session receives no notification.
        AdLog.logArgs(tag,"onAdDisplayFailed: ", ad, " code:", errorCode);
    }
}
