/*
 * Draws a one-line text strip for the history minute chart and switches layout on the
 * HistoryGroup's move status. While a gesture is active it shows five label/value columns for the
 * point at the holder's screen index: time, price, change rate, average price and volume.
 * Otherwise it shows seven items: the date of the selected K-line from the stock chart's
 * container, then the average price, close price, latest price and change rate of the last traded
 * point. The text and color arrays are allocated once and refilled with "--" and the label color
 * on each draw. Value colors come from Drawer.getColor measured against the close price.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.FontManager;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.StockChartFragment;
import com.android.dazhihui.ui.widget.stockchart.KChartContainer;
import com.android.dazhihui.ui.widget.stockchart.StockChartContainer;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.KCVolManager;
import com.android.dazhihui.util.KChartUtil;

import java.util.Arrays;

public class HistoryDetailView extends View {
    private int moveLabelColor;
    private int backgroundColor;
    private HistoryGroup mHolder;
    /** 正常分笔交易项目默认颜色 */
    private int[] normalDetailColor;

    /** 分笔交易项目变化颜色 */
    private int[] moveDetailColor;
    /**
     * Pixel size of the dip1 dimension. It is the unit for all margins here, and ten of them
     * separate a label from its value.
     */
    private int mDip1;
    /**
     * Reused five-entry value buffer for move mode, whose labels come from the minutectrl_label
     * string array.
     */
    private String[] moveDetailArray;
    private String[] moveLabelArray;
    /**
     * Reused seven-entry buffer for normal mode.
     */
    private String[] normalDetailArray;
    private Rect mRect;
    private int mTextSize;
    private Paint mPaint;
    public HistoryDetailView(Context context) {
        super(context);
        init();
    }
    public HistoryDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    public HistoryDetailView(Context context, AttributeSet attrs,
                             int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    private void init() {
        setClickable(true);
    }
    /**
     * Draws nothing until both a holder and its stock are set. The paint, text size and dip1 are
     * resolved on the first real draw and reused for later frames.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (null == mHolder) {
            return;
        } else {
            if (mHolder.getStockVo() == null) {
                return;
            }
        }

            if (mPaint == null) {
                mTextSize = getResources().getDimensionPixelSize(R.dimen.minutewords_text_small);
                //初始化画笔，设置消除锯齿。
                mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                mPaint.setTextSize(mTextSize);
                mDip1 = getResources().getDimensionPixelSize(R.dimen.dip1);
                mRect = new Rect();
            }
            canvas.drawColor(backgroundColor);
            // The holder owns move status, and HistoryBaseView clears it after a finger lifts, so
            // this layout follows the chart gesture.
            if (mHolder.isMoveStatus()) {
                // 手势活动的时候
                String[] moveDetail = getMoveDetail();
                drawMoveDetail(canvas, moveDetail, moveLabelArray);
            } else {
                // 正常的时候
                String[] normalDetail = getNormalDetail();
                drawNormalDetail(canvas, normalDetail);
            }
        }


    /**
     * 设置内容
     */
    public void setHolder(HistoryGroup holder) {
        this.mHolder = holder;
    }

    /**
     * 画出默认状态
     */
    private void drawNormalDetail(Canvas canvas, String[] items) {
        //指定view的宽高，相对于父view上下左右的像素值
        int viewW = getWidth();
        // Lays out seven items on one line. Item 0 sits at the left edge, and labels 1 and 3 each
        // follow a flexible gap. Values 2 and 4 sit ten dip1 after their labels, and items 5 and 6
        // each follow another gap.
        int viewH = getHeight();
        //文字起始位置变量x
        int x = mDip1;
        //文字基线变量baseY：保证多个文本基线处于同一位置
        int baseY = (viewH - mTextSize) / 2;
        int textSize = mTextSize;
        //获取画笔Paint对象的字体样式类型
        Typeface tf = mPaint.getTypeface();
        //动态设置文字大小，保证文本正常显示
        while (getTextWidth(items) + mDip1 * 2 + mDip1 * 10 * items.length > viewW - getPaddingLeft() - getPaddingRight()) {
            textSize--;
            mPaint.setTextSize(textSize);
        }
        //设置文字基线
        baseY = (viewH - textSize) / 2;
        //设置画笔文字对齐方式
        mPaint.setTextAlign(Paint.Align.LEFT);
        //获取画笔的字体度量对象
        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
        //通过上述对象获取字体顶部
        int fontTop = (int) fontMetrics.ascent;
        //计算各个文本之间的距离
        int size;
        int preLen = 2;
        int midLen = 2;
        // The width left after text, the edge margins and the two fixed label gaps is split by
        // items.length - 2, which is 5 for seven items. For example, width 600, text 400 and dip1
        // 2 give (600-400-4-40)/5 = 31 px per gap.
        size = (viewW - getTextWidth(items) - mDip1 * 2 - mDip1 * 10 * preLen) / (items.length - midLen);
        int[] colors = getNormalDetailColor();
        //遍历文字数组，分别绘制每个文字，最后更新变量x
        for (int i = 0; i < items.length; i++) {

            if (0 == i) {
                x = getPaddingLeft() + mDip1;
            } else if (i < 5) {
                // 进行隔行变换
                if (i % 2 == 1) {
                    x += size;
                }
            } else {
                x += size;
            }

            String text = items[i];
            mPaint.setColor(colors[i]);
            Typeface typeface = tf;
            mPaint.setTypeface(typeface);
            // Labels 1 and 3 keep the original typeface, and every other item uses the medium
            // font.
            if ( i != 1 && i != 3) {
                FontManager.getInstance().applyMediumFont(mPaint);
            } else {
                mPaint.setTypeface(typeface);
            }
            // Subtracting the negative ascent puts the text's top at baseY, which centres the line
            // vertically.
            canvas.drawText(text, x, baseY - fontTop, mPaint);
            mPaint.getTextBounds(text, 0, text.length(), mRect);
            x = x + mRect.width();
            // Only labels 1 and 3 get the fixed ten-dip1 gap before their values.
            if (i > 0 && i < 5 && i % 2 == 1) {
                x += mDip1 * 10;
            }

        }
        //还原画笔初始字体状态
        mPaint.setTypeface(tf);
    }

    /**
     * Sums measureText over the items at the paint's current size, and the running sum is
     * truncated to int at each addition.
     */
    private int getTextWidth(String[] items) {
        int count = 0;

        for (String item : items) {
            count += mPaint.measureText(item);
        }
        return count;
    }

    /**
     * 画出移动后的状态
     */
    private void drawMoveDetail(Canvas canvas, String[] detail, String[] labels) {
        //指定view的高度，并计算view垂直方向当中点的位置y
        int viewW = getWidth();
        // Splits the padded width minus two dip1 into equal columns, one per detail. For example,
        // width 500, no padding, dip1 2 and five items give 99 px columns. Each column draws its
        // label in the label color, then its value ten dip1 further right in the medium font, so
        // labels needs at least as many entries as detail.
        int viewH = getHeight();
        //计算得到每个文本信息占据的宽度
        int averageW = (viewW - getPaddingLeft() - getPaddingRight() - mDip1 * 2) / detail.length;
        int offsectx = mDip1;
        int y = (viewH - mTextSize) / 2;
        // Sets the size back to mTextSize, undoing any shrink left from normal mode.
        mPaint.setTextSize(mTextSize);
        //设置画笔文字对齐方式
        mPaint.setTextAlign(Paint.Align.LEFT);
        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
        int top = (int) fontMetrics.ascent;
        int labelColor = getMoveLabelColor();
        int[] automationColor = getMoveDetailColor();
        //获取画笔Paint对象的字体样式类型
        Typeface tf = mPaint.getTypeface();
        //遍历所有文本信息数组，逐个针对文本项进行文本绘制
        for (int i = 0; i < detail.length; i++) {
            //计算绘制文本信息的流动，以及每个文本段信息占据的宽度
            int textTurn = getPaddingLeft() + mDip1 + averageW * i;
            //获取文本数组指定位的文本信息，标记文本信息颜色，并设置文本样式类型
            String text = labels[i];
            mPaint.setColor(labelColor);
            mPaint.setTypeface(tf);
            //计算文本信息垂直方向当中点位置，并依据地图点当中点对文本进行绘制
            float textY = y - top;
            canvas.drawText(text, textTurn, textY, mPaint);

            //文本信息的宽度
            mPaint.getTextBounds(text, 0, text.length(), mRect);
            textTurn += mRect.width() + mDip1 * 10;
            //获取文本数组指定位的文本项，标记文本项颜色
            text = detail[i];
            mPaint.setColor(automationColor[i]);
            FontManager.getInstance().applyMediumFont(mPaint);
            canvas.drawText(text, textTurn, textY, mPaint);

        }
        mPaint.setTypeface(tf);
    }

    /**
     * Buffers are allocated on first use and then reused. Every call refills them with "--" and
     * the label color, so a value missing at the current index shows "--" rather than an earlier
     * number. Each slot is filled only when its array is non-null and the holder's screen index
     * lies inside it.
     */
    private String[] getMoveDetail() {
        //默认分笔数据数组
        String[] items;
        if(moveDetailArray == null){
            //定义一个默认长度的分笔数组
            moveDetailArray = new String[5];
            moveDetailColor = new int[5];
            moveLabelArray = getResources()
                    .getStringArray(R.array.minutectrl_label);
        }
        items = moveDetailArray;
        //指定数组每一项的初始化值 ---
        Arrays.fill(items, "--");
        Arrays.fill(moveDetailColor, moveLabelColor);
        int index = mHolder.getScreenIndex();
        String temp;
        int[] times=mHolder.getDataTimes();
        //获取时间序列数组，取出指定位时间，给定第一个分笔项初始值
        if (times != null && times.length > index && index >= 0) {
            temp = Drawer.formatTime(times[index]);
            items[0] = temp;
        }

        //获取zxj价格、收盘价，给第二第三分笔项赋初始值
        int[] zxjs = mHolder.getDataZxj();
        int decLen=mHolder.getDecLen();
        int openPrice= mHolder.getClosePrice();
        if (zxjs != null && zxjs.length > index && index >= 0) {
            temp = Drawer.formatPrice(zxjs[index], decLen);
            items[1] = temp;
            // Change rate of the point's price against the holder's close price, and price and
            // rate share one color.
            temp = Drawer.formatRate((long) zxjs[index], (long) openPrice);
            items[2] = temp;
            moveDetailColor[1] = Drawer.getColor(zxjs[index], openPrice);
            moveDetailColor[2] = Drawer.getColor(zxjs[index], openPrice);
        }
        // 均价
        int[] prices = mHolder.getDataAvarage();
        if (prices != null && prices.length > index && index >= 0) {
            temp = Drawer.formatPrice(prices[index], decLen);
            items[3] = temp;
            moveDetailColor[3] = Drawer.getColor(prices[index], openPrice);
        }
        StockVo stockVo = mHolder.getStockVo();
        // 成交量赋值
        int zhengtu[] = mHolder.getTradeData();
        if (zhengtu != null && zhengtu.length > index && index >= 0) {
            // Volume starts as the raw integer text.
            String nowZht = String.valueOf(zhengtu[index]);
            if (Functions.isKeChuang(stockVo)) {
                // 科创板的放到这里
                nowZht = KCVolManager.formatVolume(nowZht, true);
            }
            items[4] = nowZht;
        }
        return items;
    }

    /**
     * 获得默认状态下的内容：时间、均价、收盘价、最新价、涨跌
     */
    private String[] getNormalDetail() {
        // Fills the items from the last traded point (trade length minus one), not from the screen
        // index. Only the date follows the K-line chart's screen index.
        String[] items;
        if(normalDetailArray==null){
            normalDetailArray  =  new String[7];
            normalDetailColor  =   new  int[7];
        }
        items = normalDetailArray;
        Arrays.fill(items, "--");
        Arrays.fill(normalDetailColor, moveLabelColor);


        if(mHolder!=null){
            HistoryMinChartView historyView = mHolder.getHistoryView();
            KChartContainer kChartContainer = null;
            StockChartFragment holder = historyView.getHolder();
            if (holder != null) {
                StockChartContainer currentContainer = holder.getCurrentContainer();
                if (currentContainer != null) {
                    kChartContainer = currentContainer.getKChartContainer();
                }
            }
            // The date is read at the K-line screen index plus the stock's K-line offset, and
            // stays "--" when that sum is past the end of the K data.
            if (kChartContainer != null) {
                StockVo stockVo=holder.getStockVo();
                int index=kChartContainer.getScreenIndex();
                if (index >= 0&&stockVo!=null) {
                    int[][]kdataArray=stockVo.getKData();


                    int offset=stockVo.getKLineOffset();
                    if(kdataArray!=null&&kdataArray.length>0){

                        if(kdataArray.length>index+offset){
                            items[0]=KChartUtil.getTextTime2(kdataArray[index+offset][0]);
                        }
                    }
                }
            }
            int index=mHolder.getTradeVolDataLength()-1;
            items[1] = "均价:";
            int[] prices = mHolder.getDataAvarage();
            int decLen=mHolder.getDecLen();
            int close=mHolder.getClosePrice();

            if (prices != null && prices.length > index && index >= 0) {
                String temp = Drawer.formatPrice(prices[index], decLen);
                items[2] = temp;
                normalDetailColor[2] =  Drawer.getColor(prices[index],close);
            }
            int[] zxjs = mHolder.getDataZxj();
            items[3] = "收盘价:";
            // The close price is shown only when the latest-price array covers the last index, so
            // it appears together with items 5 and 6 and keeps the label color.
            if (zxjs != null && zxjs.length > index && index >= 0) {
                String temp = Drawer.formatPrice(close, decLen);
                items[4] =  temp;
            }
            if (zxjs != null && zxjs.length > index && index >= 0) {
                String temp = Drawer.formatPrice(zxjs[index], decLen);
                items[5] =  temp;
                items[6] = Drawer.formatRate((long) zxjs[index], (long) close);
                normalDetailColor[5] =   Drawer.getColor(zxjs[index],close);
                normalDetailColor[6] =  Drawer.getColor(zxjs[index],close);
            }
            return items;
        }
        // Reached only without a holder, and returns the buffer already filled with "--".
        return normalDetailArray;
    }

    public int[] getMoveDetailColor() {
        return moveDetailColor;
    }

    public int[] getNormalDetailColor() {
        return normalDetailColor;
    }
    public int getMoveLabelColor() {
        return moveLabelColor;
    }

    public void changeLookFace(ColorScheme type) {
        // BLACK gives light labels on a dark background, and every other scheme gives dark labels
        // on white. The label color is also the default color for every value slot in both modes.
        if (type == ColorScheme.BLACK) {
            moveLabelColor = 0xffe4e9fe;
            backgroundColor = 0xff171922;
        } else {
            moveLabelColor = 0xff222222;
            backgroundColor = 0xffffffff;
        }
    }

}
