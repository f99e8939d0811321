/*
 * Network receiver that asks its AbConfigManager for the Ab config each time connectivity comes
 * back, ignoring disconnects; start registers it with the application context, and nothing arrives
 * before that.
 */
package com.cs.bd.luckydog.core.helper.abtest;

import android.content.Context;

import flow.frame.receiver.NetworkReceiver;

/**
 * 网络恢复时尝试更新 Ab（无网络时的请求会被跳过）
 */
public final class AbInitTask extends NetworkReceiver {

    private final AbConfigManager manager;

    public AbInitTask(AbConfigManager manager) {
        this.manager = manager;
    }

    public void start(Context context) {
        register(context.getApplicationContext());
    }

    @Override
    public void onNetworkChanged(Context context, boolean networkConnected) {
        if (networkConnected) {
            manager.requestAb(false);
        }
    }
}
