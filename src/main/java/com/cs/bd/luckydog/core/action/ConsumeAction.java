/*
 * Posts a consumption order to the v1 consume endpoint and parses the reply as OrderInfo. The
 * constructor copies every field of ConsumeParams and turns on forceSettle, so a failed upload of
 * stored settlement records stops the purchase. The body is a JSON object of the order fields.
 * checkCode turns the two consumption-specific server codes into ActionExceptions for the caller
 * and leaves all other codes to the inherited handling.
 */
package com.cs.bd.luckydog.core.action;

import com.cs.bd.luckydog.core.network.MediaTypes;
import com.cs.bd.luckydog.core.model.ConsumeParams;
import com.cs.bd.luckydog.core.model.OrderInfo;
import com.cs.bd.luckydog.core.util.LuckyDogLogger;

import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * 消费接口。
 *
 */
public final class ConsumeAction extends CurrencySymbolAction<OrderInfo> {

    /**
     * Values are taken once, when the action is built; later changes to the ConsumeParams object
     * are not seen.
     */
    private long orderId;
    private String price;
    private int priceType;
    private String goodsId;
    private int goodsType;
    private String goodsName;
    private String description;
    private String extra;

    public ConsumeAction(ConsumeParams param) {
        super(" ConsumeAction", OrderInfo.class, "/api/v1/consume");
        this.orderId = param.orderId;
        this.price = param.price;
        this.priceType = param.priceType;
        this.goodsId = param.goodsId;
        this.goodsType = param.goodsType;
        this.goodsName = param.goodsName;
        this.description = param.description;
        this.extra = param.extra;
        // Makes a failed settlement upload in beforeExecute throw ActionException, so this consume
        // is stopped before its request is built.
        forceSettle = true;
    }

    @Override
    public final void addCommonParams(Request.Builder b) throws Exception {
        super.addCommonParams(b);
        JSONObject object = new JSONObject();
        // With org.json, putting a null value removes the key, so a null price, goods_id,
        // goods_name, description or extra is left out of the body.
        object.put("order_id", orderId);
        object.put("price", price);
        object.put("price_type", priceType);
        object.put("goods_id", goodsId);
        object.put("goods_type", goodsType);
        object.put("goods_name", goodsName);
        object.put("description", description);
        object.put("extra", extra);
        LuckyDogLogger.debug(" ConsumeAction", "request body = " + object);
        RequestBody reqBody = RequestBody.create(MediaTypes.JSON, object.toString());
        b.method("POST", reqBody);
    }

    @Override
    protected final void checkCode(int code) throws Exception {
        // 自定义错误码，消费相关，直接抛给调用方
        if (code == 10016) {
            // 余额不足
            throw new ActionException("Insufficient balance, consumption failed.", code);
        } else if (code == 10017) {
            // 重复消费
            throw new ActionException("Consumed, consumption failed.", code);
        } else {
            // Every other code goes through the inherited check, which sees only codes not handled
            // above.
            super.checkCode(code);
        }
    }
}
