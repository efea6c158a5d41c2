/*
 * Parses filter groups and their options from the server reply and, after the user checks options,
 * writes the checked choices back into one JSON filter text. Options and checked options are two
 * separate public lists that the caller fills and reads, and toFilterParam looks only at the
 * checked list.
 */
package com.mivanix.FeaturesZone.Product.Objects;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A filter group (attribute/taxonomy) from the category_feature reply
 * {"result":[{"slug","label","options":[{"slug","label"}]}]}; lst_select_item holds the options the user checked.
 */
public class ObjFilter {
    private final String slug, label;
    public final List<Obj_Option> options = new ArrayList<>();
    public final List<Obj_Option> lst_select_item = new ArrayList<>();

    public ObjFilter(String slug, String label) {
        this.slug = slug;
        this.label = label;
    }

    public String getSlug() { return slug; }
    public String getLabel() { return label; }

    public static List<ObjFilter> GetFilters(String reply) throws JSONException {
        List<ObjFilter> list = new ArrayList<>();
        JSONArray groups = new JSONObject(reply).getJSONArray("result");
        for (int i = 0; i < groups.length(); i++) {
            JSONObject g = groups.getJSONObject(i);
            // A group without "label" falls back to "name", and then to ""; a missing "slug"
            // throws JSONException and stops the whole parse.
            ObjFilter f = new ObjFilter(g.getString("slug"), g.optString("label", g.optString("name")));
            JSONArray opts = g.optJSONArray("options");
            // A group with no "options" array is still kept, with no options.
            for (int j = 0; opts != null && j < opts.length(); j++) {
                JSONObject o = opts.getJSONObject(j);
                f.options.add(new Obj_Option(o.getString("slug"), o.optString("label", o.optString("name"))));
            }
            list.add(f);
        }
        return list;
    }

    /** The ProductFilter.filter text: {"result":[{"slug","options":[checked slugs]}],"exist":onlyInStock}; groups with nothing checked are left out. */
    public static String toFilterParam(List<ObjFilter> filters, boolean exist) throws JSONException {
        JSONArray result = new JSONArray();
        for (ObjFilter f : filters) {
            // Only groups with at least one checked option are written.
            if (f.lst_select_item.isEmpty()) continue;
            JSONArray slugs = new JSONArray();
            for (Obj_Option o : f.lst_select_item) slugs.put(o.Get_Slug());
            result.put(new JSONObject().put("slug", f.slug).put("options", slugs));
        }
        // Groups "color" with "red" checked and "size" with nothing checked, with exist true, give
        // {"result":[{"slug":"color","options":["red"]}],"exist":true}.
        return new JSONObject().put("result", result).put("exist", exist).toString();
    }
}
