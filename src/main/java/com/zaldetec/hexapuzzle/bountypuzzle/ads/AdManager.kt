/*
 * Runs rewarded video, banner and scene ads for the Unity player activity, and reports results
 * back to Unity as short "code:value" strings. The init methods fetch SDK instances and attach
 * listeners. The config listeners copy start levels and intervals from the SDK config, then show
 * the banner or reload the scene ad. For rewards, showRewardAd only loads; onRewardLoaded shows
 * the ad while LoadingAdDialog is on screen, and adAllowed acts as a one-shot flag so a reward and
 * the later close do not both report. All state lives in mutable fields of this singleton, and
 * banner refreshes run on a main-looper handler.
 */
package com.zaldetec.hexapuzzle.bountypuzzle.ads

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.FrameLayout
import com.zaldetec.hexapuzzle.bountypuzzle.UnityPlayerActivity
import com.zaldetec.hexapuzzle.bountypuzzle.config.AppUtils
import com.zaldetec.hexapuzzle.bountypuzzle.config.PrefsHelper
import com.zaldetec.hexapuzzle.bountypuzzle.unityevent.UnityEventHandler
import com.beldafen.advertisingsdk.AbConfig
import com.beldafen.advertisingsdk.AdCallback
import com.beldafen.advertisingsdk.AdConfigListener
import com.beldafen.advertisingsdk.AdSdk
import com.beldafen.advertisingsdk.abtest.ABTestManager
import com.beldafen.advertisingsdk.adsdk.AdManager as AdSdkManager
import com.beldafen.advertisingsdk.banner.BannerManager
import com.beldafen.advertisingsdk.commonscenead.CommonSceneAd
import com.beldafen.advertisingsdk.reward.RewardVideoAd
import com.google.android.gms.ads.AdActivity

object AdManager {

    /**
     * Read once when the object is first touched, so UnityPlayerActivity.instance must already be
     * set or initialization throws a NullPointerException.
     */
    @JvmField
    val activity: Activity = UnityPlayerActivity.instance!!

    var rewardAd: RewardVideoAd? = null
    var sceneAd: CommonSceneAd? = null
    var adReady: Boolean = false
    var timestamp: Long = 0

    /**
     * Set true when the scene ad finishes loading and false after it fails or closes.
     */
    var sceneAdLoading: Boolean = false
    var lastRewardTime: Long = 0
    var rewardClosed: Boolean = false
    /**
     * Cleared by onRewarded, onRewardClosed, onRewardShowFailed and clearSceneAdShown; if still
     * true when a reward ad closes, Unity gets an extra "not rewarded" result.
     */
    var sceneAdShown: Boolean = false
    /**
     * Set when dismissAds closes the loading dialog.
     */
    var dialogDismissed: Boolean = false
    /**
     * When true at scene-ad close, Unity gets "107:1" and the flag is cleared.
     */
    var sceneAdPending: Boolean = false
    var interstitialShown: Boolean = false

    /**
     * Its config callback updates sceneAdInterval and enterAdStartTime, then reloads sceneAd.
     */
    private var enterAd: CommonSceneAd? = null
    var adShowFailedEvent: String = "puzzle_adshow_faild"
    var screenPlanEvent: String = "puzzle_screen_plan"
    private val loadTimeoutMs = 90L
    private const val maxRetries = 5

    /**
     * 中间失败次数
     */
    private var sceneFailCount = 0

    /**
     * 激励视频失败次数
     */
    private var rewardFailCount = 0
    /**
     * Caps retries for both reward and scene-ad failures: with 10, failures one to nine may retry
     * and the tenth stops.
     */
    private var maxRewardRetries = 10
    val mainHandler = Handler(Looper.getMainLooper())

    @JvmField
    var bannerEnabled = true

    /**
     * Blocks a second load and refresh schedule; set in showBanner and cleared when the banner
     * fails.
     */
    private var bannerShowing = false

    /**
     * banner刷新的时间
     */
    private var bannerRefreshSeconds: Int = 45
    /**
     * Stays null until initBannerAd runs; showBanner returns early while it is null.
     */
    private var bannerAd: BannerManager? = null
    private var bannerListener: AdCallback? = null

    @JvmField
    var enterAdInterval: Long = 40

    /**
     * 广告展示的时间
     */
    var enterAdStartTime = 5

    /**
     * 场景广告的间隔时间
     */
    @JvmField
    var sceneAdInterval: Long = 60

    /**
     * 场景广告开启的时间
     */
    @JvmField
    var sceneStartLevel: Int = 2

    /* 防止广告重复展示 */
    /**
     * 是否允许幕后广告展示
     * true表示可以展示，false表示关闭 默认为展示
     */
    @JvmField
    var adAllowed = true

    /**
     * 完成关卡需要达到多少个
     */
    private var bannerRequiredLevel: Int = 0

    /**
     * 展示广告activity
     *
     * @param context
     */
    fun openAdActivity(context: Context) {
        // Starts AdActivity only while adAllowed is false, that is, between a reward ad being
        // shown and its result being sent.
        if (adAllowed) {
            return
        }
        val adIntent = Intent(context, AdActivity::class.java)
        context.startActivity(adIntent)
    }

    /**
     * 获取活跃天数
     *
     * @return
     */
    fun getRetentionDayLabel(): String {
        val openDay = PrefsHelper.getLong("KEY_FIRST_START_APP", 0)
        val startDay: Long = PrefsHelper.getLong("key_time_for_server", 0)
        val days: Int = AppUtils.daysBetween(openDay, startDay)
        // Counts days from first start to the stored server time; for example 3 gives "day 3", and
        // 8 or more all give "day 8+".
        return if (days >= 8) {
            "day 8+"
        } else {
            "day $days"
        }
    }

    /**
     * 告知Unity激励视频结果
     *
     * @param rewarded
     */
    fun sendRewardResultToUnity(rewarded: Boolean) {
        val rewardedInt = if (rewarded) 1 else 0
        // Unity gets "103:1" when rewarded and "103:0" otherwise.
        UnityEventHandler.sendResponseToUnity("103:$rewardedInt")
    }

    /**
     * 通知Unity激励视频结果
     *
     * @param rewarded
     */
    fun notifyRewardResult(rewarded: Boolean) {
        sendRewardResultToUnity(rewarded)
    }

    fun resetBannerShowing() {
        bannerShowing = false
    }

    @JvmStatic
    fun markInterstitialShown() {
        interstitialShown = true
    }

    fun disableBanner() {
        bannerEnabled = false
    }

    fun dismissAds() {
        // Stops any pending reward ad before closing the loading dialog.
        rewardAd?.cancel()
        // Dismisses only when the fragment is attached and on screen.
        if (LoadingAdDialog.isAdded && LoadingAdDialog.isVisible) {
            dialogDismissed = true
            LoadingAdDialog.dismissAllowingStateLoss()
        }
    }

    /**
     * 展示Bnanner广告
     *
     * @param curLevel
     */
    fun showBanner(curLevel: Int) {
        if (isAdRemoved()) return
        if (bannerAd == null) return
        if (bannerShowing) return
        // With bannerRequiredLevel 3 and curLevel 2 this returns without loading.
        if (curLevel < bannerRequiredLevel) {
            return
        }

        // Built once and reused by later calls.
        if (bannerListener == null) {
            bannerListener = object : AdCallback {

                override fun onAdLoaded() {
                    val params =
                        FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT
                        )
                    // Anchors the banner at the bottom centre of the Unity player view.
                    params.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
                    bannerAd!!.addBannerView(UnityPlayerActivity.unityPlayer, params)
                }

                override fun onAdFailed() {
                    // Clearing bannerShowing lets a later showBanner call load again.
                    resetBannerShowing()
                }
            }
        }

        bannerAd!!.loadBanner(bannerListener)
        if (bannerRefreshTask == null) {
            // The task reposts itself each cycle; going offline or becoming ad-free ends the chain
            // until showBanner schedules it again.
            bannerRefreshTask = object : Runnable {
                override fun run() {
                    if (!(PrefsHelper.getFlag("key_month_remove_ad") || PrefsHelper.getFlag("remove_ad"))) {

                        if (AppUtils.isNetworkConnected(activity)) {
                            // Without window focus the refresh is skipped but the next cycle is
                            // still posted.
                            if (UnityPlayerActivity.instance!!.hasWindowFocus()) {
                                bannerAd!!.refreshBanner()
                            }
                            // Converts seconds to milliseconds; 45 seconds gives 45000.
                            mainHandler.postDelayed(this, (bannerRefreshSeconds * 1000).toLong())
                        }
                    }
                }
            }
        }
        // Removing first keeps one pending refresh even when showBanner runs repeatedly.
        mainHandler.removeCallbacks(bannerRefreshTask!!)
        mainHandler.postDelayed(
            bannerRefreshTask!!,
            (bannerRefreshSeconds * 1000).toLong()
        )

        // Set before the load result arrives; onAdFailed resets it.
        bannerShowing = true


    }

    /**
     * 判定是否移除广告权限
     *
     * @return
     */
    fun isAdRemoved(): Boolean {
        // Ads count as removed if either stored flag is set.
        return (PrefsHelper.getFlag("remove_ad")
                || PrefsHelper.getFlag("key_month_remove_ad"))
    }

    /**
     * 加载激励视频
     */
    fun showRewardAd() {
        // Only loads; the ad is shown by onRewardLoaded, and only while the loading dialog is
        // visible.
        rewardAd?.loadAd()
    }

    fun resumeRewardAd() {
        rewardAd?.resume()
    }

    fun clearSceneAdShown() {
        sceneAdShown = false
    }

    fun clearSceneAdPending() {
        sceneAdPending = false
    }

    fun initRewardAd() {
        RewardVideoAd.init(activity)
        rewardAd = RewardVideoAd.getInstance()
        if (rewardAd != null) {
            rewardAd!!.setRewardListener(object : RewardVideoAd.RewardListener {

                override fun onRewardLoaded() {
                    // A successful load resets the failure count.
                    rewardFailCount = 0
                    // When no loading dialog is up, the ad just stays loaded for later.
                    if (LoadingAdDialog.isAdded && LoadingAdDialog.isVisible) {
                        rewardClosed = true
                        LoadingAdDialog.dismissAllowingStateLoss()
                        rewardAd!!.showAd()
                    }

                }

                override fun onRewardFailed() {
                    // Reloads while online and not yet loaded; otherwise reports failure. From the
                    // tenth failure on, nothing happens and Unity gets no result.
                    if (++rewardFailCount < maxRewardRetries) {
                        if (!rewardAd!!.isAdLoaded() && AppUtils.isNetworkConnected(activity)) {
                            rewardAd!!.loadAd()
                        } else {
                            notifyRewardResult(false)
                        }
                    }
                }

                override fun onRewardShown() {
                    rewardClosed = true
                    adAllowed = false
                }

                override fun onRewarded() {
                    sceneAdShown = false
                    if (!adAllowed) {
                        notifyRewardResult(true)
                        adAllowed = true
                    }
                }

                override fun onRewardClosed() {
                    // Preloads the next ad once this one is closed.
                    if (!rewardAd!!.isAdLoaded()) {
                        rewardAd!!.loadAd()
                    }
                    if (!adAllowed) {
                        // Posted to run on the main thread after this callback, while adAllowed is
                        // reset at once.
                        mainHandler.post { notifyRewardResult(false) }
                        adAllowed = true
                    }
                    if (sceneAdShown) {
                        notifyRewardResult(false)
                        adAllowed = true
                    }
                    sceneAdShown = false

                }

                override fun onRewardShowFailed() {
                    sceneAdShown = false
                    adAllowed = true
                    rewardClosed = false
                    notifyRewardResult(false)

                    // Reads an A/B test value and clears the SDK ad cache for that id; toInt
                    // throws NumberFormatException if the value is not numeric.
                    val replaceVirtualId =
                        ABTestManager.getInstance(UnityPlayerActivity.instance).getValue("reward_virtual_id")

                    val id: Int = replaceVirtualId.toInt()
                    AdSdkManager.getInstance().clearAdCache(id)
                }

            })

        }
    }

    fun initBannerAd() {
        bannerAd = BannerManager.getInstance()
        bannerAd!!.setConfigListener(BannerConfigListener)
    }

    fun initSceneAd() {
        // The listener is attached only when the SDK returns an ad.
        sceneAd = AdSdk.createSceneAd("SceneAd", 1)
        if (sceneAd != null) {
            sceneAd!!.setConfigListener(SceneAdConfigListener)
        }
    }

    private var bannerRefreshTask: Runnable? = null

    /**
     * banner设置配置文件回调
     */
    object BannerConfigListener : AdConfigListener {

        override fun onConfigLoaded(config: AbConfig?) {
            // The non-null assertion throws if the SDK passes a null config.
            bannerRefreshSeconds = config!!.getRefreshInterval()
            bannerRequiredLevel = config.getStartLevel()
            // Shows the banner using the stored count of completed levels.
            showBanner(PrefsHelper.getInt("complete_total_level"))
        }
    }

    object SceneAdConfigListener : AdConfigListener {

        /**
         * 场景广告开启的时间
         *
         * @param config
         */
        override fun onConfigLoaded(config: AbConfig) {
            sceneStartLevel = config.getStartLevel()
            reloadSceneAd()
        }
    }

    fun sendSceneAdReadyToUnity() {
        UnityEventHandler.sendResponseToUnity("107:1")
    }

    /**
     * 加载中间广告
     */
    fun loadSceneAd() {
        // Does nothing when ads are removed or sceneAd has not been created.
        if (isAdRemoved()) return
        if (sceneAd != null) {

            sceneAd!!.load(object : AdCallback {

                override fun onAdLoaded() {
                    sceneAdLoading = true
                    sceneFailCount = 0
                }

                override fun onAdFailed() {
                    sceneAdLoading = false
                    sceneFailCount++
                    if (sceneFailCount < maxRewardRetries && AppUtils.isNetworkConnected(activity)) {
                        reloadSceneAd()
                    }
                }

                override fun onAdClosed() {
                    sceneAdLoading = false
                    rewardClosed = true
                    // Reloads right away so the next scene ad is ready.
                    reloadSceneAd()
                    if (sceneAdPending) {
                        sendSceneAdShownToUnity()
                        clearSceneAdPending()
                    }
                }

            }, activity)


        }

    }

    /**
     * 重新加载场景广告
     */
    fun reloadSceneAd() {
        // Each failure, close and config callback starts a fresh load through this.
        loadSceneAd()
    }

    fun sendSceneAdShownToUnity() {
        // Sends the same string as sendSceneAdReadyToUnity.
        UnityEventHandler.sendResponseToUnity("107:1")
    }

    fun initEnterAd() {
        enterAd = AdSdk.createSceneAd("EnterAd", 2)
        if (enterAd != null) {
            enterAd!!.setConfigListener(EnterAdConfigListener)
        }
    }

    object EnterAdConfigListener : AdConfigListener {

        override fun onConfigLoaded(config: AbConfig) {
            sceneAdInterval = config.getAdInterval()
            enterAdStartTime = config.getStartLevel()
            // Reloads sceneAd, not enterAd.
            reloadSceneAd()
        }
    }
}
