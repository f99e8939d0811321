package com.cs.bd.luckydog.core.activity.base;

import com.cs.bd.luckydog.core.ad.AdPool;

/**
 * A page component that shows ads from the pool.
 */
public class AdPoolActivity extends PendingActionActivity {

    @Override
    public AdPool getAdPool() {
        return AdPool.getInstance();
    }
}
