/*
 * Shows a single image advert at the top of a home screen and reveals it with a horizontal
 * slide-in. When the image view reports its first measured width, that width is stored and show()
 * grows the layout width from 0 to it over 600 ms. As the width grows, the image's shift shrinks
 * until it rests at zero. onShowAdvert loads the first item's image_url, and onUpdateAdvert
 * reloads only when a URL was already shown and the new one differs.
 */
package com.android.dazhihui.ui.widget.adv;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.AdvertVo;
import com.android.dazhihui.ui.widget.MaxWidthImageView;
import com.android.dazhihui.util.GlideCacheUtil;

public class SSPHomeTopAdvert extends SSPBaseAdvert {
    /**
     * Length of the reveal animation in milliseconds.
     */
    private static final int DURATION = 600;
    private MaxWidthImageView mImgAdvert;
    private ValueAnimator showAnimator;
    private String imgShowUrl;
    private int advertWidth;
    /**
     * Set on the first width measurement so later measurements don't start the reveal again.
     */
    private boolean hasShow = false;
    /**
     * True while the reveal runs; show() returns at once then, so repeated calls cannot restart it
     * midway.
     */
    private boolean isAnimation = false;

    public SSPHomeTopAdvert(Context context) {
        super(context);
    }

    public SSPHomeTopAdvert(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SSPHomeTopAdvert(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initAttr(Context context, AttributeSet attrs) {

    }

    @Override
    public void inflateContentView() {
        mImgAdvert = (MaxWidthImageView) findViewById(R.id.advert_img);
        mImgAdvert.setInter(new MaxWidthImageView.MeasureListener() {
            @Override
            public void onWidthMeasured() {
                if (!hasShow) {
                    hasShow = true;
                    // The width is captured only here, before the animator exists, because the
                    // animator fixes this value as its end point when it is created.
                    advertWidth = mImgAdvert.getMeasureWidth();
                    show();
                }
            }
        });
    }

    @Override
    public void onShowAdvert(AdvertVo.AdvertData data) {
        if (data.advList != null && data.advList.size() > 0) {
            AdvertVo.AdvItem item = data.advList.get(0);
            if (item.sspAdvertData != null && item.sspAdvertData.native_material != null && !TextUtils.isEmpty(item.sspAdvertData.native_material.image_url)) {
                imgShowUrl = item.sspAdvertData.native_material.image_url;
                GlideCacheUtil.getInstance().loadGif(mContext, imgShowUrl, mImgAdvert, 0);
            }
        }
    }

    @Override
    public void onUpdateAdvert(AdvertVo.AdvertData data) {
        if (data.advList != null && data.advList.size() > 0) {
            AdvertVo.AdvItem item = data.advList.get(0);
            if (item.sspAdvertData != null && item.sspAdvertData.native_material != null && !TextUtils.isEmpty(item.sspAdvertData.native_material.image_url)) {
                String url = item.sspAdvertData.native_material.image_url;
                // No reload happens unless onShowAdvert already stored a URL, and an unchanged URL
                // skips the reload.
                if (!TextUtils.isEmpty(imgShowUrl)) {
                    if (!url.equals(imgShowUrl)) {
                        imgShowUrl = url;
                        GlideCacheUtil.getInstance().loadGif(mContext, imgShowUrl, mImgAdvert, 0);
                    }
                }
            }
        }
    }

    public void show() {
        if (isAnimation) { return; }
        mImgAdvert.setVisibility(View.VISIBLE);
        // The animator is built once, using the width known at that moment, and later calls replay
        // it.
        if (showAnimator == null) {
            showAnimator = ValueAnimator.ofInt(0, advertWidth);
            showAnimator.setDuration(DURATION);
            showAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int currentValue = (int) animation.getAnimatedValue();
                    // Width and translation move in step. With advertWidth 300 and a value of 120,
                    // the view is 120 wide and the image is shifted 180 to the right; at the end
                    // the shift is 0.
                    getLayoutParams().width = currentValue;
                    mImgAdvert.setTranslationX(advertWidth - currentValue);
                    // Needed so the changed layout width takes effect on each frame.
                    requestLayout();
                }
            });
            showAnimator.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationStart(Animator animation, boolean isReverse) {
                    isAnimation = true;
                }

                @Override
                public void onAnimationEnd(Animator animation, boolean isReverse) {
                    isAnimation = false;
                }
            });
        }
        showAnimator.start();
    }

    @Override
    public int getContentResId() {
        return R.layout.layout_home_top_ssp_img_advert;
    }

}
