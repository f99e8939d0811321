/*
 * Checks the encrypted config store. Daily play counts per event build up and expire the next day.
 * A stored last-lottery time reads back through CtrlConfig but does not appear as plain digits in
 * the raw store. A ConfigManager rebuilt as on a new start still reads the same value.
 */
package com.cs.bd.luckydog.core.helper.abtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.cs.bd.luckydog.core.LuckyDogSdk;
import com.zaldetec.hexapuzzle.bountypuzzle.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ConfigStoreTest {

    @Test
    public void encryptedStoreKeepsTheDailyPlayCountAndItsKeyAcrossStarts() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        LuckyDogSdk.getInstance().context = context;
        Host.clearSingletons(ConfigManager.class);
        ConfigManager manager = ConfigManager.getInstance(context);
        EarnConfig earn = manager.getEarnConfig();
        long now = System.currentTimeMillis();
        earn.saveEventCountRecord(now, 4242);
        // Two saves on the same day give a count of 2, and the same query a day later finds no
        // record.
        earn.saveEventCountRecord(now, 4242);
        assertEquals(2, (int) earn.getEventCountRecord(now + 1, 4242).second);
        assertNull(earn.getEventCountRecord(now + 24L * 3600 * 1000, 4242));

        manager.getCtrlConfig().setLotteryLastTime(4242, 123456789L);
        assertEquals(123456789L, manager.getCtrlConfig().getLotteryLastTime(4242));
        // The raw value in the common store must not contain the stored digits.
        assertFalse(manager.getCtrlConfig().storage.getCommonStore().get("lottery_last_time_id_4242").contains("123456789"));

        // A new start of the SDK (LuckyDogSdk.setup reads the installation id) derives the same key again.
        manager.getCtrlConfig().getInstallationUuid();
        // Dropping the singleton forces the next getInstance to rebuild the store and its key.
        Host.clearSingletons(ConfigManager.class);
        assertEquals(123456789L, ConfigManager.getInstance(context).getCtrlConfig().getLotteryLastTime(4242));
    }
}
