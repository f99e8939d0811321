/*
 * Static helper that opens LuckyDogActivity on the detail page, which is built from DetailView and
 * DetailActivity.
 */
package com.cs.bd.luckydog.core.activity.detail;

import android.content.Context;

import com.cs.bd.luckydog.core.activity.LuckyDogActivity;

public final class DetailPageLauncher {

    private DetailPageLauncher() {
    }

    public static void start(Context context) {
        context.startActivity(LuckyDogActivity.newIntent(context, LuckyDogActivity.PAGE_DETAIL));
    }
}
