/*
 * Shows an HTML snippet in a WebView inside a material dialog. The public constructor stores the
 * activity and the HTML. onCreate inflates the layout, has findView configure the WebView, and
 * then wraps the HTML through HTMLBuilder with the app's layout direction and font before loading
 * it. Tapped links do not navigate inside the dialog; MyWebViewClient passes each URL to
 * ActionManager instead.
 */
package com.mivanix.FeaturesZone.MainPage.Views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mivanix.AppSetting.ActionManager;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;
import com.mivanix.Helper.HTMLBuilder;
import com.rey.material.app.Dialog;

import yairan.tr3.ir.R;

public class Dialog_Popup extends Dialog {
    private String value;
    private WebView webView;
    private Activity activity;

    /**
     * Private, so every instance is built with the activity and HTML that onCreate needs.
     */
    private Dialog_Popup(Context context) {
        super(context);
    }

    public Dialog_Popup(Activity activity, String value) {

        this(activity);
        this.value = value;
        this.activity=activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_layout);
        findView();
        this.setCanceledOnTouchOutside(true);
        // value is wrapped with the app layout direction, the font name and a size of "13" before
        // it is loaded.
        String html = HTMLBuilder.SetFontHtml(new MyDirection(activity).GetLayoutDirection(),
                Pref.GetNameFontApp(activity),
                value,
                "13");
        // Loads the wrapped HTML as utf-8 text/html data with an empty base URL.
        webView.loadDataWithBaseURL("",html,"text/html", "utf-8", "");

    }

    private void findView() {
        webView = findViewById(R.id.popup_content);
        WebSettings webSettings = webView.getSettings();
        // Scripts in the loaded HTML run; link loads are caught by the client set below.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setWebViewClient(new MyWebViewClient());
    }
    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            new ActionManager(activity).goWebViewWithUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

    }





}
