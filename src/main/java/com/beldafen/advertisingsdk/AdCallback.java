/*
 * Reports the outcome of one ad load; onAdClosed is optional and does nothing by default.
 */
package com.beldafen.advertisingsdk;

/**
 * 广告加载与关闭回调
 */
public interface AdCallback {

    void onAdLoaded();

    void onAdFailed();

    default void onAdClosed() {
    }
}
