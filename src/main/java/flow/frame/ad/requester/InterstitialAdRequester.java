/*
 * Interstitial slot requester: it shows a loaded ad through the result's TimedActivityAdProvider
 * and uploads a show count when the SDK reports the ad shown. When finishOnClose is set, it also
 * turns a close into a play-finish event.
 */
package flow.frame.ad.requester;

import android.app.Activity;
import android.content.Context;

import flow.frame.ad.base.AdProvider;
import flow.frame.ad.base.TimedActivityAdProvider;
import flow.frame.config.AdConfig;
import flow.frame.util.AdLog;

import java.util.concurrent.TimeUnit;

public class InterstitialAdRequester extends AdRequester {

    /**
     * One hour in milliseconds, that is 3,600,000.
     */
    protected static final long EXPIRE_DURATION = TimeUnit.HOURS.toMillis(1L);

    public InterstitialAdRequester(String tag, Context context, AdConfig config, int adId, AdProvider... opts) {
        super(tag, context, config, adId, opts);
    }

    @Override
    public final void onAdShowed(Object ad) {
        super.onAdShowed(ad);
        uploadShow();
    }

    @Override
    public final void dispatchFail(int code) {
        super.dispatchFail(code);
    }

    /**
     * 广告被关闭时是否同时分发{@link #onVideoPlayFinish(Object)}
     */
    public boolean finishOnClose;

    /**
     * 尝试展示广告
     *
     * @param activity 展示到的activity
     * @return 是否为首次展示本次加载的插屏广告
     */
    public final boolean show(Activity activity) {
        AdLoadResult result = getLoadResult();
        final boolean notShown;
        if (result != null) {
            // Returns true only on the first show of this result, because the flag is read before
            // it is set: a second call sees TRUE and returns false. With no result, nothing is
            // shown and false is returned.
            final Object beforeShow = result.getExtra("ad_label.once_show");
            AdLog.info(adTag, "show: 调用插屏展示, onceShow = ", beforeShow);
            // The cast needs the matched provider to be a TimedActivityAdProvider; any other
            // provider type throws ClassCastException here.
            TimedActivityAdProvider opt = (TimedActivityAdProvider) result.opt;
            opt.show(this, activity, result.adObject);
            result.putExtra("ad_label.once_show", Boolean.TRUE);
            notShown = beforeShow == null;
        } else {
            notShown = false;
        }
        return notShown;
    }

    @Override
    public final void onAdClosed(Object ad) {
        // Play-finish is dispatched before the close, so a PlayFinishListener already reads
        // finished when onAdClosed reaches the listeners.
        if(finishOnClose) {
            onVideoPlayFinish(ad);
        }
        super.onAdClosed(ad);
    }
}
