/*
 * Serves as the base of database statistics queries. Each task fixes its notion of "now" and the
 * row signer when it is built, then answers query against the DbManager it is given.
 */
package com.cs.bd.luckydog.core.db.lottery;

import android.content.Context;

import com.cs.bd.luckydog.core.db.ConfigBundle;
import com.cs.bd.luckydog.core.helper.abtest.ConfigManager;

import core.xmate.db.DbException;
import core.xmate.db.DbManager;

/**
 * 以创建时刻为"当前时间"、以配置签名器校验数据行的统计查询
 */
public abstract class StatsTask {

    protected final long timestamp;

    protected final ConfigBundle.ConfigBundleOptions signer;

    public StatsTask(Context context) {
        // Taken once, so a task run later still measures from when it was built.
        timestamp = System.currentTimeMillis();
        // Taken from ConfigManager when the task is built, not when query runs.
        signer = ConfigManager.getInstance(context).signer;
    }

    public abstract Object query(DbManager db) throws DbException;
}
