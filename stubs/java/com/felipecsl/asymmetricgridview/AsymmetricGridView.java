// Stand-in for AsymmetricGridView of the AsymmetricGridView library (com.felipecsl.asymmetricgridview), not served under this package.
package com.felipecsl.asymmetricgridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/** A list whose rows are bands of a grid, built by AsymmetricGridViewAdapter; items may span columns and rows. */
public class AsymmetricGridView extends ListView {
    private int columnCount = 2;
    private int spacing;
    private OnItemClickListener itemClick;

    public AsymmetricGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDivider(null);
    }

    public void setRequestedColumnCount(int count) {
        columnCount = Math.max(1, count);
    }

    public int getColumnCount() {
        return columnCount;
    }

    /** Space between columns, in px; rows are kept as far apart. */
    public void setRequestedHorizontalSpacing(int px) {
        spacing = px;
    }

    public int getHorizontalSpacing() {
        return spacing;
    }

    /** The stand-in draws no debugging overlay. */
    public void setDebugging(boolean debugging) {
    }

    /** Taps are reported per item, with its position in the wrapped adapter, not per row. */
    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClick = listener;
    }

    void onItemClicked(View view, int position, long id) {
        if (itemClick != null)
            itemClick.onItemClick(this, view, position, id);
    }
}
