/*
 * Decides which stored recall message, if any, is due, and opens MiniActivity to show it. loadData
 * reads the message list, cached as a JSON string in preferences, together with a 1-based index of
 * the next message, and stops when the list is empty, unreadable or used up. checkDisplayCondition
 * compares the hours elapsed since the time stored under key_start_app_time with each message's
 * duration to find the due message. It fills the public fields MiniActivity reads and, for style
 * 2, first downloads the background image. showMini advances the stored index before launching the
 * window, so a message already shown is not picked again.
 */
package com.beldafen.recallsdk.mini;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.format.DateUtils;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.beldafen.recallsdk.RecallSdk;
import com.beldafen.recallsdk.common.PrefsHelper;
import com.beldafen.recallsdk.common.SdkDebug;
import com.beldafen.recallsdk.common.StatisticsReporter;
import com.beldafen.recallsdk.notification.RecallNotificationManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class MiniDataManager {

    public static MiniDataManager instance;

    private JSONArray dataArray;
    /**
     * A 1-based ordinal: first the next unshown message from preferences, then replaced by the
     * ordinal chosen for display.
     */
    public int dataIndex;

    public int displayStyle;
    public String messageContent;
    private String imageUrl;
    public Bitmap bitmap;

    private Context context;
    private PrefsHelper prefs;

    private MiniDataManager() {
        context = RecallSdk.context;
        prefs = PrefsHelper.getInstance();
    }

    /**
     * Creates the shared instance on first call while holding the class lock, so concurrent first
     * calls get the same object. The constructor captures RecallSdk.context, so that must be set
     * before the first call.
     */
    public static MiniDataManager getInstance() {
        synchronized (MiniDataManager.class) {
            synchronized (MiniDataManager.class) {
                if (instance == null) {
                    instance = new MiniDataManager();
                }
            }
            return instance;
        }
    }

    /**
     * 加载Mini数据
     *
     * @param now 当前时间戳
     */
    public final void loadData(long now) {

        String data = prefs.getString("key_mini_activity_data", "");
        if (data.equals("")) {
            SdkDebug.logInfo();
        } else {
            // 初始化数据，并拿到当前使用的data index
            dataIndex = prefs.getInt("key_mini_data_index", 1);
            // 当前Mini数据索引
            SdkDebug.logInfo();
            // 数据解析
            try {
                dataArray = new JSONArray(data);
                // An index past the list length means every message has already been shown. For
                // example, with 3 messages and 4 stored, no timing check is made.
                if (dataIndex > dataArray.length()) {
                    SdkDebug.logInfo();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                SdkDebug.logInfo();
                return;
            }
            // 解析json
            checkDisplayCondition(now);
        }
    }

    /**
     * 检查显示条件是否成立
     * @param now 当前的时间戳
     */
    private void checkDisplayCondition(long now) {

        // 计算出时间间隔（小时）
        long interval = (now - prefs.getLong("key_start_app_time")) / DateUtils.HOUR_IN_MILLIS;
        // 当前时间(小时)间隔
        SdkDebug.logInfo();
        // The elapsed time above is truncated to whole hours by integer division, so 47.9 hours
        // counts as 47. Any exception in this block abandons the check without showing anything.
        try {
            // Durations are placed by msg_ordinal rather than by array order, so ordinals must run
            // from 1 to n. An out-of-range or non-numeric value throws, and a duplicate ordinal
            // leaves another slot at 0.
            int[] durationArray = new int[dataArray.length()];
            for (int index = 0; index < dataArray.length(); index++) {
                JSONObject message = dataArray.getJSONObject(index);
                int ordinal = Integer.parseInt(message.optString("msg_ordinal"));
                int duration = Integer.parseInt(message.optString("offline_duration"));
                durationArray[ordinal - 1] = duration;
            }
            // The backward scan leaves newMsgIndex at the lowest position whose duration still
            // exceeds the elapsed hours, or at the array length if none does. With durations 24,
            // 72 and 168, it is 0 after 10 hours, 2 after 80 hours and 3 after 200 hours. Read as
            // a 1-based ordinal, that is the last message whose duration has passed.
            int newMsgIndex = durationArray.length;
            for (int i = durationArray.length - 1; i >= 0; i--) {
                if (interval < durationArray[i]) {
                    newMsgIndex = i;
                }
            }
            // True when no duration has passed yet (result 0) and when the due message was already
            // shown. After message 2 the stored index is 3, so 80 hours (result 2) shows nothing.
            if (newMsgIndex < dataIndex) {
                // 不满足时间间隔，不展示Mini窗
                SdkDebug.logInfo();
            } else {
                // Jumps straight to the due message, skipping any earlier one that was never
                // shown.
                dataIndex = newMsgIndex;
                // 满足条件，展示Mini窗
                SdkDebug.logInfo();
                JSONObject message = dataArray.getJSONObject(dataIndex - 1);
                messageContent = message.optString("msg_content");
                // A non-numeric msg_title throws here and is caught, so no window opens.
                displayStyle = Integer.parseInt(message.optString("msg_title"));
                imageUrl = message.optString("publish_img");
                // Mini窗的展示样式
                SdkDebug.logInfo();
                // 展示两种样式
                if (displayStyle == 2) {
                    // 确认是否真的有url
                    if (imageUrl.equals("")) {
                        SdkDebug.logInfo();
                    } else {
                        // 确认是否正处于加载中
                        if (loading) {
                            // A request already in flight will show the window from its own
                            // callback, so a second request is not queued.
                            SdkDebug.logInfo();
                        } else {
                            // Set before queueing and cleared in both callbacks, so a failed
                            // download allows a retry on the next check. The request passes zero
                            // width and height, which Volley treats as no downscaling, and RGB_565
                            // to halve pixel memory.
                            loading = true;
                            // 开始加载背景图片
                            SdkDebug.logInfo();
                            // 加载图片
                            ImageRequest imageRequest = new ImageRequest(imageUrl,
                                    // Listener，成功回调
                                    new Response.Listener<Bitmap>() {
                                        @Override
                                        public void onResponse(Bitmap bmp) {
                                            loading = false;
                                            // Assigned before the null check, so a null result
                                            // also clears any earlier bitmap.
                                            bitmap = bmp;
                                            if (bitmap == null) {
                                                SdkDebug.logInfo();
                                            } else {
                                                SdkDebug.logInfo();
                                                showMini();
                                            }
                                        }
                                    },
                                    // 自定义的大小
                                    0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565,
                                    // 失败回调
                                    new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError volleyError) {
                                            SdkDebug.logInfo();
                                            // Failure only clears the flag: no window opens and
                                            // the stored index is unchanged, so the same message
                                            // can be tried again.
                                            loading = false;
                                        }
                                    });

                            // Uses the request queue owned by RecallNotificationManager rather
                            // than one of its own.
                            RecallNotificationManager.getInstance().getRequestQueue().add(imageRequest);

                        }
                    }
                } else {
                    SdkDebug.logInfo();
                    // Styles other than 2 need no image and open the window at once.
                    showMini();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            SdkDebug.logInfo();
        }

    }

    /**
     * Prevents overlapping image downloads; it is written both here and from the Volley callbacks.
     */
    boolean loading;

    /**
     * 显示Mini窗
     */
    final void showMini() {
        // 数据索引自增1
        prefs.putInt("key_mini_data_index", dataIndex + 1);
        // 显示MiniActivity窗户
        Intent intent = new Intent(context, MiniActivity.class);
        // The index is saved as dataIndex + 1 before the window opens, and MiniActivity's reports
        // subtract 1 from it. NEW_TASK lets startActivity work from the stored context even when
        // that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        // 上报 显示事件
        StatisticsReporter.report("recall_mini_show", "", String.valueOf(prefs.getInt("key_mini_data_index", 1) - 1), String.valueOf(displayStyle), "");
    }

}
