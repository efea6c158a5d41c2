/*
 * Shows the HTML passed in the "about-text" intent extra, laid out in the chosen language's
 * direction. The bar takes its colours and fonts from Pref, and its back label closes the screen.
 */
package com.mivanix.FeaturesZone.MainPage.Views;

import android.graphics.Color;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.text.HtmlCompat;

import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;

import yairan.tr3.ir.R;

/** "About us": the HTML of extra "about-text". */
public class Act_About extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyDirection dir = new MyDirection(this);
        // Applied before setContentView so layout resources follow the stored language.
        dir.Init();
        setContentView(R.layout.act_about);
        getWindow().getDecorView().setLayoutDirection(dir.GetLayoutDirection());
        Pref pref = new Pref(this);
        int barText = Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff"));
        findViewById(R.id.bar).setBackgroundColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_BG", "f5363e")));
        // The back label is drawn with the icon font, not the app font.
        TextView back = findViewById(R.id.bar_txt_back);
        back.setTypeface(Pref.GetFontAwesome(this));
        back.setTextColor(barText);
        back.setOnClickListener(v -> finish());
        TextView title = findViewById(R.id.bar_txt);
        title.setTypeface(Pref.GetFontApp(this));
        title.setTextColor(barText);
        TextView text = findViewById(R.id.act_about_txt);
        text.setTypeface(Pref.GetFontApp(this));
        text.setTextDirection(dir.GetTextDirection());
        String about = getIntent().getStringExtra("about-text");
        // A missing extra shows an empty text instead of passing null to the HTML parser. Legacy
        // mode separates block elements with blank lines.
        text.setText(HtmlCompat.fromHtml(about == null ? "" : about, HtmlCompat.FROM_HTML_MODE_LEGACY));
        // Without this movement method, links in the HTML would not respond to taps.
        text.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
