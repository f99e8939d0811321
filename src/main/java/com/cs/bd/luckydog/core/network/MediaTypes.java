/*
 * Shared OkHttp media types for request bodies; only the JSON type names a charset, UTF-8.
 */
package com.cs.bd.luckydog.core.network;

import okhttp3.MediaType;

/**
 * 请求体使用的媒体类型
 */
public final class MediaTypes {

    public static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    /**
     * 文件上传请求的 Content-Type
     */
    public static final MediaType FORM = MediaType.get("multipart/form-data");

    private MediaTypes() {
    }
}
