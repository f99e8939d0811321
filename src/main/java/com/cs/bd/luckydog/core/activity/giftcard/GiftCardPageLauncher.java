/*
 * Opens the host activity on its gift-card page; the class only holds this static call, and its
 * private constructor blocks instances.
 */
package com.cs.bd.luckydog.core.activity.giftcard;

import android.content.Context;

import com.cs.bd.luckydog.core.activity.LuckyDogActivity;

public final class GiftCardPageLauncher {

    private GiftCardPageLauncher() {
    }

    public static void start(Context context) {
        context.startActivity(LuckyDogActivity.newIntent(context, LuckyDogActivity.PAGE_GIFT_CARD));
    }
}
