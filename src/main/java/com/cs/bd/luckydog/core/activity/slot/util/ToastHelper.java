/*
 * Shows short toasts from string resources, using the SDK's stored context so callers need no
 * activity of their own.
 */
package com.cs.bd.luckydog.core.activity.slot.util;

import android.widget.Toast;

import com.cs.bd.luckydog.core.LuckyDogSdk;

/**
 * Shows the lucky dog pages' short messages.
 */
public final class ToastHelper {

    /**
     * Created eagerly when the class loads, and kept as the only instance.
     */
    private static final ToastHelper sInstance = new ToastHelper();

    public static ToastHelper getInstance() {
        return sInstance;
    }

    private ToastHelper() {
    }

    public void show(int resId) {
        // LuckyDogSdk must already hold a context when this runs.
        Toast.makeText(LuckyDogSdk.getInstance().context, resId, Toast.LENGTH_SHORT).show();
    }
}
