/*
 * Keeps a shared view of which activities are resumed, across processes. register(Application)
 * installs an ActivityLifeListener on this process's activity lifecycle. register(Context)
 * subscribes this receiver to the package's broadcast action. Each broadcast carries a phase and a
 * component name: phase 1 adds the name to the resumed set and phase 2 removes it. isResumed
 * reports whether any name is left.
 */
package com.cs.bd.luckydog.core.helper;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.cs.bd.luckydog.core.util.ActivityLifeListener;

import java.util.HashSet;
import java.util.Set;

/**
 * Hears the activity resume and pause broadcasts of {@link ActivityLifeListener} from every
 * process, and keeps which activities are resumed now.
 */
public class ActivityLifeReceiver extends BroadcastReceiver {

    public static final String EXTRA_PHASE = "phase";
    public static final String EXTRA_COMPONENT = "component";
    public static final String EXTRA_HOST = "host";

    /**
     * Holds component names that have had a phase 1 without a later phase 2. It is guarded by this
     * object's lock.
     */
    private final Set<String> resumed = new HashSet<>();

    public static String getAction(Context context) {
        // The action is built from the package name, so each app's broadcasts use their own
        // action.
        return context.getPackageName() + ".luckydog.ACTIVITY_LIFE";
    }

    /**
     * Starts reporting the activities of this process.
     */
    public static ActivityLifeListener register(Application application, boolean isHostProcess) {
        ActivityLifeListener listener = new ActivityLifeListener(application, isHostProcess);
        application.registerActivityLifecycleCallbacks(listener);
        return listener;
    }

    public void register(Context context) {
        // Registered on the application context, so the receiver lives on after the activity or
        // service that called this.
        context.getApplicationContext().registerReceiver(this, new IntentFilter(getAction(context)));
    }

    public synchronized boolean isResumed() {
        return !resumed.isEmpty();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing phase reads as 0 and matches neither branch, so the set is unchanged while the
        // hook still runs.
        int phase = intent.getIntExtra(EXTRA_PHASE, 0);
        String cmpName = intent.getStringExtra(EXTRA_COMPONENT);
        boolean added = false;
        boolean removed = false;
        synchronized (this) {
            if (phase == 1) {
                // A repeat resume of the same name leaves added false; a pause of an unknown name
                // leaves removed false.
                added = resumed.add(cmpName);
            } else if (phase == 2) {
                removed = resumed.remove(cmpName);
            }
        }
        // Called outside the lock, so a subclass hook may call isResumed without blocking the next
        // broadcast on it.
        onLifecycleEvent(phase, cmpName, added, removed);
    }

    /**
     * @param phase 1 resume, 2 pause
     */
    public void onLifecycleEvent(int phase, String cmpName, boolean added, boolean removed) {
    }
}
