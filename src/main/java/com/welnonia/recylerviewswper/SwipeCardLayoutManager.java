/*
 * Stacks up to CardConfig.visibleCount cards, all centered at the same spot. It adds the deepest
 * card first, so position 0 is added last and drawn on top. After each real layout pass, and also
 * when the list is empty, it reports page 0 to an optional listener.
 */
package com.welnonia.recylerviewswper;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

public class SwipeCardLayoutManager extends RecyclerView.LayoutManager {

    Context context;


    int TRANS_X_GAP = 6;

    public SwipeCardLayoutManager(Context context) {
        // The gap starts as 6 and is converted here from dp into pixels for the current screen.
        TRANS_X_GAP = (int)
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, TRANS_X_GAP, context.getResources().getDisplayMetrics());
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private PageListener mPageListener = null;

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        if (getItemCount() == 0) {
            // With no items, every view goes back to the recycler and the listener still hears
            // page 0.
            removeAndRecycleAllViews(recycler);
            onPageSelected();
            return;
        }
        //detachChildren
        detachAndScrapAttachedViews(recycler);

        //使用前几
        int visibleCount = getItemCount();
        // For example, 5 items with a limit of 3 lay out positions 2, 1 and 0, in that order.
        if(visibleCount > CardConfig.visibleCount){
            visibleCount = CardConfig.visibleCount;
        }
        for (int i = visibleCount - 1; i >= 0; i--) {
            View view = recycler.getViewForPosition(i);
            //addView
            addView(view);

            measureChildWithMargins(view, 0,
                    0);

            // Centers each card in both directions, so a 900 px card in a 1080 px wide view gets a
            // left offset of 90.
            int leftOffset = (getWidth() - getDecoratedMeasuredWidth(view)) / 2;
            int topOffset = (getHeight() - getDecoratedMeasuredHeight(view)) / 2;

            layoutDecorated(view, leftOffset, topOffset,
                    leftOffset + getDecoratedMeasuredWidth(view),
                    topOffset + getDecoratedMeasuredHeight(view));
        }
        // Pre-layout passes run for animations and don't notify, so the listener fires once per
        // real layout.
        if (!state.isPreLayout()) {
            onPageSelected();
        }


    }



    private void onPageSelected() {
        if (mPageListener != null) {
            mPageListener.onPageChanged(0);
        }
    }

    public void setPageListener(PageListener pageListener) {
        this.mPageListener = pageListener;
    }

    public interface PageListener {
        void onPageChanged(int position);
    }

}
