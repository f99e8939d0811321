/*
 * Accepts lifecycle callbacks; ProxyDelegate stores them, and AbsActivityFun forwards them.
 */
package flow.frame.activity;

/**
 * 可注册生命周期回调的宿主
 */
public interface ActivityLifecycleHost {

    void register(ActivityLifecycleCallback callback);
}
