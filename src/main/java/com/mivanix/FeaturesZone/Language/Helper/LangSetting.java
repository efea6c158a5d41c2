/*
 * Lists the two offered languages and finds the current one by matching MyDirection's stored code
 * against that list. setLang only writes the code to the same pref key, so nothing on screen
 * changes until MyDirection.Init runs again; Act_LangSetting restarts the app for that.
 */
package com.mivanix.FeaturesZone.Language.Helper;

import android.content.Context;

import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.FeaturesZone.Language.Objects.ObjLanguage;

import java.util.Arrays;
import java.util.List;

import yairan.tr3.ir.R;

/** The languages the app has texts for (res/values, res/values-en) and the chosen one (pref MyDirection.PREF_LANGUAGE). */
public class LangSetting {
    private final Context context;

    public LangSetting(Context context) {
        this.context = context;
    }

    /**
     * A new list is built on every call, and the first entry is the fallback in getCurrentLang, so
     * keep Persian, MyDirection's default, first.
     */
    public List<ObjLanguage> getLangList() {
        return Arrays.asList(new ObjLanguage("fa", "فارسی", R.drawable.flag_fa),
                new ObjLanguage("en", "English", R.drawable.flag_en));
    }

    public ObjLanguage getCurrentLang() {
        String code = new MyDirection(context).GetLang();
        for (ObjLanguage l : getLangList())
            if (l.lang.equals(code))
                return l;
        // A stored code that isn't in the list, e.g. "de", falls back to the first entry, Persian.
        return getLangList().get(0);
    }

    public void setLang(ObjLanguage lang) {
        new Pref(context).SetValue(MyDirection.PREF_LANGUAGE, lang.lang);
    }
}
