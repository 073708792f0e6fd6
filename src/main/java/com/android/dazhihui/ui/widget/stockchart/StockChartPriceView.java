/*
 * A custom View that draws the price snapshot of the stock held by its StockChartContainer: latest
 * value, change value and change percentage, tinted in an up, down or flat colour. Each onDraw
 * reads the data model fresh from the holder, so nothing is drawn until setHolder has been called
 * and the holder has a model. The three status colours come from changeLookFace, which the
 * constructor calls with the app's current colour scheme; the actual text layout is handed to a
 * StockLabelPainter.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.StockLabelPainter;
import com.android.dazhihui.util.Functions;

public class StockChartPriceView extends View {
    private StockLabelPainter priceDrawer;

    /**
     * The %d is filled with the delay in minutes of a global index.
     */
    private static final String DELAY_MSG_FORMAT = "行情数据延时%d分钟或以上";
    private String delayMsg;
    private StockVo mStockVo;
    private Paint mPaint;
    /**
     * Source of the data model on every draw; onDraw stops early while it is null.
     */
    private StockChartContainer mHolder;
    /**
     * 价格快照初始高度
     */
    private int mHeight;
    /**
     * 价格快照宽度
     */
    private int mWidth;
    /**
     * 状态颜色
     */
    private int mColor;
    /**
     * 最新字符串
     */
    private String mZxValue;
    /**
     * 涨幅字符串
     */
    private String mZfValue;
    /**
     * 涨幅字符串
     */
    private String mZf;

    private Rect rect;

    private int mUpColor;
    private int mDownColor;
    private int mNormalColor;

    private int mClosePrice;

    /**
     * The red start value is overwritten on each draw by the up, down or flat colour.
     */
    private int mTextColor = 0xffff0000;// 字体颜色
    private int mPadding;
    private int mGap;
    private int mDelayGap;//行情延迟提示栏_间隔
    private int mPriceTextSize;
    private int mZfTextSize;
    private int mDelayTextSize;

    public StockChartPriceView(Context context) {
        this(context, null);
    }

    public StockChartPriceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StockChartPriceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPaint = new Paint();
        rect = new Rect();
        mPadding = getResources().getDimensionPixelOffset(R.dimen.dip13);
        mGap = getResources().getDimensionPixelOffset(R.dimen.dip12);
        mDelayGap = getResources().getDimensionPixelOffset(R.dimen.dip3);
        mPriceTextSize = getResources().getDimensionPixelSize(R.dimen.font41);
        mZfTextSize = getResources().getDimensionPixelSize(R.dimen.font18);
        mDelayTextSize = getResources().getDimensionPixelSize(R.dimen.font14);
        // Fills mUpColor, mDownColor and mNormalColor before the first draw.
        changeLookFace(AppSettings2.getInstance().getLookFace());
    }

    /**
     * 设置容器
     */
    public void setHolder(StockChartContainer holder) {
        this.mHolder = holder;
    }

    /**
     * Stores the model and asks for a redraw, but onDraw replaces mStockVo with the holder's
     * model, so the holder decides what is shown.
     */
    public void setDataModel(StockVo dataModel) {
        mStockVo = dataModel;
        postInvalidate();
    }

    @Override
    public void onDraw(Canvas g) {
        super.onDraw(g);
        if (mHolder == null) {
            return;
        }
        mStockVo = mHolder.getDataModel();
        int textSize = mZfTextSize;
        if (mStockVo == null) {
            return;
        }
        // Only a global index with a positive delay count builds a delay message.
        boolean isDelay = Functions.isGlobalIndex(mStockVo.getType(), mStockVo.getMarketType()) && mStockVo.getDelayMinutes() > 0;
        mWidth = getWidth();
        mHeight = getHeight();
        mZxValue = mStockVo.getCurrentValue();
        mClosePrice = mStockVo.getCp();
        mZfValue = mStockVo.getZfValue();

        // Empty values, and a lone "-" for the change fields, are all shown as the placeholder
        // "--".
        if (TextUtils.isEmpty(mZxValue)) {
            mZxValue = "--";
        }
        if (TextUtils.isEmpty(mZfValue) || mZfValue.equals("-")) {
            mZfValue = "--";
        }

        mZf = mStockVo.getZf();

        if (TextUtils.isEmpty(mZf) || mZf.equals("-")) {
            mZf = "--";
        }
        // mZfValue must be a number or "--" here, since Float.valueOf throws NumberFormatException
        // on other text. "--" or 0 gives the flat colour, "0.35" the up colour and "-1.20" the
        // down colour.
        if (mZfValue.equals("--") || Float.valueOf(mZfValue) == 0) {
            mTextColor = mNormalColor;
        } else if (Float.valueOf(mZfValue) > 0) {
            mTextColor = mUpColor;
        } else {
            mTextColor = mDownColor;
        }
        mPaint.setColor(mTextColor);
        mZxValue = mStockVo.getCurrentValue();
        if (TextUtils.isEmpty(mZxValue)) {
            mZxValue = "--";
        }
        delayMsg = "";
        if (isDelay) {
            delayMsg = String.format(DELAY_MSG_FORMAT, mStockVo.getDelayMinutes());
        }
        drawNewUI(g);
    }

    public void clearData() {
        this.mStockVo = null;
        postInvalidate();
    }

    /**
     * WHITE gets one palette and every other scheme the second; a redraw applies it.
     */
    protected void changeLookFace(ColorScheme colorScheme) {
        if (colorScheme == ColorScheme.WHITE) {
            mUpColor = 0xffEF3939;
            mDownColor = 0xff01AA3B;
            mNormalColor = 0xff989898;
        } else {
            mUpColor = 0xffe42c34;
            mDownColor = 0xff3BAB59;
            mNormalColor = 0xff7f8fa5;
        }
        postInvalidate();
    }

    /**
     * The painter is created once and reused on later draws. It receives the latest value, the
     * change value and the change percentage, with the flat colour as base and the status colour
     * for the values; mHolder is known non-null because onDraw already returned otherwise.
     */
    private void drawNewUI(Canvas canvas) {
        if (priceDrawer == null) {
            priceDrawer = new StockLabelPainter(getContext(), false);
        }
        this.priceDrawer.setTexts(this.mZxValue, this.mZfValue, this.mZf, "");
        this.priceDrawer.setColors(this.mNormalColor, this.mTextColor, 0);
        this.priceDrawer.draw(canvas, this.mWidth, getHeight(), this.mHolder.getDataModel());
    }

    public void setCurrentPrice() {

    }
}
