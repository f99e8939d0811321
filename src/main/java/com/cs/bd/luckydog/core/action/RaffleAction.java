/*
 * Draws lotteries for one or more events in a single POST. The constructors turn LotteryEvent
 * objects or plain ids into a comma-separated lottery_ids query value, and the body is an empty
 * JSON object. Code 10003 passes checkCode, so such a response still reaches parseRaffle.
 * parseRaffle throws unless a result exists and, when skipCheck is false, that result reports a
 * win. The events or ids the request was built from are attached to the returned LotteryResult.
 */
package com.cs.bd.luckydog.core.action;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.cs.bd.luckydog.core.network.MediaTypes;
import com.cs.bd.luckydog.core.model.LotteryEvent;
import com.cs.bd.luckydog.core.model.LotteryResult;
import com.cs.bd.luckydog.core.util.LuckyDogLogger;
import flow.frame.util.ArrayUtils;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * Draws a lottery either for a set of LotteryEvent objects or for event ids.
 */
public class RaffleAction extends CurrencySymbolAction {
    private final int[] eventIds;
    private final LotteryEvent[] events;
    private final String idsParam;
    /**
     * When true, a non-winning result is returned instead of rejected; the LotteryEvent
     * constructor always sets it false.
     */
    private final boolean skipCheck;

    public RaffleAction(LotteryEvent... eventArray) {
        super("RaffleAction", LotteryResult.class, "/api/v1/lottery");
        // A null or empty array throws, which also protects the deleteCharAt below from a negative
        // index.
        if (ArrayUtils.isEmpty(eventArray)) {
            throw new IllegalStateException("Please provide one or more parameters for " + RaffleAction.class.getCanonicalName());
        }

        this.skipCheck = false;
        events = eventArray;
        eventIds = null;
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < eventArray.length; i++) {
            // Example: events with ids 3 and 7 build "3,7,", and the trailing comma is then
            // removed to give "3,7".
            builder.append(eventArray[i].id).append(",");
        }
        builder.deleteCharAt(builder.length() - 1); // remove extra ','
        idsParam = builder.toString();
    }

    public RaffleAction(int... eventIds) {
        // Delegates with skipCheck false, so a non-winning result throws.
        this(false, eventIds);
    }

    public RaffleAction(boolean skipCheck, int... eventIds) {
        super("RaffleAction", LotteryResult.class, "/api/v1/lottery");
        this.skipCheck = skipCheck;

        if (ArrayUtils.isEmpty(eventIds)) {
            throw new IllegalStateException("Please provide one or more parameters for " + RaffleAction.class.getCanonicalName());
        }

        events = null;
        this.eventIds = eventIds;
        StringBuilder builder = new StringBuilder();
        for (int eventId : eventIds) {
            // Same format as above; for example, ids 5 and 9 give "5,9".
            builder.append(eventId).append(",");
        }
        builder.deleteCharAt(builder.length() - 1); // remove extra ','
        idsParam = builder.toString();
    }

    @Override
    public final void addCommonParams(HttpUrl.Builder urlBuilder) {
        super.addCommonParams(urlBuilder);
        urlBuilder.addQueryParameter("lottery_ids", idsParam);
    }

    @Override
    public final void addCommonParams(Request.Builder requestBuilder) throws Exception {
        super.addCommonParams(requestBuilder);
        JSONObject param = new JSONObject();
        // The ids travel in the query, so the POST body is only "{}".
        RequestBody body = RequestBody.create(MediaTypes.JSON, param.toString());
        requestBuilder.method("POST", body);
    }

    /**
     * Code 10003 is accepted here; the result is checked in parseRaffle.
     */
    @Override
    protected final void checkCode(int code) throws Exception {
        final int codeLimit = 10003;
        if (code == codeLimit) {
            return; // don't throw exception. Leave the result to be tested at parseRaffle
        }
        super.checkCode(code);
    }

    @Override
    public final Object parseBody(String str) throws Exception {
        // parseRaffle's own super.parseBody call reaches the inherited parsing, not this override,
        // so there is no recursion.
        return parseRaffle(str);
    }

    protected final LotteryResult parseRaffle(String str) throws Exception {
        LotteryResult resp = (LotteryResult) super.parseBody(str);
        // && binds tighter than ||, so this reads resp == null || (!skipCheck &&
        // !resp.isWinning()).
        if (resp == null || !skipCheck && !resp.isWinning()) {
            if (resp == null) {
                LuckyDogLogger.info("RaffleAction", "resp == null");
            } else {
                LuckyDogLogger.info("RaffleAction", "resp = ".concat(String.valueOf(resp)));
                LuckyDogLogger.info("RaffleAction", "resp is not support");
            }
            throw new ActionException("Raffle action result is not supported");
        }

        // Each constructor leaves exactly one of events and eventIds null, so only one branch
        // applies.
        if (!ArrayUtils.isEmpty(events)) {
            List<LotteryEvent> copy = new ArrayList<>(events.length);
            Collections.addAll(copy, events);
            // The array is copied into a new list, so later changes to resp.events do not write
            // through to the caller's array.
            resp.events = copy;
        } else if (!ArrayUtils.isEmpty(eventIds)) {
            resp.eventIds = eventIds;
        }
        return resp;
    }
}
