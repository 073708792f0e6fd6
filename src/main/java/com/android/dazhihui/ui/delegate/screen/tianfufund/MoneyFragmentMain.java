/*
 * Hosts two money-fund entrust pages, purchase at index 0 and redemption at index 1, behind a top
 * menu selector. Checking a tab calls onCheckedChanged, which maps the index to a type and calls
 * showPage. showPage asks getMainPage to reuse the child found under tag "0" or "1", or to build
 * one with createFragment, then hides the old child and adds or shows the new one in one
 * transaction. The fields type and mCurrentFragment track the visible page. A pending jump held in
 * the static gotoType is applied and cleared in onResume or show. findViews must run before
 * initData, which uses the selector.
 */
package com.android.dazhihui.ui.delegate.screen.tianfufund;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseFragment;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.widget.TradeTopFastMenuSelector;

public class MoneyFragmentMain extends DelegateBaseFragment implements TradeTopFastMenuSelector.MenuCheckedListener {
	
	/**
	 * These values are both positions in namePublic and the tags children are stored under; for
	 * example, redemption is tag "1".
	 */
	public static final int COMMON_MFSG_SCREEN = 0;// 基金申购
	public static final int COMMON_MFSH_SCREEN = 1;// 基金赎回
	public static final String HB_JJSH = "基金赎回";
	public static final String HB_JJRG = "基金申购";
	/** 当前选中功能类型Id. */
	private int type = 0;
	/**
	 * Set once the view is created so that the onResume right after creation does not re-show the
	 * child; each onResume clears it again.
	 */
	private boolean firstInit = false;
	private TradeTopFastMenuSelector mTradeTopFastMenuSelector;
	/**
	 * Null until showPage first runs with a FragmentManager; onResume and show do nothing to the
	 * child while it is null.
	 */
	private BaseFragment mCurrentFragment;

	private FragmentManager mFragManager;
	
	/**
	 * Index of the last page shown; it is only read when showPage animates, to pick the slide
	 * direction.
	 */
	private int currentTab;
	
	/**
	 * Array order fixes the tab positions that onCheckedChanged and gotoType index into: 0 is
	 * purchase, 1 is redemption.
	 */
	private final String[] namePublic = new String[] {
			HB_JJRG,
			HB_JJSH };
	/**
	 * Static, so one pending request is shared by every instance; -1 means nothing is pending.
	 */
	private static int gotoType = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_money_fund, container, false);
		findViews(view);
		initData();
		this.firstInit = true;
		return view;
	}
	@Override
	public void onResume() {
		super.onResume();
		// Skipped on the resume that directly follows onCreateView, while hidden, before any child
		// exists, or when not logged in.
		if ( !isHidden() && !firstInit && mCurrentFragment != null && TradeHelper.isLoggedIn()) {
			// Only an in-range index that differs from the current tab is checked on the selector,
			// then the request is cleared; otherwise the current child is just told it is visible
			// again.
			if (gotoType != -1 && gotoType != type && gotoType < namePublic.length && mTradeTopFastMenuSelector != null) {
				// 重置选项
				mTradeTopFastMenuSelector.check(gotoType);
				gotoType = -1;
			}
			else if (mCurrentFragment != null) {
				mCurrentFragment.show();
			}
		}
		firstInit = false;
	}
	
	@Override
	public void show() {
		super.show();
		if (mCurrentFragment != null && TradeHelper.isLoggedIn()) {
			if (gotoType != -1 && gotoType != type && gotoType < namePublic.length && mTradeTopFastMenuSelector != null) {
				// 重置选项
				mTradeTopFastMenuSelector.check(gotoType);
				gotoType = -1;
			}
			else if (mCurrentFragment != null) {
				mCurrentFragment.show();
			}
		}
	}
	
	private void findViews(View view) {
		
		mTradeTopFastMenuSelector = (TradeTopFastMenuSelector) view.findViewById(R.id.fast_menu);
	}
	
	private void initData() {
		// Children go into the activity's FragmentManager, so the tags "0" and "1" are looked up
		// at activity scope.
		mFragManager = getActivity().getSupportFragmentManager();
		mTradeTopFastMenuSelector.setMenuList(namePublic);
		// The listener is set before check(type), so any callback that the initial check triggers
		// already reaches this fragment.
		mTradeTopFastMenuSelector.setOnCheckedChangeListener(this);
		mTradeTopFastMenuSelector.check(type);
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, int checkedId, boolean isChecked) {
		
	    // Re-selecting the current tab while a child exists returns early, so that page is neither
	    // rebuilt nor re-shown.
	    if(namePublic[checkedId].equals(HB_JJRG)){
	    	if(type == COMMON_MFSG_SCREEN && mCurrentFragment != null ){return;}
			type = COMMON_MFSG_SCREEN;// 基金申购
		}else if(namePublic[checkedId].equals(HB_JJSH)){
			if(type == COMMON_MFSH_SCREEN && mCurrentFragment != null){return;}
			type = COMMON_MFSH_SCREEN;// 基金赎回
		}
		showPage(type, false);
	}
	
	/**
	 * Both cases build the same entrust page and differ only in mark_id, which picks its mode, and
	 * in mark_name, its dialog title; any other index gives null.
	 */
	private BaseFragment createFragment(int index) {
		Bundle bundle;
		BaseFragment screen = null;
		switch (index) {

		case MoneyFragmentMain.COMMON_MFSG_SCREEN: // 基金申购
			screen = new TianfuFundEntrust();
			bundle = new Bundle();
			bundle.putInt("mark_id", 0);
			bundle.putString("mark_name", "货币基金申购确认信息");
			screen.setArguments(bundle);
			break;
		case MoneyFragmentMain.COMMON_MFSH_SCREEN: // 基金赎回
			screen = new TianfuFundEntrust();
			bundle = new Bundle();
			bundle.putInt("mark_id", 1);
			bundle.putString("mark_name", "货币基金赎回确认信息");
			screen.setArguments(bundle);
			break;
		default:
			break;
		}

		return screen;
	}
	
	public void gotoPage(int type) {
		showPage(type, false);
	}
	
	private void showPage(int type, boolean animate) {
		// type is stored even when there is no FragmentManager and nothing else changes.
		this.type = type;
		BaseFragment oldFragment = mCurrentFragment;
		// Without a FragmentManager there is nothing to switch.
		if (mFragManager == null) {
			return;
		}
		BaseFragment newFragment = getMainPage(mFragManager, type);
		mCurrentFragment = newFragment;

		FragmentTransaction ft = mFragManager.beginTransaction();
		if (animate) {
			// Example: going from tab 1 to tab 0 gives 1 > 0, so the right-slide animations are
			// used.
			if (currentTab > type) {
				ft.setCustomAnimations(R.anim.slide_right_enter,
						R.anim.slide_right_exit);
			} else {
				ft.setCustomAnimations(R.anim.slide_left_enter,
						R.anim.slide_left_exit);
			}
		}

		if (oldFragment != null) {
			// The outgoing child gets beforeHidden before the transaction hides it.
			oldFragment.beforeHidden();
			ft.hide(oldFragment);
		}
		if (!newFragment.isAdded()) {
			// Added under its type as a tag so getMainPage can find it again instead of creating a
			// duplicate.
			ft.add(R.id.trade_content, newFragment, "" + type);
		} else {
			ft.show(newFragment);
		}

		currentTab = type;
		if (mCurrentFragment != null) {
			// show() is called before the commit, so it runs before the transaction is applied.
			mCurrentFragment.show();
		}
		// Allowing state loss lets the switch happen even after the activity has saved its state,
		// at the cost of the change not being restored.
		ft.commitAllowingStateLoss();
	}
	
	public BaseFragment getmCurrentFragment() {
		return mCurrentFragment;
	}
	
	private BaseFragment getMainPage(FragmentManager fm, int type) {
		BaseFragment newFragment = (BaseFragment) fm.findFragmentByTag("" + type);
		if (newFragment == null) {
			newFragment = createFragment(type);
		}
		return newFragment;
	}

	/**
	 * Linear scan that returns -1 when the name is not in namePublic; for example, the redemption
	 * name gives 1.
	 */
	private int getPositionByName(String name) {
		int position = -1;
		for (int i = 0; i < namePublic.length; i++) {
			if (name.equals(namePublic[i])) {
				position = i;
				break;
			}
		}
		return position;
	}

	/** 根据ID获取名字 */
	private String getNameByType(int type) {
		
		// Any type other than the two constants falls back to the purchase name.
		String tag = HB_JJRG;
		switch (type) {
		
		case COMMON_MFSG_SCREEN: // 基金申购
			tag = HB_JJRG;
			break;
		case COMMON_MFSH_SCREEN: // 基金赎回
			tag = HB_JJSH;
			break;
		}

		return tag;
	}
	
	
	
	
}
