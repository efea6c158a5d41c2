/*
 * Holds one product's fields and derives what its cells and pages show from them. The constructor
 * keeps the full product JSON as raw and parses the variations and attributes strings once into
 * ObjVProduct and ObjProductAttributes lists. Later reads use those lists, and raw for keys that
 * have no field, such as max_quantity or gallery. GetProduct writes the fields back over a copy of
 * raw and FromJSON reads that shape, so a product survives a save and reload. getPurchaseState
 * picks the branch setHTMLPriceLabel renders, and amount and blank give every price check the same
 * handling of blank, "null" and comma-grouped text.
 */
package com.mivanix.FeaturesZone.Product.Objects;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.widget.TextView;

import com.mivanix.AppSetting.App_Setting;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import yairan.tr3.ir.R;

/**
 * A store product as Parse builds it from the server's product JSON (keys = Parse.Product_*).
 * GetProduct/GetProducts turn it into that JSON and back ("ext_product" extra, favourites pref).
 */
public class ObjProduct {
    private final int id, download_limit, download_expiry;
    public String title;
    private final String description, categories, imageUrl, price, sale_price, regular_price, related_ids, updated_at,
            stock_quantity, featured_src, weight, dimensions, attributes, price_html, type, variations, permalink,
            short_description, pjson, download_type, store, sku;
    private final boolean in_stock, purchaseable, visible, managing_stock, sold_individually, downloadable, virtual;
    private final JSONArray downloads;
    /**
     * The parsed product JSON, holding keys that have no field of their own; it is an empty object
     * when pjson does not parse.
     */
    private final JSONObject raw;
    private final List<ObjVProduct> vProducts = new ArrayList<>();
    private final List<ObjProductAttributes> lstAttributes = new ArrayList<>();

    public ObjProduct(int id, String title, String description, String categories, String imageUrl, String price,
                      String sale_price, String regular_price, String related_ids, String updated_at, String stock_quantity,
                      boolean in_stock, String featured_src, String weight, String dimensions, String attributes,
                      String price_html, boolean purchaseable, boolean visible, String type, String variations,
                      boolean managing_stock, String permalink, String short_description, String pjson,
                      boolean sold_individually, boolean downloadable, boolean virtual, int download_limit,
                      int download_expiry, String download_type, JSONArray downloads, String store, String sku) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.categories = categories;
        this.imageUrl = imageUrl;
        this.price = price;
        this.sale_price = sale_price;
        this.regular_price = regular_price;
        this.related_ids = related_ids;
        this.updated_at = updated_at;
        this.stock_quantity = stock_quantity;
        this.in_stock = in_stock;
        this.featured_src = featured_src;
        this.weight = weight;
        this.dimensions = dimensions;
        this.attributes = attributes;
        this.price_html = price_html;
        this.purchaseable = purchaseable;
        this.visible = visible;
        this.type = type;
        this.variations = variations;
        this.managing_stock = managing_stock;
        this.permalink = permalink;
        this.short_description = short_description;
        this.pjson = pjson;
        this.sold_individually = sold_individually;
        this.downloadable = downloadable;
        this.virtual = virtual;
        this.download_limit = download_limit;
        this.download_expiry = download_expiry;
        this.download_type = download_type;
        // A null array becomes an empty one, so GetProduct always writes an array under
        // "downloads".
        this.downloads = downloads == null ? new JSONArray() : downloads;
        this.store = store;
        this.sku = sku;
        JSONObject r;
        try {
            // Parse failure is swallowed here so that a product built from partial data still has
            // a usable raw object.
            r = new JSONObject(pjson);
        } catch (Exception e) {
            r = new JSONObject();
        }
        raw = r;
        JSONArray va = array(variations);
        // Entries that are not JSON objects are skipped, and a variations string that is not an
        // array gives no variations.
        for (int i = 0; i < va.length(); i++)
            if (va.optJSONObject(i) != null) vProducts.add(new ObjVProduct(va.optJSONObject(i)));
        JSONArray at = array(attributes);
        for (int i = 0; i < at.length(); i++) {
            JSONObject a = at.optJSONObject(i);
            if (a == null) continue;
            JSONArray opts = a.optJSONArray("options");
            // Missing options become "[]"; flag accepts true/false or a number for visible and
            // variation, so true and 1 both give 1.
            lstAttributes.add(new ObjProductAttributes(a.optString("name"), a.optString("slug"), a.optInt("position"),
                    flag(a, "visible"), flag(a, "variation"), opts == null ? "[]" : opts.toString()));
        }
    }

    //region JSON round trip
    public static JSONObject GetProduct(ObjProduct p) throws JSONException {
        // Starting from a copy of raw keeps server keys that have no field, such as max_quantity;
        // the fields put after it override raw's values under the same keys.
        JSONObject j = new JSONObject(p.raw.toString());
        j.put("id", p.id).put("title", p.title).put("description", p.description)
                .put("categories", value(p.categories)).put("image_url", p.imageUrl).put("price", p.price)
                .put("sale_price", p.sale_price).put("regular_price", p.regular_price).put("related_ids", value(p.related_ids))
                .put("updated_at", p.updated_at).put("stock_quantity", p.stock_quantity).put("in_stock", p.in_stock)
                .put("featured_src", p.featured_src).put("weight", p.weight).put("dimensions", value(p.dimensions))
                .put("attributes", value(p.attributes)).put("price_html", p.price_html).put("purchaseable", p.purchaseable)
                .put("visible", p.visible).put("type", p.type).put("variations", value(p.variations))
                .put("managing_stock", p.managing_stock).put("permalink", p.permalink)
                .put("short_description", p.short_description).put("sold_individually", p.sold_individually)
                .put("downloadable", p.downloadable).put("virtual", p.virtual).put("download_limit", p.download_limit)
                .put("download_expiry", p.download_expiry).put("download_type", p.download_type)
                .put("downloads", p.downloads).put("store", p.store).put("sku", p.sku);
        // Only when raw had no "images" key, so FromJSON on the result still finds an image under
        // "image_url".
        if (!j.has("images")) j.put("images", p.imageUrl);
        return j;
    }

    public static ObjProduct FromJSON(JSONObject j) throws JSONException {
        // "image_url" is preferred over "images". The whole object becomes pjson, so raw keeps
        // every key. A missing "visible" counts as true, missing download limits as -1, and a
        // missing "id" throws.
        return new ObjProduct(j.getInt("id"), s(j, "title"), s(j, "description"), s(j, "categories"),
                j.has("image_url") ? s(j, "image_url") : s(j, "images"), s(j, "price"), s(j, "sale_price"),
                s(j, "regular_price"), s(j, "related_ids"), s(j, "updated_at"), s(j, "stock_quantity"),
                j.optBoolean("in_stock"), s(j, "featured_src"), s(j, "weight"), s(j, "dimensions"), s(j, "attributes"),
                s(j, "price_html"), j.optBoolean("purchaseable"), j.optBoolean("visible", true), s(j, "type"),
                s(j, "variations"), j.optBoolean("managing_stock"), s(j, "permalink"), s(j, "short_description"),
                j.toString(), j.optBoolean("sold_individually"), j.optBoolean("downloadable"), j.optBoolean("virtual"),
                j.optInt("download_limit", -1), j.optInt("download_expiry", -1), s(j, "download_type"),
                j.optJSONArray("downloads"), s(j, "store"), s(j, "sku"));
    }

    /** Reads a JSON array of GetProduct objects, or a server reply {"products":[...]}; blank text gives an empty list. */
    public static List<ObjProduct> GetProducts(String json) throws JSONException {
        List<ObjProduct> list = new ArrayList<>();
        if (json == null || json.trim().isEmpty()) return list;
        // Text starting with "[" is read as a bare array; anything else must be an object with a
        // "products" array, or JSONException is thrown.
        JSONArray a = json.trim().startsWith("[") ? new JSONArray(json) : new JSONObject(json).getJSONArray("products");
        for (int i = 0; i < a.length(); i++) list.add(FromJSON(a.getJSONObject(i)));
        return list;
    }
    //endregion

    //region purchase state, quantities, price label
    /** 0 buyable, 2 call for price (setting given and price blank or equal to it), -1 not for sale, 1 out of stock. */
    public int getPurchaseState(String calltoprice) {
        // With calltoprice "0", a blank price or "0.00" both count as call for price, because each
        // parses to 0.
        boolean call = !blank(calltoprice) && (blank(price) || amount(price) == amount(calltoprice));
        // Call for price is checked before purchaseable and stock, so it wins over them, but never
        // applies to a variable product, which shows its variation prices instead.
        if (call && !getType().equals("variable")) return 2;
        if (!purchaseable) return -1;
        if (!in_stock) return 1;
        return 0;
    }

    /** -1 means no limit. */
    public int getMaxBasketQuantity() {
        // Example: not sold individually, managing stock, stock "7", max_quantity 5: max starts at
        // -1, becomes 7 from stock, then 5 from raw. A stock of 0 or below never limits the
        // quantity.
        long max = sold_individually ? 1 : -1;
        long stock = (long) amount(stock_quantity);
        if (managing_stock && stock > 0 && (max < 0 || stock < max)) max = stock;
        int m = raw.optInt("max_quantity", 0);
        if (m > 0 && (max < 0 || m < max)) max = m;
        return (int) max;
    }

    public int getMinBasketQuantity() {
        // The minimum is at least 1: a min_quantity of 0 or a negative one gives 1.
        return Math.max(1, raw.optInt("min_quantity", 1));
    }

    public boolean isOnSale() {
        // Example: sale "90" against regular "100" is on sale. A blank sale price, or one not
        // below the regular price, is not.
        return !blank(sale_price) && amount(sale_price) < amount(regular_price);
    }

    public void setHTMLPriceLabel(Context context, TextView txt, String regularColor, String onSaleColor, String unavailableColor,
                                  String unAvailableTxt, String offStockTxt, String callTxt, String callPriceSetting, int variablesMode) {
        int state = getPurchaseState(callPriceSetting);
        // Only the unavailable states get unavailableColor; call for price and every priced state
        // use regularColor, and onSaleColor tints just the sale part.
        txt.setTextColor(Color.parseColor(state == 1 || state == -1 ? unavailableColor : regularColor));
        if (state == 2) {
            txt.setText(callTxt);
        } else if (state == 1) {
            txt.setText(unAvailableTxt);
        } else if (state == -1) {
            txt.setText(offStockTxt);
        } else if (getType().equals("variable") && !vProducts.isEmpty()) {
            txt.setText(variablePrice(context, variablesMode));
        } else if (isOnSale()) {
            // The regular price is struck through, followed by two spaces and the sale price in
            // onSaleColor.
            SpannableStringBuilder sb = new SpannableStringBuilder(getFormatedAmount(amount(regular_price), context));
            sb.setSpan(new StrikethroughSpan(), 0, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.append("  ");
            int start = sb.length();
            sb.append(getFormatedAmount(amount(sale_price), context));
            sb.setSpan(new ForegroundColorSpan(Color.parseColor(onSaleColor)), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            txt.setText(sb);
        } else {
            txt.setText(getFormatedAmount(amount(price), context));
        }
    }

    /** variablesMode: 1 lowest price, 2 highest, 3 "from" lowest, anything else the range lowest - highest. */
    private String variablePrice(Context context, int mode) {
        // max starts at -1 so that "no variation has a price" can be detected after the loop.
        double min = Double.MAX_VALUE, max = -1;
        for (ObjVProduct v : vProducts) {
            if (blank(v.getPrice())) continue;
            min = Math.min(min, amount(v.getPrice()));
            max = Math.max(max, amount(v.getPrice()));
        }
        // When every variation's price is blank, the product's own price is shown instead.
        if (max < 0) return getFormatedAmount(amount(price), context);
        switch (mode) {
            case 1: return getFormatedAmount(min, context);
            case 2: return getFormatedAmount(max, context);
            case 3: return context.getString(R.string.price_from, getFormatedAmount(min, context));
            default:
                // Variations priced 100 and 250 in the default mode show "100 unit - 250 unit",
                // where unit is the store's currency unit; equal prices show one amount.
                return min == max ? getFormatedAmount(min, context)
                        : getFormatedAmount(min, context) + " - " + getFormatedAmount(max, context);
        }
    }

    /** Thousands separators plus the store's currency unit (setting DEFAULT_UNIT_APP), e.g. "1,250,000 تومان". */
    public static String getFormatedAmount(double amount, Context context) {
        // Locale.US fixes a comma grouping mark and a dot decimal mark whatever the device locale:
        // 1250000 gives "1,250,000" and 1250000.5 gives "1,250,000.5".
        String n = new DecimalFormat("#,###.##", DecimalFormatSymbols.getInstance(Locale.US)).format(amount);
        String unit = new App_Setting(context).GetValue("DEFAULT_UNIT_APP", "تومان").trim();
        // A blank unit setting leaves the number alone, without a trailing space.
        return unit.isEmpty() ? n : n + " " + unit;
    }
    //endregion

    public ObjVProduct findVProduct(int variationId) {
        // A linear scan; on duplicate ids, the first matching variation wins.
        for (ObjVProduct v : vProducts) if (v.getId() == variationId) return v;
        return new ObjVProduct(new JSONObject()); // a variation no longer offered: not purchasable
    }

    public List<ObjProductCategory> getCategories() {
        List<ObjProductCategory> list = new ArrayList<>();
        JSONArray a = array(categories);
        for (int i = 0; i < a.length(); i++) {
            JSONObject c = a.optJSONObject(i);
            // A plain string entry becomes a category whose name and slug are both that string,
            // with id, parent and count 0.
            if (c == null) list.add(new ObjProductCategory(0, a.optString(i), a.optString(i), 0, "", "", "", 0));
            else list.add(new ObjProductCategory(c.optInt("id"), c.optString("name"), c.optString("slug"), c.optInt("parent"),
                    c.optString("description"), c.optString("display"), c.optString("image"), c.optInt("count")));
        }
        return list;
    }

    /** Gallery: the "gallery" (or "images") array of the product JSON (URLs or {src}), else the main image. */
    public List<String> getImages() {
        List<String> list = new ArrayList<>();
        // "gallery" is preferred whenever the key exists; if it is not an array, optJSONArray
        // gives null and the list falls back to the main image.
        JSONArray a = raw.has("gallery") ? raw.optJSONArray("gallery") : raw.optJSONArray("images");
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject o = a.optJSONObject(i);
            // Object entries contribute their "src", and string entries are used as they stand.
            String src = o != null ? o.optString("src") : a.optString(i);
            if (!blank(src)) list.add(src);
        }
        if (list.isEmpty() && !blank(imageUrl)) list.add(imageUrl);
        return list;
    }

    public int getProductId() { return id; }
    public String getTitle() { return title; }
    public String getDescription() { return description; }
    /**
     * featured_src is preferred, and a blank or "null" value falls back to imageUrl.
     */
    public String getIndexImg() { return blank(featured_src) ? imageUrl : featured_src; }
    public String getPrice() { return price; }
    public String getRegular_price() { return regular_price; }
    public String getRelated_ids() { return related_ids; }
    public String getStockcount() { return stock_quantity; }
    public boolean getinstock() { return in_stock; }
    public List<ObjProductAttributes> getAttributes() { return lstAttributes; }
    public boolean getPurchaseable() { return purchaseable; }
    /**
     * A null type reads as "", so getType().equals checks elsewhere cannot throw.
     */
    public String getType() { return type == null ? "" : type; }
    public List<ObjVProduct> getVariations() { return vProducts; }
    public boolean getManaging_stock() { return managing_stock; }
    public String getShort_Description() { return short_description == null ? "" : short_description; }

    //region helpers
    public static double amount(String s) {
        try {
            // Commas are stripped before parsing, so "1,250,000" gives 1250000; null or unparsable
            // text gives 0, which makes it equal to a blank call-for-price comparison.
            return Double.parseDouble(s.trim().replace(",", ""));
        } catch (Exception e) {
            return 0;
        }
    }

    static boolean blank(String s) {
        // The literal text "null", as org.json can produce it, counts as blank, like null or
        // whitespace.
        return s == null || s.trim().isEmpty() || s.trim().equals("null");
    }

    private static JSONArray array(String s) {
        try {
            return new JSONArray(s);
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    private static Object value(String s) {
        if (s == null) return "";
        try {
            // Text that looks like a JSON array or object is put back as nested JSON, so "[1,2]"
            // is stored as an array rather than a quoted string; text that fails to parse stays a
            // string.
            return s.trim().startsWith("[") ? new JSONArray(s) : s.trim().startsWith("{") ? new JSONObject(s) : s;
        } catch (JSONException e) {
            return s;
        }
    }

    private static String s(JSONObject j, String key) {
        // A JSON null gives "", where optString alone would give the text "null".
        return j.isNull(key) ? "" : j.optString(key, "");
    }

    private static int flag(JSONObject j, String key) {
        Object o = j.opt(key);
        // Booleans map to 1 or 0, and anything else goes through optInt, so 1 and "1" give 1 while
        // a missing key gives 0.
        return o instanceof Boolean ? ((Boolean) o ? 1 : 0) : j.optInt(key, 0);
    }
    //endregion
}
