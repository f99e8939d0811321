/*
 * Wraps an AdInfo; syncTime stays 0 until updateSyncState records the current wall-clock
 * milliseconds.
 */
package com.beldafen.advertisingsdk.adsdk.bean;

/**
 * 已加载的广告
 */
public class AdObject {

    public final AdInfo adInfo;

    /**
     * 最近一次同步（填充）的时间
     */
    public long syncTime;

    public AdObject(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    public void updateSyncState() {
        syncTime = System.currentTimeMillis();
    }
}
