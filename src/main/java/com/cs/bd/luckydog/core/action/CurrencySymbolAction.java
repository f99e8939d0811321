/*
 * Runs the guarded request, then writes a currency symbol into the result through
 * CurrencyBean.setCurrencySymbolDeep. The symbol comes from the control config. When none is
 * stored, it is fetched from the user endpoint through the shared UserInfoAction and saved, under
 * a class-wide lock so that concurrent actions do not all fetch it.
 */
package com.cs.bd.luckydog.core.action;

import android.text.TextUtils;

import com.cs.bd.luckydog.core.helper.abtest.ConfigManager;
import com.cs.bd.luckydog.core.model.CurrencyBean;
import com.cs.bd.luckydog.core.model.UserInfo;
import com.cs.bd.luckydog.core.util.LuckyDogLogger;

import java.lang.reflect.Type;

public class CurrencySymbolAction<T> extends SyncGuardAction<T> {

    public boolean needsCurrencySymbol;

    public CurrencySymbolAction(String logTag, Type type, String path) {
        super(logTag, type, path);
    }

    @Override
    public final T execute() throws Exception {
        // The symbol is looked up only after the request succeeds, so a failure to get it throws
        // and discards a result already received.
        T t = super.execute();
        CurrencyBean.setCurrencySymbolDeep(t, fetchCurrencySymbol());
        return t;
    }

    private String fetchCurrencySymbol() throws Exception {
        String symbol = ConfigManager.getInstance(context).getCtrlConfig().getServerCurrencySymbol();
        if (TextUtils.isEmpty(symbol)) {
            // 本地没有时从服务器获取
            synchronized (CurrencySymbolAction.class) {
                // Re-read under the lock: a thread that waited here finds the symbol saved by the
                // thread that fetched it and skips the request.
                if (TextUtils.isEmpty(symbol = ConfigManager.getInstance(context).getCtrlConfig().getServerCurrencySymbol())) {
                    LuckyDogLogger.warn("AbsCurrencyAction", "proceedCurrencySymbol: 获取服务器货币符号");
                    UserInfo user = UserInfoAction.instance.execute();
                    // An empty currency from the server throws and stores nothing, so the next
                    // call fetches again.
                    if (TextUtils.isEmpty(symbol = user.currency)) {
                        throw new ActionException("Unable to maintain currency symbol from server");
                    }
                    ConfigManager.getInstance(context).getCtrlConfig().setServerCurrencySymbol(symbol);
                }
            }
        }
        return symbol;
    }
}
