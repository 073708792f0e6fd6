/*
 * Advert row for a list with an icon, title, image, close text and divider, filled from the first
 * item of the slot's advert data. Show and update both go through update, which makes the view
 * visible, picks the first matching image, sets the close text's visibility from closetype and
 * loads the image. A click opens the item's link and may send a click statistic. Theme colours
 * come from changeLookFace(ColorScheme), applied once when the views are bound.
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
import com.android.dazhihui.ui.controller.AdvertisementController;
import com.android.dazhihui.ui.model.stock.AdvertVo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.AutofitImageView;
import com.android.dazhihui.ui.widget.CircleImageView;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.GlideCacheUtil;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ESPGubaListAdvert extends ESPBaseAdvert {

    //展示图的地址
    private String imgShowUrl;

    //相关控件
    private CircleImageView mImgIcon;
    private TextView mTvTitle;
    private AutofitImageView mImgAdvert;
    private TextView mTvClose;
    private View divide;

    public ESPGubaListAdvert(Context context) {
        super(context);
    }

    public ESPGubaListAdvert(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ESPGubaListAdvert(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Obtains and recycles the styled attributes without reading any value.
     */
    @Override
    public void initAttr(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SSPImg);
        array.recycle();
    }

    @Override
    public int getContentResId() {
        return R.layout.layout_guba_list_advert;
    }

    @Override
    public void inflateContentView() {
        mImgIcon = findViewById(R.id.advert_icon);
        mTvTitle = findViewById(R.id.advert_title);
        mImgAdvert = findViewById(R.id.advert_img);
        mTvClose = findViewById(R.id.advert_close);
        // The close text calls onExitAdvert directly, which hides the view and sets state 2
        // without running onClickCloseAdvert or clearing the held advert.
        mTvClose.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                onExitAdvert();
            }
        });
        divide = findViewById(R.id.divide);
        // The theme is applied only here; the base's no-argument changeLookFace, called on resume,
        // is not overridden, so a later theme switch needs an explicit call to this overload.
        changeLookFace(AppSettings2.getInstance().getLookFace());
    }

    @Override
    public void showAdvert(AdvertVo.AdvertData advertData) {
        update(advertData);
    }

    @Override
    public void updateAdvert(AdvertVo.AdvertData advertData) {
        // Ignores the passed data and reads the controller's advert for pcode again.
        update(AdvertisementController.getInstance().getAdvertVo().getAdvert(pcode));
    }

    @Override
    public void clickAdvert(AdvertVo.AdvertData advertData) {
        // Only the first item is used, so the list must be non-empty.
        AdvertVo.AdvItem advItem = advertData.advList.get(0);
        LinkageJumpUtil.gotoPageAdv(advItem.callurl, mContext, advItem.countid, null);
        if (Functions.judgeStatistics(pcode)) {
            // Byte 1 marks a click, where exposure uses 0; type is set only for HY_DSY.
            AdAction action = new AdAction(pcode, advItem.countid, (byte) 1);
            if (advertData.displayType == AdvertVo.DisplayType.HY_DSY) {
                action.type = 1;
            }
            String[] matchImg = advItem.getMatchImg();
            if (matchImg != null && matchImg.length > 0) {
                action.url = matchImg[0];
            }
            action.name = advItem.text;
            Functions.statisticsAdAction(action);
        }
    }

    /**
     * 更新界面
     *
     * @param advertData
     */
    private void update(AdvertVo.AdvertData advertData) {
        // An item without a matching image shows no image; other exceptions are printed and leave
        // the view partly updated.
        if (advertData == null) {
            return;
        }
        try {
            if (!TextUtils.isEmpty(advertData.pcode)) {
                // A non-empty pcode in the data is required before anything changes.
                if (getVisibility() == View.GONE) {
                    setVisibility(View.VISIBLE);
                }
                if (advertData.advList != null && advertData.advList.size() > 0) {
                    AdvertVo.AdvItem advItem = advertData.advList.get(0);
                    String[] matchImg = advItem.getMatchImg();
                    imgShowUrl = (matchImg != null && matchImg.length > 0) ? matchImg[0] : null;
                    String closetype = "0";
                    if (advertData != null && advertData.closetype != null) {
                        closetype = advertData.closetype;
                    }
                    // Close text shows for closetypes 1, 2, 3 and 6; other values, including the
                    // "0" default for a missing closetype, use INVISIBLE so the text keeps its
                    // layout space.
                    if (closetype.equals("1") || closetype.equals("2") || closetype.equals("3") || closetype.equals("6")) {
                        mTvClose.setVisibility(View.VISIBLE);
                    } else {
                        mTvClose.setVisibility(View.INVISIBLE);
                    }
                    // An empty text leaves the previous title in place.
                    if (TextUtils.isEmpty(advItem.text)) {
                        //没有标题
                    } else {
                        mTvTitle.setText(advItem.text);
                    }
                    // When no matching image exists, a null imgShowUrl is passed on as is.
                    GlideCacheUtil.getInstance().loadGif(mContext, imgShowUrl, mImgAdvert, 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * BLACK uses the dark icon and colours, and every other scheme falls back to the white ones.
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
}
