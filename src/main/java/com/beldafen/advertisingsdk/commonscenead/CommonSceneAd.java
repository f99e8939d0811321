/*
 * Interstitial for one named scene. The placement id is built from the name and type, and load and
 * showSceneAd pass it to Vungle. loading stops overlapping loads, and the callback field always
 * holds the latest caller, so load results and close events go to whoever called load last. Scene
 * config comes from ABTestManager under the plain name.
 */
package com.beldafen.advertisingsdk.commonscenead;

import android.app.Activity;
import android.content.Context;

import com.beldafen.advertisingsdk.AdCallback;
import com.beldafen.advertisingsdk.AdConfigListener;
import com.beldafen.advertisingsdk.abtest.ABTestManager;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

/**
 * 场景广告（插屏）
 * 由AdSdk.createSceneAd创建，通过Vungle加载与播放，配置来自ABTestManager
 */
public final class CommonSceneAd {

    private final Context context;
    private final String name;
    private final String placementId;

    private AdCallback callback;
    private boolean loading;

    public CommonSceneAd(Context context, String name, int type) {
        this.context = context;
        this.name = name;
        // E.g. name "level" with type 2 gives placement id "LEVEL_2"; a null name throws
        // NullPointerException.
        this.placementId = name.toUpperCase() + "_" + type;
    }

    /**
     * 配置已就绪，立即回调
     */
    public void setConfigListener(AdConfigListener listener) {
        // Keys are built from the name, so "SceneAd" yields start level 2 and "EnterAd" start
        // level 5 with ad interval 60; other names get all zeros.
        listener.onConfigLoaded(ABTestManager.getInstance(context).getConfig(name));
    }

    /**
     * 加载广告；正在加载时只更新回调，已加载时直接回调onAdLoaded
     */
    public void load(AdCallback callback, Activity activity) {
        this.callback = callback;
        if (loading) {
            return;
        }
        // An ad that Vungle can already play is reported as loaded right away, without a new
        // request.
        if (Vungle.canPlayAd(placementId)) {
            callback.onAdLoaded();
            return;
        }
        loading = true;
        Vungle.loadAd(placementId, new LoadAdCallback() {
            @Override
            public void onAdLoad(String id) {
                // Cleared before the callback, so the callback can call load again.
                loading = false;
                CommonSceneAd.this.callback.onAdLoaded();
            }

            @Override
            public void onError(String id, VungleException exception) {
                loading = false;
                CommonSceneAd.this.callback.onAdFailed();
            }
        });
    }

    /**
     * 展示已加载的广告，关闭时回调onAdClosed；没有可展示的广告时返回false
     */
    public boolean showSceneAd() {
        // Returns false without touching the callback when nothing is playable.
        if (!Vungle.canPlayAd(placementId)) {
            return false;
        }
        Vungle.playAd(placementId, new PlayAdCallback() {
            @Override
            public void onAdStart(String id) {
            }

            @Override
            public void onAdEnd(String id, boolean completed, boolean isCTAClicked) {
                // Both the end of playback and a playback error report onAdClosed to the callback
                // from the last load, so load must have been called first.
                callback.onAdClosed();
            }

            @Override
            public void onError(String id, VungleException exception) {
                callback.onAdClosed();
            }
        });
        return true;
    }
}
