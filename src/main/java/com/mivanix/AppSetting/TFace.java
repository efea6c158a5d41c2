package com.mivanix.AppSetting;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivanix.AppSetting.pref.Pref;

/** Puts the app font on a view and every text under it. */
public class TFace {
    public static void overrideFonts(Context context, View v) {
        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            for (int i = 0; i < vg.getChildCount(); i++)
                overrideFonts(context, vg.getChildAt(i));
        } else if (v instanceof TextView) {
            ((TextView) v).setTypeface(Pref.GetFontApp(context));
        }
    }
}
