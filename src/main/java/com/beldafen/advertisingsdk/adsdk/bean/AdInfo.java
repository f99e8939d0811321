/*
 * Holds the placement id that RewardVideoAd later passes to Vungle to check and play.
 */
package com.beldafen.advertisingsdk.adsdk.bean;

/**
 * 广告平台返回的广告信息
 */
public class AdInfo {

    public String placementId;
}
