/*
 * Keeps per-day earning records in the "earn" module storage, encoded as strings. Lottery refresh
 * counts are saved as a string set of "id:count" entries plus one "timestamp:ms" entry. Per-event
 * daily counters are saved as "day:count" strings, and settlement timestamps as one ";"-separated
 * string. Each getter parses these strings and drops malformed or stale entries. The three
 * settlement methods synchronize on the instance, so a read-append-write cycle in
 * addLocalSettlementRecords is not interleaved with another call on the same object.
 */
package com.cs.bd.luckydog.core.helper.abtest;

import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseIntArray;

import com.cs.bd.luckydog.core.util.LuckyDogLogger;

import flow.frame.util.ArrayUtils;
import flow.frame.util.TimeUtils;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * 获取奖励的控制参数
 */
public class EarnConfig extends AbModule {

    public EarnConfig() {
        super("earn");
    }

    public final void saveLotteryRefreshRecords(long timeLine, SparseIntArray lotteryRefreshCounts) {
        Set<String> records = new HashSet<>();
        // The timestamp entry lives in the same set as the counts; getLotteryRefreshRecords needs
        // it to decide whether the counts belong to today.
        records.add("timestamp:" + timeLine);
        int size = lotteryRefreshCounts.size();
        for (int i = 0; i < size; i++) {
            int key = lotteryRefreshCounts.keyAt(i);
            int value = lotteryRefreshCounts.valueAt(i);
            records.add("" + key + ":" + value);
        }
        storage.putStringSet("lottery_refresh_records", records);
    }

    public final SparseIntArray getLotteryRefreshRecords(long now) {
        Set<String> records = storage.getStringSet("lottery_refresh_records");

        long today = TimeUtils.toDay(now);
        Long record = null;
        SparseIntArray countArray = new SparseIntArray(ArrayUtils.size(records));
        if (!ArrayUtils.isEmpty(records)) {
            for (String item : records) {
                String[] pd = item.split(":");
                // An entry is used only if splitting on ":" gives exactly two parts.
                if (ArrayUtils.length(pd) != 2) continue;
                String p = pd[0];
                String d = pd[1];
                if ("timestamp".equals(p)) {
                    record = ArrayUtils.toLong(d);
                    // A timestamp from another day discards the record and stops the scan early.
                    if (record != null && TimeUtils.toDay(record) != today) {
                        LuckyDogLogger.debug("EarnConfig", "getLotteryRefreshRecords: 读取刮卡刷新记录时发现跨天，请空记录数据");
                        // 跨天时记录作废，下方统一清空
                        record = null;
                        break;
                    }
                    continue;
                }
                int id = ArrayUtils.toInt(p);
                int count = ArrayUtils.toInt(d);
                // Entries with a negative id or a count of 0 or less are skipped.
                if (id < 0 || count <= 0) {
                    continue;
                }
                countArray.put(id, count);
            }
        }
        // record is null when the timestamp was stale or never found. Because the clear happens
        // after the loop, counts read before the timestamp entry (set order is arbitrary) are also
        // dropped.
        if (record == null) {
            countArray.clear();
        }
        return countArray;
    }

    public final Pair<Long, Integer> getEventCountRecord(long timeLine, int eventId) {
        String key = "event_count_record_" + eventId;
        String value = storage.getCommonStore().get(key);
        if (!TextUtils.isEmpty(value)) {
            String[] vd = value.split(":");
            if (ArrayUtils.length(vd) == 2) {
                long timestamp = ArrayUtils.parseLong(vd[0], -1L);
                int count = ArrayUtils.parseInt(vd[1], -1);
                // Unparsable parts become -1 and fail the positive checks, so malformed values
                // return null just like a missing key.
                if (timestamp > 0 && count > 0 && !TimeUtils.compareDays(timestamp, timeLine)) {
                    return new Pair<>(timestamp, count);
                }
            }
        }
        return null;
    }

    public final void saveEventCountRecord(long timeLine, int eventId) {
        String key = "event_count_record_" + eventId;
        Pair<Long, Integer> record = getEventCountRecord(timeLine, eventId);
        int count = 1;
        if (record != null) {
            count = record.second;
            count += 1;
        }
        // The stored first part is TimeUtils.toDay(timeLine), not the raw time. A prior record
        // with count 2 becomes "day:3"; no prior record starts at "day:1".
        String value = TimeUtils.toDay(timeLine) + ":" + count;
        storage.getCommonStore().put(key, value);
    }

    public final synchronized List<Long> getLocalSettlementRecords() {
        String tmp = storage.getCommonStore().get("local_settlement_records");
        List<Long> records = null;

        // A missing or empty value returns null rather than an empty list; negative or unparsable
        // entries are skipped.
        if (!TextUtils.isEmpty(tmp)) {
            String[] split = tmp.split(";");
            records = new LinkedList<>();
            for (int i = 0, N = ArrayUtils.length(split); i < N; i++) {
                long t = ArrayUtils.parseLong(split[i], -1L);
                if (t >= 0) {
                    records.add(t);
                }
            }
        }

        return records;
    }

    public final synchronized void addLocalSettlementRecords(int count) {
        // Each new entry gets timestamp + k: count 3 at 500 adds 500, 501 and 502.
        long timestamp = System.currentTimeMillis();
        List<Long> records = getLocalSettlementRecords();
        // A null list from the getter is replaced here, so the new entries are still saved.
        if (records == null) records = new LinkedList<>();
        for (int k = 0; k < count; k++) {
            records.add(k + timestamp);
        }
        saveLocalSettlementRecords(records);
    }

    public final synchronized void saveLocalSettlementRecords(List<Long> records) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0, N = ArrayUtils.size(records); i < N; i++) {
            // Every entry gets a trailing ";", so [5, 6] saves "5;6;"; split drops the empty last
            // token on read. An empty list saves "", which reads back as null.
            builder.append(records.get(i)).append(";");
        }
        storage.getCommonStore().put("local_settlement_records", builder.toString());
    }
}
