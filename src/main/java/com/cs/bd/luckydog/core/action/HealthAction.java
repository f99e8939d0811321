/*
 * Checks server health by calling a health endpoint and returning the parsed ApiResponse. Like
 * LuckyDogAction, a static initializer picks the base URL once from DomainConfig. It is either an
 * IP URI used as is with a Host override, a "task." subdomain of the configured host, or an
 * encoded default. A test URL replaces it when the SDK config asks for one. The class keeps its
 * own lazily built client with a CryptoInterceptor.
 */
package com.cs.bd.luckydog.core.action;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.cs.bd.luckydog.core.LuckyDogSdk;
import com.cs.bd.luckydog.core.network.ApiAction;
import com.cs.bd.luckydog.core.model.ApiResponse;
import com.cs.bd.luckydog.core.util.LuckyDogLogger;
import flow.frame.util.DomainConfig;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Detect server health.
 */
public final class HealthAction extends ApiAction {
    /**
     * Serves both as the subdomain prefix and as the Host header prefix.
     */
    private static final String hostName = "task";
    private static volatile OkHttpClient sClient;
    private static String url;
    static final String testServerUrl;
    private static boolean isHostOverride;

    static {
        // First use needs an initialized LuckyDogSdk; a configured host with an empty name throws
        // and fails class initialization.
        DomainConfig config = DomainConfig.load(LuckyDogSdk.getInstance().context);
        Uri uri = config.uri;
        if (uri != null && config.isIp) {//如果域名是ip类型
            LuckyDogLogger.info("HealthAction", "domain is IP: uri = " + uri.toString());
            url = uri.toString();
            isHostOverride = true;
        } else if (null != uri) {
            String cusUrl = uri.getHost();
            LuckyDogLogger.info("HealthAction", "static initializer: host = " + cusUrl);
            // 将域名进行封装
            if (TextUtils.isEmpty(cusUrl)) {
                throw new IllegalStateException("Unable to retrieve domain from cfg_commerce_custom_domain");
            }
            url = "https://" + hostName + "." + cusUrl;
            if (!url.endsWith("/")) {
                url = url + "/";
            }
            isHostOverride = false;
        } else {
            url = new String(Base64.decode("aHR0cHM6Ly90YXNrLmJkLWx1Y2t5ZG9nLmNvbS8K", Base64.NO_WRAP)).replace("\n", "");
            isHostOverride = false;
        }
        // The test URL is decoded once, whether or not the test server is in use.
        testServerUrl = new String(Base64.decode("aHR0cDovL3NnYW10YXNrd2ViczAxLnJtei5nb21vLmNvbTo4MDg4Lwo=", Base64.NO_WRAP)).replace("\n", "");
    }

    protected final Context appContext;

    public HealthAction() {
        super("HealthAction", ApiResponse.class, "/api/v1/health");
        this.appContext = LuckyDogSdk.getInstance().context;
    }

    @Override
    public final String getPath() {
        if (!LuckyDogSdk.getInstance().config.mTestServer) {
            return url;
        }
        return testServerUrl;
    }

    @Override
    public final void addCommonParams(Request.Builder requestBuilder) throws Exception {
        super.addCommonParams(requestBuilder);
        if (isHostOverride) {
            // Example: package a.b gives Host "task.a.b".
            requestBuilder.header("Host", hostName + "." + appContext.getPackageName());
        }
    }

    @Override
    public final OkHttpClient getClient() {
        // This client is separate from LuckyDogAction's, but both lock LuckyDogAction.class, so
        // their first-time builds never run at once.
        if (sClient == null) {
            synchronized (LuckyDogAction.class) {
                if (sClient == null) {
                    sClient = createClientBuilder(new CryptoInterceptor()).build();
                }
            }
        }
        return sClient;
    }

    @Override
    public final Object parseBody(String str) throws Exception {
        // The response is returned as the superclass parsed it.
        ApiResponse response = (ApiResponse) super.parseBody(str);

        // Switch for simulating a failing health check; always off
        if (Boolean.TRUE.toString().equals("false")) {
            if (response != null) {
                LuckyDogLogger.info("HealthAction", "parse: 强制服务器health接口异常");
                response.code = -1;
            }
        }

        return response;
    }

}
