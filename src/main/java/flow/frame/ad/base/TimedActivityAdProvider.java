package flow.frame.ad.base;

import android.app.Activity;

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
        // A result is fresh for under one hour after loading (60 * 60 * 1000 = 3,600,000 ms). The
        // method is final, so subclasses cannot change this.
        final long span = System.currentTimeMillis() - result.loadTime;
        return span < 60 * 60 * 1000;
    }


    /**
     * 展示广告
     */
    public abstract void show(AdRequester requester, Activity activity, Object ad);
}
