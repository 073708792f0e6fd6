package com.tencent.qcloud.xiaoshipin.videoeditor.common.widget.videotimeline;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

/**
 * 可横向滚动的视频进度条：一排缩略图，左右各留出半个视图宽的空白，使首尾都能滚到中线
 */
public class VideoProgressView extends HorizontalScrollView {

    private final LinearLayout strip;
    private int viewWidth;

    public VideoProgressView(Context context) {
        this(context, null);
    }

    public VideoProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        strip = new LinearLayout(context);
        strip.setOrientation(LinearLayout.HORIZONTAL);
        addView(strip);
    }

    public void setViewWidth(int width) {
        viewWidth = width;
    }

    public int getViewWidth() {
        return viewWidth;
    }

    public void setThumbnailData(List<Bitmap> thumbnails) {
        strip.removeAllViews();
        int height = getLayoutParams() != null && getLayoutParams().height > 0 ? getLayoutParams().height
                : (int) (48 * getResources().getDisplayMetrics().density);
        strip.addView(new ImageView(getContext()), new LinearLayout.LayoutParams(viewWidth / 2, height));
        for (Bitmap bitmap : thumbnails) {
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setImageBitmap(bitmap);
            strip.addView(image, new LinearLayout.LayoutParams(height, height));
        }
        strip.addView(new ImageView(getContext()), new LinearLayout.LayoutParams(viewWidth / 2, height));
    }

    /**
     * 缩略图部分的总宽度
     */
    public int getThumbnailWidth() {
        return Math.max(0, strip.getWidth() - viewWidth);
    }
}
