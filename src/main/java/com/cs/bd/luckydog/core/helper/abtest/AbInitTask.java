package com.cs.bd.luckydog.core.helper.abtest;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.cs.bd.commerce.util.NetUtil;

/**
 * 网络恢复时尝试更新 Ab（无网络时的请求会被跳过）
 */
public final class AbInitTask extends BroadcastReceiver {

    private final AbConfigManager manager;

    public AbInitTask(AbConfigManager manager) {
        this.manager = manager;
    }

    public void start(Context context) {
        context.getApplicationContext().registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (NetUtil.isNetWorkAvailable(context)) {
            manager.requestAb(false);
        }
    }
}
