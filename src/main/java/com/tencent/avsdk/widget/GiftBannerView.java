/*
 * Base of the banner-style gift animations: play() shows a text strip that slides across the view
 * from right to left over three seconds, then hides the view and runs the caller's callback. Only
 * one animation runs at a time, held in animator, and both play() and cancel() tear down the
 * previous one first.
 */
package com.tencent.avsdk.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 礼物动画的公共部分：一条文字横幅从右向左划过，结束后隐藏并回调
 */
abstract class GiftBannerView extends FrameLayout {

    private static final long DURATION = 3000;

    private final TextView banner;
    private ObjectAnimator animator;

    GiftBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        banner = new TextView(context);
        banner.setTextColor(Color.WHITE);
        banner.setBackgroundColor(0x99000000);
        banner.setPadding(24, 8, 24, 8);
        addView(banner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
        setVisibility(View.GONE);
    }

    /**
     * 显示一段横幅文字，动画结束后执行 end（可为 null）
     */
    void play(CharSequence text, final Runnable end) {
        // Drops any running animation without its callback, so a new gift never fires the previous
        // gift's end action.
        cancel();
        banner.setText(text);
        setVisibility(View.VISIBLE);
        // Before the first layout getWidth() is 0, so the screen width is used instead; with 1080
        // the strip moves from x=+1080 to x=-1080 and is off-screen at both ends.
        float width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        animator = ObjectAnimator.ofFloat(banner, "translationX", width, -width);
        animator.setDuration(DURATION);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(View.GONE);
                if (end != null) {
                    end.run();
                }
            }
        });
        animator.start();
    }

    /**
     * 停止正在播放的动画（不回调）
     */
    public void cancel() {
        if (animator != null) {
            // Listeners are removed first because cancel() still ends the animator, which would
            // otherwise hide the view and run end.
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }
        setVisibility(View.GONE);
    }
}
