/*
 * RecyclerView holder for a date divider row; the constructor finds the date_tip text view once,
 * so the adapter can set its text directly.
 */
package com.tencent.im.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.dazhihui.R;

/**
 * 时间分割线
 */

public class DateViewHolder extends RecyclerView.ViewHolder {
    public TextView dateText;

    public DateViewHolder(View itemView) {
        super(itemView);
        dateText = (TextView) itemView.findViewById(R.id.date_tip);
    }
}
