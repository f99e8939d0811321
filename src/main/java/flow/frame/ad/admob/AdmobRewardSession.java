/*
 * Receives AdMob rewarded-video callbacks directly as the SDK listener and turns them into
 * AdSession notifications for the bound load listener. Load success and failure, open, close,
 * reward and leaving the app are forwarded; video start and completion are only logged.
 */
package flow.frame.ad.admob;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import flow.frame.ad.base.AdSession;
import flow.frame.util.AdLog;

public final class AdmobRewardSession extends AdSession implements RewardedVideoAdListener {

    public AdmobRewardSession() {
        // Every instance uses the same fixed tag, so all rewarded sessions log under one name.
        super("AdmobRewardLinker");
        AdLog.info(tag, "AdmobRewardLinker: 创建实例");
    }

    @Override
    public final void onRewardedVideoAdFailedToLoad(int errorCode) {
        AdLog.info(tag, "onRewardedVideoAdFailedToLoad: ", errorCode);
        notifyFailed(errorCode);
    }

    @Override
    public final void onRewardedVideoAdLoaded() {
        AdLog.info(tag, "onRewardedVideoAdLoaded: ");
        notifyLoaded();
    }

    @Override
    public final void onRewardedVideoAdOpened() {
        AdLog.debug(tag, "onRewardedVideoAdOpened: ");
        notifyOpened();
    }

    @Override
    public final void onRewardedVideoStarted() {
        AdLog.debug(tag, "onRewardedVideoStarted: ");
    }

    @Override
    public final void onRewardedVideoAdClosed() {
        AdLog.debug(tag, "onRewardedVideoAdClosed: ");
        notifyClosed();
    }

    /**
     * The reward item is only logged; the listener's onRewarded receives the ad object, not the
     * item.
     */
    @Override
    public final void onRewarded(RewardItem rewardItem) {
        AdLog.debug(tag, "onRewarded: ", rewardItem);
        notifyRewarded();
    }

    @Override
    public final void onRewardedVideoAdLeftApplication() {
        AdLog.debug(tag, "onRewardedVideoAdLeftApplication: ");
        notifyLeftApp();
    }

    @Override
    public final void onRewardedVideoCompleted() {
        AdLog.debug(tag, "onRewardedVideoCompleted: ");
    }
}
