/*
 * Starts the app's SDKs once per process and keeps them supplied with the same attribution data.
 * initSdks first configures the buy channel SDK and records the first-launch time. It then
 * initializes the ad SDK, advertising SDK, game SDK, lucky dog, the statistic alarms, the AB test
 * fetch and the recall SDK, each fed values from the buy channel bean and the stored install time.
 * When the buy channel SDK later reports a change, BuyChannelCallback pushes the new values to the
 * same SDKs. The Volley request queue is created lazily and then reused.
 */
package com.zaldetec.hexapuzzle.bountypuzzle

import android.app.Application
import android.content.Context
import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley
import com.zaldetec.hexapuzzle.bountypuzzle.config.AbTestManager
import com.zaldetec.hexapuzzle.bountypuzzle.config.AppUtils
import com.zaldetec.hexapuzzle.bountypuzzle.config.PrefsHelper
import com.zaldetec.hexapuzzle.bountypuzzle.statistic.BaseStatisticHelper
import com.zaldetec.hexapuzzle.bountypuzzle.statistic.schedule.AlarmScheduler
import com.cs.bd.ad.AdSdkApi
import com.cs.bd.ad.params.ClientParams
import com.cs.bd.buychannel.BuyChannelApi
import com.cs.bd.buychannel.BuySdkInitParams
import com.cs.bd.buychannel.BuyChannelListener
import com.cs.bd.commerce.util.LogUtils
import com.cs.statistic.StatisticsManager
import com.fungameplay.gamesdk.GameSdkApi

object SdkBootstrap {

    /**
     * Resolved when the object is first touched, so SdkBootstrap must not be used before
     * GameApplication can supply its context and application.
     */
    private val context: Context = GameApplication.requireAppContext()
    private val application: Application = GameApplication.requireApplication()

    private var requestQueue: RequestQueue? = null

    /**
     * Guards initSdks so that a second call returns at once; nothing here ever resets it.
     */
    private var initialized = false


    fun getContext(): Context = context

    /**
     * Only sets up lucky dog. BuyChannelCallback calls it to push changed buy channel values. If
     * it runs before initSdks, the stored install time still reads 0.
     */
    fun init() {
        initLuckyDog()
    }


    /**
     * Created on the first call and reused afterwards, so every caller shares one queue bound to
     * the application context.
     */
    fun getRequestQueue(): RequestQueue? {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context)
        }
        return requestQueue
    }

    fun initSdks() {
        if (initialized) return
        initialized = true

        val channel = context.resources.getString(R.string.cfg_commerce_channel)
        // toInt throws NumberFormatException unless the resource holds a decimal integer.
        val function45Id = context.getString(R.string.fungameplay_45function_id).toInt()
        val cid = context.getString(R.string.cfg_commerce_cid)

        val builder = BuySdkInitParams.Builder(
            channel,
            function45Id,
            cid,
            Protocol19Callback,
            false,
            context.getString(R.string.cfg_commerce_ad_request_product_key),
            context.getString(R.string.cfg_commerce_ad_request_access_key)
        )
        builder.isApkUpLoad45(true)
        builder.upLoad45Imediately(true)

        // Runs only on the first launch with this SDK, because the flag is set at once and later
        // launches skip the block. When AppUtils reports a version code already set, the builder
        // is told the user is an old user without the SDK.
        if (!PrefsHelper.getFlag("key_first_use_buy_sdk")) {
            PrefsHelper.setFlag("key_first_use_buy_sdk")
            if (!AppUtils.isVersionCodeUnset) {
                builder.isOldUserWithoutSdk(true)
                builder.oldBuyChannel("")
            }
        }

        LogUtils.setShowLog(false)
        // The buy channel SDK is initialized before any getBuyChannelBean call below, and every
        // later SDK is fed values from that bean.
        BuyChannelApi.init(application, builder.build())
        BuyChannelApi.registerBuyChannelListener(context, BuyChannelCallback)

        AdSdkApi.setEnableLog(false)
        val bean = BuyChannelApi.getBuyChannelBean(context)
        val buyChannel = bean.c()
        val userType = bean.b()

        // The first launch stores the current time. For example, a pref of 0 becomes
        // System.currentTimeMillis(), and every later read here, in initLuckyDog and in
        // BuyChannelCallback returns that same stamp.
        var installTime = PrefsHelper.getLong("KEY_FIRST_START_APP", 0L)
        if (installTime == 0L) {
            installTime = System.currentTimeMillis()
            PrefsHelper.setLong("KEY_FIRST_START_APP", installTime)
        }

        val hasChanged = AppUtils.hasVersionChanged(context)
        val clientParams = ClientParams(buyChannel, installTime, hasChanged)
        // The user type is passed to setUseFrom in its string form.
        clientParams.setUseFrom(userType.toString() + "")
        AdSdkApi.initSDK(
            context,
            AppUtils.getCurrentProcessName(context),
            StatisticsManager.getUserId(context),
            StatisticsManager.getGoogleAdID(context),
            context.resources.getString(R.string.cfg_commerce_channel),
            clientParams
        )

        // Re-reads the stored install time and the buy channel bean rather than reusing the values
        // fetched above.
        val adInstallTime = PrefsHelper.getLong("KEY_FIRST_START_APP", 0L)
        val adBean = BuyChannelApi.getBuyChannelBean(context)
        val adBuyChannel = adBean.c()
        val adUserType = adBean.b()
        val adConfigParams = com.beldafen.advertisingsdk.ConfigParams.Builder()
            .setCid(context.getString(R.string.cfg_commerce_cid).toInt())
            .setProductId(context.resources.getInteger(R.integer.cfg_commerce_statistic_id_105))
            .setBuyChannel(adBuyChannel)
            .setUserType(adUserType)
            .setUpGrade(AppUtils.hasVersionChanged(context))
            .setInstallTime(adInstallTime)
            .setDebugOff()
        com.beldafen.advertisingsdk.AdSdk.init(context, adConfigParams.build())
        // A failure in the game SDK is only printed, so startup still continues with lucky dog,
        // the alarms, the AB test and the recall SDK.
        try {
            GameSdkApi.enableLog(false)
            GameSdkApi.init(application)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        initLuckyDog()

        // The alarm manager is set up before the statistic alarm is scheduled.
        AlarmScheduler.initAlarmManager()
        AlarmScheduler.scheduleStatisticAlarm()

        AbTestManager.fetchAbTest()

        val recallInstallTime = PrefsHelper.getLong("KEY_FIRST_START_APP", 0L)
        val recallBean = BuyChannelApi.getBuyChannelBean(context)
        val recallBuyChannel = recallBean.c()
        val recallUserType = recallBean.b()
        val recallParams = com.beldafen.recallsdk.ConfigParams.Builder()
            .setCid(context.getString(R.string.cfg_commerce_cid).toInt())
            .setProductId(context.resources.getInteger(R.integer.cfg_commerce_statistic_id_105))
            .setBuyChannel(recallBuyChannel)
            .setUserType(recallUserType)
            .setDebugOff()
            .setUpGrade(AppUtils.hasVersionChanged(context))
            .setInstallTime(recallInstallTime)
            .setTimeUrl(context.getString(R.string.time_protocol))
            .setFunc103Id(context.getString(R.string.fungameplay_103function_id))
            .setHomeActivityName(context.packageName + ".UnityPlayerActivity")
            .setMiniWindowGravity()
        com.beldafen.recallsdk.RecallSdk.init(context, recallParams.build())

        // Written last, after every hasVersionChanged check in this method has run.
        PrefsHelper.setInt("key_version_code", AppUtils.getVersionCode(context))
    }


    /**
     * Registered at startup. When the buy channel data changes, this pushes the new buy channel and
     * user type to the ad SDK, the advertising SDK, lucky dog and the recall SDK, and refetches the
     * AB test.
     */
    private object BuyChannelCallback : BuyChannelListener {
        override fun onBuyChannelChanged() {
            val bean = BuyChannelApi.getBuyChannelBean(context)
            val buyChannel = bean.c()
            val userType = bean.b()

            val installTime = PrefsHelper.getLong("KEY_FIRST_START_APP", 0L)
            val hasChanged = AppUtils.hasVersionChanged(context)
            val clientParams = ClientParams(buyChannel, installTime, hasChanged)
            clientParams.setUseFrom(userType.toString() + "")
            AdSdkApi.setClientParams(context, clientParams)

            com.beldafen.advertisingsdk.AdSdk.updateUser(buyChannel, userType)

            // Re-runs lucky dog setup so that it picks up the new buy channel values.
            init()

            AbTestManager.fetchAbTest()

            com.beldafen.recallsdk.RecallSdk.updateUser(buyChannel, userType)
        }
    }

    /**
     * Handed to the buy channel SDK builder. When that SDK calls uploadProtocal19, the basic info
     * statistic is uploaded.
     */
    private object Protocol19Callback : BuySdkInitParams.IProtocal19Handler {
        override fun uploadProtocal19() {
            BaseStatisticHelper.uploadBasicInfo()
        }
    }

    /**
     * Called from both init and initSdks, so setup and initService can run more than once. Each
     * run reads the current buy channel bean and the stored install time.
     */
    private fun initLuckyDog() {
        val buyChannelBean = BuyChannelApi.getBuyChannelBean(context)
        val params = com.cs.bd.luckydog.core.SdkParams()
        val builder = params.setCid(context.getString(R.string.cfg_commerce_cid))
            .setChannel(context.resources.getString(R.string.cfg_commerce_channel).toInt())
            .setDataChannel(context.resources.getString(R.string.cfg_commerce_data_channel))
            .setStatisticsProductId(context.resources.getInteger(R.integer.cfg_commerce_statistic_id_105))
            .setBuyChannel(buyChannelBean.c())
            .setInstallTimestamp(PrefsHelper.getLong("KEY_FIRST_START_APP", 0))
            .setUserFrom(buyChannelBean.b())
            .disableTestServer()
            .disableLogs()
            .setApiKey("YOUR_PRODUCT_KEY")
            .setApiSecret("YOUR_ACCESS_KEY")
            .setApiKeyForUpload("YOUR_PRODUCT_KEY")
            .setApiSecretForUpload("YOUR_ACCESS_KEY")
        com.cs.bd.luckydog.core.LuckyDogManager.getInstance(context).setup(builder)
        com.cs.bd.luckydog.core.LuckyDogManager.getInstance(context).initService()
    }

}
