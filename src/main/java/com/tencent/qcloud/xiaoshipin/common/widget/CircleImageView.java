package com.tencent.qcloud.xiaoshipin.common.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 短视频页用的圆形头像，同应用的圆形图片控件
 */
public class CircleImageView extends com.android.dazhihui.ui.widget.CircleImageView {

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
