/*
 * Lists the simulated-trade orders that can still be cancelled, and cancels one after the user
 * confirms. sendCancelList posts a query built from the token, the shared static capital id and
 * type "0". It parses OrderList with Gson into mWTList and copies only the entries with status "2"
 * or "6" into mCDList, which backs the adapter. Tapping a row opens a confirm dialog; confirming
 * sends a cancel request by order number, and on RspNo 0 the host switches to the buy page,
 * prefilled with that code and amount. Results are appended, so doRefresh clears both lists before
 * querying again.
 */
package com.android.dazhihui.ui.delegate.screen.xc.simulation;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseFragment;
import com.android.dazhihui.ui.delegate.screen.xc.simulation.bean.WTDataHolder;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**模拟交易 / 撤单*/
public class SimulationTradeCancelNew extends DelegateBaseFragment {
	private final String TAG = SimulationTradeCancelNew.class.getSimpleName();
	private ListView mListView;
	private SimulationTradeAdapter adapter;
	private View mRootView;
	private int position = -1;
	/**
	 * Set so that the first onResume after onCreateView skips doRefresh, because onCreateView has
	 * already sent the query.
	 */
	private boolean isFirst = true;
    private View emptyView ;
    private TextView mTvNothing;
    /**
     * mWTList holds every parsed order; mCDList holds only the cancellable subset and is the list
     * given to the adapter and read by isConfirm.
     */
    List<Object> mWTList;
    List<Object> mCDList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		mRootView = inflater.inflate(R.layout.simulation_trade_cancel_new, container, false);
		findViews();
        doInitData();
        sendCancelList();

		return mRootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		if(isFirst){//第一次不刷新
			isFirst = false;
		}else{
			doRefresh();
		}
	}

	private void findViews() {
		mListView = (ListView) mRootView.findViewById(R.id.listview);
        emptyView = (View) mRootView.findViewById(R.id.rl);
        mTvNothing = (TextView) mRootView.findViewById(R.id.tv_nothing);
        mListView.setEmptyView(emptyView);
	}

	/**
	 * Replaces both lists and the adapter with fresh empty ones, so anything loaded before is
	 * dropped; show() calls this before doRefresh.
	 */
	public void doInitData() {
        mWTList = new ArrayList<>();
        mCDList = new ArrayList<>();

		adapter = new SimulationTradeAdapter(getActivity(),mCDList,1);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
				// The ListView position is used directly as an index into mCDList.
				isConfirm(position);
			}
		});
	}

	@Override
	public void show() {
		super.show();
		if (mListView != null) {
			doInitData();
			doRefresh();
		}
	}

	/**确认是否撤单*/
	private void isConfirm(int position) {
		// A position at or past the end of mCDList is ignored, so get() below never goes out of
		// range.
		if(position >= mCDList.size())
			return;
		this.position = position;
		final WTDataHolder holder = (WTDataHolder) mCDList.get(position);

		// Label/value rows for the dialog table: name, code, order amount and order price of the
		// tapped order.
		String[][] tab = {{"证券名称",holder.getProductName()},{"证券代码",holder.getProductCode()},{"委托数量",holder.getOrderAmount()},{"委托价格",holder.getOrderPrice()},};

		BaseDialog dialog = new BaseDialog();
		dialog.setTitle(getString(R.string.ifwantcancel));
		dialog.setTableContent(tab);
		dialog.setConfirm("撤单", new BaseDialog.ActionListener() {
			@Override
			public void onListener() {
				/**发送撤单请求*/
				sendCancelEntrust(holder.getOrderNo(),holder.getProductCode(),holder.getOrderAmount());
			}
		});
		dialog.setCancel(getString(R.string.cancel), null);
		dialog.show(getActivity());
	}

	private void sendCancelList() {
		// If the prerequisites fail, no query is sent and the list and empty text stay as they
		// were.
		if (!SimulationTradeRequester.getInstance(getActivity()).checkPrerequisites()) {
			return;
		}

		JSONObject json = new JSONObject();
		try {
			json.put("token",UserManager.getInstance().getToken());
			json.put("capitalid", SimulationTradeCommonStock.mCapitalid);
			json.put("type", "0");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String requestJsonStr = json.toString();
		SimulationTradeRequester.getInstance(getActivity()).queryOrder(requestJsonStr,new SimulationTradeRequester.OrderCallback() {
			@Override
			public void onSuccess(JSONObject json) {
				String capitalId = json.optString("CapitalId");
				JSONArray list = json.optJSONArray("OrderList");

				if(list!= null && list.length() > 0) {
					Gson gson = new Gson();
					// Gson builds a new list on each success and replaces mWTList; the cast to
					// List<Object> is unchecked.
					mWTList = (List<Object>) gson.fromJson(list.toString(), new TypeToken<ArrayList<WTDataHolder>>() {
					}.getType());
					for (int i = 0; i< mWTList.size() ; i++){
						WTDataHolder holder = (WTDataHolder) mWTList.get(i);
						// Only orders with status "2" or "6" count as cancellable; equals is
						// called on getStatus(), so each entry needs a non-null status.
						if(holder.getStatus().equals("2") || holder.getStatus().equals("6")){
							// Appends to the existing mCDList instead of replacing it, which is
							// why doRefresh clears the list before each query; otherwise rows
							// would repeat.
							mCDList.add(mWTList.get(i));
							Log.i(TAG, "mWTList:" + ((WTDataHolder)mWTList.get(i)).toString());
						}
					}

					// Example: statuses 2, 5, 6 give two rows; if every status is 5, the empty
					// view shows "当前无可撤委托单".
					if(mCDList != null && mCDList.size()>0){
						adapter.setData(mCDList);
						adapter.notifyDataSetChanged();
					}
					else {
						mTvNothing.setText("当前无可撤委托单");
					}
				} else {
					mTvNothing.setText("当前无可撤委托单");
				}

			}
			@Override
			public void onError(int code, String errorMsg) {
				// On a query error only the empty text is set; rows already in mCDList are left in
				// place.
				mTvNothing.setText("当前无可撤委托单");
			}
		});

	}

	/**发送撤单请求*/
	private void sendCancelEntrust(String orderNo, final String productCode, final String orderAmount) {
		if (!SimulationTradeRequester.getInstance(getActivity()).checkPrerequisites()) {
			return;
		}

		JSONObject json = new JSONObject();
		try {
			json.put("token",UserManager.getInstance().getToken());
			json.put("capitalid", SimulationTradeCommonStock.mCapitalid);
			// The cancel targets the order only by its order number; the code and amount are kept
			// for the follow-up buy page.
			json.put("targetno", orderNo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String requestJsonStr = json.toString();
		SimulationTradeRequester.getInstance(getActivity()).cancelOrder(requestJsonStr, new SimulationTradeRequester.CancelCallback() {
			@Override
			public void onSuccess(JSONObject json) {
				int RspNo = json.optInt("RspNo");
				String RspDesc = json.optString("RspDesc");

				// RspNo 0 is taken as success; any other value shows the server's RspDesc instead.
				if (RspNo == 0) {
					Toast.makeText(getContext(), "撤单成功", Toast.LENGTH_SHORT).show();
					// Type 0 is the buy page (COMMON_BUY_SCREEN in the host activity).
					continueEntrustAfterCancel(0, productCode, orderAmount);


				} else {
					Toast.makeText(getContext(), RspDesc, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onError(int code, String errorMsg) {
				if (getContext() != null) {
					Toast.makeText(getContext(), errorMsg, Toast.LENGTH_SHORT).show();
				}
				// After a failed cancel, the list is cleared and queried again.
				doRefresh();
			}
		});


	}

	@Override
	public void handleResponse(Request2 tradeRequest, Response2 tradeResponse) {
		super.handleResponse(tradeRequest, tradeResponse);
		if(tradeResponse != null){
			// Returns early when the hosting activity is gone or finishing; no other handling
			// follows the super call.
			if(getActivity() == null || getActivity().isFinishing())
			{
				return;
			}
		}
	}

	/** 撤单之后跳转到委托页继续委托*/
	private void continueEntrustAfterCancel(int entrustType, String psCodeNo, String count) {
		// Inside the host activity, the public fields are set and the tab is switched in place;
		// otherwise the activity is started with type, scode and scount extras.
		if (getActivity() instanceof SimulationTradeCommonStock) {
			((SimulationTradeCommonStock) getActivity()).scode = psCodeNo;
			((SimulationTradeCommonStock) getActivity()).scount = count;
			((SimulationTradeCommonStock) getActivity()).gotoPage(entrustType);
		} else {
			Bundle bundle = new Bundle();
			bundle.putInt("type", entrustType);
			bundle.putString("scode", psCodeNo);
			bundle.putString("scount", count);
			startActivity(SimulationTradeCommonStock.class, bundle);
		}
	}


	/**{@link SimulationTradeCancelNew}清空数据,重新请求可撤委托列表*/
	@Override
	public void doRefresh() {
		// Both lists are cleared in place before the new query, because sendCancelList only
		// appends to mCDList.
		mWTList.clear();
		mCDList.clear();
		sendCancelList();
	}
}
