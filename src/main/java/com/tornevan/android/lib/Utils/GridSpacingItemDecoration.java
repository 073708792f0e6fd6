/*
 * Splits each gap between two cells so that every column loses the same width. The right inset of
 * one column plus the left inset of the next always add up to spacing.
 */
package com.tornevan.android.lib.Utils;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even gaps of {@code spacing} pixels between the cells of a grid of {@code spanCount} columns;
 * with {@code includeEdge} the outer edges get the same gap.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final int spacing;
    private final boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Items being removed report NO_POSITION (-1) and get no offsets.
        if (position < 0) {
            return;
        }
        // spanCount must be above zero, or this throws ArithmeticException.
        int column = position % spanCount;
        if (includeEdge) {
            // With 3 columns and spacing 30, the insets (left/right) are 30/10, 20/20 and 10/30.
            // Every column loses 40, and each inner gap is 10+20=30.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            // Only the first row gets a top inset. Every row gets a bottom one, so rows are one
            // gap apart.
            if (position < spanCount) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {
            // With 3 columns and spacing 30, the insets are 0/20, 10/10 and 20/0. Every column
            // loses 20 and the outer edges stay flush.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            // Every row but the first gets a top gap, so there is nothing above or below the grid.
            if (position >= spanCount) {
                outRect.top = spacing;
            }
        }
    }
}
