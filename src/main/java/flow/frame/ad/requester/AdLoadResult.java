/*
 * Holds the outcome of one successful load: the ad object, the provider that matched it, the SDK
 * info, when the load finished and how long it took. It also keeps a lazily created map of extras,
 * used as per-result flags such as the once-shown marker that the show methods set.
 */
package flow.frame.ad.requester;

import flow.frame.ad.base.AdProvider;
import flow.frame.sdk.AdCallbacks;
import flow.frame.util.ArrayUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告加载结果包装类
 *
 * <p>
 * {@link AdState#getLoadResult()} 方法在{@link LoadedState}返回内部保存的结果，其余状态返回null
 * </p>
 */
public final class AdLoadResult {
    public final AdRequester requester;
    public final Object adObject;
    public final AdProvider opt;
    public final long loadTime;
    public final long costMs;
    public final AdCallbacks.AdInfo info;

    public final AdLoadResult parent;
    private Map<String, Object> extras;

    public AdLoadResult(AdRequester requester, Object adObject, AdProvider opt, AdCallbacks.AdInfo info, long loadMs, long costTime) {
        this.requester = requester;
        this.adObject = adObject;
        this.opt = opt;
        this.info = info;
        // LoadingState passes wall-clock time from System.currentTimeMillis as loadMs and a
        // difference of elapsed realtime as costTime, so the two fields are on different clocks.
        this.loadTime = loadMs;
        costMs = costTime;
        parent = null;
    }

    /**
     * 存储对应的值，使用对象类型存储，取出时可使用{@link #getExtra(String)}进行取值
     * @param obj 存储值，类型不限
     */
    public final AdLoadResult putExtra(String key, Object obj){
        // The map is created only on the first put, so a result that never had an extra stored
        // keeps extras as null and getExtra hands that null map to ArrayUtils.getValue.
        if(extras == null) {
            extras = new HashMap<>();
        }
        extras.put(key, obj);
        return this;
    }

    public final Object getExtra(String key){
        return ArrayUtils.getValue(extras, key);
    }
}
