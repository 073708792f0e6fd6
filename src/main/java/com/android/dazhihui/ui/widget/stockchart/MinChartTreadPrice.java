/*
 * Draws an intraday minute chart of a stock's prices. It shows a price line and an average-price
 * line, a gradient fill under the price line in the WHITE scheme, per-minute count bars, marker
 * icons with dots, and price and percent scale labels, plus an optional after-hours segment to the
 * right of the session. onDraw pulls the data model from mHolder on every frame and stores prices,
 * the vertical range and volumes in fields. getDetailByIndex and the getters read those fields
 * later, so their results reflect the last completed draw. Every y coordinate goes through
 * getTopPaddingByRatio, and each x is a slot index scaled over totalPoint. paintBackground draws
 * the grid separately, and windowData carries the last marker position out to the holder.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import com.android.dazhihui.AppSettings;
import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.FontManager;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.ui.model.stock.Stock3015Vo1001Subtype;
import com.android.dazhihui.ui.model.stock.Stock3301Vo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.stock.WindowData;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.ZhiBiao;

import java.util.Map;
import com.android.dazhihui.util.Drawer;

public class MinChartTreadPrice extends MinStockChartBaseView {
    /**
     * Stroke width for the price and average lines. init first loads it from a dimension, then
     * changeLineWidth replaces it from the screen width in pixels.
     */
    private float mLineWidth;
    /**
     * Per-minute prices from the model's getCurrentData, indexed by slot and refreshed on each
     * draw. getDetailByIndex reads the same array between draws.
     */
    private int[] mCurrentPrice;
    private int[] mAvgPrice;
    private int[] mDataDeals;
    /**
     * Held only in the transfer-type 'C' display and null otherwise. Entry [i][0] is the lookup
     * key into mSanBanPriceMap, and a positive [i][3] makes a red dot appear at that slot.
     */
    private int[][] mMinData;
    private Map<Integer, Integer> mSanBanPriceMap;
    /**
     * The vertical scale bounds. Each onDraw reloads them from the model, and resetMaxAndMinIfNeed
     * may then widen them for after-hours prices.
     */
    private int mMaxPrice;
    private int mMinPrice;
    private int mTextSize;
    private int mode;
    private ColorScheme mLookFace;
    private DashPathEffect dashPathEffect;
    /**
     * Label colours: upColor for levels above the middle, cpColor for the middle level and
     * downColor for those below.
     */
    private int upColor, downColor, cpColor;
    private int jjColor, xjColor;// 均价价格线颜色，现价价格现颜色
    /**
     * width and height are cached at the start of onDraw, and leftPadding is forced to at least 1.
     * topPadding (dip10) sets the gap between a marker dot and its icon, half of it on each
     * placement.
     */
    private int width, height, leftPadding, topPadding;
    private Path mPricePath = new Path();// 现价线
    private Path mAvgPath = new Path();// 均价线
    private Rect mRect = new Rect();
    private int keChuangPanHouBgColor;// 科创板盘后背景颜色
    private int keChuangPanHouDashColor;// 科创板盘后虚线颜色
    /**
     * The two end colours of the gradient under the price line in the WHITE scheme.
     */
    private int jbColor = 0x33A4CAFF;//价波颜色值
    private int jeColor = 0x33A4CAFF;

    private Paint mPaintShadowLine = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path mPathShadowLine = new Path();
    /**
     * Built on the first WHITE-scheme draw and reused afterwards, so its endpoints keep the height
     * and scale of that draw.
     */
    private LinearGradient linearGradient;

    private int timeTextColor;// 科创板时间文字颜色

    /**
     * The fsdd pair is decoded again by initColor on each scheme change. The other icons are
     * decoded lazily the first time their marker is drawn.
     */
    private Bitmap oneTuDrawable, oneTuDrawable2, twoTuDrawable, twoTuDrawable2, fsddDrawable, fsddDrawable2, zjbjDrawable, zjbjDrawable2;
    /**
     * Paint for marker dots and their icon bitmaps, kept apart from mPaint so line and text
     * settings are not disturbed.
     */
    private Paint mPaintCirlCle = new Paint(Paint.ANTI_ALIAS_FLAG);
    private StockVo.ApiDoubleVol apiDoubleVol;//双突数据
    /**
     * Position and type of the last double-vol marker drawn in the current frame. A position above
     * zero makes onDraw ask the holder chain to show the indicator window.
     */
    private WindowData windowData = new WindowData();


    public MinChartTreadPrice(Context context) {
        super(context);
    }

    public MinChartTreadPrice(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MinChartTreadPrice(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    //初始化配色方案和屏幕适配
    @Override
    protected void init() {
        // Colours load first so initColor can rebuild the background. The later changeLineWidth
        // call overrides the dimension-based line width whenever the display width is non-zero.
        super.init();
        initColor(AppSettings2.getScreenInfo().getColorScheme());
        mTextSize = getResources().getDimensionPixelSize(R.dimen.subMenuFontWidth);
        mLineWidth = getResources().getDimension(R.dimen.dipOneHalf);
        topPadding = getResources().getDimensionPixelOffset(R.dimen.dip10);
        changeLineWidth();
    }

    /**
     * Only a positive height that differs from the old one asks the holder to resize its cost
     * view. The first layout (old height 0) counts as a change.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (h > 0) {
            if (h != oldh && mHolder != null) {
                mHolder.updateCostViewHeight();
            }
        }
    }

    /**
     * Picks the stroke width from the display's pixel width. At 1080 and above it is 3.2 in both
     * schemes; at 720 and above it is 2.3 for WHITE and 2.2 otherwise; any other non-zero width
     * gives 1.7 or 1.55. A 720-px dark screen therefore gets 2.2, and a zero width keeps the
     * previous value.
     */
    private void changeLineWidth() {
        DisplayMetrics metric = getResources().getDisplayMetrics();
        int width = metric.widthPixels;
        if (width >= 1080) {
            mLineWidth = 3.2f;
            if (AppSettings2.getScreenInfo().getColorScheme() != ColorScheme.WHITE) {
                mLineWidth = 3.2f;
            }
        } else if (width >= 720) {
            mLineWidth = 2.3f;
            if (AppSettings2.getScreenInfo().getColorScheme() != ColorScheme.WHITE) {
                mLineWidth = 2.2f;
            }
        } else if (width != 0) {
            mLineWidth = 1.7f;
            if (AppSettings2.getScreenInfo().getColorScheme() != ColorScheme.WHITE) {
                mLineWidth = 1.55f;
            }
        }
    }

    /**
     * BLACK gets its own palette and icons, and every other scheme shares the white palette. After
     * the colours are loaded, the line width is recomputed, the background is rebuilt at the
     * current size, and a redraw is posted through the override below.
     */
    public void initColor(ColorScheme lookface) {
        mLookFace = lookface;
        if (mLookFace == ColorScheme.BLACK) {
            mLineCol = getResources().getColor(R.color.minute_bg_line_color);
            cpColor = getResources().getColor(R.color.white);
            upColor = 0xFFFF424A;
            downColor = 0xFF3BAB59;
            jjColor = getResources().getColor(R.color.minute_default_jj_color);
            xjColor = getResources().getColor(R.color.minute_default_xj_color);
            keChuangPanHouBgColor = getResources().getColor(R.color.kechuang_min_bg_black);
            keChuangPanHouDashColor = getResources().getColor(R.color.kechuang_dash_black);
            timeTextColor = getResources().getColor(R.color.kechuang_time_black);

            fsddDrawable = BitmapFactory.decodeResource(getResources(), R.drawable.minute_fsdd_top_img_black);
            fsddDrawable2 = BitmapFactory.decodeResource(getResources(), R.drawable.minute_fsdd_bottom_img_black);
        } else {
            cpColor = getResources().getColor(R.color.minute_white_top_text);
            upColor = 0xFFEF3939;
            downColor = 0xFF01AA3B;
            jjColor = getResources().getColor(R.color.minute_white_jj_color);
            xjColor = getResources().getColor(R.color.minute_white_xj_color);
            mLineCol = getResources().getColor(R.color.minute_bg_line_color_white);
            keChuangPanHouBgColor = getResources().getColor(R.color.kechuang_min_bg_white);
            keChuangPanHouDashColor = getResources().getColor(R.color.kechuang_dash_white);
            timeTextColor = getResources().getColor(R.color.kechuang_time_white);

            fsddDrawable = BitmapFactory.decodeResource(getResources(), R.drawable.minute_fsdd_top_img);
            fsddDrawable2 = BitmapFactory.decodeResource(getResources(), R.drawable.minute_fsdd_bottom_img);
        }
        changeLineWidth();
        makeBackground(getWidth(), getHeight());
        postInvalidate();
    }

    @Override
    public void postInvalidate() {
        if (mHolder != null) {
            mHolder.updateBoforeTradeView();
        }
        super.postInvalidate();
    }

    @Override
    public void invalidate() {
        super.invalidate();
    }

    /**
     * 设置最大值和最小值
     */
    private void resetMaxAndMinIfNeed() {
        // Widens the range symmetrically around cp until it covers the after-hours high and low,
        // and only when one of them falls outside it. For example, with cp 1000, range 900 to 1100
        // and after-hours 980 to 1150, d becomes max(150, 100, 20, 100) = 150, giving 850 to 1150.
        Stock3301Vo stock3301Vo = mStockVo.getStock3301Vo();
        int priceMax = stock3301Vo.getMaxPrice();
        int priceMin = stock3301Vo.getMinPrice();
        if (priceMax > mMaxPrice || priceMin < mMinPrice) {
            int cp = mStockVo.getCp();
            int d = Math.max(Math.max(Math.abs(priceMax - cp), Math.abs(mMaxPrice - cp)), Math.max(Math.abs(priceMin - cp), Math.abs(mMinPrice - cp)));
            mMaxPrice = cp + d;
            mMinPrice = cp - d;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawing needs a holder, a model with minute data, and the base class's needQuitDrawing
        // to return false. Without these the chart area is left as the base view painted it.
        if (mHolder == null) {
            return;
        }
        mStockVo = mHolder.getDataModel();
        if (mStockVo == null) {
            return;
        }
        if (mStockVo.getMinData() == null) {
            return;
        }
        if (needQuitDrawing()) {
            return;
        }

        // When true, the plot is narrowed by the holder's right distance and the labels switch to
        // the five-level layout.
        boolean mRightDistance = mHolder.ismRightDistanceType();

        // When Functions.isShenSanBan holds and the transfer type is 'C', the price line follows
        // mSanBanPriceMap prices looked up by mMinData[i][0] instead of mCurrentPrice.
        boolean isSanBanShow = false;// 三板转让成交价对照收盘价走势图
        if (Functions.isShenSanBan(mStockVo.getMarketType())
                && mStockVo.getmTransferType() == 'C') {
            isSanBanShow = true;
        }

        // ######################当前价格线变量#########################
        if (isSanBanShow) {
            mSanBanPriceMap = mStockVo.getSanBanReferencesPriceMap();
            mMinData = mStockVo.getMinData();
        } else {
            mSanBanPriceMap = null;
            mMinData = null;
        }
        mCurrentPrice = mStockVo.getCurrentData();
        mAvgPrice = mStockVo.getmAveragePrice();// 求出均价
        // The range is reloaded from the model on every frame, so a widening from an earlier frame
        // does not carry over.
        mMaxPrice = mStockVo.getMinChartMaxShowPrice();// 最大价格
        mMinPrice = mStockVo.getMinChartMinShowPrice();// 最小价格
        mDataDeals = mStockVo.getTradeVolum();// 每分钟成交量
        canvas.save();
        this.width = getWidth();
        this.leftPadding = getPaddingLeft();
        // Keeps the left edge at least one pixel in, so the first border line and the points do
        // not sit on x = 0.
        if (leftPadding == 0) {
            leftPadding = 1;
        }

        // With no prices there is nothing to plot, and the scale labels are skipped as well.
        if (mStockVo == null || mCurrentPrice == null
                || mCurrentPrice.length <= 0) {
            return;
        }

        boolean shouldPaintKechuang = isKeChuangOn();
        // The range is widened only when the after-hours zone is enabled and its right-hand part
        // is actually drawn.
        if (shouldPaintKechuang && needDrawRightKeChuang()) {
            resetMaxAndMinIfNeed();// 当盘后最大值超出或盘后最小值低于当前刻度范围时必须重新调整最大值最小值刻度
        }

        // Clears the previous frame's marker, so the window at the end only opens for a marker
        // drawn in this frame.
        clearLastPosition();

        // The paths are fields reused on every frame, so they must be emptied before new points
        // are added.
        this.mPricePath.reset();
        mAvgPath.reset();
        mPathShadowLine.reset();

        this.height = getHeight();

        // 价波背景
        mPathShadowLine.moveTo(this.leftPadding, this.height - 1);
        // This difference is the divisor inside getTopPaddingByRatio and the step for the scale
        // labels.
        int priceRange = (this.mMaxPrice - this.mMinPrice);
        float paddingTopByRatio = getTopPaddingByRatio(mCurrentPrice[0]
                - this.mMinPrice, priceRange);
        // In the transfer display the first y comes from the mapped price for the first minute,
        // when one exists.
        if (isSanBanShow && mSanBanPriceMap != null && mMinData != null
                && mMinData.length > 0 && mMinData[0] != null
                && mMinData[0].length > 0) {
            Integer sanBanPrice = mSanBanPriceMap.get(mMinData[0][0]);
            if (sanBanPrice != null) {
                paddingTopByRatio = getTopPaddingByRatio(sanBanPrice.intValue()
                        - this.mMinPrice, priceRange);
            }
        }

        mPathShadowLine.lineTo(leftPadding, paddingTopByRatio);

        // True only in the WHITE scheme, where it gates the gradient fill for both the session and
        // after-hours parts.
        boolean firstEnter = false;
        if (AppSettings2.getScreenInfo().getColorScheme() == ColorScheme.WHITE) {
            firstEnter = true;
        }
        if (firstEnter) {
            if (linearGradient == null) {
                // The gradient runs vertically from the bottom row up to the y of the model's mUp
                // price, and MIRROR repeats it beyond that point.
                linearGradient = new LinearGradient(leftPadding, this.height - 1, leftPadding,
                        getTopPaddingByRatio(mStockVo.getmUp() - mMinPrice, priceRange), jeColor, jbColor,
                        Shader.TileMode.MIRROR);
            }
            mPaintShadowLine.setShader(linearGradient);
        }
        // dataCount is the number of minutes received, while totalPoint counts every session slot
        // plus the after-hours slots when they are enabled. For example, with width 1000,
        // leftPadding 1, 241 session slots and 30 after-hours slots, totalPoint is 271 and
        // keChuangX = 1 + 999 * 241 / 271 ≈ 889.4. When the zone is off, keChuangX is the full
        // view width.
        int dataCount = mStockVo.getMinLength();
        int type = mStockVo.getType();
        int totalPoint = mStockVo.getMinTotalPoint() + (shouldPaintKechuang ? mStockVo.getKeChuangPoint() : 0);
        float keChuangX = shouldPaintKechuang ? leftPadding + (1.0f * (width - leftPadding) * mStockVo.getMinTotalPoint()) / totalPoint : getWidth();
        // The last session slot. Its y is kept in keChuangY so the after-hours line starts where
        // the session line ends, and keChuangY stays -1 if the data never reaches that slot.
        int buttomPoint = mStockVo.getMinTotalPoint() - 1;
        float keChuangY = -1.f;
        int stockW = width - leftPadding;
        if (mRightDistance) {
            stockW = width - leftPadding - mHolder.getmRightDistance();
        }
        for (int i = 0; i < dataCount; ++i) {
            // Using i + 1 puts the first point one slot right of the left edge. For example, with
            // stockW 999 and 241 slots, i = 0 gives x ≈ 5.15.
            float x = leftPadding + (1.0f * stockW * (i + 1)) / totalPoint;// 计算得x坐标

            // =============现价变化走势图================
            if (isSanBanShow && mSanBanPriceMap != null && mMinData != null) {
                // A minute with no mapped price keeps the previous y, so the line runs flat across
                // it.
                if (mMinData.length > i && mMinData[i] != null
                        && mMinData[i].length > 0) {
                    Integer sanBanPrice = mSanBanPriceMap.get(mMinData[i][0]);
                    if (sanBanPrice != null) {
                        paddingTopByRatio = getTopPaddingByRatio(
                                sanBanPrice.intValue() - mMinPrice, priceRange);
                    }
                }
            } else {
                paddingTopByRatio = getTopPaddingByRatio(mCurrentPrice[i]
                        - mMinPrice, priceRange);
            }

            if (i == buttomPoint) {
                keChuangY = paddingTopByRatio;//记录盘中最后一个点的y坐标，盘后线段起始点用
            }

            // The first point is moved to at its exact y. Every later point is drawn 2 px lower,
            // and only those later points are added to the fill outline.
            if (i == 0) {
                mPricePath.moveTo(x, paddingTopByRatio);
            } else {
                mPricePath.lineTo(x, paddingTopByRatio + 2);
                mPathShadowLine.lineTo(x, paddingTopByRatio + 2);
            }
            // =============均价走势图================
            if (mAvgPrice != null && !Functions.isShuangHaiXianHuo(mStockVo)) {
                float avgTopByRatio = getTopPaddingByRatio(mAvgPrice[i]
                        - mMinPrice, priceRange);
                if (i == 0) {
                    mAvgPath.moveTo(x, avgTopByRatio);
                } else {
                    mAvgPath.lineTo(x, avgTopByRatio + 2);
                }
            }

            // For type 0 only, each slot covered by the HsZdNum array gets a vertical bar from
            // getHeightIndex down to the midline. Negative values use 0xFF4CA927 and others 0xFF01
            // red, drawn with mPaint's current stroke before it is changed for the lines.
            int[] mHsAlarraySpace = mStockVo.getHsZdNum();
            // =============量柱=====================
            if (type == 0 && mHsAlarraySpace != null
                    && mHsAlarraySpace.length > 0 && i < mHsAlarraySpace.length) {
                int secondLineH = getHeightIndex(mHsAlarraySpace[i]);

                int color;
                if (mHsAlarraySpace[i] < 0) {
                    color = 0xFF4CA927;
                } else {
                    color = 0xFFFF0101;
                }
                mPaint.setColor(color);// 设定颜色
                canvas.drawLine(x, secondLineH, x, (getHeight() - 1) / 2 + 1, mPaint);
            }

            if (i == dataCount - 1) {
                mPathShadowLine.lineTo(x, this.height - 1);// 价波
            }
        }//点输入完成

        // The closed outline is filled with the gradient shader before the lines are stroked, so
        // the lines stay on top.
        if (firstEnter) {
            mPathShadowLine.close();
            canvas.drawPath(mPathShadowLine, mPaintShadowLine);
        }

        // Saved so the double-vol branch can put back the stroke width that was in effect before
        // the lines were drawn.
        float strokeWidth = mPaint.getStrokeWidth();
        // =============绘制线条================
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mLineWidth);
        //============绘制均价线=============
        mPaint.setColor(jjColor);
        //三板转让和双海现货不绘制均价线
        if ((!Functions.isShenSanBan(mStockVo.getMarketType()) || mStockVo.getmTransferType() != 'C') && !Functions.isShuangHaiXianHuo(mStockVo)) {
            canvas.drawPath(mAvgPath, mPaint);
        }
        //=============绘制现价线===============
        mPaint.setColor(xjColor);
        canvas.drawPath(mPricePath, mPaint);

        // Deal dots have radius 6 and are placed at the mCurrentPrice y plus 2. They appear only
        // on minutes whose mMinData[i][3] is positive.
        if (isSanBanShow && mSanBanPriceMap != null) {
            // =============绘制成交点================
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(0xffff0000);
            for (int i = 0; i < dataCount; i++) {
                float left = leftPadding + (1.0f * stockW * (i + 1)) / totalPoint;
                float top = getTopPaddingByRatio(mCurrentPrice[i] - mMinPrice,
                        priceRange);
                if (mMinData != null && i < mMinData.length && mMinData[i] != null && mMinData[i][3] > 0) {
                    canvas.drawCircle(left, top + 2, 6, mPaint);
                }
            }
        }


        //绘制超级主力、资金博弈、双突标记

        //优先展示超级主力逻辑(先检测是不是vip)
        if (UserManager.getInstance().isFSDDVip() && StockVo.isSupportFSDD(mStockVo) && mHolder.getIndexSwitchView().getMode() == MinChartIndexSwitchView.IndexModel.FSDD) {
            // The three marker kinds are exclusive. FSDD needs VIP access, stock support and the
            // FSDD index mode; ZJBJ needs VIP access and the ZJLX mode; otherwise double-vol marks
            // are tried. Marker x spans width - 2 - leftPadding over totalPoint.
            Stock3015Vo1001Subtype stock3015Vo1001Subtype = mStockVo.getStock3015Vo1001FSDDMinDate();
            if (mStockVo.getMinData() != null && mStockVo.getMinData().length > 0 && stock3015Vo1001Subtype != null && stock3015Vo1001Subtype.getLength() > 0) {
                // Each minute is matched by its time to a signal item. Sign 1 puts the top icon
                // above the dot and flips it below when it would cross the top padding. Sign 2
                // puts the bottom icon below and flips it above when it would cross the bottom
                // padding.
                for (int i = 0; i < mStockVo.getMinData().length; i++) {
                    if (mStockVo.getMinData()[i] == null) {
                        continue;
                    }
                    int time = mStockVo.getMinTime(i);//每分钟对应的时间
                    Stock3015Vo1001Subtype.Item item = stock3015Vo1001Subtype.getItem(time);
                    if (item != null && (item.sign == 1 || item.sign == 2)) {//有标记信号的点
                        if (item.sign == 1) {
                            float x = leftPadding + (1.0f * (width - 2 - leftPadding) * (i + 1)) / totalPoint;
                            float y = getTopPaddingByRatio(mCurrentPrice[i]
                                    - mMinPrice, priceRange);
                            mPaintCirlCle.setColor(getResources().getColor(R.color.stock_min_fsdd_top));
                            mPaintCirlCle.setStyle(Paint.Style.FILL);
                            canvas.drawCircle(x, y, 6, mPaintCirlCle);
                            int left = (int) (x - (fsddDrawable.getWidth() / 2));
                            int top = (int) (y - (topPadding / 2) - fsddDrawable.getHeight());
                            if (top < getPaddingTop()) {
                                top = (int) (y + (topPadding / 2));
                            }
                            canvas.drawBitmap(fsddDrawable, left, top, mPaintCirlCle);
                        } else if (item.sign == 2) {
                            float x = leftPadding + (1.0f * (width - 2 - leftPadding) * (i + 1)) / totalPoint;
                            float y = getTopPaddingByRatio(mCurrentPrice[i]
                                    - mMinPrice, priceRange);
                            mPaintCirlCle.setColor(getResources().getColor(R.color.stock_min_fsdd_bottom));
                            mPaintCirlCle.setStyle(Paint.Style.FILL);
                            canvas.drawCircle(x, y, 6, mPaintCirlCle);
                            int left = (int) (x - (fsddDrawable2.getWidth() / 2));
                            int top = (int) (y + (topPadding / 2));
                            if (top + fsddDrawable2.getHeight() > (getHeight() - getPaddingBottom())) {
                                top = (int) (y - (topPadding / 2) - fsddDrawable2.getHeight());
                            }
                            canvas.drawBitmap(fsddDrawable2, left, top, mPaintCirlCle);
                        }
                    }
                }
            }
        } else if (UserManager.getInstance().isZjbjVip() && mHolder.getIndexSwitchView().getMode() == MinChartIndexSwitchView.IndexModel.ZJLX) {
            //资金流向模式下绘制标记
            if (UserManager.getInstance().isZjbjVip() && mStockVo.zjbjData != null && mStockVo.zjbjData.signIndex > -1 && mStockVo.zjbjData.signIndex < mStockVo.getMinLength()) {
                float x = leftPadding + (1.0f * (width - 2 - leftPadding) * (mStockVo.zjbjData.signIndex + 1)) / totalPoint;
                float y = getTopPaddingByRatio(mCurrentPrice[mStockVo.zjbjData.signIndex]
                        - mMinPrice, priceRange);
                mPaintCirlCle.setColor(getResources().getColor(R.color.zjbj_minchert_circle));
                mPaintCirlCle.setStyle(Paint.Style.FILL);
                canvas.drawCircle(x, y, 6, mPaintCirlCle);
                if (zjbjDrawable == null) {
                    zjbjDrawable = BitmapFactory.decodeResource(getResources(), R.drawable.icon_zjbj_top);
                }
                int left = (int) (x - (zjbjDrawable.getWidth() / 2));
                int top = (int) (y + (topPadding / 2));
                if (top + zjbjDrawable.getHeight() > (getHeight() - getPaddingBottom())) {
                    if (zjbjDrawable2 == null) {
                        zjbjDrawable2 = BitmapFactory.decodeResource(getResources(), R.drawable.icon_zjbj_bottom);
                    }
                    top = (int) (y - (topPadding / 2) - zjbjDrawable2.getHeight());
                    canvas.drawBitmap(zjbjDrawable2, left, top, mPaintCirlCle);
                } else {
                    canvas.drawBitmap(zjbjDrawable, left, top, mPaintCirlCle);
                }
            }
        } else {
            mPaint.setStrokeWidth(strokeWidth);
            // 恢复画笔属性
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setStrokeWidth(2);
            // Double-vol marks need the setting enabled for this stock and an HS A-share type and
            // market, and the code must not be "SH601519".
            if (AppSettings.getInstance().isShowShuangTu(mStockVo) && Functions.isHsAStock(type, mStockVo.getMarketType()) && !"SH601519".equals(mStockVo.getCode())) {//双突是A股独有的
                //计算双突逻辑
                if (AppSettings.getInstance().isUseApiDoubleVol() || !mStockVo.shuangtuMessage.today) {
                    apiDoubleVol = mStockVo.mApiDoubleVol;
                    windowData.type = "";
                } else {
                    apiDoubleVol = mStockVo.shuangtuMessage.vol;
                    windowData.type = ZhiBiao.SHUANGTU.getValue();
                }

                // Position 0 and positions at or past the received data are ignored, so no mark is
                // drawn for them.
                if (apiDoubleVol.firstTpPosition > 0 && apiDoubleVol.firstTpPosition < dataCount) {
                    float x = leftPadding + (1.0f * (width - 2 - leftPadding) * (apiDoubleVol.firstTpPosition + 1)) / totalPoint;
                    float y = getTopPaddingByRatio(mCurrentPrice[apiDoubleVol.firstTpPosition]
                            - mMinPrice, priceRange);
                    mPaintCirlCle.setColor(getResources().getColor(R.color.stock_min_one_tu));
                    mPaintCirlCle.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(x, y, 6, mPaintCirlCle);
                    if (oneTuDrawable == null) {
                        oneTuDrawable = BitmapFactory.decodeResource(getResources(), R.drawable.minute_one_tu_img);
                    }
                    int left = (int) (x - (oneTuDrawable.getWidth() / 2));
                    int top = (int) (y + (topPadding / 2));
                    // windowData.y ends at the icon's bottom edge when the icon sits below the
                    // dot. When the icon flips above, windowData.y keeps the below-placement top,
                    // that is, the dot y plus topPadding / 2.
                    windowData.y = top;
                    if (top + oneTuDrawable.getHeight() > (getHeight() - getPaddingBottom())) {
                        if (oneTuDrawable2 == null) {
                            oneTuDrawable2 = BitmapFactory.decodeResource(getResources(), R.drawable.minute_one_tu_img2);
                        }
                        top = (int) (y - (topPadding / 2) - oneTuDrawable2.getHeight());
                        canvas.drawBitmap(oneTuDrawable2, left, top, mPaintCirlCle);
                    } else {
                        canvas.drawBitmap(oneTuDrawable, left, top, mPaintCirlCle);
                        windowData.y += oneTuDrawable.getHeight();
                    }
                    // If both marks exist, the second one overwrites x, y and position, so the
                    // window follows the later mark with position 2.
                    windowData.position = 1.0f;
                    windowData.x = x;
                }

                if (apiDoubleVol.secondTpPosition > 0 && apiDoubleVol.secondTpPosition < dataCount) {
                    if (twoTuDrawable == null) {
                        twoTuDrawable = BitmapFactory.decodeResource(getResources(), R.drawable.minute_two_tu_img);
                    }
                    float x = leftPadding + (1.0f * (width - 2 - leftPadding) * (apiDoubleVol.secondTpPosition + 1)) / totalPoint;
                    float y = getTopPaddingByRatio(mCurrentPrice[apiDoubleVol.secondTpPosition]
                            - mMinPrice, priceRange);
                    mPaintCirlCle.setColor(getResources().getColor(R.color.stock_min_two_tu));
                    mPaintCirlCle.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(x, y, 6, mPaintCirlCle);
                    int left = (int) (x - (twoTuDrawable.getWidth() / 2));
                    int top = (int) (y + (topPadding / 2));
                    windowData.y = top;
                    if (top + twoTuDrawable.getHeight() > (getHeight() - getPaddingBottom())) {
                        if (twoTuDrawable2 == null) {
                            twoTuDrawable2 = BitmapFactory.decodeResource(getResources(), R.drawable.minute_two_tu_img2);
                        }
                        top = (int) (y - (topPadding / 2) - twoTuDrawable2.getHeight());
                        canvas.drawBitmap(twoTuDrawable2, left, top, mPaintCirlCle);
                    } else {
                        canvas.drawBitmap(twoTuDrawable, left, top, mPaintCirlCle);
                        windowData.y += twoTuDrawable.getHeight();
                    }
                    windowData.position = 2.0f;
                    windowData.x = x;
                }
            }
        }


        if (needDrawRightKeChuang()) {
            // The after-hours line starts at keChuangX at the last session y, or at the first
            // after-hours price if the session ended early. Each step is (width - keChuangX) /
            // keChuangPoint; for example, (1000 - 889.4) / 30 ≈ 3.69 px.
            Stock3301Vo stock3301Vo = mStockVo.getStock3301Vo();
            int keChuangPoint = mStockVo.getKeChuangPoint();
            mPricePath.reset();
            mPathShadowLine.reset();
            int count = stock3301Vo.getCount();
            keChuangY = keChuangY >= 0.f ? keChuangY : getTopPaddingByRatio(stock3301Vo.getPrice(0)
                    - mMinPrice, priceRange);//以盘中最后一点为起点，没有时以盘后第一点为起点
            mPricePath.moveTo(keChuangX, keChuangY);
            if (firstEnter) {
                mPathShadowLine.moveTo(keChuangX, this.height - 1);// 价波
                mPathShadowLine.lineTo(keChuangX, keChuangY);
            }
            for (int i = 0; i < count; i++) {
                float x = keChuangX + 1.0f * (width - keChuangX) * (i + 1) / keChuangPoint;
                float y = getTopPaddingByRatio(stock3301Vo.getPrice(i) - mMinPrice, priceRange);
                mPricePath.lineTo(x, y + 2);
                if (firstEnter) {
                    mPathShadowLine.lineTo(x, y + 2);
                    if (i == count - 1) {
                        mPathShadowLine.lineTo(x, this.height - 1);// 价波
                    }
                }
            }

            if (firstEnter) {
                mPathShadowLine.close();
                canvas.drawPath(mPathShadowLine, mPaintShadowLine);
            }

            // =============绘制线条================
            mPaint.setAntiAlias(true);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(mLineWidth);
            // =============绘制现价线================
            mPaint.setColor(xjColor);
            canvas.drawPath(mPricePath, mPaint);

        }

        // Right-distance layout: five levels run from mMaxPrice down in quarter steps using
        // integer division. The price is right-aligned at oneWidth - 2, and a percent appears only
        // for the top and bottom levels, left-aligned at x = 2.
        if (mRightDistance) {
            int maxValue = this.mMinPrice;
            int tmpCP = mStockVo.getCp();
            String strMax = "";
            String tmpDiffCP = "";// 高低价格与cp差额百分比
            String tmpStrMax = Drawer.formatPrice(maxValue,
                    mStockVo.getmDecimalLen());
            if (tmpCP != 0) {
                tmpStrMax = tmpStrMax + "";
                int diffPer = (int) (Math.abs(maxValue - tmpCP) * 100.0f / Math
                        .abs(tmpCP) * 10);
                tmpDiffCP = diffPer / 10.0 + "%";
                strMax = "-" + tmpDiffCP;
            } else {
                strMax = "--";
            }
            // For type 0 this strips the decimal point and the decimalLen digits after it, so
            // "12.34" with 2 decimals becomes "12".
            if (mStockVo.getType() == 0) {
                tmpStrMax = tmpStrMax.substring(0, tmpStrMax.length()
                        - mStockVo.getmDecimalLen() - 1);
            }
            mPaint.setFakeBoldText(false);
            // 设置为默认的字体
            mPaint.setTypeface(Typeface.DEFAULT);
            mPaint.setStrokeWidth(0f);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setTextSize(this.mTextSize);
            // Captures the DEFAULT typeface just set, and that is what gets restored after the
            // labels, before the medium font is applied.
            tmpFontFace = mPaint.getTypeface();
            FontManager.getInstance().applyMediumFont(mPaint);

            mPaint.getTextBounds(strMax, 0, strMax.length(), mRect);
            mPaint.getTextBounds(tmpStrMax, 0, tmpStrMax.length(), mRect);

            // The session width share, computed in integers. It equals the full width when the
            // after-hours zone is off.
            int oneWidth = width * mStockVo.getMinTotalPoint() / totalPoint;
            for (int i = 0; i < 5; i++) {
                int valueT = mMaxPrice - (priceRange * i / 4);
                int paddingZero = 0;
                // Levels 0, 2 and 4 are spread across the height less one text line so the top and
                // bottom labels fit inside. Levels 1 and 3 are centred on the quarter lines. For
                // example, with height 400 and text 30, levels 0 to 4 get 2, 85, 184, 285 and 367.
                if (i == 0 || i == 2 || i == 4) {
                    paddingZero = (getHeight() - mTextSize - 5) * i / 4 + 2;
                } else {
                    paddingZero = getHeight() * i / 4 + 2 - (mTextSize + 5) / 2;
                }

                // 价格
                String value = Drawer.formatPrice(valueT, mStockVo.getmDecimalLen());
                // 涨跌幅
                String percent;
                if (tmpCP != 0) {
                    // The distance from cp in percent, to one decimal place. For example, cp 1000
                    // and level 1100 give "10.0%".
                    percent = String
                            .format("%.1f",
                                    new Object[]{Float.valueOf(Math.abs(valueT
                                            - tmpCP)
                                            * 100.0F / tmpCP)})
                            + "%";
                    // The bottom level (i == 4), which is below cp, gets a minus sign here.
                    if (i == 4) {
                        percent = "-" + percent;
                    }
                } else {
                    percent = "";
                }
                if (mStockVo.getType() == 0 && !TextUtils.isEmpty(value)) {
                    value = value.substring(0, value.length()
                            - mStockVo.getmDecimalLen() - 1);
                }
                // Levels 0 and 1 use upColor, level 2 cpColor, and levels 3 and 4 downColor.
                mPaint.setColor(i < 2 ? upColor
                        : (i == 2 ? cpColor : downColor));
                mPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(value, oneWidth - 2,
                        paddingZero - mPaint.getFontMetrics().ascent, mPaint);
                if (i != 1 && i != 2 && i != 3) {
                    mPaint.setTextAlign(Paint.Align.LEFT);
                    canvas.drawText(percent, 2, paddingZero
                            - mPaint.getFontMetrics().ascent, mPaint);
                }
            }
            mPaint.setTypeface(tmpFontFace);
        } else {
            // Default layout: three levels (top, cp middle, bottom). Prices are left-aligned at x
            // = 2, and percents are right-aligned at oneWidth - 2 for the top and bottom levels
            // only.
            int maxValue = this.mMinPrice;
            int tmpCP = mStockVo.getCp();
            String strMax = "";
            String tmpDiffCP = "";// 高低价格与cp差额百分比
            String tmpStrMax = Drawer.formatPrice(maxValue,
                    mStockVo.getmDecimalLen());
            if (tmpCP != 0) {
                tmpStrMax = tmpStrMax + "";
                int diffPer = (int) (Math.abs(maxValue - tmpCP) * 100.0f / tmpCP * 10);
                tmpDiffCP = diffPer / 10.0 + "%";
                strMax = "-" + tmpDiffCP;
            } else {
                strMax = "--";
            }
            if (mStockVo.getType() == 0) {
                tmpStrMax = tmpStrMax.substring(0, tmpStrMax.length()
                        - mStockVo.getmDecimalLen() - 1);
            }
            mPaint.setFakeBoldText(false);
            // 设置为默认的字体
            mPaint.setTypeface(Typeface.DEFAULT);
            mPaint.setStrokeWidth(0f);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setTextSize(this.mTextSize);
            tmpFontFace = mPaint.getTypeface();
            FontManager.getInstance().applyMediumFont(mPaint);

            mPaint.getTextBounds(strMax, 0, strMax.length(), mRect);
            mPaint.getTextBounds(tmpStrMax, 0, tmpStrMax.length(), mRect);

            int oneWidth = width * mStockVo.getMinTotalPoint() / totalPoint;
            for (int i = 0; i < 3; i++) {
                int valueT = mMaxPrice - (priceRange * i / 2);
                int paddingZero = 0;
                // Rows spread across the height less one text line. With height 400 and text 30
                // they land at 2, 184 and 367.
                paddingZero = (getHeight() - mTextSize - 5) * i / 2 + 2;
                // 价格
                String value = Drawer.formatPrice(valueT, mStockVo.getmDecimalLen());
                // 涨跌幅
                String percent;
                if (tmpCP != 0) {
                    percent = String
                            .format("%.1f",
                                    new Object[]{Float.valueOf(Math.abs(valueT
                                            - tmpCP)
                                            * 100.0F / tmpCP)})
                            + "%";
                    if (i == 2) {
                        percent = "-" + percent;
                    }
                } else {
                    percent = "";
                }
                if (mStockVo.getType() == 0 && !TextUtils.isEmpty(value)) {
                    value = value.substring(0, value.length()
                            - mStockVo.getmDecimalLen() - 1);
                }
                mPaint.setColor(i < 1 ? upColor
                        : (i == 1 ? cpColor : downColor));
                mPaint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(value, 2, paddingZero
                        - mPaint.getFontMetrics().ascent, mPaint);
                if (i != 1) {
                    mPaint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(percent, oneWidth - 2, paddingZero
                            - mPaint.getFontMetrics().ascent, mPaint);
                }
            }
            mPaint.setTypeface(tmpFontFace);
        }

        canvas.restore();
        // Only the double-vol branch sets a position, so the indicator window opens only for those
        // marks.
        if (windowData.position > 0) {
            mHolder.getHolder().getHolder().showZhibiaoWindow(this);
        }
    }


    /**
     * 根据数据得到高度比例
     */
    private int getHeightIndex(int data) {
        // Maps a count to a y around the midline ((h-1) >> 1) + 1. Each unit moves ((h >> 2) - 2)
        // / 120 px, with positive values going up. For example, at h = 400 the midline is 200, and
        // a value of 60 gives 60 * 98 / 120 = 49, so y = 151; the division truncates toward zero.
        int area_height = getHeight();
        return (((area_height - 1) >> 1) + 1 - data * ((area_height >> 2) - 2) / 120);
    }

    /**
     * Converts an offset above mMinPrice into a top coordinate, leaving 2 px at the bottom.
     * Negative offsets are clamped to the bottom, and results above the top are clamped to 0. For
     * example, h = 400, range 200 and offset 100 give y = 199. A zero range makes the float
     * division infinite or NaN, and that also returns 0.
     */
    private float getTopPaddingByRatio(int current, int all) {
        float h = getHeight();
        if (current < 0) {
            current = 0;
        }
        float y = (1.0f * current * (h - 2)) / all;
        float top = h - y - 2.0f;
        return top > 0.0f ? top : 0.0f;
    }

    @Override
    protected void paintBackground(Canvas canvas) {
        // Draws the left, bottom and top border lines and a four-column grid. When the after-hours
        // zone is on, it also fills the area from keChuangX with the after-hours colour and adds a
        // dashed divider at keChuangX.
        if (mHolder == null) {
            return;
        }
        int left = getPaddingLeft();
        int right = getWidth();
        leftPadding = getPaddingLeft();
        if (leftPadding == 0) {
            leftPadding = 1;
        }
        int height = getHeight();
        int top = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();
        // Spacing step for the dashes: horizontal dashes are 2 px long every 6 px, and vertical
        // ones are 2 px long every 9 px.
        int offset = (6);
        canvas.save();

        boolean mRightDistance = mHolder.ismRightDistanceType();
        boolean shouldPaintKechuang = isKeChuangOn();
        float keChuangX = 0.f;
        if (shouldPaintKechuang) {
            keChuangX = shouldPaintKechuang ? leftPadding + (1.0f * (right - leftPadding) * mStockVo.getMinTotalPoint()) / (mStockVo.getMinTotalPoint() + mStockVo.getKeChuangPoint()) : getWidth();
            if (keChuangX < right - paddingRight) {
                this.mPaint.setAntiAlias(true);
                this.mPaint.setStyle(Paint.Style.FILL);
                this.mPaint.setColor(keChuangPanHouBgColor);
                canvas.drawRect(keChuangX, 0, getWidth(), this.getHeight(), this.mPaint);
            }
        }

        this.mPaint.setColor(mLineCol);
        this.mPaint.setStyle(Paint.Style.STROKE);

        float pWidth = this.mPaint.getStrokeWidth();
        this.mPaint.setStrokeWidth(getResources().getDimensionPixelOffset(R.dimen.stock_chart_line_width));
        int bottom = height - paddingBottom;
        int lineRight = right - paddingRight;
        canvas.drawLine(left + 1, top + 1, left + 1, bottom - 1, this.mPaint);
        canvas.drawLine(left + 1, bottom - 1, lineRight - 1, bottom - 1, this.mPaint);
        canvas.drawLine(left + 1, top + 1, lineRight - 1, top + 1, this.mPaint);

        int colNum = 5 - 1;
        int width = right - left - paddingRight;
        int rightW = width / colNum;
        // hN is a quarter of the inner height. rightW is a quarter of the session width, of the
        // width up to keChuangX, or of the width less the right distance. For example, a 1000-px
        // session gives verticals at 250, 500 and 750.
        int hN = (height - top - paddingBottom) / colNum;
        if (shouldPaintKechuang) {
            rightW = (int) ((keChuangX - left) / (float) colNum);
        } else if (mRightDistance) {
            rightW = (width - mHolder.getmRightDistance()) / colNum;
        }
        this.mPaint.setStyle(Paint.Style.FILL);
        // Draws three inner lines at the 1/4, 1/2 and 3/4 heights, with only the middle one solid,
        // plus the matching vertical dashed lines.
        for (int j = 0; j < colNum - 1; ++j) {
            int lineEnd;
            if (mRightDistance) {
                lineEnd = lineRight - mHolder.getmRightDistance();
            } else {
                lineEnd = lineRight;
            }
            // 水平线，中间为实线，其余为虚线
            if (j == 1) {
                float hN1 = (2) * (hN) + top;// 中线
                canvas.drawLine(left, hN1, lineEnd, hN1, this.mPaint);
            } else {
                int y = (j + 1) * hN + top;
                for (int jj = left + offset; jj < lineEnd; jj += offset) {
                    canvas.drawLine(jj, y, jj + 2, y, this.mPaint);
                }
            }
            // 垂直虚线
            int wN = (j + 1) * rightW + left;
            for (int i = top + offset; i < bottom; i += offset + 3) {
                canvas.drawLine(wN, i, wN, i + 2, this.mPaint);
            }
        }

        if (shouldPaintKechuang && keChuangX < lineRight) {
            for (int i = top + offset; i < bottom; i += offset + 3) {
                canvas.drawLine(keChuangX, i, keChuangX, i + 2, this.mPaint);
            }
        }

        this.mPaint.setStrokeWidth(pWidth);
        canvas.restore();
    }


    /**
     * Builds the detail rows as [value, colour] for a slot. A session slot returns 5 rows: time,
     * price, cp, average and volume. An after-hours slot returns 4 rows: time, price, cp and delta
     * volume, with the price falling back to zxj when no item exists. The result is null when the
     * model, its minute data or the prices from the last draw are missing.
     */
    public int[][] getDetailByIndex(int index) {
        int[][] mChartDetailData = null;
        mStockVo = mHolder.getDataModel();
        if (mStockVo != null && mStockVo.getMinData() != null && mCurrentPrice != null) {
            int[][] data = mStockVo.getMinData();
            mDataDeals = mStockVo.getTradeVolum();
            int _cp = mStockVo.getCp();
            int currentPrice;
            Stock3301Vo.Item ag_item = null;
            if (index < mStockVo.getMinTotalPoint()) {
                mChartDetailData = new int[5][2];
                currentPrice = (mCurrentPrice[index]);
                mChartDetailData[0][0] = (data != null && index < data.length) ? data[index][0] : 0;
            } else {
                mChartDetailData = new int[4][2];
                ag_item = mStockVo.getStock3301Vo().getItemByScreenIndex(index);
                if (ag_item != null) {
                    currentPrice = ag_item.getPrice();
                } else {
                    currentPrice = mStockVo.getZxj();
                }
                mChartDetailData[0][0] = ag_item != null ? ag_item.getTime() : 0;
            }
            // The time colour 0xffffff00 is replaced by 0xFF222222 below when the WHITE scheme is
            // active.
            mChartDetailData[0][1] = 0xffffff00;// 所在时间

            // For a transfer-display minute without a deal, this walks back to the nearest minute
            // that has a mapped price. If none is found down to index 0, it uses mCurrentPrice[0].
            if (Functions.isShenSanBan(mStockVo.getMarketType())
                    && mStockVo.getmTransferType() == 'C'
                    && data[index][3] == 0) {
                for (int i = index; i >= 0; i--) {
                    if (mSanBanPriceMap.get(mMinData[i][0]) != null) {
                        currentPrice = mSanBanPriceMap.get(mMinData[i][0]);
                        break;
                    } else if (i == 0) {
                        currentPrice = mCurrentPrice[0];
                    }
                }
            }
            mChartDetailData[1][0] = currentPrice;// 价格
            // The price row and the cp row share one colour, derived by comparing the price with
            // cp.
            mChartDetailData[1][1] = Drawer.getColor(currentPrice, _cp);
            mChartDetailData[2][0] = _cp;// cp
            mChartDetailData[2][1] = Drawer.getColor(currentPrice, _cp);
            if (index < mStockVo.getMinTotalPoint()) {
                if (mAvgPrice != null) {
                    mChartDetailData[3][0] = mAvgPrice[index];// 总均价
                    mChartDetailData[3][1] = Drawer.getColor(mAvgPrice[index],
                            _cp);
                }
                if (mDataDeals != null) {
                    mChartDetailData[4][0] = mDataDeals[index];// 毎分钟成交量
                }
                mChartDetailData[4][1] = 0xffffff00;
                if (mLookFace == ColorScheme.WHITE) {
                    mChartDetailData[0][1] = 0xFF222222;
                    mChartDetailData[4][1] = 0xFF222222;
                }
            } else {
                if (mDataDeals != null) {
                    mChartDetailData[3][0] = ag_item != null ? ag_item.getDeltaVol() : 0;// 毎分钟成交量
                }
                mChartDetailData[3][1] = 0xffffff00;
                if (mLookFace == ColorScheme.WHITE) {
                    mChartDetailData[0][1] = 0xFF222222;
                    mChartDetailData[3][1] = 0xFF222222;
                }
            }
        }
        return mChartDetailData;
    }

    /**
     * Returns the range used by the last draw, including any after-hours widening.
     */
    public int getMaxPrice() {
        return mMaxPrice;
    }

    public int getMinPrice() {
        return mMinPrice;
    }

    /**
     * Returns the model's array from the last draw itself, so no copy is made here.
     */
    public int[] getCurrentPrices() {
        return this.mCurrentPrice;
    }

    /**
     * A position of 0 means no marker was drawn, and onDraw relies on this to skip the indicator
     * window.
     */
    public void clearLastPosition() {
        windowData.type = "";
        windowData.position = 0;
        windowData.x = 0;
        windowData.y = 0;
    }

    /**
     * Returns the live object, which the next draw clears and refills.
     */
    public WindowData getLastPoint() {
        return windowData;
    }
}
