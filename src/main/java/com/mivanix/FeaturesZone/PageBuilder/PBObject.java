package com.mivanix.FeaturesZone.PageBuilder;

import org.json.JSONObject;

/** One page-builder element of the settings' "elements": its type and its own settings. */
public class PBObject {
    public static final int TYPE_SLIDER = 1, TYPE_PRODUCTS = 2, TYPE_POSTS = 3, TYPE_VENDORS_MAP = 50;
    public final int type;
    public final JSONObject json;

    public PBObject(int type) {
        this(type, new JSONObject());
    }

    public PBObject(int type, JSONObject json) {
        this.type = type;
        this.json = json;
    }
}
