/*
 * Shows the query menu page as a set of rows, each opening TradeQueryActivity with an id_Mark,
 * mark_type 1 and its own label as name_Mark. One shared click listener is set on eight rows and
 * dispatches on the view id, and most rows also report a fixed action id. The "type" argument
 * chooses the layout: NATIONALDEBT hides the third and fourth row groups.
 */
package com.android.dazhihui.ui.delegate.screen.xc.trade;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseFragment;
import com.android.dazhihui.util.Functions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class TradeQueryMenu extends DelegateBaseFragment {

	/**
	 * Root inflated in onCreateView; findViews looks every row up in it, so it must run after
	 * inflation.
	 */
	private View mRootView;
	private LinearLayout mLlDrwt;
	private LinearLayout mLlDrcj;
	private LinearLayout mLlLswt;
	private LinearLayout mLlLscj;
	private LinearLayout mLlZq;
	private LinearLayout mLlPh;
	private LinearLayout mJgd;
	private LinearLayout mGdzl;
	private LinearLayout mThirdL;
	private LinearLayout mforthL;
	/**
	 * Read from the "type" argument in initCategory and stays NORMAL (0) when no arguments are
	 * set; findViews checks it, so the rows are hidden only if initCategory ran before the view
	 * was built.
	 */
	private int type;
	public final static int NORMAL = 0;
	public final static int NATIONALDEBT = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view.
		mRootView = inflater.inflate(R.layout.trade_query_menu_layout, container, false);
		findViews();
		registerListener();
		return mRootView;
	}

	@Override
	public void initCategory() {
		Bundle bundle = this.getArguments();
		if (bundle != null) {
			type = bundle.getInt("type");
		}
	}

	private void findViews() {
		mLlDrwt = ((LinearLayout)mRootView.findViewById(R.id.ll_drwt));
		mLlDrcj = ((LinearLayout)mRootView.findViewById(R.id.ll_drcj));
		mLlLswt = ((LinearLayout)mRootView.findViewById(R.id.ll_lswt));
		mLlLscj = ((LinearLayout)mRootView.findViewById(R.id.ll_lscj));
		mLlZq = ((LinearLayout)mRootView.findViewById(R.id.ll_xgzq));
		mLlPh = ((LinearLayout)mRootView.findViewById(R.id.ll_xgph));
		mJgd = (LinearLayout)mRootView.findViewById(R.id.ll_jgd);
		mGdzl = (LinearLayout)mRootView.findViewById(R.id.ll_gdzl);
		// mThirdL and mforthL are containers that get no listener; they are looked up only so they
		// can be hidden.
		mThirdL = (LinearLayout)mRootView.findViewById(R.id.third_layout);
		mforthL = (LinearLayout)mRootView.findViewById(R.id.forth_layout);
		if(type == NATIONALDEBT){
			mThirdL.setVisibility(View.GONE);
			mforthL.setVisibility(View.GONE);
		}
	}
	
	private void registerListener(){
		// A single listener instance serves every row.
		MyOncLickListener listener = new MyOncLickListener();
		mLlDrwt.setOnClickListener(listener);
		mLlDrcj.setOnClickListener(listener);
		mLlLswt.setOnClickListener(listener);
		mLlLscj.setOnClickListener(listener);
		mLlZq.setOnClickListener(listener);
		mLlPh.setOnClickListener(listener);
		mJgd.setOnClickListener(listener);
		mGdzl.setOnClickListener(listener);
	}
	
	/**
	 * Maps the clicked row's id to its query: each case fills a bundle and starts
	 * TradeQueryActivity with it.
	 */
	class MyOncLickListener implements View.OnClickListener{

		@Override
		@SensorsDataInstrumented
		public void onClick(View v) {
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
			int id = v.getId();
			// A new bundle per click, so values never carry over from an earlier row.
			Bundle bundle = new Bundle();
			switch (id) {
			case R.id.ll_drcj:
				bundle.putInt("id_Mark", 11140);
				bundle.putInt("mark_type", 1);
				bundle.putString("name_Mark", "当日成交");
				startActivity(TradeQueryActivity.class, bundle);
				Functions.statisticsUserAction("", 1354);
				break;
			case R.id.ll_drwt:
				bundle.putInt("id_Mark", 11134);
				bundle.putInt("mark_type", 1);
				bundle.putString("name_Mark", "当日委托");
				startActivity(TradeQueryActivity.class, bundle);
				Functions.statisticsUserAction("", 1355);
				break;
			case R.id.ll_lswt:
				bundle.putInt("id_Mark", 11136);
				bundle.putInt("mark_type", 1);
				bundle.putString("name_Mark", "历史委托");
				startActivity(TradeQueryActivity.class, bundle);
				Functions.statisticsUserAction("", 20046);
				break;
			case R.id.ll_lscj:
				bundle.putInt("id_Mark", 11142);
				bundle.putInt("mark_type", 1);
				bundle.putString("name_Mark", "历史成交");
				startActivity(TradeQueryActivity.class, bundle);
				Functions.statisticsUserAction("", 1356);
				break;
			case R.id.ll_xgph:
				bundle.putInt("id_Mark", 11148);
				bundle.putInt("mark_type", 1);
				bundle.putString("name_Mark", "新股配号");
				startActivity(TradeQueryActivity.class, bundle);
				Functions.statisticsUserAction("", 1357);
				break;
			case R.id.ll_xgzq:
				bundle.putInt("id_Mark", 12024);
				bundle.putInt("mark_type", 1);
				bundle.putString("name_Mark", "新股中签");
				startActivity(TradeQueryActivity.class, bundle);
				Functions.statisticsUserAction("", 20047);
				break;
			// Delivery slips and shareholder accounts report no action id, unlike the other six
			// rows.
			case R.id.ll_jgd:
				bundle.putInt("id_Mark", 11152);
				bundle.putInt("mark_type", 1);
				bundle.putString("name_Mark", "交割单");
				startActivity(TradeQueryActivity.class, bundle);
				break;
			case R.id.ll_gdzl:
				bundle.putInt("id_Mark", 11154);
				bundle.putInt("mark_type", 1);
				bundle.putString("name_Mark", "股东账号");
				startActivity(TradeQueryActivity.class, bundle);
				break;
			// Ids outside the eight registered rows do nothing.
			default:
				break;
			}
		}
		
	}
}
