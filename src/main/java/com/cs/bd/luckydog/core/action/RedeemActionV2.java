/*
 * Sends a redeem request as a JSON POST to the v2 redeem path and parses the reply as
 * CashPointSummary. The constructor copies the RedeemParams values, and addCommonParams serialises
 * them after the parent's common parameters. checkCode maps code 10013 to its own ActionException
 * before deferring to the parent's checks.
 */
package com.cs.bd.luckydog.core.action;

import com.cs.bd.luckydog.core.network.MediaTypes;
import com.cs.bd.luckydog.core.model.CashPointSummary;
import com.cs.bd.luckydog.core.network.model.RedeemParams;
import com.cs.bd.luckydog.core.util.LuckyDogLogger;

import java.util.List;

import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RedeemActionV2 extends CurrencySymbolAction<CashPointSummary> {
    private final int goodsId;
    private final String remark;


    private final int costType;

    private String nickName;
    private String email;
    private int gender;
    private String country;

    private final String payAccount;
    private final int payAccountType;

    private final List<String> redeemImages;

    public RedeemActionV2(RedeemParams params) {
        super("RedeemActionV2", CashPointSummary.class,
                "/api/v2/redeem");

        goodsId = params.goodsId;
        remark = params.remark;
        costType = params.costType;
        nickName = params.nickName;
        email = params.email;
        gender = params.gender;
        country = params.country;
        payAccount = params.payAccount;
        payAccountType = params.payAccountType;
        redeemImages = params.redeemImages;
    }

    @Override
    public final void addCommonParams(Request.Builder builder) throws Exception {
        // The parent's common parameters go on first, then builder.method sets POST with the JSON
        // body, replacing any method set earlier on the builder.
        super.addCommonParams(builder);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("goods_id", goodsId);
        jsonObject.put("remark", remark);
        jsonObject.put("cost_type", costType);

        jsonObject.put("nick_name", nickName);
        jsonObject.put("email", email);
        jsonObject.put("gender", gender);
        jsonObject.put("country", country);

        jsonObject.put("pay_account", payAccount);
        jsonObject.put("pay_account_type", payAccountType);

        // With org.json, putting a null value removes the key. So a null image list, like a null
        // remark, nickName, email, country or payAccount, leaves that key out of the body rather
        // than sending null.
        JSONArray images = redeemImages == null ? null : new JSONArray(redeemImages);
        jsonObject.put("redeem_image", images);

        LuckyDogLogger.debug("RedeemActionV2", "request body = " + jsonObject);

        RequestBody requestBody = RequestBody.create(MediaTypes.JSON,
                jsonObject.toString());
        builder.method("POST", requestBody);
    }

    @Override
    protected final void checkCode(int code) throws Exception {
        // 10013 is checked before the parent so it gets this message, and the code is kept on the
        // exception; every other code goes to the parent's check.
        if (code == 10013) {
            throw new ActionException("Out of stock back here tomorrow!", code);
        }
        super.checkCode(code);
    }
}
