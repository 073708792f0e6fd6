/*
 * Draws a crosshair and a floating detail box over a StockChartView's price chart at the index the
 * holder currently selects, plus an optional time button that reports taps. onDraw reads the
 * selected index from the holder. It takes prices and per-index detail rows from the holder's
 * price view cast to PriceDataSource, and lays everything out in that view's coordinates. Each
 * touch stores its x and y before normal click handling runs. onClick then tests that point
 * against the button rect from the latest draw and passes the time and index that draw recorded to
 * the ItemClickListener.
 */
package com.android.dazhihui.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.android.dazhihui.AppSettings;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.Stock3301Vo;
import com.android.dazhihui.ui.model.stock.Stock3311Vo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.chartview.PriceDataSource;
import com.android.dazhihui.ui.screen.stock.chartview.StockChartView;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.CybVolManager;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.KCVolManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ProAnalysisMoveView<V extends View & PriceDataSource> extends View implements View.OnClickListener {
    /**
     * Row labels for five-row details. The four-row set has no 均价 row, and getLabel picks between
     * them by row count.
     */
    private static final String[] LABELS_DEFAULT = {"时间", "价格", "涨跌幅", "均价", "成交量"};
    private static final String[] LABELS_PANHOU = {"时间", "价格", "涨跌幅", "成交量"};

    private StockChartView mHolder;

    private StockVo mStockVo;
    private Paint mPaint;
    private int mLineColor;
    private int mTextColor;
    private int mTextRectColor;
    private int mTextRectFillColor;
    private float mLineWidth;
    private int mHeight;
    private int labelColor;
    private int solidColor;
    private int borderColor;
    private int buttonBgColor;
    private int buttonTextColor;
    private int buttonPadding;
    private RectF buttonRect;
    private int buttonCornor;
    /**
     * Decoded the first time the button is drawn, then reused.
     */
    private Bitmap arrowBitmap;
    private int mTextSize;
    private int boxWidth;
    private int boxHeight;
    private int boxLeftPadding;
    private int boxRightPadding;
    private int topMargin;
    /**
     * Detail box, allocated once and repositioned on each draw.
     */
    private Rect box;
    private int margin;
    /**
     * Last touch position, tested against buttonRect in onClick.
     */
    private int lastX;
    private int lastY;
    private ItemClickListener clickListener;
    /**
     * Time and index captured when the button was last drawn; onClick reports these rather than
     * anything derived from the touch.
     */
    private int clickTime;
    private int clickIndex;

    public ProAnalysisMoveView(Context context) {
        super(context);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        init();
    }

    public ProAnalysisMoveView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        init();
    }

    public ProAnalysisMoveView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP) public ProAnalysisMoveView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int
            defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        init();
    }

    /**
     * Label, fill, border and button colours are the same for every scheme. Only the crosshair and
     * text colours and the line width change: BLACK gets a light line with a 1.8 stroke, other
     * schemes a blue line with 2.1.
     */
    public void initColor(ColorScheme scheme) {
        labelColor = 0xff333333;
        solidColor = 0xfff6f7fa;
        borderColor = 0xffe8e8e8;
        buttonBgColor = 0x66305dbb;
        buttonTextColor = 0xffffffff;
        if (scheme == ColorScheme.BLACK) {
            mLineColor = 0xffd7e3ec;
            mTextColor = 0xffb4bdce;
            mTextRectColor = 0xff656b6e;
            mTextRectFillColor = 0xff28303b;
            mLineWidth = 1.8f;

        } else {
            mLineColor = 0xff3e6ac5;
            mTextColor = 0xff222222;
            mTextRectColor = 0xff999999;
            mTextRectFillColor = 0xffdbdbdb;
            mLineWidth = 2.1f;
        }
        this.postInvalidate();
    }

    /**
     * Registers the view as its own click listener so taps reach onClick, starts with the WHITE
     * palette, and reads box, text and button sizes from dimension resources.
     */
    private void init() {
        setOnClickListener(this);
        initColor(ColorScheme.WHITE);
        Resources resources = getResources();
        buttonCornor = resources.getDimensionPixelSize(R.dimen.dip2);
        buttonPadding = resources.getDimensionPixelSize(R.dimen.dip2);
        //文字大小
        mTextSize = resources.getDimensionPixelSize(R.dimen.font10);
        boxWidth = resources.getDimensionPixelOffset(R.dimen.dip90);
        boxHeight = resources.getDimensionPixelOffset(R.dimen.dip85);
        topMargin = resources.getDimensionPixelOffset(R.dimen.dip2);
        boxLeftPadding = resources.getDimensionPixelOffset(R.dimen.dip6);
        boxRightPadding = resources.getDimensionPixelOffset(R.dimen.dip7);
        margin = resources.getDimensionPixelOffset(R.dimen.dip30);

        buttonRect = new RectF();
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mStockVo = mHolder != null ? mHolder.getDataModel() : null;
        // Nothing is drawn until setHolder supplies a holder with data, or when a subclass opts
        // out through needQuitDrawView.
        if (mStockVo == null || needQuitDrawView()) return;

        int screenIndex = mHolder.getScreenIndex();
        // 科创 takes precedence over 创业板. Both need the 科创 setting, and the 3311 data is used only
        // for a 创业板 stock that is not 科创.
        boolean needDrawKC = Functions.isKeChuang(mStockVo.getStockExtendedStatus())
                && AppSettings.getInstance().isKeChuangEnabled();
        boolean needDrawCYB = Functions.isChuangYeBan(mStockVo)
                && AppSettings.getInstance().isKeChuangEnabled();
        Stock3301Vo stock3301Vo = mStockVo.getStock3301Vo();
        Stock3311Vo stock3311Vo = mStockVo.getStock3311Vo();
        //点数量= 1分钟的总点数量+可能的科创板独立窗口的点数
        int groupShu;
        if (needDrawKC) {
            groupShu = mStockVo.getMinLength() + stock3301Vo.getCount();
        } else if (needDrawCYB){
            groupShu = mStockVo.getMinLength() + stock3311Vo.getCount();
        } else {
            groupShu = mStockVo.getMinLength() ;
        }
        // An index of -1, written when a selection ends, stops drawing here.
        if (screenIndex < 0 || screenIndex >= groupShu) return;

        View treadPriceView = mHolder.getTreadPriceView();
        int width = treadPriceView.getWidth();
        int left = getLeftStart();
        int padding = getPaddingLeft();
        getPaddingRight();
        // A zero left padding becomes 1, so the x formula below always has an offset.
        if (padding == 0) padding = 1;
        PriceDataSource dataSource = (PriceDataSource) treadPriceView;
        int maxPrice = dataSource.getMaxPrice();
        int minPrice = dataSource.getMinPrice();
        int[] prices = dataSource.getCurrentPrices();
        if (prices == null) return;

        int disparity = maxPrice - minPrice;
        Stock3301Vo.Item item = (!needDrawKC && needDrawCYB ? stock3311Vo : stock3301Vo).getItemByScreenIndex(screenIndex);
        // Indexes before the minute total read from the price array; later ones come from the 3301
        // (or, for 创业板, the 3311) item, or 0 if there is none.
        int yesPrice = screenIndex < mStockVo.getMinTotalPoint()?
                prices[screenIndex] : (item == null?  0 : item.getPrice());
        groupShu = mStockVo.getMinTotalPoint() + (needDrawKC || needDrawCYB ? mStockVo.getKeChuangPoint():0);//点数量= 1分钟的总点数量+可能的科创板点数
        // Places the line at the right edge of slot screenIndex. With width 401, padding 1,
        // groupShu 241 and index 119: x = 1 + 400*120/241 ≈ 200.2.
        float x = left + padding + (width - padding) * 1f * (screenIndex + 1) / groupShu;
        float y = getTopPaddingByRatio(yesPrice - minPrice, disparity);

        mPaint.setColor(mLineColor);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(mLineWidth);
        // The vertical line spans this view's height minus its paddings; the horizontal one
        // crosses the price view's full width at the price's height.
        canvas.drawLine(x, getPaddingTop(), x, mHeight - getPaddingBottom(), mPaint);
        canvas.drawLine(left, y, left + width, y, mPaint);

        //绘制数据框
        int[][] detail = dataSource.getDetailByIndex(screenIndex);
        if (detail == null) return;
        if (box == null) {
            box = new Rect();
        }
        // The box goes on the side away from the crosshair, inset by margin: on the right when x
        // is in the left half, otherwise on the left.
        if (x < width / 2) {
            box.set(width - boxWidth - margin, topMargin, width - margin, topMargin + boxHeight);
        } else {
            box.set(margin, topMargin, margin + boxWidth, topMargin + boxHeight);
        }
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(solidColor);
        canvas.drawRect(box, mPaint);
        // The same rect is drawn twice, fill then stroke, giving a filled box with a border.
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(borderColor);
        canvas.drawRect(box, mPaint);

        int row = detail.length;
        // Splits the box's spare height into row+3 equal gaps, two of them above the first row.
        // With boxHeight 85, mTextSize 10 and 5 rows: (85-50)/8 = 4, so rows start 8 px down and
        // step 14 px.
        padding = (boxHeight - mTextSize * row) / (row + 3);
        int leftStart = box.left + boxLeftPadding;
        int rightStart = box.right - boxRightPadding;
        int bottom = box.top + padding * 2;
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setStrokeWidth(0);
        for (int i = 0; i < row; i++) {
            String itemLabel = getLabel(i, row);
            mPaint.setTextSize(mTextSize);
            mPaint.setTextAlign(Paint.Align.LEFT);
            mPaint.setColor(mTextColor);
            // Subtracting ascent (a negative value) turns the row top into a baseline, so the top
            // of the glyphs sits at bottom.
            canvas.drawText(itemLabel, leftStart, bottom - mPaint.ascent(), mPaint);
            String value = getValue(i, detail, mStockVo);
            // Each detail row holds its value at [0] and its colour at [1].
            mPaint.setColor(detail[i][1]);
            mPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(value, rightStart, bottom - mPaint.ascent(), mPaint);
            bottom = bottom + mTextSize + padding;
        }
        //底部按钮
        if (mHolder.displayButton()) {
            // clickIndex and clickTime record what this draw shows, so a later tap reports the
            // index visible at that moment.
            if (arrowBitmap == null)
                arrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_pro_analysis_arrow_right);
            clickIndex = screenIndex;
            clickTime = mStockVo.getMinTime(screenIndex);//时间
            String text = Drawer.formatTime(clickTime) + " 查看 ";
            int textWidth = (int) mPaint.measureText(text);
            // Width is the text plus padding on both sides plus the arrow. The rect is centred on
            // x and clamped into [0, width]. With width1 80 and x 20, left goes from -20 to 0.
            // With x 390 in a 400-wide view, the right edge 430 is cut to 400 and left is set to
            // 320.
            int width1 = textWidth + buttonPadding * 2 + arrowBitmap.getWidth();
            buttonRect.left = (int) (x - width1 / 2);
            if (buttonRect.left < 0) buttonRect.left = 0;

            buttonRect.right = buttonRect.left + width1;
            if (buttonRect.right > width) {
                buttonRect.right = width;

                buttonRect.left = width - width1;
            }
            // The button sits on the price view's bottom edge and is one text height plus two
            // paddings tall.
            buttonRect.bottom = treadPriceView.getBottom();
            buttonRect.top = buttonRect.bottom - mTextSize - buttonPadding * 2;
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(buttonBgColor);

            canvas.drawRoundRect(buttonRect, buttonCornor, buttonCornor, mPaint);
            mPaint.setTextAlign(Paint.Align.LEFT);
            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            mPaint.setStrokeWidth(0);
            mPaint.setColor(buttonTextColor);

            // Text starts inside the left padding; the arrow follows right after the text, centred
            // vertically in the rect.
            canvas.drawText(text, buttonRect.left + buttonPadding, buttonRect.top + buttonPadding - mPaint.ascent() * 0.9f, mPaint);
            canvas.drawBitmap(arrowBitmap, buttonRect.left + buttonPadding + textWidth, buttonRect.top + (buttonRect.height() - arrowBitmap
                    .getHeight()) / 2, mPaint);
        }
    }


    /**
     * Records the coordinates before super runs, because super dispatches the click that reads
     * them.
     */
    @Override public boolean onTouchEvent(MotionEvent event) {
        lastX = (int) event.getX();
        lastY = (int) event.getY();
        return super.onTouchEvent(event);
    }

    /**
     * Tracks the click, then forwards it only when a listener is set, the holder shows the button
     * and the last touch lies inside the rect from the latest draw.
     */
    @Override @SensorsDataInstrumented public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        if (clickListener != null && mHolder.displayButton() && buttonRect.contains(lastX, lastY)) {
            clickListener.onClick(clickTime, clickIndex);
        }
    }

    /**
     * Formats one detail row for display. Rows 0–2 are time, price and change rate (from
     * data[1][0] and data[2][0]). Row 3 is the volume when there are four rows and the average
     * price otherwise; row 4 is the volume. Volumes use the 科创 or 创业板 volume formatter for those
     * stocks and are shown raw otherwise. Any other position gives an empty string.
     */
    private static String getValue(@IntRange(from = 0, to = 5) int position, @NonNull int[][] data, @NonNull StockVo vo) {
        String value = "";
        if (position == 0) {
            value = Drawer.formatTime(data[0][0]);
        } else if (position == 1) {
            value = Drawer.formatPrice(data[1][0], vo.getmDecimalLen());
        } else if (position == 2) {
            value = Drawer.formatRate((long) data[1][0], (long) data[2][0]);
        } else if (position == 3) {
            if (data.length == 4) {
                value = String.valueOf(data[3][0]);
                value = Functions.isKeChuang(vo) ? KCVolManager.formatVolume(value, true)
                        : Functions.isChuangYeBan(vo)? CybVolManager.formatVolume(value, true) : value;
            } else {
                value = Drawer.formatPrice(data[3][0], vo.getmDecimalLen());
            }
        } else if (position == 4) {
            value = String.valueOf(data[4][0]);
            value = Functions.isKeChuang(vo) ? KCVolManager.formatVolume(value, true)
                    : Functions.isChuangYeBan(vo)? CybVolManager.formatVolume(value, true) : value;
        }
        return value;
    }

    /**
     * Chooses the label set by row count: 4 and 5 map to the two arrays, and any other count
     * returns null.
     */
    private static String getLabel(@IntRange(from = 0, to = 5) int position, @IntRange(from = 4, to = 5) int length) {
        if (length == 4) {
            return LABELS_PANHOU[position];
        } else if (length == 5) {
            return LABELS_DEFAULT[position];
        } else {
            return null;
        }
    }

    private int getLeftStart() {
        return 0;
    }

    /**
     * Converts a price offset into a y in the price view, keeping 2 px at each end. Height 202,
     * disparity 100 and value 50 give 202 - 50*200/100 - 2 = 100; value 0 gives 200, and value
     * equal to disparity gives 0. Negative values count as 0, and negative results are raised to
     * 0. With disparity 0 the float division yields infinity or NaN, which the final check also
     * turns into 0.
     */
    private float getTopPaddingByRatio(int value, int disparity) {
        StockChartView bottomView = mHolder;
        View view = bottomView.getTreadPriceView();
        int height = view.getHeight();
        if (value < 0) value = 0;
        float y = height - value * 1f * (height - 2) / disparity - 2;
        return y > 0 ? y : 0;
    }

    /** 判断回位ProAnalysisMoveView 绘制导致框移动的情况*/
    protected boolean needQuitDrawView(){
        return false;
    }

    public void setHolder(StockChartView holder) {
        this.mHolder = holder;
    }

    @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Height used as the bottom limit of the vertical line.
        this.mHeight = h;
    }

    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Receives the time and screen index recorded by the draw that showed the tapped button.
     */
    public interface ItemClickListener {
        void onClick(int time, int index);
    }
}
