/*
 * Hosts the five trade pages of the margin path (buy, sell, cancel, holdings, query) in one
 * activity and switches them from a top menu selector. Each tab page is a fragment tagged with its
 * tab number, created on first use and then hidden or shown. The header title comes from the
 * shared trade form data, and its drop-down lists the logged-in accounts that match the current
 * account type. Picking an account starts a login and dispatch whose callbacks either refresh the
 * current page or move to another trade screen. A non-cancellable account-switch dialog can be
 * shown and closes itself after seven seconds.
 */
package com.android.dazhihui.ui.delegate.screen.margin;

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
import android.widget.LinearLayout;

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
import com.android.dazhihui.ui.delegate.screen.xc.trade.TradeCommonStock;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.TradeTopFastMenuSelector;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

/**
 * The activity is its own header config source, click listener, menu listener and login callback,
 * so all these callbacks read the shared type and mCurrentFragment fields.
 */
public class MarginCommonScreen extends DelegateBaseActivity
        implements TradeController.TradeCallback, AccountManager.AccountListener, DelegateLoginHelper.LoginCallback, DzhHeader.OnChildClickListener,
        DzhHeader.HeaderCallback, TradeTopFastMenuSelector.MenuCheckedListener {

    /**
     * The only message code this activity's handler acts on; it closes the account-switch dialog.
     */
    private final int CANCEL_DIALOG_MSG = 0;
    /**
     * The delay is counted from the latest showChangingAccountDialog call, because each call
     * removes the pending message before posting a new one.
     */
    private final int CANCEL_CHANGING_ACCOUNT_DIALOG_DELAY = 7 * 1000;//切换账号对话框最长显示时间
    /**
     * The label order must match the COMMON_* constants: buy 0, sell 1, cancel 2, holdings 3,
     * query 4. onCheckedChanged matches by label text, but check(type) and the hide loop in
     * showPage go by index.
     */
    private final String[] name = new String[]{"买入", "卖出", "撤单", "持仓", "查询"};
    /**
     * The current tab, which is also passed as the screen type to login dispatch and to the
     * screens opened after login.
     */
    private int type = COMMON_BUY_SCREEN;
    private FragmentManager mFragManager;
    /**
     * This stays null until the first showPage, which lets the first menu selection build a page
     * even when it equals the initial type.
     */
    private BaseFragment mCurrentFragment;
    /**
     * Used only to choose the direction of the slide animation.
     */
    private int currentTab;
    private TradeTopFastMenuSelector mTradeTopFastMenuSelector;
    /**
     * Filled by refreshLoginedAccount before initData runs, so createTitleObj can build the
     * account adapter from it.
     */
    private ArrayList<TradeAccountVo> mTradeVo;
    public static final int COMMON_BUY_SCREEN = 0;
    public static final int COMMON_SELL_SCREEN = 1;
    public static final int COMMON_CANCEL_SCREEN = 2;
    public static final int COMMON_CAPTIAL_SCREEN = 3;
    public static final int COMMON_QUERY_SCREEN = 4;
    /**
     * initData reads this without a null check, so the activity must be started with extras.
     */
    private Bundle extrasBundle;
    public LinearLayout mLlFestMenu;
    public String scode;
    public String saccount;
    public String sprice;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setContentView(R.layout.trade_common_stock_layout_new);
        extrasBundle = getIntent().getExtras();
        findViews();
        refreshLoginedAccount();
        initData();
    }

    private void findViews() {
        mTitleView = (DzhHeader) findViewById(R.id.trade_header);
        mLlFestMenu = (LinearLayout) findViewById(R.id.ll_festmenu);
        mTradeTopFastMenuSelector = (TradeTopFastMenuSelector) findViewById(R.id.fast_menu);//快速下单入口
    }

    private void initData() {
        // Bundle.getInt returns 0 for a missing key, which opens the buy tab.
        type = extrasBundle.getInt("type");
        scode = extrasBundle.getString("scode");
        saccount = extrasBundle.getString("saccount");
        sprice = extrasBundle.getString("sprice");
        mTitleView.create(this, this);
        mFragManager = getSupportFragmentManager();
        mTradeTopFastMenuSelector.setMenuList(name);
        // The listener is registered before check(type), so a change event raised by that check
        // reaches onCheckedChanged and shows the first page.
        mTradeTopFastMenuSelector.setOnCheckedChangeListener(this);
        mTradeTopFastMenuSelector.check(type);
    }

    @Override
    public void onBackPressed() {
        if (mCurrentFragment instanceof MarginCommonEntrust) {
            ((MarginCommonEntrust) mCurrentFragment).onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton button, int i, boolean isChecked) {
        if (name[i].equals("买入")) {
            if (type == COMMON_BUY_SCREEN && mCurrentFragment != null) {
                return;
            }
            type = COMMON_BUY_SCREEN;
        } else if (name[i].equals("卖出")) {
            if (type == COMMON_SELL_SCREEN && mCurrentFragment != null) {
                return;
            }
            type = COMMON_SELL_SCREEN;
        } else if (name[i].equals("持仓")) {
            if (type == COMMON_CAPTIAL_SCREEN && mCurrentFragment != null) {
                return;
            }
            type = COMMON_CAPTIAL_SCREEN;
        } else if (name[i].equals("查询")) {
            if (type == COMMON_QUERY_SCREEN && mCurrentFragment != null) {
                return;
            }
            type = COMMON_QUERY_SCREEN;
        } else if (name[i].equals("撤单")) {
            if (type == COMMON_CANCEL_SCREEN && mCurrentFragment != null) {
                return;
            }
            type = COMMON_CANCEL_SCREEN;
        }
        // The page being left is cleared first; for example, switching from buy to sell wipes the
        // buy form before it is hidden.
        if (mCurrentFragment instanceof MarginCommonEntrust) {
            ((MarginCommonEntrust) mCurrentFragment).clearAllData();
        }
        showPage(type, false);
    }

    /**
     * Buy and sell share MarginCommonEntrust and differ only in its "type" argument. Holdings and
     * query pages get no arguments. Any other tab id returns null.
     */
    private BaseFragment createFragment(int tabID) {
        BaseFragment fragment = null;
        switch (tabID) {
            case COMMON_BUY_SCREEN:
                fragment = new MarginCommonEntrust();
                Bundle bundle = new Bundle();
                // The literals 0 and 1 equal COMMON_BUY_SCREEN and COMMON_SELL_SCREEN.
                bundle.putInt("type", 0);
                fragment.setArguments(bundle);
                break;
            case COMMON_SELL_SCREEN:
                fragment = new MarginCommonEntrust();
                bundle = new Bundle();
                bundle.putInt("type", 1);
                fragment.setArguments(bundle);
                break;
            case COMMON_CANCEL_SCREEN:
                fragment = new MarginCancel();
                bundle = new Bundle();
                // The cancel tab is the query table's cancel kind, set by this category argument.
                bundle.putInt("category", 12140);
                fragment.setArguments(bundle);
                break;
            case COMMON_CAPTIAL_SCREEN:
                fragment = new MarginCapitalHold();
                break;
            case COMMON_QUERY_SCREEN:
                fragment = new MarginCommonQueryMenu();
                break;
        }
        return fragment;
    }

    /**
     * Goes through the selector rather than calling showPage directly, so the menu highlight and
     * the page stay in step.
     */
    public void gotoPage(int index) {
        mTradeTopFastMenuSelector.check(index);
    }

    /**
     * Looks up or creates the page for tabID, hides the previous page and every other tab page,
     * then adds or shows the target in one transaction. type is updated even when there is no
     * fragment manager.
     */
    private void showPage(int tabID, boolean animated) {
        type = tabID;
        BaseFragment lastFragment = mCurrentFragment;
        if (mFragManager == null) {
            return;
        }
        BaseFragment fragment = getMainPage(mFragManager, tabID);
        mCurrentFragment = fragment;
        // 开始Fragment事务.
        FragmentTransaction transaction = mFragManager.beginTransaction();
        // 转场动画.
        if (animated) {
            // Moving to a lower tab, for example from 3 to 1, slides right; an equal or higher tab
            // slides left. onCheckedChanged passes false, so menu switches are not animated.
            if (currentTab > tabID) {
                transaction.setCustomAnimations(R.anim.slide_right_enter, R.anim.slide_right_exit);
            } else {
                transaction.setCustomAnimations(R.anim.slide_left_enter, R.anim.slide_left_exit);
            }
        }
        if (lastFragment != null) {
            // beforeHidden is called on the outgoing page before it is queued for hiding.
            lastFragment.beforeHidden();
            transaction.hide(lastFragment);
        }
        // 隐藏其他已存在的tab页面(例如界面重建后由FragmentManager恢复的页面)
        for (int i = 0; i < name.length; i++) {
            BaseFragment other = findBaseFragment(mFragManager, i);
            if (other != null && other != fragment && other != lastFragment) {
                transaction.hide(other);
            }
        }
        if (!fragment.isAdded()) {
            // The tag is the tab number as text, for example "2" for cancel, which is what
            // findBaseFragment looks up. This keeps one page instance per tab.
            transaction.add(R.id.trade_content, fragment, tabID + "");
        } else {
            transaction.show(fragment);
        }
        currentTab = tabID;
        if (mCurrentFragment != null) {
            // show() is called on the fragment object before the transaction is committed.
            mCurrentFragment.show();
        }
        // commitAllowingStateLoss lets the switch go ahead after the activity state is saved, at
        // the cost of losing it if the activity is recreated.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Reuses the page already registered under this tab's tag and creates a new one only when none
     * exists.
     */
    private BaseFragment getMainPage(FragmentManager manager, int type) {
        BaseFragment fragment = findBaseFragment(manager, type);
        if (fragment == null) {
            fragment = createFragment(type);
        }
        return fragment;
    }

    private BaseFragment findBaseFragment(FragmentManager fragManager, int type) {
        return (BaseFragment) fragManager.findFragmentByTag("" + type);
    }

    @Override
    public boolean OnChildClick(View view) {
        switch ((Integer) view.getTag()) {
            case 0: // 左侧返回
                finish();
                break;

            case 3: { // 右侧刷新
                switch (type) {
                    case COMMON_BUY_SCREEN:
                    case COMMON_SELL_SCREEN:
                        ((MarginCommonEntrust) mCurrentFragment).doRefresh();
                        break;
                    case COMMON_CANCEL_SCREEN:        //撤单
                        // The cancel-tab page is checked with instanceof because it may be either
                        // class; the other tabs cast directly and assume the page matches type.
                        if (mCurrentFragment instanceof MarginCancel) {
                            ((MarginCancel) mCurrentFragment).doRefresh();

                        } else if (mCurrentFragment instanceof MarginQueryFragment) {
                            ((MarginQueryFragment) mCurrentFragment).refreshTable();
                        }
                        break;
                    case COMMON_CAPTIAL_SCREEN:
                        ((MarginCapitalHold) mCurrentFragment).doRefresh();
                        break;
                    case COMMON_QUERY_SCREEN:
                        break;
                }
                break;
            }
        }
        return true;
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig titleconfig) {
        titleconfig.flags = 8296;
        titleconfig.listener = this;
        TradeFormData mTradeFormData = AccountManager.getInstance().getTradeFormData();
        if (mTradeFormData == null) {
            return;
        }
        String price = mTradeFormData.isMarginMode() ? mTradeFormData.getPrice() + "【融】" : mTradeFormData.getPrice();
        // The title shows the price and a masked stock code made of its last four characters. For
        // example, price "10.50" and code "600036" give "10.50\n**0036". A code shorter than four
        // characters is shown unmasked. In normal mode the price gets the 【融】 suffix.
        String orientTitleMsg = mTradeFormData.getStockCode().length() >= 4 ? price + "\n**" + mTradeFormData.getStockCode().substring(mTradeFormData.getStockCode().length() - 4) : price + "\n" + mTradeFormData.getStockCode();
        titleconfig.title = orientTitleMsg;
        // The drop-down lists the entries in mTradeVo, and picking one goes to mItemClickListener.
        titleconfig.adapter = new MySwitchAccountAdapter(this, mTradeVo);
        titleconfig.itemClickListener = mItemClickListener;
        // The refresh icon variant follows the app color scheme: the white icon for the WHITE
        // scheme and the black one otherwise.
        titleconfig.rightDrawable = getResources().getDrawable(AppSettings2.getInstance().getColorScheme() == ColorScheme.WHITE ? R.drawable.icon_refresh_white : R.drawable.icon_refresh_black);
    }

    @Override
    public void getTitle(DzhHeader mHeader) {
        mTitleView = mHeader;
    }

    @Override
    protected void changeLookFace(ColorScheme scheme) {
        super.changeLookFace(scheme);
        // The header is recolored along with the activity.
        mTitleView.changeLookFace(scheme);
    }

    /**
     * Rebuilds the account list from DelegateDataBase.ENTRUST_ACCOUNTS. Margin mode keeps margin
     * accounts, normal or quick mode keeps non-margin accounts, and gold brokers are dropped from
     * both; special mode keeps only gold brokers. The list is empty when the source is null or
     * empty.
     */
    public void refreshLoginedAccount() {
        mTradeVo = new ArrayList<TradeAccountVo>();
        if (DelegateDataBase.ENTRUST_ACCOUNTS != null && DelegateDataBase.ENTRUST_ACCOUNTS.length > 0) {
            for (int i = 0; i < DelegateDataBase.ENTRUST_ACCOUNTS.length; i++) {
                if (((TradeHelper.accountType == TradeHelper.TYPE_MARGIN) &&
                        TradeHelper.isMarginAccount(DelegateDataBase.ENTRUST_ACCOUNTS[i][0]) &&
                        !TradeHelper.isGoldBroker(DelegateDataBase.ENTRUST_ACCOUNTS[i][0]))
                        || ((TradeHelper.accountType == TradeHelper.TYPE_NORMAL ||
                        TradeHelper.accountType == TradeHelper.TYPE_QUICK) &&
                        !TradeHelper.isMarginAccount(DelegateDataBase.ENTRUST_ACCOUNTS[i][0]) &&
                        !TradeHelper.isGoldBroker(DelegateDataBase.ENTRUST_ACCOUNTS[i][0]))
                        || (
                        TradeHelper.accountType == TradeHelper.TYPE_SPECIAL &&
                                TradeHelper.isGoldBroker(DelegateDataBase.ENTRUST_ACCOUNTS[i][0]))
                        ) {
                    String entrustWay = DelegateDataBase.ENTRUST_ACCOUNTS[i][0];
                    String account = DelegateDataBase.ENTRUST_ACCOUNTS[i][2];
                    String accountType = DelegateDataBase.ENTRUST_ACCOUNTS[i][3];
                    // Rows shorter than seven columns get mode "0"; for example, a six-column row
                    // has no index 6 and takes the default.
                    String mode = DelegateDataBase.ENTRUST_ACCOUNTS[i].length < 7 ? "0" : DelegateDataBase.ENTRUST_ACCOUNTS[i][6];
                    TradeAccountVo tmpTradeVo = new TradeAccountVo();
                    tmpTradeVo.setEntrustName(entrustWay);
                    tmpTradeVo.setAccount(account);
                    tmpTradeVo.setMode(mode);
                    tmpTradeVo.setAccountType(accountType);
                    mTradeVo.add(tmpTradeVo);
                }
            }
        }
    }

    /**
     * Logs the click for analytics, then starts login and dispatch for the chosen account with the
     * current tab type. This activity serves as all four callback targets.
     */
    AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            TradeAccountVo tradeAccountVo = (TradeAccountVo) parent.getAdapter().getItem(position);
            DelegateLoginHelper.loginAndDispatch(tradeAccountVo.getEntrustName(), tradeAccountVo.getAccount(), tradeAccountVo.getMode(),
                    type, MarginCommonScreen.this,
                    MarginCommonScreen.this, MarginCommonScreen.this, MarginCommonScreen.this);
        }
    };

    @Override
    public void notifyDelegateDispatchResponse() {
        // After a successful dispatch, the selected account becomes current through the helper.
        DelegateLoginHelper.selectCurrentAccount(this);
    }

    @Override
    public void notifyDelegateDispatchFail() {
        // A failed dispatch hands off to the trade screen for the current tab type.
        DelegateLoginHelper.gotoTradeScreen(type, this);
    }

    @Override
    public void reConnectedDSuccess() {
    }

    @Override
    public void loginSuccess() {
        if (TradeHelper.accountType == TradeHelper.TYPE_NORMAL) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("type", type);
            intent.putExtras(bundle);
            intent.setClass(MarginCommonScreen.this, TradeCommonStock.class);
            startActivity(intent);
            finish();
        } else {
            TradeFormData mTradeFormData = AccountManager.getInstance().getTradeFormData();
            if (mTradeFormData == null) {
                return;
            }
            String price = mTradeFormData.isMarginMode() ? mTradeFormData.getPrice() + "【融】" : mTradeFormData.getPrice();
            // This title rule matches createTitleObj, including the 【融】 suffix when isMarginMode
            // is true, so both places must change together.
            String orientTitleMsg = mTradeFormData.getStockCode().length() >= 4 ? price + "\n**" + mTradeFormData.getStockCode().substring(mTradeFormData.getStockCode().length() - 4) : price + "\n" + mTradeFormData.getStockCode();
            mTitleView.setTitle(orientTitleMsg, true);
            switch (type) {
                case COMMON_BUY_SCREEN:
                case COMMON_SELL_SCREEN:
                    ((MarginCommonEntrust) mCurrentFragment).doInitData();
                    ((MarginCommonEntrust) mCurrentFragment).doRefresh();
                    break;
                case COMMON_CANCEL_SCREEN:        //撤单
                    if (mCurrentFragment instanceof MarginCancel) {
                        ((MarginCancel) mCurrentFragment).doRefresh();

                    } else if (mCurrentFragment instanceof MarginQueryFragment) {
                        ((MarginQueryFragment) mCurrentFragment).refreshTable();
                    }
                    break;
                case COMMON_CAPTIAL_SCREEN:
                    ((MarginCapitalHold) mCurrentFragment).doRefresh();
                    break;
                case COMMON_QUERY_SCREEN:
                    break;
            }
        }
    }

    @Override
    public void loginFailed() {
        // Both failure paths clear the global logged-in flag before leaving for the trade screen.
        TradeHelper.loggedIn = false;
        DelegateLoginHelper.gotoTradeScreen(type, this);
    }

    @Override
    public void netOrTimeOutFailed() {
        TradeHelper.loggedIn = false;
        DelegateLoginHelper.gotoTradeScreen(type, this);
    }

    public void showDialog() {
        showChangingAccountDialog();
    }

    Dialog mDialog;

    /**
     * The dialog is built once and reused. Because it cannot be cancelled, only the timer or
     * dismissDialog closes it. Calling at 0 s and again at 5 s restarts the timer, so it closes at
     * 12 s.
     */
    private void showChangingAccountDialog() {
        if (mDialog == null) {
            mDialog = new Dialog(this,
                    android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
            mDialog.setContentView(R.layout.trade_relogin_dialog);
            mDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
            mDialog.setCancelable(false);// 窗外点击和返回键都不能关闭对话框
        }
        mDialog.show();
        mHandler.removeMessages(CANCEL_DIALOG_MSG);
        mHandler.sendEmptyMessageDelayed(CANCEL_DIALOG_MSG, CANCEL_CHANGING_ACCOUNT_DIALOG_DELAY);
    }

    /**
     * Created on the thread that builds the activity, so the dialog is dismissed on that thread.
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

    private void cancelChangingAccountDialog() {
        // Removes the pending timeout so an early dismiss leaves no timer behind. dismiss runs
        // only while the dialog is showing.
        mHandler.removeMessages(CANCEL_DIALOG_MSG);
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public void dismissDialog() {
        cancelChangingAccountDialog();
    }

    @Override
    public void onDestroy() {
        // The dialog belongs to this activity's window, so it is dismissed before super.onDestroy
        // tears the activity down.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        super.onDestroy();
    }
}
