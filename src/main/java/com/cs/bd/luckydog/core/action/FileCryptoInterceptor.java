/*
 * OkHttp interceptor that signs upload requests. It builds a string from the HTTP method, the
 * encoded path and the encoded query, each followed by a newline. That string is signed with the
 * SDK's upload API secret through HmacSigner, and the Base64 signature is sent in the X-Auth-Token
 * header. The request body is not part of the signed string.
 */
package com.cs.bd.luckydog.core.action;

import com.cs.bd.commerce.util.LogUtils;
import com.cs.bd.luckydog.core.LuckyDogSdk;
import com.cs.bd.luckydog.core.network.crypto.Base64Encoder;
import com.cs.bd.luckydog.core.network.crypto.HmacSigner;
import com.cs.bd.luckydog.core.util.LuckyDogLogger;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class FileCryptoInterceptor implements Interceptor {

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl url = request.url();
        String method = request.method();

        String query = url.encodedQuery();
        String path = url.encodedPath();
        String payloadItems = "";
        // Example: POST to /api/v1/upload with query api_key=k signs
        // "POST\n/api/v1/upload\napi_key=k\n". A URL without a query contributes the text "null",
        // because OkHttp returns null for a missing query.
        String toSign = method + '\n' + path + '\n' + query + '\n';
        LuckyDogSdk sdk = LuckyDogSdk.getInstance();
        byte[] signature = HmacSigner.sign(sdk.config.mApiSecretForUpload, toSign);
        String signatureBase64 = Base64Encoder.encode(signature);

        // Logs only when logging is enabled, and the token is replaced by a placeholder so the
        // signature never reaches the log.
        if (LogUtils.isShowLog()) {
            final String tag = "FileCryptoInterceptor";
            LuckyDogLogger.info(tag, "encryptRequest: ==================================================================");
            LuckyDogLogger.info(tag, "encryptRequest: Method: ", method);
            LuckyDogLogger.info(tag, "encryptRequest: Url: ", url);
            LuckyDogLogger.info(tag, "encryptRequest: X-Auth-Token: ", "<hidden>");
            LuckyDogLogger.info(tag, "encryptRequest: Payload: ", payloadItems);
        }

        Request.Builder builder = request.newBuilder();
        // header() replaces any X-Auth-Token already on the request.
        builder.header("X-Auth-Token", signatureBase64);
        return chain.proceed(builder.build());
    }

}
