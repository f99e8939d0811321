/*
 * Builds the OkHttp request for a single API call. buildRequest takes the base URL from getPath,
 * then appends the action's path and the common query parameters through the HttpUrl.Builder hook.
 * After that, the Request.Builder hook sets method and body. The device description is encoded
 * once per process into a static cache shared by every action. createClientBuilder prepares a
 * client with optional body logging ahead of a supplied interceptor.
 */
package com.cs.bd.luckydog.core.network;

import android.content.Context;

import com.cs.bd.commerce.util.LogUtils;
import com.cs.bd.luckydog.core.LuckyDogSdk;
import com.cs.bd.luckydog.core.action.DeviceInfo;
import com.cs.bd.luckydog.core.network.crypto.Base64Encoder;
import com.cs.bd.luckydog.core.util.LuckyDogLogger;

import java.lang.reflect.Type;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * 统一请求体构造（如公共参数）的简单请求
 */
public abstract class ApiAction<T> extends ApiRequest<T> {

    private final String path;
    private static String cachedDeviceId;

    protected final Context context;

    public ApiAction(String logTag, Type respType, String path) {
        super(logTag, respType);
        // Stored without a leading slash, e.g. "/api/v1/currency" becomes "api/v1/currency",
        // before being appended as path segments.
        this.path = path.startsWith("/") ? path.substring(1) : path;

        context = LuckyDogSdk.getInstance().context;
    }

    protected abstract String getPath();

    public static OkHttpClient.Builder createClientBuilder(Interceptor interceptor) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // set logging for development
        if (LogUtils.isShowLog()) {
            HttpLoggingInterceptor httpLog = new HttpLoggingInterceptor();
            // BODY level logs headers and bodies of every request and response.
            httpLog.setLevel(HttpLoggingInterceptor.Level.BODY);
            builder.addInterceptor(httpLog);
        }
        // Application interceptors run in the order added, so the logger records the request
        // before the supplied interceptor changes it.
        builder.addInterceptor(interceptor);
        return builder;
    }

    protected void addCommonParams(HttpUrl.Builder urlBuilder) {

        urlBuilder.addPathSegments(path);

        // Computed once and reused; later changes to network type, locale or device id do not
        // reach the cached value.
        if (cachedDeviceId == null) {
            String deviceJsonStr = DeviceInfo.create(context).toString();
            LuckyDogLogger.info(logTag, "[HttpLog] ", "Device:" + deviceJsonStr);
            // Base64 of the device string's bytes in the platform default charset.
            cachedDeviceId = Base64Encoder.encode(deviceJsonStr.getBytes());
        }
        LuckyDogLogger.debug("SimpleAction", "Device = " + DeviceInfo.create(context).toString());
        urlBuilder.addQueryParameter("device", cachedDeviceId);

        // Milliseconds since the epoch, taken fresh for each request.
        urlBuilder.addQueryParameter("timestamp", String.valueOf(System.currentTimeMillis()));
        urlBuilder.addQueryParameter("api_key", LuckyDogSdk.getInstance().config.mApiKey);
    }

    /**
     * Empty by default; subclasses override it to set the method and body, as ClaimAction and
     * ConsumeAction do.
     */
    protected void addCommonParams(Request.Builder builder) throws Exception {

    }

    @Override
    protected final Request buildRequest() throws Exception {
        String path = getPath();
        // The base path ends in a slash, and the action's segments are appended after it, e.g.
        // base path /x/ plus api/v1/user gives /x/api/v1/user; HttpUrl.get throws
        // IllegalArgumentException for a malformed URL.
        if (!path.endsWith("/")) {
            path += "/";  // 确保以 "/" 结尾
        }
        HttpUrl.Builder commonUrl = HttpUrl.get(path).newBuilder();
        // URL parameters are added before the Request.Builder hook runs, so the URL is complete
        // when method and body are set.
        addCommonParams(commonUrl);
        HttpUrl url = commonUrl.build();

        Request.Builder builder = new Request.Builder();
        builder.url(url);
        addCommonParams(builder);
        return builder.build();
    }
}
