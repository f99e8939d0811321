/*
 * Wraps an Android Dialog as a LoadingIndicator and forwards show and dismiss calls to it.
 */
package com.cs.bd.luckydog.core.widget;

import android.app.Dialog;

import flow.frame.async.LoadingIndicator;
import flow.frame.util.ObjectPool;

/**
 * Shows a task's loading as a dialog.
 */
public class DialogLoadingIndicator implements LoadingIndicator, ObjectPool.Item {

    private final Dialog delegate;

    public DialogLoadingIndicator(Dialog delegate) {
        this.delegate = delegate;
    }

    @Override
    public void show() {
        // The isShowing checks mean a second show, or a dismiss on a hidden dialog, changes
        // nothing.
        if (!delegate.isShowing()) {
            delegate.show();
        }
    }

    @Override
    public void dismiss() {
        if (delegate.isShowing()) {
            delegate.dismiss();
        }
    }
}
