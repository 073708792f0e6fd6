/*
 * Shows the readout for the K-line bar currently picked on the chart, using the data model and
 * screen index from the holder's chart container. setDetailData turns that bar into two parallel
 * arrays of display strings and colors. onDraw then hands the first four slots to a
 * StockLabelPainter on the left and all slots, with their labels, to a DetailDrawer on the right.
 * setHolder must be called before either runs, since both read mHolder without a null check. When
 * no valid bar is selected, the previous arrays are kept so the last good readout stays on screen.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.AppGlobals;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.Stock3303Vo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.DetailDrawer;
import com.android.dazhihui.ui.widget.StockLabelPainter;
import com.android.dazhihui.util.CybVolManager;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.KCVolManager;

public class KChartDetailView extends View {
    /**
     * Created lazily on first draw and reused; it draws the right-hand grid from mTexts, mLable
     * and mLabelKCExt.
     */
    private DetailDrawer detailDrawer;
    private String[] mLabelKCExt;
    private Rect mRect = new Rect();
    /**
     * Display strings by slot: 0 time, 1 price, 2 change, 3 change rate, 4 to 9 further fields,
     * and 10 and 11 only for stocks that isKeChuang or isChuangYeBan accept; mColors holds the
     * color for the same slot.
     */
    private String[] mTexts;
    private int mColors[];
    private StockChartContainer mHolder;

    private int mTextSize;
    private int mTimeTextSize;
    private int mZDTextSize;
    private int mTextColor = 0xffdcdcdc;
    private int mTimeTextColor = 0xfff9c201;
    /**
     * Points to either mLable1 or mLable2, chosen in setDetailData from the stock's CC tag.
     */
    private String[] mLable;
    private String[] mLable1;
    private String[] mLable2;
    private String timeStr;
    private int mPricePadding;
    private int mPriceTextSize;
    private Paint mPaint;
    private StockLabelPainter priceDrawer;

    /**
     * When true, getLookFace reports the white scheme regardless of the app-wide setting, so the
     * colors re-read on each draw follow it.
     */
    private boolean alwaysWhiteStyle = false;


    public KChartDetailView(Context context) {
        super(context);
        init();
    }

    public KChartDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public KChartDetailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Colors are read before the sizes so the dark-style defaults in the field initializers are
     * replaced by the current scheme at construction.
     */
    private void init() {
        readLookFaceColor(AppGlobals.getInstance().getLookFace());
        mTextSize = getResources().getDimensionPixelSize(R.dimen.font13);
        mTimeTextSize = getResources().getDimensionPixelSize(R.dimen.font10);
        mZDTextSize = getResources().getDimensionPixelSize(R.dimen.font13);

        mPricePadding = getResources().getDimensionPixelSize(R.dimen.dip10);
        mPriceTextSize = getResources().getDimensionPixelSize(R.dimen.font35);

        mLable1 = getResources().getStringArray(R.array.klinectrl_label1);
        mLable2 = getResources().getStringArray(R.array.klinectrl_label2);
        mLabelKCExt = getResources().getStringArray(R.array.klinectrl_label_kc_ext);

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextSize(mTextSize);
    }


    /**
     * Builds the arrays for bar screenIndex + offsetIndex. Any check that fails after the new
     * arrays are allocated restores the old ones and returns without invalidating, so a bad pick
     * never leaves half-filled arrays for onDraw.
     */
    public void setDetailData() {
        StockVo stockVo = mHolder.getDataModel();

        if (stockVo != null) {
            int cctag = stockVo.getCCTag();
            int offsetIndex = stockVo.getKLineOffset();
            int[][] datas = stockVo.getKData();
            long[] KVol = stockVo.getKVolData();
            long[] Kamout = stockVo.getKAmountData();
            int m_iDecimalLen = stockVo.getmDecimalLen();

            // mLable is switched before the validity checks, so it changes even when the early
            // return below keeps the old texts.
            mLable = mLable1;
            if (cctag == 1) {
                mLable = mLable2;
            }
            long[][] avgPrice = null;
            int screenIndex = -1;
            if (mHolder.getKChartContainer() != null) {
                avgPrice = mHolder.getKChartContainer().getAvgPrice();
                screenIndex = mHolder.getKChartContainer().getScreenIndex();
            }
            // No bar is selected or there is no data yet; the old arrays are untouched here, and
            // invalidate only triggers a redraw of them.
            if (screenIndex == -1 || avgPrice == null || datas == null) {
                invalidate();
                return;
            }
            boolean isKC = Functions.isKeChuang(stockVo.getStockExtendedStatus());
            boolean isCYB =  Functions.isChuangYeBan(stockVo);
            // Two extra slots hold the volume and amount taken from the 3303 or 3313 model for
            // these boards.
            int count = (isKC || isCYB) ? 12 : 10;
            String[] oldTexts = mTexts;
            int[] oldColors = mColors;
            mTexts = new String[count];
            mColors = new int[count];

            // The index is clamped only from above, to the last avgPrice entry. A negative index,
            // or one past the end of datas when datas is shorter than avgPrice, is caught by the
            // next check.
            int index = screenIndex + offsetIndex;
            if (index > avgPrice.length - 1) {
                index = avgPrice.length - 1;
            }
            if (index < 0 || index >= datas.length) {
                mTexts = oldTexts;
                mColors = oldColors;
                return;
            }
            String timeOrDate = String.valueOf(datas[index][0]);
            // Values of one or two digits are rejected. An eight-digit value is split after digits
            // 4 and 6 and joined with hyphens, so 12345678 becomes 1234-56-78; other lengths are
            // shown as they are.
            if (timeOrDate.length() <= 2) {
                mTexts = oldTexts;
                mColors = oldColors;
                return;
            } else if (timeOrDate.length() == 8) {
                timeOrDate = new StringBuffer().append(timeOrDate.substring(0, 4)).append("-")
                        .append(timeOrDate.substring(4, 6)).append("-").append(
                                timeOrDate.substring(6, timeOrDate.length()))
                        .toString();
            }
            mTexts[0] = timeOrDate;
            // For periods of value 5 or less, the time comes from Functions.getKChartTime instead.
            // A result of nine characters or fewer counts as unusable and the old arrays are
            // restored.
            if (mHolder.getKChartContainer().getKLinePeriodValue() <= 5) {
                mTexts[0] = Functions.getKChartTime(datas[index][0]);
                if (mTexts[0].length() <= 9) {
                    mTexts = oldTexts;
                    mColors = oldColors;
                    return;
                }
            }
            mColors[0] = mTimeTextColor;

            mTexts[1] = Drawer.formatPrice(datas[index][4], m_iDecimalLen);
            mColors[1] = getColor(index, 4);

            // Change and change rate compare this bar's column 4 with the previous bar's column 4;
            // the first bar has no predecessor and shows "--" with color 0.
            if (index > 0) {
                mTexts[2] = Drawer.formatDelta(
                        datas[index][4], datas[index - 1][4], m_iDecimalLen);
                mColors[2] = Drawer.getColor(datas[index][4], datas[index - 1][4]);
            } else {
                mTexts[2] = "--";
                mColors[2] = 0;
            }
            if (index > 0) {
                mTexts[3] = Drawer.formatRate6(datas[index][4], datas[index - 1][4]);
                mColors[3] = Drawer.getColor(datas[index][4], datas[index - 1][4]);
            } else {
                mTexts[3] = "--";
                mColors[3] = 0;
            }
            mTexts[4] = Drawer.formatPrice(datas[index][1], m_iDecimalLen);
            mColors[4] = getColor(index, 1);

            // With CC tag 1, slot 5 shows the previous bar's column 4 and slot 9 shows column 7 of
            // this bar through StringToWanYi.
            if (cctag == 1) {
                if (index > 0) {
                    mTexts[5] = Drawer.formatPrice(datas[index - 1][4], m_iDecimalLen);
                } else {
                    mTexts[5] = "--";
                }

                mColors[5] = mTextColor;
                mTexts[9] = Functions.StringToWanYi(String.valueOf(datas[index][7]));
                mColors[9] = mTextColor;
            } else {
                long issued = 0;
                // For a self index, mFloatIssued is scaled by 10000; otherwise the issued figure
                // is parsed from element 6 of the 2939 data. If neither source exists, issued
                // stays 0 and slot 5 shows "--".
                if (stockVo.isSelfIndex()) {
                    if (stockVo.getSelfIndexHq() != null) {
                        issued = stockVo.getSelfIndexHq().mFloatIssued * 10000L;
                    }
                } else {
                    if (stockVo.getmData2939() != null) {
                        issued = Drawer.parseLong(stockVo.getmData2939()[6]);
                    }
                }
                if (issued != 0) {
                    long vol;
                    vol = KVol[index];
                    // formatRate receives vol + issued against issued, so the rate it prints comes
                    // from the bar's volume relative to the issued count.
                    mTexts[5] = Drawer.formatRate(vol + issued, issued);
                    mColors[5] = mTextColor;
                } else {
                    mTexts[5] = "--";
                    mColors[5] = mTextColor;
                }
                // A missing amount array or a zero amount shows "--". For non-self-index stocks
                // the amount is scaled by appending four zeros to its text before formatting, so
                // 123 is formatted as 1230000.
                if (Kamout == null || Kamout[index] == 0) {
                    mTexts[9] = "--";
                } else {
                    if (stockVo.isSelfIndex()) {
                        mTexts[9] = Functions.formatVol(String.valueOf(Kamout[index]));
                    } else {
                        mTexts[9] = Functions.formatVol(String.valueOf(Kamout[index]) + "0000");
                    }
                }
                mColors[9] = mTextColor;
            }

            mTexts[6] = Drawer.formatPrice(datas[index][2], m_iDecimalLen);
            mColors[6] = getColor(index, 2);

            mTexts[7] = Drawer.formatPrice(datas[index][3], m_iDecimalLen);
            mColors[7] = getColor(index, 3);

            mTexts[8] = Functions.formatVol(String.valueOf(KVol[index]));
            // The general volume format is overwritten for the two boards: the KeChuang volume is
            // first multiplied by StockVo.getUnit, while the ChuangYeBan volume is passed to its
            // manager unscaled.
            if (isKC) {
                mTexts[8] =
                        KCVolManager
                                .formatVolume(
                                        String.valueOf(KVol[index] * StockVo.getUnit(stockVo)), true);
            } else if (isCYB) {
                mTexts[8] =
                        CybVolManager.formatVolume(String.valueOf(KVol[index]), true);
            }
            mColors[8] = mTextColor;
            if (isKC) {
                // The 3303 and 3313 items are fetched with the same bar index as the K data, so
                // those models are expected to hold one item per K bar.
                Stock3303Vo.Item item3303 = stockVo.getStock3303Vo().getItem(index);
                mTexts[10] = KCVolManager.formatVolume(String.valueOf(item3303.getVolume()), true);
                mColors[10] = mTextColor;
                mTexts[11] = Functions.formatVol(String.valueOf(item3303.getAmount()));
                mColors[11] = mTextColor;
            }  else if (isCYB) {
                Stock3303Vo.Item item3313 = stockVo.getStock3313Vo().getItem(index);
                mTexts[10] = CybVolManager.formatVolume(String.valueOf(item3313.getVolume()), true);
                mColors[10] = mTextColor;
                mTexts[11] = Functions.formatVol(String.valueOf(item3313.getAmount()));
                mColors[11] = mTextColor;
            }
            invalidate();
        }
    }

    /**
     * Colors a field of bar index by comparing it with the previous bar's column 4. The first bar
     * has no previous bar, so it is compared with its own column 1 instead.
     */
    private int getColor(int index, int dataIndex) {

        int[][] data = mHolder.getDataModel().getKData();
        if (index == 0) {
            return Drawer.getColor(data[index][dataIndex], data[index][1]);
        } else {
            return Drawer.getColor(data[index][dataIndex], data[index - 1][4]);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawNewUI(canvas);
    }

    public void setHolder(StockChartContainer stockChartHolder) {
        mHolder = stockChartHolder;
    }

    /**
     * Sets only the two text colors; colors already copied into mColors by setDetailData keep the
     * value they had then.
     */
    private void readLookFaceColor(ColorScheme aBoolean) {
        if (aBoolean == ColorScheme.WHITE) {
            mTextColor = 0xff222222;
            mTimeTextColor = getResources().getColor(R.color.white_style_text_black);
        } else {
            mTextColor = 0xffdcdcdc;
            mTimeTextColor = getResources().getColor(R.color.black_style_text_gray2);
        }
    }

    protected void changeLookFace(ColorScheme aBoolean) {
        readLookFaceColor(aBoolean);
    }

    public void setAlwaysWhiteStyle(boolean alwaysWhiteStyle) {
        this.alwaysWhiteStyle = alwaysWhiteStyle;
    }

    private ColorScheme getLookFace() {
        return this.alwaysWhiteStyle ? ColorScheme.WHITE : AppGlobals.getInstance().getLookFace();
    }

    // 绘制k线价格显示和详细显示
    private void drawNewUI(Canvas canvas) {
        // K线数字详情
        KChartContainer kcc = mHolder.getKChartContainer();
        if (kcc == null)
            return;
        if (kcc.getScreenIndex() == -1)
            return;
        if (mTexts == null || mColors == null || mLable == null) {
            setDetailData();
            if (mTexts == null || mColors == null || mLable == null) {
                return;
            }
        }
        // Colors are re-read on each draw so that a change of app scheme or of alwaysWhiteStyle
        // takes effect at the next redraw.
        readLookFaceColor(getLookFace());

        if (priceDrawer == null) {
            priceDrawer = new StockLabelPainter(getContext(), false);
        }
        // The left block takes 15/41 of the view's width; for example, a 410-pixel width gives 150
        // pixels. The detail grid starts at that x and runs to the right padding.
        int priceWidth = getWidth() * 15 / 41;
        String valString = this.mTexts[1];
        String zdString = this.mTexts[2];
        String zdfString = this.mTexts[3];
        String timeString = this.mTexts[0];
        int timeColor = this.mColors[0];
        int priceColor = this.mColors[1];
        priceDrawer.setTexts(valString, zdString, zdfString, timeString);
        // Slot 2's color is not passed on; the painter gets 0, the price color from slot 1 and the
        // time color from slot 0.
        priceDrawer.setColors(0, priceColor, timeColor);
        priceDrawer.draw(canvas, priceWidth, getHeight(), mHolder.getDataModel());

        // 右侧 ：明细
        if (detailDrawer == null) {
            detailDrawer = new DetailDrawer(getContext());
        }
        // The same mTexts and mColors are passed in, so the right grid shows all 10 or 12 slots,
        // including the four shown on the left.
        detailDrawer.setData(mTexts, mLable, mLabelKCExt, mColors, mTextColor);
        detailDrawer.draw(canvas, priceWidth, getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
    }
}
