/*
 * Drives the game's ad flows through the UnityEventHandler bridge calls and checks what they
 * produce: the responses sent to Unity, the loading dialog, the banner child of the Unity view,
 * and AdManager's flags. Each test builds a new UnityPlayerActivity and idles the main looper
 * before it fetches the handler. AdManager is a Kotlin object, and PrefsHelper's store is a static
 * field, so both keep their values from one test to the next; setUp and tearDown put back the
 * parts that the assertions read. Posted work only runs when the test idles the looper.
 */
package com.zaldetec.hexapuzzle.bountypuzzle.ads

import android.content.SharedPreferences
import android.os.Bundle
import android.os.Looper
import android.view.View
import com.beldafen.advertisingsdk.abtest.ABTestManager
import com.unity3d.player.UnityPlayer
import com.zaldetec.hexapuzzle.bountypuzzle.UnityPlayerActivity
import com.zaldetec.hexapuzzle.bountypuzzle.config.PrefsHelper
import com.zaldetec.hexapuzzle.bountypuzzle.unityevent.UnityEventHandler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration
import com.beldafen.advertisingsdk.adsdk.AdManager as AdSdkManager

/**
 * The ad jobs, each from the Unity call. The ad setup runs once per process, so each test starts from the state the
 * earlier ones left and resets what it depends on.
 */
@RunWith(RobolectricTestRunner::class)
class AdJobsTest {

    /**
     * Response 103 carries the reward outcome, 1 after a watched reward and 0 when none could be
     * shown; 107:1 tells Unity the scene-ad step is over.
     */
    private val rewarded = "PlatformToUnity.Response 103:1"
    private val notRewarded = "PlatformToUnity.Response 103:0"
    private val sceneDone = "PlatformToUnity.Response 107:1"

    private lateinit var unity: UnityEventHandler
    private lateinit var game: ActivityController<UnityPlayerActivity>

    @Before
    fun setUp() {
        // setup() takes the activity through create, start and resume; the idle() after it runs
        // the work those steps posted before the handler singleton is read.
        game = Robolectric.buildActivity(UnityPlayerActivity::class.java).setup()
        idle()
        unity = UnityEventHandler.getInstance()
        // The banner flag, the timestamp and the recorded messages are reset here, so each
        // assertion sees only what this test caused.
        AdManager.resetBannerShowing()
        AdManager.timestamp = 0
        UnityPlayer.messages.clear()
    }

    @After
    fun tearDown() {
        // Runs even when a test fails, so no-fill and removed ads never carry into the next test;
        // commit() writes at once.
        System.clearProperty("vungle.nofill")
        prefs().edit().remove("remove_ad").commit()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The store PrefsHelper opened in the first test; it outlives each test's application. */
    private fun prefs(): SharedPreferences =
        PrefsHelper::class.java.getDeclaredField("prefs").apply { isAccessible = true }.get(null) as SharedPreferences

    /** The game asks for a video while no reward ad can fill, so the loading dialog stays up. */
    private fun watchVideoWithNoFill() {
        // The property is set before the cache for the reward id from the A/B config is cleared,
        // so there is no cached ad to show and the bridge call has to wait for one.
        System.setProperty("vungle.nofill", "true")
        AdSdkManager.getInstance().clearAdCache(ABTestManager.getInstance(null).getValue("reward_virtual_id").toInt())
        unity.WatchVideoBridge()
        idle()
    }

    /**
     * UnityPlayer.messages records every message sent to Unity; keeping only the PlatformToUnity
     * responses lets the list comparisons ignore other traffic.
     */
    private fun messages() = UnityPlayer.messages.filter { it.startsWith("PlatformToUnity.Response") }

    @Test
    fun watchVideoWithALoadedRewardSendsRewardedAfterTheReward() {
        // Putting a reward ad in place first lets WatchVideoBridge answer 103:1 once the looper is
        // idled.
        AdManager.showRewardAd()
        idle()
        unity.WatchVideoBridge()
        idle()
        assertEquals(listOf(rewarded), messages())
    }

    @Test
    fun watchVideoWithNoFillShowsTheLoadingDialogThenSendsNotRewarded() {
        watchVideoWithNoFill()
        // Straight after the call the dialog is up and nothing has been sent; idling 10 s of
        // looper time lets the wait run out, and then 103:0 is sent and the dialog is removed.
        assertTrue(LoadingAdDialog.isAdded)
        assertEquals(listOf<String>(), messages())

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        assertEquals(listOf(notRewarded), messages())
        assertFalse(LoadingAdDialog.isAdded)
    }

    @Test
    fun theGameRestoredFromStateSavedUnderTheLoadingDialogComesBackWithoutIt() {
        watchVideoWithNoFill()
        val saved = Bundle()
        // State is saved while the dialog is showing; the activity rebuilt from that state must
        // have no fragments, which means the dialog is not restored.
        game.saveInstanceState(saved)

        val restored = Robolectric.buildActivity(UnityPlayerActivity::class.java).setup(saved).get()
        assertTrue(restored.supportFragmentManager.fragments.isEmpty())
        // Lets the first activity's pending wait finish inside this test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
    }

    @Test
    fun playAdsBelowTheStartLevelAnswersAtOnceAndPastItAfterTheSceneAdCloses() {
        AdManager.loadSceneAd()
        idle()
        // One level below sceneStartLevel the answer 107:1 comes at once, with nothing pending.
        unity.PlayAdsBridge(AdManager.sceneStartLevel - 1, "level")
        idle()
        assertEquals(listOf(sceneDone), messages())
        assertFalse(AdManager.sceneAdPending)

        UnityPlayer.messages.clear()
        unity.PlayAdsBridge(AdManager.sceneStartLevel, "level")
        // runOneTask runs only the first queued task: the ad is then pending and no answer has
        // been sent; the full idle that follows lets the ad close and 107:1 go out.
        shadowOf(Looper.getMainLooper()).runOneTask()
        assertTrue(AdManager.sceneAdPending)
        assertEquals(listOf<String>(), messages())
        idle()
        assertEquals(listOf(sceneDone), messages())
    }

    @Test
    fun bannerJoinsTheUnityViewAtItsStartLevelAndHidesOnRequest() {
        val player = UnityPlayerActivity.unityPlayer!!
        // At level 2 the view has no banner child and at level 3 it has one, which puts the
        // banner's start level between them; hiding sets that child to GONE, and the last call
        // turns the banner back on.
        unity.PlayAdsBridge(2, "level")
        idle()
        assertEquals(0, player.childCount)

        unity.PlayAdsBridge(3, "level")
        idle()
        assertEquals(1, player.childCount)

        unity.SetBannerActiveBridge(false)
        idle()
        assertEquals(View.GONE, player.getChildAt(0).visibility)
        unity.SetBannerActiveBridge(true)
        idle()
    }

    @Test
    fun withAdsRemovedNoBannerOrSceneAdLoads() {
        // remove_ad goes straight into the store that PrefsHelper reads; sceneAdLoading is cleared
        // so the last assertion shows that loadSceneAd started nothing.
        prefs().edit().putBoolean("remove_ad", true).commit()
        AdManager.sceneAdLoading = false
        val player = UnityPlayerActivity.unityPlayer!!

        // Level 10 is past both start levels, yet the answer still comes at once, with no pending
        // ad and no banner.
        unity.PlayAdsBridge(10, "level")
        idle()
        assertEquals(listOf(sceneDone), messages())
        assertFalse(AdManager.sceneAdPending)
        assertEquals(0, player.childCount)

        AdManager.loadSceneAd()
        idle()
        assertFalse(AdManager.sceneAdLoading)
    }

    @Test
    fun returningToTheGamePastTheEnterLevelShowsTheSceneAd() {
        // The level count is set to the enter-ad threshold, and lastRewardTime is zeroed, so a
        // non-zero value after resume shows the scene ad ran; rewardClosed is cleared between stop
        // and restart, and the count is set back to 0 because the store outlives the test.
        PrefsHelper.setInt("complete_total_level", AdManager.enterAdStartTime)
        AdManager.loadSceneAd()
        idle()
        AdManager.lastRewardTime = 0
        game.pause().stop()
        AdManager.rewardClosed = false
        game.restart().resume()
        idle()
        assertNotEquals(0L, AdManager.lastRewardTime)
        PrefsHelper.setInt("complete_total_level", 0)
    }
}
