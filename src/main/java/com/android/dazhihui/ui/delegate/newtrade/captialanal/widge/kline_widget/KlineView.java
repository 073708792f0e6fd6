/*
 * Acts as the shared state holder for a set of K-line child views. It builds and stacks them and
 * computes moving averages from the StockVo. It also tracks bar width, bars per screen, the cursor
 * index and the display mode, which the children read back through the getters. Changes of data,
 * range, zoom, drag and cursor end in updateViewNoReset, which recomputes the price and volume
 * scales before invalidating all six children. The scroll position lives in the StockVo through
 * setKLineOffset, clamped so that the newest bar is the last one reachable on the right.
 */
package com.android.dazhihui.ui.delegate.newtrade.captialanal.widge.kline_widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.android.dazhihui.ui.model.stock.StockVo;

import java.util.ArrayList;

/**
 * 资金分析中的 K 线图：自上而下为均线说明、K 线区（K 线、区间、十字线叠放）、明细、成交量区，
 * 各部分以本类为 holder 取数据与状态。结构与行情的 KChartContainer 相同：K 线宽度可放大缩小，
 * 横向拖动改变 K 线偏移，长按进入十字线模式（DisplayMode.CURSOR）。
 * 均价（放大 10 倍）与均量按 MA 周期由 K 线数据算出；委托标记与高亮区间由 setWtFlagData、setDateOffset 传入。
 */
public class KlineView extends LinearLayout implements View.OnLongClickListener {

    public enum DisplayMode {
        NORMAL, CURSOR
    }

    /**
     * One average of column 4 is computed per period, in this order, giving one column per period
     * in mAvgPrice.
     */
    private static final int[] MA_PERIODS = {5, 10, 20, 30};
    private static final int[] VOL_PERIODS = {5, 10};
    private static final int[] AVG_COLORS = {0xFFFFFFFF, 0xFFFFCC00, 0xFFFF00FF, 0xFF00CC00};

    private StockVo mStockVo;
    private ArrayList<String[]> mWtFlagData = new ArrayList<String[]>();
    /**
     * -1 means no highlighted range; setDateOffset sets it together with mEndDateOffset.
     */
    private int mStartDateOffset = -1;
    private int mEndDateOffset = -1;
    /**
     * 6 dp, but at least 3 px; the zoom limits in changeKLineWidth are measured from it.
     */
    private final int mDefaultKLineWidth;
    private int mKLineWidth;
    /**
     * Bars that fit across the K-line view at the current width, never less than 1.
     */
    private int mKLineSize;
    /**
     * Cursor position counted from the leftmost visible bar, or -1 when no cursor is shown.
     */
    private int mScreenIndex = -1;
    private DisplayMode mDisplayModel = DisplayMode.NORMAL;
    /**
     * Zero rows until data is set, so the getters never return null; row j holds the averages for
     * bar j and stays zero where fewer bars than the period exist.
     */
    private long[][] mAvgPrice = new long[0][MA_PERIODS.length];
    private long[][] mAvgVol = new long[0][VOL_PERIODS.length];

    private final KlineAverageView mAvgView;
    private final KlineLineView mKLineView;
    private final KlinePeriodView mPeriodView;
    private final KlineMoveLineView mMoveView;
    private final KlineDetailView mDetailView;
    private final KlineParamView mParamView;

    public KlineView(Context context) {
        this(context, null);
    }

    public KlineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        // Example: at density 3 the default width is 18 px; at density 0.5 the 3 px minimum
        // applies.
        mDefaultKLineWidth = Math.max(3, (int) (6 * density));
        mKLineWidth = mDefaultKLineWidth;
        mAvgView = new KlineAverageView(context);
        mKLineView = new KlineLineView(context);
        mPeriodView = new KlinePeriodView(context);
        mMoveView = new KlineMoveLineView(context);
        mDetailView = new KlineDetailView(context);
        mParamView = new KlineParamView(context, true);
        KlineContentLayout content = new KlineContentLayout(context);
        content.setOrientation(VERTICAL);
        // Every part gets this view as holder before it is added to the layout.
        content.setHolder(this);
        mAvgView.setHolder(this);
        mKLineView.setHolder(this);
        mPeriodView.setHolder(this);
        mMoveView.setHolder(this);
        mDetailView.setHolder(this);
        mParamView.setHolder(this);
        // The crosshair layer starts hidden; onLongClick shows it.
        mMoveView.setVisibility(GONE);
        mKLineView.setOnLongClickListener(this);

        FrameLayout lineArea = new FrameLayout(context);
        lineArea.addView(mKLineView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(mAvgView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (20 * density)));
        // The K-line area and the volume area share the remaining height 3 to 1, with the detail
        // strip fixed at 20 dp between them.
        content.addView(lineArea, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 3));
        content.addView(mDetailView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (20 * density)));
        content.addView(mParamView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        FrameLayout overlay = new FrameLayout(context);
        overlay.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // 区间与十字线跨 K 线、明细与量区绘制，叠在整个内容区上
        overlay.addView(mPeriodView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        overlay.addView(mMoveView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The averages caption stays outside the overlay, so the range and crosshair layers never
        // cover it.
        addView(overlay, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
    }

    /** 设置 K 线数据并算出均价、均量 */
    public void setDataModel(StockVo stockVo) {
        mStockVo = stockVo;
        // Averages and size are updated before the offset, because clamping the offset uses
        // mKLineSize.
        computeAverages();
        updateKLineSize();
        // Starts at the newest bars: with 100 bars and 40 per screen the offset is 60.
        setKLineOffset(stockVo == null || stockVo.getKData() == null ? 0 : stockVo.getKData().length - mKLineSize);
        updateViewNoReset();
    }

    /** 委托标记（每项为一条委托的字段） */
    public void setWtFlagData(ArrayList<String[]> data) {
        // A null list becomes an empty one so holders never see null; only the K-line view is
        // invalidated here.
        mWtFlagData = data == null ? new ArrayList<String[]>() : data;
        mKLineView.invalidate();
    }

    /** 高亮区间的起止下标（在 K 线数据中），-1 为无 */
    public void setDateOffset(int start, int end) {
        mStartDateOffset = start;
        mEndDateOffset = end;
        updateViewNoReset();
    }

    /**
     * Averages column 4 of each K-line row and the getKVolData values, each with a running window
     * sum.
     */
    private void computeAverages() {
        int[][] kData = mStockVo == null ? null : mStockVo.getKData();
        int n = kData == null ? 0 : kData.length;
        mAvgPrice = new long[n][MA_PERIODS.length];
        mAvgVol = new long[n][VOL_PERIODS.length];
        long[] vols = mStockVo == null ? null : mStockVo.getKVolData();
        for (int i = 0; i < MA_PERIODS.length; i++) {
            long sum = 0;
            for (int j = 0; j < n; j++) {
                // Example: for period 5, at bar 7 the sum drops bar 2 and adds bar 7, so it covers
                // bars 3 to 7.
                if (j >= MA_PERIODS[i]) {
                    sum -= kData[j - MA_PERIODS[i]][4];
                }
                sum += kData[j][4];
                if (j >= MA_PERIODS[i] - 1) {
                    // Multiplying by 10 before the integer division keeps one decimal: values
                    // summing to 5123 over 5 bars give 10246.
                    mAvgPrice[j][i] = 10 * sum / MA_PERIODS[i];
                }
            }
        }
        // Volume averages stop at the shorter of the K-line and volume arrays; with no volume data
        // they stay all zero.
        for (int i = 0; vols != null && i < VOL_PERIODS.length; i++) {
            long sum = 0;
            for (int j = 0; j < n && j < vols.length; j++) {
                if (j >= VOL_PERIODS[i]) {
                    sum -= vols[j - VOL_PERIODS[i]];
                }
                sum += vols[j];
                if (j >= VOL_PERIODS[i] - 1) {
                    mAvgVol[j][i] = sum / VOL_PERIODS[i];
                }
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateKLineSize();
    }

    private void updateKLineSize() {
        // The width is 0 before layout, so the screen width is used until onSizeChanged recomputes
        // it.
        int width = mKLineView.getWidth() - mKLineView.getPaddingLeft() - mKLineView.getPaddingRight();
        if (width <= 0) {
            width = getResources().getDisplayMetrics().widthPixels;
        }
        // Example: 1080 px with 18 px bars fits 60 bars.
        mKLineSize = Math.max(1, width / mKLineWidth);
    }

    private void setKLineOffset(int offset) {
        if (mStockVo == null || mStockVo.getKData() == null) {
            return;
        }
        // The offset counts bars hidden on the left: with 100 bars and 60 per screen it is clamped
        // to 0..40, and to 0 when every bar fits.
        int maxOffset = Math.max(0, mStockVo.getKData().length - mKLineSize);
        mStockVo.setKLineOffset(Math.max(0, Math.min(offset, maxOffset)));
    }

    private void changeKLineWidth(int delta) {
        if (mStockVo == null || mStockVo.getKData() == null) {
            return;
        }
        int width = mKLineWidth + delta;
        // The width stays within 3 to default + 11 px, and a step that would leave that range is
        // ignored rather than clamped; from 18 the 2 px steps stop at 28.
        if (width < 3 || width > mDefaultKLineWidth + 11) {
            return;
        }
        int oldSize = mKLineSize;
        int oldOffset = mStockVo.getKLineOffset();
        mKLineWidth = width;
        updateKLineSize();
        // 保持最右边的 K 线不动
        setKLineOffset(oldOffset + oldSize - mKLineSize);
        if (mScreenIndex != -1) {
            // Shifts the cursor by the change in bars per screen so it stays over the same bar,
            // floored at 0.
            mScreenIndex = Math.max(0, mScreenIndex - (oldSize - mKLineSize));
        }
        updateViewNoReset();
    }

    public void enlargeKLineWidth() {
        changeKLineWidth(2);
    }

    public void reduceKLineWidth() {
        changeKLineWidth(-2);
    }

    /** 横向拖动 moveCount 根 K 线 */
    public void changeStockOffset(int moveCount) {
        if (mStockVo == null || mStockVo.getKData() == null) {
            return;
        }
        // A positive moveCount lowers the offset and brings older bars into view; the clamp stops
        // at both ends.
        setKLineOffset(mStockVo.getKLineOffset() - moveCount);
        updateViewNoReset();
    }

    @Override
    public boolean onLongClick(View view) {
        // Returning true consumes the long press, so no click follows it.
        setMoveViewVisibility(VISIBLE);
        mKLineView.showCursorModel();
        return true;
    }

    public void setMoveViewVisibility(int visibility) {
        if (visibility == VISIBLE) {
            mDisplayModel = DisplayMode.CURSOR;
            mMoveView.setVisibility(VISIBLE);
            if (mScreenIndex == -1) {
                // A new cursor starts on the rightmost visible bar; an existing one keeps its
                // place.
                setScreenIndex(mKLineSize - 1);
            }
        } else {
            mDisplayModel = DisplayMode.NORMAL;
            // Clearing the index on hide makes the next long press start at the right edge again.
            mScreenIndex = -1;
            mMoveView.setVisibility(GONE);
        }
        updateViewNoReset();
    }

    public void setScreenIndex(int screenIndex) {
        int max = mKLineSize - 1;
        // When fewer bars exist than fit on screen, the cursor stops at the last real bar; -1
        // stays allowed. Only the detail view is refreshed here, and nothing is invalidated.
        if (mStockVo != null && mStockVo.getKData() != null && mKLineSize > mStockVo.getKData().length) {
            max = mStockVo.getKData().length - 1;
        }
        mScreenIndex = Math.max(-1, Math.min(screenIndex, max));
        mDetailView.setDetailData();
    }

    /** 重算各区的最大最小值并重画 */
    public void updateViewNoReset() {
        // The scales are recomputed before any invalidate, so every child draws against the same
        // max and min.
        mKLineView.resetMaxMinValue();
        mParamView.resetMaxValue();
        mAvgView.invalidate();
        mKLineView.invalidate();
        mPeriodView.invalidate();
        mMoveView.invalidate();
        mDetailView.invalidate();
        mParamView.invalidate();
    }

    /** 量区在十字线下的数值显示到明细区 */
    public void displayMiddleLayoutIndexDetailByScreenIndex(String[][] indexDetail, int[] colors) {
        mDetailView.setDetailData();
        mDetailView.invalidate();
    }

    public StockVo getDataModel() {
        return mStockVo;
    }

    public ArrayList<String[]> getWtFlagData() {
        return mWtFlagData;
    }

    public int getStartDateOffset() {
        return mStartDateOffset;
    }

    public int getEndDateOffset() {
        return mEndDateOffset;
    }

    public int getKLineSize() {
        return mKLineSize;
    }

    public int getKLineWidth() {
        return mKLineWidth;
    }

    public int getDefaultKLineWidth() {
        return mDefaultKLineWidth;
    }

    public int getScreenIndex() {
        return mScreenIndex;
    }

    public DisplayMode getDisplayModel() {
        return mDisplayModel;
    }

    public int getIndexModel() {
        return StockVo.getKchartIndexModel();
    }

    public int[] getMAs() {
        return MA_PERIODS;
    }

    public long[][] getAvgPrice() {
        return mAvgPrice;
    }

    public int[] getAvgs() {
        return VOL_PERIODS;
    }

    public long[][] getAvgVol() {
        return mAvgVol;
    }

    public int[] getAvgsColors() {
        return AVG_COLORS;
    }

    public long getKLineViewMaxValue() {
        return mKLineView.getMaxValue();
    }

    public long getKLineViewMinValue() {
        return mKLineView.getMinValue();
    }

    public int getKLineViewHeight() {
        return mKLineView.getHeight();
    }

    public int getMiddleLayoutHeight() {
        return mDetailView.getHeight();
    }

    /**
     * Returns 0 while the volume area is GONE, whatever height it last had.
     */
    public int getParamsViewHeight() {
        return mParamView.getVisibility() != GONE ? mParamView.getHeight() : 0;
    }

    /** 量区的高度（区间高亮画到量区底部） */
    public int getParamViewVol() {
        return getParamsViewHeight();
    }

    public int getUpColor() {
        return Color.rgb(0xF4, 0x3D, 0x3D);
    }

    public int getDownColor() {
        return Color.rgb(0x1D, 0xB1, 0x5E);
    }

    public int getKlineRightPartColor() {
        return 0x332E6BE6;
    }

    public int getMoveLineColor() {
        return Color.GRAY;
    }
}
