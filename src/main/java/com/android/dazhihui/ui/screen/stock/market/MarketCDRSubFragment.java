/*
 * Shows a three-group expandable list of CDR quotes and keeps it filled by polling the quote
 * service. refresh() sends a one-shot request and starts a periodic one; each carries three
 * sub-requests, one per group. handleResponse decodes each reply into MarketStockVo rows and hands
 * them to mHandler, which swaps that group's row list into chilerd and redraws. chilerd is the
 * same list object the adapter holds, so it must already have one entry per group before any reply
 * arrives. Tapping a row opens the chart screen with its whole group as the list to page through.
 */
package com.android.dazhihui.ui.screen.stock.market;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.ui.controller.ConfigController;
import com.android.dazhihui.ui.model.stock.Stock2955Vo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.stock.market.MarketStockVo;
import com.android.dazhihui.ui.screen.AdvertBaseFragment;
import com.android.dazhihui.ui.screen.stock.MarketCDRScreen;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Vector;

/**
 * CDR 行情列表
 *
 */
public class MarketCDRSubFragment extends AdvertBaseFragment implements DzhHeader.HeaderCallback{
	/**
	 * Periodic request, built once on the first refresh() and reused by every later call, so only
	 * one auto request is registered.
	 */
	private ProtocolPacket mAutoRequest;
	/**
	 * Replaced by a fresh one-shot request on every refresh(); handleResponse and the error
	 * callbacks only act on this one or mAutoRequest.
	 */
	private ProtocolPacket mManualRequest;
	protected String [] names = {"沪深CDR", "沪CDR", "深CDR"};
	/**
	 * Index-aligned with names: a reply whose protocol number equals requestIds[i] fills group i.
	 */
	protected int[] requestIds = new int[]{64, 60, 62};
	protected View mRootView;
	private ExpandableListView mListView;
	private ExpandableAdpter mExpandableAdpter;
	protected View about;
	public ArrayList<String> father;
	/**
	 * One row list per group, indexed like names; the Handler replaces entries with set(), so its
	 * size must match names.length before any reply is shown.
	 */
	private ArrayList<ArrayList<MarketStockVo>> chilerd =  new ArrayList<ArrayList<MarketStockVo>>(); // 存放子项数据

	/**
	 * Set from setUserVisibleHint, show() and beforeHidden.
	 */
	public boolean mIsVisibleToUser = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.market_cdr_sub_fragment, null);
		initView();
		initData();
		changeLookFace(mLookFace);
		return mRootView;
	}
	
	/**
	 * 初始化界面
	 */
	public void initView() {
		mListView = ((ExpandableListView) mRootView.findViewById(R.id.expandable_list));
		about = mRootView.findViewById(R.id.about);
	}
	public void initData() {
		father =  new ArrayList<String>();
		for (String name : names) {
			father.add(name);
		}
		//初始化数据
		if (chilerd.size() == 0) {
			ArrayList<MarketStockVo> list;
			for (int i = 0; i < names.length; i++) {
				list = new ArrayList<MarketStockVo>();		
				chilerd.add(list);			
			}
		}

		mExpandableAdpter = new ExpandableAdpter(father, chilerd, getContext());
		mListView.setAdapter(mExpandableAdpter);
		// getCount() counts the visible groups, and collapsed groups show no children, so at this
		// point it equals the number of groups and every group gets expanded.
		int count = mListView.getCount();
		for (int i = 0; i < count; i++) {
			mListView.expandGroup(i);		
		}
		mListView.setOnGroupClickListener( new ExpandableListView.OnGroupClickListener() {			
			@Override
			@SensorsDataInstrumented
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				SensorsDataAutoTrackHelper.trackExpandableListViewOnGroupClick(parent, v, groupPosition);
				// Returning true marks the group click as handled, so groups can't be collapsed
				// and stay open as expanded above.
				return true;
			}
		});

		mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {			
			@Override
			@SensorsDataInstrumented
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				SensorsDataAutoTrackHelper.trackExpandableListViewOnChildClick(parent, v, groupPosition, childPosition);
				gotoMinute(groupPosition, childPosition);
				return true;
			}
		});

		about.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				LinkageJumpUtil.gotoPageAdv("http://news.example/wap/style/cdr/info.html",getActivity(),null,null);
			}
		});
	}

	/**
	 * 跳转分时页面
	 */
	public void gotoMinute(int posG, int posC) {
		// Rebuilds the group's rows as StockVo objects in list order, so the index posC also
		// points to the tapped stock in values.
		if (posG >= 0 && posG < chilerd.size()) {
			ArrayList<MarketStockVo> data = chilerd.get(posG);
			if(data==null){
				return;
			}
			Vector<StockVo> values = new Vector<StockVo>();
			for(int i=0;i<data.size();i++){
				// Stops at the first null row, so only rows before it are passed to the chart.
				if(data.get(i)==null){
					break;
				}
				values.add(new StockVo(data.get(i).getStockName(),data.get(i).getStockCode(),data.get(i).getType(),data.get(i).isLoanable(),data.get(i).getZx(),data.get(i).getZf(),data.get(i).getZd()));
			}
			Bundle bundle = new Bundle();
			bundle.putParcelable("stock_vo", values.get(posC));
			LinkageJumpUtil.gotoStockChart(getActivity(), values, posC, bundle);
		}
	}

	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 *  通知是否可见
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		mIsVisibleToUser = isVisibleToUser;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void beforeHidden() {
		mIsVisibleToUser = false;
		super.beforeHidden();
	}
	/**
	 * 刷新数据并启动自动请求
	 */
	@Override
	public void refresh() {
		super.refresh();

		//初始化数据
		if (chilerd.size() == 0) {
			ArrayList<MarketStockVo> list;
			for (int i = 0; i < names.length; i++) {
				list = new ArrayList<MarketStockVo>();
				chilerd.add(list);
			}
		}

					// Tag true marks the request as still pending; netException shows a toast only
					// while it is set, and every reply, error or timeout clears it.
					mManualRequest = getRequest();
					mManualRequest.setTag(true);
					mManualRequest.setLabel("CDR----单次包 NioRequest");
					registRequestListener(mManualRequest);
					sendRequest(mManualRequest);

		// A configured period of 0 falls back to 5, and the value is in seconds, so 0 gives a
		// period of 5000 ms.
		int time = ConfigController.getInstance().getRefreshPeriod();
		if (time == 0) {
			time = 5;
		}
		setAutoRequestPeriod(time * 1000);

		//自动刷新
		if (mAutoRequest == null) {
			mAutoRequest = getRequest();
			mAutoRequest.setLabel("CDR----自动包 "+" NioRequest");
			mAutoRequest.setTag(true);
			registRequestListener(mAutoRequest);
			setAutoRequest(mAutoRequest);
		}
		startAutoRequestPeriod();


	}
	/**
	 * 显示时刷新数据
	 */
	@Override
	public void show() {
		super.show();
		mIsVisibleToUser = true;
		// Each show() sends a new one-shot request and starts the periodic one again.
		refresh();
	}

	@Override
	public void createTitleObj(Context act, DzhHeader.TitleConfig titleConfig) {}
	@Override
	public void getTitle(DzhHeader header) {}
	public void addSideBarUserAction(int action) {}


	/**
	 * Builds one packet that carries three sub-requests, one per group, all with the same type and
	 * sort value; the tag on each names its group.
	 */
	private ProtocolPacket getRequest() {
		PacketWriter[] packet = new PacketWriter[3];
		packet[0] = get2955Request(requestIds[0], 0x81f8, 50);
		packet[0].setTag("CDR-" + names[0]);
		packet[1] = get2955Request(requestIds[1], 0x81f8, 50);
		packet[1].setTag("CDR-" + names[1]);
		packet[2] = get2955Request(requestIds[2], 0x81f8, 50);
		packet[2].setTag("CDR-" + names[2]);
		return new ProtocolPacket(packet);
	}

	/**
	 * Writes the request body in order: protocol number as short, the converted type as int, two
	 * zero bytes, a zero short, then sort as short (50 from getRequest).
	 */
	private PacketWriter get2955Request(int protocolNum, int type, int sort) {
		PacketWriter out = new PacketWriter(0x0bae);
		out.writeShort(protocolNum);
		out.writeInt(Functions.get2990RequestType(type));
		out.writeByte(0);
		out.writeByte(0);
		out.writeShort(0);
		out.writeShort(sort);
		return out;
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}
	@Override
	public void onResume() {
		super.onResume();
		isVisible();
		getUserVisibleHint();
		// Refreshes on resume only when the host activity is MarketCDRScreen; under other hosts,
		// refresh comes through show().
		if (getActivity() != null && getActivity() instanceof MarketCDRScreen) {
			refresh();
		}
	}

	/**
	 * 数据返回，并解析
	 */
	@Override
	public void handleResponse(Request2 request, Response2 response) {
		try {


			// Replies to other registered requests are ignored.
			if (request == mAutoRequest || request == mManualRequest) {
				request.setTag(false);
				ResponsePacket routePacket = (ResponsePacket) response;
				if (routePacket == null) {
					return;
				}
				ResponsePacket.ResponseData data = routePacket.getResponseData();
				if (data == null) {
					return;
				}
				switch (data.protocolId) {
					case 0x0bae:
						PacketReader in = new PacketReader(data.data);
						// Reads the reply header in order: protocol number, type, one skipped
						// short, then the row count used by the loop below.
						int protocolNum = in.readShort();
						int type = in.readInt();
						in.readShort();
						int count = in.readShort();
						ArrayList<MarketStockVo> items = new ArrayList<MarketStockVo>();
						// A protocol number not in requestIds closes the reader and drops the
						// reply without touching any group.
						if (protocolNum == requestIds[0]||protocolNum == requestIds[1]||protocolNum == requestIds[2]) {
							// One decoder object is reused for every row; each field is copied
							// into a new MarketStockVo before the next decode overwrites it.
							Stock2955Vo vo = new Stock2955Vo();
							for (int i = 0; i < count; i++) {
								MarketStockVo item = new MarketStockVo();
								vo.decode(in, protocolNum, type);
								item.setStockCode(vo.code);
								item.setStockName(vo.name);
								item.setDecl(vo.decLen);
								item.setZs(vo.zshou);
								item.setZxData(vo.zx);
								item.setCje(vo.cje);
								item.setType(vo.type);
								item.ggss = vo.ggsm;
								// A "--" result is kept as is, a negative value gets only "%"
								// (e.g. "-1.20" becomes "-1.20%"), and any other value gets "+"
								// and "%" (e.g. "1.20" becomes "+1.20%").
								String zf = Drawer.formatIncreasedRate(vo.zsu, Drawer.formatPrice(vo.zx, vo.decLen));
								if (zf.trim().equals("--")) {
									item.setFiveZf(zf);
								} else if (zf.contains("-")) {
									item.setFiveZf(zf + "%");
								} else {
									item.setFiveZf("+" + zf + "%");
								}

								item.setLoanable(vo.isLoanable);//融资融券
								item.setFiveColor(Drawer.getFiveColor(vo.zsu + 10000, 10000));
								// Net amount is inflow minus outflow, formatted in units of wan; a
								// result with no minus sign gets a "+" in front.
								String je = Functions.formatNumStringWan(vo.drzjlr - vo.drzjlc);//净额
								if (!je.contains("-")) {
									je = "+" + je;
								}
								item.setJe(je);
								item.setJeColor(Drawer.getFiveColor(vo.drzjlr - vo.drzjlc));
								// Turnover gets "%" unless the formatter returns "--".
								String hs = Drawer.formatRateHuge1000_2(vo.hs);
								if (hs.trim().equals("--")) {
									item.setHsl(hs);
								} else {
									item.setHsl(hs + "%");
								}
								item.setHslColor(0xfff2ea52);//换手率颜色
								items.add(item);
							}
							in.close();
						} else {
							in.close();
							return;
						}
					// Each reply fills exactly one group, the one whose requestIds entry matches
					// its protocol number.
					if (protocolNum == requestIds[0]) {
						showData(0, items);
					}
					if (protocolNum == requestIds[1]) {
						showData(1, items);

					}
					if (protocolNum == requestIds[2]) {
						showData(2, items);
					}
						break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Network replies may arrive off the UI thread, so rows go through mHandler instead of
	 * touching the adapter here; the message's what carries the group index.
	 */
	private void showData(int pos, ArrayList<MarketStockVo> result) {
		Message msg = mHandler.obtainMessage(pos, result);
		mHandler.sendMessage(msg);
	}
	/**
	 * Created with the no-argument constructor, so it runs messages on the Looper of the thread
	 * that builds the fragment.
	 */
	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int pos = msg.what;
			ArrayList<MarketStockVo> data = (ArrayList<MarketStockVo>) msg.obj;
			// Replaces the group's list in place; the adapter holds this same outer list, so
			// notifyDataSetChanged shows the new rows.
			chilerd.set(pos, data);
			mExpandableAdpter.notifyDataSetChanged();
		}
	};

	/**
	 * Reads from the fragment's father and chilerd lists by reference, so it sees changes to them
	 * without being rebuilt.
	 */
	public class ExpandableAdpter extends BaseExpandableListAdapter {

		public ArrayList<String> father;
		public ArrayList<ArrayList<MarketStockVo>> chilerd;
		private Context context;

		public ExpandableAdpter(ArrayList<String> father,
								ArrayList<ArrayList<MarketStockVo>> chilerd, Context context) {
			super();
			this.father = father;
			this.chilerd = chilerd;
			this.context = context;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// An empty or missing group returns null, and getChildView then leaves the reused row
			// view unchanged.
			if (chilerd.size() == 0 || chilerd.get(groupPosition) == null || chilerd.get(groupPosition).size() == 0) {
				return null;
			}
			return chilerd.get(groupPosition).get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
								 boolean isLastChild, View convertView, ViewGroup parent) {
			ChildViewHolder childViewHolder = null;
			// Inflates and caches the row's views once; recycled views get their holder back from
			// the tag.
			if (convertView == null) {
				childViewHolder = new ChildViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.cdr_sub_list_child_item, null);
				childViewHolder.stockNameView = ((TextView) convertView.findViewById(R.id.stock_name));
				childViewHolder.zxView = ((TextView)convertView.findViewById(R.id.stock_zx));
				childViewHolder.zfView = ((TextView)convertView.findViewById(R.id.stock_zf));
				convertView.setTag(childViewHolder);
			} else {
				childViewHolder = (ChildViewHolder) convertView.getTag();
			}
			MarketStockVo stockVo = (MarketStockVo) getChild(groupPosition, childPosition);
			if (stockVo != null) {
				childViewHolder.stockNameView.setText(stockVo.getStockName());
				childViewHolder.zxView.setText(stockVo.getZx());
				childViewHolder.zfView.setText(stockVo.getZf());
				childViewHolder.zxView.setTextColor(stockVo.getColor());
				childViewHolder.zfView.setTextColor(stockVo.getColor());
				// Self-stock status is checked again on every bind, so the name colour follows the
				// current watch list.
				stockVo.checkIsSelfStock();
				if (stockVo.isSelfStock()) {
					childViewHolder.stockNameView.setTextColor(0xff286df7);
				} else {
					childViewHolder.stockNameView.setTextColor(0xff222222);
				}
			}
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// A null group list counts as zero children.
			if (chilerd.size() == 0 || chilerd.get(groupPosition) == null) {
				return 0;
			}
			return chilerd.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			if (father.size() == 0) {
				return null;
			}
			return father.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return father == null ? 0 : father.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
								 View convertView, ViewGroup parent) {
			GroupViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new GroupViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.cdr_sub_list_group_item, null);
				viewHolder.textView = (TextView) convertView.findViewById(R.id.text);
				viewHolder.labelView =  ((TextView) convertView.findViewById(R.id.label));
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (MarketCDRSubFragment.ExpandableAdpter.GroupViewHolder) convertView
						.getTag();
			}
			viewHolder.textView.setText(father.get(groupPosition));
			// The label view is hidden for every group.
			viewHolder.labelView.setVisibility(View.GONE);
			return convertView;

		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		class GroupViewHolder {
			private TextView labelView;
			private TextView textView;
		}

		class ChildViewHolder {
			private TextView stockNameView;
			private TextView zxView;
			private TextView zfView;
		}
	}

	@Override
	public void netException(Request2 request, Exception exception) {
		if (request == mAutoRequest || request == mManualRequest) {
			// setTag(true) boxes to Boolean.TRUE, so this reference check holds only while the
			// request is still marked pending; the toast shows once per pending request.
			if(request.getTag() == Boolean.TRUE){
				showShortToast(R.string.request_data_exception);	
			}
			request.setTag(false);
		}
	}

	@Override
	public void handleTimeout(Request2 request) {
		if (request == mAutoRequest || request == mManualRequest ) {
			// A timeout only clears the pending mark and shows no toast.
			request.setTag(false);
		}
	}
}
