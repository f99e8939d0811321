/*
 * Sticky service that hands each start intent to DaemonManager's handleIntent, including the null
 * intent a sticky restart delivers, and returns null from onBind so it can't be bound.
 */
package com.zaldetec.hexapuzzle.bountypuzzle.daemon

import android.app.Service
import android.content.Intent
import android.os.IBinder

import com.cs.bd.daemon.DaemonManager

class MainService : Service() {
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        DaemonManager.getInstance().handleIntent(intent)
        return START_STICKY
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }
}
