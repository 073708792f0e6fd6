/*
 * Draws the strip above the minute chart in one of two modes chosen by the holder's display model.
 * In cursor mode it gets the detail values for the holder's screen index from the trend-price view
 * and lays label and value pairs out in two rows. In normal mode it builds four summary strings
 * from the holder's StockVo, using the label set for a plate, an index, an ordinary stock or a
 * fund, and draws them as a two-column, two-row grid, shrinking the number font until values fit,
 * with an arrow icon at the right. setHolder must be called before the first draw; initColor swaps
 * colors and arrow images and schedules a redraw.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.util.CybVolManager;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.KCVolManager;
import com.android.dazhihui.util.StockChartDetailsUtil;

import java.util.Arrays;

public class MinChartContainerTop extends View {

    /**
     * Shared by both drawing modes and by paintFrame, so text size, alignment, color and style
     * carry over between calls unless each path sets them again.
     */
    private Paint mPaint;
    private Rect mRect;
    /**
     * Source of the StockVo, display model, screen index and trend-price view; onDraw dereferences
     * it without a null check.
     */
    private MinChartContainer mHolder;
    private int textColor;
    private int numberColor;
    /**
     * Color used for the bottom row of values when the normal-mode branch sets detailParam to 1,
     * which only the ordinary-stock branch does.
     */
    private int hsColor;
    private StockVo mStockVo;
    
    private Drawable mRightPictDrawable;
    private Bitmap mRightPict;
    
    /**
     * Only read as the starting value of detailParam in normal mode, and each of the three
     * branches there overwrites it.
     */
    private int mode = 0;
    private int mIncSize;//字体大
    private int mMinSize;//字体小
    private int gap;
    private int dip12;
    private int mDip1;
    
    private int mTextSize;

    /**
     * Cursor-mode labels, indexed by detail item; index 4 is also used for the volume item when
     * only four items are returned.
     */
    private String[] mStrs;
    /**
     * Normal-mode label sets; onDraw reads indexes 0 to 3 of the chosen array, so each needs at
     * least four entries.
     */
    private String[] mStockDetails;
    private String[] mPlateDetails;
    private String[] mFundDetails;
    private String[] mIndexDetails;
	
    public MinChartContainerTop(Context context) {
        this(context, null);
    }

    public MinChartContainerTop(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public MinChartContainerTop(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRect = new Rect();
        Resources r = context.getResources();
        mIncSize =  r.getDimensionPixelSize(R.dimen.tlineInc);
        mMinSize =  r.getDimensionPixelSize(R.dimen.tlineMin);
        gap = r.getDimensionPixelOffset(R.dimen.dip8);
        mRightPictDrawable=getResources().getDrawable(R.drawable.minute_pop_arrow);
        // Both arrow images are loaded again by initColor at the end of this constructor, which
        // replaces these with the scheme-specific ones.
        mRightPict = Bitmap.createBitmap(BitmapFactory.decodeResource(r, R.drawable.minute_pop_arrow));
        
        mTextSize = r.getDimensionPixelSize(R.dimen.subMenuFontWidth);
        mStrs = r.getStringArray(R.array.minutectrl_label);
        mDip1 = r.getDimensionPixelSize(R.dimen.dip1);

        //分股票　指数　基金
        mStockDetails = r.getStringArray(R.array.minute_detail_array_stock);
        mPlateDetails = r.getStringArray(R.array.minute_detail_array_plate);
        mFundDetails = r.getStringArray(R.array.minute_detail_array_fund);
        mIndexDetails = r.getStringArray(R.array.minute_detail_array_index);
        
        // Side length in pixels of the square the arrow drawable is drawn into, also used to place
        // it from the right edge.
        dip12  = r.getDimensionPixelSize(R.dimen.dip18);
        
        
        initColor(AppSettings2.getInstance().getLookFace());
    }
    
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        // The data model is fetched again on every draw; nothing is drawn until the holder has
        // one.
        mStockVo = mHolder.getDataModel();
        if(mStockVo == null){
            return;
        }
        
        
        final int w = getWidth();
        final int h = getHeight();
        
        int decimalLen = 2;  //小数长度
        
        if (mStockVo != null) {
            decimalLen = mStockVo.getmDecimalLen();
        }
        
        MinChartContainer.DisplayModel displayModel = mHolder.getDisplayModel();
        if (displayModel == MinChartContainer.DisplayModel.CURSOR) {
            if (mHolder.getScreenIndex() < 0) {
                return;
            }
            
            // Each row of detailValues holds a value in column 0 and the color to draw it in
            // column 1.
            int[][] detailValues = mHolder.getTreadPriceView().getDetailByIndex(mHolder.getScreenIndex());
            
            if (detailValues == null) {
                return;
            }
            
            // Items are split so that indexes 0 to n/2 fill the first row and the rest the second,
            // both on the same column pitch; with 5 items, n/2+1 = 3, so items 0-2 sit on row one
            // and 3-4 on row two, each slot (w - 2dp) / 3 wide.
            int increment = (w - mDip1 * 2) / (detailValues.length / 2 + 1);
            int left = mDip1;
            // Splits the spare height into three equal gaps around two text lines; for h = 60 and
            // text size 15, row one starts at 10 and row two at 10*2 + 15 = 35.
            int top = (h - mTextSize * 2) / 3;

            mPaint.setTextSize(mTextSize);
            mPaint.setTextAlign(Paint.Align.LEFT);
            // Ascent is negative, so subtracting it below moves the baseline down until the glyph
            // tops sit at lineTop.
            int top2 = (int) mPaint.getFontMetrics().ascent;
            
            // 第二行的顶部位置与第一行不同
            int lineTop = top;
            for (int i = 0; i < detailValues.length; i++) {
                int suffixLeft = left;
                // Because i rises, once the loop reaches the second row lineTop stays at the
                // second-row value for all remaining items.
                if (i >= detailValues.length / 2 + 1) {
                    suffixLeft = left + (i - (detailValues.length / 2 + 1)) * increment;
                    lineTop = top * 2 + mTextSize;
                } else {
                    suffixLeft = left + (i * increment);
                }
                mPaint.setColor(textColor);
                String str = mStrs[i];
                String content = "";
                if (i == 0) {
                    content = Drawer.formatTime(detailValues[0][0]);
                    
                } else if (i == 1) {
                	content = Drawer.formatPrice(detailValues[1][0], mStockVo.getmDecimalLen());
                    
                    
                } else if (i == 2) {
                    content = Drawer.formatRate((long) detailValues[2][0], (long) mStockVo.getCp());
                    
                    
                    
                } else if (i == 3) {
                    if (detailValues.length == 4) {
                    	content = String.valueOf(detailValues[3][0]);
                    	if(Functions.isKeChuang(mStockVo.getStockExtendedStatus())){
                    		content = KCVolManager.formatVolume(content, true);
                    	}else if(Functions.isChuangYeBan(mStockVo)){
                    		content = CybVolManager.formatVolume(content, true);
                    	}
                        // With four items, item 3 holds the volume rather than a price, so the
                        // volume label from slot 4 replaces the slot-3 label.
                        str = mStrs[4];
                        
                    } else {
                    	content = Drawer.formatPrice(detailValues[3][0],mStockVo.getmDecimalLen());
                        
                        
                    }
                } else if (i == 4) {
                	content = String.valueOf(detailValues[4][0]);
                	if(Functions.isKeChuang(mStockVo.getStockExtendedStatus())){
                		content = KCVolManager.formatVolume(content, true);
                	}else if(Functions.isChuangYeBan(mStockVo)){
                		content = CybVolManager.formatVolume(content, true);
                	}
                }

                // Label is drawn in the label color, then the value starts 10dp past the measured
                // label width in the item's own color.
                float y = lineTop - top2;
                canvas.drawText(str, suffixLeft, y, mPaint);

                mPaint.getTextBounds(str, 0, str.length(), mRect);
                suffixLeft += mRect.width() + mDip1 * 10;
                mPaint.setColor(detailValues[i][1]);
                
                canvas.drawText(content, suffixLeft, y, mPaint);
            }
        } else if (displayModel == MinChartContainer.DisplayModel.NORMAL) {
        	// Four value strings matching the four labels; any slot a branch leaves untouched is
        	// shown as "--".
        	String[] values = new String[4];
        	Arrays.fill(values, "--");
        	// 非零时第二列数值使用换手颜色
        	int detailParam = mode;
        	String[] details = null;
        	String valuation = StockChartDetailsUtil.getTotalMarketValue(mStockVo);
        	String dayBal = StockChartDetailsUtil.getCirculationValue(mStockVo);
            // Picks one of three layouts: plates and indices (plates being a subset checked by
            // code), ordinary non-fund stocks, and funds.
            if (Functions.isIndexOrPlate(mStockVo.getType(), mStockVo.getMarketType())) {
            	details = mIndexDetails;
            	detailParam = 0;
            	if(Functions.isPlateStock(mStockVo.getCode())){//板块的显示 
            		details = mPlateDetails;
            		values[0] = Drawer.formatPrice(mStockVo.getmOp(),mStockVo.getmDecimalLen());
            		values[1] = Drawer.formatPrice(mStockVo.getCp(),decimalLen);
            		// Total amount is multiplied by 10000 before formatting here and for non-self
            		// indices, but passed as is for a self index.
            		values[2] =  formatVol(Drawer.formatVolumn(mStockVo.getmTotalAmount() * 10000L));
            		values[3] =  formatVol(Drawer.formatVolumn(mStockVo.getmVol()));
            	}else{
            		if(mStockVo.isSelfIndex()){
            			values[0] = formatVol(Drawer.formatVolumn(mStockVo.getmTotalAmount()));
                    }else{
                    	values[0] = formatVol(Drawer.formatVolumn(mStockVo.getmTotalAmount() * 10000L));
                    }
                    values[1] = formatVol(Drawer.formatVolumn(mStockVo.getmVol()));
                    values[2] = valuation;
                    values[3] = dayBal;
            	}
            } else if (!Functions.isFundStock(mStockVo.getType())) {
                details = mStockDetails;
            	
                String ratio = "--";
                long vol = mStockVo.getmVol();
                values[0] = valuation;
                // Volume strings of five or more characters are rewritten through StringToWan with
                // the 万 suffix.
                String dayToal = Drawer.formatVolumn(vol);
    	        if (dayToal.length() >= 5){
    				dayToal = Functions.StringToWan(dayToal) + "万";
    			}
                values[1] = dayToal;
                values[2] = dayBal;
                if (mStockVo.getmData2939() != null) {
                    // 换手 = 成交量（股）/ 流通股股数（股） * 100
                    long share = Drawer.parseLong(mStockVo.getmData2939()[6]);
                    ratio = Drawer.formatRate(mStockVo.getmVol() + share, share);
                    if (ratio.startsWith("+")) {
                        ratio = ratio.substring(1);
                    }
                }
                values[3] = ratio;
                // Only this branch sets 1, so only ordinary stocks get hsColor on the bottom-row
                // values.
                detailParam = 1;
            } else {// 基金的详细信息
            	details = mFundDetails;
            	// Fund values come straight from the Api2994 data object, without a null check on
            	// it.
            	values[0] =  Drawer.formatVolumn( mStockVo.getmTotalAmount()) + "万";
                values[1] = mStockVo.getApi2994Data().hideProfit;
                values[2] = mStockVo.getApi2994Data().premiumPrice + "%";
                values[3] = mStockVo.getApi2994Data().priceLeverage;
                detailParam = 0;
            }

            if (valuation == null) {
            	valuation = "--";
            }
            
            // 绘制右侧箭头
            int y = (h - mRightPict.getHeight()) / 2;
			// x is the left edge of the arrow area and also the right limit of the text grid: it
			// sits gap/2 plus the arrow size in from the right edge.
			int x = w - gap / 2 - dip12;
			int increase_x, increase_y;

			// Plate codes and the one listed code get no arrow, but the text grid keeps the same
			// width either way.
			if(!Functions.isPlateStock(mStockVo.getCode()) && !"SZ399006".equals(mStockVo.getCode())){
				increase_x = x;
				increase_y = (h - dip12) / 2;
				mRightPictDrawable.setBounds(increase_x, increase_y, increase_x + dip12, increase_y + dip12);
				mRightPictDrawable.draw(canvas);
			}
            
            // 底部字符串构造完成，绘制
            int panerWidth = x / 2;
            // Same three-gap vertical split as cursor mode, using mMinSize as the line height.
            int paner2HeightNormal = (h - mMinSize * 2) / 3;
            mPaint.setAlpha(100);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(textColor);
            // Labels and values are first measured at mMinSize - 3 so the fit checks below compare
            // widths at the starting font size.
            mPaint.setTextSize(mMinSize - 3);
            mPaint.getTextBounds(details[0], 0, details[0].length(),mRect);
            int detail11 = mRect.width();
            mPaint.getTextBounds(values[0], 0, values[0].length(), mRect);
            int header1 = mRect.width();
            mPaint.getTextBounds(values[1], 0, values[1].length(), mRect);
            int header2 = mRect.width();
            mPaint.getTextBounds(details[2], 0, "总手:".length(), mRect);
            int detail12 = mRect.width();
            mPaint.getTextBounds(values[2], 0, values[2].length(), mRect);
            int header3 = mRect.width();
            mPaint.getTextBounds(values[3], 0, values[3].length(), mRect);
            int header4 = mRect.width();
            mPaint.setTextSize(mMinSize - 3);
            
            
          
            
            
            int drawTxtX = gap;

            mPaint.setTextAlign(Paint.Align.LEFT);
            mPaint.setColor(textColor);
            int top2 = (int) mPaint.getFontMetrics().ascent;
            canvas.drawText(details[0], drawTxtX, paner2HeightNormal - top2,
					mPaint);
            canvas.drawText(details[1], drawTxtX, paner2HeightNormal
					+ mMinSize - 2 + paner2HeightNormal - top2, mPaint);

            int drawNumX = gap / 2;

            mPaint.setColor(numberColor);
            mPaint.setTextAlign(Paint.Align.RIGHT);
            int textSize1, textSize2 ,textSize3 ,textSize4;
            // Width left for the first column's numbers after the labels and two gaps; for
            // panerWidth 200, gap 16 and widest label 60 that is 200 - 32 - 60 = 108.
            textSize1 = panerWidth - gap * 2 - Math.max(detail11, detail12);
            textSize2 = (int) mPaint.getTextSize();
            // 检查数字和标头数超过范围，并且包含零
            while (textSize1 > 0 && textSize1 < Math.max(header1, header2)) {
                --textSize2;
                mPaint.setTextSize(textSize2);
                mPaint.getTextBounds(values[0], 0, values[0].length(), mRect);
                header1 = mRect.width();
                mPaint.getTextBounds(values[1], 0, values[1].length(), mRect);
                header2 = mRect.width();
            }
            // Values are right-aligned, so the x given is where their right edge lands.
            canvas.drawText(values[0], panerWidth - gap / 2, paner2HeightNormal - top2, mPaint);

            if(detailParam != 0){
            	mPaint.setColor(hsColor);
            }
            canvas.drawText(values[1], panerWidth - gap / 2, paner2HeightNormal + mMinSize
						+ paner2HeightNormal - top2, mPaint);
            mPaint.setTextAlign(Paint.Align.LEFT);
            if (!valuation.equals("--") || !values[1].equals("--")) {
                int left5 = panerWidth + gap * 1;
                int right5 = left5 + Math.max(header1, header2);
                int left6 = right5 + gap; // 本文内容开始的x点
            }

            // 总市值、流通值、换手率、
            mPaint.setColor(textColor);
            mPaint.setTextAlign(Paint.Align.LEFT);
            // The first column may have left the paint at a smaller size, so the size is reset
            // before the second column's labels are measured; header3 and header4 were measured at
            // this size above, keeping the next fit check consistent.
            mPaint.setTextSize(mMinSize - 3);
            mPaint.getTextBounds(details[2], 0, details[2].length(), mRect);
            detail11 = mRect.width();
            mPaint.getTextBounds(details[3], 0, details[3].length(), mRect);
            detail12 = mRect.width();
            int drawTxtX2 = panerWidth + gap;

            canvas.drawText(details[2], drawTxtX2, paner2HeightNormal - top2,mPaint);
            canvas.drawText(details[3], drawTxtX2, paner2HeightNormal + mMinSize - 2 + paner2HeightNormal - top2, mPaint);

            mPaint.setColor(numberColor);
            mPaint.setTextAlign(Paint.Align.RIGHT);
            // Width left for the second column's numbers: from panerWidth to x, minus two gaps and
            // the wider second-column label.
            textSize3 = x - gap * 2 - panerWidth - Math.max(detail11, detail12);
            textSize4 = (int) mPaint.getTextSize();
            // 检查数字和标头数超过范围，并且包含零
            while (textSize3 > 0 && textSize3 < Math.max(header3, header4)) {
                --textSize4;
                mPaint.setTextSize(textSize4);
                mPaint.getTextBounds(values[2], 0, values[2].length(), mRect);
                header3 = mRect.width();
                mPaint.getTextBounds(values[3], 0, values[3].length(), mRect);
                header4 = mRect.width();
            }
            // Right edge of the second column's values is gap/2 before the arrow area.
            canvas.drawText(values[2], x - gap / 2, paner2HeightNormal - top2, mPaint);
            if(detailParam != 0){
            	mPaint.setColor(hsColor);
            }
            canvas.drawText(values[3], x - gap / 2, paner2HeightNormal + mMinSize - 2 + paner2HeightNormal - top2, mPaint);
            
            
        }
    }
    
    /**
     * Shortens a number string by its character count, keeping a few digits and adding a unit
     * suffix; strings under 5 or over 14 characters come back unchanged. For example "123456"
     * becomes "12.34万", "1234567" becomes "123.4万", "12345678" becomes "1234万" and "123456789"
     * becomes "1.23亿".
     */
    private String formatVol(String value){
    	int length = value.length();
    	StringBuffer buffer=new StringBuffer(value);
    	// Each branch first deletes the trailing four, eight or twelve characters from the copy,
    	// then takes the following decimal digits from the untouched original at the same offset.
    	if(length>=5 && length<7){
    		buffer.delete(length-4, length);
			
    		int left=buffer.length();
			buffer.append(".").append(value.substring(left, left+2));
			value = buffer.toString() + "万";
    	}else if(length>=7 && length<8){
    		buffer.delete(length-4, length);
			
			int left=buffer.length();
			buffer.append(".").append(value.substring(left, left+1));
			value = buffer.toString() + "万";
    	}else if(length >= 8 && length < 9){
    		// At eight characters four digits remain before the unit, so no decimal part is
    		// appended.
    		buffer.delete(length-4, length);
			
    		length=buffer.length();
			value = buffer.toString() + "万";
    	}else if(length>=9 && length<11){
    		buffer.delete(length-8, length);
    		
			int left=buffer.length();
			buffer.append(".").append(value.substring(left, left+2));
			value = buffer.toString() + "亿";
    	}else if(length>=11 && length<12){
    		buffer.delete(length-8, length);
			
    		int left=buffer.length();
			buffer.append(".").append(value.substring(left, left+1));
			value = buffer.toString() + "亿";
    	}else if(length >= 12 && length < 13){
    		buffer.delete(length-8, length);
    		
    		length=buffer.length();
			value = buffer.toString() + "亿";
    	}else if(length>=13 && length<15){
    		buffer.delete(length-12, length);
			
    		int left = buffer.length();
			buffer.append(".").append(value.substring(left, left + 2));
			value = buffer.toString() + "万亿";
    	}
    	return value;
    }
    
    /**
     * Draws a 2-pixel outline around the view. Only the stroke width is restored afterwards; the
     * paint's color and STROKE style stay as set here.
     */
    public void paintFrame(Canvas canvas){
        canvas.save();
        float sw = mPaint.getStrokeWidth();
        mPaint.setColor(0xFF3A3A3B);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2F);
        canvas.drawRect(2.0f, 1.0f, getWidth(), getHeight(), mPaint);
        mPaint.setStrokeWidth(sw);
        canvas.restore();
    }
   
    /**
     * Must be called before the view first draws, since onDraw reads the holder unconditionally.
     */
    public void setHolder(MinChartContainer holder){
        this.mHolder = holder;
    }
    
    /**
     * Removes the last eight characters and appends a point and the next two original characters;
     * inputs shorter than eight characters make the delete throw, and exactly eight leave only the
     * decimal part.
     */
    private String StringToBillDouble(String str){
    	// 356485929 变成 3.56
    	
    	int i = str.length();
    	String newStr = str;	
    	StringBuffer buffer=new StringBuffer(str);

    	i=buffer.length();
    	buffer.delete(i-8, i);

		int sz1 = buffer.length();
		newStr=buffer.append(".").append(str.substring(sz1, sz1+2)).toString();

    	return newStr;
    }
    
    /**
     * 初始化颜色和背景图片
     */
    public void initColor(ColorScheme colorScheme){
    	// BLACK gets the dark-scheme colors and arrow; every other scheme gets the white-scheme
    	// set.
    	if(colorScheme == ColorScheme.BLACK){
    		mRightPict = Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.minute_pop_arrow));
    		textColor = getResources().getColor(R.color.minute_default_top_text);
    		numberColor=getResources().getColor(
					R.color.minute_default_top_number);
    		hsColor = getResources().getColor(R.color.minute_default_top_number_hs);
    		mRightPictDrawable = getResources().getDrawable(R.drawable.minute_pop_arrow);
    	}else{
    		mRightPictDrawable= getResources().getDrawable(R.drawable.minute_pop_arrow_white);
    		mRightPict = Bitmap.createBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.minute_pop_arrow_white));
    		textColor = getResources().getColor(R.color.minute_white_top_text);
    		numberColor=getResources().getColor(
					R.color.minute_white_top_number);
    		hsColor=getResources().getColor(
					R.color.minute_white_top_number_hs);
    	}
    	// postInvalidate is safe to call from a non-UI thread and schedules onDraw with the new
    	// colors.
    	this.postInvalidate();
    }
}
