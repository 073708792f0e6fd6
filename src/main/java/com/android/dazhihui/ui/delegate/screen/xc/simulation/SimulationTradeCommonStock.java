/*
 * Hosts the simulated-trade screen, where five tab labels select the buy, sell, cancel, holdings
 * and query fragments in one container. showPage records the tab in type and restyles the tabs. It
 * hides the previous fragment, then either adds the target under its index as a tag or shows the
 * existing one again. It calls the target's show() and commits, allowing state loss. Fragments are
 * looked up by that tag, so each tab reuses one instance. The header's refresh button forwards
 * doRefresh to the current fragment according to type, and a handler dismisses the
 * account-changing dialog after 7000 ms.
 */
package com.android.dazhihui.ui.delegate.screen.xc.simulation;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.storage.database.DelegateDataBase;
import com.android.dazhihui.ui.controller.TradeController;
import com.android.dazhihui.ui.delegate.AccountManager;
import com.android.dazhihui.ui.delegate.domain.TradeAccountVo;
import com.android.dazhihui.ui.delegate.model.DelegateLoginHelper;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.CommonUtils;
import com.android.dazhihui.util.Functions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

/**模拟交易页面,切换买入/卖出/撤单/持仓/查询*/
public class SimulationTradeCommonStock extends DelegateBaseActivity implements TradeController.TradeCallback,
AccountManager.AccountListener, DelegateLoginHelper.LoginCallback, DzhHeader.OnHeaderButtonClickListener, DzhHeader.HeaderTitleProvider {
	/**
	 * 普通交易买入页面
	 */
	public final static int COMMON_BUY_SCREEN = 0;
	/**
	 * 普通交易卖出页面
	 */
	public final static int COMMON_SELL_SCREEN = 1;

	/**
	 * 普通交易撤单页面
	 */
	public final static int COMMON_CANCEL_SCREEN = 2;

	/**
	 * 普通交易持仓页面
	 */
	public final static int COMMON_CAPTIAL_SCREEN = 3;

	/**
	 * 普通交易查询页面
	 */
	public final static int COMMON_QUERY_SCREEN = 4;
	/**
	 * myButton and myButtonIndicator are parallel arrays indexed by the tab constants 0 to 4.
	 */
	private TextView[] myButton;
	private ImageView[] myButtonIndicator;
	private String[] namePublic;
	/**
	 * Current tab index; showPage keeps it in step with mCurrentFragment, and OnChildClick casts
	 * the fragment according to it.
	 */
	private int type = COMMON_BUY_SCREEN;
	/**
	 * Static and shared: set from the launch extras and read by the cancel fragment when it builds
	 * its requests.
	 */
	public static String mCapitalid = "";
	public static String gameno = "";
	private Bundle bd;
	/**
	 * scode and scount are written by the cancel fragment just before it calls gotoPage.
	 */
	public String scode, sprice, scount, saccount;
	private final int CANCEL_DIALOG_MSG = 0;
	private final int CANCEL_CHANGING_ACCOUNT_DIALOG_DELAY = 7000;
	private FrameLayout mFrameContent;
	Dialog mDialog;
	/**
	 * Created in a field initializer, so it runs on the activity's thread; its only job is to
	 * dismiss the dialog when CANCEL_DIALOG_MSG arrives.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == CANCEL_DIALOG_MSG) {
				cancelChangingAccountDialog();
			}
		}
	};

	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		setContentView(R.layout.simulate_trade_stock_layout);
		// Extras are read before initData runs; views and listeners must exist first, because
		// initData uses mTitleView and the tab buttons.
		bd = getIntent().getExtras();
		findViews();
		registerListener();
		initData();
	}

	private ArrayList<TradeAccountVo> mTradeVo;

	private void findViews() {
		mTitleView = (DzhHeader) findViewById(R.id.trade_header);
		myButton = new TextView[5];
		myButton[0] = (TextView) findViewById(R.id.tv_buy);
		myButton[1] = (TextView) findViewById(R.id.tv_sell);
		myButton[2] = (TextView) findViewById(R.id.tv_cancel);
		myButton[3] = (TextView) findViewById(R.id.tv_cc);
		myButton[4] = (TextView) findViewById(R.id.tv_search);

		myButtonIndicator = new ImageView[5];
		myButtonIndicator[0] = (ImageView) findViewById(R.id.iv_buy);
		myButtonIndicator[1] = (ImageView) findViewById(R.id.iv_sell);
		myButtonIndicator[2] = (ImageView) findViewById(R.id.iv_cancel);
		myButtonIndicator[3] = (ImageView) findViewById(R.id.iv_cc);
		myButtonIndicator[4] = (ImageView) findViewById(R.id.iv_search);

	}

	/**
	 * Resets every tab to gray55, 14sp and a hidden indicator, then highlights the tab whose index
	 * equals type (gray33, 16sp, indicator shown); for example, type 2 highlights "撤单".
	 */
	public void initTitle() {
		namePublic = name;
		for (int i = 0; i < myButton.length; i++) {
			myButton[i].setText(namePublic[i]);
			myButton[i].setTextColor(getResources().getColor(R.color.gray55));
			myButton[i].setTextSize(14);
			myButtonIndicator[i].setVisibility(View.GONE);
			if (type == i) {
				myButton[i].setTextColor(getResources().getColor(R.color.gray33));
				myButton[i].setTextSize(16);
				myButtonIndicator[i].setVisibility(View.VISIBLE);
			}
		}
	}

	private void initData() {
		if (bd != null) {
			// Bundle.getString returns null for a missing key, so a missing extra overwrites the
			// static value with null.
			mCapitalid = bd.getString("account");
			gameno = bd.getString("gameno");
			scode = bd.getString("scode");
			saccount = bd.getString("saccount");
		}
		mTitleView.create(this, this);
		initTitle();
		// Must be set before showPage; with a null manager, showPage only restyles the tabs and
		// returns.
		mFragManager = getSupportFragmentManager();
		showPage(type,false);
	}

	private void registerListener() {
		MyOnClickListener listenerPublic = new MyOnClickListener();
		for (int i = 0; i < myButton.length; i++) {
			myButton[i].setOnClickListener(listenerPublic);
		}
	}
	/**
	 * Label order matches the tab constants, so name[i] is the label of tab i.
	 */
	private final String[] name = { "买入", "卖出", "撤单", "持仓", "查询", };

	class MyOnClickListener implements View.OnClickListener {
		@SensorsDataInstrumented
		@Override
		public void onClick(View v) {
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
			switch (v.getId()) {
			case R.id.tv_buy:
				// Tapping the active tab returns before any statistics call or page switch; an
				// unknown id leaves type unchanged, so the current page is shown again.
				if (type == COMMON_BUY_SCREEN) {
					return;
				}
				Functions.statisticsUserAction("", 21296);
				type = COMMON_BUY_SCREEN;
				break;
			case R.id.tv_sell:
				if (type == COMMON_SELL_SCREEN) {
					return;
				}
				Functions.statisticsUserAction("", 21298);
				type = COMMON_SELL_SCREEN;
				break;
			case R.id.tv_cancel:
				if (type == COMMON_CANCEL_SCREEN) {
					return;
				}
				Functions.statisticsUserAction("", 21300);
				type = COMMON_CANCEL_SCREEN;
				break;
			case R.id.tv_cc:
				if (type == COMMON_CAPTIAL_SCREEN) {
					return;
				}
				Functions.statisticsUserAction("", 21301);
				type = COMMON_CAPTIAL_SCREEN;
				break;
			case R.id.tv_search:
				if (type == COMMON_QUERY_SCREEN) {
					return;
				}
				Functions.statisticsUserAction("", 21302);
				type = COMMON_QUERY_SCREEN;
				break;
			}

			// A buy or sell fragment has its input cleared before another tab replaces it.
			if (mCurrentFragment instanceof SimulationTradeEntrust ) {
				((SimulationTradeEntrust)mCurrentFragment).clearAllData();
			}
			showPage(type, false);
		}

	}

	@Override
	public void onBackPressed() {
		// On the buy or sell page, back is handed to the fragment; on the other tabs the default
		// behaviour finishes the activity.
		if (mCurrentFragment instanceof SimulationTradeEntrust) {
			((SimulationTradeEntrust) mCurrentFragment).onBackPressed();
		}
		else {
			super.onBackPressed();// 会自动销毁Activity
		}
	}

	private FragmentManager mFragManager;
	private int currentTab;
	/**
	 * Buy and sell share SimulationTradeEntrust and differ only by the "type" argument (0 or 1);
	 * an index outside 0 to 4 returns null.
	 */
	private BaseFragment createFragment(int index) {
		BaseFragment result = null;
		switch (index) {
			case COMMON_BUY_SCREEN:
				result = new SimulationTradeEntrust();
				Bundle bdBuy = new Bundle();
				bdBuy.putInt("type", 0);
				result.setArguments(bdBuy);
				break;
			case COMMON_SELL_SCREEN:
				result = new SimulationTradeEntrust();
				Bundle bdSell = new Bundle();
				bdSell.putInt("type", 1);
				result.setArguments(bdSell);
				break;
			case COMMON_CANCEL_SCREEN:
			result = new SimulationTradeCancelNew();
			break;

			case COMMON_CAPTIAL_SCREEN:
				result = new SimulationCapitalHold();
				break;
			case COMMON_QUERY_SCREEN:
				result = new SimulationTradeQueryMenu();
				break;
		}
		return result;
	}
	public void gotoPage(int index) {
		showPage(index,false);
	}


	/**
	 * The tag is the tab index as a string, for example "2", matching the tag used in ft.add, so
	 * each tab keeps one fragment instance.
	 */
	private BaseFragment getMainPage(FragmentManager fm, int tabId) {
		BaseFragment page = (BaseFragment) fm.findFragmentByTag(tabId + "");
		if (page == null)
			page = createFragment(tabId);
		return page;
	}

	private BaseFragment mCurrentFragment;
	private void showPage(int tabId, boolean anim_effect) {
		type = tabId;
		initTitle();

		// The previous fragment is captured before mCurrentFragment is overwritten, so it can be
		// hidden.
		BaseFragment lastPage = mCurrentFragment;
		if (mFragManager == null)
			return;
		BaseFragment curPage = getMainPage(mFragManager,tabId);
		mCurrentFragment = curPage;
		FragmentTransaction ft = mFragManager.beginTransaction();
		// Every call in this class passes false; when true, going from tab 3 to tab 1 (currentTab
		// > tabId) would use the slide-right animations.
		if (anim_effect) {
			if (currentTab > tabId)
				ft.setCustomAnimations(R.anim.slide_right_enter, R.anim.slide_right_exit);
			else
				ft.setCustomAnimations(R.anim.slide_left_enter, R.anim.slide_left_exit);
		}
		// 切换之前
		if (lastPage != null) {
			// beforeHidden runs before the hide is queued.
			lastPage.beforeHidden();
			ft.hide(lastPage);
		}

		// The first visit adds the fragment under its tag; later visits only show it again.
		if (!curPage.isAdded())
			ft.add(R.id.trade_content, curPage, "" + tabId);
		else
			ft.show(curPage);
		currentTab = tabId;
		// 切换之后
		if (mCurrentFragment != null) {
			// show() runs before the commit, so a newly created fragment may not have its views
			// yet; the cancel fragment's null check on its list covers this.
			mCurrentFragment.show();
		}

		ft.commitAllowingStateLoss();
	}

	@Override
	public boolean OnChildClick(View widget) {
		// The tag must be an Integer: 0 closes the activity and 3 refreshes.
		int tag = (Integer) widget.getTag();
		switch (tag) {
			case 0: // 返回
				finish();
				break;
			case 3: // 刷新
				// Repeated fast taps on refresh are ignored.
				if (CommonUtils.isFastClick()) {
					return true;
				}
				// Each cast relies on type matching the fragment that showPage installed; the
				// query tab has no refresh.
				switch (type) {
					case COMMON_SELL_SCREEN:
					case COMMON_BUY_SCREEN:
						((SimulationTradeEntrust) mCurrentFragment).doRefresh();
						break;
					case COMMON_CANCEL_SCREEN:
						((SimulationTradeCancelNew) mCurrentFragment).doRefresh();
						break;
					case COMMON_CAPTIAL_SCREEN:
						((SimulationCapitalHold) mCurrentFragment).doRefresh();
						break;
					case COMMON_QUERY_SCREEN:
						break;
				}
				break;
			default:
				break;
		}
		return true;
	}

	@Override
	public void createTitleObj(Context context, DzhHeader.TitleObj titleObj) {
		titleObj.id = 8232;
		// Registering this activity as listener routes the header's buttons to OnChildClick.
		titleObj.listener = this;
		titleObj.title = "模拟交易";
		Drawable icon;
		// The refresh icon follows the colour scheme: a white variant under WHITE, a black one
		// otherwise.
		if (AppSettings2.getInstance().getColorScheme() == ColorScheme.WHITE) {
			icon = getResources().getDrawable(R.drawable.icon_refresh_white);
		} else {
			icon = getResources().getDrawable(R.drawable.icon_refresh_black);
		}
		titleObj.icon = icon;
	}

	@Override
	public void getTitle(DzhHeader title) {
		mTitleView = title;
	}

	@Override
	protected void changeLookFace(ColorScheme scheme) {
		super.changeLookFace(scheme);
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
			default:
				break;
			}
		}
	}
	/**
	 * Rebuilds mTradeVo from DelegateDataBase.ENTRUST_ACCOUNTS. A row is kept when its column 0
	 * fits the current account type, and the empty branches mean "keep". Margin accepts margin
	 * non-option rows, normal or simulated accepts non-margin non-option rows, and option accepts
	 * option rows; every other row is skipped. Columns 0, 2 and 3 give name, account and account
	 * type, and column 6 gives the mode, which defaults to "0" when the row has fewer than 7
	 * entries.
	 */
	public void refreshLoginedAccount() {
		mTradeVo = new ArrayList<TradeAccountVo>();

		if (DelegateDataBase.ENTRUST_ACCOUNTS == null
				|| DelegateDataBase.ENTRUST_ACCOUNTS.length <= 0) {
			return;
		}
		for (int i = 0; i < DelegateDataBase.ENTRUST_ACCOUNTS.length; i++) {
			if (TradeHelper.accountType == TradeHelper.TYPE_MARGIN && TradeHelper.isMarginAccount(DelegateDataBase.ENTRUST_ACCOUNTS[i][0]) && !TradeHelper.isOptionAccount(DelegateDataBase.ENTRUST_ACCOUNTS[i][0])) {
			} else if ((TradeHelper.accountType == TradeHelper.TYPE_NORMAL || TradeHelper.accountType == TradeHelper.TYPE_SIMULATED) && !TradeHelper.isMarginAccount(DelegateDataBase.ENTRUST_ACCOUNTS[i][0])
					&& !TradeHelper.isOptionAccount(DelegateDataBase.ENTRUST_ACCOUNTS[i][0])) {
			} else if (TradeHelper.accountType == TradeHelper.TYPE_OPTION && TradeHelper.isOptionAccount(DelegateDataBase.ENTRUST_ACCOUNTS[i][0])) {
			} else {
				continue;
			}
			String name = DelegateDataBase.ENTRUST_ACCOUNTS[i][0];
			String account = DelegateDataBase.ENTRUST_ACCOUNTS[i][2];
			String accoutType = DelegateDataBase.ENTRUST_ACCOUNTS[i][3];
			String tradeMode = "0";
			if (DelegateDataBase.ENTRUST_ACCOUNTS[i].length < 7) {
				tradeMode = "0";
			} else {
				tradeMode = DelegateDataBase.ENTRUST_ACCOUNTS[i][6];
			}
			TradeAccountVo mTradeAccountVo = new TradeAccountVo();
			mTradeAccountVo.setEntrustName(name);
			mTradeAccountVo.setAccount(account);
			mTradeAccountVo.setMode(tradeMode);
			mTradeAccountVo.setAccountType(accoutType);
			mTradeVo.add(mTradeAccountVo);
		}

	}

	@Override
	public void loginSuccess() {

	}

	@Override
	public void loginFailed() {

	}

	@Override
	public void reConnectedDSuccess() {

	}

	@Override
	public void notifyDelegateDispatchResponse() {


	}

	@Override
	public void notifyDelegateDispatchFail() {
		// Reopens the trade screen with the current tab index.
		DelegateLoginHelper.gotoTradeScreen(type, this);
	}

	/**
	 * The dialog is built once and cannot be cancelled by the user; each call shows it and
	 * restarts the 7000 ms auto-dismiss timer.
	 */
	private  void showChangingAccountDialog(){
		if (mDialog == null) {
			mDialog = new Dialog(this,
					android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
			mDialog.setContentView(R.layout.trade_relogin_dialog);
			mDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
			mDialog.setCancelable(false);
		}
		mDialog.show();
		// Pending messages are removed first, so only the latest timer can dismiss the dialog.
		mHandler.removeMessages(CANCEL_DIALOG_MSG);
		mHandler.sendEmptyMessageDelayed(CANCEL_DIALOG_MSG, CANCEL_CHANGING_ACCOUNT_DIALOG_DELAY);
	}

	private void cancelChangingAccountDialog() {
		// Removes any pending auto-dismiss message, so a timer left over from an earlier show
		// cannot fire later.
		mHandler.removeMessages(CANCEL_DIALOG_MSG);
		if (mDialog != null && mDialog.isShowing())
			mDialog.dismiss();
	}

	public void showDialog(){
			showChangingAccountDialog();
	}

	public void dismissDialog(){
		cancelChangingAccountDialog();
	}

	@Override
	public void netOrTimeOutFailed() {

	}

	@Override
	public void onDestroy() {
		// A dialog still showing is dismissed before the activity is destroyed, so its window is
		// not left attached.
		if (mDialog != null && mDialog.isShowing())
			mDialog.dismiss();
		super.onDestroy();
	}
}
