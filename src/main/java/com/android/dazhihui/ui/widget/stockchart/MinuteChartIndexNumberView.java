/*
 * Compound view that inflates a fixed layout holding three labelled number fields (up, fair, down)
 * and a container view. It hands these to callers through getters, which fill in the values. All
 * constructors chain to the three-argument one. That one inflates the layout, looks up the
 * children through initView, applies the current color scheme, and adds the result at full width.
 * Afterwards only changeLookFace touches the widgets, and it recolors just the labels and the
 * divider, never the value fields.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.ui.screen.ColorScheme;

public class MinuteChartIndexNumberView extends LinearLayout {
    private Context mContext;
    private View line_1;
    private TextView mDownTips;
    private TextView mDownTv;
    private TextView mFairTips;
    private TextView mFairTv;
    private View mZdMountView;
    private TextView mUpTips;
    private TextView mUpTv;

    public MinuteChartIndexNumberView(Context context) {
        this(context, null, 0);
    }

    public MinuteChartIndexNumberView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MinuteChartIndexNumberView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // Inflated with no root and no attaching, so the layout's own root params are dropped; the
        // params on the next line supply full width and wrap-content height instead.
        View view = LayoutInflater.from(mContext).inflate(R.layout.minute_chart_index_number_view, null, false);
        initView(view);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * BLACK gives gray labels and a dark divider; every other scheme gives dark labels and a light
     * divider. The colors are signed ARGB ints.
     */
    public void changeLookFace(ColorScheme scheme) {
        if (scheme == ColorScheme.BLACK) {
            mUpTips.setTextColor(getResources().getColor(R.color.gray));
            mFairTips.setTextColor(getResources().getColor(R.color.gray));
            mDownTips.setTextColor(getResources().getColor(R.color.gray));
            Drawable drawable = getResources().getDrawable(R.drawable.hk_queue_more);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            line_1.setBackgroundColor(-15790059);
            return;
        }
        mUpTips.setTextColor(-14540254);
        mFairTips.setTextColor(-14540254);
        mDownTips.setTextColor(-14540254);
        line_1.setBackgroundColor(-1710619);
    }

    /**
     * Must run before changeLookFace, which uses the fields it assigns; the constructor keeps that
     * order.
     */
    public void initView(View view) {
        mZdMountView = view.findViewById(R.id.minute_index_ll);
        line_1 = view.findViewById(R.id.line_1);
        mUpTips = (TextView) view.findViewById(R.id.minute_index_up_tips);
        mUpTv = (TextView) view.findViewById(R.id.minute_index_up_id);
        mFairTips = (TextView) view.findViewById(R.id.minute_index_fair_tips);
        mFairTv = (TextView) view.findViewById(R.id.minute_index_fair_id);
        mDownTips = (TextView) view.findViewById(R.id.minute_index_down_tips);
        mDownTv = (TextView) view.findViewById(R.id.minute_index_down_id);
        changeLookFace(AppSettings2.getScreenInfo().getColorScheme());
    }

    public View getmZdMountView() {
        return this.mZdMountView;
    }

    public TextView getmUpTv() {
        return this.mUpTv;
    }

    /**
     * Swapping in another TextView only changes what the getter returns; the new view is not added
     * to this layout.
     */
    public void setmUpTv(TextView mUpTv) {
        this.mUpTv = mUpTv;
    }

    public TextView getmFairTv() {
        return this.mFairTv;
    }

    public void setmFairTv(TextView mFairTv) {
        this.mFairTv = mFairTv;
    }

    public TextView getmDownTv() {
        return this.mDownTv;
    }

    public void setmDownTv(TextView mDownTv) {
        this.mDownTv = mDownTv;
    }
}
