/*
 * Shows the logged-in account's new-share subscriptions as a list, with each share's allocation
 * and winning progress and a banner totalling the payment due on winning shares. Each time the
 * fragment becomes visible, sendXgxx builds one query packet and keeps it in request_xgxx. Its
 * function code and field 1552 depend on TradeHelper.accountType. handleResponse accepts only the
 * response to that same packet object, copies its rows into NewStockData items, sorts them with
 * VECTOR_COMPARATOR and hands them to MyAdapter, which draws each item by its progress step. The
 * three buttons open the transfer screen, or NewStockTwoQuery with a type code chosen by account
 * type.
 */
package com.android.dazhihui.ui.delegate.screen.newstocktwo;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.ResponsePacket2;
import com.android.dazhihui.ui.delegate.domain.NewStockData;
import com.android.dazhihui.ui.delegate.model.DelegatePacket;
import com.android.dazhihui.ui.delegate.model.QueryResult2;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseFragment;
import com.android.dazhihui.ui.delegate.screen.TransferMenuNew;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.Util;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ZqQueryFragment extends DelegateBaseFragment implements View.OnClickListener{

	private ListView mListView ;
	private MyAdapter mAdapter ;
	private TextView mTips ;
	private Button mBtn_yz ;
	private Button mBtn_xgph ;
	private Button mBtn_xgzq ;
	private LinearLayout mNoreRecord ;
	private LinearLayout mTopTip ;
	private View mTopDivider ;
	
	private View mRootView ;
	
	/**
	 * Holds the latest query packet. handleResponse compares by object identity, so a reply to an
	 * earlier packet that a later send has replaced falls through without touching the list.
	 */
	private RequestPacket request_xgxx = null;
	
	/**
	 * Orders items by buy time for the list, using the number that Functions.sub returns for the
	 * two buy-time strings, cut to int.
	 */
	public static final Comparator<NewStockData> VECTOR_COMPARATOR = new Comparator() {
		@Override
		public int compare(Object o1, Object o2) {
			return compareBuyTime((NewStockData) o1, (NewStockData) o2);
		}

		// A null first item or null first buy time returns -1 before the second is looked at, so
		// when both are null the result is still -1.
		public int compareBuyTime(NewStockData n1, NewStockData n2) {

			if (n1 == null || n1.getBuyTime() == null)
				return -1;

			if (n2 == null || n2.getBuyTime() == null)
				return 1;

			String t1 = n1.getBuyTime();
			
			// The second item's time is passed first, so the sign of the result comes from
			// subtracting the first item's time from the second's.
			return Functions.sub(n2.getBuyTime(), t1).intValue();
		}
	};
	
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// The view is inflated without a parent. initView must run before registerListener and
		// initData because both use the views it looks up.
		mRootView = inflater.inflate(R.layout.fragment_zqquery, null);
		initView() ;
		registerListener() ;
		initData() ;
		return mRootView ;
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Every call with true sends a fresh query. sendXgxx itself returns without sending when
		// no one is logged in.
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser){
			sendXgxx();
		}
	}
	//初始化View
	private void initView(){
		mListView = (ListView) mRootView.findViewById(R.id.zqList);
		mTips = (TextView) mRootView.findViewById(R.id.zqTip);
		mBtn_yz = (Button) mRootView.findViewById(R.id.btn_yz);
		mBtn_xgph = (Button) mRootView.findViewById(R.id.btn_ph);
		mBtn_xgzq = (Button) mRootView.findViewById(R.id.btn_zq);
		mNoreRecord = (LinearLayout) mRootView.findViewById(R.id.norecord);
		mTopTip = (LinearLayout) mRootView.findViewById(R.id.topTip);
		mTopDivider = mRootView.findViewById(R.id.topDivider);
	}
	//事件监听
	private void registerListener(){
		mBtn_yz.setOnClickListener(this);
		mBtn_xgph.setOnClickListener(this);
		mBtn_xgzq.setOnClickListener(this);
	}
	//初始化数据
	private void initData(){
		mAdapter = new MyAdapter() ;
		mListView.setAdapter(mAdapter);
	}
	
	class ViewHolder{
		public TextView nameView ;
		public TextView codeView ;
		public TextView priceView ;
		public TextView buyTipView ;
		public TextView phTipView ;
		public TextView phContentView ;
		public TextView zqTipView ;
		public TextView zqContentView ;
	}
	
	class MyAdapter extends BaseAdapter{
		
		/**
		 * Starts empty so getCount is 0 before the first response arrives.
		 */
		private List<NewStockData> mListData = new ArrayList<NewStockData>();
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
			return position ;
		}
		
		/**
		 * Keeps the caller's list reference instead of copying it, then redraws. Later changes to
		 * that list show up on the next redraw.
		 */
		public void setData(List<NewStockData> mList){
			this.mListData = mList ;
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// New rows inflate xgzq_item and cache their views in a ViewHolder on the tag.
			// Recycled rows read that holder back and skip the lookups.
			ViewHolder holder = null ;
			if(convertView == null){
				convertView = getLayoutInflater(null).inflate(R.layout.xgzq_item, null) ;
				holder = new ViewHolder() ;
				holder.nameView = (TextView) convertView.findViewById(R.id.stockName);
				holder.codeView = (TextView) convertView.findViewById(R.id.stockCode);
				holder.priceView = (TextView) convertView.findViewById(R.id.stockPrice);
				holder.buyTipView = (TextView) convertView.findViewById(R.id.tv_xgsg);
				holder.phTipView = (TextView) convertView.findViewById(R.id.tv_xgph);
				holder.phContentView = (TextView) convertView.findViewById(R.id.tv_xgph_content);
				holder.zqTipView = (TextView) convertView.findViewById(R.id.tv_xgzq);
				holder.zqContentView= (TextView) convertView.findViewById(R.id.tv_xgzq_content);
				
				convertView.setTag(holder);
			}else
				holder = (ViewHolder) convertView.getTag();
			
			// Guards against a position beyond the current list. In that case the row is returned
			// with whatever it showed before.
			if(mListData != null && mListData.size() > position){
				NewStockData data = mListData.get(position);
				// Every date goes through getFormatDate, so an 8-character value appears as its
				// last four characters split by a dash.
				String strSG = "申购 (" + getFormatDate(data.getBuyTime()) + ") : 已成功申购" + data.getBuyNum() + "股" ;
				holder.buyTipView.setText(strSG);
				holder.buyTipView.setTextColor(0xFF4691EE);
				String strPH = "预计在 (" + getFormatDate(data.getPhTime()) + ") 公布配号" ;
				String strPH_d = "配号 (" + getFormatDate(data.getPhTime()) + ") : 起始配号 : "
						+ data.getPhBegin()
						+ "，配号数量 : " + data.getPhNum() ;
				String strZQ = "预计在 (" + getFormatDate(data.getZqDate()) + ") 可查到券商处返回中签结果" ;
				String strZQ_d = "中签 (" + getFormatDate(data.getZqDate()) + ") : ";
				String strZJ = "恭喜您中签啦！\n" + getFormatDate(data.getZqDate()) + "日16:00前尽快确认好该股的应缴款: "
						+ data.getNeedPay() + "元。如已扣款，请忽略。";
				String strWZJ = "中签 (" + getFormatDate(data.getZqDate()) + ") : 未中签！";
				holder.nameView.setText(data.getStockName());
				holder.codeView.setText(data.getStockCode());
				holder.priceView.setText(data.getBuyPrice());
				// NewStockTip is the progress step. 0 shows only expected dates, 1 adds the
				// allocation numbers, and 2 adds the winning result. Integer.valueOf throws on
				// non-numeric text, and other values show only the expected dates.
				holder.phTipView.setText(strPH);
				holder.phTipView.setTextColor(0xFF333333);
				holder.zqTipView.setText(strZQ);
				holder.zqTipView.setTextColor(0xFF333333);
				holder.zqContentView.setVisibility(View.GONE);
				if(!TextUtils.isEmpty(data.getNewStockTip())){
					int step = Integer.valueOf(data.getNewStockTip());
					switch (step) {
					case 0:
						holder.phTipView.setText(strPH);
						holder.phTipView.setTextColor(0xFF333333);
						holder.zqTipView.setText(strZQ);
						holder.zqTipView.setTextColor(0xFF333333);
						holder.zqContentView.setVisibility(View.GONE);
						break;
					case 1:
						holder.phTipView.setText(strPH_d);
						holder.phTipView.setTextColor(0xFF4691EE);
						holder.zqTipView.setText(strZQ);
						holder.zqTipView.setTextColor(0xFF333333);
						holder.zqContentView.setVisibility(View.GONE);
						break;
					case 2:
						holder.phTipView.setText(strPH_d);
						holder.phTipView.setTextColor(0xFF4691EE);
						// A winning item needs a non-empty ZqNum that parses above zero. It then
						// shows strZJ in red with the payment due. Empty or zero ZqNum shows the
						// not-won line in the highlight color 0xFF4691EE.
						if(!TextUtils.isEmpty(data.getZqNum()) && Integer.parseInt(data.getZqNum()) > 0){
							holder.zqTipView.setText(strZQ_d);
							holder.zqTipView.setTextColor(getResources().getColor(R.color.red));
							holder.zqContentView.setText(strZJ);
							holder.zqContentView.setTextColor(getResources().getColor(R.color.red));
							holder.zqContentView.setVisibility(View.VISIBLE);
						}else{
							holder.zqTipView.setText(strWZJ);
							holder.zqTipView.setTextColor(0xFF4691EE);
							holder.zqContentView.setVisibility(View.GONE);
						}
						
						break;
					default:
						break;
					}
				}
			}
			return convertView ;
		}
		
	}
	
	public void sendXgxx() {
		if(!TradeHelper.isLoggedIn()){
			return;
		}
		// Margin accounts use function code 18418 and all others use 18416. Field 1552 is set to 0
		// for normal and 1 for margin, and is left out for any other account type.
		QueryResult2 request = TradeHelper.createRequest(TradeHelper.accountType ==  TradeHelper.TYPE_MARGIN ? "18418" : "18416");
		if (TradeHelper.accountType == TradeHelper
				.TYPE_NORMAL)
			request.put("1552", "0");
		else if (TradeHelper.accountType == TradeHelper.TYPE_MARGIN)
			request.put("1552", "1");
		// Wraps the single request in a one-element DelegatePacket array and registers it as a
		// listener before sending, so handleResponse receives its reply.
		DelegatePacket[] packets = new DelegatePacket[1];
		packets[0] = new DelegatePacket(request.build());
		request_xgxx = new RequestPacket(packets);
		registRequestListener(request_xgxx);
		sendRequest(request_xgxx, false);
	}
	@SensorsDataInstrumented
	@Override
	public void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		// Click events are recorded by the analytics helper first. Then the button id picks the
		// target screen.
		switch (v.getId()) {
		case R.id.btn_yz://资金预转
			startActivity(TransferMenuNew.class);
			Functions.statisticsUserAction("", 1353);// 资金预转菜单
			break;

		case R.id.btn_ph://配号查询
			Bundle bundle = new Bundle() ;
			// Normal accounts pass type 11148 and every other account type passes 12510. The zq
			// button below follows the same pattern with 12024 and 12522.
			if (TradeHelper.accountType == TradeHelper.TYPE_NORMAL)
				bundle.putInt("type", 11148);// 配号查询
			else
				bundle.putInt("type", 12510);// 配号查询
			startActivity(NewStockTwoQuery.class, bundle);
			break;

		case R.id.btn_zq://中签查询
			Bundle b = new Bundle() ;
			if (TradeHelper.accountType == TradeHelper.TYPE_NORMAL)
				b.putInt("type", 12024);// 中签查询
			else
				b.putInt("type", 12522);// 中签查询
			startActivity(NewStockTwoQuery.class, b);
			break;
		default:
			break;
		}	
	}
	@Override
	public void handleResponse(Request2 request, Response2 response) {
		super.handleResponse(request, response);
		if(response == null)
			return ;
		// The response is cast and parsed before the request check, so replies to other registered
		// requests are parsed as well.
		QueryResult2 result = QueryResult2.parse(((ResponsePacket2)response).getDelegatePacket()
				.getData());
		if (request == request_xgxx) {
			if (result.isSuccess()) {
				int size = result.getRowCount();
				// An empty result shows the no-record panel and hides the top tip, and the adapter
				// is given an empty list.
				if(size == 0){
					mAdapter.setData(new ArrayList<NewStockData>());
					mNoreRecord.setVisibility(View.VISIBLE);
					mTopTip.setVisibility(View.GONE);
					mTopDivider.setVisibility(View.GONE);
				}else{
					mNoreRecord.setVisibility(View.GONE);
					mTopTip.setVisibility(View.VISIBLE);
					mTopDivider.setVisibility(View.VISIBLE);
					List<NewStockData> mList = new ArrayList<NewStockData>() ;
					NewStockData data ;
					// Payment due summed over winning rows. For example, rows with 1060 of 500 and
					// 0 and 6134 of 1000.5 and 800 add only the first row, giving 1000.5.
					float yjk=0;
					for(int i = 0 ; i < size ; i++){
						data = new NewStockData() ;
						data.setStockCode(Functions.nonNull(result.getString(i, "1036")));
						data.setStockName(Functions.nonNull(result.getString(i, "1037")));
						data.setBuyTime(Functions.nonNull(result.getString(i, "1285")));
						data.setBuyPrice(Functions.nonNull(result.getString(i, "1116")));
						// Buy and winning counts pass through Util.getSafeInteger and are stored
						// back as text, while the other fields keep the raw string, or its nonNull
						// form.
						data.setBuyNum(Util.getSafeInteger(Functions.nonNull(result.getString(i, "1047")))+"");
						data.setPhTime(Functions.nonNull(result.getString(i, "1056")));
						data.setPhBegin(Functions.nonNull(result.getString(i, "1057")));
						data.setPhNum(Functions.nonNull(result.getString(i, "1058")));
						data.setZqDate(Functions.nonNull(result.getString(i, "1279")));
						data.setZqNum(Util.getSafeInteger(Functions.nonNull(result.getString(i, "1060")))+"");
						data.setNeedPay(Functions.nonNull(result.getString(i, "6134")));
						data.setCanUseMoney(Functions.nonNull(result.getString(i, "1078")));
						data.setNewStockTip(Functions.nonNull(result.getString(i, "6196")));
						data.setIsTradeDay(Functions.nonNull(result.getString(i, "6197")));
						mList.add(data);
						
						// 累计中签股票的应缴款
						if(Functions.parseFloat(result.getString(i, "1060"))>0){
							yjk+=Functions.parseFloat(result.getString(i, "6134"));
						}
					}
					// Any nonzero total shows the amount in the tip and reveals the transfer
					// button. A zero total hides the button and shows the no-payment message.
					if(yjk!=0){
						mTips.setText("今天有新股中签了！请在16:00前准备可用资金"+yjk+"元。");
						mBtn_yz.setVisibility(View.VISIBLE);
					}else{
						mTips.setText("今日无中签新股，不需要预留可用资金");
						mBtn_yz.setVisibility(View.GONE);
					}
					// Sorted in place just before handing the list over, so the adapter draws
					// items in comparator order.
					Collections.sort(mList, VECTOR_COMPARATOR);
					mAdapter.setData(mList);
				}
			} else {
					// A failed result shows the server message and leaves the current list and
					// panels unchanged.
					promptTrade(result.getMessage());
			}
		}
	}

	/**
	 * Null comes back as null. An 8-character value keeps characters 4 to 7 as two pairs, so
	 * 12345678 becomes 56-78. Any other length is returned unchanged.
	 */
	private String getFormatDate(String s) {
		if (s == null)
			return s;

		if (s.length() == 8) {

			s = s.substring(4, 6) + "-" + s.substring(6, 8);
		}
		return s;
	}

}
