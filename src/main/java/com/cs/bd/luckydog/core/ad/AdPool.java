/*
 * Keeps one process-wide pool of two ad requesters, an interstitial and a rewarded one, and tries
 * to keep up to two of them loaded. Construction builds both sources over a shared dummy activity
 * and gives each a retry-on-failure listener and a mediation listener. It also registers network
 * and activity-lifecycle receivers that call prepareAll when the network connects or an activity
 * resumes. Callers use hasReadyAd or getReadyAd; getReadyAd hands out the first ready source,
 * optionally ordered by isPriority, and falls back to prepareAll when none is ready.
 */
package com.cs.bd.luckydog.core.ad;

import android.content.Context;

import com.cs.bd.commerce.util.thread.CustomThreadExecutorProxy;
import com.cs.bd.luckydog.core.LuckyDogSdk;
import com.cs.bd.luckydog.core.helper.ActivityLifeReceiver;
import com.cs.bd.luckydog.core.helper.abtest.ConfigManager;
import com.cs.bd.luckydog.core.util.LuckyDogLogger;

import flow.frame.ad.dummy.DummyActivity;
import flow.frame.ad.requester.AdRequester;
import flow.frame.ad.requester.CompositeListener;
import flow.frame.ad.requester.DestroyedState;
import flow.frame.receiver.BaseReceiver;
import flow.frame.receiver.NetworkReceiver;
import flow.frame.task.DelayedTask;
import flow.frame.util.ArrayUtils;
import flow.frame.util.callback.Func;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public final class AdPool {
    /**
     * Created lazily by getInstance with double-checked locking; volatile so another thread never
     * sees a partly built pool.
     */
    private static volatile AdPool sInstance;

    /**
     * Sort key for the pool, {@link AdPoolSource#isPriority()}, created lazily.
     */
    private Func<AdPoolSource, Boolean> mKeyMapper;
    /**
     * Field initializers run before the constructor body, so the SDK context is read once, when
     * the pool is first built.
     */
    private final Context mContext = LuckyDogSdk.getInstance().context;
    private final DummyActivity mDummyActivity = new DummyActivity(mContext);
    /**
     * Holds the interstitial source first and the reward source second; getReadyAd uses this order
     * unless the priority style is on, and its size feeds getCacheLimit.
     */
    final public ArrayList<AdPoolSource> mAdPools = new ArrayList<>();
    private BaseReceiver mNetworkReceiver;
    final ActivityLifeReceiver mActivityReceiver;

    /**
     * The first call builds the pool, which also registers its two receivers with the context;
     * later calls return the same instance.
     */
    public static AdPool getInstance() {
        if (sInstance == null) {
            synchronized (AdSources.class) {
                if (sInstance == null) {
                    sInstance = new AdPool();
                }
            }
        }
        return sInstance;
    }

    AdPool() {
        final MediationAdapterListener mediationListener = new MediationAdapterListener();
        final InterstitialAdPoolSource interstitial = new InterstitialAdPoolSource(
                "AdPool_Interstitial",
                mDummyActivity,
                LuckyDogSdk.getInstance().config,
                AdSources.getInterstitialWindowId(),
                AdSources.sInterstitialProviders
        );
        // Only the interstitial source sets finishOnClose; the reward source keeps the requester
        // default.
        interstitial.finishOnClose = true;
        // The load timeout is 30 000 ms; the reward source copies this value so both stay in step.
        interstitial.timeoutMs = 30 * 1000L;
        interstitial.requestParams = mediationListener;
        mAdPools.add(interstitial);
        final RewardAdPoolSource reward = new RewardAdPoolSource(
                "AdPool_Reward",
                mDummyActivity,
                LuckyDogSdk.getInstance().config,
                AdSources.getRewardWindowId(),
                AdSources.sRewardProviders
        );
        reward.timeoutMs = interstitial.timeoutMs;
        reward.requestParams = mediationListener;
        mAdPools.add(reward);
        if (ArrayUtils.isEmpty(mAdPools)) {
            LuckyDogLogger.w("AdPool", "newAdPool: 警告，当前没有任何可用的广告平台============================================");
            LuckyDogLogger.w("AdPool", "newAdPool: 警告，当前没有任何可用的广告平台============================================");
            LuckyDogLogger.w("AdPool", "newAdPool: 警告，当前没有任何可用的广告平台============================================");
            LuckyDogLogger.w("AdPool", "newAdPool: 警告，当前没有任何可用的广告平台============================================");
        }
        // One retry listener serves both requesters; each requester keeps its own retry task in
        // userData, so a retry reloads only the requester that failed, and destroyed requesters
        // are skipped.
        final AdRequester.AdRequesterListener listener = new AdRequester.AdRequesterListener() {
            @Override
            public void onFail(AdRequester adRequester, int errorCode) {
                super.onFail(adRequester, errorCode);
                if (adRequester.state.current() instanceof DestroyedState) {
                    return;
                }
                DelayedTask task = (DelayedTask) adRequester.userData;
                // The task is built once per requester and reused, so repeated failures repost the
                // same task object.
                if (task == null) {
                    task = new DelayedTask() {
                        @Override
                        public void run() {
                            // After the 10 000 ms delay it retries only if the pool is still
                            // short. For example, with a limit of 2 and one source ready, 1 < 2,
                            // so the failed requester reloads if an activity is resumed. The task
                            // does not reschedule itself; only a later failure posts it again.
                            int preparedCount = 0;
                            for (AdPoolSource adPool : mAdPools) {
                                if (adPool.isReady())
                                    ++preparedCount;
                            }
                            if (preparedCount < getCacheLimit()) {
                                if (mActivityReceiver.isResumed()) {
                                    LuckyDogLogger.d(adRequester.adTag, "onAdFailed: ", adRequester, "广告请求失败，延迟五秒结束且当前界面处于 resume 状态，发起重试");
                                    adRequester.load();
                                } else
                                    LuckyDogLogger.d(adRequester.adTag, "onAdFailed: ", adRequester, "广告请求失败，延迟五秒结束但当前界面处于 pause 状态，暂停重试");
                            } else {
                                LuckyDogLogger.d(adRequester.adTag, "onAdFailed: ", adRequester, "广告请求失败，延迟五秒结束但是当前已经有", preparedCount, "条缓存好的广告，不再处理");
                            }
                        }
                    };
                    adRequester.userData = task;
                }
                task.postDelayed(10000L);
            }
        };
        for (AdPoolSource adPool : mAdPools) {
            final CompositeListener compositeListener = adPool.getRequester().listeners;
            // A fresh requester may have no listener set, so one is created here; the set and the
            // items list both receive the two listeners.
            if (compositeListener.listeners == null) {
                compositeListener.listeners = new LinkedHashSet<>();
            }
            compositeListener.listeners.add(listener);
            compositeListener.items.add(listener);
            compositeListener.listeners.add(mediationListener);
            compositeListener.items.add(mediationListener);
        }
        // Refills the pool on reconnect, but only while an activity is resumed, matching the retry
        // rule.
        mNetworkReceiver = new NetworkReceiver() {
            @Override
            public void onNetworkChanged(Context context, boolean networkConnected) {
                super.onNetworkChanged(context, networkConnected);
                if (networkConnected && mActivityReceiver.isResumed()) {
                    prepareAll();
                }
            }
        };
        mNetworkReceiver.register(mContext);
        mActivityReceiver = new ActivityLifeReceiver() {
            @Override
            public void onLifecycleEvent(int phase, String cmpName, boolean subAdded, boolean subRemoved) {
                super.onLifecycleEvent(phase, cmpName, subAdded, subRemoved);
                // Phase 1, logged as resume, refills the pool on the main thread; phase 2 only
                // logs.
                if (1 == phase) {
                    LuckyDogLogger.d("AdPool", "resume_ActLife: ", cmpName);
                    CustomThreadExecutorProxy.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            prepareAll();
                        }
                    });
                } else if (2 == phase) {
                    LuckyDogLogger.d("AdPool", "pause_ActLife: ", cmpName);
                }
            }
        };
        mActivityReceiver.register(mContext);
    }

    public boolean hasReadyAd() {
        for (AdPoolSource adPool : mAdPools) {
            if (adPool.isReady())
                return true;
        }
        return false;
    }

    /**
     * Returns the first ready source after calling clear on its requester. When none is ready, it
     * starts prepareAll and returns null.
     */
    public AdPoolSource getReadyAd() {
        List<AdPoolSource> adPools = mAdPools;
        if (ConfigManager.getInstance(mContext).getAbManager().getProperties().isStylePriority()) {
            // The sort works on a clone, so mAdPools keeps its construction order for hasReadyAd,
            // prepareAll and later calls.
            adPools = (List<AdPoolSource>) mAdPools.clone();
            Func<AdPoolSource, Boolean> mapper = mKeyMapper;
            // The key mapper is built on first use and cached in mKeyMapper; it maps the
            // interstitial source to true and the reward source to false.
            if (mapper == null) {
                mapper = new Func<AdPoolSource, Boolean>() {
                    @Override
                    public Boolean call(AdPoolSource adPoolSource) {
                        return adPoolSource.isPriority();
                    }
                };
                mKeyMapper = mapper;
            }
            ArrayUtils.sort(adPools, mapper);
        }
        for (AdPoolSource adPool : adPools) {
            if (adPool.isReady()) {
                adPool.getRequester().clear();
                return adPool;
            }
        }
        prepareAll();
        return null;
    }

    public void prepareAll() {
        // When the config blocks ads, nothing is reset or loaded.
        if (LuckyDogSdk.getInstance().config.mBlockAd) {
            LuckyDogLogger.d("AdPool", "已经禁止广告加载");
            return;
        }
        final StringBuilder builder = new StringBuilder();
        int preparedCount = 0;
        // Disabled sources are logged and skipped, and ready ones are counted. A source that is
        // neither ready nor once-shown is reset; a once-shown source that is not ready is left as
        // it is.
        for (AdPoolSource adPool : mAdPools) {
            if (!adPool.isEnabled()) {
                builder.append(adPool.getName()).append("-").append(adPool.getSourceId()).append("-notLoaded    ");
                continue;
            }
            if (adPool.isReady()) {
                builder.append(adPool.getName()).append("-").append(adPool.getSourceId()).append("-ready    ");
                ++preparedCount;
            } else if (!adPool.isOnceShown()) {
                adPool.reset();
                builder.append(adPool.getName()).append("-").append(adPool.getSourceId()).append("-reset    ");
            }
        }
        LuckyDogLogger.d("AdPool", "prepareAll: 当前广告状态:", builder);
        // Below the limit, load is called on every source, ready or not: with two sources and one
        // ready, 1 < 2, so both get load.
        if (preparedCount < getCacheLimit()) {
            LuckyDogLogger.d("AdPool", "prepareAll: 当前已缓存的广告 = ", preparedCount, " 发起新的请求");
            for (AdPoolSource adPool : mAdPools) {
                adPool.load();
            }
        } else {
            LuckyDogLogger.d("AdPool", "prepareAll: 当前已经存在 >=" + getCacheLimit() + " 条广告，不再发起新的请求");
        }
    }

    /** @see AdPool#prepareAll() */
    public final int getCacheLimit() {
        // The cap is the number of sources or 2, whichever is smaller: 2 sources give 2 and 1
        // gives 1. With 0 the limit is 0, and since no count is below 0, no load is ever started.
        return Math.min(ArrayUtils.size(mAdPools), 2);
    }
}
