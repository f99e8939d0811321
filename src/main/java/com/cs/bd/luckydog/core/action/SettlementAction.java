/*
 * Posts a batch of play ids to the offline settlement endpoint in one JSON body, and accepts the
 * reply only when its code equals the success status. addCommonParams builds the body after the
 * parent's common parameters. parseBody replaces the parent's parsing with a DataResponse status
 * check.
 */
package com.cs.bd.luckydog.core.action;

import com.cs.bd.luckydog.core.network.MediaTypes;
import com.cs.bd.luckydog.core.model.ApiResponse;
import com.cs.bd.luckydog.core.model.DataResponse;
import com.cs.bd.luckydog.core.util.LuckyDogLogger;
import flow.frame.util.ArrayUtils;
import flow.frame.util.JsonUtils;

import java.util.List;

import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 离线请求结算接口，一次性提交所有结算数据
 */
public final class SettlementAction extends LuckyDogAction {

    private final List<Long> playIds;

    public SettlementAction(List<Long> playIds) {
        super("SettlementAction", DataResponse.class,
                "/api/v1/activity/outline/settlement");
        this.playIds = playIds;
    }

    @Override
    public final void addCommonParams(Request.Builder builder) throws Exception {
        super.addCommonParams(builder);
        JSONObject jsonObject = new JSONObject();

        // Setup POST params
        JSONArray jsonArray = new JSONArray();
        // Null ids are skipped, so [3, null, 7] posts play_ids [3, 7]; an empty list still posts
        // an empty array.
        final int size = ArrayUtils.size(playIds);
        for (int i = 0; i < size; ++i) {
            Long id = playIds.get(i);
            if (id != null) {
                jsonArray.put(id.longValue());
            }
        }
        jsonObject.put("play_ids", jsonArray);
        LuckyDogLogger.debug("SettlementAction", "request body = " + jsonObject);

        RequestBody requestBody = RequestBody.create(MediaTypes.JSON, jsonObject.toString());
        // POST and the JSON body replace whatever method the parent's common parameters left on
        // the builder.
        builder.method("POST", requestBody);
    }

    @Override
    public final Object parseBody(String responseBody) throws Exception {
        // Determine status code
        DataResponse dataResponse = JsonUtils.fromJson(responseBody, DataResponse.class);
        // A body that parses to null or carries any other code throws, so a failed settlement
        // never comes back as a value.
        boolean success = dataResponse != null && dataResponse.code == ApiResponse.STATUS_SUCCESS;
        if (!success) {
            throw new ActionException("离线结算接口返回状态码异常");
        }
        return dataResponse;
    }
}
