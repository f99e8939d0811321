/*
 * Single proxy activity: newIntent encodes a page number, and createFuns reads it back to choose
 * the components that make up the page. The detail and raffle pages pair a view component with a
 * logic component, the slot page uses one component, and the cash-out and gift-card pages share
 * GoodsPage.
 */
package com.cs.bd.luckydog.core.activity;

import android.content.Context;
import android.content.Intent;

import com.cs.bd.luckydog.core.activity.base.ProxyActivity;
import com.cs.bd.luckydog.core.activity.detail.DetailActivity;
import com.cs.bd.luckydog.core.activity.detail.DetailView;
import com.cs.bd.luckydog.core.activity.goods.GoodsPage;
import com.cs.bd.luckydog.core.activity.raffle.RaffleController;
import com.cs.bd.luckydog.core.activity.raffle.RaffleView;
import com.cs.bd.luckydog.core.activity.slot.SlotPage;

import flow.frame.activity.AbsActivityFun;

/**
 * The one activity that hosts every lucky dog page; the page is chosen by the intent.
 */
public class LuckyDogActivity extends ProxyActivity {

    public static final String EXTRA_PAGE = "page";
    public static final int PAGE_DETAIL = 1;
    public static final int PAGE_RAFFLE = 2;
    public static final int PAGE_SLOT = 3;
    public static final int PAGE_CASH_OUT = 4;
    public static final int PAGE_GIFT_CARD = 5;

    public static Intent newIntent(Context context, int page) {
        Intent intent = new Intent(context, LuckyDogActivity.class);
        intent.putExtra(EXTRA_PAGE, page);
        // Starting from a non-activity context such as the application requires
        // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    public AbsActivityFun[] createFuns() {
        // The view component comes first, so its views exist when the logic component starts.
        switch (getIntent().getIntExtra(EXTRA_PAGE, 0)) {
            case PAGE_DETAIL:
                return new AbsActivityFun[]{new DetailView(), new DetailActivity()};
            case PAGE_RAFFLE:
                return new AbsActivityFun[]{new RaffleView(), new RaffleController()};
            case PAGE_SLOT:
                return new AbsActivityFun[]{new SlotPage()};
            case PAGE_CASH_OUT:
                // Same GoodsPage class as the gift-card page, with the two arguments reversed.
                return new AbsActivityFun[]{new GoodsPage(1, 2)};
            case PAGE_GIFT_CARD:
                return new AbsActivityFun[]{new GoodsPage(2, 1)};
            // A missing extra defaults to 0 and lands here along with any unknown number, so the
            // activity cannot build its components without a valid page.
            default:
                throw new IllegalArgumentException("Unknown page");
        }
    }
}
