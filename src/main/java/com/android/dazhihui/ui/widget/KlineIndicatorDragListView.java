/*
 * Lets a user reorder the rows of a K-line indicator list by dragging a row's handle. A press on a
 * row's R.id.drag area copies the row into a bitmap, swaps the row's item in the adapter for a
 * placeholder, and floats the bitmap in a separate window. Each move then slides the placeholder
 * to the row under the finger, and release puts the saved item back where the placeholder ended
 * up. savePosition tracks the placeholder's index the whole time, and mEventY feeds onDraw, which
 * nudges the list when the finger goes past its top or bottom.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.stock.klineindicator.SettingKlineIndicator;

public class KlineIndicatorDragListView extends NoScrollListView {
    private SettingKlineIndicator.KlineIndicatorListAdapter adapter;
    /**
     * Distance from the screen's top to the list's top (raw y minus local y), so a list-relative y
     * plus this value gives a screen y.
     */
    private int dragOffset;
    /**
     * How far below the pressed row's top the touch landed; subtracting it keeps the floating
     * image aligned with the finger.
     */
    private int dragPoint;
    private int dragPosition;
    private ImageView dragImageView;
    private WindowManager windowManager;
    private WindowManager.LayoutParams windowParams;
    /**
     * Current index of the placeholder in the adapter; onDrop and ChangeItemDown/Up rely on it
     * pointing at the placeholder.
     */
    private int savePosition;
    private int movePosition;
    private Context context;
    /**
     * Last list-relative y from a move; 0 after release, and onDraw scrolls only while it is
     * nonzero.
     */
    private int mEventY = 0;
    private SettingKlineIndicator.KlineIndicatorItem moveitem;
    private ViewGroup itemView;
    // Placeholder item that holds the dragged row's slot while dragging
    private SettingKlineIndicator.KlineIndicatorItem mReplaceString = new SettingKlineIndicator.KlineIndicatorItem();

    public KlineIndicatorDragListView(Context context, AttributeSet set) {
        super(context, set);
        this.context = context;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // The adapter must be a KlineIndicatorListAdapter, otherwise this cast throws
        // ClassCastException.
        this.adapter = (SettingKlineIndicator.KlineIndicatorListAdapter) getAdapter();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int x = 0;
        int y = 0;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                x = (int) ev.getX();
                y = (int) ev.getY();
                dragPosition = pointToPosition(x, y);
                if (dragPosition == AdapterView.INVALID_POSITION) {
                    return super.onInterceptTouchEvent(ev);
                }
                savePosition = dragPosition;
                movePosition = dragPosition;
                moveitem = adapter.getItem(dragPosition);
                itemView = (ViewGroup) getChildAt(dragPosition - getFirstVisiblePosition());
                dragPoint = y - itemView.getTop();
                // Example: with the list's top at screen y 200 and a touch at local y 130,
                // dragOffset is 200.
                dragOffset = (int) (ev.getRawY() - y);
                View dragger = itemView.findViewById(R.id.drag);
                // A press outside the handle falls through to default and returns false, so the
                // list handles it normally.
                if (dragger != null && x > dragger.getLeft() && x < dragger.getRight()) {
                    itemView.setDrawingCacheEnabled(true);
                    Bitmap bm = Bitmap.createBitmap(itemView
                            .getDrawingCache());
                    // Swapping in the placeholder keeps the row count unchanged while the real
                    // item waits in moveitem.
                    adapter.remove(moveitem);
                    adapter.insert(mReplaceString, dragPosition);
                    startDrag(bm, y);
                    // Keeps a scrolling parent from taking the gesture, so move and up events
                    // reach onTouchEvent.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Events are consumed only while a floating image exists; otherwise the list behaves
        // normally.
        if (dragImageView != null && dragPosition != INVALID_POSITION) {
            int action = ev.getAction();
            switch (action) {
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    stopDrag();
                    // movePosition equals savePosition here because onDrop syncs them, so this
                    // replaces the placeholder with the dragged item.
                    insertLastData(movePosition);
                    mEventY = 0;
                    // Frees the drawing cache that was enabled when the drag began.
                    itemView.destroyDrawingCache();
                    getParent().requestDisallowInterceptTouchEvent(false);
                    break;
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:
                    mEventY = (int) ev.getY();
                    int y = (int) ev.getY();
                    int rawy = (int) ev.getRawY();
                    onDrag(y, rawy);
                    break;
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Scroll the list while dragging above the top or below the bottom edge
        if (mEventY != 0) {
            // A y at or beyond the list's height scrolls content up 3 px per redraw; a negative y
            // shifts it down 3 px. Each onDrag posts an invalidate, so scrolling advances as move
            // events arrive.
            if (mEventY == 0 || mEventY > 0) {
                if (mEventY >= getHeight()) {
                    setSelectionFromTop(getFirstVisiblePosition(), getChildAt(0).getTop() - 3);
                }
            } else {
                setSelectionFromTop(getFirstVisiblePosition(), getChildAt(0).getTop() + 3);
            }
        }
    }

    public void startDrag(Bitmap bm, int y) {
        // Removes any overlay left from an earlier drag, so only one floating image is shown.
        stopDrag();
        windowParams = new WindowManager.LayoutParams();
        windowParams.gravity = Gravity.TOP;
        windowParams.x = 0;
        // Turns the touch into the row's top on screen: touch y 130, dragPoint 30 and dragOffset
        // 200 give 300.
        windowParams.y = y - dragPoint + dragOffset;
        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // FLAG_NOT_TOUCHABLE lets touches pass through the overlay, so this list keeps receiving
        // the gesture.
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        windowParams.format = PixelFormat.TRANSLUCENT;
        windowParams.windowAnimations = 0;
        ImageView iv = new ImageView(getContext());
        iv.setImageBitmap(bm);
        windowManager = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(iv, windowParams);
        dragImageView = iv;
    }

    public void stopDrag() {
        if (dragImageView != null) {
            windowManager.removeView(dragImageView);
            dragImageView = null;
            itemView.setBackgroundColor(context.getResources().getColor(R.color.touming_color));
        }
    }

    private void insertLastData(int pos) {
        // pos holds the placeholder, so this swaps it back for the dragged item.
        adapter.remove(adapter.getItem(pos));
        adapter.insert(moveitem, pos);
    }

    public void onDrag(int x, int y) {
        // x here is the list-relative y and y the raw screen y; the local value is clamped to
        // 0..height so a finger beyond the list's edges probes its edge instead.
        if (x < 0) {
            x = 0;
        } else if (x > getHeight()) {
            x = getHeight();
        }
        postInvalidate();
        if (dragImageView != null) {
            windowParams.alpha = 0.8f;
            // The raw y is already in screen coordinates, so only dragPoint is subtracted, unlike
            // in startDrag.
            windowParams.y = y - dragPoint;
            windowManager.updateViewLayout(dragImageView, windowParams);
        }
        int curpositon = pointToPosition(0, x);
        // A point on no row leaves the placeholder where it is.
        if (curpositon == INVALID_POSITION)
            return;
        movePosition = curpositon;
        onDrop(x);
    }

    public void onDrop(int y) {
        // Example: placeholder at 2, finger over row 4: ChangeItemDown moves it to 4, the rows at
        // 3 and 4 become 2 and 3, and savePosition becomes 4. Equal positions change nothing.
        if (movePosition > savePosition) {
            ChangeItemDown(savePosition, movePosition);
            savePosition = movePosition;
        } else if (movePosition < savePosition) {
            ChangeItemUp(savePosition, movePosition);
            savePosition = movePosition;
        }
    }

    /**
     * Moves the placeholder from mSavePostion down to mCurrPosition; the rows in between shift
     * up by one and keep their order.
     */
    private void ChangeItemDown(int mSavePostion, int mCurrPosition) {
        // The item at mSavePostion is the placeholder; removing it before inserting at
        // mCurrPosition puts it exactly on the target index.
        adapter.remove(adapter.getItem(mSavePostion));
        adapter.insert(mReplaceString, mCurrPosition);
    }

    /**
     * Mirror of ChangeItemDown for an upward move; the rows in between shift down by one and
     * keep their order.
     */
    private void ChangeItemUp(int mSavePostion, int mCurrPosition) {
        adapter.remove(adapter.getItem(mSavePostion));
        adapter.insert(mReplaceString, mCurrPosition);
    }
}
