/*
 * Fixed external-SDK provider whose spec and required class name are passed to
 * `ExternalSdkProvider` unchanged.
 */
package flow.frame.ad.tt;

import flow.frame.ad.AdSpec;
import flow.frame.ad.base.ExternalSdkProvider;

/**
 * 穿山甲激励视频
 */
public final class TtRewardOutOpt extends ExternalSdkProvider {

    public TtRewardOutOpt() {
        super("TtRewardOutOpt", new AdSpec(69, 4), "com.bytedance.sdk.openadsdk.TTRewardVideoAd");
    }
}
