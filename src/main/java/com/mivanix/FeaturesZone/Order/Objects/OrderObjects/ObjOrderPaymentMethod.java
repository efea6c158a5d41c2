/*
 * Parses one payment gateway entry from a JSON string.
 */
package com.mivanix.FeaturesZone.Order.Objects.OrderObjects;

import org.json.JSONException;
import org.json.JSONObject;

/** A payment gateway from GET_pay_methods: {"id","title","description"}. */
public class ObjOrderPaymentMethod {
    public String id = "", title = "", description = "";

    public static ObjOrderPaymentMethod initFromJson(String json) throws JSONException {
        JSONObject j = new JSONObject(json);
        ObjOrderPaymentMethod m = new ObjOrderPaymentMethod();
        // id is required and throws JSONException when absent; title and description default to
        // empty strings.
        m.id = j.getString("id");
        m.title = j.optString("title");
        m.description = j.optString("description");
        return m;
    }
}
