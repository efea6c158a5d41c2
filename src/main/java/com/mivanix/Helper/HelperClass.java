package com.mivanix.Helper;

import com.mivanix.API.LinkMaker;

/** Small shared helpers. */
public class HelperClass {
    /** Escapes a picture URL for the image loaders. */
    public static String Encode_Url(String url) {
        return LinkMaker.encodeUrl(url);
    }
}
