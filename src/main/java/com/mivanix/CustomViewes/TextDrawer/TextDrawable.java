/*
 * An oval ShapeDrawable filled with the builder's colour, with white centred text drawn on top.
 * The Builder gathers the font and intrinsic size, and buildRound creates the drawable. The text
 * size follows the current bounds, so the same drawable scales with the view it sits in.
 */
package com.mivanix.CustomViewes.TextDrawer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

/** A round tile of one colour with a short text (e.g. a name's first letter) in its middle. */
public class TextDrawable extends ShapeDrawable {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String text;
    /**
     * Left at -1 by the builder, these report no intrinsic size, so the drawable fills whatever
     * bounds it is given.
     */
    private final int width, height;

    private TextDrawable(Builder b, String text, int color) {
        super(new OvalShape());
        this.text = text;
        width = b.width;
        height = b.height;
        getPaint().setColor(color);
        textPaint.setColor(Color.WHITE);
        textPaint.setTypeface(b.font);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Rect r = getBounds();
        // The text is half the shorter side, e.g. 40 px for 80 by 100 bounds.
        textPaint.setTextSize(Math.min(r.width(), r.height()) / 2f);
        // Shifts the baseline so the glyphs' middle sits on the centre: an ascent of -30 and a
        // descent of 8 move it 11 px below centerY.
        canvas.drawText(text, r.centerX(), r.centerY() - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    public static class Builder {
        private Typeface font = Typeface.DEFAULT;
        private int width = -1, height = -1;

        public Builder beginConfig() {
            return this;
        }

        public Builder useFont(Typeface font) {
            if (font != null) this.font = font;
            return this;
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        public Builder endConfig() {
            return this;
        }

        public TextDrawable buildRound(String text, int color) {
            return new TextDrawable(this, text, color);
        }
    }
}
