/*
 * Forwards every broadcast it receives, unchanged, to the DaemonManager singleton's handleIntent,
 * with no filtering of its own.
 */
package com.zaldetec.hexapuzzle.bountypuzzle.daemon

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.cs.bd.daemon.DaemonManager

class MainReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        DaemonManager.getInstance().handleIntent(intent)
    }
}
