/*
 * Groups the parts of one order as public fields that callers set directly. A new instance starts
 * with empty item and meta lists, default method, address and coupon objects, and an empty note,
 * so no part is null until a caller reassigns it.
 */
package com.mivanix.FeaturesZone.Order.Objects.OrderObjects;

import com.mivanix.FeaturesZone.Order.Objects.ObjAddress;

import java.util.ArrayList;
import java.util.List;

/** The order being built (basket + checkout); LinkMaker.getShippingMethodsParms turns it into the POST_order payload. */
public class ObjOrder {
    public List<ObjOrderItem> items = new ArrayList<>();
    public ObjOrderPaymentMethod payment_method = new ObjOrderPaymentMethod();
    public ObjOrderShippingMethod shipping_method = new ObjOrderShippingMethod();
    public ObjAddress billing_address = new ObjAddress();
    public ObjAddress shipping_address = new ObjAddress();
    public ObjOrderCoupon coupon = new ObjOrderCoupon();
    public String customer_note = "";
    public List<ObjOrderMeta> meta = new ArrayList<>();
}
