/*
 * Parses one shipping rate from a JSON string.
 */
package com.mivanix.FeaturesZone.Order.Objects.OrderObjects;

import org.json.JSONException;
import org.json.JSONObject;

/** A shipping rate from GET_shipping_methods: {"id","label","cost"}. */
public class ObjOrderShippingMethod {
    public String id = "", label = "", cost = "0";

    public static ObjOrderShippingMethod initFromJson(String json) throws JSONException {
        JSONObject j = new JSONObject(json);
        ObjOrderShippingMethod m = new ObjOrderShippingMethod();
        m.id = j.getString("id");
        m.label = j.optString("label");
        // cost defaults to "0", so a rate without a cost adds nothing to the checkout total; id
        // stays required.
        m.cost = j.optString("cost", "0");
        return m;
    }
}
