/*
 * Draws an intraday price chart with labelled markers for change events, and lets the user pick
 * one by tapping its label. setData stores the minute array and derives a price range symmetric
 * about the close. onDraw then paints the grid, the price line, the markers and the price and
 * percent labels. Events come from the PlateAbnormalChangeView in mHolder, which answers lookups
 * by time and keeps the selected event key. Label rectangles and their keys are rebuilt on every
 * draw in two parallel lists, which both collision avoidance and touch handling read.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.AbnormalChangeVo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.util.BaseFuction;
import com.android.dazhihui.util.Drawer;

import java.util.ArrayList;
import java.util.List;

public class PlateAbnormalChangeChartView extends View{

    private float mLineWidth;
    private int mWidth, mHeight;
    /**
     * Quarter of the height, set in onSizeChanged; grid lines sit at one, two and three times it.
     */
    private int mPerHeight;
    private PlateAbnormalChangeView mHolder;
    private Context mContext;
    private int mTextSize;

    private int mPriceMax, mPriceMin; // 价格最大值,最小值
    private int mLineColor; // 线的颜色动态获取
    private int mMiddleColor;
    private int mClosePrice;
    private int mDecLen = 2;
    private int mStockType = 0;
    /**
     * Number of x slots across the chart. setData replaces it with the array length, so a partly
     * filled array covers only part of the width: for example, 60 filled rows of 241 span about a
     * quarter.
     */
    private int totalPoint = 241;

    private Path mDataZxjPath;
    private Path mPathShadowLine = new Path();
    private Paint.FontMetrics mFontMetrics;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mPaintShadowLine = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int jbColor = 0x4ca4caff;
    private int jeColor = 0x4ca4caff;

    /**
     * Rows are [time, price]. The time is turned into a string to look up events in the holder,
     * and the price is an integer that Drawer.format prints with mDecLen decimals.
     */
    private int[][] mMinData;
    private int mMinDataLength;
    private int mDataAvarageColor;
    private int mDataZxjColor;

    /**
     * Label index hit on ACTION_DOWN, or -1; ACTION_UP only selects when it lands on the same
     * label.
     */
    private int touchIndex;

    public PlateAbnormalChangeChartView(Context context) {
        this(context, null);
    }
    private int dotRadius;
    private int abnormalLineDefaultHeight;
    private int mRectFLeftRightPadding;
    private int mRectFTopBottomPadding;
    /**
     * Label rectangles of the current frame in drawing order. Earlier ones are obstacles when
     * later labels are placed, and all of them are touch targets.
     */
    private List<RectF> rectFList = new ArrayList<RectF>();
    /**
     * time + "+" + code keys at the same indices as rectFList, used as the selection key stored in
     * the holder.
     */
    private List<String> timeCodeList = new ArrayList<String>();

    /**
     * Also the number of downward levels tried, so the first placement search covers twice this
     * many slots.
     */
    private int topMaxRectNum = 5;// 向上最大
    /**
     * Set as a side effect of getRectFAndLineHeight: positive puts the label above the dot,
     * negative below. The caller must read it right after that call to draw the connector.
     */
    private int mCurrentLineHeight;// 向上或向下的连线高度

    public PlateAbnormalChangeChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Sizes text, dot and label padding from dimensions, then picks the price-line width by screen
     * width. A 1080-pixel-wide screen gets 3 on the white scheme and 2.6 on others; a reported
     * width of 0 keeps the dipOneHalf dimension.
     */
    public PlateAbnormalChangeChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        mTextSize = mContext.getResources().getDimensionPixelSize(R.dimen.font10);
        mPaint.setTextSize(mTextSize);
        dotRadius = getResources().getDimensionPixelOffset(R.dimen.dip3);
        abnormalLineDefaultHeight = getResources().getDimensionPixelOffset(R.dimen.dip10);
        mRectFLeftRightPadding = getResources().getDimensionPixelOffset(R.dimen.dip3);
        mRectFTopBottomPadding = getResources().getDimensionPixelOffset(R.dimen.dip2);
        initColor();
        mLineWidth = getResources().getDimension(R.dimen.dipOneHalf);
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        if (screenWidth >= 1080) {
            mLineWidth = 3f;
            if(AppSettings2.getInstance().getLookFace() != ColorScheme.WHITE) {
                mLineWidth = 2.6f;
            }
        } else if(screenWidth >= 720){
            mLineWidth = 2.3f;
            if(AppSettings2.getInstance().getLookFace() != ColorScheme.WHITE) {
                mLineWidth = 2.0f;
            }
        } else if(screenWidth != 0) {
            mLineWidth = 1.7f;
            if(AppSettings2.getInstance().getLookFace() != ColorScheme.WHITE) {
                mLineWidth = 1.55f;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        mWidth = w;

        mHeight = h;
        // For h = 201 this gives 50, which puts the solid middle line at y = 100.
        mPerHeight = (h - 1) / 4;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Order matters: markers paint over the price line, and the axis labels come last so they
        // stay on top.
        paintFrame(canvas); // 绘制边框
        paintPriceGragph(canvas);
        paintAbnormalChange(canvas);//绘制异动点
        paintNumberWords(canvas);
    }

    public void setHolder(PlateAbnormalChangeView holder) {
        this.mHolder = holder;
    }

    /**
     * 最外边线性框
     */
    public void paintFrame(Canvas canvas) {
        mPaint.setColor(mLineColor);
        mPaint.setStrokeWidth(2);
        mPaint.setStyle(Paint.Style.STROKE);
        // 中间横线实线
        canvas.drawLine(1, mPerHeight * 2, mWidth - 1, mPerHeight * 2, mPaint);
        // Dotted quarter lines: a 1-pixel dash every 6 pixels at one and three quarters of the
        // height.
        for (int i = 1; i < mWidth - 3; i += 6) {
            canvas.drawLine(i, mPerHeight, i, mPerHeight + 1, mPaint);
        }
        for (int i = 1; i < mWidth - 3; i += 6) {
            canvas.drawLine(i, mPerHeight * 3, i, mPerHeight * 3 + 1, mPaint);
        }
        for (int i = 1; i <= 3; i++) {
            // Vertical dotted lines at quarter widths. With mWidth = 402 they fall at x = 101, 201
            // and 301, each dashed every 9 pixels.
            int w = (mWidth - 2) / 4 * i + 1;
            for (int j = 1; j < mHeight - 1; j += 9) {
                int temp = 0;
                canvas.drawLine(temp + w, j, temp + w, j + 1, mPaint);
            }
        }
    }


    public void paintPriceGragph(Canvas canvas) {
        // A zero max means cleared or never-ranged data, so nothing is drawn.
        if (mMinData == null || mPriceMax == 0) {
            return;
        }
        // Both paths are fields reused across frames; resetting them here keeps points from
        // earlier draws from piling up.
        initPath();
        float priceY = getPriceHeight(mMinData[0][1] - mPriceMin, mPriceMax - mPriceMin);

        mPaintShadowLine.setShader(new LinearGradient(1F, mHeight - 1, 1F, 1,
                jeColor, jbColor, Shader.TileMode.MIRROR));
        // The fill outline starts at the bottom-left corner, rises to the first price, follows the
        // line and drops back to the bottom at the last point, so close() yields a filled area.
        mPathShadowLine.moveTo(1, mHeight - 1);
        mPathShadowLine.lineTo(1, priceY);
        for (int i = 0; i < mMinDataLength; i++) {
            // x starts at 1 and spans mWidth - 3 pixels. With mWidth 244 and 241 slots, i = 120
            // lands at x = 121.
            float pointX = (mWidth - 2 - 1) * 1.0f * i / totalPoint + 1f;
            float pointYPrice = getPriceHeight(
                    mMinData[i][1] - mPriceMin, mPriceMax
                            - mPriceMin);
            if (i == 0) {
                mDataZxjPath.moveTo(pointX, pointYPrice);
            } else {
                mDataZxjPath.lineTo(pointX, 0 + pointYPrice + 2);
                mPathShadowLine.lineTo(pointX, 0 + pointYPrice + 2);
            }
            if(i == mMinDataLength - 1) {
                mPathShadowLine.lineTo(pointX, mHeight - 1);
            }
        }

        // The gradient fill is painted only on the white scheme; the line itself is drawn on every
        // scheme.
        if (AppSettings2.getInstance().getLookFace() == ColorScheme.WHITE) {
            mPathShadowLine.close();
            canvas.drawPath(mPathShadowLine, mPaintShadowLine);
        }

        // mPaint4 is a static paint reached through BaseFuction, so each property this line needs
        // is set again before drawing.
        BaseFuction.mPaint4.setAntiAlias(true);
        BaseFuction.mPaint4.setStyle(Paint.Style.STROKE);
        BaseFuction.mPaint4.setColor(mDataZxjColor);
        BaseFuction.mPaint4.setStrokeWidth(mLineWidth);
        canvas.drawPath(mDataZxjPath, BaseFuction.mPaint4);
    }

    /**
     * 绘制异动数据点
     * @param canvas
     */
    public void paintAbnormalChange(Canvas canvas) {
        // The holder is required as well as the data, because every event lookup and the selection
        // go through it.
        if (mMinData == null || mPriceMax == 0 || null == mHolder) {
            return;
        }
        // Cleared each frame so indices match what is on screen and only this frame's labels count
        // as obstacles.
        rectFList.clear();
        timeCodeList.clear();
        float pointX;
        float pointY;
        List<AbnormalChangeVo.dataItem> mAbnormalChanges =  null;
        AbnormalChangeVo.dataItem mFirstAbnormalChange = null;
        AbnormalChangeVo.dataItem mLastDrawnChange = null;
        for (int i = 0; i < mMinDataLength; i++) {
            pointX = (mWidth - 2 - 1) * 1.0f * i / totalPoint + 1f;
            pointY = getPriceHeight(
                    mMinData[i][1] - mPriceMin, mPriceMax
                            - mPriceMin);

            // Several events can share one time. Only the first is considered, and the holder's
            // canDrawChange can still reject it.
            mAbnormalChanges = mHolder.getAbnormalChangeByTime(String.valueOf(mMinData[i][0]));// 每个时间可以有多个异动数据
            mFirstAbnormalChange = null;
            if(mAbnormalChanges != null && mAbnormalChanges.size() > 0) {
                mFirstAbnormalChange = mAbnormalChanges.get(0);
            }
            if(mFirstAbnormalChange != null && mHolder.canDrawChange(mFirstAbnormalChange)){

                // 画圆点
                mPaint.setColor(0xffef3939);
                mPaint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(pointX, 0 + pointY + 2, dotRadius, mPaint);

                // 画文字
                String mTextStr = mFirstAbnormalChange.name;
                Rect mBounds = new Rect();
                mPaint.getTextBounds(mTextStr, 0, mTextStr.length(), mBounds);

                // Finds a slot that avoids labels already placed this frame. It also sets
                // mCurrentLineHeight, which the connector line below depends on.
                RectF rectF = getRectFAndLineHeight(
                        pointX,// 点的横坐标，矩形左边位置
                        0 + pointY + 2,// 点的纵坐标，连线的起点
                        mBounds.width() + mRectFLeftRightPadding * 2,// rect 的宽度
                        mBounds.height() + mRectFTopBottomPadding * 2);// rect 的高度

                // The paint still carries the dot's red, so the connector and the rectangle
                // outline use it too.
                canvas.drawLine(pointX, 0 + pointY + 2, pointX, 0 + pointY
                        - mCurrentLineHeight + 2, mPaint);

                mPaint.setStyle(Paint.Style.STROKE);
                rectFList.add(rectF);// 为了判断用户点击
                timeCodeList.add(mFirstAbnormalChange.time + "+" + mFirstAbnormalChange.code);
                // The selected event's rectangle is filled, and its text below switches to white
                // so it shows on the red fill.
                if((mFirstAbnormalChange.time + "+" + mFirstAbnormalChange.code)
                        .equals(mHolder.getSelectedChangeTime())) {
                    mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                }
                canvas.drawRect(rectF, mPaint);

                mPaint.setTextAlign(Paint.Align.LEFT);
                {
                    mPaint.setStyle(Paint.Style.FILL);
                    mFontMetrics = mPaint.getFontMetrics();
                    if((mFirstAbnormalChange.time + "+" + mFirstAbnormalChange.code)
                            .equals(mHolder.getSelectedChangeTime())) {
                        mPaint.setColor(0XFFFFFFFF);
                    } else {
                        mPaint.setColor(0xffef3939);
                    }

                    // Baseline = rect top + padding - ascent, less 3 pixels, which keeps the text
                    // inside the padded box.
                    canvas.drawText(
                            mTextStr,
                            rectF.left + mRectFLeftRightPadding,
                            rectF.top + mRectFTopBottomPadding - mFontMetrics.ascent - 3, mPaint);
                }
                mLastDrawnChange = mFirstAbnormalChange;
            }
        }
        // When nothing is selected yet, the last event drawn in row order becomes the selection.
        if(null != mHolder && TextUtils.isEmpty(mHolder.getSelectedChangeTime())
                && null != mLastDrawnChange) {
            mHolder.setSelectedChangeTime(mLastDrawnChange.time + "+" + mLastDrawnChange.code);
        }
    }

    /**
     * 获取 左，上，右，下 的 位置
     *
     * @param left
     * @param top
     * @param width
     * @param height
     * @return
     */
    private RectF getRectFAndLineHeight(float left, float top, float width, float height) {
        // With earlier labels, it first tries up to topMaxRectNum levels above the dot at (left,
        // top), each one label height higher, then as many below. It takes the first slot inside
        // the padding that overlaps no earlier label. If none fits, a second pass skips the
        // overlap test and takes the first candidate from the second level below. If that runs off
        // the bottom, it uses the default spot above.
        int i = 0;
        mCurrentLineHeight = abnormalLineDefaultHeight;
        RectF mmRectF = null;
        // 默认向上到达最大高度，层叠放置

        float top1 = top - mCurrentLineHeight - height;

        float right = left + width;
        float bottom = top - mCurrentLineHeight;
        // 贴边调整后的左右位置
        float rectLeft = left;
        float rectRight = right;

        boolean mNeedAdjust;
        // With no earlier label the search is skipped, and the label goes straight above the dot
        // at the default height, using the unclamped left and right.
        if (rectFList.size() > 0) {
            OUT:
            do {
                mNeedAdjust = true;
                for (; i < topMaxRectNum * 2; i++) {

                    if (i < topMaxRectNum) {
                        // Example with default 10, label height 20 and the dot at y = 100: i = 0
                        // puts the box at 70..90 and i = 1 at 50..70. At i = 5 the height becomes
                        // -10 and the box sits at 110..130, below the dot.
                        mCurrentLineHeight = abnormalLineDefaultHeight + (int) (i * height + 0 * height);//这里上
                    } else {
                        mCurrentLineHeight = -abnormalLineDefaultHeight - (int) ((i - topMaxRectNum) * height + 0 * height);//上到下
                    }

                    if (mCurrentLineHeight < 0) {//上到下
                        top1 = top - mCurrentLineHeight;//
                        bottom = top - mCurrentLineHeight + height;//
                    } else {//上
                        top1 = top - mCurrentLineHeight - height;
                        bottom = top - mCurrentLineHeight;
                    }

                    // A box crossing the left or right padding is shifted inward and keeps its
                    // width; the dot and connector stay at the original x.
                    if(left < getPaddingLeft()) {
                        rectLeft = getPaddingLeft();
                        rectRight = rectLeft + width;
                    } else if(right > getWidth() - getPaddingRight()) {
                        rectRight = getWidth() - getPaddingRight();
                        rectLeft = rectRight - width;
                    } else {
                        rectLeft = left;
                        rectRight = right;
                    }

                    mmRectF = new RectF(rectLeft, top1, rectRight, bottom);
                    // Once a box would cross the top padding the upward phase ends. i becomes
                    // topMaxRectNum - 1, so the loop's increment starts the downward levels.
                    if (top1 < getPaddingTop() && i < topMaxRectNum) {//取上
                        i = topMaxRectNum - 1;// 跳到向下
                        continue;
                    }

                    // Downward slots past the bottom padding are skipped.
                    if (bottom > getHeight() - getPaddingBottom()) {
                        continue;
                    }

                    mNeedAdjust = true;

                    // The slot counts as free only if the last earlier label is reached with no
                    // overlap; the first overlap sends the loop to the next level.
                    for (int j = 0; j < rectFList.size(); j++) {
                        if (rectFOverlap(mmRectF, rectFList.get(j))) {
                            mNeedAdjust = true;
                            break;
                        } else {
                            if (j == rectFList.size() - 1) {
                                mNeedAdjust = false;
                            }
                        }
                    }

                    if (mNeedAdjust) {
                        continue;
                    } else {
                        break OUT;
                    }
                }
            } while (false);
            // mNeedAdjust still true means every level was blocked or off-screen.
            if (!mNeedAdjust) {

            } else {
                OUT:
                do {
                    mNeedAdjust = true;
                    // Fallback pass: downward levels from the second one, then upward, with no
                    // overlap test.
                    for (i = 1; i < topMaxRectNum * 2 + 1; i++) {//上到下，向下

                        if (i < topMaxRectNum) {
                            mCurrentLineHeight = -abnormalLineDefaultHeight - (int) (i * height + 0 * height);//向下
                        } else {
                            mCurrentLineHeight = abnormalLineDefaultHeight + (int) ((i - topMaxRectNum) * height + 0 * height);//向上
                        }

                        if (mCurrentLineHeight < 0) {//下
                            top1 = top - mCurrentLineHeight;//
                            bottom = top - mCurrentLineHeight + height;//线高度+矩形的高度
                        } else {//上
                            top1 = top - mCurrentLineHeight - height;//
                            bottom = top - mCurrentLineHeight;
                        }

                        if(left < getPaddingLeft()) {
                            rectLeft = getPaddingLeft();
                            rectRight = rectLeft + width;
                        } else if(right > getWidth() - getPaddingRight()) {
                            rectRight = getWidth() - getPaddingRight();
                            rectLeft = rectRight - width;
                        } else {
                            rectLeft = left;
                            rectRight = right;
                        }

                        if (top1 < getPaddingTop() && i < topMaxRectNum) {
                            i = topMaxRectNum - 1;//跳到下
                            continue;
                        }

                        // Off the bottom, the label returns to the default spot above the dot with
                        // the original unclamped x range.
                        if (bottom > getHeight() - getPaddingBottom()) {
                            mCurrentLineHeight = abnormalLineDefaultHeight;
                            top1 = top - mCurrentLineHeight - height;
                            bottom = top - mCurrentLineHeight;
                        } else {
                            left = rectLeft;
                            right = rectRight;
                        }

                        mmRectF = new RectF(left, top1, right, bottom);
                        break OUT;

                    }
                } while (false);
            }
        }

        // Still null only when there were no earlier labels; the defaults computed above are then
        // used.
        if (mmRectF == null) {
            mmRectF = new RectF(left, top1, right, bottom);
        }
        return mmRectF;
    }

    /**
     * Boxes overlap when their centres are no farther apart than half the summed sizes on both
     * axes. Boxes that only touch count too: centres 40 apart with widths 40 and 40 overlap.
     */
    private boolean rectFOverlap(RectF a, RectF b) {
        float centerDistanceX = Math.abs(a.centerX() - b.centerX());
        float centerDistanceY = Math.abs(a.centerY() - b.centerY());
        float height = (a.height() + b.height()) / 2;
        float width = (a.width() + b.width()) / 2;
        if (centerDistanceY > height) {
            return false;
        }

        if (centerDistanceX > width) {
            return false;
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int mAction = event.getAction();
        int mWhereX = (int) event.getX();
        int mWhereY = (int) event.getY();
        switch (mAction) {
            case MotionEvent.ACTION_DOWN:// 按下
                // Consuming ACTION_DOWN on a label is what lets this view receive the matching
                // ACTION_UP.
                touchIndex = inOneRect(mWhereX, mWhereY);
                if (touchIndex != -1) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:// 弹起
                int mIndex = inOneRect(mWhereX, mWhereY);
                // Down and up must hit the same label from the last drawn frame; the key then goes
                // to the holder, which owns the selection.
                if (mIndex != -1 && mIndex == touchIndex) {
                    if(timeCodeList != null) {
                        mHolder.setSelectedChangeTime(timeCodeList.get(mIndex));
                    }
                    return true;
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Returns the index of the first label, in drawing order, whose interior strictly contains the
     * point, or -1; points on a border miss.
     */
    private int inOneRect(int mwhereX, int mwhereY) {
        //识别哪个矩形被触到
        if (rectFList != null && rectFList.size() > 0) {
            for (int i = 0; i < rectFList.size(); i++) {
                if (Math.abs(mwhereX - rectFList.get(i).centerX()) < rectFList
                        .get(i).width() / 2
                        && Math.abs(mwhereY - rectFList.get(i).centerY()) < rectFList
                        .get(i).height() / 2) {
                    return i;
                }
            }
        }
        return -1;
    }


    /**
     * 绘制数据
     */
    private void paintNumberWords(Canvas canvas) {
        // A nonzero close is required because the percentages divide by it.
        if (mMinData == null || mClosePrice == 0) {
            return;
        }
        float y;
        String UpDownDataStr;
        String PriceDataStr;
        float speed;
        for (int i = 0; i < 3; i++) {
            // Rows are max, middle and min. With the range 975..1025 and close 1000 they read
            // 1025, 1000 and 975.
            int value = mPriceMax - (mPriceMax - mPriceMin) * i / 2;
            // y is the top of each row's text: 2 for the top row and mHeight - textSize - 3 for
            // the bottom row, so the text stays inside the view.
            y = (int) (0 + 2 + (mHeight - mPaint.getTextSize() - 5) * i / 2);
            PriceDataStr = Drawer.format(value, mDecLen);

            // Percentage off the close, to one decimal: 1025 against 1000 gives 2.5%. The bottom
            // row gets a minus sign because it lies below the close.
            speed = (float) Math.abs(value - mClosePrice);
            speed = 100 * speed / (float) Math.abs(mClosePrice);
            UpDownDataStr = String.format("%.1f", speed) + "%";
            if (i == 2)
                UpDownDataStr = "-" + UpDownDataStr;

            if(mStockType == 0) {
                // Cuts the last mDecLen + 1 characters, so 10.25 with mDecLen 2 becomes 10.
                int len = PriceDataStr.length();
                PriceDataStr = PriceDataStr.substring(0, len - mDecLen - 1);// 去除小数点及其后的数据
            }
            if (i < 1) {
                mPaint.setColor(0xffef3939);
            }else if(i == 1)
            {
                mPaint.setColor(mMiddleColor);
            }else {
                mPaint.setColor(0xff4ca927);
            }
            mPaint.setTextAlign(Paint.Align.LEFT);
            {
                mPaint.setStyle(Paint.Style.FILL);
                mFontMetrics = mPaint.getFontMetrics();
                canvas.drawText(PriceDataStr, 2, y - mFontMetrics.ascent, mPaint);
            }
            // The middle row shows no percentage.
            if (i != 1)
            {
                mPaint.setTextAlign(Paint.Align.RIGHT);
                {
                    mFontMetrics = mPaint.getFontMetrics();
                    canvas.drawText(UpDownDataStr, mWidth - 2, y - mFontMetrics.ascent, mPaint);
                }
           }
        }
    }


    /**
     * 初始化
     */
    public void initPath() {
        // 分时线
        if (mDataZxjPath == null)
            mDataZxjPath = new Path();
        else
            mDataZxjPath.reset();

        if(mPathShadowLine == null) {
            mPathShadowLine = new Path();
        } else {
            mPathShadowLine.reset();
        }
    }

    /**
     * 由价格差计算纵坐标
     */
    private float getPriceHeight(int price, int priceFrame) {
        if (price < 0)
            price = 0;
        // Linear, upside-down map onto 0..mHeight-2. With mHeight 202 and a range of 200, a price
        // 50 above the minimum gives y = 150 and the maximum gives 0. Prices below the minimum
        // clamp to the bottom.
        float value = price * (mHeight - 2) * 1.0f / priceFrame;
        return (mHeight - 2 - value) > 0 ? (mHeight - value - 2) : 0;
    }

    /**
     * Only stores the value; neither the range nor the display is recomputed.
     */
    public void setClosePrice(int mClosePrice){
        this.mClosePrice = mClosePrice;
    }

    /**
     * mMinDataLength counts the filled rows and must not exceed the array length, since the loops
     * index up to it. Recomputing the range also posts a redraw.
     */
    public void setData(int[][] mMinData, int mMinDataLength, int mClosePrice, int mDecLen)
    {
        this.mMinData = mMinData;
        if(mMinData != null)
        {
            totalPoint = this.mMinData.length;
        }
        this.mClosePrice = mClosePrice;
        this.mMinDataLength = mMinDataLength;
        this.mDecLen = mDecLen;
        getMaxAndMinValue();
    }

    /**
     * 得到数据中的最大值和最小值
     */
    private void getMaxAndMinValue() {
        // A close of -1 leaves the previous range as it was.
        if (mMinData == null || mClosePrice == -1)
            return;
        mPriceMax = Integer.MIN_VALUE;
        mPriceMin = Integer.MAX_VALUE;

        // 筛选出最大值和最小值
        for (int n = 0; n < mMinDataLength; n++) {
            if (mMinData[n][1] > mPriceMax) {
                mPriceMax = mMinData[n][1];
            }
            if (mMinData[n][1] < mPriceMin) {
                mPriceMin = mMinData[n][1];
            }
        }

        // The larger deviation from the close on either side sets a range symmetric about it, so
        // the middle grid line is the close.
        int tempMax = Math.abs(mPriceMax - mClosePrice);
        int tempMin = Math.abs(mPriceMin - mClosePrice);
        tempMax = Math.max(tempMax, tempMin);
        if (tempMax == mClosePrice) {
            tempMax = 28;
        }
        // A zero close cannot be divided by, so a fixed 0..2 range is used instead.
        if (mClosePrice == 0) {
            mPriceMax = 2;
            mPriceMin = 0;
        } else {
            // Rounds the deviation up to the next half percent of the close. Close 1000 with
            // prices 990..1023 gives deviation 23; 23*200/1000 = 4, plus 1 = 5, times 1000/200 =
            // 25, so the range is 975..1025.
            int temp = (tempMax * 100 * 2 / mClosePrice + 1) * mClosePrice / 200;
            mPriceMax = mClosePrice + temp;
            mPriceMin = mClosePrice - temp;
        }
        // postInvalidate can be called from any thread, unlike invalidate.
        postInvalidate();
    }

    /**
     * 清除数据,以及状态
     */
    public void clearData() {
        // A zero max makes both chart painters return early. No redraw is requested here, and the
        // close is kept.
        mPriceMax = 0;
        mPriceMin = 0;
        mMinDataLength = 0;
        this.mMinData = null;
    }

    private void initColor() {
        // Only BLACK gets the dark colours; every other scheme uses the white set.
        if(AppSettings2.getInstance().getLookFace() == ColorScheme.BLACK){
            mLineColor = getResources().getColor(R.color.minute_bg_line_color);
            mMiddleColor = getResources().getColor(R.color.white);
            mDataAvarageColor = getResources().getColor(R.color.minute_default_jj_color);
            mDataZxjColor = getResources().getColor(R.color.minute_default_xj_color);
        }else {
            mLineColor = getResources().getColor(R.color.minute_bg_line_color_white);
            mMiddleColor = getResources().getColor(R.color.black);
            mDataAvarageColor = getResources().getColor(R.color.minute_white_jj_color);
            mDataZxjColor = getResources().getColor(R.color.minute_white_xj_color);
        }
    }

    /**
     * The argument is not read; colours follow the scheme stored in AppSettings2, and the
     * constructor's line width stays as it was.
     */
    public void changeLookFace(ColorScheme colorScheme) {
        initColor();
        postInvalidate();
    }
}
