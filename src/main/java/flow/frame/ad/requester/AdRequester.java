/*
 * Drives one ad slot through a single request. At construction it filters the supplied providers
 * and keeps a StateHolder of AdState objects. It receives the SDK callbacks and forwards them
 * either to the current state or to its listener tree. load and reset delegate to the current
 * state, which decides the moves between idle, loading, loaded and destroyed. Every outgoing event
 * fans out through the CompositeListener in listeners, to which bindLifecycle can attach
 * page-bound sub-dispatchers. Show and click counts are uploaded through AdSdkInitializer only
 * while a loaded result is held.
 */
package flow.frame.ad.requester;

import android.content.Context;

import flow.frame.activity.ActivityLifecycleHost;
import flow.frame.ad.base.AdProvider;
import flow.frame.sdk.AdCallbacks;
import flow.frame.config.AdConfig;
import flow.frame.sdk.AdHookBase;
import flow.frame.sdk.AdSdkInitializer;
import flow.frame.util.AdLog;
import flow.frame.util.ArrayUtils;
import flow.frame.util.StateHolder;
import flow.frame.util.callback.ConfigHolder;
import flow.frame.lib.AdHook;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * # 广告请求器
 * <br/>
 *
 * <p>
 * 封装了单个广告位执行一次广告请求过程的类，使用{@link #AdRequester(String, Context, AdConfig, int, AdProvider...)}进行构建
 * <br/>
 * 使用{@link #load()}来加载广告, {@link #dispatchLoaded(AdLoadResult)}分发广告加载成功消息,{@link #getLoadResult()}来获取加载好的广告，
 * {@link #reset()}重置广告为未加载状态,{@link #clear()}清除当前所有设置的监听器，{@link #isEnabled()}检查当前广告是否处于可用状态
 * <br/>
 * 使用{@link #bindLifecycle(ActivityLifecycleHost)}可额外添加一个回调分发器
 * </p>
 */
public class AdRequester extends AbstractAdListener{
    /**
     * Resolved lazily and shared by all requesters; once it is set, nothing reassigns it.
     */
    private static AdHookBase sAdHook;

    /**
     * Tries AdHook.getInstance on first use; any Throwable or a null return falls back to
     * AdHookBase.EMPTY, so the value returned is never null.
     */
    public static AdHookBase getAdHook() {
        if (sAdHook == null) {
            try {
                sAdHook = AdHook.getInstance();
            } catch (Throwable e) {
                AdLog.error("AdRequester", "getAdHook: 当前运行环境不存在 AdHook 实现类，使用空实现替代");
            }
            //兜底，无论是异常还是别的情况
            if (sAdHook == null) {
                sAdHook = AdHookBase.EMPTY;
            }
        }
        return sAdHook;
    }

    public final Context getContext(){
        return context;
    }

    public final int getSourceId(){
        return adId;
    }

    protected final Context context;

    public final int adId;
    public final String adTag;

    public Object userData;

    /**
     * 当前广告位请求执行时使用的参数配置对象
     */
    protected final AdConfig adConfig;

    /**
     * 不为null时设置到广告请求中
     */
    public AdCallbacks.AdRequestParams requestParams;

    /**
     * 如果不为null，改变广告的超时时间为此时间的毫秒数
     */
    public Long timeoutMs = null;

    /**
     * 应用层在对象构造时已经提供的可用的广告模块类型列表
     */
    protected final List<AdProvider> opts;

    /**
     * Holds the current AdState; its ConfigHolder callback injects this requester and a log tag
     * into each state object it is called with.
     */
    public final StateHolder<AdState> state;

    @Override
    public String toString() {
        return "{" +
                "\"mAdId\":" + adId +
                ",\"mTag\":\"" + adTag + '\"' +
                ",\"mState\":" + state.current().logTag +
                '}';
    }

    /**
     * 构建广告请求器
     *
     * @param tag 用于区分使用日志
     * @param context 上下文对象
     * @param adId 广告id
     * @param opts 应用层提供给当前广告位使用的广告类型列表
     */
    public AdRequester(String tag, Context context, AdConfig config, int adId, AdProvider... opts) {
        // Example: tag "home" with adId 12 gives "home_adId12_" followed by this object's hash
        // code, so two requesters for the same slot log under different tags.
        adTag = tag + "_adId" + adId + "_"+ hashCode();
        this.context = context;
        this.adId = adId;
        this.adConfig = config;

        int optsCount = ArrayUtils.length(opts);
        // An empty provider list is rejected outright, unlike providers that fail checkClasses,
        // which are only dropped.
        if(optsCount == 0){
            throw new IllegalArgumentException("可用的opt数量为0，无法正常构建requester实例");
        }

        this.opts = new ArrayList<>(optsCount);
        for (int ix = 0; ix < optsCount; ix++) {
            final AdProvider opt = opts[ix];
            // Makes sure the shared hook is resolved before the provider's checkClasses runs.
            getAdHook();
            try{
                // A provider joins opts only if checkClasses returns normally; a Throwable drops
                // just that provider, and the surviving providers keep their given order.
                opt.checkClasses(this);
                this.opts.add(opt);
            } catch (Throwable e){
                //捕获异常并移除无法使用的opt，保证剩余能够使用的广告正常加载
                AdLog.info(adTag, "onStart: 尝试添加adOpt:", opt.name,
                        "时发生异常，移除本广告类型加载:" + e);
            }
        }

        AdLog.info(adTag, "AdRequester: 创建对象，使用 adId = " + adId);

        state = new StateHolder<>(new ConfigHolder() {
            @Override
            public final void onCall(Object o) {
                AdState adState = (AdState) o;
                adState.requester = AdRequester.this;
                // Each state's log tag is the requester tag plus the state's own tag, for example
                // "home_adId12_<hash>_LOADING".
                adState.logTag = adState.requester.adTag + "_" + adState.getTag();
                AdLog.info(adState.logTag, "AdState: 创建实例");
            }
        });

        int size = ArrayUtils.size(this.opts);
        // If every provider was dropped, the requester starts in DestroyedState, so a later load
        // only dispatches a -1 failure and no request is made.
        if(size > 0) {
            AdLog.info(adTag, "AdRequester: 创建完毕，可请求的 opt 个数为: ", size);
            state.moveTo(IdleState.class);
        } else {
            AdLog.info(adTag, "AdRequester: 创建完毕，但不存在可请求的 opt，判定为状态异常，直接销毁");
            state.moveTo(DestroyedState.class);
        }
    }

    /**
     * 给定广告元素，找到可以处理它的 opt,如果遵循规范，AdProvider的实现类在检查对象是否属于自己处理范围时，不会发生异常，但是以防万一，异常的情况下，继续检查下一个对象
     *
     * @return 可以处理当前对象元素的opt
     */
    final AdProvider findOpt(Object obj){
        // Returns the first provider, in construction order, whose isInstance accepts obj. A
        // Throwable from one provider is logged and the search goes on. Null means no provider
        // matched.
        Iterator<AdProvider> iterator = opts.iterator();
        while (iterator.hasNext()){
            final AdProvider provider = iterator.next();
            try{
                if(provider.isInstance(obj)) {
                    return provider;
                }
            } catch (Throwable e){
                //防止用户自定义的opt中导致异常，出现遗漏，导致该广告元素无法处理
                AdLog.info(adTag, "findOpt: 检查可用的 opt 时发生异常，检查项为："+ provider, e);
            }
        }
        return null;
    }

    /**
     * 获取当前内部存储的广告加载结果，如果未加载成功，则返回null
     */
    public final AdLoadResult getLoadResult(){
        // Only LoadedState overrides getLoadResult to return its result; Idle, Loading and
        // Destroyed inherit AdState's null.
        return state.current().getLoadResult();
    }
    public final boolean isEnabled(){
        // Tests the state type rather than the result, so this is true exactly while the current
        // state is LoadedState.
        return state.current() instanceof LoadedState;
    }

    @Override
    public final void onAdInfoReceived(boolean success, AdCallbacks.AdInfo info) {
        super.onAdInfoReceived(success, info);
        // The current state decides what an arriving ad means: LoadingState turns it into a result
        // or a failure, and any other state destroys it through the provider that recognises it.
        state.current().onAdInfoReceived(info);
    }

    private Integer failCode;

    @Override
    public final void onAdFail(int code) {
        super.onAdFail(code);
        // The last SDK error code is stored on the requester before the state reacts to it.
        failCode = code;
        state.current().onAdFail(code);
    }

    /**
     * 开始执行广告的请求
     */
    public final boolean load(){
        // Returns true only when a request was started: IdleState with a network moves to loading.
        // Every other state returns false, and DestroyedState also dispatches a -1 failure.
        return state.current().prepare();
    }

    /**
     * 重置当前广告的加载结果
     */
    public final boolean reset() {
        // Only LoadedState acts here, moving to IdleState and returning true; its onExit destroys
        // the held ad. Every other state returns false.
        return state.current().reset();
    }

    /**
     * 从本广告位中清除掉所有设置的监听器
     */
    public final void clear(){
        AdLog.info(adTag, "clear 清空回调");
        // Fixed listeners in listeners.listeners are copied back after the clear; everything else
        // in the active list is dropped, including page-bound dispatchers that are not in that
        // set.
        listeners.clearListeners();
    }

    //region 监听器相关功能

    /**
     * 广告请求器的回调监听，所有回调由{@link #listeners}进行分发
     */
    public static abstract class AdRequesterListener {
        /**
         * 由{@link AdRequester#onAdClosed(Object)}分发
         *
         * @param requester 当前广告请求器实例引用
         */
        public void onAdClosed(AdRequester requester) {}

        /**
         * 当前广告位广告加载失败时回调
         *
         * @param requester 当前广告请求器实例引用
         * @param code      当前的错误码
         */
        public void onFail(AdRequester requester, int code) {}

        /**
         * 当前广告位广告加载成功时回调
         *
         * @param requester 当前广告请求器实例引用
         * @param result    广告加载结果对象，包含加载使用的广告对象等信息
         */
        public void onLoaded(AdRequester requester, AdLoadResult result) {}

        /**
         * 由{@link AdRequester#onAdShowed(Object)}分发
         */
        public void onShowed(AdRequester requester){}
        /**
         * 由{@link AdRequester#onAdClicked(Object)}分发
         */
        public void onClicked(AdRequester requester){}
        /**
         * 由{@link AdRequester#onVideoPlayFinish(Object)}分发
         */
        public void onVideoPlayFinish(AdRequester requester){}
        /**
         * 当前广告位对应的广告信息被销毁时回调
         */
        public void onDestroy(AdRequester requester){}
    }

    /**
     * 分层结构的回调对象，负责分发所有回调
     */
    public final CompositeListener listeners = new CompositeListener();

    /**
     * Appends to the root dispatcher, which ignores a null listener.
     */
    private AdRequester addListener(final AdRequesterListener listener) {
        listeners.addListener(listener);
        return this;
    }

    /**
     * LoadedState.onStart calls this after the provider's onResultReady, so listeners receive a
     * result the provider has already prepared.
     */
    public void dispatchLoaded(AdLoadResult result) {
        listeners.onLoaded(this, result);
    }

    /**
     * Called by LoadingState after it has moved back to IdleState with the SDK code, -1 or -2, and
     * by DestroyedState.prepare with -1.
     */
    public void dispatchFail(final int errorCode) {
        listeners.onFail(this, errorCode);
    }

    @Override
    public void onAdShowed(Object ad) {
        super.onAdShowed(ad);
        AdLog.info(adTag, "onAdShowed: ");
        listeners.onShowed(this);
    }

    @Override
    public void onAdClosed(Object ad) {
        super.onAdClosed(ad);
        AdLog.info(adTag, "onAdClosed: ");
        listeners.onAdClosed(this);
    }

    @Override
    public final void onAdClicked(Object ad) {
        super.onAdClicked(ad);
        AdLog.info(adTag, "onAdClicked: ");
        // The click upload needs a loaded result for its info; without one only a warning is
        // logged, but listeners are told of the click either way.
        AdLoadResult loadResult = getLoadResult();
        if(loadResult != null){
            AdLog.warn(adTag, "uploadAdClicked: 调用上传广告点击统计");
            try{
                // Upload failures, including a throw from checkInit, are caught and logged, so
                // they never stop the listener dispatch that follows.
                AdSdkInitializer.checkInit();
                AdSdkInitializer.uploadClick(loadResult.requester.context, loadResult.info);
                AdLog.info(loadResult.requester.adTag, "uploadAdClicked: 上传广告点击");
            } catch (Throwable e){
                AdLog.info(loadResult.requester.adTag, "onAdClicked: 上传广告点击发生异常", e);
            }
        } else {
            AdLog.warn(adTag, "uploadAdClicked: 调用上传广告点击统计，但是广告还未加载好");
        }
        listeners.onClicked(this);
    }

    @Override
    public final void onVideoPlayFinish(Object ad) {
        super.onVideoPlayFinish(ad);
        AdLog.info(adTag, "onVideoPlayFinish: ");
        listeners.onVideoPlayFinish(this);
    }

    /**
     * 创建附着在页面生命周期上的回调分发器，并添加到本广告位
     *
     * @param hostActivity 广告加载时附着的页面实例引用
     *
     * @return 附着在页面上的回调分发器
     */
    public final ActivityBoundListener bindLifecycle(ActivityLifecycleHost hostActivity){
        // The dispatcher registers itself with the page in its constructor and is appended to the
        // root listeners here; callers add their own listeners on the returned object.
        final ActivityBoundListener listener = new ActivityBoundListener(hostActivity, this);
        addListener(listener);
        return listener;
    }

    /**
     * 上报广告展示统计
     *
     * @return 是否调用上传执行了广告展示统计
     */
    public final boolean uploadShow(){
        // The return value reports whether a result was present, not whether the upload worked: an
        // exception during the upload still gives true.
        AdLoadResult loadResult = getLoadResult();
        if(loadResult != null) {
            AdLog.warn(adTag, "uploadAdShow: 调用上传广告展示统计");
            try{
                AdSdkInitializer.checkInit();
                AdSdkInitializer.uploadShow(loadResult.requester.context, loadResult.info);
                AdLog.info(loadResult.requester.adTag, "uploadAdShow: 上传广告展示");
            } catch (Throwable e){
                AdLog.info(loadResult.requester.adTag, "uploadAdShow: 上传广告展示发生异常", e);
            }
        } else {
            AdLog.warn(adTag, "uploadAdShow: 调用上传广告展示统计，但是广告还未加载好");
        }
        return loadResult != null;
    }

    //endregion

    /**
     * 广告实际执行请求的对象
     */
    AdStarter starter = DEFAULT_STARTER;

    /**
     * The default starter just calls request.start with this requester; the package-private
     * starter field lets another AdStarter replace how LoadingState launches the request.
     */
    private static final AdStarter DEFAULT_STARTER = new AdStarter() {
        @Override
        public final void start(AdCallbacks.AdLoadRequest request, AdRequester requester) {
            request.start(requester);
        }
    };

    /**
     * LoadingState calls this once the request has been fully configured.
     */
    public interface AdStarter{
        void start(AdCallbacks.AdLoadRequest request, AdRequester requester);
    }
}
