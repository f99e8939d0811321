/*
 * AdCallbackListener backed by a ConcurrentHashMap keyed by vid, so each vid holds at most one
 * entry and a new putCache replaces the older ad.
 */
package com.beldafen.advertisingsdk.adsdk.module;

import com.beldafen.advertisingsdk.adsdk.base.AdCallbackListener;
import com.beldafen.advertisingsdk.adsdk.cache.CacheEntry;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 每个vid缓存一条广告
 */
public class ModuleLoader implements AdCallbackListener {

    private final Map<Integer, CacheEntry> cache = new ConcurrentHashMap<>();

    @Override
    public void putCache(int vid, CacheEntry entry) {
        // ConcurrentHashMap rejects null values, so a null entry throws NullPointerException.
        cache.put(vid, entry);
    }

    @Override
    public CacheEntry pollCache(int vid) {
        return cache.remove(vid);
    }

    @Override
    public CacheEntry peekCache(int vid) {
        return cache.get(vid);
    }

    @Override
    public void clearCache(int vid) {
        // clearCache and releaseCache both just remove the entry, like pollCache without returning
        // it.
        cache.remove(vid);
    }

    @Override
    public void releaseCache(int vid) {
        cache.remove(vid);
    }
}
