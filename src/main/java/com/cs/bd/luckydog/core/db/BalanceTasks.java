/*
 * Serves as the base of the balance database and pairs it with StatsTask queries. create wraps a
 * database and a query in a BalanceTask, and each execute runs the query again against the current
 * DbManager.
 */
package com.cs.bd.luckydog.core.db;

import android.content.Context;

import com.cs.bd.luckydog.core.db.lottery.StatsTask;

import core.xmate.db.AutoDb;
import core.xmate.db.DbException;

import java.util.List;

/**
 * 余额相关的本地数据库，统计查询以 {@link BalanceTask} 的形式在其上执行
 */
public abstract class BalanceTasks extends AutoDb {

    public BalanceTasks(Context context, String dbName, List<Class<? extends AutoDb.IVersion>> versions) {
        super(context, dbName, versions);
    }

    /**
     * Fixes the parameter type to Void; the caller picks R through the type of the variable it
     * assigns.
     */
    public static <R> BalanceTask<Void, R> create(BalanceTasks db, StatsTask query) {
        return new BalanceTask<>(db, query);
    }

    /**
     * 每次执行都在数据库上重新查询
     */
    public static final class BalanceTask<P, R> {

        private final BalanceTasks db;
        private final StatsTask query;

        BalanceTask(BalanceTasks db, StatsTask query) {
            this.db = db;
            this.query = query;
        }

        /**
         * The cast is unchecked: if R does not match what the query returns, the
         * ClassCastException appears where the caller uses the result.
         */
        @SuppressWarnings("unchecked")
        public R execute(P param) throws DbException {
            // db.get() is called on every execute, so the query runs again each time and nothing
            // is cached.
            return (R) query.query(db.get());
        }
    }
}
