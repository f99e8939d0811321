/*
 * Fixed external-SDK provider: it supplies a name, a spec and the class name that
 * `getRequiredClasses` must resolve when the provider is checked.
 */
package flow.frame.ad.tt;

import flow.frame.ad.AdSpec;
import flow.frame.ad.base.ExternalSdkProvider;

/**
 * 穿山甲模板插屏广告
 */
public final class TtTemplateInterstitialOutOpt extends ExternalSdkProvider {

    public TtTemplateInterstitialOutOpt() {
        super("TtTemplateInterstitialOutOpt", new AdSpec(69, 2), "com.bytedance.sdk.openadsdk.TTNativeExpressAd");
    }
}
