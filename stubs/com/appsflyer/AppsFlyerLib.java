/*
 * Stand-in for the AppsFlyer attribution SDK: it records each in-app event (printed, and kept for reading) instead of
 * sending it.
 */
package com.appsflyer;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class AppsFlyerLib {

    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    /**
     * The names of the tracked events, in order.
     */
    public final List<String> trackedEvents = Collections.synchronizedList(new ArrayList<String>());

    private AppsFlyerLib() {
    }

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        trackedEvents.add(eventName);
        System.out.println("AppsFlyer " + eventName + (eventValues == null ? "" : " " + eventValues));
    }
}
