/*
 * Paints a ring-and-disc background behind the text view's own drawing. draw fills the stroke
 * colour over the largest centred circle, then the solid colour over a circle strokeWidth pixels
 * smaller, and only then draws the text on top.
 */
package com.mivanix.CustomViewes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** A text in a filled circle with a ring (a counter badge). */
public class CircularTextView extends AppCompatTextView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int strokeWidth, solidColor = Color.TRANSPARENT, strokeColor = Color.TRANSPARENT;

    public CircularTextView(Context context) {
        super(context);
    }

    public CircularTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStrokeWidth(int dp) {
        // Converts dp to pixels, e.g. 2 dp at density 3 gives 6 px.
        strokeWidth = (int) (dp * getResources().getDisplayMetrics().density);
        invalidate();
    }

    public void setSolidColor(String color) {
        // Color.parseColor throws IllegalArgumentException for text it cannot read, such as hex
        // without a leading #.
        solidColor = Color.parseColor(color);
        invalidate();
    }

    public void setStrokeColor(String color) {
        strokeColor = Color.parseColor(color);
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        float r = Math.min(getWidth(), getHeight()) / 2f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(strokeColor);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, paint);
        paint.setColor(solidColor);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r - strokeWidth, paint);
        super.draw(canvas);
    }
}
