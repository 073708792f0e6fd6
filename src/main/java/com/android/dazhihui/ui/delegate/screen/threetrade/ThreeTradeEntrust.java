/*
 * Runs the order-entry screen for over-the-counter share trades: four screen types (0 and 2 buy, 1
 * and 3 sell) share one form of code, price and quantity, plus a five-level quote panel and a
 * holdings table. A six-character code triggers a trade-side query (11102) that picks the
 * shareholder account, name, limits and default price, then a market query (protocol 0xb7b for
 * static data, 0xb7c for quotes). Edits to the price start a debounced maximum-quantity query
 * (12124), and a confirmed order goes out as request 12526, optionally after an appropriateness
 * check. A 500 ms heartbeat thread raises flags and a 100 ms update thread acts on them, so both
 * threads share the counters on PriceHeartThread.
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
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.network.packet.ProtocolPacket;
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
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.DropDownEditTextView;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.NumberKeyboard;
import com.android.dazhihui.ui.widget.TableLayoutGroup;
import com.android.dazhihui.util.BaseFuction;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.Functions;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

/**
 * The appropriateness callbacks below either submit the order with the returned signature or reset
 * the form on failure.
 */
public class ThreeTradeEntrust extends TradeTableBaseFragment implements ApproriatenessManager.ApproriatenessListener {
    private String code = "";
    private int color = -1;
    private String realname;
    /**
     * Fallback price for the quantity query when the price field is empty; set from the 11102
     * response or from the latest quote price.
     */
    private String price = "";
    /**
     * Optional stock code and account number passed in the fragment arguments; saccount later
     * overrides the account chosen from the stock's account type.
     */
    private String scode = null;
    private String saccount = null;
    /**
     * Screen type from the "screenId" argument: 0 and 2 are buy screens and 1 and 3 are sell
     * screens, and each maps to its own request codes in sendDealCount and sendThreeTradeNew.
     */
    private int type;
    private DzhHeader mCustomTitle;
    private EditText mCodeEt;
    private EditText mPriceEt, mOperateNumEt;
    private LinearLayout llPrice, llCount, llBuy1, llBuy2,
	    llBuy3, llBuy4, llBuy5, llSell1, llSell2, llSell3, llSell4, llSell5,
	    llCode, mLlZj, llNewest, llContent2;
    private TextView mTvZt, mTvDt, mTvZj, mNameTxt, mCanOperateNumTxt;
    private Button opearteBtn;
    private TextView mBuyPriceTxt01, mSellPriceTxt01;
    private TextView mBuyPriceTxt02, mSellPriceTxt02;
    private TextView mBuyPriceTxt03, mSellPriceTxt03;
    private TextView mBuyPriceTxt04, mSellPriceTxt04;
    private TextView mBuyPriceTxt05, mSellPriceTxt05;
    private TextView mBuyNumTxt01, mSellNumTxt01;
    private TextView mBuyNumTxt02, mSellNumTxt02;
    private TextView mBuyNumTxt03, mSellNumTxt03;
    private TextView mBuyNumTxt04, mSellNumTxt04;
    private TextView mBuyNumTxt05, mSellNumTxt05;
    private DropDownEditTextView mAccountSpinner;
    private ImageView mPlusNumBtn, mAddNumBtn, mPlusPriceBtn, mAddPriceBtn;
    private NumberKeyboard mKeyboard;
    /**
     * Selected shareholder row from TradeHelper.shareholderAccounts: index 0 is the account type
     * and index 1 is the account number, both sent with each trade request.
     */
    private String[] account;
    /**
     * Decimal count and previous close from the 0xb7b response; prices in quotes are integers
     * scaled by 10^priceDecimals.
     */
    private int priceDecimals;
    private int price_zs;
    private PriceHeartThread priceheartThread;
    private UpdateThread updateThread;
    private boolean priceEdited = false;
    /**
     * Set by the price watcher the first time a price appears for a code, so that the update
     * thread sends one quantity query without waiting for the debounce.
     */
    private boolean boolentrust = false;
    /**
     * Cash figure used to estimate the buyable quantity after price edits; those estimates run
     * only while it is positive.
     */
    private double myMoney = 0;
    private String mOperateType = "";
    private String mCanOperateType = "";
    /**
     * Latest maximum quantity as a string, compared against the entered quantity by reckon();
     * cleared to "" whenever the code changes.
     */
    private String mAvaCount;
    /**
     * The price watcher writes price_data1; the heartbeat copies it to price_data2 when it raises
     * dealPending, so an unchanged price does not trigger a second query.
     */
    private String price_data1 = "";
    private String price_data2 = "";

    private static final int ACTION_NONE = -1;
    private static final int ACTION_QUERYPRICE = 11102;
    private static final int ACTION_DEALCOUNT = 11110;
    private static final int ACTION_ENTRUST = 11116;
    private static final int ACTION_THREETRADENEW = 12526;
    private String mTitleString = null;
    /**
     * Last trade request kind sent, read by netException to choose the error text and then reset
     * to ACTION_NONE.
     */
    private int mCurrAction = ACTION_NONE;
    /**
     * Step size for the price buttons: 2 steps by 0.01, 3 by 0.001, and any other value (including
     * -1 from a failed parse) steps by 0.01 using strFormat.
     */
    private int mDecimalNum = 2;

    /**
     * Heartbeat that ticks every 500 ms until isStopPriceTask is set; it only raises flags, and
     * update() on UpdateThread sends the requests and clears them.
     */
    class PriceHeartThread extends Thread {
	public int ticks = 0;
	public boolean priceWatching = false;
	public boolean dealPending = false;
	public int refreshTicks = 0;
	public boolean refreshDue = false;

	@Override
	public void run() {
	    while (!isStopPriceTask) {
		// Debounce: each price edit resets ticks to 0, so this fires only after four quiet ticks
		// (about 2 s) with watching on, and only if the price differs from the last one queried.
		if (priceWatching && ticks == 4) {
		    if (!price_data1.equals(price_data2)) {
			dealPending = true;
			price_data2 = price_data1;
		    }
		}
		// Quote refresh period: refreshTicks == 10 means about 5 s for types 0 and 1 and 24 means
		// about 12 s for types 2 and 3; the equality test relies on sendHqFromHq or update()
		// resetting refreshTicks to 0.
		if (type == 0 || type == 1) {
		    if (refreshTicks == 10) refreshDue = true;
		} else if (type == 2 || type == 3) {
		    if (refreshTicks == 24) refreshDue = true;
		}
		try {
		    Thread.sleep(500);
		} catch (InterruptedException e) {
		    Functions.LogE("EntrustNew", e.toString());
		}
		ticks++;
		refreshTicks++;
	    }
	}
    }

    /**
     * Polls update() every 100 ms so that flags raised by the heartbeat and the price watcher turn
     * into requests; it stops when onDestroy clears running.
     */
    class UpdateThread extends Thread {
	public volatile boolean running = true;

	@Override
	public void run() {
	    while (running) {
		update();
		try {
		    Thread.sleep(100);
		} catch (InterruptedException e) {
		}
	    }
	    super.run();
	}
    }

    /**
     * Latest price from the 0xb7c quote, formatted with priceDecimals; null after the code is
     * cleared.
     */
    private String price_zx;

    /**
     * Order matters: findViews must fill the fields before initData touches mLlZj, and initData
     * creates priceheartThread before registerListener adds watchers that dereference it without a
     * null check. clearAllData then resets the form through the code watcher.
     */
    @Override
    public void initView() {
	View view = mLayoutInflater.inflate(R.layout.three_trade_entrust,
		null);
	setTradeContentView(view);
	findViews(view);
	initData();
	initKeyBoard();
	registerListener();
	clearAllData();
	// Setting code directly after setText matters when scode is not six characters long, because
	// the code watcher clears code in that case.
	if (scode != null) {
            mCodeEt.setText(scode);
            code = scode;
            sendQueryPrice();
	}
    }

    /**
     * When the appropriateness check left this screen and this fragment is still the registered
     * listener, returning resumes the check so its result reaches the callbacks below.
     */
    @Override
    public void onResume() {
	super.onResume();
	if (TradeHelper.isAppropriatenessEnabled() && ApproriatenessManager.getInstance().isCurrentListener(this)) {
	    if (ApproriatenessManager.getInstance().isNavigated()) {
	        ApproriatenessManager.getInstance().continueFlow();
	    }
	}
    }

    @Override
    public void setTableFlag() {
	isStockHoldFlag = true;
    }

    /**
     * Reads the screen arguments, chooses the quote source, starts both worker threads and sets
     * the buy or sell wording used by the button, dialogs and quantity label.
     */
    private void initData() {
	Bundle bd = getArguments();
	if (bd != null) {
	    type = bd.getInt("screenId");
	    scode = bd.getString("scode");
	    saccount = bd.getString("saccount");
	    mTitleString = bd.getString("name");
	}
	// Broker "20" takes name, limit prices, decimals and default price from the market server
	// (0xb7b and 0xb7c) instead of from the 11102 trade response.
	if ("20".equals(TradeHelper.getBrokerId())) {
	    isMarketOnlyMarketServer = true;
	}
	priceheartThread = new PriceHeartThread();
	// priceWatching is still false on a fresh thread, so the heartbeat always starts here.
	if (!priceheartThread.priceWatching) priceheartThread.start();
	updateThread = new UpdateThread();
	updateThread.running = true;
	updateThread.start();
	// Types 0 and 2 get the buy wording and every other type gets the sell wording.
	mOperateType = (type == 0 || type == 2) ? "买入" : "卖出";
	mCanOperateType = (type == 0 || type == 2) ? "最多可买" : "最多可卖";
	if (TradeHelper.isThreeMarketAccount()) {
	    mLlZj.setVisibility(View.VISIBLE);
	} else {
	    mLlZj.setVisibility(View.GONE);
	}
    }

    /**
     * True only for broker "20"; handleResponse uses it to decide which response fills limits,
     * decimals and the default price.
     */
    private boolean isMarketOnlyMarketServer = false;

    private void findViews(View v) {
	mNameTxt = (TextView) v.findViewById(R.id.stock_name_text);
	mAccountSpinner = (DropDownEditTextView) v
		.findViewById(R.id.account_spinner1);
	opearteBtn = (Button) v.findViewById(R.id.operate_btn);
	mCodeEt = (EditText) v.findViewById(R.id.stock_code_et);
	mPriceEt = (EditText) v.findViewById(R.id.stock_price_et);
	mTvDt = (TextView) v.findViewById(R.id.tv_dt);
	mOperateNumEt = (EditText) v.findViewById(R.id.stock_operate_et);
	mCanOperateNumTxt = (TextView) v.findViewById(R.id.can_num_value_text);
	mTvZt = (TextView) v.findViewById(R.id.tv_zt);
	mLlZj = (LinearLayout) v.findViewById(R.id.ll_zj);
	mTvZj = (TextView) v.findViewById(R.id.tv_zj);
	mBuyPriceTxt01 = (TextView) v.findViewById(R.id.buy01_price_text);
	mSellPriceTxt01 = (TextView) v.findViewById(R.id.sell01_price_text);
	mBuyPriceTxt02 = (TextView) v.findViewById(R.id.buy02_price_text);
	mSellPriceTxt02 = (TextView) v.findViewById(R.id.sell02_price_text);
	mBuyPriceTxt03 = (TextView) v.findViewById(R.id.buy03_price_text);
	mSellPriceTxt03 = (TextView) v.findViewById(R.id.sell03_price_text);
	mBuyPriceTxt04 = (TextView) v.findViewById(R.id.buy04_price_text);
	mSellPriceTxt04 = (TextView) v.findViewById(R.id.sell04_price_text);
	mBuyPriceTxt05 = (TextView) v.findViewById(R.id.buy05_price_text);
	mSellPriceTxt05 = (TextView) v.findViewById(R.id.sell05_price_text);
	mBuyNumTxt01 = (TextView) v.findViewById(R.id.buy01_num_text);
	mBuyNumTxt02 = (TextView) v.findViewById(R.id.buy02_num_text);
	mBuyNumTxt03 = (TextView) v.findViewById(R.id.buy03_num_text);
	mBuyNumTxt04 = (TextView) v.findViewById(R.id.buy04_num_text);
	mBuyNumTxt05 = (TextView) v.findViewById(R.id.buy05_num_text);
	mSellNumTxt01 = (TextView) v.findViewById(R.id.sell01_num_text);
	mSellNumTxt02 = (TextView) v.findViewById(R.id.sell02_num_text);
	mSellNumTxt03 = (TextView) v.findViewById(R.id.sell03_num_text);
	mSellNumTxt04 = (TextView) v.findViewById(R.id.sell04_num_text);
	mSellNumTxt05 = (TextView) v.findViewById(R.id.sell05_num_text);
	mPlusNumBtn = (ImageView) v.findViewById(R.id.num_plus_btn);
	mAddNumBtn = (ImageView) v.findViewById(R.id.num_add_btn);
	mPlusPriceBtn = (ImageView) v.findViewById(R.id.price_plus_btn);
	mAddPriceBtn = (ImageView) v.findViewById(R.id.price_add_btn);
	llBuy1 = (LinearLayout) v.findViewById(R.id.buy_1);
	llBuy2 = (LinearLayout) v.findViewById(R.id.buy_2);
	llBuy3 = (LinearLayout) v.findViewById(R.id.buy_3);
	llBuy4 = (LinearLayout) v.findViewById(R.id.buy_4);
	llBuy5 = (LinearLayout) v.findViewById(R.id.buy_5);
	llSell1 = (LinearLayout) v.findViewById(R.id.sall_1);
	llSell2 = (LinearLayout) v.findViewById(R.id.sall_2);
	llSell3 = (LinearLayout) v.findViewById(R.id.sall_3);
	llSell4 = (LinearLayout) v.findViewById(R.id.sall_4);
	llSell5 = (LinearLayout) v.findViewById(R.id.sall_5);
	llNewest = (LinearLayout) v.findViewById(R.id.zuixin_1);
	llContent2 = (LinearLayout) v.findViewById(R.id.five_buyorsell);
	llCode = (LinearLayout) v.findViewById(R.id.ll_code);
	llPrice = (LinearLayout) v.findViewById(R.id.ll_price);
	llCount = (LinearLayout) v.findViewById(R.id.ll_count);
    }

    /**
     * Wires every control: the account list, the order button, quantity and price steppers,
     * tap-to-fill prices, and the code and price watchers, then colours the form red for buy types
     * and blue for the rest.
     */
    private void registerListener() {
	final ArrayList<String> list = new ArrayList<String>();
	if (null != TradeHelper.shareholderAccounts) {
	    for (int i = 0; i < TradeHelper.shareholderAccounts.length; i++) {
		list.add(TradeHelper.getAccountTypeName(TradeHelper.shareholderAccounts[i][0])
			+ " " + TradeHelper.shareholderAccounts[i][1]);
	    }
	}
	mAccountSpinner.setVisibility(View.VISIBLE);
	mAccountSpinner.setEditable(false);
	// Each entry reads "<type name> <account number>" built from columns 0 and 1 of a shareholder
	// row, in the same order as TradeHelper.shareholderAccounts, so list indexes can be used as
	// row indexes.
	mAccountSpinner.setDropDownListData(list, 0, true);
	mAccountSpinner
		.setOnItemChangeListener(new DropDownEditTextView.OnItemChangeListener() {

		    @Override
		    public void onItemChange(String item, int index) {
			if (item == null) return;
			// A null item leaves the previous account in place.
			account = getStockAccount(index);
		    }
		});

	// Initial account comes from the spinner's current position; with no shareholder rows it is
	// three empty strings, which the order button rejects.
	account = getStockAccount();

	if (mOperateType != null) {
	    opearteBtn.setText(mOperateType);
	}

	opearteBtn.setOnClickListener(new OnClickListener() {
	    @Override
	    public void onClick(View v) {
		if (mKeyboard.isShowing()) mKeyboard.hide();
		// The button checks, in order, a non-empty account type and number, all three fields
		// filled, and a full six-character code, and only then opens the confirmation dialog.
		if (account != null && account[0] != null
			&& account[1] != null && !account[0].equals("")
			&& !account[1].equals("")) {
		    if (mCodeEt.getText().length() == 0
			    || mPriceEt.getText().length() == 0
			    || mOperateNumEt.getText().length() == 0) {
			showShortToast("　　股票代码、价格、数量都必须填写。");
			return;
		    } else if (mCodeEt.getText().length() != 6) {
			showShortToast("　　股票代码须为完整 6 位。");
			return;
		    } else {
			isConfirmThreeNew();
		    }
		} else {
		    showShortToast("　　没有股东帐号，无法完成交易。");
		    return;
		}
	    }
	});
	// Returning true consumes the touch, so the field's default handling does not run and the
	// custom NumberKeyboard is shown in its place.
	mOperateNumEt.setOnTouchListener(new View.OnTouchListener() {
	    @Override
	    public boolean onTouch(View v, MotionEvent event) {
		mKeyboard.show();
		mOperateNumEt.requestFocus();
		mOperateNumEt.setSelection(mOperateNumEt.getText().length());
		return true;
	    }
	});
	mOperateNumEt.setOnFocusChangeListener(new OnFocusChangeListener() {
	    @Override
	    public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
		    mKeyboard.show();
		} else {
		    mKeyboard.hide();
		}
	    }
	});
	// 数量-
	mPlusNumBtn.setOnClickListener(new OnClickListener() {
	    @Override
	    public void onClick(View v) {
		// Decreases the quantity by one lot: 1000 for codes starting with 83, 43, 82 or 87 and 100
		// otherwise, and only if at least one lot remains, so 1500 becomes 500 and 800 stays 800
		// for an 83 code.
		if (code.length() != 6) return;
		if (mNameTxt.getText().toString() != null
			&& !mNameTxt.getText().toString().equals("")
			&& mOperateNumEt.getText().toString() != null
			&& !mOperateNumEt.getText().toString().equals("")) {
		    int operateNum = BaseFuction.getTransStrToInt(mOperateNumEt
			    .getText().toString());
		    // All four screen types take the prefix branch; the else branch is reached only for a
		    // type outside 0 to 3.
		    if (type == 2
			    || type == 3
			    || type == 0
			    || type == 1) {
			if (code.substring(0, 2).equals("83")
				|| code.substring(0, 2).equals("43")
				|| code.substring(0, 2).equals("82")
				|| code.substring(0, 2).equals("87")) {
			    if (operateNum >= 1000) {
				mOperateNumEt.setText((operateNum - 1000) + "");
			    }
			} else {
			    if (operateNum >= 100) {
				mOperateNumEt.setText((operateNum - 100) + "");
			    }
			}
		    } else {
			if (operateNum >= 100) {
			    mOperateNumEt.setText((operateNum - 100) + "");
			}
		    }
		    mOperateNumEt.setSelection(mOperateNumEt.getText().length());
		    mOperateNumEt.requestFocus();
		}
	    }
	});
	// 数量+
	mAddNumBtn.setOnClickListener(new OnClickListener() {
	    @Override
	    public void onClick(View v) {
		// Increases the quantity by one lot with the same prefix rule; an empty field starts at
		// one lot (1000 or 100) instead of adding.
		if (code.length() != 6) return;
		if (mNameTxt.getText().toString() != null
			&& !mNameTxt.getText().toString().equals("")) {
		    if (mOperateNumEt.getText().toString() != null
			    && !mOperateNumEt.getText().toString().equals("")) {
			int operateNum = BaseFuction
				.getTransStrToInt(mOperateNumEt.getText()
					.toString());
			if (type == 2
				|| type == 3
				|| type == 0
				|| type == 1) {
			    if (code.substring(0, 2).equals("83")
				    || code.substring(0, 2).equals("43")
				    || code.substring(0, 2).equals("82")
				    || code.substring(0, 2).equals("87")) {
				mOperateNumEt
					.setText((operateNum + 1000) + "");
			    } else {
				mOperateNumEt.setText((operateNum + 100) + "");
			    }
			} else {
			    mOperateNumEt.setText((operateNum + 100) + "");
			}
		    } else {
			if (type == 2
				|| type == 3
				|| type == 0
				|| type == 1) {
			    if (code.substring(0, 2).equals("83")
				    || code.substring(0, 2).equals("43")
				    || code.substring(0, 2).equals("82")
				    || code.substring(0, 2).equals("87")) {
				mOperateNumEt.setText("1000");
			    } else {
				mOperateNumEt.setText("100");
			    }
			} else {
			    mOperateNumEt.setText("100");
			}
		    }
		    mOperateNumEt.setSelection(mOperateNumEt.getText().length());
		    mOperateNumEt.requestFocus();
		}
	    }
	});
	// 价格-
	mPlusPriceBtn.setOnClickListener(new OnClickListener() {
	    @Override
	    public void onClick(View v) {
		// Price minus: runs only once the code is complete and a name has been filled in.
		if (code.length() != 6) return;
		if (mNameTxt.getText().toString() != null
			&& !mNameTxt.getText().toString().equals("")) {
		    if (mPriceEt.getText().toString() != null
			    && !mPriceEt.getText().toString().equals("")) {
			double priceNum = BaseFuction
				.getTransStrToDouble(mPriceEt.getText()
					.toString());
			// Only positive prices are stepped down, so 0.01 becomes 0.00 and then stays there.
			if (priceNum > 0) {
        			switch (mDecimalNum) {
        			case 2:
        				mPriceEt.setText(BaseFuction.getFormatString(priceNum - 0.01,"0.00"));
        				break;
        			case 3:
        				mPriceEt.setText(BaseFuction.getFormatString(priceNum - 0.001,"0.000"));
        				break;
        			default:
        				mPriceEt.setText(BaseFuction.getFormatString(priceNum - 0.01,strFormat));
        				break;
    				}
			}
			// Estimated quantity in whole lots of 100: with myMoney 10000 and price 3.30, 10000 /
			// 3.30 = 3030.3, / 100 = 30.3, truncated to 30, times 100 gives 3000.
			if (myMoney>0&&BaseFuction.getTransStrToDouble(mPriceEt
   				.getText().toString())>0) {
   			    mAvaCount = (((int)(myMoney/BaseFuction.getTransStrToDouble(mPriceEt
   				    .getText().toString())/100))*100)+"";
   			    mCanOperateNumTxt.setText(mCanOperateType
   				    + mAvaCount + "股");
   			}
		    }
		}
	    }
	});
	// 价格+
	mAddPriceBtn.setOnClickListener(new OnClickListener() {

	    @Override
	    public void onClick(View v) {
		if (code.length() != 6) return;
		if (mNameTxt.getText().toString() != null
			&& !mNameTxt.getText().toString().equals("")) {
		    if (mPriceEt.getText().toString() != null
			    && !mPriceEt.getText().toString().equals("")) {
			double priceNum = BaseFuction
				.getTransStrToDouble(mPriceEt.getText()
					.toString());
			// Same step rule as the minus button, for example 3.30 becomes 3.31 with two decimals
			// and 3.300 becomes 3.301 with three.
			switch (mDecimalNum) {
			case 2:
				mPriceEt.setText(BaseFuction.getFormatString(priceNum + 0.01,"0.00"));
				break;
			case 3:
				mPriceEt.setText(BaseFuction.getFormatString(priceNum + 0.001,"0.000"));
				break;
			default:
				mPriceEt.setText(BaseFuction.getFormatString(priceNum + 0.01,strFormat));
				break;
			}
		    } else {
		    	// An empty price field starts at 0.01 instead of stepping.
		    	mPriceEt.setText("0.01");
		    }
		    if (myMoney>0&&BaseFuction.getTransStrToDouble(mPriceEt
			    .getText().toString())>0) {
			    mAvaCount = (((int)(myMoney/BaseFuction.getTransStrToDouble(mPriceEt
				    .getText().toString())/100))*100)+"";
			    mCanOperateNumTxt.setText(mCanOperateType
				    + mAvaCount + "股");
			}
		}
	    }
	});
	// Tapping a limit or latest price copies it into the price field unless it shows the "--"
	// placeholder; the price watcher then takes over.
	mTvZt.setOnClickListener(new OnClickListener() {
	    @Override
	    public void onClick(View v) {
		if (!mTvZt.getText().toString().equals("--")) {
			mPriceEt.setText(mTvZt.getText().toString());
		}
	    }
	});
	mTvDt.setOnClickListener(new OnClickListener() {
	    @Override
	    public void onClick(View v) {
		if (!mTvDt.getText().toString().equals("--")) {
			mPriceEt.setText(mTvDt.getText().toString());
		}
	    }
	});
	mLlZj.setOnClickListener(new OnClickListener() {
	    @Override
	    public void onClick(View v) {
		if (!mTvZj.getText().toString().equals("--")) {
			mPriceEt.setText(mTvZj.getText().toString());
		}
	    }
	});
	//点击软键盘回车进行计算
	mPriceEt.setOnEditorActionListener(new OnEditorActionListener() {
	      @Override 
	      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) { 
		// Pressing Done recomputes the estimated quantity as the stepper buttons do, but with long
		// arithmetic, so a large quotient is not cut to an int.
		switch (actionId) {
	        case EditorInfo.IME_ACTION_DONE:
	        	if (mNameTxt.getText().toString() != null
	        			&& !mNameTxt.getText().toString().equals("")) {
	        		if (myMoney>0&&BaseFuction.getTransStrToDouble(mPriceEt
	    	   				    	.getText().toString())>0) {
	        		    mAvaCount = (((long)(myMoney/BaseFuction.getTransStrToDouble(mPriceEt
	        			    .getText().toString())/100))*100L)+"";
	        		    mCanOperateNumTxt.setText(mCanOperateType
	        			    + mAvaCount + "股");
	        		}
		        }
		}  
	        // Returning false lets the IME action keep its default handling after the estimate.
	        return false; 
	      }        
	}); 
	
	mCodeEt.setFilters(new InputFilter[] {// 限制长度6位
	    new InputFilter.LengthFilter(6)
	});
	mCodeEt.addTextChangedListener(new TextWatcher() {

	    @Override
	    public void onTextChanged(CharSequence s, int start, int before,
		    int count) {
		// A full six-character code starts the 11102 query, hides the soft keyboard and restarts
		// the refresh countdown; any shorter text clears the quote panel and the fields and resets
		// onlyone, so the next full code gets a default price again.
		if (s.length() == 6) {
		    code = s.toString();
		    sendQueryPrice();
		    InputMethodManager manager = (InputMethodManager) getActivity()
			    .getSystemService(Context.INPUT_METHOD_SERVICE);
		    manager.hideSoftInputFromWindow(mCodeEt.getWindowToken(),
			    0);
		    priceheartThread.refreshTicks = 0;
		} else {
		    clearAllDataInCode();
		    priceEdited = false;
		    onlyone = 0;
		}
	    }

	    @Override
	    public void beforeTextChanged(CharSequence s, int start, int count,
		    int after) {
	    }

	    @Override
	    public void afterTextChanged(Editable s) {
	    }
	});

	mPriceEt.addTextChangedListener(new TextWatcher() {
	    @Override
	    public void onTextChanged(CharSequence s, int start, int before,
		    int count) {
		// Every price edit records the text for the heartbeat; clearing the field stops the
		// debounce.
		price_data1 = mPriceEt.getText().toString();
		if (mPriceEt.getText().toString().length() == 0) {
		    priceheartThread.ticks = 0;
		    priceheartThread.priceWatching = false;
		}
		// With a full code, the first price for the code (onlyone still 0, as when the 11102 or
		// 0xb7c handler fills it) asks update() for an immediate quantity query; later edits
		// restart the 2-second debounce.
		if (mCodeEt.getText().toString().length() == 6) {
		    if (onlyone == 0) {
			boolentrust = true;
		    } else {
			priceheartThread.ticks = 0;
			priceheartThread.priceWatching = true;
		    }
		}
	    }

	    @Override
	    public void beforeTextChanged(CharSequence s, int start, int count,
		    int after) {
	    }

	    @Override
	    public void afterTextChanged(Editable s) {
	    }
	});

	// 买卖五档点击事件
	llBuy1.setOnClickListener(new OnClickListener() {
	    @Override
	    public void onClick(View v) {
		// Tapping a five-level row copies its price into the price field when it holds a real
		// value; the ten row listeners differ only in the row and text view.
		if (!TextUtils.isEmpty(mBuyPriceTxt01.getText().toString())
			&& !"--".equals(mBuyPriceTxt01.getText().toString())) {
		    mPriceEt.setText(mBuyPriceTxt01.getText().toString());
		}
	    }
	});
	llBuy2.setOnClickListener(new OnClickListener() {
	    @Override
	    public void onClick(View v) {
		if (!TextUtils.isEmpty(mBuyPriceTxt02.getText().toString())
			&& !"--".equals(mBuyPriceTxt02.getText().toString())) {
		    mPriceEt.setText(mBuyPriceTxt02.getText().toString());
		}
	    }
	});
	llBuy3.setOnClickListener(new OnClickListener() {
	    @Override
	    public void onClick(View v) {
		if (!TextUtils.isEmpty(mBuyPriceTxt03.getText().toString())
			&& !"--".equals(mBuyPriceTxt03.getText().toString())) {
		    mPriceEt.setText(mBuyPriceTxt03.getText().toString());
		}
	    }
	});
	llBuy4.setOnClickListener(new OnClickListener() {
	    @Override
	    public void onClick(View v) {
		if (!TextUtils.isEmpty(mBuyPriceTxt04.getText().toString())
			&& !"--".equals(mBuyPriceTxt04.getText().toString())) {
		    mPriceEt.setText(mBuyPriceTxt04.getText().toString());
		}
	    }
	});
	llBuy5.setOnClickListener(new OnClickListener() {
	    @Override
	    public void onClick(View v) {
		if (!TextUtils.isEmpty(mBuyPriceTxt05.getText().toString())
			&& !"--".equals(mBuyPriceTxt05.getText().toString())) {
		    mPriceEt.setText(mBuyPriceTxt05.getText().toString());
		}
	    }
	});
	llSell1.setOnClickListener(new OnClickListener() {
	    @Override
	    public void onClick(View v) {
		if (!TextUtils.isEmpty(mSellPriceTxt01.getText().toString())
			&& !"--".equals(mSellPriceTxt01.getText().toString())) {
		    mPriceEt.setText(mSellPriceTxt01.getText().toString());
		}
	    }
	});
	llSell2.setOnClickListener(new OnClickListener() {
	    @Override
	    public void onClick(View v) {
		if (!TextUtils.isEmpty(mSellPriceTxt02.getText().toString())
			&& !"--".equals(mSellPriceTxt02.getText().toString())) {
		    mPriceEt.setText(mSellPriceTxt02.getText().toString());
		}
	    }
	});
	llSell3.setOnClickListener(new OnClickListener() {
	    @Override
	    public void onClick(View v) {
		if (!TextUtils.isEmpty(mSellPriceTxt03.getText().toString())
			&& !"--".equals(mSellPriceTxt03.getText().toString())) {
		    mPriceEt.setText(mSellPriceTxt03.getText().toString());
		}
	    }
	});
	llSell4.setOnClickListener(new OnClickListener() {
	    @Override
	    public void onClick(View v) {
		if (!TextUtils.isEmpty(mSellPriceTxt04.getText().toString())
			&& !"--".equals(mSellPriceTxt04.getText().toString())) {
		    mPriceEt.setText(mSellPriceTxt04.getText().toString());
		}
	    }
	});
	llSell5.setOnClickListener(new OnClickListener() {
	    @Override
	    public void onClick(View v) {
		if (!TextUtils.isEmpty(mSellPriceTxt05.getText().toString())
			&& !"--".equals(mSellPriceTxt05.getText().toString())) {
		    mPriceEt.setText(mSellPriceTxt05.getText().toString());
		}
	    }
	});
	// Buy screens (types 0 and 2) get red frames and buy button styling; every other type gets the
	// blue sell styling.
	if (type == 2
		|| type == 0) {
	    mAccountSpinner
		    .setBackgroundResource(R.drawable.wt_frame_red);
	    llContent2.setBackgroundResource(R.drawable.trade_et_red_frame);
	    llCode.setBackgroundResource(R.drawable.trade_et_red_frame);
	    llPrice.setBackgroundResource(R.drawable.trade_et_red_frame);
	    llCount.setBackgroundResource(R.drawable.trade_et_red_frame);
	    mPlusPriceBtn.setBackgroundResource(R.drawable.trade_three_ban_minus_red_selector);
	    mAddPriceBtn.setBackgroundResource(R.drawable.trade_three_ban_add_red_selector);
	    mPlusNumBtn.setBackgroundResource(R.drawable.trade_three_ban_minus_red_selector);
	    mAddNumBtn.setBackgroundResource(R.drawable.trade_three_ban_add_red_selector);
	    opearteBtn.setBackgroundResource(R.drawable.wt_button_buy);
	    opearteBtn.setTextColor(getResources().getColorStateList(
		    R.color.wt_button_buy_text_color));
	    llNewest.setBackgroundResource(R.drawable.xc_buy);
	    llBuy1.setBackgroundResource(R.drawable.xc_buy);
	    llBuy2.setBackgroundResource(R.drawable.xc_buy);
	    llBuy3.setBackgroundResource(R.drawable.xc_buy);
	    llBuy4.setBackgroundResource(R.drawable.xc_buy);
	    llBuy5.setBackgroundResource(R.drawable.xc_buy);
	    llSell1.setBackgroundResource(R.drawable.xc_buy);
	    llSell2.setBackgroundResource(R.drawable.xc_buy);
	    llSell3.setBackgroundResource(R.drawable.xc_buy);
	    llSell4.setBackgroundResource(R.drawable.xc_buy);
	    llSell5.setBackgroundResource(R.drawable.xc_buy);
	} else {
	    mAccountSpinner
		    .setBackgroundResource(R.drawable.wt_frame_blue);
	    llContent2.setBackgroundResource(R.drawable.trade_et_blue_frame);
	    llCode.setBackgroundResource(R.drawable.trade_et_blue_frame);
	    llPrice.setBackgroundResource(R.drawable.trade_et_blue_frame);
	    llCount.setBackgroundResource(R.drawable.trade_et_blue_frame);
	    mPlusPriceBtn.setBackgroundResource(R.drawable.trade_three_ban_minus_blue_selector);
	    mAddPriceBtn.setBackgroundResource(R.drawable.trade_three_ban_add_blue_selector);
	    mPlusNumBtn.setBackgroundResource(R.drawable.trade_three_ban_minus_blue_selector);
	    mAddNumBtn.setBackgroundResource(R.drawable.trade_three_ban_add_blue_selector);
	    opearteBtn.setBackgroundResource(R.drawable.wt_button_sell);
	    opearteBtn.setTextColor(getResources().getColorStateList(
		    R.color.wt_button_sell_text_color));
	    llNewest.setBackgroundResource(R.drawable.xc_sell);
	    llBuy1.setBackgroundResource(R.drawable.xc_sell);
	    llBuy2.setBackgroundResource(R.drawable.xc_sell);
	    llBuy3.setBackgroundResource(R.drawable.xc_sell);
	    llBuy4.setBackgroundResource(R.drawable.xc_sell);
	    llBuy5.setBackgroundResource(R.drawable.xc_sell);
	    llSell1.setBackgroundResource(R.drawable.xc_sell);
	    llSell2.setBackgroundResource(R.drawable.xc_sell);
	    llSell3.setBackgroundResource(R.drawable.xc_sell);
	    llSell4.setBackgroundResource(R.drawable.xc_sell);
	    llSell5.setBackgroundResource(R.drawable.xc_sell);
	}
    }

    /**
     * Binds the number keyboard to the quantity field and to views in the host activity's
     * currentView, so the host must be a ThreeTradeFragmentActivity.
     */
    private void initKeyBoard() {
	View v = ((ThreeTradeFragmentActivity) getActivity()).currentView;
	mKeyboard = new NumberKeyboard(v, getActivity(), mOperateNumEt,
		v.findViewById(R.id.trade_content_base));
    }

    /**
     * The first request loads the holdings table; the quote queries start only once a code is
     * entered.
     */
    @Override
    public void sendFirstRequest() {
	sendTableRequest(true);
    }

    @Override
    public QueryResult2 handlerQueryCategory(QueryResult2 queryResult) {
	// Adds four fields to the table query, sent with empty values.
	queryResult.put("1019", "").put("1036", "").put("1206", "")
		.put("1277", "");
	return queryResult;
    }

    /**
     * Fills the form from a tapped holdings row: the code field is cleared first so that setting
     * the code fires the watcher again even when it is unchanged, which reruns the 11102 query.
     */
    @Override
    public void onTableRowClick(TableLayoutGroup.TableRow2 rowData, int clickedRowIndex,
	    String[] columns, String[] displayList) {
	    mCodeEt.setText("");
	    Hashtable<String, String> table = getmTradeData(clickedRowIndex);
	    String stockCode = table.get("1036");
	    if (!TextUtils.isEmpty(stockCode)) {
            mCodeEt.setText(stockCode);
	    }
	    String account = table.get("1021");
	    int accountLength = TradeHelper.shareholderAccounts.length;
	    // Selects the spinner row whose account type matches the row's 1021 value; the first match
	    // with status "1" wins and stops the loop, otherwise the last match stays selected.
	    for (int i = 0; i < accountLength; i++) {
            if (TradeHelper.shareholderAccounts[i][0].equals(account)) {
                String isAccountStatus = TradeHelper.shareholderAccounts[i][2];
                if (isAccountStatus != null
                        && isAccountStatus.equals("1")) {
                    mAccountSpinner.setDropDownListData(
                            mAccountSpinner.getDataList(), i, true);
                    return;
                } else {
                    mAccountSpinner.setDropDownListData(
                            mAccountSpinner.getDataList(), i, true);
                }
            }
	    }
    }

    /**
     * Same behaviour as onTableRowClick for taps coming from the list view.
     */
    @Override
    public void onListViewClickListener(int position) {
	    mCodeEt.setText("");
	    Hashtable<String, String> table = getmTradeData(position);
	    String stockCode = table.get("1036");
	    if (!TextUtils.isEmpty(stockCode)) {
            mCodeEt.setText(stockCode);
	    }
	    String account = table.get("1021");
	    int accountLength = TradeHelper.shareholderAccounts.length;
	    for (int i = 0; i < accountLength; i++) {
            if (TradeHelper.shareholderAccounts[i][0].equals(account)) {
                String isAccountStatus = TradeHelper.shareholderAccounts[i][2];
                if (isAccountStatus != null
                        && isAccountStatus.equals("1")) {
                    mAccountSpinner.setDropDownListData(
                            mAccountSpinner.getDataList(), i, true);
                    return;
                } else {
                    mAccountSpinner.setDropDownListData(
                            mAccountSpinner.getDataList(), i, true);
                }
            }
	    }
    }

    /**
     * 只保留1021为9或10的记录
     */
    @Override
    public QueryResult2 dealDh(QueryResult2 tableData) {
	// Walks the rows backwards so that remove(i) never shifts an entry still to be visited; rows
	// whose 1021 is not "9" or "10" are dropped, and when none remain the rows are set to null.
	if (tableData == null) return null;
	if (tableData.getRows() == null) return tableData;
	List<Hashtable<String, String>> arrayList = new ArrayList<Hashtable<String, String>>();
	List<Hashtable<String, String>> td = Arrays.asList(tableData
		.getRows());
	arrayList.addAll(td);
	if (arrayList.size() > 0) {
	    for (int i = arrayList.size() - 1; i >= 0; i--) {
            Hashtable<String, String> netData = arrayList.get(i);
            String cc = netData.get("1021");
            if (!(cc.equals("9") || cc.equals("10"))) {
                arrayList.remove(i);
            }
	    }
	}
	if (arrayList.size() > 0) {
	    Hashtable<String, String>[] hash = new Hashtable[arrayList.size()];
	    for (int i = arrayList.size() - 1; i >= 0; i--)
            hash[i] = arrayList.get(i);
	    tableData.setRows(hash);
	} else {
	    tableData.setRows((Hashtable<String, String>[]) null);
	}
	return tableData;
    }

    /**
     * The keyboard is rebuilt against the activity's current view after a configuration change,
     * and shown again if the new instance reports it is showing.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
	super.onConfigurationChanged(newConfig);
	doRefresh();
	initKeyBoard();
	if (mKeyboard.isShowing()) {
	    mKeyboard.show();
	}
    }

    /**
     * A failed check shows the server message when there is one and clears the form, so the order
     * must be entered again.
     */
    @Override
    public void approriatenessFailByError(String errorMsg) {
	if (errorMsg != null) {
	    promptTrade(errorMsg);
	}
	clearAllData();
    }
    @Override
    public void approriatenessFailByNetwork() {
	promptTrade("网络或接口异常，适当性检查中断");
    }
    @Override
    public void approriatenessSuccess(String sign) {
	sendThreeTradeNew(sign);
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
     * Builds the confirmation text from the current account, name, code, quantity and price, plus
     * any warning from reckon().
     */
    private void isConfirmThreeNew() {
	String message = "股东账号:" + mAccountSpinner.getCurrentItem() + "\n";
	message += "股票名称:" + mNameTxt.getText().toString() + "\n";
	message += "股票代码:" + mCodeEt.getText().toString() + "\n";
	message += "委托数量:" + mOperateNumEt.getText().toString() + "\n";
	message += "委托价格:" + mPriceEt.getText().toString() + "\n";
	message += reckon();

	BaseDialog dialog = new BaseDialog();
	dialog.setTitle(mOperateType + "确认");
	dialog.setContent(message);
	dialog.setConfirm(getString(R.string.confirm),
	    new BaseDialog.ActionListener() {
	        @Override
	        public void onListener() {
	    	    // Only buy screens go through the appropriateness check when it is enabled; its
	    	    // result arrives later through the callbacks above, while sell screens send the
	    	    // order straight away with no signature.
	    	    if ((type == 0 || type == 2) && TradeHelper.isAppropriatenessEnabled()) {
	        		ApproriatenessManager.getInstance().reset();
	        		ApproriatenessManager.getInstance().startCheck(
	    	    				getActivity(), 
	    	    				ThreeTradeEntrust.this, 
	    	    				mCodeEt.getText().toString(),
	    	    				account[0], 
	    	    				account[1], 
	    	    				"11",
	    	    				type == 0 ? "21" : "22", "0");
	    	        } else {
	    	        	sendThreeTradeNew(null);
	    	        }
	        }
	    });
	dialog.setCancel(getString(R.string.cancel), new BaseDialog.ActionListener() {
	    @Override
	    public void onListener() {
	    }
	});
	dialog.show(getActivity());
    }

    /**
     * Returns a warning when the entered quantity is above the last maximum, for example 3000
     * against "2000"; an empty field counts as 0, so an empty maximum with any positive quantity
     * also warns.
     */
    private String reckon() {
	StringBuffer sb = new StringBuffer();
	boolean toast = false;

	String amount1 = mOperateNumEt.getText().toString(), amount2 = mAvaCount;
	double d1 = !amount1.equals("") ? BaseFuction.getTransStrToDouble(amount1)
		: 0, d2 = !amount2.equals("") ? BaseFuction
		.getTransStrToDouble(amount2) : 0;
	if (d1 > d2) {
	    sb.append(mOperateType + "的数量大于最大" + mCanOperateType + "，\n");
	    toast = true;
	}
	if (toast) {
	    sb.append("交易可能不会成功。");
	}
	return sb.toString();
    }

    /**
     * Clearing the code field fires the code watcher, which in turn calls clearAllDataInCode, so
     * this single call resets the whole form.
     */
    private void clearAllData() {
	mCodeEt.setText("");
    }

    /**
     * Resets the keyboard limit, the code, every input and the ten quote levels to "--" in black,
     * and clears the static-data flag and quote state so the next code queries 0xb7b again.
     */
    private void clearAllDataInCode() {
	if (mKeyboard != null) mKeyboard.setMaxValue(0);
	code = "";
	mNameTxt.setText("");
	mPriceEt.setText("");
	mOperateNumEt.setText("");
	mCanOperateNumTxt.setText(mCanOperateType + "--股");
	mAvaCount = "";
	mTvDt.setText("--");
	mTvZt.setText("--");
	mBuyPriceTxt01.setText("--");
	mBuyPriceTxt01.setTextColor(Color.BLACK);
	mSellPriceTxt01.setText("--");
	mSellPriceTxt01.setTextColor(Color.BLACK);
	mBuyPriceTxt02.setText("--");
	mBuyPriceTxt02.setTextColor(Color.BLACK);
	mSellPriceTxt02.setText("--");
	mSellPriceTxt02.setTextColor(Color.BLACK);
	mBuyPriceTxt03.setText("--");
	mBuyPriceTxt03.setTextColor(Color.BLACK);
	mSellPriceTxt03.setText("--");
	mSellPriceTxt03.setTextColor(Color.BLACK);
	mBuyPriceTxt04.setText("--");
	mBuyPriceTxt04.setTextColor(Color.BLACK);
	mSellPriceTxt04.setText("--");
	mSellPriceTxt04.setTextColor(Color.BLACK);
	mBuyPriceTxt05.setText("--");
	mBuyPriceTxt05.setTextColor(Color.BLACK);
	mSellPriceTxt05.setText("--");
	mSellPriceTxt05.setTextColor(Color.BLACK);
	mBuyNumTxt01.setText("--");
	mBuyNumTxt01.setTextColor(Color.BLACK);
	mBuyNumTxt02.setText("--");
	mBuyNumTxt02.setTextColor(Color.BLACK);
	mBuyNumTxt03.setText("--");
	mBuyNumTxt03.setTextColor(Color.BLACK);
	mBuyNumTxt04.setText("--");
	mBuyNumTxt04.setTextColor(Color.BLACK);
	mBuyNumTxt05.setText("--");
	mBuyNumTxt05.setTextColor(Color.BLACK);
	mSellNumTxt01.setText("--");
	mSellNumTxt01.setTextColor(Color.BLACK);
	mSellNumTxt02.setText("--");
	mSellNumTxt02.setTextColor(Color.BLACK);
	mSellNumTxt03.setText("--");
	mSellNumTxt03.setTextColor(Color.BLACK);
	mSellNumTxt04.setText("--");
	mSellNumTxt04.setTextColor(Color.BLACK);
	mSellNumTxt05.setText("--");
	mSellNumTxt05.setTextColor(Color.BLACK);
	isGetStaticData = false;
	price_zx = null;
	priceDecimals = 0;
	price_zs = 0;
	mTvZj.setText("--");
	mTvZj.setTextColor(Color.GRAY);
    }

    /**
     * Setting the text goes through the code watcher, so a six-character code starts the query the
     * same way typing does.
     */
    public void setCode(String code) {
	mCodeEt.setText(code);
    }

    /**
     * Both overloads return the shareholder row at the given position, or three empty strings when
     * there are no rows, so callers can index [0] and [1] without a length check.
     */
    private String[] getStockAccount() {
	int position = mAccountSpinner.getSelectedItemPosition();
	if (TradeHelper.shareholderAccounts.length == 0) {
	    return new String[] { "", "", "" };
	}
	return TradeHelper.shareholderAccounts[position];
    }
    private String[] getStockAccount(int position) {
	if (TradeHelper.shareholderAccounts.length == 0) {
	    return new String[] { "", "", "" };
	}
	return TradeHelper.shareholderAccounts[position];
    }
    /**
     * handleResponse routes trade responses by comparing the request object, so each new send
     * replaces this field and a late reply to an older query no longer matches.
     */
    private RequestPacket request_11102 = null;

    /**
     * Sends the 11102 query for the current code; its response sets account, name, limits and
     * default price and then chains into sendHqFromHq.
     */
    public void sendQueryPrice() {
	if (code == null || code.equals("")) return;
	mCurrAction = ACTION_QUERYPRICE;
	QueryResult2 queryResult = TradeHelper.createRequest("11102")
		.put("1003", "0").put("1036", code);
	DelegatePacket[] dp = { new DelegatePacket(queryResult.build()) };
	request_11102 = new RequestPacket(dp);
	registRequestListener(request_11102);
	sendRequest(request_11102, false);
    }

    private String str1021;
    /**
     * Cleared with the form, so the first market request for a code includes protocol 0xb7b; set
     * true once the 0xb7b reply has been parsed.
     */
    private boolean isGetStaticData = false;
    /**
     * volatile so the heartbeat thread sees the stop request made in onDestroy.
     */
    private volatile boolean isStopPriceTask = false;
    ProtocolPacket mSelfReq;
    /**
     * Sends the market data request for the current code combined with str1021, the account type
     * from the 11102 reply; it returns early when not logged in.
     */
    public void sendHqFromHq(boolean showDialog) {
	if(!TradeHelper.isLoggedIn())
		    return;
	if (code == null) return;
	String str = Functions.getCodeWithMarketCode(code, str1021);
	PacketWriter pw[];
	// The first call for a code asks for both 0xb7b and 0xb7c; later calls ask only for 0xb7c.
	if (!isGetStaticData) {
	    pw = new PacketWriter[2];
	    pw[0] = new PacketWriter(0xb7b);
	    pw[0].addString(str);
	    pw[1] = new PacketWriter(0xb7c);
	    pw[1].addString(str);
	} else {
	    pw = new PacketWriter[1];
	    pw[0] = new PacketWriter(0xb7c);
	    pw[0].addString(str);
	}
	mSelfReq = new ProtocolPacket(pw);
	registRequestListener(mSelfReq);
	sendRequest(mSelfReq, showDialog);
	// Resets the refresh countdown through a local copy, because onDestroy may set
	// priceheartThread to null on another thread.
	PriceHeartThread heart = priceheartThread;
	if (heart != null) heart.refreshTicks = 0;
    }

    /**
     * Queries the maximum quantity (12124) for the selected account, code and price; called from
     * update() on the update thread.
     */
    public void sendDealCount() {
	if (account == null) return;
	mCurrAction = ACTION_DEALCOUNT;
	String price;
	// An empty price field falls back to the last price taken from a response.
	if (mPriceEt.getText().toString().length() > 0)
	    price = mPriceEt.getText().toString();
	else
	    price = this.price;
	String queryType = null;
	// Each screen type has its own 1026 value; a type outside 0 to 3 leaves it null.
	switch (type) {
	    case 0:
	        queryType = "44";
	        break;
	    case 1:
	        queryType = "45";
	        break;
	    case 2:
	        queryType = "46";
	        break;
	    case 3:
	        queryType = "47";
	        break;
	}
	QueryResult2 queryResult = TradeHelper.createRequest("12124")
		.put("1026", queryType).put("1021", account[0])
		.put("1019", account[1]).put("1036", code).put("1041", price);
	DelegatePacket[] dp = { new DelegatePacket(queryResult.build()) };
	request_12124 = new RequestPacket(dp);
	registRequestListener(request_12124);
	sendRequest(request_12124, false);
    }

    private RequestPacket request_12124 = null;
    private RequestPacket request_12526 = null;
    /**
     * Sends the order (12526) from the current field values; validatedSign is null unless the
     * appropriateness check passed.
     */
    public void sendThreeTradeNew(String validatedSign) {
	if (account == null) return;
	mCurrAction = ACTION_THREETRADENEW;
	// These locals read the fields, not the code and price members, so the order carries exactly
	// what the dialog showed.
	String code = mCodeEt.getText().toString();
	String price = mPriceEt.getText().toString();
	String amount = mOperateNumEt.getText().toString();
	String queryType = null;
	switch (type) {
	    case 0:
	        queryType = "81";
	        break;
	    case 1:
	        queryType = "82";
	        break;
	    case 2:
	        queryType = "83";
	        break;
	    case 3:
	        queryType = "84";
	        break;
	}
	QueryResult2 queryResult = TradeHelper.createRequest("12526").put("1026", queryType).put("1021", account[0]).put("1019", account[1]).put("1036", code).put("1041", price)
			.put("1040", amount).put("1059", "").put("1347", "").put("2324", "").put("2325", "").put("1024", "");
	// 6225 验证签名
	if(validatedSign != null) {
	    queryResult.put("6225", validatedSign);
	}
	DelegatePacket[] dp = { new DelegatePacket(queryResult.build()) };
	request_12526 = new RequestPacket(dp);
	registRequestListener(request_12526);
	sendRequest(request_12526, true);
	// Clears the form as soon as the order is sent; the reply clears it again and refreshes the
	// table.
	clearAllData();
    }

    /**
     * Two kinds of reply arrive here: ResponsePacket carries the market protocols 0xb7b and 0xb7c
     * and returns early, while ResponsePacket2 carries trade replies, which also go to the base
     * class.
     */
    @Override
    public void handleResponse(Request2 request, Response2 response) {
	if (response == null) return;
	if (response instanceof ResponsePacket) {
	    ResponsePacket.ResponseData rdp = ((ResponsePacket) response).getResponseData();
	    if (rdp != null) {
		if (rdp.protocolId == 0xb7b) {
		    // A reply that lands after the code field was cleared is dropped.
		    if (TextUtils.isEmpty(mCodeEt.getText())) {
				return;
	        }
		    if (rdp.data != null && rdp.data.length > 0) {
		    	PacketReader pr = new PacketReader(rdp.data);
	        	pr.readString();// 代码
		    	realname = pr.readString();// 名称
	        	pr.readByte();
	        	priceDecimals = pr.readByte();// 价格小数位数
	        	pr.readShort();
	        	price_zs = pr.readInt();// 昨收
	        	int zt = pr.readInt();// 涨停
	        	int dt = pr.readInt();// 跌停
	        	pr.close();
	            mNameTxt.setText(realname);
	            // Only in market-server mode do the 0xb7b decimals drive the price steps and the
	            // limit texts; otherwise the 11102 reply supplies them.
	            if (isMarketOnlyMarketServer) {
	                mDecimalNum = priceDecimals;
	            	mTvZt.setText(formatPrice(zt, priceDecimals));
	            	mTvDt.setText(formatPrice(dt, priceDecimals));
	            }
	            isGetStaticData = true;
		    }
		    return;
		} else if (rdp.protocolId == 0xb7c) {
		    byte[] abyte1 = rdp.data;
		    if (abyte1 == null || abyte1.length <= 0) return;
		    PacketReader pr = new PacketReader(rdp.data);
		    int dataFlag = pr.readByte();
		    int cur = pr.readInt();// 现价
		    pr.readInt();
		    pr.readInt();
		    pr.readInt();
		    pr.readInt();
		    pr.readInt();
		    pr.readInt();
		    pr.readInt();
		    pr.readInt();
		    // dataFlag 1 adds three more ints before the level block, and they must be read to
		    // stay aligned.
		    if (dataFlag == 1) {
			pr.readInt();
			pr.readInt();
			pr.readInt();
		    }
		    pr.readShort();
		    // Levels come as (price, amount) pairs. With n = 10 and j = 5, sell level 1 is index 4
		    // and sell 5 is index 0, while buy level 1 is index 5 and buy 5 is index 9; levels
		    // beyond five per side are ignored.
		    int n = pr.readShort();// 档位数量
		    String[] amt1 = new String[n];
		    String[] amt2 = new String[n];
		    int[] colors = new int[n];
	        for (int i = 0; i < n; i++) {
	            int price = pr.readInt();
	            int amt = pr.readInt();
	            // formatPrice turns a 0 price into "--", so the tap-to-fill listeners skip empty
	            // levels.
	            amt1[i] = formatPrice(price, priceDecimals);
	            amt2[i] = "" + amt;
	            colors[i] = getPriceColor(price, price_zs);
	        }
	        pr.close();
	        if (code == null) {return;}
			if (!TextUtils.isEmpty(mCodeEt.getText().toString())) {
				for (int i = 0, j = n / 2; i < j; i++) {
				    switch (i) {
				    case 0:
				        mSellPriceTxt01.setText(amt1[j - 1 - i]);
				        mSellNumTxt01.setText(amt2[j - 1 - i]);
				        mSellPriceTxt01.setTextColor(colors[j - 1 - i]);
				        mBuyPriceTxt01.setText(amt1[j + i]);
				        mBuyNumTxt01.setText(amt2[j + i]);
				        mBuyPriceTxt01.setTextColor(colors[j + i]);
				        break;
				    case 1:
				        mSellPriceTxt02.setText(amt1[j - 1 - i]);
				        mSellNumTxt02.setText(amt2[j - 1 - i]);
				        mSellPriceTxt02.setTextColor(colors[j - 1 - i]);
				        mBuyPriceTxt02.setText(amt1[j + i]);
				        mBuyNumTxt02.setText(amt2[j + i]);
				        mBuyPriceTxt02.setTextColor(colors[j + i]);
				        break;
				    case 2:
				        mSellPriceTxt03.setText(amt1[j - 1 - i]);
				        mSellNumTxt03.setText(amt2[j - 1 - i]);
				        mSellPriceTxt03.setTextColor(colors[j - 1 - i]);
				        mBuyPriceTxt03.setText(amt1[j + i]);
				        mBuyNumTxt03.setText(amt2[j + i]);
				        mBuyPriceTxt03.setTextColor(colors[j + i]);
				        break;
				    case 3:
				        mSellPriceTxt04.setText(amt1[j - 1 - i]);
				        mSellNumTxt04.setText(amt2[j - 1 - i]);
				        mSellPriceTxt04.setTextColor(colors[j - 1 - i]);
				        mBuyPriceTxt04.setText(amt1[j + i]);
				        mBuyNumTxt04.setText(amt2[j + i]);
				        mBuyPriceTxt04.setTextColor(colors[j + i]);
				        break;
				    case 4:
				        mSellPriceTxt05.setText(amt1[j - 1 - i]);
				        mSellNumTxt05.setText(amt2[j - 1 - i]);
				        mSellPriceTxt05.setTextColor(colors[j - 1 - i]);
				        mBuyPriceTxt05.setText(amt1[j + i]);
				        mBuyNumTxt05.setText(amt2[j + i]);
				        mBuyPriceTxt05.setTextColor(colors[j + i]);
				        break;
				    }
				}
				// The latest price is coloured against the previous close: above is red, equal is
				// gray, below is green.
				price_zx = formatPrice(cur, priceDecimals);
				mTvZj.setText(price_zx);
	            mTvZj.setTextColor(getPriceColor(cur, price_zs));
				if (isMarketOnlyMarketServer) {
				    price = price_zx;
				    // In market-server mode the default price is placed once per code, and only
				    // when the field is empty; onlyone counts that placement.
				    if (priceEdited || onlyone != 0
						|| mPriceEt.getText().toString().length() != 0) {
					} else {
					String curPriceText = TradeHelper.formatDecimal(mBuyPriceTxt01.getText().toString(), priceDecimals);
					String logPriceText = TradeHelper.formatDecimal(mSellPriceTxt01.getText().toString(), priceDecimals);
					String priceText = TradeHelper.getDefaultPrice(mOperateType, curPriceText, logPriceText, price_zx, formatPrice(price_zs, priceDecimals));
					// strFormat takes the decimals of the default price: "12.345" gives index 2
					// and 6 - 2 - 1 = 3 digits, so "0.000", while "12" or "12." fall back to
					// "0.00".
					int index = priceText.indexOf(".");
	            		if (index > 0) {
	            			int length = priceText.length() - index - 1; 
		            		if (length > 0) {
		            			strFormat = "0.";
		            			for (int i = 0; i < length; i++) {
	            					strFormat += "0";
	            				} 
	            			} else {
	            				strFormat = "0.00";
	            			}
	            		} else {
	            			strFormat = "0.00";
	            		}
					mPriceEt.setText(priceText);
					onlyone++;
					}
				}
			}
		}
		return;
	    }
	}
	if (response instanceof ResponsePacket2) {
	    super.handleResponse(request, response);
	    ResponsePacket2 packet = (ResponsePacket2) response;
	    DelegatePacket dp = packet.getDelegatePacket();
	    if (DelegatePacket.checkConnected(dp, getActivity())) {
		// A failed 11102 reply clears the name, which keeps the stepper buttons inactive, since
		// they require a name.
		if (request == request_11102) {
		    QueryResult2 table = QueryResult2.parse(dp.getBody());
		    String data = DataBuffer.decodeString(dp.getBody());
		    if (!table.isSuccess()) {
				mNameTxt.setText("");
				return;
		    } else {
	            if (table.getRowCount() == 0) {
	                return;
	        	}
	            String n1036 = table.getString(0, "1036");
	            if (n1036.equals("")) {
	                return;
	        	}
			    // Despite its name, this local holds field 1021 (the account type), not the stock
			    // code. It is matched against column 0 of TradeHelper.shareholderAccounts.
			    String code = Functions.nonNull(table.getString(0, "1021")).trim();
			    // 股票账号类型不属于三板市场时提示不支持
			    if (TradeHelper.isThreeMarketAccount()
					&& !Functions.isThreeMarketStockByAccountType(code)) {
					showUnsupportedDialog();
	                return;
			    }
	            str1021 = code;
	            // 股东代码类型和股票代码一致显示该账号
	            boolean match = false;
	            int length = TradeHelper.shareholderAccounts.length;
	            for (int i = 0; i < length; i++) {
	                if (TradeHelper.shareholderAccounts[i][0].equals(code)) {
	                    String isAccountStatus = TradeHelper.shareholderAccounts[i][2];
	                    if (isAccountStatus != null
	                            && isAccountStatus.equals("1")) {
	                        mAccountSpinner.setDropDownListData(
	                                mAccountSpinner.getDataList(), i, true);
	                        match = true;
	                        break;
	                    } else {
	                        mAccountSpinner.setDropDownListData(
	                                mAccountSpinner.getDataList(), i, true);
	                    }
	                }
	            }
	            // With no active match, the first row with the matching type is selected instead
	            // of the last.
	            if (!match) {
	                for (int i = 0; i < length; i++) {
	                    if (TradeHelper.shareholderAccounts[i][0].equals(code)) {
	                        mAccountSpinner.setDropDownListData(
	                                mAccountSpinner.getDataList(), i, true);
	                        break;
	                    }
	                }
	            }
			    // An account number passed in the arguments wins when both its number and its type
			    // match.
			    if (saccount != null && !saccount.equals("")) {
	                int len = TradeHelper.shareholderAccounts.length;
	                for (int i = 0; i < len; i++) {
	                    if ((saccount.equals(TradeHelper.shareholderAccounts[i][1]))
	                    	    && TradeHelper.shareholderAccounts[i][0].equals(code)) {
	                        mAccountSpinner.setDropDownListData(
	                                mAccountSpinner.getDataList(), i, true);
	                        break;
	                    }
	                }
			    }
			    mNameTxt.setText(table.getString(0, "1037"));
	           	if (!isMarketOnlyMarketServer) {
					String item = table.getExtraValue(data, "3801");
		            // The decimal count comes from extra field 3801; a missing or non-numeric
		            // value leaves -1, which sends the price buttons to the strFormat branch.
		            int dec = -1;
		            try {
		           	    dec = Integer.parseInt(item);
		            } catch (Exception e) {
		            }
					mDecimalNum = dec;
					String zt = TradeHelper.formatDecimal(table.getString(0, "1181"), dec);
		            String dt = TradeHelper.formatDecimal(table.getString(0, "1178"), dec);
		            String nzt = TradeHelper.normalizePrice(zt);
		            String ndt = TradeHelper.normalizePrice(dt);
	                color = Drawer.getColor(nzt, ndt);
	                price = nzt;
		            String dtValue = TradeHelper.formatScaled(table.getString(0, "1172"), item);
					String ztValue = TradeHelper.formatScaled(table.getString(0, "1173"), item);
					mTvZt.setText(dtValue);
					mTvDt.setText(ztValue);
					String malignPrice2 = TradeHelper.formatDecimal(table.getString(0, "1172"), dec);
					String malignPrice3 = TradeHelper.formatDecimal(table.getString(0, "1173"), dec);
		            // Outside market-server mode the default price comes from this reply, with the
		            // same once-per-code and empty-field rules and the same strFormat derivation.
		            if (!priceEdited && onlyone == 0 && mPriceEt.getText().toString().length() == 0) {
					String curPriceText = TradeHelper.formatDecimal(table.getString(0, "1156"), dec);
					String logPriceText = TradeHelper.formatDecimal(table.getString(0, "1167"), dec);
					String priceText = TradeHelper.getDefaultPrice(mOperateType, curPriceText, logPriceText, nzt, ndt);
					int index = priceText.indexOf(".");
	            		if (index > 0) {
	            			int decimals = priceText.length() - index - 1; 
		            		if (decimals > 0) {
		            			strFormat = "0.";
		            			for (int i = 0; i < decimals; i++) {
	            					strFormat += "0";
	            				} 
	            			} else {
	            				strFormat = "0.00";
	            			}
	            		} else {
	            			strFormat = "0.00";
	            		}
	            		mPriceEt.setText(priceText);
					onlyone++;
	                }
	            }
				 // Market data is requested after every successful 11102 reply that reaches this
				 // point, whichever quote source is in use.
				 sendHqFromHq(false);
			    }
		    } else if (request == request_12124) {
				QueryResult2 table = QueryResult2.parse(dp.getBody());
			    if (!table.isSuccess()) {
					mCanOperateNumTxt.setText(mCanOperateType + "--股");
					mAvaCount = "";
			    } else {
			        if (table.getRowCount() == 0) {
			            mCanOperateNumTxt.setText(mCanOperateType + "--股");
			            mAvaCount = "";
			        } else {
			            String s = Functions.nonNull(table.getString(0, "1462"));
	                if (!TextUtils.isEmpty(s)) {
	                    mKeyboard.setMaxValue(Integer.valueOf(s));
	                    // Sell screens allow a decimal point on the keyboard and buy screens do
	                    // not.
	                    if (type != 0 && type != 2) {
	                    	mKeyboard.setDecimalEnabled(true);
									} else {
										mKeyboard.setDecimalEnabled(false);
									}
								}
					
	                mCanOperateNumTxt
	                        .setText(mCanOperateType + s + "股");
	                mAvaCount = s;
	            }
		        }
		    } else if (request == request_12526) {
				   QueryResult2 table =QueryResult2.parse(dp.getBody());
			       clearAllData();
			       refreshTable();
			       if (table.isSuccess()) {
	            promptTrade("　　委托请求提交成功。合同号为："
	                + table.getString(0, "1042"));
			   	   } else {
					   promptTrade(table.getMessage());
				   }
		    }
		}
	    }
    }
    /**
     * Pattern for the price buttons when mDecimalNum is neither 2 nor 3; it is rebuilt each time a
     * default price is placed.
     */
    private String strFormat = "0.00";
    /**
     * Number of default prices placed for the current code; 0 means none yet, and it is reset when
     * the code becomes incomplete.
     */
    private int onlyone = 0;
    /**
     * Shown when the stock's account type is not a three-market type while a three-market account
     * is in use; confirming clears the code, which resets the form.
     */
    private void showUnsupportedDialog() {
	    BaseDialog dialog = new BaseDialog();
	    dialog.setContent("交易所不支持当前证券交易业务。");
	    dialog.setConfirm("确定", new BaseDialog.ActionListener() {
	        @Override
	        public void onListener() {
	        	mCodeEt.setText("");
	        }
	    });
	    dialog.setCancelable(false);
	    dialog.show(getActivity());
    }

    /**
     * Runs on UpdateThread every 100 ms and turns flags into requests: first the one-off quantity
     * query, then the debounced one, then the periodic quote refresh.
     */
    public void update() {
		if (priceheartThread != null && boolentrust) {
		    sendDealCount();
		    boolentrust = false;
		}
		PriceHeartThread heart = priceheartThread;
		// A local copy keeps a concurrent onDestroy, which nulls priceheartThread, from causing a
		// null dereference between the checks.
		if (heart != null && heart.dealPending) {
		    sendDealCount();// 刷新数量
			heart.ticks = 0;
			heart.priceWatching = false;
			heart.dealPending = false;
		}
		// The refresh flag stays raised until a six-character code is present, so the refresh is
		// sent as soon as one is entered.
		if (heart != null && heart.refreshDue) {
			if (mCodeEt.getText().toString().length() == 6) {
			sendHqFromHq(false);// 刷新行情
			heart.refreshTicks = 0;
			heart.refreshDue = false;
			}
		}
    }
    /**
     * Stops both loops: the heartbeat through the volatile stop flag and the update thread through
     * its running flag.
     */
    @Override
    public void onDestroy() {
	super.onDestroy();
	isStopPriceTask = true;
	priceheartThread = null;
	updateThread.running = false;
	updateThread = null;
    }

    @Override
    public void netException(Request2 request, Exception e) {
	super.netException(request, e);
	// Queries report a lost connection, while order sends ask the user to check today's orders,
	// because the order may already have reached the server.
	if (mCurrAction == ACTION_QUERYPRICE || mCurrAction == ACTION_DEALCOUNT) {
	    prmptExecption("网络中断，请设置网络连接");
	} else if (mCurrAction == ACTION_ENTRUST || mCurrAction == ACTION_THREETRADENEW) {
	    prmptExecption("请求超时，请查询当日委托，确认是否成功提交 ");
	}
	mCurrAction = ACTION_NONE;
    }

    /**
     * Posts the prompt to the UI thread, so it also works when the failure is reported on a
     * background thread.
     */
    private void prmptExecption(final String msg) {
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
        		promptTrade(msg);
            }
        });
    }
    @Override
    public void changeLookFace(ColorScheme theme) {
	super.changeLookFace(theme);
    }

      /**
       * Formats a scaled integer price: 1234 with point 2 gives "12.34", and 5 with point 2 is
       * padded to "005", giving "0.05". A 0 gives "--", and the sign of a negative value is
       * dropped.
       */
      public String formatPrice(int price, int point) {
    	if (price == 0) {
    	    return "--";
    	}
    	String value = String.valueOf(Math.abs(price));
    	// Pads to at least point + 1 digits, so there is always one digit before the decimal
    	// point.
    	while (value.length() <= point) {
    	    value = "0" + value;
    	}
    	if (point == 0) {
    	    return value;
    	}
    	return value.substring(0, value.length() - point) + "."
    		+ value.substring(value.length() - point);
      }
    /**
     * 0 is not treated apart from other prices, so an empty level colours green whenever the
     * previous close is positive.
     */
    private int getPriceColor(int price, int lastPrice) {
    	if (price > lastPrice) {
    	    return Color.RED;
    	} else if (price == lastPrice) {
    	    return Color.GRAY;
    	} else {
    	    return getResources().getColor(R.color.green);
    	}
    }
    /**
     * Exact decimal subtraction through BigDecimal, for example "3.30" minus "0.01" gives "3.29"
     * with no binary rounding.
     */
    private String minusCal(String minuend, String subtrahend) {
    	BigDecimal bigNcc = new BigDecimal(minuend);
    	BigDecimal subNcc = new BigDecimal(subtrahend);
    	return (bigNcc.subtract(subNcc)).toString();
    }
    /**
     * Colours a table row by the sign of field 1064: positive is red, negative is bule_color, and
     * zero or missing is black.
     */
    @Override
    public int handleColors(QueryResult2 tableData, int row, int col) {
        // 1064大于0红色，小于0蓝色，否则黑色
    	String ncc64 = tableData.getString(row, "1064");
    	if (null != ncc64 && Double.parseDouble(ncc64) > 0) {
        	return Color.RED;
    	} else if (null != ncc64 && Double.parseDouble(ncc64) < 0) {
        	return getResources().getColor(R.color.bule_color);
    	}
    	return Color.BLACK;
    }
}
