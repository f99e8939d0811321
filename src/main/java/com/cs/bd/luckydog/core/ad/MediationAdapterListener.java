/*
 * Reports which mediation adapter served each loaded ad, and reports failed loads, as a listener
 * on an ad requester. On load, the base listener handles the result first. Then, for a rewarded
 * video or an interstitial, the adapter class name is sent to the statistics reporter with the
 * requester's context and ad id.
 */
package com.cs.bd.luckydog.core.ad;

import com.cs.bd.luckydog.core.statistics.StatisticsReporter;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.reward.RewardedVideoAd;

import flow.frame.ad.requester.AdLoadResult;
import flow.frame.ad.requester.AdRequester;
import flow.frame.sdk.AdCallbacks;

public final class MediationAdapterListener extends AdRequester.AdRequesterListener implements AdCallbacks.AdRequestParams {

    @Override
    public void onLoaded(AdRequester requester, AdLoadResult loadResult) {
        super.onLoaded(requester, loadResult);

        Object adObject = loadResult.adObject;
        // An ad object of any other type, or null, fails both checks, so nothing is reported.
        if (adObject instanceof RewardedVideoAd) {
            RewardedVideoAd rewardedVideoAd = (RewardedVideoAd) adObject;
            String mediationAdapterClassName = rewardedVideoAd.getMediationAdapterClassName();
            StatisticsReporter.reportAdRequestSuccess(requester.getContext(), mediationAdapterClassName, requester.adId);
        }

        if(adObject instanceof InterstitialAd){
            InterstitialAd interstitialAd = (InterstitialAd) adObject;
            String mediationAdapterClassName = interstitialAd.getMediationAdapterClassName();
            StatisticsReporter.reportAdRequestSuccess(requester.getContext(), mediationAdapterClassName, requester.adId);
        }
    }

    @Override
    public void onFail(AdRequester adRequester, int code) {
        // The failure code is not passed on; only the context and ad id are reported.
        StatisticsReporter.reportAdLoad(adRequester.getContext(), adRequester.adId);
    }
}
