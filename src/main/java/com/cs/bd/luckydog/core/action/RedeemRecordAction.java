/*
 * Requests the user's redeem records from the v2 redeem/user path, parsed as a generic list.
 */
package com.cs.bd.luckydog.core.action;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 兑换记录请求
 */
public final class RedeemRecordAction extends CurrencySymbolAction<List<Object>> {

    /**
     * TypeToken captures the generic List<Object> type, which a class literal cannot express.
     */
    private static final Type recordType = new TypeToken<List<Object>>() {
    }.getType();

    public RedeemRecordAction() {
        super("RedeemRecordAction", recordType, "/api/v2/redeem/user");
    }
}
