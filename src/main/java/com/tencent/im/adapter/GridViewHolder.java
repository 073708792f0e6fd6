/*
 * Holds the views of one grid cell, namely a layout, name and role text, a round icon, star views
 * and a gradient drawable, so a row can be bound without repeated lookups.
 */
package com.tencent.im.adapter;

import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.ui.widget.CircleImageView;

class GridViewHolder {
    public RelativeLayout rl_item;
    public TextView name_tv;
    public CircleImageView icon_iv;
    public TextView role_label;
    public TextView normal_star;
    public ImageView star_iv1;
    public GradientDrawable drawable;

    GridViewHolder() {
    }
}
