/*
 * Posts a custom-layout reminder notification in the evening and handles taps on it. On a
 * screen-on or user-present broadcast outside the lock screen, handled once per wake cycle, it
 * takes a reference time and stores it. That time comes from the local clock when
 * SdkDebug.hasAbTestServerFile() is true, and otherwise from the "currentTime" field of a Volley
 * request to the configured time URL. It then records an app start time if the home activity is on
 * top, runs showIfDue and asks MiniDataManager to load data. showIfDue checks the hour, the stored
 * copy, the day change, a "later" repeat interval and the once-per-day limit, all kept in
 * PrefsHelper keys, and showNotification picks the next copy through a persisted rotating index.
 */
package com.beldafen.recallsdk.notification;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.beldafen.recallsdk.R;
import com.beldafen.recallsdk.RecallSdk;
import com.beldafen.recallsdk.common.DeviceInfoUtil;
import com.beldafen.recallsdk.common.PrefsHelper;
import com.beldafen.recallsdk.common.SdkDebug;
import com.beldafen.recallsdk.common.StatisticsReporter;
import com.beldafen.recallsdk.mini.MiniDataManager;

import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationMessageReceiver extends BroadcastReceiver {

    /**
     * Set after the first unlocked screen-on or user-present and cleared by ACTION_SCREEN_OFF, so
     * one wake triggers the time lookup at most once even though both broadcasts arrive.
     */
    private boolean wakeHandled;

    /**
     * Built from the app name when the class is first loaded, so RecallSdk.context must already be
     * set by then; the same id is used for the builder and for the channel created in
     * showNotification.
     */
    private static String channelId = DeviceInfoUtil.getAppName(RecallSdk.context) + "_notification";

    /**
     * Title, body and copy_ordinal of the copy chosen by the last loadCopy call; the click
     * handlers report copyOrdinal from this same instance.
     */
    private String title;
    private String content;
    private String copyOrdinal;
    private boolean useCircle;
    /**
     * Number of entries loadCopy has skipped in the current selection; reset to 0 by
     * showNotification and compared with the array length to stop the recursion.
     */
    private int dataShownCount;
    /**
     * Cleared by loadCopy once it has skipped as many entries as the array holds, which makes
     * showNotification return without posting.
     */
    private boolean hasMoreData = true;
    /**
     * Raw JSON array text read from PrefsHelper in showIfDue and parsed again on each loadCopy
     * call.
     */
    private String dataJson;
    final Context context = RecallSdk.context;
    final PrefsHelper store = PrefsHelper.getInstance();

    private NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    @Override
    public void onReceive(Context receivedContext, Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        // Screen-on can fire while the lock screen is still up, and user-present follows the
        // unlock, so the keyguard check below lets the later of the two do the work.
        if (Intent.ACTION_SCREEN_ON.equals(action) || Intent.ACTION_USER_PRESENT.equals(action)) {
            if (!wakeHandled) {
                //点亮屏幕，但判断是否是在锁屏界面
                final KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
                // Returning here leaves wakeHandled false, so the user-present broadcast after
                // unlocking can still proceed.
                if (keyguardManager.inKeyguardRestrictedInputMode()) {
                    return;
                }

                SdkDebug.logInfo();
                wakeHandled = true;
                // With this debug file present the device clock is used instead of server time and
                // no request is sent.
                if (SdkDebug.hasAbTestServerFile()) {
                    SdkDebug.logInfo();
                    //存储服务器时间
                    store.putLong("key_time_for_server", System.currentTimeMillis());
                    //如果APP在前台，保存当前时间
                    if (isAppOnTop()) {
                        store.saveStartAppTime(System.currentTimeMillis());
                    }
                    showIfDue(System.currentTimeMillis());
                    MiniDataManager.getInstance().loadData(System.currentTimeMillis());
                    return;
                }
                SdkDebug.logInfo();

                //【=== 1.接口请求数据 ===】
                JsonObjectRequest request = new JsonObjectRequest(RecallSdk.config.timeUrl, new Response.Listener<JSONObject>() {
                    @Override
                    public final void onResponse(JSONObject response) {
                        new StringBuilder("获取到是的数据:").append(response.toString());
                        SdkDebug.logInfo();

                        //【=== 2.存储服务器时间 ===】
                        long currentTime = response.optLong("currentTime");
                        store.putLong("key_time_for_server", currentTime);

                        //如果APP在前台，保存当前时间
                        if (isAppOnTop()) {
                            store.saveStartAppTime(currentTime);
                        }

                        //【===  3.判断是否展示 ===】
                        showIfDue(currentTime);

                        //【=== 4.加载MINI数据 ===】
                        MiniDataManager.getInstance().loadData(currentTime);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public final void onErrorResponse(VolleyError error) {
                        SdkDebug.logInfo();

                        //【=== 1. 保存Later次数 ====】
                        int laterShowTimes = store.getInt("key_notification_later_show_times", 0) + 1;
                        "Later次数 ：".concat(String.valueOf(laterShowTimes));
                        SdkDebug.logInfo();
                        store.putInt("key_notification_later_show_times", laterShowTimes);

                        if (laterShowTimes >= 6) {
                            SdkDebug.logInfo();
                            return;
                        }

                        //【=== 2. 发起Later广播 ===】
                        Intent intent = new Intent(NotificationMessageReceiver.this.context, NotificationMessageReceiver.class);
                        intent.setAction(RecallNotificationManager.alarmAction);
                        NotificationMessageReceiver.this.context.sendBroadcast(intent);
                    }
                });

                // The queue is created lazily by RecallNotificationManager and reused for every
                // request.
                RecallNotificationManager.getInstance().getRequestQueue().add(request);

            }
            return;
        }

        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            wakeHandled = false;
            return;
        }
        //稍后提醒
        if (RecallNotificationManager.alarmAction.equals(intent.getAction())) {
            // Later button: click_type is "2" from showNotification's PendingIntent; copyOrdinal
            // is whatever loadCopy last set on this instance, or null if none ran.
            String clickType = intent.getStringExtra("click_type");
            StatisticsReporter.report("recall_noti_click", "", copyOrdinal, clickType, "");
            //点击后，取消所有消息
            SdkDebug.logInfo();
            if (notificationManager != null) {
                notificationManager.cancelAll();
            }

            //标记稍后再次展示
            SdkDebug.logInfo();
            // showIfDue reads this flag on the next qualifying wake and shows the notification
            // again once the 30 or 60 minute interval has passed.
            this.store.putBoolean("key_notification_show_again", true);

            //保存Later次数
            int laterShowTimes = store.getInt("key_notification_later_show_times", 0) + 1;
            "Later次数 ：".concat(String.valueOf(laterShowTimes));
            SdkDebug.logInfo();
            store.putInt("key_notification_later_show_times", laterShowTimes);
            return;
        }

        if (RecallNotificationManager.inAppAction.equals(intent.getAction())) {
            //点击后，取消所有消息
            SdkDebug.logInfo();
            if (notificationManager != null) {
                notificationManager.cancelAll();
            }

            String clickType = intent.getStringExtra("click_type");
            StatisticsReporter.report("recall_noti_click", "", copyOrdinal, clickType, "");
            //启动APP
            Intent localIntent = new Intent();
            // The home activity is launched from the application context, which needs
            // FLAG_ACTIVITY_NEW_TASK.
            localIntent.setClassName(context, RecallSdk.config.homeActivityName);
            localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(localIntent);

        }
    }

    /**
     * 判断是否应该展示
     */
    private void showIfDue(long currentTime) {
        //【=== 1.判断时间 ===】
        long startAppTime = this.store.getLong("key_start_app_time");
        // The hour comes from Calendar in the device's default time zone; any time before 18:00,
        // e.g. 17:59 giving hour 17, exits before any preference is written.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentTime);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        if (hour < 18) {
            SdkDebug.logInfo();
            return;
        }

        //【=== 2.判断本地是否有通知数据 ===】
        this.dataJson = store.getNotificationData();
        // An empty string means no copy has been stored yet.
        if (this.dataJson.isEmpty()) {
            SdkDebug.logInfo();
            return;
        }

        //【=== 3.判断是否符合展示条件 ===】
        //（1）隔天，打开APP才能展示
        int daysBetween = DeviceInfoUtil.daysBetween(startAppTime, currentTime);
        // startAppTime is refreshed whenever a wake finds the home activity on top, so using the
        // app that day keeps daysBetween at 0, suppresses the notification and clears any pending
        // later state.
        if (daysBetween <= 0) {
            //重置等
            this.store.putBoolean("key_notification_show_again", false);
            this.store.putInt("key_notification_later_show_times", 0);

            SdkDebug.logInfo();
            return;
        }

        //（2）稍后展示的判断
        boolean showAgain = this.store.getBoolean("key_notification_show_again");
        // The later branch runs before the once-per-day check, so a repeat can appear on a day
        // that already had a showing.
        if (showAgain) {
            //Later次数达到6次后不再展示
            int laterShowTimes = this.store.getInt("key_notification_later_show_times", 0);
            // Caps repeats at 6 and drops the flag, so later wakes fall through to the
            // once-per-day path.
            if (laterShowTimes >= 6) {
                SdkDebug.logInfo();
                this.store.putBoolean("key_notification_show_again", false);
                return;
            }

            int intervalMinutes = RecallSdk.config.isDebug ? 30 : 60;

            //判断两次Later展示的间隔
            long laterShowTime = this.store.getLong("key_notification_later_time");
            // The interval counts from the last showing, not from the later click: with 60 minutes
            // (3,600,000 ms), a notification shown at 18:10 and deferred can reappear on a wake at
            // 19:15 but not at 18:50.
            if ((currentTime - laterShowTime) < (intervalMinutes * 60 * 1000)) {
                new StringBuilder("Later再次展示间隔不满足！间隔为：").append(intervalMinutes).append("分钟");
                SdkDebug.logInfo();
                return;
            }
            //可以展示，重置展示状态
            this.store.putBoolean("key_notification_show_again", false);
            // Only the later time moves here; key_last_show_notification_time keeps the day's
            // first showing, so repeats leave the once-per-day check unchanged.
            this.store.putLong("key_notification_later_time", currentTime);
            showNotification();
            return;
        }

        //（3）一天一次只能展示
        long lastShowNotificationTime = this.store.getLong("key_last_show_notification_time");
        daysBetween = DeviceInfoUtil.daysBetween(lastShowNotificationTime, currentTime);
        // Reaching here means no repeat is pending; a showing already happened that day, so only
        // the later count is zeroed.
        if (daysBetween <= 0) {
            //重置等
            this.store.putBoolean("key_notification_show_again", false);
            this.store.putInt("key_notification_later_show_times", 0);
            //是同一天
            SdkDebug.logInfo();
            return;
        }

        //不是同一天，可以展示
        SdkDebug.logInfo();

        //重置标志位和Later次数，更新展示时间
        this.store.putBoolean("key_notification_show_again", false);
        this.store.putInt("key_notification_later_show_times", 0);

        // Both times start at now: the interval for any repeat counts from this showing, and the
        // day check from this date.
        this.store.putLong("key_notification_later_time", currentTime);
        this.store.putLong("key_last_show_notification_time", currentTime);

        //展示消息
        showNotification();
    }

    /**
     * APP是否在前台
     */
    final boolean isAppOnTop() {
        ActivityManager am = (ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE);
        // Scans up to 20 running tasks and returns true only if one's top activity class equals
        // the configured home activity; a null task entry ends the scan with false. From Android 5
        // the list holds only this app's own tasks.
        List<ActivityManager.RunningTaskInfo> runningTaskInfo = am.getRunningTasks(20);
        if (runningTaskInfo == null || runningTaskInfo.size() <= 0)
            return false;
        for (ActivityManager.RunningTaskInfo taskInfo : runningTaskInfo) {
            if(taskInfo != null){
                ComponentName componentName = taskInfo.topActivity;
                if (componentName != null) {
                    String className = componentName.getClassName();
                    if (RecallSdk.config.homeActivityName.equals(className))
                        return true;
                }
            }else{
                return false;
            }
        }
        return false;
    }

    private void showNotification() {
        // Clears this app's earlier notifications first, so a repeat replaces the previous one
        // instead of stacking.
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
        // Resets the skip counter so loadCopy starts a fresh pass from the persisted index.
        dataShownCount = 0;
        loadCopy();
        // If no copy is usable (every entry skipped, or empty text), nothing is posted and no show
        // is reported.
        if (!hasMoreData || title == null || title.isEmpty() || content == null || content.isEmpty()) {
            SdkDebug.logInfo();
            return;
        }

        //Action1：进入APP
        Intent intentAction1 = new Intent();
        intentAction1.putExtra("click_type", "1");
        intentAction1.setAction(RecallNotificationManager.inAppAction);
        intentAction1.setPackage(context.getPackageName());
        // Request codes 1, 2 and 3 keep the PendingIntents apart; PendingIntent matching ignores
        // extras, so the two inAppAction intents would otherwise share one click_type.
        PendingIntent action1PndingIntent = PendingIntent.getBroadcast(context, 1, intentAction1, pendingIntentFlags());

        //向布局文件中控制器中添加数据
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.message_notification_layout);
        // R.id.start and R.id.remind are the expanded layout's two buttons; taps broadcast
        // click_type 1 and 2.
        views.setOnClickPendingIntent(R.id.start, action1PndingIntent);

        //Action2：稍后提醒
        Intent intentAction2 = new Intent();
        intentAction2.putExtra("click_type", "2");
        intentAction2.setAction(RecallNotificationManager.alarmAction);
        intentAction2.setPackage(context.getPackageName());
        PendingIntent action2PndingIntent = PendingIntent.getBroadcast(context, 2, intentAction2, pendingIntentFlags());
        views.setOnClickPendingIntent(R.id.remind, action2PndingIntent);

        views.setTextViewText(R.id.title, title);
        views.setTextViewText(R.id.desc, content);

        //配置应用图标
        views.setImageViewBitmap(R.id.icon, DeviceInfoUtil.getAppIcon(context));

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        builder.setContentTitle(title);
        builder.setContentText(content);
        Resources resources = context.getResources();

        //先取drawable
        int id = resources.getIdentifier("noti_bg", "drawable", context.getPackageName());
        if (id == 0) {
            //如果没有取mipmap
            id = resources.getIdentifier("noti_bg", "mipmap", context.getPackageName());
        }
        if (id != 0) {
            views.setImageViewResource(R.id.notification_background, id);
        }

        //先取drawable
        int smallIconId = resources.getIdentifier("app_alpha_icon", "drawable", context.getPackageName());
        if (smallIconId == 0) {
            //如果没有取mipmap
            smallIconId = resources.getIdentifier("app_alpha_icon", "mipmap", context.getPackageName());
        }

        "id是：".concat(String.valueOf(smallIconId));
        SdkDebug.logInfo();
        if (smallIconId != 0) {
            builder.setSmallIcon(smallIconId);
        } else {
            builder.setSmallIcon(R.drawable.default_small_icon);
        }
        //整体属性
        builder.setTicker(context.getString(R.string.notification_ticker));
        // The custom layout is set only as the expanded view; the collapsed view uses the plain
        // title and text.
        builder.setCustomBigContentView(views);
        builder.setWhen(System.currentTimeMillis());

        //设置点击事件
        //Action3：点击通知进入APP
        Intent intentAction3 = new Intent();
        intentAction3.putExtra("click_type", "3");
        intentAction3.setAction(RecallNotificationManager.inAppAction);
        intentAction3.setPackage(context.getPackageName());
        PendingIntent action3PndingIntent = PendingIntent.getBroadcast(context, 3, intentAction3, pendingIntentFlags());
        // Tapping the body sends click_type 3 to the in-app branch, and auto-cancel removes the
        // notification.
        builder.setContentIntent(action3PndingIntent);
        //点击后自动取消
        builder.setAutoCancel(true);

        Notification notification = builder.build();

        // From Android 8 a notification without an existing channel is dropped, so the channel is
        // created before notify; re-creating an existing channel id keeps the user's settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = this.context.getString(R.string.app_name);
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        long nowTime = System.currentTimeMillis();
        // Seconds since the epoch fit in an int, e.g. 1,700,000,000,000 ms gives id 1,700,000,000;
        // showings in different seconds get distinct ids.
        int notificationId = (int) (nowTime / 1000);
        notificationManager.notify(notificationId, notification);

        // The reported value is the later count plus one: 1 for a day's first showing (count reset
        // to 0), higher for repeats.
        StatisticsReporter.report("recall_noti_show", "", copyOrdinal, String.valueOf(store.getInt("key_notification_later_show_times", 0) + 1), "");
    }

    private static int pendingIntentFlags() {
        // FLAG_UPDATE_CURRENT refreshes the extras of a matching PendingIntent; FLAG_IMMUTABLE
        // exists from Android 6 and is required from Android 12 for apps targeting it.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return flags;
    }

    private void loadCopy() {
        try {
            // The array is reparsed on each call, including the recursive ones; a JSONException is
            // swallowed, leaving title and content as an earlier call set them.
            JSONArray array = new JSONArray(dataJson);
            // Stops after skipping as many entries as exist; this also covers an empty array, so
            // nextIndex is never called with 0, whose modulo would throw.
            if (dataShownCount == array.length()) {
                hasMoreData = false;
                return;
            }
            int index = nextIndex(array.length());
            JSONObject json = array.getJSONObject(index);
            // Until the persisted index first wraps, every entry is used in order; afterwards only
            // entries whose circle field is "1" are used, and the rest are skipped by recursion.
            // With [a, b with circle "1", c] after a wrap and stored index 0: a is skipped (count
            // 1), b is used, and the stored index becomes 2.
            boolean allShown = store.getBoolean("key_notification_data_use_circle");
            if (allShown || json == null) {
                useCircle = json != null && json.optString("circle").equals("1");
                if (useCircle) {
                    title = decodeEmoji(json.optString("title_copy"));
                    content = decodeEmoji(json.optString("content_copy"));
                    copyOrdinal = json.optString("copy_ordinal");
                } else {
                    dataShownCount++;
                    loadCopy();
                }
            } else {
                title = decodeEmoji(json.optString("title_copy"));
                content = decodeEmoji(json.optString("content_copy"));
                copyOrdinal = json.optString("copy_ordinal");
            }
        } catch (JSONException ignore) {
        }
    }

    private int nextIndex(int count) {
        // Returns the stored index and saves the next one modulo count; e.g. count 4 and stored 3
        // returns 3, saves 0 and sets the wrap flag, which nothing in this class clears.
        int nextIndex = store.getInt("key_notification_data_index", 0);
        store.putInt("key_notification_data_index", (nextIndex + 1) % count);
        if (nextIndex == count - 1) {
            store.putBoolean("key_notification_data_use_circle", true);
        }
        return nextIndex;
    }

    private static String decodeEmoji(String content) {
        StringBuilder sb = new StringBuilder();
        // Segments at odd positions between <emoji> markers are hex code points:
        // "a<emoji>41<emoji>b" splits into a, 41, b and becomes "aAb". A non-hex segment throws
        // NumberFormatException, which loadCopy does not catch.
        String[] strings = content.split("<emoji>");
        for (int i = 0; i < strings.length; i++) {
            String s = strings[i];
            if (i % 2 == 0) {
                sb.append(s);
            } else {
                int codePoint = Integer.parseInt(s, 16);
                char[] chars = Character.toChars(codePoint);
                sb.append(new String(chars));
            }
        }
        return sb.toString();
    }
}
