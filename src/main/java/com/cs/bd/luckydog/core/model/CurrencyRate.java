/*
 * Gson-mapped exchange rate for one country and currency, parsed by fromJson through JsonUtils;
 * only the dollar rate has a getter, and the other fields are not read in this class.
 */
package com.cs.bd.luckydog.core.model;

import com.google.gson.annotations.SerializedName;

import flow.frame.util.JsonUtils;

public class CurrencyRate extends TimedBean {

    @SerializedName("country")
    private String country;

    @SerializedName("currency")
    private String currency;

    /**
     * dollar_currency_rate
     */
    @SerializedName("dollar_currency_rate")
    private double dollar_currency_rate;

    /**
     * scale
     */
    @SerializedName("scale")
    private double scale;

    public final double getDollarCurrencyRate() {
        return dollar_currency_rate;
    }

    public static CurrencyRate fromJson(String json) {
        return JsonUtils.fromJson(json, CurrencyRate.class);
    }
}
