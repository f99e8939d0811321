/*
 * Gson-mapped lottery event with a group, a sequence and a list of awards. Its checks decide which
 * EventGroup view the event joins: every view needs valid awards, and game events also need a
 * ScratchCard picked by sequence. Symbol and timestamp changes reach every award. copy gives a new
 * award list of copied awards, so a copy can be edited without touching its source.
 */
package com.cs.bd.luckydog.core.model;

import com.cs.bd.luckydog.core.db.lottery.ScratchCard;
import com.google.gson.annotations.SerializedName;

import flow.frame.util.ArrayUtils;
import flow.frame.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class LotteryEvent extends CurrencyBean implements Cloneable {

    /**
     * Delegates to copy, so the award list and the Award objects in it are new.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    public static LotteryEvent fromJson(String json) {
        return JsonUtils.fromJson(json, LotteryEvent.class);
    }

    @SerializedName("group")
    public int group;

    @SerializedName("id")
    public int id;

    @SerializedName("sequence")
    public int sequence;

    @SerializedName("name")
    private String name;

    public
    @SerializedName("max_lottery_count_per_day")
    int countLimitation;

    private
    @SerializedName("cover")
    String cover;

    /**
     * List of {@link Award}
     */
    @SerializedName(value = "awards")
    List<Award> awards;


    @Override
    public final void setCurrencySymbol(String currencySymbol) {
        super.setCurrencySymbol(currencySymbol);
        setCurrencySymbolDeep(awards, currencySymbol);
    }

    @Override
    public final void setTimestamp(long timestamp) {
        super.setTimestamp(timestamp);
        setTimestampDeep(awards, timestamp);
    }

    private boolean hasAwards() {
        return !ArrayUtils.isEmpty(awards);
    }

    public final Award getFirstAward() {
        return ArrayUtils.getFirst(awards);
    }

    /**
     * Each award must pass BaseAward.isValid and the list must not be empty; with no awards the
     * loop runs zero times and hasAwards returns false.
     */
    public final boolean isAllAwardsValid() {
        for (int i = 0, N = ArrayUtils.size(awards); i < N; ++i) {
            if (!awards.get(i).isValid()) {
                return false;
            }
        }
        return hasAwards();
    }

    /**
     * getPicker is called last, so ScratchCard.pick runs only after the group and award checks
     * pass.
     */
    public final boolean isPickable() {
        return group == EventGroup.GROUP_GAME && isAllAwardsValid() && getPicker() != null;
    }

    public final boolean isGroup7() {
        return group == EventGroup.GROUP_WATCH_AD && isAllAwardsValid();
    }

    public final boolean isGroup5() {
        return group == EventGroup.GROUP_AUTO && isAllAwardsValid();
    }

    private ScratchCard picker;

    public final ScratchCard getPicker() {
        // The picker is cached once found. Other groups always get null, and a game event whose
        // pick returned null asks ScratchCard again on the next call.
        if (picker == null) {
            if (group == EventGroup.GROUP_GAME) {
                picker = ScratchCard.pick(sequence);
            }
        }
        return picker;
    }

    /**
     * The award list is copied into a new ArrayList, and each of its elements is copied too.
     */
    public final LotteryEvent copy() {
        LotteryEvent ret = null;
        try {
            ret = (LotteryEvent) super.clone();
            // The new ArrayList stops the clone from sharing the source's list, so the set calls
            // below replace elements only in the copy.
            ret.awards = ret.awards != null ? new ArrayList<>(ret.awards) : null;
            for (int i = 0, N = ArrayUtils.size(ret.awards); i < N; ++i) {
                Award value = ret.awards.get(i);
                ret.awards.set(i, value.copy());
            }
        } catch (CloneNotSupportedException e) {
        }
        return ret;
    }


}
