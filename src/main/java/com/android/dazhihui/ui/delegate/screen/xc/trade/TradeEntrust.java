/*
 * Order-entry fragment for buying (type 0) or selling a stock. A code picked from the fuzzy query
 * view or from the holdings list triggers the 11102 quote request. Its reply fills the market,
 * account, limit prices and a default price, while packets 2939 and 2940 supply static data and
 * the five-level book. Price edits drive the maximum-quantity query, either at once or after a
 * delay counted by PriceHeartThread, which also repolls the book. Confirming builds a summary
 * dialog, may run the appropriateness check, and sends the order. handleResponse routes each reply
 * by matching it against the stored request fields.
 */
package com.android.dazhihui.ui.delegate.screen.xc.trade;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.network.packet.ResponsePacket2;
import com.android.dazhihui.ui.controller.ConfigController;
import com.android.dazhihui.ui.delegate.config.TradeFieldBuilder;
import com.android.dazhihui.ui.delegate.model.DataBuffer;
import com.android.dazhihui.ui.delegate.model.DelegatePacket;
import com.android.dazhihui.ui.delegate.model.QueryResult2;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.ui.delegate.model.screen.TradeListView;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.ApproriatenessManager;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseFragment;
import com.android.dazhihui.ui.delegate.screen.trade.StockItem;
import com.android.dazhihui.ui.delegate.view.TradeStockFuzzyQueryView;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.stock.offlinecapital.OfflineCapitalManager;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.DropDownEditTextView;
import com.android.dazhihui.ui.widget.NumberKeyboard;
import com.android.dazhihui.ui.widget.StockKeyboard;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.util.BaseFuction;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.KCVolManager;
import com.android.dazhihui.util.Util;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

/**
 * The fragment is its own listener for three things: holdings-list clicks, appropriateness-check
 * callbacks and fuzzy-query events. Every stock change arrives through one of these callbacks, and
 * each one resets or reloads the per-stock state held in the fields below.
 */
public class TradeEntrust extends DelegateBaseFragment implements TradeListView.OnListViewClickAndScrollEndListener, ApproriatenessManager.ApproriatenessListener, TradeStockFuzzyQueryView.FuzzyQueryListener {

    /**
     * Values for mCurrAction. ACTION_ENTRUST is set while an order request is in flight, so the
     * timeout and network-exception handlers know to warn the user to check the order query.
     * ACTION_NONE is restored once a reply or a failure arrives.
     */
    private static final int ACTION_ENTRUST = 1;
    private static final int ACTION_NONE = -1;

    private EditText mEtPrice, mEtCount;
    private Button mBtnEntrust;
    private TextView mTvAvaNum, mTvAvaNumText, mTvAvaNumUnit, mTvOccupiedDays/*占款天数*/, mTvZt, mTvDt, mTvTomorrow, mTvZcw, mTvGgcw,
            mTvSellNum5, mTvSellPrice5, mTvSellNum4, mTvSellPrice4, mTvSellNum3, mTvSellPrice3, mTvSellNum2, mTvSellPrice2, mTvSellNum1, mTvSellPrice1,
            mTvBuyNum1, mTvBuyNum2, mTvBuyNum3, mTvBuyNum4, mTvBuyNum5, mTvBuyPrice1, mTvBuyPrice2, mTvBuyPrice3, mTvBuyPrice4, mTvBuyPrice5, mTvToRmb;
    private DropDownEditTextView mSpAccount, mSpWtfs;
    private LinearLayout mLlDt, mLlZt, mLlContent2, mLlSell5, mLlSell4, mLlSell3, mLlSell2, mLlSell1, mLlBuy1, mLlBuy2,
            mLlBuy3, mLlBuy4, mLlBuy5;
    private RelativeLayout mRlCw;
    private View mContent1, scrollView;
    private ImageView mImgPriceUp, mImgPriceDown, mImgCountUp, mImgCountDown;
    private Button mBtnAll, mBtnHalf, mBtnThird, mBtnFourth;
    /**
     * Custom keyboards: mCodeKeyboard serves the code field and mKeyboard the count field. Both
     * are built in initKeyboard and rebuilt on every configuration change, so references to them
     * must not be kept elsewhere.
     */
    private StockKeyboard mCodeKeyboard;
    private NumberKeyboard mKeyboard;
    private ValueAnimator mAnimator;
    private BaseDialog mDialog;
    private LayoutInflater mInflater;
    private TableLayoutGroup mOldTable;
    private TradeListView mTradeListView;
    private TradeStockFuzzyQueryView mTradeStockFuzzyQueryView;
    private View mRootView;
    /**
     * type selects buy (0) or sell (any other value) for styling, requests and dialog wording.
     * priceDecimals is the price precision taken from packet 2939 or field 3801; it drives
     * formatPrice and the price step. price_zs is the integer price against which order-book
     * levels are coloured. index1065 is the column of field 1065 in the old table, and
     * VECTOR_COMPARATOR2 reads it.
     */
    private int type, stockType, priceDecimals, price_zs, index1065;
    /**
     * mCode is the six-character code sent with orders. market comes from field 1003 of the quote
     * reply, and "22" marks the technology board. account and account_type are sent with every
     * order. ava_num is the available count from field 1061. str6001 set to "1" switches to the
     * reverse-repo steps, amounts and icons. str6203 is the unit from the 22028 reply.
     * limitOrderPrice keeps the typed limit price while a market type hides it. sPrice, sCode,
     * sCount and sAccount are one-shot handoff values.
     */
    private String account_type, mCode, mMarketCode, price_zx, market, realcode, realname, account, ava_num, mZzc,
            str6001, mInputCode, str6203 = "", limitOrderPrice, sPrice, sCode, sCount, sAccount;
    /**
     * Bit flags read from packet 2939. Bit 19 adds a notice to the confirm dialog; bit 19 together
     * with bit 16 hides the order-type selector. For example, 0x90000 has both bits set.
     */
    private long stockExtendedStatus;
    /**
     * Background ticker that schedules the delayed maximum-quantity query and the repeated quote
     * poll. It is started once in initData and ended through isStopPriceTask.
     */
    private PriceHeartThread mPriceheartThread;
    /**
     * Account-type strings. judgeIsShowTomorrowZdtPrice compares account_type with these same two
     * values, and the price-step and icon code compares market with "3".
     */
    private final String SH = "3";// 上海交所
    private final String SZ = "2";// 深圳交所

    /**
     * Capability flags refreshed in doInitData. isFirst stays true until a default price has been
     * placed for the current stock. isIgnoreDelay makes the next price change query the maximum
     * quantity at once. isGetStaticData turns true after 2939 is parsed, so later polls send only
     * 2940. isWtPriceFromHq routes pricing through the market packets instead of the 11102 reply.
     * isNewTradeListFlag chooses TradeListView over the old table.
     */
    private boolean mIsSupportMarketPriceTrade = false, mIsSupportMarketPriceTradeBuyAvaCountQuery = false, mIsSupportNationDebt = false,
            isFromTechnologyMenu/*标识从技术分析菜单打开的交易窗口*/, isFirst = true, isIgnoreDelay = false, isGetStaticData = false,
            isWtPriceFromHq = false/*委托价格是否从行情成交价取值*/, isNewTradeListFlag = false;
    /**
     * ACTION_ENTRUST from sendEntrust until the order reply, a timeout or a network exception
     * resets it to ACTION_NONE.
     */
    private int mCurrAction = -1;
    int tmp = 0;
    /**
     * Shared with PriceHeartThread, whose loop runs while this is false. initData clears it before
     * starting the thread, and onDestroy sets it to end the loop. volatile makes the UI thread's
     * write visible to the ticker.
     */
    private volatile boolean isStopPriceTask = true;
    /**
     * Occupied days read from field 6208 of a sell-side quantity reply when national debt is
     * supported. It is shown under the count and as a row in the confirm table.
     */
    private String occupiedDays;/*占款天数*/

    /**
     * Last packet sent by send(); its 2939 reply is parsed in the protocol-id branch of
     * handleResponse.
     */
    private ProtocolPacket request;

    /**
     * 持仓股票
     **/
    private String[] FIELDS_SHOW, HEADERS_SHOW;

    /**
     * 默认构造函数
     */
    public TradeEntrust() {
    }

    /**
     * Reads the order side and the technology-menu flag from the arguments. Without arguments,
     * type stays 0 and the screen behaves as a buy screen.
     */
    @Override
    public void initCategory() {
        Bundle b = getArguments();
        if (b != null) {
            type = b.getInt("type", 0);
            isFromTechnologyMenu = b.getBoolean("isFromTechnologyMenu", false);
        }
    }

    /**
     * The order matters. Views must be found before listeners and styling use them. initData
     * starts the ticker and resets the form before the holdings and capital queries go out, and
     * those queries need the table settings made in doInitData.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.trade_entrust, container, false);

        findViews();
        registerListener();
        initData();
        initKeyboard();
        initPriceAnimator();
        sendHoldingStock(true);
        sendCapital();
        return mRootView;
    }

    /**
     * Runs only when the appropriateness check has navigated away and this fragment is still its
     * current listener. Continuing the flow lets its success callback send the order.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (TradeHelper.isAppropriatenessEnabled()) {
            if (ApproriatenessManager.getInstance().isCurrentListener(this)) {
                if (ApproriatenessManager.getInstance().isNavigated()) {
                    ApproriatenessManager.getInstance().continueFlow();
                }
            }
        }
    }

    /**
     * 设置输入焦点显示
     */
    private void setInputType(EditText editText) {
        // Keeps the system keyboard from opening on the code field, because StockKeyboard handles
        // that input. API level 10 or lower blanks the input type. Later levels hide the soft
        // input for the whole window and call setSoftInputShownOnFocus(false) by reflection. Any
        // exception from the lookup or the call is only printed.
        int sdk = Build.VERSION.SDK_INT;
        if (sdk <= 10) {
            editText.setInputType(InputType.TYPE_NULL);
        } else {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            Class<EditText> cls = EditText.class;
            Method setSoftInputShownOnFocus;
            try {
                setSoftInputShownOnFocus = cls.getMethod("setSoftInputShownOnFocus", boolean.class);
                setSoftInputShownOnFocus.setAccessible(true);
                setSoftInputShownOnFocus.invoke(editText, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Re-requests holdings, then destroys and rebuilds both custom keyboards for the new
     * configuration. The quantity cap is restored from ava_num only while a stock is loaded, since
     * the new NumberKeyboard starts without one.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        doRefresh();
        mKeyboard.hide();
        mKeyboard.destroy();
        mCodeKeyboard.hide();
        mCodeKeyboard.destroy();

        initKeyboard();
        if (!TextUtils.isEmpty(ava_num) && !TextUtils.isEmpty(mCode)) {
            mKeyboard.setMaxCount(Functions.getSafeInteger(ava_num));
        }
    }

    /**
     * The number keyboard is bound to the count field and its scroll container; the stock keyboard
     * is bound to the code field of the fuzzy query view. The system keyboard is suppressed on the
     * code field before the stock keyboard is attached.
     */
    private void initKeyboard() {
        mKeyboard = new NumberKeyboard(mRootView, getActivity(), mEtCount, scrollView);

        EditText editText = mTradeStockFuzzyQueryView.getmEtCode();
        setInputType(editText);

        mCodeKeyboard = new StockKeyboard(getActivity(), getActivity(), editText, mRootView);
        mCodeKeyboard.hide();

        // Returning true consumes the touch, so the default handling that would open the system
        // keyboard does not run. Focus is requested by hand because the consumed event no longer
        // gives it.
        editText.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftKeyBoard();
                if (mKeyboard != null) {
                    mKeyboard.hide();
                }
                if (mCodeKeyboard != null) {
                    mCodeKeyboard.show();
                }
                (mTradeStockFuzzyQueryView.getmEtCode()).requestFocus();
                return true;
            }
        });

        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (mCodeKeyboard != null) {
                        mCodeKeyboard.hide();
                    }
                }
            }
        });
    }

    /**
     * A text-size pulse from 16 up to 22 and back over 500 ms. clickInPriceEditext starts it when
     * a price is picked from the limits or the book. Each frame parses the animated value through
     * BigDecimal into the price field's text size.
     */
    private void initPriceAnimator() {
        mAnimator = ValueAnimator.ofFloat(16.0f, 22f, 16.0f);
        mAnimator.setDuration(500);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mEtPrice.setTextSize(new BigDecimal((mAnimator.getAnimatedValue().toString())).floatValue());
            }
        });
    }

    /**
     * Looks up every view from mRootView. It must run before any other setup, because every later
     * method reads these fields without null checks.
     */
    private void findViews() {
        mContent1 = mRootView.findViewById(R.id.content1);

        mTradeStockFuzzyQueryView = (TradeStockFuzzyQueryView) mRootView.findViewById(R.id.tradestock_fuzzyquery);

        mLlDt = (LinearLayout) mRootView.findViewById(R.id.ll_dt);
        mLlZt = (LinearLayout) mRootView.findViewById(R.id.ll_zt);

        mTvZt = (TextView) mRootView.findViewById(R.id.tv_zt);
        mTvDt = (TextView) mRootView.findViewById(R.id.tv_dt);
        mTvTomorrow = (TextView) mRootView.findViewById(R.id.tv_tomorrow_zdt);
        mTvGgcw = (TextView) mRootView.findViewById(R.id.tv_ggcw);
        mTvZcw = (TextView) mRootView.findViewById(R.id.tv_zcw);

        mRlCw = (RelativeLayout) mRootView.findViewById(R.id.rl_cw);
        mEtPrice = (EditText) mRootView.findViewById(R.id.et_price);
        mTvToRmb = (TextView) mRootView.findViewById(R.id.tv_tormb);

        mImgPriceUp = (ImageView) mRootView.findViewById(R.id.img_price_up);
        mImgPriceDown = (ImageView) mRootView.findViewById(R.id.img_price_down);
        mImgCountUp = (ImageView) mRootView.findViewById(R.id.img_count_up);
        mImgCountDown = (ImageView) mRootView.findViewById(R.id.img_count_down);
        mEtCount = (EditText) mRootView.findViewById(R.id.et_num);

        mTvAvaNum = (TextView) mRootView.findViewById(R.id.tv_ava_num);
        mTvAvaNumText = (TextView) mRootView.findViewById(R.id.tv_ava_num_text);
        mTvAvaNumUnit = (TextView) mRootView.findViewById(R.id.tv_ava_num_unit);

        mBtnEntrust = (Button) mRootView.findViewById(R.id.btn_entrust);

        mTradeListView = (TradeListView) mRootView.findViewById(R.id.tradelistview);
        mSpAccount = (DropDownEditTextView) mRootView.findViewById(R.id.sp_account);
        mTvOccupiedDays = (TextView) mRootView.findViewById(R.id.tv_occupied_days);

        mLlContent2 = (LinearLayout) mRootView.findViewById(R.id.five_buyorsell);
        mSpWtfs = (DropDownEditTextView) mRootView.findViewById(R.id.sp_wtsf);
        mLlSell5 = (LinearLayout) mRootView.findViewById(R.id.sall_5);
        mTvSellPrice5 = (TextView) mRootView.findViewById(R.id.tv_sell5_price);
        mTvSellNum5 = (TextView) mRootView.findViewById(R.id.tv_sell5_num);
        mLlSell4 = (LinearLayout) mRootView.findViewById(R.id.sall_4);
        mTvSellPrice4 = (TextView) mRootView.findViewById(R.id.tv_sell4_price);
        mTvSellNum4 = (TextView) mRootView.findViewById(R.id.tv_sell4_num);
        mLlSell3 = (LinearLayout) mRootView.findViewById(R.id.sall_3);
        mTvSellPrice3 = (TextView) mRootView.findViewById(R.id.tv_sell3_price);
        mTvSellNum3 = (TextView) mRootView.findViewById(R.id.tv_sell3_num);
        mLlSell2 = (LinearLayout) mRootView.findViewById(R.id.sall_2);
        mTvSellPrice2 = (TextView) mRootView.findViewById(R.id.tv_sell2_price);
        mTvSellNum2 = (TextView) mRootView.findViewById(R.id.tv_sell2_num);
        mLlSell1 = (LinearLayout) mRootView.findViewById(R.id.sall_1);
        mTvSellPrice1 = (TextView) mRootView.findViewById(R.id.tv_sell1_price);
        mTvSellNum1 = (TextView) mRootView.findViewById(R.id.tv_sell1_num);
        mLlBuy1 = (LinearLayout) mRootView.findViewById(R.id.buy_1);
        mTvBuyPrice1 = (TextView) mRootView.findViewById(R.id.tv_buy1_price);
        mTvBuyNum1 = (TextView) mRootView.findViewById(R.id.tv_buy1_num);
        mLlBuy2 = (LinearLayout) mRootView.findViewById(R.id.buy_2);
        mTvBuyPrice2 = (TextView) mRootView.findViewById(R.id.tv_buy2_price);
        mTvBuyNum2 = (TextView) mRootView.findViewById(R.id.tv_buy2_num);
        mLlBuy3 = (LinearLayout) mRootView.findViewById(R.id.buy_3);
        mTvBuyPrice3 = (TextView) mRootView.findViewById(R.id.tv_buy3_price);
        mTvBuyNum3 = (TextView) mRootView.findViewById(R.id.tv_buy3_num);
        mLlBuy4 = (LinearLayout) mRootView.findViewById(R.id.buy_4);
        mTvBuyPrice4 = (TextView) mRootView.findViewById(R.id.tv_buy4_price);
        mTvBuyNum4 = (TextView) mRootView.findViewById(R.id.tv_buy4_num);
        mLlBuy5 = (LinearLayout) mRootView.findViewById(R.id.buy_5);
        mTvBuyPrice5 = (TextView) mRootView.findViewById(R.id.tv_buy5_price);
        mTvBuyNum5 = (TextView) mRootView.findViewById(R.id.tv_buy5_num);

        scrollView = mRootView.findViewById(R.id.ll_trade_entrust);
        mOldTable = (TableLayoutGroup) mRootView.findViewById(R.id.ll_old_table);

        mBtnAll = (Button) mRootView.findViewById(R.id.btn_all);
        mBtnHalf = (Button) mRootView.findViewById(R.id.btn_half);
        mBtnThird = (Button) mRootView.findViewById(R.id.btn_third);
        mBtnFourth = (Button) mRootView.findViewById(R.id.btn_fourth);
    }

    private void initData() {
        // The integer division happens first. For example, a 1080 px screen gives 1080/7 = 154,
        // times 4 = 616 px for the first content column.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getScreenWidth() / 7 * 4, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mContent1.setLayoutParams(params);
        mRlCw.setVisibility(View.VISIBLE);

        // The buy side uses red frames, buttons and book rows; every other type uses blue. The
        // blanked texts are set on both branches.
        if (type == 0) {
            mTvAvaNumText.setText("");
            mEtPrice.setHint("");
            mEtCount.setHint("");
            mBtnEntrust.setText("");
            mSpAccount.setBackgroundResource(R.drawable.wt_frame_red);
            mLlContent2.setBackgroundResource(R.drawable.wt_frame_red);
            mSpWtfs.setBackgroundResource(R.drawable.wt_frame_red);
            mTradeStockFuzzyQueryView.setEtFrame(R.drawable.wt_et_frame_red);
            mEtPrice.setBackgroundResource(R.drawable.wt_et_frame_red);
            mEtCount.setBackgroundResource(R.drawable.wt_et_frame_red);

            mImgPriceUp.setBackgroundResource(R.drawable.wt_price_up_red);
            mImgPriceDown.setBackgroundResource(R.drawable.wt_price_down_red);
            mImgCountUp.setBackgroundResource(R.drawable.wt_count_up_red);
            mImgCountDown.setBackgroundResource(R.drawable.wt_count_down_red);
            mBtnEntrust.setBackgroundResource(R.drawable.wt_button_buy);
            if (isAdded()) {
                mBtnEntrust.setTextColor(getResources().getColorStateList(R.color.wt_button_buy_text_color));
            }

            mLlDt.setBackgroundResource(R.drawable.btn_pos_choose);
            mLlZt.setBackgroundResource(R.drawable.btn_pos_choose);

            mLlSell5.setBackgroundResource(R.drawable.xc_buy);
            mLlSell4.setBackgroundResource(R.drawable.xc_buy);
            mLlSell3.setBackgroundResource(R.drawable.xc_buy);
            mLlSell2.setBackgroundResource(R.drawable.xc_buy);
            mLlSell1.setBackgroundResource(R.drawable.xc_buy);

            mLlBuy1.setBackgroundResource(R.drawable.xc_buy);
            mLlBuy2.setBackgroundResource(R.drawable.xc_buy);
            mLlBuy3.setBackgroundResource(R.drawable.xc_buy);
            mLlBuy4.setBackgroundResource(R.drawable.xc_buy);
            mLlBuy5.setBackgroundResource(R.drawable.xc_buy);
        } else {
            mTvAvaNumText.setText("");
            mEtPrice.setHint("");
            mEtCount.setHint("");
            mBtnEntrust.setText("");
            mSpAccount.setBackgroundResource(R.drawable.wt_frame_blue);
            mSpWtfs.setBackgroundResource(R.drawable.wt_frame_blue);
            mLlContent2.setBackgroundResource(R.drawable.wt_frame_blue);
            mTradeStockFuzzyQueryView.setEtFrame(R.drawable.wt_et_frame_blue);
            mEtPrice.setBackgroundResource(R.drawable.wt_et_frame_blue);
            mEtCount.setBackgroundResource(R.drawable.wt_et_frame_blue);

            mImgPriceUp.setBackgroundResource(R.drawable.wt_price_up_blue);
            mImgPriceDown.setBackgroundResource(R.drawable.wt_price_down_blue);

            mImgCountUp.setBackgroundResource(R.drawable.wt_count_up_blue);
            mImgCountDown.setBackgroundResource(R.drawable.wt_count_down_blue);
            mBtnEntrust.setBackgroundResource(R.drawable.wt_button_sell);
            if (isAdded()) {
                mBtnEntrust.setTextColor(getResources().getColorStateList(R.color.wt_button_sell_text_color));
            }

            mLlDt.setBackgroundResource(R.drawable.btn_pos_choose);
            mLlZt.setBackgroundResource(R.drawable.btn_pos_choose);

            mLlSell5.setBackgroundResource(R.drawable.xc_sell);
            mLlSell4.setBackgroundResource(R.drawable.xc_sell);
            mLlSell3.setBackgroundResource(R.drawable.xc_sell);
            mLlSell2.setBackgroundResource(R.drawable.xc_sell);
            mLlSell1.setBackgroundResource(R.drawable.xc_sell);

            mLlBuy1.setBackgroundResource(R.drawable.xc_sell);
            mLlBuy2.setBackgroundResource(R.drawable.xc_sell);
            mLlBuy3.setBackgroundResource(R.drawable.xc_sell);
            mLlBuy4.setBackgroundResource(R.drawable.xc_sell);
            mLlBuy5.setBackgroundResource(R.drawable.xc_sell);
        }
        // Starts the ticker only when none is running. isStopPriceTask is true only before the
        // first start or after onDestroy.
        if (isStopPriceTask) {
            isStopPriceTask = false;
            mPriceheartThread = new PriceHeartThread();
            mPriceheartThread.start();
        }
        // doInitData calls clearDataWithoutCode, which nulls sCode, sPrice, sCount and sAccount.
        // It therefore has to run before the handoff values are copied below.
        mSpAccount.setEditable(false);
        doInitData();

        // Consumes the handoff values left on the hosting TradeCommonStock and nulls them there,
        // so each is applied once. sCode and sCount are applied when the holdings reply arrives,
        // sPrice when a quote arrives, and sAccount in the 11102 reply.
        if (((TradeCommonStock) getActivity()).scode != null) {
            sCode = ((TradeCommonStock) getActivity()).scode;
            sAccount = ((TradeCommonStock) getActivity()).saccount;
            sPrice = ((TradeCommonStock) getActivity()).sprice;
            sCount = ((TradeCommonStock) getActivity()).scount;

            ((TradeCommonStock) getActivity()).scode = null;
            ((TradeCommonStock) getActivity()).saccount = null;
            ((TradeCommonStock) getActivity()).sprice = null;
            ((TradeCommonStock) getActivity()).scount = null;
        }
    }

    /**
     * One MyOnClickListener serves the entrust button, the four steppers, both limit rows, the ten
     * book rows and the four fraction buttons, switching on the view id.
     */
    private void registerListener() {
        MyOnClickListener listener = new MyOnClickListener();
        mBtnEntrust.setOnClickListener(listener);
        mImgPriceUp.setOnClickListener(listener);
        mImgPriceDown.setOnClickListener(listener);
        mImgCountUp.setOnClickListener(listener);
        mImgCountDown.setOnClickListener(listener);
        mLlDt.setOnClickListener(listener);
        mLlZt.setOnClickListener(listener);
        mLlSell5.setOnClickListener(listener);
        mLlSell4.setOnClickListener(listener);
        mLlSell3.setOnClickListener(listener);
        mLlSell2.setOnClickListener(listener);
        mLlSell1.setOnClickListener(listener);
        mLlBuy1.setOnClickListener(listener);
        mLlBuy2.setOnClickListener(listener);
        mLlBuy3.setOnClickListener(listener);
        mLlBuy4.setOnClickListener(listener);
        mLlBuy5.setOnClickListener(listener);
        mBtnAll.setOnClickListener(listener);
        mBtnHalf.setOnClickListener(listener);
        mBtnThird.setOnClickListener(listener);
        mBtnFourth.setOnClickListener(listener);
        mTradeStockFuzzyQueryView.setTradeStockFuzzyQueryListener(this);

        // Account change. It copies the chosen account's type (index 0) and number (index 1) from
        // TradeHelper.shareholderAccounts, and ignores positions past the end of that array. With
        // market-price trading on, the order-type list is reloaded for the new account type and
        // market, and reset to its first item.
        mSpAccount.setOnItemChangeListener(new DropDownEditTextView.OnItemChangeListener() {

            @Override
            public void onItemChange(String currentItem, int position) {
                if (currentItem != null) {
                    if (TradeHelper.shareholderAccounts == null || TradeHelper.shareholderAccounts.length - 1 < position) {
                        return;
                    }
                    account_type = TradeHelper.shareholderAccounts[position][0];
                    account = TradeHelper.shareholderAccounts[position][1];
                    if (!mIsSupportMarketPriceTrade) {
                        return;
                    }
                    String[] items = TradeHelper.getMarketPriceTypeNames(account_type, market);
                    ArrayList<String> dataList = new ArrayList<String>();
                    for (int i = 0; i < items.length; i++) {
                        dataList.add(items[i]);
                    }
                    mSpWtfs.setDropDownListData(dataList, 0, true);
                }
            }
        });

        // Order-type change. Position 0 is the limit order; any other position is a market-price
        // type whose code sendCount and sendEntrust take from getMarketPriceTypeCodes.
        mSpWtfs.setOnItemChangeListener(new DropDownEditTextView.OnItemChangeListener() {

            @Override
            public void onItemChange(String currentItem, int position) {
                if (currentItem == null) {
                    return;
                }
                // Limit order. It unlocks every price control and restores the price saved when a
                // market type was chosen. On the buy side, isIgnoreDelay makes that restored price
                // query the maximum quantity at once.
                if (position == 0) {
                    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    mEtPrice.setEnabled(true);
                    mEtPrice.setHint(type == 0 ? "" : "");
                    mImgPriceUp.setEnabled(true);
                    mImgPriceDown.setEnabled(true);
                    mLlDt.setEnabled(true);
                    mLlZt.setEnabled(true);
                    mLlSell5.setEnabled(true);
                    mLlSell4.setEnabled(true);
                    mLlSell3.setEnabled(true);
                    mLlSell2.setEnabled(true);
                    mLlSell1.setEnabled(true);
                    mLlBuy1.setEnabled(true);
                    mLlBuy2.setEnabled(true);
                    mLlBuy3.setEnabled(true);
                    mLlBuy4.setEnabled(true);
                    mLlBuy5.setEnabled(true);
                    if (limitOrderPrice != null) {
                        if (type == 0) {
                            isIgnoreDelay = true;
                        }
                        mEtPrice.setText(limitOrderPrice);
                        mEtPrice.setSelection(limitOrderPrice.length());
                    }
                } else {
                    // Technology board. The price stays editable because market orders there still
                    // need a protection price, which isConfirm requires. The typed price is saved
                    // only if none was saved before; the field is then cleared, focused, and the
                    // system keyboard is forced open.
                    if (isTechnology()) {// 只有科创板处理
                        String value = mEtPrice.getText().toString();
                        if (TextUtils.isEmpty(limitOrderPrice) && !TextUtils.isEmpty(value) && !value.equals("--")) {
                            limitOrderPrice = value;
                        }
                        if (type == 0) {
                            isIgnoreDelay = true;
                        }
                        mEtPrice.setEnabled(true);
                        mEtPrice.setHint("");
                        mEtPrice.setText("");
                        if (type != 1) {
                            mTvAvaNum.setText("--");
                        }
                        mImgPriceUp.setEnabled(true);
                        mImgPriceDown.setEnabled(true);
                        mLlDt.setEnabled(true);
                        mLlZt.setEnabled(true);
                        mLlSell5.setEnabled(true);
                        mLlSell4.setEnabled(true);
                        mLlSell3.setEnabled(true);
                        mLlSell2.setEnabled(true);
                        mLlSell1.setEnabled(true);
                        mLlBuy1.setEnabled(true);
                        mLlBuy2.setEnabled(true);
                        mLlBuy3.setEnabled(true);
                        mLlBuy4.setEnabled(true);
                        mLlBuy5.setEnabled(true);
                        mEtPrice.setFocusable(true);
                        mEtPrice.setFocusableInTouchMode(true);
                        mEtPrice.requestFocus();
                        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                        InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        im.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                    } else {
                        // Other markets. Any real price is saved as limitOrderPrice, then the
                        // price is cleared and every price control is disabled, so the order
                        // carries only the market type. On a non-sell screen, the available count
                        // shows "--" until it is queried again.
                        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        String value = mEtPrice.getText().toString();// 记录被价格最优覆盖值
                        if (value != null && !value.equals("") && !value.equals("--")) {
                            limitOrderPrice = value;
                        }
                        if (type == 0) {
                            isIgnoreDelay = true;
                        }
                        if (type != 1) {
                            mTvAvaNum.setText("--");
                        }
                        mEtPrice.setEnabled(false);
                        mEtPrice.setText("");
                        mEtPrice.setHint("");
                        mImgPriceUp.setEnabled(false);
                        mImgPriceDown.setEnabled(false);
                        mLlDt.setEnabled(false);
                        mLlZt.setEnabled(false);
                        mLlSell5.setEnabled(false);
                        mLlSell4.setEnabled(false);
                        mLlSell3.setEnabled(false);
                        mLlSell2.setEnabled(false);
                        mLlSell1.setEnabled(false);
                        mLlBuy1.setEnabled(false);
                        mLlBuy2.setEnabled(false);
                        mLlBuy3.setEnabled(false);
                        mLlBuy4.setEnabled(false);
                        mLlBuy5.setEnabled(false);
                    }
                }
            }
        });

        // Keeps the amount label in step with the count. The label is hidden when the count or
        // price is empty or the price is just ".", and also for a technology market order.
        // Otherwise it is computed by calculateRmb: the one-argument form when str6001 is "1", the
        // two-argument form for everything else.
        mEtCount.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0 || mEtPrice.length() == 0 || mEtPrice.getText().toString().equals(".")) {
                    mTvToRmb.setVisibility(View.INVISIBLE);
                } else {
                    if (isTechnology() && mSpWtfs.getRealPosition() != 0) {
                        // 科创板禁止显示折合金额
                        mTvToRmb.setVisibility(View.INVISIBLE);
                    } else {
                        String string;
                        if (!TextUtils.isEmpty(str6001) && str6001.equals("1")) {
                            // 逆回购计算折合金额
                            string = calculateRmb(s.toString()).toString();
                        } else {
                            string = calculateRmb(mEtPrice.getText().toString(), s.toString()).toString();
                        }

                        mTvToRmb.setVisibility(View.VISIBLE);
                        mTvToRmb.setText(string + "");
                    }
                }
            }

            public void afterTextChanged(Editable s) {

            }
        });

        // Consumes the touch so that only the custom NumberKeyboard appears, closing the code
        // keyboard and the system keyboard first.
        mEtCount.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftKeyBoard();
                if (mCodeKeyboard != null) {
                    mCodeKeyboard.hide();
                }
                if (mKeyboard != null) {
                    mKeyboard.show();
                }
                mEtCount.requestFocus();
                System.out.println("mEtCount.setOnTouchListener");
                return true;
            }
        });

        // Losing focus hides the number keyboard, so moving to the code field never leaves two
        // keyboards open.
        mEtCount.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (mKeyboard != null) {
                        mKeyboard.hide();
                    }
                }
            }
        });

        // The amount is updated here only outside reverse-repo mode; reverse-repo amounts depend
        // on the count alone and are handled by the count watcher. The hidden-amount rule for
        // technology market orders compares the current order type with the first list item.
        mEtPrice.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(str6001) || !str6001.equals("1")) {
                    if (s.length() == 0 || s.toString().equals(".") || mEtCount.length() == 0) {
                        mTvToRmb.setVisibility(View.INVISIBLE);
                    } else {
                        if (isTechnology() && mSpWtfs.getDataList() != null && mSpWtfs.getDataList().size() > 0 && !mSpWtfs.getCurrentItem().equals(mSpWtfs.getDataList().get(0))) {
                            mTvToRmb.setVisibility(View.INVISIBLE);
                        } else {
                            String string = calculateRmb(s.toString(), mEtCount.getText().toString()).toString();
                            mTvToRmb.setVisibility(View.VISIBLE);
                            mTvToRmb.setText(string + "");
                        }
                    }
                }
                // The first price for a stock, or a price set by a button (isIgnoreDelay), queries
                // at once. Typing on the buy side instead restarts the ticker's count, so
                // sendCount runs about 2 s (4 ticks of 500 ms) after the last keystroke. The
                // sell-side query sends no price, so typing there does not re-query.
                if (isFirst || isIgnoreDelay) {
                    isIgnoreDelay = false;
                    sendCount();
                } else if (type == 0) {
                    mPriceheartThread.tickCount = 0;
                    mPriceheartThread.countPending = true;
                }
            }

            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Old-table columns. The code column (1036) and the name column (1037) are removed, and a
     * single 1037 column is put first. If either field is missing, the arrays stay unchanged.
     */
    private void adjustHeadersAndFields() {
        // 处理持倉股票界面表格标题
        if (HEADERS_SHOW == null || FIELDS_SHOW == null) {
            return;
        }
        int ret1 = -1;
        int ret2 = -1;
        for (int i = 0; i < FIELDS_SHOW.length; i++) {
            if (FIELDS_SHOW[i].equals("1036")) {
                ret2 = i;
            }
            if (FIELDS_SHOW[i].equals("1037")) {
                ret1 = i;
            }
        }
        if (ret1 == -1 || ret2 == -1) {
            return;
        }

        List<String> headers = new ArrayList<String>();
        for (String s : HEADERS_SHOW) {
            headers.add(s);
        }
        List<String> fields = new ArrayList<String>();
        for (String s : FIELDS_SHOW) {
            fields.add(s);
        }
        // The higher index is removed first so that the lower one stays valid. For example, fields
        // [1036, 1037, 1060] give ret2 = 0 and ret1 = 1; index 1 and then index 0 are removed,
        // leaving [1060], and the result is [1037, 1060].
        if (ret1 > ret2) {
            headers.remove(ret1);
            fields.remove(ret1);
            headers.remove(ret2);
            fields.remove(ret2);
        } else {
            headers.remove(ret2);
            fields.remove(ret2);
            headers.remove(ret1);
            fields.remove(ret1);
        }
        headers.add(0, "");
        fields.add(0, "1037");
        HEADERS_SHOW = headers.toArray(new String[headers.size()]);
        FIELDS_SHOW = fields.toArray(new String[fields.size()]);
    }

    /**
     * Asks for packet 2939 for the upper-cased code and shows the loading dialog. realcode stays
     * null until the 2939 branch of handleResponse reads it.
     */
    public void send(String code) {
        realcode = null;
        PacketWriter packetWriter = new PacketWriter(2939);
        mInputCode = code.toUpperCase();
        packetWriter.addString(mInputCode);
        request = new ProtocolPacket(packetWriter);
        request.setListener(this);
        NetworkManager.getInstance().send(request);
        getLoadingDialog().show();
    }

    /**
     * Re-runs initialisation and re-queries holdings for whichever list is in use. It then
     * consumes any handoff values the host activity has set since the last visit. doInitData
     * clears the old ones first.
     */
    @Override
    public void show() {
        if (mTradeListView != null || mOldTable != null) {
            doInitData();
        }
        if (isNewTradeListFlag && mTradeListView != null) {
            mTradeListView.clear();
            sendHoldingStock(true);
        } else if (!isNewTradeListFlag && mOldTable != null) {
            mOldTable.clearDataModel();
            sendHoldingStock(true);
        }
        if (mTradeStockFuzzyQueryView == null) {
            return;
        }
        if (((TradeCommonStock) getActivity()).scode != null) {
            sCode = ((TradeCommonStock) getActivity()).scode;
            sAccount = ((TradeCommonStock) getActivity()).saccount;
            sPrice = ((TradeCommonStock) getActivity()).sprice;
            sCount = ((TradeCommonStock) getActivity()).scount;

            ((TradeCommonStock) getActivity()).scode = null;
            ((TradeCommonStock) getActivity()).saccount = null;
            ((TradeCommonStock) getActivity()).sprice = null;
            ((TradeCommonStock) getActivity()).scount = null;
        }
    }

    /**
     * Back first closes whichever custom keyboard is open, the number keyboard before the code
     * keyboard. Only then does it finish the activity. It always reports the event as handled.
     */
    @Override
    public boolean onBackPressed() {
        if (mKeyboard != null && mKeyboard.isShowing()) {
            mKeyboard.hide();
        } else if (mCodeKeyboard != null && mCodeKeyboard.isShowing()) {
            mCodeKeyboard.hide();
        } else {
            getActivity().finish();
        }
        return true;
    }

    /**
     * Resets only the code field of the fuzzy query view; the loaded stock data is left to the
     * code-change callbacks.
     */
    public void clearAllData() {
        mTradeStockFuzzyQueryView.clearEtCode();
    }

    /**
     * Resets every per-stock value except the code text. It drops any pending market quote, clears
     * the handoff values, limit price and quantity cap, and puts "--" in the book. isFirst is set
     * so the next quote places a default price. Clearing hqPending stops the poll. Unlike clean,
     * this keeps str6001 and re-shows the order-type selector when market trading is on.
     */
    private void clearDataWithoutCode() {
        removeRequest(request_market_hq);
        ava_num = null;
        if (mKeyboard != null) {
            mKeyboard.setMaxCount(0);
            mKeyboard.setNormalMode();
        }
        limitOrderPrice = null;
        stockExtendedStatus = 0;
        occupiedDays = "";
        mTvOccupiedDays.setVisibility(View.GONE);
        sPrice = null;
        sCount = null;
        sCode = null;
        sAccount = null;
        mCode = null;
        mMarketCode = null;
        price_zx = null;
        isFirst = true;
        str6203 = "";
        priceDecimals = 0;
        price_zs = 0;
        mPriceheartThread.hqPending = false;
        market = null;
        isGetStaticData = false;
        mTvZt.setText("--");
        mTvDt.setText("--");
        mTvAvaNum.setText("0");
        mTvAvaNumUnit.setText("");
        mTvToRmb.setText("");
        mTvToRmb.setVisibility(View.INVISIBLE);
        mEtPrice.setText("");
        mEtCount.setText("");
        mTvSellPrice5.setText("--");
        mTvSellPrice5.setTextColor(Color.BLACK);
        mTvSellNum5.setText("--");
        mTvSellPrice4.setText("--");
        mTvSellPrice4.setTextColor(Color.BLACK);
        mTvSellNum4.setText("--");
        mTvSellPrice3.setText("--");
        mTvSellPrice3.setTextColor(Color.BLACK);
        mTvSellNum3.setText("--");
        mTvSellPrice2.setText("--");
        mTvSellPrice2.setTextColor(Color.BLACK);
        mTvSellNum2.setText("--");
        mTvSellPrice1.setText("--");
        mTvSellPrice1.setTextColor(Color.BLACK);
        mTvSellNum1.setText("--");
        mTvBuyPrice1.setText("--");
        mTvBuyPrice1.setTextColor(Color.BLACK);
        mTvBuyNum1.setText("--");
        mTvBuyPrice2.setText("--");
        mTvBuyPrice2.setTextColor(Color.BLACK);
        mTvBuyNum2.setText("--");
        mTvBuyPrice3.setText("--");
        mTvBuyPrice3.setTextColor(Color.BLACK);
        mTvBuyNum3.setText("--");
        mTvBuyPrice4.setText("--");
        mTvBuyPrice4.setTextColor(Color.BLACK);
        mTvBuyNum4.setText("--");
        mTvBuyPrice5.setText("--");
        mTvBuyPrice5.setTextColor(Color.BLACK);
        mTvBuyNum5.setText("--");

        mTvGgcw.setText("--");
        mTvTomorrow.setVisibility(View.GONE);
        hideSoftKeyBoard();

        if (mIsSupportMarketPriceTrade) {
            mSpWtfs.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs before a stock chosen from the fuzzy list loads. It resets the same per-stock state as
     * clearDataWithoutCode and also str6001, but keeps the handoff values and any pending
     * market-quote request.
     */
    private void clean() {
        limitOrderPrice = null;
        ava_num = null;
        if (mKeyboard != null) {
            mKeyboard.setMaxCount(0);
            mKeyboard.setNormalMode();
        }
        mCode = null;
        mMarketCode = null;
        limitOrderPrice = null;
        price_zx = null;
        isFirst = true;
        priceDecimals = 0;
        price_zs = 0;
        mPriceheartThread.hqPending = false;
        stockExtendedStatus = 0;
        market = null;
        isGetStaticData = false;
        mTvZt.setText("--");
        mTvDt.setText("--");
        mTvAvaNumUnit.setText("");
        mTvAvaNum.setText("0");
        mTvToRmb.setText("");
        mTvToRmb.setVisibility(View.INVISIBLE);
        mEtPrice.setText("");
        mEtCount.setText("");

        mTvSellPrice5.setText("--");
        mTvSellPrice5.setTextColor(Color.BLACK);
        mTvSellNum5.setText("--");
        mTvSellPrice4.setText("--");
        mTvSellPrice4.setTextColor(Color.BLACK);
        mTvSellNum4.setText("--");
        mTvSellPrice3.setText("--");
        mTvSellPrice3.setTextColor(Color.BLACK);
        mTvSellNum3.setText("--");
        mTvSellPrice2.setText("--");
        mTvSellPrice2.setTextColor(Color.BLACK);
        mTvSellNum2.setText("--");
        mTvSellPrice1.setText("--");
        mTvSellPrice1.setTextColor(Color.BLACK);
        mTvSellNum1.setText("--");

        mTvBuyPrice1.setText("--");
        mTvBuyPrice1.setTextColor(Color.BLACK);
        mTvBuyNum1.setText("--");
        mTvBuyPrice2.setText("--");
        mTvBuyPrice2.setTextColor(Color.BLACK);
        mTvBuyNum2.setText("--");
        mTvBuyPrice3.setText("--");
        mTvBuyPrice3.setTextColor(Color.BLACK);
        mTvBuyNum3.setText("--");
        mTvBuyPrice4.setText("--");
        mTvBuyPrice4.setTextColor(Color.BLACK);
        mTvBuyNum4.setText("--");
        mTvBuyPrice5.setText("--");
        mTvBuyPrice5.setTextColor(Color.BLACK);
        mTvBuyNum5.setText("--");
        str6001 = null;
        str6203 = "";
        occupiedDays = "";
        mTvOccupiedDays.setVisibility(View.GONE);
        mTvGgcw.setText("--");
        mTvTomorrow.setVisibility(View.GONE);
        hideSoftKeyBoard();
    }

    /**
     * 适当性分析，认定失败
     *
     * @param error
     */
    @Override
    public void approriatenessFailByError(String error) {
        // The check refused the order. Its message is shown when there is one, and the code is
        // cleared so the order must be started again.
        if (error != null)
            promptTrade(error);
        mTradeStockFuzzyQueryView.clearEtCode();
    }

    /**
     * 适当性分析，网络异常
     */
    @Override
    public void approriatenessFailByNetwork() {
        // Network failure during the check. Only a message is shown; the form keeps its data so
        // the user can confirm again.
        promptTrade("网络或接口异常，适当性检查中断");
    }

    /**
     * 适当性分析,认定成功
     *
     * @param data
     */
    @Override
    public void approriatenessSuccess(String data) {
        // The check passed. A fresh order is sent carrying the check result in field 6225, and
        // then the code is cleared.
        sendEntrust(null, data);
        mTradeStockFuzzyQueryView.clearEtCode();
    }

    /**
     * 适当性分析关闭对话框
     */
    @Override
    public void approriatenessDismissRequestDialog() {
        ((BaseActivity) getActivity()).getLoadingDialog().dismiss();
    }

    /**
     * 适当性分析显示对话框
     */
    @Override
    public void approriatenessShowRequestDialog() {
        ((BaseActivity) getActivity()).getLoadingDialog().show();
    }

    // 点击持仓股票列表
    @Override
    public void onListViewClickListener(int pos) {
        // Holdings row tapped. Only a six-character code that differs from the one shown is
        // loaded. The previous stock's data is cleared first. On the sell side, the row's field
        // 1019 becomes sAccount, so the quote reply selects that account.
        Hashtable<String, String> hs = getmTradeData(pos);
        String code = Functions.nonNull(hs.get("1036"));
        if (code.length() != 6 || mTradeStockFuzzyQueryView.getmEtCode().getText().toString().equals(code)) {
            return;
        }
        if (mCode != null) {
            clearDataWithoutCode();
        }
        if (type == 1) {
            sAccount = hs.get("1019");
        }
        mTradeStockFuzzyQueryView.setStockCode(code);
    }

    // 点击输入股票弹窗确定
    @Override
    public void onTradeStockFuzzyItemSelecetedListener(StockItem stockInfo, boolean fuzzyQueryFlag) {
        // A stock picked from the fuzzy list. mCode gets the real code, and mMarketCode gets the
        // first two characters of the full code when it is longer than two; the 11102 quote is
        // then requested. The appropriateness state is reset so that a check done for the previous
        // stock is not reused.
        if (fuzzyQueryFlag) {
            clean();
        }
        mCode = Functions.getRealCode(stockInfo.getCode());
        if (stockInfo.getCode().length() > 2) {
            mMarketCode = stockInfo.getCode().substring(0, 2);
        }
        sendHqFromWt();
        /** 重置适当性分析 */
        ApproriatenessManager.getInstance().reset();
    }

    // 输完股票代码之后执行
    @Override
    public void onTradeStockFuzzyWriteDown(String code) {
        // A complete code was typed. When pricing comes from the market packets, the 11102 quote
        // is not requested here.
        mCode = code;
        if (!isWtPriceFromHq) {
            // 不能用真实行情
            sendHqFromWt();
        }
        /** 重置适当性分析 */
        ApproriatenessManager.getInstance().reset();
    }

    // 股票代码修改后执行
    @Override
    public void onTradeStockFuzzyWriteUnDown() {
        // The code was edited after a stock was loaded. The loaded data is wiped, so nothing from
        // the old stock can be ordered.
        clearDataWithoutCode();
        /** 重置适当性分析 */
        ApproriatenessManager.getInstance().reset();
    }

    /**
     * Puts a tapped price from the limits or the book into the price field. On the buy side it
     * flags isIgnoreDelay so the quantity query runs at once. It plays the size pulse and moves
     * the cursor to the end.
     */
    private void clickInPriceEditext(String value) {
        if (type == 0) {
            isIgnoreDelay = true;
        }
        mEtPrice.setText(value);
        mAnimator.start();
        mEtPrice.setSelection(mEtPrice.getText().toString().length());
    }

    /**
     * Validates the form and shows the confirmation dialog. The order is sent only from that
     * dialog's confirm action, or later from the appropriateness callback.
     */
    private void isConfirm() {
        // The checks run in this order, and each failing check shows a toast and stops. A
        // technology market order needs a protection price first.
        if (isTechnology() && mIsSupportMarketPriceTrade && mSpWtfs.getSelectedItemPosition() != 0 && mEtPrice.getText().length() == 0) {
            showShortToast("请先填写保护限价， 价格区间大于0小于1万");
            return;
        }
        // With the price field enabled, code, price and count must all be filled. When the field
        // is disabled, the next check covers the code.
        if (mEtPrice.isEnabled() && (mCode == null || mEtPrice.getText().length() == 0 || mEtPrice.getText().toString().equals(".") || mEtCount.getText().length() == 0)) {
            showShortToast("");
            return;
        }
        if (mCode == null) {
            showShortToast("");
            return;
        }
        // The account comes from the 11102 reply or the account spinner; without both parts no
        // order can be built.
        if (account == null || account_type == null) {
            showShortToast("　　没有匹配的股东账号，无法交易。");
            return;
        }
        // stringBuilder collects the warning lines shown above the table; aList holds the
        // label/value rows of the summary table.
        StringBuilder stringBuilder = new StringBuilder();
        // 股东代码
        List<String[]> aList = new ArrayList<String[]>();
        aList.add(new String[]{"", TradeHelper.getAccountTypeName(account_type) + " " + account});
        // 证券代码
        aList.add(new String[]{"", mCode});
        // 证券名称
        aList.add(new String[]{"", mTradeStockFuzzyQueryView.getStockName()});
        // 委托价格
        if (mIsSupportMarketPriceTrade && mSpWtfs.getSelectedItemPosition() != 0) {
            if (!TextUtils.isEmpty(str6001) && str6001.equals("1")) {
                // 逆回购对应的即为利率
                aList.add(new String[]{"", mSpWtfs.getCurrentItem()});
            } else {
                aList.add(new String[]{"", mSpWtfs.getCurrentItem()});
            }
        } else {
            if (!TextUtils.isEmpty(str6001) && str6001.equals("1")) {
                // 逆回购对应的即为利率
                aList.add(new String[]{"", new BigDecimal(mEtPrice.getText().toString()).toString()});
            } else {
                aList.add(new String[]{"", new BigDecimal(mEtPrice.getText().toString()).toString()});
            }
        }
        // 委托数量
        aList.add(new String[]{"", mEtCount.getText().toString()});
        // Passed as the confirm colour for the sell side; as an ARGB int, -1 is Color.WHITE.
        int requestCode = -1;
        // Technology market order. The protection-price row is added, and the count is checked
        // against 200..50000. For a sell where the available count is under 200, selling less than
        // all of it gives the warning to sell in one go instead. For example, buying 150 warns
        // about the bounds, and selling 100 of an available 150 warns about selling at once.
        if (mIsSupportMarketPriceTrade && mSpWtfs.getSelectedItemPosition() != 0) {
            if (isTechnology()) {
                // 委托价格
                aList.add(new String[]{"", new BigDecimal(mEtPrice.getText().toString()).toString()});
                // 委托数量
                BigDecimal num = new BigDecimal(mEtCount.getText().toString());
                if (type == 1 && !TextUtils.isEmpty(ava_num) && Util.getSafeDouble(ava_num) < 200) {
                    if (num.compareTo(new BigDecimal(ava_num)) == -1) {
                        aList.add(new String[]{"", new BigDecimal(mEtPrice.getText().toString()).toString()});
                        stringBuilder.append("低于200股，需一次性卖出!\n");
                    }
                } else {
                    if (num.compareTo(new BigDecimal(200)) == -1 || num.compareTo(new BigDecimal(50000)) == 1) {
                        stringBuilder.append("超出委托上限/下限!\n");
                    }
                }
            }
        } else {
            // Limit order. Warns when the price is above the displayed upper limit or below the
            // lower one; a label of "--" or an empty label skips the check.
            if (!mTvZt.getText().toString().equals("") && !mTvZt.getText().toString().equals("--") && (Functions.parseFloat(mEtPrice.getText().toString()) > Functions.parseFloat(mTvZt.getText().toString()))) {
                stringBuilder.append("" + (type == 0 ? "" : "") + "的价格高于涨停价,交易可能不会成功!\n");
            }
            if (!mTvDt.getText().toString().equals("") && !mTvDt.getText().toString().equals("--") && (Functions.parseFloat(mEtPrice.getText().toString()) < Functions.parseFloat(mTvDt.getText().toString()))) {
                stringBuilder.append("" + (type == 0 ? "" : "") + "的价格低于跌停价,交易可能不会成功!\n");
            }
            // Warns when the count exceeds ava_num truncated to an int. For example, ava_num
            // "500.0" with a count of 600 warns.
            if (ava_num != null && !ava_num.equals("") && (Functions.parseInt(mEtCount.getText().toString()) > (int) Functions.parseFloat(ava_num))) {
                stringBuilder.append("" + (type == 0 ? "" : "") + "数量大于最大" + (type == 0 ? "" : "") + ",交易可能不会成功!\n");
            }
            // On the sell side, adds the occupied days from the last quantity reply as a table
            // row.
            if (type == 1 && !TextUtils.isEmpty(occupiedDays)) {
                aList.add(new String[]{"实际占款天数", occupiedDays + ""});
            }
            // Technology limit order. The count rule is the same as for the market order above,
            // but the upper bound is 100000.
            if (isTechnology()) {
                // 委托数量
                BigDecimal num = new BigDecimal(mEtCount.getText().toString());
                if (type == 1 && !TextUtils.isEmpty(ava_num) && Util.getSafeDouble(ava_num) < 200) {
                    if (num.compareTo(new BigDecimal(ava_num)) == -1) {
                        stringBuilder.append("低于200股，需一次性卖出!\n");
                    }
                } else {
                    if (num.compareTo(new BigDecimal(200)) == -1 || num.compareTo(new BigDecimal(100000)) == 1) {
                        stringBuilder.append("超出委托上限/下限!\n");
                    }
                }
            }
        }
        SpannableStringBuilder builder = null;
        // With bit 19 of stockExtendedStatus set, the broker's entrust notice is appended. Only
        // the appended part, from len to the end, is coloured, leaving earlier warnings plain.
        if ((stockExtendedStatus >>> 19 & 1) == 1) {
            String msg = TradeHelper.getEntrustNotice(getActivity(), type);
            if (!TextUtils.isEmpty(msg)) {
                int len = stringBuilder.length();
                stringBuilder.append(msg + "\n");
                builder = new SpannableStringBuilder(stringBuilder.toString());
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor(""));
                builder.setSpan(colorSpan, len, stringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // A new dialog is built on every confirm, so settings from an earlier dialog never carry
        // over.
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle(type == 0 ? "" : "您确认卖出吗？");
        if (builder != null) {
            dialog.setContent(builder);
        } else {
            dialog.setContent(stringBuilder.toString());
        }
        dialog.setWarnFlag(true);
        dialog.setTableContent(aList);
        // Confirm. A buy with appropriateness enabled and at least one shareholder account starts
        // the check, and the check's success callback sends the order. Every other case sends at
        // once and clears the code. The confirm colour is red on the buy side.
        dialog.setConfirm(type == 0 ? "" : "", new BaseDialog.ActionListener() {

            @Override
            public void onListener() {
                if (type == 0 && TradeHelper.isAppropriatenessEnabled()) {
                    // 风险购买
                    if (TradeHelper.shareholderAccounts != null && TradeHelper.shareholderAccounts.length > 0) {
                        ApproriatenessManager.getInstance().startCheck(getActivity(), TradeEntrust.this, mCode, account_type, account, "1", "1", "0");
                    }
                } else {
                    sendEntrust(null, null);
                    mTradeStockFuzzyQueryView.setStockCode("");
                }
            }
        }, type == 0 ? Color.RED : requestCode);
        dialog.setCancel(getString(R.string.cancel), null);
        dialog.show(getActivity());
    }

    /**
     * Hides the system keyboard for the whole window, using the price field's window token; the
     * custom keyboards are hidden separately.
     */
    private void hideSoftKeyBoard() {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEtPrice.getWindowToken(), 0);
    }

    /**
     * Central click handler. The stepper cases act only when a stock with a name is loaded. The
     * book and limit rows act only when their label holds a price.
     */
    class MyOnClickListener implements View.OnClickListener {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            switch (v.getId()) {
                // Closes an open custom keyboard before validating, so it does not sit over the
                // dialog.
                case R.id.btn_entrust:// 委托
                    if (mKeyboard.isShowing()) {
                        mKeyboard.hide();
                    } else if (mCodeKeyboard.isShowing()) {
                        mCodeKeyboard.hide();
                    }
                    isConfirm();
                    break;
                case R.id.img_price_up:// 价格加
                    if (mCode != null && !mTradeStockFuzzyQueryView.getStockName().equals("")) {
                        if (mEtPrice.getText().toString() != null && !mEtPrice.getText().toString().equals("")) {
                            double i = BaseFuction.getTransStrToDouble(mEtPrice.getText().toString());
                            // Reverse-repo sell (str6001 "1"). The price steps by 0.005 in market
                            // "3" and by 0.001 elsewhere, always at three decimals. For example,
                            // 2.100 becomes 2.105 in market "3".
                            if (mIsSupportNationDebt && !TextUtils.isEmpty(str6001) && str6001.equals("1") && type == 1) {
                                //逆回购
                                if (market.equals("3")) {
                                    //上海价格精度为3位
                                    mEtPrice.setText(BaseFuction.getFormatString(i + 0.005, "0.000"));
                                } else {
                                    //深圳价格精度为3位
                                    mEtPrice.setText(BaseFuction.getFormatString(i + 0.001, "0.000"));
                                }
                            } else {
                                // Otherwise the step follows priceDecimals. For example, 10.00
                                // becomes 10.01, or 1.234 becomes 1.235 with three decimals. On
                                // the buy side, the stepped price queries the maximum quantity at
                                // once.
                                if (type == 0) {
                                    isIgnoreDelay = true;
                                }
                                if (priceDecimals == 3) {
                                    mEtPrice.setText(BaseFuction.getFormatString(i + 0.001, "0.000"));
                                } else {
                                    mEtPrice.setText(BaseFuction.getFormatString(i + 0.01, "0.00"));
                                }
                            }
                        } else {
                            // An empty price field starts from the step itself instead of adding
                            // to a value.
                            if (TradeHelper.isSupportNationDebt() && !TextUtils.isEmpty(str6001) && str6001.equals("1") && type == 1) {
                                //逆回购
                                if (market.equals("3")) {
                                    //上海价格精度为3位
                                    mEtPrice.setText("0.005");
                                } else {
                                    //深圳价格精度为3位
                                    mEtPrice.setText("0.001");
                                }
                            } else {
                                if (priceDecimals == 3) {
                                    mEtPrice.setText("0.001");
                                } else {
                                    mEtPrice.setText("0.01");
                                }
                            }
                        }

                    }
                    break;
                // Price down never goes below zero. Once the price is at or below one step, it
                // becomes "0"; for example, 0.01 at two decimals gives "0". The reverse-repo
                // branch passes the result through parseFloat, which drops trailing zeros: 0.205
                // gives "0.2". An empty field is left alone.
                case R.id.img_price_down:// 价格减
                    if (mCode != null && !mTradeStockFuzzyQueryView.getStockName().equals("")) {
                        if (mEtPrice.getText().toString() != null && !mEtPrice.getText().toString().equals("")) {
                            double i = BaseFuction.getTransStrToDouble(mEtPrice.getText().toString());
                            if (mIsSupportNationDebt && !TextUtils.isEmpty(str6001) && str6001.equals("1") && type == 1) {
                                //逆回购
                                if (i > 0.000) {
                                    if (market.equals("3")) {
                                        //上海价格精度为3位
                                        mEtPrice.setText(Functions.parseFloat(BaseFuction.getFormatString(i - 0.005, "0.000")) <= 0.000 ? "0" : "" + Functions.parseFloat(BaseFuction.getFormatString(i - 0.005, "0.000")));
                                    } else {
                                        //深圳价格精度为3位
                                        mEtPrice.setText(Functions.parseFloat(BaseFuction.getFormatString(i - 0.001, "0.000")) <= 0.000 ? "0" : "" + Functions.parseFloat(BaseFuction.getFormatString(i - 0.001, "0.000")));
                                    }
                                } else {
                                    mEtPrice.setText("0");
                                }
                            } else {
                                if (type == 0) {
                                    isIgnoreDelay = true;
                                }
                                if (i > 0.001 && priceDecimals == 3) {
                                    mEtPrice.setText(BaseFuction.getFormatString(i - 0.001, "0.000"));
                                } else if (i > 0.01 && priceDecimals == 2) {
                                    mEtPrice.setText(BaseFuction.getFormatString(i - 0.01, "0.00"));
                                } else {
                                    mEtPrice.setText("0");
                                }
                            }
                        }
                    }
                    break;
                // Count step: 1 on the technology board, 1000 for a reverse-repo sell in market
                // "3", 10 for a reverse-repo sell elsewhere, and 100 otherwise. The sum is
                // formatted without decimals.
                case R.id.img_count_up:// 数量加
                    if (mCode != null && !mTradeStockFuzzyQueryView.getStockName().equals("")) {
                        int price = 10;
                        if (isTechnology()) {
                            price = 1;
                        } else if (mIsSupportNationDebt && !TextUtils.isEmpty(str6001) && str6001.equals("1") && type == 1) {
                            //逆回购
                            if (market.equals("3")) {
                                price = 1000;
                            }
                        } else {
                            price = 100;
                        }
                        // An empty count starts at the step. The cursor always moves to the end so
                        // further typing appends.
                        if (mEtCount.getText().toString() != null && !mEtCount.getText().toString().equals("")) {
                            double i = BaseFuction.getTransStrToDouble(mEtCount.getText().toString());
                            mEtCount.setText(BaseFuction.getFormatString(i + price, "0"));
                            mEtCount.setSelection(mEtCount.getText().toString().length());
                        } else {
                            mEtCount.setText(price + "");
                            mEtCount.setSelection(mEtCount.getText().toString().length());
                        }

                    }
                    break;
                // Count down subtracts the same step while the count is larger than the step, and
                // otherwise sets "0". For example, 150 with step 100 gives 50, and 100 gives 0. An
                // empty field is left alone.
                case R.id.img_count_down:// 数量减
                    if (mCode != null && !mTradeStockFuzzyQueryView.getStockName().equals("")) {
                        if (mEtCount.getText().toString() != null && !mEtCount.getText().toString().equals("")) {
                            int price = 10;
                            if (isTechnology()) {
                                price = 1;
                            } else if (mIsSupportNationDebt && !TextUtils.isEmpty(str6001) && str6001.equals("1") && type == 1) {
                                //逆回购
                                if (market.equals("3")) {
                                    price = 1000;
                                }
                            } else {
                                price = 100;
                            }
                            double i = BaseFuction.getTransStrToDouble(mEtCount.getText().toString());
                            if (i > price) {
                                mEtCount.setText(BaseFuction.getFormatString(i - price, "0"));
                                mEtCount.setSelection(mEtCount.getText().toString().length());
                            } else {
                                mEtCount.setText("0");
                                mEtCount.setSelection(mEtCount.getText().toString().length());
                            }
                        }
                    }
                    break;
                // Limit and book rows copy their displayed price into the price field. A
                // non-technology market order disables these rows, so the clicks do not arrive
                // then.
                case R.id.ll_dt:// 跌停价
                    if (!mTvDt.getText().toString().equals("--")) {
                        clickInPriceEditext(mTvDt.getText().toString());
                    }
                    break;
                case R.id.ll_zt:// 涨停价
                    if (!mTvZt.getText().toString().equals("--")) {
                        clickInPriceEditext(mTvZt.getText().toString());
                    }
                    break;
                case R.id.buy_1:// 买1
                    if (!mTvBuyPrice1.getText().toString().equals("--")) {
                        clickInPriceEditext(mTvBuyPrice1.getText().toString());
                    }
                    break;
                case R.id.buy_2:// 买2
                    if (!mTvBuyPrice2.getText().toString().equals("--")) {
                        clickInPriceEditext(mTvBuyPrice2.getText().toString());
                    }
                    break;
                case R.id.buy_3:// 买3
                    if (!mTvBuyPrice3.getText().toString().equals("--")) {
                        clickInPriceEditext(mTvBuyPrice3.getText().toString());
                    }
                    break;
                case R.id.buy_4:// 买4
                    if (!mTvBuyPrice4.getText().toString().equals("--")) {
                        clickInPriceEditext(mTvBuyPrice4.getText().toString());
                    }
                    break;
                case R.id.buy_5:// 买5
                    if (!mTvBuyPrice5.getText().toString().equals("--")) {
                        clickInPriceEditext(mTvBuyPrice5.getText().toString());
                    }
                    break;
                case R.id.sall_1:// 卖1
                    if (!mTvSellPrice1.getText().toString().equals("--")) {
                        clickInPriceEditext(mTvSellPrice1.getText().toString());
                    }
                    break;
                case R.id.sall_2:// 卖2
                    if (!mTvSellPrice2.getText().toString().equals("--")) {
                        clickInPriceEditext(mTvSellPrice2.getText().toString());
                    }
                    break;
                case R.id.sall_3:// 卖3
                    if (!mTvSellPrice3.getText().toString().equals("--")) {
                        clickInPriceEditext(mTvSellPrice3.getText().toString());
                    }
                    break;
                case R.id.sall_4:// 卖4
                    if (!mTvSellPrice4.getText().toString().equals("--")) {
                        clickInPriceEditext(mTvSellPrice4.getText().toString());
                    }
                    break;
                case R.id.sall_5:// 卖5
                    if (!mTvSellPrice5.getText().toString().equals("--")) {
                        clickInPriceEditext(mTvSellPrice5.getText().toString());
                    }
                    break;
                // The fraction buttons fill the count from ava_num, parsed to an int, through the
                // number keyboard's quantity calculator, and then move the cursor to the end.
                case R.id.btn_all:
                    mEtCount.setText(mKeyboard.getQuantityCalculator().getAll(Util.getSafeInteger(ava_num)) + "");
                    Selection.setSelection(mEtCount.getText(), mEtCount.getText().length());
                    break;
                case R.id.btn_half:
                    mEtCount.setText(mKeyboard.getQuantityCalculator().getHalf(Util.getSafeInteger(ava_num)) + "");
                    Selection.setSelection(mEtCount.getText(), mEtCount.getText().length());
                    break;
                case R.id.btn_third:
                    mEtCount.setText(mKeyboard.getQuantityCalculator().getThird(Util.getSafeInteger(ava_num)) + "");
                    Selection.setSelection(mEtCount.getText(), mEtCount.getText().length());
                    break;
                case R.id.btn_fourth:
                    mEtCount.setText(mKeyboard.getQuantityCalculator().getQuarter(Util.getSafeInteger(ava_num)) + "");
                    Selection.setSelection(mEtCount.getText(), mEtCount.getText().length());
                    break;
            }
        }
    }

    /**
     * Width in pixels of the default display, used by initData to size the first content column.
     */
    public int getScreenWidth() {
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getWidth();
    }

    /**
     * Turns a scaled integer price into text with the given number of decimals. Zero gives "--",
     * which callers treat as no price. The absolute value is used, so a negative price loses its
     * sign.
     */
    public String formatPrice(int price, int decimal) {
        if (price == 0) {
            return "--";
        }
        // The value is left-padded with zeros until it has more digits than decimal, then split.
        // For example, 1234 with 2 gives "12.34"; 5 with 2 pads to "005" and gives "0.05"; 1234
        // with 0 gives "1234".
        String s = String.valueOf(Math.abs(price));
        while (s.length() <= decimal) {
            s = "0" + s;
        }
        if (decimal == 0) {
            return s;
        }
        String integer = s.substring(0, s.length() - decimal);
        String fractional = s.substring(s.length() - decimal);
        return integer + "." + fractional;
    }

    /**
     * 计算购买股票要消耗的资金
     *
     * @param price：当前股票的价格
     * @param number：购买股票的数量
     */
    private BigDecimal calculateRmb(String price, String number) {
        // Both strings must parse as BigDecimal, and an empty price counts as 0. Depending on
        // str6203, the product is either scaled by 10 or taken as is, and then rounded half-up to
        // 2 places. For example, price 12.34 and count 100 give 12340.00 or 1234.00.
        if (TextUtils.isEmpty(price)) {
            price = "0";
        }
        BigDecimal n = new BigDecimal(price);
        BigDecimal nt = new BigDecimal(number);
        if (str6203 != null && str6203.equals("")) {
            return n.multiply(nt).multiply(new BigDecimal("10")).setScale(2, BigDecimal.ROUND_HALF_UP);
        } else {
            return n.multiply(nt).setScale(2, BigDecimal.ROUND_HALF_UP);
        }
    }

    /**
     * 逆回购计算折合金额
     *
     * @param number 股票数量
     * @return 折合金额
     */
    private BigDecimal calculateRmb(String number) {
        // Reverse-repo amount from the count alone. Depending on str6203, the count is multiplied
        // by 1000 or by 100 and rounded half-up to 2 places; for example, 10 gives 10000.00 or
        // 1000.00. The count must parse as a BigDecimal.
        BigDecimal nt = new BigDecimal(number);
        if (str6203.equals("")) {

            return nt.multiply(new BigDecimal("1000")).setScale(2, BigDecimal.ROUND_HALF_UP);
        } else if (str6203.equals("")) {
            return nt.multiply(new BigDecimal("100")).setScale(2, BigDecimal.ROUND_HALF_UP);
        } else {
            return nt.multiply(new BigDecimal("100")).setScale(2, BigDecimal.ROUND_HALF_UP);
        }
    }

    /**
     * Exact BigDecimal sum of two numeric strings. A non-numeric string throws
     * NumberFormatException, and null throws NullPointerException.
     */
    public BigDecimal add(String price, String number) {
        BigDecimal n = new BigDecimal(price);
        BigDecimal nt = new BigDecimal(number);
        return n.add(nt);
    }

    /**
     * Exact BigDecimal difference, price minus number, with the same parsing rules as add.
     */
    public BigDecimal sub(String price, String number) {
        BigDecimal n = new BigDecimal(price);
        BigDecimal nt = new BigDecimal(number);
        return n.subtract(nt);
    }

    /**
     * 查询行情-通过选择紧随其后股票,或委托列表，返回买一卖一价格
     */
    private RequestPacket request_hq = null;

    /**
     * Requests the 11102 quote for mCode, sending the two-character market code when it is known.
     * The reply sets the market, account, limits and default price, and then starts the
     * market-packet poll.
     */
    private void sendHqFromWt() {
        removeRequest(request_market_hq); // a quote of the code before, still coming, is not shown for this one
        // 先决条件
        if (mCode == null) {
            return;
        }
        if (!TradeHelper.isLoggedIn()) {
            return;
        }
        // Field 1003 carries the market code or an empty value; field 1036 carries mCode.
        QueryResult2 t = TradeHelper.createRequest("11102");
        t.put("1003", mMarketCode == null ? "" : mMarketCode).put("1036", mCode);

        DelegatePacket delegatePacket = new DelegatePacket(t.build());
        request_hq = new RequestPacket(delegatePacket);
        registRequestListener(request_hq);
        sendRequest(request_hq, true);
    }

    /**
     * These fields hold the last request of each kind. handleResponse matches replies against them
     * by identity, so once a newer request of the same kind is stored, an older request's reply
     * falls through unhandled.
     */
    private RequestPacket request_count = null;
    private RequestPacket request_Quantity = null;
    private RequestPacket request_entrust = null;
    private RequestPacket request_holding = null;
    private RequestPacket request_the_stock = null;
    /** The market's quote (2939, 2940) asked for last, of the code then on the page */
    private ProtocolPacket request_market_hq = null;

    /**
     * 查询行情-通过手动输入股票代码，返回买一卖一价格
     */
    public void sendHqFromHq(boolean clearPending) {
        // Asks for packets 2939 and 2940 until 2939 has been parsed once, and after that only for
        // 2940. clearPending is passed straight to sendRequest.
        if (!TradeHelper.isLoggedIn()) {
            return;
        }
        // 先决条件
        if (mCode == null) {
            return;
        }
        // The code gets its market prefix from account_type, which the 11102 reply has set.
        String code = Functions.getCodeWithMarketCode(mCode, account_type);

        PacketWriter[] packetWriter;
        if (!isGetStaticData) {
            packetWriter = new PacketWriter[]{new PacketWriter(2939), new PacketWriter(2940)};
            packetWriter[0].addString(code);
            packetWriter[1].addString(code);
        } else {
            packetWriter = new PacketWriter[]{new PacketWriter(2940)};
            packetWriter[0].addString(code);
        }
        ProtocolPacket request = new ProtocolPacket(packetWriter);
        // Remembered so that clearing the stock can remove this request before its reply arrives.
        request_market_hq = request;
        registRequestListener(request);
        sendRequest(request, clearPending);
        // Restarting the poll count means the next ticker-driven poll comes about 5 s after this
        // request.
        mPriceheartThread.hqTickCount = 0;
    }

    /**
     * 查找所有数量
     */
    public void sendCount() {
        // Maximum-quantity query; its reply also triggers the unit query. The code must be six
        // characters and an account must be chosen.
        if (!TradeHelper.isLoggedIn()) {
            return;
        }

        // With market-price trading on but no quantity query for market types, only the limit type
        // asks. countPending is cleared only after this check.
        if (mIsSupportMarketPriceTrade && !mIsSupportMarketPriceTradeBuyAvaCountQuery) {
            //非常规方式只支持限价方式
            if (mSpWtfs.getRealPosition() != 0) {
                return;
            }
        }

        mPriceheartThread.countPending = false;

        // 先决条件
        if (mCode == null || mCode.length() != 6) {
            return;
        }
        if (account == null || account_type == null) {
            return;
        }
        QueryResult2 t;
        // Buy side: 11110 with the account type, account, market ("0" when unknown), code and
        // current price.
        if (type == 0) {
            t = TradeHelper.createRequest("11110");
            t.put("1021", account_type).put("1019", account).put("1003", market == null ? "0" : market).put("1036", mCode).put("1041", mEtPrice.getText().toString()).put("1078", "0").put("1247", "0");
            // For a market type, when supported, the type code at the same list position goes into
            // 1213. Index 0 of the codes is the limit type. Field 1041 carries the typed price on
            // the technology board.
            if (mIsSupportMarketPriceTradeBuyAvaCountQuery && mSpWtfs.getRealPosition() > 0) {
                String[] items = TradeHelper.getMarketPriceTypeCodes(account_type, market);
                // items[0]为限价对应的Code
                String ret = items[mSpWtfs.getRealPosition()];
                if (!ret.equals("") && !isTechnology()) {
                    String value = "";
                    t.put("1041", value);
                } else {
                    // 科创板判断
                    t.put("1041", mEtPrice.getText().toString());
                }
                t.put("1213", ret);
            }
        } else {
            // Sell side: the same 11146 request as the holdings query, narrowed to this code and
            // account.
            t = TradeHelper.createRequest("11146");
            t.put("1019", account).put("1036", mCode).put("1206", "0").put("1277", "1");
        }

        DelegatePacket delegatePacket = new DelegatePacket(t.build());
        request_count = new RequestPacket(delegatePacket);
        registRequestListener(request_count);
        sendRequest(request_count, false);
    }

    /**
     * 六位代码查询求买入数量
     */
    public void sendAvailNumberQuantity() {
        // Requests 22028 for the account type and code. The reply sets str6203, which is shown as
        // the unit beside the available count and is used by calculateRmb.
        if (!TradeHelper.isLoggedIn()) {
            return;
        }

        // 先决条件
        if (mCode == null || mCode.length() != 6) {
            return;
        }
        if (account == null || account_type == null) {
            return;
        }

        // It is sent from the request_count reply, so it follows every maximum-quantity query.
        QueryResult2 t = TradeHelper.createRequest("22028");
        t.put("1021", account_type).put("1036", mCode).put("1026", "1").put("9006", "").put("2315", "");

        DelegatePacket delegatePacket = new DelegatePacket(t.build());
        request_Quantity = new RequestPacket(delegatePacket);
        registRequestListener(request_Quantity);
        sendRequest(request_Quantity, false);

    }

    /**
     * 买入卖出
     *
     * @param qr 为空时，实际委托；否则，确认提示后的重新委托。
     */
    public void sendEntrust(QueryResult2 qr, String data) {
        // Two modes. With qr null, it builds a fresh order from the form. With a qr, it resends
        // the request the server asked the user to confirm. data, when given, is the
        // appropriateness result.
        if (!TradeHelper.isLoggedIn()) {
            return;
        }
        // A fresh order needs a code and an account. A resend already carries them, so it skips
        // this check.
        if (qr == null && (mCode == null || account == null || account_type == null)) {
            return;
        }
        // Marks the order as in flight, so a timeout or network exception warns the user to check
        // the order query.
        mCurrAction = ACTION_ENTRUST;
        if (qr == null) {
            // Market type: 12014 with the type code in 1213 and the account type taken from the
            // account spinner position. The typed price is added only on the technology board.
            if (mIsSupportMarketPriceTrade && mSpWtfs.getSelectedItemPosition() > 0) {
                String[] items = TradeHelper.getMarketPriceTypeCodes(account_type, market);
                String ret = items[mSpWtfs.getSelectedItemPosition()];
                qr = TradeHelper.createRequest("12014");
                qr.put("1026", String.valueOf(type)).put("1021", TradeHelper.shareholderAccounts[mSpAccount.getSelectedItemPosition()][0]).put("1019", account).put("1003", market == null ? "0" : market).put("1036", mCode).put("1029", "1").put("1040", mEtCount.getText().toString()).put("1213", ret);

                if (isTechnology()) {
                    qr.put("1041", mEtPrice.getText().toString());
                }
            } else {
                // Limit order: 11116 with the typed price in 1041. Both request kinds send the
                // order side in 1026 and the count in 1040.
                qr = TradeHelper.createRequest("11116");
                qr.put("1026", String.valueOf(type)).put("1021", account_type).put("1019", account).put("1003", market == null ? "0" : market).put("1036", mCode).put("1041", mEtPrice.getText().toString()).put("1029", "1").put("1040", mEtCount.getText().toString());
            }
            // Fields 1396 and 1515 are swapped between a first send and a confirmed resend.
            qr.put("1396", "1");
            qr.put("1515", "0");
        } else {
            qr.put("1396", "0");
            qr.put("1515", "1");
        }
        // Filled only through approriatenessSuccess.
        if (data != null) {
            qr.put("6225", data);
        }
        DelegatePacket delegatePacket = new DelegatePacket(qr.build());
        request_entrust = new RequestPacket(delegatePacket);
        registRequestListener(request_entrust);
        // The request keeps its QueryResult2, so a server prompt in the reply can resend exactly
        // the same order.
        request_entrust.setUserData(qr);
        sendRequest(request_entrust, true);
    }

    /**
     * Holdings query (11146) for all positions. The reply fills the holdings list, applies sCode
     * and sCount, and rebuilds offline capital when that is enabled.
     */
    private void sendHoldingStock(boolean clearPending) {
        if (!TradeHelper.isLoggedIn()) {
            return;
        }
        QueryResult2 t = TradeHelper.createRequest("11146");
        t.put("1019", "").put("1036", "").put("1206", "").put("1277", "").put("1972", "");
        DelegatePacket delegatePacket = new DelegatePacket(t.build());
        request_holding = new RequestPacket(delegatePacket);
        registRequestListener(request_holding);
        sendRequest(request_holding, clearPending);
    }

    /**
     * Holding query for one code; the reply feeds the single-stock position ratio.
     */
    private void sendTheHoldingStock(String code, String marketCode) {
        if (!TradeHelper.isLoggedIn()) {
            return;
        }
        QueryResult2 t = TradeHelper.createRequest("11146");
        t.put("1019", "").put("1036", code).put("1206", "0").put("1277", "1");
        DelegatePacket delegatePacket = new DelegatePacket(t.build());
        request_the_stock = new RequestPacket(delegatePacket);
        // The code and the name shown go along as user data, so a reply arriving after the screen
        // has moved to another stock is dropped.
        String[] values = {code, marketCode};
        request_the_stock.setUserData(values);
        registRequestListener(request_the_stock);
        sendRequest(request_the_stock);
    }

    private RequestPacket request_11104;

    /**
     * Capital query 11104. The reply stores field 1087 in mZzc and shows the overall ratio through
     * setZcw. mZzc is also the divisor for the single-stock ratio.
     */
    private void sendCapital() {
        if (!TradeHelper.isLoggedIn()) {
            return;
        }
        QueryResult2 t = TradeHelper.createRequest("11104");
        t.put("1028", "0");
        DelegatePacket delegatePacket = new DelegatePacket(t.build());
        request_11104 = new RequestPacket(delegatePacket);
        registRequestListener(request_11104);
        sendRequest(request_11104, true);
    }

    /**
     * Dispatches every reply. Market packets are handled by protocol id; delegate replies are
     * handled by comparing r with the stored request fields. Nothing runs once the fragment is
     * detached.
     */
    @Override
    public void handleResponse(Request2 r, Response2 response) {
        super.handleResponse(r, response);
        if (!isAdded()) {
            return;
        }
        if (response == null) {
            return;
        }
        // Read once per reply; the holdings branch uses it to decide whether the offline capital
        // store is rebuilt.
        boolean isOfflineCapital = OfflineCapitalManager.getInstance().isEnabled();// 脱机资金
        if (response instanceof ResponsePacket) {
            ResponsePacket.ResponseData data = ((ResponsePacket) response).getResponseData();
            if (data != null) {
                // 2939 static data, read in fixed order. Values that are not kept are read only to
                // advance the reader. i and j are the integers shown in the upper and lower limit
                // labels.
                if (data.protocolId == 2939) {
                    byte[] bytes = data.data;
                    if (bytes != null && bytes.length > 0) {
                        PacketReader pr = new PacketReader(bytes);
                        realcode = pr.readString();
                        realname = pr.readString();
                        stockType = pr.readByte();
                        priceDecimals = pr.readByte();
                        pr.readShort();
                        price_zs = pr.readInt();
                        int i = pr.readInt();
                        int j = pr.readInt();
                        int k = pr.readInt();
                        int l = pr.readInt();
                        pr.readByte();
                        pr.readInt();
                        pr.readByte();
                        // The tail may be absent. A read failure closes the reader and leaves
                        // stockExtendedStatus as it was.
                        try {
                            pr.readShort();
                            pr.readInt();
                            pr.readString();
                            pr.readShort();
                            pr.readByte();
                            stockExtendedStatus = pr.readLong();// 股票扩展状态
                            // When bits 19 and 16 are both set, the order-type selector is hidden
                            // while market trading is on.
                            if ((stockExtendedStatus >>> 19 & 1) == 1) {
                                if ((stockExtendedStatus >>> 16 & 1) == 1) {
                                    if (mIsSupportMarketPriceTrade) {
                                        mSpWtfs.setVisibility(View.GONE);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            pr.close();
                        }
                        pr.close();
                        if (!TextUtils.isEmpty(realname)) {
                            mTradeStockFuzzyQueryView.setStockName(realname);
                        }
                        // With market-packet pricing and outside the next-day window, the limit
                        // labels come from this packet.
                        if (isWtPriceFromHq && !judgeIsShowTomorrowZdtPrice()) {
                            mTvZt.setText(formatPrice(i, priceDecimals));
                            mTvDt.setText(formatPrice(j, priceDecimals));
                        }
                        // From here on, sendHqFromHq asks only for 2940.
                        isGetStaticData = true;
                        // The price-stepper icons follow the precision. On the buy side, three
                        // decimals get their own icons. On the sell side, a reverse-repo stock
                        // chooses by market, and everything else chooses by precision.
                        if (type == 0) {
                            if (priceDecimals == 3) {
                                mImgPriceUp.setBackgroundResource(R.drawable.wt_price_up_red2);
                                mImgPriceDown.setBackgroundResource(R.drawable.wt_price_down_red2);
                            } else {
                                mImgPriceUp.setBackgroundResource(R.drawable.wt_price_up_red);
                                mImgPriceDown.setBackgroundResource(R.drawable.wt_price_down_red);
                            }
                        } else {
                            if (mIsSupportNationDebt && !TextUtils.isEmpty(str6001) && str6001.equals("1")) {
                                //逆回购
                                if (market.equals("3")) {
                                    //上海为三位
                                    mImgPriceUp.setBackgroundResource(R.drawable.wt_price_up_blue3);
                                    mImgPriceDown.setBackgroundResource(R.drawable.wt_price_down_blue3);
                                } else {
                                    //深圳为两位
                                    mImgPriceUp.setBackgroundResource(R.drawable.wt_price_up_blue2);
                                    mImgPriceDown.setBackgroundResource(R.drawable.wt_price_down_blue2);
                                }
                            } else {
                                if (priceDecimals == 3) {
                                    mImgPriceUp.setBackgroundResource(R.drawable.wt_price_up_blue2);
                                    mImgPriceDown.setBackgroundResource(R.drawable.wt_price_down_blue2);
                                } else {
                                    mImgPriceUp.setBackgroundResource(R.drawable.wt_price_up_blue);
                                    mImgPriceDown.setBackgroundResource(R.drawable.wt_price_down_blue);
                                }
                            }
                        }
                    }
                } else if (data.protocolId == 2943) {
                    byte[] body = data.data;
                    if (body != null && body.length > 0) {
                        PacketReader pr = new PacketReader(data.data);
                        int count = pr.readShort();
                        String[] names = new String[count];
                        String[] dms = new String[count];
                        String[] marketCodes = new String[count];
                        int[] reserves = new int[count];
                        boolean[] isSelfStockList = new boolean[count];
                        int i = 0;
                        for (int m = 0; m < count; m++) {
                            String mStockCode = pr.readString();
                            String mStockName = pr.readString();
                            int mReserve = pr.readByte();
                            marketCodes[i] = mStockCode;
                            names[i] = mStockName;
                            dms[i] = Functions.getRealCode(marketCodes[i]);
                            isSelfStockList[i] = ConfigController.getInstance().getSelfStockManager().exitSelfStock(marketCodes[i]);
                            reserves[i] = mReserve;
                            i++;
                        }
                        pr.close();
                    }
                } else if (data.protocolId == 2940) {
                    // 2940 quote snapshot. A level-1 packet carries three extra ints before the
                    // book. The book is size price/count pairs: the first half is the sell side,
                    // and the second half is the buy side.
                    byte[] bytes = data.data;
                    if (bytes != null && bytes.length > 0) {
                        PacketReader pr = new PacketReader(bytes);
                        int level = pr.readByte();
                        int zxjg = pr.readInt();// 最新价
                        int zgjg = pr.readInt();
                        int zgjg2 = pr.readInt();
                        int count = pr.readInt();
                        int cjje = pr.readInt();
                        int kpjg = pr.readInt();
                        int tzcll = pr.readInt();
                        int zsbj = pr.readInt();
                        int totalCJSL = pr.readInt();
                        if (level == 1) {
                            int mTick = pr.readInt();
                            int istatus = pr.readInt();
                            pr.readInt();
                        }
                        pr.readShort();
                        int size = pr.readShort();// 长度
                        String[] priceArr = new String[size];// 价格数组
                        String[] numArr = new String[size];// 数量数组
                        int[] priceArrColor = new int[size];// 价格数组颜色值
                        for (int i = 0; i < size; i++) {
                            int price = pr.readInt();
                            int number = pr.readInt();
                            priceArr[i] = formatPrice(price, priceDecimals);
                            numArr[i] = number + "";
                            // 科创版券商盘逻辑
                            if (Functions.isKeChuang(stockExtendedStatus)) {
                                numArr[i] = KCVolManager.formatMinChartSwitchDealVol(numArr[i]);
                            }
                            // Levels above price_zs are red, equal levels grey, and lower levels
                            // green. If the fragment is detached by then, the colour stays 0.
                            if (price > price_zs) {
                                priceArrColor[i] = Color.RED;
                            } else if (price == price_zs) {
                                priceArrColor[i] = Color.GRAY;
                            } else {
                                if (isAdded()) {
                                    priceArrColor[i] = getResources().getColor(R.color.green);
                                }
                            }
                        }
                        pr.close();
                        // If the code was cleared while the packet was in transit, the book stays
                        // empty.
                        if (mCode == null) {
                            return;
                        }
                        // With market-packet pricing inside the next-day window, the limit labels
                        // are computed from this packet's latest price.
                        if (isWtPriceFromHq && judgeIsShowTomorrowZdtPrice()) {
                            mTvTomorrow.setVisibility(View.VISIBLE);
                            setTomorrowZdtPrice(formatPrice(zxjg, priceDecimals), mCode, realname);
                        }
                        //卖5 卖4 卖3 卖2 卖1 买1 买2 买3 买4 买5
                        for (int i = 0; i < size / 2; i++) {
                            // Maps the flat book onto the rows. With size 10, sell1 takes index 4
                            // and buy1 index 5, while sell5 takes index 0 and buy5 index 9. Only
                            // five levels per side are shown.
                            switch (i) {
                                case 0:
                                    this.mTvSellPrice1.setText(priceArr[size / 2 - 1 - i]);
                                    mTvSellNum1.setText(numArr[size / 2 - 1 - i]);
                                    this.mTvSellPrice1.setTextColor(priceArrColor[size / 2 - 1 - i]);
                                    this.mTvBuyPrice1.setText(priceArr[size / 2 + i]);
                                    mTvBuyNum1.setText(numArr[size / 2 + i]);
                                    this.mTvBuyPrice1.setTextColor(priceArrColor[size / 2 + i]);
                                    break;
                                case 1:
                                    this.mTvSellPrice2.setText(priceArr[size / 2 - 1 - i]);
                                    mTvSellNum2.setText(numArr[size / 2 - 1 - i]);
                                    this.mTvSellPrice2.setTextColor(priceArrColor[size / 2 - 1 - i]);
                                    this.mTvBuyPrice2.setText(priceArr[size / 2 + i]);
                                    mTvBuyNum2.setText(numArr[size / 2 + i]);
                                    this.mTvBuyPrice2.setTextColor(priceArrColor[size / 2 + i]);
                                    break;
                                case 2:
                                    this.mTvSellPrice3.setText(priceArr[size / 2 - 1 - i]);
                                    mTvSellNum3.setText(numArr[size / 2 - 1 - i]);
                                    this.mTvSellPrice3.setTextColor(priceArrColor[size / 2 - 1 - i]);
                                    this.mTvBuyPrice3.setText(priceArr[size / 2 + i]);
                                    mTvBuyNum3.setText(numArr[size / 2 + i]);
                                    this.mTvBuyPrice3.setTextColor(priceArrColor[size / 2 + i]);
                                    break;
                                case 3:
                                    this.mTvSellPrice4.setText(priceArr[size / 2 - 1 - i]);
                                    mTvSellNum4.setText(numArr[size / 2 - 1 - i]);
                                    this.mTvSellPrice4.setTextColor(priceArrColor[size / 2 - 1 - i]);
                                    this.mTvBuyPrice4.setText(priceArr[size / 2 + i]);
                                    mTvBuyNum4.setText(numArr[size / 2 + i]);
                                    this.mTvBuyPrice4.setTextColor(priceArrColor[size / 2 + i]);
                                    break;
                                case 4:
                                    this.mTvSellPrice5.setText(priceArr[size / 2 - 1 - i]);
                                    mTvSellNum5.setText(numArr[size / 2 - 1 - i]);
                                    this.mTvSellPrice5.setTextColor(priceArrColor[size / 2 - 1 - i]);
                                    this.mTvBuyPrice5.setText(priceArr[size / 2 + i]);
                                    mTvBuyNum5.setText(numArr[size / 2 + i]);
                                    this.mTvBuyPrice5.setTextColor(priceArrColor[size / 2 + i]);
                                    break;
                                default:
                                    break;
                            }
                        }

                        // A handed-over sPrice fills an empty price field once, and it also stops
                        // the default price below.
                        price_zx = formatPrice(zxjg, priceDecimals);
                        if (sPrice != null) {
                            // 如果为null表示未被赋值,若未赋值则无需重新赋值了。
                            if (TextUtils.isEmpty(mEtPrice.getText().toString())) {
                                // 价格为空时才覆盖
                                mEtPrice.setText(sPrice);
                            }
                            sPrice = null;
                            isFirst = false;
                        }
                        if (sCount != null) {
                            mEtCount.setText(sCount);
                            sCount = null;
                        }
                        // A default price is placed only once per stock; later polls only refresh
                        // the book.
                        if (!isFirst) {
                            return;
                        }
                        // Sell defaults to the buy-1 label, then the latest price, then price_zs.
                        // Buy defaults to the sell-1 label, then the latest price, then price_zs.
                        // Only an empty field is filled, and isFirst then goes false.
                        if (type == 1) {
                            if (!mTvBuyPrice1.getText().toString().equals("--") || !price_zx.equals("--")) {
                                // 买1价 不为空 OR 最新价 不为空
                                if (!mTvBuyPrice1.getText().toString().equals("--")) {
                                    // 买1价 不为空
                                    if (TextUtils.isEmpty(mEtPrice.getText().toString())) {
                                        mEtPrice.setText((mTvBuyPrice1.getText().toString()).equals("--") ? "" : mTvBuyPrice1.getText().toString());
                                    }
                                } else {
                                    // 买1价 为空
                                    if (TextUtils.isEmpty(mEtPrice.getText().toString())) {
                                        mEtPrice.setText((price_zx).equals("--") ? "" : price_zx);
                                    }
                                }
                            } else {
                                // 买1价 为空 AND 最新价 为空
                                String ztj = formatPrice(price_zs, priceDecimals);
                                if (TextUtils.isEmpty(mEtPrice.getText().toString())) {
                                    mEtPrice.setText((ztj).equals("--") ? "" : ztj);
                                }
                            }
                        } else {
                            if (!mTvSellPrice1.getText().toString().equals("--") || !price_zx.equals("--")) {
                                // 卖1价 不为空 OR 最新价 不为空
                                if (!mTvSellPrice1.getText().toString().equals("--")) {
                                    // 卖1价 不为空
                                    if (TextUtils.isEmpty(mEtPrice.getText().toString())) {
                                        mEtPrice.setText((mTvSellPrice1.getText().toString()).equals("--") ? "" : mTvSellPrice1.getText().toString());
                                    }
                                    System.out.println("" + mTvSellPrice1.getText().toString());
                                } else {
                                    // 卖1价 为空
                                    if (TextUtils.isEmpty(mEtPrice.getText().toString())) {
                                        mEtPrice.setText((price_zx).equals("--") ? "" : price_zx);
                                    }
                                    System.out.println("" + price_zx);
                                }
                            } else {
                                // 卖1价 为空 AND 最新价 为空
                                String dtj = formatPrice(price_zs, priceDecimals);
                                if (TextUtils.isEmpty(mEtPrice.getText().toString())) {
                                    mEtPrice.setText((dtj).equals("--") ? "" : dtj);
                                }
                                System.out.println("" + dtj);
                            }
                        }
                        isFirst = false;
                    }
                }
            }
        }
        // Reply to the 11102 quote request from sendHqFromWt.
        if (r == request_hq) {// 买卖价
            DelegatePacket dp = ((ResponsePacket2) response).getDelegatePacket();
            if (!DelegatePacket.checkConnected(dp, getActivity())) {
                return;
            }

            // The raw decoded text is kept because getExtraValue reads field 3801 from it.
            String response2 = DataBuffer.decode(dp.getData());
            QueryResult2 qr4 = QueryResult2.parse(dp.getData());
            // 抓取资金账户信息
            sendCapital();
            // Capital is refreshed with every quote reply, before success is checked.
            if (!qr4.isSuccess()) {
                Toast toast = Toast.makeText(getActivity(), qr4.getMessage(), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }

            String code = qr4.getString(0, "1036");
            if (TextUtils.isEmpty(code)) {
                return;
            }
            String stockName = qr4.getString(0, "1037");
            if (!TextUtils.isEmpty(stockName)) {
                mTradeStockFuzzyQueryView.setStockName(stockName);
            }
            // market decides isTechnology for everything below, including the account fallback.
            market = qr4.getString(0, "1003");
            // A screen opened from the technology menu accepts only technology-board stocks. For
            // any other stock, a single non-cancelable dialog, guarded by mDialog, clears the code
            // on confirm.
            if (!isTechnology() && isFromTechnologyMenu) {
                if (mDialog == null) {
                    mDialog = new BaseDialog();
                    mDialog.setTitle("");
                    mDialog.setContent("");
                    mDialog.setConfirm(getString(R.string.confirm), new BaseDialog.ActionListener() {

                        @Override
                        public void onListener() {
                            mDialog = null;
                            clearAllData();
                        }
                    });
                    mDialog.setCancelable(false);
                    mDialog.show(getActivity());
                }
                return;
            }
            account_type = qr4.getString(0, "1021");

            // 检查股东账号
            boolean is_match_account = false;
            // Account selection scans from the last account back. An account of the reply's type
            // with default flag "1" wins at once; otherwise the earliest matching account is kept.
            // For example, types [2, 2, 3] with no default and type "2" end on index 0, while a
            // default at index 1 stops there.
            if (TradeHelper.shareholderAccounts != null) {
                for (int i = TradeHelper.shareholderAccounts.length - 1; i >= 0; i--) {
                    if (TradeHelper.shareholderAccounts[i][0].equals(account_type)) {
                        // 录入是否为默认值
                        String default_flag = TradeHelper.shareholderAccounts[i][2];
                        if (default_flag != null && default_flag.equals("1")) {
                            account = TradeHelper.shareholderAccounts[i][1];
                            is_match_account = true;
                            break;
                        }
                        account = TradeHelper.shareholderAccounts[i][1];
                        is_match_account = true;
                    }
                }
            }
            // A technology stock with no matching account falls back to account type "3" and
            // repeats the same scan.
            if (!is_match_account && isTechnology()) {
                account_type = "3";
                if (TradeHelper.shareholderAccounts != null) {
                    for (int i = TradeHelper.shareholderAccounts.length - 1; i >= 0; i--) {
                        if ("3".equals(TradeHelper.shareholderAccounts[i][0])) {
                            // 录入是否为默认值
                            String default_flag = TradeHelper.shareholderAccounts[i][2];
                            if (default_flag != null && default_flag.equals("1")) {
                                account = TradeHelper.shareholderAccounts[i][1];
                                is_match_account = true;
                                break;
                            }
                            account = TradeHelper.shareholderAccounts[i][1];
                            is_match_account = true;
                        }
                    }
                }
            }
            // An sAccount taken from a tapped holding overrides the matched account.
            if (sAccount != null) {
                // 赋值
                account = sAccount;
            }
            // 匹配股东账号改变
            int pos = 0;
            // Selects the spinner entry whose text contains both the account number and the type
            // name, and resets the order type to its first item. With no match, the first account
            // is selected.
            ArrayList<String> list = mSpAccount.getDataList();
            ArrayList<String> data_list1 = mSpAccount.getDataList();
            for (int i = 0; i < data_list1.size(); i++) {
                if (data_list1.get(i).contains(account) && data_list1.get(i).contains(TradeHelper.getAccountTypeName(account_type))) {
                    pos = i;
                    ArrayList<String> wtsf = mSpWtfs.getDataList();
                    mSpWtfs.setDropDownListData(wtsf, 0, false);
                    mSpAccount.setDropDownListData(list, pos, true);
                    is_match_account = true;
                    break;
                }
            }
            if (!is_match_account) {
                mSpWtfs.setDropDownListData(mSpWtfs.getDataList(), 0, false);
                mSpAccount.setDropDownListData(list, 0, true);
            }

            // 单价小数点位数
            priceDecimals = Functions.parseInt(qr4.getExtraValue(response2, "3801"));
            // The precision comes from field 3801 of the reply and sets the price-step icons.
            if (type == 0) {
                if (priceDecimals == 3) {
                    mImgPriceUp.setBackgroundResource(R.drawable.wt_price_up_red2);
                    mImgPriceDown.setBackgroundResource(R.drawable.wt_price_down_red2);
                } else {
                    mImgPriceUp.setBackgroundResource(R.drawable.wt_price_up_red);
                    mImgPriceDown.setBackgroundResource(R.drawable.wt_price_down_red);
                }
            } else {
                if (mIsSupportNationDebt && !TextUtils.isEmpty(str6001) && str6001.equals("1")) {
                    //逆回购
                    if (market.equals("3")) {
                        //上海为三位
                        mImgPriceUp.setBackgroundResource(R.drawable.wt_price_up_blue3);
                        mImgPriceDown.setBackgroundResource(R.drawable.wt_price_down_blue3);
                    } else {
                        //深圳为两位
                        mImgPriceUp.setBackgroundResource(R.drawable.wt_price_up_blue2);
                        mImgPriceDown.setBackgroundResource(R.drawable.wt_price_down_blue2);
                    }
                } else {
                    if (priceDecimals == 3) {
                        mImgPriceUp.setBackgroundResource(R.drawable.wt_price_up_blue2);
                        mImgPriceDown.setBackgroundResource(R.drawable.wt_price_down_blue2);
                    } else {
                        mImgPriceUp.setBackgroundResource(R.drawable.wt_price_up_blue);
                        mImgPriceDown.setBackgroundResource(R.drawable.wt_price_down_blue);
                    }
                }
            }

            String buyPrice = qr4.getString(0, "1178");
            String lastPrice = qr4.getString(0, "1181");
            String ztj = qr4.getString(0, "1172");
            String dtj = qr4.getString(0, "1173");
            String buy1Price = qr4.getString(0, "1156");
            String sellPrice = qr4.getString(0, "1167");
            // 如果需要从行情中获取委托价格，则暂且放进去，稍后再取回真实行情。
            if (isWtPriceFromHq) {
                // Market-packet pricing. The limits and the default price are skipped here; the
                // 2940 poll starts instead, and its reply places them.
                sendHqFromHq(false);
                mPriceheartThread.hqTickCount = 0;
                mPriceheartThread.hqPending = true;
                return;
            }
            // Inside the next-day window, the limit labels show prices computed from the latest
            // price. Otherwise the limits are rounded up to the 3801 precision; for example,
            // "11.001" at 2 places gives "11.01".
            if (judgeIsShowTomorrowZdtPrice()) {
                mTvTomorrow.setVisibility(View.VISIBLE);
                setTomorrowZdtPrice(lastPrice, code, stockName);
            }else if (!TextUtils.isEmpty(ztj) && !TextUtils.isEmpty(dtj)) {
                String response3 = qr4.getExtraValue(response2, "3801");
                if (response3 != null) {
                    int parseInt = Functions.parseInt(response3);
                    mTvZt.setText(new BigDecimal(ztj).setScale(parseInt, BigDecimal.ROUND_UP).toString());
                    mTvDt.setText(new BigDecimal(dtj).setScale(parseInt, BigDecimal.ROUND_UP).toString());
                } else {
                    mTvZt.setText(ztj);
                    mTvDt.setText(dtj);
                }
            }

            // A handed-over sPrice fills an empty price field once and stops the default price
            // below.
            if (sPrice != null) {
                // 如果为null表示未被赋值。
                if (TextUtils.isEmpty(mEtPrice.getText().toString())) {
                    // 价格为空时才覆盖
                    mEtPrice.setText(sPrice);
                }
                sPrice = null;
                isFirst = false;
            }
            // Same default-price order as the 2940 branch, but taken from fields. Sell uses 1156,
            // then 1181, then 1178. Buy uses 1167, then 1181, then 1178. Empty or zero values are
            // skipped, and only an empty price field is filled.
            if (isFirst) {
                if (type == 1) {
                    if (buy1Price != null && !buy1Price.equals("") && Float.parseFloat(buy1Price) != 0 || lastPrice != null && !lastPrice.equals("") && Float.parseFloat(lastPrice) != 0) {
                        // 买1价 不为空 OR 最新价 不为空
                        if (buy1Price != null && !buy1Price.equals("") && Float.parseFloat(buy1Price) != 0) {
                            // 买1价 不为空
                            if (TextUtils.isEmpty(mEtPrice.getText().toString())) {
                                // 默认为买1价
                                mEtPrice.setText(buy1Price);
                            }
                        } else {
                            // 买1价为空
                            if (TextUtils.isEmpty(mEtPrice.getText().toString())) {
                                mEtPrice.setText(lastPrice == null ? "" : lastPrice);
                            }
                        }
                    } else {
                        // 买1价 为空 AND 最新价 为空
                        if (TextUtils.isEmpty(mEtPrice.getText().toString())) {
                            mEtPrice.setText(buyPrice == null ? "" : buyPrice);
                        }
                    }
                } else {
                    if (sellPrice != null && !sellPrice.equals("") && Float.parseFloat(sellPrice) != 0 || lastPrice != null && !lastPrice.equals("") && Float.parseFloat(lastPrice) != 0) {
                        // 卖1价 不为空 OR 最新价 不为空
                        if (sellPrice != null && !sellPrice.equals("") && Float.parseFloat(sellPrice) != 0) {
                            // 卖1价 不为空
                            if (TextUtils.isEmpty(mEtPrice.getText().toString())) {
                                // 默认为卖1价
                                mEtPrice.setText(sellPrice);
                            }
                        } else {
                            // 卖1价为空
                            if (TextUtils.isEmpty(mEtPrice.getText().toString())) {
                                mEtPrice.setText(lastPrice == null ? "" : lastPrice);
                            }
                        }
                    } else {
                        // 卖1价 为空 AND 最新价 为空
                        if (TextUtils.isEmpty(mEtPrice.getText().toString())) {
                            mEtPrice.setText(buyPrice == null ? "" : buyPrice);
                        }
                    }
                }
            }
            // Cleared even when nothing was filled, so a later quote for the same stock never
            // overwrites the user's price.
            isFirst = false;

            // Starts the quote poll and asks for this code's holding to fill the single-stock
            // ratio.
            sendHqFromHq(false);
            mPriceheartThread.hqTickCount = 0;
            mPriceheartThread.hqPending = true;

            // 持仓股票
            sendTheHoldingStock(mTradeStockFuzzyQueryView.getmEtCode().getText().toString(), stockName);
        } else if (r == request_count) {// 最大可买
            // The unit query is sent first, so it goes out even when the count reply is a failure.
            sendAvailNumberQuantity();
            DelegatePacket dp = ((ResponsePacket2) response).getDelegatePacket();
            if (!DelegatePacket.checkConnected(dp, getActivity())) {
                return;
            }
            QueryResult2 qr4 = QueryResult2.parse(dp.getData());
            if (!qr4.isSuccess()) {
                return;
            }
            if (qr4.getRowCount() == 0) {
                return;
            }
            // Field 1061 becomes the available count and the number keyboard's cap. Technology
            // mode is used on the technology board.
            ava_num = qr4.getString(0, "1061");
            if (ava_num != null) {
                mTvAvaNum.setText(ava_num);
                if (isTechnology()) {
                    mKeyboard.setTechnologyMode();
                } else {
                    mKeyboard.setNormalMode();
                }
                mKeyboard.setMaxCount(Util.getSafeInteger(ava_num));
            }
            // Sell side. It reads str6001, switches the price icons for reverse repo, and, with
            // national debt support, shows the occupied days from field 6208.
            if (type == 1) {
                mKeyboard.setSellMode(true);
                str6001 = Functions.nonNull(qr4.getString(0, "6001"));
                if (mIsSupportNationDebt && !TextUtils.isEmpty(str6001) && str6001.equals("1")) {
                    //逆回购
                    if (market.equals("3")) {
                        //上海为三位
                        mImgPriceUp.setBackgroundResource(R.drawable.wt_price_up_blue3);
                        mImgPriceDown.setBackgroundResource(R.drawable.wt_price_down_blue3);
                    } else {
                        //深圳为两位
                        mImgPriceUp.setBackgroundResource(R.drawable.wt_price_up_blue2);
                        mImgPriceDown.setBackgroundResource(R.drawable.wt_price_down_blue2);
                    }
                }
                if (mIsSupportNationDebt) {
                    occupiedDays = qr4.getString(0, "6208");
                    if (!TextUtils.isEmpty(occupiedDays)) {
                        mTvOccupiedDays.setVisibility(View.VISIBLE);
                        mTvOccupiedDays.setText("实际占款天数：" + occupiedDays + "");
                    }
                }
            } else {
                mKeyboard.setSellMode(false);
            }
        } else if (r == request_Quantity) {// 可买数量单位
            // Unit reply from sendAvailNumberQuantity.
            DelegatePacket dp = ((ResponsePacket2) response).getDelegatePacket();
            if (!DelegatePacket.checkConnected(dp, getActivity())) {
                return;
            }
            QueryResult2 qr2 = QueryResult2.parse(dp.getData());
            // Field 6203 becomes str6203 and is shown as the unit when present; calculateRmb reads
            // it afterwards.
            str6203 = Functions.nonNull(qr2.getString(0, "6203"));
            if (!TextUtils.isEmpty(str6203)) {
                mTvAvaNumUnit.setText(str6203);
            } else {
                if (!TextUtils.isEmpty(str6001) && str6001.equals("1")) {
                    mTvAvaNumUnit.setText("");
                } else {
                    mTvAvaNumUnit.setText("");
                }
            }

        } else if (r == request_11104) {
            // Capital reply. The overall ratio is shown only on a successful reply with at least
            // one row.
            DelegatePacket dp = ((ResponsePacket2) response).getDelegatePacket();
            if (!DelegatePacket.checkConnected(dp, getActivity())) {
                return;
            }
            QueryResult2 qr2 = QueryResult2.parse(dp.getData());
            if (qr2.isSuccess() && qr2.getRowCount() > 0) {
                mZzc = qr2.getString(0, "1087");
                setZcw(qr2.getString(0, "1065"));
            }
        } else if (r == request_the_stock) {
            // Single-holding reply. It is dropped unless the code and name sent with it still
            // match the screen.
            DelegatePacket dp = ((ResponsePacket2) response).getDelegatePacket();
            if (!DelegatePacket.checkConnected(dp, getActivity())) {
                return;
            }
            QueryResult2 qr2 = QueryResult2.parse(dp.getData());
            String[] values = (String[]) r.getUserData();
            if (!values[0].equals(mTradeStockFuzzyQueryView.getmEtCode().getText().toString()) || !values[1].trim().equals(mTradeStockFuzzyQueryView.getStockName().trim())) {
                return;
            }
            // The value is field 1065; without it, the product of fields 1181 and 1060; with no
            // row at all, 0.
            String gdmv = "0";
            if (qr2.isSuccess() && qr2.getRowCount() > 0) {
                gdmv = qr2.getString(0, "1065");
                if (gdmv == null) {
                    gdmv = Functions.multiply(qr2.getStringOrDefault(0, "1181", "0"), qr2.getStringOrDefault(0, "1060", "0")).toString();
                }
            }
            setGgcw(gdmv);
        } else if (r == request_entrust) {// 委托
            // Order reply; any reply here ends the in-flight state.
            DelegatePacket dp = ((ResponsePacket2) response).getDelegatePacket();
            if (!DelegatePacket.checkConnected(dp, getActivity())) {
                return;
            }
            mCurrAction = ACTION_NONE;
            QueryResult2 r2 = QueryResult2.parse(dp.getData());
            if (r2.isSuccess()) {
                // Field 1208 means the server asks for confirmation. Its confirm action resends
                // the stored request with the resend flags.
                String promptMsg = r2.getString(0, "1208");
                if (promptMsg != null) {
                    // 显示对方返回的消息
                    BaseDialog dialog = new BaseDialog();
                    dialog.setTitle("");
                    dialog.setContent(promptMsg);
                    dialog.setConfirm("", new BaseDialog.ActionListener() {

                        @Override
                        public void onListener() {
                            sendEntrust((QueryResult2) r.getUserData(), null);
                        }
                    });
                    dialog.setCancel("", null);
                    dialog.setCancelable(false);
                    dialog.show(getActivity());
                    return;
                }
                // Success shows the contract number from field 1042. Its confirm clears the code,
                // empties the holdings list and reloads it.
                String wtph = r2.getString(0, "1042");
                BaseDialog dialog = new BaseDialog();
                dialog.setContent("委托请求提交成功。合同号为：" + wtph);
                dialog.setConfirm("", new BaseDialog.ActionListener() {

                    @Override
                    public void onListener() {
                        clearAllData();
                        if (isNewTradeListFlag) {
                            mTradeListView.clear();
                        } else {
                            mOldTable.clearDataModel();
                        }
                        sendHoldingStock(true);
                    }
                });
                dialog.setCancelable(false);
                dialog.show(getActivity());
            } else {
                promptTrade(r2.getMessage());
            }

        } else if (r == request_holding) {
            // Holdings reply. The handoff code and count are applied before the success check, so
            // they take effect even when the list fails.
            DelegatePacket dp = ((ResponsePacket2) response).getDelegatePacket();
            if (!DelegatePacket.checkConnected(dp, getActivity())) {
                return;
            }

            if (sCode != null && sCode.length() == 6) {
                mTradeStockFuzzyQueryView.setStockCode(sCode);
                sCode = null;
            }
            if (sCount != null) {
                mEtCount.setText(sCount);
                sCount = null;
            }

            // The holdings list is filled only on a successful reply; a failure shows the server
            // message in a centred toast.
            QueryResult2 r2 = QueryResult2.parse(dp.getData());
            if (!r2.isSuccess()) {
                Toast toast = Toast.makeText(getActivity(), r2.getMessage(), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }

            int l = r2.getRowCount();
            // 旧表格
            if (!isNewTradeListFlag) {
                // Old table. An empty reply while the table is empty shows the no-record
                // background and clears offline capital when it is enabled.
                int rows = r2.getRowCount();
                if (rows == 0 && mOldTable.getDataModel().size() == 0) {
                    mOldTable.setBackgroundResource(R.drawable.norecord);
                    if (isOfflineCapital) {
                        // 清空数据
                        OfflineCapitalManager.getInstance().clear();
                    }
                    return;
                }
                mOldTable.setBackgroundColor(getResources().getColor(R.color.white));
                int len = rows;
                if (len > 0) {
                    // 解析交易数据
                    index1065 = -1;
                    // 初始化数据
                    List<TableLayoutGroup.TableRow2> dataModel = new ArrayList<TableLayoutGroup.TableRow2>();
                    for (int i = 0; i < len; i++) {
                        TableLayoutGroup.TableRow2 tableRow = new TableLayoutGroup.TableRow2();
                        String[] colValues = new String[HEADERS_SHOW.length];
                        int[] colColor = new int[HEADERS_SHOW.length];
                        for (int j = 0; j < HEADERS_SHOW.length; j++) {
                            // When a field is missing, the trim call throws, and the catch shows
                            // "--" in that column.
                            try {
                                colValues[j] = r2.getString(i, FIELDS_SHOW[j]).trim();
                                if (colValues[j] == null) {
                                    colValues[j] = "--";
                                }
                            } catch (Exception e) {
                                colValues[j] = "--";
                            }
                            if (FIELDS_SHOW[j].equals("1065")) {
                                index1065 = j;
                            }
                            int colTextColor = Color.BLACK;
                            // Row colour from the sign of field 1064: positive is red, negative is
                            // bule_color, and zero or missing is black.
                            String zdk = r2.getString(i, "1064");// 盈亏
                            if (zdk != null && Double.parseDouble(zdk) > 0) {
                                colTextColor = Color.RED;
                            } else if (zdk != null && Double.parseDouble(zdk) < 0) {
                                colTextColor = getResources().getColor(R.color.bule_color);
                            } else {
                                colTextColor = Color.BLACK;
                            }
                            colValues[j] = TradeHelper.formatFieldValue(FIELDS_SHOW[j], colValues[j]);
                            colColor[j] = colTextColor;
                        }
                        String dCode = r2.getString(i, "1036");
                        tableRow.values = colValues;
                        tableRow.colors = colColor;
                        if (dCode == null) {
                            dCode = "";
                        }
                        tableRow.code = dCode;
                        dataModel.add(tableRow);
                    }
                    // Sorts by the 1065 column, largest first, only when that column is shown.
                    if (index1065 != -1) {
                        Collections.sort(dataModel, VECTOR_COMPARATOR2);
                    }
                    mOldTable.refreshData(dataModel, 0);
                    refreshDataHolder(r2, 0);
                    // Offline capital is rebuilt from every row. Share count 1461 falls back to
                    // 1060, and market 1021 falls back to 1004.
                    if (isOfflineCapital) {
                        // 清空数据
                        OfflineCapitalManager.getInstance().clear();
                        for (int i = 0; i < len; i++) {
                            String accountCode3 = r2.getString(i, "1036");//证券代码
                            String accountName3 = r2.getString(i, "1037");//证券名称
                            String accountCost3 = r2.getString(i, "1062");//成本价
                            String market3 = r2.getString(i, "1021");//市场
                            String accountPL3 = r2.getString(i, "1064");//盈亏
                            String price3 = r2.getString(i, "1181");//股价
                            String num = r2.getString(i, "1461");//股数
                            if (num == null || num.equals("")) {
                                num = r2.getString(i, "1060");//股数
                            }
                            String userMapsNum = r2.getString(i, "1061");//可用股数
                            if (market3 == null || market3.equals("")) {
                                market3 = r2.getString(i, "1004");//市场
                            }
                            OfflineCapitalManager.getInstance().addStock(accountName3, accountCode3, market3, accountCost3, num, userMapsNum, accountPL3, price3);
                        }
                        OfflineCapitalManager.getInstance().save();
                    }
                }
            } else {
                mTradeListView.setTotalCount(l);
                if (l == 0) {
                    if (isOfflineCapital) {
                        // 清空数据
                        OfflineCapitalManager.getInstance().clear();
                    }
                    return;
                }
                // New list. The rows are sorted with VECTOR_COMPARATOR, largest 1065 first, before
                // being handed to the view.
                if (l > 0) {
                    // 解析交易数据
                    Collections.sort(Arrays.asList(r2.getRows()), VECTOR_COMPARATOR);
                    mTradeListView.setData(r2, 0);
                    refreshDataHolder(r2, 0);
                    // Offline capital is rebuilt the same way as for the old table, with market
                    // 1021 falling back to 1004.
                    if (isOfflineCapital) {
                        // 清空数据
                        OfflineCapitalManager.getInstance().clear();
                        for (int i = 0; i < l; i++) {
                            String stockCode2 = Functions.nonNull(r2.getString(i, "1036"));
                            String accountName2 = Functions.nonNull(r2.getString(i, "1037"));
                            String stockNumber2 = Functions.nonNull(r2.getString(i, "1060"));//股数
                            String accountCost2 = Functions.nonNull(r2.getString(i, "1062"));//成本价
                            String market2 = Functions.nonNull(r2.getString(i, "1021"));//市场
                            String userMapsNum = Functions.nonNull(r2.getString(i, "1061"));//可用股数
                            String accountPL2 = Functions.nonNull(r2.getString(i, "1064"));//盈亏
                            String price2 = Functions.nonNull(r2.getString(i, "1181"));//股价
                            if (market2.equals("")) {
                                market2 = r2.getString(i, "1004");//市场
                            }
                            OfflineCapitalManager.getInstance().addStock(accountName2, stockCode2, market2, accountCost2, stockNumber2, userMapsNum, accountPL2, price2);
                        }
                        OfflineCapitalManager.getInstance().save();
                    }

                }
            }
        }
    }

    /**
     * A code ending in "SS" maps to "1"; the second test maps to "2".
     */
    public String getExchangeType(String code) {
        if (code.endsWith("SS")) {
            return "1";
        } else if (code.endsWith("")) {
            return "2";
        }
        return "";
    }

    /**
     * Divides the given value by mZzc to 3 decimals and formats it as a percent with one decimal.
     * For example, 25000 / 100000 gives 0.250, shown as "25.0%". A zero total shows "0.0%".
     */
    private void setZcw(String zhzzc) {
        float cw = 0f;
        if (Functions.parseFloat(mZzc) != 0) {
            cw = Functions.divide(zhzzc, mZzc, 3).floatValue();
        }
        DecimalFormat df = new DecimalFormat("0.0%");
        mTvZcw.setText(df.format(cw) + "");
    }

    /**
     * Same ratio for the current stock's holding value; it reuses mZzc from the last capital
     * reply.
     */
    private void setGgcw(String zhgdzzc) {
        float cw = 0f;
        if (Functions.parseFloat(mZzc) != 0) {
            cw = Functions.divide(zhgdzzc, mZzc, 3).floatValue();
        }
        DecimalFormat df = new DecimalFormat("0.0%");
        mTvGgcw.setText(df.format(cw) + "");
    }

    /**
     * True when three conditions hold. First, getTimeHoursByOneMinutes returns a value above 1600
     * and below 2400, or below 800. Second, the code starts with 60, 30 or 00. Third, account_type
     * is "2" or "3", the SZ and SH values. mCode must be set before the call.
     */
    private boolean judgeIsShowTomorrowZdtPrice() {
        int time = Functions.getTimeHoursByOneMinutes();
        if (((time > 1600 && time < 2400) || time < 800) && (mCode.startsWith("60") || mCode.startsWith("30") || mCode.startsWith("00")) && (Functions.nonNull(account_type).equals("2") || Functions.nonNull(account_type).equals("3"))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sets the limit labels from the latest price. A missing input or a zero price leaves them
     * unchanged.
     */
    private void setTomorrowZdtPrice(String lastPrice, String code, String name) {
        String ztj = "--";
        String dtj = "--";
        if (code == null || lastPrice == null || name == null || Functions.parseFloat(lastPrice) == 0) {
            return;
        }
        // Codes starting with 60, 300 or 00 get either 1.05/0.95 or 1.1/0.9 of the latest price,
        // depending on the name, rounded half-up to 2 places. For example, 10.00 gives 10.50/9.50
        // or 11.00/9.00. Other codes show "--".
        if (code.startsWith("60") || code.startsWith("300") || code.startsWith("00")) {
            if (name.contains("") || name.contains("")) {
                ztj = Functions.multiply(lastPrice, "1.05").setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                dtj = Functions.multiply(lastPrice, "0.95").setScale(2, BigDecimal.ROUND_HALF_UP).toString();
            } else {
                ztj = Functions.multiply(lastPrice, "1.1").setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                dtj = Functions.multiply(lastPrice, "0.9").setScale(2, BigDecimal.ROUND_HALF_UP).toString();
            }
        }
        mTvZt.setText(ztj);
        mTvDt.setText(dtj);
    }

    /**
     * Dismisses the loading dialog. When an order was in flight its outcome is unknown, so the
     * user is told to check the order query.
     */
    @Override
    public void netException(Request2 r, Exception e) {
        if (!isAdded()) {
            return;
        }
        getLoadingDialog().dismiss();
        if (mCurrAction == ACTION_ENTRUST) {
            prmptExecption("请求超时，请查看委托查询，确认是否成功提交 。");
        }
        mCurrAction = ACTION_NONE;
    }

    /**
     * Reloads the capability flags, resets the form and code, fills the account spinner, and
     * configures whichever holdings list the field configuration selects.
     */
    public void doInitData() {
        mIsSupportMarketPriceTrade = TradeHelper.isSupportMarketPriceTrade();
        mIsSupportMarketPriceTradeBuyAvaCountQuery = TradeHelper.isSupportMarketPriceTradeBuyAvaCountQuery();
        mIsSupportNationDebt = TradeHelper.isSupportNationDebt();
        // Broker id "20" switches pricing to the market packets; nothing here switches it back.
        if (TradeHelper.getBrokerId().equals("20")) {
            isWtPriceFromHq = true;
        }
        if (mIsSupportMarketPriceTrade) {
            mSpWtfs.setVisibility(View.VISIBLE);
            mSpWtfs.setEditable(false);
        } else {
            mSpWtfs.setVisibility(View.GONE);
        }
        // The new list is used when a header and field configuration for 11147 exists.
        List ta_list = TradeHelper.getHeadersAndFields("11147");
        isNewTradeListFlag = ta_list != null;
        clearDataWithoutCode();
        mTradeStockFuzzyQueryView.clearEtCode();
        ArrayList<String> a_list = new ArrayList<String>();
        // Each spinner entry is the account type name plus the number. The account handler and the
        // 11102 reply rely on positions matching TradeHelper.shareholderAccounts.
        if (TradeHelper.shareholderAccounts != null) {
            for (int i = 0; i < TradeHelper.shareholderAccounts.length; i++) {
                a_list.add(TradeHelper.getAccountTypeName(TradeHelper.shareholderAccounts[i][0]) + " " + TradeHelper.shareholderAccounts[i][1]);
            }
        }
        mSpAccount.setDropDownListData(a_list, 0, true);
        // Old table: headers and fields come from TradeFieldBuilder, and a single placeholder
        // column is used when none are configured.
        if (!isNewTradeListFlag) {
            mTradeListView.setVisibility(View.GONE);
            mOldTable.setVisibility(View.VISIBLE);
            // 处理持倉股票旧界面表格标题
            String[][] hf = TradeFieldBuilder.getHeadersAndFields("");
            HEADERS_SHOW = hf[0];
            FIELDS_SHOW = hf[1];
            if (HEADERS_SHOW == null || FIELDS_SHOW == null) {
                HEADERS_SHOW = new String[]{""};
                FIELDS_SHOW = new String[]{""};
            } else {
                adjustHeadersAndFields();
            }
            // 设置表头
            mOldTable.setHeaderColumn(HEADERS_SHOW);
            // 设置表格不可下拉刷新
            mOldTable.setPullDownLoading(false);
            // 设置表格不可加载
            mOldTable.setLoadingDown(false);
            mOldTable.setColumnClickable(null);

            mOldTable.setContinuousLoading(false);

            mOldTable.setHeaderBackgroundColor(getResources().getColor(R.color.white));
            mOldTable.setDrawHeaderSeparateLine(false);
            mOldTable.setHeaderTextColor(getResources().getColor(R.color.gray));
            mOldTable.setHeaderFontSize(getResources().getDimension(R.dimen.font_smaller));
            mOldTable.setHeaderHeight((int) getResources().getDimension(R.dimen.dip30));
            mOldTable.setContentRowHeight((int) getResources().getDimension(R.dimen.dip40));
            mOldTable.setLeftPadding(25);

            mOldTable.setHeaderDivideDrawable(getResources().getDrawable(R.drawable.list_trade_division));
            mOldTable.setListDivideDrawable(getResources().getDrawable(R.drawable.list_trade_division));
            mOldTable.setRowHighLightBackgroudDrawable(getResources().getDrawable(R.drawable.highlight_pressed_trade));

            mOldTable.setStockNameColor(getResources().getColor(R.color.list_header_text_color));
            // 设置第一列文字颜色不同
            mOldTable.setFirstColumnColorDifferent(true);

            mOldTable.setOnTableLayoutClickListener(new TableLayoutGroup.OnTableLayoutClickListener() {

                @Override
                public void onTableColumnClick(TableLayoutGroup.TableRow2 tableRow, int pos, int position) {

                }

                @Override
                public void onTableHeaderClick(int pos) {

                }

                @Override
                public void onTablePlateClick(TableLayoutGroup.TableRow2 entrustViewHolder) {

                }

                // Row click behaves like the new list's click: out-of-range rows and the code
                // already shown are ignored. On the sell side, the value in the 1019 column
                // becomes sAccount.
                @Override
                public void onTableRowClick(TableLayoutGroup.TableRow2 item, int pos) {
                    if (pos < 0 || pos >= mOldTable.getDataModel().size()) {
                        return;
                    }
                    if (item.code != null && mTradeStockFuzzyQueryView.getmEtCode().getText().toString().equals(item.code)) {
                        return;
                    }
                    if (mCode != null) {
                        clearDataWithoutCode();
                    }
                    if (type == 1) {
                        for (int i = 0; i < FIELDS_SHOW.length; i++) {
                            if (FIELDS_SHOW[i].equals("1019")) {
                                sAccount = item.values[i];
                            }
                        }
                    }
                    String code = item.code;
                    if (code != null) {
                        mTradeStockFuzzyQueryView.setStockCode(code);
                    }
                }
            });
        } else {
            // New list: the first two entries of the configuration are the header and field
            // arrays, and clicks come back through onListViewClickListener.
            mTradeListView.setVisibility(View.VISIBLE);
            mOldTable.setVisibility(View.GONE);
            mTradeListView.setHeadersAndFields((String[]) ta_list.get(0), (String[]) ta_list.get(1), 1);
            mTradeListView.setOnListViewClickAndScrollEndListener(this);
            mTradeListView.setHoldingStockListFlag(true);
        }
    }

    /**
     * Empties whichever holdings list is in use and re-queries it.
     */
    @Override
    public void doRefresh() {
        if (!isNewTradeListFlag) {
            mOldTable.clearDataModel();
        } else {
            mTradeListView.clear();
        }
        sendHoldingStock(true);
    }

    /**
     * Ticker thread. Its counters and flags are written from the UI side, and the loop reads them
     * on each tick.
     */
    class PriceHeartThread extends Thread {
        public int tickCount = 0;
        public boolean countPending = false;
        public int hqTickCount = 0;
        public boolean hqPending = false;

        @Override
        public void run() {
            Thread.currentThread().setName("PriceheartThread");
            while (!isStopPriceTask) {
                // Each check fires once per reset because it tests for equality. sendCount runs 4
                // ticks (about 2 s) after the last price edit, and the counter then runs past 4
                // until the next edit resets it.
                if (countPending && tickCount == 4) {
                    sendCount();
                }
                // sendHqFromHq sets hqTickCount back to 0, so this poll repeats every 10 ticks for
                // as long as hqPending stays true.
                if (hqPending && hqTickCount == 10) {
                    // 手工录入的代码，重新查询行情
                    // 以备如果代码对应股票名称不一样时，纠正正确的价格。采取5s查询一次不影响用户体验。
                    sendHqFromHq(false);
                }
                // The sleep sets the tick length. An interrupt is only logged, and the loop goes
                // on.
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    Log.e("EntrustNew", e.toString());
                }
                tickCount++;
                hqTickCount++;
            }// 线程循环
        }
    }

    /**
     * Same handling as netException: dismiss the loading dialog, warn about an in-flight order,
     * and reset the action.
     */
    @Override
    public void handleTimeout(Request2 r) {
        if (!isAdded()) {
            return;
        }
        getLoadingDialog().dismiss();
        if (mCurrAction == ACTION_ENTRUST) {
            prmptExecption("请求超时，请查看委托查询，确认是否成功提交 。");
        }
        mCurrAction = ACTION_NONE;
    }

    /**
     * Posts the prompt to the UI thread so it can be called from any thread.
     */
    private void prmptExecption(final String msg) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                promptTrade(msg);
            }
        });
    }

    /**
     * True only when the 11102 reply has set market to "22"; a null market gives false.
     */
    private boolean isTechnology() {
        return "22".equals(market);
    }

    /**
     * Ends the ticker loop at its next check, which happens within one 500 ms sleep.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        isStopPriceTask = true;
    }

    @Override
    public void onScrollEndListener() {

    }

    /**
     * 排序比较器
     */
    public final static Comparator<Hashtable<String, String>> VECTOR_COMPARATOR = new Comparator<Hashtable<String, String>>() {
        @Override
        public int compare(Hashtable<String, String> ht1, Hashtable<String, String> ht2) {
            return compareHashtables(ht1, ht2);
        }

        // A null or empty first row sorts earlier, and a null or empty second row sorts later.
        // Otherwise, the value of ht2's 1065 minus ht1's is truncated to an int, so larger values
        // come first. For example, 3000 against 5000 gives 2000, so 5000 sorts ahead.
        public int compareHashtables(Hashtable<String, String> ht1, Hashtable<String, String> ht2) {
            if (ht1 == null || ht1.size() <= 0) {
                return -1;
            }

            if (ht2 == null || ht2.size() <= 0) {
                return 1;
            }

            // s1 is read from ht2, so the subtraction yields descending order.
            String s1 = ht2.get("1065");
            String s2 = ht1.get("1065");

            float ret = Functions.sub(s1, s2).floatValue();

            return (int) (ret);
        }
    };

    /**
     * An instance field because it reads index1065, which the holdings reply sets while building
     * rows. It must only be used after that column has been found.
     */
    public Comparator<TableLayoutGroup.TableRow2> VECTOR_COMPARATOR2 = new Comparator<TableLayoutGroup.TableRow2>() {
        @Override
        public int compare(TableLayoutGroup.TableRow2 ht1, TableLayoutGroup.TableRow2 ht2) {
            return compareRows(ht1, ht2);
        }

        public int compareRows(TableLayoutGroup.TableRow2 ht1, TableLayoutGroup.TableRow2 ht2) {
            // Rows whose values array is missing or shorter than index1065 are ordered before or
            // after the others, without comparing values.
            if (ht1.values == null || ht1.values.length < index1065) {
                return -1;
            }

            if (ht2.values == null || ht2.values.length < index1065) {
                return 1;
            }

            // The column values are parsed as Double, and ht2's value minus ht1's is truncated to
            // an int, so larger values come first. For example, 800 and 1200 give 400, which
            // places 1200 first.
            return (int) (Double.valueOf(ht2.values[index1065]) - Double.valueOf(ht1.values[index1065]));
        }
    };
}
