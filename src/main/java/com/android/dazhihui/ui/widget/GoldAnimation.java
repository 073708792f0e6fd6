/*
 * Plays a reward sequence inside its own inflated layout each time start is called. A banner fades
 * and grows in, a number counts up in steps of three to the given amount, three coin views drop
 * repeatedly with start times staggered by 300 ms, and another view scales in. The counting runs
 * on RefreshHandler, which holds the widget weakly and rewrites the text every 100 ms until the
 * target is reached, then hides the coins 600 ms later. Every constructor calls init, which builds
 * the animation objects once; each start call reuses them.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.dazhihui.R;

import java.lang.ref.WeakReference;

public class GoldAnimation extends FrameLayout {

    private View rootView;
    private TextView dzh_gold;
    private View login_sucess;
    View gold_btn;
    private View gold_full;
    private View gold1;
    private View gold2;
    private View gold3;

    /**
     * Target that RefreshHandler counts up to; start overwrites it before the handler begins
     * ticking.
     */
    int goldNum = 100;

    private AnimationSet animationSet;
    private RefreshHandler refreshHandler;
    ScaleAnimation scaleAnimation1;
    private TranslateAnimation translateAnimation;
    private TranslateAnimation translateAnimation1;
    private TranslateAnimation translateAnimation2;

    public GoldAnimation(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public GoldAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GoldAnimation(Context context) {
        super(context);
        init();
    }

    public void setOnBtnClickListener(OnClickListener listener) {
        if (gold_btn != null) {
            gold_btn.setOnClickListener(listener);
        }
    }

    private void init() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.gold_animation_layout,
                this, true);
        dzh_gold = (TextView) rootView.findViewById(R.id.dzh_gold);
        login_sucess = rootView.findViewById(R.id.login_sucess);
        gold_btn = rootView.findViewById(R.id.gold_btn);
        gold_full = rootView.findViewById(R.id.gold_full);
        gold1 = rootView.findViewById(R.id.gold1);
        gold2 = rootView.findViewById(R.id.gold2);
        gold3 = rootView.findViewById(R.id.gold3);
        // Only gold1 and gold_full are visible at first; gold2, gold3 and the banner wait for
        // start.
        gold2.setVisibility(GONE);
        gold3.setVisibility(GONE);
        login_sucess.setVisibility(GONE);
        // Ticks every 100 ms on the looper of the thread that builds this view.
        refreshHandler = new RefreshHandler(this, 100);
        initAnimation();
    }

    private void initAnimation() {
        // Passing true makes the fade and the scale share one interpolator; the banner fades in
        // over 1.5 s while growing from nothing to 1.4x about its centre over 2 s.
        animationSet = new AnimationSet(true);
        AlphaAnimation animation = new AlphaAnimation(0, 1);
        animation.setDuration(1500);
        animationSet.addAnimation(animation);
        ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1.4f, 0, 1.4f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(2000);
        animationSet.addAnimation(scaleAnimation);
        // Each coin moves down by 65% of the parent's height in 400 ms and restarts. With 100
        // repeats it runs 101 times, just over 40 s; the third coin's 1000 repeats last about 400
        // s. The handler clears all three once counting ends. Each coin has its own instance so it
        // keeps its own timing.
        translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.65f);
        translateAnimation.setDuration(400);
        translateAnimation.setRepeatCount(100);

        translateAnimation1 = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
                0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.65f);
        translateAnimation1.setDuration(400);
        translateAnimation1.setRepeatCount(100);

        translateAnimation2 = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
                0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.65f);
        translateAnimation2.setDuration(400);
        translateAnimation2.setRepeatCount(1000);

        // gold_full grows from nothing to full size about its centre over 3 s, once per start.
        scaleAnimation1 = new ScaleAnimation(0, 1, 0, 1,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation1.setDuration(3000);

    }

    /**
     * Restarts the counter from zero toward goldNum. gold2 and gold3 begin 300 ms and 600 ms after
     * gold1, so the three coins fall out of step.
     */
    public void start(int goldNum) {
        this.goldNum = goldNum;
        login_sucess.setVisibility(VISIBLE);
        login_sucess.startAnimation(animationSet);
        refreshHandler.start();
        gold1.setVisibility(VISIBLE);
        gold1.startAnimation(translateAnimation);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                gold2.startAnimation(translateAnimation1);
                gold2.setVisibility(VISIBLE);
            }
        }, 300);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                gold3.startAnimation(translateAnimation2);
                gold3.setVisibility(VISIBLE);
            }
        }, 600);
        gold_full.startAnimation(scaleAnimation1);
    }

    /**
     * Static and weakly referencing the widget so that queued ticks do not hold on to it; once the
     * reference clears, run returns false and ticking stops.
     */
    private static class RefreshHandler extends Handler {
        private boolean isCancel = false;
        private WeakReference<GoldAnimation> ref;
        private long delayMillis;
        int num = 0;

        public RefreshHandler(GoldAnimation goldAnimation, int delayMillis) {
            ref = new WeakReference<>(goldAnimation);
            this.delayMillis = delayMillis;
        }


        @Override
        public void handleMessage(Message msg) {
            // Set by stop, so a tick already being delivered does nothing.
            if (isCancel) return;
            boolean hasCommand = run();
            if (hasCommand) {
                sleep();
            }
        }

        /**
         * Removes any queued tick before queueing the next, so at most one tick is pending.
         */
        private void sleep() {
            removeMessages(0);
            sendMessageDelayed(obtainMessage(0), delayMillis);
        }


        /**
         * Adds 3 per tick and shows the value. Once num reaches goldNum it shows goldNum exactly,
         * resets num and returns false to end ticking. For goldNum 10 the ticks show 3, 6 and 9,
         * then 12 is clamped to 10. A goldNum of 0 or less ends on the first tick, showing that
         * value.
         */
        private boolean run() {
            if (ref.get() != null) {
                num = num + 3;
                if (num >= ref.get().goldNum) {
                    num = ref.get().goldNum;
                    ref.get().dzh_gold.setText(String.valueOf(num));
                    num = 0;
                    // 600 ms after the final value, stops and hides the three coins; the reference
                    // is checked again because the widget may be gone by then.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (ref.get() == null) {
                                return;
                            }
                            ref.get().gold1.clearAnimation();
                            ref.get().gold2.clearAnimation();
                            ref.get().gold3.clearAnimation();
                            ref.get().gold1.setVisibility(GONE);
                            ref.get().gold2.setVisibility(GONE);
                            ref.get().gold3.setVisibility(GONE);
                        }
                    }, 600);
                    return false;
                } else {
                    ref.get().dzh_gold.setText(String.valueOf(num));
                    return true;
                }

            }
            return false;
        }

        public void stop() {
            isCancel = true;
            removeMessages(0);
        }

        /**
         * Clears cancellation and any pending tick so a repeated start counts from zero; the first
         * tick is delivered without delay.
         */
        public void start() {
            isCancel = false;
            num = 0;
            removeMessages(0);
            sendMessage(obtainMessage(0));
        }
    }
}
