/*
 * Lays out the bonus scratch card as a FrameLayout holding one centered AwardView. The view is
 * public so callers set the award's text and icon on it directly.
 */
package com.cs.bd.luckydog.core.activity.raffle;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cs.bd.luckydog.core.R;

/**
 * The bonus scratch card, showing its award.
 */
public class BonusRaffleLayout extends FrameLayout {

    public final AwardView awardView;

    public BonusRaffleLayout(Context context) {
        this(context, null);
    }

    public BonusRaffleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        awardView = new AwardView(context);
        // WRAP_CONTENT with Gravity.CENTER keeps the award in the middle whatever size the card
        // has.
        addView(awardView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * An award: its icon followed by its amount.
     */
    public static class AwardView extends TextView {

        public AwardView(Context context) {
            super(context);
            // The text colour comes from the luckydog_text colour resource.
            setTextColor(context.getResources().getColor(R.color.luckydog_text));
        }

        public void setAfterText(String text) {
            setText(text);
        }

        public void setIconDrawable(Drawable drawable) {
            // Puts the icon left of the text at its intrinsic size; the top, right and bottom
            // slots are cleared to null.
            setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }
    }
}
