/*
 * Plain, mutable holder of a consume request, with the same fields and types as
 * ConsumeParamsParcel.
 */
package com.cs.bd.luckydog.core.model;

/**
 * 消费请求参数
 */
public class ConsumeParams {

    public long orderId;
    public String price;
    public int priceType;
    public String goodsId;
    public int goodsType;
    public String goodsName;
    public String description;
    public String extra;
}
