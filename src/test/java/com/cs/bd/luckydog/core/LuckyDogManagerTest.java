/*
 * Robolectric tests of the manager and its service. Each test creates a LuckyDogTestHost and calls
 * start to get a manager. The tests check values read over the service binder and slot
 * availability from the AB settings, the ad pool and the daily count. They also check how the
 * service handles start commands and calls that arrive through parcels as from another process.
 */
package com.cs.bd.luckydog.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.cs.bd.luckydog.core.ad.AdPool;
import com.cs.bd.luckydog.core.ad.AdPoolSource;
import com.cs.bd.luckydog.core.helper.abtest.ConfigManager;
import com.cs.bd.luckydog.core.helper.abtest.EarnConfig;
import com.cs.bd.luckydog.core.helper.customevent.CustomEventResult;
import com.cs.bd.luckydog.core.model.UserInfo;
import com.cs.bd.luckydog.core.service.ILuckyDogService;
import com.cs.bd.luckydog.core.service.LuckyDogService;
import com.cs.bd.luckydog.core.service.RedeemParamsParcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LuckyDogManagerTest {

    @Test
    public void setupStartsTheServiceWhichGetsReady() throws Exception {
        assertTrue(new LuckyDogTestHost().start().isReady());
    }

    @Test
    public void creditsCurrencyAndCustomEventsComeOverTheBinder() throws Exception {
        LuckyDogManager manager = new LuckyDogTestHost().start();
        // Expects 2000 points and a dollar rate of exactly 1.0, compared with delta 0.
        assertEquals(2000, manager.getCreditsSync().getTotalPoint());
        assertEquals(1.0, manager.getCurrencySync().getDollarCurrencyRate(), 0);
        CustomEventResult result = manager.launchEvent(1);
        // The result message serves as the failure text, so a refused claim shows its reason;
        // event 1's first award content is 200.
        assertTrue(result.getMsg(), result.isClaimSuccessful());
        assertEquals("200", result.getResp().getFirstAward().getContent());
    }

    @Test
    public void slotIsAvailableWhereTheAbAllowsItWithAnAdWhereItAsksOneUntilTheDailyLimit() throws Exception {
        LuckyDogTestHost test = new LuckyDogTestHost();
        LuckyDogManager manager = test.start();
        SlotPossibility possibility = manager.getSlotPossibilitySync(1);
        // Slot 1 is available and slot 99 is not, as the AB settings allow.
        assertTrue(possibility.isSlotAvailable());
        assertFalse(manager.getSlotPossibilitySync(99).isSlotAvailable());

        EarnConfig earnConfig = ConfigManager.getInstance(test.app).getEarnConfig();
        // Plays up to the first event's count limit and records each play with the bean's
        // timestamp and the first award's lottery id.
        for (int played = 0; played < possibility.mBean.getFirstEvent().countLimitation; played++) {
            // The ad check runs once, on the play whose index equals adOpportunity; if
            // adOpportunity reaches the limit, the check is skipped.
            if (played == ConfigManager.getInstance(test.app).getAbManager().getProperties().adOpportunity) {
                // Past the free plays, scene 3 (its award after an ad) needs a cached ad.
                assertTrue(manager.getSlotPossibilitySync(3).isSlotAvailable());
                // Resetting every ad pool source leaves no cached ad, so scene 3 becomes
                // unavailable.
                for (AdPoolSource source : AdPool.getInstance().mAdPools) {
                    source.reset();
                }
                assertFalse(manager.getSlotPossibilitySync(3).isSlotAvailable());
            }
            earnConfig.saveEventCountRecord(possibility.mBean.getCurrentTimestamp(), possibility.mBean.getFirstAward().lottery_id);
        }
        // After the last recorded play the limit is reached, and slot 1 is no longer available.
        assertFalse(manager.getSlotPossibilitySync(1).isSlotAvailable());
    }

    @Test
    public void theServiceTakesTheInfoFlowFlagAndSkipsASlotNoLongerAvailable() throws Exception {
        LuckyDogTestHost test = new LuckyDogTestHost();
        LuckyDogManager manager = test.start();
        // A separate service instance is created directly and receives intents through
        // onStartCommand with start ids 1 and 2.
        LuckyDogService service = Robolectric.buildService(LuckyDogService.class).create().get();
        LuckyDogService.IntentBuilder flag = new LuckyDogService.IntentBuilder(test.app, 5);
        flag.fromInfoFlow = true;
        service.onStartCommand(flag.buildIntent(), 0, 1);
        // The info-flow flag on the intent ends up on the SDK singleton.
        assertTrue(LuckyDogSdk.getInstance().fromInfoFlow);

        LuckyDogService.IntentBuilder slot = new LuckyDogService.IntentBuilder(test.app, 1);
        // The possibility for slot 99 is unavailable, so the service must open no page;
        // settle(300) gives it time before the recorded pages are checked.
        slot.slotPossibility = manager.getSlotPossibilitySync(99);
        service.onStartCommand(slot.buildIntent(), 0, 2);
        test.host.settle(300);
        assertTrue(test.pages.isEmpty());
    }

    @Test
    public void anotherProcessCallsTheServiceThroughParcels() throws Exception {
        new LuckyDogTestHost().start();
        // The real stub that the service returns from onBind.
        final IBinder stub = Robolectric.buildService(LuckyDogService.class).create().get().onBind(null);
        // The binder as another process holds it: no local interface, every call a transaction.
        ILuckyDogService service = ILuckyDogService.ServiceStub.asInterface(new Binder() {
            @Override
            public IInterface queryLocalInterface(String descriptor) {
                return null;
            }

            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                // Forwards each call as a raw transaction to the real stub, so arguments and
                // results are written to and read from parcels on both sides.
                return stub.transact(code, data, reply, flags);
            }
        });
        assertTrue(service.isReady());
        // Credits come back as JSON text and parse to 2000 points.
        assertEquals(2000, UserInfo.fromJson(service.getCredits()).point);
        RedeemParamsParcel redeem = new RedeemParamsParcel();
        redeem.goodsId = 1;
        redeem.costType = 1;
        // A redeem of goods 1 with cost type 1 returns JSON text that shows 500 points.
        assertTrue(service.redeem(redeem).contains("\"point\":500"));
    }
}
