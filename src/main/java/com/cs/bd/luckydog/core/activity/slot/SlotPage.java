/*
 * Runs the slot page in a host activity. onCreate parses the SlotPossibility from the intent,
 * shows the first award of its lottery result and then claims it. The claim runs at once when no
 * ad is to be shown; otherwise it runs when a ready pool ad closes. A successful claim consumes
 * one use from the slot store and opens the reward dialog.
 */
package com.cs.bd.luckydog.core.activity.slot;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cs.bd.luckydog.core.R;
import com.cs.bd.luckydog.core.SlotPossibility;
import com.cs.bd.luckydog.core.action.SafeClaimAction;
import com.cs.bd.luckydog.core.activity.base.AdPoolActivity;
import com.cs.bd.luckydog.core.activity.slot.dialog.SpinSlotRewardDialog;
import com.cs.bd.luckydog.core.activity.slot.strategy.SlotStrategy;
import com.cs.bd.luckydog.core.ad.AdPoolSource;
import com.cs.bd.luckydog.core.helper.SlotHelper;
import com.cs.bd.luckydog.core.model.CashPointInfo;
import com.cs.bd.luckydog.core.model.LotteryResult;
import com.cs.bd.luckydog.core.util.AsyncExecutor;
import com.cs.bd.luckydog.core.widget.TopBar;

import flow.frame.ad.requester.AdRequester;
import flow.frame.ad.requester.PlayFinishListener;
import flow.frame.util.callback.ConfigHolder;

/**
 * The slot page: shows the award of the slot's lottery result and claims it, after an ad when the
 * scene's strategy asks for one.
 */
public class SlotPage extends AdPoolActivity {

    public static final String EXTRA_SLOT = "slot";

    /**
     * Set in onCreate before claim can run; claim reads it both to claim and to build the dialog's
     * result.
     */
    private LotteryResult result;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        host.activity.setContentView(R.layout.luckydog_activity_slot);
        ((TopBar) host.activity.findViewById(R.id.topBar)).setReturnBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                host.activity.finish();
            }
        });
        // Reads the extra that SlotLauncher puts in.
        SlotPossibility possibility = SlotPossibility.fromJson(host.activity.getIntent().getStringExtra(EXTRA_SLOT));
        result = possibility.mBean;
        ((TextView) host.activity.findViewById(R.id.luckydog_slot_award)).setText(AsyncExecutor.format(result.getFirstAward()));

        // The source is null when the strategy does not reward after an ad, or when getReadyAd
        // gives null. An unknown strategy index maps to DISABLE, whose rewardAfterAd is false, so
        // the claim runs at once.
        final AdPoolSource source = SlotStrategy.getSlotStrategy(possibility.mStrategyIdx).isRewardAfterAd() ? getAdPool().getReadyAd() : null;
        if (source == null) {
            claim();
            return;
        }
        // bindToLifecycle ties the ad source to this page before the close listener is added.
        source.bindToLifecycle(this).addListener(new PlayFinishListener() {
            @Override
            public void onAdClosed(AdRequester requester) {
                super.onAdClosed(requester);
                // The claim is started before reset, and only after the user closes the ad.
                claim();
                source.reset();
            }
        });
        source.showAd(host.activity);
    }

    private void claim() {
        runAction(new SafeClaimAction(result), new ConfigHolder<CashPointInfo>() {
            @Override
            public void onCall(CashPointInfo info) {
                // Runs only in the claim's success callback, so a failed claim uses up nothing.
                SlotHelper.getInstance(host.context).slotStore.consume();
                SpinSlotRewardDialog dialog = new SpinSlotRewardDialog(host, "1");
                // When info.enabled is set, the dialog shows the result with every token value
                // replaced by info.point; otherwise it shows the original result.
                dialog.setResult(info.enabled ? result.withTokenValueAll(info.point) : result);
                dialog.show();
            }
        });
    }
}
