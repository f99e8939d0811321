/*
 * Holds totals filled in by LotteryStatsQuery: record counts, amounts per prize type, counts per
 * card type, and today's counts nested by card type and then prize type.
 */
package com.cs.bd.luckydog.core.db.lottery;

import androidx.collection.SparseArrayCompat;

import java.math.BigDecimal;

public final class LotteryStats {

    int count;
    int invalidCount;
    long timestamp;

    final SparseArrayCompat<BigDecimal> totalAmounts = new SparseArrayCompat<>();
    final SparseArrayCompat<BigDecimal> todayAmounts = new SparseArrayCompat<>();
    final SparseArrayCompat<Integer> totalCounts = new SparseArrayCompat<>();
    final SparseArrayCompat<SparseArrayCompat<Integer>> todayCounts = new SparseArrayCompat<>();

    public final BigDecimal getAmount(int prizeType) {
        BigDecimal amount = totalAmounts.get(prizeType);
        if (amount != null)
            return amount;

        // A prize type with no records gives zero instead of null.
        return new BigDecimal(0);
    }
}
