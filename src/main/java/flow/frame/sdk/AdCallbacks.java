/*
 * Defines the ad request callbacks and the per-platform loader contract, plus `AdLoadRequest`,
 * which runs one request. `start` asks `AdSdkApi` for the ad units of `adId` and keeps those whose
 * spec was both added and given a `Loadable`. It then tries them one at a time through a fresh
 * `Bridge` until one loads, the list runs out or the main-thread timeout fires. `settle` lets
 * exactly the first of these outcomes reach the `AdCallback`, while show, click, close and reward
 * events pass through as they come.
 */
package flow.frame.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cs.bd.ad.AdSdkApi;

import flow.frame.ad.AdSpec;
import flow.frame.config.AdConfig;
import flow.frame.util.AdLog;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 广告 SDK 的请求与回调类型
 */
public final class AdCallbacks {

    private AdCallbacks() {
    }

    /**
     * 一次广告请求的结果回调
     */
    public interface AdCallback {

        /**
         * The code is `ERROR_NO_UNIT`, `ERROR_TIMEOUT` or the code from the last failing
         * `Loadable`.
         */
        void onAdFail(int code);

        /**
         * 广告展示
         */
        void onAdShowed(Object ad);

        /**
         * `AdLoadRequest` only ever calls this with `success` set to true.
         */
        void onAdInfoReceived(boolean success, AdInfo info);

        void onAdClicked(Object ad);

        void onAdClosed(Object ad);

        void onVideoPlayFinish(Object ad);
    }

    /**
     * 加载到的广告对象及其广告单元
     */
    public static class AdInfo {

        private final Object ad;
        private final AdUnitConfig unit;

        public AdInfo(Object ad, AdUnitConfig unit) {
            this.ad = ad;
            this.unit = unit;
        }

        public Object getAdObject() {
            return ad;
        }

        public String getAdUnitId() {
            return unit.getAdUnitId();
        }

        @Override
        public String toString() {
            // For example, spec 3/2 with unit id "u1" prints as "3/2:u1:" followed by the ad
            // object.
            return unit.spec + ":" + unit.getAdUnitId() + ":" + ad;
        }
    }

    /**
     * 附加到广告请求中的参数
     */
    public interface AdRequestParams {
    }

    /**
     * 广告单元配置
     */
    public static class AdUnitConfig {

        /**
         * Used by `AdLoadRequest` as the key that picks this unit's `Loadable`.
         */
        public final AdSpec spec;
        private final String appId;
        private final String adUnitId;

        public AdUnitConfig(AdSpec spec, String appId, String adUnitId) {
            this.spec = spec;
            this.appId = appId;
            this.adUnitId = adUnitId;
        }

        public String getAppId() {
            return appId;
        }

        public String getAdUnitId() {
            return adUnitId;
        }
    }

    /**
     * 广告平台的加载与展示事件
     */
    public interface LoadListener {

        void onAdLoaded(Object ad);

        void onAdFailed(int code);

        void onAdOpened(Object ad);

        void onAdClicked(Object ad);

        void onAdClosed(Object ad);

        void onRewarded(Object ad);
    }

    /**
     * 某一广告规格的加载实现
     */
    public interface Loadable {

        /**
         * The listener passed in is a `Bridge`, which must end with either `onAdLoaded` or
         * `onAdFailed` so the request settles or moves on. A thrown exception is handled as a
         * failure.
         */
        void load(Context context, LoadListener listener, AdUnitConfig unit);

        boolean isLoaded();
    }

    /**
     * 一次广告请求：向广告 SDK 取得广告位的广告单元，依次交给注册的 {@link Loadable} 加载，
     * 直到有一个成功。每次 start 只给出一个结果，超时判定为失败
     */
    public static class AdLoadRequest {

        /**
         * 广告位没有可加载的单元
         */
        public static final int ERROR_NO_UNIT = -3;
        /**
         * Reported when neither a load nor exhaustion of the units settles the request within
         * `timeoutMs`.
         */
        public static final int ERROR_TIMEOUT = -4;

        /**
         * Thirty seconds, that is 30 000 ms.
         */
        private static final long DEFAULT_TIMEOUT_MS = 30 * 1000L;

        private final Context context;
        /**
         * Duplicates collapse through `AdSpec.equals`, so adding the same source/type twice has no
         * effect.
         */
        private final Set<AdSpec> specs = new HashSet<>();
        /**
         * One `Loadable` per spec; calling `setLoadable` again for an equal spec replaces it.
         */
        private final Map<AdSpec, Loadable> loadables = new HashMap<>();
        /**
         * Bound to the main looper, so the timeout always runs on the main thread.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());
        /**
         * Stays 0 unless `setAdId` is called before `start`.
         */
        private int adId;
        private long timeoutMs = DEFAULT_TIMEOUT_MS;
        private AdRequestParams requestParams;

        private AdCallback callback;
        private Iterator<AdUnitConfig> pending;
        private Bridge current;
        /**
         * Once true it is never cleared, so an instance settles at most once.
         */
        private boolean settled;

        /**
         * Fires only when nothing has settled yet, because `settle` removes it on any earlier
         * outcome.
         */
        private final Runnable timeout = new Runnable() {
            @Override
            public void run() {
                if (settle()) {
                    AdLog.info("AdLoadRequest", "timeout: adId = ", adId);
                    callback.onAdFail(ERROR_TIMEOUT);
                }
            }
        };

        public AdLoadRequest(Context context, AdConfig config) {
            this.context = context;
        }

        public AdLoadRequest addSpec(AdSpec spec) {
            specs.add(spec);
            return this;
        }

        public AdLoadRequest setLoadable(AdSpec spec, Loadable loadable) {
            loadables.put(spec, loadable);
            return this;
        }

        public AdLoadRequest setAdId(int adId) {
            this.adId = adId;
            return this;
        }

        public AdLoadRequest setAdSpecs(AdSpec[] adSpecs) {
            specs.clear();
            for (AdSpec spec : adSpecs) {
                specs.add(spec);
            }
            return this;
        }

        /**
         * Read by `start` when it posts the timeout, so changes after `start` have no effect.
         */
        public AdLoadRequest setTimeoutMs(long timeoutMs) {
            this.timeoutMs = timeoutMs;
            return this;
        }

        public AdLoadRequest setRequestParams(AdRequestParams requestParams) {
            this.requestParams = requestParams;
            return this;
        }

        /**
         * Example: units for 1/1 and 2/2 come back, both specs were added, but only 2/2 has a
         * `Loadable`, so only 2/2 is tried. Kept units preserve the SDK's order.
         */
        public void start(AdCallback callback) {
            this.callback = callback;
            List<AdUnitConfig> units = new LinkedList<>();
            for (AdSdkApi.AdUnit unit : AdSdkApi.getAdUnits(adId)) {
                AdSpec spec = new AdSpec(unit.source, unit.type);
                if (specs.contains(spec) && loadables.containsKey(spec)) {
                    units.add(new AdUnitConfig(spec, unit.appId, unit.unitId));
                }
            }
            AdLog.info("AdLoadRequest", "start: adId = ", adId, ", units = ", units.size());
            pending = units.iterator();
            // The timeout is posted before the first load, so a `Loadable` that never reports
            // still ends the request.
            handler.postDelayed(timeout, timeoutMs);
            // `ERROR_NO_UNIT` seeds the code, so when no unit survives filtering the callback
            // receives -3.
            loadNext(ERROR_NO_UNIT);
        }

        /**
         * Returns true only for the first caller, which then owns delivering the result.
         */
        private boolean settle() {
            if (settled) {
                return false;
            }
            settled = true;
            handler.removeCallbacks(timeout);
            return true;
        }

        /**
         * `lastCode` is the code reported once no units remain. If units fail with 5 and then 7,
         * the callback gets `onAdFail(7)`.
         */
        private void loadNext(int lastCode) {
            if (settled) {
                return;
            }
            if (!pending.hasNext()) {
                // Settling before the callback makes later events from any bridge, and the
                // timeout, do nothing.
                settle();
                callback.onAdFail(lastCode);
                return;
            }
            AdUnitConfig unit = pending.next();
            // `current` is assigned before `load`, so a listener call made synchronously inside
            // `load` already matches it.
            current = new Bridge(unit);
            try {
                loadables.get(unit.spec).load(context, current, unit);
            } catch (Throwable e) {
                AdLog.error(e);
                // A throwing `Loadable` is treated as a failed unit, and the request moves on to
                // the next one.
                current.onAdFailed(ERROR_NO_UNIT);
            }
        }

        /**
         * 将一个广告单元的事件转给请求回调
         */
        private final class Bridge implements LoadListener {

            private final AdUnitConfig unit;

            Bridge(AdUnitConfig unit) {
                this.unit = unit;
            }

            @Override
            public void onAdLoaded(Object ad) {
                // Loads reported by an earlier unit's bridge, or after a timeout, are dropped.
                if (current == this && settle()) {
                    callback.onAdInfoReceived(true, new AdInfo(ad, unit));
                }
            }

            @Override
            public void onAdFailed(int code) {
                // Only the active bridge advances the list. Once settled, `loadNext` returns at
                // once.
                if (current == this) {
                    loadNext(code);
                }
            }

            @Override
            public void onAdOpened(Object ad) {
                // This and the following forwards run unconditionally, even for stale bridges or
                // after settling.
                callback.onAdShowed(ad);
            }

            @Override
            public void onAdClicked(Object ad) {
                callback.onAdClicked(ad);
            }

            @Override
            public void onAdClosed(Object ad) {
                callback.onAdClosed(ad);
            }

            @Override
            public void onRewarded(Object ad) {
                // A reward from the platform is reported to the caller as a finished video.
                callback.onVideoPlayFinish(ad);
            }
        }
    }
}
