/*
 * RecyclerView holder for a video item. It looks up its preview image and play-icon image views
 * once, in the constructor, so binding code can set them directly.
 */
package com.tencent.im.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.android.dazhihui.R;

/**
 * 视频
 */
public class MediaViewHolder extends RecyclerView.ViewHolder {

    public ImageView mediaImage;

    public ImageView playImage;

    public MediaViewHolder(View itemView) {
        super(itemView);
        mediaImage = (ImageView) itemView.findViewById(R.id.media_image);
        playImage = (ImageView) itemView.findViewById(R.id.play_image);
    }
}
