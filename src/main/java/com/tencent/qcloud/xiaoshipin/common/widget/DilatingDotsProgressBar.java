/*
 * Draws three grey dots whose radii pulse between half and full size. One repeating animator
 * stores its 0..1 value as phase and triggers a redraw on each frame. showNow and hideNow start
 * and stop it, and detaching from the window also stops it.
 */
package com.tencent.qcloud.xiaoshipin.common.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 加载中：三个依次放大缩小的圆点
 */
public class DilatingDotsProgressBar extends View {

    private static final int DOT_COUNT = 3;
    private static final long PERIOD = 1200;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float phase;

    public DilatingDotsProgressBar(Context context) {
        this(context, null);
    }

    public DilatingDotsProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
    }

    /**
     * 立即显示并开始动画
     */
    public void showNow() {
        setVisibility(VISIBLE);
        // The animator is built once and reused across show and hide cycles; cancel keeps it for
        // the next start.
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(PERIOD);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    phase = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
        }
        if (!animator.isRunning()) {
            animator.start();
        }
    }

    /**
     * 立即停止动画并隐藏
     */
    public void hideNow() {
        if (animator != null) {
            animator.cancel();
        }
        setVisibility(GONE);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is limited to half the height and a ninth of the width: 90x30 gives 10, with
        // dot centres at 15, 45 and 75.
        float maxRadius = Math.min(getHeight() / 2f, getWidth() / (DOT_COUNT * 3f));
        if (maxRadius <= 0) {
            return;
        }
        float step = getWidth() / (float) DOT_COUNT;
        for (int i = 0; i < DOT_COUNT; i++) {
            // Each dot lags by a third of a cycle and peaks at local 0.5. At phase 0.167, 0.5 and
            // 0.833 the third, first and second dots are largest, and at phase 0 the first dot is
            // at half scale.
            float local = (phase + 1f - i / (float) DOT_COUNT) % 1f;
            float scale = 0.5f + 0.5f * (float) Math.abs(Math.sin(Math.PI * local));
            canvas.drawCircle(step * i + step / 2f, getHeight() / 2f, maxRadius * scale, paint);
        }
    }
}
