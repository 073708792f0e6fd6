/*
 * Rounded image advert: XML attributes set the corner radius and whether a close icon shows, and
 * showing or updating loads the first image of the first advert item into the rounded view. Clicks
 * add nothing beyond the base class's close handling.
 */
package com.android.dazhihui.ui.widget.adv;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.AdvertVo;
import com.android.dazhihui.ui.widget.AutofitRoundImageView;
import com.android.dazhihui.util.GlideCacheUtil;

public class ESPRoundImgAdvert extends ESPBaseAdvert {
    //展示图的地址
    private String imgShowUrl;

    private boolean showCloseImg;

    private boolean showAnimation;

    private int cornerRadius;

    //相关控件
    private ImageView mImgClose;
    private AutofitRoundImageView mImgAdvert;

    public ESPRoundImgAdvert(Context context) {
        super(context);
    }

    public ESPRoundImgAdvert(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ESPRoundImgAdvert(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initAttr(Context context, AttributeSet attrs) {
        // Indexes 0, 1 and 2 of the SSPImg styleable are read by position; the corner radius
        // defaults to 10 and both flags to false.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SSPImg);
        showCloseImg = array.getBoolean(2, false);
        showAnimation = array.getBoolean(1, false);
        cornerRadius = array.getInt(0, 10);
        array.recycle();
    }

    @Override
    public int getContentResId() {
        return R.layout.layout_ssp_round_img_advert;
    }

    @Override
    public void inflateContentView() {
        mImgClose = findViewById(R.id.advert_close);
        mImgAdvert = findViewById(R.id.advert_img);
        // Uses the value set in initAttr, which runs earlier in the same base constructor.
        mImgAdvert.setCornerRadius(cornerRadius);
        // The close icon's visibility is fixed at construction.
        if (showCloseImg) {
            mImgClose.setVisibility(View.VISIBLE);
        } else {
            mImgClose.setVisibility(View.GONE);
        }
    }

    /**
     * Relies on inflateContentView having bound mImgAdvert, which the constructor does.
     */
    public void setScaleType(ImageView.ScaleType scaleType) {
        mImgAdvert.setScaleType(scaleType);
    }

    @Override
    public void showAdvert(AdvertVo.AdvertData advertData) {
        if (advertData.advList != null && advertData.advList.size() > 0) {
            AdvertVo.AdvItem advItem = advertData.advList.get(0);
            // Loads the first matching image of the first item only.
            imgShowUrl = advItem.getMatchImg()[0];
            GlideCacheUtil.getInstance().loadGif(mContext, imgShowUrl, mImgAdvert, 0);
        }
    }

    @Override
    public void updateAdvert(AdvertVo.AdvertData advertData) {
        // Same as showAdvert, so an update just reloads the image.
        if (advertData.advList != null && advertData.advList.size() > 0) {
            AdvertVo.AdvItem advItem = advertData.advList.get(0);
            imgShowUrl = advItem.getMatchImg()[0];
            GlideCacheUtil.getInstance().loadGif(mContext, imgShowUrl, mImgAdvert, 0);
        }
    }

    /**
     * Empty: the base onClick still applies closetypes 4, 5 and 6.
     */
    @Override
    public void clickAdvert(AdvertVo.AdvertData advertData) {
    }
}
