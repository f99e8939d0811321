/*
 * Checks that the domain config loaded from the app's context is an IP setting that points at the
 * loopback server on port 18180.
 */
package flow.frame.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A plain Application keeps the app's own application class from starting during the test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DomainConfigTest {

    @Test
    public void luckyDogServerIsTheLoopbackIpSetting() {
        DomainConfig config = DomainConfig.load(RuntimeEnvironment.getApplication());
        assertTrue(config.isIp);
        assertEquals("http://127.0.0.1:18180/", config.uri.toString());
    }
}
