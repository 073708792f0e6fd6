/*
 * Shows the UK-stock market screen: two stock lists plus an index grid, all fetched over protocol
 * 0xB8B. refresh(), called from show() and onResume(), sends one combined packet holding both list
 * requests and the index request, then arms a periodic packet carrying the same three requests.
 * handleResponse() decodes each 0xB8B reply into MarketStockVo items, and showData() routes them
 * by request id, either into the index pager data or through mHandler to the list at the matching
 * position. The tag on the combined packet is true only while that packet is waiting for an
 * answer.
 */
package com.android.dazhihui.ui.screen.stock.market;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.ui.controller.ConfigController;
import com.android.dazhihui.ui.model.stock.LeftMenuConfigManager;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.model.stock.market.MarketHSListAdapter;
import com.android.dazhihui.ui.model.stock.market.MarketListAdapter;
import com.android.dazhihui.ui.model.stock.market.MarketStockVo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.MarketListScreenActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

//英股Fragment
public class MarketUKFragment extends MarketBaseFragment {

	private final int REQUEST_UKZS = 60011;// 英股指数请求号

	/**
	 * One reusable bucket per list section. refresh() creates them once, and showData() empties a
	 * bucket after handing a copy of its contents to the handler.
	 */
	private ArrayList<ArrayList<MarketStockVo>> VoList = new ArrayList<ArrayList<MarketStockVo>>();
	private View mRootView;
	private ProtocolPacket reqAll;
	private Vector<String> mHKZSCode;
	private ProtocolPacket mAutoRequest;
	public MarketUKFragment() {
		mMarketType = 17;
		names = new String[] {"沪伦通GDR", "知名英股"};
		requestId = new int[] {0x912, 0x913};
		mGridItemNames = new String[] {"英伦指数1", "英伦指数2", "英伦指数3"};
		mHKZSCode = new Vector<String>();
		// Index codes come from the menu config when it has any. A two-code config gets its second
		// code repeated so the three grid cells are filled. An empty or null config falls back to
		// three built-in codes.
		List<String> engIndexMenu = LeftMenuConfigManager.getInstace().getEngIndexMarkMenu();
		if(engIndexMenu != null && engIndexMenu.size() > 0){
			for(String  str: engIndexMenu){
				mHKZSCode.add(str);
			}
			if(mHKZSCode.size() == 2){
				mHKZSCode.add(mHKZSCode.get(1));
			}
		}else{
			mHKZSCode.add("IXFTSE");
			mHKZSCode.add("IXXIN9");
			mHKZSCode.add("IXXIN9");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = super.onCreateView(inflater, container, savedInstanceState);
		changeLookFace(mLookFace);
		return mRootView;
	}

	// 生成发送的请求包
	private void generateAllReq() {
		PacketWriter[] writers = new PacketWriter[3];
		// Both list requests use sort type 0 and ask for 5 items each. The index request is the
		// third writer in the same packet.
		writers[0] = getRequest(requestId[0], 0, 5);
		writers[1] = getRequest(requestId[1], 0, 5);
		writers[2] = getRequest(REQUEST_UKZS, mHKZSCode);
		reqAll = new ProtocolPacket(writers);
		registRequestListener(reqAll);
	}

	@Override
	protected MarketListAdapter getListAdapter(int position) {
		switch (position) {
			case 0:
			case 1:
			default:
				return new MarketHSListAdapter(null, 0, getActivity(), clickListener, 0);
		}
	}

	/**
	 * Builds an index request: the request id, a zero short, then every code in the list.
	 */
	private PacketWriter getRequest(int requestId, Vector<String> list) {
		PacketWriter pw = null;
		pw = new PacketWriter(0xB8B);
		pw.writeShort(requestId);
		pw.writeShort(0);
		pw.addStringVector(list);
		pw.setTag("市场-英股-指数");
		return pw;
	}

	/**
	 * @param requestId
	 *            请求号
	 * @param sortType
	 *            排序方式
	 * @param num
	 *            单页个数
	 * @return 请求包
	 */
	private PacketWriter getRequest(int requestId, int sortType, int num) {
		PacketWriter pw = null;
		pw = new PacketWriter(0xB8B);
		pw.writeShort(requestId);
		pw.writeShort(0);
		// The body is a one byte, the sort type, a start offset of 0, and the page size.
		pw.writeByte(1);
		pw.writeByte(sortType);// sortType
		pw.writeShort(0);
		pw.writeShort(num);
		pw.setTag("市场-英股");
		return pw;
	}

	@Override
	public void handleResponse(Request2 baseRequest, Response2 baseResponse) {
		// Clearing the tag on the first reply stops a later network error on this packet from
		// showing a toast.
		if (baseRequest == reqAll) {
			baseRequest.setTag(false);
		}
		ResponsePacket response = (ResponsePacket) baseResponse;
		if (response == null) {
			return;
		}
		ResponsePacket.ResponseData responseData = response.getResponseData();
		if (responseData != null) {
			try {
				if (responseData.protocolId == 0xB8B) {
					PacketReader reader = new PacketReader(responseData.data);
					int id = reader.readShort();
					// Two header shorts are skipped. The fourth short is the number of stock
					// records that follow.
					reader.readShort();
					reader.readShort();
					int stockNum = reader.readShort();
					int type = 0;
					ArrayList<MarketStockVo> voList = new ArrayList<>();
					for (int i = 0; i < stockNum; i++) {
						MarketStockVo vo = new MarketStockVo();
						String stockCode = reader.readString();
						String stockName = reader.readString();
						vo.setStockCode(stockCode);
						vo.setStockName(stockName);
						vo.checkIsSelfStock();

						type = reader.readByte();
						vo.setDecl(type);
						type = reader.readByte();
						vo.setType(type);

						vo.setZs(reader.readInt()); // 昨收
						// Unused ints are still read so the reader stays aligned on the next field
						// and the next record.
						reader.readInt();
						vo.setZxData(reader.readInt()); // 最新
						reader.readInt();
						reader.readInt();
						vo.setCje(reader.readInt()); // 总成交
						vo.setLoanable(false);
						voList.add(vo);
					}
					reader.close();
					showData(id, voList);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The progress indicator is hidden whether parsing succeeds or throws.
				hideProgress();
			}
		} else {
			hideProgress();
		}
	}

	@Override
	public void refresh() {
		super.refresh();
		if (VoList.size() == 0) {
			for (int i = 0; i < names.length; i++) {
				ArrayList<MarketStockVo> data = new ArrayList<MarketStockVo>();
				VoList.add(data);
			}
		}
		generateAllReq();
		// The true tag marks this packet as waiting for a reply; netException() reads it to decide
		// whether to show a toast.
		reqAll.setTag(true);
		sendRequest(reqAll);
		showProgress();

		autoRequest();
	}

	private void autoRequest() {
		// 自动请求周期（秒），未配置时默认5秒
		int interval = ConfigController.getInstance().getRefreshInterval();
		if (interval == 0) {
			interval = 5;
		}
		interval *= 1000;
		setAutoRequestPeriod(interval);
		generateAutoReq();
		mAutoRequest.setLabel("英股---自动包  NioRequest AutoPeriod=" + (interval / 1000));
		registRequestListener(mAutoRequest);
		startAutoRequestPeriod();
		setAutoRequest(mAutoRequest);
	}

	private void generateAutoReq() {
		// Slots 0 and 1 hold the list requests, and the last slot, index names.length = 2, holds
		// the index request.
		PacketWriter[] writers = new PacketWriter[names.length + 1];
		writers[names.length] = getRequest(REQUEST_UKZS, mHKZSCode);
		for (int i = 0; i < requestId.length; i++) {
			writers[i] = getRequest(requestId[i], 0, 5);
		}
		mAutoRequest = new ProtocolPacket(writers);
		registRequestListener(mAutoRequest);
	}

	@Override
	public void show() {
		super.show();
		refresh();
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	@Override
	public void changeToMore(int position) {
		Bundle bundle = new Bundle();
		// A position of 4 also asks the list screen for sort type 1.
		if (position == 4) {
			bundle.putByte("SortType", (byte) 1);
		}
		// The list screen gets the section name with its spaces removed, plus that section's
		// request id.
		bundle.putParcelable("market_vo", new MarketVo(names[position].replaceAll(" ", ""), false, false, requestId[position]));
		Intent intent = new Intent(getActivity(), MarketListScreenActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	private void showData(int id, ArrayList<MarketStockVo> marketStockVos) {
		if (id == REQUEST_UKZS) {
			// Index data is stored under key names.length, which is 2, after the list sections'
			// keys.
			mAllDataLiat.put(names.length, marketStockVos);
			if (indexPagerAdapter != null) {
				indexPagerAdapter.notifyDataSetChanged();
			}
		} else {
			for (int i = 0; i < requestId.length; i++) {
				if (id == requestId[i]) {
					ArrayList<MarketStockVo> datas = VoList.get(i);
					datas.addAll(marketStockVos);
					// The handler receives its own copy, so clearing the bucket below does not
					// empty the message's list.
					ArrayList<MarketStockVo> ex = new ArrayList<MarketStockVo>();
					for (MarketStockVo dd : datas) {
						ex.add(dd);
					}
					// The message's what field is the section position i, which the handler uses
					// to pick the list.
					Message message = mHandler.obtainMessage(i, ex);
					mHandler.sendMessage(message);
					datas.clear();
					break;
				}
			}
		}
	}

	@Override
	public void netException(Request2 protocol, Exception exception) {

		if (protocol == reqAll) {
			// A toast appears only if the combined packet is still unanswered. Resetting the tag
			// keeps repeated failures from showing more toasts.
			if (protocol.getTag() == Boolean.TRUE) {
				showShortToast(R.string.request_data_exception);
			}
			protocol.setTag(false);
		}
	}

	@Override
	public void handleTimeout(Request2 protocol) {
		super.handleTimeout(protocol);
		// After a timeout the packet no longer counts as waiting, so a later error on it shows no
		// toast.
		if (protocol == reqAll) {
			protocol.setTag(false);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);

	}

	@Override
	public void changeLookFace(ColorScheme scheme) {
		super.changeLookFace(scheme);
		if (scheme != null && getActivity() != null) {
			switch (scheme) {
			case BLACK:
				break;
			case WHITE:
				break;
			default:
				break;
			}
		}
	}
}
