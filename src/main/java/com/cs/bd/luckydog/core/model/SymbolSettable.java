/*
 * Anything that accepts a currency symbol; CurrencyBean.setCurrencySymbolDeep calls it on nested
 * objects.
 */
package com.cs.bd.luckydog.core.model;

public interface SymbolSettable {
    void setCurrencySymbol(String currencySymbol);
}
