/*
 * Static entry point: init stores the application context and the ConfigParams that the rest of
 * the SDK reads. Until init has run, updateUser has no effect and createSceneAd returns null.
 */
package com.beldafen.advertisingsdk;

import android.content.Context;

import com.beldafen.advertisingsdk.commonscenead.CommonSceneAd;

/**
 * SDK入口
 */
public final class AdSdk {
    public static Context context;
    public static ConfigParams config;

    private static boolean initialized;

    public static void init(Context context, ConfigParams configParams) {
        if (configParams == null) {
            throw new IllegalArgumentException("configParams can not be null");
        }
        // Keeps the application context so no activity is held; a null context throws
        // NullPointerException here, after the params check.
        AdSdk.context = context.getApplicationContext();
        AdSdk.config = configParams;
        initialized = true;
    }

    public static void updateUser(String buyChannel, int userType) {
        // Mutates the shared ConfigParams in place, so every reader of AdSdk.config sees the new
        // channel and type.
        if (config != null && initialized) {
            config.buyChannel = buyChannel;
            config.userType = userType;
        }
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * 创建场景广告，SDK未初始化时返回null
     *
     * @param name 场景名称
     * @param type 场景类型
     */
    public static CommonSceneAd createSceneAd(String name, int type) {
        if (!initialized) {
            return null;
        }
        return new CommonSceneAd(context, name, type);
    }
}
