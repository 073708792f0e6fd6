/*
 * Shows gift items as row_gift rows with an image, a title, a price in coins and a selection mark.
 * The list itself lives in the ArrayAdapter. getView recycles rows through a tagged holder and
 * restyles each row from the item's selected flag on every call, so the caller changes selection
 * by editing items and notifying the adapter.
 */
package com.welnonia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.widget.image.ImageLoaderManager;

import java.util.List;

public class BirdGiftAdapter extends ArrayAdapter<MessageItemHolder.Item> {
    private Context context;

    public BirdGiftAdapter(Context context, int textViewResourceId, List<MessageItemHolder.Item> list) {
        super(context, textViewResourceId, list);
        this.context = context;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        if (convertView == null) {
            holder = new ViewHolder();
            // The row is inflated without a parent, and the holder caches its four child views for
            // reuse.
            view = View.inflate(getContext(), R.layout.row_gift, null);
            holder.imageView = view.findViewById(R.id.iv_gift_image);
            holder.textView = view.findViewById(R.id.iv_gift_text);
            holder.priceView = view.findViewById(R.id.iv_gift_price);
            holder.selectedImageView = view.findViewById(R.id.iv_gift_selected_image);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        MessageItemHolder.Item item = getItem(position);
        // The item's content is passed as the image source, with bird_gift_1 as the drawable
        // argument.
        ImageLoaderManager.getInstance().displayImage(item.content, holder.imageView, R.drawable.bird_gift_1);
        holder.textView.setText(item.title);
        // The price label is the count followed by the coin suffix, so a count of 10 shows as
        // "10金币".
        holder.priceView.setText(item.count + "金币");
        // Both branches set visibility and background, because a recycled row still carries the
        // previous item's selection styling.
        if (item.selected) {
            holder.selectedImageView.setVisibility(View.VISIBLE);
            view.setBackgroundResource(R.drawable.bird_gift_select_bg);
        } else {
            holder.selectedImageView.setVisibility(View.GONE);
            view.setBackgroundColor(Color.TRANSPARENT);
        }
        return view;
    }

    class ViewHolder {
        ImageView imageView;
        TextView textView;
        TextView priceView;
        View selectedImageView;
    }
}
