/*
 * Runs its steps in order; each step picks its request from the previous step's result, and all
 * results, keyed by request class, are handed to combine. execute replaces ApiRequest's request
 * flow, so the chain itself never uses buildRequest, beforeExecute or the response checks; each
 * step's request runs its own execute.
 */
package com.cs.bd.luckydog.core.network;

import com.google.gson.annotations.SerializedName;

import flow.frame.util.JsonBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

/**
 * 链化任务（或者合并多个请求）
 *
 */
public abstract class ActionChain<T> extends ApiRequest<T> {

    private final ArrayList<ChainStep> steps = new ArrayList<>();


    public ActionChain(String name) {
        // No response type: the chain parses nothing itself, and its result comes from combine.
        super(name, null);
    }

    @Override
    public final T execute() throws Exception {
        ChainResults results = new ChainResults();
        Object result = null;

        @SuppressWarnings("unchecked")
        ArrayList<ChainStep> clone = (ArrayList<ChainStep>) steps.clone();
        for (ChainStep step : clone) {
            // The first step receives null; an exception from any step ends the chain before
            // combine is called.
            ApiRequest req = step.nextRequest(result);
            result = step.runRequest(req);
            // Keyed by the request's class, so a later request of the same class overwrites an
            // earlier result.
            results.results.put(req.getClass(), result);
        }
        return combine(results);
    }

    protected abstract T combine(ChainResults results) throws Exception;

    public final ActionChain<T> addRequest(ChainStep link) {
        steps.add(link);
        return this;
    }

    public final ActionChain<T> addRequest(ApiRequest<?> request) {
        steps.add(new RequestStep(request));
        return this;
    }


    @Override
    protected final Request buildRequest() throws Exception {
        // Not reached through execute, which this class overrides.
        return null;
    }

    public static final class ChainResults extends JsonBean {

        @SerializedName("Results")
        final Map<Class, Object> results = new HashMap<>();

        @SuppressWarnings("unchecked")
        public final <T> T get(Class<?> requestClass) {
            // Returns null when no request of that class ran; the cast is unchecked and fails only
            // where the caller uses the value.
            return (T) results.get(requestClass);
        }
    }

    /**
     * 固定执行同一个请求的步骤
     */
    public static final class RequestStep extends ChainStep<Object> {

        private final ApiRequest<?> request;

        public RequestStep(ApiRequest<?> request) {
            this.request = request;
        }

        @Override
        public ApiRequest nextRequest(Object previous) {
            // Ignores the previous result and returns the same request on every run.
            return request;
        }
    }

    public static abstract class ChainStep<Prev> {

        public abstract ApiRequest nextRequest(Prev previous) throws Exception;

        @SuppressWarnings("unchecked")
        public Object runRequest(ApiRequest request) throws Exception {
            // The default runs the request's own execute; subclasses can override this to change
            // how a step runs.
            return request.execute();
        }
    }
}
