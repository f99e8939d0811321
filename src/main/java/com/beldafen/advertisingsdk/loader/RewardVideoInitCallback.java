/*
 * Once the video ad SDK reports successful initialization, installs load and play callbacks on the
 * loader's owner, turning each SDK event into a call on that owner. Nothing is installed before
 * onSuccess, and init errors and auto-cache notices are ignored.
 */
package com.beldafen.advertisingsdk.loader;

import com.beldafen.advertisingsdk.adsdk.bean.AdInfo;
import com.beldafen.advertisingsdk.reward.RewardVideoAd;
import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.error.VungleException;

public final class RewardVideoInitCallback implements InitCallback {

    final RewardVideoAd.Loader loader;

    public RewardVideoInitCallback(RewardVideoAd.Loader loader) {
        this.loader = loader;
    }

    @Override
    public void onSuccess() {
        loader.owner.loadAdCallback = new LoadAdCallback() {
            @Override
            public void onAdLoad(final String placementId) {
                // Each successful load wraps the placement id in a new AdInfo for the owner.
                AdInfo adInfo = new AdInfo();
                adInfo.placementId = placementId;
                loader.owner.onVungleAdLoaded(placementId, adInfo);
            }

            @Override
            public void onError(String id, VungleException throwable) {
                loader.owner.onVungleAdLoadFailed();
            }
        };

        loader.owner.playAdCallback = new PlayAdCallback() {
            @Override
            public void onAdStart(String id) {
                loader.owner.onVungleAdShown(id);
            }

            @Override
            public void onAdEnd(String id, boolean completed, boolean isCTAClicked) {
                // At ad end a completed view rewards first, a CTA click is reported next, and
                // close is reported last whether or not either flag is set.
                if (completed) {
                    loader.owner.onVungleRewarded();
                }
                if (isCTAClicked) {
                    loader.owner.onVungleAdClicked(id);
                }
                loader.owner.onVungleAdClosed(id);
            }

            @Override
            public void onError(String id, VungleException throwable) {
                // A play error reaches the listener only when one is set, but the ad is treated as
                // closed either way.
                if (loader.owner.adListener != null) {
                    loader.owner.adListener.onRewardShowFailed();
                }
                loader.owner.onVungleAdClosed(id);
            }
        };
    }

    @Override
    public void onError(VungleException throwable) {
    }

    @Override
    public void onAutoCacheAdAvailable(String placementId) {
    }
}
