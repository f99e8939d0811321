/*
 * View half of the detail page: it owns the widgets, redraws them when the logic component pushes
 * data, and forwards every tap to the DetailContract implementation found through getFun.
 * showEvents rebuilds the card list from the pickable events and keeps the group so
 * onEventRefreshed can redraw it. The raffle area reuses one text and one button, whose click
 * handler switches between fetch, claim and retry as results arrive.
 */
package com.cs.bd.luckydog.core.activity.detail;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cs.bd.luckydog.core.R;
import com.cs.bd.luckydog.core.activity.base.LoadingRetryActivity;
import com.cs.bd.luckydog.core.model.EventGroup;
import com.cs.bd.luckydog.core.model.LotteryEvent;
import com.cs.bd.luckydog.core.model.LotteryResult;
import com.cs.bd.luckydog.core.model.UserInfo;
import com.cs.bd.luckydog.core.util.AsyncExecutor;
import com.cs.bd.luckydog.core.widget.TopBar;

import flow.frame.async.LoadingIndicator;
import flow.frame.util.callback.ConfigApplier;
import flow.frame.util.callback.ConfigHolder;

import java.util.List;

/**
 * The detail page's view: the balance, a row per scratch card (open it, or refresh it by a reward
 * ad), and the slot with its claim.
 */
public class DetailView extends LoadingRetryActivity {

    private TextView balanceText;
    private LinearLayout eventList;
    private TextView emptyText;
    private TextView raffleText;
    private Button raffleButton;
    private EventGroup events;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // findViewById below only finds views once this layout has been set.
        setContentView(R.layout.luckydog_activity_detail);
        ((TopBar) findViewById(R.id.topBar)).setReturnBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                host.activity.finish();
            }
        });
        balanceText = findViewById(R.id.luckydog_detail_balance);
        eventList = findViewById(R.id.luckydog_detail_events);
        emptyText = findViewById(R.id.luckydog_detail_empty);
        raffleText = findViewById(R.id.luckydog_detail_raffle);
        raffleButton = findViewById(R.id.luckydog_detail_raffle_button);
        raffleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the first handler; showRaffle and showRaffleRetry later replace it.
                getFun(DetailContract.class).fetchRaffle();
            }
        });
    }

    public void showEvents(EventGroup group) {
        events = group;
        // Cleared first so repeated calls do not stack rows.
        eventList.removeAllViews();
        List<LotteryEvent> pickable = group.getPickableEvents();
        emptyText.setVisibility(pickable.isEmpty() ? View.VISIBLE : View.GONE);
        for (int i = 0; i < pickable.size(); i++) {
            // Copied into finals because the click listeners capture them; position indexes the
            // pickable list, not the whole group.
            final int position = i;
            final LotteryEvent event = pickable.get(i);
            LinearLayout row = new LinearLayout(host.activity);
            TextView award = new TextView(host.activity);
            award.setText(AsyncExecutor.format(event.getFirstAward()));
            row.addView(award);
            Button open = new Button(host.activity);
            open.setText(R.string.luckydog_detail_open);
            open.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getFun(DetailContract.class).openRafflePage(event);
                }
            });
            row.addView(open);
            Button refresh = new Button(host.activity);
            refresh.setText(R.string.luckydog_detail_refresh);
            refresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Asks for a reward-ad refresh of this card; the logic side later calls
                    // onEventRefreshed to redraw.
                    getFun(DetailContract.class).showRewardAd(position, event);
                }
            });
            row.addView(refresh);
            eventList.addView(row);
        }
    }

    public void showEmpty() {
        // Unlike showEvents, this keeps the events field, so a later onEventRefreshed redraws the
        // old group.
        eventList.removeAllViews();
        emptyText.setVisibility(View.VISIBLE);
    }

    /**
     * @param info null while the balance loads
     */
    public void showUserInfo(UserInfo info) {
        // Null shows the loading text; otherwise the format string takes point and cash, in that
        // order.
        balanceText.setText(info == null ? host.context.getString(R.string.luckydog_loading)
                : host.context.getString(R.string.luckydog_detail_balance, info.getFormattedPoint(), info.getFormattedCash()));
    }

    public void onEventRefreshed(int position) {
        // The whole list is rebuilt from the stored group; before the first showEvents there is
        // nothing to redraw.
        if (events != null) {
            showEvents(events);
        }
    }

    public LoadingIndicator getLoading() {
        return getLoader();
    }

    public void showRaffle(final LotteryResult result) {
        raffleText.setText(AsyncExecutor.format(result.getFirstAward()));
        // The button turns into claim and now reports this result instead of fetching again.
        raffleButton.setText(R.string.luckydog_detail_claim);
        raffleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFun(DetailContract.class).onRaffleResult(result);
            }
        });
    }

    public void showRaffleRetry(final ConfigHolder<Void> retry) {
        raffleText.setText(R.string.luckydog_requester_err);
        raffleButton.setText(R.string.luckydog_retry);
        raffleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Applies the holder with null, running whatever retry the logic supplied; the
                // button keeps this handler until showRaffle replaces it.
                ConfigApplier.apply(retry, null);
            }
        });
    }
}
