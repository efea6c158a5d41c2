/*
 * Plain data holder for a WordPress category that Gson maps to and from JSON, using the field
 * names as keys. ActPostCategoryList keeps the whole list as a JSON array in preferences and
 * rebuilds it with initFromJsonArray.
 */
package com.mivanix.FeaturesZone.Wordpress.Objects;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ObjPostCategory {
    public int term_id;
    public String name;
    /**
     * Id of the parent category; ActPostCategoryList treats 0 as the top level.
     */
    public int parent;
    public int count;
    public String description;
    public String image;

    public ObjPostCategory() {
    }

    public ObjPostCategory(int term_id, String name, int parent, int count, String description, String image) {
        this.term_id = term_id;
        this.name = name;
        this.parent = parent;
        this.count = count;
        this.description = description;
        this.image = image;
    }

    public int getTerm_id() {
        return term_id;
    }

    public String getName() {
        return name;
    }

    public int getParent() {
        return parent;
    }

    public int getCount() {
        return count;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String toJson() {
        Gson g = new Gson();
        return g.toJson(this);
    }

    public static ObjPostCategory initFromJson(String json) {
        Gson g = new Gson();
        return g.fromJson(json, ObjPostCategory.class);
    }

    public static List<ObjPostCategory> initFromJsonArray(String json) {
        List<ObjPostCategory> tmp = new ArrayList<>();
        Gson gson = new Gson();
        // Empty input makes Gson return null, and Arrays.asList then throws, so callers must
        // catch. Otherwise the array is copied into a resizable ArrayList.
        ObjPostCategory[] cats = gson.fromJson(json, ObjPostCategory[].class);
        tmp.addAll(Arrays.asList(cats));
        return tmp;
    }

    public static String listToJson(List<ObjPostCategory> list) {
        Gson gson = new Gson();
        // Converting to an array makes Gson write a plain JSON array that initFromJsonArray can
        // read back.
        ObjPostCategory[] cats = new ObjPostCategory[list.size()];
        cats = list.toArray(cats);
        return gson.toJson(cats);
    }
}
