/*
 * Trade activity that builds its content fragment from a menu id: id 2 gives a new
 * MoneyFragmentMain and any other id gives null. The result, null included, is kept for
 * getmCurrentFragment.
 */
package com.android.dazhihui.ui.delegate.screen.tianfufund;

import com.android.dazhihui.ui.delegate.model.screen.TradeBaseFragmentActivity;
import com.android.dazhihui.ui.screen.BaseFragment;

public class TianfuFundMenu extends TradeBaseFragmentActivity {

	public static final String HZ_HBJJSG = "货币基金申购";
	public static final String HZ_HBJJRG = "货币基金认购";
	public static final String HZ_HBJJSH = "货币基金赎回";
	public static final String HZ_DRWTCX = "当日委托查询";
	public static final String HZ_LSWTCX = "历史委托查询";
	public static final String HZ_CD = "撤单";
	public static final String TradeMenu_MoneyFund = "货币基金";
	
	private BaseFragment mCurrentFragment;	
	
	@Override
	public BaseFragment createFragment(int menuId) {
		BaseFragment screen = null;
		if (menuId == 2) {
			screen = new MoneyFragmentMain();
		}
		mCurrentFragment = screen;
		return screen;
	}

	public BaseFragment getmCurrentFragment() {
		return mCurrentFragment;
	}
	
}
