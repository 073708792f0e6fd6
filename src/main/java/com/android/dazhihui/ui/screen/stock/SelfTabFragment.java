/*
 * Hosts a row of first-level menu tabs above a pager, with one child fragment per menu item that
 * MarketManager supplies. The menu is copied into mFirstMenuList in onCreate and again whenever
 * MenuManager reports a config change. The PageAdapter, the indicator, the red dots and the
 * statistics all read that shared list by index. indexTab and secondIndexTab carry the requested
 * tab and sub-tab: setSubFragmentIndex stores them, viewInit applies the main one, and
 * setPrimaryItem passes the sub-tab to the page once it is current. Visibility, refresh and
 * look-face events go down to the current page, and the listeners registered in onCreateView are
 * removed in onDestroyView.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.android.dazhihui.AppPreferences;
import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.huixinhome.HuiXinMsgRedManager;
import com.android.dazhihui.ui.model.stock.MarketManager;
import com.android.dazhihui.ui.model.stock.MenuConfigVo;
import com.android.dazhihui.ui.model.stock.MenuManager;
import com.android.dazhihui.ui.model.stock.RedPointVo;
import com.android.dazhihui.ui.screen.AdvertBaseFragment;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.BrowserFragment;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.market.MarketListScreenFragment;
import com.android.dazhihui.ui.widget.DzhMainHeader;
import com.android.dazhihui.ui.widget.MyViewPager;
import com.android.dazhihui.ui.widget.PageLoadTip;
import com.android.dazhihui.ui.widget.TabPageIndicator;
import com.android.dazhihui.ui.widget.adv.RedPointManager;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.android.dazhihui.util.SAFunctions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class SelfTabFragment extends BaseFragment implements HuiXinMsgRedManager.OnHuiXinMsgRedChangeListener,MenuManager.OnMenuConfigChangeListener{

	private View mRootView;
	private MyViewPager mViewPager;
	private List<MenuConfigVo.FirstMenuItem>mFirstMenuList;
	private TabPageIndicator mIndicator;
	/**
	 * Selected first-level tab; -1 means none chosen yet, and viewInit then picks the first item
	 * with isDisplay == 1, or 0.
	 */
	private int indexTab = -1; 
	/**
	 * Sub-tab still to be handed to the page at indexTab; setPrimaryItem resets it to -1 after
	 * delivering it, so it is applied once.
	 */
	private int secondIndexTab = -1;
	
	/**
	 * One empty message, posted five seconds after onCreateView, makes MarketManager send its
	 * market type; the message content is ignored.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			MarketManager.get().sendMarketType();
		}
	};
	
	private PopupWindow mTipsPopupWindow;
	/**
	 * Set by getItem once any HomeViewFragment has been created; onResume only checks orientation
	 * after that.
	 */
	private boolean haveHomeViewFragment;
	private View head_div;
	
	public static String TAG = "SelfTabFragment";
	private PageLoadTip pageLoadTip;
	
	@Override
	public void setSubFragmentIndex(int mainIndex, int subIndex) {
		if (mViewPager == null) {
			indexTab = mainIndex;
			secondIndexTab = subIndex;
			MainContainer.setmTabIndex(indexTab);
			return;
		}
		
		// Once the pager exists, a -1 in either index makes the call do nothing.
		if (mainIndex == -1 || subIndex == -1) {
			return ;
		}
		
		if (mFirstMenuList != null) {
			// An out-of-range main index falls back to the first tab, for example 7 with five
			// items gives 0; there is no check when the list is null.
			if (mainIndex >= mFirstMenuList.size()) {
				mainIndex = 0;
			}
		}
		
		try {
			// Statistics are counted here only when the requested tab is already current; a real
			// tab change counts them in onPageSelected.
			if(mainIndex == mViewPager.getCurrentItem() && mFirstMenuList != null && mFirstMenuList.size() != 0)
			{
				Functions.statisticsUserAction("",mFirstMenuList.get(mainIndex).countid);
				delayStatistic(mFirstMenuList.get(mainIndex).countid);
			}
			mIndicator.setCurrentItem(mainIndex);
			indexTab = mainIndex;
			secondIndexTab = subIndex;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Adapter that keeps each page in the child FragmentManager under a tag. instantiateItem and
	 * destroyItem gather adds and removes into one transaction, which finishUpdate commits.
	 */
	public class PageAdapter extends PagerAdapter {

		private FragmentManager mFragmentManager;
		/**
		 * Opened lazily by instantiateItem or destroyItem and null between updates.
		 */
		private FragmentTransaction mCurTransaction = null;
		/**
		 * Page shown at the moment; the outer fragment's refresh, show, hide, look-face and
		 * orientation logic all read it through getCurrentFrament.
		 */
		private Fragment mCurrentPrimaryItem = null;

		public PageAdapter(FragmentManager fm) {
			mFragmentManager = fm;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mFirstMenuList.get(position).fname;
		}

		public int getCount() {
			if(mFirstMenuList == null)
				return 0;
			else
				return mFirstMenuList.size();
		}

		public Fragment getItem(int position) {
			// An index outside the list still yields a page, an empty market list built with a
			// null argument.
			if(mFirstMenuList == null || position >= mFirstMenuList.size() || position < 0)
				return MarketListScreenFragment.newInstance(null);
			// MarketManager builds the page by position, so pages follow the order of its self
			// menu list, which updateMenuList copied.
			BaseFragment fragment = MarketManager.get().createFragmentByMarketType(position);
			if(fragment instanceof HomeViewFragment){
				haveHomeViewFragment=true;
			}
			return fragment;
		}

		public Fragment getCurrentFrament() {
			return mCurrentPrimaryItem;
		}
		
		// 复用已按标签添加过的Fragment，否则新建并加入事务
		public Object instantiateItem(ViewGroup container, int position) {
			if (mCurTransaction == null) {
				mCurTransaction = mFragmentManager.beginTransaction();
			}

			Fragment fragment = null;
			String name = makeFragmentName(position);
			// Fragments are found by their tag of position and menu item, so a page added once is
			// reused for that item at that position.
			fragment = mFragmentManager.findFragmentByTag(name);
			if (fragment != null) {
				// A reused browser page calls closeHardAceewareAccelerate here; only the page that
				// becomes current calls openHardAceewareAccelerate, in setPrimaryItem.
				if (fragment instanceof BrowserFragment) {
					((BrowserFragment)fragment).closeHardAceewareAccelerate();
				}
			} else {
				fragment = getItem(position);
				if (fragment != null) {
					// New pages start hidden so that only setPrimaryItem marks the current page as
					// visible.
					fragment.setMenuVisibility(false);
					fragment.setUserVisibleHint(false);
				}
				mCurTransaction.add(container.getId(), fragment, name);
			}
			return fragment;
		}

		/**
		 * Pages are never detached, so every page visited stays in the FragmentManager while its
		 * menu item holds its position; the page of an item that left its position goes.
		 */
		public void destroyItem(ViewGroup container, int position, Object object) {
			if (mCurTransaction == null) {
				mCurTransaction = mFragmentManager.beginTransaction();
			}
			// A page is removed only when its tag no longer matches any position.
			if (getItemPosition(object) == POSITION_NONE) {
				mCurTransaction.remove((Fragment) object);
			}
		}

		@Override
		public int getItemPosition(Object object) {
			// Linear search over the tags. Example: a config change moves item id 4 from position
			// 2 to 3, so "dzh:zhixuan:2:4" matches nothing, POSITION_NONE drops the old page, and
			// a new one is created under "dzh:zhixuan:3:4".
			for (int i = 0; i < getCount(); i++) {
				if (makeFragmentName(i).equals(((Fragment) object).getTag())) {
					return i;
				}
			}
			return POSITION_NONE;
		}

		public void setPrimaryItem(ViewGroup container, int position,
				Object object) {
			Fragment fragment = (Fragment) object;
			// ViewPager calls this on every populate; visibility only changes when a different
			// page becomes primary.
			if (fragment != mCurrentPrimaryItem) {
				if (mCurrentPrimaryItem != null) {
					mCurrentPrimaryItem.setMenuVisibility(false);
					mCurrentPrimaryItem.setUserVisibleHint(false);
					// a page the user leaves hears it, as the other tab containers tell theirs
					if (mCurrentPrimaryItem instanceof BaseFragment && mCurrentPrimaryItem.isResumed()) {
						((BaseFragment) mCurrentPrimaryItem).beforeHidden();
					}
				}
				if (fragment != null) {
					
					fragment.setMenuVisibility(true);
					fragment.setUserVisibleHint(true);
					// a page the user turns to is shown; the first page is shown with the tab
					if (fragment instanceof BaseFragment && fragment.isResumed()) {
						((BaseFragment) fragment).show();
					}
				}
				mCurrentPrimaryItem = fragment;
				
				if (fragment instanceof BrowserFragment) {
					((BrowserFragment)fragment).openHardAceewareAccelerate();
				}
			}
			
			// This runs on every call, so a pending sub-tab reaches the page as soon as the page
			// at indexTab is primary.
			if (mCurrentPrimaryItem instanceof BaseFragment) {
				if (indexTab == position && secondIndexTab != -1) {
					((BaseFragment) mCurrentPrimaryItem).setSubFragmentIndex(secondIndexTab, 0);
					secondIndexTab  = -1;
				}
			}
		}

		public void finishUpdate(ViewGroup container) {
			if (mCurTransaction != null) {
				// commitAllowingStateLoss lets paging go on after state is saved;
				// executePendingTransactions runs the adds at once, so the new pages have views
				// for isViewFromObject to match.
				mCurTransaction.commitAllowingStateLoss();
				mCurTransaction = null;
				mFragmentManager.executePendingTransactions();
			}
		}

		public boolean isViewFromObject(View view, Object object) {
			return ((Fragment) object).getView() == view;
		}

		/**
		 * No pager state is kept; after recreation the child FragmentManager still holds the
		 * pages, and instantiateItem finds them by tag.
		 */
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		public Parcelable saveState() {
			return null;
		}

		public void startUpdate(ViewGroup container) {
		}

		/**
		 * The tag names the position and the menu item's id, for example "dzh:zhixuan:2:4". Two
		 * menu items that share a position in different configs therefore get their own fragments.
		 */
		private String makeFragmentName(int viewId) {
			// Needs a non-null list and viewId within it; every caller passes a position below
			// getCount.
			return "dzh:" + "zhixuan" + ":" + viewId + ":" + mFirstMenuList.get(viewId).id;
		}

	}
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatisticsPageName("9");
		updateMenuList();
	}
	
	/**
	 * Copies into the existing list object. When MarketManager returns null the field becomes
	 * null, which gives getCount 0 and makes onCreateView show the reload tip.
	 */
	private void updateMenuList()
	{
		List<MenuConfigVo.FirstMenuItem> menuList = MarketManager.get().getSelfMenuItemList();
		if(menuList != null)
		{
			if(mFirstMenuList == null)
				mFirstMenuList = new ArrayList<MenuConfigVo.FirstMenuItem>();
			else 
				mFirstMenuList.clear();
			
			mFirstMenuList.addAll(menuList);
		}
		else 
			mFirstMenuList = null;
	}
	

	@Override
	public View onCreateView(LayoutInflater _inflater, ViewGroup container, Bundle savedInstanceState) {
		// The cloned inflater carries the ZhiXunPageIndicator theme, so the tab indicator inflates
		// with that style.
		final LayoutInflater inflater = _inflater.cloneInContext(new ContextThemeWrapper(getActivity(), R.style.ZhiXunPageIndicator));

		mRootView = inflater.inflate(R.layout.self_tab_fragment, container, false);
		pageLoadTip = (PageLoadTip) mRootView.findViewById(R.id.pageLoadTip);
		head_div=mRootView.findViewById(R.id.head_div);
		dzhMainHeader = (DzhMainHeader) mRootView.findViewById(R.id.dzhMainHeader);
		dzhMainHeader.setType(getActivity(), 1, null);
		dzhMainHeader.showLeftSecondIcon();
		initView();
		// With no menu the tabs are hidden and a retry tip is shown. A click copies the menu
		// again; if it is still empty, MenuManager is asked to load the config, and
		// onMenuConfigChange then fills the tabs.
		if(mFirstMenuList == null)
		{
			mIndicator.setVisibility(View.INVISIBLE);
			pageLoadTip.setPageReLoad("数据读取失败,点击重试!",new View.OnClickListener() {
						
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					updateMenuList();
					if(mFirstMenuList != null && mFirstMenuList.size() > 0)
					{
						mViewPager.getAdapter().notifyDataSetChanged();
						
						mIndicator.notifyDataSetChanged();
						mIndicator.setVisibility(View.VISIBLE);
						pageLoadTip.cancal();
						viewInit(true);
					}
					else
					{
						MenuManager.getInstance().loadMenuConfig((BaseActivity)getActivity());
					}
				}
			});
		}
		else
			viewInit(true);
		
		// initMoreRedDot must run before registRedDotListener, which uses the mPushDot listener it
		// creates.
		initMoreRedDot();
		
		MenuManager.getInstance().addOnMenuConfigChangeListener(this);
		HuiXinMsgRedManager.getInstance().addOnHuiXinMsgRedChangeListener(this);
		registRedDotListener();
		
		// 5 * 1000 ms, so the market type is sent five seconds after the view is built.
		mHandler.sendEmptyMessageDelayed(0, 5 * 1000);
		
		return mRootView;
	}
	
	/**
	 * Chooses the starting tab; bundle values override stored ones. Example: with no bundle index
	 * and isDisplay values 0, 0, 1 the tab is 2, and with none set it is 0. A bundle index of 9
	 * with four items is clamped to 0.
	 */
	private void viewInit(boolean statistic)
	{
		if(getBundle() != null)
		{
			indexTab = getBundle().getInt("fragment_index", -1);
			secondIndexTab   = getBundle().getInt("fragment_sub_index", -1);
		}

		if(indexTab == -1)
		{
			indexTab = 0;
			if(mFirstMenuList != null)
				for(int i = 0; i< mFirstMenuList.size(); i++)
				{
					if(mFirstMenuList.get(i).isDisplay == 1)
					{
						indexTab = i;
						break;
					}
				}
		}
		if(mFirstMenuList == null || indexTab < 0 || indexTab >=  mFirstMenuList.size())
			indexTab = 0;
		
		// The indicator moves only when the tab differs, so the current page is not selected
		// twice.
		if(indexTab != mViewPager.getCurrentItem())
			mIndicator.setCurrentItem(indexTab);
		MainContainer.setmTabIndex(indexTab);
		// A false statistic flag, which onMenuConfigChange passes, keeps a menu reload from
		// counting as a visit.
		if(mFirstMenuList != null && mFirstMenuList.size() != 0 && statistic)
		{
			Functions.statisticsUserAction("",mFirstMenuList.get(mViewPager.getCurrentItem()).countid);
			delayStatistic(mFirstMenuList.get(mViewPager.getCurrentItem()).countid);
		}
		updateRedDot();
		
		//设置不同选项卡对应更多下面图标的显示与否
		updateMessageMoreMenu();
		
		changeLookFace(AppSettings2.getScreenInfo().getColorScheme());
	}
	/**
	 * Must run before viewInit and the retry click, both of which use mIndicator and mViewPager.
	 */
	private void initView(){
		mIndicator = (TabPageIndicator) mRootView.findViewById(R.id.market_tab);
		mIndicator.setTabDisplayNumber(6);
		mViewPager = (MyViewPager) mRootView.findViewById(R.id.browser_pager);

		PageAdapter adapter = new PageAdapter(getChildFragmentManager());
		mViewPager.setAdapter(adapter);
		mIndicator.setViewPager(mViewPager);
		mIndicator.setChangeSelectedTextSize(true); 
		mIndicator.postInvalidate(); 
		mIndicator.setOnPageChangeListener(mPageChangListener);
		// Tapping the current tab again flags its page for refresh through setCurrentRefresh.
		mIndicator.setOnTabReselectedListener(new TabPageIndicator.OnTabReselectedListener(){
			@Override
			public void onTabReselected(int position) {
				setCurrentRefresh();
			}
		});
		
		mIndicator.setMclickUserAction(true);
	}
	
	public void updateMessageMoreMenu() {
		
		//设置不同选项卡对应更多下面图标的显示与否
		int huixinIndex = MarketManager.get().existHuixinInSelfMenuList();
		// The header's extra HuiXin icons are shown only while indexTab equals the HuiXin position
		// from MarketManager.
		if(indexTab == huixinIndex){
			dzhMainHeader.setShowInHuixinSubTab(true);
		} else {
			dzhMainHeader.setShowInHuixinSubTab(false);
		}
	}
	
	private DzhMainHeader dzhMainHeader;
	/**
	 * Calls refresh directly on any BaseFragment page, whereas setCurrentRefresh only sets a flag,
	 * and only on news, browser and personalized news pages.
	 */
	public void clickRefresh(){
		Fragment fragment = ((PageAdapter)mViewPager.getAdapter()).getCurrentFrament();
		if(fragment != null){
			if(fragment instanceof BaseFragment){
				((BaseFragment) fragment).refresh();
			}
		}
	}
	
	public void setCurrentRefresh()
	{
		Fragment fragment = ((PageAdapter)mViewPager.getAdapter()).getCurrentFrament();
		if(fragment != null)
		{
			if(fragment instanceof NewsListFragment)
				((NewsListFragment) fragment).setNeedRefesh(true);
			else if (fragment instanceof BrowserFragment) 
			{
				((BrowserFragment) fragment).setNeedRefesh(true);
			}
			else if (fragment instanceof NewsPersonalizedFragment) 
			{
				((NewsPersonalizedFragment) fragment).setNeedRefesh(true);
			}
		}
	}

	private ViewPager.OnPageChangeListener mPageChangListener = new ViewPager.OnPageChangeListener(){
		
		public void onPageScrolled(int arg0, float arg1, int arg2) 
		{
		}

		public void onPageScrollStateChanged(int state) 
		{
		}

		// An item of type 4 whose URL resolves with "0" as its first field opens the link instead
		// of staying on the page. Example: on tab 1, choosing such a tab 3 opens the link, keeps
		// indexTab at 1 and moves the pager back to 1 after 500 ms, yet statistics are still
		// counted for tab 3.
		public void onPageSelected(int tabIndex) 
		{
			// Ignores selections beyond the list, such as a page left over while the menu is empty
			// or shorter.
			if(mFirstMenuList == null || mFirstMenuList.size() == 0 || mFirstMenuList.size() <= tabIndex)
				return ;
			
			int nextIndex = tabIndex;
			MenuConfigVo.FirstMenuItem first = mFirstMenuList.get(tabIndex);
			if(first != null) {
				if( 4 == first.type ) {
					String[] goUrlProtocol = LinkageJumpUtil.manageUrl(first.urlPath, "");
					if(goUrlProtocol!=null && goUrlProtocol.length > 0 && "0".equals(goUrlProtocol[0])) {
						LinkageJumpUtil.goNextUrl(getActivity(), null, first.urlPath, null);
						nextIndex = indexTab;	//跳转后仍停留在原选项卡
						mViewPager.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								mViewPager.setCurrentItem(indexTab);
							}
						}, 500);
						removeRedDot(tabIndex);
					}
				}
			}
			Functions.statisticsUserAction("",mFirstMenuList.get(tabIndex).countid);
			SAFunctions.getInstance().statisticsFunctionClick(mFirstMenuList.get(tabIndex).countid+"", mFirstMenuList.get(tabIndex).fname);
			delayStatistic(mFirstMenuList.get(tabIndex).countid);
			indexTab = nextIndex;
			
			//记录当前选中的选项卡
			MainContainer.setmTabIndex(indexTab);
			// Clears the dot of the tab finally kept, which is the old tab after a link jump.
			removeRedDot(indexTab);
			//设置不同选项卡对应更多下面图标的显示与否
			updateMessageMoreMenu();
		}
	};
	Runnable delayStatisticRunnable = null;
	/**
	 * Debounced: each call cancels the pending runnable, so only a tab held for two seconds
	 * records the delayed statistic. Example: switching at 0 s and 1 s records only the second, at
	 * 3 s. mRootView must already exist.
	 */
	public void delayStatistic(final int countId)
	{
		if(delayStatisticRunnable != null)
		{
			mRootView.removeCallbacks(delayStatisticRunnable);
		}
		delayStatisticRunnable = new Runnable() {
			
			@Override
			public void run() {
				Functions.statisticsUserAction("DelayStatistic",countId);
				delayStatisticRunnable = null;
			}
		};
		mRootView.postDelayed(delayStatisticRunnable, 2 * 1000);
	}

	@Override
	public void onResume() {
		super.onResume();
		
		if(haveHomeViewFragment){
			Fragment frament = ((PageAdapter)mViewPager.getAdapter()).getCurrentFrament();
			if(!(frament instanceof HomeViewFragment) && getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
				getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}
	}

	@Override
	public void onMenuConfigChange()
	{
		try {
			updateMenuList();
		} catch (Exception e) {
		}
		mViewPager.getAdapter().notifyDataSetChanged();
		
		mIndicator.notifyDataSetChanged();
		mIndicator.setVisibility(View.VISIBLE);
		pageLoadTip.cancal();
		viewInit(false);
	}

	@Override
	public void onHuiXinMsgRedChange() 
	{
		updateRedDot();
	}

	/**
	 * Refreshes only browser and news list pages, and does nothing while the activity is missing
	 * or finishing.
	 */
	public void forceReload()
	{
		if(mViewPager == null || mViewPager.getAdapter() == null)
			return ;
		if(getActivity() == null || getActivity().isFinishing())
			return ;
		Fragment fragment = ((PageAdapter)mViewPager.getAdapter()).getCurrentFrament();
		if(fragment != null)
		{
			if(fragment instanceof BrowserFragment)
			{
				((BrowserFragment) fragment).refresh();
			}
			else if(fragment instanceof NewsListFragment)
			{
				((NewsListFragment) fragment).refresh();
			}
		}
	}
	
	@Override
	public void show() {
		if(getActivity() == null)
		{
			Log.d(TAG, "getActivity() = " + getActivity());
			return;
		}
		
		if(mViewPager == null)
			return ;
		
		Fragment fragment = ((PageAdapter)mViewPager.getAdapter()).getCurrentFrament();
		if(fragment != null && fragment instanceof BaseFragment)
		{
			((BaseFragment) fragment).show();
			if(mViewPager.getCurrentItem() >= 0 && mFirstMenuList != null && mFirstMenuList.size() != 0)
			{
				Functions.statisticsUserAction("",mFirstMenuList.get(mViewPager.getCurrentItem()).countid);
				delayStatistic(mFirstMenuList.get(mViewPager.getCurrentItem()).countid);
			}
		}
		super.show();
		if(dzhMainHeader != null)
			dzhMainHeader.changeLookFace();
	}
	
	@Override
	public void beforeHidden() {
		if (mViewPager == null) {
			return;
		}
		Fragment fragment = ((PageAdapter)mViewPager.getAdapter()).getCurrentFrament();
		if (fragment != null && fragment instanceof BaseFragment) {
			((BaseFragment)fragment).beforeHidden();
		}
		super.beforeHidden();
	}

	public Fragment getCurrentFrament() {
		if (mViewPager == null)
		{
			return null;
		}
		return ((PageAdapter)mViewPager.getAdapter()).getCurrentFrament();
	}
	
	@Override
	public void changeLookFace(ColorScheme scheme) {
		if(mRootView == null)
			return ;
		
		if(dzhMainHeader != null)
			dzhMainHeader.changeLookFace();
		if(mIndicator != null)
			mIndicator.changeLookFace();
		if(mViewPager != null && mViewPager.getAdapter() != null && mViewPager.getAdapter() instanceof PageAdapter){
			PageAdapter adpter = (PageAdapter)mViewPager.getAdapter();
			Fragment fragment = adpter.getCurrentFrament();
			if(fragment != null && fragment instanceof BaseFragment && fragment.isVisible()){
				((BaseFragment) fragment).changeLookFace(scheme);
			}
			if(fragment != null && fragment instanceof AdvertBaseFragment && fragment.isVisible())
			{
				((AdvertBaseFragment) fragment).fragmentChanged(false);
			}
		}
		if(scheme==ColorScheme.BLACK){
			head_div.setBackgroundColor(0x00000000);
		}else{
			head_div.setBackgroundColor(0x00000000);
		}
	}
	
	/**
	 * Item id 161 clears the HuiXin manager's point. Other items store the point's getVs() value
	 * in preferences under "DzhPublicRedPoint" and drop the point, keyed by countid as text, for
	 * example 305 becomes "305"; updateRedDot then clears the dot.
	 */
	private void removeRedDot(int indexTabNow) {
		if (mIndicator != null && mFirstMenuList != null
				&& indexTabNow >= 0 && indexTabNow < mFirstMenuList.size()) {
			String styleString = String.valueOf(mFirstMenuList
					.get(indexTabNow).countid);
			if(mFirstMenuList.get(indexTabNow).id == 161){
				HuiXinMsgRedManager.getInstance().removeRedPoint();
				updateRedDot();
			}else{
				if (RedPointManager.tradeRedPoints.containsKey(styleString)) {
					RedPointVo redPointVo = RedPointManager.tradeRedPoints
							.get(styleString);
					if (redPointVo != null) {
						AppPreferences.getInstance().putString2("DzhPublicRedPoint", styleString,
								redPointVo.getVs());
					}
					RedPointManager.tradeRedPoints.remove(styleString);
					updateRedDot();
				}
			}
		}
	}
	
	/**
	 * Per tab: item id 1660 shows a dot when tabRedPoints has any entry, item id 161 follows the
	 * HuiXin manager, and other items show one when their countid or any sub-item's countid is a
	 * key in tradeRedPoints.
	 */
	public void updateRedDot() {
		if (mIndicator != null && mFirstMenuList != null) {
			for (int i = 0; i < mFirstMenuList.size(); i++) {
				int id = mFirstMenuList.get(i).countid;
				boolean showRedDot = false;
				if (mFirstMenuList.get(i).id == 1660) {
					if (RedPointManager.tabRedPoints.size() > 0) {
						showRedDot = true;
					}
				} else if(mFirstMenuList.get(i).id == 161){
					int huixinIndex = MarketManager.get().existHuixinInSelfMenuList();
					// While the HuiXin tab is the one shown, its point is removed before the
					// check, so it never shows a dot on itself.
					if(indexTab == huixinIndex){
						HuiXinMsgRedManager.getInstance().removeRedPoint();
					}
					if(HuiXinMsgRedManager.getInstance().isShowRedPoint()){
						showRedDot = true;
					}
				}else{
					List<MenuConfigVo.FirstMenuItem> subList = mFirstMenuList.get(i).subnames;
					if (RedPointManager.tradeRedPoints.containsKey(String.valueOf(id))) {
						showRedDot = true;
					} else if (subList != null && subList.size() > 0) {
						for (MenuConfigVo.FirstMenuItem marketSubTab : subList) {
							if (RedPointManager.tradeRedPoints
									.containsKey(String.valueOf(marketSubTab.countid))) {
								showRedDot = true;
								break;
							}
						}
					}
				}
				
				if(showRedDot){
					mIndicator.setRedDot(i, 1);
				}else{
					mIndicator.setRedDot(i, 0);//清除红点
				}
		}
		
		// Sent once after every tab has been set, and only when the indicator and list exist.
		RedPointManager.getInstance().notifyPushRedDot(10002);
		
		}
	}

	private RedPointManager.RedPointListener mPushDot;

	private void initMoreRedDot() {
		mPushDot = new RedPointManager.RedPointListener() {

			@Override
			public void showPushRedDot(int type) {
				// Types other than 10001, including 10002, which updateRedDot passes to
				// notifyPushRedDot, do nothing here.
				if (type == 10001) {
					updateRedDot();
				}
			}
		};
	}

	public void registRedDotListener() {
		RedPointManager.getInstance().registerRedPointListener(mPushDot);
		// Calling the listener at once draws the current dots without waiting for a push.
		mPushDot.showPushRedDot(10001);
	}

	public void unRegistRedDotListener() {
		RedPointManager.getInstance().unregisterRedPointListener(mPushDot);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onDestroyView() {
		// Removes all three listeners registered in onCreateView, so the managers stop calling a
		// fragment without views.
		MenuManager.getInstance().removeOnMenuConfigChangeListener(this);
		HuiXinMsgRedManager.getInstance().removeOnHuiXinMsgRedChangeListener(this);
		unRegistRedDotListener();
		super.onDestroyView();
	}
	
	private void initTipsPopupWindow() {
		mTipsPopupWindow = new PopupWindow();
		mTipsPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mTipsPopupWindow.setFocusable(false);
		mTipsPopupWindow.setOutsideTouchable(false);
	}
	
	/**
	 * Returns the indicator's tab view for the first item with the given id, or null when none
	 * matches.
	 */
	private View getTabViewByMarketId(int id){
		int index = getTabIndexByMarketId(id);
		if(index >= 0){
			return mIndicator.getItemViewByIndex(index);
		}
		return null;
	}
	
	/**
	 * Returns the first position whose item id matches, or -1 when none does or the list is null.
	 */
	private int getTabIndexByMarketId(int id){
		if(mFirstMenuList != null){
			for(int i = 0; i < mFirstMenuList.size(); i++){
				if(mFirstMenuList.get(i).id == id){
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Calls made before onCreateView creates the header are ignored.
	 */
	public void setHuiXinMiddleText(String text) {
		if(dzhMainHeader != null)
			dzhMainHeader.setHuiXinMiddleText(text);
	}
}
