/*
 * Draws a single-row detail bar for the minute-chart cursor: each item of the detail array that
 * the trend-price view returns for the current screen index is shown as a label followed by its
 * value, in the color the array carries. It reads all data through the StockChartContainer passed
 * to setHolder, which must be set before the first draw, and changeLookFace sets the label color
 * and schedules a redraw.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.util.CybVolManager;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.KCVolManager;
import com.android.dazhihui.util.Drawer;

/**
 * 分时图光标处的明细信息栏
 * 
 */
public class MinChartDetailView extends View
{
    private StockChartContainer mHolder;  //股票图表控制控件
    private Paint mPaint;   //画笔
    private Rect mRect = new Rect();;
    private int mTextColor = Color.WHITE;  //标签文字颜色
    private String[] mStrs;  //明细各项的标签文字
    private int mTextSize;  //字体大小 
    private int mDip1;  //1dp 的像素值
    /**
     * Kept so onDraw can force the first and last item colors for the WHITE scheme.
     */
    private ColorScheme mLookFace;

    public MinChartDetailView(Context context) {
        super(context);
        init();
    }
    
    public MinChartDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    public MinChartDetailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    
    private void init() {
        Resources r = getResources();
        mTextSize = r.getDimensionPixelSize(R.dimen.minutewords_text_small);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextSize(mTextSize);
        
        mDip1 = r.getDimensionPixelSize(R.dimen.dip1);
        changeLookFace(AppSettings2.getInstance().getLookFace());
    }
    
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        StockVo dataModel = mHolder.getDataModel();
        if(dataModel == null){
            return;
        }
        
        final int w = getWidth();
        final int h = getHeight();
        
        // A negative screen index means no cursor position, so nothing is drawn.
        if (mHolder.getMinChartContainer().getScreenIndex() < 0) {
            return;
        }
        
        int[][] detailValues = mHolder.getMinChartContainer().getTreadPriceView().getDetailByIndex(mHolder.getMinChartContainer().getScreenIndex());
        
        if (detailValues == null) {
            return;
        }
        
        // True only for the market type passing isShenSanBan, with transfer type 'C', when column
        // 3 of the minute data row at the cursor is zero; it switches the price item's label to
        // "参:".
        boolean showReference = Functions.isShenSanBan(dataModel.getMarketType()) && dataModel.getmTransferType() == 'C' && dataModel.getMinData()[mHolder.getMinChartContainer().getScreenIndex()][3] == 0;

        // All items share one row, each getting an equal slot; with a 400px width, 2px per dp and
        // 5 items, each slot is (400 - 4) / 5 = 79px.
        int increment = (w - mDip1 * 2) / detailValues.length;
        int left = mDip1;
        // Centers one line of text vertically; the baseline below is top minus the negative
        // ascent.
        int top = (h - mTextSize) / 2;
        
        mPaint.setTextSize(mTextSize);
        mPaint.setTextAlign(Paint.Align.LEFT);

        int top2 = (int) mPaint.getFontMetrics().ascent;
        for (int i = 0; i < detailValues.length; i++) {
            // For a self index item 4 is skipped, leaving its slot empty rather than shifting
            // later items.
            if(dataModel.isSelfIndex() && i == 4){
            	continue;
            }
            int suffixLeft = left + (i * increment);

            mPaint.setColor(mTextColor);
            String str = "";
            String content = "";
            // Labels are loaded lazily on first draw and then cached.
            if(mStrs == null){
            	mStrs = getResources().getStringArray(R.array.minutectrl_label);
            }
            str = mStrs[i];
           
            if (i == 0) {
                content = Drawer.formatTime(detailValues[0][0]);
            } else if (i == 1) {
                content = Drawer.formatPrice(detailValues[1][0],dataModel.getmDecimalLen());
            } else if (i == 2) {
                content = Drawer.formatRate((long) detailValues[1][0], (long) detailValues[2][0]);
            } else if (i == 3) {
                if (detailValues.length == 4) {
                	content = String.valueOf(detailValues[3][0]);
                	if(Functions.isKeChuang(dataModel)){
                		content = KCVolManager.formatVolume(content, true);
                	}else if(Functions.isChuangYeBan(dataModel)){
                		content = CybVolManager.formatVolume(content, true);
                	}
                    // With four items, item 3 carries the volume, so it takes the volume label
                    // from slot 4.
                    str = mStrs[4];
                } else {
                	content = Drawer.formatPrice(detailValues[3][0],dataModel.getmDecimalLen());
                }
            } else if (i == 4) {
            	content = String.valueOf(detailValues[4][0]);
            	if(Functions.isKeChuang(dataModel)){
            		content = KCVolManager.formatVolume(content, true);
            	}else if(Functions.isChuangYeBan(dataModel)){
            		content = CybVolManager.formatVolume(content, true);
            	}
            }

            // Writes into the array returned by getDetailByIndex, overriding the colors of the
            // first and last items for the white scheme before the value colors are read.
            if (mLookFace == ColorScheme.WHITE) {
            	detailValues[0][1] = 0xFF222222;
            	detailValues[detailValues.length - 1][1] = 0xFF222222;
            }
            //检查是否参考成交的股票
            if (i == 1 && showReference) {
                str = "参:";
            }
            
            float y = top - top2;

            canvas.drawText(str, suffixLeft, y, mPaint);
            mPaint.getTextBounds(str, 0, str.length(), mRect);
            // The value starts 10dp after the measured label width, so longer labels push their
            // value right within the slot.
            suffixLeft += mRect.width() + mDip1 *10;
            
            mPaint.setColor(detailValues[i][1]);
            canvas.drawText(content, suffixLeft, y, mPaint);
        }
    }
    
    public void setHolder(StockChartContainer holder){
    	this.mHolder = holder;
    }
    
    /**
     * BLACK uses white label text; any other scheme uses black.
     */
    public void changeLookFace(ColorScheme colorScheme){
    	mLookFace = colorScheme;
    	if(colorScheme == ColorScheme.BLACK){
    		mTextColor = getResources().getColor(R.color.white);
    	}else{
    		mTextColor = getResources().getColor(R.color.black);
    	}
    	this.postInvalidate();
    }
}
