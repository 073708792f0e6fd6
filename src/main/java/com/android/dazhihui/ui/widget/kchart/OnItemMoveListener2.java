/*
 * Callback told when a list item moves between two positions.
 */
package com.android.dazhihui.ui.widget.kchart;

import android.support.v7.widget.RecyclerView;

public interface OnItemMoveListener2 {

    boolean onMove(RecyclerView recyclerView, int from, int to);
}
