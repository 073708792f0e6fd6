package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.android.dazhihui.R;

/**
 * A list that scrolls vertically as usual and, on a horizontal drag, scrolls the field columns of
 * every row together (the name/code column stays). Each row keeps its scrolling columns in a
 * child with id {@code item_content}; the list shifts the visible rows itself and tells its
 * {@link DragScrollListener} (normally the adapter) the new offset so recycled rows are laid out
 * the same way. The offset runs from 0 to {@link #setMaxScrollX(int) the widest it may go}.
 */
public class VHDragListView extends ListView {

    /** Told the horizontal offset of the columns whenever it changes. */
    public interface DragScrollListener {
        void modifyScrollDelta(int scrollX);
    }

    private final int mTouchSlop;
    private DragScrollListener mDragScrollListener;
    private View mHeaderContent;
    private float mDownX;
    private float mDownY;
    private float mLastX;
    private boolean mDraggingH;
    private int mScrollX;
    private int mMaxScrollX = Integer.MAX_VALUE;

    public VHDragListView(Context context) {
        this(context, null);
    }

    public VHDragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDragScrollListener(DragScrollListener listener) {
        mDragScrollListener = listener;
    }

    /** A header row outside the list whose columns should move with the rows. */
    public void setHeaderContent(View headerContent) {
        mHeaderContent = headerContent;
        if (mHeaderContent != null) {
            mHeaderContent.scrollTo(mScrollX, 0);
        }
    }

    public void setMaxScrollX(int maxScrollX) {
        mMaxScrollX = Math.max(0, maxScrollX);
    }

    public int getColumnScrollX() {
        return mScrollX;
    }

    /** Moves the columns of every row (and the header) to {@code x}. */
    public void scrollColumnsTo(int x) {
        x = Math.max(0, Math.min(mMaxScrollX, x));
        if (x == mScrollX) {
            return;
        }
        mScrollX = x;
        for (int i = 0; i < getChildCount(); i++) {
            View content = getChildAt(i).findViewById(R.id.item_content);
            if (content != null) {
                content.scrollTo(mScrollX, 0);
            }
        }
        if (mHeaderContent != null) {
            mHeaderContent.scrollTo(mScrollX, 0);
        }
        if (mDragScrollListener != null) {
            mDragScrollListener.modifyScrollDelta(mScrollX);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDownY = ev.getY();
                mDraggingH = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - mDownX);
                float dy = Math.abs(ev.getY() - mDownY);
                if (dx > mTouchSlop && dx > dy) {
                    mDraggingH = true;
                    mLastX = ev.getX();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDownY = ev.getY();
                mDraggingH = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDraggingH) {
                    float dx = Math.abs(ev.getX() - mDownX);
                    float dy = Math.abs(ev.getY() - mDownY);
                    if (dx > mTouchSlop && dx > dy) {
                        mDraggingH = true;
                        mLastX = ev.getX();
                    }
                }
                if (mDraggingH) {
                    int delta = (int) (mLastX - ev.getX());
                    mLastX = ev.getX();
                    scrollColumnsTo(mScrollX + delta);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDraggingH) {
                    mDraggingH = false;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
