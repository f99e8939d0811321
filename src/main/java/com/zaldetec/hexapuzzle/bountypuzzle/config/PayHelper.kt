/*
 * Keeps a lazily created singleton that can log in as a guest through GameSdkApi and hold the
 * returned openId. GuestLoginCallback, used as an Observable source, performs the login when
 * subscribed, stores the openId on the helper and emits it once before completing.
 */
package com.zaldetec.hexapuzzle.bountypuzzle.config

import android.app.Activity
import com.zaldetec.hexapuzzle.bountypuzzle.UnityPlayerActivity
import com.fungameplay.gamesdk.GameSdkApi
import rx.Observable
import rx.Observer
import rx.Subscriber

class PayHelper private constructor() {

    private var openId = ""
    /**
     * Captured when the singleton is built; the cast throws if UnityPlayerActivity.instance is
     * null at that moment.
     */
    private val activity = UnityPlayerActivity.instance as Activity

    class GuestLoginCallback(private val payHelper: PayHelper) : Observable.OnSubscribe<String> {
        override fun call(subscriber: Subscriber<in String>) {
            val user = GameSdkApi.guestLogin()
            // Stored before emitting, so subscribers see the same openId the helper holds.
            payHelper.openId = user.openId
            subscriber.onNext(payHelper.openId)
            subscriber.onCompleted()
        }
    }

    class StringCallback : Observer<String> {
        override fun onNext(openId: String) {
        }

        override fun onCompleted() {}
        override fun onError(throwable: Throwable) {}
    }

    companion object {
        private const val TAG = "PayHelper"
        private const val noAdsKey = "noads"

        private var instance: PayHelper? = null

        /**
         * The first call creates the helper, and every later call returns that same object.
         */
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
