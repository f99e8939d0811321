/*
 * Signs each outgoing OkHttp request with an HMAC keyed by the SDK's configured API secret. The
 * signed text is the method, encoded path, encoded query and body text, and the Base64 of the
 * signature goes into the Authorization header. The body is copied into a buffer to get its text,
 * and for POST the body is replaced by a JSON body built from that same text. When logging is on,
 * the method, URL, signature, headers and payload are printed before the request is passed on.
 */
package com.cs.bd.luckydog.core.action;

import com.cs.bd.commerce.util.LogUtils;
import com.cs.bd.luckydog.core.LuckyDogSdk;
import com.cs.bd.luckydog.core.network.MediaTypes;
import com.cs.bd.luckydog.core.network.crypto.Base64Encoder;
import com.cs.bd.luckydog.core.network.crypto.HmacSigner;
import com.cs.bd.luckydog.core.util.LuckyDogLogger;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

public final class CryptoInterceptor implements Interceptor {

    /**
     * Body bytes are decoded with the platform default charset, so the signed text depends on it.
     */
    private final static Charset charset = Charset.defaultCharset();

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();

        // payload stays "" when there is no body, so a GET signs an empty last line.
        String str, payload = "";
        RequestBody body = request.body();
        if (body != null) {
            Buffer buffer = new Buffer();
            body.writeTo(buffer);
            payload = buffer.readString(charset);
        }

        HttpUrl url = request.url();

        // encodedQuery returns null for a URL without a query, and string concatenation then
        // writes the text "null" into the signed string.
        str = url.encodedQuery();

        String urlPath = url.encodedPath();
        // 签名内容：请求方法、路径、查询参数与请求体
        str = request.method() + "\n" + urlPath + "\n" + str + "\n" + payload;
        byte[] macRaw = HmacSigner.sign(LuckyDogSdk.getInstance().config.mApiSecret, str);
        str = Base64Encoder.encode(macRaw);
        if (LogUtils.isShowLog()) {
            LuckyDogLogger.warn("CryptoInterceptor", "encryptRequest: ==================================================================");
            LuckyDogLogger.warn("CryptoInterceptor", "encryptRequest: Method: ", request.method());
            LuckyDogLogger.warn("CryptoInterceptor", "encryptRequest: Url: ", url);
            LuckyDogLogger.warn("CryptoInterceptor", "encryptRequest: Authorization: ", str);
            LuckyDogLogger.warn("CryptoInterceptor", "encryptRequest: Headers: ", request.headers());
            LuckyDogLogger.warn("CryptoInterceptor", "encryptRequest: Payload: ", payload);
        }

        Request.Builder signedRequest = request.newBuilder();
        // header() replaces any existing Authorization value rather than adding a second one.
        signedRequest.header("Authorization", str);
        if ("POST".equals(request.method())) {
            // The new body is built from the signed string, so the bytes sent match what was
            // signed; other methods keep their original body.
            signedRequest.method("POST", RequestBody.create(MediaTypes.JSON, payload));
        }
        return chain.proceed(signedRequest.build());
    }
}
