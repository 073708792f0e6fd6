/*
 * Shows the foreign-exchange part of the market screen. Five fixed groups of instrument codes are
 * each written as one 2955 sub-packet and bundled into a single ProtocolPacket. That packet is
 * sent once per refresh and also on a repeating auto timer. Each response is parsed into
 * MarketStockVo rows, its group is recognised from the first code in it, and the rows are posted
 * to mHandler with the group index as the message what. A text advert header is started or stopped
 * as visibility changes, and a list tap opens the chart with the whole group list and the tapped
 * position.
 */
package com.android.dazhihui.ui.screen.stock.market;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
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
import java.util.HashMap;
import java.util.Vector;

/**
 * 市场 外汇页面
 */
public class MarketForeignExchangeFragment extends MarketBaseFragment {

	/**
	 * Static, so all instances share it; every constructor call refills it through initImageId
	 * with the same keys and values, which only overwrites entries.
	 */
	public static HashMap<String, Integer> image_id = new HashMap<String, Integer>();

	/**
	 * These indices match the positions in names and hasMoreConfig set by the constructor.
	 * handleResponse uses them as the message what, and changeToMore uses them to pick a market.
	 */
	public static int INDEX_RMB_SERIES_TYPE = 0; // 人民币系列
	public static int INDEX_GLOBAL_FOREIGN_TYPE = 1;// 全球外汇
	public static int INDEX_GUIJINSHU_TYPE = 2;// 国际贵金属
	public static int INDEX_DOLLAR_TYPE = 3;// 美元

	public static int INDEX_RMB_CENTRAL_TYPE = 4;// 人民币中间价

	protected View mRootView; // 主布局
	protected View header;
	
	protected RelativeLayout label;

	private static final String[] names_ = { "人民币系列","全球外汇", "国际贵金属",  "美元指数", "人民币中间价" };

	protected String[] mGridItemNames = null;

	protected MergeAdapter adapter = null;

	/**
	 * Responses and errors are matched to these two fields by reference. The auto packet is built
	 * once, while the manual one is rebuilt on every refresh.
	 */
	private ProtocolPacket mAutoRequest;
	private ProtocolPacket mManualRequest;

	/**
	 * Scratch vector shared by all five writers in getRequest; it is cleared before each group is
	 * filled.
	 */
	private Vector<String> mIndexCode = new Vector<String>();

	/**
	 * Only the first code of each group array is used to recognise a response's group, so
	 * reordering these arrays changes which group a reply is shown in.
	 */
	private String[] INDEX_RMB_SERIES_TYPE_STOCK_CODE = { "FEUSDCNY", "FEUSDCNH", "FECNYEUR",
			"FECNYJPY" };// 人民币系列
	private String[] INDEX_GLOBAL_FOREIGN_TYPE_STOCK_CODE = { "FEEURUSD", "FEUSDJPY", "FEUSDHKD",
			"FEGBPUSD" };// 全球外汇
	private String[] INDEX_GUIJINSHU_TYPE_STOCK_CODE = { "FEXAUUSD", "FEXAGUSD", "FEXPDUSD",
			"FEXPTUSD" };// 国际贵金属
	private String[] INDEX_DOLLAR_TYPE_STOCK_CODE = { "FEUDI" };// 美元指数

	private String[] INDEX_RMB_CENTRAL_TYPE_STOCK_CODE = { "IBUSDCNYC", "IBEURCNYC", "IBJPYCNYC", "IBHKDCNYC" };

	private SSPTxtAdvert advert1322;
	
	private boolean controlAdvertLooper;
	
	public MarketForeignExchangeFragment() {
		mMarketType = 12;
		mGridItemNames = null;
		requestId = null;
		initImageId();
		names = new String[] { "人民币系列",  "全球外汇", "国际贵金属",  "美元指数", "人民币中间价" };
		// Entry 3, the dollar index, is false, matching the empty dollar branch in changeToMore
		// that opens no list.
		hasMoreConfig = new boolean[] { true, true, true, false, true };
	}
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatisticsPageName("58");
		Bundle bundle = getArguments();
		if (bundle != null) {
			// When the host sets this to true, startAdvertLooper never assigns the advert code
			// itself.
			controlAdvertLooper = bundle.getBoolean("controlAdvertLooper", false);
		}
	}
	
	@Override
	protected void initView() {
		super.initView();
		mHeaderView = LayoutInflater.from(getActivity())
				.inflate(R.layout.layout_ssp_txt_advert_header_view, null);
		advert1322 = (SSPTxtAdvert) mHeaderView.findViewById(R.id.ssp_txt_advert);
		addAdvert(advert1322);
		mListView.addHeaderView(mHeaderView);
	}
	
	@Override
	public void onFragmentChanged(boolean isVisibleToUser) {
		super.onFragmentChanged(isVisibleToUser);
		// The visibility flag is passed straight through; onHiddenChanged passes its hidden flag
		// to the same method.
		startAdvertLooper(isVisibleToUser);
	}
	
	@Override
	public void onHiddenChanged(boolean isHidden) {
		super.onHiddenChanged(isHidden);
		startAdvertLooper(isHidden);
	}
	
	/**
	 * 根据显示状态启动或停止广告轮播
	 */
	private void startAdvertLooper(boolean show) {
		// With a false flag, an advert with no code yet (getPcode 0) gets code 1322 unless the
		// host controls looping; an advert that already has a code starts looping. A true flag
		// stops looping.
		if (!show) {
			if (advert1322 != null && (advert1322.getPcode() == 0) && !controlAdvertLooper) {
				advert1322.setAdvCode(1322);
			} else if (advert1322 != null && (advert1322.getPcode() != 0)) {
				advert1322.startLooperShow(true);
			}
		} else {
			if (advert1322 != null) {
				advert1322.startLooperShow(false);
			}
		}
	}
	
	@Override
	public void setAdvertCode() {
		// The code is only assigned while getPcode is 0, so repeated calls never reset an advert
		// that is already running.
		if (advert1322 != null && (advert1322.getPcode() == 0)) {
			advert1322.setAdvCode(1322);
		}
	}
	
	@Override
	protected MarketListAdapter getListAdapter(int marketType) {
		MarketListAdapter adapter = null;
		// Types 0 to 4 all pass 10 as the adapter's second argument; any other type passes its own
		// value.
		switch (marketType) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
			adapter = new MarketHSListAdapter(null, 10, getActivity(), clickListener, 0);
			break;

		default:
			adapter = new MarketHSListAdapter(null, marketType, getActivity(), clickListener, 0);
			break;
		}
		return adapter;
	}

	@Override
	public void gotoMinute(int position, int listIndex, int itemIndex) {

		// The list index is range-checked, and the item index is only checked against the upper
		// bound. For example, tapping the third row of a four-row group gives itemIndex 2, and
		// that StockVo is also placed under "stock_vo".
		if (listIndex >= 0 && listIndex < mAllDataLiat.size()) {
			ArrayList<MarketStockVo> swusDataList = mAllDataLiat.get(listIndex);
			if (swusDataList != null && itemIndex < swusDataList.size()) {
				Vector<StockVo> gotoStockChartList = new Vector<StockVo>();
				// Each row is copied into a StockVo, so the chart screen receives the whole group,
				// not just the tapped row.
				for (int i = 0; i < swusDataList.size(); i++) {
					gotoStockChartList.add(new StockVo(swusDataList.get(i).getStockName(), swusDataList.get(i)
							.getStockCode(), swusDataList.get(i).getType(),swusDataList.get(i).isLoanable(), 
							swusDataList.get(i).getZx(), swusDataList.get(i).getZf(), swusDataList.get(i).getZd()));
				}
				Bundle bundle = new Bundle();
				bundle.putParcelable("stock_vo", gotoStockChartList.get(itemIndex));
				LinkageJumpUtil.gotoStockChart(getActivity(), gotoStockChartList, itemIndex, bundle);
			}
		}
	}
	
	@Override
	public void refresh() {
		super.refresh();
		mManualRequest = getRequest();
		// The true tag marks the request as not yet answered, so netException shows a toast only
		// for this pending round.
		mManualRequest.setTag(true);
		mManualRequest.setLabel("市场-外汇----单次包 NioRequest");
		registRequestListener(mManualRequest);
		sendRequest(mManualRequest);
		int delay = ConfigController.getInstance().getAutoRefreshInterval();
		// The configured interval is in seconds, and 0 falls back to 5. For example, 0 gives 5 *
		// 1000 = 5000 ms between auto requests.
		if (delay == 0) {
			delay = 5;
		}
		setAutoRequestPeriod((delay) * 1000);
		// The auto request is built and registered only once, so repeated refreshes reuse it and
		// do not register duplicate listeners. The period is still reset and restarted each time.
		if (mAutoRequest == null) {
			mAutoRequest = getRequest();
			mAutoRequest.setLabel("市场-外汇----自动包  NioRequest");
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
	    // Refreshing needs an attached activity, so a detached fragment skips the request.
	    if (getActivity() == null) {
            return;
        }
		refresh();
	}
	
	@Override
	public void scrollTop(boolean isInclude) {
		// The include flag is ignored; scrolling to the top simply reloads all groups.
		refresh();
	}

	/*** 网络请求 */
	public ProtocolPacket getRequest() {

		mIndexCode.clear();
		ProtocolPacket request = null;
		// Every writer has the same layout: protocol 2955, a short 107, a short 0, then the code
		// vector and a tag. The writer order differs from the INDEX order, which is harmless
		// because handleResponse recognises a group from its codes.
		PacketWriter[] writers = new PacketWriter[5];

		writers[0] = new PacketWriter(2955);
		for (String indexCode : INDEX_RMB_SERIES_TYPE_STOCK_CODE) {
			mIndexCode.add(indexCode);
		}
		writers[0].writeShort(107); // market type
		writers[0].writeShort(0); // String strart
		writers[0].addStringVector(mIndexCode);
		writers[0].setTag("市场-外汇-人民币系列");

		writers[1] = new PacketWriter(2955);
		mIndexCode.clear();
		for (String indexCode : INDEX_RMB_CENTRAL_TYPE_STOCK_CODE) {
			mIndexCode.add(indexCode);
		}
		writers[1].writeShort(107); // market type
		writers[1].writeShort(0); // String strart
		writers[1].addStringVector(mIndexCode);
		writers[1].setTag("市场-外汇-人民币中间价");

		writers[2] = new PacketWriter(2955);
		mIndexCode.clear();
		for (String indexCode : INDEX_GLOBAL_FOREIGN_TYPE_STOCK_CODE) {
			mIndexCode.add(indexCode);
		}
		writers[2].writeShort(107); // market type
		writers[2].writeShort(0); // String strart
		writers[2].addStringVector(mIndexCode);
		writers[2].setTag("市场-外汇-全球外汇");

		writers[3] = new PacketWriter(2955);
		mIndexCode.clear();
		for (String indexCode : INDEX_GUIJINSHU_TYPE_STOCK_CODE) {
			mIndexCode.add(indexCode);
		}
		writers[3].writeShort(107); // market type
		writers[3].writeShort(0); // String strart
		writers[3].addStringVector(mIndexCode);
		writers[3].setTag("市场-外汇-国际贵金属");

		writers[4] = new PacketWriter(2955);
		mIndexCode.clear();
		for (String indexCode : INDEX_DOLLAR_TYPE_STOCK_CODE) {
			mIndexCode.add(indexCode);
		}
		writers[4].writeShort(107); // market type
		writers[4].writeShort(0); // String strart
		writers[4].addStringVector(mIndexCode);
		writers[4].setTag("市场-外汇-美元指数");

		request = new ProtocolPacket(writers);
		return request;
	}

	@Override
	public void handleResponse(Request2 request, Response2 response) {
		try {
			if (request == mAutoRequest || request == mManualRequest) {
				// Clearing the tag after any reply means later network errors on this request no
				// longer raise a toast.
				request.setTag(false);
				ResponsePacket responsePacket = (ResponsePacket) response;
				if (responsePacket == null) {
					return;
				}
				ResponsePacket.ResponseData titleData = responsePacket.getResponseData();
				if (titleData == null) {
					return;
				}
				if (titleData.protocolId == 2955) {
					if (titleData.protocolId == 2955) {
						// Header is three shorts whose values are unused (the list, the field mask,
						// the total), then the row count; every field below must be read in this
						// exact order and width, or all later rows shift and misparse.
						PacketReader reader = new PacketReader(titleData.data);
						reader.readShort();
						reader.readShort();
						reader.readShort();
						// With a row count of 0, pageIndex stays -1, so nothing is posted, but the
						// progress is still hidden.
						int stockNumber = reader.readShort();

						ArrayList<MarketStockVo> datas = new ArrayList<MarketStockVo>();
						MarketStockVo vo = null;
						int pageIndex = -1;
						for (int i = 0; i < stockNumber; i++) {
							vo = new MarketStockVo();
							String code = reader.readString();
							String name = reader.readString();
							Functions.Log("kkk", "code=" + code + " name=" + name);
							// Only the first non-empty code sets the group, and matching uses
							// contains, tried in this order. For example, a first row "FEUSDCNY"
							// gives INDEX_RMB_SERIES_TYPE (0), while "IBUSDCNYC" gives
							// INDEX_RMB_CENTRAL_TYPE (4).
							if (pageIndex == -1 && !TextUtils.isEmpty(code)) {
								if (code.contains(INDEX_RMB_SERIES_TYPE_STOCK_CODE[0])) {
									pageIndex = INDEX_RMB_SERIES_TYPE;
								} else if (code.contains(INDEX_RMB_CENTRAL_TYPE_STOCK_CODE[0])) {
									pageIndex = INDEX_RMB_CENTRAL_TYPE;
								} else if (code.contains(INDEX_GLOBAL_FOREIGN_TYPE_STOCK_CODE[0])) {
									pageIndex = INDEX_GLOBAL_FOREIGN_TYPE;
								} else if (code.contains(INDEX_GUIJINSHU_TYPE_STOCK_CODE[0])) {
									pageIndex = INDEX_GUIJINSHU_TYPE;
								} else if (code.contains(INDEX_DOLLAR_TYPE_STOCK_CODE[0])) {
									pageIndex = INDEX_DOLLAR_TYPE;
								}
							}
							vo.setStockCode(code);
							vo.checkIsSelfStock();
							vo.setStockName(name);
							vo.setDecl(reader.readByte());
							vo.setType(reader.readByte());
							vo.setZs(reader.readInt());
							// The skipped ints are still read to keep the reader aligned with the
							// row layout.
							reader.readInt();
							vo.setZxData(reader.readInt());
							reader.readInt();
							reader.readInt();
							vo.setCje(reader.readInt());
							// Every row in this screen is marked not loanable, whatever the server
							// sends.
							vo.setLoanable(false);
							datas.add(vo);
						}// 结束stockNumber循环，一个包
						reader.close();
						// Rows whose group could not be recognised are dropped instead of being
						// shown under a wrong index.
						if (pageIndex != -1) {
							showData(pageIndex, datas);
						}
						hideProgress();
					}
				}
			}

		} catch (Exception e) {
			// A parse failure skips hideProgress, so the progress indicator stays until a later
			// reply succeeds.
			e.printStackTrace();
		}
	}

	/**
	 * 网络请求异常
	 */
	@Override
	public void netException(Request2 request, Exception exception) {
		super.netException(request, exception);
		if (request == mAutoRequest || request == mManualRequest) {
			// setTag(true) autoboxes to Boolean.TRUE, so this identity check holds only while the
			// request is still waiting for its first reply. The toast therefore appears at most
			// once before the tag is cleared.
			if (request.getTag() == Boolean.TRUE) {
				showShortToast(R.string.request_data_exception);
			}
			request.setTag(false);
		}
	}

	/**
	 * 请求超时
	 */
	@Override
	public void handleTimeout(Request2 request) {
		super.handleTimeout(request);
		if (request == mAutoRequest || request == mManualRequest) {
			// A timeout shows no toast; it only clears the tag, so a following network error stays
			// silent.
			request.getTag();
			request.setTag(false);
		}
	}

	@Override
	public void changeToMore(int index) {

		Bundle bundle = new Bundle();
		Intent intent = null;
		// The RMB series builds its MarketVo directly from 2316. The other groups look up a
		// MarketVo by name and return silently when it is missing. The dollar index opens nothing,
		// so intent stays null.
		if (index == INDEX_RMB_SERIES_TYPE) {
			MarketVo vo = new MarketVo(Functions.getMarketNameWithKind(2316), false, false, 2316);
			bundle.putParcelable("market_vo", vo);
			intent = new Intent(getActivity(), MarketListScreenActivity.class);
			// The statistics action is recorded before the list screen is started.
			MarketManager.get().setStatisticsUserAction("", "外汇人民币系列");
		} else if (index == INDEX_RMB_CENTRAL_TYPE) {
			MarketVo vo = MarketManager.get().getMarketVo("人民币外汇");
			if (vo == null) {
				return;
			}
			bundle.putParcelable("market_vo", vo);
			intent = new Intent(getActivity(), MarketListScreenActivity.class);
			MarketManager.get().setStatisticsUserAction("", "人民币外汇");
		} else if (index == INDEX_GLOBAL_FOREIGN_TYPE) {
			MarketVo vo = MarketManager.get().getMarketVo("全球外汇");
			if (vo == null) {
				return;
			}
			bundle.putParcelable("market_vo", vo);
			intent = new Intent(getActivity(), MarketListScreenActivity.class);
			MarketManager.get().setStatisticsUserAction("", "全球外汇");
		} else if (index == INDEX_GUIJINSHU_TYPE) {
			MarketVo vo = MarketManager.get().getMarketVo("国际贵金属");
			if (vo == null) {
				return;
			}
			bundle.putParcelable("market_vo", vo);
			intent = new Intent(getActivity(), MarketListScreenActivity.class);
			MarketManager.get().setStatisticsUserAction("", "国际贵金属");
		} else if (index == INDEX_DOLLAR_TYPE) {

		}

		if (intent != null) {
			intent.putExtras(bundle);
			startActivity(intent);
		}

	}

	private void showData(int index, ArrayList<MarketStockVo> datas) {
		// The group index becomes Message.what and the row list becomes obj for mHandler.
		Message msg = mHandler.obtainMessage(index, datas);
		mHandler.sendMessage(msg);
	}

	@Override
	public void changeLookFace(ColorScheme color) {
		super.changeLookFace(color);
		
		// The advert is restyled even when the scheme is null or the activity is gone; only the
		// background change needs both.
		if (advert1322 != null) {
			advert1322.changeLookFace();
		}
		
		if (color == null || getActivity() == null) {
			return;
		}
		// The background is only set once mRootView is assigned; other schemes leave it unchanged.
		switch (color) {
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

	private void initImageId() {
		// Several codes share a drawable. The three USD/CNY codes share one, and the four metals
		// and the dollar index all share another.
		image_id.put("FEUSDCNY", R.drawable.ibusdcnyh);
		image_id.put("FEUSDCNH", R.drawable.ibusdcnyh);
		image_id.put("FECNYEUR", R.drawable.fecnyeur);
		image_id.put("FECNYJPY", R.drawable.fecnyjpy);
		

		image_id.put("IBUSDCNYC", R.drawable.ibusdcnyh);
		image_id.put("IBEURCNYC", R.drawable.ibeurcnyc);
		image_id.put("IBJPYCNYC", R.drawable.ibjpycnyc);
		image_id.put("IBHKDCNYC", R.drawable.ibhkdcnyc);
		

		image_id.put("FEEURUSD", R.drawable.fxeurusd);
		image_id.put("FEUSDJPY", R.drawable.fxusdjpy);
		image_id.put("FEUSDHKD", R.drawable.fxusdhkd);
		image_id.put("FEGBPUSD", R.drawable.fxgbpusd);		

		image_id.put("FEXAUUSD", R.drawable.ixndx);
		image_id.put("FEXAGUSD", R.drawable.ixndx);
		image_id.put("FEXPDUSD", R.drawable.ixndx);
		image_id.put("FEXPTUSD", R.drawable.ixndx);
		image_id.put("FEUDI", R.drawable.ixndx);

	}
}
