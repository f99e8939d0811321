package com.zaldetec.hexapuzzle.bountypuzzle.config

import android.app.Activity
import com.zaldetec.hexapuzzle.bountypuzzle.UnityPlayerActivity
import com.fungameplay.gamesdk.GameSdkApi
import d.g_2

class PayHelper private constructor() {

    private var openId = ""
    /**
     * The activity is captured once, when the singleton is first built.
     */
    private val activity = UnityPlayerActivity.getInstance() as Activity

    class GuestLoginCallback(private val payHelper: PayHelper) : d.b_2.a_2 {
        override fun a(`object`: Any?) {
            val callback = `object` as g_2
            val user = GameSdkApi.guestLogin()
            // openId is stored before the callback runs, so the helper already has the guest id
            // when the callback receives it.
            payHelper.openId = user.openId
            callback.a(payHelper.openId)
            callback.a()
        }
    }

    class StringCallback : d.c_2 {
        override fun a(`object`: Any?) {
            val string = `object` as String
        }

        override fun a() {}
        override fun a(throwable: Throwable) {}
    }

    companion object {
        private const val TAG = "PayHelper"
        private const val noAdsKey = "noads"

        private var instance: PayHelper? = null

        @Synchronized
        fun getInstance(): PayHelper {
            if (instance == null) {
                synchronized(PayHelper::class.java) {
                    if (instance == null) {
                        instance = PayHelper()
                    }
                }
            }
            return instance!!
        }
    }
}
