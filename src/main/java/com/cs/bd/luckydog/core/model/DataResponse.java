/*
 * Reply with a code and a list of untyped elements, which Gson fills with generic maps, lists,
 * strings and numbers.
 */
package com.cs.bd.luckydog.core.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DataResponse extends TimedBean {

    /**
     * code
     */
    @SerializedName("code")
    public int code;

    /**
     * data
     */
    @SerializedName("data")
    private List<Object> data;
}
