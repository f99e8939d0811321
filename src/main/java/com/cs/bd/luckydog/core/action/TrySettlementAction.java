/*
 * Before each request, beforeExecute reads the settlement records kept in EarnConfig, uploads them
 * with a SettlementAction and clears them on success. All of this runs while holding the
 * EarnConfig object's lock, so two requests cannot upload the same records at once. A failed
 * upload keeps the records and is only logged, unless forceSettle is set, in which case
 * beforeExecute throws ActionException.
 */
package com.cs.bd.luckydog.core.action;

import com.cs.bd.luckydog.core.LuckyDogSdk;
import com.cs.bd.luckydog.core.helper.abtest.ConfigManager;
import com.cs.bd.luckydog.core.helper.abtest.EarnConfig;
import com.cs.bd.luckydog.core.model.DataResponse;
import com.cs.bd.luckydog.core.util.LuckyDogLogger;

import flow.frame.util.ArrayUtils;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.List;

/**
 * 请求前先上传本地保存的结算数据，结算失败时允许 {@link ActionException} 来中断后续流程。
 */
public abstract class TrySettlementAction<T> extends LuckyDogAction<T> {

    /**
     * Volatile so a value set on one thread is seen by the thread running beforeExecute.
     */
    public volatile boolean forceSettle;  // 当出现结算发生异常时，是否要强制触发异常而终止本次接口调用

    public TrySettlementAction(String logTag, Type respType, String path) {
        super(logTag, respType, path);
    }

    @Override
    public final void beforeExecute() throws Exception {
        // The inherited pre-request work runs first, then settlement.
        super.beforeExecute();
        // 在每次网络请求前面，都检查本地的临时结算数据
        EarnConfig configHolder = ConfigManager.getInstance(LuckyDogSdk.getInstance().context).getEarnConfig();
        synchronized (configHolder) {
            // 先做结算，检测下本地是否存在结算数据，上传保存的结算信息
            List records = configHolder.getLocalSettlementRecords();
            if (!ArrayUtils.isEmpty((Collection) records)) {
                try {
                    DataResponse response = (DataResponse) new SettlementAction(records).execute();
                    // Cleared only after the upload returns without throwing; on failure the
                    // records stay for the next request.
                    configHolder.saveLocalSettlementRecords(null /*to clear*/);
                    LuckyDogLogger.warn("TrySettlementAction", "beforeProceed: 尝试结算结束：" + response);
                } catch (Exception e) {
                    LuckyDogLogger.info("TrySettlementAction", "beforeProceed: 尝试结算发生异常", e);
                    // Without forceSettle the error is swallowed and the request goes ahead.
                    if (forceSettle) {
                        throw new ActionException("强制结算失败，判定为接口异常");
                    }
                }
            }
        }
    }
}
