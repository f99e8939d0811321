/*
 * Builds a Drawable of a rounded card with a diagonal gradient and optional centered black text.
 * Callers fill a DrawableOptions in dp and call createDrawable, which captures the display
 * density. The drawable keeps the same options object, so colors and sizes changed later show on
 * the next draw or size query. textSize is the exception: it is read once, when the drawable is
 * built.
 */
package com.cs.bd.luckydog.core.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * 生成带文字的渐变卡片图
 */
public final class CardDrawableHelper {

    private CardDrawableHelper() {
    }

    /**
     * 卡片参数，尺寸单位为 dp
     */
    public static final class DrawableOptions {

        public final String text;
        /**
         * Read only when the drawable is built; changing it later has no effect.
         */
        public float textSize;
        public float width;
        public float height;
        /**
         * Each entry must be a string Color.parseColor accepts, or draw throws
         * IllegalArgumentException. LinearGradient needs at least two colors.
         */
        public String[] colors;

        public DrawableOptions(String text) {
            this.text = text;
        }
    }

    public static Drawable createDrawable(Context context, DrawableOptions options) {
        return new CardDrawable(options, context.getResources().getDisplayMetrics().density);
    }

    private static final class CardDrawable extends Drawable {

        private final DrawableOptions options;
        private final float density;
        private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);

        CardDrawable(DrawableOptions options, float density) {
            this.options = options;
            this.density = density;
            text.setColor(Color.BLACK);
            text.setTextAlign(Paint.Align.CENTER);
            // dp to px; for example, 14 dp at density 2.0 gives 28 px.
            text.setTextSize(options.textSize * density);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            // The colors are parsed again on every draw, so edits to options.colors take effect
            // the next time the card is drawn.
            int[] colors = new int[options.colors.length];
            for (int i = 0; i < colors.length; i++) {
                colors[i] = Color.parseColor(options.colors[i]);
            }
            // The gradient runs from top-left to bottom-right; null positions spread the colors
            // evenly.
            fill.setShader(new LinearGradient(bounds.left, bounds.top, bounds.right, bounds.bottom, colors, null, Shader.TileMode.CLAMP));
            // The corner radius is 3 dp at any card size.
            float radius = 3 * density;
            canvas.drawRoundRect(new RectF(bounds), radius, radius, fill);
            if (options.text != null) {
                // ascent is negative, so with ascent -20 and descent 6 the baseline sits 7 px
                // below the center, which centers the glyphs vertically.
                float baseline = bounds.exactCenterY() - (text.descent() + text.ascent()) / 2;
                canvas.drawText(options.text, bounds.exactCenterX(), baseline, text);
            }
        }

        @Override
        public int getIntrinsicWidth() {
            // Used when the card has no bounds of its own; for example, 100 dp at density 1.5
            // gives 150 px.
            return Math.round(options.width * density);
        }

        @Override
        public int getIntrinsicHeight() {
            return Math.round(options.height * density);
        }

        @Override
        public void setAlpha(int alpha) {
            fill.setAlpha(alpha);
            text.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            fill.setColorFilter(colorFilter);
            text.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Reported as translucent because the rounded corners leave transparent pixels.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
