/*
 * Queries trade records for one of four request category codes over a date range and shows them in
 * a paged table. initCategory reads the category from the fragment arguments. onCreateView then
 * binds the views, picks the column titles and field keys for that category, wires the listeners
 * and sends the first request. sendList builds a request from sDate, eDate, new_beginID, number
 * and lastKey. handleResponse turns each returned row into colored cells and updates the paging
 * state that the table's loading callbacks read. The date pickers only change the range; the query
 * button resets paging and queries again.
 */
package com.android.dazhihui.ui.delegate.screen.newstock;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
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
import com.android.dazhihui.ui.delegate.screen.DelegateBaseFragment;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.util.Functions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class NewStockQuery extends DelegateBaseFragment {
    public static final String SELECT_CURRENCY = "";
    public static final String ALL_CURRENCY = "";
    public static final String[] CURRENCY_STR = new String[]{"", "", ""};

    private View mRootView;
    private LinearLayout mLlBz;
    private Spinner mSpBz;
    private LinearLayout mLlDate;
    private LinearLayout mLlDateStart;
    private LinearLayout mLlDateEnd;
    private LinearLayout mLlTable;
    private TableLayoutGroup mTableLayout;
    private TextView mTvDateStart;
    private TextView mTvDateEnd;
    private Button mBtnQuery;
    private String[] HEADERS_SHOW;
    private String[] FIELDS_SHOW;
    /**
     * Set only when the server reports totalCount as -1. It is true when the last page came back
     * full, which lets loadingDown request another page.
     */
    private boolean hasMoreData;
    /**
     * Total row count from the last successful response. A value of -1 means no total was given,
     * so paging falls back to hasMoreData.
     */
    private int totalCount;
    /**
     * number is the page size and new_beginID is the start index of the next request. A fresh
     * query uses 20 from index 0, and scrolling down switches to pages of 10.
     */
    private int number;
    private int new_beginID;
    /**
     * Key read from the last row of the previous page and sent with the next request. It is null
     * on a fresh query.
     */
    private String lastKey;
    /**
     * Eight-digit year-month-day strings, as the substring parsing in initData and the arithmetic
     * in the date listeners require.
     */
    private String sDate;
    private String eDate;
    private int mCategory;
    /**
     * Months here are 1-based, while DatePickerDialog uses 0-based months, hence the -1 and +1
     * around the picker.
     */
    private int mStartYear;
    private int mStartMonth;
    private int mStartDay;
    private int mEndYear;
    private int mEndMonth;
    private int mEndDay;
    /**
     * The latest list request. handleResponse compares by identity, so only the reply to the most
     * recent request is processed.
     */
    private RequestPacket request_list = null;

    @Override
    public void initCategory() {
        // Without arguments mCategory stays 0. That matches no case, so the date row stays hidden
        // and the table gets a single placeholder column.
        Bundle mBundle = getArguments();
        if (mBundle != null) {
            mCategory = mBundle.getInt("", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.trade_new_stock_quiry, container, false);
        findViews();
        initData();
        registerListener();
        sendList(true);

        return mRootView;
    }

    @Override
    public void show() {
        // show can be called before onCreateView. The null check avoids touching views that
        // findViews has not bound yet.
        if (mRootView != null) {
            clearData();
            sendList(true);
        }
    }

    private void findViews() {
        mLlDate = (LinearLayout) mRootView.findViewById(R.id.ll_date);
        mLlDateStart = (LinearLayout) mRootView.findViewById(R.id.ll_start_date);
        mLlDateEnd = (LinearLayout) mRootView.findViewById(R.id.ll_end_date);
        mLlTable = (LinearLayout) mRootView.findViewById(R.id.ll_table);

        mLlBz = (LinearLayout) mRootView.findViewById(R.id.ll_bz);
        mSpBz = (Spinner) mRootView.findViewById(R.id.sp_bz);
        mTableLayout = (TableLayoutGroup) mRootView.findViewById(R.id.ll_old_table);

        mTvDateStart = (TextView) mRootView.findViewById(R.id.tv_start_date);
        mTvDateEnd = (TextView) mRootView.findViewById(R.id.tv_end_date);

        mBtnQuery = (Button) mRootView.findViewById(R.id.btn_query);
    }

    private void clearData() {
        // Resets the paging state for a fresh query. Unlike doRefresh, it also scrolls the table
        // back to the top.
        new_beginID = 0;
        number = 20;
        mTableLayout.clearDataModel();
        mTableLayout.scrollTop();
        lastKey = null;
    }

    private void initData() {
        //设置listview headerAdapter
        switch (mCategory) {
            // Row 0 holds the column titles and row 1 the field keys. The two arrays are parallel:
            // FIELDS_SHOW[i] fills the column titled HEADERS_SHOW[i].
            case 11148:
                String[][] headers = TradeFieldBuilder.fetchHeaders("");
                HEADERS_SHOW = headers[0];
                FIELDS_SHOW = headers[1];
                break;
            case 12024:
                String[][] headers2 = TradeFieldBuilder.fetchHeaders("");
                HEADERS_SHOW = headers2[0];
                FIELDS_SHOW = headers2[1];
                break;
            case 12510:
                String[][] headers3 = TradeFieldBuilder.fetchHeaders("");
                HEADERS_SHOW = headers3[0];
                FIELDS_SHOW = headers3[1];
                break;
            case 12522:
                headers = TradeFieldBuilder.fetchHeaders("");
                HEADERS_SHOW = headers[0];
                FIELDS_SHOW = headers[1];
                break;
            default:
                break;
        }

        // The date row appears only for the four query categories. Each default date is split by
        // fixed offsets, so it must have at least eight characters or parseInt and substring
        // throw.
        if (mCategory == 12024 || mCategory == 12522 || mCategory == 11148 || mCategory == 12510) {
            mLlDate.setVisibility(View.VISIBLE);
            sDate = TradeHelper.getDefaultStartDate();
            mStartYear = Integer.parseInt(sDate.substring(0, 4));
            mStartMonth = Integer.parseInt(sDate.substring(4, 6));
            mStartDay = Integer.parseInt(sDate.substring(6, 8));
            mTvDateStart.setText(mStartYear + "" + mStartMonth + "" + mStartDay);

            eDate = TradeHelper.getDefaultEndDate();
            mEndYear = Integer.parseInt(eDate.substring(0, 4));
            mEndMonth = Integer.parseInt(eDate.substring(4, 6));
            mEndDay = Integer.parseInt(eDate.substring(6, 8));
            mTvDateEnd.setText(mEndYear + "" + mEndMonth + "" + mEndDay);
        }

        mTableLayout.setVisibility(View.VISIBLE);
        // An unmatched category leaves both arrays null. A single placeholder column keeps the
        // table header and the cell loop in handleResponse working.
        if (HEADERS_SHOW == null || FIELDS_SHOW == null) {
            HEADERS_SHOW = new String[]{""};
            FIELDS_SHOW = new String[]{""};
        }
        mTableLayout.setHeaderColumn(HEADERS_SHOW);// 设置table列头
        mTableLayout.setPullDownLoading(false);
        mTableLayout.setColumnClickable(null);// 设置排序列
        mTableLayout.setContinuousLoading(true);
        mTableLayout.setHeaderBackgroundColor(getResources().getColor(R.color.white));// 列头填充色
        mTableLayout.setHeaderDivideDrawable(getResources().getDrawable(R.drawable.list_trade_division));
        mTableLayout.setDrawHeaderSeparateLine(false);
        mTableLayout.setHeaderTextColor(getResources().getColor(R.color.gray));// 设置列头文本颜色
        mTableLayout.setHeaderFontSize(getResources().getDimension(R.dimen.font_smaller));// 设置列头文本大小
        mTableLayout.setHeaderHeight((int) getResources().getDimension(R.dimen.dip30));

        mTableLayout.setLeftPadding(25);
        mTableLayout.setListDivideDrawable(getResources().getDrawable(R.drawable.list_trade_division));
        mTableLayout.setRowHighLightBackgroudDrawable(getResources().getDrawable(R.drawable.highlight_pressed_trade));// 行高亮色
        mTableLayout.setStockNameColor(getResources().getColor(R.color.list_header_text_color));// 股票名称文本颜色
        // 是否第一列不同颜色
        mTableLayout.setFirstColumnColorDifferent(true);

        mTableLayout.setOnLoadingListener(new TableLayoutGroup.OnLoadingListener() {
            @Override
            public void loadingDown(int beginIndex) {
                // With no server total, another page is fetched only if the last one was full;
                // otherwise paging stops at totalCount. Example: totalCount 35 with 20 rows loaded
                // requests 10 rows from index 20, then 10 from 30, and at index 40 (40 >= 35)
                // finishLoading ends paging.
                if (totalCount == -1) {
                    if (hasMoreData) {
                        new_beginID = beginIndex;
                        number = 10;
                        sendList(false);
                    } else {
                        mTableLayout.finishLoading();
                    }
                } else {
                    if (beginIndex >= totalCount) {
                        mTableLayout.finishLoading();
                    } else {
                        number = 10;
                        new_beginID = beginIndex;
                        sendList(false);
                    }
                }
            }

            @Override
            public void loadingUp() {
                // Pulling up reloads the first 20 rows without a progress dialog.
                number = 20;
                new_beginID = 0;
                sendList(false);
            }
        });

        mTableLayout.setOnTableLayoutClickListener(new TableLayoutGroup.OnTableLayoutClickListener() {

            @Override
            public void onTableRowClick(TableLayoutGroup.TableRow2 row, int src) {
                gotoInfo(row, src, HEADERS_SHOW, FIELDS_SHOW);
            }

            @Override
            public void onTableHeaderClick(int columnNumber) {

            }

            @Override
            public void onTablePlateClick(TableLayoutGroup.TableRow2 row) {

            }

            @Override
            public void onTableColumnClick(TableLayoutGroup.TableRow2 row2, int columnIndex, int rowIndex) {

            }
        });
    }

    private void registerListener() {
        // One listener instance serves the query button and both date rows, dispatching on the
        // view id.
        MyOncLickListener myOncLickListener = new MyOncLickListener();
        mBtnQuery.setOnClickListener(myOncLickListener);
        mLlDateStart.setOnClickListener(myOncLickListener);
        mLlDateEnd.setOnClickListener(myOncLickListener);
    }

    @Override
    public void doRefresh() {
        // Same paging reset as clearData, without scrolling to the top, then a query shown with a
        // dialog.
        new_beginID = 0;
        number = 20;
        mTableLayout.clearDataModel();
        lastKey = null;
        sendList(true);
    }

    /**
     * 查询
     */
    private void sendList(boolean isDialog) {
        // When not logged in nothing is sent, and request_list keeps its previous value.
        if (!TradeHelper.isLoggedIn()) {
            return;
        }
        int _new_beginID = new_beginID;
        int _number = number;
        QueryResult2 builder = TradeHelper.createRequest(mCategory + "");

        // Only the four date-based categories add parameters: date range, start index, page size
        // and last row key. Any other category sends just its category code.
        if (mCategory == 11148 || mCategory == 12024 || mCategory == 12510 || mCategory == 12522) {
            builder.put("", sDate)
                    .put("", eDate)
                    .put("", _new_beginID)
                    .put("", _number)
                    .put("", Functions.nonNull(lastKey));
        }

        final DelegatePacket posPacket = new DelegatePacket(builder.build());
        // request_list is reassigned before sending so the identity check in handleResponse
        // matches this request.
        request_list = new RequestPacket(new DelegatePacket[]{posPacket});
        registRequestListener(request_list);
        sendRequest(request_list, isDialog);
    }

    @Override
    public void handleResponse(Request2 request, Response2 response) {
        super.handleResponse(request, response);
        // Replies that arrive after the fragment is detached are dropped, since the code below
        // needs getActivity and getResources.
        if (response == null || !isAdded()) {
            return;
        }
        if (request == request_list) {
            DelegatePacket posPacket = ((ResponsePacket2) response).getDelegatePacket();
            // Processing stops when checkConnected returns false for this packet.
            if (!DelegatePacket.checkConnected(posPacket, getActivity())) {
                return;
            }
            QueryResult2 model = QueryResult2.parse(posPacket.getBody());
            if (model.isSuccess()) {
                int thisTimeCount = model.getRowCount();
                totalCount = model.getInt("");
                if (totalCount == -1) {
                    // Example: a page size of 10 with 10 rows returned sets hasMoreData to true,
                    // while 7 rows returned sets it to false.
                    if (thisTimeCount == number) {
                        hasMoreData = true;
                    } else {
                        hasMoreData = false;
                    }
                }
                int count = model.getRowCount();
                // An empty reply on an empty table shows the no-record background and returns
                // before lastKey changes. An empty page after earlier rows keeps those rows on a
                // white background.
                if (count == 0 && mTableLayout.getDataModel().size() == 0) {
                    mTableLayout.setBackgroundResource(R.drawable.norecord);
                    return;
                } else {
                    mTableLayout.setBackgroundColor(getResources().getColor(R.color.white));
                }
                if (count > 0) {
                    // The next request continues from the key of this page's last row.
                    lastKey = model.getString(count - 1, "");
                    List<TableLayoutGroup.TableRow2> rows = new ArrayList<TableLayoutGroup.TableRow2>();
                    for (int m = 0; m < count; m++) {
                        TableLayoutGroup.TableRow2 row = new TableLayoutGroup.TableRow2();
                        // cells and colors are parallel to HEADERS_SHOW, one entry per column.
                        String[] cells = new String[HEADERS_SHOW.length];
                        int[] colors = new int[HEADERS_SHOW.length];
                        for (int i = 0; i < HEADERS_SHOW.length; ++i) {
                            String fieldValue;
                            try {
                                // Any exception while reading or trimming the value leaves an
                                // empty cell instead of aborting the row.
                                fieldValue = model.getString(m, FIELDS_SHOW[i]);
                                fieldValue = fieldValue.trim();
                                if (fieldValue == null) {
                                    fieldValue = "";
                                }
                            } catch (Exception e) {
                                fieldValue = "";
                            }
                            int fontColor = Color.BLACK;
                            // The color depends only on a per-row type field: one value gives red,
                            // another the blue color resource, anything else black. Every cell in
                            // the row therefore shares one color.
                            String type = model.getString(m, "");
                            if (type != null && type.equals("")) {
                                fontColor = Color.RED;
                            } else if (type != null && type.equals("")) {
                                fontColor = getResources().getColor(R.color.bule_color);
                            }

                            // The raw value is formatted according to its field key before it is
                            // stored.
                            cells[i] = TradeHelper.formatFieldValue(FIELDS_SHOW[i], fieldValue);
                            colors[i] = fontColor;
                        }
                        row.cells = cells;
                        row.colors = colors;
                        rows.add(row);
                    }
                    // The new rows are handed to the table together with new_beginID, the current
                    // start index.
                    mTableLayout.refreshData(rows, new_beginID);
                }
            } else {
                //查询异常.

                Toast toast = Toast.makeText(getActivity(), model.getMessage(), Toast.LENGTH_SHORT);
                // A failed query shows the server's message centered on screen and leaves the
                // table unchanged.
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
    }

    /**
     * 前往信息页面
     */
    public void gotoInfo(TableLayoutGroup.TableRow2 row, int src, String[] HEADERS_SHOW, String[] FIELDS_SHOW) {
        // Opens the detail view by pairing the row's formatted cells with the column titles.
        TradeHelper.showDetail(row.cells, HEADERS_SHOW, getActivity());
    }

    class MyOncLickListener implements View.OnClickListener {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // The click is recorded through the analytics helper before it is dispatched.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);

            switch (v.getId()) {
                case R.id.ll_start_date: {
                    int year = mStartYear;
                    int month = mStartMonth;
                    int day = mStartDay;
                    // The stored 1-based month is converted to the picker's 0-based month.
                    new DatePickerDialog(getActivity(), mStartDateSetListener, mStartYear, mStartMonth - 1, mStartDay).show();
                    break;
                }

                case R.id.ll_end_date: {

                    int year = mEndYear;
                    int month = mEndMonth;
                    int day = mEndDay;
                    new DatePickerDialog(getActivity(), mEndDateSetListener, mEndYear, mEndMonth - 1, mEndDay).show();
                    break;
                }

                case R.id.btn_query:
                    // Resets paging, lastKey and the scroll position before querying with a
                    // dialog. Picking dates alone sends nothing.
                    clearData();
                    sendList(true);
                    break;

                default:
                    break;
            }
        }
    }

    private DatePickerDialog.OnDateSetListener mStartDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int mon, int day) {
            mStartYear = year;
            // The picker reports a 0-based month, so it is stored 1-based.
            mStartMonth = mon + 1;
            mStartDay = day;

            mTvDateStart.setText(mStartYear + "" + mStartMonth + "" + mStartDay);

            // sDate is rebuilt arithmetically in eight-digit form. Example: month 3 and day 7 in
            // year Y give Y*10000 + 307, so Y followed by 0307.
            String mStartStr = mStartYear * 10000 + mStartMonth * 100 + mStartDay + "";
            sDate = mStartStr;
        }
    };

    private DatePickerDialog.OnDateSetListener mEndDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int mon, int day) {
            mEndYear = year;
            mEndMonth = mon + 1;
            mEndDay = day;

            mTvDateEnd.setText(mEndYear + "" + mEndMonth + "" + mEndDay);

            // eDate is built the same way as sDate. Neither listener sends a query; the new range
            // is used on the next request.
            String mEndStr = mEndYear * 10000 + mEndMonth * 100 + mEndDay + "";
            eDate = mEndStr;
        }
    };


    public BigDecimal multiply(String value1, String value2) {
        // Parses both strings as BigDecimal and rounds the product up, away from zero, to two
        // decimals. Example: "1.2305" × "2" = 2.461, which becomes 2.47. A non-numeric string
        // throws NumberFormatException.
        return new BigDecimal(value1).multiply(new BigDecimal(value2)).setScale(2, BigDecimal.ROUND_UP);
    }

    public Calendar getCalendar() {
        // Returns a fresh Calendar whose year through second are copied from CALENDAR. Finer
        // fields, such as milliseconds, keep the values of the new instance.
        Calendar calen = Calendar.getInstance();
        int[] calen_fields = new int[]{Calendar.YEAR, Calendar.MONTH, Calendar.DATE,
                Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
        for (int field : calen_fields) {
            calen.set(field, CALENDAR.get(field));
        }
        return calen;
    }

    /**
     * Captured once when the fragment object is created. getCalendar copies its fields into each
     * Calendar it returns.
     */
    private Calendar CALENDAR = Calendar.getInstance();

}
