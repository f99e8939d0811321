/*
 * Resting state before a load and after a reset or failure: prepare moves to LoadingState only
 * when NetworkUtils reports a network; otherwise it logs and returns false without notifying
 * listeners.
 */
package flow.frame.ad.requester;

import flow.frame.util.AdLog;
import flow.frame.util.NetworkUtils;

public class IdleState extends AdState {

    public IdleState() {
        super();
    }

    @Override
    final boolean prepare() {
        super.prepare();
        if (NetworkUtils.isAvailable(requester.context)) {
            moveTo(LoadingState.class);
            return true;
        }
        AdLog.info(logTag, "prepare: 当前网络状态不良，放弃加载");
        return false;
    }

    @Override
    final String getTag() {
        return "IDLE";
    }
}
