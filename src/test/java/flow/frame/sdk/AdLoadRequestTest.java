/*
 * Checks that an ad load request settles once for each start. A loader that reports success twice
 * gives a single ad-info event, and a loader that never answers gives one timeout failure once the
 * main looper passes the timeout. Both requests write to the same events list, so the assertion
 * also fixes the order of their results.
 */
package flow.frame.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import flow.frame.ad.AdSpec;
import flow.frame.ad.requester.AbstractAdListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AdLoadRequestTest {

    private static final AdSpec ADMOB_REWARD = new AdSpec(8, 4);
    private static final AdSpec MAX_REWARD = new AdSpec(50, 4);

    private final List<String> events = new ArrayList<>();

    /**
     * Builds and starts a request for ad id 8231 over both specs with a 1000 ms timeout. The
     * listener appends either the received unit id or "fail" plus the code, so events records both
     * the outcome and its order.
     */
    private AdCallbacks.AdLoadRequest request(AdSpec spec, AdCallbacks.Loadable loadable) {
        AdCallbacks.AdLoadRequest request = new AdCallbacks.AdLoadRequest(RuntimeEnvironment.getApplication(), null);
        request.setLoadable(spec, loadable);
        request.setAdId(8231);
        request.setAdSpecs(new AdSpec[]{ADMOB_REWARD, MAX_REWARD});
        request.setTimeoutMs(1000L);
        request.start(new AbstractAdListener() {
            @Override
            public void onAdFail(int code) {
                events.add("fail" + code);
            }

            @Override
            public void onAdInfoReceived(boolean success, AdCallbacks.AdInfo info) {
                events.add(info.getAdUnitId());
            }
        });
        return request;
    }

    private abstract static class Loader implements AdCallbacks.Loadable {
        @Override
        public boolean isLoaded() {
            return false;
        }
    }

    @Test
    public void settlesOncePerStartAndFailsAtTimeout() {
        request(MAX_REWARD, new Loader() {
            @Override
            public void load(Context context, AdCallbacks.LoadListener listener, AdCallbacks.AdUnitConfig unit) {
                listener.onAdLoaded(unit);
                // The second call checks that a request settles only once: just one unit id may
                // appear for it in events.
                listener.onAdLoaded(unit);
            }
        });
        request(ADMOB_REWARD, new Loader() {
            @Override
            public void load(Context context, AdCallbacks.LoadListener listener, AdCallbacks.AdUnitConfig unit) {
            }
        });
        // Advancing exactly one second reaches the 1000 ms timeout set in request, so the silent
        // ADMOB_REWARD loader fails here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("[stub-max-reward-8231, fail" + AdCallbacks.AdLoadRequest.ERROR_TIMEOUT + "]", events.toString());
    }
}
