/*
 * Robolectric tests of the ad SDK's reward video and banner behaviour. setUp initializes the SDK
 * with a fresh activity, attaches a listener that records each reward callback in events, and
 * clears the cached reward ad under the id read from the AB test settings. Callbacks posted to the
 * main thread run only when idle drains the main looper, so a test can act between a load and its
 * delivery.
 */
package com.beldafen.advertisingsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.beldafen.advertisingsdk.abtest.ABTestManager;
import com.beldafen.advertisingsdk.adsdk.AdManager;
import com.beldafen.advertisingsdk.banner.BannerManager;
import com.beldafen.advertisingsdk.reward.RewardVideoAd;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Rules of the SDK that the app's ad jobs rest on, called the way ads.AdManager calls them.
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
        // The reward id arrives from the AB settings as text and is parsed here. Clearing its
        // cache means each test starts with no loaded video.
        vid = Integer.parseInt(ABTestManager.getInstance(activity).getValue("reward_virtual_id"));
        AdManager.getInstance().clearAdCache(vid);
    }

    private static void idle() {
        // Runs the tasks due now on the main looper before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void clearingTheRewardCacheDropsTheLoadedVideo() {
        RewardVideoAd ad = RewardVideoAd.getInstance();
        ad.loadAd();
        idle();
        assertTrue(ad.isAdReady());
        AdManager.getInstance().clearAdCache(vid);
        // Clearing also drops a video that has already loaded, so showing it afterwards fails and
        // returns false.
        assertFalse(ad.isAdLoaded());
        assertFalse(ad.showAd());
    }

    @Test
    public void cancelledLoadIsCachedSilentlyAndResumeDeliversIt() {
        RewardVideoAd ad = RewardVideoAd.getInstance();
        ad.loadAd();
        // Cancelling before the load completes keeps the loaded video but holds back the listener
        // call until resume, as the two idle calls show.
        ad.cancel();
        idle();
        assertEquals("[]", events.toString());
        assertTrue(ad.isAdLoaded());

        ad.resume();
        idle();
        assertEquals("[loaded]", events.toString());
    }

    @Test
    public void bannerRefreshReplacesTheViewAndKeepsItsVisibility() {
        BannerManager banner = BannerManager.getInstance();
        UnityPlayer container = new UnityPlayer(activity);
        banner.loadBanner(new AdCallback() {
            @Override
            public void onAdLoaded() {
                // -2 is WRAP_CONTENT in both directions. The view is attached from the load
                // callback, so it appears only after idle runs.
                banner.addBannerView(container, new FrameLayout.LayoutParams(-2, -2));
            }

            @Override
            public void onAdFailed() {
            }
        });
        idle();
        banner.setVisibility(View.GONE);
        View first = container.getChildAt(0);

        // The refresh must put a new view in the same container, keep exactly one child and carry
        // over the GONE that was set before it.
        banner.refreshBanner();
        idle();
        assertEquals(1, container.getChildCount());
        assertNotSame(first, container.getChildAt(0));
        assertEquals(View.GONE, container.getChildAt(0).getVisibility());
        banner.setVisibility(View.VISIBLE);
    }

    /**
     * Records each reward callback under a short name, so a test checks the order of callbacks as
     * the list text, such as [loaded].
     */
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
