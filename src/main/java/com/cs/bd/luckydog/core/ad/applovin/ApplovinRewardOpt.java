/*
 * Loads and shows AppLovin MAX rewarded ads as an activity ad provider. Its class check configures
 * and initializes the SDK with the application context. The loader gets the MAX rewarded ad for
 * the unit id on the requester's activity and binds the shared ApplovinRewardLinker to it and to
 * the framework's load listener. It then sets the linker as the ad's listener and starts loading.
 * The freshness check and show both depend on the ad's ready state.
 */
package com.cs.bd.luckydog.core.ad.applovin;

import android.app.Activity;
import android.content.Context;

import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;

import flow.frame.ad.AdSpec;
import flow.frame.ad.base.ActivityAdProvider;
import flow.frame.ad.base.LoadFlag;
import flow.frame.ad.requester.AdLoadResult;
import flow.frame.ad.requester.AdRequester;
import flow.frame.ad.requester.RewardedAdRequester;
import flow.frame.sdk.AdCallbacks.AdLoadRequest;
import flow.frame.sdk.AdCallbacks.AdUnitConfig;
import flow.frame.sdk.AdCallbacks.LoadListener;
import flow.frame.util.AdLog;

final public class ApplovinRewardOpt extends ActivityAdProvider {

    private final static AdSpec SPEC = new AdSpec(50, 4);

    public ApplovinRewardOpt() {
        super("ApplovinRewardOutOpt", SPEC);
    }

    @Override
    public boolean isInstance(Object adObject) {
        return adObject instanceof MaxRewardedAd;
    }

    @Override
    public boolean isFresh(AdLoadResult loadSuccessResult) {
        // The ad object is the MaxRewardedAd the load produced; the result stays fresh only while
        // that ad reports ready.
        MaxRewardedAd rewardedAd = (MaxRewardedAd) loadSuccessResult.adObject;
        return rewardedAd.isReady();
    }
    
    @Override
    @SuppressWarnings("unchecked")
    public Class[] getRequiredClasses() {
        return new Class[]{AppLovinSdk.class, MaxRewardedAd.class};
    }

    @Override
    public void checkClasses(AdRequester requester) throws Throwable {
        super.checkClasses(requester);

        Context appContext = requester.getContext().getApplicationContext();
        AppLovinSdk.getInstance(appContext).setMediationProvider("max");
        AppLovinSdk.initializeSdk(appContext);
    }

    @Override
    public void onPrepare(AdRequester requester, AdLoadRequest loadRequest) {
        // Casting here, outside the loader, makes a requester that is not a RewardedAdRequester
        // fail with ClassCastException at prepare time.
        RewardedAdRequester rewardRequester = (RewardedAdRequester) requester;
        loadRequest.addSpec(SPEC);
        loadRequest.setLoadable(SPEC, new LoadFlag() {
            @Override
            public void load(Context sdkContext, LoadListener loadListener, AdUnitConfig unitConfig) {
                AdLog.log(ApplovinRewardOpt.this.name, "loadOutAd: 通过outLoader开始加载Applovin");

                Activity activity = (Activity) requester.getContext();
                MaxRewardedAd rewardedAd = MaxRewardedAd.getInstance(unitConfig.getAdUnitId(), activity);

                ApplovinRewardLinker rewardLinker = ApplovinRewardLinker.INSTANCE;
                rewardLinker.bind(rewardedAd, loadListener);

                rewardedAd.setListener(rewardLinker);
                rewardedAd.loadAd();

                // If the ad is already ready when loadAd returns, success is signalled at once and
                // the loaded flag is set, without waiting for onAdLoaded.
                if (rewardedAd.isReady()) {
                    AdLog.log(rewardRequester.adTag, "loadOutAd: 当前 Applovin 平台已存在缓存好的广告，直接判定加载成功");
                    rewardLinker.notifyLoaded();
                    loaded = true;
                }
            }
        });
    }

    @Override
    public void show(AdRequester adRequester, Activity activity, Object adObject) {
        // The ad comes from the requester's load result, not from the adObject argument.
        MaxRewardedAd rewardedAd = (MaxRewardedAd) adRequester.getLoadResult().adObject;
        if(rewardedAd.isReady()) {
            rewardedAd.showAd();
        }
    }
}
