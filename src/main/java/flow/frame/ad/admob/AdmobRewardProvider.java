/*
 * Loads and shows AdMob rewarded video through the SDK's RewardedVideoAd instance obtained per
 * context. One lazily created AdmobRewardSession is shared by every load of this provider.
 * onPrepare and each load set it as the SDK listener, and bind swaps in the current load listener.
 * If the SDK reports a loaded ad right after loadAd, the load is reported successful at once.
 * canUse adjusts play-finish listeners for MoPub-mediated ads, isFresh asks the SDK whether the ad
 * is still loaded, and destroy also releases the SDK object.
 */
package flow.frame.ad.admob;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;

import flow.frame.ad.AdSpec;
import flow.frame.ad.base.ActivityAdProvider;
import flow.frame.ad.base.LoadFlag;
import flow.frame.ad.requester.AdLoadResult;
import flow.frame.ad.requester.AdRequester;
import flow.frame.ad.requester.CompositeListener;
import flow.frame.ad.requester.PlayFinishListener;
import flow.frame.ad.requester.RewardedAdRequester;
import flow.frame.sdk.AdCallbacks.AdLoadRequest;
import flow.frame.sdk.AdCallbacks.AdUnitConfig;
import flow.frame.sdk.AdCallbacks.LoadListener;
import flow.frame.util.ArrayUtils;
import flow.frame.util.AdLog;

public class AdmobRewardProvider extends ActivityAdProvider {

    private final static AdSpec TYPE = new AdSpec(8, 4);

    /**
     * getSession creates this on first use, without locking, and keeps it for the provider's
     * lifetime.
     */
    private AdmobRewardSession session;

    public AdmobRewardProvider() {
        super("AdmobRewardOutOpt", TYPE);
    }

    @Override
    public final boolean isInstance(Object ad) {
        return ad instanceof RewardedVideoAd;
    }

    @Override
    public final boolean canUse(AdRequester requester, Object o) {

        // Only RewardedVideoAd objects are inspected. Any exception while reading the adapter name
        // or walking the listeners is logged, and the base rule, true in AdProvider, still decides
        // the result.
        if (o instanceof RewardedVideoAd) {
            RewardedVideoAd ad = ((RewardedVideoAd) o);
            try {
                String mediationName = ad.getMediationAdapterClassName();
                AdLog.info(name, "canUse: Mediation Name:", mediationName);

                // 通过 mopub 聚合的广告：将所有 PlayFinishListener 标记为 finished
                if (mediationName != null && mediationName.startsWith("mopub")) {

                    final CompositeListener lis = requester.listeners;
                    for (int i = 0; i < lis.items.size(); i++) {
                        AdRequester.AdRequesterListener one = ArrayUtils.get(lis.items, i);
                        if (one instanceof PlayFinishListener) {
                            ((PlayFinishListener) one).finished = true;
                        }
                    }

                }
            } catch (Throwable e) {
                e.printStackTrace();
                AdLog.info(name, "canUse: 获取 Mediation Name 发生异常：", e);
            }
        }
        return super.canUse(requester, o);
    }

    /**
     * 彻底销毁此广告对象
     */
    @Override
    public final void destroy(AdRequester requester, Object ad) {
        // Base cleanup runs first, then the SDK object is released with the requester's context;
        // other objects get only the base cleanup.
        super.destroy(requester, ad);
        if (ad instanceof RewardedVideoAd) {
            ((RewardedVideoAd) ad).destroy(requester.getContext());
        }
    }

    @Override
    public final boolean isFresh(AdLoadResult result) {
        // Freshness is whatever the SDK reports now, with no time limit. The cast requires the
        // result to hold a RewardedVideoAd.
        return ((RewardedVideoAd) result.adObject).isLoaded();
    }

    @Override
    public final Class[] getRequiredClasses() {
        return new Class[]{MobileAds.class, RewardedVideoAd.class};
    }

    public AdmobRewardSession getSession() {
        if (session == null) {
            session = new AdmobRewardSession();
        }
        return session;
    }

    @Override
    public final void onPrepare(final AdRequester requester, AdLoadRequest request) {
        // The shared session becomes the SDK listener as soon as the request is prepared, before
        // any load runs.
        MobileAds.getRewardedVideoAdInstance(requester.getContext()).setRewardedVideoAdListener(getSession());
        final RewardedAdRequester rewardedRequester = ((RewardedAdRequester) requester);

        request.addSpec(TYPE);
        request.setLoadable(TYPE, new LoadFlag() {
            @Override
            public final void load(Context context, LoadListener listener, final AdUnitConfig conf) {
                // The instance is looked up with the load's context, while initialization uses the
                // requester's application context. Rebinding the shared session clears its loaded
                // and closed flags for this load.
                RewardedVideoAd ad = MobileAds.getRewardedVideoAdInstance(context);
                MobileAds.initialize(requester.getContext().getApplicationContext(), conf.getAppId());
                AdmobRewardSession session = getSession();
                ad.setRewardedVideoAdListener(session);
                session.bind(ad, listener);
                ad.loadAd(conf.getAdUnitId(), new AdRequest.Builder().build());

                // Example: the SDK already holds a cached ad, so isLoaded is true right after
                // loadAd. notifyLoaded reports success and loaded marks the LoadFlag done. A later
                // onRewardedVideoAdLoaded is then dropped by the session's loaded guard.
                if (ad.isLoaded()) {
                    AdLog.debug(rewardedRequester.adTag, "loadOutAd: 当前 Admob 平台已经存在缓存好的广告，直接判定加载成功");
                    session.notifyLoaded();
                    loaded = true;
                } else {
                    AdLog.debug(rewardedRequester.adTag, "loadOutAd: 通过 admob.loadAd 获取广告");
                }
            }
        });
    }

    /**
     * Shows the ad held in the requester's load result, not the ad argument.
     */
    @Override
    public final void show(AdRequester requester, Activity activity, Object ad) {
        ((RewardedVideoAd) requester.getLoadResult().adObject).show();
    }
}
