/*
 * Gives typed access to one private SharedPreferences file, plus the two app typefaces, which are
 * loaded from assets once and then cached in static fields for the life of the process. Instance
 * getters return the given default when the key is absent. Setters use apply, which updates memory
 * at once and writes to disk in the background.
 */
package com.mivanix.AppSetting.pref;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;

/**
 * The app's preferences (one SharedPreferences file) and its fonts from assets/fonts.
 */
public class Pref {
    public static final boolean Pref_IsLogin_Defult = false;
    private static final String FILE = "hami_pref";
    private static final String FONT_APP = "IRANSans";
    private static Typeface fontApp, fontAwesome;
    private final SharedPreferences sp;

    public Pref(Context context) {
        sp = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /**
     * Each getter must match the type the key was stored with; SharedPreferences throws
     * ClassCastException otherwise.
     */
    public String GetValue(String key, String def) {
        return sp.getString(key, def);
    }

    public boolean GetValue(String key, boolean def) {
        return sp.getBoolean(key, def);
    }

    public int GetValue(String key, int def) {
        return sp.getInt(key, def);
    }

    public void SetValue(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public void SetValue(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public void SetValue(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    /**
     * These static forms open the same file for a single read or write.
     */
    public static String GetValue(Context context, String key, String def) {
        return new Pref(context).GetValue(key, def);
    }

    public static void SetValue(Context context, String key, String value) {
        new Pref(context).SetValue(key, value);
    }

    public static String GetNameFontApp(Context context) {
        return FONT_APP;
    }

    public static Typeface GetFontApp(Context context) {
        // The first caller's context loads the font; later calls reuse it whatever context they
        // pass.
        if (fontApp == null)
            fontApp = Typeface.createFromAsset(context.getAssets(), "fonts/" + FONT_APP + ".ttf");
        return fontApp;
    }

    public static Typeface GetFontAwesome(Context context) {
        if (fontAwesome == null)
            fontAwesome = Typeface.createFromAsset(context.getAssets(), "fonts/fontawesome.ttf");
        return fontAwesome;
    }
}
