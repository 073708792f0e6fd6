/*
 * Shows the trading account's total assets, a ratio derived from available funds, and a holdings
 * list, with three read-only percentage bars filled from the server. Requests run in a chain: init
 * sends the 11104 query, its reply sends the 11146 holdings query, and the holdings reply sends
 * the 18830 query that sets the bars; each next request goes out before the current reply is
 * checked. Holdings rows are kept in mDataShow, with a color at the same index in mDataColor, and
 * the inner adapter reads both to draw each row. Tapping a row opens StopLossAndLimit with that
 * row's name, code and two of its values.
 */
package com.android.dazhihui.ui.delegate.newtrade.riskcontrol;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.packet.TradeResponse;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.ResponsePacket2;
import com.android.dazhihui.ui.delegate.model.DelegatePacket;
import com.android.dazhihui.ui.delegate.model.QueryResult2;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.ui.delegate.newtrade.crypto.TradePacketCodec;
import com.android.dazhihui.ui.delegate.newtrade.crypto.TradeRequestBuilder;
import com.android.dazhihui.ui.delegate.newtrade.screen.NewTradeBaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.Functions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.text.DecimalFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

/**
 * 风控工具
 **/
public class RiskControlScreen extends NewTradeBaseActivity implements DzhHeader.OnHeaderButtonClickListener,DzhHeader.HeaderTitleProvider {
	private TextView mLossPerText;
	private TextView mProfitPerText;
	private TextView mPosPerText;
	private TextView mAccountNum, mAccountUnit, mProfitOrLossScale;
	private ListView mListView;
	private SeekBar mLossSeekBar;
	private SeekBar mProfitSeekBar;
	private SeekBar mPosSeekBar;
	private ListViewAdapter mListViewAdapter;
	// 表格内容
	private Vector<String[]> mDataShow;
	/**
	 * Text color for each row of mDataShow, at the same index. It is built after sorting so the
	 * indexes match, and getView reads both lists by position, so the two must stay the same
	 * length.
	 */
	private Vector<Integer> mDataColor;
	/**
	 * Row count of the latest holdings reply. Zero switches the list to the empty-record
	 * background.
	 */
	private int mTableCount;
	private String[] headers = { "", "", "", "", "", "" };
	private int totalCount;
	private String guDcode;
	private String codeName;
	private String code;
	/**
	 * Column ids copied, in this order, into indexes 0 to 5 of each holdings row. The id 1320 gets
	 * a percent sign appended.
	 */
	private String[] fields = { "1037", "1065", "1064", "1320", "1062", "1181" };
	private int count;
	/**
	 * handleResponse compares each incoming request by reference against these fields to tell
	 * which reply it is. Each send must store its packet here before sending.
	 */
	private RequestPacket request_11146 = null;
	private TradeRequest request_18830 = null;
	private TradeRequest request_18828 = null;
	private RequestPacket request_captial = null;

	/**
	 * sendCaptial runs last so the request chain starts only after the views, listeners and lists
	 * that handleResponse writes into exist.
	 */
	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		setContentView(R.layout.riskcontrol_main_layout);
		findViews();
		registerListener();
		initData();
		sendCaptial();
	}

	private void findViews() {
		mTitleView = (DzhHeader) findViewById(R.id.main_header);
		mLossSeekBar = (SeekBar) findViewById(R.id.lossSeekBar);
		mProfitSeekBar = (SeekBar) findViewById(R.id.profitSeekBar);
		mPosSeekBar = (SeekBar) findViewById(R.id.posSeekbar);
		mLossPerText = (TextView) findViewById(R.id.lossEndPercent);
		mProfitPerText = (TextView) findViewById(R.id.profitEndPercent);
		mPosPerText = (TextView) findViewById(R.id.posEndPercent);
		mListView = (ListView) findViewById(R.id.xc_listView);
		mAccountNum = (TextView) findViewById(R.id.accountNum);
		mAccountUnit = (TextView) findViewById(R.id.accountUnit);
		mProfitOrLossScale = (TextView) findViewById(R.id.yieldNum);
	}

	private void registerListener() {
		// position indexes mDataShow directly, which matches the adapter because getCount is that
		// list's size. Index 8 holds the code read from column 1036.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
				String name = mDataShow.get(position)[0];
				String loseCode = mDataShow.get(position)[8];
				String costPrice = mDataShow.get(position)[4];
				String profitAndLoss = mDataShow.get(position)[3];
				Intent intent = new Intent();
				Bundle mBundle = new Bundle();
				mBundle.putString("name", name);
				mBundle.putString("code", loseCode);
				mBundle.putString("costPrice", costPrice);
				mBundle.putString("profitAndLoss", profitAndLoss);
				intent.setClass(RiskControlScreen.this, StopLossAndLimit.class);
				intent.putExtras(mBundle);
				startActivity(intent);
			}
		});
		// The bars are disabled, so their progress changes only through setProgress in the 18830
		// reply. onProgressChanged still fires then and writes the value as text; for example,
		// progress 30 shows 30%.
		mLossSeekBar.setEnabled(false);
		mLossSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			@SensorsDataInstrumented
			public void onStopTrackingTouch(SeekBar seekBar) {
				SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				mLossPerText.setText(progress + "%");
			}
		});

		mProfitSeekBar.setEnabled(false);
		mProfitSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				mProfitPerText.setText(progress + "%");
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			@SensorsDataInstrumented
			public void onStopTrackingTouch(SeekBar seekBar) {
				SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
			}
		});

		mPosSeekBar.setEnabled(false);
		mPosSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				mPosPerText.setText(progress + "%");
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			@SensorsDataInstrumented
			public void onStopTrackingTouch(SeekBar seekBar) {
				SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
			}
		});
	}


	// 按第二列数值从大到小排序
	public static final Comparator<String[]> VECTOR_COMPARATOR = new Comparator<String[]>() {
		@Override
		public int compare(String[] entry1, String[] entry2) {
			return compareByValue(entry1, entry2);
		}

		// Null or one-element rows sort ahead of the other entry. Otherwise the second columns are
		// parsed and subtracted as entry2 minus entry1, which gives descending order. The
		// difference is cast to int, so 5.9 against 5.2 gives 0, and the sort keeps their relative
		// order.
		public int compareByValue(String[] entry1, String[] entry2) {
			if (entry1 == null || entry1.length < 2) {
				return -1;
			}

			if (entry2 == null || entry2.length < 2) {
				return 1;
			}
			double diff = Functions.parseDouble(entry2[1]) - Functions.parseDouble(entry1[1]);
			return (int) diff;
		}
	};

	/**
	 * Does nothing when not logged in. It builds the 11146 query with four empty parameters and
	 * keeps the packet in request_11146 for matching. It then registers for the reply and sends;
	 * switchRequest is passed straight to sendRequest.
	 */
	public void sendHoldingTable(boolean switchRequest) {
		if (!TradeHelper.isLoggedIn()) {
			return;
		}
		QueryResult2 qr = TradeHelper.createRequest("11146").put("1019", "").put("1036", "").put("1206", "").put("1277", "");

		DelegatePacket pk = new DelegatePacket(qr.build());
		request_11146 = new RequestPacket(new DelegatePacket[] { pk });
		registRequestListener(request_11146);
		sendRequest(request_11146, switchRequest);
	}

	/**
	 * Sends the query whose reply carries the three bar percentages under 9030, 9031 and 9032.
	 */
	private void sendRequest18830() {
		QueryResult2 qr = TradeRequestBuilder.create("");
		TradePacketCodec[] packets = { new TradePacketCodec(qr.build()) };
		request_18830 = new TradeRequest(packets);
		registRequestListener(request_18830);
		sendRequest(request_18830, false);
	}

	/**
	 * Sends the current bar positions under the same keys the 18830 reply uses: profit to 9030,
	 * loss to 9031 and position to 9032. Its reply refreshes the holdings list.
	 */
	private void sendRequest18828() {
		QueryResult2 qr = TradeRequestBuilder.create("");
		qr.put("9030", "" + mProfitSeekBar.getProgress());
		qr.put("9031", "" + mLossSeekBar.getProgress());
		qr.put("9032", "" + mPosSeekBar.getProgress());
		TradePacketCodec[] packets = { new TradePacketCodec(qr.build()) };
		request_18828 = new TradeRequest(packets);
		registRequestListener(request_18828);
		sendRequest(request_18828, false);
	}

	/**
	 * Start of the request chain. It returns without sending when not logged in, so nothing after
	 * it loads either.
	 */
	public void sendCaptial() {
		if (!TradeHelper.isLoggedIn()) {
			return;
		}
		QueryResult2 qr = TradeHelper.createRequest("11104").put("1028", "0").put("1234", "1");
		DelegatePacket pk = new DelegatePacket(qr.build());
		request_captial = new RequestPacket(new DelegatePacket[] { pk });
		registRequestListener(request_captial);
		sendRequest(request_captial, false);
	}

	private void initData() {
		mTitleView.create(this,this);
		mDataShow = new Vector<String[]>();
		mDataColor = new Vector<Integer>();
		mListViewAdapter = new ListViewAdapter(this);
		mListView.setAdapter(mListViewAdapter);
        //第一次进入，显示风控工具提示框。
		SharedPreferences sp = getSharedPreferences("risktool", Context.MODE_PRIVATE);
		if (sp.getBoolean("isfirst", true)) {
			BaseDialog baseDialog = new BaseDialog();
			baseDialog.setTitle("");
			baseDialog
					.setContent("风控工具是根据用户期待的利润和能承担损失计算得出用户的能承担的风险程度，并根据设置做出预警和提示");
			baseDialog.setConfirm("恩，我知道了", null);
			baseDialog.show(this);
			sp.edit().putBoolean("isfirst", false).commit();
		}

	}

	@Override
	public boolean OnChildClick(View v) {
		// Tag 0 closes the screen and tag 3 opens MsgRemindScreen. Other tags are consumed with no
		// action.
		switch ((Integer) v.getTag()) {
		case 0:
			finish();
			break;
		case 3:
			startActivity(MsgRemindScreen.class);
			break;
		default:
			break;
		}
		return true;
	}

	// 设置标题元素
	@Override
	public void createTitleObj(Context c, DzhHeader.TitleObj ob) {
		// Same fixed header setup as the reminder screen. The listener sends header clicks to
		// OnChildClick.
		ob.flags = 16424;
		ob.title =  "";
		ob.rightText =  ""; 
		ob.listener = this;
	}

	@Override
	protected void changeLookFace(ColorScheme scheme) {
		super.changeLookFace(scheme);
		// Only BLACK and WHITE are forwarded to the header. Null and other schemes get only the
		// base handling.
		if (scheme != null) {
			switch (scheme) {
			case BLACK:
				if (mTitleView != null) {
					mTitleView.changeLookFace(scheme);
				}
				break;
			case WHITE:
				if (mTitleView != null) {
					mTitleView.changeLookFace(scheme);
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void handleTimeout(Request2 request) {
		super.handleTimeout(request);
	}

	@Override
	public void handleResponse(Request2 request, Response2 response) {
		super.handleResponse(request, response);
		// A null response ends handling for every request type.
		if (response == null) {
			return;
		}
		if (request == request_11146) {
			// Sent before any check, so the bar values load even when this reply fails or has no
			// rows.
			sendRequest18830();// 请求基本数据
			DelegatePacket dpw = ((ResponsePacket2) response).getDelegatePacket();
			if (!DelegatePacket.checkConnected(dpw, this)) {
				return;
			}
			QueryResult2 qrd = QueryResult2.parse(dpw.getBody());
			if (!qrd.isSuccess()) {
				Toast toast = Toast.makeText(this, qrd.getMessage(), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}
			mTableCount = qrd.getRowCount();
			totalCount = qrd.getInt("1289");
			mListViewAdapter.setCountTotal(totalCount);
			// With no rows, the list shows the empty-record background and returns before
			// notifyDataSetChanged, so rows already in mDataShow remain.
			if (mTableCount == 0) {
				mListView.setBackgroundResource(R.drawable.norecord);
				return;
			} else {
				mListView.setBackgroundColor(getResources().getColor(R.color.white));
			}
			if (mTableCount > 0) {
				String[] cashInfo;

				for (int i = 0; i < mTableCount; i++) {
					// Nine slots: 0 to 5 come from fields, 6 and 7 are left empty so the adapter
					// shows -- for them, and 8 holds the code from column 1036. A null column
					// value becomes an empty string, and a 1320 value of 12.5 becomes 12.5%.
					cashInfo = new String[fields.length + 3];
					for (int j = 0; j < fields.length; j++) {
						if (fields[j].equals("1320")) {
							cashInfo[j] = qrd.getString(i, fields[j]) == null ? "" : qrd.getString(i,
									fields[j]) + "%";
						} else {
							cashInfo[j] = qrd.getString(i, fields[j]) == null ? "" : qrd.getString(
									i, fields[j]);
						}
					}
					cashInfo[6] = "";
					cashInfo[7] = "";
					cashInfo[8] = qrd.getString(i, "1036");

					mDataShow.add(cashInfo);
				}
				
				// Sorting happens before the colors are computed, so mDataColor follows the sorted
				// order.
				Collections.sort(mDataShow, VECTOR_COMPARATOR);
				for (int i = 0; i < mDataShow.size(); i++) {
					
				
				
					// The color comes from column 2, where empty or -- counts as 0. Zero and
					// positive values get fixed colors, and negative values get the bule_color
					// resource.
					String e = mDataShow.get(i)[2];
					if (TextUtils.isEmpty(e) || e.equals("--")) {
						e = "0";
					}
					
					double d = Double.parseDouble(e);
					int color = -16777216;

					if (d == 0) {
						color = -16777216;
					} else if (d > 0) {
						color = -65536;
					} else {
						color = getResources().getColor(R.color.bule_color);
					}
					mDataColor.add(new Integer(color));
				}
			}
			// Redraws only after both the rows and their colors have been added.
			mListViewAdapter.notifyDataSetChanged();
		} else if (request == request_18830) {
			TradePacketCodec rp = ((TradeResponse) response).getTradePacket();
			if (!TradePacketCodec.toastIfNull(rp, this)) {
				return;
			}
			QueryResult2 qr = QueryResult2.parse(rp.getPayload());
			if (qr.isSuccess()) {
				int percentProfit = qr.getInt(0, "9030");
				int percentLoss = qr.getInt(0, "9031");
				int percentPos = qr.getInt(0, "9032");
				mLossSeekBar.setProgress(percentLoss);
				mProfitSeekBar.setProgress(percentProfit);
				mPosSeekBar.setProgress(percentPos);
			}
		} else if (request == request_18828) {
			TradePacketCodec rp = ((TradeResponse) response).getTradePacket();
			// The holdings refresh is sent before the validity result is acted on, so the list
			// reloads even when this reply fails. On success, the 1208 value is passed to
			// promptTrade.
			boolean valid = TradePacketCodec.toastIfNull(rp, this);
			sendHoldingTable(false);// 再次刷新数据
			if (!valid) {
				return;
			}
			QueryResult2 qr = QueryResult2.parse(rp.getPayload());
			if (qr.isSuccess()) {
				promptTrade(qr.getString("1208"));
			}
		}else if (request == request_captial) {
			// The holdings request goes out before this reply is checked, so the chain continues
			// even if this query fails.
			sendHoldingTable(false);//请求持仓表
			DelegatePacket dpw = ((ResponsePacket2) response).getDelegatePacket();
			if (!DelegatePacket.checkConnected(dpw, this)) {
				return;
			}
			QueryResult2 qrd = QueryResult2.parse(dpw.getBody());
            if(!qrd.isSuccess()){
            	return;
            }
            if(qrd.getRowCount() > 0){
                String usefund = qrd.getString(0, "1064"); //可用资金
            	String totalAssets = qrd.getString(0, "1087"); //总资产
                String temp = Functions.formatNumString(totalAssets);
                // last is the next-to-last character of the formatted total. One branch shows the
                // raw total and hides the unit view. The other shows last as the unit, with the
                // formatted text minus its final two characters.
                String last = temp.substring(temp.length()-2,temp.length()-1);
            	if(!last.equals("") && !last.equals("")){
            		mAccountUnit.setVisibility(View.GONE);
            		mAccountNum.setText(totalAssets);
            	}else{
                    mAccountUnit.setVisibility(View.VISIBLE);
            		mAccountUnit.setText(last);
            		mAccountNum.setText(temp.substring(0,temp.length()-2));
            	}
            	//计算盈亏比
            	float ykf = Float.parseFloat(usefund) / (Float.parseFloat(totalAssets) - Float.parseFloat(usefund)); //可用资金 / （总资产 - 可用资金）
            	DecimalFormat df = new DecimalFormat("0.00"); 
            	String temp2 = df.format(ykf * 100);
            	mProfitOrLossScale.setText(temp2);
            }
		}
	}

	@Override
	public void getTitle(DzhHeader header) {
		
	}

	/**
	 * Draws mDataShow rows in the colors from mDataColor at the same position. countTotal stores
	 * the 1289 value, but getCount uses only the list size.
	 */
	class ListViewAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private int countTotal;

		public ListViewAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		public int getCountTotal() {
			return countTotal;
		}

		public void setCountTotal(int countTotal) {
			this.countTotal = countTotal;
		}

		@Override
		public int getCount() {
			return mDataShow.size();
		}

		@Override
		public Object getItem(int position) {
			return mDataShow.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			ViewHolder holder;

			// A recycled row reuses the ViewHolder stored in its tag, which skips inflation and
			// view lookups. A new row builds a holder and attaches it.
			if (convertView == null) {
				holder = new ViewHolder();
				view = mInflater.inflate(R.layout.riskcontrol_item, null);
				holder.name = (TextView) view.findViewById(R.id.xcData0name);
				holder.value = (TextView) view.findViewById(R.id.xcData0value);
				holder.data1Value1 = (TextView) view.findViewById(R.id.xcData1value1);
				holder.data1Value2 = (TextView) view.findViewById(R.id.xcData1value2);
				holder.data2Value1 = (TextView) view.findViewById(R.id.xcData2value1);
				holder.data2Value2 = (TextView) view.findViewById(R.id.xcData2value2);
				holder.data3Value1 = (TextView) view.findViewById(R.id.xcData3value1);
				holder.data3Value2 = (TextView) view.findViewById(R.id.xcData3value2);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			// 股票名称
			holder.name.setText(mDataShow.get(position)[0]);
			// 市值
			holder.value.setText(mDataShow.get(position)[1]);
			// 盈亏
			holder.data1Value1.setText(mDataShow.get(position)[2]);
			// 盈亏比
			holder.data1Value2.setText(mDataShow.get(position)[3]);
			// 持仓
			holder.data2Value1.setText(mDataShow.get(position)[4]);
			// 可用
			holder.data2Value2.setText(mDataShow.get(position)[5]);
			// 止损
			if (!TextUtils.isEmpty(mDataShow.get(position)[6])) {
				holder.data3Value1.setText(mDataShow.get(position)[6]);
			} else {
				holder.data3Value1.setText("--");
			}
			// 止盈
			if (!TextUtils.isEmpty(mDataShow.get(position)[7])) {
				holder.data3Value2.setText(mDataShow.get(position)[7]);
			} else {
				holder.data3Value2.setText("--");
			}
			// Every text view in the row takes the single color stored for that position.
			holder.name.setTextColor(mDataColor.get(position));
			holder.value.setTextColor(mDataColor.get(position));
			holder.data1Value1.setTextColor(mDataColor.get(position));
			holder.data1Value2.setTextColor(mDataColor.get(position));
			holder.data2Value1.setTextColor(mDataColor.get(position));
			holder.data2Value2.setTextColor(mDataColor.get(position));
			holder.data3Value1.setTextColor(mDataColor.get(position));
			holder.data3Value2.setTextColor(mDataColor.get(position));
			return view;
		}

		class ViewHolder {
			public TextView name;
			public TextView value;
			public TextView data1Value1;
			public TextView data1Value2;
			public TextView data2Value1;
			public TextView data2Value2;
			public TextView data3Value1;
			public TextView data3Value2;
		}
	}
}
