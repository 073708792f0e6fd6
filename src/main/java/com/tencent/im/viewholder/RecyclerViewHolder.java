package com.tencent.im.viewholder;

import android.support.v7.widget.RecyclerView;

/**
 * Binds one kind of item into the rows of a multi-type adapter. The adapter keeps one instance per
 * item and hands it the recycled row on each bind.
 */
public abstract class RecyclerViewHolder<T extends RecyclerView.Adapter, V extends RecyclerView.ViewHolder, K> {
    private final T adapter;

    public RecyclerViewHolder(T adapter) {
        this.adapter = adapter;
    }

    public T getAdapter() {
        return adapter;
    }

    public abstract void convert(V holder, K data, int position, boolean isScrolling);
}
