/*
 * Shows an order-entry screen for gold contracts. The user picks a contract from a drop-down, the
 * screen requests that contract's static data and five-level quote over the packet protocol, and
 * the user sets a price and a lot count, then places long, short or closing orders through
 * GoldAccountManager after a confirmation dialog. Picking a contract resets mCode, isGetStaticData
 * and isFirst and calls sendHqFromHq. handleResponse then fills the limits, decimal places and
 * order book, and on the first quote for each contract chooses a default price and arms
 * PriceHeartThread, which re-sends the quote request from a background loop until onDestroy sets
 * isStopPriceTask. Every change to the price field goes through one TextWatcher that copies the
 * price to the button labels, recomputes the maximum lot count and recolours prices that are out
 * of range.
 */
package com.android.dazhihui.ui.screen.stock.gold.view;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.ui.controller.ConfigController;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseFragment;
import com.android.dazhihui.ui.delegate.screen.xc.simulation.bean.CCDataHolder;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.BrowserFragment;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.gold.bean.GoldAccountBean;
import com.android.dazhihui.ui.screen.stock.gold.bean.GoldConfigBean;
import com.android.dazhihui.ui.screen.stock.gold.bean.GoldHoldBean;
import com.android.dazhihui.ui.screen.stock.gold.bean.MoneyInfo;
import com.android.dazhihui.ui.screen.stock.gold.request.GoldAccountManager;
import com.android.dazhihui.ui.screen.stock.offlinecapital.OfflineCapitalManager;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.CustomViewPager;
import com.android.dazhihui.ui.widget.DropDownEditTextView;
import com.android.dazhihui.ui.widget.NumberKeyboard;
import com.android.dazhihui.ui.widget.TabPageIndicator;
import com.android.dazhihui.ui.widget.adv.SSPTxtAdvert;
import com.android.dazhihui.util.BaseFuction;
import com.android.dazhihui.util.CommonUtils;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.KCVolManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds on DelegateBaseFragment's request plumbing: sendHqFromHq registers a packet with
 * registRequestListener and sends it with sendRequest, and the replies come back through the
 * overridden handleResponse. onFragmentChanged is the visibility hook that the hosting screen
 * calls.
 */
public class GoldTradeOrderFragment extends DelegateBaseFragment {
    /**
     * Instrument type byte taken from the 2939 reply for the current contract.
     */
    private int stockType;
    /**
     * Count of implied decimal places in the integer prices that the 2939 and 2940 replies carry,
     * read from the 2939 reply. It stays zero until that reply arrives, so formatPrice shows raw
     * integers before then, and priceUp and priceDown use it to choose a step of 0.001 or 0.01.
     */
    private int decimalPlaces;
    /**
     * Integer reference price from the 2939 reply. Order-book prices in the 2940 reply are
     * coloured by comparison with it, and it is the last-resort default price when the first quote
     * has neither a sell-1 price nor a latest price.
     */
    private int price_zs;
    /**
     * Upper and lower limit prices (this field and the next) in the same scaled integer form.
     * isInRange and the limit labels format them with decimalPlaces. A zero limit formats as "--",
     * and that bound is then not enforced.
     */
    private int upperLimit;
    private int lowerLimit;
    private String realcode;
    private String realname;
    /**
     * Extended status flags read from the tail of the 2939 reply. Functions.isKeChuang checks them
     * to decide whether the volumes in the order book are reformatted.
     */
    private long stockExtendedStatus;
    private final String TAG = GoldTradeOrderFragment.class.getSimpleName();

    private GoldTradeBoundsFragment goldTradeBoundsFragment;
    private GoldTradeCancel goldTradeCancel;
    private List<String> titleNameList = new ArrayList<>();
    /**
     * Id of the selected contract. sendHqFromHq prefixes it with "SG" to build the quote request
     * id, and onItemChanged compares a new selection against it to decide whether the selected
     * holding still applies.
     */
    private String mCode;
    private String account;
    private View rootView;
    private CustomViewPager mViewPager;
    private TabPageIndicator mIndicator;
    /**
     * Child fragment that the pager last made primary. PageAdapter.setPrimaryItem switches menu
     * visibility and the user-visible hint when it changes.
     */
    private Fragment mCurrentPrimaryItem = null;
    /**
     * Contract list behind the drop-down. The positions passed to onItemChanged and
     * setDropDownListData are indexes into this list.
     */
    private ArrayList<GoldConfigBean> mGoldTradeStockBeanList;
    /**
     * Usable balance text from the last successful queryMoney call. It is null until then, and
     * setBuySellAbleNum divides it by the entered price.
     */
    private String mAvailCapital;
    private String totalAssets;
    /**
     * Direction text of the holding last tapped in the holdings tab. A close-position click sends
     * a close-long order for "多" and a close-short order for "空", and does nothing for any other
     * value.
     */
    private String bsWay;
    /**
     * Maximum lot count shown in mTvMaxNum, kept as text. setBuySellAbleNum writes capital divided
     * by price, and setKmsl may then replace it with the margin-based figure.
     */
    private String ava_num;
    private DropDownEditTextView mSpWtsf;
    private String account_type = "1";
    /**
     * True once the 2939 reply for the current contract has been handled. While it is false,
     * sendHqFromHq asks for both 2939 and 2940 in one packet.
     */
    private boolean isGetStaticData = false;
    /**
     * True from a contract selection until the first 2940 reply has been handled. That reply then
     * fills a default price and starts the timed re-polling.
     */
    private boolean isFirst =true;
    /**
     * One-shot preset price and count (this field and the next). The next 2940 reply applies them
     * and then sets them back to null. The preset price only fills an empty price field, and it
     * also clears isFirst so that the default-price logic is skipped.
     */
    private String sPrice;
    private String sCount;
    /**
     * Background polling thread. sendHqFromHq writes its pollCounter, so the thread must exist
     * before any path that reaches sendHqFromHq.
     */
    private PriceHeartThread mPriceheartThread;
    private ArrayList<CCDataHolder> mCCList;
    private TextView mRateOfUtilliation, mInviolableRights, mUserable;
    private LinearLayout mContent1, mContent2;
    private RelativeLayout mTradeContent;
    private GoldDropDownTextView mDropDownView;
    private SSPTxtAdvert advert266;
    /**
     * Latest price text formatted from the close field of the 2940 reply ("--" when that field is
     * zero). setKmsl uses it when the price field is empty, and the INPUT_ZUIXINJIA button copies
     * it into the price field.
     */
    private String price_zx;
    private RelativeLayout mRlZdt;
    private LinearLayout mLlDt, mLlZt;
    private TextView mTvTomorrowZdt, mTvDt, mTvZt, mTvNoHaveBounds, mTvSellEmpty, mTvMaxNum, mTvBuyMore;
    private LinearLayout mLlSell5, mLlSell4, mLlSell3, mLlSell2, mLlSell1;
    private TextView mTvSellPrice5, mTvSellPrice4, mTvSellPrice3, mTvSellPrice2, mTvSellPrice1;
    private TextView mTvSellNum5, mTvSellNum4, mTvSellNum3, mTvSellNum2, mTvSellNum1;
    private LinearLayout mLlBuy1, mLlBuy2, mLlBuy3, mLlBuy4, mLlBuy5;
    private TextView mTvBuyPrice1, mTvBuyPrice2, mTvBuyPrice3, mTvBuyPrice4, mTvBuyPrice5;
    private TextView mTvBuyNum1, mTvBuyNum2, mTvBuyNum3, mTvBuyNum4, mTvBuyNum5;

    private LinearLayout mSellEmpty, mClosingAPoistion, mBuyMore;
    private LinearLayout mLlContent2;
    private ImageView mImgPriceDown, mImgPriceUp;
    private ImageView mImgCountDown, mImgCountUp;
    private ImageView mIvExplain;
    private EditText mEtPrice, mEtCount;
    private GoldKeybordDialog keybordDialog;

    private ValueAnimator mAnimator;
    private BaseDialog baseDialog;
    private GoldConfigBean mCurrentConfigBean;
    private NumberKeyboard mKeyboard;

    /**
     * Starts as true, meaning no thread is running. initData sets it to false and starts the
     * thread, and onDestroy sets it back to true to end the loop. It is volatile so that the
     * polling thread sees the write from the UI thread.
     */
    private volatile boolean isStopPriceTask = true;

    /**
     * The INPUT_* values (this and the next three constants) select which price the next 2940
     * reply writes into the price field. The top buttons of the custom keyboard set one of them,
     * and every 2940 reply resets the mode to INPUT_NORMAL, so each button press works only once.
     */
    private static final int INPUT_NORMAL = 0;
    private static final int INPUT_DUISHOUJIA = 1;
    private static final int INPUT_PAIDUIJIA = 2;
    private static final int INPUT_ZUIXINJIA = 3;
    private int INPUT_TYPE = INPUT_NORMAL;
    /**
     * Index of the tab that was last reported. It is written only at setup and in the tab-reselect
     * listener, and onFragmentChanged uses it to decide which child to notify.
     */
    private int mCurrentItem;
    /**
     * Set to true when a holding is tapped in the holdings tab, and set to false when the user
     * picks a different contract. The close-position button refuses to act while it is false.
     */
    private boolean enableSell = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.gold_trade_order_fragment_layout, container, false);
        // The order of these calls matters. findViews must run before initData, which uses the
        // bound views. initKeyboard must run before registerListener, which attaches button
        // listeners to keybordDialog, and that dialog is null until initKeyboard creates it.
        findViews();
        initData();
        initKeyboard();
        registerListener();
        initPriceAnimator();
        return rootView;
    }

    /**
     * When isChanged is true, both child fragments are passed true. When it is false, only the
     * child of the current tab is passed false, and the fund figures are fetched again through
     * requestData, so the balance refreshes each time this branch runs.
     */
    @Override
    public void onFragmentChanged(boolean isChanged) {
        super.onFragmentChanged(isChanged);
        if (isChanged) {
            if (null != goldTradeBoundsFragment) {
                goldTradeBoundsFragment.onFragmentChanged(true);
            }
            if (null != goldTradeCancel) {
                goldTradeCancel.onFragmentChanged(true);
            }
        } else {
            if (mCurrentItem == 0 && null != goldTradeBoundsFragment) {
                goldTradeBoundsFragment.onFragmentChanged(false);
            }
            if (mCurrentItem == 1 && null != goldTradeCancel) {
                goldTradeCancel.onFragmentChanged(false);
            }
        }
        if (!isChanged) {
            requestData();
        }
    }

    /**
     * Looks up every view in the layout once and keeps it in a field. It also sets up the advert
     * and a shared notice dialog, baseDialog, whose content isConfirm and the explain button
     * replace before each show.
     */
    private void findViews() {
        //代码名称输入控件
        rootView.findViewById(R.id.sp_entrust_type);
        //资金数据
        mInviolableRights = rootView.findViewById(R.id.inviolable_rights);
        mUserable = rootView.findViewById(R.id.userable);
        mRateOfUtilliation = rootView.findViewById(R.id.rate_of_utilliation);
        //内容部分
        mTradeContent = rootView.findViewById(R.id.trade_content);
        mContent1 = rootView.findViewById(R.id.content1);
        mEtPrice = rootView.findViewById(R.id.et_price);
        mImgPriceDown = rootView.findViewById(R.id.img_price_down);
        mImgPriceUp = rootView.findViewById(R.id.img_price_up);
        //涨跌停
        mRlZdt = rootView.findViewById(R.id.rl_zdt);
        mTvTomorrowZdt = rootView.findViewById(R.id.tv_tomorrow_zdt);
        mLlDt = rootView.findViewById(R.id.ll_dt);
        mTvDt = rootView.findViewById(R.id.tv_dt);
        mLlZt = rootView.findViewById(R.id.ll_zt);
        mTvZt = rootView.findViewById(R.id.tv_zt);
        //手数
        mEtCount = (EditText) rootView.findViewById(R.id.et_num);
        mImgCountDown = (ImageView) rootView.findViewById(R.id.img_count_down);
        mImgCountUp = (ImageView) rootView.findViewById(R.id.img_count_up);
        mTvMaxNum = rootView.findViewById(R.id.tv_max_num);
        //买多
        mBuyMore = rootView.findViewById(R.id.buy_more);
        mTvBuyMore = rootView.findViewById(R.id.tv_buy_more);
        //卖空
        mSellEmpty = rootView.findViewById(R.id.sell_empty);
        mTvSellEmpty = rootView.findViewById(R.id.tv_sell_empty);
        //平仓
        mClosingAPoistion = rootView.findViewById(R.id.closing_a_poistion);
        mTvNoHaveBounds = rootView.findViewById(R.id.tv_no_have_bounds);
        //买卖五档，下拉
        mContent2 = rootView.findViewById(R.id.content2);
        mSpWtsf = ((DropDownEditTextView) rootView.findViewById(R.id.sp_wtsf));
        mLlContent2 = rootView.findViewById(R.id.five_buyorsell);
        mDropDownView = rootView.findViewById(R.id.dropdown_view);
        //下面部分
        mIndicator = (TabPageIndicator) rootView.findViewById(R.id.trade_tab);
        mViewPager = (CustomViewPager) rootView.findViewById(R.id.browser_pager);
        //卖5
        mLlSell5 = rootView.findViewById(R.id.sell_5);
        mTvSellPrice5 = rootView.findViewById(R.id.tv_sell5_price);
        mTvSellNum5 = rootView.findViewById(R.id.tv_sell5_num);
        //卖4
        mLlSell4 = rootView.findViewById(R.id.sell_4);
        mTvSellPrice4 = rootView.findViewById(R.id.tv_sell4_price);
        mTvSellNum4 = rootView.findViewById(R.id.tv_sell4_num);
        //卖3
        mLlSell3 = rootView.findViewById(R.id.sell_3);
        mTvSellPrice3 = rootView.findViewById(R.id.tv_sell3_price);
        mTvSellNum3 = rootView.findViewById(R.id.tv_sell3_num);
        //卖2
        mLlSell2 = rootView.findViewById(R.id.sell_2);
        mTvSellPrice2 = rootView.findViewById(R.id.tv_sell2_price);
        mTvSellNum2 = rootView.findViewById(R.id.tv_sell2_num);
        //卖1
        mLlSell1 = rootView.findViewById(R.id.sell_1);
        mTvSellPrice1 = rootView.findViewById(R.id.tv_sell1_price);
        mTvSellNum1 = rootView.findViewById(R.id.tv_sell1_num);

        //买1
        mLlBuy1 = rootView.findViewById(R.id.buy_1);
        mTvBuyPrice1 = rootView.findViewById(R.id.tv_buy1_price);
        mTvBuyNum1 = rootView.findViewById(R.id.tv_buy1_num);
        //买2
        mLlBuy2 = rootView.findViewById(R.id.buy_2);
        mTvBuyPrice2 = rootView.findViewById(R.id.tv_buy2_price);
        mTvBuyNum2 = rootView.findViewById(R.id.tv_buy2_num);
        //买3
        mLlBuy3 = rootView.findViewById(R.id.buy_3);
        mTvBuyPrice3 = rootView.findViewById(R.id.tv_buy3_price);
        mTvBuyNum3 = rootView.findViewById(R.id.tv_buy3_num);
        //买4
        mLlBuy4 = rootView.findViewById(R.id.buy_4);
        mTvBuyPrice4 = rootView.findViewById(R.id.tv_buy4_price);
        mTvBuyNum4 = rootView.findViewById(R.id.tv_buy4_num);
        //买5
        mLlBuy5 = rootView.findViewById(R.id.buy_5);
        mTvBuyPrice5 = rootView.findViewById(R.id.tv_buy5_price);
        mTvBuyNum5 = rootView.findViewById(R.id.tv_buy5_num);
        //说明
        mIvExplain = rootView.findViewById(R.id.iv_explain);
        //广告
        advert266 = ((SSPTxtAdvert) rootView.findViewById(R.id.advert266));
        advert266.setAdvCode(266);
        addAdvert(advert266);
        // The shared dialog has only a confirm button, with no listener attached, so showing it
        // just presents a message. Callers must call setContent before each show because the
        // previous text stays in place.
        baseDialog = new BaseDialog();
        baseDialog.setTitle("提示");
        baseDialog.setContentGravity(Gravity.CENTER_HORIZONTAL);
        baseDialog.setConfirm("确定", null);
    }

    /**
     * Fills the contract list, sets up the tab titles and the contract-change listener, starts the
     * polling thread, and selects the first contract or the one the manager has pending. It
     * finishes by sizing the left input column relative to the screen width.
     */
    private void initData() {
        mGoldTradeStockBeanList = new ArrayList<>();
        // When the manager already holds the config list, it is copied at once. Otherwise
        // queryConfig loads it, and its callback adds the entries and selects index 0; until that
        // callback runs, the list stays empty.
        if (GoldAccountManager.getInstance().getConfigList() != null) {
            mGoldTradeStockBeanList.addAll(GoldAccountManager.getInstance().getConfigList());
        } else {
            GoldAccountManager.getInstance().queryConfig(new GoldAccountManager.ConfigCallback() {
                @Override
                public void onConfigLoaded(List<GoldConfigBean> configBeanList) {
                    if (configBeanList != null && configBeanList.size() > 0) {
                        mGoldTradeStockBeanList.addAll(configBeanList);
                        mDropDownView.setDropDownListData(mGoldTradeStockBeanList, 0);
                    }
                }
            });
        }
        //添加标题
        titleNameList.clear();
        // PageAdapter.getCount reads the size of this list, so these three entries fix the tab
        // count at three. Their order must match the positions handled in PageAdapter.getItem:
        // holdings, cancel, trades.
        titleNameList.add("持仓");
        titleNameList.add("撤单");
        titleNameList.add("成交");
        //占位文字
        mEtPrice.setHint("买入价");
        //买卖五档
        mLlContent2.setBackgroundResource(R.drawable.gold_trade_buy_or_sell_background);
        //涨跌停
        mLlDt.setBackgroundResource(R.drawable.btn_pos_choose);
        mLlZt.setBackgroundResource(R.drawable.btn_pos_choose);
        mDropDownView.setOnItemChangeListener(new GoldDropDownTextView.OnItemChangeListener() {
            @Override
            public void onItemChanged(GoldConfigBean managementStockBean, int position) {
                // Contracts marked as integer-priced get a digits-only input type; the others also
                // accept a decimal point.
                if (managementStockBean.isInt()) {
                    mEtPrice.setInputType(InputType.TYPE_CLASS_NUMBER);
                } else {
                    mEtPrice.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
                }
                mEtCount.setText("1");
                // The config bean must be stored before the price field is cleared a few lines
                // below. Clearing it fires the TextWatcher, and setKmsl inside that watcher reads
                // mCurrentConfigBean for the margin arithmetic.
                mCurrentConfigBean = managementStockBean;
                // A selection that differs from the current contract cancels any holding picked
                // for closing: enableSell goes false, the close button gets a different fixed
                // background colour, and the holdings child clears its selection.
                if (!managementStockBean.getId().equals(mCode)) {
                    enableSell = false;
                    mClosingAPoistion.setBackgroundColor(0Xffbdbdbd);
                    if (goldTradeBoundsFragment != null) {
                        goldTradeBoundsFragment.setClearSelectedStatus();
                    }
                }
                // The new id is read from the list at the reported position, so position must be a
                // valid index into mGoldTradeStockBeanList.
                mCode = mGoldTradeStockBeanList.get(position).getId();
                // Clearing both flags makes the next request ask for static data again (2939 plus
                // 2940), and makes the first quote that comes back choose a fresh default price.
                isGetStaticData = false;
                isFirst = true;
                mEtPrice.setText("");
                sendHqFromHq(false);
            }
        });

        // Guarded by isStopPriceTask so that only one thread is started while the loop runs. The
        // thread is created before the drop-down list is filled, because any selection that
        // reaches sendHqFromHq writes the thread's pollCounter.
        if (isStopPriceTask == true) {
            isStopPriceTask = false;
            mPriceheartThread = new PriceHeartThread();
            mPriceheartThread.start();
        }

        // When the manager has a pending account number, the contract whose id equals it is
        // selected, and the pending value is then cleared so that it applies only once. Without a
        // pending value, the first contract is selected.
        if (!TextUtils.isEmpty(GoldAccountManager.getInstance().getAccountNo())) {
            for (int i = 0; i < mGoldTradeStockBeanList.size(); i++) {
                if (mGoldTradeStockBeanList.get(i).getId().equals(GoldAccountManager.getInstance().getAccountNo())) {
                    mDropDownView.setDropDownListData(mGoldTradeStockBeanList, i);
                    GoldAccountManager.getInstance().setAccountNo("");
                }
            }
        } else {
            mDropDownView.setDropDownListData(mGoldTradeStockBeanList, 0);
        }
        // A pending organ-name value held by the manager is put into the price field once and then
        // cleared.
        if (!TextUtils.isEmpty(GoldAccountManager.getInstance().getOrganName())) {
            mEtPrice.setText(GoldAccountManager.getInstance().getOrganName());
            GoldAccountManager.getInstance().setOrganName("");
        }

        mCode = mDropDownView.getStockCode();

        // The width is the screen width divided by 7 in integer arithmetic, then multiplied by
        // 3.8. For example, 1080 / 7 = 154, and 154 × 3.8 = 585.2, which is truncated to 585
        // pixels.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) ((double) (getScreenWidth() / 7) * 3.8), RelativeLayout.LayoutParams.WRAP_CONTENT);
        mContent1.setLayoutParams(layoutParams);
    }

    /**
     * Replaces the system keyboard for the price field with GoldKeybordDialog, which is created
     * for mEtPrice and starts hidden.
     */
    private void initKeyboard() {
        keybordDialog = new GoldKeybordDialog(getActivity(), mEtPrice);
        keybordDialog.dismiss();
        // Returning true consumes the touch, so the default EditText handling does not run. The
        // custom keyboard is shown, focus is requested and the cursor is placed at the end by
        // hand.
        mEtPrice.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                keybordDialog.showKeyboard();
                mEtPrice.requestFocus();
                mEtPrice.setSelection(mEtPrice.getText().length());
                return true;
            }
        });
        // Keeps the custom keyboard in step with focus: it shows when the price field gains focus
        // and hides when the field loses it.
        mEtPrice.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    keybordDialog.showKeyboard();
                } else {
                    keybordDialog.hideKeyboard();
                }
            }
        });

    }

    /**
     * Wires every tappable view to the shared MyOnClickListener, sets up the tab indicator and
     * pager, installs the price TextWatcher and connects the buttons of the custom keyboard.
     */
    private void registerListener() {
        MyOnClickListener myOnClickListener = new MyOnClickListener();
        mImgPriceUp.setOnClickListener(myOnClickListener);
        mImgPriceDown.setOnClickListener(myOnClickListener);
        mImgCountUp.setOnClickListener(myOnClickListener);
        mImgCountDown.setOnClickListener(myOnClickListener);
        mLlDt.setOnClickListener(myOnClickListener);
        mLlZt.setOnClickListener(myOnClickListener);
        mLlSell5.setOnClickListener(myOnClickListener);
        mLlSell4.setOnClickListener(myOnClickListener);
        mLlSell3.setOnClickListener(myOnClickListener);
        mLlSell2.setOnClickListener(myOnClickListener);
        mLlSell1.setOnClickListener(myOnClickListener);
        mLlBuy1.setOnClickListener(myOnClickListener);
        mLlBuy2.setOnClickListener(myOnClickListener);
        mLlBuy3.setOnClickListener(myOnClickListener);
        mLlBuy4.setOnClickListener(myOnClickListener);
        mLlBuy5.setOnClickListener(myOnClickListener);
        mBuyMore.setOnClickListener(myOnClickListener);
        mSellEmpty.setOnClickListener(myOnClickListener);
        mClosingAPoistion.setOnClickListener(myOnClickListener);
        mIvExplain.setOnClickListener(myOnClickListener);
        mIndicator.setTabDisplayNumber(3);
        mIndicator.setIsOnlyShowWhite(true);
        GoldTradeOrderFragment.PageAdapter myAdapter = new GoldTradeOrderFragment.PageAdapter(getChildFragmentManager());
        mViewPager.setAdapter(myAdapter);
        // Swiping is turned off on the pager, so the indicator is the only way to switch between
        // holdings, cancel and trades.
        mViewPager.setScrollable(false);
        mIndicator.setViewPager(mViewPager);
        mIndicator.setChangeSelectedTextSize(true);
        mIndicator.postInvalidate();
        mIndicator.setCurrentItem(0);
        mCurrentItem = 0;
        mIndicator.setOnPageChangeListener(mPageChangListener);
        mIndicator.setBackgroundColor(0xffffffff);
        Functions.statisticsUserAction("", 21412);
        // The lambda parameter has the same name as the field, so the field is written through
        // this.mCurrentItem. A statistics event is recorded for each of the three tab indexes.
        mIndicator.setOnTabReselectedListener(mCurrentItem -> {
            this.mCurrentItem = mCurrentItem;
            switch (mCurrentItem) {
                case 0:
                    Functions.statisticsUserAction("", 21412);
                    break;
                case 1:
                    Functions.statisticsUserAction("", 21413);
                    break;
                case 2:
                    Functions.statisticsUserAction("", 21414);
                    break;
            }
        });
        mIndicator.setMclickUserAction(true);
        mEtPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // For integer-priced contracts, any fractional part is cut off. For example,
                // "450.7" becomes "450". Calling setText fires this watcher again, and that second
                // pass finds no "." and stops, so the recursion ends after one extra call.
                if (mDropDownView.isInt()) {
                    try {
                        String s = editable.toString();
                        if (!TextUtils.isEmpty(s)) {
                            if (s.contains(".")) {
                                s = s.substring(0, s.indexOf("."));
                                mEtPrice.setText(s);
                            }
                        }
                        mTvBuyMore.setText(s);
                        mTvSellEmpty.setText(s);
                        mTvNoHaveBounds.setText(s);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    mTvBuyMore.setText(editable.toString());
                    mTvSellEmpty.setText(editable.toString());
                    mTvNoHaveBounds.setText(editable.toString());
                }
                // After each edit, the maximum lot count is recomputed from the new price, and the
                // text turns red when isInRange rejects the price and dark grey otherwise.
                setKmsl();
                if (isInRange()) {
                    mEtPrice.setTextColor(0xff333333);
                } else {
                    mEtPrice.setTextColor(0xffff5555);
                }
            }
        });
        // The three top keyboard buttons set a one-shot INPUT_* mode and request a fresh quote,
        // and the 2940 reply writes the chosen price into the field. The two right-hand buttons
        // step the price up or down.
        keybordDialog.setButtonOnClickListener(new GoldKeybordDialog.OnButtonClickListener() {
            @Override
            public void onTopButton1Click() {
                INPUT_TYPE = INPUT_DUISHOUJIA;
                sendHqFromHq(false);
            }

            @Override
            public void onTopButton2Click() {
                INPUT_TYPE = INPUT_PAIDUIJIA;
                sendHqFromHq(false);
            }

            @Override
            public void onTopButton3Click() {
                INPUT_TYPE = INPUT_ZUIXINJIA;
                sendHqFromHq(false);
            }

            @Override
            public void onRightButton1Click() {
                priceUp();
            }

            @Override
            public void onRightButton2Click() {
                priceDown();
            }
        });
    }

    /**
     * Does nothing when the manager has no account. On success, it shows the total balance, the
     * usable balance and the usage rate, stores the usable balance in mAvailCapital and recomputes
     * the lot count. Failures are ignored, so the labels keep their previous values.
     */
    private void requestData() {
        GoldAccountBean bean = GoldAccountManager.getInstance().getAccount();
        if (bean != null) {
            GoldAccountManager.getInstance().queryMoney(GoldAccountManager.getInstance().getOpenId(), bean.getOrganId(), new GoldAccountManager.ResultCallback() {
                @Override
                public void onSuccess(Object o) {
                    MoneyInfo moneyInfo = (MoneyInfo) o;
                    if (moneyInfo != null) {
                        mUserable.setText("权益：" + moneyInfo.getTotalBalance());
                        mInviolableRights.setText("可用：" + moneyInfo.getUsableBalance());
                        mRateOfUtilliation.setText("使用率：" + moneyInfo.getUsedRate());
                        mAvailCapital = moneyInfo.getUsableBalance();
                        setBuySellAbleNum();
                    }
                }

                @Override
                public void onFail(int code, String errMsg) {
                }
            });
        }
    }

    //获取屏幕宽
    public int getScreenWidth() {
        // Needs the fragment to be attached, because it reads the window service from
        // getActivity(). It returns the width of the default display in pixels.
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        return width;
    }

    /**
     * Sets up a 500 ms pulse of the price text size from 16 to 22 and back to 16.
     * clickInPriceEditext starts it to show that a tapped price was copied into the field.
     */
    private void initPriceAnimator() {
        mAnimator = ValueAnimator.ofFloat(16, 22, 16);
        mAnimator.setDuration(500);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // The animated value is an Object; it is converted through its string form into a
                // BigDecimal and then to the float size that setTextSize takes.
                mEtPrice.setTextSize(new BigDecimal(mAnimator.getAnimatedValue().toString()).floatValue());
            }
        });
    }

    /**
     * Checks the inputs and then shows an order summary for confirmation. An empty price only
     * shows a toast, while an out-of-range price or an empty count opens the notice dialog. Only
     * the confirm button of the summary dialog goes on to buyOrSell.
     */
    private void isConfirm(int buySellStatus) {
        if (TextUtils.isEmpty(mEtPrice.getText().toString())) {
            showShortToast("价格不能为空");
            return;
        }
        if (!isInRange()) {
            baseDialog.setContent("价格不在涨跌范围内");
            baseDialog.show(getActivity());
            return;
        }
        if (TextUtils.isEmpty(mEtCount.getText().toString())) {
            baseDialog.setContent("请输入手数");
            baseDialog.show(getActivity());
            return;
        }
        String title = "";
        // The four GoldAccountManager constants act here as the order direction, later passed to
        // enterEntrust. Each one picks a statistics event and a title: buy long, sell short, close
        // long or close short. Any other value leaves the title empty.
        if (buySellStatus == GoldAccountManager.TYPE_ACCOUNT) {
            Functions.statisticsUserAction("", 21409);
            title = "买多";
        } else if (buySellStatus == GoldAccountManager.TYPE_TOKEN) {
            Functions.statisticsUserAction("", 21410);
            title = "卖空";
        } else if (buySellStatus == GoldAccountManager.TYPE_TRADE) {
            Functions.statisticsUserAction("", 21411);
            title = "平多";
        } else if (buySellStatus == GoldAccountManager.TYPE_BROWSER) {
            Functions.statisticsUserAction("", 21411);
            title = "平空";
        }
        // The account row masks the transaction number through maskAccount. This needs
        // getAccount() to be non-null at the moment of confirming.
        String[][] values = new String[][]{{"黄金账户", GoldAccountManager.getInstance().maskAccount(GoldAccountManager.getInstance().getAccount().getTransNo())}, {"合约代码", mCode}, {"委托价格", mEtPrice.getText().toString()},
                {"委托数量", mEtCount.getText().toString() + "手"}, {"交易类型", title}};
        BaseDialog temBaseDialog = new BaseDialog();
        temBaseDialog.setTitle("报单确认");
        temBaseDialog.setTableContent(values);
        temBaseDialog.setConfirm("确定", new BaseDialog.ActionListener() {
            @Override
            public void onListener() {
                buyOrSell(buySellStatus);
            }
        });
        temBaseDialog.setCancel(getString(R.string.cancel), null);
        temBaseDialog.show(getActivity());
    }

    /**
     * Returns false only when the price parses as a number and lies above the formatted upper
     * limit or below the formatted lower limit. An empty or unparsable price, or a limit that
     * formats as "--", counts as in range. For example, with upperLimit 45000 and 2 decimals the
     * cap is 450.00, so 451 gives false and 450 gives true.
     */
    private boolean isInRange() {
        try {
            if (!TextUtils.isEmpty(mEtPrice.getText().toString())) {
                double priceText = Double.parseDouble(mEtPrice.getText().toString());
                String highString = formatPrice(upperLimit, decimalPlaces);
                if (!TextUtils.isEmpty(highString) && !"--".equals(highString) && priceText > Double.parseDouble(highString)) {
                    return false;
                } else {
                    String lowString = formatPrice(lowerLimit, decimalPlaces);
                    if (!TextUtils.isEmpty(lowString) && !"--".equals(lowString) && priceText < Double.parseDouble(lowString)) {
                        return false;
                    }
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    //减少价格
    private void priceDown() {
        // Does nothing until a contract with a non-empty name is selected and the price field
        // holds text. The step is 1 for integer contracts, otherwise 0.001 when decimalPlaces is 3
        // and 0.01 when it is 2.
        if (mCode != null && !mDropDownView.getStockName().equals("")) {
            if (this.mEtPrice.getText().toString() != null && !this.mEtPrice.getText().toString().equals("")) {
                double num = BaseFuction.getTransStrToDouble(this.mEtPrice.getText().toString());
                if (mDropDownView.isInt()) {
                    this.mEtPrice.setText(BaseFuction.getFormatString(num - 1, "0"));
                    mTvBuyMore.setText(BaseFuction.getFormatString(num - 1, "0"));
                    mTvSellEmpty.setText(BaseFuction.getFormatString(num - 1, "0"));
                } else {
                    // The decimal step is applied only while the price is above one step. For
                    // example, 0.005 with 3 decimals becomes 0.004, but 0.001 falls through to
                    // "0", and so does any value when decimalPlaces is neither 2 nor 3.
                    if (num > 0.001 && decimalPlaces == 3) {
                        this.mEtPrice.setText(BaseFuction.getFormatString(num - 0.001, "0.000"));
                        mTvBuyMore.setText(BaseFuction.getFormatString(num - 0.001, "0.000"));
                        mTvSellEmpty.setText(BaseFuction.getFormatString(num - 0.001, "0.000"));
                    } else if (num > 0.01 && decimalPlaces == 2) {
                        this.mEtPrice.setText(BaseFuction.getFormatString(num - 0.01, "0.00"));
                        mTvBuyMore.setText(BaseFuction.getFormatString(num - 0.01, "0.00"));
                        mTvSellEmpty.setText(BaseFuction.getFormatString(num - 0.01, "0.00"));
                    } else {
                        this.mEtPrice.setText("0");
                    }
                }
            }
        }

        // Runs even when the guards above skipped the step, so the lot count is recomputed on
        // every tap.
        setBuySellAbleNum();
    }

    //增加价格
    private void priceUp() {
        // With an empty field, the price starts at one step: "1", "0.001" or "0.01". Otherwise one
        // step is added and the result is formatted to the contract's precision.
        if (mCode != null && !mDropDownView.getStockName().equals("")) {
            if (this.mEtPrice.getText().toString() != null && !this.mEtPrice.getText().toString().equals("")) {
                double num = BaseFuction.getTransStrToDouble(this.mEtPrice.getText().toString());
                if (mDropDownView.isInt()) {
                    this.mEtPrice.setText(BaseFuction.getFormatString(num + 1, "0"));
                    mTvBuyMore.setText(BaseFuction.getFormatString(num + 1, "0"));
                    mTvSellEmpty.setText(BaseFuction.getFormatString(num + 1, "0"));
                } else if (decimalPlaces == 3) {
                    this.mEtPrice.setText(BaseFuction.getFormatString(num + 0.001, "0.000"));
                    mTvBuyMore.setText(BaseFuction.getFormatString(num + 0.001, "0.000"));
                    mTvSellEmpty.setText(BaseFuction.getFormatString(num + 0.001, "0.000"));
                } else {
                    this.mEtPrice.setText(BaseFuction.getFormatString(num + 0.01, "0.00"));
                    mTvBuyMore.setText(BaseFuction.getFormatString(num + 0.01, "0.00"));
                    mTvSellEmpty.setText(BaseFuction.getFormatString(num + 0.01, "0.00"));
                }
            } else {
                if (mDropDownView.isInt()) {
                    this.mEtPrice.setText("1");
                    mTvBuyMore.setText("1");
                    mTvSellEmpty.setText("1");
                } else if (decimalPlaces == 3) {
                    this.mEtPrice.setText("0.001");
                    mTvBuyMore.setText("0.001");
                    mTvSellEmpty.setText("0.001");
                } else {
                    this.mEtPrice.setText("0.01");
                    mTvBuyMore.setText("0.01");
                    mTvSellEmpty.setText("0.01");
                }
            }

            setBuySellAbleNum();
        }
    }

    /* 买多，卖空*/
    private void buyOrSell(int buySellStatus) {
        // Checks the price and count again because this runs later, from the confirm dialog. It
        // then sends the order with the drop-down's current contract code.
        String price = mEtPrice.getText().toString();
        String count = mEtCount.getText().toString();
        if (TextUtils.isEmpty(price)) {
            showShortToast("价格不能为空");
            return;
        }
        if (TextUtils.isEmpty(count)) {
            showShortToast("手数不能为空");
            return;
        }
        // The loading dialog cannot be cancelled by the user. Both callbacks dismiss it, so a
        // callback that never arrives would leave it on screen.
        final Dialog loading = ((BaseActivity) getActivity()).getDzhLoadingDialog();
        loading.setCanceledOnTouchOutside(false);
        loading.setCancelable(false);
        loading.show();
        GoldAccountManager.getInstance().enterEntrust(GoldAccountManager.getInstance().getOpenId(), mDropDownView.getStockCode(), buySellStatus, price, count, GoldAccountManager.getInstance().getAccount().getOrganId(),
                new GoldAccountManager.ResultCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        showShortToast("委托成功");
                        loading.dismiss();
                        // After a successful order, the fund figures are fetched again so that the
                        // usable balance and lot count reflect the new order.
                        requestData();
                    }

                    @Override
                    public void onFail(int code, String errMsg) {
                        loading.dismiss();
                        showShortToast(errMsg);
                    }
                });
    }

    //计算可买卖手数
    private void setBuySellAbleNum() {
        // Takes the lot count as usable capital divided by price, with the fractional part
        // dropped. For example, capital 10000 and price 400 give 25. When either parses to zero,
        // the count is 0. setKmsl then runs and may replace the value with its margin-based
        // figure.
        String priceAllString = mEtPrice.getText().toString();
        float price = Functions.parseFloat(priceAllString);
        float useCapital = Functions.parseFloat(mAvailCapital); // 可用资金
        if (useCapital == 0 || price == 0) {
            ava_num = String.valueOf(0);
        } else {
            ava_num = String.valueOf((int) Functions.divide(mAvailCapital, priceAllString, 3).floatValue()); // 可买可卖数（手）
        }
        setKmsl();
    }

    //获取持仓
    private void sendTheHoldingStock() {
        // Looks for the selected contract among the holdings in mCCList by comparing real codes,
        // and passes that holding's value to setGgcw. It passes "0" when nothing matches, when the
        // list is null or when mCode is not six characters long.
        boolean find = false;
        if (mCCList != null && mCode.length() == 6) {
            for (CCDataHolder ccDataHolder : mCCList) {
                if (mCode.equals(Functions.getRealCode(ccDataHolder.getProductCode()))) {
                    setGgcw(ccDataHolder.getValue());
                    find = true;
                }
            }
        }
        if (!find) {
            setGgcw("0");
        }
    }

    private void setGgcw(String ccKsye) {// 个股持仓占比
        String percent = "0%";
        if (Functions.parseFloat(totalAssets) != 0) {
            percent = "" + Functions.divide(ccKsye, totalAssets, 3).floatValue();
        }
        DecimalFormat df = new DecimalFormat("0.0%");
    }

    // 可开手数 = 可用金额/保证金比例/合约单位/最新价
    private void setKmsl() {
        // Works only when the manager has money info and a config bean is selected. For example,
        // usable 100000, min weight 1000, money rate 0.1 and price 400 give 100000 / 1000 / 0.1 /
        // 400 = 2.5, which is truncated to 2. A parse failure is caught and leaves the label
        // unchanged.
        try {
            if (GoldAccountManager.getInstance().getMoneyInfo() != null && mCurrentConfigBean != null) {
                String totalBalance = GoldAccountManager.getInstance().getMoneyInfo().getUsableBalance();
                if (!TextUtils.isEmpty(totalBalance)) {
                    double price = 0;
                    // The typed price takes priority. When the field is empty, the latest quote
                    // price price_zx is used, unless it is "--".
                    if (!TextUtils.isEmpty(mEtPrice.getText().toString())) {
                        price = Double.valueOf(mEtPrice.getText().toString());
                    } else {
                        if (!TextUtils.isEmpty(price_zx) && !"--".equals(price_zx)) {
                            price = Double.valueOf(price_zx);
                        }
                    }
                    // With no usable price, ava_num keeps whatever value it had before, and the
                    // label shows that value.
                    if (price != 0) {
                        ava_num = (int) (Double.valueOf(totalBalance) / mCurrentConfigBean.getMinWeight() / mCurrentConfigBean.getMoneyRate() / price) + "";
                    }
                }
                mTvMaxNum.setText(ava_num);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies a tapped order-book or limit price into the field and the two action labels, pulses
     * the text size and moves the cursor to the end. Callers skip it when the label shows "--".
     */
    private void clickInPriceEditext(String price) {
        Log.i(TAG, "clickInPriceEditext");
        mEtPrice.setText(price);
        mTvBuyMore.setText(price);
        mTvSellEmpty.setText(price);
        mAnimator.start();
        mEtPrice.setSelection(mEtPrice.getText().toString().length());
    }

    /**
     * Returns at once while no contract is selected. The request id is "SG" followed by the
     * contract id.
     */
    public void sendHqFromHq(boolean updateByNotify) {
        if (mCode == null) return;
        String shortId = "SG" + mCode;

        PacketWriter[] packetWriters;
        // The static-data protocol 2939 is requested only until its reply sets isGetStaticData.
        // After that, each call asks only for the quote protocol 2940.
        if (!isGetStaticData) {
            packetWriters = new PacketWriter[]{new PacketWriter(2939), new PacketWriter(2940)};
            packetWriters[0].addString(shortId);
            packetWriters[1].addString(shortId);
        } else {
            packetWriters = new PacketWriter[]{new PacketWriter(2940)};
            packetWriters[0].addString(shortId);
        }
        ProtocolPacket pack = new ProtocolPacket(packetWriters);
        // Registering the packet routes its replies to handleResponse. The updateByNotify flag is
        // passed straight through to sendRequest.
        registRequestListener(pack);
        sendRequest(pack, updateByNotify);
        // Resetting the counter means the next automatic poll comes about ten ticks after any
        // request, including requests the user triggers.
        mPriceheartThread.pollCounter = 0;
    }

    @Override
    public void handleResponse(Request2 request, Response2 response) {
        super.handleResponse(request, response);
        if (isAdded() && response != null) {
            OfflineCapitalManager.getInstance().isEnabled();
            if (response instanceof ResponsePacket) {
                ResponsePacket.ResponseData data = ((ResponsePacket) response).getResponseData();
                if (data != null) {
                    if (data.protocolId == 2939) {// 2939
                        byte[] content = data.data;
                        if (content != null && content.length > 0) {
                            PacketReader reader = new PacketReader(content);
                            // Fields are read strictly in the order of the 2939 reply layout.
                            // Values that are not kept are still read, so that the reader stays
                            // positioned on the next field.
                            realcode = reader.readString();
                            realname = reader.readString();
                            stockType = reader.readByte();
                            decimalPlaces = reader.readByte();
                            reader.readUnsignedShort();
                            price_zs = reader.readInt();
                            upperLimit = reader.readInt();
                            lowerLimit = reader.readInt();
                            reader.readInt();
                            reader.readInt();
                            reader.readByte();
                            reader.readShort();
                            reader.readByte();
                            // The trailing fields are read inside a try. A shorter reply still
                            // keeps the fields already read, and stockExtendedStatus then keeps
                            // its previous value.
                            try {
                                int tradeUnit = reader.readInt();
                                int lotSize = reader.readShort();
                                String exchangeID = reader.readString();
                                int handFlag = reader.readInt();
                                int securityIndex = reader.readByte();
                                stockExtendedStatus = reader.readLong();
                            } catch (Exception ex) {
                                reader.close();
                            }
                            reader.close();
                            if (!TextUtils.isEmpty(realname)) {
                                mDropDownView.setStockName(realname);
                            }
                            // Shows the formatted limit prices on the limit buttons. Tapping one
                            // of them copies its value into the price field.
                            mTvZt.setText(formatPrice(upperLimit, decimalPlaces));
                            mTvDt.setText(formatPrice(lowerLimit, decimalPlaces));
                            // Marks static data as received, so that later sendHqFromHq calls ask
                            // only for 2940.
                            isGetStaticData = true;
                        }
                    } else if (data.protocolId == 2943) {
                        if (data != null) {
                            byte[] content = data.data;
                            if (content != null && content.length > 0) {
                                PacketReader reader = new PacketReader(content);
                                int i = 0;
                                int n = reader.readInt();
                                String str2[] = new String[n];
                                String str3[] = new String[n];
                                String str4[] = new String[n];
                                int str5[] = new int[n];
                                boolean isSelfStock[] = new boolean[n];
                                for (int index = 0; index < n; index++) {
                                    String stockCode = reader.readString();
                                    String stockName = reader.readString();
                                    int bidAskIndex = reader.readByte();
                                    str4[i] = stockCode;
                                    str2[i] = stockName;
                                    str3[i] = Functions.getRealCode(str4[i]);
                                    isSelfStock[i] = ConfigController.getInstance().getSelfStockHelper().exitSelfStock(str4[i]);
                                    str5[i] = bidAskIndex;
                                    i++;
                                }
                                reader.close();
                            }
                        }
                    } else if (data.protocolId == 2940) {// 2940
                        // Parses the quote: a type byte, a block of integer price fields (the
                        // first is kept as the latest price), three extra integers when the type
                        // is 1, a time field and a count bs of price/volume pairs. The extra
                        // integers are consumed only to keep the reader aligned.
                        byte[] content = data.data;
                        if (content != null && content.length > 0) {
                            PacketReader reader = new PacketReader(content);
                            int stocktype = reader.readByte();
                            int close = reader.readInt();
                            int pcp = reader.readInt();
                            int kp = reader.readInt();
                            int hp = reader.readInt();
                            int lp = reader.readInt();
                            int zgb = reader.readInt();
                            int dp = reader.readInt();
                            int zjbz = reader.readInt();
                            int ppcp = reader.readInt();
                            if (stocktype == 1) {
                                int ls = reader.readInt();
                                int zg = reader.readInt();
                                int zd = reader.readInt();
                            }
                            long time = reader.readUnsignedShort();
                            int bs = reader.readUnsignedShort();
                            String[] string = new String[bs];
                            String[] stringAfter = new String[bs];
                            int[] color = new int[bs];
                            // Each order-book price is formatted with decimalPlaces. It is
                            // coloured red above price_zs, grey when equal, and green below while
                            // the fragment is attached.
                            for (int i = 0; i < bs; i++) {
                                int price = reader.readInt();
                                int count = reader.readInt();
                                string[i] = formatPrice(price, decimalPlaces);
                                stringAfter[i] = "" + count;
                                // For contracts that isKeChuang accepts, the volume text goes
                                // through KCVolManager formatting instead of the plain count.
                                if (Functions.isKeChuang(stockExtendedStatus)) {
                                    stringAfter[i] = KCVolManager.formatMinChartSwitchDealVol(stringAfter[i]);
                                }
                                if (price > price_zs) {
                                    color[i] = Color.RED;
                                } else if (price == price_zs) {
                                    color[i] = Color.GRAY;
                                } else if (isAdded()) {
                                    color[i] = getResources().getColor(R.color.green);
                                }
                            }
                            reader.close();
                            if (mCode == null) {
                                return;
                            }
                            // The pairs are ordered from the highest sell level to sell 1, then
                            // from buy 1 down. With bs = 10, sell 1 is index 4 and buy 1 is index
                            // 5; sell 5 is index 0 and buy 5 is index 9. At most five levels per
                            // side are shown, and rows beyond bs/2 keep their old text.
                            for (int i = 0; i < bs / 2; i++) {
                                switch (i) {
                                    case 0:
                                        mTvSellPrice1.setText(string[bs / 2 - 1 - i]);
                                        mTvSellNum1.setText(stringAfter[bs / 2 - 1 - i]);
                                        mTvSellPrice1.setTextColor(color[bs / 2 - 1 - i]);
                                        mTvBuyPrice1.setText(string[bs / 2 + i]);
                                        mTvBuyNum1.setText(stringAfter[bs / 2 + i]);
                                        mTvBuyPrice1.setTextColor(color[bs / 2 + i]);
                                        // A one-shot keyboard mode copies a price from level 1:
                                        // INPUT_DUISHOUJIA takes the buy-1 price and
                                        // INPUT_PAIDUIJIA takes the sell-1 price. This needs bs to
                                        // be at least 2 so that the case is reached.
                                        if (INPUT_TYPE == INPUT_DUISHOUJIA) {
                                            mEtPrice.setText(string[bs / 2 + i]);
                                        } else if (INPUT_TYPE == INPUT_PAIDUIJIA) {
                                            mEtPrice.setText(string[bs / 2 - 1 - i]);
                                        }
                                        break;
                                    case 1:
                                        mTvSellPrice2.setText(string[bs / 2 - 1 - i]);
                                        mTvSellNum2.setText(stringAfter[bs / 2 - 1 - i]);
                                        mTvSellPrice2.setTextColor(color[bs / 2 - 1 - i]);
                                        mTvBuyPrice2.setText(string[bs / 2 + i]);
                                        mTvBuyNum2.setText(stringAfter[bs / 2 + i]);
                                        mTvBuyPrice2.setTextColor(color[bs / 2 + i]);
                                        break;
                                    case 2:
                                        mTvSellPrice3.setText(string[bs / 2 - 1 - i]);
                                        mTvSellNum3.setText(stringAfter[bs / 2 - 1 - i]);
                                        mTvSellPrice3.setTextColor(color[bs / 2 - 1 - i]);
                                        mTvBuyPrice3.setText(string[bs / 2 + i]);
                                        mTvBuyNum3.setText(stringAfter[bs / 2 + i]);
                                        mTvBuyPrice3.setTextColor(color[bs / 2 + i]);
                                        break;
                                    case 3:
                                        mTvSellPrice4.setText(string[bs / 2 - 1 - i]);
                                        mTvSellNum4.setText(stringAfter[bs / 2 - 1 - i]);
                                        mTvSellPrice4.setTextColor(color[bs / 2 - 1 - i]);
                                        mTvBuyPrice4.setText(string[bs / 2 + i]);
                                        mTvBuyNum4.setText(stringAfter[bs / 2 + i]);
                                        mTvBuyPrice4.setTextColor(color[bs / 2 + i]);
                                        break;
                                    case 4:
                                        mTvSellPrice5.setText(string[bs / 2 - 1 - i]);
                                        mTvSellNum5.setText(stringAfter[bs / 2 - 1 - i]);
                                        mTvSellPrice5.setTextColor(color[bs / 2 - 1 - i]);
                                        mTvBuyPrice5.setText(string[bs / 2 + i]);
                                        mTvBuyNum5.setText(stringAfter[bs / 2 + i]);
                                        mTvBuyPrice5.setTextColor(color[bs / 2 + i]);
                                        break;
                                }
                            }
                            // price_zx is refreshed from the close field on every quote. The
                            // INPUT_ZUIXINJIA mode copies it into the price field, and then the
                            // mode is reset so that later quotes leave the price alone.
                            price_zx = formatPrice(close, decimalPlaces);
                            if (INPUT_TYPE == INPUT_ZUIXINJIA) {
                                mEtPrice.setText(price_zx);
                            }
                            INPUT_TYPE = INPUT_NORMAL;

                            // A pending preset price fills the field only when the field is empty.
                            // Applying it also clears isFirst, so the default-price block below is
                            // skipped for this contract.
                            if (sPrice != null) {
                                Log.i(TAG, "PROTOCOL_2940:mEtPrice = " + mEtPrice.getText().toString());
                                if (TextUtils.isEmpty(mEtPrice.getText().toString())) {
                                    mEtPrice.setText(sPrice);
                                }
                                Log.i(TAG, "PROTOCOL_2940:mEtPrice = " + mEtPrice.getText().toString() + "  sPrice= " + sPrice);
                                sPrice = null;
                                isFirst = false;
                            }
                            if (sCount != null) {
                                mEtCount.setText(sCount);
                                sCount = null;
                            }
                            // On the first quote after a selection, the default price is sell 1.
                            // When sell 1 is "--", the latest price is used; when both are "--",
                            // the reference price is used. An existing entry is never overwritten,
                            // and "--" becomes an empty field.
                            if (isFirst) {
                                String price_str = "";
                                if (this.mTvSellPrice1.getText().toString().equals("--") && price_zx.equals("--")) {
                                    price_str = formatPrice(price_zs, decimalPlaces);
                                    if (TextUtils.isEmpty(mEtPrice.getText().toString())) {
                                        mEtPrice.setText(price_str.equals("--") ? "" : price_str);
                                    }
                                    System.out.println("买入价格1" + price_str);
                                } else if (this.mTvSellPrice1.getText().toString().equals("--")) {
                                    price_str = price_zx;
                                    if (TextUtils.isEmpty(mEtPrice.getText().toString())) {
                                        mEtPrice.setText(price_str.equals("--") ? "" : price_str);
                                    }
                                    System.out.println("买入价格2" + price_str);

                                } else {
                                    price_str = this.mTvSellPrice1.getText().toString();
                                    if (TextUtils.isEmpty(mEtPrice.getText().toString())) {
                                        mEtPrice.setText(price_str.equals("--") ? "" : price_str);
                                    }
                                    System.out.println("买入价格3" + price_str);
                                }
                                // Holdings and lot counts are recomputed once the default price is
                                // in place.
                                sendTheHoldingStock();
                                setBuySellAbleNum();
                                isFirst = false;
                                // Resetting the counter and setting requestPending start the timed
                                // re-polling. This class never clears requestPending, so polling
                                // continues for later contracts too.
                                mPriceheartThread.pollCounter = 0;
                                mPriceheartThread.requestPending = true;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Turns a scaled integer into a decimal string, and turns zero into "--". The magnitude is
     * zero-padded until it is longer than decimalPlaces, then a point is inserted. For example,
     * 123456 with 2 gives "1234.56", and 5 with 3 pads to "0005" and gives "0.005". The absolute
     * value is formatted, so the result carries no minus sign.
     */
    public String formatPrice(int price, int decimalPlaces) {
        if (price == 0) {
            return "--";
        }
        String priceString = String.valueOf(Math.abs(price));
        while (priceString.length() <= decimalPlaces) {
            priceString = "0" + priceString;
        }
        if (decimalPlaces == 0) {
            return priceString;
        }
        priceString = priceString.substring(0, priceString.length() - decimalPlaces) + "." + priceString.substring(priceString.length() - decimalPlaces);
        return priceString;
    }

    // 行情轮询线程，每 500ms 计数一次，计满 10 次后重新请求行情
    class PriceHeartThread extends Thread {
        public int tickCount = 0;
        public boolean paused = false;
        /**
         * Ticks since the last request. sendHqFromHq and the first-quote handler set it to 0 from
         * other threads.
         */
        public int pollCounter = 0;
        /**
         * Stays false until the first 2940 reply for a contract has been handled, so no automatic
         * polling happens before then.
         */
        public boolean requestPending = false;

        @Override
        public void run() {
            Thread.currentThread().setName("PriceheartThread");
            // Runs until onDestroy sets isStopPriceTask. Because the check comes before each 500
            // ms sleep, the loop can run up to one more sleep after the flag is set.
            while (!isStopPriceTask) {
                if (paused) {
                    int tmp = tickCount;
                }
                // The test is for equality, so a request goes out only on the tick where the
                // counter reaches exactly 10, and every request resets the counter. In steady
                // state this gives one request per ten sleeps, about every five seconds.
                if (requestPending && pollCounter == 10) {
                    sendHqFromHq(false);
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    Log.e("EntrustNew", e.toString());
                }
                tickCount++;
                pollCounter++;
            }
        }
    }

    private ViewPager.OnPageChangeListener mPageChangListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    @Override
    public void changeLookFace(ColorScheme colorScheme) {
        super.changeLookFace(colorScheme);
    }

    @Override
    public void onDestroy() {
        // Setting the flag before calling super lets the polling thread leave its loop instead of
        // sending requests for a destroyed fragment.
        isStopPriceTask = true;
        super.onDestroy();
    }

    /**
     * A hand-written fragment pager over the child FragmentManager. Each page is a child fragment
     * tagged by position, added within one transaction and committed in finishUpdate. Pages are
     * reused by tag and are never removed.
     */
    public class PageAdapter extends PagerAdapter {

        private FragmentManager mFragmentManager;
        private FragmentTransaction mCurTransaction = null;

        public PageAdapter(FragmentManager childFragmentManager) {
            this.mFragmentManager = childFragmentManager;
        }

        @Override
        public int getCount() {
            // The page count follows titleNameList, so it stays in step with the tab titles.
            if (titleNameList == null)
                return 0;
            else
                return titleNameList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // A page matches a view when the fragment's root view is that view, because
            // instantiateItem returns the fragment itself as the page key.
            return ((Fragment) arg1).getView() == arg0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titleNameList.get(position);
        }

        @Override
        public Parcelable saveState() {
            // Returning null saves no pager state, and restoreState ignores what it is given.
            return null;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public void startUpdate(ViewGroup container) {
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            // Commits the batched adds with commitAllowingStateLoss, so that a commit after state
            // saving does not throw. It then runs the transaction at once so the fragment views
            // exist before the pager uses them.
            if (mCurTransaction != null) {
                mCurTransaction.commitAllowingStateLoss();
                mCurTransaction = null;
                mFragmentManager.executePendingTransactions();
            }
        }

        /**
         * Opens a shared transaction on first use. A fragment already registered under the
         * position tag is reused; otherwise getItem builds one, which is added with its menu and
         * user-visible hint off until setPrimaryItem switches them on.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (mCurTransaction == null) {
                mCurTransaction = mFragmentManager.beginTransaction();
            }

            // Do we already have this fragment?
            String tag = makeFragmentName(position);
            Fragment fragment = mFragmentManager.findFragmentByTag(tag);
            if (fragment != null) {
                if (fragment instanceof BrowserFragment)
                    ((BrowserFragment) fragment).closeHardAceewareAccelerate();
            } else {
                fragment = getItem(position);
                if (fragment != null) {
                    fragment.setMenuVisibility(false);
                    fragment.setUserVisibleHint(false);
                }
                mCurTransaction.add(container.getId(), fragment, tag);
            }

            return fragment;
        }

        private String makeFragmentName(int position) {
            // Tags are stable per position, which is how instantiateItem finds an existing child
            // instead of adding a second one.
            return "dzh:zhixuan:" + position;
        }

        /**
         * Builds a new child for a position and stores the first two in fields, so that
         * onFragmentChanged and onItemChanged can reach them. Each call replaces the stored
         * reference.
         */
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    goldTradeBoundsFragment = new GoldTradeBoundsFragment();
                    if (goldTradeBoundsFragment != null) {
                        goldTradeBoundsFragment.setOnListViewItemClickListener(new GoldTradeBoundsFragment.OnItemClickListener2() {
                            @Override
                            public void onItemClick(GoldHoldBean bean) {
                                // Tapping a holding enables closing, selects the contract with the
                                // matching id, shows the holding's direction text in the max-lot
                                // label, changes the close button's background and stores that
                                // direction in bsWay. Nothing is selected when no contract id
                                // matches.
                                enableSell = true;
                                for (int i = 0; i < mGoldTradeStockBeanList.size(); i++) {
                                    if (bean.getGoldCode().equals(mGoldTradeStockBeanList.get(i).getId())) {
                                        mDropDownView.setDropDownListData(mGoldTradeStockBeanList, i);
                                        mTvMaxNum.setText(bean.getBsWay());
                                        mClosingAPoistion.setBackgroundColor(0xff286df7);
                                        bsWay = bean.getBsWay();
                                    }
                                }
                            }
                        });
                    }
                    fragment = goldTradeBoundsFragment;
                    break;
                case 1:
                    goldTradeCancel = new GoldTradeCancel();
                    // 刷新资金信息
                    goldTradeCancel.setOnRefreshMoneyListener(new GoldTradeCancel.OnRefreshMoneyListener() {
                        @Override
                        public void refresh() {
                            requestData();
                        }
                    });
                    fragment = goldTradeCancel;
                    break;
                case 2:
                    // The trades tab gets its configuration through these bundle keys, which
                    // HistoryDealFragment.newInstance receives.
                    Bundle bundle2 = new Bundle();
                    bundle2.putInt("fragment_type", 1);
                    bundle2.putBoolean("fragment_use_today_time", true);
                    bundle2.putBoolean("fragment_need_calendar", false);
                    fragment = HistoryDealFragment.newInstance(bundle2);
                    break;
                // Positions beyond 2 get a fresh holdings fragment, which is not stored in
                // goldTradeBoundsFragment.
                default:
                    fragment = new GoldTradeBoundsFragment();
            }
            return fragment;
        }

        public Fragment getCurrentFrament() {
            return mCurrentPrimaryItem;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            Fragment fragment = (Fragment) object;
            // When the primary page changes, the old page's menu and user-visible hint are turned
            // off and the new page's are turned on. Hardware acceleration is switched on for a
            // BrowserFragment page.
            if (fragment != mCurrentPrimaryItem) {
                if (mCurrentPrimaryItem != null) {
                    mCurrentPrimaryItem.setMenuVisibility(false);
                    mCurrentPrimaryItem.setUserVisibleHint(false);
                }

                if (fragment != null) {
                    fragment.setMenuVisibility(true);
                    fragment.setUserVisibleHint(true);
                }
                mCurrentPrimaryItem = fragment;
                if (fragment instanceof BrowserFragment)
                    ((BrowserFragment) fragment).openHardAceewareAccelerate();
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only opens a transaction; no fragment is detached or removed, so pages stay added
            // for the life of the pager.
            if (mCurTransaction == null) {
                mCurTransaction = mFragmentManager.beginTransaction();
            }
        }
    }

    /**
     * A single click handler for every tappable view, dispatched on the view id. Price taps fill
     * the price field, the steppers change price or count, and the three action buttons go through
     * isConfirm.
     */
    class MyOnClickListener implements View.OnClickListener {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // Reports each click to the analytics helper before the switch, including clicks that
            // the guards below then ignore.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            switch (v.getId()) {
                case R.id.img_price_up:
                    priceUp();
                    break;
                case R.id.img_price_down:
                    priceDown();
                    break;
                case R.id.ll_dt:
                    // A limit button copies its price only when a limit is known. "--" marks a
                    // zero limit, and tapping it then does nothing.
                    if (!mTvDt.getText().toString().equals("--")) {
                        clickInPriceEditext(mTvDt.getText().toString());
                    }
                    break;
                case R.id.ll_zt:
                    if (!mTvZt.getText().toString().equals("--")) {
                        clickInPriceEditext(mTvZt.getText().toString());
                    }
                    break;
                case R.id.img_count_up:
                    // Count up needs a contract with a name. An empty count starts at "1";
                    // otherwise one lot is added. The cursor is moved to the end after each
                    // change.
                    if (mCode != null && !mDropDownView.getStockName().equals("")) {
                        if (mEtCount.getText().toString() != null && !mEtCount.getText().toString().equals("")) {
                            double tempBefore = BaseFuction.getTransStrToDouble(mEtCount.getText().toString());
                            mEtCount.setText(BaseFuction.getFormatString(tempBefore + 1, "0"));
                            mEtCount.setSelection(mEtCount.getText().toString().length());
                        } else {
                            mEtCount.setText(1 + "");
                            mEtCount.setSelection(mEtCount.getText().toString().length());
                        }
                    }
                    break;
                case R.id.img_count_down:
                    // Count down takes counts above 1 down by one lot, and sets any count of 1 or
                    // less to "0". For example, 3 becomes 2 and 1 becomes 0. An empty count is
                    // left empty.
                    if (mCode != null && !mDropDownView.getStockName().equals("")
                            && mEtCount.getText().toString() != null && !mEtCount.getText().toString().equals("")) {
                        double i = BaseFuction.getTransStrToDouble(mEtCount.getText().toString());
                        if (i > 1) {
                            mEtCount.setText(BaseFuction.getFormatString(i - 1, "0"));
                            mEtCount.setSelection(mEtCount.getText().toString().length());

                        } else {
                            mEtCount.setText("0");
                            mEtCount.setSelection(mEtCount.getText().toString().length());
                        }
                    }
                    break;
                case R.id.buy_more: {// 买多
                    // The fast-click guard returns before isConfirm, so a quick double tap cannot
                    // open two confirmation dialogs.
                    if (CommonUtils.isFastClick()) {
                        return;
                    }
                    isConfirm(GoldAccountManager.TYPE_ACCOUNT);
                    break;
                }
                case R.id.sell_empty:
                    if (CommonUtils.isFastClick()) {
                        return;
                    }
                    isConfirm(GoldAccountManager.TYPE_TOKEN);
                    break;
                case R.id.closing_a_poistion:
                    // Closing needs a holding picked in the holdings tab first. Without one, a
                    // toast is shown and the order dialog is not opened.
                    if (!enableSell) {
                        showShortToast("未选中持仓");
                        return;
                    }
                    if (CommonUtils.isFastClick()) {
                        return;
                    }
                    // The direction of the picked holding decides the order type: "多" closes a
                    // long position and "空" closes a short position.
                    if ("多".equals(bsWay)) {
                        isConfirm(GoldAccountManager.TYPE_TRADE);
                    } else if ("空".equals(bsWay)) {
                        isConfirm(GoldAccountManager.TYPE_BROWSER);
                    }
                    break;
                case R.id.iv_explain:
                    baseDialog.setContent("最大可开仓手数、浮动盈亏等数据根据实时行情计算仅供参考。");
                    baseDialog.show(getActivity());
                    break;
                case R.id.sell_1:
                    // Each order-book row copies its price into the price field only when it shows
                    // a real price rather than "--". The same rule holds for all ten rows.
                    if (!mTvSellPrice1.getText().toString().equals("--")) {
                        clickInPriceEditext(mTvSellPrice1.getText().toString());
                    }
                    break;
                case R.id.sell_2:
                    if (!mTvSellPrice2.getText().toString().equals("--")) {
                        clickInPriceEditext(mTvSellPrice2.getText().toString());
                    }
                    break;
                case R.id.sell_3:
                    if (!mTvSellPrice3.getText().toString().equals("--")) {
                        clickInPriceEditext(mTvSellPrice3.getText().toString());
                    }
                    break;
                case R.id.sell_4:
                    if (!mTvSellPrice4.getText().toString().equals("--")) {
                        clickInPriceEditext(mTvSellPrice4.getText().toString());
                    }
                    break;
                case R.id.sell_5:
                    if (!mTvSellPrice5.getText().toString().equals("--")) {
                        clickInPriceEditext(mTvSellPrice5.getText().toString());
                    }
                    break;
                case R.id.buy_1:
                    if (!mTvBuyPrice1.getText().toString().equals("--")) {
                        clickInPriceEditext(mTvBuyPrice1.getText().toString());
                    }
                    break;
                case R.id.buy_2:
                    if (!mTvBuyPrice2.getText().toString().equals("--")) {
                        clickInPriceEditext(mTvBuyPrice2.getText().toString());
                    }
                    break;
                case R.id.buy_3:
                    if (!mTvBuyPrice3.getText().toString().equals("--")) {
                        clickInPriceEditext(mTvBuyPrice3.getText().toString());
                    }
                    break;
                case R.id.buy_4:
                    if (!mTvBuyPrice4.getText().toString().equals("--")) {
                        clickInPriceEditext(mTvBuyPrice4.getText().toString());
                    }
                    break;
                case R.id.buy_5:
                    if (!mTvBuyPrice5.getText().toString().equals("--")) {
                        clickInPriceEditext(mTvBuyPrice5.getText().toString());
                    }
                    break;
            }
        }
    }
}
