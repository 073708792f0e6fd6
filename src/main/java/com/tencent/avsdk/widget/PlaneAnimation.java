/*
 * Shows a gift overlay animation over a gift message and an avatar loaded from a URL. The public
 * start chooses the images: for type 14 it fetches them through DzhLruCache, and for other types
 * it uses bundled drawables. It stores them in the four Drawable fields and then calls the private
 * start, which applies them to the child views and runs the animators. The yunduo rise is the only
 * animator with an end handler, so it alone triggers the 2-second fade, then cancel, then the
 * caller's listener. cancel is also the external stop, and it shares animatorSet, play and play2
 * with start.
 */
package com.tencent.avsdk.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.widget.CircleImageView;
import com.android.dazhihui.ui.widget.image.DzhLruCache;
import com.android.dazhihui.util.GlideCacheUtil;
import com.tencent.im.bean.GiftVo;

import java.util.HashMap;

public class PlaneAnimation extends LinearLayout{
    public PlaneAnimation(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public PlaneAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    public PlaneAnimation(Context context) {
        this(context,null);
    }
    private TextView textView;
    CircleImageView circleImageView;
    /**
     * Attaches the inflated layout to this view and starts hidden; start and cancel dereference
     * the child fields found here, so every constructor must call this.
     */
    private void init(){
        setOrientation(HORIZONTAL);
        setVisibility(View.GONE);
        LayoutInflater.from(getContext()).inflate(R.layout.plane_animation_layout,this,true);
        textView = (TextView) findViewById(R.id.carText);

        yunduo=findViewById(R.id.yunduo);
        zhangji=findViewById(R.id.zhanji);
        circleImageView=(CircleImageView) findViewById(R.id.circleImageView);
        zjbj1=findViewById(R.id.zjbj1);
        zjbj2=findViewById(R.id.zjbj2);
        zjbj3=findViewById(R.id.zjbj3);
        zjbj4=findViewById(R.id.zjbj4);
        zjbj5=findViewById(R.id.zjbj5);
    }
    /**
     * Serves both callers stopping a gift and the fade's own end handler; it clears zhangji and
     * zjbj1 to zjbj5 but leaves the yunduo and avatar views as they are.
     */
    public void  cancel(){
        setVisibility(GONE);
        clearAnimation();
        zhangji.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        zjbj1.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        zjbj2.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        zjbj3.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        zjbj4.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        zjbj5.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        // Drops the staged images so a later gift cannot show this one's; the public start fills
        // them again before the private start reads them.
        bitmapzhanji = null;
        bitmapbj1 = null;
        bitmapbj2 = null;
        bitmapbj3 = null;
        yunduo.clearAnimation();
        zhangji.clearAnimation();
        // The property animators of a gift still running are stopped without their end handlers,
        // so they can neither fade and hide the next gift nor run this gift's listener again.
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        if (play != null) {
            play.removeAllListeners();
            play.cancel();
        }
        if (play2 != null) {
            play2.removeAllListeners();
            play2.cancel();
        }
        // A fade stopped midway would leave the view partly transparent, so opacity is restored
        // here.
        setAlpha(1f);
    }

    View yunduo;
    View zhangji;
    View zjbj1;
    View zjbj2;
    View zjbj3;
    View zjbj4;
    View zjbj5;

    /**
     * Staged by the public start and applied in the private start, so they must be set before the
     * private start runs.
     */
    Drawable  bitmapzhanji,bitmapbj1,bitmapbj2,bitmapbj3;
    AnimatorSet animatorSet;
    /**
     * play is the yunduo rise, and play2 is the fade built only when play ends, so play2 stays
     * null until a first rise completes.
     */
    ObjectAnimator play,play2;

    /**
     * Type 14 takes its images from getDyImg; any other type uses the bundled drawables. The
     * listener runs exactly once in every path, including the failure ones, so a caller waiting on
     * it is never left hanging; only a gift stopped by cancel does not run it.
     */
    public void start (final GiftVo.Gift selectItem, final String message, final String url,  final Context context, final Runnable listener){
        // The type 14 path needs at least five URLs, and the whole array is handed to loadBitmaps;
        // entries 1 to 4 become the zhangji, zjbj1, zjbj2 and zjbj3 images, while entry 0 is not
        // used for a drawable here.
        if (selectItem.getType()==14) {
            if (selectItem.getDyImg()!=null&&selectItem.getDyImg().length>=5){
                DzhLruCache.getInstance(getContext()).loadBitmaps(new DzhLruCache.CompleteCallback() {
                    @Override
                    public void complete(boolean error, HashMap<String, Bitmap> bitmap) {
                        if (!error){

                            bitmapzhanji=new BitmapDrawable(bitmap.get(selectItem.getDyImg()[1]));
                            bitmapbj1=new BitmapDrawable(bitmap.get(selectItem.getDyImg()[2]));
                            bitmapbj2=new BitmapDrawable(bitmap.get(selectItem.getDyImg()[3]));
                            bitmapbj3=new BitmapDrawable(bitmap.get(selectItem.getDyImg()[4]));
                            // The animation starts only after the bitmaps arrive, so the view
                            // stays hidden while they load.
                            PlaneAnimation.this.start(message, url, context, listener);
                        }else {
                            if (listener!=null){
                                listener.run();
                            }
                        }
                    }
                }, selectItem.getDyImg());
            }else {
                if (listener!=null){
                    listener.run();
                }
            }
        }else {
            // Only this path sets zjbj4 and zjbj5; the type 14 path leaves their backgrounds as
            // they were.
            bitmapzhanji=getResources().getDrawable(R.drawable.zhanji);
            bitmapbj1=getResources().getDrawable(R.drawable.zhangji_beijing_1);
            bitmapbj2=getResources().getDrawable(R.drawable.zhangji_beijing_2);
            bitmapbj3=getResources().getDrawable(R.drawable.zhangji_beijing_3);
            zjbj4.setBackgroundResource(R.drawable.zhangji_beijing_4);
            zjbj5.setBackgroundResource(R.drawable.zhangji_beijing_5);
            start(message, url, context, listener);
        }

    }
    /**
     * Applies the staged drawables, loads the avatar and starts two animations that run together:
     * zhangji moving in and yunduo rising.
     */
    private void start (final String message, final String url,  final Context context, final Runnable listener){
        textView.setText(message);
        setVisibility(View.VISIBLE);

        zhangji.setBackgroundDrawable(bitmapzhanji);
        zjbj1.setBackgroundDrawable(bitmapbj1);
        zjbj2.setBackgroundDrawable(bitmapbj2);
        zjbj3.setBackgroundDrawable(bitmapbj3);
        GlideCacheUtil.getInstance().loadImage(context,url,circleImageView);
        // The pixel distance that yunduo rises, taken from the dip600 dimension.
        int bif=getResources().getDimensionPixelSize(R.dimen.dip600);


        animatorSet=new AnimatorSet();
        // Scaling from 0.6 to 1 ends at 3 s while the move runs 5 s, so zhangji reaches full size
        // two seconds before it stops, having moved 400 px right and 400 px down into place.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(zhangji, "scaleX",0.6f,1.f).setDuration(3000);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(zhangji, "scaleY", 0.6f,1.f).setDuration(3000);
        ObjectAnimator translationX = ObjectAnimator.ofFloat(zhangji, "translationX",-400,0.f).setDuration(5000);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(zhangji, "translationY",0, 400).setDuration(5000);
        animatorSet.playTogether(scaleX,scaleY,translationX,translationY);
        animatorSet.start();
        // animatorSet has no listener, so this 9-second animator alone sets the timing: fade at 9
        // s, reset and listener at 11 s.
        play=ObjectAnimator.ofFloat(yunduo, "translationY",0, -bif).setDuration(9000);
        play.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                play2=ObjectAnimator.ofFloat(PlaneAnimation.this, "alpha",1f,0f).setDuration(2000);
                play2.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        cancel();
                        // cancel has already put alpha back to 1; a single target value animates
                        // from there, so alpha stays 1 for the next start.
                        ObjectAnimator play3=ObjectAnimator.ofFloat(PlaneAnimation.this, "alpha",1f).setDuration(5);
                        play3.start();
                        // Runs last, after the view is hidden and reset, so a caller can start the
                        // next gift right away.
                        if (listener!=null){
                            listener.run();
                        }
                    }
                });
                play2.start();
            }
        });
       play.start();


    }

}
