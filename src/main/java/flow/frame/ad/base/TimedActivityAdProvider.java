package flow.frame.ad.base;

import android.app.Activity;
import android.text.format.DateUtils;

import flow.frame.ad.AdSpec;
import flow.frame.ad.requester.AdLoadResult;
import flow.frame.ad.requester.AdRequester;

public abstract class TimedActivityAdProvider extends AdProvider
{


    public TimedActivityAdProvider(String name, AdSpec... adTypes)
    {
        super(name, adTypes);
    }

    @Override
    public final boolean isFresh(AdLoadResult result)
    {
        // A result is fresh for under one hour after loading. The
        // method is final, so subclasses cannot change this.
        final long span = System.currentTimeMillis() - result.loadTime;
        return span < DateUtils.HOUR_IN_MILLIS;
    }


    /**
     * 展示广告
     */
    public abstract void show(AdRequester requester, Activity activity, Object ad);
}
