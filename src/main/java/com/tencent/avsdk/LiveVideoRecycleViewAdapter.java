/*
 * Shows live rooms as items of a cover image above a single-line title, building each item view in
 * code. refreshItems replaces the adapter's own copy of the rooms, and a click reports the
 * holder's current adapter position to the optional listener. The cover height is fixed from
 * widthToHeight when a holder is created.
 */
package com.tencent.avsdk;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.util.GlideCacheUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向直播间列表：封面与标题
 */
public class LiveVideoRecycleViewAdapter extends RecyclerView.Adapter<LiveVideoRecycleViewAdapter.ViewHolder> {

    public interface OnRecyclerViewListener {
        void onItemClick(View view, int position);
    }

    private final Context context;
    private final boolean horizontal;
    private final int videoType;
    private final List<LiveVideoInfo> items = new ArrayList<>();
    private OnRecyclerViewListener listener;
    //封面宽高比，1 表示正方形
    private float widthToHeight = 16f / 9f;

    /**
     * @param horizontal 是否横向排列（横向时每项定宽）
     * @param videoType  直播类型
     */
    public LiveVideoRecycleViewAdapter(Context context, boolean horizontal, int videoType) {
        this.context = context;
        this.horizontal = horizontal;
        this.videoType = videoType;
    }

    public void setOnRecyclerViewListener(OnRecyclerViewListener listener) {
        this.listener = listener;
    }

    /**
     * 封面显示为正方形
     */
    public void setImageViewWidthToHeight() {
        widthToHeight = 1f;
        notifyDataSetChanged();
    }

    public void refreshItems(List<LiveVideoInfo> rooms) {
        // Copies the rooms instead of keeping the caller's list; null empties the adapter.
        items.clear();
        if (rooms != null) {
            items.addAll(rooms);
        }
        notifyDataSetChanged();
    }

    public LiveVideoInfo getItem(int position) {
        return items.get(position);
    }

    public int getVideoType() {
        return videoType;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Items are 120dp wide; in vertical mode the item fills the row but the cover stays 120dp
        // wide.
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, context.getResources().getDisplayMetrics());
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new RecyclerView.LayoutParams(horizontal ? width : ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView cover = new ImageView(context);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Cover height is width divided by the ratio and truncated, e.g. 360 px at 16:9 gives 202
        // px, at ratio 1 it gives 360 px.
        layout.addView(cover, new LinearLayout.LayoutParams(width, (int) (width / widthToHeight)));
        TextView title = new TextView(context);
        title.setSingleLine(true);
        layout.addView(title);
        return new ViewHolder(layout, cover, title);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        LiveVideoInfo info = items.get(position);
        GlideCacheUtil.getInstance().loadImage(context, info.getRoomImg(), holder.cover, R.drawable.nim_avatar_default_video);
        holder.title.setText(info.getTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // getAdapterPosition is read at click time because the bound position can
                    // shift after inserts or removals; it is NO_POSITION (-1) during some layout
                    // changes.
                    listener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    /**
     * Keeps direct references to the cover and title so binding needs no view lookups.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView title;

        ViewHolder(View itemView, ImageView cover, TextView title) {
            super(itemView);
            this.cover = cover;
            this.title = title;
        }
    }
}
