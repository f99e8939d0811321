/*
 * Holds a cash and point amount pair; enabled has no SerializedName, so Gson maps it by its field
 * name.
 */
package com.cs.bd.luckydog.core.model;

import com.google.gson.annotations.SerializedName;

public class CashPointInfo extends CurrencyBean {

    @SerializedName("cash")
    private String cash;

    @SerializedName("point")
    public int point;

    public boolean enabled;
}
