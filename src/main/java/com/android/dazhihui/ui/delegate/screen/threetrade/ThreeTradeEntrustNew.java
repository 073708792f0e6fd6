/*
 * Runs the order-entry screen for buying or selling by six-digit code, choosing buy or sell from
 * the screenId argument. A complete code sends the 11102 query, whose reply fills the name, price
 * limits, a default price and the shareholder account. That reply then starts 2939/2940 quote
 * requests: 2939 is parsed once per code and picks the layout, and 2940 fills the order-book
 * levels. PriceHeartbeatThread shares timer and pending fields with the UI code, re-running the
 * 12124 count query after price edits and repeating quote requests. Confirming sends a 22080 or
 * 12526 order, possibly after an appropriateness check for buys, then clears the form and
 * refreshes the table.
 */
package com.android.dazhihui.ui.delegate.screen.threetrade;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.network.packet.ResponsePacket2;
import com.android.dazhihui.ui.delegate.model.DataBuffer;
import com.android.dazhihui.ui.delegate.model.DelegatePacket;
import com.android.dazhihui.ui.delegate.model.QueryResult2;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.ui.delegate.model.screen.TradeTableBaseFragment;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.ApproriatenessManager;
import com.android.dazhihui.ui.delegate.view.BuySellFiveWidget;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.DropDownEditTextView;
import com.android.dazhihui.ui.widget.NumberKeyboard;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.util.BaseFuction;
import com.android.dazhihui.util.Functions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Hashtable;

public class ThreeTradeEntrustNew extends TradeTableBaseFragment implements ApproriatenessManager.ApproriatenessListener {
    private static final String ACCOUNT_TYPE = "9";
    private static final int ACTION_ENTRUST = 1;
    private static final int ACTION_NONE = -1;
    /**
     * Row of TradeHelper.shareholderAccounts for the chosen spinner entry. Element 0 is sent under
     * key 1021 and element 1 under 1019, and the entrust button refuses to continue while either
     * is null or empty.
     */
    private String[] account;
    private BuySellFiveWidget buySellFiveWidget;
    private TextView canNumTv;
    /**
     * Built from 2939 static data only when the bid layout is showing. Each 2940 reply attaches
     * its deal values to it before it is handed to buySellFiveWidget, and clearAllDataInCode sets
     * it back to null.
     */
    private StockVo curStkVo;
    /**
     * Decimal places read from 2939, used by formatPrice to turn every integer quote price into
     * text. It is 0 until static data arrives, so prices formatted before then carry no decimal
     * point.
     */
    private int priceDecimals;
    private LinearLayout llCodeFrame;
    private LinearLayout llCountFrame;
    /**
     * llFiveBuySell and llThreeBuySell are alternative order-book panels; changeView makes exactly
     * one visible, and isBid() is true exactly when this one is visible.
     */
    private View llFiveBuySell;
    private LinearLayout llPriceFrame;
    private View llThreeBuySell;
    private DropDownEditTextView mAccountSpinner;
    private ImageView mAddNumBtn;
    private ImageView mAddPriceBtn;
    private Button mBtnEntrust;
    private TextView mBuyNumTxt01;
    private TextView mBuyNumTxt02;
    private TextView mBuyNumTxt03;
    private TextView mBuyPriceTxt01;
    private TextView mBuyPriceTxt02;
    private TextView mBuyPriceTxt03;
    private TextView mCanOperateNumTxt;
    private EditText mCodeEt;
    private String mCode = "";
    private EditText mEtPrice;
    private NumberKeyboard mKeyboard;
    private LinearLayout mLlBuy1;
    private LinearLayout mLlBuy2;
    private LinearLayout mLlBuy3;
    private LinearLayout mLlCkcjj;
    private LinearLayout mLlContent2;
    private LinearLayout mLlContent3;
    private LinearLayout mLlSell1;
    private LinearLayout mLlSell2;
    private LinearLayout mLlSell3;
    private LinearLayout mLlZrfsCj;
    private LinearLayout mLlZxcjj;
    private TextView mNameTxt;
    private EditText mOperateNumEt;
    private ImageView mPlusNumBtn;
    private ImageView mPlusPriceBtn;
    /**
     * Background ticker that shares dealTimer, dealPending, quoteTimer and quotePending with the
     * UI code. It is created and started in initData and set to null in onDestroy.
     */
    private PriceHeartbeatThread mPriceheartThread;
    /**
     * Latest quote request built by sendHqFromHq, registered so its ResponsePacket reply reaches
     * handleResponse.
     */
    ProtocolPacket mSelfReq;
    private TextView mSellNumTxt01;
    private TextView mSellNumTxt02;
    private TextView mSellNumTxt03;
    private TextView mSellPriceTxt01;
    private TextView mSellPriceTxt02;
    private TextView mSellPriceTxt03;
    /**
     * Entrust-mode drop-down. Position 0 is the plain price mode; any later position, while the
     * bid panel shows, makes isMarketOrder() true, and the price field then holds a protective
     * limit price.
     */
    private DropDownEditTextView mSpWtfs;
    private TextView mTvBuy1Name;
    private TextView mTvBuy2Name;
    private TextView mTvBuy3Name;
    private TextView mTvCj;
    private TextView mTvCkcjc;
    private TextView mTvDt;
    private TextView mTvSell1Name;
    private TextView mTvSell2Name;
    private TextView mTvSell3Name;
    private TextView mTvZrfs;
    private TextView mTvZt;
    private TextView mTvZxcjc;
    /**
     * Integer base price from 2939, on the same scale as the other quote prices; getPriceColor
     * compares each level and the latest price against it.
     */
    private int price_zs;
    private String price_zx;
    private String realname;
    /**
     * Market type from the 11102 reply's 1021 field. sendHqFromHq joins it with the code for quote
     * requests, and market orders send it under 1003.
     */
    private String str1021;
    /**
     * screenId argument. 0 selects buy labels, red styling, 1026 value 44 and order type 81 or 0;
     * 1 selects the sell counterparts. Any other value leaves the 1026 and order type values null.
     */
    private int type;
    /**
     * Fallback price sent by sendDealCount when the price field is empty. It is set from the
     * normalized 1181 value, or on a market-only server from the latest 2940 price.
     */
    private String price = "";
    private String scode = null;
    private String saccount = null;
    /**
     * True until a default price has been filled in for the current code. While true, every price
     * edit queries the count at once instead of waiting for the heartbeat; clearAllDataInCode sets
     * it back to true.
     */
    private boolean isFirst = true;
    /**
     * Funds figure used by the price buttons and the editor action to estimate a buyable quantity;
     * the estimate runs only while it is above zero.
     */
    private double myMoney = 0.0d;
    private String mOperateType = "";
    private String mCanOperateType = "";
    /**
     * 1 while an order submission is in flight, -1 otherwise. This lets netException and
     * handleTimeout warn the user to check today's orders only for submissions, not for queries.
     */
    private int mCurrAction = -1;
    /**
     * Chooses the price step of the +/- price buttons: 2 steps by 0.01 with two decimals, 3 by
     * 0.001 with three, and anything else by 0.01 using strFormat.
     */
    private int mDecimalNum = 2;
    private String price_data1 = "";
    private String price_data2 = "";
    /**
     * Decimal pattern sized to the default price's decimals, so "12.345" yields "0.000". The price
     * buttons use it only when mDecimalNum is neither 2 nor 3.
     */
    private String strFormat = "0.00";
    /**
     * Whether 2939 static data has arrived for the current code. While false, sendHqFromHq asks
     * for both 2939 and 2940; afterwards it asks for 2940 alone.
     */
    private boolean isGetStaticData = false;
    /**
     * Set when 2939 reports transfer type 67 on layer 1 or 2. The level names then change, and
     * each 2940 reply also copies the first buy level into the reference-price field.
     */
    private boolean isJjzrFlag = false;
    /**
     * True when the broker id is "20". Limit prices, decimals and the default price then come from
     * the quote server's 2939/2940 replies instead of the 11102 reply.
     */
    private boolean isMarketOnlyMarketServer = false;
    /**
     * Price typed in the plain mode, saved when switching to a market mode so it can be put back
     * when switching to position 0 again.
     */
    private String limitOrderPrice = null;
    /**
     * Transfer type from 2939. It is 0 until then and after each clear, and isCallAuction() tests
     * it for 67.
     */
    private int transferType = 0;
    /**
     * Stop flag for the heartbeat loop. It is volatile so the UI thread's write in onDestroy is
     * seen by the worker thread, and it starts true so initData starts the thread only once.
     */
    private volatile boolean isStopPriceTask = true;
    /**
     * The three request fields are compared by identity in handleResponse to route each
     * ResponsePacket2 reply. A new request replaces the old reference, so a reply to a superseded
     * request is no longer routed.
     */
    private RequestPacket request_11102 = null;
    private RequestPacket request_12124 = null;
    private RequestPacket request_12526 = null;

    @Override
    public void initView() {
        // Order matters here. The keyboard needs mOperateNumEt from findViews, and clearAllData
        // needs mPriceheartThread from initData because emptying the code fires the watcher that
        // runs clearAllDataInCode.
        View rootView = this.mLayoutInflater.inflate(R.layout.three_trade_entrust_new, null);
        setTradeContentView(rootView);
        findViews(rootView);
        initKeyBoard();
        registerListener();
        initData();
        clearAllData();
        // A code passed in the arguments is shown and queried at once. Setting the text already
        // fires the code watcher, which queries a six-character code on its own.
        if (this.scode != null) {
            this.mCodeEt.setText(this.scode);
            this.mCode = this.scode;
            sendQueryPrice();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Delivers an appropriateness result held by the manager only when the feature is on, this
        // fragment is still the registered listener and a result is actually pending.
        if (TradeHelper.isAppropriatenessEnabled() && ApproriatenessManager.getInstance().isCurrentListener(this) && ApproriatenessManager.getInstance().hasPendingResult()) {
            ApproriatenessManager.getInstance().resumePending();
        }
    }

    @Override
    public void setTableFlag() {
        // Sets the flag that the base table fragment reads when it loads its table.
        this.isStockHoldFlag = true;
    }

    private void initData() {
        // Arguments carry screenId (buy or sell), an initial code and a preferred account number;
        // without arguments type stays 0, so the screen acts as a buy screen.
        Bundle b = getArguments();
        if (b != null) {
            this.type = b.getInt("screenId");
            this.scode = b.getString("scode");
            this.saccount = b.getString("saccount");
        }
        if ("20".equals(TradeHelper.getBrokerId())) {
            this.isMarketOnlyMarketServer = true;
        }
        this.mPriceheartThread = new PriceHeartbeatThread();
        // The flag guard keeps a second call from starting the thread again. onDestroy sets the
        // flag back to true, which ends the loop.
        if (this.isStopPriceTask) {
            this.isStopPriceTask = false;
            this.mPriceheartThread.start();
        }
        this.mOperateType = this.type == 0 ? "买入" : "卖出";
        this.mCanOperateType = this.type == 0 ? "最多可买" : "最多可卖";
        this.mBtnEntrust.setText(this.mOperateType);
        this.canNumTv.setText(this.mCanOperateType);
        this.mSpWtfs.setEditable(false);
        ArrayList<String> dataList = new ArrayList<>();
        // Each spinner entry is the account type name plus the account number, in the same order
        // as shareholderAccounts. getStockAccount relies on that order when it maps a spinner
        // position back to a row.
        if (TradeHelper.shareholderAccounts != null) {
            for (int i = 0; i < TradeHelper.shareholderAccounts.length; i++) {
                dataList.add(TradeHelper.getAccountTypeName(TradeHelper.shareholderAccounts[i][0]) + " " + TradeHelper.shareholderAccounts[i][1]);
            }
        }
        this.mAccountSpinner.setVisibility(View.VISIBLE);
        this.mAccountSpinner.setEditable(false);
        this.mAccountSpinner.setDropDownListData(dataList, 0, true);
        // Must follow setDropDownListData, since getStockAccount reads the spinner's selected
        // position.
        this.account = getStockAccount();
        this.buySellFiveWidget.setBuySellType(this.type);
        // Buy screens use the red frame and button drawables and sell screens the blue ones;
        // beyond styling, both branches set up the same views.
        if (this.type == 0) {
            this.mSpWtfs.setBackgroundResource(R.drawable.wt_frame_red);
            this.mAccountSpinner.setBackgroundResource(R.drawable.wt_frame_red);
            this.mLlContent2.setBackgroundResource(R.drawable.trade_et_red_frame);
            this.mLlContent3.setBackgroundResource(R.drawable.trade_et_red_frame);
            this.llCodeFrame.setBackgroundResource(R.drawable.trade_et_red_frame);
            this.llPriceFrame.setBackgroundResource(R.drawable.trade_et_red_frame);
            this.llCountFrame.setBackgroundResource(R.drawable.trade_et_red_frame);
            this.mPlusPriceBtn.setBackgroundResource(R.drawable.trade_three_ban_minus_red_selector);
            this.mAddPriceBtn.setBackgroundResource(R.drawable.trade_three_ban_add_red_selector);
            this.mPlusNumBtn.setBackgroundResource(R.drawable.trade_three_ban_minus_red_selector);
            this.mAddNumBtn.setBackgroundResource(R.drawable.trade_three_ban_add_red_selector);
            this.mBtnEntrust.setBackgroundResource(R.drawable.wt_button_buy);
            this.mBtnEntrust.setTextColor(getResources().getColorStateList(R.color.wt_button_buy_text_color));
            this.mLlBuy1.setBackgroundResource(R.drawable.xc_buy);
            this.mLlBuy2.setBackgroundResource(R.drawable.xc_buy);
            this.mLlBuy3.setBackgroundResource(R.drawable.xc_buy);
            this.mLlSell1.setBackgroundResource(R.drawable.xc_buy);
            this.mLlSell2.setBackgroundResource(R.drawable.xc_buy);
            this.mLlSell3.setBackgroundResource(R.drawable.xc_buy);
            this.mLlCkcjj.setBackgroundResource(R.drawable.xc_buy);
            this.mLlZxcjj.setBackgroundResource(R.drawable.xc_buy);
        } else {
            this.mSpWtfs.setBackgroundResource(R.drawable.wt_frame_blue);
            this.mAccountSpinner.setBackgroundResource(R.drawable.wt_frame_blue);
            this.mLlContent2.setBackgroundResource(R.drawable.trade_et_blue_frame);
            this.mLlContent3.setBackgroundResource(R.drawable.trade_et_blue_frame);
            this.llCodeFrame.setBackgroundResource(R.drawable.trade_et_blue_frame);
            this.llPriceFrame.setBackgroundResource(R.drawable.trade_et_blue_frame);
            this.llCountFrame.setBackgroundResource(R.drawable.trade_et_blue_frame);
            this.mPlusPriceBtn.setBackgroundResource(R.drawable.trade_three_ban_minus_blue_selector);
            this.mAddPriceBtn.setBackgroundResource(R.drawable.trade_three_ban_add_blue_selector);
            this.mPlusNumBtn.setBackgroundResource(R.drawable.trade_three_ban_minus_blue_selector);
            this.mAddNumBtn.setBackgroundResource(R.drawable.trade_three_ban_add_blue_selector);
            this.mBtnEntrust.setBackgroundResource(R.drawable.wt_button_sell);
            this.mBtnEntrust.setTextColor(getResources().getColorStateList(R.color.wt_button_sell_text_color));
            this.mLlBuy1.setBackgroundResource(R.drawable.xc_sell);
            this.mLlBuy2.setBackgroundResource(R.drawable.xc_sell);
            this.mLlBuy3.setBackgroundResource(R.drawable.xc_sell);
            this.mLlSell1.setBackgroundResource(R.drawable.xc_sell);
            this.mLlSell2.setBackgroundResource(R.drawable.xc_sell);
            this.mLlSell3.setBackgroundResource(R.drawable.xc_sell);
            this.mLlCkcjj.setBackgroundResource(R.drawable.xc_sell);
            this.mLlZxcjj.setBackgroundResource(R.drawable.xc_sell);
        }
        this.mSpWtfs.setOnItemChangeListener(new DropDownEditTextView.OnItemChangeListener() {
            @Override
            public void onItemChange(String text, int index) {
                if (text != null) {
                    // Index 0 is the plain price mode. It hides the soft keyboard, restores any
                    // saved limitOrderPrice (or empties the field) and shows the entrust-price
                    // hint.
                    if (index == 0) {
                        ThreeTradeEntrustNew.this.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        if (TextUtils.isEmpty(ThreeTradeEntrustNew.this.limitOrderPrice)) {
                            ThreeTradeEntrustNew.this.mEtPrice.setText("");
                        } else {
                            ThreeTradeEntrustNew.this.mEtPrice.setText(ThreeTradeEntrustNew.this.limitOrderPrice);
                        }
                        ThreeTradeEntrustNew.this.mEtPrice.setHint("委托价格");
                        ThreeTradeEntrustNew.this.mEtPrice.setSelection(ThreeTradeEntrustNew.this.mEtPrice.getText().length());
                    } else {
                        String price = ThreeTradeEntrustNew.this.mEtPrice.getText().toString();
                        // Saves the typed price only when it is non-empty, not "--" and nothing is
                        // saved yet. So "3.25" typed before the first switch survives, while
                        // switching between two market modes keeps the first saved value.
                        if (!(TextUtils.isEmpty(price) || price.equals("--") || !TextUtils.isEmpty(ThreeTradeEntrustNew.this.limitOrderPrice))) {
                            ThreeTradeEntrustNew.this.limitOrderPrice = price;
                        }
                        ThreeTradeEntrustNew.this.mEtPrice.setHint("保护限价");
                        ThreeTradeEntrustNew.this.mEtPrice.setText("");
                        ThreeTradeEntrustNew.this.mEtPrice.setSelection(ThreeTradeEntrustNew.this.mEtPrice.getText().length());
                        ThreeTradeEntrustNew.this.mEtPrice.requestFocus();
                        // Market modes empty the field for a protective limit price and force the
                        // soft keyboard open so it can be typed at once.
                        ThreeTradeEntrustNew.this.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                        ((InputMethodManager) ThreeTradeEntrustNew.this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                    }
                    // Only buys re-query, because the 12124 count request includes the 1213 mode
                    // code for market orders, so the maximum quantity can change with the mode.
                    if (ThreeTradeEntrustNew.this.type == 0) {
                        ThreeTradeEntrustNew.this.mCanOperateNumTxt.setText("--");
                        ThreeTradeEntrustNew.this.sendDealCount();
                    }
                }
            }
        });
        // Loads the mode list and selects position 0, so a fresh screen starts in the plain price
        // mode.
        tradeTypeReset();
    }

    private void findViews(View rootView) {
        this.canNumTv = (TextView) rootView.findViewById(R.id.can_num_text);
        this.mNameTxt = (TextView) rootView.findViewById(R.id.stock_name_text);
        this.mAccountSpinner = (DropDownEditTextView) rootView.findViewById(R.id.account_spinner1);
        this.mBtnEntrust = (Button) rootView.findViewById(R.id.operate_btn);
        this.mCodeEt = (EditText) rootView.findViewById(R.id.stock_code_et);
        this.mLlZrfsCj = (LinearLayout) rootView.findViewById(R.id.ll_zrfs_cj);
        this.mTvZrfs = (TextView) rootView.findViewById(R.id.tv_zrfs);
        this.mTvCj = (TextView) rootView.findViewById(R.id.tv_cj);
        this.mEtPrice = (EditText) rootView.findViewById(R.id.stock_price_et);
        this.mTvDt = (TextView) rootView.findViewById(R.id.tv_dt);
        this.mOperateNumEt = (EditText) rootView.findViewById(R.id.stock_operate_et);
        this.mCanOperateNumTxt = (TextView) rootView.findViewById(R.id.can_num_value_text);
        this.mTvZt = (TextView) rootView.findViewById(R.id.tv_zt);
        this.mTvBuy1Name = (TextView) rootView.findViewById(R.id.tv_buy1_name);
        this.mTvBuy2Name = (TextView) rootView.findViewById(R.id.tv_buy2_name);
        this.mTvBuy3Name = (TextView) rootView.findViewById(R.id.tv_buy3_name);
        this.mTvSell1Name = (TextView) rootView.findViewById(R.id.tv_sell1_name);
        this.mTvSell2Name = (TextView) rootView.findViewById(R.id.tv_sell2_name);
        this.mTvSell3Name = (TextView) rootView.findViewById(R.id.tv_sell3_name);
        this.mBuyPriceTxt01 = (TextView) rootView.findViewById(R.id.buy01_price_text);
        this.mSellPriceTxt01 = (TextView) rootView.findViewById(R.id.sell01_price_text);
        this.mBuyPriceTxt02 = (TextView) rootView.findViewById(R.id.buy02_price_text);
        this.mSellPriceTxt02 = (TextView) rootView.findViewById(R.id.sell02_price_text);
        this.mBuyPriceTxt03 = (TextView) rootView.findViewById(R.id.buy03_price_text);
        this.mSellPriceTxt03 = (TextView) rootView.findViewById(R.id.sell03_price_text);
        this.mBuyNumTxt01 = (TextView) rootView.findViewById(R.id.buy01_num_text);
        this.mBuyNumTxt02 = (TextView) rootView.findViewById(R.id.buy02_num_text);
        this.mBuyNumTxt03 = (TextView) rootView.findViewById(R.id.buy03_num_text);
        this.mSellNumTxt01 = (TextView) rootView.findViewById(R.id.sell01_num_text);
        this.mSellNumTxt02 = (TextView) rootView.findViewById(R.id.sell02_num_text);
        this.mSellNumTxt03 = (TextView) rootView.findViewById(R.id.sell03_num_text);
        this.mTvZxcjc = (TextView) rootView.findViewById(R.id.tv_zxcjj);
        this.mTvCkcjc = (TextView) rootView.findViewById(R.id.tv_ckcjj);
        this.mPlusNumBtn = (ImageView) rootView.findViewById(R.id.num_plus_btn);
        this.mAddNumBtn = (ImageView) rootView.findViewById(R.id.num_add_btn);
        this.mPlusPriceBtn = (ImageView) rootView.findViewById(R.id.price_plus_btn);
        this.mAddPriceBtn = (ImageView) rootView.findViewById(R.id.price_add_btn);
        this.mLlBuy1 = (LinearLayout) rootView.findViewById(R.id.buy_1);
        this.mLlBuy2 = (LinearLayout) rootView.findViewById(R.id.buy_2);
        this.mLlBuy3 = (LinearLayout) rootView.findViewById(R.id.buy_3);
        this.mLlSell1 = (LinearLayout) rootView.findViewById(R.id.sall_1);
        this.mLlSell2 = (LinearLayout) rootView.findViewById(R.id.sall_2);
        this.mLlSell3 = (LinearLayout) rootView.findViewById(R.id.sall_3);
        this.mLlCkcjj = (LinearLayout) rootView.findViewById(R.id.ll_ckcjc);
        this.mLlZxcjj = (LinearLayout) rootView.findViewById(R.id.ll_zxcjj);
        this.mLlContent2 = (LinearLayout) rootView.findViewById(R.id.five_buyorsell);
        this.llCodeFrame = (LinearLayout) rootView.findViewById(R.id.ll_code);
        this.llPriceFrame = (LinearLayout) rootView.findViewById(R.id.ll_price);
        this.llCountFrame = (LinearLayout) rootView.findViewById(R.id.ll_count);
        this.mLlContent3 = (LinearLayout) rootView.findViewById(R.id.ll_content3);
        // The last four lookups go through mRootView from the base class rather than the inflated
        // rootView, so these ids are looked up in whatever mRootView holds after
        // setTradeContentView.
        this.mSpWtfs = (DropDownEditTextView) this.mRootView.findViewById(R.id.sp_wtsf);
        this.buySellFiveWidget = (BuySellFiveWidget) this.mRootView.findViewById(R.id.bsfw);
        this.llFiveBuySell = this.mRootView.findViewById(R.id.llFiveBuySell);
        this.llThreeBuySell = this.mRootView.findViewById(R.id.llThreeBuySell);
    }

    private void registerListener() {
        this.mAccountSpinner.setOnItemChangeListener(new DropDownEditTextView.OnItemChangeListener() {
            @Override
            public void onItemChange(String text, int index) {
                if (text != null) {
                    // Keeps account in step with the spinner; entries are indexed exactly like
                    // TradeHelper.shareholderAccounts.
                    ThreeTradeEntrustNew.this.account = ThreeTradeEntrustNew.this.getStockAccount(index);
                }
            }
        });
        this.mBtnEntrust.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                if (ThreeTradeEntrustNew.this.mKeyboard.isShowing()) {
                    ThreeTradeEntrustNew.this.mKeyboard.hide();
                }
                // Checks run in this order: usable account, code and quantity present, code
                // exactly six characters, price present. Only when all pass does the confirmation
                // dialog appear.
                if (ThreeTradeEntrustNew.this.account == null || ThreeTradeEntrustNew.this.account[0] == null || ThreeTradeEntrustNew.this.account[1] == null || ThreeTradeEntrustNew.this.account[0].equals("") || ThreeTradeEntrustNew.this.account[1].equals("")) {
                    ThreeTradeEntrustNew.this.showShortToast("　　没有股东帐号，无法完成交易。");
                } else if (ThreeTradeEntrustNew.this.mCodeEt.getText().length() == 0 || ThreeTradeEntrustNew.this.mOperateNumEt.getText().length() == 0) {
                    // The wording differs for market orders because the price field there is the
                    // protective limit, checked separately below.
                    if (ThreeTradeEntrustNew.this.isMarketOrder()) {
                        ThreeTradeEntrustNew.this.showShortToast("　　股票代码、数量都必须填写。");
                    } else {
                        ThreeTradeEntrustNew.this.showShortToast("　　股票代码、价格、数量都必须填写。");
                    }
                } else if (ThreeTradeEntrustNew.this.mCodeEt.getText().length() != 6) {
                    ThreeTradeEntrustNew.this.showShortToast("　　股票代码须为完整 6 位。");
                } else if (TextUtils.isEmpty(ThreeTradeEntrustNew.this.mEtPrice.getText().toString())) {
                    if (ThreeTradeEntrustNew.this.isMarketOrder()) {
                        ThreeTradeEntrustNew.this.showShortToast("　　请先填写保护限价。");
                    } else {
                        ThreeTradeEntrustNew.this.showShortToast("　　股票代码、价格、数量都必须填写。");
                    }
                } else {
                    ThreeTradeEntrustNew.this.isConfirmThreeNew();
                }
            }
        });
        this.mOperateNumEt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the touch, so the platform keyboard is not opened by it.
                // NumberKeyboard is shown instead and the cursor is moved to the end.
                ThreeTradeEntrustNew.this.mKeyboard.show();
                ThreeTradeEntrustNew.this.mOperateNumEt.requestFocus();
                ThreeTradeEntrustNew.this.mOperateNumEt.setSelection(ThreeTradeEntrustNew.this.mOperateNumEt.getText().length());
                return true;
            }
        });
        this.mOperateNumEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus alone also shows or hides the number keyboard, for example after the +/-
                // buttons call requestFocus.
                if (hasFocus) {
                    ThreeTradeEntrustNew.this.mKeyboard.show();
                } else {
                    ThreeTradeEntrustNew.this.mKeyboard.hide();
                }
            }
        });
        this.mPlusNumBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                int num;
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                // Steps down only with a full code, a known name (the query has answered) and a
                // non-empty quantity; a step larger than the current amount leaves it unchanged.
                if (ThreeTradeEntrustNew.this.mCode.length() == 6 && ThreeTradeEntrustNew.this.mNameTxt.getText().toString() != null && !ThreeTradeEntrustNew.this.mNameTxt.getText().toString().equals("") && ThreeTradeEntrustNew.this.mOperateNumEt.getText().toString() != null && !ThreeTradeEntrustNew.this.mOperateNumEt.getText().toString().equals("")) {
                    int currentNum = BaseFuction.getTransStrToInt(ThreeTradeEntrustNew.this.mOperateNumEt.getText().toString());
                    if (ThreeTradeEntrustNew.this.type == 0 || ThreeTradeEntrustNew.this.type == 1) {
                        boolean haveNeeq = false;
                        // Codes whose first two digits are 83, 43, 82 or 87 set haveNeeq and use a
                        // step of 1000 lots, or 1 in bid or call-auction mode. For example, 1500
                        // drops to 500, while 800 stays at 800.
                        if (ThreeTradeEntrustNew.this.mCode.substring(0, 2).equals("83") || ThreeTradeEntrustNew.this.mCode.substring(0, 2).equals("43") || ThreeTradeEntrustNew.this.mCode.substring(0, 2).equals("82") || ThreeTradeEntrustNew.this.mCode.substring(0, 2).equals("87")) {
                            haveNeeq = true;
                        }
                        if (haveNeeq) {
                            if (ThreeTradeEntrustNew.this.isBid() || ThreeTradeEntrustNew.this.isCallAuction()) {
                                num = 1;
                            } else {
                                num = 1000;
                            }
                            if (currentNum >= num) {
                                ThreeTradeEntrustNew.this.mOperateNumEt.setText("" + (currentNum - num));
                            }
                        } else if (ThreeTradeEntrustNew.this.isBid() || ThreeTradeEntrustNew.this.isCallAuction()) {
                            if (currentNum >= 1) {
                                ThreeTradeEntrustNew.this.mOperateNumEt.setText("" + (currentNum - 1));
                            }
                        } else if (currentNum >= 100) {
                            ThreeTradeEntrustNew.this.mOperateNumEt.setText("" + (currentNum - 100));
                        }
                    } else if (currentNum >= 100) {
                        ThreeTradeEntrustNew.this.mOperateNumEt.setText("" + (currentNum - 100));
                    }
                    ThreeTradeEntrustNew.this.mOperateNumEt.setSelection(ThreeTradeEntrustNew.this.mOperateNumEt.getText().length());
                    ThreeTradeEntrustNew.this.mOperateNumEt.requestFocus();
                }
            }
        });
        this.mAddNumBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                if (ThreeTradeEntrustNew.this.mCode.length() == 6) {
                    // num is used only for haveNeeq codes: 1000 normally, or 1 when the bid panel
                    // shows or the transfer type is call auction.
                    int num = 1000;
                    if (ThreeTradeEntrustNew.this.isBid() || ThreeTradeEntrustNew.this.isCallAuction()) {
                        num = 1;
                    }
                    if (ThreeTradeEntrustNew.this.mNameTxt.getText().toString() != null && !ThreeTradeEntrustNew.this.mNameTxt.getText().toString().equals("")) {
                        // An empty quantity starts at one step rather than adding to zero, e.g.
                        // "1000" for an 83-prefixed code in continuous trading or "100" for other
                        // codes. The early return skips the addition below.
                        if (ThreeTradeEntrustNew.this.mOperateNumEt.getText().toString() == null || ThreeTradeEntrustNew.this.mOperateNumEt.getText().toString().equals("")) {
                            if (ThreeTradeEntrustNew.this.type == 0 || ThreeTradeEntrustNew.this.type == 1) {
                                boolean haveNeeq = false;
                                if (ThreeTradeEntrustNew.this.mCode.substring(0, 2).equals("83") || ThreeTradeEntrustNew.this.mCode.substring(0, 2).equals("43") || ThreeTradeEntrustNew.this.mCode.substring(0, 2).equals("82") || ThreeTradeEntrustNew.this.mCode.substring(0, 2).equals("87")) {
                                    haveNeeq = true;
                                }
                                if (haveNeeq) {
                                    ThreeTradeEntrustNew.this.mOperateNumEt.setText("" + num);
                                } else if (ThreeTradeEntrustNew.this.isBid() || ThreeTradeEntrustNew.this.isCallAuction()) {
                                    ThreeTradeEntrustNew.this.mOperateNumEt.setText("1");
                                } else {
                                    ThreeTradeEntrustNew.this.mOperateNumEt.setText("100");
                                }
                            } else {
                                ThreeTradeEntrustNew.this.mOperateNumEt.setText("100");
                            }
                            ThreeTradeEntrustNew.this.mOperateNumEt.setSelection(ThreeTradeEntrustNew.this.mOperateNumEt.getText().length());
                            ThreeTradeEntrustNew.this.mOperateNumEt.requestFocus();
                            return;
                        }
                        // A non-empty amount grows by the same step the minus button subtracts, so
                        // 1000 on an 83-prefixed code becomes 2000 and 300 on other codes becomes
                        // 400.
                        int currentNum = BaseFuction.getTransStrToInt(ThreeTradeEntrustNew.this.mOperateNumEt.getText().toString());
                        if (ThreeTradeEntrustNew.this.type == 0 || ThreeTradeEntrustNew.this.type == 1) {
                            boolean haveNeeq = false;
                            if (ThreeTradeEntrustNew.this.mCode.substring(0, 2).equals("83") || ThreeTradeEntrustNew.this.mCode.substring(0, 2).equals("43") || ThreeTradeEntrustNew.this.mCode.substring(0, 2).equals("82") || ThreeTradeEntrustNew.this.mCode.substring(0, 2).equals("87")) {
                                haveNeeq = true;
                            }
                            if (haveNeeq) {
                                ThreeTradeEntrustNew.this.mOperateNumEt.setText("" + (currentNum + num));
                            } else if (ThreeTradeEntrustNew.this.isBid() || ThreeTradeEntrustNew.this.isCallAuction()) {
                                ThreeTradeEntrustNew.this.mOperateNumEt.setText("" + (currentNum + 1));
                            } else {
                                ThreeTradeEntrustNew.this.mOperateNumEt.setText("" + (currentNum + 100));
                            }
                        } else {
                            ThreeTradeEntrustNew.this.mOperateNumEt.setText("" + (currentNum + 100));
                        }
                        ThreeTradeEntrustNew.this.mOperateNumEt.setSelection(ThreeTradeEntrustNew.this.mOperateNumEt.getText().length());
                        ThreeTradeEntrustNew.this.mOperateNumEt.requestFocus();
                    }
                }
            }
        });
        this.mPlusPriceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                // Lowers the price only for a complete, resolved code with a non-empty price, and
                // only while it is above zero, so it never steps below the first tick under zero.
                if (ThreeTradeEntrustNew.this.mCode.length() == 6 && ThreeTradeEntrustNew.this.mNameTxt.getText().toString() != null && !ThreeTradeEntrustNew.this.mNameTxt.getText().toString().equals("") && ThreeTradeEntrustNew.this.mEtPrice.getText().toString() != null && !ThreeTradeEntrustNew.this.mEtPrice.getText().toString().equals("")) {
                    double currentPrice = BaseFuction.getTransStrToDouble(ThreeTradeEntrustNew.this.mEtPrice.getText().toString());
                    if (currentPrice > 0.0d) {
                        // The step and pattern follow mDecimalNum. With 2, "3.30" becomes "3.29";
                        // with 3, "3.300" becomes "3.299".
                        switch (ThreeTradeEntrustNew.this.mDecimalNum) {
                            case 2:
                                ThreeTradeEntrustNew.this.mEtPrice.setText(BaseFuction.getFormatString(currentPrice - 0.01d, "0.00"));
                                break;
                            case 3:
                                ThreeTradeEntrustNew.this.mEtPrice.setText(BaseFuction.getFormatString(currentPrice - 0.001d, "0.000"));
                                break;
                            default:
                                ThreeTradeEntrustNew.this.mEtPrice.setText(BaseFuction.getFormatString(currentPrice - 0.01d, ThreeTradeEntrustNew.this.strFormat));
                                break;
                        }
                    }
                    // Estimates the quantity as whole lots of 100: funds 10000 at price 3.29 give
                    // 10000 / 3.29 / 100 = 30.39, truncated to 30, shown as 3000.
                    if (ThreeTradeEntrustNew.this.myMoney > 0.0d && BaseFuction.getTransStrToDouble(ThreeTradeEntrustNew.this.mEtPrice.getText().toString()) > 0.0d) {
                        ThreeTradeEntrustNew.this.mCanOperateNumTxt.setText("" + (((int) (ThreeTradeEntrustNew.this.myMoney / BaseFuction.getTransStrToDouble(ThreeTradeEntrustNew.this.mEtPrice.getText().toString()) / 100.0d)) * 100));
                    }
                }
            }
        });
        this.mAddPriceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                if (ThreeTradeEntrustNew.this.mCode.length() == 6 && ThreeTradeEntrustNew.this.mNameTxt.getText().toString() != null && !ThreeTradeEntrustNew.this.mNameTxt.getText().toString().equals("")) {
                    // An empty price starts at "0.01" no matter what mDecimalNum is; otherwise the
                    // price rises by one step in the same pattern the minus button uses.
                    if (ThreeTradeEntrustNew.this.mEtPrice.getText().toString() == null || ThreeTradeEntrustNew.this.mEtPrice.getText().toString().equals("")) {
                        ThreeTradeEntrustNew.this.mEtPrice.setText("0.01");
                    } else {
                        double currentPrice = BaseFuction.getTransStrToDouble(ThreeTradeEntrustNew.this.mEtPrice.getText().toString());
                        switch (ThreeTradeEntrustNew.this.mDecimalNum) {
                            case 2:
                                ThreeTradeEntrustNew.this.mEtPrice.setText(BaseFuction.getFormatString(currentPrice + 0.01d, "0.00"));
                                break;
                            case 3:
                                ThreeTradeEntrustNew.this.mEtPrice.setText(BaseFuction.getFormatString(currentPrice + 0.001d, "0.000"));
                                break;
                            default:
                                ThreeTradeEntrustNew.this.mEtPrice.setText(BaseFuction.getFormatString(currentPrice + 0.01d, ThreeTradeEntrustNew.this.strFormat));
                                break;
                        }
                    }
                    if (ThreeTradeEntrustNew.this.myMoney > 0.0d && BaseFuction.getTransStrToDouble(ThreeTradeEntrustNew.this.mEtPrice.getText().toString()) > 0.0d) {
                        ThreeTradeEntrustNew.this.mCanOperateNumTxt.setText("" + (((int) (ThreeTradeEntrustNew.this.myMoney / BaseFuction.getTransStrToDouble(ThreeTradeEntrustNew.this.mEtPrice.getText().toString()) / 100.0d)) * 100));
                    }
                }
            }
        });
        this.mTvZt.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                // Tapping the upper-limit price copies it into the price field unless it shows the
                // "--" placeholder; the same holds for the lower limit below.
                if (!ThreeTradeEntrustNew.this.mTvZt.getText().toString().equals("--")) {
                    ThreeTradeEntrustNew.this.mEtPrice.setText(ThreeTradeEntrustNew.this.mTvZt.getText().toString());
                }
            }
        });
        this.mTvDt.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                if (!ThreeTradeEntrustNew.this.mTvDt.getText().toString().equals("--")) {
                    ThreeTradeEntrustNew.this.mEtPrice.setText(ThreeTradeEntrustNew.this.mTvDt.getText().toString());
                }
            }
        });
        this.mEtPrice.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // actionId 6 is EditorInfo.IME_ACTION_DONE. The same lot estimate as the price
                // buttons runs here, cast to long, and returning false lets the platform finish
                // its own handling of the action.
                if (actionId == 6 && ThreeTradeEntrustNew.this.mNameTxt.getText().toString() != null && !ThreeTradeEntrustNew.this.mNameTxt.getText().toString().equals("") && ThreeTradeEntrustNew.this.myMoney > 0.0d && BaseFuction.getTransStrToDouble(ThreeTradeEntrustNew.this.mEtPrice.getText().toString()) > 0.0d) {
                    ThreeTradeEntrustNew.this.mCanOperateNumTxt.setText("" + (((long) (ThreeTradeEntrustNew.this.myMoney / BaseFuction.getTransStrToDouble(ThreeTradeEntrustNew.this.mEtPrice.getText().toString()) / 100.0d)) * 100));
                }
                return false;
            }
        });
        // The length filter caps the code at six characters, so the watcher below sees length 6
        // only for a complete code.
        this.mCodeEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        this.mCodeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A full code is stored and queried and the soft keyboard is hidden. Any other
                // length, including an empty field, clears the quote data; clearAllDataInCode does
                // not touch mCodeEt, so the two do not loop.
                if (s.length() == 6) {
                    ThreeTradeEntrustNew.this.mCode = s.toString();
                    ThreeTradeEntrustNew.this.sendQueryPrice();
                    ((InputMethodManager) ThreeTradeEntrustNew.this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(ThreeTradeEntrustNew.this.mCodeEt.getWindowToken(), 0);
                    return;
                }
                ThreeTradeEntrustNew.this.clearAllDataInCode();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        this.mEtPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Before the default price has been filled in, each price change queries the count
                // immediately. After that, buy screens only arm the heartbeat: dealTimer goes to 0
                // and dealPending to true, so the query runs after four 500 ms ticks, about two
                // seconds after the last keystroke.
                ThreeTradeEntrustNew.this.price_data1 = ThreeTradeEntrustNew.this.mEtPrice.getText().toString();
                if (ThreeTradeEntrustNew.this.isFirst) {
                    ThreeTradeEntrustNew.this.sendDealCount();
                } else if (ThreeTradeEntrustNew.this.type == 0) {
                    ThreeTradeEntrustNew.this.mPriceheartThread.dealTimer = 0;
                    ThreeTradeEntrustNew.this.mPriceheartThread.dealPending = true;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Tapping a level row copies its price into the price field, skipping empty text and the
        // "--" placeholder; the five rows and two reference fields below follow the same rule.
        this.mLlBuy1.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                if (!TextUtils.isEmpty(ThreeTradeEntrustNew.this.mBuyPriceTxt01.getText().toString()) && !"--".equals(ThreeTradeEntrustNew.this.mBuyPriceTxt01.getText().toString())) {
                    ThreeTradeEntrustNew.this.mEtPrice.setText(ThreeTradeEntrustNew.this.mBuyPriceTxt01.getText().toString());
                }
            }
        });
        this.mLlBuy2.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                if (!TextUtils.isEmpty(ThreeTradeEntrustNew.this.mBuyPriceTxt02.getText().toString()) && !"--".equals(ThreeTradeEntrustNew.this.mBuyPriceTxt02.getText().toString())) {
                    ThreeTradeEntrustNew.this.mEtPrice.setText(ThreeTradeEntrustNew.this.mBuyPriceTxt02.getText().toString());
                }
            }
        });
        this.mLlBuy3.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                if (!TextUtils.isEmpty(ThreeTradeEntrustNew.this.mBuyPriceTxt03.getText().toString()) && !"--".equals(ThreeTradeEntrustNew.this.mBuyPriceTxt03.getText().toString())) {
                    ThreeTradeEntrustNew.this.mEtPrice.setText(ThreeTradeEntrustNew.this.mBuyPriceTxt03.getText().toString());
                }
            }
        });
        this.mLlSell1.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                if (!TextUtils.isEmpty(ThreeTradeEntrustNew.this.mSellPriceTxt01.getText().toString()) && !"--".equals(ThreeTradeEntrustNew.this.mSellPriceTxt01.getText().toString())) {
                    ThreeTradeEntrustNew.this.mEtPrice.setText(ThreeTradeEntrustNew.this.mSellPriceTxt01.getText().toString());
                }
            }
        });
        this.mLlSell2.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                if (!TextUtils.isEmpty(ThreeTradeEntrustNew.this.mSellPriceTxt02.getText().toString()) && !"--".equals(ThreeTradeEntrustNew.this.mSellPriceTxt02.getText().toString())) {
                    ThreeTradeEntrustNew.this.mEtPrice.setText(ThreeTradeEntrustNew.this.mSellPriceTxt02.getText().toString());
                }
            }
        });
        this.mLlSell3.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                if (!TextUtils.isEmpty(ThreeTradeEntrustNew.this.mSellPriceTxt03.getText().toString()) && !"--".equals(ThreeTradeEntrustNew.this.mSellPriceTxt03.getText().toString())) {
                    ThreeTradeEntrustNew.this.mEtPrice.setText(ThreeTradeEntrustNew.this.mSellPriceTxt03.getText().toString());
                }
            }
        });
        this.mLlCkcjj.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                if (!TextUtils.isEmpty(ThreeTradeEntrustNew.this.mTvCkcjc.getText().toString()) && !"--".equals(ThreeTradeEntrustNew.this.mTvCkcjc.getText().toString())) {
                    ThreeTradeEntrustNew.this.mEtPrice.setText(ThreeTradeEntrustNew.this.mTvCkcjc.getText().toString());
                }
            }
        });
        this.mLlZxcjj.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                if (!TextUtils.isEmpty(ThreeTradeEntrustNew.this.mTvZxcjc.getText().toString()) && !"--".equals(ThreeTradeEntrustNew.this.mTvZxcjc.getText().toString())) {
                    ThreeTradeEntrustNew.this.mEtPrice.setText(ThreeTradeEntrustNew.this.mTvZxcjc.getText().toString());
                }
            }
        });
        this.buySellFiveWidget.setClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // The widget stores the tapped level's price TextView as the clicked view's tag; a
                // "--" price is ignored.
                TextView tv = (TextView) v.getTag();
                if (!"--".equals(tv.getText())) {
                    ThreeTradeEntrustNew.this.mEtPrice.setText(tv.getText().toString());
                }
            }
        });
    }

    private void initKeyBoard() {
        // Assumes the host activity is a ThreeTradeFragmentActivity. The keyboard is bound to its
        // currentView and to mOperateNumEt, so findViews must already have run.
        View rootView = ((ThreeTradeFragmentActivity) getActivity()).currentView;
        this.mKeyboard = new NumberKeyboard(rootView, getActivity(), this.mOperateNumEt, rootView.findViewById(R.id.trade_content_base));
    }

    @Override
    public void sendFirstRequest() {
        // Loads the base fragment's table on first display through the base class's request path.
        sendTableRequest(true);
    }

    @Override
    public QueryResult2 handlerQueryCategory(QueryResult2 queryResult) {
        // Adds key 1026 set to "1" plus empty 1036, 1206 and 1277 fields to the table query before
        // the base class sends it.
        queryResult.put("1026", "1").put("1036", "").put("1206", "").put("1277", "");
        return queryResult;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Refreshes, rebuilds the keyboard for the new layout and shows it again if the new
        // instance reports it is showing.
        doRefresh();
        initKeyBoard();
        if (this.mKeyboard.isShowing()) {
            this.mKeyboard.show();
        }
    }

    @Override
    public void onTableRowClick(TableLayoutGroup.TableRow2 selectRow, int row, String[] names, String[] values) {
        // The code is emptied first so that setting the same code again still goes from 0 to 6
        // characters and fires a new query.
        this.mCodeEt.setText("");
        Hashtable<String, String> entity = getmTradeData(row);
        String code = entity.get("1036");
        if (!TextUtils.isEmpty(code)) {
            this.mCodeEt.setText(code);
        }
        String exchangeType = entity.get("1021");
        int allCount = TradeHelper.shareholderAccounts.length;
        // Each account of the row's 1021 market type is selected in turn. An account with status
        // "1" wins and ends the method; otherwise the last matching account stays selected. A
        // market with accounts at indexes 1 and 3, only 3 having status "1", ends on 3.
        for (int j = 0; j < allCount; j++) {
            if (TradeHelper.shareholderAccounts[j][0].equals(exchangeType)) {
                String status = TradeHelper.shareholderAccounts[j][2];
                if (status != null && status.equals("1")) {
                    this.mAccountSpinner.setDropDownListData(this.mAccountSpinner.getDataList(), j, true);
                    return;
                }
                this.mAccountSpinner.setDropDownListData(this.mAccountSpinner.getDataList(), j, true);
            }
        }
    }

    private boolean isCallAuction() {
        // 67 is the transfer type that handleResponse labels as call auction.
        return this.transferType == 67;
    }

    private boolean isBid() {
        // Depends on changeView having run for the current 2939 data; before that the panel keeps
        // whatever visibility clearAllDataInCode left.
        return this.llFiveBuySell.getVisibility() == View.VISIBLE;
    }

    private boolean isMarketOrder() {
        // Uses getRealPosition, so a market order needs the bid panel visible and a mode past
        // position 0.
        return isBid() && this.mSpWtfs.getRealPosition() > 0;
    }

    @Override
    public void approriatenessFailByError(String message) {
        if (message != null) {
            promptTrade(message);
        }
        clearAllData();
    }

    @Override
    public void approriatenessFailByNetwork() {
        // A network failure only tells the user; the form stays filled so the order can be
        // confirmed again.
        promptTrade("网络或接口异常，适当性检查中断");
    }

    @Override
    public void approriatenessSuccess(String extraErro) {
        sendThreeTradeNew(extraErro);
    }

    @Override
    public void approriatenessDismissRequestDialog() {
        getLoadingDialog().dismiss();
    }

    @Override
    public void approriatenessShowRequestDialog() {
        getLoadingDialog().show();
    }

    private void isConfirmThreeNew() {
        // The dialog lists account, name, code and quantity, then either the protective limit with
        // the entrust mode (market order) or the entrust price, followed by reckon()'s warnings.
        String kind = "股东账号:" + this.mAccountSpinner.getCurrentItem() + "\n";
        String withName = kind + "股票名称:" + this.mNameTxt.getText().toString() + "\n";
        String withCount = (withName + "股票代码:" + this.mCodeEt.getText().toString() + "\n") + "委托数量:" + this.mOperateNumEt.getText().toString() + "\n";
        String content = (isMarketOrder() ? withCount + "保护限价:" + this.mEtPrice.getText().toString() + "\n" + "委托方式:" + this.mSpWtfs.getCurrentItem() + "\n" : withCount + "委托价格:" + this.mEtPrice.getText().toString() + "\n") + reckon();
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle(this.mOperateType + "确认");
        dialog.setContent(content);
        dialog.setConfirm(getString(R.string.confirm), new BaseDialog.ActionListener() {
            @Override
            public void onListener() {
                // Sells, and buys while the appropriateness feature is off, submit at once. Buys
                // otherwise reset the manager and start a check with this fragment as listener;
                // its callbacks finish or abandon the order.
                if (ThreeTradeEntrustNew.this.type != 0 || !TradeHelper.isAppropriatenessEnabled()) {
                    ThreeTradeEntrustNew.this.sendThreeTradeNew(null);
                    return;
                }
                ApproriatenessManager.getInstance().reset();
                ApproriatenessManager.getInstance().startCheck(ThreeTradeEntrustNew.this.getActivity(), ThreeTradeEntrustNew.this, ThreeTradeEntrustNew.this.mCodeEt.getText().toString(), ThreeTradeEntrustNew.this.account[0], ThreeTradeEntrustNew.this.account[1], "11", "21", "0");
            }
        });
        dialog.setCancel(getString(R.string.cancel), new BaseDialog.ActionListener() {
            @Override
            public void onListener() {
            }
        });
        dialog.show(getActivity());
    }

    private void hideSoftKeyBoard() {
        // Sets the window to keep the soft keyboard hidden and dismisses it from the price field's
        // window, used after an order reply arrives.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(this.mEtPrice.getWindowToken(), 0);
    }

    private String reckon() {
        StringBuffer sb = new StringBuffer();
        boolean isWaring = false;
        // The price-limit warnings apply only to priced orders, and they are skipped while a limit
        // shows "" or "--".
        if (!isMarketOrder()) {
            if (!this.mTvZt.getText().toString().equals("") && !this.mTvZt.getText().toString().equals("--") && Functions.parseFloat(this.mEtPrice.getText().toString()) > Functions.parseFloat(this.mTvZt.getText().toString())) {
                sb.append(this.type == 0 ? "买入" : "卖出").append("的价格高于涨停价,交易可能不会成功!\n");
            }
            if (!this.mTvDt.getText().toString().equals("") && !this.mTvDt.getText().toString().equals("--") && Functions.parseFloat(this.mEtPrice.getText().toString()) < Functions.parseFloat(this.mTvDt.getText().toString())) {
                sb.append(this.type == 0 ? "买入" : "卖出").append("的价格低于跌停价,交易可能不会成功!\n");
            }
        }
        // Empty text counts as zero. If the quantity exceeds the shown maximum, e.g. 500 against
        // 300, the warning is added along with a closing sentence.
        String opeNumStr = this.mOperateNumEt.getText().toString();
        String canOpeNumStr = this.mCanOperateNumTxt.getText().toString();
        double opeNum = 0.0d;
        double canNum = 0.0d;
        if (!opeNumStr.equals("")) {
            opeNum = BaseFuction.getTransStrToDouble(opeNumStr);
        }
        if (!canOpeNumStr.equals("")) {
            canNum = BaseFuction.getTransStrToDouble(canOpeNumStr);
        }
        if (opeNum > canNum) {
            sb.append(this.mOperateType).append("的数量大于").append(this.mCanOperateType).append("，\n");
            isWaring = true;
        }
        if (isWaring) {
            sb.append("交易可能不会成功。");
        }
        return sb.toString();
    }

    private void clearAllData() {
        // Emptying the code fires its watcher, which runs clearAllDataInCode, so this one line
        // resets the whole form.
        this.mCodeEt.setText("");
    }

    private void clearAllDataInCode() {
        // The keyboard's maximum goes to 0 in normal mode until a new 12124 reply sets a limit
        // again.
        if (this.mKeyboard != null) {
            this.mKeyboard.setMaxNum(0);
            this.mKeyboard.setNormalMode();
        }
        this.mCode = "";
        this.mNameTxt.setText("");
        this.mEtPrice.setText("");
        this.mOperateNumEt.setText("");
        this.mCanOperateNumTxt.setText("--");
        this.mTvDt.setText("--");
        this.mTvZt.setText("--");
        this.mBuyPriceTxt01.setText("--");
        this.mBuyPriceTxt01.setTextColor(Color.BLACK);
        this.mSellPriceTxt01.setText("--");
        this.mSellPriceTxt01.setTextColor(Color.BLACK);
        this.mBuyPriceTxt02.setText("--");
        this.mBuyPriceTxt02.setTextColor(Color.BLACK);
        this.mSellPriceTxt02.setText("--");
        this.mSellPriceTxt02.setTextColor(Color.BLACK);
        this.mBuyPriceTxt03.setText("--");
        this.mBuyPriceTxt03.setTextColor(Color.BLACK);
        this.mSellPriceTxt03.setText("--");
        this.mSellPriceTxt03.setTextColor(Color.BLACK);
        this.mTvZxcjc.setText("--");
        this.mTvZxcjc.setTextColor(Color.BLACK);
        this.mTvCkcjc.setText("--");
        this.mTvCkcjc.setTextColor(Color.BLACK);
        this.mBuyNumTxt01.setText("--");
        this.mBuyNumTxt01.setTextColor(Color.BLACK);
        this.mBuyNumTxt02.setText("--");
        this.mBuyNumTxt02.setTextColor(Color.BLACK);
        this.mBuyNumTxt03.setText("--");
        this.mBuyNumTxt03.setTextColor(Color.BLACK);
        this.mSellNumTxt01.setText("--");
        this.mSellNumTxt01.setTextColor(Color.BLACK);
        this.mSellNumTxt02.setText("--");
        this.mSellNumTxt02.setTextColor(Color.BLACK);
        this.mSellNumTxt03.setText("--");
        this.mSellNumTxt03.setTextColor(Color.BLACK);
        // Forgetting static data makes the next sendHqFromHq ask for 2939 again. Clearing
        // quotePending stops the heartbeat's quote refresh, and isFirst set back to true lets the
        // next code fill in a default price.
        this.isGetStaticData = false;
        this.price_zx = null;
        this.limitOrderPrice = null;
        this.priceDecimals = 0;
        this.price_zs = 0;
        this.mPriceheartThread.quotePending = false;
        this.isFirst = true;
        this.mTvBuy1Name.setText("买一");
        this.mTvSell1Name.setText("卖一");
        this.mTvBuy2Name.setText("买二");
        this.mTvSell2Name.setText("卖二");
        this.mTvBuy3Name.setText("买三");
        this.mTvSell3Name.setText("卖三");
        this.mTvZrfs.setText("");
        this.mTvCj.setText("");
        this.isJjzrFlag = false;
        this.str1021 = null;
        this.mEtPrice.setHint("委托价格");
        this.curStkVo = null;
        this.buySellFiveWidget.clearData();
        this.transferType = 0;
        // Re-evaluates the layout with transfer type 0 and reloads the mode list at position 0.
        changeView(0);
        tradeTypeReset();
    }

    private void tradeTypeReset() {
        // The same "9","9" arguments are used for getEntrustModeCodes elsewhere, so list positions
        // map one to one onto the codes sent under 1213.
        String[] resArr = TradeHelper.getEntrustModeNames("9", "9");
        ArrayList<String> typeList = new ArrayList<>();
        for (String item : resArr) {
            typeList.add(item);
        }
        this.mSpWtfs.setDropDownListData(typeList, 0, false);
    }

    public void setCode(String code) {
        // Entry point for other screens; the code watcher does the querying.
        this.mCodeEt.setText(code);
    }

    private String[] getStockAccount() {
        int index = this.mAccountSpinner.getSelectedItemPosition();
        // With no accounts, three empty strings are returned, so the entrust button reports a
        // missing account instead of going on.
        if (TradeHelper.shareholderAccounts.length == 0) {
            return new String[]{"", "", ""};
        }
        return TradeHelper.shareholderAccounts[index];
    }

    private String[] getStockAccount(int index) {
        if (TradeHelper.shareholderAccounts.length == 0) {
            return new String[]{"", "", ""};
        }
        return TradeHelper.shareholderAccounts[index];
    }

    public void sendQueryPrice() {
        // Sends 11102 with 1003 set to "0" and the code under 1036, without a progress dialog; the
        // reply is routed by comparing it with request_11102.
        if (this.mCode != null && !this.mCode.equals("")) {
            this.request_11102 = new RequestPacket(new DelegatePacket[]{new DelegatePacket(TradeHelper.createRequest("11102").put("1003", "0").put("1036", this.mCode).build())});
            registRequestListener(this.request_11102);
            sendRequest(this.request_11102, false);
        }
    }

    public void sendHqFromHq(boolean isProgress) {
        // Does nothing when quotes are unavailable. finalCode is the code joined with str1021 by
        // Functions.getCodeWithMarketCode.
        if (TradeHelper.isHqAvailable() && this.mCode != null) {
            String finalCode = Functions.getCodeWithMarketCode(this.mCode, this.str1021);
            PacketWriter[] writers;
            // Static data (2939) is requested only until it has been received once.
            if (!this.isGetStaticData) {
                writers = new PacketWriter[2];
                writers[0] = new PacketWriter(2939);
                writers[0].addString(finalCode);
                writers[1] = new PacketWriter(2940);
                writers[1].addString(finalCode);
            } else {
                writers = new PacketWriter[]{new PacketWriter(2940)};
                writers[0].addString(finalCode);
            }
            this.mSelfReq = new ProtocolPacket(writers);
            registRequestListener(this.mSelfReq);
            sendRequest(this.mSelfReq, isProgress);
            // Resetting quoteTimer makes the heartbeat's next refresh about ten ticks (five
            // seconds) after this request.
            PriceHeartbeatThread heartbeat = this.mPriceheartThread;
            if (heartbeat != null) {
                heartbeat.quoteTimer = 0;
            }
        }
    }

    public void sendDealCount() {
        // Needs a full six-character code and an account. Clearing dealPending first cancels any
        // armed heartbeat query, because this call replaces it.
        if (this.mCode != null && this.mCode.length() == 6 && this.account != null) {
            PriceHeartbeatThread heartbeat = this.mPriceheartThread;
            if (heartbeat != null) {
                heartbeat.dealPending = false;
            }
            // An empty price field falls back to price, and Functions.nonNull is applied before it
            // is sent under 1041.
            String priceStr = this.mEtPrice.getText().toString().length() > 0 ? this.mEtPrice.getText().toString() : this.price;
            String type1026 = null;
            switch (this.type) {
                case 0:
                    type1026 = "44";
                    break;
                case 1:
                    type1026 = "45";
                    break;
            }
            // Buy sends 1026 as "44" and sell as "45", with the account fields, code and price.
            // Market orders add the 1213 mode code at the spinner's real position.
            QueryResult2 result = TradeHelper.createRequest("12124").put("1026", type1026).put("1021", this.account[0]).put("1019", this.account[1]).put("1036", this.mCode).put("1041", Functions.nonNull(priceStr));
            if (isMarketOrder()) {
                result.put("1213", TradeHelper.getEntrustModeCodes("9", "9")[this.mSpWtfs.getRealPosition()]);
            }
            this.request_12124 = new RequestPacket(new DelegatePacket[]{new DelegatePacket(result.build())});
            registRequestListener(this.request_12124);
            sendRequest(this.request_12124, false);
        }
    }

    public void sendThreeTradeNew(String erroInfo) {
        if (this.account != null) {
            // Marks a submission in flight so a timeout or network error tells the user to check
            // the order list.
            this.mCurrAction = 1;
            String code = this.mCodeEt.getText().toString();
            String entrustPrice = this.mEtPrice.getText().toString();
            String count = this.mOperateNumEt.getText().toString();
            String typeStr = null;
            // Order type: buys send "81", or "0" for market orders; sells send "82", or "1" for
            // market orders.
            switch (this.type) {
                case 0:
                    if (!isMarketOrder()) {
                        typeStr = "81";
                        break;
                    } else {
                        typeStr = "0";
                        break;
                    }
                case 1:
                    if (!isMarketOrder()) {
                        typeStr = "82";
                        break;
                    } else {
                        typeStr = "1";
                        break;
                    }
            }
            QueryResult2 result = null;
            // Market orders use request 22080 with the market type under 1003, 1029 set to "1" and
            // the mode code looked up by the selected item position; priced orders use 12526 with
            // several empty fields. Both replies go to the request_12526 branch.
            if (isMarketOrder()) {
                result = TradeHelper.createRequest("22080").put("1026", typeStr).put("1021", this.account[0]).put("1019", this.account[1]).put("1003", Functions.nonNull(this.str1021)).put("1036", code).put("1041", entrustPrice).put("1040", count).put("1029", "1");
                result.put("1213", TradeHelper.getEntrustModeCodes("9", "9")[this.mSpWtfs.getSelectedItemPosition()]);
            } else {
                result = TradeHelper.createRequest("12526").put("1026", typeStr).put("1021", this.account[0]).put("1019", this.account[1]).put("1036", code).put("1041", entrustPrice).put("1040", count).put("1059", "").put("1347", "").put("2324", "").put("2325", "").put("1024", "");
            }
            if (erroInfo != null) {
                result.put("6225", erroInfo);
            }
            this.request_12526 = new RequestPacket(new DelegatePacket[]{new DelegatePacket(result.build())});
            registRequestListener(this.request_12526);
            // Shows the progress dialog for the order, then clears the form immediately, before
            // any reply.
            sendRequest(this.request_12526, true);
            clearAllData();
        }
    }

    private void changeView(int _transferType) {
        // The five-level panel is used only when Functions.isThreeTradeBid accepts the transfer
        // type and TradeHelper.isNewThreeBoardTrade() is on; in every other case the three-level
        // panel shows.
        if (Functions.isThreeTradeBid(_transferType) && TradeHelper.isNewThreeBoardTrade()) {
            this.llFiveBuySell.setVisibility(View.VISIBLE);
            this.llThreeBuySell.setVisibility(View.GONE);
            return;
        }
        this.llFiveBuySell.setVisibility(View.GONE);
        this.llThreeBuySell.setVisibility(View.VISIBLE);
    }

    @Override
    public void handleResponse(Request2 request, Response2 response) {
        if (response != null) {
            if (response instanceof ResponsePacket) {
                ResponsePacket.ResponseData data = ((ResponsePacket) response).getResponseData();
                if (data != null) {
                    if (data.protocolId == 2939) {
                        // A 2939 reply that arrives after the code was cleared is dropped, so an
                        // old answer cannot fill an empty form.
                        if (TextUtils.isEmpty(this.mCodeEt.getText())) {
                            return;
                        }
                        if (data.data != null && data.data.length > 0) {
                            // Fields are read in packet order. The unused reads only move the
                            // cursor, so adding or removing any read shifts every field after it.
                            PacketReader reader = new PacketReader(data.data);
                            String str1001 = reader.readString();
                            this.realname = reader.readString();
                            reader.readByte();
                            this.priceDecimals = reader.readByte();
                            reader.readShort();
                            this.price_zs = reader.readInt();
                            int val_zt = reader.readInt();
                            int val_dt = reader.readInt();
                            reader.readInt();
                            reader.readInt();
                            reader.readByte();
                            reader.readInt();
                            int layerType = reader.readByte();
                            reader.readShort();
                            reader.readInt();
                            reader.readString();
                            reader.readShort();
                            int newTransferType = reader.readByte();
                            reader.close();
                            this.mNameTxt.setText(this.realname);
                            // Layer 1, 2 and 3 show basic, innovation and select layer; other
                            // values leave the label empty.
                            if (layerType == 1) {
                                this.mTvCj.setText("基础层");
                            } else if (layerType == 2) {
                                this.mTvCj.setText("创新层");
                            } else if (layerType == 3) {
                                this.mTvCj.setText("精选层");
                            }
                            // 84 shows agreement, 77 market making, 66 call plus continuous
                            // auction, 67 call auction and 48 other; unknown values leave the
                            // label as it was.
                            if (newTransferType == 84) {
                                this.mTvZrfs.setText("协议");
                            } else if (newTransferType == 77) {
                                this.mTvZrfs.setText("做市");
                            } else if (newTransferType == 66) {
                                this.mTvZrfs.setText("集合竞价+连续竞价");
                            } else if (newTransferType == 67) {
                                this.mTvZrfs.setText("集合竞价");
                            } else if (newTransferType == 48) {
                                this.mTvZrfs.setText("其他");
                            }
                            // Call-auction stocks on layer 1 or 2 rename the three rows to
                            // matched, unmatched and best levels and turn on the reference-price
                            // copy.
                            if (newTransferType == 67 && (layerType == 1 || layerType == 2)) {
                                this.mTvBuy1Name.setText("匹配");
                                this.mTvSell1Name.setText("匹配");
                                this.mTvBuy2Name.setText("未匹配");
                                this.mTvSell2Name.setText("未匹配");
                                this.mTvBuy3Name.setText("最优");
                                this.mTvSell3Name.setText("最优");
                                this.isJjzrFlag = true;
                            }
                            // Only a market-only server takes decimals and limit prices from here;
                            // otherwise they come from the 11102 reply.
                            if (this.isMarketOnlyMarketServer) {
                                this.mDecimalNum = this.priceDecimals;
                                this.mTvZt.setText(formatPrice(val_zt, this.priceDecimals));
                                this.mTvDt.setText(formatPrice(val_dt, this.priceDecimals));
                            }
                            this.transferType = newTransferType;
                            changeView(newTransferType);
                            // isBid() already reflects the new transfer type, because changeView
                            // ran on the line above.
                            if (isBid()) {
                                this.curStkVo = new StockVo(this.realname, str1001, 1, false);
                                this.curStkVo.setCp(this.price_zs);
                                this.curStkVo.setUnit(this.priceDecimals);
                                this.curStkVo.setmDecimalLen(this.priceDecimals);
                                this.curStkVo.setZtTradeValue(val_zt);
                                this.curStkVo.setDtTradeValue(val_dt);
                            }
                            if (isBid() || isCallAuction()) {
                                this.mKeyboard.setBidMode();
                            } else {
                                this.mKeyboard.setNormalMode();
                            }
                            this.isGetStaticData = true;
                        }
                        return;
                    } else if (data.protocolId == 2940) {
                        // The header holds the transfer type, the latest price and eight more
                        // ints; type 1 adds three further ints. Then come a short and the level
                        // count, followed by price and volume int pairs.
                        if (data.data != null && data.data.length > 0) {
                            PacketReader reader = new PacketReader(data.data);
                            int rd_transferType = reader.readByte();
                            int zh = reader.readInt();
                            reader.readInt();
                            reader.readInt();
                            reader.readInt();
                            reader.readInt();
                            reader.readInt();
                            reader.readInt();
                            reader.readInt();
                            reader.readInt();
                            if (rd_transferType == 1) {
                                reader.readInt();
                                reader.readInt();
                                reader.readInt();
                            }
                            reader.readShort();
                            int cnt = reader.readShort();
                            String[] bs_pi = new String[cnt];
                            String[] bs_va = new String[cnt];
                            int[] bs_co = new int[cnt];
                            // dealValues stores the same pairs flat as price then volume, so cnt
                            // levels fill 2 * cnt ints for StockVo.set2940DealsData.
                            int[] dealValues = new int[(cnt * 2)];
                            for (int i = 0; i < cnt; i++) {
                                int pi = reader.readInt();
                                int va = reader.readInt();
                                int start = i * 2;
                                dealValues[start] = pi;
                                dealValues[start + 1] = va;
                                bs_pi[i] = formatPrice(pi, this.priceDecimals);
                                bs_va[i] = "" + va;
                                // Colors follow getPriceColor against the base price: above red,
                                // equal gray, below green.
                                bs_co[i] = getPriceColor(pi, this.price_zs);
                            }
                            reader.close();
                            // The fields are filled only while a code is still entered, so a late
                            // reply does not refill a cleared form.
                            if (this.mCode != null && !TextUtils.isEmpty(this.mCodeEt.getText().toString())) {
                                if (isBid() && this.curStkVo != null) {
                                    this.curStkVo.set2940DealsData(dealValues);
                                    this.buySellFiveWidget.showData(this.curStkVo);
                                }
                                // The first half of the levels are sell prices, the second half buy prices.
                                for (int i = 0; i < cnt / 2; i++) {
                                    // With cnt 6, indexes 0 to 2 are sells and 3 to 5 buys: sell
                                    // one is index 2 and buy one index 3, sell two 1 and buy two
                                    // 4, sell three 0 and buy three 5. Levels beyond the third are
                                    // not shown.
                                    switch (i) {
                                        case 0:
                                            this.mSellPriceTxt01.setText(bs_pi[(cnt / 2) - 1]);
                                            this.mSellNumTxt01.setText(bs_va[(cnt / 2) - 1]);
                                            this.mSellPriceTxt01.setTextColor(bs_co[(cnt / 2) - 1]);
                                            this.mBuyPriceTxt01.setText(bs_pi[cnt / 2]);
                                            this.mBuyNumTxt01.setText(bs_va[cnt / 2]);
                                            this.mBuyPriceTxt01.setTextColor(bs_co[cnt / 2]);
                                            if (this.isJjzrFlag) {
                                                this.mTvCkcjc.setText(bs_pi[cnt / 2]);
                                                this.mTvCkcjc.setTextColor(bs_co[cnt / 2]);
                                                break;
                                            } else {
                                                break;
                                            }
                                        case 1:
                                            this.mSellPriceTxt02.setText(bs_pi[((cnt / 2) - 1) - 1]);
                                            this.mSellNumTxt02.setText(bs_va[((cnt / 2) - 1) - 1]);
                                            this.mSellPriceTxt02.setTextColor(bs_co[((cnt / 2) - 1) - 1]);
                                            this.mBuyPriceTxt02.setText(bs_pi[(cnt / 2) + 1]);
                                            this.mBuyNumTxt02.setText(bs_va[(cnt / 2) + 1]);
                                            this.mBuyPriceTxt02.setTextColor(bs_co[(cnt / 2) + 1]);
                                            break;
                                        case 2:
                                            this.mSellPriceTxt03.setText(bs_pi[((cnt / 2) - 2) - 1]);
                                            this.mSellNumTxt03.setText(bs_va[((cnt / 2) - 2) - 1]);
                                            this.mSellPriceTxt03.setTextColor(bs_co[((cnt / 2) - 2) - 1]);
                                            this.mBuyPriceTxt03.setText(bs_pi[(cnt / 2) + 2]);
                                            this.mBuyNumTxt03.setText(bs_va[(cnt / 2) + 2]);
                                            this.mBuyPriceTxt03.setTextColor(bs_co[(cnt / 2) + 2]);
                                            break;
                                    }
                                }
                                this.price_zx = formatPrice(zh, this.priceDecimals);
                                this.mTvZxcjc.setText(this.price_zx);
                                this.mTvZxcjc.setTextColor(getPriceColor(zh, this.price_zs));
                                // Only a market-only server sets price and a default price from
                                // quotes; servers that are not market-only return here.
                                if (this.isMarketOnlyMarketServer) {
                                    this.price = this.price_zx;
                                    if (!this.isFirst) {
                                        reader.close();
                                        return;
                                    } else if (!this.mEtPrice.isEnabled() || this.mEtPrice.getText().toString().length() <= 0 || this.mEtPrice.getText().toString().equals(".")) {
                                        if (this.mEtPrice.getText().toString().length() == 0) {
                                            String bp01Str = TradeHelper.formatDecimal(this.mBuyPriceTxt01.getText().toString(), this.priceDecimals);
                                            String sp01Str = TradeHelper.formatDecimal(this.mSellPriceTxt01.getText().toString(), this.priceDecimals);
                                            // TradeHelper.getDefaultPrice picks from the first buy
                                            // and sell prices, the latest price and the base
                                            // price. The pattern is then sized to its decimals,
                                            // e.g. "12.34" has the dot at 2 in five characters,
                                            // giving two decimals and "0.00".
                                            String distribPrice = TradeHelper.getDefaultPrice(this.mOperateType, bp01Str, sp01Str, this.price_zx, formatPrice(this.price_zs, this.priceDecimals));
                                            int dotIndex = distribPrice.indexOf(".");
                                            if (dotIndex > 0) {
                                                int decimals = (distribPrice.length() - dotIndex) - 1;
                                                if (decimals > 0) {
                                                    this.strFormat = "0.";
                                                    for (int n = 0; n < decimals; n++) {
                                                        this.strFormat += "0";
                                                    }
                                                } else {
                                                    this.strFormat = "0.00";
                                                }
                                            } else {
                                                this.strFormat = "0.00";
                                            }
                                            this.mEtPrice.setText(distribPrice);
                                            this.isFirst = false;
                                            return;
                                        }
                                        return;
                                    } else {
                                        this.isFirst = false;
                                        reader.close();
                                        return;
                                    }
                                } else {
                                    return;
                                }
                            } else {
                                return;
                            }
                        } else {
                            return;
                        }
                    }
                }
            }
            if (response instanceof ResponsePacket2) {
                // The base class handles the reply first. Each branch below matches the reply to
                // its request by reference identity.
                super.handleResponse(request, response);
                DelegatePacket dp = ((ResponsePacket2) response).getDelegatePacket();
                if (DelegatePacket.checkConnected(dp, getActivity())) {
                    if (request == this.request_11102) {
                        QueryResult2 result = QueryResult2.parse(dp.getData());
                        String content = DataBuffer.decodeString(dp.getData());
                        // A failed query clears the name; an empty or code-less reply is ignored
                        // without further change.
                        if (!result.isSuccess()) {
                            this.mNameTxt.setText("");
                            return;
                        } else if (result.getRowCount() == 0) {
                            return;
                        } else {
                            if (result.getString(0, "1036").equals("")) {
                                return;
                            }
                            String searchType = Functions.nonNull(result.getString(0, "1021")).trim();
                            // When the new-board trade flag is on, a market type that
                            // Functions.isThreeMarketStockByAccountType rejects shows the
                            // unsupported dialog, which clears the code on confirm.
                            if (!TradeHelper.isNewThreeBoardTrade() || Functions.isThreeMarketStockByAccountType(searchType)) {
                                this.str1021 = searchType;
                                String[][] accounts = TradeHelper.shareholderAccounts;
                                int count = accounts.length;
                                boolean flag = false;
                                int i4 = 0;
                                // Prefer an account of the matching market whose status is "1".
                                while (true) {
                                    if (i4 < count) {
                                        if (accounts[i4][0].equals(searchType)) {
                                            String status = accounts[i4][2];
                                            if (status != null && status.equals("1")) {
                                                this.mAccountSpinner.setDropDownListData(this.mAccountSpinner.getDataList(), i4, true);
                                                flag = true;
                                                break;
                                            }
                                            this.mAccountSpinner.setDropDownListData(this.mAccountSpinner.getDataList(), i4, true);
                                        }
                                        i4++;
                                    } else {
                                        break;
                                    }
                                }
                                if (!flag) {
                                    for (int i5 = 0; i5 < accounts.length; i5++) {
                                        if (accounts[i5][0].equals(searchType)) {
                                            this.mAccountSpinner.setDropDownListData(this.mAccountSpinner.getDataList(), i5, true);
                                            break;
                                        }
                                    }
                                }
                                // A preferred account number from the arguments overrides the
                                // choice, but only if it belongs to the same market type.
                                if (!(this.saccount == null || this.saccount.equals(""))) {
                                    int i6 = 0;
                                    while (true) {
                                        if (i6 >= TradeHelper.shareholderAccounts.length) {
                                            break;
                                        } else if (!this.saccount.equals(TradeHelper.shareholderAccounts[i6][1]) || !TradeHelper.shareholderAccounts[i6][0].equals(searchType)) {
                                            i6++;
                                        } else {
                                            this.mAccountSpinner.setDropDownListData(this.mAccountSpinner.getDataList(), i6, true);
                                            break;
                                        }
                                    }
                                }
                            } else {
                                showUnsupportedDialog();
                                return;
                            }
                        }
                        this.mNameTxt.setText(result.getString(0, "1037"));
                        if (!this.isMarketOnlyMarketServer) {
                            // The extra field 3801 gives the decimal count; a missing or
                            // unparsable value leaves -1, which also makes the price buttons use
                            // the strFormat branch.
                            String wt1261 = result.getExtraValue(content, "3801");
                            int priceType = -1;
                            if (wt1261 != null) {
                                try {
                                    priceType = Integer.parseInt(wt1261);
                                } catch (Exception e) {
                                }
                            }
                            this.mDecimalNum = priceType;
                            String removeBPrice = TradeHelper.formatDecimal(result.getString(0, "1181"), priceType);
                            String removeSPrice = TradeHelper.formatDecimal(result.getString(0, "1178"), priceType);
                            // The normalized 1181 value becomes price, the fallback for the count
                            // query; the shown limit prices come from 1172 and 1173 scaled by the
                            // same decimal text.
                            String price_zt = TradeHelper.normalizePrice(removeBPrice);
                            String price_dt = TradeHelper.normalizePrice(removeSPrice);
                            this.price = price_zt;
                            String wt1172 = TradeHelper.formatScaled(result.getString(0, "1172"), wt1261);
                            String wt1173 = TradeHelper.formatScaled(result.getString(0, "1173"), wt1261);
                            this.mTvZt.setText(wt1172);
                            this.mTvDt.setText(wt1173);
                            TradeHelper.formatDecimal(result.getString(0, "1172"), priceType);
                            TradeHelper.formatDecimal(result.getString(0, "1173"), priceType);
                            // Fills a default from the 1156 and 1167 prices only before any
                            // default exists and while the field is empty; the pattern sizing
                            // matches the quote-server path.
                            if (this.isFirst && (!this.mEtPrice.isEnabled() || this.mEtPrice.getText().toString().length() <= 0 || this.mEtPrice.getText().toString().equals("."))) {
                                String buy1Price = TradeHelper.formatDecimal(result.getString(0, "1156"), priceType);
                                String sell1Price = TradeHelper.formatDecimal(result.getString(0, "1167"), priceType);
                                String defaultPrice = TradeHelper.getDefaultPrice(this.mOperateType, buy1Price, sell1Price, price_zt, price_dt);
                                int dotIndex = defaultPrice.indexOf(".");
                                if (dotIndex > 0) {
                                    int decimals = (defaultPrice.length() - dotIndex) - 1;
                                    if (decimals > 0) {
                                        this.strFormat = "0.";
                                        for (int n = 0; n < decimals; n++) {
                                            this.strFormat += "0";
                                        }
                                    } else {
                                        this.strFormat = "0.00";
                                    }
                                } else {
                                    this.strFormat = "0.00";
                                }
                                this.mEtPrice.setText(defaultPrice);
                                this.isFirst = false;
                            }
                        }
                        // Starts quote loading and arms the heartbeat. quoteTimer goes to 0 and
                        // quotePending to true, so quotes repeat about every five seconds until
                        // the code is cleared.
                        sendHqFromHq(false);
                        this.mPriceheartThread.quoteTimer = 0;
                        this.mPriceheartThread.quotePending = true;
                        return;
                    } else if (request == this.request_12124) {
                        QueryResult2 result2 = QueryResult2.parse(dp.getData());
                        if (!result2.isSuccess()) {
                            this.mCanOperateNumTxt.setText("--");
                        } else if (result2.getRowCount() == 0) {
                            this.mCanOperateNumTxt.setText("--");
                        } else {
                            // 1462 holds the maximum quantity. When present it caps the number
                            // keyboard, which is put in sell mode for sell screens only, and the
                            // value is shown either way.
                            String needString = Functions.nonNull(result2.getString(0, "1462"));
                            if (!TextUtils.isEmpty(needString)) {
                                this.mKeyboard.setMaxNum(Integer.valueOf(needString).intValue());
                                if (this.type == 0) {
                                    this.mKeyboard.setSellMode(false);
                                } else {
                                    this.mKeyboard.setSellMode(true);
                                }
                            }
                            this.mCanOperateNumTxt.setText(needString);
                        }
                    } else if (request == this.request_12526) {
                        // The reply ends the in-flight marker, clears the form, refreshes the
                        // table and hides the keyboard before reporting. Success shows the number
                        // from 1042; failure shows the server message.
                        this.mCurrAction = -1;
                        QueryResult2 tradeResult = QueryResult2.parse(dp.getData());
                        clearAllData();
                        refreshTable();
                        hideSoftKeyBoard();
                        if (tradeResult.isSuccess()) {
                            promptTrade("　　委托请求提交成功。合同号为：" + tradeResult.getString(0, "1042"));
                        } else {
                            promptTrade(tradeResult.getMessage());
                        }
                    }
                }
            }
        }
    }

    private void showUnsupportedDialog() {
        BaseDialog dialog = new BaseDialog();
        dialog.setContent("交易所不支持当前证券交易业务。");
        dialog.setConfirm("确定", new BaseDialog.ActionListener() {
            @Override
            public void onListener() {
                ThreeTradeEntrustNew.this.mCodeEt.setText("");
            }
        });
        // The dialog cannot be dismissed without confirming, so the unsupported code is always
        // cleared.
        dialog.setCancelable(false);
        dialog.show(getActivity());
    }

    private int getPriceColor(int price, int basePrice) {
        // -65536 is opaque red and -7829368 opaque gray in Android's ARGB int format; prices below
        // the base use the green color resource.
        if (price > basePrice) {
            return -65536;
        }
        if (price == basePrice) {
            return -7829368;
        }
        return getResources().getColor(R.color.green);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the heartbeat loop after its current sleep. Dropping the reference makes
        // sendHqFromHq and sendDealCount skip their timer updates, though other methods
        // dereference the field directly.
        this.isStopPriceTask = true;
        this.mPriceheartThread = null;
    }

    @Override
    public void netException(Request2 request2, Exception e) {
        super.netException(request2, e);
        // Only an order submission gets the advice to check today's orders, since its outcome is
        // unknown; the marker is reset in every case.
        if (this.mCurrAction == 1) {
            prmptExecption("请求超时，请查询当日委托，确认是否成功提交 ");
        }
        this.mCurrAction = -1;
    }

    @Override
    public void handleTimeout(Request2 request) {
        // The loading dialog is dismissed first; as with network errors, only an in-flight order
        // adds the advice to check the order list.
        getLoadingDialog().dismiss();
        if (this.mCurrAction == 1) {
            prmptExecption("请求超时，请查看委托查询，确认是否成功提交 。");
        }
        this.mCurrAction = -1;
    }

    private void prmptExecption(final String message) {
        // Callers may run off the main thread, so the prompt is posted to the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ThreeTradeEntrustNew.this.promptTrade(message);
            }
        });
    }

    @Override
    public void changeLookFace(ColorScheme face) {
        // Delegates to the base class without further changes.
        super.changeLookFace(face);
    }

    /**
     * Ticks every 500 ms; re-queries the tradable count two seconds after a price edit
     * and refreshes the quotes every five seconds.
     */
    class PriceHeartbeatThread extends Thread {
        /**
         * Written by the UI code and read by the loop: price edits reset dealTimer and set
         * dealPending, and quote requests reset quoteTimer; both timers grow by one every 500 ms
         * tick.
         */
        public int dealTimer = 0;
        public boolean dealPending = false;
        public int quoteTimer = 0;
        public boolean quotePending = false;

        PriceHeartbeatThread() {
        }

        @Override
        public void run() {
            while (!ThreeTradeEntrustNew.this.isStopPriceTask) {
                // Timers are compared for equality, so each trigger needs a reset to 0 first.
                // Price edits give a one-shot count query on tick 4, and because sendHqFromHq
                // resets quoteTimer itself, quotes repeat on every tenth tick.
                if (this.dealPending && this.dealTimer == 4) {
                    ThreeTradeEntrustNew.this.sendDealCount();
                }
                if (this.quotePending && this.quoteTimer == 10) {
                    ThreeTradeEntrustNew.this.sendHqFromHq(false);
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    // An interrupt is only logged; the loop goes on until isStopPriceTask is set.
                    Functions.LogE("EntrustNew", e.toString());
                }
                this.dealTimer++;
                this.quoteTimer++;
            }
        }
    }

    /** Formats an integer price scaled by 10^decimal; zero is shown as "--". */
    public String formatPrice(int inValue, int decimal) {
        if (inValue == 0) {
            return "--";
        }
        // The sign is dropped; padding keeps a digit before the dot, so 5 with 2 decimals becomes
        // "005" and then "0.05", and 12345 becomes "123.45".
        String absStr = String.valueOf(Math.abs(inValue));
        while (absStr.length() <= decimal) {
            absStr = "0" + absStr;
        }
        if (decimal == 0) {
            return absStr;
        }
        return absStr.substring(0, absStr.length() - decimal) + "." + absStr.substring(absStr.length() - decimal);
    }

    private String minusCal(String str1, String str2) {
        // BigDecimal subtracts exactly, so "3.30" minus "0.01" gives "3.29" with no binary
        // rounding.
        return new BigDecimal(str1).subtract(new BigDecimal(str2)).toString();
    }

    @Override
    public int handleColors(QueryResult2 result, int index, int lineMaxWords) {
        // Colors a table row by its 1064 value: positive gives opaque red, negative the blue color
        // resource, and zero or null gives opaque black (-16777216).
        String value = result.getString(index, "1064");
        if (value != null && Double.parseDouble(value) > 0.0d) {
            return -65536;
        }
        if (value != null && Double.parseDouble(value) < 0.0d) {
            return getResources().getColor(R.color.bule_color);
        }
        return -16777216;
    }
}
