package com.mivanix.FeaturesZone.WebBrowser.Helper;

import android.app.Activity;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;

/** Opens a link in a Custom Tab, or through the fallback when no browser offers Custom Tabs. */
public class CustomTabActivityHelper {
    public interface CustomTabFallback {
        void openUri(Activity activity, Uri uri);
    }

    public static void openCustomTab(Activity activity, CustomTabsIntent customTabsIntent, Uri uri, CustomTabFallback fallback) {
        String browser = CustomTabsClient.getPackageName(activity, null);
        if (browser == null) {
            if (fallback != null)
                fallback.openUri(activity, uri);
        } else {
            customTabsIntent.intent.setPackage(browser);
            customTabsIntent.launchUrl(activity, uri);
        }
    }
}
