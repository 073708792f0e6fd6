/*
 * Hosts a market page made of a top menu strip with an advert, an expandable "more" pop-up, a
 * center tab indicator for the second-level items of one first-level menu entry, and a container
 * holding one visible child fragment. Picking an indicator tab goes through showFragmentByIndex.
 * That method hides the current child and shows or adds the child tagged with the item's id, and
 * records it in currentFragment. show, beforeHidden and the advert looping then forward to
 * currentFragment. onCreate reads the arguments, and onCreateView finds the views and fills the
 * tabs, which shows the first child. onActivityCreated then loads the top menu and sizes the
 * pop-up once layout heights are known.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.LeftMenuConfigManager;
import com.android.dazhihui.ui.model.stock.MarketManager;
import com.android.dazhihui.ui.model.stock.MenuConfigVo;
import com.android.dazhihui.ui.model.stock.market.LeftMenuConfigVo;
import com.android.dazhihui.ui.screen.AdvertBaseFragment;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.CenterIndicatorLayout;
import com.android.dazhihui.ui.widget.HSNewFlingLayout;
import com.android.dazhihui.ui.widget.HSNewTopLayout;
import com.android.dazhihui.ui.widget.MenuPopMoreWidghtView;
import com.android.dazhihui.util.Functions;
import com.tencent.im.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 主屏二级菜单的整个显示Fragment
 */
public class IndexTabFragmentNew extends AdvertBaseFragment {

	/**
	 * Built by initTipsPopupWindow and dismissed by hideTheTipsPop if it is showing.
	 */
	private PopupWindow mTipsPopupWindow;

	private int mFirstMenuIndex = -1;
	private MenuConfigVo.FirstMenuItem mFirstMenuItem;
	private View mRootView;
	/**
	 * Root height and top menu height together set the height and offset of the "more" pop-up in
	 * setSelfContentHeight.
	 */
	private int mRootViewHeight;
	private List<MenuConfigVo.FirstMenuItem> secondList;

	private FrameLayout mContanier;
	/** 顶部tab行情、交易等等顶部菜单 */
	private HSNewTopLayout topLayout;
	private HSNewFlingLayout flingLayout;

	private CenterIndicatorLayout indicatorLayout;

	/**
	 * The child now visible in the container. It stays null until showFragmentByIndex first
	 * succeeds, and it keeps its old value when a new child cannot be created.
	 */
	BaseFragment currentFragment;
	private int selectPage = 0;
	/**
	 * Last selected second-level item, reported again to statistics each time this page is shown.
	 */
	private MenuConfigVo.FirstMenuItem selectMenu;

	private int mTopMenuHeight ;
	private MenuPopMoreWidghtView menuPopMoreWidghtView;

	/**
	 * Attached to the indicator in initData, which runs after onCreateView. The first tab, shown
	 * from updataTab, therefore does not pass through here and is not reported.
	 */
	CenterIndicatorLayout.TabSelectListener indicatorIndexInter = new CenterIndicatorLayout.TabSelectListener() {

		@Override
		public void onTabSelected(MenuConfigVo.FirstMenuItem menuItem) {
			selectMenu = menuItem;
			Functions.statisticsUserAction("", menuItem.countid);
			showFragmentByIndex(menuItem,false);
		}
	};

	private void updataTab() {
		mFirstMenuItem = null;
		List<MenuConfigVo.FirstMenuItem> selfMenuItemList = MarketManager.get().getSelfMenuItemList();
		if ((selfMenuItemList != null) && (mFirstMenuIndex >= 0) && (mFirstMenuIndex < selfMenuItemList.size())) {
			mFirstMenuItem = selfMenuItemList.get(mFirstMenuIndex);
		}

		if (mFirstMenuItem != null) {
			// Copied so later changes to the shared menu config do not alter this list. As in the
			// older tab, a null mFirstMenuItem leaves secondList null and the loop below is skipped.
			secondList = new ArrayList<>(mFirstMenuItem.subnames);
		}
		List<String> list = new ArrayList<String>();
		for (int i = 0; secondList != null && i < secondList.size(); i++) {
			MenuConfigVo.FirstMenuItem menuItem = secondList.get(i);
			if (menuItem != null) {
				list.add(menuItem.fname);
			}
		}


		// The indicator always gets a list, empty when no first-level item was found, so it is
		// never handed null.
		indicatorLayout.setData(secondList != null ? secondList : new ArrayList<MenuConfigVo.FirstMenuItem>());
		// The first item is shown right away with isStart true, so only this first child is
		// created with the controlAdvertLooper flag.
		if (secondList != null && secondList.size() > 0) {
			selectMenu = secondList.get(0);
			showFragmentByIndex(secondList.get(0),true);
		}

	}

	@Override
	public void show() {
		// super.show runs before the activity check. When detached, the flag makes onCreateView
		// call ifNeedShowTip once the view is built.
		super.show();
		if (getActivity() == null) {
			isonCreateNeedShow = true;
			return;
		}
		if (currentFragment != null) {
			currentFragment.show();
		}
		if (selectMenu != null) {
			Functions.statisticsUserAction("", selectMenu.countid);
		}

		ifNeedShowTip();
	}


	@Override
	public void beforeHidden() {
		if (getActivity() == null) {
			return;
		}
		if (currentFragment != null) {
			currentFragment.beforeHidden();
		}
		super.beforeHidden();
	}


	public void ifNeedShowTip() {
		//暂时不用
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatisticsPageName("19");
		Bundle bundle = getArguments();
		if (bundle != null) {
			mFirstMenuIndex = bundle.getInt("FirstMenuItem", -1);
			selectPage = bundle.getInt("fragment_index", 0);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The views must be found before updataTab, which uses indicatorLayout and the child
		// container.
		mRootView = inflater.inflate(R.layout.market_global_fragment, container, false);
		initView();

		updataTab();

		changeLookFace(AppSettings2.getInstance().getLookFace());

		if (isonCreateNeedShow) {
			ifNeedShowTip();
		}

		return mRootView;
	}


	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Menu data is set on the top layout first, so the grid measured in initMenuPopHeight
		// already holds its items.
		initData();

		initMenuPopHeight();

	}

	private void initView() {
		menuPopMoreWidghtView = mRootView.findViewById(R.id.menu_pop);
		mContanier = mRootView.findViewById(R.id.container);

		flingLayout = mRootView.findViewById(R.id.flinglayout);

		topLayout = mRootView.findViewById(R.id.global_top_layout);
		//广告
		addAdvert(topLayout.mAdvertView);

		indicatorLayout = mRootView.findViewById(R.id.center_indicator);

		// Retracting the pop-up also collapses the top layout's expand state, keeping the two in
		// step.
		menuPopMoreWidghtView.setClickListener(new MenuPopMoreWidghtView.RetractListener() {
			@Override
			public void onRetract() {
				topLayout.setExpandState(false);
			}
		});

	}




	@Override
	public void onFragmentChanged(boolean currentPage) {
		super.onFragmentChanged(currentPage);
		// With false, an advert view without a code is given one and one that has a code resumes
		// looping, and the current child adapts its advert too. With true, looping is stopped.
		if (!currentPage) {
			if (topLayout != null && topLayout.mAdvertView != null && topLayout.mAdvertView.getPcode() == 0) {
				topLayout.mAdvertView.setAdvCode(1319);
			} else if (topLayout != null && topLayout.mAdvertView != null && topLayout.mAdvertView.getPcode() != 0) {
				topLayout.mAdvertView.startLooperShow(true);
			}
			showSecondTabAdvertLooper();

		} else {
			topLayout.mAdvertView.startLooperShow(false);
		}
	}


	/**
	 * 当前子页面适配广告轮播
	 */
	private void showSecondTabAdvertLooper() {

		if (currentFragment == null) {
			return;
		}
		// Only children that are advert fragments take part; others are left alone.
		if (currentFragment instanceof AdvertBaseFragment) {
			((AdvertBaseFragment) currentFragment).setAdvertCode();
		}

	}

	private void initData() {
		indicatorLayout.setIndicatorIndexInter(indicatorIndexInter);

		List<LeftMenuConfigVo.LeftMenuMultiItem>  qqMarketMenu = LeftMenuConfigManager.getInstace().getQqMarketMenu();
		// Without a menu, or without sub-items in its first entry, the top menu is hidden and
		// neither it nor the pop-up gets data.
		if(qqMarketMenu == null){
			topLayout.hideTopMenu();
			return;
		}
		// Only the first entry's sub-items feed the top strip, while the pop-up below receives the
		// whole menu list.
		List<LeftMenuConfigVo.LeftMenuItem> subnames = qqMarketMenu.get(0).subnames;

		ArrayList<LeftMenuConfigVo.LeftMenuItem> stockList = new ArrayList<LeftMenuConfigVo.LeftMenuItem>();
		if(subnames == null){
			topLayout.hideTopMenu();
			return;
		}
		topLayout.setMenuData(subnames);

		topLayout.setType(2);
		stockList.addAll(subnames);
		// The pop-up is filled only when there are more than five items; with six it gets data,
		// with five it stays empty.
		if (subnames.size() <= 5){
			//个数没有超过5个 不用弹出更多
			return;
		}

		//展开更多
		menuPopMoreWidghtView.setData(qqMarketMenu);

	}


	//初始化菜单展开的高度
	private void initMenuPopHeight(){
		// Heights are often 0 before the first layout pass. In that case a one-shot layout
		// listener, removed on its first call, measures them again and then sizes the pop-up.
		mRootViewHeight = mRootView.getHeight();
		GridView gridView = topLayout.getTopMenuLayout();
		if(gridView == null){
			return;
		}
        mTopMenuHeight = gridView.getHeight();

		if(mRootViewHeight == 0 || mTopMenuHeight == 0) {
            mRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    mRootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    mRootViewHeight = mRootView.getHeight();
                    mTopMenuHeight = gridView.getHeight();

                    setSelfContentHeight();
                }

            });
        }else{

                setSelfContentHeight();

        }
		// Data is refreshed only while the pop-up is not animating. Expanding opens the fling
		// layout before showing the pop-up.
		topLayout.setClickMoreInter(new HSNewTopLayout.ExpandListener(){

			@Override
			public void onExpandChanged(boolean expand) {
				if (!menuPopMoreWidghtView.inAnimation()) {
					topLayout.notifyDataSetChanged();
				}
				if (expand) {
					flingLayout.slideToOpen();
					menuPopMoreWidghtView.show();
				}else{
					menuPopMoreWidghtView.hide();
				}
			}


		});
	}

	private void setSelfContentHeight() {
		if(mRootViewHeight != 0) {
			// Example: if the root is 1600 px, the grid is 200 px and dip2px(100) returns 300, the
			// content is 1100 px high and shifted down 200 px to sit below the top menu.
			int menuMoreHeight = mRootViewHeight - mTopMenuHeight - ScreenUtil.dip2px(100);
			menuPopMoreWidghtView.setContentHeight(menuMoreHeight);
			menuPopMoreWidghtView.setTranslationY(mTopMenuHeight);

		}
	}

	/**
	 * 根据类型，显示Fragment
	 * @param item 菜单项
	 * @param isStart //是否首次添加页面
	 */
	private void showFragmentByIndex(MenuConfigVo.FirstMenuItem item,boolean isStart) {
		BaseFragment visibleFragment = currentFragment;
		FragmentManager fragmentMg = getChildFragmentManager();
		if(fragmentMg == null) {
			return;
		}
		FragmentTransaction transaction = fragmentMg.beginTransaction();

		if(visibleFragment != null) {
			// The old page is hidden before the new one is looked up. If creation then fails, the
			// transaction is never committed and the old page stays visible and current.
			transaction.hide(visibleFragment);
		}
		// Children are tagged by menu item id, so picking an item again reuses its existing child.
		// Picking the current item hides and then shows it in the same transaction.
		String tag = makeFragmentName(item.id);
		Fragment findFragment = fragmentMg.findFragmentByTag(tag);
		if(findFragment != null) {
			currentFragment = (BaseFragment) findFragment;
		}else {
			currentFragment = createFragmentByMarket(item);
			if(currentFragment == null) {
				currentFragment = visibleFragment;
				return;
			}

			// The flag goes into the child's own arguments, with a new Bundle when it has none;
			// this is possible because the child has not been added yet.
			if(isStart) {
				Bundle args = currentFragment.getArguments();
				if (args == null) {
					args = new Bundle();
				}
				args.putBoolean("controlAdvertLooper", isStart);
				currentFragment.setArguments(args);
			}

		}

		// The fling layout is told about the new child before the transaction is committed.
		flingLayout.setCurrentFragment(currentFragment);
		// A child is added with its tag only once; afterwards it is just shown.
		if(!currentFragment.isAdded()) {
			transaction.add(R.id.global_container, currentFragment, tag);
		} else {
			transaction.show(currentFragment);
		}
		transaction.commitAllowingStateLoss();
	}

	private String makeFragmentName(int id) {
		// The id prefix keeps these tags apart from those of other tab hosts; id 7 gives
		// "dzh:global:7".
		return "dzh:global:" + id;
	}


	private BaseFragment createFragmentByMarket(MenuConfigVo.FirstMenuItem menuItem) {
		return MarketManager.get().createFragmentByMarketType(menuItem);
	}

	@Override
	public void setSubFragmentIndex(int first, int second) {
		// Only first is passed to the indicator; second only gates the call, as does a missing
		// view.
		if (mRootView == null) {
			return;
		}
		if ((first == -1) || (second == -1)) {
			return;
		}
		if (indicatorLayout != null) {
			indicatorLayout.showSelectionTab(first);
		}
	}


	@Override
	public void changeLookFace(ColorScheme scheme) {
		super.changeLookFace(scheme);

		if (menuPopMoreWidghtView != null) {
			menuPopMoreWidghtView.changeLookFace(scheme);
		}

		if (topLayout != null) {
			topLayout.changeLookface(scheme);
		}
		if (indicatorLayout != null) {
			indicatorLayout.changeLookface(scheme);
		}


		// With a null scheme or no activity, only the sub-widgets above are updated and the
		// backgrounds stay as they are.
		if (scheme == null || getActivity() == null) return;
		if (scheme == ColorScheme.BLACK) {
			if (mRootView != null) {
				mRootView.setBackgroundColor(getActivity().getResources().getColor(R.color.theme_black_market_bg_color));
				if (indicatorLayout != null) {
					indicatorLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.theme_black_market_bg_color));
				}
				if (topLayout != null) {
					topLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.theme_black_market_bg_color));
				}
			}
		} else {
			if (mRootView != null) {
				mRootView.setBackgroundColor(0xFFE5E5E5);
				if (indicatorLayout != null) {
					indicatorLayout.setBackgroundColor(Color.WHITE);
				}
				if (topLayout != null) {
					topLayout.setBackgroundColor(Color.WHITE);
				}
			}
		}
	}


	//初始化
	private void initTipsPopupWindow() {
		// Transparent, non-focusable and not dismissed by outside touches, so it needs
		// hideTheTipsPop to close it.
		mTipsPopupWindow = new PopupWindow();
		mTipsPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mTipsPopupWindow.setFocusable(false);
		mTipsPopupWindow.setOutsideTouchable(false);
	}

	/**
	 * 取消显示Popwindow提示窗的标记 赋值为true 表示不用继续显示 当首次点击次栏目也就是子菜单的子菜单
	 */
	public void hideTheTipsPop(boolean isFirstClickCurrentColumn, int currentIndex) {
		if (getActivity() == null) {
			return;
		}
		// The preference flag is written only on a first click at sub-tab 0; commit writes it
		// synchronously.
		if (isFirstClickCurrentColumn && currentIndex == 0) {
			SharedPreferences preferences = getActivity().getSharedPreferences("MainScreenTips", Context.MODE_PRIVATE);
			preferences.edit().putBoolean("showHomeSubGMYTip", true).commit();
		}

		if (mTipsPopupWindow != null && mTipsPopupWindow.isShowing()) {
			// An exception from dismiss is printed and swallowed, so hiding never fails the
			// caller.
			try {
				mTipsPopupWindow.dismiss();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}


	private View getTabViewByMarketId(int marketId) {


		// A view is returned only when the tab for marketId sits right after the tab with id 18
		// and right before the one with id 1569. Example: ids 18 at 2, marketId at 3 and 1569 at 4
		// give the view at 3. If either neighbour is missing, the result is null.
		int index = getTabIndexByMarketId(marketId);

		int commoditystock = getTabIndexByMarketId(18);
		int commodityIndex = commoditystock + 1;

		int commodited = getTabIndexByMarketId(1569);
		int commoditid2 = commodited - 1;
		if (commodityIndex != index || commoditid2 != index || index < 0) {
			return null;
		}


		return indicatorLayout.getItemViewByIndex(index);

	}

	private int getTabIndexByMarketId(int marketId) {
		// The first match wins, and -1 means there is no list or no item with that id.
		if (secondList != null) {
			for (int i = 0; i < secondList.size(); i++) {
				if (secondList.get(i).id == marketId) {
					return i;
				}
			}
		}
		return -1;
	}

}
