/*
 * Calls UnityEventHandler's bridge methods against the running app and checks their answers: the
 * version and device data, events that reach the statistics log and AppsFlyerLib, the A/B configs
 * fetched from the loopback server, and the lucky dog replies. The loopback servers start once for
 * the class, and real services are bound, so calls that go through bound services get real
 * answers. Each test builds the game activity, then lets Host.settle step the looper and sleep so
 * that background answers arrive. The recorded Unity messages are cleared before each test.
 */
package com.zaldetec.hexapuzzle.bountypuzzle.unityevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ServiceConnection;

import com.appsflyer.AppsFlyerLib;
import com.cs.bd.luckydog.core.LuckyDogManager;
import com.unity3d.player.UnityPlayer;
import com.zaldetec.hexapuzzle.bountypuzzle.Host;
import com.zaldetec.hexapuzzle.bountypuzzle.UnityPlayerActivity;
import com.zaldetec.hexapuzzle.bountypuzzle.config.AbTestManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UnityEventHandlerTest {

    /**
     * JUnit makes a new instance for each test, so each test gets a new Host, and with it a device
     * id and a connected Wi-Fi network, before startApp runs.
     */
    private final Host host = new Host();
    private UnityEventHandler handler;

    @BeforeClass
    public static void servers() throws Exception {
        // Set before any activity is built, so Robolectric creates and binds the real services the
        // app binds to; unbindRealServices clears the property so later test classes don't inherit
        // it.
        System.setProperty("robolectric.bindRealServices", "true");
        Host.startServers();
    }

    @AfterClass
    public static void unbindRealServices() {
        System.clearProperty("robolectric.bindRealServices");
    }

    @Before
    public void startApp() throws Exception {
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        // 500 ms of stepping lets SDK startup over the bound services and the loopback servers
        // finish before the handler is used.
        host.settle(500);
        handler = UnityEventHandler.getInstance();
        UnityPlayer.messages.clear();
    }

    @Test
    public void versionAndDeviceBridgesAnswerFromTheApp() throws Exception {
        assertFalse(handler.IsFirstInstallBridge());
        assertEquals(1, handler.GetVersionCodeBridge());
        assertEquals("1.0", handler.GetVersionNameBridge());
        JSONObject device = new JSONObject(handler.GetDevicesInfoBridge());
        assertEquals(1, device.getInt("app_version_number"));
        assertEquals("200", device.getString("channel"));
        assertEquals(0, device.getInt("user_type"));
    }

    @Test
    public void statisticAndAppsFlyerEventsReachTheirSdks() throws Exception {
        // The logged 103 line holds the arguments in a different order: 12, puzzle_level, a 1,
        // home and day 1, then 2 after several empty fields.
        handler.Upload103Bridge("puzzle_level", "12", "home", "day 1", "2");
        handler.UploadAfEvent("level_12");
        host.settle(300);
        assertTrue(ShadowLog.getLogsForTag("StatisticsManager").stream()
                .anyMatch(log -> log.msg.startsWith("103||") && log.msg.endsWith("||12||puzzle_level||1||home||day 1||||||||2||")));
        assertTrue(AppsFlyerLib.getInstance().trackedEvents.contains("level_12"));
    }

    @Test
    public void abBridgesAnswerTheServersConfigsOrTheDefaults() throws Exception {
        // fetchAbTest answers off the test thread, so settle waits for it before the bridges read
        // the stored configs.
        AbTestManager.INSTANCE.fetchAbTest();
        host.settle(500);
        assertEquals(16052, new JSONObject(handler.GetBoxDataBridge()).getInt("cfg_id"));
        assertEquals(2, new JSONArray(handler.GetEventDataBridge()).length());
        assertEquals("0", new JSONObject(handler.GetChestDataBridge()).getString("switch_norm"));
        assertEquals("", handler.GetVersionUpdateBridge());
        assertEquals(17630, new JSONObject(handler.GetShowBonusBridge()).getInt("cfg_id"));
        assertEquals(7, new JSONObject(handler.GetInviteCodeBridge()).getJSONArray("invite_code").length());

        // An answer with no datas keeps what the last one stored.
        System.setProperty("abtest.url", "http://127.0.0.1:" + StubServer.PORT + "/time");
        try {
            AbTestManager.INSTANCE.fetchAbTest();
            host.settle(500);
        } finally {
            System.clearProperty("abtest.url");
        }
        assertEquals(16052, new JSONObject(handler.GetBoxDataBridge()).getInt("cfg_id"));
    }

    @Test
    public void luckyDogIsBusyUntilItsServiceIsBoundThenAnswers() throws Exception {
        LuckyDogManager manager = LuckyDogManager.getInstance(handler.mContext);
        ServiceConnection connection = ReflectionHelpers.getField(manager, "serviceConnection");
        // Calling onServiceDisconnected directly marks the lucky dog service as gone, so
        // GetUserInfo answers busy, with a toast and an empty 104 array.
        connection.onServiceDisconnected(null);
        handler.GetUserInfo();
        host.settle(300);
        assertEquals("Server is busy", ShadowToast.getTextOfLatestToast());
        assertEquals("PlatformToUnity.Response 104:[]", UnityPlayer.messages.get(0));

        UnityPlayer.messages.clear();
        handler.GetUserInfo();
        handler.GetMidValue();
        handler.LaunchEvent(2, 7);
        // Settles up to 100 times 200 ms until all three replies have arrived, rather than waiting
        // a fixed time; the replies can come in any order, so the joined text is searched and is
        // also used as the assertion message.
        for (int i = 0; i < 100 && UnityPlayer.messages.size() < 3; i++) {
            host.settle(200);
        }
        String replies = String.join("\n", UnityPlayer.messages);
        assertTrue(replies, replies.contains("Response 104:{") && replies.contains("\"point\":"));
        assertTrue(replies, replies.contains("Response 106:1.0"));
        assertTrue(replies, replies.contains("Response 105:{\"id\":7,\"errorCode\":0,\"reward\":"));
    }
}
