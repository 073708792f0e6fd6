/*
 * Displays the main-force cost statistics for the K-line bar currently selected in the stock
 * chart, as a themed table inside a LinearLayout. init inflates the layout, caches its child views
 * and applies the current color scheme. Once setHolder has supplied the chart container, each
 * updataView call finds the selected bar, fetches its Api3010Item and fills the cells, or shows
 * dashes when there is no item. updateCostStatusLayout keeps the status row's colors and arrow
 * icon in step with two visibilities: the detail image, set by updataView, and the extra-info
 * panel, toggled by clicking the row.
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

import com.android.dazhihui.R;
import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.util.CybVolManager;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.KCVolManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.android.dazhihui.util.Drawer;

/**
 * All three constructors funnel into init, so every instance has its views cached and colored
 * before any other method runs.
 */
public class StockCostDetailsTableKline extends LinearLayout {
    private TextView avCostTv;
    /**
     * Theme colors filled in by initColor: bgColor1 paints the root, time cell and tips 2–5;
     * bgColor2 paints the value cells and the idle status row; bgColor3 paints the grid lines;
     * bgColor4 paints the active status row and the extra-info panel.
     */
    private int bgColor1;
    private int bgColor2;
    private int bgColor3;
    private int bgColor4;
    private int bgColor5;
    private TextView bigCostTv;
    private TextView cost_amount_text;
    private TextView cost_avprice_text;
    private View cost_extra_info_layout;
    private View cost_status_layout;
    private TextView cost_vol_text;
    private Context mContext;
    /**
     * Stays null until setHolder is called, and updataView does nothing while it is null.
     */
    private StockChartContainer mHolder;
    private ColorScheme mLookFace;
    private View mRootView;
    private TextView nineRangeTv;
    private TextView prTv;
    private TextView sevenRangeTv;
    private ImageView status_detail_image;
    private TextView status_text;
    private View table_tips_1_layout;
    private int textColor;
    private int textColor1;
    private int textColor2;
    private int textColor3;
    private TextView timeTv;
    private StockVo vo;
    /**
     * Fourteen grid-line views: twelve table lines plus two lines for the extra panel; initColor
     * colors every slot, so each one must be found in init first.
     */
    private View[] viewsLine = new View[14];
    private TextView[] mTipsTv = new TextView[5];

    public StockCostDetailsTableKline(Context context) {
        super(context);
        init(context);
    }

    public StockCostDetailsTableKline(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public StockCostDetailsTableKline(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Builds the view tree, so initColor must run last because it touches every cached view.
     */
    public void init(Context context) {
        this.mContext = context;
        // Inflated with no parent and then added with MATCH_PARENT in both directions.
        this.mRootView = LayoutInflater.from(context).inflate(R.layout.stock_cost_table_kline_layout, null);
        addView(this.mRootView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        this.cost_status_layout = this.mRootView.findViewById(R.id.cost_status_layout);
        // The listener reads status_detail_image, which is only assigned further down; this is
        // fine because a click can only arrive after init has returned.
        this.cost_status_layout.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // The row toggles only while the detail image is visible, which updataView allows
                // only for an item whose result is above zero; otherwise a click does nothing.
                if (StockCostDetailsTableKline.this.status_detail_image.getVisibility() == View.VISIBLE) {
                    if (StockCostDetailsTableKline.this.cost_extra_info_layout.getVisibility() == View.VISIBLE) {
                        StockCostDetailsTableKline.this.cost_extra_info_layout.setVisibility(View.GONE);
                    } else {
                        StockCostDetailsTableKline.this.cost_extra_info_layout.setVisibility(View.VISIBLE);
                    }
                    // Refreshes the arrow icon so it matches the new visibility of the extra
                    // panel.
                    StockCostDetailsTableKline.this.updateCostStatusLayout();
                }
            }
        });
        this.status_text = (TextView) this.mRootView.findViewById(R.id.status_text);
        this.status_detail_image = (ImageView) this.mRootView.findViewById(R.id.status_detail_image);
        this.cost_extra_info_layout = this.mRootView.findViewById(R.id.cost_extra_info_layout);
        this.cost_vol_text = (TextView) this.mRootView.findViewById(R.id.cost_vol_text);
        this.cost_amount_text = (TextView) this.mRootView.findViewById(R.id.cost_amount_text);
        this.cost_avprice_text = (TextView) this.mRootView.findViewById(R.id.cost_avprice_text);
        this.timeTv = (TextView) this.mRootView.findViewById(R.id.cost_time_id);
        this.table_tips_1_layout = this.mRootView.findViewById(R.id.table_tips_1_layout);
        this.prTv = (TextView) this.mRootView.findViewById(R.id.cost_rate_text);
        this.avCostTv = (TextView) this.mRootView.findViewById(R.id.cost_average_id);
        this.bigCostTv = (TextView) this.mRootView.findViewById(R.id.cost_big_id);
        this.nineRangeTv = (TextView) this.mRootView.findViewById(R.id.cost_nine_id);
        this.sevenRangeTv = (TextView) this.mRootView.findViewById(R.id.cost_senven_id);
        this.viewsLine[0] = this.mRootView.findViewById(R.id.table_line_1);
        this.viewsLine[1] = this.mRootView.findViewById(R.id.table_line_2);
        this.viewsLine[2] = this.mRootView.findViewById(R.id.table_line_3);
        this.viewsLine[3] = this.mRootView.findViewById(R.id.table_line_4);
        this.viewsLine[4] = this.mRootView.findViewById(R.id.table_line_5);
        this.viewsLine[5] = this.mRootView.findViewById(R.id.table_line_6);
        this.viewsLine[6] = this.mRootView.findViewById(R.id.table_line_7);
        this.viewsLine[7] = this.mRootView.findViewById(R.id.table_line_8);
        this.viewsLine[8] = this.mRootView.findViewById(R.id.table_line_9);
        this.viewsLine[9] = this.mRootView.findViewById(R.id.table_line_10);
        this.viewsLine[10] = this.mRootView.findViewById(R.id.table_line_11);
        this.viewsLine[11] = this.mRootView.findViewById(R.id.table_line_12);
        this.viewsLine[12] = this.mRootView.findViewById(R.id.table_line_extra1);
        this.viewsLine[13] = this.mRootView.findViewById(R.id.table_line_extra2);
        this.mTipsTv[0] = (TextView) this.mRootView.findViewById(R.id.table_tips_1);
        this.mTipsTv[1] = (TextView) this.mRootView.findViewById(R.id.table_tips_2);
        this.mTipsTv[2] = (TextView) this.mRootView.findViewById(R.id.table_tips_3);
        this.mTipsTv[3] = (TextView) this.mRootView.findViewById(R.id.table_tips_4);
        this.mTipsTv[4] = (TextView) this.mRootView.findViewById(R.id.table_tips_5);
        // Applies the scheme stored in AppSettings2 at construction time; a later theme change
        // needs another call to initColor.
        initColor(AppSettings2.getInstance().getLookFace());
    }

    /**
     * Highlights the status row with bgColor4 and white text when details are available, and uses
     * the plain bgColor2 style otherwise. The arrow shows "up" while the extra panel is open and
     * "down" while it is closed.
     */
    private void updateCostStatusLayout() {
        if (this.status_detail_image.getVisibility() == View.VISIBLE) {
            this.cost_status_layout.setBackgroundColor(this.bgColor4);
            this.status_text.setTextColor(Color.WHITE);
        } else {
            this.cost_status_layout.setBackgroundColor(this.bgColor2);
            this.status_text.setTextColor(this.textColor3);
        }
        if (this.cost_extra_info_layout.getVisibility() == View.VISIBLE) {
            this.status_detail_image.setImageResource(R.drawable.cost_status_up);
        } else {
            this.status_detail_image.setImageResource(R.drawable.cost_status_down);
        }
    }

    public void setHolder(StockChartContainer holder) {
        this.mHolder = holder;
    }

    /**
     * Does nothing unless both the holder and its inner holder are non-null and the inner holder
     * returns stock data. A missing 3010 item, or missing K data, resets every value cell to "--".
     */
    public void updataView() {
        if (this.mHolder != null && this.mHolder.getHolder() != null) {
            StockVo.Api3010Item v2;
            this.vo = this.mHolder.getHolder().getStockVo();
            if (this.vo != null) {
                int screenIndex = this.mHolder.getKChartContainer().getScreenIndex();
                int offset = this.vo.getKLineOffset();
                int[][] kData = this.vo.getKData();
                if (kData != null) {
                    int realIndex;
                    // Maps the on-screen bar to an index in kData. For example, screen index 5
                    // with offset 100 gives 105. A screen index of -1 means nothing is selected,
                    // so the last bar is used. An index past the end is clamped, so 130 with 120
                    // bars becomes 119.
                    if (screenIndex != -1) {
                        realIndex = screenIndex + offset;
                    } else {
                        realIndex = kData.length - 1;
                    }
                    if (realIndex > kData.length - 1) {
                        realIndex = kData.length - 1;
                    }
                    // The first column of the selected K row is the key used to look up its 3010
                    // item.
                    v2 = this.vo.getKChart3010Item(kData[realIndex][0]);
                } else {
                    v2 = null;
                }
                String amount;
                if (v2 == null) {
                    this.status_text.setText("暂无异动");
                    // The extra panel is hidden when there is no data, so the status row cannot
                    // stay expanded over an empty item.
                    if (this.cost_extra_info_layout.getVisibility() == View.VISIBLE) {
                        this.cost_extra_info_layout.setVisibility(View.GONE);
                    }
                    this.status_detail_image.setVisibility(View.GONE);
                    updateCostStatusLayout();
                    this.timeTv.setText("--");
                    this.prTv.setText("--");
                    this.avCostTv.setText("--");
                    this.bigCostTv.setText("--");
                    this.nineRangeTv.setText("--");
                    this.sevenRangeTv.setText("--");
                } else {
                    // The expand arrow is shown only for a result above zero. A zero or negative
                    // result also collapses the panel if it was open.
                    if (v2.result > 0) {
                        this.status_detail_image.setVisibility(View.VISIBLE);
                    } else {
                        if (this.cost_extra_info_layout.getVisibility() == View.VISIBLE) {
                            this.cost_extra_info_layout.setVisibility(View.GONE);
                        }
                        this.status_detail_image.setVisibility(View.GONE);
                    }
                    // Runs after the visibility changes above so that the row colors and arrow
                    // reflect the new state.
                    updateCostStatusLayout();
                    amount = String.valueOf(v2.time);
                    // Splits the numeric time value from the right. Five or more digits become
                    // A/BB/CC, so 1234567 becomes "123/45/67". Three or four digits become H:MM,
                    // so 1234 becomes "12:34". Shorter values show "--".
                    if (amount.length() >= 5) {
                        this.timeTv.setText(amount.substring(0, amount.length() - 4) + "/" + amount.substring(amount.length() - 4, amount.length() - 2) + "/" + amount.substring(amount.length() - 2));
                    } else if (amount.length() >= 3) {
                        this.timeTv.setText(amount.substring(0, amount.length() - 2) + ":" + amount.substring(amount.length() - 2));
                    } else {
                        this.timeTv.setText("--");
                    }
                    this.prTv.setText(v2.profit_rate + "%");
                    this.avCostTv.setText(v2.averageCost + "元");
                    this.bigCostTv.setText(v2.bigAverageCost + "元");
                    this.nineRangeTv.setText(v2.nineLowLimite + "元  -  " + v2.nineUpLimite + "元");
                    this.sevenRangeTv.setText(v2.senvenLowLimite + "元  -  " + v2.senvenUpLimite + "元");
                    this.status_text.setText(PriceFormatter.getResultText(v2.result));
                    // The branch is chosen by whether the result text contains "派发"
                    // (distribution). That case labels the extra panel as main-force distribution
                    // volume, amount and average price; any other result uses the accumulation
                    // (吸筹) labels.
                    if (PriceFormatter.getResultText(v2.result).contains("派发")) {
                        this.cost_vol_text.setText("主力派发量: " + getVol(v2.vol) + Functions.translateLabel("手", this.vo));
                        // The amount is passed as a string to Functions.StringToWanYi, and the
                        // returned text is shown as is.
                        amount = Functions.StringToWanYi(String.valueOf(v2.amount));
                        this.cost_amount_text.setText("主力派发金额: " + amount);
                        // The average price is formatted with two decimals through
                        // Drawer.formatPrice.
                        this.cost_avprice_text.setText("主力派发均价: " + Drawer.formatPrice(v2.avPrice, 2) + "元");
                    } else {
                        this.cost_vol_text.setText("主力吸筹量: " + getVol(v2.vol) + Functions.translateLabel("手", this.vo));
                        amount = Functions.StringToWanYi(String.valueOf(v2.amount));
                        this.cost_amount_text.setText("吸筹金额: " + amount);
                        this.cost_avprice_text.setText("吸筹成本: " + Drawer.formatPrice(v2.avPrice, 2) + "元");
                    }
                }
            }
        }
    }

    /**
     * Chooses the volume formatter by board. CybVolManager is used when Functions.isChuangYeBan is
     * true, KCVolManager when Functions.isKeChuang is true, and otherwise the raw number is shown.
     * The unit label after it comes separately from Functions.translateLabel.
     */
    private String getVol(long vol) {
        return Functions.isChuangYeBan(this.vo) ? CybVolManager.formatVolume(String.valueOf(vol), true) : Functions.isKeChuang(this.vo) ? KCVolManager.formatVolume(String.valueOf(vol), true) : String.valueOf(vol);
    }

    /**
     * Any scheme other than BLACK gets the light palette. The values are packed ARGB ints written
     * as signed numbers, so -1 is opaque white.
     */
    public void initColor(ColorScheme sc) {
        int i = 0;
        this.mLookFace = sc;
        if (sc == ColorScheme.BLACK) {
            this.bgColor1 = -14143937;
            this.bgColor2 = -14276556;
            this.bgColor3 = -15064529;
            this.bgColor4 = -7594710;
            this.bgColor5 = -10066330;
            this.textColor = -1182986;
            this.textColor1 = -15400980;
            this.textColor2 = -64512;
            this.textColor3 = -2763307;
        } else {
            this.bgColor1 = -592138;
            this.bgColor2 = -1;
            this.bgColor3 = -1710619;
            this.bgColor4 = -1950701;
            this.bgColor5 = -2368549;
            this.textColor = -13027015;
            this.textColor1 = -12686651;
            this.textColor2 = -64512;
            this.textColor3 = -10066330;
        }
        for (View backgroundColor : this.viewsLine) {
            backgroundColor.setBackgroundColor(this.bgColor3);
        }
        // Tip 0 keeps the background it already has and only gets its text color; tips 1 to 4 also
        // get bgColor1.
        while (i < this.mTipsTv.length) {
            if (i != 0) {
                this.mTipsTv[i].setBackgroundColor(this.bgColor1);
            }
            this.mTipsTv[i].setTextColor(this.textColor);
            i++;
        }
        this.cost_extra_info_layout.setBackgroundColor(this.bgColor4);
        // Called here so that the status row picks up the newly chosen bgColor2, bgColor4 and
        // textColor3 right away instead of waiting for the next data update.
        updateCostStatusLayout();
        this.timeTv.setBackgroundColor(this.bgColor1);
        this.table_tips_1_layout.setBackgroundColor(this.bgColor2);
        this.mRootView.setBackgroundColor(this.bgColor1);
        this.avCostTv.setBackgroundColor(this.bgColor2);
        this.bigCostTv.setBackgroundColor(this.bgColor2);
        this.nineRangeTv.setBackgroundColor(this.bgColor2);
        this.sevenRangeTv.setBackgroundColor(this.bgColor2);
        // The average-cost and big-order-cost values get their own accent colors, while the time,
        // range and profit-rate cells share the main text color.
        this.avCostTv.setTextColor(this.textColor1);
        this.bigCostTv.setTextColor(this.textColor2);
        this.timeTv.setTextColor(this.textColor);
        this.sevenRangeTv.setTextColor(this.textColor);
        this.nineRangeTv.setTextColor(this.textColor);
        this.prTv.setTextColor(this.textColor);
    }
}
