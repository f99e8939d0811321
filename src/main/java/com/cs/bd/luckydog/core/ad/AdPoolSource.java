/*
 * Contract each pool entry meets, so AdPool can check readiness, reset, load, show and order
 * sources without knowing whether an entry wraps an interstitial or a rewarded requester. Both
 * shown implementations return themselves from getRequester.
 */
package com.cs.bd.luckydog.core.ad;

import android.app.Activity;

import flow.frame.activity.ActivityLifecycleHost;
import flow.frame.ad.requester.ActivityBoundListener;
import flow.frame.ad.requester.AdRequester;

/**
 * 广告池 请求器规范
 */
public interface AdPoolSource {
    /** 代理的请求器 */
    AdRequester getRequester();

    /** 广告是否就绪，能立即展示 */
    boolean isReady();

    boolean showAd(Activity activity);

    /** @return 该条广告曾经展示过 */
    boolean isOnceShown();

    boolean reset();

    boolean load();

    int getSourceId();

    String getName();

    /**
     * @return 开启配置时作为广告池排序的依据
     */
    boolean isPriority();

    ActivityBoundListener bindToLifecycle(ActivityLifecycleHost adHost);

    boolean isEnabled();
}
