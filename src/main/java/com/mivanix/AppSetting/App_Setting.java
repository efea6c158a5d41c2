/*
 * Wraps the settings JSON saved under pref_jsonsetting and answers typed lookups on it. Text that
 * fails to parse gives an empty object, so every getter then returns its default. Sections (named
 * sub-objects such as popup) and lists come back empty rather than null when absent.
 */
package com.mivanix.AppSetting;

import android.content.Context;
import android.graphics.Color;

import com.mivanix.AppSetting.pref.Pref;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The app settings the server sends (GET_setting), kept in pref "pref_jsonsetting".
 */
public class App_Setting {
    public static final boolean BUY_WITH_LOGIN_DEFULT = false;
    private JSONObject json;
    public JSONObject price_view;

    public App_Setting(Context context) {
        this(new Pref(context).GetValue("pref_jsonsetting", ""));
    }

    public App_Setting(String settingJson) {
        try {
            json = new JSONObject(settingJson);
        } catch (Exception e) {
            json = new JSONObject();
        }
        // price_view is never null after construction, so callers can read it without checks.
        price_view = json.optJSONObject("price_view");
        if (price_view == null)
            price_view = new JSONObject();
    }

    public String GetValue(String key, String def) {
        // A key holding JSON null yields def instead of a text form of null.
        return json.has(key) && !json.isNull(key) ? json.optString(key, def) : def;
    }

    public int GetValue(String key, int def) {
        return json.optInt(key, def);
    }

    public boolean GetValue(String key, boolean def) {
        Object v = json.opt(key);
        // A numeric flag counts as true only when its value is 1, so 0 and 2 both read false.
        // Other values go through optBoolean, where the text true or false also counts.
        if (v instanceof Number)
            return ((Number) v).intValue() == 1;
        return v == null ? def : json.optBoolean(key, def);
    }

    /** A colour stored as hex without '#'. */
    public int GetColor(String key, String defHex) {
        try {
            // A bad stored value falls back to defHex; defHex itself must be valid hex, or the
            // second parse throws.
            return Color.parseColor("#" + GetValue(key, defHex));
        } catch (Exception e) {
            return Color.parseColor("#" + defHex);
        }
    }

    public int getInt(String section, String key) {
        JSONObject o = json.optJSONObject(section);
        return o == null ? 0 : o.optInt(key);
    }

    public String getString(String section, String key) {
        JSONObject o = json.optJSONObject(section);
        return o == null ? "" : o.optString(key);
    }

    public JSONArray Get_SubDomain() {
        JSONArray a = json.optJSONArray("subdomains");
        return a == null ? new JSONArray() : a;
    }

    public JSONArray Get_Intro() {
        JSONArray a = json.optJSONArray("intro");
        return a == null ? new JSONArray() : a;
    }

    public boolean Popup_visibility(String key) {
        JSONObject o = json.optJSONObject("popup");
        return o != null && o.optBoolean(key);
    }

    public String Popup_content(String key) {
        JSONObject o = json.optJSONObject("popup");
        return o == null ? "" : o.optString(key);
    }

    /** True when the status bar colour is light, so its icons must be dark. */
    public static boolean ColorStatusbarIsLight(Context context) {
        // Reads the Pref store, not this object's JSON. Brightness is weighted 299/587/114: the
        // default f53600 gives (245*299 + 54*587 + 0)/1000 = 104, which is not above 186, so the
        // bar counts as dark.
        int c = Color.parseColor("#" + new Pref(context).GetValue("COLOR_GENERAL_STATUSBAR_BG", "f53600"));
        return (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000 > 186;
    }
}
