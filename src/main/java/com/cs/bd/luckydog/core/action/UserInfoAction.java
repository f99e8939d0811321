/*
 * Fetches basic user info from the v2 user endpoint; the shared static instance is what
 * CurrencySymbolAction calls to get the server currency.
 */
package com.cs.bd.luckydog.core.action;

import com.cs.bd.luckydog.core.model.UserInfo;

/**
 * 获取用户的基础信息
 *
 */
public class UserInfoAction extends SyncGuardAction<UserInfo> {

    public static volatile UserInfoAction instance = new UserInfoAction();

    public UserInfoAction() {
        super("UserInfoActionV2", UserInfo.class, "/api/v2/user");
    }
}
