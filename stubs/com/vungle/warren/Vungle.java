// Stand-in for Vungle's SDK (com.vungle.warren): plain, no network. A load fills on the main looper unless the
// system property "vungle.nofill" is true; a play of a filled placement reports start, then end (completed) and
// consumes the fill; a banner of a filled placement is a plain coloured view.
package com.vungle.warren;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import com.vungle.warren.error.VungleException;

import java.util.HashSet;
import java.util.Set;

public final class Vungle {

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Set<String> filled = new HashSet<>();
    private static boolean initialized;

    private Vungle() {
    }

    public static void init(String appId, Context context, InitCallback callback) {
        initialized = true;
        callback.onSuccess();
    }

    public static void loadAd(final String placementId, final LoadAdCallback callback) {
        final boolean fill = initialized && !Boolean.getBoolean("vungle.nofill");
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (fill) {
                    filled.add(placementId);
                    if (callback != null) {
                        callback.onAdLoad(placementId);
                    }
                } else if (callback != null) {
                    callback.onError(placementId, new VungleException("no fill"));
                }
            }
        });
    }

    public static boolean canPlayAd(String placementId) {
        return filled.contains(placementId);
    }

    public static void playAd(final String placementId, final PlayAdCallback callback) {
        final boolean fill = filled.remove(placementId);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!fill) {
                    callback.onError(placementId, new VungleException("not loaded"));
                    return;
                }
                callback.onAdStart(placementId);
                callback.onAdEnd(placementId, true, false);
            }
        });
    }

    /**
     * Returns the banner of a filled placement, consuming the fill, or null.
     */
    public static TextView getBanner(Context context, String placementId) {
        if (!filled.remove(placementId)) {
            return null;
        }
        TextView banner = new TextView(context);
        banner.setText("Ad");
        banner.setTextColor(Color.WHITE);
        banner.setBackgroundColor(Color.rgb(0x1e, 0x5a, 0xa8));
        banner.setGravity(Gravity.CENTER);
        banner.setMinimumHeight(50);
        banner.setMinimumWidth(320);
        return banner;
    }
}
