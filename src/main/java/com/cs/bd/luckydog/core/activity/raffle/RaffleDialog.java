package com.cs.bd.luckydog.core.activity.raffle;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.cs.bd.luckydog.core.R;
import com.cs.bd.luckydog.core.model.ScratchAward;
import com.cs.bd.luckydog.core.util.AsyncExecutor;

import flow.frame.activity.ProxyDelegate;

/**
 * Shows what both scratch cards won, with a button to go on.
 */
public class RaffleDialog {

    private final ProxyDelegate host;
    private ScratchAward mainAward;
    private ScratchAward bonusAward;
    private View.OnClickListener continueListener;
    private AlertDialog dialog;

    public RaffleDialog(ProxyDelegate host) {
        this.host = host;
    }

    public void setAwards(ScratchAward mainAward, ScratchAward bonusAward) {
        this.mainAward = mainAward;
        this.bonusAward = bonusAward;
    }

    public void setContinueListener(View.OnClickListener listener) {
        continueListener = listener;
    }

    public void show() {
        // A losing main card has no award: it counts as nothing won.
        String main = mainAward != null ? AsyncExecutor.format(mainAward) : "0";
        dialog = new AlertDialog.Builder(host.activity)
                .setMessage(host.context.getString(R.string.luckydog_raffle_result, main, AsyncExecutor.format(bonusAward)))
                .setCancelable(false)
                .setPositiveButton(R.string.luckydog_continue, (DialogInterface.OnClickListener) null)
                .show();
        // Set on the button itself, so the dialog stays until the listener dismisses it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(continueListener);
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
