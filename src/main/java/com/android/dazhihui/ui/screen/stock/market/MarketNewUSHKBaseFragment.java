/*
 * Builds a market screen: a pull-to-refresh list whose header holds a three-column index grid and
 * a text advert, then a tab indicator row, then rows from a MarketNewHSListAdapter wrapped in a
 * MergeAdapter, and a "more" footer. Tab data arrives as mHandler messages keyed by tab index.
 * Those lists are cached per tab label and pushed into the list adapter only when they belong to
 * the current tab. A second, floating USHKIndicatorLayout mirrors the in-list one's selection and
 * horizontal scroll, and is shown once the in-list row reaches the top. Fields such as
 * mGridItemNames, names and requestId are read once in onCreateView, so they must be set before it
 * runs.
 */
package com.android.dazhihui.ui.screen.stock.market;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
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

public class MarketNewUSHKBaseFragment extends AdvertBaseFragment
        implements DzhHeader.HeaderTitleProvider {

    /**
     * Tab labels are matched with equals against the text the indicators report, so each must be
     * spelled exactly as it appears in names.
     */
    public static final String PLATE_TABNAME = "板块";
    public static final String HK_TABNAME = "24H最热";
    public static final String AH_TABNAME = "AH股";
    public static final String US_TABNAME = "24H最热";
    /**
     * Values for mMarketType; they decide the grid's special third cell and the requestFlag put in
     * the footer's bundle.
     */
    public static final int MARKET_TYPE_HK = 1;
    public static final int MARKET_TYPE_US = 2;
    public static final int HK_TYPE = 50001;
    /**
     * US_TYPE shares HK_TYPE's value, so a request id alone cannot tell the two markets apart; the
     * footer reads mMarketType for that.
     */
    public static final int US_TYPE = HK_TYPE;
    public static final int AH_TYPE = 3;
    public static final int PLATE_TYPE = 4;
    protected TextAdvertView advertViewContainer;
    protected DzhRefreshListView mPullListView;
    protected ListView mListView;
    protected int mMarketType = MARKET_TYPE_HK;
    protected MergeAdapter mMergeAdapter = null;
    protected String[] mGridItemNames = null;
    /**
     * Entries line up by index with names; both are handed to the indicators and used to build the
     * MarketVo for the list screen.
     */
    protected int[] requestId = new int[]{39, 34, 31, 35, 32, 33};
    /**
     * Quotes for the header grid, read by position. The grid's cell count comes from
     * mGridItemNames, so this list may be shorter or still null.
     */
    protected List<MarketStockVo> itemList;
    protected GridAdapter adapter;
    /**
     * Passed unchanged to setPlateData whenever the plate tab is shown.
     */
    protected String[] mUSHKSecondGridItemNames = null;
    protected int[] mUSHKSecondrequestId = null;
    /**
     * Tab labels in display order. A label's index is the arg1 key in mHandler messages and the
     * index into requestId; the first entry becomes the default tab.
     */
    protected String[] names = new String[]{PLATE_TABNAME, "涨跌幅", "5分钟"
                + "涨跌幅", "资金流", "换手率榜"};
    private CustomGridView headerMarketGrid;
    private View mHeaderView;
    private View mFooterView;
    /**
     * Latest row list per tab label, filled by mHandler and read back when the user switches tabs.
     */
    private Map<String, List<MarketStockVo>> allDatas = new HashMap<String,
            List<MarketStockVo>>();
    /**
     * AH rows are kept apart from allDatas because the adapter takes them through setAhData.
     */
    private List<MarketAHStockVo> ahDatas = new ArrayList<MarketAHStockVo>();
    private MarketNewHSListAdapter hsListAdapter;
    private String mCurTab;
    private DzhHeader mDzhHeader;
    private View mRootView;
    /**
     * Last horizontal scroll reported by either indicator, used to line up the floating copy when
     * it appears.
     */
    private int mLastPosition;
    private int mLastOffset;
    private USHKIndicatorLayout mIndicatorHeaderView;
    private USHKIndicatorLayout hideIndicatorLayout;
    /**
     * 列表头部IndicatorLayout的top值，小于等于0时显示悬浮的IndicatorLayout
     */
    private int viewTopMargin;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated without a parent, so the root layout's own layout_ attributes are not applied
        // against the container.
        mRootView = inflater.inflate(R.layout.market_ushk_base_layout, null);

        hideIndicatorLayout = (USHKIndicatorLayout) mRootView.findViewById(R.id.hide_indicator);
        // 手动刷新
        mPullListView = (DzhRefreshListView) mRootView.findViewById(R.id.dzh_listview);
        // Lets the user keep scrolling the list while a pull refresh is still running.
        mPullListView.setScrollingWhileRefreshingEnabled(true);
        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // refresh only delegates to the base class; the pull spinner stops when
                // hideProgress calls onRefreshComplete.
                refresh();
            }
        });
        mListView = mPullListView.getRefreshableView();
        // Headers and footer must exist before initHeaderData wires headerMarketGrid and the
        // indicator, and before they are added to the list.
        initHeaderView(); // 做最初始化工作,初始化之后再添加
        initHeaderData();
        initFooterView();
        mMergeAdapter = new MergeAdapter();
        hsListAdapter = new MarketNewHSListAdapter(getActivity());
        mMergeAdapter.addAdapter(hsListAdapter);
        // Headers and the footer are added before setAdapter, which older ListView versions
        // require. The grid header is added first, so the indicator row sits directly above the
        // data rows.
        mListView.addHeaderView(mHeaderView);
        mListView.addHeaderView(mIndicatorHeaderView);
        mListView.addFooterView(mFooterView);
        mListView.setAdapter(mMergeAdapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int
                    visibleItemCount, int totalItemCount) {
                if (mIndicatorHeaderView != null) {
                    // getTop is in ListView coordinates; a value of 0 or less means the in-list
                    // indicator has reached or passed the list's top edge.
                    viewTopMargin = mIndicatorHeaderView.getTop();
                }

                if (viewTopMargin <= 0) {
                    hideIndicatorLayout.setVisibility(View.VISIBLE);
                    // The floating copy is scrolled to the last offset so its tabs line up with
                    // the in-list row it replaces.
                    hideIndicatorLayout.scrollToPosition(mLastPosition, mLastOffset);
                } else {
                    hideIndicatorLayout.setVisibility(View.GONE);
                }

            }
        });

        return mRootView;
    }

    /**
     * 初始化表头布局
     */
    private void initHeaderView() {
        mHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout
                .market_new_uskh_header, null);
        mIndicatorHeaderView = new USHKIndicatorLayout(getActivity());
        mIndicatorHeaderView.hideBottomLine();
        headerMarketGrid = (CustomGridView) mHeaderView.findViewById(R.id.headerMarketGrid);
        advertViewContainer = (TextAdvertView) mHeaderView.findViewById(R.id.textAdvertView);
    }

    /**
     * 设置底部"更多"按钮
     */
    private void initFooterView() {
        mFooterView = LayoutInflater.from(getActivity()).inflate(R.layout
                .market_new_uskh_footer, null);
        mFooterView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // The AH tab opens MarketGGTScreen with a type extra; other tabs fall through to
                // the generic list screen.
                if (!TextUtils.isEmpty(AH_TABNAME) && AH_TABNAME.equals(mCurTab)) {
                    Intent ah = new Intent(getActivity(), MarketGGTScreen.class);
                    ah.putExtra("type", 208);
                    getActivity().startActivity(ah);
                } else {
                    // Finds the index of the current tab so the request id at the same position
                    // can be sent to the list screen.
                    for (int i = 0; i < names.length; i++) {
                        if (mCurTab == names[i]) {
                            Bundle bundle = new Bundle();
                            if (mCurTab.equals("跌幅榜")) {
                                bundle.putByte("SortType", (byte) 1);
                            }
                            // A flag of 1 for the HK market or 2 for the US market is added only
                            // when the tab's request id equals HK_TYPE.
                            if (requestId[i] == HK_TYPE) {
                                if (mMarketType == MARKET_TYPE_HK) {
                                    bundle.putInt("requestFlag", 1);
                                } else if (mMarketType == MARKET_TYPE_US) {
                                    bundle.putInt("requestFlag", 2);
                                }
                            }
                            /** 传递:板块名称、板块id **/
                            bundle.putParcelable("market_vo", new MarketVo(names[i]
                                    .replaceAll(" ", ""), false, false, requestId[i]));
                            Intent intent = new Intent(getActivity(),
                                    MarketListScreenActivity.class);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    }
                }
            }
        });
    }

    private void initHeaderData() {
        if (mGridItemNames != null) {
            adapter = new GridAdapter();
            // The grid uses three columns with a small left padding and no dividers.
            int padding = getResources().getDimensionPixelOffset(R.dimen.dip5);
            headerMarketGrid.setNumColumns(3);
            headerMarketGrid.setPadding(padding, 0, 0, 0);
            headerMarketGrid.setNotDrawDivider(true);
            headerMarketGrid.setAdapter(adapter);
            headerMarketGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                    // In the HK market the third cell, index 2, is the special 港股通专题 cell drawn by
                    // getView; it opens MarketGGTScreen after recording a user-action statistic,
                    // not a stock chart.
                    if (mMarketType == MARKET_TYPE_HK && position == 2) {
                        adapter.notifyDataSetChanged();
                        Functions.statisticsUserAction("", 20346);
                        Intent i = new Intent(getActivity(), MarketGGTScreen.class);
                        startActivity(i);
                    } else {
                        // Clicks do nothing until quotes have arrived; the cell position indexes
                        // itemList directly.
                        if (itemList != null && itemList.size() > 0) {
                            MarketStockVo vo = itemList.get(position);
                            // This one code opens the option list for that ETF, titled 上证50ETF期权,
                            // instead of the normal chart.
                            if ("SH510050".equals(vo.getStockCode())) {
                                Bundle bundle = new Bundle();
                                bundle.putString("BUNDLE_OPTION_TITLE", "上证50ETF" +
                                        "期权");
                                bundle.putInt("option_type", 20296);
                                bundle.putInt("option_bs_type", 2);
                                bundle.putParcelable("stock_vo", new StockVo(vo
                                        .getStockName(), vo
                                        .getStockCode(), 10, false));
                                Intent intent = new Intent(getActivity(),
                                        NewOptionListActivity.class);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            } else {
                                // Every other cell opens the chart for the stock, carrying its
                                // type and loanable flag from the quote.
                                StockVo stock = new StockVo(vo.getStockName(), vo
                                        .getStockCode(), itemList.get(position).getType(), vo
                                        .isLoanable());
                                Bundle bundle = new Bundle();
                                bundle.putParcelable("stock_vo", stock);
                                LinkageJumpUtil.gotoStockChart(getActivity(), stock, bundle);
                            }
                        }
                    }

                }
            });
        }

        // Both indicators get the same children and listeners that copy selection and scroll to
        // the other, so either can be used.
        if (names != null) {
            mIndicatorHeaderView.setChilds(requestId, names);
            mIndicatorHeaderView.setIndexInter(new USHKIndicatorLayout
                    .IndicatorListener() {
                @Override
                public void onTextSelected(String text) {
                    // The in-list indicator switches the list first and then marks the same index
                    // on the floating copy.
                    MarketNewUSHKBaseFragment.this.indicatorLayoutClick(text);
                    for (int j = 0; j < names.length; j++) {
                        if (names[j].equals(text)) {
                            hideIndicatorLayout.setSelected(j);
                        }
                    }
                }

                @Override
                public void onScrollChanged(int l, int t) {
                    // Each scroll is stored and copied to the floating indicator in the same
                    // (position, offset) order that onScroll uses.
                    mLastOffset = l;
                    mLastPosition = t;
                    hideIndicatorLayout.scrollToPosition(t, l);
                }

            });
            hideIndicatorLayout.setChilds(requestId, names);
            hideIndicatorLayout.setIndexInter(new USHKIndicatorLayout
                    .IndicatorListener() {

                @Override
                public void onTextSelected(String text) {
                    // The floating indicator marks the in-list copy first and then switches the
                    // list, so both rows agree when the header scrolls back into view.
                    for (int j = 0; j < names.length; j++) {
                        if (names[j].equals(text)) {
                            mIndicatorHeaderView.setSelected(j);
                        }
                    }
                    MarketNewUSHKBaseFragment.this.indicatorLayoutClick(text);
                }

                @Override
                public void onScrollChanged(int l, int t) {
                    mLastOffset = l;
                    mLastPosition = t;
                    mIndicatorHeaderView.scrollToPosition(t, l);
                }

            });

        }
    }

    /**
     * Switches the shown tab using only cached data; nothing is requested here, and fresh rows for
     * the tab come later through mHandler. Example: choosing 涨跌幅 loads allDatas.get("涨跌幅"), or
     * clears the list if nothing is cached yet.
     */
    public void indicatorLayoutClick(String text) {
        mCurTab = text;
        hideIndicatorLayout.setType(text);
        mIndicatorHeaderView.setType(text);
        if (text.equals(PLATE_TABNAME)) {
            hsListAdapter.setPlateData(mUSHKSecondGridItemNames, mUSHKSecondrequestId);
            // The plate tab hides the footer, so it offers no "more" screen; AH and the other tabs
            // show it.
            mFooterView.setVisibility(View.GONE);
        } else if (text.equals(AH_TABNAME)) {
            hsListAdapter.setAhData(ahDatas);
            mFooterView.setVisibility(View.VISIBLE);
        } else {
            refreshListData(text);
            mFooterView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // mHandler calls mCurTab.equals, so messages must only be handled after this default is
        // set.
        mCurTab = names[0];
    }

    /**
     * 刷新
     */
    @Override
    public void refresh() {
        super.refresh();
    }

    /**
     * Does nothing until getTitle has supplied the header.
     */
    public void showProgress() {
        if (mDzhHeader != null) {
            mDzhHeader.setMoreRefresh(true);
            mDzhHeader.showProgress();
        }
    }

    /**
     * Stops both the header spinner and the pull-to-refresh indicator, so it should be called once
     * each refresh finishes.
     */
    public void hideProgress() {
        if (mDzhHeader != null) {
            mDzhHeader.hideProgress();
        }
        if (null != mPullListView) {
            mPullListView.onRefreshComplete();
        }
    }

    /**
     * Opens the same list screen as the footer for the tab at idx, but without a sort type or
     * request flag; idx must be valid for both names and requestId.
     */
    public void changeToMore(int idx) {
        Bundle bundle = new Bundle();
        MarketVo vo = new MarketVo(names[idx].replaceAll(" ", ""),
                false, false, requestId[idx]);

        bundle.putParcelable("market_vo", vo);
        Intent intent = new Intent(getActivity(), MarketListScreenActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * The parameter shadows the field of the same name. An empty cache or a missing key clears the
     * list; otherwise the cached list whose key equals the label is loaded.
     */
    private void refreshListData(String mCurTab) {
        if (allDatas == null) {
            return;
        }
        if (allDatas.size() == 0 || allDatas.get(mCurTab) == null) {
            hsListAdapter.clearData();
        } else {
            for (Map.Entry<String, List<MarketStockVo>> entry : allDatas.entrySet()) {
                if (entry.getKey() != null && entry.getKey().equals(mCurTab)) {
                    List<MarketStockVo> list = entry.getValue();
                    if (hsListAdapter != null) {
                        hsListAdapter.setData(list);
                    }
                }
            }
        }

    }

    /**
     * Built without a Looper argument, so it runs on the thread that creates the fragment. Each
     * message carries a tab index in arg1 and that tab's ArrayList of rows in obj.
     */
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int key = msg.arg1;
            // Indices outside names are ignored, so a message for an unknown tab changes nothing.
            if (key < names.length) {
                String index = names[key];
                if (index.equals(AH_TABNAME)) {
                    ahDatas.clear();
                    // The AH list is replaced outright by the message's list, not merged.
                    ahDatas = (ArrayList<MarketAHStockVo>) msg.obj;
                } else {
                    ArrayList<MarketStockVo> data = (ArrayList<MarketStockVo>) msg.obj;
                    // Other tabs overwrite their cached list, so only the latest response per
                    // label is kept.
                    allDatas.put(index, data);
                }

                // Data for tabs that are not showing is only cached and appears when the user
                // switches to them.
                if (mCurTab.equals(index) && hsListAdapter != null) {
                    if (index.equals(AH_TABNAME)) {
                        hsListAdapter.setAhData(ahDatas);
                    } else if (index.equals(PLATE_TABNAME)) {
                        // The plate tab ignores the message's rows and always shows the
                        // second-grid names and ids.
                        hsListAdapter.setPlateData(mUSHKSecondGridItemNames,
                                mUSHKSecondrequestId);
                    } else {
                        hsListAdapter.setData(allDatas.get(index));
                    }
                    // Re-applies the tab type on both indicators after new data so they match the
                    // rows on screen.
                    hideIndicatorLayout.setType(index);
                    mIndicatorHeaderView.setType(index);
                }
            }
        }
    };

    @Override
    public void getTitle(DzhHeader dzhHeader) {
        this.mDzhHeader = dzhHeader;
    }

    @Override
    public void createTitleObj(Context mContext, DzhHeader.TitleObj data) {
    }

    @Override
    public void changeLookFace(ColorScheme colorScheme) {
        super.changeLookFace(colorScheme);
        if (colorScheme != null && getActivity() != null) {
            switch (colorScheme) {
                case BLACK:
                    if (mRootView != null) {
                        mRootView.setBackgroundColor(getActivity().getResources().getColor(
                                R.color.theme_black_market_bg_color));
                    }

                    if (mHeaderView != null) {
                        mHeaderView.setBackgroundColor(getActivity().getResources()
                                .getColor(R.color.theme_black_market_bg_color));

                        mHeaderView.findViewById(R.id.divider).setBackgroundResource(R.color
                                .theme_black_market_divider_block);//方框
                        mHeaderView.findViewById(R.id.divider3).setBackgroundResource(R
                                .color.theme_black_market_divider_line);//横线
                    }
                    if (mFooterView != null) {
                        mFooterView.setBackgroundColor(getActivity().getResources()
                                .getColor(R.color.theme_black_market_bg_color));
                    }
                    if (mListView != null) {
                        mListView.setDivider(getActivity().getResources().getDrawable(R
                                .drawable
                                .theme_black_list_divider_line));
                        mListView.setBackgroundColor(getActivity().getResources()
                                .getColor
                                        (R.color.theme_black_market_bg_color));
                    }

                    if (hsListAdapter != null) {
                        // mLookFace is passed on to the list adapter, grid and indicators rather
                        // than the colorScheme argument.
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
                case WHITE:
                    if (mRootView != null) {
                        // The WHITE root background is a fixed literal color, unlike the other
                        // backgrounds, which come from resources.
                        mRootView.setBackgroundColor(0xffe5e5e5);
                    }
                    if (mHeaderView != null) {
                        mHeaderView.setBackgroundColor(getActivity().getResources().getColor(R
                                .color
                                .theme_white_market_bg));
                        mHeaderView.findViewById(R.id.divider).setBackgroundResource(R.color
                                .theme_white_market_divider_block);//方框
                        mHeaderView.findViewById(R.id.divider3).setBackgroundResource(R.color
                                .theme_white_market_divider_line);
                    }
                    if (mFooterView != null) {
                        mFooterView.setBackgroundColor(getActivity().getResources().getColor(R
                                .color
                                .theme_white_market_bg));
                    }
                    if (mListView != null) {
                        mListView.setDivider(getActivity().getResources().getDrawable(R
                                .drawable.theme_white_list_divider_line));
                        mListView.setBackgroundColor(getActivity().getResources().getColor(R
                                .color
                                .theme_white_market_bg));
                    }
                    if (hsListAdapter != null) {
                        hsListAdapter.changeLookFace(mLookFace);
                    }
                    if (mPullListView != null) {
                        mPullListView.setBackgroundColor(getActivity().getResources().getColor(R
                                .color.theme_white_market_bg));
                    }
                    headerMarketGrid.changeLookFace(mLookFace);
                    hideIndicatorLayout.changeLookFace(mLookFace);
                    mIndicatorHeaderView.changeLookFace(mLookFace);
                    break;
                default:
                    break;
            }
        }

        // The advert view is updated for any scheme, including null.
        if (advertViewContainer != null) {
            advertViewContainer.changeLookFace(colorScheme);
        }
        if (mRootView != null) {
            mRootView.requestLayout();
        }

    }

    /**
     * 大盘指数Adapter
     */
    class GridAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mGridItemNames.length;
        }

        @Override
        public MarketStockVo getItem(int position) {
            // Returns null for positions with no quote yet, which getView draws as a grey
            // placeholder.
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
            GridViewHolder holder;
            if (convertView == null) {
                holder = new GridViewHolder();
                // In the HK market the third cell uses a separate layout with a text and arrow,
                // matching the special click handling in initHeaderData.
                if (mMarketType == MARKET_TYPE_HK && position == 2) {
                    convertView = LayoutInflater.from(getActivity()).inflate(R.layout
                            .market_index_grid_item_ggt, null);
                    holder.hkTextView = (TextView) convertView.findViewById(R.id.hkt_text);
                    holder.hkArrowImage = (ImageView) convertView.findViewById(R.id
                            .hkt_right_image);
                } else {
                    convertView = LayoutInflater.from(getActivity()).inflate(R.layout
                            .market_index_grid_item, null);
                    holder.leftIndicator = convertView.findViewById(R.id.left_indicator);
                    holder.indexView = (MarketIndexAutoScaleView) convertView.findViewById(R.id
                            .index_view);
                }
                convertView.setTag(holder);
            } else {
                holder = (GridViewHolder) convertView.getTag();
            }
            if (mMarketType == MARKET_TYPE_HK && position == 2) {
                try {
                    // The text and arrow colors switch between the WHITE look and every other
                    // look.
                    if (mLookFace == ColorScheme.WHITE) {
                        holder.hkTextView.setTextColor(0xff3e6ac5);
                        holder.hkArrowImage.setImageResource(R.drawable.arrow_right_hk_w);
                    } else {
                        holder.hkTextView.setTextColor(0xffeef3f7);
                        holder.hkArrowImage.setImageResource(R.drawable.hk_queue_more);
                    }
                    holder.hkTextView.setText("港股通专题");
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            } else {
                try {
                    Resources resource = getActivity().getResources();
                    // The name color follows mLookFace on each bind, so a notifyDataSetChanged is
                    // enough to restyle existing cells.
                    int color = mLookFace == ColorScheme.WHITE ?
                            resource.getColor(R.color.theme_white_market_list_item_stock_name) :
                            resource.getColor(R.color.theme_black_market_stock_name);
                    holder.indexView.setNameColor(color);

                    // With a quote, the cell shows name, latest price, change and change percent
                    // in the quote's color; without one, only the configured name in grey.
                    MarketStockVo item = getItem(position);
                    if (item != null) {
                        holder.leftIndicator.setBackgroundResource(item
                                .getResForMarketIndexIndicator());

                        holder.indexView.setText(item.getStockName(), item.getZx(), item
                                .getZd(), item.getZf());

                        holder.indexView.setPriceColor(item.getColor());
                    } else {
                        holder.indexView.setName(mGridItemNames[position]);
                        holder.indexView.setPriceColor(Color.GRAY);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return convertView;
        }

        /**
         * Only triggers a rebind; getView reads mLookFace, so the argument is not used.
         */
        public void changeLookFace(ColorScheme colorScheme) {
            notifyDataSetChanged();
        }

        /**
         * Only the fields for the inflated layout are set: hkTextView and hkArrowImage for the
         * special cell, leftIndicator and indexView for the others.
         */
        class GridViewHolder {
            private View leftIndicator;
            private MarketIndexAutoScaleView indexView;
            private TextView hkTextView;
            private ImageView hkArrowImage;

        }
    }

}
