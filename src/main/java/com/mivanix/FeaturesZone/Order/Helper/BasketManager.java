/*
 * Treats the stored JSON as the only copy of the basket: every read parses it again, and every
 * change goes through forceChangeQuantity or clear, which save the whole item list. Items are
 * keyed by product id plus variation id, so two variations of one product are separate lines.
 * refreshBasketProducts fetches current data for the basket's products, updates or drops items and
 * saves. With order scheduling enabled, it waits for the time windows to reload before reporting.
 */
package com.mivanix.FeaturesZone.Order.Helper;

import android.content.Context;
import android.content.Intent;

import com.mivanix.API.FetchData;
import com.mivanix.API.LinkMaker;
import com.mivanix.API.Parse;
import com.mivanix.AppSetting.AppControl.FeatureValidation;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.FeaturesZone.Order.Objects.OrderObjects.ObjOrder;
import com.mivanix.FeaturesZone.Order.Objects.OrderObjects.ObjOrderItem;
import com.mivanix.FeaturesZone.Product.Objects.ObjProduct;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * The basket kept on the device: pref "json_buy" holds the order items with their products.
 * Every change is announced with the in-app broadcast "basket-was-changed".
 */
public class BasketManager {
    /**
     * Result of refreshBasketProducts. onDone's message lists the titles of removed products, one
     * per line, and is empty when nothing was dropped.
     */
    public interface CallBack {
        void onError();

        void onDone(String message);
    }

    public static final String ACTION_CHANGED = "basket-was-changed";
    private static final String KEY = "json_buy";
    private final Context context;
    private final Pref pref;

    public BasketManager(Context context) {
        this.context = context;
        pref = new Pref(context);
    }

    public ObjOrder getOrder() {
        ObjOrder order = new ObjOrder();
        try {
            // On a parse error the exception is only printed, and the order is returned as
            // ObjOrder's constructor left it.
            order.items = ObjOrderItem.listFromJson(pref.GetValue(KEY, "[]"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return order;
    }

    private void save(List<ObjOrderItem> items) {
        pref.SetValue(KEY, ObjOrderItem.listToJson(items));
        // setPackage limits delivery to this app's own receivers. The broadcast goes out on every
        // save, even when nothing changed.
        context.sendBroadcast(new Intent(ACTION_CHANGED).setPackage(context.getPackageName()));
    }

    private static ObjOrderItem find(List<ObjOrderItem> items, int productId, int variationId) {
        for (ObjOrderItem item : items)
            if (item.product_id == productId && item.variation_id == variationId) return item;
        return null;
    }

    /**
     * An item not in the basket counts as 0, so adding gives 1 and subtracting gives -1, which
     * changes nothing.
     */
    private int quantity(ObjProduct product, int variationId) {
        ObjOrderItem item = find(getOrder().items, product.getProductId(), variationId);
        return item == null ? 0 : item.quantity;
    }

    public void addOneUnitBasket(ObjProduct product, int variationId) {
        forceChangeQuantity(product, variationId, quantity(product, variationId) + 1);
    }

    public void subOneUnitBasket(ObjProduct product, int variationId) {
        forceChangeQuantity(product, variationId, quantity(product, variationId) - 1);
    }

    /** Sets the item's quantity; 0 or less takes it out of the basket. */
    public void forceChangeQuantity(ObjProduct product, int variationId, int quantity) {
        List<ObjOrderItem> items = getOrder().items;
        ObjOrderItem item = find(items, product.getProductId(), variationId);
        // Reducing an item that isn't there saves nothing and sends no broadcast.
        if (item == null && quantity <= 0) return;
        // A new item is added here and then falls through to the update branch below.
        if (item == null) items.add(item = new ObjOrderItem(product, variationId, quantity));
        if (quantity <= 0) {
            items.remove(item);
        } else {
            item.quantity = quantity;
            // The item's stored product is replaced by the one passed in, so the basket keeps the
            // product data the caller last had.
            item.setProduct(product);
        }
        save(items);
    }

    /** Units of the product in the basket, all its variations together. */
    public int getBasketCount(long productId) {
        int count = 0;
        for (ObjOrderItem item : getOrder().items)
            if (item.product_id == productId) count += item.quantity;
        return count;
    }

    public double getSumProductPrice() {
        double sum = 0;
        // Uses each item's current price, e.g. 2 × 40000 + 1 × 15000 = 95000.
        for (ObjOrderItem item : getOrder().items) sum += item.getPrice() * item.quantity;
        return sum;
    }

    /** What the sale prices save against the regular prices. */
    public double getSumProductsDiscountPrice() {
        double sum = 0;
        for (ObjOrderItem item : getOrder().items)
            sum += Math.max(0, item.getRegularPrice() - item.getPrice()) * item.quantity;
        return sum;
    }

    public void clear() {
        save(new ArrayList<>());
    }

    /**
     * Reloads the basket's products from the server (prices, stock, limits); an item whose product
     * the server no longer serves leaves the basket and its title is named in the message. Under
     * order scheduling the order time windows are reloaded too.
     */
    public void refreshBasketProducts(CallBack callBack) {
        StringBuilder ids = new StringBuilder();
        for (ObjOrderItem item : getOrder().items)
            ids.append(ids.length() == 0 ? "" : ",").append(item.product_id);
        FetchData fetch = new FetchData(context);
        fetch.setCallBack(new FetchData.onComplete() {
            @Override
            public void onDone(String output) {
                List<ObjProduct> fresh;
                try {
                    // A response that doesn't parse reports onError and leaves the stored basket
                    // as it was.
                    fresh = Parse.getProduct(context, output);
                } catch (JSONException e) {
                    callBack.onError();
                    return;
                }
                // The basket is read again here, after the request, so changes made while it ran
                // are kept.
                List<ObjOrderItem> items = getOrder().items;
                StringBuilder removed = new StringBuilder();
                // Iterating a copy lets items be removed from the real list inside the loop.
                for (ObjOrderItem item : new ArrayList<>(items)) {
                    ObjProduct product = null;
                    // If the response holds the same id twice, the last match wins.
                    for (ObjProduct p : fresh) if (p.getProductId() == item.product_id) product = p;
                    if (product != null) {
                        item.setProduct(product);
                    } else {
                        items.remove(item);
                        // An item with no stored product is dropped without adding a title to the
                        // message.
                        removed.append(item.getProduct() == null ? "" : item.getProduct().title + "\n");
                    }
                }
                save(items);
                // OrderTimeSchulding runs its callback whether or not the reload succeeds, so
                // onDone is reached in both cases.
                if (FeatureValidation.isValid("F-order-scheduling"))
                    new OrderTimeSchulding(context).refresh(() -> callBack.onDone(removed.toString()));
                else
                    callBack.onDone(removed.toString());
            }

            @Override
            public void onError(Exception ex) {
                callBack.onError();
            }
        });
        fetch.excute(LinkMaker.getProductSimilar(context, ids.toString()));
    }
}
