/*
 * Shows a paged table of network-vote records for one shareholder account, and hands the chosen
 * row's code, proposal code and announcement code back to the calling screen. init sets up the
 * views and the search button. On the first pre-draw of the code box, the account type, account
 * number and an optional code are read from the launching intent, which may start the first query.
 * sendVoteInfo builds each query from shared paging state (new_beginID, number, pageKey).
 * handleResponse appends rows and updates totalCount, hasMoreData and pageKey, which the table's
 * loading listener then reads to decide whether to ask for the next page. Entering a
 * five-character code or pressing search clears that state and queries again.
 */
package com.android.dazhihui.ui.delegate.screen.ggt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.ResponsePacket2;
import com.android.dazhihui.ui.delegate.config.TradeFieldBuilder;
import com.android.dazhihui.ui.delegate.model.DelegatePacket;
import com.android.dazhihui.ui.delegate.model.QueryResult2;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.ui.widget.TableLayoutGroup.TableRow2;
import com.android.dazhihui.util.Functions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class VoteInfo extends DelegateBaseActivity implements DzhHeader.OnHeaderButtonClickListener, DzhHeader.HeaderTitleProvider {

    private TableLayoutGroup mTableLayout;
    private Button searchBt;
    private EditText mCodeEt;

    private LinearLayout inputLayout;

    private FrameLayout m_FrameLayout;

    private String[] fields;// 参与详细信息表头字段

    /**
     * Page size sent as field 1277. It is 20 for a first or refreshed page and 10 for each later
     * page, and handleResponse compares it with the returned row count.
     */
    private int number = 20;

    /**
     * Start row sent as field 1206. It is also the offset at which returned rows are placed in the
     * table.
     */
    private int new_beginID = 0;
    private int old_beginID = 0;

    protected int count = 0;
    /**
     * Taken from field 1289 of each non-empty response. A value of -1 means no total is reported,
     * so paging falls back to hasMoreData.
     */
    protected int totalCount = 0;//查询总笔数

    /**
     * Only updated when totalCount is -1. It is true when the last response filled the whole page.
     */
    private boolean hasMoreData;
    private int curPage;
    private int totalNumber;
    private int totalPage;

    public String[][] data = null;
    public int[][] colors = null;

    private String accountCode;// 股东账号
    private String code;
    private String accountType;

    private int mClickedRow;// 被点击行

    private TableRow2 selectedRow;

    private String[] headers;

    /**
     * Kept so handleResponse can tell this query's responses from any other request the base
     * activity handles.
     */
    private RequestPacket voteRequest;

    /**
     * Makes initData run once, because the pre-draw listener fires before every frame.
     */
    private boolean hasMeasured = false;

    private void sendVoteInfo() {

        // Both values come from the intent in initData, so a query sent before that, or with
        // absent extras, stops here with a toast.
        if (accountType == null || accountCode == null) {
            showShortToast("没有股东账号，无法完成搜索。");
            return;
        }
        {
            code = mCodeEt.getText().toString();

            // Anything but exactly five characters is sent as an empty code. For example, "700"
            // goes out as "", which widens the query instead of failing it.
            if (code == null || code.length() != 5) {
                code = "";
            }

            // Query 12814 carries the account type, account number, code, start row, page size and
            // the continuation key from the previous response.
            QueryResult2 query = TradeHelper.createRequest("12814")
                    .put("1021", accountType)
                    .put("1019", accountCode)
                    .put("1036", code)
                    .put("1206", new_beginID)
                    .put("1277", number)//每页最大限制
                    .put("1022", "")
                    .put("1023", "")
                    .put("2315", "3")
                    .put("1972", Functions.nonNull(pageKey));

            DelegatePacket[] packets = {new DelegatePacket(query.build())};
            voteRequest = new RequestPacket(packets);
            // The listener is registered before sending so the reply reaches handleResponse.
            registRequestListener(voteRequest);
            sendRequest(voteRequest);
        }
    }

    private void findViews() {

        mTitleView = (DzhHeader) findViewById(R.id.voteinfo_mainmenu_upbar);
        mTitleView.create(this, this);
        inputLayout = (LinearLayout) findViewById(R.id.voteInfo_inputCode);
        inputLayout.setVisibility(View.VISIBLE);
        mCodeEt = (EditText) findViewById(R.id.voteInfo_inputCodeEdt);
        mCodeEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
        mCodeEt.setHint("");
        mCodeEt.setHintTextColor(0xff888888);
        searchBt = (Button) findViewById(R.id.voteInfo_inputCodeBtn);

        mTableLayout = (TableLayoutGroup) findViewById(R.id.voteInfo_framelayout);
        /**表头**/
        String[][] fileds = TradeFieldBuilder.fetchHeaders("");
        // headers and fields are parallel arrays. fields[j] is the response key read for column j
        // in handleResponse.
        headers = fileds[0];
        fields = fileds[1];
        mTableLayout.setHeaderColumn(headers);
        mTableLayout.setPullDownLoading(false);
        mTableLayout.setColumnClickable(null); // 设置表头是否可以点击
        mTableLayout.setContinuousLoading(true);
        mTableLayout.setHeaderBackgroundColor(getResources().getColor(R.color.white));
        mTableLayout.setDrawHeaderSeparateLine(false);
        mTableLayout.setHeaderTextColor(getResources().getColor(R.color.gray));
        mTableLayout.setHeaderFontSize(getResources().getDimension(R.dimen.font_smaller));
        mTableLayout.setHeaderHeight((int) getResources().getDimension(R.dimen.dip30));
        mTableLayout.setLeftPadding(25);
        mTableLayout.setHeaderDivideDrawable(getResources().getDrawable(R.drawable.list_trade_division));
        mTableLayout.setListDivideDrawable(getResources().getDrawable(R.drawable.list_trade_division));
        mTableLayout.setStockNameColor(getResources().getColor(R.color.list_header_text_color));

        mTableLayout.setOnLoadingListener(new TableLayoutGroup.LoadingListener() {

            @Override
            public void loadingDown(int beginId) {
                // When no total is known, the next page is fetched only if the previous page came
                // back full. For example, ten rows for number 10 sets hasMoreData, and another
                // request for ten rows starts at beginId.
                if (totalCount == -1) {
                    if (hasMoreData) {
                        new_beginID = beginId;
                        number = 10;
                        sendVoteInfo();
                    } else {
                        mTableLayout.finishLoading();
                    }
                    return;
                }
                // With a known total, loading stops once the table holds every row. For example,
                // totalCount 25 and beginId 25 ends loading.
                if (beginId >= totalCount) {
                    mTableLayout.finishLoading();
                    return;
                } else {
                    number = 10;
                    new_beginID = beginId;
                    sendVoteInfo();
                }
            }

            @Override
            public void loadingUp() {
                // Pull-up reloads from row 0 with a 20-row page. pageKey is not cleared here.
                number = 20;
                new_beginID = 0;
                sendVoteInfo();
            }
        });

        mTableLayout.setOnTableLayoutClickListener(new TableLayoutGroup.TableClickListener() {
            @Override
            public void onTableRowClick(TableRow2 row, int position) {
                // The clicked position is kept for goToMinute, which looks up that row's trade
                // data.
                mClickedRow = position;
                selectedRow = row;
                goToMinute();
            }

            @Override
            public void onTableColumnClick(TableRow2 row, int position, int index) {
            }

            @Override
            public void onTablePlateClick(TableRow2 row) {
            }

            @Override
            public void onTableHeaderClick(int col) {
            }
        });

        ViewTreeObserver vto2 = mCodeEt.getViewTreeObserver();
        // Reading the intent is put off until the code box is about to be drawn. Returning true
        // lets that draw go ahead.
        vto2.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                if (!hasMeasured) {
                    mCodeEt.getMeasuredHeight();
                    hasMeasured = true;
                    initData();
                }
                return true;
            }
        });

        mCodeEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
        mCodeEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing the fifth character starts a search right away: the keyboard is hidden,
                // paging is reset and a fresh query is sent. Setting the text in initData triggers
                // this path too.
                if (s.length() == 5) {
                    code = s.toString();
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mCodeEt.getWindowToken(), 0);
                    resetTableLayout();
                    sendVoteInfo();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }


    /**
     * 初始化数据
     */
    private void initData() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // This assumes the launching intent carries extras. getExtras would otherwise return null
        // here.
        code = bundle.getString("code");
        accountType = bundle.getString("AccountType");
        accountCode = bundle.getString("AccountCode");
        // A five-character code is placed in the box, and its text watcher then sends the query.
        if (code != null && code.length() == 5) {
            mCodeEt.setText(code);
            mCodeEt.setSelection(mCodeEt.getText().length());
        }

        // A missing or shorter code queries with an empty code. A code longer than five characters
        // sends nothing.
        if (code == null || code.length() < 5)
            sendVoteInfo();
    }

    /**
     * 注册各种监听
     */
    private void registerListeners() {
        mCodeEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
        searchBt.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);

                confirm();
            }
        });
    }

    /**
     * 搜索按钮点击
     */
    private void confirm() {
        // Account types "17" and "21" each need a non-empty static account list on GgtTradeMenu
        // before searching. Other types skip this check.
        if (accountType.equals("17")) {
            if (GgtTradeMenu.SH_AND_HK_ACCOUNT == null || GgtTradeMenu.SH_AND_HK_ACCOUNT.length == 0) {
                showShortToast("没有股东账号，无法完成搜索。");
                return;
            }
        } else if (accountType.equals("21")) {
            if (GgtTradeMenu.SZ_AND_HK_ACCOUNT == null || GgtTradeMenu.SZ_AND_HK_ACCOUNT.length == 0) {
                showShortToast("没有股东账号，无法完成搜索。");
                return;
            }
        }
        // The raw box text is taken here, and sendVoteInfo blanks it unless it is exactly five
        // characters.
        code = mCodeEt.getText().toString();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mCodeEt.getWindowToken(), 0);
        resetTableLayout();
        sendVoteInfo();
    }

    /**
     * Clears the table rows and paging state. Dropping pageKey makes the next query start without
     * a continuation key.
     */
    private void resetTableLayout() {
        mTableLayout.clearDataModel();
        new_beginID = 0;
        old_beginID = 0;
        number = 20;
        pageKey = null;

        mTableLayout.postInvalidate();
    }


    public void goToMinute() {
        // A known total bounds the row index. When totalCount is -1, any non-negative position is
        // accepted.
        if (mClickedRow >= 0 && (totalCount == -1 || mClickedRow < totalCount)) {
            Hashtable<String, String> deal = getmTradeData(mClickedRow);

            String code = Functions.nonNull(deal.get("1036"));
            String proposalCode = Functions.nonNull(deal.get("6020"));
            String announceCode = Functions.nonNull(deal.get("6021"));

            Intent intent = new Intent();
            intent.putExtra("code", code);
            intent.putExtra("proposalCode", proposalCode);
            intent.putExtra("announceCode", announceCode);

            // The caller receives result code 100 with the three codes as extras, and this screen
            // closes.
            setResult(100, intent);
            finish();
        }
    }

    private String pageKey;

    @Override
    public void handleResponse(Request2 request, Response2 response) {
        super.handleResponse(request, response);

        ResponsePacket2 pk2 = (ResponsePacket2) response;
        DelegatePacket pk = pk2.getDelegatePacket();
        // Responses that fail the connection check are dropped before any parsing.
        if (!DelegatePacket.checkConnected(pk, this)) {
            return;
        }
        if (request == voteRequest) {
            QueryResult2 queryResult = QueryResult2.parse(pk.getBody());
            if (!queryResult.isSuccess()) {
                promptTrade(queryResult.getMessage());
                return;
            }

            count = queryResult.getRowCount();
            // An empty reply only shows the no-record background when the table is also empty. An
            // empty later page leaves existing rows untouched.
            if (count == 0 && mTableLayout.getDataModel().size() <= 0) {
                mTableLayout.setBackgroundResource(R.drawable.norecord);
                return;
            } else {
                mTableLayout.setBackgroundResource(R.drawable.white_shadow_bg);
            }

            List<TableRow2> vector = new ArrayList<TableLayoutGroup.TableRow2>();

            StringBuilder stringBuilder = new StringBuilder();
            if (count > 0) {
                // The last row's field 1972 becomes the continuation key for the next page
                // request.
                pageKey = queryResult.getString(count - 1, "1972");
                totalCount = queryResult.getInt("1289");
                if (totalCount == -1) {
                    // For example, number 10 with 7 rows returned clears hasMoreData, so
                    // loadingDown finishes instead of fetching again.
                    if (count == number)
                        hasMoreData = true;
                    else
                        hasMoreData = false;
                }

                for (int i = 0; i < count; i++) {
                    TableRow2 row = new TableRow2();
                    String[] rowData = new String[headers.length];
                    int[] color = new int[headers.length];
                    for (int j = 0; j < headers.length; j++) {
                        // A missing or unreadable field shows as "-" before formatting, so one bad
                        // cell does not drop the row.
                        try {
                            rowData[j] = queryResult.getString(i, fields[j]).trim();
                        } catch (Exception e) {
                            rowData[j] = "-";
                        }
                        rowData[j] = TradeHelper.formatFieldValue(fields[j], rowData[j]);
                        color[j] = getResources().getColor(R.color.list_header_text_color);
                    }
                    row.data = rowData;
                    row.colors = color;
                    vector.add(row);
                }
                refreshDataHolder(queryResult, new_beginID);
                // The new rows are inserted at the start row they were requested from, so pages
                // append in order.
                mTableLayout.refreshData(vector, new_beginID);
            }
        }
    }

    /**********参与网络投票**********/
    protected QueryResult2 holder;//查询结果

    /**
     * Fills the first count rows of colors for every header column. colors must already hold at
     * least count rows of headers.length entries.
     */
    protected void setValue(QueryResult2 holder) {
        for (int i = 0; i < count; i++)
        {
            colors[i][0] = TradeHelper.getCellColor(i, 0);
            for (int j = 1; j < headers.length; j++) {
                colors[i][j] = TradeHelper.getCellColor(i, j);
            }
        }
    }

    /**
     * A header child tagged 0 closes the screen. The method returns false for every tag.
     */
    @Override
    public boolean OnChildClick(View view) {
        int id = (Integer) view.getTag();
        if (id == 0)
            finish();

        return false;
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleObj obj) {
        obj.flags = 40;
        obj.title = "";
        obj.listener = this;
    }

    @Override
    public void getTitle(DzhHeader title) {
        mTitleView = title;
    }

    @Override
    protected void changeLookFace(ColorScheme scheme) {
        super.changeLookFace(scheme);
        mTitleView.changeLookFace(scheme);
    }

    @Override
    public void init(Bundle bundle) {
        // The layout must be set before findViews looks up its views, and the search button
        // listener needs searchBt from findViews.
        setContentView(R.layout.hgt_voteinfo_layout);
        findViews();
        registerListeners();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch event reaching the activity is reported as consumed.
        return true;
    }
}
