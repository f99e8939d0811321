/*
 * Runs a RaffleAction, built with true and the given event ids, that can replace a failed raffle
 * with one locally built award. interceptResponse passes every response to settleLocally. On a 5xx
 * code it runs HealthAction, and when that reports failure it records one local settlement. It
 * then returns a single token award parsed by parseRaffle. Healthy servers, non-5xx codes and
 * health-check exceptions leave handling to RaffleAction.
 */
package com.cs.bd.luckydog.core.action;

import com.cs.bd.luckydog.core.LuckyDogSdk;
import com.cs.bd.luckydog.core.helper.abtest.ConfigManager;
import com.cs.bd.luckydog.core.model.ApiResponse;
import com.cs.bd.luckydog.core.model.LotteryResult;
import com.cs.bd.luckydog.core.model.ScratchAward;
import com.cs.bd.luckydog.core.util.LuckyDogLogger;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * {@link RaffleAction} that settles a single award of 1000 points locally
 * when the raffle request fails with a server error and the server reports itself unhealthy.
 */
public final class SafeRaffleAction extends RaffleAction {

    /**
     * Flag to force settle process.
     *
     * @see #settleLocally(Response)
     */
    private static final String sForceSettleExp = "false";

    public SafeRaffleAction(int... eventIds) {
        super(true, eventIds);
    }

    @Override
    public final Response executeRequest(Request request) throws Exception {
        // Mock a server error response
        if (sForceSettleExp.equals(Boolean.TRUE.toString())) {
            LuckyDogLogger.warn("SafeRaffleAction", "exec: 强制结算 500");
            // The built response has code 500, an empty message and the original request, so
            // settleLocally takes its 5xx branch.
            Response.Builder builder = new Response.Builder();
            builder.request(request);
            builder.protocol(Protocol.HTTP_2);
            builder.message("");
            builder.code(500);
            return builder.build();
        }
        return super.executeRequest(request);
    }

    @Override
    public final Object interceptResponse(Response response) {
        return settleLocally(response);
    }

    /**
     * Use this method to settle your rewards while server error rises!
     *
     * @see #sForceSettleExp
     */
    private LotteryResult settleLocally(Response response) {
        // Only codes 500 and above enter; for example, 503 is checked against health, while 404
        // goes straight to the parent.
        if (response.code() >= 500) {
            LuckyDogLogger.warn("SafeRaffleAction", "onRespReceived: 请求结算发生 500 异常");

            try {
                ApiResponse apiResponse = (ApiResponse) new HealthAction().execute();
                boolean health = apiResponse.isSuccess();
                // Unlike the claim variant, nothing here depends on an award count: an unhealthy
                // result always records exactly one local settlement.
                if (!health) {
                    LuckyDogLogger.warn("SafeRaffleAction", "onRespReceived: 服务器状态异常，判定为本地结算，结算数量 1");
                    ConfigManager.getInstance(LuckyDogSdk.getInstance().context)
                            .getEarnConfig()
                            .addLocalSettlementRecords(1);

                    // A single token award with content "1000" in a one-element list, so the
                    // result has the same shape as a server raffle result.
                    ScratchAward award = new ScratchAward();
                    award.type = ScratchAward.TYPE_TOKEN;
                    award.content = "1000";
                    List<ScratchAward> awards = new ArrayList<>();
                    awards.add(award);

                    LotteryResult result = new LotteryResult();
                    result.awards = awards;
                    result.setTimestamp(apiResponse.getTimestamp());
                    // data carries the result's toString as a string inside a success envelope
                    // with the health timestamp, and parseRaffle parses it like a server body.
                    String data = result.toString();

                    JSONObject jo = new JSONObject();
                    jo.put("code", ApiResponse.STATUS_SUCCESS);
                    jo.put("timestamp", apiResponse.getTimestamp());
                    jo.put("data", data);
                    String simulatedBody = jo.toString();

                    return parseRaffle(simulatedBody);
                } else {
                    LuckyDogLogger.warn("SafeRaffleAction", "onRespReceived: 服务器状态正常，无需本地结算");
                }
            } catch (Exception e) {
                e.printStackTrace();
                LuckyDogLogger.error("SafeRaffleAction", "onRespReceived: 获取服务器状态异常，无法处理本地结算逻辑：", e);
            }
        }
        // The parent's return value is cast, so anything other than a LotteryResult there raises
        // ClassCastException.
        return (LotteryResult) super.interceptResponse(response);
    }
}
