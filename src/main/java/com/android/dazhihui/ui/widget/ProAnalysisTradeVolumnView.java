/*
 * Draws one intraday volume bar per minute from a holder's data model, sized against a maximum
 * volume and coloured by whether price rose or fell. When after-hours mode is on it adds a second
 * run of bars and a tinted band on the right. In portrait it also writes a header with the maximum
 * volume, the latest volume and the current-hand volume. resetDataModel turns cumulative minute
 * data into per-minute volumes and stores them back on the model, and onDraw reads them from
 * there. paintBackground draws the axes, a dotted midline and the after-hours band.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.Stock3301Vo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.util.CybVolManager;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.KCVolManager;

public class ProAnalysisTradeVolumnView extends ProAnalysisBaseView {
    /**
     * Price per minute, taken from column 1 of each minute row; used to choose each bar's colour.
     */
    private int[] mCurrentPrice;
    /**
     * Volume that maps to full bar height. onDraw replaces it with the model's maximum, or with a
     * larger after-hours maximum.
     */
    private int mMaxVolumn;
    /**
     * Reused for text measurement so that drawing allocates no new Rect.
     */
    private Rect mRect = new Rect();
    /**
     * Only when true does onDraw write the header text line.
     */
    private boolean mPortrait = true;
    private int mTextSize;
    /**
     * Volume per minute rather than the running total; index i is minute i.
     */
    private int[] mTradeVol;
    private int textColor;
    private int upColor;
    private int lowColor;
    private int mode;
    private int keChuangPanHouBgColor;
    
    public ProAnalysisTradeVolumnView(Context context){
          super(context);
     }
    
    public ProAnalysisTradeVolumnView(Context context, AttributeSet attrs) {
          super(context, attrs);
     }
    
    public ProAnalysisTradeVolumnView(Context context, AttributeSet attrs, int defStyle) {
          super(context, attrs, defStyle);
     }
    
    @Override
    protected void init(){
          super.init();
          initColor(ColorScheme.WHITE);
          this.mTextSize = getResources().getDimensionPixelSize(R.dimen.font11);
     }
    
    /**
     * BLACK selects the dark colour set; any other scheme value gets the white set. The background
     * is then rebuilt at the current size, because colour changes have no effect until
     * makeBackground and a redraw run.
     */
    public void initColor(ColorScheme mode){
          if(mode == ColorScheme.BLACK){
               this.mLineCol = getResources().getColor(R.color.minute_bg_line_color);
               this.textColor = getResources().getColor(R.color.minute_default_volum_text_color);
               this.lowColor = getResources().getColor(R.color.minute_default_volum_low_color);
               this.upColor = getResources().getColor(R.color.minute_default_volum_up_color);
               keChuangPanHouBgColor = getResources().getColor(R.color.kechuang_min_bg_black);
          } else {
               this.mLineCol = getResources().getColor(R.color.minute_bg_line_color_white);
               this.textColor = getResources().getColor(R.color.minute_white_volum_text_color);
               this.lowColor = getResources().getColor(R.color.minute_white_volum_low_color);
               this.upColor = getResources().getColor(R.color.minute_white_volum_up_color);
               keChuangPanHouBgColor = getResources().getColor(R.color.kechuang_min_bg_white);
          }
          makeBackground(getWidth(), getHeight());
          postInvalidate();
     }
    
    @Override
    protected void onDraw(Canvas canvas){
        super.onDraw(canvas);
        // Every early return skips drawing completely, so the view shows only what the base class
        // drew.
        if (mHolder == null) {
            return;
        }
        mStockVo = mHolder.getDataModel();
        if (mStockVo == null) {
            return;
        } else if (mStockVo.getMinData() == null) {
            return;
        } else if (this.needQuitDrawing()) {
            return;
        } else {
            canvas.save();
            mStockVo = mHolder.getDataModel();
            if (mStockVo == null){
                canvas.restore();
                return;
            }
            int[] data = mStockVo.getTradeVolum();
            mTradeVol = data;
            if (data == null){
               return;
            }
            int[] currentPrice = mStockVo.getCurrentData();
            mCurrentPrice = currentPrice;
            if (currentPrice == null){
               return;
            }
            mMaxVolumn = mStockVo.getmMaxVol();
            int width = getWidth();
            int height = getHeight();
            int leftPadding = getPaddingLeft();
            // A zero left padding is treated as 1, so bars start one pixel in, on the axis drawn
            // at paddingLeft + 1 in paintBackground.
            if (leftPadding == 0) {
            	leftPadding = 1;
            }
            int realMinDataLength = mStockVo.getMinLength();
            // No minutes means there is nothing to scale or label.
            if(realMinDataLength == 0){
            	canvas.restore();
                return ;
            }
            boolean kcb = Functions.isKeChuang(mStockVo.getStockExtendedStatus());
            boolean cyb = Functions.isChuangYeBan(mStockVo);
            boolean isKeChuangPanHouOn = isKeChuangOn();
            // The horizontal slot count covers the after-hours points only when that mode is on,
            // so regular bars narrow to leave room on the right.
            int tatolWitdh = mStockVo.getMinTotalPoint() + (isKeChuangPanHouOn ? mStockVo.getKeChuangPoint() : 0) ;
            // The after-hours maximum is folded into the scale so both runs of bars share one
            // height ratio.
            if(kcb){
	    		Stock3301Vo vo3301 = mStockVo.getStock3301Vo();
	    		mMaxVolumn = Math.max(mMaxVolumn, vo3301.getMaxVol());
            }else if(cyb){
	    		mMaxVolumn = Math.max(mMaxVolumn, mStockVo.getStock3311Vo().getMaxVol());
            }
            int cp = mStockVo.getCp();
            for (int i2 = 0; i2 < realMinDataLength; i2++) {
                // Example with mMaxVolumn 1000, height 102 and volume 250: the bar top is 100 - 25
                // = 75, and the line runs down to 101.
                int len = getTopPaddingByRatio(this.mTradeVol[i2]);
                int index = i2 + 1;
                // Slot i2 sits at (i2 + 1) of tatolWitdh. With width 401, leftPadding 1 and 240
                // slots, minute 119 lands at 400 * 120 / 240 + 1 = 201.
                int xIndex = (width - leftPadding) * index / tatolWitdh;
                int barColor;
                // The first minute compares against cp. Each later minute compares against the
                // minute before it. No change counts as up.
                if (i2 == 0) {
                    if (this.mCurrentPrice[0] - cp >= 0) {
                        barColor = this.upColor;
                    } else {
                        barColor = this.lowColor;
                    }
                } else if (this.mCurrentPrice[i2] - this.mCurrentPrice[i2 - 1] >= 0) {
                    barColor = this.upColor;
                } else {
                    barColor = this.lowColor;
                }
                // The stroke width is saved and restored around each 3-pixel bar so that later
                // text and background drawing keep their own width.
                float size = this.mPaint.getStrokeWidth();
                this.mPaint.setColor(barColor);
                this.mPaint.setStrokeWidth(3.0f);
                canvas.drawLine((float)(xIndex + leftPadding), (float)len, (float)(xIndex + leftPadding), (float)(height - 1), this.mPaint);
                this.mPaint.setStrokeWidth(size);
            }
            // After-hours slots continue from getMinTotalPoint, so bar i sits in slot minTotal + i
            // + 1 of the same width scale.
            if(needDrawRightKeChuang()){
                int lastX = 0;
                Stock3301Vo vo = mStockVo.getStock3301Vo();
                int count = vo.getCount();
                int startX = mStockVo.getMinTotalPoint();
                Stock3301Vo.Item lastItem = null;
	            for(int i = 0 ;i < count ;i++){
	                int xIndex = (width - leftPadding) * (startX + i + 1) / tatolWitdh;
	                int maxY = 0;
	                Stock3301Vo.Item item = vo.getItem(i);
	                // A null item gives no bar and leaves lastItem unchanged, so the next drawn
	                // item still compares with the last item that was drawn.
	                if(item != null){
	                	maxY = getTopPaddingByRatio(item.getDeltaVol());
	                }else{
	                	continue;
	                }
	            	int price = item.getPrice();
	            	int upColor = 0;
	            	if(i == 0 || lastItem == null){
		            	if(price - cp >= 0){
		            		upColor = this.upColor;
		            	}else{
		            		upColor = this.lowColor;
		            	}
	            	}else{
		            	// lastItem is only set by a drawn item, so it is non-null here. The first
		            	// drawn item is compared with cp above.
		            	if(item.getPrice() - lastItem.getPrice() >= 0){
		            		upColor = this.upColor;
		            	}else{
		            		upColor = this.lowColor;
		            	}
	            	}
                    lastItem = item;
                    lastX = xIndex + leftPadding;
	                float stroke = this.mPaint.getStrokeWidth();
	                this.mPaint.setColor(upColor);
	                this.mPaint.setStrokeWidth(3.0f);
	                canvas.drawLine((float)lastX, (float)maxY, (float)lastX, (float)(height - 1), this.mPaint);
	                this.mPaint.setStrokeWidth(stroke);
	            }
            }
            // The header sits at top y 2, since the baseline is 2 minus the negative ascent. Each
            // text piece starts 15 pixels after the measured width of the one before it.
            if (this.mPortrait) {
                this.mPaint.setTextSize((float)this.mTextSize);
                this.mPaint.setStyle(Paint.Style.FILL);
                this.mPaint.setColor(this.textColor);
                this.mPaint.setTextAlign(Paint.Align.LEFT);
                String strMaxVol = String.valueOf(this.mMaxVolumn);
                // The special volume formatting is used only for a positive maximum; zero or
                // negative values show as plain integers.
                if (kcb && (mMaxVolumn > 0)) {
                	strMaxVol = KCVolManager.formatVolume(strMaxVol, true);
                }else if (cyb && (mMaxVolumn > 0)) {
                	strMaxVol = CybVolManager.formatVolume(strMaxVol, true);
                }
                leftPadding += 2;
                int iStartX = leftPadding;
                int iStartY = 2;
                canvas.drawText(strMaxVol, (float)iStartX, (float) iStartY - this.mPaint.getFontMetrics().ascent, this.mPaint);
                // Models of type 0 get only the maximum-volume text.
                if (mStockVo.getType() == 0) {
                    return;
                }
                this.mPaint.getTextBounds(strMaxVol, 0, strMaxVol.length(), this.mRect);
                int volumLableStartX = this.mRect.width() + 15;
                iStartX = leftPadding + volumLableStartX;
                String volumLable = Functions.translateLabel("量:", mStockVo);
                canvas.drawText(volumLable, (float)iStartX, (float) iStartY - this.mPaint.getFontMetrics().ascent, this.mPaint);
                this.mPaint.getTextBounds(volumLable, 0, volumLable.length(), this.mRect);
                volumLableStartX += this.mRect.width() + 15;
                // A negative last per-minute volume is clamped to zero. The text below reads
                // getLastVol, not this array.
                if (this.mTradeVol[realMinDataLength - 1] < 0) {
                	this.mTradeVol[realMinDataLength - 1] = 0;
                }
                String volum = String.valueOf(mStockVo.getLastVol());
                if (kcb) {
                	volum = KCVolManager.formatVolume3(volum, true);
                }else if (cyb) {
                	volum = CybVolManager.formatVolume3(volum, true);
                }
                iStartX = leftPadding + volumLableStartX;
                canvas.drawText(volum, (float)iStartX, (float) iStartY - this.mPaint.getFontMetrics().ascent, this.mPaint);
                this.mPaint.getTextBounds(volum, 0, volum.length(), this.mRect);
                volumLableStartX += this.mRect.width() + 15;
                int type = mStockVo.getMarketType();
                int xsVol = 0;
                // For the two special boards during after-hours trading, the current-hand value
                // comes from the after-hours source. Otherwise it is 0 outside market types 0, 1,
                // 11, 12 and 13.
                if((kcb || cyb) && mStockVo.getStock3302Vo().isAfterHoursTrading()){// 盘后现手展示
                	xsVol = mStockVo.getKeChuangXsVol();
                }else if(mStockVo.getType() == 0 || !(type == 1 || type== 0 || type== 11|| type== 12|| type== 13) ){
                	xsVol = 0;
                }else{
                	xsVol = mStockVo.getmXsVol();
                }
                // A negative current-hand value drops the label pair and ends drawing here.
                if (xsVol >= 0) {
                	String lb = Functions.translateLabel("现手:", mStockVo);

                	iStartX = leftPadding + volumLableStartX;
                	canvas.drawText(lb, (float)iStartX, (float) iStartY - this.mPaint.getFontMetrics().ascent, this.mPaint);
                	this.mPaint.getTextBounds(lb, 0, lb.length(), this.mRect);
                	volumLableStartX += this.mRect.width() + 15;
                	volum = String.valueOf(xsVol);
                	if (kcb) {
                		volum = KCVolManager.formatVolume3(volum, true);
                	}else if (cyb) {
                		volum = CybVolManager.formatVolume3(volum, true);
                	}
                	iStartX = leftPadding+ volumLableStartX;
	                canvas.drawText(volum, (float)iStartX, (float) iStartY - this.mPaint.getFontMetrics().ascent, this.mPaint);
                	
                } else {
                    return;
                }
            }
            canvas.restore();
        }
    }
    
    /**
     * Maps a volume to the y of its bar top, with height - 2 as the zero level. The float division
     * is done before the zero check, but a zero maximum still returns height - 2, which gives a
     * bar one pixel tall.
     */
    private int getTopPaddingByRatio(int vol){
        int height = getHeight();
        float rate = ((float) vol) * 1.0f;
        rate /= (float) this.mMaxVolumn;
        int stopY = (int) (rate * ((float) (height - 2)));
        if (this.mMaxVolumn == 0) {
            return height - 2;
        }
        return (height - 2) - stopY;
    }
    
    @Override
    protected void paintBackground(Canvas canvas){
        int width = getWidth();
        int height = getHeight();
        int startY = getPaddingTop();
        int startX = getPaddingLeft();
        int stopX = getPaddingRight();
        int stopY = getPaddingBottom();
        canvas.save();
        boolean isKeChuangPanHouOn = isKeChuangOn();
        if(isKeChuangPanHouOn){
            int tatolWitdh = mStockVo.getMinTotalPoint() + (isKeChuangPanHouOn ? mStockVo.getKeChuangPoint() : 0);
            // The band starts where the regular slots end. With startX 0, width 400, 240 regular
            // points and 30 after-hours points, leftx is 400 * 240 / 270, about 355.6.
            float leftx = ((float) startX) + (((float) (width - startX)) * 1.0f * ((float) mStockVo.getMinTotalPoint()) / ((float) tatolWitdh));
            this.mPaint.setAntiAlias(true);
        	this.mPaint.setStyle(Paint.Style.FILL);
        	this.mPaint.setColor(keChuangPanHouBgColor);
        	canvas.drawRect(leftx, 0, width, height, mPaint);
        }
        this.mPaint.setColor(this.mLineCol);
        this.mPaint.setStyle(Paint.Style.STROKE);
        float lineWidth = this.mPaint.getStrokeWidth();
        this.mPaint.setStrokeWidth((float) getResources().getDimensionPixelSize(R.dimen.stock_chart_line_width));
        // The left axis and the bottom axis are drawn one pixel inside the padding, using the
        // chart line width from resources.
        canvas.drawLine((float)(startX + 1), (float)(startY + 1), (float)(startX + 1), (float)((height - stopY) - 1), this.mPaint);
        canvas.drawLine((float)(startX + 1), (float)((height - stopY) - 1), (float)((width - stopX) - 1), (float)((height - stopY) - 1), this.mPaint);
        int subLineCenterY = ((((height - startY) - stopY) / 2) + startY);
        // Dotted midline: a one-pixel dash every 6 pixels, starting 6 pixels right of the left
        // padding.
        for (int i = startX + 6; i < width - stopX; i += 6) {
            canvas.drawLine((float) i, (float) subLineCenterY, (float) (i + 1), (float) subLineCenterY, mPaint);
        }
        this.mPaint.setStrokeWidth(lineWidth);
        canvas.restore();
    }
    
    /**
     * Rebuilds the per-minute arrays from the model's minute rows, then pushes the volumes back
     * with setTradeVolum, which is where onDraw reads them.
     */
    public void resetDataModel(){
        if(mHolder != null){
               mStockVo = mHolder.getDataModel();
               if(mStockVo == null)
                    return;
               int[][] lastUpadateMinData = mStockVo.getMinData();
               if (lastUpadateMinData == null){
                   return;
               }
               // Starting at MIN_VALUE makes the first minute always set the maximum, even when it
               // is negative.
               mMaxVolumn = Integer.MIN_VALUE;
               long[] volum = mStockVo.getMinTradeVolum();
               // The arrays are reallocated only when the minute-row count changes, so repeated
               // refreshes reuse them.
               if (this.mCurrentPrice == null || this.mCurrentPrice.length != lastUpadateMinData.length) {
                   this.mCurrentPrice = new int[lastUpadateMinData.length];
               }
               if (this.mTradeVol == null || this.mTradeVol.length != lastUpadateMinData.length) {
                   this.mTradeVol = new int[lastUpadateMinData.length];
               }
               for (int i = 0; i < mStockVo.getMinLength(); i++) {
                   this.mCurrentPrice[i] = lastUpadateMinData[i][1];
                   if (i == 0) {
                       // The first minute takes its volume from column 3 directly. Later minutes
                       // subtract consecutive cumulative totals; for example, totals 500 then 800
                       // give 300.
                       this.mTradeVol[i] = lastUpadateMinData[i][3];
                   } else {
                       this.mTradeVol[i] = (int) (volum[i] - volum[i - 1]);
                   }
                   if (this.mTradeVol[i] > this.mMaxVolumn) {
                       this.mMaxVolumn = this.mTradeVol[i];
                   }
               }
               mStockVo.setTradeVolum(this.mTradeVol);
               postInvalidate();
          }
     }
    
    /**
     * Takes effect on the next draw; landscape hides the header text.
     */
    public void setPortrait(boolean portrait){
          this.mPortrait = portrait;
     }
    
}
