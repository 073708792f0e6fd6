/*
 * Builds a pull-to-refresh market screen for the Hong Kong or US market. The list's headers are a
 * three-column grid of index quotes and a scrollable tab bar. Below them come the rows of the
 * selected tab, and a footer opens the full list. Tab data arrives through mHandler as messages
 * whose arg1 indexes names and whose obj carries the rows. Each payload is cached by tab title and
 * pushed to the list adapter only when it belongs to the current tab. A second copy of the tab bar
 * floats over the list once the in-list bar reaches the top, and the two copies mirror each
 * other's selection and scroll.
 */
package com.android.dazhihui.ui.screen.stock.market;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.stock.adapter.MergeAdapter;
import com.android.dazhihui.ui.model.stock.market.MarketAHStockVo;
import com.android.dazhihui.ui.model.stock.market.MarketNewHSListAdapter;
import com.android.dazhihui.ui.model.stock.market.MarketStockVo;
import com.android.dazhihui.ui.screen.AdvertBaseFragment;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.MarketGGTScreen;
import com.android.dazhihui.ui.screen.stock.MarketListScreenActivity;
import com.android.dazhihui.ui.screen.stock.NewOptionListActivity;
import com.android.dazhihui.ui.widget.CustomGridView;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.MarketIndexAutoScaleView;
import com.android.dazhihui.ui.widget.USHKIndicatorLayout;
import com.android.dazhihui.ui.widget.adv.SSPTxtAdvert;
import com.android.dazhihui.ui.widget.adv.TextAdvertView;
import com.android.dazhihui.ui.widget.dzhrefresh.DzhRefreshListView;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 行情滚动Fragment
 */
public class MarketNewUSHKBaseFragmentNew extends AdvertBaseFragment implements DzhHeader.HeaderTitleProvider {
    public static final String HK_TABNAME = "24H最热";
    public static final String US_TABNAME = "24H最热";
    public static final String AH_TABNAME = "AH股";
    public static final String PLATE_TABNAME = "板块";
    /**
     * HK_TYPE and US_TYPE hold the same value, so the footer's single comparison against HK_TYPE
     * covers both markets.
     */
    public static final int HK_TYPE = 50001;
    public static final int US_TYPE = 50001;
    public static final int AH_TYPE = 3;
    public static final int PLATE_TYPE = 4;

    public static final int MARKET_TYPE_HK = 1;
    public static final int MARKET_TYPE_US = 2;
    /**
     * Message what that makes mHandler call timerTask; every other what value is read as a tab
     * data message.
     */
    protected static final int MSG_START_LOOPER = 0X1111;

    /**
     * With MARKET_TYPE_HK, grid position 2 is drawn and handled as the 港股通 entry instead of an
     * index quote. The footer also derives requestFlag 1 or 2 from this value.
     */
    protected int mMarketType = MARKET_TYPE_HK;
    protected MergeAdapter mMergeAdapter = null;

    protected GridAdapter adapter;

    /**
     * Quotes for the header grid, indexed by grid position; while it is null or short, cells fall
     * back to the configured names.
     */
    protected List<MarketStockVo> itemList; // 存放所有行情数据的列表,用于市场指标动态更新

    /**
     * Rows for each non-AH tab, keyed by the tab title taken from names; each data message
     * replaces the list for its title.
     */
    private Map<String, List<MarketStockVo>> allDatas = new HashMap<String, List<MarketStockVo>>();
    /**
     * Rows for the AH tab, kept apart from allDatas because they use a different row type; a data
     * message replaces the whole list.
     */
    private List<MarketAHStockVo> ahDatas = new ArrayList<MarketAHStockVo>();

    private CustomGridView headerMarketGrid;
    protected TextAdvertView advertViewContainer;

    protected SSPTxtAdvert txtSSPAdvert;

    /**
     * Grid cell labels. The header grid is only built when this is non-null at the time
     * onCreateView runs, and its length fixes the cell count.
     */
    protected String[] mGridItemNames = null;
    /**
     * Tab titles, paired by index with requestId. The same index is the arg1 of data messages and
     * the selection index of both tab bars.
     */
    protected String[] names = {PLATE_TABNAME, "涨跌幅", "5分钟涨跌幅", "资金流", "换手率榜"};
    protected int[] requestId = {39, 34, 31, 35, 32, 33};

    /**
     * Passed as-is to the list adapter when the 板块 tab is shown; null unless assigned.
     */
    protected String[] mUSHKSecondGridItemNames = null;
    protected int[] mUSHKSecondrequestId = null;

    protected ListView mListView;


    private View mHeaderView;
    private View mFooterView;

    private MarketNewHSListAdapter hsListAdapter;

    /**
     * Title of the selected tab. It is set to names[0] in onActivityCreated and then by tab
     * clicks, and incoming data is compared with it so only current-tab rows reach the list.
     */
    private String mCurTab;

    private DzhHeader mDzhHeader;

    /**
     * Floating copy of the tab bar from the root layout, shown over the list while the in-list bar
     * is at or above the top edge.
     */
    private USHKIndicatorLayout hideIndicatorLayout;
    private USHKIndicatorLayout mIndicatorHeaderView;

    /**
     * Last top of the in-list tab bar; it keeps its previous value if the bar is null when a
     * scroll is reported.
     */
    private int viewTopMargin;
    /**
     * Last values reported by either tab bar's onScrollChanged.
     */
    private int mLastOffset;
    private int mLastPosition;

    private View mRootView;

    protected DzhRefreshListView mPullListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.market_ushk_base_layout, null);

        hideIndicatorLayout = mRootView.findViewById(R.id.hide_indicator);

        mPullListView = mRootView.findViewById(R.id.dzh_listview);
        // Lets the user keep scrolling the list while a pull refresh is running.
        mPullListView.setScrollingWhileRefreshingEnabled(true);
        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                refresh();
            }
        });
        mListView = mPullListView.getRefreshableView();
        // initHeaderView must run before initHeaderData, which wires the grid and tab bar it
        // creates. The tab callbacks use hsListAdapter, which is created a few lines later, so
        // they must not fire during setup.
        initHeaderView();

        initHeaderData();
        initFooterView();
        mMergeAdapter = new MergeAdapter();
        hsListAdapter = new MarketNewHSListAdapter(getActivity());
        mMergeAdapter.addAdapter(hsListAdapter);

        // Headers and the footer are added before setAdapter, which older ListView versions
        // require. The grid header comes first and the tab bar second, so the tab bar sits
        // directly above the rows.
        mListView.addHeaderView(mHeaderView); //单独的一页,上面,网格组件
        mListView.addHeaderView(mIndicatorHeaderView); //单独的一页,中间,tab栏
        mListView.addFooterView(mFooterView);
        mListView.setAdapter(mMergeAdapter); //单独的一页, hsListAdapter listview里的view
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (null != mIndicatorHeaderView) {
                    // getTop is relative to the list, so it drops to zero or below once the tab
                    // bar reaches or passes the top edge.
                    viewTopMargin = mIndicatorHeaderView.getTop();
                }
                if (viewTopMargin <= 0) {//悬浮起来
                    hideIndicatorLayout.setVisibility(View.VISIBLE);
                } else {
                    hideIndicatorLayout.setVisibility(View.GONE);
                }
            }
        });
        return mRootView;
    }

    private void initHeaderView() {
        mHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.market_new_uskh_header, null);
        mIndicatorHeaderView = new USHKIndicatorLayout(getActivity());
        headerMarketGrid = mHeaderView.findViewById(R.id.headerMarketGrid);
        advertViewContainer = (TextAdvertView) mHeaderView.findViewById(R.id.textAdvertView);
        txtSSPAdvert = (SSPTxtAdvert) mHeaderView.findViewById(R.id.advert_txt_ssp);
    }

    private void initFooterView() {
        mFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.market_new_uskh_footer, null);
        mFooterView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                // The AH tab opens the 港股通 screen with type 208 instead of the generic list
                // screen.
                if (!TextUtils.isEmpty(AH_TABNAME) && AH_TABNAME.equals(mCurTab)) {
                    Intent intent = new Intent(getActivity(), MarketGGTScreen.class);
                    intent.putExtra("type", 208);
                    getActivity().startActivity(intent);
                } else {
                    // Any other tab is looked up in names. A match opens MarketListScreenActivity
                    // with a MarketVo built from the tab name, with spaces removed, and its paired
                    // request id. For example, tab 涨跌幅 at index 1 gets request id 34.
                    for (int i = 0; i < names.length; i++) {
                        if (mCurTab == names[i]) {
                            Bundle bundle = new Bundle();
                            // SortType 1 is added only for a tab titled 跌幅榜, which the default
                            // names do not contain.
                            if (mCurTab.equals("跌幅榜")) {
                                bundle.putByte("SortType", (byte) 1);
                            }
                            // requestFlag tells the list screen which market to load. None of the
                            // default requestId values equals 50001, so with them no flag is sent.
                            if (requestId[i] == HK_TYPE) {
                                if (mMarketType == MARKET_TYPE_HK) {
                                    bundle.putInt("requestFlag", 1);
                                } else if (mMarketType == MARKET_TYPE_US) {
                                    bundle.putInt("requestFlag", 2);
                                }
                            }
                            MarketVo marketVo = new MarketVo(names[i].replaceAll(" ", ""), false, false, requestId[i]);
                            bundle.putParcelable("market_vo", marketVo);
                            Intent intent = new Intent(getActivity(), MarketListScreenActivity.class);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    }
                }
            }
        });
    }

    private void initHeaderData() {
        // When mGridItemNames is null the grid is left without an adapter and adapter stays null;
        // changeLookFace checks for that.
        if (null != mGridItemNames) {
            adapter = new GridAdapter();//动态数据的填充
            int padding = getResources().getDimensionPixelOffset(R.dimen.dip5);
            // Three columns with only a left padding of dip5; dividers and the selector are turned
            // off.
            headerMarketGrid.setNumColumns(3);
            headerMarketGrid.setPadding(padding, 0, 0, 0);
            headerMarketGrid.setNoSelector(true);
            headerMarketGrid.setNotDrawDivider(true);
            headerMarketGrid.setAdapter(adapter);

            headerMarketGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                @SensorsDataInstrumented
                public void onItemClick(AdapterView<?> arg0, View v, int position,
                                        long id) {
                    SensorsDataAutoTrackHelper.trackListView(arg0, v, position);
                    // In the HK market, cell 2 is the 港股通 entry rather than a quote. It opens
                    // MarketGGTScreen and never reads itemList.
                    if (mMarketType == MARKET_TYPE_HK && position == 2) {
                        adapter.notifyDataSetChanged();
                        Functions.statisticsUserAction("", 20346);
                        Intent intent = new Intent(getActivity(), MarketGGTScreen.class);
                        startActivity(intent);

                    } else {
                        // Clicks before itemList has data do nothing. The position indexes
                        // itemList directly, so the quotes must be in the same order as the grid
                        // cells.
                        if (itemList != null && itemList.size() > 0) {
                            MarketStockVo marketStockVo = itemList.get(position);
                            // SH510050 opens the option list instead of a chart. Its StockVo has
                            // type 10 and the bundle carries fixed option type values.
                            if ("SH510050".equals(marketStockVo.getStockCode())) {
                                //上证50期权的touch事件
                                Bundle bundle = new Bundle();
                                bundle.putString("BUNDLE_OPTION_TITLE", "上证50ETF期权");
                                bundle.putInt("option_type", 20296);
                                bundle.putInt("option_bs_type", 2);
                                StockVo stockVo = new StockVo(marketStockVo.getStockName(), marketStockVo.getStockCode(), 10, false);
                                bundle.putParcelable("stock_vo", stockVo);
                                Intent intent = new Intent(getActivity(), NewOptionListActivity.class);
                                intent.putExtras(bundle);
                                startActivity(intent);
                                return;
                            }
                            // Every other quote opens its chart, using the quote's own type and
                            // loanable flag.
                            StockVo stockVo = new StockVo(marketStockVo.getStockName(), marketStockVo.getStockCode(), itemList.get(position).getType(), marketStockVo.isLoanable());

                            Bundle bundle = new Bundle();
                            bundle.putParcelable("stock_vo", stockVo);
                            LinkageJumpUtil.gotoStockChart(getActivity(), stockVo, bundle);
                        }
                    }
                }
            });
        }

        if (null != names) {
            // Both tab bars get the same ids and names, so an index means the same tab in each.
            mIndicatorHeaderView.setChilds(requestId, names);
            mIndicatorHeaderView.setIndexInter(new USHKIndicatorLayout.IndicatorListener() {
                @Override
                public void onTextSelected(String compoundText) {
                    // The in-list bar loads the tab first and then moves the floating bar to the
                    // same index. The floating bar's listener below does the same two steps in the
                    // opposite order.
                    indicatorLayoutClick(compoundText);
                    for (int i = 0; i < names.length; i++) {
                        if (names[i].equals(compoundText)) {
                            hideIndicatorLayout.setSelected(i);
                        }
                    }
                }

                @Override
                public void onScrollChanged(int top, int bottom) {
                    mLastOffset = top;
                    mLastPosition = bottom;
                    // The callback's (top, bottom) are passed to scrollToPosition in reversed
                    // order as (bottom, top), which copies this bar's scroll onto the other bar.
                    hideIndicatorLayout.scrollToPosition(bottom, top);
                }
            });

            //使指标切换事件同步
            hideIndicatorLayout.setChilds(requestId, names);
            hideIndicatorLayout.setIndexInter(new USHKIndicatorLayout.IndicatorListener() {
                @Override
                public void onTextSelected(String compoundText) {
                    for (int i = 0; i < names.length; i++) {
                        if (names[i].equals(compoundText)) {
                            mIndicatorHeaderView.setSelected(i);
                        }
                    }
                    indicatorLayoutClick(compoundText);
                }

                @Override
                public void onScrollChanged(int top, int bottom) {
                    mLastOffset = top;
                    mLastPosition = bottom;
                    mIndicatorHeaderView.scrollToPosition(bottom, top);
                }
            });
        }
    }

    /**
     * Switches the list to the tab titled compoundText. 板块 shows the second-level names and ids
     * and hides the footer. AH shows ahDatas. Every other tab shows its cached rows from allDatas
     * and keeps the footer visible.
     */
    public void indicatorLayoutClick(String compoundText) {
        mCurTab = compoundText;
        if (mCurTab.equals(PLATE_TABNAME)) {
            hsListAdapter.setPlateData(mUSHKSecondGridItemNames, mUSHKSecondrequestId);
            mFooterView.setVisibility(View.GONE);
        } else if (mCurTab.equals(AH_TABNAME)) {
            hsListAdapter.setAhData(ahDatas);
            mFooterView.setVisibility(View.VISIBLE);
        } else {
            refreshListData(mCurTab);
            mFooterView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // names must be non-empty here. Data messages call mCurTab.equals, so mCurTab has to be
        // set before the first one is handled.
        mCurTab = names[0];
    }

    @Override
    public void refresh() {
        super.refresh();
    }

    /**
     * Both progress methods act only after getTitle has handed over the header; hideProgress also
     * ends any pull refresh in progress.
     */
    public void showProgress() {
        if (mDzhHeader != null) {
            mDzhHeader.setMoreRefresh(true);
            mDzhHeader.showProgress();
        }
    }

    public void hideProgress() {
        if (mDzhHeader != null) {
            mDzhHeader.hideProgress();
        }
        if (mPullListView != null) {
            mPullListView.onRefreshComplete();
        }

    }

    /**
     * @param position 打开某个列表列表
     */
    public void changeToMore(int position) {
        // position indexes names and requestId together and must be below names.length. For
        // example, position 0 opens the list for 板块 with request id 39.
        Bundle bundle = new Bundle();
        MarketVo marketVo = new MarketVo(names[position].replaceAll(" ", ""), false, false, requestId[position]);
        bundle.putParcelable("market_vo", marketVo);
        Intent intent = new Intent(getActivity(), MarketListScreenActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * An empty cache clears the list. Otherwise the entry whose key equals title is shown, and if
     * no key matches the list keeps what it showed before.
     */
    private void refreshListData(String title) {
        if (allDatas == null) {
            return;
        }
        if (allDatas.size() == 0) {
            hsListAdapter.clearData();
        } else {
            for (Map.Entry<String, List<MarketStockVo>> entry : allDatas.entrySet()) {
                if (null != entry.getKey()) {
                    if (entry.getKey().equals(title)) {
                        List<MarketStockVo> userSelectStockList = entry.getValue();
                        if (hsListAdapter != null) {
                            hsListAdapter.setData(userSelectStockList);
                        }
                    }
                }
            }
        }
    }

    public MarketNewUSHKBaseFragmentNew() {
        super();
    }

    //动态数据的填充
    class GridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The cell count follows the configured names, not itemList, so every cell is drawn
            // even before quotes arrive.
            return mGridItemNames.length;
        }

        @Override
        public MarketStockVo getItem(int position) {
            // itemList is null until data arrives. A missing entry returns null, and getView then
            // shows the configured name.
            if (itemList == null || position >= itemList.size()) {
                return null;
            }
            return itemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                // Cell 2 in the HK market uses its own layout and fills only the 港股通 holder
                // fields; other cells fill only the index fields. The layout is chosen only when a
                // new view is inflated, and a recycled view keeps the holder it was made with.
                if (mMarketType == MARKET_TYPE_HK && position == 2) { //港股通专题入口
                    view = LayoutInflater.from(getActivity()).inflate(R.layout.market_index_grid_item_ggt_new,
                            null);
                    viewHolder.hktText = view.findViewById(R.id.hkt_text);
                    viewHolder.hktRightImage = view.findViewById(R.id.hkt_right_image);
                    viewHolder.moreLayout = view.findViewById(R.id.rl_more);
                } else {
                    //指数item
                    view = LayoutInflater.from(getActivity()).inflate(R.layout.market_index_grid_item, null);
                    viewHolder.leftIndicator = view.findViewById(R.id.left_indicator);
                    viewHolder.indexView = view.findViewById(R.id.index_view);
                }
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            }

            if (mMarketType == MARKET_TYPE_HK && position == 2) {
                // Exceptions while drawing a cell are caught and printed, and the cell keeps
                // whatever was set before the failure.
                try {
                    if (mLookFace == ColorScheme.WHITE) {
                        viewHolder.hktText.setTextColor(0xff222222);
                        viewHolder.hktRightImage.setImageResource(R.drawable.arrow_right_hk_w);
                        viewHolder.moreLayout.setBackgroundResource(R.drawable.bg_gray2);
                        // The text has 7 chars: 港股通, a line break, 专题 and a trailing space. The
                        // span from 6 to 7 covers that space, which the ImageSpan replaces with an
                        // arrow aligned to the baseline (alignment 1).
                        SpannableString ss = new SpannableString("港股通\n专题 ");
                        ss.setSpan(new ImageSpan(getContext(), R.drawable.ic_index_more_arrow, 1), 6, 7,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        viewHolder.hktText.setText(ss);
                    } else {
                        viewHolder.hktRightImage.setImageResource(R.drawable.hk_queue_more);
                        viewHolder.moreLayout.setBackgroundResource(R.drawable.bg_gray2_black);
                        viewHolder.hktText.setTextColor(0xffaab9d1);
                        SpannableString ss = new SpannableString("港股通\n专题 ");
                        ss.setSpan(new ImageSpan(getContext(), R.drawable.ic_index_more_arrow_b, 1), 6, 7,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        viewHolder.hktText.setText(ss);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    Resources resources = getActivity().getResources();
                    // The name color follows the theme for both filled and empty cells.
                    int nameColor = mLookFace == ColorScheme.WHITE ? resources.getColor(R.color.theme_white_market_list_item_stock_name) : resources.getColor(R.color.theme_black_market_stock_name);
                    viewHolder.indexView.setNameColor(nameColor);

                    MarketStockVo marketStockVo = getItem(position);
                    // With a quote, the cell shows its name and the values from getZx, getZd and
                    // getZf, in the quote's color. Without one, it shows the configured name in
                    // gray 0xff888888.
                    if (marketStockVo != null) {

                        viewHolder.leftIndicator.setBackgroundResource(marketStockVo.getResForMarketIndexIndicator());
                        viewHolder.indexView.setText(marketStockVo.getStockName(), marketStockVo.getZx(),
                                marketStockVo.getZd(), marketStockVo.getZf());
                        viewHolder.indexView.setPriceColor(marketStockVo.getColor());
                    } else {
                        viewHolder.indexView.setName(mGridItemNames[position]);
                        viewHolder.indexView.setPriceColor(0xff888888);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            return view;
        }


        /**
         * Only redraws the cells; getView reads the theme from mLookFace.
         */
        public void changeLookFace(ColorScheme lookFace) {
            this.notifyDataSetChanged();
        }

        /**
         * Holds the views of one cell. Only the fields for the layout it was made with are set;
         * the others stay null.
         */
        class ViewHolder {
            private MarketIndexAutoScaleView indexView;
            private View leftIndicator;
            private TextView hktText;
            private ImageView hktRightImage;
            private RelativeLayout moreLayout;
        }
    }

    @Override
    public void getTitle(DzhHeader mDzhHeader) {
        // Keeps the header so showProgress and hideProgress can drive its progress indicator.
        this.mDzhHeader = mDzhHeader;
    }

    @Override
    public void changeLookFace(ColorScheme color) {
        // Recolors the root, header, footer, list, rows and both tab bars for WHITE or BLACK.
        // headerMarketGrid and both tab bars are not null-checked, so this must run after
        // onCreateView. The children receive mLookFace, while the text advert receives color.
        super.changeLookFace(color);
        if (adapter != null) {
            // The grid redraws so each cell reads the theme again in getView.
            adapter.notifyDataSetChanged();
        }
        // The theme block is skipped without an attached activity, since most colors come from its
        // resources.
        if (color != null && getActivity() != null) {
            switch (color) {
                case WHITE:  // 白色主题
                    if (mRootView != null) {
                        mRootView.setBackgroundColor(0xffe5e5e5);
                    }
                    if (mHeaderView != null) {
                        mHeaderView.setBackgroundColor(getActivity().getResources().getColor(R.color.theme_white_market_bg));
                        mHeaderView.findViewById(R.id.divider).setBackgroundResource(R.color.theme_white_market_divider_block);
                        mHeaderView.findViewById(R.id.divider3).setBackgroundResource(R.color.theme_white_market_divider_line);
                    }
                    if (mFooterView != null) {
                        mFooterView.setBackgroundColor(getActivity().getResources().getColor(R.color.theme_white_market_bg));
                    }
                    if (mListView != null) {
                        mListView.setDivider(getActivity().getResources().getDrawable(R.drawable.theme_white_list_divider_line));
                        mListView.setBackgroundColor(getActivity().getResources().getColor(R.color.theme_white_market_bg));
                    }
                    if (hsListAdapter != null) {
                        hsListAdapter.changeLookFace(mLookFace);
                    }
                    if (mPullListView != null) {
                        mPullListView.setBackgroundColor(getActivity().getResources().getColor(R.color.theme_white_market_bg));
                    }
                    headerMarketGrid.changeLookFace(mLookFace);
                    hideIndicatorLayout.changeLookFace(mLookFace);
                    mIndicatorHeaderView.changeLookFace(mLookFace);
                    break;
                case BLACK:  // 黑色主题
                    if (mRootView != null) {
                        mRootView.setBackgroundColor(getActivity().getResources()
                                .getColor(R.color.theme_black_market_bg_color));
                    }
                    if (mHeaderView != null) {
                        mHeaderView.setBackgroundColor(getActivity().getResources()
                                .getColor(R.color.theme_black_market_bg_color));
                        mHeaderView.findViewById(R.id.divider).setBackgroundResource(
                                R.color.theme_black_market_divider_block);
                        mHeaderView.findViewById(R.id.divider3).setBackgroundResource(
                                R.color.theme_black_market_divider_line);
                    }
                    if (mFooterView != null) {
                        mFooterView.setBackgroundColor(getActivity().getResources()
                                .getColor(R.color.theme_black_market_bg_color));
                    }
                    if (mListView != null) {
                        mListView.setDivider(getActivity().getResources().getDrawable(
                                R.drawable.theme_black_list_divider_line));
                        mListView.setBackgroundColor(getActivity().getResources().getColor(
                                R.color.theme_black_market_bg_color));
                    }
                    if (hsListAdapter != null) {
                        hsListAdapter.changeLookFace(mLookFace);
                    }
                    if (mPullListView != null) {
                        mPullListView.setBackgroundColor(getActivity().getResources()
                                .getColor(R.color.theme_black_market_bg_color));
                    }
                    headerMarketGrid.changeLookFace(mLookFace);
                    hideIndicatorLayout.changeLookFace(mLookFace);
                    mIndicatorHeaderView.changeLookFace(mLookFace);
                    break;
            }
        }

        if (advertViewContainer != null) {
            // The text advert is updated with the new scheme even when color is null.
            advertViewContainer.changeLookFace(color);
        }
        if (mRootView != null) {
            mRootView.requestLayout();
        }
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleObj obj) {

    }

    @Override
    public View getScroolView() {
        // Returns the inner ListView, not the pull-to-refresh wrapper around it.
        return mListView;
    }

    /**
     * Empty here; mHandler runs it for each MSG_START_LOOPER message.
     */
    protected void timerTask() {
    }


    /**
     * Built without a Looper argument, so it binds to the looper of the thread that creates the
     * fragment. Data messages carry the tab index in arg1 and an ArrayList in obj.
     */
    protected Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_START_LOOPER) {
                timerTask();
            } else {
                int index = msg.arg1;
                // An index past names is dropped. For example, with the five default names, arg1
                // of 5 is ignored.
                if (index >= names.length) {
                    return;
                }
                String title = names[index];
                if (title.equals(AH_TABNAME)) {
                    if (msg.obj == null) {
                        return;
                    }
                    ahDatas.clear();
                    // The old AH list is cleared and then replaced by the list in msg.obj. A null
                    // obj returns early and keeps the previous list.
                    ahDatas = (ArrayList<MarketAHStockVo>) msg.obj;
                    if (ahDatas == null) {
                        return;
                    }
                } else {
                    // Other tabs cache the list under the tab's title. A null list is ignored, and
                    // the old cache entry stays.
                    ArrayList<MarketStockVo> list = (ArrayList<MarketStockVo>) msg.obj;
                    if (list == null) {
                        return;
                    }
                    allDatas.put(title, list);
                }
                // Only data for the current tab reaches the list and the tab bars' type. Other
                // tabs wait in the cache until indicatorLayoutClick shows them.
                if (mCurTab.equals(title)) {
                    if (hsListAdapter != null) {
                        if (title.equals(AH_TABNAME)) {
                            hsListAdapter.setAhData(ahDatas);
                        } else if (title.equals(PLATE_TABNAME)) {
                            // For 板块 the message only triggers a redraw from the second-level
                            // names and ids. Its list is cached but not passed to the adapter.
                            hsListAdapter.setPlateData(mUSHKSecondGridItemNames, mUSHKSecondrequestId);
                        } else {
                            hsListAdapter.setData(allDatas.get(title));
                        }
                        hideIndicatorLayout.setType(title);
                        mIndicatorHeaderView.setType(title);
                    }
                }
            }
        }
    };
}
