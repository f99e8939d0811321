/*
 * Forwards AppLovin MAX rewarded-ad callbacks to the framework's AdSession notifications through
 * one shared instance. Load, failure, display, hide and click map to loaded, failed, opened,
 * closed and left-app. The reward is signalled on video completion. Display failure, video start
 * and the user-rewarded callback are only logged.
 */
package com.cs.bd.luckydog.core.ad.applovin;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.facebook.ads.AudienceNetworkActivity;

import flow.frame.FrameContext;
import flow.frame.ad.base.AdSession;
import flow.frame.util.AdLog;
import flow.frame.util.AppContextHelper;

public final class ApplovinRewardLinker extends AdSession implements MaxRewardedAdListener {

    /**
     * Rewarded loaders bind each new ad to this one shared instance instead of creating their own.
     */
    public static final ApplovinRewardLinker INSTANCE = new ApplovinRewardLinker();

    public ApplovinRewardLinker() {
        super("ApplovinRewardLinker");
        // The session also watches for the Audience Network activity closing. Any Throwable raised
        // while setting up that watch is printed and swallowed, so the class still initializes and
        // INSTANCE is created.
        try {
            watchActivityClose("ApplovinRewardLinker",
                    AppContextHelper.getAppContext(FrameContext.getInstance().context), AudienceNetworkActivity.class);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        AdLog.logArgs(tag, "onAdLoaded: ");
        notifyLoaded();
    }

    @Override
    public void onAdLoadFailed(String adUnitId, int errorCode) {
        AdLog.logArgs(tag, "onAdLoadFailed: errorCode = " + errorCode);
        notifyFailed(errorCode);
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        AdLog.logArgs(tag, "onAdDisplayed: ");
        notifyOpened();
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        AdLog.logArgs(tag, "onAdHidden: ");
        notifyClosed();
    }

    @Override
    public void onAdClicked(MaxAd ad) {
        AdLog.logArgs(tag, "onAdClicked: ");
        notifyLeftApp();
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, int errorCode) {
        AdLog.logArgs(tag, "onAdDisplayFailed: errorCode = " + errorCode);
    }

    @Override
    public void onRewardedVideoStarted(MaxAd ad) {
        AdLog.logArgs(tag, "onRewardedVideoStarted: ");
    }

    @Override
    public void onRewardedVideoCompleted(MaxAd ad) {
        AdLog.logArgs(tag, "onRewardedVideoCompleted: ");
        // The reward notification comes from video completion, not from onUserRewarded.
        notifyRewarded();
    }

    @Override
    public void onUserRewarded(MaxAd ad, MaxReward reward) {
        AdLog.logArgs(tag, "onUserRewarded: ");
    }
}
