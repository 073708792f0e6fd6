/*
 * Keeps live quotes for stock codes shown inside news items. Callers register each NewsStockView
 * under a code with addStock. When the code list grows, a delayed send is scheduled, and
 * sendRequest hands the fragment a periodic request that carries the codes in batches of 50.
 * Responses come back through handleResponse, are parsed into MarketStockVo rows and merged by
 * code into stockList. Each quote is then pushed to the attached, visible views registered for
 * that code, all of this sharing stockCodeList, map, stockList and stockNames.
 */
package com.android.dazhihui.ui.model.stock;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponseListener2;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.ui.model.stock.market.MarketStockVo;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.widget.NewsStockView;
import com.android.dazhihui.util.Functions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class NewsStockManger implements ResponseListener2 {

	/**
	 * Message id used by start and stop; removing it before posting leaves at most one pending
	 * send of this id.
	 */
	private static final int SEND_NEW_REQUEST = 1;

	/**
	 * Period of 10,000 ms, handed to the fragment so that it repeats the auto request.
	 */
	public static final int DURATION_ATUO_REQUEST  = 1000 * 10;
	private static final int DISPLAY_2955_COUNT = 10;
	
	/**
	 * The request currently set on the fragment, kept so that the next sendRequest can remove it
	 * before installing a replacement.
	 */
	private ProtocolPacket autoRequest;
	private Handler handler;
	private BaseFragment newsListFragment;
	/**
	 * Views per code; a view moves from its old code's list to its new one when addStock is given
	 * the old code as preCode.
	 */
	private Map<String, List<NewsStockView>> map = new HashMap<String, List<NewsStockView>>();
	/**
	 * Latest parsed quotes, with at most one entry per code, merged in updateStockItem.
	 */
	private ArrayList<MarketStockVo> stockList = new ArrayList<MarketStockVo>();
	/**
	 * Codes to request, without duplicates; insertion order decides which batch of 50 a code lands
	 * in.
	 */
	private Vector<String>  stockCodeList = new Vector<>();
	private static NewsStockManger instance;
	/**
	 * The first name given for a code is kept; later names for the same code are ignored.
	 */
	private Map<String, String> stockNames = new HashMap<String, String>();

	public NewsStockManger(BaseFragment baseFragment) {
		// The Handler is built with the constructor's thread's Looper; any message it receives
		// triggers sendRequest, whatever its id.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				sendRequest();
			}
		};
		init(baseFragment);
	}
	
	/**
	 * Clears codes, names and quotes, but keeps the view map and autoRequest as they are.
	 */
	public void init(BaseFragment baseFragment) {
		this.newsListFragment = baseFragment;
		
		stockList.clear();
		stockNames.clear();
		stockCodeList.clear();
	}
	
	/**
	 * Posts one send 500 ms later; calls within that window replace each other, so adding three
	 * codes in quick succession still yields a single request.
	 */
	public void start() {
		Functions.Log("NewsStockManger", "start");
		handler.removeMessages(SEND_NEW_REQUEST);
		handler.sendEmptyMessageDelayed(SEND_NEW_REQUEST, 500);
	}
	
	/**
	 * Cancels only the pending delayed send; it makes no call on the fragment.
	 */
	public void stop() {
		Functions.Log("NewsStockManger", "stop");
		handler.removeMessages(SEND_NEW_REQUEST);
	}
	
	/**
	 * A null code skips the name store but is still passed on to the private addStock.
	 */
	public void addStock(String stockCode, String stockName, NewsStockView stockView, String preCode) {
		if (stockCode != null && !stockNames.containsKey(stockCode)) {
			stockNames.put(stockCode, stockName);
		}
		addStock(stockCode, stockView, preCode);
	}
	
	/**
	 * Returns null for a null or empty code as well as for an unknown one.
	 */
	public String getStockName(String stockCode) {
		if (!TextUtils.isEmpty(stockCode)) {
			return stockNames.get(stockCode);
		}
		return null;
	}
	
	/**
	 * A new code is appended and restarts the send. The view is taken off preCode's list, added
	 * once to stockCode's list, and filled at once if a quote for that code is already held. An
	 * empty, non-null code is still appended for requesting but gets no view entry.
	 */
	private void addStock(String stockCode,NewsStockView stockView, String preCode) {
		boolean changed = false;
		if (stockCode != null && !stockCodeList.contains(stockCode)) {
			stockCodeList.add(stockCode);
			changed = true;
		}
		
		if (!TextUtils.isEmpty(preCode)) {
			List<NewsStockView> viewList = map.get(preCode);
			if (viewList != null) {
				viewList.remove(stockView);
			}
		}
		if (!TextUtils.isEmpty(stockCode)) {
			List<NewsStockView> views = map.get(stockCode);
			if (views == null) {
				views = new ArrayList<NewsStockView>();
				map.put(stockCode, views);
			}

			if (!views.contains(stockView)) {
				views.add(stockView);
			}


			if (stockList.size() > 0) {
				for (MarketStockVo stockVo : stockList) {
					String stockCode2 = stockVo.getStockCode();
					if (stockCode.equals(stockCode2)) {
						stockView.setStock(stockVo);
						break;
					}
				}
			}

		}
		
		if (changed) {
			Functions.Log("NewsStockManger", "stockCodeList changed");
			start();
		}
	}
	
	/**
	 * Order matters: the old request is removed, then the fragment gets the period, the listener,
	 * the auto request and the period start, and finally sends the request once right away.
	 */
	private void sendRequest() {
		if (autoRequest != null) {
			newsListFragment.removeRequest(autoRequest);
		}
		autoRequest = getRequest2();
		if (autoRequest == null) {
			Functions.Log("NewsStockManger", "request is null");
			return;
		}
		newsListFragment.setAutoRequestPeriod(DURATION_ATUO_REQUEST);
		newsListFragment.registRequestListener(autoRequest);
		newsListFragment.setAutoRequest(autoRequest);
		newsListFragment.startAutoRequestPeriod();
		newsListFragment.sendRequest(autoRequest);
		
		Functions.Log("NewsStockManger", "sendRequest");
	}

	/**
	 * Builds one packet holding every code; the header shorts are written before the empty check,
	 * and null comes back when there are no codes.
	 */
	public ProtocolPacket getRequest() {
		PacketWriter outPacket = new PacketWriter(0x0b9b);
		outPacket.writeShort(0x6b);
		outPacket.writeShort(0);

		if (stockCodeList.size() == 0) {
			return null;
		}
		outPacket.addStringVector(stockCodeList);
		outPacket.setTag("资讯-快讯-股票-自动请求-WrapRequest");
		return new ProtocolPacket(outPacket);
	}

	/**
	 * The message list is null when no codes are registered.
	 */
	private ProtocolPacket getRequest2() {
		ProtocolPacket request = new ProtocolPacket();
		request.setTag("资讯-快讯-股票-自动请求-NioRequest");
		request.setScreenState(ProtocolPacket.ScreenState.BEFRORE_LOGIN);
		request.setMessageList(getWrapRequestList());
		return request;
	}

	/**
	 * Each packet starts with the shorts 0x6b and 0 and holds up to 50 codes. With 120 codes,
	 * index steps 50, 100, 150, giving ranges 0-49, 50-99 and 100-149, the last clipped to
	 * 100-119. Exactly 50 codes gives a single packet.
	 */
	private List<PacketWriter> getWrapRequestList() {
		if (stockCodeList.size() == 0) {
			return null;
		}
		List<PacketWriter> outPacketList = new ArrayList<PacketWriter>();
		int totalCount = stockCodeList.size();
		int index = 0;
		// split the codes into packets of 50
		while (true) {
			PacketWriter outPacket = new PacketWriter(0x0b9b);
			outPacket.writeShort(0x6b);
			outPacket.writeShort(0);
			int reqNum = 50;
			index = index + reqNum;
			outPacket.addStringVector(getStockCodeVector(index - reqNum,index - 1));
			outPacket.setTag("资讯-快讯-股票-自动请求" + "-index=" + (index - reqNum) + " total=" + totalCount);
			outPacketList.add(outPacket);
			if (index < totalCount) {
				continue;
			}
			break;
		}
		return outPacketList;
	}

	/**
	 * Both ends are inclusive and the range is clipped to the list size; a start past the end
	 * gives an empty vector.
	 */
	public Vector<String> getStockCodeVector(int index, int index2) {
		Vector<String> stockCodes = new Vector<>();
		for (int i = index; i <= index2 && i < stockCodeList.size(); i++) {
			stockCodes.add(stockCodeList.get(i));
		}
		return stockCodes;
	}
	
	/**
	 * Only responses to ProtocolPacket requests are read. updateUI runs for any non-null data,
	 * even with another protocol id, and repaints from the stored quotes.
	 */
	@Override
	public void handleResponse(Request2 baseRequest, Response2 baseResponse) {
		Functions.Log("NewsStockManger", "handleResponse");
		ResponsePacket response = null;
		if (baseRequest instanceof ProtocolPacket) {
			response = (ResponsePacket) baseResponse;
		}
		if (response == null)
			return;
		ResponsePacket.ResponseData data = response.getResponseData(); 
		if (data == null) {
			return;
		}
		if (data.protocolId == 0xb9b) {
			process2955Data(data);
		}

		updateUI();
	}

	/**
	 * The layout is market, result, one skipped short and count, then count rows. Each row holds
	 * code, name, decl byte, type byte, zs int, a skipped int, zxData int, two skipped ints and
	 * cje int. Rows are read only when market is 0x6b and result is 0. An exception mid-read skips
	 * updateStockList, so the rows parsed so far are dropped.
	 */
	private void process2955Data(ResponsePacket.ResponseData data) {
		try {
			PacketReader reader = new PacketReader(data.data);
			int market = reader.readUnsignedShort();
			int result = reader.readUnsignedShort();
			reader.readUnsignedShort();
			int count = reader.readUnsignedShort();
			ArrayList<MarketStockVo> stockList = new ArrayList<MarketStockVo>();
			if (market == 0x6b) {
				if ((market == 0x6b) && (result == 0)) {
					for (int row = 0; row < count; row++) {
						MarketStockVo stockVo = new MarketStockVo();
						String code = reader.readString();
						String name = reader.readString();
						stockVo.setStockCode(code);
						stockVo.setStockName(name);
						stockVo.setDecl(reader.readUnsignedByte());
						stockVo.setType(reader.readUnsignedByte());
						stockVo.setZs(reader.readInt());
						reader.readInt();
						stockVo.setZxData(reader.readInt());

						reader.readInt();
						reader.readInt();

						stockVo.setCje(reader.readInt());
						stockVo.setLoanable(false);

						stockList.add(stockVo);
					}
				}
				reader.close();
			}
			updateStockList(stockList);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * An empty list leaves the stored quotes untouched.
	 */
	private void updateStockList(ArrayList<MarketStockVo> stock3989List) {
		if (stock3989List.size()==0) {
			return;
		}
		for (MarketStockVo stock3989:stock3989List) {
			updateStockItem(stock3989);
		}
	}

	/**
	 * The first quote for a code is stored as given. Later ones copy only latestPrice, closePrice
	 * and name into the existing object, so its other fields keep their first values. A null code
	 * is ignored.
	 */
	private void updateStockItem(MarketStockVo stock3989) {
		if (stock3989 == null || stock3989.getStockCode()==null) {
			return;
		}
		if (stockList.size()==0) {
			stockList.add(stock3989);
			return;
		}
		boolean find = false;
		for (MarketStockVo stockVo:stockList) {
			if (stock3989.getStockCode().equals(stockVo.getStockCode())) {
				stockVo.latestPrice = stock3989.getLatestPrice();
				stockVo.closePrice = stock3989.getClosePrice();
				stockVo.name = stock3989.getStockName();
				find = true;
				break;
			}
		}
		if (!find) {
			stockList.add(stock3989);
		}
	}
	
	@Override
	public void netException(Request2 request, Exception exception) {
		Functions.Log("NewsStockManger", "netException\t" + exception.getMessage());
	}

	@Override
	public void handleTimeout(Request2 request) {
		Functions.Log("NewsStockManger", "handleTimeout");
	}

	/**
	 * Views with no parent or not VISIBLE are skipped and only refreshed by a later response.
	 */
	private void updateUI() {
		if (stockList.size() == 0) {
			return;
		}

		for (MarketStockVo stockVo:stockList) {
			List<NewsStockView> views = map.get(stockVo.getStockCode());
			if (views == null || views.size() == 0) {
				continue;
			}
			for (NewsStockView stockView:views) {
				if (stockView != null && stockView.getParent()!=null) {
					if (stockView.getVisibility()==View.VISIBLE) {
						stockView.setStock(stockVo);
					}
				}
			}
		}
	}
}
