/*
 * A RelativeLayout that shows one market's quote list as a sortable, pageable table, with an
 * optional row of tabs for its sub-markets. setData stores the market and an optional plate code,
 * and updateData then picks a table config (headers, clickable columns, sort ids, request type)
 * and wires the table's listeners. refresh sends a one-off request and also registers a periodic
 * request for the visible window through mRequestAdapter. Replies come back in handleResponse,
 * which decodes them by protocol id into TableRow2 rows and places them at the offset stored in
 * the request tag. Lifecycle calls start and stop the adapter and the market-dispatch listener.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponseListener2;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.network.packet.ResponsePacket.ResponseData;
import com.android.dazhihui.push.PushManager;
import com.android.dazhihui.ui.controller.ConfigController;
import com.android.dazhihui.ui.model.IRequestAdapterListener;
import com.android.dazhihui.ui.model.RequestAdapter;
import com.android.dazhihui.ui.model.stock.MarketManager;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.model.stock.Stock2990Vo;
import com.android.dazhihui.ui.model.stock.Stock2991Vo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.OptionListNewActivity;
import com.android.dazhihui.ui.screen.stock.PlateListScreen;
import com.android.dazhihui.ui.widget.TableLayoutGroup.TableRow2;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.android.dazhihui.util.TableLayoutUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

/**
 * The request methods of IRequestAdapterListener only forward to mRequestAdapter. Replies,
 * timeouts and network errors reach this class through that adapter, which calls handleResponse,
 * handleTimeout and netException.
 */
public class MinuteChartTableLayoutGroupWidget extends RelativeLayout implements ResponseListener2, IRequestAdapterListener {
    /**
     * The most stock codes placed in one code-list packet. sendListRequests and setAutoRefresh cut
     * mStockCodes into chunks of this size, so 120 codes become chunks of 50, 50 and 20 starting
     * at 0, 50 and 100.
     */
    private static final int LIST_LEN = 50;
    /**
     * The server sort-field id for each table column, taken from the config. The index is the
     * column number. getSequenceIdByColumn reads it and returns 0 for a missing array or a column
     * out of range.
     */
    private int[] sequenceIdArray;
    /**
     * A copy of the config headers. Index 0 is then replaced with the market or child name. Its
     * length sizes the values and colors arrays of every row built from 2990, 2991, 2992, 2993 and
     * 2955 replies.
     */
    private String[] headerNames;
    /**
     * Holds the header text of column 0 after updateData. When the market is "分级基金", this value
     * alone picks the 2992, 2991 or 2993 packet in sendNotListRequest and setAutoRefresh.
     */
    private String firstHeaderName;
    private View rootView;
    private TitleIndicator mTitleIndicator;
    private TableLayoutGroup mTableLayout;
    private Context mContext;
    private MarketVo mMarketVo;
    /**
     * The child markets of a menu market, reloaded from MarketManager on each updateData. It is
     * null or stale for a non-menu market.
     */
    private ArrayList<MarketVo> list;
    /**
     * The page size written into every paged packet. updateData reads it from ConfigController and
     * cuts it to 20 for limited HK markets when the user is logged out or lacks bit 19 of the
     * limit rights.
     */
    private int requestLength = 0;
    /**
     * The request type taken from the config. It is converted by Functions.get2990RequestType for
     * 2990 packets and sent as is in 2955 packets. handleResponse tests its bit 12 to decide which
     * child index to pass when decoding rows.
     */
    private int requestType = 0x81F9;
    /**
     * Written in place of the sort-field and direction bytes, but only in the packet for requestID
     * 50001.
     */
    private int requestFlag = 1;
    private int type;
    private long requestTypeLong;
    /**
     * The clickable flag for each column, copied from the config so that the later edits in
     * updateData never touch the config's own array.
     */
    private boolean[] columnClickArray;
    private TableLayoutUtils.TableLayoutConfig config;
    /**
     * Chooses between two modes. In code-list mode, rows are requested by explicit codes from
     * mStockCodes and sorted locally. In paged mode, rows are requested by offset and length, and
     * the sort field and direction travel in the packet.
     */
    private boolean isRequestListHasStockCodes = false;
    /**
     * The stock codes used in code-list mode. Requests are skipped while it is null or empty.
     */
    private Vector<String> mStockCodes;
    /**
     * The sub-market tab to select. updateData applies it only when it is above 0 and below the
     * child count; otherwise the market's own current child stands.
     */
    private int childIndex = 0;
    private MarketVo childMarketVo;
    /**
     * The sort direction, either 0 or 1. A header click toggles it. The comparator sorts ascending
     * for 1 and descending otherwise. The 2991, 2992 and 2993 packets send it inverted.
     */
    private byte sortType = 0;
    /**
     * The server sort-field id of the sorted column. 0 means no sort field, and in that case
     * sortDataIfNeed skips local sorting.
     */
    private int sequenceID = 0;
    /**
     * The column shown as sorted. updateData keeps it when the new config still holds sequenceID,
     * and otherwise takes the config's default sort index.
     */
    protected int sortColumn = 0;
    /**
     * The id of the market actually listed: the selected child for menu markets, or the market
     * itself otherwise. Most packets send it as their first short.
     */
    private int requestID = 0;
    /**
     * Lets moveTableLayout scroll to the sort column only on the first reply. It is cleared after
     * the first call either way.
     */
    private boolean mFirst = true;
    /**
     * A plate code. When it is non-empty, paged requests switch to a two-part packet that asks for
     * the plate's own row plus its constituents.
     */
    private String bkStockCode;
    /**
     * When true, changeLookFace ignores the scheme it is given and always uses WHITE.
     */
    private boolean alwaysWhiteLookFace = false;

    /**
     * All three constructors end in init, so the widget is inflated and configured the same way
     * however it is created. A market still has to be supplied through setData.
     */
    public MinuteChartTableLayoutGroupWidget(Context context) {
        super(context);
        init(context);
    }

    public MinuteChartTableLayoutGroupWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MinuteChartTableLayoutGroupWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * The layout must be inflated into this view first, because initView finds its children by id
     * and initData calls methods on them.
     */
    private void init(Context context) {
        this.mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.minute_chart_table_group, this);
        initView();
        initData();
    }

    private void initView() {
        rootView = findViewById(R.id.rootView);
        mTitleIndicator = (TitleIndicator) findViewById(R.id.title_indicator);
        mTableLayout = (TableLayoutGroup) findViewById(R.id.table_tableLayout);
    }

    /**
     * Configures the table's fixed behaviour once. The market-dispatch listener is only created
     * here. setData, show and resume register it, and stop, clearData and destory remove it.
     */
    private void initData() {
        mTitleIndicator.setTabDisplayNumber(5);
        mTableLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mTableLayout.setPullDownLoading(false);
        mTableLayout.setInterceptStatus(false);
        mTableLayout.setIsfromMin(true);
        mTableLayout.setHeaderLeftRightPadding(
                getResources().getDimensionPixelOffset(R.dimen.dip12));
        // Each time the network manager finishes a market dispatch, the table is requested again
        // from its first visible row.
        mMarketDispatchListener = new NetworkManager.MarketDispatchListener() {
            @Override
            public void finishMarketDispatch() {
                refresh();
            }
        };
    }

    /**
     * Empties the table and halts both refresh sources. A later setData or show restarts requests,
     * and setData also rebuilds the table setup.
     */
    public void clearData() {
        if (mTableLayout != null) {
            mTableLayout.clearDataModel();
        }
        NetworkManager.getInstance().removeListener(mMarketDispatchListener);
        mRequestAdapter.stop();
    }

    /**
     * The order matters: updateData must run before refresh, because refresh builds packets from
     * requestID, requestType, sequenceID and headerNames, all of which updateData sets for the new
     * market.
     */
    public void setData(MarketVo marketVo, String bkStockCode) {
        this.mMarketVo = marketVo;
        this.bkStockCode = bkStockCode;
        updateData();
        refresh();
        mRequestAdapter.startAutoRequestPeriod();
        NetworkManager.getInstance().addListener(mMarketDispatchListener);
    }

    /**
     * Restarts periodic requests and market-dispatch refreshes without reconfiguring the table, so
     * it relies on an earlier setData.
     */
    public void show() {
        mRequestAdapter.startAutoRequestPeriod();
        NetworkManager.getInstance().addListener(mMarketDispatchListener);
    }

    /**
     * Same as show: it resumes periodic requests and dispatch refreshes for the market already
     * set.
     */
    public void resume() {
        mRequestAdapter.startAutoRequestPeriod();
        NetworkManager.getInstance().addListener(mMarketDispatchListener);
    }

    /**
     * Stops periodic requests and detaches the dispatch listener. Table contents stay as they are.
     */
    public void stop() {
        NetworkManager.getInstance().removeListener(mMarketDispatchListener);
        mRequestAdapter.stop();
    }

    /**
     * Like stop, but calls the adapter's destory instead of stop. The table data is not cleared
     * here.
     */
    public void destory() {
        NetworkManager.getInstance().removeListener(mMarketDispatchListener);
        mRequestAdapter.destory();
    }

    /**
     * Timeouts forwarded by mRequestAdapter are ignored, so the table keeps whatever rows it
     * already shows.
     */
    @Override
    public void handleTimeout(Request2 request) {

    }

    /**
     * Network errors forwarded by mRequestAdapter are also ignored, and the table is left
     * unchanged.
     */
    @Override
    public void netException(Request2 request, Exception exception) {

    }

    /**
     * Switching tabs rebuilds the whole table setup for the new child and asks for data again.
     * Nothing happens before a market is set. sortColumn survives only if the new config's sort
     * ids still contain the current sequenceID.
     */
    public void changeSubMarketIndex(int index) {
        if (mMarketVo != null) {
            this.mMarketVo.setCurrentChild(index);
            this.childIndex = index;
            updateData();
            refresh();
        }
    }

    /**
     * Rebuilds everything that depends on the market: the tab row, requestID, page size, config,
     * headers, clickable columns, sort state and the table listeners. Callers then run refresh to
     * fetch rows with the new setup.
     */
    public void updateData() {
        if (this.rootView == null) {
            return;
        }
        // Without a market, all children of rootView are removed and nothing else is set. The
        // table and tab row stay out of the layout until views are inflated again.
        if (mMarketVo == null) {
            ((ViewGroup) rootView).removeAllViews();
            Functions.Log("market list screen NULL");
            return;
        }
        MarketManager marketManager = MarketManager.get();
        MarketVo marketVo = this.mMarketVo;
        // The tab row appears only for a menu market that has more than one child. A single child
        // or no child list hides it.
        if (marketVo != null && this.mMarketVo.isMenu()
                && marketManager.getChildList(mMarketVo.getName()) != null
                && marketManager.getChildList(mMarketVo.getName()).size() > 1) {
            mTitleIndicator.setVisibility(View.VISIBLE);

            ArrayList<String> list = new ArrayList<String>();

            for (MarketVo menu : marketManager.getChildList(mMarketVo.getName())) {

                list.add(menu.getName());
            }
            mTitleIndicator.setChildList(list, childIndex);
            mTitleIndicator.setChangeSelectedTextSize(true);
            // Reselecting a tab stores it as the current child and then goes through
            // changeSubMarketIndex, which also updates childIndex and rebuilds the table.
            mTitleIndicator.setOnTabReselectedListener(new TitleIndicator.TabReselectedListener() {
                @Override
                public void onTabReselected(int tabNum) {
                    if (mMarketVo != null) {
                        mMarketVo.setCurrentChild(tabNum);
                        changeSubMarketIndex(tabNum);
                    }
                }
            });
        } else {
            mTitleIndicator.setVisibility(View.GONE);
        }
        // currentVo starts as the market itself. For a menu market it becomes the selected child.
        // For example, childIndex 2 with four children gives setCurrentChild(2) and currentVo =
        // list.get(2). An out-of-range current child leaves currentVo as the menu market.
        MarketVo currentVo = this.mMarketVo;
        if (mMarketVo.isMenu()) {
            list = marketManager.getChildList(mMarketVo.getName());
            if (this.childIndex > 0 && this.list != null && this.childIndex < this.list.size()) {
                mMarketVo.setCurrentChild(this.childIndex);
            }
            int index = mMarketVo.getCurrentChild();
            if (list != null && index < list.size()) {
                currentVo = list.get(index);
                childMarketVo = currentVo;
            }
        }
        requestID = currentVo.getId();

        // Limited HK markets keep the configured length only for a logged-in user whose limit
        // rights have bit 19 set. For example, rights of 0x80000 shift down to 1 and keep the
        // length, while rights of 0 force 20 rows.
        this.requestLength = ConfigController.getInstance().getRequestLength();
        if (MarketManager.isHKLimit(this.requestID)) {
            if (!UserManager.getInstance().isLogin() || ((int) ((UserManager.getInstance().getLimitRight() >>> 19) & 0x1L)) != 1) {
                requestLength = 20;
            }
        }

        // The config is looked up by name in this order: special rules for "条款跟踪" (market plus
        // child name, then child name alone) and "分级基金" (child name); otherwise the market name;
        // then market plus child name; then names fixed by id; and last the default. For example,
        // market "分级基金" with child "分级A" looks up "分级A".
        if ("条款跟踪".equals(mMarketVo.getName())) {
            config = TableLayoutUtils.getConfig(mMarketVo.getName() + currentVo.getName());
            if (config == null) {
                config = TableLayoutUtils.getConfig(currentVo.getName());
            }
        } else if ("分级基金".equals(mMarketVo.getName())) {
            config = TableLayoutUtils.getConfig(currentVo.getName());
        } else {
            config = TableLayoutUtils.getConfig(mMarketVo.getName());
        }
        if (config == null) {
            config = TableLayoutUtils.getConfig(mMarketVo.getName() + currentVo.getName());
        }

        // Only ids 135 and 136 map to a fixed config name here, before the default config is used
        // as the last fallback.
        if (config == null) {
            String name = "";
            switch (currentVo.getId()) {
                case 135:
                    name = "首日挂牌";
                    break;
                case 136:
                    name = "新增股票挂牌";
                    break;
                default:
                    break;
            }
            config = TableLayoutUtils.getConfig(name);
        }
        if (config == null) {
            config = TableLayoutUtils.getDefaultConfig();

        }
        // Headers and clickable flags are copied element by element into new arrays, so the later
        // changes to index 0 and to clickability stay local to this widget.
        if (config != null) {
            requestType = config.getRequestType();
            requestTypeLong = config.getLongRequestType();
            type = config.getType();

            String[] headers = config.getHeaders();
            headerNames = new String[headers.length];
            for (int i = 0; i < headers.length; i++) {
                headerNames[i] = headers[i];
            }
            boolean[] canClick = config.getCanClick();
            columnClickArray = new boolean[canClick.length];
            for (int i = 0; i < canClick.length; i++) {
                columnClickArray[i] = canClick[i];
            }
            sequenceIdArray = config.getSortId();
            boolean hasCurrentSequenceId = false;
            // Keeps the current sort across a config change when it can. For example, sequenceID 7
            // with sort ids {0, 3, 7} sets sortColumn to 2. When sequenceID is 0 or not found, the
            // config's default sort index and its id are used.
            if (sequenceIdArray != null && sequenceID != 0) {
                for (int i = 0; i < sequenceIdArray.length; i++) {
                    if (sequenceID == sequenceIdArray[i]) {
                        sortColumn = i;
                        hasCurrentSequenceId = true;
                        break;
                    }
                }
            }
            if (!hasCurrentSequenceId) {
                sortColumn = config.getSortIndex();
                sequenceID = getSequenceIdByColumn(sortColumn);
            }
        }
        // For a menu market, column 0 shows the selected child's name and can never be clicked for
        // sorting. The child "沪深指数" gets a fixed array of eighteen false flags, which turns off
        // sorting on every column.
        if (mMarketVo.isMenu()) {
            int index = this.mMarketVo.getCurrentChild();
            list = marketManager.getChildList(this.mMarketVo.getName());
            if (list != null && index < list.size()) {
                MarketVo childVo = list.get(index);
                String childName = childVo.getName();
                headerNames[0] = childName;
                firstHeaderName = headerNames[0];

                if ("沪深指数".equals(childName)) {
                    columnClickArray = new boolean[]{false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false, false};
                }
                columnClickArray[0] = false;
            }
        } else {
            // For a non-menu market, column 0 shows the market name, except that "财务" shows
            // "沪深A股". An empty name leaves the config's own header.
            if (!TextUtils.isEmpty(mMarketVo.getName())) {
                if (mMarketVo.getName().equals("财务")) {
                    this.headerNames[0] = "沪深A股";
                } else {
                    this.headerNames[0] = mMarketVo.getName();
                }

                firstHeaderName = this.headerNames[0];
            }
        }

        // The table is reset before the new columns are applied. Scrolling down loads further
        // pages only in paged mode, because code-list mode has no pages.
        mTableLayout.resetTableLayout();
        if (!isRequestListHasStockCodes) {
            mTableLayout.setContinuousLoading(true);
        } else {
            mTableLayout.setContinuousLoading(false);
        }
        mTableLayout.setFirstColomnMaxWidth(0.4f);
        mTableLayout.setColumnClickable(columnClickArray);
        mTableLayout.setHeaderColumn(headerNames);//设置表头
        mTableLayout.setColumnAlign(Paint.Align.CENTER);//设置除第一列以外的所有列的汉字和数字的对齐方式
        mTableLayout.setFirstColumnHeadAlign(Paint.Align.CENTER);//设置第一列表头单元格文字的对齐方式
        // The second argument marks the sort direction shown and is true when sortType is not 0.
        // It matches the toggle in onTableHeaderClick.
        mTableLayout.setSelectedColumn(sortColumn, !(sortType == 0));//设置默认选中列和排序方式

        // In paged mode, scrolling past the loaded rows asks for the page starting at begin, and a
        // pull at the top asks again from 0. In code-list mode, the pull sends every chunk again
        // and a scroll down just ends the loading state.
        mTableLayout.setOnLoadingListener(new TableLayoutGroup.OnLoadingListener() {
            @Override
            public void loadingDown(int begin) {
                if (!isRequestListHasStockCodes) {
                    sendNotListRequest(begin, false);
                } else {
                    mTableLayout.finishLoading();
                }
            }

            @Override
            public void loadingUp() {
                if (isRequestListHasStockCodes) {
                    sendListRequests(false);//有缓存代码集合的重复请求
                } else {
                    sendNotListRequest(0, false);
                }
            }
        });
        // Each scroll moves the periodic request to the new first visible row, so automatic
        // updates follow the rows on screen.
        mTableLayout.setOnContentScrollChangeListener(new TableLayoutGroup.OnContentScrollChangeListener() {
            @Override
            public void onContentScrollChange(int beginPostion, int visibleLength) {
                setAutoRefresh(beginPostion);
            }
        });
        // Rights are checked again at scroll time rather than at setup, because the user may log
        // in while the table is shown. Only users without the right get the toast about the 20-row
        // limit.
        if (MarketManager.isHKLimit(this.requestID)) {
            mTableLayout.setOnContentScrollBottomListener(new TableLayoutGroup.ScrollBottomListener() {
                @Override
                public void onScrollBottom() {
                    if (MarketManager.isHKLimit(requestID)) {
                        if (!UserManager.getInstance().isLogin() || ((int) ((UserManager.getInstance().getLimitRight() >>> 19) & 0x1L)) != 1) {
                            showToast(mContext, "免费港股行情根据交易所规定只能展示前 20 只。");
                        }
                    }
                }
            });
        }
        // Column 0 cannot be sorted. Clicking the sorted column again flips sortType; clicking
        // another column takes that column's sort id and resets sortType to 0. For example, a
        // first click on column 3 gives sortType 0, and a second gives 1. The table is then
        // emptied and requested again.
        mTableLayout.setOnTableLayoutClickListener(new TableLayoutGroup.OnTableLayoutClickListener() {
            @Override
            public void onTableHeaderClick(int col) {
                if (col == 0) {
                    return;
                }
                // mSelectedCol tells sortDataIfNeed and the comparator which column to sort
                // locally in code-list mode.
                mSelectedCol = col;
                int seqId = getSequenceIdByColumn(col);
                if (sequenceID == seqId) {
                    sortType = (sortType == 0) ? (byte) 1 : (byte) 0;
                } else {
                    sequenceID = seqId;
                    sortType = 0;
                }
                mTableLayout.setSelectedColumn(col, !(sortType == 0));
                mTableLayout.clearDataModel();
                refresh();
            }

            @Override
            public void onTablePlateClick(TableRow2 row) {
                Vector<StockVo> stocks = new Vector<StockVo>();
                stocks.add(new StockVo(row.values[0], (String) row.tags[0], row.type, false));
                for (TableRow2 item : mTableLayout.getDataModel()) {
                    stocks.add(new StockVo(item.values[0], (String) item.tags[0], item.type, item.loanable));
                }
                Bundle bundle = new Bundle();
                bundle.putParcelable("stock_vo", stocks.get(0));
                LinkageJumpUtil.gotoStockChart(PushManager.getInstance().getCurrentActivity(), stocks, 0, bundle);
            }

            @Override
            public void onTableRowClick(TableRow2 row, int col) {
                List<TableRow2> dataModel = mTableLayout.getDataModel();
                Vector<StockVo> stocks = new Vector<StockVo>();
                int pos = 0;
                for (int i = 0; i < dataModel.size(); i++) {
                    TableRow2 item = dataModel.get(i);
                    if (item == row) {
                        pos = i;
                    }

                    stocks.add(new StockVo(item.values[0], (String) item.tags[0], item.type, item.loanable));
                }
                Bundle bundle = new Bundle();
                StockVo stockVo = stocks.get(pos);

                //代码以BI开头时跳转到栏目列表
                if (!TextUtils.isEmpty(stockVo.getCode()) && stockVo.getCode().startsWith("BI")) {
                    MarketVo vo = new MarketVo(stockVo.getName(), false, false, -1);
                    bundle.putString("code", stockVo.getCode());
                    bundle.putParcelable("market_vo", vo);
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    intent.setClass(PushManager.getInstance().getCurrentActivity(), PlateListScreen.class);
                    PushManager.getInstance().getCurrentActivity().startActivity(intent);
                }//如果是期权列表，就跳转到期权列表页面
                else if ("期权列表".equals(mMarketVo.getName())) {
                    Intent intent = new Intent(PushManager.getInstance().getCurrentActivity(), OptionListNewActivity.class);
                    bundle.putString("BUNDLE_OPTION_TITLE", "");
                    StockVo vo = new StockVo("", stockVo.getCode(), 0, false);
                    bundle.putParcelable("stock_vo", vo);
                    intent.putExtras(bundle);
                    PushManager.getInstance().getCurrentActivity().startActivity(intent);
                } else {
                    // Every other row opens the stock chart with the full list and the clicked
                    // row's position, so pos must stay in step with stocks.
                    bundle.putParcelable("stock_vo", stockVo);
                    LinkageJumpUtil.gotoStockChart(PushManager.getInstance().getCurrentActivity(), stocks, pos, bundle);
                }
            }

            @Override
            public void onTableColumnClick(TableRow2 row, int col, int pos) {
            }
        });
        // Applies the current colour scheme to the rebuilt views; alwaysWhiteLookFace can override
        // it.
        changeLookFace(AppSettings2.getScreenInfo().getColorScheme());
    }

    /**
     * Requests from the table's first visible row, so a refresh updates the window the user is
     * looking at rather than jumping to the top.
     */
    public void refresh() {
        if (mTableLayout != null) {
            requestData(mTableLayout.getContentVisibleBeginPosition(), true);
        } else {
            requestData(0, true);
        }
    }

    /**
     * For example, with sort ids {0, 3, 7}, column 2 gives 7, while column 5 or -1 gives 0, which
     * is the same value as "no sort field".
     */
    private int getSequenceIdByColumn(int column) {
        return (sequenceIdArray == null || column < 0 || column >= sequenceIdArray.length) ? 0 : sequenceIdArray[column];
    }

    /**
     * The refresh period comes from the config in seconds; 0 or a negative value falls back to 5,
     * so 3 becomes 3000 ms. One request is sent now, and then the periodic request is moved to
     * begin.
     */
    protected void requestData(int begin, boolean fromRefresh) {
        int period = ConfigController.getInstance().getAutoRefreshSeconds();
        period = period > 0 ? period : 5;
        setAutoRequestPeriod(period * 1000);
        if (isRequestListHasStockCodes) {
            sendListRequests(fromRefresh);//有缓存代码集合的重复请求
        } else {
            sendNotListRequest(begin, fromRefresh);
        }
        setAutoRefresh(begin);
    }

    /**
     * The most recently built packets. In code-list mode, each chunk overwrites
     * requestHasStockCodes, so only the last chunk's packet stays here.
     */
    ProtocolPacket requestHasStockCodes;
    ProtocolPacket requestNoStockCodes;

    /**
     * Builds and sends one paged request. The branches are tried in order and the first match
     * wins, so a "分级基金" market never reaches the plate or general packets. Every packet is tagged
     * with begin so that handleResponse knows where its rows go.
     */
    protected void sendNotListRequest(int begin, boolean fromRefresh) {
        // Market ids 106 and 107 send no paged request at all.
        if (requestID == 106 || requestID == 107) {
            return;
        }
        if (mMarketVo == null) {
            return;
        }
        // Users without the HK right always ask for the first page, so their table stays within
        // the 20-row length set in updateData.
        if (MarketManager.isHKLimit(this.requestID)) {
            if (!UserManager.getInstance().isLogin() || ((int) ((UserManager.getInstance().getLimitRight() >>> 19) & 0x1L)) != 1) {
                begin = 0;
            }
        }
        // The "分级基金" children use protocols 2992, 2991 and 2993, chosen by the column-0 header.
        // These carry only the sort field, direction, offset and length, with the direction
        // inverted: sortType 0 is sent as 1, and 1 as 0.
        if ("分级基金".equals(mMarketVo.getName()) && "分级A".equals(firstHeaderName)) {

            try {
                //innerData[0]: sort field id
                //innerData[1]: 0-asc 1-desc
                PacketWriter packetWriter = new PacketWriter(2992);
                packetWriter.writeByte(sequenceID);
                packetWriter.writeByte(sortType == 0 ? 1 : 0);
                packetWriter.writeShort(begin);
                packetWriter.writeShort(requestLength);
                packetWriter.setTag("市场-子市场名=" + mMarketVo.getName() + "-分级A-begin=" + begin);
                requestNoStockCodes = new ProtocolPacket(packetWriter);
                requestNoStockCodes.setTag(begin);
                registRequestListener(requestNoStockCodes);
                sendRequest(requestNoStockCodes);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        if ("分级基金".equals(mMarketVo.getName()) && "分级B".equals(firstHeaderName)) {

            try {
                //innerData[0]: sort field id
                //innerData[1]: 0-asc 1-desc
                PacketWriter packetWriter = new PacketWriter(2991);
                packetWriter.writeByte(sequenceID);
                packetWriter.writeByte(sortType == 0 ? 1 : 0);
                packetWriter.writeShort(begin);
                packetWriter.writeShort(requestLength);
                packetWriter.setTag("市场-子市场名=" + mMarketVo.getName() + "-分级B-begin=" + begin);
                requestNoStockCodes = new ProtocolPacket(packetWriter);
                requestNoStockCodes.setTag(begin);
                registRequestListener(requestNoStockCodes);
                sendRequest(requestNoStockCodes);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        if ("分级基金".equals(mMarketVo.getName()) && "上市母基".equals(firstHeaderName)) {

            try {
                //innerData[0]: sort field id
                //innerData[1]: 0-asc 1-desc
                PacketWriter packetWriter = new PacketWriter(2993);
                packetWriter.writeByte(sequenceID);
                packetWriter.writeByte(sortType == 0 ? 1 : 0);
                packetWriter.writeShort(begin);
                packetWriter.writeShort(requestLength);
                packetWriter.setTag("市场-子市场名=" + mMarketVo.getName() + "-上市母基-begin=" + begin);
                requestNoStockCodes = new ProtocolPacket(packetWriter);
                requestNoStockCodes.setTag(begin);
                registRequestListener(requestNoStockCodes);
                sendRequest(requestNoStockCodes);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        // The "富时A50指数期货" packet writes the direction byte before the sort-field byte, which is
        // the reverse of the 2990 layout, and sortType is not inverted here.
        if ("富时A50指数期货".equals(mMarketVo.getName())) {
            try {
                PacketWriter packetWriter = new PacketWriter(2938);
                packetWriter.writeShort(requestID);
                packetWriter.writeByte(sortType);
                packetWriter.writeByte(sequenceID);
                packetWriter.writeShort(begin);
                packetWriter.writeShort(requestLength);
                packetWriter.setTag("市场-子市场名=" + mMarketVo.getName() + "-requestID=32816-begin=" + begin);
                requestNoStockCodes = new ProtocolPacket(packetWriter);
                requestNoStockCodes.setTag(begin);
                registRequestListener(requestNoStockCodes);
                sendRequest(requestNoStockCodes);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        // The "期权列表" packet sends requestType as a raw short rather than through
        // get2990RequestType, followed by sort field, direction, offset and length.
        if ("期权列表".equals(mMarketVo.getName())) {
            try {
                PacketWriter packetWriter = new PacketWriter(2955);
                packetWriter.writeShort(requestID);
                packetWriter.writeShort(requestType);
                packetWriter.writeByte(sequenceID);
                packetWriter.writeByte(sortType);
                packetWriter.writeShort(begin);
                packetWriter.writeShort(requestLength);
                packetWriter.setTag("市场-子市场名=" + mMarketVo.getName() + "PROTOCOL_2955 -requestID=" + requestID);
                requestNoStockCodes = new ProtocolPacket(packetWriter);
                requestNoStockCodes.setTag(begin);
                registRequestListener(requestNoStockCodes);
                sendRequest(requestNoStockCodes);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        // A plate request packs two 2990 packets into one ProtocolPacket. The first asks for the
        // plate's own row under list id 107 with a fixed request-type value. The second lists its
        // constituents under id 4095 with the normal paging fields and the plate code appended.
        // handleResponse sends replies with list type 107 to setPlateData.
        if (!TextUtils.isEmpty(bkStockCode)) {
            PacketWriter[] param = new PacketWriter[2];

            param[0] = new PacketWriter(2990);
            param[0].writeShort(107);
            param[0].writeInt(638459);

            Vector<String> vector = new Vector<String>();
            vector.add(bkStockCode);
            param[0].addStringVector(vector);
            param[0].setTag("板块成分股资金列表--4095-自动包-107-moduleCode=" + bkStockCode);

            param[1] = new PacketWriter(2990);
            param[1].writeShort(4095);
            param[1].writeInt(Functions.get2990RequestType(requestType));
            param[1].writeByte(sequenceID);
            param[1].writeByte(sortType);
            param[1].writeShort(begin);
            param[1].writeShort(requestLength);
            param[1].addString(bkStockCode);
            param[1].setTag("市场-自动包-板块成分股-requestID=" + requestID + "-begin=" + begin);
            requestNoStockCodes = new ProtocolPacket(param);
            requestNoStockCodes.setTag(begin);
            registRequestListener(requestNoStockCodes);
            sendRequest(requestNoStockCodes);
            return;
        }

        // For requestID 50001, the short requestFlag takes the place of the sort-field and
        // direction bytes. Offset and length follow as usual.
        if (requestID == 50001) {
            try {
                PacketWriter packetWriter = new PacketWriter(2990);
                packetWriter.writeShort(requestID);
                packetWriter.writeInt(Functions.get2990RequestType(requestType));
                packetWriter.writeShort(requestFlag);
                packetWriter.writeShort(begin);
                packetWriter.writeShort(requestLength);
                packetWriter.setTag("市场-子市场名=" + mMarketVo.getName() + "-requestID=" + requestID + "-begin=" + begin);
                requestNoStockCodes = new ProtocolPacket(packetWriter);
                requestNoStockCodes.setTag(begin);
                registRequestListener(requestNoStockCodes);
                sendRequest(requestNoStockCodes);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        // The general layout is: market id (short), converted request type (int), sort field
        // (byte), direction (byte), offset (short), length (short).
        try {
            PacketWriter packetWriter = new PacketWriter(2990);
            packetWriter.writeShort(requestID);
            packetWriter.writeInt(Functions.get2990RequestType(requestType));
            packetWriter.writeByte(sequenceID);
            packetWriter.writeByte(sortType);
            packetWriter.writeShort(begin);
            packetWriter.writeShort(requestLength);
            packetWriter.setTag("市场-子市场名=" + mMarketVo.getName() + "-requestID=" + requestID + "-begin=" + begin);
            requestNoStockCodes = new ProtocolPacket(packetWriter);
            requestNoStockCodes.setTag(begin);
            registRequestListener(requestNoStockCodes);
            sendRequest(requestNoStockCodes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created in initData. It stays null until then, which is why the widget must be fully
     * constructed before setData, show or resume.
     */
    private NetworkManager.MarketDispatchListener mMarketDispatchListener;

    /**
     * Builds the same packet that a one-off request for begin would use and hands it to the
     * adapter as the periodic request. It is called after each one-off request and on every
     * scroll, so the periodic packet tracks the visible rows.
     */
    private void setAutoRefresh(int begin) {
        if (mMarketVo == null) {
            return;
        }
        if (MarketManager.isHKLimit(this.requestID)) {

            if (!UserManager.getInstance().isLogin() || ((int) ((UserManager.getInstance().getLimitRight() >>> 19) & 0x1L)) != 1) {
                begin = 0;
            }
        }
        if (isRequestListHasStockCodes) {
            if (mStockCodes == null || mStockCodes.size() == 0) {
                return;
            }
            // The chunk covers at most LIST_LEN codes from begin. For example, with 120 codes,
            // begin 100 gives 100 + 50 < 120 false, so the chunk length is 20.
            int packetLength = begin + LIST_LEN < mStockCodes.size() ? LIST_LEN : mStockCodes.size() - begin;

            PacketWriter packetWriter = new PacketWriter(2990);
            packetWriter.writeShort(requestID);
            packetWriter.writeInt(Functions.get2990RequestType(requestType));
            packetWriter.addStringVectorRange(mStockCodes, begin, packetLength);
            packetWriter.setTag("市场-自动包-子市场名=" + mMarketVo.getName() + "-带代码集合requestID=" + requestID + "-begin=" + begin);
            requestHasStockCodes = new ProtocolPacket(packetWriter);
            registRequestListener(requestHasStockCodes);
            requestHasStockCodes.setTag(begin);
            setAutoRequest(requestHasStockCodes);
        } else {
            // As in sendNotListRequest, market ids 106 and 107 get no periodic request.
            if (requestID == 106 || requestID == 107) {
                return;
            }
            // These three packets match their one-off versions in sendNotListRequest, including
            // the inverted direction byte, so periodic replies decode the same way.
            if ("分级基金".equals(mMarketVo.getName()) && "分级A".equals(firstHeaderName)) {
                PacketWriter packetWriter = new PacketWriter(2992);
                packetWriter.writeByte(sequenceID);
                packetWriter.writeByte(sortType == 0 ? 1 : 0);
                packetWriter.writeShort(begin);
                packetWriter.writeShort(requestLength);
                packetWriter.setTag("市场-自动包-子市场名=" + mMarketVo.getName() + "-分级A-begin=" + begin);
                ProtocolPacket gradeAProtocol2992 = new ProtocolPacket(packetWriter);
                gradeAProtocol2992.setTag(begin);
                registRequestListener(gradeAProtocol2992);
                setAutoRequest(gradeAProtocol2992);
                return;
            }
            if ("分级基金".equals(mMarketVo.getName()) && "分级B".equals(firstHeaderName)) {
                PacketWriter packetWriter = new PacketWriter(2991);
                packetWriter.writeByte(sequenceID);
                packetWriter.writeByte(sortType == 0 ? 1 : 0);
                packetWriter.writeShort(begin);
                packetWriter.writeShort(requestLength);
                packetWriter.setTag("市场-自动包-子市场名=" + mMarketVo.getName() + "-分级B-begin=" + begin);
                ProtocolPacket gradeAProtocol2991 = new ProtocolPacket(packetWriter);
                gradeAProtocol2991.setTag(begin);
                registRequestListener(gradeAProtocol2991);
                setAutoRequest(gradeAProtocol2991);
                return;
            }
            if ("分级基金".equals(mMarketVo.getName()) && "上市母基".equals(firstHeaderName)) {
                PacketWriter packetWriter = new PacketWriter(2993);
                packetWriter.writeByte(sequenceID);
                packetWriter.writeByte(sortType == 0 ? 1 : 0);
                packetWriter.writeShort(begin);
                packetWriter.writeShort(requestLength);
                packetWriter.setTag("市场-自动包-子市场名=" + mMarketVo.getName() + "-上市母基-begin=" + begin);
                ProtocolPacket gradeAProtocol2993 = new ProtocolPacket(packetWriter);
                gradeAProtocol2993.setTag(begin);
                registRequestListener(gradeAProtocol2993);
                setAutoRequest(gradeAProtocol2993);
                return;
            }
            if ("富时A50指数期货".equals(mMarketVo.getName())) {
                try {
                    PacketWriter packetWriter = new PacketWriter(2938);
                    packetWriter.writeShort(requestID);
                    packetWriter.writeByte(sortType);
                    packetWriter.writeByte(sequenceID);
                    packetWriter.writeShort(begin);
                    packetWriter.writeShort(requestLength);
                    packetWriter.setTag("市场-子市场名=" + mMarketVo.getName() + "-requestID=32816-begin=" + begin);
                    ProtocolPacket gradeAProtocol2938 = new ProtocolPacket(packetWriter);
                    gradeAProtocol2938.setTag(begin);
                    registRequestListener(gradeAProtocol2938);
                    setAutoRequest(gradeAProtocol2938);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            // The plate case sends the same two-part packet as in sendNotListRequest, so each
            // periodic reply updates both the plate row and the constituents.
            if (!TextUtils.isEmpty(bkStockCode)) {
                PacketWriter[] param = new PacketWriter[2];

                param[0] = new PacketWriter(2990);
                param[0].writeShort(107);
                param[0].writeInt(638459);

                Vector<String> vector = new Vector<String>();
                vector.add(bkStockCode);
                param[0].addStringVector(vector);
                param[0].setTag("板块成分股资金列表--4095-自动包-107-moduleCode=" + bkStockCode);

                param[1] = new PacketWriter(2990);
                param[1].writeShort(4095);
                param[1].writeInt(Functions.get2990RequestType(requestType));
                param[1].writeByte(sequenceID);
                param[1].writeByte(sortType);
                param[1].writeShort(begin);
                param[1].writeShort(requestLength);
                param[1].addString(bkStockCode);
                param[1].setTag("市场-自动包-板块成分股-requestID=" + requestID + "-begin=" + begin);

                ProtocolPacket gradeAProtocol2990 = new ProtocolPacket(param);
                gradeAProtocol2990.setTag(begin);
                registRequestListener(gradeAProtocol2990);
                setAutoRequest(gradeAProtocol2990);
                return;
            }


            // The general periodic packet uses the same field order as the general one-off packet:
            // id, converted type, sort field, direction, offset, length.
            PacketWriter packetWriter = new PacketWriter(2990);
            packetWriter.writeShort(requestID);
            packetWriter.writeInt(Functions.get2990RequestType(requestType));
            packetWriter.writeByte(sequenceID);
            packetWriter.writeByte(sortType);
            packetWriter.writeShort(begin);
            packetWriter.writeShort(requestLength);
            packetWriter.setTag("市场-自动包-子市场名=" + mMarketVo.getName() + "-requestID=" + requestID + "-begin=" + begin);
            ProtocolPacket gradeAProtocol2990 = new ProtocolPacket(packetWriter);
            gradeAProtocol2990.setTag(begin);
            registRequestListener(gradeAProtocol2990);
            setAutoRequest(gradeAProtocol2990);
        }
    }

    /**
     * Sends the whole code list as consecutive chunks of at most LIST_LEN codes. Each chunk is
     * tagged with its starting offset, so replies fill the right rows whatever order they arrive
     * in. For example, 120 codes give tags 0, 50 and 100.
     */
    protected void sendListRequests(boolean fromRefresh) {
        if (mStockCodes == null || mStockCodes.size() == 0) {
            return;
        }
        if (mMarketVo == null) {
            return;
        }
        int length = 0;
        for (int i = 0; i < mStockCodes.size(); i += length) {
            // length is set inside the loop before i advances by it, so the last chunk takes only
            // the codes that remain.
            length = i + LIST_LEN < mStockCodes.size() ? LIST_LEN : mStockCodes.size() - i;

            PacketWriter packetWriter = new PacketWriter(2990);
            packetWriter.writeShort(requestID);
            packetWriter.writeInt(Functions.get2990RequestType(requestType));
            packetWriter.addStringVectorRange(mStockCodes, i, length);
            packetWriter.setTag("市场-子市场名=" + mMarketVo.getName() + "-带代码集合requestID=" + requestID + "-begin=" + i);
            requestHasStockCodes = new ProtocolPacket(packetWriter);
            registRequestListener(requestHasStockCodes);
            requestHasStockCodes.setTag(i);
            sendRequest(requestHasStockCodes);
        }
    }

    /**
     * These interface methods only delegate, so all requests of this widget share the single
     * mRequestAdapter and its registration and period settings.
     */
    @Override
    public void registRequestListener(Request2 request) {
        mRequestAdapter.registRequestListener(request);
    }

    @Override
    public void sendRequest(Request2 request) {
        mRequestAdapter.sendRequest(request);
    }

    @Override
    public void removeRequest(Request2 request) {
        mRequestAdapter.removeRequest(request);
    }

    @Override
    public void setAutoRequest(Request2 request) {
        mRequestAdapter.setAutoRequest(request);
    }

    @Override
    public void setAutoRequestPeriod(long time) {
        mRequestAdapter.setAutoRequestPeriod(time);
    }

    /**
     * Decodes one reply by protocol id into TableRow2 rows and places them at the offset in the
     * request tag. Any exception during decoding is printed and the reply dropped, leaving the
     * table unchanged.
     */
    @Override
    public void handleResponse(Request2 request, Response2 response) {
        try {
            if (mMarketVo == null) {
                return;
            }
            // Bit 12 of requestType decides whether decoders get the current child index; without
            // it they get 0. For "成分股资金", child positions above 0 are shifted down by one, so
            // child 2 becomes 1.
            int indexType = (requestType >>> 12) & 0x0001;
            int currentIndex = 0;
            if (indexType != 0) {
                currentIndex = mMarketVo.getCurrentChild();
                if (("成分股资金".equals(mMarketVo.getName())) && currentIndex > 0) {
                    currentIndex--;
                }
            }
            ResponsePacket responsePacket = (ResponsePacket) response;
            if (responsePacket == null) {
                return;
            }
            ResponseData data = responsePacket.getResponseData();
            // A 2990 reply starts with list type (int), field set (short), total count (int) and
            // row count (int), followed by the rows.
            if (data.protocolId == 2990) {
                Stock2990Vo resultVo = new Stock2990Vo();
                byte[] rawData = data.data;
                if (rawData == null || mTableLayout == null) {
                    return;
                }
                PacketReader reader = new PacketReader(rawData);
                int listType = reader.readInt();
                int fieldSet = reader.readShort();
                int totalLen = reader.readInt();
                int len = reader.readInt();

                if (!isRequestListHasStockCodes) {
                    // More pages exist while the offset plus this reply's row count is below the
                    // total. For example, tag 0 with 50 rows of 120 allows loading more, while tag
                    // 100 with 20 rows does not.
                    boolean continuousloading = request.getTag() != null && (Integer) request.getTag() + len < totalLen;
                    mTableLayout.setLoadingDown(continuousloading);
                }
                List<TableRow2> mTableRows = new ArrayList<TableRow2>();
                for (int i = 0; i < len; i++) {
                    String[] values = new String[headerNames.length];
                    int[] colors = new int[headerNames.length];
                    // One row that fails to decode aborts the whole reply, and the rows already
                    // decoded are thrown away.
                    if (!resultVo.decode(reader, listType, fieldSet)) {
                        reader.close();
                        return;
                    }
                    resultVo.getData(headerNames, values, colors, currentIndex);
                    TableRow2 rows = new TableRow2();
                    rows.values = values;
                    rows.colors = colors;
                    rows.code = Functions.getRealCode(resultVo.code);
                    // The self-selected flag is checked against the raw code, while rows.code
                    // keeps the form returned by Functions.getRealCode.
                    rows.selfStock = SelfSelectedStockManager.getInstance().isSelfStock(resultVo.code);
                    rows.type = resultVo.type;
                    if (resultVo.ggsm > 0) {
                        rows.hasGgsm = true;
                    }
                    if (listType == 10) {
                        rows.special = true;
                    }
                    rows.loanable = resultVo.isLoanable;
                    rows.kStock = resultVo.isKStock;
                    rows.gdr = resultVo.gdr;
                    rows.cybjj = resultVo.cybjj;
                    rows.cdr = resultVo.isCDR;
                    rows.tags = new Object[]{resultVo.code};
                    // For market ids 42, 58 and 59, bits 4 and 5 of zqbj set the flag: both bits
                    // give 0, only bit 4 gives 1, and only bit 5 gives 2. With neither, the row
                    // keeps its default. For example, 0x30 gives 0 and 0x10 gives 1.
                    if (requestID == 42 || requestID == 58 || requestID == 59) {
                        if (((resultVo.zqbj >>> 4) & 0x0001) != 0 && (((resultVo.zqbj >>> 5) & 0x0001) != 0)) {
                            rows.zqbjFlag = 0;
                        } else if (((resultVo.zqbj >>> 4) & 0x0001) != 0) {
                            rows.zqbjFlag = 1;
                        } else if (((resultVo.zqbj >>> 5) & 0x0001) != 0) {
                            rows.zqbjFlag = 2;
                        }
                    }
                    if (listType == 107 && !TextUtils.isEmpty(bkStockCode)) {
                        rows.type = 0;
                    }
                    mTableRows.add(rows);
                }
                reader.close();
                // The plate part of a plate request (list type 107 with a plate code) fills the
                // plate header row and not the table, and only its first row is used.
                if (listType == 107 && !TextUtils.isEmpty(bkStockCode)) {
                    mTableLayout.setPlateData(mTableRows.get(0));
                    return;
                }
                // Rows go in at the offset from the request tag, but a list type of 101 always
                // replaces the table from row 0.
                int begin = (request.getTag() != null) ? (int) request.getTag() : 0;
                if (listType == 101) {
                    begin = 0;
                }
                // Local sorting runs before the rows reach the table, and only in code-list mode.
                // After the first reply, the table scrolls to the sort column.
                sortDataIfNeed(mTableRows);
                mTableLayout.refreshData(mTableRows, begin);
                moveTableLayout();
            } else if (data.protocolId == 2991) {
                Stock2991Vo resultVo = new Stock2991Vo();
                byte[] rawData = data.data;
                if (rawData == null || mTableLayout == null) {
                    return;
                }
                PacketReader reader = new PacketReader(rawData);
                int totalLen = reader.readInt();
                int len = reader.readInt();

                if (!isRequestListHasStockCodes) {
                    boolean continuousloading = request.getTag() != null && (Integer) request.getTag() + len < totalLen;
                    mTableLayout.setLoadingDown(continuousloading);
                }
                List<TableRow2> mTableRows = new ArrayList<TableRow2>();
                for (int i = 0; i < len; i++) {
                    String[] values = new String[headerNames.length];
                    int[] colors = new int[headerNames.length];
                    resultVo.decode(reader);
                    resultVo.getData(headerNames, values, colors, currentIndex);

                    TableRow2 rows = new TableRow2();
                    rows.values = values;
                    rows.colors = colors;
                    rows.code = Functions.getRealCode(resultVo.code);
                    rows.type = resultVo.type;
                    rows.loanable = resultVo.isLoanable;
                    rows.tags = new Object[]{resultVo.code};
                    mTableRows.add(rows);
                }
                reader.close();
                int begin = (request.getTag() != null) ? (int) request.getTag() : 0;
                mTableLayout.refreshData(mTableRows, begin);
                moveTableLayout();
            } else if (data.protocolId == 2992) {
                Stock2991Vo resultVo = new Stock2991Vo();
                byte[] rawData = data.data;
                if (rawData == null || mTableLayout == null) {
                    return;
                }
                PacketReader reader = new PacketReader(rawData);
                int totalLen = reader.readInt();
                int len = reader.readInt();

                if (!isRequestListHasStockCodes) {
                    boolean continuousloading = request.getTag() != null && (Integer) request.getTag() + len < totalLen;
                    mTableLayout.setLoadingDown(continuousloading);
                }
                List<TableRow2> mTableRows = new ArrayList<TableRow2>();
                for (int i = 0; i < len; i++) {
                    String[] values = new String[headerNames.length];
                    int[] colors = new int[headerNames.length];
                    resultVo.decode(reader);
                    resultVo.getData(headerNames, values, colors, 0);

                    TableRow2 rows = new TableRow2();
                    rows.values = values;
                    rows.colors = colors;
                    rows.code = Functions.getRealCode(resultVo.code);
                    rows.type = resultVo.type;
                    rows.loanable = resultVo.isLoanable;
                    rows.tags = new Object[]{resultVo.code};
                    mTableRows.add(rows);
                }
                reader.close();
                int begin = (request.getTag() != null) ? (int) request.getTag() : 0;
                mTableLayout.refreshData(mTableRows, begin);
                moveTableLayout();
            } else if (data.protocolId == 2993) {
                Stock2991Vo resultVo = new Stock2991Vo();
                byte[] rawData = data.data;
                if (rawData == null || mTableLayout == null) {
                    return;
                }
                PacketReader reader = new PacketReader(rawData);
                int totalLen = reader.readInt();
                int len = reader.readInt();

                if (!isRequestListHasStockCodes) {
                    boolean continuousloading = request.getTag() != null && (Integer) request.getTag() + len < totalLen;
                    mTableLayout.setLoadingDown(continuousloading);
                }
                List<TableRow2> mTableRows = new ArrayList<TableRow2>();
                for (int i = 0; i < len; i++) {
                    String[] values = new String[headerNames.length];
                    int[] colors = new int[headerNames.length];
                    resultVo.decode(reader);
                    resultVo.getData(headerNames, values, colors, 0);

                    TableRow2 rows = new TableRow2();
                    rows.values = values;
                    rows.colors = colors;
                    rows.code = Functions.getRealCode(resultVo.code);
                    rows.type = resultVo.type;
                    rows.loanable = resultVo.isLoanable;
                    rows.tags = new Object[]{resultVo.code};
                    mTableRows.add(rows);
                }
                reader.close();
                int begin = (request.getTag() != null) ? (int) request.getTag() : 0;
                mTableLayout.refreshData(mTableRows, begin);
                moveTableLayout();
            } else if (data.protocolId == 2938) {//富时A50指数期货
                byte[] rawData = data.data;
                if (rawData == null || mTableLayout == null) {
                    return;
                }
                PacketReader reader = new PacketReader(rawData);
                int totalLen = reader.readInt();
                int len = reader.readInt();

                boolean continuousloading = request.getTag() != null && (Integer) request.getTag() + len < totalLen;
                mTableLayout.setLoadingDown(continuousloading);
                int begin = (int) request.getTag();
                List<TableRow2> mTableRows = new ArrayList<TableRow2>();
                for (int i = len - 1; i >= 0; i--) {
                    TableRow2 rows = new TableRow2();
                    String[] values = new String[13];
                    int[] colors = new int[13];
                    String stockCode = reader.readString();
                    String stockName = reader.readString();
                    values[0] = stockName;
                    colors[0] = 0xffff9c00;
                    int pos_pre = 0;
                    int market;
                    int now;
                    int column12Price;
                    int amount;
                    int column10Price;
                    int column11Price;
                    int column9Price;
                    int column7Price;
                    int column8Price;
                    int pos_now;
                    try {
                        market = reader.readByte();
                        reader.readInt();
                        now = reader.readShort();
                        column12Price = reader.readShort();
                        amount = reader.readShort();
                        column10Price = reader.readShort();
                        column11Price = reader.readShort();
                        column9Price = reader.readShort();
                        reader.readShort();
                        column7Price = reader.readShort();
                        column8Price = reader.readShort();
                        pos_now = reader.readShort();
                        pos_pre = reader.readShort();
                    } catch (Exception e) {
                        market = 2;
                        column7Price = 0;
                        column8Price = 0;
                        now = 0;
                        column12Price = 0;
                        amount = 0;
                        pos_now = 0;
                        column9Price = 0;
                        column10Price = 0;
                        column11Price = 0;
                    }
                    //涨跌颜色的基准价：column8Price 为0时改用 column12Price
                    int basePrice;
                    if (column8Price == 0) {
                        basePrice = column12Price;
                    } else {
                        basePrice = column8Price;
                    }
                    values[1] = Drawer.formatPrice(now, market);
                    colors[1] = Drawer.getColor(now, basePrice);
                    //涨幅
                    values[2] = Drawer.formatRate4(now, basePrice);
                    colors[2] = colors[1];
                    //涨跌值
                    values[3] = Drawer.formatDelta(now, basePrice, market);
                    colors[3] = colors[1];
                    //增仓
                    int zengCang = pos_now - pos_pre;
                    values[4] = Drawer.format(zengCang, 0);
                    colors[4] = Drawer.getColor(zengCang);
                    values[5] = Functions.formatNumString(Drawer.parseLong(amount));
                    colors[5] = 0xff00ffff;
                    values[6] = Functions.formatNumString(String.valueOf(pos_now));
                    colors[6] = 0xffffff00;
                    values[7] = Drawer.formatPrice(column7Price, market);
                    colors[7] = Drawer.getColor(column7Price, basePrice);
                    values[8] = Drawer.formatPrice(column8Price, market);
                    colors[8] = Drawer.getColor(column8Price, basePrice);
                    values[9] = Drawer.formatPrice(column9Price, market);
                    colors[9] = 0xffffffff;
                    values[10] = Drawer.formatPrice(column10Price, market);
                    colors[10] = Drawer.getColor(column10Price, basePrice);
                    values[11] = Drawer.formatPrice(column11Price, market);
                    colors[11] = Drawer.getColor(column11Price, basePrice);

                    values[12] = Drawer.formatPrice(column12Price, market);
                    colors[12] = 0xffffffff;
                    rows.values = values;
                    rows.colors = colors;
                    rows.code = Functions.getRealCode(stockCode);
                    // Every 2938 row gets type 7 and keeps its raw code in tags[0], which the
                    // row-click handlers read back into StockVo objects.
                    rows.type = 7;
                    rows.tags = new Object[]{stockCode};
                    mTableRows.add(rows);
                }
                reader.close();
                mTableLayout.refreshData(mTableRows, begin);
                moveTableLayout();
            } else if (data.protocolId == 2955) {
                Stock2990Vo resultVo = new Stock2990Vo();
                byte[] rawData = data.data;
                if (rawData == null || mTableLayout == null) {
                    return;
                }
                PacketReader reader = new PacketReader(rawData);
                int listType = reader.readInt();
                int fieldSet = reader.readInt();
                int totalLen = reader.readInt();
                int len = reader.readInt();

                if (!isRequestListHasStockCodes) {
                    boolean continuousloading = request.getTag() != null && (Integer) request.getTag() + len < totalLen;
                    mTableLayout.setLoadingDown(continuousloading);
                }
                List<TableRow2> mTableRows = new ArrayList<TableRow2>();
                for (int i = 0; i < len; i++) {
                    String[] values = new String[headerNames.length];
                    int[] colors = new int[headerNames.length];
                    if (!resultVo.decode(reader, listType, fieldSet)) {
                        reader.close();
                        return;
                    }
                    resultVo.getData(headerNames, values, colors, currentIndex);
                    TableRow2 rows = new TableRow2();
                    rows.values = values;
                    rows.colors = colors;
                    rows.code = Functions.getRealCode(resultVo.code);
                    rows.selfStock = SelfSelectedStockManager.getInstance().isSelfStock(resultVo.code);
                    rows.type = resultVo.type;
                    if (resultVo.ggsm > 0) {
                        rows.hasGgsm = true;
                    }
                    if (listType == 10) {
                        rows.special = true;
                    }
                    rows.loanable = resultVo.isLoanable;
                    rows.tags = new Object[]{resultVo.code};
                    if (requestID == 42 || requestID == 58 || requestID == 59) {
                        if (((resultVo.zqbj >>> 4) & 0x0001) != 0 && (((resultVo.zqbj >>> 5) & 0x0001) != 0)) {
                            rows.zqbjFlag = 0;
                        } else if (((resultVo.zqbj >>> 4) & 0x0001) != 0) {
                            rows.zqbjFlag = 1;
                        } else if (((resultVo.zqbj >>> 5) & 0x0001) != 0) {
                            rows.zqbjFlag = 2;
                        }
                    }
                    mTableRows.add(rows);
                }
                reader.close();
                int begin = (request.getTag() != null) ? (int) request.getTag() : 0;
                if (listType == 101) {
                    begin = 0;
                }
                mTableLayout.refreshData(mTableRows, begin);
                moveTableLayout();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * -1 until a header is clicked. sortDataIfNeed then falls back to sortColumn, so local sorting
     * starts on the config's default column.
     */
    private int mSelectedCol = -1;

    /**
     * Sorts rows locally only in code-list mode, because paged packets already carry the sort
     * field and direction. It skips column 0, columns beyond the headers, and a sequenceID of 0.
     */
    private void sortDataIfNeed(List<TableRow2> mTableRows) {
        if (!isRequestListHasStockCodes) {
            return;
        }
        if (mSelectedCol == -1) {
            mSelectedCol = sortColumn;
        }
        if (mSelectedCol <= 0 || mSelectedCol >= headerNames.length) {
            return;
        }
        if (sequenceID == 0) {
            return;
        }
        Collections.sort(mTableRows, comparator);
    }

    /**
     * Compares the numeric value of the text in the selected column, ascending when sortType is 1
     * and descending otherwise. Text that can't be parsed counts as 0, so it sorts next to real
     * zeros.
     */
    private Comparator<TableRow2> comparator = new Comparator<TableRow2>() {
        @Override
        public int compare(TableRow2 lhs, TableRow2 rhs) {
            return compareByColumn(lhs, rhs);
        }

        public int compareByColumn(TableLayoutGroup.TableRow2 lhs, TableLayoutGroup.TableRow2 rhs) {
            String text1 = lhs.values[mSelectedCol];
            String text2 = rhs.values[mSelectedCol];
            double a = parseNumber(text1);
            double b = parseNumber(text2);
            int result = (sortType == 1) ? Double.compare(a, b) : Double.compare(b, a);
            return result;
        }
    };

    /**
     * Turns display text into a number by its suffix: "1.5亿" gives 150000000, "2.3万" gives 23000,
     * "-1.2%" gives -1.2, and text such as "--" gives 0. "万亿" must be tested before "亿", otherwise
     * "3万亿" would fail to parse as "3万" and count as 0.
     */
    private double parseNumber(String text) {
        try {
            if (text.endsWith("万亿")) {
                return Double.parseDouble(text.substring(0, text.length() - 2)) * 10000 * 10000 * 10000;
            } else if (text.endsWith("万")) {
                return Double.parseDouble(text.substring(0, text.length() - 1)) * 10000;
            } else if (text.endsWith("亿")) {
                return Double.parseDouble(text.substring(0, text.length() - 1)) * 100000000;
            } else if (text.endsWith("%")) {
                return Double.parseDouble(text.substring(0, text.length() - 1));
            } else {
                return Double.parseDouble(text);
            }
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 首次加载数据后将表格滚动到排序列
     */
    public void moveTableLayout() {
        // The flag is cleared on the first call even when no scroll happens, so a table whose
        // config has no sort ids never scrolls later.
        if (mFirst && null != sequenceIdArray && null != mTableLayout) {
            mTableLayout.scrollToColumn(sortColumn);
        }
        mFirst = false;
    }

    /**
     * The adapter is created in a field initializer, which runs before the constructor body, so it
     * already exists when init and setData use it. Each callback forwards to this widget's
     * matching handler.
     */
    protected RequestAdapter mRequestAdapter = new com.android.dazhihui.ui.model.RequestAdapter() {
        @Override
        public void handleResponseEx(Request2 request, Response2 response) {
            handleResponse(request, response);
        }

        @Override
        public void netExceptionEx(Request2 request, Exception exception) {
            netException(request, exception);
        }

        @Override
        public void handleTimeoutEx(Request2 request) {
            handleTimeout(request);
        }
    };

    /**
     * A null context is ignored, so callers don't need their own check.
     */
    public static void showToast(Context context, String message) {
        if (context == null) {
            return;
        }
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.show();
    }

    public TableLayoutGroup getmTableLayout() {
        return mTableLayout;
    }

    /**
     * 是否一直是白色风格
     */
    public boolean isAlwaysWhiteLookFace() {
        return alwaysWhiteLookFace;
    }

    public void setAlwaysWhiteLookFace(boolean alwaysWhiteLookFace) {
        this.alwaysWhiteLookFace = alwaysWhiteLookFace;
    }

    /**
     * A null scheme changes nothing. Only WHITE and BLACK swap the background drawable, but any
     * scheme is still passed to the tab row and the table.
     */
    public void changeLookFace(ColorScheme scheme) {
        if (scheme != null) {
            if (alwaysWhiteLookFace) {
                scheme = ColorScheme.WHITE;
            }
            switch (scheme) {
                case WHITE:
                    if (this.rootView != null) {
                        this.rootView.setBackgroundResource(R.drawable.self_stock_minute_widget_white_bg);
                    }
                    break;
                case BLACK:
                    if (this.rootView != null) {
                        this.rootView.setBackgroundResource(R.drawable.self_stock_minute_widget_black_bg);
                    }
                    break;
            }
            if (mTitleIndicator != null) {
                mTitleIndicator.changeLookFace(scheme);
            }
            if (mTableLayout != null) {
                mTableLayout.changeLookFace(scheme);
            }
        }
    }
}
