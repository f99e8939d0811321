/*
 * Base for a page component: ProxyDelegate assigns host and then sends it each lifecycle step,
 * while getFun and register pass straight through to that host.
 */
package flow.frame.activity;

import android.os.Bundle;

/**
 * 页面功能组件：由 {@link ProxyDelegate} 创建并随页面生命周期回调，组件之间通过 {@link #getFun(Class)} 互相查找
 */
public abstract class AbsActivityFun extends ActivityLifecycleCallback implements ActivityLifecycleHost {

    public static final String TAG = "ActivityFun";

    /**
     * 所在页面，在 {@link #onCreate(Bundle)} 之前设置
     */
    public ProxyDelegate host;

    /**
     * 页面处于 resume 与 pause 之间
     */
    public boolean isResumed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    /**
     * Subclasses that override onResume or onPause must call super, or isResumed goes stale.
     */
    @Override
    public void onResume() {
        isResumed = true;
    }

    @Override
    public void onPause() {
        isResumed = false;
    }

    @Override
    public void onDestroy() {
    }

    /**
     * Needs host, so it works only after ProxyDelegate.onCreate has assigned it.
     */
    public <T> T getFun(Class<T> type) {
        return host.getFun(type);
    }

    @Override
    public void register(ActivityLifecycleCallback callback) {
        host.register(callback);
    }
}
