/*
 * Interstitial requester adapted to the pool contract. Most behaviour is inherited; it adds an
 * expiry-aware isReady, reads a once-shown flag from the load result and reports itself as
 * priority.
 */
package com.cs.bd.luckydog.core.ad;

import android.app.Activity;
import android.content.Context;

import flow.frame.activity.ActivityLifecycleHost;
import flow.frame.ad.base.AdProvider;
import flow.frame.ad.requester.ActivityBoundListener;
import flow.frame.ad.requester.AdLoadResult;
import flow.frame.ad.requester.AdRequester;
import flow.frame.ad.requester.InterstitialAdRequester;
import flow.frame.config.AdConfig;

/**
 * 广告池的插屏广告源
 */
public final class InterstitialAdPoolSource extends InterstitialAdRequester implements AdPoolSource {

    public InterstitialAdPoolSource(String adTag, Context context, AdConfig config, int windowId, AdProvider... providers) {
        super(adTag, context, config, windowId, providers);
    }

    @Override
    public final boolean isReady() {
        // An enabled source that has not expired counts as ready. A result loaded at T and checked
        // at T + EXPIRE_DURATION + 1 is not ready. With no load result the time is -1, so the age
        // check is skipped and an enabled source counts as ready.
        if (isEnabled()) {
            final AdLoadResult loadResult = getLoadResult();
            final long loadTime = loadResult != null ? loadResult.loadTime : -1L;
            // 缓存已超时的广告不算就绪
            if (!(loadTime >= 0L && System.currentTimeMillis() - loadTime > InterstitialAdRequester.EXPIRE_DURATION)) {
                return true;
            }
        }
        return false;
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
            // Only a load result whose ad_label.once_show extra is Boolean.TRUE gives true; a
            // missing result or extra gives false.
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
        return true;
    }
}
