/*
 * Job entry point that has RecallNotificationManager register its receiver when the job starts,
 * and asks it to schedule the sync again when the job is stopped early.
 */
package com.beldafen.recallsdk.notification;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;

import com.beldafen.recallsdk.common.SdkDebug;

public class NotificationJobService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {

        SdkDebug.logInfo();

        RecallNotificationManager.getInstance().registerReceiver();

        // The receiver is registered above, so the job's work is done when this returns.
        return false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        return START_STICKY;
    }

    @Override
    public boolean onStopJob(JobParameters params) {

        RecallNotificationManager.getInstance();
        // Schedules the sync again through the manager itself, in addition to the reschedule
        // requested by the return value.
        RecallNotificationManager.getInstance().scheduleSync();

        // 返回true，让系统重新调度该任务
        return true;
    }

}
