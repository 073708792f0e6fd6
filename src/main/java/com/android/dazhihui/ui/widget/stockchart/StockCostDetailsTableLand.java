/*
 * Shows a landscape cost-details table for the intraday minute under the cursor. init inflates the
 * layout, caches its cells, dividers and tip rows, and paints them through initColor. Once
 * setHolder has supplied the container, updataView maps the minute-chart screen index to a minute
 * row and looks up its cost item by time. It then writes the time, profit rate, average costs and
 * the two price ranges, or dashes when no item is found.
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
 * 横屏分时成本详情表格
 */

public class StockCostDetailsTableLand extends LinearLayout {

    private int bgColor1;
    private int bgColor2;
    private int bgColor3;
    private int bgColor4;
    private int textColor1;
    private int textColor2;
    private int textColor;

    private TextView timeTv;
    private TextView prTv;
    private TextView avCostTv;
    private TextView bigCostTv;
    private TextView nineRangeTv;
    private TextView sevenRangeTv;

    private View mRootView;
    /**
     * Seven dividers, six tip labels and six tip rows are filled by index in init and recoloured
     * together in initColor, so every slot must be assigned before initColor runs.
     */
    private View[] viewsLine = new View[7];
    private TextView[] mTipsTv = new TextView[6];
    private View[] mTipsLayout = new View[6];

    /**
     * Supplied by setHolder; without it, updataView returns before touching any view.
     */
    private StockChartContainer mHolder;
    private Context mContext;
    private ColorScheme mLookFace;

    public StockCostDetailsTableLand(Context context) {
        super(context);
        init(context);
    }

    public StockCostDetailsTableLand(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StockCostDetailsTableLand(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void init(Context context) {
        mContext = context;
        // Inflated without a parent and added with MATCH_PARENT on both axes, so the layout fills
        // this LinearLayout.
        mRootView = LayoutInflater.from(context).inflate(R.layout.stock_cost_table_layout_land, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        addView(mRootView, layoutParams);

        timeTv = (TextView)mRootView.findViewById(R.id.cost_time_id);
        prTv = (TextView)mRootView.findViewById(R.id.cost_profit_pb);
        avCostTv = (TextView)mRootView.findViewById(R.id.cost_average_id);
        bigCostTv = (TextView)mRootView.findViewById(R.id.cost_big_id);
        nineRangeTv = (TextView)mRootView.findViewById(R.id.cost_nine_id);
        sevenRangeTv = (TextView)mRootView.findViewById(R.id.cost_senven_id);

        viewsLine[0] = mRootView.findViewById(R.id.table_line_1);
        viewsLine[1] = mRootView.findViewById(R.id.table_line_2);
        viewsLine[2] = mRootView.findViewById(R.id.table_line_3);
        viewsLine[3] = mRootView.findViewById(R.id.table_line_4);
        viewsLine[4] = mRootView.findViewById(R.id.table_line_5);
        viewsLine[5] = mRootView.findViewById(R.id.table_line_6);
        viewsLine[6] = mRootView.findViewById(R.id.table_line_7);

        mTipsLayout[0] = (View)mRootView.findViewById(R.id.table_tips_1_layout);
        mTipsLayout[1] = (View)mRootView.findViewById(R.id.table_tips_2_layout);
        mTipsLayout[2] = (View)mRootView.findViewById(R.id.table_tips_3_layout);
        mTipsLayout[3] = (View)mRootView.findViewById(R.id.table_tips_4_layout);
        mTipsLayout[4] = (View)mRootView.findViewById(R.id.table_tips_5_layout);
        mTipsLayout[5] = (View)mRootView.findViewById(R.id.table_tips_6_layout);

        mTipsTv[0] = (TextView)mRootView.findViewById(R.id.table_tips_1);
        mTipsTv[1] = (TextView)mRootView.findViewById(R.id.table_tips_2);
        mTipsTv[2] = (TextView)mRootView.findViewById(R.id.table_tips_3);
        mTipsTv[3] = (TextView)mRootView.findViewById(R.id.table_tips_4);
        mTipsTv[4] = (TextView)mRootView.findViewById(R.id.table_tips_5);
        mTipsTv[5] = (TextView)mRootView.findViewById(R.id.table_tips_6);

        // Called last because it walks every cached view.
        initColor(AppSettings2.getScreenInfo().getColorScheme());
    }

    public void setHolder(StockChartContainer holder) {
        mHolder = holder;
    }

    /**
     * A null StockVo does not return early here. Like missing minute data or a zero minute length,
     * it falls through to the all-dashes display.
     */
    public void updataView() {
        if (mHolder == null || mHolder.getHolder() == null) {
            return;
        }
        StockVo vo = mHolder.getHolder().getStockVo();

        StockVo.Api3010Item item = null;
        if (vo != null) {
            int index = mHolder.getMinChartContainer().getScreenIndex();
            int[][] nMinValue = vo.getMinData();
            if (nMinValue != null) {
                if (vo.getMinLength() > 0) {
                    // A negative index or one past the last filled minute selects the newest
                    // minute. Example: with 120 minutes, -1 or 150 becomes 119, while 30 is kept.
                    if (index < 0 || index > vo.getMinLength() - 1) {
                        index = vo.getMinLength() - 1;
                    }
                    // Column 0 of the minute row is its time, which is used as the key for the
                    // cost item.
                    int timeInt = nMinValue[index][0];
                    item = vo.getMinChart3010Item(timeInt, true);
                }
            }
        }
        if (item == null) {
            timeTv.setText("--");
            prTv.setText("--");
            avCostTv.setText("--");
            bigCostTv.setText("--");
            nineRangeTv.setText("--");
            sevenRangeTv.setText("--");
        } else {
            // Five or more digits become prefix/2/2 and three or four become prefix:2, so 1455
            // gives 14:55. Anything shorter shows dashes.
            String timeStr = "" + item.time;
            if (timeStr.length() >= 5) {
                timeStr = timeStr.substring(0, timeStr.length() - 4) + "/"
                        + timeStr.substring(timeStr.length() - 4, timeStr.length() - 2) + "/"
                        + timeStr.substring(timeStr.length() - 2);
            } else if (timeStr.length() >= 3) {
                timeStr = timeStr.substring(0, timeStr.length() - 2) + ":"
                        + timeStr.substring(timeStr.length() - 2);
            } else {
                timeStr = "--";
            }
            timeTv.setText(timeStr);
            prTv.setText(item.profit_rate + "%");
            avCostTv.setText(item.averageCost + "元");
            bigCostTv.setText(item.bigAverageCost + "元");
            nineRangeTv.setText(item.nineLowLimite + "元  -  " + item.nineUpLimite + "元");
            sevenRangeTv.setText(item.senvenLowLimite + "元  -  " + item.senvenUpLimite + "元");

        }
    }

    /**
     * Uses the dark palette for BLACK and the light one for every other scheme. Dividers get
     * bgColor3, tip rows and the root get bgColor1, average cost gets textColor1 and big cost gets
     * textColor2. The remaining cells and tips use textColor.
     */
    public void initColor(ColorScheme lookFace) {
        mLookFace = lookFace;
        if (mLookFace == ColorScheme.BLACK) {
            bgColor1 = 0xff282e3f;
            bgColor2 = 0xff262834;
            bgColor3 = 0xff1a222f;
            bgColor4 = 0xfff9c201;
            textColor = 0xffedf2f6;
            textColor1 = 0xff14ffec;
            textColor2 = 0xffff0400;
        } else {
            bgColor1 = 0xfff6f6f6;
            bgColor2 = 0xffffffff;
            bgColor3 = 0xffe5e5e5;
            bgColor4 = 0xfff6b900;
            textColor = 0xff393939;
            textColor1 = 0xff3e6ac5;
            textColor2 = 0xffff0400;
        }
        for (int i = 0; i < viewsLine.length; i++) {
            viewsLine[i].setBackgroundColor(bgColor3);
        }
        for (int i = 0; i < mTipsTv.length; i++) {
            mTipsTv[i].setTextColor(textColor);
        }
        for (int i = 0; i < mTipsLayout.length; i++) {
            mTipsLayout[i].setBackgroundColor(bgColor1);
        }

        mRootView.setBackgroundColor(bgColor1);
        avCostTv.setTextColor(textColor1);
        bigCostTv.setTextColor(textColor2);
        timeTv.setTextColor(textColor);
        sevenRangeTv.setTextColor(textColor);
        nineRangeTv.setTextColor(textColor);
        prTv.setTextColor(textColor);
    }

}
