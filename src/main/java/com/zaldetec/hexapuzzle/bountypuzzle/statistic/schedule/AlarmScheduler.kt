/*
 * Schedules a one-shot broadcast that drives the periodic statistic upload. initAlarmManager must
 * run first; scheduleStatisticAlarm then wraps an intent for AlarmStatisticReceiver in a
 * PendingIntent and arms the first alarm. The receiver reads both stored objects back to arm each
 * later alarm.
 */
package com.zaldetec.hexapuzzle.bountypuzzle.statistic.schedule

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.zaldetec.hexapuzzle.bountypuzzle.GameApplication
import com.zaldetec.hexapuzzle.bountypuzzle.R
import com.zaldetec.hexapuzzle.bountypuzzle.config.PrefsHelper

object AlarmScheduler {
    
    internal var alarmManager: AlarmManager? = null
        private set
    
    internal var pendingIntent: PendingIntent? = null
        private set
    private var statisticIntent: Intent? = null
    /**
     * Must match the action the receiver checks, or the alarms are ignored.
     */
    private val statisticAction = GameApplication.requireAppContext().packageName + ".STATISTIC"
    
    fun initAlarmManager() {
        alarmManager = GameApplication.requireAppContext().getSystemService(Context.ALARM_SERVICE) as AlarmManager
    }
    
    fun scheduleStatisticAlarm() {
        statisticIntent = Intent(statisticAction)
        statisticIntent!!.setClass(GameApplication.requireAppContext(), AlarmStatisticReceiver::class.java)
        statisticIntent!!.putExtra("key_statistic_type", GameApplication.requireAppContext().getString(R.string.fungameplay_105function_id).toInt())
        // Request code 1 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so setting a new alarm
        // with it replaces the old one.
        pendingIntent = PendingIntent.getBroadcast(GameApplication.requireAppContext(), 1, statisticIntent!!,
                PendingIntent.FLAG_UPDATE_CURRENT)
        AlarmScheduler.scheduleNextAlarm(alarmManager!!, pendingIntent!!)
    }
    
    internal fun scheduleNextAlarm(alarmManager: AlarmManager, pendingIntent: PendingIntent) {
        val lastUploadTime = PrefsHelper.lastUploadTime
        val nowTime = System.currentTimeMillis()
        // Next upload is due 8 hours after the last one
        var nextTime = lastUploadTime + 28800000L
        // Example: a last upload 10 hours ago gives a time already past, so it is clamped to now
        // and the alarm fires at once.
        if (nextTime <= nowTime) {
            nextTime = nowTime
        }
        alarmManager.set(AlarmManager.RTC, nextTime, pendingIntent)
    }
}
