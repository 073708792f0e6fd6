/*
 * Draws the DDE parameter chart under the K-line. For DDX, DDY and DDZ, the first column of the
 * stock's daily series becomes bars with 5- and 10-day averages. For SUPL, each column becomes a
 * line, and every model after SUPL is handed to paintParam. Values are divided by 100 and drawn
 * with two decimals over the visible part of the K-line. The detail text shows the touched day or,
 * with no touch, the last visible day. Model, period and colour changes only store state and ask
 * for a redraw.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.kchart.IndicatorType;
import com.android.dazhihui.util.KChartUtil;

/**
 * 第三副图 (DDE): the big-order indicators under the K-line. DDX, DDY and DDZ are bars of the
 * stock's DDE data with their moving averages, SUPL its lines; the other models (情绪转点,
 * 抢筹先锋, 主力净买额, 主力离场, 大资金研究度) are drawn by the parameter chart base.
 */
public class KChartDDEView extends KChartAbsView {

    /**
     * The declaration order matters: onDraw sends every model declared after SUPL to paintParam,
     * so where a new entry goes decides how it is drawn.
     */
    public enum DDEModel {
        DDX,
        DDY,
        DDZ,
        SUPL,
        QXZD,
        QCXF,
        ZLJME,
        ZLLC,
        DZJYJD,
        BS
    }

    /** Colours of the signs (机会, 止损, 风险) of a DDE model's text. */
    public static class DisplayConfig {
        public int chanceColor = 0xffef3939;
        public int stopLossColor = 0xff4ca92a;
        public int riskColor = 0xffffc000;
    }

    private DDEModel mModel = DDEModel.DDX;
    private KChartMiddleLayout.KLinePeriodType mPeriod;
    /**
     * A copy, so the white scheme can change colour 0 without changing the shared array.
     */
    private int[] mLineColors = KChartParamView.LINE_COLORS.clone();
    private int mFrameColor = 0xff2f3440;

    public KChartDDEView(Context context) {
        super(context);
    }

    public void setHolder(KChartContainer holder) {
        mHolder = holder;
    }

    public void setRightDistance(int rightDistance) {
        mRightDistance = rightDistance;
    }

    public void setDDEModel(DDEModel model) {
        // A null model is ignored and the current model is kept.
        if (model == null) return;
        mModel = model;
        postInvalidate();
    }

    public DDEModel getDDEModel() {
        return mModel;
    }

    public void updateViewByDDEModel(DDEModel model) {
        setDDEModel(model);
    }

    /** The K-line period changed; models that the period does not support draw nothing. */
    public void updateViewByPeriod(KChartMiddleLayout.KLinePeriodType period) {
        mPeriod = period;
        postInvalidate();
    }

    @Override
    public void setKParam(@NonNull IndicatorType kParam) {
        DDEModel model = kParam.getDDEModel();
        // A type with no DDE model keeps the current model, and the view still redraws.
        if (model != null) mModel = model;
        postInvalidate();
    }

    @Override
    public IndicatorType getKParam() {
        return IndicatorType.fromDDEModel(mModel);
    }

    @Override
    public void changeLookFace(ColorScheme lookFace) {
        mLookFace = lookFace;
        qxzdBgRes = lookFace == ColorScheme.WHITE ? R.drawable.img_qxzd_cover_bg_white : R.drawable.img_qxzd_cover_bg_black;
        qxzdBgBitmap = null;
        // The colours are reset from the shared array on every change, so switching away from
        // white restores colour 0.
        mLineColors = KChartParamView.LINE_COLORS.clone();
        if (lookFace == ColorScheme.WHITE) {
            mLineColors[0] = 0xff333333;
            mFrameColor = 0xffe5e5e5;
        } else {
            mFrameColor = 0xff2f3440;
        }
        setNeedRefreshBackground(true);
        postInvalidate();
    }

    @Override
    public void resetMaxMinValue() {
        postInvalidate();
    }

    @Override
    protected void paintBackground(Canvas canvas) {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(mFrameColor);
        // The frame is drawn one pixel in so its right and bottom edges stay inside the view. The
        // paint is then set back to fill for the drawing that follows.
        canvas.drawRect(0, 0, getWidth() - 1, getHeight() - 1, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The data model only comes from the holder, so mHolder is non-null wherever it is used
        // below.
        StockVo vo = mHolder == null ? null : mHolder.getDataModel();
        int[][] k = vo == null ? null : vo.getKData();
        if (k == null || k.length == 0) return;
        // Until a period is set, every model is drawn.
        if (mPeriod != null && !KChartUtil.supportDDEModel(mPeriod, mModel)) return;
        if (mModel.compareTo(DDEModel.SUPL) > 0) {
            paintParam(canvas);
            return;
        }
        int[][] data = series(vo);
        // A series shorter than the K-line draws nothing, rather than lining its values up with
        // the wrong days.
        if (data == null || data.length < k.length) return;
        KChartParamView.Series s = new KChartParamView.Series();
        int n = k.length;
        int columns = data[0].length;
        if (mModel == DDEModel.SUPL) {
            s.lines = new double[columns][n];
            s.names = new String[columns];
            for (int c = 0; c < columns; c++) {
                s.names[c] = "SUPL" + (c + 1);
                // The stored values are hundredths: 1234 is shown as 12.34.
                for (int i = 0; i < n; i++) s.lines[c][i] = data[i][c] / 100.0;
            }
        } else {
            s.bars = new double[n];
            for (int i = 0; i < n; i++) s.bars[i] = data[i][0] / 100.0;
            s.lines = new double[][] {KChartParamView.ma(s.bars, 5), KChartParamView.ma(s.bars, 10)};
            s.names = new String[] {"MA5", "MA10", mModel.name()};
        }
        s.decimals = 2;
        // The visible part starts at the K-line offset, kept between 0 and n−1, and holds at least
        // one day. Example: n 100, offset 120 and size 50 give from 99 and count 1.
        int from = Math.max(0, Math.min(vo.getKLineOffset(), n - 1));
        int count = Math.min(Math.max(1, mHolder.getKLineSize()), n - from);
        KChartParamView.draw(canvas, s, from, count, k, getWidth() - getPaddingRight() - mRightDistance, mLineColors, mPaint);
        int index = mHolder.getScreenIndex();
        // A screen index of 0 or more picks that day in the visible part, capped at n−1; otherwise
        // the last visible day is used.
        int at = index >= 0 ? Math.min(from + index, n - 1) : from + count - 1;
        updateDetails(s.values(at), s.colors(mLineColors));
    }

    private int[][] series(StockVo vo) {
        switch (mModel) {
            case DDX:
                return vo.getKDDX();
            case DDY:
                return vo.getKDDY();
            case DDZ:
                return vo.getKDDZ();
            case SUPL:
                return vo.getKSupl();
            default:
                return null;
        }
    }
}
