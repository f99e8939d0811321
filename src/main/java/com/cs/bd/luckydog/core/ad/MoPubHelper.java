/*
 * Singleton that, once created, forwards each activity lifecycle callback of the application to
 * the MoPub SDK. It initializes MoPub the first time an activity is created after that. Because it
 * hooks in through registerActivityLifecycleCallbacks, onCreate of activities created before the
 * first getInstance call is not seen.
 */
package com.cs.bd.luckydog.core.ad;

import android.app.Activity;
import android.os.Bundle;

import com.cs.bd.commerce.util.LogUtils;
import com.cs.bd.luckydog.core.LuckyDogSdk;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.logging.MoPubLog;

import flow.frame.util.ActivityLifecycleAdapter;

public class MoPubHelper {
    private static volatile MoPubHelper sInstance;

    public static MoPubHelper getInstance() {
        if (sInstance == null) {
            synchronized (MoPubHelper.class) {
                if (sInstance == null) {
                    sInstance = new MoPubHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * Set on the first onActivityCreated so initializeSdk runs once; Android delivers these
     * lifecycle callbacks on the main thread.
     */
    private boolean mInitialized;

    private MoPubHelper() {
        LuckyDogSdk.getInstance().application.registerActivityLifecycleCallbacks(new ActivityLifecycleAdapter() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                super.onActivityCreated(activity, bundle);
                if (!mInitialized) {
                    mInitialized = true;
                    // The debug log level is added only when config.mLogEnable is set; the
                    // completion listener only logs.
                    final SdkConfiguration.Builder builder = new SdkConfiguration.Builder("0");
                    if (LuckyDogSdk.getInstance().config.mLogEnable) {
                        builder.withLogLevel(MoPubLog.LogLevel.DEBUG);
                    }
                    final SdkConfiguration sdkConfiguration = builder.build();
                    MoPub.initializeSdk(activity, sdkConfiguration, new SdkInitializationListener() {
                        @Override
                        public void onInitializationFinished() {
                            LogUtils.d("MopubHelper", "onInitializationFinished: 初始化 Mopub 结束");
                        }
                    });
                }
                // Runs for every created activity, including the first, after initialization has
                // been started.
                MoPub.onCreate(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                super.onActivityStarted(activity);
                MoPub.onStart(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                super.onActivityResumed(activity);
                MoPub.onResume(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                super.onActivityPaused(activity);
                MoPub.onPause(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                super.onActivityStopped(activity);
                MoPub.onStop(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                super.onActivityDestroyed(activity);
                MoPub.onDestroy(activity);
            }
        });
    }
}
