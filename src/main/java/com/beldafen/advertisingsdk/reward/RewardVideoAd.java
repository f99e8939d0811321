/*
 * Singleton rewarded video built on AdModule. The constructor registers a module for the reward
 * vid with AdManager, then initialises Vungle. loadAd asks AdManager to request, onRequest
 * forwards the request to Vungle, and Vungle's answers return through the onVungle methods, which
 * hand results to the module so they reach the listener on the main thread. loadAdCallback and
 * playAdCallback are public fields set from outside; requests and playback depend on them being
 * set.
 */
package com.beldafen.advertisingsdk.reward;

import android.app.Activity;
import android.content.Context;

import com.beldafen.advertisingsdk.abtest.ABTestManager;
import com.beldafen.advertisingsdk.adsdk.AdManager;
import com.beldafen.advertisingsdk.adsdk.AdModule;
import com.beldafen.advertisingsdk.adsdk.base.ModuleCallback;
import com.beldafen.advertisingsdk.adsdk.bean.AdInfo;
import com.beldafen.advertisingsdk.adsdk.bean.AdObject;
import com.beldafen.advertisingsdk.loader.RewardVideoInitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;

/**
 * 激励视频
 * 通过Vungle加载与播放，加载好的广告以reward_virtual_id缓存在AdManager中
 */
public final class RewardVideoAd implements ModuleCallback {

    private static final String VUNGLE_APP_ID = "advertisingsdk";
    private static final String PLACEMENT_ID = "REWARD_VIDEO";
    private static final int POSITION = 1;

    private static RewardVideoAd instance;

    /**
     * 激励视频回调
     */
    public interface RewardListener {
        void onRewardLoaded();

        void onRewardFailed();

        void onRewardShown();

        void onRewarded();

        void onRewardClosed();

        void onRewardShowFailed();
    }

    /**
     * Vungle初始化成功后由RewardVideoInitCallback填入owner的回调
     */
    public static final class Loader {
        public final RewardVideoAd owner;

        Loader(RewardVideoAd owner) {
            this.owner = owner;
        }
    }

    public LoadAdCallback loadAdCallback;
    public PlayAdCallback playAdCallback;
    public RewardListener adListener;

    private final int vid;

    private RewardVideoAd(Context context) {
        // Parses reward_virtual_id, 8437 in the built-in values; a missing key would make parseInt
        // throw NumberFormatException.
        vid = Integer.parseInt(ABTestManager.getInstance(context).getValue("reward_virtual_id"));
        // The module is registered before Vungle.init; the onVungle methods ignore results
        // whenever getModule finds no module for the vid.
        AdManager.getInstance().loadModule(POSITION, vid, this);
        Vungle.init(VUNGLE_APP_ID, context, new RewardVideoInitCallback(new Loader(this)));
    }

    public static void init(Activity activity) {
        // Only the first call constructs the singleton; getInstance returns null until then.
        if (instance == null) {
            instance = new RewardVideoAd(activity.getApplicationContext());
        }
    }

    public static RewardVideoAd getInstance() {
        return instance;
    }

    public void setRewardListener(RewardListener listener) {
        adListener = listener;
    }

    public void loadAd() {
        AdManager.getInstance().startRequest(vid);
    }

    public boolean isAdLoaded() {
        return AdManager.getInstance().getAdInfo(vid) != null;
    }

    public boolean isAdReady() {
        AdObject adObject = AdManager.getInstance().getAdInfo(vid);
        // Stricter than isAdLoaded: Vungle must also be able to play the cached ad under its own
        // placement id.
        return adObject != null && Vungle.canPlayAd(adObject.adInfo.placementId);
    }

    /**
     * 播放缓存的广告，没有可播放的广告时返回false
     */
    public boolean showAd() {
        AdObject adObject = AdManager.getInstance().getAdInfo(vid);
        // Needs both a cached ad and a play callback; the ad stays cached during playback and is
        // released through AdManager in onVungleAdClosed.
        if (adObject == null || playAdCallback == null) {
            return false;
        }
        Vungle.playAd(adObject.adInfo.placementId, playAdCallback);
        return true;
    }

    /**
     * 取消进行中的请求，其结果不再回调
     */
    public void cancel() {
        AdModule module = AdManager.getInstance().getModule(vid);
        if (module != null) {
            // Marks the module destroyed so queued and later results are dropped, but a Vungle
            // load already in flight still caches its ad through onVungleAdLoaded.
            module.cancelRequest();
        }
    }

    /**
     * 恢复被cancel取消的请求
     */
    public void resume() {
        AdModule module = AdManager.getInstance().getModule(vid);
        // Only a cancelled module triggers a new loadAd; other modules are left alone.
        if (module != null && module.destroyed) {
            loadAd();
        }
    }

    @Override
    public void onModuleInit(AdModule module) {
        // Attaches this object as the module's callback, which setState and the posted results
        // need; onModuleUpdate does the same for an updated module.
        module.callback = this;
    }

    @Override
    public void onModuleUpdate(AdModule module) {
        module.callback = this;
    }

    @Override
    public void onRequest(AdModule module) {
        // Before loadAdCallback is set, a request fails at once with code "init", which reaches
        // onAdFailed on the main thread.
        if (loadAdCallback == null) {
            module.notifyFail("init");
            return;
        }
        // Always loads the fixed REWARD_VIDEO placement, and Vungle reports to loadAdCallback.
        Vungle.loadAd(PLACEMENT_ID, loadAdCallback);
    }

    @Override
    public void onAdLoaded(AdModule module, AdObject adObject, boolean fromCache) {
        // Listener calls are skipped while no RewardListener is set, so events that come before
        // setRewardListener are lost.
        if (adListener != null) {
            adListener.onRewardLoaded();
        }
    }

    @Override
    public void onAdFailed(AdModule module, String code) {
        if (adListener != null) {
            adListener.onRewardFailed();
        }
    }

    public void onVungleAdLoaded(String placementId, AdInfo adInfo) {
        AdModule module = AdManager.getInstance().getModule(vid);
        if (module != null) {
            // Wraps the platform info as a fresh load, which caches it under the vid and resets
            // the module's request state.
            module.onAdLoaded(new AdObject(adInfo), false);
        }
    }

    public void onVungleAdLoadFailed() {
        AdModule module = AdManager.getInstance().getModule(vid);
        if (module != null) {
            // Reported with code "load"; the module drops it if it has been cancelled.
            module.notifyFail("load");
        }
    }

    public void onVungleAdShown(String placementId) {
        if (adListener != null) {
            adListener.onRewardShown();
        }
    }

    public void onVungleRewarded() {
        if (adListener != null) {
            adListener.onRewarded();
        }
    }

    /**
     * 点击不需要回调
     */
    public void onVungleAdClicked(String placementId) {
    }

    /**
     * 播放结束后释放缓存，使下一次loadAd重新请求
     */
    public void onVungleAdClosed(String placementId) {
        // The release runs before onRewardClosed, so a loadAd called from inside that listener
        // starts after it.
        AdManager.getInstance().releaseAd(vid);
        if (adListener != null) {
            adListener.onRewardClosed();
        }
    }
}
