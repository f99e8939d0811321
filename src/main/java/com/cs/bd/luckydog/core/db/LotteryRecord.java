/*
 * Holds one lottery win as a signable row: prize type, card type, time and amount text.
 */
package com.cs.bd.luckydog.core.db;

import java.math.BigDecimal;

/**
 * 一次抽奖所得的本地记录
 */
public class LotteryRecord extends ConfigBundle {

    /**
     * 1 - 积分（看广告），2 - 现金
     */
    public int prizeType;

    public int cardType;

    public long timestamp;

    /**
     * 数额的文本，如 "0.25"
     */
    public String amount;

    /**
     * Parses amount anew on each call; a null amount throws NullPointerException and malformed
     * text throws NumberFormatException.
     */
    public final BigDecimal getAmount() {
        return new BigDecimal(amount);
    }
}
