/*
 * Adapts AdMob's AdListener callbacks to AdSession notifications. Each SDK event is logged under
 * the session tag and forwarded to the matching notify method, which passes it to the load
 * listener bound for the current load.
 */
package flow.frame.ad.admob;

import com.google.android.gms.ads.AdListener;

import flow.frame.ad.base.AdSession;
import flow.frame.util.AdLog;

public final class AdmobInterstitialSession extends AdSession {

    /**
     * The provider sets this on the InterstitialAd; as an inner class it calls the notify methods
     * of its own session.
     */
    final AdListenerAdapter listener = new AdListenerAdapter();

    public AdmobInterstitialSession(String tag) {
        super(tag);
    }

    final class AdListenerAdapter extends AdListener {

        @Override
        public final void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
            AdLog.info(tag, "onAdFailedToLoad: " + errorCode);
            notifyFailed(errorCode);
        }

        @Override
        public final void onAdLoaded() {
            super.onAdLoaded();
            AdLog.info(tag, "onAdLoaded: ");
            notifyLoaded();
        }

        @Override
        public final void onAdClosed() {
            super.onAdClosed();
            AdLog.info(tag, "onAdClosed: ");
            notifyClosed();
        }

        @Override
        public final void onAdLeftApplication() {
            super.onAdLeftApplication();
            AdLog.info(tag, "onAdLeftApplication: ");
            notifyLeftApp();
        }

        @Override
        public final void onAdOpened() {
            super.onAdOpened();
            AdLog.info(tag, "onAdOpened: ");
            notifyOpened();
        }

        /**
         * Both a click and leaving the app go to notifyLeftApp, which reports onAdClicked with no
         * once-only guard, so a tap that triggers both callbacks is reported twice.
         */
        @Override
        public final void onAdClicked() {
            super.onAdClicked();
            AdLog.info(tag, "onAdClicked: ");
            notifyLeftApp();
        }

        /**
         * Impressions are not forwarded to the listener; only the base method runs.
         */
        @Override
        public final void onAdImpression() {
            super.onAdImpression();
        }
    }
}
