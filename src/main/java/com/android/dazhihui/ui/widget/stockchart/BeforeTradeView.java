/*
 * Draws one panel of a small minute chart, with viewType picking what it shows: 1 draws a title, a
 * settings icon, a quarter grid and a price line; 2 draws paired volume bars; any other value
 * draws only a bordered background. Data comes from the StockVo held by the MinChartContainer
 * passed to init(int, MinChartContainer), read through its Stock3320Vo rows, where element 4 of
 * each row picks one of getTotal() horizontal slots. drawTitle stores the icon's tap area in
 * click, and onTouchEvent records the touch point so onClick can test it and open the indicator
 * settings screen.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.Stock3320Vo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.StockChartFragment;
import com.android.dazhihui.ui.screen.stock.klineindicator.SettingKlineIndicator;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 * 盘前交易 分时
 */

public class BeforeTradeView extends StockChartBaseView implements View.OnClickListener{
    /**
     * Source of the StockVo being drawn and the start of the chain to the host activity in
     * onClick; null until init(int, MinChartContainer) runs, and both data drawing paths return
     * early while it is null.
     */
    private MinChartContainer mHolder;
    /**
     * 1 selects the price panel and 2 the volume panel; any other value, including the default 3,
     * gets only the bordered background from paintBackground.
     */
    private int viewType = 3;
    private float mLineWidth;
    private float mPointRadius;
    private int priceLineColor, textColor;
    private int volumeRedColor, volumeGreenColor;
    /**
     * Largest volume of the current data, refreshed at the start of drawVolume; the volume scaling
     * helpers read it, so their results are only meaningful after that assignment.
     */
    private long mMaxVolume;
    private int dip1;
    private Paint bitmapPaint;
    /**
     * Settings icon, decoded on the first drawTitle call and kept for later frames.
     */
    private Bitmap settingBmp;
    /**
     * Rectangles reused across frames; click holds the icon's tap area in view coordinates and
     * stays null until the price panel has been drawn once, which onClick checks.
     */
    private Rect src, dest, click;
    /**
     * Last touch position from onTouchEvent, read by onClick, which receives no coordinates
     * itself.
     */
    private float motionX, motionY;
    private Path path;
    private int backgroundColor;
    private int mTextSize;

    public BeforeTradeView(Context context) {
        super(context);
    }

    public BeforeTradeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BeforeTradeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Must run before the view can draw data: stores the panel type and holder, and registers the
     * click listener when the type is 1.
     */
    public void init(int viewType, MinChartContainer holder) {
        this.viewType = viewType;
        this.mHolder = holder;
        initClickListener();
    }

    /**
     * Redraws only when the type actually changes, but checks the click listener on every call.
     */
    public void setViewType(int viewType) {
        if(viewType != this.viewType) {
            this.viewType = viewType;
            postInvalidate();
        }
        initClickListener();
    }

    private void initClickListener() {
        if(this.viewType == 1){
            setOnClickListener(this);
        }
    }

    /**
     * Reads colors for the current look face and resolves sizes from resources; the point radius
     * is 0.85 dp converted to pixels for the current display.
     */
    @Override
    protected void init() {
        super.init();
        readColor(AppSettings2.getInstance().getLookFace());
        Resources resources = getResources();
        mTextSize = resources.getDimensionPixelSize(R.dimen.dip11);
        mLineWidth = resources.getDimension(R.dimen.dipOneHalf);
        dip1 = resources.getDimensionPixelOffset(R.dimen.dip1);
        mPointRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,0.85f,resources.getDisplayMetrics());
        path = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Background and borders come from paintBackground; only types 1 and 2 add data on top of
        // them.
        if(this.viewType == 1) {
            drawPrice(canvas);
        }else if(this.viewType == 2) {
            drawVolume(canvas);
        }
    }

    @Override
    protected void paintBackground(Canvas canvas) {
        canvas.drawColor(backgroundColor);
        if (viewType != 1) {
            if (viewType == 2) {
                int w = getWidth();
                int h = getHeight();
                int top = getPaddingTop();
                int left = getPaddingLeft();
                int right = getPaddingRight();
                int bottom = getPaddingBottom();

                mPaint.setColor(mLineCol);
                mPaint.setStyle(Paint.Style.STROKE);
                float oldWidth = mPaint.getStrokeWidth();
                mPaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.stock_chart_line_width));
                float x = left + 1;
                float y = h - bottom - 1;
                canvas.drawLine(x, top + 1, x, y, mPaint);
                canvas.drawLine(x, y, w - right - 1, y, mPaint);
                int regionHeight = h - (top + bottom);
                y = top + regionHeight / 2;
                // Dashed middle line: a 1 px segment every 6 px from left + 6 up to the right
                // padding; the branch below draws 2 px segments instead.
                float tmpX = left + 6;
                while (tmpX < w - right) {
                    canvas.drawLine(tmpX, y, tmpX + 1, y, mPaint);
                    tmpX += 6;
                }
                mPaint.setStrokeWidth(oldWidth);
            } else {
                int w = getWidth();
                int h = getHeight();
                int top = getPaddingTop();
                int left = getPaddingLeft();
                int right = getPaddingRight();
                int bottom = getPaddingBottom();
                // With no left padding the inset is forced to one pixel, moving the left border
                // and dashes one pixel right.
                if (left == 0) left = 1;
                mPaint.setColor(mLineCol);
                mPaint.setStyle(Paint.Style.STROKE);
                float oldWidth;
                oldWidth = mPaint.getStrokeWidth();
                mPaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.stock_chart_line_width));
                int bottomDiff = h - bottom - 1;
                int rightDiff = w - right - 1;
                float x = left + 1;
                float y = top + 1;
                canvas.drawLine(x, y, x, bottomDiff, mPaint);
                canvas.drawLine(x, bottomDiff, rightDiff, bottomDiff, mPaint);
                int regionHeight = h - (top + bottom);
                y = top + regionHeight / 2;
                float tmpX = left + 6;
                while (tmpX < w - right) {
                    canvas.drawLine(tmpX, y, tmpX + 2, y, mPaint);
                    tmpX += 6;
                }
                mPaint.setStrokeWidth(oldWidth);
            }
        } else {
            int left = getPaddingLeft();
            int w = getWidth();
            int h = getHeight();
            int top = getPaddingTop();
            int right = getPaddingRight();
            int bottom = getPaddingBottom();
            mPaint.setColor(mLineCol);
            mPaint.setStyle(Paint.Style.STROKE);
            float oldWidth = mPaint.getStrokeWidth();
            mPaint.setStrokeWidth(getResources().getDimensionPixelOffset(R.dimen.stock_chart_line_width));
            float x = left + 1;
            float y = top + 1;
            float bottomY = h - bottom - 1;
            canvas.drawLine(x, y, x, bottomY, mPaint);
            int rightEdge = w - right;
            float rightX = rightEdge - 1;
            canvas.drawLine(x, bottomY, rightX, bottomY, mPaint);
            // the top border is only drawn outside portrait orientation
            if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                canvas.drawLine(x, y, rightX, y, mPaint);
            }
            int columnWidth = (w - left - right) / 4;
            // Grid rows are a quarter of the inner height; with 100 px and no padding, rowHeight
            // is 25 and lines fall at 25, 50 and 75, the one at 50 solid.
            int rowHeight = (h - top - bottom) / 4;
            mPaint.setStyle(Paint.Style.FILL);
            // three horizontal grid lines: the middle one solid, the others dashed
            for (int row = 0; row < 3; row++) {
                if (row == 1) {
                    float middleY = rowHeight * 2 + top;
                    canvas.drawLine(left, middleY, rightEdge, middleY, mPaint);
                } else {
                    int rowY = top + (row + 1) * rowHeight;
                    for (int dashX = left + 6; dashX < rightEdge; dashX += 6) {
                        canvas.drawLine(dashX, rowY, dashX + 2, rowY, mPaint);
                    }
                }
            }
            // Restores the stroke width so later drawing with the shared mPaint is not affected.
            mPaint.setStrokeWidth(oldWidth);
        }
    }

    /**
     * Draws the title string at the top left, the time-range label at the bottom left and the
     * settings icon right of the title, and fills click, which onClick depends on.
     */
    private void drawTitle(Canvas canvas){
        int textBackPadding = mTextSize;
        mPaint.setTextSize(textBackPadding);
        mPaint.setColor(this.textColor);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setStrokeWidth(0);
        mPaint.setTextAlign(Paint.Align.LEFT);

        int temp = dip1;

        // shrink the title until it and the settings icon fit into the width
        while (mPaint.measureText("集合竞价") + textBackPadding + this.dip1 >= getWidth() - 3) {
            textBackPadding--;
            mPaint.setTextSize(textBackPadding);
        }

        // A baseline at dip1 minus the negative ascent puts the top of the glyphs dip1 below the
        // view's top edge.
        canvas.drawText("集合竞价", 1, temp - mPaint.getFontMetrics().ascent, mPaint);
        // right marks where the icon area begins: the title width at its final size plus dip1.
        int right = (int) (mPaint.measureText("集合竞价") + this.dip1);

        float TEXT_TOP_PADDING_V = mPaint.descent() / 2.0F;
        int top = (int) (temp - 1 + TEXT_TOP_PADDING_V);

        String seconDTile = "9:15~9:25";

        // The size restarts from mTextSize for the second label and shrinks only until that label
        // alone is narrower than width - 3.
        textBackPadding = mTextSize;
        mPaint.setTextSize(textBackPadding);
        while (mPaint.measureText(seconDTile) >= getWidth() - 3) {
            textBackPadding--;
            mPaint.setTextSize(textBackPadding);
        }

        // The baseline is lifted by the descent so the label's lowest glyph parts stay inside the
        // bottom edge.
        canvas.drawText(seconDTile, 1, getHeight() - mPaint.getFontMetrics().descent, mPaint);

        if (settingBmp == null) {
            settingBmp = BitmapFactory.decodeResource(getResources(), R.drawable.icon_min_jhjj);
        }

        Paint paint;
        // Outside the WHITE scheme the icon is recolored to textColor with SRC_IN, which keeps the
        // bitmap's alpha and replaces its color; the tinting paint is built once and then reused.
        if (AppSettings2.getInstance().getLookFace() != ColorScheme.WHITE) {
            if (bitmapPaint == null) {
                bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                PorterDuffColorFilter filter= new PorterDuffColorFilter(
                        textColor,
                        PorterDuff.Mode.SRC_IN
                );
                bitmapPaint.setColorFilter(filter);
            }
            paint = bitmapPaint;
        } else {
            paint = mPaint;
        }

        if (src == null) {
            src = new Rect();
        }
        if (dest == null) {
            dest = new Rect();
        }
        if (click == null) {
            click = new Rect();
        }
        src.set(0, 0, settingBmp.getWidth(), settingBmp.getHeight());
        // The icon square takes its size from textBackPadding as left by the second shrink loop,
        // inset by dip1 on each side; right 60, size 30 and dip1 3 give x from 63 to 87.
        dest.set(right + dip1, top + dip1, right + textBackPadding - dip1, top + textBackPadding - dip1);
        // The tap area is larger than the icon: from two text sizes left of right to one past it,
        // and from the top down to three sizes plus 2; right 60 and size 30 give x 0..90, y 0..92.
        click.set(right - textBackPadding * 2, 0, right + textBackPadding, textBackPadding * 3 + 2);

        canvas.drawBitmap(settingBmp, src, dest, paint);
    }

    /**
     * The title is drawn even without data. Prices are scaled between getMinChartMinShowPrice at
     * the bottom and getMinChartMaxShowPrice at the top, and the line starts at slot 0 at the
     * height of getCp().
     */
    private void drawPrice(Canvas canvas){
        drawTitle(canvas);
        if (mHolder == null) return;
        StockVo model = mHolder.getDataModel();

        if (model == null) return;
        Stock3320Vo stock3320Vo = model.getStock3320Vo();

        int zqNum = stock3320Vo.getTotal();
        List<long[]> hq = stock3320Vo.getTotalData();

        if (zqNum == 0 || hq == null || hq.size() == 0) {
            return;
        }
        int yclose = model.getMinChartMaxShowPrice();

        int cycnum = model.getMinChartMinShowPrice();

        path.reset();
        int leftX, rightX;

        leftX = getPaddingLeft();
        if (0 == leftX) leftX = 1;
        int hqSize = hq.size();

        // rightX mirrors the left inset, so the plotting width is the view width minus twice
        // leftX; width 400 and leftX 1 give rightX 399 and chartWidth 398.
        rightX = getWidth() - leftX;
        int ycmax = yclose - cycnum;
        mPaint.setColor(priceLineColor);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setStrokeWidth(mLineWidth);
        float chartWidth = (rightX - leftX) * 1.0f;
        // x of slot 0, since a row's x is (element 4 + 1) * chartWidth / zqNum + leftX; chartWidth
        // 398, zqNum 10 and leftX 1 give 40.8, and element 4 = 3 gives 160.2.
        float unitMinX = chartWidth / zqNum + leftX;
        float leftStart = -1.0f;
        float lastX = -1.0f;
        float lastY = -1.0f;
        float topStartY = getTopPaddingByRatio(model.getCp() - cycnum, ycmax);
        for (int i = 0; i < hqSize; i++) {
            long[] temp = hq.get(i);

            // Rows whose element 1 is zero are skipped; otherwise the absolute value of element 1
            // is plotted as the price.
            if(temp[1] == 0) continue;
            long vx = temp[4];
            leftStart = (vx + 1) * chartWidth / zqNum + leftX;
            float topY = getTopPaddingByRatio((int) (Math.abs(temp[1]) - cycnum), ycmax);
            // A dot marks the start point when the first row is not in slot 0, and the first row's
            // point when its price differs from the starting height.
            if (i == 0) {
                if (vx != 0) {
                    canvas.drawCircle(unitMinX, topStartY, mPointRadius, mPaint);
                }
                if (topStartY != topY) {
                    canvas.drawCircle(leftStart, topY, mPointRadius, mPaint);
                }
            } else {
                // A price change marks both the new point and the previous one, so each level
                // change is bracketed by dots.
                if (topY != lastY) {
                    canvas.drawCircle(leftStart, topY, mPointRadius, mPaint);
                    canvas.drawCircle(lastX, lastY, mPointRadius, mPaint);
                }

            }

            if (i == 0) {
                path.moveTo(unitMinX, topStartY);
                if (topY != topStartY)
                    path.lineTo(leftStart, topY);
            } else {
                path.lineTo(leftStart, topY);
            }

            // The last row gets a dot; when isAfterAggregateAuction() is true the line continues
            // flat to rightX minus the right padding and the dot is placed there instead.
            if (i == hqSize - 1) {
                if (stock3320Vo.isAfterAggregateAuction() && leftStart != -1.0f) {
                    float endX = rightX - getPaddingRight();
                    canvas.drawCircle(endX, topY, mPointRadius, mPaint);
                    path.lineTo(endX, topY);
                } else {
                    canvas.drawCircle(leftStart, topY, mPointRadius, mPaint);
                }
            }

            lastX = leftStart;
            lastY = topY;
        }

        // The dots were drawn with FILL_AND_STROKE; the path is stroked only, so it is not filled
        // as a closed shape.
        mPaint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(path, mPaint);
    }

    /**
     * Maps an offset above the minimum price to a y coordinate as height - cp * (height - 2) /
     * range - 2, treating negative offsets as 0 and raising results below 0 to 0; height 102, cp
     * 50 and range 100 give 50.
     */
    private float getTopPaddingByRatio(int cp, int allWidth) {
        int height = getHeight();
        float top = height  - (cp < 0 ? 0 : cp) * 1.0f * (height - 2) / allWidth - 2;
        return top > 0 ? top : 0;
    }

    /**
     * Draws two bars per row in the same slot layout as the price line: one rising from the bottom
     * to the scaled value of element 2, one hanging from y = 1 for the scaled value of element 3,
     * both 3 px wide. A positive element 1 picks volumeRedColor, otherwise volumeGreenColor;
     * nothing is drawn when the max volume is 0.
     */
    private void drawVolume(Canvas canvas){
        if (mHolder == null) return;
        StockVo model = mHolder.getDataModel();

        if (model == null) return;
        Stock3320Vo stock3320Vo = model.getStock3320Vo();

        int zqNum = stock3320Vo.getTotal();

        List<long[]> hq = stock3320Vo.getTotalData();
        if (zqNum == 0 || hq == null || hq.size() == 0) {
            return;
        }
        mMaxVolume = stock3320Vo.getMaxVolume();
        if (mMaxVolume == 0) return;

        int hqSize = hq.size();
        long[] temp;

        int leftX, rightX, bottomY;
        leftX = getPaddingLeft();
        if (0 == leftX) leftX = 1;
        rightX = getWidth() - leftX;
        bottomY = getHeight();

        float oldWidth = mPaint.getStrokeWidth();
        mPaint.setStrokeWidth(3);

        for (int i = 0; i < hqSize; i++) {
            temp = hq.get(i);

            float leftStart = (temp[4] + 1) * 1.0f * (rightX - leftX) / zqNum + leftX;
            float topY = getTopPaddingByRatio(temp[2]);
            if (temp[1] > 0) {
                mPaint.setColor(volumeRedColor);
            } else {
                mPaint.setColor(volumeGreenColor);
            }
            canvas.drawLine(leftStart, topY, leftStart, bottomY - 1, mPaint);
            topY = getTopPaddingByRatio2(temp[3]);
            mPaint.setColor(temp[1] > 0 ? volumeRedColor : volumeGreenColor);
            canvas.drawLine(leftStart, 1, leftStart, 1 + topY, mPaint);
        }
        mPaint.setStrokeWidth(oldWidth);
    }

    /**
     * y of a bar top measured up from the bottom; height 102, max volume 1000 and cv 250 give 100
     * - 25 = 75.
     */
    private int getTopPaddingByRatio(long cv) {
        int height = getHeight();
        if (mMaxVolume == 0) {
            return height - 2;
        }
        float v = (cv * 1.0f / mMaxVolume);
        return height - 2 - (int) (v * (height - 2));
    }

    /**
     * Returns a length rather than a y coordinate, for the bar hanging from the top; the same
     * numbers give 25.
     */
    private int getTopPaddingByRatio2(long cv) {
        int height = getHeight();
        if (mMaxVolume == 0) {
            return height - 2;
        }
        float v = (cv * 1.0f / mMaxVolume);
        int newVL = (int) (v * (height - 2));
        return newVL;
    }

    /**
     * Re-reads the colors for the new scheme and redraws the view.
     */
    public void changeLookFace(ColorScheme color) {
        readColor(color);
        invalidate();
    }

    /**
     * Picks fixed color values for WHITE and another set for every other scheme, then calls
     * makeBackground with the current size.
     */
    private void readColor(ColorScheme color) {
        if (color == ColorScheme.WHITE) {
            this.textColor = this.getResources().getColor(R.color.minute_white_volum_text_color);
            this.backgroundColor = -591621;
            this.priceLineColor = -13408564;
            this.volumeRedColor = -562581;
            this.volumeGreenColor = -9979772;
        } else {
            this.textColor = this.getResources().getColor(R.color.minute_default_volum_text_color);
            this.backgroundColor = -16250352;
            this.priceLineColor = -1;
            this.volumeRedColor = -514268;
            this.volumeGreenColor = -11884759;
        }
        this.makeBackground(getWidth(), getHeight());
    }

    /**
     * Records each touch position before normal handling, so a click dispatched from
     * super.onTouchEvent sees the finger's last coordinates.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        motionX = event.getX();
        motionY = event.getY();
        return super.onTouchEvent(event);
    }

    /**
     * Opens SettingKlineIndicator only for the price panel and only when the last touch lay in the
     * icon's tap area; each step of the chain from holder to container, fragment and activity is
     * null-checked, and nothing happens if any is missing.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        if(this.viewType == 1 && click != null && click.contains((int)motionX, (int)motionY)){
            StockChartContainer holder = mHolder != null ? mHolder.getHolder() : null;
            StockChartFragment fragment = holder != null ? holder.getHolder() : null;
            FragmentActivity activity = fragment !=null ? fragment.getActivity() : null;
            if(activity != null) {
                Intent intent = new Intent();
                intent.setClass(activity, SettingKlineIndicator.class);
                activity.startActivity(intent);
            }
        }
    }
}
