package com.mivanix.Helper.VideoEnabledWebView;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** The post page's WebView; its HTML5 videos go full screen through VideoEnabledWebChromeClient. */
public class VideoEnabledWebView extends WebView {
    public VideoEnabledWebView(Context context) {
        super(context);
    }

    public VideoEnabledWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoEnabledWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
