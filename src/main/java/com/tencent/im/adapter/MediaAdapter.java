/*
 * Lays out a chat's media as a RecyclerView list that mixes month label rows and square media
 * cells, both built in code. Each MediaItem is either a label, which shows its time as year and
 * month, or a message whose file attachment gives the picture's path or the video's thumbnail. A
 * tap on a video starts WatchVideoActivity with the message. A tap on a picture opens
 * WatchMessagePictureActivity with that one path.
 */
package com.tencent.im.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.util.GlideCacheUtil;
import com.tencent.im.activity.WatchMessagePictureActivity;
import com.tencent.im.activity.WatchVideoActivity;
import com.tencent.im.attachment.FileAttachment;
import com.tencent.im.attachment.MsgAttachment;
import com.tencent.im.util.ScreenUtil;
import com.tencent.im.utils.TimeUtil;
import com.tencent.im.viewholder.DateViewHolder;
import com.tencent.im.viewholder.MediaViewHolder;
import com.tencent.qcloud.timchat.model.Message;
import com.tencent.qcloud.timchat.model.VideoMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures and videos of a chat in a grid, under a label for each month; a tap opens the
 * picture or plays the video.
 */
public class MediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_DATE = 1;
    private static final int TYPE_MEDIA = 2;

    public static class MediaItem {
        private final Message message;
        /**
         * This is true for a label row; a label's message is not read when it is bound.
         */
        private final boolean isDateType;
        /**
         * Only label rows show the time, and it stays 0 unless setTime is called.
         */
        private long time;

        public MediaItem(Message message, boolean isDateType) {
            this.message = message;
            this.isDateType = isDateType;
        }

        public void setTime(long time) {
            this.time = time;
        }
    }

    private final Context context;
    /**
     * This is the caller's list, kept by reference; the caller decides where the label rows go.
     */
    private final List<MediaItem> items;

    public MediaAdapter(Context context, List<MediaItem> items) {
        this.context = context;
        this.items = items;
    }

    public boolean isDateType(int position) {
        return items.get(position).isDateType;
    }

    @Override
    public int getItemViewType(int position) {
        return isDateType(position) ? TYPE_DATE : TYPE_MEDIA;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_DATE) {
            TextView date = new TextView(context);
            date.setId(R.id.date_tip);
            // The label gets 12dp on the left and 8dp above and below, with nothing on the right.
            date.setPadding(ScreenUtil.dip2px(12), ScreenUtil.dip2px(8), 0, ScreenUtil.dip2px(8));
            date.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new DateViewHolder(date);
        }
        FrameLayout layout = new FrameLayout(context);
        // Each cell is a quarter of the screen width, so four cells fill a row that spans the full
        // width.
        int size = ScreenUtil.screenWidth / 4;
        layout.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        ImageView media = new ImageView(context);
        media.setId(R.id.media_image);
        media.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The image is 2dp smaller than its cell and centred, leaving a 1dp gap on each side
        // between neighbours.
        layout.addView(media, new FrameLayout.LayoutParams(size - ScreenUtil.dip2px(2), size - ScreenUtil.dip2px(2), Gravity.CENTER));
        ImageView play = new ImageView(context);
        play.setId(R.id.play_image);
        play.setImageResource(android.R.drawable.ic_media_play);
        layout.addView(play, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return new MediaViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MediaItem item = items.get(position);
        // The row kind is chosen by holder class rather than view type; the two match because
        // onCreateViewHolder makes a DateViewHolder only for TYPE_DATE.
        if (holder instanceof DateViewHolder) {
            ((DateViewHolder) holder).dateText.setText(TimeUtil.getDateTimeString(item.time, "yyyy年MM月"));
            return;
        }
        MediaViewHolder mediaHolder = (MediaViewHolder) holder;
        final boolean video = item.message instanceof VideoMessage;
        // Visibility is set on every bind, so a recycled cell does not keep the play icon from a
        // video.
        mediaHolder.playImage.setVisibility(video ? View.VISIBLE : View.GONE);
        final String path = pathOf(item.message);
        GlideCacheUtil.getInstance().loadImage(context, thumbOf(item.message, path), mediaHolder.mediaImage, R.drawable.news_default_img);
        mediaHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (video) {
                    WatchVideoActivity.startWithMessage(context, item.message);
                } else if (path != null) {
                    ArrayList<String> urls = new ArrayList<>();
                    urls.add(path);
                    WatchMessagePictureActivity.start2(context, urls);
                }
            }
        });
    }

    private static String pathOf(Message message) {
        MsgAttachment attachment = message.getAttachment();
        if (attachment instanceof FileAttachment) {
            FileAttachment file = (FileAttachment) attachment;
            // A local path wins over the URL; for example, a file held only on the server yields
            // its URL.
            return file.getPath() != null ? file.getPath() : file.getUrl();
        }
        // A message without a file attachment has no path, so its cell has no tap action unless it
        // is a video.
        return null;
    }

    private static String thumbOf(Message message, String path) {
        MsgAttachment attachment = message.getAttachment();
        // A thumbnail path is preferred for the cell; otherwise the full path is loaded, and that
        // path may be null.
        if (attachment instanceof FileAttachment && ((FileAttachment) attachment).getThumbPath() != null) {
            return ((FileAttachment) attachment).getThumbPath();
        }
        return path;
    }
}
