/*
 * Loads and shows AppLovin MAX interstitials as a timed activity ad provider. Its class check also
 * sets the SDK's mediation provider and initializes the SDK with the application context. The
 * loader builds a new interstitial for the unit id on the requester's activity. It binds a fresh
 * listener session to that ad and to the framework's load listener, then starts loading. Show
 * displays the ad only if it reports ready.
 */
package com.cs.bd.luckydog.core.ad.applovin;

import android.app.Activity;
import android.content.Context;

import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinSdk;

import flow.frame.ad.AdSpec;
import flow.frame.ad.base.LoadFlag;
import flow.frame.ad.base.TimedActivityAdProvider;
import flow.frame.ad.requester.AdRequester;
import flow.frame.sdk.AdCallbacks.AdLoadRequest;
import flow.frame.sdk.AdCallbacks.AdUnitConfig;
import flow.frame.sdk.AdCallbacks.LoadListener;
import flow.frame.util.AdLog;

final public class ApplovinInterstitialOpt extends TimedActivityAdProvider {

    private final static AdSpec SPEC = new AdSpec(20, 2);

    public ApplovinInterstitialOpt() {
        super("ApplovinInterstitialOutOpt", SPEC);
    }

    @Override
    public boolean isInstance(Object adObject) {
        return adObject instanceof MaxInterstitialAd;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Class[] getRequiredClasses() {
        return new Class[]{AppLovinSdk.class, MaxInterstitialAd.class};
    }

    @Override
    public void checkClasses(AdRequester requester) throws Throwable {
        // The SDK calls below run only if the base class check does not throw.
        super.checkClasses(requester);

        Context appContext = requester.getContext().getApplicationContext();
        AppLovinSdk.getInstance(appContext).setMediationProvider("max");
        AppLovinSdk.initializeSdk(appContext);
    }

    @Override
    public void onPrepare(AdRequester requester, AdLoadRequest loadRequest) {
        loadRequest.addSpec(SPEC);
        loadRequest.setLoadable(SPEC, new LoadFlag() {
            @Override
            public void load(Context sdkContext, LoadListener loadListener, AdUnitConfig unitConfig) {
                AdLog.log(ApplovinInterstitialOpt.this.name, "loadOutAd: 通过outLoader开始加载Applovin");
                // The requester's context must be an Activity, or this cast throws
                // ClassCastException.
                Activity activity = (Activity) requester.getContext();
                MaxInterstitialAd interstitialAd = new MaxInterstitialAd(unitConfig.getAdUnitId(), activity);
                ApplovinInterstitialListener interstitialAdListener = new ApplovinInterstitialListener(requester.adTag);
                // The session is bound to this ad and load listener before it is set as the ad's
                // listener and loading starts, so even the first callback has a target.
                interstitialAdListener.bind(interstitialAd, loadListener);
                interstitialAd.setListener(interstitialAdListener);
                interstitialAd.loadAd();
            }
        });
    }

    @Override
    public void show(AdRequester adRequester, Activity activity, Object adObject) {
        MaxInterstitialAd interstitialAd = (MaxInterstitialAd) adObject;
        if(interstitialAd.isReady()){
            interstitialAd.showAd();
        }
    }
}
