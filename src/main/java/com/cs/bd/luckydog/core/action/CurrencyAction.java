/*
 * Fetches the exchange rate from the v1 currency endpoint behind the user-sync guard. A response
 * that parses to null is rejected with an ActionException before ApiRequest's own null check is
 * reached.
 */
package com.cs.bd.luckydog.core.action;

import com.cs.bd.luckydog.core.model.CurrencyRate;
import com.cs.bd.luckydog.core.util.LuckyDogLogger;

/**
 * 获取汇率
 *
 */
public final class CurrencyAction extends SyncGuardAction<CurrencyRate> {

    public CurrencyAction() {
        super("CurrencyAction", CurrencyRate.class, "/api/v1/currency");
    }

    @Override
    public final CurrencyRate parseBody(String raw) throws Exception {
        CurrencyRate currency = super.parseBody(raw);
        if (currency == null) {
            throw new ActionException("Raffle action result is not supported");
        }
        LuckyDogLogger.debug("CurrencyAction", "currency = " + currency);
        return currency;
    }
}
