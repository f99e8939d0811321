/*
 * Requests goods recovery info and parses it into a RecoveryInfo through the inherited parsing. A
 * null result throws ActionException, and a successful one is logged at debug level.
 */
package com.cs.bd.luckydog.core.action;

import com.cs.bd.luckydog.core.model.RecoveryInfo;
import com.cs.bd.luckydog.core.util.LuckyDogLogger;

public final class GoodsRecoveryAction extends SyncGuardAction {

    public GoodsRecoveryAction() {
        super("GoodsRecoveryAction", RecoveryInfo.class, "/api/v1/goods/recovery");
    }

    @Override
    public final Object parseBody(String str) throws Exception {
        RecoveryInfo result = (RecoveryInfo) super.parseBody(str);
        if (result == null) {
            throw new ActionException("Raffle action result is not supported");
        }
        LuckyDogLogger.debug("GoodsRecoveryAction", "goodsRecovery = ".concat(String.valueOf(result)));
        return result;
    }

}
