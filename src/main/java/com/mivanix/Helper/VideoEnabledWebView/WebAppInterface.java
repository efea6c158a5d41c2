package com.mivanix.Helper.VideoEnabledWebView;

import android.content.Context;

/** The "Android" object a post page's scripts see; the pages HTMLBuilder writes call none of it yet. */
public class WebAppInterface {
    public WebAppInterface(Context context) {
    }
}
