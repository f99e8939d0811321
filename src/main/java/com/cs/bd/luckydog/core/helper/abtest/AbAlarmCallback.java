/*
 * Alarm listener bound to one AbConfigManager: whenever any alarm fires it calls requestAb(false),
 * whatever the alarm id.
 */
package com.cs.bd.luckydog.core.helper.abtest;

import com.cs.bd.commerce.util.CustomAlarmManager;

/**
 * 闹钟唤醒时尝试更新 Ab
 */
public final class AbAlarmCallback implements CustomAlarmManager.OnAlarmListener {

    private final AbConfigManager manager;

    public AbAlarmCallback(AbConfigManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAlarm(int alarmId) {
        manager.requestAb(false);
    }
}
