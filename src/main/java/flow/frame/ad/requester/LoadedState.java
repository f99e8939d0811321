/*
 * Holds the successful result. On entry it takes the AdLoadResult passed as extra, lets its
 * provider prepare the result and notifies listeners. onExit destroys the ad through that provider
 * and drops the reference.
 */
package flow.frame.ad.requester;

public class LoadedState extends AdState {

    private AdLoadResult result;

    public LoadedState() {
        super();
    }

    @Override
    public final void onStart(Object extra) {
        super.onStart(extra);
        // extra类型是AdLoadResult
        if (extra == null) {
            // A null extra throws at once instead of leaving the state without a result.
            throw new IllegalStateException();
        } else {
            result = (AdLoadResult) extra;
            result.opt.onResultReady(requester, result);
            requester.dispatchLoaded(result);
        }
    }

    @Override
    public final AdLoadResult getLoadResult() {
        return result;
    }

    /**
     * 重置为{@link IdleState}，退出时销毁当前加载结果
     */
    @Override
    final boolean reset() {
        moveTo(IdleState.class);
        return true;
    }

    @Override
    public final void onExit() {
        super.onExit();
        result.opt.destroy(requester, result.adObject);
        result = null;
    }

    @Override
    final String getTag() {
        return "LOADED";
    }
}
