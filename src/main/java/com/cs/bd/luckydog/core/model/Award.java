/*
 * Gson-mapped award inside a lottery event, giving its type and content to BaseAward's validity
 * and drawable logic, with a shallow copy that LotteryEvent.copy uses when it copies events.
 */
package com.cs.bd.luckydog.core.model;

import com.google.gson.annotations.SerializedName;

/**
 * Award
 */
public final class Award extends BaseAward implements Cloneable {

    /**
     * id
     */
    @SerializedName("id")
    private int id;

    /**
     * lottery_id
     */
    @SerializedName("lottery_id")
    private int lottery_id;

    /**
     * image
     */
    @SerializedName("image")
    private String image;

    /**
     * Compared by BaseAward.isValid and getDrawable; any other type value makes an award invalid
     * and makes getDrawable throw.
     */
    public static final int TYPE_COIN = 4;
    public static final int TYPE_TOKEN = 5;

    /**
     * 4-金币,5-代币.
     */
    @SerializedName("type")
    int type;

    /**
     * 对应类型的值,当type为4,5时,对应金币和代币的数量
     */
    @SerializedName("content")
    String content;

    /**
     * extra
     */
    @SerializedName("extra")
    private String extra;

    /**
     * name
     */
    @SerializedName("name")
    private String name;

    @Override
    public final int getType() {
        return type;
    }

    @Override
    public final String getContent() {
        return content;
    }

    /**
     * Shallow clone; null if cloning fails.
     */
    public final Award copy() {
        try {
            return (Award) super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return null;
    }


}
