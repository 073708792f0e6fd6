/*
 * Draws an order-queue panel. A centre column spells 买卖队列, with a translated unit label under it
 * for some keChuang stocks. Sell-queue volumes fill a four-column grid on the left, and buy-queue
 * volumes are mirrored on the right. Callers supply arrays through setTradeList, the row count
 * through setLine and the palette through initColor. onDraw combines these with the mWidth/mHeight
 * captured in onSizeChanged and with the stock reached through the MinChartContainer passed to
 * setHolder. Drawing goes through the static shared paints of BaseFuction, so stroke width is
 * saved and restored around each change.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.stockchart.MinChartContainer;
import com.android.dazhihui.util.BaseFuction;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.KCVolManager;

public class MinuteTradeCtrl extends View {

    private int mHeight;

    private Bitmap mOpenBuyBitmap;
    private Bitmap mOpenSellBitmap;
    private Rect mRect;

    private int mSupTextSize = 0;
    private int mTextSize = 0;

    private DisplayMetrics mDisplayMetrics = null;
    /**
     * Number of queue rows in each half. Each row holds four cells, so a side has mLine*4 cells,
     * and the last one becomes the open-position icon only when this is 4.
     */
    private int mLine = 4;

    // 颜色
    private int colorText;
    private int colorBg = 0xFF0C0F13;
    private int colorBuy;
    private int colorSell;

    // 是否显示科创板样式
    private boolean keChuangStyle = false;

    private int mWidth;

    // 卖出的买卖盘
    private String[] selldata; // 档位
    private String[] sellList; // 委卖
    // 买入的买卖盘
    private String[] buydata; // 档位
    private String[] buyList; // 委买
    // 数据容器
    private MinChartContainer mHolder;

    /**
     * Reads the screen metrics used by onMeasure and the pixel sizes used for layout. The
     * white-theme line colour set here is replaced by initColor at the end, which picks colours
     * from the current app-wide scheme.
     */
    public MinuteTradeCtrl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        WindowManager mWManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mDisplayMetrics = new DisplayMetrics();
        mWManager.getDefaultDisplay().getMetrics(mDisplayMetrics);
        Resources resource = context.getResources();
        mSupTextSize = resource.getDimensionPixelSize(R.dimen.font_superest);
        mTextSize = resource.getDimensionPixelSize(R.dimen.subMenuFontWidthLevel2);

        gapY = resource.getDimensionPixelSize(R.dimen.dip5);
        topDivHeight = resource.getDimensionPixelSize(R.dimen.dip5);
        middleRectWidth = resource.getDimensionPixelSize(R.dimen.dip17);

        dip2 = resource.getDimensionPixelSize(R.dimen.dip2);
        dip10 = resource.getDimensionPixelSize(R.dimen.dip10);
        dip17 = resource.getDimensionPixelSize(R.dimen.dip17);
        colorLine = getResources().getColor(R.color.minute_bg_line_color_white);
        // 颜色
        initColor(AppSettings2.getInstance().getLookFace());
    }

    public MinuteTradeCtrl(Context context) {
        this(context, null);
    }

    public MinuteTradeCtrl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private int gapY;
    private int topDivHeight;
    private int middleRectWidth;
    private int dip2;
    private int dip10;
    private int dip17;
    private int colorLine;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // Clips to the view bounds, so cells whose computed positions overflow a small view are
        // cut at the edge.
        BaseFuction.setClip(0, 0, mWidth, mHeight, canvas);
        paintFrame(canvas);

        BaseFuction.mPaint.setColor(0xFF262626);
        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextSize(mSupTextSize);
        mPaint.setColor(0xFF292929);
        mPaint.setFakeBoldText(true);

        mPaint.setTextSize(mTextSize);

        mPaint.setFakeBoldText(false);

        StockVo stockVo = null;
        boolean needChangeLabel = false;
        // 是否需要切换标签
        if (mHolder != null && mHolder.getHolder() != null && mHolder.getHolder().getHolder() != null) {
            stockVo = mHolder.getHolder().getHolder().getStockVo();
            if (stockVo != null) {
                // keChuangStyle is only reassigned when a StockVo is found; without one it keeps
                // the value from the previous draw.
                keChuangStyle = Functions.isKeChuang(stockVo.getStockExtendedStatus());
            }

            if (keChuangStyle) {
                // The extra label row is only possible in keChuang style.
                needChangeLabel = KCVolManager.shouldChangeLable();
            }
        }

        int lines = needChangeLabel ? 5 : 4;

        // 四档
        int lineStart = (mHeight - topDivHeight - mTextSize * lines) / (lines + 1);
        // lineStart splits the height left under the top band, after the characters, into lines+1
        // equal gaps. For example, with height 200, band 10, text 30 and four lines,
        // (200-10-120)/5 = 14, so character k sits at 14*k + 10 + 30*(k-1).
        BaseFuction.mPaint2.setTextSize(mTextSize);
        BaseFuction.mPaint2.setColor(colorText);
        BaseFuction.drawStringWithP("买", mWidth / 2, lineStart + topDivHeight, Paint.Align.CENTER, canvas, BaseFuction.mPaint2);
        BaseFuction.drawStringWithP("卖", mWidth / 2, lineStart * 2 + topDivHeight + mTextSize, Paint.Align.CENTER, canvas, BaseFuction.mPaint2);
        BaseFuction.drawStringWithP("队", mWidth / 2, lineStart * 3 + topDivHeight + mTextSize * 2, Paint.Align.CENTER, canvas, BaseFuction.mPaint2);
        BaseFuction.drawStringWithP("列", mWidth / 2, lineStart * 4 + topDivHeight + mTextSize * 3, Paint.Align.CENTER, canvas, BaseFuction.mPaint2);

        // Computed even when it is not drawn, because when the fifth label is shown its width
        // sizes the centre gap further down.
        String chuang = Functions.translateLabel("(股)", stockVo);
        if (needChangeLabel) {
            BaseFuction.drawStringWithP(chuang, mWidth / 2, lineStart * 5 + topDivHeight + mTextSize * 4, Paint.Align.CENTER, canvas, BaseFuction.mPaint2);
        }

        // 中间竖线
        float oldStrokeWidth = BaseFuction.mPaint.getStrokeWidth();
        // The stroke width is changed on the static shared paint and restored right after, so
        // other users of BaseFuction.mPaint keep their setting.
        BaseFuction.mPaint.setStrokeWidth(getResources().getDimensionPixelOffset(R.dimen.stock_chart_line_width));
        BaseFuction.mPaint.setColor(colorLine);

        // Box around the label column, centred at x = (mWidth - middleRectWidth)/2 and inset dip2
        // below the top band and above the bottom.
        BaseFuction.drawRect((mWidth - middleRectWidth) / 2, topDivHeight + dip2, middleRectWidth, mHeight - topDivHeight - dip2 * 2, canvas);

        BaseFuction.mPaint.setStrokeWidth(oldStrokeWidth);

        // The frame, labels and centre box are drawn even without data; this is the state
        // clearData leaves.
        if (sellList == null && buyList == null) {
            return;
        }

        // blank is the pixel width of the centre label actually shown, reserved as the gap between
        // the two halves.
        int blank = BaseFuction.stringWidthWithPaint(needChangeLabel ? chuang : "买", BaseFuction.mPaint2);

        // Each half, less half the centre gap and two gapY margins, is split into four columns.
        // For example, with width 400, blank 20 and gapY 10: (200 - 10 - 20)/4 = 42.
        int halfColumnWidth = (mWidth / 2 - blank / 2 - gapY * 2) / 4;
        // Despite its name, this is a vertical step: the height under the band, less two gapY
        // margins, divided by mLine rows.
        int columnWidth = (mHeight - topDivHeight - gapY * 2) / mLine;
        // 卖 1-4(委卖)
        if (selldata != null && sellList != null) {
            int xStart = gapY;
            int yStart = gapY;
            // Cell i sits at column i % 4 and row (i / 4) % mLine. nPosition is i - 1 because cell
            // 0 holds the 卖一 caption, so cell k shows sellList[k-1], and the loop stops once the
            // array runs out.
            for (int i = 0; i < mLine * 4; i++) {
                int nPosition = i - 1;
                if (nPosition >= sellList.length) {
                    break;
                }
                BaseFuction.mPaint2.setColor(colorSell);
                if (i == 0) {
                    Drawer.drawNumber(canvas, "卖一", xStart + (i % 4) * halfColumnWidth + dip10, yStart + 0 + ((i / 4) % mLine) * columnWidth + topDivHeight, 4,
                            mTextSize);
                } else if ((mLine == 4) && (i == mLine * 4 - 1)) {
                    // With four rows, the final cell (i = 15) shows an icon instead of
                    // sellList[14]. The bitmap is decoded on first use and kept in the field. Its
                    // rect is dip17 wide and dip10 tall, starting at the same x as the text.
                    if (mOpenSellBitmap == null) {
                        mOpenSellBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.minte_trade_open_sell);
                    }
                    mRect = new Rect(xStart + (i % 4) * halfColumnWidth + dip10, yStart + 0 + ((i / 4) % mLine) * columnWidth + topDivHeight,
                            xStart + (i % 4) * halfColumnWidth + dip10 + dip17, yStart + 0 + ((i / 4) % mLine) * columnWidth + topDivHeight + dip10);
                    canvas.drawBitmap(mOpenSellBitmap, null, mRect, BaseFuction.mPaint2);
                } else {
                    if (keChuangStyle) {
                        // Uses the same x anchor and row y as the plain branch, but passes them to
                        // drawNumberCenterVertical together with the cell width.
                        int textCenterVerticalY = i % 4 * halfColumnWidth + xStart + dip10;
                        int indexLeft = ((i / 4) % mLine) * columnWidth + yStart + topDivHeight;
                        Drawer.drawNumberCenterVertical(canvas, sellList[nPosition], textCenterVerticalY, indexLeft, 4, mTextSize, halfColumnWidth);

                    } else {
                        Drawer.drawNumber(canvas, sellList[nPosition], xStart + (i % 4) * halfColumnWidth + dip10, yStart + 0 + ((i / 4) % mLine) * columnWidth + topDivHeight, 4,
                                mTextSize);
                    }
                }
            }
        }

        // 买 1-4(委买)
        if (buydata != null) {
            // The buy half starts right of the centre gap. Its text is anchored at each column's
            // right edge minus dip10 and uses alignment code 8 instead of 4, mirroring the sell
            // half.
            int xStart = mWidth / 2 + blank / 2 + gapY;
            int yStart = gapY;

            // buydata gates the block; buyList supplies the values.
            if (buyList != null) {
                for (int i = 0; i < mLine * 4; i++) {
                    int nPosition = i - 1;
                    if (nPosition >= buyList.length) {
                        break;
                    }
                    BaseFuction.mPaint2.setColor(colorBuy);
                    if (i == 0) {
                        Drawer.drawNumber(canvas, "买一", xStart + (i % 4) * halfColumnWidth + halfColumnWidth - dip10, yStart + 0 + ((i / 4) % mLine) * columnWidth + topDivHeight, 8, mTextSize);
                    } else if ((mLine == 4) && (i == mLine * 4 - 1)) {
                        // Mirror of the sell icon: the rect ends at the text anchor and extends
                        // dip17 to the left.
                        if (mOpenBuyBitmap == null) {
                            mOpenBuyBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.minte_trade_open_buy);
                        }
                        mRect = new Rect(xStart + (i % 4) * halfColumnWidth + halfColumnWidth - dip10 - dip17, yStart + 0 + ((i / 4) % mLine) * columnWidth + topDivHeight, xStart
                                + (i % 4) * halfColumnWidth + halfColumnWidth - dip10, yStart + 0 + ((i / 4) % mLine) * columnWidth + topDivHeight + dip10);
                        canvas.drawBitmap(mOpenBuyBitmap, null, mRect, BaseFuction.mPaint2);
                    } else {
                        if (keChuangStyle) {
                            int textCenterVerticalY = i % 4 * halfColumnWidth + xStart + halfColumnWidth - dip10;
                            Drawer.drawNumberCenterVertical(canvas, buyList[nPosition], textCenterVerticalY, ((i / 4) % mLine) * columnWidth + yStart + topDivHeight, 8, mTextSize,
                                    halfColumnWidth);
                        } else {
                            Drawer.drawNumber(canvas, buyList[nPosition], xStart + (i % 4) * halfColumnWidth + halfColumnWidth - dip10, ((i / 4) % mLine) * columnWidth + yStart
                                    + topDivHeight, 8, mTextSize);
                        }
                    }
                }
            }
        }
    }

    /**
     * Outlines the view one pixel in from each edge and fills the top band of topDivHeight in the
     * background colour. The shared paint's stroke width is restored before returning.
     */
    public void paintFrame(Canvas canvas) {
        float oldStrokeWidth = BaseFuction.mPaint.getStrokeWidth();
        BaseFuction.mPaint.setStrokeWidth(getResources().getDimensionPixelOffset(R.dimen.stock_chart_line_width));

        BaseFuction.mPaint.setColor(colorBg);
        BaseFuction.drawRect(1, 1, mWidth - 2, mHeight - 2, canvas);
        BaseFuction.fillRect(1, 1, mWidth - 2, topDivHeight, canvas);

        BaseFuction.mPaint.setStrokeWidth(oldStrokeWidth);
        BaseFuction.mPaint4.setColor(0xFF676767);
    }

    /**
     * Divides two numeric strings with integer math on a*10/b and formats one decimal. For
     * example, 25/4 gives 62, shown as "6.2", and 3/4 gives 7, shown as "0.7". Above 999 the
     * decimal is dropped, so 1234/1 gives "1234". Either value "-", or a divisor "0", yields "-".
     */
    private String getAverage(String a, String b) {
        if (!a.equals("-") && !b.equals("-") && !b.equals("0")) {
            int a1 = Integer.parseInt(a);
            int b1 = Integer.parseInt(b);
            int value1 = (a1 * 10) / b1;
            if (value1 > 999) {
                return String.valueOf(value1 / 10);
            } else if (value1 > 9) {
                StringBuffer buffer = new StringBuffer();
                buffer.append(value1 / 10);
                buffer.append(".");
                buffer.append(value1 % 10);
                return buffer.toString();
            } else {
                StringBuffer buffer = new StringBuffer();
                buffer.append("0.");
                buffer.append(value1);
                return buffer.toString();
            }

        }
        return "-";
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int wSize = MeasureSpec.getSize(widthMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int hSize = MeasureSpec.getSize(heightMeasureSpec);

        // A width or height not fixed by the parent is capped at 65% and 60% of the screen width
        // respectively; the height cap also uses the width. On a 1080 px wide screen that is at
        // most 702 by 648.
        if (modeWidth != MeasureSpec.EXACTLY) {
            wSize = Math.min((int) (0.65 * mDisplayMetrics.widthPixels), wSize);
        }
        if (modeHeight != MeasureSpec.EXACTLY) {
            hSize = Math.min((int) (0.6 * mDisplayMetrics.widthPixels), hSize);
        }

        setMeasuredDimension(wSize, hSize);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // onDraw lays everything out from these two values; until the first layout both are 0.
        mWidth = w;
        mHeight = h;
    }

    /**
     * Stores the array references as given and does not request a redraw, so the caller has to
     * invalidate afterwards.
     */
    public void setTradeList(String[] selldata, String[] sellList, String[] buydata, String[] buyList) {
        this.selldata = selldata;
        this.sellList = sellList;
        this.buydata = buydata;
        this.buyList = buyList;
    }

    /**
     * With any value other than 4, no cell is replaced by the open icon.
     */
    public void setLine(int nLine) {
        mLine = nLine;
        postInvalidate();
    }

    /**
     * Only the two volume arrays are cleared, which is enough for onDraw to stop after the labels;
     * selldata and buydata stay set.
     */
    public void clearData() {
        sellList = null;
        buyList = null;
        postInvalidate();
    }

    /**
     * BLACK selects the dark palette and any other scheme the light one. Buy is red and sell green
     * in both, and the line colour comes from the matching resource.
     */
    public void initColor(ColorScheme newFaceType) {
        // 颜色
        if (newFaceType == ColorScheme.BLACK) {
            colorText = 0xFFB1C0D6;
            this.colorBg = 0xFF0C0F13;
            this.colorBuy = 0xFFEB1A28;
            this.colorSell = 0xFF4CA92A;
            colorLine = getResources().getColor(R.color.minute_bg_line_color);
        } else {
            colorText = 0xFF333333;// 黑色
            this.colorBg = 0xFFF7F9FD;// 白色
            this.colorBuy = 0xFFEF3939; // 红
            this.colorSell = 0xFF4CA92A;// 绿
            colorLine = getResources().getColor(R.color.minute_bg_line_color_white);
        }
        postInvalidate();
    }

    public void setHolder(MinChartContainer holder) {
        mHolder = holder;
    }

    public MinChartContainer getHolder() {
        return mHolder;
    }

    /**
     * Reflects the style decided during the most recent onDraw, not the stock at the moment of the
     * call.
     */
    public boolean isKeChuangStyle() {
        return keChuangStyle;
    }
}
