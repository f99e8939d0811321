/*
 * Shows text in the default bold typeface, and the one-argument constructor chains to the
 * two-argument one.
 */
package com.cs.bd.luckydog.core.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The bold text of the lucky dog pages.
 */
public class LuckyFontTextView extends TextView {

    public LuckyFontTextView(Context context) {
        this(context, null);
    }

    public LuckyFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set after super, so it replaces any typeface that came from XML attributes.
        setTypeface(Typeface.DEFAULT_BOLD);
    }
}
