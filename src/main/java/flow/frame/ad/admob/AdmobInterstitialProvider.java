/*
 * Registers an AdMob interstitial loader for its spec and shows the loaded ad. onPrepare adds the
 * spec to the request and attaches a LoadFlag. When that load runs, it initializes MobileAds,
 * creates a new AdmobInterstitialSession and InterstitialAd, routes the SDK callbacks through the
 * session to the load listener, and then starts the request. canUse only logs the mediation
 * adapter name before deferring to the base rule. Freshness comes from TimedActivityAdProvider,
 * which treats a result as usable for under an hour after loading.
 */
package flow.frame.ad.admob;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import flow.frame.ad.AdSpec;
import flow.frame.ad.base.LoadFlag;
import flow.frame.ad.base.TimedActivityAdProvider;
import flow.frame.ad.requester.AdRequester;
import flow.frame.sdk.AdCallbacks.AdLoadRequest;
import flow.frame.sdk.AdCallbacks.AdUnitConfig;
import flow.frame.sdk.AdCallbacks.LoadListener;
import flow.frame.util.AdLog;

public final class AdmobInterstitialProvider extends TimedActivityAdProvider {

    /**
     * The same spec is passed to the constructor and used in onPrepare, so the loadable is keyed
     * to the spec the provider declares.
     */
    private final static AdSpec TYPE = new AdSpec(8, 2);

    public AdmobInterstitialProvider() {
        super("AdmobInterstitialOutOpt", TYPE);
    }

    @Override
    public final Class[] getRequiredClasses() {
        return new Class[]{InterstitialAd.class, AdActivity.class};
    }

    @Override
    public final void onPrepare(final AdRequester requester, AdLoadRequest request) {
        request.addSpec(TYPE);
        request.setLoadable(TYPE, new LoadFlag() {
            @Override
            public final void load(Context context, LoadListener listener, AdUnitConfig conf) {
                MobileAds.initialize(requester.getContext(), conf.getAppId());

                // Each load gets its own session and ad object, so an ad's callbacks reach only
                // the listener bound for that load.
                AdmobInterstitialSession session = new AdmobInterstitialSession(requester.adTag);

                InterstitialAd ad = new InterstitialAd(requester.getContext().getApplicationContext());
                ad.setAdUnitId(conf.getAdUnitId());
                ad.setAdListener(session.listener);
                // The SDK listener is set and the session bound before loadAd, so a callback
                // during the load already finds the load listener. The LoadFlag's loaded flag is
                // left false, and the outcome reaches the listener through the session.
                session.bind(ad, listener);
                ad.loadAd(new AdRequest.Builder().build());
                AdLog.debug(name, "loadOutAd: 通过 admob.loadAd 获取广告");
            }
        });
    }

    @Override
    public final boolean isInstance(Object ad) {
        return ad instanceof InterstitialAd;
    }

    @Override
    public final boolean canUse(AdRequester requester, Object o) {
        if (o instanceof InterstitialAd) {
            InterstitialAd ad = ((InterstitialAd) o);

            // A failure while reading the adapter name is logged and does not stop the check. The
            // result comes from the base rule, which is true in AdProvider.
            try {
                String mediationName = ad.getMediationAdapterClassName();
                AdLog.info(name, "canUse: Mediation Name:", mediationName);
            } catch (Throwable e) {
                e.printStackTrace();
                AdLog.info(name, "canUse: 获取 Mediation Name 发生异常：", e);
            }
        }
        return super.canUse(requester, o);
    }

    @Override
    public final void show(AdRequester requester, Activity activity, Object ad) {
        ((InterstitialAd) ad).show();
    }
}
