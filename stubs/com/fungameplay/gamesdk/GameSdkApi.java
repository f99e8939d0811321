/*
 * Stand-in for the publisher's game SDK: a guest login that gives a device-bound id, and the start-up statistic it
 * sends whenever the app comes to the foreground (counted and printed here).
 */
package com.fungameplay.gamesdk;

import android.app.Application;

import com.fungameplay.gamesdk.common.common.Machine;

public final class GameSdkApi {

    private static Application application;
    private static boolean logEnabled;

    /**
     * How many start-up statistics were sent.
     */
    public static int upStaticCount;

    private GameSdkApi() {
    }

    public static void enableLog(boolean enable) {
        logEnabled = enable;
    }

    public static void init(Application app) {
        application = app;
    }

    public static void upStatic() {
        upStaticCount++;
        System.out.println("GameSdkApi.upStatic " + upStaticCount);
    }

    /**
     * Logs in as this device's guest. Throws if init has not run.
     */
    public static GuestUser guestLogin() {
        if (application == null) {
            throw new IllegalStateException("GameSdkApi.init has not run");
        }
        GuestUser user = new GuestUser("guest-" + Machine.getDeviceId(application));
        if (logEnabled) {
            System.out.println("GameSdkApi.guestLogin " + user.openId);
        }
        return user;
    }
}
