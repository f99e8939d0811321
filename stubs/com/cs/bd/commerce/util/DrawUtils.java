/*
 * Stand-in for the commerce SDK's drawing helper: keeps the screen density, re-read on resetDensity.
 */
package com.cs.bd.commerce.util;

import android.content.Context;

public final class DrawUtils {

    public static float sDensity = 1.0f;

    private DrawUtils() {
    }

    public static void resetDensity(Context context) {
        sDensity = context.getResources().getDisplayMetrics().density;
    }
}
