/*
 * Keeps one shared registry of ad modules keyed by vid and drives each module's request lifecycle.
 * loadModule creates or reuses a module and reports which through the callback; startRequest then
 * either serves an ad peeked from the module's loader cache or resets the module and puts it into
 * state 1. getAd polls and getAdInfo peeks the manager's own callback loader cache, and
 * destroyModule removes the module, cancels its work and clears cache for its vid. The module
 * store and callback loader are created once in the private constructor and shared by every module
 * created here.
 */
package com.beldafen.advertisingsdk.adsdk;

import com.beldafen.advertisingsdk.adsdk.base.AdCallbackListener;
import com.beldafen.advertisingsdk.adsdk.base.AdFiller;
import com.beldafen.advertisingsdk.adsdk.base.ModuleCallback;
import com.beldafen.advertisingsdk.adsdk.module.ModuleLoader;
import com.beldafen.advertisingsdk.adsdk.module.ModuleStore;
import com.beldafen.advertisingsdk.adsdk.cache.CacheEntry;
import com.beldafen.advertisingsdk.adsdk.bean.AdObject;
import com.beldafen.advertisingsdk.buildinfo.BuildConfig;

/**
 * 广告管理器
 * 管理AdModule实例
 */
public final class AdManager {
    /**
     * Tracing is on for any build whose build config is not marked as a release.
     */
    public static final boolean DEBUG = !BuildConfig.RELEASE;

    private static AdManager instance;

    private ModuleStore moduleStore;
    private AdCallbackListener callbackLoader;

    /**
     * Lazily creates the single instance; synchronized so two first callers cannot each build
     * their own store and loader.
     */
    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    private AdManager() {
        moduleStore = new ModuleStore();
        callbackLoader = new ModuleLoader();
    }

    /**
     * 加载AdModule，已存在时更新
     *
     * @param position 模块位置
     * @param vid      该模块的VID
     * @param callback 回调
     */
    public synchronized AdModule loadModule(int position, int vid, final ModuleCallback callback) {
        // A vid already registered is not rebuilt: the existing module is returned, onModuleUpdate
        // fires instead of onModuleInit, and the new position is not applied to it.
        AdModule module = getModule(vid);
        if (module != null) {
            if (DEBUG) {
                String.format("[position:%d] updateModule--[%s]", position, module.toString());
            }
            callback.onModuleUpdate(module);
            return module;
        }

        // Each new module is given the callback loader created in the constructor, the same one
        // getAd, clearAdCache and releaseAd use.
        AdModule newModule = new AdModule(position, vid, callbackLoader);
        // The module is stored before onModuleInit runs, so a callback that calls getModule(vid)
        // already finds it.
        moduleStore.modules.put(vid, newModule);
        callback.onModuleInit(newModule);
        if (DEBUG) {
            String.format("[position:%d] initModule--[%s]", position, newModule.toString());
        }

        return newModule;
    }

    // 发起广告请求
    public void startRequest(int vid) {
        // An unknown vid ends here with no request and no failure callback.
        final AdModule module = getModule(vid);
        if (module == null) {
            new StringBuilder("\u6a21\u5757:[").append(vid).append("]\u4e3a\u7a7a\uff0c\u4e0d\u8bf7\u6c42\u5e7f\u544a\uff01");
            return;
        }

        // 先重置销毁标记
        module.destroyed = false;

        // 正在请求中时，不能同时进行二次请求
        final boolean requesting = module.state == 1;
        // A second start while state is 1 does not queue another request; it sets the state to 0
        // and returns.
        if (requesting) {
            if (AdModule.DEBUG) {
                String.format("[vid:%d] \u6b63\u5728\u8bf7\u6c42", module.params.vid);
            }
            module.setState(0);
            return;
        }

        // A checker that refuses fails the module with code "17"; with no checker set, this step
        // never blocks.
        if (module.requestChecker != null && !module.requestChecker.isAllowed()) {
            module.notifyFail("17");
            if (AdModule.DEBUG) {
                String.format("[vid:%d] startRequest fail--[msg:%s]", module.params.vid, module.requestChecker.getReason());
            }
            return;
        }

        // Peeking leaves the cached entry in place, so the same ad stays available after it is
        // delivered here.
        CacheEntry cacheEntry = module.adLoader.peekCache(module.params.vid);
        if (cacheEntry != null) {
            if (AdModule.DEBUG) {
                String.format("[vid:%d] \u5b58\u5728\u7f13\u5b58--[%s]", module.params.vid, cacheEntry.toString());
            }
            module.onAdLoaded(cacheEntry.adObject, true);
        } else {
            // 没有缓存，则清除该AdModule请求记录，并发起广告请求
            module.requestCount = 0;
            module.clearRequestRecord();
            module.setState(1);
        }
    }

    // 获取AdObject
    public AdObject getAd(int vid) {
        // Polling takes the entry from the shared loader, unlike the peek in getAdInfo; null when
        // nothing is cached for the vid.
        CacheEntry cacheEntry = callbackLoader.pollCache(vid);
        return cacheEntry != null ? cacheEntry.adObject : null;
    }

    /**
     * The filler runs, then its finish hook, and only then is the ad's sync state updated; the
     * result is true whenever no exception is thrown.
     */
    public static boolean fillAd(AdObject src, AdFiller filler, int position, int vid) {
        filler.fill(src, position, vid);
        filler.onFillFinished();

        // 更新AdObject同步相关参数
        src.updateSyncState();

        return true;
    }

    public AdModule getModule(int vid) {
        return moduleStore.getModule(vid);
    }

    public void clearAdCache(int vid) {
        callbackLoader.clearCache(vid);
    }

    public void releaseAd(int vid) {
        callbackLoader.releaseCache(vid);
    }

    public void destroyModule(int vid) {
        // Removing from the store first means a later loadModule for the same vid builds a fresh
        // module.
        AdModule module = moduleStore.modules.remove(vid);
        if (module != null) {
            // 移除该vid的缓存
            module.adLoader.clearCache(module.params.vid);

            // 清除AdModule中handler的消息
            module.handler.removeCallbacksAndMessages(null);

            module.cancelRequest();
            module.requestRecords.clear();
        }

        // The shared loader's cache for the vid is cleared even when no module was registered.
        callbackLoader.clearCache(vid);

        if (DEBUG) {
            String.format("[position:%d] destroyModule", vid);
        }
    }

    public AdObject getAdInfo(int vid) {
        CacheEntry cacheEntry = callbackLoader.peekCache(vid);
        return cacheEntry != null ? cacheEntry.adObject : null;
    }
}
