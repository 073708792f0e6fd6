/*
 * Shows a stock's list of individual trade records and keeps it current. It sends protocol 3018
 * requests whose sub-packet 100 carries a JSON body built from the paging and filter fields.
 * Replies are decoded on a worker thread, and the merge into mStock3018_100Vos is posted to
 * mHandler. In live mode it also subscribes to 3018_101 pushes through PriceAnalysisManager.
 * Jumping to a time, filtering by volume or pressing revert switches to review mode, which drops
 * the subscription and pages by scrolling. Each request needs one of the *Parameter helpers to set
 * the fields before REQUEST_DATA is sent; isReset makes the next merge start from an empty list.
 */
package com.android.dazhihui.ui.screen.stock;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.android.dazhihui.ui.model.stock.PriceAnalysisManager;
import com.android.dazhihui.ui.model.stock.Stock3018_100Vo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.stock.adapter.ZBHYListAdpater;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.zip.ZipUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as its own click listener for the bottom menu, the filter dialog and the revert button. It
 * also receives the network callbacks for the requests it sends, because send3018_100Request sets
 * it as the listener.
 */
public class ZBHYFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Message codes for mHandler: redraw and reposition the list, or send a request using the
	 * paging fields already set.
	 */
	public static final int REFRESH_VIEW = 111;
	public static final int REQUEST_DATA = 222;
	public static final String TAG = "ZBHYFragment";
	private View rootView;

	private ListView mListView;
	/**
	 * Shows a play icon in live mode and a pause icon in review mode (udpateRevertView). Clicking
	 * it toggles between the two modes.
	 */
	private ImageView revert;// 回复恢复刷新
	
	private View menu_buy;
	private View menu_sell;
	private View mMenuFilterSet;
	private View filter_nomal_ll;
	private View filter_status_ll;
	
	private TextView filter_status_tv_two;
	private TextView filter_status_tv_one;
	private View reset_filter;
	

	/**
	 * Holds the most recent request only. netException and handleTimeout compare against it by
	 * identity, so a failure of an older request leaves the in-flight flag alone.
	 */
	private ProtocolPacket m3018_100Req;
	/**
	 * Set in send3018_100Request and cleared after decoding, on failure or on timeout. While it is
	 * true, scroll paging and gap-fill requests are skipped.
	 */
	private boolean m3018_100ReqRequesting = false;

	ZBHYListAdpater mZBHYListAdpater;
	/**
	 * Newest row first: paging uses index 0 as the newest row and the last index as the oldest.
	 * addDataProces replaces this list with a new one rather than clearing it.
	 */
	ArrayList<Stock3018_100Vo> mStock3018_100Vos = new ArrayList<Stock3018_100Vo>();

	private String mStockCode;
	private StockVo dataModel;

	private long mBtime = 0l;// begtime 逐笔成交序列的起始时间 （默认为0，即最新数据）
	private long mEtime = 0l;// endtime 逐笔成交序列的结束时间
	private long mMtime = 0l;// movetime 逐笔成交序列的时间

	/**
	 * -1 means no anchor row, so the server is asked for the latest data.
	 */
	private int deal_id = -1;
	private String deal_id_direction = "next";
	// 时间状态方向
	public static final String direction_next = "next";
	public static final String direction_prev = "prev";
	
	/**
	 * Volume filters actually sent in the request. The dialog's buy_filter_set_vol and
	 * sell_filter_set_vol reach these fields multiplied by 100.
	 */
	private int filter_buy_vol = 0;//最小买入量，默认为0
	private int filter_sell_vol = 0;//最小卖出量，默认为0

	/**
	 * Set only by pullDownParameter. It makes the next redraw keep the previous top row in view
	 * instead of scrolling by time.
	 */
	private boolean isPullDownLoadMore = false;// 标志滚动到下拉
	private boolean isPushStatusOpen = true;// 标志是直播还是回看状态额，默认true
	/**
	 * When true, refresh reloads even if rows exist, and the next merge discards the cached list
	 * before adding data.
	 */
	private boolean isReset = false;// 标志此次请求是刷新还是重置
	
	/**
	 * Bound to the looper of the thread that creates the fragment, so merges and redraws posted
	 * here run on that thread, not on the decoding thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REFRESH_VIEW:
				if (mZBHYListAdpater != null) {
					// Needs dataModel to be set, because the adapter receives the closing price
					// formatted with its decimal length.
					mZBHYListAdpater.notify(mStock3018_100Vos, Drawer.format(dataModel.getCp(), dataModel.getmDecimalLen()));
				}
				// After a pull-down, selects the first row whose id is at or below the old top id,
				// so the view stays where it was. The flag is cleared so later redraws go by time
				// again.
				if (isPullDownLoadMore && deal_id > 0) {
					gotoPostionBywtcjId(deal_id);
					isPullDownLoadMore = false;
				} else if (mMtime > 0) {
					gotoPostionByTime(mMtime);
				}
				break;
			case REQUEST_DATA:
				send3018_100Request();
				break;
			}
		};
	};
	
	/**
	 * Reloads after a market dispatch finishes, but only while the fragment is visible.
	 */
	private NetworkManager.MarketDispatchListener mMarketDispatchListener = new NetworkManager.MarketDispatchListener() {
		@Override
		public void finishMarketDispatch() {
			if (isVisible()) {
				refresh();
			}
		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// When the host is not ProAnalysisScreen, dataModel and mStockCode stay null.
		if (getActivity() != null && (getActivity() instanceof ProAnalysisScreen)) {
			dataModel = ((ProAnalysisScreen) getActivity()).getDataModel();
		}
		if (dataModel != null) {
			mStockCode = dataModel.getCode();
		}
		// The first load happens before the listener is registered; onDestroy unregisters it.
		refresh();
		NetworkManager.getInstance().register(mMarketDispatchListener);
	}

	@Override
	public void onDestroy() {
		NetworkManager.getInstance().unregister(mMarketDispatchListener);
		super.onDestroy();
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Views are created here, before onActivityCreated calls refresh, which relies on them.
		rootView = inflater.inflate(R.layout.zbhy_fragment, container, false);
		initView();
		initData();
		return rootView;
	}

	private void initView() {
		mListView = (ListView) rootView.findViewById(R.id.list_view);
		revert = (ImageView) rootView.findViewById(R.id.revert);
		menu_buy = rootView.findViewById(R.id.menu_buy);
		menu_sell = rootView.findViewById(R.id.menu_sell);
		mMenuFilterSet = rootView.findViewById(R.id.menu_set);
		filter_nomal_ll = rootView.findViewById(R.id.filter_nomal_ll);
		filter_status_ll =  rootView.findViewById(R.id.filter_status_ll);
		filter_status_tv_one = (TextView) rootView.findViewById(R.id.filter_status_tv_one);
		filter_status_tv_two = (TextView) rootView.findViewById(R.id.filter_status_tv_two);
		reset_filter = rootView.findViewById(R.id.reset_filter);
	}

	private void initData() {
		mZBHYListAdpater = new ZBHYListAdpater(getActivity());
		mListView.setAdapter(mZBHYListAdpater);
		revert.setOnClickListener(this);
		mMenuFilterSet.setOnClickListener(this);
		menu_buy.setOnClickListener(this);
		menu_sell.setOnClickListener(this);
		reset_filter.setOnClickListener(this);
		// Paging is decided only when scrolling stops, based on which end of the list is visible.
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case SCROLL_STATE_IDLE:
					// Called first so that every idle event updates the debounce timestamp, even
					// when no request follows.
					if (!isValidScroolAllow()) {
						break;
					}
					if (m3018_100ReqRequesting) {
						break;
					}
					// An empty list reloads from the latest data with filters cleared.
					if (mStock3018_100Vos.size() <= 0) {
						revertParameter();
						mHandler.sendEmptyMessage(REQUEST_DATA);
					} else if (view.getLastVisiblePosition() == view.getCount() - 1) {
						// 上拉 加载更多 网络请求 往前
						Log.d(TAG, "上拉请求历史数据");
						pullUpParameter();
						mHandler.sendEmptyMessage(REQUEST_DATA);
					} else if (view.getFirstVisiblePosition() == 0) {
						if (!isPushStatusOpen()) {
							// 下拉 网络请求 往后
							Log.d(TAG, "下拉请求新数据");
							pullDownParameter();
							mHandler.sendEmptyMessage(REQUEST_DATA);
						}
					}
					break;

				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}
	
	
	@Override
	public void refresh() {
		if (isPushStatusOpen()) {
			PriceAnalysisManager.getInstace().register3018_101(new PriceAnalysisManager.Push100ValueCallBack() {
				@Override
				public void onReceive100(ArrayList<Stock3018_100Vo> stock3018_100Vo) {
					// Pushed rows use the same merge path, with isPush true and isPrev false.
					addDataProces(stock3018_100Vo, true, false);
					
				}
			}, mStockCode);
		} else {
			//取消订阅3018_101
			unRegister3018_101();
		}
		
		if (mStock3018_100Vos.size() == 0 || isReset()) {
			// 加载框
			if (getActivity() instanceof BaseActivity) {
				((BaseActivity) getActivity()).getLoadingDialog().show();
			}
			revertParameter();
			send3018_100Request();
		}
	}
	
	
	@Override
	public void show() {
		super.show();
		refresh();
	}

	@Override
	public void beforeHidden() {
		//取消订阅3018_101
		unRegister3018_101();
		super.beforeHidden();
	}
	
	private void unRegister3018_101() {
		PriceAnalysisManager.getInstace().unRegister3018_101(mStockCode);
	}

	/**
	 * Wraps sub-packet 100 (the JSON) into a 3018 packet that starts with byte 3, using the
	 * session id. The request tag carries the paging direction so handleResponse knows whether the
	 * reply holds older rows. It reads whatever paging fields are current, so callers set them
	 * first.
	 */
	public void send3018_100Request() {
		m3018_100ReqRequesting = true;
		Log.d(TAG, "send3018_100Request() ");
		m3018_100Req = new ProtocolPacket();
		PacketWriter packetWriter = new PacketWriter(
				3018);
		packetWriter.setTag("PROTOCOL_3018_100");
		packetWriter.writeByte(3);
		PacketWriter requestWriter = new PacketWriter(100);
		requestWriter.setTag("PROTOCOL_3018_100");
		requestWriter.addString(getRequest3018_100Json());
		packetWriter.wrapLargePacketTertiary(requestWriter, 1,
				ConfigController.getInstance().getSessionId());
		m3018_100Req.setTag(deal_id_direction);
		m3018_100Req.addMessage(packetWriter);
		m3018_100Req.setScreenState(ProtocolPacket.ScreenState.PROTOCOL_SPECIAL);
		m3018_100Req.setListener(this);
		sendRequest(m3018_100Req);
	}

	/**
	 * Overwrites every paging and filter field together, so each helper below fully defines the
	 * next request.
	 */
	private void initParameter(int dealId, String dealDirection, long btime,
			long etime, long mtime, int buyvol, int sellvol, boolean isDownLoad) {
		this.deal_id = dealId;
		this.deal_id_direction = dealDirection;
		this.mBtime = btime;
		this.mEtime = etime;
		this.mMtime = mtime;
		this.filter_buy_vol = buyvol;
		this.filter_sell_vol = sellvol;
		this.isPullDownLoadMore = isDownLoad;
	}

	/**
	 * Serialises the stock code, anchor id, direction, times and volume filters with a device
	 * header. If a put fails, the fields added so far are still sent.
	 */
	private String getRequest3018_100Json() {
		JSONObject jsonObject = new JSONObject();
		try {
			//header
			JSONObject header = new JSONObject();
			header.put("platform", AppSettings2.getInstance().getPlatform());
			header.put("version", AppSettings2.getInstance().getVersion());
			header.put("device_id", AppSettings2.getInstance().getDeviceId());
			jsonObject.put("header", header);
			jsonObject.put("stock", mStockCode);
			jsonObject.put("deal_id", deal_id);
			jsonObject.put("deal_id_direction", deal_id_direction);
			jsonObject.put("btime", mBtime);
			jsonObject.put("etime", mEtime);
			jsonObject.put("mtime", mMtime);
			jsonObject.put("filter_buy_vol", filter_buy_vol);
			jsonObject.put("filter_sell_vol", filter_sell_vol);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return jsonObject.toString();
	}

	/**
	 * 解析 逐笔成交 数据
	 */
	public void decodem3018Req(@Nullable byte[] bytes, final boolean isPrev) {
		PacketReader ReqPacketReader = new PacketReader(bytes);
		int pid = 0;
		PacketReader subPacketReader = null;
		try {
			int recvLenth = 0;
			int code = ReqPacketReader.readUnsignedByte();
			if (code == 2) {
				pid = ReqPacketReader.readInt();
				ReqPacketReader.readInt();
				ReqPacketReader.readShort();
				ReqPacketReader.readShort();
				byte[] bytes2 = null;
				byte[] bytes3 = null;
				if (pid == 100) {
					Log.d(TAG, "PROTOCOL_3018_100 返回");
					recvLenth = ReqPacketReader.readShort();
					int zipLen = ReqPacketReader.readShort();
					if (zipLen == 0) {
						try {
							bytes3 = ReqPacketReader.readBytes(recvLenth);
						} catch (IOException e) {
							e.printStackTrace();
						}
					} else {
						try {
							bytes2 = ReqPacketReader.readBytes(zipLen);
							bytes3 = ZipUtil.decompressZlib(bytes2);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					// 组包
					if (bytes3 != null) {
						subPacketReader = new PacketReader(bytes3);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The outer reader is no longer needed once the inner bytes have been extracted.
		ReqPacketReader.close();

		// Stays null when code isn't 2, pid isn't 100, or the bytes could not be read or
		// decompressed; then nothing is merged.
		if (subPacketReader != null) {
			// 解析3018-100
			if (pid == 100) {
				final ArrayList<Stock3018_100Vo> Stock3018_100Vos = new ArrayList<Stock3018_100Vo>();
				try {
					int entryFlag = subPacketReader.readInt();
					int listLen = subPacketReader.readShort();
					Stock3018_100Vo Stock3018_100Vo = null;
					for (int i = 0; i < listLen; i++) {
						Stock3018_100Vo = new Stock3018_100Vo();
						Stock3018_100Vo.decode(subPacketReader, entryFlag);
						Stock3018_100Vos.add(Stock3018_100Vo);
					}
					Log.d(TAG, "3018_100Vo list.size = " + Stock3018_100Vos.size());
					// The merge is posted to mHandler so the shared list is changed only on its
					// thread; isPrev is captured from the request tag.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							addDataProces(Stock3018_100Vos, false, isPrev);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			subPacketReader.close();
		}
		// Cleared here, before the posted merge runs, so a gap check inside that merge can send a
		// new request.
		m3018_100ReqRequesting = false;
		// 加载框
		if (getActivity() instanceof BaseActivity) {
			((BaseActivity) getActivity()).getLoadingDialog().dismiss();
		}
	}

	/**
	 * With list top id 500, a push starting at 501 is contiguous and is merged. One starting at
	 * 505 on the same day requests the missing newer rows. One on another day resets to live. An
	 * empty push clears the list. A push into an empty list calls refresh for a full load. The
	 * merge's first-load flag is true only for a requested reply into an empty list.
	 */
	private void addDataProces(List<Stock3018_100Vo> Stock3018_100Vos, boolean isPush, boolean isPrev) {
		//如果是重置则清空之前缓存的集合
		if(isReset()) {
			// A fresh list is assigned and the flag cleared, so the reply that follows a reset
			// replaces the old rows.
			mStock3018_100Vos = new ArrayList<Stock3018_100Vo>();
			setReset(false);
		}
		if (isPush && Stock3018_100Vos.size() == 0) {
			mStock3018_100Vos = new ArrayList<Stock3018_100Vo>();
			mHandler.sendEmptyMessage(REFRESH_VIEW);
		} else if (isPush && mStock3018_100Vos.size() == 0 && Stock3018_100Vos.size() != 0) {
			refresh();
		} else if (isPush && mStock3018_100Vos.size() > 0 && Stock3018_100Vos.size() > 0
				&& (mStock3018_100Vos.get(0).zbcjId + 1 != Stock3018_100Vos
						.get(0).zbcjId)) {
			if (!m3018_100ReqRequesting) {
				// Timestamps are in seconds and are converted to milliseconds for the same-day
				// check.
				if (!Functions.isSameDay(mStock3018_100Vos.get(0).timeStamp * 1000l, Stock3018_100Vos.get(0).timeStamp * 1000l)) {
					Log.d(TAG, "3018_100Vo dataProces Not the same day");
					resetFilter(true);
				} else {
					Log.d(TAG, "3018_100Vo dataProces have gap");
					pushTriggerRequestParameter();
					mHandler.sendEmptyMessage(REQUEST_DATA);
				}
			}

		} else if (mStock3018_100Vos.size() == 0 && isPush) {

		} else {
			Log.d(TAG, "3018_100Vo dataProces start ");
			mStock3018_100Vos = PriceAnalysisManager.getInstace().dataProcesNext(mStock3018_100Vos, Stock3018_100Vos,
					(!isPush && mStock3018_100Vos.size() == 0) ? true : false, isPrev);
			Log.d(TAG, "3018_100Vo dataProces end ");
			mHandler.sendEmptyMessage(REFRESH_VIEW);
		}
	}

	/**
	 * 
	 * @Description 跳转到某个时间点
	 * @param mtime
	 * @title gotoPostionByTime
	 * @return void
	 */
	private void gotoPostionByTime(long mtime) {
		long t = 0l;
		int selectPostion = 0;
		if (mStock3018_100Vos.size() > 0) {
			t = getToSameDay(mStock3018_100Vos.get(0).timeStamp, mtime);
		} else {
			t = mtime;
		}
		for (int i = 0; i < mStock3018_100Vos.size(); i++) {
			if (mStock3018_100Vos.get(i).timeStamp <= t) {
				selectPostion = i;
				break;
			} else {
				selectPostion++;
			}
		}
		mListView.setSelection(selectPostion);
	}

	/**
	 * Keeps the time of day of the second argument (seconds) and takes the year, month and day of
	 * the first, in local time. Setting day 1 before changing month keeps a day such as 31 from
	 * rolling into the next month.
	 */
	public long getToSameDay(long srcSencond, long needToSetSecond) {
		Date srcDate = new Date(srcSencond * 1000);
		Date needToSetDate = new Date(needToSetSecond * 1000);
		needToSetDate.setDate(1);
		needToSetDate.setYear(srcDate.getYear());
		needToSetDate.setMonth(srcDate.getMonth());
		needToSetDate.setDate(srcDate.getDate());
		return needToSetDate.getTime() / 1000;
	}

	/**
	 * Enters review mode with a pending reset. The next reply replaces the list, keeps the current
	 * volume filters and is scrolled to this time.
	 */
	public void lookPointByTime(long timeStemp) {
		//取消订阅3018_101，进入回看状态
		unRegister3018_101();
		setPushStatusOpen(false);
		udpateRevertView();
		setReset(true);
		someTimeParameter(timeStemp);
		mHandler.sendEmptyMessage(REQUEST_DATA);
	}

	/**
	 * Same scan as gotoPostionByTime, but by record id: it selects the first row whose id is at or
	 * below wtcjId.
	 */
	public void gotoPostionBywtcjId(int wtcjId) {
		int startPosition = 0;
		for (int i = 0; i < mStock3018_100Vos.size(); i++) {
			if (mStock3018_100Vos.get(i).zbcjId <= wtcjId) {
				startPosition = i;
				break;
			} else {
				startPosition++;
			}
		}
		mListView.setSelection(startPosition);
	}
	
	/**
	 * 恢复到直播状态
	 */
	public void revertPostion() {
		mListView.setSelection(0);
		setReset(true);
		refresh();
	}
	
	
	/**
	 * 
	 * @param buyVol 买入方向数量
	 * @param sellVol 卖出方向数量
	 */
	public void filterByVol(int buyVol, int sellVol) {
		//取消订阅3018_101，进入回看状态
		unRegister3018_101();
		setPushStatusOpen(false);
		udpateRevertView();
		udpateFilterBottomView();
		setReset(true);
		someFilterVolParameter(buyVol, sellVol);
		mHandler.sendEmptyMessage(REQUEST_DATA);
	}

	/**
	 * Dialog state. select_vol holds three preset volumes and select_vol_amount their amounts.
	 * select_index is the confirmed choice as [buy, sell] and select_index_pre the pending choice
	 * (0 none, 1–3 preset, 4 custom), committed only by confirm.
	 */
	private Dialog dialog;
	private View confirm;
	private int[] select_vol_amount;
	private int[] select_vol; 
	private int sell_filter_set_vol;
	private int buy_filter_set_vol;
	private int[] select_index = new int[2];
	private int[] select_index_pre = new int[2];
	private TextView sell_filter_one;
	private TextView sell_filter_two;
	private TextView sell_filter_three;
	private EditText sell_filter_four_ev;
	private TextView buy_filter_one;
	private TextView buy_filter_two;
	private TextView buy_filter_three;
	private EditText buy_filter_four_ev;
	private TextView sell_filter_four;
	private TextView buy_filter_four;

	@SensorsDataInstrumented
	@Override
	public void onClick(View view) {
		// Reports the click to the analytics SDK before handling it.
		SensorsDataAutoTrackHelper.trackViewOnClick(view);
		int id = view.getId();
		switch (id) {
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
		case R.id.menu_set:
			// Presets are computed once, on first open, and need a non-zero closing price because
			// they divide by it.
			if(this.select_vol == null) {
				if (dataModel == null || dataModel.getCp() == 0) {
					Toast.makeText(getActivity(), "稍后再试", Toast.LENGTH_SHORT).show();
					return;
				}
				initFilterData();
			}
			Functions.statisticsUserAction(mStockCode, 21184);
			// A new dialog is built on every open. Its dismiss hides the keyboard through the sell
			// editor, which belongs to the same window.
			dialog = new Dialog(getActivity()) {

				@Override
				public void dismiss() {
					showSoftInput(false, sell_filter_four_ev);
					super.dismiss();
				}
			};
			dialog.setContentView(R.layout.dialog_zbhy_filter);
			dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
			dialog.findViewById(R.id.close).setOnClickListener(this);
			confirm = dialog.findViewById(R.id.confirm);
			confirm.setOnClickListener(this);
			sell_filter_one = (TextView) dialog.findViewById(R.id.sell_filter_one);
			sell_filter_two = (TextView) dialog.findViewById(R.id.sell_filter_two);
			sell_filter_three = (TextView) dialog.findViewById(R.id.sell_filter_three);
			sell_filter_four = (TextView) dialog.findViewById(R.id.sell_filter_four);
			sell_filter_four_ev = (EditText) dialog.findViewById(R.id.sell_filter_four_ev);
			
			buy_filter_one = (TextView) dialog.findViewById(R.id.buy_filter_one);
			buy_filter_two = (TextView) dialog.findViewById(R.id.buy_filter_two);
			buy_filter_three = (TextView) dialog.findViewById(R.id.buy_filter_three);
			buy_filter_four = (TextView) dialog.findViewById(R.id.buy_filter_four);
			buy_filter_four_ev = (EditText) dialog.findViewById(R.id.buy_filter_four_ev);

			// Each preset label shows the volume and its amount; the buy and sell sides share the
			// same presets.
			sell_filter_one.setText(getString(R.string.filter_zbhy_vol, select_vol[0], select_vol_amount[0]                                 ));
			buy_filter_one.setText(getString(R.string.filter_zbhy_vol, select_vol[0], select_vol_amount[0]                                  ));
			sell_filter_two.setText(getString(R.string.filter_zbhy_vol, select_vol[1], select_vol_amount[1]                                 ));
			buy_filter_two.setText(getString(R.string.filter_zbhy_vol, select_vol[1], select_vol_amount[1]                                   ));
			sell_filter_three.setText(getString(R.string.filter_zbhy_vol, select_vol[2], select_vol_amount[2]                               ));
			buy_filter_three.setText(getString(R.string.filter_zbhy_vol, select_vol[2], select_vol_amount[2]                                ));
			
			sell_filter_one.setOnClickListener(this);
			sell_filter_two.setOnClickListener(this);
			sell_filter_three.setOnClickListener(this);
			sell_filter_four.setOnClickListener(this);
		
			buy_filter_one.setOnClickListener(this);
			buy_filter_two.setOnClickListener(this);
			buy_filter_three.setOnClickListener(this);
			buy_filter_four.setOnClickListener(this);
			
			// Restores the last confirmed choices; passing true refills the custom editor with the
			// saved value.
			updateBuyFilterUI(select_index[0], true);
			updateSellFilterUI(select_index[1], true);

			
			dialog.show();
			break;
		case R.id.close:
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			break;
		case R.id.confirm:
			Functions.statisticsUserAction(mStockCode, 21185);
			// Commits the pending choices. Presets 1–3 map to select_vol[index-1]; custom uses the
			// typed number. Empty text keeps the previous value.
			select_index[0] = select_index_pre[0];
			select_index[1] = select_index_pre[1];
			if (select_index_pre[0] > 0 && select_index_pre[0] < 4) {
				this.buy_filter_set_vol = this.select_vol[ (select_index_pre[0] - 1)];
			} else if (select_index[0] == 4) {
				if (!TextUtils.isEmpty(buy_filter_four_ev.getText().toString())) {
					this.buy_filter_set_vol = Integer.valueOf(buy_filter_four_ev.getText().toString());
				}
			}
			if (select_index_pre[1] > 0 && select_index_pre[1] < 4) {
				this.sell_filter_set_vol = this.select_vol[ (select_index_pre[1] - 1)];
			} else if (select_index[1] == 4) {
				if (!TextUtils.isEmpty(sell_filter_four_ev.getText().toString())) {
					this.sell_filter_set_vol = Integer.valueOf(sell_filter_four_ev.getText().toString());
				}
			}
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			
			// Both zero clears the filters and returns to live mode. Otherwise review mode is
			// entered, e.g. a dialog value of 300 is sent as 30000.
			if (buy_filter_set_vol == 0 && sell_filter_set_vol == 0) {
				resetFilter(true);
			} else {
				filterByVol(buy_filter_set_vol * 100, sell_filter_set_vol * 100);
			}
			
			break;
		case R.id.buy_filter_one:
			updateBuyFilterUI(1, false);
			break;
		case R.id.buy_filter_two:
			updateBuyFilterUI(2, false);
			break;
		case R.id.buy_filter_three:
			updateBuyFilterUI(3, false);
			break;
		case R.id.buy_filter_four:
			// The custom option swaps its label for an editor and opens the keyboard on it.
			updateBuyFilterUI(4, false);
			showSoftInput(true, buy_filter_four_ev);
			break;
		case R.id.sell_filter_one:
			updateSellFilterUI(1, false);
			break;
		case R.id.sell_filter_two:
			updateSellFilterUI(2, false);
			break;
		case R.id.sell_filter_three:
			updateSellFilterUI(3, false);
			break;
		case R.id.sell_filter_four:
			updateSellFilterUI(4, false);
			showSoftInput(true, sell_filter_four_ev);
			break;
		case R.id.revert:
			// From live mode this freezes into review mode; from review mode it returns to live.
			resetFilter(!isPushStatusOpen());
			break;
		case R.id.reset_filter:
			resetFilter(true);
			break;
		}
	}
			
	/**
	 * Always clears the filter selection and refreshes both indicators. Live mode resets the
	 * paging and reloads from the top. Review mode only unsubscribes and keeps the current rows.
	 */
	private void resetFilter(boolean isPull) {
		setPushStatusOpen(isPull);
		clearFilterSelect();
		udpateRevertView();
		udpateFilterBottomView();
		if (isPushStatusOpen()) {
			revertParameter();
			revertPostion();
		} else {
			unRegister3018_101();
		}
	}
	
	/**
	 * Presets are 20, 50 and 100 divided by (100 × price), rounded, then converted back to
	 * amounts. At price 7.30: 200000/730 = 273, rounded to 300, amount 300*100*7.3/10000 = 21.
	 */
	private void initFilterData() {
		select_vol = new int[3];
		select_vol_amount = new int[3];
		select_vol[0] = (int) (20 * 10000 / (100 * Float.valueOf(Drawer.formatPrice(dataModel.getCp()
				,dataModel.getmDecimalLen()))));
		select_vol[1] = (int) (50 * 10000 / (100 * Float.valueOf(Drawer.formatPrice(dataModel.getCp()
				,dataModel.getmDecimalLen()))));
		select_vol[2] = (int) (100 * 10000 / (100 * Float.valueOf(Drawer.formatPrice(dataModel.getCp()
				,dataModel.getmDecimalLen()))));
		
		for (int i = 0; i < select_vol.length; i++) {
			// Integer rounding to the nearest ten for 10–99, hundred for 100–999 and thousand for
			// 1000 and up; values below 10 are left as they are.
			if (select_vol[i] >= 10 && select_vol[i] < 100) {
				select_vol[i] = (select_vol[i] + 5) / 10 * 10;
			} else if (select_vol[i] >= 100 && select_vol[i] < 1000) {
				select_vol[i] = (select_vol[i] + 50) / 100 * 100;
			} else if (select_vol[i] >= 1000){
				select_vol[i] = (select_vol[i] + 500) / 1000 * 1000;
			}
			select_vol_amount[i] = (int) (select_vol[i] * 100 * Float.valueOf(Drawer.formatPrice(dataModel.getCp()
					,dataModel.getmDecimalLen())) / 10000);
		}
	}
	/**
	 * Records the pending sell choice in slot 1 and highlights presets 1–3. Index 0 just clears
	 * the highlights. For index 4 it shows the editor. On init, the editor is refilled only when a
	 * custom value was saved; otherwise the label is shown again.
	 */
	private void updateSellFilterUI(int index, boolean isInit) {
		sell_filter_one.setSelected(false);
		sell_filter_two.setSelected(false);
		sell_filter_three.setSelected(false);
		select_index_pre[1] = index;
		if (index == 1) {
			sell_filter_one.setSelected(true);
			sell_filter_four_ev.setVisibility(View.GONE);
			sell_filter_four.setVisibility(View.VISIBLE);
		} else if (index == 2) {
			sell_filter_two.setSelected(true);
			sell_filter_four_ev.setVisibility(View.GONE);
			sell_filter_four.setVisibility(View.VISIBLE);
		} else if (index == 3) {
			sell_filter_three.setSelected(true);
			sell_filter_four_ev.setVisibility(View.GONE);
			sell_filter_four.setVisibility(View.VISIBLE);
		} else if (index == 4) {
			sell_filter_four_ev.setVisibility(View.VISIBLE);
			sell_filter_four.setVisibility(View.GONE);
			sell_filter_four_ev.requestFocus();
			if (isInit) {
				if (sell_filter_set_vol > 0) {
					sell_filter_four_ev.setText(sell_filter_set_vol + "");
					sell_filter_four_ev.setSelection(sell_filter_four_ev.getText().toString().length());
				} else {
					sell_filter_four_ev.setVisibility(View.GONE);
					sell_filter_four.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	
	/**
	 * Buy-side mirror of updateSellFilterUI, using slot 0 of select_index_pre and
	 * buy_filter_set_vol.
	 */
	private void updateBuyFilterUI(int index, boolean isInit) {
		buy_filter_one.setSelected(false);
		buy_filter_two.setSelected(false);
		buy_filter_three.setSelected(false);
		select_index_pre[0] = index;
		if (index == 1) {
			buy_filter_one.setSelected(true);
			buy_filter_four_ev.setVisibility(View.GONE);
			buy_filter_four.setVisibility(View.VISIBLE);
		} else if (index == 2) {
			buy_filter_two.setSelected(true);
			buy_filter_four_ev.setVisibility(View.GONE);
			buy_filter_four.setVisibility(View.VISIBLE);
		} else if (index == 3) {
			buy_filter_three.setSelected(true);
			buy_filter_four_ev.setVisibility(View.GONE);
			buy_filter_four.setVisibility(View.VISIBLE);
		} else if (index == 4) {
			buy_filter_four_ev.setVisibility(View.VISIBLE);
			buy_filter_four.setVisibility(View.GONE);
			buy_filter_four_ev.requestFocus();
			if (isInit) {
				if (buy_filter_set_vol > 0) {
					buy_filter_four_ev.setText(buy_filter_set_vol + "");
					buy_filter_four_ev.setSelection(buy_filter_four_ev.getText().toString().length());
				} else {
					buy_filter_four_ev.setVisibility(View.GONE);
					buy_filter_four.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	
	public boolean isPushStatusOpen() {
		return isPushStatusOpen;
	}

	public void setPushStatusOpen(boolean isPushStatusOpen) {
		this.isPushStatusOpen = isPushStatusOpen;
	}

	public boolean isReset() {
		return isReset;
	}

	public void setReset(boolean isReset) {
		this.isReset = isReset;
	}
	
	public void udpateRevertView() {
		if (isPushStatusOpen()) {
			revert.setImageResource(R.drawable.zbhy_play);
		} else {
			revert.setImageResource(R.drawable.zbhy_pause);
		}
	}
	
	/**
	 * The status text replaces the normal menu only in review mode with a filter set. It shows
	 * both sides when both are non-zero, otherwise only the side that is set, in dialog units.
	 */
	public void udpateFilterBottomView() {
		if (isPushStatusOpen() || !isFilterSelect()) {
			filter_nomal_ll.setVisibility(View.VISIBLE);
			filter_status_ll.setVisibility(View.GONE);
		} else {
			filter_nomal_ll.setVisibility(View.GONE);
			filter_status_ll.setVisibility(View.VISIBLE);
			if (sell_filter_set_vol != 0 && buy_filter_set_vol != 0) {
				filter_status_tv_one.setVisibility(View.GONE);
				filter_status_tv_two.setVisibility(View.VISIBLE);
				String temp = getString(R.string.filter_zbhy_sell_vol, sell_filter_set_vol) + ";" 
						+ getString(R.string.filter_zbhy_buy_vol, buy_filter_set_vol);
				filter_status_tv_two.setText(temp);
			} else {
				filter_status_tv_one.setVisibility(View.VISIBLE);
				filter_status_tv_two.setVisibility(View.GONE);
				String temp = "";
				if (sell_filter_set_vol != 0) {
					temp = getString(R.string.filter_zbhy_sell_vol, sell_filter_set_vol);
				} else {
					temp = getString(R.string.filter_zbhy_buy_vol, buy_filter_set_vol);
				}
				filter_status_tv_one.setText(temp);
			}
		}
	}
	
	private boolean isFilterSelect() {
		return sell_filter_set_vol != 0 || buy_filter_set_vol != 0;
	}
	
	/**
	 * New arrays make the next dialog open with no option selected.
	 */
	private void clearFilterSelect() {
		sell_filter_set_vol = 0;
		buy_filter_set_vol = 0;
		select_index = new int[2];
		select_index_pre = new int[2];
	}
	
	/**
	 * Latest data, no anchor, no time and no volume filters.
	 */
	public void revertParameter() {
		initParameter(-1, direction_next, 0l, 0l, 0l, 0, 0, false);
	}
	
	/**
	 * Rows newer than the current top, starting from its time. Needs a non-empty list; it also
	 * sets the pull-down flag for repositioning.
	 */
	public void pullDownParameter() {
		initParameter(mStock3018_100Vos.get(0).zbcjId, direction_next, mStock3018_100Vos.get(0).timeStamp, 0l, 0l, filter_buy_vol, filter_sell_vol, true);
	}
	
	/**
	 * Rows older than the current last row, ending at its time, with the current filters kept.
	 */
	public void pullUpParameter() {
		initParameter(mStock3018_100Vos.get(mStock3018_100Vos.size() - 1).zbcjId, direction_prev, 0
				, mStock3018_100Vos.get(mStock3018_100Vos.size() - 1).timeStamp, 0l, filter_buy_vol, filter_sell_vol, false);
	}
	
	/**
	 * Same request as a pull-down, but without the repositioning flag. Used to fill a gap found in
	 * pushed data.
	 */
	public void pushTriggerRequestParameter() {
		initParameter(mStock3018_100Vos.get(0).zbcjId, direction_next, 
				mStock3018_100Vos.get(0).timeStamp, 0l, 0l, filter_buy_vol, filter_sell_vol, false);
	}
	
	public void someTimeParameter(long mtime) {
		initParameter(-1, direction_next, 0l, 0l, mtime, filter_buy_vol, filter_sell_vol, false);
	}
	
	/**
	 * Keeps the current mMtime, so a pending time jump survives a change of filter.
	 */
	public void someFilterVolParameter(int buyVol, int sellVol) {
		initParameter(-1, direction_next, 0l, 0l, mMtime, buyVol, sellVol, false);
	}
	
	@Override
	public void handleResponse(Request2 request, final Response2 response) {
		if (response instanceof ResponsePacket) {
			ResponsePacket responsePacket = (ResponsePacket) response;
			final ResponsePacket.ResponseData responseData = responsePacket.getResponseData();
			final byte[] body = responseData.data;
			if (body == null || body.length == 0) {
				netException(request, null);
				return;
			}
			final int pid = responseData.protocolId;
			if (pid == 3018) {
				String value = null;
				if (request.getTag() != null) {
					value = (String) request.getTag();
				}
				final boolean isPrev = direction_prev.equals(value);
				
				try {
					new Thread(new Runnable() {
						@Override
						public void run() {
							decodem3018Req(body, isPrev);
						}
					}).start();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void netException(Request2 request, Exception e) {
		// Only the latest request clears the in-flight flag and dismisses the loading dialog.
		if (request == m3018_100Req) {
			m3018_100ReqRequesting = false;
			// 加载框
			if (getActivity() instanceof BaseActivity) {
				((BaseActivity) getActivity()).getLoadingDialog().dismiss();
			}
		}
	}
	
	@Override
	public void handleTimeout(Request2 request) {
		if (request == m3018_100Req) {
			m3018_100ReqRequesting = false;
			// 加载框
			if (getActivity() instanceof BaseActivity) {
				((BaseActivity) getActivity()).getLoadingDialog().dismiss();
			}
		}
	}
	
	@Override
	public View getScroolView() {
		return mListView;
	}
	
	public StockVo getDataModel(){
		return dataModel;
	}
	
	// 两次滚动停止间隔超过200ms才处理
	private long mLastScrollTime = SystemClock.uptimeMillis();
	/**
	 * Compares against the previous idle event, or against when the fragment was created on the
	 * first call. Stops under 200 ms apart are ignored, and every call updates the stored time.
	 */
	private boolean isValidScroolAllow() {
		long curTime = SystemClock.uptimeMillis();
		long intevalTime = curTime - mLastScrollTime;
		mLastScrollTime = curTime;
		return Math.abs(intevalTime) > 200;
	}
	
	/**
	 * Show forces the keyboard onto the given editor. Hide uses that editor's window token, or
	 * toggles with HIDE_IMPLICIT_ONLY when the editor is null.
	 */
	public void showSoftInput(Boolean show, View edit) {
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (show) {
			edit.requestFocus();
			imm.showSoftInput(edit, InputMethodManager.SHOW_FORCED);
		} else {
			if (edit == null) {
				imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
			} else {
				imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
			}
		}

	}

}
