/*
 * Spaces RecyclerView items by giving every item the same inset on all four sides.
 */
package com.tencent.im.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceDecoration extends RecyclerView.ItemDecoration {
    private int vertical;
    private int horizontal;

    public SpaceDecoration(int vertical, int horizontal) {
        this.vertical = vertical;
        this.horizontal = horizontal;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Both sides get the inset, so neighbouring items sit twice apart; with horizontal 4, two
        // items in a row are 8 apart.
        outRect.set(horizontal, vertical,  horizontal, vertical);
    }
}
