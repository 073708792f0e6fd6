/*
 * Lays all of an adapter's item views side by side in one horizontal LinearLayout inside the
 * scroll view, with no scroll bar. Each data change refills the row. The existing child at each
 * index is offered for reuse, and any extra children are dropped.
 */
package com.tencent.im.live.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A row of the adapter's items that scrolls sideways; a tap on an item reports it to the
 * item-click listener.
 */
public class HorizontalListView extends HorizontalScrollView {
    private final LinearLayout itemsLayout;
    private ListAdapter adapter;
    private AdapterView.OnItemClickListener onItemClickListener;

    /**
     * A change and an invalidation both rebuild the row; there is no separate empty state.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillItems();
        }

        @Override
        public void onInvalidated() {
            fillItems();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.HORIZONTAL);
        // A scroll view holds a single child; the wrap-content width lets the row grow past the
        // screen and scroll.
        addView(itemsLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(ListAdapter adapter) {
        // The old adapter is unhooked first so its later changes no longer refill this row; a null
        // adapter empties it.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        fillItems();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    private void fillItems() {
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            View old = i < itemsLayout.getChildCount() ? itemsLayout.getChildAt(i) : null;
            // The child at index i is offered as convertView; if a different view comes back, it
            // replaces that child at the same index.
            View item = adapter.getView(i, old, itemsLayout);
            if (item != old) {
                if (old != null) {
                    itemsLayout.removeViewAt(i);
                }
                itemsLayout.addView(item, i);
            }
            final int position = i;
            // Listeners are set again on each fill so the captured position matches the item; the
            // AdapterView argument passed on is null.
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(null, v, position, adapter.getItemId(position));
                    }
                }
            });
        }
        // Drops children beyond the new count: 5 children and 3 items removes index 4, then index
        // 3.
        while (itemsLayout.getChildCount() > count) {
            itemsLayout.removeViewAt(itemsLayout.getChildCount() - 1);
        }
    }
}
