/*
 * Renders a single native advert as a list row: an icon, an optional title line, an image and a
 * close label, with colors chosen for a black or white theme. inflateContentView binds the views,
 * wires the close label to onExitAdvert and applies the current theme. onShowAdvert and
 * onUpdateAdvert both funnel into update, which reads only the first item of the advert list.
 * Clicks go to the base class first, then record a statistics action for two specific pcode
 * values.
 */
package com.android.dazhihui.ui.widget.adv;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.AdvertVo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.AutofitImageView;
import com.android.dazhihui.ui.widget.CircleImageView;
import com.android.dazhihui.ui.widget.adv.ssp.bean.Native_Material;
import com.android.dazhihui.ui.widget.adv.ssp.control.SSPManager;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.GlideCacheUtil;

public class SSPGubaListAdvert extends SSPBaseAdvert {
    private TextView mTvTitle;
    private AutofitImageView mImgAdvert;
    private CircleImageView mImgIcon;
    private TextView mTvClose;

    private View divide;

    /**
     * URL last handed to the image loader, picked in update from either image_url or logo_url
     * depending on the material type.
     */
    private String imgShowUrl;

    public SSPGubaListAdvert(Context context) {
        super(context);
    }

    public SSPGubaListAdvert(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SSPGubaListAdvert(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initAttr(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SSPImg);
        a.recycle();
    }

    @Override
    public void inflateContentView() {
        mImgIcon = (CircleImageView) findViewById(R.id.advert_icon);
        mTvTitle = (TextView) findViewById(R.id.advert_title);
        mImgAdvert = (AutofitImageView) findViewById(R.id.advert_img);
        mTvClose = (TextView) findViewById(R.id.advert_close);
        // Tapping the close label routes to onExitAdvert, the same exit path the base class
        // defines.
        mTvClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onExitAdvert();
            }
        });

        divide = findViewById(R.id.divide);

        // The theme is applied once here with the app's current look; a later theme switch needs
        // an explicit changeLookFace call.
        changeLookFace(AppSettings2.getInstance().getLookFace());
    }

    @Override
    public void onShowAdvert(AdvertVo.AdvertData data) {
        update(data);
    }

    @Override
    public void onUpdateAdvert(AdvertVo.AdvertData data) {
        // The incoming data is discarded and re-read from SSPManager by this view's pcode, so an
        // update always shows the manager's current copy.
        data = SSPManager.getInstance().getAdvertData(pcode);
        update(data);
    }

    private void update(AdvertVo.AdvertData data) {
        // Any exception inside, such as from null data or an unbound view, is caught and ignored,
        // leaving the row as it was.
        try {
            // Data with an empty pcode stops here, before the view is made visible.
            if (TextUtils.isEmpty(data.pcode)) {
                return;
            }
            // Visibility is restored before the list is checked, so data with a pcode but an empty
            // list still reveals whatever the row last showed.
            if (getVisibility() == GONE) {
                setVisibility(VISIBLE);
            }
            if (data.advList != null && data.advList.size() > 0) {
                AdvertVo.AdvItem item = data.advList.get(0);
                if (item.sspAdvertData == null || item.sspAdvertData.native_material == null) {
                    return;
                }
                Native_Material nativeMaterial = item.sspAdvertData.native_material;
                // Type 1 shows the image alone with no title. Any other type shows the title and
                // prefers logo_url, falling back to image_url when the logo is empty. For example,
                // type 2 with an empty logo_url and image_url "a.gif" loads "a.gif" under the
                // title.
                if (nativeMaterial.material_type == 1) {
                    mTvTitle.setVisibility(GONE);
                    imgShowUrl = nativeMaterial.image_url;
                } else {
                    mTvTitle.setVisibility(VISIBLE);
                    mTvTitle.setText(nativeMaterial.title);
                    if (!TextUtils.isEmpty(nativeMaterial.logo_url)) {
                        imgShowUrl = nativeMaterial.logo_url;
                    } else {
                        imgShowUrl = nativeMaterial.image_url;
                    }
                }
                GlideCacheUtil.getInstance().loadGif(mContext, imgShowUrl, mImgAdvert, 0);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onClickAdvert() {
        super.onClickAdvert();
        // Each of these two pcodes reports its own action code; any other pcode records only what
        // super.onClickAdvert does.
        if (pcode == 179) {
            Functions.statisticsUserAction("", 21704);
        } else if (pcode == 180) {
            Functions.statisticsUserAction("", 21705);
        }
    }

    /**
     * Uses the inflated views directly, so it must run after inflateContentView; any scheme other
     * than BLACK gets the white resources.
     */
    public void changeLookFace(ColorScheme colorScheme) {
        if (colorScheme == ColorScheme.BLACK) {
            mImgIcon.setImageResource(R.drawable.ad_black);
            mTvTitle.setTextColor(mContext.getResources().getColor(R.color.theme_black_bbs_user_name));
            mTvClose.setTextColor(mContext.getResources().getColor(R.color.theme_black_bbs_user_name));
            divide.setBackgroundColor(mContext.getResources().getColor(R.color.theme_black_bbs_divider_line));
        } else {
            mImgIcon.setImageResource(R.drawable.ad_white);
            mTvTitle.setTextColor(mContext.getResources().getColor(R.color.theme_white_bbs_user_name));
            mTvClose.setTextColor(mContext.getResources().getColor(R.color.theme_white_bbs_user_name));
            divide.setBackgroundColor(mContext.getResources().getColor(R.color.theme_white_bbs_divider_line));
        }

    }

    @Override
    public int getContentResId() {
        return R.layout.layout_guba_list_advert;
    }
}
