/*
 * Supplies the provider arrays and window ids that AdPool passes to its two sources.
 */
package com.cs.bd.luckydog.core.ad;

import com.cs.bd.luckydog.core.LuckyDogSdk;
import com.cs.bd.luckydog.core.ad.applovin.ApplovinInterstitialOpt;
import com.cs.bd.luckydog.core.ad.applovin.ApplovinRewardOpt;

import flow.frame.ad.admob.AdmobInterstitialProvider;
import flow.frame.ad.base.AdProvider;
import flow.frame.ad.gdt.GdtInterstitialOutOpt;
import flow.frame.ad.gdt.GdtRewardOutOpt;
import flow.frame.ad.tt.TtRewardOutOpt;
import flow.frame.ad.tt.TtTemplateInterstitialOutOpt;

/**
 * Provider lists for the pool: one feeds the reward source and one the interstitial source, each
 * in array order.
 */
public class AdSources {
    /**
     * Each array is created once when the class loads, so its provider instances are shared by any
     * requester that receives the array.
     */
    final public static AdProvider[] sRewardProviders = new AdProvider[] {
        new AdmobRewardOutSource(),
        new ApplovinRewardOpt(),
        new TtRewardOutOpt(),
        new GdtRewardOutOpt(),
        new MopubRewardOpt(),
    };
    final public static AdProvider[] sInterstitialProviders = new AdProvider[] {
        new AdmobInterstitialProvider(),
        new ApplovinInterstitialOpt(),
        new TtTemplateInterstitialOutOpt(),
        new GdtInterstitialOutOpt(),
        new MoPubInterstitialOptSource(),
    };

    /**
     * The window id depends on config.mTestServer: a test-server config gets the first value,
     * otherwise the second. The interstitial id below follows the same rule.
     */
    static int getRewardWindowId() {
        return LuckyDogSdk.getInstance().config.mTestServer ? 669 : 8231;
    }

    static int getInterstitialWindowId() {
        return LuckyDogSdk.getInstance().config.mTestServer ? 668 : 8230;
    }
}
