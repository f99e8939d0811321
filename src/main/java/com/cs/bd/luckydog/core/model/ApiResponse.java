/*
 * Wraps a server reply whose integer code counts as success only when it equals STATUS_SUCCESS;
 * timing comes from TimedBean.
 */
package com.cs.bd.luckydog.core.model;

import com.google.gson.annotations.SerializedName;

public class ApiResponse extends TimedBean {

    public static final int STATUS_SUCCESS = 10000;

    @SerializedName("code")
    public int code;

    public final boolean isSuccess() {
        return code == STATUS_SUCCESS;
    }
}
