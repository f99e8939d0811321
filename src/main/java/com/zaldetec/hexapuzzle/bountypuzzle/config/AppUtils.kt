/*
 * Static helpers the app calls from Java and Kotlin: they read the stored version code and
 * first-start time through PrefsHelper, compare them with the installed package, count calendar
 * days, check connectivity and format the current time. A stored version code of 0 means none was
 * saved yet, so isVersionCodeUnset and hasVersionChanged both treat it as a first install.
 * syncServerTime either stores the local clock (free-game config) or queues a Volley request to
 * the URL in R.string.time_protocol, whose listener stores the reply's "currentTime". Both paths
 * write key_time_for_server, and they write key_start_app_time only while
 * UnityPlayerActivity.instance is non-null.
 */
package com.zaldetec.hexapuzzle.bountypuzzle.config

import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Process
import android.text.format.DateUtils
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import com.zaldetec.hexapuzzle.bountypuzzle.GameApplication
import com.zaldetec.hexapuzzle.bountypuzzle.R
import com.zaldetec.hexapuzzle.bountypuzzle.SdkBootstrap
import com.zaldetec.hexapuzzle.bountypuzzle.UnityPlayerActivity
import com.cs.bd.ad.AdSdkApi
import com.beldafen.advertisingsdk.config.SdkConfig
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Calendar

object AppUtils {
    /**
     * 返回是否尚未保存过版本号
     *
     * @return true: 尚未保存版本号
     */
    @JvmStatic
	val isVersionCodeUnset: Boolean
        get() = PrefsHelper.getInt("key_version_code") == 0

    /**
     * Local time in 24-hour form, so 3:05:09 pm prints as 15:05:09; a new SimpleDateFormat per
     * call keeps that non-thread-safe formatter unshared between the upload threads that read
     * this.
     */
    @JvmStatic
    val currentTimeString: String
        get() {
            val time = System.currentTimeMillis()
            val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            return formatter.format(time)
        }

    /**
     * 获取当前进程名字
     *
     * @param context 上下文
     * @return 进程名，获取不到时为 null
     */
    @JvmStatic
    fun getCurrentProcessName(context: Context): String? {
        // Any exception from the system service lookup yields null, as does a process list with no
        // entry for this pid.
        return try {
            val pid = Process.myPid()
            val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            for (process in manager.runningAppProcesses) {
                if (process.pid == pid) {
                    return process.processName
                }
            }
            null
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Return if app version code has changed.
     *
     * @param ctx
     * context
     * @return Whether app version changed.
     */
	@JvmStatic
	fun hasVersionChanged(ctx: Context): Boolean {
        val pre = PrefsHelper.getInt("key_version_code")
        // No stored code means nothing to compare against, so a first launch never reports a
        // change.
        if (pre == 0) {
            return false
        }
        // For example, stored 12 and installed 13 gives true; getVersionCode falls back to 0 when
        // lookup fails, which also differs from any stored code.
        return getVersionCode(ctx) != pre
    }

    private val crashTag = "crash"

    @JvmStatic
    fun getDaysSinceFirstStart(ctx: Context): Int {
        var curr = 0
        try {
            // A missing first-start time is read as 0; whatever the SDK returns is passed back
            // unchanged, with no +1 applied.
            curr = AdSdkApi.calculateCDays(ctx, PrefsHelper.getLong("KEY_FIRST_START_APP", 0))
        } catch (e: Exception) {
            //怕在SDK调用方法异常闪退，所以特殊处理一下
            val firstStart = PrefsHelper.getLong("KEY_FIRST_START_APP", 0)
            // With no first start stored, the fallback records now, and curr stays 0 until the +1
            // below makes it day 1.
            if (firstStart == 0L) {
                PrefsHelper.setLong("KEY_FIRST_START_APP", System.currentTimeMillis())
            } else {
                val first = Calendar.getInstance()
                first.timeInMillis = firstStart
                // Both calendars are cut to local midnight so the difference counts calendar days,
                // not 24-hour spans: a first start at 23:00 yesterday and now at 01:00 today gives
                // 1.
                first[Calendar.HOUR_OF_DAY] = 0
                first[Calendar.MINUTE] = 0
                first[Calendar.SECOND] = 0
                first[Calendar.MILLISECOND] = 0
                val now = Calendar.getInstance()
                now.timeInMillis = System.currentTimeMillis()
                now[Calendar.HOUR_OF_DAY] = 0
                now[Calendar.MINUTE] = 0
                now[Calendar.SECOND] = 0
                now[Calendar.MILLISECOND] = 0
                val dayNow = ((now.time
                        .time - first.time.time) / DateUtils.DAY_IN_MILLIS).toInt()
                // A negative difference, as when the clock is set back before the first start, is
                // clamped to 0.
                curr =
                    if (dayNow > 0) dayNow else 0
            }
            // The fallback is 1-based: a first start two calendar days ago gives 2 + 1 = 3.
            curr += 1
        }
        return curr
    }

    /**
     * Return the version code of current app.
     *
     * @param ctx
     * context
     * @return version code
     */
    @JvmStatic
    fun getVersionCode(ctx: Context): Int {
        val packName = ctx.packageName
        var code = 0
        try {
            // The result stays 0 if the package can't be found, the same value the preference
            // helpers treat as unset.
            code = ctx.packageManager.getPackageInfo(packName, 0).versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return code
    }

    /**
     * Return if network is connected.
     *
     * @param ctx
     * context
     * @return Whether network is connected.
     */
    @JvmStatic
    fun isNetworkConnected(ctx: Context?): Boolean {
        // Returns true only for a non-null context whose active network reports connected; a null
        // context, no active network or any exception gives false.
        try {
            if (ctx != null) {
                val mConnectivityManager =
                    ctx
                        .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val mNetworkInfo = mConnectivityManager.activeNetworkInfo
                if (mNetworkInfo != null) {
                    if (mNetworkInfo.isConnected) {
                        return true
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
        return false
    }

    /**
     * Return the days between two dates.
     *
     * @param oldTime
     * old time
     * @param newTime
     * new time
     * @return the days between two dates
     */
    @JvmStatic
    fun daysBetween(oldTime: Long, newTime: Long): Int {
        val first = Calendar.getInstance()
        first.timeInMillis = oldTime
        first[Calendar.HOUR_OF_DAY] = 0
        first[Calendar.MINUTE] = 0
        first[Calendar.SECOND] = 0
        first[Calendar.MILLISECOND] = 0
        val second = Calendar.getInstance()
        second.timeInMillis = newTime
        second[Calendar.HOUR_OF_DAY] = 0
        second[Calendar.MINUTE] = 0
        second[Calendar.SECOND] = 0
        second[Calendar.MILLISECOND] = 0
        // Both times are cut to local midnight first, so Monday 22:00 to Tuesday 08:00 gives 1;
        // integer division truncates toward zero, and a newTime earlier than oldTime gives a
        // negative count.
        return ((second.timeInMillis - first.timeInMillis) / dayMillis).toInt()
    }

    @JvmStatic
    fun syncServerTime() {
        // The free-game config skips the network and uses the device clock for both keys.
        if (SdkConfig.isFreeGame()) {
            PrefsHelper.setLong("key_time_for_server", System.currentTimeMillis())
            // Without a live UnityPlayerActivity only the server-time key is written.
            UnityPlayerActivity.instance ?: return
            PrefsHelper.setLong("key_start_app_time", System.currentTimeMillis())
            return
        }

        val timeProtocolUrl =
            GameApplication.requireAppContext().getString(R.string.time_protocol)
        // The request is queued only if SdkBootstrap has a queue; with none, nothing is sent and
        // no key changes.
        val getRequest = JsonObjectRequest(timeProtocolUrl, TimeSyncListener, TimeSyncErrorListener)
        val requestQueue = SdkBootstrap.getRequestQueue()
        requestQueue?.add(getRequest)
    }


    /**
     * Chained so dayMillis is 1000 × 60 × 60 × 24 = 86,400,000, the divisor in daysBetween.
     */
    private var secondMillis: Long = 1000
    private var minuteMillis = 60 * secondMillis
    private var hourMillis = 60 * minuteMillis
    private var dayMillis = 24 * hourMillis

    object TimeSyncListener : Response.Listener<JSONObject> {
        override fun onResponse(response: JSONObject) {
            "获取到是的数据:$response"
            // optLong yields 0 when "currentTime" is missing or not numeric, and that 0 is stored
            // as is.
            val serverTime = response.optLong("currentTime")
            PrefsHelper.setLong("key_time_for_server", serverTime)
            UnityPlayerActivity.instance ?: return
            PrefsHelper.setLong("key_start_app_time", serverTime)
        }
    }

    object TimeSyncErrorListener : Response.ErrorListener {
        /**
         * A failed request leaves both keys at whatever values they held before.
         */
        override fun onErrorResponse(error: VolleyError) {
            // 请求失败时不做处理
        }
    }

    private const val labelUnknown = "UNKNOW"
    private const val labelWifi = "WIFI"
    private const val label2G = "2G"
    private const val label3G4G = "3G/4G"
}
