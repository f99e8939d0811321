/*
 * Extends AdRequester so that, after the superclass handles a load, the load result it then holds
 * is logged with its ad object and a refresh state of false; it also nests a lifecycle observer
 * class.
 */
package flow.frame.ad.requester;

import androidx.lifecycle.GenericLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import flow.frame.util.AdLog;

/**
 * 刷新请求器
 */
public final class RefreshRequester extends AdRequester {

    /**
     * Passes null or 0 for all five superclass arguments, so the instance carries no setup of its
     * own.
     */
    protected RefreshRequester() {
        super(null, null, null, 0, null);
    }

    @Override
    public final void dispatchLoaded(AdLoadResult loadResult) {
        super.dispatchLoaded(loadResult);

        AdLoadResult result = getLoadResult();

        // Logging is skipped when the superclass holds no result after dispatch.
        if (result != null) {
            AdLog.log(adTag, "setRefresh: 设置" + result.adObject + "刷新状态为:" + false);
        }
    }

    static class LifecycleWatcher implements GenericLifecycleObserver {

        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            if (event != Lifecycle.Event.ON_RESUME) {
                Lifecycle.Event onPause = Lifecycle.Event.ON_PAUSE;
            }
        }
    }
}
