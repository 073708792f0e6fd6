/*
 * Draws horizontal volume-per-price bars next to a minute chart or K-line chart, reading its data
 * from the StockVo reached through the container given to setHolder. Each onDraw picks the
 * Api3010Item for the selected or latest minute or bar. It maps every price level to a y
 * coordinate with one of two ratio helpers and draws total and big volume as bars scaled against
 * the largest volume in the list. It then marks the average cost with a dashed line and label. In
 * K-line mode, when no price list exists, it draws a title and hint text wrapped by autoSplit
 * instead. setHolder must be called before anything is drawn, and onSizeChanged supplies the width
 * and height used for bar lengths and hint wrapping.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.util.BaseFuction;

import java.util.ArrayList;

public class StockCostDistributionView extends View{
    private Context mContext;
    private Paint mLinePaint = new Paint();
    private Paint mTextPaint = new Paint();

    /**
     * These pixel defaults are replaced in init by dimension resources, so they only matter before
     * init runs.
     */
    private int titleTextSize = 30;                   //Title字体大小，单位为PX
    private int textSize = 30;                        //绘制文字的字体大小，单位为PX
    private int textSubSize = 26;                     //次标题和浮动层的字体大小，单位为PX
    private int averageTextSize = 16;                 //均线字体的大小

    private int mHeight;
    private int mWidth;
    /**
     * Stays 0 when the reported screen width is 0, and a 0 stroke width makes Paint draw
     * hairlines.
     */
    private float mLineWidth;

    /**
     * Height reserved for the title band in K-line mode; it is 0 until setTitleHeight is called.
     */
    int mTitleHeight;
    private StockChartContainer.ChartType switchType;
    private StockChartContainer mHolder;

    /**
     * Filled by initColor, with one palette for the BLACK scheme and one for every other scheme.
     */
    private int colorBg, colorLine, colorVol, colorText, colorBigVol, colorAv, titleColor,averageColor, upColor;

    /**
     * Only the width is read while drawing; half of it shifts the portrait title to the left.
     */
    private int rightImageWidth;                              //右上角图标宽度
    private int rightImageHeight;                             //右上角图标高度
    private ColorScheme mLookFace;

    int imageWidth;

    /**
     * Wrapped no-data lines; they are reset to null on each K-line draw that has no price list.
     */
    String noDataHints[];

    private TextPaint textPaint = new TextPaint();
    //均线cell
    private PathEffect dashPathEffect = new DashPathEffect(new float[]{5,5},1);

    public StockCostDistributionView(Context context){
        super(context);
        init(context);
    }
    public StockCostDistributionView(Context context, AttributeSet attrs){
        super(context, attrs);
        init(context);
    }

    public StockCostDistributionView(Context context,AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        init(context);
    }



    /**
     * Called from every constructor, so resources, paints and colours are ready before the first
     * draw.
     */
    public void init(Context context){
        mContext = context;
        try {
            // Software layering is requested for this view; a failure is only logged and the view
            // keeps its default layer.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);//关闭硬件加速
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        // The stroke width steps down with screen width, and is thinner on non-WHITE schemes. For
        // example, a 720-pixel-wide screen on a dark scheme gets 2.2.
        if (AppSettings2.getInstance().getScreenWidth() >= 1080) {
            mLineWidth = 3;
        }else if(AppSettings2.getInstance().getScreenWidth() >= 720){
            mLineWidth = 2.6f;
            if(AppSettings2.getInstance().getLookFace() != ColorScheme.WHITE){
                mLineWidth = 2.2f;
            }
        }else if(AppSettings2.getInstance().getScreenWidth() != 0){
            mLineWidth = 1.7f;
            if(AppSettings2.getInstance().getLookFace() != ColorScheme.WHITE){
                mLineWidth = 1.55f;
            }
        }

        rightImageWidth = (int)getResources().getDimensionPixelOffset(R.dimen.dip4);
        rightImageHeight = getResources().getDimensionPixelOffset(R.dimen.dip7);
        imageWidth = getResources().getDimensionPixelOffset(R.dimen.dip14);

        titleTextSize = getResources().getDimensionPixelSize(R.dimen.font12);
        textSize = getResources().getDimensionPixelSize(R.dimen.font12);
        textSubSize = getResources().getDimensionPixelSize(R.dimen.font11);
        averageTextSize = getResources().getDimensionPixelSize(R.dimen.font8);

        mLinePaint.setStrokeWidth(mLineWidth);
        mLinePaint.setStyle(Paint.Style.FILL);
        mLinePaint.setAntiAlias(true);
        mLinePaint.setColor(getResources().getColor(R.color.yellow));
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setTextSize(textSize);
        mTextPaint.setAntiAlias(true);

        // initColor also sets the background and posts a redraw.
        initColor(AppSettings2.getInstance().getLookFace());
        // This bottom padding is shared by the K-line price mapping and by the check that places
        // the average-cost label.
        kchartBottomInnerPadding = getResources().getDimensionPixelSize(R.dimen.dip5);
    }

    /**
     * The chart type chosen here selects the minute or K-line branch in onDraw; until a container
     * is set, onDraw returns without drawing.
     */
    public void setHolder(StockChartContainer h,StockChartContainer.ChartType chartType){
        mHolder = h;
        switchType = chartType;
    }

    int kchartBottomInnerPadding;

    /**
     * Maps a price offset into the area between the title band and the bottom padding, with higher
     * prices closer to the top. With height 300, title 40 and padding 10, the usable span is 250,
     * so offset 50 of range 100 gives 300 - 125 - 10 + 2 = 167. Negative offsets are raised to 0.
     * A zero range makes the float division infinite or NaN, and the result is then clamped to 0.
     */
    private float getKChartTopPaddingByRatio(int price, int heightPrice) {
        int height =  getHeight();
        if (price<0){
            price = 0;
        }
        float pix = (price * (height - mTitleHeight - kchartBottomInnerPadding) * 1.0f / heightPrice) ;
        float result = height - pix - kchartBottomInnerPadding+2;
        return result>0?result:0;
    }


    /**
     * Same mapping over the full height with a 2-pixel margin, used for the minute chart. With
     * height 200, offset 50 of range 100 gives pix 98 and y = 200 - 98 - 2 = 100.
     */
    private float getTopPaddingByRatio(int price, int heightPrice) {
        int height =  getHeight();
        if (price<0){
            price = 0;
        }
        float pix = (price * (height - 4) * 1.0f / heightPrice) ;
        float result = height - pix - 2;
        return result>0 ? result:0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * Hint texts for the K-line no-data case; left and right are the 20-pixel margins that narrow
     * the wrap width and set the x of the hint lines.
     */
    String hintTitle = "提示";
    String noDataHint1 = "请在前复权模式下使用主力筹码追踪";
    String noDataHint2 = "当前时间暂无历史筹码数据";
    int left=20;
    int right=20;
    String mTitleStr = "主力筹码追踪";
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Without a container or its holder there is no StockVo, so nothing is drawn.
        if(mHolder == null || mHolder.getHolder() == null) return;
        StockVo stockVo = mHolder.getHolder().getStockVo();
        if(stockVo == null) return;
        int avgPrice;
        float curPrice;
        int maxPrice,minPrice,priceRange;
        //区分分时和K线
        ArrayList<StockVo.Api3010PriceItem> arrayList = null;
        StockVo.Api3010Item chart3010Item = null;

        // Minute mode uses the selected minute when the index is in range, and the last minute
        // otherwise. Column 0 of the minute row is the time used to look up the item.
        if(switchType == StockChartContainer.ChartType.MIN_CHART){
            int screenIndex= mHolder.getMinChartContainer().getScreenIndex();
            int[][] minData = stockVo.getMinData();
            if(minData != null && stockVo.getMinLength()>0){
                // For example, with 240 minutes and screenIndex -1, row 239 is used.
                int time = minData[(screenIndex >= 0&& screenIndex < stockVo.getMinLength())? screenIndex:stockVo.getMinLength() - 1][0];
                chart3010Item =stockVo.getMinChart3010Item(time, true);

                if (chart3010Item != null) {
                    arrayList = chart3010Item.priceList;
                }
            }

            maxPrice = stockVo.getMinChartMaxShowPrice();
            minPrice =  stockVo.getMinChartMinShowPrice();
            // If no item was found, the null dereference is caught and curPrice becomes 0, so no
            // bar takes the up colour.
            try {
                curPrice = (float)(chart3010Item.price/Math.pow(10, stockVo.getmDecimalLen())) ;
            }catch (Exception e){
                e.printStackTrace();
                curPrice = 0;
            }
        }else if(switchType == StockChartContainer.ChartType.KLINE_CHART){
            // K-line mode treats screenIndex -1 as no selection and uses the last bar. Otherwise
            // the on-screen index plus kLineOffset gives the index in the full array, and that
            // index is capped at the last bar.
            int screenIndex= mHolder.getKChartContainer().getScreenIndex();
            int kLineOffset = stockVo.getKLineOffset();
            int[][] kdatas = stockVo.getKData();
            int topIndex = -1;

            if(kdatas != null){
                //当前K线没有选中时，通用屏幕上最大的显示Index
                topIndex = kdatas.length - 1;
                if(screenIndex != -1){
                    //当前选中K线Index
                    topIndex =  screenIndex + kLineOffset;
                }
                topIndex = topIndex > kdatas.length - 1?kdatas.length - 1:topIndex;
                chart3010Item = stockVo.getKChart3010Item(kdatas[topIndex][0]);
                if (chart3010Item != null) {
                    arrayList = chart3010Item.priceList;
                }
                // Column 4 of the bar is scaled by the decimal length; for example, 1234 with
                // decimal length 2 gives 12.34.
                curPrice = (float)(kdatas[topIndex][4]/ Math.pow(10.0d, stockVo.getmDecimalLen()));
            }else{
                curPrice = 0;
            }
            maxPrice = stockVo.getKChartMaxShowPrice();
            minPrice = stockVo.getKChartMinShowPrice();
            mTextPaint.setColor(titleColor);
            mTextPaint.setTextSize(titleTextSize);
            Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
            // In portrait the title is centred, shifted left by half the icon width; in landscape
            // it starts at x 15.
            if (getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT) {
                //如果是竖屏
                mTextPaint.setTextAlign(Paint.Align.CENTER);
                Rect bounds = new Rect();
                float top = fontMetrics.top;
                float bottom = fontMetrics.bottom;
                // Subtracting half of (top + bottom) from the band centre puts the text's vertical
                // middle on the centre of the title band.
                int baseline = (int) ((this.mTitleHeight/2) - (top / 2) - (bottom / 2));
                canvas.drawText(mTitleStr, (getWidth() / 2 - rightImageWidth / 2),baseline , mTextPaint);
                mTextPaint.getTextBounds(mTitleStr, 0, mTitleStr.length(), bounds);
            } else{
                //如果是横屏
                mTextPaint.setTextAlign(Paint.Align.LEFT);
                Rect bounds = new Rect();
                float top = fontMetrics.top;
                float bottom = fontMetrics.bottom;
                int baseline = (int) ((this.mTitleHeight/2) - (top / 2) - (bottom / 2));
                canvas.drawText(mTitleStr, 15 , baseline, mTextPaint);
                mTextPaint.getTextBounds(mTitleStr, 0, mTitleStr.length(), bounds);
            }
            mLinePaint.setStyle(Paint.Style.FILL);
            mLinePaint.setStrokeWidth(1);
            mLinePaint.setColor(colorLine);
            // Separator under the title band, drawn with a 1-pixel stroke in the line colour.
            canvas.drawLine(0, mTitleHeight, getWidth(), mTitleHeight, mLinePaint);

        }else{
            // Any other chart type leaves the list null, so the method falls into the empty branch
            // and returns without drawing bars.
            curPrice = 0;
            maxPrice=0;
            minPrice=0;
        }
        // Only K-line mode shows hints. Periods shorter than a day get noDataHint2. Otherwise
        // ex-rights mode 1 or 2 gets noDataHint1. Otherwise a non-null but empty list gets
        // noDataHint2. A null list that matches none of these draws nothing.
        if(arrayList == null || arrayList.size() ==0){
            if(switchType == StockChartContainer.ChartType.KLINE_CHART) {
                noDataHints = null;
                if(mHolder.getKChartContainer().getKLinePeriod().getValue() < KChartMiddleLayout.KLinePeriodType.PERIOD_DAY.getValue()) {
                    // The wrap width is the view width minus both 20-pixel margins.
                    noDataHints = autoSplit(noDataHint2, mWidth-left-right,mTextPaint);
                } else if (StockVo.getExRights() == 1 || StockVo.getExRights() == 2){
                    noDataHints = autoSplit(noDataHint1, mWidth-left-right,mTextPaint);
                } else  if (arrayList!=null&&arrayList.size()==0){
                    noDataHints = autoSplit(noDataHint2, mWidth-left-right,mTextPaint);
                }

                if (noDataHints != null) {
                    int titleHeight = mTitleHeight;
                    int x = getWidth() / 2;
                    // The hint title sits two text heights below the title band. Each wrapped line
                    // then advances by its own height plus 20 pixels.
                    int y = titleHeight + textSize * 2;
                    mTextPaint.setColor(colorText);
                    mTextPaint.setTextSize(textSize);
                    mTextPaint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(hintTitle, x, y, mTextPaint);
                    y = y + textSize * 2;
                    x = left;
                    mTextPaint.setTextSize(textSubSize);
                    mTextPaint.setTextAlign(Paint.Align.LEFT);
                    for (String str : noDataHints) {
                        canvas.drawText(str, x, y, mTextPaint);
                        int strHeight = BaseFuction.stringHeightWithSize(str, textSubSize);
                        y = y + strHeight + 20;
                    }
                }
            }
            return;
        }else{

            int avgPrice1;

            if(chart3010Item != null){
                try {
                    // averageCost is parsed and scaled by the item's decimal count into integer
                    // price units, so it can be compared with item.price; "12.34" with delen 2
                    // becomes 1234. A parse failure gives 0, and no average line is drawn.
                    avgPrice1 = (int)Math.round((Float.parseFloat(chart3010Item.averageCost)) * Math.pow(10, chart3010Item.delen));
                }catch (Exception e){
                    avgPrice1=0;
                }
            }else{
                avgPrice1=0;
            }
            avgPrice = avgPrice1;
            priceRange = maxPrice - minPrice;
            float itemPrice;
            //最大的成交量
            int maxVolume = Integer.MIN_VALUE;
            //寻找最大的成交量
            for(StockVo.Api3010PriceItem item : arrayList){
                if (item.vol > maxVolume) {
                    maxVolume = item.vol;
                }
            }

            // Frame around the whole view, drawn with the resource line width before the stroke is
            // reset to mLineWidth for the bars.
            mLinePaint.setStyle(Paint.Style.STROKE);
            mLinePaint.setStrokeWidth(getResources().getDimensionPixelOffset(R.dimen.stock_chart_line_width));
            mLinePaint.setColor(colorLine);
            canvas.drawRect(1, 1, mWidth, mHeight - 1, mLinePaint);
            mLinePaint.setStrokeWidth(mLineWidth);
            textPaint.setTextSize(averageTextSize);
            textPaint.setColor(averageColor);
            textPaint.setAntiAlias(true);
            if(switchType == StockChartContainer.ChartType.KLINE_CHART){
                float topY;
                float volTopY;
                float largeTopY;
                int price;
                // arrayList came from chart3010Item, so the item is non-null here. Its own price,
                // not the bar's close, decides which levels take the up colour.
                float curPrice2 = (float)(chart3010Item.price/Math.pow(10, stockVo.getmDecimalLen())) ;

                for(StockVo.Api3010PriceItem item : arrayList){
                    // Levels above the highest shown price are skipped; levels below the lowest
                    // are clamped to the bottom by the mapping helper.
                    if(item.price <= maxPrice){
                        price = item.price;
                        itemPrice = (float)(price/Math.pow(10, item.delen)) ;
                        topY = getKChartTopPaddingByRatio(item.price - minPrice, priceRange);
                        volTopY = topY;
                        largeTopY = topY;
                        //成交量百分比
                        float ratioLength = ((item.vol*1.0f)/maxVolume)*mWidth;
                        float largeRatioLength = ((item.bigVol*1.0f)/maxVolume)*mWidth;                        //如果是平均线的数据，则不绘制
                        // The level equal to the average cost gets no bars, because the dashed
                        // average line is drawn there instead.
                        if(avgPrice == 0 || item.price != avgPrice){
                            // Levels priced above the current price use the up colour. The
                            // big-volume bar is then drawn over it from the same x of 0.
                            if(curPrice2>0 && itemPrice > curPrice2){
                                mLinePaint.setColor(upColor);
                            }else{
                                mLinePaint.setColor(colorVol);
                            }
                            canvas.drawLine(0, topY, ratioLength, volTopY, mLinePaint);
                            mLinePaint.setColor(colorBigVol);
                            canvas.drawLine(0, topY, largeRatioLength, largeTopY, mLinePaint);
                        }
                    }
                }
                // The average-cost label goes below the line when the line plus the bottom padding
                // still fits in the view. Otherwise the label sits on the line as its baseline.
                if(avgPrice != 0){
                    mLinePaint.setColor(averageColor);
                    mLinePaint.setPathEffect(dashPathEffect);
                    topY = getKChartTopPaddingByRatio(avgPrice - minPrice, priceRange);
                    canvas.drawLine(0, topY, getWidth(), topY, mLinePaint);
                    mLinePaint.setPathEffect(null);
                    String s = String.valueOf(chart3010Item.averageCost);
                    if(kchartBottomInnerPadding+topY<getHeight()) {
                        canvas.drawText(s, getWidth() - textPaint.measureText(s) - 5, topY - textPaint.ascent(), textPaint);
                    } else {
                        canvas.drawText(s, getWidth() - textPaint.measureText(s) - 5, topY,textPaint);
                    }
                }
            }else{
                float topY;
                float volTopY;
                float largeTopY;
                int price;
                // Minute mode repeats the K-line drawing, but uses the full-height mapping and the
                // curPrice found earlier.
                for(StockVo.Api3010PriceItem item : arrayList){
                    if(item.price <= maxPrice){
                        price = item.price;
                        itemPrice = (float)(price/Math.pow(10, item.delen)) ;
                        topY = getTopPaddingByRatio(item.price - minPrice, priceRange);
                        //成交量百分比
                        float ratioLength = ((item.vol*1.0f)/maxVolume)*mWidth;
                        volTopY = topY;
                        largeTopY = topY;
                        float largeRatioLength = ((item.bigVol*1.0f)/maxVolume)*mWidth;
                        mLinePaint.setColor(colorVol);
                        //如果是平均线的数据，则不绘制
                        if(avgPrice == 0 || item.price != avgPrice){
                            if(curPrice>0 && itemPrice > curPrice){
                                mLinePaint.setColor(upColor);
                            }else{
                                mLinePaint.setColor(colorVol);
                            }
                            canvas.drawLine(0, topY, ratioLength, volTopY, mLinePaint);
                            mLinePaint.setColor(colorBigVol);
                            canvas.drawLine(0, topY, largeRatioLength, largeTopY, mLinePaint);
                        }

                    }
                }
                if(avgPrice != 0){
                    mLinePaint.setColor(averageColor);
                    mLinePaint.setPathEffect(dashPathEffect);
                    topY = getTopPaddingByRatio(avgPrice - minPrice, priceRange);
                    canvas.drawLine(0, topY, getWidth(), topY, mLinePaint);
                    mLinePaint.setPathEffect(null);
                    String s = String.valueOf(chart3010Item.averageCost);
                    if(kchartBottomInnerPadding+topY<getHeight()) {
                        canvas.drawText(s, getWidth() - textPaint.measureText(s) - 5, topY - textPaint.ascent(), textPaint);
                    } else {
                        canvas.drawText(s, getWidth() - textPaint.measureText(s) - 5, topY,textPaint);
                    }
                }
            }


        }
    }
    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        // These sizes drive bar lengths, the frame and the hint wrap width; they stay 0 until the
        // first layout.
        mWidth = w;
        mHeight = h;
    }

    /**
     * Returns null for a non-positive width. It sets the paint to textSubSize as a side effect.
     * The line count is the measured width divided by the available width, rounded up, so text
     * measuring 250 in width 100 gives 3 lines. Empty content gives 0 lines and an empty array.
     */
    private String[] autoSplit(String content,float width,Paint paint){
        if(width<=0){
            return null;
        }
        paint.setTextSize(textSubSize);
        float measureText = paint.measureText(content);
        int lineNum = (int) Math.ceil(measureText / width);
        if(lineNum == 1){
            return new String[]{ content };
        }
        // 行数组
        String lineChars[] = new String[lineNum];
        int startLineIndex = 0;// 行开始字符
        int endIndex = 1;// 结束字符(包括)
        int lineIndex = 0;// 行标
        int size = content.length();
        // The end index grows one character at a time. Once the span is wider than the allowed
        // width, the line is cut before the last character and the next line starts there.
        while (startLineIndex < size) {
            if (lineIndex == lineNum) {
                break;
            }
            // 最后一行保留'...'位置
            float reserve = 0f;
            // The final line keeps room for "..." and has it appended when cut, so overflowing
            // text is truncated instead of adding lines.
            if (lineIndex == lineNum - 1) {
                reserve = width - paint.measureText("...");
            } else {
                reserve = width;
            }
            int middle = 0;
            if (paint.measureText(content, startLineIndex, endIndex) > reserve) {
                middle = endIndex - 1;
                lineChars[lineIndex] = (String) content.subSequence(startLineIndex, middle);
                // 最后一行
                if (lineIndex == lineNum - 1) {
                    lineChars[lineIndex] = lineChars[lineIndex] + "...";
                }
                startLineIndex = middle;
                lineIndex++;
            }
            // On reaching the end of the content, the rest is stored if a line slot is still free.
            if (endIndex == size) {
                if (lineIndex < lineNum) {
                    lineChars[lineIndex] = (String) content.subSequence(startLineIndex, endIndex);
                }
                break;
            }
            endIndex++;
        }
        return lineChars;
    }
    /**
     * BLACK selects one palette and every other scheme the other. postInvalidate schedules the
     * redraw, so this can be called from a thread other than the UI thread.
     */
    public void initColor(ColorScheme c){
        mLookFace = c;
        if(mLookFace == ColorScheme.BLACK){
            colorBg = 0xff262834;
            colorBigVol = 0xFFFF0400;
            colorVol = 0xfff9c206;
            colorAv = 0xff00acf9;
            colorLine = 0xff4b596f;
            colorText = 0xffedf2f6;
            titleColor = 0xff00acf9;
            averageColor = 0xff14ffec;
            upColor=0xff7cb8d2;
        }else{
            colorBg = 0xffffffff;
            colorBigVol = 0xFFFF0000;
            colorVol = 0xfff9c206;
            colorAv = 0xff00acc0;
            colorLine = 0xffD6D6D6;
            colorText = 0xff222222;
            titleColor = 0xff3e6ac5;
            averageColor = 0xff3e6ac5;
            upColor=0xff7cb8d2;
        }
        this.setBackgroundColor(colorBg);
        postInvalidate();
    }

    /**
     * This takes effect on the next draw, because no redraw is requested here.
     */
    public void setTitleHeight(int titleHeight) {
        mTitleHeight = titleHeight;
    }
}
