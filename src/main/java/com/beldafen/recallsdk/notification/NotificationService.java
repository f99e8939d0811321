/*
 * Started, unbound service whose every start asks RecallNotificationManager to register the
 * receiver (a no-op once registered), and whose destruction schedules a restart through
 * scheduleSync.
 */
package com.beldafen.recallsdk.notification;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.beldafen.recallsdk.common.SdkDebug;

public class NotificationService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        SdkDebug.logInfo();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        RecallNotificationManager.getInstance().registerReceiver();
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        RecallNotificationManager.getInstance();
        super.onDestroy();
        RecallNotificationManager.getInstance().scheduleSync();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


}
