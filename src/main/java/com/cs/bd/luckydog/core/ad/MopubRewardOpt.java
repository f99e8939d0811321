/*
 * Loads and shows MoPub rewarded videos through the framework's activity provider contract.
 * onPrepare adds the provider's spec to the load request and registers a loader for it. When that
 * loader runs, it first reports any video already cached for the unit. It then installs a listener
 * that forwards MoPub's load, start, click, close and completion events to the framework's load
 * listener, and asks MoPub to load the unit. The loaded ad object is the unit config itself, so
 * the freshness check and show both work from its ad unit id.
 */
package com.cs.bd.luckydog.core.ad;

import android.app.Activity;
import android.content.Context;

import com.cs.bd.commerce.util.LogUtils;
import com.mopub.common.MoPub;
import com.mopub.common.MoPubReward;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedVideo;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideos;

import java.util.Set;

import flow.frame.ad.AdSpec;
import flow.frame.ad.base.ActivityAdProvider;
import flow.frame.ad.base.LoadFlag;
import flow.frame.ad.requester.AdLoadResult;
import flow.frame.ad.requester.AdRequester;
import flow.frame.sdk.AdCallbacks.AdLoadRequest;
import flow.frame.sdk.AdCallbacks.AdUnitConfig;
import flow.frame.sdk.AdCallbacks.LoadListener;

final public class MopubRewardOpt extends ActivityAdProvider {

    private static final String TAG = "MopubRewardOpt";

    /**
     * SPEC is static, so it is set when the class initializes, before this constructor can run,
     * even though it is declared below.
     */
    public MopubRewardOpt() {
        super(TAG, SPEC);
    }

    private final static AdSpec SPEC = new AdSpec(39, 4);

    /**
     * The ad object for this provider is the AdUnitConfig handed to the load listener, not a MoPub
     * type.
     */
    @Override
    public boolean isInstance(Object adObject) {
        return adObject instanceof AdUnitConfig;
    }

    @Override
    public boolean isFresh(AdLoadResult loadSuccessResult) {
        return MoPubRewardedVideos.hasRewardedVideo(loadSuccessResult.info.getAdUnitId());
    }

    @Override
    public Class[] getRequiredClasses() {
        return new Class[]{MoPub.class, MoPubRewardedVideo.class};
    }

    @Override
    public void onPrepare(AdRequester requester, AdLoadRequest loadRequest) {
        loadRequest.addSpec(SPEC);
        loadRequest.setLoadable(SPEC, new LoadFlag() {
            @Override
            public void load(Context sdkContext, LoadListener loadListener, AdUnitConfig unitConfig) {
                LogUtils.d(TAG, "loadOutAd: 触发Mopub out loader" + unitConfig.getAdUnitId());
                // A video already held for this unit is reported as loaded at once; the listener
                // setup and load request below still run afterwards.
                if(MoPubRewardedVideos.hasRewardedVideo(unitConfig.getAdUnitId())){
                    loadListener.onAdLoaded(unitConfig);
                }
                // The listener is installed before loadRewardedVideo is called, so load callbacks
                // from that request reach this loadListener.
                MoPubRewardedVideos.setRewardedVideoListener(new MoPubRewardedVideoListener() {
                    @Override
                    public void onRewardedVideoLoadSuccess(String adUnitId) {
                        LogUtils.d(TAG, "onRewardedVideoLoadSuccess: " + adUnitId);
                        loadListener.onAdLoaded(unitConfig);
                    }

                    @Override
                    public void onRewardedVideoLoadFailure(String adUnitId, MoPubErrorCode errorCode) {
                        LogUtils.d(TAG, "onRewardedVideoLoadFailure: " + adUnitId + " " + errorCode);
                        // MoPub's error code is only logged; the framework always receives -1.
                        loadListener.onAdFailed(-1);
                    }

                    @Override
                    public void onRewardedVideoStarted(String adUnitId) {
                        LogUtils.d(TAG, "onRewardedVideoStarted: ");
                        loadListener.onAdOpened(unitConfig);
                    }

                    @Override
                    public void onRewardedVideoPlaybackError(String adUnitId, MoPubErrorCode errorCode) {
                        // Playback errors are logged and not forwarded.
                        LogUtils.d(TAG, "onRewardedVideoPlaybackError: " + errorCode);
                    }

                    @Override
                    public void onRewardedVideoClicked(String adUnitId) {
                        LogUtils.d(TAG, "onRewardedVideoClicked: ");
                        loadListener.onAdClicked(unitConfig);
                    }

                    @Override
                    public void onRewardedVideoClosed(String adUnitId) {
                        LogUtils.d(TAG, "onRewardedVideoClosed: ");
                        loadListener.onAdClosed(unitConfig);
                    }

                    @Override
                    public void onRewardedVideoCompleted(Set<String> adUnitIds, MoPubReward reward) {
                        LogUtils.d(TAG, "onRewardedVideoCompleted: ");
                        loadListener.onRewarded(unitConfig);
                    }
                });
                MoPubRewardedVideos.loadRewardedVideo(unitConfig.getAdUnitId());
            }
        });
    }

    @Override
    public void show(AdRequester adRequester, Activity activity, Object adObject) {
        // The cast holds for objects this provider produced, because onAdLoaded is always given
        // the AdUnitConfig.
        final AdUnitConfig unitConfig = (AdUnitConfig) adObject;
        MoPubRewardedVideos.showRewardedVideo(unitConfig.getAdUnitId());
    }
}
