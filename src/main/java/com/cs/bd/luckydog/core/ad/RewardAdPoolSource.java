/*
 * Rewarded requester adapted to the pool contract. It keeps the inherited readiness check, reads a
 * once-shown flag from the load result and reports itself as non-priority, so AdPool's priority
 * sort gives it a different key from the interstitial source.
 */
package com.cs.bd.luckydog.core.ad;

import android.app.Activity;
import android.content.Context;

import flow.frame.activity.ActivityLifecycleHost;
import flow.frame.ad.base.AdProvider;
import flow.frame.ad.requester.ActivityBoundListener;
import flow.frame.ad.requester.AdLoadResult;
import flow.frame.ad.requester.AdRequester;
import flow.frame.ad.requester.RewardedAdRequester;
import flow.frame.config.AdConfig;

public final class RewardAdPoolSource extends RewardedAdRequester implements AdPoolSource {

    public RewardAdPoolSource(String adTag, Context context, AdConfig config, int windowId, AdProvider... providers) {
        super(adTag, context, config, windowId, providers);
    }

    @Override
    public final boolean showAd(Activity activity) {
        return show(activity);
    }

    @Override
    public final String getName() {
        return adTag;
    }

    @Override
    public final boolean isOnceShown() {
        if (isEnabled()) {
            final AdLoadResult loadResult = getLoadResult();
            // True only when the source is enabled and the load result's ad_label.once_show extra
            // is Boolean.TRUE. AdPool.prepareAll then does not reset a source that is not ready.
            if (Boolean.TRUE.equals(loadResult != null ? loadResult.getExtra("ad_label.once_show") : null)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public ActivityBoundListener bindToLifecycle(ActivityLifecycleHost lifecycleHost) {
        return super.bindLifecycle(lifecycleHost);
    }

    @Override
    public final AdRequester getRequester() {
        return this;
    }

    @Override
    public final boolean isPriority() {
        // Its key in AdPool's priority sort is false, against true for the interstitial source.
        return false;
    }

}
