package com.zaldetec.hexapuzzle.bountypuzzle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.beldafen.recallsdk.common.AbTestConfigLoader;
import com.beldafen.recallsdk.common.PrefsHelper;
import com.beldafen.recallsdk.mini.MiniDataManager;
import com.beldafen.recallsdk.notification.RecallNotificationManager;
import com.cs.bd.buychannel.BuyChannelApi;
import com.cs.bd.luckydog.core.LuckyDogManager;
import com.cs.bd.luckydog.core.LuckyDogSdk;
import com.cs.bd.luckydog.core.ad.AdPool;
import com.cs.bd.luckydog.core.helper.LotteryHelper;
import com.cs.bd.luckydog.core.helper.SlotHelper;
import com.cs.bd.luckydog.core.helper.abtest.ConfigManager;
import com.cs.bd.luckydog.core.helper.customevent.CustomEventHelper;
import com.cs.bd.luckydog.core.network.ApiAction;
import com.zaldetec.hexapuzzle.bountypuzzle.unityevent.UnityEventHandler;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubserver.StubServer;
import sun.misc.Unsafe;

/**
 * Does for the app what Android would and Robolectric leaves undone: starts the services that the app starts (a bound
 * service is created and its binder handed to the caller by Robolectric once {@code robolectric.bindRealServices} is
 * set), launches the activities that it starts, runs due alarms and jobs when time is advanced, idles the main looper,
 * gives the device an id and a network, and prints each started activity, shown dialog, toast and notification.
 * Its wall clock is the machine's, moved on by each {@link #advance}: the stand-in time server answers it.
 */
public final class Host {

    /** How far (ms) the host's wall clock is ahead of the machine's; the stand-in time server adds it. */
    private static final String WALL_CLOCK_OFFSET = "stub.time.offset";

    private final Application app = RuntimeEnvironment.getApplication();
    private final Map<ComponentName, Service> services = new HashMap<>();
    private final Map<Integer, Long> jobsSeenAt = new HashMap<>();
    private final Map<ShadowAlarmManager.ScheduledAlarm, Long> alarmsSeenAt = new HashMap<>();
    private final Set<String> notified = new HashSet<>();
    private int dialogsSeen;
    private int toastsSeen;
    private int startId;

    /**
     * Gives the device what Android would and Robolectric leaves unset: an id and a named (Wi-Fi) network.
     */
    public Host() {
        System.clearProperty(WALL_CLOCK_OFFSET);
        if (Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID) == null) {
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c27e1b04d68");
        }
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
    }

    /**
     * Starts the stand-in servers, unless they already answer on their port (started from another Robolectric sandbox
     * of this JVM, whose classes are its own, or by another run on this machine).
     */
    public static void startServers() throws Exception {
        try {
            StubServer.start();
        } catch (BindException e) {
            HttpURLConnection time = (HttpURLConnection) new URL("http://127.0.0.1:" + StubServer.PORT + "/time")
                    .openConnection();
            if (time.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw e;
            }
        }
    }

    /**
     * Starts the app as a new process would for this test's application: what one JVM keeps across the tests' apps
     * (SdkBootstrap's context and once-flag, the Unity bridge, the SDKs' singletons, the buy-channel listeners) is
     * made anew, then GameApplication's start, SdkBootstrap.initSdks, runs with the real services bound.
     */
    public void startApp() throws Exception {
        System.setProperty("robolectric.bindRealServices", "true");
        startServers();
        resetLuckyDog();
        clearSingletons(UnityEventHandler.class, RecallNotificationManager.class, MiniDataManager.class,
                PrefsHelper.class, AbTestConfigLoader.class);
        ReflectionHelpers.<List<?>>getStaticField(BuyChannelApi.class, "listeners").clear();
        ReflectionHelpers.setStaticField(BuyChannelApi.class, "params", null);
        ReflectionHelpers.setStaticField(SdkBootstrap.class, "initialized", false);
        ReflectionHelpers.setStaticField(SdkBootstrap.class, "requestQueue", null);
        Field theUnsafe = Unsafe.class.getDeclaredField("theUnsafe");
        theUnsafe.setAccessible(true);
        Unsafe unsafe = (Unsafe) theUnsafe.get(null);
        for (String name : new String[]{"context", "application"}) {
            Field field = SdkBootstrap.class.getDeclaredField(name);
            unsafe.putObject(unsafe.staticFieldBase(field), unsafe.staticFieldOffset(field), app);
        }
        SdkBootstrap.INSTANCE.initSdks();
        settle(1000);
    }

    /** Lucky dog as on a new device: its singletons dropped, and with them the user that it had on the server. */
    public static void resetLuckyDog() throws IllegalAccessException {
        clearSingletons(LuckyDogManager.class, LuckyDogSdk.class, AdPool.class, ConfigManager.class, SlotHelper.class,
                LotteryHelper.class, CustomEventHelper.class);
        ReflectionHelpers.setStaticField(ApiAction.class, "cachedDeviceId", null);
    }

    /** Drops each type's own static instance (a singleton), so that the next use makes a new one. */
    public static void clearSingletons(Class<?>... types) throws IllegalAccessException {
        for (Class<?> type : types) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
                        && field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    /**
     * Runs what is due on the main looper and what it leads to, until nothing more is started.
     */
    public void step() {
        boolean busy = true;
        while (busy) {
            shadowOf(Looper.getMainLooper()).idle();
            busy = false;
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                startService(intent);
                busy = true;
            }
            while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
                startActivity(intent);
                busy = true;
            }
        }
        for (JobInfo job : jobScheduler().getAllPendingJobs()) {
            jobsSeenAt.putIfAbsent(job.getId(), SystemClock.elapsedRealtime());
        }
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            alarmsSeenAt.putIfAbsent(alarm, wallClockOffset());
        }
        report();
    }

    /**
     * Steps for a while, so that answers from background threads and the loopback servers arrive.
     */
    public void settle(long millis) throws InterruptedException {
        long end = System.nanoTime() + millis * 1_000_000L;
        do {
            step();
            Thread.sleep(20);
        } while (System.nanoTime() < end);
        step();
    }

    /**
     * Moves the clocks on, then fires the alarms and runs the jobs that have come due.
     */
    public void advance(Duration duration) {
        step();
        System.setProperty(WALL_CLOCK_OFFSET, String.valueOf(wallClockOffset() + duration.toMillis()));
        shadowOf(Looper.getMainLooper()).idleFor(duration);
        ShadowAlarmManager alarms = alarms();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            boolean wallClock = alarm.getType() == AlarmManager.RTC || alarm.getType() == AlarmManager.RTC_WAKEUP;
            // The app sets a wall-clock alarm from the machine's clock: it is due once the host's clock has moved on
            // past it by what the host's clock was ahead when the alarm was set.
            long now = wallClock
                    ? System.currentTimeMillis() + wallClockOffset() - alarmsSeenAt.getOrDefault(alarm, wallClockOffset())
                    : SystemClock.elapsedRealtime();
            if (alarm.getTriggerAtMs() <= now) {
                alarmsSeenAt.remove(alarm);
                alarms.fireAlarm(alarm);
            }
        }
        runDueJobs();
        step();
    }

    /**
     * The screen goes off and comes back on, as when the user wakes the device.
     */
    public void screen() {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
    }

    private static long wallClockOffset() {
        return Long.getLong(WALL_CLOCK_OFFSET, 0L);
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    private void runDueJobs() {
        JobScheduler scheduler = jobScheduler();
        for (JobInfo job : scheduler.getAllPendingJobs()) {
            if (SystemClock.elapsedRealtime() - jobsSeenAt.get(job.getId()) < job.getMinLatencyMillis()) {
                continue;
            }
            scheduler.cancel(job.getId());
            jobsSeenAt.remove(job.getId());
            JobService service = (JobService) service(new Intent().setComponent(job.getService()));
            System.out.println("> job " + job.getService().getShortClassName());
            service.onStartJob(new JobParameters(null, "", job.getId(), job.getExtras(), job.getTransientExtras(), null,
                    0, false, false, false, null, null, null));
        }
    }

    private JobScheduler jobScheduler() {
        return (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }

    private void startService(Intent intent) {
        Service service = service(intent);
        if (service != null) {
            service.onStartCommand(intent, 0, ++startId);
        }
    }

    /**
     * The running instance of the intent's service: the one Robolectric created for a binding, else the one started
     * before, else a new one.
     */
    private Service service(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            System.out.println("> service not found: " + intent);
            return null;
        }
        Object realBound = ReflectionHelpers.getField(Shadow.extract(ShadowInstrumentation.getInstrumentation()),
                "realBoundServices");
        Map<ComponentName, Object> records = ReflectionHelpers.getField(realBound, "records");
        Object record = records.get(component);
        if (record != null && ReflectionHelpers.getField(record, "service") != null) {
            return ReflectionHelpers.getField(record, "service");
        }
        return services.computeIfAbsent(component, name -> {
            System.out.println("> service " + name.getShortClassName());
            return Robolectric.buildService(serviceClass(name), intent).create().get();
        });
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Service> serviceClass(ComponentName name) {
        try {
            return (Class<? extends Service>) Class.forName(name.getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private void startActivity(Intent intent) {
        ComponentName component = intent.resolveActivity(app.getPackageManager());
        System.out.println("> activity " + (component == null ? intent : component.getShortClassName()));
        if (component == null) {
            return;
        }
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(component.getClassName());
            Robolectric.buildActivity(type, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void report() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (; dialogsSeen < dialogs.size(); dialogsSeen++) {
            System.out.println("> dialog " + dialogs.get(dialogsSeen).getClass().getName());
        }
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            System.out.println("> toast " + ShadowToast.getTextOfLatestToast());
        }
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (StatusBarNotification notification : shadowOf(manager).getActiveNotifications()) {
            if (notified.add(notification.getKey() + notification.getPostTime())) {
                Notification shown = notification.getNotification();
                System.out.println("> notification " + shown.extras.getCharSequence(Notification.EXTRA_TITLE) + ": "
                        + shown.extras.getCharSequence(Notification.EXTRA_TEXT));
            }
        }
    }
}
