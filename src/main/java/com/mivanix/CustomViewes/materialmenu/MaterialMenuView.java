/*
 * Draws three horizontal rounded bars centred in the view with one Paint. setColor changes that
 * Paint and redraws.
 */
package com.mivanix.CustomViewes.materialmenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** The three-bar menu icon. */
public class MaterialMenuView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MaterialMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // side is a quarter of the smaller dimension and serves as the inset and the gap base. For
        // 48x48, side is 12, so bars run from 12 to 36 at y 14.4, 24 and 33.6.
        float w = getWidth(), h = getHeight(), side = Math.min(w, h) * 0.25f;
        for (int i = -1; i <= 1; i++)
            canvas.drawLine(side, h / 2 + i * side * 0.8f, w - side, h / 2 + i * side * 0.8f, paint);
    }
}
