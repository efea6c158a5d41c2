/*
 * Draws one rounded dot per page of the attached ViewPager's adapter, with the current page's dot
 * three dots wide, and redraws whenever a page is selected. Nothing is drawn until initViewPager
 * is called, or while the adapter is missing or empty.
 */
package com.mivanix.CustomViewes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/** Page dots for a ViewPager; the current page's dot is drawn stretched in the active colour. */
public class ExtensiblePageIndicator extends View implements ViewPager.OnPageChangeListener {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF dot = new RectF();
    /**
     * Dot height and gap: 8 dp, converted to pixels once.
     */
    private final float size;
    private int activeColor = 0xffffffff, inactiveColor = 0x88ffffff;
    private ViewPager pager;

    public ExtensiblePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        size = 8 * getResources().getDisplayMetrics().density;
    }

    public void setIndicatorActiveColor(int color) {
        activeColor = color;
        invalidate();
    }

    public void setIndicatorInActiveColor(int color) {
        inactiveColor = color;
        invalidate();
    }

    public void initViewPager(ViewPager viewPager) {
        // Detaches from the previous pager so only one pager drives this view.
        if (pager != null)
            pager.removeOnPageChangeListener(this);
        pager = viewPager;
        pager.addOnPageChangeListener(this);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Height asks for two dot heights, and resolveSize clamps it to the parent's limits; width
        // takes the default.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec), resolveSize((int) (size * 2), heightSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = pager == null || pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
        if (count == 0)
            return;
        int current = pager.getCurrentItem();
        // The total row width is count dots, count-1 gaps, plus 2*size for the wider current dot.
        // With 3 pages and 8 px dots: 24 + 16 + 16 = 56 px, centred horizontally.
        float gap = size, width = count * size + (count - 1) * gap + size * 2;
        float x = (getWidth() - width) / 2, y = (getHeight() - size) / 2;
        for (int i = 0; i < count; i++) {
            float w = i == current ? size * 3 : size;
            dot.set(x, y, x + w, y + size);
            paint.setColor(i == current ? activeColor : inactiveColor);
            canvas.drawRoundRect(dot, size / 2, size / 2, paint);
            x += w + gap;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
