/*
 * A like button image that shows a pressed or normal icon according to its checked state and can
 * play a short pop animation. The animation scales the view to double size and back on both axes
 * while lifting it 20 pixels and returning, all within 300 ms. A flag maintained by the animator
 * listener stops a second start from restarting a run in progress. Changing the checked state only
 * swaps the icon.
 */
package com.android.dazhihui.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.dazhihui.R;

public class PraiseButton extends AppCompatImageView {
    private static final int ANIMATION_TIME = 300;
    private Context mContext;
    private boolean isChecked;
    private AnimatorSet animatorSet;
    private boolean isAnimation;

    public PraiseButton(Context context) {
        this(context, null);
    }

    public PraiseButton(Context mContext, AttributeSet attrs) {
        this(mContext, attrs, 0);
    }

    /**
     * The third argument is passed to the superclass as its default style attribute.
     */
    public PraiseButton(Context mContext, AttributeSet attrs, int routerType) {
        super(mContext, attrs, routerType);
        this.mContext = mContext;
        init();
    }


    /**
     * Runs during construction while isChecked is still false, so the view starts with the normal
     * icon.
     */
    private void init() {
        setImageResource(isChecked ? R.drawable.icon_huixin_circle_zan_pressed : R.drawable.icon_huixin_circle_zan);
        animatorSet = new AnimatorSet();
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(this, ImageView.SCALE_Y, new float[]{1, 2, 1});
        anim1.setDuration(ANIMATION_TIME);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(this, ImageView.SCALE_X, new float[]{1, 2, 1});
        anim2.setDuration(ANIMATION_TIME);
        // 在Y方向进行平移
        ObjectAnimator anim3 = ObjectAnimator.ofFloat(this, "translationY", new float[]{0, -20, 0});
        anim3.setDuration(ANIMATION_TIME);
        animatorSet.playTogether(anim1, anim2, anim3);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The flag is cleared on both cancel and end, so a cancelled run still allows the
                // next start.
                isAnimation = true;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                isAnimation = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                isAnimation = false;
            }
        });
    }

    public void startAnimation() {
        if (!isAnimation) {
            animatorSet.start();
        }
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
        setImageResource(isChecked ? R.drawable.icon_huixin_circle_zan_pressed : R.drawable.icon_huixin_circle_zan);
    }

    public boolean isChecked() {
        return isChecked;
    }
}
