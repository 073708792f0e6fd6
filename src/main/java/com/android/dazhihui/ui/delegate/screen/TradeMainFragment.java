/*
 * Trade tab that holds one child page in a container built in code. showPage picks the page from
 * login state, account type, the A-share/HK switch and the gold-broker extras, and it replaces the
 * page only when the current page is of a different type. refreshPage then calls show on a page
 * that already has a view, so that it reloads. The account-listener callbacks and the switch all
 * route back to showPage or to exitwt.
 */
package com.android.dazhihui.ui.delegate.screen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.android.dazhihui.storage.database.DelegateDataBase;
import com.android.dazhihui.ui.controller.TradeController;
import com.android.dazhihui.newtrade.TradeOutsideScreen;
import com.android.dazhihui.ui.delegate.AccountManager;
import com.android.dazhihui.ui.delegate.config.TradeFormData;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.ui.delegate.screen.gold.GoldLoginTab;
import com.android.dazhihui.ui.delegate.screen.gold.GoldMainMenu;
import com.android.dazhihui.ui.delegate.screen.gold.manage.GoldUtils;
import com.android.dazhihui.ui.delegate.screen.margin.MarginMenuMainFragment;
import com.android.dazhihui.ui.delegate.screen.xc.trade.TradeMenuGp;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.widget.TradeSwitchButton;

/**
 * 主界面的交易页签：未登录时是登录页，登录后按交易类型是普通交易、融资融券或贵金属的菜单。
 */
public class TradeMainFragment extends BaseFragment implements AccountManager.AccountListener, TradeSwitchButton.SwitchListener {

	/**
	 * Stays 0 until onCreateView runs, and replace does nothing while it is 0.
	 */
	private int mContainerId;
	/**
	 * The page last put into the container; the instanceof checks on it stop showPage from
	 * rebuilding the same page.
	 */
	private BaseFragment mCurrent;
	/** 未登录时登录页上方的 A股 / 港美 切换 */
	private TradeSwitchButton mSwitch;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		LinearLayout root = new LinearLayout(inflater.getContext());
		root.setOrientation(LinearLayout.VERTICAL);
		mSwitch = new TradeSwitchButton(inflater.getContext());
		mSwitch.setButtonSwitchListener(this);
		root.addView(mSwitch, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		FrameLayout pages = new FrameLayout(inflater.getContext());
		// A generated id lets the child fragment manager find the container.
		mContainerId = View.generateViewId();
		pages.setId(mContainerId);
		root.addView(pages, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		// showPage runs before refreshPage. A page that has just been replaced has no view yet, so
		// only a page that was kept gets show.
		showPage();
		refreshPage();
	}

	@Override
	public void show() {
		super.show();
		showPage();
		refreshPage();
	}

	@Override
	public void beforeHidden() {
		super.beforeHidden();
		// Forwards hiding to the child page so that its own beforeHidden work runs.
		if (mCurrent != null) {
			mCurrent.beforeHidden();
		}
	}

	/** 页面未换（已有视图）且页签在前台（或正被换到前台）时，让它刷新（如资金） */
	private void refreshPage() {
		// getView is null for a page just committed, which keeps a brand-new page from getting
		// show twice.
		if ((fragmentIsShow || !isHidden()) && mCurrent != null && mCurrent.getView() != null) {
			mCurrent.show();
		}
	}

	/** 按登录状态与交易类型换上相应的页面 */
	private void showPage() {
		BaseFragment page;
		if (mSwitch != null) {
			// The A-share/HK switch appears only on the login pages.
			mSwitch.setVisibility(TradeHelper.isLoggedIn() ? View.GONE : View.VISIBLE);
		}
		if (!TradeHelper.isLoggedIn()) {
			// 券商列表选中的黄金券商（带着“从券商列表来”）在黄金登录页登录
			boolean gold = TradeController.getInstance().getExtras() != null && TradeHelper.isGoldBroker(DelegateDataBase.ENTRUST_NAME);
			// 要去港股交易（TradeHelper.gotoHkTrade 等，委托界面 19-22）时切到港美
			int screenId = mBundle == null ? -1 : mBundle.getInt("screenId", -1);
			// screenId 19 through 22 inclusive forces HK. The bundle is cleared so this applies
			// once and the switch decides afterwards. Example: screenId 20 sets isAStockTrade
			// false, so hk is true.
			if (screenId >= 19 && screenId <= 22) {
				TradeHelper.isAStockTrade = false;
				mBundle = null;
			}
			boolean hk = !TradeHelper.isAStockTrade;
			if (mSwitch != null) {
				mSwitch.setSelectButton(hk ? TradeSwitchButton.BUTTON_RIGHT : TradeSwitchButton.BUTTON_LEFT);
			}
			// Any GoldLoginTab is kept, which is why onSideChanged clears mCurrent to leave it.
			// Otherwise the current login page is kept only when it already matches the chosen
			// market and this is not the gold case.
			if (mCurrent instanceof GoldLoginTab || !gold && (hk ? mCurrent instanceof TradeFastLoginHK : mCurrent instanceof TradeFastLogin)) {
				return;
			}
			if (gold) {
				// Gold varieties are loaded before the gold login page is created.
				GoldUtils.loadVariety();
			}
			// Gold takes priority, then HK, then the A-share login.
			page = gold ? new GoldLoginTab() : hk ? new TradeFastLoginHK() : new TradeFastLogin();
		} else if (TradeHelper.accountType == TradeHelper.TYPE_MARGIN) {
			if (mCurrent instanceof MarginMenuMainFragment) {
				return;
			}
			page = new MarginMenuMainFragment();
		} else if (TradeHelper.accountType == TradeHelper.TYPE_GOLD) {
			if (mCurrent instanceof GoldMainMenu) {
				return;
			}
			page = new GoldMainMenu();
		} else {
			if (mCurrent instanceof TradeMenuGp) {
				return;
			}
			page = new TradeMenuGp();
		}
		replace(page);
	}

	private void replace(BaseFragment page) {
		// When the fragment is not added or has no container yet, mCurrent stays as it was so a
		// later showPage can try again.
		if (!isAdded() || mContainerId == 0) {
			return;
		}
		mCurrent = page;
		// commitAllowingStateLoss does not throw when the state is already saved, for example when
		// a login callback arrives in the background. The cost is that the change can be lost on
		// restore.
		getChildFragmentManager().beginTransaction().replace(mContainerId, page).commitAllowingStateLoss();
	}

	/** 退出交易，回到登录页 */
	public void exitwt() {
		// Both login states are cleared, so showPage falls into the not-logged-in branch and puts
		// up a login page.
		TradeHelper.logout();
		AccountManager.getInstance().logout();
		showPage();
	}

	/** 港股登录页的新增账户：打开券商列表，添加港美股账户（同账户切换栏港美模式的添加账号） */
	public void gotoHKLoginFragment() {
		Bundle bundle = new Bundle();
		bundle.putBoolean("isaddqs", true);
		bundle.putInt("mode", 1);
		startActivity(new Intent(getActivity(), TradeOutsideScreen.class).putExtras(bundle));
	}

	/**
	 * 切换到另一个已登录过的账户（券商名、资金账号、"1" 为信用交易）；本次运行中没登录过的回到登录页。
	 */
	public void changeAccount(String brokerName, String account, String mode) {
		// Compares the broker name with getPrice, the account with getStockCode, and the mode with
		// "1" for margin forms and "0" otherwise. The first match is logged in. With no match,
		// exitwt runs. Example: ("X", "123", "1") matches only a margin form for broker X and
		// account 123.
		for (TradeFormData form : AccountManager.getInstance().getLoginAccounts()) {
			if (form.getPrice().equals(brokerName) && form.getStockCode().equals(account)
					&& (form.isMarginMode() ? "1" : "0").equals(mode)) {
				AccountManager.getInstance().login(this, form, false);
				return;
			}
		}
		exitwt();
	}

	/** 切换贵金属账户（券商名、账号、"1" 为信用交易：账户切换栏所给，GoldMainMenu 沿用的参数名与之不符） */
	public void changeGoldAccount(String accountCode, String accountName, String accountType) {
		for (TradeFormData form : AccountManager.getInstance().getLoginAccounts()) {
			// accountType is not compared, so when two forms share broker and account the first
			// one in the list is used.
			if (form.getPrice().equals(accountCode) && form.getStockCode().equals(accountName)) {
				AccountManager.getInstance().login(this, form, false);
				return;
			}
		}
		exitwt();
	}

	/** 输入法是否正开着 */
	public boolean isKeyBoardShowing() {
		if (getActivity() == null) {
			return false;
		}
		View focus = getActivity().getCurrentFocus();
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// True only when the focused view is an EditText, the input method is active for it and it
		// accepts text.
		return focus instanceof EditText && imm != null && imm.isActive(focus) && imm.isAcceptingText();
	}

	/** 返回键：在港股或黄金登录页时先回到 A股 登录页，否则可以退出 */
	public boolean canExitApp() {
		// On the HK or gold login page, the back key switches to the A-share login and is consumed
		// instead of exiting.
		if (mCurrent instanceof TradeFastLoginHK || mCurrent instanceof GoldLoginTab) {
			onSideChanged(TradeSwitchButton.BUTTON_LEFT);
			return false;
		}
		return true;
	}

	/** 登录页上方的切换：A股 是登录页，港美 是港股登录页（切换按钮只在港美时写 isAStockTrade） */
	@Override
	public void onSideChanged(int id) {
		// The left button means A-share, and any other id means HK.
		TradeHelper.isAStockTrade = id == TradeSwitchButton.BUTTON_LEFT;
		if (mCurrent instanceof GoldLoginTab) {
			// 离开黄金登录页
			mCurrent = null;
			TradeController.getInstance().setExtras(null);
		}
		showPage();
	}

	@Override
	public void reConnectedDSuccess() {
		// After reconnecting, the page is chosen again from the current login state.
		showPage();
	}

	/** 首次登录换上菜单；切换到同一交易类型的另一账户时菜单不换，让它换成新账户的名称与资金 */
	@Override
	public void loginSuccess() {
		// When the account type is the same, showPage keeps the menu, and refreshPage calls show
		// so it reloads for the new account.
		showPage();
		refreshPage();
	}

	@Override
	public void loginFailed() {
		// A failed login or a network failure logs out and returns to the login page.
		exitwt();
	}

	@Override
	public void netOrTimeOutFailed() {
		exitwt();
	}
}
