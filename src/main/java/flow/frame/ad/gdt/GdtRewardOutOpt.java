/*
 * Fixed external-SDK provider whose spec and required class name are passed to
 * `ExternalSdkProvider` unchanged.
 */
package flow.frame.ad.gdt;

import flow.frame.ad.AdSpec;
import flow.frame.ad.base.ExternalSdkProvider;

/**
 * 广点通激励视频
 */
public final class GdtRewardOutOpt extends ExternalSdkProvider {

    public GdtRewardOutOpt() {
        super("GdtRewardOutOpt", new AdSpec(64, 4), "com.qq.e.ads.rewardvideo.RewardVideoAD");
    }
}
