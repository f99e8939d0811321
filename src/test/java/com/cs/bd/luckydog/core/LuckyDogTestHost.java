package com.cs.bd.luckydog.core;

import android.app.Activity;
import android.app.Application;

import com.cs.bd.luckydog.core.activity.LuckyDogActivity;
import com.cs.bd.luckydog.core.ad.AdPool;
import com.cs.bd.luckydog.core.helper.LotteryHelper;
import com.cs.bd.luckydog.core.helper.SlotHelper;
import com.cs.bd.luckydog.core.helper.abtest.ConfigManager;
import com.cs.bd.luckydog.core.helper.customevent.CustomEventHelper;
import com.cs.bd.luckydog.core.network.ApiAction;
import com.cs.bd.luckydog.core.service.LuckyDogService;
import com.zaldetec.hexapuzzle.bountypuzzle.Host;

import flow.frame.util.ActivityLifecycleAdapter;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/**
 * Lucky dog as SdkBootstrap starts it, on a fresh SDK each test, with the host doing what Android would: the
 * service started and bound, the pages launched; the last resumed page of each kind is kept.
 */
public final class LuckyDogTestHost {
    public final Host host = new Host();
    public final Application app = RuntimeEnvironment.getApplication();
    public final Map<Integer, Activity> pages = new HashMap<>();
    public LuckyDogManager manager;

    public LuckyDogTestHost() throws Exception {
        System.setProperty("robolectric.bindRealServices", "true");
        StubServer.start();
        for (Class<?> type : new Class<?>[]{LuckyDogManager.class, LuckyDogSdk.class, AdPool.class, ConfigManager.class,
                SlotHelper.class, LotteryHelper.class, CustomEventHelper.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        // A new device, so a new user on the stand-in server.
        ReflectionHelpers.setStaticField(ApiAction.class, "cachedDeviceId", null);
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

    /** Sends a command to the service as UnityEventHandler does, and runs what it starts. */
    public void command(int command, SlotPossibility possibility) throws InterruptedException {
        LuckyDogService.IntentBuilder builder = new LuckyDogService.IntentBuilder(manager.context, command);
        builder.params = manager.params;
        builder.slotPossibility = possibility;
        manager.startService(builder.buildIntent());
        host.settle(1000);
    }
}
