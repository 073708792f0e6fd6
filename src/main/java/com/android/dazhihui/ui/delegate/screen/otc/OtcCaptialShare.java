/*
 * Activity screen that, when the user is logged in, requests a capital summary for one of three
 * currencies and shows it in a two-column label/value grid, then requests a paged holdings list
 * shown in a TableLayoutGroup. init builds the views, setup builds the grid and sendCapital fires
 * the first request; the capital response sets sendHolding and calls update, which sends the first
 * holdings request exactly once, guarded by onlyone. Later holdings pages come from the table's
 * loading listener, which sets new_beginID and number before calling sendHoldingTable. Responses
 * are matched to requests by comparing against the last packet stored in request_12710 or
 * request_12696.
 */
package com.android.dazhihui.ui.delegate.screen.otc;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.ResponsePacket2;
import com.android.dazhihui.push.PushManager;
import com.android.dazhihui.ui.controller.ConfigController;
import com.android.dazhihui.ui.delegate.config.TradeFieldBuilder;
import com.android.dazhihui.ui.delegate.model.DelegatePacket;
import com.android.dazhihui.ui.delegate.model.QueryResult2;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.SearchStockScreen;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.util.Functions;

import java.util.ArrayList;
import java.util.List;

public class OtcCaptialShare extends DelegateBaseActivity implements DzhHeader.OnHeaderButtonClickListener, DzhHeader.HeaderTitleProvider {
    /**
     * Column titles for the holdings table; fields holds the matching result keys in the same
     * order, both filled by initWalkDic.
     */
    private String[] headers;
    private String[] fields;
    /**
     * Labels for the capital grid; fields2 holds the matching result keys, index for index with
     * headers2 and with mTexts/mTextValues.
     */
    private String[] headers2;
    private String[] fields2;
    /**
     * Only consulted when totalCount is -1; true when the last holdings page came back full.
     */
    private boolean hasMoreData;
    TextView[] mTextValues;
    TextView[] mTexts;
    private TableLayoutGroup mTableLayout;
    TextView mText6;
    TextView head_6;
    TextView mText7;
    TextView head_7;
    /**
     * Row count of the most recent holdings response.
     */
    private int mTableCount;
    /**
     * Start index for the next holdings request; number is how many rows it asks for.
     */
    private int new_beginID;
    /**
     * Starts at the configured page size; the loading listener later overwrites it with 10 or 20.
     */
    private int number = ConfigController.getInstance().getPageSize();
    /**
     * Set by each handled capital response so update knows a holdings request may follow.
     */
    private boolean sendHolding;
    protected boolean showHeader = true;
    private TableLayout mAutoTable;
    int color;
    int keyCode;
    protected int count = 0;
    protected int startIndex = 0;
    /**
     * Total holdings rows reported by the server; -1 switches paging to the hasMoreData check.
     */
    protected int totalCount = 0;
    /**
     * Selected currency, 0, 1 or 2, sent as a string in the capital request.
     */
    private int mCurrency;
    private Button funkstock_rmb_button;
    private Button funkstock_doller_button;
    private Button funkstock_hk_button;
    private int select_color;
    private int unselect_color;
    private ImageView funkstock_rmb_indicator;
    private ImageView funkstock_doller_indicator;
    private ImageView funkstock_hk_indicator;
    private LinearLayout funkstock_left_title_rl;
    //现金资产的请求结果
    private RequestPacket request_12710 = null;
    //持仓的请求结果
    private RequestPacket request_12696 = null;

    /**
     * Row and position of the last tapped holdings row, read by goToMinute_ex and goToSell.
     */
    private TableLayoutGroup.TableRow2 taladata;
    private int mClickedRow;
    /**
     * Value read from the last row of the previous holdings page and sent back in the next
     * holdings request; null until the first page arrives.
     */
    private String str1972;

    //列表颜色设置
    private boolean myStocksColorSetting = false;

    /**
     * Currency 0 matches the tab that init marks as selected.
     */
    public OtcCaptialShare() {
        sendHolding = false;
        mCurrency = 0;
        new_beginID = 0;
    }

    /**
     * Counts holdings requests fired by update; once it is 1, update never sends again.
     */
    private int onlyone = 0;

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setContentView(R.layout.trade_otcstock);
        // Must run before the table header and setup, which read headers and fields2.
        initWalkDic();
        mTitleView = (DzhHeader) findViewById(R.id.addTitle);
        mTitleView.setOnHeaderButtonClickListener(this);
        mTitleView.create(this, this);

        funkstock_rmb_button = (Button) findViewById(R.id.funkstock_rmb_button);
        funkstock_rmb_indicator = (ImageView) findViewById(R.id.funkstock_rmb_indicator);
        funkstock_doller_button = (Button) findViewById(R.id.funkstock_doller_button);
        funkstock_doller_indicator = (ImageView) findViewById(R.id.funkstock_doller_indicator);
        funkstock_hk_button = (Button) findViewById(R.id.funkstock_hk_button);
        funkstock_hk_indicator = (ImageView) findViewById(R.id.funkstock_hk_indicator);
        funkstock_left_title_rl = (LinearLayout) findViewById(R.id.funkstock_left_title);
        funkstock_left_title_rl.setVisibility(View.GONE);
        Resources resources = getResources();
        select_color = resources.getColor(R.color.sub_title_text_selected_color);
        unselect_color = resources.getColor(R.color.sub_title_text_color);
        //money_type
        funkstock_rmb_button.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // mCurrency is set before sendCapital because the request is built from it.
                mCurrency = 0;
                sendCapital();
                funkstock_rmb_button.setTextColor(select_color);
                funkstock_rmb_indicator.setBackgroundResource(R.drawable.text_bg_selected_title);
                funkstock_doller_button.setTextColor(unselect_color);
                funkstock_doller_indicator.setBackgroundColor(Color.WHITE);
                funkstock_hk_button.setTextColor(unselect_color);
                funkstock_hk_indicator.setBackgroundColor(Color.WHITE);
            }

        });
        funkstock_doller_button.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                mCurrency = 1;
                sendCapital();
                funkstock_doller_button.setTextColor(select_color);
                funkstock_rmb_button.setTextColor(unselect_color);
                funkstock_hk_button.setTextColor(unselect_color);
                funkstock_rmb_indicator.setBackgroundColor(Color.WHITE);
                funkstock_doller_indicator.setBackgroundResource(R.drawable.text_bg_selected_title);
                funkstock_hk_indicator.setBackgroundColor(Color.WHITE);
            }

        });
        funkstock_hk_button.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                mCurrency = 2;
                sendCapital();
                funkstock_hk_button.setTextColor(select_color);
                funkstock_rmb_button.setTextColor(unselect_color);
                funkstock_doller_button.setTextColor(unselect_color);
                funkstock_rmb_indicator.setBackgroundColor(Color.WHITE);
                funkstock_doller_indicator.setBackgroundColor(Color.WHITE);
                funkstock_hk_indicator.setBackgroundResource(R.drawable.text_bg_selected_title);
            }

        });
        //持仓
        mTableLayout = (TableLayoutGroup) findViewById(R.id.funkstock_tableLayout);
        // Holdings table is set to load by explicit paging only, with fixed header and row
        // heights.
        mTableLayout.setHeaderColumn(headers);
        mTableLayout.setPullDownLoading(false);
        mTableLayout.setColumnClickable(null);
        mTableLayout.setContinuousLoading(false);
        mTableLayout.setHeaderBackgroundColor(this.getResources().getColor(
                R.color.list_backgroud_color));
        mTableLayout.setDrawHeaderSeparateLine(false);
        mTableLayout
                .setHeaderTextColor(this.getResources().getColor(R.color.list_header_text_color));
        mTableLayout.setHeaderHeight(56);

        mTableLayout.setContentRowHeight(96);

        mTableLayout.setListDivideDrawable(this.getResources().getDrawable(
                R.drawable.list_trade_division));
        mTableLayout.setStockNameColor(this.getResources().getColor(
                R.color.list_header_text_color));
        mTableLayout.setOnLoadingListener(new TableLayoutGroup.LoadingListener() {
            @Override
            public void loadingDown(int page) {
                // Without a server total, paging relies on hasMoreData; with one, page is compared
                // to it, e.g. totalCount 25 and page 20 requests 10 rows from index 20, while page
                // 30 just ends loading.
                if (totalCount == -1) {
                    if (hasMoreData) {
                        // The page argument is used directly as the start index of the next
                        // request.
                        new_beginID = page;
                        number = 10;
                        sendHoldingTable(false);
                    } else {
                        mTableLayout.finishLoading();
                    }
                } else {
                    if (page >= totalCount) {
                        mTableLayout.finishLoading();
                    } else {
                        number = 10;
                        new_beginID = page;
                        sendHoldingTable(false);
                    }
                }
            }

            @Override
            public void loadingUp() {
                // Pulling up reloads from the start, asking for 20 rows at index 0.
                number = 20;
                new_beginID = 0;
                sendHoldingTable(false);
            }
        });
        mTableLayout
                .setOnTableLayoutClickListener(new TableLayoutGroup.TableClickListener() {

                    @Override
                    public void onTableRowClick(TableLayoutGroup.TableRow2 talRowData, int iPos) {
                        // Stored before goToMinute, which reads taladata to show the detail.
                        taladata = talRowData;
                        mClickedRow = iPos;
                        goToMinute();
                    }

                    @Override
                    public void onTableColumnClick(TableLayoutGroup.TableRow2 talRowData,
                                                   int nHangIndex, int nLieIndex) {
                    }

                    @Override
                    public void onTableHeaderClick(int nLieIndex) {

                    }

                    @Override
                    public void onTablePlateClick(TableLayoutGroup.TableRow2 talRowData) {

                    }

                });
        // 资产初始化

        funkstock_rmb_button.setTextColor(select_color);
        funkstock_doller_button.setTextColor(unselect_color);
        funkstock_hk_button.setTextColor(unselect_color);
        funkstock_rmb_indicator.setBackgroundResource(R.drawable.text_bg_selected_title);
        funkstock_doller_indicator.setBackgroundColor(Color.WHITE);
        funkstock_hk_indicator.setBackgroundColor(Color.WHITE);
        mAutoTable = (TableLayout) findViewById(R.id.auto_table);
        // Grid views must exist before sendCapital, whose response writes into mTextValues.
        setup();
        sendCapital();
    }

    private void initWalkDic() {
        String[][] str = TradeFieldBuilder.fetchHeaders("");
        headers = str[0];
        fields = str[1];

        String[][] str2 = TradeFieldBuilder.fetchHeaders("");
        headers2 = str2[0];
        fields2 = str2[1];
    }

    /**
     * Builds one label and one value TextView per capital field, placing two pairs in each
     * TableRow of the auto table.
     */
    private void setup() {
        int l = fields2.length;
        mTextValues = new TextView[l];
        mTexts = new TextView[l];
        for (int i = 0; i < l; i++) {
            TextView text = new TextView(this);
            text.setTextColor(Color.BLACK);
            text.setTextSize(14);
            text.setGravity(Gravity.LEFT);
            text.setPadding(10, 5, 10, 5);
            mTexts[i] = text;
            text = new TextView(this);
            text.setTextColor(Color.BLACK);
            text.setTextSize(14);
            text.setGravity(Gravity.LEFT);
            text.setPadding(10, 5, 10, 5);

            mTextValues[i] = text;
        }

        TableRow[] tableRows;
        // Row count is the ceiling of l/2, e.g. five fields give three rows with one pair in the
        // last.
        if (l % 2 == 0) {
            tableRows = new TableRow[l / 2];
        } else {
            tableRows = new TableRow[l / 2 + 1];
        }

        // two label/value pairs per row
        for (int j = 0; j < tableRows.length; j++) {
            tableRows[j] = new TableRow(this);
            for (int k = 0; k < 2; k++) {
                // Flat field index for row j, slot k, e.g. row 2 slot 0 is field 4; the break ends
                // a final row that has only one pair.
                int n = j * 2 + k;
                if (n >= l) {
                    break;
                }
                if (n < l) {
                    TextView tView = mTexts[n];
                    TextView textView = mTextValues[n];
                    if (tView != null) {
                        tableRows[j].addView(tView);
                        tView.setText(headers2[n]);
                    }

                    if (textView != null) {
                        tableRows[j].addView(textView);
                        // Values start blank until the capital response fills them.
                        textView.setText("");
                    }
                }
            }
        }
        for (TableRow tableRow : tableRows) {
            mAutoTable.addView(tableRow);
        }
    }

    /**
     * Returns quietly when not logged in; otherwise sends a one-packet request with a dialog
     * shown. Keeping the packet in request_12710 lets handleResponse match it, and a newer request
     * replaces the reference so replies to older ones are not treated as capital data.
     */
    public void sendCapital() {
        if (!TradeHelper.isLoggedIn()) {
            return;
        }

        QueryResult2 result = TradeHelper.createRequest("").put("", mCurrency + "").put("", "");
        DelegatePacket packet = new DelegatePacket(result.build());
        DelegatePacket[] pack = new DelegatePacket[1];
        pack[0] = packet;
        request_12710 = new RequestPacket(pack);
        registRequestListener(request_12710);
        sendRequest(request_12710, true);
    }

    /**
     * Sends the start index, row count and the marker from the previous page's last row; str1972
     * passes through Functions.nonNull because it is null before any holdings page has arrived.
     */
    public void sendHoldingTable(boolean showDlg) {
        if (!TradeHelper.isLoggedIn()) {
            return;
        }
        QueryResult2 result = TradeHelper.createRequest("").put("", new_beginID).put("", number).put("", "").put("", Functions.nonNull(str1972));
        DelegatePacket packet = new DelegatePacket(result.build());
        DelegatePacket[] pack = new DelegatePacket[1];
        pack[0] = packet;
        request_12696 = new RequestPacket(pack);
        registRequestListener(request_12696);
        sendRequest(request_12696, showDlg);
    }

    /**
     * Shows the server message in a dialog whose confirm button has no listener.
     */
    @Override
    public void promptTrade(String str) {
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle(getString(R.string.warn));
        dialog.setContent(str);
        dialog.setConfirm(getString(R.string.confirm), null);
        dialog.show(this);
    }

    @Override
    public void handleResponse(Request2 request, Response2 response) {
        // Base handling runs first, and nothing is processed unless checkConnected accepts the
        // packet.
        super.handleResponse(request, response);
        ResponsePacket2 response2 = (ResponsePacket2) response;
        DelegatePacket packet = response2.getDelegatePacket();
        if (DelegatePacket.checkConnected(packet, this)) {
            if (request == request_12710) {
                QueryResult2 result = QueryResult2.parse(packet.getBody());
                // On failure the grid is blanked and the method returns before sendHolding is set,
                // so no holdings request follows.
                if (!result.isSuccess()) {
                    promptTrade(result.getMessage());
                    for (TextView text : mTextValues) {
                        text.setText("");
                    }
                    return;
                } else {
                    // count is the capital row count; goToSell and goToMinute_ex do nothing while
                    // it is 0.
                    count = result.getRowCount();
                    if (count > 0) {
                        int index = 0;
                        // Picks the first row whose field equals the given value, falling back to
                        // row 0 when none match.
                        for (int i = 0; i < count; i++) {
                            String captial1 = result.getString(i, "");
                            if (captial1 != null && captial1.equals("")) {
                                index = i;
                                break;
                            }
                        }
                        // Values are written in fields2 order, the same order setup used for the
                        // labels.
                        for (int i = 0, l = fields2.length; i < l; i++) {

                            String value = result.getString(index, fields2[i]);
                            mTextValues[i].setTextColor(Color.BLACK);
                            mTextValues[i].setText(value);
                        }
                    } else {
                        for (TextView mTextValue : mTextValues) {
                            mTextValue.setText("");
                        }
                    }
                }
                // Set for both a non-empty and an empty capital result, so either can trigger the
                // first holdings request.
                sendHolding = true;
                update();
            }

            //持仓数据
            if (request == request_12696) {
                QueryResult2 result = QueryResult2.parse(packet.getBody());

                if (!result.isSuccess()) {
                    promptTrade(result.getMessage());
                    return;
                } else {
                    // 没有持仓数据
                    mTableCount = result.getRowCount();
                    // An empty reply shows the no-record background only when the table holds no
                    // earlier rows; with rows already shown, an empty page just leaves them
                    // unchanged.
                    if (mTableCount == 0 && mTableLayout.getDataModel().size() <= 0) {
                        mTableLayout.setBackgroundResource(R.drawable.norecord);
                        return;
                    }
                    mTableLayout.setBackgroundColor(android.R.color.white);
                    if (mTableCount > 0) {
                        // The last row's value is kept for the next page request.
                        str1972 = result.getString(mTableCount - 1, "");
                        totalCount = result.getInt("");
                        if (totalCount == -1) {
                            // A full page suggests more data, e.g. asking for 10 and getting 10
                            // sets true, getting 7 sets false.
                            if (mTableCount == number)
                                hasMoreData = true;
                            else
                                hasMoreData = false;
                        }
                        List<TableLayoutGroup.TableRow2> dataList = new ArrayList<TableLayoutGroup.TableRow2>();
                        for (int i = 0; i < mTableCount; i++) {
                            TableLayoutGroup.TableRow2 data = new TableLayoutGroup.TableRow2();
                            String[] match = new String[headers.length];
                            int[] colors = new int[headers.length];
                            for (int j = 0; j < headers.length; j++) {
                                // A missing or failing field becomes an empty cell rather than
                                // aborting the row.
                                try {
                                    match[j] = result.getString(i, fields[j]).trim();
                                    if (match[j] == null) {
                                        match[j] = "";
                                    }
                                } catch (Exception e) {
                                    match[j] = "";
                                }
                                // For the field matched here, a numeric value picks a colour by
                                // its sign and sets myStocksColorSetting; a non-numeric value is
                                // logged and skipped.
                                if (fields[j].equals("")
                                        && !match[j].equals("")) {
                                    try {
                                        color = getRawColor(Double
                                                .parseDouble(match[j]));
                                        myStocksColorSetting = true;
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Formatting comes after the colour check so parseDouble sees the
                                // raw value.
                                match[j] = TradeHelper.formatFieldValue(fields[j], match[j]);
                            }
                            // Every column is drawn in the header text colour.
                            for (int j = 0; j < headers.length; j++) {
                                colors[j] = getResources().getColor(R.color.list_header_text_color);
                            }
                            data.values = match;
                            data.colors = colors;
                            dataList.add(data);
                        }
                        refreshDataHolder(result, new_beginID);
                        // Rows are placed at the offset new_beginID, the start index of the
                        // request that produced them.
                        mTableLayout.refreshData(dataList, new_beginID);
                    }
                }
            }
        }

    }

    /**
     * Stops the table's loading state only for holdings failures; the toast appears only when
     * PushManager reports this activity as current.
     */
    @Override
    public void netException(Request2 requestPacket, Exception exception) {
        super.netException(requestPacket, exception);
        if (requestPacket == request_12696) {
            mTableLayout.finishLoading();
        }
        PushManager manager = PushManager.getInstance();
        if (this == manager.getCurrentActivity()) {
            showToast(9);
        }
    }

    /**
     * Same handling as netException, with a different toast.
     */
    @Override
    public void handleTimeout(Request2 requestPacket) {
        super.handleTimeout(requestPacket);
        if (requestPacket == request_12696) {
            mTableLayout.finishLoading();
        }
        PushManager manager = PushManager.getInstance();
        if (this == manager.getCurrentActivity()) {
            showToast(1);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The search key opens the stock search screen and is still passed to the base class.
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            startActivity(SearchStockScreen.class);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Fires the first holdings request after a capital response; later capital responses only
     * redraw the table.
     */
    private void update() {
        if (onlyone == 0) {
            if (sendHolding) {
                sendHoldingTable(false);
                sendHolding = false;
                onlyone++;
            }
        }
        mTableLayout.postInvalidate();
    }

    public boolean clickSpecItem() {
        return false;
    }

    /**
     * Opens OtcEntrust for the stock code stored for the clicked row; does nothing while count is
     * 0.
     */
    public void goToSell() {
        if (count == 0)
            return;
        int index = mClickedRow;
        Bundle bundle = new Bundle();
        bundle.putInt("", 0x4003);
        String stockCode = (String) getmTradeData(mClickedRow).get("");
        bundle.putString("", stockCode);
        startActivity(OtcEntrust.class, bundle);
    }

    /**
     * Shows the tapped row's values with the holdings headers as labels.
     */
    public void goToMinute_ex() {
        if (count == 0)
            return;
        TradeHelper.showDetail(taladata.values, headers, this);
    }

    public void goToMinute() {
        goToMinute_ex();
    }

    @Override
    public void getTitle(DzhHeader mTitle) {

    }

    @Override
    public boolean OnChildClick(View view) {
        // The view's tag must be an Integer; tag 0 closes the screen, and every click is reported
        // as handled.
        int id = (Integer) view.getTag();
        if (id == 0) {
            finish();
        }
        return true;
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleObj obj) {
        obj.style = 40;
        obj.title = "";
    }

    @Override
    protected void changeLookFace(ColorScheme scheme) {
        super.changeLookFace(scheme);

        if (scheme != null) {
            switch (scheme) {
                case WHITE:
                    if (mTitleView != null) {
                        mTitleView.changeLookFace(scheme);
                    }

                    break;
                case BLACK:
                    if (mTitleView != null) {
                        mTitleView.changeLookFace(scheme);
                    }
                    break;
            }
        }
    }

    /**
     * Maps the sign of a value to one of three opaque colours; zero, and NaN since it fails both
     * comparisons, get the third.
     */
    private int getRawColor(double value) {
        if (value > 0) {
            return 0xffff2323;
        } else if (value < 0) {
            return 0xff3aa34e;
        } else {
            return 0xff7d7d7d;
        }
    }
}
