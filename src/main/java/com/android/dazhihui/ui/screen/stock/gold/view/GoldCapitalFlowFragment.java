/*
 * Shows the gold account's capital flow records for a date range as a paged table, fetched through
 * GoldAccountManager twenty rows at a time. initData sets the default range and asks for page 1.
 * The date pickers update both the year/month/day fields and the yyyyMMdd strings. The query
 * button checks the range and restarts from page 1, and scrolling to the bottom asks for the next
 * page. The fields page, new_beginID, noMoreData and isRequestData are shared by loadingDown,
 * requestData and its callback to keep paging in order, and a later return to visibility reloads
 * from page 1.
 */
package com.android.dazhihui.ui.screen.stock.gold.view;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseFragment;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.gold.request.GoldAccountManager;
import com.android.dazhihui.ui.screen.stock.gold.bean.GoldCapitalFlowBean;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.ui.widget.ToastMaker;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GoldCapitalFlowFragment extends DelegateBaseFragment implements View.OnClickListener{

    /**
     * One flag per table column, all false, handed to setColumnClickable in initView.
     */
    private boolean[] columnClickArray = new boolean[]{false, false, false, false, false, false, false, false, false, false,false,false,false};
    private int selectedCol = 0;
    /**
     * Static, so the toggled sort direction is shared by every instance of this fragment in the
     * process, not kept per screen.
     */
    private static byte sortType;
    protected int sortColumn = 0;
    /**
     * Zero means a fresh query whose reply replaces the table. A nonzero value is the row offset
     * passed to loadingDown, and the reply is appended there.
     */
    private int new_beginID = 0;

    private TableLayoutGroup mTableLayout;

    private String[] headerNames;

    /**
     * These yyyyMMdd strings are used only for range checks in getTimeDifference. The request
     * itself is built from the year/month/day int fields.
     */
    private String sDate = "";
    private String eDate = "";
    private View rootView;
    private boolean isCreated;
    private RelativeLayout mRlCalendar;
    private ImageView mIvCalendar;
    private TextView mTvCalendarStart;
    private TextView mTvTo;
    private TextView mTvCalendarEnd;
    private TextView mTvQuery;
    private RelativeLayout mRlEmpty;
    /**
     * Bundle key read in initData. When true, requestData sends today as both start and end and
     * ignores the picked range.
     */
    public static final String FRAGMENT_USE_TODAY_TIME = "fragment_use_today_time";
    private boolean showCalendar;
    private boolean mUseTodayTime;
    /**
     * The month fields hold 1-based months. The picker listeners add one to the picker's 0-based
     * month, and onClick subtracts one again when reopening a picker.
     */
    private int mStartYear;
    private int mStartMonth;
    private int mStartDay;
    private int mEndYear;
    private int mEndMonth;
    private int mEndDay;
    /**
     * Set when a reply is empty or holds fewer than 20 rows. Reset only by a new query or by the
     * fragment becoming visible again.
     */
    private boolean noMoreData = false;
    private int page = 1;
    /**
     * True while a query is in flight, so loadingDown does not start a second page request on top
     * of it.
     */
    private boolean isRequestData;
    private TextView mTvNothing;

    private DatePickerDialog.OnDateSetListener mStartDateSetListener =
            new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                    // The start pick is not checked against the end date here; the query button
                    // rejects a start later than the end.
                    mStartYear = year;
                    mStartMonth = month + 1;
                    mStartDay = day;
                    // The yyyyMMdd value is built arithmetically, so month 3 and day 5 add 300 + 5
                    // = 305. This keeps month and day as two zero-padded digits each in an
                    // eight-digit string.
                    sDate = "" + (mStartYear * 10000 + mStartMonth * 100 + mStartDay);
                    mTvCalendarStart.setText(mStartYear + "-" +mStartMonth + "-" + mStartDay);
                }
            };

    private DatePickerDialog.OnDateSetListener mEndDateSetListener =
            new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                    // Built before validation so the new range can be checked against the current
                    // sDate before any field changes.
                    String date = "" + (year * 10000 + (month + 1) * 100 + day);
                    // The end date is stored only when the range is within the limit, so a
                    // rejected pick leaves the label and later queries on the old end date.
                    if (getTimeDifference(sDate,date)>30){
                        showShortToast("最多只可查询30天数据");
                        return;
                    }
                    mEndYear = year;
                    mEndMonth = month + 1;
                    mEndDay = day;
                    eDate = date;
                    mTvCalendarEnd.setText(mEndYear + "-" + mEndMonth + "-" + mEndDay);
                }
            };
    /**
     * Lets the first setUserVisibleHint call through without a request, because initData already
     * asks for page 1 when the view is created.
     */
    private boolean isFirst=true;

    /**
     * The bundle kept by setBundle is read later in initData for the showCalendar and
     * FRAGMENT_USE_TODAY_TIME flags.
     */
    public static GoldCapitalFlowFragment newInstance(Bundle bundle) {
        GoldCapitalFlowFragment goldCapitalFlowFragment = new GoldCapitalFlowFragment();
        goldCapitalFlowFragment.setBundle(bundle);
        return goldCapitalFlowFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.gold_capital_flow_fragment_layout, container, false);
        // isCreated is set before initView and initData, and initView must run first because
        // initData writes into the text views it looks up.
        isCreated=true;
        initView();
        initData();
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isFirst){
            isFirst=false;
        }else {
            if (isCreated && isVisibleToUser) {
                page = 1;
                new_beginID=0;
                noMoreData=false;
                requestData(page);
            }
        }
    }

    private void initView() {
        mTableLayout = (TableLayoutGroup) rootView.findViewById(R.id.tablelayout_fragment);
        mRlCalendar = (RelativeLayout) rootView.findViewById(R.id.rl_calendar);
        mIvCalendar = (ImageView) rootView.findViewById(R.id.iv_calendar);
        mTvCalendarStart = (TextView) rootView.findViewById(R.id.tv_calendar_start);
        mTvTo = (TextView) rootView.findViewById(R.id.tv_to);
        mTvCalendarEnd = (TextView) rootView.findViewById(R.id.tv_calendar_end);
        mTvQuery = (TextView) rootView.findViewById(R.id.tv_query);
        mRlEmpty = (RelativeLayout) rootView.findViewById(R.id.rl_empty);
        mTvNothing = (TextView) rootView.findViewById(R.id.tv_nothing);
        mTvCalendarStart.setOnClickListener(this);
        mTvCalendarEnd.setOnClickListener(this);
        mTvQuery.setOnClickListener(this);

        mTableLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mTableLayout.clearDataModel();
        // The header array's length fixes how many texts and colors each row gets when replies are
        // turned into table rows.
        headerNames = getResources().getStringArray(R.array.gold_capital_flow_header);
        mTableLayout.setContinuousLoading(true);  //是否连续加载
        mTableLayout.setColumnClickable(columnClickArray);  //设置列头是否能点击
        mTableLayout.setHeaderColumn(headerNames);  //设置列头名称
        mTableLayout.setColumnAlign(Paint.Align.CENTER); //设置内容左，中，右对齐
        mTableLayout.setFirstColumnHeadAlign(Paint.Align.CENTER);
        mTableLayout.changeLookFace(ColorScheme.WHITE);
        mTableLayout.setOnLoadingListener(new TableLayoutGroup.OnLoadingListener() {

            @Override
            public void loadingUp() {
            }

            @Override
            public void loadingDown(int beginId) {
                if (!noMoreData) {
                    if (!isRequestData) {
                        new_beginID = beginId;
                        page++;
                        requestData(page);
                    }
                } else {
                    if (mTableLayout.scrollBottom()) {
                        ToastMaker.showToast(getActivity(), "没有更多数据了");
                        mTableLayout.completed(2100, 3001, true);
                    }
                }

            }
        });
        mTableLayout.setOnContentScrollChangeListener(new TableLayoutGroup.OnContentScrollChangeListener() {
            @Override
            public void onContentScrollChange(int xOff, int yOff) {

            }
        });
        mTableLayout.setOnTableLayoutClickListener(new TableLayoutGroup.OnTableLayoutClickListener() {
            @Override
            public void onTableHeaderClick(int col) {
                // Column 0 is never sortable. Clicking the selected column again flips sortType
                // between 0 and 1, and a newly chosen column starts at 0. Only the header
                // indicator changes; no rows are re-sorted and no request is sent.
                if (col == 0) return;
                if (selectedCol == col) {
                    sortType = (sortType == 0) ? (byte) 1 : (byte) 0;
                } else {
                    selectedCol = col;
                    sortType = (byte) 0;
                }
                mTableLayout.setSelectedColumn(col, sortType != 0);
            }

            @Override
            public void onTablePlateClick(TableLayoutGroup.TableRow2 item) {}

            @Override
            public void onTableColumnClick(TableLayoutGroup.TableRow2 item, int row, int col) {}

            @Override
            public void onTableRowClick(TableLayoutGroup.TableRow2 item, int row) {}
        });
    }

    private void initData() {
        Bundle bundle = getBundle();
        // Without a bundle both flags stay false, so the calendar row keeps its layout visibility
        // and requestData uses the picked range.
        if (bundle!=null){
            showCalendar =  bundle.getBoolean("showCalendar",false);
            mUseTodayTime = bundle.getBoolean(FRAGMENT_USE_TODAY_TIME, false);
        }
        if (showCalendar){
            mRlCalendar.setVisibility(View.VISIBLE);
        }

        // The default range runs from thirty days back to yesterday via TradeHelper.getDate. The
        // substring calls expect that result to be an eight-character yyyyMMdd string. That span
        // is 29 days, so it passes the query button's checks.
        sDate = TradeHelper.getDate(-30);
        mStartYear = Integer.parseInt(sDate.substring(0,4));
        mStartMonth = Integer.parseInt(sDate.substring(4,6));
        mStartDay = Integer.parseInt(sDate.substring(6,8));
        mTvCalendarStart.setText(mStartYear+"-"+mStartMonth+"-"+mStartDay);

        eDate = TradeHelper.getDate(-1);
        mEndYear = Integer.parseInt(eDate.substring(0,4));
        mEndMonth = Integer.parseInt(eDate.substring(4,6));
        mEndDay = Integer.parseInt(eDate.substring(6,8));
        mTvCalendarEnd.setText(mEndYear+"-"+mEndMonth+"-"+mEndDay);
        // new_beginID is still 0 here, so the reply replaces whatever the table holds.
        requestData(1);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        switch (view.getId()){
            case R.id.tv_query:
                // Over 30 days is rejected and a negative span means the start is after the end;
                // in either case no request is sent and paging state is left untouched.
                if (getTimeDifference(sDate,eDate)>30){
                    showShortToast("最多只可查询30天数据");
                    return;
                }
                if (getTimeDifference(sDate,eDate)<0){
                    showShortToast("开始日期不能晚于结束日期");
                    return;
                }
                // Paging is reset before requesting so the callback treats the reply as a fresh
                // query and clears the table.
                page = 1;
                noMoreData = false;
                new_beginID=0;
                // requestData sets isRequestData before the dialog opens; the dialog opens only
                // when the account is logged in, since otherwise nothing is sent to dismiss it.
                requestData(page);
                if (GoldAccountManager.getInstance().isLoggedIn()) {
                    ((BaseActivity)getActivity()).getDzhLoadingDialog().show();
                }
                break;
            case R.id.tv_calendar_start:
                // The picker opens on the current start, with the month converted back to 0-based.
                // No minimum date is set, so only the query check stops an inverted range.
                DatePickerDialog dialog1 = new DatePickerDialog(getActivity(),
                        AlertDialog.THEME_HOLO_LIGHT, mStartDateSetListener,
                        mStartYear, mStartMonth-1, mStartDay);
                DatePicker picker1 = dialog1.getDatePicker();
                Date date1= new Date();
                // The latest selectable day is now minus 86,400,000 ms, that is yesterday,
                // matching the default end date.
                picker1.setMaxDate(new Date(date1.getTime() - (24 * 60 * 60 * 1000)).getTime());
                dialog1.show();
                break;
            case R.id.tv_calendar_end:
                DatePickerDialog dialog2 = new DatePickerDialog(getActivity(),
                        AlertDialog.THEME_HOLO_LIGHT, mEndDateSetListener,
                        mEndYear,mEndMonth-1,mEndDay);
                DatePicker picker2 = dialog2.getDatePicker();
                Date date2= new Date();
                picker2.setMaxDate(new Date(date2.getTime() - (24 * 60 * 60 * 1000)).getTime());
                dialog2.show();
                break;
        }
    }

    public long getTimeDifference(String sDate, String eDate) {
        // Both strings are parsed as yyyyMMdd, and the millisecond gap is divided by 86,400,000
        // with integer division. An end 31 days after the start returns 31 and is rejected by the
        // callers, while 30 is allowed. If either string fails to parse, its Date stays null and
        // the subtraction below throws a NullPointerException.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        Date sDate1 = null;
        Date eDate1 = null;
        try {
            sDate1 = sdf.parse(sDate);
            eDate1 = sdf.parse(eDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long diff = eDate1.getTime()-sDate1.getTime();
        return Long.valueOf(diff/(24*60*60*1000));
    }

    private void requestData(int page) {
        // When no account is logged in, nothing is sent and isRequestData is left as it was, so no
        // callback runs and the table keeps its current rows.
        if(!GoldAccountManager.getInstance().isLoggedIn()){
            return;
        }
        isRequestData = true;
        String sd = "";
        String ed = "";
        String month = "";
        String day = "";

        // In today mode the stored start and end fields are ignored and both bounds are the
        // current day in yyyy-MM-dd form.
        if (mUseTodayTime) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            Date date = new Date(System.currentTimeMillis());
            sd = format.format(date);
            ed = format.format(date);
        } else {
            // Month and day are padded by hand to two digits, so month 3 and day 5 give "-03-05"
            // in the yyyy-MM-dd string sent to the server.
            if (mStartMonth < 10){
                month = "0" + mStartMonth;
            }else {
                month = mStartMonth + "";
            }

            if (mStartDay < 10){
                day = "0" + mStartDay;
            }else {
                day = mStartDay + "";
            }
            sd = mStartYear + "-" + month + "-" + day;

            if (mEndMonth < 10){
                month = "0" + mEndMonth;
            }else {
                month = mEndMonth + "";
            }

            if (mEndDay < 10){
                day = "0" + mEndDay;
            }else {
                day = mEndDay + "";
            }
            ed = mEndYear + "-" + month + "-" + day;
        }

        // The page size of 20 here must stay in step with the fewer-than-20 check in the callback,
        // which decides when the list has ended.
        GoldAccountManager.getInstance().queryCapitalFlow(GoldAccountManager.getInstance().getOpenId(), sd, ed,
                page,20, GoldAccountManager.getInstance().getAccount().getOrganId(), new GoldAccountManager.CapitalFlowCallback() {
                    @Override
                    public void onCapitalFlows(int resultCode, List<GoldCapitalFlowBean> list) {
                        // The flag is cleared before the activity check, so a reply that arrives
                        // after the fragment is detached still lets later page requests through.
                        isRequestData = false;
                        if (getActivity() == null) {
                            return;
                        }
                        ((BaseActivity)getActivity()).getDzhLoadingDialog().dismiss();
                        // An empty reply on a later page only ends the list and keeps the loaded
                        // rows; on a fresh query it hides the table and shows the empty view.
                        if (null == list || list.size() <= 0) {
                            noMoreData = true;
                            if (new_beginID != 0) {
                                mTableLayout.finishLoading();
                                return;
                            }
                            mTableLayout.setVisibility(View.GONE);
                            mRlEmpty.setVisibility(View.VISIBLE);
                            return;
                        }
                        // A non-empty reply always brings the table back, even after an earlier
                        // empty result showed the empty view.
                        mTableLayout.setVisibility(View.VISIBLE);
                        mRlEmpty.setVisibility(View.GONE);
                        if (list.size()<20){
                            noMoreData = true;
                        }

                        // Each bean fills one text and one color per header column through
                        // getData, keyed by the header names.
                        List<TableLayoutGroup.TableRow2> data = new ArrayList<TableLayoutGroup.TableRow2>();
                        for (int k = 0; k < list.size(); k++) {
                            String[] showText = new String[headerNames.length];
                            int[] colors = new int[headerNames.length];
                            list.get(k).getData(headerNames,showText,colors,0);
                            TableLayoutGroup.TableRow2 item = new TableLayoutGroup.TableRow2();
                            item.texts = showText; item.colors = colors; data.add(item);
                        }
                        // Page 1 clears the old rows before filling the table; later pages are
                        // added at the offset loadingDown supplied.
                        if (new_beginID == 0) {
                            mTableLayout.clearDataModel(); mTableLayout.refreshData(data);
                        } else {
                            mTableLayout.refreshData(data, new_beginID);
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMessage) {
                        // Any failure, on a first or a later page, hides the table and shows the
                        // empty view, and noMoreData keeps its previous value.
                        isRequestData = false;
                        if (getActivity() == null) {
                            return;
                        }
                        ((BaseActivity)getActivity()).getDzhLoadingDialog().dismiss();
                        mTableLayout.setVisibility(View.GONE);
                        mRlEmpty.setVisibility(View.VISIBLE);
                    }
                });
    }
}
