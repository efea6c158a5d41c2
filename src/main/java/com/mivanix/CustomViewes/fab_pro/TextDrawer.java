/*
 * Draws a text string centred in the drawable's bounds using one shared Paint. Typeface, colour,
 * alpha and colour filter all go to that Paint, and draw reads it each time.
 */
package com.mivanix.CustomViewes.fab_pro;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/** A drawable that draws a text (an icon-font glyph) centred in its bounds. */
public class TextDrawer extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";

    public TextDrawer(Context context) {
        paint.setTextAlign(Paint.Align.CENTER);
        // The size is 16 sp, so it follows the user's font-scale setting.
        paint.setTextSize(16 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
    }

    public void setTextColor(int color) {
        paint.setColor(color);
    }

    @Override
    public void draw(Canvas canvas) {
        // Moves the baseline so the glyph box is centred vertically: with ascent -15 and descent 4
        // the baseline sits 5.5 px below the centre. CENTER alignment handles the horizontal part.
        canvas.drawText(text, getBounds().exactCenterX(), getBounds().exactCenterY() - (paint.descent() + paint.ascent()) / 2, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Antialiased text leaves most pixels of the bounds transparent, so the drawable reports
        // translucent.
        return PixelFormat.TRANSLUCENT;
    }
}
