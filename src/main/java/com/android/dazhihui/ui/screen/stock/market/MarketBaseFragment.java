/*
 * Drives a scrolling market quote screen: a ListView backed by a MergeAdapter that holds one label
 * row plus one MarketListAdapter for each entry of names. Advert banners, an index header with a
 * three-per-page index pager, menu grids and a second category grid can sit above those sections.
 * Quote lists arrive through mHandler as messages whose what is the section index; they are stored
 * in mAllDataLiat and pushed into the matching adapter, while the key names.length holds the index
 * header quotes instead. Views are built lazily by setlazyLoad, and mMarketType, which
 * onCreateView already reads, selects layouts, header content, click targets and the row-offset
 * arithmetic. changeLookFace repaints every built view for the white or black scheme, and taps
 * lead to list screens or stock charts through changeToMore, changeToMintue and gotoMinute.
 */
package com.android.dazhihui.ui.screen.stock.market;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.storage.database.MarketDataBase;
import com.android.dazhihui.ui.delegate.screen.hk.HHDialog;
import com.android.dazhihui.ui.model.stock.LeftMenuConfigManager;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.stock.adapter.MergeAdapter;
import com.android.dazhihui.ui.model.stock.market.LeftMenuConfigVo;
import com.android.dazhihui.ui.model.stock.market.MarketAdapterItmeOnClickListener;
import com.android.dazhihui.ui.model.stock.market.MarketListAdapter;
import com.android.dazhihui.ui.model.stock.market.MarketStockVo;
import com.android.dazhihui.ui.screen.AdvertBaseFragment;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.MainScreen;
import com.android.dazhihui.ui.screen.stock.MarketGGTScreen;
import com.android.dazhihui.ui.screen.stock.MarketHLTScreen;
import com.android.dazhihui.ui.screen.stock.MarketKeZhuanZhaiScreen;
import com.android.dazhihui.ui.screen.stock.MarketListScreenActivity;
import com.android.dazhihui.ui.screen.stock.NewOptionListActivity;
import com.android.dazhihui.ui.screen.stock.SelfStockMoreListScreen;
import com.android.dazhihui.ui.widget.CirclePageIndicator;
import com.android.dazhihui.ui.widget.CustomGridView;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.KCIndexMinWidget;
import com.android.dazhihui.ui.widget.MarketIndexAutoScaleView;
import com.android.dazhihui.ui.widget.MenuPopMoreWidghtView;
import com.android.dazhihui.ui.widget.MySideBarView;
import com.android.dazhihui.ui.widget.NoScrollGridView;
import com.android.dazhihui.ui.widget.adv.AdvertView;
import com.android.dazhihui.ui.widget.adv.SSPTxtAdvert;
import com.android.dazhihui.ui.widget.adv.TextAdvertView;
import com.android.dazhihui.ui.widget.dzhrefresh.DzhRefreshListView;
import com.android.dazhihui.ui.widget.dzhrefresh.HsMarketRefreshView;
import com.android.dazhihui.ui.widget.dzhrefresh.HsMarketView;
import com.android.dazhihui.ui.widget.image.ImageLoaderManager;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * Acts as a DzhHeader.HeaderTitleProvider, so the header hands itself over through getTitle, and
 * that reference drives getTitleName, showProgress and hideProgress.
 */
public class MarketBaseFragment extends AdvertBaseFragment implements DzhHeader.HeaderTitleProvider{

	/**
	 * Label index passed by the index header's more and jump controls; it is negative so it cannot
	 * collide with a section index, which starts at 0.
	 */
	public static final int LIST_ABOVE_INDEX = -100;
	/**
	 * A second negative label index, also outside the range of section indices.
	 */
	public static final int LIST_ABOVE_KC_PLATE = -101;
	protected GridView newStockGrid;
	LayoutInflater inflater;
	/**
	 * Set once initView and initData have run for the current view hierarchy; onCreateView clears
	 * it so a recreated view is built again exactly once.
	 */
	private boolean isPrepared;
	protected LinearLayout mLayoutTopmenu;

	protected HorizontalScrollView horizontalScrollView;
	/**
	 * When true, initView makes mFooterView inside the index header visible.
	 */
	protected boolean footerViewIsShow = false;
	/**
	 * 定时刷新消息
	 */
	protected static final int MSG_START_LOOPER = 0x1111;
	protected TextAdvertView advertViewContainer;
	/**
	 * Section titles. Its length fixes how many label-plus-list pairs the merged list holds, and
	 * names.length itself is the mAllDataLiat key that carries the index header quotes rather than
	 * a list section.
	 */
	protected String[] names = {"板块","涨跌幅", "5分钟涨跌幅", "资金流", "换手率榜"};

	// 头部二级菜单
	protected String[] sideBarNames = {"板块","涨跌幅", "5分钟涨跌幅", "资金流", "换手率榜"};

	protected LinearLayout mFooterView;
	protected LinearLayout mFooterViewTwo;
	protected HsMarketRefreshView hsMarketRefreshView;
	protected HsMarketView hsMarketView;
	protected ImageView open_btn;
	protected CirclePageIndicator indexCirclePageIndicator;
	protected PagerAdapter indexPagerAdapter;
	protected ViewPager indexViewPager;
	protected MySideBarView mySideBar;
	/**
	 * Selects layout and behaviour throughout; onCreateView reads it, so it must be assigned
	 * before the view is created. The default 0 equals MARKET_TYPE_HS.
	 */
	protected int mMarketType = 0;
	/**
	 * These three type codes are static; the type codes that follow are instance constants
	 * compared against mMarketType in the same way.
	 */
	public static final int MARKET_TYPE_CHUANG_YE_BAN = 22;
	public static final int MARKET_TYPE_KC = 16;
	public static final int MARKET_TYPE_HK = 4;

	public final int MARKET_TYPE_HS = 0;
	public final int MARKET_TYPE_PLATE = 1;
	public final int MARKET_TYPE_INDEX = 2;
	public final int MARKET_TYPE_GLOBAL = 3;
	public final int MARKET_TYPE_US = 5;
	public final int MARKET_TYPE_ZIXUAN = 6;
	public final int MARKET_TYPE_NEWSTOCK = 7;
	public final int MARKET_TYPE_HS_AND_PLATE = 8;
	public final int MARKET_TYPE_US_AND_HK = 9;
	public final int MARKET_TYPE_SELFSTOCK_MONEY = 10;
	public final int MARKET_TYPE_THREE_BAN = 11;
	public final int MARKET_TYPE_QUANQIU = 12;
	public final int MARKET_TYPE_FUND = 13;
	public final int MARKET_TYPE_BOND = 14;
	public final int MARKET_TYPE_GOODS = 15;
	public final int MARKET_TYPE_UK = 17;
	public final int MARKET_TYPE_NEW_THREE_PLATE = 18;
    public final int MARKET_TYPE_QIZHI = 19;
    public final int MARKET_TYPE_HS_NEW = 20;
    public final int MARKET_TYPE_GOLD_NEW = 21;
	/**
	 * Request codes matched to names by index: changeToMore(i) sends names[i] together with
	 * requestId[i] to the list screen.
	 */
	protected int[] requestId = {39, 34, 31, 35, 32, 33};

	protected NoScrollGridView headerGridView;
	private CustomGridView mHKGridView;

	private CustomGridView mUSHKSecondGridView;
	/**
	 * Index names for the header. A non-null value triggers the index header, its length sets the
	 * pager page count, and its entries serve as placeholder labels until quotes arrive.
	 */
	protected String[] mGridItemNames = null;
	/**
	 * Quote lists keyed by section index, filled from mHandler; the key names.length holds the
	 * index grid data used by GridAdapter2 and the grid click handler.
	 */
	protected HashMap<Integer, ArrayList<MarketStockVo>> mAllDataLiat = new HashMap<Integer, ArrayList<MarketStockVo>>();
	protected HashMap<Integer, Integer> mNumberCount = new HashMap<Integer, Integer>();
	/**
	 * One adapter per names entry, indexed by section, created in initView; it stays null until
	 * the view is built, which is why the handler checks it.
	 */
	protected MarketListAdapter[] mMListAdapters;
	protected ThreeGridAdapter threeGridAdapter;
	protected MergeAdapter mMergeAdapter = null;
	protected ListView mListView;
	protected boolean isOption = false; // 区别展示期权头的adapter
	protected View mHeaderView;
	protected View mUSHKSecondHeaderView;
	/**
	 * Replaced by every buildLabel and buildButtomMoreLayout call, so after setup it holds only
	 * the last listener created; each label keeps its own instance through its click
	 * registrations.
	 */
	protected LabelOnClickListener mLabelOnClickListener;
	protected DzhRefreshListView mPullListView;
	public Toast mToast;
	protected View mRootView;
	private DzhHeader mDzhHeader;
	protected NetworkManager.MarketDispatchListener mMarketDispatchListener;
	// 是否显示更多按钮
	protected boolean[] hasMoreConfig = null;
	// 是否可收缩
	protected boolean[] hasCollapseExpansionConfig = null;
	// 收缩默认配置
	protected boolean[] CollapseExpansionDefConfig = null;
	// 收缩状态
	protected boolean[] CollapseExpansionDefConfigStatus = null;

	// 是否可收缩
	protected boolean[] hasHeaderCollapseExpansionConfig = null;
	// 收缩默认配置
	protected boolean[] headerCollapseExpansionDefConfig = null;
	// 收缩状态
	protected boolean[] headerCollapseExpansionDefConfigStatus = null;

	/**
	 * Icons for the collapsed and expanded states, shared by updateChangeExpansion and
	 * updateHeaderExpansionStatus.
	 */
	protected int imgCloseId = R.drawable.market_label_close;
	protected int imgOpenId = R.drawable.market_label_open;

	/**
	 * Per-section flags and texts for the jump bar on each label; buildLabel applies them only
	 * when both arrays have the same length.
	 */
	protected boolean[] hasLabelJump = null;
	protected String[] textLabelJump = null;

	/**
	 * Label rows by section index. The bottom rows are optional, and a null entry means a section
	 * has none; changeToMintue counts each non-null one as an extra row.
	 */
	protected RelativeLayout[] mLabelLayout;
	protected RelativeLayout[] mButtomMoreLabelLayout;
	/**
	 * Updated by setUserVisibleHint, show and beforeHidden; setlazyLoad and onResume read it.
	 */
	public boolean mIsVisibleToUser = false;
	/**
	 * True from onActivityCreated until the end of the first onResume, which lets that first
	 * resume refresh inside MainScreen even before visibility is reported.
	 */
	public boolean mIsFristCreateOnResume = false;
	/**
	 * Advert code; -1 means none. Any other value adds a banner header, which shifts the row
	 * offsets used by changeToMintue and both sidebar listeners by one.
	 */
	protected int pcode = -1;
	/**
	 * When false on the KC type, the index label, index block, empty block and divider2 of the
	 * header are hidden.
	 */
	protected Boolean isShowKcIndex = false;
	protected Boolean isShowKcBank;

	/**
	 * 界面数据刷新异步操作
	 */
	protected Handler mHandler = new Handler() {
		// Runs on the thread that created the fragment, so quote lists posted from elsewhere are
		// applied to the adapters on that thread.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			// Only MSG_START_LOOPER triggers a timer refresh; any other what is treated as a
			// section index, with msg.obj an ArrayList that may be null.
			if (what == MSG_START_LOOPER) {
				timerTask();
			} else {
				ArrayList<MarketStockVo> list = (ArrayList<MarketStockVo>) msg.obj;
				// The list is stored first so that updateChangeExpansion, which reads
				// mAllDataLiat, sees the new data.
				mAllDataLiat.put(what, list);
				// The collapsible path is taken only when all three collapse arrays have an entry
				// for this section; otherwise the list goes straight to the adapter below.
				if (hasCollapseExpansionConfig != null && hasCollapseExpansionConfig.length > what
						&& CollapseExpansionDefConfig != null && CollapseExpansionDefConfig.length > what
						&& CollapseExpansionDefConfigStatus != null && CollapseExpansionDefConfigStatus.length > what) {
					// 有数据时展开
					if (list != null && list.size() > 0
							&& (CollapseExpansionDefConfig[what] || CollapseExpansionDefConfigStatus[what])) {
						// A non-empty list forces the section open if it is already open or its
						// status flag is set, and the flag is cleared. For example, a closed
						// section with the flag set receiving 5 rows opens once; later updates
						// follow the user's toggle.
						CollapseExpansionDefConfig[what] = true;
						CollapseExpansionDefConfigStatus[what] = false;
					}
					// Pushes the stored list into the adapter when the section is open, or null
					// when closed, and switches the expansion icon.
					updateChangeExpansion(what);
				} else if (what != names.length && mMListAdapters != null && what < mMListAdapters.length) {
					mMListAdapters[what].setData(list, mMListAdapters[what]);
				}
			}
		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Marks the first resume so onResume can refresh without waiting for a visibility signal.
		mIsFristCreateOnResume = true;
	}

	/**
	 * 初始化各种信息
	 */
	private void initData() {
		// Binds the layout's top advert for every type except HK, US and UK, and only when an
		// advert code is set; those three types bind the same view in initView when mUSHKContain
		// is set.
		View view2 = getView();
		if (pcode != -1 && view2 != null && getActivity() != null && (mMarketType != MARKET_TYPE_HK
                && mMarketType != MARKET_TYPE_US && mMarketType != MARKET_TYPE_UK)) {
			AdvertView mAdvertView = (AdvertView)view2.findViewById(R.id.market_top_advert);
			if(mAdvertView != null) {
				mAdvertView.setAdvCode(pcode);
				addAdvert(mAdvertView);
			}
		}
		// Creates the toast instance; showShortToast later replaces it with a new one on each
		// call.
		mToast = Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT);
	}

	private void addHeaderView(){
	}

	/**
	 * Builds the views at most once per view hierarchy. The combined HS-and-plate type also waits
	 * until the page is visible to the user, so setUserVisibleHint can trigger the build later
	 * using the stored inflater.
	 */
	protected void setlazyLoad(){
		if (isPrepared){
			return;
		}
		if (mMarketType == MARKET_TYPE_HS_AND_PLATE){
			if (inflater!=null&&mIsVisibleToUser){
				isPrepared=true;
				initView(inflater);
				initData();
			}
		}else {
			if (inflater!=null){
				isPrepared=true;
				initView(inflater);
				initData();
			}
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Kept so setlazyLoad can build the views later, when setUserVisibleHint reports the page
		// visible.
		this.inflater=inflater;
		if (mMarketType == MARKET_TYPE_NEW_THREE_PLATE) {
            mRootView = inflater.inflate(R.layout.market_new_three_plate_layout, container, false);
        } else if (mMarketType == MARKET_TYPE_HS_AND_PLATE) {
			// The combined type uses a refreshable wrapper whose inner view supplies the list, the
			// header grid and the sidebar. The sidebar starts hidden and is shown by open_btn.
			mRootView = inflater.inflate(R.layout.market_base_hs_layout, null);
			hsMarketRefreshView = (HsMarketRefreshView) mRootView.findViewById(R.id.hs_market_view);
			hsMarketView = hsMarketRefreshView.getRefreshableView();
			mySideBar = hsMarketView.getSideBar();
			// 侧边栏去掉
			mySideBar.setVisibility(View.GONE);
			mySideBar.setType(getActivity(), 1, Arrays.asList(sideBarNames));
		} else if(mMarketType != MARKET_TYPE_HS_NEW) {
			mRootView = inflater.inflate(R.layout.market_base_layout, null);
		}
		// Cleared so that this newly created hierarchy gets built by the following setlazyLoad
		// call.
		isPrepared=false;
		setlazyLoad();
		return mRootView;

	}

	/***
	 * 初始化界面
	 */
	private void initView(LayoutInflater inflater) {
		// The combined type takes its list and grid from HsMarketView; every other type uses the
		// pull-to-refresh list in its layout. Both refresh through refresh().
		if (mMarketType == MARKET_TYPE_HS_AND_PLATE) {
			open_btn = hsMarketView.getImageView();
			hsMarketRefreshView.setScrollingWhileRefreshingEnabled(true);
			hsMarketRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<HsMarketView>() {
				@Override
				public void onRefresh(PullToRefreshBase<HsMarketView> refreshView) {
					refresh();
				}
			});
			mListView = hsMarketView.getListView();
			headerGridView = hsMarketView.getGridView();

		}
		else {
			mPullListView = (DzhRefreshListView) mRootView
					.findViewById(R.id.dzh_listview);
			mPullListView.setScrollingWhileRefreshingEnabled(true);
			mPullListView
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
						@Override
						public void onRefresh(PullToRefreshBase<ListView> refreshView){
							refresh();
						}
					});
			mListView = mPullListView.getRefreshableView();
		}
		// The merged adapter receives, in order, label row 0, adapter 0, label row 1, adapter 1,
		// and so on; changeToMintue and the sidebar math depend on that alternation.
		mMergeAdapter = new MergeAdapter();
		mMListAdapters = new MarketListAdapter[names.length];
		mLabelLayout = new RelativeLayout[names.length];
		int templeMarketType = mMarketType;
		// Opening or closing the sidebar flips isOpen and re-notifies the merged adapter so rows
		// lay out for the new width; onSidleViewChange is the hook for subclasses.
		if (mMarketType == MARKET_TYPE_HS_AND_PLATE && mySideBar != null) {
			mySideBar.check(0, -1);
			open_btn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Functions.statisticsUserAction("",20355);
					open_btn.setVisibility(View.GONE);
					mySideBar.setVisibility(View.VISIBLE);
					isOpen = true;
					mMergeAdapter.notifyDataSetChanged();
					onSidleViewChange();
				}
			});
			mySideBar.setOnCheckedCloseBtnListener(new MySideBarView.OnCloseClickListener() {
				@Override
				public void onCloseClick() {
					mySideBar.setVisibility(View.GONE);
					open_btn.setVisibility(View.VISIBLE);
					isOpen = false;
					mMergeAdapter.notifyDataSetChanged();
					onSidleViewChange();
				}
			});
			// isOpen is a field, so a rebuilt view reopens the sidebar if it was open before.
			if (isOpen) {
				open_btn.setVisibility(View.GONE);
				mySideBar.setVisibility(View.VISIBLE);
			}
		}

		for (int index = 0; index <= names.length - 1; index++) {
			mLabelLayout[index] = buildLabel(index, inflater);
			mMergeAdapter.addView(mLabelLayout[index]);
			MarketListAdapter mMarketListAdapter = getListAdapter(index);
			mMarketListAdapter.setGroup(index);
			// The gold type switches every section adapter to its alternate row style, type 1.
			if (mMarketType == MARKET_TYPE_GOLD_NEW){
				mMarketListAdapter.setType(1);
			}
			mMListAdapters[index] = mMarketListAdapter;
			mMergeAdapter.addAdapter(mMarketListAdapter);
			mMListAdapters[index].changeLookFace(mLookFace);
			mMListAdapters[index].notifyDataSetChanged();
			// Only these three types apply their initial collapse state while building, which
			// requires CollapseExpansionDefConfig to be set for them.
			if (templeMarketType == MARKET_TYPE_CHUANG_YE_BAN
					|| mMarketType == MARKET_TYPE_KC||(mMarketType == MARKET_TYPE_NEW_THREE_PLATE )) {
				if (CollapseExpansionDefConfig.length > index) {
					 updateChangeExpansion(index);
				}
			}
		}

		// The banner is added as a list header view, so it counts in getHeaderViewsCount and in
		// the pcode-based offsets used by the position mapping.
		if (pcode != -1&&!mUSHKContain) {
			advertView=new AdvertView(getActivity());
			advertView.setTextStyle(R.color.theme_black_advert_market,R.color.theme_white_advert_market,0);
			advertView.setAdvCode(pcode);
			AbsListView.LayoutParams params2 = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
			advertView.setLayoutParams(params2);
			addAdvert(advertView);
			//在上面添加banner广告
			mListView.addHeaderView(advertView);
		}else if (pcode != -1 && mUSHKContain && (mMarketType == MARKET_TYPE_HK
                || mMarketType == MARKET_TYPE_US || mMarketType == MARKET_TYPE_UK)) {
			//港股 美股的banner
			AdvertView mAdvertView = (AdvertView)mRootView.findViewById(R.id.market_top_advert);
			if(mAdvertView != null) {
				mAdvertView.setAdvCode(pcode);
				addAdvert(mAdvertView);
			}
		}
		// 有指数名称（期指除外）或科创板、创业板时构建HeaderView
		if (this.mGridItemNames != null && this.mMarketType != MARKET_TYPE_GOLD_NEW
				|| this.mMarketType == MARKET_TYPE_KC || this.mMarketType == MARKET_TYPE_CHUANG_YE_BAN) {
			// The header holds the text adverts, footers, index pager, minute widget and menu
			// grid, and becomes a list header ahead of the sections.
			mHeaderView = LayoutInflater.from(this.getActivity()).inflate(R.layout.market_index_grid_layout, null);

			txtSSPAdvert = (SSPTxtAdvert) mHeaderView.findViewById(R.id.advert_txt_ssp);
			advertViewContainer = (TextAdvertView) mHeaderView.findViewById(R.id.textAdvertView);
			mFooterView = (LinearLayout) mHeaderView.findViewById(R.id.footer_view);

			mListView.addHeaderView(mHeaderView);
			initHeadData();
			// HS-and-plate and KC types get a menu grid in the header fed from hsMenu, which comes
			// from LeftMenuConfigManager.
			if(mMarketType == MARKET_TYPE_HS_AND_PLATE || mMarketType == MARKET_TYPE_KC) {
				onSidleViewChange();
				mFooterViewTwo = (LinearLayout) mHeaderView.findViewById(R.id.footer_view_two);
				newStockGrid = (GridView) mHeaderView.findViewById(R.id.newStockGrid);
				if (mMarketType == MARKET_TYPE_HS_AND_PLATE) {
					hsMenu = LeftMenuConfigManager.getInstace().getHSMarketList();
				} else if (mMarketType == MARKET_TYPE_KC) {
					hsMenu = LeftMenuConfigManager.getInstace().getKcMarketMenu();
				}
				// Inside this branch the type is KC, so the column test picks 5 columns; other
				// types hide the second footer.
				if (MARKET_TYPE_KC == this.mMarketType && hsMenu != null && hsMenu.size() > 0) {
					mFooterViewTwo.setVisibility(View.VISIBLE);
					int numColumns = mMarketType == MARKET_TYPE_NEW_THREE_PLATE ? 4 : 5;
					newStockGrid.setNumColumns(numColumns);
				} else {
					if (mFooterViewTwo != null) {
						mFooterViewTwo.setVisibility(View.GONE);
					}
				}
				threeGridAdapter = new ThreeGridAdapter();
				newStockGrid.setAdapter(threeGridAdapter);
				newStockGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Bounds are checked at tap time because hsMenu can be replaced after the
						// grid was set up.
						if (hsMenu != null && hsMenu.size() > position) {
							LeftMenuConfigVo.LeftMenuItem leftMenuItem = hsMenu.get(position);
							// The statistics id comes from the tapped menu item.
							LinkageJumpUtil.gotoPageAdv(leftMenuItem.callurl, getActivity(), String.valueOf(leftMenuItem.countid), null);
						}

					}
				});
			}
			// CYB and new-three-plate types get a horizontal menu strip built from config; each
			// item opens its callurl and reports its countid.
			if (mMarketType == MARKET_TYPE_CHUANG_YE_BAN || mMarketType == MARKET_TYPE_NEW_THREE_PLATE) {
				mLayoutTopmenu = (LinearLayout) mHeaderView.findViewById(R.id.topmenu);
				horizontalScrollView = (HorizontalScrollView) mHeaderView.findViewById(R.id.toplayout);
				horizontalScrollView.setVisibility(View.VISIBLE);
				if (mMarketType == MARKET_TYPE_CHUANG_YE_BAN) {
					hsMenu = LeftMenuConfigManager.getInstace().getCybMarketMenu();
				} else if (mMarketType == MARKET_TYPE_NEW_THREE_PLATE) {
					hsMenu = LeftMenuConfigManager.getInstace().getXinSanBanMarketList();
				}
				if (hsMenu != null && hsMenu.size() != 0) {
					horizontalScrollView.setVisibility(View.VISIBLE);
				} else {
					horizontalScrollView.setVisibility(View.GONE);
				}
				// Cleared first so that building again does not append duplicate items.
				mLayoutTopmenu.removeAllViews();
				if (hsMenu != null) {
					for (final LeftMenuConfigVo.LeftMenuItem menu : hsMenu) {
						View view2 = LayoutInflater.from(getContext()).inflate(R.layout.layout_base_horizontal_top_menu_item, null);
						TextView tv = (TextView) view2.findViewById(R.id.tv);
						ImageView icon = (ImageView) view2.findViewById(R.id.iv);
						ImageLoaderManager.getInstance().displayImage(menu.imagepath, icon, R.drawable.my_collection);
						tv.setText(menu.menuname);
						view2.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								LinkageJumpUtil.gotoPageAdv(menu.callurl, getContext(), menu.countid + "", null);
							}
						});
						mLayoutTopmenu.addView(view2);
					}
				}
			}



			if (this.footerViewIsShow) {
				mFooterView.setVisibility(View.VISIBLE);
			}
			// May call initIndexViewPager. The else branch below can call it a second time, which
			// rebuilds the pages in gridViewList.
			changeIndexStyle();
			if (mGridItemNames != null) {
				// A KC market with exactly one index shows the minute widget in place of the pager
				// and hides divider3.
				if (this.mMarketType == MARKET_TYPE_KC && mGridItemNames.length == 1) {
					dp_index_view_minute = (KCIndexMinWidget) mHeaderView.findViewById(R.id.dp_index_view_minute);
					dp_index_view_minute.setVisibility(View.VISIBLE);
					mHeaderView.findViewById(R.id.divider3).setVisibility(View.GONE);
				} else {
					initIndexViewPager();
				}
			}
			// KC header expansion opens only when there are index names;
			// headerCollapseExpansionDefConfig must have at least one entry here.
			if (this.mMarketType == MARKET_TYPE_KC) {
				if (mGridItemNames != null && mGridItemNames.length > 0) {
					headerCollapseExpansionDefConfig[0] = true;
				} else {
					headerCollapseExpansionDefConfig[0] = false;
				}
				updateHeaderExpansionStatus(0);
				// After a theme switch the menu grid is re-notified once, when scrolling stops
				// with the first visible row at 1 or less, and isSwitchedLookFase is then cleared.
				this.mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
					int mFirstVisibleItem = 0;
					@Override
					public void onScrollStateChanged(AbsListView absListView, int i) {
						if (isSwitchedLookFase && threeGridAdapter != null) {

							if (mFirstVisibleItem <= 1) {
								isSwitchedLookFase = false;
								threeGridAdapter.notifyDataSetChanged();
							}
						}
					}

					@Override
					public void onScroll(AbsListView absListView, int i, int i1, int i2) {
						mFirstVisibleItem = i;
					}
				});
			}
			// With the KC index turned off, the index label, index block and empty placeholder are
			// all hidden.
			if (MARKET_TYPE_KC == this.mMarketType && !isShowKcIndex) {
				mHeaderView.findViewById(R.id.market_index_grid_label).setVisibility(View.GONE);
				mHeaderView.findViewById(R.id.index_ll).setVisibility(View.GONE);
				mHeaderView.findViewById(R.id.kc_index_empty).setVisibility(View.GONE);
			}
		}
		// US and HK screens can add a second header holding a category grid; initSecondHeadData
		// wires its expand control and clicks.
		if (mUSHKSecondGridItemNames != null) {
			mUSHKSecondHeaderView = LayoutInflater.from(this.getActivity()).inflate(R.layout.market_index_grid_layout, null);
			mListView.addHeaderView(mUSHKSecondHeaderView);
			initSecondHeadData();
		}
		// The option layout replaces mHeaderView, and its setup is left to the initOptionHeadData
		// hook.
		if (isOption) {
			mHeaderView = LayoutInflater.from(this.getActivity()).inflate(R.layout.market_option_header_layout, null);
			initOptionHeadData();
		}

		if (mMarketType == MARKET_TYPE_GOODS || mMarketType == MARKET_TYPE_GOLD_NEW) {
            menuPopMoreWidghtView = (MenuPopMoreWidghtView) mRootView.findViewById(R.id.menu_pop);
        }
		// The merged adapter is attached only after all header views are added, since the list
		// wraps it together with its headers.
		mListView.setAdapter(mMergeAdapter);
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				/**跳分时和五档*/
				if (position >= 1) {
					changeToMintue(position - 1);
				}


			}
		});
		if (mySideBar != null) {
			mySideBar.setOnCheckedChangeListener(new MySideBarView.OnMenuCheckedListener() {
				@Override
				public void onMenuItemChecked(CompoundButton button, int menuPosition, boolean checked) {
					if (checked) {
						myPostion = menuPosition;
						// indexOf returns the first position holding that name, which equals
						// menuPosition when sideBarNames has no duplicate entries.
						int index = Arrays.asList(sideBarNames).indexOf(sideBarNames[menuPosition]);

						// Computes the list row of the chosen section's label. Example: combined
						// type, no advert, menu index 2 and section 0 holding 10 rows gives 1,
						// plus 10 rows and 1 label, which is 12.
						int defPostion = 0;
						if (index >= 1) { // 需加上header的数目
							if (mMarketType == MARKET_TYPE_HS_AND_PLATE) {
								defPostion = 1;
							} else {
								defPostion = 2;
							}
							if (pcode != -1) {
								defPostion++;
							}
						}
						for (int i = 1; i < index; i++) {
							if (mAllDataLiat.get(i - 1) != null) {
								// 列表和标签都需要记录
								defPostion += mAllDataLiat.get(i - 1).size();
							}
							defPostion++;
						}
						// No jump is made while the list is still scrolling.
						if (defPostion == -1 || isScrolling) {
							return;
						}
						mListView.setSelection(defPostion);
						addSideBarUserAction(menuPosition);
					}
				}
			});
			mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					// mScrollState and isScrolling are shared with the scroll callback below and
					// the sidebar selection handler.
					mScrollState = scrollState;
					if (scrollState == SCROLL_STATE_IDLE) {
						isScrolling = false;
					} else {
						isScrolling = true;
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					// Maps the first visible row back to a section index so the sidebar highlights
					// the section on screen; myPostion avoids doing this again for the same row.
					int firstItem = mListView.getFirstVisiblePosition();
					if (myPostion == firstItem) {
						// 不需要记录
						return;
					}
					myPostion = firstItem;
					// Number of rows above the first label: two, or three when an advert banner is
					// present.
					int firstType = 2;
					if (pcode != -1) {
						firstType++;
					}
					int tempType = 0;
					if (firstItem >= firstType) { // 只记录列表显示上去的位置
						tempType = 1;
						firstItem = firstItem - firstType;
					}
					// Walks the sections, subtracting each section's rows plus its label. Example:
					// no advert, first row 14, section 0 with 10 rows gives 12, then 12 minus 11
					// is 1 with tempType 2; firstItem lands on 0 only at a label row.
					for (int i = 1; i < names.length; i++) {
						if (firstItem > 0) {
							if (mAllDataLiat.get(i - 1) != null) {
								// 列表和标签都需要记录
								firstItem -= mAllDataLiat.get(i - 1).size();
							}
							firstItem--;
							tempType++;
						}
					}
					if (firstItem == 0) {
						mySideBar.check(tempType, -1);
					}
					// 滚动到底部时
					if (mScrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
						if ((mListView.getLastVisiblePosition() >= totalItemCount - 2)) {
							mySideBar.check(tempType, -1);
						}
					}
				}
			});
		}
		// Subclass hook after the base views are built; the theme is applied last so every built
		// view picks it up.
		initView();
		this.changeLookFace(mLookFace);
	}

	/**
	 * Builds the paged index header with three indices per page. The page count is (n + 2) / 3, so
	 * 7 names give 3 pages and 0 names give 0 pages, which hides the pager. The pages in
	 * gridViewList are rebuilt on each call.
	 */
	protected void initIndexViewPager() {
		indexViewPager = (ViewPager) mHeaderView.findViewById(R.id.vp_index);
		indexCirclePageIndicator = (CirclePageIndicator) mHeaderView.findViewById(R.id.cpi_index);
		int count = (mGridItemNames.length + 2) / 3;
		// Pages are rebuilt from scratch, so any earlier grids in gridViewList are dropped.
		gridViewList.clear();
		for (int i = 0; i < count; i++) {
			gridViewList.add(createGridView(i));
		}
		// The adapter reads the page count from mGridItemNames on each call, so it follows later
		// changes to the names.
		indexPagerAdapter = new PagerAdapter() {
			private int mChildCount = 0;

			@Override
			public int getCount() {
				int count = (mGridItemNames.length + 2) / 3;
				return count;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {

				container.removeView(gridViewList.get(position));// 删除页卡
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) { // 这个方法用来实例化页卡
				CustomGridView gridView = gridViewList.get(position);
				container.addView(gridView);
				((BaseAdapter) gridView.getAdapter()).notifyDataSetChanged();
				gridView.changeLookFace(AppSettings2.getInstance().getLookFace());
				return gridView;
			}

			@Override
			public void notifyDataSetChanged() {
				for (int i = 0; i < gridViewList.size(); i++) {
					//调用notifyDataSetChanged更新数据
					((BaseAdapter) gridViewList.get(i).getAdapter()).notifyDataSetChanged();
				}
				super.notifyDataSetChanged();
			}

			@Override
			public int getItemPosition(Object object) {
				// POSITION_NONE makes the pager recreate every page on notifyDataSetChanged, which
				// is how theme and data changes redraw.
				return POSITION_NONE;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) { // 判断是否由对象生成界面
				return (view == object);
			}

		};
		indexViewPager.setAdapter(indexPagerAdapter);
		indexCirclePageIndicator.setViewPager(indexViewPager);
		// With no pages both views hide; with one page the indicator hides; with two or more pages
		// both are shown.
		if (count == 0) {
			indexViewPager.setVisibility(View.GONE);
			indexCirclePageIndicator.setVisibility(View.GONE);
		} else if (count == 1) {
			// A single KC or CYB index uses the minute widget in place of the pager.
			if ((mMarketType == MARKET_TYPE_KC || mMarketType == MARKET_TYPE_CHUANG_YE_BAN) && this.mGridItemNames.length == 1) {
				if (dp_index_view_minute != null) {
					dp_index_view_minute = (KCIndexMinWidget) mHeaderView.findViewById(R.id.dp_index_view_minute);
					dp_index_view_minute.setMarketType(mMarketType);
				}
				dp_index_view_minute.setVisibility(View.VISIBLE);
				indexViewPager.setVisibility(View.GONE);
				indexCirclePageIndicator.setVisibility(View.GONE);
			} else {
				if (dp_index_view_minute != null) {
					dp_index_view_minute.setVisibility(View.GONE);
				}
				indexViewPager.setVisibility(View.VISIBLE);
				indexCirclePageIndicator.setVisibility(View.GONE);
			}
		} else {
			indexCirclePageIndicator.setVisibility(View.VISIBLE);
			indexViewPager.setVisibility(View.VISIBLE);
		}
	}

	protected KCIndexMinWidget dp_index_view_minute;
	protected AdvertView mAdvertView263;
	protected SSPTxtAdvert advert1312;
	protected SSPTxtAdvert txtSSPAdvert;

    protected MenuPopMoreWidghtView menuPopMoreWidghtView;

	/**
	 * Chooses between the minute widget, for exactly one KC or CYB index, and the pager. Without
	 * index names, both are hidden.
	 */
	protected void changeIndexStyle() {
		if (mGridItemNames != null) {
			if ((mMarketType == MARKET_TYPE_KC || mMarketType == MARKET_TYPE_CHUANG_YE_BAN) && this.mGridItemNames.length == 1) {
				if (indexViewPager != null) {
					indexViewPager.setVisibility(View.GONE);
				}
				if (indexCirclePageIndicator != null) {
					indexCirclePageIndicator.setVisibility(View.GONE);
				}
				if (dp_index_view_minute == null) {
					dp_index_view_minute = (KCIndexMinWidget) mHeaderView.findViewById(R.id.dp_index_view_minute);
					dp_index_view_minute.setMarketType(mMarketType);
				}
				dp_index_view_minute.setVisibility(View.VISIBLE);
				mHeaderView.findViewById(R.id.divider3).setVisibility(View.GONE);
			} else {
				initIndexViewPager();
				// In the pager case the widget reference is dropped, so a later single-index call
				// looks it up again.
				dp_index_view_minute = null;
			}
		} else {
			if (dp_index_view_minute != null) {
				dp_index_view_minute.setVisibility(View.GONE);
			}
			if (indexViewPager != null) {
				indexViewPager.setVisibility(View.GONE);
			}
			if (indexCirclePageIndicator != null) {
				indexCirclePageIndicator.setVisibility(View.GONE);
			}
			dp_index_view_minute = null;
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		mIsVisibleToUser = isVisibleToUser;
		if (isVisibleToUser){
			setlazyLoad();
		}

	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void beforeHidden() {
		// Visibility is recorded before delegating, so the superclass sees the new state.
		mIsVisibleToUser = false;
		super.beforeHidden();
	}

	@Override
	public void show() {
		mIsVisibleToUser = true;
		super.show();
	}

	/**
	 * 界面Resfresh时候，让其重新回到分类的第一条主界面时的定位
	 * 
	 * @param flag
	 */
	public void scrollTop(boolean flag) {
		//设置listView刷新到初始位置
		if (mListView != null && flag) {
			mListView.setSelection(0);
		}
		refresh();
	}

	@Override
	public void refresh() {
		super.refresh();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refresh rules depend on the host: list screens refresh and restart periodic requests,
		// MainScreen refreshes only when this page is showing or on the first resume, and
		// otherwise hides it.
		boolean isVisible = isVisible();
		boolean userVisible = getUserVisibleHint();

		if (getActivity() != null && (getActivity() instanceof MarketListScreenActivity || getActivity() instanceof SelfStockMoreListScreen)) {
			refresh();
			mRequestAdapter.startAutoRequestPeriod();
		} else if (getActivity() != null && getActivity() instanceof MainScreen && !mIsVisibleToUser && !mIsFristCreateOnResume) {
			beforeHidden();
		} else if (getActivity() != null && getActivity() instanceof MainScreen && (mIsVisibleToUser || mIsFristCreateOnResume) && isVisible && userVisible) {
			refresh();
		} else if (getActivity() != null && getActivity() instanceof MarketGGTScreen) {
			refresh();
		} else if (getActivity() instanceof MarketKeZhuanZhaiScreen) {
			// 可转债单独处理
			refresh();
		}
		// Cleared here so only the first resume gets the first-creation treatment.
		mIsFristCreateOnResume = false;
	}// end onResume

	/**
	 * 显示短时间消息
	 * 
	 * @param msgId
	 */
	@Override
	public void showShortToast(int msgId) {
		// Does nothing while the activity is absent or finishing, or when the resource text is
		// empty.
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		String msg = getActivity().getResources().getString(msgId);
		if (TextUtils.isEmpty(msg)) {
			return;
		}
		mToast = Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT);
		mToast.setText(msg);
		mToast.show();
	}// end showShortToast

	public void changeToMintue(int postion) {
		// 计算区间
		// header之外的位置固定好，可以计算（4区间,5个位置） 再根据adapter计算每个区间model的区间
		int[] loader = new int[mMListAdapters.length];
		// 头部之后的摆放位置 中间tips
		int temp = 0;
		// loader[j] becomes the list position of section j's label row; the first value is the
		// number of rows above section 0, which depends on the market type.
		loader[0] = 0; // 默认没有初始位置
		if(mMarketType == MARKET_TYPE_GOLD_NEW){
			loader[0] = 1;
		} else {
			if (mMarketType == MARKET_TYPE_CHUANG_YE_BAN
					|| mMarketType == MARKET_TYPE_NEW_THREE_PLATE) {
				// For these types the label offset is the header count minus one.
				loader[0] = mListView.getHeaderViewsCount() - 1;
			} else if (mMarketType == MARKET_TYPE_HK) {
				loader[0] = 2;
			} else if(mMarketType == MARKET_TYPE_US) {
				loader[0] = 2;
			} else if (mMarketType == MARKET_TYPE_UK) {
				loader[0] = 1;
			} else if (mMarketType == MARKET_TYPE_HS_AND_PLATE) {
				loader[0] = 0;
			} else if (mMarketType == MARKET_TYPE_KC) {
				loader[0] = 1;
			} else {
				//总共的头部节点数
				if (mListView.getHeaderViewsCount() > 0) {
					loader[0] = mListView.getHeaderViewsCount() - 1;
				}
			}
		}

		// An advert banner adds one row above section 0.
		if (pcode != -1 && advertView!=null) {
			//带有广告标签的栏目,起始index加一
			loader[0]++;
		}
		temp = loader[0];
		// Each next label follows the previous label, that section's rows and any bottom row.
		// Example: loader[0]=1 and section 0 with 3 rows gives loader[1]=5, or 6 with a bottom
		// row.
		for (int i = 1; i < mMListAdapters.length; i++) {
			loader[i] = temp + mMListAdapters[i - 1].getCount() + 1; // 加上一个标签
			if (mButtomMoreLabelLayout != null) {
				if (mButtomMoreLabelLayout[i - 1] != null) {
					loader[i]++; // 加上底部一个标签
				}
			}
			temp = loader[i];
		}
		int moudulePostion = 0;
		int objectPostion = postion;
		// A position strictly between two labels belongs to the earlier section; the last section
		// is open-ended. Example: loader {1,5}, position 3 gives section 0 and row 3-1-1=1. A
		// position equal to a label matches no range, leaving section 0 and the raw position.
		for (int j = 0; j < loader.length; j++) {
			// 非尾部常规逻辑
			if (j < loader.length - 1) {
				if (loader[j] < postion && postion < loader[j + 1]) {
					objectPostion = postion - loader[j] - 1; // 标签需要减1
					moudulePostion = j;
					break;
				}
			} else {
				if (loader[j] < postion) {
					objectPostion = postion - loader[j] - 1;
					moudulePostion = j;
					break;
				}
			}
		}
		// Sends the section index and the row within it, in gotoMinute's second and third
		// arguments.
		gotoMinute(mMarketType, moudulePostion, objectPostion);
	}

	/**
	 * Factory for section adapters; each shares clickListener, so row taps inside adapters also
	 * end in gotoMinute.
	 */
	protected MarketListAdapter getListAdapter(int position) {
		return new MarketListAdapter(null, position, getActivity(), clickListener);
	}

	/**
	 * Shared by every adapter created by getListAdapter.
	 */
	MarketAdapterItmeOnClickListener clickListener = new MarketAdapterItmeOnClickListener() {

		@Override
		public void gotoMinute(int objectPostion, int group) {
			// The click listener passes (section, row), forwarded in gotoMinute's (section, row)
			// argument slots.
			MarketBaseFragment.this.gotoMinute(mMarketType, objectPostion, group);
		}
	};
	/**
	 * One CustomGridView per pager page, rebuilt by initIndexViewPager and read by the pager
	 * adapter.
	 */
	private List<CustomGridView> gridViewList = new ArrayList<>();

	/**
	 * Builds one three-column page. Taps open the more screen, the HK or UK topic screens at cell
	 * 2, or the tapped index's chart.
	 */
	private CustomGridView createGridView(final int page) {
		CustomGridView gridView = new CustomGridView(getActivity());
		gridView.setNumColumns(3);
		gridView.setPadding(getResources().getDimensionPixelOffset(R.dimen.dip5), 0, 0, 0);
		gridView.setNoSelector(true);
		gridView.setNotDrawDivider(true);
		final GridAdapter2 gridAdapter2 = new GridAdapter2(page);
		gridView.setAdapter(gridAdapter2);
		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// On the new-three-plate type the last cell of the last page is a more button that
				// opens a list screen.
				if (gridAdapter2.showMore(position)) {
					Intent intent = new Intent(getActivity(),
							MarketListScreenActivity.class);
					intent.putExtra("market_vo", new MarketVo("新三板指数",
							false, false, 2315));
					startActivity(intent);
					return;
				} else if (mMarketType == MARKET_TYPE_HK && position == 2) {
					gridAdapter2.notifyDataSetChanged();
					Functions.statisticsUserAction("",20346);
					Intent intent = new Intent(getActivity(),
							MarketGGTScreen.class);
					startActivity(intent);
					return;
				} else if (mMarketType == MARKET_TYPE_UK && position == 2) {
					Functions.statisticsUserAction("",21194);
					Intent intent = new Intent(getActivity(),
							MarketHLTScreen.class);
					getActivity().startActivity(intent);
					return;
				}
				// Index quotes live under the names.length key.
				ArrayList<MarketStockVo> lsit = mAllDataLiat.get(names.length);

				// Converts the page-local cell to an absolute index, for example page 1 cell 2
				// gives 5.
				int realPos = page * 3 + position;
				if (lsit != null && lsit.size() > realPos && realPos>=0) {
					MarketStockVo data = lsit.get(realPos);
					// This stock code opens the option list screen instead of a chart.
					if ("SH510050".equals(data.getStockCode())) {
						Bundle bundle = new Bundle();
						bundle.putString(
								"BUNDLE_OPTION_TITLE",
								"上证50ETF期权");
						bundle.putInt("option_type", 20296);
						bundle.putInt("option_bs_type", 2);
						bundle.putParcelable(
								"stock_vo",
								new StockVo(data.getStockName(), data
										.getStockCode(), 10, false));
						Intent intent = new Intent(MarketBaseFragment.this
								.getActivity(), NewOptionListActivity.class);
						intent.putExtras(bundle);
						MarketBaseFragment.this.startActivity(intent);
						return;
					}
					StockVo stockVo = new StockVo(data.getStockName(),
							data.getStockCode(), data.getType(),
							data.isLoanable());
					Bundle bundle = new Bundle();
					bundle.putParcelable("stock_vo", stockVo);
					LinkageJumpUtil.gotoStockChart(getActivity(), stockVo,
							bundle);
				}
			}

		});
		return gridView;
	}

	/**
	 * Only HS-and-plate, KC and CYB headers show the index label row. Its more and jump controls
	 * pass LIST_ABOVE_INDEX, and the expansion and title toggle header section 0.
	 */
	private void initHeadData() {
		if (MARKET_TYPE_HS_AND_PLATE == mMarketType || MARKET_TYPE_KC == mMarketType
				|| MARKET_TYPE_CHUANG_YE_BAN == mMarketType) {
			ViewGroup labelLL = (ViewGroup) mHeaderView.findViewById(R.id.market_index_grid_label);
			labelLL.setVisibility(View.VISIBLE);
			View indexMore = mHeaderView.findViewById(R.id.market_index_more);
			View jumpBar = mHeaderView.findViewById(R.id.jump_bar);
			indexMore.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					changeToMore(LIST_ABOVE_INDEX);
				}
			});
			jumpBar.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					jumpFromLabel(LIST_ABOVE_INDEX);
				}
			});
			if (hasHeaderCollapseExpansionConfig != null) {
				if (hasHeaderCollapseExpansionConfig.length >= 1) {
					View expansion = mHeaderView.findViewById(R.id.market_index_expansion);
					expansion.setVisibility(View.VISIBLE);
					expansion.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							changeHeaderExpansion(0);
						}
					});
					View title = mHeaderView.findViewById(R.id.market_index_title);
					title.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							changeHeaderExpansion(0);
						}
					});
				}
			}
		}
	}

	protected SecondGridAdapter mSecondGridAdpter;
	protected String[] mUSHKSecondGridItemNames = null;
	protected int[] mUSHKSecondrequestId = null;
	/**
	 * Whether the second category grid lists every item or only the first six; toggled by its
	 * header image.
	 */
	protected boolean isShowAll = false;
	/**
	 * Menu entries shared by the menu grid, the horizontal strip and the theme code that reloads
	 * their icons.
	 */
	List<LeftMenuConfigVo.LeftMenuItem> hsMenu = null;

	/**
	 * Builds the US and HK category grid. The label row and expand toggle are set up only for
	 * those two types, and a tap opens the list screen for that category's name and request code.
	 */
	private void initSecondHeadData() {
		ViewGroup labelLL = (ViewGroup) mUSHKSecondHeaderView.findViewById(R.id.market_index_grid_label);
		if (MARKET_TYPE_US == mMarketType || MARKET_TYPE_HK == mMarketType) {
			labelLL.setVisibility(View.VISIBLE);
			TextView title = (TextView) mUSHKSecondHeaderView.findViewById(R.id.market_index_title);
			View divline = mUSHKSecondHeaderView.findViewById(R.id.divider4);
			if (null != divline) {
				divline.setVisibility(View.VISIBLE);
				divline.setBackgroundResource(mLookFace == ColorScheme.WHITE ? R.color.theme_white_market_divider_block : R.color.theme_black_market_divider_block);
			}

			title.setText("行业板块");
			mUSHKSecondHeaderView.findViewById(R.id.jump_bar).setVisibility(View.GONE);
			ImageView img = (ImageView) mUSHKSecondHeaderView
					.findViewById(R.id.market_index_more);
			if (isShowAll) {
				img.setImageResource(R.drawable.market_shouhui);
			} else {
				img.setImageResource(R.drawable.market_xaila);
			}

			img.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					isShowAll = !isShowAll;
					ImageView img = (ImageView) mUSHKSecondHeaderView
							.findViewById(R.id.market_index_more);
					if (isShowAll) {
						img.setImageResource(R.drawable.market_shouhui);
					}else {
						img.setImageResource(R.drawable.market_xaila);
					}
					if (null != mSecondGridAdpter) {
						mSecondGridAdpter.notifyDataSetChanged();
					}
				}
			});
		}

		// 设置view

		mUSHKSecondGridView = (CustomGridView) mUSHKSecondHeaderView
				.findViewById(R.id.hkMarketGrid);
		mUSHKSecondGridView.setVisibility(View.VISIBLE);

		mUSHKSecondGridView.setNoSelector(true);
		mUSHKSecondGridView.setWhiteDrawable(new ColorDrawable(0xffe5e5e5));
		mUSHKSecondGridView.setBlackDrawable(new ColorDrawable(0xff0f1118));
		mSecondGridAdpter = new SecondGridAdapter();
		mUSHKSecondGridView.setAdapter(mSecondGridAdpter);
		mUSHKSecondGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				// The position indexes the parallel arrays mUSHKSecondrequestId and
				// mUSHKSecondGridItemNames, so they must be the same length.
				int requestId = mUSHKSecondrequestId[position];
				String name = mUSHKSecondGridItemNames[position];
				bundle.putParcelable("market_vo", new MarketVo(name, false,
						false, requestId));

				Intent intent = new Intent(MarketBaseFragment.this
						.getActivity(), MarketListScreenActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);

			}
		});

	}

	private AdvertView advertView = null;
	/**
	 * Shows the HK notice dialog when the stored flag is still 0 and the market is HK, then
	 * records 1 in MarketDataBase.
	 */
	public void showHkDialog(){
		MarketDataBase fd=MarketDataBase.getInstance();
		int readNumber=fd.getInt("IS_FIRST_IN_MINUTE_HK", 0);
		fd.close();
		if (readNumber==0&&mMarketType==MARKET_TYPE_HK) {
			HHDialog hhDialog=new HHDialog(getActivity());
			hhDialog.show();
			fd.putInt("IS_FIRST_IN_MINUTE_HK", 1);
			fd.close();
		}
	}

	/***
	 * 创建标签
	 * 
	 * @param position
	 *            标签位置
	 * @param inflater
	 *            LayoutInflater
	 * @return
	 */
	protected RelativeLayout buildLabel(int position, LayoutInflater inflater) {
		RelativeLayout mHeadRelativeLayout = (RelativeLayout) inflater
				.inflate(R.layout.market_label_layout, null);
		TextView labelTv = (TextView) mHeadRelativeLayout
				.findViewById(R.id.market_label_title);
		View div = mHeadRelativeLayout.findViewById(R.id.divider);
		div
				.setBackgroundResource(mLookFace == ColorScheme.WHITE ? R.color.theme_white_market_divider_block
						: R.color.theme_black_market_divider_block);

		ImageView moreTv = (ImageView) mHeadRelativeLayout
				.findViewById(R.id.moreTv);

		TextView jumpBar = (TextView) mHeadRelativeLayout
				.findViewById(R.id.jump_bar);
		ImageView expansion = (ImageView) mHeadRelativeLayout
				.findViewById(R.id.market_label_expansion);
		LinearLayout labelLL = (LinearLayout) mHeadRelativeLayout
				.findViewById(R.id.label_ll);
		// Each label gets its own listener carrying its section index, so taps on its title, jump
		// bar or expansion resolve to that section.
		mLabelOnClickListener = new LabelOnClickListener(position);
		labelTv.setOnClickListener(mLabelOnClickListener);
		jumpBar.setOnClickListener(mLabelOnClickListener);
		expansion.setOnClickListener(mLabelOnClickListener);

		// The more icon is made invisible rather than gone, so the label keeps its layout.
		if (hasMoreConfig != null && hasMoreConfig.length > position) {
			moreTv.setVisibility(hasMoreConfig[position] ? View.VISIBLE
					: View.INVISIBLE);
		}

		// Collapsible sections show the expansion icon and use a different more icon that also
		// responds to taps. For sections outside the collapse array, the whole label area opens
		// the more screen.
		if (hasCollapseExpansionConfig != null
				&& hasCollapseExpansionConfig.length > position) {
			expansion
					.setVisibility(hasCollapseExpansionConfig[position] ? View.VISIBLE
							: View.GONE);

			moreTv
					.setImageResource(hasCollapseExpansionConfig[position] ? R.drawable.theme_black_label_more_press
							: R.drawable.icon_market_hs_right_arrow);
			if (hasCollapseExpansionConfig[position]) {
				moreTv.setOnClickListener(mLabelOnClickListener);
			}
		} else {
			labelLL.setOnClickListener(mLabelOnClickListener);
		}
		if (hasLabelJump != null && hasLabelJump.length > position) {
			if (textLabelJump != null
					&& textLabelJump.length == hasLabelJump.length) {
				jumpBar.setText(textLabelJump[position]);
				jumpBar.setVisibility(hasLabelJump[position] ? View.VISIBLE
						: View.GONE);
			}
		}
		labelTv.setText(names[position]);
		return mHeadRelativeLayout;
	}

	/**
	 * Builds a bottom more row whose text opens the more screen for the given section.
	 */
	protected RelativeLayout buildButtomMoreLayout(int position, LayoutInflater inflater) {
		RelativeLayout mButtomLayout = (RelativeLayout) inflater
				.inflate(R.layout.market_list_buttom_more_item_layout, null);
		TextView more = (TextView) mButtomLayout
				.findViewById(R.id.buttom_more_tv);
		mLabelOnClickListener = new LabelOnClickListener(position);

		more.setOnClickListener(mLabelOnClickListener);
		return mButtomLayout;
	}

	/**
	 * Both failures only stop the header progress and any pull-to-refresh animation.
	 */
	@Override
	public void netException(Request2 request, Exception exception) {
		hideProgress();
	}

	@Override
	public void handleTimeout(Request2 request) {
		hideProgress();
	}

	@Override
	public void changeLookFace(ColorScheme colorScheme) {
		super.changeLookFace(colorScheme);
		if (colorScheme != null && this.getActivity() != null) {
		if (mySideBar != null) {
			mySideBar.changeLookFace();
		}
		if (mUSHKSecondGridView != null) {
			// Setting the same adapter again makes the grid rebuild its cells with the current
			// theme.
			mUSHKSecondGridView.setAdapter(mSecondGridAdpter);
		}
		switch (colorScheme) {
		case WHITE:
			if (mRootView != null) {
				// 更改背景
				mRootView
						.setBackgroundColor(0xffe5e5e5);
			}
			// Section adapters take the scheme and redraw their rows.
			if (mMListAdapters != null) {
				for (int lo = 0; lo < mMListAdapters.length; lo++) {
					MarketListAdapter mMarketListAdapter = mMListAdapters[lo];
					mMarketListAdapter.changeLookFace(colorScheme);
					mMarketListAdapter.notifyDataSetChanged();
				}
			}
			// Each label row gets the gray title background, white dividers, filtered icons and
			// dark text.
			if (mLabelLayout != null) {
				for (int j = 0; j < mLabelLayout.length; j++) {
					mLabelLayout[j]
							.setBackgroundColor(this.getResources().getColor(
									R.color.gray_list_title));
					View divline = mLabelLayout[j].findViewById(R.id.divider);
					if (null != divline) {
						divline
								.setBackgroundResource(R.color.theme_white_market_divider_block);
					}

					ImageView expansion = (ImageView) mLabelLayout[j]
							.findViewById(R.id.market_label_expansion);
					if(expansion != null){
						expansion.setColorFilter(getResources().getColor(
								R.color.theme_white_more_filter));
					}  

					TextView label = (TextView) mLabelLayout[j]
							.findViewById(R.id.market_label_title);
					if (label != null) {
						label.setTextColor(0xff333333);
					}
					TextView jumpBar = (TextView) mLabelLayout[j]
							.findViewById(R.id.jump_bar);
					if (jumpBar != null) {
						jumpBar
								.setBackgroundResource(R.drawable.theme_white_label_jump_bg);
						jumpBar.setTextColor(getActivity().getResources()
								.getColor(
										R.color.theme_white_self_stock_label_name));
					}
					ImageView moreTv = (ImageView) mLabelLayout[j]
							.findViewById(R.id.moreTv);
					if (moreTv != null) {
						moreTv.setColorFilter(getResources().getColor(
								R.color.theme_white_more_filter));
					}

					TextView textEmpty = (TextView) mLabelLayout[j]
							.findViewById(R.id.text_empty);
					if (textEmpty != null) {
						textEmpty
								.setTextColor(getActivity().getResources()
										.getColor(R.color.theme_white_market_list_item_stock_name));
					}
					View divEmpty = mLabelLayout[j].findViewById(R.id.div_empty);
					if (divEmpty != null) {
						divEmpty
								.setBackgroundResource(R.color.theme_white_market_divider_block);
					}
				}
			}

			// Menu strip items are recolored in place; icons are reloaded from the menu entry at
			// the same child index.
			if (mLayoutTopmenu!=null){
				mLayoutTopmenu.setBackgroundColor(getResources().getColor(
						R.color.white));
				horizontalScrollView.setBackgroundColor(getResources().getColor(
						R.color.white));

				for (int i = 0; i < mLayoutTopmenu.getChildCount(); i++) {
					RelativeLayout item = (RelativeLayout) mLayoutTopmenu.getChildAt(i);
					View select = item.findViewById(R.id.item);

					ImageView icon = (ImageView) item.findViewById(R.id.iv);
					TextView tv = (TextView) item.findViewById(R.id.tv);
					select.setBackgroundResource(R.drawable.bg_gray2);
					tv.setTextColor(0xFF555555);
					if (hsMenu.size()>i) {
						LeftMenuConfigVo.LeftMenuItem menu = hsMenu.get(i);
						ImageLoaderManager.getInstance().displayImage(menu.imagepath, icon, R.drawable.my_collection);
					}

				}
			}
			if (mButtomMoreLabelLayout != null) {
				for (int i = 0; i < mButtomMoreLabelLayout.length ; i++) {
					RelativeLayout layout = mButtomMoreLabelLayout[i];
					if(layout != null) {
						TextView buttomMoreTv = (TextView) layout.findViewById(R.id.buttom_more_tv);
						buttomMoreTv.setTextColor(0xffb4bdce);
						View div = layout.findViewById(R.id.buttom_div);
						div.setBackgroundResource(R.color.theme_white_market_list_divider);
					}
				}
			}

			// Index header background, label row, title, jump bar, icons and dividers; the UK
			// type, and KC without an index, keep divider2 hidden.
			if (mHeaderView != null) {
				// 更改背景
				mHeaderView
						.setBackgroundColor(getActivity().getResources()
								.getColor(R.color.theme_white_market_bg));
				ViewGroup labelLL = (ViewGroup) mHeaderView
						.findViewById(R.id.market_index_grid_label);
				TextView title = (TextView) mHeaderView
						.findViewById(R.id.market_index_title);
				if (null != labelLL) {
					labelLL.setBackgroundColor(getResources().getColor(
							R.color.gray_list_title));
				}
				if (title != null) {
					title.setTextColor(getActivity().getResources().getColor(
							R.color.theme_white_market_list_item_stock_name));
				}
				TextView jumpBar = (TextView) mHeaderView
						.findViewById(R.id.jump_bar);
				if (jumpBar != null) {
					jumpBar.setBackgroundResource(R.drawable.theme_white_label_jump_bg);
					jumpBar.setTextColor(getActivity().getResources().getColor(
							R.color.theme_white_self_stock_label_name));
				}
					ImageView moreTv = (ImageView) mHeaderView
							.findViewById(R.id.market_index_more);
				if (moreTv != null) {
					moreTv.setColorFilter(getResources().getColor(
							R.color.theme_white_more_filter));
				}
				ImageView expansion = (ImageView) mHeaderView.findViewById(R.id.market_index_expansion);
				if (expansion != null) {
					expansion.setColorFilter(getResources().getColor(
							R.color.theme_white_more_filter));
				}
				View divider = mHeaderView.findViewById(R.id.divider2);
				if (divider != null) {
					divider
							.setBackgroundResource(R.color.theme_white_market_divider_block);
					if(mMarketType == MARKET_TYPE_UK) {
						divider.setVisibility(View.GONE);
					}
					if(mMarketType == MARKET_TYPE_KC && !isShowKcIndex) {
						divider.setVisibility(View.GONE);
					}
				}
				View divider3 = mHeaderView.findViewById(R.id.divider3);
				if (divider3 != null) {
					divider3.setBackgroundResource(R.color.theme_white_market_divider_line);
				}
				// Indicator colors are updated only while it is visible.
				if (indexCirclePageIndicator != null && indexCirclePageIndicator.getVisibility() == View.VISIBLE) {
					indexCirclePageIndicator.setFillColor(getResources().getColor(R.color.theme_white_indicator_selected));
					indexCirclePageIndicator.setPageColor(getResources().getColor(R.color.theme_white_indicator_normal));
				}
				ViewGroup emptyLayout = (ViewGroup) mHeaderView.findViewById(R.id.kc_index_empty);
				if (emptyLayout != null) {
					TextView textEmpty = (TextView) emptyLayout.findViewById(R.id.text_empty);
					textEmpty.setTextColor(getActivity().getResources().getColor(R.color.theme_white_market_list_item_stock_name));
					emptyLayout.findViewById(R.id.div_empty).setBackgroundResource(R.color.theme_white_market_divider_line);
				}
			}
			// The second header resets its expand image to the collapsed arrow and hides divider3.
			if (null != mUSHKSecondHeaderView) {
				// 更改背景
				mUSHKSecondHeaderView
						.setBackgroundColor(getActivity().getResources()
								.getColor(R.color.theme_white_market_bg));
				ViewGroup labelLL = (ViewGroup) mUSHKSecondHeaderView
						.findViewById(R.id.market_index_grid_label);
				TextView title = (TextView) mUSHKSecondHeaderView
						.findViewById(R.id.market_index_title);
				if (null != labelLL) {
					labelLL.setBackgroundResource(R.drawable.theme_white_market_label_bg_2);
				}
				if (title != null) {
					title.setTextColor(getActivity().getResources().getColor(
							R.color.theme_white_market_list_item_stock_name));
				}
				TextView jumpBar = (TextView) mUSHKSecondHeaderView
						.findViewById(R.id.jump_bar);
				if (jumpBar != null) {
					jumpBar.setBackgroundResource(R.drawable.theme_white_label_jump_bg);
					jumpBar.setTextColor(getActivity().getResources().getColor(
							R.color.theme_white_self_stock_label_name));
				}
				ImageView img = (ImageView) mUSHKSecondHeaderView
						.findViewById(R.id.market_index_more);
				if(img != null) {
					img.setImageResource(R.drawable.market_xaila);
				}
				View divider = mUSHKSecondHeaderView.findViewById(R.id.divider3);
				if (divider != null) {
					divider.setVisibility(View.GONE);
				}
				View divline = mUSHKSecondHeaderView.findViewById(R.id.divider4);
				if (null != divline && divline.getVisibility() == View.VISIBLE) {
					divline.setBackgroundResource(R.color.theme_white_market_divider_block);
				}
			}
			// Flags the menu grid for one more refresh once scrolling settles near the top; see
			// the KC scroll listener.
			if (threeGridAdapter != null) {
				threeGridAdapter.notifyDataSetChanged();
				isSwitchedLookFase = true;
			}
			if (newStockGrid != null) {
				newStockGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
			}
			// Triggers a rebuild of all index pages through POSITION_NONE.
			if (indexPagerAdapter != null) {
				indexPagerAdapter.notifyDataSetChanged();
			}
			if (mSecondGridAdpter != null) {
				mSecondGridAdpter.changeLookFace(colorScheme);
			}
			if (mUSHKSecondGridView != null) {
				mUSHKSecondGridView.changeLookFace(colorScheme);
			}
			if (mListView != null) {
				mListView.setBackgroundColor(getActivity().getResources()
						.getColor(R.color.theme_white_market_bg));
			}
			if (mPullListView != null) {
				mPullListView.setBackgroundColor(getActivity().getResources()
						.getColor(R.color.theme_white_market_bg));
			}
			if (hsMarketRefreshView != null) {
				hsMarketRefreshView.setBackgroundColor(getActivity().getResources()
						.getColor(R.color.theme_white_market_bg));
			}
			if (open_btn != null) {
				open_btn.setImageResource(R.drawable.hs_open_white);
			}
			break;
		// Mirrors the white branch with dark colors, and the menu icons switch to imagepathBlack.
		case BLACK:
			if (mRootView != null) {
				mRootView.setBackgroundColor(getActivity().getResources()
						.getColor(R.color.theme_black_market_bg_color));
			}
			if (mMListAdapters != null) {
				for (int j = 0; j < mMListAdapters.length; j++) {
					MarketListAdapter mMarketListAdapter = mMListAdapters[j];
					mMarketListAdapter.changeLookFace(colorScheme);
					mMarketListAdapter.notifyDataSetChanged();
				}
			}
			if (mLabelLayout != null) {
				for (int j = 0; j < mLabelLayout.length; j++) {
					mLabelLayout[j].setBackgroundColor(0xff1b1f2a);
					View divline = mLabelLayout[j].findViewById(R.id.divider);
					if (null != divline) {
						divline
								.setBackgroundResource(R.color.theme_black_market_divider_block);
					}
					TextView label = (TextView) mLabelLayout[j]
							.findViewById(R.id.market_label_title);
					if(label != null) {
						label.setTextColor(getActivity().getResources().getColor(
								R.color.theme_black_market_list_label_name));
					}

					TextView jumpBar = (TextView) mLabelLayout[j]
							.findViewById(R.id.jump_bar);
					if(jumpBar != null) {
						jumpBar
								.setBackgroundResource(R.drawable.theme_black_label_jump_bg);
						jumpBar.setTextColor(getActivity().getResources()
								.getColor(
										R.color.theme_black_self_stock_label_name));
					}
					ImageView expansion = (ImageView) mLabelLayout[j]
							.findViewById(R.id.market_label_expansion);
					if(expansion != null) {
						expansion.setColorFilter(getResources().getColor(
								R.color.theme_black_more_filter));
					}
					ImageView moreTv = (ImageView) mLabelLayout[j]
							.findViewById(R.id.moreTv);
					moreTv.setColorFilter(getResources().getColor(
							R.color.theme_black_more_filter));
					TextView textEmpty = (TextView) mLabelLayout[j]
							.findViewById(R.id.text_empty);
					if (textEmpty != null) {
						textEmpty
								.setTextColor(getActivity().getResources()
										.getColor(R.color.theme_black_market_list_label_name));
					}

					View divEmpty = mLabelLayout[j].findViewById(R.id.div_empty);
					if (divEmpty != null) {
						divEmpty
								.setBackgroundResource(R.color.theme_black_market_divider_block);
					}
				}
			}

			if (mLayoutTopmenu!=null){
				mLayoutTopmenu.setBackgroundColor(getResources().getColor(
						R.color.theme_black_market_bg_color));
				horizontalScrollView.setBackgroundColor(getResources().getColor(
						R.color.theme_black_market_bg_color));
				for (int i = 0; i < mLayoutTopmenu.getChildCount(); i++) {
					RelativeLayout item = (RelativeLayout) mLayoutTopmenu.getChildAt(i);
					View select = item.findViewById(R.id.item);

					ImageView icon = (ImageView) item.findViewById(R.id.iv);
					TextView tv = (TextView) item.findViewById(R.id.tv);
					select.setBackgroundResource(R.drawable.bg_gray2_black);
					tv.setTextColor(0xffaab9d1);
					if (hsMenu.size()>i) {
						LeftMenuConfigVo.LeftMenuItem menu = hsMenu.get(i);
						ImageLoaderManager.getInstance().displayImage(menu.imagepathBlack, icon, R.drawable.my_collection);
					}

				}
			}

			if (mButtomMoreLabelLayout != null) {
				for (int i = 0; i < mButtomMoreLabelLayout.length ; i++) {
					RelativeLayout layout = mButtomMoreLabelLayout[i];
					if(layout != null) {
						TextView buttomMoreTv = (TextView) layout.findViewById(R.id.buttom_more_tv);
						buttomMoreTv.setTextColor(0xff9aa4ad);
						View div = layout.findViewById(R.id.buttom_div);
						div.setBackgroundResource(R.drawable.theme_black_list_divider_line);
					}
				}
			}
			if (mHeaderView != null) {
				// 更改背景
				mHeaderView
						.setBackgroundColor(getActivity().getResources()
								.getColor(R.color.theme_black_market_bg_color));
				ViewGroup labelLL = (ViewGroup) mHeaderView
						.findViewById(R.id.market_index_grid_label);
				TextView titleTv = (TextView) mHeaderView
						.findViewById(R.id.market_index_title);
				if (null != labelLL) {
					labelLL.setBackgroundColor(0xff1b1f2a);
				}
				if (titleTv != null) {
					titleTv
							.setTextColor(getActivity().getResources()
									.getColor(
											R.color.theme_black_market_list_label_name));
				}
				TextView jumpBar = (TextView) mHeaderView
						.findViewById(R.id.jump_bar);
				if (jumpBar != null) {
					jumpBar
							.setBackgroundResource(R.drawable.theme_black_label_jump_bg);
					jumpBar.setTextColor(getActivity().getResources()
							.getColor(
									R.color.theme_black_self_stock_label_name));
				}
				ImageView moreTv = (ImageView) mHeaderView
						.findViewById(R.id.market_index_more);
				if (moreTv != null) {
					moreTv.setColorFilter(getResources().getColor(
							R.color.theme_black_more_filter));
				}
				ImageView expansion = (ImageView) mHeaderView.findViewById(R.id.market_index_expansion);
				if (expansion != null) {
					expansion.setColorFilter(getResources().getColor(
							R.color.theme_black_more_filter));
				}
				View divider = mHeaderView.findViewById(R.id.divider2);
				if (divider != null) {
					divider
							.setBackgroundResource(R.color.theme_black_market_divider_block);
					if(mMarketType == MARKET_TYPE_UK) {
						divider.setVisibility(View.GONE);
					}
					if (mMarketType == MARKET_TYPE_KC && !isShowKcIndex) {
						divider.setVisibility(View.GONE);
					}
				}

				View divider3 = mHeaderView.findViewById(R.id.divider3);
				if (divider3 != null) {
					divider3.setBackgroundResource(R.color.theme_black_market_divider_line);
				}
				if (indexCirclePageIndicator != null && indexCirclePageIndicator.getVisibility() == View.VISIBLE) {
					indexCirclePageIndicator.setFillColor(getResources().getColor(R.color.theme_black_indicator_selected));
					indexCirclePageIndicator.setPageColor(getResources().getColor(R.color.theme_black_indicator_normal));
				}

				ViewGroup emptyLayout = (ViewGroup) mHeaderView.findViewById(R.id.kc_index_empty);
				if (emptyLayout != null) {
					TextView textEmpty = (TextView) emptyLayout.findViewById(R.id.text_empty);
					textEmpty.setTextColor(getActivity().getResources().getColor(R.color.theme_black_market_list_label_name));
					emptyLayout.findViewById(R.id.div_empty).setBackgroundResource(R.color.theme_black_market_divider_block);
				}
			}
			if (null != mUSHKSecondHeaderView) {
				// 更改背景
				mUSHKSecondHeaderView
						.setBackgroundColor(getActivity().getResources()
								.getColor(R.color.theme_black_market_bg_color));
				ViewGroup labelLL = (ViewGroup) mUSHKSecondHeaderView
						.findViewById(R.id.market_index_grid_label);
				TextView title = (TextView) mUSHKSecondHeaderView
						.findViewById(R.id.market_index_title);
				if (null != labelLL) {
					labelLL.setBackgroundResource(R.drawable.market_hs_footer_bg_black);
				}
				if (title != null) {
					title
							.setTextColor(getActivity().getResources()
									.getColor(
											R.color.theme_black_market_list_label_name));
				}
				TextView jumpBar = (TextView) mUSHKSecondHeaderView
						.findViewById(R.id.jump_bar);
				if (jumpBar != null) {
					jumpBar
							.setBackgroundResource(R.drawable.theme_black_label_jump_bg);
					jumpBar.setTextColor(getActivity().getResources()
							.getColor(
									R.color.theme_black_self_stock_label_name));
				}
				ImageView img = (ImageView) mUSHKSecondHeaderView
						.findViewById(R.id.market_index_more);
				if (img != null) {
					img.setImageResource(R.drawable.market_xaila);
				}
				View divider = mUSHKSecondHeaderView.findViewById(R.id.divider3);
				if (divider != null) {
					divider.setVisibility(View.GONE);
				}
				View divline = mUSHKSecondHeaderView.findViewById(R.id.divider4);
				if (null != divline && divline.getVisibility() == View.VISIBLE) {
					divline.setBackgroundResource(R.color.theme_black_market_divider_block);
				}
			}

			if (threeGridAdapter != null) {
				threeGridAdapter.notifyDataSetChanged();
				isSwitchedLookFase = true;
			}
			if (newStockGrid != null) {
				newStockGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
			}
			if (indexPagerAdapter != null) {
				indexPagerAdapter.notifyDataSetChanged();
			}
			if (mSecondGridAdpter != null) {
				mSecondGridAdpter.changeLookFace(colorScheme);
			}
			if (mUSHKSecondGridView != null) {
				mUSHKSecondGridView.changeLookFace(colorScheme);
			}
			if (mListView != null) {
				mListView.setBackgroundColor(getActivity().getResources()
						.getColor(R.color.theme_black_market_bg_color));
			}
			if (mPullListView != null) {
				mPullListView.setBackgroundColor(getActivity().getResources()
						.getColor(R.color.theme_black_market_bg_color));
			}
			if (hsMarketRefreshView != null) {
				hsMarketRefreshView.setBackgroundColor(getActivity().getResources()
						.getColor(R.color.theme_black_market_bg_color));
			}
			if (open_btn != null) {
				open_btn.setImageResource(R.drawable.hs_open_black);
			}


			break;
		default:
			break;
		}
		}
		// These last steps run even when colorScheme or the activity is null.
		if (advertViewContainer != null) {
			advertViewContainer.changeLookFace(colorScheme);
		}
		if (advertView!=null){
			advertView.changeLookFace();
		}
		if (mRootView != null) {
			mRootView.requestLayout();
		}
	}// end changeLookFace

	/**
	 * Dispatches label taps by view id: more controls open the more screen, the jump bar calls
	 * jumpFromLabel, and title or expansion toggle the section if the collapse arrays cover it.
	 */
	protected class LabelOnClickListener implements OnClickListener {
		private int mType = 0;

		public LabelOnClickListener(int type) {
			mType = type;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.buttom_more_tv:
			case R.id.moreTv:
			case R.id.label_ll:
				changeToMore(mType);
				break;
			case R.id.jump_bar:
				jumpFromLabel(mType);
				break;
			case R.id.market_label_expansion:
			case R.id.market_label_title:
				if (hasCollapseExpansionConfig != null
						&& hasCollapseExpansionConfig.length > mType) {
					if (CollapseExpansionDefConfig != null
							&& CollapseExpansionDefConfig.length > mType) {
						changeExpansion(mType);
					}
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Index grid adapter that shows quotes when index data exists and names otherwise; on HK, cell
	 * 2 uses a separate topic layout.
	 */
	class GridAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			ArrayList<MarketStockVo> lsit = mAllDataLiat.get(names.length);
			if (null != lsit && lsit.size() > 0) {
				return lsit.size();
			} else {
				return mGridItemNames.length;
			}
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		public void changeLookFace(ColorScheme colorScheme) {
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			GridAdapterViewHolder holder;
			if (view == null) {
				holder = new GridAdapterViewHolder();
				// The layout is chosen when the view is inflated, based on the position at that
				// time.
				if (mMarketType == MARKET_TYPE_HK && position == 2) {
					view = LayoutInflater.from(getActivity()).inflate(
							R.layout.market_index_grid_item_ggt, null);
					holder.ggtText = (TextView) view
							.findViewById(R.id.hkt_text);
					holder.ggtArrow = (ImageView) view
							.findViewById(R.id.hkt_right_image);
				} else {
					view = LayoutInflater.from(getActivity()).inflate(
							R.layout.market_index_grid_item, null);
					holder.label = (TextView) view
							.findViewById(R.id.market_label_title);
					holder.price = (TextView) view
							.findViewById(R.id.indexPrice);
					holder.zd = (TextView) view.findViewById(R.id.indexZd);
					holder.zf = (TextView) view.findViewById(R.id.indexZf);
				}
				view.setTag(holder);
			} else {
				holder = (GridAdapterViewHolder) view.getTag();
			}
			if (mMarketType == MARKET_TYPE_HK && position == 2) {
				if (mLookFace == ColorScheme.WHITE) {
					holder.ggtText.setTextColor(0xff3e6ac5);
					holder.ggtArrow.setImageResource(R.drawable.arrow_right_hk_w);
				} else {
					holder.ggtText.setTextColor(0xffeef3f7);
					holder.ggtArrow.setImageResource(R.drawable.hk_queue_more);
				}
			} else {
				if (mLookFace == ColorScheme.WHITE) {
					holder.label.setTextColor(getActivity().getResources()
							.getColor(
									R.color.theme_white_market_list_item_stock_name));
				} else {
					holder.label.setTextColor(getActivity().getResources()
							.getColor(
									R.color.theme_black_market_list_item_stock_name));
				}
				// Quote fields and their color come from the index data at the same position;
				// without data only the name is shown.
				ArrayList<MarketStockVo> lsit = mAllDataLiat.get(names.length);
				if (null != lsit && lsit.size() > 0) {
					holder.label.setText(lsit.get(position).getStockName());
					holder.price.setText(lsit.get(position).getZx());
					holder.zd.setText(lsit.get(position).getZd());
					holder.zf.setText(lsit.get(position).getZf());
					holder.price.setTextColor(lsit.get(position).getColor());
					holder.zd.setTextColor(lsit.get(position).getColor());
					holder.zf.setTextColor(lsit.get(position).getColor());
				} else {
					holder.label.setText(mGridItemNames[position]);
				}
			}

			return view;
		}

		class GridAdapterViewHolder {
			private TextView label;
			private TextView price;
			private TextView zd;
			private TextView zf;
			private TextView ggtText;
			private ImageView ggtArrow;
		}
	}// end GridAdapter

	/**
	 * Menu grid adapter over hsMenu; a null menu yields no cells.
	 */
	class ThreeGridAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			if (hsMenu != null) {
				return hsMenu.size();
			}
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, final ViewGroup parent) {
			ThreeGridViewHolder threeGridViewHolder;
			if (null == convertView) {
				threeGridViewHolder = new ThreeGridViewHolder();
				// The new-three-plate type uses a different item layout.
				if (mMarketType == MARKET_TYPE_NEW_THREE_PLATE) {
					convertView = LayoutInflater.from(parent.getContext())
							.inflate(R.layout.kc_top_menu_item, parent, false);
				} else {
					convertView = LayoutInflater.from(parent.getContext())
							.inflate(R.layout.hs_maket_grid_item, parent, false);
				}
				threeGridViewHolder.rootView = (RelativeLayout) convertView.findViewById(R.id.rootView);
				threeGridViewHolder.icon = (ImageView) convertView.findViewById(R.id.iv);
				threeGridViewHolder.title = (TextView) convertView.findViewById(R.id.tv);
				threeGridViewHolder.item = (LinearLayout) convertView
						.findViewById(R.id.item);

				convertView.setTag(threeGridViewHolder);
			} else {
				threeGridViewHolder = (ThreeGridViewHolder) convertView.getTag();
			}
			threeGridViewHolder.bind(hsMenu.get(position));
			return convertView;
		}

		public void changeLookFace(ColorScheme colorScheme) {
			this.notifyDataSetChanged();
		}

		class ThreeGridViewHolder {
			RelativeLayout rootView;
			ImageView icon;
			TextView title;
			LinearLayout item;

			/**
			 * Binds the title and background for the current theme and loads the icon for that
			 * theme, using my_collection as the placeholder.
			 */
			void bind(LeftMenuConfigVo.LeftMenuItem menu) {
				title.setText(menu.menuname);
				if (mLookFace == ColorScheme.WHITE) {
					title.setTextColor(getActivity().getResources().getColor(
							R.color.theme_white_market_list_item_stock_name));
					if (item != null) {
						item.setBackgroundResource(R.drawable.bg_gray2);
					}
					ImageLoaderManager.getInstance().displayImage(menu.imagepath, icon, R.drawable.my_collection);
				} else {
					title.setTextColor(getActivity().getResources().getColor(
							R.color.theme_black_stockchart_bottom_text_color));
					if (item != null) {
						item.setBackgroundResource(R.drawable.bg_gray2_black);
					}
					ImageLoaderManager.getInstance().displayImage(menu.imagepathBlack, icon, R.drawable.my_collection);
				}
			}
		}
	}

	/**
	 * Category grid adapter: six cells when collapsed, all names when expanded.
	 */
	class SecondGridAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			if (isShowAll) {
				return mUSHKSecondGridItemNames.length;
			}
			return 6;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SecondGridViewHolder holder;
			if (convertView == null) {
				holder = new SecondGridViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.market_us_hangye_grid_item, null);
				holder.title = (TextView) convertView.findViewById(R.id.market_label_title);
				convertView.setTag(holder);
			} else {
				holder = (SecondGridViewHolder) convertView.getTag();
			}
			if (mLookFace == ColorScheme.WHITE) {
				holder.title.setTextColor(getActivity().getResources().getColor(
						R.color.theme_white_market_list_item_stock_name));
			} else {
				holder.title.setTextColor(getActivity().getResources().getColor(
						R.color.theme_black_market_list_item_stock_name));
			}
			// Titles are set only when names exist.
			if (mUSHKSecondGridItemNames != null && mUSHKSecondGridItemNames.length > 0) {
				holder.title.setText(mUSHKSecondGridItemNames[position]);
			}
			return convertView;
		}

		public void changeLookFace(ColorScheme colorScheme) {
			this.notifyDataSetChanged();
		}

		class SecondGridViewHolder {
			private TextView title;
		}
	}

	/**
	 * Hook called when the sidebar opens or closes and during header setup.
	 */
	protected void onSidleViewChange() {

	}

	/**
	 * Adapter for one index pager page holding at most three cells, starting at absolute index
	 * page * 3.
	 */
	class GridAdapter2 extends BaseAdapter {

		// 绑定的page，标记绑定哪个CustomGridView
		private int page;

		public GridAdapter2(int page) {
			this.page = page;
		}

		@Override
		public int getCount() {
			// The new-three-plate type counts names only; other types prefer data. Example: 7
			// entries on page 2 gives min(7-6, 3) = 1 cell.
			ArrayList<MarketStockVo> list = mAllDataLiat.get(names.length);
			if (mMarketType == MARKET_TYPE_NEW_THREE_PLATE) {
                return Math.min(mGridItemNames.length - page * 3, 3);
            }
			if (null != list && list.size() > 0) {
				return Math.min(list.size() - page * 3, 3);
			} else {
				return Math.min(mGridItemNames.length - page * 3, 3);
			}
		}

		@Override
		public MarketStockVo getItem(int position) {
			// Takes an absolute index into the index data, not a page-local one.
			ArrayList<MarketStockVo> list = mAllDataLiat.get(names.length);
			if (null != list && list.size() > 0) {
				return list.get(position);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Type 1 is the topic or more cell and type 0 an index cell, so recycled views keep
		 * matching layouts.
		 */
		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			if (mMarketType == MARKET_TYPE_HK && position == 2 || mMarketType == MARKET_TYPE_UK && position == 2 || showMore(position)) {
				return 1;
			} else {
				return 0;
			}
		}

		/**
		 * True only for the last cell overall on the last page of a new-three-plate market.
		 * Example: 7 names make 3 pages, and page 2 cell 0 is absolute index 6, the last.
		 */
		private boolean showMore(int position) {
		    int count = (mGridItemNames.length + 2) / 3;
            return mMarketType == MARKET_TYPE_NEW_THREE_PLATE && page == count - 1 && page * 3 + position == mGridItemNames.length - 1;
        }

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GridAdapter2ViewHolder holder = null;
			if (convertView == null) {
				holder = new GridAdapter2ViewHolder();
				if (mMarketType == MARKET_TYPE_HK && position == 2 || mMarketType == MARKET_TYPE_UK && position == 2 || showMore(position)) {
					convertView = LayoutInflater.from(getActivity()).inflate(R.layout.market_index_grid_item_ggt_new, null);
					holder.text = (TextView) convertView.findViewById(R.id.hkt_text);
					holder.arrowImage = (ImageView) convertView.findViewById(R.id.hkt_right_image);
					holder.moreLayout = (RelativeLayout) convertView.findViewById(R.id.rl_more);
				} else {
					convertView = LayoutInflater.from(getActivity()).inflate(R.layout.market_index_grid_item, null);
					holder.leftIndicator = convertView.findViewById(R.id.left_indicator);
					holder.indexView = (MarketIndexAutoScaleView) convertView.findViewById(R.id.index_view);
				}
				convertView.setTag(holder);
			} else {
				holder = (GridAdapter2ViewHolder) convertView.getTag();
			}
			if (mMarketType == MARKET_TYPE_HK && position == 2 || mMarketType == MARKET_TYPE_UK && position == 2 || showMore(position)) {
				try {
					Drawable imgDrawable;
					if (mLookFace == ColorScheme.WHITE) {
						holder.text.setTextColor(getResources().getColor(R.color.gray22));
						holder.arrowImage.setImageResource(R.drawable.ic_index_more_arrow);
						holder.moreLayout.setBackgroundResource(R.drawable.bg_gray2);
						holder.text.setTextColor(0xff222222);
						imgDrawable = getResources().getDrawable(R.drawable.ic_index_more_arrow);
					} else {
						holder.text.setTextColor(getResources().getColor(R.color.theme_black_stockchart_bottom_text_color));
						holder.arrowImage.setImageResource(R.drawable.hk_queue_more);
						holder.moreLayout.setBackgroundResource(R.drawable.bg_gray2_black);
						holder.text.setTextColor(0xffaab9d1);
						imgDrawable = getResources().getDrawable(R.drawable.ic_index_more_arrow_b);
					}
                    // New-three-plate shows a more label with an arrow under it, HK shows its
                    // topic text, and any other type reaching here gets a two-line label with an
                    // inline arrow.
                    if (mMarketType == MARKET_TYPE_NEW_THREE_PLATE) {
                        holder.text.setText("更多");
                        holder.text.setCompoundDrawablePadding(12);
                        holder.text.setCompoundDrawablesWithIntrinsicBounds(null, null, null, imgDrawable);
					} else if (mMarketType == MARKET_TYPE_HK) {
						holder.text.setText("港股通专题");
					} else {
						if (mLookFace == ColorScheme.WHITE) {
							holder.text.setTextColor(0xff222222);
							// The image span covers the seventh character, the trailing space, so
							// the arrow follows the second line's text.
							SpannableString spannableString = new SpannableString("沪伦通\n专题 ");
							ImageSpan imageSpan = new ImageSpan(getContext(), R.drawable.ic_index_more_arrow, ImageSpan.ALIGN_BASELINE);
							spannableString.setSpan(imageSpan, 6, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							holder.text.setText(spannableString);
						} else {
							holder.text.setTextColor(0xffaab9d1);
							SpannableString spannableString = new SpannableString("沪伦通\n专题 ");
							ImageSpan imageSpan = new ImageSpan(getContext(), R.drawable.ic_index_more_arrow_b, ImageSpan.ALIGN_BASELINE);
							spannableString.setSpan(imageSpan, 6, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							holder.text.setText(spannableString);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				try {
					Resources resource = getActivity().getResources();
					holder.indexView.setNameColor(mLookFace == ColorScheme.WHITE ? resource.getColor(R.color.theme_white_market_list_item_stock_name) : resource.getColor(R.color.theme_black_highlight_text));
					// The page-local position is converted to the absolute index before lookup;
					// with no data the cell falls back to the name in gray.
					MarketStockVo marketStockVo = getItem(page * 3 + position);
					if (null != marketStockVo) {
						holder.leftIndicator.setBackgroundResource(marketStockVo.getResForMarketIndexIndicator());
						holder.indexView.setText(marketStockVo.getStockName(), marketStockVo.getZx(), marketStockVo.getZd(), marketStockVo.getZf());
						holder.indexView.setPriceColor(marketStockVo.getColor());
					} else {
						// With no data the name is looked up by the absolute index on this page.
						holder.indexView.setName(mGridItemNames[page * 3 + position]);
						holder.indexView.setPriceColor(Color.GRAY);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return convertView;
		}

		public void changeLookFace(ColorScheme colorScheme) {
			this.notifyDataSetChanged();
		}

		//控件类
		class GridAdapter2ViewHolder {
			/**标题控件*/
			private TextView text;
			private RelativeLayout moreLayout;
			private ImageView arrowImage;
			/**左竖条控件*/
			private View leftIndicator;
            private MarketIndexAutoScaleView indexView;
		}
	}// end GridAdapter2

	/**
	 * 重新刷新界面列表
	 */
	protected void timerTask() {
	}

	/**
	 * 切换界面
	 * 
	 * @param index
	 */
	public void jumpFromLabel(int index) {

	}

	/**
	 * Opens a chart for the given section and row, passing the whole section as the chart list so
	 * it can step between stocks. The first argument is not used in this method.
	 */
	public void gotoMinute(int aboveModuldePosition,
			int snapShotFirstItemPosition, int snapShotItemPosition) {
		// The section index must lie between 0 and the map size minus one, and the row must fall
		// within that section's list.
		if (snapShotFirstItemPosition >= 0 && snapShotFirstItemPosition < mAllDataLiat.size()) {
			ArrayList<MarketStockVo> list = mAllDataLiat.get(snapShotFirstItemPosition);
			if (list == null) {
				return;
			}
			if (snapShotItemPosition >= 0 && snapShotItemPosition < list.size()) {
				Vector<StockVo> vector = new Vector<>();
				// Copying stops at the first null entry.
				for (int i = 0; i < list.size() && list.get(i) != null; i++) {
					vector.add(new StockVo(list.get(i).getStockName(), list.get(i).getStockCode(),
							list.get(i).getType(), list.get(i).isLoanable(), list.get(i).getZx(),
							list.get(i).getZf(), list.get(i).getZd()));
				}
				Bundle bundle = new Bundle();
				bundle.putParcelable("stock_vo", vector.get(snapShotItemPosition));
				LinkageJumpUtil.gotoStockChart(getActivity(), vector, snapShotItemPosition, bundle);
			}
		}
	}

	protected void initOptionHeadData() {

	}

	protected void initView() {

	}

	/**
	 * 更改展开，收起 模块的 展开展示状态
	 * 
	 * @param postion
	 */
	public void updateHeaderExpansionStatus(int postion) {
		// Only header section 0 is handled. When open it shows the index block if there are index
		// names, the empty block stays hidden, and the icon reflects the state.
		boolean show = this.headerCollapseExpansionDefConfig[postion];
		if (postion == 0) {
			ViewGroup labelLL = (ViewGroup) mHeaderView.findViewById(R.id.market_index_grid_label);
			ImageView expansion = (ImageView) labelLL.findViewById(R.id.market_index_expansion);
			View indexLayout = mHeaderView.findViewById(R.id.index_ll);
			View emptyLayout = mHeaderView.findViewById(R.id.kc_index_empty);
			if (show) {
				expansion.setImageResource(imgOpenId);
				if (mGridItemNames != null && mGridItemNames.length > 0) {
					indexLayout.setVisibility(View.VISIBLE);
					emptyLayout.setVisibility(View.GONE);
				} else {
					indexLayout.setVisibility(View.GONE);
					emptyLayout.setVisibility(View.GONE);
				}
			} else {
				expansion.setImageResource(imgCloseId);
				indexLayout.setVisibility(View.GONE);
				emptyLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 收起展开操作
	 */
	public void changeHeaderExpansion(int postion) {
		// Flips the stored state and redraws; the config array must already hold this position.
		this.headerCollapseExpansionDefConfig[postion] = !this.headerCollapseExpansionDefConfig[postion];
		updateHeaderExpansionStatus(postion);
	}

	/**
	 * 更改展开，收起 模块的 展开展示状态
	 * 
	 * @param postion
	 */
	public void updateChangeExpansion(int postion) {
		// An open section loads its stored list into its adapter, and a closed one gets null, so
		// collapsing empties the rows while the data stays in mAllDataLiat.
		boolean show = this.CollapseExpansionDefConfig[postion];
		RelativeLayout mHeadRelativeLayout = mLabelLayout[postion];
		ImageView expansion = (ImageView) mHeadRelativeLayout
				.findViewById(R.id.market_label_expansion);
		View emptyLayout = mHeadRelativeLayout.findViewById(R.id.kc_empty);
		if (show) {
			expansion.setImageResource(imgOpenId);
			if (postion != names.length&&mMListAdapters!=null&&postion<mMListAdapters.length) {
				mMListAdapters[postion].setData(mAllDataLiat.get(postion),
						mMListAdapters[postion]);
				if (mMListAdapters[postion].getCount() == 0) {
					emptyLayout.setVisibility(View.GONE);
				} else {
					emptyLayout.setVisibility(View.GONE);
				}
			}
		} else {
			expansion.setImageResource(imgCloseId);
			emptyLayout.setVisibility(View.GONE);
			if (postion != names.length&&postion<mMListAdapters.length) {
				mMListAdapters[postion].setData(null, mMListAdapters[postion]);
			}
		}
	}

	/**
	 * 收起展开操作
	 * 
	 * @param postion
	 */
	public void changeExpansion(int postion) {
		// Flips the stored open state and reapplies it.
		this.CollapseExpansionDefConfig[postion] = !this.CollapseExpansionDefConfig[postion];
		updateChangeExpansion(postion);
	}

	/**
	 * 切换更多界面
	 */
	public void changeToMore(int index) {
		// Opens the list screen for a section using its title with spaces removed and its matching
		// request code.
		Bundle bundle = new Bundle();
		bundle.putParcelable("market_vo", new MarketVo(this.names[index].replaceAll(" ", ""), false, false,
				this.requestId[index]));
		Intent intent = new Intent(getActivity(),
				MarketListScreenActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * 二级菜单执行点击动作日志上传
	 * 
	 * @param clickPosition
	 */
	public void addSideBarUserAction(int clickPosition) {

	}

	/**
	 * 切换子市场
	 * 
	 * @param market
	 */
	public void changeSubMarketIndex(int market){

	}

	/**
	 * Returns null until the header has been supplied through getTitle.
	 */
	protected String getTitleName() {
	    if (mDzhHeader != null && mDzhHeader.getTitleObj() != null) {
            return mDzhHeader.getTitleObj().title;
        }
		return null;
	}

	public void showProgress() {
		if (mDzhHeader != null) {
			mDzhHeader.setMoreRefresh(true);
			mDzhHeader.showProgress();
		}
	}

	/**
	 * Stops the header spinner and ends whichever pull-to-refresh container is in use.
	 */
	public void hideProgress() {

		if (mDzhHeader != null) {
			mDzhHeader.hideProgress();
		}
		if (mPullListView != null) {
			mPullListView.onRefreshComplete();
		}
		if (hsMarketRefreshView != null) {
			hsMarketRefreshView.onRefreshComplete();
		}
	}

	/**
	 * Sidebar open state; it survives view rebuilds and is reapplied in initView.
	 */
	public boolean isOpen = false;

	@Override
	public View getScroolView() {
		return mListView;
	}

	@Override
	public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
	}

	@Override
	public void getTitle(DzhHeader dzhHeader) {
		this.mDzhHeader = dzhHeader;

	}

	/**
	 * When true, the HK, US and UK types use the layout's top advert instead of a list banner.
	 */
	protected boolean mUSHKContain = false ;
	/**
	 * 港美股通 加所属pcode
	 * @param pcode
	 */
	public void setAdsPcode(int pcode) {
		this.pcode = pcode;
	}
	/**
	 * 港美股通相关 标签
	 * @param bool
	 */
	public void setmUSHKContain(boolean bool) {
		mUSHKContain = bool;
	}

	/**
	 * Set by a theme change so the KC scroll listener re-notifies the menu grid once.
	 */
	private boolean isSwitchedLookFase = false;
	protected boolean isScrolling = false;
	/**
	 * Shared by both sidebar listeners: the last first-visible row, or the last chosen menu
	 * position.
	 */
	protected int myPostion = 0;

	protected int mScrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
}
