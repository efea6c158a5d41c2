/*
 * Gives every item of a RecyclerView the same fixed pixel margins, so two neighbouring items are
 * separated by the sum of their facing margins, e.g. a right of 8 plus a left of 8 gives 16.
 */
package com.mivanix.CustomViewes;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Space around each item of a list: left, right, top, bottom. */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private final int left, right, top, bottom;

    public SpacesItemDecoration(int left, int right, int top, int bottom) {
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(left, top, right, bottom);
    }
}
