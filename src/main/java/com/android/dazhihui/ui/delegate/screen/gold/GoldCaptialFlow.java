/*
 * Shows the account's money flow for the current day: four labelled totals in a header panel above
 * the list that the base fragment manages. goldQueryInit builds the panel with "--" placeholders
 * and sends one query, and handleResponse fills each value from the first result row. A successful
 * reply then hands off to the base class's refresh. The refresh button and doRefresh both resend
 * the same query.
 */
package com.android.dazhihui.ui.delegate.screen.gold;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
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
import com.android.dazhihui.ui.delegate.screen.gold.adapter.CaptialFlowAdapter;
import com.android.dazhihui.ui.delegate.screen.gold.adapter.MyBaseAdapter;
import com.android.dazhihui.ui.delegate.screen.gold.bean.GoldTableData;
import com.android.dazhihui.util.Functions;

public class GoldCaptialFlow extends GoldQueryBaseFragment {
	
	/**
	 * Headers and TODAT_FLOW_FIELD are paired by index, so header i labels the value read from
	 * column TODAT_FLOW_FIELD[i]; both hold 4 entries, matching the 4 views built in initView.
	 */
	private static final String[] TODAT_FLOW_HEADER = new String[]{"当日入金","当日出金","买入金额","卖出金额"};
	private static final String[] TODAT_FLOW_FIELD = new String[]{"3215","3216","1229","1228"};
	
	private TextView[] tvValues = null;
	private TextView[] tvHeaders = null;
	
	private RequestPacket request_today;

	@Override
	protected void goldQueryInit() {
		initView();
		sendTodayFlowRequest();
	}
	
	private void initView() {
		View topView = addTopView(R.layout.gold_captial_flow_layout);
		tvValues = new TextView[4];
		tvHeaders = new TextView[4];
		tvValues[0] = (TextView) topView.findViewById(R.id.tvValue_1);
		tvValues[1] = (TextView) topView.findViewById(R.id.tvValue_2);
		tvValues[2] = (TextView) topView.findViewById(R.id.tvValue_3);
		tvValues[3] = (TextView) topView.findViewById(R.id.tvValue_4);
		tvHeaders[0] = (TextView) topView.findViewById(R.id.tvHead_1);
		tvHeaders[1] = (TextView) topView.findViewById(R.id.tvHead_2);
		tvHeaders[2] = (TextView) topView.findViewById(R.id.tvHead_3);
		tvHeaders[3] = (TextView) topView.findViewById(R.id.tvHead_4);
		for (int i = 0; i < TODAT_FLOW_HEADER.length; i++) {
			// Placeholder shown until the first reply arrives, so the panel never shows empty
			// text.
			tvValues[i].setText("--");
			tvHeaders[i].setText(TODAT_FLOW_HEADER[i]);
		}
	}

	@Override
	public void handleResponse(Request2 request, Response2 response) {
		super.handleResponse(request, response);
		if (response == null) {
			return;
		}
		// Identity check: each send replaces request_today, so a reply to an older send, or to a
		// request the base class made, is skipped here.
		if (request == request_today) {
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
					// With zero rows the panel keeps its previous values, but the refresh below
					// still runs.
					if (result.getRowCount() > 0) {
						for (int i = 0; i < TODAT_FLOW_FIELD.length; i++) {
							String value = Functions.nonNull(result.getString(0,
									TODAT_FLOW_FIELD[i]));
							// A missing or empty column shows "--"; otherwise the raw string is
							// shown as is, e.g. "1500.00" under the matching header.
							tvValues[i].setText(TextUtils.isEmpty(value) ? "--"
									: value);
							tvHeaders[i].setText(TODAT_FLOW_HEADER[i]);
						}
					} 
				}
				// Calls the base implementation on purpose: this class's doRefresh only resends
				// the query, so calling it here would start an endless request loop.
				super.doRefresh();
			}
		}
	}

	public void sendTodayFlowRequest() {
		//当日资金流向请求
		QueryResult2 qr = TradeHelper.createRequest("30022");
		DelegatePacket query = new DelegatePacket(qr.build());
		DelegatePacket[] packets = new DelegatePacket[] { query };
		request_today = new RequestPacket(packets);
		registRequestListener(request_today);
		sendRequest(request_today, true);
	}

	@Override
	public MyBaseAdapter setAdapter(GoldTableData data) {
		return new CaptialFlowAdapter(getLvMain(), data.getItems(),
				R.layout.gold_query_item_layout);
	}

	/**
	 * A refresh first reloads the day's totals; the list refresh follows from handleResponse once
	 * they arrive.
	 */
	@Override
	public void doRefresh() {
		sendTodayFlowRequest();
	}

}
