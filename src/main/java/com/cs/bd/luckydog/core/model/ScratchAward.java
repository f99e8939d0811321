/*
 * Award returned by a play; it carries a lottery_id so that LotteryResult can look it up. It adds
 * a card image chosen by type, a SlotPrize picker cached per object, and copies whose token value
 * can be replaced.
 */
package com.cs.bd.luckydog.core.model;

import com.cs.bd.luckydog.core.R;
import com.cs.bd.luckydog.core.db.lottery.SlotPrize;
import com.google.gson.annotations.SerializedName;

import flow.frame.util.JsonUtils;

public class ScratchAward extends BaseAward implements Cloneable {

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    public static ScratchAward fromJson(String json) {
        return JsonUtils.fromJson(json, ScratchAward.class);
    }

    @SerializedName("id")
    private int id;

    @SerializedName("lottery_id")
    public int lottery_id;

    /**
     * Same value as Award.TYPE_TOKEN, which BaseAward.isValid and getDrawable compare type
     * against.
     */
    public static final int TYPE_TOKEN = 5;

    /**
     * 4-金币,5-代币.
     */
    @SerializedName("type")
    public int type;

    /**
     * 对应类型的值,当type为4,5时,对应金币和代币的数量
     */
    @SerializedName("content")
    public String content;

    @Override
    public final int getType() {
        return type;
    }

    @Override
    public final String getContent() {
        return content;
    }

    public final int getCardResourceId() {
        // Type 5 gets the token card; every other type, type 4 included, gets the coin card.
        if (type == TYPE_TOKEN) {
            return R.drawable.scratc_card_token;
        } else {
            return R.drawable.scratc_card_coin;
        }
    }

    public final boolean isPickable() {
        return isValid() && getPicker() != null;
    }

    private SlotPrize picker;

    public final SlotPrize getPicker() {
        // A picker that was found is cached; a null from SlotPrize.pick is not, so the next call
        // tries again.
        if (picker != null) {
            return picker;
        }
        return picker = SlotPrize.pick(this);
    }

    public final ScratchAward copy() {
        try {
            return (ScratchAward) super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return null;
    }

    public final ScratchAward withTokenValue(int val) {
        final ScratchAward copy = copy();
        copy.content = String.valueOf(val);
        copy.type = TYPE_TOKEN;
        // The clone carries the old cached picker, so it is cleared here and getPicker asks
        // SlotPrize again using the new type and content.
        copy.picker = null;
        return copy;
    }
}
