package com.mivanix.FeaturesZone.Wordpress.Helper;

import android.content.Context;

import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.FeaturesZone.Wordpress.Objects.ObjPostCategory;

import java.util.ArrayList;
import java.util.List;

/** The blog categories the start stored in pref "pref_post_cat". */
public class PostCategoryHelper {
    private List<ObjPostCategory> cats = new ArrayList<>();

    public PostCategoryHelper(Context context) {
        try {
            cats = ObjPostCategory.initFromJsonArray(new Pref(context).GetValue("pref_post_cat", ""));
        } catch (Exception ignored) {
        }
    }

    /** null when no stored category has this id. */
    public ObjPostCategory getCategoryByID(int id) {
        for (ObjPostCategory c : cats)
            if (c.getTerm_id() == id)
                return c;
        return null;
    }
}
