/*
 * Turns touches on a RecyclerView into item taps. A GestureDetector decides whether an event
 * completes a single tap, and tappedChild pairs that with the child view under the touch.
 * onInterceptTouchEvent then reports the child and its adapter position to the listener.
 * Subclasses reuse tappedChild with a listener of their own.
 */
package com.mivanix.Helper.RecyclerItemLestiner;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Reports a tap on a list item with its position. */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private final OnItemClickListener listener;
    private final GestureDetector detector;

    public RecyclerItemClickListener(Context context, OnItemClickListener listener) {
        this.listener = listener;
        // Because onSingleTapUp returns true, detector.onTouchEvent answers true for the up event
        // of a single tap, and that answer is what tappedChild tests.
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    /** The item view under a tap, or null when the event is no tap on an item. */
    protected View tappedChild(RecyclerView rv, MotionEvent e) {
        View child = rv.findChildViewUnder(e.getX(), e.getY());
        // The child lookup runs first, so the detector only receives events that land on an item;
        // events between items never reach it.
        return child != null && detector.onTouchEvent(e) ? child : null;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // With a null listener no hit test is done and nothing is reported. The subclass passes
        // null here, so for it this path stays idle.
        View child = listener == null ? null : tappedChild(rv, e);
        if (child != null) {
            listener.onItemClick(child, rv.getChildAdapterPosition(child));
        }
        // Returning false leaves the gesture with the RecyclerView, so scrolling and the item's
        // own click handling still run.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
