/*
 * Collects and submits an agreed-trade order: a six-digit code, agreement number, counterparty
 * seat, counterparty shareholder number, quantity and price, sent as function 12526 once the user
 * confirms. A complete code sends an 11102 query. Its reply names the security, picks a matching
 * account, sets decimals and a default price, then requests quote packets 2939 and 2940. Types 8
 * and 9 also fetch an available quantity through 12124, delayed by mHandler. Buy types with
 * appropriateness enabled submit only from ApproriatenessManager's success callback. Replies are
 * matched by request object, and emptying the code field resets all code-derived state through its
 * watcher.
 */
package com.android.dazhihui.ui.delegate.screen.threetrade;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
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
import com.android.dazhihui.ui.delegate.screen.Appropriateness.ApproriatenessManager;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.SearchStockScreen;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.DropDownEditTextView;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.BaseFuction;
import com.android.dazhihui.util.Functions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class OrderWithEachOtherEntrust extends DelegateBaseActivity implements ApproriatenessManager.ApproriatenessListener, DzhHeader.OnHeaderButtonClickListener, DzhHeader.HeaderTitleProvider {
    /**
     * Background loop that ticks every 100 ms until isStopPriceTask is set and calls update() on
     * each tick; its public flags are read and written by the activity as well as by this thread.
     */
    class PriceHeartThread extends Thread {
        /**
         * Must be true for run() to compare price_data1 with price_data2.
         */
        public boolean enabled;
        /**
         * Set by run() when the two price snapshots differed at the twentieth tick.
         */
        public boolean priceChanged;
        /**
         * When true, the next update() call sends a fresh 11102 query and clears this flag,
         * provided the code field holds six characters.
         */
        public boolean queryPending;
        /**
         * Ticks since the last quote or price request; sendHqFromHq and update reset it to 0.
         */
        public int sinceRequest;
        /**
         * Count of 100 ms sleeps since the loop began; it only grows, so it equals 20 just once,
         * about two seconds after start.
         */
        public int ticks;

        PriceHeartThread() {
            this.ticks = 0;
            this.enabled = false;
            this.priceChanged = false;
            this.sinceRequest = 0;
            this.queryPending = false;
        }

        @Override
        public void run() {
            // isStopPriceTask is volatile, so a stop request from another thread is seen on the
            // next pass.
            while (!OrderWithEachOtherEntrust.this.isStopPriceTask) {
                // Example: with enabled true, at tick 20 a price_data1 of "10.00" and a
                // price_data2 of "9.99" differ, so priceChanged becomes true and price_data2 is
                // set to "10.00".
                if (this.enabled && this.ticks == 20 && !OrderWithEachOtherEntrust.this.price_data1.equals(OrderWithEachOtherEntrust.this.price_data2)) {
                    this.priceChanged = true;
                    OrderWithEachOtherEntrust.this.price_data2 = OrderWithEachOtherEntrust.this.price_data1;
                }
                // update() runs here on the background thread, not the UI thread, and sends a
                // query only if queryPending is set.
                OrderWithEachOtherEntrust.this.update();
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    Functions.LogE("OrderWithEachOtherEntrust", e.toString());
                }
                this.ticks++;
                this.sinceRequest++;
            }
        }
    }
    /**
     * The ACTION_ codes are stored in mCurrAction so netException can choose a prompt for the
     * request still outstanding; each equals the function number its request sends.
     */
    private static final int ACTION_QUERYPRICE = 11102;
    private static final int ACTION_THREETRADENEW = 12526;
    private static final int ACTION_DEALCOUNT = 12124;
    private static final int ACTION_NONE = -1;
    /**
     * Handler message code that makes mHandler call sendCount(); the handler and the price watcher
     * use the literal 1, which equals this value.
     */
    private final int MESSAGE_COUNT_REQUEEST = 1;
    /**
     * Last request action sent; handleResponse and netException both reset it to -1 (ACTION_NONE).
     */
    private int mCurrAction = -1;
    private DzhHeader mCustomTitle;
    private EditText mCodeEt;
    private DropDownEditTextView mAccountSpinner;
    private EditText mOperateNumEt;
    private EditText mEtAvaCount;
    private TextView mTvAvaCountName;
    private LinearLayout mLlAvaCount;
    private EditText mTradePriceEt;
    private ImageView mReduceNumBtn;
    private ImageView mAddNumBtn;
    private ImageView mReducePriceBtn;
    private ImageView mAddPriceBtn;
    private EditText mContractNumEt;
    private EditText mXiWeiEt;
    private EditText mOtherAccountEt;
    /**
     * Six-digit code currently being looked up; set when the code field reaches six characters and
     * emptied by clearAllDataInCode.
     */
    private String mCode = "";
    private TextView mNameTxt;
    private LinearLayout mLlZjcjc;
    private LinearLayout mLlZyj;
    private TextView mTvZjcjc;
    private TextView mTvZyj;
    private LinearLayout mLlPriceShow;
    private String mContractNum = "";
    private String price = "";
    /**
     * Screen id from the intent. Types 6 and 8 are labelled as buys and every other value as a
     * sell; types 8 and 9 also show and query an available quantity.
     */
    private int type;
    /**
     * Optional extras: scode prefills the code field, and saccount overrides the account that the
     * 11102 reply would otherwise select.
     */
    private String scode = null;
    private String saccount = null;
    private String mOperateType = "";
    /**
     * Taken from field 1021 of the 11102 reply and read by sendHqFromHq, so quote requests must
     * come after that reply.
     */
    private String market;
    private String realcode;
    private String realname;
    private int stockType;
    /**
     * Number of decimal places in the integer prices of the quote packets, read from the 2939
     * reply; formatPrice uses it to place the point.
     */
    private int priceScale;
    private String[] account;
    /**
     * Decimal places for the price field and its step buttons: 3 gives a 0.001 step, any other
     * value a 0.01 step.
     */
    private int mDecimalNum = 2;
    /**
     * Reference price from the 2939 reply; getPriceColor compares quote prices against it.
     */
    private int price_zs;
    private String price_zx;
    /**
     * Two price snapshots compared by PriceHeartThread; when they differ at its twentieth tick,
     * the second is set to the first.
     */
    private String price_data1 = "";
    private String price_data2 = "";
    private boolean boolentrust = false;
    private String sell1 = "";
    private String buy1 = "";
    /**
     * False until a 2939 reply arrives; while it is false, sendHqFromHq asks for 2939 and 2940
     * together, and afterwards only for 2940.
     */
    private boolean isGetStaticData = false;
    /**
     * Set in init when TradeHelper.getBrokerId() is "20"; in that mode decimals and the default
     * price come from the 2939/2940 quote replies instead of the 11102 reply.
     */
    private boolean isMarketOnlyMarketServer = false;
    /**
     * True until the first available-quantity query for the current code has gone out;
     * clearAllDataInCode sets it back to true.
     */
    private boolean isFirst = true;
    /**
     * Created with the no-argument constructor during activity construction, so it runs on that
     * thread's looper and the delayed sendCount calls from the price watcher run there too.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                OrderWithEachOtherEntrust.this.sendCount();
            }
        }
    };
    ProtocolPacket mSelfReq;
    private PriceHeartThread priceheartThread;
    private String mTitleString;
    /**
     * Loop condition for PriceHeartThread; volatile so that a write from the UI thread is visible
     * to the worker.
     */
    private volatile boolean isStopPriceTask = false;
    /**
     * The three request objects are kept so handleResponse can tell replies apart by reference,
     * since they all arrive through one callback.
     */
    private RequestPacket request_11102 = null;
    private RequestPacket request_12526 = null;
    private RequestPacket request_count;

    @Override
    public void init(Bundle savedInstanceState) {
        if (TradeHelper.getBrokerId().equals("20")) {
            this.isMarketOnlyMarketServer = true;
        }
        // Created before any request is sent, because sendHqFromHq writes its sinceRequest counter
        // without a null check.
        this.priceheartThread = new PriceHeartThread();
        boolean cond = this.priceheartThread.enabled;
        // getExtras() is used without a null check, so the screen must be started with extras; a
        // missing screenId reads as 0, which counts as a sell screen.
        Bundle MycicleBundle = getIntent().getExtras();
        this.type = MycicleBundle.getInt("screenId");
        this.scode = MycicleBundle.getString("scode");
        this.saccount = MycicleBundle.getString("saccount");
        this.mTitleString = MycicleBundle.getString("name");
        // Types 6 and 8 get the buy label (买入) and the buy button background below; every other
        // type gets the sell label and the sell background.
        this.mOperateType = this.type == 6 || this.type == 8 ? "买入" : "卖出";
        setContentView(R.layout.order_eachother_layout);
        this.mCustomTitle = (DzhHeader) findViewById(R.id.mainmenu_upbar);
        this.mCustomTitle.create(this, this);
        TextView mOperateNumTv = (TextView) findViewById(R.id.operate_num_text);
        this.mNameTxt = (TextView) findViewById(R.id.stock_name_text);
        mOperateNumTv.setText(this.mOperateType + "数量");
        // Spinner items are built in the same order as TradeHelper.shareholderAccounts, each as
        // the account type name, a space and the account number; getStockAccount and the 11102
        // handler depend on that order.
        ArrayList<String> l = new ArrayList<>();
        if (TradeHelper.shareholderAccounts != null) {
            for (int i = 0; i < TradeHelper.shareholderAccounts.length; i++) {
                l.add(TradeHelper.getAccountTypeName(TradeHelper.shareholderAccounts[i][0]) + " " + TradeHelper.shareholderAccounts[i][1]);
            }
        }
        this.mAccountSpinner = (DropDownEditTextView) findViewById(R.id.account_spinner1);
        this.mAccountSpinner.setVisibility(View.VISIBLE);
        this.mAccountSpinner.setEditable(false);
        // Starts on the first account; the 11102 reply later moves the selection to an account of
        // the code's account type.
        this.mAccountSpinner.setDropDownListData(l, 0, true);
        Button mOperateBtn = (Button) findViewById(R.id.operate_btn);
        if (this.mOperateType != null) {
            mOperateBtn.setText(this.mOperateType);
        }
        if (this.type == 6 || this.type == 8) {
            mOperateBtn.setBackgroundResource(R.drawable.wt_button_buy);
        } else {
            mOperateBtn.setBackgroundResource(R.drawable.wt_button_sell);
        }
        mOperateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // All five fields are checked for emptiness before the length check, so an empty
                // code gets the must-fill toast rather than the six-digit one.
                if (OrderWithEachOtherEntrust.this.mCodeEt.getText().length() == 0 || OrderWithEachOtherEntrust.this.mContractNumEt.getText().length() == 0 || OrderWithEachOtherEntrust.this.mOperateNumEt.getText().length() == 0 || OrderWithEachOtherEntrust.this.mXiWeiEt.getText().length() == 0 || OrderWithEachOtherEntrust.this.mOtherAccountEt.getText().length() == 0) {
                    OrderWithEachOtherEntrust.this.showShortToast("　　股票代码、成交约定号、对方席位、对方股东号、数量都必须填写。");
                } else if (OrderWithEachOtherEntrust.this.mCodeEt.getText().length() != 6) {
                    OrderWithEachOtherEntrust.this.showShortToast("　　股票代码须为完整 6 位。");
                } else {
                    // Valid input only opens the confirmation dialog; nothing is sent until the
                    // user confirms there.
                    OrderWithEachOtherEntrust.this.isConfirmThreeNew();
                }
            }
        });
        this.mEtAvaCount = (EditText) findViewById(R.id.et_ava_count);
        this.mTvAvaCountName = (TextView) findViewById(R.id.tv_ava_count_name);
        this.mLlAvaCount = (LinearLayout) findViewById(R.id.ll_ava_count);
        // The available-quantity row is shown only for type 8 (labelled buyable quantity) and type
        // 9 (labelled sellable quantity); other types keep the layout's default visibility.
        if (this.type == 8) {
            this.mLlAvaCount.setVisibility(View.VISIBLE);
            this.mTvAvaCountName.setText("可买数量");
        } else if (this.type == 9) {
            this.mLlAvaCount.setVisibility(View.VISIBLE);
            this.mTvAvaCountName.setText("可卖数量");
        }
        this.mCodeEt = (EditText) findViewById(R.id.stock_code_et);
        this.mOperateNumEt = (EditText) findViewById(R.id.stock_operate_et);
        this.mTradePriceEt = (EditText) findViewById(R.id.price_et);
        this.mReduceNumBtn = (ImageView) findViewById(R.id.num_reduce_btn);
        this.mAddNumBtn = (ImageView) findViewById(R.id.num_add_btn);
        this.mReducePriceBtn = (ImageView) findViewById(R.id.price_reduce_btn);
        this.mAddPriceBtn = (ImageView) findViewById(R.id.price_add_btn);
        this.mContractNumEt = (EditText) findViewById(R.id.contract_num_et);
        this.mXiWeiEt = (EditText) findViewById(R.id.other_xiwei_et);
        this.mOtherAccountEt = (EditText) findViewById(R.id.other_account_et);
        ((Button) findViewById(R.id.clear_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                OrderWithEachOtherEntrust.this.clearAllData();
            }
        });
        this.mTradePriceEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The first non-empty price after a named code sends the 12124 query at once;
                // later edits remove any pending message and restart a 2000 ms timer. Example:
                // once a loaded code fills the default price, sendCount runs immediately; typing
                // 1, 0 and a point quickly then yields one query two seconds after the last key.
                // Both branches need a non-empty name, so nothing is sent before the 11102 reply
                // has named the code.
                if (OrderWithEachOtherEntrust.this.isFirst && (OrderWithEachOtherEntrust.this.type == 8 || OrderWithEachOtherEntrust.this.type == 9) && s.length() > 0 && OrderWithEachOtherEntrust.this.mNameTxt.getText().toString().length() > 0) {
                    OrderWithEachOtherEntrust.this.mHandler.sendEmptyMessage(1);
                    OrderWithEachOtherEntrust.this.isFirst = false;
                } else if ((OrderWithEachOtherEntrust.this.type == 8 || OrderWithEachOtherEntrust.this.type == 9) && s.length() > 0 && OrderWithEachOtherEntrust.this.mNameTxt.getText().toString().length() > 0) {
                    OrderWithEachOtherEntrust.this.mHandler.removeMessages(1);
                    OrderWithEachOtherEntrust.this.mHandler.sendEmptyMessageDelayed(1, 2000);
                }
            }
        });
        this.mReduceNumBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // The step buttons do nothing until a six-digit code is loaded and named.
                if (OrderWithEachOtherEntrust.this.mCode.length() != 6) {
                    return;
                }
                if (!(OrderWithEachOtherEntrust.this.mNameTxt.getText().toString() == null || OrderWithEachOtherEntrust.this.mNameTxt.getText().toString().equals(""))) {
                    if (!(OrderWithEachOtherEntrust.this.mOperateNumEt.getText().toString() == null || OrderWithEachOtherEntrust.this.mOperateNumEt.getText().toString().equals(""))) {
                        int count = BaseFuction.getTransStrToInt(OrderWithEachOtherEntrust.this.mOperateNumEt.getText().toString());
                        // Codes whose first two digits are 83, 43, 82 or 87 step by 1000, all
                        // others by 100. A decrease is applied only when it keeps the count at
                        // zero or above, so 1500 becomes 500 with a 1000 step while 50 stays 50
                        // with a 100 step.
                        if (OrderWithEachOtherEntrust.this.mCode.substring(0, 2).equals("83") || OrderWithEachOtherEntrust.this.mCode.substring(0, 2).equals("43") || OrderWithEachOtherEntrust.this.mCode.substring(0, 2).equals("82") || OrderWithEachOtherEntrust.this.mCode.substring(0, 2).equals("87")) {
                            if (count >= 1000) {
                                OrderWithEachOtherEntrust.this.mOperateNumEt.setText(count - 1000+"");
                            }
                        } else if (count >= 100) {
                            OrderWithEachOtherEntrust.this.mOperateNumEt.setText(count - 100+"");
                        }
                    }
                }
            }
        });
        this.mAddNumBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                if (OrderWithEachOtherEntrust.this.mCode.length() != 6) {
                    return;
                }
                if (!(OrderWithEachOtherEntrust.this.mNameTxt.getText().toString() == null || OrderWithEachOtherEntrust.this.mNameTxt.getText().toString().equals(""))) {
                    if (OrderWithEachOtherEntrust.this.mOperateNumEt.getText().toString() == null || OrderWithEachOtherEntrust.this.mOperateNumEt.getText().toString().equals("")) {
                        // An empty quantity is set to one step, 1000 or 100, by the same prefix
                        // rule.
                        if (OrderWithEachOtherEntrust.this.mCode.substring(0, 2).equals("83") || OrderWithEachOtherEntrust.this.mCode.substring(0, 2).equals("43") || OrderWithEachOtherEntrust.this.mCode.substring(0, 2).equals("82") || OrderWithEachOtherEntrust.this.mCode.substring(0, 2).equals("87")) {
                            OrderWithEachOtherEntrust.this.mOperateNumEt.setText("1000");
                        } else {
                            OrderWithEachOtherEntrust.this.mOperateNumEt.setText("100");
                        }
                    } else {
                        int count = BaseFuction.getTransStrToInt(OrderWithEachOtherEntrust.this.mOperateNumEt.getText().toString());
                        if (OrderWithEachOtherEntrust.this.mCode.substring(0, 2).equals("83") || OrderWithEachOtherEntrust.this.mCode.substring(0, 2).equals("43") || OrderWithEachOtherEntrust.this.mCode.substring(0, 2).equals("82") || OrderWithEachOtherEntrust.this.mCode.substring(0, 2).equals("87")) {
                            OrderWithEachOtherEntrust.this.mOperateNumEt.setText((count + 1000)+"");
                        } else {
                            OrderWithEachOtherEntrust.this.mOperateNumEt.setText((count + 100)+"");
                        }
                    }
                }
            }
        });
        this.mReducePriceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                if (OrderWithEachOtherEntrust.this.mCode.length() != 6) {
                    return;
                }
                if (!(OrderWithEachOtherEntrust.this.mNameTxt.getText().toString() == null || OrderWithEachOtherEntrust.this.mNameTxt.getText().toString().equals(""))) {
                    if (!(OrderWithEachOtherEntrust.this.mTradePriceEt.getText().toString() == null || OrderWithEachOtherEntrust.this.mTradePriceEt.getText().toString().equals(""))) {
                        double price = BaseFuction.getTransStrToDouble(OrderWithEachOtherEntrust.this.mTradePriceEt.getText().toString());
                        // Only a positive price is decreased, so a price of 0.01 can step to 0.00
                        // but not lower; each change passes through the price watcher and may
                        // schedule an available-quantity query.
                        if (price > 0.0d) {
                            // With mDecimalNum 3 the step is 0.001 and three places are shown, for
                            // example 12.345 becomes 12.344; any other value steps by 0.01 with
                            // two places.
                            switch (OrderWithEachOtherEntrust.this.mDecimalNum) {
                                case 2:
                                    OrderWithEachOtherEntrust.this.mTradePriceEt.setText(BaseFuction.getFormatString(price - 0.01d, "0.00"));
                                    return;
                                case 3:
                                    OrderWithEachOtherEntrust.this.mTradePriceEt.setText(BaseFuction.getFormatString(price - 0.001d, "0.000"));
                                    return;
                                default:
                                    OrderWithEachOtherEntrust.this.mTradePriceEt.setText(BaseFuction.getFormatString(price - 0.01d, "0.00"));
                                    return;
                            }
                        }
                    }
                }
            }
        });
        this.mAddPriceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                if (OrderWithEachOtherEntrust.this.mCode.length() != 6) {
                    return;
                }
                if (!(OrderWithEachOtherEntrust.this.mNameTxt.getText().toString() == null || OrderWithEachOtherEntrust.this.mNameTxt.getText().toString().equals(""))) {
                    if (!(OrderWithEachOtherEntrust.this.mTradePriceEt.getText().toString() == null || OrderWithEachOtherEntrust.this.mTradePriceEt.getText().toString().equals(""))) {
                        double price = BaseFuction.getTransStrToDouble(OrderWithEachOtherEntrust.this.mTradePriceEt.getText().toString());
                        switch (OrderWithEachOtherEntrust.this.mDecimalNum) {
                            case 2:
                                OrderWithEachOtherEntrust.this.mTradePriceEt.setText(BaseFuction.getFormatString(price + 0.01d, "0.00"));
                                return;
                            case 3:
                                OrderWithEachOtherEntrust.this.mTradePriceEt.setText(BaseFuction.getFormatString(price + 0.001d, "0.000"));
                                return;
                            default:
                                OrderWithEachOtherEntrust.this.mTradePriceEt.setText(BaseFuction.getFormatString(price + 0.01d, "0.00"));
                                return;
                        }
                    } else {
                        // An empty price starts at 0.01 whatever mDecimalNum is.
                        OrderWithEachOtherEntrust.this.mTradePriceEt.setText("0.01");
                    }
                }
            }
        });
        // Caps the code at six characters, the length that the code watcher acts on.
        this.mCodeEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        // The intent code is set before the watcher is attached, so this path queries once
        // explicitly. The form is cleared first, so the intent code stays in the code field.
        clearAllData();
        if (this.scode != null) {
            this.mCodeEt.setText(this.scode);
            this.mCode = this.scode;
            sendQueryPrice();
        }
        // Attached after the intent code is set, so every later clearAllData call (after a trade,
        // on a failed check, from the unsupported dialog) empties the code here and resets the
        // code-derived state.
        this.mCodeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Six characters sets mCode, sends the lookup and hides the keyboard; any other
                // length, such as deleting one digit, wipes name, price, quantity and quote state
                // so that old data is not left beside a partial code.
                if (s.length() == 6) {
                    OrderWithEachOtherEntrust.this.mCode = s.toString();
                    OrderWithEachOtherEntrust.this.sendQueryPrice();
                    ((InputMethodManager) OrderWithEachOtherEntrust.this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(OrderWithEachOtherEntrust.this.mCodeEt.getWindowToken(), 0);
                    return;
                }
                OrderWithEachOtherEntrust.this.clearAllDataInCode();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        this.mLlPriceShow = (LinearLayout) findViewById(R.id.ll_price_show);
        this.mLlZjcjc = (LinearLayout) findViewById(R.id.ll_zjcjj);
        this.mLlZyj = (LinearLayout) findViewById(R.id.ll_zyj);
        this.mTvZjcjc = (TextView) findViewById(R.id.tv_zjcjj);
        this.mTvZyj = (TextView) findViewById(R.id.tv_zyj);
        // The latest-price and counterpart-price rows are shown for every screen type.
        this.mLlPriceShow.setVisibility(View.VISIBLE);
        this.mLlZjcjc.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // Tapping the latest-price row copies it into the price field unless it is empty
                // or "--", which formatPrice returns for a zero price.
                if (!(TextUtils.isEmpty(OrderWithEachOtherEntrust.this.mTvZjcjc.getText().toString()) || "--".equals(OrderWithEachOtherEntrust.this.mTvZjcjc.getText().toString()))) {
                    OrderWithEachOtherEntrust.this.mTradePriceEt.setText(OrderWithEachOtherEntrust.this.mTvZjcjc.getText().toString());
                }
            }
        });
        this.mLlZyj.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // The counterpart-price row works the same way; it holds the best sell price for
                // buy types and the best buy price for the others.
                if (!(TextUtils.isEmpty(OrderWithEachOtherEntrust.this.mTvZyj.getText().toString()) || "--".equals(OrderWithEachOtherEntrust.this.mTvZyj.getText().toString()))) {
                    OrderWithEachOtherEntrust.this.mTradePriceEt.setText(OrderWithEachOtherEntrust.this.mTvZyj.getText().toString());
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // A check left waiting on this activity resumes when the screen returns; the other
        // conditions leave checks bound to other screens, or a disabled setting, alone.
        if (TradeHelper.isAppropriatenessEnabled() && ApproriatenessManager.getInstance().isBoundTo(this) && ApproriatenessManager.getInstance().isWaiting()) {
            ApproriatenessManager.getInstance().resume();
        }
    }

    /**
     * A failed check shows the message when one is given and always clears the form, which through
     * the code watcher also clears name, price and quantity.
     */
    @Override
    public void approriatenessFailByError(String message) {
        if (message != null) {
            promptTrade(message);
        }
        clearAllData();
    }

    /**
     * A network failure only prompts; the form is kept so the user can try again.
     */
    @Override
    public void approriatenessFailByNetwork() {
        promptTrade("网络或接口异常，适当性检查中断");
    }

    /**
     * The verify code from a passed check is added to the submission as field 6225.
     */
    @Override
    public void approriatenessSuccess(String verifyCode) {
        sendThreeTradeNew(verifyCode);
    }

    @Override
    public void approriatenessDismissRequestDialog() {
        getLoadingDialog().dismiss();
    }

    @Override
    public void approriatenessShowRequestDialog() {
        getLoadingDialog().show();
    }

    /**
     * Builds the confirm table from the selected account item, name, code, quantity and price. On
     * confirm, sell types or a disabled appropriateness setting submit straight away with no
     * verify code; buy types 6 and 8 reset and run the appropriateness check first, whose
     * callbacks above submit the order or report the failure.
     */
    private void isConfirmThreeNew() {
        List<String[]> contents = new LinkedList<>();
        contents.add(new String[]{"股东账号:", this.mAccountSpinner.getCurrentItem()});
        contents.add(new String[]{"股票名称:", this.mNameTxt.getText().toString()});
        contents.add(new String[]{"股票代码:", this.mCodeEt.getText().toString()});
        contents.add(new String[]{"委托数量:", this.mOperateNumEt.getText().toString()});
        contents.add(new String[]{"委托价格:", this.mTradePriceEt.getText().toString()});
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle(this.mOperateType + "确认");
        dialog.setTableContent(contents);
        dialog.setConfirm(getString(R.string.confirm), new BaseDialog.ActionListener() {
            @Override
            public void onListener() {
                if ((OrderWithEachOtherEntrust.this.type != 6 && OrderWithEachOtherEntrust.this.type != 8) || !TradeHelper.isAppropriatenessEnabled()) {
                    OrderWithEachOtherEntrust.this.sendThreeTradeNew(null);
                } else {
                    // account is refreshed here because check needs its first two elements, the
                    // account type and the account number.
                    OrderWithEachOtherEntrust.this.account = OrderWithEachOtherEntrust.this.getStockAccount();
                    ApproriatenessManager.getInstance().reset();
                    ApproriatenessManager.getInstance().check(OrderWithEachOtherEntrust.this, OrderWithEachOtherEntrust.this, OrderWithEachOtherEntrust.this.mCodeEt.getText().toString(), OrderWithEachOtherEntrust.this.account[0], OrderWithEachOtherEntrust.this.account[1], "11", "28", "0");
                }
            }
        });
        dialog.setCancel(getString(R.string.cancel), null);
        dialog.show(this);
    }

    /**
     * Clears only the four fields the user types; emptying the code field fires the code watcher,
     * which clears the rest through clearAllDataInCode.
     */
    private void clearAllData() {
        this.mCodeEt.setText("");
        this.mXiWeiEt.setText("");
        this.mOtherAccountEt.setText("");
        this.mContractNumEt.setText("");
    }

    /**
     * Resets everything derived from the last code: name, price, quantity, quote state, decimals,
     * available quantity and the first-query flag, and greys the two price labels.
     */
    private void clearAllDataInCode() {
        this.mCode = "";
        this.mNameTxt.setText("");
        this.mTradePriceEt.setText("");
        this.mOperateNumEt.setText("");
        this.isGetStaticData = false;
        this.price_zx = null;
        this.priceScale = 0;
        this.price_zs = 0;
        this.mEtAvaCount.setText("");
        this.isFirst = true;
        this.mTvZjcjc.setText("");
        this.mTvZjcjc.setTextColor(Color.GRAY);
        this.mTvZyj.setText("");
        this.mTvZyj.setTextColor(Color.GRAY);
    }

    /**
     * Setting six characters here starts a lookup through the code watcher, the same as typing
     * them.
     */
    public void setCode(String scode) {
        this.mCodeEt.setText(scode);
    }

    /**
     * This indexes accounts by the spinner position with no bounds check. It relies on the spinner
     * list being built from TradeHelper.shareholderAccounts in the same order.
     */
    private String[] getStockAccount() {
        int mposition = this.mAccountSpinner.getSelectedItemPosition();
        // An empty account list yields three empty strings instead of an index error.
        if (TradeHelper.shareholderAccounts.length == 0) {
            return new String[]{"", "", ""};
        }
        return TradeHelper.shareholderAccounts[mposition];
    }

    /**
     * Only a null code is rejected; callers set mCode to six characters first. The 11102 reply,
     * matched through request_11102, drives account choice, name, decimals, default price and the
     * quote request.
     */
    public void sendQueryPrice() {
        if (this.mCode == null) {
            return;
        }
        this.mCurrAction = ACTION_QUERYPRICE;
        this.request_11102 = new RequestPacket(new DelegatePacket[]{new DelegatePacket(TradeHelper.createRequest("11102").put("1003", "0").put("1036", this.mCode).build())});
        registRequestListener(this.request_11102);
        sendRequest(this.request_11102, false);
    }

    /**
     * Needs quote access, a named code and a market already set by the 11102 reply, since the
     * market check below reads it.
     */
    public void sendHqFromHq(boolean isProgressBar) {
        if (!TradeHelper.isHqAvailable()) {
            return;
        }
        if (this.mCode == null || this.mNameTxt.getText().toString().equals("")) {
            return;
        }
        PacketWriter[] wri;
        String str = this.mCode;
        // Markets "9" and "10" are quoted under the code with "SO" in front; for example 123456
        // becomes SO123456.
        if (this.market.trim().equals("9") || this.market.trim().equals("10")) {
            str = "SO" + this.mCode;
        }
        // 2939 is requested only until its reply sets isGetStaticData; each call requests 2940.
        if (this.isGetStaticData) {
            wri = new PacketWriter[1];
            wri[0] = new PacketWriter(2940);
            wri[0].addString(str);
        } else {
            wri = new PacketWriter[2];
            wri[0] = new PacketWriter(2939);
            wri[0].addString(str);
            wri[1] = new PacketWriter(2940);
            wri[1].addString(str);
        }
        this.mSelfReq = new ProtocolPacket(wri);
        registRequestListener(this.mSelfReq);
        sendRequest(this.mSelfReq, isProgressBar);
        // Resets the heartbeat counter so that ticks count from this request.
        this.priceheartThread.sinceRequest = 0;
    }

    /**
     * Asks function 12124 for the available quantity of the selected account at the entered price,
     * which may be an empty string. Type 8 sends 78 and type 9 sends 79; any other type returns
     * before building a request. The reply fills the available-quantity field from field 1462.
     */
    public void sendCount() {
        this.mCurrAction = ACTION_DEALCOUNT;
        this.account = getStockAccount();
        String price = "";
        if (this.mTradePriceEt.getText().toString().length() > 0) {
            price = this.mTradePriceEt.getText().toString();
        }
        String type = "";
        if (this.type == 8) {
            type = "78";
        } else if (this.type == 9) {
            type = "79";
        } else {
            return;
        }
        this.request_count = new RequestPacket(new DelegatePacket[]{new DelegatePacket(TradeHelper.createRequest("12124").put("1026", type).put("1021", this.account[0]).put("1019", this.account[1]).put("1036", this.mCode).put("1041", price).build())});
        registRequestListener(this.request_count);
        sendRequest(this.request_count, true);
    }

    /**
     * Submits function 12526 with the selected account, code, price, quantity, mXiWeiEt (1059),
     * mContractNumEt (1347) and mOtherAccountEt (2324). Screen types 6, 7, 8 and 9 map to 87, 88,
     * 89 and 90; any other type sends an empty type. All values are read before clearAllData
     * empties the form, and the reply is matched through request_12526.
     */
    public void sendThreeTradeNew(String verifyCode) {
        this.mCurrAction = ACTION_THREETRADENEW;
        this.account = getStockAccount();
        String code = this.mCodeEt.getText().toString();
        String price = this.mTradePriceEt.getText().toString();
        String num = this.mOperateNumEt.getText().toString();
        String type = "";
        switch (this.type) {
            case 6:
                type = "87";
                break;
            case 7:
                type = "88";
                break;
            case 8:
                type = "89";
                break;
            case 9:
                type = "90";
                break;
        }
        QueryResult2 m = TradeHelper.createRequest("12526").put("1026", type).put("1021", this.account[0]).put("1019", this.account[1]).put("1036", code).put("1041", price).put("1040", num).put("1059", this.mXiWeiEt.getText().toString()).put("1347", this.mContractNumEt.getText().toString()).put("2324", this.mOtherAccountEt.getText().toString()).put("2325", "").put("1024", "");
        if (verifyCode != null) {
            m.put("6225", verifyCode);
        }
        this.request_12526 = new RequestPacket(new DelegatePacket[]{new DelegatePacket(m.build())});
        registRequestListener(this.request_12526);
        sendRequest(this.request_12526, true);
        clearAllData();
    }

    @Override
    public void handleResponse(Request2 request, Response2 response) {
        // mCurrAction is cleared before anything else, so a later netException prompts only for a
        // request sent after this reply.
        this.mCurrAction = -1;
        super.handleResponse(request, response);
        if (response == null) {
            return;
        }
        // ResponsePacket carries the binary quote packets 2939 and 2940; ResponsePacket2 carries
        // the delegate replies handled further down.
        if (response instanceof ResponsePacket) {
            ResponsePacket.ResponseData rData = ((ResponsePacket) response).getResponseData();
            if (rData != null) {
                PacketReader reader;
                // 2939 is read in order: code string, name string, type byte, price-scale byte, an
                // int skipped, the reference price short, then two shorts skipped. The reads must
                // follow the packet layout, since one missing read shifts every later field.
                if (rData.protocolId == 2939) {
                    byte[] data = rData.data;
                    if (data != null && data.length > 0) {
                        reader = new PacketReader(data);
                        this.realcode = reader.readString();
                        this.realname = reader.readString();
                        this.stockType = reader.readByte();
                        this.priceScale = reader.readByte();
                        reader.readInt();
                        this.price_zs = reader.readShort();
                        reader.readShort();
                        reader.readShort();
                        reader.close();
                        this.mNameTxt.setText(this.realname);
                        // Only the quote-driven mode takes its decimals from the quote; otherwise
                        // the value from the 11102 reply stays.
                        if (this.isMarketOnlyMarketServer) {
                            this.mDecimalNum = this.priceScale;
                        }
                        this.isGetStaticData = true;
                    }
                    return;
                } else if (rData.protocolId == 2940) {
                    byte[] datas = rData.data;
                    if (datas != null && datas.length > 0) {
                        int i;
                        reader = new PacketReader(datas);
                        // 2940 layout: a flag byte, the latest price short, eight shorts skipped,
                        // three more when the flag is 1, an int skipped, then an entry count and
                        // that many price and volume short pairs.
                        int buyFlag = reader.readByte();
                        int priceZx = reader.readShort();
                        reader.readShort();
                        reader.readShort();
                        reader.readShort();
                        reader.readShort();
                        reader.readShort();
                        reader.readShort();
                        reader.readShort();
                        reader.readShort();
                        if (buyFlag == 1) {
                            reader.readShort();
                            reader.readShort();
                            reader.readShort();
                        }
                        reader.readInt();
                        int bidNum = reader.readInt();
                        String[] bidPriceDatas = new String[bidNum];
                        String[] bisidNumDatas = new String[bidNum];
                        int[] bidPriceColor = new int[bidNum];
                        for (i = 0; i < bidNum; i++) {
                            int bidPrice = reader.readShort();
                            int bidNumData = reader.readShort();
                            // Each entry's price is formatted with priceScale and coloured against
                            // price_zs; volumes are kept as plain text.
                            bidPriceDatas[i] = formatPrice(bidPrice, this.priceScale);
                            bisidNumDatas[i] = bidNumData + "";
                            bidPriceColor[i] = getPriceColor(bidPrice, this.price_zs);
                        }
                        reader.close();
                        if (this.mCode == null) {
                            return;
                        }
                        int sell1_j = 0;
                        int buy1_j = 0;
                        String buy1_Byl = "";
                        String sell1_Byl = "";
                        // the first half of the book holds the sell side, the second half the buy side
                        for (i = 0; i < bidNum / 2; i++) {
                            // Only i == 0 does any work. With bidNum 10, index 4 (the last entry
                            // of the sell half) gives the sell price and colour, and index 5 (the
                            // first of the buy half) gives the buy price and colour; buy1_j holds
                            // the index first and then the colour. With fewer than two entries
                            // both prices stay empty and both colours stay 0.
                            if (i == 0) {
                                buy1_j = (bidNum / 2) - 1;
                                sell1_Byl = bidPriceDatas[buy1_j - i];
                                sell1_j = bidPriceColor[buy1_j - i];
                                buy1_Byl = bidPriceDatas[i + (bidNum / 2)];
                                buy1_j = bidPriceColor[i + (bidNum / 2)];
                            }
                        }
                        // The latest price fills its row, coloured against price_zs, and shows
                        // "--" when it is zero.
                        this.price_zx = formatPrice(priceZx, this.priceScale);
                        this.mTvZjcjc.setText(this.price_zx);
                        this.mTvZjcjc.setTextColor(getPriceColor(priceZx, this.price_zs));
                        // Buy types 6 and 8 show the best sell price as the counterpart price.
                        // Every other type shows the best buy price.
                        if (this.type == 6 || this.type == 8) {
                            this.mTvZyj.setText(sell1_Byl);
                            this.mTvZyj.setTextColor(sell1_j);
                        } else {
                            this.mTvZyj.setText(buy1_Byl);
                            this.mTvZyj.setTextColor(buy1_j);
                        }
                        // In quote-driven mode an empty price field gets
                        // TradeHelper.getDefaultPrice of the operation label, the buy and sell
                        // prices, the latest price and the formatted reference price; a filled
                        // field is left alone.
                        if (this.isMarketOnlyMarketServer && this.mTradePriceEt.getText().toString().length() == 0) {
                            this.price = this.price_zx;
                            this.mTradePriceEt.setText(TradeHelper.getDefaultPrice(this.mOperateType, buy1_Byl, sell1_Byl, this.price, formatPrice(this.price_zs, this.priceScale)));
                        }
                        return;
                    }
                    return;
                }
            }
        }
        if (response instanceof ResponsePacket2) {
            DelegatePacket pack = ((ResponsePacket2) response).getDelegatePacket();
            // checkConnected must pass before any delegate reply is read.
            if (DelegatePacket.checkConnected(pack, this)) {
                String msg;
                QueryResult2 queryResult;
                // 11102 reply: an empty result or an empty code in field 1036 ends handling
                // silently; an account type rejected by Functions.isThreeMarketStockByAccountType
                // shows the unsupported dialog.
                if (request == this.request_11102) {
                    queryResult = QueryResult2.parse(pack.getBody());
                    String bodyString = DataBuffer.decodeString(pack.getBody());
                    if (queryResult.isSuccess()) {
                        if (queryResult.getRowCount() == 0) {
                            return;
                        }
                        if (queryResult.getString(0, "1036").equals("")) {
                            return;
                        }
                        String accountType = queryResult.getString(0, "1021");
                        if (!Functions.isThreeMarketStockByAccountType(accountType)) {
                            showUnsupportedDialog();
                            return;
                        }
                        // prefer the account of this type that is flagged as default
                        int findDefaultFlag = 0;
                        int i = 0;
                        // pos starts as the account count and is reused below for the decimal
                        // count. The two loops select the first account of this type whose column
                        // 2 is "1", or else the first account of this type; a matching saccount
                        // from the intent then overrides either choice.
                        int pos = TradeHelper.shareholderAccounts.length;
                        while (i < pos) {
                            if (TradeHelper.shareholderAccounts[i][0].equals(accountType)) {
                                msg = TradeHelper.shareholderAccounts[i][2];
                                if (msg == null || !msg.equals("1")) {
                                    this.mAccountSpinner.setDropDownListData(this.mAccountSpinner.getDataList(), i, false);
                                } else {
                                    this.mAccountSpinner.setDropDownListData(this.mAccountSpinner.getDataList(), i, false);
                                    findDefaultFlag = 1;
                                    break;
                                }
                            }
                            i++;
                        }
                        if (findDefaultFlag == 0) {
                            for (i = 0; i < pos; i++) {
                                if (TradeHelper.shareholderAccounts[i][0].equals(accountType)) {
                                    this.mAccountSpinner.setDropDownListData(this.mAccountSpinner.getDataList(), i, false);
                                    break;
                                }
                            }
                        }
                        // saccount is compared with column 1, the account number, of each
                        // shareholder account.
                        if (!(this.saccount == null || this.saccount.equals(""))) {
                            for (i = 0; i < TradeHelper.shareholderAccounts.length; i++) {
                                if (this.saccount.equals(TradeHelper.shareholderAccounts[i][1])) {
                                    this.mAccountSpinner.setDropDownListData(this.mAccountSpinner.getDataList(), i, false);
                                    break;
                                }
                            }
                        }
                        // market takes the same field 1021 value as accountType above;
                        // sendHqFromHq reads it.
                        this.market = queryResult.getString(0, "1021");
                        this.mNameTxt.setText(queryResult.getString(0, "1037"));
                        // Outside quote-driven mode the decimals come from extra field 3801 and
                        // stay 2 when it is absent or not an integer; for example "3" gives three
                        // places and a 0.001 step.
                        if (!this.isMarketOnlyMarketServer) {
                            pos = 2;
                            String decNums = queryResult.getExtraValue(bodyString, "3801");
                            if (decNums != null) {
                                try {
                                    pos = Integer.parseInt(decNums);
                                } catch (Exception e) {
                                }
                            }
                            this.mDecimalNum = pos;
                            // A user-typed price is kept; an empty field is filled by
                            // getDefaultPrice from fields 1156 and 1167 and the normalized 1181
                            // and 1178 values, each formatted to pos places.
                            if (this.mTradePriceEt.getText().toString().length() == 0) {
                                String buy1Price = TradeHelper.formatDecimal(queryResult.getString(0, "1181"), pos);
                                String sell1Price = TradeHelper.formatDecimal(queryResult.getString(0, "1178"), pos);
                                String buy1 = TradeHelper.normalizePrice(buy1Price);
                                String sell1 = TradeHelper.normalizePrice(sell1Price);
                                this.price = buy1;
                                String jjObj = TradeHelper.formatDecimal(queryResult.getString(0, "1156"), pos);
                                this.mTradePriceEt.setText(TradeHelper.getDefaultPrice(this.mOperateType, jjObj, TradeHelper.formatDecimal(queryResult.getString(0, "1167"), pos), buy1, sell1));
                            }
                            // Both modes end by requesting the quote; in quote-driven mode the
                            // 2940 reply sets the default price instead.
                            sendHqFromHq(false);
                            return;
                        }
                        sendHqFromHq(false);
                        return;
                    }
                    // A failed 11102 reply blanks the name, which keeps the step buttons, the
                    // quantity query and the quote request inactive.
                    this.mNameTxt.setText("");
                    return;
                } else if (request == this.request_count) {
                    // 12124 reply: field 1462 of the first row, or an empty string, becomes the
                    // available quantity; a failed reply leaves the old value.
                    queryResult = QueryResult2.parse(pack.getBody());
                    if (!queryResult.isSuccess()) {
                        return;
                    }
                    if (queryResult.getRowCount() > 0) {
                        msg = queryResult.getStringOrDefault(0, "1462", "");
                        this.mEtAvaCount.setText(msg);
                        return;
                    }
                    return;
                } else if (request == this.request_12526) {
                    // The form is cleared again on the trade reply, whatever its result, before
                    // field 1042 of the first row is shown on success or the server message on
                    // failure.
                    clearAllData();
                    queryResult = QueryResult2.parse(pack.getBody());
                    if (queryResult.isSuccess()) {
                        promptTrade("　　委托请求提交成功。合同号为：" + queryResult.getString(0, "1042"));
                        return;
                    } else {
                        promptTrade(queryResult.getMessage());
                        return;
                    }
                } else {
                    return;
                }
            }
        }
    }

    /**
     * Colour of a price against the reference: -65536 is opaque red (0xFFFF0000) above it,
     * -7829368 is 0xFF888888 grey when equal, and the green resource below; for example 1050
     * against 1000 is red and 990 against 1000 is green.
     */
    private int getPriceColor(int value, int jkValue) {
        if (value > jkValue) {
            return -65536;
        }
        if (value == jkValue) {
            return -7829368;
        }
        return getResources().getColor(R.color.green);
    }

    /**
     * Not cancelable, so the user must press confirm, which empties the code field and through its
     * watcher resets the screen.
     */
    private void showUnsupportedDialog() {
        BaseDialog dialog = new BaseDialog();
        dialog.setContent("交易所不支持当前证券交易业务。");
        dialog.setConfirm("确定", new BaseDialog.ActionListener() {
            @Override
            public void onListener() {
                OrderWithEachOtherEntrust.this.mCodeEt.setText("");
            }
        });
        dialog.setCancelable(false);
        dialog.show(this);
    }

    /**
     * Called from PriceHeartThread on every tick. It sends 11102 only when queryPending is set and
     * the code field holds six characters, then resets sinceRequest and clears queryPending.
     */
    public void update() {
        if (this.priceheartThread != null && this.priceheartThread.queryPending && this.mCodeEt.getText().toString().length() == 6) {
            sendQueryPrice();
            this.priceheartThread.sinceRequest = 0;
            this.priceheartThread.queryPending = false;
        }
    }

    /**
     * Chooses a prompt by the action still outstanding: network lost for the price and quantity
     * queries, a timeout with advice to check today's orders for a trade submission, and none once
     * a reply has cleared the action.
     */
    @Override
    public void netException(Request2 request, Exception exception) {
        super.netException(request, exception);
        switch (this.mCurrAction) {
            case ACTION_QUERYPRICE:
                prmptExecption("网络中断，请设置网络连接");
                break;
            case ACTION_THREETRADENEW:
                prmptExecption("请求超时，请查询当日委托，确认是否成功提交 ");
                break;
            case ACTION_DEALCOUNT:
                prmptExecption("网络中断，请设置网络连接");
                break;
            default:
                break;
        }
        this.mCurrAction = -1;
    }

    /**
     * Posts the prompt through runOnUiThread so that it is shown on the UI thread whichever thread
     * calls this.
     */
    private void prmptExecption(final String prmpt) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                OrderWithEachOtherEntrust.this.promptTrade(prmpt);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The search key opens stock search and then falls through to normal handling.
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            startActivity(SearchStockScreen.class);
        }
        // Back during an unanswered trade submission is swallowed, and a prompt tells the
        // user to check today's orders instead.
        if (keyCode != KeyEvent.KEYCODE_BACK || this.mCurrAction != ACTION_THREETRADENEW) {
            return super.onKeyDown(keyCode, event);
        }
        promptTrade("委托请求已发送，请查询当日委托，确认是否成功提交", true);
        return false;
    }

    @Override
    public boolean OnChildClick(View child) {
        // The header button tagged 0 closes the screen; the tag must be an Integer or the cast
        // throws.
        if (((Integer) child.getTag()).intValue() == 0) {
            finish();
        }
        return false;
    }

    @Override
    public void getTitle(DzhHeader title) {
        this.mCustomTitle = title;
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleObj obj) {
        // The title text comes from the intent's name extra; id 40 and this activity as callback
        // are handed to DzhHeader as they are.
        String titleStr = this.mTitleString;
        obj.id = 40;
        obj.title = titleStr;
        obj.callback = this;
    }

    @Override
    protected void changeLookFace(ColorScheme color) {
        // The header is recoloured along with the base theme.
        super.changeLookFace(color);
        this.mCustomTitle.changeLookFace(color);
    }

    /**
     * Turns a scaled integer into text by left-padding with zeros and inserting a point priceScale
     * digits from the right. Examples: (1234, 2) gives "12.34", (5, 2) pads to "005" and gives
     * "0.05", and (1234, 0) gives "1234". Zero gives "--", and Math.abs drops any sign.
     */
    public String formatPrice(int data, int priceScale) {
        if (data == 0) {
            return "--";
        }
        String oldValue = String.valueOf(Math.abs(data));
        while (oldValue.length() <= priceScale) {
            oldValue = "0" + oldValue;
        }
        if (priceScale == 0) {
            return oldValue;
        }
        return oldValue.substring(0, oldValue.length() - priceScale) + "." + oldValue.substring(oldValue.length() - priceScale);
    }
}
