/*
 * Shows four money-flow lists in one market tab: net capital flow and DDX for the user's own
 * stocks, and the same two figures for the Shanghai/Shenzhen market. refresh builds a batch of
 * protocol 2955 requests with getRequest, sends it once and registers a copy for periodic
 * resending. handleResponse decodes each 2955 reply, tells the four lists apart by the market and
 * type shorts echoed at the start of the reply, and posts the rows to the base class handler
 * through showData. The index order of names, the list constants and the adapters in
 * getListAdapter must stay the same.
 */
package com.android.dazhihui.ui.screen.stock.market;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;

import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.ui.controller.ConfigController;
import com.android.dazhihui.ui.model.stock.MarketManager;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.model.stock.Stock2955Vo;
import com.android.dazhihui.ui.model.stock.market.MarketHSListAdapter;
import com.android.dazhihui.ui.model.stock.market.MarketListAdapter;
import com.android.dazhihui.ui.model.stock.market.MarketStockVo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.MarketListScreenActivity;
import com.android.dazhihui.ui.screen.stock.SelfStockMoreListScreen;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.Functions;

import java.util.ArrayList;
import java.util.List;

public class SelfStockMoneyListFragment extends MarketBaseFragment {
	private static final int LIST_SELFSTOCK_MONEY = 0;  // 自选资金流列表
	private static final int LIST_SELFSTOCK_DDX = 1;    // 自选 DDX 列表
	private static final int LIST_HS_MONEY = 2;         // 沪深资金流列表
	private static final int LIST_HS_DDX = 3;           // 沪深 DDX 列表
	
	/**
	 * Holds one row list per entry of names. refresh fills it once, so its size matches
	 * names.length after the first refresh.
	 */
	private ArrayList<ArrayList<MarketStockVo>> VoList = new ArrayList<ArrayList<MarketStockVo>>();	//存放不同页面的不同Vo
	public static final int SELF_STOCK_MAX = 50;
	private SelfSelectedStockManager mSSSMgr = SelfSelectedStockManager.getInstance();
	
	//网络请求
	private ProtocolPacket mManualRequest;	//单次包
	private ProtocolPacket mAutoRequest;	//自动包

	/**
	 * 构造函数
	 */
	public SelfStockMoneyListFragment() {
		// The names array sets how many list containers refresh creates, and its order must match
		// the LIST_ constants.
		super.mMarketType = 10;

		names = new String[] { "自选资金流", "自选 DDX", "沪深资金流", "沪深 DDX" };
		mGridItemNames = null;
		requestId = null;
	}

	/**
	 * The money-flow lists pass 2 as the second adapter argument and the DDX lists pass 4. Any
	 * other position passes the position itself.
	 */
	@Override
	protected MarketListAdapter getListAdapter(int position) {
		MarketListAdapter listadapter = null;
		switch(position){
		case LIST_SELFSTOCK_MONEY:	// 自选资金流
			listadapter = new MarketHSListAdapter(null, 2, getActivity(), clickListener,0);
			break;
		case LIST_SELFSTOCK_DDX:  // 自选 DDX
			listadapter = new MarketHSListAdapter(null, 4, getActivity(), clickListener,0);
			break;
		case LIST_HS_MONEY:	// 沪深资金流
			listadapter = new MarketHSListAdapter(null, 2, getActivity(), clickListener,0);
			break;
		case LIST_HS_DDX:  // 沪深 DDX
			listadapter = new MarketHSListAdapter(null, 4, getActivity(), clickListener,0);
			break;
		default:
			listadapter = new MarketHSListAdapter(null, position, getActivity(), clickListener,0);
			break;
		}
		
		return listadapter;
	}

	private BroadcastReceiver mSelfStockChangedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * 注册自选股变化广播
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Each registration here is paired with the unregistration in onDestroy, and both are
		// guarded by the same null check on the activity.
		if (getActivity() != null) {
			getActivity().registerReceiver(mSelfStockChangedReceiver,
					new IntentFilter("com.android.dazhihui.action.SELF_STOCK_CHANGED"));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		if (getActivity() != null) {
			getActivity().unregisterReceiver(mSelfStockChangedReceiver);
		}
		super.onDestroy();
	}
	
	/**
	 * 刷新
	 */
	@Override
	public void refresh(){
		// This creates one empty list per tab on the first call only. Later refreshes reuse the
		// containers.
		if(VoList.size() == 0){	//初始化VoList容器
			for(int i=0; i<names.length; i++){
				ArrayList<MarketStockVo> voList = new ArrayList<MarketStockVo>();
				VoList.add(voList);
			}
		}
		// 单次包
		mManualRequest = getRequest("-单次包");
		// Both packets are rebuilt on every refresh, so the self-stock part follows the current
		// self-stock list. The manual packet goes out once, right away.
		mManualRequest.setLabel("自选资金----单次包 NioRequest");
		registRequestListener(mManualRequest);
		sendRequest(mManualRequest);

		// 自动刷新间隔（秒），为0时取5秒
		int auto = ConfigController.getInstance().getAutoRefreshSeconds();
		// A configured value of 0 falls back to 5 seconds. For example, 0 gives a period of 5000
		// ms and 3 gives 3000 ms.
		setAutoRequestPeriod(((auto == 0) ? 5 : auto) * 1000);
		
		// 自动包
		mAutoRequest = getRequest("-自动包");
		// The auto packet is a separate instance from the manual one. It is handed to the base
		// class timer, which resends it every period.
		mAutoRequest.setLabel("自选资金----自动包  NioRequest");
		registRequestListener(mAutoRequest);
		setAutoRequest(mAutoRequest);
		startAutoRequestPeriod();

		showProgress();
	}

	@Override
	public void show() {
		// The data requests start before the base class makes the fragment visible.
		refresh();
		super.show();
	}

	/**
	 * 切换到另外一个fragment
	 */
	@Override
	public void beforeHidden() {
		super.beforeHidden();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	/**
	 * 网络包
	 */
	public ProtocolPacket getRequest(String name){
		// When the self-stock list is empty, the two self-stock writers are left out and the batch
		// holds only the two market-wide requests.
		List<PacketWriter> packetList = new ArrayList<PacketWriter>();
		/*自选页面所需要的协议请求*/
		if(mSSSMgr.getSelfStockVectorSize()>0){
			// 资金流 
			PacketWriter packetWriterSelfStockMoney = new PacketWriter(2955);
			// The first two shorts in each 2955 request are the market flag and the type.
			// handleResponse reads them back from the reply to choose the target list, so their
			// values must stay in step with the checks there.
			packetWriterSelfStockMoney.writeShort(0x6B);
			packetWriterSelfStockMoney.writeShort(0x9C90); // type
			packetWriterSelfStockMoney.addStringVector(mSSSMgr.getSelfStockCodeVector(0, 4));
			packetWriterSelfStockMoney.setTag("自选资金-资金流"+name);
			packetList.add(packetWriterSelfStockMoney);
			// DDX
			PacketWriter packetWriterSelfStockDDX = new PacketWriter(2955);
			packetWriterSelfStockDDX.writeShort(0x6B);
			packetWriterSelfStockDDX.writeShort(0x8880); // type
			packetWriterSelfStockDDX.addStringVector(mSSSMgr.getSelfStockCodeVector(0, 4));
			packetWriterSelfStockDDX.setTag("自选资金-DDX"+name);
			packetList.add(packetWriterSelfStockDDX);
		}
		
		// 沪深资金流 
		PacketWriter packetWriterHSMoney = new PacketWriter(2955);
		// The market-wide requests write 0 as the market flag and add sort bytes and two trailing
		// shorts. The self-stock requests carry a code vector instead.
		packetWriterHSMoney.writeShort(0); // SHSZ
		packetWriterHSMoney.writeShort(0x9C90); // type只对后台是取8880还是9c90的
		packetWriterHSMoney.writeByte(0x11); // 排序字段
		packetWriterHSMoney.writeByte(0X00); // 排序方向
		packetWriterHSMoney.writeShort(0);
		packetWriterHSMoney.writeShort(5);
		packetWriterHSMoney.setTag("沪深市场资金-资金流"+name);
		packetList.add(packetWriterHSMoney);
		
		// 沪深 DDX
		PacketWriter packetWriterHSDDX = new PacketWriter(2955);
		packetWriterHSDDX.writeShort(0); // SHSZ
		packetWriterHSDDX.writeShort(0x8880); // type
		packetWriterHSDDX.writeByte(0x0A); // 排序字段
		packetWriterHSDDX.writeByte(0X00); // 排序方向
		packetWriterHSDDX.writeShort(0);
		packetWriterHSDDX.writeShort(5);
		packetWriterHSDDX.setTag("沪深市场资金-DDX"+name);
		packetList.add(packetWriterHSDDX);

		ProtocolPacket packet = new ProtocolPacket();
		// The batch is marked as a before-login request.
		packet.setScreenState(ProtocolPacket.ScreenState.BEFRORE_LOGIN);
		packet.setMessageList(packetList);
		return packet;
	}
	
	/**
	 * 请求回包
	 */
	@Override
	public void handleResponse(Request2 request, Response2 response) {
		// Any exception while parsing is caught at the end, so a malformed reply drops only that
		// one update.
		ResponsePacket responsePacket = (ResponsePacket)response;
		if (responsePacket == null) return;
		try {
			ResponsePacket.ResponseData rd = responsePacket.getResponseData();
			if (rd != null) {
				if (rd.protocolId == 2955) {
					PacketReader reader = new PacketReader(rd.data);
					int market = reader.readShort(); // 市场标志
					int type = reader.readShort(); // 类型
					// The third header short is read only to move the reader past it. The fourth
					// short gives how many records follow.
					reader.readShort();
					int size = reader.readShort();// 数量
					ArrayList<MarketStockVo> voList = new ArrayList<MarketStockVo>();	//存放不同页面的不同Vo
					// A single decoder object is reused for every record. Each pass of decode
					// overwrites its fields before they are copied into a new row.
					Stock2955Vo Stock2955Vo = new Stock2955Vo();
					for (int i = 0; i < size; i++) {
						MarketStockVo vo = new MarketStockVo();
						Stock2955Vo.decode(reader, market, type);
						vo.setStockCode(Stock2955Vo.code);
						vo.setStockName(Stock2955Vo.name);
						vo.setDecl(Stock2955Vo.decLen);
						vo.setZs(Stock2955Vo.zshou);
						vo.setZxData(Stock2955Vo.zx);
						vo.setCje(Stock2955Vo.cje);
						vo.setType(Stock2955Vo.type);
						int ggss = Stock2955Vo.ggsm;
						vo.ggss = ggss;
						// 五日涨幅
						String fiveZf = Drawer.formatIncreasedRate(Stock2955Vo.zsu,Drawer.formatPrice(Stock2955Vo.zx,Stock2955Vo.decLen));
						// A "--" placeholder is kept unchanged. A value containing "-" only gets
						// "%" added, and any other value gets a "+" prefix as well, so "3.25"
						// becomes "+3.25%" and "-1.20" becomes "-1.20%".
						if(fiveZf.trim().equals("--")){
							vo.setFiveZf(fiveZf);
						}
						else if (fiveZf.contains("-")) {
							vo.setFiveZf(fiveZf+"%");
						} else{
							vo.setFiveZf("+"+fiveZf+"%");
						}
						// 是否可融资融券
						vo.setLoanable(Stock2955Vo.isLoanable);
						// 五日涨幅颜色
						vo.setFiveColor(Drawer.getFiveColor(Stock2955Vo.zsu+10000, 10000));
						// 资金流
						String strje = Functions.formatNumStringWan(Stock2955Vo.drzjlr - Stock2955Vo.drzjlc);
						// Net flow is inflow minus outflow. For example, 200 in and 120 out gives
						// 80, which is shown with a leading "+", while a negative result keeps its
						// own "-".
						if (!strje.contains("-")) {
							strje = "+" + strje;
						}
						vo.setJe(strje);
						vo.setJeColor(Drawer.getFiveColor(Stock2955Vo.drzjlr - Stock2955Vo.drzjlc));
						// 换手率
						String hsl = Drawer.formatRateHuge1000_2(Stock2955Vo.hs);
						if(hsl.trim().equals("--")){
							vo.setHsl(hsl);
						}
						else {
							vo.setHsl(hsl + "%");
						}
						vo.setHslColor(0xFFF2EA52);
						// DDX
						vo.setDDX(Drawer.formatPrice(Stock2955Vo.ddx, 3));
						voList.add(vo);
					}
					reader.close();
					// A market/type pair that matches none of the four branches decodes its rows
					// but never shows them.
					if (market == 0x6b && type == 0x9C90) {
						showData(LIST_SELFSTOCK_MONEY, voList);
					} else if(market == 0x6b && type == 0x8880){
						showData(LIST_SELFSTOCK_DDX, voList);
					}else if (market == 0 && type == 0x9C90) {
						showData(LIST_HS_MONEY, voList);
					} else if(market == 0 && type == 0x8880){
						showData(LIST_HS_DDX, voList);
					}
				} 
				// With no self stocks, no self-stock requests were sent. Each non-empty reply
				// therefore posts null to both self-stock lists to clear them.
				if (mSSSMgr.getSelfStockVectorSize()<=0) {	
					showData(LIST_SELFSTOCK_MONEY,null);
					showData(LIST_SELFSTOCK_DDX,null);
				}
			}
		} catch (Exception e) {
			// The exception is only printed. The lists keep whatever they showed before.
			e.printStackTrace();
		}
	}

	@Override
	public void netException(Request2 request, Exception e) {
		super.netException(request, e);
	}

	@Override
	public void handleTimeout(Request2 request) {
		super.handleTimeout(request);
	}
	
	private void showData(int type, ArrayList<MarketStockVo> voList){
		// The message "what" carries the list index and "obj" carries the row list, which may be
		// null.
		Message msg = mHandler.obtainMessage(type, voList);
		mHandler.sendMessage(msg);
	}
	
	@Override
	public void changeToMore(int position) {
		Bundle bundle = new Bundle();
		// Positions 2 and 3 read indices 1 and 0 of this child list, so it must hold at least two
		// entries for those positions.
		ArrayList<MarketVo> selfList = MarketManager.get().getChildList("决策");
		switch (position) {
		// The two self-stock "more" views open the same screen and differ only in the mode extra,
		// 1004 or 1003.
		case 0:
			{
				Intent intent = new Intent(getActivity(), SelfStockMoreListScreen.class);
				intent.putExtra("mode", 1004);
				startActivity(intent);
			}
			break;
		case 1:
			{
				Intent intent = new Intent(getActivity(), SelfStockMoreListScreen.class);
				intent.putExtra("mode", 1003);
				startActivity(intent);
			}
			break;
		// The market-wide views open the market list screen with the chosen child market and also
		// record a statistics action label.
		case 2:
			bundle.putParcelable("market_vo",
					selfList.get(1));
			Intent intent = new Intent(getActivity(),
					MarketListScreenActivity.class);
			MarketManager.get().setStatisticsUserAction("","个股资金");
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case 3:
			bundle.putParcelable("market_vo",
					selfList.get(0));
			Intent intent2 = new Intent(getActivity(),
					MarketListScreenActivity.class);
			MarketManager.get().setStatisticsUserAction("","DDE决策");
			intent2.putExtras(bundle);
			startActivity(intent2);
			break;
		default:
			break;
		}
	}

	@Override
	public void changeLookFace(ColorScheme scheme) {
		super.changeLookFace(scheme);
		// A null scheme returns right after the base class has applied its own changes.
		if (scheme == null)
			return;
		switch (scheme) {
		default:
			break;
		}
	}

}
