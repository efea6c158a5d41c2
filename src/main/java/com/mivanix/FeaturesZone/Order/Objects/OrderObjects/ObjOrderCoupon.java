/*
 * Holds a coupon's id, code, amount and discount, reads them from JSON and writes them back for
 * the order payload.
 */
package com.mivanix.FeaturesZone.Order.Objects.OrderObjects;

import org.json.JSONException;
import org.json.JSONObject;

/** The applied coupon (id 0 = none); initFromJson reads the "data" of a woo2app_coupon reply {"id","code","amount","discount"}. */
public class ObjOrderCoupon {
    public int id;
    public String code = "", amount = "0", discount = "0";

    public static ObjOrderCoupon initFromJson(String json) throws JSONException {
        JSONObject j = new JSONObject(json);
        ObjOrderCoupon c = new ObjOrderCoupon();
        // getInt makes id required, so a reply without it throws JSONException; a missing code
        // becomes "", and a missing amount or discount becomes "0".
        c.id = j.getInt("id");
        c.code = j.optString("code");
        c.amount = j.optString("amount", "0");
        c.discount = j.optString("discount", "0");
        return c;
    }

    public String toJson() throws JSONException {
        // discount is left out here; only id, code and amount are written.
        return new JSONObject().put("id", id).put("code", code).put("amount", amount).toString();
    }
}
