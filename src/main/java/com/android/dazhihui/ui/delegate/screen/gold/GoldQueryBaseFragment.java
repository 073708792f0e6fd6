/*
 * Serves as the abstract base for gold query list fragments. init reads a GoldQueryObj from the
 * arguments under QUERY_OBJ_TAG. It then builds up to four column headers and, for the history
 * style, adds start and end date pickers before handing over to the subclass's goldQueryInit. The
 * chosen dates are kept as eight-digit year-month-day strings, and setExtraDh adds them to each
 * request as fields 1022 and 1023. The query button refreshes only when the start date is not
 * after the end date.
 */
package com.android.dazhihui.ui.delegate.screen.gold;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.model.QueryResult2;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.ui.delegate.screen.gold.bean.GoldQueryObj;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public abstract class GoldQueryBaseFragment extends LvBaseFragment {

    /**
     * Only HISTORY_QUERY is tested in this class; any other style gets no date row and no date
     * fields.
     */
    public static final int HISTORY_QUERY = 1;
    public static final int DIRECT_QUERY = 2;

    public static final String QUERY_OBJ_TAG = "QUERY_OBJ";
    /**
     * init dereferences this object, so the arguments must carry it under QUERY_OBJ_TAG.
     */
    private GoldQueryObj mGoldQueryObj = null;

    // 头部集合
    TextView[] tvHeaders = null;

    /**
     * Stored as eight-digit strings, so String.compareTo orders them the same way as the dates
     * they hold.
     */
    private String sDate = "";
    private String eDate = "";
    private LinearLayout mLlDateStart;
    private LinearLayout mLlDateEnd;
    private TextView mTvDateStart;
    /**
     * Months are stored as 1 to 12; DatePicker uses 0 to 11, so opening a picker subtracts 1 and
     * each callback adds 1.
     */
    private int mStartYear;
    private int mStartMonth;
    private int mStartDay;
    private TextView mTvDateEnd;
    private int mEndYear;
    private int mEndMonth;
    private int mEndDay;
    private Button mBtnQuery;

    private View.OnClickListener oncLickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            switch (v.getId()) {
                case R.id.btn_query:
                    // 验证时间
                    if (sDate.compareTo(eDate) > 0) {
                        promptTrade("　　起始日期不能比结束日期晚。");
                        return;
                    }
                    doRefresh();
                    break;
                case R.id.ll_start_date:
                    new DatePickerDialog(getActivity(), AlertDialog.THEME_HOLO_LIGHT, mStartDateSetListener, mStartYear, mStartMonth - 1, mStartDay).show();
                    break;
                case R.id.ll_end_date:
                    new DatePickerDialog(getActivity(), AlertDialog.THEME_HOLO_LIGHT, mEndDateSetListener, mEndYear, mEndMonth - 1, mEndDay).show();
                    break;
            }
        }
    };

    @Override
    protected void init() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mGoldQueryObj = bundle.getParcelable(QUERY_OBJ_TAG);
        }
        // With null headers the header row is never added, tvHeaders stays null and setHeaderText
        // does nothing.
        if (mGoldQueryObj.headers != null) {
            buildHeader();
        }

        if (mGoldQueryObj.style == HISTORY_QUERY) {
            // 历史查询布局
            createHistoryQueryView();
        }
        // Runs last, so subclasses find the header and date views already in place.
        goldQueryInit();
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
    }


    @Override
    protected void setExtraDh(QueryResult2 qr2) {
        if (mGoldQueryObj.style == HISTORY_QUERY) {
            // Non-history queries send no date range.
            qr2.put("1022", sDate).put("1023", eDate);
        }
    }

    private void createHistoryQueryView() {
        View view = addMiddleView(R.layout.trade_base_history_query_layout);
        mLlDateStart = (LinearLayout) view.findViewById(R.id.ll_start_date);
        mLlDateEnd = (LinearLayout) view.findViewById(R.id.ll_end_date);
        mBtnQuery = (Button) view.findViewById(R.id.btn_query);
        mTvDateStart = (TextView) view.findViewById(R.id.tv_start_date);
        mTvDateEnd = (TextView) view.findViewById(R.id.tv_end_date);
        // The year, month and day are taken from fixed positions 0-4, 4-6 and 6-8 of the returned
        // string.
        sDate = TradeHelper.getDate(mGoldQueryObj.startDate);
        mStartYear = Integer.parseInt(sDate.substring(0, 4));
        mStartMonth = Integer.parseInt(sDate.substring(4, 6));
        mStartDay = Integer.parseInt(sDate.substring(6, 8));
        // Display values have no leading zeros; for example, month 3 and day 5 appear as "-3-5".
        mTvDateStart.setText(mStartYear + "-" + mStartMonth + "-" + mStartDay);
        eDate = TradeHelper.getDate(mGoldQueryObj.endDate);
        mEndYear = Integer.parseInt(eDate.substring(0, 4));
        mEndMonth = Integer.parseInt(eDate.substring(4, 6));
        mEndDay = Integer.parseInt(eDate.substring(6, 8));
        mTvDateEnd.setText(mEndYear + "-" + mEndMonth + "-" + mEndDay);
        mBtnQuery.setOnClickListener(oncLickListener);
        mLlDateStart.setOnClickListener(oncLickListener);
        mLlDateEnd.setOnClickListener(oncLickListener);
    }

    private void buildHeader() {
        View view = addBottomView(R.layout.gold_list_head_layout);
        // The header always has four slots, whatever the length of headers.
        tvHeaders = new TextView[4];
        tvHeaders[0] = (TextView) view.findViewById(R.id.tv_1);
        tvHeaders[1] = (TextView) view.findViewById(R.id.tv_2);
        tvHeaders[2] = (TextView) view.findViewById(R.id.tv_3);
        tvHeaders[3] = (TextView) view.findViewById(R.id.tv_4);
        setHeaderText(mGoldQueryObj.headers);
    }

    protected void setHeaderText(String[] texts) {
        if (tvHeaders == null) {
            return;
        }
        // Texts beyond the fourth are ignored, and slots without a text are hidden.
        for (int i = 0; i < tvHeaders.length; i++) {
            if (i < texts.length) {
                tvHeaders[i].setText(texts[i]);
                tvHeaders[i].setVisibility(View.VISIBLE);
            } else {
                tvHeaders[i].setVisibility(View.GONE);
            }
        }
    }

    protected abstract void goldQueryInit();

    private DatePickerDialog.OnDateSetListener mStartDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            mStartYear = year;
            mStartMonth = month + 1;
            mStartDay = day;
            mTvDateStart.setText(new StringBuilder().append(mStartYear).append("-").append(mStartMonth).append("-")
                    .append(mStartDay));
            // Example: month 3 and day 5 add 305 to year*10000, giving the year followed by
            // "0305", which matches the eight-digit form parsed in createHistoryQueryView.
            sDate = (mStartYear * 10000 + mStartMonth * 100 + mStartDay) + "";
        }
    };

    private DatePickerDialog.OnDateSetListener mEndDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            mEndYear = year;
            mEndMonth = month + 1;
            mEndDay = day;
            mTvDateEnd.setText(new StringBuilder().append(mEndYear).append("-").append(mEndMonth).append("-").append(mEndDay));
            // Built the same way as the start date, so the two strings stay comparable.
            eDate = (mEndYear * 10000 + mEndMonth * 100 + mEndDay) + "";
        }
    };
}
