/*
 * Lets the user pick a vote code for the "num" value passed in the launching intent. On init it
 * lays out the screen, reads "num" and sends one 12882 query. The response handler collects the
 * distinct trimmed codes from column "1036" into mData. mData backs both the inner adapter and the
 * item click listener, so both are installed only after a non-empty successful reply. Tapping a
 * row opens VoteMainScreen with the chosen code and the same "num"; an empty result shows the
 * no-record background instead, and a failed query shows the returned message.
 */
package com.android.dazhihui.ui.delegate.screen.vote;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponsePacket2;
import com.android.dazhihui.ui.delegate.model.DelegatePacket;
import com.android.dazhihui.ui.delegate.model.QueryResult2;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.Vector;

/**
 * 投票代码选择界面
 */
public class VoteCodeChoiceNew extends DelegateBaseActivity implements
		DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {

	public static final String TPDMXZ = "投票代码选择";
	private ListView mListView;
	private LinearLayout mLinearLayout;
	/**
	 * Kept so handleResponse can pick out the reply to this query by reference comparison.
	 */
	private RequestPacket request_12882;
	/**
	 * Distinct vote codes in first-seen order; it stays null until a successful reply with at
	 * least one row arrives, which is why the adapter is attached only after it is filled.
	 */
	private String[] mData;
	private LayoutInflater mInflater;
	/**
	 * Read from the launching intent, sent with the query and forwarded unchanged to
	 * VoteMainScreen.
	 */
	private String num;

	@Override
	public void init(Bundle bundle) {
		super.init(bundle);
		setContentView(R.layout.votestockchoice);
		// Order matters: initData uses the mTitleView found here, and sendVoteInfo uses the num
		// that initData reads.
		findViews();
		initData();
		sendVoteInfo();
	}

	private void findViews() {
		mTitleView = (DzhHeader) findViewById(R.id.mainmenu_upbar);
		mListView = (ListView) findViewById(R.id.listview);
		mLinearLayout = (LinearLayout) findViewById(R.id.ll);
	}

	private void initData() {
		mTitleView.create(this, this);
		mInflater = LayoutInflater.from(this);
		num = getIntent().getExtras().getString("num");
	}

	// 发送12882请求，获取投票代码列表
	private void sendVoteInfo() {
		QueryResult2 result = TradeHelper.createRequest("12882").put("6075", num).put("6077", 0)
				.put("1026", "1").put("2315", "0");
		DelegatePacket[] mPacketsArray = new DelegatePacket[] { new DelegatePacket(result.build()) };
		request_12882 = new RequestPacket(mPacketsArray);
		registRequestListener(request_12882);
		sendRequest(request_12882, true);
	}

	@Override
	public void handleResponse(Request2 request, Response2 response) {
		super.handleResponse(request, response);
		// Only the reply to this screen's own query is handled here; other responses get just the
		// base-class handling above.
		if (request == request_12882) {
			ResponsePacket2 responsePacket = (ResponsePacket2) response;
			DelegatePacket packet = responsePacket.getDelegatePacket();
			// 检查网络
			if (DelegatePacket.checkConnected(packet, this)) {
				// 打包后的查询返回信息
				QueryResult2 result = QueryResult2.parse(packet.getData());
				// 错误返回信息处理
				if (!result.isSuccess()) {
					promptTrade(result.getMessage());
				} else {
					int count = result.getRowCount();
					if (count == 0) {
						mLinearLayout.setBackgroundResource(R.drawable.norecord);
					} else {
						// 去重后的投票代码
						Vector<String> vector = new Vector<String>();
						for (int i = 0; i < count; i++) {
							String code = result.getString(i, "1036");
							if (code != null && !code.trim().equals("")) {
								if (!vector.contains(code.trim())) {
									vector.add(code.trim());
								}
							}
						}
						// Copied into an array so the adapter and the click listener can index it
						// by list position.
						mData = new String[vector.size()];
						for (int i = 0; i < vector.size(); i++) {
							mData[i] = vector.get(i).toString();
						}
						VoteCodeChoiceAdapter mAdapter = new VoteCodeChoiceAdapter();
						mListView.setAdapter(mAdapter);
						 mListView.setOnItemClickListener(new
						 AdapterView.OnItemClickListener() {
						 @Override
						 @SensorsDataInstrumented
						 public void onItemClick(AdapterView<?> parent, View
						 view, int position,
						 long id) {
							 SensorsDataAutoTrackHelper.trackListView(parent, view, position);
							 Bundle bundle=new Bundle();
							 // position indexes mData directly because the adapter maps each row
							 // one-to-one onto an array slot.
							 bundle.putString("votecode", mData[position]);
							 bundle.putString("num", num);
						 startActivity(VoteMainScreen.class,bundle);
						 }
						 });
					}
				}
			}
		}
	}

	@Override
	public boolean OnChildClick(View v) {
		// A child tagged 0 closes the screen; any other tag is ignored, and false is returned in
		// every case.
		int id = ((Integer) v.getTag()).intValue();
		if (id == 0) {
			finish();
		}
		return false;
	}

	@Override
	public void onOptionMenuSelect(int item) {

	}

	@Override
	public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
		config.type = 40;
		// This activity also receives header child clicks through OnChildClick.
		config.title = TPDMXZ;
		config.listener = this;
	}

	@Override
	public void getTitle(DzhHeader mTitleView) {
		this.mTitleView = mTitleView;
	}

	@Override
	protected void changeLookFace(ColorScheme scheme) {
		super.changeLookFace(scheme);
		// The header is repainted after the base class applies the new scheme.
		mTitleView.changeLookFace(scheme);
	}

	class VoteCodeChoiceAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mData.length;
		}

		@Override
		public Object getItem(int position) {
			return mData[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a row is inflated only when convertView is null, and its TextView
			// is cached in a ViewHolder tag so reused rows skip findViewById.
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.vote_stock_choose_item,
						null);
				holder = new ViewHolder();
				holder.textView = (TextView) convertView.findViewById(R.id.tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.textView.setText(mData[position]);
			return convertView;
		}

		private class ViewHolder {
			TextView textView;
		}
	}

}
