/*
 * Lets a failed claim fall back to local settlement. executeRequest sends the request, or builds a
 * 500 response when the force flag equals "true". interceptResponse passes every response to
 * settleLocally. On a 5xx code it runs HealthAction, and if that reports failure it records the
 * claimed award count in the earn config. It then returns a locally built success result worth
 * 1000 points. Every other path ends in ClaimAction's own response handling.
 */
package com.cs.bd.luckydog.core.action;

import com.cs.bd.luckydog.core.LuckyDogSdk;
import com.cs.bd.luckydog.core.helper.abtest.ConfigManager;
import com.cs.bd.luckydog.core.model.ApiResponse;
import com.cs.bd.luckydog.core.model.CashPointInfo;
import com.cs.bd.luckydog.core.model.LotteryResult;
import com.cs.bd.luckydog.core.util.LuckyDogLogger;
import flow.frame.util.ArrayUtils;

import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * {@link ClaimAction} that settles the claimed awards locally
 * when the claim request fails with a server error and the server reports itself unhealthy.
 */
public final class SafeClaimAction extends ClaimAction {

    /**
     * Flag to force settle process.
     *
     * @see #settleLocally(Response)
     */
    private static final String sForceSettleExp = "false";

    public SafeClaimAction(LotteryResult lotteryResult) {
        super(lotteryResult);
    }

    @Override
    public final Response executeRequest(Request request) throws Exception {
        // Mock a server error response
        if (sForceSettleExp.equals(Boolean.TRUE.toString())) {
            LuckyDogLogger.warn("SafeClaimAction", "exec: 强制结算 500");
            // The built response carries code 500, an empty message and the original request,
            // which is enough for settleLocally to take its 5xx branch.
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
    public final CashPointInfo interceptResponse(Response response) {
        return settleLocally(response);
    }

    /**
     * Use this method to settle your rewards while server error rises!
     *
     * @see #sForceSettleExp
     */
    private CashPointInfo settleLocally(Response response) {
        // Any code from 500 up enters, for example 502 or 503; 2xx and 4xx codes go straight to
        // the parent.
        if (response.code() >= 500) {
            LuckyDogLogger.warn("SafeClaimAction", "onRespReceived: 请求结算发生 500 异常");

            try {
                // HealthAction runs synchronously inside response handling. If it or the cast
                // throws, the catch logs the error and the parent handles the original response.
                ApiResponse apiResponse = (ApiResponse) new HealthAction().execute();
                boolean health = apiResponse.isSuccess();
                if (!health) {
                    // The count comes from the inherited claimData. With zero awards nothing is
                    // recorded and the error response falls through to the parent.
                    int amount = ArrayUtils.size(claimData.awards);
                    LuckyDogLogger.warn("SafeClaimAction", "onRespReceived: 服务器状态异常，判定为本地结算，结算数量 = ", amount);
                    if (amount > 0) {
                        ConfigManager.getInstance(LuckyDogSdk.getInstance().context)
                                .getEarnConfig()
                                .addLocalSettlementRecords(amount);

                        // The point value is fixed at 1000 whatever the award count; for example,
                        // claiming 3 awards records 3 local settlements but still returns 1000
                        // points.
                        CashPointInfo cashPointInfo = new CashPointInfo();
                        cashPointInfo.enabled = true;
                        cashPointInfo.point = 1000;
                        cashPointInfo.setTimestamp(apiResponse.getTimestamp());

                        // The result is wrapped in an envelope with the success code and the
                        // health timestamp, and data holds cashPointInfo.toString() as a string.
                        // parseBody then reads it as it would a server body.
                        String data = cashPointInfo.toString();

                        JSONObject jo = new JSONObject();
                        jo.put("code", ApiResponse.STATUS_SUCCESS);
                        jo.put("timestamp", apiResponse.getTimestamp());
                        jo.put("data", data);
                        String simulatedBody = jo.toString();

                        return parseBody(simulatedBody);
                    }
                } else {
                    LuckyDogLogger.warn("SafeClaimAction", "onRespReceived: 服务器状态正常，无需本地结算");
                }
            } catch (Exception e) {
                e.printStackTrace();
                LuckyDogLogger.error("SafeClaimAction", "onRespReceived: 获取服务器状态异常，无法处理本地结算逻辑：", e);
            }
        }
        // Reached for non-5xx codes, a healthy server, zero awards or a caught exception, so the
        // real response is handled as usual.
        return super.interceptResponse(response);
    }
}
