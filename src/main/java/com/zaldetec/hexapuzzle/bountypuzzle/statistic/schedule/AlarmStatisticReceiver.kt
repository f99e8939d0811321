/*
 * Receives the statistic alarm and runs the upload on a worker. onReceive drops broadcasts that
 * carry another action or no type extra, and any that arrive while an upload is running.
 * StatisticUploadTask uploads basic info, records the time and arms the next alarm through
 * AlarmScheduler, keeping the suppressed flag raised meanwhile.
 */
package com.zaldetec.hexapuzzle.bountypuzzle.statistic.schedule

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.zaldetec.hexapuzzle.bountypuzzle.GameApplication
import com.zaldetec.hexapuzzle.bountypuzzle.R
import com.zaldetec.hexapuzzle.bountypuzzle.config.PrefsHelper
import com.zaldetec.hexapuzzle.bountypuzzle.statistic.AsyncExecutor
import com.zaldetec.hexapuzzle.bountypuzzle.statistic.BaseStatisticHelper

class AlarmStatisticReceiver : BroadcastReceiver() {
    
    override fun onReceive(context: Context?, intent: Intent?) {
        if(AlarmStatisticReceiver.suppressed){
            return
        }
        
        val action = intent!!.action
        if (AlarmStatisticReceiver.statisticAction != action) {
            return
        }
        val type = intent.getIntExtra("key_statistic_type", 0)
        // getIntExtra returns 0 when the extra is absent, so intents without a type stop here.
        if (type == 0) {
            return
        }
        // 切线程
        AsyncExecutor.postToWorker(StatisticUploadTask(type, context))
    }
    
    internal class StatisticUploadTask(private val type: Int, private val context: Context?) : Runnable {
        
        override fun run() {
            AlarmStatisticReceiver.suppressed = true
            try {
                // Only the type read from the same string resource that AlarmScheduler puts in the
                // intent triggers an upload.
                if (type == context!!.getString(R.string.fungameplay_105function_id).toInt()) {
                    BaseStatisticHelper.uploadBasicInfo()
                    // 纪录最后一次发送时间.
                    PrefsHelper.setLong("statistic_last_upload_time", System.currentTimeMillis())
                    // 设置8小时一下次闹钟
                    val alarmManager = AlarmScheduler.alarmManager!!
                    // Both values are set only by AlarmScheduler in this process. If either is
                    // null the !! throws, the catch below logs it and no next alarm is armed.
                    val pendingIntent = AlarmScheduler.pendingIntent!!
                    AlarmScheduler.scheduleNextAlarm(alarmManager, pendingIntent)
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            
            // Reached after any Throwable as well, because the catch covers everything.
            AlarmStatisticReceiver.suppressed = false
        }
        
    }
    
    companion object {
        private val statisticAction by lazy { GameApplication.requireAppContext().packageName + ".STATISTIC" }
        private var suppressed = false
    }
    
    
}
