/*
 * A RecyclerView touch listener that feeds every intercepted event to a GestureDetector and never
 * claims the touch, so scrolling and child views keep working. Single taps and long presses are
 * mapped to the row under the finger and filtered by the IRecyclerView adapter's row type. The
 * row's position is then turned into a data position before the abstract callbacks run.
 */
package com.tencent.im.listener;

import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.im.adapter.IRecyclerView;

/**
 * Reports taps and long presses on the data rows of a list whose adapter is an IRecyclerView
 * (rows above the data, such as the fetch-more row, are left out of the position).
 */
public abstract class OnItemClickListener implements RecyclerView.OnItemTouchListener {
    private GestureDetector gestureDetector;
    private RecyclerView recyclerView;

    public abstract void onItemClick(IRecyclerView adapter, View view, int position);

    public abstract void onItemLongClick(IRecyclerView adapter, View view, int position);

    public abstract void onItemChildClick(IRecyclerView adapter, View view, int position);

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // The detector is built lazily and rebuilt when this listener sees a different
        // RecyclerView, because the gesture callbacks read the recyclerView field and the detector
        // takes that view's context.
        if (gestureDetector == null || recyclerView != rv) {
            recyclerView = rv;
            gestureDetector = new GestureDetector(rv.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    IRecyclerView adapter = adapter();
                    int position = position(child, adapter);
                    if (position >= 0) {
                        onItemClick(adapter, child, position);
                        return true;
                    }
                    return false;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    IRecyclerView adapter = adapter();
                    int position = position(child, adapter);
                    if (position >= 0) {
                        onItemLongClick(adapter, child, position);
                    }
                }
            });
        }
        gestureDetector.onTouchEvent(e);
        // Returning false lets the events flow on to the RecyclerView and its children.
        return false;
    }

    private IRecyclerView adapter() {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        return adapter instanceof IRecyclerView ? (IRecyclerView) adapter : null;
    }

    /**
     * Returns -1 in several cases: no child, an adapter that is not an IRecyclerView, a row with
     * no adapter position, or a fetching, header, loading, footer or empty row. Otherwise it
     * returns the adapter position minus the header count. Example: two header rows and a tap on
     * adapter position 5 give data position 3.
     */
    private int position(View child, IRecyclerView adapter) {
        if (child == null || adapter == null) {
            return -1;
        }
        int position = recyclerView.getChildAdapterPosition(child);
        if (position == RecyclerView.NO_POSITION) {
            return -1;
        }
        int viewType = adapter.getItemViewType(position);
        if (viewType == IRecyclerView.FETCHING_VIEW || viewType == IRecyclerView.HEADER_VIEW
                || viewType == IRecyclerView.LOADING_VIEW || viewType == IRecyclerView.FOOTER_VIEW
                || viewType == IRecyclerView.EMPTY_VIEW) {
            return -1;
        }
        return position - adapter.getHeaderLayoutCount();
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
