/*
 * Writes two rows straight into the SDK's SQLite file, one whose signature matches its fields and
 * one signed for other values, then runs the lottery stats query through BalanceTasks. The totals
 * must include only the row whose signature checks out, so an amount changed after signing is left
 * out.
 */
package com.cs.bd.luckydog.core.db;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cs.bd.luckydog.core.LuckyDogSdk;
import com.cs.bd.luckydog.core.db.lottery.LotteryStats;
import com.cs.bd.luckydog.core.db.lottery.LotteryStatsQuery;
import com.cs.bd.luckydog.core.helper.abtest.ConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.math.BigDecimal;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SignVerifierTest {

    /**
     * The keys here must match the LotteryRecord column names, since the rows go in through raw
     * inserts.
     */
    private static ContentValues row(LotteryRecord record, String signature) {
        ContentValues values = new ContentValues();
        values.put("prizeType", record.prizeType);
        values.put("cardType", record.cardType);
        values.put("timestamp", record.timestamp);
        values.put("amount", record.amount);
        values.put("signature", signature);
        return values;
    }

    @Test
    public void onlySignedRecordsReachTheSyncTotals() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        LuckyDogSdk.getInstance().context = context;
        // Clearing the cached database makes getInstance open it for this test's context, and
        // db.get() opens it before the raw inserts.
        ReflectionHelpers.setStaticField(LuckyDb.class, "instance", null);
        LuckyDb db = LuckyDb.getInstance(context);
        db.get();
        ConfigBundle.ConfigBundleOptions signer = ConfigManager.getInstance(context).signer;

        LotteryRecord record = new LotteryRecord();
        record.prizeType = 2;
        record.cardType = 1;
        record.timestamp = System.currentTimeMillis();
        record.amount = "0.25";
        SQLiteDatabase sql = context.openOrCreateDatabase("lucky_dog_sdk-client_sdk.db", Context.MODE_PRIVATE, null);
        sql.insert("LotteryRecord", null, row(record, signer.sign(record.toString())));
        // The signature is computed over the 0.25 record and then reused for the changed amount of
        // 100, so that row's signature no longer matches its fields.
        String signature = signer.sign(record.toString());
        record.amount = "100";
        sql.insert("LotteryRecord", null, row(record, signature));
        sql.close();

        LotteryStats stats = BalanceTasks.<LotteryStats>create(db, new LotteryStatsQuery(context)).execute(null);
        // Key 2 sums to 0.25, not 100.25, and key 1 holds nothing.
        assertEquals(new BigDecimal("0.25"), stats.getAmount(2));
        assertEquals(new BigDecimal(0), stats.getAmount(1));
    }
}
