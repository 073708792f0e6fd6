/*
 * Shows a gold trade query list whose request, extra fields and row adapter all depend on the
 * feature id the base fragment supplies. On init it sends the list request, which getRealRequestId
 * and setExtraDh adjust, and setAdapter picks how the rows are drawn. For feature 30011 the list
 * doubles as a cancel screen: a row-child click asks for confirmation, sendCancelRequest sends a
 * 30006 request, and handleResponse recognises its reply through the shared request_cancel field,
 * reports the result and refreshes the list.
 */
package com.android.dazhihui.ui.delegate.screen.gold;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.ResponsePacket2;
import com.android.dazhihui.ui.delegate.model.DelegatePacket;
import com.android.dazhihui.ui.delegate.model.QueryResult2;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.ui.delegate.screen.gold.adapter.MyBaseAdapter;
import com.android.dazhihui.ui.delegate.screen.gold.adapter.TradeCancelAdapter;
import com.android.dazhihui.ui.delegate.screen.gold.adapter.TradeCjAdapter;
import com.android.dazhihui.ui.delegate.screen.gold.adapter.TradeWtAdapter;
import com.android.dazhihui.ui.delegate.screen.gold.adapter.TransferAdapter;
import com.android.dazhihui.ui.delegate.screen.gold.bean.GoldTableData;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.util.Functions;

import java.util.HashMap;

public class GoldQueryFragment extends GoldQueryBaseFragment{

	/**
	 * Last cancel request sent; handleResponse matches replies against it by reference, and each
	 * new cancel replaces it.
	 */
	private RequestPacket request_cancel;

	@Override
	protected void goldQueryInit() {
		 getFeatureId();
		 sendListRequest(true);
	}

	@Override
	public int getRealRequestId(int originId) {
		// Only feature 30011 is remapped: whatever the base returns becomes 30010, the id the
		// query menu opens for same-day orders, so the cancel screen lists those orders.
		int requestId = super.getRealRequestId(originId);
		switch(getFeatureId()){
		case 30011:
			requestId=30010;
			break;
		}
		return requestId;
	}
	
	@Override
	protected void setExtraDh(QueryResult2 query_key) {
		super.setExtraDh(query_key);
		// Features 30010 and 30011 both add field 1214 with "0" on top of the base fields; other
		// features keep just the base fields.
		switch(getFeatureId()){
		case 30010:
		case 30011:
			query_key.put("1214", "0");
			break;
		}
	}
	
	@Override
	public MyBaseAdapter setAdapter(GoldTableData tableData) {
		MyBaseAdapter adapter = null;
		// All adapters share one item layout; a feature id not listed here returns null.
		switch(getFeatureId()){
		case 30010:
		case 30012:
			adapter=new TradeWtAdapter(getLvMain(), tableData.getRows(), R.layout.gold_query_item_layout);
			break;
		case 30014:
		case 30016:
			adapter=new TradeCjAdapter(getLvMain(), tableData.getRows(), R.layout.gold_query_item_layout);
			break;
		case 30011:
			adapter=new TradeCancelAdapter(getLvMain(), tableData.getRows(), R.layout.gold_query_item_layout);
			break;
		case 30018:
		case 30030:
			adapter = new TransferAdapter(getLvMain(), tableData.getRows(), R.layout.gold_query_item_layout);
			break;
		}
		return adapter;
	}
	
	@Override
	public void onListChildViewClick(View v) {
		if(getFeatureId() == 30011){
			final BaseDialog dialog = new BaseDialog();
			dialog.setContent("是否取消订单？");
			dialog.setTitle("提示");
			dialog.setConfirm("确定", new BaseDialog.ActionListener() {
				
				@Override
				public void onListener() {
					@SuppressWarnings("unchecked")
					HashMap<String,String> item = (HashMap<String,String>) v.getTag();
					sendCancelRequest(Functions.nonNull(item.get("1800")));
				}
			});
			dialog.setCancel("取消", new BaseDialog.ActionListener() {
				
				@Override
				public void onListener() {
					dialog.dismiss();
				}
			});
			dialog.setCancelable(false);
			dialog.show(getActivity());
		}
	}

	// 撤销
	public void sendCancelRequest(String id) {
		// Request type 30006 carries the id in field 1800, wrapped as the only delegate packet of
		// the request.
		QueryResult2 query_key = TradeHelper.createRequest("30006").put("1800", id);
		DelegatePacket delegate = new DelegatePacket(query_key.build());
		RequestPacket request = new RequestPacket(new DelegatePacket[]{delegate});
		// Stored before sending so the reply, whenever it arrives, can be matched to this exact
		// object.
		request_cancel = request;
		registRequestListener(request);
		sendRequest(request, true);
	}
	
	@Override
	public void handleResponse(Request2 request,Response2 response){
		// The base class sees every reply first; below, only the cancel reply gets extra handling.
		super.handleResponse(request, response);
		if (response == null) {
			return;
		}
		if (request == request_cancel) {
			ResponsePacket2 response2=(ResponsePacket2)response;
			DelegatePacket packet = response2.getDelegatePacket();
			if (DelegatePacket.checkConnected(packet, getActivity())) {
				final QueryResult2 cancel_key = QueryResult2.parse(packet.getContent());
				if (cancel_key.isSuccess()) {
					// A success with rows shows field 1208 of row 0 and refreshes the list once
					// confirmed; a success with no rows shows nothing.
					if (cancel_key.getRowCount() > 0) {
						BaseDialog dialog = new BaseDialog();
						dialog.setContent(Functions.nonNull(cancel_key.getString(0, "1208")));
						dialog.setConfirm("确定", new BaseDialog.ActionListener() {
							
							@Override
							public void onListener() {
								doRefresh();
							}
						});
						dialog.setCancelable(false);
						dialog.show(getActivity());
					}
				} else {
					// A failed cancel shows the reply's message in a short toast centred on
					// screen.
					Toast toast = Toast.makeText(getActivity(), cancel_key.getMessage(), Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}
		}
	}
}
