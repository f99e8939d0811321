package flow.frame.ad.dummy;

import android.app.Activity;
import android.content.Context;

/**
 * 以 Context 构造的 Activity，供只接受 Activity 的广告 SDK 在页面之外使用
 */
public class DummyActivity extends Activity {

    public DummyActivity(Context base) {
        attachBaseContext(base);
    }
}
