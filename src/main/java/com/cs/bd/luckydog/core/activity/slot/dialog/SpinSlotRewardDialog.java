/*
 * Shows a dialog with the first award of a lottery result and reports the popup to statistics
 * under the sender tag.
 */
package com.cs.bd.luckydog.core.activity.slot.dialog;

import android.app.AlertDialog;

import com.cs.bd.luckydog.core.R;
import com.cs.bd.luckydog.core.model.LotteryResult;
import com.cs.bd.luckydog.core.statistics.StatisticsReporter;
import com.cs.bd.luckydog.core.util.AsyncExecutor;

import flow.frame.activity.ProxyDelegate;

/**
 * Shows the award that a lottery result brought.
 */
public class SpinSlotRewardDialog {

    private final ProxyDelegate host;
    /**
     * Sent unchanged to StatisticsReporter.reportPopupAction each time the dialog is shown.
     */
    private final String sender;
    private LotteryResult result;

    public SpinSlotRewardDialog(ProxyDelegate host, String sender) {
        this.host = host;
        this.sender = sender;
    }

    /**
     * Must be called before show, because show reads result.getFirstAward() with no null check.
     */
    public void setResult(LotteryResult result) {
        this.result = result;
    }

    public void show() {
        new AlertDialog.Builder(host.activity)
                .setMessage(host.context.getString(R.string.luckydog_slot_reward, AsyncExecutor.format(result.getFirstAward())))
                .setPositiveButton(R.string.luckydog_ok, null)
                .show();
        // Reported right after the dialog is shown, not when OK is tapped.
        StatisticsReporter.reportPopupAction(host.context, sender);
    }
}
