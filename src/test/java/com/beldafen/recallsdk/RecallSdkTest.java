/*
 * Robolectric tests of the recall SDK. They cover the stored AB data, the scheduled job that
 * registers a screen-on receiver, the evening notification with its Start and remind-later
 * buttons, and the mini window shown after offline hours. Each wake fakes the server time through
 * a system property and waits until the SDK stores that time. Reports are read back from the
 * StatisticsManager log tag, waiting for the reporter's thread.
 */
package com.beldafen.recallsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.beldafen.recallsdk.common.PrefsHelper;
import com.beldafen.recallsdk.mini.MiniActivity;
import com.beldafen.recallsdk.mini.MiniDataManager;
import com.beldafen.recallsdk.notification.NotificationJobService;
import com.beldafen.recallsdk.notification.NotificationMessageReceiver;
import com.zaldetec.hexapuzzle.bountypuzzle.Host;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;


@RunWith(RobolectricTestRunner.class)
public class RecallSdkTest {
    /**
     * One hour in milliseconds, used for offline spans and remind-later delays.
     */
    private static final long HOUR = TimeUnit.HOURS.toMillis(1);

    private final Host host = new Host();
    private Application app;
    private PrefsHelper prefs;
    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        host.startApp();
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        prefs = PrefsHelper.getInstance();
        // Every test starts only after the notification texts have been stored.
        await(() -> !prefs.getNotificationData().isEmpty());
    }

    @After
    public void tearDown() {
        // System properties are shared by the whole JVM, so the offset that wakeAt sets is cleared
        // here to keep it out of the next test.
        System.clearProperty("stub.time.offset");
    }

    @Test
    public void abFetchStoresNotificationTextsAndMiniMessages() throws Exception {
        // The stored texts form a JSON array of three objects, the second with copy_ordinal 2, and
        // the saved text index must point inside that array.
        JSONArray texts = new JSONArray(prefs.getNotificationData());
        assertEquals(3, texts.length());
        assertEquals(2, texts.getJSONObject(1).getInt("copy_ordinal"));
        int index = prefs.getInt("key_notification_data_index", -1);
        assertTrue(index >= 0 && index < 3);
        // The three mini-window messages are also stored as a JSON array.
        assertEquals(3, new JSONArray(prefs.getString("key_mini_activity_data", "")).length());
    }

    @Test
    public void jobServiceRegistersTheScreenReceiver() {
        JobScheduler scheduler = app.getSystemService(JobScheduler.class);
        // The job is expected under id 0 and bound to NotificationJobService.
        assertEquals(NotificationJobService.class.getName(),
                scheduler.getPendingJob(0).getService().getClassName());
        // The job's work is done once it returns.
        assertFalse(runJob());
        assertEquals(1, screenReceivers());
        // A second run of the job must not register a second receiver.
        runJob();
        assertEquals(1, screenReceivers());
    }

    private long screenReceivers() {
        // Counts receivers of the SDK's receiver type whose filter includes screen-on, so a
        // duplicate registration would show up as 2.
        return shadowOf(app).getRegisteredReceivers().stream()
                .filter(w -> w.broadcastReceiver instanceof NotificationMessageReceiver
                        && w.intentFilter.hasAction(Intent.ACTION_SCREEN_ON))
                .count();
    }

    @Test
    public void eveningWakeOnALaterDayShowsTheNotificationOnceADay() throws Exception {
        // Running the job registers the receiver that wakes go to. Setting the start time to now
        // puts the wake tomorrow evening on a later day.
        runJob();
        prefs.saveStartAppTime(System.currentTimeMillis());
        wakeAt(dayAt(1, 20));
        List<Notification> shown = shadowOf(notifications).getAllNotifications();
        assertEquals(1, shown.size());
        String title = shown.get(0).extras.getString(Notification.EXTRA_TITLE);
        // The title must be one of the stored texts.
        assertTrue(prefs.getNotificationData().contains(title));
        awaitReport("recall_noti_show");

        notifications.cancelAll();
        // A second evening wake on the same day must not show the notification again, even after
        // the first one was removed.
        wakeAt(dayAt(1, 22));
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void noNotificationBeforeSixOrOnTheDayOfTheLastStart() {
        runJob();
        prefs.saveStartAppTime(dayAt(0, 1));
        // 17:00 on the next day is before six in the evening, and 21:00 on the start day shares
        // the day of the last start, so neither wake shows anything.
        wakeAt(dayAt(1, 17));
        wakeAt(dayAt(0, 21));
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void theDayAfterASpringClockChangeIsALaterDay() {
        TimeZone zone = TimeZone.getDefault();
        // Switches the default zone to one whose clocks move forward on the start day and restores
        // it in finally, because every test in the JVM shares the default zone.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            runJob();
            Calendar day = Calendar.getInstance();
            day.set(2026, Calendar.MARCH, 8, 12, 0);
            prefs.saveStartAppTime(day.getTimeInMillis());
            // The start day is one hour short, and the wake on the following evening must still
            // count as a later day.
            day.set(2026, Calendar.MARCH, 9, 20, 0);
            wakeAt(day.getTimeInMillis());
            assertEquals(1, shadowOf(notifications).size());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void startOpensTheLauncherActivityAndReportsTheClick() {
        runJob();
        prefs.saveStartAppTime(System.currentTimeMillis());
        wakeAt(dayAt(1, 20));
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        // Inflates the expanded layout into a throwaway parent so its Start button can be clicked;
        // idle then runs whatever the click posted to the main looper.
        shown.bigContentView.apply(app, new FrameLayout(app)).findViewById(R.id.start).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedActivity();
        // The started activity's class name is the package name followed by .UnityPlayerActivity,
        // and the click removes the notification.
        assertEquals(app.getPackageName() + ".UnityPlayerActivity", started.getComponent().getClassName());
        assertEquals(0, shadowOf(notifications).size());
        // The click type (1: Start) follows the shown text's ordinal.
        assertTrue(awaitReport("recall_noti_click").matches(".*\\|\\|recall_noti_click\\|\\|1\\|\\|[12]\\|\\|1\\|\\|.*"));
    }

    @Test
    public void remindLaterCountsALaterAndShowsAgainAfterAnHourUntilSix() {
        runJob();
        prefs.saveStartAppTime(System.currentTimeMillis());
        long evening = dayAt(1, 19);
        wakeAt(evening);
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        shown.bigContentView.apply(app, new FrameLayout(app)).findViewById(R.id.remind).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Remind later adds one to the later count, sets the show-again flag, removes the
        // notification and reports click type 2.
        assertEquals(1, prefs.getInt("key_notification_later_show_times", 0));
        assertTrue(prefs.getBoolean("key_notification_show_again"));
        assertEquals(0, shadowOf(notifications).size());
        assertTrue(awaitReport("recall_noti_click").matches(".*\\|\\|recall_noti_click\\|\\|1\\|\\|[12]\\|\\|2\\|\\|.*"));

        // Half an hour later is too early; just over an hour later, the notification shows again.
        wakeAt(evening + HOUR / 2);
        assertEquals(0, shadowOf(notifications).size());
        wakeAt(evening + HOUR + 1000);
        assertEquals(1, shadowOf(notifications).size());

        notifications.cancelAll();
        // With the flag set by hand and a later count of 7, the wake three hours after the first
        // shows nothing and clears the flag.
        prefs.putBoolean("key_notification_show_again", true);
        prefs.putInt("key_notification_later_show_times", 7);
        wakeAt(evening + 3 * HOUR);
        assertEquals(0, shadowOf(notifications).size());
        assertFalse(prefs.getBoolean("key_notification_show_again"));
    }

    @Test
    public void miniWindowPicksTheMessageByOfflineHoursAndClosesByItself() {
        runJob();
        // A start 30 hours before 10:00 two days ahead gives 30 offline hours, and the morning
        // wake starts the mini window.
        long morning = dayAt(2, 10);
        prefs.saveStartAppTime(morning - 30 * HOUR);
        wakeAt(morning);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MiniActivity.class.getName(), started.getComponent().getClassName());
        // 30 offline hours select mini message index 2 and its text, and the show report carries
        // 1, 1, 1 after the event name.
        assertEquals(2, prefs.getInt("key_mini_data_index", 1));
        assertEquals("We saved your progress. Play a round?", MiniDataManager.getInstance().messageContent);
        assertTrue(awaitReport("recall_mini_show").contains("recall_mini_show||1||1||1||"));

        // A second wake an hour later starts no further mini window.
        wakeAt(morning + HOUR);
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        Activity mini = Robolectric.buildActivity(MiniActivity.class, started).setup().get();
        assertEquals(View.VISIBLE, mini.findViewById(R.id.style_one).getVisibility());
        // Seven seconds of main-looper time are enough for the window to finish by itself.
        shadowOf(Looper.getMainLooper()).idleFor(7, TimeUnit.SECONDS);
        assertTrue(mini.isFinishing());
    }

    @Test
    public void miniButtonOpensTheLauncherActivityAndReportsTheClick() {
        runJob();
        long morning = dayAt(2, 10);
        // 80 offline hours select another message, which the click report gives as 2.
        prefs.saveStartAppTime(morning - 80 * HOUR);
        wakeAt(morning);
        Intent started = shadowOf(app).getNextStartedActivity();
        Activity mini = Robolectric.buildActivity(MiniActivity.class, started).setup().get();
        // The button opens the launcher activity and finishes the window.
        mini.findViewById(R.id.style_one_btn).performClick();

        assertEquals(app.getPackageName() + ".UnityPlayerActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(mini.isFinishing());
        assertTrue(awaitReport("recall_mini_click").contains("recall_mini_click||1||2||1||"));
    }

    @Test
    public void styleTwoWaitsForItsImage() {
        runJob();
        long morning = dayAt(2, 10);
        // 200 offline hours select style two, whose window starts only after its image is loaded,
        // so the test waits for the bitmap before reading the started intent.
        prefs.saveStartAppTime(morning - 200 * HOUR);
        wakeAt(morning);
        await(() -> MiniDataManager.getInstance().bitmap != null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        Activity mini = Robolectric.buildActivity(MiniActivity.class, started).setup().get();
        assertEquals(View.VISIBLE, mini.findViewById(R.id.style_two).getVisibility());
        assertTrue(awaitReport("recall_mini_show").contains("recall_mini_show||1||3||2||"));
    }

    /** Does what Android does for the scheduled job. */
    private static boolean runJob() {
        // Builds the service through its lifecycle and calls onStartJob with null parameters,
        // returning its result.
        return Robolectric.setupService(NotificationJobService.class).onStartJob(null);
    }

    /** A wake: screen off, then on, with the time server answering {@code serverTime}; returns once it is handled. */
    private void wakeAt(long serverTime) {
        // The offset is server time minus local time now, so an hour ahead gives an offset of
        // 3600000.
        System.setProperty("stub.time.offset", String.valueOf(serverTime - System.currentTimeMillis()));
        // Zeroing the stored server time makes the wait pass only on a time stored by this wake.
        // Without it, a wake on day 0 that follows a wake on day 1 would return at once.
        prefs.putLong("key_time_for_server", 0);
        host.screen();
        await(() -> prefs.getLong("key_time_for_server") >= serverTime);
    }

    /** Local time {@code days} from today at {@code hour}:00. */
    private static long dayAt(int days, int hour) {
        Calendar calendar = Calendar.getInstance();
        // Adding to DAY_OF_YEAR rolls over months and years, and the fields below zero the time,
        // so dayAt(1, 20) is tomorrow at 20:00:00.000 local time.
        calendar.add(Calendar.DAY_OF_YEAR, days);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /** The 103 line uploaded for {@code event}, waiting for the reporter's thread. */
    private static String awaitReport(String event) {
        String[] line = new String[1];
        await(() -> {
            // Rescans the log on every poll and keeps the last line that has the event between
            // separators, so a repeated event yields its most recent line.
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("StatisticsManager")) {
                if (item.msg.contains("||" + event + "||")) {
                    line[0] = item.msg;
                }
            }
            return line[0] != null;
        });
        return line[0];
    }

    private static void await(BooleanSupplier done) {
        // Polls for up to 10 seconds and then fails with timed out.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each pass runs the main-looper tasks and then sleeps 20 ms, which lets the SDK's
            // background threads progress.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A final idle after success runs tasks posted as the condition turned true, before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
