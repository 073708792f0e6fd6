/*
 * Shows account capital in a six-value header panel above a list of holdings, and keeps each
 * holding row's price current from a shared quote feed. init builds the panel, sends the capital
 * query and registers with GoldQuoteManager. handleResponse fills the panel from the first result
 * row and then triggers the base list refresh. After that, afterRefresh writes the cached quotes
 * into the rows. The quote listener is added in init and show, and removed in beforeHidden and
 * onDestroyView, so the rows get updates only while the fragment is visible.
 */
package com.android.dazhihui.ui.delegate.screen.gold;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.ResponsePacket2;
import com.android.dazhihui.ui.delegate.model.DelegatePacket;
import com.android.dazhihui.ui.delegate.model.QueryResult2;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.ui.delegate.screen.gold.adapter.HoldingAdapter;
import com.android.dazhihui.ui.delegate.screen.gold.adapter.MyBaseAdapter;
import com.android.dazhihui.ui.delegate.screen.gold.bean.GoldQuote;
import com.android.dazhihui.ui.delegate.screen.gold.bean.GoldTableData;
import com.android.dazhihui.ui.delegate.screen.gold.manage.GoldHqListener;
import com.android.dazhihui.ui.delegate.screen.gold.manage.GoldQuoteManager;
import com.android.dazhihui.util.Functions;

import java.util.HashMap;
import java.util.Map;

public class GoldCaptialHolding extends LvBaseFragment implements GoldHqListener {
	
	/**
	 * Matched by index with CAPTIAL_FIELD: header i labels the value read from column
	 * CAPTIAL_FIELD[i]; both hold 6 entries, the size of the view arrays.
	 */
	private static final String[] CAPTIAL_HEADER = new String[]{"总资产","持仓总盈亏",
		"可用资金","可取资金","持仓保证金","预扣保证金"};
	private static final String[] CAPTIAL_FIELD = new String[]{"1087","1064",
		"1078","1079","1142","6204"};
	
	private TextView[] tvValues = null;
	private TextView[] tvHeaders = null;
	private RequestPacket request_Capital;
	/**
	 * Scratch fields reused for every row in getGoldHq; they keep no state between calls that
	 * matters.
	 */
	private HashMap<String, String> dataHolder = null;
	private GoldQuote goldStockData = null;
	
	@Override
	protected void init() {
		initView();
		sendCapital();
		// Registering here as well as in show covers the first display, when init runs.
		GoldQuoteManager.getInstance().addListener(this);
	}
	private void initView() {
		View topView = addTopView(R.layout.gold_captial_holding_layout);
		tvValues = new TextView[6];
		tvHeaders = new TextView[6];
		tvValues[0] = (TextView) topView.findViewById(R.id.tvValue_1);
		tvValues[1] = (TextView) topView.findViewById(R.id.tvValue_2);
		tvValues[2] = (TextView) topView.findViewById(R.id.tvValue_3);
		tvValues[3] = (TextView) topView.findViewById(R.id.tvValue_4);
		tvValues[4] = (TextView) topView.findViewById(R.id.tvValue_5);
		tvValues[5] = (TextView) topView.findViewById(R.id.tvValue_6);
		tvHeaders[0] = (TextView) topView.findViewById(R.id.tvHead_1);
		tvHeaders[1] = (TextView) topView.findViewById(R.id.tvHead_2);
		tvHeaders[2] = (TextView) topView.findViewById(R.id.tvHead_3);
		tvHeaders[3] = (TextView) topView.findViewById(R.id.tvHead_4);
		tvHeaders[4] = (TextView) topView.findViewById(R.id.tvHead_5);
		tvHeaders[5] = (TextView) topView.findViewById(R.id.tvHead_6);
		for (int i = 0; i < CAPTIAL_HEADER.length; i++) {
			tvValues[i].setText("--");
			tvHeaders[i].setText(CAPTIAL_HEADER[i]);
		}
	}
	@Override
	public MyBaseAdapter setAdapter(GoldTableData data) {
		return new HoldingAdapter(getLvMain(), data.getItems(),
				R.layout.gold_holding_item_layout);
	}
	
	@Override
	public void handleResponse(Request2 request, Response2 response) {
		super.handleResponse(request, response);
		if (response == null) {
			return;
		}
		if (request == request_Capital) {
			DelegatePacket packet = ((ResponsePacket2) response).getDelegatePacket();
			if (DelegatePacket.checkConnected(packet, getActivity())) {
				QueryResult2 result = QueryResult2.parse(packet.getBody());
				if (!result.isSuccess()) {
					Toast pope = Toast.makeText(getActivity(),
							result.getMessage(), Toast.LENGTH_SHORT);
					pope.setGravity(Gravity.CENTER, 0, 0);
					pope.show();
					return;
				} else {
					// On an empty result the panel keeps its old values and the list refresh below
					// still happens.
					if (result.getRowCount() > 0) {
						for (int i = 0; i < CAPTIAL_FIELD.length; i++) {
							String value = Functions.nonNull(result.getString(0,
									CAPTIAL_FIELD[i]));
							tvValues[i].setText(TextUtils.isEmpty(value) ? "--"
									: value);
							tvHeaders[i].setText(CAPTIAL_HEADER[i]);
						}
					}
				}
				// The base version refreshes the list; this class's doRefresh would only resend
				// the capital query and loop.
				super.doRefresh();
			}
		}
	}
	
	public void sendCapital(){
		//查询请求
		QueryResult2 qr = TradeHelper.createRequest("30022");
		DelegatePacket query = new DelegatePacket(qr.build());
		DelegatePacket[] packets = new DelegatePacket[] { query };
		request_Capital = new RequestPacket(packets);
		registRequestListener(request_Capital);
		sendRequest(request_Capital, true);
	}
	
	@Override
	public void doRefresh() {
		sendCapital();
	}
	@Override
	protected void afterRefresh() {
		// Empty reqId: the cached quotes are applied to the rows as soon as the list is reloaded,
		// without waiting for the next push.
		getGoldHq("", GoldQuoteManager.getInstance().getQuotes());
	}
	
	@Override
	public void show() {
		super.show();
		// Re-registers after beforeHidden removed the listener, so a shown fragment gets pushes
		// again.
		GoldQuoteManager.getInstance().addListener(this);
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		GoldQuoteManager.getInstance().removeListener(this);
	}
	@Override
	public void beforeHidden() {
		super.beforeHidden();
		// Stops quote pushes while hidden, so rows aren't rewritten off screen.
		GoldQuoteManager.getInstance().removeListener(this);
	}
	
	@Override
	public void getGoldHq(String reqId, Map<String, GoldQuote> arrays) {
		// Each list row is a field map; its "1210" value is the quote key, and a matching quote
		// writes its price into "999" in place. A quote that comes between show() and the list's
		// creation waits: afterRefresh applies the quotes to the rows once they are loaded.
		if (mAdapter == null) {
			return;
		}
		// Rows whose key has no quote in this map keep their earlier "999" value.
		for(int i = 0;i < mAdapter.getCount();i++){
			dataHolder = (HashMap<String, String>) mAdapter.getItem(i);
			goldStockData = arrays.get(dataHolder.get("1210"));
			if(goldStockData != null){
				dataHolder.put("999",goldStockData.getPrice());
			}
		}
		// One redraw after all rows are updated, rather than one per row.
		mAdapter.notifyDataSetChanged();
	}
	@Override
	public void getGoldStaticHq(String reqId, Map<String, GoldQuote> arrays) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}
	@Override
	public void onListChildViewClick(View view) {
		Bundle bundle = new Bundle();
		// The clicked child's tag is expected to be that row's field map, which is passed on whole
		// as "itemMap".
		bundle.putSerializable("itemMap", (HashMap<String, String>) view.getTag());
		startActivity(GoldPingDialog.class, bundle);
	}

}
