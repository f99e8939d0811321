/*
 * Award type, content and icon; getDrawable throws UnsupportedOperationException for types it
 * cannot draw.
 */
package com.cs.bd.luckydog.core.model;

import android.content.Context;
import android.graphics.drawable.Drawable;

public interface Prize extends SymbolSettable {

    int getType();

    String getContent();

    Drawable getDrawable(Context context) throws UnsupportedOperationException;
}
