/*
 * Puts a loaded ad into the slot given by position and vid, then signals completion.
 */
package com.beldafen.advertisingsdk.adsdk.base;

import com.beldafen.advertisingsdk.adsdk.bean.AdObject;

/**
 * 把广告填充到广告位
 */
public interface AdFiller {

    void fill(AdObject adObject, int position, int vid);

    void onFillFinished();
}
