/*
 * Adapts PullToRefreshBase to a RecyclerView. It creates the inner list with a vertical
 * LinearLayoutManager. It also tells the base when a pull may begin at each end, by checking the
 * first or last attached child against the padding edges.
 */
package com.welnonia.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pull-to-refresh container around a vertical RecyclerView: pulls from the top when the first item is
 * fully shown, and from the bottom when the last item is.
 */
public class PullToRefreshRecyclerView extends PullToRefreshBase<RecyclerView> {

    public PullToRefreshRecyclerView(Context context) {
        super(context);
    }

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshRecyclerView(Context context, Mode mode) {
        super(context, mode);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        RecyclerView recyclerView = new RecyclerView(context, attrs);
        // The attrs also carry this container's id; clearing it keeps the inner list from sharing
        // that id.
        recyclerView.setId(View.NO_ID);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        return recyclerView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        RecyclerView view = mRefreshableView;
        // An empty list counts as being at the top, so a pull-down refresh still works with no
        // items.
        if (view.getChildCount() == 0) {
            return true;
        }
        View first = view.getChildAt(0);
        // Requires adapter position 0 with its top edge not above the padding; a first item that
        // is partly scrolled off returns false.
        return view.getChildAdapterPosition(first) == 0 && first.getTop() >= view.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        RecyclerView view = mRefreshableView;
        // Unlike the start, an empty list or a missing adapter never allows a pull from the end.
        if (view.getChildCount() == 0 || view.getAdapter() == null) {
            return false;
        }
        View last = view.getChildAt(view.getChildCount() - 1);
        // For example, with 20 items the last attached child must be position 19, and its bottom
        // must sit within the bottom padding.
        return view.getChildAdapterPosition(last) == view.getAdapter().getItemCount() - 1
                && last.getBottom() <= view.getHeight() - view.getPaddingBottom();
    }
}
