/*
 * Runs a fresh UserInfoAction and then a GoodsAction built with the given redeem filter as one
 * chain, and combines their results into a Pair of user info and goods. Results are looked up by
 * request class, so each class is used once here.
 */
package com.cs.bd.luckydog.core.action;

import androidx.core.util.Pair;

import com.cs.bd.luckydog.core.network.ActionChain;
import com.cs.bd.luckydog.core.model.UserInfo;

/**
 * 获取用户库存数据，包含用户信息，以及货物列表，使用 {@link Pair} 封装
 *
 */
public final class UserStockAction extends ActionChain {

    public UserStockAction(int redeemFilter) {
        super("UserStockAction");
        addRequest(new UserInfoAction());
        addRequest(new GoodsAction(redeemFilter));
    }


    @Override
    public final Object combine(ChainResults results) throws Exception {
        UserInfo userInfo = results.get(UserInfoAction.class);
        Object goods = results.get(GoodsAction.class);
        return Pair.create(userInfo, goods);
    }
}
