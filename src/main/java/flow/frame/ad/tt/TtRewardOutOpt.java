package flow.frame.ad.tt;

import flow.frame.ad.AdSpec;
import flow.frame.ad.base.AdProvider;

/**
 * 穿山甲激励视频。应用未集成该 SDK：找不到其类时 {@link #checkClasses} 抛出异常，请求器移除此供应商
 */
public final class TtRewardOutOpt extends AdProvider {

    private static final String SDK_CLASS = "com.bytedance.sdk.openadsdk.TTRewardVideoAd";

    public TtRewardOutOpt() {
        super("TtRewardOutOpt", new AdSpec(69, 4));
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
