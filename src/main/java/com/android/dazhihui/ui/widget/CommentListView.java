/*
 * A ListView that tells a SelfStockRefreshLayout whether it is at its top or bottom edge, so the
 * parent can decide when to take over a drag. It stops intercepting touches once a gesture has
 * moved farther sideways than vertically. It also estimates its absolute vertical scroll offset by
 * caching the measured height of each row it has shown and adding up the heights above the first
 * visible row.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import java.util.ArrayList;

public class CommentListView extends ListView implements SelfStockRefreshLayout.ScrollEdgeCallback {
	/**
	 * Visible range at the last height refresh; the -1 start values force a refresh on the first
	 * call.
	 */
	private int mLastFirstVisiblePosition = -1;
    private int mLastLastVisiblePosition = -1;
    /**
     * One HeightItem per adapter position, created lazily by getHeightList.
     */
    private ArrayList mLocalHeightList;
    
    private float xLast;
    private float yLast;
    private float xDistance;
    private float yDistance;
    
    public CommentListView(Context context)
    {
        super(context);
    }

    public CommentListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    public CommentListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
    
    @Override
    public boolean scrollTop() {
        // True only when item 0 is showing and its top lies exactly at the list's top edge.
        if(getFirstVisiblePosition() == 0
                && getChildAt(0) != null
                && getChildAt(0).getTop() == 0)
        {
            return true;
        }
        return false;
    }
    
    @Override
    public boolean scrollBottom() {
        int listBottom = getLastVisiblePosition();
        int listTotal = getCount() - 1;
        boolean isBottom = false;
        
        // An empty adapter or an unlaid-out list (position -1) is never at the bottom.
        if(listBottom < 0 || listTotal < 0)
        {
            return false;
        }
        
        // Despite its name this holds the bottom edge of the last visible child, or 0 if it has
        // none.
        int lastVisibleTop = getChildAt(listBottom - getFirstVisiblePosition()) != null ? getChildAt(listBottom - getFirstVisiblePosition()).getBottom() : 0;
        int lastVisibleHeight = getChildAt(listBottom - getFirstVisiblePosition()) != null ? getChildAt(listBottom - getFirstVisiblePosition()).getHeight() : 0;
        int listHeight = getHeight();
        // At the bottom only when the last item is visible and its bottom edge meets the padded
        // bottom, e.g. height 1000 with bottom padding 20 requires a bottom edge of 980.
        if(listBottom == listTotal)
        {
            if(lastVisibleTop == listHeight - getPaddingBottom())
            {
                isBottom = true;
            } else {
                isBottom = false;
            }
        }
        return isBottom;
    }
    
    
    /*
     * 横向累计滑动距离大于纵向时不拦截事件
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
    	switch (ev.getAction()) {
	        case MotionEvent.ACTION_DOWN:
	        	// Each gesture starts its distance totals from zero.
	        	xDistance = yDistance = 0f;
	        	xLast = ev.getX();
	        	yLast = ev.getY();
	        	break;
	        case MotionEvent.ACTION_MOVE:
	        	final float curX = ev.getX();
		        final float curY = ev.getY();

		        xDistance += Math.abs(curX - xLast);
		        yDistance += Math.abs(curY - yLast);
		        xLast = curX;
		        yLast = curY;
		        // Totals use absolute steps, e.g. moves of (10,3) then (8,4) give x 18 against y
		        // 7, so the touch is not intercepted.
		        if (xDistance > yDistance)
		            return false;
	        	break;
        }
        return super.onInterceptTouchEvent(ev);
    }
    
    /**
	 * 获取listView的滚动距离
	 * @return 没有子项时返回-1
	 */
	public int getListViewScrollY(int maxValue) {

		if(getChildCount() == 0) return -1;
        ArrayList<CommentListView.HeightItem> infos = getHeightList();
        // Makes sure indexes up to the larger of the last visible position and maxValue exist
        // before any get(i).
        ensureListCapacity(infos, Math.max(getLastVisiblePosition(), maxValue), CommentListView.HeightItem.class);

        // Re-measures only when the visible range has changed since the last call.
        if ((mLastFirstVisiblePosition != getFirstVisiblePosition())
                || (mLastLastVisiblePosition != getLastVisiblePosition())) {
            mLastFirstVisiblePosition = getFirstVisiblePosition();
            mLastLastVisiblePosition = getLastVisiblePosition();
            for (int i = getFirstVisiblePosition(); i <= getLastVisiblePosition(); i++) {
                int childHeight = getChildAt(i - getFirstVisiblePosition()).getMeasuredHeight();
                if (infos.get(i).getHeight2() != childHeight) {
                    infos.get(i).setHeight(childHeight);
                    infos.get(i).setPosition(i);
                }
            }
            // Rows beyond the visible range are zeroed, so stale heights there do not count.
            for (int i = getLastVisiblePosition() + 1; i < infos.size(); i++) {
                infos.get(i).setHeight(0);
            }
        }

        int height = 0;
        // Sums the cached heights above the first visible row, e.g. heights 100 and 120 with first
        // position 2 and child top -30 return 220 + 30 = 250.
        for (int i = 0; i < getFirstVisiblePosition(); i++) {
            height += getHeightList().get(i).getHeight2();
        }

        return height - getChildAt(0).getTop();
    }
    
    
    /**
     * Appends new instances made through the no-argument constructor until the list has id + 1
     * entries; a failed instantiation adds nothing but still advances count, so the list can end
     * up shorter.
     */
    private <T> void ensureListCapacity(ArrayList<T> list, int id, Class<T> classT) {
        if (list == null)
            return;
        int count = list.size();
        if (id < count)
            return;
        list.ensureCapacity(id + 1);
        while (count <= id) {
            try {
                list.add(classT.newInstance());
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            count++;
        }
    }
    
    public ArrayList<CommentListView.HeightItem> getHeightList() {
        if (mLocalHeightList == null) {
            mLocalHeightList = new ArrayList<CommentListView.HeightItem>();
        }
        return mLocalHeightList;
    }
    
    /**
     * Cached measurement for one row; only the height is read in this class.
     */
    public static class HeightItem {
        private int position;
        private int height;

        public void setPosition(int position) {
            this.position = position;
        }

        public int getHeight2() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }
    }
}
