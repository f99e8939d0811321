/*
 * Gives every lifecycle step an empty body, so subclasses such as AbsActivityFun override only the
 * steps they need.
 */
package flow.frame.activity;

import android.os.Bundle;

/**
 * 页面生命周期回调，按需覆写
 */
public abstract class ActivityLifecycleCallback {

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }
}
