package com.cs.bd.luckydog.core.activity.base;

import com.cs.bd.luckydog.core.ad.AdPool;

import flow.frame.util.callback.ConfigHolder;

/**
 * What a page component offers the others: the ad pool, and running a callback once the page is
 * resumed.
 */
public interface ActionHost {

    AdPool getAdPool();

    boolean runWhenReady(ConfigHolder<Void> callback);
}
