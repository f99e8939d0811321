package flow.frame.ad.gdt;

import flow.frame.ad.AdSpec;
import flow.frame.ad.base.AdProvider;

/**
 * 广点通激励视频。应用未集成该 SDK：找不到其类时 {@link #checkClasses} 抛出异常，请求器移除此供应商
 */
public final class GdtRewardOutOpt extends AdProvider {

    private static final String SDK_CLASS = "com.qq.e.ads.rewardvideo.RewardVideoAD";

    public GdtRewardOutOpt() {
        super("GdtRewardOutOpt", new AdSpec(64, 4));
    }

    @Override
    protected Class[] getRequiredClasses() {
        try {
            return new Class[]{Class.forName(SDK_CLASS)};
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(SDK_CLASS);
        }
    }

    @Override
    public boolean isInstance(Object ad) {
        return false;
    }
}
