/*
 * A fluent builder that loads a drawable resource, tints it with a parsed colour and returns it.
 * withDrawable must run before tint; without withColor the tint is 0, which is fully transparent.
 */
package com.mivanix.CustomViewes;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

/** Tints a drawable resource: withContext(c).withColor("#rrggbb").withDrawable(id).tint().get(). */
public class DrawableHelper {
    private final Context context;
    private int color;
    private Drawable drawable;

    private DrawableHelper(Context context) {
        this.context = context;
    }

    public static DrawableHelper withContext(Context context) {
        return new DrawableHelper(context);
    }

    public DrawableHelper withColor(String color) {
        this.color = Color.parseColor(color);
        return this;
    }

    public DrawableHelper withDrawable(int drawableRes) {
        // mutate gives this drawable its own state, so tinting it does not change other drawables
        // loaded from the same resource.
        drawable = ContextCompat.getDrawable(context, drawableRes).mutate();
        return this;
    }

    public DrawableHelper tint() {
        drawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(drawable, color);
        return this;
    }

    public Drawable get() {
        return drawable;
    }
}
