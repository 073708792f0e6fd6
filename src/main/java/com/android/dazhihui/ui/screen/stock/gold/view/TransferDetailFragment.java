/*
 * Shows a paged list of fund transfer records for a date range, fetched through
 * GoldAccountManager. onCreateView binds the views, reads the bundle flags, sets a default range
 * from 30 days ago to yesterday and requests page 1. Becoming visible again, pressing the query
 * button or pulling up the list all lead to requesData, which appends each returned page of up to
 * 20 rows to mListData, the list the adapter also holds. The page and noMoreData fields carry the
 * paging state: a reset clears both together with the list, and a response shorter than 20 rows
 * ends paging.
 */
package com.android.dazhihui.ui.screen.stock.gold.view;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.stock.gold.adapter.TransferDetailAdapter;
import com.android.dazhihui.ui.screen.stock.gold.request.GoldAccountManager;
import com.android.dazhihui.ui.screen.stock.gold.bean.OutOrInMoneyBean;
import com.android.dazhihui.ui.widget.dzhrefresh.DzhRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TransferDetailFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Bundle keys read in initData; FRAGMENT_TRANSFER_DETAIL is the only type value for which
     * requesData sends a request.
     */
    public final static String FRAGMENT_TYPE = "fragment_type";
    public final static int FRAGMENT_TRANSFER_DETAIL = 3;
    public final static String FRAGMENT_NEED_CALENDAR = "fragment_need_calendar";
    public final static String FRAGMENT_USE_TODAY_TIME = "fragment_use_today_time";
    /**
     * Set at the end of onCreateView, so setUserVisibleHint calls that arrive before the views
     * exist don't trigger a request.
     */
    private boolean isCreated;
    private boolean mIsVisibleToUser;
    private View rootView;
    private int fragmentType;
    private RelativeLayout mRlCalendar;
    private ImageView mIvCalendar;
    private TextView mTvCalendarStart;
    private TextView mTvTo;
    private TextView mTvCalendarEnd;
    private TextView mTvQuery;
    /**
     * 1-based page number sent with each request; raised by one on each pull-up.
     */
    private int page = 1;
    /**
     * 下拉刷新
     **/
    private DzhRefreshListView mDzhRefreshListView;
    /**
     * 空列表
     **/
    private TextView mEmptyView;
    /**
     * 列表主体
     **/
    private ListView mListView;
    //列表适配器
    private TransferDetailAdapter adapter;
    /**
     * Shared by reference with the adapter, so clearing or appending here followed by
     * notifyDataSetChanged is how the list display changes.
     */
    private List<Object> mListData = new ArrayList<>();
    /**
     * Set once a response returns fewer than 20 rows or none; while set, pull-up only ends the
     * refresh spinner.
     */
    private boolean noMoreData = false;

    private LinearLayout mLlTitle;
    private TextView mTv1, mTv2, mTv3, mTv4;
    private boolean mNeedCalendar;
    private boolean mUseTodayTime;
    private RelativeLayout mRl;
    private ImageView mImgNothing;
    private TextView mTextNothing;

    /**
     * The bundle goes through setBundle, and initData reads it back with getBundle.
     */
    public static TransferDetailFragment newInstance(Bundle bundle) {
        TransferDetailFragment transferDetailFragment = new TransferDetailFragment();
        transferDetailFragment.setBundle(bundle);
        return transferDetailFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews must run before initData, which writes into those views, and initData before
        // requesData, which needs the dates, mUseTodayTime and fragmentType it sets.
        rootView = inflater.inflate(R.layout.transfer_detail_fragment_layout, container, false);
        initViews();
        initData();
        requesData(page);
        isCreated = true;
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mIsVisibleToUser = isVisibleToUser;
        // Page, flag and list are reset before the new request so the first page isn't appended
        // after rows from an earlier load.
        if (isCreated && isVisibleToUser) {
            page = 1;
            noMoreData = false;
            mListData.clear();
            requesData(page);
        }
    }

    private void initViews() {
        mRlCalendar = (RelativeLayout) rootView.findViewById(R.id.rl_calendar);
        mIvCalendar = (ImageView) rootView.findViewById(R.id.iv_calendar);
        mTvCalendarStart = (TextView) rootView.findViewById(R.id.tv_calendar_start);
        mTvTo = (TextView) rootView.findViewById(R.id.tv_to);
        mTvCalendarEnd = (TextView) rootView.findViewById(R.id.tv_calendar_end);
        mTvQuery = (TextView) rootView.findViewById(R.id.tv_query);

        mDzhRefreshListView = (DzhRefreshListView) rootView.findViewById(R.id.lv_list);
        // Only pull-up is enabled, which matches the empty onPullDownToRefresh handler below.
        mDzhRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mEmptyView = (TextView) rootView.findViewById(R.id.empty_view);
        mListView = mDzhRefreshListView.getRefreshableView();
        mLlTitle = (LinearLayout) rootView.findViewById(R.id.ll_title);
        mTv1 = (TextView) rootView.findViewById(R.id.tv_1);
        mTv2 = (TextView) rootView.findViewById(R.id.tv_2);
        mTv3 = (TextView) rootView.findViewById(R.id.tv_3);
        mTv4 = (TextView) rootView.findViewById(R.id.tv_4);

        mRl = (RelativeLayout) rootView.findViewById(R.id.rl);
        mImgNothing = (ImageView) rootView.findViewById(R.id.img_nothing);
        mTextNothing = (TextView) rootView.findViewById(R.id.tv_nothing);

        mTvCalendarStart.setOnClickListener(this);
        mTvCalendarEnd.setOnClickListener(this);
        mTvQuery.setOnClickListener(this);
    }

    private void initData() {
        Bundle bundle = getBundle();
        if (bundle != null) {
            // With a bundle that lacks these keys, the calendar row is shown and the picked range
            // is used instead of today.
            mNeedCalendar = bundle.getBoolean(FRAGMENT_NEED_CALENDAR, true);
            mUseTodayTime = bundle.getBoolean(FRAGMENT_USE_TODAY_TIME, false);
        }

        sDate = TradeHelper.getDate(-30);
        // The slices imply an 8-character yyyyMMdd string; parsing to int drops leading zeros, so
        // a month of 5 shows as "5" in the label.
        mStartYear = Integer.parseInt(sDate.substring(0, 4));
        mStartMonth = Integer.parseInt(sDate.substring(4, 6));
        mStartDay = Integer.parseInt(sDate.substring(6, 8));
        mTvCalendarStart.setText(mStartYear + "-" + mStartMonth + "-" + mStartDay);

        // Ending yesterday gives a default span of 29 days by getTimeDifference, inside the 30-day
        // limit checked on query.
        eDate = TradeHelper.getDate(-1);
        mEndYear = Integer.parseInt(eDate.substring(0, 4));
        mEndMonth = Integer.parseInt(eDate.substring(4, 6));
        mEndDay = Integer.parseInt(eDate.substring(6, 8));
        mTvCalendarEnd.setText(mEndYear + "-" + mEndMonth + "-" + mEndDay);

        if (mNeedCalendar) {
            mRlCalendar.setVisibility(View.VISIBLE);
        } else {
            mRlCalendar.setVisibility(View.GONE);
        }

        fragmentType = bundle.getInt(FRAGMENT_TYPE);
        mTv1.setText("转账日期");
        mTv2.setText("时间");
        mTv3.setText("金额");
        mTv4.setText("资金类型");
        adapter = new TransferDetailAdapter(getActivity(), fragmentType, mListData);
        mListView.setAdapter(adapter);

        mDzhRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> lvPullToRefreshBase) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //上拉加载下一页
                if (!noMoreData) {
                    // The page is advanced before the request; noMoreData stops further increments
                    // once a short page has arrived.
                    page++;
                    requesData(page);
                } else {
                    // No request is made here, so the spinner has to be ended directly.
                    hideRefresh();
                }
            }
        });

    }

    private void hideRefresh() {
        // The new Handler posts to the looper of the calling thread, and onRefreshComplete runs
        // 100 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mDzhRefreshListView.onRefreshComplete();
            }
        }, 100);
    }

    private int mStartYear;
    private int mStartMonth;
    private int mStartDay;
    private int mEndYear;
    private int mEndMonth;
    private int mEndDay;


    /**
     * Kept in yyyyMMdd form for getTimeDifference only; requesData builds its strings from the int
     * fields.
     */
    private String sDate = "";
    private String eDate = "";

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        switch (v.getId()) {
            case R.id.tv_query:
                // The check allows up to 30 whole days, e.g. start on the 1st and end on the 31st
                // of one month gives 30 and passes, while 31 is rejected. The start picker does no
                // check of its own, so this is where a moved start date is tested.
                if (getTimeDifference(sDate, eDate) > 30) {
                    showShortToast("最多只可查询30天数据");
                    return;
                }
                mListData.clear();
                page = 1;
                noMoreData = false;
                requesData(page);
                ((BaseActivity) getActivity()).getDzhLoadingDialog().show();
                break;
            case R.id.tv_calendar_start:
                DatePickerDialog dialogStart = new DatePickerDialog(getActivity(), AlertDialog.THEME_HOLO_LIGHT, mStartDateSetListener, mStartYear, mStartMonth - 1, mStartDay);
                android.widget.DatePicker dp0 = dialogStart.getDatePicker();
                Date date = new Date();
                // Both pickers cap selection at 24 hours before now, so yesterday is the latest
                // pickable day.
                dp0.setMaxDate(new Date(date.getTime() - 1 * 24 * 60 * 60 * 1000).getTime());
                dialogStart.show();
                break;
            case R.id.tv_calendar_end:
                DatePickerDialog dialogEnd = new DatePickerDialog(getActivity(), AlertDialog.THEME_HOLO_LIGHT, mEndDateSetListener, mEndYear, mEndMonth - 1, mEndDay);
                android.widget.DatePicker dp1 = dialogEnd.getDatePicker();
                Date date1 = new Date();
                long time = date1.getTime();
                dp1.setMaxDate(new Date(time - 24 * 60 * 60 * 1000).getTime());
                dialogEnd.show();
                break;
            default:
                break;
        }
    }

    private DatePickerDialog.OnDateSetListener mStartDateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            mStartYear = year;
            // DatePicker months are zero-based, hence the +1 here and the -1 when a dialog is
            // opened.
            mStartMonth = month + 1;
            mStartDay = dayOfMonth;
            mTvCalendarStart.setText(mStartYear + "-" + mStartMonth + "-" + mStartDay);
            // year*10000 + month*100 + day packs the parts into 8 digits, e.g. month 3 and day 7
            // add 300 and 7 and end the string in "0307", matching the yyyyMMdd form parsed by
            // getTimeDifference.
            sDate = (mStartYear * 10000 + mStartMonth * 100 + mStartDay) + "";
        }
    };

    private DatePickerDialog.OnDateSetListener mEndDateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            String date = (year * 10000 + (month + 1) * 100 + dayOfMonth) + "";

            // The range is checked against the current start date before eDate and the mEnd*
            // fields are stored, so a rejected end date leaves the queried range and the label
            // as they were.
            if (getTimeDifference(sDate, date) > 30) {
                showShortToast("最多只可查询30天数据");
                return;
            }
            mEndYear = year;
            mEndMonth = month + 1;
            mEndDay = dayOfMonth;
            eDate = date;

            mTvCalendarEnd.setText(mEndYear + "-" + mEndMonth + "-" + mEndDay);

        }
    };

    /**
     * Whole days from str1 to str2: the millisecond difference divided by 86,400,000 and truncated
     * toward zero, negative when str2 is earlier.
     */
    public long getTimeDifference(String str1, String str2) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        Date date1 = null;
        Date date2 = null;
        try {
            date1 = sdf.parse(str1);
            date2 = sdf.parse(str2);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return (Long.valueOf(date2.getTime() - date1.getTime()) / (1 * 24 * 60 * 60 * 1000));
    }

    private void requesData(int pageNo) {

        //设置查询时间
        String strStart;
        String strEnd;
        // With the today flag both ends are today's date and the picked range is ignored.
        if (mUseTodayTime) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date date = new Date(System.currentTimeMillis());
            strStart = simpleDateFormat.format(date);
            strEnd = simpleDateFormat.format(date);
        } else {
            // Single-digit parts get a leading zero, e.g. month 5 becomes "05" while day 12 stays
            // "12".
            strStart = mStartYear + "-" + ((mStartMonth < 10) ? "0" + mStartMonth : mStartMonth) + "-" + ((mStartDay < 10) ? "0" + mStartDay : mStartDay + "");//开始时间，格式yyyy-MM-dd
            strEnd = mEndYear + "-" + ((mEndMonth < 10) ? "0" + mEndMonth : mEndMonth) + "-" + ((mEndDay < 10) ? "0" + mEndDay : mEndDay + "");//结束时间，格式yyyy-MM-dd
        }

        if (fragmentType == FRAGMENT_TRANSFER_DETAIL) {
            // The page size of 20 passed here is the same number the callback compares against to
            // detect the last page.
            GoldAccountManager.getInstance().queryAmountRecords(GoldAccountManager.getInstance().getOpenId(), strStart, strEnd, pageNo, 20,
                    GoldAccountManager.getInstance().getAccount().getOrganId(), new GoldAccountManager.MoneyFlowCallback() {
                        @Override
                        public void onMoneyFlows(List<OutOrInMoneyBean> moneyBeans) {
                            // The spinner is ended before the detached check, so it stops whether
                            // or not the fragment still has an activity.
                            hideRefresh();
                            // After the fragment leaves its activity the response is dropped,
                            // since the dialog and views can't be updated.
                            if (getActivity() == null) {
                                return;
                            }
                            ((BaseActivity) getActivity()).getDzhLoadingDialog().dismiss();
                            if (moneyBeans != null && moneyBeans.size() > 0) {
                                // A full page of exactly 20 leaves paging open; the next pull-up
                                // then gets an empty result and sets the flag in the else branch.
                                if (moneyBeans.size() < 20) {
                                    noMoreData = true;
                                }
                                mLlTitle.setVisibility(View.VISIBLE);
                                mListData.addAll(moneyBeans);
                                adapter.notifyDataSetChanged();
                            } else {
                                noMoreData = true;
                            }
                            // The empty state is used only when nothing has loaded at all, so an
                            // empty later page keeps the rows already shown.
                            if (mListData.size() == 0) {
                                setEmptyView();
                            }
                        }

                        @Override
                        public void onFail(int code, String error) {
                            hideRefresh();
                            if (getActivity() == null) {
                                return;
                            }
                            ((BaseActivity) getActivity()).getDzhLoadingDialog().dismiss();
                            // Errors are toasted only when this page is visible, so a background
                            // load that fails stays silent.
                            if (mIsVisibleToUser) {
                                showShortToast(error);
                            }
                            // On failure the title row is hidden; ListView shows mRl only while
                            // the adapter is empty, so rows that had already loaded still appear.
                            setEmptyView();
                        }
                    });
        }
    }

    @Override
    public View getScroolView() {
        // Exposes the inner ListView rather than the pull-to-refresh wrapper.
        return mListView;
    }

    private void setEmptyView() {
        // The column titles are hidden here and shown again by the next non-empty response.
        mLlTitle.setVisibility(View.GONE);
        mListView.setEmptyView(mRl);
    }

}
