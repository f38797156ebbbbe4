/*
 * Gives each grid cell offsets so that the columns share the horizontal gap evenly and every row
 * after the first is pushed down by the vertical gap. RecyclerView calls getItemOffsets for each
 * child during layout.
 */
package com.example.yinleme.zhuanzhuandashi.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even spacing between the cells of a grid: no space on the outer edges, the given space between
 * columns and between rows.
 */
public class RecycleGridDivider extends RecyclerView.ItemDecoration {
    private final int horizontalSpace;
    private final int verticalSpace;

    public RecycleGridDivider(int space) {
        this(space, space);
    }

    public RecycleGridDivider(int horizontalSpace, int verticalSpace) {
        this.horizontalSpace = horizontalSpace;
        this.verticalSpace = verticalSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int spanCount = 1;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        }
        // A view that is being removed or is not yet bound has no adapter position (-1), so it
        // gets no offsets.
        if (position < 0) {
            return;
        }
        int column = position % spanCount;
        // For example, with 3 columns and a gap of 30, column 0 gets left 0 and right 20, column 1
        // gets 10 and 10, and column 2 gets 20 and 0. Every cell gives up 20 in total, and each
        // gap between neighbours sums to 30.
        outRect.left = column * horizontalSpace / spanCount;
        outRect.right = horizontalSpace - (column + 1) * horizontalSpace / spanCount;
        if (position >= spanCount) {
            outRect.top = verticalSpace;
        }
    }
}
