/*
 * Shows a row of second-level tabs for one first-level menu entry, picked by index from the market
 * manager's self menu list, and hosts one child fragment per tab in a shared container. Each child
 * is created the first time its tab is checked, then shown or hidden by tag. Check events from the
 * header drive the switching, the action statistics and the clearing of red dots. Push callbacks
 * refresh red dots from the shared red-point map, and each change is passed up to the parent
 * fragment. The index fields come from the arguments in onCreate and are used once onCreateView
 * has built the header, and the push callback lives from onActivityCreated until onDestroyView.
 */
package com.android.dazhihui.ui.screen.stock;

import com.android.dazhihui.ui.screen.stock.market.MarketTabNewFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.android.dazhihui.AppPreferences;
import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.push.DzhCloudPushManager;
import com.android.dazhihui.ui.model.stock.MarketManager;
import com.android.dazhihui.ui.model.stock.MenuConfigVo;
import com.android.dazhihui.ui.model.stock.RedPointVo;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.market.MarketListScreenFragment;
import com.android.dazhihui.ui.widget.IndexTabHeader;
import com.android.dazhihui.ui.widget.MyRadioButton;
import com.android.dazhihui.ui.widget.adv.RedPointManager;
import com.android.dazhihui.util.Functions;

import java.util.ArrayList;
import java.util.List;

public class IndexTabFragment extends BaseFragment implements DzhCloudPushManager.RedPointCallback, IndexTabHeader.TabCheckedListener {
	public static String TAG = "IndexTabFragment";
	private IndexTabHeader newsTabHeader;
	/**
	 * Position of the checked tab. It starts from the "fragment_index" argument, changes on each
	 * check, and picks the child whose look is updated in changeLookFace.
	 */
	private int selectPage = 0;

	private View div1;
	private View div2;

	/**
	 * Index into the self menu list. The -1 default matches no entry, so updataTab then finds no
	 * first-level item.
	 */
	private int mFirstMenuIndex = -1;
	private MenuConfigVo.FirstMenuItem mFirstMenuItem;
	private View mRootView;
	private List<MenuConfigVo.FirstMenuItem> secondList;

	@Override
	public void setSubFragmentIndex(int first, int second) {
		// Calls before the view exists, or with either index at -1, are ignored. Only first picks
		// the tab, and second only gates the call.
		if (mRootView == null) {
			return;
		}
		if ((first == -1) || (second == -1)) {
			return;
		}
		selectPage = first;
		if (newsTabHeader != null) {
			newsTabHeader.check(selectPage, 0);
		}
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
		// Wraps the activity in the indicator style so that views inflated through the cloned
		// inflater take that theme.
		ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.ZhiXunPageIndicator);
		LayoutInflater localInflater = inflater.cloneInContext(contextThemeWrapper);
		mRootView = localInflater.inflate(R.layout.layout_tab_index_fragment, container, false);
		newsTabHeader = (IndexTabHeader) mRootView.findViewById(R.id.news_tab);
		newsTabHeader.setOnCheckedChangeListener(this);

		// The tabs must be filled before the selection below, so that selectPage names an existing
		// header tab.
		updataTab();
		newsTabHeader.check(selectPage, 0);

		div1 = mRootView.findViewById(R.id.div1);
		div2 = mRootView.findViewById(R.id.div2);
		changeLookFace(AppSettings2.getInstance().getLookFace());


		return mRootView;
	}

	private void updataTab() {
		// secondList is reassigned only when a first-level item is found, so an old list survives
		// a failed lookup. If none was ever set, the loop below adds no labels.
		mFirstMenuItem = null;
		List<MenuConfigVo.FirstMenuItem> selfMenuItemList = MarketManager.get().getSelfMenuItemList();
		// The bounds check keeps an out-of-range argument, such as 5 with a three-entry list, from
		// throwing, and leaves mFirstMenuItem null.
		if ((selfMenuItemList != null) && (mFirstMenuIndex >= 0) && (mFirstMenuIndex < selfMenuItemList.size())) {
			mFirstMenuItem = selfMenuItemList.get(mFirstMenuIndex);
		}

		if (mFirstMenuItem != null) {
			secondList = mFirstMenuItem.subnames;
		}
		List<String> list = new ArrayList<String>();
		for (int i = 0; secondList != null && i < secondList.size(); i++) {
			MenuConfigVo.FirstMenuItem menuItem = secondList.get(i);
			if (menuItem != null) {
				list.add(menuItem.fname);
			}
		}

		newsTabHeader.setType(getActivity(), list);

		// 更新红点
		updateRedDot();

	}

	@Override
	public void onCheckedChanged(CompoundButton view, int checkedId, boolean isChecked) {
		// checkedId is used as a tab position, both for the child's tag and as an index into
		// secondList.
		FragmentManager fragmentManger = getChildFragmentManager();
		Fragment fragment = fragmentManger.findFragmentByTag(makeFragmentName(checkedId));
		// Statistics are sent only for the tab becoming checked, not for the one losing its check.
		if (isChecked && (secondList != null && secondList.size() != 0)) {
			Functions.statisticsUserAction("", secondList.get(checkedId).countid);
		}

		// An existing child is only shown or hidden. A new one is created only when its tab turns
		// checked, so unchecking a tab that was never opened does nothing.
		if (fragment != null) {
			if (isChecked) {
				// commitAllowingStateLoss lets the switch run even after the fragment state has
				// been saved, at the cost of the change being lost if that state is restored.
				fragmentManger.beginTransaction().show(fragment).commitAllowingStateLoss();
				if (fragment instanceof BaseFragment) {
					((BaseFragment) fragment).show();
				}
				selectPage = checkedId;
				removeRedDot(selectPage);
			} else {
				fragmentManger.beginTransaction().hide(fragment).commitAllowingStateLoss();
				if (fragment instanceof BaseFragment) {
					((BaseFragment) fragment).beforeHidden();
				}
			}
		} else if (isChecked) {
			fragment = getFragment(checkedId);
			// The child is added under the tag from makeFragmentName, so later checks of this tab
			// find it instead of creating a second one.
			fragmentManger.beginTransaction().add(R.id.news_main_page, fragment, makeFragmentName(checkedId)).commitAllowingStateLoss();
			selectPage = checkedId;
			removeRedDot(selectPage);
		}
	}

	private String makeFragmentName(int resId) {
		// The tag ties a child to its tab position; position 2 gives "dzh:zhihuiTab:2".
		return "dzh:zhihuiTab:" + resId;
	}

	private Fragment getFragment(int position) {
		// An out-of-range or missing list falls back to a market list screen built with a null
		// argument rather than returning null.
		if ((secondList == null) || position >= secondList.size() || (position < 0)) {
			return MarketListScreenFragment.newInstance(null);
		}
		return MarketManager.get().createFragmentByMarketType(secondList.get(position));
	}

	@Override
	public void show() {
		// Does nothing while detached or before the view exists, so the header and child lookups
		// below always have a view to work on.
		if (getActivity() == null) {
			Log.d(TAG, "getActivity() = " + getActivity());
			return;
		}
		if (mRootView == null) {
			return;
		}
		super.show();
		if (newsTabHeader != null) {
			newsTabHeader.changeLookFace();
			// The header's own current position, not selectPage, picks the child to show and the
			// statistics id to send.
			int curIndex = newsTabHeader.getCurrentPostion();

			Fragment f = getChildFragmentManager().findFragmentByTag(makeFragmentName(curIndex));
			if (f != null) {
				((BaseFragment) f).show();
			}

			if (secondList != null && curIndex >= 0 && curIndex < secondList.size()) {
				Functions.statisticsUserAction("", secondList.get(curIndex).countid);
			}

			// Tab 0 keeps its red dot when the page is shown; it is cleared only when that tab is
			// checked.
			if (curIndex > 0) { // 不是默认页
				removeRedDot(curIndex);
			}
		}
	}

	@Override
	public void beforeHidden() {
		if (mRootView == null) {
			return;
		}
		if (newsTabHeader != null) {
			int curIndex = newsTabHeader.getCurrentPostion();
			Fragment f = getChildFragmentManager().findFragmentByTag(makeFragmentName(curIndex));
			if (f != null) {
				((BaseFragment) f).beforeHidden();
			}
		}
		// The visible child is told first, then this fragment's own hide handling runs.
		super.beforeHidden();
	}

	@Override
	public void changeLookFace(ColorScheme scheme) {
		if (mRootView == null) {
			return;
		}
		if (newsTabHeader != null) {
			newsTabHeader.changeLookFace();
			// selectPage is used here, so only the child of the last checked tab gets the new
			// scheme.
			Fragment f = getChildFragmentManager().findFragmentByTag(makeFragmentName(selectPage));
			if (f != null && f instanceof BaseFragment) {
				((BaseFragment) f).changeLookFace(scheme);
			}
		}
		// Only div1 is recolored, and schemes other than BLACK and WHITE leave it as it was.
		switch (scheme) {
			case BLACK:
				div1.setBackgroundColor(0xFF313948);
				break;
			case WHITE:
				div1.setBackgroundColor(0xFFE5E5E5);
				break;
			default:
				break;
		}

	}

	@Override
	public void onCallBackRedpoint(String pushQid, int pointID) {
		// Only red-point notices with id 15 cause a refresh; all other ids are ignored.
		if (pointID != 15) {
			return;
		}
		updateRedDot();
	}

	private void updateRedDot() {
		// 遇到空的子菜单即停止
		for (int i = 0; secondList != null && i < secondList.size() && secondList.get(i) != null; i++) {
			updateRedDot(i);
		}
	}

	/**
	 * 添加红点
	 *
	 * @param index 子菜单下标
	 */
	private void updateRedDot(int index) {
		if (newsTabHeader == null || secondList == null) {
			return;
		}
		// The menu item's countid, as a string, is the key into the shared tradeRedPoints map. A
		// dot is lit when the key is present, and nothing is removed from the map here. The parent
		// below is notified on every call, even when no dot was lit.
		String countId = String.valueOf(secondList.get(index).countid);
		if (RedPointManager.tradeRedPoints.containsKey(countId)) {
			MyRadioButton radioButton = (MyRadioButton) newsTabHeader.getMRadioGroup().getChildAt(index);
			radioButton.setRedHot(1);
		}

		// 发送刷新主屏红点消息给主菜单
		if (getParentFragment() instanceof MarketTabNewFragment) {
			((MarketTabNewFragment) getParentFragment()).updateRedDot();
		} else if (getParentFragment() instanceof SelfTabFragment) {
			((SelfTabFragment) getParentFragment()).updateRedDot();
		} else if (getParentFragment() instanceof ReMenTabFragment) {
			((ReMenTabFragment) getParentFragment()).updateRedDot();
		}
	}

	/**
	 * 点击后删除红点
	 *
	 * @param index 子菜单下标
	 */
	private void removeRedDot(int index) {
		if (newsTabHeader == null || secondList == null) {
			return;
		}
		// Clearing happens only while the key is still in the map. The entry's vs value is stored
		// in preferences under that countid before the entry is removed, so later refreshes no
		// longer light this tab. Only the market and self tab parents are notified from this path.
		String countid = String.valueOf(secondList.get(index).countid);
		if (RedPointManager.tradeRedPoints.containsKey(countid)) {
			MyRadioButton radioButton = (MyRadioButton) newsTabHeader.getMRadioGroup().getChildAt(index);
			radioButton.setRedHot(0);
			RedPointVo vo = RedPointManager.tradeRedPoints.get(countid);
			if (vo != null) {
				// 将qid对应的vs信息保存在本地
				AppPreferences.getInstance().putString2("DzhPublicRedPoint", countid, vo.getVs());
			}
			RedPointManager.tradeRedPoints.remove(countid);
			// 发送刷新主屏红点消息给主菜单
			if (getParentFragment() instanceof MarketTabNewFragment) {
				((MarketTabNewFragment) getParentFragment()).updateRedDot();
			} else if (getParentFragment() instanceof SelfTabFragment) {
				((SelfTabFragment) getParentFragment()).updateRedDot();
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Registered here and removed in onDestroyView, so push refreshes reach this fragment only
		// while its view exists.
		DzhCloudPushManager.addRedPointCallback(this);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		DzhCloudPushManager.removeRedPointCallback(this);
	}
}
