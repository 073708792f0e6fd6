/*
 * Keeps the child views of one inflated list item so that an adapter can rebind recycled rows
 * without searching the layout again. obtain either inflates a new root and stores the holder in
 * that root's tag, or it reads the holder back from the tag of a recycled view. findView looks up
 * each id against the root once and caches the result in a sparse array. The setters return the
 * holder, so calls can be chained.
 */
package com.android.dazhihui.ui.delegate.screen.gold.adapter;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class AdapterViewHolder {
    private final SparseArray<View> views;
    private final View rootView;
    private final int viewType;

    private AdapterViewHolder(ViewGroup parent, int layoutResId, int viewType) {
        this.viewType = viewType;
        this.views = new SparseArray<View>();
        rootView = LayoutInflater.from(parent.getContext()).inflate(
                layoutResId, parent, false);
        // This tag link is how obtain finds the holder again when the row is recycled.
        rootView.setTag(this);
    }

    public static AdapterViewHolder obtain(View convertView, ViewGroup parent, int layoutResId,
                                           int viewType) {
        if (convertView == null) {
            return new AdapterViewHolder(parent, layoutResId, viewType);
        } else {
            return (AdapterViewHolder) convertView.getTag();
        }
    }

    public View getRootView() {
        return rootView;
    }

    public <T extends View> T findView(int viewId) {
        // An id that was not found is cached as null, so the next call for that id searches the
        // layout again.
        View view = views.get(viewId);
        if (view == null) {
            view = rootView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public AdapterViewHolder setText2(int viewId, CharSequence text) {
        TextView view = findView(viewId);
        view.setText(text);
        return this;
    }

    public AdapterViewHolder setImageRes(int viewId, int resImageId) {
        ImageView view = findView(viewId);
        view.setImageResource(resImageId);
        return this;
    }
}
