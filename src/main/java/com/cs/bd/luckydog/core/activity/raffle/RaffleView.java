/*
 * Scratch-card screen. onCreate inflates the layout and keeps the bonus scratch layer disabled
 * until showRaffle binds data. showRaffle builds the title with the first award's icon in place of
 * a star, fills the main grid and the bonus award, and installs one listener shared by both
 * scratch layers. That listener locks the return button on the first wipe and reports the first
 * wipe of each card. Once both layers are revealed, it hides them and asks the actions side to
 * start the raffle. The back key is routed through handleBackKey, which reports a back press only
 * while scratching has not started.
 */
package com.cs.bd.luckydog.core.activity.raffle;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;

import com.cs.bd.luckydog.core.R;
import com.cs.bd.luckydog.core.activity.base.LoadingRetryActivity;
import com.cs.bd.luckydog.core.model.Award;
import com.cs.bd.luckydog.core.model.LotteryEvent;
import com.cs.bd.luckydog.core.model.ScratchAward;
import com.cs.bd.luckydog.core.statistics.StatisticsReporter;
import com.cs.bd.luckydog.core.util.AsyncExecutor;
import com.cs.bd.luckydog.core.widget.LuckyFontTextView;
import com.cs.bd.luckydog.core.widget.ScratchView;
import com.cs.bd.luckydog.core.widget.TopBar;

import flow.frame.activity.BackKeyListener;

/**
 * 刮卡View
 */
public class RaffleView extends LoadingRetryActivity implements RaffleUi {

    private TopBar topBar;
    private LuckyFontTextView titleText;
    private MainRaffleLayout mainLayout;
    private ScratchView mainScratchView;
    private BonusRaffleLayout bonusLayout;
    private ScratchView bonusScratchView;

    // data
    private boolean returnLocked;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.cs.bd.luckydog.core.R.layout.activity_raffle);

        titleText = findViewById(R.id.luckyFontTextView_raffle_title);
        mainLayout = findViewById(R.id.layout_raffle_main);
        bonusLayout = findViewById(R.id.layout_raffle_bonus);
        bonusScratchView = findViewById(R.id.scratchView_raffle_bonus);
        // Scratching the bonus card is blocked until showRaffle has filled in its award.
        bonusScratchView.setEnabled(false);

        // TopBar
        topBar = findViewById(R.id.topBar);
        topBar.setReturnBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LotteryEvent lottery = getFun(RaffleActions.class).getLottery();
                StatisticsReporter.reportScratcherBack(host.context, lottery.getPicker().getTabCategory());
                host.activity.finish();
            }
        });
    }

    @Override
    public final void showRaffle(final LotteryEvent lottery, RaffleViewData data) {
        Award award = lottery.getFirstAward();
        String format = AsyncExecutor.format(award);
        String title = host.context.getString(R.string.luckydog_raffle_bonus_title_format, format);
        SpannableString ss;
        {
            Drawable drawable = award.getDrawable(host.context);
            // The localized format string must contain a ★. That character is replaced by the
            // award icon, and the method throws if it is missing.
            int index = title.indexOf("★");
            if (index < 0) {
                throw new IllegalArgumentException();
            }
            // An ImageSpan draws its drawable at the drawable's bounds, so the bounds are set to
            // the intrinsic size first.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
            ss = new SpannableString(title);
            ss.setSpan(imageSpan, index, index + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            titleText.setText(ss);
        }
        bonusScratchView.setEnabled(true);

        mainLayout.setHitTitle(data.icon);
        mainLayout.setImages(data.images);
        // The main scratch layer belongs to the main layout, so it is only available after the
        // layout is fetched here. The listener compares against this reference.
        mainScratchView = mainLayout.scratchView;
        {
            ScratchAward bonusAward = data.bonusAward;
            Drawable drawable = bonusAward.getDrawable(host.context);
            String bonusText = AsyncExecutor.format(bonusAward);
            bonusLayout.awardView.setAfterText(bonusText);
            bonusLayout.awardView.setIconDrawable(drawable);
        }

        ScratchView.ScratchListener listener = new ScratchView.ScratchListener() {

            // These flags make each card's wipe event report at most once, however many wipe
            // callbacks arrive.
            private boolean mainScratched;
            private boolean bonusScratched;

            @Override
            public void onWipe(ScratchView scratchView) {

                // 开始刮卡后禁用返回
                if (!returnLocked) {
                    returnLocked = true;
                    topBar.setReturnBtnEnable(false);
                }

                // Reference comparison tells the two cards apart, because one listener instance
                // serves both.
                if (scratchView == mainScratchView) {
                    if (!mainScratched) {
                        mainScratched = true;

                        StatisticsReporter.reportScratcherWipe(host.context, lottery.getPicker().getTabCategory(), "1");
                    }
                } else if (scratchView == bonusScratchView) {
                    if (!bonusScratched) {
                        bonusScratched = true;

                        StatisticsReporter.reportScratcherWipe(host.context, lottery.getPicker().getTabCategory(), "2");
                    }
                }
            }

            @Override
            public void onScratchComplete(ScratchView scratchView) {
                // Hides the layer that just finished, whether or not the other card is done.
                scratchView.setVisibility(View.INVISIBLE);

                // startRaffle is called only after both layers report revealed; until then,
                // finishing one card only hides that card.
                if (bonusScratchView.revealed && mainScratchView.revealed) {
                    // 都刮开了
                    mainScratchView.setVisibility(View.INVISIBLE);
                    bonusScratchView.setVisibility(View.INVISIBLE);

                    getFun(RaffleActions.class).startRaffle();
                }
            }
        };
        bonusScratchView.listener = listener;
        mainScratchView.listener = listener;
        // Added inside showRaffle, so the back key is routed through handleBackKey only once data
        // is shown.
        host.addBackKeyListener(new BackKeyListener() {
            @Override
            public boolean onBackKey() {
                return handleBackKey();
            }
        });

        StatisticsReporter.reportScratcherFinish(host.context, lottery.getPicker().getTabCategory());
    }

    /**
     * Returns returnLocked to the host: false before any wipe, true afterwards. A back press is
     * reported only while it is still false.
     */
    protected boolean handleBackKey() {
        if (!returnLocked) {
            LotteryEvent lottery = getFun(RaffleActions.class).getLottery();
            StatisticsReporter.reportScratcherBack(host.context, lottery.getPicker().getTabCategory());
        }
        return returnLocked;
    }

}
