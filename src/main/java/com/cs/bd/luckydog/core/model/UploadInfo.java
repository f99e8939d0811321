package com.cs.bd.luckydog.core.model;

import com.google.gson.annotations.SerializedName;

import flow.frame.util.JsonBean;

/**
 * Extends JsonBean directly, so it has no timestamp and no currency symbol.
 */
public class UploadInfo extends JsonBean {

    @SerializedName("url")
    public String url;

    @SerializedName("content_type")
    private String contentType;

    @SerializedName("content_md5")
    private String contentMd5;

    @SerializedName("content_length")
    private long contentLength;

    @SerializedName("bucket")
    private String bucket;
}
