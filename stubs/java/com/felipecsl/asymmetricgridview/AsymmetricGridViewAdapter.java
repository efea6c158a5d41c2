// Stand-in for AsymmetricGridViewAdapter of the AsymmetricGridView library (com.felipecsl.asymmetricgridview), not served under this package.
package com.felipecsl.asymmetricgridview;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Places the items of a ListAdapter (each an AsymmetricItem) on a grid of the view's column count,
 * in order, each at the first free place its spans fit, and serves the grid to the list as rows:
 * a row is a band of grid lines that no item crosses.
 */
public class AsymmetricGridViewAdapter extends BaseAdapter {
    /**
     * Wraps a ListAdapter whose items are AsymmetricItem spans, places each on a grid of the
     * view's column count, and gives the list one row per band of grid lines that no item crosses.
     * placeItems rebuilds those rows on construction and on each change or invalidation of the
     * wrapped adapter, so the column count is read only at those times. getView reuses a row's old
     * child views by matching item view type, and sends taps to the grid with the wrapped
     * adapter's position. RowLayout sizes square cells from the row's width and the grid's
     * spacing.
     */
    private final Context context;
    private final AsymmetricGridView grid;
    private final ListAdapter items;
    private final List<Row> rows = new ArrayList<>();

    private static class Row {
        int firstLine, lines;
        /** {item position, column, line, column span, row span} */
        final List<int[]> cells = new ArrayList<>();
    }

    public AsymmetricGridViewAdapter(Context context, AsymmetricGridView grid, ListAdapter items) {
        this.context = context;
        this.grid = grid;
        this.items = items;
        items.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                placeItems();
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                placeItems();
                notifyDataSetInvalidated();
            }
        });
        placeItems();
    }

    private void placeItems() {
        rows.clear();
        int cols = grid.getColumnCount();
        List<boolean[]> used = new ArrayList<>();
        List<int[]> cells = new ArrayList<>();
        int first = 0;
        for (int i = 0; i < items.getCount(); i++) {
            AsymmetricItem it = (AsymmetricItem) items.getItem(i);
            int cs = Math.min(Math.max(it.getColumnSpan(), 1), cols), rs = Math.max(it.getRowSpan(), 1);
            for (int line = first; ; line++) {
                int col = freeColumn(used, line, cs, rs, cols);
                if (col < 0)
                    continue;
                for (int l = line; l < line + rs; l++) {
                    while (used.size() <= l)
                        used.add(new boolean[cols]);
                    for (int c = col; c < col + cs; c++)
                        used.get(l)[c] = true;
                }
                cells.add(new int[]{i, col, line, cs, rs});
                break;
            }
            while (first < used.size() && isFull(used.get(first)))
                first++;
        }
        boolean[] joined = new boolean[used.size()];
        for (int[] c : cells)
            for (int l = c[2]; l < c[2] + c[4] - 1; l++)
                joined[l] = true;
        Row[] byLine = new Row[used.size()];
        for (int l = 0; l < used.size(); l++) {
            if (l == 0 || !joined[l - 1]) {
                Row r = new Row();
                r.firstLine = l;
                rows.add(r);
            }
            byLine[l] = rows.get(rows.size() - 1);
            byLine[l].lines++;
        }
        for (int[] c : cells)
            byLine[c[2]].cells.add(c);
    }

    private static int freeColumn(List<boolean[]> used, int line, int cs, int rs, int cols) {
        for (int col = 0; col + cs <= cols; col++) {
            boolean free = true;
            for (int l = line; free && l < line + rs && l < used.size(); l++)
                for (int c = col; free && c < col + cs; c++)
                    free = !used.get(l)[c];
            if (free)
                return col;
        }
        return -1;
    }

    private static boolean isFull(boolean[] line) {
        for (boolean b : line)
            if (!b)
                return false;
        return true;
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RowLayout row = convertView instanceof RowLayout ? (RowLayout) convertView : new RowLayout(context);
        Row info = rows.get(position);
        row.lines = info.lines;
        List<View> old = new ArrayList<>();
        for (int i = 0; i < row.getChildCount(); i++)
            old.add(row.getChildAt(i));
        row.removeAllViews();
        for (int[] c : info.cells) {
            int type = items.getItemViewType(c[0]);
            View convert = null;
            for (View v : old)
                if (((Cell) v.getLayoutParams()).type == type) {
                    convert = v;
                    old.remove(v);
                    break;
                }
            View v = items.getView(c[0], convert, row);
            int index = c[0];
            v.setOnClickListener(view -> grid.onItemClicked(view, index, items.getItemId(index)));
            row.addView(v, new Cell(c, info.firstLine, type));
        }
        return row;
    }

    private static class Cell extends ViewGroup.LayoutParams {
        final int col, line, cs, rs, type;

        Cell(int[] c, int firstLine, int type) {
            super(MATCH_PARENT, MATCH_PARENT);
            col = c[1];
            line = c[2] - firstLine;
            cs = c[3];
            rs = c[4];
            this.type = type;
        }
    }

    /** One band of the grid: square cells, the view's spacing between them and below the band. */
    private class RowLayout extends ViewGroup {
        int lines;

        RowLayout(Context context) {
            super(context);
        }

        private int cell(int width) {
            int cols = grid.getColumnCount();
            return Math.max(0, (width - grid.getHorizontalSpacing() * (cols - 1)) / cols);
        }

        private int span(int cell, int n) {
            return cell * n + grid.getHorizontalSpacing() * (n - 1);
        }

        @Override
        protected void onMeasure(int widthSpec, int heightSpec) {
            int width = MeasureSpec.getSize(widthSpec), cell = cell(width);
            for (int i = 0; i < getChildCount(); i++) {
                Cell p = (Cell) getChildAt(i).getLayoutParams();
                getChildAt(i).measure(MeasureSpec.makeMeasureSpec(span(cell, p.cs), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(span(cell, p.rs), MeasureSpec.EXACTLY));
            }
            setMeasuredDimension(width, span(cell, lines) + grid.getHorizontalSpacing());
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int cell = cell(r - l), step = cell + grid.getHorizontalSpacing();
            for (int i = 0; i < getChildCount(); i++) {
                View v = getChildAt(i);
                Cell p = (Cell) v.getLayoutParams();
                int x = p.col * step, y = p.line * step;
                if (getLayoutDirection() == LAYOUT_DIRECTION_RTL)
                    x = r - l - x - v.getMeasuredWidth();
                v.layout(x, y, x + v.getMeasuredWidth(), y + v.getMeasuredHeight());
            }
        }
    }
}
