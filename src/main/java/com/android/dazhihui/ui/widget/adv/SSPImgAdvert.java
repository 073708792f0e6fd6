/*
 * Displays the first advert item's image_url in an image view, with an optional close image
 * controlled by a styled attribute. initAttr reads the close flag, inflateContentView applies it,
 * and both the show and update paths load the same URL through the image cache helper.
 */
package com.android.dazhihui.ui.widget.adv;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.AdvertVo;
import com.android.dazhihui.util.GlideCacheUtil;

public class SSPImgAdvert extends SSPBaseAdvert {
    private ImageView mImgAdvert;
    private ImageView mImgClose;

    private String imgShowUrl;

    /**
     * Read from index 2 of the SSPImg styleable and defaults to false.
     */
    private boolean showCloseImg;

    public SSPImgAdvert(Context context) {
        super(context);
    }

    public SSPImgAdvert(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SSPImgAdvert(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initAttr(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SSPImg);
        showCloseImg = a.getBoolean(2, false);
        // Recycled right after the read, as Android requires for obtained styled attributes.
        a.recycle();
    }

    @Override
    public void inflateContentView() {
        mImgClose = (ImageView) findViewById(R.id.advert_close);
        mImgAdvert = (ImageView) findViewById(R.id.advert_img);

        // Reflects whatever showCloseImg holds at this point, which is false if initAttr has not
        // set it.
        if (showCloseImg) {
            mImgClose.setVisibility(VISIBLE);
        } else {
            mImgClose.setVisibility(GONE);
        }
    }

    /**
     * Needs mImgAdvert bound, so it works only after inflateContentView.
     */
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
                // Unlike the home-top and round variants, this reloads on every update, even when
                // the URL has not changed.
                imgShowUrl = item.sspAdvertData.native_material.image_url;
                GlideCacheUtil.getInstance().loadGif(mContext, imgShowUrl, mImgAdvert, 0);
            }
        }
    }

    @Override
    public int getContentResId() {
        return R.layout.layout_default_ssp_img_advert;
    }
}
