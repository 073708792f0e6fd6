/*
 * A one-line text SSP ad view whose colours, text size, close icons and close-button visibility
 * come from SSPTxt styleable attributes, with hard-coded fallbacks. initAttr reads those values,
 * and inflateContentView binds the three child views from getContentResId's layout and wires the
 * close button. The attributes must therefore be read before binding for showCloseImg to take
 * effect. Show and update both display the title from the first item's native material, and
 * changeLookFace applies the black or white palette.
 */
package com.android.dazhihui.ui.widget.adv;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.AdvertVo;
import com.android.dazhihui.ui.screen.ColorScheme;

public class SSPTxtAdvert extends SSPBaseAdvert {

    private LinearLayout mLayoutAdvert;
    private TextView mTvAdvert;
    private ImageView mImgClose;
    private boolean showCloseImg;
    /**
     * Paired palettes: the black set is used only for ColorScheme.BLACK and the white set for
     * every other look face.
     */
    private int blackThemeBgColor, whiteThemeBgColor, whiteThemeTxtColor, blackThemeTxtColor,whiteCloseImgRes,blackCloseImgRes;
    private float textSize;

    public SSPTxtAdvert(Context context) {
        super(context);
    }

    public SSPTxtAdvert(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SSPTxtAdvert(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initAttr(Context context, AttributeSet attrs) {
        // Each index addresses one entry of R.styleable.SSPTxt; the second argument is the value
        // used when that attribute is absent.
        TypedArray typedArray =context.obtainStyledAttributes(attrs, R.styleable.SSPTxt);
        blackThemeBgColor =typedArray.getColor(1,0xFF191E31);
        whiteThemeBgColor= typedArray.getColor(6,0xFFEDF0FC);
        blackThemeTxtColor= typedArray.getColor(2,0xFFB2BFD6);
        whiteThemeTxtColor= typedArray.getColor(7,0xFF3E6AC5);
        // getDimension returns pixels and the size is later applied with COMPLEX_UNIT_PX, so the
        // fallback of 12 means 12 px, not 12 sp.
        textSize =typedArray.getDimension(4,12);
        // The close button is shown unless the attribute turns it off.
        showCloseImg=typedArray.getBoolean(3,true);
        whiteCloseImgRes= typedArray.getResourceId(5,R.drawable.icon_min_close_notice);
        blackCloseImgRes=typedArray.getResourceId(0,R.drawable.icon_min_close_notice);
        typedArray.recycle();
    }

    @Override
    public void inflateContentView() {
        mTvAdvert =findViewById(R.id.advert_text);
        mImgClose =findViewById(R.id.advert_close);
        mLayoutAdvert= findViewById(R.id.advert_layout);
        if(showCloseImg){
            mImgClose.setVisibility(VISIBLE);
            // Tapping close runs onExitAdvert directly.
            mImgClose.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onExitAdvert();
                }
            });
        }else{
            mImgClose.setVisibility(GONE);
        }
    }

    @Override
    public void onShowAdvert(AdvertVo.AdvertData advert) {
        // Only the first item is used; without an SSP title, the text view keeps whatever it
        // showed before.
        if(advert.advList != null && advert.advList.size() > 0){
            AdvertVo.AdvItem info=advert.advList.get(0);
            if (info.sspAdvertData != null && info.sspAdvertData.native_material!=null && !TextUtils.isEmpty(info.sspAdvertData.native_material.title)) {
                mTvAdvert.setText(info.sspAdvertData.native_material.title);
                mTvAdvert.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
            }
        }


    }

    @Override
    public void onUpdateAdvert(AdvertVo.AdvertData advert) {
        // Handled the same way as onShowAdvert, so a new version simply replaces the title.
        if(advert.advList != null && advert.advList.size() > 0){
            AdvertVo.AdvItem info=advert.advList.get(0);
            if (info.sspAdvertData != null && info.sspAdvertData.native_material!=null && !TextUtils.isEmpty(info.sspAdvertData.native_material.title)) {
                mTvAdvert.setText(info.sspAdvertData.native_material.title);
                mTvAdvert.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
            }
        }

    }

    @Override
    public  void changeLookFace(){
        // Any look face other than BLACK gets the white palette.
        if(AppSettings2.getInstance().getLookFace() == ColorScheme.BLACK){
            mLayoutAdvert.setBackgroundColor(blackThemeBgColor);
            mTvAdvert.setTextColor(blackThemeTxtColor);
            mImgClose.setImageResource(blackCloseImgRes);
        }else{
            mLayoutAdvert.setBackgroundColor(whiteThemeBgColor);
            mTvAdvert.setTextColor(whiteThemeTxtColor);
            mImgClose.setImageResource(whiteCloseImgRes);
        }
    }

    @Override
    public int getContentResId() {
        // The layout must provide advert_text, advert_close and advert_layout, which
        // inflateContentView looks up by id.
        return R.layout.layout_default_ssp_text_advert;
    }
}
