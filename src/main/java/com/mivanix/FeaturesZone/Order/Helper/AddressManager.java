/*
 * Keeps saved addresses as one JSON array string in Pref. Every call re-reads and reparses it, so
 * there is no cache to keep in step. Reads return rows as ObjSB records or parse one row into
 * ObjAddress, and save rewrites the whole array.
 */
package com.mivanix.FeaturesZone.Order.Helper;

import android.content.Context;

import com.mivanix.AppSetting.DB.database.sb.ObjSB;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.FeaturesZone.Order.Objects.ObjAddress;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The customer's saved addresses: pref "pref_addresses" = [{"id","value": address JSON}], one ObjSB row each. */
public class AddressManager {
    private static final String KEY = "pref_addresses";

    private static JSONArray rows(Context context) {
        try {
            // Unparsable stored text is treated as no addresses, not as an error.
            return new JSONArray(new Pref(context).GetValue(KEY, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    public static List<ObjSB> getAll(Context context) {
        List<ObjSB> list = new ArrayList<>();
        JSONArray a = rows(context);
        for (int i = 0; i < a.length(); i++)
            list.add(new ObjSB(a.optJSONObject(i).optInt("id"), "address", a.optJSONObject(i).optString("value")));
        return list;
    }

    public static ObjAddress get(Context context, int id) {
        for (ObjSB row : getAll(context))
            if (row.getId() == id) {
                try {
                    // A row whose value isn't valid JSON is skipped and the search goes on; no
                    // match gives null.
                    return new ObjAddress().ConvertJSONtoAddress(new JSONObject(row.getValue()));
                } catch (JSONException ignored) {
                }
            }
        return null;
    }

    /** Stores the address under id (0: a new row); answers the row's id. */
    public static int save(Context context, int id, ObjAddress address) throws JSONException {
        JSONArray a = rows(context);
        int next = 1, at = -1;
        for (int i = 0; i < a.length(); i++) {
            // A new id is one above the largest existing id, and at least 1: ids 2 and 5 give 6.
            next = Math.max(next, a.getJSONObject(i).getInt("id") + 1);
            if (a.getJSONObject(i).getInt("id") == id) at = i;
        }
        // Any id not found, not only 0, is saved as a new row under the next id, appended at the
        // end.
        if (at < 0) {
            id = next;
            at = a.length();
        }
        // The address goes into the row as a JSON string, which is why getAll reads it with
        // optString.
        a.put(at, new JSONObject().put("id", id).put("value", address.toJson()));
        new Pref(context).SetValue(KEY, a.toString());
        return id;
    }
}
