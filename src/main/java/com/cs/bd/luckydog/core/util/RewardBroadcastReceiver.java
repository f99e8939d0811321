/*
 * Both ends of the in-app reward broadcast: send packs an award's string form and a type into an
 * intent limited to this app's package, and onReceive unpacks them and hands them to onReward,
 * which does nothing unless a subclass overrides it.
 */
package com.cs.bd.luckydog.core.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cs.bd.luckydog.core.model.ScratchAward;

/**
 * Tells the app's processes about an award the user got: the award's JSON and where it came from.
 */
public class RewardBroadcastReceiver extends BroadcastReceiver {

    public static final String EXTRA_AWARD = "award";
    public static final String EXTRA_TYPE = "type";

    public static String getAction(Context context) {
        return context.getPackageName() + ".luckydog.REWARD";
    }

    public static void send(Context context, ScratchAward award, int type) {
        Intent intent = new Intent(getAction(context));
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_AWARD, String.valueOf(award));
        intent.putExtra(EXTRA_TYPE, type);
        context.sendBroadcast(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing type extra reads as 0.
        onReward(ScratchAward.fromJson(intent.getStringExtra(EXTRA_AWARD)), intent.getIntExtra(EXTRA_TYPE, 0));
    }

    public void onReward(ScratchAward award, int type) {
    }
}
