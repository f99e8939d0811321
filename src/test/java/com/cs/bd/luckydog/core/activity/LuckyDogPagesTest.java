/*
 * Drives the lucky-dog pages the way the game does: UnityEventHandler calls on an SDK started as
 * the app starts it, after which the test reads the resumed page from LuckyDogTestHost.pages by
 * its page constant. Each call is followed by host.settle, so server answers and page launches
 * finish before the asserts run. The scratch helper drags across a view to clear a card. balance
 * folds cash and points into one number to show that a claim paid out.
 */
package com.cs.bd.luckydog.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cs.bd.luckydog.core.LuckyDogTestHost;
import com.cs.bd.luckydog.core.R;
import com.cs.bd.luckydog.core.action.EventsAction;
import com.cs.bd.luckydog.core.action.RaffleAction;
import com.cs.bd.luckydog.core.activity.raffle.MainRaffleLayout;
import com.cs.bd.luckydog.core.activity.raffle.RaffleLauncher;
import com.cs.bd.luckydog.core.helper.abtest.ConfigManager;
import com.cs.bd.luckydog.core.model.EventGroup;
import com.cs.bd.luckydog.core.model.LotteryResult;
import com.cs.bd.luckydog.core.model.UserInfo;
import com.zaldetec.hexapuzzle.bountypuzzle.unityevent.UnityEventHandler;

import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LuckyDogPagesTest {

    private LuckyDogTestHost test;

    @Before
    public void setUp() throws Exception {
        // A new host for each test gives a fresh SDK; startApp runs the app's own setup rather
        // than the test parameters.
        test = new LuckyDogTestHost();
        test.startApp();
    }

    /** A call from the game, run with what it starts. */
    private void unity(Consumer<UnityEventHandler> call) throws InterruptedException {
        call.accept(UnityEventHandler.getInstance());
        test.host.settle(1000);
    }

    private int points() throws Exception {
        return test.manager.getCreditsSync().getTotalPoint();
    }

    /** Points and cash in one number that grows with either (an award is one or the other). */
    private double balance() throws Exception {
        UserInfo info = test.manager.getCreditsSync();
        // Cash is scaled by 1,000,000 so that even a small cash award moves the total: cash "0.25"
        // and 300 points give 250300.
        return info.getTotalPoint() + Double.parseDouble(info.cash) * 1_000_000;
    }

    @Test
    public void openDetailShowsTheEventsAndTheBalance() throws Exception {
        unity(UnityEventHandler::OpenDetail);
        // The detail page that OpenDetail resumed, looked up by the page extra in its intent.
        Activity detail = test.pages.get(LuckyDogActivity.PAGE_DETAIL);
        assertTrue(((ViewGroup) detail.findViewById(R.id.luckydog_detail_events)).getChildCount() > 0);
        String balance = ((TextView) detail.findViewById(R.id.luckydog_detail_balance)).getText().toString();
        // The balance label must start with the formatted point total fetched from the server.
        assertTrue(balance, balance.startsWith(test.manager.getCreditsSync().getFormattedPoint()));
    }

    @Test
    public void scratchingBothCardsClaimsTheRewardAndTheBalanceGrows() throws Exception {
        double before = balance();
        // The first detail page opens a scratch card by itself.
        unity(UnityEventHandler::OpenDetail);
        Activity raffle = test.pages.get(LuckyDogActivity.PAGE_RAFFLE);
        // The main card's scratch view is reached through MainRaffleLayout and the bonus card's by
        // its own id; the test scratches both, settles, and then expects a dialog.
        scratch(((MainRaffleLayout) raffle.findViewById(R.id.layout_raffle_main)).scratchView);
        scratch(raffle.findViewById(R.id.scratchView_raffle_bonus));
        test.host.settle(1000);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(balance() > before);
    }

    @Test
    public void aLosingCardStillClaimsItsBonusCard() throws Exception {
        double before = balance();
        EventGroup group = (EventGroup) new EventsAction().execute();
        // The draw holds the bonus card's award alone, so the main card has none.
        LotteryResult result = (LotteryResult) new RaffleAction(group.getGroup7Event().id).execute();
        // RaffleLauncher.start opens the raffle page for the pickable event, with the group 7
        // event and the already drawn result; it must return true.
        assertTrue(RaffleLauncher.start(Robolectric.buildActivity(Activity.class).setup().get(),
                group.getPickableEvents().get(0), group.getGroup7Event(), result));
        test.host.settle(1000);
        Activity raffle = test.pages.get(LuckyDogActivity.PAGE_RAFFLE);
        scratch(((MainRaffleLayout) raffle.findViewById(R.id.layout_raffle_main)).scratchView);
        scratch(raffle.findViewById(R.id.scratchView_raffle_bonus));
        test.host.settle(1000);
        String shown = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        // The dialog's message must begin with the result string formatted with "0" and an empty
        // second argument, since the main card drew nothing.
        assertTrue(shown, shown.startsWith(raffle.getString(R.string.luckydog_raffle_result, "0", "")));
        assertTrue(balance() > before);
    }

    @Test
    public void aRewardAdRefreshesTheCardOnceFullyWatched() throws Exception {
        unity(UnityEventHandler::OpenDetail);
        Activity detail = test.pages.get(LuckyDogActivity.PAGE_DETAIL);
        // Index 0 of today's refresh records is read before and after; one fully watched reward ad
        // must add exactly one.
        int before = ConfigManager.getInstance(test.app).getEarnConfig().getLotteryRefreshRecords(System.currentTimeMillis()).get(0);
        ViewGroup row = (ViewGroup) ((ViewGroup) detail.findViewById(R.id.luckydog_detail_events)).getChildAt(0);
        // The third child of the first event row is the control clicked; the test expects it to
        // run the reward ad.
        row.getChildAt(2).performClick();
        test.host.settle(1000);
        assertEquals(before + 1, ConfigManager.getInstance(test.app).getEarnConfig().getLotteryRefreshRecords(System.currentTimeMillis()).get(0));
    }

    @Test
    public void openScrollSceneOpensTheSlotPageWhichClaimsItsAward() throws Exception {
        double before = balance();
        // The test first confirms that slot 1 is available, so a missing slot page points at the
        // scene call itself.
        assertTrue(test.manager.getSlotPossibilitySync(1).isSlotAvailable());
        unity(handler -> handler.OpenScrollScene(1));
        assertTrue(test.pages.containsKey(LuckyDogActivity.PAGE_SLOT));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(balance() > before);
    }

    @Test
    public void cashOutAndGiftCardPagesListTheirGoodsAndRedeem() throws Exception {
        unity(UnityEventHandler::OpenCheckView);
        // The cash-out page lists one goods item and the gift card page lists two.
        assertEquals(1, ((ViewGroup) test.pages.get(LuckyDogActivity.PAGE_CASH_OUT).findViewById(R.id.luckydog_goods_list)).getChildCount());
        unity(UnityEventHandler::OpenPointView);
        ViewGroup giftCards = test.pages.get(LuckyDogActivity.PAGE_GIFT_CARD).findViewById(R.id.luckydog_goods_list);
        assertEquals(2, giftCards.getChildCount());
        int before = points();
        giftCards.getChildAt(0).performClick();
        test.host.settle(1000);
        // Redeeming the first gift card costs 1500 points.
        assertEquals(before - 1500, points());
    }

    private void scratch(View view) {
        // The step is width/16 + 1, so a 320-pixel view takes 16 columns at 0, 21, ... 315; the +1
        // keeps the step above zero on views narrower than 16 pixels, and a zero-size view gets no
        // events at all.
        for (int x = 0; x < view.getWidth(); x += view.getWidth() / 16 + 1) {
            for (int y = 0; y < view.getHeight(); y += view.getHeight() / 16 + 1) {
                // Only ACTION_MOVE events are sent, one at each point of the grid.
                view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, y, 0));
            }
        }
    }
}
