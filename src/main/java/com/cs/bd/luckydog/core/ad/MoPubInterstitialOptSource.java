/*
 * Provider that loads and shows MoPub interstitials under MOPUB_SPEC. onPrepare registers a loader
 * for the spec. When it runs, the loader initializes AppLovin and MoPub, creates an interstitial
 * for the configured ad unit, binds the shared MoPubInterstitialLinker to the load callback and
 * starts loading. isInstance recognizes the loaded ad, and show displays it.
 */
package com.cs.bd.luckydog.core.ad;

import android.app.Activity;
import android.content.Context;

import com.applovin.sdk.AppLovinSdk;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.logging.MoPubLog;
import com.mopub.mobileads.MoPubInterstitial;

import flow.frame.ad.AdSpec;
import flow.frame.ad.base.LoadFlag;
import flow.frame.ad.base.TimedActivityAdProvider;
import flow.frame.ad.requester.AdRequester;
import flow.frame.sdk.AdCallbacks.AdLoadRequest;
import flow.frame.sdk.AdCallbacks.AdUnitConfig;
import flow.frame.sdk.AdCallbacks.LoadListener;

public final class MoPubInterstitialOptSource extends TimedActivityAdProvider {
    final private static AdSpec MOPUB_SPEC = new AdSpec(39, 2);

    public MoPubInterstitialOptSource() {
        super("MoPubInterstitialOpt", MOPUB_SPEC);
    }

    @Override
    public boolean isInstance(Object ad) {
        return ad instanceof MoPubInterstitial;
    }

    @Override
    public Class[] getRequiredClasses() {
        return new Class[]{MoPub.class, MoPubInterstitial.class};
    }

    @Override
    public void onPrepare(AdRequester requester, AdLoadRequest loadRequest) {
        loadRequest.addSpec(MOPUB_SPEC);
        loadRequest.setLoadable(MOPUB_SPEC, new LoadFlag() {
            @Override
            public void load(Context context, LoadListener callback, AdUnitConfig unitConfig) {
                // The requester's context must be an Activity, because the cast fails otherwise;
                // MoPub is initialized with this activity.
                final Activity activity = (Activity) requester.getContext();
                AppLovinSdk.initializeSdk(activity);
                // The unit config's ad unit id both configures the SDK and creates the
                // interstitial; SDK logging is off, and initialization is repeated on every load.
                final SdkConfiguration.Builder configBuilder = new SdkConfiguration.Builder(unitConfig.getAdUnitId());
                configBuilder.withLogLevel(MoPubLog.LogLevel.NONE);
                final SdkConfiguration sdkConfiguration = configBuilder.build();
                MoPub.initializeSdk(activity, sdkConfiguration, new SdkInitializationListener() {
                    @Override
                    public void onInitializationFinished() {
                    }
                });
                final MoPubInterstitial interstitial = new MoPubInterstitial(activity, unitConfig.getAdUnitId());
                final MoPubInterstitialLinker linker = MoPubInterstitialLinker.INSTANCE;
                // Binding before the listener is set and loading starts means the interstitial's
                // callbacks reach this load's callback.
                linker.bind(interstitial, callback);
                interstitial.setInterstitialAdListener(linker);
                interstitial.load();
            }
        });
    }

    @Override
    public void show(AdRequester requester, Activity activity, Object ad) {
        final MoPubInterstitial interstitial = (MoPubInterstitial) ad;
        // An interstitial that is not ready is not shown, and nothing is reported from here.
        if (interstitial.isReady()) {
            interstitial.show();
        }
    }
}
