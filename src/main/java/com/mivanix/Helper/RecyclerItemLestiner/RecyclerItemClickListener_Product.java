/*
 * Reports product-cell taps, found by the base class's tappedChild, to a listener of its own type.
 * When the adapter is an Adp_Product, it also hands over the adapter's product list. Both listener
 * methods run for each tap, the three-argument one first.
 */
package com.mivanix.Helper.RecyclerItemLestiner;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.mivanix.FeaturesZone.PageBuilder.Elements.ProductsList.Adaptors.Adp_Product;
import com.mivanix.FeaturesZone.Product.Objects.ObjProduct;

import java.util.ArrayList;
import java.util.List;

/**
 * Reports a tap on a product cell with its position (and the adapter's products). The tap is
 * consumed, so the cell's own click does not run as well.
 */
public class RecyclerItemClickListener_Product extends RecyclerItemClickListener {
    public interface OnItemClickListener {
        void onItemClick(View view, int position, List<ObjProduct> products);

        void onItemClick(View view, int position);
    }

    private final OnItemClickListener listener;

    public RecyclerItemClickListener_Product(Context context, OnItemClickListener listener) {
        // The base listener is null, so the base onInterceptTouchEvent never reports; taps are
        // reported only through this class's own field.
        super(context, null);
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        View child = listener == null ? null : tappedChild(rv, e);
        if (child == null)
            return false;
        int position = rv.getChildAdapterPosition(child);
        // A child that has no adapter position, as RecyclerView gives while it is changing, is
        // dropped without a report.
        if (position == RecyclerView.NO_POSITION)
            return false;
        // Any other adapter yields an empty list rather than null, so a listener can iterate over
        // it without a check.
        List<ObjProduct> products = rv.getAdapter() instanceof Adp_Product ? ((Adp_Product) rv.getAdapter()).getItems() : new ArrayList<>();
        listener.onItemClick(child, position, products);
        listener.onItemClick(child, position);
        // Returning true makes RecyclerView send the rest of the gesture to onTouchEvent, which is
        // empty in the base class.
        return true;
    }
}
