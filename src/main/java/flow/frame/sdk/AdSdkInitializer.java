/*
 * Static entry points for the ad SDK: `init` builds `ClientParams` from an `AdConfig`, calls
 * `AdSdkApi.initSDK` and records success. `checkInit` only warns when that flag is unset.
 * `createLoadRequest` returns a new `AdCallbacks.AdLoadRequest`, and `uploadShow` and
 * `uploadClick` only log the ad info. `testServer` is read only for that warning.
 */
package flow.frame.sdk;

import android.content.Context;

import com.cs.bd.ad.AdSdkApi;
import com.cs.bd.ad.params.ClientParams;

import flow.frame.config.AdConfig;
import flow.frame.util.AdLog;

/**
 * 广告 SDK 的初始化与请求创建
 */
public final class AdSdkInitializer {

    private static final String TAG = "AdSdkInitializer";

    private static final AdSdkInitializer INSTANCE = new AdSdkInitializer();

    private static volatile boolean initialized;
    private static volatile boolean testServer;

    private AdSdkInitializer() {
    }

    public static AdSdkInitializer getInstance() {
        return INSTANCE;
    }

    public static void setTestServer(boolean test) {
        testServer = test;
        AdLog.info(TAG, "setTestServer: ", test);
    }

    /**
     * 以应用参数初始化广告 SDK
     */
    public static void init(Context context, AdConfig config) {
        ClientParams params = new ClientParams(config.getBuyChannel(), config.getInstallTimestamp(), false);
        // A null user source becomes the string "null" here, because `String.valueOf` takes the
        // Object overload.
        params.setUseFrom(String.valueOf(config.getUserFrom()));
        AdSdkApi.initSDK(context, context.getPackageName(), config.getCid(), null, config.getChannel(), params);
        // The flag is set only after `initSDK` returns, so an exception leaves it false.
        initialized = true;
    }

    /**
     * 检查是否已初始化
     */
    public static void checkInit() {
        if (!initialized) {
            // Only logs, and only when `AdLog` is enabled. It neither throws nor initializes.
            AdLog.warn(TAG, "init: 广告 SDK 尚未初始化, testServer = ", testServer);
        }
    }

    public static AdCallbacks.AdLoadRequest createLoadRequest(Context context, AdConfig config) {
        return new AdCallbacks.AdLoadRequest(context, config);
    }

    public static void uploadShow(Context context, AdCallbacks.AdInfo info) {
        AdLog.info(TAG, "uploadShow: ", info);
    }

    public static void uploadClick(Context context, AdCallbacks.AdInfo info) {
        AdLog.info(TAG, "uploadClick: ", info);
    }
}
