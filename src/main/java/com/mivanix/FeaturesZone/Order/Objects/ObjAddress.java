package com.mivanix.FeaturesZone.Order.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/** A billing/shipping address, kept as WooCommerce address JSON (saved addresses, order payload). */
public class ObjAddress {
    /** false: Act_UserAddress opens for a new address; true: for editing the chosen one. */
    public static boolean Is_Editable = false;
    public String first_name = "", last_name = "", address = "", city = "", state = "", postcode = "", country = "",
            email = "", phone = "";

    /** Fills a new ObjAddress from address JSON (reads "address_1" or "address", "postcode" or "postalcode"). */
    public ObjAddress ConvertJSONtoAddress(JSONObject j) {
        ObjAddress a = new ObjAddress();
        a.first_name = j.optString("first_name");
        a.last_name = j.optString("last_name");
        a.address = j.optString("address_1", j.optString("address"));
        a.city = j.optString("city");
        a.state = j.optString("state");
        a.postcode = j.optString("postcode", j.optString("postalcode"));
        a.country = j.optString("country");
        a.email = j.optString("email");
        a.phone = j.optString("phone");
        return a;
    }

    public String toJson() throws JSONException {
        return new JSONObject().put("first_name", first_name).put("last_name", last_name).put("address_1", address)
                .put("city", city).put("state", state).put("postcode", postcode).put("country", country)
                .put("email", email).put("phone", phone).toString();
    }

    public String getAddress() { return address; }
    public String getCity() { return city; }
    public String getPhone() { return phone; }
}
