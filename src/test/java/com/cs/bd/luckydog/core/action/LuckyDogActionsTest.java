/*
 * Runs each server action of the lucky-dog SDK directly, as the service would, and checks both its
 * parsed result and how the server answers a repeat. setUp starts the stub server with
 * StubServer.start(), points LuckyDogSdk at the Robolectric application with test key pairs, and
 * drops the cached ConfigManager and device id, so every test begins with a fresh config store.
 * Several tests chain actions: a raffle's LotteryResult feeds SafeClaimAction. A second claim,
 * sync or consume, or an out-of-stock redeem, must fail with a specific ActionException code in
 * mErr.
 */
package com.cs.bd.luckydog.core.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cs.bd.luckydog.core.LuckyDogSdk;
import com.cs.bd.luckydog.core.SdkParams;
import com.cs.bd.luckydog.core.db.lottery.SlotPrize;
import com.cs.bd.luckydog.core.helper.abtest.ConfigManager;
import com.cs.bd.luckydog.core.helper.abtest.EarnConfig;
import com.cs.bd.luckydog.core.model.CashPointInfo;
import com.cs.bd.luckydog.core.model.ConsumeParams;
import com.cs.bd.luckydog.core.model.EventGroup;
import com.cs.bd.luckydog.core.model.LotteryResult;
import com.cs.bd.luckydog.core.model.ScratchAward;
import com.cs.bd.luckydog.core.model.RecoveryInfo;
import com.cs.bd.luckydog.core.model.RedeemItem;
import com.cs.bd.luckydog.core.model.UserInfo;
import com.cs.bd.luckydog.core.network.ApiAction;
import com.cs.bd.luckydog.core.network.model.RedeemParams;

import com.zaldetec.hexapuzzle.bountypuzzle.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import okhttp3.Request;
import stubserver.StubServer;

/**
 * The lucky-dog server jobs, each called as the service calls it, against the loopback stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LuckyDogActionsTest {

    /**
     * Points the SDK at this test's application (the actions read it when they are first loaded), with a new
     * config store and so a new device, which the server knows as a new user.
     */
    @Before
    public void setUp() throws Exception {
        StubServer.start();
        LuckyDogSdk sdk = LuckyDogSdk.getInstance();
        // The SDK reads its context and config from these public fields, so both are set before
        // any action is built.
        sdk.context = RuntimeEnvironment.getApplication();
        // The device Android would give: a named network.
        new Host();
        SdkParams params = new SdkParams();
        params.mApiKey = "test-key";
        params.mApiSecret = "test-secret";
        params.mApiKeyForUpload = "upload-key";
        params.mApiSecretForUpload = "upload-secret";
        sdk.config = params;
        // Clearing the singleton makes the next ConfigManager.getInstance build a new store, so
        // flags such as isOnceSynced and pending settlement records cannot carry over from an
        // earlier test.
        ReflectionHelpers.setStaticField(ConfigManager.class, "instance", null);
        // Calling tearDown here also clears the cached device id before this test's first action,
        // not only after the previous test.
        tearDown();
    }

    /** The next test computes its device anew. */
    @After
    public void tearDown() {
        // Cleared by reflection because ApiAction keeps the device id in a static field, which
        // would otherwise still hold the previous test's id.
        ReflectionHelpers.setStaticField(ApiAction.class, "cachedDeviceId", null);
    }

    /**
     * Adds cash and points into one BigDecimal only to tell whether either grew; cash "0.50" and
     * 300 points give 300.50.
     */
    private static BigDecimal balance(UserInfo user) {
        return new BigDecimal(user.cash).add(new BigDecimal(user.point));
    }

    @Test
    public void firstRunSyncRunsOnce() throws Exception {
        // The first recovery call leaves the control config marked as synced, which the next line
        // checks.
        new GoodsRecoveryAction().execute();
        assertTrue(ConfigManager.getInstance(RuntimeEnvironment.getApplication()).getCtrlConfig().isOnceSynced());
        try {
            // A direct second sync must now be refused; the test expects error code 10009 in mErr.
            new SynchronizeUserActionV2("0", 0).execute();
            fail("the server took a second sync");
        } catch (ActionException e) {
            assertEquals(10009, e.mErr);
        }
        // Once the sync has run, recovery reports a time still in the future.
        RecoveryInfo recovery = (RecoveryInfo) new GoodsRecoveryAction().execute();
        assertTrue(recovery.recovery_time > System.currentTimeMillis());
    }

    @Test
    public void eventListGroupsTheEvents() throws Exception {
        // The stub's event list is expected to split into one pickable event, one event each for
        // groups 5 and 7, and two for group 9.
        EventGroup group = (EventGroup) new EventsAction().execute();
        assertEquals(1, group.getPickableEvents().size());
        assertNotNull(group.getGroup5Event());
        assertNotNull(group.getGroup7Event());
        assertEquals(2, group.getGroup9Events().size());
        assertEquals("$", group.getGroup5Event().mCurrencySymbol);
    }

    @Test
    public void scratchCardPairRaffleAndClaimGrowTheBalance() throws Exception {
        BigDecimal before = balance(new UserInfoAction().execute());
        // The awards come back in the order the ids were passed: 601 first, 701 second.
        LotteryResult result = (LotteryResult) new RaffleAction(601, 701).execute();
        assertEquals(601, result.awards.get(0).lottery_id);
        assertEquals(701, result.awards.get(1).lottery_id);

        // The claim should raise the balance and record a play count for event 601 under the
        // claim's server timestamp.
        CashPointInfo claimed = new SafeClaimAction(result).execute();
        assertTrue(claimed.enabled);
        assertTrue(balance(new UserInfoAction().execute()).compareTo(before) > 0);
        EarnConfig earn = ConfigManager.getInstance(RuntimeEnvironment.getApplication()).getEarnConfig();
        assertNotNull(earn.getEventCountRecord(claimed.getCurrentTimestamp(), 601));
        // Claiming the same result again is expected to be refused with 10014.
        try {
            new SafeClaimAction(result).execute();
            fail("a play was claimed twice");
        } catch (ActionException e) {
            assertEquals(10014, e.mErr);
        }
    }

    @Test
    public void aRaffleOfEventsDrawsEachAndItsTokenCopiesLeaveItAsDrawn() throws Exception {
        EventGroup group = (EventGroup) new EventsAction().execute();
        // Draws the pickable event together with the group 7 event; the result must hold an award
        // for the group 7 id.
        LotteryResult result = (LotteryResult) new RaffleAction(group.getPickableEvents().get(0), group.getGroup7Event()).execute();
        assertNotNull(result.getAwardByLotteryId(group.getGroup7Event().id));

        String events = result.events.toString();
        // withTokenValueAll is expected to leave result.events unchanged, compared through
        // toString.
        result.withTokenValueAll(7777);
        assertEquals(events, result.events.toString());
        ScratchAward award = result.awards.get(0);
        SlotPrize drawn = award.getPicker();
        // withTokenValue returns an award whose picker is TOKEN_7_777, while the original award
        // keeps the picker it was drawn with.
        assertEquals(SlotPrize.TOKEN_7_777, award.withTokenValue(7777).getPicker());
        assertEquals(drawn, award.getPicker());
    }

    @Test
    public void healthCheckNamesTheTaskHostBehindAnIpDomain() throws Exception {
        // The URL names a raw IP, so addCommonParams has to supply a Host header; the expected
        // value is "task." followed by the package name.
        Request.Builder request = new Request.Builder().url("http://127.0.0.1:" + StubServer.PORT + "/");
        new HealthAction().addCommonParams(request);
        assertEquals("task." + RuntimeEnvironment.getApplication().getPackageName(), request.build().header("Host"));
    }

    @SuppressWarnings("unchecked")
    @Test
    public void goodsRedeemAndRedeemRecords() throws Exception {
        // Goods list 0 should hold three items, and list 1 a single item whose redeemWay is 2.
        assertEquals(3, ((List<RedeemItem>) new GoodsAction(0).execute()).size());
        List<RedeemItem> cashOut = (List<RedeemItem>) new GoodsAction(1).execute();
        assertEquals(1, cashOut.size());
        assertEquals(2, cashOut.get(0).redeemWay);

        RedeemParams outOfStock = new RedeemParams();
        outOfStock.goodsId = 3;
        try {
            // Goods id 3 is expected to be rejected with 10013; goods id 1 with a pay account then
            // redeems and leaves one redeem record.
            new RedeemActionV2(outOfStock).execute();
            fail("redeemed goods that are out of stock");
        } catch (ActionException e) {
            assertEquals(10013, e.mErr);
        }
        RedeemParams giftCard = new RedeemParams();
        giftCard.goodsId = 1;
        giftCard.payAccount = "someone@example.com";
        assertNotNull(new RedeemActionV2(giftCard).execute());
        assertEquals(1, new RedeemRecordAction().execute().size());
    }

    @Test
    public void feedbackUploadsItsImagesFirst() throws Exception {
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.png");
        // A small file is written so the feedback task has a real image path to upload.
        Files.write(image.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        FeedbackTask.FeedbackParams params = new FeedbackTask.FeedbackParams(
                Collections.singletonList(image), "The slot froze", "someone@example.com");
        // The task should record each image's uploaded address, keyed by absolute path, under the
        // stub server's game-feedback/feedback path.
        assertNotNull(new FeedbackTask().call(params));
        assertTrue(params.uploadedUrls.get(image.getAbsolutePath()).startsWith("http://127.0.0.1:18180/game-feedback/feedback/"));
    }

    @Test
    public void consumeUploadsPendingSettlementFirst() throws Exception {
        EarnConfig earn = ConfigManager.getInstance(RuntimeEnvironment.getApplication()).getEarnConfig();
        int before = new UserInfoAction().execute().point;
        // Queues one local settlement record so the consume call has something pending to upload
        // first.
        earn.addLocalSettlementRecords(1);

        ConsumeParams params = new ConsumeParams();
        params.orderId = 77;
        params.price = "100";
        // After the consume, the pending records are gone and points move by +1000 from the
        // settlement and -100 from the order price: 500 points become 1400.
        new ConsumeAction(params).execute();
        assertNull(earn.getLocalSettlementRecords());
        assertEquals(before + 1000 - 100, new UserInfoAction().execute().point);
        try {
            // Reusing order id 77 is expected to fail with 10017.
            new ConsumeAction(params).execute();
            fail("an order was consumed twice");
        } catch (ActionException e) {
            assertEquals(10017, e.mErr);
        }
    }
}
