/*
 * Gson-mapped cash string and point count, with the currency symbol and timestamp inherited.
 */
package com.cs.bd.luckydog.core.model;

import com.google.gson.annotations.SerializedName;

public class CashPointSummary extends CurrencyBean {

    @SerializedName("cash")
    private String cash;

    @SerializedName("point")
    private int point;
}
