/*
 * Pairs a form field's name with the user's answer and writes a list of these pairs as a JSON
 * array string.
 */
package com.mivanix.FeaturesZone.Order.Objects.OrderObjects;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** One order-form answer sent with the order as {"key","value"}. */
public class ObjOrderMeta {
    public String key, value;

    public ObjOrderMeta(String key, String value) {
        this.key = key;
        this.value = value;
    }

    /**
     * A JSONException stops the loop, and the entries already added are still returned.
     */
    public static String listToJson(List<ObjOrderMeta> metas) {
        JSONArray a = new JSONArray();
        try {
            for (ObjOrderMeta m : metas) a.put(new JSONObject().put("key", m.key).put("value", m.value));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return a.toString();
    }
}
