/*
 * Shows up to three stored sets of stock positions for the current account and lets the user
 * submit one of them for diagnosis. initData builds an account key from the account id, stock code
 * and mode flag, and loads sets "1", "2" and "3" from RiskControlDataBase. The first set is always
 * bound, while the second and third are shown only when they hold entries. The three check boxes
 * behave as a single choice that also enables or disables the send button. Sending copies the
 * chosen set's positions into PositionOrder objects and passes them, with the advisor id from the
 * "advisorId" extra, to DiagnoseClient.commitDiagnose.
 */
package com.android.dazhihui.ui.delegate.newtrade.portfolio;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.storage.database.RiskControlDataBase;
import com.android.dazhihui.ui.delegate.config.TradeFormData;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.ui.delegate.newtrade.portfolio.model.DiagnoseClient;
import com.android.dazhihui.ui.delegate.newtrade.portfolio.model.PositionOrder;
import com.android.dazhihui.ui.delegate.newtrade.portfolio.model.StockPosition;
import com.android.dazhihui.ui.delegate.newtrade.screen.NewTradeBaseActivity;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.NoScrollListView;
import com.android.dazhihui.util.Functions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;

/**
 * 诊断内容
 */
public class ClinicContentScreen extends NewTradeBaseActivity implements
		DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {
	/**
	 * Advisor id read from the intent extras; it stays null when the intent carries no extras.
	 */
	private String mAdvisorId;
	private LinearLayout mLinear1, mLinear2, mLinear3;
	private NoScrollListView mListView1, mListView2, mListView3;
	private Button mBtn;
	private SetListViewAdapter mAdapter, mAdapter1, mAdapter2, mAdapter3;
	private ArrayList<StockPosition> mSettingStock1List, mSettingStock2List,
			mSettingStock3List;
	private CheckBox mCheckBox1, mCheckBox2, mCheckBox3;
	private ScrollView mScrollView;
	/**
	 * Extra key under which callers pass the advisor id.
	 */
	public static final String ADVISORID = "advisorId";
	private String mAccountId;

	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		setContentView(R.layout.clinic_content_screen);
		findViews();
		registerListener();
		initData();
	}

	private void findViews() {
		mTitleView = (DzhHeader) findViewById(R.id.main_header);
		mLinear1 = (LinearLayout) findViewById(R.id.linear_set1);
		mLinear2 = (LinearLayout) findViewById(R.id.linear_set2);
		mLinear3 = (LinearLayout) findViewById(R.id.linear_set3);
		mListView1 = (NoScrollListView) findViewById(R.id.listView1);
		mListView2 = (NoScrollListView) findViewById(R.id.listView2);
		mListView3 = (NoScrollListView) findViewById(R.id.listView3);
		mCheckBox1 = (CheckBox) findViewById(R.id.checkItem1);
		mCheckBox2 = (CheckBox) findViewById(R.id.checkItem2);
		mCheckBox3 = (CheckBox) findViewById(R.id.checkItem3);
		mScrollView = (ScrollView) findViewById(R.id.scrollView);
		mBtn = (Button) findViewById(R.id.btn_send);
	}

	private void registerListener() {
		// Each of the three listeners unchecks the other two boxes, so at most one box is checked
		// at a time.
		mCheckBox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			@SensorsDataInstrumented
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
				if (isChecked) {
					mCheckBox2.setChecked(false);
					mCheckBox3.setChecked(false);
					// The enable must come after the unchecks, because unchecking another box
					// fires that box's own listener, which disables the button. Checking box 1
					// while box 2 is on first disables the button through box 2's listener and
					// then enables it here.
					mBtn.setEnabled(true);
				} else {
					mBtn.setEnabled(false);
				}
			}
		});
		mCheckBox2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			@SensorsDataInstrumented
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
				if (isChecked) {
					mCheckBox1.setChecked(false);
					mCheckBox3.setChecked(false);
					mBtn.setEnabled(true);
				} else {
					mBtn.setEnabled(false);
				}
			}
		});
		mCheckBox3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			@SensorsDataInstrumented
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
				if (isChecked) {
					mCheckBox1.setChecked(false);
					mCheckBox2.setChecked(false);
					mBtn.setEnabled(true);
				} else {
					mBtn.setEnabled(false);
				}
			}
		});

		mBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				ArrayList<PositionOrder> postitonList = new ArrayList<PositionOrder>();
				// Only the first checked box in order 1, 2, 3 is used. If no box is checked, an
				// empty list is submitted.
				if (mCheckBox1.isChecked()) {
					for (StockPosition stockPosition : mSettingStock1List) {
						PositionOrder positionOrder = new PositionOrder();
						// Only volume, profit, name, cost and code are copied into each order;
						// other position fields are not carried over.
						positionOrder.setVolume(stockPosition.getVolume());
						positionOrder.setProfit(stockPosition.getProfit());
						positionOrder.setName(stockPosition.getName());
						positionOrder.setCost(stockPosition.getCost());
						positionOrder.setCode(stockPosition.getCode());
						postitonList.add(positionOrder);
					}
				} else if (mCheckBox2.isChecked()) {
					for (StockPosition stockPosition : mSettingStock2List) {
						PositionOrder positionOrder = new PositionOrder();
						positionOrder.setVolume(stockPosition.getVolume());
						positionOrder.setProfit(stockPosition.getProfit());
						positionOrder.setName(stockPosition.getName());
						positionOrder.setCost(stockPosition.getCost());
						positionOrder.setCode(stockPosition.getCode());
						postitonList.add(positionOrder);
					}
				} else if (mCheckBox3.isChecked()) {
					for (StockPosition stockPosition : mSettingStock3List) {
						PositionOrder positionOrder = new PositionOrder();
						positionOrder.setVolume(stockPosition.getVolume());
						positionOrder.setProfit(stockPosition.getProfit());
						positionOrder.setName(stockPosition.getName());
						positionOrder.setCost(stockPosition.getCost());
						positionOrder.setCode(stockPosition.getCode());
						postitonList.add(positionOrder);
					}
				}
				DiagnoseClient.getInstance()
						.commitDiagnose(postitonList, mAdvisorId);
			}
		});
	}

	private void initData() {
		mTitleView.create(this, this);
		Bundle extras = getIntent().getExtras();
		if (null != extras) {
			mAdvisorId = extras.getString(ADVISORID);
		}
		TradeFormData mTradeFormData = com.android.dazhihui.ui.delegate.AccountManager
				.getInstance().getTradeFormData();
		mAccountId = TradeHelper.getAccountId() + "_" + mTradeFormData.getStockCode()
				+ "_" + (mTradeFormData.isNormalMode() ? "1" : "0");
		// Each set is looked up by the same account key plus its own setting number.
		mSettingStock1List = RiskControlDataBase.getInstance().getSettingList(
				mAccountId, "1");
		mSettingStock2List = RiskControlDataBase.getInstance().getSettingList(
				mAccountId, "2");
		mSettingStock3List = RiskControlDataBase.getInstance().getSettingList(
				mAccountId, "3");
		// List 1 is bound without a size check, so its section is shown even when empty.
		mAdapter1 = new SetListViewAdapter(this, mSettingStock1List);
		mListView1.setAdapter(mAdapter1);
		// Each list gets a one-pixel light grey divider.
		mListView1.setDivider(new ColorDrawable(0xFFE5E5E5));
		mListView1.setDividerHeight(1);
		if (mSettingStock2List.size() > 0) {
			mLinear2.setVisibility(View.VISIBLE);
			mAdapter2 = new SetListViewAdapter(this, mSettingStock2List);
			mListView2.setAdapter(mAdapter2);
			mListView2.setDivider(new ColorDrawable(0xFFE5E5E5));
			mListView2.setDividerHeight(1);
		} else {
			mLinear2.setVisibility(View.GONE);
		}
		if (mSettingStock3List.size() > 0) {
			mLinear3.setVisibility(View.VISIBLE);
			mAdapter3 = new SetListViewAdapter(this, mSettingStock3List);
			mListView3.setAdapter(mAdapter3);
			mListView3.setDivider(new ColorDrawable(0xFFE5E5E5));
			mListView3.setDividerHeight(1);
		} else {
			mLinear3.setVisibility(View.GONE);
		}
		// Scrolls back to the top after the lists are filled, since binding them can leave the
		// scroll view offset.
		mScrollView.smoothScrollTo(0, 0);
	}

	class SetListViewAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private ArrayList<StockPosition> mListData;
		private NumberFormat nf;

		public SetListViewAdapter(Context context,
				ArrayList<StockPosition> mListData) {
			this.mInflater = LayoutInflater.from(context);
			this.mListData = mListData;
			nf = NumberFormat.getPercentInstance();
			nf.setMaximumFractionDigits(2); // 精确两位小数
		}

		@Override
		public int getCount() {
			return mListData.size();
		}

		@Override
		public Object getItem(int position) {
			return mListData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A holder is created only for freshly inflated rows, and it captures the pos view's
			// layout colours at that moment so they can be restored later when the row is reused.
			SetStockViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new SetStockViewHolder();
				convertView = mInflater
						.inflate(R.layout.investgroup_item2, null);
				viewHolder.defaultPosColor = ((TextView) convertView
						.findViewById(R.id.pos)).getTextColors();
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (SetStockViewHolder) convertView.getTag();
			}
			// The TextViews are looked up again on every call, including reused rows; only
			// defaultPosColor comes from the cached holder.
			viewHolder.stockName = (TextView) convertView
					.findViewById(R.id.stockName);
			viewHolder.stockCode = (TextView) convertView
					.findViewById(R.id.stockCode);
			viewHolder.costPrice = (TextView) convertView
					.findViewById(R.id.costPrice);
			viewHolder.newPrice = (TextView) convertView
					.findViewById(R.id.newPrice);
			viewHolder.profitLoss = (TextView) convertView
					.findViewById(R.id.profitLoss);
			viewHolder.pos = (TextView) convertView.findViewById(R.id.pos);

			// Columns are filled from fields that differ from the view ids: the name view shows
			// market, the cost view shows name, and the new-price view shows profit.
			viewHolder.stockName.setText(Functions.nonNull(mListData
					.get(position).getMarket()));
			viewHolder.stockCode.setText(Functions.nonNull(mListData
					.get(position).getCode()));
			viewHolder.costPrice.setText(Functions.nonNull(mListData
					.get(position).getName()));
			viewHolder.newPrice.setText(Functions.nonNull(mListData
					.get(position).getProfit()));
			// An empty currency clears the profit text.
			if (!Functions.nonNull(mListData.get(position).getCurrency())
					.equals("")) {
				// A non-empty currency string is parsed as a BigDecimal and shown as a percentage,
				// e.g. "0.05" becomes 5%; a non-numeric value would throw here.
				viewHolder.profitLoss.setText(nf.format(new BigDecimal(Functions
						.nonNull(mListData.get(position).getCurrency())
						.toString())));
			} else {
				viewHolder.profitLoss.setText("");
			}
			// Volume is always formatted as a percentage, with no check for an empty string first.
			viewHolder.pos.setText(nf.format(new BigDecimal(Functions.nonNull(
					mListData.get(position).getVolume()).toString())));
			// The colour is applied only when currency is present; otherwise the layout's
			// default colour is restored.
			if (mListData.get(position).getCurrency() != null
					&& !mListData.get(position).getCurrency().equals("")) {
				viewHolder.pos.setTextColor(getColor(mListData.get(position)
						.getCurrency()));
			} else {
				viewHolder.pos.setTextColor(viewHolder.defaultPosColor);
			}
			return convertView;
		}

		/**
		 * The sign of Functions.sub(str, "0") picks the colour: positive uses the red resource,
		 * zero the grey one, and negative the blue one, so a value such as "-0.02" turns the pos
		 * text blue.
		 */
		private int getColor(String str) {
			float value = Functions.sub(str, "0").floatValue();
			if (value > 0) {
				return getResources().getColor(
						R.color.single_stock_diagosis_red);
			} else if (value == 0) {
				return getResources().getColor(R.color.captial_stock_gray);
			} else {
				return getResources().getColor(
						R.color.single_stock_diagosis_blue);
			}
		}

		class SetStockViewHolder {
			TextView stockName;
			TextView stockCode;
			TextView costPrice;
			TextView newPrice;
			TextView profitLoss;
			TextView pos;
			ColorStateList defaultPosColor;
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
		config.title = "诊断内容";
		// Registering this activity as callback routes header clicks to OnChildClick.
		config.callback = this;
	}

	@Override
	public void getTitle(DzhHeader header) {
	}

}
