/*
 * Receives a slot's AbConfig; BannerManager and CommonSceneAd call it synchronously.
 */
package com.beldafen.advertisingsdk;

/**
 * 广告位配置加载回调
 */
public interface AdConfigListener {

    void onConfigLoaded(AbConfig config);
}
