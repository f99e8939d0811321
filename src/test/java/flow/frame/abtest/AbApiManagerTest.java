/*
 * Sends one A/B config request through AbApiManager for business id 743 to the loopback server and
 * checks the raw JSON that comes back: status 200, and a style_priority of 2 in the first entry
 * under datas.infos.cfgs. Either callback fills answer[0], and the test polls for it.
 */
package flow.frame.abtest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cs.bd.luckydog.core.SdkParams;

import flow.frame.config.AdConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AbApiManagerTest {

    @Test
    public void fetchesTheBusinessConfigUnderInfos() throws Exception {
        StubServer.start();
        final String[] answer = new String[1];
        AdConfig config = new SdkParams().setCid("1").setChannel(200).setBuyChannel("organic");
        AbApiManager.getInstance().newRequest(RuntimeEnvironment.getApplication(), "743", config, new AbApi.Callback() {
            @Override
            public void onFinish(String bid, String json) {
                answer[0] = json;
            }

            @Override
            public void onException(String bid, int reason) {
                answer[0] = "exception " + reason;
            }
        }).start();
        // Polls up to 250 times 20 ms, about 5 s, idling the main looper each pass so that a
        // callback posted there runs; an exception reply such as "exception 3" is not JSON, so the
        // parse below throws.
        for (int i = 0; i < 250 && answer[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        JSONObject json = new JSONObject(answer[0]);
        assertEquals(200, json.getInt("status"));
        assertEquals("2", json.getJSONObject("datas").getJSONObject("infos").getJSONArray("cfgs")
                .getJSONObject(0).getString("style_priority"));
    }
}
