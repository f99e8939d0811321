/*
 * Plain, mutable holder of a redeem request, with the same fields and types as RedeemParamsParcel;
 * redeemImages is a list of strings.
 */
package com.cs.bd.luckydog.core.network.model;

import java.util.List;

/**
 * 兑换请求参数
 */
public class RedeemParams {

    public int goodsId;
    public String remark;
    public int costType;
    public String nickName;
    public String email;
    public int gender;
    public String country;
    public String payAccount;
    public int payAccountType;
    public List<String> redeemImages;
}
