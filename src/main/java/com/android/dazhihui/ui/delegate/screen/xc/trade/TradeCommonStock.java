/*
 * Hosts the ordinary stock trading screen, where a top tab selector switches among five pages
 * (buy, sell, cancel, holdings, query). Each page is a fragment kept in the activity under its tab
 * index as a tag. The launch extras choose the first tab and carry code, account, price and count
 * values. The header shows values from the current account plus a list of logged-in accounts;
 * picking one logs in and dispatches through DelegateLoginHelper, and the login callbacks either
 * move to the margin screen or reload the visible page. The field type is the index of the shown
 * page and is shared by all these paths, and a waiting dialog shown during account changes closes
 * itself after seven seconds through a handler message.
 */
package com.android.dazhihui.ui.delegate.screen.xc.trade;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.storage.database.DelegateDataBase;
import com.android.dazhihui.ui.controller.TradeController;
import com.android.dazhihui.ui.delegate.AccountManager;
import com.android.dazhihui.ui.delegate.adapter.MySwitchAccountAdapter;
import com.android.dazhihui.ui.delegate.config.TradeFormData;
import com.android.dazhihui.ui.delegate.domain.TradeAccountVo;
import com.android.dazhihui.ui.delegate.model.DelegateLoginHelper;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.screen.margin.MarginCommonScreen;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.TradeTopFastMenuSelector;
import com.android.dazhihui.util.Functions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

public class TradeCommonStock extends DelegateBaseActivity implements
		TradeController.TradeCallback, AccountManager.AccountListener, DelegateLoginHelper.LoginCallback,
		DzhHeader.OnHeaderButtonClickListener, DzhHeader.HeaderTitleProvider,
		TradeTopFastMenuSelector.MenuCheckedListener {
	/** 5个Fragment的标识 **/
	public static final int COMMON_BUY_SCREEN = 0;
	public static final int COMMON_SELL_SCREEN = 1;
	public static final int COMMON_CANCEL_SCREEN = 2;
	public static final int COMMON_CAPTIAL_SCREEN = 3;
	public static final int COMMON_QUERY_SCREEN = 4;
	/** 当前声明,Fragment变量 **/
	private BaseFragment mCurrentFragment;
	/** 5个Fragment名称 **/
	private final String[] name = new String[] { "买入", "卖出", "撤单", "持仓", "查询" };
	/** 顶部快捷菜单 **/
	private TradeTopFastMenuSelector mTradeTopFastMenuSelector;
	/**
	 * Set in initData before the first tab is checked; showPage does nothing while it is null.
	 */
	private FragmentManager mFragManager;
	/**
	 * Index of the page being shown, matching the COMMON_* constants and the positions in name; it
	 * starts from the launch extra and is passed to the login helpers so they can return to the
	 * same page.
	 */
	private int type = 0;
	/**
	 * Tab index from the previous showPage call, compared with the new one only to pick the slide
	 * direction when animation is requested.
	 */
	private int currentTab;
	/**
	 * Launch extras; initData reads type and the s* values from it, so the intent must carry
	 * extras.
	 */
	private Bundle bundle;
	/** 获得账户列表 **/
	private ArrayList<TradeAccountVo> mTradeVo;
	private String[] namePublic;
	/**
	 * Copied from the launch extras in initData; each is null when its extra is absent.
	 */
	public String scode;
	public String saccount;
	public String sprice;
	public String scount;

	/**
	 * Handles a pick from the header's account list: the chosen row's entrust name, account and
	 * mode are logged in and dispatched, with this activity passed in all four callback roles and
	 * type kept so the failure paths reopen the same page.
	 */
	AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		@SensorsDataInstrumented
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			TradeAccountVo tradeAccountVo = (TradeAccountVo) parent
					.getAdapter().getItem(position);
			/** 调用登录成功后,调用分发接口 **/
			DelegateLoginHelper.loginAndDispatch(tradeAccountVo.getEntrustName(),
					tradeAccountVo.getAccount(), tradeAccountVo.getMode(),
					type, TradeCommonStock.this, TradeCommonStock.this,
					TradeCommonStock.this, TradeCommonStock.this);

		}
	};

	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		setContentView(R.layout.trade_common_stock_layout_new);
		bundle = getIntent().getExtras();
		// Views must be looked up after setContentView and before initData, which calls into
		// mTitleView and the selector.
		findViews();
		// 获得已经登录成功的账户信息
		refreshLoginedAccount();
		// Runs after refreshLoginedAccount, so mTradeVo is already filled when the header is
		// created here.
		initData();
	}

	private void findViews() {
		mTitleView = (DzhHeader) findViewById(R.id.trade_header);
		mTradeTopFastMenuSelector = (TradeTopFastMenuSelector) findViewById(R.id.fast_menu);
	}

	private void initData() {
		// getInt returns 0 when "type" is missing, which opens the buy page.
		type = bundle.getInt("type");
		scode = bundle.getString("scode");
		saccount = bundle.getString("saccount");
		sprice = bundle.getString("sprice");
		scount = bundle.getString("scount");
		mTitleView.create(TradeCommonStock.this, TradeCommonStock.this);
		mTradeTopFastMenuSelector.setMenuList(name);
		mTradeTopFastMenuSelector.setOnCheckedChangeListener(this);
		// Assigned before check(type) because showPage returns early while the manager is null.
		mFragManager = getSupportFragmentManager();
		mTradeTopFastMenuSelector.check(type);
	}

	@Override
	public void onBackPressed() {
		// A buy or sell page takes the back key itself and the activity stays open; any other page
		// lets the activity handle it.
		if(mCurrentFragment instanceof TradeEntrust){
			((TradeEntrust) mCurrentFragment).onBackPressed();
		}else {
			super.onBackPressed();
		}
	}

	/***
	 * 顶部菜单切换时显示对应的页面
	 */
	@Override
	public void onCheckedChanged(CompoundButton group, int i, boolean isChecked) {
		// i indexes name, and each label's index equals its COMMON_* constant. Reselecting the
		// shown tab is ignored only once a page exists: on the first check mCurrentFragment is
		// null, so launching with type 1, for example, still falls through and shows the sell
		// page.
		if (name[i].equals("买入")) {
			if(type==COMMON_BUY_SCREEN && mCurrentFragment!=null){
				return;
			}
			type = COMMON_BUY_SCREEN;
			// Buy, sell and cancel report a fixed action id; holdings and query report none.
			Functions.statisticsUserAction("", 1350);
		} else if (name[i].equals("卖出")) {
			if(type==COMMON_SELL_SCREEN && mCurrentFragment!=null){
				return;
			}
			type = COMMON_SELL_SCREEN;
			Functions.statisticsUserAction("", 1351);
		} else if (name[i].equals("撤单")) {
			if(type==COMMON_CANCEL_SCREEN && mCurrentFragment!=null){
				return;
			}
			type = COMMON_CANCEL_SCREEN;
			Functions.statisticsUserAction("", 1352);
		} else if (name[i].equals("持仓")) {
			if(type==COMMON_CAPTIAL_SCREEN && mCurrentFragment!=null){
				return;
			}
			type = COMMON_CAPTIAL_SCREEN;
		} else if (name[i].equals("查询")) {
			if(type==COMMON_QUERY_SCREEN && mCurrentFragment!=null){
				return;
			}
			type = COMMON_QUERY_SCREEN;
		}
		// The buy or sell form being left is cleared before the next page is shown.
		if(mCurrentFragment instanceof TradeEntrust){
			((TradeEntrust) mCurrentFragment).clearAllData();
		}
		// Tab switches never animate.
		this.showPage(type, false);
	}

	/**
	 * 创建Fragment的方法
	 * 
	 * @param position
	 *            传入Fragment标识
	 * @return 返回Fragment
	 */
	private BaseFragment createFragment(int position) {
		// Buy and sell both use TradeEntrust and differ only by the "type" argument (0 or 1); an
		// index outside 0..4 returns null.
		BaseFragment pager = null;
		switch (position) {
		case COMMON_BUY_SCREEN:
			pager = new TradeEntrust();
			Bundle args = new Bundle();
			args.putInt("type", 0);
			pager.setArguments(args);
			break;
		case COMMON_SELL_SCREEN:
			pager = new TradeEntrust();
			Bundle argSell = new Bundle();
			argSell.putInt("type", 1);
			pager.setArguments(argSell);
			break;
		case COMMON_CANCEL_SCREEN:
			pager = new TradeCancel();
			Bundle argCancel = new Bundle();
			argCancel.putInt("category", TradeCancel.CANCEL_CATEGORY);
			pager.setArguments(argCancel);
			break;
		case COMMON_CAPTIAL_SCREEN:
			pager = new CapitalHoldActivity();
			break;
		case COMMON_QUERY_SCREEN:
			pager = new TradeQueryMenu();
			break;
		}
		return pager;
	}

	/**
	 * Goes through the selector rather than showPage, so the checked tab and the shown page stay
	 * in step.
	 */
	public void gotoPage(int pos) {
		mTradeTopFastMenuSelector.check(pos);
	}

	private void showPage(int position, boolean needAnim) {
		type = position;
		BaseFragment newFragment, oldFragment;
		oldFragment = mCurrentFragment;
		FragmentManager fm = mFragManager;
		// Returns before the fragment manager exists, leaving mCurrentFragment unchanged.
		if (fm == null) {
			return;
		}
		// Reuses the fragment already added under this tab's tag, so each page is created once and
		// keeps its state across switches.
		newFragment = getMainPage(fm, position);
		mCurrentFragment = newFragment;
		FragmentTransaction ft = fm.beginTransaction();
		if (needAnim) {
			// Moving to a lower index slides right, otherwise left.
			if (currentTab > position) {
				ft.setCustomAnimations(R.anim.slide_right_enter,
						R.anim.slide_right_exit);
			} else {
				ft.setCustomAnimations(R.anim.slide_left_enter,
						R.anim.slide_left_exit);
			}
		}
		// The old page is hidden, not removed, so getMainPage can find it again by tag.
		if (oldFragment != null) {
			oldFragment.beforeHidden();
			ft.hide(oldFragment);
		}
		// The tag is the page index, e.g. "2" for cancel, which getMainPage looks up.
		String tag = "" + position;
		if (!newFragment.isAdded()) {
			ft.add(R.id.trade_content, newFragment, tag);
		} else {
			ft.show(newFragment);
		}
		currentTab = position;
		// show() is called on the new page before the transaction is committed.
		if (mCurrentFragment != null) {
			mCurrentFragment.show();
		}
		// Allowing state loss keeps the commit from throwing if it runs after the activity state
		// was saved.
		ft.commitAllowingStateLoss();
	}

	/**
	 * 按标识查找已添加的Fragment，没有则新建
	 */
	private BaseFragment getMainPage(FragmentManager fm, int id) {
		// Tags match the ones showPage uses when adding a page.
		String tag = "" + id;
		BaseFragment bf = (BaseFragment) fm.findFragmentByTag(tag);
		if (bf == null) {
			bf = createFragment(id);
		}
		return bf;
	}

	@Override
	public boolean OnChildClick(View v) {
		// The header buttons carry an Integer tag: 0 closes the screen and 3 refreshes the current
		// page. The query page (COMMON_QUERY_SCREEN) has no refresh.
		int id = (Integer) v.getTag();
		switch (id) {
			case 0:
				this.finish();
				break;
			case 3:
				// Each cast relies on type matching the class createFragment built for that index.
				switch (type) {
					case COMMON_BUY_SCREEN:
						((TradeEntrust) mCurrentFragment).doRefresh();
						break;
					case COMMON_SELL_SCREEN:
						((TradeEntrust) mCurrentFragment).doRefresh();
						break;
					case COMMON_CANCEL_SCREEN:
						((TradeCancel) mCurrentFragment).doRefresh();
						break;
					case COMMON_CAPTIAL_SCREEN:
						((CapitalHoldActivity) mCurrentFragment).doRefresh();
						break;
				}
				break;
		}
		return true;
	}

	@Override
	public void createTitleObj(Context con, DzhHeader.TitleObj title) {
		title.type = 8296;
		title.host = this;
		/**获取当前账户**/
		TradeFormData account = AccountManager.getInstance().getCurrentAccount();
		// With no current account only type and host are set, so the header gets no title, account
		// list or refresh icon.
		if (account == null) {
			return;
		}
		String percent = "";
		if (account.isMarginMode()) {
			// The 【融】 mark is added for a credit account.
			percent = account.getPrice() + "【融】";
		} else {
			percent = account.getPrice();
		}
		// Codes longer than 4 characters show only their last 4 after "**": for code 12345678 the
		// second line reads **5678, while a 4-character code is shown whole.
		if (account.getStockCode().length() > 4) {
			title.title = percent + "\n**" + account.getStockCode().substring(account.getStockCode().length() - 4);
		} else {
			title.title = percent + "\n" + account.getStockCode();
		}
		// The switch list comes from mTradeVo as built by refreshLoginedAccount.
		title.adapter = new MySwitchAccountAdapter(this, mTradeVo);
		title.itemClickListener = mItemClickListener;
		// The refresh icon follows the white or black look.
		title.refreshIcon = getResources().getDrawable(
				AppSettings2.getInstance().getLookFace() == ColorScheme.WHITE ? R.drawable.icon_refresh_white
				: R.drawable.icon_refresh_black);
	}

	@Override
	public void getTitle(DzhHeader titleView) {
		mTitleView = titleView;
	}

	@Override
	protected void changeLookFace(ColorScheme scheme) {
		super.changeLookFace(scheme);
		// Only WHITE and BLACK are forwarded to the header, each guarded against a header not yet
		// found.
		if (scheme != null) {
			switch (scheme) {
			case WHITE:
				if (mTitleView != null) {
					mTitleView.changeLookFace(scheme);
				}
				break;
			case BLACK:
				if (mTitleView != null) {
					mTitleView.changeLookFace(scheme);
				}
				break;
			}
		}
	}

	/**
	 * 刷新已经登录成功的账户
	 */
	public void refreshLoginedAccount() {
		// A new list on each call, so accounts no longer in ENTRUST_ACCOUNTS disappear from it.
		mTradeVo = new ArrayList<TradeAccountVo>();
		if (DelegateDataBase.ENTRUST_ACCOUNTS != null
				&& DelegateDataBase.ENTRUST_ACCOUNTS.length > 0) {
			for (int i = 0; i < DelegateDataBase.ENTRUST_ACCOUNTS.length; i++) {
				// Column 0 decides which rows fit the current TradeHelper.accountType:
				// TYPE_SPECIAL keeps gold-broker accounts that are not margin, TYPE_NORMAL and
				// TYPE_MARGIN keep accounts that are neither, and TYPE_HK keeps margin accounts.
				if ((TradeHelper.accountType == TradeHelper.TYPE_SPECIAL
						&& TradeHelper
							.isGoldBroker(DelegateDataBase.ENTRUST_ACCOUNTS[i][0]) && !TradeHelper
						.isMarginAccount(DelegateDataBase.ENTRUST_ACCOUNTS[i][0]))
						|| ((TradeHelper.accountType == TradeHelper.TYPE_NORMAL || TradeHelper.accountType == TradeHelper.TYPE_MARGIN)
								&& !TradeHelper
									.isGoldBroker(DelegateDataBase.ENTRUST_ACCOUNTS[i][0]) && !TradeHelper
								.isMarginAccount(DelegateDataBase.ENTRUST_ACCOUNTS[i][0]))
						|| (TradeHelper.accountType == TradeHelper.TYPE_HK && TradeHelper
							.isMarginAccount(DelegateDataBase.ENTRUST_ACCOUNTS[i][0]))) {
					// Columns 0, 2, 3 and 6 give entrust name, account, account type and mode;
					// column 1 is not read.
					String entrustName = DelegateDataBase.ENTRUST_ACCOUNTS[i][0];
					String account = DelegateDataBase.ENTRUST_ACCOUNTS[i][2];
					String accountType = DelegateDataBase.ENTRUST_ACCOUNTS[i][3];
					// Rows shorter than 7 columns get mode "0".
					String mode = DelegateDataBase.ENTRUST_ACCOUNTS[i].length < 7 ? "0"
							: DelegateDataBase.ENTRUST_ACCOUNTS[i][6];
					TradeAccountVo mTradeAccountVo = new TradeAccountVo();
					mTradeAccountVo.setEntrustName(entrustName);
					mTradeAccountVo.setAccount(account);
					mTradeAccountVo.setMode(mode);
					mTradeAccountVo.setAccountType(accountType);
					mTradeVo.add(mTradeAccountVo);
				}
			}
		}
	}

	@Override
	public void reConnectedDSuccess() {
	}

	@Override
	public void notifyDelegateDispatchResponse() {
		/** 选择账户成功时 **/
		DelegateLoginHelper.selectCurrentAccount(this);
	}

	/**
	 * On dispatch failure the helper gets type so the trade screen reopens on the same page.
	 */
	@Override
	public void notifyDelegateDispatchFail() {
		/** 选择账户失败时 **/
		DelegateLoginHelper.gotoTradeScreen(type, this);
	}

	@Override
	public void loginSuccess() {
		// A margin login relaunches as MarginCommonScreen with the same page type and closes this
		// screen; the local bundle here shadows the field.
		if (TradeHelper.accountType == TradeHelper.TYPE_MARGIN) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putInt("type", type);
			intent.putExtras(bundle);
			intent.setClass(this, MarginCommonScreen.class);
			startActivity(intent);
			this.finish();
		} else {
			// Otherwise the header title is rebuilt from the current account, and nothing more
			// happens when there is none.
			TradeFormData currentAccount = AccountManager.getInstance()
					.getCurrentAccount();
			if (currentAccount == null) {
				return;
			}
			String percent = "";
			if (currentAccount.isMarginMode()) {
				percent = currentAccount.getPrice() + "【融】";
			} else {
				percent = currentAccount.getPrice();
			}
			// Unlike createTitleObj, this also masks a code of exactly 4 characters; a shorter code
			// is shown unmasked.
			String code = currentAccount.getStockCode();
			String titleTxt = code.length() >= 4 ? percent
					+ "\n**"
					+ code.substring(
							code.length() - 4) : percent + "\n" + code;
			mTitleView.setTitle(titleTxt, true);
			// Buy, sell, cancel and holdings pages reload their initial data and then refresh; the
			// query page (type 4) is left as it is.
			switch (type) {
			case 0:
				((TradeEntrust) mCurrentFragment).doInitData();
				((TradeEntrust) mCurrentFragment).doRefresh();
				break;
			case 1:
				((TradeEntrust) mCurrentFragment).doInitData();
				((TradeEntrust) mCurrentFragment).doRefresh();
				break;
			case 2:
				((TradeCancel) mCurrentFragment).doInitData();
				((TradeCancel) mCurrentFragment).doRefresh();
				break;
			case 3:
				((CapitalHoldActivity) mCurrentFragment).doInitData();
				((CapitalHoldActivity) mCurrentFragment).doRefresh();
				break;
			}
		}

	}

	@Override
	public void loginFailed() {
		// Clears the logged-in flag before handing type to the helper, as netOrTimeOutFailed does.
		TradeHelper.loggedIn = false;
		DelegateLoginHelper.gotoTradeScreen(type, this);
	}

	@Override
	public void netOrTimeOutFailed() {
		TradeHelper.loggedIn = false;
		DelegateLoginHelper.gotoTradeScreen(type, this);
	}

	// 修改帐户等待等待对话框
	Dialog mDialog;
	private final int CANCEL_DIALOG_MSG = 0;
	/**
	 * Milliseconds before the waiting dialog closes itself.
	 */
	private final int CANCEL_CHANGING_ACCOUNT_DIALOG_DELAY = 7000;

	private void showChangingAccountDialog() {
		// Built once and reused; the user cannot cancel it, so the delayed message or
		// dismissDialog is what closes it.
		if (mDialog == null) {
			mDialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
			mDialog.setContentView(R.layout.trade_relogin_dialog);
			mDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
			mDialog.setCancelable(false);
		}
		mDialog.show();
		// Removing the pending message first restarts the 7000 ms timer, so repeated calls close
		// the dialog 7 s after the latest show.
		mHandler.removeMessages(CANCEL_DIALOG_MSG);
		mHandler.sendEmptyMessageDelayed(CANCEL_DIALOG_MSG,
				CANCEL_CHANGING_ACCOUNT_DIALOG_DELAY);
	}

	private void cancelChangingAccountDialog() {
		// Dropping the message keeps an early dismissal from being followed by a stale timed one.
		mHandler.removeMessages(CANCEL_DIALOG_MSG);
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	public void showDialog() {
		showChangingAccountDialog();
	}

	public void dismissDialog() {
		cancelChangingAccountDialog();
	}

	@Override
	public void onDestroy() {
		// Stops the timer and closes the dialog before the activity goes away, so the handler does
		// not touch it afterwards.
		mHandler.removeMessages(CANCEL_DIALOG_MSG);
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * Built with the no-argument constructor, so it runs on the thread that created the activity;
	 * its only message is the dialog timeout.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case CANCEL_DIALOG_MSG:
				cancelChangingAccountDialog();
				break;
			default:
				break;
			}
		}
	};

}
