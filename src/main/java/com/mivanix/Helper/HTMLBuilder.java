package com.mivanix.Helper;

import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** HTML pages for the app's WebViews. */
public class HTMLBuilder {
    private static final Pattern IMG = Pattern.compile("<img[^>]+src\\s*=\\s*[\"']([^\"']+)[\"']", Pattern.CASE_INSENSITIVE);

    /** Wraps body in a page in the app font, with the layout's direction and the font size in px. */
    public static String SetFontHtml(int layoutDirection, String fontName, String body, String fontSize) {
        String dir = layoutDirection == View.LAYOUT_DIRECTION_RTL ? "rtl" : "ltr";
        return "<html dir=\"" + dir + "\"><head><meta charset=\"utf-8\"><style>@font-face{font-family:'" + fontName
                + "';src:url('file:///android_asset/fonts/" + fontName + ".ttf')}body{font-family:'" + fontName
                + "';font-size:" + fontSize + "px;text-align:justify}img{max-width:100%;height:auto}</style></head><body>"
                + body + "</body></html>";
    }

    /** The picture URLs in a post's HTML, in order. */
    public static List<String> GetGallery(String html) {
        List<String> list = new ArrayList<>();
        Matcher m = IMG.matcher(html == null ? "" : html);
        while (m.find())
            list.add(m.group(1));
        return list;
    }
}
