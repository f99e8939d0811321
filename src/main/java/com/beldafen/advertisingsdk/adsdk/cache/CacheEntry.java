/*
 * Immutable wrapper that AdModule stores per vid through AdCallbackListener.putCache.
 */
package com.beldafen.advertisingsdk.adsdk.cache;

import com.beldafen.advertisingsdk.adsdk.bean.AdObject;

/**
 * 缓存中的广告
 */
public class CacheEntry {

    public final AdObject adObject;

    public CacheEntry(AdObject adObject) {
        this.adObject = adObject;
    }
}
