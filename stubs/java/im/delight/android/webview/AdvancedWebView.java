// Stands in for im.delight.android.webview.AdvancedWebView (the Android-AdvancedWebView library, not served by Maven Central).
package im.delight.android.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** A WebView with JavaScript, storage and in-view link handling turned on. */
public class AdvancedWebView extends WebView {
    public AdvancedWebView(Context context) {
        this(context, null);
    }

    public AdvancedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient());
    }
}
