// Stands in for com.cooltechworks.views.shimmer.ShimmerRecyclerView (ShimmerRecyclerView library, not served):
// a RecyclerView that shows grey placeholder rows while its data loads.
package com.cooltechworks.views.shimmer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ShimmerRecyclerView extends RecyclerView {
    public enum LayoutMangerType { LINEAR_VERTICAL, LINEAR_HORIZONTAL, GRID }

    private Adapter<?> actualAdapter;
    private LayoutManager actualManager;
    private boolean shimmering;
    private int demoChildCount = 10, gridChildCount = 2;
    private LayoutMangerType demoType = LayoutMangerType.LINEAR_VERTICAL;

    public ShimmerRecyclerView(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setDemoChildCount(int count) { demoChildCount = count; }
    public void setGridChildCount(int count) { gridChildCount = count; }
    public void setDemoLayoutManager(LayoutMangerType type) { demoType = type; }

    /** Swaps in the placeholder rows; the list's own adapter and layout manager come back on hide. */
    public void showShimmerAdapter() {
        if (shimmering) return;
        actualAdapter = getAdapter();
        actualManager = getLayoutManager();
        shimmering = true;
        Context c = getContext();
        super.setLayoutManager(demoType == LayoutMangerType.GRID ? new GridLayoutManager(c, gridChildCount)
                : new LinearLayoutManager(c, demoType == LayoutMangerType.LINEAR_HORIZONTAL ? HORIZONTAL : VERTICAL, false));
        // Placeholder rows are plain grey views 72dp high with no animation, unlike the library's
        // animated shimmer rows.
        super.setAdapter(new Adapter<ViewHolder>() {
            @NonNull
            @Override
            public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View v = new View(parent.getContext());
                int h = (int) (72 * parent.getResources().getDisplayMetrics().density);
                v.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h));
                v.setBackgroundColor(Color.rgb(224, 224, 224));
                return new ViewHolder(v) { };
            }

            @Override
            public void onBindViewHolder(@NonNull ViewHolder holder, int position) { }

            @Override
            public int getItemCount() { return demoChildCount; }
        });
    }

    public void hideShimmerAdapter() {
        if (!shimmering) return;
        shimmering = false;
        super.setLayoutManager(actualManager);
        super.setAdapter(actualAdapter);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // While placeholders show, a new adapter is only kept for hideShimmerAdapter; the
        // library's setAdapter displays it at once.
        if (shimmering) actualAdapter = adapter;
        else super.setAdapter(adapter);
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        if (shimmering) actualManager = layout;
        else super.setLayoutManager(layout);
    }
}
