/*
 * Shows a non-cancelable alert on the host page's activity with a retry and a cancel button, each
 * running the matching public ConfigHolder when clicked. Every call to show builds a new
 * AlertDialog, so no dialog is reused between calls.
 */
package com.cs.bd.luckydog.core.widget;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.cs.bd.luckydog.core.R;

import flow.frame.activity.ProxyDelegate;
import flow.frame.util.callback.ConfigApplier;
import flow.frame.util.callback.ConfigHolder;

/**
 * Tells that a load failed and offers to retry it or cancel.
 */
public class RetryDialog {

    /**
     * Both holders are read when a button is clicked, not when show runs, so they may be assigned
     * after show.
     */
    public ConfigHolder<Void> onRetry;
    public ConfigHolder<Void> onCancel;
    private final ProxyDelegate host;

    public RetryDialog(ProxyDelegate host) {
        this.host = host;
    }

    public void show() {
        new AlertDialog.Builder(host.activity)
                .setMessage(R.string.luckydog_retry_message)
                .setCancelable(false)
                .setPositiveButton(R.string.luckydog_retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ConfigApplier.apply(onRetry, null);
                    }
                })
                .setNegativeButton(R.string.luckydog_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ConfigApplier.apply(onCancel, null);
                    }
                })
                .show();
    }
}
