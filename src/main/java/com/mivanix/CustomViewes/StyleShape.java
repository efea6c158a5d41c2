/*
 * Builds a rectangle with the given corner radius, fill colour and stroke; the stroke width and
 * radius are in pixels.
 */
package com.mivanix.CustomViewes;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/** Rounded shape with a stroke. */
public class StyleShape {
    public static Drawable StrockShape(int strokeWidth, int radius, int strokeColor, int color) {
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(radius);
        shape.setColor(color);
        shape.setStroke(strokeWidth, strokeColor);
        return shape;
    }
}
