package com.cs.bd.luckydog.core;

import android.app.Activity;
import android.app.Application;

import com.cs.bd.luckydog.core.activity.LuckyDogActivity;
import com.zaldetec.hexapuzzle.bountypuzzle.Host;

import flow.frame.util.ActivityLifecycleAdapter;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;

/**
 * Lucky dog on a fresh SDK each test, set up with test params or as the app's start does, with the host doing what
 * Android would: the service started and bound, the pages launched; the last resumed page of each kind is kept.
 */
public final class LuckyDogTestHost {
    public final Host host = new Host();
    public final Application app = RuntimeEnvironment.getApplication();
    public final Map<Integer, Activity> pages = new HashMap<>();
    public LuckyDogManager manager;

    public LuckyDogTestHost() throws Exception {
        System.setProperty("robolectric.bindRealServices", "true");
        Host.startServers();
        Host.resetLuckyDog();
        app.registerActivityLifecycleCallbacks(new ActivityLifecycleAdapter() {
            @Override
            public void onActivityResumed(Activity activity) {
                pages.put(activity.getIntent().getIntExtra(LuckyDogActivity.EXTRA_PAGE, 0), activity);
            }
        });
    }

    public LuckyDogManager start() throws InterruptedException {
        manager = LuckyDogManager.getInstance(app);
        manager.setup(new SdkParams().setCid("1").setChannel(200).setDataChannel("200").setStatisticsProductId(105)
                .setBuyChannel("organic").setInstallTimestamp(System.currentTimeMillis()).setUserFrom(1)
                .disableTestServer().disableLogs().setApiKey("key").setApiSecret("secret"));
        host.settle(1000);
        return manager;
    }

    /** Lucky dog as the app's start sets it up (from SdkBootstrap, on the app's host). */
    public LuckyDogManager startApp() throws Exception {
        host.startApp();
        manager = LuckyDogManager.getInstance(app);
        return manager;
    }
}
