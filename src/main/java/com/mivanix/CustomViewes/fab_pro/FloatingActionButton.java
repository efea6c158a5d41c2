package com.mivanix.CustomViewes.fab_pro;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageButton;

/** A round button of a FloatingActionMenu, with the label the menu shows beside it. */
public class FloatingActionButton extends AppCompatImageButton {
    private int colorNormal = 0xfff5363e, colorPressed = 0xfff5363e;
    private String labelText = "";

    public FloatingActionButton(Context context) {
        this(context, null);
    }

    /** From a layout (the comment rows' reply button). */
    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ImageView.ScaleType.CENTER);
        paintBackground();
    }

    public void setColorNormal(int color) {
        colorNormal = color;
        paintBackground();
    }

    public void setColorPressed(int color) {
        colorPressed = color;
        paintBackground();
    }

    /** Keeps the button round: the colour becomes its normal colour. */
    @Override
    public void setBackgroundColor(int color) {
        setColorNormal(color);
    }

    public void setLabelText(String text) {
        labelText = text;
    }

    public String getLabelText() {
        return labelText;
    }

    public void setShowShadow(boolean show) {
        setElevation(show ? 6 * getResources().getDisplayMetrics().density : 0);
    }

    private void paintBackground() {
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, oval(colorPressed));
        states.addState(new int[]{}, oval(colorNormal));
        setBackground(states);
    }

    private static GradientDrawable oval(int color) {
        GradientDrawable d = new GradientDrawable();
        d.setShape(GradientDrawable.OVAL);
        d.setColor(color);
        return d;
    }
}
