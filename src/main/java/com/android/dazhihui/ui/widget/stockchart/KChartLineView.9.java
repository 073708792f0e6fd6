package com.android.dazhihui.ui.widget.stockchart;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PathEffect;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.WindowData;
import com.android.dazhihui.ui.screen.ColorScheme;

public class KChartLineView extends StockChartBaseView  {
	
    private ColorScheme lookFace;
    
    private int mQKColor,mGCUpTipPathColor,mGCMiddleLineColor;
    // 上次点击的点
    private WindowData windowData = new WindowData();

    private int mDSignalColor[] = new int[] { 0xFFF9C201, 0xFFF357EC };

    private Bitmap mDsignalDBitmapBlack,mDsignalDBitmapWhite,mDsignalDBitmap,mDsignalSBitmapBlack,mDsignalSBitmapWhite,mDsignalSBitmap,mGCUpBitmapBlack,mGCUpBitmapWhite,mGCUpBitmap;
    private int mDSignalDColor;
    private int mGCWarningLineColor,mGCRectLineColor,mGCRectFillColor;
    private PathEffect enePathEffect;
    private String[][] eneNameArray;
    private Bitmap jybDrawable,jybDrawable2;
    private int mMinMaxPriceColor,mExrightsSignalColor,mExrightsNoneSignalColor,zhuiColor,jiColor,zhuiBgColor,
    jiBgColor,m5ColorRed,m5ColorBlue,czxColorGreen,czxColorPink,timeTextColor,mBSColorB,mBSColorS,mNRColorUp,mNRColorDown;

    /**
     * 读取当前界面模式的颜色配置
     * */
    private void readLookFaceColor(ColorScheme colors) {
        lookFace = colors;
        // The array is recreated if it was nulled, because both slots are written below.
        if(mDSignalColor==null){
        	mDSignalColor = new int[2];
        }
        // Any scheme other than WHITE gets the dark palette.
        if (colors == ColorScheme.WHITE) {
        	mBSColorB=0xffff8800;
        	mBSColorS =0xff388f3c;
        	mNRColorUp = 0xffd314ea;
        	mNRColorDown=0xff0165ff;
        	mMinMaxPriceColor=0xffff8800;
        	mExrightsSignalColor=0xff9aa4ad;
        	mExrightsNoneSignalColor=0xff9aa4ad;
            mDSignalColor[0] = 0xffd03fff;
            mDSignalColor[1] = 0xff3e6ac5;
            mDSignalDColor=0xffff0000;
            if(mDsignalSBitmapWhite==null){
            	mDsignalDBitmapBlack=null;
            	mDsignalDBitmapWhite = BitmapFactory.decodeResource(getResources(),R.drawable.kline_dsignal_d_white);
            }
            mDsignalDBitmap=mDsignalDBitmapWhite;
            if(mDsignalSBitmapWhite==null){
            	mDsignalSBitmapBlack=null;
            	mDsignalSBitmapWhite = BitmapFactory.decodeResource(getResources(),R.drawable.kline_dsignal_s_white);
            }
            mDsignalSBitmap=mDsignalSBitmapWhite;
            mQKColor=0xfff0f0f5;
            mGCWarningLineColor=0xff2e8be8;
            mGCUpTipPathColor=0xfffc6517;
            mGCMiddleLineColor=0xff666666;
            mGCRectLineColor=0xff00e8e4;
            // The fill keeps the line colour's RGB and puts alpha 0x33 in place of its own,
            // because & binds tighter than |. For example, 0xff00e8e4 becomes 0x3300e8e4.
            mGCRectFillColor=0x33000000 | 0x00FFFFFF & mGCRectLineColor;
            // The white triangle is decoded only if missing, and the black one is dropped at the
            // same time.
            if(mGCUpBitmapWhite==null){
            	mGCUpBitmapBlack=null;
            	mGCUpBitmapWhite = BitmapFactory.decodeResource(getResources(),R.drawable.gc_triangle_white);
            }
            mGCUpBitmap=mGCUpBitmapWhite;
            // Unlike the cached signal bitmaps, these two are decoded again on every scheme
            // change.
            jybDrawable=BitmapFactory.decodeResource(getResources(),R.drawable.minute_fsdd_top_img_black);
            jybDrawable2=BitmapFactory.decodeResource(getResources(),R.drawable.minute_fsdd_bottom_img_black);
            zhuiBgColor=0xb3ff30ee;
            jiBgColor=0xb3eda200;
            zhuiColor=0xffff30ee;
            jiColor=0xffeda200;
            m5ColorRed=0xffe30000;
            m5ColorBlue=0xff519eea;
            czxColorGreen=0xff01aa3b;
            czxColorPink=0xffcc2996;
            timeTextColor = getResources().getColor(R.color.white_style_text_black2);
        } else {
            mBSColorB = 0xfff9c201;
            mBSColorS =0xff00ff00;
            mNRColorUp = 0xFFFFC600;
            mNRColorDown = 0xFF14FFEC;
            mMinMaxPriceColor=0xfff9c201;
            mExrightsSignalColor=0xffff00ff;
            mExrightsNoneSignalColor=0xff777777;
        	mDSignalColor[0] = 0xFFF9C201;
            mDSignalColor[1] = 0xFFF357EC;
            mDSignalDColor=0xfffffd49;
            // Each bitmap is decoded only once per scheme and then reused. Decoding the black
            // variant drops the white reference, so only one scheme's bitmap is held at a time.
            if(mDsignalDBitmapBlack==null){
            	mDsignalDBitmapWhite=null;
            	mDsignalDBitmapBlack = BitmapFactory.decodeResource(getResources(),R.drawable.kline_dsignal_d_black);
            }
            mDsignalDBitmap=mDsignalDBitmapBlack;
            if(mDsignalSBitmapBlack==null){
            	mDsignalSBitmapWhite=null;
            	mDsignalSBitmapBlack = BitmapFactory.decodeResource(getResources(),R.drawable.kline_dsignal_s_black);
            }
            mDsignalSBitmap=mDsignalSBitmapBlack;
            mQKColor=0xff28303b;
            mGCWarningLineColor=0xff2e8be8;
            mGCUpTipPathColor=0xFFF9C027;
            mGCMiddleLineColor=0xffacacac;
            mGCRectLineColor=0xff4cd6bc;
            mGCRectFillColor=0x33000000 | 0x00FFFFFF & mGCRectLineColor;
            // The black triangle is decoded only if missing, and the white one is dropped at the
            // same time.
            if(mGCUpBitmapBlack==null){
            	mGCUpBitmapWhite=null;
            	mGCUpBitmapBlack = BitmapFactory.decodeResource(getResources(),R.drawable.gc_triangle_black);
            }
            mGCUpBitmap=mGCUpBitmapBlack;
            // Unlike the cached signal bitmaps, these two are decoded again on every scheme
            // change.
            jybDrawable=BitmapFactory.decodeResource(getResources(),R.drawable.minute_fsdd_top_img);
            jybDrawable2=BitmapFactory.decodeResource(getResources(),R.drawable.minute_fsdd_bottom_img);
            zhuiBgColor=0xb3ff30ee;
            jiBgColor=0xb3ffe400;
            zhuiColor=0xffff30ee;
            jiColor=0xffffe400;
            m5ColorRed=0xffe30000;
            m5ColorBlue=0xff519eea;
            czxColorGreen=0xff388f3c;
            czxColorPink=0xffcc2996;
            timeTextColor = getResources().getColor(R.color.black_style_text_gray3);
        }
    }

    /**
     * 适应界面颜色模式
     */
    @Override
    public void changeLookFace(ColorScheme colors) {
        readLookFaceColor(colors);
        // The background is drawn from the colours just read, so it must be rebuilt after
        // readLookFaceColor and before invalidate.
        makeBackground(getWidth(), getHeight());
        invalidate();
    }

    /**
     * 清除上次获取的信息
     */
    public void clearLastPosition() {
        // Returns the saved point to its empty state, so getLastPoint reports no previous click.
        windowData.type = "";
        windowData.position = 0;
        windowData.x = 0;
        windowData.y = 0;
    }

    /**
     * 获取上次点击的点
     */
    public WindowData getLastPoint() {
        // Returns the same object every time, so callers see later updates and resets.
        return windowData;
    }



    /**
     * Clearing the ENE names and dash effect stops that indicator from being drawn, and the value
     * range is recomputed without it.
     */
    void cancelENE() {
        eneNameArray = null;
        enePathEffect = null;
        resetMaxMinValue();
    }

    void cancelQXZD() {

    }

    /** 将数值换算为在View中的纵向位置 */
    private int getTopDistance2(float f, float max, int offset, int CANDLE_Y) {
        // Maps f from 0..max onto the drawing height. f=0 gives the bottom row CANDLE_Y-1 and
        // f=max gives row 0, then offset is added. For example, CANDLE_Y=101, max=50, f=25 gives
        // 100-50=50, plus offset. max must be nonzero.
        return (int) ((CANDLE_Y - 1) - f * (CANDLE_Y - 1) / max) + offset;
    }

}
