/*
 * A horizontal bar holding a back button that is built in code; the two public setters set its
 * click listener and enabled state.
 */
package com.cs.bd.luckydog.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.cs.bd.luckydog.core.R;

/**
 * The bar at the top of a lucky dog page, with its return button.
 */
public class TopBar extends LinearLayout {

    private final Button returnBtn;

    public TopBar(Context context) {
        this(context, null);
    }

    public TopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        returnBtn = new Button(context);
        returnBtn.setText(R.string.luckydog_back);
        // Added in the constructor, before any children inflated from XML, so the button sits at
        // the start of the bar.
        addView(returnBtn, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setReturnBtnClickListener(View.OnClickListener listener) {
        returnBtn.setOnClickListener(listener);
    }

    public void setReturnBtnEnable(boolean enable) {
        returnBtn.setEnabled(enable);
    }
}
