/*
 * Opens the host activity on its slot page and passes the slot possibility along as text.
 */
package com.cs.bd.luckydog.core.activity.slot;

import android.content.Context;
import android.content.Intent;

import com.cs.bd.luckydog.core.SlotPossibility;
import com.cs.bd.luckydog.core.activity.LuckyDogActivity;

public final class SlotLauncher {

    private SlotLauncher() {
    }

    public static void start(Context context, SlotPossibility possibility) {
        Intent intent = LuckyDogActivity.newIntent(context, LuckyDogActivity.PAGE_SLOT);
        // SlotPage reads this extra back with SlotPossibility.fromJson, so toString must give what
        // fromJson parses.
        intent.putExtra(SlotPage.EXTRA_SLOT, possibility.toString());
        context.startActivity(intent);
    }
}
