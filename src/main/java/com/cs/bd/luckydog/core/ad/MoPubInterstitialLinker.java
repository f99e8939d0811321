/*
 * Bridges MoPub interstitial callbacks into the frame's AdSession notifications. Load, failure,
 * show, click and dismiss map to notifyLoaded, notifyFailed, notifyOpened, notifyLeftApp and
 * notifyClosed. One shared INSTANCE is used, and the constructor watches two MoPub activity
 * classes for closing in the application context.
 */
package com.cs.bd.luckydog.core.ad;

import android.app.Application;

import com.mopub.mobileads.MoPubActivity;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MraidActivity;

import flow.frame.FrameContext;
import flow.frame.ad.base.AdSession;
import flow.frame.util.AdLog;
import flow.frame.util.AppContextHelper;

public final class MoPubInterstitialLinker extends AdSession implements MoPubInterstitial.InterstitialAdListener {
    /**
     * Shared by every MoPub interstitial load, which binds it to that load's interstitial and
     * callback before loading.
     */
    public final static MoPubInterstitialLinker INSTANCE = new MoPubInterstitialLinker();

    public MoPubInterstitialLinker() {
        super("MoPubInterstitialLinker");
        final Application ctx = AppContextHelper.getAppContext(FrameContext.getInstance().context);
        // Each watch is tried separately, so a failure on one activity class still lets the other
        // be watched; errors are only printed.
        try {
            watchActivityClose("MoPubInterstitialLinker", ctx, MoPubActivity.class);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            watchActivityClose("MoPubInterstitialLinker", ctx, MraidActivity.class);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onInterstitialLoaded(MoPubInterstitial mopubInterstitial) {
        AdLog.debug("MoPubInterstitialLinker", "onInterstitialLoaded(), interstitial = " + mopubInterstitial);
        notifyLoaded();
    }

    @Override
    public void onInterstitialFailed(MoPubInterstitial mopubInterstitial, MoPubErrorCode errorCode) {
        AdLog.debug(tag, "onInterstitialFailed(), interstitial = " + mopubInterstitial + ", errCode:" + errorCode);
        // Every MoPub error code is reported as failure code 1.
        notifyFailed(1);
    }

    @Override
    public void onInterstitialShown(MoPubInterstitial mopubInterstitial) {
        AdLog.debug(tag, "onInterstitialShown(), interstitial = " + mopubInterstitial);
        notifyOpened();
    }

    @Override
    public void onInterstitialClicked(MoPubInterstitial mopubInterstitial) {
        AdLog.debug(tag, "onInterstitialClicked(), interstitial = " + mopubInterstitial);
        // A click is reported as leaving the app.
        notifyLeftApp();
    }

    @Override
    public void onInterstitialDismissed(MoPubInterstitial mopubInterstitial) {
        AdLog.debug(tag, "onInterstitialDismissed(), interstitial = " + mopubInterstitial);
        notifyClosed();
    }
}
