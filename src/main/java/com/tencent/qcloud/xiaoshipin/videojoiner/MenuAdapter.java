package com.tencent.qcloud.xiaoshipin.videojoiner;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tencent.qcloud.xiaoshipin.videochoose.TCVideoFileInfo;

import java.io.File;
import java.util.List;

/**
 * 已选视频或图片的横条：缩略图与删除按钮，顺序即拼接顺序
 */
public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.ViewHolder> {

    private final Context context;
    private final List<TCVideoFileInfo> items;
    /** 是否显示视频时长 */
    private final boolean showDuration;
    private ItemView.OnDeleteListener onItemDeleteListener;

    /**
     * @param items 选中的文件；拖动排序时使用者直接交换其中的元素
     */
    public MenuAdapter(Context context, List<TCVideoFileInfo> items, boolean showDuration) {
        this.context = context;
        this.items = items;
        this.showDuration = showDuration;
    }

    public void setOnItemDeleteListener(ItemView.OnDeleteListener listener) {
        onItemDeleteListener = listener;
    }

    public void addItem(TCVideoFileInfo item) {
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    public void removeIndex(int index) {
        items.remove(index);
        notifyItemRemoved(index);
    }

    public void removeItem(TCVideoFileInfo item) {
        int index = items.indexOf(item);
        if (index >= 0) {
            removeIndex(index);
        }
    }

    public TCVideoFileInfo getItem(int index) {
        return items.get(index);
    }

    public List<TCVideoFileInfo> getAll() {
        return items;
    }

    public int getItemPosition(TCVideoFileInfo item) {
        return items.indexOf(item);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int size = (int) (56 * context.getResources().getDisplayMetrics().density);
        FrameLayout layout = new FrameLayout(context);
        layout.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        ImageView thumb = new ImageView(context);
        thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        layout.addView(thumb, new FrameLayout.LayoutParams(size, size));
        TextView delete = new TextView(context);
        delete.setText("×");
        delete.setTextColor(Color.WHITE);
        delete.setBackgroundColor(0x99000000);
        delete.setGravity(Gravity.CENTER);
        layout.addView(delete, new FrameLayout.LayoutParams(size / 3, size / 3, Gravity.END | Gravity.TOP));
        TextView duration = new TextView(context);
        duration.setTextColor(Color.WHITE);
        duration.setTextSize(10);
        layout.addView(duration, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.BOTTOM));
        return new ViewHolder(layout, thumb, delete, duration);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        TCVideoFileInfo item = items.get(position);
        Glide.with(context).load(Uri.fromFile(new File(item.getFilePath()))).into(holder.thumb);
        if (showDuration && item.getFileType() == TCVideoFileInfo.FILE_TYPE_VIDEO) {
            long seconds = item.getDuration() / 1000;
            holder.duration.setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
        } else {
            holder.duration.setText("");
        }
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = holder.getAdapterPosition();
                if (index >= 0 && onItemDeleteListener != null) {
                    onItemDeleteListener.onDelete(index);
                }
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView thumb;
        final TextView delete;
        final TextView duration;

        ViewHolder(View itemView, ImageView thumb, TextView delete, TextView duration) {
            super(itemView);
            this.thumb = thumb;
            this.delete = delete;
            this.duration = duration;
        }
    }
}
