/*
 * Shows futures index quotes grouped into tabs. The tab names come from the global menu config
 * when it has an indexQz list, and otherwise from two built-in tabs. For each tab, the constructor
 * fills stockCodeMap and typeMap before any request is built. Each refresh sends one
 * ProtocolPacket with one 2955 writer per tab, once by hand, and also registers it as the periodic
 * auto request. handleResponse parses each reply into a MarketStockVo list. It picks the tab by
 * matching the first configured code of each tab and passes the list to mHandler. changeToMore
 * either opens a market list screen or follows the tab's configured callUrl.
 */
package com.android.dazhihui.ui.screen.stock.market;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.ui.controller.ConfigController;
import com.android.dazhihui.ui.model.stock.GlobalConfigManager;
import com.android.dazhihui.ui.model.stock.GlobalMenuVo;
import com.android.dazhihui.ui.model.stock.MarketManager;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.stock.adapter.MergeAdapter;
import com.android.dazhihui.ui.model.stock.market.MarketHSListAdapter;
import com.android.dazhihui.ui.model.stock.market.MarketListAdapter;
import com.android.dazhihui.ui.model.stock.market.MarketStockVo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.MarketListScreenActivity;
import com.android.dazhihui.ui.widget.adv.SSPTxtAdvert;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.LinkageJumpUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * 期指
 */
public class MarketQiZhiFragment extends MarketBaseFragment{
	protected View mRootView;
	/**
	 * Static, so it is shared by all instances; each constructor call re-puts the same entries,
	 * which only overwrites equal values.
	 */
	public static HashMap<String,Integer> image_id = new HashMap<String, Integer>();
	protected MarketListAdapter[] mMListAdapters;
	protected MergeAdapter adapter = null;
	protected View header;
	protected RelativeLayout label;
	/**
	 * Chooses the branch in changeToMore: true means the built-in tabs, false means the
	 * config-driven tabs with callUrl links.
	 */
	protected boolean isLocal = true;
	/**
	 * Rebuilt on every refresh, while mAutoRequest is built once; handleResponse, netException and
	 * handleTimeout ignore any request that is neither of these two.
	 */
	private ProtocolPacket mManualRequest;
	private ProtocolPacket mAutoRequest;
	/**
	 * Scratch list that getWrapRequest clears and refills for each tab before writing it into that
	 * tab's packet.
	 */
	private Vector<String> mIndexCode = new Vector<String>();//请求代码
	/**
	 * Default code lists; handleResponse only uses the first entry of a tab's list to recognise
	 * which tab a reply belongs to.
	 */
	private String[] INDEX_GUZHI_TYPE_STOCK_CODE = {"SFIF0001", "SFIC0001", "SFIH0001"};
	private String[] INDEX_A50_TYPE_STOCK_CODE={"SMCNY0", "CBYMW0", "CMMESW0", "CMMNQW0", "CMSPM0", "CMNIYW0"};
	/**
	 * These equal the tab positions in the default names array, which is why changeToMore can
	 * compare its index against them.
	 */
	public static int INDEX_GUZHI_TYPE = 0;
	public static int INDEX_QUANQIU_TYPE = 1;
	/**
	 * Both maps are keyed by tab name, so two tabs with the same name share, and overwrite, one
	 * entry.
	 */
	private Map<String,List<String>> stockCodeMap = new HashMap<>();
	private Map<String,Integer> typeMap = new HashMap<>();
	private SSPTxtAdvert advert1332;
	GlobalMenuVo mGlobalMenuVo;
	/**
	 * 默认构造函数
	 */
	public MarketQiZhiFragment(){
		mMarketType = 19;
		requestId = null;
		initImageId();
		mGlobalMenuVo = GlobalConfigManager.getInstace().getGlobalMenu();
		// A non-null indexQz wins even when it is empty, which leaves zero tabs and makes
		// getRequest build a packet with no writers.
		if(mGlobalMenuVo != null && mGlobalMenuVo.data != null && mGlobalMenuVo.data.indexQz != null){
			isLocal = false;
			initMenu(mGlobalMenuVo);
		}else {
			isLocal = true;
			names = new String[]{"股指期货","全球期指"};
			hasMoreConfig = new boolean[]{true,true};
			initWithDefaultConfig();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatisticsPageName("61");
	}

	@Override
	protected void initView() {
		super.initView();
		mHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_ssp_txt_advert_header_view, null);
		advert1332 = (SSPTxtAdvert) mHeaderView.findViewById(R.id.ssp_txt_advert);
		addAdvert(advert1332);
		mListView.addHeaderView(mHeaderView);
	}

	@Override
	public void onFragmentChanged(boolean enter) {
		super.onFragmentChanged(enter);
		startAdvertLooper(enter);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		startAdvertLooper(hidden);
	}

	/**
	 * The argument is treated as "hidden": false sets ad code 1332 the first time (getPcode still
	 * 0) or restarts looping afterwards; true stops looping.
	 */
	private void startAdvertLooper(boolean hidden){
		if (!hidden) {
			if (advert1332 != null && advert1332.getPcode() == 0) {
				advert1332.setAdvCode(1332);
			} else if (advert1332 != null && advert1332.getPcode() != 0) {
				advert1332.startLooperShow(true);
			}
		} else {
			if (advert1332 != null) {
				advert1332.startLooperShow(false);
			}
		}
	}

	private void initMenu(GlobalMenuVo vo) {
		// A tab's type is its list position, written back into item.type; a tab offers "more" only
		// when its callUrl is non-empty.
		names = new String[vo.data.indexQz.size()];
		hasMoreConfig = new boolean[vo.data.indexQz.size()];
		for(int i = 0; i < vo.data.indexQz.size(); i++) {
			GlobalMenuVo.MenuItem item = vo.data.indexQz.get(i);
			names[i] = item.name;
			hasMoreConfig[i] = !TextUtils.isEmpty(item.callUrl);
			item.type = i;
			stockCodeMap.put(item.name, item.codes);
			typeMap.put(item.name, item.type);
		}
	}

	private void initWithDefaultConfig() {
		for (int i = 0; i < names.length; i++) {
			String name = names[i];
			List<String> stockCodeList;
			// A name without a default entry gets type -1 and an empty code list, so
			// handleResponse can never match it and its data is never shown.
			int type = -1;
			if(name != null) {
				switch (name) {
					case "股指期货":
						type = INDEX_GUZHI_TYPE;
						stockCodeList = Arrays.asList(INDEX_GUZHI_TYPE_STOCK_CODE);
						break;
					case "全球期指":
						type = INDEX_QUANQIU_TYPE;
						stockCodeList = Arrays.asList(INDEX_A50_TYPE_STOCK_CODE);
						break;
					default:
						stockCodeList = new ArrayList<>();
						break;
				}
				stockCodeMap.put(name, stockCodeList);
				typeMap.put(name, type);
			}
		}
	}

	/**
	 * 创建对应的listAdapter
	 * @param marketType 类型
	 */
	@Override
	protected MarketListAdapter getListAdapter(int marketType){
		// Every tab gets the same adapter kind, whatever marketType is passed.
		return new MarketHSListAdapter(null, 7, getActivity(), clickListener, 0);
	}

	@Override
	public void gotoMinute(int action, int index, int subIndex) {
		// An out-of-range tab index or subIndex does nothing; otherwise the whole tab is turned
		// into StockVo objects so the chart screen can page through neighbours, starting at
		// subIndex.
		if(index < 0 || index >= mAllDataLiat.size()){
			return;
		}
		ArrayList<MarketStockVo> data = mAllDataLiat.get(index);
		if(data == null || subIndex >= data.size()) return;
		Vector<StockVo> vector = new Vector<StockVo>();
		for(int i=0; i<data.size(); i++){
			MarketStockVo m = data.get(i);
			StockVo s=new StockVo(m.getStockName(), m.getStockCode(), m.getType(),
					m.isLoanable(), m.getZx(),m.getZf(),m.getZd());
			vector.add(s);
		}
		Bundle bun = new Bundle();
		bun.putParcelable("stock_vo", vector.get(subIndex));
		LinkageJumpUtil.gotoStockChart(getActivity(), vector, subIndex,bun);
	}
	@Override
	public void refresh() {
		super.refresh();
		mManualRequest = this.getRequest();
		// A true tag marks a request still waiting for an answer; netException shows a toast only
		// while it is still true.
		mManualRequest.setTag(true);
		mManualRequest.setLabel("市场-股指----单次包 NioRequest");
		registRequestListener(mManualRequest);
		sendRequest(mManualRequest);
		//加入自动刷新队列
		int time = ConfigController.getInstance().getRefreshInterval();
		// A configured interval of 0 falls back to 5 seconds; for example, 3 gives an auto period
		// of 3000 ms.
		if(time == 0){
			time = 5;
		}
		setAutoRequestPeriod(time * 1000);
		// Created and registered only once, so repeated refreshes and scrollTop calls do not add
		// more auto requests; only the period is reset.
		if(mAutoRequest == null){
			mAutoRequest = this.getRequest();
			mAutoRequest.setLabel("市场-股指----自动包  NioRequest");
			mAutoRequest.setTag(true);
			registRequestListener(mAutoRequest);
			setAutoRequest(mAutoRequest);
		}
		startAutoRequestPeriod();
		showProgress();
	}
	@Override
	public void show() {
		super.show();
		refresh();
	}

	/**
	 * 回到顶部时重新请求数据
	 */
	@Override
	public void scrollTop(boolean isAuto) {
		refresh();
	}

	public ProtocolPacket getRequest() {

		mIndexCode.clear();

		// One writer per tab, in the order of names, so the packet holds as many sub-requests as
		// there are tabs.
		PacketWriter[] packetWriters = new PacketWriter[names.length];
		for(int i = 0; i < names.length; i++) {
			packetWriters[i] = getWrapRequest(names[i]);
		}
		ProtocolPacket protocolPacket = new ProtocolPacket(packetWriters);
		return protocolPacket;
	}

	private PacketWriter getWrapRequest(String n){

		PacketWriter mPacketWriter = new PacketWriter(2955);
		mIndexCode.clear();
		// A tab name missing from stockCodeMap still produces a writer, just with an empty code
		// list.
		List<String> codes = stockCodeMap.get(n);
		if(codes != null) {
			mIndexCode.addAll(codes);
		}

		mPacketWriter.writeShort(0x6b);
		mPacketWriter.writeShort(0);//结果位置
		mPacketWriter.addStringVector(mIndexCode);

		mPacketWriter.setTag("市场-股指-" + n);
		return mPacketWriter;
	}

	@Override
	public void handleResponse(Request2 request, Response2 response) {
		try{
			// Each tab's reply arrives as its own 2955 response, and each is handled and shown
			// separately.
			if(request != mAutoRequest && request != mManualRequest){
				return;
			}
			// Clearing the tag here stops a later netException on the same request object from
			// showing a toast.
			request.setTag(false);
			ResponsePacket packet = (ResponsePacket) response;
			if(packet == null){
				return;
			}

			ResponsePacket.ResponseData data = packet.getResponseData();
			if(data == null || data.protocolId != 2955){
				return;
			}
			if(data.protocolId == 2955) {

				PacketReader reader = new PacketReader(data.data);

				/**
				 * 解析行情数据包
				 */
				reader.readShort();
				reader.readShort();
				reader.readShort();
				int size = reader.readShort();
				ArrayList<MarketStockVo> detail = new ArrayList<>();
				int type = -1;
				for (int i = 0; i < size; i++) {
					MarketStockVo stockVo = new MarketStockVo();
					String code = reader.readString();
					String name = reader.readString();
					Functions.Log("kkk","code="+code+" name="+name);
					// Only the first record with a non-empty code decides the tab: a tab matches
					// when that code contains the tab's first configured code. For example,
					// "SFIF0001" matches the default futures tab and gives type 0. Later records
					// are added without being checked.
					if(type == -1 && !TextUtils.isEmpty(code)){
						for (int j = 0; j < names.length; j++) {
							List<String> tabCodes = stockCodeMap.get(names[j]);
							if(tabCodes != null && !tabCodes.isEmpty() && code.contains(tabCodes.get(0))){
								type = typeMap.get(names[j]);
								break;
							}
						}
					}
					stockVo.setStockCode(code);
					stockVo.checkIsSelfStock();
					stockVo.setStockName(name);
					// Fields are read in a fixed wire order, so the unused ints must still be read
					// to keep the reader aligned with the next record.
					stockVo.setDecl(reader.readByte());
					stockVo.setType(reader.readByte());
					stockVo.setZs(reader.readInt());//昨收
					reader.readInt();
					stockVo.setZxData(reader.readInt());
					reader.readInt();
					reader.readInt();
					stockVo.setCje(reader.readInt());
					stockVo.setLoanable(false);
					detail.add(stockVo);
				}
				reader.close();
				// A reply that matches no tab is dropped, but the progress indicator is hidden
				// anyway.
				if(type != -1){
					showData(type,detail);
				}
				hideProgress();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}//handleResponse结束

	@Override
	public void netException(Request2 req, Exception exception) {
		super.netException(req, exception);
		if(req != mAutoRequest && req != mManualRequest){
			return;
		}
		// setTag(true) autoboxes to the cached Boolean.TRUE, so this identity check holds only
		// while no response, error or timeout has cleared the tag.
		if(req.getTag() == Boolean.TRUE){
			showShortToast(R.string.request_data_exception);
		}
		req.setTag(false);
	}

	@Override
	public void handleTimeout(Request2 request) {
		super.handleTimeout(request);
		if(request != mAutoRequest && request != mManualRequest){
			return;
		}
		request.getTag();
		request.setTag(false);
	}

	@Override
	public void changeToMore(int index) {
		if (isLocal) {
			Bundle bundle = new Bundle();
			Intent intent = null;
			// This branch relies on the default tab order: index 0 opens the second child of
			// "商品期货", or a built fallback MarketVo when there is no second child, and index 1
			// opens the A50 market.
			if(index == INDEX_GUZHI_TYPE){
				ArrayList<MarketVo> marketVoList = MarketManager.get().getChildList("商品期货");
				MarketVo market = marketVoList.size() > 1 ? marketVoList.get(1) : new MarketVo("股指期货", true, false, -100);
				if(market == null) return;
				bundle.putParcelable("market_vo",market);
				intent = new Intent(getActivity(), MarketListScreenActivity.class);
				MarketManager.get().setStatisticsUserAction("", "股指期货");
			}else if(index == INDEX_QUANQIU_TYPE){
				MarketVo market = MarketManager.get().getMarketVo("富时A50指数期货");
				if(market == null) market = new MarketVo("富时A50指数期货", false, false, 32816);
				if(market == null) return;
				bundle.putParcelable("market_vo",market);
				intent = new Intent(getActivity(), MarketListScreenActivity.class);
				MarketManager.get().setStatisticsUserAction("", "富时A50指数期货");
			}
			if(intent != null) {
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}else {
			// The config-driven tabs are bounds-checked against indexQz before opening that tab's
			// callUrl; a larger index does nothing.
			if(mGlobalMenuVo != null && mGlobalMenuVo.data != null && mGlobalMenuVo.data.indexQz != null && mGlobalMenuVo.data.indexQz.size() > index) {
				LinkageJumpUtil.goNextUrl(getActivity(), null, mGlobalMenuVo.data.indexQz.get(index).callUrl, null);
			}
		}
	}

	private void showData(int type,ArrayList<MarketStockVo> item) {
		// The tab type becomes msg.what and the parsed list becomes msg.obj for mHandler.
		Message msg = mHandler.obtainMessage(type,item);
		mHandler.sendMessage(msg);
	}


	@Override
	public void changeLookFace(ColorScheme colorScheme) {

		super.changeLookFace(colorScheme);
		if (colorScheme == null) {
			return;
		}
		if (getActivity() == null) {
			return;
		}
		// Only the black and white schemes change the background, and only once mRootView is set.
		switch (colorScheme) {
			case BLACK:
				if (mRootView != null) {
					mRootView.setBackgroundColor(getActivity().getResources().getColor(R.color.theme_black_market_bg));
				}
				break;
			case WHITE:
				if (mRootView != null) {
					mRootView.setBackgroundColor(getActivity().getResources().getColor(R.color.theme_white_market_bg));
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Many codes share the same drawable, so a code missing from this map is the only case with no
	 * entry.
	 */
	private void initImageId(){
		image_id.put("SH000001", R.drawable.sh000001);//上证综指
		image_id.put("SZ399001", R.drawable.sh000001);//深证成指
		image_id.put("SZ399005", R.drawable.sh000001);//中小企业
		image_id.put("SZ399006", R.drawable.sh000001);//创业板
		image_id.put("SH000300", R.drawable.sh000001);//沪深300
		image_id.put("SZ399300", R.drawable.sh000001);
		image_id.put("SH000016", R.drawable.sh000001);
		image_id.put("SH000905", R.drawable.sh000001);
		image_id.put("SFIF0001", R.drawable.sh000001);
		image_id.put("SFIC0001", R.drawable.sh000001);
		image_id.put("SFIH0001", R.drawable.sh000001);
		image_id.put("SMCNY0", R.drawable.sh000001);
		image_id.put("SMCNJ8", R.drawable.sh000001);
		image_id.put("SMCNK8", R.drawable.sh000001);
		image_id.put("SMCNM8", R.drawable.sh000001);
		image_id.put("SMCNN8", R.drawable.sh000001);
		image_id.put("SMCNU8", R.drawable.sh000001);
		image_id.put("SMCNZ8", R.drawable.sh000001);

		//香港恒生指数、HSCE外资H股指数
		image_id.put("HKHSI", R.drawable.hkhsi);
		image_id.put("HIHSI", R.drawable.hkhsi);

		//日经225
		image_id.put("IXN225", R.drawable.ixn225);
		image_id.put("IXXIN9", R.drawable.sh000001);

		//标普指数、道琼斯指数、纳斯达克
		image_id.put("IXSPX", R.drawable.ixndx);
		image_id.put("IXDJIA", R.drawable.ixndx);
		image_id.put("IXNDX", R.drawable.ixndx);

		image_id.put("IXFTSE", R.drawable.ixftse);
		image_id.put("IXGDAXI", R.drawable.ixgdaxi);
		image_id.put("IXFCHI", R.drawable.ixfchi);
		image_id.put("IXSX5E", R.drawable.ixsx5e);
		image_id.put("IXAEX", R.drawable.ixaex);
		image_id.put("IXS30", R.drawable.ixs30);

		image_id.put("IBUSDCNYC", R.drawable.ibusdcnyh);
		image_id.put("IBUSDCNYH", R.drawable.ibusdcnyh);
		image_id.put("IBHKDCNYC", R.drawable.ibhkdcnyc);

		//外汇
		image_id.put("FEEURUSD", R.drawable.fxeurusd);
		image_id.put("FEGBPUSD", R.drawable.fxgbpusd);
		image_id.put("FEUSDJPY", R.drawable.fxusdjpy);
		image_id.put("FEUSDHKD", R.drawable.fxusdhkd);

		image_id.put("IXUDI", R.drawable.ixndx);

		image_id.put("FEXAUUSD", R.drawable.ixndx);

		image_id.put("IPBY0", R.drawable.ixsx5e);
	}

}
