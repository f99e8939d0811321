/*
 * Drives InterstitialAdRequester and RewardedAdRequester with the Admob providers, and records
 * each listener callback as a string in events so the order of loads, failures and closes can be
 * compared as one list. Each requester's callbacks arrive only after the main looper is idled.
 * Network state comes from the shadow ConnectivityManager, which setNetwork switches between
 * connected and disconnected Wi-Fi.
 */
package flow.frame.ad.requester;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.cs.bd.luckydog.core.SdkParams;

import flow.frame.ad.admob.AdmobInterstitialProvider;
import flow.frame.ad.admob.AdmobRewardProvider;
import flow.frame.config.AdConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AdRequesterTest {

    /**
     * Shared by both tests, and built from the SDK's params type, which these calls accept as an
     * AdConfig.
     */
    private static final AdConfig CONFIG = new SdkParams().setCid("1").setChannel(200).setBuyChannel("organic")
            .setUserFrom(0);

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * A new list for each test, because JUnit makes a new instance for each test.
     */
    private final List<String> events = new ArrayList<>();

    private AdRequester.AdRequesterListener recorder() {
        return new AdRequester.AdRequesterListener() {
            @Override
            public void onLoaded(AdRequester requester, AdLoadResult result) {
                events.add("loaded");
            }

            @Override
            public void onFail(AdRequester requester, int code) {
                // The failure code is appended to the word, for example fail2, so the code is
                // checked as part of the event list.
                events.add("fail" + code);
            }

            @Override
            public void onAdClosed(AdRequester requester) {
                events.add("closed");
            }
        };
    }

    private static void idleMain() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void setNetwork(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    @Test
    public void loadsShowsInterstitialAndWatchedRewardedAd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        InterstitialAdRequester interstitial = new InterstitialAdRequester("test", context, CONFIG, 8230,
                new AdmobInterstitialProvider());
        interstitial.listeners.addListener(recorder());
        // For each requester, load() is accepted at once, the ad is ready only after idling, and
        // show() returns true; the close arrives on the next idle, which gives loaded then closed,
        // twice.
        assertTrue(interstitial.load());
        idleMain();
        assertTrue(interstitial.isEnabled());
        assertTrue(interstitial.show(activity));
        idleMain();

        RewardedAdRequester rewarded = new RewardedAdRequester("test", context, CONFIG, 8231,
                new AdmobRewardProvider());
        PlayFinishListener playFinish = new PlayFinishListener();
        rewarded.listeners.addListener(recorder());
        rewarded.listeners.addListener(playFinish);
        rewarded.load();
        idleMain();
        assertTrue(rewarded.isReady());
        assertTrue(rewarded.show(activity));
        // PlayFinishListener is still false straight after show() and turns true only once the
        // looper runs, so the finish comes through the posted callback.
        assertFalse(playFinish.finished);
        idleMain();

        assertTrue(playFinish.finished);
        assertEquals("[loaded, closed, loaded, closed]", events.toString());
    }

    @Test
    public void reloadsAfterAFailedLoad() {
        RewardedAdRequester rewarded = new RewardedAdRequester("test", context, CONFIG, 8231,
                new AdmobRewardProvider());
        rewarded.listeners.addListener(recorder());
        assertTrue(rewarded.load());
        // The network goes off after load() is accepted but before the main looper runs, so the
        // requester reports fail2 and is left disabled.
        setNetwork(false);
        idleMain();
        assertFalse(rewarded.isEnabled());

        setNetwork(true);
        // A second load() is accepted after the failure, and events then hold exactly fail2
        // followed by loaded.
        assertTrue(rewarded.load());
        idleMain();
        assertTrue(rewarded.isReady());
        assertEquals("[fail2, loaded]", events.toString());
    }
}
