/*
 * Broadcast receiver whose onReceive ignores both the context and the intent it gets.
 */
package com.zaldetec.hexapuzzle.bountypuzzle.daemon

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class DaemonReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
    }
}
