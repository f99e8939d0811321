/*
 * Shows a dialog that cannot be cancelled, asking whether to keep going or give up. Whichever
 * button is tapped calls the matching public callback.
 */
package com.cs.bd.luckydog.core.activity.slot.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.cs.bd.luckydog.core.R;

import flow.frame.activity.ProxyDelegate;
import flow.frame.util.callback.ConfigApplier;
import flow.frame.util.callback.ConfigHolder;

/**
 * Asks whether the user gives up or keeps going.
 */
public class AskGiveDialog {

    /**
     * The caller sets both callbacks before show; each receives null as its Void value.
     */
    public ConfigHolder<Void> onGiveUp;
    public ConfigHolder<Void> onKeepGoing;
    private final ProxyDelegate host;

    public AskGiveDialog(ProxyDelegate host) {
        this.host = host;
    }

    /**
     * The builder's dialog is not kept, so this class cannot dismiss it later; the button taps
     * close it.
     */
    public void show() {
        new AlertDialog.Builder(host.activity)
                .setMessage(R.string.luckydog_ask_give_message)
                .setCancelable(false)
                .setPositiveButton(R.string.luckydog_keep_going, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The positive button means keep going.
                        ConfigApplier.apply(onKeepGoing, null);
                    }
                })
                .setNegativeButton(R.string.luckydog_give_up, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The negative button means give up.
                        ConfigApplier.apply(onGiveUp, null);
                    }
                })
                .show();
    }
}
