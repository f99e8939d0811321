/*
 * Requests the redeemable goods list and parses it into RedeemItem objects. It can keep only the
 * items with one particular redeemWay. A missing or empty list, or a filter that leaves nothing,
 * throws ActionException with code -10001.
 */
package com.cs.bd.luckydog.core.action;

import com.cs.bd.luckydog.core.model.RedeemItem;
import com.google.gson.reflect.TypeToken;
import flow.frame.util.JsonUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Get goods list for Redeem.
 */
public class GoodsAction extends CurrencySymbolAction {

    private static final Type GOODS_TYPE = new TypeToken<List<RedeemItem>>() {
    }.getType();
    private int redeemFilter;

    /**
     * @param redeemFilter 0 - keep all goods; 1 - keep goods with redeemWay 2; 2 - keep goods with redeemWay 1
     */
    public GoodsAction(int redeemFilter) {
        super("GoodsAction", GOODS_TYPE, "/api/v1/goods");
        this.redeemFilter = redeemFilter;
        // Sets the flag inherited from CurrencySymbolAction; EventsAction leaves it untouched.
        needsCurrencySymbol = true;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected final Object parseData(String content) throws Exception {
        // Parses with JsonUtils directly against the stored responseType rather than through the
        // superclass parseData.
        List<RedeemItem> goods = (List<RedeemItem>) JsonUtils.fromJson(content, responseType);

        if (goods == null || goods.size() <= 0) {
            throw new ActionException("Error code : -10001", -10001);
        }

        List<RedeemItem> result = new ArrayList<>();
        if (redeemFilter == 0) {
            // Use original goods list data
            result.addAll(goods);
        } else {
            // Filtering
            for (int i = 0; i < goods.size(); i++) {
                RedeemItem goodsItem = goods.get(i);
                // The mapping is crossed: filter 1 keeps redeemWay 2 and filter 2 keeps redeemWay
                // 1. Any other non-zero filter keeps nothing; for example, filter 3 ends in the
                // -10001 throw below.
                if (2 == goodsItem.redeemWay && redeemFilter == 1) {
                    result.add(goodsItem);
                } else if (1 == goodsItem.redeemWay && redeemFilter == 2) {
                    result.add(goodsItem);
                }
            }

            // Filtered goods is empty
            if (result.size() == 0) {
                throw new ActionException("Error code : -10001", -10001);
            }
        }
        return result;
    }

}
