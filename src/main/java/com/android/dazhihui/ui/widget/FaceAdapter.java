/*
 * Supplies image cells for a list of FaceItem. It inflates face_item only when no recycled view is
 * given, and keeps that view's ImageView in a FaceHolder tag so later binds skip the lookup.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.dazhihui.R;

import java.util.List;

public class FaceAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private int size = 0;
    private List<FaceItem> data;

    public FaceAdapter(Context context, List<FaceItem> data) {
        this.inflater = LayoutInflater.from(context);
        this.data = data;
        // The count is fixed here, so later additions to or removals from the list do not change
        // getCount.
        this.size = data.size();
    }

    @Override
    public int getCount() {
        return this.size;
    }

    @Override
    public Object getItem(int position) {
        return this.data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FaceHolder holder = null;
        final FaceItem item = data.get(position);
        if (convertView == null) {
            holder = new FaceHolder();
            convertView = inflater.inflate(R.layout.face_item, null);
            holder.image = (ImageView) convertView.findViewById(R.id.face_iv);
            convertView.setTag(holder);
        } else {
            holder = (FaceHolder) convertView.getTag();
        }
        // There are three cases. The delete item shows its icon with no tag. An item with an empty
        // name becomes a blank cell with no image. Any other item shows its icon and carries the
        // FaceItem as the image's tag. The first two cases reset the tag so a recycled view does
        // not keep the previous item.
        if (item.getImageRes() == R.drawable.face_delete_select) {
            convertView.setBackgroundDrawable(null);
            holder.image.setTag(null);
            holder.image.setImageResource(item.getImageRes());
        } else if (TextUtils.isEmpty(item.getName())) {
            convertView.setBackgroundDrawable(null);
            holder.image.setTag(null);
            holder.image.setImageDrawable(null);
        } else {
            holder.image.setTag(item);
            holder.image.setImageResource(item.getImageRes());
        }
        return convertView;
    }

    class FaceHolder {
        public ImageView image;
    }

}
