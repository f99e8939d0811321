/*
 * Listens for the connectivity-change broadcast. On each one it asks `NetworkUtils.isAvailable`
 * for the current state and passes the result to `onNetworkChanged`, a no-op hook that subclasses
 * override.
 */
package flow.frame.receiver;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import flow.frame.util.NetworkUtils;

/**
 * 网络连接变化监听
 */
public class NetworkReceiver extends BaseReceiver {

    public NetworkReceiver() {
        super(ConnectivityManager.CONNECTIVITY_ACTION);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The state is re-queried rather than read from the intent, so the hook always gets the
        // value at delivery time.
        onNetworkChanged(context, NetworkUtils.isAvailable(context));
    }

    public void onNetworkChanged(Context context, boolean networkConnected) {
    }
}
