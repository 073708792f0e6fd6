/*
 * Plays a one-shot overlay animation in a horizontal layout. The public start loads three
 * drawables into fields, and the private start shows the view, sets those drawables as child
 * backgrounds, loads an image from a URL into the circle view and starts three groups of animators
 * together. When the nine-second beijing slide ends, the whole view fades out over two seconds.
 * After that, cancel resets the children, alpha is restored and the caller's runnable runs. cancel
 * can also be called directly to hide the view and drop the drawables.
 */
package com.tencent.avsdk.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.widget.CircleImageView;
import com.android.dazhihui.util.GlideCacheUtil;
import com.tencent.im.bean.GiftVo;

public class WelkinAnimation extends LinearLayout {

    CircleImageView circleImageView;
    View shenzhou, tiangong, beijing, textTip;
    private TextView textView;

    public WelkinAnimation(Context context) {
        this(context, null);
    }

    public WelkinAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WelkinAnimation(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflates the layout into this view itself and caches the children; both this view and
     * textTip start hidden, so nothing shows until start runs.
     */
    private void init() {
        setOrientation(HORIZONTAL);
        setVisibility(GONE);
        LayoutInflater.from(getContext()).inflate(R.layout.welkin_animation_layout, this, true);
        textView = (TextView) findViewById(R.id.carText);
        beijing = findViewById(R.id.beijing);
        circleImageView = (CircleImageView) findViewById(R.id.circleImageView);

        shenzhou = findViewById(R.id.shenzhou);
        tiangong = findViewById(R.id.tiangong);
        textTip = findViewById(R.id.textTip);
        textTip.setVisibility(GONE);
    }

    /**
     * These hold the drawables between the public start and the private start; cancel sets them
     * back to null.
     */
    Drawable bitmapbeijing;
    Drawable bitmaptiangong;
    Drawable bitmapshenzhou;

    /**
     * Hides the view and the tip, sets each child background to transparent and clears the
     * drawable fields, so a later start must load them again.
     */
    public void cancel() {
        setVisibility(GONE);
        textTip.setVisibility(GONE);
        shenzhou.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        tiangong.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        beijing.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        bitmapshenzhou = null;
        bitmapbeijing = null;
        bitmaptiangong = null;
        shenzhou.clearAnimation();
        tiangong.clearAnimation();
        beijing.clearAnimation();
    }


    /**
     * Loads the three drawables from resources and hands off to the private start, which reads
     * them from the fields.
     */
    public void start(GiftVo.Gift gift, String msg, String url, Context context, final Runnable runnable) {
        bitmapbeijing = getResources().getDrawable(R.drawable.beijing_tiangong);
        bitmapshenzhou = getResources().getDrawable(R.drawable.shenzhou);
        bitmaptiangong = getResources().getDrawable(R.drawable.tiangong2hao);
        start(msg, url, context, runnable);
    }

    private void start(String msg, String url, Context context, final Runnable runnable) {
        textView.setText(msg);
        setVisibility(VISIBLE);
        shenzhou.setBackgroundDrawable(bitmapshenzhou);
        tiangong.setBackgroundDrawable(bitmaptiangong);
        beijing.setBackgroundDrawable(bitmapbeijing);
        GlideCacheUtil.getInstance().loadImage(context, url, circleImageView);
        // The tip becomes visible 5000 ms after start, partway through the animations.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                textTip.setVisibility(VISIBLE);
            }
        }, 5000);
        // The dimension is converted to pixels, and beijing slides left by exactly that width.
        int dip310 = getResources().getDimensionPixelSize(R.dimen.dip310);
        AnimatorSet set = new AnimatorSet();
        // shenzhou grows from 20% to full scale over 6000 ms while moving from a (-300, -300) px
        // offset to its laid-out position over 7000 ms.
        set.playTogether(
                ObjectAnimator.ofFloat(shenzhou, "scaleX", 0.2f, 1).setDuration(6000),
                ObjectAnimator.ofFloat(shenzhou, "scaleY", 0.2f, 1).setDuration(6000),
                ObjectAnimator.ofFloat(shenzhou, "translationX", -300, 0).setDuration(7000),
                ObjectAnimator.ofFloat(shenzhou, "translationY", -300, 0).setDuration(7000));
        set.start();
        AnimatorSet set1 = new AnimatorSet();
        // tiangong slides in diagonally from 1200 px right and 1200 px down to its place over 7000
        // ms.
        set1.playTogether(ObjectAnimator.ofFloat(tiangong, "translationX", 1200, 0).setDuration(7000),
                ObjectAnimator.ofFloat(tiangong, "translationY", 1200, 0).setDuration(7000));
        set1.start();
        // At 9000 ms this is the longest animator, so its end drives the fade and completion; the
        // whole run lasts about 11 s.
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(beijing, "translationX", 0, -dip310).setDuration(9000);
        animator2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(WelkinAnimation.this, "alpha", 1, 0).setDuration(2000);
                objectAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        cancel();
                        // The fade leaves alpha at 0, so it is set back to 1; cancel has already
                        // hidden the view, so the next start shows it fully opaque.
                        ObjectAnimator.ofFloat(WelkinAnimation.this, "alpha", 1).setDuration(5).start();
                        if (runnable != null) {
                            runnable.run();
                        }
                    }
                });
                objectAnimator.start();

            }
        });
        animator2.start();
    }
}
