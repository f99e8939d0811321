/*
 * Admob reward provider that, the first time its session is requested, asks the session to watch
 * for AudienceNetworkActivity closing in the application context.
 */
package com.cs.bd.luckydog.core.ad;

import com.facebook.ads.AudienceNetworkActivity;

import flow.frame.FrameContext;
import flow.frame.ad.admob.AdmobRewardProvider;
import flow.frame.ad.admob.AdmobRewardSession;
import flow.frame.util.AppContextHelper;

public final class AdmobRewardOutSource extends AdmobRewardProvider {
    private boolean mCloseWatchTried;

    @Override
    public final AdmobRewardSession getSession() {
        final AdmobRewardSession session = super.getSession();
        if (!mCloseWatchTried) {
            try {
                session.watchActivityClose("AdmobRewardOutOpt",
                        AppContextHelper.getAppContext(FrameContext.getInstance().context),
                        AudienceNetworkActivity.class);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // Set even when the watch call threw, so the attempt is made once per provider
            // instance; any Throwable is printed and ignored.
            mCloseWatchTried = true;
        }
        return session;
    }
}
