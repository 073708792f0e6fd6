/*
 * Shows aggregated buy and sell volumes for one stock, taken from the hosting ProAnalysisScreen's
 * data model, and keeps them current by polling. refresh() sends a 3018 packet wrapping a 102 JSON
 * request and schedules the next refresh in 15 s through mHandler. handleResponse passes the reply
 * bytes to a background thread, where decodem3018Req parses and sums them into mStock3018_102Vo
 * and then posts REFRESH_VIEW so the handler redraws the adapter. The btime/etime filter fields
 * are shared by changeFilter, resetFilter and the request JSON, and toggling the filter also
 * updates an optional StatsUpdatable.
 */
package com.android.dazhihui.ui.screen.stock;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.android.dazhihui.ui.model.stock.Stock3018_102Vo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.stock.adapter.CJFBListAdpater;
import com.android.dazhihui.ui.screen.AdvertBaseFragment;
import com.android.dazhihui.ui.screen.stock.chartview.StatsUpdatable;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.zip.ZipUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONObject;

public class CJFBFragment extends AdvertBaseFragment implements View.OnClickListener {
	public final static String TAG = "CJFBFragment";
	private View rootView;
	private ListView mListView;
	private StockVo dataModel;
	private String mStockCode;

	CJFBListAdpater mCJFBListAdpater;

	private View menu_buy, menu_sell;

	private Stock3018_102Vo mStock3018_102Vo = new Stock3018_102Vo();

	/**
	 * Polling interval in milliseconds (15 000 ms); the three codes below are message ids handled
	 * by mHandler.
	 */
	public final static int REFRESH_TIME = 1000 * 15;
	public final static int REFRESH_VIEW = 111;
	public final static int CHANGE_FILTER_DATA = 222;
	public final static int REFRESH_DATA = 333;

	private ProtocolPacket m3018_102Req;
	private View filter_menu_set, filter_nomal_ll, filter_status_ll;

	/**
	 * Filter range written as btime/etime into the request JSON; both are 0 after resetFilter.
	 */
	private long mBtime = 0, mEtime = 0;

	private boolean isfilterStatus = false;

	/**
	 * The stock code is read only when the host is a ProAnalysisScreen; otherwise mStockCode stays
	 * null. The refresh here starts the polling loop, and the market listener added here is
	 * removed in onDestroy.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (getActivity() != null && getActivity() instanceof ProAnalysisScreen) {
			dataModel = ((ProAnalysisScreen) getActivity()).getDataModel();
		}
		if (dataModel != null) {
			mStockCode = dataModel.getCode();
		}
		refresh();
		NetworkManager.getInstance().addMarketDispatchListener(mMarketDispatchListener);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	/**
	 * Removing all handler messages stops both the polling timer and any pending redraw once the
	 * fragment is gone.
	 */
	@Override
	public void onDestroy() {
		NetworkManager.getInstance().removeMarketDispatchListener(mMarketDispatchListener);
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.cjfb_fragment, container, false);
		initView();
		initData();
		return rootView;
	}

	private void initView() {
		mListView = (ListView) rootView.findViewById(R.id.list_view);
		menu_buy = rootView.findViewById(R.id.menu_buy);
		menu_sell = rootView.findViewById(R.id.menu_sell);

		filter_menu_set = rootView.findViewById(R.id.filter_menu_set);
		filter_nomal_ll = rootView.findViewById(R.id.filter_nomal_ll);
		filter_status_ll = rootView.findViewById(R.id.filter_status_ll);
	}

	private void initData() {
		mCJFBListAdpater = new CJFBListAdpater(getActivity(), mStock3018_102Vo);
		mListView.setAdapter(mCJFBListAdpater);

		filter_menu_set.setOnClickListener(this);
		menu_buy.setOnClickListener(this);
		menu_sell.setOnClickListener(this);
	}

	/**
	 * Cancels any pending REFRESH_DATA before scheduling a new one, so repeated calls leave only
	 * one timer. When that message fires, the handler calls refresh() again, which keeps the 15 s
	 * loop running.
	 */
	@Override
	public void refresh() {
		mHandler.removeMessages(REFRESH_DATA);
		mHandler.sendEmptyMessageDelayed(REFRESH_DATA, REFRESH_TIME);
		this.send3018_102Request();
	}

	private StatsUpdatable statsHolder;

	// 发送3018请求
	public void send3018_102Request() {
		// A fresh packet is built on each call: the JSON body is written as a 102 sub-packet and
		// wrapped inside the 3018 writer with the configured request flag. Because this fragment
		// is the listener, replies arrive in handleResponse.
		m3018_102Req = new ProtocolPacket();
		PacketWriter packetWriter = new PacketWriter(3018);
		packetWriter.setTag("PROTOCOL_3018_102");
		packetWriter.writeByte(3);
		PacketWriter packetWriterJson = new PacketWriter(102);
		packetWriterJson.setTag("PROTOCOL_3018_102");
		packetWriterJson.addString(getRequest3018_102Json());
		packetWriter.wrapLargePacketTertiary(packetWriterJson, 1, ConfigController.getInstance().getRequestFlag());
		m3018_102Req.addMessage(packetWriter);
		m3018_102Req.setScreenState(ProtocolPacket.ScreenState.PROTOCOL_SPECIAL);
		m3018_102Req.setListener(this);
		this.sendRequest(m3018_102Req);
	}

	/**
	 * JSON errors are only logged, so a partly filled object may still be sent.
	 */
	private String getRequest3018_102Json() {
		JSONObject request3014 = new JSONObject();
		try {
			JSONObject header = new JSONObject();
			header.put("platform", AppSettings2.getInstance().getPlatform());
			header.put("version", AppSettings2.getInstance().getVersion());
			header.put("device_id", AppSettings2.getInstance().getDeviceId());
			request3014.put("header", header);
			request3014.put("stock", mStockCode);
			request3014.put("btime", mBtime);
			request3014.put("etime", mEtime);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return request3014.toString();
	}

	/**
	 * Built with the default constructor, this handler runs on the looper of the thread that
	 * creates the fragment; the decode thread reaches the adapter only by posting REFRESH_VIEW
	 * here.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REFRESH_VIEW:
				if (mCJFBListAdpater != null) {
					mCJFBListAdpater.notify(mStock3018_102Vo);
				}
				break;

			case CHANGE_FILTER_DATA:
				refresh();
				// 不跳出，继续执行 REFRESH_DATA
			case REFRESH_DATA:
				refresh();
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Showing the fragment fetches data at once and restarts the 15 s timer.
	 */
	@Override
	public void show() {
		super.show();
		refresh();
	}

	@Override
	public void onFragmentChanged(boolean show) {
		super.onFragmentChanged(show);
		if (!show) {
			refresh();
		} else {
			mHandler.removeMessages(REFRESH_DATA);
		}
	}

	/**
	 * Stops the scheduled poll before hiding; a request already sent still completes.
	 */
	@Override
	public void beforeHidden() {
		mHandler.removeMessages(REFRESH_DATA);
		super.beforeHidden();
	}

	/**
	 * After a market dispatch finishes, data is requested again only while the fragment is
	 * visible.
	 */
	private NetworkManager.MarketDispatchListener mMarketDispatchListener = new NetworkManager.MarketDispatchListener() {

		@Override
		public void finishMarketDispatch() {
			if (isVisible()) {
				refresh();
			}
		}
	};

	/**
	 * Missing or empty payloads are dropped. A 3018 payload is decoded on a new thread so parsing
	 * does not run on the caller's thread, and other protocol ids are ignored.
	 */
	@Override
	public void handleResponse(Request2 requestBasic, Response2 response) {
		if (response instanceof ResponsePacket) {
			ResponsePacket.ResponseData responsedata = ((ResponsePacket) response).getResponseData();
			final byte[] data = responsedata.data;
			if (data == null || data.length == 0)
				return;
			switch (responsedata.protocolId) {
			case 3018: {
				try {
					Thread thread = new Thread(new Runnable() {
						@Override
						public void run() {
							decodem3018Req(data);
						}
					});
					thread.start();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			}

		}
	}

	@Override
	public void handleTimeout(Request2 response) {

	}

	@Override
	public void netException(Request2 response, Exception exception) {

	}

	/**
	 * Parses in two stages. The outer reader checks for response type 2, reads the sub-type, skips
	 * one byte and two shorts, and for sub-type 102 reads the body length and the compressed
	 * length. A compressed length of 0 means len raw bytes follow; otherwise zipLen bytes are
	 * zlib-decompressed. Only when that yields bytes is the second stage run on them as the body.
	 */
	public void decodem3018Req(@Nullable byte[] data) {
		boolean isInterest = false;
		int dregType = 0;
		byte[] cdata = null;
		PacketReader reader = new PacketReader(data);

		try {
			if (reader.readUnsignedByte() == 2) {// 如果有2号响应
				dregType = reader.readByte();// 协议类型
				reader.readByte();
				reader.readShort();
				reader.readShort();

				switch (dregType) {
				case 102: {
					int len = reader.readShort();// 包体长度；
					int zipLen = reader.readShort();
					if (zipLen == 0) {
						try {
							cdata = reader.readBytes(len);
						} catch (IOException e) {
							e.printStackTrace();
						}
					} else {
						byte[] zipContent;
						try {
							zipContent = reader.readBytes(zipLen);
							cdata = ZipUtil.decompressZlib(zipContent);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (cdata != null) {
						isInterest = true;
					}
					break;
				}
				default:
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		reader.close();

		if (!isInterest) {
			return;
		} else {
			reader = new PacketReader(cdata);
		}

		switch (dregType) {
		case 102:
			ArrayList<Stock3018_102Vo> mStock3018_102list = new ArrayList<Stock3018_102Vo>();
			try {
				// The body holds a version byte and a short count of entries, and each entry is
				// decoded with that version.
				int version = reader.readByte();
				int stock_num = reader.readShort();
				for (int i = 0; i < stock_num; i++) {
					Stock3018_102Vo vo = new Stock3018_102Vo();
					vo.decode(reader, version);
					mStock3018_102list.add(vo);
				}
				Log.d(TAG, "3018_102Vo list.size = " + mStock3018_102list.size());

				// A new aggregate replaces the old one and sums each bucket across all entries;
				// for example, two entries with buyVols[0] of 100 and 50 give 150 in that bucket.
				mStock3018_102Vo = new Stock3018_102Vo();
				for (int i = 0; i < mStock3018_102list.size(); i++) {
					for (int j = 0; j < Stock3018_102Vo.SIZE; j++) {
						mStock3018_102Vo.buyVols[j] += mStock3018_102list.get(i).buyVols[j];
						mStock3018_102Vo.sellVols[j] += mStock3018_102list.get(i).sellVols[j];
					}
				}
				// Runs after all sums are complete, so it works on the final totals.
				mStock3018_102Vo.updateMaxVol();

				mHandler.sendEmptyMessage(REFRESH_VIEW);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
		reader.close();
	}

	/**
	 * The filter button flips the filter state. Turning it off clears the range and reloads
	 * through resetFilter; turning it on records a user-action statistic and switches to the
	 * filter row. In both cases statsHolder, if set, receives the new state.
	 */
	@SensorsDataInstrumented
	@Override
	public void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		switch (v.getId()) {
		case R.id.filter_menu_set:
			setIsfilterStatus(!isIsfilterStatus());
			if (!isIsfilterStatus()) {
				resetFilter();
			} else {
				Functions.statisticsUserAction(mStockCode, 21187);
				updateFilterUI();
			}

			if (statsHolder != null) {
				statsHolder.updateStatsView(isfilterStatus, true);
			}
			break;

		// Buy and sell are forwarded to the host only when it is a ProAnalysisScreen.
		case R.id.menu_buy:
			if (getActivity() instanceof ProAnalysisScreen) {
				((ProAnalysisScreen) getActivity()).tradeBuy();
			}
			break;

		case R.id.menu_sell:
			if (getActivity() instanceof ProAnalysisScreen) {
				((ProAnalysisScreen) getActivity()).tradeSell();
			}
			break;
		}
	}

	@Override
	public View getScroolView() {
		return mListView;
	}

	/**
	 * Debounces range changes: each call cancels a pending CHANGE_FILTER_DATA and posts it again
	 * 500 ms later. Calls at 0, 200 and 400 ms therefore trigger one refresh at about 900 ms,
	 * carrying the last range.
	 */
	public void changeFilter(long btime, long etime) {
		mBtime = btime;
		mEtime = etime;
		mHandler.removeMessages(CHANGE_FILTER_DATA);
		mHandler.sendEmptyMessageDelayed(CHANGE_FILTER_DATA, 500);
	}

	/**
	 * Clears the range to 0/0 and the filter flag, restores the normal row and requests unfiltered
	 * data at once.
	 */
	public void resetFilter() {
		mBtime = 0;
		mEtime = 0;
		isfilterStatus = false;
		updateFilterUI();
		refresh();
	}

	/**
	 * Exactly one of the two filter rows is visible, chosen by isfilterStatus.
	 */
	public void updateFilterUI() {
		if (isIsfilterStatus()) {
			filter_nomal_ll.setVisibility(View.GONE);
			filter_status_ll.setVisibility(View.VISIBLE);
		} else {
			filter_nomal_ll.setVisibility(View.VISIBLE);
			filter_status_ll.setVisibility(View.GONE);
		}
	}

	public boolean isIsfilterStatus() {
		return isfilterStatus;
	}

	public void setIsfilterStatus(boolean isfilterStatus) {
		this.isfilterStatus = isfilterStatus;
	}

	/**
	 * Optional; onClick skips the stats update while it is null.
	 */
	public void setStatsHolder(StatsUpdatable statsHolder) {
		this.statsHolder = statsHolder;
	}

}
