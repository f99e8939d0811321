/*
 * Single access point to one SharedPreferences file named after the app's package, with typed get
 * and put wrappers. The instance is built from RecallSdk.context, so RecallSdk.init must run
 * before the first getInstance call. Writes use apply, so they are saved to disk asynchronously
 * while reads in the same process already see the new values.
 */
package com.beldafen.recallsdk.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.beldafen.recallsdk.RecallSdk;

public class PrefsHelper {
    private SharedPreferences prefs;

    private static PrefsHelper instance;

    private PrefsHelper() {
        Context context = RecallSdk.context;
        // Private mode keeps the file readable only by this app.
        prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static PrefsHelper getInstance() {
        // The whole check runs under the class lock, so the inner lock is simply re-entered and
        // only one instance is built.
        synchronized (PrefsHelper.class) {
            if (instance == null) {
                synchronized (PrefsHelper.class) {
                    if (instance == null) {
                        instance = new PrefsHelper();
                    }
                }
            }
            return instance;
        }
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key) {
        // Missing keys read as false, and getLong likewise defaults to 0.
        return prefs.getBoolean(key, false);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public long getLong(String key) {
        return prefs.getLong(key, 0);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }


    /**
     * 保存启动时间
     *
     * @param startAppTime 启动时间
     */
    public void saveStartAppTime(long startAppTime) {
        SdkDebug.logInfo();
        this.putLong("key_start_app_time", startAppTime);
    }

    /**
     * 获取通知栏文案
     */
    public String getNotificationData() {
        return getString("key_notification_data", "");
    }
}
