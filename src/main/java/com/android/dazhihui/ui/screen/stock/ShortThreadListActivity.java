/*
 * Shows a list of ShortThreadVo records fetched from the server, filtered by one of up to five
 * tabs: all, self-selected stocks, a single stock passed in the launching intent, the "SH" market
 * or the "SZ" market. init binds the views, picks the starting tab from the intent extras and
 * collects the self-stock codes, then calls setAutoRefresh. setAutoRefresh sends a first-page
 * request for the newest 100 records and, before hour 15, registers it to repeat every 5 s.
 * handleResponse replaces the list when that automatic request answers, and appends when a page
 * request from setRefresh answers. Scrolling to the bottom posts a delayed message whose handler
 * calls setRefresh. The fields select, begin, isRefreshing and mShortThreadVos are shared across
 * these paths, and each tab switch resets them before requesting again.
 */
package com.android.dazhihui.ui.screen.stock;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.ShortThreadSettings;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.model.stock.SelfStock;
import com.android.dazhihui.ui.model.stock.ShortThreadVo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.stock.adapter.ShortThreadListAdapter;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.ToastMaker;
import com.android.dazhihui.ui.widget.WriteableImageView;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ShortThreadListActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Period in milliseconds passed to setAutoRequestPeriod, so 5*1000 repeats the automatic
	 * request every 5 seconds.
	 */
	private int RefreshTime = 5*1000;
	/**
	 * Row count written into every automatic request; page requests in setRefresh ask for a fixed
	 * 50 instead.
	 */
	private int RefreshNUM = 100;
	private static final int ADD_MORE = 111;

	/**
	 * handleResponse matches responses against this field by reference, so a response to a packet
	 * that has since been replaced by a newer setAutoRefresh call matches nothing and is dropped.
	 */
	private ProtocolPacket mAutoReq; // 自动刷新
	private ProtocolPacket mReq; // 非自动刷新
	private ShortThreadListAdapter mShortThreadListAdapter;
	/**
	 * The same list instance is handed to the adapter in init and is afterwards only cleared or
	 * added to, never reassigned; call mShortThreadListAdapter.refresh() after changing it.
	 */
	private List<ShortThreadVo> mShortThreadVos = new ArrayList<>();

	private RelativeLayout header;// 标题栏
	private WriteableImageView mFinishActicity;
	private WriteableImageView mSet;
	private TextView activity_title;

	private View root_view;

	private View tab_ll;
	private TextView tab_stock;// 当前股票标签
	private TextView tab_all;// 推送
	private TextView tab_self_stock;// 自选股
	private TextView tab_hu_all;// 沪指全部
	private TextView tab_shen_all;// 深指全部
	/**
	 * Current tab: 0 all, 1 self-selected stocks, 2 the stock from the intent, 3 "SH", 4 "SZ"; it
	 * selects both the request layout and the highlighted tab.
	 */
	private int select = 0;
	/**
	 * Number of visible tabs, used to split the screen width evenly among them.
	 */
	private int tabNumber = 4;

	private ListView mListView;
	/**
	 * Start position read from the last response; -1 means no response yet. Loading more is
	 * allowed only while it is above 0, and the next page request writes begin - 1.
	 */
	private int begin = -1;
	/**
	 * Guard so only one page load is in flight; it is cleared on every matched response, on
	 * network errors and on timeouts.
	 */
	private boolean isRefreshing = false;
	List<SelfStock> list = null;//自选股股票代码和市场
	/**
	 * Filled only once in init, so changes to the self-selected list made later are not sent until
	 * the activity is created again.
	 */
	Vector<String> stockCodes = new Vector<>();

	private TextView empty_tv;

	@Override
	public void init(Bundle bundle) {
		setContentView(R.layout.short_thread_list_activity);
		root_view = findViewById(R.id.root_view);
		header = (RelativeLayout) findViewById(R.id.header);
		mFinishActicity = (WriteableImageView) findViewById(R.id.head_menu_left);
		activity_title = (TextView) findViewById(R.id.activity_title);
		mSet = (WriteableImageView) findViewById(R.id.head_menu_set);
		mFinishActicity.setOnClickListener(this);
		mSet.setOnClickListener(this);
		tab_ll = findViewById(R.id.tab_ll);

		tab_stock = (TextView) findViewById(R.id.tab_stock);
		tab_all = (TextView) findViewById(R.id.tab_all);
		tab_self_stock = (TextView) findViewById(R.id.tab_self_stock);
		tab_hu_all = (TextView) findViewById(R.id.tab_hu_all);
		tab_shen_all = (TextView) findViewById(R.id.tab_shen_all);

		mListView = (ListView) findViewById(R.id.listView);
		empty_tv = (TextView) findViewById(R.id.empty_tv);
		mListView.setEmptyView(empty_tv);
		tab_stock.setOnClickListener(this);
		tab_all.setOnClickListener(this);
		tab_self_stock.setOnClickListener(this);
		tab_hu_all.setOnClickListener(this);
		tab_shen_all.setOnClickListener(this);
		// The stock tab appears only when both "name" and "code" extras are present.
		if (getIntent() != null && getIntent().getExtras() != null) {
			name = getIntent().getExtras().getString("name"); // 获取股票名称
			code = getIntent().getExtras().getString("code"); // 获取股票代码
		}
		// With a stock passed in, that stock's tab starts selected and five tabs share the width.
		if (code != null && name != null) {
			select = 2;
			tab_stock.setText(name);
			tab_stock.setVisibility(View.VISIBLE);
			tabNumber = 5;
		} else {
			tab_stock.setVisibility(View.GONE);
			tabNumber = 4;
		}
		// Checked after the code/name branch, so a true "self" extra overrides tab 2 and opens on
		// the self-stock tab even when a stock was passed.
		if (getIntent().getBooleanExtra("self",false)){
			select = 1;
		}
		// Each tab gets screenWidth / tabNumber in integer division, e.g. 1080 / 5 = 216 px with
		// the stock tab shown, 1080 / 4 = 270 px without it.
		ViewGroup.LayoutParams params = tab_stock.getLayoutParams();
		if (params != null) {
			params.width = AppSettings2.getInstance().getScreenWidth() / tabNumber;
		}
		params = tab_all.getLayoutParams();
		if (params != null) {
			params.width = AppSettings2.getInstance().getScreenWidth() / tabNumber;
		}
		params = tab_self_stock.getLayoutParams();
		if (params != null) {
			params.width = AppSettings2.getInstance().getScreenWidth() / tabNumber;
		}
		params = tab_hu_all.getLayoutParams();
		if (params != null) {
			params.width = AppSettings2.getInstance().getScreenWidth() / tabNumber;
		}
		params = tab_shen_all.getLayoutParams();
		if (params != null) {
			params.width = AppSettings2.getInstance().getScreenWidth() / tabNumber;
		}

		// 获取自选股的股票列表，只要股票市场标识为1的股票
		list = SelfSelectedStockManager.getInstance().getSelfStockVector();
		for (int j = 0; j < list.size(); j++) {
			if (list.get(j).type == 1) {
				stockCodes.add(list.get(j).getStockCode());
			}
		}

		// The adapter must be attached before setAutoRefresh sends the first request, because
		// handleResponse calls refresh() on it.
		mShortThreadListAdapter = new ShortThreadListAdapter(ShortThreadListActivity.this);
		mShortThreadListAdapter.setListDatas(mShortThreadVos);
		mListView.setAdapter(mShortThreadListAdapter);
		// Order matters: highlight the tab, then clear state so begin is -1 and the list is empty,
		// then send the first request.
		updateTabView();//更新界面
		resetdata();// 重置信息
		setAutoRefresh();// 设置自动更新
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
				// Clicks do nothing on tab 2. The size check skips positions past the loaded rows;
				// other rows open the chart for the row's code with an empty name and market value
				// 1.
				if (select != 2 && position < mShortThreadVos.size()) {
					StockVo stockVo = new StockVo("", mShortThreadVos.get(position).code, 1, false);
					Bundle bundle = new Bundle();
					bundle.putParcelable("stock_vo", stockVo);
					LinkageJumpUtil.gotoStockChart(ShortThreadListActivity.this, stockVo,
							bundle);
				}
			}
		});
		mListView.setOnScrollListener(new ScrollListener());
		changeLookFace(mLookFace);
	}

	@Override
	protected void onResume() {
		super.onResume();
		setAutoRefresh();
	}

	/**
	 * Marks exactly one tab as selected for select values 0 to 4; any other value leaves the
	 * selection states unchanged.
	 */
	public void updateTabView() {
		if (select == 0) {
			tab_all.setSelected(true);
			tab_self_stock.setSelected(false);
			tab_stock.setSelected(false);
			tab_hu_all.setSelected(false);
			tab_shen_all.setSelected(false);
		} else if (select == 1) {
			tab_all.setSelected(false);
			tab_self_stock.setSelected(true);
			tab_stock.setSelected(false);
			tab_hu_all.setSelected(false);
			tab_shen_all.setSelected(false);
		} else if (select == 2) {
			tab_all.setSelected(false);
			tab_self_stock.setSelected(false);
			tab_stock.setSelected(true);
			tab_hu_all.setSelected(false);
			tab_shen_all.setSelected(false);
		} else if (select == 3) {
			tab_all.setSelected(false);
			tab_self_stock.setSelected(false);
			tab_stock.setSelected(false);
			tab_hu_all.setSelected(true);
			tab_shen_all.setSelected(false);
		} else if (select == 4) {
			tab_all.setSelected(false);
			tab_self_stock.setSelected(false);
			tab_stock.setSelected(false);
			tab_hu_all.setSelected(false);
			tab_shen_all.setSelected(true);
		}
	}

	/**
	 * Setting mReq to null makes a page response that is still in flight match nothing in
	 * handleResponse, so it cannot append rows from the previous tab.
	 */
	private void resetdata() {
		begin = -1;
		isRefreshing = false;
		mReq = null;
		if (mShortThreadVos != null) {
			mShortThreadVos.clear();
		}
	}

	private String code;
	private String name;

	/**
	 * Builds the first-page request for the current tab, with start -1 and RefreshNUM rows. Tab 2
	 * uses 2976 with the stock code, tab 1 uses 3205 with byte 0 plus the self-stock codes, tabs 3
	 * and 4 use 2977 with "SH" or "SZ", and tab 0 uses 3205 with byte 3. The type mask is written
	 * last for every tab except tab 1, where the code list follows it.
	 */
	private void setAutoRefresh() {
		isRefreshing = true;
		int typeMask = ShortThreadSettings.getInstance().computeTypeMask(false);
		if (select == 2) {
			PacketWriter writer = new PacketWriter(2976);
			writer.addString(code);
			writer.writeInt(-1);
			writer.writeShort(RefreshNUM);
			writer.writeInt(ShortThreadSettings.getInstance().computeTypeMask(false));
			mAutoReq = new ProtocolPacket(writer);
		} else if (select == 1) {
			PacketWriter writer = new PacketWriter(3205);
			writer.writeByte(0);
			writer.writeInt(-1);
			writer.writeShort(RefreshNUM);
			writer.writeInt(typeMask);
			writer.addStringVector(stockCodes);
			mAutoReq = new ProtocolPacket(writer);
		} else if (select == 3 || select == 4) {
			String stockCode = "SH";
			if (select == 4) {
				stockCode = "SZ";
			}
			PacketWriter writer = new PacketWriter(2977);
			writer.addString(stockCode);
			writer.writeInt(-1);
			writer.writeShort(RefreshNUM);
			writer.writeInt(typeMask);
			mAutoReq = new ProtocolPacket(writer);
		} else {
			PacketWriter writer = new PacketWriter(3205);
			writer.writeByte(3);
			writer.writeInt(-1);
			writer.writeShort(RefreshNUM);
			writer.writeInt(typeMask);
			mAutoReq = new ProtocolPacket(writer);
		}
		mAutoReq.setLabel("3205 or 2976----自动包  mAutoRequest");
		registRequestListener(mAutoReq);
		// The period is set before sending; the packet is sent once right away whatever the hour.
		setAutoRequestPeriod(RefreshTime);
		sendRequest(mAutoReq);
		// 15点前才自动刷新
		if (Functions.getTimeHour()<15){
			setAutoRequest(mAutoReq);
		}
	}

	/**
	 * Same per-tab layouts as setAutoRefresh, but starting at begin - 1 with 50 rows and sent
	 * once, never repeated. For example, a last begin of 1200 writes 1199 as the start.
	 */
	private void setRefresh() {
		isRefreshing = true;
		int typeMask = ShortThreadSettings.getInstance().computeTypeMask(false);
		if (select == 2) {
			PacketWriter writer = new PacketWriter(2976);
			writer.addString(code);
			writer.writeInt(begin - 1);
			writer.writeShort(50);
			writer.writeInt(ShortThreadSettings.getInstance().computeTypeMask(false));
			mReq = new ProtocolPacket(writer);
		} else if (select == 1) {
			PacketWriter writer = new PacketWriter(3205);
			writer.writeByte(0);
			writer.writeInt(begin - 1);
			writer.writeShort(50);
			writer.writeInt(typeMask);
			writer.addStringVector(stockCodes);
			mReq = new ProtocolPacket(writer);
		} else if (select == 3 || select == 4) {
			String stockCode = "SH";
			if (select == 4) {
				stockCode = "SZ";
			}
			PacketWriter writer = new PacketWriter(2977);
			writer.addString(stockCode);
			writer.writeInt(begin - 1);
			writer.writeShort(50);
			writer.writeInt(typeMask);
			mReq = new ProtocolPacket(writer);
		} else {
			PacketWriter writer = new PacketWriter(3205);
			writer.writeByte(3);
			writer.writeInt(begin - 1);
			writer.writeShort(50);
			writer.writeInt(typeMask);
			mReq = new ProtocolPacket(writer);
		}
		mReq.setLabel("3205 or 2976----非自动包  mReq");
		registRequestListener(mReq);
		sendRequest(mReq);
	}

	/**
	 * Dispatches first on which packet answered and then on the protocol id in the response. An
	 * automatic response replaces the list, and a page response adds to the end of it.
	 */
	@Override
	public void handleResponse(Request2 request, Response2 response) {
		if (request == mAutoReq) {
			ResponsePacket resp = (ResponsePacket) response;
			// A null response only releases the refresh guard; the list is left as it was.
			if (resp == null) {
				isRefreshing = false;
				return;
			}
			ResponsePacket.ResponseData responseData = resp.getResponseData();
			if (responseData.protocolId == 2977) {
				byte[] buffer = responseData.data;
				// The list is cleared even when the buffer is empty, so an empty answer shows the
				// empty view.
				mShortThreadVos.clear();
				if (buffer != null && buffer.length != 0) {
					PacketReader reader = new PacketReader(buffer);
					try {
						// This start position gates loading more in ScrollListener and seeds the
						// next setRefresh.
						begin = reader.readInt(); // 查询起始位置 -1表示从最新位置
						reader.readInt(); // 行情信息总条数
						int len = reader.readShort(); // 当前结构体数量
						for (int i = 0; i < len; i++) {
							ShortThreadVo shortThreadVo = new ShortThreadVo();
							shortThreadVo.decode2977(reader); // 根据 byte[]构造
							// ShortThreadVo
							mShortThreadVos.add(0, shortThreadVo);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					reader.close(); // 调用回收
				}
				mShortThreadListAdapter.refresh();
			} else if (responseData.protocolId == 3205) {
				byte[] buffer = responseData.data;
				mShortThreadVos.clear();
				if (buffer != null && buffer.length != 0) {
					PacketReader reader = new PacketReader(buffer);
					try {
						reader.readByte();
						begin = reader.readInt(); // 查询起始位置 -1表示从最新位置
						reader.readInt(); // 行情信息总条数
						int len = reader.readShort(); // 当前结构体数量
						for (int i = 0; i < len; i++) {
							ShortThreadVo shortThreadVo = new ShortThreadVo();
							shortThreadVo.decode3205(reader); // 根据 byte[]构造
							// ShortThreadVo
							mShortThreadVos.add(0, shortThreadVo);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					reader.close(); // 调用回收
				}
				mShortThreadListAdapter.refresh();
			} else if (responseData.protocolId == 2976) {
				byte[] buffer = responseData.data;
				mShortThreadVos.clear();
				// Only null is checked here, unlike the other branches, so an empty buffer still
				// goes into the try block.
				if (buffer != null) {
					PacketReader reader = new PacketReader(buffer);
					try {
						// 跳过头部字段
						reader.readShort();
						reader.readShort();
						reader.readShort();
						reader.readShort();
						reader.readShort();
						reader.readShort();
						reader.readShort();
						reader.readShort();
						reader.readShort();
						reader.readShort();
						reader.readShort();
						reader.readShort();
						reader.readShort();
						reader.readShort();
						begin = reader.readInt();
						reader.readInt(); // 行情信息总条数
						int len = reader.readShort(); // 当前结构体数量
						for (int i = 0; i < len; i++) {
							ShortThreadVo shortThreadVo = new ShortThreadVo();
							shortThreadVo.decode2976(reader);
							// The code and name from the intent are stamped on each record after
							// decoding, overriding whatever decode2976 set.
							shortThreadVo.code = code;
							shortThreadVo.name = name;
							mShortThreadVos.add(0, shortThreadVo);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					reader.close(); // 调用回收
				}
				mShortThreadListAdapter.refresh();
			}
			// Released after any automatic response, including one with an unrecognized protocol
			// id.
			isRefreshing = false;
		} else if (request == mReq) {
			ResponsePacket resp = (ResponsePacket) response;
			if (resp == null) {
				isRefreshing = false;
				return;
			}
			ResponsePacket.ResponseData responseData = resp.getResponseData();
			if (responseData.protocolId == 2977) {
				byte[] buffer = responseData.data;
				if (buffer != null && buffer.length != 0) {
					PacketReader reader = new PacketReader(buffer);
					try {
						begin = reader.readInt(); // 查询起始位置 -1表示从最新位置
						reader.readInt(); // 行情信息总条数
						int len = reader.readShort(); // 当前结构体数量
						// total is captured once, so every record in the batch is inserted at that
						// same index. Existing rows 0–2 plus a batch d, e, f give rows 0–2, then
						// f, e, d.
						int total = mShortThreadVos.size();
						for (int i = 0; i < len; i++) {
							ShortThreadVo shortThreadVo = new ShortThreadVo();
							shortThreadVo.decode2977(reader); // 根据 byte[]构造
							// ShortThreadVo
							mShortThreadVos.add(total, shortThreadVo);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					reader.close(); // 调用回收
				}
				mShortThreadListAdapter.refresh();
			} else if (responseData.protocolId == 3205) {
				byte[] buffer = responseData.data;
				if (buffer != null && buffer.length != 0) {
					PacketReader reader = new PacketReader(buffer);
					try {
						reader.readByte();
						begin = reader.readInt(); // 查询起始位置 -1表示从最新位置
						reader.readInt(); // 行情信息总条数
						int len = reader.readShort(); // 当前结构体数量
						int total = mShortThreadVos.size();
						for (int i = 0; i < len; i++) {
							ShortThreadVo shortThreadVo = new ShortThreadVo();
							shortThreadVo.decode3205(reader); // 根据 byte[]构造
							// ShortThreadVo
							mShortThreadVos.add(total, shortThreadVo);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					reader.close(); // 调用回收
				}
				mShortThreadListAdapter.refresh();
			} else if (responseData.protocolId == 2976) {
				byte[] buffer = responseData.data;
				if (buffer != null) {
					PacketReader reader = new PacketReader(buffer);
					try {
						// 跳过头部字段
						reader.readShort();
						reader.readShort();
						reader.readShort();
						reader.readShort();
						reader.readShort();
						reader.readShort();
						reader.readShort();
						reader.readShort();
						reader.readShort();
						reader.readShort();
						reader.readShort();
						reader.readShort();
						reader.readShort();
						reader.readShort();
						begin = reader.readInt();
						reader.readInt(); // 行情信息总条数
						int len = reader.readShort(); // 当前结构体数量
						int total = mShortThreadVos.size();
						for (int i = 0; i < len; i++) {
							ShortThreadVo shortThreadVo = new ShortThreadVo();
							shortThreadVo.decode2976(reader);
							shortThreadVo.code = code;
							shortThreadVo.name = name;
							mShortThreadVos.add(total, shortThreadVo);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					reader.close(); // 调用回收
				}
				mShortThreadListAdapter.refresh();
			}
			// Released whatever was decoded, which lets the next scroll to the bottom request
			// another page.
			isRefreshing = false;
		}
	}

	/**
	 * Clears state and restarts the automatic request for the current tab.
	 */
	private void refresh() {
		resetdata();
		setAutoRefresh();
	}

	@Override
	public void netException(Request2 request, Exception exception) {
		// Releases the load-more guard so a later scroll can retry after a failed request.
		isRefreshing = false;
		super.netException(request, exception);
	}

	@Override
	public void handleTimeout(Request2 request) {
		// Same as netException: a timed-out page request must not block further loading.
		isRefreshing = false;
		super.handleTimeout(request);
	}

	/**
	 * Triggers page loading when the last row becomes visible.
	 */
	private final class ScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {// 滚动的时候
			int lastIndex = mListView.getLastVisiblePosition();// 最后的一个可见条目的下标
			// More pages load on tab 2 without limit, and on other tabs only below 200 rows. When
			// the server returns full pages, 100 rows from the automatic request plus two pages of
			// 50 reach 200, and from then on reaching the bottom shows the toast.
			if (select == 2 || totalItemCount < 200) {// 未达到200条上限时才加载更多
				// Example: with 150 rows, a last visible index of 149 gives 150 == 150 and
				// triggers. begin > 0 blocks the load before the first response and after
				// resetdata.
				if (lastIndex + 1 == totalItemCount && begin > 0 && !isRefreshing) {
					// Set before the thread starts, so the many onScroll calls during the 500 ms
					// delay do not start more threads.
					isRefreshing = true;
					// The worker only sleeps and then posts to the handler, so setRefresh runs on
					// the thread that created the handler, not on this worker.
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								Thread.sleep(500);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							handler.sendEmptyMessage(ADD_MORE);
						}
					}).start();
				}
			} else {
				if (lastIndex + 1 == totalItemCount) {
					ToastMaker.showToast(ShortThreadListActivity.this, "最多显示200条数据！");
				}
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}
	}

	/**
	 * Created with the no-argument constructor while the activity is being built, so it uses the
	 * looper of the thread constructing the activity.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == ADD_MORE) {
				// Drops any queued duplicate ADD_MORE messages so that one scroll produces a
				// single page request.
				handler.removeMessages(ADD_MORE);
				setRefresh();
			}
		};
	};

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		// Each tab only acts when it is not already selected. It then highlights the tab, resets
		// paging state, clears the visible list at once, and sends the new first-page request.
		switch (v.getId()) {
		case R.id.head_menu_left:
			finish();
			break;
		case R.id.head_menu_set: // 设置某类提醒
			// Records the user action with the given id before opening the settings screen; the
			// chosen settings are picked up by setAutoRefresh in onResume.
			Functions.statisticsUserAction("",
					20376);
			startActivity(ShortThreadSettingActivity.class);
			break;
		case R.id.tab_all://推送
			if (select!=0){
				select = 0;
				updateTabView();
				resetdata();
				mShortThreadListAdapter.refresh();
				setAutoRefresh();
			}
			break;
		case R.id.tab_self_stock://自选股
			if (select!=1){
				select = 1;
				updateTabView();
				resetdata();
				mShortThreadListAdapter.refresh();
				setAutoRefresh();
			}
			break;
		case R.id.tab_stock://当前股票
			if (select!=2){// 当前股票
				select = 2;
				updateTabView();
				resetdata();
				mShortThreadListAdapter.refresh();
				setAutoRefresh();
			}
			break;
		case R.id.tab_hu_all://沪指全部
			if (select!=3){
				select = 3;
				updateTabView();
				resetdata();
				mShortThreadListAdapter.refresh();
				setAutoRefresh();
			}
			break;
		case R.id.tab_shen_all://深指全部
			if (select!=4){
				select = 4;
				updateTabView();
				resetdata();
				mShortThreadListAdapter.refresh();
				setAutoRefresh();
			}
			break;
		}
	}

	@Override
	protected void changeLookFace(ColorScheme face) {
		super.changeLookFace(face);
		if (face != null) {
			switch (face) {
			case BLACK:
				root_view.setBackgroundColor(0xFF11141A);
				header.setBackgroundColor(getResources().getColor(R.color.menutem_bg_color));
				tab_ll.setBackgroundColor(0xFF1E2024);
				tab_self_stock.setTextColor(getResources().getColorStateList(R.drawable.short_thread_tab_text_color_black));
				tab_self_stock.setBackgroundResource(R.drawable.short_thread_tab_bg_black);
				tab_all.setTextColor(getResources().getColorStateList(R.drawable.short_thread_tab_text_color_black));
				tab_all.setBackgroundResource(R.drawable.short_thread_tab_bg_black);
				tab_stock.setTextColor(getResources().getColorStateList(R.drawable.short_thread_tab_text_color_black));
				tab_stock.setBackgroundResource(R.drawable.short_thread_tab_bg_black);
				tab_hu_all.setTextColor(getResources().getColorStateList(R.drawable.short_thread_tab_text_color_black));
				tab_hu_all.setBackgroundResource(R.drawable.short_thread_tab_bg_black);
				tab_shen_all.setTextColor(getResources().getColorStateList(R.drawable.short_thread_tab_text_color_black));
				tab_shen_all.setBackgroundResource(R.drawable.short_thread_tab_bg_black);
				mListView.setBackgroundColor(0xFF11141A);
				mListView.setDivider(new ColorDrawable(0xFF1D2029));
				mListView.setDividerHeight(1);
				empty_tv.setTextColor(0xFF7C8794);
				activity_title.setTextColor(getResources().getColor(R.color.white));
				mFinishActicity.setImageDrawable(getResources().getDrawable(R.drawable.back_arrow_black));
				mSet.setImageDrawable(getResources().getDrawable(R.drawable.huixin_personal_setting_icon_black));
				break;
			case WHITE:
				root_view.setBackgroundColor(0xFFFFFFFF);
				header.setBackgroundColor(getResources().getColor(R.color.theme_white_head_bg_color));
				tab_ll.setBackgroundColor(0xFFF0F0F5);
				tab_all.setBackgroundResource(R.drawable.short_thread_tab_bg_white);
				tab_all.setTextColor(getResources().getColorStateList(R.drawable.short_thread_tab_text_color_white));
				tab_self_stock.setBackgroundResource(R.drawable.short_thread_tab_bg_white);
				tab_self_stock.setTextColor(getResources().getColorStateList(R.drawable.short_thread_tab_text_color_white));
				tab_stock.setBackgroundResource(R.drawable.short_thread_tab_bg_white);
				tab_stock.setTextColor(getResources().getColorStateList(R.drawable.short_thread_tab_text_color_white));
				tab_hu_all.setBackgroundResource(R.drawable.short_thread_tab_bg_white);
				tab_hu_all.setTextColor(getResources().getColorStateList(R.drawable.short_thread_tab_text_color_white));
				tab_shen_all.setBackgroundResource(R.drawable.short_thread_tab_bg_white);
				tab_shen_all.setTextColor(getResources().getColorStateList(R.drawable.short_thread_tab_text_color_white));
				mListView.setBackgroundColor(0xFFffffff);
				mListView.setDivider(new ColorDrawable(0xFFE5E5E5));
				mListView.setDividerHeight(1);
				empty_tv.setTextColor(0xFF666666);
				activity_title.setTextColor(getResources().getColor(R.color.black));
				mFinishActicity.setImageDrawable(getResources().getDrawable(R.drawable.back_arrow));
				mSet.setImageDrawable(getResources().getDrawable(R.drawable.huixin_personal_setting_icon));
				break;
			default:
				break;
			}
		}
	}
}
