/*
 * A LinearLayout showing a cost distribution table for one point of the minute chart: time, profit
 * ratio on a progress bar, average cost, big average cost and the "nine" and "senven" price
 * ranges. updataView follows the holder chain to the StockVo, takes the point selected on the
 * minute chart, or the last point when the selection is out of range, and fills the cells from
 * that point's Api3010Item, or with "--" when there is none. init inflates the table and collects
 * its views. initColor then paints backgrounds and text for the dark or light scheme; it runs from
 * init, and callers can run it again on a scheme change.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.ColorScheme;

/**
 * 成本分布信息表
 */
public class StockCostDetailsTable extends LinearLayout {
    /**
     * Required by updataView, which does nothing while it, or its own holder, is null.
     */
    private StockChartContainer mHolder;
    private View mRootView;
    private StockVo vo;
    private ColorScheme mLookFace;
    private int bgColor1;
    private int bgColor2;
    private int bgColor3;
    private int bgColor4;
    private int textColor;
    private int textColor1;
    private int textColor2;

    // UI控件
    private TextView timeTv;
    private CustomProgressBar mPrBar;
    private TextView prTv;
    private TextView avCostTv;
    private TextView bigCostTv;
    private TextView nineRangeTv;
    private TextView sevenRangeTv;
    private View mPrgressView;
    /**
     * Holds the 13 table divider lines found in init; initColor colours every slot, so each id
     * must exist in the inflated layout.
     */
    private View[] viewsLine = new View[13];
    private Context mContext;

    /**
     * Holds the 6 label cells, coloured as a group in initColor.
     */
    private TextView[] mTipsTv = new TextView[6];

    public StockCostDetailsTable(Context context) {
        super(context);
        init(context);
    }

    public StockCostDetailsTable(Context context, AttributeSet attr) {
        super(context, attr);
        init(context);
    }

    public StockCostDetailsTable(Context context, AttributeSet attr, int style) {
        super(context, attr, style);
        init(context);
    }

    public void init(Context context) {
        mContext = context;
        // Inflated without a parent, so the layout's own root parameters are dropped and the
        // MATCH_PARENT parameters below apply instead.
        mRootView = LayoutInflater.from(context).inflate(R.layout.stock_cost_table_layout, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.addView(mRootView, lp);
        timeTv = (TextView) mRootView.findViewById(R.id.cost_time_id);
        mPrBar = (CustomProgressBar) mRootView.findViewById(R.id.cost_profit_pb);
        avCostTv = (TextView) mRootView.findViewById(R.id.cost_average_id);
        bigCostTv = (TextView) mRootView.findViewById(R.id.cost_big_id);
        nineRangeTv = (TextView) mRootView.findViewById(R.id.cost_nine_id);
        sevenRangeTv = (TextView) mRootView.findViewById(R.id.cost_senven_id);
        mPrgressView = (View) mRootView.findViewById(R.id.cost_rate_id);

        // 初始化线和提示text
        viewsLine[0] = mRootView.findViewById(R.id.table_line_1);
        viewsLine[1] = mRootView.findViewById(R.id.table_line_2);
        viewsLine[2] = mRootView.findViewById(R.id.table_line_3);
        viewsLine[3] = mRootView.findViewById(R.id.table_line_4);
        viewsLine[4] = mRootView.findViewById(R.id.table_line_5);
        viewsLine[5] = mRootView.findViewById(R.id.table_line_6);
        viewsLine[6] = mRootView.findViewById(R.id.table_line_7);
        viewsLine[7] = mRootView.findViewById(R.id.table_line_8);
        viewsLine[8] = mRootView.findViewById(R.id.table_line_9);
        viewsLine[9] = mRootView.findViewById(R.id.table_line_10);
        viewsLine[10] = mRootView.findViewById(R.id.table_line_11);
        viewsLine[11] = mRootView.findViewById(R.id.table_line_12);
        viewsLine[12] = mRootView.findViewById(R.id.table_line_13);

        mTipsTv[0] = (TextView) mRootView.findViewById(R.id.table_tips_1);
        mTipsTv[1] = (TextView) mRootView.findViewById(R.id.table_tips_2);
        mTipsTv[2] = (TextView) mRootView.findViewById(R.id.table_tips_3);
        mTipsTv[3] = (TextView) mRootView.findViewById(R.id.table_tips_4);
        mTipsTv[4] = (TextView) mRootView.findViewById(R.id.table_tips_5);
        mTipsTv[5] = (TextView) mRootView.findViewById(R.id.table_tips_6);
        // Must run after every findViewById above, since initColor writes to all of those views.
        initColor(AppSettings2.getInstance().getLookFace());

    }

    public void setHolder(StockChartContainer holder) {
        this.mHolder = holder;
    }

    /**
     * Refreshes all cells from the current data. If the holder or StockVo is missing it returns
     * without touching the cells, so the last shown values stay visible.
     */
    public void updataView() {
        if (mHolder == null || mHolder.getHolder() == null) {
            return;
        }

        vo = mHolder.getHolder().getStockVo();
        if (vo == null) {
            return;
        }
        StockVo.Api3010Item nowItem = null;
        // Index of the point selected on the minute chart.
        int selNo = this.mHolder.getMinChartContainer().getScreenIndex();
        int[][] lArr = vo.getMinData();

        if (lArr != null && vo.getMinLength() > 0) {
            int pos = 0;
            // Any index outside 0..minLength-1 falls back to the newest point. For example, with
            // 240 points, an index of -1 or 300 gives pos 239, while 10 stays 10.
            if (selNo >= 0 && selNo <= vo.getMinLength() - 1) {
                pos = selNo;
            } else {
                pos = vo.getMinLength() - 1;
            }
            // The first column of the selected minute row is the key for looking up the cost item.
            nowItem = vo.getMinChart3010Item(lArr[pos][0], true);
        }


        // No minute data, or no item for the key, resets every cell to "--" and the bar to 0.
        if (nowItem == null) {
            timeTv.setText("--");
            mPrBar.setProgress(0);
            avCostTv.setText("--");
            bigCostTv.setText("--");
            nineRangeTv.setText("--");
            sevenRangeTv.setText("--");
        } else {
            // Five or more digits are split as head/two/two, so 12345 shows as "1/23/45". Three or
            // four digits become a clock time, so 930 shows as "9:30" and 1415 as "14:15". Shorter
            // values show "--".
            String timeStr = String.valueOf(nowItem.time);
            if (timeStr.length() >= 5) {
                timeTv.setText(timeStr.substring(0, timeStr.length() - 4) + "/"
                        + timeStr.substring((timeStr.length() - 4), (timeStr.length() - 2)) + "/"
                        + timeStr.substring((timeStr.length() - 2)));
            } else if (timeStr.length() >= 3) {
                timeTv.setText(timeStr.substring(0, timeStr.length() - 2) + ":"
                        + timeStr.substring(timeStr.length() - 2));
            } else {
                timeTv.setText("--");
            }

            // The profit rate goes to the bar unchanged, with no scaling.
            mPrBar.setProgress(nowItem.profit_rate);


            // Amounts are shown as received, followed by the yuan sign.
            avCostTv.setText(nowItem.averageCost + "元");
            bigCostTv.setText(nowItem.bigAverageCost + "元");

            // Each range is shown as low and high bound, joined by a spaced dash.
            nineRangeTv.setText(nowItem.nineLowLimite + "元" + "  -  " + nowItem.nineUpLimite + "元");
            sevenRangeTv.setText(nowItem.senvenLowLimite + "元" + "  -  " + nowItem.senvenUpLimite + "元");
        }
    }

    /**
     * 初始化颜色
     */
    public void initColor(ColorScheme lookFace) {
        // The progress bar gets the same scheme. BLACK selects the dark palette and every other
        // scheme the light one.
        this.mLookFace = lookFace;
        this.mPrBar.initColor(lookFace);
        if (this.mLookFace == ColorScheme.BLACK) {
            bgColor1 = 0xFF282E3F;
            bgColor2 = 0xFF262834;
            bgColor3 = 0xFF1A222F;
            bgColor4 = 0xFFF9C201;

            textColor = 0xFFEDF2F6;
            textColor1 = 0xFF14FFEC;
            textColor2 = 0xFFFF0400;
        } else {
            bgColor1 = 0xFFf6f6f6;
            bgColor2 = 0xFFffffff;
            bgColor3 = 0xFFe5e5e5;
            bgColor4 = 0xFFF6B900;

            textColor = 0xFF393939;
            textColor1 = 0xFF3E6AC5;
            textColor2 = 0xFFFF0400;
        }
        // Divider lines use the third background colour, and label cells use the first background
        // with the normal text colour.
        for (int i = 0; i < viewsLine.length; i++) {
            viewsLine[i].setBackgroundColor(bgColor3);
        }

        for (int i = 0; i < mTipsTv.length; i++) {
            mTipsTv[i].setBackgroundColor(bgColor1);
            mTipsTv[i].setTextColor(textColor);
        }


        mRootView.setBackgroundColor(bgColor1);
        avCostTv.setBackgroundColor(bgColor2);
        bigCostTv.setBackgroundColor(bgColor2);
        nineRangeTv.setBackgroundColor(bgColor2);
        sevenRangeTv.setBackgroundColor(bgColor2);
        timeTv.setBackgroundColor(bgColor2);
        mPrgressView.setBackgroundColor(bgColor2);

        // Average cost and big average cost get their own accent colours, and time and ranges use
        // the normal text colour.
        avCostTv.setTextColor(textColor1);
        bigCostTv.setTextColor(textColor2);
        timeTv.setTextColor(textColor);
        sevenRangeTv.setTextColor(textColor);
        nineRangeTv.setTextColor(textColor);
    }
}
