package com.mivanix.FeaturesZone.Product.Objects;

import android.text.TextUtils;

import com.mivanix.API.Parse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** What a product list shows: category, tag or ids, sort, store, attribute filter; carried in "ext_pfilter". */
public class ProductFilter {
    public String cat_slug = "", tag_slug = "", sort = "", store_id = "", filter = "";
    public int count = 10;
    private List<Integer> pids = new ArrayList<>();

    public ProductFilter() {
    }

    public ProductFilter(String json) throws JSONException {
        JSONObject j = new JSONObject(json);
        cat_slug = j.optString("cat_slug");
        tag_slug = j.optString("tag_slug");
        sort = j.optString("sort");
        store_id = j.optString("store_id");
        filter = j.optString("filter");
        count = j.optInt("count", count);
        set_pids(j.optString("pids"));
    }

    /** Ids separated by commas and/or spaces, e.g. "12, 5,7". */
    public void set_pids(String ids) {
        pids = ids == null || ids.trim().isEmpty() ? new ArrayList<>() : Parse.getMyCat(ids);
    }

    public void set_pids_withProducts(List<ObjProduct> products) {
        pids = new ArrayList<>();
        for (ObjProduct p : products) pids.add(p.getProductId());
    }

    public List<Integer> getPids() { return pids; }

    public String getStringPids() { return TextUtils.join(",", pids); }

    public String toJSON() throws JSONException {
        return new JSONObject().put("cat_slug", cat_slug).put("tag_slug", tag_slug).put("sort", sort)
                .put("store_id", store_id).put("filter", filter).put("count", count)
                .put("pids", getStringPids()).toString();
    }
}
