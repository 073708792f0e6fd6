/*
 * Shows the user's saved broker accounts and logs one of them in, with trade password and optional
 * verification code, then opens the trade screen chosen by a saved jump flag. When no account is
 * saved, it shows an add-account screen instead, with either a newer-guide picture or adverts, an
 * open-account entry and configurable fast buttons. Each refresh also fetches an applet
 * configuration, and the response decides between applets and adverts. mAccountList and
 * mQsSelectedIndx link the tapped row to the login form and to the routing after login. Calls run
 * doOnClickLoginBtn, showPasswordsPopwin, isConfirm, reTrySendLogin, sendTradeLogin, then
 * loginSuccess, loginFailed or netOrTimeOutFailed.
 */
package com.android.dazhihui.ui.delegate.screen;

import com.android.dazhihui.newtrade.TradeOutsideScreen;
import com.android.dazhihui.trade.CancelTable;
import com.android.dazhihui.trade.CapitalandHoldingTable;
import com.android.dazhihui.trade.EntrustNew;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.RawResponse;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.storage.database.DelegateDataBase;
import com.android.dazhihui.ui.controller.TradeController;
import com.android.dazhihui.ui.delegate.AccountManager;
import com.android.dazhihui.ui.delegate.config.ListItem;
import com.android.dazhihui.ui.delegate.config.TradeFormData;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.ui.delegate.screen.fund.FundAtone;
import com.android.dazhihui.ui.delegate.screen.fund.FundEntrust;
import com.android.dazhihui.ui.delegate.screen.fund.IFundEntrust;
import com.android.dazhihui.ui.delegate.screen.ggt.GgtEntrust;
import com.android.dazhihui.ui.delegate.screen.ggt.GgtQuiry;
import com.android.dazhihui.ui.delegate.screen.margin.MarginCommonScreen;
import com.android.dazhihui.ui.delegate.screen.newstock.convertiblebond.ConBondMainActivity;
import com.android.dazhihui.ui.delegate.screen.newstockthree.NewStockThreeMainActivity;
import com.android.dazhihui.ui.delegate.screen.newstocktwo.NewStockTwoMainActivity;
import com.android.dazhihui.ui.delegate.screen.otc.OtcEntrust;
import com.android.dazhihui.ui.delegate.screen.trade.TradeLoginInfoScreen;
import com.android.dazhihui.ui.delegate.screen.xc.trade.TradeCommonStock;
import com.android.dazhihui.ui.delegate.screen.xc.trade.TradeQueryActivity;
import com.android.dazhihui.ui.huixinhome.model.HuiXinAppletVo;
import com.android.dazhihui.ui.model.stock.LeftMenuConfigManager;
import com.android.dazhihui.ui.model.stock.market.LeftMenuConfigVo;
import com.android.dazhihui.ui.screen.AdvertBaseFragment;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.moneybox.FundHome;
import com.android.dazhihui.ui.screen.moneybox.FundJumpFlag;
import com.android.dazhihui.ui.screen.moneybox.FundRedemption;
import com.android.dazhihui.ui.screen.moneybox.FundSubscription;
import com.android.dazhihui.ui.screen.stock.MainScreen;
import com.android.dazhihui.ui.widget.AppletsView;
import com.android.dazhihui.ui.widget.CustomKeyboard;
import com.android.dazhihui.ui.widget.DropDownEditTextView;
import com.android.dazhihui.ui.widget.RandomCodeView;
import com.android.dazhihui.ui.widget.adv.AdvertView;
import com.android.dazhihui.ui.widget.adv.ssp.control.SSPManager;
import com.android.dazhihui.ui.widget.image.ImageLoaderManager;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.android.statusbar.core.ImmersionBarBuilder;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Trade login fragment shown inside a TradeMainFragment. onClick serves both the main layout and
 * the password popup. The dispatch callbacks from TradeController.TradeCallback are empty here.
 * Login and retry results come back through loginSuccess, loginFailed, netOrTimeOutFailed and
 * reTryLogin. handleResponse, handleTimeout and netException receive the applet configuration
 * request.
 */
@SuppressLint("ValidFragment")
public class TradeFastLogin extends AdvertBaseFragment implements View.OnClickListener, TradeController.TradeCallback,
        AccountManager.AccountListener, TradeHelper.TradeLoginCallback {
    /**
     * 小程序列表地址，参数为 token（或 username）、category、version
     */
    public static final String APPLETS_SETTING = NetworkConfig.appletServerUrl + "/applet/list?";
    /**
     * Log tag for the applet request and response logs. It is public and not final, so other code
     * can reassign it.
     */
    public static String TAG = "AppletsView";
    /**
     * Destination key read from TradeController's login bundle in initData and matched in
     * loginSuccess, for example "138", "chedan" or "ggtbuy". clearTradeFlag resets it to null
     * after routing or when a pre-login notice aborts.
     */
    private String gotoFlag;
    private Button mBtnLogin;
    /**
     * Rebuilt by initFastButtonViews with one vertical cell per fast-menu entry. Earlier arrays
     * are dropped on each rebuild.
     */
    private LinearLayout[] mLlBtns;
    /**
     * Rows from TradeHelper.getAccountList. Index 0 is the broker name, 2 the fund account and 5 a
     * prefix shown before it. Index 6 is the margin flag "1", present only when the row has at
     * least seven entries. Indices 1, 3 and 4 are copied into the login form as they are.
     */
    private ArrayList<String[]> mAccountList;
    private MyAccountListAdapter mAccountListAdapter;
    /**
     * Password popup, built once by initPopwin on first use and then reused for every account.
     * updatePopwinInfo refills it before each showing.
     */
    private PopupWindow mPopwin;
    private View mRootView;
    private View mPopwinView;
    /**
     * Small centered "logging in" popup, built on first use by showLoginingDialog. It is dismissed
     * by each login outcome callback.
     */
    private PopupWindow mLoginDialogPopwin;

    private ScrollView mSvAccountChooseScreenPart;// 选择账号界面
    private ListView mListViewSavedAccount;
    private LinearLayout mLlAccountManager;
    private TextView mTvZhgl;

    private ScrollView mSvAccountAddScreenPart;// 添加账号界面
    private LinearLayout mLlAddAccount;// 添加新账号
    private LinearLayout mLlOpenQs;//开户选择证券
    private TextView mTvOpenQs;
    /**
     * Link for the open-account entry, taken from the button config with id 1. While it stays
     * null, tapping the entry does nothing.
     */
    private String mOpenUrl;
    private ImageView mImgBack;
    private TextView mTvQsName;
    private TextView mTvAccount;
    private RelativeLayout mRlYzm;
    private RelativeLayout mRlYzfs;
    private EditText mEtJymm;
    private EditText mEtYzm;
    private DropDownEditTextView mSpYzsf;
    private RandomCodeView mRandomCodeView;
    private CustomKeyboard mKeyboard;
    /**
     * Verification mode codes, in the same order as the labels in the mSpYzsf drop-down, so the
     * selected position indexes both. "n" means no input is needed. "b" means the on-screen
     * graphic code from mRandomCodeView. Null means the broker has no verification step.
     */
    private String[] mYzmWay;
    /**
     * 证券选择的下标
     */
    private int mQsSelectedIndx;

    private ImageView mImgQsIcon;

    /**
     * Created in initData before the adapter is set. MyAccountListAdapter.getView uses it to
     * inflate rows.
     */
    public LayoutInflater mInflater;
    private LinearLayout mLlFastMenu;
    /**
     * 是否显示新手引导
     */
    boolean isShowNewerGuide = false;
    private LinearLayout mLlAdv;
    private AdvertView mAdvertView142;
    private AdvertView mAdvertView112;
    private ImageView mImgPic;
    private LinearLayout mLlAdv142;//广告框
    /**
     * Passed to SSPManager.refreshAdverts each time onFragmentChanged reports the fragment
     * visible.
     */
    private int[] SSP_ADVERT_CODES = {230};// SSP只用到230的广告
    private AdvertView sspAdvertView; // 开户页面广告
    private AppletsView mAppletsView1;// 加载自定义布局样式
    private AppletsView mAppletsView2;// 加载自定义布局样式
    /**
     * Divider shown and hidden together with the verification rows in updatePopwinInfo.
     */
    private View mLineBetweenYzm;
    /**
     * 新手引导图展示次数
     */
    private int mNewerGuideShowTimes = 0;
    /**
     * 新手引导图点击次数
     */
    private int mNewerGuidePressedTimes = 0;
    /**
     * 小程序配置请求
     */
    private HttpRequest2 huiXinAppletVoConfigRequest = new HttpRequest2();

    /**
     * Public no-argument constructor, which Android uses when it recreates the fragment.
     */
    @SuppressLint("ValidFragment")
    public TradeFastLogin() {
    }

    /**
     * Inflates the layout and binds views before initData, which reads those view fields.
     * Listeners are registered last, once the adapter and data exist.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fast_login_screen_layout, container, false);
        findViews();
        initData();
        registListener();
        return mRootView;
    }

    /**
     * Rebuilds the custom keyboard for the new configuration. mKeyboard is only created when the
     * password popup is first built, so before that nothing happens here.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mKeyboard != null) {
            mKeyboard.hide();
            mKeyboard.release();
            initKeyboard();
        }
    }

    /**
     * Refreshes accounts, visibility and applets each time the fragment is shown again. It is
     * skipped while the view is not created or the fragment is detached. The show counter is
     * raised after initData, so the guide decision uses the count from before this showing;
     * onDestroy persists the counter.
     */
    @Override
    public void show() {
        super.show();
        if (mRootView == null || !isAdded()) {
            return;
        }
        initData();
        mNewerGuideShowTimes++;
    }

    /**
     * 查找界面控件
     */
    private void findViews() {
        // Binds only views in the main layout. Views inside the password popup are bound
        // separately by findPopwinViews after the popup exists.
        mSvAccountChooseScreenPart = (ScrollView) mRootView.findViewById(R.id.sv_account_choose);
        mAppletsView1 = (AppletsView) mRootView.findViewById(R.id.appletsview1);
        mAppletsView2 = (AppletsView) mRootView.findViewById(R.id.appletsview2);
        mListViewSavedAccount = (ListView) mRootView.findViewById(R.id.listview);
        mLlAccountManager = (LinearLayout) mRootView.findViewById(R.id.ll_account_manager);
        mSvAccountAddScreenPart = (ScrollView) mRootView.findViewById(R.id.sv_add_account);
        mTvZhgl = (TextView) mRootView.findViewById(R.id.tv_zhgl);
        mLlAddAccount = (LinearLayout) mRootView.findViewById(R.id.ll_add_account);
        mLlOpenQs = (LinearLayout) mRootView.findViewById(R.id.ll_open_qs);
        mTvOpenQs = (TextView) mRootView.findViewById(R.id.tv_open_qs);
        mAdvertView142 = (AdvertView) mRootView.findViewById(R.id.myAdvView142);
        mAdvertView112 = (AdvertView) mRootView.findViewById(R.id.myAdvView112);
        sspAdvertView = (AdvertView) mRootView.findViewById(R.id.ssp);

        mLlAdv = (LinearLayout) mRootView.findViewById(R.id.ll_adv);
        mLlAdv142 = (LinearLayout) mRootView.findViewById(R.id.ll_adv142);
        mImgPic = (ImageView) mRootView.findViewById(R.id.img);
        mLlFastMenu = (LinearLayout) mRootView.findViewById(R.id.ll_fast_menu);
    }

    /**
     * 注册控件监听
     */
    private void registListener() {
        mLlAccountManager.setOnClickListener(this);
        // A tap on a row starts login for that account. Positions not backed by an account row are
        // ignored.
        mListViewSavedAccount.setOnItemClickListener(new AdapterView.OnItemClickListener()

        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                if (position < mAccountList.size()) {
                    String name = mAccountList.get(position)[0];
                    String accountCode = mAccountList.get(position)[2];
                    // Rows shorter than seven entries carry no margin flag and are treated as
                    // normal accounts ("0").
                    String marginTag = mAccountList.get(position).length >= 7 ? mAccountList.get(position)[6] : "0";
                    // Remembered so that reTrySendLogin, sendTradeLogin and loginSuccess all read
                    // the same row.
                    mQsSelectedIndx = position;
                    doOnClickLoginBtn(name, accountCode, marginTag);
                }
            }
        });

        mLlAddAccount.setOnClickListener(this);
        mLlOpenQs.setOnClickListener(this);
        mImgPic.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Order matters here. The guide flag must be known before initVisiableShow picks the guide
        // picture or adverts, and the list must be filled before the adapter and the visibility
        // check read it.
        initNewerGuideFlag();

        fillListData();

        if (mInflater == null) {
            mInflater = LayoutInflater.from(getContext());
        }

        if (mListViewSavedAccount != null) {
            if (mAccountListAdapter == null) {
                mAccountListAdapter = new MyAccountListAdapter();
                mListViewSavedAccount.setAdapter(mAccountListAdapter);
                // A transparent selector (ColorDrawable(0)) removes the default row highlight.
                mListViewSavedAccount.setSelector(new ColorDrawable(0));
            } else {
                mAccountListAdapter.notifyDataSetChanged();
            }
        }

        initVisiableShow();
        // 取回保存的跳转参数
        Bundle bunde = TradeController.getInstance().getLoginBundle();
        // With no saved login bundle, gotoFlag keeps its previous value.
        if (bunde != null) {
            gotoFlag = bunde.getString("gotoFlag");
        }
        // The applet configuration is requested again on every initData call, including each
        // show().
        sendHuiXinAppletVoConfigRequest();
    }


    /**
     * Loads the guide counters from preferences only while the in-memory show count is 0, meaning
     * the first time. The stored show count defaults to 1, so the counters are normally read once.
     * The guide shows only if it is enabled in settings, with fewer than 20 shows and fewer than 5
     * taps. For example, 19 shows and 4 taps shows it; 20 shows hides it.
     */
    private void initNewerGuideFlag() {
        if (mNewerGuideShowTimes == 0) {
            SharedPreferences preferences = getActivity().getSharedPreferences("SHARE_PREFERENCES_TRADE_TABLE", Context.MODE_PRIVATE);
            mNewerGuideShowTimes = preferences.getInt("SHARE_PREFERENCES_KEY_NEWER_GUIDE_SHOW_TIMES", 1);
            mNewerGuidePressedTimes = preferences.getInt("SHARE_PREFERENCES_KEY_NEWER_GUIDE_PRESSED_TIMES", 0);
        }
        isShowNewerGuide = AppSettings2.getInstance().isNewerGuideEnabled() && mNewerGuideShowTimes < 20
                && mNewerGuidePressedTimes < 5;
    }

    /**
     * 初始化选择账号界面的广告布局
     */
    private void initAdvertOnAccountScreen() {
        // Fallback for the account-choose screen when no applets arrive. It hides the first applet
        // view and the add-screen advert block, and shows advert code 142 instead.
        mAppletsView1.setVisibility(View.GONE);
        mLlAdv.setVisibility(View.GONE);
        mLlAdv142.setVisibility(View.VISIBLE);
        mAdvertView142.setAdvCode(142);
        addAdvert(mAdvertView142);
        mAdvertView142.isAdvertShowInUI = true;
    }

    /**
     * 初始化添加账号界面的广告布局
     */
    private void initAdvertOnAddQsScreen() {
        // Advert layout for the add-account screen. It shows advert codes 112 and 230 and hides
        // the 142 block.
        mLlAdv142.setVisibility(View.GONE);
        mLlAdv.setVisibility(View.VISIBLE);
        mAdvertView112.setAdvCode(112);
        sspAdvertView.setAdvCode(230);
        addAdvert(mAdvertView112);
        addAdvert(sspAdvertView);
        mAdvertView112.isAdvertShowInUI = true;
        sspAdvertView.isAdvertShowInUI = true;
    }

    /**
     * 初始化小程序模块
     **/
    private void initApplets(HuiXinAppletVo huiXinAppletVo) {
        // Fills both applet views from the same configuration. Only the one on the screen now
        // visible is refreshed, and its scroll view is reset to the top.
        mLlAdv142.setVisibility(View.GONE);
        mAppletsView1.setVisibility(View.VISIBLE);
        mAppletsView1.setDataByTradeScreen(huiXinAppletVo);
        mAppletsView2.setVisibility(View.VISIBLE);
        mAppletsView2.setDataByTradeScreen(huiXinAppletVo);
        if (mAccountList == null || mAccountList.size() == 0)//添加账号界面
        {
            mAppletsView1.refresh(null);//刷新
            mSvAccountAddScreenPart.smoothScrollTo(0, 0);
        } else//已添加账户
        {
            mAppletsView2.refresh(null);//刷新
            mSvAccountChooseScreenPart.smoothScrollTo(0, 0);
        }
    }

    /**
     * 根据是否有账户，决定视图切换到哪个显示页
     */
    private void initVisiableShow() {
        // No saved account means the add-account screen. There the guide picture replaces the
        // adverts when isShowNewerGuide is set; otherwise the adverts load and are brought in
        // front of the picture.
        if (mAccountList == null || mAccountList.size() == 0) {
            mSvAccountChooseScreenPart.setVisibility(View.GONE);
            mSvAccountAddScreenPart.setVisibility(View.VISIBLE);
            if (isShowNewerGuide) {
                // Tapping this picture is handled by the R.id.img case in onClick.
                mImgPic.setImageResource(R.drawable.newer_pic);
                mLlAdv.setVisibility(View.GONE);
            } else {
                mImgPic.setImageResource(R.drawable.a_wt_bg);
                initAdvertOnAddQsScreen();//刷新广告
                mLlAdv.bringToFront();
            }
            // 显示开户按钮
            initButtonOpenQs();
            // 显示快速交易按钮
            initFastButtonViews();
        } else {
            mSvAccountChooseScreenPart.setVisibility(View.VISIBLE);
            mSvAccountAddScreenPart.setVisibility(View.GONE);
        }
    }

    /**
     * 检查是否需要显示开户入口
     */
    private void initButtonOpenQs() {
        // Uses the first button config whose id is 1 for the open-account entry. With no config or
        // no such entry, the entry's visibility and mOpenUrl are left unchanged.
        List<LeftMenuConfigVo.ButtonConf> buttonConf = LeftMenuConfigManager.getInstace().getButtonConf();
        if (buttonConf == null || buttonConf.size() == 0) {
            return;
        }
        for (int i = 0; i < buttonConf.size(); i++) {
            LeftMenuConfigVo.ButtonConf buttonConf1 = buttonConf.get(i);
            if (buttonConf1.id == 1) {
                mLlOpenQs.setVisibility(View.VISIBLE);
                mTvOpenQs.setText(buttonConf1.bName);
                mOpenUrl = buttonConf1.bUrl;
                return;
            }
        }
    }

    /**
     * 初始化快速交易按钮布局
     */
    private void initFastButtonViews() {
        // Rebuilds the fast-menu row from the trade-bar menu config each call, after removing the
        // old cells. An empty or missing config hides the row.
        List<LeftMenuConfigVo.LeftMenuItem> agTradeBarMenu = LeftMenuConfigManager.getInstace().getAGTradeBarMenu();
        if (agTradeBarMenu == null || agTradeBarMenu.size() == 0) {
            mLlFastMenu.setVisibility(View.GONE);
            return;
        }
        mLlFastMenu.setVisibility(View.VISIBLE);
        mLlFastMenu.removeAllViews();
        mLlBtns = new LinearLayout[agTradeBarMenu.size()];
        for (int i = 0; i < agTradeBarMenu.size(); i++) {
            // Zero width with weight 1 shares the row equally, for example four entries get a
            // quarter each.
            LayoutParams layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
            layoutParams.weight = 1;
            mLlBtns[i] = new LinearLayout(getActivity());
            mLlBtns[i].setLayoutParams(layoutParams);
            mLlBtns[i].setOrientation(LinearLayout.VERTICAL);
            mLlBtns[i].setGravity(Gravity.CENTER_HORIZONTAL);

            ImageView imageView = new ImageView(getActivity());
            LayoutParams imageLayPar =
                    new LayoutParams(getResources().getDimensionPixelOffset(R.dimen.dip30),
                            getResources().getDimensionPixelOffset(R.dimen.dip30));
            imageView.setLayoutParams(imageLayPar);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

            // my_collection is the placeholder image shown while the menu icon loads.
            ImageLoaderManager.getInstance().displayImage(agTradeBarMenu.get(i).imagepath, imageView, R.drawable.my_collection);

            TextView textView = new TextView(getActivity());
            LayoutParams txtLayoutParams =
                    new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            textView.setLayoutParams(txtLayoutParams);
            textView.setPadding(0, getResources().getDimensionPixelOffset(R.dimen.dip10), 0, 0);
            textView.setText(agTradeBarMenu.get(i).menuname);
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            textView.setTextColor(getResources().getColor(R.color.textColor));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            mLlBtns[i].addView(imageView);
            mLlBtns[i].addView(textView);
            // The call URL is kept in the tag, so the shared click handler reads it from the
            // clicked view rather than from the loop index.
            mLlBtns[i].setTag(agTradeBarMenu.get(i).callurl);
            mLlBtns[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() instanceof String) {
                        LinkageJumpUtil.gotoPageAdv((String) v.getTag(), TradeFastLogin.this.getActivity(), null, null);
                    }
                }
            });
            mLlFastMenu.addView(mLlBtns[i]);
        }
    }

    /**
     * 填充列表数据
     */
    private void fillListData() {
        // Replaces the list reference, which is why initData then calls notifyDataSetChanged on
        // the existing adapter.
        mAccountList = TradeHelper.getAccountList();
    }

    /**
     * 列表的"登录"按钮点击时做的事
     */
    private void doOnClickLoginBtn(String qsName, String zjzh, String marginTag) {
        // Switches instead of logging in when the account is already logged in. The first check
        // matches by broker name only. The second matches broker, fund account and margin tag
        // against AccountManager's logged-in accounts. Both switch through the parent, which must
        // be a TradeMainFragment for the cast.
        if (TradeHelper.isAccountLoggedIn(qsName)) {
            ((TradeMainFragment) getParentFragment()).changeAccount(qsName, zjzh, marginTag);
            return;
        }

        // 已登录的账号直接切换
        ArrayList<TradeFormData> allAccounts = AccountManager.getInstance().getLoginAccounts();

        if (allAccounts != null && allAccounts.size() > 0) {
            TradeFormData temp;
            Iterator<TradeFormData> iterator = allAccounts.iterator();
            while (iterator.hasNext()) {
                temp = iterator.next();
                // A margin login account matches only tag "1", and a normal one only tag "0".
                if (temp.getQsName().equals(qsName)
                        && temp.getFundAccount().equals(zjzh)
                        && (marginTag.equals(temp.isMargin() ? "1" : "0"))) {
                    ((TradeMainFragment) getParentFragment()).changeAccount(qsName, zjzh, marginTag);
                    return;
                }
            }
        }

        // The dispatch reports to this fragment's empty dispatch callbacks, so the password popup
        // opens without waiting for it.
        TradeController.getInstance().requestDispatch(qsName, false, this);// 填充账号信息
        showPasswordsPopwin(qsName, zjzh, marginTag);
    }

    /**
     * 输入密码登录
     */
    private void showPasswordsPopwin(String qsName, String accountCode, String marginTag) {
        // Dims the activity window to 0.6 alpha while the popup is up; the popup's dismiss
        // listener restores 1. Fields are reset for the chosen account before the popup is shown
        // at the bottom. Any exception from showing it is caught and ignored.
        if ((qsName == null) || (accountCode == null) || (getActivity() == null)) {
            return;
        }

        if (mPopwin == null) {
            initPopwin();
        }

        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = 0.6f;
        getActivity().getWindow().setAttributes(lp);

        updatePopwinInfo(qsName, accountCode, marginTag);

        try {
            mPopwin.showAtLocation(mRootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } catch (Exception e) {
        }
    }

    // 输入密码登录的弹出框
    @SuppressLint("InflateParams")
    private void initPopwin() {
        // Popup setup follows a fixed order. Views are found, then listeners are registered on
        // them, then the keyboard is bound to them, since each step uses fields set by the one
        // before.
        if (getActivity() == null) {
            return;
        }
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fastlogin_passwords_popwin, null, false);
        mPopwin = new PopupWindow();
        mPopwin.setContentView(view);
        mPopwin.setHeight(LayoutParams.WRAP_CONTENT);
        mPopwin.setWidth(LayoutParams.MATCH_PARENT);
        // A background drawable together with outside-touchable lets a tap outside close the
        // popup.
        mPopwin.setBackgroundDrawable(new ColorDrawable(0x0));
        mPopwin.setOutsideTouchable(true);
        mPopwin.setTouchable(true);
        // Focusable is needed for the popup's content to receive key events such as Back and for
        // its fields to take input.
        mPopwin.setFocusable(true);
        mPopwin.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        mPopwin.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        mPopwin.setAnimationStyle(R.style.fastlogin_passwords_popwin_anim);

        mPopwin.getContentView().setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    mPopwin.dismiss();
                    return true;
                }
                return false;
            }
        });

        // Restores the full window alpha that showPasswordsPopwin lowered, whichever way the popup
        // closes.
        mPopwin.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 1;
                getActivity().getWindow().setAttributes(lp);
            }
        });

        findPopwinViews();
        registPopwinListener();
        initKeyboard();
    }

    /**
     * 根据id寻找popwin布局中的控件
     */
    private void findPopwinViews() {
        if (mPopwin == null || mPopwin.getContentView() == null) {
            return;
        }

        mPopwinView = mPopwin.getContentView().findViewById(R.id.popwin_view);
        mImgBack = (ImageView) mPopwin.getContentView().findViewById(R.id.img_back);

        mImgQsIcon = (ImageView) mPopwin.getContentView().findViewById(R.id.img_qs_icon);
        mTvQsName = (TextView) mPopwin.getContentView().findViewById(R.id.tv_qs_name);
        mTvAccount = (TextView) mPopwin.getContentView().findViewById(R.id.tv_account);

        mLineBetweenYzm = mPopwin.getContentView().findViewById(R.id.line4);
        mRlYzm = (RelativeLayout) mPopwin.getContentView().findViewById(R.id.rl_yzm);
        mRlYzfs = (RelativeLayout) mPopwin.getContentView().findViewById(R.id.rl_yzfs);
        mEtJymm = (EditText) mPopwin.getContentView().findViewById(R.id.et_jymm);
        mEtYzm = (EditText) mPopwin.getContentView().findViewById(R.id.et_yzsr);
        mSpYzsf = (DropDownEditTextView) mPopwin.getContentView().findViewById(R.id.sp_yzfs);

        mBtnLogin = (Button) mPopwin.getContentView().findViewById(R.id.btn_login);
        mRandomCodeView = (RandomCodeView) mPopwin.getContentView().findViewById(R.id.randomcodeview);
    }

    /**
     * 为控件注册监听
     */
    private void registPopwinListener() {
        // Back image and login button both go to this fragment's onClick.
        mImgBack.setOnClickListener(this);
        mBtnLogin.setOnClickListener(this);

        // Changing the verification mode looks up the mode code at the same index. "b" shows a
        // fresh graphic code. "n" disables the code field with the hint "无需输入". Every change
        // re-evaluates the login button.
        mSpYzsf.setOnItemChangeListener(new DropDownEditTextView.OnItemChangeListener() {
            @Override
            public void onItemChange(String value, int index) {
                if (value == null) {
                    return;
                }
                if (mYzmWay == null) {
                    return;
                }
                if (mYzmWay[index].equals("b")) {
                    mRandomCodeView.setVisibility(View.VISIBLE);
                    mRandomCodeView.resetRandomCode();
                } else {
                    mRandomCodeView.setVisibility(View.GONE);
                }

                if (mYzmWay[index].equals("n")) {
                    mEtYzm.setEnabled(false);
                    mEtYzm.setHint("无需输入");
                } else {
                    mEtYzm.setEnabled(true);
                    mEtYzm.setHint("");
                }
                updateBtnloginState();//刷新登录按钮状态
            }
        });

        // Each edit of the password re-evaluates whether login is allowed.
        mEtJymm.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateBtnloginState();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Each edit of the verification code re-evaluates whether login is allowed.
        mEtYzm.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateBtnloginState();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Binds the custom keyboard to the popup content and starts it hidden. Both fields return true
     * from their touch listeners, which consumes the touch so the field's own touch handling does
     * not run. Focus is requested and the keyboard attached explicitly instead.
     */
    private void initKeyboard() {
        mKeyboard = new CustomKeyboard(mPopwin.getContentView(), getActivity(), mEtYzm, mPopwinView);
        mKeyboard.hide();

        mEtYzm.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mKeyboard.show();
                mKeyboard.attachEditText(mEtYzm);
                mEtYzm.requestFocus();
                // Passes the touch x position to the keyboard.
                mKeyboard.onTouchAt(event.getX());
                return true;
            }
        });

        mEtYzm.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mKeyboard.attachEditText(mEtYzm);
                    mKeyboard.show();
                    // On the code field, the keyboard's confirm key logs in only when the login
                    // button is enabled.
                    mKeyboard.setKeyboardListener(new CustomKeyboard.KeyboardListener() {

                        @Override
                        public void onConfirm() {
                            if (mBtnLogin.isEnabled()) {
                                isConfirm();
                            }
                        }
                    });
                }
            }
        });

        mEtJymm.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mKeyboard.show();
                mKeyboard.attachEditText(mEtJymm);
                mEtJymm.requestFocus();
                mKeyboard.onTouchAt(event.getX());
                return true;
            }
        });

        mEtJymm.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mKeyboard.attachEditText(mEtJymm);
                    mKeyboard.show();
                    mKeyboard.setKeyboardListener(new CustomKeyboard.KeyboardListener() {

                        @Override
                        public void onConfirm() {
                            // On the password field, the confirm key first moves to the code field
                            // when that field is visible and enabled. Otherwise it logs in if
                            // allowed. With mode "n" the code field is disabled, so confirm logs
                            // in directly.
                            if (mRlYzfs.getVisibility() == View.VISIBLE
                                    && mEtYzm.getVisibility() == View.VISIBLE
                                    && mEtYzm.isEnabled()) {

                                mKeyboard.attachEditText(mEtYzm);
                                mEtYzm.requestFocus();
                            } else if (mBtnLogin.isEnabled()) {
                                isConfirm();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 更新登录按钮的状态
     */
    private void updateBtnloginState() {
        // Enabled when the password is non-empty and either the broker has no verification modes,
        // the selected mode is "n", or a code was typed. For example, password "123" with mode "b"
        // and an empty code leaves the button disabled.
        if ((mEtJymm.getText().toString().length() > 0)
                && (mYzmWay == null
                || mYzmWay[mSpYzsf.getSelectedItemPosition()].equals("n") || mEtYzm
                .getText().toString().length() > 0)) {
            mBtnLogin.setBackgroundResource(R.drawable.wt_button);
            mBtnLogin.setEnabled(true);
        } else {
            mBtnLogin.setBackgroundResource(R.drawable.wt_stock_unclick);
            mBtnLogin.setEnabled(false);
        }
    }

    /**
     * 刷新popwin数据
     */
    private void updatePopwinInfo(String qsName, String accountCode,
                                  String marginTag) {
        // Fills the popup for one account and clears both inputs from the previous attempt. Only
        // the last four characters of the account are shown, so "1234567890" becomes "****7890",
        // and anything of four or fewer characters shows as it is.
        if (mPopwin == null || mPopwin.getContentView() == null) {
            return;
        }
        if (mBtnLogin == null || mTvAccount == null) {
            findViews();
        }

        mImgQsIcon.setImageDrawable(TradeHelper.getBrokerIcon(qsName, getContext()));
        // Margin accounts (tag "1") get the suffix 【融】 after the broker name.
        mTvQsName.setText(qsName + (marginTag.equals("1") ? "【融】" : ""));

        if (accountCode.length() > 4) {
            mTvAccount.setText("****" + accountCode.substring(accountCode.length() - 4));
        } else {
            mTvAccount.setText(accountCode);
        }

        mEtJymm.setText("");
        mEtYzm.setText("");

        // Each entry from getVerifyWays is a pair, with the label at [0] feeding the drop-down and
        // the mode code at [1] kept in mYzmWay at the same index. Null hides all verification
        // rows.
        final String[][] yzmWay = TradeHelper.getVerifyWays(qsName);
        if (yzmWay == null) {
            mSpYzsf.setVisibility(View.GONE);
            mRlYzm.setVisibility(View.GONE);
            mLineBetweenYzm.setVisibility(View.GONE);
            mRlYzfs.setVisibility(View.GONE);
            mYzmWay = null;
        } else {
            mRlYzfs.setVisibility(View.VISIBLE);
            mSpYzsf.setVisibility(View.VISIBLE);
            mRlYzm.setVisibility(View.VISIBLE);
            mLineBetweenYzm.setVisibility(View.VISIBLE);

            int length = yzmWay.length;
            ArrayList<String> tempYzmWay = new ArrayList<String>();
            mYzmWay = new String[length];
            for (int x = 0; x < length; x++) {
                tempYzmWay.add(yzmWay[x][0]);
                mYzmWay[x] = yzmWay[x][1];
            }

            // Starts with the first verification mode selected.
            mSpYzsf.setDropDownListData(tempYzmWay, 0, true);
            mSpYzsf.setEditable(false);
            mSpYzsf.setDialogTitle("验证方式");
        }
    }

    // 点击登录在popwin中
    private void isConfirm() {
        // Checks run in order: the password must be non-empty, then a selected "b" mode must match
        // the graphic code. A wrong code gets a new one and stops. The keyboard is hidden and
        // released before the login request goes out.
        if (mEtJymm.getText().toString().length() == 0) {
            showShortToast("密码必须填写。");
            return;
        }
        if (mYzmWay != null && mYzmWay.length > 0
                && !mYzmWay[mSpYzsf.getSelectedItemPosition()].equals("n")) {
            if (mEtYzm.getText().toString().length() == 0) {
                showShortToast(mSpYzsf.getCurrentItem() + "必须填写。");
            }
        }
        if (mYzmWay != null && mYzmWay.length > 0
                && mYzmWay[mSpYzsf.getSelectedItemPosition()].equals("b")) {// 图形验证码
            if (!mRandomCodeView.isRandomCodeRight(mEtYzm.getText().toString())) {
                mRandomCodeView.resetRandomCode();
                showShortToast("验证码输入有误。");
                return;
            }
        }

        mKeyboard.hide();
        mKeyboard.release();

        reTrySendLogin();
    }

    /**
     * Sends the login directly when a delegate address is known. Otherwise it first requests a
     * dispatch for the selected broker and sends from the dispatch response. A failed dispatch
     * opens a retry dialog whose retry calls reTryLogin, which comes back here.
     */
    public void reTrySendLogin() {
        if (AppSettings2.getInstance().getDelegateAddress() == null) {
            TradeController
                    .getInstance()
                    .requestDispatch(mAccountList.get(mQsSelectedIndx)[0], false,
                            new TradeController.TradeCallback() {
                                @Override
                                public void notifyDelegateDispatchResponse() {
                                    sendTradeLogin();
                                }

                                @Override
                                public void notifyDelegateDispatchFail() {
                                    if (isAdded()) {
                                        TradeHelper.showRetryDialog(getActivity(), TradeFastLogin.this);
                                    }
                                }
                            });
        } else {
            sendTradeLogin();
        }
    }

    /**
     * Builds the login form from the selected row and the popup inputs. The password goes in the
     * stock name field and the fund account in the stock code field. The broker name goes in
     * price, the verification mode in order time and the typed code in status. A mobile account
     * index of -1 means the broker is not supported, and nothing is sent.
     */
    protected void sendTradeLogin() {
        int type = TradeController.getInstance().getMobileAccountIndex();
        if (type == -1) {
            showShortToast("暂不支持该券商。");
            return;
        }
        TradeFormData form = new TradeFormData();
        form.setAccountCode(DelegateDataBase.MOBILE_ACCOUNT[type][0]);
        form.setAccountName(DelegateDataBase.MOBILE_ACCOUNT[type][1]);
        form.setStockCode(mAccountList.get(mQsSelectedIndx)[2]);
        form.setStockName(mEtJymm.getText().toString());
        form.setValidity(mAccountList.get(mQsSelectedIndx)[1]);
        form.setExchange(mAccountList.get(mQsSelectedIndx)[4]);
        form.setOrderNo(mAccountList.get(mQsSelectedIndx)[3]);
        form.setMarket(mAccountList.get(mQsSelectedIndx)[5]);
        // Rows with a margin flag "1" log in as margin accounts; all others as normal.
        if (mAccountList.get(mQsSelectedIndx).length >= 7 && mAccountList.get(mQsSelectedIndx)[6].equals("1")) {
            form.setTradeType(TradeHelper.TYPE_MARGIN);
        } else {
            form.setTradeType(TradeHelper.TYPE_NORMAL);
        }
        form.setPrice(mAccountList.get(mQsSelectedIndx)[0]);
        if (mYzmWay == null) {
            form.setOrderTime("");
            form.setStatus("");
        } else {
            form.setOrderTime(mYzmWay[mSpYzsf.getSelectedItemPosition()]);
            form.setStatus(mEtYzm.getText().toString());
        }
        // The result comes back through loginSuccess, loginFailed or netOrTimeOutFailed.
        AccountManager.getInstance().login(this, form, false);
        try {
            // A failure to show the logging-in dialog is printed and does not affect the login
            // already sent.
            showLoginingDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sizes the dialog from the screen width, one fifth for the height and one third for the
     * width. A 1080-pixel-wide screen gives 216 by 360. The service text is set on every call,
     * since ENTRUST_NAME can change between logins.
     */
    private void showLoginingDialog() {
        if (getActivity() == null) {
            return;
        }
        if (mLoginDialogPopwin == null) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.logining_dialog_layout, null, false);
            mLoginDialogPopwin = new PopupWindow();
            mLoginDialogPopwin.setContentView(view);
            mLoginDialogPopwin.setHeight(AppSettings2.getScreenWidth(getActivity()) / 5);
            mLoginDialogPopwin.setWidth(AppSettings2.getScreenWidth(getActivity()) / 3);
            mLoginDialogPopwin.setBackgroundDrawable(new ColorDrawable(0x0));

            mLoginDialogPopwin.getContentView().setOnKeyListener(new View.OnKeyListener() {
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        mLoginDialogPopwin.dismiss();
                        return true;
                    }
                    return false;
                }
            });
        }
        TextView text = (TextView) mLoginDialogPopwin
                .getContentView().findViewById(R.id.tv_qs_service);
        text.setText(
                "由" + DelegateDataBase.ENTRUST_NAME + "提供证券服务");
        mLoginDialogPopwin.showAtLocation(mRootView, Gravity.CENTER, 0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login: {
                isConfirm();
                break;
            }
            // Only acts while the guide is shown and config entry "27" has a non-empty URL. Each
            // tap is counted and committed at once, and the fifth tap hides the guide on the next
            // initNewerGuideFlag.
            case R.id.img: {
                if (isShowNewerGuide && LeftMenuConfigManager.getInstace().getNewPersonalById("27") != null && !TextUtils.isEmpty(LeftMenuConfigManager.getInstace().getNewPersonalById("27").callurl)) {
                    mNewerGuidePressedTimes++;
                    getActivity().getSharedPreferences("SHARE_PREFERENCES_TRADE_TABLE", Context.MODE_PRIVATE)
                            .edit().putInt("SHARE_PREFERENCES_KEY_NEWER_GUIDE_PRESSED_TIMES", mNewerGuidePressedTimes).commit();
                    LinkageJumpUtil.gotoPageAdv(LeftMenuConfigManager.getInstace().getNewPersonalById("27").callurl, getActivity(), null, null);
                }
                break;
            }
            case R.id.img_back: {
                if (mPopwin != null && mPopwin.isShowing()) {
                    mPopwin.dismiss();
                }
                break;
            }
            case R.id.ll_account_manager: {// 账户管理
                Intent intent = new Intent();
                intent.setClass(getActivity(), AccountSettingScreen.class);
                startActivity(intent);
                break;
            }
            case R.id.ll_add_account: {// 添加账号
                // An empty bundle is attached.
                Bundle bundle = new Bundle();
                Intent intent = new Intent();
                intent.putExtras(bundle);
                intent.setClass(getActivity(), TradeOutsideScreen.class);
                startActivity(intent);
                break;
            }
            case R.id.ll_open_qs: {//开户
                if (mOpenUrl == null) {
                    break;
                }
                // Records a user-action statistic before opening the configured open-account link.
                Functions.statisticsUserAction("", 1336);
                LinkageJumpUtil.gotoPageAdv(mOpenUrl, getActivity(), null, null);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Refreshes the SSP adverts each time the fragment becomes visible.
     */
    @Override
    public void onFragmentChanged(boolean visible) {
        super.onFragmentChanged(visible);
        if (visible) {
            SSPManager.getInstance().refreshAdverts(false, SSP_ADVERT_CODES);
        }

    }

    /**
     * Called from the retry dialog shown by TradeHelper.showRetryDialog.
     */
    @Override
    public void reTryLogin() {
        reTrySendLogin();
    }

    @Override
    public void reConnectedDSuccess() {
    }

    /**
     * Runs only while attached. It closes both popups and the loading dialog, then stops if a
     * pre-login notice aborts. Otherwise gotoFlag and the account type pick the target activity.
     * Several combinations set no target, such as "chaxun" on a normal account without the new
     * trade screen, and then nothing is started. Pending codes are cleared either way and the
     * parent switches to the logged-in menu. The activity must be a BaseActivity for the
     * loading-dialog cast.
     */
    @Override
    public void loginSuccess() {
        if (isAdded()) {
            if (mPopwin != null && mPopwin.isShowing()) {
                mPopwin.dismiss();
            }
            if (mLoginDialogPopwin != null && mLoginDialogPopwin.isShowing()) {
                mLoginDialogPopwin.dismiss();
            }
            ((BaseActivity) getActivity()).getLoadingDialog().dismiss();
            TradeHelper.onLoginFinished();//处理相关的标识
            // The intent gets a component only inside a matching branch, and later steps test
            // getComponent to see whether one did.
            Intent intent = new Intent();
            if (noticeBeforeLogin()) {
                return;
            }
            // The stock-trade flags "138", "139", "chedan", "chicang" and "chaxun" pass type 0, 1,
            // 2, 3 and 4 respectively. A normal account on the new trade screen goes to
            // TradeCommonStock. A margin account goes to MarginCommonScreen only if isGmBroker
            // accepts the selected broker. Other normal accounts go to the older screens.
            if ((gotoFlag != null) && (gotoFlag.equals("138"))
                    && (TradeHelper.accountType != TradeHelper.TYPE_NONE)) {
                Bundle bundle = new Bundle();
                String scode = TradeController.getInstance().getTradeStockCode();
                if (TradeHelper.accountType == TradeHelper.TYPE_NORMAL
                        && TradeHelper.isNewTradeScreen()) {// 普通账户
                    bundle.putInt("type", 0);
                    bundle.putString("scode", scode);
                    intent.setClass(getActivity(), TradeCommonStock.class);
                    intent.putExtras(bundle);
                } else if (TradeHelper.accountType == TradeHelper.TYPE_MARGIN
                        && TradeHelper
                        .isGmBroker(mAccountList.get(mQsSelectedIndx)[0])) {// 融资融券账户
                    bundle.putInt("type", 0);
                    bundle.putString("scode", scode);
                    intent.setClass(getActivity(),
                            MarginCommonScreen.class);
                    intent.putExtras(bundle);
                } else if (TradeHelper.accountType == TradeHelper.TYPE_NORMAL) {
                    bundle.putInt("screenId", 0);
                    bundle.putString("scode", scode);
                    intent.setClass(getActivity(),
                            EntrustNew.class);
                    intent.putExtras(bundle);
                }
            } else if ((gotoFlag != null) && (gotoFlag.equals("139"))
                    && (TradeHelper.accountType != TradeHelper.TYPE_NONE)) {
                Bundle bundle = new Bundle();
                String scode = TradeController.getInstance().getTradeStockCode();
                if (TradeHelper.accountType == TradeHelper.TYPE_NORMAL
                        && TradeHelper.isNewTradeScreen()) {// 普通账户
                    bundle.putInt("type", 1);
                    bundle.putString("scode", scode);
                    intent.setClass(getActivity(), TradeCommonStock.class);
                    intent.putExtras(bundle);
                } else if (TradeHelper.accountType == TradeHelper.TYPE_MARGIN
                        && TradeHelper
                        .isGmBroker(mAccountList.get(mQsSelectedIndx)[0])) {// 融资融券账户
                    bundle.putInt("type", 1);
                    bundle.putString("scode", scode);
                    intent.setClass(getActivity(),
                            MarginCommonScreen.class);
                    intent.putExtras(bundle);
                } else if (TradeHelper.accountType == TradeHelper.TYPE_NORMAL) {
                    bundle.putInt("screenId", 1);
                    bundle.putString("scode", scode);
                    intent.setClass(getActivity(),
                            EntrustNew.class);
                    intent.putExtras(bundle);
                }
            } else if ((gotoFlag != null)
                    && gotoFlag.equals("chedan")
                    && (TradeHelper.accountType != TradeHelper.TYPE_NONE)) {// 撤单
                Bundle bundle = new Bundle();
                if (TradeHelper.accountType == TradeHelper.TYPE_NORMAL
                        && TradeHelper.isNewTradeScreen()) {// 普通账户
                    bundle.putInt("type", 2);
                    intent.setClass(getActivity(), TradeCommonStock.class);
                    intent.putExtras(bundle);
                } else if (TradeHelper.accountType == TradeHelper.TYPE_MARGIN
                        && TradeHelper
                        .isGmBroker(mAccountList.get(mQsSelectedIndx)[0])) {// 融资融券账户
                    bundle.putInt("type", 2);
                    intent.setClass(
                            getActivity(),
                            MarginCommonScreen.class);
                    intent.putExtras(bundle);
                } else if (TradeHelper.accountType == TradeHelper.TYPE_NORMAL) {
                    intent.setClass(getActivity(), CancelTable.class);
                }
            } else if ((gotoFlag != null)
                    && gotoFlag.equals("chicang")
                    && (TradeHelper.accountType != TradeHelper.TYPE_NONE)) {// 持仓
                Bundle bundle = new Bundle();
                if (TradeHelper.accountType == TradeHelper.TYPE_NORMAL
                        && TradeHelper.isNewTradeScreen()) {// 普通账户
                    bundle.putInt("type", 3);
                    intent.setClass(getActivity(), TradeCommonStock.class);
                    intent.putExtras(bundle);
                } else if (TradeHelper.accountType == TradeHelper.TYPE_MARGIN
                        && TradeHelper
                        .isGmBroker(mAccountList.get(mQsSelectedIndx)[0])) {// 融资融券账户
                    bundle.putInt("type", 3);
                    intent.setClass(getActivity(),
                            MarginCommonScreen.class);
                    intent.putExtras(bundle);
                } else if (TradeHelper.accountType == TradeHelper.TYPE_NORMAL) {
                    intent.setClass(getActivity(),
                            CapitalandHoldingTable.class);
                }
            } else if ((gotoFlag != null)
                    && gotoFlag.equals("chaxun")
                    && (TradeHelper.accountType != TradeHelper.TYPE_NONE)) {// 查询
                Bundle bundle = new Bundle();
                if (TradeHelper.accountType == TradeHelper.TYPE_NORMAL
                        && TradeHelper.isNewTradeScreen()) {// 普通账户
                    bundle.putInt("type", 4);
                    intent.setClass(getActivity(), TradeCommonStock.class);
                    intent.putExtras(bundle);
                } else if (TradeHelper.accountType == TradeHelper.TYPE_MARGIN
                        && TradeHelper
                        .isGmBroker(mAccountList.get(mQsSelectedIndx)[0])) {// 融资融券账户
                    bundle.putInt("type", 4);
                    intent.setClass(getActivity(),
                            MarginCommonScreen.class);
                    intent.putExtras(bundle);
                }
            } else if ((gotoFlag != null)
                    && gotoFlag.equals("137")
                    && (TradeHelper.accountType == TradeHelper.TYPE_NORMAL) && TradeHelper.isOtcSupported()) {// 场外基金，跳转到交易界面
                Bundle bundle = new Bundle();
                bundle.putInt("screenId", 16385);
                bundle.putString("scode", TradeController.getInstance().getOtcFundCode());
                intent.setClass(getActivity(), OtcEntrust.class);
                intent.putExtras(bundle);
            } else if ((gotoFlag != null)
                    && gotoFlag.equals("142")
                    && (TradeHelper.accountType == TradeHelper.TYPE_NORMAL) && TradeHelper.isInnerFundSupported()) {// 基金，跳转到交易界面
                Bundle bundle = new Bundle();
                bundle.putInt("screenId", 0);
                bundle.putString(
                        "scode",
                        TradeController.getInstance().getInnerFundCode());
                intent.setClass(getActivity(), IFundEntrust.class);
                intent.putExtras(bundle);
            } else if ((gotoFlag != null)
                    && gotoFlag.equals("140")
                    && (TradeHelper.accountType == TradeHelper.TYPE_NORMAL) && TradeHelper.isFundSupported()) {// 基金，跳转到交易界面
                Bundle bundle = new Bundle();
                bundle.putInt("screenId", 1);
                bundle.putString("scode", TradeController.getInstance().getFundCode());
                intent.setClass(getActivity(), FundEntrust.class);
                intent.putExtras(bundle);
            } else if ((gotoFlag != null) && (gotoFlag.equals("183")) && (TradeHelper.accountType == TradeHelper.TYPE_NORMAL) && TradeHelper.isNewTradeScreen()) {// 新股中签，跳转到查询界面
                Bundle bundle = new Bundle();
                bundle.putInt("id_Mark", 12024);
                bundle.putInt("mark_type", 1);
                bundle.putString("name_Mark", "新股中签");
                intent.setClass(getActivity(), TradeQueryActivity.class);
                intent.putExtras(bundle);
            } else if ((gotoFlag != null) && (gotoFlag.equals("184")) && (TradeHelper.accountType == TradeHelper.TYPE_NORMAL) && TradeHelper.isNewTradeScreen()) {// 新股配号，跳转到查询界面
                Bundle bundle = new Bundle();
                bundle.putInt("id_Mark", 11148);
                bundle.putInt("mark_type", 1);
                bundle.putString("name_Mark", "新股配号");
                intent.setClass(getActivity(), TradeQueryActivity.class);
                intent.putExtras(bundle);
            } else if ((gotoFlag != null)
                    && gotoFlag.equals("fundchedan")
                    && (TradeHelper.accountType == TradeHelper.TYPE_NORMAL) && TradeHelper.isFundSupported()) {// 基金撤单
                Bundle bundle = new Bundle();
                bundle.putString("codes", TradeController.getInstance().getFundCode());
                intent.setClass(getActivity(), FundAtone.class);
                intent.putExtras(bundle);
            } else if ((gotoFlag != null)
                    && gotoFlag.equals("ggtbuy")
                    && (TradeHelper.accountType == TradeHelper.TYPE_NORMAL) && TradeHelper.isHkConnectSupported()) {// 沪港通 买入
                Bundle bundle = new Bundle();
                bundle.putInt("type", 0);
                bundle.putInt("sh_sz_type", 0);
                bundle.putString("codes", TradeController.getInstance().getGgtStockCode());
                intent.setClass(getActivity(), GgtEntrust.class);
                intent.putExtras(bundle);
            } else if ((gotoFlag != null)
                    && gotoFlag.equals("ggtsell")
                    && (TradeHelper.accountType == TradeHelper.TYPE_NORMAL) && TradeHelper.isHkConnectSupported()) {// 沪港通 卖出
                Bundle bundle = new Bundle();
                bundle.putInt("type", 1);
                bundle.putInt("sh_sz_type", 0);
                bundle.putString("codes", TradeController.getInstance().getGgtStockCode());
                intent.setClass(getActivity(), GgtEntrust.class);
                intent.putExtras(bundle);
            } else if ((gotoFlag != null)
                    && gotoFlag.equals("ggtchedan")
                    && (TradeHelper.accountType == TradeHelper.TYPE_NORMAL) && TradeHelper.isHkConnectSupported()) {// 沪港通 撤单
                Bundle bundle = new Bundle();
                bundle.putInt("screenId", 12656);
                intent.setClass(getActivity(), GgtQuiry.class);
                intent.putExtras(bundle);
            } else if ((gotoFlag != null)
                    && (gotoFlag.equals("141"))
                    && (TradeHelper.accountType != TradeHelper.TYPE_NONE)) {// 新股申购
                if (TradeHelper.accountType == TradeHelper.TYPE_NORMAL) {
                    if (TradeHelper.isNewStockSupported()) {
                        ListItem[][] flagTypes = TradeHelper.getTradeMenuItems(DelegateDataBase.ENTRUST_NAME);
                        // The first menu item whose value is 31100 and extra is "2" or "3" picks
                        // the new-stock home style. Its activity is started after the shared
                        // clean-up below. With no match, the default new-stock
                        // screen is used.
                        newStockStyle:
                        for (int i = 0; i < flagTypes.length; i++) {
                            for (int j = 0; j < flagTypes[i].length; j++) {
                                ListItem listItem = flagTypes[i][j];
                                // 新股首页样式二
                                if (listItem.value.equals("31100") && listItem.extra.equals("2")) {
                                    Bundle mBundle = new Bundle();
                                    mBundle.putInt("type", 0);
                                    intent.setClass(getActivity(), NewStockTwoMainActivity.class);
                                    intent.putExtras(mBundle);
                                    break newStockStyle;
                                }
                                // 新股首页样式三
                                if (listItem.value.equals("31100") && listItem.extra.equals("3")) {
                                    Bundle mBundle = new Bundle();
                                    mBundle.putInt("type", 0);
                                    intent.setClass(getActivity(), NewStockThreeMainActivity.class);
                                    intent.putExtras(mBundle);
                                    break newStockStyle;
                                }
                            }
                        }
                        // Only this fallback passes the pending new-stock code. The style screens
                        // picked by the scan get only type 0.
                        if (intent.getComponent() == null) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("type", 0);
                            bundle.putString("scode", TradeController.getInstance().getNewStockCode());
                            intent.setClass(getActivity(), NewStockTwoMainActivity.class);
                            intent.putExtras(bundle);
                        }
                    } else if (TradeHelper.isNewTradeScreen()) {// 普通账户
                        Bundle bundle = new Bundle();
                        bundle.putInt("type", 0);
                        bundle.putString("scode", TradeController.getInstance().getNewStockCode());
                        intent.setClass(getActivity(), TradeCommonStock.class);
                        intent.putExtras(bundle);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putInt("screenId", 0);
                        bundle.putString("scode", TradeController.getInstance().getNewStockCode());
                        intent.setClass(getActivity(), EntrustNew.class);
                        intent.putExtras(bundle);
                    }
                } else if (TradeHelper.accountType == TradeHelper.TYPE_MARGIN) {// 融资融券账户
                    if (TradeHelper.isMarginNewStockSupported()) {
                        ListItem[][] flagTypes = TradeHelper.getMarginMenuItems(DelegateDataBase.ENTRUST_NAME);
                        // Same scan over the margin menu items, matching value "36100" instead.
                        newStockStyle:
                        for (int i = 0; i < flagTypes.length; i++) {
                            for (int j = 0; j < flagTypes[i].length; j++) {
                                ListItem listItem = flagTypes[i][j];
                                // 新股首页样式二
                                if (listItem.value.equals("36100") && listItem.extra.equals("2")) {
                                    Bundle mBundle = new Bundle();
                                    mBundle.putInt("type", 0);
                                    intent.setClass(getActivity(), NewStockTwoMainActivity.class);
                                    intent.putExtras(mBundle);
                                    break newStockStyle;
                                }
                                // 新股首页样式三
                                if (listItem.value.equals("36100") && listItem.extra.equals("3")) {
                                    Bundle mBundle = new Bundle();
                                    mBundle.putInt("type", 0);
                                    intent.setClass(getActivity(), NewStockThreeMainActivity.class);
                                    intent.putExtras(mBundle);
                                    break newStockStyle;
                                }
                            }
                        }
                        if (intent.getComponent() == null) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("type", 0);
                            bundle.putString("scode", TradeController.getInstance().getNewStockCode());
                            intent.setClass(getActivity(), NewStockTwoMainActivity.class);
                            intent.putExtras(bundle);
                        }
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putInt("type", 0);
                        bundle.putString("scode", TradeController.getInstance().getNewStockCode());
                        intent.setClass(getActivity(), MarginCommonScreen.class);
                        intent.putExtras(bundle);
                    }
                }
            } else if ((gotoFlag != null) && gotoFlag.equals("bond")) {
                intent.setClass(getActivity(), ConBondMainActivity.class);
            } else if (FundJumpFlag.jumpFlag == 1) {
                FundJumpFlag.jumpFlag = 0;
                intent.setClass(getActivity(), FundSubscription.class);
            } else if (FundJumpFlag.jumpFlag == 2) {
                FundJumpFlag.jumpFlag = 0;
                intent.setClass(getActivity(), FundRedemption.class);
            } else if (FundJumpFlag.jumpFlag == 3) {
                FundJumpFlag.jumpFlag = 0;
                intent.setClass(getActivity(), FundHome.class);
            } else {// 默认进入交易主界面
                Bundle bundle = new Bundle();
                bundle.putInt("TAB_ID", 805306368);
                intent.setClass(getActivity(), MainScreen.class);
                intent.putExtras(bundle);
                if (TradeHelper.accountType == TradeHelper.TYPE_MARGIN) {
                    Functions.statisticsUserAction("", 1344);
                }
            }
            // Clears every pending code on the shared TradeController whether or not an activity
            // starts, so values set for this jump do not carry into a later login.
            TradeController.getInstance().setPendingParam(null);
            TradeController.getInstance().setInnerFundCode(null);
            TradeController.getInstance().setFundCode(null);
            TradeController.getInstance().setPendingParam(null);
            TradeController.getInstance().setOtcFundCode(null);
            TradeController.getInstance().setNewStockCode(null);
            TradeController.getInstance().setPendingCode(null);
            TradeController.getInstance().setTradeStockCode(null);
            TradeController.getInstance().setGgtStockCode(null);

            // Starts nothing when no branch set a target class.
            if (intent.getComponent() != null) {
                getActivity().startActivity(intent);
            }
            clearTradeFlag();
            TradeHelper.onLoginFinished();
            // 交易页签换上登录后的菜单
            if (getParentFragment() instanceof TradeMainFragment) {
                ((TradeMainFragment) getParentFragment()).loginSuccess();
            }
        }
    }

    /**
     * Runs only when TradeLoginInfoScreen has content. The first entry whose second field is "0"
     * shows its text in a prompt, clears the jump flag, logs out, saves the current account and
     * leaves trading. It then returns true so loginSuccess stops before routing. Given
     * {{"a","1"},{"b","0"}}, the prompt shows "b".
     */
    private boolean noticeBeforeLogin() {
        if (!TradeLoginInfoScreen.isHasContent()) {
            return false;
        }

        String[][] content = TradeLoginInfoScreen.sContent;
        for (int i = 0; i < content.length; i++) {
            if (content[i][1].equals("0")) {
                promptTrade("提示", content[i][0], "确定", null, null,
                        null, null);
                // 弹出提示框之后的处理
                clearTradeFlag();
                TradeHelper.logout();
                AccountManager.getInstance().saveAccount(AccountManager.getInstance().getCurrentAccount());
                TradeHelper.exitTrade(getActivity());
                return true;
            }
        }
        return false;
    }

    /**
     * Forgets the jump flag so a later login does not repeat the same routing.
     */
    private void clearTradeFlag() {
        gotoFlag = null;
    }

    /**
     * Closes the loading and logging-in dialogs and shows the server's last message. The password
     * popup stays open, so the user can correct the input and retry.
     */
    @Override
    public void loginFailed() {
        if (isAdded()) {
            ((BaseActivity) getActivity()).getLoadingDialog().dismiss();
            if (mLoginDialogPopwin != null && mLoginDialogPopwin.isShowing()) {
                mLoginDialogPopwin.dismiss();
            }
            // 服务器给出的原因
            promptTrade("提示", TradeHelper.getLastMessage(), "确定", null, null, null, null);
        }
    }

    /**
     * Offers a retry dialog. Its retry goes through reTryLogin and reTrySendLogin with the same
     * form inputs.
     */
    @Override
    public void netOrTimeOutFailed() {
        if (isAdded()) {
            ((BaseActivity) getActivity()).getLoadingDialog().dismiss();
            TradeHelper.showRetryDialog(getActivity(), TradeFastLogin.this);
            if (mLoginDialogPopwin != null && mLoginDialogPopwin.isShowing()) {
                mLoginDialogPopwin.dismiss();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Persists the guide show count when the fragment is destroyed. The tap count is written
        // at tap time in onClick.
        getActivity().getSharedPreferences("SHARE_PREFERENCES_TRADE_TABLE", Context.MODE_PRIVATE).edit().putInt("SHARE_PREFERENCES_KEY_NEWER_GUIDE_SHOW_TIMES", mNewerGuideShowTimes).commit();
        super.onDestroy();
    }

    /**
     * Dispatch results for the request from doOnClickLoginBtn land here and are ignored.
     * reTrySendLogin uses its own callback when it needs the result.
     */
    @Override
    public void notifyDelegateDispatchResponse() {

    }

    @Override
    public void notifyDelegateDispatchFail() {

    }

    /**
     * 请求小程序配置
     */

    public void sendHuiXinAppletVoConfigRequest() {
        String huiXinAppletVoUrl = APPLETS_SETTING;
        if (UserManager.getInstance().isLogin()) {
            huiXinAppletVoUrl += "token=" + UserManager.getInstance().getToken();
        } else {
            huiXinAppletVoUrl += "username=" + AppSettings2.getInstance().getUserName();
        }
        huiXinAppletVoUrl += "&category=";
        huiXinAppletVoUrl += "&version=" + AppSettings2.getInstance().getVersion();
        Log.d(TAG, "huiXinAppletVoConfigRequest url = " + APPLETS_SETTING);
        huiXinAppletVoConfigRequest.setUrl(huiXinAppletVoUrl);
        huiXinAppletVoConfigRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(huiXinAppletVoConfigRequest);
    }

    /**
     * 处理小程序配置的返回
     */
    @Override
    public void handleResponse(Request2 request, Response2 response) {
        try {
            if (request == huiXinAppletVoConfigRequest) {
                String content = "";
                RawResponse raw = (RawResponse) response;
                content = new String(raw.getData());
                Log.d(TAG, "content = " + content);
                decode(content);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On timeout, only the account-choose screen falls back to advert 142. The add-account screen
     * already set its own adverts or guide in initVisiableShow.
     */
    @Override
    public void handleTimeout(Request2 request) {
        super.handleTimeout(request);
        // 切换的账号界面
        if (request == huiXinAppletVoConfigRequest && mAccountList != null && mAccountList.size() > 0) {
            initAdvertOnAccountScreen();
        }
    }

    /**
     * Network errors use the same fallback as a timeout.
     */
    @Override
    public void netException(Request2 request, Exception exception) {
        super.netException(request, exception);
        // 切换的账号界面
        if (request == huiXinAppletVoConfigRequest && mAccountList != null && mAccountList.size() > 0) {
            initAdvertOnAccountScreen();
        }
    }

    /**
     * 解析Json数据
     *
     * @param content json数据
     */
    public void decode(String content) {
        try {
            HuiXinAppletVo vo = new Gson().fromJson(content, HuiXinAppletVo.class);
            if (vo != null && vo.result != null && vo.result.size() != 0) {
                initApplets(vo);
            } else {
                if (mAccountList != null && mAccountList.size() > 0) {
                    initAdvertOnAccountScreen();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (mAccountList != null && mAccountList.size() > 0) {
                initAdvertOnAccountScreen();
            }
        }
    }

    /**
     * View holder kept in each row view's tag so recycled rows skip findViewById.
     */
    private class AccountItemViews {
        private ImageView qsIcon;
        private TextView qsName;
        private TextView accountText;
        private LinearLayout loginButton;
    }

    /**
     * Inside MainScreen, the status bar gets dark text and a color that follows the white or black
     * look. Elsewhere the builder's defaults are used.
     */
    @Override
    public void initImmersionBar() {
        if (getActivity() instanceof MainScreen) {
            ImmersionBarBuilder.with(this)
                    .statusBarDarkFont(true, 0.2f)
                    .statusBarColor(AppSettings2.getInstance().getLookFace() == ColorScheme.WHITE ? R.color.white : R.color.black_style_black2)
                    .init();
        } else {
            ImmersionBarBuilder
                    .with(this)
                    .init();
        }
    }

    @Override
    public void changeLookFace(ColorScheme scheme) {
        super.changeLookFace(scheme);
    }

    /**
     * Reads mAccountList directly, so fillListData followed by notifyDataSetChanged is enough to
     * show new rows.
     */
    class MyAccountListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mAccountList.size();
        }

        @Override
        public Object getItem(int position) {
            return mAccountList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AccountItemViews holder;
            // Inflates and binds a holder only for new rows. Recycled rows reuse the holder from
            // their tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.fast_login_account_item_layout, null);
                holder = new AccountItemViews();
                holder.qsIcon = (ImageView) convertView.findViewById(R.id.img_qs);
                holder.qsName = (TextView) convertView.findViewById(R.id.tv_qs_name);
                holder.accountText = (TextView) convertView.findViewById(R.id.tv_account);
                holder.loginButton = (LinearLayout) convertView.findViewById(R.id.btn_login);
                convertView.setTag(holder);
            } else {
                holder = (AccountItemViews) convertView.getTag();
            }

            holder.qsIcon.setImageDrawable(TradeHelper.getBrokerIcon(mAccountList.get(
                    position)[0], getContext()));
            String qsName0 = mAccountList.get(position)[0];
            // Rows with at least seven entries and flag "1" get the suffix 【融】.
            String qsName = (mAccountList.get(position).length >= 7 && "1".equals(mAccountList.get(position)[6])) ? qsName0
                    + "【融】" : qsName0;
            holder.qsName.setText(qsName);
            if (TradeHelper.isAccountLoggedIn(mAccountList.get(
                    position)[0])) {
                holder.accountText.setText("资金账户 ********");
            }
            // Shows the row's index-5 prefix and the last four characters of the fund account. For
            // example, prefix "A" with "123456789" gives "A ****6789". Accounts of four or fewer
            // characters show in full as "A 1234".
            if (mAccountList.get(position)[2] != null) {
                if (mAccountList.get(position)[2].length() > 4) {
                    holder.accountText
                            .setText(mAccountList.get(position)[5]
                                    + " ****"
                                    + mAccountList
                                    .get(position)[2]
                                    .substring(mAccountList
                                            .get(position)[2]
                                            .length() - 4));
                } else {
                    holder.accountText.setText(mAccountList.get(position)[5] + " "
                            + mAccountList.get(position)[2]);
                }
            }

            return convertView;
        }
    }
}
