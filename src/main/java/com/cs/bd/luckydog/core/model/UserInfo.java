/*
 * Account data read from JSON, with its point and cash values turned into display strings. The
 * point total adds the locally recorded settlements from the SDK's earn config, unless the server
 * sets ignore_local_settlement.
 */
package com.cs.bd.luckydog.core.model;

import com.cs.bd.luckydog.core.LuckyDogSdk;
import com.cs.bd.luckydog.core.helper.abtest.ConfigManager;
import com.cs.bd.luckydog.core.util.AsyncExecutor;
import com.cs.bd.luckydog.core.util.LuckyDogLogger;
import com.google.gson.annotations.SerializedName;

import flow.frame.util.ArrayUtils;
import flow.frame.util.JsonUtils;

import java.math.BigDecimal;

/**
 * 账户信息
 */
public class UserInfo extends TimedBean implements Timestamped {

    /**
     * nick_name
     */
    @SerializedName("nick_name")
    private String nickName;

    /**
     * gender
     */
    @SerializedName("gender")
    private int gender;

    /**
     * email
     */
    @SerializedName("email")
    private String email;

    /**
     * country
     */
    @SerializedName("country")
    private String country;

    /**
     * avatar
     */
    @SerializedName("avatar")
    private String avatar;

    @SerializedName("point")
    public int point;

    @SerializedName("currency")
    public String currency;

    @SerializedName("cash")
    public String cash;

    @SerializedName("ignore_local_settlement")
    public boolean ignoreLocalSettlement = false;

    public static UserInfo fromJson(String json) {
        return JsonUtils.fromJson(json, UserInfo.class);
    }

    /**
     * Each local settlement record adds 1000: point 500 with 2 records gives 2500, and with
     * ignoreLocalSettlement true the result is just 500.
     */
    public final int getTotalPoint() {
        int descToken = point;

        //如果没有禁止本地结算,就执行本地结算
        if (!ignoreLocalSettlement) {
            descToken += ArrayUtils.size(ConfigManager.getInstance(LuckyDogSdk.getInstance().context).getEarnConfig().getLocalSettlementRecords()) * 1000;
            LuckyDogLogger.log("UserInfoV2", "getPoint: 真实token = " + point + "，加上未成功结算后的token = " + descToken);
        }

        return descToken;
    }

    public final String getFormattedCash() {
        String cash = this.cash;
        // A cash value below zero is replaced by "0" before formatting, so "-2.5" is shown as
        // formatCash of 0; otherwise cash must parse as a BigDecimal, or new BigDecimal throws
        // NumberFormatException.
        if (ArrayUtils.toDouble(cash) < 0) {
            cash = "0";
        }
        return AsyncExecutor.formatCash(new BigDecimal(cash));
    }

    public final String getFormattedPoint() {
        final int point = getTotalPoint();
        // Unlike cash, a negative total returns the bare string "0" without going through
        // formatPoint.
        if (point < 0) {
            return "0";
        }
        return AsyncExecutor.formatPoint(new BigDecimal(point));
    }

}
