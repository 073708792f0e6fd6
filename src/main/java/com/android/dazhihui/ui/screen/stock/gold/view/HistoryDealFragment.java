/*
 * Shows a paged table of gold trading history, either deals or entrusts, as chosen by the bundle's
 * type. onCreateView binds the views, reads the bundle flags and the default date range in
 * initData, then requests page 1. Scrolling down asks for the next page through the loading
 * listener. The query button, or becoming visible when today-only mode is on, restarts from page
 * 1. The date fields, the compact sDate/eDate strings and the paging fields (page, new_beginID,
 * noMoreData, isRequestData) are shared state that the pickers, the table listener and the
 * callbacks in requesData all read and write.
 */
package com.android.dazhihui.ui.screen.stock.gold.view;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.gold.request.GoldAccountManager;
import com.android.dazhihui.ui.screen.stock.gold.bean.GoldDealBean;
import com.android.dazhihui.ui.screen.stock.gold.bean.GoldEntrustBean;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.ui.widget.ToastMaker;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HistoryDealFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Bundle keys read in initData; when a key is absent the calendar flag defaults to true and
     * the today flag to false.
     */
    public static final String FRAGMENT_NEED_CALENDAR = "fragment_need_calendar";
    public static final String FRAGMENT_USE_TODAY_TIME = "fragment_use_today_time";
    public static final String FRAGMENT_TYPE = "fragment_type";

    /** 查询成交 */
    public static final int FRAGMENT_HISTORY_DEAL = 1;
    /** 查询委托 */
    public static final int FRAGMENT_HISTORY_ENTRUST = 2;

    private View rootView;
    private RelativeLayout mRlCalendar;
    private ImageView mIvCalendar;
    private TextView mTvCalendarStart;
    private TextView mTvTo;
    private TextView mTvCalendarEnd;
    private TextView mTvQuery;
    private LinearLayout mLlTitle;
    private RelativeLayout mRlEmpty;
    private TextView mTvNothing;
    private TableLayoutGroup mTableLayout;

    /**
     * Picked dates are kept as year, 1-based month and day; requesData formats them into
     * zero-padded yyyy-MM-dd strings for the request.
     */
    private int mStartYear;
    private int mStartMonth;
    private int mStartDay;
    private int mEndYear;
    private int mEndMonth;
    private int mEndDay;

    private boolean mNeedCalendar;
    /** true 时请求不带起止日期，且页面可见时重新请求 */
    private boolean mUseTodayTime;
    /**
     * Set only after the first request in onCreateView, so setUserVisibleHint cannot fetch before
     * the views exist.
     */
    private boolean isCreated;

    /**
     * Page number sent to the server; it starts at 1 and is incremented for each scroll-down load.
     */
    private int page = 1;
    /**
     * Set when a page returns fewer than 20 rows or none; loadingDown then stops requesting and
     * only reports the end.
     */
    private boolean noMoreData = false;
    /**
     * Compact yyyyMMdd range strings used for the 30-day check; the request itself is built from
     * the int date fields.
     */
    private String sDate = "";
    private String eDate = "";

    private static final int SHOW_DATA = 2100;
    private static final int ERROR = 3001;

    private String[] headerNames;
    /**
     * Thirteen entries, all false, so no column responds to clicks.
     */
    private boolean[] columnClickArray = new boolean[] {false, false, false, false, false, false,
            false, false, false, false, false, false, false};
    /** 翻页使用 */
    private int new_beginID = 0;

    private int fragmentType;
    /**
     * True while a request is pending and cleared in each callback, so loadingDown does not start
     * another page until the current one returns.
     */
    private boolean isRequestData;

    /**
     * Only stores the bundle; initData reads it later, when the view is created.
     */
    public static HistoryDealFragment newInstance(Bundle bundle) {
        HistoryDealFragment fragment = new HistoryDealFragment();
        fragment.setBundle(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView =
                inflater.inflate(R.layout.history_deal_fragment_layout, container, false);
        initViews();
        initData();
        // The first page uses the defaults set by initData, so initData must run before this call.
        requesData(page);
        isCreated = true;
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only in today-only mode, and only once the view exists, each time the page becomes
        // visible the paging state is reset and page 1 is fetched again.
        if (isCreated && isVisibleToUser && mUseTodayTime) {
            page = 1;
            noMoreData = false;
            new_beginID = 0;
            requesData(page);
        }
    }

    private void initViews() {
        mRlCalendar = rootView.findViewById(R.id.rl_calendar);
        mIvCalendar = rootView.findViewById(R.id.iv_calendar);
        mTvCalendarStart = rootView.findViewById(R.id.tv_calendar_start);
        mTvTo = rootView.findViewById(R.id.tv_to);
        mTvCalendarEnd = rootView.findViewById(R.id.tv_calendar_end);
        mTvQuery = rootView.findViewById(R.id.tv_query);
        mLlTitle = rootView.findViewById(R.id.ll_title);
        mRlEmpty = rootView.findViewById(R.id.rl_empty);
        mTvNothing = rootView.findViewById(R.id.tv_nothing);

        mTableLayout = (TableLayoutGroup) rootView.findViewById(R.id.table_tableLayout);
        mTableLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);// 禁止硬件加速
        // Starts the table empty, so the first response has no old rows to replace.
        mTableLayout.clearDataModel();

        mTvCalendarStart.setOnClickListener(this);
        mTvCalendarEnd.setOnClickListener(this);
        mTvQuery.setOnClickListener(this);
    }

    private void initData() {

        Bundle bundle = getBundle();
        if (bundle != null) {
            mNeedCalendar = bundle.getBoolean(FRAGMENT_NEED_CALENDAR, true);
            mUseTodayTime = bundle.getBoolean(FRAGMENT_USE_TODAY_TIME, false);
            fragmentType = bundle.getInt(FRAGMENT_TYPE);

        }

        // 获取最近一个月时间
        sDate = TradeHelper.getDate(-30);
        // TradeHelper.getDate returns eight digits in yyyyMMdd order, which are split into year,
        // month and day; a month of 03 parses to 3, so the label shows it unpadded.
        mStartYear = Integer.parseInt(sDate.substring(0, 4));
        mStartMonth = Integer.parseInt(sDate.substring(4, 6));
        mStartDay = Integer.parseInt(sDate.substring(6, 8));
        mTvCalendarStart.setText(mStartYear + "-" + mStartMonth + "-" + mStartDay);

        // 获取结束时间（昨天）
        eDate = TradeHelper.getDate(-1);
        // The end date is one day back, so the default range spans 29 days and passes the 30-day
        // check.
        mEndYear = Integer.parseInt(eDate.substring(0, 4));
        mEndMonth = Integer.parseInt(eDate.substring(4, 6));
        mEndDay = Integer.parseInt(eDate.substring(6, 8));
        mTvCalendarEnd.setText(mEndYear + "-" + mEndMonth + "-" + mEndDay);

        // Hiding the calendar row changes only the UI; requesData still sends the stored dates
        // unless today-only mode is on.
        if (mNeedCalendar) {
            mRlCalendar.setVisibility(View.VISIBLE);
        } else {
            mRlCalendar.setVisibility(View.GONE);
        }

        // The header array sets both the column titles and the length of each row's data and color
        // arrays built in the callbacks.
        if (fragmentType == FRAGMENT_HISTORY_DEAL) {
            headerNames = getResources().getStringArray(R.array.gold_trade_history_deal_header);
        } else if (fragmentType == FRAGMENT_HISTORY_ENTRUST) {
            headerNames = getResources().getStringArray(R.array.gold_trade_history_entrust_header);
        }
        mTableLayout.setContinuousLoading(true);
        mTableLayout.setColumnClickable(columnClickArray);
        mTableLayout.setHeaderColumn(headerNames);
        mTableLayout.setColumnAlign(Paint.Align.CENTER);
        mTableLayout.setFirstColumnHeadAlign(Paint.Align.CENTER);
        mTableLayout.setPullDownLoading(false);
        mTableLayout.changeLookFace(ColorScheme.WHITE);
        mTableLayout.setOnLoadingListener(new TableLayoutGroup.OnLoadingListener() {

            @Override
            public void loadingUp() {}

            @Override
            public void loadingDown(int beginID) {
                // Fetches the next page only when more data may exist and no request is pending;
                // beginID is saved so the callback adds the rows at that position.
                if (!noMoreData) {
                    if (!isRequestData) {
                        new_beginID = beginID;
                        page++;
                        requesData(page);
                    }
                } else {
                    // After the last page, the toast and the completion call happen only when the
                    // table is scrolled to its bottom.
                    if (mTableLayout.scrollBottom()) {
                        ToastMaker.showToast(getActivity(), "没有更多数据了");
                        mTableLayout.completed(SHOW_DATA, ERROR, true);
                    }
                }

            }
        });
        mTableLayout.setOnContentScrollChangeListener(new TableLayoutGroup.OnContentScrollChangeListener() {

            @Override
            public void onScrollChanged(int index, int top) {

            }
        });

        mTableLayout.setOnTableLayoutClickListener(new TableLayoutGroup.OnTableLayoutClickListener() {

            @Override
            public void onTableRowClick(TableLayoutGroup.TableRow2 rowdata, int x) {}

            @Override
            public void onTablePlateClick(TableLayoutGroup.TableRow2 rowdata) {}

            @Override
            public void onTableHeaderClick(int x) {

            }

            @Override
            public void onTableColumnClick(TableLayoutGroup.TableRow2 rowdata, int x, int y) {

            }
        });

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        switch (v.getId()) {

            case R.id.tv_query:// 查询按钮

                // The end picker checks the range whenever the end changes; this check also covers
                // a start date changed afterwards.
                long timeDifference = getTimeDifference(sDate, eDate);
                if (timeDifference > 30) {
                    showShortToast("最多只可查询30天数据");
                    return;
                }

                // A new query resets paging, so the callback clears the table instead of adding to
                // it.
                page = 1;
                new_beginID = 0;
                noMoreData = false;
                requesData(page);

                ((BaseActivity) getActivity()).getDzhLoadingDialog().show();
                break;

            case R.id.tv_calendar_start:// 开始时间
                // The picker takes a 0-based month, so the stored 1-based month is lowered by one.
                DatePickerDialog dialog =
                        new DatePickerDialog(getActivity(), AlertDialog.THEME_HOLO_LIGHT, mStartDateSetListener,
                                mStartYear, (mStartMonth - 1), mStartDay);
                DatePicker datePicker = dialog.getDatePicker();
                Date date = new Date();
                // Allows dates up to now minus 24 hours, so yesterday is the latest that can be
                // picked.
                datePicker.setMaxDate(new Date(date.getTime() - (24 * 60 * 60 * 1000)).getTime());

                dialog.show();

                break;

            case R.id.tv_calendar_end:// 结束时间
                DatePickerDialog dialog2 =
                        new DatePickerDialog(getActivity(), AlertDialog.THEME_HOLO_LIGHT, mEndDateSetListener,
                                mEndYear, (mEndMonth - 1), mEndDay);
                DatePicker datePicker2 = dialog2.getDatePicker();
                // Same limit as the start picker: yesterday at the latest.
                datePicker2.setMaxDate(new Date(new Date().getTime() - (24 * 60 * 60 * 1000)).getTime());
                dialog2.show();
                break;
            default:
                break;
        }
    }

    private DatePickerDialog.OnDateSetListener mStartDateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            mStartYear = year;
            // Converts the picker's 0-based month back to 1-based.
            mStartMonth = monthOfYear + 1;
            mStartDay = dayOfMonth;

            mTvCalendarStart.setText(new StringBuilder().append(mStartYear).append("-").append(mStartMonth)
                    .append("-").append(mStartDay));
            // The arithmetic runs before the string concatenation, which gives compact yyyyMMdd
            // digits; for example month 3 and day 7 add 307 to year times 10000.
            sDate = mStartYear * 10000 + mStartMonth * 100 + mStartDay + "";
        }
    };

    private DatePickerDialog.OnDateSetListener mEndDateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // eDate and the end fields are stored only after the range check, so a rejected
            // date leaves the previous end date and label in place.
            String newEDate = year * 10000 + (monthOfYear + 1) * 100 + dayOfMonth + "";

            // The new end is checked against the current start before anything is stored.
            long timeDifference = getTimeDifference(sDate, newEDate);
            if (timeDifference > 30) {
                showShortToast("最多只可查询30天数据");
                return;
            }
            mEndYear = year;
            mEndMonth = monthOfYear + 1;
            mEndDay = dayOfMonth;
            eDate = newEDate;
            mTvCalendarEnd.setText(new StringBuilder().append(mEndYear).append("-").append(mEndMonth).append("-")
                    .append(mEndDay));
        }
    };

    /**
     * Parses both yyyyMMdd strings and divides the millisecond gap by one day, truncating the
     * result. Day 1 to day 31 of one month gives 30 and passes; day 1 to day 1 of the next month,
     * after a 31-day month, gives 31 and is rejected. A start after the end gives a negative
     * count.
     */
    public long getTimeDifference(String sTime, String endTime) {
        SimpleDateFormat myFmt2 = new SimpleDateFormat("yyyyMMdd");
        Date datebegin = null;
        Date dateend = null;
        try {
            datebegin = myFmt2.parse(sTime);
            dateend = myFmt2.parse(endTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        long day = (dateend.getTime() - datebegin.getTime()) / (24 * 60 * 60 * 1000);
        return Long.valueOf(day);
    }

    /**
     * Requests page p at 20 rows per page; the callback for the chosen type fills or adds table
     * rows and updates the paging flags.
     */
    private void requesData(int p) {
        isRequestData = true;
        String startDate = "";
        String endDate = "";

        // Today-only mode sends empty start and end dates.
        if (mUseTodayTime) {
            endDate = "";
            startDate = "";
        } else {
            // Zero-pads month and day into yyyy-MM-dd; for example month 3 and day 7 become
            // -03-07.
            startDate =
                    mStartYear + "-" + (mStartMonth < 10 ? ("0" + mStartMonth) : mStartMonth) + "-"
                            + (mStartDay < 10 ? ("0" + mStartDay) : (mStartDay + ""));

            endDate =
                    mEndYear + "-" + (mEndMonth < 10 ? ("0" + mEndMonth) : mEndMonth) + "-"
                            + (mEndDay < 10 ? ("0" + mEndDay) : (mEndDay + ""));
        }

        if (fragmentType == FRAGMENT_HISTORY_DEAL) {
            GoldAccountManager.getInstance().queryDeal(GoldAccountManager.getInstance()
                    .getOpenId(), startDate, endDate, p, 20, "Z", GoldAccountManager.getInstance().getAccount()
                    .getOrganId(), new GoldAccountManager.DealCallback() {

                @Override
                public void onFail(int error, String msg) {
                    // Cleared first, so the pending flag is released even when the fragment has no
                    // activity and the rest is skipped.
                    isRequestData = false;
                    if (getActivity() == null) {
                        return;
                    }
                    ((BaseActivity) getActivity()).getDzhLoadingDialog().dismiss();
                    // A failure replaces the table with the empty view showing the server message,
                    // even if earlier pages were shown.
                    mTableLayout.setVisibility(View.GONE);
                    mRlEmpty.setVisibility(View.VISIBLE);
                    mTvNothing.setText(msg);
                }

                @Override
                public void onDeals(int total, List<GoldDealBean> dealList) {
                    isRequestData = false;
                    if (getActivity() == null) {
                        return;
                    }
                    ((BaseActivity) getActivity()).getDzhLoadingDialog().dismiss();
                    if (dealList != null && dealList.size() > 0) {
                        mTableLayout.setVisibility(View.VISIBLE);
                        mRlEmpty.setVisibility(View.GONE);

                        // A short page is the last one; for example 45 rows in total arrive as 20,
                        // 20, then 5, and the third page sets this flag.
                        if (dealList.size() < 20) {
                            noMoreData = true;
                        }

                        List<TableLayoutGroup.TableRow2> tableRows = new ArrayList<>();
                        for (int i = 0; i < dealList.size(); i++) {
                            String[] rowData = new String[headerNames.length];
                            int[] colors = new int[headerNames.length];
                            // Each bean fills its cells and colors in header order, starting at
                            // index 0.
                            dealList.get(i).getData(headerNames, rowData, colors, 0);

                            TableLayoutGroup.TableRow2 tableRow = new TableLayoutGroup.TableRow2();
                            tableRow.data = rowData;
                            tableRow.colors = colors;
                            tableRows.add(tableRow);
                        }

                        // A new_beginID of 0 marks a fresh query, so old rows are cleared;
                        // otherwise rows are added at the saved position.
                        if (new_beginID == 0) {
                            mTableLayout.clearDataModel();
                            mTableLayout.refreshData(tableRows);
                        } else {
                            mTableLayout.refreshData(tableRows, new_beginID);
                        }

                    } else {
                        noMoreData = true;

                        // An empty page after earlier rows keeps those rows; only an empty table
                        // switches to the no-data view.
                        if (mTableLayout.getDataModel().size() == 0) {
                            mTableLayout.setVisibility(View.GONE);
                            mRlEmpty.setVisibility(View.VISIBLE);
                            mTvNothing.setText("暂无数据");
                        }
                    }
                }
            });
        }
        else if (fragmentType == FRAGMENT_HISTORY_ENTRUST){
            // The entrust branch mirrors the deal branch, with entrust beans and its own callback
            // type.
            GoldAccountManager.getInstance().queryEntrust(GoldAccountManager.getInstance()
                    .getOpenId(), startDate, endDate, p, 20, "Z", GoldAccountManager.getInstance().getAccount()
                    .getOrganId(), new GoldAccountManager.EntrustCallback() {

                @Override
                public void onFail(int error, String msg) {
                    isRequestData = false;
                    if (getActivity() == null) {
                        return;
                    }
                    ((BaseActivity) getActivity()).getDzhLoadingDialog().dismiss();
                    mTableLayout.setVisibility(View.GONE);
                    mRlEmpty.setVisibility(View.VISIBLE);
                    mTvNothing.setText(msg);
                }

                @Override
                public void onEntrusts(int total, List<GoldEntrustBean> entrustList) {
                    isRequestData = false;
                    if (getActivity() == null) {
                        return;
                    }
                    ((BaseActivity) getActivity()).getDzhLoadingDialog().dismiss();
                    if (entrustList != null && entrustList.size() > 0) {
                        mTableLayout.setVisibility(View.VISIBLE);
                        mRlEmpty.setVisibility(View.GONE);

                        if (entrustList.size() < 20) {
                            noMoreData = true;
                        }

                        List<TableLayoutGroup.TableRow2> tableRows = new ArrayList<>();
                        for (int i = 0; i < entrustList.size(); i++) {
                            String[] rowData = new String[headerNames.length];
                            int[] colors = new int[headerNames.length];
                            entrustList.get(i).getData(headerNames, rowData, colors, 0);

                            TableLayoutGroup.TableRow2 tableRow = new TableLayoutGroup.TableRow2();
                            tableRow.data = rowData;
                            tableRow.colors = colors;
                            tableRows.add(tableRow);
                        }

                        if (new_beginID == 0) {
                            mTableLayout.clearDataModel();
                            mTableLayout.refreshData(tableRows);
                        } else {
                            mTableLayout.refreshData(tableRows, new_beginID);
                        }

                    } else {
                        if (mTableLayout.getDataModel().size() == 0) {
                            mTableLayout.setVisibility(View.GONE);
                            mRlEmpty.setVisibility(View.VISIBLE);
                            mTvNothing.setText("暂无数据");
                        }
                        noMoreData = true;
                    }
                }
            });
        }
    }

    /**
     * Exposes the table as the fragment's scrollable view.
     */
    @Override
    public View getScroolView() {
        return mTableLayout;
    }

}
