/*
 * Fetches A/B configuration from the remote AB API, caches it as JSON in the module's key-value
 * store along with a save timestamp, and serves it through getProperties. initialize starts an
 * init task, tries a request and schedules an alarm that repeats every 8 hours. requestAb gates
 * network calls by connectivity, the 8-hour cache age, a one-minute spacing and a single in-flight
 * request. A successful response replaces the in-memory properties under the same object lock that
 * getProperties uses, so readers see either the loaded cache or the newest server copy.
 */
package com.cs.bd.luckydog.core.helper.abtest;

import android.content.Context;
import android.text.TextUtils;

import com.cs.bd.commerce.util.CustomAlarmManager;
import com.cs.bd.commerce.util.NetUtil;

import com.cs.bd.luckydog.core.LuckyDogSdk;
import com.cs.bd.luckydog.core.util.LuckyDogLogger;

import flow.frame.abtest.AbApi;
import flow.frame.abtest.AbApiManager;
import flow.frame.util.JsonUtils;
import flow.frame.util.KeyValueStore;

import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class AbConfigManager extends AbModule {

    private static final String TAG = "AbConfig";

    /**
     * Ab 有效缓存的 ttl。
     * */
    private static final long CACHE_TTL_MS = TimeUnit.HOURS.toMillis(8);

    /**
     * Minimum spacing between two issued requests, measured from lastRequestTime and applied only
     * when force is false.
     */
    private static final long MIN_REQUEST_INTERVAL_MS = TimeUnit.MINUTES.toMillis(1);

    /**
     * 成员变量的赋值不具备原子性，采用 volatile 修饰保证其线程可见性，
     * 这样便可以安全发布和读取.
     * */
    private volatile AbProperties properties;

    /**
     * Stops a second initialize call on the same instance from registering the alarm again.
     */
    private boolean alarmScheduled;
    /**
     * Time the last request was issued, not when it succeeded; it is set only when a request
     * actually starts.
     */
    private long lastRequestTime;
    /**
     * Non-null while a request is in flight; both callbacks clear it, so a new request can start
     * after either success or failure.
     */
    private volatile AbApi.Request pendingRequest;

    public AbConfigManager() {
        super("ab");
    }

    @Override
    public void initialize(Context context, ConfigManager configManager,
                           KeyValueStore storage) {
        super.initialize(context, configManager, storage);
        LuckyDogLogger.debug(TAG, "initAbConfigAlarm: ");
        new AbInitTask(this).start(context);

        // 计算下次 Ab 请求和更新的时机
        long savedTimestamp = getSavedTimestamp();
        long currentTimeMillis = System.currentTimeMillis();
        // Example: a timestamp saved 2 hours ago gives an interval of 2h, so startWhen is 6h and
        // the first alarm fires as the cache expires; past 8h, the first alarm waits a full 8h.
        long interval = currentTimeMillis - savedTimestamp;
        long startWhen;
        if (interval > CACHE_TTL_MS) {
            // 已经超过缓存时效，需立即发起一次查询
            requestAb(false);
            startWhen = CACHE_TTL_MS;
        } else {
            // 目前缓存还是有效，按 CACHE_TTL_MS - interval 的延迟开启下个步骤
            requestAb(false);
            startWhen = CACHE_TTL_MS - interval;
        }
        LuckyDogLogger.info(TAG,
                "请求时机：上次：" + savedTimestamp + ",当前：" +
                        currentTimeMillis + "，间隔：" + interval);

        // 挂 CACHE_TTL_MS 时长的闹钟，主要的目的是唤醒 SDK 轮询 Ab 的更新
        if (!alarmScheduled) {
            LuckyDogLogger.info(TAG, "闹钟初始化操作");
            CustomAlarmManager
                    .getInstance(context)
                    .getAlarm("LuckyDogSdk")
                    .alarmRepeat(17, startWhen, CACHE_TTL_MS, true, new AbAlarmCallback(this));
            alarmScheduled = true;
        }
    }

    /**
     * With force true, both time gates are skipped, but the network check and the in-flight check
     * still apply. Example: with the last save 3h ago and force false, the call returns at the
     * 8-hour gate.
     */
    public final void requestAb(boolean force) {
        if (!NetUtil.isNetWorkAvailable(context)) {
            LuckyDogLogger.debug(TAG, "prepare: 当前网络状态不良，不发起ab请求");
            return;
        }

        long currentTimeMillis = System.currentTimeMillis();
        long savedTimestamp = getSavedTimestamp();
        if (!force) {
            // 避免频繁请求网络
            if (currentTimeMillis - savedTimestamp < CACHE_TTL_MS) {
                LuckyDogLogger.debug(TAG, "prepare: 距离上次成功请求未超过8个小时，屏蔽请求");
                return;
            }

            // 避免频繁请求网络
            if (currentTimeMillis - lastRequestTime < MIN_REQUEST_INTERVAL_MS) {
                LuckyDogLogger.debug(TAG, "prepare: 距离上次请求未超过1分钟，屏蔽频繁的请求");
                return;
            }
        }

        if (pendingRequest == null) {
            LuckyDogLogger.debug(TAG, "prepare: 发起 Ab 请求");
            lastRequestTime = currentTimeMillis;
            pendingRequest = AbApiManager
                    .getInstance()
                    .newRequest(context, "743", LuckyDogSdk.getInstance().config,
                            new AbApi.Callback() {
                                @Override
                                public void onFinish(String bid, String jsonStr) {
                                    JSONObject json = JsonUtils.toJsonObject(jsonStr);
                                    // Only status 200 counts as success; any other status, or text
                                    // that does not parse, goes through onException, which clears
                                    // pendingRequest.
                                    if (json != null && json.optInt("status", -1) == 200) {
                                        LuckyDogLogger.debug(TAG, "onFinish: 成功获取 ab：", bid,
                                                " jsonStr=", jsonStr);
                                        AbProperties anotherAbControl = parseAbConfig(json);
                                        // If parsing yields nothing, nothing is saved, so the next
                                        // non-forced request is held back only by the one-minute
                                        // spacing, not by the 8-hour gate.
                                        if (anotherAbControl != null) {
                                            synchronized (AbConfigManager.this) {
                                                LuckyDogLogger.debug(TAG, "saveProperties: 服务器更新了 Ab");
                                                properties = anotherAbControl;
                                            }
                                            // The raw cfg object is stored, and getProperties
                                            // parses it back with fromJsonString when nothing is
                                            // held in memory yet.
                                            storage.put("cfg_json", anotherAbControl.rawJson.toString());
                                            // saved_timestamp is written only here, after a config
                                            // has been parsed; it feeds both the 8-hour gate and
                                            // initialize's alarm delay.
                                            storage.put("saved_timestamp", System.currentTimeMillis());
                                        }
                                        pendingRequest = null;
                                    } else {
                                        LuckyDogLogger.debug(TAG, "onFinish: 下发的 jsonStr 为空或者 null，或者其返回码不为 200，判定成失败，原始数据：", jsonStr);
                                        onException("743", 0);
                                    }
                                }

                                @Override
                                public void onException(String bid, int reasonCode) {
                                    LuckyDogLogger.debug(TAG, "onException: 请求ab发生异常:"
                                            + "bid = " + bid + ", reason=" + reasonCode);
                                    pendingRequest = null;
                                }
                            });
            pendingRequest.start();
        } else {
            LuckyDogLogger.debug(TAG, "prepare: 当前正在请求ab，忽略此次操作");
        }
    }

    /**
     * Loads the properties from the stored cfg_json on first use; empty storage or a parse error
     * falls back to AbProperties.EMPTY, so the result is never null. Once a value is set, storage
     * is not read again, and only a successful requestAb replaces it.
     */
    public final AbProperties getProperties() {
        if (properties == null) {
            synchronized (this) {
                if (properties == null) {
                    String jsonStr = storage.getString("cfg_json");
                    LuckyDogLogger.debug(TAG, "getProperties: 读取的 Ab json Str = ", jsonStr);
                    if (!TextUtils.isEmpty(jsonStr)) {
                        try {
                            properties = AbProperties.fromJsonString(jsonStr);
                        } catch (Exception e) {
                            e.printStackTrace();
                            LuckyDogLogger.error(TAG, "getProperties: ", e);
                        }
                    }
                    LuckyDogLogger.debug(TAG, "getProperties: 执行反序列化成功,abP = ", properties);
                    if (properties == null) {
                        properties = AbProperties.EMPTY;
                    }
                }
            }
        }
        return properties;
    }

    private long getSavedTimestamp() {
        return storage.getLong("saved_timestamp");
    }

    /**
     * Reads the config at datas.infos.cfgs[0] and uses only that first entry; a missing level at
     * any step, or an exception while parsing, gives null.
     */
    private static AbProperties parseAbConfig(JSONObject json) {
        AbProperties abProperties = null;
        try {
            if (json != null) {
                LuckyDogLogger.debug(TAG, "json = " + json.toString());
                JSONObject datas = json.optJSONObject("datas");
                JSONObject infos = datas != null ? datas.optJSONObject("infos") : null;
                JSONArray cfgs = infos != null ? infos.optJSONArray("cfgs") : null;
                JSONObject cfg = cfgs != null ? cfgs.optJSONObject(0) : null;
                if (cfg != null) {
                    abProperties = AbProperties.fromJsonObject(cfg);
                }
            }
        } catch (Throwable e) {
            LuckyDogLogger.debug(TAG, "parseAB: 解析参数时抛出异常：" + e);
        }
        return abProperties;
    }

}
