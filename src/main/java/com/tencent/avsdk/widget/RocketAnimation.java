/*
 * Shows a gift message with a 3-2-1 countdown, then a launch. start sets the text, plays a scale
 * pop on the time view and ticks once a second with postDelayed. When the count reaches zero,
 * huojianContent rises by dip700 over 8 s with acceleration while wuqi rises into place over 5 s.
 * When huojianContent ends, the whole view fades over 2 s; then cancel hides it, alpha and
 * translation are restored, and the listener runs.
 */
package com.tencent.avsdk.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.widget.CircleImageView;
import com.android.dazhihui.util.GlideCacheUtil;

public class RocketAnimation extends LinearLayout{
    public RocketAnimation(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public RocketAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    public RocketAnimation(Context context) {
        this(context,null);
    }
    private TextView textView,time;
    CircleImageView  circleImageView;
    private void init(){
        setOrientation(HORIZONTAL);
        setVisibility(View.GONE);
        LayoutInflater.from(getContext()).inflate(R.layout.rocket_animation_layout,this,true);
        textView = (TextView) findViewById(R.id.carText);
        time = (TextView) findViewById(exocr.R.id.time);
        huojianContent = findViewById(R.id.huojianContent);
        wuqi = findViewById(R.id.wuqi);
        // wuqi stays hidden until launch; cancel puts it back to this state.
        wuqi.setVisibility(View.INVISIBLE);
        circleImageView=(CircleImageView) findViewById(R.id.circleImageView);
    }
    /**
     * Hides the view and the countdown; it does not restore alpha or the huojianContent offset,
     * which the fade's end handler does just after calling it.
     */
    public void  cancel(){
        setVisibility(GONE);
        clearAnimation();
        wuqi.setVisibility(INVISIBLE);
        wuqi.clearAnimation();
        time.setVisibility(GONE);
        huojianContent.clearAnimation();
    }

    View huojianContent;
    View wuqi;

    public void start (final String message, final String url, final Context context, final Runnable listener){
        textView.setText(message);
        setVisibility(View.VISIBLE);
        // Built up front but started only from the launch animator's end handler.
        final ObjectAnimator play2=ObjectAnimator.ofFloat(this, "alpha",1f,0f).setDuration(2000);
        play2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                cancel();
                // With a single target value these run from the current value to 1 and to 0 in 5
                // ms, undoing the fade and the launch offset for the next start.
                ObjectAnimator play3=ObjectAnimator.ofFloat(RocketAnimation.this, "alpha",1f).setDuration(5);
                play3.start();
                ObjectAnimator play4=ObjectAnimator.ofFloat(huojianContent, "translationY",0).setDuration(5);
                play4.start();
                if (listener!=null){
                    listener.run();
                }
            }
        });

        final AnimatorSet animatorSet=new AnimatorSet();
        // Each tick replays this 600 ms pop from 2x to 0 to full size.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(time, "scaleX",2f,0,1f).setDuration(600);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(time, "scaleY", 2f,0,1).setDuration(600);
        animatorSet.playTogether(scaleX,scaleY);
        // The text is the counter itself: the tick parses it, so "3" leads to 2 at 1 s, 1 at 2 s,
        // and launch at 3 s.
        time.setText("3");
        time.setVisibility(View.VISIBLE);
        animatorSet.start();
        GlideCacheUtil.getInstance().loadImage(context,url,circleImageView);
        int bif=getResources().getDimensionPixelSize(R.dimen.dip700);
        final ObjectAnimator animatorBao1=ObjectAnimator.ofFloat(huojianContent, "translationY",0, -bif).setDuration(8000);
        animatorBao1.setInterpolator(new AccelerateInterpolator());
        animatorBao1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {

                play2.start();
            }
        });
        // Finishes 3 s before huojianContent and has no listener, so it does not affect when the
        // fade starts.
        final ObjectAnimator animatorBao2=ObjectAnimator.ofFloat(wuqi, "translationY",bif, 0).setDuration(5000);
        // countdown: tick once a second until it reaches zero, then launch
        postDelayed(new Runnable() {
            @Override
            public void run() {
                int i=Integer.parseInt(time.getText().toString())-1;
                if (i<=0){
                    time.setVisibility(GONE);
                    animatorBao1.start();
                    wuqi.setVisibility(VISIBLE);
                    animatorBao2.start();
                }else {
                    time.setText(String.valueOf(i));
                    animatorSet.start();
                    postDelayed(this,1000);
                }
            }
        },1000);


    }

}
