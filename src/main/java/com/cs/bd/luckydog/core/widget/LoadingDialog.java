/*
 * Builds a dialog over the host page's activity whose only content is a spinning ProgressBar.
 */
package com.cs.bd.luckydog.core.widget;

import android.app.Dialog;
import android.widget.ProgressBar;

import flow.frame.activity.ProxyDelegate;

/**
 * A progress dialog shown while a task runs.
 */
public class LoadingDialog {

    public final Dialog delegate;

    public LoadingDialog(ProxyDelegate host) {
        delegate = new Dialog(host.activity);
        delegate.setContentView(new ProgressBar(host.activity));
        // Not cancelable, so neither the back key nor an outside tap closes it.
        delegate.setCancelable(false);
    }
}
