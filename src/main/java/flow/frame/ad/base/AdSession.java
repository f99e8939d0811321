/*
 * Tracks one ad load and relays its SDK events to the LoadListener bound for that load. bind
 * replaces the ad and listener and clears the flags. After that, load success and failure share
 * one once-only flag and close has its own, while open, click and reward pass through every time.
 * watchActivityClose lets the finishing or destruction of a given Activity class trigger the close
 * notification.
 */
package flow.frame.ad.base;

import android.app.Activity;
import android.app.Application;

import flow.frame.sdk.AdCallbacks.LoadListener;
import flow.frame.util.ActivityLifecycleAdapter;
import flow.frame.util.AdLog;

/**
 * 广告会话
 */
public class AdSession {

    public final String tag;

    public volatile Object ad;

    private volatile LoadListener listener;

    private volatile boolean loaded;

    private volatile boolean closed;

    public AdSession(String tag) {
        this.tag = tag;
    }

    public final void reset() {
        ad = null;
        listener = null;
        loaded = false;
        closed = false;
    }

    public final AdSession bind(Object ad, LoadListener listener) {
        // reset already clears the flags, so the assignments below repeat the same values.
        // Rebinding replaces the listener, so events arriving afterwards go to the new one.
        this.reset();
        this.ad = ad;
        this.listener = listener;
        this.loaded = false;
        this.closed = false;
        return this;
    }

    public final void notifyLoaded() {
        if (!loaded) {
            loaded = true;
            // The listener is copied to a local first, so a reset or bind between the null check
            // and the call cannot turn the call into a null dereference.
            LoadListener listener = this.listener;
            if (listener != null) {
                listener.onAdLoaded(ad);
            }
        }
    }

    public final void notifyFailed(int error) {
        // Shares the loaded flag with notifyLoaded, so for each bind only the first of success or
        // failure reaches the listener; for example, a failure after success is ignored.
        if (!loaded) {
            loaded = true;
            LoadListener listener = this.listener;
            if (listener != null) {
                listener.onAdFailed(error);
            }
        }
    }

    public final void notifyOpened() {
        LoadListener listener = this.listener;
        if (listener != null) {
            listener.onAdOpened(ad);
        }
    }

    /**
     * Leaving the app is reported to the listener as a click.
     */
    public final void notifyLeftApp() {
        LoadListener listener = this.listener;
        if (listener != null) {
            listener.onAdClicked(ad);
        }
    }

    public final void notifyClosed() {
        // Example: a finishing pause, a later destroy of the same screen and an SDK close may all
        // arrive, but only the first of these calls the listener.
        if (!closed) {
            closed = true;
            LoadListener listener = this.listener;
            if (listener != null) {
                listener.onAdClosed(ad);
            }
        }
    }

    public final void notifyRewarded() {
        LoadListener listener = this.listener;
        if (listener != null) {
            listener.onRewarded(ad);
        }
    }

    /**
     * 监听Activity的生命周期判断广告界面什么时候被关闭
     */
    public final void watchActivityClose(final String tag, Application app, final Class<?> activityClass) {
        app.registerActivityLifecycleCallbacks(new ActivityLifecycleAdapter() {

            @Override
            public final void onActivityPaused(Activity activity) {
                super.onActivityPaused(activity);

                // A pause counts only while the Activity is finishing, so a pause that merely
                // covers the screen does not close the session. The class must match exactly;
                // subclasses do not count.
                if (activity.isFinishing() && activity.getClass() == activityClass) {
                    AdLog.info(tag, "onActivityPaused: 监听到 ", activityClass, " 的界面关闭，主动触发 close 方法");
                    AdSession.this.notifyClosed();
                }

            }

            @Override
            public final void onActivityDestroyed(Activity activity) {
                super.onActivityDestroyed(activity);

                if (activity.getClass() == activityClass) {
                    AdLog.info(tag, "onActivityDestroyed: 监听到 ", activityClass, " 的界面关闭，主动触发 close 方法");
                    AdSession.this.notifyClosed();
                }
            }

        });
    }


}
