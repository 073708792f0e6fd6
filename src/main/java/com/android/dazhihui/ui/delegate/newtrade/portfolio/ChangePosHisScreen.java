/*
 * Shows a history of portfolio rebalancing records as an expandable list grouped by record time.
 * The layout and views are set up first, then initData builds an account key from the account id,
 * stock code and mode flag, and loads records and setting tips from RiskControlDataBase for that
 * key and the tab passed in the "seting_key" extra. combinationData sorts the records, cuts them
 * into at most 20 time groups, and names each group after the tip whose value matches its time.
 * The inner adapter draws one header per group and one row per record, and every group is expanded
 * once the data is bound.
 */
package com.android.dazhihui.ui.delegate.newtrade.portfolio;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.storage.database.RiskControlDataBase;
import com.android.dazhihui.ui.delegate.config.TradeFormData;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.ui.delegate.newtrade.portfolio.model.PortfolioEntry;
import com.android.dazhihui.ui.delegate.newtrade.portfolio.model.PortfolioGroup;
import com.android.dazhihui.ui.delegate.newtrade.portfolio.model.PortfolioPair;
import com.android.dazhihui.ui.delegate.newtrade.portfolio.model.PortfolioUtil;
import com.android.dazhihui.ui.delegate.newtrade.screen.NewTradeBaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.DzhHeader;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;

/**
 * 调仓历史
 */
public class ChangePosHisScreen extends NewTradeBaseActivity implements
		DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {
	private MyExpandableListViewAdapter mAdapter;
	private ExpandableListView mListView;
	/**
	 * Groups built by combinationData: each id is a time string, each name is the matching tip or
	 * null, and the entries are the records sharing that time.
	 */
	private ArrayList<PortfolioGroup> mHistoryTcRecordByTimeList;
	/**
	 * Raw records as loaded; combinationData sorts this list in place before grouping it.
	 */
	private ArrayList<PortfolioEntry> mHistoryTcRecordList;
	/**
	 * Tip pairs whose value is a time string and whose key is the tip text shown in that time's
	 * header.
	 */
	private ArrayList<PortfolioPair> mHistorySettingTipList;
	/**
	 * Percent formatter shared with the adapter: the value is multiplied by 100 and keeps at most
	 * two decimals, e.g. 0.1234 becomes 12.34%.
	 */
	private NumberFormat nf;
	private String mSettingTab;
	/**
	 * Composite query key such as "A1_600000_1" for account A1, stock code 600000 in normal mode,
	 * or "_0" at the end otherwise.
	 */
	private String mAccountId;

	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		setContentView(R.layout.change_pos_his_screen);
		// findViews must run before initData, which uses mTitleView and mListView.
		findViews();
		registerListener();
		initData();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!TradeHelper.isLoggedIn()) {
			return;
		}
	}

	private void findViews() {
		mTitleView = (DzhHeader) findViewById(R.id.main_header);
		mListView = (ExpandableListView) findViewById(R.id.listView);
	}

	private void registerListener() {
	}

	private void initData() {
		mTitleView.create(this, this);
		nf = NumberFormat.getPercentInstance();
		nf.setMaximumFractionDigits(2); // 精确两位小数
		// The adapter starts with a null list; it is only attached to the list view after
		// setmListData gives it real groups, so the null is never read.
		mAdapter = new MyExpandableListViewAdapter(this, null);

		// The launching intent must carry extras, otherwise getExtras() yields null and this line
		// throws.
		mSettingTab = this.getIntent().getExtras().getString("seting_key");
		TradeFormData mTradeFormData = com.android.dazhihui.ui.delegate.AccountManager
				.getInstance().getTradeFormData();
		mAccountId = TradeHelper.getAccountId() + "_" + mTradeFormData.getStockCode()
				+ "_" + (mTradeFormData.isNormalMode() ? "1" : "0");
		mHistorySettingTipList = RiskControlDataBase.getInstance()
				.getSettingTipList(mAccountId, mSettingTab);
		mHistoryTcRecordList = RiskControlDataBase.getInstance()
				.getHistoryRecordList(mAccountId, mSettingTab);
		// With no records the method returns before any adapter is attached, leaving an empty
		// list.
		if (mHistoryTcRecordList == null
				|| 0 == mHistoryTcRecordList.size()) {
			return;
		}
		mHistoryTcRecordByTimeList = new ArrayList<PortfolioGroup>();
		combinationData();
		if (0 == mHistoryTcRecordByTimeList.size()) {
			return;
		}
		mAdapter.setmListData(mHistoryTcRecordByTimeList);

		mListView.setAdapter(mAdapter);
		// Every group is expanded up front, so all records show without the user tapping headers.
		for (int i = 0; i < mHistoryTcRecordByTimeList.size(); i++) {
			mListView.expandGroup(i);
		}
		// Removes the default expand/collapse arrow from the group headers.
		mListView.setGroupIndicator(null);
	}

	/**
	 * 将子项目按照时间排序并分组
	 */
	private void combinationData() {
		// Sorting puts equal times next to each other, which the grouping loop below depends on;
		// an unsorted list would split one time into several groups.
		Collections.sort(mHistoryTcRecordList, PortfolioUtil.TIME_ORDER);
		String tmpTime = "";
		for (int i = 0; i < mHistoryTcRecordList.size(); i++) {
			String time = mHistoryTcRecordList.get(i).getTime();
			// A new group starts only when the time differs from the previous record's time;
			// tmpTime starts as "" so the first record opens the first group.
			if (!tmpTime.equals(time)) {
				// Once 20 groups exist, the loop stops at the next new time, so records from later
				// times in sort order are dropped; with 25 distinct times only the first 20 are
				// shown.
				if (mHistoryTcRecordByTimeList.size() >= 20) { // 最多保留20个时间分组
					break;
				}
				PortfolioGroup portfolioGroup = new PortfolioGroup();
				portfolioGroup.setId(time);
				portfolioGroup.setName(getSettingTip(time));
				portfolioGroup.setEntries(new ArrayList<PortfolioEntry>());
				mHistoryTcRecordByTimeList.add(portfolioGroup);
				tmpTime = time;
			}
			// Each record goes into the most recently created group, which is the group for its
			// time because of the sort.
			mHistoryTcRecordByTimeList.get(mHistoryTcRecordByTimeList.size() - 1)
					.getEntries().add(mHistoryTcRecordList.get(i));
		}
	}

	/**
	 * 获取与时间匹配的提示标语
	 */
	private String getSettingTip(String time) {
		// A null return makes the header hide its tip row.
		if (mHistorySettingTipList == null || 0 == mHistorySettingTipList.size()) {
			return null;
		}
		for (PortfolioPair settingTip : mHistorySettingTipList) {
			// The first pair whose value equals the time wins; later pairs with the same time are
			// ignored.
			if (settingTip.getValue().equals(time)) {
				return settingTip.getKey();
			}
		}
		return null;
	}

	private class MyExpandableListViewAdapter extends
			BaseExpandableListAdapter {
		private ArrayList<PortfolioGroup> mListData = new ArrayList<PortfolioGroup>();
		private LayoutInflater mInflater;
		/**
		 * Holder shared across getGroupView and getChildView calls; each call reassigns it before
		 * use.
		 */
		ChangePosViewHolder viewHolder;

		public MyExpandableListViewAdapter(Context context,
				ArrayList<PortfolioGroup> childTopTenPurchaseList) {
			mListData = childTopTenPurchaseList;
			mInflater = LayoutInflater.from(context);

		}

		public void setmListData(
				ArrayList<PortfolioGroup> childTopTenPurchaseList) {
			this.mListData = childTopTenPurchaseList;
			notifyDataSetChanged();
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return mListData.get(groupPosition).getEntries().get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Ids are plain positions and hasStableIds returns false, so ids carry no identity
			// across data changes.
			return childPosition;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return mListData.get(groupPosition).getEntries().size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return mListData.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return mListData.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// Group headers are inflated fresh on every call and convertView is ignored, so their
			// holder is never tagged or reused.
			convertView = mInflater
					.inflate(R.layout.change_pos_his_item_header, null);
			viewHolder = new ChangePosViewHolder();
			viewHolder.timeStr = (TextView) convertView
					.findViewById(R.id.timeStr);
			viewHolder.changePosTip = (TextView) convertView
					.findViewById(R.id.changePosTip);
			PortfolioGroup portfolioGroup = (PortfolioGroup) getGroup(groupPosition);
			viewHolder.timeStr.setText(portfolioGroup.getId());
			// The tip row appears only for a non-null, non-empty name; the tip text is wrapped in
			// HTML so it renders in a dark grey after the label.
			if (portfolioGroup.getName() != null && !portfolioGroup.getName().equals("")) {
				viewHolder.changePosTip.setVisibility(View.VISIBLE);
				String tmpTiplStr = "调仓说明:<font color='#333333'>"
						+ portfolioGroup.getName() + "</font>";
				viewHolder.changePosTip.setText(Html.fromHtml(tmpTiplStr));
			} else {
				viewHolder.changePosTip.setVisibility(View.GONE);
			}
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			// Child rows reuse convertView through its tag, inflating and caching the TextViews
			// only for new views.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.change_pos_his_item, null);
				viewHolder = new ChangePosViewHolder();
				viewHolder.stockName = (TextView) convertView
						.findViewById(R.id.stockName);
				viewHolder.stockCode = (TextView) convertView
						.findViewById(R.id.stockCode);
				viewHolder.oldScale = (TextView) convertView
						.findViewById(R.id.oldScale);
				viewHolder.nowScale = (TextView) convertView
						.findViewById(R.id.nowScale);
				viewHolder.nowPrice = (TextView) convertView
						.findViewById(R.id.nowPrice);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ChangePosViewHolder) convertView.getTag();
			}

			PortfolioEntry singleRecord = (PortfolioEntry) getChild(
					groupPosition, childPosition);
			viewHolder.stockName.setText(singleRecord.getName());
			viewHolder.stockCode.setText(singleRecord.getCode());
			// The old-scale column shows the record's price and the new-scale column its amount,
			// each converted through BigDecimal to float and formatted as a percentage, e.g. 0.25
			// becomes 25%.
			viewHolder.oldScale.setText(nf.format(new BigDecimal(singleRecord.getPrice()).floatValue()));
			viewHolder.nowScale.setText(nf.format(new BigDecimal(singleRecord.getAmount()).floatValue()));
			viewHolder.nowPrice.setText(singleRecord.getRemark());
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Rows are display only and cannot be selected.
			return false;
		}

		class ChangePosViewHolder {
			TextView timeStr;
			TextView changePosTip;
			TextView stockName;
			TextView stockCode;
			TextView oldScale;
			TextView nowScale;
			TextView nowPrice;
		}

	}

	@Override
	public boolean OnChildClick(View v) {
		// The header child's tag must be an Integer; tag 0 closes the screen and every other tag
		// is ignored.
		switch (((Integer) v.getTag()).intValue()) {
		case 0:
			finish();
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
		config.style = 16424;
		config.title = "调仓历史";
		// Registering this activity as callback routes header clicks to OnChildClick.
		config.callback = this;
	}

	@Override
	public void getTitle(DzhHeader header) {
	}

	@Override
	protected void changeLookFace(ColorScheme colorSchemeValue) {
		super.changeLookFace(colorSchemeValue);
		// Only BLACK and WHITE schemes are forwarded to the header, and only when it exists.
		if (colorSchemeValue != null) {
			switch (colorSchemeValue) {
			case BLACK:
				if (mTitleView != null)
					mTitleView.changeLookFace(colorSchemeValue);
				break;
			case WHITE:
				if (mTitleView != null)
					mTitleView.changeLookFace(colorSchemeValue);
				break;
			default:
				break;
			}
		}
	}

}
