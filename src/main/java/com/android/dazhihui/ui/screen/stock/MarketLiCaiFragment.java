/*
 * Shows the second-level menu of one first-level market menu entry as a row of tabs. onCreate
 * picks that entry from MarketManager's self menu list by the "FirstMenuItem" argument, and its
 * subnames become the tab labels. When a tab is checked, entries of type 4 or 5 may open a URL and
 * then re-check the previous tab after 500 ms. Otherwise the tab shows a child fragment made by
 * MarketManager and kept in the child fragment manager under the tag "LiCai:" plus its position.
 * refresh, show and beforeHidden from the host are passed on to mCurrentFragment. The fragment
 * registers a red-point callback in onActivityCreated and removes it in onDestroyView.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.android.dazhihui.R;
import com.android.dazhihui.push.DzhCloudPushManager;
import com.android.dazhihui.ui.model.stock.MarketManager;
import com.android.dazhihui.ui.model.stock.MenuConfigVo;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.DzhTradeTabHeader;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.LinkageJumpUtil;

import java.util.ArrayList;
import java.util.List;

//理财市场fragment 增加二级菜单
public class MarketLiCaiFragment extends BaseFragment implements DzhCloudPushManager.RedPointCallback,DzhTradeTabHeader.TabCheckedListener {

	private View mRootView;
	private BaseFragment mCurrentFragment; // 当前二级tab对应的fragment
	private FragmentManager mFragmentManager;
	/**
	 * 二级tab标题集合
	 */
	private List<MenuConfigVo.FirstMenuItem> mMenuConfig;
	/**
	 *  充当tab集合
	 */
	private DzhTradeTabHeader indicatorTab;

	/**
	 * 当前一级tab的索引
	 */
	private int mFirstMenuIndex = -1;
	/**
	 * Stays null when there are no arguments, the list is null or the index is out of range;
	 * mMenuConfig then stays null and no tabs are built.
	 */
	private MenuConfigVo.FirstMenuItem mFirstMenuItem;

	/**
	 * 当前的tab
	 */
	private int selectPage = 0;
	/**
	 * Position of the page last committed by showPage, or -1 before any page has been shown;
	 * show() logs nothing while it is -1.
	 */
	private int currentTab = -1;

	public static MarketLiCaiFragment newInstance(Bundle bundle) {
		MarketLiCaiFragment fragment = new MarketLiCaiFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatisticsPageName("60");
		Bundle arguments = getArguments();
		if (arguments != null) {
			mFirstMenuIndex = arguments.getInt("FirstMenuItem", -1);
			List<MenuConfigVo.FirstMenuItem> selfMenuItemList = MarketManager.get().getSelfMenuItemList();
			if (selfMenuItemList != null && mFirstMenuIndex >= 0 && mFirstMenuIndex < selfMenuItemList.size()){
				mFirstMenuItem = selfMenuItemList.get(mFirstMenuIndex);
			}
		}

		if(mFirstMenuItem != null){
			mMenuConfig = mFirstMenuItem.subnames;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Cloning the inflater with the MarketPageIndicator theme applies that style to the views
		// inflated from this layout only.
		inflater = inflater.cloneInContext(new ContextThemeWrapper(getActivity(), R.style.MarketPageIndicator));
		mRootView = inflater.inflate(R.layout.market_licai_layout, container, false);
		indicatorTab = (DzhTradeTabHeader) mRootView.findViewById(R.id.market_tab);
		indicatorTab.setOnCheckedChangeListener(this);
		// The child manager scopes the "LiCai:" tag lookups and the pages to this fragment.
		mFragmentManager = getChildFragmentManager();
		initTitle();
		// Runs after mRootView is set, because changeLookFace does nothing while the root view is
		// null.
		changeLookFace(mLookFace);
		return mRootView;
	}

	private void initTitle() {
		if (mMenuConfig == null){
			return;
		}
		List<String> indicator = new ArrayList<String>();
		for (int i = 0; i < mMenuConfig.size(); i++) {
			indicator.add(mMenuConfig.get(i).fname);
		}
		if (indicatorTab != null){
			indicatorTab.setType(getActivity(), 5, indicator);
			// On first build selectPage is 0, so the first tab is checked.
			indicatorTab.check(selectPage, -1);
		}
	}

	// 选中指定的子tab
	@Override
	public void setSubFragmentIndex(int index, int index2) {
		// Only the first index is used; a negative value leaves the selection unchanged.
		if(index > -1){
			if (indicatorTab != null){
				indicatorTab.check(index,-1);
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		DzhCloudPushManager.addRedPointCallback(this);
	}

	@Override
	public void onDestroyView() {
		DzhCloudPushManager.removeRedPointCallback(this);
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void refresh() {
		super.refresh();
		if (mCurrentFragment != null) {
			mCurrentFragment.refresh();
		}
	}

	@Override
	public void beforeHidden() {
		super.beforeHidden();
		if (mCurrentFragment != null) {
			mCurrentFragment.beforeHidden();
		}
	}

	@Override
	public void show() {
		super.show();
		if (mCurrentFragment != null) {
			mCurrentFragment.show();
		}
		//统计点
		if (mMenuConfig != null && mMenuConfig.size() != 0 && currentTab >= 0) {
			// currentTab being 0 or more means a page has been shown, so its countid can be read.
			Functions.statisticsUserAction("", mMenuConfig.get(currentTab).countid);
		}
	}

	@Override
	public void onCallBackRedpoint(String type, int isred) {
	}

	@Override
	public void onCheckedChanged(CompoundButton dzhCheckBox, int position, boolean isChecked) {
		// Unchecked events are ignored; all work happens on the position that becomes checked.
		if (isChecked) {
			//统计点
			if (mMenuConfig != null && mMenuConfig.size() != 0 && fragmentIsShow) {
				Functions.statisticsUserAction("", mMenuConfig.get(position).countid);
			}
			// Tabs exist only when initTitle found mMenuConfig, so it is non-null whenever a tab
			// can be checked.
			int type = mMenuConfig.get(position).type;
			if(type == 4 || type == 5){
				// Element 0 is read as the open mode and element 1 as the URL: "0" opens
				// BrowserActivity, "1" opens an ACTION_VIEW intent, and any other value falls
				// through to a normal page.
				String[] outUrl = LinkageJumpUtil.manageUrl(mMenuConfig.get(position).urlPath, "");
				String url = outUrl[1];
				String openType = outUrl[0];
				// type = 5 时在url后附加自选股代码
				if (type == 5){
					url = SelfSelectedStockManager.getInstance().appendSpecialBrowseStockVector(url);
				}
				if (openType.equals("0")) {
					Intent intent = new Intent(getActivity(), BrowserActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("nexturl", url);
					intent.putExtras(bundle);
					startActivity(intent);
					// selectPage is not updated for a link tab, so the header goes back to the
					// previous tab; for example, on tab 0, tapping link tab 2 opens the browser
					// and tab 0 is checked again 500 ms later.
					indicatorTab.postDelayed(new Runnable() {
						public void run() {
							indicatorTab.check(selectPage, -1);
						}
					}, 500);
					return;
				} else if (openType.equals("1")) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					Uri content_url = Uri.parse(url);
					intent.setData(content_url);
					startActivity(intent);
					indicatorTab.postDelayed(new Runnable() {
						public void run() {
							indicatorTab.check(selectPage, -1);
						}
					}, 500);
					return;
				} else {
					selectPage = position;
				}
			}

			selectPage = position;
			showPage(selectPage, false);
		}
	}

	private void showPage(int currentTab, boolean check) {
		// The previous page is read before mCurrentFragment is replaced so that it can be hidden
		// in the same transaction. If the same position is chosen again, both refer to one object,
		// which gets beforeHidden and then show.
		BaseFragment lastFragment = mCurrentFragment;
		if (mFragmentManager == null){
			return;
		}
		BaseFragment fragment = getMainPage(mFragmentManager, currentTab);
		if(fragment != null){
			mCurrentFragment = fragment;
			FragmentTransaction transaction = mFragmentManager.beginTransaction();
			// 添加切换动画
			if (check) {
				// Moving to a lower index slides right, otherwise left; for example, going from 3
				// to 1 uses the slide_right animations.
				if (this.currentTab > currentTab) {
					transaction.setCustomAnimations(R.anim.slide_right_enter, R.anim.slide_right_exit);
				} else {
					transaction.setCustomAnimations(R.anim.slide_left_enter, R.anim.slide_left_exit);
				}
			}

			if (lastFragment != null) {
				lastFragment.beforeHidden();
				transaction.hide(lastFragment);
			}

			// A page added for the first time gets no show() call from here; only a page that is
			// shown again does.
			if (!fragment.isAdded()) {
				transaction.add(R.id.licai_page, fragment,"LiCai:"+currentTab);
			} else {
				transaction.show(fragment);
				fragment.show();
			}
			// Recorded before the commit so that the next animation direction and show() logging
			// use this position.
			this.currentTab = currentTab;
			transaction.commitAllowingStateLoss();
		}
	}

	private BaseFragment getMainPage(FragmentManager manager, int currentTab) {
		// Finding the page by tag reuses one the manager already holds, so each position is
		// normally created only once.
		BaseFragment fragment = (BaseFragment) manager.findFragmentByTag("LiCai:"+currentTab);
		if (fragment == null) {
			fragment = createFragment(currentTab);
		}
		return fragment;
	}
	private BaseFragment createFragment(int currentTab) {
		MenuConfigVo.FirstMenuItem item = mMenuConfig.get(currentTab);
		// If the factory returns null, showPage changes nothing.
		return MarketManager.get().createFragmentByMarketType(item);
	}

	@Override
	public void changeLookFace(ColorScheme mLookFace) {
		super.changeLookFace(mLookFace);
		if (mLookFace != null) {
			if (isAdded() && mRootView != null) {
				// The parameter shadows the field: BLACK or WHITE is copied into the field, and
				// other values leave the field unchanged here.
				switch (mLookFace) {
					case BLACK:
                        this.mLookFace = ColorScheme.BLACK;
						break;
					case WHITE:
                        this.mLookFace = ColorScheme.WHITE;
						break;
					default:
						break;
				}
				if(mCurrentFragment != null){
					mCurrentFragment.changeLookFace(mLookFace);
				}
				if (indicatorTab != null){
					indicatorTab.changeLookFace();
				}
			}
		}
	}
}
