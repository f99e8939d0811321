/*
 * Supplies JSON config strings and async callbacks that answer requests from the Unity side. The
 * four config getters return a string stored in PrefsHelper or, when that is empty, a built-in
 * JSON default; two of them pick between defaults using the buy-channel bean. The receiver objects
 * and LaunchEventReceiver turn LuckyDog results into coded strings such as "105:{...}" and pass
 * them to UnityEventHandler.sendResponseToUnity.
 */
package com.zaldetec.hexapuzzle.bountypuzzle.unityevent

import android.content.Context
import android.text.TextUtils
import android.widget.Toast
import com.zaldetec.hexapuzzle.bountypuzzle.config.PrefsHelper
import com.cs.bd.buychannel.BuyChannelApi
import com.cs.bd.luckydog.core.LuckyDogManager
import com.cs.bd.luckydog.core.model.CurrencyRate
import com.cs.bd.luckydog.core.model.LotteryResult
import com.cs.bd.luckydog.core.model.UserInfo
import com.cs.bd.luckydog.core.helper.customevent.CustomEventResult
import flow.frame.task.AsyncLoader
import flow.frame.util.callback.ConfigHolder
import org.json.JSONException
import org.json.JSONObject

object UnityEventHelper {
    private const val TAG = "UnityEventHandler"
    @JvmStatic
    fun getTreasureAbConfig(context: Context): String {
        // An empty stored value falls back to one of the built-in defaults chosen below.
        var config = PrefsHelper.getString("key_treasure_ab", "")
        "六关宝箱的AB是${config!!}"
        if (TextUtils.isEmpty(config)) {
            val buyChannelBean = BuyChannelApi.getBuyChannelBean(context)
            // The two defaults differ only in switch, "1" versus "0", and close_logic, 1 versus 3,
            // chosen by a() on the buy-channel bean.
            if (buyChannelBean.a()) {
                config =
                    """{"cfg_tb_id":0,"cfg_id":16050,"switch":"1","open_when":6,"show_interval":6,"close_logic":1}"""
            } else {
                config =
                    """{"cfg_tb_id":0,"cfg_id":16050,"switch":"0","open_when":6,"show_interval":6,"close_logic":3}"""
            }
        }
        return config
    }

    @JvmStatic
    fun getChestAbConfig(context: Context): String {
        var config = PrefsHelper.getString("key_chest_ab", "")
        "控制抽奖宝箱展示的AB是${config!!}"
        if (TextUtils.isEmpty(config)) {
            val buyChannelBean = BuyChannelApi.getBuyChannelBean(context)
            // This is the same fallback as getTreasureAbConfig, with the defaults differing only
            // in switch_norm.
            if (buyChannelBean.a()) {
                config =
                    """{"cfg_tb_id":0,"cfg_id":17440,"switch_norm":"1","time":6}"""
            } else {
                config =
                    """{"cfg_tb_id":0,"cfg_id":17440,"switch_norm":"0","time":6}"""
            }
        }
        return config
    }

    @JvmStatic
    fun isLuckyDogEnabled(context: Context): Boolean {
        val manager = LuckyDogManager.getInstance(context)
        // The result is read before initService, so a call on an unready manager returns false
        // even though it starts initialisation; a later call can succeed.
        val isReady = manager.isReady()
        if (!isReady) {
            Toast.makeText(context, "Server is busy", Toast.LENGTH_LONG).show()
            LuckyDogManager.getInstance(context).initService()
        }
        return isReady
    }

    @JvmStatic
    fun getShowBonusConfig(): String {
        val config = PrefsHelper.getString("key_show_bonus_ab", "")
        // Unlike the two getters above, this default does not depend on the buy channel.
        if (TextUtils.isEmpty(config)) {
            return """{"cfg_tb_id":0,"cfg_id":17630,"cash_open":4,"cash_interval":3,"daily_limit":10}"""
        }
        return config.toString()
    }

    @JvmStatic
    fun getInviteCodeConfig(): String {
        val config = PrefsHelper.getString("key_invite_code_ab", "")
        if (TextUtils.isEmpty(config)) {
            return """{"cfg_tb_id": 0,"cfg_id": 17638,"switch": "1", "invite_code": [
{"cfg_tb_id": 58,"cfg_id": 17693,"invite_code": "showmethecash"},
{"cfg_tb_id": 58,"cfg_id": 17692,"invite_code": "showmethecoin"},
{"cfg_tb_id": 58,"cfg_id": 17691,"invite_code": "showmethemoney"},
{"cfg_tb_id": 58,"cfg_id": 17690,"invite_code": "puzzle666"},
{"cfg_tb_id": 58,"cfg_id": 17688,"invite_code": "money666"},
{"cfg_tb_id": 58,"cfg_id": 17686,"invite_code": "money777"},
{"cfg_tb_id": 58,"cfg_id": 17631,"invite_code": "money888"}]}"""
        }
        return config.toString()
    }

    internal object MidValueReceiver : ConfigHolder<CurrencyRate?> {
        override fun onCall(currencyRate: CurrencyRate?) {
            // A null rate sends nothing, so the Unity side gets no 106 reply.
            if (currencyRate != null) {
                UnityEventHandler.sendResponseToUnity("106:" + currencyRate.dollarCurrencyRate)
            }
        }
    }

    internal object UserInfoReceiver : ConfigHolder<UserInfo?> {
        override fun onCall(userInfo: UserInfo?) {
            // A null user still gets a reply, with an empty array as the payload.
            if (userInfo == null) {
                UnityEventHandler.sendResponseToUnity("104:[]")
                return
            }
            UnityEventHandler.sendResponseToUnity("104:" + userInfo.toString())
        }
    }

    /**
     * Answers each lottery claim with "105:" plus a JSON object carrying the id passed in at
     * construction.
     */
    internal class LaunchEventReceiver(private val id: Int) : AsyncLoader.Callback<CustomEventResult> {
        override fun onSuccess(result: CustomEventResult) {
            val errorCode = result.errorCode
            // On a successful claim, reward holds the content of the first award in the lottery
            // response.
            if (result.isClaimSuccessful) {
                val lotteryResult: LotteryResult = result.resp
                val award = lotteryResult.firstAward
                val jsonObject = JSONObject()
                try {
                    jsonObject.put("id", id)
                    jsonObject.put("errorCode", errorCode)
                    jsonObject.put("reward", award.content)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                UnityEventHandler.sendResponseToUnity("105:$jsonObject")
                "传过去的数据:$jsonObject"
            } else {
                "未抽到奖品:" + result.msg
                val jsonObject = JSONObject()
                try {
                    jsonObject.put("id", id)
                    jsonObject.put("errorCode", errorCode)
                    // org.json removes a key when it is put with null, so the reply looks like
                    // {"id":3,"errorCode":5} with no reward field.
                    jsonObject.put("reward", null)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                UnityEventHandler.sendResponseToUnity("105:$jsonObject")
                "传过去的数据:$jsonObject"
            }
        }

        override fun onError(e: Throwable?) {
            val jsonObject = JSONObject()
            try {
                jsonObject.put("id", id)
                // A thrown error always sends a fixed errorCode of -1. As above, reward is left
                // out, giving {"id":3,"errorCode":-1}.
                jsonObject.put("errorCode", -1)
                jsonObject.put("reward", null)
            } catch (ex: JSONException) {
                ex.printStackTrace()
            }
            UnityEventHandler.sendResponseToUnity("105:$jsonObject")
            "传过去的数据:$jsonObject"
        }

        /**
         * No work is done at start or finish; every reply is sent from onSuccess or onError.
         */
        override fun onFinish() {}
        override fun onStart() {}
    }
}
