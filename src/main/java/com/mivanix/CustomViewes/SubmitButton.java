package com.mivanix.CustomViewes;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A send button: a click shows it busy (and ignores further clicks) until the owner calls
 * doResult(ok), which shows a tick or a cross and then tells the OnResultEndListener; reset()
 * brings back the label, as does a new click after a result.
 */
public class SubmitButton extends AppCompatTextView {
    public interface OnResultEndListener {
        void onEnd();
    }

    private static final long RESULT_SHOW_MS = 700;
    private CharSequence label;
    private boolean busy, resultShown, succeed;
    private int color = Color.GRAY, busyColor = Color.GRAY, okColor = Color.GRAY;
    private Paint.Style style = Paint.Style.FILL;
    private OnResultEndListener onResultEnd;

    public SubmitButton(Context context) {
        this(context, null);
    }

    public SubmitButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setClickable(true);
        paint(color);
    }

    /** textColor, then the button's colour, its colour while busy and after a success, and how it is drawn. */
    public void setFontColors(Typeface font, int textColor, int color, int busyColor, int okColor, Paint.Style style) {
        setTypeface(font);
        setTextColor(textColor);
        this.color = color;
        this.busyColor = busyColor;
        this.okColor = okColor;
        this.style = style;
        paint(color);
    }

    private void paint(int c) {
        GradientDrawable d = new GradientDrawable();
        d.setCornerRadius(12);
        if (style == Paint.Style.STROKE) d.setStroke(3, c);
        else d.setColor(c);
        setBackground(d);
    }

    @Override
    public boolean performClick() {
        if (busy || !isEnabled()) return false;
        if (!resultShown) label = getText();
        busy = true;
        resultShown = succeed = false;
        setText("…");
        paint(busyColor);
        return super.performClick();
    }

    public void doResult(boolean ok) {
        succeed = ok;
        busy = false;
        resultShown = true;
        setText(ok ? "✓" : "✗");
        paint(ok ? okColor : Color.RED);
        postDelayed(() -> {
            if (onResultEnd != null) onResultEnd.onEnd();
        }, RESULT_SHOW_MS);
    }

    public void reset() {
        if (busy || resultShown) setText(label);
        busy = resultShown = false;
        paint(color);
    }

    public boolean isSucceed() {
        return succeed;
    }

    public void setOnResultEndListener(OnResultEndListener listener) {
        onResultEnd = listener;
    }
}
