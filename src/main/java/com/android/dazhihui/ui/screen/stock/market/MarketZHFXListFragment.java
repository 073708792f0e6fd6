/*
 * Shows a market's stock list as a scrolling, sortable table and keeps it updated from the server.
 * init finds the market in the fragment arguments or the activity's intent. It then resolves a
 * table config that fixes request type, headers, clickable columns and sort ids, and wires the
 * table's callbacks; for a menu market it also builds a popup for switching the child market.
 * refresh and the table's loading and scroll callbacks call sendNotListRequest for single pages
 * and setAutoRefresh for the repeating request. handleResponse parses each reply into rows placed
 * at the start row carried in the packet's tag. Sort column, direction and sequence id are shared
 * state that header clicks change before requesting again.
 */
package com.android.dazhihui.ui.screen.stock.market;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.ui.controller.ConfigController;
import com.android.dazhihui.ui.model.stock.MarketManager;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.model.stock.Stock2990Vo;
import com.android.dazhihui.ui.model.stock.Stock3328Vo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.MainScreen;
import com.android.dazhihui.ui.screen.stock.PlateListScreen;
import com.android.dazhihui.ui.widget.MarketVoListAdapter;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.android.dazhihui.util.TableLayoutUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class MarketZHFXListFragment extends MarketBaseFragment {
    /**
     * The child picked from a menu market's child list in init; its name is handed to Stock3328Vo.
     * It stays null when the market is not a menu or the current child index is past the list.
     */
    private MarketVo childMarketVo;
    /**
     * Header click flags copied from the config; init overwrites entry 0 for menu markets,
     * depending on whether the child popup is built.
     */
    private boolean[] columnClickArray;
    private TableLayoutUtils.TableLayoutConfig config;
    private boolean[] contentColumnClickArray;
    private String firstHeaderName;
    /**
     * Copy of the config headers. Its length sets the width of every parsed row, and entry 0 is
     * replaced by the child or market name in init.
     */
    private String[] headerNames;
    private ArrayList<MarketVo> list;
    ImageView mArrow;
    private float mFontSize1;
    private float mFontSize2;
    ListView mListView;
    private MarketVo mMarketVo;
    private View mRootView;
    private Vector<String> mStockCodes;
    private TableLayoutGroup mTableLayout;
    /**
     * Holds the last single-page request so that the next 2990 send can remove it before sending a
     * new one.
     */
    ProtocolPacket requestHasStockCodes;
    ProtocolPacket requestNoStockCodes;
    /**
     * Taken from the config and written as the long field of every 3328 request.
     */
    private long requestTypeLong;
    /**
     * Per-column sort ids from the config, indexed by column number; getSequenceIdByColumn reads
     * it with a bounds check.
     */
    private int[] sequenceIdArray;
    private int type;
    /**
     * Sort field id sent to the server. A value of 0 means none was given, and init then falls
     * back to the config's default sort column.
     */
    private int sequenceID = 0;
    private int requestID = 0;
    /**
     * Replaced by the config's value in init; 2990 requests send it converted through
     * Functions.get2990RequestType.
     */
    private int requestType = 33273;
    /**
     * Sort direction, 0 or 1, flipped by repeated header clicks. 2990 requests send it as is,
     * while 3328 requests send the opposite value.
     */
    private byte sortType = 0;
    private int requestFlag = 1;
    protected int sortColumn = 0;
    /**
     * Rows asked for per page, from ConfigController, cut to 20 in init for HK-limited markets
     * without the needed right.
     */
    private int requestLength = 0;
    /**
     * init sets this to false, which keeps continuous loading on and lets loadingDown request
     * further pages.
     */
    private boolean isRequestListHasStockCodes = false;
    /**
     * Index into the menu market's child list; it is also the key used by array.
     */
    private int childIndex = 0;
    BaseAdapter mPopListAdapter = null;
    PopupWindow mPopupWindow = null;
    /**
     * Lets a 2990 table scroll to the sort column only after the first reply this fragment
     * handles.
     */
    private boolean mFirst = true;
    /**
     * Read from the arguments; when true, a menu market gets no popup and its first header stays
     * unclickable.
     */
    boolean isNotShowMenuPopupWindow = false;
    /**
     * Per child index, whether a 3328 table still has to scroll to its sort column. A missing key
     * reads as true, so the first reply for each child scrolls.
     */
    private SparseBooleanArray array = new SparseBooleanArray();
    /**
     * Plate code. When it is not empty, the 2990 request asks for that plate's list instead of the
     * market's list.
     */
    private String bkStockCode = "";
    /**
     * Last repeating 2990 request, kept so that the next one can remove it.
     */
    private ProtocolPacket autoListRequest;

    /**
     * Bundle keys read in onCreate are "market_vo", "sequenceID", "SortType", "requestFlag",
     * "child_index", "isNotShowMenuPopupWindow" and "bkStockCode".
     */
    public static MarketZHFXListFragment newInstance(Bundle bundle) {
        MarketZHFXListFragment marketZHFXListFragment = new MarketZHFXListFragment();
        marketZHFXListFragment.setArguments(bundle);
        return marketZHFXListFragment;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle arguments = getArguments();
        // The arguments are applied only while no market is set, so a market that is already
        // present is not overwritten.
        if (arguments != null && this.mMarketVo == null) {
            this.mMarketVo = (MarketVo) arguments.getParcelable("market_vo");
            this.sequenceID = arguments.getInt("sequenceID", 0);
            this.sortType = arguments.getByte("SortType", (byte) 0);
            this.requestFlag = arguments.getInt("requestFlag", 1);
            this.childIndex = arguments.getInt("child_index", 0);
            this.isNotShowMenuPopupWindow = arguments.getBoolean("isNotShowMenuPopupWindow", false);
            this.bkStockCode = arguments.getString("bkStockCode", "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // init needs mRootView to find the table, so it runs only after the inflate.
        this.mRootView = layoutInflater.inflate(R.layout.market_tablelayout_fragment, null);
        init();
        return this.mRootView;
    }

    @Override
    public void changeSubMarketIndex(int index) {
        if (this.mMarketVo != null) {
            this.mMarketVo.setCurrentChild(index);
            this.childIndex = index;
            init();
            refresh();
        }
    }

    /**
     * Runs again on every child change. It does nothing until both the view and the activity
     * exist.
     */
    public void init() {
        FragmentActivity activity = getActivity();
        if (this.mRootView == null || activity == null) {
            return;
        }
        // Falls back to the hosting activity's intent extras when the arguments gave no market.
        // The popup flag and the plate code are not read from here.
        Bundle extras = getActivity().getIntent().getExtras();
        if (extras != null && this.mMarketVo == null) {
            this.mMarketVo = (MarketVo) extras.getParcelable("market_vo");
            this.sequenceID = extras.getInt("sequenceID", 0);
            this.sortType = extras.getByte("SortType", (byte) 0);
            this.requestFlag = extras.getInt("requestFlag", 1);
            this.childIndex = extras.getInt("child_index", 0);
        }
        // Without a market the view is emptied and no callbacks are wired; the send methods then
        // return early because the market is null.
        if (this.mMarketVo == null) {
            ((ViewGroup) this.mRootView).removeAllViews();
            Functions.Log("market list screen NULL");
            return;
        }
        this.mFontSize1 = getResources().getDimension(R.dimen.dip15);
        this.mFontSize2 = getResources().getDimension(R.dimen.font_smallest);
        this.mTableLayout = (TableLayoutGroup) this.mRootView.findViewById(R.id.table_tableLayout);
        this.mTableLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        MarketManager marketManager = MarketManager.get();
        MarketVo subMarketVo = this.mMarketVo;
        // For a menu market, the child index from the arguments is applied only if it is above 0
        // and inside the list. The child then reported by getCurrentChild supplies the request id
        // and the config name. For example, child_index 2 with five children selects the third
        // child.
        if (this.mMarketVo.isMenu()) {
            this.list = marketManager.getChildList(this.mMarketVo.getName());
            if (this.childIndex > 0 && this.list != null && this.childIndex < this.list.size()) {
                this.mMarketVo.setCurrentChild(this.childIndex);
            }
            int currentChild = this.mMarketVo.getCurrentChild();
            if (this.list != null && currentChild < this.list.size()) {
                subMarketVo = this.list.get(currentChild);
                this.childMarketVo = subMarketVo;
            }
        }
        this.isRequestListHasStockCodes = false;
        this.mStockCodes = null;
        // The child's or market's id. The values 106 and 107 make both send methods return without
        // sending.
        this.requestID = subMarketVo.getId();
        this.requestLength = ConfigController.getInstance().getRequestLength();
        // For an HK-limited market, the page drops to 20 rows when the user is not logged in or
        // bit 19 of getLimitRight is not set.
        if (MarketManager.isHKLimit(this.requestID) && (!UserManager.getInstance().isLogin() || ((int) ((UserManager.getInstance().getLimitRight() >>> 19) & 1)) != 1)) {
            this.requestLength = 20;
        }
        // Config lookup order, first non-null wins. "条款跟踪" tries market plus child name, then
        // child name; "分级基金" tries child name; any other market tries its own name. All three then
        // try market plus child name, then an id-based name, then the default config.
        if ("条款跟踪".equals(this.mMarketVo.getName())) {
            this.config = TableLayoutUtils.getConfig(this.mMarketVo.getName() + subMarketVo.getName());
            if (this.config == null) {
                this.config = TableLayoutUtils.getConfig(subMarketVo.getName());
            }
        } else if ("分级基金".equals(this.mMarketVo.getName())) {
            this.config = TableLayoutUtils.getConfig(subMarketVo.getName());
        } else {
            this.config = TableLayoutUtils.getConfig(this.mMarketVo.getName());
        }
        if (this.config == null) {
            this.config = TableLayoutUtils.getConfig(this.mMarketVo.getName() + subMarketVo.getName());
        }
        if (this.config == null) {
            // Only ids 135 and 136 get a name here; for any other id the default config below is
            // used whenever this lookup returns null.
            String configName = "";
            switch (subMarketVo.getId()) {
                case 135:
                    configName = "首日挂牌";
                    break;
                case 136:
                    configName = "新增股票挂牌";
                    break;
            }
            this.config = TableLayoutUtils.getConfig(configName);
        }
        if (this.config == null) {
            this.config = TableLayoutUtils.getDefaultConfig();
        }
        if (this.config != null) {
            this.requestType = this.config.getRequestType();
            this.requestTypeLong = this.config.getLongRequestType();
            this.type = this.config.getType();
            // Headers and click flags are copied so that the later edits to entry 0 leave the
            // config's own arrays unchanged.
            String[] headers = this.config.getHeaders();
            this.headerNames = new String[headers.length];
            for (int i = 0; i < headers.length; i++) {
                this.headerNames[i] = headers[i];
            }
            boolean[] canClick = this.config.getCanClick();
            this.columnClickArray = new boolean[canClick.length];
            for (int i = 0; i < canClick.length; i++) {
                this.columnClickArray[i] = canClick[i];
            }
            this.sequenceIdArray = this.config.getSortId();
            boolean found = false;
            // Finds the column whose sort id matches sequenceID. For example, sort ids {0, 5, 9}
            // and sequenceID 9 give sortColumn 2. If there is no match, or sequenceID is 0, the
            // config's sort index is used and sequenceID is read back from that column, or 0 if it
            // is out of range.
            if (this.sequenceIdArray != null && this.sequenceID != 0) {
                for (int i = 0; i < this.sequenceIdArray.length; i++) {
                    if (this.sequenceID == this.sequenceIdArray[i]) {
                        this.sortColumn = i;
                        found = true;
                        break;
                    }
                }
            }
            if (!found) {
                this.sortColumn = this.config.getSortIndex();
                this.sequenceID = getSequenceIdByColumn(this.sortColumn);
            }
        }
        // For a menu market, header 0 shows the current child's name. Inside MainScreen, unless
        // the popup is switched off, header 0 becomes clickable and opens the child list.
        if (this.mMarketVo.isMenu()) {
            int currentChild = this.mMarketVo.getCurrentChild();
            this.list = marketManager.getChildList(this.mMarketVo.getName());
            if (this.list != null && currentChild < this.list.size()) {
                String childName = this.list.get(currentChild).getName();
                this.headerNames[0] = childName;
                this.firstHeaderName = this.headerNames[0];
                if ((activity instanceof MainScreen) && !this.isNotShowMenuPopupWindow) {
                    this.columnClickArray[0] = true;
                    this.mPopListAdapter = new MarketVoListAdapter(getActivity(), this.list);
                    this.mPopupWindow = new PopupWindow(getActivity());
                    this.mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                    this.mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                    this.mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
                    this.mPopupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Focusable so that the popup takes touch and key focus while it is shown.
                    this.mPopupWindow.setFocusable(true);
                    LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.ui_popup_list, null);
                    this.mArrow = (ImageView) linearLayout.findViewById(R.id.lv_arrow);
                    this.mListView = (ListView) linearLayout.findViewById(R.id.lv_popup);
                    this.mListView.setAdapter(this.mPopListAdapter);
                    // Limit the popup list to six visible rows
                    if (this.mPopListAdapter != null && this.mPopListAdapter.getCount() > 6) {
                        // Measures the first row unconstrained, since a zero spec is UNSPECIFIED.
                        // Six rows plus six dividers plus 20 px then set the height; for example,
                        // 40 px rows with 2 px dividers give 240 + 12 + 20 = 272 px.
                        View view = this.mPopListAdapter.getView(0, null, this.mListView);
                        view.measure(0, 0);
                        int measuredHeight = view.getMeasuredHeight() * 6;
                        ViewGroup.LayoutParams layoutParams = this.mListView.getLayoutParams();
                        layoutParams.height = measuredHeight + (this.mListView.getDividerHeight() * 6) + 20;
                        this.mListView.setLayoutParams(layoutParams);
                    }
                    this.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                            SensorsDataAutoTrackHelper.trackListView(parent, itemView, position);
                            // Dismisses before switching. changeSubMarketIndex reruns init, which
                            // builds a fresh popup.
                            MarketZHFXListFragment.this.mPopupWindow.dismiss();
                            MarketZHFXListFragment.this.changeSubMarketIndex(position);
                        }
                    });
                    linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                    ((LinearLayout.LayoutParams) this.mArrow.getLayoutParams()).rightMargin = 0;
                    linearLayout.requestLayout();
                    this.mPopupWindow.setContentView(linearLayout);
                } else {
                    this.columnClickArray[0] = false;
                }
            }
        } else if (!TextUtils.isEmpty(this.mMarketVo.getName())) {
            if (this.mMarketVo.getName().equals("财务")) {
                this.headerNames[0] = "沪深A股";
            } else if (!this.mMarketVo.isOptionSubList()) {
                this.headerNames[0] = this.mMarketVo.getName();
            }
            if (this.mMarketVo.isOptionSubList()) {
                this.firstHeaderName = this.mMarketVo.getName();
            } else {
                this.firstHeaderName = this.headerNames[0];
            }
        }
        this.mTableLayout.resetTableLayout();
        if (!this.isRequestListHasStockCodes) {
            this.mTableLayout.setContinuousLoading(true);
        } else {
            this.mTableLayout.setContinuousLoading(false);
        }
        // Thirteen content flags. Columns 2, 11 and 12 are clickable, matching the branch in
        // onTableColumnClick.
        this.contentColumnClickArray = new boolean[]{false, false, true, false, false, false, false, false, false, false, false, true, true};
        this.mTableLayout.setFirstColomnMaxWidth(0.4f);
        this.mTableLayout.setColumnClickable(this.columnClickArray);
        this.mTableLayout.setmContentColumnClickArray(this.contentColumnClickArray);
        this.mTableLayout.setColumnDrawable(new boolean[]{false, true, true});
        this.mTableLayout.setHeaderColumn(this.headerNames);
        this.mTableLayout.setColumnAlign(Paint.Align.CENTER);
        this.mTableLayout.setFirstColumnHeadAlign(Paint.Align.CENTER);
        // The selected header is drawn with the direction given by sortType, where a non-zero
        // value is the opposite of 0.
        this.mTableLayout.setSelectedColumn(this.sortColumn, this.sortType != 0);
        this.mTableLayout.setOnDrawContentCellCallBack(new TableLayoutGroup.DrawContentCellCallBack() {
            @Override
            public void onDrawContentCell(Canvas canvas, Paint paint, Rect rect, String text, int color, TableLayoutGroup.TableRow2 row, int column) {
                canvas.save();
                // Cells of the form "top#bottom" are drawn as two lines
                if (text.contains("#")) {
                    // For example, "12.30#+1.5%" draws "12.30" at the larger font above "+1.5%" at
                    // the smaller one. Both are right-aligned at three quarters of the cell width,
                    // which is measured before the 10 px inset. This callback draws nothing for
                    // text without '#'.
                    String[] parts = text.split("#");
                    String topText = parts[0];
                    String bottomText = parts[1];
                    int textRight = rect.left + ((rect.width() * 3) / 4);
                    rect.left += 10;
                    rect.top += 10;
                    rect.right -= 10;
                    rect.bottom -= 10;
                    paint.setFakeBoldText(false);
                    paint.setColor(color);
                    paint.setTextSize(MarketZHFXListFragment.this.mFontSize1);
                    // Spreads the free height into three equal gaps. For example, an 80 px inset
                    // cell with fonts of 30 and 20 gives a gap of 10, so the top baseline is at
                    // top + 10 and the bottom baseline at top + 50.
                    int height = (int) ((rect.height() - MarketZHFXListFragment.this.mFontSize1) - MarketZHFXListFragment.this.mFontSize2) / 3;
                    MarketZHFXListFragment.this.mTableLayout.drawString(topText, textRight, rect.top + height, Paint.Align.RIGHT, canvas, paint);
                    paint.setTextSize(MarketZHFXListFragment.this.mFontSize2);
                    MarketZHFXListFragment.this.mTableLayout.drawString(bottomText, textRight, (height * 2) + rect.top + ((int) MarketZHFXListFragment.this.mFontSize1), Paint.Align.RIGHT, canvas, paint);
                }
                canvas.restore();
            }
        });
        this.mTableLayout.setOnLoadingListener(new TableLayoutGroup.OnLoadingListener() {
            @Override
            public void loadingDown(int position) {
                if (!MarketZHFXListFragment.this.isRequestListHasStockCodes) {
                    MarketZHFXListFragment.this.sendNotListRequest(position, false);
                } else {
                    MarketZHFXListFragment.this.mTableLayout.finishLoading();
                }
            }

            @Override
            public void loadingUp() {
                MarketZHFXListFragment.this.sendNotListRequest(0, false);
            }
        });
        this.mTableLayout.setOnContentScrollChangeListener(new TableLayoutGroup.OnContentScrollChangeListener() {
            @Override
            public void onContentScrollChange(int beginPosition, int endPosition) {
                MarketZHFXListFragment.this.setAutoRefresh(beginPosition);
            }
        });
        this.mTableLayout.setOnTableLayoutClickListener(new TableLayoutGroup.OnTableLayoutClickListener() {
            @Override
            public void onTableHeaderClick(int column) {
                // Header 0 never changes the sort. For a menu market inside MainScreen it shows
                // the child popup at the left edge, dip35 below the table's top on screen; a popup
                // that is already showing is dismissed first.
                if (column == 0) {
                    if (MarketZHFXListFragment.this.mMarketVo != null && MarketZHFXListFragment.this.mMarketVo.isMenu() && MarketZHFXListFragment.this.getActivity() != null && (MarketZHFXListFragment.this.getActivity() instanceof MainScreen)) {
                        int currentChild = MarketZHFXListFragment.this.mMarketVo.getCurrentChild();
                        MarketZHFXListFragment.this.list = MarketManager.get().getChildList(MarketZHFXListFragment.this.mMarketVo.getName());
                        if (MarketZHFXListFragment.this.list != null && currentChild < MarketZHFXListFragment.this.list.size()) {
                            if (MarketZHFXListFragment.this.mPopupWindow.isShowing()) {
                                MarketZHFXListFragment.this.mPopupWindow.dismiss();
                            }
                            int[] location = new int[2];
                            MarketZHFXListFragment.this.mTableLayout.getLocationOnScreen(location);
                            MarketZHFXListFragment.this.mPopupWindow.showAtLocation(MarketZHFXListFragment.this.mRootView, Gravity.TOP | Gravity.LEFT, 0, location[1] + ((int) MarketZHFXListFragment.this.getResources().getDimension(R.dimen.dip35)));
                            return;
                        }
                        return;
                    }
                    return;
                }
                // The same column's id flips sortType between 0 and 1; a new column takes its id
                // and restarts at 0. For example, clicking column 3 twice sorts with 0, then 1.
                // Rows are cleared before refresh so that rows in the old order are not left on
                // screen.
                int newSequenceId = MarketZHFXListFragment.this.getSequenceIdByColumn(column);
                if (MarketZHFXListFragment.this.sequenceID == newSequenceId) {
                    MarketZHFXListFragment.this.sortType = (byte) (MarketZHFXListFragment.this.sortType != 0 ? 0 : 1);
                } else {
                    MarketZHFXListFragment.this.sequenceID = newSequenceId;
                    MarketZHFXListFragment.this.sortType = (byte) 0;
                }
                MarketZHFXListFragment.this.mTableLayout.setSelectedColumn(column, MarketZHFXListFragment.this.sortType != 0);
                MarketZHFXListFragment.this.mTableLayout.clearDataModel();
                MarketZHFXListFragment.this.refresh();
            }

            @Override
            public void onTableColumnClick(TableLayoutGroup.TableRow2 tableRow2, int position, int column) {
                // Columns 2, 11 and 12 open the chart with every row, each built from cell 12 and
                // the row's second extra value. The clicked row is found by identity; if it is not
                // found, the index stays 0. Other columns behave like a row click.
                if (column == 2 || column == 11 || column == 12) {
                    List<TableLayoutGroup.TableRow2> dataModel = MarketZHFXListFragment.this.mTableLayout.getDataModel();
                    Vector<StockVo> vector = new Vector<>();
                    int selectedIndex = 0;
                    for (int i = 0; i < dataModel.size(); i++) {
                        TableLayoutGroup.TableRow2 row = dataModel.get(i);
                        if (row == tableRow2) {
                            selectedIndex = i;
                        }
                        vector.add(new StockVo(row.data[12], (String) row.extraData[1], row.stockType, row.stockFlag));
                    }
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("stock_vo", vector.get(selectedIndex));
                    LinkageJumpUtil.gotoStockChart(MarketZHFXListFragment.this.getActivity(), vector, selectedIndex, bundle);
                    return;
                }
                onTableRowClick(tableRow2, position);
            }

            @Override
            public void onTablePlateClick(TableLayoutGroup.TableRow2 tableRow2) {
                Vector<StockVo> vector = new Vector<>();
                vector.add(new StockVo(tableRow2.data[0], (String) tableRow2.extraData[0], tableRow2.stockType, false));
                for (TableLayoutGroup.TableRow2 row : MarketZHFXListFragment.this.mTableLayout.getDataModel()) {
                    vector.add(new StockVo(row.data[0], (String) row.extraData[0], row.stockType, row.stockFlag));
                }
                Bundle bundle = new Bundle();
                bundle.putParcelable("stock_vo", vector.get(0));
                LinkageJumpUtil.gotoStockChart(MarketZHFXListFragment.this.getActivity(), vector, 0, bundle);
            }

            @Override
            public void onTableRowClick(TableLayoutGroup.TableRow2 tableRow2, int position) {
                List<TableLayoutGroup.TableRow2> dataModel = MarketZHFXListFragment.this.mTableLayout.getDataModel();
                Vector<StockVo> vector = new Vector<>();
                int selectedIndex = 0;
                for (int i = 0; i < dataModel.size(); i++) {
                    TableLayoutGroup.TableRow2 row = dataModel.get(i);
                    if (row == tableRow2) {
                        selectedIndex = i;
                    }
                    vector.add(new StockVo(row.data[0], (String) row.extraData[0], row.stockType, row.stockFlag));
                }
                Bundle bundle = new Bundle();
                StockVo stockVo = vector.get(selectedIndex);
                if (!TextUtils.isEmpty(stockVo.getCode()) && stockVo.getCode().startsWith("BI")) {
                    MarketVo plateMarketVo = new MarketVo(stockVo.getName(), false, false, -1);
                    bundle.putString("code", stockVo.getCode());
                    bundle.putParcelable("market_vo", plateMarketVo);
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    intent.setClass(MarketZHFXListFragment.this.getActivity(), PlateListScreen.class);
                    MarketZHFXListFragment.this.startActivity(intent);
                    return;
                }
                bundle.putParcelable("stock_vo", stockVo);
                LinkageJumpUtil.gotoStockChart(MarketZHFXListFragment.this.getActivity(), vector, selectedIndex, bundle);
            }
        });
        changeLookFace(this.mLookFace);
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
    }

    /**
     * Does nothing when there is no context.
     */
    public static void showToast(Context context, String message) {
        if (context == null) {
            return;
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * For example, with sort ids {0, 5, 9}, column 1 gives 5, while column 3 or -1 gives 0.
     */
    private int getSequenceIdByColumn(int column) {
        return (this.sequenceIdArray != null && column >= 0 && column < this.sequenceIdArray.length) ? this.sequenceIdArray[column] : 0;
    }

    /**
     * Sends one page starting at row start. It returns early for ids 106 and 107 or when there is
     * no market. The start is stored as the packet tag so that the reply lands at that row;
     * progress shown here is hidden in handleResponse.
     */
    protected void sendNotListRequest(int start, boolean showLoading) {
        if (this.requestID == 106 || this.requestID == 107 || this.mMarketVo == null) {
            return;
        }
        if (isKeZhuanZhai()) {
            try {
                // The 3328 layout is start row, row count, sort id, opposite sort byte and the
                // long request type; sortType 0 is written as 1.
                PacketWriter packetWriter = new PacketWriter(3328);
                packetWriter.writeShort(start);
                packetWriter.writeShort(this.requestLength);
                packetWriter.writeByte(this.sequenceID);
                packetWriter.writeByte(this.sortType == 0 ? 1 : 0);
                packetWriter.addLong(this.requestTypeLong);
                packetWriter.setTag("市场-子市场名=" + this.mMarketVo.getName() + "PROTOCOL_3328 ");
                this.requestNoStockCodes = new ProtocolPacket(packetWriter);
                this.requestNoStockCodes.setTag(Integer.valueOf(start));
                registRequestListener(this.requestNoStockCodes);
                sendRequest(this.requestNoStockCodes);
                if (showLoading) {
                    showProgress();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // a late answer of the request asked before (another tab's, or an earlier refresh's) is not shown
            removeRequest(this.requestNoStockCodes);
            this.requestNoStockCodes = new ProtocolPacket(listRequest(start));
            this.requestNoStockCodes.setTag(Integer.valueOf(start));
            registRequestListener(this.requestNoStockCodes);
            sendRequest(this.requestNoStockCodes);
            if (showLoading) {
                showProgress();
            }
        }
    }

    /** The list of an underlying's option contracts, the option type that opens an underlying's options. */
    private static final int OPTION_CONTRACTS = 20296;

    /**
     * The 2990 request of the rows from start of the list (a plate's list, 4095, names the plate;
     * an underlying's option list names the underlying and its kind, 2 all, 0 calls, 1 puts):
     * the list, its field mask, the sort field and direction, the first row and the row count.
     */
    private PacketWriter listRequest(int start) {
        // A plate code takes priority: when bkStockCode is set, the option layout is not used even
        // for an option sub-list. For example, start 40 with requestLength 20 asks for rows 40 to
        // 59.
        boolean plate = !TextUtils.isEmpty(this.bkStockCode);
        boolean option = !plate && this.mMarketVo.isOptionSubList();
        PacketWriter packetWriter = new PacketWriter(2990);
        packetWriter.writeShort(plate ? 4095 : option ? OPTION_CONTRACTS : this.requestID);
        packetWriter.writeInt(Functions.get2990RequestType(this.requestType));
        packetWriter.writeByte(this.sequenceID);
        packetWriter.writeByte(this.sortType);
        packetWriter.writeShort(start);
        packetWriter.writeShort(this.requestLength);
        if (plate) {
            packetWriter.addString(this.bkStockCode);
        } else if (option) {
            packetWriter.addString(this.mMarketVo.getName());
            packetWriter.writeByte(this.requestID);
        }
        packetWriter.setTag("市场-子市场名=" + this.mMarketVo.getName() + "-requestID=" + this.requestID + "-begin=" + start);
        return packetWriter;
    }

    /**
     * Builds the same request as sendNotListRequest, but registers it as the repeating request,
     * sent again at the period set in requestData. The same early returns apply.
     */
    private void setAutoRefresh(int start) {
        if (this.mMarketVo == null) {
            return;
        }
        if (this.requestID == 106 || this.requestID == 107) {
            return;
        }
        if (isKeZhuanZhai()) {
            try {
                PacketWriter packetWriter = new PacketWriter(3328);
                packetWriter.writeShort(start);
                packetWriter.writeShort(this.requestLength);
                packetWriter.writeByte(this.sequenceID);
                packetWriter.writeByte(this.sortType == 0 ? 1 : 0);
                packetWriter.addLong(this.requestTypeLong);
                packetWriter.setTag("市场-自动包-子市场名=" + this.mMarketVo.getName() + "PROTOCOL_3328 ");
                ProtocolPacket protocolPacket = new ProtocolPacket(packetWriter);
                protocolPacket.setTag(Integer.valueOf(start));
                registRequestListener(protocolPacket);
                setAutoRequest(protocolPacket);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // the list's repeating request takes the place of the one asked before (another tab's, or rows scrolled past)
            removeRequest(this.autoListRequest);
            ProtocolPacket protocolPacket = new ProtocolPacket(listRequest(start));
            protocolPacket.setTag(Integer.valueOf(start));
            registRequestListener(protocolPacket);
            setAutoRequest(protocolPacket);
            this.autoListRequest = protocolPacket;
        }
    }

    @Override
    public void handleResponse(Request2 request2, Response2 response2) {
        try {
            if (((this.requestType >>> 12) & 1) != 0) {
                this.mMarketVo.getCurrentChild();
                "成分股资金".equals(this.mMarketVo.getName());
            }
            // A null reply returns before progress is hidden.
            ResponsePacket responsePacket = (ResponsePacket) response2;
            if (responsePacket == null) {
                return;
            }
            ResponsePacket.ResponseData responseData = responsePacket.getResponseData();
            if (responseData.protocolId == 3328) {
                parse3328Data(request2, responseData);
            } else if (responseData.protocolId == 2990) {
                parse2990Data(request2, responseData);
            }
            hideProgress();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parse3328Data(Request2 request2, ResponsePacket.ResponseData responseData) {
        Stock3328Vo stock3328Vo = new Stock3328Vo(this.childMarketVo != null ? this.childMarketVo.getName() : null);
        byte[] data = responseData.data;
        if (data == null || this.mTableLayout == null) {
            return;
        }
        PacketReader packetReader = new PacketReader(data);
        // The header gives the row count and the total, then parseContent reads each of count
        // records in turn.
        stock3328Vo.decodeHeader(packetReader);
        int count = stock3328Vo.getCount();
        int total = stock3328Vo.getTotal();
        if (!this.isRequestListHasStockCodes) {
            // Further pages stay available while start plus count is below total. For example, tag
            // 40, count 20 and total 75 give 60 < 75, so more can load; tag 60 with count 15 gives
            // 75, so no more can load.
            this.mTableLayout.setLoadingDown(request2.getTag() != null && ((Integer) request2.getTag()).intValue() + count < total);
        }
        List<TableLayoutGroup.TableRow2> arrayList = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            String[] values = new String[this.headerNames.length];
            int[] colors = new int[this.headerNames.length];
            stock3328Vo.parseContent(packetReader);
            // Values and colours are filled by header name, so the column order follows
            // headerNames.
            stock3328Vo.getData(this.headerNames, values, colors);
            TableLayoutGroup.TableRow2 tableRow2 = new TableLayoutGroup.TableRow2();
            tableRow2.data = values;
            tableRow2.colors = colors;
            // Every 3328 row gets stock type 12. Its extra values are the bond code and then the
            // stock code; the column-click handler reads the second one.
            tableRow2.stockType = 12;
            tableRow2.code = Functions.getRealCode(stock3328Vo.getBondCode());
            tableRow2.extraData = new Object[]{stock3328Vo.getBondCode(), stock3328Vo.getStockCode()};
            arrayList.add(tableRow2);
        }
        packetReader.close();
        // With no tag, the rows are placed at row 0.
        int startPosition = request2.getTag() != null ? ((Integer) request2.getTag()).intValue() : 0;
        this.mTableLayout.refreshData(arrayList, startPosition);
        moveTableLayout();
    }

    /** The rows of a 2990 reply: its list, mask, total and row count, then one record a row. */
    private void parse2990Data(Request2 request2, ResponsePacket.ResponseData responseData) {
        byte[] data = responseData.data;
        if (data == null || this.mTableLayout == null) {
            return;
        }
        PacketReader packetReader = new PacketReader(data);
        // The header fields are read in order. The list type and field set then tell decode how to
        // read each record.
        int listType = packetReader.readShort();
        int fieldSet = packetReader.readInt();
        int total = packetReader.readShort();
        int count = packetReader.readShort();
        if (!this.isRequestListHasStockCodes) {
            this.mTableLayout.setLoadingDown(request2.getTag() != null && ((Integer) request2.getTag()).intValue() + count < total);
        }
        Stock2990Vo stock2990Vo = new Stock2990Vo();
        List<TableLayoutGroup.TableRow2> arrayList = new ArrayList<>();
        // The loop stops early when decode returns false, so fewer than count rows may reach the
        // table.
        for (int i = 0; i < count && stock2990Vo.decode(packetReader, listType, fieldSet); i++) {
            String[] values = new String[this.headerNames.length];
            int[] colors = new int[this.headerNames.length];
            stock2990Vo.getData(this.headerNames, values, colors, 0);
            TableLayoutGroup.TableRow2 tableRow2 = new TableLayoutGroup.TableRow2();
            tableRow2.data = values;
            tableRow2.colors = colors;
            tableRow2.stockType = stock2990Vo.type;
            // The flag is 1 for a loanable stock and 0 otherwise.
            tableRow2.stockFlag = stock2990Vo.isLoanable ? 1 : 0;
            tableRow2.code = Functions.getRealCode(stock2990Vo.code);
            tableRow2.extraData = new Object[]{stock2990Vo.code};
            arrayList.add(tableRow2);
        }
        packetReader.close();
        int startPosition = request2.getTag() != null ? ((Integer) request2.getTag()).intValue() : 0;
        this.mTableLayout.refreshData(arrayList, startPosition);
        moveTableLayout();
    }

    private void moveTableLayout() {
        moveTableLayout(false);
    }

    /**
     * For 3328 markets, or when forced, the table scrolls exactly to the sort column only on the
     * first reply for each child index, then marks that child as done. For other markets it
     * scrolls once per fragment, guarded by mFirst.
     */
    private void moveTableLayout(boolean force) {
        if (isKeZhuanZhai() || force) {
            if (this.array.get(this.childIndex, true) && this.sequenceIdArray != null && this.mTableLayout != null) {
                this.mTableLayout.scrollToExactColumn(this.sortColumn);
            }
            this.array.put(this.childIndex, false);
            return;
        }
        if (this.mFirst && this.sequenceIdArray != null && this.mTableLayout != null) {
            this.mTableLayout.scrollToColumn(this.sortColumn);
        }
        this.mFirst = false;
    }

    /**
     * The refresh period comes from config in seconds, with 5 used when it is 0 or less; for
     * example, 3 gives 3000 ms. One page is sent now, and the repeating request is set from the
     * same start.
     */
    protected void requestData(int start, boolean showLoading) {
        int refreshPeriod = ConfigController.getInstance().getRefreshPeriod();
        if (refreshPeriod <= 0) {
            refreshPeriod = 5;
        }
        setAutoRequestPeriod(refreshPeriod * 1000);
        sendNotListRequest(start, showLoading);
        setAutoRefresh(start);
    }

    @Override
    public void scrollTop(boolean toTop) {
        if (this.mRootView != null && toTop) {
            this.mRootView.scrollTo(0, 0);
        }
        refresh();
    }

    @Override
    public void refresh() {
        super.refresh();
        if (this.mTableLayout != null) {
            requestData(this.mTableLayout.getContentVisibleBeginPosition(), true);
        } else {
            requestData(0, true);
        }
    }

    @Override
    public void show() {
        refresh();
        super.show();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void changeLookFace(ColorScheme colorScheme) {
        super.changeLookFace(colorScheme);
        if (colorScheme != null && getActivity() != null) {
            switch (colorScheme) {
                case BLACK:
                    if (this.mTableLayout != null) {
                        this.mTableLayout.setHeaderSeparatorColorRes(0);
                        this.mTableLayout.setHeaderResId(0);
                        this.mTableLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.theme_black_market_list_bg));
                        this.mTableLayout.changeLookFace(colorScheme);
                    }
                    if (this.mListView != null && this.mArrow != null) {
                        this.mListView.setBackgroundResource(R.drawable.bg_popup_grid_front);
                        this.mListView.setDivider(new ColorDrawable(Color.BLACK));
                        this.mListView.setDividerHeight(2);
                        this.mArrow.setImageResource(R.drawable.icon_popup_arrow);
                        break;
                    }
                    break;
                case WHITE:
                    if (this.mTableLayout != null) {
                        this.mTableLayout.setHeaderSeparatorColorRes(0);
                        this.mTableLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.theme_white_market_list_bg));
                        this.mTableLayout.setHeaderResId(0);
                        this.mTableLayout.changeLookFace(colorScheme);
                    }
                    if (this.mListView != null && this.mArrow != null) {
                        this.mListView.setBackgroundResource(R.drawable.theme_white_dzhheader_poplist_bg);
                        this.mListView.setDivider(new ColorDrawable(-2697514));
                        this.mListView.setDividerHeight(2);
                        this.mArrow.setImageResource(R.drawable.icon_popup_arrow_white_style);
                    }
                    break;
            }
        }
    }

    // Only the "条款跟踪" and "综合分析" markets are loaded through protocol 3328, the others through 2990
    private boolean isKeZhuanZhai() {
        String name = this.mMarketVo != null ? this.mMarketVo.getName() : null;
        if (name != null) {
            int matchIndex = -1;
            int nameHashCode = name.hashCode();
            if (nameHashCode != 815964392) {
                if (nameHashCode == 989796310 && name.equals("综合分析")) {
                    matchIndex = 1;
                }
            } else if (name.equals("条款跟踪")) {
                matchIndex = 0;
            }
            switch (matchIndex) {
                case 0:
                case 1:
                    return true;
                default:
                    break;
            }
        }
        return false;
    }

    @Override
    public View getScroolView() {
        return this.mTableLayout;
    }
}
