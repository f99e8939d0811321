/*
 * Lifecycle callbacks that turn each resume and pause of an activity in this process into an
 * app-package broadcast carrying the phase, the activity's short component name and whether this
 * is the host process.
 */
package com.cs.bd.luckydog.core.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cs.bd.luckydog.core.helper.ActivityLifeReceiver;

import flow.frame.util.ActivityLifecycleAdapter;

/**
 * Tells every process of the app, by a broadcast that {@link ActivityLifeReceiver} hears, when an
 * activity of this process is resumed (phase 1) or paused (phase 2).
 */
public class ActivityLifeListener extends ActivityLifecycleAdapter {

    private final Context context;
    private final boolean hostProcess;

    public ActivityLifeListener(Context context, boolean hostProcess) {
        // The application context is kept so the listener does not hold on to the activity or
        // other context it was built with.
        this.context = context.getApplicationContext();
        this.hostProcess = hostProcess;
    }

    private void send(int phase, Activity activity) {
        Intent intent = new Intent(ActivityLifeReceiver.getAction(context));
        // Limits delivery to receivers in this app's own package.
        intent.setPackage(context.getPackageName());
        intent.putExtra(ActivityLifeReceiver.EXTRA_PHASE, phase);
        intent.putExtra(ActivityLifeReceiver.EXTRA_COMPONENT, activity.getComponentName().flattenToShortString());
        intent.putExtra(ActivityLifeReceiver.EXTRA_HOST, hostProcess);
        context.sendBroadcast(intent);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        send(1, activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        send(2, activity);
    }
}
