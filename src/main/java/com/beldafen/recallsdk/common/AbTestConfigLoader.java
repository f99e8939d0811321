/*
 * Requests A/B experiment settings for two experiment ids, using identity and device details from
 * the SDK config, and stores the results. On success the response's datas object is parsed: the
 * 446 block supplies notification copy, reordered by ordinal and saved with a randomly chosen
 * starting index, and the 449 block is saved as-is as mini activity data. Each block's filter and
 * abtest ids go into the static arrays, which are uploaded with the experiment ids at the end of
 * the callback. RecallSdk must be initialized first, because the fetch reads its static config.
 */
package com.beldafen.recallsdk.common;

import android.content.Context;
import android.text.TextUtils;

import com.cpcphone.abtestcenter.AbTestClient;
import com.cpcphone.abtestcenter.exception.AbTestException;
import com.beldafen.recallsdk.ConfigParams;
import com.beldafen.recallsdk.RecallSdk;

import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * AB测试服务配置获取器
 */
public class AbTestConfigLoader {

    private static AbTestConfigLoader instance;
    private Context context;
    /**
     * Replaced on each successful response (null when datas is absent) and left unchanged when the
     * response fails to parse.
     */
    private JSONObject data;

    /**
     * 默认filterIds
     */
    private static int[] filterIds = {-1, -1};

    /**
     * 默认abTestIds
     */
    private static int[] abTestIds = {-1, -1};

    private AbTestConfigLoader(Context context) {
        this.context = context;
    }

    /**
     * The context from the first call is kept; contexts passed later are ignored.
     */
    public static AbTestConfigLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (AbTestConfigLoader.class) {
                if (instance == null) {
                    instance = new AbTestConfigLoader(context);
                }
            }
        }
        return instance;
    }

    /**
     * Order matters: the upload pairs these with filterIds and abTestIds by index, 446 at slot 0
     * and 449 at slot 1, and a slot never filled keeps -1.
     */
    private static final int[] EXPERIMENT_IDS = new int[]{446, 449};

    public final void fetchConfig() {
        String country = DeviceInfoUtil.getCountryCode(context);
        // A missing country falls back to "us", and the code is sent upper-cased.
        if (TextUtils.isEmpty(country)) {
            country = "us";
        }

        final ConfigParams config = RecallSdk.config;

        AbTestClient.Builder builder = new AbTestClient.Builder()
                .setExperimentIds(EXPERIMENT_IDS);
        builder.cid = config.cid;
        builder.productId = config.productId;
        builder.versionCode = DeviceInfoUtil.getVersionCode(context);
        builder.country = country.toUpperCase(Locale.US);
        // The test server is chosen only when SdkDebug reports its server file; otherwise the main
        // server is used.
        AbTestClient.Builder configured = builder.setBuyChannel(config.buyChannel)
                .setUserType(config.userType)
                .setServer(SdkDebug.hasAbTestServerFile() ? AbTestClient.Builder.Server.TEST
                        : AbTestClient.Builder.Server.MAIN_PACKAGE);
        configured.installDays = DeviceInfoUtil.getDaysSinceInstall();
        // Upgrade users are sent as 1 and all others as 2.
        configured.upgradeType = config.isUpGrade ? 1 : 2;
        configured.androidId = DeviceInfoUtil.getAndroidId(context);
        configured.forceRequest = true;
        AbTestClient abTest = configured.build(context);
        try {
            abTest.request(new AbTestClient.ResultCallback() {
                @Override
                public void onSuccess(String response) {
                    SdkDebug.logError();

                    PrefsHelper prefs = PrefsHelper.getInstance();
                    try {
                        JSONObject object = new JSONObject(response);
                        data = object.optJSONObject("datas");
                    } catch (JSONException e) {
                        SdkDebug.logInfo();
                    }

                    try {
                        if (data != null) {
                            // getJSONObject throws when infos_446 is absent, which skips only this
                            // block; the 449 block and the upload still run.
                            JSONObject object = data.getJSONObject("infos_446");
                            filterIds[0] = object.optInt("filter_id");
                            abTestIds[0] = object.optInt("abtest_id");

                            // 通知栏数据
                            JSONArray array = object.optJSONArray("cfgs");
                            if (array != null && array.length() > 0) {
                                new StringBuilder("infos_446\u7684\u6570\u636e\u662f\uff1a").append(array.toString());
                                SdkDebug.logInfo();

                                JSONArray newArray = new JSONArray();
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject item = array.getJSONObject(i);
                                    // Items are placed at copy_ordinal - 1, so ordinals 2 and 1
                                    // come out as [ordinal 1, ordinal 2]; an ordinal below 1 makes
                                    // put throw and drops the whole block, and a gap pads the
                                    // array.
                                    newArray.put(item.optInt("copy_ordinal") - 1, item);
                                }
                                new StringBuilder("\u8f6c\u6362\u540e\u7684\u6570\u636e\u662f").append(newArray.toString());

                                SdkDebug.logInfo();

                                // 首次获取时随机选取通知文案的下标
                                if (!prefs.getBoolean("key_reset_noti_data")) {
                                    prefs.putBoolean("key_reset_noti_data", true);
                                    prefs.putInt("key_notification_data_index", new Random().nextInt(newArray.length()));
                                }
                                prefs.putString("key_notification_data", newArray.toString());
                            }
                        }
                    } catch (JSONException e) {
                        SdkDebug.logInfo();
                    }

                    try {
                        if (data != null) {
                            // mini activity数据
                            JSONObject object = data.getJSONObject("infos_449");
                            filterIds[1] = object.optInt("filter_id");
                            abTestIds[1] = object.optInt("abtest_id");

                            JSONArray array = object.optJSONArray("cfgs");
                            if (array != null && array.length() > 0) {
                                new StringBuilder("cfgs_449\u7684\u6570\u636e\u662f\uff1a").append(array.toString());
                                SdkDebug.logInfo();

                                prefs.putString("key_mini_activity_data", array.toString());
                            }
                        }
                    } catch (JSONException e) {
                        SdkDebug.logInfo();
                    }

                    // The upload runs even when parsing failed, sending whatever the arrays hold,
                    // which is -1 for a block never received.
                    AbTestClient.uploadAbTestInfo(context, config.cid, EXPERIMENT_IDS, abTestIds, filterIds);
                }

                @Override
                public void onFail(String errorCode) {

                }
            });
        } catch (AbTestException e) {
            e.getErrorMessage();
            SdkDebug.logError();
        }
    }
}
