/*
 * Shows a paged trade query as a table for category 12344 or 12346, with 12346 also taking a start
 * and end date; the category, title and cancel mode come from the launching intent. init runs
 * config, initControl, datedisplay and then sendconfig, so headers, fields and mTitle exist before
 * the table and title bar are built. sendconfig builds a request from the paging fields
 * new_beginID, number and lastKey1972, and handleResponse turns the reply into table rows and
 * updates lastKey1972, totalCount and hasMoreData for the next page. In cancel mode a row tap
 * opens a confirmation that sends a 12348 request and then reloads from the first row.
 */
package com.android.dazhihui.ui.delegate.screen.tianfufund;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableRow;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.ResponsePacket2;
import com.android.dazhihui.push.PushManager;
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
import com.android.dazhihui.ui.widget.TableLayoutGroup.TableRow2;
import com.android.dazhihui.util.Functions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;

/**
 * The activity is also its own header button listener and title provider: createTitleObj fills the
 * title configuration and OnChildClick handles the header button tags.
 */
public class TianfuFundQuiry extends DelegateBaseActivity implements DzhHeader.OnHeaderButtonClickListener, DzhHeader.HeaderTitleProvider {
    private RequestPacket cancelRequest;
    private RequestPacket queryRequest;
    protected QueryResult2 holder;
    public String[][] data = (String[][]) null;
    public int[][] colors = (int[][]) null;
    private Spinner mCurrencyTypeSpinner;
    private TableRow mSelectCurrencyRow;
    private TableLayoutGroup mTableLayout;
    private TableLayoutGroup.TableRow2 taladata;
    /**
     * Row offset of the next query page; 0 restarts from the first row, and loadingDown sets it to
     * the number of rows already loaded.
     */
    private int new_beginID = 0;
    /**
     * Rows requested per page: 20 for the first or reloaded page, 10 for each page appended while
     * scrolling down; hasMoreData compares the returned row count with it.
     */
    private int number = 20;
    /**
     * Value of field 1972 from the last row of the latest reply, sent back with the next request;
     * it is reset to null whenever the list restarts from row 0 after a new date query or a
     * cancel.
     */
    private String lastKey1972;
    /**
     * Set only when the reply carries no total (totalCount -1): true when a full page came back,
     * which loadingDown takes as a sign that another page may exist.
     */
    private boolean hasMoreData;

    private String sdate;
    private String edate;
    private String[] headers;
    private String[] fields;
    private int mCategory;
    private String mTitle;
    /**
     * Index of the tapped row; gotoInfo and isCofirm check its range before using the row.
     */
    private int mClickedRow;
    /**
     * Counts accepted date queries; datedisplay only asks whether it is zero.
     */
    private int hitcount = 0;
    /**
     * From the intent extra mark_Cancel: when true, 12344 requests add field 1214 and a row tap
     * leads to a cancel confirmation instead of the detail view.
     */
    private boolean isCancel;
    LinearLayout historysearch_layout01;
    protected boolean showHeader = true;
    protected int count = 0;
    protected int startIndex = 0;
    /**
     * Total row count read from field 1289 of each reply; -1 means no total was returned, and
     * loadingDown then relies on hasMoreData instead.
     */
    protected int totalCount = 0;
    //查询功能
    private LinearLayout mHistoryTL;
    private EditText mStartDateEdt, mEndDateEdt;
    private Button mQuiryBtn;
    static final int S_DATE_DIALOG_ID = 0;
    static final int E_DATE_DIALOG_ID = 1;
    /**
     * Start date as the picker uses it; the month is zero-based as in Calendar, so it is one less
     * than the two digits shown in the start field.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    /**
     * End date for the picker, seeded with today's date from Calendar and replaced by each pick.
     */
    private int mYear2;
    private int mMonth2;
    private int mDay2;
    /**
     * False from the moment a query is sent until its reply, network error or timeout arrives;
     * successhit ignores taps while it is false. It starts true so the first button query is
     * allowed.
     */
    private boolean mIsQueryEnd = true;

    @Override
    public void init(Bundle savedInstanceState) {
        setContentView(R.layout.trade_tianfufund_query);
        // config runs first because initControl passes headers to the table, the title uses
        // mTitle, and datedisplay branches on mCategory, all of which config sets.
        config();
        initControl();
        datedisplay();
        // First page load: new_beginID is 0 and number is 20 from the field defaults, and for
        // 12346 sdate and edate were just set by datedisplay.
        sendconfig(true);
    }

    private void initControl() {
        mTitleView = (DzhHeader) findViewById(R.id.mainmenu_upbar);
        mTitleView.create(this, this);
        historysearch_layout01 = (LinearLayout) findViewById(R.id.historysearch_layout01);
        mTableLayout = (TableLayoutGroup) findViewById(R.id.entrustable_tableLayout_h);
        mTableLayout.setHeaderColumn(headers);
        mTableLayout.setPullDownLoading(false);
        mTableLayout.setColumnClickable(null);
        mTableLayout.setContinuousLoading(true);
        mTableLayout.setHeaderBackgroundColor(getResources().getColor(R.color.white));// 设置表头背景色
        mTableLayout.setDrawHeaderSeparateLine(false);
        mTableLayout.setHeaderTextColor(getResources().getColor(R.color.gray));
        mTableLayout.setHeaderFontSize(getResources().getDimension(R.dimen.font_smaller));
        mTableLayout.setHeaderHeight((int) getResources().getDimension(R.dimen.dip30));
        mTableLayout.setLeftPadding(25);
        mTableLayout.setHeaderDivideDrawable(getResources().getDrawable(R.drawable.list_trade_division));
        mTableLayout.setListDivideDrawable(getResources().getDrawable(R.drawable.list_trade_division));
        mTableLayout.setStockNameColor(getResources().getColor(R.color.list_header_text_color));

        // Paging callbacks from the table: loadingDown appends the next page after the rows
        // already shown, loadingUp reloads the first 20 rows.
        mTableLayout.setOnLoadingListener(new TableLayoutGroup.OnLoadingListener() {

            @Override
            public void loadingDown(int totalCount_have_loading) {
                // Without a total, the decision rests on hasMoreData from the last reply, so
                // loading stops as soon as a page came back short.
                if (TianfuFundQuiry.this.totalCount == -1) {
                    // 后台没返回总数
                    if (hasMoreData) {
                        new_beginID = totalCount_have_loading;
                        number = 10;
                        sendconfig(false);
                    } else {
                        mTableLayout.finishLoading();
                    }
                } else {
                    // 后台返回了总数
                    if (totalCount_have_loading >= TianfuFundQuiry.this.totalCount) {
                        mTableLayout.finishLoading();
                    } else {
                        number = 10;
                        new_beginID = totalCount_have_loading;
                        sendconfig(false);
                    }
                }
            }

            @Override
            public void loadingUp() {
                number = 20;
                new_beginID = 0;
                sendconfig(false);
            }
        });
        mTableLayout.setOnTableLayoutClickListener(new TableLayoutGroup.OnTableLayoutClickListener() {

            @Override
            public void onTableHeaderClick(int column) {
            }

            @Override
            public void onTableRowClick(TableRow2 view, int row) {
                // Keeps the tapped row and its index so gotoInfo or isCofirm can read the cell
                // values shown in it.
                mClickedRow = row;
                taladata = view;
                goToMinute();
            }

            @Override
            public void onTableColumnClick(TableRow2 strings, int column, int row) {
            }

            @Override
            public void onTablePlateClick(TableRow2 view) {
            }

        });
    }

    // 以下为资金查询的查询功能
    public void datedisplay() {
        // mHistoryTL is the same view as historysearch_layout01; it is shown only for the history
        // category.
        mHistoryTL = (LinearLayout) findViewById(R.id.historysearch_layout01);
        mStartDateEdt = (EditText) findViewById(R.id.historysearch_et1);
        mEndDateEdt = (EditText) findViewById(R.id.historysearch_et2);
        mQuiryBtn = (Button) findViewById(R.id.historysearch_button1);

        // 判断跳转页面的 mCategory 值 如果是12346 那么就是历史资金页面了 那么就显示历史资金功能
        if (mCategory == 12346) {
            mHistoryTL.setVisibility(View.VISIBLE);
            //如果第一次点击查询按钮
            if (hitcount == 0) {
                // On the call from init hitcount is still zero, so the date fields get
                // TradeHelper's defaults and sdate and edate match what is shown.
                sdate = TradeHelper.getDefaultStartDate();
                edate = TradeHelper.getDefaultEndDate();
                mStartDateEdt.setText(sdate);
                mEndDateEdt.setText(edate);
            } else {
                sdate = mStartDateEdt.getText().toString();
                edate = mEndDateEdt.getText().toString();
            }
            mStartDateEdt.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    showDialog(S_DATE_DIALOG_ID);
                }
            });
            mEndDateEdt.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    showDialog(E_DATE_DIALOG_ID);
                }
            });
            mQuiryBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    // 如果起始日期或终止日期为空
                    if (mStartDateEdt.getText().toString().length() == 0 || mEndDateEdt.getText().toString().length() == 0) {
                        Prompt(0);
                    } else if (mStartDateEdt.getText().toString().length() != 8 || mEndDateEdt.getText().toString().length() != 8) {
                        // 如果起始日期和终止日期未填写完整
                        Prompt(1);
                    } else if (mStartDateEdt.getText().toString().compareTo(mEndDateEdt.getText().toString()) > 0) {
                        // 如果起始时间在终止时间后面 比较字符串
                        Prompt(2);
                    } else {
                        // hitcount is raised even when successhit returns early because a query is
                        // still pending.
                        successhit();
                        hitcount++;
                    }
                }
            });
            // Seeds the start picker from the start field: characters 0 to 3 are the year, 4 to 5
            // the month minus one for Calendar's zero-based months, 6 to 7 the day, so the field
            // must hold at least eight digits here.
            mYear = Integer.valueOf(mStartDateEdt.getText().toString().substring(0, 4));
            mMonth = Integer.valueOf(mStartDateEdt.getText().toString().substring(4, 6)) - 1;
            mDay = Integer.valueOf(mStartDateEdt.getText().toString().substring(6, 8));
            // The end picker starts at today's date rather than at the end field's text.
            Calendar c2 = Calendar.getInstance();
            mYear2 = c2.get(Calendar.YEAR);
            mMonth2 = c2.get(Calendar.MONTH);
            mDay2 = c2.get(Calendar.DAY_OF_MONTH);
        } else {
            mHistoryTL.setVisibility(View.GONE);
        }
    }

    public void successhit() {
        /**
         * 判断查询是否结束 true 结束 false 没结束
         * */
        if (!mIsQueryEnd) {
            return;
        }
        // Restarts paging: offset 0, an empty table and no carried 1972 key, so the new date range
        // is fetched from its first row.
        new_beginID = 0;
        mTableLayout.clearDataModel();
        lastKey1972 = null;
        // The dates are read again from the fields, which the pickers or typing may have changed
        // since datedisplay.
        sdate = mStartDateEdt.getText().toString();
        edate = mEndDateEdt.getText().toString();
        sendconfig(true);
    }

    private void config() {

        Bundle extras = getIntent().getExtras();
        // Reads the category, title and cancel mode from the intent extras; cancel mode defaults
        // to false when mark_Cancel is absent.
        mCategory = extras.getInt("mark_id");
        mTitle = extras.getString("mark_name");
        isCancel = extras.getBoolean("mark_Cancel", false);

        // Both categories take header labels from row 0 and field keys from row 1 of the same
        // table, so headers[j] labels the value read with fields[j].
        switch (mCategory) {
            case 12344:// 资金详情
                final String[][] str = TradeFieldBuilder.fetchHeaders("");
                headers = str[0];
                fields = str[1];
                break;
            case 12346://历史资金查询
                final String[][] str2 = TradeFieldBuilder.fetchHeaders("");
                headers = str2[0];
                fields = str2[1];
                break;
        }
    }

    private void sendconfig(boolean flash) {
        // Nothing is sent while not logged in, and mIsQueryEnd then keeps its current value.
        if (!TradeHelper.isLoggedIn()) {
            return;
        }
        QueryResult2 pack = null;
        switch (mCategory) {
            case 12344:
                pack = TradeHelper.createRequest(String.valueOf(mCategory));
                // The paging state goes into fields 1206 and 1277 on every request of this
                // category.
                pack.put("1206", new_beginID).put("1277", number);
                if (isCancel) {
                    pack.put("1214", 1);// 可撤
                }
                pack.put("1972", Functions.nonNull(lastKey1972));
                break;
            case 12346:
                pack = TradeHelper.createRequest(String.valueOf(mCategory));
                // The history query adds sdate and edate alongside the same paging fields.
                pack.put("1022", sdate).put("1023", edate).put("1206", new_beginID).put("1277", number);
                pack.put("1972", Functions.nonNull(lastKey1972));
                break;

        }
        DelegatePacket[] packet = new DelegatePacket[1];
        packet[0] = new DelegatePacket(pack.build());
        queryRequest = new RequestPacket(packet);
        // queryRequest is kept so handleResponse, netException and handleTimeout can tell its
        // replies from those of cancelRequest; only the newest query object is matched.
        registRequestListener(queryRequest);
        mIsQueryEnd = false;
        sendRequest(queryRequest, flash);
    }

    private void sendCancelEntrust() {
        if (!TradeHelper.isLoggedIn()) {
            return;
        }
        // Row data comes from getmTradeData for the confirmed row; each of the five fields falls
        // back to an empty string when missing.
        Hashtable<String, String> mData = getmTradeData(mClickedRow);
        String bsgy = mData.get("1036") == null ? "" : mData.get("1036");
        String gddm = mData.get("1042") == null ? "" : mData.get("1042");
        String htxh = mData.get("1019") == null ? "" : mData.get("1019");
        String wtbh = mData.get("1021") == null ? "" : mData.get("1021");
        String ywbh = mData.get("1800") == null ? "" : mData.get("1800");
        // The reply to this request is recognised in handleResponse by comparing with
        // cancelRequest.
        QueryResult2 pack = TradeHelper.createRequest("12348");// 撤单
        pack.put("1036", bsgy == null ? "" : bsgy).put("1042", gddm == null ? "" : gddm).put("1019", htxh == null ? "" : htxh).put("1021", wtbh == null ? "" : wtbh).put("1800", ywbh == null ? "" : ywbh);
        DelegatePacket[] packet = new DelegatePacket[1];
        packet[0] = new DelegatePacket(pack.build());
        cancelRequest = new RequestPacket(packet);
        registRequestListener(cancelRequest);
        sendRequest(cancelRequest, true);
    }

    /**
     * 提示日期填写错误
     *
     * @param type
     */
    public void Prompt(int type) {
        if (type == 0) {
            promptTrade("　　" + "起始日期和结束日期都必须填写。");
        } else if (type == 1) {
            promptTrade("　　" + "起始日期、结束日期未填写完整。");
        } else {
            promptTrade("　　" + "起始日期,不能比结束日期晚。");
        }
    }

    /**
     * Pads to two digits: pad(7) gives "07", pad(12) gives "12"; four-digit years pass unchanged.
     */
    private static String pad(int c) {
        return c >= 10 ? String.valueOf(c) : "0" + String.valueOf(c);
    }

    /**
     * 通过接口类回调，以获得由用户设定的时间(结束时间)
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener2 = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker PView, int pYear, int pMonthOfYear, int pDayOfMonth) {
            // Stores the picked end date and writes it to the end field; no request is sent until
            // the query button is pressed.
            mYear2 = pYear;
            mMonth2 = pMonthOfYear;
            mDay2 = pDayOfMonth;
            updateDisplay2();
        }
    };

    /**
     * 日期控件的事件(开始时间)
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker PView, int pYear, int pMonthOfYear, int pDayOfMonth) {
            // Same as the end-date listener, but for the start fields and the start text box.
            mYear = pYear;
            mMonth = pMonthOfYear;
            mDay = pDayOfMonth;
            updateDisplay();
        }
    };

    /**
     * 将时间显示到EditText组件(开始时间)
     */
    private void updateDisplay() {
        // The month is stored zero-based, so one is added: a picked month index 0 is shown as
        // "01". The result is the eight-character form the query button checks.
        mStartDateEdt.setText(new StringBuilder().append(pad(mYear)).append(pad(mMonth + 1)).append(pad(mDay)));
    }

    /**
     * 将时间显示到EditText组件(结束时间)
     */
    private void updateDisplay2() {
        mEndDateEdt.setText(new StringBuilder().append(pad(mYear2)).append(pad(mMonth2 + 1)).append(pad(mDay2)));
    }

    /**
     * 自动弹出日期选择框
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        // Activity.showDialog calls this only the first time an id is shown and reuses the dialog
        // after that, so these starting values set each picker only on its first opening.
        switch (id) {
            case S_DATE_DIALOG_ID:
                DatePickerDialog dp = new DatePickerDialog(this, DatePickerDialog.THEME_HOLO_LIGHT, mDateSetListener, mYear, mMonth, mDay);
                dp.setTitle("请选择开始日期");
                return dp;
            case E_DATE_DIALOG_ID:
                DatePickerDialog dp2 = new DatePickerDialog(this, DatePickerDialog.THEME_HOLO_LIGHT, mDateSetListener2, mYear2, mMonth2, mDay2);
                dp2.setTitle("请选择结束日期");
                return dp2;
        }
        return null;
    }

    /**
     * 设置首条记录位置
     */
    public void setBeginID(int beginID) {
        // Changes only the offset; the next sendconfig sends it.
        this.new_beginID = beginID;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns false for every touch, leaving touch events unhandled at the activity level.
        return false;
    }

    public void LongPressControl(MotionEvent event) {
    }

    @Override
    public void handleResponse(Request2 request, Response2 response) {
        super.handleResponse(request, response);
        DelegatePacket pack = ((ResponsePacket2) response).getDelegatePacket();
        // If DelegatePacket.isValid rejects the packet, the method returns before mIsQueryEnd is
        // reset or the table changes.
        if (!DelegatePacket.isValid(pack, this)) {
            return;
        }
        if (request == queryRequest) {
            QueryResult2 result = QueryResult2.parse(pack.getBody());
            // The query counts as finished whether it succeeded or failed, so the next date query
            // can go out.
            mIsQueryEnd = true;
            if (!result.isSuccess()) {
                promptTrade(result.getMessage());
            } else {
                count = result.getRowCount();
                totalCount = result.getInt("1289");// 总数
                // Without a total, a full page (for example 10 rows when number is 10) sets
                // hasMoreData and a short page clears it.
                if (totalCount == -1) {
                    // 后台没返回总数
                    if (count == number) {
                        hasMoreData = true;
                    } else {
                        hasMoreData = false;
                    }
                }
                // The empty-record background appears only when nothing has been loaded at all; a
                // zero-row reply to a later page keeps the shown rows and adds nothing.
                if (count == 0 && mTableLayout.getDataModel().size() <= 0) {// 加载数据返回0条不去设置数据了
                    mTableLayout.setBackgroundResource(R.drawable.norecord);
                } else {
                    mTableLayout.setBackgroundResource(R.drawable.white_shadow_bg);
                    List<TableRow2> newData = new ArrayList<TableRow2>();
                    StringBuilder sb = new StringBuilder();
                    String value;
                    if (count > 0) {
                        // The 1972 value of the last row, for example index 19 of a 20-row reply,
                        // is kept for the next request.
                        final int i1972 = count - 1;
                        lastKey1972 = result.getString(i1972, "1972");
                        for (int i = 0; i < count; i++) {
                            TableRow2 tab = new TableRow2();
                            String[] data = new String[headers.length];
                            int[] color = new int[headers.length];
                            for (int j = 0; j < headers.length; j++) {
                                // A cell whose read throws is shown as "-"; every cell, read or
                                // fallback, then goes through formatFieldValue and gets the same
                                // text color.
                                try {
                                    value = result.getString(i, fields[j]);
                                    data[j] = value.trim();
                                } catch (Exception e) {
                                    data[j] = "-";
                                }
                                // 处理TradeHelper返回来的数据
                                data[j] = TradeHelper.formatFieldValue(fields[j], data[j]);
                                color[j] = getResources().getColor(R.color.list_header_text_color);
                            }
                            tab.data = data;
                            tab.colors = color;
                            newData.add(tab);

                        }
                        // Both the data holder and the table get the page at offset new_beginID,
                        // so appended pages land after the rows already loaded.
                        refreshDataHolder(result, new_beginID);
                        mTableLayout.refreshData(newData, new_beginID);
                    }
                }
            }
        } else if (request == cancelRequest) {
            // A successful cancel shows the text of field 1208 from the first row; closing that
            // dialog by confirm or by cancel reloads the list from row 0 without the old 1972 key.
            QueryResult2 result = QueryResult2.parse(pack.getBody());
            if (!result.isSuccess()) {
                promptTrade(result.getMessage());
            } else {
                count = result.getRowCount();
                BaseDialog dialog = new BaseDialog();
                dialog.setContent(result.getString(0, "1208"));
                dialog.setConfirm(getString(R.string.confirm), new BaseDialog.ActionListener() {

                    @Override
                    public void onListener() {
                        new_beginID = 0;
                        mTableLayout.clearDataModel();
                        lastKey1972 = null;
                        sendconfig(true);
                    }
                });
                dialog.onCancel(new DialogInterface() {

                    @Override
                    public void dismiss() {
                    }

                    @Override
                    public void cancel() {
                        new_beginID = 0;
                        mTableLayout.clearDataModel();
                        lastKey1972 = null;
                        sendconfig(true);
                    }
                });
                dialog.show(this);
            }
        }
    }

    protected void setValue(QueryResult2 result) {
        // Fills colors for each returned row and every column from TradeHelper.getCellColor, so
        // colors must hold at least count rows of headers.length entries.
        for (int i = 0; i < count; i++) {
            colors[i][0] = TradeHelper.getCellColor(i, 0);
            for (int j = 1; j < headers.length; j++) {
                colors[i][j] = TradeHelper.getCellColor(i, j);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent e) {
        // The search key opens SearchStockScreen and is still passed on to the base class.
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            startActivity(SearchStockScreen.class);
        }
        return super.onKeyDown(keyCode, e);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void changeLookFace(ColorScheme colorScheme) {
        super.changeLookFace(colorScheme);
        mTitleView.changeLookFace(colorScheme);
    }

    @Override
    public void netException(Request2 request, Exception exception) {
        super.netException(request, exception);
        // Only a failed query resets mIsQueryEnd and ends the table's loading state; a failed
        // cancel request gets just the toast.
        if (request == queryRequest) {
            mIsQueryEnd = true;
            mTableLayout.finishLoading();
        }
        // The toast is shown only when PushManager reports this activity as the current one.
        if (this == PushManager.getInstance().getCurrentActivity()) {
            showToast(9);
        }
    }

    @Override
    public void handleTimeout(Request2 request) {
        super.handleTimeout(request);
        // Same handling as netException, with a different toast code.
        if (request == queryRequest) {
            mIsQueryEnd = true;
            mTableLayout.finishLoading();
        }
        if (this == PushManager.getInstance().getCurrentActivity()) {
            showToast(1);
        }
    }

    public void goToMinute() {
        // In cancel mode a tap asks to cancel the row; otherwise it shows the row's details.
        if (isCancel) {
            isCofirm();
        } else {
            gotoInfo();
        }
    }

    private void gotoInfo() {
        // Taps outside 0 to totalCount are ignored; the detail view pairs headers with the tapped
        // row's cell texts.
        if (mClickedRow < 0 || mClickedRow > totalCount) {
            return;
        }
        TradeHelper.showDetail(taladata.data, headers, this);
    }

    private void isCofirm() {
        // Ignores taps beyond the rows held in the table's data model.
        if (mClickedRow < 0 || mClickedRow > mTableLayout.getDataModel().size() - 1) {
            return;
        }
        final String[] data = taladata.data;
        if (data == null) {
            return;
        }
        // Pairs each header with the cell in the same column; this relies on fields and headers
        // having the same length, since each row holds headers.length cells.
        final int length = fields.length;
        final String[][] str = new String[length][];
        for (int i = 0; i < length; i++) {
            str[i] = new String[2];
            str[i][0] = headers[i];
            str[i][1] = data[i];
        }
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle(mTitle);
        dialog.setTableContent(str);
        dialog.setContent("");
        dialog.setConfirm(getString(R.string.confirm), new BaseDialog.ActionListener() {

            @Override
            public void onListener() {
                sendCancelEntrust();
            }
        });
        dialog.setCancel(getString(R.string.cancel), new BaseDialog.ActionListener() {

            @Override
            public void onListener() {
            }
        });
        // setCancelable(false) is applied; only the confirm button sends the cancel request, the
        // cancel button's listener is empty.
        dialog.setCancelable(false);
        dialog.show(this);
    }

    public boolean clickSpecItem() {
        return false;
    }

    @Override
    public boolean OnChildClick(View v) {
        // Header button tag 0 closes the activity; other tags are consumed with no action.
        int id = (Integer) v.getTag();
        switch (id) {
            case 0:
                TianfuFundQuiry.this.finish();
                break;
        }
        return true;
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        // The title text is mTitle from the intent extras, and this activity receives the header's
        // button clicks.
        config.style = 40;
        config.title = mTitle;
        config.listener = this;
    }

    @Override
    public void getTitle(DzhHeader mTitleView) {
        // Stores the given header as mTitleView, which changeLookFace later recolors.
        this.mTitleView = mTitleView;
    }

    public void onCreateOptionMenu(Menu menu) {
    }
}
