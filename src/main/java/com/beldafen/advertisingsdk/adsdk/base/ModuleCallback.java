/*
 * Implemented by each ad type. onAdLoaded and onAdFailed arrive on the main thread through
 * AdModule's handler and are skipped once the module is cancelled.
 */
package com.beldafen.advertisingsdk.adsdk.base;

import com.beldafen.advertisingsdk.adsdk.AdModule;
import com.beldafen.advertisingsdk.adsdk.bean.AdObject;

/**
 * AdModule回调：创建与更新时由AdManager调用，请求与结果由AdModule调用
 */
public interface ModuleCallback {

    void onModuleInit(AdModule module);

    void onModuleUpdate(AdModule module);

    /**
     * 向广告平台发起请求，结果交给module.onAdLoaded或module.notifyFail
     */
    void onRequest(AdModule module);

    void onAdLoaded(AdModule module, AdObject adObject, boolean fromCache);

    void onAdFailed(AdModule module, String code);
}
