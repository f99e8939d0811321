/*
 * Stand-in for the commerce SDK's alarm manager: named alarm groups over Android's AlarmManager, each alarm
 * delivered through a broadcast that the group registers for itself.
 */
package com.cs.bd.commerce.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

public final class CustomAlarmManager {

    private static CustomAlarmManager sInstance;

    private final Context context;
    private final Map<String, CustomAlarm> alarms = new HashMap<>();

    private CustomAlarmManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized CustomAlarmManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CustomAlarmManager(context);
        }
        return sInstance;
    }

    public synchronized CustomAlarm getAlarm(String name) {
        CustomAlarm alarm = alarms.get(name);
        if (alarm == null) {
            alarm = new CustomAlarm(context, name);
            alarms.put(name, alarm);
        }
        return alarm;
    }

    public interface OnAlarmListener {
        void onAlarm(int alarmId);
    }

    /** One group of alarms; ids are unique within the group. */
    public static final class CustomAlarm extends BroadcastReceiver {

        private static final String EXTRA_ID = "alarm_id";

        private final Context context;
        private final String action;
        private final Map<Integer, OnAlarmListener> listeners = new HashMap<>();

        CustomAlarm(Context context, String name) {
            this.context = context;
            this.action = context.getPackageName() + ".custom_alarm." + name;
            IntentFilter filter = new IntentFilter(action);
            if (Build.VERSION.SDK_INT >= 33) {
                context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(this, filter);
            }
        }

        /** Fires first after firstDelay ms, then every interval ms, replacing an alarm with the same id. */
        public void alarmRepeat(int id, long firstDelay, long interval, boolean wakeUp, OnAlarmListener listener) {
            synchronized (listeners) {
                listeners.put(id, listener);
            }
            Intent intent = new Intent(action).setPackage(context.getPackageName()).putExtra(EXTRA_ID, id);
            PendingIntent operation = PendingIntent.getBroadcast(context, id, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            int type = wakeUp ? AlarmManager.ELAPSED_REALTIME_WAKEUP : AlarmManager.ELAPSED_REALTIME;
            manager.setRepeating(type, SystemClock.elapsedRealtime() + firstDelay, interval, operation);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            int id = intent.getIntExtra(EXTRA_ID, -1);
            OnAlarmListener listener;
            synchronized (listeners) {
                listener = listeners.get(id);
            }
            if (listener != null) {
                listener.onAlarm(id);
            }
        }
    }
}
