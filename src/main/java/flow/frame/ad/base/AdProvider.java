/*
 * Defines the base contract of an ad provider: a name, a non-empty set of specs, the runtime
 * classes it needs, and hooks called around preparing, checking, using and destroying ads. The
 * default hooks do nothing, canUse and isFresh default to true, and subclasses must supply only
 * isInstance and getRequiredClasses.
 */
package flow.frame.ad.base;

import flow.frame.ad.AdSpec;
import flow.frame.ad.requester.AdLoadResult;
import flow.frame.ad.requester.AdRequester;
import flow.frame.sdk.AdCallbacks.AdLoadRequest;
import flow.frame.util.AdLog;
import flow.frame.util.ArrayUtils;

/**
 * 最原始 最终的 广告供应商
 */
public abstract class AdProvider
{

    public static final String TAG = AdProvider.class.getSimpleName();

    public final String name;

    protected final AdSpec[] adTypes;

    public final AdSpec[] getAdTypes()
    {
        return adTypes;
    }

    public AdProvider(String name, AdSpec... adTypes)
    {
        this.name = name;
        this.adTypes = adTypes;
        // A provider must declare at least one spec; zero specs throw IllegalArgumentException
        // here.
        if (ArrayUtils.length(this.adTypes) <= 0) {
            throw new IllegalArgumentException("AdTypes 数量禁止为 0 ");
        }
    }

    /**
     * 检测类是否存在
     */
    public void checkClasses(AdRequester adRequester) throws Throwable
    {
        // Evaluating the class literals in getRequiredClasses is what fails when a class is
        // absent, and that error leaves through the throws clause; classes that are present are
        // only logged.
        final Class[] reqClasses = getRequiredClasses();
        final int len = ArrayUtils.length(reqClasses);
        for (int i = 0; i < len; i++) {
            AdLog.info(name, "tellClass: 类路径存在 ：", reqClasses[i]);
        }
    }

    /**
     * 所需要的类列表，用于判断是否存在
     */
    protected abstract Class[] getRequiredClasses();

    /**
     * 广告加载成功后回调
     */
    public void onResultReady(AdRequester adRequester, AdLoadResult result)
    {

    }

    /**
     * 在加载广告前回调
     */
    public void onPrepare(AdRequester requester, AdLoadRequest request)
    {

    }

    /**
     * 判断广告是否能够使用
     */
    public boolean canUse(AdRequester requester, Object ad)
    {
        return true;
    }

    /**
     * 广告是否还在很新鲜
     */
    public boolean isFresh(AdLoadResult result)
    {

        return true;
    }

    /**
     * 判断广告实例是否是当前供应商的
     */
    public abstract boolean isInstance(Object ad);

    /**
     * 销毁并清除广告实例，以及其他数据，本方法不负责判断，请先 use isInstance() 方法
     *
     * @see #isInstance(Object)
     */
    public void destroy(AdRequester requester, Object ad)
    {

    }

}
