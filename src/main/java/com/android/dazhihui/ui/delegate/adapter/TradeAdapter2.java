/*
 * Shows a string array as a list, one row per element, with the same behaviour as TradeAdapter
 * except that rows inflate the ui_expandable_child4 layout.
 */
package com.android.dazhihui.ui.delegate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.dazhihui.R;

public class TradeAdapter2 extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * Held by reference; its length is the row count, so it must not be null.
     */
    private String[] mTitle;

    private class ChildViewHolder {
        TextView label;

        private ChildViewHolder() {
        }
    }

    public TradeAdapter2(Context context, String[] list) {
        this.mInflater = LayoutInflater.from(context);
        this.mTitle = list;
    }

    public int getCount() {
        return this.mTitle.length;
    }

    public Object getItem(int position) {
        return this.mTitle[position];
    }

    public long getItemId(int position) {
        return (long) position;
    }

    /**
     * Inflates a row only when none is recycled and keeps the child_tv lookup in the tag's holder.
     * The ui_expandable_child4 layout must contain child_tv, or setText has a null label.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            convertView = this.mInflater.inflate(R.layout.ui_expandable_child4, null);
            holder = new ChildViewHolder();
            holder.label = (TextView) convertView.findViewById(R.id.child_tv);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        holder.label.setText(this.mTitle[position]);
        return convertView;
    }
}
