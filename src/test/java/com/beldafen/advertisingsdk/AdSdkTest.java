package com.beldafen.advertisingsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.beldafen.advertisingsdk.abtest.ABTestManager;
import com.beldafen.advertisingsdk.adsdk.AdManager;
import com.beldafen.advertisingsdk.banner.BannerManager;
import com.beldafen.advertisingsdk.commonscenead.CommonSceneAd;
import com.beldafen.advertisingsdk.reward.RewardVideoAd;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's jobs, called the way the app's ads.AdManager calls them.
 */
@RunWith(RobolectricTestRunner.class)
public class AdSdkTest {

    private final List<String> events = new ArrayList<>();
    private Activity activity;
    private int vid;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdSdk.init(activity, new ConfigParams.Builder().setCid(1).setProductId(2).setDebugOff().build());
        RewardVideoAd.init(activity);
        RewardVideoAd.getInstance().setRewardListener(new RecordingListener());
        vid = Integer.parseInt(ABTestManager.getInstance(activity).getValue("reward_virtual_id"));
        AdManager.getInstance().clearAdCache(vid);
    }

    @After
    public void tearDown() {
        System.clearProperty("vungle.nofill");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rewardVideoLoadsThenShowsRewardsAndCloses() {
        RewardVideoAd ad = RewardVideoAd.getInstance();
        ad.loadAd();
        idle();
        assertEquals("[loaded]", events.toString());
        assertTrue(ad.isAdReady());

        assertTrue(ad.showAd());
        idle();
        assertEquals("[loaded, shown, rewarded, closed]", events.toString());
        assertFalse(ad.isAdLoaded());
    }

    @Test
    public void rewardVideoWithoutFillFailsAndCannotShow() {
        System.setProperty("vungle.nofill", "true");
        RewardVideoAd ad = RewardVideoAd.getInstance();
        ad.loadAd();
        idle();
        assertEquals("[failed]", events.toString());
        assertFalse(ad.showAd());
    }

    @Test
    public void clearingTheRewardCacheDropsTheLoadedVideo() {
        RewardVideoAd ad = RewardVideoAd.getInstance();
        ad.loadAd();
        idle();
        AdManager.getInstance().clearAdCache(vid);
        assertFalse(ad.isAdLoaded());
        assertFalse(ad.showAd());
    }

    @Test
    public void cancelledLoadIsCachedSilentlyAndResumeDeliversIt() {
        RewardVideoAd ad = RewardVideoAd.getInstance();
        ad.loadAd();
        ad.cancel();
        idle();
        assertEquals("[]", events.toString());
        assertTrue(ad.isAdLoaded());

        ad.resume();
        idle();
        assertEquals("[loaded]", events.toString());
    }

    @Test
    public void sceneAdGetsItsConfigLoadsShowsAndCloses() {
        CommonSceneAd sceneAd = AdSdk.createSceneAd("SceneAd", 1);
        final List<AbConfig> configs = new ArrayList<>();
        sceneAd.setConfigListener(configs::add);
        assertEquals(2, configs.get(0).getStartLevel());

        sceneAd.load(new RecordingCallback(), activity);
        idle();
        sceneAd.load(new RecordingCallback(), activity);
        assertTrue(sceneAd.showSceneAd());
        idle();
        assertEquals("[loaded, loaded, closed]", events.toString());
        assertFalse(sceneAd.showSceneAd());
    }

    @Test
    public void bannerIsAddedToTheUnityViewAndHidden() {
        BannerManager banner = BannerManager.getInstance();
        UnityPlayer container = new UnityPlayer(activity);
        activity.setContentView(container);
        banner.loadBanner(new RecordingCallback() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                banner.addBannerView(container, new FrameLayout.LayoutParams(-2, -2));
            }
        });
        idle();
        assertEquals(1, container.getChildCount());

        banner.setVisibility(View.GONE);
        assertEquals(View.GONE, container.getChildAt(0).getVisibility());

        banner.refreshBanner();
        idle();
        assertEquals(1, container.getChildCount());
        assertEquals(View.GONE, container.getChildAt(0).getVisibility());
        banner.setVisibility(View.VISIBLE);
    }

    private class RecordingCallback implements AdCallback {
        @Override
        public void onAdLoaded() {
            events.add("loaded");
        }

        @Override
        public void onAdFailed() {
            events.add("failed");
        }

        @Override
        public void onAdClosed() {
            events.add("closed");
        }
    }

    private class RecordingListener implements RewardVideoAd.RewardListener {
        @Override
        public void onRewardLoaded() {
            events.add("loaded");
        }

        @Override
        public void onRewardFailed() {
            events.add("failed");
        }

        @Override
        public void onRewardShown() {
            events.add("shown");
        }

        @Override
        public void onRewarded() {
            events.add("rewarded");
        }

        @Override
        public void onRewardClosed() {
            events.add("closed");
        }

        @Override
        public void onRewardShowFailed() {
            events.add("showFailed");
        }
    }
}
