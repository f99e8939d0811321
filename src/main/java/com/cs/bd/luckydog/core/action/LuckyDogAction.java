/*
 * Base action for the main API. A static initializer picks the base URL once from DomainConfig,
 * and every instance shares one lazily built OkHttpClient with a CryptoInterceptor. Requests are
 * marked as JSON and, for IP bases, carry a Host override. parseBody reads the envelope through
 * parseJson, where checkCode rejects failing codes. It then passes the "data" string to parseData
 * and finally copies the envelope timestamp into the result with applyTimestamp. Subclasses change
 * one step by overriding checkCode, parseData or parseBody.
 */
package com.cs.bd.luckydog.core.action;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.cs.bd.luckydog.core.LuckyDogSdk;
import com.cs.bd.luckydog.core.network.ApiAction;
import com.cs.bd.luckydog.core.network.MediaTypes;
import com.cs.bd.luckydog.core.model.ApiResponse;
import com.cs.bd.luckydog.core.model.TimedBean;
import com.cs.bd.luckydog.core.util.LuckyDogLogger;
import flow.frame.util.DomainConfig;
import flow.frame.util.JsonUtils;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class LuckyDogAction<T> extends ApiAction<T> {
    /**
     * The Host header below uses the same text as a literal rather than this constant.
     */
    private static final String hostName = "luckydog";
    private static volatile OkHttpClient sClient;
    private static String url;
    static final String testServerUrl;
    private static boolean isIpDomain;

    static {
        // First use needs an initialized LuckyDogSdk; a configured host with an empty name throws
        // and fails class initialization.
        DomainConfig config = DomainConfig.load(LuckyDogSdk.getInstance().context);
        Uri uri = config.uri;
        if (uri != null && config.isIp) {//如果域名是ip类型
            LuckyDogLogger.info("LuckyDogAction", "domain is IP: uri = " + uri.toString());
            url = uri.toString();
            isIpDomain = true;
        } else if (null != uri) {
            String cusUrl = uri.getHost();
            LuckyDogLogger.info("LuckyDogAction", "static initializer: host = " + cusUrl);
            // 将域名进行封装
            if (TextUtils.isEmpty(cusUrl)) {
                throw new IllegalStateException("Unable to retrieve domain from cfg_commerce_custom_domain");
            }
            url = "https://" + hostName + "." + cusUrl;
            if (!url.endsWith("/")) {
                url = url + "/";
            }
            isIpDomain = false;
        } else {
            // 没有获取到域名
            url = new String(Base64.decode("aHR0cHM6Ly9hY3Rpdml0eS5iZC1sdWNreWRvZy5jb20vCg==", Base64.NO_WRAP)).replace("\n", "");
            isIpDomain = false;
        }
        testServerUrl = new String(Base64.decode("aHR0cDovL3NnYW1hY3R3ZWJzMDEucm16LmdvbW8uY29tOjgwODgvCg==", Base64.NO_WRAP)).replace("\n", "");
    }

    protected final Context appContext = LuckyDogSdk.getInstance().context;

    public LuckyDogAction(String name, Type responseType, String requestPath) {
        super(name, responseType, requestPath);
    }

    @Override
    public final OkHttpClient getClient() {
        if (sClient == null) {
            // Shares the LuckyDogAction.class monitor with the other actions' client builders.
            synchronized (LuckyDogAction.class) {
                if (sClient == null) {
                    sClient = createClientBuilder(new CryptoInterceptor()).build();
                }
            }
        }
        return sClient;
    }

    @Override
    public final String getPath() {
        // The flag is read per call, so switching it changes servers immediately.
        if (!LuckyDogSdk.getInstance().config.mTestServer) {
            return url;
        }
        return testServerUrl;
    }

    @Override
    public void addCommonParams(Request.Builder requestBuilder) throws Exception {
        super.addCommonParams(requestBuilder);
        // header() replaces any Content-Type set earlier in the chain.
        requestBuilder.header("Content-Type", MediaTypes.JSON.toString());
        if (isIpDomain) {
            requestBuilder.header("Host", "luckydog." + appContext.getPackageName());
        }
    }

    @Override
    public T parseBody(String str) throws Exception {
        // String response types skip the envelope and return the raw body.
        if (responseType == String.class) {
            return (T) str;
        }

        JSONObject json = parseJson(str);

        // getString throws when "data" is absent. An object or array under "data" arrives as its
        // JSON text.
        String dataStr = json.getString("data");
        if (TextUtils.isEmpty(dataStr)) {
            throw new ActionException("Data field in the response is empty or null");
        }
        T data = parseData(dataStr);
        if (data == null) {
            throw new ActionException("Unable to parse data into beans: ".concat(dataStr));
        }
        // Runs only after a non-null parse, so the timestamp is applied to a fully built result.
        applyTimestamp(json, data);
        return data;
    }

    protected final JSONObject parseJson(String str) throws Exception {
        JSONObject json = JsonUtils.toJsonObject(str);
        if (json == null) {
            throw new ActionException("Unable to parse json data from: ".concat(String.valueOf(str)));
        }

        // getInt throws when "code" is missing. checkCode is overridable, so subclasses decide
        // which codes pass.
        int code = json.getInt("code");
        checkCode(code);

        return json;
    }

    /**
     * Throws unless the response code signals success.
     */
    protected void checkCode(int code) throws Exception {
        final int success = ApiResponse.STATUS_SUCCESS;
        if (code != success) {
            // The server code is kept in the exception, so callers can branch on it.
            throw new ActionException("Error code : ".concat(String.valueOf(code)), code);
        }
    }

    /**
     * Parses the "data" field of the response.
     */
    protected T parseData(String dataStr) throws Exception {
        // Uses the responseType given to the constructor, so a generic List type yields typed
        // elements.
        return JsonUtils.fromJson(dataStr, responseType);
    }

    protected void applyTimestamp(JSONObject json, T data) throws Exception {
        // getLong throws when the envelope has no timestamp, which fails the action even though
        // data parsed.
        TimedBean.setTimestampDeep(data, json.getLong("timestamp"));
    }

}
