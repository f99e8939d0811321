/*
 * Counts the app's started activities and calls GameSdkApi.upStatic each time that count rises
 * from zero to one: at first launch and again on every return from the background. GameApplication
 * registers it once in onCreate.
 */
package com.zaldetec.hexapuzzle.bountypuzzle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.fungameplay.gamesdk.GameSdkApi

/**
 * 监听Activity生命周期，各回调只拼接调试信息，不输出
 */
class ActivityTracker : Application.ActivityLifecycleCallbacks {

    /**
     * Number of activities started but not yet stopped; 0 means no activity of the app is visible.
     */
    private var startedCount = 0

    /**
     * The strings are built and discarded.
     */
    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
        "onActivityCreated = ${activity.localClassName}"
    }

    override fun onActivityStarted(activity: Activity) {
        startedCount++
        "onActivityStarted = ${activity.localClassName}，mcount = $startedCount"
        // Only the 0→1 step fires. Moving between two activities goes 1→2→1, because the next one
        // starts before the previous one stops.
        if (startedCount == 1) {
            GameSdkApi.upStatic()
        }
    }

    override fun onActivityResumed(activity: Activity) {
        "onActivityResumed = ${activity.localClassName}"

    }

    override fun onActivityPaused(activity: Activity) {
        "onActivityPaused = ${activity.localClassName}"
    }

    override fun onActivityStopped(activity: Activity) {
        startedCount--
        "onActivityStopped = ${activity.localClassName}"
    }

    override fun onActivityDestroyed(activity: Activity) {
        "onActivityDestroyed = ${activity.localClassName}"
    }

    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {
        "onActivitySaveInstanceState = ${activity.localClassName}"
    }

    companion object
}
