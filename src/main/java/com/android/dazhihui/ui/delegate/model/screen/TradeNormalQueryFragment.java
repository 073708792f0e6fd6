/*
 * Builds one of several trade query screens and feeds the user's date, currency and code choices
 * into each table request. initView first asks the setQueryObj hook for the query type and day
 * offsets, then inflates the matching layout; every other method reads mNormalQueryObj, so
 * initView must run first. The click and date listeners keep sDate, eDate and mCode current, and
 * handlerQueryCategory copies them into the request before the handleQueryRequest hook sees it.
 * Row clicks open a detail view, except on the cancel screen, which goes to the
 * handleTableRowClick hook.
 */
package com.android.dazhihui.ui.delegate.model.screen;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.model.QueryResult2;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.ui.widget.DropDownEditTextView;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

/**
 * 历史查询、当日委托查询，当日成交查询，当日委托撤单查询，经典股票交易查询功能
 *
 */
public class TradeNormalQueryFragment extends TradeTableBaseFragment {

    //历史查询
    public static final int HISTORY_QUERY = 1;
    //当日委托查询, 当日成交查询
    public static final int DIRECT_QUERY = 2;
    //当日委托撤单查询
    public static final int CANCEL_QUERY = 3;
    //经典股票交易查询
    public static final int SUBJECT_QUERY = 4;
    //汇率取汇查询
    public static final int HISTORY_BZ_QUERY = 5;
    //港股通额度查询
    public static final int SUBJECT_GGT_QUERY = 6;


    /**
     * Query settings that a subclass fills in through setQueryObj; with both offsets left at 0,
     * the start and end dates both come from TradeHelper.getDate(0).
     */
    public static class QueryObj {
        public int    queryType;  //查询类型
        public int    startDays = 0; //开始日期距离今天的天的偏移
        public int    endDays = 0;   //结束日期距离今天的天的偏移
    }

    //日期偏移天数
    public static final int DATE_TODAY = 0;

    public static final int DATE_YESTODAY = -1;

    public static final int DATE_WEEK_AFTER = 6;

    public static final int DATE_WEEK_BEFORE = -6;

    public static final int DATE_MONTH_AFTER = 30;

    public static final int DATE_MONTH_BEFORE = -30;

    private QueryObj mNormalQueryObj     = null;   //当前请求查询的对象

    /**
     * Start and end dates as eight-digit strings (year, two-digit month, two-digit day); plain
     * string comparison of two such strings orders them by date.
     */
    private String sDate = "";
    private String eDate = "";
    /**
     * Code sent with subject queries; it stays empty until a code search passes its length check.
     */
    private String mCode = "";

    private LinearLayout mLlDateStart;
    private LinearLayout mLlDateEnd;

    private TextView mTvDateStart;
    private TextView mTvDateEnd;
    private Button mBtnQuery;
    private Button mBtnCodeSearch;
    private LinearLayout mLlBz;
    private DropDownEditTextView mSpBz;
    /**
     * Start and end date parts, with the month counted from 1 as shown to the user, not from 0 as
     * the date picker counts it.
     */
    private int mStartYear;
    private int mStartMonth;
    private int mStartDay;

    private int mEndYear;
    private int mEndMonth;
    private int mEndDay;

    private EditText mEtCode;

    @Override
    public void initView() {
        // A fresh QueryObj has queryType 0. If the hook returns it unchanged, no case below
        // matches and no content view is created.
        mNormalQueryObj = new QueryObj();
        mNormalQueryObj   = setQueryObj(mNormalQueryObj);

        //根据不同的请求交易 , 创建不同的视图
        switch (mNormalQueryObj.queryType) {

            case HISTORY_QUERY:        //历史查询
            case HISTORY_BZ_QUERY:     //汇率取汇查询
                createHistoryQueryView();
                break;
            case DIRECT_QUERY:          //当日委托查询, 当日成交查询
            case CANCEL_QUERY:          //当日委托查询撤单
                createDirectQueryView();
                break;
            case SUBJECT_QUERY:          //科目查询, 股票查询
            case SUBJECT_GGT_QUERY:     //港股通额度查询
                createSubjectQueryView();
                break;

            default:
                break;

        }
    }

    @Override
    public void sendFirstRequest() {
        // 刷新界面
        switch(mNormalQueryObj.queryType){
            case HISTORY_QUERY:
            case DIRECT_QUERY:
            case CANCEL_QUERY:
            case SUBJECT_QUERY:
            case HISTORY_BZ_QUERY:
            case SUBJECT_GGT_QUERY:
                sendTableRequest(true);
                break;
            default:
                sendTableRequest(true);
                break;
        }
    };

    private void createSubjectQueryView() {
        RelativeLayout rootView = (RelativeLayout) mLayoutInflater.inflate(R.layout.trade_base_subject_query_layout, null);
        setTradeContentView(rootView);

        //股票名称、代码输入框
        mEtCode = (EditText) rootView.findViewById(R.id.et_code);
        // The search button shares the common click listener, which checks the typed code's length
        // before searching.
        mBtnCodeSearch = (Button) rootView.findViewById(R.id.btn_codesearch);
        mBtnCodeSearch.setOnClickListener(oncLickListener);
        //港股通查询 code长度为5
        if(mNormalQueryObj.queryType==SUBJECT_GGT_QUERY){
            // Caps input at five characters; with the five-character minimum in the click
            // listener, a code for this query must be exactly five characters long.
            InputFilter[] filters = {new InputFilter.LengthFilter(5)};
            mEtCode.setFilters(filters);
        }
    }

    private void createDirectQueryView() {
        RelativeLayout rootView = (RelativeLayout) mLayoutInflater.inflate(R.layout.trade_base_direct_query_layout, null);
        setTradeContentView(rootView);
    }

    /**
     * 对请求参数进行封装
     * @param query
     */
    @Override
    public QueryResult2 handlerQueryCategory(QueryResult2 query) {

        // History queries send the date range under keys "1022" and "1023". The currency query
        // adds its currency on top of the same range.
        if(mNormalQueryObj.queryType == HISTORY_QUERY || mNormalQueryObj.queryType == HISTORY_BZ_QUERY ){
            query.put("1022", sDate).put("1023", eDate);
        }
        //科目查询，股票查询加入股票代码
        if(mNormalQueryObj.queryType == SUBJECT_QUERY || mNormalQueryObj.queryType == SUBJECT_GGT_QUERY){
            query.put("1036", mCode);
        }
        if(mNormalQueryObj.queryType == HISTORY_BZ_QUERY ){
            // The selected position (0, 1 or 2 for the three entries in the list) is turned into a
            // currency code by TradeHelper.
            int intFlag = mSpBz.getSelectedItemPosition();
            query.put("1028", TradeHelper.getCurrencyCode(intFlag));
        }

        // Whatever the subclass hook returns becomes the request, so an override may add more keys
        // or replace the query.
        return handleQueryRequest(query);
    }

    private void createHistoryQueryView() {
        RelativeLayout rootView = (RelativeLayout) mLayoutInflater.inflate(R.layout.trade_base_history_query_layout, null);
        setTradeContentView(rootView);


        //汇率取汇查询  显示币种
        mLlBz = (LinearLayout) rootView.findViewById(R.id.ll_bz);
        // mSpBz is only assigned for the currency query. handlerQueryCategory reads it only for
        // that type, so the two checks must stay in step.
        if (mNormalQueryObj.queryType == HISTORY_BZ_QUERY ) {
            mSpBz =  (DropDownEditTextView) rootView.findViewById(R.id.sp_bz);
            mLlBz.setVisibility(View.VISIBLE);
            ArrayList<String> lists = new ArrayList<String>();
            lists.add("人民币");
            lists.add("美元");
            lists.add("港币");
            mSpBz.setEditable(false);
            // Starts on the first entry, so a query sent before any choice uses position 0.
            mSpBz.setDropDownListData(lists,0,false);
        }else{
            mLlBz.setVisibility(View.GONE);
        }

        //日期查询控件初始化
        mLlDateStart = (LinearLayout) rootView.findViewById(R.id.ll_start_date);
        mLlDateEnd = (LinearLayout) rootView.findViewById(R.id.ll_end_date);
        mBtnQuery = (Button) rootView.findViewById(R.id.btn_query);

        //选择查询日期
        mTvDateStart = (TextView) rootView.findViewById(R.id.tv_start_date);
        mTvDateEnd = (TextView) rootView.findViewById(R.id.tv_end_date);
        // The offset string is cut at fixed positions 0-4, 4-6 and 6-8, so getDate must return at
        // least eight digits. Parsing to int drops leading zeros, which is why the label shows "3"
        // rather than "03" for the month.
        sDate = TradeHelper.getDate(mNormalQueryObj.startDays);
        mStartYear = Integer.parseInt(sDate.substring(0,4));
        mStartMonth =  Integer.parseInt(sDate.substring(4,6));
        mStartDay = Integer.parseInt(sDate.substring(6,8));
        mTvDateStart.setText(mStartYear + "-" + mStartMonth + "-" + mStartDay);

        eDate = TradeHelper.getDate(mNormalQueryObj.endDays);
        mEndYear = Integer.parseInt(eDate.substring(0,4));
        mEndMonth =  Integer.parseInt(eDate.substring(4,6));
        mEndDay = Integer.parseInt(eDate.substring(6,8));
        mTvDateEnd.setText(mEndYear + "-" + mEndMonth + "-" + mEndDay);

        mBtnQuery.setOnClickListener(oncLickListener);
        mLlDateStart.setOnClickListener(oncLickListener);
        mLlDateEnd.setOnClickListener(oncLickListener);

    }

    private View.OnClickListener oncLickListener = new View.OnClickListener() {

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // Reports the click to the analytics SDK before the click is handled.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            int id = v.getId();
            if (id == R.id.btn_query) {
                // A start date later than the end date stops the query with a prompt and leaves
                // the table as it is.
                if(sDate.compareTo(eDate) > 0) {
                    promptTrade("　　起始日期不能比结束日期晚。");
                    return;
                }

                refreshTable();

            } else if (id == R.id.ll_start_date) {
                // Android's date picker counts months from 0, so the stored 1-based month is
                // reduced by one here and increased by one again in the listener.
                new DatePickerDialog(getActivity(), AlertDialog.THEME_HOLO_LIGHT, mStartDateSetListener,
                        mStartYear, mStartMonth - 1, mStartDay).show();

            } else if (id == R.id.ll_end_date) {
                new DatePickerDialog(getActivity(), AlertDialog.THEME_HOLO_LIGHT, mEndDateSetListener,
                        mEndYear, mEndMonth - 1, mEndDay).show();

            } else if(id == R.id.btn_codesearch){   // 查询代码
                // Codes for the quota query need at least 5 characters and all others at least 6;
                // a shorter entry shows the matching toast and sends nothing.
                if(mNormalQueryObj.queryType == SUBJECT_GGT_QUERY ){
                    if(mEtCode.getText().toString().length()<5){
                        showChildToast(1);
                        return;
                    };
                }else{
                    if(mEtCode.getText().toString().length()<6){
                        showChildToast(0);
                        return;
                    };
                }
                // The old rows are cleared and the inherited number field is reset to 1 before
                // mCode is replaced, so the new request starts from an empty table.
                clearTable();
                mCode =mEtCode.getText().toString();
                number = 1;
                sendTableRequest(true);
            }

        }
    };

    /**
     * 不同的模块可能发送不同的请求，需要处理的不同的请求参数
     *
     * @param query
     * @return
     */
    public QueryResult2 handleQueryRequest(QueryResult2 query) {
        return query;
    }

    /**
     * 处理表格行点击
     * @param clickRow
     * @param position
     * @param headers
     * @param values
     */
    @Override
    public void onTableRowClick(TableLayoutGroup.TableRow2 clickRow, int position, String[] headers, String[] values) {
        // 跳转详情页面
        switch(mNormalQueryObj.queryType){
            case HISTORY_QUERY:             //历史查询
            case DIRECT_QUERY:              //当日委托查询, 当日成交查询
            case SUBJECT_QUERY:             //科目查询, 股票查询
            case HISTORY_BZ_QUERY:          //汇率查询
            case SUBJECT_GGT_QUERY:         //港股通额度查询
                gotoInfo(clickRow, position, headers, values);
                break;
            case CANCEL_QUERY:              //当日委托查询撤单
                handleTableRowClick(clickRow, position, headers, values);
                break;
            default:
                gotoInfo(clickRow, position, headers, values);
                break;
        }
    };

    /**
     * Empty by default; a cancel-query subclass overrides it to act on the clicked row.
     */
    public void handleTableRowClick(TableLayoutGroup.TableRow2 clickRow, int position,
                                    String[] headers, String[] values) {
    }

    //处理日期的监听器
    private DatePickerDialog.OnDateSetListener mStartDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            mStartYear = year;
            mStartMonth = monthOfYear + 1;
            mStartDay = dayOfMonth;
            mTvDateStart.setText(new StringBuilder().append(mStartYear).append("-").append(mStartMonth).append("-").append(mStartDay));

            // Builds the same eight-digit layout that getDate uses: month 3 and day 9 add 300 + 9
            // = 309, so month and day always take two digits each for a four-digit year.
            sDate = "" + (mStartYear * 10000 + mStartMonth * 100 + mStartDay);
        }
    };

    //处理日期的监听器
    private DatePickerDialog.OnDateSetListener mEndDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            mEndYear = year;
            mEndMonth = monthOfYear + 1;
            mEndDay = dayOfMonth;
            mTvDateEnd.setText(new StringBuilder().append(mEndYear).append("-").append(mEndMonth).append("-").append(mEndDay));
            // Same encoding as the start date, so the string comparison in the query click stays a
            // date comparison.
            eDate = "" + (mEndYear * 10000 + mEndMonth * 100 + mEndDay);
        }
    };


    /**
     * 可以设置相关请求参数，在initView中被调用
     * 默认原样返回，可以不覆载。
     */
    public QueryObj setQueryObj(QueryObj queryObj) {
        return queryObj;
    }

    @Override
    public void clearSthElseBefRefresh() {
        // Only the subject screens have mEtCode. Clearing it and mCode means the next request
        // built by handlerQueryCategory sends an empty code under "1036".
        if(mNormalQueryObj.queryType == SUBJECT_QUERY || mNormalQueryObj.queryType == SUBJECT_GGT_QUERY ){
            mEtCode.setText("");
            mCode = "";
        };
    }

    public void showChildToast(int code) {
        // The toast is built with empty text and filled in by code: 0 asks for six digits and 1
        // for five. Any other code returns before show(), so nothing appears.
        Toast prompt = Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT);
        prompt.setGravity(Gravity.CENTER, 0, 0);
        switch (code) {
            case 0:
                prompt.setText("请输入完整的6位代码！");
                break;
            case 1:
                prompt.setText("请输入完整的5位代码！");
                break;
            default:
                return;
        }

        prompt.show();
    }

    /**
     * 各个交易的提示文字统一用 promptTrade(String msg)这个方法处理
     * 需要重写该方法，请在子类上继续重写覆载
     * @param code 提示的代码
     */
    public void Prompt(int code) {
        // Codes 0, 1 and 2 each map to a date message shown through promptTrade; other codes show
        // nothing.
        switch (code) {
            case 0:
                promptTrade("　　起始日期和结束日期都必须填写。");
                break;
            case 1:
                promptTrade("　　起始日期、结束日期未填写完整。");
                break;
            case 2:
                promptTrade("　　起始日期,不能比结束日期晚。");
                break;
            default:
                break;
        }
    }

    /**
     * 默认跳转到详情页面
     */
    public void gotoInfo(TableLayoutGroup.TableRow2 clickRow, int position, String[] headers, String[] values){
        // Passes the row's own data together with the cell values to TradeHelper.showDetail, using
        // the current activity.
        TradeHelper.showDetail(clickRow.data, values, getActivity());
    }

}
