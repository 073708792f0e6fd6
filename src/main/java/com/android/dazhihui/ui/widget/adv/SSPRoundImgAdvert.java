/*
 * Shows the first advert item's image in a rounded-corner image view. Styled attributes choose the
 * corner radius, an optional close image and an optional vertical reveal. When the reveal is on,
 * the image view's first measurement supplies the target height, and show() grows the layout
 * height from 0 to it over 600 ms. show always loads image_url, while update reloads only when a
 * URL was already shown and the new one differs.
 */
package com.android.dazhihui.ui.widget.adv;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.AdvertVo;
import com.android.dazhihui.ui.widget.AutofitRoundImageView;
import com.android.dazhihui.util.GlideCacheUtil;

public class SSPRoundImgAdvert extends SSPBaseAdvert {
    private static final int DURATION = 600;
    /**
     * Read from styleable index 0 as an integer, defaulting to 10, and handed to the image view
     * during inflation.
     */
    private int cornerRadius;
    /**
     * Styleable index 1, defaulting to false. When it is false, no measure listener is installed,
     * so show() is never triggered by measurement.
     */
    private boolean showAnimation;
    private ValueAnimator showAnimator;
    private AutofitRoundImageView mImgAdvert;
    private ImageView mImgClose;
    /**
     * Target height of the reveal; stays 0 unless the measure listener has run.
     */
    private int advertHeight;
    private String imgShowUrl;
    private boolean showCloseImg;
    private boolean hasShow = false;
    private boolean isAnimation = false;

    public SSPRoundImgAdvert(Context context) {
        super(context);
    }

    public SSPRoundImgAdvert(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SSPRoundImgAdvert(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initAttr(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SSPImg);
        showCloseImg = a.getBoolean(2, false);
        showAnimation = a.getBoolean(1, false);
        cornerRadius = a.getInt(0, 10);
        // Recycled only after all three reads, since the TypedArray must not be used once
        // recycled.
        a.recycle();
    }

    @Override
    public void inflateContentView() {
        mImgClose = (ImageView) findViewById(R.id.advert_close);
        mImgAdvert = (AutofitRoundImageView) findViewById(R.id.advert_img);
        // Set before any image is loaded, so initAttr must already have read cornerRadius.
        mImgAdvert.setCornerRadius(cornerRadius);
        if (showAnimation) {
            mImgAdvert.setInter(new AutofitRoundImageView.MeasureListener() {
                @Override
                public void onWidthMeasured() {
                    // Although the callback is named for width, it captures the measured height,
                    // and only on its first call.
                    if (!hasShow) {
                        hasShow = true;
                        advertHeight = mImgAdvert.getMeasureHeight();
                        show();
                    }
                }
            });
        }
        if (showCloseImg) {
            mImgClose.setVisibility(VISIBLE);
        } else {
            mImgClose.setVisibility(GONE);
        }
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        mImgAdvert.setScaleType(scaleType);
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
                if (!TextUtils.isEmpty(imgShowUrl)) {
                    if (!url.equals(imgShowUrl)) {
                        imgShowUrl = url;
                        GlideCacheUtil.getInstance().loadGif(mContext, imgShowUrl, mImgAdvert, 0);
                    }
                }
            }
        }
    }

    /**
     * Public, so it can be called without the listener having run. In that case advertHeight is
     * still 0 and the animator runs from 0 to 0, leaving the view 0 tall.
     */
    public void show() {
        if (isAnimation) {
            return;
        }
        mImgAdvert.setVisibility(View.VISIBLE);
        if (showAnimator == null) {
            // Created once with advertHeight fixed at that moment, and later calls replay the same
            // range.
            showAnimator = ValueAnimator.ofInt(0, advertHeight);
            showAnimator.setDuration(DURATION);
            showAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int currentValue = (int) animation.getAnimatedValue();
                    // Each frame writes the animated value as the layout height; a value of 80
                    // makes the view 80 pixels tall once requestLayout applies it.
                    getLayoutParams().height = currentValue;
                    requestLayout();
                }
            });
            // The start and end callbacks set and clear isAnimation around the run, so show()
            // ignores calls while it plays.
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
        return R.layout.layout_ssp_round_img_advert;
    }
}
