/*
 * Fragment that shows one pull-to-refresh list of CDR or GDR comparison rows under a header with
 * three sortable columns. Its arguments set the list mode (menu_type) and, in comparison mode,
 * whether CDR or GDR ids are requested (type 2 means GDR). Header clicks update biduiSortkey and
 * biduiSort, and then refresh() sends a one-shot request and schedules a periodic one built from
 * those fields. handleResponse decodes each answer and posts it through handler with a list index,
 * and handler gives it to the adapter in mMListAdapters at that index; hangqing data is also kept
 * in mAllDataLiat for gotoMinute.
 */
package com.android.dazhihui.ui.screen.stock.market;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.ui.controller.ConfigController;
import com.android.dazhihui.ui.model.stock.MarketManager;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.model.stock.Stock3213Vo;
import com.android.dazhihui.ui.model.stock.Stock3215Vo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.stock.adapter.MergeAdapter;
import com.android.dazhihui.ui.model.stock.market.MarketHLTHangqingAdapter;
import com.android.dazhihui.ui.model.stock.market.MarketHLTbiduiAdapter;
import com.android.dazhihui.ui.model.stock.market.MarketListAdapter;
import com.android.dazhihui.ui.model.stock.market.MarketStockVo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.MarketListScreenActivity;
import com.android.dazhihui.ui.widget.dzhrefresh.DzhRefreshListView;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Vector;

public class MarketHLTBiduiListFragment extends MarketBaseFragment {
	/**
	 * Request id written into 3213 requests when type is 2; 3213 responses carrying it are shown
	 * in list 0.
	 */
	public static final int REQUEST_2955_GDR = 2322;
	public static final int TYPE_HLT_BIDUI = 1;
	public static final int TYPE_HLT_HANGQING = 2;
	public static final int TYPE_HLT = 0;
	public static final int TYPE_HLT_JICHU = 3;


	/**
	 * Request id for CDR comparison requests; it is also the first entry of requestIds, which the
	 * 3214 hangqing request uses.
	 */
	public static final int REQUEST_2955_CDR = 71;
	public static final int REQUEST_HLT_CDR = 71;

	/**
	 * Row count asked for in every request. It is static, so a larger total seen by any instance
	 * in handleResponse raises it for all instances, and nothing here lowers it.
	 */
	public static int REQUEST_NUMBER = 100;
	protected MarketHLTbiduiAdapter[] mBiduiListAdapter;
	protected MarketListAdapter[] mMListAdapters;
	/**
	 * Sort direction, written as the last byte of the 3213 request; header clicks toggle it
	 * between 0 and 1.
	 */
	public int biduiSort = 0;
	/**
	 * Sort column, written just before biduiSort: 1, 4 and 6 belong to the title_zhesuan,
	 * title_jichu and title_yijia headers.
	 */
	public int biduiSortkey = 1;

	TextView title_name,title_zhesuan,title_jichu,title_yijia;
	private int menu_type;
	/**
	 * Read from the arguments; 2 selects GDR ids in getBiduiRequest, and any other value selects
	 * CDR.
	 */
	private int type = 1;
	/**
	 * Both requests carry Boolean.TRUE as their tag while waiting for an answer, and the callbacks
	 * recognise them by comparing references with these fields.
	 */
	private ProtocolPacket mManualRequest;
	private ProtocolPacket mAutoRequest;
	protected int[] requestIds = { REQUEST_2955_CDR, REQUEST_2955_GDR };
	/**
	 * The only ids accepted in 3215 responses; 4 maps to list 0 and 3 to list 1, and any other id
	 * drops the response.
	 */
	protected int[] requestIds_base = { 4, 3 };

	protected MergeAdapter mMergeAdapter = null;


	public MarketHLTBiduiListFragment() {
		super();
		names = new String[]{"沪伦通"};
		hasMoreConfig = new boolean[] { true, true };
	}

	/**
	 * Always sets menu_type to TYPE_HLT_BIDUI, while current becomes type, so passing 2 yields a
	 * GDR list. The caller's bundle is modified and kept as the arguments.
	 */
	public static MarketHLTBiduiListFragment newInstance(Bundle bundle, int current) {
		MarketHLTBiduiListFragment fragment = new MarketHLTBiduiListFragment();
		bundle.putInt("menu_type", 1);
		bundle.putInt("type", current);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getArguments();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.market_hlt_list_layout, container, false);
		// Arguments are read before init because setListener and getListAdapter branch on
		// menu_type and the request builders branch on type.
		menu_type = getArguments().getInt("menu_type");
		type = getArguments().getInt("type");

		names = new String[]{"沪伦通"};
		hasMoreConfig = new boolean[] { true, true };
		mLabelLayout = new RelativeLayout[names.length];
		// With mLabelLayout null, the label loop in changeLookFace is skipped.
		mLabelLayout = null;
		mMergeAdapter = new MergeAdapter();
		// One adapter slot per name, so a single slot; handler ignores messages whose index falls
		// outside this array.
		mMListAdapters = new MarketListAdapter[names.length];

		init(inflater);
		return mRootView;
	}

	private void init(LayoutInflater inflater) {
		mPullListView = (DzhRefreshListView) mRootView.findViewById(R.id.dzh_listview);
		mPullListView.setScrollingWhileRefreshingEnabled(true);
		// Pulling down reruns the same manual-plus-periodic request cycle that a header click
		// starts.
		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				refresh();
			}
		});
		mListView = mPullListView.getRefreshableView();

		View headView = inflater.inflate(R.layout.market_hlt_list_layout_header,null);
		title_name = headView.findViewById(R.id.title_name);
		title_zhesuan = headView.findViewById(R.id.title_zhesuan);
		title_jichu = headView.findViewById(R.id.title_jichu);
		title_yijia = headView.findViewById(R.id.title_yijia);

		title_zhesuan.setText("DR报价");
		setListener();

		// Older Android versions require header views to be added before setAdapter, which is why
		// this comes first.
		mListView.addHeaderView(headView);
		// Builds the single adapter and stores it at index 0, so handler messages with what 0
		// reach it.
		for (int i = 0; i < 1; i++) {
			mLabelLayout = null;
			MarketListAdapter mAdapter = getListAdapter(i);
			mMListAdapters[i] = mAdapter;
			mMergeAdapter.addAdapter(mAdapter);
		}
		mListView.setAdapter(mMergeAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row taps are only recorded for analytics tracking here.
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});
		refresh();
	}

	public void setListener() {
			title_zhesuan.setOnClickListener(new View.OnClickListener() {

				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					// Switching to another column resets the direction to 0, so the toggle below
					// starts it at 1; a repeated click flips 1 to 0 and 0 to 1. Example: with key
					// 4 active, clicking here gives key 1 and direction 1.
					if (biduiSortkey != 1) {
						biduiSort = 0;
					}
					biduiSortkey = 1;
					sortViewChange(title_zhesuan, biduiSort == 1 ? 0 : 1);
				}
			});

			title_jichu.setOnClickListener(new View.OnClickListener() {

				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					// Same toggle rule as the first header, with key 4.
					if (biduiSortkey != 4) {
						biduiSort = 0;
					}
					biduiSortkey = 4;
					sortViewChange(title_jichu, biduiSort == 1 ? 0 : 1);
				}
			});

			title_yijia.setOnClickListener(new View.OnClickListener() {

				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					// Same toggle rule as the first header, with key 6.
					if (biduiSortkey != 6) {
						biduiSort = 0;
					}
					biduiSortkey = 6;
					sortViewChange(title_yijia, biduiSort == 1 ? 0 : 1);
				}
			});

		// Runs after the three listeners are attached and changes the sort only in BIDUI mode.
		setDefaultInitSort();
	}

	/**
	 * TYPE_HLT_BIDUI starts sorted on key 6 with direction 0. Because this calls sortViewChange, it
	 * already triggers a refresh during setup.
	 */
	public void setDefaultInitSort(){
		if(menu_type == TYPE_HLT_BIDUI){
			biduiSortkey = 6;
			sortViewChange(title_yijia, 0);
		}
	}

	public void hideRefresh() {
		// The Handler binds to the calling thread's looper, and onRefreshComplete runs 100 ms
		// later.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				mPullListView.onRefreshComplete();
			}
		}, 100);
	}

	/**
	 * Stores the direction, shows its arrow on the clicked header and clears the arrows on the
	 * other two, then refreshes so that the next request carries the new biduiSortkey and
	 * biduiSort.
	 */
	public void sortViewChange(TextView tv, int sort) {
		biduiSort = sort;
		Drawable upToast = getResources().getDrawable( R.drawable.theme_black_selfstock_down);
		Drawable downToast = getResources() .getDrawable(R.drawable.theme_black_selfstock_up);
		if (sort == 1) {
			// Bounds must be set first, because setCompoundDrawables draws each drawable with the
			// bounds it already has.
			downToast.setBounds(0, 0, downToast.getMinimumWidth(), downToast.getMinimumHeight());
			tv.setCompoundDrawablePadding(6);
			tv.setCompoundDrawables(null, null, downToast, null);
		} else {
			upToast.setBounds(0, 0, upToast.getMinimumWidth(),upToast.getMinimumHeight());
			tv.setCompoundDrawablePadding(6);
			tv.setCompoundDrawables(null, null, upToast, null);
		}
		chearSortImage(tv.getId());
		refresh();
	}

	/**
	 * Keeps the icon only on the header whose id is given; an unknown id changes nothing.
	 */
	public void chearSortImage(int id) {
		switch (id) {
			case R.id.title_zhesuan:


				title_jichu.setCompoundDrawables(null, null, null,null);
				title_yijia.setCompoundDrawables(null, null, null, null);
				break;
			case R.id.title_jichu:

				title_zhesuan.setCompoundDrawables(null, null, null,null);
				title_yijia.setCompoundDrawables(null, null, null, null);
				break;
			case R.id.title_yijia:

				title_zhesuan.setCompoundDrawables(null, null, null,null);
				title_jichu.setCompoundDrawables(null, null, null, null);
				break;
			default:
				break;
		}
	}

	@Override
	protected RelativeLayout buildLabel(int i, LayoutInflater inflater) {
		RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.market_hlt_label_layout, null);
		TextView title = (TextView) layout.findViewById(R.id.market_label_title);
		ImageView more = (ImageView) layout.findViewById(R.id.moreTv);
		TextView jumpbar = (TextView) layout.findViewById(R.id.jump_bar);
		mLabelOnClickListener = new LabelOnClickListener(i);
		title.setOnClickListener(mLabelOnClickListener);
		more.setOnClickListener(mLabelOnClickListener);
		jumpbar.setOnClickListener(mLabelOnClickListener);
		if (hasMoreConfig != null && hasMoreConfig.length > i) {
			more.setVisibility(hasMoreConfig[i] ? View.VISIBLE : View.INVISIBLE);
		}
		if (hasLabelJump != null && hasLabelJump.length > i && textLabelJump != null && textLabelJump.length == hasLabelJump.length) {
			jumpbar.setText(textLabelJump[i]);
			jumpbar.setVisibility(hasLabelJump[i] ? View.VISIBLE : View.GONE);
		}
		title.setText(names[i]);
		return layout;
	}

	@Override
	public void changeToMore(int index) {
		Bundle bundle = new Bundle();
		// Index 0 opens the full market list only in TYPE_HLT mode, after selecting the market's
		// CDR child; in BIDUI mode both indexes only show a toast.
		switch (index) {
			case 0:
				if (menu_type == TYPE_HLT) {
					MarketVo mMarketVo = MarketManager.get().getMarketVo("沪深市场");
					int currChild = MarketManager.getPosition("沪深市场", "沪伦通CDR");
					mMarketVo.setCurrentChild(currChild);
					bundle.putParcelable("market_vo", mMarketVo);
					bundle.putInt("sequenceID", 1);
					Intent intent = new Intent(getActivity(), MarketListScreenActivity.class);
					MarketManager.get().setStatisticsUserAction("", "沪伦通CDR更多");
					intent.putExtras(bundle);
					startActivity(intent);
				}else if(menu_type == TYPE_HLT_BIDUI){
					//CDR更多
					mToast.setText("CDR");
					mToast.show();
				}
				break;
			case 1:
				//GDR更多
				mToast.setText("GDR");
				mToast.show();
				break;
			default:
				break;
		}
	}

	@Override
	protected MarketListAdapter getListAdapter(int tag) {
		// The adapter class depends only on menu_type. Unknown modes fall back to the comparison
		// adapter, the class whose setData3213 handler calls in BIDUI mode.
		MarketListAdapter mAdapter = null;
		switch (menu_type) {
			case TYPE_HLT_BIDUI:
				mAdapter = new MarketHLTbiduiAdapter(null, getActivity(), clickListener);
				break;
			case TYPE_HLT_HANGQING:
				mAdapter = new MarketHLTHangqingAdapter(null, getActivity(), clickListener);
				break;
			default:
				mAdapter = new MarketHLTbiduiAdapter(null, getActivity(), clickListener);
				break;
		}
		return mAdapter;
	}

	@Override
	public void show() {
		super.show();
		refresh();
	}

	@Override
	public void scrollTop(boolean isScrollTopList) {
		if (mRootView != null && isScrollTopList) {
			mRootView.scrollTo(0, 0);
		}
		refresh();
	}

	@Override
	public void refresh() {
		super.refresh();
		// The manual packet is sent at once; the auto packet is a separate object built the same
		// way, so the callbacks can tell the two apart.
		mManualRequest = getRequest();
		mManualRequest.setTag(Boolean.TRUE);
		mManualRequest.setLabel("CDR----单次包 NioRequest");
		registRequestListener(mManualRequest);
		sendRequest(mManualRequest);
		// A period of 0 from the config means the 5 second default; for example, a configured 3
		// gives 3000 ms between automatic requests.
		int refreshPeriod = ConfigController.getInstance().getRefreshPeriod();
		if (refreshPeriod == 0) {
			refreshPeriod = 5;
		}
		setAutoRequestPeriod(refreshPeriod * 1000);
		mAutoRequest = getRequest();
		mAutoRequest.setLabel("CDR-----自动包  NioRequest");
		mAutoRequest.setTag(Boolean.TRUE);
		registRequestListener(mAutoRequest);
		setAutoRequest(mAutoRequest);
		startAutoRequestPeriod();
		showProgress();
	}

	public ProtocolPacket getRequest() {
		ProtocolPacket request = null;
		switch (menu_type) {
			case TYPE_HLT_BIDUI:
				request = getBiduiRequest();
				break;
			case TYPE_HLT_HANGQING:
				request = getHangqingRequest();
				break;
		}
		return request;
	}

	public ProtocolPacket getBiduiRequest() {
		// 3213 request layout: short request id, short start index 0, short row count, byte sort
		// key, byte direction. For example, the GDR default sort sends 2322, 0, 100, 6, 0.
		if(type==2){
			PacketWriter[] pw = new PacketWriter[2];
			pw[0] = new PacketWriter(3213);
			pw[0].writeShort(REQUEST_2955_GDR);
			pw[0].writeShort(0);
			pw[0].writeShort(REQUEST_NUMBER);
			pw[0].writeByte(biduiSortkey);
			pw[0].writeByte(biduiSort);
			pw[0].setTag("GDR比对系列");
			return new ProtocolPacket(pw[0]);
		}else{
			PacketWriter[] pw = new PacketWriter[2];
			pw[0] = new PacketWriter(3213);
			pw[0].writeShort(REQUEST_2955_CDR);
			pw[0].writeShort(0);
			pw[0].writeShort(REQUEST_NUMBER);
			pw[0].writeByte(biduiSortkey);
			pw[0].writeByte(biduiSort);
			pw[0].setTag("CDR比对系列");
			return new ProtocolPacket(pw[0]);
		}
	}

	public ProtocolPacket getHangqingRequest() {
		// Sends two sub-packets in one ProtocolPacket: a 3214 request for requestIds[0] with
		// REQUEST_NUMBER rows, and a 2990 request with no body.
		PacketWriter[] pw = new PacketWriter[2];
		pw[0] = new PacketWriter(3214);
		pw[0].writeShort(requestIds[0]);
		pw[0].writeInt(0);
		pw[0].writeByte(0);
		pw[0].writeByte(0);
		pw[0].writeShort(0);
		pw[0].writeShort(REQUEST_NUMBER);
		pw[0].setTag("CDR系列");
		pw[1] = new PacketWriter(2990);
		pw[1].setTag("GDR系列");
		return new ProtocolPacket(pw);
	}

	@Override
	public void handleResponse(Request2 request, Response2 response) {
		// The pull indicator is cleared for every response, including responses to requests this
		// fragment does not own.
		this.hideRefresh();
		try {
			if (request == mAutoRequest || request == mManualRequest) {
				// Clearing the tag marks the request as answered, so a later netException for it
				// shows no toast.
				request.setTag(Boolean.FALSE);
				ResponsePacket resPacket = (ResponsePacket) response;
				if (resPacket == null) {
					return;
				}
				ResponsePacket.ResponseData data = resPacket.getResponseData();
				if (data != null) {
					if (data.protocolId == 3213) {
						PacketReader reader = new PacketReader(data.data);
						// 3213 body: int request id, int total rows, one skipped int, int row
						// count, then that many Stock3213Vo records.
						int reqid = reader.readInt();
						int total = reader.readInt();

						// Raising REQUEST_NUMBER makes later requests ask for every row; for
						// example, with 100 and a total of 130, the next requests ask for 130.
						if(REQUEST_NUMBER < total){
							REQUEST_NUMBER = total;
						}
						reader.readInt();
						int cnt = reader.readInt();
						ArrayList<Stock3213Vo> list = new ArrayList<Stock3213Vo>();
						for (int i = 0; i < cnt; i++) {
							Stock3213Vo p = new Stock3213Vo();
							p.decode(reader);
							list.add(p);
						}
						reader.close();
						// Both ids go to list 0, the only adapter slot.
						if (reqid == REQUEST_2955_CDR) {
							showData3213(0, list);
						}
						if (reqid == REQUEST_2955_GDR) {
							showData3213(0, list);
						}
					}else if (data.protocolId == 3215) {
						PacketReader reader = new PacketReader(data.data);
						int reqid = reader.readInt();
						reader.readInt();
						reader.readInt();
						int cnt = reader.readInt();
						// Responses with other ids are dropped before any rows are decoded.
						if((reqid != requestIds_base[0] && reqid != requestIds_base[1])) {
							reader.close();
							return;
						}


						ArrayList<Stock3215Vo> list = new ArrayList<Stock3215Vo>();
						for (int i = 0; i < cnt; i++) {
							Stock3215Vo p = new Stock3215Vo();
							p.decode(reader);
							list.add(p);
						}
						reader.close();
						if (reqid == requestIds_base[0]) {
							showData3215(0, list);
						}
						if (reqid == requestIds_base[1]) {
							// With a single name, index 1 equals names.length, so handler displays
							// nothing for id 3.
							showData3215(1, list);
						}

					}
				}
			}
		} catch (Exception e) {
			// A decode or cast failure is printed and the response is dropped.
			e.printStackTrace();
		}
	}

	Dialog cyDialog;
	private void showCyDialog(){
		// The dialog closes when its content view is tapped, and the field is cleared afterwards.
		cyDialog = new Dialog(getContext(),R.style.dialog);
		cyDialog.setContentView(R.layout.dialog_hlt_cy);
		cyDialog.findViewById(R.id.content).setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View view) {
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
				if(cyDialog!=null){
					cyDialog.dismiss();
				}
				cyDialog = null;
			}
		});
		cyDialog.show();
	}

	@Override
	public void netException(Request2 request, Exception exception) {
		super.netException(request, exception);
		if (request == mAutoRequest || request == mManualRequest) {
			// The toast appears only while the request is still waiting, and the tag is then
			// cleared. Later failures of the periodic request therefore stay silent until refresh
			// builds and tags a new one.
			if (request.getTag() == Boolean.TRUE) {
				showShortToast(R.string.request_data_exception);
			}
			request.setTag(Boolean.FALSE);
		}
	}

	@Override
	public void handleTimeout(Request2 request) {
		super.handleTimeout(request);
		if (request == mAutoRequest || request == mManualRequest) {
			// A timeout only clears the waiting mark; no message is shown.
			if (request.getTag() == Boolean.TRUE) {
			}
			request.setTag(Boolean.FALSE);
		}
	}

	private void showData(int index, ArrayList<MarketStockVo> list) {
		// Sends the list to handler with what set to the target list index.
		Message message = handler.obtainMessage(index, list);
		handler.sendMessage(message);
	}

	private void showData3213(int index, ArrayList<Stock3213Vo> list) {
		Message message = handler.obtainMessage(index, list);
		handler.sendMessage(message);
	}

	private void showData3215(int index, ArrayList<Stock3215Vo> list) {
		Message message = handler.obtainMessage(index, list);
		handler.sendMessage(message);
	}

	/**
	 * Created on the thread that builds the fragment, so adapter updates run on that thread's
	 * looper.
	 */
	protected Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			// The list type is chosen by menu_type: BIDUI messages must carry Stock3213Vo lists
			// and HANGQING messages MarketStockVo lists, while other modes ignore messages.
			switch (menu_type) {
				case TYPE_HLT_BIDUI:
					ArrayList<Stock3213Vo> biduiList = (ArrayList<Stock3213Vo>) msg.obj;
					// a message index equal to names.length is not shown in any list
					if(what != names.length){
						if (mMListAdapters != null) {
							// Bounds check against the adapter array; with one slot, only what 0
							// is displayed.
							if (what < mMListAdapters.length ) {
								((MarketHLTbiduiAdapter)mMListAdapters[what]).setData3213(biduiList,mMListAdapters[what]);
							}
						}
					}
					break;
				case TYPE_HLT_HANGQING:
					ArrayList<MarketStockVo> mStockList = (ArrayList<MarketStockVo>) msg.obj;
					// Stored before the bounds checks, so gotoMinute can open any stored list.
					mAllDataLiat.put(what, mStockList);
					if(what != names.length){
						if (mMListAdapters != null) {
							if (what < mMListAdapters.length ) {
								mMListAdapters[what].setData(mStockList, mMListAdapters[what]);
							}
						}
					}
					break;
			}
		}
	};

	@Override
	public void jumpFromLabel(int jumpfromLabelToMore) {
		super.jumpFromLabel(jumpfromLabelToMore);
		String url = "http://promo.example/qudaotb.php?type=393&DZHSPECIAL=61";
		// Opens a fixed promotion page through LinkageJumpUtil with no extra parameters.
		LinkageJumpUtil.gotoPageAdv(url, getActivity(), null, null);
	}

	@Override
	public void changeLookFace(ColorScheme scheme) {
		super.changeLookFace(scheme);
		// Skipped while the fragment is detached, since the colors come from the activity's
		// resources.
		if (scheme != null && getActivity() != null) {
			if (mMListAdapters != null) {
				for (int i = 0; i < mMListAdapters.length; i++) {
					mMListAdapters[i].changeLookFace(scheme);
				}
			}
			if (mLabelLayout != null) {
				for (RelativeLayout temp : mLabelLayout) {
					View divider = temp.findViewById(R.id.divider);
					divider.setVisibility(View.GONE);
					TextView title = (TextView) temp.findViewById(R.id.market_label_title);
					if (scheme == ColorScheme.WHITE) {
						title.setTextColor(getActivity().getResources().getColor(R.color.theme_black_self_stock_label_name));
					} else {
						title.setTextColor(getActivity().getResources().getColor(R.color.theme_black_market_list_label_name));
					}
				}
			}
			switch (scheme) {
				case BLACK:
					// A non-null mRootView means init has run and the header TextViews exist.
					if (mRootView != null) {
						title_name.setTextColor(0xFF666666);
						title_zhesuan.setTextColor(0xFF666666);
						title_jichu.setTextColor(0xFF666666);
						title_yijia.setTextColor(0xFF666666);
					}
					break;
				case WHITE:
					if (mRootView != null) {
						title_name.setTextColor(0xFF7C8794);
						title_zhesuan.setTextColor(0xFF7C8794);
						title_jichu.setTextColor(0xFF7C8794);
						title_yijia.setTextColor(0xFF7C8794);
					}
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void gotoMinute(int childnum,int listindex,int position) {
		// listindex is checked against the number of stored lists, which are only filled in
		// HANGQING mode.
		if(listindex<0||listindex>=mAllDataLiat.size()){
			return;
		}
		ArrayList<MarketStockVo> mStockList = mAllDataLiat.get(listindex);

		if(mStockList!=null&&position<mStockList.size()){
			// The whole list is converted and passed along with position, and the stock at that
			// position also goes into the bundle as stock_vo.
			Vector<StockVo> stockList = new Vector<StockVo>();
			for (int i = 0; i < mStockList.size(); i++) {
				stockList.add(new StockVo(mStockList.get(i).getStockName(), mStockList.get(i).getStockCode(), mStockList.get(i).getType(), mStockList.get(i).isLoanable(),mStockList.get(i).getZx(),mStockList.get(i).getZf(),mStockList.get(i).getZd()));
			}

			Bundle bundle = new Bundle();
			bundle.putParcelable("stock_vo", stockList.get(position));
			LinkageJumpUtil.gotoStockChart(getActivity(), stockList, position, bundle);
		}
	}
}
