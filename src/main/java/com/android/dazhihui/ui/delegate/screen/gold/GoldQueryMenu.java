/*
 * Builds a query menu from a seven-row layout: five rows are labelled from GOLD_QUERY_MENU and
 * wired to this fragment, and the unused parts are hidden. A click is dispatched by view id, and
 * each case fills a new bundle with mark_type, a title, a feature id and a GoldQueryObj describing
 * a direct or history query and its headers, then opens GoldFragmentActivity with it.
 */
package com.android.dazhihui.ui.delegate.screen.gold;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseFragment;
import com.android.dazhihui.ui.delegate.screen.gold.bean.GoldQueryObj;
import com.android.dazhihui.ui.delegate.screen.gold.manage.GoldUtils;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class GoldQueryMenu extends DelegateBaseFragment implements View.OnClickListener {


	/**
	 * onClick reads titles by fixed index (资金流水 is index 4), and initViews labels rows in this
	 * order, so reordering the array changes both.
	 */
	private final static String[] GOLD_QUERY_MENU = {"当日成交","当日委托","历史成交","历史委托","资金流水"};

	private View mRootView;
	private LinearLayout[] mLls=null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.trade_query_menu_layout, container, false);
		initViews();
		return mRootView;
	}
	
	private TextView[] mTvs=null;
	private void initViews(){
		// Index order matters: the loop below pairs mLls[i] with mTvs[i] and GOLD_QUERY_MENU[i].
		mLls = new LinearLayout[7];
		mLls [0] = (LinearLayout) mRootView.findViewById(R.id.ll_drwt);
		mLls [1] = (LinearLayout) mRootView.findViewById(R.id.ll_drcj);
		mLls [2] = (LinearLayout) mRootView.findViewById(R.id.ll_lswt);
		mLls [3] = (LinearLayout) mRootView.findViewById(R.id.ll_lscj);
		mLls [4] = (LinearLayout) mRootView.findViewById(R.id.ll_xgph);
		mLls [5] = (LinearLayout) mRootView.findViewById(R.id.ll_xgzq);
		mLls[6] = (LinearLayout) mRootView.findViewById(R.id.ll_jgd);
		// The cast holds only while first_layout sits in a LinearLayout; the margin adds dip10
		// above it.
		LinearLayout.LayoutParams lp =
				(LinearLayout.LayoutParams) mRootView.findViewById(R.id.first_layout).getLayoutParams();
		lp.setMargins(0, (int) getResources().getDimension(R.dimen.dip10), 0, 0);
		// Hides the fourth group, v_3 and row 5 (ll_xgzq), none of which onClick handles.
		mRootView.findViewById(R.id.forth_layout).setVisibility(View.GONE);
		mRootView.findViewById(R.id.v_3).setVisibility(View.GONE);
		mLls[5].setVisibility(View.GONE);
		
		mTvs = new TextView[7];
		mTvs [0] = (TextView) mRootView.findViewById(R.id.tv0);
		mTvs [1] = (TextView) mRootView.findViewById(R.id.tv1);
		mTvs [2] = (TextView) mRootView.findViewById(R.id.tv2);
		mTvs [3] = (TextView) mRootView.findViewById(R.id.tv3);
		mTvs [4] = (TextView) mRootView.findViewById(R.id.tv4);
		mTvs[5] = (TextView) mRootView.findViewById(R.id.tv5);
		mTvs[6] = (TextView) mRootView.findViewById(R.id.tv6);
		// The loop covers only the five names, so row 6 (ll_jgd) gets no label or listener; more
		// than seven names would overrun mTvs and mLls.
		for(int i = 0;i< GOLD_QUERY_MENU.length;i++){
			mTvs[i].setText(GOLD_QUERY_MENU[i]);
			mLls[i].setOnClickListener(this);
		}
	}
	
	@Override
	@SensorsDataInstrumented
	public void onClick(View view) {
		SensorsDataAutoTrackHelper.trackViewOnClick(view);
		Bundle bundle = new Bundle();
		// Cases go by view id, not row index; an id with no case opens nothing.
		switch (view.getId()) {
		case R.id.ll_xgph://资金流水
			// Fund flow is the only entry with mark_type 3 and feature 30026; the others use
			// mark_type 1.
			bundle.putInt("mark_type", 3);
			bundle.putString("name_Mark", GOLD_QUERY_MENU[4]);
			bundle.putInt("FEATUREID", 30026);
			// HISTORY_QUERY is used with a date range; the same-day screens below use DIRECT_QUERY and set no
			// dates.
			bundle.putParcelable("QUERY_OBJ",
					new GoldQueryObj().setStyle(GoldQueryBaseFragment.HISTORY_QUERY).setStartDate(-7).setEndDate(0).setHeaders(GoldUtils.headersFive));
			((BaseActivity)getActivity()).startActivity(GoldFragmentActivity.class, bundle);
			break;
		// Same-day screens use DIRECT_QUERY and pass only headers; trades use headersTwo here and
		// in the history case.
		case R.id.ll_drcj://当日成交
			bundle.putInt("mark_type", 1);
			bundle.putString("name_Mark", GOLD_QUERY_MENU[0]);
			bundle.putInt("FEATUREID", 30014);
			bundle.putParcelable("QUERY_OBJ",
					new GoldQueryObj().setStyle(GoldQueryBaseFragment.DIRECT_QUERY).setHeaders(GoldUtils.headersTwo));
			((BaseActivity)getActivity()).startActivity(GoldFragmentActivity.class, bundle);
			break;
		case R.id.ll_drwt://当日委托
			bundle.putInt("mark_type", 1);
			bundle.putString("name_Mark", GOLD_QUERY_MENU[1]);
			// Feature 30010 is also what GoldQueryFragment sends for the 30011 cancel tab.
			bundle.putInt("FEATUREID", 30010);
			bundle.putParcelable("QUERY_OBJ",
					new GoldQueryObj().setStyle(GoldQueryBaseFragment.DIRECT_QUERY).setHeaders(GoldUtils.headersThree));
			((BaseActivity)getActivity()).startActivity(GoldFragmentActivity.class, bundle);
			break;
		case R.id.ll_lscj://历史成交
			bundle.putInt("mark_type", 1);
			bundle.putString("name_Mark", GOLD_QUERY_MENU[2]);
			bundle.putInt("FEATUREID", 30016);
			// History trades (30016) and history orders (30012) share the -7 and 0 date arguments
			// with fund flow; orders pair with headersThree like the same-day orders.
			bundle.putParcelable("QUERY_OBJ",
					new GoldQueryObj().setStyle(GoldQueryBaseFragment.HISTORY_QUERY).setStartDate(-7).setEndDate(0).setHeaders(GoldUtils.headersTwo));
			((BaseActivity)getActivity()).startActivity(GoldFragmentActivity.class, bundle);
			break;
		case R.id.ll_lswt://历史委托
			bundle.putInt("mark_type", 1);
			bundle.putString("name_Mark", GOLD_QUERY_MENU[3]);
			bundle.putInt("FEATUREID", 30012);
			bundle.putParcelable("QUERY_OBJ",
					new GoldQueryObj().setStyle(GoldQueryBaseFragment.HISTORY_QUERY).setStartDate(-7).setEndDate(0).setHeaders(GoldUtils.headersThree));
			((BaseActivity)getActivity()).startActivity(GoldFragmentActivity.class, bundle);
			break;
		}
	}
}
