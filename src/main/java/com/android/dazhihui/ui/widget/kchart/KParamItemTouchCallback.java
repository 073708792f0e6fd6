/*
 * Lets RecyclerView rows be dragged up or down only. Swipe and long-press drag are off, so a drag
 * starts only when code calls startDrag, as KParamSortHolder does from its handle. Each move
 * passes the adapter positions to the listener.
 */
package com.android.dazhihui.ui.widget.kchart;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

public class KParamItemTouchCallback extends ItemTouchHelper.Callback {

    private OnItemMoveListener2 listener;

    public void setListener(OnItemMoveListener2 listener) {
        this.listener = listener;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Returns true even without a listener. Nothing here reorders the data.
        if (listener != null) {
            listener.onMove(recyclerView, source.getAdapterPosition(), target.getAdapterPosition());
        }
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
