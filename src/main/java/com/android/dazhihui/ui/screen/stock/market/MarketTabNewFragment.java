/*
 * Shows the market section as a row of tabs over a pager, one child page per entry of the first
 * top-level market menu item's sub-list, with an extra "自选" page placed first. The page list comes
 * from MenuManager in onCreate and is rebuilt when the menu config changes or the user taps the
 * retry tip. PageAdapter creates each page once through MarketManager, keeps it under a position
 * tag, and tracks the primary page so that refresh, show, hide and theme changes can be passed to
 * it. Page selections are counted through Functions.statisticsUserAction, and tab red dots follow
 * RedPointManager.tradeRedPoints. Listeners are registered in onCreateView and onActivityCreated
 * and removed in onDestroyView.
 */
package com.android.dazhihui.ui.screen.stock.market;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.dazhihui.AppPreferences;
import com.android.dazhihui.R;
import com.android.dazhihui.push.DzhCloudPushManager;
import com.android.dazhihui.ui.model.stock.MarketManager;
import com.android.dazhihui.ui.model.stock.MenuConfigVo;
import com.android.dazhihui.ui.model.stock.MenuManager;
import com.android.dazhihui.ui.model.stock.RedPointVo;
import com.android.dazhihui.ui.screen.AdvertBaseFragment;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.BrowserFragment;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.NewsListFragment;
import com.android.dazhihui.ui.widget.DzhMainHeader;
import com.android.dazhihui.ui.widget.HeaderTabPageIndicator;
import com.android.dazhihui.ui.widget.MyViewPager;
import com.android.dazhihui.ui.widget.PageLoadTip;
import com.android.dazhihui.ui.widget.adv.RedPointManager;
import com.android.dazhihui.util.Functions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class MarketTabNewFragment extends BaseFragment implements DzhCloudPushManager.RedPointCallback, MenuManager.OnMenuConfigChangeListener {
	private View mRootView;
	private MyViewPager mViewPager;
    private HeaderTabPageIndicator mIndicator;
	private DzhMainHeader dzhMainHeader;
	private PageLoadTip pageLoadTip;

	private List<MenuConfigVo.FirstMenuItem> firstList;
	/**
	 * Page list: entry i is both tab i and pager page i; it stays null until a non-empty market
	 * menu is found.
	 */
	private List<MenuConfigVo.FirstMenuItem> secondList;

	@Override
	public void setSubFragmentIndex(final int index,int secondIndex) {
		// Before the view exists, the index is only stored for viewInit. Afterwards -1 is ignored,
		// and an index past the end falls back to page 0. Selection changes are counted by
		// mPageChangListener; when the target page is already current, the action is counted here
		// instead.
		if (mViewPager == null) {
			selectPage = index;
		} else {
			if (index == -1) {
				return;
			}
			int selectPageIndex;
			selectPageIndex = index;
			if (secondList != null && index >= secondList.size()) {
				selectPageIndex = 0;
			}
			try {
				if (selectPageIndex == mViewPager.getCurrentItem()) {
					if (secondList != null && secondList.size() != 0) {
						Functions.statisticsUserAction("", secondList.get(selectPageIndex).countid);
					}
				}
				mIndicator.setCurrentItem(selectPageIndex);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * Page to select, written by setSubFragmentIndex before the view exists, by viewInit from the
	 * arguments, and by onPageSelected.
	 */
	private int selectPage = 0;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		firstList = MenuManager.getInstance().getMarketMenu();
		// With no menu, secondList stays null, so initData hides the tabs and shows the retry tip.
		if(firstList == null || firstList.size() <= 0) {
			return;
		}
		secondList = firstList.get(0).subnames;
		initSelfItem();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The inflater is cloned with a theme wrapper so that the layout's widgets pick up the
		// ZhiXunPageIndicator style.
		mRootView = inflater.cloneInContext(new ContextThemeWrapper(getActivity(), R.style.ZhiXunPageIndicator)).inflate(R.layout.market_tab_new_fragmet_layout, container, false);

		pageLoadTip = (PageLoadTip)mRootView.findViewById(R.id.pageLoadTip);

		dzhMainHeader = (DzhMainHeader)mRootView.findViewById(R.id.dzhMainHeader);
		dzhMainHeader.setType(getActivity(), 2, null);

		mIndicator = (HeaderTabPageIndicator) mRootView.findViewById(R.id.newsTabPageIndicator);
		mViewPager = (MyViewPager) mRootView.findViewById(R.id.browser_pager);

		// Removed again in onDestroyView; the callback uses the adapter set in initData.
		MenuManager.getInstance().addOnMenuConfigChangeListener(this);
		return mRootView;
	}

	private void viewInit(boolean isInit){
		// An in-range "fragment_index" argument overrides selectPage. For example, with six pages
		// and fragment_index 3, page 3 is selected, while 6 or -1 leaves selectPage unchanged. The
		// indicator is moved only when the page differs. The current page is counted only when
		// isInit is true, then the red dots and theme are reapplied.
		int index = -1;
		Bundle data = getBundle();
		if(data != null){
			index = data.getInt("fragment_index", -1);
		}
		if(secondList != null && index >= 0 && index < secondList.size()) {
			selectPage = index;
		}
		if (selectPage != mViewPager.getCurrentItem()) {
			mIndicator.setCurrentItem(selectPage);
		}
		if(secondList != null && secondList.size() != 0) {
			if (isInit) {
				Functions.statisticsUserAction("", secondList.get(mViewPager.getCurrentItem()).countid);
			}
		}

        updateRedDot(secondList);
		changeLookFace(mLookFace);
	}

	private void initData() {
		mIndicator.setTabDisplayNumber(5);
		PageAdapter pagerAdatper = new PageAdapter(this.getChildFragmentManager());
		mViewPager.setAdapter(pagerAdatper);
		mIndicator.setViewPager(mViewPager);
		mIndicator.setDrawForegroudBitmap(false);
		mIndicator.setTransparent(true);
		mIndicator.setChangeSelectedTextSize(true);
		mIndicator.setTextSize(16,15);
		mIndicator.postInvalidate();
		mIndicator.setOnPageChangeListener(mPageChangListener);
		mIndicator.setOnTabReselectedListener(new HeaderTabPageIndicator.OnTabReselectedListener() {
			@Override
			public void onTabReselected(int position) {
				setCurrentRefresh();
			}
		});

		// Without a page list, tapping the tip re-reads the menu. If the menu is still empty, it
		// asks MenuManager to load the config and returns. Otherwise it rebuilds the pages the
		// same way onMenuConfigChange does.
		if(secondList == null) {
			mIndicator.setVisibility(View.INVISIBLE);
			pageLoadTip.setPageReLoad("数据读取失败,点击重试!", new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					firstList = MenuManager.getInstance().getMarketMenu();
					if(firstList == null || firstList.size() <= 0) {
						MenuManager.getInstance().loadMenuConfig((BaseActivity)getActivity());
						return;
					}
					secondList = firstList.get(0).subnames;
					initSelfItem();
					mViewPager.getAdapter().notifyDataSetChanged();
					mIndicator.notifyDataSetChanged();
					mIndicator.setVisibility(View.VISIBLE);
					pageLoadTip.cancal();
					viewInit(true);
				}
			});
		}else{
			viewInit(true);
		}
	}

	/**
	 * setCurrentRefresh will be call if the NewsIndicartor is clicked
	 */
	public void setCurrentRefresh() {

	}

	private void initSelfItem() {
		// Inserts a fixed item of type 7 at index 0, so every menu entry shifts one position
		// right. Null or empty lists get no item, which keeps the "no menu" state intact.
		if(secondList == null || secondList.size() <= 0) {
			return;
		}
		MenuConfigVo.FirstMenuItem firstMenuItem = new MenuConfigVo.FirstMenuItem();
		firstMenuItem.fname = "自选";
		firstMenuItem.countid = 0;
		firstMenuItem.id = 1;
		firstMenuItem.type = 7;
		firstMenuItem.menuflag = 1;
		secondList.add(0, firstMenuItem);
	}

	public void clickRefresh() {
		// Unlike forceReload, this does not check for a missing pager or adapter.
		PageAdapter adapter = (PageAdapter) mViewPager.getAdapter();
		Fragment fragment = adapter.getCurrentFrament();
		if (fragment != null && fragment instanceof BaseFragment) {
			((BaseFragment) fragment).refresh();
		}
	}

	@Override
	public void onMenuConfigChange() {
		// If the menu cannot be read, the exception is dropped and the previous lists stay in
		// place. The adapter and indicator are refreshed either way, and the tip is dismissed.
		try{
			firstList = MenuManager.getInstance().getMarketMenu();
			secondList = firstList.get(0).subnames;
			initSelfItem();
		}catch (Exception e){}

		mViewPager.getAdapter().notifyDataSetChanged();
		mIndicator.notifyDataSetChanged();
		mIndicator.setVisibility(View.VISIBLE);
		pageLoadTip.cancal();
		viewInit(false);
	}

	public void forceReload() {
		// Does nothing before the view and adapter exist, or while the activity is gone or
		// finishing.
		if (mViewPager == null || mViewPager.getAdapter() == null || getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		PageAdapter adapter = (PageAdapter) mViewPager.getAdapter();
		Fragment fragment = adapter.getCurrentFrament();
		if (fragment != null && fragment instanceof BaseFragment) {
			((BaseFragment) fragment).refresh();
		}
	}

	@Override
	public void show() {
		// Passes show to the primary page and counts it. Does nothing before onCreateView has set
		// the pager.
		super.show();
		if (mViewPager == null) {
			return;
		}
		PageAdapter adapter = (PageAdapter) mViewPager.getAdapter();
		Fragment  fragment = adapter.getCurrentFrament();
		if (fragment != null && fragment instanceof BaseFragment) {
			((BaseFragment) fragment).show();
			if (mViewPager.getCurrentItem() >= 0 && secondList != null && secondList.size() != 0) {
				Functions.statisticsUserAction("", secondList.get(mViewPager.getCurrentItem()).countid);
			}
		}
		if (dzhMainHeader != null) {
			dzhMainHeader.changeLookFace();
		}
	}

	@Override
	public void beforeHidden() {
		// The child page is notified before this fragment's own beforeHidden runs.
		if (mViewPager == null) {
			return;
		}
		PageAdapter adapter = (PageAdapter) mViewPager.getAdapter();
		Fragment  fragment = adapter.getCurrentFrament();
		if (fragment != null && fragment instanceof BaseFragment) {
			((BaseFragment) fragment).beforeHidden();
		}
		super.beforeHidden();
	}

	@Override
	public void changeLookFace(ColorScheme scheme) {
		if (dzhMainHeader != null) {
			dzhMainHeader.changeLookFace();
		}
		if (mIndicator != null) {
			mIndicator.changeLookFace();
		}
		// Only a visible AdvertBaseFragment page is told about the change; other page types are
		// left alone.
		if (mViewPager != null && mViewPager.getAdapter() != null && mViewPager.getAdapter() instanceof PageAdapter) {
			Fragment subFragment1 = ((PageAdapter) mViewPager.getAdapter()).getCurrentFrament();
			if (subFragment1 != null && subFragment1 instanceof AdvertBaseFragment && subFragment1.isVisible()) {
				((AdvertBaseFragment) subFragment1).fragmentChanged(false);
				((AdvertBaseFragment) subFragment1).changeLookFace(scheme);
			}
		}
	}

	/**
	 * Pager adapter that adds each page fragment once and never removes or detaches it. All adds
	 * within one pager update share a single transaction, which finishUpdate commits.
	 */
	public class PageAdapter extends PagerAdapter {

		private FragmentManager mFragmentManager;
		private FragmentTransaction mCurTransaction = null;
		private Fragment mCurrentPrimaryItem = null;

		public PageAdapter(FragmentManager fragmentManager) {
			mFragmentManager = fragmentManager;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return secondList.get(position).fname;
		}

		public Fragment getItem(int pos) {
			// The page type is chosen by MarketManager from the menu item. Position 4, the fourth
			// menu entry after "自选", gets advert code 126 when it is a MarketBaseFragment or a
			// NewsListFragment.
			Fragment fragment;
			MenuConfigVo.FirstMenuItem sub = secondList.get(pos);
			BaseFragment marketFragment = MarketManager.get().createFragmentByMarketType(sub);

			fragment = marketFragment;
			if(pos < 5){
				switch (pos){
					case 4:
						if (marketFragment instanceof MarketBaseFragment)
							((MarketBaseFragment) marketFragment).setAdsPcode(126);
						else if (marketFragment instanceof NewsListFragment)
							((NewsListFragment) marketFragment).setAdsPcode(126);
						break;
				}
			}

			return fragment;
		}

		public Fragment getCurrentFrament() {
			return mCurrentPrimaryItem;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Fragments are looked up by the tag "dzh:market:<position>", so a position that was
			// built once returns the same fragment even after the list changes. A found
			// BrowserFragment has its hardware acceleration closed. A new fragment is added with
			// its menu and user hint off until setPrimaryItem makes it current.
			if (mCurTransaction == null) {
				mCurTransaction = mFragmentManager.beginTransaction();
			}
			String tag = makeFragmentName(position);
			Fragment fragment = mFragmentManager.findFragmentByTag(tag);
			if (fragment != null) {
				if(fragment instanceof BrowserFragment){
					((BrowserFragment)fragment).closeHardAceewareAccelerate();
				}
			}else {
				fragment = getItem(position);
				if (fragment != null) {
					fragment.setMenuVisibility(false);
					fragment.setUserVisibleHint(false);
				}
				mCurTransaction.add(container.getId(), fragment, tag);
			}

			return fragment;
		}

		// Pages are kept alive; only the transaction is prepared here.
		@Override
		public void destroyItem(ViewGroup container, int position,
								Object object) {
			if (mCurTransaction == null) {
				mCurTransaction = mFragmentManager.beginTransaction();
			}
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position,
								   Object object) {
			Fragment fragment = (Fragment) object;
			// Moves the menu and user-visible flags from the old primary page to the new one. It
			// records the new page for getCurrentFrament, and a BrowserFragment that becomes
			// primary has hardware acceleration opened.
			if (fragment != mCurrentPrimaryItem) {
				if (mCurrentPrimaryItem != null) {
					mCurrentPrimaryItem.setMenuVisibility(false);
					mCurrentPrimaryItem.setUserVisibleHint(false);
				}
				if (fragment != null) {
					fragment.setMenuVisibility(true);
					fragment.setUserVisibleHint(true);
				}
				mCurrentPrimaryItem = fragment;
				if(fragment instanceof BrowserFragment){
					((BrowserFragment)fragment).openHardAceewareAccelerate();
				}
			}
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			// commitAllowingStateLoss lets pager updates happen after state is saved without
			// throwing. Running the pending transactions right away gives newly added fragments
			// their views before isViewFromObject compares them.
			if (mCurTransaction != null) {
				mCurTransaction.commitAllowingStateLoss();
				mCurTransaction = null;
				mFragmentManager.executePendingTransactions();
			}
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// A fragment whose view is not created yet matches no view.
			return ((Fragment) object).getView() == view;
		}

		private String makeFragmentName(int position) {
			return "dzh:market:" + position;
		}

		@Override
		public int getCount() {
			// An empty list gives zero pages, so the indicator draws no tabs.
			if(secondList == null) {
				return 0;
			}
			return secondList.size();
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(ViewGroup container) {
		}
	}

	private ViewPager.OnPageChangeListener mPageChangListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int index) {
			// Indexes outside the list are ignored. For an item with countid 205, the key is
			// "205". If that key has a pending red point, its version is saved under
			// "DzhPublicRedPoint", the entry is removed, and the dots are redrawn.
			if(secondList == null || secondList.size() == 0 || secondList.size() <= index) {
				return;
			}
			Functions.statisticsUserAction("", secondList.get(index).countid);

			String redPointKey = String.valueOf(secondList.get(index).countid);
			if (RedPointManager.tradeRedPoints.containsKey(redPointKey)) {
				RedPointVo redPointVo = RedPointManager.tradeRedPoints.get(redPointKey);
				if (redPointVo != null)
					AppPreferences.getInstance().putString2("DzhPublicRedPoint", redPointKey, redPointVo.getVs());
				RedPointManager.tradeRedPoints.remove(redPointKey);
				updateRedDot(secondList);
			}
			selectPage = index;
		}

		@Override
		public void onPageScrolled(int index, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int index) {
		}
	};

	/**
	 * 更新红点, 按当前的二级菜单
	 */
	public void updateRedDot() {
		updateRedDot(secondList);
	}

	/**
	 * 更新红点
	 */
	public void updateRedDot(List<MenuConfigVo.FirstMenuItem> secondList) {
		// Sets tab i's dot to 1 when its countid key is in tradeRedPoints and to 0 otherwise. It
		// then notifies RedPointManager; nothing happens before the header view exists or without
		// a list.
		if (dzhMainHeader == null || secondList == null) {
			return;
		}
		for (int i = 0; i < secondList.size(); i++) {
			String redPointKey = String.valueOf(secondList.get(i).countid);
			if (RedPointManager.tradeRedPoints.containsKey(redPointKey)) {
				mIndicator.setRedDot(i, 1);
			}else {
				mIndicator.setRedDot(i, 0);
			}
		}
		RedPointManager.getInstance().notifyPushRedDot(10002);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initData needs the views found in onCreateView. The red point callback added here is
		// removed in onDestroyView.
		initData();
		DzhCloudPushManager.addRedPointCallback(this);
	}

	@Override
	public void onDestroyView() {
		DzhCloudPushManager.removeRedPointCallback(this);
		MenuManager.getInstance().removeOnMenuConfigChangeListener(this);
		super.onDestroyView();
	}

	@Override
	public void onCallBackRedpoint(String attachText, int type) {
		// Only type 15 redraws the tab dots; all other types are ignored.
		if (type == 15) {
            updateRedDot(secondList);
        }
	}
}
