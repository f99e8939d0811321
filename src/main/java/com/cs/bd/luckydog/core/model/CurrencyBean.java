/*
 * Adds a currency symbol to TimedBean, plus a helper that pushes a symbol through nested
 * SymbolSettable objects and collections.
 */
package com.cs.bd.luckydog.core.model;

import com.google.gson.annotations.SerializedName;

import java.util.Collection;

public abstract class CurrencyBean extends TimedBean implements SymbolSettable {

    /**
     * Serialized under its own key, so a JSON round trip keeps the symbol.
     */
    @SerializedName("sdk_local_mCurrencySymbol")
    public String mCurrencySymbol;

    @Override
    public void setCurrencySymbol(String currencySymbol) {
        mCurrencySymbol = currencySymbol;
    }

    public static void setCurrencySymbolDeep(Object obj, String symbol) {
        // Null, and any object that is neither SymbolSettable nor a Collection, is skipped; a
        // SymbolSettable's own override decides how far the symbol travels below it.
        if (obj instanceof SymbolSettable) {
            ((SymbolSettable) obj).setCurrencySymbol(symbol);
        } else if (obj instanceof Collection) {
            Collection<?> collection = (Collection<?>) obj;
            if (!collection.isEmpty()) {
                for (Object element : collection) {
                    setCurrencySymbolDeep(element, symbol);
                }
            }
        }
    }
}
