/*
 * Shows the values of one selected bar of a K-line chart as label:value pairs laid out in two
 * rows. The owning KlineView, set through setHolder, supplies the StockVo model, the average
 * prices and the selected on-screen index. setHolder must run before setDetailData or a draw,
 * because both dereference the holder. setDetailData turns the bar's columns into the parallel
 * mTexts and mColors arrays and requests a redraw, and onDraw only paints what those arrays hold.
 * The model's CCTag picks the label set and the trailing fields: tag 0 adds a scaled value, a
 * change rate and a ratio, while other tags add a delta and bar-to-bar differences.
 */
package com.android.dazhihui.ui.delegate.newtrade.captialanal.widge.kline_widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.util.Drawer;

public class KlineDetailView extends View {

    /**
     * One paint serves both labels and values; its color is switched before each drawText.
     */
    private Paint mPaint;

    /**
     * Rebuilt by setDetailData, one entry per label; stays null until the first fill, and onDraw
     * skips drawing while it is null.
     */
    private String[] mTexts;
    private String[] mLable1;
    private String[] mLable2;
    /**
     * Points at mLable1 or mLable2, chosen by CCTag in setDetailData.
     */
    private String[] mLable;
    /**
     * Parallel to mTexts: mColors[i] is the paint color for mTexts[i]. A value of 0 is fully
     * transparent ARGB, so that value is not visible.
     */
    private int[] mColors;
    private int mTextColor = 0xFFFFFFFF;
    private int mTextSize;
    /**
     * Source of the data model, average prices and selected index; must be set before
     * setDetailData or onDraw.
     */
    private KlineView mHolder;
    private Rect mRect = new Rect();

    public KlineDetailView(Context paramContext) {
        super(paramContext);
        init();
    }

    public KlineDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public KlineDetailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        readLookFaceColor(ColorScheme.WHITE);
        mTextSize = getResources().getDimensionPixelSize(R.dimen.minutewords_text_small);

        mLable1 = getResources().getStringArray(R.array.captial_analysis_klinectrl_label1);
        mLable2 = getResources().getStringArray(R.array.captial_analysis_klinectrl_label2);

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextSize(mTextSize);
    }

    /**
     * Returns early without filling anything when the model is null. When there is no selection or
     * no data, it only invalidates, so onDraw draws nothing.
     */
    public void setDetailData() {
    	
    	StockVo dataModel = mHolder.getDataModel();
    	if(dataModel==null){
    		return;
    	}
	    	int decId = dataModel.getCCTag();
			int offset = dataModel.getKLineOffset();
			int[][] kData = dataModel.getKData();
			long[] volData = dataModel.getKVolData();
			int mDecimalLen = dataModel.getmDecimalLen();
			
			int len;
			
			len = mLable1.length;
			mLable = mLable1;
			if(decId == 1) {
				len = mLable2.length;
				mLable = mLable2;
			}
			long[][] avgData = mHolder.getAvgPrice();
	
			int selectedIndex = mHolder.getScreenIndex();
	
	    if (selectedIndex == -1 || avgData == null || kData == null) {
	    	invalidate();
	    	return;
	    }
	
	    // Fresh arrays replace the old ones before the range checks below, so a later early return
	    // leaves null entries, which onDraw draws as empty strings.
	    mTexts = new String[len];
	    mColors = new int[len];
	
	    // The screen index is relative to the visible window; adding the offset moves it into the
	    // full data, e.g. offset 40 plus selection 5 gives 45, clamped to 43 if avgData holds 44
	    // entries.
	    int index = selectedIndex + offset;
	
	    if (index > avgData.length-1) {
	    	index = avgData.length-1;
	    }
	
	    if (index < 0 || index>=kData.length) {
	    	return;
	    }
	    // Drops the first two digits of column 0, e.g. 12345678 is shown as "345678". Values of
	    // two digits or fewer stop the fill here.
	    mTexts[0] = String.valueOf(kData[index][0]);
	    if(mTexts[0].length() <= 2){
	    	return;
	    }
	    
	    mTexts[0] = mTexts[0].substring(2, mTexts[0].length());
	    mTexts[1] = Drawer.formatPrice(kData[index][1], mDecimalLen);
	    mTexts[2] = Drawer.formatPrice(kData[index][2], mDecimalLen);
	    mTexts[3] = Drawer.formatPrice(kData[index][3], mDecimalLen);
	    mTexts[4] = Drawer.formatPrice(kData[index][4], mDecimalLen);
	    mTexts[5] = formatLongNum(volData[index]);
	
	    mColors[0] = mTextColor;
	    // Columns 1 to 4 are colored against the previous bar's column 4 (see getColor).
	    mColors[1] = getColor(index, 1);
	    mColors[2] = getColor(index, 2);
	    mColors[3] = getColor(index, 3);
	    mColors[4] = getColor(index, 4);
	    mColors[5] = mTextColor;
	    
	    if (decId == 0) {
	        // A zero shows "-"; otherwise six zeros are appended, and onDraw later shortens the
	        // result, e.g. 1234 becomes "1234000000", drawn as "12.34亿".
	        if(kData[index][6]==0){
	        	mTexts[6] = "-";
	        }else{
	        	mTexts[6] = String.valueOf(kData[index][6]) +"000000";
	        }
	    	mColors[6] = mTextColor;
	
	    	// The first bar has no predecessor, so its rate is blank and its color is transparent.
	    	if(index>0){
	    		mTexts[7] = Drawer.formatRate(kData[index][4], kData[index - 1][4]);
	    		mColors[7] = Drawer.getColor(kData[index][4], kData[index - 1][4]);
	    	}else{
		    	mTexts[7] = "";
		    	mColors[7] = 0;
	    	}
	
	      long dealAmount;
	
	      // Element 6 of the 2939 data supplies the amount; with no data or a zero amount the slot
	      // shows "-".
	      if (dataModel.getmData2939() == null) {
	       dealAmount = 0;
	      } else {
	       dealAmount = Drawer.parseLong(dataModel.getmData2939()[6]);
	      }
	
        if (dealAmount != 0) {
            mTexts[8] = Drawer.formatRate(volData[index]+dealAmount, dealAmount);
        	mColors[8] = mTextColor;
        } else {
        	mTexts[8] = "-";
        	mColors[8] = mTextColor;
        }
	    } else {
	    	// This branch writes slots up to 9, so the label array chosen for such tags needs at
	    	// least ten entries.
	    	if(index>0){
	    		mTexts[6] = Drawer.formatDelta(kData[index][4], kData[index - 1][4], mDecimalLen);
	    		mColors[6] = Drawer.getColor(kData[index][4], kData[index - 1][4]);
	    	}else{
		    	mTexts[6] = "";
		    	mColors[6] = 0;
	    	}
	
	    	mTexts[7] = String.valueOf(kData[index][7]);
	    	mColors[7] = mTextColor;
	
	    	int position = 0;
	
	    	if (index != 0) {
	    		// Slots 8 and 9 are the changes of column 7 and of volume from the previous bar;
	    		// both are 0 for the first bar.
	    		position = kData[index][7] - kData[index - 1][7];
	    	}
	
	    	mTexts[8] = String.valueOf(position);
	    	mColors[8] = Drawer.getColor(position);
	
	    	long amount = 0;
	
	    	if (index != 0) {
	    		amount = volData[index] - volData[index - 1];
	    	}
	
	    	mTexts[9] = String.valueOf(amount);
	    	mColors[9] = Drawer.getColor(amount);
	    }
	    invalidate();
	}

    /**
     * Scales by 万 (10^4) or 亿 (10^8), using fewer decimals as the digit count grows: 1234567
     * becomes 123.4567, formatted with one decimal plus 万. Negative values take the plain first
     * branch.
     */
    private String formatLongNum(long value) {
        double v = 0;

        String strValue = String.valueOf(value);

        if (value < 10000) {
            return Drawer.formatNumber(value, 0);
        } else if (value >= 10000 && value < 1000000L) {
            v = value;
            v /= 10000;
            return Drawer.formatNumber(v, 2) + "\u4e07";
        } else if (value >= 1000000L && value < 10000000L) {
            v = value;
            v /= 10000;
            return Drawer.formatNumber(v, 1) + "\u4e07";
        } else if (value >= 10000000L && value < 100000000L) {
            v = value;
            v /= 10000;
            return Drawer.formatNumber(v, 0) + "\u4e07";
        } else if (value >= 100000000L && strValue.length() < 11) {
            v = value;
            v /= 10000 * 10000;
            return Drawer.formatNumber(v, 2) + "\u4ebf";
        } else if (strValue.length() >= 11 && strValue.length() < 12) {
            v = value;
            v /= 10000 * 10000;
            return Drawer.formatNumber(v, 1) + "\u4ebf";
        } else {
            v = value;
            v /= 10000 * 10000;
            return Drawer.formatNumber(v, 0) + "\u4ebf";
        }
    }

    /**
     * For the first bar there is no earlier bar, so the value is compared with that bar's own
     * column 1 instead of the previous bar's column 4.
     */
    private int getColor(int index, int type) {
        int color = 0;

        int[][] kData = mHolder.getDataModel().getKData();

        if (index == 0) {
            color = Drawer.getColor(kData[index][type], kData[index][1]);
        } else {
            color = Drawer.getColor(kData[index][type], kData[index - 1][4]);
        }

        return color;

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int selectedIndex = mHolder.getScreenIndex();
        if (mTexts == null || mColors == null || mLable == null || selectedIndex == -1) {
            return;
        }
        // Resets the label color to the WHITE-scheme grey on every draw; value colors were already
        // captured in mColors.
        readLookFaceColor(ColorScheme.WHITE);
        canvas.save();
        
        int decId = mHolder.getDataModel().getCCTag();
        int width = getWidth();
        int height = getHeight();
        // The first row holds slots 0..length2 and the rest go to the second row. With 9 texts,
        // length2 is 4, the first row uses width/10 per half-cell, and the second uses width/8.
        int length2 = mTexts.length / 2;
        int countWidth = width / (length2 + 1) / 2;
        // The spare height is split into three equal gaps around the two text rows; drawing at top
        // minus the ascent puts the text's top edge at top.
        int top = (height - mTextSize * 2) / 3;

        int view = 0;
        for (int i = 0; i < mTexts.length; i++) {
            // Stops at the shortest of the three arrays, so a label set shorter than the texts
            // truncates the display.
            if (mTexts.length < i + 1 || mLable.length < i + 1 || mColors.length < i + 1) {
                break;
            }

            if (mTexts[i] == null) {
                mTexts[i] = "";
            }

            // the remaining fields go to the second row
            if (i == (length2 + 1)) {
                top = top + mTextSize + (height - mTextSize * 2) / 3;
                countWidth = width / ((mTexts.length - length2 - 1) * 2);
                view = 0;
            }

            // Slot 5 is already scaled by formatLongNum. Slot 6 under tag 0 holds the zero-padded
            // number, which is shortened here when it has 7 or more characters.
            if (i == 5||(i==6&&decId==0)) {
                mPaint.setColor(mTextColor);
                String t3 = mLable[i] + ":";
                canvas.drawText(mLable[i] + ":", view, top - mPaint.getFontMetrics().ascent, mPaint);

                mPaint.getTextBounds(t3, 0, t3.length(), mRect);
                mPaint.setColor(mColors[i]);
                if (mTexts[i].length() < 7 || i == 5) {
                    canvas.drawText(mTexts[i], mRect.width() + view + 2, top - mPaint.getFontMetrics().ascent, mPaint);
                } else {
                    if (mTexts[i].length() < 10) {
                        canvas.drawText(StringToBill(mTexts[i]) + "万", mRect.width() + view + 2, top - mPaint.getFontMetrics().ascent, mPaint);
                    }else{
                        canvas.drawText(StringToBill(mTexts[i]) + "亿", mRect.width() + view + 2, top - mPaint.getFontMetrics().ascent, mPaint);
                    }
                }
                view += countWidth * 2;
            } else {
                mPaint.setColor(mTextColor);
                String t = mLable[i] + ":";
                canvas.drawText(mLable[i] + ":", view, top - mPaint.getFontMetrics().ascent, mPaint);
                mPaint.getTextBounds(t, 0, t.length(), mRect);
                mPaint.setColor(mColors[i]);
                canvas.drawText(mTexts[i], mRect.width() + view + 2, top - mPaint.getFontMetrics().ascent, mPaint);
                if (i == 0) {
                    // Slot 0 gets 2.2 cells instead of 2 (integer math), leaving room for the
                    // longer value in the first slot.
                    view += countWidth * 6 / 5 + countWidth;
                } else {
                    view += countWidth * 2;
                }
            }

        }

        canvas.restore();
    }

    /**
     * Inserts a dot 4 digits (under 10 characters) or 8 digits from the right, keeps the first 5
     * characters and drops a trailing dot. For example, "1234000" gives "123.4" and "12340000"
     * gives "1234". The input needs at least 4 digits for the first branch and 8 for the second.
     */
    private String StringToBill(String val) {
        val = val.trim();
        int dot = val.length();
        if (dot < 10) {
            StringBuffer stringBuffer = new StringBuffer();
            val = stringBuffer.append(val.substring(0, dot - 4)).append(".").append(val.substring(dot - 4, dot)).toString();
            StringBuffer stringBuffer1 = new StringBuffer();
            stringBuffer1.append(val.substring(0, 5));
            val = stringBuffer1.toString();
            if (val.charAt(4) == '.') {
                stringBuffer1 = new StringBuffer();
                stringBuffer1.append(val.substring(0, 4));
            }
            return stringBuffer1.toString();
        } else {
            StringBuffer stringBuffer = new StringBuffer();
            val = stringBuffer.append(val.substring(0, dot - 8)).append(".").append(val.substring(dot - 8, dot)).toString();
            StringBuffer stringBuffer1 = new StringBuffer();
            stringBuffer1.append(val.substring(0, 5));
            val = stringBuffer1.toString();
            if (val.charAt(4) == '.') {
                stringBuffer1 = new StringBuffer();
                stringBuffer1.append(val.substring(0, 4));
            }
            return stringBuffer1.toString();
        }
    }


    public void setHolder(KlineView context) {
        mHolder = context;
    }

    /**
     * The WHITE scheme uses dark grey text; every other scheme uses white.
     */
    private void readLookFaceColor(ColorScheme scheme) {
        if (scheme == ColorScheme.WHITE) {
            mTextColor = 0xff666666;
        } else {
            mTextColor = 0xffffffff;
        }
    }

    protected void changeLookFace(final ColorScheme scheme) {
        readLookFaceColor(scheme);
    }

}
