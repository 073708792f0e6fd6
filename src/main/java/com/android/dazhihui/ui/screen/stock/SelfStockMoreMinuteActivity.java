/*
 * Shows every self-selected stock as a scrolling grid of chart widgets that can all be switched
 * together between a minute view and day, week or month candlestick views. init loads the stock
 * list from the shared manager, falling back to local storage when it is empty, then wires up the
 * tabs, the grid and its adapter. Tab clicks update currentSelected and post REFRESH_ACTION to
 * mHandler, and refreshListView then pushes the matching mode to each attached widget and calls
 * show(). Widgets are refreshed 200 ms after onResume and when scrolling goes idle, and stopped in
 * onPause.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dazhihui.AppPreferences;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.model.stock.SelfStock;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.MySelfStockGridView;
import com.android.dazhihui.ui.widget.StockMinuteWidget;
import com.android.dazhihui.ui.widget.stockchart.KChartMiddleLayout;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.Vector;

/**
 * 多股同列界面
 */
public class SelfStockMoreMinuteActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Message code used for every grid refresh, whether sent by onResume, a tab change or the
     * handler itself.
     */
    private static final int REFRESH_ACTION = 111;
    private View mDzhHeader;
    private TextView titleStr;
    private ImageView iv_back;
    private MySelfStockGridView mGridView;
    protected GridAdapter mGridAdpter;
    /**
     * Shared by the adapter, the item click handler and both widget loops; it is the manager's
     * vector, fetched in init.
     */
    private Vector<SelfStock> mSelfStockVec;
    private int index = 0; //点击多股分图滑动到相应的位置
    /**
     * Tab indexes kept in currentSelected and matched by both updateTabSelected and
     * refreshListView, so the two switches must stay in step.
     */
    private final int TAB_MIN = 0;
    private final int TAB_KLINE_DAY = 1;
    private final int TAB_KLINE_WEEK = 2;
    private final int TAB_KLINE_MONTH = 3;
    private View tab_min_layout;
    private TextView tab_min;
    private View tab_kline_day_layout; //日线TAB
    private TextView tab_kline_day;
    private View tab_kline_week_layout; //周线TAB
    private TextView tab_kline_week;
    private View tab_kline_month_layout; //月线TAB
    private TextView tab_kline_month;
    private View tab_layout;
    /**
     * Starts at TAB_MIN, matching the minute tab that init marks as selected by hand.
     */
    private int currentSelected = 0;


    @Override
    public void init(Bundle bundle) {
        // Writes false under this key every time the screen opens.
        AppPreferences.getInstance().putBoolean("first_click_duogutonglie", "first_click_duogutonglie", false);
        setContentView(R.layout.self_stock_more_minute_activity);
        mDzhHeader = findViewById(R.id.title_layout);
        titleStr = findViewById(R.id.title_str);
        iv_back = findViewById(R.id.iv_back);
        // This local hides the iv_back field, so the click listener goes on the title_back view
        // that onClick matches, while the ImageView field is only restyled in changeLookFace.
        View iv_back = findViewById(R.id.title_back);
        ((TextView) findViewById(R.id.title_str)).setText("多股同列");
        iv_back.setOnClickListener(this);
        Intent intent = getIntent();
        if (intent != null) {
            // Without an "index" extra the grid starts at the first stock.
            index = intent.getIntExtra("index", 0);
        }
        mSelfStockVec = SelfSelectedStockManager.getInstance().getSelfStockVector();
        // 如果自选股有缓存,加载内存自选股,否则从本地文件加载
        if (mSelfStockVec.size() == 0) {
            SelfSelectedStockManager.getInstance().loadDataFromLocal();
            mSelfStockVec = SelfSelectedStockManager.getInstance().getSelfStockVector();
        }

        //分时
        tab_min_layout = findViewById(R.id.tab_min_layout);
        tab_min_layout.setOnClickListener(this);
        //日线
        tab_kline_day_layout = findViewById(R.id.tab_kline_day_layout);
        tab_kline_day_layout.setOnClickListener(this);
        //周线
        tab_kline_week_layout = findViewById(R.id.tab_kline_week_layout);
        tab_kline_week_layout.setOnClickListener(this);
        //月线
        tab_kline_month_layout = findViewById(R.id.tab_kline_month_layout);
        tab_kline_month_layout.setOnClickListener(this);
        //分时
        tab_min = findViewById(R.id.tab_min);
        // Marked directly because the updateTabSelected(0) call at the end of init does nothing
        // while currentSelected is already 0.
        tab_min.setSelected(true);//默认选中分时
        //日线
        tab_kline_day = findViewById(R.id.tab_kline_day);
        //周线
        tab_kline_week = findViewById(R.id.tab_kline_week);
        //月线
        tab_kline_month = findViewById(R.id.tab_kline_month);
        tab_layout = findViewById(R.id.tab_layout);
        mGridView = (MySelfStockGridView) findViewById(R.id.mgrid_view);
        mGridAdpter = new GridAdapter();
        mGridView.setAdapter(mGridAdpter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                // Guards against a click position that no longer matches the list, for example if
                // the list shrank after the grid was laid out.
                if (mSelfStockVec != null && mSelfStockVec.size() > position && position >= 0) {
                    // This one code opens the option list screen instead of a chart, passing a
                    // fixed title, option type and buy/sell type along with a StockVo built with
                    // type 10.
                    if ("SH510050".equals(mSelfStockVec.get(position).getStockCode())) {
                        Bundle bundle = new Bundle();
                        bundle.putString("BUNDLE_OPTION_TITLE", "上证50ETF期权");
                        bundle.putInt("option_type", 0x4F48);
                        bundle.putInt("option_bs_type", 2);
                        bundle.putParcelable("stock_vo", new StockVo(mSelfStockVec.get(position).getStockName(),
                                mSelfStockVec.get(position).getStockCode(), 10, false));
                        Intent intent = new Intent(SelfStockMoreMinuteActivity.this, NewOptionListActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        // Every self stock is copied into a StockVo, not just the one clicked, so
                        // the chart screen receives the whole list plus the start position and can
                        // page between stocks.
                        Vector<StockVo> vector = new Vector<>();
                        for (int i = 0; i < mSelfStockVec.size(); i++) {
                            SelfStock stock = mSelfStockVec.get(i);
                            StockVo vo = new StockVo(stock.getName(), stock.getCode(), stock.getType(), stock.isLoan(), stock.getSelfLatestPrice(), stock.getSelfGrowthRate(), stock.getSelfUpDown());
                            vector.add(vo);
                        }

                        Bundle bundle = new Bundle();
                        bundle.putParcelable("stock_vo", vector.get(position));
                        LinkageJumpUtil.gotoStockChart(SelfStockMoreMinuteActivity.this, vector, position, bundle);
                    }
                }
            }
        });
        // Widgets that scroll into view are only filled when scrolling stops, which avoids loading
        // them while the grid is still moving.
        mGridView.setmScrollIdleListener(new MySelfStockGridView.ScrollIdleListener() {
            @Override
            public void onScrollIdle() {
                refreshListView(mGridView);
            }
        });
        // Scrolls to the requested stock before the first refresh, so that refreshListView loads
        // the widgets shown at that position.
        mGridView.setSelection(index);
        changeLookFace(mLookFace);
        // No-op on first run, because currentSelected is already TAB_MIN; the first data load
        // comes from the delayed message sent in onResume.
        updateTabSelected(0);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The 200 ms delay gives the grid time to lay out its children, since refreshListView only
        // reaches views that getChildAt returns.
        mHandler.sendEmptyMessageDelayed(REFRESH_ACTION, 200);
    }

    @Override
    protected void onPause() {
        // The pending refresh is removed before the widgets are stopped, so a queued message
        // cannot restart them while the screen is paused.
        mHandler.removeMessages(REFRESH_ACTION);
        onStopListView(mGridView);
        super.onPause();
    }

    private void updateTabSelected(int currentSelected) {
        // Tapping the tab that is already selected returns here without changing the tabs or
        // triggering a refresh.
        if (this.currentSelected != currentSelected) {
            this.currentSelected = currentSelected;
            switch (this.currentSelected) {
                case TAB_MIN:
                    tab_min.setSelected(true);
                    tab_kline_day.setSelected(false);
                    tab_kline_week.setSelected(false);
                    tab_kline_month.setSelected(false);
                    break;
                case TAB_KLINE_DAY:
                    tab_min.setSelected(false);
                    tab_kline_day.setSelected(true);
                    tab_kline_week.setSelected(false);
                    tab_kline_month.setSelected(false);

                    break;
                case TAB_KLINE_WEEK:
                    tab_min.setSelected(false);
                    tab_kline_day.setSelected(false);
                    tab_kline_week.setSelected(true);
                    tab_kline_month.setSelected(false);

                    break;
                case TAB_KLINE_MONTH:
                    tab_min.setSelected(false);
                    tab_kline_day.setSelected(false);
                    tab_kline_week.setSelected(false);
                    tab_kline_month.setSelected(true);

                    break;
            }
            // Queued instead of called directly, so the refresh runs after the click handler
            // returns and uses the updated currentSelected.
            mHandler.sendEmptyMessage(REFRESH_ACTION);
        }
    }

    /**
     * Created with the default constructor while the activity is built, so it handles messages on
     * the main thread, where it is safe to touch the grid views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == REFRESH_ACTION) {
                refreshListView(mGridView);
            }
        }
    };

    /**
     * One chart widget per self stock. Rows are recycled through a tag holder, and getView is the
     * only place where each widget is given its stock, height and colour scheme.
     */
    class GridAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            if (mSelfStockVec != null && mSelfStockVec.size() > 0) {
                return mSelfStockVec.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            // Nothing in this screen reads items through the adapter; clicks look up mSelfStockVec
            // by position directly.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GridItemHolder itemHolder = null;
            if (convertView == null) {
                itemHolder = new GridItemHolder();
                // Inflated with a null parent, so the root layout params from the item XML are not
                // applied; only the widget's own params are changed below.
                convertView = LayoutInflater.from(SelfStockMoreMinuteActivity.this).inflate(R.layout.self_stock_more_grid_item, null);
                itemHolder.minuteWidget = (StockMinuteWidget) convertView.findViewById(R.id.minute_widget);
                convertView.setTag(itemHolder);
            } else {
                itemHolder = (GridItemHolder) convertView.getTag();
            }
            if (mSelfStockVec != null && mSelfStockVec.size() > position) {
                itemHolder.minuteWidget.setSotckInfo(mSelfStockVec.get(position).getCode(), mSelfStockVec.get(position).getName(), mSelfStockVec.get(position).type);
            }
            ViewGroup.LayoutParams layoutParams = itemHolder.minuteWidget.getLayoutParams();
            if (layoutParams != null) {
                // Each widget is sized so that three fit on screen below the title. With an
                // assumed 1920 px screen, 144 px title and 12 px dip4, the content is 1920 − 144 −
                // 48 = 1728 px, giving 576 px per widget.
                int contentHeight = getResources().getDisplayMetrics().heightPixels - getResources().getDimensionPixelOffset(R.dimen.title_height) - getResources().getDimensionPixelOffset(R.dimen.dip4) * 4;
                layoutParams.height = contentHeight / 3;
            }
            // Run on every bind so recycled rows pick up a theme change once the adapter's
            // changeLookFace calls notifyDataSetChanged.
            itemHolder.minuteWidget.changeLookFace(mLookFace);
            return convertView;
        }

        public void changeLookFace() {
            notifyDataSetChanged();
        }

        class GridItemHolder {
            private StockMinuteWidget minuteWidget;
        }
    }

    /**
     * 刷新表格中的分图数据
     */
    public void refreshListView(MySelfStockGridView gView) {
        // Loops up to the grid's total item count, but getChildAt returns null past the attached
        // children, so only widgets currently on screen are updated.
        final int totalCount = gView.getTotalItemCount();
        if (mSelfStockVec == null || mSelfStockVec.size() == 0) {
            return;
        }
        for (int i = 0; i < totalCount; i++) {
            View convertView = gView.getChildAt(i);
            if (convertView == null) {
                continue;
            }
            StockMinuteWidget widget = (StockMinuteWidget) (convertView.findViewById(R.id.minute_widget));
            // Only the minute tab passes true as the first argument; each K-line tab passes false
            // with its own period. The minute case also passes the day period value.
            switch (currentSelected) {
                case TAB_MIN:
                    widget.setCurrentMode(true, KChartMiddleLayout.KLinePeriodType.PERIOD_DAY.getValue());
                    break;
                case TAB_KLINE_DAY:
                    widget.setCurrentMode(false, KChartMiddleLayout.KLinePeriodType.PERIOD_DAY.getValue());
                    break;
                case TAB_KLINE_WEEK:
                    widget.setCurrentMode(false, KChartMiddleLayout.KLinePeriodType.PERIOD_WEEK.getValue());
                    break;
                case TAB_KLINE_MONTH:
                    widget.setCurrentMode(false, KChartMiddleLayout.KLinePeriodType.PERIOD_MONTH.getValue());
                    break;
            }
            // Called on every attached widget at every refresh, including tab switches and idle
            // scrolls, so each call reloads the visible charts.
            widget.show();
        }
    }

    /**
     * 停止表格中的分图
     */
    public void onStopListView(MySelfStockGridView gRridView) {
        // Mirrors refreshListView's loop, so it stops exactly the attached widgets that a refresh
        // would have shown.
        final int totalCount = gRridView.getTotalItemCount();
        if (mSelfStockVec == null || mSelfStockVec.size() == 0) {
            return;
        }
        for (int i = 0; i < totalCount; i++) {
            View convertView = gRridView.getChildAt(i);
            if (convertView == null) {
                continue;
            }
            StockMinuteWidget widget = (StockMinuteWidget) (convertView.findViewById(R.id.minute_widget));
            widget.stop();
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        // Each tab click records its own action code after updating the selection; the back button
        // just closes the screen.
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.tab_kline_day_layout:
                updateTabSelected(TAB_KLINE_DAY);
                Functions.statisticsUserAction("", 20452);
                break;
            case R.id.tab_kline_week_layout:
                updateTabSelected(TAB_KLINE_WEEK);
                Functions.statisticsUserAction("", 20453);
                break;
            case R.id.tab_kline_month_layout:
                updateTabSelected(TAB_KLINE_MONTH);
                Functions.statisticsUserAction("", 20454);
                break;
            case R.id.tab_min_layout:
                updateTabSelected(TAB_MIN);
                Functions.statisticsUserAction("", 20451);
                break;
            default:
                break;
        }
    }

    @Override
    protected void changeLookFace(ColorScheme colorSchemeBlack) {
        super.changeLookFace(colorSchemeBlack);
        if (colorSchemeBlack != null) {
            switch (colorSchemeBlack) {
                case BLACK:
                    if (mDzhHeader != null) {
                        mDzhHeader.setBackgroundResource(R.color.theme_black_header_bg);
                    }
                    if (titleStr != null) {
                        titleStr.setTextColor(getResources().getColor(R.color.white));
                    }
                    if (iv_back != null) {
                        iv_back.setImageResource(R.drawable.back_arrow_black);
                    }
                    // The grid and tab bar use fixed ARGB colours, while the tab text uses colour
                    // state lists so that the selected state set by updateTabSelected changes the
                    // text colour.
                    mGridView.setBackgroundColor(0xff11141a);
                    tab_min.setTextColor(getResources().getColorStateList(R.color.market_tab_text_black_color_1));
                    tab_min.setBackgroundResource(R.drawable.self_stock_more_min_tab_bg_black);
                    tab_kline_day.setTextColor(getResources().getColorStateList(R.color.market_tab_text_black_color_1));
                    tab_kline_day.setBackgroundResource(R.drawable.self_stock_more_min_tab_bg_black);
                    tab_kline_week.setTextColor(getResources().getColorStateList(R.color.market_tab_text_black_color_1));
                    tab_kline_week.setBackgroundResource(R.drawable.self_stock_more_min_tab_bg_black);
                    tab_kline_month.setTextColor(getResources().getColorStateList(R.color.market_tab_text_black_color_1));
                    tab_kline_month.setBackgroundResource(R.drawable.self_stock_more_min_tab_bg_black);
                    tab_layout.setBackgroundColor(0xff1b1f2a);
                    break;
                case WHITE:
                    if (mDzhHeader != null) {
                        mDzhHeader.setBackgroundResource(R.drawable.bg_blue_gradient);
                    }
                    if (titleStr != null) {
                        titleStr.setTextColor(getResources().getColor(R.color.black));
                    }
                    if (iv_back != null) {
                        iv_back.setImageResource(R.drawable.back_arrow);
                    }
                    mGridView.setBackgroundColor(0xfff0f0f5);
                    tab_min.setTextColor(getResources().getColorStateList(R.color.market_tab_text_color));
                    tab_min.setBackgroundResource(R.drawable.self_stock_more_min_tab_bg_white);
                    tab_kline_day.setTextColor(getResources().getColorStateList(R.color.market_tab_text_color));
                    tab_kline_day.setBackgroundResource(R.drawable.self_stock_more_min_tab_bg_white);
                    tab_kline_week.setTextColor(getResources().getColorStateList(R.color.market_tab_text_color));
                    tab_kline_week.setBackgroundResource(R.drawable.self_stock_more_min_tab_bg_white);
                    tab_kline_month.setTextColor(getResources().getColorStateList(R.color.market_tab_text_color));
                    tab_kline_month.setBackgroundResource(R.drawable.self_stock_more_min_tab_bg_white);
                    tab_layout.setBackgroundColor(0xffffffff);
                    break;
            }
            // Rebinding the grid reapplies the scheme to each visible widget through getView.
            if (mGridAdpter != null) {
                mGridAdpter.changeLookFace();
            }
        }

    }
}
