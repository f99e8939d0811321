/*
 * Final state for a requester with no usable provider: entering it sends onDestroy to all
 * listeners and then clears them, and every later load reports failure code -1 without requesting.
 */
package flow.frame.ad.requester;

public class DestroyedState extends AdState {

    public DestroyedState() {
        super();
    }

    @Override
    public final void onStart(Object extra) {
        super.onStart(extra);
        AdRequester requester = this.requester;
        requester.listeners.onDestroy(requester);
        //将自身已保存的所有外部广告回调进行清除
        requester.clear();
    }

    @Override
    final boolean prepare() {
        requester.dispatchFail(-1);
        return super.prepare();
    }

    @Override
    final String getTag() {
        return "DESTROYED";
    }
}
