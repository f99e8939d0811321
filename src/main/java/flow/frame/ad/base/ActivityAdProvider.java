/*
 * Base for providers whose ads appear in their own screen; adds a show step that takes the
 * requester, the host activity and the loaded ad object.
 */
package flow.frame.ad.base;

import android.app.Activity;

import flow.frame.ad.AdSpec;
import flow.frame.ad.requester.AdRequester;

/**
 * 有页面展示类的广告实现
 */
public abstract class ActivityAdProvider extends AdProvider {

    public ActivityAdProvider(String name, AdSpec... adTypes) {
        super(name, adTypes);
    }

    /**
     * 展示广告
     */
    public abstract void show(AdRequester requester, Activity activity, Object ad);
}
