/*
 * Gson-mapped reward amounts: coin and point as ints and cash as a string, all private with no
 * accessors here.
 */
package com.cs.bd.luckydog.core.model;

import com.google.gson.annotations.SerializedName;

public class Reward extends TimedBean {

    /**
     * coin
     */
    @SerializedName("coin")
    private int coin;

    /**
     * point
     */
    @SerializedName("point")
    private int point;

    @SerializedName("cash")
    private String cash;
}
