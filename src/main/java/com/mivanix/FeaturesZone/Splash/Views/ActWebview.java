/*
 * Shows the web page given by the "url_link" extra under a bar coloured from the stored settings,
 * whose back button closes the screen.
 */
package com.mivanix.FeaturesZone.Splash.Views;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;

import im.delight.android.webview.AdvancedWebView;
import yairan.tr3.ir.R;

/** Shows the page of extra "url_link" in the app; back goes back in the page's history first. */
public class ActWebview extends AppCompatActivity {
    private AdvancedWebView web;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyDirection dir = new MyDirection(this);
        dir.Init();
        setContentView(R.layout.act_webview);
        // Applied after setContentView so the inflated views follow the language's direction.
        getWindow().getDecorView().setLayoutDirection(dir.GetLayoutDirection());
        Pref pref = new Pref(this);
        // Stored colours have no '#' (saveSetting strips it), so it is prepended; the literal is
        // used when no colour is stored.
        findViewById(R.id.bar).setBackgroundColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_BG", "f5363e")));
        TextView back = findViewById(R.id.bar_txt_back);
        back.setTypeface(Pref.GetFontAwesome(this));
        back.setTextColor(Color.parseColor("#" + pref.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
        back.setOnClickListener(v -> finish());
        web = findViewById(R.id.act_webview_web);
        String url = getIntent().getStringExtra("url_link");
        // A missing or empty extra leaves the page blank.
        if (url != null && !url.isEmpty())
            web.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (web.canGoBack())
            web.goBack();
        else
            super.onBackPressed();
    }
}
