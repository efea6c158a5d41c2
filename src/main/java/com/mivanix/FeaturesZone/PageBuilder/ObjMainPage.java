package com.mivanix.FeaturesZone.PageBuilder;

import android.content.Context;

import com.mivanix.API.LinkMaker;

/** Page-builder helpers. */
public class ObjMainPage {
    /** A picture value from the server as a loadable URL: absolute as it is, a path on the store's base. */
    public static String Convert_pic(Context context, String pic) {
        if (pic == null || pic.isEmpty() || pic.equals("null"))
            return "";
        if (pic.startsWith("http://") || pic.startsWith("https://"))
            return pic;
        String base = LinkMaker.GetUrlBase(context);
        return (base.endsWith("/") ? base : base + "/") + (pic.startsWith("/") ? pic.substring(1) : pic);
    }
}
