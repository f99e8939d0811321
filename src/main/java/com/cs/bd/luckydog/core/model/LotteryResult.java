/*
 * Gson-mapped result of one play: the awards won, the events involved and their ids. Two results
 * are equal when their play_id values match, whatever else differs. clone and withTokenValueAll
 * work on deepCopy, so edits to award types and contents in the copy leave the source unchanged.
 */
package com.cs.bd.luckydog.core.model;

import com.google.gson.annotations.SerializedName;

import flow.frame.util.ArrayUtils;
import flow.frame.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class LotteryResult extends CurrencyBean implements Cloneable {

    @Override
    public Object clone() throws CloneNotSupportedException {
        return deepCopy();
    }

    public static LotteryResult fromJson(String json) {
        return JsonUtils.fromJson(json, LotteryResult.class);
    }

    @SerializedName("play_id")
    public long play_id;

    /**
     * List of {@link ScratchAward}
     */
    @SerializedName(value = "awards")
    public List<ScratchAward> awards;

    /**
     * List of {@link LotteryEvent}
     */
    @SerializedName(value = "events")
    public List<LotteryEvent> events;

    @SerializedName(value = "eventIds")
    public int[] eventIds;


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LotteryResult result = (LotteryResult) o;
        // Only play_id is compared; hashCode below uses the same field, so equal results hash
        // alike.
        return play_id == result.play_id;
    }

    @Override
    public int hashCode() {
        // Folds the high 32 bits into the low 32: play_id = 2^32 + 5 gives (2^32 + 5) ^ 1 = 2^32 +
        // 4, which the int cast cuts to 4.
        return (int) (play_id ^ (play_id >>> 32));
    }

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

    public final ScratchAward getFirstAward() {
        return ArrayUtils.getFirst(awards);
    }

    public final LotteryEvent getFirstEvent() {
        return ArrayUtils.getFirst(events);
    }

    /**
     * A result wins only when its first award exists and is valid; awards after the first are not
     * checked.
     */
    public final boolean isWinning() {
        final ScratchAward award = getFirstAward();
        return award != null && award.isValid();
    }

    /**
     * Linear scan that returns the first award whose lottery_id matches, or null when none does.
     */
    public final ScratchAward getAwardByLotteryId(int lotteryId) {
        for (int i = 0, N = ArrayUtils.size(awards); i < N; ++i) {
            ScratchAward award = awards.get(i);
            if (lotteryId == award.lottery_id) {
                return award;
            }
        }
        return null;
    }

    /**
     * Awards are cloned one by one, events go through LotteryEvent.copy, which copies their Award
     * objects too, and eventIds is cloned.
     */
    private LotteryResult deepCopy() {
        LotteryResult ret = null;
        try {
            ret = (LotteryResult) super.clone();
            // Copying the list before the set calls keeps the source's awards list untouched while
            // the copy's elements are replaced.
            ret.awards = ret.awards != null ? new ArrayList<>(ret.awards) : null;
            for (int i = 0, N = ArrayUtils.size(ret.awards); i < N; ++i) {
                final ScratchAward value = ret.awards.get(i);
                ret.awards.set(i, value.copy());
            }

            ret.events = ret.events != null ? new ArrayList<>(ret.events) : null;
            for (int i = 0, N = ArrayUtils.size(ret.events); i < N; ++i) {
                final LotteryEvent event = ret.events.get(i);
                // LotteryEvent.copy also copies each event's awards, so withTokenValueAll can
                // rewrite them without reaching the source's events.
                ret.events.set(i, event.copy());
            }

            // Cloning an int array gives a new array with the same values, so edits to the copy's
            // ids stay local.
            ret.eventIds = ret.eventIds != null ? ret.eventIds.clone() : null;
        } catch (CloneNotSupportedException e) {
        }
        return ret;
    }

    /**
     * Example: val 30 turns every award in the result, and every award in each event, into type 5
     * with content "30".
     */
    public final LotteryResult withTokenValueAll(int val) {
        final LotteryResult copy = deepCopy();
        for (int i = 0, N = ArrayUtils.size(copy.awards); i < N; ++i) {
            final ScratchAward award = copy.awards.get(i);
            award.type = ScratchAward.TYPE_TOKEN;
            award.content = String.valueOf(val);
        }
        for (int i = 0, N = ArrayUtils.size(copy.events); i < N; ++i) {
            final List<Award> awards = copy.events.get(i).awards;
            for (int j = 0, n = ArrayUtils.size(awards); j < n; ++j) {
                final Award award = awards.get(j);
                award.type = Award.TYPE_TOKEN;
                award.content = String.valueOf(val);
            }
        }
        return copy;
    }

}
