/*
 * Base action for multipart file uploads. A static initializer picks the upload server once per
 * class load from DomainConfig. Every instance shares one lazily built OkHttpClient whose
 * FileCryptoInterceptor signs each request. getPath returns that base URL or the test URL,
 * depending on the SDK config read at call time, and api_key is set on every URL. parseBody
 * returns String responses raw and otherwise checks that the body is a JSON object before generic
 * parsing. Subclasses such as ImgUploadAction add their own query parameters and body on top.
 */
package com.cs.bd.luckydog.core.action;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.cs.bd.luckydog.core.LuckyDogSdk;
import com.cs.bd.luckydog.core.network.ApiAction;
import com.cs.bd.luckydog.core.network.MediaTypes;
import com.cs.bd.luckydog.core.util.LuckyDogLogger;
import flow.frame.util.DomainConfig;
import flow.frame.util.JsonUtils;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.lang.reflect.Type;

public class FileUploadAction<T> extends ApiAction<T> {
    static String baseUrl;
    static final String testServerUrl;
    private static volatile OkHttpClient sClient;
    private static boolean isIpDomain;

    static {
        // Runs on first use of the class, so LuckyDogSdk must already hold a context. A configured
        // host with no host name throws IllegalStateException, which fails class initialization.
        DomainConfig config = DomainConfig.load(LuckyDogSdk.getInstance().context);
        Uri uri = config.uri;
        // 如果域名是ip类型
        if (uri != null && config.isIp) {
            LuckyDogLogger.info("FileUploadAction", "domain is IP: uri = " + uri.toString());
            // An IP-type URI is used verbatim as the base; isIpDomain then makes each request
            // carry an explicit Host header.
            baseUrl = uri.toString();
            isIpDomain = true;
        } else if (null != uri) {
            LuckyDogLogger.info("FileUploadAction", "static initializer: host=" + uri.getHost());
            // 将域名进行封装
            String cusUrl = uri.getHost();
            if (TextUtils.isEmpty(cusUrl)) {
                throw new IllegalStateException("Unable to retrieve domain from cfg_commerce_custom_domain");
            }
            baseUrl = "https://uploader." + cusUrl;
            if (!baseUrl.endsWith("/")) {
                baseUrl = baseUrl + "/";
            }
            isIpDomain = false;
        } else {
            // With no configured URI, a built-in encoded default is decoded and any newline
            // removed.
            baseUrl = new String(Base64.decode("aHR0cHM6Ly91cGxvYWRlci5iZC1sdWNreWRvZy5jb20K", Base64.NO_WRAP)).replace("\n", "");
            isIpDomain = false;
        }
        testServerUrl = new String(Base64.decode("aHR0cHM6Ly91cGxvYWRlci5nb2ZvcmFuZHJvaWQuY29tCg==", Base64.NO_WRAP)).replace("\n", "");
    }

    protected final Context appContext = LuckyDogSdk.getInstance().context;

    public FileUploadAction(String name, Type responseType, String requestPath) {
        super(name, responseType, requestPath);
    }

    /**
     * Double-checked locking on the volatile field builds only one client, even when first calls
     * race. The monitor is LuckyDogAction.class, which LuckyDogAction also uses for its own
     * client.
     */
    private static OkHttpClient buildClient() {
        if (sClient == null) {
            synchronized (LuckyDogAction.class) {
                if (sClient == null) {
                    sClient = createClientBuilder(new FileCryptoInterceptor()).build();
                }
            }
        }
        return sClient;
    }

    @Override
    public final OkHttpClient getClient() {
        return buildClient();
    }

    @Override
    public final String getPath() {
        // The test-server flag is read on every call, so changing it switches servers without
        // reloading the class.
        if (!LuckyDogSdk.getInstance().config.mTestServer) {
            return baseUrl;
        }
        return testServerUrl;
    }

    @Override
    public void addCommonParams(HttpUrl.Builder urlBuilder) {
        super.addCommonParams(urlBuilder);
        String key = LuckyDogSdk.getInstance().config.mApiKeyForUpload;
        // setQueryParameter replaces any existing api_key instead of adding a second one.
        urlBuilder.setQueryParameter("api_key", key);
    }

    @Override
    public void addCommonParams(Request.Builder requestBuilder) throws Exception {
        super.addCommonParams(requestBuilder);
        requestBuilder.header("Content-Type", MediaTypes.FORM.toString());
        if (isIpDomain) {
            // Only for IP bases. Example: package a.b gives Host "luckydog.a.b".
            requestBuilder.header("Host", "luckydog." + appContext.getPackageName());
        }
    }

    @Override
    public final T parseBody(String str) throws Exception {
        // String response types skip validation and return the body as is.
        if (responseType == String.class) {
            return (T) str;
        }
        // Only checks that the body parses as a JSON object; the superclass then parses the string
        // again.
        if (JsonUtils.toJsonObject(str) == null) {
            throw new ActionException("Unable to parse json data from: ".concat(String.valueOf(str)));
        }
        return super.parseBody(str);
    }

}
