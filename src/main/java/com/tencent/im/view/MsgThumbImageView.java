package com.tencent.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.dazhihui.util.GlideCacheUtil;

/**
 * The thumbnail of a picture or video message, over the bubble shape given as its mask.
 */
public class MsgThumbImageView extends ImageView {

    public MsgThumbImageView(Context context) {
        super(context);
    }

    public MsgThumbImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the picture at path (a file or an address; a GIF plays) within width x height. */
    public void loadAsPath(String path, int width, int height, int maskResId, String ext) {
        setMask(maskResId);
        setScaleType(ScaleType.CENTER_CROP);
        setMaxWidth(width);
        setMaxHeight(height);
        GlideCacheUtil.getInstance().loadImage(getContext(), path, this);
    }

    public void loadAsResource(int resId, int maskResId) {
        setMask(maskResId);
        setScaleType(ScaleType.CENTER_INSIDE);
        setImageResource(resId);
    }

    private void setMask(int maskResId) {
        if (maskResId != 0) {
            setBackgroundResource(maskResId);
        }
    }
}
