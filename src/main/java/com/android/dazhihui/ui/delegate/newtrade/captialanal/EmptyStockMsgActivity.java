/*
 * Shows the closed-out position summary for one stock and lists that stock's trade records for the
 * holding period. initData reads the summary from the launching intent and fills the header
 * figures. sendEmptyMsgRequest then queries the trade details for the begin date, end date and
 * stock code. handleResponse turns each reply row into a TradeRecord, and fillDataInTable sorts
 * the records newest first and sets each one's tip. MyAdapter renders the records, choosing a
 * layout per tip and reusing the header's profit figure. The order in init matters: the views must
 * exist before initData fills them, and initData must set the dates and code before the request is
 * built.
 */
package com.android.dazhihui.ui.delegate.newtrade.captialanal;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.packet.TradeResponse;
import com.android.dazhihui.ui.delegate.domain.EmptyAccountData;
import com.android.dazhihui.ui.delegate.model.DataBuffer;
import com.android.dazhihui.ui.delegate.model.QueryResult2;
import com.android.dazhihui.ui.delegate.newtrade.captialanal.rank.TradeRecord;
import com.android.dazhihui.ui.delegate.newtrade.crypto.TradePacketCodec;
import com.android.dazhihui.ui.delegate.newtrade.crypto.TradeRequestBuilder;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.Functions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class EmptyStockMsgActivity extends DelegateBaseActivity implements
		DzhHeader.OnHeaderButtonClickListener, DzhHeader.HeaderTitleProvider {

	private ListView mListView;
	private ImageView mNoreRecord;
	private MyAdapter mAdapter;
	/**
	 * Summary views filled once from the intent data; mProfitAndLoss is also read back by the
	 * adapter for every detail row that shows profit.
	 */
	private TextView mTradeCost;
	private TextView mCalmIncome;
	private TextView mCalmInput;
	private TextView mHoldPosDays;
	private TextView mProfitAndLoss;
	private TextView mProfitAndLossScale;
	private String mStockCode;
	private String mStockName;
	/**
	 * Begin and end of the holding period, taken from the intent and sent as the query's date
	 * range.
	 */
	private String mBeginDate;
	private String mEndDate;

	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		setContentView(R.layout.empty_stock_msg);
		findViews();
		initData();
		sendEmptyMsgRequest();
	}

	private void findViews() {
		mTitleView = (DzhHeader) findViewById(R.id.header);
		mTradeCost = (TextView) findViewById(R.id.tv_tradeCost);
		mCalmIncome = (TextView) findViewById(R.id.tv_calmIncome);
		mCalmInput = (TextView) findViewById(R.id.tv_calmInput);
		mHoldPosDays = (TextView) findViewById(R.id.tv_holdPosDays);
		mProfitAndLoss = (TextView) findViewById(R.id.tv_profitAndLoss);
		mProfitAndLossScale = (TextView) findViewById(R.id.tv_profitAndLossScale);
		mListView = (ListView) findViewById(R.id.listView);
		mNoreRecord = (ImageView) findViewById(R.id.norecord);
	}

	/**
	 * The launching intent must carry an EmptyAccountData under "emptydata". The header is created
	 * last because createTitleObj reads mStockName and mStockCode set just above.
	 */
	private void initData() {
		mAdapter = new MyAdapter();
		mListView.setAdapter(mAdapter);

		Bundle extras = getIntent().getExtras();
		EmptyAccountData data = extras.getParcelable("emptydata");
		mBeginDate = data.getBeginBuyDate();
		mEndDate = data.getEmptyPosDate();
		// The numeric value only picks the colour; both views show the original text unchanged.
		float pl = Functions.parseFloat(data.getProfitAndLoss());
		mProfitAndLoss.setText(data.getProfitAndLoss());
		mProfitAndLossScale.setText(data.getProfitAndLossScale());

		// 红色（pl>0）、绿色（pl<0）、深灰（pl=0）
		if (pl > 0) {
			mProfitAndLoss.setTextColor(0xFFF62828);
			mProfitAndLossScale.setTextColor(0xFFF62828);
		} else if (pl < 0) {
			mProfitAndLoss.setTextColor(0xFF07AA1A);
			mProfitAndLossScale.setTextColor(0xFF07AA1A);
		} else {
			mProfitAndLoss.setTextColor(0xFF333333);
			mProfitAndLossScale.setTextColor(0xFF333333);
		}

		mHoldPosDays.setText(data.getHoldPosDays());
		mCalmInput.setText(data.getCumInput());
		mTradeCost.setText(data.getTradeCost());
		mCalmIncome.setText(data.getCumIncome());
		mStockCode = data.getStockCode();
		mStockName = data.getStockName();
		mTitleView.create(this, this);
	}

	/**
	 * Kept so handleResponse can tell replies by identity; each refresh replaces it, so only
	 * replies to the newest request are handled.
	 */
	private TradeRequest request_stocktradedetail = null;

	/**
	 * Builds a single-packet trade request from the date range, the stock code and two blank
	 * fields. The listener is registered before sending so the reply reaches handleResponse.
	 */
	private void sendEmptyMsgRequest() {

		QueryResult2 qr = TradeRequestBuilder.create("");
		qr.put("", mBeginDate).put("", mEndDate).put("", mStockCode)
				.put("", "").put("", "");
		TradePacketCodec[] codecs=new TradePacketCodec[1];
		codecs[0]=new TradePacketCodec(qr.build());
		request_stocktradedetail=new TradeRequest(codecs);
		registRequestListener(request_stocktradedetail);
		sendRequest(request_stocktradedetail,true);	
	}

	/**
	 * Ignores anything that is not a valid TradeResponse for the current detail request. A failed
	 * query shows the server message as a toast, and zero rows shows the no-record image.
	 */
	@Override
	public void handleResponse(Request2 request, Response2 response) {
		super.handleResponse(request, response);

		if (!(response instanceof TradeResponse)) {
			return;
		}
		TradePacketCodec codec = ((TradeResponse) response).getTradePacket();

		if (TradePacketCodec.isValid(codec, this)) {
			DataBuffer.decodeGbk(codec.getData());
			QueryResult2 qr = QueryResult2.parse(codec.getData());
			if (request == request_stocktradedetail) {

				if (!qr.isSuccess()) {

					showShortToast(qr.getMessage());
				} else {
					int size = qr.getRowCount();

					if (size == 0) {
						mNoreRecord.setVisibility(View.VISIBLE);
					} else {
						mNoreRecord.setVisibility(View.GONE);
						List<TradeRecord> records = new ArrayList<TradeRecord>();
						for (int i = 0; i < size; i++) {
							TradeRecord record = new TradeRecord();
							// Each field goes through Functions.nonNull, so the string comparisons
							// here and in fillDataInTable always have a value to work on.
							record.tradeTime = Functions.nonNull(qr.getString(i, ""));
							record.direction = Functions.nonNull(qr.getString(i, ""));
							record.tradeDate = Functions.nonNull(qr.getString(i, ""));
							record.tradePrice = Functions.nonNull(qr.getString(i, ""));
							record.tradeNum = Functions.nonNull(qr.getString(i, ""));
							record.holdCount = Functions.nonNull(qr.getString(i, ""));
							record.fee = Functions.nonNull(qr.getString(i, ""));
							record.remark = Functions.nonNull(qr.getString(i, ""));
							// For these two directions, volume is quantity times price truncated
							// to an int, and total adds the fee. For example, 100 at 12.345 gives
							// 1234.5, stored as 1234, then the fee is added to that. Other
							// directions take volume straight from the reply and leave the total
							// blank.
							if (record.direction.equals("")
									|| record.direction.equals("")) {
								record.tradeVolume = "" + Functions
										.multiply(record.tradeNum, record.tradePrice)
										.intValue();
								record.totalAmount = Functions.add(record.tradeVolume,
										record.fee).toString();
							} else {
								record.tradeVolume = Functions.nonNull(qr.getString(i, ""));
								record.totalAmount = "";
							}
							records.add(record);
						}
						fillDataInTable(records);
					}
				}
			} 
		}
	}

	/**
	 * Orders records by tradeDate parsed as a number, newest first. With dates 5 and 2, compare(2,
	 * 5) returns 3, so 5 sorts ahead. Differences are cast to int, so values less than 1 apart
	 * count as equal. A null record or date on the left sorts first.
	 */
	public static final Comparator<TradeRecord> VECTOR_COMPARATOR = new Comparator<TradeRecord>() {

		@Override
		public int compare(TradeRecord lhs, TradeRecord rhs) {
			if (lhs == null || lhs.tradeDate == null) {
				return -1;
			} else if (rhs == null || rhs.tradeDate == null) {
				return 1;
			}
			return (int) (Double.valueOf(rhs.tradeDate)
					- Double.valueOf(lhs.tradeDate));
		}
	};

	/**
	 * Holds the records shown in the list; setData swaps in the caller's list itself and redraws.
	 */
	class MyAdapter extends BaseAdapter {

		private List<TradeRecord> mListData = new ArrayList<TradeRecord>();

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

		public void setData(List<TradeRecord> mListData) {
			this.mListData = mListData;
			notifyDataSetChanged();
		}

		/**
		 * Rows are reused through ViewHolder tags, so every branch resets the visibility of both
		 * detailLayout and detailTipView. The tip must already be set by fillDataInTable.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			LayoutInflater inflater = getLayoutInflater();
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.empty_stock_msg_item, null);
				holder = new ViewHolder();

				holder.tipView = (TextView) convertView
						.findViewById(R.id.tv_tip);
				holder.tradeDateView = (TextView) convertView
						.findViewById(R.id.tv_tradeDate);
				holder.tradePriceView = (TextView) convertView
						.findViewById(R.id.tv_tradePrice);
				holder.tradeNumView = (TextView) convertView
						.findViewById(R.id.tv_tradeNum);
				holder.tradeVolumeView = (TextView) convertView
						.findViewById(R.id.tv_tradeVolume);
				holder.profitAndLossView = (TextView) convertView
						.findViewById(R.id.tv_getProAndLoss);
				holder.detailLayout = (LinearLayout) convertView
						.findViewById(R.id.linear_detail);
				holder.detailTipView = (TextView) convertView
						.findViewById(R.id.tv_detailTip);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (mListData != null&&mListData.size()>position) {
				TradeRecord record = mListData.get(position);
				// This row's profit text and colour come from the header total, not from the
				// record, so initData must have run first.
				float pl = Functions.parseFloat(mProfitAndLoss.getText()
						.toString());
				holder.tipView.setText(record.tip);
				if (record.tip.equals("")) {
					holder.profitAndLossView.setText(mProfitAndLoss
							.getText().toString());
					//红色（pl>0）、绿色（pl<0）、深灰（pl=0）
					if (pl > 0) {
						holder.profitAndLossView.setTextColor(0xFFF62828);
					} else if (pl < 0) {
						holder.profitAndLossView.setTextColor(0xFF07AA1A);
					} else {
						holder.profitAndLossView.setTextColor(0xFF333333);
					}
					holder.tradeNumView.setText("" + record.tradeNum);
					holder.detailLayout.setVisibility(View.VISIBLE);
					holder.detailTipView.setVisibility(View.GONE);
				} else if (record.tip.equals("")) {
					holder.tradeNumView.setText("" + record.tradeNum);
					holder.detailLayout.setVisibility(View.VISIBLE);
					holder.detailTipView.setVisibility(View.GONE);
				} else if (record.tip.equals("")) { 
					holder.tradeNumView.setText(record.tradeNum);
					holder.detailLayout.setVisibility(View.VISIBLE);
					holder.detailTipView.setVisibility(View.GONE);
				} else if (record.tip.equals("")) {
					holder.tradeNumView.setText(record.tradeNum);
					holder.detailLayout.setVisibility(View.VISIBLE);
					holder.detailTipView.setVisibility(View.GONE);
				} else {
					// Any other tip hides the detail columns and shows one sentence: the formatted
					// date, the tip, then the volume or the quantity, depending on which text the
					// tip contains.
					holder.detailLayout.setVisibility(View.GONE);
					holder.detailTipView.setVisibility(View.VISIBLE);
					if (record.tip.contains("")) {
						holder.detailTipView.setText(dateFormat(record.tradeDate)
								+ record.tip
								+ record.tradeVolume + "");
					} else if (record.tip.contains("")) {
						holder.detailTipView.setText(dateFormat(record.tradeDate)
								+ record.tip
								+ record.tradeNum + "");
					}
				}
				holder.tradeDateView.setText(dateFormat(record.tradeDate));
				holder.tradePriceView.setText(record.tradePrice);
				holder.tradeVolumeView.setText(record.tradeVolume);
			}

			return convertView;
		}

	}

	/**
	 * Caches the row's child views so getView does not call findViewById on recycled rows.
	 */
	private class ViewHolder {
		TextView tipView;
		TextView tradeDateView;
		TextView tradePriceView;
		TextView tradeNumView;
		TextView tradeVolumeView;
		TextView profitAndLossView;
		LinearLayout detailLayout;
		TextView detailTipView;

	}

	/**
	 * Sorts first, so the running transfer total covers only records newer than or equal to the
	 * current one. The first matching branch sets the tip.
	 */
	private void fillDataInTable(List<TradeRecord> records) {

		Collections.sort(records, VECTOR_COMPARATOR);
		List<TradeRecord> adapterRecord = new ArrayList<TradeRecord>();
		int bonusAndTransferToStock = 0;
		int transfer = 0;

		for (int i = 0; i < records.size(); i++) {
			TradeRecord record = records.get(i);
			String direction = record.direction;

			if (direction.equals("")) {
				bonusAndTransferToStock += Functions.parseInt(records.get(i).tradeNum);
			} else if (direction.equals("")) {
				transfer += Functions.parseInt(records.get(i).tradeNum);
			}

			if (direction.equals("")) {
				record.tip = "";
			} else if (direction.equals("") && record.holdCount.equals(record.tradeNum)) {
				record.tip = "";
			} else if (direction.equals("") && !record.holdCount.equals(record.tradeNum)) {
				record.tip = "";
			} else if (direction.equals("")
					&& record.holdCount.equals(Functions.sub(
							"" + transfer, record.tradeNum).toString())) {
				record.tip = "";
			} else if (direction.equals("")
					&& !record.holdCount.equals(Functions.sub(
							"" + transfer, record.tradeNum).toString())) {
				record.tip = "";
			}
			else if (direction.equals("")) {
				record.tip = "";
			} else if (direction.equals("")) {
				record.tip = "";
			}
			adapterRecord.add(record);
		}
		mAdapter.setData(adapterRecord);
	}

	/**
	 * Splits the first eight characters into four, two and two (a YYYYMMDD prefix) and joins them
	 * with separators. Anything after the eighth character is dropped, and shorter or empty input
	 * is returned unchanged.
	 */
	private String dateFormat(String date) {
		if (!TextUtils.isEmpty(date) && date.length() >= 8) {
			date = date.substring(0, 4) + "" + date.substring(4, 6) + ""
					+ date.substring(6, 8);
		}
		return date;
	}

	/**
	 * Header button tags: 0 closes the screen and 3 sends the detail query again. Other tags do
	 * nothing, but the click is still reported as handled.
	 */
	@Override
	public boolean OnChildClick(View v) {
		int id = ((Integer) v.getTag()).intValue();
		switch (id) {
		case 0:
			finish();
			break;
		case 3:
			sendEmptyMsgRequest();
			break;
		}
		return true;
	}

	/**
	 * The title and subtitle show the stock name and code from initData. The right icon follows
	 * the current colour scheme.
	 */
	@Override
	public void createTitleObj(Context context, DzhHeader.TitleObj obj) {
		obj.flags = 8312;
		obj.listener = this;
		obj.title = mStockName;
		obj.subTitle = mStockCode;
		obj.rightImage = getResources().getDrawable(AppSettings2.getInstance().getColorScheme() == ColorScheme.WHITE ? R.drawable.icon_refresh_white : R.drawable.icon_refresh_black);
	}

	/**
	 * 如果需要在子类中修改标题控件或刷新，应该调此方法，获得标题栏控件对象
	 */
	@Override
	public void getTitle(DzhHeader mTitleView) {
		this.mTitleView = mTitleView;
	}

}
