/*
 * Stand-in for the commerce buy-channel SDK (attribution of the install to an ad channel): it keeps the channel the
 * app gives it, reports an organic user, asks the app once for its basic-info upload, and tells the registered
 * listeners once the channel is known.
 */
package com.cs.bd.buychannel;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cs.bd.buychannel.model.bean.BuyChannelBean;

import java.util.ArrayList;
import java.util.List;

public final class BuyChannelApi {

    private static BuySdkInitParams params;
    private static final List<BuyChannelListener> listeners = new ArrayList<>();

    private BuyChannelApi() {
    }

    public static void preInit(boolean isMainProcess, Context context) {
    }

    /**
     * The channel is known from here on: the app's protocol-19 upload and every registered listener run on the main
     * looper.
     */
    public static void init(Application application, BuySdkInitParams initParams) {
        params = initParams;
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(initParams.protocal19Handler::uploadProtocal19);
        synchronized (listeners) {
            for (BuyChannelListener listener : listeners) {
                handler.post(listener::onBuyChannelChanged);
            }
        }
    }

    /**
     * A listener registered after the channel is known hears of it at once (on the main looper).
     */
    public static void registerBuyChannelListener(Context context, BuyChannelListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
        if (params != null) {
            new Handler(Looper.getMainLooper()).post(listener::onBuyChannelChanged);
        }
    }

    /**
     * The channel given at init (or the old one the app carried over), empty before init; every user is organic here.
     */
    public static BuyChannelBean getBuyChannelBean(Context context) {
        String channel = "";
        if (params != null) {
            channel = params.oldBuyChannel != null && !params.oldBuyChannel.isEmpty() ? params.oldBuyChannel : params.channel;
        }
        return new BuyChannelBean(channel, BuyChannelBean.USER_TYPE_ORGANIC);
    }
}
