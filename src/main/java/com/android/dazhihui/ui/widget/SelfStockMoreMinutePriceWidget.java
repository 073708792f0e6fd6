/*
 * Draws a small intraday price chart in a custom View. The chart has a gridded frame, a main price
 * line and a second line scaled between a given maximum and minimum, an optional gradient fill
 * under the main line, and red or green bars from the middle line for a per-point count. Price
 * labels sit in a right column, percentage labels on the left and start and end times below.
 * Callers set ranges, arrays and the point count through the setters and then request a redraw,
 * while onSizeChanged derives the layout from the view size. onDraw paints frame, graph, labels
 * and times in that order on one shared Paint, and clearData empties the state so the graph and
 * labels are skipped.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader.TileMode;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.AppSettings;
import com.android.dazhihui.FontManager;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.util.BaseFuction;
import com.android.dazhihui.util.Drawer;

public class SelfStockMoreMinutePriceWidget extends View {
    private int firstOpen;
    private LinearGradient linearGradient;
    /**
     * Series drawn as the second line, indexed up to mTradeVolDataLength, so it must hold at least
     * that many values.
     */
    private int[] mDataAvarage;
    private int[] mDataCj;
    private int[] mDataTimes;
    /**
     * Series drawn as the main line and as the top edge of the fill. Its first value is read even
     * when the point count is zero, so once set it must not be empty.
     */
    private int[] mDataZxj;
    /**
     * Per-point counts drawn as vertical bars; points past its end get no bar.
     */
    private int[] mHsZdNum;
    private long[] mTradeData;
    private int max2;
    private Context mContext;
    private int mStockType = 0;
    /**
     * Number of slots across the frame width: point j sits at j/m2942TotalPoint of the usable
     * width, so with 241 slots index 241 would reach the right edge.
     */
    private int m2942TotalPoint = 241;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mPaintShadowLine = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mHeight;
    private int mWidth;
    private int mFrameHeight;
    private int mFrameWidth;
    /**
     * Width of the right column kept for price labels, measured from five zeros at the font10
     * size.
     */
    private int mRightVolWidth;
    private int mHasTag;
    private int mDataAvarageColor;
    private int mDataZxjColor;
    private int mVolUpColor;
    private int mVolDownColor;
    private Path mDataAvaragePath;
    private Path mDataZxjPath;
    private Path mPathShadowLine;
    private int mTextSize;
    private float mLineWidth;
    private int mClosePrice;
    private int mDecLen;
    private int mTradeVolDataLength;
    /**
     * A quarter of the frame height; grid lines sit at one, two and three times this value.
     */
    private int mPerHeight;
    private long mMaxTradeVol;
    /**
     * A zero maximum marks the range as unset and suppresses the graph.
     */
    private int mPriceMax;
    private int mPriceMin;
    private boolean disBorders = false;
    private ColorScheme mLookface = AppSettings.getScreenInfo().getColorScheme();
    private boolean needDrawShadow = true;
    private int latestClose;
    /**
     * Ends of the vertical gradient under the main line: jeColor at the bottom, jbColor at the
     * top.
     */
    private int jbColor = 0x4CA4CAFF;
    private int jeColor = 0x4CA4CAFF;
    private Rect mRect = new Rect();
    private FontMetrics mFontMetrics;
    private int mLineColor, mMiddleColor, mBottomTimeHeight;
    /**
     * Pixels added below the time text height to form the bottom band.
     */
    private int mBottomTxtGap = 6;
    /**
     * Dash length and gap, so dashed lines repeat every eight pixels.
     */
    private int mDottedLineWidth = 4;
    private int mDottedLineGap = 4;

    public SelfStockMoreMinutePriceWidget(Context context) {
        this(context, null, 0);
    }

    public SelfStockMoreMinutePriceWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The dip1 width is kept only when the display width reads 0. Otherwise a width band picks the
     * stroke, thinner for non-white schemes; for example 1080 pixels wide in the white scheme
     * gives 3.0. This check reads the app-wide scheme at construction, not mLookface.
     */
    public SelfStockMoreMinutePriceWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        final Resources resources = mContext.getResources();
        mTextSize = resources
                .getDimensionPixelSize(R.dimen.font10);
        mPaint.setTextSize(mTextSize);
        initColor();

        mLineWidth = getResources().getDimension(R.dimen.dip1);
        int width = getResources().getDisplayMetrics().widthPixels;
        if (width >= 1080) {
            mLineWidth = 3.0F;
            if (AppSettings.getScreenInfo().getColorScheme() != ColorScheme.WHITE) {
                mLineWidth = 2.6F;
            }
        } else if (width >= 720) {
            mLineWidth = 2.3F;
            if (AppSettings.getScreenInfo().getColorScheme() != ColorScheme.WHITE) {
                mLineWidth = 2.0F;
            }
        } else if (width != 0) {
            mLineWidth = 1.7F;
            if (AppSettings.getScreenInfo().getColorScheme() != ColorScheme.WHITE) {
                mLineWidth = 1.55F;
            }
        }
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.mWidth = w;
        this.mHeight = h;
        calculateSize();
    }

    /**
     * Example: a view 200 high whose "00000" bounds are 10 high gives a bottom band of 16, a frame
     * of 184, and mPerHeight 183/4 = 45, so grid lines fall at 45, 90 and 135.
     */
    private void calculateSize() {
        mPaint.setTextSize(mContext.getResources().getDimensionPixelSize(
                R.dimen.font10));
        mPaint.getTextBounds("00000", 0, "00000".length(), mRect);
        mRightVolWidth = this.mRect.width();
        mBottomTimeHeight = this.mRect.height() + mBottomTxtGap;
        mFrameHeight = this.mHeight - mBottomTimeHeight;
        mFrameWidth = this.mWidth - mRightVolWidth;
        mPerHeight = (mFrameHeight - 1) / 4;
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paintFrame(canvas);
        paintPriceGragph(canvas);
        paintNumberWords(canvas);
        paintBottomDateTimes(canvas);
    }

    /**
     * A baseline at mFrameHeight minus the negative ascent puts the top of the text at the frame
     * bottom. The left time starts at x 1, and the right time is measured so it ends at the
     * frame's right edge. The typeface is saved and restored because applyRegularFont replaces it
     * on the shared paint.
     */
    private void paintBottomDateTimes(Canvas canvas) {
        Typeface typeface = mPaint.getTypeface();
        mPaint.setColor(mTimeColor);
        // Resets the size, which paintNumberWords leaves at font8.
        mPaint.setTextSize(mContext.getResources().getDimensionPixelSize(
                R.dimen.font10));
        mPaint.setStyle(Style.FILL);
        mFontMetrics = this.mPaint.getFontMetrics();
        // A zero time shows as an empty string.
        String text = (firstOpen != 0) ? Drawer.formatTime(firstOpen) : "";
        FontManager.getInstance().applyRegularFont(mPaint);
        canvas.drawText(text, 1, mFrameHeight - mFontMetrics.ascent, mPaint);
        text = (latestClose != 0) ?  Drawer.formatTime(latestClose) : "";
        mPaint.setTextSize(mContext.getResources().getDimensionPixelSize(
                R.dimen.font10));
        mPaint.getTextBounds(text, 0, text.length(), mRect);
        canvas.drawText(text, mFrameWidth - mRect.width(), mFrameHeight
                - mFontMetrics.ascent, mPaint);
        mPaint.setTypeface(typeface);
    }

    /**
     * Only ever raises mMaxTradeVol, so a smaller new series keeps the old maximum until clearData
     * sets it back to 0.
     */
    public void getMaxValue() {
        if (mTradeData != null && mTradeData.length >= 0) {
            for (int i = 0; i < mTradeData.length; i++) {
                if (mTradeData[i] > mMaxTradeVol) {
                    mMaxTradeVol = mTradeData[i];
                }
            }
        }
    }

    /**
     * Negative values take the down colour; zero and positive take the up colour.
     */
    public int getVolColor(int price) {
        int color = mVolUpColor;
        if (price < 0) {
            color = mVolDownColor;
        }
        return color;
    }

    private int getYBegin(int vol) {
        int height = (int) (vol * 1.0F / mMaxTradeVol * (mFrameHeight / 2 - 4));
        if (mMaxTradeVol == 0L) {
            return mFrameHeight - 2;
        }
        return mFrameHeight - 2 - height;
    }

    /**
     * Draws the border unless disBorders is set, a solid middle line, dashed quarter lines and
     * four dashed verticals.
     */
    public void paintFrame(Canvas canvas) {
        mPaint.setColor(mLineColor);
        mPaint.setStrokeWidth(1f);
        mPaint.setStyle(Style.STROKE);
        if(!disBorders) {
            canvas.drawRect(1, 1, mWidth - 1, mFrameHeight -1, mPaint);
        }
        
        canvas.drawLine(1, mPerHeight * 2, mFrameWidth - 2, mPerHeight * 2,
                mPaint);
        // Each dash is mDottedLineGap long and the next starts eight pixels on; the loop stops
        // before a dash would pass the frame width.
        for (int j = 1; j < mFrameWidth - mDottedLineGap; j += mDottedLineWidth + mDottedLineGap) {
            canvas.drawLine(j, mPerHeight, j + mDottedLineGap, mPerHeight + 1, mPaint);
        }
        for (int j = 1; j < mFrameWidth - mDottedLineGap; j += mDottedLineWidth + mDottedLineGap) {
            canvas.drawLine(j, mPerHeight * 3, j + mDottedLineGap, mPerHeight * 3 + 1,
                    mPaint);
        }
        for (int i = 1; i <= 4; i++) {
            for (int j = 1; j < mFrameHeight + 0 - mDottedLineGap; j += mDottedLineWidth + mDottedLineGap) {
                // Example: with frameWidth 402 the integer step is 100, giving verticals at 101,
                // 201, 301 and 401, the last on the graph area's right edge.
                int x = (mFrameWidth - 2) / 4 * i + 1;
                canvas.drawLine(x + 0, j, x + 0, j + mDottedLineGap, mPaint);
            }
        }
    }

    /**
     * Rebuilds the three paths from the series each draw, draws bars for the counts as it goes,
     * then fills, regrids and strokes.
     */
    public void paintPriceGragph(Canvas canvas) {
        // A zero maximum means no price range has been set, as after clearData; a range equal to
        // the minimum draws every price on the middle line.
        if (mDataAvarage == null || mDataZxj == null ||  mPriceMax == 0) {
            return;
        }

        initPath();
        // The fill starts at bottom-left and rises to the first price, so its left edge is
        // vertical.
        float lastYZxj = getPriceHeight(mDataZxj[0] - mPriceMin, mPriceMax - mPriceMin);
        // Created on the first draw and kept, so its vertical span is the frame height of that
        // draw.
        if (linearGradient == null) {
            linearGradient = new LinearGradient(1, mFrameHeight - 1, 1, 1, jeColor, jbColor, TileMode.MIRROR);
        }
        mPaintShadowLine.setShader(linearGradient);
        mPathShadowLine.moveTo(1, mFrameHeight - 1);
        mPathShadowLine.lineTo(1, lastYZxj);
        for (int j = 0; j < mTradeVolDataLength; j++) {
            // Example: frameWidth 403 and 241 slots give x = 400*j/241 + 1, so j 0 maps to 1 and j
            // 120 to about 200.2.
            float x = (mFrameWidth - 2 - 1) * 1.0F * j / m2942TotalPoint + 1
                    + 0;
            lastYZxj = getPriceHeight(mDataZxj[j] - mPriceMin, mPriceMax - mPriceMin);
            float lastYJj = getPriceHeight(mDataAvarage[j] - mPriceMin, mPriceMax - mPriceMin);
            // The first point starts both lines; later points extend both lines and the fill's top
            // edge, each drawn one pixel lower.
            if (j == 0) {
                mDataZxjPath.moveTo(x, lastYZxj);
                mDataAvaragePath.moveTo(x, lastYJj);
            } else {
                mDataZxjPath.lineTo(x, lastYZxj + 0 + 1);
                mDataAvaragePath.lineTo(x, lastYJj + 0 + 1);
                mPathShadowLine.lineTo(x, lastYZxj + 0 + 1);
            }

            if (mHsZdNum == null || mHsZdNum.length <= 0 || j >= mHsZdNum.length) {
                continue;
            }

            int y =  getHeightIndex(mHsZdNum[j]);
            // Non-negative counts are red and negative ones green. Each bar runs from the count's
            // height to the middle line, using the stroke width of 1 left by paintFrame.
            int color = 0xFFFF0101;
            if (mHsZdNum[j] < 0) {
                color = 0xFF4CA927;
            }
            mPaint.setColor(color);
            canvas.drawLine(x, y, x, 1 + (mFrameHeight - 1) / 2, mPaint);
        }
        
        // The shadow closes down to the bottom at the x of the last drawn point.
        mPathShadowLine.lineTo((mFrameWidth - 2 - 1) * 1.0F * (mTradeVolDataLength - 1) / m2942TotalPoint + 1, mFrameHeight - 1);
        mPathShadowLine.close();
        // The fill is drawn only when enabled and in the white scheme.
        if(needDrawShadow && mLookface == ColorScheme.WHITE) {
            canvas.drawPath(mPathShadowLine, mPaintShadowLine);
        }
        // Draws the grid again so it appears over the fill.
        paintFrame(canvas);
        // Every attribute these strokes rely on is set on the shared static paint here. The second
        // line is drawn after the main one, so it lies on top.
        BaseFuction.mPaint4.setAntiAlias(true);
        BaseFuction.mPaint4.setStyle(Style.STROKE);
        BaseFuction.mPaint4.setColor(mDataZxjColor);
        BaseFuction.mPaint4.setStrokeWidth(mLineWidth);
        canvas.drawPath(mDataZxjPath, BaseFuction.mPaint4);
        BaseFuction.mPaint4.setColor(mDataAvarageColor);
        canvas.drawPath(mDataAvaragePath, BaseFuction.mPaint4);
    }

    // Maps a rise/fall count to a y position measured from the frame's middle line.
    private int getHeightIndex(int hsZdNum) {
        // Shift binds looser than minus, so the middle is (mFrameHeight-1)/2+1, and a count of
        // ±120 moves a quarter height less two pixels. For example, with frameHeight 184 the
        // middle is 92 and the step is 44, so 120 maps to 48 and -60 to 114. Larger counts go past
        // the quarter lines.
        return (mFrameHeight - 1 >> 1)
                + 1 - hsZdNum * ((mFrameHeight >> 2) - 2) / 120;
    }

    private void paintNumberWords(Canvas canvas) {
        // Returns early on missing data or a zero close price, which the percentages divide by.
        if (mDataAvarage == null || mDataZxj == null || mClosePrice == 0) {
            return;
        }
        Typeface typeface = mPaint.getTypeface();
        for (int i = 0; i < 5; i++) {
            // Example: max 1100 and min 900 give 1100, 1050, 1000, 950 and 900; negative values
            // are skipped.
            int num = mPriceMax - (mPriceMax - mPriceMin) * i / 4;
            if (num < 0) {
                continue;
            }
            String text = Drawer.formatPrice(Drawer.format(num, mDecLen));
            // The top two labels are red, the middle one uses mMiddleColor and the bottom two are
            // green.
            mPaint.setColor(i < 2 ? 0xFFEF3939 : i == 2 ? mMiddleColor : 0xFF4CA927);
            mPaint.setTextAlign(Align.LEFT);
            mPaint.setStyle(Style.FILL);
            int textSize = mContext.getResources().getDimensionPixelSize(R.dimen.font10);
            mPaint.setTextSize(textSize);
            mPaint.getTextBounds(text, 0, text.length(), mRect);
            int textWidth = this.mRect.width();
            // Shrinks the text a pixel at a time until it fits the column less two pixels.
            while(mRightVolWidth - 2 < textWidth) {
                mPaint.setTextSize(--textSize);
                mPaint.getTextBounds(text, 0, text.length(), mRect);
                textWidth = this.mRect.width();
            }
            mFontMetrics = this.mPaint.getFontMetrics();
            // Label tops spread evenly from 2 down to the frame height minus the text size minus
            // 3.
            int y = (int)(((mFrameHeight - mPaint.getTextSize() - 5.0F) * i / 4) + 2);
            // Centres the label in the right column, shifted four pixels left.
            int x = mFrameWidth - 4 + (mRightVolWidth / 2 - textWidth / 2);
            FontManager.getInstance().applyRegularFont(mPaint);
            canvas.drawText(text, x, y - mFontMetrics.ascent, mPaint);
        }
        // The left labels use the smaller font8 size, which paintBottomDateTimes later resets.
        mPaint.setTextSize(mContext.getResources().getDimensionPixelSize(R.dimen.font8));
        for (int i = 0; i < 3; i++) {
            int num = (mPriceMax - (mPriceMax - mPriceMin) * i / 2);
            if (num < 0) {
                continue;
            }
            int y = (int)(((mFrameHeight - mPaint.getTextSize() - 5.0F) * i / 2) + 2);
            // The absolute difference from close, with one decimal. For example, close 1000 gives
            // "10.0%" for max 1100 and "-10.0%" for min 900, since only the bottom row gets the
            // sign. The middle row is computed but not drawn.
            String text = String.format("%.1f", Math.abs(num - mClosePrice) * 100.0F / mClosePrice) + "%";
            if (i == 2) {
                text = "-" + text;
            }
            mPaint.setColor(i < 1 ? 0xFFEF3939 : i == 1 ? mMiddleColor : 0xFF4CA927);
            mPaint.setStyle(Style.FILL);
            mFontMetrics = this.mPaint.getFontMetrics();
            FontManager.getInstance().applyRegularFont(mPaint);
            if(i != 1) {
                canvas.drawText(text, 2, y - mFontMetrics.ascent, mPaint);
            }
        }
        // Restores the typeface that applyRegularFont replaced.
        mPaint.setTypeface(typeface);
    }

    /**
     * Creates each path once and resets it on later calls, so every draw starts from empty paths.
     */
    public void initPath() {
        if (mDataZxjPath == null) {
            mDataZxjPath = new Path();
        } else {
            mDataZxjPath.reset();
        }
        if (mDataAvaragePath == null) {
            mDataAvaragePath = new Path();
        } else {
            mDataAvaragePath.reset();
        }
        
        if (mPathShadowLine == null) {
            mPathShadowLine = new Path();
        } else {
            mPathShadowLine.reset();
        }
    }

    /**
     * Maps an offset above the minimum to a y, with 0 at the top. Negative offsets clamp to the
     * bottom (mFrameHeight-2), a zero range gives the middle, and results at or above the top
     * clamp to 0. For example, frameHeight 184, range 200 and offset 50 give 182 - 45.5 = 136.5.
     */
    private float getPriceHeight(int price, int max) {
        float newHeight = 0.0F;
        if (price < 0) {
            price = 0;
        }
        if (max == 0) {
            return (mFrameHeight - 2) / 2.0F;
        }
        newHeight = price * (mFrameHeight - 2) * 1.0F / max;
        return (mFrameHeight - 2 - newHeight) > 0.0F ? (mFrameHeight - newHeight) - 2 : 0.0F;
    }

    public void setClosePrice(int price) {
        // Reference for the percentage labels; zero suppresses all right and left labels.
        mClosePrice = price;
    }

    public void setStockType(int type) {
        mStockType = type;
    }

    public void setdecLen(int decLen) {
        mDecLen = decLen;
    }

    public void setData(int[] newDataZxjData) {
        mDataZxj = newDataZxjData;
    }

    public void setDataAverage(int[] newDataAverageData) {
        mDataAvarage = newDataAverageData;
    }

    public void set2942TotalPoint(int totalPoint) {
        // Divisor for the x spacing of points.
        this.m2942TotalPoint = totalPoint;
    }

    public void setDataTimes(int[] datatimes) {
        mDataTimes = datatimes;
    }

    public void setTradeData(long[] newTradeVolData) {
        mTradeData = newTradeVolData;
    }

    public void setDetailstag(int deailTag) {
        mHasTag = deailTag;
    }

    public void setDataCj(int[] newDataCj) {
        mDataCj = newDataCj;
    }

    public void setLength(int length) {
        // Number of points drawn; both line arrays must hold at least this many.
        mTradeVolDataLength = length;
    }

    public void setFirstOpen(int firstOpen) {
        this.firstOpen = firstOpen;
    }

    public void setLatestClose(int latestClose) {
        this.latestClose = latestClose;
    }

    public void setHsZdNum(int[] hsZdNum) {
        mHsZdNum = hsZdNum;
    }

    public int getLength() {
        return mTradeVolDataLength;
    }

    public void setNeedDrawShadow(boolean flag) {
        needDrawShadow = flag;
    }

    public void setMaxAndMin(int maxPrice, int minPrice) {
        // In the same integer units as the series and the close price.
        mPriceMax = maxPrice;
        mPriceMin = minPrice;
    }

    public void setDisBorders(boolean flag) {
        disBorders = flag;
    }

    /**
     * Afterwards the graph and labels are skipped and the times render empty. The close price,
     * colours and flags stay, and no redraw is requested.
     */
    public void clearData() {
        mPriceMax = 0;
        mPriceMin = 0;
        mMaxTradeVol = 0L;
        mTradeVolDataLength = 0;
        mTradeData = null;
        mHasTag = 0;
        mDataAvarage = null;
        mDataZxj = null;
        firstOpen = 0;
        latestClose = 0;
        mHsZdNum = null;
    }

    private int mTimeColor;

    /**
     * BLACK gets the dark palette and any other scheme the light one; the fill gradient colours
     * are not affected.
     */
    private void initColor() {
        if (mLookface == ColorScheme.BLACK) {
            mLineColor = getResources().getColor(R.color.theme_black_self_stock_group_divider);
            mMiddleColor = getResources().getColor(R.color.theme_black_index_right_text);
            mDataAvarageColor = getResources().getColor(R.color.minute_default_jj_color);
            mDataZxjColor = getResources().getColor(R.color.minute_default_xj_color);
            mVolUpColor = 0xFF832B31;
            mVolDownColor = 0xFF0B613D;
            mTimeColor = getResources().getColor(R.color.theme_black_index_right_text);
        } else {
            mLineColor = getResources().getColor(R.color.minute_bg_line_color_white);
            mMiddleColor = getResources().getColor(R.color.captial_trend_buttom_text);
            mDataAvarageColor = getResources().getColor(R.color.minute_white_jj_color);
            mDataZxjColor = getResources().getColor(R.color.minute_white_xj_color);
            mVolUpColor = 0xFFEF9497;
            mVolDownColor = 0xFF78CBA3;
            mTimeColor = getResources().getColor(R.color.captial_trend_buttom_text);
        }
    }

    public void changeLookFace(ColorScheme lookface) {
        mLookface = lookface;
        initColor();
        // postInvalidate queues a redraw and may be called off the UI thread.
        postInvalidate();
    }

}
