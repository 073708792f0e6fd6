/*
 * Inflates the same layout as the history deal screen and sets the four column title labels from
 * the type read in the bundle. No data is requested and nothing is put into the list. initViews
 * must run before initData, because initData writes to those labels.
 */
package com.android.dazhihui.ui.screen.stock.gold.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseFragment;

public class HistoryEntrustFragment extends BaseFragment {
    /**
     * Same key and type values as HistoryDealFragment, so one bundle can configure either
     * fragment.
     */
    public static final String FRAGMENT_TYPE = "fragment_type";

    /** 查询成交 */
    public static final int FRAGMENT_HISTORY_DEAL = 1;
    /** 查询委托 */
    public static final int FRAGMENT_HISTORY_ENTRUST = 2;

    private View rootView;
    private ImageView mIvCalendar;
    private TextView mTvCalendarStart;
    private TextView mTvTo;
    private TextView mTvCalendarEnd;

    private TextView mTv1;
    private TextView mTv2;
    private TextView mTv3;
    private TextView mTv4;
    private ListView mList;

    private int fragmentType;

    /**
     * The bundle is only read in initData, once the view is created.
     */
    public static HistoryEntrustFragment newInstance(Bundle bundle) {
        HistoryEntrustFragment fragment = new HistoryEntrustFragment();
        fragment.setBundle(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView =
                inflater.inflate(R.layout.history_deal_fragment_layout, container, false);
        initViews();
        initData();
        return rootView;
    }

    private void initViews() {
        mIvCalendar = rootView.findViewById(R.id.iv_calendar);
        mTvCalendarStart = rootView.findViewById(R.id.tv_calendar_start);
        mTvTo = rootView.findViewById(R.id.tv_to);
        mTvCalendarEnd = rootView.findViewById(R.id.tv_calendar_end);

        mList = rootView.findViewById(R.id.lv_list);

        mTv1 = rootView.findViewById(R.id.tv_1);
        mTv2 = rootView.findViewById(R.id.tv_2);
        mTv3 = rootView.findViewById(R.id.tv_3);
        mTv4 = rootView.findViewById(R.id.tv_4);
    }

    private void initData() {
        Bundle bundle = getBundle();
        if (bundle != null) {
            fragmentType = bundle.getInt(FRAGMENT_TYPE);
        }
        // A missing bundle or key leaves fragmentType at 0, which matches neither type, so the
        // labels keep their layout text.
        if (fragmentType == FRAGMENT_HISTORY_DEAL) {
            mTv1.setText("合约代码");
            mTv2.setText("类型");
            mTv3.setText("成交量(手)");
            mTv4.setText("成交价(元)");

        } else if (fragmentType == FRAGMENT_HISTORY_ENTRUST) {
            // For entrusts the second column shows the time, and the type moves to the third
            // column.
            mTv1.setText("合约代码");
            mTv2.setText("委托时间");
            mTv3.setText("类型");
            mTv4.setText("委托价格");
        }
    }

}
