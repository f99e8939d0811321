/*
 * Builds the main scratch card in code: one hit icon above a 2-by-3 grid of images, with a
 * ScratchView stacked over the whole card. Callers set the icon and images through the setters and
 * use the public scratchView directly.
 */
package com.cs.bd.luckydog.core.activity.raffle;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cs.bd.luckydog.core.widget.ScratchView;

/**
 * The main scratch card: the icon to hit and six images under a scratch cover.
 */
public class MainRaffleLayout extends FrameLayout {

    public final ScratchView scratchView;
    private final ImageView hitTitle;
    private final ImageView[] images = new ImageView[6];

    public MainRaffleLayout(Context context) {
        this(context, null);
    }

    public MainRaffleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Each cell is 64dp turned into pixels; for example, density 2.0 gives 128 px.
        int size = (int) (64 * context.getResources().getDisplayMetrics().density);
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        hitTitle = new ImageView(context);
        card.addView(hitTitle, new LinearLayout.LayoutParams(size, size));
        for (int row = 0; row < 2; row++) {
            LinearLayout line = new LinearLayout(context);
            for (int column = 0; column < 3; column++) {
                ImageView image = new ImageView(context);
                // Fills the array row by row; row 1, column 2 lands at index 5.
                images[row * 3 + column] = image;
                line.addView(image, new LinearLayout.LayoutParams(size, size));
            }
            card.addView(line);
        }
        addView(card, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        scratchView = new ScratchView(context);
        // Added after the card, so it is drawn on top, and MATCH_PARENT makes it cover the whole
        // card.
        addView(scratchView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setHitTitle(int iconRes) {
        hitTitle.setImageResource(iconRes);
    }

    /**
     * drawableRes needs at least six entries, or the loop throws ArrayIndexOutOfBoundsException.
     * Entries past the sixth are ignored.
     */
    public void setImages(int[] drawableRes) {
        for (int i = 0; i < images.length; i++) {
            images[i].setImageResource(drawableRes[i]);
        }
    }
}
