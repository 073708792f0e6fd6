/*
 * A horizontal layout plays a gift animation with a caption. Two bao views drop in one after the
 * other and sway together, then three xin views fly outward. The public start first picks five
 * drawables: for a type-15 gift they are loaded through the image cache from the gift's image
 * entries, and for any other gift they come from bundled resources. It then hands off to the
 * private start, which chains the animators. The caller's Runnable runs once, after xin1's flight
 * ends and cancel has cleared everything, or right away if the images are missing or fail to load.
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
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.widget.image.DzhLruCache;
import com.tencent.im.bean.GiftVo;

import java.util.HashMap;

public class HugAnimation extends LinearLayout {

    private TextView textView;
    /**
     * Set true by the private start and false by cancel; showNumber likewise counts each private
     * start and is zeroed by cancel.
     */
    private boolean isShowAnimation = false;
    private int showNumber = 0;
    View bao1;
    View bao2;
    View xin1;
    View xin2;
    View xin3;

    /**
     * Background drawables for the five child views, filled by the public start, applied by reset
     * and dropped by cancel.
     */
    Drawable bitmapbao1;
    Drawable bitmapbao2;
    Drawable bitmapxin1;
    Drawable bitmapxin2;
    Drawable bitmapxin3;

    public HugAnimation(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public HugAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HugAnimation(Context context) {
        this(context, null);
    }


    /**
     * Inflating with attachToRoot true puts the children inside this view, so the findViewById
     * calls below resolve; the layout stays GONE until an animation begins.
     */
    private void init() {
        setOrientation(HORIZONTAL);
        setVisibility(GONE);
        LayoutInflater.from(getContext()).inflate(R.layout.hug_animation_layout, this, true);
        this.textView = (TextView) findViewById(R.id.carText);
        bao1 = findViewById(R.id.bao1);
        bao2 = findViewById(R.id.bao2);
        xin1 = findViewById(R.id.xin1);
        xin2 = findViewById(R.id.xin2);
        xin3 = findViewById(R.id.xin3);
    }

    /**
     * INVISIBLE rather than GONE keeps each child's space, so the row does not shift while views
     * appear one by one; the private start calls this so a replay begins hidden with fresh
     * backgrounds.
     */
    public void reset() {
        bao1.setVisibility(INVISIBLE);
        bao2.setVisibility(INVISIBLE);
        xin1.setVisibility(INVISIBLE);
        xin2.setVisibility(INVISIBLE);
        xin3.setVisibility(INVISIBLE);
        bao1.setBackgroundDrawable(bitmapbao1);
        bao2.setBackgroundDrawable(bitmapbao2);
        xin1.setBackgroundDrawable(bitmapxin1);
        xin2.setBackgroundDrawable(bitmapxin2);
        xin3.setBackgroundDrawable(bitmapxin3);
    }

    /**
     * Moves the view from zero translation to (x, y) over delay milliseconds on both axes at once.
     * Only xin1 gets an end listener, so the callback fires once per run even though three views
     * fly.
     */
    public void xinAnimation(final View xinview, final int x, final int y, final int delay, final Runnable runnable) {

        ObjectAnimator ox = ObjectAnimator.ofFloat(xinview, "translationX", 0, x).setDuration(delay);
        ObjectAnimator oy = ObjectAnimator.ofFloat(xinview, "translationY", 0, y).setDuration(delay);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ox, oy);
        if (xinview == xin1) {
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    cancel();
                    if (runnable != null) {
                        runnable.run();
                    }
                }
            });
        }
        // Made visible just before moving so it is seen from its starting spot.
        xinview.setVisibility(VISIBLE);
        set.start();
    }

    /**
     * Swaps every background for an empty BitmapDrawable, releases the drawable fields and hides
     * the whole layout. Through xin1's listener this runs before the caller's Runnable.
     */
    public void cancel() {
        isShowAnimation = false;
        showNumber = 0;
        Drawable drawableNull = new BitmapDrawable();
        bao1.setBackgroundDrawable(drawableNull);
        bao2.setBackgroundDrawable(drawableNull);
        xin1.setBackgroundDrawable(drawableNull);
        xin2.setBackgroundDrawable(drawableNull);
        xin3.setBackgroundDrawable(drawableNull);
        bitmapbao1 = null;
        bitmapbao2 = null;
        bitmapxin1 = null;
        bitmapxin2 = null;
        bitmapxin3 = null;
        setVisibility(GONE);
        clearAnimation();
    }

    /**
     * A type-15 gift needs at least five image entries; with fewer, the Runnable runs at once and
     * nothing is shown. Loading is asynchronous; on success, entries 0 to 4 map to bao1, bao2,
     * xin1, xin2 and xin3 in that order.
     */
    public void start(final GiftVo.Gift selectItem, final String text, final Runnable runnable) {
        if (selectItem.getType() == 15) {
            if (selectItem.getDyImg() == null || selectItem.getDyImg().length < 5) {
                if (runnable != null) {
                    runnable.run();
                }
                return;
            }
            DzhLruCache.getInstance(getContext()).loadImages(new DzhLruCache.CompleteCallback() {
                @Override
                public void complete(boolean fail, HashMap<String, Bitmap> images) {
                    if (!fail) {
                        bitmapbao1 = new BitmapDrawable(images.get(selectItem.getDyImg()[0]));
                        bitmapbao2 = new BitmapDrawable(images.get(selectItem.getDyImg()[1]));
                        bitmapxin1 = new BitmapDrawable(images.get(selectItem.getDyImg()[2]));
                        bitmapxin2 = new BitmapDrawable(images.get(selectItem.getDyImg()[3]));
                        bitmapxin3 = new BitmapDrawable(images.get(selectItem.getDyImg()[4]));
                        start(text, runnable);
                    } else {
                        if (runnable != null) {
                            runnable.run();
                        }
                    }
                }
            }, selectItem.getDyImg());
        } else {
            // Other gift types use bundled drawables and start synchronously.
            bitmapbao1 = getResources().getDrawable(R.drawable.ilvb_bao1);
            bitmapbao2 = getResources().getDrawable(R.drawable.ilvb_bao2);
            bitmapxin1 = getResources().getDrawable(R.drawable.ilvb_xin1);
            bitmapxin2 = getResources().getDrawable(R.drawable.ilvb_xin2);
            bitmapxin3 = getResources().getDrawable(R.drawable.ilvb_xin3);
            start(text, runnable);
        }
    }

    /**
     * Each bao falls dip250 pixels to its resting place over 1000 ms with an accelerating curve.
     * bao2 waits for bao1 to land, and the sway waits for bao2.
     */
    private void start(final String text, final Runnable runnable) {
        isShowAnimation = true;
        showNumber++;
        reset();
        textView.setText(text);
        setVisibility(View.VISIBLE);
        int baoHeigth = getResources().getDimensionPixelSize(R.dimen.dip250);
        ObjectAnimator animatorBao1 = ObjectAnimator.ofFloat(bao1, "translationY", -baoHeigth, 0).setDuration(1000);
        animatorBao1.setInterpolator(new AccelerateInterpolator());
        final ObjectAnimator animatorBao2 = ObjectAnimator.ofFloat(bao2, "translationY", -baoHeigth, 0).setDuration(1000);
        animatorBao2.setInterpolator(new AccelerateInterpolator());


        // Ten rotation keyframes give nine steps over 4000 ms, about 444 ms each, tilting between
        // -15 and 15 degrees and returning to 0 in between.
        ObjectAnimator animatorBao11 = ObjectAnimator.ofFloat(bao1, "rotation", -15, 0, 15, 0, -15, 0, 15, 0, -15, 0).setDuration(4000);
        ObjectAnimator animatorBao21 = ObjectAnimator.ofFloat(bao2, "rotation", -15, 0, 15, 0, -15, 0, 15, 0, -15, 0).setDuration(4000);
        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorBao11, animatorBao21);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // xin3 and xin1 fly up-left by (-vX, -vX) and xin2 flies up-right by (vX, -vX).
                final int vX = getResources().getDimensionPixelSize(R.dimen.dip60);
                final int vY = getResources().getDimensionPixelSize(R.dimen.dip40);
                xinAnimation(xin3, -vX, -vX, 1200, runnable);

                // The stagger makes xin1 finish last: xin3 ends at 1200 ms, xin2 at 600+1200=1800
                // ms and xin1 at 900+1200=2100 ms, so cancel and the Runnable come after all three
                // flights.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        xinAnimation(xin1, -vX, -vX, 1200, runnable);
                    }
                }, 900);

                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        xinAnimation(xin2, vX, -vX, 1200, runnable);
                    }
                }, 600);
            }
        });
        // Wired before bao1 starts, so the chain is complete when the first animator runs.
        animatorBao2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animatorSet.start();
            }
        });
        // Only bao1 is shown now; bao2 stays INVISIBLE from reset until bao1's fall ends.
        bao1.setVisibility(View.VISIBLE);
        animatorBao1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                bao2.setVisibility(View.VISIBLE);
                animatorBao2.start();
            }
        });
        animatorBao1.start();


    }
}
