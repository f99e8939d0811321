/*
 * Base for all requests. execute runs beforeExecute, builds the request, sends it synchronously
 * with OkHttp and lets interceptResponse short-circuit. It then checks status and body and parses
 * the body into the response type. Subclasses supply buildRequest and may override the hooks, the
 * client, sending or parsing. asTask wraps execute as a flow Task.
 */
package com.cs.bd.luckydog.core.network;

import android.text.TextUtils;

import com.cs.bd.luckydog.core.util.LuckyDogLogger;

import flow.frame.task.Task;
import flow.frame.util.JsonUtils;

import java.lang.reflect.Type;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 基础请求，负责执行请求并解析返回结果
 */
public abstract class ApiRequest<T> {

    protected final String logTag;

    /**
     * Target type for parsing; String.class returns the raw body unchanged.
     */
    protected final Type responseType;

    private volatile boolean allowNull = false;

    /**
     * Created lazily by getClient, rechecked under the lock on this object; volatile so other
     * threads see a fully built client.
     */
    private volatile OkHttpClient client;

    public ApiRequest(String logTag, Type type) {
        this.logTag = logTag;
        this.responseType = type;
    }

    protected OkHttpClient getClient() {
        if (client == null) {
            synchronized (this) {
                if (client == null) {
                    // A plain client with OkHttp defaults; subclasses can override getClient to
                    // supply another.
                    client = new OkHttpClient.Builder()
                            .build();
                }
            }
        }
        return client;
    }

    /**
     * 执行请求并返回结果，结果为空且不允许为空时抛出异常
     *
     * @return 请求结果的 T
     */
    public T execute() throws Exception {
        // Runs before buildRequest, so hook work such as settlement finishes before this request
        // is built.
        beforeExecute();

        LuckyDogLogger.info(logTag, "[HttpLog] ", "start===================================================================");
        Request request = buildRequest();
        //打印请求日志
        LuckyDogLogger.info(logTag, "[HttpLog] ", "Request URL:" + request.url());

        Response resp = executeRequest(request);
        ResponseBody body = resp.body();

        // A non-null value here is returned at once, skipping the status, body and parse checks.
        T t = interceptResponse(resp);
        if (t != null) {
            LuckyDogLogger.warn(logTag, "[HttpLog] ", "强制拦截返回并将结果替换为:", t);
            return t;
        }
        // When resp.isSuccessful() is false, the body text, if any, goes into the exception message.
        if (!resp.isSuccessful()) {
            // A non-success status throws even when the body holds text; that text goes into the
            // message.
            throw new RequestException(body != null
                    ? "Resp is not successful: " + body.string()
                    : "Resp is not successful");
        }
        if (body == null) {
            String err = "get null body from request:" + request + ", code:" + resp.code();
            LuckyDogLogger.error(logTag, "proceed: ", err);
            throw new RequestException(err);
        }
        // A response body can be read only once, so its text is kept in raw for parsing and
        // messages.
        String raw = body.string();
        // Empty text is an error and never reaches parseBody.
        if (TextUtils.isEmpty(raw)) {
            String err = "get empty content from body, request:" + request;
            LuckyDogLogger.error(logTag, "proceed: ", err);
            throw new RequestException(err);
        }
        LuckyDogLogger.info(logTag, "[HttpLog] ", "body = ", raw);
        T bean = parseBody(raw);

        //打印返回体日志
        LuckyDogLogger.info(logTag, "[HttpLog] ", "Response Body:" + bean);
        LuckyDogLogger.info(logTag, "[HttpLog] ", "end===================================================================");
        // allowNull starts false, so a body that parses to null throws RequestException.
        if (bean == null && !allowNull) {
            throw new RequestException("raw data " + raw + " could not be parsed into bean instance");
        }
        return bean;
    }

    protected Response executeRequest(Request request) throws Exception {
        // Synchronous call on the current thread; network errors propagate as exceptions.
        return getClient().newCall(request).execute();
    }

    @SuppressWarnings("unchecked")
    protected T parseBody(String raw) throws Exception {
        if (responseType == String.class) {
            return (T) raw;
        }
        // Other types go through JsonUtils.fromJson with responseType.
        return JsonUtils.fromJson(raw, responseType);
    }

    protected abstract Request buildRequest() throws Exception;

    protected void beforeExecute() throws Exception {
    }

    protected T interceptResponse(Response resp) {
        return null;
    }

    public final Task<Void, T> asTask() {
        // Each call of the task runs a full execute of this same request object.
        return new Task<Void, T>() {
            @Override
            public final T call(Void param) throws Exception {
                return ApiRequest.this.execute();
            }
        };
    }
}
