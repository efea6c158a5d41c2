/*
 * Holds one placed order as read from the server. Totals stay as the server's strings, while
 * shipping address, shipping line, payment details and items stay raw JSON that getters convert on
 * demand. getFactors turns the items array into Obj_Factor lines through Parse.getFactor, and the
 * date helpers hand off to ObjPost.
 */
package com.mivanix.FeaturesZone.Order.Objects;

import com.mivanix.API.Parse;
import com.mivanix.FeaturesZone.Wordpress.Objects.ObjPost;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** A placed order as Parse.getOrder reads it from GET_order (date_created in epoch seconds). */
public class ObjOrder_2Remove {
    /**
     * Every field is final and set once by the constructor; there are no setters.
     */
    private final int id, customer_id;
    private final String order_key, customer_note, status, total, subtotal, total_tax, total_shipping, total_discount;
    private final long date_created;
    private final JSONObject shipping, shippingLine, payment_details;
    private final JSONArray items, downloadable_items;
    private final boolean has_downloadable_item, is_download_permitted;

    /**
     * Parameters don't follow the field order: customer_id is third and shippingLine comes after
     * items, so check positions when calling it.
     */
    public ObjOrder_2Remove(int id, String order_key, int customer_id, String customer_note, String status, long date_created,
                            String total, JSONObject shipping, JSONArray items, JSONObject shippingLine, String subtotal,
                            String total_tax, String total_shipping, String total_discount, JSONObject payment_details,
                            boolean has_downloadable_item, boolean is_download_permitted, JSONArray downloadable_items) {
        this.id = id;
        this.order_key = order_key;
        this.customer_id = customer_id;
        this.customer_note = customer_note;
        this.status = status;
        this.date_created = date_created;
        this.total = total;
        this.shipping = shipping;
        this.items = items;
        this.shippingLine = shippingLine;
        this.subtotal = subtotal;
        this.total_tax = total_tax;
        this.total_shipping = total_shipping;
        this.total_discount = total_discount;
        this.payment_details = payment_details;
        this.has_downloadable_item = has_downloadable_item;
        this.is_download_permitted = is_download_permitted;
        this.downloadable_items = downloadable_items;
    }

    /** Shamsi date of a raw "yyyy-MM-dd HH:mm:ss" text (same helper as the blog's). */
    public static String getShortDate(String date) {
        return ObjPost.getShortDate(date);
    }

    public static String getDate_Gregorain(String date) {
        return ObjPost.getDate_Gregorain(date);
    }

    public List<Obj_Factor> getFactors() {
        try {
            // Items are turned back into text so that Parse.getFactor can build the lines from it.
            return Parse.getFactor(items.toString());
        } catch (JSONException e) {
            // A parse failure gives an empty list, so callers can't tell a bad items array from an
            // order without lines.
            return new ArrayList<>();
        }
    }

    public int getId() { return id; }
    public String getOrderKey() { return order_key; }
    public String getStatus() { return status; }
    public long getDateCreated() { return date_created; }
    public String getTotal() { return total; }
    public String getSubtotal() { return subtotal; }
    public String getTotalShipping() { return total_shipping; }
    public String getTotalDiscount() { return total_discount; }
    /**
     * Builds a new ObjAddress from the shipping JSON on each call, so edits to the result don't
     * reach this order.
     */
    public ObjAddress getShipping() { return new ObjAddress().ConvertJSONtoAddress(shipping); }
    /**
     * Reads "method_title" from the stored JSON; an absent key gives an empty string, as it does
     * in getPaymentTitle.
     */
    public String getShippingTitle() { return shippingLine.optString("method_title"); }
    public String getPaymentTitle() { return payment_details.optString("method_title"); }
    public JSONArray getItems() { return items; }
    public boolean hasDownloadableItem() { return has_downloadable_item; }
    public boolean isDownloadPermitted() { return is_download_permitted; }
    public JSONArray getDownloadableItems() { return downloadable_items; }

    /** One order line: {product_id, quantity, price, variation_id, name}. */
    public static class Obj_Factor {
        private final int product_id, quantity;
        private final double price;
        /**
         * variation_id is text, unlike the int product_id, so compare it as a string.
         */
        private final String variation_id, name;

        public Obj_Factor(int product_id, int quantity, double price, String variation_id, String name) {
            this.product_id = product_id;
            this.quantity = quantity;
            this.price = price;
            this.variation_id = variation_id;
            this.name = name;
        }

        public int get_quantity() { return quantity; }
        public double get_Price() { return price; }
        public String get_Name_Product() { return name; }
    }
}
