/*
 * Displays one image advert. The base class inflates the layout named by getContentResId, and
 * inflateContentView then finds the AutofitImageView in it. onShowAdvert takes the first list
 * item's native image URL, loads it through GlideCacheUtil and remembers it in imgShowUrl.
 * onUpdateAdvert compares later URLs with that remembered value and reloads only when they differ.
 */
package com.android.dazhihui.ui.widget.adv;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.AdvertVo;
import com.android.dazhihui.ui.widget.AutofitImageView;
import com.android.dazhihui.util.GlideCacheUtil;

public class SSPAutofitImgAdvert extends SSPBaseAdvert {

    /**
     * Found in inflateContentView, which the base constructor calls, so it is set before any show
     * or update call.
     */
    private AutofitImageView mImgAdvert;
    /**
     * URL last passed to the image loader; stays null until onShowAdvert finds a non-empty
     * image_url.
     */
    private String imgShowUrl;

    public SSPAutofitImgAdvert(Context context) {
        super(context);
    }

    public SSPAutofitImgAdvert(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SSPAutofitImgAdvert(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initAttr(Context context, AttributeSet attrs) {

    }

    @Override
    public void inflateContentView() {
        mImgAdvert = (AutofitImageView) findViewById(R.id.autofit_img);
    }

    @Override
    public void onShowAdvert(AdvertVo.AdvertData data) {
        if (data.advList != null && data.advList.size() > 0) {
            AdvertVo.AdvItem advItem = data.advList.get(0);
            if (advItem.sspAdvertData != null && advItem.sspAdvertData.native_material != null && !TextUtils.isEmpty(advItem.sspAdvertData.native_material.image_url)) {
                imgShowUrl = advItem.sspAdvertData.native_material.image_url;
                GlideCacheUtil.getInstance().loadImage(mContext, imgShowUrl, mImgAdvert, 0);
            }
        }
    }

    @Override
    public void onUpdateAdvert(AdvertVo.AdvertData data) {
        if (data.advList != null && data.advList.size() > 0) {
            AdvertVo.AdvItem advItem = data.advList.get(0);
            if (advItem.sspAdvertData != null && advItem.sspAdvertData.native_material != null && !TextUtils.isEmpty(advItem.sspAdvertData.native_material.image_url)) {
                String imgUrl = advItem.sspAdvertData.native_material.image_url;
                // Example: shown "a" then updated with "a" leaves the image alone, while "b"
                // reloads it. If the first show found no URL, imgShowUrl is empty and updates load
                // nothing.
                if (!TextUtils.isEmpty(imgShowUrl) && !imgUrl.equals(imgShowUrl)) {
                    imgShowUrl = imgUrl;
                    GlideCacheUtil.getInstance().loadImage(mContext, imgShowUrl, mImgAdvert, 0);
                }
            }
        }

    }

    @Override
    public int getContentResId() {
        return R.layout.layout_autofit_ssp_img_advert;
    }
}
