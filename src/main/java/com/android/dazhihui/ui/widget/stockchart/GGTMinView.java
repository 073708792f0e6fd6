/*
 * Builds the northbound-holding panel: a closable banner, an info label, a "more" link, a K-line
 * chart and a volume chart, all inflated from one layout. The MinChartContainer passed to
 * setHolder goes on to both charts and supplies the StockVo that each text update reads. Both
 * charts get this view as their MoveView.MoveHolder, so a selection in either one calls
 * setScreenIndex here. That method builds the detail texts, pushes them to the K-line view and
 * sets the same index on both charts. initColor restyles texts, icons and dividers and forwards
 * the scheme to both charts; resetData reloads chart data and refreshes the banner and the change
 * text.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.GGTKLineView;
import com.android.dazhihui.ui.widget.MoveView;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.GGTUtil;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.android.dazhihui.util.StockMinDealUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.net.URLEncoder;

public class GGTMinView extends RelativeLayout implements View.OnClickListener, View.OnLongClickListener, MoveView.MoveHolder {
    private MinChartContainer holder;

    private View line_1, line_2;

    private LinearLayout mGgtTitleLayout;
    private TextView mGgtTitle;
    private ImageView mGgtTitleClose;

    private LinearLayout mGgtLabelLayout;
    private TextView mGgtLabel;

    private TextView mGgtMoreTv;
    private GGTKLineView mGgtKline;

    private LinearLayout mGgtVolLayout;
    private TextView mGgtVolLabel;
    private TextView mGgtVolDelta;
    private GGTVolView mGgtVolView;

    private LinearLayout mGgtKlineLabel;
    private TextView mColor1, mType1;
    private TextView mTypeKline;

    private int buyColor;
    private int sellColor;

    private Drawable questionDrawableWhite;
    private Drawable questionDrawableBlack;
    private Drawable arrowDrawableWhite;
    private Drawable arrowDrawableBlack;

    /**
     * These arrays are refilled on each setScreenIndex and handed to the K-line view. result holds
     * volume rate, volume, price and price rate, in that order. Only colors[2] and colors[3] are
     * ever set here; colors[0] and colors[1] keep their default 0.
     */
    private String[] result = new String[4];
    private int[] colors = new int[4];

    /**
     * Set to true by a long-press on the K-line chart, and reported to both charts through
     * isTouchMode().
     */
    private boolean isTouchMode;

    /**
     * -1 means no point is selected, and updateLatestVolText then shows the stock's latest volume
     * instead of a selected item.
     */
    private int screenIndex = -1;

    public GGTMinView(Context context) {
        super(context);
        init();
    }

    public GGTMinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GGTMinView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflating with this view as the root is what lets the findViewById calls below find the
        // children.
        LayoutInflater.from(getContext()).inflate(R.layout.ggt_layout, this);
        line_1 = findViewById(R.id.line_1);
        line_2 = findViewById(R.id.line_2);

        mGgtTitleLayout = (LinearLayout) findViewById(R.id.ggt_title_layout);
        mGgtTitle = (TextView) findViewById(R.id.ggt_title);
        mGgtTitleClose = (ImageView) findViewById(R.id.ggt_title_close);

        mGgtLabelLayout = (LinearLayout) findViewById(R.id.ggt_label_layout);
        mGgtLabel = (TextView) findViewById(R.id.ggt_label);
        mGgtMoreTv = (TextView) findViewById(R.id.ggt_more_tv);
        mGgtKline = (GGTKLineView) findViewById(R.id.ggt_kline);

        mGgtVolLayout = (LinearLayout) findViewById(R.id.ggt_vol_layout);
        mGgtVolLabel = (TextView) findViewById(R.id.ggt_vol_label);
        mGgtVolDelta = (TextView) findViewById(R.id.ggt_vol_delta);
        mGgtVolView = (GGTVolView) findViewById(R.id.ggt_vol_view);

        mGgtKlineLabel = (LinearLayout) findViewById(R.id.ggt_kline_label);
        mColor1 = (TextView) findViewById(R.id.color_1);
        mType1 = (TextView) findViewById(R.id.type_1);
        mTypeKline = (TextView) findViewById(R.id.type_kline);

        // A long-press on the K-line turns on touch mode, and both charts share this holder, so
        // the selection index stays the same in the two charts.
        mGgtKline.setOnLongClickListener(this);
        mGgtKline.setDrawTime(false);
        mGgtTitleClose.setOnClickListener(this);
        mGgtLabel.setOnClickListener(this);
        mGgtMoreTv.setOnClickListener(this);

        mGgtKline.setMoveHolder(this);
        mGgtVolView.setMoveHolder(this);
        isTouchMode = false;

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The click is reported to the analytics helper before the switch on the id.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        int id = v.getId();
        switch (id) {
            case R.id.ggt_label:
                showDialog();
                break;
            case R.id.ggt_more_tv:
                jumpMore();
                break;
            case R.id.ggt_title_close:
                // Hiding the banner lasts only until the next updateText, which shows it again if
                // the latest date is still negative.
                mGgtTitleLayout.setVisibility(GONE);
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        setMoveViewVisible(true);
        // Returning true consumes the long-press, so no click is delivered for the same touch.
        return true;
    }

    public void setHolder(MinChartContainer holder) {
        this.holder = holder;

        // Both charts need the same holder because setScreenIndex reads items from each and
        // combines them.
        mGgtVolView.setHolder(holder);
        mGgtKline.setHolder(holder);
        postInvalidate();
    }

    public void initColor(ColorScheme colorScheme) {
        int iconPadding = getResources().getDimensionPixelOffset(R.dimen.dip2);
        int titleColor;
        int labelColor;
        int moreTvColor;
        int mType1Color;
        int dividerColor;
        // WHITE uses fixed ARGB colours. Every other scheme uses its own literals, except the
        // divider colour, which comes from a resource.
        if (colorScheme == ColorScheme.WHITE) {
            titleColor = 0xff3366CC;
            labelColor = 0xff222222;
            moreTvColor = 0xff888888;
            buyColor = 0xffEF3939;
            sellColor = 0xff01AA3B;
            mType1Color = 0xff555555;
            dividerColor = 0xfff7f9fd;

            mGgtTitleLayout.setBackgroundResource(R.drawable.bg_min_ggt_title_white);
            mGgtTitleClose.setImageResource(R.drawable.icon_min_ggt_close_white);

            //设置 问号 背景
            if (questionDrawableWhite == null) {
                questionDrawableBlack = null;
                questionDrawableWhite = getResources().getDrawable(R.drawable.icon_min_ggt_mark_white);
            }
            Drawable drawable = this.questionDrawableWhite;
            // The bounds are enlarged by iconPadding in both directions. setCompoundDrawables uses
            // the bounds exactly as set, unlike the WithIntrinsicBounds call used for the arrow.
            int width = iconPadding + drawable.getIntrinsicWidth();
            int height = iconPadding + drawable.getIntrinsicHeight();
            drawable.setBounds(0, 0, width, height);
            mGgtLabel.setCompoundDrawables(null, null, drawable, null);

            //设置 箭头 背景
            if (this.arrowDrawableWhite == null) {
                arrowDrawableBlack = null;
                arrowDrawableWhite = getResources().getDrawable(R.drawable.minute_index_arrow_white);
            }
            Drawable drawable2 = arrowDrawableWhite;
            mGgtMoreTv.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable2, null);
        } else {

            titleColor = 0xff2C8DEA;
            labelColor = 0xffE4E9FE;
            moreTvColor = 0xffC9CBDC;
            buyColor = 0xffB01123;
            sellColor = 0xff3A6F15;
            mType1Color = 0xfffefefe;
            dividerColor = getResources().getColor(R.color.black_style_div_space);

            mGgtTitleLayout.setBackgroundResource(R.drawable.bg_min_ggt_title_black);
            mGgtTitleClose.setImageResource(R.drawable.icon_min_ggt_close_black);

            //设置 问号 背景
            if (this.questionDrawableBlack == null) {
                questionDrawableWhite = null;
                questionDrawableBlack = getResources().getDrawable(R.drawable.icon_min_ggt_mark_black);
            }
            Drawable drawable = this.questionDrawableBlack;
            int width = iconPadding + drawable.getIntrinsicWidth();
            int height = iconPadding + drawable.getIntrinsicHeight();
            drawable.setBounds(0, 0, width, height);
            mGgtLabel.setCompoundDrawables(null, null, drawable, null);

            //设置 箭头 背景
            if (this.arrowDrawableBlack == null) {
                arrowDrawableWhite = null;
                arrowDrawableBlack = getResources().getDrawable(R.drawable.minute_index_arrow);
            }
            Drawable drawable2 = arrowDrawableBlack;
            mGgtMoreTv.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable2, null);
        }

        mGgtTitle.setTextColor(titleColor);
        mGgtLabel.setTextColor(labelColor);
        mGgtMoreTv.setTextColor(moreTvColor);
        mGgtVolLabel.setTextColor(mType1Color);
        mType1.setTextColor(mType1Color);
        mTypeKline.setTextColor(mType1Color);

        // The volume chart and the K-line chart restyle themselves for the same scheme.
        mGgtVolView.initColor(colorScheme);
        mGgtKline.changeLookFace(colorScheme);

        line_1.setBackgroundColor(dividerColor);
        line_2.setBackgroundColor(dividerColor);

        postInvalidate();
    }

    public void resetData() {

        // Chart data is reloaded and the volume scale is reset before the texts are refreshed, so
        // the texts read the new data.
        mGgtKline.setData();
        mGgtVolView.resetMaxAndMin();

        updateText();
    }

    /**
     * Resets only the volume chart's scale; the texts are not updated.
     */
    public void resetVolView(){
        mGgtVolView.resetMaxAndMin();
    }

    private void updateText() {
        if (holder == null) {
            return;
        }
        StockVo stockVo = holder.getDataModel();
        if (stockVo == null) {
            return;
        }
        // A negative latest date marks a closed session. Its absolute value is split as yyyymmdd
        // digits: year = n / 10000, month = n % 10000 / 100, day = n % 100.
        long latestDate = stockVo.getStock3321Vo().getLatestDate();
        //xxxx年xx月xx日，沪股通休市
        if (latestDate < 0) {
            long date = -latestDate;
            long year = date / 10000;
            long month = date % 10000 / 100;
            long day = date % 100;
            mGgtTitleLayout.setVisibility(VISIBLE);
            mGgtTitle.setText(year + "年" + month + "月" + day + "日，沪股通休市");
        } else {
            mGgtTitleLayout.setVisibility(GONE);
        }

        updateLatestVolText(screenIndex);
    }

    //更新
    private void updateLatestVolText(int screenIndex){
        if (holder == null) {
            return;
        }
        StockVo stockVo = holder.getDataModel();
        if (stockVo == null) {
            return;
        }

        long vol = stockVo.getStock3321Vo().getLatestVol();
        if (screenIndex >= 0) {
            long timeVol[] = mGgtVolView.getItem(screenIndex);
            if (timeVol != null) {
                vol = timeVol[2];
            } else {
                vol = 0;
            }
        }
        // INVISIBLE rather than GONE keeps the space of both labels, so the layout does not shift
        // when the value becomes zero.
        if (vol == 0) {
            mGgtVolLabel.setVisibility(INVISIBLE);
            mGgtVolDelta.setVisibility(INVISIBLE);
        } else if (vol > 0) {
            mGgtVolLabel.setVisibility(VISIBLE);
            mGgtVolDelta.setVisibility(VISIBLE);
            mGgtVolLabel.setText("近一日北向资金增持：");
            mGgtVolDelta.setText(StockMinDealUtil.formatGGTVol(stockVo, PriceFormatter.formatLongVolume(vol)) + "股");
            mGgtVolDelta.setTextColor(buyColor);
        } else {
            mGgtVolLabel.setVisibility(VISIBLE);
            mGgtVolDelta.setVisibility(VISIBLE);
            mGgtVolLabel.setText("近一日北向资金减持：");
            mGgtVolDelta.setTextColor(sellColor);
            mGgtVolDelta.setText(StockMinDealUtil.formatGGTVol(stockVo, PriceFormatter.formatLongVolume(-vol)) + "股");
        }
    }

    private boolean needShow() {
        return holder != null && Functions.minChartShowGGT(holder.getDataModel());
    }

    /**
     * Clears the selection here and in both charts; the displayed texts are not refreshed by this
     * call.
     */
    public void clearData() {
        screenIndex = -1;
        mGgtKline.setScreenIndex(-1);
        mGgtVolView.setScreenIndex(-1);
    }

    @Override
    public void setMoveViewVisible(boolean visible) {
        isTouchMode = visible;
    }

    @Override
    public void setScreenIndex(int screenIndex) {
        if (holder == null) {
            return;
        }
        StockVo stockVo = holder.getDataModel();
        if (stockVo == null) {
            return;
        }
        this.screenIndex = screenIndex;
        // The previous K-line item is fetched too, for the change rate. When it is null, the rate
        // stays "--" and the colour stays Drawer.getColor(0).
        int[] klineData = mGgtKline.getItem(screenIndex);
        int[] klineFrontData = mGgtKline.getItem(screenIndex - 1);
        long[] volData = mGgtVolView.getItem(screenIndex);//时间, 涨跌百分比
        String latestKline = "--";
        String latestKRate = "--";
        String latestVolTime = "--";
        String latestVolRate = "--";
        String latestVol = "--";
        int textColor = Drawer.getColor(0);

        if (volData != null) {
            long time = volData[0];
            // A volume item with time 0 borrows its time from the aligned K-line data at the same
            // index, but only when that index is within the array.
            if (time == 0) {
                int[][] aligndata = stockVo.getStock3321Vo().getAlignKdata();
                if (aligndata != null && screenIndex < aligndata.length) {
                    time = aligndata[screenIndex][0];
                }
            }
            latestVolTime = GGTUtil.getTime2(time);
            // volData[1] holds the percentage times 100, so 1234 is shown as 12.34%. A zero time
            // shows "--" even when a rate is present.
            latestVolRate = volData[0] == 0 ? "--" : volData[1] / 100f + "%";

            int[] data2936 = stockVo.getmData2939();
            // volData[1] / 10000 turns that scaled percentage into a fraction of the product of
            // the two model fields. For example, 1000 * 50 * 1234 / 10000 = 6170. A null array or
            // a zero rate gives 0.
            long latestVolStock = data2936 == null || volData[1] == 0 ? 0 : Drawer.parseLong(data2936[6]) * data2936[2] * volData[1] / 10000;
            latestVol = StockMinDealUtil.formatGGTVol(stockVo, PriceFormatter.formatLongVolume(latestVolStock));
        }
        if (klineData != null) {
            // Column [4] of the K-line item is formatted with the stock's decimal length, and the
            // rate and colour compare the same column with the previous item.
            latestKline = Drawer.formatPrice(klineData[4], stockVo.getmDecimalLen());
            if (klineFrontData != null) {
                latestKRate = Drawer.formatRate(klineData[4], klineFrontData[4]);
                textColor = Drawer.getColor(klineData[4], klineFrontData[4]);
            }
        }
        result[0] = latestVolRate;
        result[1] = latestVol;
        result[2] = latestKline;
        result[3] = latestKRate;

        colors[2] = textColor;
        colors[3] = textColor;

        // The texts go to the K-line view first; then the same index is set on both charts, and
        // the change line below is updated for it.
        mGgtKline.updateTextAndColor(latestVolTime, result, colors);
        mGgtKline.setScreenIndex(screenIndex);
        mGgtVolView.setScreenIndex(screenIndex);
        updateLatestVolText(screenIndex);
    }

    @Override
    public int getStartIndex() {
        if (holder == null) {
            return -1;
        }
        StockVo stockVo = holder.getDataModel();
        if (stockVo == null) {
            return -1;
        }
        return stockVo.getStock3321Vo().getDisplayFirst();
    }

    @Override
    public int getEndIndex() {
        if (holder == null) {
            return -1;
        }
        StockVo stockVo = holder.getDataModel();
        if (stockVo == null) {
            return -1;
        }
        return stockVo.getStock3321Vo().getDisplayLast();
    }

    @Override
    public boolean isTouchMode() {
        return isTouchMode;
    }

    @Override
    public int getTotalPoint() {
        // A fixed point count of 65 is reported whatever the data holds.
        return 65;
    }

    private void showDialog() {
        // The activity is reached through two nested holders. The dialog is shown only when that
        // activity exists, and it cannot be dismissed by touching outside it.
        FragmentActivity activity = holder.getHolder().getHolder().getActivity();
        if (activity != null) {
            BaseDialog dialog = new BaseDialog();
            dialog.setTitle(getContext().getResources().getString(R.string.warn));
            dialog.setContent("北向资金线即外资持股比 = 外资持股数除以该公司流通股数。北向资金线一定程度表明外资对股市的态度");
            dialog.setContentClickable(true);
            dialog.setConfirm("知道了", null);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show(activity);
        }
    }

    private void jumpMore() {
        StockVo stockVo = holder != null ? holder.getDataModel() : null;
        if (stockVo != null) {
            FragmentActivity activity = holder.getHolder().getHolder().getActivity();
            // The link is built by filling the configured URL pattern with the stock code and the
            // URL-encoded name, and the jump is then logged against the code.
            String url = String.format(NetworkConfig.GGT_MORE_URL, stockVo.getCode(), URLEncoder.encode(stockVo.getName()));
            LinkageJumpUtil.gotoPageAdv(url, activity, null, null);
            Functions.statisticsUserAction(stockVo.getCode(), 21190);
        }
    }
}
