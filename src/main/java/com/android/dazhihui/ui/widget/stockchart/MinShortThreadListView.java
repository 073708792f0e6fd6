/*
 * Shows a short list of short-term stock event records (ShortThreadVo) under a minute chart, and
 * requests data only when the host chart holds SH000001. init builds a hidden one-pixel header
 * line, a hidden "查看更多" footer and an adapter that reads the shared mShortThreadVos list. Once
 * setHolder supplies the chart container, setAutoRefresh sends a 3205 packet through
 * mRequestAdapter, which forwards every reply, error and timeout back to this view. handleResponse
 * decodes 2977, 3205 or 2976 replies into mShortThreadVos, refreshes the adapter and shows the
 * header and footer only when rows exist. resume calls stop and then sends again; stop drops the
 * packets and empties the list.
 */
package com.android.dazhihui.ui.widget.stockchart;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.ShortThreadSettings;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponseListener2;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.ui.model.RequestAdapter;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.model.stock.SelfStock;
import com.android.dazhihui.ui.model.stock.ShortThreadVo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.stock.adapter.ShortThreadListAdapter;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.ShortThreadListActivity;
import com.android.dazhihui.ui.widget.NoScrollListView;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * The view is its own ResponseListener2, but its packets go through mRequestAdapter, whose
 * overrides call back into the three listener methods below.
 */
public class MinShortThreadListView extends NoScrollListView implements AdapterView.OnItemClickListener, ResponseListener2 {

	private static final int ADD_MORE = 111;
	private ShortThreadListAdapter mShortThreadListAdapter;
	/**
	 * Filled in init from the self-selected stock manager; only entries whose type is 1 have their
	 * codes copied into stockCodes.
	 */
	List<SelfStock> list = null;// 取自选股

	private MinChartContainer minChartContainer;
	private TextView moreView;
	private TextView topLine;

	// ************* 请求相关 ***************
	/** 自动请求包 */
	private ProtocolPacket mAutoReq;
	/**
	 * Replies matched to this packet add their decoded rows after the rows already shown instead
	 * of replacing them.
	 */
	private ProtocolPacket mReq;
	/**
	 * Passed to mRequestAdapter.setAutoRequestPeriod as the repeat period for the auto packet.
	 */
	private int RefreshTime = 5000;
	/**
	 * Written as a short in the 3205 request as the number of records to ask for.
	 */
	private int RefreshNUM = 10;
	// ************* 请求相关 ***************

	// ************** 缓存列表 ***************
	/** 缓存列表 */
	private List<ShortThreadVo> mShortThreadVos = new ArrayList<ShortThreadVo>();
	// ************** 缓存列表 ***************

	private RequestAdapter mRequestAdapter = new RequestAdapter() {

		// Each callback forwards to the outer view's handler of the same name, so registered
		// packets reach handleResponse, netException and handleTimeout.
		@Override
		public void handleResponseEx(Request2 arg0, Response2 arg1) {
			MinShortThreadListView.this.handleResponse(arg0, arg1);
		}

		@Override
		public void netExceptionEx(Request2 arg0, Exception arg1) {
			MinShortThreadListView.this.netException(arg0, arg1);
		}

		@Override
		public void handleTimeoutEx(Request2 arg0) {
			MinShortThreadListView.this.handleTimeout(arg0);
		}
	};

	private int tabNumber = 4;

	/**
	 * Every constructor calls init, so a view built in code or inflated from XML gets the same
	 * adapter, header, footer and colours.
	 */
	public MinShortThreadListView(Context context) {
		super(context);
		init();
	}

	public MinShortThreadListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MinShortThreadListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public MinShortThreadListView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		init();
	}

	/**
	 * The container must be set before any request can go out: setAutoRefresh returns at once
	 * while it is null, so the call made from init sends nothing.
	 */
	public void setHolder(MinChartContainer holder) {
		this.minChartContainer = holder;
		setAutoRefresh();

	}

	/**
	 * Overwritten by the first int of each decoded reply and reset to -1 by resetdata.
	 */
	private int begin = -1;
	/**
	 * Set true when the auto packet is sent; cleared by a reply, a network exception or a timeout.
	 */
	private boolean isRefreshing = false;

	/**
	 * The stockCodes and mShortThreadVos field initializers have already run when init starts,
	 * because Java runs them after super() and before the constructor body, so both are non-null
	 * here.
	 */
	private void init() {
		setOnItemClickListener(this);
		list = SelfSelectedStockManager.getInstance().getSelfStockVector();
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).type == 1) {
				stockCodes.add(list.get(i).getStockCode());
			}
		}

		resetdata();
		// 添加自动包
		setAutoRefresh();

		// 底部加更多
		moreView = new TextView(getContext());
		// The footer starts hidden; handleResponse shows it once the list has at least one row.
		moreView.setHeight((int) getResources().getDimension(R.dimen.dip40));
		moreView.setText("查看更多");
		moreView.setGravity(Gravity.CENTER);
		moreView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
		addFooterView(moreView);
		moreView.setVisibility(View.GONE);
		moreView.setOnClickListener(new OnClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				Intent intent = new Intent();
				// Starting an activity from a context that is not an Activity needs
				// FLAG_ACTIVITY_NEW_TASK, or Android refuses the launch.
				if (!(getContext() instanceof Activity)) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				intent.setClass(getContext(), ShortThreadListActivity.class);
				getContext().startActivity(intent);
				Functions.statisticsUserAction("", 20468);
			}
		});

		// 顶部横线
		topLine = new TextView(getContext());
		// A one-pixel header used as a top rule; changeLookFace sets its colour and it stays
		// hidden while the list is empty.
		topLine.setHeight(1);
		addHeaderView(topLine);
		topLine.setVisibility(View.GONE);

		// 添加适配器
		mShortThreadListAdapter = new ShortThreadListAdapter(getContext());
		// The handlers change mShortThreadVos and then call refresh on this adapter to update the
		// rows.
		mShortThreadListAdapter.setListDatas(mShortThreadVos);
		setAdapter(mShortThreadListAdapter);

		// 设置皮肤
		changeLookFace(AppSettings2.getInstance().getLookFace());

	}

	/**
	 * Restores begin to -1, clears the busy flag and empties the cached rows.
	 */
	private void resetdata() {
		begin = -1;
		isRefreshing = false;
		if (mShortThreadVos != null)
			mShortThreadVos.clear();
	}

	private void setAutoRefresh() {
		if (minChartContainer == null) {
			return;

		}
		// A container with no StockVo yields "", which fails the SH000001 test below, so nothing
		// is sent.
		String code = (minChartContainer != null && minChartContainer.getStockVo() != null) ? minChartContainer
				.getStockVo().getCode() : "";

		// Case is ignored: "sh000001" passes, while "SZ399001" returns without building a packet.
		if (!"SH000001".equalsIgnoreCase(code)) {
			return;
		}
		Functions.Log("MinShortThreadListView", "setAutoRefresh\t" + code);

		isRefreshing = true;
		// The packet is laid out as protocol 3205, then byte market 3, int seq -1, short
		// RefreshNUM (10) and the int type mask from ShortThreadSettings.
		int mask = ShortThreadSettings.getInstance().computeTypeMask(false);
		int market = 3;
		PacketWriter w;
		/** 截止上一个的流水ID */
		int seq = -1;
		w = new PacketWriter(3205);
		w.writeByte(market);
		w.writeInt(seq);

		w.writeShort(RefreshNUM);
		w.writeInt(mask);
		mAutoReq = new ProtocolPacket(w);
		mAutoReq.setLabel("MinShortThreadListView 3205 or 2976----自动包" + "  mAutoRequest");
		// Registers the packet for callbacks, sets the repeat period and sends it once right away.
		mRequestAdapter.registRequestListener(mAutoReq);
		mRequestAdapter.setAutoRequestPeriod(RefreshTime);
		mRequestAdapter.sendRequest(mAutoReq);

		// 15点之前定时自动刷新
		if (Functions.getTimeHour() < 15) {
			// Repeating is enabled only while the hour is below 15. At hour 14 the packet repeats;
			// at 15 or later only the single send above happens.
			mRequestAdapter.setAutoRequest(mAutoReq);
		}
	}

	/**
	 * Requests are told apart by reference. Auto replies replace the whole list, while mReq
	 * replies append. Each decoded row goes in at one fixed index, so a batch ends up reversed:
	 * records A, B, C from an auto reply show as C, B, A, and appended to an existing row X they
	 * give X, C, B, A.
	 */
	@Override
	public void handleResponse(Request2 request, Response2 response) {

		if (request == mAutoReq) {
			ResponsePacket responsePacket = (ResponsePacket) response;

			// A null response only clears the busy flag; the rows and the header and footer
			// visibility stay as they were.
			if (responsePacket == null) {
				isRefreshing = false;
				return;
			}
			ResponsePacket.ResponseData data2 = responsePacket.getResponseData();
			// A 2977 body is an int begin, an int sequence id, a byte count and then that many
			// records.
			if (data2.protocolId == 2977) {
				byte[] buffer = data2.data;
				// The list is cleared before decoding, so an empty body leaves it empty. A decode
				// exception keeps the rows read so far, and refresh still runs.
				mShortThreadVos.clear();
				if (buffer == null || buffer.length == 0) {

				} else {

					PacketReader r = new PacketReader(buffer);
					try {
						begin = r.readInt();
						int seqId = r.readInt();
						int num = r.readByte();
						for (int i = 0; i < num; i++) {
							ShortThreadVo model = new ShortThreadVo();
							model.decode2977(r);
							mShortThreadVos.add(0, model);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					r.close();
				}
				mShortThreadListAdapter.refresh();
			} else if (data2.protocolId == 3205) {
				byte[] buffer = data2.data;
				mShortThreadVos.clear();
				if (buffer == null || buffer.length == 0) {

				} else {

					PacketReader r = new PacketReader(buffer);
					try {
						r.skipByte();
						begin = r.readInt();
						int seqId = r.readInt();
						int num = r.readByte();
						for (int i = 0; i < num; i++) {
							ShortThreadVo model = new ShortThreadVo();
							model.decode3205(r);
							mShortThreadVos.add(0, model);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					r.close();
				}
				mShortThreadListAdapter.refresh();
			} else if (data2.protocolId == 2976) {
				byte[] buffer = data2.data;
				mShortThreadVos.clear();
				if (buffer == null) {

				} else {

					PacketReader r = new PacketReader(buffer);
					try {
						// 跳过包头
						r.readByte();
						r.readByte();
						r.readByte();
						r.readByte();
						r.readByte();
						r.readByte();
						r.readByte();
						r.readByte();
						r.readByte();
						r.readByte();
						r.readByte();
						r.readByte();
						r.readByte();
						r.readByte();
						begin = r.readInt();
						int seqId = r.readInt();
						int num = r.readByte();
						for (int i = 0; i < num; i++) {
							ShortThreadVo model = new ShortThreadVo();
							model.decode2976(r);
							model.code = code;
							model.name = name;
							mShortThreadVos.add(0, model);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					r.close();
				}
				mShortThreadListAdapter.refresh();
			}
			// Cleared for any protocol id in the auto branch, including ids not decoded above.
			isRefreshing = false;
		} else if (request == mReq) {
			ResponsePacket responsePacket = (ResponsePacket) response;

			if (responsePacket == null) {
				isRefreshing = false;
				return;
			}
			ResponsePacket.ResponseData data2 = responsePacket.getResponseData();
			if (data2.protocolId == 2977) {
				byte[] buffer = data2.data;
				if (buffer == null || buffer.length == 0) {

				} else {

					PacketReader r = new PacketReader(buffer);
					try {
						begin = r.readInt();
						int seqId = r.readInt();
						int num = r.readByte();
						// The insert index is fixed at the old size, so the new rows land after
						// the existing ones.
						int lastSize = mShortThreadVos.size();
						for (int i = 0; i < num; i++) {
							ShortThreadVo model = new ShortThreadVo();
							model.decode2977(r);
							mShortThreadVos.add(lastSize, model);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					r.close();
				}
				mShortThreadListAdapter.refresh();
			} else if (data2.protocolId == 3205) {
				byte[] buffer = data2.data;
				if (buffer == null || buffer.length == 0) {

				} else {

					PacketReader r = new PacketReader(buffer);
					try {
						r.skipByte();
						begin = r.readInt();
						int seqId = r.readInt();
						int num = r.readByte();
						int lastSize = mShortThreadVos.size();
						for (int i = 0; i < num; i++) {
							ShortThreadVo model = new ShortThreadVo();
							model.decode3205(r);
							mShortThreadVos.add(lastSize, model);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					r.close();
				}
				mShortThreadListAdapter.refresh();
			} else if (data2.protocolId == 2976) {
				byte[] buffer = data2.data;
				if (buffer == null) {

				} else {

					PacketReader r = new PacketReader(buffer);
					try {
						// 跳过包头
						r.readByte();
						r.readByte();
						r.readByte();
						r.readByte();
						r.readByte();
						r.readByte();
						r.readByte();
						r.readByte();
						r.readByte();
						r.readByte();
						r.readByte();
						r.readByte();
						r.readByte();
						r.readByte();
						begin = r.readInt();
						int seqId = r.readInt();
						int num = r.readByte();
						int lastSize = mShortThreadVos.size();
						for (int i = 0; i < num; i++) {
							ShortThreadVo model = new ShortThreadVo();
							model.decode2976(r);
							model.code = code;
							model.name = name;
							mShortThreadVos.add(lastSize, model);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					r.close();
				}
				mShortThreadListAdapter.refresh();
			}
			isRefreshing = false;
		}
		// Runs after either branch, and also when the request matches neither packet, so
		// visibility always tracks the current list size.
		moreView.setVisibility(mShortThreadVos.size() == 0 ? View.GONE : View.VISIBLE);
		topLine.setVisibility(mShortThreadVos.size() == 0 ? View.GONE : View.VISIBLE);
	}

	@Override
	public void netException(Request2 arg0, Exception arg1) {
		// Only the busy flag is reset; rows already shown stay.
		isRefreshing = false;
	}

	@Override
	public void handleTimeout(Request2 arg0) {

		isRefreshing = false;
	}

	/**
	 * WHITE and BLACK set the divider and top-rule colours; any other scheme leaves them as they
	 * were. The footer text uses the black colour only for BLACK, so any other scheme, including
	 * null, gets the white one.
	 */
	protected void changeLookFace(ColorScheme index) {
		mShortThreadListAdapter.notifyDataSetChanged();

		if (index != null) {
			switch (index) {
			case WHITE:
				// 分割线设置
				setDivider(new ColorDrawable(0xffe5e5e5));
				setDividerHeight(1);
				// 顶部横线颜色
				topLine.setBackgroundColor(0xfff0f0f0);
				break;
			case BLACK:
				// 分割线设置
				setDivider(new ColorDrawable(0xff1d2029));
				setDividerHeight(1);
				// 顶部横线颜色
				topLine.setBackgroundColor(0xff1b2027);
				break;
			default:
				break;
			}
		}
		moreView.setTextColor(getResources().getColor(
				index == ColorScheme.BLACK ? R.color.min_tab_txt_theme_black : R.color.min_tab_txt_theme_white));

	}

	@SensorsDataInstrumented
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		SensorsDataAutoTrackHelper.trackListView(parent, v, position);
		// The position includes the header view, so the header count is subtracted before the row
		// is taken. The check stops clicks on the header or footer from indexing outside the list.
		int index = position - getHeaderViewsCount();
		if (index >= 0 && index < mShortThreadVos.size()) {
			// The StockVo carries an empty name and the clicked row's code.
			StockVo stockVo = new StockVo("", mShortThreadVos.get(index).code, 1, false);
			Bundle bundle = new Bundle();
			bundle.putParcelable("stock_vo", stockVo);
			// The host activity found through the container chain is preferred; if any link is
			// null, the root view's context is used instead.
			if (minChartContainer != null && minChartContainer.getHolder() != null
					&& minChartContainer.getHolder().getHolder() != null
					&& minChartContainer.getHolder().getHolder().getActivity() != null) {
				LinkageJumpUtil.gotoStockChart(minChartContainer.getHolder().getHolder().getActivity(), stockVo, bundle);
			} else {
				LinkageJumpUtil.gotoStockChart(getRootView().getContext(), stockVo, bundle);
			}
		}
	}

	/**
	 * stop runs first, so the old auto packet is removed and the list is emptied before
	 * setAutoRefresh builds and sends a new packet and the period is restarted.
	 */
	public void resume() {
		Functions.Log("MinShortThreadListView",
				"resume\t"
						+ ((minChartContainer != null && minChartContainer.getStockVo() != null) ? minChartContainer
								.getStockVo().getCode() : ""));
		stop();
		setAutoRefresh();
		mRequestAdapter.startAutoRequestPeriod();

	}

	/**
	 * Stops the adapter, drops the packets, empties the rows and hides the footer, so a later
	 * resume starts from an empty list.
	 */
	public void stop() {
		Functions.Log("MinShortThreadListView",
				"stop\t"
						+ ((minChartContainer != null && minChartContainer.getStockVo() != null) ? minChartContainer
								.getStockVo().getCode() : ""));

		mRequestAdapter.stop();
		stopRequest();
		mShortThreadVos.clear();
		mShortThreadListAdapter.notifyDataSetChanged();
		moreView.setVisibility(View.GONE);
	}

	/**
	 * Destroys the request adapter and drops the packets; the cached rows are not cleared here.
	 */
	public void destory() {
		mRequestAdapter.destory();
		stopRequest();
	}

	/**
	 * Removes the auto packet first and then clears whatever requests remain in the adapter.
	 */
	private void stopRequest() {
		mRequestAdapter.removeRequest(mAutoReq);
		mRequestAdapter.clearRequest();
	}

	private String code;

	private String name;
	/**
	 * Filled in init with the codes of self-selected stocks of type 1.
	 */
	Vector<String> stockCodes = new Vector<String>();

	/**
	 * Behaves exactly like stop.
	 */
	public void resetView() {
		stop();
	}
}
