/*
 * Shows the stock trading home screen for the logged-in account: a capital summary (total assets,
 * market value, available and withdrawable funds, profit and loss), quick
 * buy/sell/cancel/positions/query buttons, and configurable menu sections. It also runs a chain of
 * notices about new-stock and convertible-bond subscriptions. onCreateView and show() build the
 * views, then send the capital query. handleResponse routes every reply by comparing the request
 * object against the request fields kept here. A capital reply can trigger the placement-limit
 * query, which triggers the new-stock list query, which triggers the lottery-win query. Per-day,
 * per-account flag strings in DelegateDataBase stop these notices from repeating. isSendCapitalEnd
 * lets only one capital query be in flight at a time.
 */
package com.android.dazhihui.ui.delegate.screen.xc.trade;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.RawResponse;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponsePacket2;
import com.android.dazhihui.storage.database.DelegateDataBase;
import com.android.dazhihui.ui.delegate.AccountManager;
import com.android.dazhihui.ui.delegate.config.ListItem;
import com.android.dazhihui.ui.delegate.config.TradeAccountInfo;
import com.android.dazhihui.ui.delegate.config.TradeFieldBuilder;
import com.android.dazhihui.ui.delegate.domain.UserInfo;
import com.android.dazhihui.ui.delegate.model.AesCipher;
import com.android.dazhihui.ui.delegate.model.ConBondOrder;
import com.android.dazhihui.ui.delegate.model.CryptoUtil;
import com.android.dazhihui.ui.delegate.model.DelegatePacket;
import com.android.dazhihui.ui.delegate.model.LoginManager;
import com.android.dazhihui.ui.delegate.model.QueryResult2;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.ui.delegate.newtrade.mymessage.MyMessageScreen;
import com.android.dazhihui.ui.delegate.newtrade.portfolio.PortfolioScreen;
import com.android.dazhihui.ui.delegate.newtrade.riskcontrol.RiskControlScreen;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.AppropriatenessMenu;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.RiskAbilityQuery;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseFragment;
import com.android.dazhihui.ui.delegate.screen.fund.FundMenu;
import com.android.dazhihui.ui.delegate.screen.TradeMainFragment;
import com.android.dazhihui.ui.delegate.screen.TransferMenuNew;
import com.android.dazhihui.ui.delegate.screen.fund.ETFFundMenu;
import com.android.dazhihui.ui.delegate.screen.fund.IFundMenu;
import com.android.dazhihui.ui.delegate.screen.fund.IStructFundMenu;
import com.android.dazhihui.ui.delegate.screen.ggt.GgtTradeMenu;
import com.android.dazhihui.ui.delegate.screen.nationaldebt.NationalDebtMain;
import com.android.dazhihui.ui.delegate.screen.newstock.convertiblebond.ConBondMainActivity;
import com.android.dazhihui.ui.delegate.screen.newstockthree.NewStockThreeMainActivity;
import com.android.dazhihui.ui.delegate.screen.newstocktwo.NewStockTwoMainActivity;
import com.android.dazhihui.ui.delegate.screen.offerrepurchase.OfferRepurchaseMenu;
import com.android.dazhihui.ui.delegate.screen.onkeyclearing.OneKeyClearingIntroduce;
import com.android.dazhihui.ui.delegate.screen.onkeyclearing.OneKeyClearingStock;
import com.android.dazhihui.ui.delegate.screen.otc.OtcMenu;
import com.android.dazhihui.ui.delegate.screen.setplan.SetPlanMenu;
import com.android.dazhihui.ui.delegate.screen.technology.TechnologyCommonStock;
import com.android.dazhihui.ui.delegate.screen.threetrade.ThreeTradeMenu;
import com.android.dazhihui.ui.delegate.screen.tianfufund.TianfuFundMenu;
import com.android.dazhihui.ui.delegate.screen.trade.AccountPass;
import com.android.dazhihui.ui.delegate.screen.trade.TradeLoginInfoScreen;
import com.android.dazhihui.ui.delegate.screen.vote.VoteMenu;
import com.android.dazhihui.ui.delegate.view.TradeAccountSwitchView;
import com.android.dazhihui.ui.controller.ServerConnector;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.screen.stock.offlinecapital.OfflineCapitalManager;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.DzhMainHeader;
import com.android.dazhihui.ui.widget.NoScrollListView;
import com.android.dazhihui.ui.widget.SelfPopwindow;
import com.android.dazhihui.ui.widget.adv.AdvertView;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment hosted by TradeMainFragment, which it casts its parent to for exit and account
 * switching. It listens to the account switch view for account changes and to the main header for
 * refresh taps, and sends each of those into a fresh capital query.
 */
public class TradeMenuGp extends DelegateBaseFragment implements TradeAccountSwitchView.AccountSwitchItemListener, DzhMainHeader.DoRefreshListener {


    /**
     * Set true at the end of onCreateView and cleared by the first onResume, so that resume does
     * not repeat the capital query onCreateView has just sent.
     */
    private boolean firstInit;

    /**
     * The details popup and its label and value columns are built once and reused. clearData and
     * onConfigurationChanged null them so the next initPopwin rebuilds the table.
     */
    private SelfPopwindow mPopupWindow;
    private TextView[] mTexts;
    private TextView[] mTextValues;

    /**
     * Last successful capital query result. On timeout or network error, initPopwin reuses it so
     * the popup can still open with the previous values.
     */
    private QueryResult2 mDh;

    /**
     * Raw string values from the chosen capital row. They are kept in fields so the same strings
     * can be handed to OfflineCapitalManager when offline capital is enabled.
     */
    private String kyzj;
    private String zzc;
    private String zsz;

    /**
     * Parallel arrays from TradeFieldBuilder.fetchHeaders: header[i] is the label shown in popup
     * row i and fields[i] is the column code read for that row.
     */
    private String[] header;
    private String[] fields;


    private View mRootView;

    /**
     * One entry per menu section in mListNames. Sections with no items are skipped by initData and
     * leave null entries, so any loop over mAdapters must null-check.
     */
    private NoScrollListView[] mListViews;
    private LinearLayout.LayoutParams[] mLayoutParams;
    private LayoutInflater mInflater;
    private MyAdapter[] mAdapters;
    private ListItem[][] mListNames;
    private LinearLayout mLlListview, mLldryk, mLlyzzz;
    private LinearLayout mLlSearch, mLlChicang;

    private TextView mTvZzc, mTvZsz, mTvKqzj, mTvKyzj, mTvZyk, mTvDryk;
    private TextView conbondMsg;
    private LinearLayout mLlRemind, mLlBuy, mLlSell, mLlCancel, mLlConBondRemind;
    private Button mBtnYzzz, mBtnExit;
    private TextView xgsgPay;
    private ImageView mImgDropDown, mImgDoubt, closeimg, shutimg;

    /**
     * Row index of the main account inside mDh, chosen while parsing the capital reply and reused
     * when the popup is reopened from cached data.
     */
    private int mChooseIndex;

    private ScrollView mScroll;


    private String requestTip;


    /**
     * Tagged with a Boolean saying whether the popup should open when the reply arrives.
     * handleTimeout, netException and handleResponse all unbox that tag, so it must always be set
     * before sending.
     */
    private RequestPacket request_captial = null;//资金信息
    /**
     * Lottery-win query. Its reply fills the new-stock banner through setXgsgPay.
     */
    private RequestPacket request_12024 = null; // 新股中签
    /**
     * Batch subscription order. Its reply rows are matched by position to mSingleInfos.
     */
    private RequestPacket request_entrust;
    private BaseDialog progressingDialog;
    /**
     * Plain HTTP requests whose raw JSON replies set the shared subscription counts in
     * TradeHelper.
     */
    HttpRequest2 requestNewStockInfo, requestConBondInfo;
    /**
     * Orders built from the new-stock list reply. Their order is the order of items in the batch
     * entrust, so reply row k describes mSingleInfos.get(k).
     */
    private List<ConBondOrder> mSingleInfos;
    /**
     * Placement-limit query (request_ed) and new-stock list query (request_list). The reply to
     * request_ed always fires request_list.
     */
    RequestPacket request_list, request_ed;
    /**
     * applyResult stays null until a placement-limit reply is parsed while the fragment is
     * attached. The entrust result dialog prints it as it is.
     */
    private String entrustN, applyResult;

    private TradeAccountSwitchView mTradeAccountSwitchView;
    /**
     * Snapshot of broker and account name at the last refresh. onResume and show compare it with
     * the globals to detect an account switch and wipe stale figures.
     */
    private String mEntrustName = "";
    private String mAccountName = "";


    HttpRequest2 requestTimestamp;
    HttpRequest2 requestDiationaryJson;
    /**
     * Filled from a menu item's comma-separated extra when an item containing 32041 is tapped.
     * sendTimestamp and the timestamp reply then use these values to build the partner page URL.
     */
    private String timestampUrl = "", sendUrl = "", partnerId = "", md5Key = "", pageCode = "", titleName;
    /**
     * Results of the timestamp step: the server timestamp, the signature from getMD5Digest and the
     * encrypted user info. All three go into the URL opened in the browser.
     */
    String timestamp = "", md5Digest = "", userInfoStr = "";

    /**
     * State query whose reply field 1011 picks which daily-earnings screen to open.
     */
    private RequestPacket request_12298;

    /**
     * Gate for sendCaptial: set false when a query is sent, and back to true on its reply, timeout
     * or network error. An account switch also forces it true, so a query still pending for the
     * old account cannot block the new one.
     */
    private boolean isSendCapitalEnd = true;
    /**
     * mIsHidden mirrors onHiddenChanged and mIsShowing mirrors show/beforeHidden. onResume
     * refreshes only when both say the fragment is on screen.
     */
    private boolean mIsHidden = false;
    private boolean mIsShowing = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // With no trade login no view is created at all. onResume also returns early in that case,
        // so the view fields are never touched.
        if (!TradeHelper.isLoggedIn()) return null;
        // A login without a current account is torn down and sent back to the trade entry. The
        // view is still inflated below so the fragment can return something.
        if (AccountManager.getInstance().getCurrentAccount() == null) {
            TradeHelper.logout();
            TradeHelper.gotoTrade(getActivity());
        }
        mRootView = inflater.inflate(R.layout.trade_menu_main_gp, container, false);
        // The advert view must get its code before addAdvert registers it.
        AdvertView mAdvertView = (AdvertView) mRootView.findViewById(R.id.randp_chicang_advertview_id);
        mAdvertView.setAdvCode(148);
        addAdvert(mAdvertView);
        // Order matters: findViews binds the widgets that initData, registerListener and clearData
        // use. clearData puts placeholders up before the first capital query fills them.
        findViews();
        initData();
        registerListener();
        clearData();
        // The first capital query runs without the popup. Its reply may start the subscription
        // notice chain.
        sendCaptial(false);
        mTradeAccountSwitchView.refreshLoginedAccount();
        mTradeAccountSwitchView.setAccountSwitchItemClick(this);
        // Record which broker and account this screen now shows, for later change checks.
        mEntrustName = DelegateDataBase.ENTRUST_NAME;
        mAccountName = TradeAccountInfo.accountName;
        firstInit = true;
        return mRootView;
    }

    /**
     * Resets every figure to "--" and hides both reminder banners. It also drops the cached popup
     * and mDh, so details from a previous account cannot be shown for the new one.
     */
    public void clearData() {
        mTvZzc.setText("--");
        mTvZsz.setText("--");
        mTvKqzj.setText("--");
        mTvKyzj.setText("--");
        mTvZyk.setText("--");
        mTvDryk.setText("--");
        mLlRemind.setVisibility(View.GONE);
        mLlConBondRemind.setVisibility(View.GONE);
        xgsgPay.setText("");
        conbondMsg.setText("");
        mPopupWindow = null;
        mTexts = null;
        mTextValues = null;
        mDh = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!TradeHelper.isLoggedIn()) return;
        // Refreshes only when the fragment is shown and not hidden, skipping the first resume
        // after onCreateView, and only while LoginManager.isLogin() returns false.
        if (mIsShowing && !isHidden() && !mIsHidden && !firstInit && !LoginManager.getInstance(getActivity()).isLogin()) {
            mTradeAccountSwitchView.refreshLoginedAccount();
            // On an account change, reopen the capital gate and blank the figures before
            // re-querying, so old numbers are never left on screen.
            if (!mEntrustName.equals(DelegateDataBase.ENTRUST_NAME) || !mAccountName.equals(TradeAccountInfo.accountName)) {
                mEntrustName = DelegateDataBase.ENTRUST_NAME;
                mAccountName = TradeAccountInfo.accountName;
                isSendCapitalEnd = true;
                clearData();
            }
            if (TradeHelper.isLoggedIn()) {
                sendCaptial(false);
                // Scroll back to the top so the refreshed summary is in view.
                mScroll.scrollTo(0, 0);
            }
        }
        // Cleared here so every later resume takes the refresh path above.
        firstInit = false;

        /** 判断登录后是否风险提示没有确认 */
        if (TradeLoginInfoScreen.isForce && TradeLoginInfoScreen.isHasContent() && !TradeLoginInfoScreen.isShowed && TradeHelper.isLoggedIn()) {
            // Confirming the risk dialog logs out, resets the shown flag and the account manager,
            // and returns to the trade entry screen.
            TradeHelper.showRiskDialog(getActivity(), false, TradeLoginInfoScreen.riskContent, new BaseDialog.ActionListener() {
                @Override
                public void onListener() {
                    TradeHelper.logout();
                    TradeLoginInfoScreen.isShowed = false;
                    AccountManager.getInstance().reset();
                    TradeHelper.gotoTrade(getActivity());
                }
            });
            return;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Stored separately from isHidden() and checked alongside it in onResume.
        mIsHidden = hidden;
    }

    @Override
    public void show() {
        super.show();
        mIsShowing = true;
        if (mRootView != null) {
            initData();
            mTradeAccountSwitchView.refreshLoginedAccount();
            if (!mEntrustName.equals(DelegateDataBase.ENTRUST_NAME) || !mAccountName.equals(TradeAccountInfo.accountName)) {
                mEntrustName = DelegateDataBase.ENTRUST_NAME;
                mAccountName = TradeAccountInfo.accountName;
                isSendCapitalEnd = true;
                clearData();
            }
            sendCaptial(false);
            mScroll.scrollTo(0, 0);
        }
    }

    @Override
    public void beforeHidden() {
        super.beforeHidden();
        mIsShowing = false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The popup is dismissed and nulled on rotation. The null popup forces initPopwin to
        // rebuild its table the next time it runs, even though mTexts and mTextValues still hold
        // the old views.
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
    }

    /**
     * Binds the summary widgets and wires the two reminder close icons and the help icon. Closing
     * a reminder saves today's flag for this account, so the isNeed* checks keep it hidden for the
     * rest of the day.
     */
    private void findViews() {
        mTradeAccountSwitchView = (TradeAccountSwitchView) mRootView.findViewById(R.id.rasv);
        mTvZzc = (TextView) mRootView.findViewById(R.id.tv_zzc);
        mTvZsz = (TextView) mRootView.findViewById(R.id.tv_zsz);
        mTvKqzj = (TextView) mRootView.findViewById(R.id.tv_kqzj);
        mTvKyzj = (TextView) mRootView.findViewById(R.id.tv_kyzj);
        mTvZyk = (TextView) mRootView.findViewById(R.id.tv_zyk);
        mTvDryk = (TextView) mRootView.findViewById(R.id.tv_dryk);
        mBtnYzzz = (Button) mRootView.findViewById(R.id.btn_yzzz2);
        mLlBuy = (LinearLayout) mRootView.findViewById(R.id.ll_buy);
        mLlSell = (LinearLayout) mRootView.findViewById(R.id.ll_sell);
        mLlCancel = (LinearLayout) mRootView.findViewById(R.id.ll_cancel);
        mLlSearch = (LinearLayout) mRootView.findViewById(R.id.ll_search);
        mLlChicang = (LinearLayout) mRootView.findViewById(R.id.ll_chicang);
        mLlListview = (LinearLayout) mRootView.findViewById(R.id.ll_listview);
        mScroll = (ScrollView) mRootView.findViewById(R.id.scroll);
        mImgDropDown = (ImageView) mRootView.findViewById(R.id.img_xiala);
        xgsgPay = (TextView) mRootView.findViewById(R.id.xgsgPay);
        conbondMsg = (TextView) mRootView.findViewById(R.id.conbondMsg);
        mLlRemind = (LinearLayout) mRootView.findViewById(R.id.remind);
        mLlConBondRemind = (LinearLayout) mRootView.findViewById(R.id.remind_conbond);
        closeimg = (ImageView) mRootView.findViewById(R.id.close);
        closeimg.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                mLlRemind.setVisibility(View.GONE);
                // Stores today's new-stock lottery flag; isNeedRequestXgxxInfo then returns false,
                // so the win query is not sent again today for this account.
                saveTradeShowXgzqFlag();
            }
        });
        shutimg = (ImageView) mRootView.findViewById(R.id.shut);
        shutimg.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                mLlConBondRemind.setVisibility(View.GONE);
                // Stores today's convertible-bond flag; isNeedShowConBondInfo then returns false
                // for this account until the date changes.
                saveTradeShowConBondFlag();
            }
        });
        mImgDoubt = (ImageView) mRootView.findViewById(R.id.img_doubt);
        mImgDoubt.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // The help text is the resource string behind a fixed heading line, shown through
                // promptTrade.
                final String clickName = "当日盈亏显示规则：\n" + getResources().getString(R.string.offline_capital_question_dryk);
                promptTrade(clickName);
            }
        });
        mLlyzzz = (LinearLayout) mRootView.findViewById(R.id.ll_yzzz2);
        mLldryk = (LinearLayout) mRootView.findViewById(R.id.ll_dryk);
    }

    /**
     * Fetches the shared subscription counts if they are still -1, checks the trade dictionary,
     * then rebuilds the menu. Each non-empty section of TradeHelper.getTradeMenuItems becomes its
     * own list view between two divider lines. The footer with the exit and feedback buttons is
     * appended last.
     */
    private void initData() {
        // TradeHelper keeps the counts in static fields with -1 meaning not yet fetched. A
        // successful reply sets them, so they are fetched once rather than on every show().
        if (TradeHelper.newStockCount == -1) {
            sendNewStockInfo(); // 新股数量
        }
        if (TradeHelper.conBondCount == -1) {
            sendConBondInfo();// 转债数量
        }

        judgeDictionary();
        mTradeAccountSwitchView.setMode(1, mRootView);
        mInflater = LayoutInflater.from(getActivity());
        // The container is emptied first because show() calls initData again on an existing view.
        mLlListview.removeAllViews();
        mListNames = TradeHelper.getTradeMenuItems(DelegateDataBase.ENTRUST_NAME);
        if (null != mListNames) {
            final int length = mListNames.length;
            mListViews = new NoScrollListView[length];
            mAdapters = new MyAdapter[length];
            mLayoutParams = new LinearLayout.LayoutParams[length];
            MyOnItemClickedListener listener = new MyOnItemClickedListener();
            for (int i = 0; i < length; i++) {
                // Empty sections get no adapter, list view or dividers, so their array slots stay
                // null.
                if (mListNames[i].length == 0) continue;
                mAdapters[i] = new MyAdapter();
                mAdapters[i].setListName(mListNames[i]);
                mListViews[i] = new NoScrollListView(getActivity());
                mListViews[i].setAdapter(mAdapters[i]);
                mListViews[i].setBackgroundColor(Color.WHITE);
                mListViews[i].setDivider(getResources().getDrawable(R.color.margin_main_menu_divider));
                mListViews[i].setDividerHeight((int) getResources().getDimension(R.dimen.dip1));
                mListViews[i].setPadding((int) getResources().getDimension(R.dimen.dip15), 0, 0, 0);
                mLayoutParams[i] = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                View topView = new View(getActivity());
                topView.setBackgroundResource(R.color.margin_main_menu_divider);
                LinearLayout.LayoutParams topViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        (int) getResources().getDimension(R.dimen.dip1));
                // Every section except the first gets a top margin, giving a gap between groups.
                if (i != 0) {
                    topViewParams.setMargins(0, (int) getResources().getDimension(R.dimen.dip10), 0, 0);
                }
                View bottomView = new View(getActivity());
                bottomView.setBackgroundResource(R.color.margin_main_menu_divider);
                LinearLayout.LayoutParams bottomViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        (int) getResources().getDimension(R.dimen.dip1));
                mLlListview.addView(topView, topViewParams);
                mLlListview.addView(mListViews[i], mLayoutParams[i]);
                mLlListview.addView(bottomView, bottomViewParams);
                // All sections share one click listener; it identifies the item through the
                // ListItem tag set in getView, not by position.
                mListViews[i].setOnItemClickListener(listener);
            }
        }
        LinearLayout.LayoutParams exitParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The footer is inflated on every initData call. It is added after the sections, so it
        // always stays at the bottom.
        View view = mInflater.inflate(R.layout.wt_mainscreen_exitbtn, null);
        mBtnExit = (Button) view.findViewById(R.id.btn_exit);
        view.findViewById(R.id.ll_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                LinkageJumpUtil.gotoPageAdv("", getActivity(), null, null);
            }
        });
        view.findViewById(R.id.ll_feedback).setVisibility(View.VISIBLE);
        mLlListview.addView(view, exitParams);
        mBtnExit.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                ((TradeMainFragment) getParentFragment()).exitwt();
            }
        });
    }

    /**
     * One MyOnClickListener serves all fixed buttons and dispatches on the view id.
     */
    private void registerListener() {
        MyOnClickListener listener = new MyOnClickListener();
        mLlBuy.setOnClickListener(listener);
        mLlSell.setOnClickListener(listener);
        mLlCancel.setOnClickListener(listener);
        mLlSearch.setOnClickListener(listener);
        mLlChicang.setOnClickListener(listener);
        mBtnYzzz.setOnClickListener(listener);
        xgsgPay.setOnClickListener(listener);
        conbondMsg.setOnClickListener(listener);
        mImgDropDown.setOnClickListener(listener);
    }


    /**
     * Opens the details popup for row index of dh. With no data it shows an empty prompt instead.
     * The first call builds a table with one label/value row per header; later calls reuse it and
     * reset the values. Then every field code is read from the row and written into its value
     * view.
     */
    private void initPopwin(final QueryResult2 dh, final int index) {

        if (null == dh) {
            promptTrade("");
            return;
        }

        // Reuse path: the table layout is kept and only the values are reset before refilling.
        if (mPopupWindow != null && mTexts != null && mTextValues != null) {
            for (int i = 0; i < mTextValues.length; i++) {
                mTextValues[i].setText("--");
            }
        } else {
            // header and fields come from one call, so the fill loop can index mTextValues with
            // the same i as fields.
            String[][] headerArray = TradeFieldBuilder.fetchHeaders("");

            header = headerArray[0];
            fields = headerArray[1];

            LinearLayout popupView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.fund_detail_popwin,
                    null);

            TableLayout mTable = (TableLayout) popupView.findViewById(R.id.auto_table);

            TableRow[] mTableRows = new TableRow[header.length];

            mTexts = new TextView[header.length];

            mTextValues = new TextView[header.length];


            for (int i = 0; i < header.length; i++) {
                mTableRows[i] = new TableRow(getActivity());
                mTableRows[i].setGravity(Gravity.CENTER);

                mTexts[i] = new TextView(getActivity());
                mTexts[i].setTextColor(getResources().getColor(R.color.black));
                mTexts[i].setGravity(Gravity.CENTER_HORIZONTAL);
                mTexts[i].setPadding(10, 5, 10, 5);

                mTextValues[i] = new TextView(getActivity());
                mTextValues[i].setTextColor(getResources().getColor(R.color.black));
                mTextValues[i].setGravity(Gravity.CENTER_HORIZONTAL);
                mTextValues[i].setPadding(70, 5, 10, 5);

                if (mTexts[i] != null) {
                    mTableRows[i].addView(mTexts[i]);
                    mTexts[i].setText(header[i]);
                }

                if (mTextValues[i] != null) {
                    mTableRows[i].addView(mTextValues[i]);
                    mTextValues[i].setText("--");
                }
            }

            for (int i = 0; i < header.length; i++) {
                mTable.addView(mTableRows[i]);
            }

            mPopupWindow = new SelfPopwindow(getActivity());
            mPopupWindow.setView(popupView);
            mPopupWindow.setTitle("");
        }


        // Field 1028 is passed through TradeHelper.formatFieldValue before display.
        for (int i = 0, length = fields.length; i < length; i++) {
            String textVal = dh.getString(index, fields[i]);

            if (fields[i].equals("1028")) {
                textVal = TradeHelper.formatFieldValue(null, textVal);
            }

            // Reset to black first because value views are reused. Otherwise a colour from an
            // earlier signed value would carry over to a field that should not be coloured.
            mTextValues[i].setTextColor(Color.BLACK);
            // Only these three fields are coloured by sign, through setTextColor.
            if (fields[i].equals("1064") || fields[i].equals("2223") || fields[i].equals("6099")) {
                setTextColor(textVal, mTextValues[i]);
            }
            mTextValues[i].setText(textVal);

        }

        mPopupWindow.showPopupWindow(mRootView);

    }

    /**
     * Colours a number by sign: above zero red, below zero the blue colour resource, empty or zero
     * black. A non-empty string must parse as a double, otherwise Double.parseDouble throws
     * NumberFormatException.
     */
    private void setTextColor(String str, TextView mTextValue) {
        if (!TextUtils.isEmpty(str) && Double.parseDouble(str) > 0) {
            mTextValue.setTextColor(Color.RED);
        } else if (!TextUtils.isEmpty(str) && Double.parseDouble(str) < 0) {
            mTextValue.setTextColor(getResources().getColor(
                    R.color.bule_color));
        } else {
            mTextValue.setTextColor(Color.BLACK);
        }
    }


    /**
     * The reply sets TradeHelper.newStockCount to the length of the JSON data array and refreshes
     * the menu badges.
     */
    public void sendNewStockInfo() {
        requestNewStockInfo = new HttpRequest2();
        requestNewStockInfo.setHost(NetworkConfig.NEW_STOCK_INFO_URL);
        registRequestListener(requestNewStockInfo);
        sendRequest(requestNewStockInfo);
    }

    /**
     * The reply sets TradeHelper.conBondCount from an array inside the JSON data object. It may
     * also show the bond reminder banner.
     */
    public void sendConBondInfo() {
        requestConBondInfo = new HttpRequest2();
        requestConBondInfo.setHost("https://mnews.provider.example/wap/news/xgfx/nb/newbond.json");
        registRequestListener(requestConBondInfo);
        sendRequest(requestConBondInfo);
    }

    /**
     * First step of opening a partner page: asks timestampUrl for a server timestamp for
     * partnerId, with a 10 second timeout. handleTimeout offers a retry through showDialog(1).
     */
    public void sendTimestamp() {
        requestTimestamp = new HttpRequest2();
        String requestUrl = timestampUrl + "?partnerId=" + partnerId;
        requestTimestamp.setHost(requestUrl);
        requestTimestamp.setTimeout(10000L);
        registRequestListener(requestTimestamp);
        sendRequest(requestTimestamp, true);
    }

    /**
     * Sends the capital query unless not logged in or another capital query is still pending. In
     * that case the call is dropped, including a dropdown tap meant to open the popup.
     */
    public void sendCaptial(boolean isShowPopwin) {
        if (!TradeHelper.isLoggedIn() || !isSendCapitalEnd)
            return;
        isSendCapitalEnd = false;

        // Capital query 11104 with fixed parameter values. The reply can hold one row per fund
        // account, and the main account row is chosen when it is parsed.
        QueryResult2 cs = TradeHelper.createRequest("11104").put("1028", "0").put("1234", "1").put("6098", "1");

        DelegatePacket delegatePacket = new DelegatePacket(cs.build());
        request_captial = new RequestPacket(new DelegatePacket[]{delegatePacket});
        // The flag rides on the request so every callback knows whether this query should end by
        // opening the popup.
        request_captial.setTag(isShowPopwin);
        registRequestListener(request_captial);
        sendRequest(request_captial, isShowPopwin);

    }


    /**
     * The URL is kept as the tag because the reply handler uses it as the dictionary key to find
     * or append an entry.
     */
    private void sendDiationaryJson(String url) {
        requestDiationaryJson = new HttpRequest2();
        requestDiationaryJson.setHost(url);
        requestDiationaryJson.setTag(url);
        registRequestListener(requestDiationaryJson);
        sendRequest(requestDiationaryJson);

    }

    /**
     * Shows the lottery banner with the given text. The click on xgsgPay then opens the new-stock
     * screen.
     */
    public void setXgsgPay(String num) {
        mLlRemind.setVisibility(View.VISIBLE);
        xgsgPay.setText(num);
    }

    /**
     * Lists today's subscribable new stocks. The request code depends on whether the account type
     * is margin. Its reply builds mSingleInfos and asks the user to confirm a batch subscription.
     */
    private void sendNewStockList() {
        if (!TradeHelper.isLoggedIn()) {
            return;
        }
        QueryResult2 cs = TradeHelper.createRequest(TradeHelper.accountType == TradeHelper.TYPE_MARGIN ? "12938"
                : "12924").put("1036", "").put("1022", "").put("1023", "").put("1206", "")
                .put("1277", "").put("2315", "4").put("1972", "");
        DelegatePacket delegatePacket = new DelegatePacket(cs.build());
        request_list = new RequestPacket(new DelegatePacket[]{delegatePacket});
        registRequestListener(request_list);
        sendRequest(request_list, false);
    }

    /**
     * Placement-limit query, margin or normal code by account type. Its reply stores the limits in
     * applyResult and always continues with sendNewStockList.
     */
    private void sendNewStockEd() {
        QueryResult2 cs = TradeHelper.createRequest(TradeHelper.accountType == TradeHelper.TYPE_MARGIN ? "12558"
                : "12556");
        DelegatePacket delegatePacket = new DelegatePacket(cs.build());
        request_ed = new RequestPacket(new DelegatePacket[]{delegatePacket});
        registRequestListener(request_ed);
        sendRequest(request_ed, false);
    }

    /**
     * Sends one batch order with an item for every entry of list, in list order, then shows a
     * progress dialog naming them. For two orders A of 1000 and B of 500, the text lists
     * "A(1000),B(500)".
     */
    private void sendBatchEntrust(List<ConBondOrder> list) {
        // A dialog still showing from a previous submission is closed before the new batch goes
        // out.
        if (null != progressingDialog && progressingDialog.isVisible()) {
            progressingDialog.dismiss();
        }
        QueryResult2 cs = TradeHelper.createRequest(TradeHelper.accountType == TradeHelper.TYPE_MARGIN ? "18402"
                : "18400");
        // beginBatch/endBatch take the item count, and each item is bracketed by beginItem/endItem
        // with its index.
        cs.beginBatch(list.size());
        for (int i = 0; i < list.size(); i++) {
            cs.beginItem(i);
            // Field 1040 receives getMaxAmount, which the list reply set to the smaller of two
            // quantity fields through getMin.
            cs.putItem("1021", list.get(i).getCode())
                    .putItem("1019", TradeHelper.getHolderAccount(list.get(i).getCode()))
                    .putItem("1036", list.get(i).getAmount())
                    .putItem("1041", list.get(i).getPriceValue()).putItem("1040", list.get(i).getMaxAmount())
                    .putItem("2315", "4");
            cs.endItem(i);
        }
        cs.endBatch(list.size());
        DelegatePacket delegatePacket = new DelegatePacket(cs.build());
        request_entrust = new RequestPacket(new DelegatePacket[]{delegatePacket});
        registRequestListener(request_entrust);
        sendRequest(request_entrust, false);

        String names = "";
        for (int i = 0; i < list.size(); i++) {
            if (i == list.size() - 1) {
                names = names + list.get(i).getName() + "(" + list.get(i).getAmount() + ")";
            } else {
                names = names + list.get(i).getName() + "(" + list.get(i).getAmount() + ")" + ",";
            }
        }

        // The dialog object is created once and then reused; its content is set only when it is
        // created.
        if (progressingDialog == null) {
            progressingDialog = new BaseDialog();
            progressingDialog.setTitle("");
            progressingDialog.setContent("您当前申购的为" + names);
        }
        progressingDialog.show(getActivity());
    }

    /***
     * 发送新股中签请求
     */
    public void sendNewStockZqRequest() {
        if (!TradeHelper.isLoggedIn()) {
            return;
        }
        // The win query covers TradeHelper.getDate(0) as both start and end date.
        QueryResult2 cs = TradeHelper.createRequest(String.valueOf("12024")).put("1206", 0).put("1277", 20)
                .put("1022", TradeHelper.getDate(0)).put("1023", TradeHelper.getDate(0));
        DelegatePacket delegatePacket = new DelegatePacket(cs.build());
        request_12024 = new RequestPacket(new DelegatePacket[]{delegatePacket});
        registRequestListener(request_12024);
        sendRequest(request_12024, true);
    }

    /**
     * Queries state 12298. The reply opens one of two daily-earnings screens, and show is passed
     * on to sendRequest.
     */
    private void sendStatefind(boolean show) {
        if (!TradeHelper.isLoggedIn()) {
            return;
        }
        QueryResult2 cs = TradeHelper.createRequest("12298").put("1552", "");
        DelegatePacket delegatePacket = new DelegatePacket(cs.build());
        request_12298 = new RequestPacket(new DelegatePacket[]{delegatePacket});
        registRequestListener(request_12298);
        sendRequest(request_12298, show);
    }


    @Override
    public void handleTimeout(Request2 request2) {
        super.handleTimeout(request2);
        if (request2 == requestTimestamp) {
            showDialog(1);

        } else if (request2 == request_captial) {
            // Reopen the gate, or no capital query could ever be sent again.
            isSendCapitalEnd = true;

            // The popup still opens, with the cached mDh. If nothing was cached, initPopwin shows
            // an empty prompt instead.
            if ((Boolean) request2.getTag()) {
                initPopwin(mDh, mChooseIndex);
            }
        } else if (request2 == request_entrust) {
            if (null != progressingDialog && progressingDialog.isVisible()) {
                progressingDialog.dismiss();
            }
        }
    }


    /**
     * 网络访问抛出exception的回调
     */
    @Override
    public void netException(Request2 request, Exception e) {
        // Same recovery as a capital timeout, so a network error never leaves the gate closed.
        super.netException(request, e);
        if (request == request_captial) {
            isSendCapitalEnd = true;
            if ((Boolean) request.getTag()) {
                initPopwin(mDh, mChooseIndex);
            }
        }
    }


    /**
     * Retry dialog. Only type 1 does anything on confirm: it resends the timestamp request.
     */
    private void showDialog(final int type) {
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle("");
        dialog.setContent("请求超时，是否重试提交?");
        dialog.setConfirm("", new BaseDialog.ActionListener() {
            @Override
            public void onListener() {
                if (type == 1) {
                    sendTimestamp();
                }
            }
        });
        dialog.setCancel("", null);
        dialog.show(getActivity());
    }

    @Override
    public void handleResponse(Request2 request, Response2 response) {
        super.handleResponse(request, response);
        if (response == null || !TradeHelper.isLoggedIn() || !isAdded()) {
            return;
        }
        // Read once here; only the capital branch uses it.
        boolean isCapitalEnabled = OfflineCapitalManager.getInstance().isEnabled();

        if (response instanceof RawResponse) {
            RawResponse rawPacket = (RawResponse) response;
            if (request == requestNewStockInfo) {// 新股
                String result = new String(rawPacket.getData());
                try {
                    JSONObject json = new JSONObject(result);
                    // If the data array is missing, the null length() call is caught and the count
                    // keeps its old value. A -1 count is then fetched again on the next initData.
                    TradeHelper.newStockCount = json.optJSONArray("data").length();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Rebind every section so getView redraws the badge and tip with the new count.
                // Null slots belong to skipped empty sections.
                if (null != mAdapters) {
                    for (MyAdapter temp : mAdapters) {
                        if (null != temp)
                            temp.notifyDataSetChanged();
                    }
                }
            } else if (request == requestConBondInfo) {// 可转债
                String result = new String(rawPacket.getData());
                try {
                    JSONObject json = new JSONObject(result);
                    JSONArray array = json.optJSONObject("data").optJSONArray("");
                    TradeHelper.conBondCount = array.length();
                    // 展示还有1只可申购的转债；没有不展示  15点后不在显示
                    if (TradeHelper.conBondCount > 0 && isNeedShowConBondInfo()) {
                        mLlConBondRemind.setVisibility(View.VISIBLE);
                        conbondMsg.setText(TradeHelper.conBondCount + "只可转债可以申购");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (null != mAdapters) {
                    for (MyAdapter temp : mAdapters) {
                        if (null != temp)
                            temp.notifyDataSetChanged();
                    }
                }
            } else if (request == requestTimestamp) {
                String result = new String(rawPacket.getData());
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String responseCode = jsonObject.getString("responseCode");
                    // Only responseCode "0" continues. Any other code shows responseMsg, and a
                    // missing key raises JSONException, which is only logged.
                    if (responseCode.equals("0")) {
                        timestamp = jsonObject.getString("timestamp");
                        String rsaPublicKey = jsonObject.getString("rsaPublicKey");
                        if (TextUtils.isEmpty(timestamp) || TextUtils.isEmpty(rsaPublicKey)) {
                            Toast.makeText(getActivity(), "数据有误，请检查...", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The signature and the encrypted user info are built from this reply. The
                        // user info carries only the current account name.
                        md5Digest = getMD5Digest(md5Key, partnerId, timestamp);
                        UserInfo info = new UserInfo("", "", "", "", "", "", "", mAccountName, "");

                        Gson gson = new Gson();
                        String json = gson.toJson(info);

                        userInfoStr = encryptUserInfo(json, rsaPublicKey);
                        String requestUrl = sendUrl + "?partnerId=" + partnerId + "&timestamp=" + timestamp + "&signature=" + md5Digest + "&userInfo=" + userInfoStr + "&paramType=H5&os=android&pageCode=" + pageCode;

                        Bundle bundle = new Bundle();
                        bundle.putString("nexturl", requestUrl);
                        bundle.putString("names", titleName);
                        // The browser gets the finished URL and the tapped menu item's label as
                        // its title.
                        startActivity(BrowserActivity.class, bundle);
                    } else {
                        String responseMsg = jsonObject.getString("responseMsg");
                        promptTrade(responseMsg);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (request == requestDiationaryJson) {
                String result = new String(rawPacket.getData());
                try {
                    // Stores the first element's data object. Dictionary rows are {version, url,
                    // data}: an existing row with the same URL is updated in place, otherwise a
                    // row is appended.
                    JSONArray array = new JSONArray(result);
                    JSONObject json = array.getJSONObject(0);
                    JSONObject dataJson = json.getJSONObject("data");
                    if (null != DelegateDataBase.TRADE_NEW_DICTIONARY) {
                        boolean isNotFind = true;
                        for (int i = 0; i < DelegateDataBase.TRADE_NEW_DICTIONARY.length; i++) {
                            if (DelegateDataBase.TRADE_NEW_DICTIONARY[i][1].equals((String) request.getTag())) {
                                isNotFind = false;
                                // The stored version comes from TradeHelper.getDictVersion.
                                // judgeDictionary compares against it next time to decide whether
                                // to fetch again.
                                DelegateDataBase.TRADE_NEW_DICTIONARY[i][0] = TradeHelper.getDictVersion();
                                DelegateDataBase.TRADE_NEW_DICTIONARY[i][2] = dataJson.toString();
                                break;
                            }
                        }
                        if (isNotFind) {
                            // Appending makes an array one longer and copies the old row
                            // references across. With two rows and a new URL, the new row lands at
                            // index 2.
                            String[][] temp = DelegateDataBase.TRADE_NEW_DICTIONARY.clone();
                            DelegateDataBase.TRADE_NEW_DICTIONARY = new String[temp.length + 1][3];
                            for (int i = 0; i < temp.length + 1; i++) {
                                if (i == temp.length) {
                                    DelegateDataBase.TRADE_NEW_DICTIONARY[i] = new String[]{TradeHelper.getDictVersion(), (String) request.getTag(), dataJson.toString()};
                                } else {
                                    DelegateDataBase.TRADE_NEW_DICTIONARY[i] = temp[i];
                                }
                            }
                        }
                        // Persists the updated dictionary under slot 55.
                        DelegateDataBase.getInstance().save(55);
                    } else {
                        // With no dictionary yet, a single-row array is created from this reply.
                        DelegateDataBase.TRADE_NEW_DICTIONARY = new String[1][3];
                        DelegateDataBase.TRADE_NEW_DICTIONARY[0] = new String[]{TradeHelper.getDictVersion(), (String) request.getTag(), dataJson.toString()};
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (request == request_captial) {
            // Reopened before any early return below, so a failed or empty reply never blocks
            // later capital queries.
            isSendCapitalEnd = true;

            boolean isShowPopwin = (Boolean) request.getTag();//是否显示弹出框
            // The notice chain starts only on background refreshes, never when the popup was
            // requested. If the placement query is due, it leads through the new-stock list to the
            // win query. Otherwise the win query is sent directly when it is due.
            if (!isShowPopwin && isNeedRequestPlsgInfo()) {
                sendNewStockEd();
            } else if (!isShowPopwin && isNeedRequestXgxxInfo()) {
                sendNewStockZqRequest();
            }
            DelegatePacket packet = ((ResponsePacket2) response).getDelegatePacket();
            // Stops here if checkConnected rejects the packet; the gate is already reopened.
            if (!DelegatePacket.checkConnected(packet, getActivity())) {
                return;
            }
            QueryResult2 ds = QueryResult2.parse(packet.getBody());
            // A server-side failure is shown as a centred toast and leaves the previous figures
            // untouched.
            if (!ds.isSuccess()) {
                Toast toast = Toast.makeText(getActivity(), ds.getMessage(), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
            // Picks the row whose field 1415 is "1", or row 0 if none matches. With three rows
            // where only row 1 has "1", index is 1.
            int da = ds.getRowCount();
            if (da > 0) {
                int index = 0;
                for (int i = 0; i < da; i++) {
                    String value = ds.getString(i, "1415");
                    if (value != null && value.equals("1")) {//主账户
                        index = i;
                        break;
                    }
                }
                kyzj = ds.getString(index, "1078");// 可用资金
                zzc = ds.getString(index, "1087");// 总资产
                String zyk = ds.getString(index, "1064");// 总盈亏
                zsz = ds.getString(index, "1065");// 总市值
                String kqzj = ds.getString(index, "1079"); //可取资金
                String dryk = ds.getString(index, "2223"); //当日盈亏
                // The daily profit row replaces the transfer button only when the reply has a
                // value and TradeHelper.isShowDryk allows it.
                if (!TextUtils.isEmpty(dryk) && TradeHelper.isShowDryk()) {
                    mLldryk.setVisibility(View.VISIBLE);
                    mLlyzzz.setVisibility(View.GONE);
                } else {
                    mLldryk.setVisibility(View.GONE);
                    mLlyzzz.setVisibility(View.VISIBLE);
                }

                // When the hide-account preference is on, every figure is masked and the P&L
                // colours go back to black.
                if (this.getContext().getSharedPreferences("ishideaccount", Context.MODE_PRIVATE).getBoolean("ishidetradeaccount", false)) {
                    mTvKyzj.setText("****");
                    mTvZzc.setText("****");
                    mTvZsz.setText("****");
                    mTvZyk.setText("****");
                    mTvDryk.setText("****");
                    mTvKqzj.setText("****");
                    mTvZyk.setTextColor(Color.BLACK);
                    mTvDryk.setTextColor(Color.BLACK);
                } else {
                    // Amounts are truncated, not rounded, to two decimals: "1234.567" shows as
                    // "1234.56" and "-1.239" as "-1.23", since ROUND_DOWN goes toward zero.
                    mTvKyzj.setText(kyzj == null ? "" : new BigDecimal(kyzj).setScale(2, BigDecimal.ROUND_DOWN).toString());
                    mTvZzc.setText(zzc == null ? "" : new BigDecimal(zzc).setScale(2, BigDecimal.ROUND_DOWN).toString());
                    mTvZsz.setText(zsz == null ? "" : new BigDecimal(zsz).setScale(2, BigDecimal.ROUND_DOWN).toString());
                    if (zyk == null) {
                        mTvZyk.setText("");
                    } else {
                        // With zero total assets the percentage is fixed at 0.00% instead of
                        // dividing by zero.
                        if (Functions.parseFloat(zzc) == 0) {
                            mTvZyk.setText(new BigDecimal(zyk).setScale(2, BigDecimal.ROUND_DOWN).toString() + "(" + "0.00" + "%)");
                        } else {
                            // P&L ratio = zyk / zzc with scale 4, times 100, truncated to 2
                            // decimals. For zyk 150 and zzc 10000: 0.0150 becomes 1.50, so the
                            // text reads "150.00(1.50%)".
                            float scaleSum = Functions.divide(zyk, zzc, 4).floatValue();
                            mTvZyk.setText(new BigDecimal(zyk).setScale(2, BigDecimal.ROUND_DOWN).toString() + "(" + Functions.multiply(scaleSum + "", "100").setScale(2, BigDecimal.ROUND_DOWN).toString() + "%)");
                        }
                    }
                    mTvDryk.setText(TextUtils.isEmpty(dryk) ? "" : new BigDecimal(dryk).setScale(2, BigDecimal.ROUND_DOWN).toString());
                    mTvKqzj.setText(TextUtils.isEmpty(kqzj) ? "" : new BigDecimal(kqzj).setScale(2, BigDecimal.ROUND_DOWN).toString());

                    // Positive P&L is red, negative uses the blue resource, and empty or zero is
                    // black. getResources is guarded by isAdded.
                    if (!TextUtils.isEmpty(zyk) && Double.parseDouble(zyk) > 0) {
                        mTvZyk.setTextColor(Color.RED);
                    } else if (isAdded() && !TextUtils.isEmpty(zyk) && Double.parseDouble(zyk) < 0) {
                        mTvZyk.setTextColor(getResources().getColor(R.color.bule_color));
                    } else {
                        mTvZyk.setTextColor(Color.BLACK);
                    }
                    if (!TextUtils.isEmpty(dryk) && Double.parseDouble(dryk) > 0) {
                        mTvDryk.setTextColor(Color.RED);
                    } else if (isAdded() && !TextUtils.isEmpty(dryk) && Double.parseDouble(dryk) < 0) {
                        mTvDryk.setTextColor(getResources().getColor(R.color.bule_color));
                    } else {
                        mTvDryk.setTextColor(Color.BLACK);
                    }
                }
                // Available funds and assets are copied to OfflineCapitalManager only when it is
                // enabled.
                if (isCapitalEnabled) {
                    OfflineCapitalManager.getInstance().saveAvailable(kyzj);
                    OfflineCapitalManager.getInstance().saveAssets(zzc, kyzj, zsz);
                }
                // Cached so a later timeout or network error on a popup request can still show
                // these values.
                mDh = ds;
                mChooseIndex = index;

                // The popup opens only for a query sent with isShowPopwin true, such as a dropdown
                // tap.
                if (isShowPopwin) {
                    initPopwin(ds, index);
                }
            }
        } else if (request == request_12298) {
            DelegatePacket pk = ((ResponsePacket2) response).getDelegatePacket();
            if (!DelegatePacket.checkConnected(pk, getActivity())) {
                return;
            }
            QueryResult2 ds = QueryResult2.parse(pk.getBody());
            if (!ds.isSuccess()) {
                Toast toast = Toast.makeText(getActivity(), ds.getMessage(), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
            // Field 1011 picks the screen: "0" opens the participation screen flagged fromGP, "1"
            // opens the earnings screen, and any other value opens nothing.
            String data = ds.getString(0, "1011");

            if (data.equals("0")) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), DailyEarningsCanYu.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("fromGP", true);
                intent.putExtras(bundle);
                startActivity(intent);
            } else if (data.equals("1")) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), DailyEarning.class);
                startActivity(intent);
            }
        } else if (request == request_ed) {
            // The list query is sent before this reply is parsed, so it follows even when the
            // limit query failed.
            sendNewStockList();
            QueryResult2 ds = QueryResult2.parse(((ResponsePacket2) response).getDelegatePacket().getBody());
            if (ds.isSuccess()) {
                String stkL = "";
                String fundL = "";
                int i = ds.getRowCount();
                if (i > 0) {
                    // Row type after trimming: "3" takes the stock limit and "2" the fund limit
                    // from field 1060. If several rows share a type, the last one wins.
                    for (int j = 0; j < i; j++) {
                        String type = ds.getString(j, "1021");//类型
                        if (!TextUtils.isEmpty(type)) {
                            type = type.trim();
                        }
                        if (type.equals("3")) {// 股票
                            stkL = ds.getString(j, "1060");
                            if (!TextUtils.isEmpty(stkL)) {
                                stkL = stkL.trim();
                            }
                        } else if (type.equals("2")) {// 基金
                            fundL = ds.getString(j, "1060");
                            if (!TextUtils.isEmpty(fundL)) {
                                fundL = fundL.trim();
                            }
                        }
                    }
                }
                // The limits are formatted into the hint resource, with "-" for a missing value.
                // This needs an attached fragment for getResources.
                if (isAdded()) {
                    applyResult = getResources().getString(R.string.new_stock_apply_max_hint,
                            TextUtils.isEmpty(stkL) ? "-" : stkL,
                            TextUtils.isEmpty(fundL) ? "-" : fundL);
                }

            }
        } else if (request == request_list) {
            // The win query goes out first, so it runs whatever this reply contains.
            if (isNeedRequestXgxxInfo()) {
                sendNewStockZqRequest();
            }
            String name = "";
            DelegatePacket pk = ((ResponsePacket2) response).getDelegatePacket();
            if (!DelegatePacket.checkConnected(pk, getActivity())) {
                return;
            }
            QueryResult2 ds = QueryResult2.parse(pk.getBody());
            if (ds.isSuccess()) {
                // Saving today's flag right away means isNeedRequestPlsgInfo stops this chain for
                // this account until the date changes.
                saveTradeShowPlsgFlag();
                int da = ds.getRowCount();

                if (da > 0) {
                    mSingleInfos = new ArrayList<ConBondOrder>();
                    for (int i = 0; i < da; i++) {
                        ConBondOrder mSingleInfo = new ConBondOrder();
                        mSingleInfo.setIndex(i);
                        // Missing text fields become empty strings and are trimmed before being
                        // stored on the order.
                        String names = ds.getString(i, "1037") == null ? "" : ds.getString(i, "1037").trim();
                        mSingleInfo.setName(names);
                        String amount = ds.getString(i, "1036") == null ? "" : ds.getString(i, "1036").trim();// 申购数量
                        mSingleInfo.setAmount(amount);
                        String stkPrice = ds.getString(i, "1116") == null ? "" : ds.getString(i, "1116").trim();// 申购价格
                        mSingleInfo.setPrice(stkPrice);
                        String stkCode = ds.getString(i, "1021") == null ? "" : ds.getString(i, "1021").trim();
                        mSingleInfo.setCode(stkCode);

                        // The subscribable amount is the smaller of fields 2323 and 6138, with "0"
                        // for a missing one. For "10000" and "8000" it is "8000", and an
                        // unparseable pair falls back to "0".
                        String min = getMin(
                                ds.getString(i, "2323") == null ? "0" : ds.getString(i, "2323").trim(),
                                ds.getString(i, "6138") == null ? "0" : ds.getString(i, "6138").trim());
                        if (min == null) min = "0";
                        mSingleInfo.setMin(min);
                        mSingleInfo.setMaxAmount(mSingleInfo.getMin());
                        mSingleInfos.add(mSingleInfo);
                        // The last entry gets no trailing comma, so two rows give
                        // "X(1000),Y(500)".
                        if (i == da - 1) {
                            name = name + ds.getString(i, "1037") + "(" + ds.getString(i, "1036") + ")";
                        } else {
                            name = name + ds.getString(i, "1037") + "(" + ds.getString(i, "1036") + ")" + ",";
                        }
                    }
                }
                // The name list is coloured orange inside the prompt. The dialog opens only when
                // at least one row was listed, and name is empty otherwise.
                String content = "今日发行新股" + name + "赶紧去打新吧!";
                SpannableStringBuilder style = new SpannableStringBuilder(content);
                int begin = content.indexOf(name);
                style.setSpan(new ForegroundColorSpan(0xFFFF3C00), begin, begin + name.length(),
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                if (!TextUtils.isEmpty(name)) {
                    showDialog(style);
                }
            }
        } else if (request == request_entrust) {
            // The progress dialog is closed first. The result text opens with the placement limits
            // stored from the limit query.
            progressingDialog.dismiss();
            QueryResult2 ds = QueryResult2.parse(((ResponsePacket2) response).getDelegatePacket().getBody());
            String referStr = "您当前申购额度为：" + this.applyResult + "\n";
            if (ds.isSuccess()) {
                int i = ds.getRowCount();
                if (i == 0) {
                    return;
                }
                SpannableStringBuilder builder = new SpannableStringBuilder(referStr);
                // Reply row k describes mSingleInfos.get(k), since the batch was built in list
                // order. Field 6146 "0" marks a rejected order and "1" an accepted one; any other
                // value adds nothing.
                for (int k = 0; k < i; k++) {
                    String sentbo = ""; //返回结果
                    String  amount = mSingleInfos.get(k).getAmount();//申购数量
                    String  name = mSingleInfos.get(k).getName();//申购名称
                    String  result = ds.getString(k,"6146");//返回类型 0：委托失败 1：委托成功
                    String  info = ds.getString(k,"6147");//返回描述
                    if (result.equals("0")) {
                        sentbo = "    " + name + "(" + amount + "" + info +"\n"; //返回结果
                        Drawable drawable = getResources().getDrawable(R.drawable.dialog_fail);
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                        ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
                        builder.append(sentbo);
                        // The icon covers the first two characters of the new segment, the leading
                        // spaces at the old end of referStr. The colour spans the whole segment.
                        builder.setSpan(imageSpan, referStr.length(), referStr.length() + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        builder.setSpan(new ForegroundColorSpan(Color.RED), referStr.length(), referStr.length() + sentbo.length(),
                                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        // referStr grows with each segment so the next segment's span offsets
                        // start at the end of the text built so far.
                        referStr += sentbo;
                    } else if (result.equals("1")) {
                        sentbo = "    " + name + "(" + amount + "" ; //返回结果
                        Drawable drawable = getResources().getDrawable(R.drawable.dialog_right);
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                        ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);

                        builder.append(sentbo);
                        builder.setSpan(imageSpan, referStr.length(), referStr.length() + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#dcaf15")), referStr.length(), referStr.length() + sentbo.length(),
                                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        referStr += sentbo;
                    }

                }
                // A success reply with zero rows has already returned above, so no result dialog
                // is shown for it.
                showResultDialog(builder);
            } else {
                referStr += ds.getMessage();

                // On failure the server message is appended and coloured red after the limits
                // line.
                int begin = referStr.indexOf(ds.getMessage());
                SpannableStringBuilder style = new SpannableStringBuilder(referStr);
                style.setSpan(new ForegroundColorSpan(Color.RED), begin, begin + ds.getMessage().length(),
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                showResultDialog(style);
            }
        } else if (request == request_12024) {
            // Builds one congratulation line listing each winning stock as name (amount), followed
            // by the amount from field 1219, or from 1047 when 1219 is empty.
            DelegatePacket pk = ((ResponsePacket2) response).getDelegatePacket();
            if (!DelegatePacket.checkConnected(pk, getActivity())) {
                return;
            }
            QueryResult2 ds = QueryResult2.parse(pk.getBody());
            if (ds.isSuccess()) {
                int da = ds.getRowCount();
                if (da > 0) {
                    String text = "恭喜您中签啦！";
                    for (int i = 0; i < da; i++) {
                        text += ds.getString(i, "1037") + " (" + ds.getString(i, "1036") + " )";
                        String money = Functions.nonNull(ds.getString(i, "1219"));
                        if (TextUtils.isEmpty(money)) {
                            money = Functions.nonNull(ds.getString(i, "1047"));
                        }
                        text += money + "";
                    }
                    // Shows the banner only when there was at least one winning row.
                    setXgsgPay(text + "");
                }
            }

        }
    }

    /**
     * Records that today's placement notice ran for this account. The flag string is a
     * comma-separated list of "date:accountId:accountName:accountType" entries with the date in
     * yyyy-MM-dd form. This account's entry gets today's date, or a new entry is appended, and the
     * result is saved under slot 53.
     */
    private void saveTradeShowPlsgFlag() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String HourAndMinute = formatter.format(date);
        // The first ten characters of "yyyy-MM-dd HH:mm" are the date part that the isNeed* checks
        // compare.
        String toDaty = HourAndMinute.substring(0, 10);
        DelegateDataBase database = DelegateDataBase.getInstance();
        if (!TextUtils.isEmpty(DelegateDataBase.TradeShowPlsgFlag)) {
            String[] TradeShowFlagStrArry = DelegateDataBase.TradeShowPlsgFlag.split(",");
            boolean isFoundFlag = false;
            for (int i = 0; i < TradeShowFlagStrArry.length; i++) {
                // An entry matches when it contains this account's id, name and type suffix. Only
                // the first match is rewritten.
                if (TradeShowFlagStrArry[i].contains(TradeHelper.getAccountId() + ":" + mAccountName + ":" + TradeHelper.accountType)) {
                    DelegateDataBase.TradeShowPlsgFlag = DelegateDataBase.TradeShowPlsgFlag.replace(TradeShowFlagStrArry[i],
                            toDaty + ":" + TradeHelper.getAccountId() + ":" + mAccountName + ":" + TradeHelper.accountType);
                    isFoundFlag = true;
                    break;
                }
            }
            if (!isFoundFlag) {
                DelegateDataBase.TradeShowPlsgFlag += "," + toDaty + ":" + TradeHelper.getAccountId() + ":" + TradeAccountInfo.accountName + ":" + TradeHelper.accountType;
            }

        } else {
            DelegateDataBase.TradeShowPlsgFlag = toDaty + ":" + TradeHelper.getAccountId() + ":" + mAccountName + ":" + TradeHelper.accountType;
        }
        database.save(53);
        database.close();
    }

    /**
     * Same entry scheme as saveTradeShowPlsgFlag, applied to the lottery banner flag and saved
     * under slot 54.
     */
    private void saveTradeShowXgzqFlag() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String HourAndMinute = formatter.format(date);
        String toDaty = HourAndMinute.substring(0, 10);
        DelegateDataBase database = DelegateDataBase.getInstance();
        if (!TextUtils.isEmpty(DelegateDataBase.TradeShowXgzqFlag)) {
            String[] TradeShowFlagStrArry = DelegateDataBase.TradeShowXgzqFlag.split(",");
            boolean isFoundFlag = false;
            for (int i = 0; i < TradeShowFlagStrArry.length; i++) {
                if (TradeShowFlagStrArry[i].contains(TradeHelper.getAccountId() + ":" + mAccountName + ":" + TradeHelper.accountType)) {
                    DelegateDataBase.TradeShowXgzqFlag = DelegateDataBase.TradeShowXgzqFlag.replace(TradeShowFlagStrArry[i],
                            toDaty + ":" + TradeHelper.getAccountId() + ":" + mAccountName + ":" + TradeHelper.accountType);
                    isFoundFlag = true;
                    break;
                }
            }
            if (!isFoundFlag) {
                DelegateDataBase.TradeShowXgzqFlag += "," + toDaty + ":" + TradeHelper.getAccountId() + ":" + TradeAccountInfo.accountName + ":" + TradeHelper.accountType;
            }

        } else {
            DelegateDataBase.TradeShowXgzqFlag = toDaty + ":" + TradeHelper.getAccountId() + ":" + mAccountName + ":" + TradeHelper.accountType;
        }
        database.save(54);
        database.close();
    }

    /**
     * Same entry scheme again, for the convertible-bond reminder flag, saved under slot 56.
     */
    private void saveTradeShowConBondFlag() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String HourAndMinute = formatter.format(date);
        String toDaty = HourAndMinute.substring(0, 10);
        DelegateDataBase database = DelegateDataBase.getInstance();
        if (!TextUtils.isEmpty(DelegateDataBase.TradeShowConBondFlag)) {
            String[] TradeShowFlagStrArry = DelegateDataBase.TradeShowConBondFlag.split(",");
            boolean isFoundFlag = false;
            for (int i = 0; i < TradeShowFlagStrArry.length; i++) {
                if (TradeShowFlagStrArry[i].contains(TradeHelper.getAccountId() + ":" + mAccountName + ":" + TradeHelper.accountType)) {
                    DelegateDataBase.TradeShowConBondFlag = DelegateDataBase.TradeShowConBondFlag.replace(TradeShowFlagStrArry[i],
                            toDaty + ":" + TradeHelper.getAccountId() + ":" + mAccountName + ":" + TradeHelper.accountType);
                    isFoundFlag = true;
                    break;
                }
            }
            if (!isFoundFlag) {
                DelegateDataBase.TradeShowConBondFlag += "," + toDaty + ":" + TradeHelper.getAccountId() + ":" + TradeAccountInfo.accountName + ":" + TradeHelper.accountType;
            }

        } else {
            DelegateDataBase.TradeShowConBondFlag = toDaty + ":" + TradeHelper.getAccountId() + ":" + mAccountName + ":" + TradeHelper.accountType;
        }
        database.save(56);
        database.close();
    }

    /**
     * True when the bond tip is enabled, today has no entry for this account, and the time is
     * 15:00 or earlier.
     */
    private boolean isNeedShowConBondInfo() {
        if (TradeHelper.isHideConBondTip()) {
            return false;
        }
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String HourAndMinute = formatter.format(date);
        // Characters 11 to 16 are the zero-padded "HH:mm", so plain string comparison orders times
        // correctly: "14:59" passes and "15:01" does not.
        String time = HourAndMinute.substring(11, 16);
        String toDaty = HourAndMinute.substring(0, 10);
        String accountId = TradeHelper.getAccountId();
        if (!TextUtils.isEmpty(DelegateDataBase.TradeShowConBondFlag)) {
            String[] TradeShowFlagStrArry = DelegateDataBase.TradeShowConBondFlag.split(",");
            for (int i = 0; i < TradeShowFlagStrArry.length; i++) {
                String[] flag = TradeShowFlagStrArry[i].split(":");
                // An entry blocks only if date, account id, account name and account type all
                // match, so yesterday's entry or another account's entry does not.
                if (flag[0].equals(toDaty) && flag[1].equals(accountId) && flag[2].equals(mAccountName) && flag[3].equals("" + TradeHelper.accountType)) {
                    return false;
                }
            }
        }
        // 15点后不再提示
        return time.compareTo("15:00") <= 0;
    }

    /**
     * True only when placement notices are supported, none ran today for this account, and the
     * time is within 09:30–11:30 or 13:00–15:00, both ends included. At "12:00" it returns false.
     */
    private boolean isNeedRequestPlsgInfo() {
        if (!TradeHelper.isSupportPlsg()) {
            return false;
        }
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String HourAndMinute = formatter.format(date);
        String time = HourAndMinute.substring(11, 16);
        String toDaty = HourAndMinute.substring(0, 10);
        String accountId = TradeHelper.getAccountId();
        if (!TextUtils.isEmpty(DelegateDataBase.TradeShowPlsgFlag)) {
            String[] TradeShowFlagStrArry = DelegateDataBase.TradeShowPlsgFlag.split(",");
            for (int i = 0; i < TradeShowFlagStrArry.length; i++) {
                String[] flag = TradeShowFlagStrArry[i].split(":");
                if (flag[0].equals(toDaty) && flag[1].equals(accountId) && flag[2].equals(mAccountName) && flag[3].equals("" + TradeHelper.accountType)) {
                    return false;
                }
            }
        }
        // 仅在交易时段内请求
        return (time.compareTo("09:30") >= 0 && time.compareTo("11:30") <= 0)
                || (time.compareTo("13:00") >= 0 && time.compareTo("15:00") <= 0);
    }

    /**
     * Same per-day, per-account check for the lottery query, with no time window: it is due until
     * the banner is closed or the flag is saved today.
     */
    private boolean isNeedRequestXgxxInfo() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String toDaty = formatter.format(date).substring(0, 10);
        String accountId = TradeHelper.getAccountId();
        if (!TextUtils.isEmpty(DelegateDataBase.TradeShowXgzqFlag)) {
            String[] TradeShowFlagStrArry = DelegateDataBase.TradeShowXgzqFlag.split(",");
            for (int i = 0; i < TradeShowFlagStrArry.length; i++) {
                String[] flag = TradeShowFlagStrArry[i].split(":");
                if (flag[0].equals(toDaty) && flag[1].equals(accountId) && flag[2].equals(mAccountName) && flag[3].equals("" + TradeHelper.accountType)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Cached child views of one menu row, stored as the row's tag so recycled rows skip
     * findViewById.
     */
    class ViewHolder {
        TextView titleText;
        TextView tipText;
        TextView introText;
        ImageView redImage;
    }

    /**
     * Adapter for one menu section. setListName must be called before the list binds, because
     * getCount reads the array length directly.
     */
    class MyAdapter extends BaseAdapter {
        private ListItem[] tradeFunc;

        public void setListName(ListItem[] listName) {
            tradeFunc = listName;
        }

        @Override
        public int getCount() {
            return tradeFunc.length;
        }

        @Override
        public Object getItem(int position) {
            return tradeFunc[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.margin_main_listitem_layout, null);
                holder = new ViewHolder();
                holder.titleText = (TextView) convertView.findViewById(R.id.tv);
                holder.tipText = (TextView) convertView.findViewById(R.id.newsTip);
                holder.introText = (TextView) convertView.findViewById(R.id.introduce);
                holder.redImage = (ImageView) convertView.findViewById(R.id.img_red);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String type = tradeFunc[position].value;
            holder.titleText.setText(tradeFunc[position].label);
            holder.titleText.setTag(tradeFunc[position]);
            // Codes are matched with contains, so the first matching branch wins, and an item
            // value can carry more than one code.
            if (tradeFunc[position].value.contains("31100") && TradeHelper.newStockCount > 0) {
                holder.redImage.setVisibility(View.VISIBLE);
                holder.tipText.setVisibility(View.VISIBLE);
                holder.tipText.setText(TradeHelper.newStockCount + "只新股可以申购");
            } else if (tradeFunc[position].value.contains("32300") && TradeHelper.conBondCount > 0) {
                holder.redImage.setVisibility(View.VISIBLE);
                holder.tipText.setVisibility(View.VISIBLE);
                holder.tipText.setText(TradeHelper.conBondCount + "只转债可申购");
            } else {
                holder.redImage.setVisibility(View.GONE);
                holder.tipText.setVisibility(View.GONE);
            }
            // Each recognised code shows the intro line with its text. Code 31700 and any
            // unrecognised code hide it, which also clears what a recycled row showed before.
            if (type.contains("31100")) {
                holder.introText.setVisibility(View.VISIBLE);
                holder.introText.setText("智能化一键申购");
            } else if (type.contains("31101")) {
                holder.introText.setVisibility(View.VISIBLE);
                holder.introText.setText("一键申购当日全部新股");
            } else if (type.contains("32021")) {
                holder.introText.setVisibility(View.VISIBLE);
                holder.introText.setText("");
            } else if (type.contains("32022")) {
                holder.introText.setVisibility(View.VISIBLE);
                holder.introText.setText("网上证券营业部");
            } else if (type.contains("30110")) {
                holder.introText.setVisibility(View.VISIBLE);
                holder.introText.setText("大数据回测分析");

            } else if (type.contains("30201")) {
                holder.introText.setVisibility(View.VISIBLE);
                holder.introText.setText("");

            } else if (type.contains("30202")) {
                holder.introText.setVisibility(View.VISIBLE);
                holder.introText.setText("");

            } else if (type.contains("30203")) {
                holder.introText.setVisibility(View.VISIBLE);
                holder.introText.setText("");

            } else if (type.contains("31200")) {
                holder.introText.setVisibility(View.VISIBLE);
                holder.introText.setText("");

            } else if (type.contains("31300")) {
                holder.introText.setVisibility(View.VISIBLE);
                holder.introText.setText("");
            } else if (type.contains("31400")) {
                holder.introText.setVisibility(View.VISIBLE);
                holder.introText.setText("");
            } else if (type.contains("31500")) {
                holder.introText.setVisibility(View.VISIBLE);
                holder.introText.setText("期限灵活,流动性好的理财产品");
            } else if (type.contains("31600")) {
                holder.introText.setVisibility(View.VISIBLE);
                holder.introText.setText("");
            } else if (type.contains("31800")) {
                holder.introText.setVisibility(View.VISIBLE);
                holder.introText.setText("");
            } else if (type.contains("31900")) {
                holder.introText.setVisibility(View.VISIBLE);
                holder.introText.setText("");
            } else if (type.contains("32100")) {
                holder.introText.setVisibility(View.VISIBLE);
                holder.introText.setText("");
            } else if (type.contains("32102")) {
                holder.introText.setVisibility(View.VISIBLE);
                holder.introText.setText("");
            } else if (type.contains("31810")) {
                holder.introText.setVisibility(View.VISIBLE);
                holder.introText.setText("");
            } else if (type.contains("33100")) {
                holder.introText.setVisibility(View.VISIBLE);
                holder.introText.setText("");
            } else if (type.contains("33101")) {
                holder.introText.setVisibility(View.VISIBLE);
                holder.introText.setText("");
            } else if (type.contains("31800")) {
                holder.introText.setVisibility(View.VISIBLE);
                holder.introText.setText("");
            } else if (type.contains("32200")) {
                holder.introText.setVisibility(View.VISIBLE);
                holder.introText.setText("");
            } else if (type.contains("32300")) {
                holder.introText.setVisibility(View.VISIBLE);
                holder.introText.setText("一键顶额申购可转债");
            } else if (type.contains("33200")) {
                holder.introText.setVisibility(View.VISIBLE);
                holder.introText.setText("");
            } else if (type.contains("32400")) {
                holder.introText.setVisibility(View.VISIBLE);
                holder.introText.setText("银行证券间转账");
            } else if (type.contains("32500")) {
                holder.introText.setVisibility(View.VISIBLE);
                holder.introText.setText("上市公司议案投票");
            } else if (type.contains("32800")) {
                holder.introText.setVisibility(View.VISIBLE);
                holder.introText.setText("一键卖出持仓A股");
            } else if (type.contains("33300")) {
                holder.introText.setVisibility(View.VISIBLE);
                holder.introText.setText("盘后固定价格交易");
            } else if (type.contains("31700")) {
                holder.introText.setVisibility(View.GONE);
            } else {
                holder.introText.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    class MyOnItemClickedListener implements AdapterView.OnItemClickListener {

        @Override
        @SensorsDataInstrumented
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            Bundle bundle = null;

            TextView txt = (TextView) view.findViewById(R.id.tv);

            String type = ((ListItem) txt.getTag()).value;

            bundle = new Bundle();
            // The item's extra picks the subscription screen: "3" opens the third variant, and "2"
            // or any other value opens the second.
            if (type.contains("31100")) {
                String content = ((ListItem) txt.getTag()).extra;
                if (content.equals("2")) {
                    ((BaseActivity) getActivity()).startActivity(NewStockTwoMainActivity.class, bundle);
                } else if (content.equals("3")) {
                    ((BaseActivity) getActivity()).startActivity(NewStockThreeMainActivity.class, bundle);
                } else {
                    ((BaseActivity) getActivity()).startActivity(NewStockTwoMainActivity.class, bundle);
                }
            } else if (type.contains("31101")) {
                ((BaseActivity) getActivity()).startActivity(NewStockTwoMainActivity.class, bundle);
            } else if (type.contains("31200")) {
                // Account id "1" gets the unsupported prompt instead of the fund menu.
                if (TradeHelper.getAccountId().equals("1")) {
                    TradeHelper.showUnsupported();
                } else {
                    bundle.putString("name_Mark", "");// 标题栏名称
                    ((BaseActivity) getActivity()).startActivity(FundMenu.class, bundle);
                }
            } else if (type.contains("31300")) {
                startActivity(IFundMenu.class);
            } else if (type.contains("31900")) {
                bundle.putString("name_Mark", "");// 标题栏名称
                bundle.putInt("mark_type", 2);
                startActivity(TianfuFundMenu.class, bundle);
            } else if (type.contains("31800")) {
                startActivity(ETFFundMenu.class);
            } else if (type.contains("31810")) {
                startActivity(OfferRepurchaseMenu.class);
            } else if (type.contains("31400")) {
                ((BaseActivity) getActivity()).startActivity(SetPlanMenu.class);
                Functions.statisticsUserAction("", 20065);
            } else if (type.contains("31500")) {
                ((BaseActivity) getActivity()).startActivity(OtcMenu.class);
                Functions.statisticsUserAction("", 20063);
            } else if (type.contains("31600")) {
                bundle.putInt("", 0);
                startActivity(GgtTradeMenu.class, bundle);
                Functions.statisticsUserAction("", 1392);
            } else if (type.contains("33200")) {
                bundle.putString("structFund", ((ListItem) txt.getTag()).extra);
                startActivity(IStructFundMenu.class, bundle);
            } else if (type.contains("30100")) {
                String content = ((ListItem) txt.getTag()).extra;
                String name = ((ListItem) txt.getTag()).label;
                bundle.putString("nexturl", content);
                bundle.putString("names", name);
                startActivity(BrowserActivity.class, bundle);
            } else if (type.contains("30301")) {
                String content = ((ListItem) txt.getTag()).extra;
                String name = ((ListItem) txt.getTag()).label;
                bundle.putString("nexturl", content);
                bundle.putString("names", name);
                startActivity(BrowserActivity.class, bundle);
            } else if (type.contains("32021")) {
                // The state query decides which daily-earnings screen to open when its reply
                // arrives.
                sendStatefind(true);
            } else if (type.contains("32022")) {
                TradeHelper.openBrokerList(getActivity());
            } else if (type.contains("31700")) {
                bundle.putInt("type", 0);
                startActivity(AccountPass.class, bundle);
            } else if (type.contains("30110")) {
                ServerConnector.getInstance().openPage(0);
            } else if (type.contains("30201")) {
                ServerConnector.getInstance().openPage(1);
            } else if (type.contains("30202")) {
                startActivity(RiskControlScreen.class);
            } else if (type.contains("30203")) {
                startActivity(PortfolioScreen.class);
            } else if (type.contains("30204")) {
                startActivity(MyMessageScreen.class);
            } else if (type.contains("33100")) {
                bundle.putBoolean("new_version", false);
                bundle.putString("title", ((ListItem) txt.getTag()).label);
                startActivity(ThreeTradeMenu.class, bundle);
            } else if (type.contains("33101")) {
                bundle.putBoolean("new_version", true);
                bundle.putString("title", ((ListItem) txt.getTag()).label);
                startActivity(ThreeTradeMenu.class, bundle);
            } else if (type.contains("32100")) {//适当性考核
                startActivity(AppropriatenessMenu.class);
            } else if (type.contains("32102")) {//风险能力承受考核
                startActivity(RiskAbilityQuery.class);
            } else if (type.contains("32200")) {
                // Passes the text currently shown as available funds, or "0.00" when that view is
                // empty.
                bundle.putString("money", TextUtils.isEmpty(mTvKyzj.getText().toString()) ? "0.00" : mTvKyzj.getText().toString());
                startActivity(NationalDebtMain.class, bundle);
            } else if (type.contains("32300")) {
                startActivity(ConBondMainActivity.class);
            } else if (type.contains("32041")) {

                // The extra must hold at least five comma-separated parts: partner id, the Base64
                // key prefixed "key=", the timestamp URL prefixed "getUrl=", the page URL prefixed
                // "sendUrl=" and the page code prefixed "pageCode=". The label becomes the browser
                // title.
                String contents = ((ListItem) txt.getTag()).extra;
                titleName = ((ListItem) txt.getTag()).label;

                if (TextUtils.isEmpty(contents)) {
                    promptTrade("数据有误，请检查...");
                    return;
                }
                String[] contentsArry = contents.split(",");

                if (contentsArry.length < 5) {
                    promptTrade("数据有误，请检查...");
                    return;
                }

                partnerId = contentsArry[0].replace("", "");
                // The key is stored Base64-decoded and is used only inside getMD5Digest.
                md5Key = new String(Base64.decode(contentsArry[1].replace("key=", "").getBytes(), Base64.DEFAULT));

                timestampUrl = contentsArry[2].replace("getUrl=", "");
                sendUrl = contentsArry[3].replace("sendUrl=", "");
                pageCode = contentsArry[4].replace("pageCode=", "");

                // The partner flow starts only when a partner id is present; otherwise the tap
                // does nothing more.
                if (!TextUtils.isEmpty(partnerId)) {
                    sendTimestamp();
                }


            } else if (type.contains("32500")) {
                startActivity(VoteMenu.class);
            } else if (type.contains("32400")) {
                ((BaseActivity) getActivity()).startActivity(TransferMenuNew.class);
                Functions.statisticsUserAction("", 1353);
            } else if (type.contains("32800")) {
                // The introduction screen opens first until the one-key clearing protocol has been
                // read, and only then the stock screen.
                if (!TradeHelper.hasReadOneKeyClearingProtocol()) {
                    bundle.putBoolean("first_read_one_key_clearing_protocol_flag", true);
                    startActivity(OneKeyClearingIntroduce.class, bundle);
                } else {
                    startActivity(OneKeyClearingStock.class);
                }
            } else if (type.contains("33300")) {
                ((BaseActivity) getActivity()).startActivity(TechnologyCommonStock.class);
            }
        }
    }

    /**
     * Dispatches the fixed buttons by view id. Buy, sell, cancel, positions and query all open
     * TradeCommonStock with type 0 to 4 respectively.
     */
    class MyOnClickListener implements View.OnClickListener {

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            int tag = v.getId();

            Bundle bundle = new Bundle();
            switch (tag) {

                case R.id.ll_buy:
                    bundle.putInt("type", 0);
                    ((BaseActivity) getActivity()).startActivity(TradeCommonStock.class, bundle);
                    Functions.statisticsUserAction("", 1350);
                    break;
                case R.id.ll_sell:
                    bundle.putInt("type", 1);
                    ((BaseActivity) getActivity()).startActivity(TradeCommonStock.class, bundle);
                    Functions.statisticsUserAction("", 1351);
                    break;
                case R.id.ll_cancel:
                    bundle.putInt("type", 2);
                    ((BaseActivity) getActivity()).startActivity(TradeCommonStock.class, bundle);
                    Functions.statisticsUserAction("", 1352);
                    break;
                case R.id.ll_chicang:
                    bundle.putInt("type", 3);
                    ((BaseActivity) getActivity()).startActivity(TradeCommonStock.class, bundle);
                    break;
                case R.id.ll_search:
                    bundle.putInt("type", 4);
                    ((BaseActivity) getActivity()).startActivity(TradeCommonStock.class, bundle);
                    break;
                case R.id.btn_yzzz2:
                    ((BaseActivity) getActivity()).startActivity(TransferMenuNew.class);
                    Functions.statisticsUserAction("", 1353);
                    break;
                case R.id.xgsgPay:
                    // Opens the new-stock screen variant from TradeHelper.getNewStockScreenType
                    // with type 1. Values other than "2" or "3" fall back to the second variant.
                    String sign = TradeHelper.getNewStockScreenType();
                    if (sign.equals("2")) {
                        bundle.putInt("type", 1);
                        startActivity(NewStockTwoMainActivity.class, bundle);
                    } else if (sign.equals("3")) {
                        bundle.putInt("type", 1);
                        startActivity(NewStockThreeMainActivity.class, bundle);
                    } else {
                        bundle.putInt("type", 1);
                        startActivity(NewStockTwoMainActivity.class, bundle);
                    }
                    break;
                case R.id.conbondMsg:
                    bundle.putString("nexturl", "http://mnews.provider.example/wap/style/xgfx/nb/NewBond.html?DZHSPECIAL=1");
                    bundle.putString("names", "");
                    startActivity(BrowserActivity.class, bundle);
                    break;
                case R.id.img_xiala:
                    // Requests capital with the popup flag, so the details popup opens when the
                    // reply, timeout or network error arrives. This is dropped if a capital query
                    // is already pending.
                    sendCaptial(true);
                    break;
                default:
                    break;
            }
        }

    }


    @Override
    public void onAccountSwitchItemClick(String newAccountId, String currentAccountIdType, String marketId) {
        ((TradeMainFragment) getParentFragment()).changeAccount(newAccountId, currentAccountIdType, marketId);
    }

    @Override
    public void onHideAccountClick() {
        if (this.getContext().getSharedPreferences("ishideaccount", Context.MODE_PRIVATE).getBoolean("ishidetradeaccount", false)) {
            mTvKyzj.setText("****");
            mTvZzc.setText("****");
            mTvZsz.setText("****");
            mTvZyk.setText("****");
            mTvDryk.setText("****");
            mTvKqzj.setText("****");
            mTvZyk.setTextColor(Color.BLACK);
            mTvDryk.setTextColor(Color.BLACK);
        } else {
            sendCaptial(false);
        }
    }

    @Override
    public void doRefresh() {
        if (mRootView != null) {
            sendCaptial(false);
        }
    }


    /**
     * Signs the partner request: hashes md5Key + partnerId + timestamp + md5Key as UTF-8 and
     * returns the bytes as lowercase hex. Key "k", partner "p" and timestamp "t" hash "kptk". Any
     * exception is logged and gives an empty result.
     */
    private String getMD5Digest(String md5Key, String partnerId, String timestamp) {
        String result = null;
        try {
            String key = md5Key + partnerId + timestamp + md5Key;

            MessageDigest digest = MessageDigest.getInstance("");
            byte[] rsa = digest.digest(key.getBytes("UTF-8"));
            result = CryptoUtil.bytesToHex(rsa);

        } catch (Exception e) {
            e.printStackTrace();
            result = "";
        }
        return result.toLowerCase();
    }

    /**
     * Encrypts the user info JSON as UTF-8 with AesCipher, keyed by the key string from the
     * timestamp reply, and returns it hex-encoded. Any exception is logged and returns an empty
     * string.
     */
    private String encryptUserInfo(String userInfo, String rsaPublicKey) {
        String secret = null;
        try {

            //用户信息明文加密
            secret = CryptoUtil.bytesToHex(AesCipher.encrypt(userInfo.getBytes("UTF-8"), rsaPublicKey));

        } catch (Exception e) {
            e.printStackTrace();
            secret = "";
        }
        return secret;
    }


    /**
     * Fetches the trade dictionary only when the configured URL ends in ".json". It fetches when
     * no dictionary is stored, or when the first stored row's URL or version differs from the
     * current ones; later rows are not checked.
     */
    private void judgeDictionary() {
        String s = TradeHelper.getDictionaryUrl();
        if (s == null || !s.trim().endsWith(".json")) {
            return;
        }
        boolean flag = false;
        if (null == DelegateDataBase.TRADE_NEW_DICTIONARY || DelegateDataBase.TRADE_NEW_DICTIONARY.length == 0) {
            flag = true;
        } else {
            String id = TradeHelper.getDictVersion();
            if (null != DelegateDataBase.TRADE_NEW_DICTIONARY && DelegateDataBase.TRADE_NEW_DICTIONARY.length > 0) {
                if (DelegateDataBase.TRADE_NEW_DICTIONARY[0][1].equals(s.trim()) && DelegateDataBase.TRADE_NEW_DICTIONARY[0][0].equals(id)) {
                    return;
                }
                flag = true;
            }
        }
        if (flag) {
            sendDiationaryJson(s);
        }
    }


    /**
     * Returns the original string of whichever value is numerically smaller, and a on a tie. It
     * returns null if either is null, empty or not a number. For "10000" and "8000" it returns
     * "8000".
     */
    public String getMin(String a, String b) {
        if (a == null || a.equals("") || b == null || b.equals("")) {
            return null;
        }
        double cena;
        double cenb;
        try {
            cena = Double.parseDouble(a);
            cenb = Double.parseDouble(b);
        } catch (Exception e) {
            return null;
        }
        if (cena > cenb) {
            return b;
        } else {
            return a;
        }
    }

    /**
     * Confirm dialog for today's new stocks. Confirming sends the batch subscription for every
     * entry in mSingleInfos. It cannot be dismissed with back, and the confirm button uses the
     * same orange as the name highlight.
     */
    private void showDialog(SpannableStringBuilder content) {
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle("");
        dialog.setContent(content);
        dialog.setConfirm("", new BaseDialog.ActionListener() {
            @Override
            public void onListener() {
                sendBatchEntrust(mSingleInfos);
            }
        }, 0xFFFF3C00);
        dialog.setCancel("", null);
        dialog.setCancelable(false);
        if (isAdded()) {
            dialog.setCancelTextColor(getResources().getColor(R.color.gray));
        }
        dialog.show(getActivity());
    }

    /**
     * Result dialog for the batch subscription. It cannot be dismissed with back, and its confirm
     * button does nothing beyond closing it.
     */
    private void showResultDialog(SpannableStringBuilder content) {
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle("");
        dialog.setContent(content);
        dialog.setCancelable(false);
        dialog.setConfirm("", null);
        dialog.show(getActivity());
    }
}
