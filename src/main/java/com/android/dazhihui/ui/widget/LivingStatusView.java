/*
 * Wraps an inflated live-status layout. It sets the description, vertical padding and arrow
 * visibility from XML attributes, gives the root a rounded background, and starts the status
 * icon's frame animation as soon as the view is constructed.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;

/**
 * 直播状态View
 */
public class LivingStatusView extends RelativeLayout {

    public LivingStatusView(Context context) {
        this(context, null);
    }

    public LivingStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LivingStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflated without a parent, then added as the only child with default layout parameters.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_living_des, null);
        // Attributes are read by index into the LivingStatusView styleable: 3 is the description,
        // 0 whether to show the arrow (default true), 1 the background colour and 2 the top and
        // bottom padding. An empty description keeps the layout's own text.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LivingStatusView, 0, 0);
        String des = typedArray.getString(3);
        boolean isShowArrow = typedArray.getBoolean(0, true);
        int backgroundColor = typedArray.getColor(1, 0);
        int paddingTopBottom = typedArray.getDimensionPixelSize(2, 0);
        typedArray.recycle();
        TextView tvDes = view.findViewById(R.id.tv_des);
        if(!TextUtils.isEmpty(des)) {
            tvDes.setText(des);
        }
        tvDes.setPadding(0, paddingTopBottom, 0, paddingTopBottom);
        view.findViewById(R.id.iv_arrow).setVisibility(isShowArrow ? VISIBLE : GONE);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(context.getResources().getDimension(R.dimen.dip2));
        // A colour of 0, whether unset or an explicit transparent value, selects the left-to-right
        // gradient from #FF6161 to #FF8759 instead of a solid fill.
        if(backgroundColor == 0) {
            gradientDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
            gradientDrawable.setColors(new int[]{Color.parseColor("#FF6161"), Color.parseColor("#FF8759")});
        }else {
            gradientDrawable.setColor(backgroundColor);
        }
        view.findViewById(R.id.ll_root).setBackground(gradientDrawable);
        // The iv_living image must carry an AnimationDrawable, or this cast throws when the view
        // is built.
        AnimationDrawable animationDrawable = (AnimationDrawable) ((ImageView) view.findViewById(R.id.iv_living))
                .getDrawable();
        animationDrawable.start();
        addView(view);
    }
}
