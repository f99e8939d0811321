/*
 * Requests seven A/B experiment assignments from the AbTestClient server and caches each
 * experiment's config in PrefsHelper for other code to read. fetchAbTest builds a request from app
 * resources, buy channel data and device info. On success it parses the "datas" object and reads
 * one "infos_<id>" entry for each id in infoIds. Each entry's filter and test ids go into the
 * array slot matching that id's index, and its "cfgs" array, or the array's first element, is
 * saved under a fixed preference key. After all seven entries are handled, the three parallel
 * arrays are uploaded as a statistic.
 */
package com.zaldetec.hexapuzzle.bountypuzzle.config

import com.zaldetec.hexapuzzle.bountypuzzle.GameApplication
import com.zaldetec.hexapuzzle.bountypuzzle.R
import com.beldafen.recallsdk.common.DeviceInfoUtil
import com.beldafen.recallsdk.common.SdkDebug
import com.cs.bd.buychannel.BuyChannelApi
import org.json.JSONException
import org.json.JSONObject

/**
 * As a singleton, the id arrays and config persist across calls to fetchAbTest, and a later
 * response overwrites only the slots its entries reach.
 */
object AbTestManager {
    private val tag = "AbTestManager"
    /**
     * Holds the parsed "datas" object from the latest successful response; it is null until one
     * arrives.
     */
    private var config: JSONObject? = null

    // filterIds不关注的置为-1
    private val filterIds = intArrayOf(-1, -1, -1, -1, -1, -1, -1)
    /**
     * Slot i holds the abtest_id returned for infoIds[i]; -1 means no entry has been read for that
     * experiment yet.
     */
    private val abtestIds = intArrayOf(-1, -1, -1, -1, -1, -1, -1)

    // 请求的ab实验id，下标与filterIds、abtestIds一一对应
    private val infoIds = intArrayOf(728, 858, 897, 898, 903, 904, 905)

    fun fetchAbTest() {
        val application = GameApplication.requireAppContext()
        val buychannelBean = BuyChannelApi.getBuyChannelBean(application)
        // Both ids are string resources parsed with toInt, so a non-numeric value throws
        // NumberFormatException before any request is made, and that exception propagates out of
        // fetchAbTest.
        val cid = application.getString(R.string.cfg_commerce_cid).toInt()
        val productId = application.getString(R.string.fungameplay_105function_id).toInt()
        // The upgrade type is 1 when AppUtils reports a version change and 2 otherwise. The test
        // server is chosen only when SdkDebug reports its server file as present, and forceRequest
        // is set on every build.
        val request = com.cpcphone.abtestcenter.AbTestClient.Builder()
            .setExperimentIds(infoIds)
            .setCid(cid)
            .setProductId(productId)
            .setVersionCode(AppUtils.getVersionCode(application))
            .setCountry(DeviceInfoUtil.getCountryCode(application))
            .setBuyChannel(buychannelBean.c())
            .setUserType(buychannelBean.b())
            .setServer(if (SdkDebug.hasAbTestServerFile()) com.cpcphone.abtestcenter.AbTestClient.Builder.Server.TEST else com.cpcphone.abtestcenter.AbTestClient.Builder.Server.MAIN_PACKAGE)
            .setInstallDays(AppUtils.getDaysSinceFirstStart(application))
            .setUpgradeType(if (AppUtils.hasVersionChanged(application)) 1 else 2)
            .setAndroidId(DeviceInfoUtil.getAndroidId(application))
            .forceRequest()
            .build(application)
        // Only an AbTestException thrown while starting the request is caught here; failures
        // reported later arrive through onFail.
        try {
            request.request(object : com.cpcphone.abtestcenter.AbTestClient.ResultCallback {
                override fun onSuccess(json: String) {
                    LogUtil.e(tag, json)
                    try {
                        val jsonObject = JSONObject(json)
                        // A "datas" that is absent or not an object gives an empty config, in which
                        // every block below finds no infos key. This replaces any config from an
                        // earlier call. If the body is not JSON, config keeps its previous value.
                        config = jsonObject.optJSONObject("datas") ?: JSONObject()
                    } catch (e: JSONException) {
                        LogUtil.e(tag, "不存在datas字段")
                    }

                    // 宝箱ab实验分组情况
                    try {
                        val json = config!!.getJSONObject("infos_728")
                        // The ids are written before "cfgs" is read, so an entry without a "cfgs"
                        // array still records them; optInt yields 0 for a missing field, not -1.
                        filterIds[0] = json.optInt("filter_id")
                        abtestIds[0] = json.optInt("abtest_id")
                        val cfgs = json.getJSONArray("cfgs")
                        // An empty array leaves the preference stored by an earlier run untouched.
                        // Only element 0 is kept: for cfgs [{a},{b}] the key holds "{a}".
                        if (cfgs.length() > 0) {
                            LogUtil.e(tag, "infos_728的数据是：$cfgs")
                            val childJson = cfgs.getJSONObject(0)
                            PrefsHelper.setString("key_treasure_ab", childJson.toString())
                        }
                    } catch (e: JSONException) {
                        LogUtil.e(tag, "不存在infos_728字段")
                    }
                    try {
                        val json = config!!.getJSONObject("infos_858")
                        filterIds[1] = json.optInt("filter_id")
                        abtestIds[1] = json.optInt("abtest_id")
                        val cfgs = json.getJSONArray("cfgs")
                        if (cfgs.length() > 0) {
                            LogUtil.e(tag, "cfgs_858的数据是：$cfgs")
                            // Unlike most entries, the whole cfgs array is stored here, so readers
                            // of key_event_date get a JSON array string.
                            PrefsHelper.setString("key_event_date", cfgs.toString())
                        }
                    } catch (e: JSONException) {
                        LogUtil.e(tag, "不存在infos_858字段")
                    }

                    // 宝箱(chest)ab实验
                    try {
                        val json = config!!.getJSONObject("infos_897")
                        filterIds[2] = json.optInt("filter_id")
                        abtestIds[2] = json.optInt("abtest_id")
                        val cfgs = json.getJSONArray("cfgs")
                        if (cfgs.length() > 0) {
                            val childJson = cfgs.getJSONObject(0)
                            LogUtil.e(tag, "cfgs_897的数据是：$cfgs")
                            PrefsHelper.setString("key_chest_ab", childJson.toString())
                        }
                    } catch (e: JSONException) {
                        LogUtil.e(tag, "不存在infos_897字段")
                    }

                    // 版本更新实验
                    try {
                        val json = config!!.getJSONObject("infos_898")
                        filterIds[3] = json.optInt("filter_id")
                        abtestIds[3] = json.optInt("abtest_id")
                        val cfgs = json.getJSONArray("cfgs")
                        if (cfgs.length() > 0) {
                            val childJson = cfgs.getJSONObject(0)
                            LogUtil.e(tag, "cfgs_898的数据是：$cfgs")
                            PrefsHelper.setString("key_version_upgrade_ab", childJson.toString())
                        }
                    } catch (e: JSONException) {
                        LogUtil.e(tag, "不存在infos_898字段")
                    }

                    // 场景分流
                    try {
                        val json = config!!.getJSONObject("infos_903")
                        filterIds[4] = json.optInt("filter_id")
                        abtestIds[4] = json.optInt("abtest_id")
                        val cfgs = json.getJSONArray("cfgs")
                        if (cfgs.length() > 0) {
                            LogUtil.e(tag, "cfgs_903的数据是：$cfgs")
                            // As with infos_858, the full array is stored, so
                            // key_scene_ads_split_ab holds every split config rather than only the
                            // first.
                            PrefsHelper.setString("key_scene_ads_split_ab", cfgs.toString())
                        }
                    } catch (e: JSONException) {
                        LogUtil.e(tag, "不存在infos_903字段")
                    }

                    // 奖金展示实验
                    try {
                        val json = config!!.getJSONObject("infos_904")
                        filterIds[5] = json.optInt("filter_id")
                        abtestIds[5] = json.optInt("abtest_id")
                        val cfgs = json.getJSONArray("cfgs")
                        if (cfgs.length() > 0) {
                            val childJson = cfgs.getJSONObject(0)
                            LogUtil.e(tag, "cfgs_904的数据是：$cfgs")
                            PrefsHelper.setString("key_show_bonus_ab", childJson.toString())
                        }
                    } catch (e: JSONException) {
                        LogUtil.e(tag, "不存在infos_904字段")
                    }

                    // 邀请码实验
                    try {
                        val json = config!!.getJSONObject("infos_905")
                        filterIds[6] = json.optInt("filter_id")
                        abtestIds[6] = json.optInt("abtest_id")
                        val cfgs = json.getJSONArray("cfgs")
                        if (cfgs.length() > 0) {
                            val childJson = cfgs.getJSONObject(0)
                            LogUtil.e(tag, "cfgs_905的数据是：$cfgs")
                            PrefsHelper.setString("key_invite_code_ab", childJson.toString())
                        }
                    } catch (e: JSONException) {
                        LogUtil.e(tag, "不存在infos_905字段")
                    }

                    // This runs after all seven blocks, so the upload reflects this response;
                    // slots for entries missing from it still hold -1 or values from an earlier
                    // call.
                    val statisticId = application.resources.getInteger(R.integer.cfg_commerce_statistic_id_105)
                    // The three arrays are matched by index: infoIds[i], abtestIds[i] and
                    // filterIds[i] describe the same experiment.
                    com.cpcphone.abtestcenter.AbTestClient.uploadAbTestInfo(application, statisticId, infoIds, abtestIds, filterIds)
                }

                // Only logs the error; config, the id arrays and the stored preferences keep their
                // previous values, and nothing is uploaded.
                override fun onFail(error: String) {
                    LogUtil.e(tag, error)
                }
            })
        } catch (e: com.cpcphone.abtestcenter.exception.AbTestException) {
            e.errorMessage
        }

    }
}
