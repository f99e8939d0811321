/*
 * Pushes the user's locally gathered lottery stats to the server before other guarded requests
 * run, while the control config's once-synced flag is unset. It reads LotteryStats through a
 * BalanceTask over the local database and sends two of its amounts with SynchronizeUserActionV2.
 * It then sets the flag, so later calls go straight to the inherited execute. The flag is checked
 * again under a class-wide lock, so concurrent first calls perform one sync.
 */
package com.cs.bd.luckydog.core.action;

import com.cs.bd.luckydog.core.db.BalanceTasks;
import com.cs.bd.luckydog.core.db.LuckyDb;
import com.cs.bd.luckydog.core.db.lottery.LotteryStats;
import com.cs.bd.luckydog.core.db.lottery.LotteryStatsQuery;
import com.cs.bd.luckydog.core.helper.abtest.ConfigManager;
import com.cs.bd.luckydog.core.util.LuckyDogLogger;

import java.lang.reflect.Type;
import java.math.BigDecimal;

public class SyncGuardAction<T> extends TrySettlementAction<T> {

    public SyncGuardAction(String logTag, Type type, String path) {
        super(logTag, type, path);
    }

    @Override
    public T execute() throws Exception {
        // The sync action itself is excluded, so running it from inside this guard does not enter
        // the guard again.
        if (!ConfigManager.getInstance(context).getCtrlConfig().isOnceSynced()
                && !(this instanceof SynchronizeUserActionV2)) {
            synchronized (SyncGuardAction.class) {
                // Re-checked under the lock: threads that waited here see the flag set by the
                // thread that synced.
                if (!ConfigManager.getInstance(context).getCtrlConfig().isOnceSynced()) {
                    LuckyDb db = LuckyDb.getInstance(context);
                    LotteryStatsQuery query = new LotteryStatsQuery(context.getApplicationContext());
                    BalanceTasks.BalanceTask<Void, LotteryStats> task = BalanceTasks.create(db, query);
                    LotteryStats stats = task.execute((Void) null);

                    // getAmount(2) is sent as a decimal string; getAmount(1) is truncated to an
                    // int.
                    BigDecimal amount = stats.getAmount(2);
                    BigDecimal amountAdv = stats.getAmount(1);
                    try {
                        LuckyDogLogger.warn(logTag, "proceed: 发起用户数据同步");
                        new SynchronizeUserActionV2(amount.toString(), amountAdv.intValue()).execute();
                    } catch (Exception e) {
                        // Outcomes: code 10009 falls through and is marked synced. Any other
                        // ActionException marks synced and rethrows, so the sync is not tried
                        // again. A non-ActionException rethrows without marking, so the next
                        // guarded call tries again.
                        if (e instanceof ActionException) {
                            if (((ActionException) e).mErr == 10009) {
                                // 错误码 10009 视为同步完成
                            } else {
                                ConfigManager.getInstance(context).getCtrlConfig().markOnceSynced();
                                throw e;
                            }
                        } else {
                            throw e;
                        }
                    }
                    ConfigManager.getInstance(context).getCtrlConfig().markOnceSynced();
                }
            }
        }
        return super.execute();
    }
}
