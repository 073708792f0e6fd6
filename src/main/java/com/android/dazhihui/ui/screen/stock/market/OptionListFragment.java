/*
 * Shows the option chain for one underlying code. A 3203 request fetches the expiry dates, and
 * each date becomes a group of the OptionListView. 3335 requests then fetch the contract rows for
 * a date in pages of RESULT_LENGTH. handleResponse routes each reply by protocol id: parse3203Data
 * rebuilds faList and chListTmp and requests the first date, while parse3335Data collects pages
 * per date and hands a date's rows to the table once its total is reached. A RequestHandler timer
 * re-sends the first page for every date every `time` ms; header clicks change shot, sortType and
 * type and fire that timer at once. The timer is cancelled when the fragment is hidden, stopped or
 * destroyed.
 */
package com.android.dazhihui.ui.screen.stock.market;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.android.dazhihui.R;
import com.android.dazhihui.OptionSettingManager;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.network.packet.ResponsePacket.ResponseData;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.ui.controller.ConfigController;
import com.android.dazhihui.ui.model.stock.Option3335Item;
import com.android.dazhihui.ui.model.stock.Stock3202Vo;
import com.android.dazhihui.ui.model.stock.Stock3335Vo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.AdvertBaseFragment;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.NewOptionListActivity;
import com.android.dazhihui.ui.widget.OptionListView;
import com.android.dazhihui.ui.widget.OptionListView.HeaderItem;
import com.android.dazhihui.ui.widget.OptionSetting;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class OptionListFragment extends AdvertBaseFragment implements
		View.OnClickListener {

	private View rootView;
	private ImageView setting;
	private View vsLayout;
	private OptionListView mOptionListTable;
	private ExpandableListView.OnGroupClickListener mOnGroupClickListener;
	private OptionListView.OnChildClickListener onChrildClickListener;
	private OptionListView.OnHeaderChildClickListener onHeaderChrildClickListener;
	// 请求函数
	private ProtocolPacket mOptionRquest_3203;
	/**
	 * Holds only the most recently sent 3335 packet, since each send overwrites it; replies are
	 * matched to a date through their RequestExtra tag, not through this field.
	 */
	private ProtocolPacket mOptionRquest_3335;

	//合约代码
	private String stockCode;
	private String stockName;
	//合约的日期
	private List<Integer> faList;
	/**
	 * Sort field code sent as the sort value: 1 by default, and set to 2, 3 or 5 to 9 from the
	 * clicked header text.
	 */
	private int shot = 1;//排序字段
	/**
	 * Sort order, 0 or 1, taken from the header's sortState.
	 */
	private int sortType = 1;//排序顺序
	/**
	 * Option type sent with each 3335 request: 0 for sortState 1 and 2, and 1 for sortState 3 and
	 * 4.
	 */
	private int type = 0;

	private static final int RESULT_ID = 111;

	private static final int MSG_3202 = 222;
	private Handler mRequestHandler;
	/**
	 * Milliseconds between timed refreshes: the configured interval in seconds times 1000, so 3
	 * gives 3000, and 0 falls back to 5000.
	 */
	private int time;//定时查询的时长

	/**
	 * Page size of the first 3335 request, and the default size of follow-up pages.
	 */
	private static final int RESULT_LENGTH = 25;


	/**
	 * Stores code and name in the bundle; onCreate reads them only when the bundle has no
	 * "stock_vo" parcelable.
	 */
	public static OptionListFragment newInstance(String code, String name){
		OptionListFragment fr = new OptionListFragment();
		Bundle b = new Bundle();
		b.putString("code", code);
		b.putString("name", name);
		fr.setBundle(b);
		return fr;
	}


	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle b = getBundle();
		int optionType;
		if (b != null) {
			// A parcelled StockVo takes precedence over the plain "code" and "name" strings.
			StockVo vo = b.getParcelable("stock_vo");
			if (vo != null) {
				stockCode = vo.getCode();
				stockName = vo.getName();
				int stockType = vo.getType();
			} else {
				stockCode = b.getString("code");
				stockName = b.getString("name");
				int stockType = b.getInt("type");
			}
			optionType = b.getInt("option_type");
		}

		time = ConfigController.getInstance().getRefreshInterval() * 1000;
		if (time == 0) {
			time = 5000;
		}

		// Created here so that parse3203Data can clear and refill it before any 3335 reply is
		// indexed into it.
		chListTmp = new ArrayList<>();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.option_list_fragment_new, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		rootView = view;
		setting = (ImageView) rootView.findViewById(R.id.setting);
		setting.setOnClickListener(this);
		vsLayout = rootView.findViewById(R.id.bottom_bs_layout);
		mOptionListTable = (OptionListView) rootView.findViewById(R.id.option_list_table);

		// Only expanding a group fetches data: it requests the first page for that group's date
		// and restarts the timer, while collapsing does nothing here. Returning false lets the
		// list view expand or collapse the group itself. The group position indexes faList
		// directly, because the table's groups are built from the same list in updateFaList.
		mOnGroupClickListener = new ExpandableListView.OnGroupClickListener() {

			@Override
			@SensorsDataInstrumented
			public boolean onGroupClick(ExpandableListView parent, View v,
										int groupPosition, long id) {
				SensorsDataAutoTrackHelper.trackExpandableListViewOnGroupClick(parent, v, groupPosition);
				// 已经打开的一级条目关闭, 关闭的一级条目打开
				if (!mOptionListTable.getmListView().isGroupExpanded(groupPosition)) {
					// 发送数据请求
					send3202DataFirst(faList.get(groupPosition), shot, sortType,type);

					//定时发送请求
					if (mRequestHandler == null) {
						mRequestHandler = new RequestHandler(OptionListFragment.this);
					}
					// Removing before scheduling keeps at most one pending MSG_3202, so repeated
					// clicks do not stack timers.
					mRequestHandler.removeMessages(MSG_3202);
					mRequestHandler.sendEmptyMessageDelayed(MSG_3202, time);
				}
				return false;
			}
		};
		mOptionListTable.setOnGroupClickListener(mOnGroupClickListener); // 设置一级条目点击监听

		onChrildClickListener = new OptionListView.OnChildClickListener() {

			@Override
			public void onChildClick(int groupPosition, int childPosition, boolean isLeft) {//左边是买
				// This local type is the row's own type, passed to the chart screen. It shadows
				// the fragment's sort field of the same name.
				int type =mOptionListTable.getChList().get(groupPosition).get(childPosition).type;
				String childCode;
				String childName;
				// The left cell opens the buy-side contract, the right cell the sell-side one.
				if(isLeft){
					childCode = mOptionListTable.getChList().get(groupPosition).get(childPosition).code_buy;
					childName = mOptionListTable.getChList().get(groupPosition).get(childPosition).name_buy;
				}else{
					childCode = mOptionListTable.getChList().get(groupPosition).get(childPosition).code_sell;
					childName = mOptionListTable.getChList().get(groupPosition).get(childPosition).name_sell;
				}
				Bundle bundle = new Bundle();
				bundle.putString("code", childCode);
				bundle.putString("name", childName);
				StockVo vo = new StockVo(childName, childCode, type, false);
				LinkageJumpUtil.gotoStockChart(getActivity(), vo, bundle);
			}
		};
		mOptionListTable.setOnChrildClickListener(onChrildClickListener);

		onHeaderChrildClickListener = new OptionListView.OnHeaderChildClickListener() {

			@Override
			public void onHeaderChildClick(HeaderItem headerItem) {
				//根据点击不同的表头,选择shot的值
				if(headerItem!=null && headerItem.text.equals("最新价")){
					shot = 2;
				}else if(headerItem!=null && headerItem.text.equals("涨跌幅%")){
					shot = 3;
				}else if(headerItem!=null && headerItem.text.equals("历史波动率")){
					shot = 5;
				}else if(headerItem!=null && headerItem.text.equals("隐波率")){
					shot = 6;
				}else if(headerItem!=null && headerItem.text.equals("持仓量")){
					shot = 7;
				}else if(headerItem!=null && headerItem.text.equals("成交量")){
					shot = 8;
				}else if(headerItem!=null && headerItem.text.equals("成交额")){
					shot = 9;
				}
				//根据上下箭头,确定sortType
				if(headerItem!=null && headerItem.sortState == 1) {
					sortType = 0;
					OptionListFragment.this.type = 0;
				}else if(headerItem!=null && headerItem.sortState == 2){
					sortType = 1;
					OptionListFragment.this.type = 0;
				}else if(headerItem!=null && headerItem.sortState == 3){
					sortType = 0;
					OptionListFragment.this.type = 1;
				}else if(headerItem!=null && headerItem.sortState == 4){
					sortType = 1;
					OptionListFragment.this.type = 1;
				}

				//如果日期为空就不进
				if(faList == null){
					return;
				}

				//立即重新发送3335请求,并启动定时器
				if (mRequestHandler == null) {
					mRequestHandler = new RequestHandler(OptionListFragment.this);
				}
				mRequestHandler.removeMessages(MSG_3202);
				// An undelayed message runs the timer handler at once: it re-sends the first page
				// for every date with the new sort, then schedules itself again after `time`.
				mRequestHandler.sendEmptyMessage(MSG_3202);
			}
		};
		mOptionListTable.setmOnHeaderChrildClickListener(onHeaderChrildClickListener);
		// The header is built before the 3203 request goes out, and the theme is applied to the
		// views just found.
		initHeader();
		send3203Data();
		changeLookFace(mLookFace);

	}

	@Override
	public void changeLookFace(ColorScheme lookFace) {
		super.changeLookFace(lookFace);
		// Before onViewCreated the views do not exist, so theming waits until then; only the base
		// class call runs.
		if (rootView == null) {
			return;
		}
		if (lookFace != null) {
			switch (lookFace) {
				case BLACK:
					rootView.setBackgroundResource(R.color.option_black_blue1);
					setting.setImageResource(R.drawable.set);
					vsLayout.setBackgroundResource(R.drawable.bg_option_vs_black);
					break;
				case WHITE:
					rootView.setBackgroundColor(Color.TRANSPARENT);
					setting.setImageResource(R.drawable.set_option);
					vsLayout.setBackgroundResource(R.drawable.bg_option_vs_white);
					break;
			}
		}

		if (mOptionListTable != null) {
			mOptionListTable.changeLookFace(lookFace);
		}
	}

	//设置header
	public void initHeader() {
		// allOptions and defaults are parallel arrays, so defaults must be at least as long as
		// allOptions. Each item is sortable per defaults[i] and visible only if its text is in
		// selectedOptions. For example, all options ["最新价","成交量"] with selected ["成交量"] make only
		// the second column visible.
		String[] allOptions = OptionSettingManager.getInstance()
				.getAllOptions();
		Boolean[] defaults = OptionSettingManager.getInstance().getDefaults();
		List<String> selectedOptions = OptionSettingManager.getInstance()
				.getSelectedOptions();
		List<HeaderItem> items = new ArrayList<OptionListView.HeaderItem>();
		for (int i = 0; i < allOptions.length; i++) {
			HeaderItem item = new HeaderItem();
			item.text = allOptions[i];
			item.sortable = defaults[i];
			for (int j = 0; j < selectedOptions.size(); j++) {
				String s = selectedOptions.get(j);
				if (item.text.equals(s)) {
					item.visible = true;
					break;
				}
			}
			items.add(item);
		}
		mOptionListTable.setmHeader(items);
		mOptionListTable.notifyDataSetChanged();
	}

	public void showProgress(){
		FragmentActivity activity = getActivity();
		// Shows the indicator only when hosted by NewOptionListActivity, that activity is not
		// finishing, and the fragment is added; otherwise nothing happens.
		if(activity instanceof NewOptionListActivity && !activity.isFinishing() && isAdded()){
			((NewOptionListActivity) activity).showProgress();
		}
	}

	public void hideProgress(){
		FragmentActivity activity = getActivity();
		if(activity instanceof NewOptionListActivity && !activity.isFinishing() && isAdded()){
			((NewOptionListActivity) activity).hideProgress();
		}
	}

	//刷新
	@Override
	public void refresh(){
		// Re-fetching the dates restarts the whole chain: parse3203Data requests the first date
		// again and reschedules the timer.
		send3203Data();
		showProgress();
	}

	//发送3203请求
	private void send3203Data(){
		// A single writer carries protocol 3203 and the underlying code; the reply is handled by
		// parse3203Data.
		PacketWriter[] writers = new PacketWriter[]{new PacketWriter(3203)};
		writers[0].addString(stockCode);
		mOptionRquest_3203= new ProtocolPacket(writers);
		mOptionRquest_3203
				.setTag("OptionListNewActivity PROTOCOL_3203");
		registRequestListener(mOptionRquest_3203);
		sendRequest(mOptionRquest_3203);
		showProgress();
	}

	//per:首次查询的日期,当日,一页数据
	private void send3202DataFirst(int per, int shot, int sortType,int type) {
		// Requests rows from position 0 for RESULT_LENGTH. The tag's first=true makes
		// parse3335Data discard rows already collected for this date and, if the total is larger,
		// request the remaining pages.
		long requestType = getRequestType();

		Stock3335Vo.WrapBuilder builder = new Stock3335Vo.WrapBuilder();
		builder.setStockCode(stockCode) // 合约
				.setDate(per) // 日期
				.setSign(requestType).setSortType(sortType) // 排序类型
				.setSortValue(shot) // 排序字段
				.setPosition(0) // 开始位置
				.setCount(RESULT_LENGTH) // 返回总数
				.setOptionType(type) // 合约类型
				.setContractType(OptionSettingManager.getInstance()
						.getContactType());
		PacketWriter build = builder.build();
		mOptionRquest_3335= new ProtocolPacket(build);
		RequestExtra extra = new RequestExtra();
		extra.date = per;
		extra.first = true;
		mOptionRquest_3335.setTag(extra);
		registRequestListener(mOptionRquest_3335);
		sendRequest(mOptionRquest_3335);
		showProgress();
	}

	/**
	 * Builds the sign mask from all option names, not just the selected ones, and ORs in a fixed
	 * constant.
	 */
	private long getRequestType() {
		String[] selectedOptions = OptionSettingManager.getInstance().getAllOptions();
		Long sing = Option3335Item.getLongRequestType(selectedOptions);
		return sing | 0xb81085d7L;
	}

	private List<List<Stock3202Vo>> chListTmp;

	//发送3202的后续请求,per 为请求的日期,totalCount 为总数
	private void send3202DataFollow(int per, final int shot,
									final int sortType, final int type,int totalCount, int count) {
		long requestType = getRequestType();
		int pageCount = RESULT_LENGTH;
		if (count > 0) {
			pageCount = count;
		}
		//计算出页数
		int numbertemp =(totalCount-1)/pageCount;

		if(numbertemp<=0){
			return;
		}
		// All follow-up pages travel in one ProtocolPacket with one writer per page. Tagging them
		// first=false makes their rows append rather than replace.
		PacketWriter[] writers = new PacketWriter[numbertemp];
		for (int i = 0; i < numbertemp; i++) {
			Stock3335Vo.WrapBuilder builder = new Stock3335Vo.WrapBuilder();
			builder.setStockCode(stockCode) // 合约
					.setDate(per) // 日期
					.setSign(requestType).setSortType(sortType) // 排序类型
					.setSortValue(shot) // 排序字段
					.setPosition(pageCount * (i + 1)) // 开始位置
					.setCount(pageCount) // 返回总数
					.setOptionType(type) // 合约类型
					.setContractType(
							OptionSettingManager.getInstance()
									.getContactType());
			PacketWriter build = builder.build();
			writers[i] = build;
		}
		mOptionRquest_3335 = new ProtocolPacket(writers);
		RequestExtra extra = new RequestExtra();
		extra.date = per;
		extra.first = false;
		mOptionRquest_3335.setTag(extra);
		registRequestListener(mOptionRquest_3335);
		sendRequest(mOptionRquest_3335);
		showProgress();
	}

	@Override
	public void handleResponse(Request2 request, Response2 response) {
		// Any non-null reply hides the progress indicator before it is routed by protocol id; ids
		// other than 3203 and 3335 are ignored.
		ResponsePacket rp = (ResponsePacket)response;
		if(rp==null){
			return;
		}
		hideProgress();
		ResponseData responseData = rp.getResponseData();
		if(responseData!=null){
			if(responseData.protocolId == 3203){
				parse3203Data(responseData);
			}else if(responseData.protocolId == 3335){
				parse3335Data(request, responseData);
			}
		}
	}



	private void parse3203Data(ResponseData responseData){
		byte[] data = responseData.data;
		if (data != null) {
			PacketReader reader = new PacketReader(data);
			// The reply is a short count followed by that many int expiry dates.
			int count = reader.readShort();// 共有多少个数据
			if(faList == null){
				faList = new ArrayList<>();
			}else{
				faList.clear();
			}
			for(int i = 0 ;i<count;i++){
				int time = reader.readInt();//到期时间
				faList.add(time);
			}
			reader.close();
			mOptionListTable.updateFaList(faList);
			//刷新faList,默认请求第一条的数据
			if (faList.size() > 0) {
				// Gives chListTmp one empty list per date, in the same index order as faList;
				// parse3335Data depends on this alignment. An empty date list leaves both the old
				// rows and the timer untouched.
				chListTmp.clear();

				// 数据初始化
				for (int i = 0; i < faList.size(); i++) {
					List<Stock3202Vo> v = new ArrayList<>();
					chListTmp.add(v);
				}
				// Only the first date is requested at once; the timer later refreshes every date.
				send3202DataFirst(faList.get(0), shot, sortType,type);

				//定时发送请求
				if (mRequestHandler == null) {
					mRequestHandler = new RequestHandler(this);
				}
				mRequestHandler.removeMessages(MSG_3202);
				mRequestHandler.sendEmptyMessageDelayed(MSG_3202, time);
			}

		}
	}



	private void parse3335Data(Request2 request, ResponseData responseData){
		byte[] data = responseData.data;
		if (data != null) {
			Stock3335Vo vo = new Stock3335Vo();
			vo.parse(data);
			//可以根据总数量是否是返回的count数,来判断是否有后续请求
			int allCount = vo.getTotal();// 总数量
			int count = vo.getCount();// 返回的数量
			List<Stock3202Vo> list = vo.getList();//返回的list
			Object tag = request.getTag();
			if(tag instanceof RequestExtra){// 根据日期,关联返回值
				RequestExtra extra = (RequestExtra)tag;
				Log.d("OptionListNewActivity","extra.date = "+extra.date+";allCount = "+allCount);
				//如果是刷新,会传入first,而数目是大于限制count时,发送后续请求
				if(extra.first && allCount>count){
					//此处需要根据上次发送请求的数据发送请求
					send3202DataFollow(extra.date, shot, sortType, type,allCount, count);
				}
				// Finds the date's index by linear search; the Integer from faList is unboxed, so
				// values are compared, not references.
				for(int i = 0;i<faList.size();i++){
					//找到对应的日期顺序
					if(faList.get(i) == extra.date){
						//清空重复数据
						if(extra.first){
							chListTmp.get(i).clear();
						}
						chListTmp.get(i).addAll(list);
						//根据返回的数量更新表格
						if(chListTmp.get(i).size()>=allCount){
							mOptionListTable.updateChildListByDate(extra.date,chListTmp.get(i));
							Log.d("OptionListNewActivity","updateChildListByDate = "+extra.date+";chListTmp.get(i).size = "+chListTmp.get(i).size());
						}
						break;
					}
				}
			}
		}
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		int resId = v.getId();
		switch (resId) {
			case R.id.middle_layout:
				Bundle b = new Bundle();
				b.putString("code", stockCode);
				b.putString("name", stockName);
				// Opens the chart of the underlying itself, with stock type -1.
				StockVo vo = new StockVo(stockName, stockCode, -1,false);
				LinkageJumpUtil.gotoStockChart(getActivity(), vo, b);


				break;
			case R.id.setting:
				Intent intent = new Intent(getActivity(), OptionSetting.class);
				startActivityForResult(intent, RESULT_ID);
			default:
				break;

		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result from the settings screen rebuilds the header and resets sorting to its
		// defaults, whatever the result code. No new request is sent here.
		if (requestCode == RESULT_ID) {
			initHeader();
			resetsort();
		}

	}

	private void resetsort(){
		// Restores the defaults used at start-up: shot 1, sortType 1, type 0.
		shot = 1;
		sortType = 1;
		type = 0;

	}

	/**
	 * Holds the fragment only weakly so pending messages do not keep it alive. If the fragment is
	 * gone, the message is dropped and the loop ends.
	 */
	private static class RequestHandler extends Handler {

		private WeakReference<OptionListFragment> reference;
		RequestHandler(OptionListFragment f){
			reference = new WeakReference<>(f);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			OptionListFragment f = null;
			if(reference!=null){
				f = reference.get();
			}
			if(f==null){
				return;
			}
			switch (msg.what){
				case MSG_3202:
					//记录当前的日期数组
					List<Integer> tempfaList = f.faList;
					int shot1 = f.shot;
					int sortType1 = f.sortType;
					int type1 = f.type;
					if(tempfaList!=null){
						for(int i=0;i<tempfaList.size();i++){
							f.send3202DataFirst(tempfaList.get(i), shot1, sortType1,type1);
						}
					}
					f.mRequestHandler.removeMessages(MSG_3202);
					f.mRequestHandler.sendEmptyMessageDelayed(MSG_3202, f.time);
					break;
			}
		}
	}

	@Override
	public void onFragmentChanged(boolean hidden) {
		super.onFragmentChanged(hidden);
		if(hidden){
			if (mRequestHandler != null) {
				mRequestHandler.removeMessages(MSG_3202);
			}
		}else{
			refresh();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onStop() {
		// Dropping the handler means the next group click, header click or 3203 reply creates a
		// new one.
		if (mRequestHandler != null) {
			mRequestHandler.removeMessages(MSG_3202);
			mRequestHandler = null;
		}
		super.onStop();
	}

	@Override
	public void onDestroy() {
		if (mRequestHandler != null) {
			mRequestHandler.removeMessages(MSG_3202);
			mRequestHandler = null;
		}
		super.onDestroy();
	}

	/**
	 * Tag carried by each 3335 packet: the expiry date its rows belong to, and whether it is the
	 * first page, which clears old rows and may trigger follow-up pages.
	 */
	public static class RequestExtra {
		public int date = -1;
		public boolean first = false;
	}

}
