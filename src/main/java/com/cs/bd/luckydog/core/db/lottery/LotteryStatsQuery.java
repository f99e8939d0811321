/*
 * Builds LotteryStats by scanning every LotteryRecord through SignVerifier. Only records whose
 * signature verifies feed the sums, and the number rejected becomes invalidCount. The inherited
 * timestamp fixes a one-day window. Records inside that window also feed the today maps. The
 * inherited signer is passed through for verification.
 */
package com.cs.bd.luckydog.core.db.lottery;

import android.content.Context;
import android.text.format.DateUtils;

import androidx.collection.SparseArrayCompat;

import com.cs.bd.luckydog.core.db.ConfigBundle;
import com.cs.bd.luckydog.core.db.LotteryRecord;
import com.cs.bd.luckydog.core.db.SignVerifier;

import core.xmate.db.DbException;
import core.xmate.db.DbManager;
import core.xmate.db.sqlite.CursorIterator;

import flow.frame.util.TimeUtils;
import flow.frame.util.callback.ConfigHolder;

import java.math.BigDecimal;

public final class LotteryStatsQuery extends StatsTask {

    public LotteryStatsQuery(Context context) {
        super(context);
    }

    @Override
    public final Object query(DbManager db) throws DbException {
        final LotteryStats lotteryStats = new LotteryStats();
        // 根据当前时间产生时间区间，用于筛选出“当天"的记录
        long dayStart = TimeUtils.getDayStart(timestamp);
        // The window is half-open, [dayStart, dayStart + one day). A record stamped exactly at
        // dayEnd counts toward the next day.
        long dayEnd = dayStart + DateUtils.DAY_IN_MILLIS;

        lotteryStats.timestamp = timestamp;
        // No close is needed here, because verifyAll closes the iterator in its finally block.
        CursorIterator it = db.selector(LotteryRecord.class).queryIterator();
        lotteryStats.invalidCount = SignVerifier.verifyAll(signer, it, new ConfigHolder<ConfigBundle>() {
            @Override
            public void onCall(ConfigBundle o) {
                LotteryRecord record = (LotteryRecord) o;

                // total:amount
                {
                    // Running sum per prize type. Example: verified records of type 1 with amounts
                    // 1.5 and 2 leave 3.5 under key 1.
                    SparseArrayCompat<BigDecimal> prizeInfos = lotteryStats.totalAmounts;
                    int key = record.prizeType;
                    BigDecimal amount = record.getAmount();

                    BigDecimal oldAmount = prizeInfos.get(key);
                    BigDecimal newAmount = (oldAmount == null ? new BigDecimal(0) : oldAmount).add(amount);
                    prizeInfos.put(key, newAmount);
                }

                // total:count
                ++lotteryStats.count;
                {
                    // totalCounts is keyed by card type, while totalAmounts is keyed by prize
                    // type. The plain count above rises once for every verified record.
                    SparseArrayCompat<Integer> cardNums = lotteryStats.totalCounts;
                    int key = record.cardType;
                    Integer count = cardNums.get(key);

                    Integer newCount = (count == null ? 0 : count) + 1;
                    cardNums.put(key, newCount);
                }

                // today:amount、count
                if (dayStart != -1 && dayEnd != -1
                        && record.timestamp >= dayStart && record.timestamp < dayEnd) {

                    // today:amount
                    {
                        // Same summing as the totals, limited to records inside today's window.
                        SparseArrayCompat<BigDecimal> prizeInfos = lotteryStats.todayAmounts;
                        int key = record.prizeType;
                        BigDecimal amount = record.getAmount();

                        BigDecimal oldAmount = prizeInfos.get(key);
                        BigDecimal newAmount = (oldAmount == null ? new BigDecimal(0) : oldAmount).add(amount);
                        prizeInfos.put(key, newAmount);
                    }

                    // today:count
                    {
                        // The outer key is card type and the inner key is prize type. Example: two
                        // of today's records with card 3 and prize 1 give todayCounts[3][1] = 2.
                        SparseArrayCompat<SparseArrayCompat<Integer>> prizeNums = lotteryStats.todayCounts;
                        int cardType = record.cardType;
                        int key = record.prizeType;

                        SparseArrayCompat<Integer> cardNums = prizeNums.get(cardType);
                        if (cardNums == null) {
                            cardNums = new SparseArrayCompat<>();
                            prizeNums.put(cardType, cardNums);
                        }

                        Integer count = cardNums.get(key);
                        Integer newCount = (count == null ? 0 : count) + 1;
                        cardNums.put(key, newCount);
                    }
                }
            }
        });
        // Records that fail verification affect only invalidCount and never any of the maps.
        return lotteryStats;
    }
}
