/*
 * Static helper that opens LuckyDogActivity on the cash-out page; the intent gets a new-task flag
 * when the context is not an activity.
 */
package com.cs.bd.luckydog.core.activity.cashout;

import android.content.Context;

import com.cs.bd.luckydog.core.activity.LuckyDogActivity;

public final class CashOutPageLauncher {

    private CashOutPageLauncher() {
    }

    public static void start(Context context) {
        context.startActivity(LuckyDogActivity.newIntent(context, LuckyDogActivity.PAGE_CASH_OUT));
    }
}
