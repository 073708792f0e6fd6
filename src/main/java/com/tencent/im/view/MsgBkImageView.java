/*
 * Draws a chat background in CENTER_CROP, shifted so that a proportionally taller image keeps its
 * top at the view's top. setScaleType is disabled so the mode cannot change.
 */
package com.tencent.im.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 聊天室背景图片View，中间向外侧等比缩放，保证图片不失真；视图部分区域超出父视图，使填充满父视图区域，填充部分不会拉伸
 * */
public class MsgBkImageView extends AppCompatImageView {

    public MsgBkImageView(Context context) {
        super(context);
        init();
    }

    public MsgBkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MsgBkImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private final void init() {
        // Calls super directly because the override below ignores every call.
        super.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            int drawableWidth = drawable.getBounds().width();
            int drawableHeight = drawable.getBounds().height();

            float translateY = 0.0F;
            int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
            int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
            // Cross-multiplied aspect test: true when the image is relatively wider than the view,
            // where the height fits and no shift is needed.
            if (drawableWidth * viewHeight > drawableHeight * viewWidth) {
                translateY = 0.0F;
            } else {
                // Half the vertical overflow, as a negative number: a 1000x1000 view and a 500x800
                // image scale to 1000x1600, giving -300.
                translateY = (viewHeight - drawableHeight * ((float) viewWidth / drawableWidth)) * 0.5F;
            }
            canvas.save();
            // -300 + 0.5 truncates to -299, so the canvas moves 299 px down, undoing CENTER_CROP's
            // upward centering. The restore undoes the shift for later drawing.
            canvas.translate(0.0F, -((int) (translateY + 0.5F))); //向Y的负方向偏移
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }

    // scale type stays CENTER_CROP
    public final void setScaleType(ImageView.ScaleType scaleType) {
    }
}
