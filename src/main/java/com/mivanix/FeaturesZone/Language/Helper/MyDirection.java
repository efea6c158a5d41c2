/*
 * Reads the language code from Pref, applies it to the context's resources, and derives view
 * directions from that code alone. Only "fa" counts as right-to-left, so any other code, including
 * an unknown one, gives LTR.
 */
package com.mivanix.FeaturesZone.Language.Helper;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.View;

import com.mivanix.AppSetting.pref.Pref;

import java.util.Locale;

/**
 * Applies the chosen app language (pref "LANGUAGE", Persian by default) and tells the direction.
 */
public class MyDirection {
    public static final String PREF_LANGUAGE = "LANGUAGE";
    private final Context context;

    public MyDirection(Context context) {
        this.context = context;
    }

    public String GetLang() {
        return new Pref(context).GetValue(PREF_LANGUAGE, "fa");
    }

    /**
     * Changes the existing Resources in place, giving a copy of its configuration the locale and
     * its layout direction, and returns the same context. Call it before setContentView so
     * inflated layouts pick up the chosen strings.
     */
    public Context Init() {
        Locale locale = new Locale(GetLang());
        Resources res = context.getResources();
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(locale);
        config.setLayoutDirection(locale);
        res.updateConfiguration(config, res.getDisplayMetrics());
        return context;
    }

    public boolean IsRtl() {
        return GetLang().equals("fa");
    }

    public int GetLayoutDirection() {
        return IsRtl() ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR;
    }

    public int GetTextDirection() {
        return IsRtl() ? View.TEXT_DIRECTION_RTL : View.TEXT_DIRECTION_LTR;
    }
}
