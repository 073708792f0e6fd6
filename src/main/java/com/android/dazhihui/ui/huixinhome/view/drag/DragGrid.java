/*
 * Lets the user reorder channels in a grid whose height is measured to fit every row. A long press
 * on an item that is not a priority item records its position and view, and hides the adapter's
 * drop item. While that drag state is set, onTouchEvent consumes every event and moves the pressed
 * cell by the finger's offset from the down point. On up or cancel, onDrop puts the cell back,
 * exchanges it with the item under the finger if that item is a real non-priority item, and clears
 * the drag state so touches go back to the GridView.
 */
package com.android.dazhihui.ui.huixinhome.view.drag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * "我的频道"表格：按内容全部展开，长按一项后可拖动到其他位置交换
 */
public class DragGrid extends GridView {

    /**
     * Called on every long press, before the priority check, so it also fires for items that can't
     * be dragged.
     */
    private MyOnItemLongClickListener myOnItemLongClickListener;

    /**
     * 正在拖动的位置，-1 表示没有拖动
     */
    private int dragPosition = -1;
    private View dragView;
    private float downX;
    private float downY;

    public DragGrid(Context context) {
        super(context);
        init();
    }

    public DragGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (myOnItemLongClickListener != null) {
                    myOnItemLongClickListener.longClick();
                }
                DragAdapter adapter = (DragAdapter) getAdapter();
                // Null and priority items never start a drag. Returning true in both cases
                // consumes the long press so no click follows it.
                if (adapter.getItem(position) == null || adapter.getItem(position).isPriority()) {
                    return true;
                }
                startDrag(view, position);
                return true;
            }
        });
    }

    public void setMyOnItemLongClickListener(MyOnItemLongClickListener listener) {
        myOnItemLongClickListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A measure spec's size field has 30 bits, so MAX_VALUE >> 2 is the largest size it can
        // hold. AT_MOST with that size lets the grid take the full height of its rows.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    private void startDrag(View view, int position) {
        dragPosition = position;
        dragView = view;
        ((DragAdapter) getAdapter()).setShowDropItem(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The down point is stored for every gesture, because the long press that starts a drag
        // begins with this same down event.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        }
        if (dragPosition != -1 && dragView != null) {
            int x = (int) ev.getX();
            int y = (int) ev.getY();
            switch (ev.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    // Offsets are measured from the first touch. For example, a down at (100,200)
                    // and a move to (130,260) shifts the cell by (30,60).
                    dragView.setTranslationX(x - downX);
                    dragView.setTranslationY(y - downY);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // The translation is cleared before the drop so the cell is drawn back in its
                    // own slot, whether or not an exchange follows.
                    dragView.setTranslationX(0);
                    dragView.setTranslationY(0);
                    // Cancel also goes through onDrop with its last coordinates, so a cancelled
                    // drag can still exchange.
                    onDrop(x, y);
                    break;
                default:
                    break;
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 放下时与所在位置的非固定频道交换
     */
    private void onDrop(int x, int y) {
        DragAdapter adapter = (DragAdapter) getAdapter();
        // ev.getX and getY are relative to this view, which is the coordinate space
        // pointToPosition expects.
        int dropPosition = pointToPosition(x, y);
        // Dropping outside every cell, on the cell itself, or on a null or priority item only
        // redraws the grid.
        if (dropPosition != AdapterView.INVALID_POSITION && dropPosition != dragPosition
                && adapter.getItem(dropPosition) != null && !adapter.getItem(dropPosition).isPriority()) {
            adapter.setShowDropItem(true);
            adapter.exchange(dragPosition, dropPosition);
        } else {
            adapter.setShowDropItem(true);
            adapter.notifyDataSetChanged();
        }
        // Resetting to -1 ends the drag, so later touches fall through to super.onTouchEvent.
        dragPosition = -1;
        dragView = null;
    }

    public interface MyOnItemLongClickListener {
        void longClick();
    }
}
