/*
 * Decorates another ApiRequest with a one-slot cache: execute returns the stored value while the
 * filter accepts it, else runs the source and stores that result only if the filter accepts it.
 */
package com.cs.bd.luckydog.core.network;

import flow.frame.util.callback.Func;

import okhttp3.Request;

/**
 * 缓存数据源的请求结果：缓存值通过过滤器时直接返回，否则重新请求，通过过滤器的结果才会被缓存
 */
public final class SlotCache<T> extends ApiRequest<T> {

    private final ApiRequest<T> source;

    /**
     * 结果是否可以缓存、缓存是否可用
     */
    public Func<Object, Object> filter;

    public volatile T value;

    public SlotCache(ApiRequest<T> source) {
        super("SlotCache", null);
        this.source = source;
    }

    @Override
    public T execute() throws Exception {
        // Read once so the check and the return see the same object even if another thread
        // replaces value meanwhile.
        T cached = value;
        if (cached != null && accept(cached)) {
            return cached;
        }
        T result = source.execute();
        if (accept(result)) {
            value = result;
        }
        return result;
    }

    private boolean accept(T t) {
        // Only Boolean.TRUE accepts; null or any other result rejects.
        return Boolean.TRUE.equals(filter.call(t));
    }

    @Override
    protected Request buildRequest() throws Exception {
        return null;
    }
}
