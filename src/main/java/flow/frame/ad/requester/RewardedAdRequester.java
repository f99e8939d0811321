/*
 * Rewarded-video slot requester: it shows the loaded ad through its ActivityAdProvider and uploads
 * a show count when the SDK reports the ad shown. It counts as ready only while it holds a result
 * that its provider still reports as fresh.
 */
package flow.frame.ad.requester;

import android.app.Activity;
import android.content.Context;

import flow.frame.ad.base.ActivityAdProvider;
import flow.frame.ad.base.AdProvider;
import flow.frame.config.AdConfig;
import flow.frame.util.AdLog;

/**
 * 可执行激励视频广告加载执行的广告位请求器
 *
 */
public class RewardedAdRequester extends AdRequester {
    public RewardedAdRequester(String tag, Context context, AdConfig config, int adId, AdProvider... opts) {
        super(tag, context, config, adId, opts);
    }

    @Override
    public final void onAdShowed(Object ad) {
        super.onAdShowed(ad);
        uploadShow();
    }

    /**
     * 尝试展示广告
     *
     * @param activity 展示到的activity
     * @return 是否为首次展示本次加载的广告
     */
    public final boolean show(Activity activity) {
        AdLoadResult result = getLoadResult();
        AdLog.info(adTag, "show(), loadAd = " + result);
        final boolean notShown;
        if (result != null) {
            // The once-shown flag is read before it is set, so only the first call for a result
            // returns true. Without a result, nothing is shown and false is returned.
            final Object beforeShow = result.getExtra("ad_label.once_show");
            AdLog.info(adTag, "show: 调用激励视频展示, onceShow = ", beforeShow);
            ActivityAdProvider opt = (ActivityAdProvider) result.opt;
            opt.show(this, activity, result.adObject);
            result.putExtra("ad_label.once_show", Boolean.TRUE);
            notShown = beforeShow == null;
        } else {
            notShown = false;
        }
        return notShown;
    }

    /**
     * 是否准备就绪？
     */
    public final boolean isReady() {
        AdLoadResult result = getLoadResult();
        // Being loaded is not enough: the provider's isFresh must also accept the result.
        return result != null && result.opt.isFresh(result);
    }
}
