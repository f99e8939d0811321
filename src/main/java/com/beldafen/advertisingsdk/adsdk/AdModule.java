/*
 * Holds the request state for one vid. setState(1) counts and timestamps a request and hands it to
 * the ModuleCallback, whose platform answer comes back through onAdLoaded or notifyFail. Results
 * are posted to the main thread and dropped once cancelRequest has set destroyed, while freshly
 * loaded ads still go into the AdCallbackListener cache. state 1 marks an outstanding request; a
 * failure or a fresh load resets it to 0.
 */
package com.beldafen.advertisingsdk.adsdk;

import android.os.Handler;
import android.os.Looper;

import com.beldafen.advertisingsdk.adsdk.base.AdCallbackListener;
import com.beldafen.advertisingsdk.adsdk.base.ModuleCallback;
import com.beldafen.advertisingsdk.adsdk.bean.AdObject;
import com.beldafen.advertisingsdk.adsdk.cache.CacheEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告模块
 * 一个vid对应一个AdModule，state为1时正在请求
 */
public class AdModule {
    public static final boolean DEBUG = AdManager.DEBUG;

    public static final class Params {
        public final int position;
        public final int vid;

        Params(int position, int vid) {
            this.position = position;
            this.vid = vid;
        }
    }

    /**
     * 请求前的检查，不允许时不请求
     */
    public interface RequestChecker {
        boolean isAllowed();

        String getReason();
    }

    public boolean destroyed;
    public int state;
    public final Params params;
    public RequestChecker requestChecker;
    public final AdCallbackListener adLoader;
    public int requestCount;
    /**
     * Bound to the main looper, so every callback delivery runs on the UI thread, whichever thread
     * reported the result.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * 每次请求的时间
     */
    public final List<Long> requestRecords = new ArrayList<>();
    /**
     * 由ModuleCallback在onModuleInit中设置
     */
    public ModuleCallback callback;

    public AdModule(int position, int vid, AdCallbackListener adLoader) {
        this.params = new Params(position, vid);
        this.adLoader = adLoader;
    }

    /**
     * 置为1时发起请求
     */
    public void setState(int state) {
        this.state = state;
        // Without a callback the state changes but nothing is counted or requested, e.g.
        // setState(1) before onModuleInit leaves requestCount at 0.
        if (state == 1 && callback != null) {
            requestCount++;
            requestRecords.add(System.currentTimeMillis());
            callback.onRequest(this);
        }
    }

    public void notifyFail(final String code) {
        // Cleared at once on the calling thread, while the listener runs later on the main thread.
        state = 0;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Checked when the posted task runs, so a cancelRequest in between suppresses the
                // failure callback.
                if (!destroyed && callback != null) {
                    callback.onAdFailed(AdModule.this, code);
                }
            }
        });
    }

    /**
     * 新加载的广告先放入缓存；取消请求后仍缓存，但不再回调
     */
    public void onAdLoaded(final AdObject adObject, final boolean fromCache) {
        // Only fresh loads are cached and end the request; a fromCache delivery leaves both the
        // cache and state unchanged.
        if (!fromCache) {
            adLoader.putCache(params.vid, new CacheEntry(adObject));
            state = 0;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && callback != null) {
                    callback.onAdLoaded(AdModule.this, adObject, fromCache);
                }
            }
        });
    }

    public void clearRequestRecord() {
        requestRecords.clear();
    }

    public void cancelRequest() {
        destroyed = true;
        state = 0;
        // Drops every queued result task, and destroyed blocks any posted later; this class never
        // resets destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public String toString() {
        return "AdModule{position=" + params.position + ", vid=" + params.vid + ", state=" + state + "}";
    }
}
