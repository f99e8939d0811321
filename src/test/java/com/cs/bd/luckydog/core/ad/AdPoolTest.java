/*
 * Checks the ad pool after an SDK start: each source in mAdPools is loaded, a taken ad can be
 * shown, resetting it empties that source, and a resumed page makes the pool load it again.
 */
package com.cs.bd.luckydog.core.ad;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.cs.bd.luckydog.core.LuckyDogTestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdPoolTest {

    @Test
    public void poolLoadsAnInterstitialAndARewardAdAndRefillsAfterOneIsTaken() throws Exception {
        LuckyDogTestHost test = new LuckyDogTestHost();
        test.start();
        AdPool pool = AdPool.getInstance();
        for (AdPoolSource source : pool.mAdPools) {
            assertTrue(source.getName(), source.isReady());
        }
        AdPoolSource taken = pool.getReadyAd();
        assertTrue(taken.showAd(Robolectric.buildActivity(Activity.class).setup().get()));
        test.host.settle(200);
        // As the pages do once the ad has closed.
        taken.reset();
        assertFalse(taken.isReady());

        // A page that resumes makes the pool refill.
        Robolectric.buildActivity(Activity.class).setup();
        test.host.settle(500);
        assertTrue(taken.isReady());
    }
}
