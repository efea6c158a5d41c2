/*
 * Represents one basket line and converts it to and from JSON, both singly and as arrays.
 * setProduct keeps product_id in step with the attached product. fromJson sets product_id from the
 * JSON after construction, so an item stored without its product keeps its id. The price getters
 * read the attached product and use the variation when variation_id is positive.
 */
package com.mivanix.FeaturesZone.Order.Objects.OrderObjects;

import com.mivanix.FeaturesZone.Product.Objects.ObjProduct;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** One basket/order line: {product_id, variation_id, quantity[, product]}; the product is left out once set to null. */
public class ObjOrderItem {
    public int product_id;
    public int variation_id;
    public int quantity;
    private ObjProduct product;

    public ObjOrderItem(ObjProduct product, int variation_id, int quantity) {
        setProduct(product);
        this.variation_id = variation_id;
        this.quantity = quantity;
    }

    public ObjProduct getProduct() { return product; }

    /**
     * A null product leaves product_id as it was; a non-null product overwrites it.
     */
    public void setProduct(ObjProduct product) {
        this.product = product;
        if (product != null) product_id = product.getProductId();
    }

    /** Unit price: the chosen variation's for a variable product, else the product's. */
    public double getPrice() {
        // For example, variation_id 0 uses the product's own price, while 42 uses the price of the
        // variation that findVProduct returns for 42.
        return ObjProduct.amount(variation_id > 0 ? product.findVProduct(variation_id).getPrice() : product.getPrice());
    }

    /** Unit price before sale (falls back to the price when there is no regular price). */
    public double getRegularPrice() {
        double r = ObjProduct.amount(variation_id > 0 ? product.findVProduct(variation_id).getRegularPrice() : product.getRegular_price());
        return r > 0 ? r : getPrice();
    }

    public JSONObject toJson() throws JSONException {
        JSONObject j = new JSONObject().put("product_id", product_id).put("variation_id", variation_id).put("quantity", quantity);
        if (product != null) j.put("product", ObjProduct.GetProduct(product));
        return j;
    }

    public static ObjOrderItem fromJson(JSONObject j) throws JSONException {
        JSONObject p = j.optJSONObject("product");
        ObjOrderItem item = new ObjOrderItem(p == null ? null : ObjProduct.FromJSON(p), j.optInt("variation_id"), j.optInt("quantity"));
        // This is set after the constructor because the constructor fills product_id only from a
        // non-null product; getInt also makes product_id required.
        item.product_id = j.getInt("product_id");
        return item;
    }

    public static String listToJson(List<ObjOrderItem> items) {
        JSONArray a = new JSONArray();
        try {
            for (ObjOrderItem item : items) a.put(item.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return a.toString();
    }

    public static List<ObjOrderItem> listFromJson(String json) throws JSONException {
        List<ObjOrderItem> list = new ArrayList<>();
        JSONArray a = new JSONArray(json);
        // If any element fails in fromJson, the whole call throws and no partial list comes back.
        for (int i = 0; i < a.length(); i++) list.add(fromJson(a.getJSONObject(i)));
        return list;
    }
}
