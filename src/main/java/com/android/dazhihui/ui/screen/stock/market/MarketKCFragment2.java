/*
 * Shows a market screen for the 科创板 board: a header of index quotes and adverts above collapsible
 * ranked stock sections, with one label and one row adapter per section merged into a single
 * pull-to-refresh list. onCreateView picks eight or nine sections from a menu setting and resets
 * the static section indexes and config arrays to match. It then builds the views and starts a
 * periodic batch of protocol 2990 requests. handleResponse decodes each reply by block number and
 * data id and stores the rows per section in voMap, and showData pushes them into the matching
 * adapter unless that section is collapsed. Tapping a row opens the stock chart, and tapping a
 * label toggles its section or opens a fuller market list.
 */
package com.android.dazhihui.ui.screen.stock.market;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.ui.controller.ConfigController;
import com.android.dazhihui.ui.model.stock.LeftMenuConfigManager;
import com.android.dazhihui.ui.model.stock.MarketManager;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.model.stock.Stock2990Vo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.stock.adapter.MergeAdapter;
import com.android.dazhihui.ui.model.stock.market.MarketAdapterItmeOnClickListener;
import com.android.dazhihui.ui.model.stock.market.MarketHSListAdapter;
import com.android.dazhihui.ui.model.stock.market.MarketListAdapter;
import com.android.dazhihui.ui.model.stock.market.MarketStockVo;
import com.android.dazhihui.ui.screen.AdvertBaseFragment;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.MarketListScreenActivity;
import com.android.dazhihui.ui.widget.HSSecondIndicatorLayout;
import com.android.dazhihui.ui.widget.KCTopLayout;
import com.android.dazhihui.ui.widget.dzhrefresh.DzhRefreshListView;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class MarketKCFragment2 extends AdvertBaseFragment {

	/**
	 * These indexes are static and mutable. onCreateView sets every list index on each call,
	 * shifting them down by one when the board section is hidden.
	 */
	private static int LIST_BK = 0;// 板块异动 0
	private static int LIST_ZF = 1;// 沪市领涨
	private static int LIST_DF = 2;// 沪市领跌
	private static int LIST_FIVEZDF = 3;// 五分钟涨跌
	private static int LIST_WZDXZ = 4;// 无涨跌限制
	private static int LIST_FUND_FLOW = 5;// 资金流入
	private static int LIST_HAND_OVER = 6;// 换手率榜
	private static int LIST_LB = 7;// 量比
	private static int LIST_CJE = 8;// 成交额
	private static final int DISPLAY_2955_COUNT = 10;// 2955自动更新显示的数目

	/**
	 * Parallel to names: entry i is the header label and the row adapter of section i. initView
	 * fills both in the same order they are added to mMergeAdapter.
	 */
	protected RelativeLayout[] mLabelLayout;
	protected MarketListAdapter[] mMListAdapters;
	private DzhRefreshListView mPullListView;
	private ListView listView;
	private View mRootView;
	private HSSecondIndicatorLayout hideIndicator;
	private HSSecondIndicatorLayout hsIndicator;
	/**
	 * Handed to every row adapter, but its gotoMinute does nothing, so row taps are handled by the
	 * list's item click listener in initView instead.
	 */
	MarketAdapterItmeOnClickListener clickListener = new MarketAdapterItmeOnClickListener() {
		@Override
		public void gotoMinute(int pos, int position) {
		}
	};
	private MarketHSListAdapter adapter;
	/**
	 * Index codes sent in the block 107 request. initIndexCode loads them from the menu config
	 * when getRequest finds the vector null or empty, and handleResponse uses them to pad missing
	 * index rows.
	 */
	private Vector<String> mHKZSCode;// 2955板块的指数code
	private KCTopLayout topLayout;
	private int viewTopMargin;

	/**
	 * Read from the menu config in onCreateView and again in init. True gives nine sections with
	 * the board list at index 0; false gives eight sections and drops request slot 9.
	 */
	private Boolean isShowKcBank;// 科创板顶部是否显示板块
	private Boolean isShowKcIndex = false;// 科创板顶部是否显示指数

	/**
	 * Fallback names for padded index rows, picked by the same position as the code in mHKZSCode.
	 */
	private String[] mGridItemNames = { "上证指数", "深证指数", "创业板指" };

	public static MarketKCFragment2 newInstance() {
		MarketKCFragment2 fragment = new MarketKCFragment2();
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatisticsPageName("18");
		Bundle bundle = getArguments();
		if (null != bundle) {
			// A missing bundle or key leaves this false, which lets startAdvertLooper assign the
			// advert code itself.
			controlAdvertLooper = bundle.getBoolean("controlAdvertLooper", false);
		}
	}

	/**
	 * 判断广告图是否需要轮播
	 */
	private boolean controlAdvertLooper;

	/**
	 * 板块名称
	 */
	protected String[] names = {
			"涨幅榜", "跌幅榜", "5分涨跌幅", "无涨跌限制", "资金流", "换手率", "量比", "成交额" };

	/**
	 * 是否有更多的配置
	 */
	protected boolean[] hasMoreConfig = new boolean[] { true, true, true, true,
			true, true, true, true, true, true };

	/**
	 * 是否有展开缩放的配置
	 */
	protected boolean[] hasCollapseExpansionConfig = null;

	/**
	 * 是否有展开缩放的默认配置(展开，缩起)
	 */
	protected boolean[] CollapseExpansionDefConfig = null;

	/**
	 * One flag per section, set to true in onCreateView, that lets the first non-empty data expand
	 * a section automatically. showData clears it afterwards, so later updates respect the user's
	 * collapse state.
	 */
	protected boolean[] CollapseExpansionDefConfigStatus = null;

	/**
	 * Icons swapped by updateChangeExpansion: imgOpenId while a section shows rows, imgCloseId
	 * while it is collapsed.
	 */
	protected int imgCloseId = R.drawable.market_label_close;
	protected int imgOpenId = R.drawable.market_label_open;

	/**
	 * 是否有展开缩放的配置
	 */
	protected boolean[] hasHeaderCollapseExpansionConfig = null;

	/**
	 * 是否有展开缩放的默认配置(展开，缩起)
	 */
	protected boolean[] headerCollapseExpansionDefConfig = null;

	protected boolean[] headerCollapseExpansionDefConfigStatus = null;

	/**
	 * Holds label 0, the rows of section 0, label 1, the rows of section 1, and so on; the list's
	 * header view sits before all of them.
	 */
	protected MergeAdapter mMergeAdapter = null;

	LayoutInflater inflater;
	/**
	 * Overwritten by each buildLabel call, so after initView it refers to the last section's
	 * listener, while each label keeps its own instance.
	 */
	LabelOnClickListener mLabelOnClickListener;

	/**
	 * 是否有跳转的配置
	 */
	protected boolean[] hasLabelJump = null;

	/**
	 * Jump-bar texts, applied by buildLabel only when this array is as long as hasLabelJump.
	 */
	protected String[] textLabelJump = null;

	/**
	 * Latest decoded rows per section index. showData writes them; expanding a section, opening a
	 * chart and updateList read them. A section with no reply yet has no key.
	 */
	private Map<Integer, ArrayList<MarketStockVo>> voMap = new HashMap<Integer, ArrayList<MarketStockVo>>();

	private List<MarketStockVo> dataList = new ArrayList<MarketStockVo>();

	private int curType;

	@Override
	public View getScroolView() {
		// Returns the inner ListView taken from the pull-to-refresh wrapper in initView; it is
		// null until onCreateView has run.
		return listView;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.market_kc_fragment2, container,
				false);
		// Only the first four sections have jump-bar entries, all off, so buildLabel hides the
		// jump bar of sections 0 to 3 and leaves later ones as inflated.
		hasLabelJump = new boolean[] { false, false, false, false };
		this.inflater = inflater;
		// Default nine-section setup with the board list first: every section can collapse, starts
		// collapsed (false) and can still be expanded automatically (status true).
		hasCollapseExpansionConfig = new boolean[] { true, true, true, true,
				true, true, true, true, true };
		CollapseExpansionDefConfig = new boolean[] { false, false, false, false,
				false, false, false, false, false };
		CollapseExpansionDefConfigStatus = new boolean[] { true, true, true,
				true, true, true, true, true, true };
		names = new String[]{
				"板块", "涨幅榜", "跌幅榜", "5分钟涨跌幅", "无涨跌限制", "资金流", "换手率", "量比", "成交额" };
		// The setting fixes the section count, so it must be read before the arrays and indexes
		// are chosen and before initView sizes its arrays by names.length.
		isShowKcBank = LeftMenuConfigManager.getInstace().getBooleanIsKcBank();
		if (!isShowKcBank) {
			hasCollapseExpansionConfig = new boolean[] { true, true, true, true,
					true, true, true, true };
			CollapseExpansionDefConfig = new boolean[] { false, false, false,
					false, false, false, false, false };
			CollapseExpansionDefConfigStatus = new boolean[] { true, true,
					true, true, true, true, true, true };
			names = new String[]{
					"涨幅榜", "跌幅榜", "5分钟涨跌幅", "无涨跌限制", "资金流", "换手率", "量比", "成交额" };
			// Without the board every list moves down by one. LIST_BK keeps 0, which changeToMore
			// resolves because it tests LIST_ZF first.
			LIST_ZF = 0;
			LIST_DF = 1;
			LIST_FIVEZDF = 2;
			LIST_WZDXZ = 3;
			LIST_FUND_FLOW = 4;
			LIST_HAND_OVER = 5;
			LIST_LB = 6;
			LIST_CJE = 7;
		} else {
			// Restored here because the indexes are static and an earlier view may have shifted
			// them.
			LIST_BK = 0;
			LIST_ZF = 1;
			LIST_DF = 2;
			LIST_FIVEZDF = 3;
			LIST_WZDXZ = 4;
			LIST_FUND_FLOW = 5;
			LIST_HAND_OVER = 6;
			LIST_LB = 7;
			LIST_CJE = 8;
		}
		hasHeaderCollapseExpansionConfig = new boolean[] { true };
		headerCollapseExpansionDefConfig = new boolean[] { false };
		headerCollapseExpansionDefConfigStatus = new boolean[] { false };
		textLabelJump = new String[] { "", "", "", "" };
		// Order matters: initView sizes the label and adapter arrays from names and reads the
		// config arrays. init then sends the first request, whose replies index those arrays.
		initView();
		init();
		/** 设置整体背景颜色 */
		changeLookFace(AppSettings2.getInstance().getLookFace());

		return mRootView;
	}

	@Override
	public void show() {

		super.show();
		// show can run without an attached activity; in that case the minute widget is left alone.
		if (getActivity() == null)
			return;

		// Resumes the header's index minute widget if the top layout created one; onPause stops it
		// and onDestroy releases it.
		if (topLayout.indexMinWidget != null) {
			topLayout.indexMinWidget.resume();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (topLayout.indexMinWidget != null) {
			topLayout.indexMinWidget.resume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (topLayout.indexMinWidget != null) {
			topLayout.indexMinWidget.stop();
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (topLayout.indexMinWidget != null) {
			topLayout.indexMinWidget.destory();
		}
	}

	/**
	 * 重写父类的刷新，重新发包，恢复分时轮播
	 */
	@Override
	public void refresh() {
		super.refresh();
		// Rebuilds and resends the whole auto-request batch, which also restarts the periodic
		// timer with the period currently configured.
		sendAutoRequest();
		if (topLayout.indexMinWidget != null) {
			topLayout.indexMinWidget.resume();
		}
	}

	@Override
	public void onFragmentChanged(boolean isPageShow) {
		super.onFragmentChanged(isPageShow);
		startAdvertLooper(isPageShow);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		startAdvertLooper(hidden);
	}

	/**
	 * 广告显示
	 */
	private void startAdvertLooper(boolean isHidden) {
		// false starts the advert: if the advert view has no code (pcode 0) it gets code 1318
		// unless controlAdvertLooper is set, and if it already has a code it resumes looping. true
		// stops looping.
		if (!isHidden) {
			if (topLayout != null && topLayout.advertkc != null) {
				// With pcode 0 and controlAdvertLooper true, neither branch runs, so the advert
				// stays without a code until setAdvertCode is called.
				if (topLayout.advertkc.getPcode() == 0 && !controlAdvertLooper) {
					topLayout.advertkc.setAdvCode(1318);
				} else if (topLayout != null && topLayout.advertkc != null && topLayout.advertkc.getPcode() != 0) {
					topLayout.advertkc.startLooperShow(true);
				}
			}
		} else {
			if (topLayout != null && topLayout.advertkc != null) {
				topLayout.advertkc.startLooperShow(false);
			}
		}
	}

	@Override
	public void setAdvertCode() {
		if (topLayout != null && topLayout.advertkc != null) {
			// Assigns the code only while none is set, so repeated calls leave an existing advert
			// untouched.
			if (topLayout.advertkc.getPcode() == 0) {
				topLayout.advertkc.setAdvCode(1318);
			}
		}
	}

	private void initView() {
		mPullListView = (DzhRefreshListView) mRootView.findViewById(R.id.dzh_listview);
		// Lets the list scroll while a refresh is pending. The refresh state is ended in
		// handleResponse, netException or handleTimeout.
		mPullListView.setScrollingWhileRefreshingEnabled(true);
		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-to-refresh goes through refresh, which resends the auto-request batch.
				refresh();
			}
		});
		listView = mPullListView.getRefreshableView();
		topLayout = new KCTopLayout(getActivity());// 指数行情总面布
		topLayout.setFragment(this);
		// The top layout becomes list position 0, which is why the item click listener subtracts
		// one.
		listView.addHeaderView(topLayout);

		mMergeAdapter = new MergeAdapter();
		mMListAdapters = new MarketListAdapter[names.length];
		mLabelLayout = new RelativeLayout[names.length];
		// Each section adds its label view followed by its adapter, so the merged list alternates
		// label and rows in section order.
		for (int i = 0; i <= names.length - 1; i++) {
			mLabelLayout[i] = buildLabel(i, inflater);
			mMergeAdapter.addView(mLabelLayout[i]);
			MarketListAdapter listAdapter = getListAdapter(i);
			mMListAdapters[i] = listAdapter;
			mMergeAdapter.addAdapter(listAdapter);
			mMListAdapters[i].changeLookFace(getLookFace());
			mMListAdapters[i].notifyDataSetChanged();
		}
		listView.setAdapter(mMergeAdapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
				// Position 0 is the header; any other position is shifted down by one so it counts
				// from the first section label.
				if (position >= 1) {
					position -= 1;
					try {
						// Any failure while resolving the row or opening the chart is caught and
						// printed, so the tap does not crash the list.
						changeToMintue(position);

					} catch (Exception e) {

						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * Maps a position in the merged adapter to a section index and a row inside that section, then
	 * hands both to gotoMinute.
	 */
	public void changeToMintue(int position) {
		int max = mMListAdapters.length;
		int[] start = new int[max];
		// start[i] marks where section i begins, and each later start adds the previous section's
		// row count plus one. With two sections of 10 rows each, start is [1, 12].
		start[0] = 1;
		int index = start[0];
		for (int i = 1; i < max; i++) {
			start[i] = mMListAdapters[i - 1].getCount() + 1 + index;
			index = start[i];
		}
		int pos = 0;
		// A position strictly between two starts falls in the earlier section, and the last
		// section takes any position past its start. With starts [1, 12, 23], position 15 gives
		// section 1 and row 15 - 12 - 1 = 2. If nothing matches, section 0 and the unchanged
		// position are used.
		for (int i = 0; i < start.length; i++) {
			if (i < start.length - 1) {
				if (start[i] < position && position < start[i + 1]) {
					pos = i;
					position = position - start[i] - 1;
					break;
				}
			} else {
				if (start[i] < position) {
					pos = i;
					position = position - start[i] - 1;
					break;
				}
			}
		}
		gotoMinute(pos, position);
	}

	/**
	 * Opens the chart for one row of a section, using the rows stored in voMap rather than the
	 * adapter's copy.
	 */
	public void gotoMinute(int pos, int position) {
		// A missing key is caught by the null check below.
		if (pos < 0)
			return;
		// A section that has never received data has no entry, so nothing opens.
		ArrayList<MarketStockVo> voList = voMap.get(pos);
		if (voList == null)
			return;
		// Row indexes outside the stored list are ignored.
		if (position >= 0 && position < voList.size()) {

			Vector<StockVo> stocks = new Vector<StockVo>();

			for (int i = 0; i < voList.size(); i++) {
				// Copying stops at the first null entry, so only the rows before it are passed on.
				if (voList.get(i) == null)
					break;
				// Copies name, code, type, loan flag and the zx, zf and zd values of each row. The
				// whole section list and the tapped index go to the chart jump.
				stocks.add(new StockVo(voList.get(i).getStockName(),
						voList.get(i).getStockCode(), voList.get(i).getType(),
						voList.get(i).isLoanable(), voList.get(i).getZx(),
						voList.get(i).getZf(), voList.get(i).getZd()));
			}

			Bundle bundle = new Bundle();
			// The tapped stock is also placed in the bundle under stock_vo.
			bundle.putParcelable("stock_vo", stocks.get(position));
			LinkageJumpUtil.gotoStockChart(getActivity(), stocks, position,
					bundle);
		}

	}

	/**
	 * Inflates one section header and wires its title, more icon, jump bar and expand icon to a
	 * listener that carries the section index. Each config array is applied only when it covers
	 * that index.
	 */
	protected RelativeLayout buildLabel(int type, LayoutInflater inflater) {
		RelativeLayout relativeLayout = (RelativeLayout) inflater.inflate(
				R.layout.market_label_layout, null);
		TextView title = (TextView) relativeLayout
				.findViewById(R.id.market_label_title);
		View view = relativeLayout.findViewById(R.id.divider);
		// The divider colour follows the theme active at build time; changeLookFace recolours the
		// rest of the label later.
		view.setBackgroundResource(mLookFace == ColorScheme.WHITE ? R.color.theme_white_market_divider_block
				: R.color.theme_black_market_divider_block);
		ImageView more = (ImageView) relativeLayout.findViewById(R.id.moreTv);
		TextView jumpLay = (TextView) relativeLayout
				.findViewById(R.id.jump_bar);
		ImageView market_label_expansion = (ImageView) relativeLayout
				.findViewById(R.id.market_label_expansion);
		mLabelOnClickListener = new LabelOnClickListener(type);
		title.setOnClickListener(mLabelOnClickListener);
		more.setOnClickListener(mLabelOnClickListener);
		jumpLay.setOnClickListener(mLabelOnClickListener);
		market_label_expansion.setOnClickListener(mLabelOnClickListener);
		// hasMoreConfig has ten entries, enough for either section count.
		if (hasMoreConfig != null && hasMoreConfig.length > type) {
			more.setVisibility(hasMoreConfig[type] ? View.VISIBLE
					: View.INVISIBLE);
		}
		if (hasCollapseExpansionConfig != null
				&& hasCollapseExpansionConfig.length > type) {
			market_label_expansion
					.setVisibility(hasCollapseExpansionConfig[type] ? View.VISIBLE
							: View.GONE);
			// Collapsible sections get the more-press drawable on the more icon; any other section
			// would get the right arrow.
			more.setImageResource(hasCollapseExpansionConfig[type] ? R.drawable.theme_black_label_more_press
					: R.drawable.icon_market_hs_right_arrow);
		}
		// Jump text is applied only when both arrays line up. Here each has four entries, so
		// sections 4 and up keep the jump bar as inflated.
		if (hasLabelJump != null && hasLabelJump.length > type
				&& textLabelJump != null
				&& textLabelJump.length == hasLabelJump.length) {
			jumpLay.setText(textLabelJump[type]);
			jumpLay.setVisibility(hasLabelJump[type] ? View.VISIBLE
					: View.GONE);
		}
		title.setText(names[type]);
		return relativeLayout;
	}

	/**
	 * Routes a click on any part of a label by view id: the more icons open the full list, the
	 * title and expand icon toggle the section, and the jump bar calls jumpFromLabel.
	 */
	protected class LabelOnClickListener implements View.OnClickListener {
		private int mType = 0;

		public LabelOnClickListener(int type) {
			mType = type;
		}

		@Override
		@SensorsDataInstrumented
		public void onClick(View v) {
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
			int id = v.getId();
			switch (id) {
				case R.id.buttom_more_tv:
				case R.id.moreTv:
					changeToMore(mType);
					break;
				case R.id.market_label_title:
				case R.id.market_label_expansion:
					// The toggle runs only when both expansion arrays cover this section.
					if (hasCollapseExpansionConfig != null
							&& hasCollapseExpansionConfig.length > mType
							&& CollapseExpansionDefConfig != null
							&& CollapseExpansionDefConfig.length > mType) {
						changeExpansion(mType);
					}
					break;
				case R.id.jump_bar:
					jumpFromLabel(mType);
					break;
			}
		}
	}

	/**
	 * Creates the row adapter for a section. The second argument is the display type, and the last
	 * argument is 1 only for the board section.
	 */
	protected MarketListAdapter getListAdapter(int type) {
		if (isShowKcBank) {
			switch (type) {
				case 0:
					return new MarketHSListAdapter(null, 0, getActivity(),
							clickListener, 1).setIsAdjust(true);
				case 1:
					return new MarketHSListAdapter(null, 0, getActivity(),
							clickListener, 0).setIsAdjust(true);
				case 2:
					return new MarketHSListAdapter(null, 0, getActivity(),
							clickListener, 0).setIsAdjust(true);
				case 3:
					return new MarketHSListAdapter(null, 1, getActivity(),
							clickListener, 0).setIsAdjust(true);
				case 4:
					return new MarketHSListAdapter(null, 11, getActivity(),
							clickListener, 0).setIsAdjust(true);
				case 5:
					return new MarketHSListAdapter(null, 2, getActivity(),
							clickListener, 0).setIsAdjust(true);
				case 6:
					return new MarketHSListAdapter(null, 3, getActivity(),
							clickListener, 0).setIsAdjust(true);
				case 7:
					return new MarketHSListAdapter(null, 8, getActivity(),
							clickListener, 0).setIsAdjust(true);
				case 8:
					return new MarketHSListAdapter(null, 6, getActivity(),
							clickListener, 0).setIsAdjust(true);
			}
		} else {
			// Without the board, each section i uses the display type that section i + 1 uses with
			// the board. For example, section 0 here matches board-layout section 1.
			switch (type) {
				case 0:
					return new MarketHSListAdapter(null, 0, getActivity(),
							clickListener, 0).setIsAdjust(true);
				case 1:
					return new MarketHSListAdapter(null, 0, getActivity(),
							clickListener, 0).setIsAdjust(true);
				case 2:
					return new MarketHSListAdapter(null, 1, getActivity(),
							clickListener, 0).setIsAdjust(true);
				case 3:
					return new MarketHSListAdapter(null, 11, getActivity(),
							clickListener, 0).setIsAdjust(true);
				case 4:
					return new MarketHSListAdapter(null, 2, getActivity(),
							clickListener, 0).setIsAdjust(true);
				case 5:
					return new MarketHSListAdapter(null, 3, getActivity(),
							clickListener, 0).setIsAdjust(true);
				case 6:
					return new MarketHSListAdapter(null, 8, getActivity(),
							clickListener, 0).setIsAdjust(true);
				case 7:
					return new MarketHSListAdapter(null, 6, getActivity(),
							clickListener, 0).setIsAdjust(true);
			}
		}
		// Reached only for an index outside the switch. The index itself is then used as the
		// display type, and setIsAdjust is not called.
		return new MarketHSListAdapter(null, type, getActivity(),
				clickListener, 0);
	}

	/**
	 * 自动请求
	 */
	private ProtocolPacket mAutoRequest;
	/**
	 * Used in init to stamp mTime, which is appended to several request tags.
	 */
	public static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private String mTime;// 自动请求时间标识

	private void init() {

		mTime = FORMAT.format(new Date());
		// Re-reads the setting so that getRequest sizes the batch by the same value that chose the
		// sections.
		isShowKcBank = LeftMenuConfigManager.getInstace().getBooleanIsKcBank();
		sendAutoRequest();
	}

	/**
	 * 收起展开
	 */
	public void changeExpansion(final int mType) {
		// Flips the section's expanded flag; updateChangeExpansion then shows the stored rows or
		// clears the adapter.
		CollapseExpansionDefConfig[mType] = !CollapseExpansionDefConfig[mType];
		updateChangeExpansion(mType);

	}

	/**
	 * 收起展开
	 */
	public void updateChangeExpansion(int mType) {
		// The flag alone decides whether rows are shown, and the adapter's data is replaced on
		// every call.
		boolean flag = CollapseExpansionDefConfig[mType];
		RelativeLayout mRelativeLayout = (RelativeLayout) mLabelLayout[mType];
		ImageView market_label_expansion = (ImageView) mRelativeLayout
				.findViewById(R.id.market_label_expansion);
		View view = mRelativeLayout.findViewById(R.id.kc_empty);
		if (flag) {
			market_label_expansion.setImageResource(imgOpenId);// 展开
			// A call with mType equal to names.length or beyond the adapter array stops here,
			// after the icon has changed.
			if (mType == names.length || mMListAdapters == null
					|| mType >= mMListAdapters.length) {
				return;
			}
			// Expanding reloads rows from voMap, so a section that stayed collapsed while data
			// arrived shows the latest list when reopened.
			mMListAdapters[mType].setData(voMap.get(mType), mMListAdapters[mType]);

			if (mMListAdapters[mType].getCount() == 0) {
				view.setVisibility(View.GONE);
			} else {
				view.setVisibility(View.GONE);
			}

		} else {
			market_label_expansion.setImageResource(imgCloseId);// 收起
			view.setVisibility(View.GONE);
			if (mType == names.length || mType >= mMListAdapters.length) {
				return;
			}

			// Collapsing gives the adapter null, while the rows stay in voMap.
			mMListAdapters[mType].setData(null, mMListAdapters[mType]);
		}
	}

	public void jumpFromLabel(int mType) {
	}

	/**
	 * Opens the full-list activity for a section. Branches compare mType with the static indexes
	 * set in onCreateView, so section numbers here follow the current layout.
	 */
	public void changeToMore(int mType) {
		Bundle bundle = new Bundle();
		Intent intent = null;
		// Only the five-minute branch uses this list, taking its fourth entry.
		ArrayList<MarketVo> children = MarketManager.get().getChildList("决策");
		// Gainers, losers, turnover rate, volume ratio and turnover amount all use the 沪深市场 market
		// with the 科创板 child selected. They differ only in SortType or sequenceID.
		if (mType == LIST_ZF) {
			MarketVo marketVo = MarketManager.get().getMarketVo("沪深市场");
			// findIndex falls back to 0 when no child is named 科创板.
			int keChuang = findIndex("科创板", MarketManager.get().getChildList(marketVo.getName()));
			marketVo.setCurrentChild(keChuang);
			bundle.putParcelable("market_vo", marketVo);
			bundle.putByte("SortType", (byte) 0);
			intent = new Intent(getActivity(), MarketListScreenActivity.class);
		} else if (mType == LIST_DF) {
			MarketVo marketVo = MarketManager.get().getMarketVo("沪深市场");
			int keChuang = findIndex("科创板", MarketManager.get().getChildList(marketVo.getName()));
			marketVo.setCurrentChild(keChuang);
			bundle.putParcelable("market_vo", marketVo);
			bundle.putByte("SortType", (byte) 1);
			intent = new Intent(getActivity(), MarketListScreenActivity.class);
		} else if (mType == LIST_FIVEZDF) {
			MarketVo mFiveMin = children.get(3);
			int keChuang = findIndex("科创板", MarketManager.get().getChildList(mFiveMin.getName()));
			mFiveMin.setCurrentChild(keChuang);
			bundle.putParcelable("market_vo", mFiveMin);
			intent = new Intent(getActivity(), MarketListScreenActivity.class);
		} else if (mType == LIST_FUND_FLOW) {
			MarketVo hsZjlrMarket = new MarketVo("科创板个股资金", true, false, 72);
			bundle.putParcelable("market_vo", hsZjlrMarket);
			intent = new Intent(getActivity(), MarketListScreenActivity.class);
		} else if (mType == LIST_HAND_OVER) {
			MarketVo marketVo = MarketManager.get().getMarketVo("沪深市场");
			int keChuang = findIndex("科创板", MarketManager.get().getChildList(marketVo.getName()));
			marketVo.setCurrentChild(keChuang);
			bundle.putParcelable("market_vo", marketVo);
			bundle.putInt("sequenceID", 21);
			intent = new Intent(getActivity(), MarketListScreenActivity.class);
		} else if (mType == LIST_LB) {
			MarketVo marketVo = MarketManager.get().getMarketVo("沪深市场");
			int keChuang = findIndex("科创板", MarketManager.get().getChildList(marketVo.getName()));
			marketVo.setCurrentChild(keChuang);
			bundle.putParcelable("market_vo", marketVo);
			bundle.putInt("sequenceID", 20);
			intent = new Intent(getActivity(), MarketListScreenActivity.class);
		} else if (mType == LIST_CJE) {
			MarketVo marketVo = MarketManager.get().getMarketVo("沪深市场");
			int keChuang = findIndex("科创板", MarketManager.get().getChildList(marketVo.getName()));
			marketVo.setCurrentChild(keChuang);
			bundle.putParcelable("market_vo", marketVo);
			bundle.putInt("sequenceID", 3);
			intent = new Intent(getActivity(), MarketListScreenActivity.class);
		} else if (mType == LIST_WZDXZ) {
			MarketVo hsCjeMarket = new MarketVo("科创板无涨跌停", false, false, 74);
			hsCjeMarket.setCurrentChild(0);
			bundle.putParcelable("market_vo", hsCjeMarket);
			bundle.putInt("sequenceID", 1);
			intent = new Intent(getActivity(), MarketListScreenActivity.class);
		} else if (mType == LIST_BK) {
			// Reached only when LIST_ZF is not 0, which means the board section is shown. It
			// passes child index 4 and a board market with plate_list_sequence 1.
			int keChuang = 4;
			bundle.putInt("child_index", keChuang);

			MarketVo hsCjeMarket = new MarketVo("全部板块", true, false, -100);
			bundle.putParcelable("market_vo", hsCjeMarket);
			bundle.putInt("plate_list_sequence", 1);
			intent = new Intent(getActivity(), MarketListScreenActivity.class);
		}

		// An index that matches no branch leaves intent null, and nothing starts.
		if (intent != null) {
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	/**
	 * Returns the index of the last child whose name equals label, or 0 when none matches or the
	 * list is empty; children must not be null.
	 */
	private int findIndex(@NonNull String label, ArrayList<MarketVo> children) {
		int temp = 0;
		for (int i = 0; i < children.size(); i++) {
			if (label.equals(children.get(i).getName())) {
				temp = i;
			}
		}
		return temp;
	}

	/*
	 * 自动请求部分
	 */

	/**
	 * 发送自动更新请求
	 */
	private void sendAutoRequest() {
		/** 设置自动更新的时间间隔，单位毫秒 */
		int time = ConfigController.getInstance().getAutoRequestPeriod();
		// A zero period from the config falls back to 5, and the value is multiplied by 1000, so 5
		// becomes 5000 ms.
		if (time == 0)
			time = 5;
		int mAutoTime1 = time * 1000;
		setAutoRequestPeriod(mAutoTime1);
		// A fresh packet is built on every call, then registered for responses and set as the
		// periodic request.
		mAutoRequest = getRequest();
		registRequestListener(mAutoRequest);
		setAutoRequest(mAutoRequest);

		// Starts the periodic repeat, then sends once right away so the first data does not wait a
		// full period.
		startAutoRequestPeriod();
		sendRequest(mAutoRequest);
	}

	private ProtocolPacket getRequest() {
		// Slots 0 to 8 are always filled. Slot 9, the board list, is added only when the board is
		// shown, and otherwise the array has nine slots.
		PacketWriter request[] = new PacketWriter[10];
		if (!isShowKcBank) {
			request = new PacketWriter[9];
		}

		// 涨幅榜
		request[0] = get2990Request(536904184, 0, 1, 10);
		// Tags carry mTime, stamped once in init, so every resend reuses the same tag text.
		request[0].setTag("科创板-涨幅榜自动包 TIME="
				+ mTime);

		// 跌幅榜
		request[1] = get2990Request(536904176, 1, 1, 10);
		request[1].setTag("科创板-跌幅榜自动包 TIME="
				+ mTime);

		// 5分钟涨跌幅
		request[2] = get2990Request(536903840, 0, 25, 10);
		request[2].setTag("科创板-5分钟涨跌幅自动包 TIME="
				+ mTime);

		// 资金流入
		request[3] = get2990Request(536908944, 0, 17, 10);
		request[3].setTag("科创板-资金流入自动包 TIME="
				+ mTime);

		// 换手率
		request[4] = get2990Request(536904185, 0, 21, 10);
		request[4].setTag("科创板-换手率榜");

		// 量比
		request[5] = get2990Request(536870920, 0, 20, 10);
		request[5].setTag("科创板-量比");

		// 成交额
		request[6] = get2990Request(536903809, 0, 3, 10);
		request[6].setTag("科创板-成交额");

		// 无涨跌限制
		request[7] = new PacketWriter(2990);
		// The no-limit list uses block 74, and handleResponse routes any block 74 reply to
		// LIST_WZDXZ whatever its data id.
		request[7].writeShort(74);// 请求块号
		request[7].writeInt(536870912);// 数据id
		request[7].writeByte(1);
		request[7].writeByte(0);
		request[7].writeShort(0);// 开始下标
		request[7].writeShort(10);// 总个数
		request[7].setTag("科创板-无涨跌限制自动包 TIME="
				+ mTime);

		// 科创板指数
		if (mHKZSCode == null || mHKZSCode.size() == 0) {
			// Codes are loaded on demand and kept afterwards. An empty config leaves the vector
			// empty, so loading is retried on the next build.
			initIndexCode();
		}

		// Block 107 carries the index codes themselves, and its reply fills the header rather than
		// a section.
		request[8] = new PacketWriter(2990);
		request[8].writeShort(107);
		request[8].writeInt(0);
		// 组装指数需要的code
		request[8].addStringVector(mHKZSCode);

		request[8].setTag("科创板-指数-列表自动包 TIME="
				+ mTime);

		// 板块
		if (isShowKcBank) {
			request[9] = new PacketWriter(2990);
			request[9].writeShort(119);
			request[9].writeInt(1085945);// 板块指数
			request[9].writeByte(1);
			request[9].writeByte(0);
			request[9].writeShort(0);// 开始下标
			request[9].writeShort(5);// 总个数
			request[9].setTag("科创板-板块-列表自动包 TIME="
					+ mTime);
		}

		return new ProtocolPacket(request);
	}

	/**
	 * Builds one ranked-list sub-request for block 0x48, which is 72, the block number
	 * handleResponse pairs with each data id. sortType is written before sortOrder, so
	 * get2990Request(id, 0, 1, 10) writes byte 1, then byte 0, then start 0 and count 10.
	 */
	private PacketWriter get2990Request(int fun, int sortOrder, int sortType,
			int count) {
		PacketWriter request1 = new PacketWriter(2990);// 2990协议
		request1.writeShort(0x48);// 请求块号
		request1.writeInt(fun);// 数据id
		request1.writeByte(sortType);
		request1.writeByte(sortOrder);
		request1.writeShort(0);// 开始下标
		request1.writeShort(count);// 总个数
		return request1;
	}

	/**
	 * 指数板块的
	 */
	public void initIndexCode() {
		// Replaces the vector rather than clearing it: the config list is copied in, and a null
		// list leaves the vector empty.
		mHKZSCode = new Vector<String>();
		List<String> list = LeftMenuConfigManager.getInstace().getKcIndexMarkMenu();
		if (list != null) {
			mHKZSCode.addAll(list);
		}
	}

	/**
	 * 自动刷新请求返回
	 */
	@Override
	public void handleResponse(Request2 request2, Response2 response2) {
		// Ends the pull-to-refresh state on any reply, even one that then fails to parse.
		if (mPullListView != null) {
			mPullListView.onRefreshComplete();
		}
		ResponsePacket response = (ResponsePacket) response2;
		// A null response returns after the refresh state has already been ended.
		if (response == null) {
			return;
		}
		ResponsePacket.ResponseData responseData = response.getResponseData();
		if (responseData != null) {
			try {
				int id = responseData.protocolId;
				// Only protocol 2990 replies are parsed; any other protocol id is ignored.
				if (id == 2990) {
					PacketReader bi = new PacketReader(responseData.data);
					// Reply header order: block number, data id, a skipped short, then the row
					// count. All must be read before any row.
					int requestNo = bi.readShort();
					int dataType = bi.readInt();
					bi.readShort();
					int count = bi.readShort();
					ArrayList<MarketStockVo> voList = new ArrayList<>();

					// Blocks 0, 57, 72 and 74 share the ranked-row layout. Only 72 and 74 are
					// routed to a section below, so rows of blocks 0 and 57 are decoded and then
					// dropped.
					if (requestNo == 0 || requestNo == 57 || requestNo == 72
							|| requestNo == 74) {
						// One decoder is reused: decode overwrites its fields for each row, and
						// the values are copied into a new MarketStockVo each time.
						Stock2990Vo vo = new Stock2990Vo();
						int requestSize = 10;
						// At most ten rows are read: a count of 25 reads 10, and a count of 3
						// reads 3.
						int size = count > requestSize ? requestSize : count;
						for (int i = 0; i < size; i++) {
							MarketStockVo msvo = new MarketStockVo();
							vo.decode(bi, requestNo, dataType);
							msvo.setStockCode(vo.code);// 代码
							msvo.checkIsSelfStock();// 判断是否为自选股
							msvo.setStockName(vo.name);// 名称
							msvo.setDecl(vo.decLen); //价位小数位
							msvo.setZs(vo.zshou); // 总手
							msvo.setZxData(vo.zx); // 价
							msvo.setCje(vo.cje); // 成交额
							msvo.setType(vo.type);// type
							msvo.ggss = vo.ggsm; // 个股所属标签
							msvo.setLb(vo.lb); // 量比
							// Drawer formats zsu together with the price text. '--' is kept as is,
							// a value containing '-' only gets '%', and any other gets a plus too,
							// so '1.23' becomes '+1.23%' and '-0.50' becomes '-0.50%'.
							String zf = Drawer.formatIncreasedRate(vo.zsu, Drawer.formatPrice(vo.zx, vo.decLen));
							// 5分涨幅：正数加上+号
							// 负数默认加-号
							if (zf.trim().equals("--")) {
								msvo.setFiveZf(zf);

							} else {
								if (zf.contains("-")) {
									msvo.setFiveZf(zf + "%");
								} else {
									msvo.setFiveZf("+" + zf + "%");
								}

							}
							msvo.setLoanable(vo.isLoanable);
							msvo.isKStock = vo.isKStock;// 是否K标识
							msvo.gdr = vo.gdr;
							msvo.cybjj = vo.cybjj;
							msvo.isCDR = vo.isCDR;// 是否是存托凭证
							// zsu is offset by 10000 and passed with 10000, so a zsu of 0 gives
							// two equal values.
							msvo.setFiveColor(Drawer.getFiveColor(
									vo.zsu + 10000, 10000)); // 涨速

							// Net flow is inflow minus outflow. A formatted result without '-'
							// gets a leading '+', so 1200 - 500 = 700 is shown with a plus.
							String szf_je = Functions
									.formatNumStringWan(vo.drzjlr - vo.drzjlc);

							if (!szf_je.contains("-")) {
								szf_je = "+" + szf_je;
							}
							msvo.setJe(szf_je);
							msvo.setJeColor(Drawer.getFiveColor(vo.drzjlr
									- vo.drzjlc));

							// Turnover rate keeps '--' as is; any other text gets a percent sign.
							String temp1 = Drawer.formatRateHuge1000_2(vo.hs);
							if (temp1.trim().equals("--")) {
								msvo.setHsl(temp1);

							} else {
								msvo.setHsl(temp1 + "%");
							}
							// Turnover text colour is fixed per theme, whatever the value.
							if (AppSettings2.getInstance().getLookFace() == ColorScheme.WHITE) {

								msvo.setHslColor(0xff666666);
							} else {

								msvo.setHslColor(0xffa9b4c0);
							}
							voList.add(msvo);
						}
						bi.close();

						// Block 72 replies are matched by data id against the ids sent in
						// getRequest. An unmatched id still decodes its rows but shows nothing.
						if (requestNo == 72 && dataType == 536904184) {
							showData(LIST_ZF, voList);
						} else if (requestNo == 72 && dataType == 536904176) {
							showData(LIST_DF, voList);
						} else if (requestNo == 72 && dataType == 536903840) {
							showData(LIST_FIVEZDF, voList);
						} else if (requestNo == 72 && dataType == 536908944) {
							showData(LIST_FUND_FLOW, voList);
						} else if (requestNo == 72 && dataType == 536904185) {
							showData(LIST_HAND_OVER, voList);
						} else if (requestNo == 72 && dataType == 536870920) {
							showData(LIST_LB, voList);
						} else if (requestNo == 72 && dataType == 536903809) {
							showData(LIST_CJE, voList);
						} else if (requestNo == 74) {
							showData(LIST_WZDXZ, voList);
						}

					} else if (requestNo == 107) {
						// 指数
						if (dataType == 0) {
							// Only data type 0 is read, matching the 0 written after block 107 in
							// getRequest.
							try {
								int j = 0;

								// Each index row is read field by field in wire order. Change,
								// high and low are read only to move the reader forward.
								for (j = 0; j < count; j++) {
									MarketStockVo vo = new MarketStockVo();
									String code = bi.readString();
									String name = bi.readString();

									vo.setStockCode(code);
									vo.setStockName(name);
									vo.setDecl(bi.readByte()); //价位小数位
									vo.setType(bi.readByte());//type
									vo.setZs(bi.readInt()); //总手
									bi.readInt(); //涨幅
									vo.setZxData(bi.readInt());
									bi.readInt(); // 最高
									bi.readInt(); // 最低

									vo.setCje(bi.readInt()); // 成交额
									vo.setLoanable(false);

									voList.add(vo);
								}

								// When fewer rows come back than codes were requested,
								// placeholders fill the gaps. With codes [A, B, C] and reply [A,
								// C], k=1 finds C instead of B and inserts B with the second
								// fallback name, giving [A, B, C].
								if (voList.size() < mHKZSCode.size()) {
									// 如果数目小于预设要显示指数，则设置为初始数据
									int k = 0;
									while (k < mHKZSCode.size()) {
										if (voList.size() <= k
												|| !(mHKZSCode.get(k)
												.equals(voList.get(k).code))) {
											MarketStockVo vovo = new MarketStockVo();
											String code = mHKZSCode.get(k);
											String name = mGridItemNames[k];

											vovo.setStockCode(code);
											vovo.setStockName(name);
											voList.add(k, vovo);
										}
										k++;
									}
								}
								// The header receives the padded list. A parse error before this
								// point is printed, and the header keeps its previous content.
								topLayout.update(voList);

							} catch (Exception e) {

								e.printStackTrace();
							}
						}
						// The reader is closed whether or not data type 0 was read.
						bi.close();

					} else if (requestNo == 119) {
						// 板块
						Stock2990Vo vo = new Stock2990Vo();
						// A decode failure returns at once, so none of the board rows read so far
						// are shown.
						for (int i = 0; i < count; i++) {
							MarketStockVo msvo = new MarketStockVo();
							if (!vo.decode(bi, requestNo, dataType)) {
								return;
							}
							msvo.setModuleCode(vo.code);
							msvo.code = vo.code;
							msvo.checkModuleIsSelfStock();
							msvo.setStockName(vo.name);
							msvo.name = vo.name;
							// Board change text and colour both come from vo.zx and vo.zshou, and
							// bkZfColor holds the same formatted text as setBkZf.
							msvo.setBkZf(Drawer.formatRate(vo.zx, vo.zshou));
							msvo.setBkColor(Drawer.getColor(vo.zx, vo.zshou));
							msvo.bkZfColor = Drawer.formatRate(vo.zx, vo.zshou);
							msvo.setModule_id(vo.cfg);
							msvo.setCfgName(vo.up_cfg_name);
							msvo.setCfgZx(Drawer.formatPrice(vo.up_cfg_zx, vo.up_cfg_decLen));
							msvo.setCfgZf(Drawer.formatRate(vo.up_cfg_zf));
							voList.add(msvo);
						}
						bi.close();
						showData(LIST_BK, voList);

					} else {
						bi.close();
					}
				}
			} catch (Exception e) {

				e.printStackTrace();
			}
		}
	}

	@Override
	public void netException(Request2 request2, Exception e) {

		super.netException(request2, e);
		// Network errors and timeouts also end the pull-to-refresh state, so the refresh header
		// does not stay open after a failed request.
		if (mPullListView != null) {
			mPullListView.onRefreshComplete();
		}

	}

	@Override
	public void handleTimeout(Request2 request2) {

		super.handleTimeout(request2);
		if (mPullListView != null) {
			mPullListView.onRefreshComplete();
		}

	}

	/**
	 * Stores a section's rows, then shows them if the section is expanded.
	 */
	private void showData(int type, ArrayList<MarketStockVo> voList) {
		voMap.put(type, voList);
		// Sections covered by all three expansion arrays go through updateChangeExpansion; any
		// other in-range section gets the rows directly.
		if (hasCollapseExpansionConfig != null
				&& hasCollapseExpansionConfig.length > type
				&& CollapseExpansionDefConfig != null
				&& CollapseExpansionDefConfig.length > type
				&& CollapseExpansionDefConfigStatus != null
				&& CollapseExpansionDefConfigStatus.length > type) {
			// The first non-empty data opens a section: config starts false and status true, so
			// the test passes, config becomes true and status false. Once the user collapses the
			// section, both are false, and later data stays hidden until it is expanded again.
			if (voList != null
					&& voList.size() > 0
					&& (CollapseExpansionDefConfig[type] || CollapseExpansionDefConfigStatus[type])) {
				CollapseExpansionDefConfig[type] = true;
				CollapseExpansionDefConfigStatus[type] = false;
			}
			// A null or empty list leaves the flags alone, so an expanded section shows it and a
			// collapsed one stays cleared.
			updateChangeExpansion(type);
		} else if (type != names.length && mMListAdapters != null
				&& type < mMListAdapters.length) {
			mMListAdapters[type].setData(voList, mMListAdapters[type]);
		}

	}

	/**
	 * Shows a section's stored rows in adapter only when type equals curType. The display type is
	 * chosen the way getListAdapter chooses it without the board section.
	 */
	private void updateList(int type) {
		if (type != curType)
			return;
		switch (type) {
			case 0:
				adapter.setType(0);
				break;
			case 1:
				adapter.setType(0);
				break;
			case 2:
				adapter.setType(1);
				break;
			case 3:
				adapter.setType(11);
				break;
			case 4:
				adapter.setType(2);
				break;
			case 5:
				adapter.setType(3);
				break;
			case 6:
				adapter.setType(8);
				break;
			case 7:
				adapter.setType(6);
				break;
			default:
				adapter.setType(0);
				break;
		}
		// dataList is replaced by voMap's entry, which is null for a section with no reply yet.
		dataList = voMap.get(curType);
		adapter.setData(dataList, null);
	}

	@Override
	public void changeLookFace(ColorScheme lookface) {
		// The theme change reaches the advert, each row adapter, the top layout and its minute
		// widget before the backgrounds and labels below are recoloured.
		super.changeLookFace(lookface);

		if (topLayout != null && topLayout.advertkc != null) {
			topLayout.advertkc.changeLookFace();
		}

		// Adapters are redrawn right away so rows already shown take the new colours.
		if (mMListAdapters != null) {
			for (MarketListAdapter adapter : mMListAdapters) {
				adapter.changeLookFace(lookface);
				adapter.notifyDataSetChanged();
			}
		}

		if (topLayout != null) {
			topLayout.changeLookFace(lookface);
		}

		if (topLayout != null && topLayout.indexMinWidget != null) {
			topLayout.indexMinWidget.changeLookFace(lookface);
		}
		// Only BLACK and WHITE are handled; any other scheme keeps the current colours.
		switch (lookface) {
			case BLACK:

				if (mRootView != null) {
					mRootView.setBackgroundResource(R.color.theme_black_market_bg_color);

				}
				if (mPullListView != null) {
					mPullListView.setBackgroundColor(getResources().getColor(
							R.color.theme_black_market_bg_color));
				}
				if (listView != null) {
					listView.setBackgroundColor(getActivity().getResources().getColor(
							R.color.theme_black_market_bg_color));
				}
				// Each label is recoloured part by part: background, expand and more icon filters,
				// title, jump bar, empty text and divider.
				if (mLabelLayout != null) {
					for (RelativeLayout selfStockLabel : mLabelLayout) {
						// Black labels use a fixed colour value, while white labels use the
						// gray_list_title resource.
						selfStockLabel.setBackgroundColor(0xff1b1f2a);
						ImageView market_label_expansion = (ImageView) selfStockLabel
								.findViewById(R.id.market_label_expansion);
						market_label_expansion.setColorFilter(getResources()
								.getColor(R.color.theme_black_more_filter));
						TextView label = (TextView) selfStockLabel
								.findViewById(R.id.market_label_title);
						if (label != null) {
							label.setTextColor(getActivity().getResources().getColor(
									R.color.theme_black_market_list_label_name));
						}
						TextView jumpLay = (TextView) selfStockLabel
								.findViewById(R.id.jump_bar);
						if (jumpLay != null) {
							jumpLay.setBackgroundResource(R.drawable.theme_black_label_jump_bg);
							jumpLay.setTextColor(getActivity().getResources()
									.getColor(
											R.color.theme_black_self_stock_label_name));
						}
						ImageView more = (ImageView) selfStockLabel
								.findViewById(R.id.moreTv);

						more.setColorFilter(getResources().getColor(
								R.color.theme_black_more_filter));
						TextView text_empty = (TextView) selfStockLabel
								.findViewById(R.id.text_empty);
						if (text_empty != null) {
							text_empty.setTextColor(getActivity().getResources()
									.getColor(
											R.color.theme_black_market_list_label_name));
						}

						View div_empty = selfStockLabel
								.findViewById(R.id.div_empty);
						if (div_empty != null) {
							div_empty
									.setBackgroundResource(R.color.theme_black_market_divider_block);
						}

					}
				}

				break;

			case WHITE:

				if (mRootView != null) {
					mRootView.setBackgroundColor(getResources().getColor(
							R.color.theme_white_market_bg));
				}
				if (mPullListView != null) {
					mPullListView.setBackgroundColor(getResources().getColor(
							R.color.theme_white_market_bg));
				}
				if (listView != null) {
					listView.setBackgroundColor(getActivity().getResources()
							.getColor(R.color.theme_white_market_bg));
				}
				if (mLabelLayout != null) {
					for (RelativeLayout selfStockLabel : mLabelLayout) {
						selfStockLabel.setBackgroundColor(getResources()
								.getColor(R.color.gray_list_title));
						ImageView market_label_expansion = (ImageView) selfStockLabel
								.findViewById(R.id.market_label_expansion);
						market_label_expansion.setColorFilter(getResources()
								.getColor(R.color.theme_white_more_filter));
						TextView title = (TextView) selfStockLabel
								.findViewById(R.id.market_label_title);
						if (title != null) {
							title.setTextColor(0xff333333);
						}
						TextView jumpLay = (TextView) selfStockLabel
								.findViewById(R.id.jump_bar);
						if (jumpLay != null) {
							jumpLay.setBackgroundResource(R.drawable.theme_white_label_jump_bg);
							jumpLay.setTextColor(getActivity().getResources()
									.getColor(
											R.color.theme_white_self_stock_label_name));
						}

						ImageView more = (ImageView) selfStockLabel
								.findViewById(R.id.moreTv);
						if (more != null) {
							more.setColorFilter(getResources().getColor(
									R.color.theme_white_more_filter));
						}

						TextView text_empty = (TextView) selfStockLabel
								.findViewById(R.id.text_empty);
						if (text_empty != null) {
							text_empty.setTextColor(getActivity().getResources()
									.getColor(
											R.color.theme_white_market_list_item_stock_name));
						}
						View div_empty = selfStockLabel
								.findViewById(R.id.div_empty);
						if (div_empty != null) {
							div_empty
									.setBackgroundResource(R.color.theme_white_market_divider_block);
						}
					}
				}

				break;

			default:
				break;
		}

	}
}
