/*
 * Routes requests for rewarded videos, scene ads and banner visibility to AdManager and the banner
 * SDK. A reward request either shows a ready ad, starts a load behind a loading dialog, or reports
 * failure to Unity at once. A scene-ad request picks a cooldown from a JSON tier table kept in
 * preferences and stores it on AdManager. It then either shows the scene ad or tells Unity to
 * continue. State is shared through AdManager's fields, such as its timestamp and flags. The
 * enter, pay and quit calls do nothing here.
 */
package com.zaldetec.hexapuzzle.bountypuzzle.unityevent

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import com.zaldetec.hexapuzzle.bountypuzzle.UnityPlayerActivity
import com.zaldetec.hexapuzzle.bountypuzzle.ads.AdManager
import com.zaldetec.hexapuzzle.bountypuzzle.ads.LoadingAdDialog
import com.zaldetec.hexapuzzle.bountypuzzle.config.AppUtils
import com.zaldetec.hexapuzzle.bountypuzzle.config.PrefsHelper
import com.zaldetec.hexapuzzle.bountypuzzle.statistic.StatisticReporter
import com.beldafen.advertisingsdk.AdSdk
import com.beldafen.advertisingsdk.banner.BannerManager
import org.json.JSONArray

/**
 * 默认 UnityEventListener 实现
 */
class DefaultUnityEventListener : UnityEventListener {

    private val listenerName = "UnityEventDefaultListener"
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Sends false to Unity on every path where no ad opens; a successful show sends nothing from
     * here.
     */
    override fun WatchVideoBridge() {
        if (AdManager.rewardAd == null) {
            AdManager.sendRewardResultToUnity(false)
            return
        }
        val rewardAd = AdManager.rewardAd!!
        if (rewardAd.isAdReady()) {
            // Set before showAd runs and cleared again if showing fails, so it stays true only
            // when the ad actually opened.
            AdManager.rewardClosed = true
            if (rewardAd.showAd()) {
                AdManager.sceneAdShown = true
                AdManager.adAllowed = false
            } else {
                AdManager.rewardClosed = false
                StatisticReporter.reportStatistic(AdManager.adShowFailedEvent, "", "rewardvideo", "", "")
                AdManager.sendRewardResultToUnity(false)
            }
        } else if (AppUtils.isNetworkConnected(AdManager.activity)) {
            // 广告未就绪：开始加载并显示加载中弹窗
            rewardAd.loadAd()
            try {
                // Checking both flags keeps repeated requests during a load from stacking dialogs;
                // a null activity instance throws inside the try.
                if (!LoadingAdDialog.isAdded && !LoadingAdDialog.isVisible) {
                    val act = UnityPlayerActivity.instance!!
                    LoadingAdDialog.show(act.supportFragmentManager, "LoadingAdDialogFragment")
                }
            } catch (exception: Exception) {
            }
        } else {
            AdManager.sendRewardResultToUnity(false)
        }
    }

    override fun PlayAdsBridge(completeTotalLevel: Int, entrance: String) {
        // Fallback cooldown used when no tier in the table matches.
        var adInterval = 60
        // Saved before the JSON is parsed, so the level count is stored even if parsing throws.
        PrefsHelper.setInt("complete_total_level", completeTotalLevel)

        val abConfig = PrefsHelper.getString("key_scene_ads_split_ab", "")
        // An empty stored config falls back to the built-in tier table.
        val abConfigJson = if (TextUtils.isEmpty(abConfig)) {
            "[{\"cfg_tb_id\":0,\"cfg_id\":17625,\"level_min\":0,\"level_max\":1,\"inter_cd\":60,\"logic\":\"2\"},{\"cfg_tb_id\":0,\"cfg_id\":17626,\"level_min\":2,\"level_max\":4,\"inter_cd\":50,\"logic\":\"2\"},{\"cfg_tb_id\":0,\"cfg_id\":17627,\"level_min\":5,\"level_max\":7,\"inter_cd\":45,\"logic\":\"2\"},{\"cfg_tb_id\":0,\"cfg_id\":17628,\"level_min\":8,\"level_max\":-1,\"inter_cd\":40,\"logic\":\"2\"}]"
        } else abConfig

        val firstLaunchTime = PrefsHelper.getLong("KEY_FIRST_START_APP", 0L)
        val serverTimestamp = PrefsHelper.getLong("key_time_for_server", 0L)
        val daysSinceInstall = AppUtils.daysBetween(firstLaunchTime, serverTimestamp)
        // A malformed stored config makes JSONArray throw, which ends the call before Unity gets
        // any signal.
        val configArray = JSONArray(abConfigJson)
        var matchedInterval = adInterval

        // logic 为 "1" 时按完成关卡数匹配，否则按安装天数匹配；level_max 为 -1 表示无上限
        var index = 0
        val configLength = configArray.length()
        while (true) {
            if (index >= configLength) {
                break
            }
            val entry = configArray.getJSONObject(index)
            val minValue = entry.optInt("level_min")
            val rawMax = entry.optInt("level_max")
            val logicFlag = entry.optString("logic")
            // Example: a tier with level_min 8 and level_max -1 matches every value of 8 or more.
            val maxValue = if (-1 == rawMax) Int.MAX_VALUE else rawMax
            if ("1" == logicFlag) {
                if (minValue <= completeTotalLevel && maxValue >= completeTotalLevel) {
                    matchedInterval = entry.optInt("inter_cd")
                    // The first matching tier wins, so where ranges overlap the table order
                    // decides.
                    break
                }
            } else if (minValue <= daysSinceInstall && maxValue >= daysSinceInstall) {
                matchedInterval = entry.optInt("inter_cd")
                break
            }
            index++
        }
        adInterval = matchedInterval
        // Held in seconds; the elapsed check below multiplies it by 1000 to compare with
        // milliseconds.
        AdManager.enterAdInterval = adInterval.toLong()

        // With ads removed or no scene ad object, Unity only gets the ready signal.
        if (!AdManager.isAdRemoved() && AdManager.sceneAd != null) {
            if (completeTotalLevel < AdManager.sceneStartLevel) {
                AdManager.sendSceneAdReadyToUnity()
            } else {
                if (!AdManager.sceneAdLoading) {
                    AdManager.sendSceneAdReadyToUnity()
                } else {
                    val elapsed = System.currentTimeMillis() - AdManager.timestamp
                    // Example: with a 45-second cooldown and 30000 ms since the last show, 30000 <
                    // 45000, so no ad is shown.
                    if (elapsed < AdManager.enterAdInterval * 1000L) {
                        AdManager.sendSceneAdReadyToUnity()
                    } else {
                        val commonSceneAd = AdManager.sceneAd!!
                        // On success no ready signal is sent here, and the timestamp restarts the
                        // cooldown window.
                        if (commonSceneAd.showSceneAd()) {
                            StatisticReporter.reportStatistic(AdManager.screenPlanEvent, "", entrance, AdManager.getRetentionDayLabel(), "1")
                            AdManager.sceneAdPending = true
                            AdManager.timestamp = System.currentTimeMillis()
                            AdManager.rewardClosed = true
                        } else {
                            // On a failed show, a reload is requested and Unity may continue at
                            // once.
                            StatisticReporter.reportStatistic(AdManager.screenPlanEvent, "", entrance, AdManager.getRetentionDayLabel(), "2")
                            AdManager.loadSceneAd()
                            AdManager.sendSceneAdReadyToUnity()
                        }
                    }
                }
            }
        } else {
            AdManager.sendSceneAdReadyToUnity()
        }
        // Runs after every branch, whether or not a scene ad was shown.
        AdManager.showBanner(completeTotalLevel)
    }

    override fun SetBannerActiveBridge(isShow: Boolean) {
        // Visibility changes only when neither remove-ad flag is set and the SDK is initialized;
        // otherwise the request is ignored.
        if (!PrefsHelper.getFlag("remove_ad") && !PrefsHelper.getFlag("key_month_remove_ad") && AdSdk.isInitialized()) {
            BannerManager.getInstance().setVisibility(if (isShow) View.VISIBLE else View.GONE)
        }
    }

    /**
     * This call and the pay and quit calls below have no effect in this listener.
     */
    override fun EnterGameBridge() {
    }

    override fun PayBridge(productId: String, token: String) {
    }

    override fun QuitGameBridge() {
    }

}
