/*
 * Stand-in for the commerce keep-alive (daemon) SDK: two processes watch each other, each with a service and a
 * receiver; when one side starts or is woken, it starts the other side's service.
 */
package com.cs.bd.daemon;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

public final class DaemonManager {

    private static final DaemonManager INSTANCE = new DaemonManager();

    private DaemonConfigurations configurations;
    private Context context;

    private DaemonManager() {
    }

    public static DaemonManager getInstance() {
        return INSTANCE;
    }

    public void setConfigurations(DaemonConfigurations configurations) {
        this.configurations = configurations;
    }

    /**
     * Starts the partner of the process this runs in.
     */
    public void init(Context context) {
        this.context = context;
        startPartner();
    }

    /**
     * An intent that woke this side's service or receiver: the partner is started again, so it keeps running.
     */
    public void handleIntent(Intent intent) {
        startPartner();
    }

    private void startPartner() {
        if (context == null || configurations == null) {
            return;
        }
        String process = currentProcessName();
        DaemonConfigurations.DaemonConfiguration partner = null;
        if (configurations.persistent.processName.equals(process)) {
            partner = configurations.assistant;
        } else if (configurations.assistant.processName.equals(process)) {
            partner = configurations.persistent;
        }
        if (partner != null) {
            context.startService(new Intent().setClassName(context, partner.serviceName));
        }
    }

    private String currentProcessName() {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null && manager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        return null;
    }
}
