/*
 * Sends a claim for one lottery result to the v2 claim endpoint, naming the play by its play_id
 * query parameter and posting an empty JSON object as the body. The reply is parsed as
 * CashPointInfo. The applyTimestamp hook takes that result's current timestamp and saves one
 * event-count record per event attached to the claimed result. The sync guard and the
 * currency-symbol handling come from the parent classes.
 */
package com.cs.bd.luckydog.core.action;

import com.cs.bd.luckydog.core.helper.abtest.ConfigManager;
import com.cs.bd.luckydog.core.network.MediaTypes;
import com.cs.bd.luckydog.core.model.CashPointInfo;
import com.cs.bd.luckydog.core.model.LotteryResult;

import flow.frame.util.ArrayUtils;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * Claim accepts {@link LotteryResult}, also records the counts of its events
 *
 */
public class ClaimAction extends CurrencySymbolAction<CashPointInfo> {

    /**
     * The claimed result; it supplies play_id for the URL and the events whose counts are saved.
     */
    protected final LotteryResult claimData;

    @Override
    public final void addCommonParams(HttpUrl.Builder b) {
        super.addCommonParams(b);
        // play_id is appended after the inherited common parameters, so it follows them in the
        // query string.
        b.addQueryParameter("play_id", String.valueOf(claimData.play_id));
    }

    public ClaimAction(LotteryResult claimData) {
        super("ClaimActionV2", CashPointInfo.class, "/api/v2/claim");
        this.claimData = claimData;
    }

    @Override
    public final void addCommonParams(Request.Builder b) throws Exception {
        super.addCommonParams(b);
        // The body is an empty JSON object, "{}"; the request still goes out as POST with a JSON
        // media type.
        JSONObject object = new JSONObject();
        RequestBody reqBody = RequestBody.create(MediaTypes.JSON, object.toString());
        b.method("POST", reqBody);
    }

    @Override
    protected final void applyTimestamp(JSONObject json, CashPointInfo cashInfo) throws Exception {
        super.applyTimestamp(json, cashInfo);

        // 按当前服务器时间记录本次领取的事件
        long t = cashInfo.getCurrentTimestamp();
        // The events list wins: when it is non-null, eventIds is ignored even if the list is
        // empty, and eventIds is read only when events is null. Example: events null, eventIds {3,
        // 3} saves two records for id 3, both at time t.
        if (claimData.events != null) {
            int size = ArrayUtils.size(claimData.events);
            for (int i = 0; i < size; i++) {
                int evt = claimData.events.get(i).id;
                ConfigManager.getInstance(context).getEarnConfig().saveEventCountRecord(t, evt);
            }
        } else if (claimData.eventIds != null) {
            int size = claimData.eventIds.length;
            for (int i = 0; i < size; i++) {
                int evt = claimData.eventIds[i];
                ConfigManager.getInstance(context).getEarnConfig().saveEventCountRecord(t, evt);
            }
        }
    }
}
