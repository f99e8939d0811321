/*
 * Singleton that loads one Vungle banner at a time and keeps its view until the caller adds it to
 * a container. loadBanner stores the callback and, on success, detaches the previous view before
 * reporting. refreshBanner repeats the load with the last callback. The chosen visibility is
 * remembered and applied both to the current view and to any later view when it is added.
 */
package com.beldafen.advertisingsdk.banner;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.beldafen.advertisingsdk.AdCallback;
import com.beldafen.advertisingsdk.AdConfigListener;
import com.beldafen.advertisingsdk.AdSdk;
import com.beldafen.advertisingsdk.abtest.ABTestManager;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

/**
 * Banner广告
 * 通过Vungle加载，由调用方添加到游戏界面并定时刷新
 */
public final class BannerManager {

    private static final String PLACEMENT_ID = "BANNER";

    private static BannerManager instance;

    private View bannerView;
    private AdCallback callback;
    private int visibility = View.VISIBLE;

    public static synchronized BannerManager getInstance() {
        if (instance == null) {
            instance = new BannerManager();
        }
        return instance;
    }

    /**
     * 配置已就绪，立即回调
     */
    public void setConfigListener(AdConfigListener listener) {
        // Calls back synchronously, before returning, with refresh 45, start level 3 and ad
        // interval 0 from the built-in values.
        listener.onConfigLoaded(ABTestManager.getInstance(AdSdk.context).getConfig("banner"));
    }

    public void loadBanner(AdCallback callback) {
        // Replaced on every call, so an earlier load still in flight reports to the newest
        // callback.
        this.callback = callback;
        Vungle.loadAd(PLACEMENT_ID, new LoadAdCallback() {
            @Override
            public void onAdLoad(String placementId) {
                View view = Vungle.getBanner(AdSdk.context, placementId);
                // A null view counts as a failure, and the old banner stays in place.
                if (view == null) {
                    BannerManager.this.callback.onAdFailed();
                    return;
                }
                // 新的banner替换旧的banner
                ViewGroup parent = bannerView == null ? null : (ViewGroup) bannerView.getParent();
                if (parent != null) {
                    // The old view is detached, but the new one is not attached here; the caller
                    // must call addBannerView.
                    parent.removeView(bannerView);
                }
                bannerView = view;
                BannerManager.this.callback.onAdLoaded();
            }

            @Override
            public void onError(String placementId, VungleException exception) {
                BannerManager.this.callback.onAdFailed();
            }
        });
    }

    public void addBannerView(ViewGroup container, FrameLayout.LayoutParams params) {
        // Does nothing without a loaded view or when the view is already in this container; the
        // view must not belong to another container, because addView throws IllegalStateException
        // for a child that already has a parent.
        if (bannerView == null || bannerView.getParent() == container) {
            return;
        }
        bannerView.setVisibility(visibility);
        container.addView(bannerView, params);
    }

    public void refreshBanner() {
        // Does nothing until loadBanner has been called once.
        if (callback != null) {
            loadBanner(callback);
        }
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
        // The value is stored even when there is no view, so the next addBannerView applies it.
        if (bannerView != null) {
            bannerView.setVisibility(visibility);
        }
    }
}
