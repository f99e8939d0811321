/*
 * Posts the given cash string and point count to the v2 user sync path, with coin always 0.
 * SyncGuardAction parses the reply as Reward.
 */
package com.cs.bd.luckydog.core.action;

import com.cs.bd.luckydog.core.network.MediaTypes;
import com.cs.bd.luckydog.core.model.Reward;

import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

public final class SynchronizeUserActionV2 extends SyncGuardAction<Reward> {
    private final String cash;
    private final int point;

    public SynchronizeUserActionV2(String cash, int point) {
        super("SynchronizeUserActionV2", Reward.class,
                "/api/v2/user/sync");
        this.cash = cash;
        this.point = point;
    }

    @Override
    public final void addCommonParams(Request.Builder builder) throws Exception {
        // The parent's common parameters go first; this then sets POST with the JSON body,
        // replacing any method set before.
        super.addCommonParams(builder);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("cash", cash);
        jsonObject.put("point", point);
        jsonObject.put("coin", 0);
        RequestBody requestBody = RequestBody.create(MediaTypes.JSON,
                jsonObject.toString());
        builder.method("POST", requestBody);
    }
}
