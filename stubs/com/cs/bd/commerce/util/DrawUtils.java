/*
 * Stand-in for the commerce SDK's drawing helper. Nothing here reads its cached density, so resetting it has
 * nothing to do.
 */
package com.cs.bd.commerce.util;

import android.content.Context;

public final class DrawUtils {

    private DrawUtils() {
    }

    public static void resetDensity(Context context) {
    }
}
