/*
 * Process-wide singleton that owns the one NotificationMessageReceiver registration, a lazily
 * built Volley queue and the restart scheduling for NotificationService. Both action strings carry
 * the package name as a prefix and serve in the receiver's filter and in the notification's
 * PendingIntents.
 */
package com.beldafen.recallsdk.notification;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.beldafen.recallsdk.RecallSdk;
import com.beldafen.recallsdk.common.SdkDebug;

public class RecallNotificationManager {
    public static RecallNotificationManager instance;
    private Context context;
    private NotificationMessageReceiver receiver;
    private RequestQueue requestQueue;

    public static String alarmAction = RecallSdk.context.getPackageName() + ".notification.ALARM";
    public static String inAppAction = RecallSdk.context.getPackageName() + ".notification.ACTION_IN_APP";

    private RecallNotificationManager() {
        this.context = RecallSdk.context;
    }

    //singleton, synchronized to prevent re-enter
    public static RecallNotificationManager getInstance() {
        // The null check and the creation both run under the class lock, so concurrent callers get
        // the same instance; the inner block re-enters a lock already held.
        synchronized (RecallNotificationManager.class) {
            if (instance == null) {
                synchronized (RecallNotificationManager.class) {
                    instance = new RecallNotificationManager();
                }
            }
            return instance;

        }
    }

    public final void scheduleSync(){
        SdkDebug.logInfo();
        try {
            // Posted to the main looper, so scheduling runs there whatever the calling thread;
            // exceptions inside run are outside this try.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        JobScheduler jobScheduler = context.getSystemService(JobScheduler.class);
                        // Job id 0 is fixed, so scheduling again replaces a pending job with that
                        // id; the job runs 5 to 10 seconds later.
                        JobInfo.Builder builder = new JobInfo.Builder(0, new ComponentName(context, NotificationJobService.class));
                        builder.setMinimumLatency(5000);
                        builder.setOverrideDeadline(10000);
                        builder.setBackoffCriteria(5000,JobInfo.BACKOFF_POLICY_LINEAR);
                        jobScheduler.schedule(builder.build());
                    }else{
                        context.startService(new Intent(context,NotificationService.class));
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void registerReceiver() {
        // Only the first call registers; later calls, such as each NotificationService start,
        // return here.
        if (receiver != null) {
            return;
        }
        receiver = new NotificationMessageReceiver();
        SdkDebug.logInfo();
        IntentFilter filter = new IntentFilter();
        // Screen on and off broadcasts reach only receivers registered at runtime, so this
        // receiver is registered in code.
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        //稍后提醒
        filter.addAction(alarmAction);
        //进入APP
        filter.addAction(inAppAction);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // RECEIVER_NOT_EXPORTED stops other apps from sending the custom actions, while system
            // screen broadcasts still arrive.
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    public final RequestQueue getRequestQueue(){
        if(requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        return requestQueue;
    }
}
