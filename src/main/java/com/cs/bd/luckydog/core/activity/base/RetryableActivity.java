/*
 * Contract for activities that hand out loading indicators and show a retry dialog that re-runs a
 * callback.
 */
package com.cs.bd.luckydog.core.activity.base;

import flow.frame.activity.ActivityLifecycleHost;
import flow.frame.async.LoadingIndicator;
import flow.frame.util.callback.ConfigHolder;

public interface RetryableActivity extends ActivityLifecycleHost {

    LoadingIndicator getLoader();

    void showRetryDialog(final ConfigHolder<Void> callback);
}
