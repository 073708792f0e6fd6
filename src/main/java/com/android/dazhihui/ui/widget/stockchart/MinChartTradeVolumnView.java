/*
 * Draws the volume strip under an intraday minute chart. Each minute gets one vertical bar in the
 * up or down colour, with optional after-hours bars, and a header line shows the maximum volume,
 * the last volume and the current hand volume. Foreign-exchange quotes get a MACD histogram with
 * two lines and parameter labels instead. resetDataModel turns cumulative volume into per-minute
 * volume and writes it back to the holder's StockVo, where onDraw reads it through getTradeVolum.
 * initColor picks every colour from the colour scheme. Each drawing step changes the shared mPaint
 * and then restores its stroke width or typeface.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.android.dazhihui.AppSettings;
import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.FontManager;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.MacdData;
import com.android.dazhihui.ui.model.stock.Stock3301Vo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.util.CybVolManager;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.KCVolManager;

public class MinChartTradeVolumnView extends MinStockChartBaseView {
    /**
     * Four MACD colours: 0 and 1 stroke the two MACD lines, 0 to 2 colour the parameter values,
     * and 3 colours the scale labels and the MACD(...) prefix. It stays null until
     * initMacdColorsIfNeed allocates it.
     */
    private int[] colorsMACD;
    private int keChuangPanHouBgColor;
    private ColorScheme lookFace;
    private int lowColor;
    /**
     * Per-minute price; onDraw compares each entry with the one before it to choose the up or down
     * colour of a bar.
     */
    private int[] mCurrentPrice;
    /**
     * Largest per-minute volume; it is the divisor in getTopPaddingByRatio and the text of the
     * top-left label.
     */
    private int mMaxVolumn;
    private int mTextSize;
    /**
     * Per-minute volume (not cumulative), index-aligned with mCurrentPrice.
     */
    private int[] mTradeVol;
    private int mode;
    /**
     * Both paths are reused across draws and reset rather than reallocated.
     */
    private Path path1;
    private Path path2;
    private int textColor;
    private int upColor;
    private Rect mRect = new Rect();
    /**
     * Only when true does onDraw write the volume header text.
     */
    private boolean mPortrait = true;

    public MinChartTradeVolumnView(Context context) {
        super(context);
    }

    public MinChartTradeVolumnView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MinChartTradeVolumnView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        // Colours are set before the text size; the font11 size serves every label in this view.
        super.init();
        initColor(AppSettings2.getInstance().getLookFace());
        this.mTextSize = getResources().getDimensionPixelSize(R.dimen.font11);
    }

    /**
     * Any scheme other than BLACK takes the white resources. readMacdColors refreshes the MACD
     * palette once it exists, and postInvalidate asks for a redraw without requiring the UI
     * thread.
     */
    public void initColor(ColorScheme lookFace) {
        this.lookFace = lookFace;
        if (lookFace == ColorScheme.BLACK) {
            this.mLineCol = getResources().getColor(R.color.minute_bg_line_color);
            this.textColor = getResources().getColor(R.color.minute_default_volum_text_color);
            this.lowColor = getResources().getColor(R.color.minute_default_volum_low_color);
            this.upColor = getResources().getColor(R.color.minute_default_volum_up_color);
            this.keChuangPanHouBgColor = getResources().getColor(R.color.kechuang_min_bg_black);
        } else {
            this.mLineCol = getResources().getColor(R.color.minute_bg_line_color_white);
            this.textColor = getResources().getColor(R.color.minute_white_volum_text_color);
            this.lowColor = getResources().getColor(R.color.minute_white_volum_low_color);
            this.upColor = getResources().getColor(R.color.minute_white_volum_up_color);
            this.keChuangPanHouBgColor = getResources().getColor(R.color.kechuang_min_bg_white);
        }
        readMacdColors();
        makeBackground(getWidth(), getHeight());
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn unless a holder, its data model and minute data all exist; the
        // condition also stores the model in mStockVo.
        if (this.mHolder == null || (this.mStockVo = this.mHolder.getDataModel()) == null || this.mStockVo.getMinData() == null || needQuitDrawing()) {
            return;
        }
        // For foreign exchange the MACD chart replaces the volume bars completely.
        if (Functions.isForeignExchange(this.mStockVo)) {
            drawMACD(canvas);
            return;
        }
        canvas.save();
        this.mStockVo = this.mHolder.getDataModel();
        if (this.mStockVo != null) {
            // This array is the one resetDataModel stored through setTradeVolum.
            this.mTradeVol = this.mStockVo.getTradeVolum();
            if (this.mTradeVol == null) {
                return;
            }
            this.mCurrentPrice = this.mStockVo.getCurrentData();
            if (this.mCurrentPrice == null) {
                return;
            }
            this.mMaxVolumn = this.mStockVo.getmMaxVol();
            int ww = getWidth();
            int wh = getHeight();
            int left = getPaddingLeft();
            // A zero left padding is raised to 1 so the first x offset never sits on the view
            // edge.
            if (left == 0) {
                left = 1;
            }
            int minLength = this.mStockVo.getMinLength();
            // minLength counts the filled minute points; with none there is nothing to draw.
            if (minLength == 0) {
                canvas.restore();
                return;
            }
            boolean isKeChuang = Functions.isKeChuang(this.mStockVo.getStockExtendedStatus());
            boolean isCybStock = Functions.isChuangYeBan(this.mStockVo);
            boolean needKeChuangPoint = isKeChuangOn();
            // pointCount is the number of horizontal slots: regular-session points plus
            // after-hours points when that mode is on. For example, 240 regular and 30 extra
            // points leave each bar 1/270 of the width.
            int pointCount = this.mStockVo.getMinTotalPoint() + (needKeChuangPoint ? this.mStockVo.getKeChuangPoint() : 0);
            if (needKeChuangPoint) {
                // The after-hours maximum joins the scale so both sets of bars share one height
                // ratio.
                this.mMaxVolumn = Math.max(this.mMaxVolumn, this.mStockVo.getStock3301Vo().getMaxVol());
            }
            boolean isRightDistance = this.mHolder.ismRightDistanceType();
            // In right-distance mode the regular bars end mRightDistance pixels before the right
            // edge, leaving room there.
            int mstartX = isRightDistance ? ww - this.mHolder.getmRightDistance() : ww;
            int prePrice = this.mStockVo.getCp();
            for (int index = 0; index < minLength; index++) {
                // Integer slot position. With mstartX 541, left 1 and pointCount 270: index 0
                // gives 540*1/270+1 = 3, and index 269 gives 540*270/270+1 = 541.
                int x = ((((mstartX - left) * (index + 1)) / pointCount) + left) - 0;
                int y = getTopPaddingByRatio(this.mTradeVol[index]);
                int color = prePrice;
                // The first bar is compared with the previous close (getCp), later bars with the
                // minute before; an unchanged price counts as up.
                if (index == 0) {
                    color = this.mCurrentPrice[0] - color >= 0 ? this.upColor : this.lowColor;
                } else {
                    color = this.mCurrentPrice[index] - this.mCurrentPrice[index + (-1)] >= 0 ? this.upColor : this.lowColor;
                }
                // The stroke width is saved and put back because mPaint is shared with the
                // background and text drawing.
                float oldWidth = this.mPaint.getStrokeWidth();
                this.mPaint.setColor(color);
                float newWidth = 3.0f;
                this.mPaint.setStrokeWidth(3.0f);
                canvas.drawLine(x, y, x, wh - 1, this.mPaint);
                this.mPaint.setStrokeWidth(oldWidth);
            }
            // After-hours bars start at slot getMinTotalPoint, after every regular slot, even if
            // the regular session is not yet filled.
            if (needDrawRightKeChuang()) {
                Stock3301Vo vo = this.mStockVo.getStock3301Vo();
                int count = vo.getCount();
                int startIndex = this.mStockVo.getMinTotalPoint();
                Stock3301Vo.Item preItem = null;
                int index2 = 0;
                float newWidth = 3.0f;
                while (index2 < count) {
                    int index3 = index2 + startIndex;
                    // These bars spread over the full width ww rather than mstartX.
                    int x2 = (((ww - left) * (index3 + 1)) / pointCount) + left;
                    Stock3301Vo.Item item = vo.getItem(index2);
                    // A null item leaves an empty slot; preItem keeps the last non-null item, so
                    // the next bar compares with it.
                    if (item != null) {
                        int y2 = getTopPaddingByRatio(item.getDeltaVol());
                        int color2 = item.getPrice();
                        // The first drawn after-hours bar is coloured against the previous close.
                        if (index2 == 0 || preItem == null) {
                            color2 = color2 - prePrice >= 0 ? this.upColor : this.lowColor;
                        } else {
                            color2 = item.getPrice() - preItem.getPrice() >= 0 ? this.upColor : this.lowColor;
                        }
                        preItem = item;
                        float oldWidth2 = this.mPaint.getStrokeWidth();
                        this.mPaint.setColor(color2);
                        this.mPaint.setStrokeWidth(newWidth);
                        canvas.drawLine(x2, y2, x2, wh - 1, this.mPaint);
                        this.mPaint.setStrokeWidth(oldWidth2);
                    }
                    index2++;
                    newWidth = 3.0f;
                }
            }
            if (this.mPortrait) {
                this.mPaint.setTextSize(this.mTextSize);
                this.mPaint.setStyle(Paint.Style.FILL);
                this.mPaint.setColor(this.textColor);
                this.mPaint.setTextAlign(Paint.Align.LEFT);
                String sVol = String.valueOf(this.mMaxVolumn);
                // Board-specific formatting applies only to a positive maximum; otherwise the raw
                // number such as "0" is shown.
                if (isCybStock && this.mMaxVolumn > 0) {
                    sVol = CybVolManager.formatVolume(sVol, true);
                } else if (isKeChuang && this.mMaxVolumn > 0) {
                    sVol = KCVolManager.formatVolume(sVol, true);
                }
                String sVol2 = sVol;
                int startX = left + 2;
                // In right-distance mode the maximum label is right-aligned at ww-2, and the
                // alignment goes back to LEFT because the later labels assume it.
                if (isRightDistance) {
                    startX = ww - 2;
                    this.mPaint.setTextAlign(Paint.Align.RIGHT);
                    this.tmpFontFace = this.mPaint.getTypeface();
                    FontManager.getInstance().applyMediumFont(this.mPaint);
                    // The ascent is negative, so a baseline of 2 - ascent puts the top of the text
                    // about 2 px below the view top.
                    canvas.drawText(sVol2, startX, 2.0f - this.mPaint.getFontMetrics().ascent, this.mPaint);
                    this.mPaint.setTypeface(this.tmpFontFace);
                    this.mPaint.setTextAlign(Paint.Align.LEFT);
                } else {
                    this.tmpFontFace = this.mPaint.getTypeface();
                    FontManager.getInstance().applyMediumFont(this.mPaint);
                    canvas.drawText(sVol2, startX, 2.0f - this.mPaint.getFontMetrics().ascent, this.mPaint);
                    this.mPaint.setTypeface(this.tmpFontFace);
                }
                // Type 0 quotes show only the maximum-volume label.
                if (this.mStockVo.getType() == 0) {
                    return;
                }
                this.mPaint.getTextBounds(sVol2, 0, sVol2.length(), this.mRect);
                // Labels are chained left to right with a 15 px gap measured by getTextBounds. In
                // right-distance mode the maximum sits at the right, so the volume label restarts
                // at the left.
                int startX2 = startX + this.mRect.width() + 15;
                if (isRightDistance) {
                    startX2 = left + 2;
                }
                String sVol3 = Functions.translateLabel("量:", this.mStockVo);
                canvas.drawText(sVol3, startX2, 2.0f - this.mPaint.getFontMetrics().ascent, this.mPaint);
                this.mPaint.getTextBounds(sVol3, 0, sVol3.length(), this.mRect);
                int startX3 = startX2 + this.mRect.width() + 15;
                // A negative last per-minute volume in mTradeVol is clamped to zero; the text
                // below shows getLastVol, not this entry.
                if (this.mTradeVol[minLength - 1] < 0) {
                    this.mTradeVol[minLength - 1] = 0;
                }
                String sVol4 = String.valueOf(this.mStockVo.getLastVol());
                if (isCybStock) {
                    sVol4 = CybVolManager.formatVolume3(sVol4, true);
                } else if (isKeChuang) {
                    sVol4 = KCVolManager.formatVolume3(sVol4, true);
                }
                this.tmpFontFace = this.mPaint.getTypeface();
                FontManager.getInstance().applyMediumFont(this.mPaint);
                canvas.drawText(sVol4, startX3, 2.0f - this.mPaint.getFontMetrics().ascent, this.mPaint);
                this.mPaint.setTypeface(this.tmpFontFace);
                this.mPaint.getTextBounds(sVol4, 0, sVol4.length(), this.mRect);
                int startX4 = startX3 + this.mRect.width() + 15;
                int marketType = this.mStockVo.getMarketType();
                int xsVolume = 0;
                // Source of the current hand volume: KeChuang or ChuangYeBan stocks during
                // after-hours trading use the after-hours value. Other non-zero types on market
                // types 0, 1, 11, 12 or 13 use getmXsVol. In every other case it stays 0 and "0"
                // is printed.
                if ((isKeChuang || isCybStock) && this.mStockVo.getStock3302Vo().isAfterHoursTrading()) {
                    xsVolume = this.mStockVo.getKeChuangXsVol();
                } else if (this.mStockVo.getType() != 0 && (marketType == 1 || marketType == 0 || marketType == 11 || marketType == 12 || marketType == 13)) {
                    xsVolume = this.mStockVo.getmXsVol();
                }
                // A negative value hides the current hand label and its number.
                if (xsVolume < 0) {
                    return;
                }
                String sXSVol = Functions.translateLabel("现手:", this.mStockVo);
                canvas.drawText(sXSVol, startX4, 2.0f - this.mPaint.getFontMetrics().ascent, this.mPaint);
                this.mPaint.getTextBounds(sXSVol, 0, sXSVol.length(), this.mRect);
                int startX5 = startX4 + this.mRect.width() + 15;
                String sXSVol2 = String.valueOf(xsVolume);
                if (isCybStock) {
                    sXSVol2 = CybVolManager.formatVolume3(sXSVol2, true);
                } else if (isKeChuang) {
                    sXSVol2 = KCVolManager.formatVolume3(sXSVol2, true);
                }
                this.tmpFontFace = this.mPaint.getTypeface();
                FontManager.getInstance().applyMediumFont(this.mPaint);
                canvas.drawText(sXSVol2, startX5, 2.0f - this.mPaint.getFontMetrics().ascent, this.mPaint);
                this.mPaint.setTypeface(this.tmpFontFace);
            }
        }
        canvas.restore();
    }

    /**
     * Maps a volume to the y of a bar top, with height minus 2 as the bottom. For example, height
     * 102, max 1000 and volume 250 give allDown 100, ratio 0.25 and y 75; a volume equal to the
     * max gives y 0. When mMaxVolumn is zero the bottom value allDown is returned instead.
     */
    private int getTopPaddingByRatio(int mTradeVal) {
        int wh = getHeight();
        float ratio = mTradeVal * 1.0f / this.mMaxVolumn;
        int allDown = wh - 2;
        int y = allDown - (int) (ratio * allDown);
        if (this.mMaxVolumn == 0) {
            return allDown;
        }
        return y;
    }

    @Override
    protected void paintBackground(Canvas canvas) {
        int ww = getWidth();
        int wh = getHeight();
        int top = getPaddingTop();
        int left = getPaddingLeft();
        int right = getPaddingRight();
        int bottom = getPaddingBottom();
        canvas.save();
        boolean needKeChuangPoint = isKeChuangOn();
        // Shades the after-hours region from the slot where regular points end. With width 541,
        // left 1 and 240 of 270 points, startX = 1 + 540*240/270 = 481. This branch reads
        // mStockVo, so a model must already be set whenever isKeChuangOn is true.
        if (needKeChuangPoint) {
            int pointCount = this.mStockVo.getMinTotalPoint() + (needKeChuangPoint ? this.mStockVo.getKeChuangPoint() : 0);
            float startX = left + (((ww - left) * 1.0f) * this.mStockVo.getMinTotalPoint()) / pointCount;
            this.mPaint.setAntiAlias(true);
            this.mPaint.setStyle(Paint.Style.FILL);
            this.mPaint.setColor(this.keChuangPanHouBgColor);
            canvas.drawRect(startX, 0.0f, getWidth(), getHeight(), this.mPaint);
        }
        this.mPaint.setColor(this.mLineCol);
        this.mPaint.setStyle(Paint.Style.STROKE);
        float oldWidth = this.mPaint.getStrokeWidth();
        this.mPaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.stock_chart_line_width));
        // Draws the left axis and then the bottom line.
        canvas.drawLine(left + 1, top + 1, left + 1, (wh - bottom) - 1, this.mPaint);
        canvas.drawLine(left + 1, (wh - bottom) + 1, (ww - right) - 1, (wh - bottom) - 1, this.mPaint);
        int y_cent = top + (((wh - top) - bottom) / 2);
        int w = (ww - left) - right;
        // Dotted centre line: a 1 px segment every 6 px across the inner width.
        for (int i = 6; i < w; i += 6) {
            canvas.drawLine(left + i, y_cent, left + i + 1, y_cent, this.mPaint);
        }
        this.mPaint.setStrokeWidth(oldWidth);
        canvas.restore();
    }

    /**
     * Rebuilds the per-minute volume from cumulative volume. Point 0 takes min_data[0][3] and each
     * later point takes the difference of consecutive getMinTradeVolum values, cast to int;
     * cumulative 100, 250, 260 give 150 and 10 for points 1 and 2. The arrays are reallocated only
     * when their length changes.
     */
    public void resetDataModel() {
        if (this.mHolder != null) {
            this.mStockVo = this.mHolder.getDataModel();
            if (this.mStockVo == null) {
                return;
            }
            int[][] min_data = this.mStockVo.getMinData();
            if (min_data != null) {
                // Starting at MIN_VALUE lets any first volume become the maximum; with
                // getMinLength 0 the value stays MIN_VALUE.
                this.mMaxVolumn = Integer.MIN_VALUE;
                long[] minTradeVol = this.mStockVo.getMinTradeVolum();
                if (this.mCurrentPrice == null || this.mCurrentPrice.length != min_data.length) {
                    this.mCurrentPrice = new int[min_data.length];
                }
                if (this.mTradeVol == null || this.mTradeVol.length != min_data.length) {
                    this.mTradeVol = new int[min_data.length];
                }
                for (int i = 0; i < this.mStockVo.getMinLength(); i++) {
                    this.mCurrentPrice[i] = min_data[i][1];
                    if (i == 0) {
                        this.mTradeVol[i] = min_data[i][3];
                    } else {
                        this.mTradeVol[i] = (int) (minTradeVol[i] - minTradeVol[i - 1]);
                    }
                    if (this.mTradeVol[i] > this.mMaxVolumn) {
                        this.mMaxVolumn = this.mTradeVol[i];
                    }
                }
                // Storing the array in the model is what lets onDraw read it through
                // getTradeVolum; invalidate must run on the UI thread.
                this.mStockVo.setTradeVolum(this.mTradeVol);
                invalidate();
            }
        }
    }

    public void setPortrait(boolean portrait) {
        this.mPortrait = portrait;
    }

    @Override
    public void setCurrentPosition(int position) {
        // For foreign exchange the MACD parameters are updated for the new position, so the next
        // draw matches it.
        super.setCurrentPosition(position);
        StockVo stockVo = null;
        if (this.mHolder != null) {
            stockVo = this.mHolder.getDataModel();
        }
        if (Functions.isForeignExchange(stockVo)) {
            stockVo.getMacdData().changeMACDParamIfNeed(this.currentPosition);
        }
    }

    private void drawMACD(Canvas canvas) {
        if (this.mStockVo == null) {
            return;
        }
        MacdData cData = this.mStockVo.getMacdData();
        if (!Functions.isForeignExchange(this.mStockVo)) {
            return;
        }
        initMacdColorsIfNeed();
        // Parameters are updated before getMacd is read, so the arrays match currentPosition.
        cData.changeMACDParamIfNeed(this.currentPosition);
        int[][] mMACD = cData.getMacd();
        int mLengthMACD = cData.getLengthMACD();
        if (mMACD == null || mLengthMACD == 0) {
            return;
        }
        int mMinMACD = cData.getMinMacd();
        canvas.save();
        // The scale labels are drawn before clipRect, so the clip does not cut them.
        paintMACDText(3, canvas, cData.getScaleLabels());
        int ww = getWidth();
        int wh = getHeight();
        int left = getPaddingLeft();
        int top = getPaddingTop() + 3;
        int right = getPaddingRight();
        int bottom = getPaddingBottom() + 3;
        int startIndex = this.mStockVo.getMinLength();
        boolean needKeChuangPoint = isKeChuangOn();
        int pointCount = this.mStockVo.getMinTotalPoint() + (needKeChuangPoint ? this.mStockVo.getKeChuangPoint() : 0);
        // Clips to the padded area, with 3 extra pixels at the top and bottom.
        canvas.clipRect(left, top, ww - right, wh - bottom);
        int w = (ww - right) - left;
        int h = (wh - bottom) - top;
        int y0 = h;
        // y0 is the zero line, with mLengthMACD as the value range mapped onto h. For example, h
        // 100, range 200 and min -50 give y0 = 100 - 50*100/200 = 75; with no negative minimum the
        // zero line is the bottom.
        if (mMinMACD < 0) {
            y0 = h - ((Math.abs(mMinMACD) * h) / mLengthMACD);
        }
        this.mPaint.setStyle(Paint.Style.STROKE);
        if (this.path1 == null) {
            this.path1 = new Path();
        } else {
            this.path1.reset();
        }
        if (this.path2 == null) {
            this.path2 = new Path();
        } else {
            this.path2.reset();
        }
        for (int index = 0; index < startIndex; index++) {
            // x spreads the MACD points over the inner width w of the clip area.
            int x = left + (((w * (index + 1)) / pointCount) - 0);
            int y1 = top + y0;
            // Columns 2 and 3 are the two line values and column 4 the histogram value; each is
            // scaled by h/mLengthMACD and drawn upward from the zero line y1.
            int porty = y1 - ((mMACD[index][2] * h) / mLengthMACD);
            int porty_b = y1 - ((mMACD[index][3] * h) / mLengthMACD);
            if (index == 0) {
                this.path1.moveTo(x, porty);
                this.path2.moveTo(x, porty_b);
            } else {
                this.path1.lineTo(x, porty);
                this.path2.lineTo(x, porty_b);
            }
            // Positive histogram bars use Color.RED and all others use the fixed colour constant.
            if (mMACD[index][4] > 0) {
                this.mPaint.setColor(Color.RED);
            } else {
                this.mPaint.setColor(-11753177);
            }
            canvas.drawLine(x, y1, x, y1 - ((mMACD[index][4] * h) / mLengthMACD), this.mPaint);
        }
        float oldWidth = this.mPaint.getStrokeWidth();
        // The lines are stroked 3 px wide after the bars so they lie on top of the histogram.
        this.mPaint.setStrokeWidth(3.0f);
        this.mPaint.setColor(this.colorsMACD[0]);
        canvas.drawPath(this.path1, this.mPaint);
        this.mPaint.setColor(this.colorsMACD[1]);
        canvas.drawPath(this.path2, this.mPaint);
        this.mPaint.setStrokeWidth(oldWidth);
        canvas.restore();
    }

    /**
     * Spreads three scale labels at the top, middle and bottom; labels needs at least three
     * entries. The gap is (height - 2 - 2*padding - 1.5*digit height)/2. With height 102, padding
     * 3 and digit height 10: 102-2-6-15 = 79, the gap is 39, and the text tops are at 4, 43 and
     * 82.
     */
    private void paintMACDText(int padding, Canvas canvas, String[] labels) {
        this.mPaint.setTextAlign(Paint.Align.LEFT);
        this.mPaint.setColor(this.colorsMACD[3]);
        this.mPaint.setTextSize(this.mTextSize);
        this.mPaint.setStyle(Paint.Style.FILL);
        Paint paint = this.mPaint;
        Rect rect = this.mRect;
        paint.getTextBounds("1234567890", 0, 10, rect);
        int character_height = rect.height();
        double dd = ((getHeight() - 2) - (padding * 2)) - (character_height * 1.5d);
        int interval = (int) dd / 2;
        for (int i = 0; i < 3; i++) {
            canvas.drawText(labels[i], 1.0f, padding + 1 + (interval * i) - this.mPaint.ascent(), this.mPaint);
        }
        String msg = "";
        float width = this.mPaint.measureText(labels[0]) + 1.0f;
        // Builds a prefix such as "   MACD(1,2,3)  " from the stored parameters; with no
        // parameters an empty string is drawn.
        int[] MACD_Values = AppSettings.getInstance().getMacdParams();
        if (MACD_Values != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("   MACD(");
            for (int i2 = 0; i2 < MACD_Values.length; i2++) {
                sb.append(MACD_Values[i2]);
                if (i2 < MACD_Values.length - 1) {
                    sb.append(',');
                }
            }
            sb.append(")  ");
            msg = sb.toString();
        }
        float textTop = padding + 1;
        canvas.drawText(msg, width, textTop - this.mPaint.ascent(), this.mPaint);
        float text_width = this.mPaint.measureText(msg);
        float x = width + text_width;
        String[] mParams = this.mStockVo.getMacdData().getParamValues();
        // With no parameter values, only the labels and prefix appear.
        if (mParams == null || TextUtils.isEmpty(mParams[0])) {
            return;
        }
        StringBuilder sb2 = new StringBuilder();
        for (int i3 = 0; i3 < 3; i3++) {
            sb2.append(mParams[i3]);
            sb2.append("  ");
        }
        String msg2 = sb2.toString();
        // The reduced size stays on mPaint; this method and the volume header both set mTextSize
        // again before their next text.
        float width2 = this.mPaint.getTextSize();
        // shrink the text until the parameter values fit into the view width
        while (width2 > 1.0f && this.mPaint.measureText(msg2) + x > getWidth() - 2) {
            width2 -= 1.0f;
            this.mPaint.setTextSize(width2);
        }
        // Each of the three values takes colorsMACD[i], so the first two match the colours of the
        // two lines.
        for (int i4 = 0; i4 < 3; i4++) {
            this.mPaint.setColor(this.colorsMACD[i4]);
            String msg3 = mParams[i4] + "  ";
            canvas.drawText(msg3, x, textTop - this.mPaint.ascent(), this.mPaint);
            x += this.mPaint.measureText(msg3);
        }
    }

    /**
     * While colorsMACD is null, readMacdColors does nothing, so an initColor call before the first
     * MACD draw changes no MACD colour. Later calls do update it.
     */
    private void initMacdColorsIfNeed() {
        if (this.colorsMACD == null) {
            this.colorsMACD = new int[4];
            readMacdColors();
        }
    }

    private void readMacdColors() {
        if (this.colorsMACD == null) {
            return;
        }
        // Fixed ARGB integers per scheme: BLACK gets one set and every other scheme gets the
        // second.
        if (this.lookFace == ColorScheme.BLACK) {
            this.colorsMACD[0] = -1;
            this.colorsMACD[1] = -409087;
            this.colorsMACD[2] = -65281;
            this.colorsMACD[3] = -5127978;
            return;
        }
        this.colorsMACD[0] = -13421773;
        this.colorsMACD[1] = -1604334;
        this.colorsMACD[2] = -13727002;
        this.colorsMACD[3] = -13421773;
    }
}
