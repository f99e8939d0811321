/*
 * Base for the requester's states. Each call from AdRequester lands on the current state, and the
 * defaults here log and refuse, so each subclass overrides only the transitions it allows. An ad
 * that arrives outside LoadingState is destroyed through whichever provider recognises it. A
 * failure that arrives outside LoadingState is only logged.
 */
package flow.frame.ad.requester;

import flow.frame.ad.base.AdProvider;
import flow.frame.sdk.AdCallbacks;
import flow.frame.util.AdLog;
import flow.frame.util.StateHolder;

/**
 * # 广告状态抽象类
 *
 * <p> 记录当前广告位广告请求执行的状态，用于分离加载逻辑控制和广告位管理
 * <ul>
 *     <li> {@link IdleState} 初始化状态，执行加载时进入 {@link LoadingState}</li>
 *     <li> {@link LoadingState} 正在加载过程 </li>
 *     <li> {@link LoadedState} 加载成功，重置时进入 {@link IdleState} </li>
 *     <li> {@link DestroyedState} 不存在可请求的 opt 时进入 </li>
 * </ul>
 * </p>
 */
public abstract class AdState extends StateHolder.BaseState {
    public String logTag;
    /**
     * Set, together with logTag, by the ConfigHolder in AdRequester's constructor; both hold
     * Java's default null before that.
     */
    AdRequester requester;

    @Override
    public void onStart(Object extra) {
        super.onStart(extra);
        AdLog.info(logTag, "onStart");
    }

    /**
     * The default refuses to load and returns false; IdleState overrides this to start loading.
     */
    boolean prepare() {
        AdLog.info(logTag, "prepare: ");
        return false;
    }

    boolean reset() {
        AdLog.info(logTag, "reset: ");
        return false;
    }

    void onAdInfoReceived(AdCallbacks.AdInfo item) {
        // An ad that arrives outside loading has no result to hold it, so it is destroyed through
        // findOpt. If no provider recognises it, the failure is only logged.
        if (!(this instanceof LoadingState)) {
            AdLog.warn(logTag, "onAdInfoFinish: 警告，广告在异常状态时返回:", item);
            //进入异常状态时返回的广告，需要通过判定opt是否生效，给出资源释放途径
            final AdRequester requester = this.requester;
            AdLog.info(logTag, "onAdLoadedInErrState: 异常状态主动销毁广告");
            final Object adObj = item.getAdObject();
            AdProvider provider = requester.findOpt(adObj);
            if (provider != null) {
                provider.destroy(requester, adObj);
                AdLog.info(logTag, "onAdLoadedInErrState: 主动销毁结束");
            } else {
                AdLog.error(logTag, "onAdLoadedInErrState: 无找到能够处理", adObj, "的opt，销毁失败");
            }
            return;
        }
        AdLog.info(logTag, "onAdInfoFinish: 加载到广告item:", item);
    }

    void onAdFail(int code) {
        if (!(this instanceof LoadingState)) {
            AdLog.info(logTag, "onAdFail: 警告，广告在异常状态时失败：", code);
            return;
        }
        AdLog.info(logTag, "onAdFail: 广告加载异常：", code);
    }

    /**
     * 获取当前状态的名称，用于日志记录
     *
     * @return 日志分类中当前状态所使用的别名
     */
    abstract String getTag();

    public AdLoadResult getLoadResult(){
        return null;
    }

}
