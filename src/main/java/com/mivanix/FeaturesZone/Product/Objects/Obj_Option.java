package com.mivanix.FeaturesZone.Product.Objects;

/** One choosable value (term) of a product filter group. */
public class Obj_Option {
    private final String slug, label;

    public Obj_Option(String slug, String label) {
        this.slug = slug;
        this.label = label;
    }

    public String Get_Slug() { return slug; }
    public String Get_Label() { return label; }
}
