/*
 * A four-column GridLayoutManager whose smoothScrollToPosition does nothing. The nested scroller
 * centres a target view and sets a fixed scroll speed.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

public class CenterLayoutManagerNew extends GridLayoutManager {

    public CenterLayoutManagerNew(Context context) {
        super(context,4);
    }

    /**
     * With an empty body, smooth-scroll requests through this manager leave the grid where it is.
     */
    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
            int position) {
    }

    private static class CenterSmoothScroller extends LinearSmoothScroller {

        public CenterSmoothScroller(Context context) {
            super(context);
        }

        /**
         * Returns the gap between the box centre and the view centre. A box from 0 to 1000 and a
         * view from 100 to 300 give 500 - 200 = 300.
         */
        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd,
                int snapPreference) {
            return (boxStart + (boxEnd - boxStart) / 2) -
                    (viewStart + (viewEnd - viewStart) / 2);
        }

        /**
         * The speed is 100 ms per inch, which at 480 dpi is about 0.21 ms per pixel.
         */
        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            return 100f / displayMetrics.densityDpi;
        }
    }
}
