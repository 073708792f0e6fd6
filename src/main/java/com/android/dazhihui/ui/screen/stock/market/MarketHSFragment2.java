/*
 * Shows the Shanghai and Shenzhen market page: a list whose headers hold an index panel and a tab
 * indicator, with eight ranking lists to pick from. On refresh it sends one batched packet of nine
 * sub-requests (one 2955 index quote and eight 2990 rankings) and repeats it on a timer.
 * handleResponse decodes each reply by protocol id. Index quotes go to the top panel and trigger
 * two 2206 requests, whose counts are summed into the panel's progress bar. Rankings are cached in
 * voMap by tab index and reach the adapter only when that tab is selected. Two indicators, one
 * scrolling and one pinned, keep the selected tab in step.
 */
package com.android.dazhihui.ui.screen.stock.market;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.ui.controller.ConfigController;
import com.android.dazhihui.ui.model.stock.Stock2990Vo;
import com.android.dazhihui.ui.model.stock.market.MarketHSListAdapter2;
import com.android.dazhihui.ui.model.stock.market.MarketStockVo;
import com.android.dazhihui.ui.screen.AdvertBaseFragment;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.MainScreen;
import com.android.dazhihui.ui.widget.HSSecondIndicatorLayout;
import com.android.dazhihui.ui.widget.HSTopLayout;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.Functions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class MarketHSFragment2 extends AdvertBaseFragment {

	/**
	 * Ranking rows keyed by tab index 0 to 7, written only by 2990 replies; a tab with no reply
	 * yet has no entry, so get returns null.
	 */
	private Map<Integer,List<MarketStockVo>> voMap = new HashMap<Integer,List<MarketStockVo>>();
	/**
	 * Only the adapter's initial data; later lists come from voMap through setData.
	 */
	private List<MarketStockVo> dataList = new ArrayList<MarketStockVo>();
	private HSTopLayout topLayout;
	/**
	 * hsIndicator scrolls with the list as its second header, while hideIndicator is the layout's
	 * fixed copy shown once the header reaches the top; both must show the same index.
	 */
	HSSecondIndicatorLayout hsIndicator,hideIndicator;
	private MarketHSListAdapter2 adapter;
	private ListView listView;
	private View mRootView;
	/**
	 * Selected tab index, 0 (rise list) until the user picks another.
	 */
	private int curType;
	private ProtocolPacket mAutoRequest;
	
	/**
	 * Last measured top of hsIndicator within the list; it keeps its old value if hsIndicator is
	 * null.
	 */
	private int viewTopMargin;

	public static MarketHSFragment2 newInstance() {
		MarketHSFragment2 f = new MarketHSFragment2();
		return f;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setStatisticsPageName("17");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initView must run before init, because the replies that refresh leads to write into
		// topLayout and the adapter.
		mRootView = inflater.inflate(R.layout.market_hs_fragment2, container, false);
		initView();
		init();
		changeLookFace(AppSettings2.getScreenInfo().getColorScheme());
		return mRootView;
	}

	private NetworkManager.MarketDispatchListener mMarketDispatchListener;
	@Override
	public void onResume() {
		super.onResume();
		// The listener is built once and reused, so the instance removed in onPause is the same
		// one added here.
		if(mMarketDispatchListener == null) {
			mMarketDispatchListener = new NetworkManager.MarketDispatchListener() {
				@Override
				public void finishMarketDispatch() {
					// Refreshes only while this fragment is resumed and visible inside MainScreen.
					if(getActivity() != null 
							&& getActivity() instanceof MainScreen 
							&& isResumed() && isVisible()) {
						refresh();
					}
				}
			};
		}
		NetworkManager.getInstance().addMarketDispatchListener(mMarketDispatchListener);
	}
	
	
	@Override
	public void onPause() {
		super.onPause();
		NetworkManager.getInstance().removeMarketDispatchListener(mMarketDispatchListener);
	}
	
	private void initView() {
		hideIndicator = (HSSecondIndicatorLayout) mRootView.findViewById(R.id.hide_indicator);
		listView = (ListView) mRootView.findViewById(R.id.list_view);
		topLayout = new HSTopLayout(getActivity());
		// Header order matters: the index panel comes first and the indicator second, and the
		// scroll check below measures the second one.
		listView.addHeaderView(topLayout);
		hsIndicator = new HSSecondIndicatorLayout(getActivity());
		listView.addHeaderView(hsIndicator);
		adapter = new MarketHSListAdapter2(getActivity(),dataList);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				if(hsIndicator != null){
					// getTop is relative to the list, so a value of 0 or less means the header
					// indicator has reached the top edge; for example, 40 hides the pinned copy
					// and -5 shows it.
					viewTopMargin = hsIndicator.getTop();
				}
				if(viewTopMargin <= 0){
					hideIndicator.setVisibility(View.VISIBLE);
				}else{
					hideIndicator.setVisibility(View.GONE);
				}
			}
		});
		hsIndicator.setIndicatorIndexInter(new HSSecondIndicatorLayout.IndicatorIndexListener() {
			@Override
			public void onIndexSelected(int index) {
				// curType is set before updateList so its equality check passes and the cached
				// list appears at once; the other indicator is then synced.
				curType = index;
				updateList(curType);
				hideIndicator.showSelectIndex(index);
			}
		});
		hideIndicator.setIndicatorIndexInter(new HSSecondIndicatorLayout.IndicatorIndexListener() {
			@Override
			public void onIndexSelected(int index) {
				curType = index;
				updateList(curType);
				hsIndicator.showSelectIndex(index);
			}
		});
	}

	private void init() {
		refresh();
	}

	@Override
	public void refresh() {
		super.refresh();
		sendAutoRequest();
	}

	private void sendAutoRequest() {
		// The interval is in seconds and 0 falls back to 5: a setting of 3 gives a 3000 ms period,
		// and 0 gives 5000 ms.
		int interval = ConfigController.getInstance().getRefreshInterval();
		if (interval == 0) {
			interval = 5;
		}
		setAutoRequestPeriod(interval * 1000);
		// 开始请求
		mAutoRequest = getRequest();
		// Registers the listener, makes this the periodic request, starts the timer, then sends
		// once straight away so the first data does not wait a full period.
		registRequestListener(mAutoRequest);
		setAutoRequest(mAutoRequest);
		startAutoRequestPeriod();
		sendRequest(mAutoRequest);
	}

	private ProtocolPacket getRequest() {
		// Nine sub-requests go in one packet, and the slot order does not choose the tab;
		// handleResponse picks the tab from each reply's type, sort field and count.
		PacketWriter[] writers = new PacketWriter[9];
		writers[0] = new PacketWriter(2955);
		writers[0].writeShort(107);// 类型
		writers[0].writeShort(0);
		// The index code list is built lazily on first use and then reused.
		if (mHKZSCode == null || mHKZSCode.size() == 0) {
			initIndexCode();
		}
		writers[0].addStringVector(mHKZSCode);
		writers[0].setTag("沪深市场-指数-沪-深-创");
		writers[1] = get2990Request(536904184, 0, 1,
				DISPLAY_2955_COUNT);
		writers[1].setTag("沪深新-涨幅榜");
		// Rise and fall use the same sort field and differ only in dir; asking for 11 rows instead
		// of 10 is what lets handleResponse tell the fall reply apart, so changing either count
		// breaks that mapping.
		writers[2] = get2990Request(536904184, 1, 1,
				11);
		writers[2].setTag("沪深新-跌幅榜");
		writers[3] = get2990Request(536903840, 0, 25,
				DISPLAY_2955_COUNT);
		writers[3].setTag("沪深新-5分钟涨跌幅");
		writers[4] = get2990Request(536908944, 0, 17,
				DISPLAY_2955_COUNT);
		writers[4].setTag("沪深新-资金流入");
		writers[5] = get2990Request(536904185, 0, 21, DISPLAY_2955_COUNT);
		writers[5].setTag("沪深新-换手率榜");
		writers[6] = get2990Request(536870920, 0, 20, DISPLAY_2955_COUNT);
		writers[6].setTag("沪深新-量比");
		writers[7] = get2990Request(536903809, 0, 3, DISPLAY_2955_COUNT);
		writers[7].setTag("沪深新-成交额");
		// Only this sub-request carries a non-zero type, 0x39; its reply is routed to tab 7.
		writers[8] = get2990Request(536870912, 0, 1,
				DISPLAY_2955_COUNT, 0x39);
		writers[8].setTag("沪深新-触及涨停");
		return new ProtocolPacket(writers);
	}

	/**
	 * Field order on the wire is type short (0 here), sort int, page byte, dir byte, a zero short,
	 * then count short; page is written before dir although the parameters list dir first.
	 */
	private PacketWriter get2990Request(int fieldSort, int dir, int page,
			int count) {
		PacketWriter writer = new PacketWriter(2990);
		writer.writeShort(0);
		writer.writeInt(fieldSort);
		writer.writeByte(page);
		writer.writeByte(dir);
		writer.writeShort(0);
		writer.writeShort(count);
		return writer;
	}

	/**
	 * Same layout as the four-argument form, but the leading short is the given type instead of 0.
	 */
	private PacketWriter get2990Request(int fieldSort, int dir, int page,
			int count, int type) {
		PacketWriter writer = new PacketWriter(2990);
		writer.writeShort(type);
		writer.writeInt(fieldSort);
		writer.writeByte(page);
		writer.writeByte(dir);
		writer.writeShort(0);
		writer.writeShort(count);
		return writer;
	}

	/**
	 * Default rows per ranking request; it also caps how many rows of each 2990 reply are decoded.
	 */
	private static final int DISPLAY_2955_COUNT = 10;

	/**
	 * Two separate packets let handleResponse tell the markets apart by object identity; each call
	 * replaces both fields.
	 */
	private void send2206Request() {
		PacketWriter w = new PacketWriter(2206);
		w.addString("SH000001");
		reqSHCount = new ProtocolPacket(w);
		reqSHCount.setListener(this);

		w = new PacketWriter(2206);
		w.addString("SZ399001");
		reqSZCount = new ProtocolPacket(w);
		reqSZCount.setListener(this);

		sendRequest(reqSHCount);
		sendRequest(reqSZCount);
	}

	private ProtocolPacket reqSZCount, reqSHCount;
	private Vector<String> mHKZSCode;

	/**
	 * This order must match mGridItemNames, because placeholders take their name from the same
	 * index.
	 */
	public void initIndexCode() {
		mHKZSCode = new Vector<String>();
		mHKZSCode.add("SH000001");// 上证指数
		mHKZSCode.add("SZ399001");// 深圳成指
		mHKZSCode.add("SZ399006");// 创业板
	}

	/**
	 * Display names parallel to mHKZSCode by index.
	 */
	private String[] mGridItemNames = { "上证指数", "深证指数", "创业板指", };

	@Override
	public void handleResponse(Request2 request, Response2 response) {
		ResponsePacket responsePacket = (ResponsePacket) response;
		if (responsePacket == null) {
			return;
		}
		ResponsePacket.ResponseData data = responsePacket.getResponseData();
		if (data == null) {
			return;
		}
		try {
			// 沪深新-指数
			if (data.protocolId == 2955) {
				PacketReader reader = new PacketReader(data.data);
				int type = reader.readShort();
				int dir = reader.readShort();
				reader.readShort();
				int count = reader.readShort();
				// 沪深市场-指数-沪-深-创
				if (type == 107 && dir == 0) {
					try {
						ArrayList<MarketStockVo> list = new ArrayList<MarketStockVo>();
						// Each record holds code, name, decimal byte and type byte, then six ints,
						// of which only the first, third and sixth are kept.
						for (int i = 0; i < count; i++) {
							MarketStockVo vo = new MarketStockVo();
							String code = reader.readString();
							String name = reader.readString();
							vo.setStockCode(code);
							vo.setStockName(name);
							vo.setDecl(reader.readByte());
							vo.setType(reader.readByte());
							vo.setZs(reader.readInt());
							reader.readInt();
							vo.setZxData(reader.readInt());
							reader.readInt();
							reader.readInt();
							vo.setCje(reader.readInt());
							vo.setLoanable(false);
							list.add(vo);
						}
						// Fills the gaps when fewer quotes arrive than codes were asked for.
						// Example: replies for SH000001 and SZ399006 give a mismatch at i=1, so an
						// SZ399001 placeholder is inserted there and i=2 then matches, leaving
						// three rows in code order.
						if (list.size() < mHKZSCode.size()) {
							for (int i = 0; i < mHKZSCode.size(); i++) {
								if (list.size() <= i
										|| !mHKZSCode.get(i).equals(
												list.get(i).code)) {
									MarketStockVo vo = new MarketStockVo();
									String code = mHKZSCode.get(i);
									String name = mGridItemNames[i];
									vo.setStockCode(code);
									vo.setStockName(name);
									list.add(i, vo);
								}
							}
						}
						topLayout.update(list);
						// Up/down counts are requested again each time index quotes arrive, so
						// they follow the auto-refresh period.
						send2206Request();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				reader.close();
			}
			// 沪深新-其他
			else if (data.protocolId == 2990) {
				PacketReader reader = new PacketReader(data.data);
				int type = reader.readShort();
				int sort = reader.readInt();
				reader.readShort();
				int count = reader.readShort();
				List<MarketStockVo> tempList = new ArrayList<MarketStockVo>();
				// Type 57 is the 0x39 limit-up request. A single decoder object is reused, and its
				// fields are copied into a new row object on each pass.
				if (type == 0 || type == 57) {
					Stock2990Vo stockVo = new Stock2990Vo();
					for (int i = 0; i < count && i < DISPLAY_2955_COUNT; i++) {
						MarketStockVo vo = new MarketStockVo();
						stockVo.decode(reader, type, sort);
						vo.setStockCode(stockVo.code);
						vo.checkIsSelfStock();
						vo.setStockName(stockVo.name);
						vo.setDecl(stockVo.decLen);
						vo.setZs(stockVo.zshou);
						vo.setZxData(stockVo.zx);
						vo.setCje(stockVo.cje);
						vo.setType(stockVo.type);
						vo.ggss = stockVo.ggsm;
						// 量比
						vo.setLb(stockVo.lb);
						// k股标志
						vo.isKStock = stockVo.isKStock;
						// 是否支持GDR
						vo.gdr = stockVo.gdr;
						// 是否是创业板股票
						vo.cybjj = stockVo.cybjj;
						// 是否是CDR
						vo.isCDR = stockVo.isCDR;
						// 涨幅
						String five = Drawer.formatIncreasedRate(
								stockVo.zsu,
								Drawer.formatPrice(stockVo.zx, stockVo.decLen));
						// "--" is kept as is, negatives only get "%", and anything else gets "+"
						// and "%": "1.23" becomes "+1.23%" and "-0.50" becomes "-0.50%".
						if (five.trim().equals(("--"))) {
							vo.setFiveZf(five);
						} else {
							if (five.contains("-")) {
								vo.setFiveZf(five + "%");
							} else {
								vo.setFiveZf("+" + five + "%");
							}
						}
						// 是否可融资融券
						vo.setLoanable(stockVo.isLoanable);
						int color = Drawer.getFiveColor(
								stockVo.zsu + 10000, 10000);
						// 涨幅颜色
						vo.setFiveColor(color);
						// 金额
						String je = Functions.formatNumStringWan(stockVo.drzjlr
								- stockVo.drzjlc);
						if (!je.contains("-")) {
							je = "+" + je;
						}
						vo.setJe(je);
						// 金额颜色
						vo.setJeColor(Drawer.getFiveColor(stockVo.drzjlr
								- stockVo.drzjlc));
						// 换手率
						String hs = Drawer.formatRateHuge1000_2(stockVo.hs);
						if (hs.trim().equals("--")) {
							vo.setHsl(hs);
						} else {
							vo.setHsl(hs + "%");
						}
						// 换手率颜色
						if (AppSettings2.getScreenInfo().getColorScheme() == ColorScheme.WHITE) {
							vo.setHslColor(0xFF666666);
						} else {
							vo.setHslColor(0xFFA9B4C0);
						}
						tempList.add(vo);
					}
					// 列表序号，只有与当前选中的一致时才刷新
					int index = 0;
					// 涨幅榜、跌幅榜
					if (type == 0 && sort == 536904184) {
						// Here count is the reply's row count: 10 maps to tab 0 and 11 to tab 1,
						// and any other count, such as a short rise list of 8 rows, is not stored.
						switch (count) {
						case 10:
							voMap.put(0, tempList);
							break;
						case 11:
							voMap.put(1, tempList);
							index = 1;
							break;
						}
					}
					// 5分钟涨跌幅
					else if (type == 0 && sort == 536903840) {
						voMap.put(2, tempList);
						index = 2;
					}
					// 资金流入榜
					else if (type == 0 && sort == 536908944) {
						voMap.put(3, tempList);
						index = 3;
					}
					// 换手率榜
					else if (type == 0 && sort == 536904185) {
						voMap.put(4, tempList);
						index = 4;
					}
					// 量比
					else if (type == 0 && sort == 536870920) {
						voMap.put(5, tempList);
						index = 5;
					}
					// 成交额
					else if (type == 0 && sort == 536903809) {
						voMap.put(6, tempList);
						index = 6;
					}
					// 触及涨停
					else if (type == 0x39) {
						voMap.put(7, tempList);
						index = 7;
					}
					// Replies for tabs other than the selected one only fill the cache.
					updateList(index);
				}
				// 指数列表
				else if (type == 107 && sort == 0) {
					try {
						for (int i = 0; i < count; i++) {
							MarketStockVo vo = new MarketStockVo();
							String code = reader.readString();
							String name = reader.readString();
							vo.setStockCode(code);
							vo.setStockName(name);
							vo.setDecl(reader.readByte());
							vo.setType(reader.readByte());
							vo.setZs(reader.readInt());
							reader.readInt();
							vo.setZxData(reader.readInt());
							reader.readInt();
							reader.readInt();
							vo.setCje(reader.readInt());
							vo.setLoanable(false);
							tempList.add(vo);
						}
						if (tempList.size() < mHKZSCode.size()) {
							for (int i = 0; i < mHKZSCode.size(); i++) {
								if (tempList.size() <= i
										|| !mHKZSCode.get(i).equals(
												tempList.get(i).code)) {
									MarketStockVo vo = new MarketStockVo();
									String code = mHKZSCode.get(i);
									String name = mGridItemNames[i];
									vo.setStockCode(code);
									vo.setStockName(name);
									tempList.add(i, vo);
								}
							}
						}
						send2206Request();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				reader.close();
			}
			// 沪深涨跌
			else if (data.protocolId == 2206) {
				PacketReader reader = new PacketReader(data.data);
				// Only the three leading shorts are used; the four ints after them are skipped.
				int stat1 = reader.readShort();
				int stat2 = reader.readShort();
				int stat3 = reader.readShort();
				reader.readInt();
				reader.readInt();
				reader.readInt();
				reader.readInt();
				reader.close();
				// Matching is by identity with the latest pair, so a reply to an earlier pair
				// matches neither and is dropped.
				if (request == reqSZCount) {
					mDataHolder.szStat1 = stat1;
					mDataHolder.szStat2 = stat2;
					mDataHolder.szStat3 = stat3;
					updateProgress();
				} else if (request == reqSHCount) {
					mDataHolder.shStat1 = stat1;
					mDataHolder.shStat2 = stat2;
					mDataHolder.shStat3 = stat3;
					updateProgress();
				}
			}
		} catch (Exception e) {
		}
	}

	ProgressData mDataHolder = new ProgressData();

	/**
	 * Three counts per market from the 2206 replies, kept so each market's reply can be combined
	 * with the other's last values.
	 */
	public static class ProgressData {
		public int shStat1 = 0;
		public int shStat2 = 0;
		public int shStat3 = 0;
		public int szStat1 = 0;
		public int szStat2 = 0;
		public int szStat3 = 0;
	}

	private void updateProgress() {
		// Sums the two markets and passes them in reverse order. Example: SH 800/100/600 and SZ
		// 900/150/1000 give updateProgress(1600, 250, 1700).
		int stat1 = mDataHolder.shStat1 + mDataHolder.szStat1;
		int stat2 = mDataHolder.shStat2 + mDataHolder.szStat2;
		int stat3 = mDataHolder.shStat3 + mDataHolder.szStat3;
		topLayout.updateProgress(stat3, stat2, stat1);
	}

	private void updateList(int type) {
		// Ignores lists for tabs that are not selected; for a tab not yet loaded, the adapter
		// receives null.
		if (type != curType) {
			return;
		}
		List<MarketStockVo> list = voMap.get(curType);
		adapter.setData(list);
	}

	@Override
	public View getScroolView() {
		return listView;
	}

}
