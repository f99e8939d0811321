/*
 * Covers its content with an 8 by 8 grid of cells and erases the cells under the finger. Each down
 * or move event wipes a 3 by 3 block, redraws and calls onWipe. Once at least 60 percent of the
 * cells are wiped, revealed is set and onScratchComplete is called. From then on no cover is drawn
 * and touches are ignored.
 */
package com.cs.bd.luckydog.core.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cs.bd.luckydog.core.R;

/**
 * A cover over a card that the finger wipes away. The cover is a grid of cells; once enough of
 * them are wiped the card counts as revealed and the listener hears it.
 */
public class ScratchView extends View {

    public interface ScratchListener {
        void onWipe(ScratchView scratchView);

        void onScratchComplete(ScratchView scratchView);
    }

    private static final int GRID = 8;
    private static final float REVEAL_RATIO = 0.6f;

    public boolean revealed;
    public ScratchListener listener;

    private final boolean[][] wiped = new boolean[GRID][GRID];
    private int wipedCount;
    private final Paint coverPaint = new Paint();

    public ScratchView(Context context) {
        this(context, null);
    }

    public ScratchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        coverPaint.setColor(context.getResources().getColor(R.color.luckydog_scratch_cover));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A zero size would break the cell mapping in wipe, so touches before layout are ignored;
        // returning false lets the event go to other views.
        if (!isEnabled() || revealed || getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            wipe(event.getX(), event.getY());
        }
        // Returning true for the down event keeps the rest of the gesture coming to this view.
        return true;
    }

    /**
     * Wipes the cell under the point and its neighbours.
     */
    private void wipe(float x, float y) {
        // With width 400, x = 130 gives 130 * 8 / 400 = 2.6, so column 2; points past the edges
        // give indexes the bounds check below skips.
        int column = (int) (x * GRID / getWidth());
        int row = (int) (y * GRID / getHeight());
        for (int r = row - 1; r <= row + 1; r++) {
            for (int c = column - 1; c <= column + 1; c++) {
                if (r >= 0 && r < GRID && c >= 0 && c < GRID && !wiped[r][c]) {
                    wiped[r][c] = true;
                    // Only newly wiped cells are counted, so passing over the same cells again
                    // leaves the total unchanged.
                    wipedCount++;
                }
            }
        }
        invalidate();
        if (listener != null) {
            listener.onWipe(this);
        }
        // The threshold is 8 * 8 * 0.6 = 38.4, so the 39th wiped cell reveals the card.
        if (wipedCount >= GRID * GRID * REVEAL_RATIO) {
            revealed = true;
            if (listener != null) {
                listener.onScratchComplete(this);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (revealed) {
            return;
        }
        float cellWidth = (float) getWidth() / GRID;
        float cellHeight = (float) getHeight() / GRID;
        for (int r = 0; r < GRID; r++) {
            for (int c = 0; c < GRID; c++) {
                if (!wiped[r][c]) {
                    canvas.drawRect(c * cellWidth, r * cellHeight, (c + 1) * cellWidth, (r + 1) * cellHeight, coverPaint);
                }
            }
        }
    }
}
