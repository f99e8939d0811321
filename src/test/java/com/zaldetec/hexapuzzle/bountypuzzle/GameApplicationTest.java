/*
 * Covers the game application's start and its background parts: version and server time stored on
 * the first launch, the guest login's IO scheduling, the foreground callback count, the daemon
 * receiver and the statistics alarm. The servers are started once for the class. Each test
 * launches or drives what it needs through Robolectric and Host.
 */
package com.zaldetec.hexapuzzle.bountypuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.fungameplay.gamesdk.GameSdkApi;
import com.fungameplay.gamesdk.common.common.Machine;
import com.zaldetec.hexapuzzle.bountypuzzle.config.PayHelper;
import com.zaldetec.hexapuzzle.bountypuzzle.config.PrefsHelper;
import com.zaldetec.hexapuzzle.bountypuzzle.daemon.DaemonService;
import com.zaldetec.hexapuzzle.bountypuzzle.daemon.MainReceiver;
import com.zaldetec.hexapuzzle.bountypuzzle.statistic.schedule.AlarmScheduler;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class GameApplicationTest {

    @BeforeClass
    public static void servers() throws Exception {
        Host.startServers();
    }

    @Test
    public void startStoresVersionOnceAndSyncsServerTime() throws Exception {
        // With the stored server time zeroed, a positive value after launch must come from this
        // start's sync.
        PrefsHelper.INSTANCE.setLong("key_time_for_server", 0L);
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        new Host().settle(1500);
        assertEquals(1, PrefsHelper.INSTANCE.getInt("key_version_code"));
        long serverTime = PrefsHelper.INSTANCE.getLong("key_time_for_server", 0L);
        assertTrue(serverTime > 0);
        // The start time is expected to equal the synced server time.
        assertEquals(serverTime, PrefsHelper.INSTANCE.getLong("key_start_app_time", 0L));

        PrefsHelper.INSTANCE.setInt("key_version_code", 0);
        // With the stored version set to 0, a second initSdks must leave it alone, showing the
        // version is written only once; the value is then restored to 1.
        SdkBootstrap.INSTANCE.initSdks();
        assertEquals(0, PrefsHelper.INSTANCE.getInt("key_version_code"));
        PrefsHelper.INSTANCE.setInt("key_version_code", 1);
    }

    @Test
    public void guestLoginRunsOnTheIoScheduler() throws Exception {
        AtomicInteger ioTasks = new AtomicInteger();
        // Replaces the IO scheduler with one that counts each task and runs it at once on the
        // calling thread, so the login finishes during setup.
        RxJavaHooks.setOnIOScheduler(io -> Schedulers.from(task -> {
            ioTasks.incrementAndGet();
            task.run();
        }));
        try {
            Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        } finally {
            // Reset in finally, so later tests get the normal schedulers even if setup throws.
            RxJavaHooks.reset();
        }
        // The launch is expected to post exactly one IO task.
        assertEquals(1, ioTasks.get());
        // openId is private, so reflection reads it; a guest login sets it to "guest-" plus the
        // device id.
        Field openId = PayHelper.class.getDeclaredField("openId");
        openId.setAccessible(true);
        assertEquals("guest-" + Machine.getDeviceId(RuntimeEnvironment.getApplication()),
                openId.get(PayHelper.Companion.getInstance()));
    }

    @Test
    public void comingToTheForegroundCallsUpStatic() {
        int before = GameSdkApi.upStaticCount;
        // The activity starts twice, once in setup and once after restart, so upStatic is counted
        // twice.
        Robolectric.buildActivity(Activity.class).setup().pause().stop().restart().start();
        assertEquals(before + 2, GameSdkApi.upStaticCount);
    }

    @Test
    public void daemonReceiverHandsItsIntentToDaemonManager() {
        Application app = RuntimeEnvironment.getApplication();
        // Clearing first makes the next started service the one that this onReceive started.
        shadowOf(app).clearStartedServices();
        new MainReceiver().onReceive(app, new Intent("wake"));
        assertEquals(DaemonService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void statisticAlarmUploadsBasicInfoAndRearms() throws Exception {
        Host host = new Host();
        AlarmScheduler.INSTANCE.initAlarmManager();
        AlarmScheduler.INSTANCE.scheduleStatisticAlarm();
        // Eight hours on the clock fire the alarm, and the upload logs a line starting with 105||
        // under StatisticsManager.
        host.advance(Duration.ofHours(8));
        host.settle(300);
        assertTrue(ShadowLog.getLogsForTag("StatisticsManager").stream().anyMatch(log -> log.msg.startsWith("105||")));
        long uploaded = PrefsHelper.INSTANCE.getLastUploadTime();
        assertTrue(uploaded > 0);
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        long next = shadowOf(alarms).peekNextScheduledAlarm().triggerAtTime;
        // The alarm is set again eight hours after the stored upload time: 8 * 3600_000 is
        // 28,800,000 ms.
        assertEquals(uploaded + 8 * 3600_000L, next);
    }
}
