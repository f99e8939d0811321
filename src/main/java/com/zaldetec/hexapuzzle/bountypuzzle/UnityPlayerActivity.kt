/*
 * Hosts the Unity game view and links it to the ad layer. onCreate builds the UnityPlayer and
 * registers a Unity event observer. On each new instance it also starts the SDKs, the server-time
 * sync, a guest login on an IO thread and the ad networks, with AdManager flags choosing which ads
 * are set up. Lifecycle, input and configuration callbacks are forwarded to the UnityPlayer.
 * onResume may show a scene ad when the player comes back, and finish ends the whole process.
 */
package com.zaldetec.hexapuzzle.bountypuzzle

import android.content.ComponentCallbacks2
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Process
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.Window
import androidx.appcompat.app.AppCompatActivity
import com.applovin.sdk.AppLovinSdk
import com.zaldetec.hexapuzzle.bountypuzzle.ads.AdManager
import com.zaldetec.hexapuzzle.bountypuzzle.config.AppUtils
import com.zaldetec.hexapuzzle.bountypuzzle.config.PayHelper
import com.zaldetec.hexapuzzle.bountypuzzle.config.PrefsHelper
import com.zaldetec.hexapuzzle.bountypuzzle.statistic.StatisticReporter
import com.zaldetec.hexapuzzle.bountypuzzle.unityevent.DefaultUnityEventListener
import com.zaldetec.hexapuzzle.bountypuzzle.unityevent.UnityEventHandler
import com.google.android.gms.ads.MobileAds
import com.unity3d.player.UnityPlayer
import rx.Observable
import rx.schedulers.Schedulers

class UnityPlayerActivity : AppCompatActivity() {

    /**
     * This is a per-instance flag, so the setup block runs again on every new instance, including
     * after recreation. The ad setup inside is also guarded by AdManager.adReady, which lives
     * beyond any one instance.
     */
    private var initialized = false

    public override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // LoadingAdDialog is a single object that the fragment manager cannot create anew, so no
        // saved fragment is restored.
        savedInstanceState?.remove("android:support:fragments")
        super.onCreate(savedInstanceState)
        val ctx = this
        // The player is kept in the companion and becomes the whole content view; it is focused so
        // key events reach it.
        unityPlayer = UnityPlayer(ctx).also {
            setContentView(it)
            it.requestFocus()
        }
        instance = this

        //注册unity运行时发来的事件
        UnityEventHandler.getInstance()
            .registerObserver(javaClass.simpleName, DefaultUnityEventListener())

        // 初始化 SDK
        if (!initialized) {
            SdkBootstrap.initSdks()
            AppUtils.syncServerTime()

            val payHelper = PayHelper.getInstance()
            // The guest login is subscribed on Schedulers.io, so it runs off the main thread while
            // onCreate continues.
            Observable.create(PayHelper.GuestLoginCallback(payHelper))
                .subscribeOn(Schedulers.io())
                .subscribe(PayHelper.StringCallback())

            MobileAds.initialize(ctx, getString(R.string.admob_app_key))

            AppLovinSdk.getInstance(ctx).apply {
                setMediationProvider("max")
            }
            AppLovinSdk.initializeSdk(ctx)

            // Ads are set up once per process. Banner, scene and enter ads are skipped when ads
            // are removed, but the reward ad is always set up.
            if (!AdManager.adReady) {
                AdManager.initRewardAd()
                AdManager.showRewardAd()

                if (!AdManager.isAdRemoved()) {
                    AdManager.initBannerAd()
                    // Shows the banner with the stored count of completed levels.
                    AdManager.showBanner(PrefsHelper.getInt("complete_total_level"))


                    AdManager.initSceneAd()
                    AdManager.loadSceneAd()

                    AdManager.initEnterAd()
                }
                AdManager.adReady = true
            }
            initialized = true
        }

        UnityEventHandler.openUnityLog(false)
    }

    public override fun onNewIntent(intent: Intent) {
        setIntent(intent)
        unityPlayer?.newIntent(intent)
    }

    public override fun onDestroy() {
        AdManager.resumeRewardAd()
        //反注册监听unity端的事件
        UnityEventHandler.getInstance().unRegisterObserver(javaClass.simpleName)
        unityPlayer?.destroy()
        super.onDestroy()
    }

    public override fun onPause() {
        super.onPause()
        unityPlayer?.pause()
        AdManager.dismissAds()
    }

    public override fun onResume() {
        super.onResume()

        unityPlayer?.resume()
        AdManager.rewardAd?.resume()

        // A scene ad is tried only if the banner is off, no reward ad just closed, no interstitial
        // was shown, ads aren't removed and a scene ad exists.
        if (!AdManager.bannerEnabled
            && !AdManager.rewardClosed
            && !AdManager.interstitialShown
            && !AdManager.isAdRemoved()
            && AdManager.sceneAd != null
        ) {
            val currentComplete = PrefsHelper.getInt("complete_total_level")
            // Requires a minimum number of completed levels. For example, with enterAdStartTime 5
            // and 3 levels done, nothing is shown.
            if (currentComplete < AdManager.enterAdStartTime) {
                //完成关卡不满足，需要完成enterAdStartTime（调试信息，未输出）
                "完成关卡数不满足，需要完成${AdManager.enterAdStartTime}"
            } else if (AdManager.sceneAdLoading) {
                val currentTime = System.currentTimeMillis()
                val duration = currentTime - AdManager.lastRewardTime
                // sceneAdInterval is in seconds. With an interval of 30 and the last ad 20 s ago,
                // 20000 < 30000 ms, so the ad is skipped.
                val durationValidate = duration >= AdManager.sceneAdInterval * 1000L
                if (durationValidate) {
                    val sceneAd = AdManager.sceneAd!!
                    if (sceneAd.showSceneAd()) {
                        // Restarts the interval. rewardClosed stays true until the delayed reset
                        // at the end of this method runs.
                        AdManager.lastRewardTime = System.currentTimeMillis()
                        AdManager.rewardClosed = true
                        // The last argument marks the outcome: "1" when the ad was shown, "2" when
                        // showing failed.
                        StatisticReporter.reportStatistic(
                            AdManager.screenPlanEvent,
                            "",
                            "back game",
                            AdManager.getRetentionDayLabel(),
                            "1",
                        )
                    } else {
                        StatisticReporter.reportStatistic(
                            AdManager.screenPlanEvent,
                            "",
                            "back game",
                            AdManager.getRetentionDayLabel(),
                            "2",
                        )
                        // A failed show triggers a reload, so a later resume can try again.
                        AdManager.loadSceneAd()
                    }
                } else {
                    //间隔不够（调试信息，未输出）
                    "进入场景展示广告间隔不够.当前间隔是：${duration}需间隔: ${AdManager.sceneAdInterval * 1000L}"
                }
            }
        }

        // Every resume clears rewardClosed after one second, so a resume within that window skips
        // the scene ad.
        AdManager.mainHandler.postDelayed({ AdManager.rewardClosed = false }, 1000L)
        AdManager.interstitialShown = false
        // The dismissal is reported once as a false reward result, then the flag is cleared so
        // later resumes don't report it again.
        if (AdManager.dialogDismissed) {
            AdManager.notifyRewardResult(false)
            AdManager.dialogDismissed = false
        }
    }

    override fun onRestart() {
        super.onRestart()
        // onRestart runs only when coming back from the stopped state, never on first launch.
        AdManager.openAdActivity(this);
    }

    public override fun onStop() {
        super.onStop()
        unityPlayer?.stop()
        AdManager.disableBanner()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        unityPlayer?.lowMemory()
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // Only TRIM_MEMORY_RUNNING_CRITICAL is passed to Unity as low memory; other trim levels
        // are ignored.
        if (level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {
            unityPlayer?.lowMemory()
        }
    }

    override fun finish() {
        super.finish()
        // Finishing kills this activity's process, ending the UnityPlayer and every SDK running in
        // it.
        Process.killProcess(Process.myPid())
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        unityPlayer?.configurationChanged(newConfig)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        unityPlayer?.windowFocusChanged(hasFocus)
    }

    /**
     * ACTION_MULTIPLE goes straight to Unity. Other key events take the normal dispatch path,
     * which ends in the onKeyDown and onKeyUp overrides below.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean =
        if (event.action == KeyEvent.ACTION_MULTIPLE) unityPlayer!!.injectEvent(event) else super.dispatchKeyEvent(
            event
        )

    /**
     * These assume onCreate has already set unityPlayer; the !! throws otherwise.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean = unityPlayer!!.injectEvent(event)
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean = unityPlayer!!.injectEvent(event)
    override fun onTouchEvent(event: MotionEvent): Boolean = unityPlayer!!.injectEvent(event)
    override fun onGenericMotionEvent(event: MotionEvent): Boolean = unityPlayer!!.injectEvent(event)

    companion object {
        private const val TAG = "UnityPlayerActivity"

        @JvmStatic
        var instance: UnityPlayerActivity? = null
            private set

        @JvmStatic
        var unityPlayer: UnityPlayer? = null
            private set
    }
}
