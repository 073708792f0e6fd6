/*
 * Plain holder of public view fields for one live grid item: a circular icon, a star image, a name
 * label, the item layout and a gradient background.
 */
package com.tencent.im.adapter;

import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.ui.widget.CircleImageView;

/**
 * 直播adapter的Holder类
 *
 */

class LiveGridViewHolder{
    public GradientDrawable drawable;

    public CircleImageView icon_iv;

    public ImageView star_iv1;

    public TextView name_tv;

    public RelativeLayout rl_item;
}
