/*
 * Draws one dot per page of an attached ViewPager in a centred horizontal row, with the current
 * page's dot filled and the others outlined. A page-change listener on the pager invalidates the
 * view so the filled dot follows the selection.
 */
package com.mivanix.CustomViewes.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/** One dot per page of a ViewPager; the shown page's dot is filled. */
public class CirclePageIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager pager;
    /**
     * A single listener instance is kept so it can be taken off the old pager when another is
     * attached.
     */
    private final ViewPager.OnPageChangeListener redraw = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            invalidate();
        }
    };

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    public void setViewPager(ViewPager viewPager) {
        // Detaches from the previous pager so that pager stops redrawing this view.
        if (pager != null)
            pager.removeOnPageChangeListener(redraw);
        pager = viewPager;
        pager.addOnPageChangeListener(redraw);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until both a pager and its adapter exist.
        if (pager == null || pager.getAdapter() == null)
            return;
        int count = pager.getAdapter().getCount();
        // The radius is 3 dp and dot centres are 12 dp apart.
        float r = getResources().getDisplayMetrics().density * 3, step = r * 4;
        // Centres the row: with width 300, density 1 and 3 pages, x = (300 - 24) / 2 = 138, so the
        // dots sit at 138, 150 and 162.
        float x = (getWidth() - (count - 1) * step) / 2, y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            // The current page is filled and the others are drawn as outlines.
            paint.setStyle(i == pager.getCurrentItem() ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(x + i * step, y, r, paint);
        }
    }
}
