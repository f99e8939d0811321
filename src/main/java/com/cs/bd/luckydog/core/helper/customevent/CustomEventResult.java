/*
 * Holds the outcome of a custom event query or raffle: sequence, message, event, raffle response
 * and error code. It serializes under the SerializedName keys and is rebuilt from JSON by parse.
 * Success is read from the message text, and each constructor call logs the built result.
 */
package com.cs.bd.luckydog.core.helper.customevent;

import com.cs.bd.luckydog.core.model.LotteryEvent;
import com.cs.bd.luckydog.core.model.LotteryResult;
import com.cs.bd.luckydog.core.util.LuckyDogLogger;
import com.google.gson.annotations.SerializedName;

import flow.frame.util.JsonBean;
import flow.frame.util.JsonUtils;

public class CustomEventResult extends JsonBean {
    @SerializedName("sequence")
    private int sequence;
    @SerializedName("msg")
    private String msg;
    @SerializedName("event")
    private LotteryEvent event;
    @SerializedName("resp")
    private LotteryResult resp;

    @SerializedName("errorCode")
    private int errorCode;

    public static CustomEventResult parse(String json) {
        return JsonUtils.fromJson(json, CustomEventResult.class);
    }

    public CustomEventResult() {
    }

    public CustomEventResult(int sequence, String msg, LotteryEvent event, LotteryResult resp) {
        // Results without an error get errorCode 0; only the ActionException path in
        // CustomEventHelper passes a code.
        this(sequence, msg, event, resp, 0);
    }

    public CustomEventResult(int sequence, String msg, LotteryEvent event, LotteryResult resp, int errorCode) {
        this.sequence = sequence;
        this.msg = msg;
        this.event = event;
        this.resp = resp;
        this.errorCode = errorCode;
        LuckyDogLogger.debug("CustomEventResult", "CustomEventResult: 构建自定义活动数据:", this);
    }

    /**
     * 活动是否领取成功
     */
    public final boolean isClaimSuccessful() {
        // Success depends only on msg matching exactly, not on resp or errorCode being set.
        return "Claim successfully".equals(msg);
    }

    public final String getMsg() {
        return msg;
    }

    /**
     * 获取抽奖后的结果
     */
    public final LotteryResult getResp() {
        return resp;
    }

    public final int getErrorCode() {
        return errorCode;
    }
}
