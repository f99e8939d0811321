/*
 * Acts as the process-wide entry point of the lottery SDK. setup stores the host's SdkParams,
 * optionally helps initialize the statistics and ad SDKs, saves the parameters to ConfigManager,
 * starts slot and custom-event prefetching, requests A/B config, prepares the ad pool and
 * registers activity tracking. Until setup has stored a config, prepare and the open methods only
 * log, and getSlotPossibility returns a disabled result. getSlotPossibility chains checks over the
 * A/B slot style, the prefetched lottery result, today's count and ad availability, returning the
 * first failure reason. The public context and application fields are read here but never assigned
 * in this class.
 */
package com.cs.bd.luckydog.core;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.cs.bd.commerce.util.thread.CustomThreadExecutorProxy;
import com.cs.bd.luckydog.core.ad.AdPool;
import com.cs.bd.luckydog.core.ad.MoPubHelper;
import com.cs.bd.luckydog.core.activity.cashout.CashOutPageLauncher;
import com.cs.bd.luckydog.core.activity.giftcard.GiftCardPageLauncher;
import com.cs.bd.luckydog.core.activity.detail.DetailPageLauncher;
import com.cs.bd.luckydog.core.activity.slot.strategy.SlotStrategy;
import com.cs.bd.luckydog.core.helper.ActivityLifeReceiver;
import com.cs.bd.luckydog.core.helper.SlotHelper;
import com.cs.bd.luckydog.core.helper.abtest.ConfigManager;
import com.cs.bd.luckydog.core.helper.customevent.CustomEventHelper;
import com.cs.bd.luckydog.core.model.LotteryEvent;
import com.cs.bd.luckydog.core.model.LotteryResult;
import com.cs.bd.luckydog.core.model.ScratchAward;
import com.cs.bd.luckydog.core.util.ActivityLifeListener;
import com.cs.bd.luckydog.core.util.AsyncExecutor;
import com.cs.bd.luckydog.core.util.LuckyDogLogger;
import com.cs.statistic.StatisticsManager;

import flow.frame.sdk.AdSdkInitializer;
import flow.frame.app.PackageInfoHolder;
import flow.frame.util.AdLog;
import flow.frame.util.ArrayUtils;

import java.util.concurrent.Callable;

public class LuckyDogSdk {

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile LuckyDogSdk sInstance;

    /**
     * Takes the class lock only while no instance exists; the second null check inside the lock
     * stops two racing threads from each creating an instance.
     */
    public static LuckyDogSdk getInstance() {
        if (sInstance == null) {
            synchronized (LuckyDogSdk.class) {
                if (sInstance == null) {
                    sInstance = new LuckyDogSdk();
                }
            }
        }
        return sInstance;
    }

    private LuckyDogSdk() {
        // 避免外部构造
    }

    public Context context;
    public Application application;
    public volatile boolean fromInfoFlow;
    /**
     * A non-null value is what isSetup treats as "set up"; each setup call replaces it.
     */
    public volatile SdkParams config;

    /**
     * Kept so that repeated setup calls register the activity lifecycle receiver only once.
     */
    private volatile ActivityLifeListener activityReceiver;
    /**
     * Limits helper initialization outside the main process to the first qualifying setup call; in
     * the main process it does not limit anything.
     */
    private volatile boolean helpInitDone;

    /**
     * Synchronized, so concurrent setup calls run one after another; it may be called again to
     * replace the parameters.
     */
    public final synchronized void setup(SdkParams config) {
        String apiKey = config.mApiKeyForUpload;
        String apiSecret = config.mApiSecretForUpload;
        if (TextUtils.isEmpty(apiKey) || TextUtils.isEmpty(apiSecret)) {
            // 参数缺失时不做处理
        }
        // Captured before config is assigned, because isSetup would be true afterwards; requestAb
        // later receives the negation, so it gets false on the first call and true on repeats.
        boolean firstSetup = !isSetup();
        this.config = config;

        LuckyDogLogger.setEnabled(config.mLogEnable);

        // Obtains the holder with the context before the process check and before
        // ensureAndHelpInitStatisticSdk, which reads the holder's context.
        PackageInfoHolder.getInstance(context);
        boolean mainProcess = PackageInfoHolder.isMainProcess(context);
        // Example: with mHelpInit set, the main process initializes the statistics and ad SDKs on
        // every setup call, while any other process does so only on its first call.
        if (config.mHelpInit && (mainProcess || !helpInitDone)) {
            helpInitDone = true;
            ensureAndHelpInitStatisticSdk(config);
            ensureAdSdk(context, config);
        }

        LuckyDogLogger.debug("LuckyDogCore", "setup: 初始化参数：", config);

        ConfigManager.getInstance(context).getCtrlConfig().saveInitParams(config);
        ConfigManager.getInstance(context).getCtrlConfig().getInstallationUuid();

        // 尝试准备一些东西
        prepare();

        // Runs after prepare and saveInitParams, so the A/B request follows the stored parameters.
        ConfigManager.getInstance(context).getAbManager().requestAb(!firstSetup);

        // prepare 测试服参数
        boolean testServer = LuckyDogSdk.getInstance().config.mTestServer;
        AdSdkInitializer.getInstance();
        AdSdkInitializer.setTestServer(testServer);
        LuckyDogLogger.debug("LuckyDogCore", "setup: 切换广告SDK测试服状态为：", testServer);

        AdPool.getInstance().prepareAll();

        // 注册 LuckySdkCore 监听
        if (activityReceiver == null) {
            LuckyDogLogger.debug("LuckyDogCore", "setup: LuckySdkCore注册Activity监听");
            activityReceiver = ActivityLifeReceiver.register(application, false);
        }

        MoPubHelper.getInstance();
    }

    public final boolean isSetup() {
        return config != null;
    }

    /** 尝试获取一些东西，如最新的老虎机id之类的 */
    public final void prepare() {
        if (isSetup()) {
            SlotHelper.getInstance(context).slotStore.createTask();
            CustomEventHelper.getInstance(context).sourceCache.restart();
        } else {
            LuckyDogLogger.debug("LuckyDogCore", "prepare: 尝试获取服务器时间但是此时 SDK 还未初始化");
        }
    }

    public final void openDetail() {
        if (isSetup()) {
            LuckyDogLogger.debug("LuckyDogCore", "openDetail: 调用了 openDetail 接口");
            DetailPageLauncher.start(context);
        } else {
            LuckyDogLogger.debug("LuckyDogCore", "openDetail: 尝试展示详情页，但是此时未获取到服务器时间");
            prepare();
        }
    }

    public final void openCashOut() {
        if (isSetup()) {
            LuckyDogLogger.debug("LuckyDogCore", "openCashOut: 调用了 openCashOut 接口");
            CashOutPageLauncher.start(context);
        } else {
            LuckyDogLogger.debug("LuckyDogCore", "openCashOut: 尝试展示提现页，但是此时未获取到服务器时间");
            prepare();
        }
    }

    public final void openGiftCard() {
        if (isSetup()) {
            LuckyDogLogger.debug("LuckyDogCore", "openGiftCard: 调用了 openGiftCard 接口");
            GiftCardPageLauncher.start(context);
        } else {
            LuckyDogLogger.debug("LuckyDogCore", "openGiftCard: 尝试展示购物卡页，但是此时未获取到服务器时间");
            prepare();
        }
    }

    /**
     * Checks run in a fixed order, and the first failing check returns a DISABLE possibility with
     * its reason text. Only when every check passes is the chosen strategy returned together with
     * the lottery result.
     */
    public final SlotPossibility getSlotPossibility(int scene) {

        if (!isSetup()) {
            return new SlotPossibility(scene, SlotStrategy.DISABLE, "LuckyDogSdk has not been setup");
        }

        if (!isSetup()) {
            return new SlotPossibility(scene, SlotStrategy.DISABLE, "Server time has not been proceed");
        }

        int strategy;
        // A non-negative value overrides the A/B slot style for this scene; the default of -1
        // leaves the A/B value in charge.
        int strategyTest = ArrayUtils.getInt("", -1);
        if (strategyTest >= 0) {
            strategy = strategyTest;
            LuckyDogLogger.debug("LuckyDogCore", "getSlotPossibilitySync: 本地配置生效，强制设置 Slot strategy 为 ", strategy);
        } else {
            strategy = ConfigManager.getInstance(context).getAbManager().getProperties().getSlotStyle(scene);
        }

        SlotStrategy slotStrategy = SlotStrategy.getSlotStrategy(strategy);
        // A strategy that reports itself unavailable disables the scene before any lottery data is
        // examined.
        if (!slotStrategy.isAvailable()) {
            LuckyDogLogger.debug("LuckyDogCore", "startActivity: 场景：", scene, "已经被 Ab 禁用，无法展示");
            return new SlotPossibility(scene, SlotStrategy.DISABLE, "Ab not received or has forbidden this entrance");
        }

        LotteryResult result = SlotHelper.getInstance(context).slotStore.getResult();
        // Without a result there is no event to read, so both are checked together below.
        LotteryEvent event = result != null ? result.getFirstEvent() : null;
        if (result == null || event == null) {
            LuckyDogLogger.debug("LuckyDogCore", "getSlotPossibilitySync: 还未成功请求到服务器的老虎机id");
            // Starts another fetch so that a later call may find a result; this call still returns
            // disabled.
            SlotHelper.getInstance(context).slotStore.createTask();  // 尝试再次请求
            return new SlotPossibility(scene, SlotStrategy.DISABLE, "Slot net request is not successfully for now");
        } else if (!result.isWinning()) {
            LuckyDogLogger.debug("LuckyDogCore", "getSlotPossibilitySync: 成功请求到老虎机数据，但是本地SDK不支持该数据:" + result);
            return new SlotPossibility(scene, SlotStrategy.DISABLE, "Received unsupported slot raffle result");
        } else if (!result.getFirstAward().isPickable()) {
            LuckyDogLogger.debug("LuckyDogCore", "getSlotPossibilitySync: 成功请求到老虎机数据，但是本地SDK不支持该数据:" + result);
            return new SlotPossibility(scene, SlotStrategy.DISABLE, "Received unsupported slot raffle result");
        } else {
            ScratchAward info = result.getFirstAward();
            // A missing award or lottery id cannot be counted against today's limit, so the scene
            // is disabled.
            Integer lotteryId = (info != null) ? info.lottery_id : null;
            if (lotteryId == null) {
                return new SlotPossibility(scene, SlotStrategy.DISABLE, "Received unsupported slot raffle result");
            }
            // 检查当前抽奖是否到达今日次数上限
            long raffleTime = result.getCurrentTimestamp();
            // The record is looked up by the result's timestamp and the lottery id, and its second
            // element is the count. A missing record counts as 0. Example: with countLimitation 5,
            // a count of 4 continues and a count of 5 disables.
            Pair<Long, Integer> count = ConfigManager.getInstance(context).getEarnConfig().getEventCountRecord(raffleTime, lotteryId);
            int frequency = count != null ? count.second : 0;
            if (frequency >= event.countLimitation) {
                return new SlotPossibility(scene, SlotStrategy.DISABLE, "Reached the limitation of slot today");
            }

            // 需要广告时检查是否有缓存的广告
            if (slotStrategy.isRewardAfterAd()) {
                try {
                    boolean needAd = slotStrategy.needShowAd(context, frequency);
                    boolean cached;
                    // When the SDK name is "client_sdk", hasReadyAd is run through
                    // callOnMainThread, and its answer is passed out through a one-element array
                    // because the anonymous Callable can only capture effectively final locals.
                    // Otherwise it is called directly on the current thread.
                    if (!"client_sdk".equals(SdkParams.getSdkName())) {
                        LuckyDogLogger.debug("LuckyDogCore", "hasCachedAd: 当前并非客户端SDK接入，直接同步处理");
                        cached = AdPool.getInstance().hasReadyAd();
                    } else {
                        boolean[] haveAdCached = new boolean[1];
                        AsyncExecutor.callOnMainThread(new Callable() {
                            @Override
                            public Object call() throws Exception {
                                LuckyDogLogger.debug("LuckyDogCore", "call: 在主线程中执行hasAnyLoaded");
                                haveAdCached[0] = AdPool.getInstance().hasReadyAd();
                                LuckyDogLogger.debug("LuckyDogCore", "call: 主线程中执行结果=" + haveAdCached[0]);
                                return haveAdCached[0];
                            }
                        });
                        cached = haveAdCached[0];
                        LuckyDogLogger.debug("LuckyDogCore", "getSlotPossibilitySync: 获取当前是否缓存广告结束，hasCachedAd=", cached);
                    }
                    // The scene is disabled only when an ad is required and none is cached; a
                    // cached ad alone changes nothing.
                    if (needAd && !cached) {
                        LuckyDogLogger.debug("LuckyDogCore", "getSlotPossibilitySync: AB需要广告，但是此时并没有广告缓存，禁用场景");
                        return new SlotPossibility(scene, SlotStrategy.DISABLE, "Slot style require ad but there is no one cached");
                    }
                } catch (Throwable e) {
                    LuckyDogLogger.error("LuckyDogCore", "getSlotPossibilitySync: 发生异常", e);
                    return new SlotPossibility(scene, SlotStrategy.DISABLE, "Something goes wrong");
                }
            }

            // 所有条件均通过
            SlotPossibility possibility = new SlotPossibility(scene, slotStrategy, "This entrance is good to go");
            // Attaches the lottery result so that the caller opening the slot has the data that
            // passed these checks.
            possibility.mBean = result;
            return possibility;
        }
    }

    /**
     * Registers the host package name, the product id as a string, and a provider authority of the
     * package name plus ".staticsdkprovider". The statistics log is then switched on or off to
     * match AdLog.
     */
    private void ensureAndHelpInitStatisticSdk(SdkParams params) {
        LuckyDogLogger.debug("LuckyDogCore", "ensureStatisticSdk: 辅助初始化统计 SDK 和广告 SDK=======================================");
        LuckyDogLogger.debug("LuckyDogCore", "ensureStatisticSdk: 辅助初始化统计 SDK 和广告 SDK=======================================");
        LuckyDogLogger.debug("LuckyDogCore", "ensureStatisticSdk: 辅助初始化统计 SDK 和广告 SDK=======================================");

        PackageInfoHolder infoHolder = PackageInfoHolder.getInstance(context);
        StatisticsManager.initBasicInfo(infoHolder.context.getPackageName(), "" + params.getProductId(), infoHolder.context.getPackageName() + ".staticsdkprovider");
        StatisticsManager.getInstance(infoHolder.context).enableLog(AdLog.isEnabled());
    }

    /**
     * Makes up to three attempts: one immediate attempt, one immediate retry, then a last try on
     * the main thread after 1000 ms. A failure of the last try is only logged. The delayed try
     * uses the instance's context field, not the parameter.
     */
    private void ensureAdSdk(Context context, final SdkParams data) {
        try {
            AdSdkInitializer.getInstance();
            AdSdkInitializer.init(context, data);
        } catch (Throwable e) {
            LuckyDogLogger.warn("LuckyDogCore", "ensureAdSdk: 尝试自动初始化广告SDK发生异常，进行二次初始化", e);
            try {
                AdSdkInitializer.getInstance();
                AdSdkInitializer.init(context, data);
            } catch (Throwable e2) {
                LuckyDogLogger.warn("LuckyDogCore", "ensureAdSdk: 二次初始化广告SDK发生异常，进行延迟初始化", e2);
                CustomThreadExecutorProxy.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            AdSdkInitializer.getInstance();
                            AdSdkInitializer.init(LuckyDogSdk.this.context, data);
                        } catch (Throwable e3) {
                            LuckyDogLogger.warn("LuckyDogCore", "ensureAdSdk: 延迟初始化广告SDK依然异常，终止广告sdk初始化尝试", e3);
                        }
                    }
                }, 1000);
            }
        }
    }

    public static String getVersion() {
        return "2.9.3";
    }
}
