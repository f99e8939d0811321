/*
 * Gson-mapped redeemable item: name, description, image, stock, a cash price kept as a string, a
 * price in points kept as an int, and a redeem way code.
 */
package com.cs.bd.luckydog.core.model;

import com.google.gson.annotations.SerializedName;

public final class RedeemItem extends CurrencyBean {

    @SerializedName("id")
    public int id;

    @SerializedName("name")
    public String name;

    @SerializedName("description")
    public String description;

    /**
     * image
     */
    @SerializedName("image")
    private String image;

    @SerializedName("price")
    public String price;

    @SerializedName("point_price")
    public int pointPrice;

    @SerializedName("stock")
    public int stock;

    /**
     * type
     */
    @SerializedName("type")
    private int type;

    /**
     * 兑换方式
     */
    @SerializedName("redeem_way")
    public int redeemWay;

}
