/*
 * Gson-mapped order that holds only an order id, plus the inherited symbol and timestamp.
 */
package com.cs.bd.luckydog.core.model;

import com.google.gson.annotations.SerializedName;

public class OrderInfo extends CurrencyBean {

    /**
     * order_id
     */
    @SerializedName("order_id")
    private long order_id;
}
