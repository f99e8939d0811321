/*
 * Answers whether a slot game may be shown for a scene. It carries a strategy index, an optional
 * lottery result and a message, and is exchanged with the service as JSON. The three-argument
 * constructor builds the fallback instances that LuckyDogManager returns on errors.
 * isSlotAvailable folds the strategy and lottery state into one yes-or-no answer.
 */
package com.cs.bd.luckydog.core;

import android.text.TextUtils;

import com.cs.bd.luckydog.core.activity.slot.strategy.SlotStrategy;
import com.cs.bd.luckydog.core.model.LotteryResult;
import com.cs.bd.luckydog.core.util.LuckyDogLogger;
import com.google.gson.annotations.SerializedName;
import com.google.gson.JsonSyntaxException;

import flow.frame.util.JsonBean;
import flow.frame.util.JsonUtils;

public class SlotPossibility extends JsonBean {

    @SerializedName("mMsg")
    private String mMsg;

    @SerializedName("mScene")
    public int mScene;

    /**
     * Holds the strategy's AB style value, which isSlotAvailable maps back to a SlotStrategy
     * through getSlotStrategy.
     */
    @SerializedName("mStrategyIdx")
    public int mStrategyIdx;

    @SerializedName("mBean")
    public LotteryResult mBean;

    public SlotPossibility() {

    }

    public SlotPossibility(final int scene, SlotStrategy strategy, String msg) {
        mScene = scene;
        mStrategyIdx = strategy.getAbStyle();
        mMsg = msg;
        LuckyDogLogger.debug("SlotPossibility", "SlotPossibility: 构建Entrance:", this);
    }

    /**
     * 是否可以展示Slotview
     *
     * @return 是否可以展示Slotview
     */
    public final boolean isSlotAvailable() {
        // True only when the strategy is available, a lottery result is present and that result is
        // winning. The null check keeps isWinning from running on instances built by the
        // three-argument constructor, which leaves mBean unset.
        return SlotStrategy.getSlotStrategy(mStrategyIdx).isAvailable() && mBean != null
                && mBean.isWinning();
    }

    /**
     * from json string
     *
     * @param json json
     *
     * @return SlotPossibility
     */
    public static SlotPossibility fromJson(String json) {
        // Returns null for empty input or malformed JSON; LuckyDogManager replaces that null with
        // a DISABLE instance.
        SlotPossibility instance = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                instance = JsonUtils.fromJson(json, SlotPossibility.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                LuckyDogLogger.error("SlotPossibility", "from: ", e);
            }
        }
        return instance;
    }
}
