/*
 * Gives activities pooled loading indicators and a retry flow for failed work. getLoader builds
 * its pool lazily on first use and hands out a cached indicator when one is waiting, else a new
 * one wrapped around a fresh LoadingDialog. showRetryDialog offers retry or cancel. Retry runs the
 * caller's callback and reports the action. Cancel asks whether to give up, which finishes the
 * host activity, or keep going, which reopens the same retry dialog with the same callback.
 */
package com.cs.bd.luckydog.core.activity.base;

import com.cs.bd.luckydog.core.activity.slot.dialog.AskGiveDialog;
import com.cs.bd.luckydog.core.statistics.StatisticsReporter;
import com.cs.bd.luckydog.core.widget.DialogLoadingIndicator;
import com.cs.bd.luckydog.core.widget.LoadingDialog;
import com.cs.bd.luckydog.core.widget.RetryDialog;

import flow.frame.activity.SimpleActivityFun;
import flow.frame.async.LoadingIndicator;
import flow.frame.util.ObjectPool;
import flow.frame.util.callback.ConfigApplier;
import flow.frame.util.callback.ConfigHolder;
import flow.frame.util.callback.Func;

/**
 * 负责加载对话框，重试对话框的Activity
 */

public class LoadingRetryActivity extends SimpleActivityFun implements RetryableActivity {

    private ObjectPool<DialogLoadingIndicator> loadingDialogPool;

    @Override
    public final LoadingIndicator getLoader() {
        // The pool is created on the first call only, so later calls share its cache.
        if (loadingDialogPool == null) {
            loadingDialogPool = new ObjectPool<>(new Func<Void, DialogLoadingIndicator>() {
                @Override
                public DialogLoadingIndicator call(final Void input) {
                    final LoadingDialog dialog = new LoadingDialog(host);
                    return new DialogLoadingIndicator(dialog.delegate);
                }
            });
        }

        // A cached indicator is taken out of the pool before being returned; with an empty cache
        // the pool's factory builds a new one.
        return loadingDialogPool.cache.size() > 0 ? loadingDialogPool.cache.remove(0) : loadingDialogPool.create();
    }

    @Override
    public final void showRetryDialog(final ConfigHolder<Void> callback) {
        RetryDialog dialog = new RetryDialog(host);
        dialog.onCancel = new ConfigHolder<Void>() {
            @Override
            public void onCall(final Void aVoid) {
                AskGiveDialog askDialog = new AskGiveDialog(host);
                askDialog.onGiveUp = new ConfigHolder<Void>() {
                    @Override
                    public void onCall(final Void input) {
                        host.activity.finish();
                    }
                };
                askDialog.onKeepGoing = new ConfigHolder<Void>() {
                    @Override
                    public void onCall(final Void input) {
                        // Keeping going loops back to a new retry dialog, so the user can cycle
                        // between the two dialogs until they retry or give up.
                        showRetryDialog(callback);
                    }
                };
                askDialog.show();
            }
        };
        dialog.onRetry = new ConfigHolder<Void>() {
            @Override
            public void onCall(final Void aVoid) {
                ConfigApplier.apply(callback, null);
                StatisticsReporter.reportRetryAction(host.activity);
            }
        };
        dialog.show();
    }
}
