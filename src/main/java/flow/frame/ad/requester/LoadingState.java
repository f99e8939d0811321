/*
 * Runs one request. On entry it builds an SDK load request, lets every provider configure it and
 * merges their ad specs. It then applies the requester's optional timeout and params, records a
 * start time and hands the request to the starter. The answer comes back through AdRequester: a
 * usable ad is wrapped in an AdLoadResult and the state moves to LoadedState, while a failure
 * returns it to IdleState and is reported to listeners.
 */
package flow.frame.ad.requester;

import android.os.SystemClock;

import flow.frame.ad.base.AdProvider;
import flow.frame.ad.AdSpec;
import flow.frame.sdk.AdCallbacks;
import flow.frame.sdk.AdSdkInitializer;
import flow.frame.util.AdLog;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class LoadingState extends AdState {
    /**
     * 加载开始时刻毫秒数
     */
    private long startTime;

    @Override
    public final void onStart(Object extra) {
        super.onStart(extra);
        AdLog.info(logTag, "onStart: 开始加载广告");
        AdSdkInitializer.checkInit();
        final AdRequester requester = this.requester;
        AdCallbacks.AdLoadRequest request = AdSdkInitializer.createLoadRequest(requester.context, requester.adConfig);
        // A HashSet merges the specs, so a type offered by several providers is requested once,
        // and the providers' order is not kept.
        final Set<AdSpec> specs = new HashSet<>();
        for (AdProvider opt : requester.opts) {
            opt.onPrepare(requester, request);
            Collections.addAll(specs, opt.getAdTypes());
        }
        request.setAdId(requester.adId);
        //使用toArray指定大小方式获取数组
        request.setAdSpecs(specs.toArray(new AdSpec[0]));
        if (requester.timeoutMs != null) {
            request.setTimeoutMs(requester.timeoutMs);
        }
        if(requester.requestParams != null){
            request.setRequestParams(requester.requestParams);
        }
        // Elapsed realtime is read just before starting, so costMs covers only the request and is
        // not affected by wall-clock changes.
        startTime = SystemClock.elapsedRealtime();
        AdLog.info(logTag, "onStart: 开始请求广告");
        requester.starter.start(request, requester);
    }

    @Override
    final void onAdInfoReceived(AdCallbacks.AdInfo item) {
        super.onAdInfoReceived(item);
        final Object adObj = item.getAdObject();
        final long costMs = (SystemClock.elapsedRealtime() - startTime);
        AdLog.info(logTag, "onAdInfoFinish: 加载到的广告对象=" + adObj);
        AdLog.info(logTag, "onAdInfoFinish: 加载耗时毫秒数：" + costMs);
        AdRequester.getAdHook();
        final AdRequester requester = this.requester;
        AdProvider provider = requester.findOpt(adObj);
        // -1 means no provider recognised the ad and -2 that the matching provider refused it; a
        // refused ad is destroyed first, so it is not left alive.
        if (provider == null) {
            AdLog.info(logTag, "onAdInfoFinish: 加载结束时无法找到可以匹配的 opt，判定为加载失败");
            onAdFail(-1);
            return;
        }
        if (!provider.canUse(requester, adObj)) {
            AdLog.debug(logTag, "onAdInfoFinish: 成功获取到匹配的 opt，但是无法使用本广告");
            provider.destroy(requester, adObj);
            onAdFail(-2);
            return;
        }
        AdLog.info(logTag, "onAdInfoFinish: 匹配 opt:"+provider.name+", 类路径："+ provider);
        AdLoadResult result = new AdLoadResult(requester, adObj, provider, item, System.currentTimeMillis(), costMs);
        AdLog.info(logTag, "onAdInfoFinish-> 加载到adObject" + adObj);
        moveTo(LoadedState.class, result);
    }

    @Override
    final void onAdFail(int code) {
        // The move to IdleState comes before the dispatch, so listeners are told of the failure
        // only after loading has ended.
        super.onAdFail(code);
        moveTo(IdleState.class);
        requester.dispatchFail(code);
    }

    @Override
    final String getTag() {
        return "LOADING";
    }
}
