/*
 * Shows a landscape cost-details table for the K-line candle the chart is pointing at. init
 * inflates the layout, caches its child views and paints them through initColor. Once setHolder
 * has supplied the container, updataView picks the candle, looks up its cost item by time and
 * fills the cells with prices, ranges and an accumulation or distribution summary. Tapping the
 * status bar toggles the extra-info panel only while the detail arrow is shown, and
 * updateCostStatusLayout keeps the bar's colours and arrow in step with both visibilities.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.util.CybVolManager;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.KCVolManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.android.dazhihui.util.Drawer;

/**
 * 横屏K线成本详情表格
 */

public class StockCostDetailsTableKlineLand extends LinearLayout {

    /**
     * Palette chosen by initColor for the current scheme; bgColor2, bgColor4 and textColor3 are
     * read again by updateCostStatusLayout on every status change.
     */
    private int bgColor1;
    private int bgColor2;
    private int bgColor3;
    private int bgColor4;
    private int bgColor5;
    private int textColor1;
    private int textColor2;
    private int textColor3;
    private int textColor;

    private TextView timeTv;
    private TextView prTv;
    private TextView avCostTv;
    private TextView bigCostTv;
    private TextView nineRangeTv;
    private TextView sevenRangeTv;

    private View mRootView;
    /**
     * Ten dividers: table_line_1 to table_line_7, the two extra lines and table_line_0. initColor
     * loops over the whole array, so every slot must be filled in init first.
     */
    private View[] viewsLine = new View[10];
    private TextView[] mTipsTv = new TextView[6];
    private View[] mTipsLayout = new View[6];

    /**
     * Set through setHolder. updataView reads the stock data and the K-chart screen index from it
     * and does nothing while it is null.
     */
    private StockChartContainer mHolder;
    private Context mContext;
    private ColorScheme mLookFace;

    private View cost_status_layout;
    private TextView status_text;
    private ImageView status_detail_image;
    private View cost_extra_info_layout;
    private TextView cost_vol_text;
    private TextView cost_amount_text;
    private TextView cost_avprice_text;

    public StockCostDetailsTableKlineLand(Context context) {
        super(context);
        init(context);
    }

    public StockCostDetailsTableKlineLand(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StockCostDetailsTableKlineLand(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void init(Context context) {
        mContext = context;
        // The layout is inflated without a parent and then added with MATCH_PARENT on both axes,
        // so its root fills this LinearLayout.
        mRootView = LayoutInflater.from(context).inflate(R.layout.stock_cost_table_layout_kline_land, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        addView(mRootView, layoutParams);

        cost_status_layout = mRootView.findViewById(R.id.cost_status_layout);
        // The listener is registered before status_detail_image and cost_extra_info_layout are
        // looked up. This works because onClick only runs after init has finished.
        cost_status_layout.setOnClickListener(new OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // 埋点事件
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // The panel toggles only while the arrow is visible, and updataView shows the
                // arrow only when the item's result is positive. Otherwise the tap is only
                // tracked.
                if (status_detail_image.getVisibility() == View.VISIBLE) {
                    if (cost_extra_info_layout.getVisibility() == View.VISIBLE) {
                        cost_extra_info_layout.setVisibility(View.GONE);
                    } else {
                        cost_extra_info_layout.setVisibility(View.VISIBLE);
                    }
                    updateCostStatusLayout();
                }
            }
        });
        status_text = (TextView)mRootView.findViewById(R.id.status_text);
        status_detail_image = (ImageView)mRootView.findViewById(R.id.status_detail_image);
        cost_extra_info_layout = mRootView.findViewById(R.id.cost_extra_info_layout);
        cost_vol_text = (TextView)mRootView.findViewById(R.id.cost_vol_text);
        cost_amount_text = (TextView)mRootView.findViewById(R.id.cost_amount_text);
        cost_avprice_text = (TextView)mRootView.findViewById(R.id.cost_avprice_text);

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
        viewsLine[7] = mRootView.findViewById(R.id.table_line_extra1);
        viewsLine[8] = mRootView.findViewById(R.id.table_line_extra2);
        viewsLine[9] = mRootView.findViewById(R.id.table_line_0);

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

        // Must come last: initColor touches every cached view and calls updateCostStatusLayout, so
        // all the lookups above have to be done first.
        initColor(AppSettings2.getScreenInfo().getColorScheme());
    }

    /**
     * Derives the bar's look from the current visibilities. A visible arrow gives a bgColor4
     * background with white text, otherwise the bar gets bgColor2 with textColor3. The arrow
     * points up while the extra panel is open and down while it is closed. Callers change
     * visibility first and then call this.
     */
    private void updateCostStatusLayout() {
        if (status_detail_image.getVisibility() == View.VISIBLE) {
            cost_status_layout.setBackgroundColor(bgColor4);
            status_text.setTextColor(Color.WHITE);
        } else {
            cost_status_layout.setBackgroundColor(bgColor2);
            status_text.setTextColor(textColor3);
        }
        if (cost_extra_info_layout.getVisibility() == View.VISIBLE) {
            status_detail_image.setImageResource(R.drawable.cost_status_up);
        } else {
            status_detail_image.setImageResource(R.drawable.cost_status_down);
        }
    }

    public void setHolder(StockChartContainer holder) {
        mHolder = holder;
    }

    /**
     * Refreshes the table for the candle under the cursor, or for the newest candle. A missing
     * holder, chart holder or StockVo leaves the views unchanged.
     */
    public void updataView() {
        if (mHolder == null || mHolder.getHolder() == null) {
            return;
        }
        StockVo vo = mHolder.getHolder().getStockVo();
        if (vo == null) {
            return;
        }

        StockVo.Api3010Item item = null;
        // The screen index is relative to the visible window, so the K-line offset is added to get
        // an index into the full K data. An index of -1 selects the last row, and anything past
        // the end is clamped to it. Example: index 5, offset 100 and 103 rows give 105, which is
        // clamped to 102.
        int index = mHolder.getKChartContainer().getScreenIndex();
        int kLength = vo.getKLineOffset();
        int[][] kValue = vo.getKData();
        if (kValue != null) {
            int offset = index + kLength;
            if (index == -1) {
                offset = kValue.length - 1;
            }
            if (offset > kValue.length - 1) {
                offset = kValue.length - 1;
            }
            // Column 0 of the row is its time, which is used as the key for the cost item.
            int timeInt = kValue[offset][0];
            item = vo.getKChart3010Item(timeInt);
        }
        // With no item: show the no-activity text, close the panel, hide the arrow, repaint the
        // bar and put dashes in every cell.
        if (item == null) {
            status_text.setText("暂无异动");
            //视图恢复原状
            if (cost_extra_info_layout.getVisibility() == View.VISIBLE) {
                cost_extra_info_layout.setVisibility(View.GONE);
            }
            status_detail_image.setVisibility(View.GONE);
            updateCostStatusLayout();
            timeTv.setText("--");
            prTv.setText("--");
            avCostTv.setText("--");
            bigCostTv.setText("--");
            nineRangeTv.setText("--");
            sevenRangeTv.setText("--");
        } else {
            // A positive result enables the arrow and with it the toggle. Otherwise the panel is
            // collapsed and the arrow hidden, so a panel left open for an earlier candle does not
            // stay open.
            if(item.result > 0) {
                status_detail_image.setVisibility(View.VISIBLE);
            }else{
                //视图恢复原状
                if (cost_extra_info_layout.getVisibility() == View.VISIBLE) {
                    cost_extra_info_layout.setVisibility(View.GONE);
                }
                status_detail_image.setVisibility(View.GONE);
            }
            updateCostStatusLayout();
            // Five or more digits are split from the right as prefix/2/2, three or four digits as
            // prefix:2, and shorter values become dashes. Example: 123456 gives 12/34/56 and 930
            // gives 9:30.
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

            status_text.setText(PriceFormatter.getResultText(item.result));

            // The label set is chosen from the result text: text containing 派发 gets the
            // distribution labels, anything else gets the accumulation labels. Volume, amount and
            // average price are formatted the same way in both branches.
            if (PriceFormatter.getResultText(item.result).contains("派发")){
                cost_vol_text.setText("主力派发量: " + getVol(item.vol, vo) + Functions.translateLabel("手", vo));
                // The amount is divided by 10000 and truncated. When that truncates to zero, the
                // raw amount is printed instead. Example: 25000 passes 2 to formatNumStringWan,
                // while 8000 gives 0, so 8000 is shown unscaled.
                long amount = (long) (item.amount / 10000);
                String amountStr = amount == 0 ? item.amount + "" : (Functions.formatNumStringWan(amount));
                cost_amount_text.setText("主力派发金额: " + amountStr);
                cost_avprice_text.setText("主力派发均价: " + Drawer.formatPrice(item.avPrice, 2) + "元");

            }else{
                cost_vol_text.setText("主力吸筹量: " + getVol(item.vol, vo) + Functions.translateLabel("手", vo));
                long amount = (long) (item.amount / 10000);
                String amountStr = amount == 0 ? item.amount + "" : (Functions.formatNumStringWan(amount));
                cost_amount_text.setText("吸筹金额: " + amountStr);
                cost_avprice_text.setText("吸筹成本: " + Drawer.formatPrice(item.avPrice, 2) + "元");
            }
        }
    }

    /**
     * Returns the volume as a plain decimal string unless the stock is identified as ChuangYeBan
     * or KeChuang. In those cases the matching volume manager formats it, and the first check that
     * matches wins.
     */
    private String getVol(long vol,StockVo vo){
        String volString = String.valueOf(vol);
        if(Functions.isChuangYeBan(vo)){
            volString = CybVolManager.formatVolume(String.valueOf(vol),true);
        }else if(Functions.isKeChuang(vo)){
            volString = KCVolManager.formatVolume(String.valueOf(vol),true);
        }
        return volString;
    }

    /**
     * Stores the scheme and uses the dark palette for BLACK and the light one for any other
     * scheme. It then repaints the dividers, tips, extra panel, root and value cells; average cost
     * and big cost get their own text colours. It ends by refreshing the status bar with the new
     * colours.
     */
    public void initColor(ColorScheme lookFace) {
        mLookFace = lookFace;
        if (mLookFace == ColorScheme.BLACK) {
            bgColor1 = 0xff282e3f;
            bgColor2 = 0xff262834;
            bgColor3 = 0xff1a222f;
            bgColor4 = 0xff8c1d2a;
            bgColor5 = 0xff666666;
            textColor = 0xffedf2f6;
            textColor1 = 0xff14ffec;
            textColor2 = 0xffff0400;
            textColor3 = 0xffd5d5d5;
        } else {
            bgColor1 = 0xfff6f6f6;
            bgColor2 = 0xffffffff;
            bgColor3 = 0xffe5e5e5;
            bgColor4 = 0xffe23c13;
            bgColor5 = 0xffdbdbdb;
            textColor = 0xff393939;
            textColor1 = 0xff3e6ac5;
            textColor2 = 0xffff0400;
            textColor3 = 0xff666666;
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

        cost_extra_info_layout.setBackgroundColor(bgColor4);
        updateCostStatusLayout();
        mRootView.setBackgroundColor(bgColor1);
        avCostTv.setTextColor(textColor1);
        bigCostTv.setTextColor(textColor2);
        timeTv.setTextColor(textColor);
        sevenRangeTv.setTextColor(textColor);
        nineRangeTv.setTextColor(textColor);
        prTv.setTextColor(textColor);
    }

}
