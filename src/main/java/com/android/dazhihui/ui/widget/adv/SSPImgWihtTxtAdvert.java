/*
 * Shows the first advert item as a logo image with a title text. Both the show and update paths
 * take logo_url rather than image_url, and they set the title only when a logo is present. Exiting
 * the advert also asks SSPManager to update ad data for this view's pcode.
 */
package com.android.dazhihui.ui.widget.adv;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.AdvertVo;
import com.android.dazhihui.ui.widget.adv.ssp.control.SSPManager;
import com.android.dazhihui.util.GlideCacheUtil;

public class SSPImgWihtTxtAdvert extends SSPBaseAdvert {
    private TextView mTvTitle;
    private ImageView mImgAdvert;

    /**
     * Holds the logo URL last loaded; onUpdateAdvert compares against it to skip loading the same
     * logo again.
     */
    private String imgShowUrl;

    public SSPImgWihtTxtAdvert(Context context) {
        super(context);
    }

    public SSPImgWihtTxtAdvert(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SSPImgWihtTxtAdvert(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initAttr(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SSPImg);
        a.recycle();
    }

    @Override
    public void inflateContentView() {
        mTvTitle = (TextView) findViewById(R.id.adtitle);
        mImgAdvert = (ImageView) findViewById(R.id.advert_img);
    }

    @Override
    public void onExitAdvert() {
        super.onExitAdvert();
        // Runs after the base exit handling and passes false with a one-element array holding this
        // view's pcode.
        SSPManager.getInstance().updateAdData(false, new int[]{pcode});
    }

    @Override
    public void onShowAdvert(AdvertVo.AdvertData data) {
        if (data.advList != null && data.advList.size() > 0) {
            AdvertVo.AdvItem item = data.advList.get(0);
            // An item with an empty logo_url is ignored entirely, so its title is not shown
            // either.
            if (item.sspAdvertData != null && item.sspAdvertData.native_material != null && !TextUtils.isEmpty(item.sspAdvertData.native_material.logo_url)) {
                imgShowUrl = item.sspAdvertData.native_material.logo_url;
                GlideCacheUtil.getInstance().loadGif(mContext, imgShowUrl, mImgAdvert, 0);
                mTvTitle.setText(item.sspAdvertData.native_material.title);
            }
        }
    }

    @Override
    public void onUpdateAdvert(AdvertVo.AdvertData data) {
        if (data.advList != null && data.advList.size() > 0) {
            AdvertVo.AdvItem item = data.advList.get(0);
            if (item.sspAdvertData != null && item.sspAdvertData.native_material != null && !TextUtils.isEmpty(item.sspAdvertData.native_material.logo_url)) {
                String url = item.sspAdvertData.native_material.logo_url;
                // If onShowAdvert never stored a logo URL, updates are dropped. Otherwise only a
                // different logo triggers a reload along with its title, so a new title with the
                // same logo is not applied.
                if (!TextUtils.isEmpty(imgShowUrl)) {
                    if (!url.equals(imgShowUrl)) {
                        imgShowUrl = url;
                        GlideCacheUtil.getInstance().loadGif(mContext, imgShowUrl, mImgAdvert, 0);
                        mTvTitle.setText(item.sspAdvertData.native_material.title);
                    }
                }
            }
        }
    }

    @Override
    public int getContentResId() {
        return R.layout.layout_img_with_txt_advert;
    }
}
