/*
 * Lets the delegate decide each row's holder class, the type count and each row's enabled state.
 * Each holder is built by reflection and then given the row's item through refresh.
 */
package com.tencent.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tencent.im.listener.TAdapterDelegate;
import com.tencent.im.viewholder.TViewHolder;

import java.lang.reflect.Constructor;
import java.util.List;

/**
 * A list whose rows are drawn by the TViewHolder classes that the delegate names.
 */
public class TAdapter<T> extends BaseAdapter {
    /**
     * Not final, because updateData swaps in the caller's new list, which may be null.
     */
    private List<T> items;
    private final TAdapterDelegate delegate;
    private final LayoutInflater inflater;

    public TAdapter(Context context, List<T> items, TAdapterDelegate delegate) {
        this.items = items;
        this.delegate = delegate;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // A position past the end gives null instead of throwing.
        return position < getCount() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // getItemViewType is not overridden, so every row reports type 0 and a recycled view may
        // belong to another holder class; getView checks for that.
        return delegate.getViewTypeCount();
    }

    @Override
    public boolean isEnabled(int position) {
        return delegate.enabled(position);
    }

    public void updateData(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void deleteData(T item) {
        // Removes only the first equal element, and notifies only when something was removed.
        if (items != null && items.remove(item)) {
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TViewHolder holder;
        if (convertView == null || !(convertView.getTag() instanceof TViewHolder)
                || convertView.getTag().getClass() != delegate.viewHolderAtPosition(position)) {
            try {
                // Holder classes need a no-argument constructor, which may be private. A failure
                // becomes an IllegalStateException naming the position.
                Constructor<? extends TViewHolder> constructor = delegate.viewHolderAtPosition(position).getDeclaredConstructor();
                constructor.setAccessible(true);
                holder = constructor.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("cannot create the row of position " + position, e);
            }
            // The adapter is set first, before the holder builds its view.
            holder.setAdapter(this);
            convertView = holder.getView(inflater);
            convertView.setTag(holder);
        } else {
            holder = (TViewHolder) convertView.getTag();
        }
        // refresh runs for new and reused holders alike, and is given null for a position past the
        // end.
        holder.refresh(getItem(position));
        return convertView;
    }
}
