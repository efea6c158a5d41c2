package com.mivanix.Helper.RecyclerItemLestiner;

import android.content.Context;
import android.view.GestureDetector;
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
public class RecyclerItemClickListener_Product implements RecyclerView.OnItemTouchListener {
    public interface OnItemClickListener {
        void onItemClick(View view, int position, List<ObjProduct> products);

        void onItemClick(View view, int position);
    }

    private final OnItemClickListener listener;
    private final GestureDetector detector;

    public RecyclerItemClickListener_Product(Context context, OnItemClickListener listener) {
        this.listener = listener;
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        View child = rv.findChildViewUnder(e.getX(), e.getY());
        if (child == null || listener == null || !detector.onTouchEvent(e))
            return false;
        int position = rv.getChildAdapterPosition(child);
        if (position == RecyclerView.NO_POSITION)
            return false;
        List<ObjProduct> products = rv.getAdapter() instanceof Adp_Product ? ((Adp_Product) rv.getAdapter()).getItems() : new ArrayList<>();
        listener.onItemClick(child, position, products);
        listener.onItemClick(child, position);
        return true;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
