/*
 * Wraps one vendor's JSON object and reads fields on demand with fallbacks, so missing keys give
 * empty strings or zeros. GetVendors splits a server reply into these objects. The raw object
 * stays public so it can be passed between screens.
 */
package com.mivanix.FeaturesZone.Dokan.Objects;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Dokan store from GetVendors {"vendors":[{"store_id","store_name","phone","banner","gravatar",
 * "address":{street_1,city,state,...} or text,"rating":{"rating","count"}}]}; json is kept for the "ext_vendor" extra.
 */
public class ObjVendor {
    public final JSONObject json;

    public ObjVendor(JSONObject json) {
        this.json = json;
    }

    public static List<ObjVendor> GetVendors(String reply) throws JSONException {
        List<ObjVendor> list = new ArrayList<>();
        // Accepts either a bare array or an object with a "vendors" array; any other shape throws
        // JSONException.
        JSONArray a = reply.trim().startsWith("[") ? new JSONArray(reply) : new JSONObject(reply).getJSONArray("vendors");
        for (int i = 0; i < a.length(); i++) list.add(new ObjVendor(a.getJSONObject(i)));
        return list;
    }

    /**
     * Falls back to "id", and to 0 when both keys are missing.
     */
    public int get_store_id() { return json.optInt("store_id", json.optInt("id")); }
    public String getName() { return json.optString("store_name"); }
    public String getPhone() { return json.optString("phone"); }
    public String getImage() { return json.optString("gravatar"); }

    /** Address parts joined with ", " (empty parts skipped), or the text as sent. */
    public String getAddress() {
        JSONObject a = json.optJSONObject("address");
        if (a == null) return json.optString("address");
        StringBuilder sb = new StringBuilder();
        // Parts are joined in this order; e.g. city "X", street_1 " " and zip "1" give "X, 1",
        // because blank parts are trimmed and skipped.
        for (String k : new String[]{"state", "city", "street_1", "street_2", "zip"}) {
            String v = a.optString(k).trim();
            if (!v.isEmpty()) sb.append(sb.length() > 0 ? ", " : "").append(v);
        }
        return sb.toString();
    }

    public float getRating() {
        JSONObject r = json.optJSONObject("rating");
        // Reads "rating" inside a nested rating object, or a plain top-level number, and gives 0
        // when it is missing.
        return (float) (r != null ? r.optDouble("rating", 0) : json.optDouble("rating", 0));
    }

    public int getRatingCount() {
        JSONObject r = json.optJSONObject("rating");
        // The count is read only from the nested object; a plain numeric rating gives 0.
        return r != null ? r.optInt("count") : 0;
    }
}
