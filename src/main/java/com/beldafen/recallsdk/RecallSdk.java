/*
 * Entry point that stores the application context and config in static fields that the rest of the
 * SDK reads, then schedules notification sync and, for upgrade users, an A/B config fetch.
 * updateUser does nothing until init has completed.
 */
package com.beldafen.recallsdk;

import android.content.Context;

import com.beldafen.recallsdk.common.AbTestConfigLoader;
import com.beldafen.recallsdk.common.SdkDebug;
import com.beldafen.recallsdk.notification.RecallNotificationManager;

/**
 * SDK入口
 */
public final class RecallSdk {
    public static Context context;
    public static ConfigParams config;

    private static boolean initialized;

    public static void init(Context context, ConfigParams configParams) {
        if (configParams == null) {
            throw new IllegalArgumentException("configParams can not be null");
        }
        // The application context is kept instead of the caller's, so a short-lived context such
        // as an activity is not held statically.
        RecallSdk.context = context.getApplicationContext();
        RecallSdk.config = configParams;

        // Debug mode is set before sync and fetch run, so the A/B server choice sees it.
        SdkDebug.setDebugMode(configParams.isDebug);

        // 通知栏推送
        RecallNotificationManager.getInstance().scheduleSync();

        initialized = true;

        if (configParams.isUpGrade) {
            SdkDebug.logDebug();
            AbTestConfigLoader.getInstance(RecallSdk.context).fetchConfig();
        }
    }

    public static void updateUser(String buyChannel, int userType) {
        if (config != null && initialized) {
            // The config object is changed in place, so the fetch that follows sends the new
            // channel and user type.
            config.buyChannel = buyChannel;
            config.userType = userType;

            AbTestConfigLoader.getInstance(context).fetchConfig();
        }
    }
}
