/*
 * Builds one row per LangSetting entry into a LinearLayout and shows the current language in bold.
 * A tap writes the new code and restarts the app, so every screen runs MyDirection.Init again with
 * it. Bar colours come from Pref as hex text without '#'.
 */
package com.mivanix.FeaturesZone.Language.Views;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.mivanix.AppSetting.ActionManager;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.FeaturesZone.Language.Helper.LangSetting;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;
import com.mivanix.FeaturesZone.Language.Objects.ObjLanguage;

import yairan.tr3.ir.R;

/** Language picker: a tap stores the language and restarts the app in it. */
public class Act_LangSetting extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyDirection dir = new MyDirection(this);
        // Must come before setContentView so the layout is inflated with the chosen locale's
        // resources.
        dir.Init();
        setContentView(R.layout.act_lang_setting);
        getWindow().getDecorView().setLayoutDirection(dir.GetLayoutDirection());
        Pref pref = new Pref(this);
        // Stored colours lack the '#', so the default f5363e is parsed as #f5363e.
        findViewById(R.id.bar).setBackgroundColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_BG", "f5363e")));
        TextView title = findViewById(R.id.bar_txt);
        title.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
        title.setTypeface(Pref.GetFontApp(this));
        LangSetting langSetting = new LangSetting(this);
        String current = langSetting.getCurrentLang().lang;
        LinearLayout list = findViewById(R.id.act_lang_setting_list);
        for (ObjLanguage lang : langSetting.getLangList()) {
            // attachToRoot is false so the row gets the list's layout params but is only added by
            // the explicit addView below.
            View row = LayoutInflater.from(this).inflate(R.layout.cell_lang, list, false);
            TextView name = row.findViewById(R.id.cell_lang_txt);
            name.setText(lang.name);
            // Only the row whose code equals the current language is bold, e.g. "fa" when nothing
            // is stored.
            name.setTypeface(Pref.GetFontApp(this), lang.lang.equals(current) ? Typeface.BOLD : Typeface.NORMAL);
            ((ImageView) row.findViewById(R.id.cell_lang_img)).setImageResource(lang.getImg_lang());
            row.setOnClickListener(v -> {
                // The pref is written before the restart so the restarted app reads the new code.
                langSetting.setLang(lang);
                new ActionManager(this).restartApp();
                finish();
            });
            list.addView(row);
        }
    }
}
