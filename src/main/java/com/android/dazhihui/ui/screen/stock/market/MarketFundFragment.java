/*
 * Shows a four-section fund market list. Each send builds one packet of four protocol-2990 list
 * requests, one per requestId entry, sends it once and also keeps a second copy as the periodic
 * auto request. handleResponse decodes each 2990 reply into MarketStockVo rows. showData matches
 * the reply id back to its section index, keeps at most five rows and posts them to mHandler with
 * that index as the message code. The Boolean tag on reqAll and mAutoRequest is true while a
 * request is pending, and error, timeout or reply set it false. A text advert in the list header
 * starts or stops its looping as visibility changes.
 */
package com.android.dazhihui.ui.screen.stock.market;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
import com.android.dazhihui.ui.model.stock.Stock2990Vo;
import com.android.dazhihui.ui.model.stock.market.MarketHSListAdapter;
import com.android.dazhihui.ui.model.stock.market.MarketListAdapter;
import com.android.dazhihui.ui.model.stock.market.MarketStockVo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.MarketListScreenActivity;
import com.android.dazhihui.ui.widget.adv.SSPTxtAdvert;

import java.util.ArrayList;
import java.util.Vector;

public class MarketFundFragment extends MarketBaseFragment {
	private boolean isFromParentRefresh;
	/**
	 * Repeating request handed to the base class by setAutoRequest; it is built once and reused by
	 * every later send.
	 */
	private ProtocolPacket mAutoRequest;
	/**
	 * One buffer per section, in names order; showData fills one and clears it again after posting
	 * its rows.
	 */
	private ArrayList<ArrayList<MarketStockVo>> VoList = new ArrayList<ArrayList<MarketStockVo>>();
	/**
	 * One-off request, rebuilt and sent on every sendAutoRequest call.
	 */
	private ProtocolPacket reqAll;

	private SSPTxtAdvert advert1328;
	private View mRootView;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public MarketFundFragment() {
		// Sections are parallel arrays: names[i] goes with requestId[i], and i is the section
		// index used by showData, changeToMore and getListAdapter.
		super();
		mMarketType = 13;
		names = new String[] { "ETF", "分级B", "分级A", "LOF" };
		requestId = new int[] { 15, 20, 19, 16 };
	}

	@Override
	protected void initView() {
		super.initView();
		mHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_ssp_txt_advert_header_view, null);
		advert1328 = (SSPTxtAdvert) mHeaderView.findViewById(R.id.ssp_txt_advert);
		// The advert is registered with the base class, then shown as the list's first header row.
		addAdvert(advert1328);
		mListView.addHeaderView(mHeaderView);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setStatisticsPageName("22");
		mRootView = super.onCreateView(inflater, container, savedInstanceState);
		// The advert is null-checked inside changeLookFace in case it does not exist yet.
		changeLookFace(mLookFace);		
		return mRootView;
	}

	// 获取发送的数据包
	private ProtocolPacket generateAllReq() {
		PacketWriter[] reqs = new PacketWriter[4];
		// Each sub-request starts at row 0 and asks for 5 rows, which matches the five-row cap in
		// showData.
		reqs[0] = getRequest(requestId[0], 0, 5);
		reqs[1] = getRequest(requestId[1], 0, 5);
		reqs[2] = getRequest(requestId[2], 0, 5);
		reqs[3] = getRequest(requestId[3], 0, 5);
		ProtocolPacket packet = new ProtocolPacket(reqs);
		return packet;
	}

	@Override
	protected MarketListAdapter getListAdapter(int currIndex) {
		MarketListAdapter adapter = null;
		switch (currIndex) {
			case 0:
			case 1:
			case 2:
			case 3:
				// Every section index, known or not, gets the same adapter type.
				adapter = new MarketHSListAdapter(null, 0, getActivity(), clickListener, 0);
				break;
			default:
				adapter = new MarketHSListAdapter(null, 0, getActivity(), clickListener, 0);
				break;
		}
		return adapter;
	}

	@SuppressWarnings("unused")
	private PacketWriter getRequest(int reqId, Vector<String> mStockCodes) {
		PacketWriter request = new PacketWriter(2990);
		request.writeShort(reqId);
		request.writeShort(0);
		request.addStringVector(mStockCodes);
		request.setTag("市场-基金");
		return request;
	}

	private PacketWriter getRequest(int reqId, int start, int size) {
		// Body order: list id as short, a fixed int, byte 1, start as one byte, short 0, row count
		// as short; start must fit in one byte.
		PacketWriter request = new PacketWriter(2990);
		request.writeShort(reqId);
		request.writeInt(536870912);
		request.writeByte(1);
		request.writeByte(start);
		request.writeShort(0);
		request.writeShort(size);
		request.setTag("市场-基金");
		return request;
	}

	@Override
	public void handleResponse(Request2 request, Response2 response) {
		if (request == mAutoRequest || request == reqAll) {
			// Clearing the pending tag here means a later error on the same request shows no
			// toast.
			request.setTag(false);
		}
		ResponsePacket p = (ResponsePacket) response;
		if (p == null) {
			return;
		}
		ResponsePacket.ResponseData d = p.getResponseData();
		try {
			if (d != null && d.protocolId == 2990) {
				PacketReader reader = new PacketReader(d.data);
				// Fields are read in the reply's fixed order: the list, the field mask, the list's
				// total (skipped) and the row count.
				int reqId = reader.readShort();
				int currentType = reader.readInt();
				reader.readShort();
				int count = reader.readShort();
				ArrayList<MarketStockVo> voList = new ArrayList<MarketStockVo>();
				
				switch (reqId) {
					case 15:
					case 16:
					case 19:
					case 20:
						// One Stock2990Vo is decoded into for each row, with reqId and the mask
						// read above, and each row gets its own MarketStockVo filled from it.
						Stock2990Vo stock = new Stock2990Vo();
						MarketStockVo vo;
						for (int i = 0; i < count; i++) {
							vo = new MarketStockVo();
							stock.decode(reader, reqId, currentType);
							vo.update(stock);
							voList.add(vo);
						}
						reader.close();
						showData(reqId, voList);
					default:
						break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs for any reply that reaches the try, including one whose decode throws; a null
			// packet returns before it.
			hideProgress();
		}
	}

	@Override
	public void refresh() {
		super.refresh();
		isFromParentRefresh = true;
		sendAutoRequest();
	}

	//发送请求
	private void sendAutoRequest() {
		// Buffers are created only on the first call, so VoList.get(i) in showData is valid for
		// each section afterwards.
		boolean flag = VoList.size() == 0;
		if (flag) {
			for (int i = 0; i < names.length; i++) {
				ArrayList<MarketStockVo> voList = new ArrayList<MarketStockVo>();
				VoList.add(voList);
			}
		}
		reqAll = generateAllReq();
		registRequestListener(reqAll);
		reqAll.setTag(true);
		sendRequest(reqAll);
		int period = ConfigController.getInstance().getRefreshPeriod();
		// A zero period from ConfigController becomes 5, and the period is multiplied by 1000, so
		// 5 gives 5000.
		if (period == 0) {
			period = 5;
		}
		setAutoRequestPeriod(period * 1000);
		// Only the first call builds the auto request; later calls just restart its period.
		if (mAutoRequest == null) {
			mAutoRequest = generateAllReq();
			mAutoRequest.setLabel("市场-基金---自动包");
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
		// Nothing is sent while the fragment has no activity.
		if (getActivity() == null) {
			return;
		}
		setAdvertCode();
		sendAutoRequest();
	}

	@Override
	public void onResume() {
		super.onResume();
		sendAutoRequest();
	}

	// 更多
	@Override
	public void changeToMore(int currIndex) {
		Bundle bundle = new Bundle();
		MarketVo vo;
		// Ids 20 and 19 both open market 169 with child_index 0 or 1. For example, currIndex 1
		// holds id 20 and gets child_index 0. Other sections get a new MarketVo built from the
		// name with its spaces removed and the id.
		if (requestId[currIndex] == 20) {
			vo = MarketManager.get().getMarketVoById(169);
			bundle.putInt("child_index", 0);
		} else if (requestId[currIndex] == 19) {
			vo = MarketManager.get().getMarketVoById(169);
			bundle.putInt("child_index", 1);
		} else {
			vo = new MarketVo(names[currIndex].replaceAll(" ", ""), false, false, requestId[currIndex]);
		}
		bundle.putParcelable("market_vo", vo);
		Intent listIntent = new Intent(getActivity(), MarketListScreenActivity.class);
		listIntent.putExtras(bundle);
		startActivity(listIntent);
	}

	private void showData(int reqIndex, ArrayList<MarketStockVo> data) {
		for (int i = 0; i < requestId.length; i++) {
			// For example, reqId 19 is requestId[2], so message code 2 carries that section's
			// rows. The first five rows go into a new list before the buffer is cleared, so the
			// handler never holds the buffer itself.
			if (reqIndex == requestId[i]) {
				ArrayList<MarketStockVo> voList = VoList.get(i);
				voList.addAll(data);
				ArrayList<MarketStockVo> tempList = new ArrayList<MarketStockVo>();
				for (int j = 0; j < 5 && j < voList.size(); j++) {
					tempList.add(j, voList.get(j));
				}
				Message msg = mHandler.obtainMessage(i, tempList);
				mHandler.sendMessage(msg);
				voList.clear();
				break;
			}
		}
	}

	@Override
	public void netException(Request2 request, Exception ex) {
		super.netException(request, ex);
		if (request == mAutoRequest || request == reqAll) {
			// Only a request still marked pending raises the toast. The tag is then set false, so
			// further failures stay silent until it is set true again.
			if (request.getTag() == Boolean.TRUE) {
				showShortToast(R.string.request_data_exception);
			}
			request.setTag(false);
		}
	}

	@Override
	public void handleTimeout(Request2 request) {
		super.handleTimeout(request);
		if (request == mAutoRequest || request == reqAll) {
			request.setTag(false);
		}
	}

	@Override
	public void onFragmentChanged(boolean isToRoot) {
		super.onFragmentChanged(isToRoot);
		// isToRoot is passed as the hidden flag, so true stops the looping.
		startAdvertLooper(isToRoot);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		startAdvertLooper(hidden);
	}

	/**
	 * 开始轮询广告
	 * @param hidden true 时停止轮播，false 时设置广告或开始轮播
	 */
	private void startAdvertLooper(boolean hidden) {
		// When getPcode is 0, the advert is given code 1328 instead of starting its loop.
		if (!hidden) {
			if (advert1328 != null && advert1328.getPcode() == 0) {
				advert1328.setAdvCode(1328);
			} else if (advert1328 != null && advert1328.getPcode() != 0) {
				advert1328.startLooperShow(true);
			}
		} else {
			if (advert1328 != null) {
				advert1328.startLooperShow(false);				
			}
		} 
	}

	@Override
	public void changeLookFace(ColorScheme scheme) {
		super.changeLookFace(scheme);
		if (advert1328 != null) {
			advert1328.changeLookFace();	
		}
		if (scheme != null && getActivity() != null) {
			switch (scheme) {
				case WHITE:
					break;
				case BLACK:
					break;
				default:
					break;
			}
		}
	}

	@Override
	public View getScroolView() {
		return mListView;
	}
}
