/*
 * Shows one of several margin-trading query tables, chosen by an integer category passed in the
 * launching intent. init finds the views, sets up the table plus the per-category date, currency
 * and code-search controls, then requests the first page. sendList builds a request with a paging
 * offset, page size, optional date range and the last-row key, and stores the packet in
 * request_list. handleResponse accepts only the reply to that stored packet, turns its rows into
 * table rows and updates the paging state. The table's loading callbacks, the query button, the
 * date pickers and the code search each reset or adjust new_beginID, number and lastKey before
 * calling sendList again.
 */
package com.android.dazhihui.ui.delegate.screen.margin;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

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
import com.android.dazhihui.util.Functions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 信用交易查询页
 */
public class MarginQuery extends DelegateBaseActivity implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {
    public static final String SELECT_CURRENCY = "";
    public static final String[] CURRENCY_STR = new String[]{
            SELECT_CURRENCY,
            "",
            ""};
    public static final String ALL_CURRENCY = "";
    /**
     * Static, so it is shared by every instance, and this class never assigns it. initData calls
     * equals on it for the delivery-note category, so it has to be non-null before such a screen
     * opens.
     */
    public static String sJiaoGenDanSelectCurrrency;

    /**
     * Each category code doubles as the request's function id, because sendList passes mCategory
     * as text to TradeHelper.createRequest.
     */
    public static final int CATEGORY_DRWT = 12138;// 当日委托
    public static final int CATEGORY_DRCJ = 12142;// 当日成交
    public static final int CATEGORY_LSWT = 12144;// 历史委托
    public static final int CATEGORY_LSCJ = 12146;// 历史成交
    public static final int CATEGORY_ZJLS = 12148;//资金流水
    public static final int CATEGORY_DBPZQCX = 12152;// 可担保证券（12152）
    public static final int CATEGORY_RQQYCX = 12154;// 融券券源查询（12154）
    public static final int CATEGORY_WLJRQFZ = 12028;// 未了结融券负债（12028）
    public static final int CATEGORY_WLJRZFZ = 12126;// 未了结融资负债（12126）
    public static final int CATEGORY_YLJRQFZ = 12324;// 已了结融券负债（12324）
    public static final int CATEGORY_YLJRZFZ = 12322;// 已了结融资负债（12322）
    public static final int CATEGORY_RQBD = 12254;// 融券M码表单（12254）
    public static final int CATEGORY_XGPH = 12510;// 新股配号（12510）
    public static final int CATEGORY_XGZQ = 12522;// 新股中签（12522）
    public static final int CATEGORY_JGD = 12412;// 交割单查询（12412）

    /**
     * DatePicker months are zero-based, so one is added before storing. sDate packs the date as
     * year*10000 + month*100 + day. For example, month 3 and day 7 add 307, which gives eight
     * digits with month and day zero-padded, the same layout initData parses with substring.
     */
    private DatePickerDialog.OnDateSetListener mStartDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            mStartYear = year;
            mStartMonth = monthOfYear + 1;
            mStartDay = dayOfMonth;
            mTvDateStart.setText(new StringBuilder().append(mStartYear).append("")
                    .append(mStartMonth).append("").append(mStartDay));
            sDate = "" + (mStartYear * 10000 + mStartMonth * 100 + mStartDay);
        }
    };
    /**
     * Mirrors the start listener for the end of the range, writing eDate in the same eight-digit
     * form.
     */
    private DatePickerDialog.OnDateSetListener mEndDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            mEndYear = year;
            mEndMonth = monthOfYear + 1;
            mEndDay = dayOfMonth;
            mTvDateEnd.setText(new StringBuilder().append(mEndYear).append("")
                    .append(mEndMonth).append("").append(mEndDay));
            eDate = "" + (mEndYear * 10000 + mEndMonth * 100 + mEndDay);
        }
    };

    /**
     * Paging state: new_beginID is the offset of the first row requested. It stays 0 for the first
     * page and is set by the table for later pages.
     */
    private int new_beginID = 0;
    /**
     * Page size: 20 rows for the first page or a refresh from the top, and 10 rows for each
     * further page in loadingDown.
     */
    private int number = 20;
    /**
     * Holds the most recent request packet. handleResponse compares replies to it by reference, so
     * a reply to an older request is ignored once a newer one has been sent.
     */
    private RequestPacket request_list = null;

    private int mCategory;
    private String mTitleName;
    /**
     * Captured when the activity is constructed; getCalendar copies its fields from here.
     */
    private Calendar CALENDAR = Calendar.getInstance();
    /**
     * Parallel to HEADERS_SHOW: entry j names the response field for column j. handleResponse
     * loops over the header length, so this array must be at least as long.
     */
    private String[] FIELDS_SHOW;
    private String[] HEADERS_SHOW;
    // 表格显示控件
    private LinearLayout mLlTable;
    private TableLayoutGroup mOldTable;

    /**
     * Its visibility is set per category: INVISIBLE keeps its layout space, while GONE collapses
     * it.
     */
    private ImageView mImgZw;
    // 日期选择
    private LinearLayout mLlDate;
    private LinearLayout mLlDateStart;
    private LinearLayout mLlDateEnd;
    private Button mBtnQuery;
    private TextView mTvDateStart;
    private TextView mTvDateEnd;
    private int mStartYear;
    private int mStartMonth;
    private int mStartDay;
    private int mEndYear;
    private int mEndMonth;
    private int mEndDay;
    /**
     * Start and end of the range as eight-digit date strings. They are set only for the date-range
     * categories in initData and are sent only by those categories' branches in sendList.
     */
    private String sDate;
    private String eDate;

    // 代码查询
    private RelativeLayout mRlCodeSearch;
    private EditText mEtCode;
    private Button mBtnCodeSearch;

    // 币种选择
    private LinearLayout mLlBz;
    private Spinner mSpBz;

    /**
     * Only updated, and only consulted, while the server reports totalCount as -1.
     */
    private boolean hasMoreData;

    /**
     * Taken from the last row of each non-empty response and sent with the next request. It is
     * cleared whenever a query restarts from the top.
     */
    private String lastKey;
    /**
     * Total row count from the response, or -1 when the server gives no total and the end must be
     * inferred from page size.
     */
    private int totalCount;

    @Override
    protected void init(Bundle savedInstanceState) {
        // findViews must run before initData, which changes view visibility and configures the
        // table. The first request goes out only after the listeners are attached, using the field
        // defaults of offset 0 and 20 rows.
        super.init(savedInstanceState);
        setContentView(R.layout.trade_query_layout);
        findViews();
        initData();
        registerListener();
        sendList(true);
    }

    private void findViews() {
        mTitleView = (DzhHeader) findViewById(R.id.addTitle);
        mLlDate = (LinearLayout) findViewById(R.id.ll_date);
        mLlDateStart = (LinearLayout) findViewById(R.id.ll_start_date);
        mLlDateEnd = (LinearLayout) findViewById(R.id.ll_end_date);
        mLlTable = (LinearLayout) findViewById(R.id.ll_table);
        mLlBz = (LinearLayout) findViewById(R.id.ll_bz);
        mSpBz = (Spinner) findViewById(R.id.sp_bz);
        mOldTable = (TableLayoutGroup) findViewById(R.id.ll_old_table);
        mTvDateStart = (TextView) findViewById(R.id.tv_start_date);
        mTvDateEnd = (TextView) findViewById(R.id.tv_end_date);
        mBtnQuery = (Button) findViewById(R.id.btn_query);
        mImgZw = (ImageView) findViewById(R.id.img_buyorsell);
        mRlCodeSearch = (RelativeLayout) findViewById(R.id.rl_codesearch);
        mEtCode = (EditText) findViewById(R.id.et_code);
        mBtnCodeSearch = (Button) findViewById(R.id.btn_codesearch);
    }

    /**
     * 清除数据
     */
    private void clearData() {
        new_beginID = 0;
        number = 20;
        mOldTable.clearDataModel();
        lastKey = null;
    }

    private void initData() {
        // Without extras mCategory stays 0, no case matches, and the header arrays stay null until
        // the fallback further down.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mCategory = extras.getInt("");
        }

        // Each case sets the title and the icon's visibility, then takes labels from row 0 and
        // field names from row 1 of the array TradeHelper returns.
        switch (mCategory) {
            case CATEGORY_DRWT: {
                mTitleName = "";
                mImgZw.setVisibility(View.INVISIBLE);

                String[][] tmp = TradeFieldBuilder.fetchHeaders("");
                HEADERS_SHOW = tmp[0];
                FIELDS_SHOW = tmp[1];
                break;
            }
            case CATEGORY_DRCJ: {
                mTitleName = "";
                mImgZw.setVisibility(View.INVISIBLE);

                String[][] tmp = TradeFieldBuilder.fetchHeaders("");
                HEADERS_SHOW = tmp[0];
                FIELDS_SHOW = tmp[1];
                break;
            }
            case CATEGORY_LSWT: {
                mTitleName = "";
                mImgZw.setVisibility(View.INVISIBLE);

                String[][] tmp = TradeFieldBuilder.fetchHeaders("");
                HEADERS_SHOW = tmp[0];
                FIELDS_SHOW = tmp[1];
                break;
            }
            case CATEGORY_ZJLS: {
                mTitleName = "";
                mImgZw.setVisibility(View.GONE);

                String[][] tmp = TradeFieldBuilder.fetchHeaders("");
                HEADERS_SHOW = tmp[0];
                FIELDS_SHOW = tmp[1];
                break;
            }
            case CATEGORY_LSCJ: {
                mTitleName = "";
                mImgZw.setVisibility(View.INVISIBLE);

                String[][] tmp = TradeFieldBuilder.fetchHeaders("");
                HEADERS_SHOW = tmp[0];
                FIELDS_SHOW = tmp[1];
                break;
            }
            case CATEGORY_DBPZQCX: {
                mTitleName = "";
                mImgZw.setVisibility(View.GONE);

                String[][] tmp = TradeFieldBuilder.fetchHeaders("");
                HEADERS_SHOW = tmp[0];
                FIELDS_SHOW = tmp[1];
                break;
            }
            case CATEGORY_RQQYCX: {
                mTitleName = "";
                mImgZw.setVisibility(View.GONE);

                String[][] tmp = TradeFieldBuilder.fetchHeaders("");
                HEADERS_SHOW = tmp[0];
                FIELDS_SHOW = tmp[1];
                break;
            }
            case CATEGORY_WLJRQFZ: {
                mTitleName = "";
                mImgZw.setVisibility(View.GONE);

                String[][] tmp = TradeFieldBuilder.fetchHeaders("");
                HEADERS_SHOW = tmp[0];
                FIELDS_SHOW = tmp[1];
                break;
            }
            case CATEGORY_WLJRZFZ: {
                mTitleName = "";
                mImgZw.setVisibility(View.GONE);

                String[][] tmp = TradeFieldBuilder.fetchHeaders("");
                HEADERS_SHOW = tmp[0];
                FIELDS_SHOW = tmp[1];
                break;
            }
            case CATEGORY_YLJRQFZ: {
                mTitleName = "";
                mImgZw.setVisibility(View.GONE);

                String[][] tmp = TradeFieldBuilder.fetchHeaders("");
                HEADERS_SHOW = tmp[0];
                FIELDS_SHOW = tmp[1];
                break;
            }
            case CATEGORY_YLJRZFZ: {
                mTitleName = "";
                mImgZw.setVisibility(View.GONE);

                String[][] tmp = TradeFieldBuilder.fetchHeaders("");
                HEADERS_SHOW = tmp[0];
                FIELDS_SHOW = tmp[1];
                break;
            }
            case CATEGORY_RQBD: {
                mImgZw.setVisibility(View.GONE);
                mTitleName = "";

                String[][] tmp = TradeFieldBuilder.fetchHeaders("");
                HEADERS_SHOW = tmp[0];
                FIELDS_SHOW = tmp[1];
                break;
            }
            case CATEGORY_XGPH: {
                mTitleName = "";
                mImgZw.setVisibility(View.GONE);

                String[][] tmp = TradeFieldBuilder.fetchHeaders("");
                HEADERS_SHOW = tmp[0];
                FIELDS_SHOW = tmp[1];
                break;
            }
            case CATEGORY_XGZQ: {
                mTitleName = "";
                mImgZw.setVisibility(View.GONE);

                String[][] tmp = TradeFieldBuilder.fetchHeaders("");
                HEADERS_SHOW = tmp[0];
                FIELDS_SHOW = tmp[1];
                break;
            }
            case CATEGORY_JGD: {
                mTitleName = "";
                mImgZw.setVisibility(View.GONE);

                String[][] tmp = TradeFieldBuilder.fetchHeaders("");
                HEADERS_SHOW = tmp[0];
                FIELDS_SHOW = tmp[1];
                break;
            }
            default:
                break;
        }
        // This runs after the switch, so mTitleName is already set when createTitleObj copies it
        // into the header config.
        mTitleView.create(this, this);

        // These are exactly the categories whose sendList branches send sDate and eDate, so the
        // two lists must be kept in step.
        if (mCategory == CATEGORY_LSCJ || mCategory == CATEGORY_LSWT || mCategory == CATEGORY_XGPH ||
                mCategory == CATEGORY_XGZQ || mCategory == CATEGORY_ZJLS || mCategory == CATEGORY_JGD
                || mCategory == CATEGORY_YLJRZFZ || mCategory == CATEGORY_YLJRQFZ) {//历史委托，成交，新股配号，中签，资金流水，交割单需要查询时间
            mLlDate.setVisibility(View.VISIBLE);
            // 得到起始时间
            sDate = TradeHelper.getDefaultStartDate();
            // Parsing needs the default to hold at least eight digits in year-month-day order. A
            // shorter string throws StringIndexOutOfBoundsException, and non-digits throw
            // NumberFormatException.
            mStartYear = Integer.parseInt(sDate.substring(0, 4));
            mStartMonth = Integer.parseInt(sDate.substring(4, 6));
            mStartDay = Integer.parseInt(sDate.substring(6, 8));
            mTvDateStart.setText(mStartYear + "" + mStartMonth + ""
                    + mStartDay);
            // 得到结束时间
            eDate = TradeHelper.getDefaultEndDate();
            mEndYear = Integer.parseInt(eDate.substring(0, 4));
            mEndMonth = Integer.parseInt(eDate.substring(4, 6));
            mEndDay = Integer.parseInt(eDate.substring(6, 8));
            mTvDateEnd.setText(mEndYear + "" + mEndMonth + ""
                    + mEndDay);
        } else {
            mLlDate.setVisibility(View.GONE);
        }

        // 交割单查询可以选择币种
        if (mCategory == CATEGORY_JGD) {
            if (sJiaoGenDanSelectCurrrency.equals(ALL_CURRENCY)) {
                mLlBz.setVisibility(View.GONE);
            } else if (sJiaoGenDanSelectCurrrency.equals(SELECT_CURRENCY)) {
                mLlBz.setVisibility(View.VISIBLE);
                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, CURRENCY_STR);
                arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                mSpBz.setAdapter(arrayAdapter);
            }
        }

        // 可担保证券等查询需要查询代码的界面，设置可见
        if (mCategory == CATEGORY_RQQYCX || mCategory == CATEGORY_RQBD || mCategory == CATEGORY_DBPZQCX) {
            mRlCodeSearch.setVisibility(View.VISIBLE);
        }

        mOldTable.setVisibility(View.VISIBLE);
        mLlTable.setVisibility(View.GONE);

        // A one-column fallback keeps the table's header and row arrays non-null for unknown
        // categories.
        if (HEADERS_SHOW == null || FIELDS_SHOW == null) {
            HEADERS_SHOW = new String[]{""};
            FIELDS_SHOW = new String[]{""};
        }

        mOldTable.setHeaderColumn(HEADERS_SHOW);
        mOldTable.setPullDownLoading(false);
        // 设置可以排序的列
        mOldTable.setColumnClickable(null);
        mOldTable.setContinuousLoading(true);

        // 设置颜色
        mOldTable.setHeaderBackgroundColor(getResources().getColor(R.color.white));
        // 设置表头的第一条分割线的颜色
        mOldTable.setHeaderDivideDrawable(getResources().getDrawable(R.drawable.list_trade_division));
        // 是否绘制表头竖直分割线
        mOldTable.setDrawHeaderSeparateLine(false);
        mOldTable.setHeaderTextColor(getResources().getColor(R.color.gray));
        // 设置字体大小
        mOldTable.setHeaderFontSize(getResources().getDimension(R.dimen.font_smaller));
        // 设置高度
        mOldTable.setHeaderHeight((int) getResources().getDimension(R.dimen.dip30));
        mOldTable.setLeftPadding(25);
        // 表格分割线drawable
        mOldTable.setListDivideDrawable(getResources().getDrawable(R.drawable.list_trade_division));
        // 设置选中背景
        mOldTable.setRowHighLightBackgroudDrawable(getResources().getDrawable(R.drawable.highlight_pressed_trade));
        // 设置第一列股票名字的颜色
        mOldTable.setStockNameColor(getResources().getColor(R.color.list_header_text_color));
        // 设置第一列数据与其余列的颜色是否不一样
        mOldTable.setFirstColumnColorDifferent(true);

        // 设置监听
        mOldTable.setOnLoadingListener(new TableLayoutGroup.OnLoadingListener() {

            @Override
            public void loadingDown(int beginID) {
                if (totalCount == -1) {//分页信息
                    if (hasMoreData) {
                        new_beginID = beginID;
                        number = 10;
                        sendList(false);
                    } else {
                        mOldTable.finishLoading();
                    }
                } else {
                    if (beginID >= totalCount) {
                        mOldTable.finishLoading();
                    } else {
                        number = 10;
                        new_beginID = beginID;
                        sendList(false);
                    }
                }
            }

            @Override
            public void loadingUp() {
                number = 20;
                new_beginID = 0;
                sendList(false);
            }
        });
        mOldTable.setOnTableLayoutClickListener(new TableLayoutGroup.OnTableLayoutClickListener() {

            @Override
            public void onTableRowClick(TableLayoutGroup.TableRow2 row, int rowCount) {
                gotoInfo(row, rowCount, HEADERS_SHOW, FIELDS_SHOW);
            }

            @Override
            public void onTableColumnClick(TableLayoutGroup.TableRow2 row, int rowCount, int index) {
            }

            @Override
            public void onTableHeaderClick(int index) {
            }

            @Override
            public void onTablePlateClick(TableLayoutGroup.TableRow2 row) {
            }
        });
    }

    private void registerListener() {
        MyOncLickListener listener = new MyOncLickListener();
        mBtnQuery.setOnClickListener(listener);
        mLlDateStart.setOnClickListener(listener);
        mLlDateEnd.setOnClickListener(listener);
        mBtnCodeSearch.setOnClickListener(listener);
    }

    class MyOncLickListener implements View.OnClickListener {

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            // 查询
            switch (v.getId()) {
                case R.id.btn_query:
                    // Restarts the query with the current date range from the first page.
                    clearData();
                    sendList(true);
                    break;
                case R.id.ll_start_date:
                    // Opens at the stored start date; one is subtracted because the picker expects
                    // a zero-based month.
                    new DatePickerDialog(MarginQuery.this, AlertDialog.THEME_HOLO_LIGHT, mStartDateSetListener, mStartYear, mStartMonth - 1, mStartDay).show();
                    break;
                case R.id.ll_end_date:
                    new DatePickerDialog(MarginQuery.this, AlertDialog.THEME_HOLO_LIGHT, mEndDateSetListener, mEndYear, mEndMonth - 1, mEndDay).show();
                    break;
                case R.id.btn_codesearch:
                    // Codes shorter than six characters are rejected with a toast, and no request
                    // is sent.
                    if (mEtCode.getText().toString().length() < 6) {
                        showShortToast("");
                        return;
                    }
                    // Resets paging so that refreshData places the search result at offset 0.
                    clearData();
                    sendList(mEtCode.getText().toString());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 发送请求
     */
    private void sendList(boolean stock) {
        // Does nothing when the user is not logged in, so no reply arrives and the table keeps its
        // current content.
        if (!TradeHelper.isLoggedIn()) {
            return;
        }

        // Copies the paging fields so that every branch below sends the same offset and size.
        int beginID = new_beginID;
        int maxNumber = number;

        DelegatePacket dp;
        QueryResult2 qr = TradeHelper.createRequest(mCategory + "");
        // Every category sends the last-row key from the previous response, including on the first
        // page.
        qr.put("", Functions.nonNull(lastKey));

        // Each branch adds the category's own parameters: offset and page size for all of them,
        // plus the date range for the date categories and extra fixed values for some.
        switch (mCategory) {
            case CATEGORY_DRWT: {
                qr.put("", beginID).put("", maxNumber).put("", "").put("", "");
                break;
            }
            case CATEGORY_DRCJ: {
                qr.put("", beginID).put("", maxNumber).put("", "").put("", "").put("", 1);
                break;
            }
            case CATEGORY_LSWT: {
                qr.put("", sDate).put("", eDate).put("", beginID).put("", maxNumber);
                break;
            }
            case CATEGORY_ZJLS: {
                qr.put("", sDate).put("", eDate).put("", beginID).put("", maxNumber).put("", 0);

                break;
            }
            case CATEGORY_LSCJ: {
                qr.put("", sDate).put("", eDate).put("", beginID).put("", maxNumber);
                break;
            }
            case CATEGORY_DBPZQCX:
                qr.put("", beginID).put("", maxNumber);
                break;
            case CATEGORY_RQQYCX:
                qr.put("", beginID).put("", maxNumber);

                break;
            case CATEGORY_WLJRQFZ:
                qr.put("", beginID).put("", maxNumber).put("", "").put("", "");

                break;
            case CATEGORY_YLJRQFZ:
                qr.put("", sDate).put("", eDate).put("", "").put("", beginID).put("", maxNumber);

                break;
            case CATEGORY_WLJRZFZ:
                qr.put("", beginID).put("", maxNumber).put("", "");

                break;
            case CATEGORY_YLJRZFZ:
                qr.put("", sDate).put("", eDate).put("", "").put("", beginID).put("", maxNumber);

                break;
            case CATEGORY_RQBD:
                qr.put("", beginID).put("", maxNumber);

                break;
            case CATEGORY_XGPH:
                qr.put("", sDate).put("", eDate).put("", beginID).put("", maxNumber);

                break;
            case CATEGORY_XGZQ:
                qr.put("", sDate).put("", eDate).put("", beginID).put("", maxNumber);

                break;
            case CATEGORY_JGD:
                // The currency code defaults to 9 and is replaced only in selection mode, where
                // the spinner position indexes CURRENCY_STR and TradeHelper maps that entry to a
                // code.
                int currrencyCode = 9;
                // 选择币种时按下拉框取币种代码
                if (sJiaoGenDanSelectCurrrency == SELECT_CURRENCY) {
                    int index = mSpBz.getSelectedItemPosition();
                    currrencyCode = TradeHelper.getCurrencyCode(CURRENCY_STR[index]);
                }
                qr.put("", sDate).put("", eDate).put("", beginID).put("", maxNumber).put("", currrencyCode + "");

                break;
            default:
                break;
        }
        dp = new DelegatePacket(qr.build());

        // The packet is stored before sending so handleResponse can recognise its reply. The
        // listener is registered before the send so the reply is delivered here.
        request_list = new RequestPacket(new DelegatePacket[]{dp});

        registRequestListener(request_list);
        sendRequest(request_list, stock);
    }

    /**
     * 发送请求 (重载方法，根据输入的股票代码发送请求)
     *
     * @param stock 证券代码
     */
    private void sendList(String stock) {
        // Unlike the other overload, this one reads none of new_beginID, number, lastKey or the
        // date range. It sends the entered code and fixed values, and only for the three
        // code-search categories.
        if (!TradeHelper.isLoggedIn()) {
            return;
        }

        DelegatePacket dp;
        QueryResult2 qr = TradeHelper.createRequest(mCategory + "");
        qr.put("", "");

        switch (mCategory) {
            case CATEGORY_RQQYCX:
                qr.put("", stock).put("", 0).put("", 1);
                break;
            case CATEGORY_RQBD:
                qr.put("", stock).put("", 0).put("", 1);
                break;
            case CATEGORY_DBPZQCX:
                qr.put("", stock).put("", 0).put("", 1);
                break;
            default:
                break;
        }
        dp = new DelegatePacket(qr.build());

        request_list = new RequestPacket(new DelegatePacket[]{dp});

        registRequestListener(request_list);
        sendRequest(request_list, true);
    }

    @Override
    public void handleResponse(Request2 requestPacket, Response2 responsePacket) {
        // The base class sees every reply first. This method then handles only replies to the
        // latest list request.
        super.handleResponse(requestPacket, responsePacket);
        if (responsePacket == null) {
            return;
        }

        if (requestPacket == request_list) {
            DelegatePacket dp = ((ResponsePacket2) responsePacket).getDelegatePacket();
            // When the connection check fails, the method returns without touching the table.
            if (!DelegatePacket.checkConnected(dp, this)) {
                return;
            }

            QueryResult2 qr = QueryResult2.parse(dp.getBody());
            if (!qr.isSuccess()) {
                // A failed query shows the server's message as a centred toast, and the table is
                // left unchanged.
                Toast toast = Toast.makeText(this, qr.getMessage(), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }

            int resultCount = qr.getRowCount();
            // When the total is -1, a full page means more data may exist. For example, a request
            // for 20 that returns 20 sets hasMoreData, while one that returns 12 clears it.
            totalCount = qr.getInt("");
            if (totalCount == -1) {//分页信息
                if (resultCount == number) {
                    hasMoreData = true;
                } else {
                    hasMoreData = false;
                }
            }

            int count = qr.getRowCount();
            // An empty reply on an empty table shows the no-record background. An empty reply
            // after earlier pages keeps the rows and restores the white background.
            if (count == 0 && mOldTable.getDataModel().size() == 0) {
                mOldTable.setBackgroundResource(R.drawable.norecord);
                return;
            }
            mOldTable.setBackgroundColor(getResources().getColor(R.color.white));

            if (count <= 0) {
                return;
            }

            // The last row's key is remembered for the next sendList call.
            lastKey = qr.getString(count - 1, "");

            List<TableLayoutGroup.TableRow2> mDataCur = new ArrayList<>();
            // For each row, cell j comes from field FIELDS_SHOW[j], and any exception while
            // reading it leaves an empty cell. The text colour is picked from one per-row field,
            // so every cell in a row gets the same colour.
            for (int i = 0; i < count; i++) {
                TableLayoutGroup.TableRow2 tmp = new TableLayoutGroup.TableRow2();

                // 单元格值
                String[] rowValues = new String[HEADERS_SHOW.length];
                //单元颜色
                int[] tmpc = new int[HEADERS_SHOW.length];

                for (int j = 0; j < HEADERS_SHOW.length; j++) {
                    try {
                        rowValues[j] = qr.getString(i, FIELDS_SHOW[j]).trim();
                        if (rowValues[j] == null) {
                            rowValues[j] = "";
                        }
                    } catch (Exception ex) {
                        rowValues[j] = "";
                    }
                    String bs = qr.getString(i, "");
                    int cl = Color.BLACK;
                    if (bs != null && bs.equals("")) {
                        cl = Color.RED;
                    } else {
                        if (bs != null && bs.equals("")) {
                            cl = getResources().getColor(R.color.bule_color);
                        }
                    }
                    // Formatting happens after the colour is chosen and is applied per field name.
                    rowValues[j] = TradeHelper.formatFieldValue(FIELDS_SHOW[j], rowValues[j]);

                    tmpc[j] = cl;
                }
                // 行数据
                tmp.values = rowValues;
                // 行数据颜色
                tmp.colors = tmpc;

                mDataCur.add(tmp);
            }

            // Rows are placed at the offset that was requested, so 0 replaces the content and a
            // later offset appends a page.
            mOldTable.refreshData(mDataCur, new_beginID);
        }
    }

    /**
     * 页面跳转
     *
     * @param row        当前选中行的表格数据(必要参数)
     * @param titles     标题(必要参数)
     * @param fieldsName 字段名(必要参数)
     */
    public void gotoInfo(TableLayoutGroup.TableRow2 row, int position, String[] titles, String[] fieldsName) {
        TradeHelper.showDetail(row.values, titles, this);

    }

    /**
     * 两数相乘，保留两位小数
     */
    public BigDecimal multiply(String num1, String num2) {
        BigDecimal bd1 = new BigDecimal(num1);
        BigDecimal bd2 = new BigDecimal(num2);
        BigDecimal result = bd1.multiply(bd2).setScale(2,
                BigDecimal.ROUND_UP);
        return result;
    }

    public Calendar getCalendar() {
        // Copies year through second from CALENDAR into a fresh instance. The milliseconds and any
        // other fields keep the current time.
        Calendar c = Calendar.getInstance();
        int id[] = new int[]{Calendar.YEAR, Calendar.MONTH, Calendar.DATE,
                Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
        for (int i = 0; i < id.length; i++) {
            c.set(id[i], CALENDAR.get(id[i]));
        }
        return c;
    }

    @Override
    public boolean OnChildClick(View v) {
        // The tag must be an Integer. Tag 0 closes the screen, and the method returns true for
        // every tag.
        int tag = (Integer) v.getTag();
        switch (tag) {
            case 0:
                finish();
                break;

            default:
                break;
        }
        return true;
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig tcfg) {
        // Header style 40, with this activity as the callback and the title chosen in initData.
        tcfg.style = 40;
        tcfg.callback = this;
        tcfg.title = mTitleName;
    }

    @Override
    public void getTitle(DzhHeader title) {
        mTitleView = title;
    }

    @Override
    protected void changeLookFace(ColorScheme scheme) {
        // Passes the colour scheme on to the header only.
        mTitleView.changeLookFace(scheme);
    }
}
