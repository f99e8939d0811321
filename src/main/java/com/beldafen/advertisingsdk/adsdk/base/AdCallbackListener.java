/*
 * Per-vid ad cache that AdModule writes on each fresh load; pollCache hands an entry over and
 * removes it, while peekCache leaves it in place.
 */
package com.beldafen.advertisingsdk.adsdk.base;

import com.beldafen.advertisingsdk.adsdk.cache.CacheEntry;

/**
 * 按vid缓存加载好的广告
 */
public interface AdCallbackListener {

    void putCache(int vid, CacheEntry entry);

    /**
     * 取出并移除缓存
     */
    CacheEntry pollCache(int vid);

    /**
     * 查看缓存，不移除
     */
    CacheEntry peekCache(int vid);

    void clearCache(int vid);

    void releaseCache(int vid);
}
