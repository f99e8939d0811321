/*
 * Service that does no work on start, returns START_STICKY so the system recreates it after
 * killing it, and refuses binding.
 */
package com.zaldetec.hexapuzzle.bountypuzzle.daemon

import android.app.Service
import android.content.Intent
import android.os.IBinder

class DaemonService : Service() {
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        return START_STICKY
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }
}
