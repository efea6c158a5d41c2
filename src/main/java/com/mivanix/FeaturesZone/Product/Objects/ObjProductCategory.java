package com.mivanix.FeaturesZone.Product.Objects;

/** A product category as Parse.getCats builds it (image already a loadable URL). */
public class ObjProductCategory {
    private final int id, parent, count;
    private final String name, slug, description, display, image;

    public ObjProductCategory(int id, String name, String slug, int parent, String description, String display, String image, int count) {
        this.id = id;
        this.name = name;
        this.slug = slug;
        this.parent = parent;
        this.description = description;
        this.display = display;
        this.image = image;
        this.count = count;
    }

    public int getId() { return id; }
    public String getName() { return name; }
    public String getSlug() { return slug; }
    public int getParent() { return parent; }
    public String getDescription() { return description; }
    public String getImage() { return image; }
    public int getCount() { return count; }
}
