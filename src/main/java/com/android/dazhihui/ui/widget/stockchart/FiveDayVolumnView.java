/*
 * Draws five days of per-minute volume as vertical bars over a dashed grid, with one equal-width
 * column per day. The view keeps no data between draws: each onDraw pulls the StockVo and the
 * five-day maximum volume from the FiveDayChartContainer passed to setHolder, so no bars appear
 * until a holder with a model is set. paintBackground draws the frame and dividers and also sets
 * leftPadding, which onDraw reads to place the bars; until it has run, leftPadding keeps its
 * default 0. initColor picks line and bar colours for the scheme, rebuilds the background and asks
 * for a redraw.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.ColorScheme;

/**
 * 五日成交量
 */
public class FiveDayVolumnView extends StockChartBaseView {
    // 左侧留白区域大小
    int leftPadding;
    private FiveDayChartContainer mHolder;
    private Rect mRect = new Rect();
    private StockVo mStockVo;
    private StockVo.FiveDayData mFiveDayData;

    private int[] mTradeVol;
    private int[] mCurrentPrice;
    /**
     * 模式
     */
    private int mode;
    // 最大成交量
    private int mMaxVolumn;
    /**
     * A bar gets upColor when its minute's price is at or above its reference price, and lowColor
     * when it is below.
     */
    private int upColor;
    private int lowColor;
    private int textColor;
    private int mTextSize;

    public FiveDayVolumnView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FiveDayVolumnView(Context context) {
        super(context);
    }

    public FiveDayVolumnView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        // Colours come from the global scheme at init, and initColor can be called again later to
        // switch schemes.
        super.init();
        initColor(AppSettings2.getScreenInfo().getColorScheme());
        mTextSize = getResources().getDimensionPixelSize(R.dimen.subMenuFontWidth);
    }

    /**
     * Only BLACK gets the dark resources; every other scheme, null included, gets the white set.
     * The background is rebuilt because paintBackground draws the grid in mLineCol.
     */
    public void initColor(ColorScheme colorSchme) {
        if (colorSchme == ColorScheme.BLACK) {
            mLineCol = getResources().getColor(R.color.minute_bg_line_color);
            textColor = getResources().getColor(R.color.minute_default_volum_text_color);
            lowColor = getResources().getColor(R.color.minute_default_volum_low_color);
            upColor = getResources().getColor(R.color.minute_default_volum_up_color);
        } else {
            mLineCol = getResources().getColor(R.color.minute_bg_line_color_white);
            textColor = getResources().getColor(R.color.minute_white_volum_text_color);
            lowColor = getResources().getColor(R.color.minute_white_volum_low_color);
            upColor = getResources().getColor(R.color.minute_white_volum_up_color);
        }
        makeBackground(this.getWidth(), this.getHeight());
        postInvalidate();
    }

    /**
     * 设置五日图容器对象
     *
     * @param holder
     */
    public void setHolder(FiveDayChartContainer holder) {
        mHolder = holder;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mHolder == null) {
            return;
        }
        // The model and the scale are read from the holder again on every draw, so a redraw is
        // enough to show new data.
        mStockVo = mHolder.getDataModel();
        if (mStockVo == null) {
            return;
        }
        canvas.save();

        if (mStockVo != null) {
            // Every bar in all five columns is scaled against this one maximum taken from the
            // holder.
            mMaxVolumn = mHolder.getFiveDayMaxVol();
            final int width = getWidth();
            final int height = getHeight();
            // Each of the five days gets an equal column between the left and right padding; for
            // example a width of 502 with left padding 2 and no right padding gives 100 px per day.
            int moduleWidth = (width - leftPadding - getPaddingRight()) / 5;

            // A day that is null, or has a null or empty minute array, leaves its column blank,
            // and a null minute leaves a gap.
            for (int i = 0; i < mStockVo.getFiveDayDatas().length; i++) {
                mFiveDayData = mStockVo.getFiveDayDatas()[i];
                if (mFiveDayData != null && mFiveDayData.mMinData != null) {
                    if (mFiveDayData.mMinData.length <= 0) {
                        continue;
                    }
                } else {
                    continue;
                }
                for (int x = 0; x < mFiveDayData.mMinData.length; x++) {
                    if (mFiveDayData.mMinData[x] == null) {
                        continue;
                    } else {
                        // Minutes are spread over the column minus 2 px. For example, with
                        // leftPadding 2, moduleWidth 100 and 49 minutes, minute 24 of day 1 lands
                        // at 2 + 100 + 98 * 24 / 49 = 150.
                        int xx = leftPadding + moduleWidth * i + (moduleWidth - 2) * x / mFiveDayData.mMinData.length;
                        // Column [3] of a minute row is read as the volume for the bar height, and
                        // column [1] as the price used for colouring.
                        int tempHeight = getTopPaddingByRatio(mFiveDayData.mMinData[x][3]);
                        int color = 0;
                        // The first minute of a day, or a minute after a missing one, is coloured
                        // against that day's previous close, and each other minute is coloured
                        // against the minute before it.
                        if (x == 0 || mFiveDayData.mMinData[x - 1] == null) {
                            int deltaPrice = mFiveDayData.mMinData[x][1] - mFiveDayData.closePrice;
                            color = deltaPrice >= 0 ? upColor : lowColor;
                        } else {
                            int deltaPrice = mFiveDayData.mMinData[x][1]
                                    - mFiveDayData.mMinData[x - 1][1];
                            color = deltaPrice >= 0 ? upColor : lowColor;
                        }

                        // mPaint is shared with paintBackground, so its stroke width is saved and
                        // put back after each 3 px bar.
                        float strokeWidth = mPaint.getStrokeWidth();
                        mPaint.setColor(color);
                        mPaint.setStrokeWidth(3);
                        canvas.drawLine(xx, tempHeight, xx, height - 1, mPaint);
                        mPaint.setStrokeWidth(strokeWidth);
                    }
                }
            }

        }
        canvas.restore();

    }

    /**
     * Returns the y of a bar's top. For example, with height 102, mMaxVolumn 1000 and volume 250:
     * the ratio is 0.25, tempheight is 25, and the result is 102 - 2 - 25 = 75, so the bar runs
     * from 75 to 101.
     */
    private int getTopPaddingByRatio(int volume) {
        int height = getHeight();

        int tempheight;
        float ratio = volume * 1.0f / mMaxVolumn;
        tempheight = (int) (ratio * (height - 2));
        // With a zero maximum the computed ratio is dropped and the top is placed at height - 2,
        // so each bar is only about one pixel tall.
        if(mMaxVolumn == 0){
            tempheight = height - 2;
        }else{
            tempheight = height - 2 - tempheight;
        }
        return tempheight;
    }

    @Override
    protected void paintBackground(Canvas canvas) {
        int width = this.getWidth();
        int height = this.getHeight();
        int topPadding = this.getPaddingTop();
        int rightPadding = this.getPaddingRight();
        int bottomPadding = this.getPaddingBottom();
        // At least 2 px is kept on the left even when the view's own padding is smaller.
        leftPadding = this.getPaddingLeft() < 2 ? 2 : this.getPaddingLeft();
        canvas.save();
        mPaint.setColor(mLineCol);
        mPaint.setStyle(Paint.Style.STROKE);

        float strokeWidth = mPaint.getStrokeWidth();
        mPaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.dip1));

        int right = width - rightPadding;
        // The two topPadding terms cancel, so this is height - bottomPadding.
        int bottom = height - topPadding - bottomPadding + topPadding;
        canvas.drawRect(leftPadding, topPadding, right, bottom, mPaint);

        int y = (bottom - topPadding) / 2 + topPadding;
        //画水平的虚线
        for (int x = leftPadding + 6; x < right; x += 6) {
            canvas.drawLine(x, y, x + 1, y, mPaint);
        }

        // Four inner dividers split the grid into the same five day columns, and this width
        // subtracts the right padding as onDraw does.
        int moduleWidth = (width - leftPadding - rightPadding) / 5;
        //画四根垂直的虚线
        for (int i = 0; i < 4; i++) {
            int column = leftPadding + (1 + i) * moduleWidth;
            // Each divider is drawn as 1 px dashes every 6 px, from 6 px below the top edge down
            // to the frame bottom.
            for (int j = topPadding + 6; j < bottom; j += 6) {
                canvas.drawLine(column, j, column, j + 1, mPaint);
            }
        }
        mPaint.setStrokeWidth(strokeWidth);
        canvas.restore();
    }

}
