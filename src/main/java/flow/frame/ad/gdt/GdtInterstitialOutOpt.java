/*
 * Fixed external-SDK provider: it supplies a name, a spec and the class name that
 * `getRequiredClasses` must resolve.
 */
package flow.frame.ad.gdt;

import flow.frame.ad.AdSpec;
import flow.frame.ad.base.ExternalSdkProvider;

/**
 * 广点通插屏广告
 */
public final class GdtInterstitialOutOpt extends ExternalSdkProvider {

    public GdtInterstitialOutOpt() {
        super("GdtInterstitialOutOpt", new AdSpec(64, 2), "com.qq.e.ads.interstitial2.UnifiedInterstitialAD");
    }
}
