/*
 * Lazily created singleton serving fixed A/B values from an in-memory map. getConfig turns a slot
 * name into an AbConfig by reading three keys built from that name.
 */
package com.beldafen.advertisingsdk.abtest;

import android.content.Context;

import com.beldafen.advertisingsdk.AbConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告AB配置
 * 广告位的虚拟id、开始关卡、间隔与刷新时间
 */
public final class ABTestManager {

    private static ABTestManager instance;

    private final Map<String, String> values = new HashMap<>();

    private ABTestManager() {
        values.put("reward_virtual_id", "8437");
        values.put("banner_refresh_interval", "45");
        values.put("banner_start_level", "3");
        values.put("SceneAd_start_level", "2");
        values.put("EnterAd_start_level", "5");
        values.put("EnterAd_ad_interval", "60");
    }

    /**
     * context可为空
     */
    public static synchronized ABTestManager getInstance(Context context) {
        // Synchronized so concurrent first calls share one instance.
        if (instance == null) {
            instance = new ABTestManager();
        }
        return instance;
    }

    public String getValue(String key) {
        return values.get(key);
    }

    /**
     * 广告位的配置，name为banner或场景名称
     */
    public AbConfig getConfig(String name) {
        // Each key is name plus a suffix, e.g. getConfig("banner") reads 45, 3 and the absent
        // banner_ad_interval, giving AbConfig(45, 3, 0).
        return new AbConfig(parse(name + "_refresh_interval"), parse(name + "_start_level"),
                parse(name + "_ad_interval"));
    }

    private int parse(String key) {
        String value = values.get(key);
        // A missing key becomes 0; a non-numeric value would make parseInt throw
        // NumberFormatException.
        return value == null ? 0 : Integer.parseInt(value);
    }
}
