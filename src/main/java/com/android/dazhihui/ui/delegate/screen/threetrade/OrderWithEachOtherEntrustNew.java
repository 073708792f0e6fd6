/*
 * Order-entry screen for a buy or sell that names a counterparty seat, a counterparty shareholder
 * account and an agreed deal number, and submits them as request 12526 after a confirmation
 * dialog. For buys, when appropriateness checking is enabled, an appropriateness check runs before
 * the request is sent. Typing a full six-digit code sends request 11102. Its reply selects the
 * shareholder account, shows the name, sets the price decimals and default price, and starts quote
 * requests 2939/2940, whose replies fill the three-level depth, latest, high and low. A background
 * PriceHeartbeatThread re-sends the quote request about every 5 s and, for buys, re-requests the
 * available quantity about 2 s after the price is edited. mCurrAction records which request is
 * outstanding, so network errors and the back key can react to an order that has not been answered
 * yet.
 */
package com.android.dazhihui.ui.delegate.screen.threetrade;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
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
import com.android.dazhihui.ui.delegate.screen.Appropriateness.ApproriatenessManager;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.SearchStockScreen;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.DropDownEditTextView;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.BaseFuction;
import com.android.dazhihui.util.Functions;

import java.util.ArrayList;

/**
 * Acts as its own appropriateness listener, so a confirmed buy returns here through
 * approriatenessSuccess or one of the failure callbacks. The header callbacks build the title from
 * the intent's "name" extra.
 */
public class OrderWithEachOtherEntrustNew extends DelegateBaseActivity implements ApproriatenessManager.ApproriatenessListener, DzhHeader.OnHeaderButtonClickListener, DzhHeader.HeaderTitleProvider {

	/**
	 * Found in findViews and then replaced by the header passed to getTitle.
	 */
	private DzhHeader mCustomTitle;
	private TextView mTvStockAccount, mNameTxt, mTvAvaCountName, mTvCountTypeName, mTvXy, mTvZJ, mTvZg, mTvZd, mTvBuy1Price, mTvBuy1Count, mTvBuy2Price, mTvBuy2Count, mTvBuy3Price, mTvBuy3Count, mTvSell1Price,
			mTvSell1Count, mTvSell2Price, mTvSell2Count, mTvSell3Price, mTvSell3Count, mTvCj, mTvZrfs, mTvXiwei;

	private LinearLayout mLlAvaCount, mLlzj, mLlzg, mLlzd, mLlBuy1, mLlBuy2, mLlBuy3, mLlSell1, mLlSell2, mLlSell3;

	private EditText mEtAvaCount, mCodeEt, mEtTradePrice, mEtOperateNum, mEtXiWei, mEtOtherAccount, mEtContractNum;

	private DropDownEditTextView mAccountSpinner;
	private ImageView mReduceNumBtn, mAddNumBtn, mReducePriceBtn, mAddPriceBtn;

	private Button mBtnEntrust, mBtnClear;

	/**
	 * "买入" when type is 8, otherwise "卖出". It is used for the button label, the quantity label,
	 * the dialog title and TradeHelper.getDefaultPrice.
	 */
	private String mOperateType = "";
	/**
	 * Created in initData and set to null in onDestroy, so code that may run after destruction
	 * copies it to a local and null-checks it first.
	 */
	private PriceHeartbeatThread mPriceheartThread;

	ProtocolPacket mSelfReq;
	private RequestPacket request_count, request_11154;

	/**
	 * Set from the 2939 static reply. It is the number of implied decimals in every raw integer
	 * price that formatPrice receives.
	 */
	private int priceDigits; // 价格小数位
	/**
	 * Raw integer previous close from the 2939 reply, in the same scale as the 2940 prices.
	 * getPriceColor compares each price against it.
	 */
	private int price_zs; // 昨收
	private String price_zx; // 最新

	/**
	 * Decimals used by the price step buttons: 3 steps by 0.001 and anything else by 0.01. It
	 * comes from priceDigits on quote-server markets and from reply field 3801 otherwise, with 2
	 * as the default.
	 */
	private int mDecimalNum = 2;

	private String[] account;
	/**
	 * The intent's "screenId". Type 8 is treated as a buy and every other value as a sell for
	 * labels. sendCount only handles 8 and 9, and sendThreeTradeNew sends an empty direction for
	 * any other value.
	 */
	private int type;
	private String saccount, scode;
	/**
	 * Rows built from the 11154 reply, each holding account type, account number and the reply's
	 * field 1059, in that order. matchAccount shows the third column in the seat field.
	 */
	String[][] stockaccount;
	/**
	 * Account type from the 11102 reply. sendHqFromHq calls trim on it, so it must be set before
	 * any quote request. The heartbeat only polls after the 11102 handler has set it.
	 */
	private String market;

	private String mTitleString;

	private final int MESSAGE_COUNT_REQUEEST = 1;

	/**
	 * Action codes equal the request numbers they track. ACTION_NONE means nothing is outstanding.
	 */
	private static final int ACTION_NONE = -1;
	private static final int ACTION_QUERYPRICE = 11102;
	private static final int ACTION_DEALCOUNT = 12124;
	private static final int ACTION_THREETRADENEW = 12526;
	private String mCode = "";// 股票代码
	private String price_data1 = "";
	private String price_data2 = "";
	/**
	 * True once a 2939 reply has been parsed. Until then sendHqFromHq sends both 2939 and 2940;
	 * afterwards it sends only 2940.
	 */
	private boolean isGetStaticData = false; // 记录是否请求过股票静态
	private boolean isMarketOnlyMarketServer = false;// 记录是否为市场为行情服
											// 务器市场
	private int mCurrAction = ACTION_NONE;
	/**
	 * Allows exactly one automatic default-price fill per stock code. clearAllDataInCode sets it
	 * back to true, and the first fill sets it to false.
	 */
	private boolean isFirst = true;

	private RequestPacket request_11102 = null;
	private RequestPacket request_12526 = null;
	// 行情用
	private String price = "";

	/**
	 * Shared with the heartbeat thread; its loop runs while this is false. It starts true so that
	 * initData starts the thread once, and onDestroy sets it back to true to end the loop.
	 */
	private volatile boolean isStopPriceTask = true;

	/**
	 * Order matters. Views must exist before initData uses them. initData creates the heartbeat
	 * thread that clearAllDataInCode touches. Both clears run before any text watcher is attached,
	 * so they fire no callbacks.
	 */
	@Override
	public void init(Bundle savedInstanceState) {
		setContentView(R.layout.order_eachother_layout_new);
		findViews();
		initData();
		clearAllData();
		clearAllDataInCode();
		registerListener();
		// Fetches the shareholder rows that matchAccount needs for the account and seat display.
		send11154();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resumes a pending appropriateness flow only when this screen started it and the flow has
		// navigated away to another screen.
		if (TradeHelper.isAppropriatenessEnabled() && ApproriatenessManager.getInstance().isCurrentListener(this) && ApproriatenessManager.getInstance().isNavigated()) {
			ApproriatenessManager.getInstance().continueFlow();
		}
	}

	private void findViews() {
		mCustomTitle = (DzhHeader) findViewById(R.id.mainmenu_upbar);
		mNameTxt = (TextView) findViewById(R.id.stock_name_text);
		mAccountSpinner = (DropDownEditTextView) findViewById(R.id.account_spinner1);
		mEtAvaCount = (EditText) findViewById(R.id.et_ava_count);
		mTvAvaCountName = (TextView) findViewById(R.id.tv_ava_count_name);
		mLlAvaCount = (LinearLayout) findViewById(R.id.ll_ava_count);

		mCodeEt = (EditText) findViewById(R.id.stock_code_et);
		mTvZrfs = (TextView) findViewById(R.id.tv_zrfs);
		mTvCj = (TextView) findViewById(R.id.tv_cj);
		mEtOperateNum = (EditText) findViewById(R.id.stock_operate_et);
		mEtTradePrice = (EditText) findViewById(R.id.price_et);
		mReduceNumBtn = (ImageView) findViewById(R.id.num_reduce_btn);
		mAddNumBtn = (ImageView) findViewById(R.id.num_add_btn);
		mReducePriceBtn = (ImageView) findViewById(R.id.price_reduce_btn);
		mAddPriceBtn = (ImageView) findViewById(R.id.price_add_btn);

		mEtContractNum = (EditText) findViewById(R.id.contract_num_et);
		mEtXiWei = (EditText) findViewById(R.id.other_xiwei_et);
		mEtOtherAccount = (EditText) findViewById(R.id.other_account_et);

		mTvCountTypeName = (TextView) findViewById(R.id.operate_num_text);

		mBtnEntrust = (Button) findViewById(R.id.operate_btn);
		mBtnClear = (Button) findViewById(R.id.clear_btn);

		mTvXy = (TextView) findViewById(R.id.tv_xy);
		mTvZJ = (TextView) findViewById(R.id.tv_zj);
		mTvZg = (TextView) findViewById(R.id.tv_zg);
		mTvZd = (TextView) findViewById(R.id.tv_zd);
		mTvBuy1Price = (TextView) findViewById(R.id.tv_buy1_price);
		mTvBuy1Count = (TextView) findViewById(R.id.tv_buy1_num);
		mTvBuy2Price = (TextView) findViewById(R.id.tv_buy2_price);
		mTvBuy2Count = (TextView) findViewById(R.id.tv_buy2_num);
		mTvBuy3Price = (TextView) findViewById(R.id.tv_buy3_price);
		mTvBuy3Count = (TextView) findViewById(R.id.tv_buy3_num);
		mTvSell1Price = (TextView) findViewById(R.id.tv_sell1_price);
		mTvSell1Count = (TextView) findViewById(R.id.tv_sell1_num);
		mTvSell2Price = (TextView) findViewById(R.id.tv_sell2_price);
		mTvSell2Count = (TextView) findViewById(R.id.tv_sell2_num);
		mTvSell3Price = (TextView) findViewById(R.id.tv_sell3_price);
		mTvSell3Count = (TextView) findViewById(R.id.tv_sell3_num);

		mLlzj = (LinearLayout) findViewById(R.id.ll_zj);
		mLlzg = (LinearLayout) findViewById(R.id.ll_zg);
		mLlzd = (LinearLayout) findViewById(R.id.ll_zd);
		mLlBuy1 = (LinearLayout) findViewById(R.id.ll_buy1);
		mLlBuy2 = (LinearLayout) findViewById(R.id.ll_buy2);
		mLlBuy3 = (LinearLayout) findViewById(R.id.ll_buy3);
		mLlSell1 = (LinearLayout) findViewById(R.id.ll_sell1);
		mLlSell2 = (LinearLayout) findViewById(R.id.ll_sell2);
		mLlSell3 = (LinearLayout) findViewById(R.id.ll_sell3);

		mTvStockAccount = (TextView) findViewById(R.id.tv_stockAccount);
		mTvXiwei = (TextView) findViewById(R.id.tv_xiwei);
	}

	private void initData() {
		// 检查市场是否为行情服务器市场判断用
		if ("20".equals(TradeHelper.getBrokerId()))
			isMarketOnlyMarketServer = true;

		// A new thread is built, but it starts only while isStopPriceTask is still true, and the
		// flag is cleared first so the loop condition holds once run begins.
		mPriceheartThread = new PriceHeartbeatThread();
		if (isStopPriceTask) {
			isStopPriceTask = false;
			mPriceheartThread.start();
		}

		// The screen expects its extras to be present: a "screenId" int, and optional "scode",
		// "saccount" and "name" strings.
		Bundle bungle = this.getIntent().getExtras();
		type = bungle.getInt("screenId");
		scode = bungle.getString("scode");
		saccount = bungle.getString("saccount");
		mTitleString = bungle.getString("name");

		switch (type) {
		case 8:
			mOperateType = "买入";
			break;
		default:
			mOperateType = "卖出";
			break;
		}

		mTvCountTypeName.setText(mOperateType + "数量");
		mCustomTitle.create(this, this);

		// One entry per shareholder row, as "type name + number". Spinner positions therefore line
		// up with TradeHelper.shareholderAccounts indices, and getStockAccount and matchAccount
		// rely on that.
		ArrayList<String> list = new ArrayList<String>();
		if (TradeHelper.shareholderAccounts != null) {
			for (int i = 0; i < TradeHelper.shareholderAccounts.length; i++) {
				list.add(TradeHelper.getAccountTypeName(TradeHelper.shareholderAccounts[i][0]) + " " + TradeHelper.shareholderAccounts[i][1]);
			}
		}
		mAccountSpinner.setVisibility(View.VISIBLE);
		mAccountSpinner.setEditable(false);
		mAccountSpinner.setDropDownListData(list, 0, true);

		if (mOperateType != null) {
			mBtnEntrust.setText(mOperateType);
		}

		if (type == 8) {
			mBtnEntrust.setBackgroundResource(R.drawable.wt_button_buy);
		} else {
			mBtnEntrust.setBackgroundResource(R.drawable.wt_button_sell);
		}

		// Only types 8 and 9 show the available-quantity row. Any other type leaves the row as the
		// layout defines it.
		if (type == 8) {
			mLlAvaCount.setVisibility(View.VISIBLE);
			mTvAvaCountName.setText("可买数量");
		} else if (type == 9) {
			mLlAvaCount.setVisibility(View.VISIBLE);
			mTvAvaCountName.setText("可卖数量");
		}
	}

	/**
	 * 请求查询股东代码
	 */
	private void send11154() {
		// The reply is handled in handleResponse under request_11154.
		QueryResult2 qr = TradeHelper.createRequest("11154");
		DelegatePacket[] reqs = new DelegatePacket[] { new DelegatePacket(qr.build()) };
		request_11154 = new RequestPacket(reqs);
		registRequestListener(request_11154);
		sendRequest(this.request_11154);
	}


	/**
	 * Wires every input. The stock-code watcher is attached after any preset code is written, so
	 * the preset produces exactly one 11102 query.
	 */
	private void registerListener() {
		mBtnClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				clearAllData();
			}
		});

		mAccountSpinner.setOnItemChangeListener(new DropDownEditTextView.OnItemChangeListener() {
			@Override
			public void onItemChange(String text, int position) {
				matchAccount(position);
			}
		});

		mBtnEntrust.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// All five text inputs must be non-empty and the code must be exactly six digits
				// before the confirmation dialog opens. Price is not checked here.
				if (0 != mCodeEt.getText().length() && 0 !=mEtContractNum.getText().length() && 0 != mEtOperateNum.getText().length() && 0 != mEtXiWei.getText().length() && 0 !=mEtOtherAccount.getText().length() ) {
					if (mCodeEt.getText().length() != 6) {
						showShortToast("　　股票代码须为完整 6 位。");
						return;
					}
					isConfirmThreeNew();
				} else {
					showShortToast("　　股票代码、成交约定号、对方席位、对方股东号、数量都必须填写。");
					return;
				}

			}
		});

		mEtTradePrice.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			// While isFirst is true, the first non-empty price (usually the default price written
			// by a reply handler) triggers sendCount at once. After that, buys only mark a count
			// as pending and reset the tick counter, so the heartbeat sends it about 2 s after the
			// last edit.
			@Override
			public void afterTextChanged(Editable s) {
				
				if(isFirst ==true && s.length() >0 && mNameTxt.getText().toString().length() >0){
					sendCount();
				}else if(type == 8 && s.length() >0 && mNameTxt.getText().toString().length() >0){
					mPriceheartThread.elapsedTicks = 0; //计数可用数刷新
					mPriceheartThread.countPending = true; //是否默认发送计数可用数请求
				}
			}
			
		});
		
		// 数量减
		mReduceNumBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The step buttons do nothing until a six-digit code is entered and its name has
				// been loaded.
				if (mCode.length() != 6) {
					return;
				}
				if (null == mNameTxt.getText().toString() || mNameTxt.getText().toString().equals("")) {
					return;
				}

				if (null != mEtOperateNum.getText().toString() && !mEtOperateNum.getText().toString().equals("")) {
					int hand = BaseFuction.getTransStrToInt(mEtOperateNum.getText().toString());
					// Codes with these two-digit prefixes step by 1000, all others by 100. For
					// example, "1500" becomes "500" for code 830001 and "1400" for code 600001.
					if(mCode.substring(0,2).equals("83") || mCode.substring(0,2).equals("43") || mCode.substring(0,2).equals("82") || mCode.substring(0,2).equals("87")){
						// The quantity is only reduced when it is at least one full step, so it
						// never goes negative.
						if(hand >= 1000){
							mEtOperateNum.setText(hand - 1000 + "");
						}
					}else{
						if(hand >= 100){
							mEtOperateNum.setText(hand - 100 + "");
						}
					}
				}
			}
		});

		// 数量加
		mAddNumBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCode.length() != 6) {
					return;
				}
				if (null == mNameTxt.getText().toString() || mNameTxt.getText().toString().equals("")) {
					return;
				}

				if (null == mEtOperateNum.getText().toString() || mEtOperateNum.getText().toString().equals("")) {
					// An empty quantity is set to one step rather than incremented from zero.
					if (mCode.substring(0,2).equals("83") || mCode.substring(0,2).equals("43") || mCode.substring(0,2).equals("82") || mCode.substring(0,2).equals("87")) {
						mEtOperateNum.setText("1000");
					}else{
						mEtOperateNum.setText("100");
					}
					return;
				}

				int hand = BaseFuction.getTransStrToInt(mEtOperateNum.getText().toString());
				if (mCode.substring(0,2).equals("83") || mCode.substring(0,2).equals("43") || mCode.substring(0,2).equals("82") || mCode.substring(0,2).equals("87")) {
					mEtOperateNum.setText("" + (hand + 1000));
				}else{
					mEtOperateNum.setText("" + (hand + 100));
				}
			}
		});

		// 价格减
		mReducePriceBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCode.length() != 6) {
					return;
				}
				if (null == mNameTxt.getText().toString() || mNameTxt.getText().toString().equals("")) {
					return;
				}

				if (null != mEtTradePrice.getText().toString() && !mEtTradePrice.getText().toString().equals("")) {
					double d = BaseFuction.getTransStrToDouble(mEtTradePrice.getText().toString());
					// A zero or unparsable price is left unchanged.
					if (d <= 0) {
						return;
					}

					// With mDecimalNum 3, "1.234" becomes "1.233". Any other value steps by 0.01
					// and formats with two decimals.
					switch (mDecimalNum) {
					case 2:
						double priceRed2 = d - 0.01;
						mEtTradePrice.setText(BaseFuction.getFormatString(priceRed2, "0.00"));
						break;
					case 3:
						double priceRed3 = d - 0.001;
						mEtTradePrice.setText(BaseFuction.getFormatString(priceRed3, "0.000"));
						break;
					default:
						double priceRed = d - 0.01;
						mEtTradePrice.setText(BaseFuction.getFormatString(priceRed, "0.00"));
					}
				}
			}
		});

		// 价格加
		mAddPriceBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCode.length() != 6) {
					return;
				}
				if (null == mNameTxt.getText().toString() || mNameTxt.getText().toString().equals("")) {
					return;
				}

				if (null == mEtTradePrice.getText().toString() || mEtTradePrice.getText().toString().equals("")) {
					// An empty price starts at "0.01", whatever mDecimalNum is.
					mEtTradePrice.setText("0.01");
					return;
				}

				double d = BaseFuction.getTransStrToDouble(mEtTradePrice.getText().toString());
				switch (mDecimalNum) {
				case 2:
					double priceD2 = d + 0.01;
					mEtTradePrice.setText(BaseFuction.getFormatString(priceD2, "0.00"));
					break;
				case 3:
					double priceD3 = d + 0.001;
					mEtTradePrice.setText(BaseFuction.getFormatString(priceD3, "0.000"));
					break;
				default:
					double priceD = d + 0.01;
					mEtTradePrice.setText(BaseFuction.getFormatString(priceD, "0.00"));
				}
			}
		});

		// Caps input at six characters, which is also the length that triggers a query.
		mCodeEt.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
		// 传入股票代码
		if (scode != null) {
			mCodeEt.setText(scode);
			mCode = scode;
			sendQueryPrice();
		}

		// 股票代码
		mCodeEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			
				// Reaching six characters queries the code and hides the keyboard.
				if (s.length() == 6) { 
					mCode = s.toString();
					sendQueryPrice();
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(mCodeEt.getWindowToken(), 0);					
				} else {
					// Any other length wipes the name, price, quantity and quotes, and stops quote
					// polling. Deleting one digit therefore resets the stock.
					clearAllDataInCode();
				}
			}
		});
		
		// 最新价
		mLlzj.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Each quote cell copies its displayed price into the order price unless it still
				// shows the "--" placeholder or is empty. The same rule applies to every cell
				// below.
				if (TextUtils.isEmpty(mTvZJ.getText().toString()) || "--".equals(mTvZJ.getText().toString())) {
					return;
				}
				mEtTradePrice.setText(mTvZJ.getText().toString());
			}
		});

		// 最高价
		mLlzg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (TextUtils.isEmpty(mTvZg.getText().toString()) || "--".equals(mTvZg.getText().toString())) {
					return;
				}
				mEtTradePrice.setText(mTvZg.getText().toString());
			}
		});

		// 最低价
		mLlzd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (TextUtils.isEmpty(mTvZd.getText().toString()) || "--".equals(mTvZd.getText().toString())) {
					return;
				}
				mEtTradePrice.setText(mTvZd.getText().toString());
			}
		});

		// 买一
		mLlBuy1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (TextUtils.isEmpty(mTvBuy1Price.getText().toString()) || "--".equals(mTvBuy1Price.getText().toString())) {
					return;
				}
				mEtTradePrice.setText(mTvBuy1Price.getText().toString());
			}
		});

		// 买二
		mLlBuy2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(mTvBuy2Price.getText().toString()) || "--".equals(mTvBuy2Price.getText().toString())) {
					return;
				}
				mEtTradePrice.setText(mTvBuy2Price.getText().toString());
			}
		});

		// 买三
		mLlBuy3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (TextUtils.isEmpty(mTvBuy3Price.getText().toString()) || "--".equals(mTvBuy3Price.getText().toString())) {
					return;
				}
				mEtTradePrice.setText(mTvBuy3Price.getText().toString());
			}
		});

		// 卖一
		mLlSell1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (TextUtils.isEmpty(mTvSell1Price.getText().toString()) || "--".equals(mTvSell1Price.getText().toString())) {
					return;
				}
				mEtTradePrice.setText(mTvSell1Price.getText().toString());
			}
		});

		// 卖二
		mLlSell2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (TextUtils.isEmpty(mTvSell2Price.getText().toString()) || "--".equals(mTvSell2Price.getText().toString())) {
					return;
				}
				mEtTradePrice.setText(mTvSell2Price.getText().toString());
			}
		});

		// 卖三
		mLlSell3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(mTvSell3Price.getText().toString()) || "--".equals(mTvSell3Price.getText().toString())) {
					return;
				}
				mEtTradePrice.setText(mTvSell3Price.getText().toString());
			}
		});
	}


	@Override
	public void approriatenessFailByError(String msg) { 
		// A null message shows no prompt, but the order inputs are still cleared.
		if (msg != null) {
			promptTrade(msg);
		}
		clearAllData();
	}

	// 网络失败
	@Override
	public void approriatenessFailByNetwork() { 
		// Only a prompt is shown here; the entered order is kept, so the user can retry.
		promptTrade("网络或接口异常，适当性检查中断");
	}

	// 检查通过
	@Override
	public void approriatenessSuccess(String version) {
		// 适当性检查答案版本号
		sendThreeTradeNew(version);
	}

	@Override
	public void approriatenessDismissRequestDialog() { 
		// These two callbacks let the appropriateness manager drive this screen's loading dialog.
		getLoadingDialog().dismiss();
	}

	@Override
	public void approriatenessShowRequestDialog() { 
		getLoadingDialog().show();
	}
	
	/** 确认信息 */
	private void isConfirmThreeNew() {
		// The summary shows the spinner's current item, name, code, quantity and price. The
		// counterparty fields are not shown.
		String tv_message = "";
		tv_message += "股东账号:" + mAccountSpinner.getCurrentItem().toString() + "\n";
		tv_message += "股票名称:" + mNameTxt.getText().toString() + "\n";
		tv_message += "股票代码:" + mCodeEt.getText().toString() + "\n";
		tv_message += "委托数量:" + mEtOperateNum.getText().toString() + "\n";
		tv_message += "委托价格:" + mEtTradePrice.getText().toString() + "\n";
		BaseDialog operateDialog = new BaseDialog();
		operateDialog.setTitle(mOperateType + "确认");
		operateDialog.setContent(tv_message);
		operateDialog.setConfirm(getString(R.string.confirm), new BaseDialog.ActionListener() {
			@Override
			public void onListener() {
				// Only buys go through the appropriateness check. Its success callback later calls
				// sendThreeTradeNew with the answer version. The selected account's type and
				// number are passed as the second and third arguments.
				if (type == 8 && TradeHelper.isAppropriatenessEnabled()) { // 适当性检查
					account = getStockAccount();
					ApproriatenessManager.getInstance().reset();
					ApproriatenessManager.getInstance().startCheck(OrderWithEachOtherEntrustNew.this, OrderWithEachOtherEntrustNew.this, mCodeEt.getText().toString(), account[0], account[1], "11", "28", "0");
				} else { // 不检查适当性直接发请求
					// Sells, and buys when the check is disabled, are sent with no version, so
					// field 6225 is left out.
					sendThreeTradeNew(null);
				}
			}
		});
		operateDialog.setCancel(getString(R.string.cancel), new BaseDialog.ActionListener() {
			@Override
			public void onListener() {
			}
		});
		operateDialog.show(this);
	}

	/**
	 * Clears the code along with the counterparty fields. Once the code watcher is attached, this
	 * also runs clearAllDataInCode through the watcher's non-six-length branch.
	 */
	private void clearAllData() {
		mCodeEt.setText("");
		mEtXiWei.setText("");
		mEtOtherAccount.setText("");
		mEtContractNum.setText("");
	}

	/**
	 * Resets everything tied to the current stock, including the static-data flag and isFirst, and
	 * turns off heartbeat quote polling until the next 11102 reply turns it on again.
	 */
	private void clearAllDataInCode() {
		mCode = "";
		mNameTxt.setText("");
		mEtTradePrice.setText("");
		mEtOperateNum.setText("");
	
		isGetStaticData = false;
		price_zx = null;
	
		priceDigits = 0;
		price_zs = 0;
		mEtAvaCount.setText("");
		isFirst = true;
		mPriceheartThread.hqEnabled = false;

		mTvZrfs.setText("");
		mTvCj.setText("");
		mTvZJ.setText("--");
		mTvZJ.setTextColor(Color.GRAY);
		mTvXy.setText("--");
		mTvXy.setTextColor(Color.GRAY);
		mTvZg.setText("--");
		mTvZg.setTextColor(Color.GRAY);
		mTvZd.setText("--");
		mTvZd.setTextColor(Color.GRAY);
		mTvBuy1Price.setText("--");
		mTvBuy1Price.setTextColor(Color.GRAY);
		mTvBuy1Count.setText("--");
		mTvBuy2Price.setText("--");
		mTvBuy2Price.setTextColor(Color.GRAY);
		mTvBuy2Count.setText("--");
		mTvBuy3Price.setText("--");
		mTvBuy3Price.setTextColor(Color.GRAY);
		mTvBuy3Count.setText("--");
		mTvSell1Price.setText("--");
		mTvSell1Price.setTextColor(Color.GRAY);
		mTvSell1Count.setText("--");
		mTvSell2Price.setText("--");
		mTvSell2Price.setTextColor(Color.GRAY);
		mTvSell2Count.setText("--");
		mTvSell3Price.setText("--");
		mTvSell3Price.setTextColor(Color.GRAY);
		mTvSell3Count.setText("--");
	}

	/**
	 * Writing the code goes through the watcher, so a six-digit value triggers a query.
	 */
	public void setCode(String code) {
		mCodeEt.setText(code);
	}

	/**
	 * 获取股票账号
	 */
	private String[] getStockAccount() {
		int index = this.mAccountSpinner.getSelectedItemPosition();
		// With no shareholder rows, three empty strings are returned, so callers can still index
		// [0] and [1].
		if (TradeHelper.shareholderAccounts.length == 0) {
			return new String[] { "", "", "" };
		} else {
			return TradeHelper.shareholderAccounts[index];
		}
	}

	/**
	 * 获得第一批行情
	 */
	public void sendQueryPrice() {
		if (mCode == null) {
			return;
		}

		// Recorded so that netException shows the network message if this query fails.
		mCurrAction = ACTION_QUERYPRICE;
		QueryResult2 qr = TradeHelper.createRequest("11102").put("1003", "0").put("1036", mCode);
		DelegatePacket[] reqs = new DelegatePacket[] { new DelegatePacket(qr.build()) };
		request_11102 = new RequestPacket(reqs);
		registRequestListener(request_11102);
		sendRequest(request_11102, false);
	}

	/**
	 * 获取行情实时数据
	 */
	public void sendHqFromHq(boolean force) {
		// Does nothing when quotes are unavailable or no code is set.
		if (!TradeHelper.isHqAvailable()) {
			return;
		}
		if (mCode == null) {
			return;
		}

		String code = mCode;
		if (market.trim().equals("9") || market.trim().equals("10")) { // 市场为9或10时代码加SO前缀
			code = "SO" + code;
		}

		PacketWriter[] reqs;
		if (!isGetStaticData) { // 只有第一次请求的时候发送静态数据请求。
			reqs = new PacketWriter[2];
			reqs[0] = new PacketWriter(2939);
			reqs[0].addString(code);
			reqs[1] = new PacketWriter(2940);
			reqs[1].addString(code);
		} else { // 第一次请求后，只发送动态行情请求
			reqs = new PacketWriter[1];
			reqs[0] = new PacketWriter(2940);
			reqs[0].addString(code);
		}
		mSelfReq = new ProtocolPacket(reqs);
		registRequestListener(mSelfReq);
		sendRequest(mSelfReq, force);
		// Resetting the heartbeat counter means the next automatic poll comes 10 ticks (about 5 s)
		// after this request, whoever sent it.
		PriceHeartbeatThread ticker = mPriceheartThread;
		if (ticker != null) ticker.hqTicks = 0; // 通过querprice发送的hqreq刷新倒计数
	}

	/**
	 * 发送计算可交易数量请求
	 */
	public void sendCount() {
		// The pending flag is cleared before the type switch, so a type other than 8 or 9 also
		// drops the pending request.
		account = getStockAccount();
		if (mCode == null || mCode.length() != 6 || account == null) {
			return;
		}
		mCurrAction = ACTION_DEALCOUNT;
		String typ = "";
		String price = "";
		PriceHeartbeatThread ticker = mPriceheartThread;
		if (ticker != null) ticker.countPending = false;

		// An empty price is sent as an empty field 1041.
		if (mEtTradePrice.getText().toString().length() > 0) {
			price = mEtTradePrice.getText().toString();
		}

		// Type 8 sends "78" and type 9 sends "79" in field 1026. Any other type sends nothing.
		switch (type) {
		case 8:
			typ = "78";
			break;
		case 9:
			typ = "79";
			break;
		default:
			return;
		}

		QueryResult2 qr = TradeHelper.createRequest("12124").put("1026", typ).put("1021", account[0]).put("1019", account[1]).put("1036", mCode).put("1041", price);
		DelegatePacket[] reqs = new DelegatePacket[] { new DelegatePacket(qr.build()) };
		request_count = new RequestPacket(reqs);
		registRequestListener(request_count);
		sendRequest(request_count, false);
	}

	/** 发送主要委托请求 */
	public void sendThreeTradeNew(String apprpriatenessVersion) {
		// Marks the order as outstanding. Until its reply arrives, the back key is intercepted and
		// a network error shows the check-your-orders message.
		mCurrAction = ACTION_THREETRADENEW;
		account = getStockAccount();
		String scode = mCodeEt.getText().toString();
		String price = mEtTradePrice.getText().toString();
		String num = mEtOperateNum.getText().toString();
		String typ = "";

		// Type 8 sends "89" and type 9 sends "90". Other types leave field 1026 empty.
		switch (type) {
		case 8:
			typ = "89";
			break;
		case 9:
			typ = "90";
			break;
		default:
			break;
		}

		// Counterparty seat, agreed deal number and counterparty account are taken straight from
		// the three inputs. Fields 2325 and 1024 are always sent empty.
		QueryResult2 qr = TradeHelper.createRequest("12526").put("1026", typ).put("1021", account[0]).put("1019", account[1]).put("1036", scode).put("1041", price).put("1040", num)
				.put("1059", mEtXiWei.getText().toString()).put("1347", mEtContractNum.getText().toString()).put("2324", mEtOtherAccount.getText().toString())
				.put("2325", "").put("1024", "");

		// 如果有适当性检查结果版本号传进来，则加在请求中
		if (apprpriatenessVersion != null) {
			qr.put("6225", apprpriatenessVersion);
		}

		DelegatePacket[] reqs = new DelegatePacket[] { new DelegatePacket(qr.build()) };
		request_12526 = new RequestPacket(reqs);
		registRequestListener(request_12526);
		sendRequest(request_12526, true);
		// The form is cleared as soon as the request is sent. The values were already copied into
		// the request.
		clearAllData();
	}


	@Override
	public void handleResponse(Request2 request, Response2 response) {
		// An outstanding order stays recorded until its own reply arrives, so netException and the
		// back-key guard still see it.
		if (mCurrAction != ACTION_THREETRADENEW || request == request_12526) {
			mCurrAction = ACTION_NONE;
		}
		// The superclass handles the response before this method inspects it.
		super.handleResponse(request, response);
		if (response == null) {
			return;
		}
		if (response instanceof ResponsePacket) {
			ResponsePacket.ResponseData data = ((ResponsePacket) response).getResponseData();
			if (data != null) {
				// Fields in the 2939 payload are read strictly in order. Skipped reads consume
				// fields that are not used here, so removing any read shifts every later value.
				if (data.protocolId == 2939) {
					byte[] v = data.data;
					if (v != null && v.length > 0) {
						PacketReader pkr = new PacketReader(v);
						pkr.readString();
						String name = pkr.readString();
						pkr.readByte();
						priceDigits = pkr.readByte();
						pkr.readShort();
						price_zs = pkr.readInt();
						pkr.readInt();
						pkr.readInt();
						pkr.readInt();
						pkr.readInt();

						pkr.readByte();
						pkr.readInt();
						int riskLevel = pkr.readByte();
						int ge = pkr.readShort();
						pkr.readInt();
						pkr.readString();
						pkr.readShort();
						int format = pkr.readByte();
						pkr.close();

						// Levels 1 to 3 get a label. Any other value leaves the previous text.
						if (riskLevel == 1) {
							mTvCj.setText("基础层");
						} else if (riskLevel == 2) {
							mTvCj.setText("创新层");
						} else if (riskLevel == 3) {
							mTvCj.setText("精选层");
						}

						// The format byte is compared with characters 'T', 'M', 'B', 'C' and '0'.
						// Unknown values leave the label unchanged.
						if (format == 'T') {
							mTvZrfs.setText("协议");
						} else if (format == 'M') {
							mTvZrfs.setText("做市");
						} else if (format == 'B') {
							mTvZrfs.setText("集合竞价+连续竞价");
						} else if (format == 'C') {
							mTvZrfs.setText("集合竞价");
						} else if (format == '0') {
							mTvZrfs.setText("其他");
						}

						// Bit 13 of the short sets the yes/no field. For example, 0x2000 gives "是"
						// and 0x0000 gives "否". For other levels the field keeps its "--".
						if (riskLevel == 1 || riskLevel == 2) {	
							boolean convertible = ((ge >>> 13) & 0x01) == 1;
							mTvXy.setText(convertible ? "是" : "否");
						}
						mNameTxt.setText(name);

						// On quote-server markets the price-step decimals follow the static data.
						// Elsewhere the 11102 reply sets them.
						if (isMarketOnlyMarketServer) { // 只有服务器市场才满足条件
							mDecimalNum = priceDigits;
						}
						
						isGetStaticData = true;					
					}
					return;
				} else if (data.protocolId == 2940) {
					byte[] v = data.data;
					if (v != null && v.length > 0) {
						PacketReader pkr = new PacketReader(v);
						// When the status byte is 1, three extra ints are present and must be
						// skipped before the depth count.
						int status = pkr.readByte();
						int latestPrice = pkr.readInt();
						pkr.readInt();
						int priceHigh = pkr.readInt();
						int priceLow = pkr.readInt();
						pkr.readInt();
						pkr.readInt();

						pkr.readInt();
						pkr.readInt();
						pkr.readInt();
						if (status == 1) {
							pkr.readInt();
							pkr.readInt();
							pkr.readInt();
						}

						pkr.readShort();
						// The depth list holds size price/volume pairs. The first half is the sell
						// side and the second half the buy side.
						int size = pkr.readShort();

						String[] prices = new String[size];
						String[] volumes = new String[size];
						int[] colors = new int[size];

						// Raw prices are formatted with priceDigits and colored against the
						// previous close before the UI is touched.
						for (int i = 0; i < size; i++) {
							int newPrice = pkr.readInt();
							int newVolume = pkr.readInt();
							prices[i] = formatPrice(newPrice, priceDigits);
							volumes[i] = "" + newVolume;
							colors[i] = getPriceColor(newPrice, price_zs);
						}
						pkr.close();

						// A reply that arrives after the code was cleared is discarded so that it
						// cannot repaint empty fields.
						if (TextUtils.isEmpty(mCode)) {
							return;
						}

						// Sell levels count back from the middle and buy levels forward from it.
						// With size 10, sell 1/2/3 use indices 4/3/2 and buy 1/2/3 use indices
						// 5/6/7. Only the first three levels are shown, and with size below 6 some
						// rows keep "--".
						for (int i = 0; i < size / 2; i++) {
							switch (i) {
							case 0:
								mTvSell1Price.setText(prices[size / 2 - 1 - i]);
								mTvSell1Count.setText(volumes[size / 2 - 1 - i]);
								mTvSell1Price.setTextColor(colors[size / 2 - 1 - i]);

								mTvBuy1Price.setText(prices[size / 2 + i]);
								mTvBuy1Count.setText(volumes[size / 2 + i]);
								mTvBuy1Price.setTextColor(colors[size / 2 + i]);
								break;
							case 1:
								mTvSell2Price.setText(prices[size / 2 - 1 - i]);
								mTvSell2Count.setText(volumes[size / 2 - 1 - i]);
								mTvSell2Price.setTextColor(colors[size / 2 - 1 - i]);

								mTvBuy2Price.setText(prices[size / 2 + i]);
								mTvBuy2Count.setText(volumes[size / 2 + i]);
								mTvBuy2Price.setTextColor(colors[size / 2 + i]);
								break;
							case 2:
								mTvSell3Price.setText(prices[size / 2 - 1 - i]);
								mTvSell3Count.setText(volumes[size / 2 - 1 - i]);
								mTvSell3Price.setTextColor(colors[size / 2 - 1 - i]);

								mTvBuy3Price.setText(prices[size / 2 + i]);
								mTvBuy3Count.setText(volumes[size / 2 + i]);
								mTvBuy3Price.setTextColor(colors[size / 2 + i]);
								break;
							}
						}

						// A raw value of 0 shows as "--" through formatPrice.
						price_zx = formatPrice(latestPrice, priceDigits);				
						mTvZJ.setText(price_zx);
						mTvZJ.setTextColor(getPriceColor(latestPrice, price_zs));				
						mTvZg.setText(formatPrice(priceHigh, priceDigits));
						mTvZg.setTextColor(getPriceColor(priceHigh, price_zs));
						mTvZd.setText(formatPrice(priceLow, priceDigits));
						mTvZd.setTextColor(getPriceColor(priceLow, price_zs));			

						if (isFirst != true) {
							return;
						}else{

							// On quote-server markets the first 2940 reply fills an empty price
							// from the latest price and the previous close. A price the user
							// already typed is kept.
							if (isMarketOnlyMarketServer && mEtTradePrice.getText().toString().length() == 0) {
								price = price_zx; //行情定价
								String aaprice = TradeHelper.getDefaultPrice(mOperateType, "", "", price, formatPrice(price_zs, priceDigits));
								mEtTradePrice.setText(aaprice);
								isFirst = false;
							}else{
								return;
							}
						}
					}
					return;
				}
			}
		}
		if (response instanceof ResponsePacket2) {
			DelegatePacket rp = ((ResponsePacket2) response).getDelegatePacket();
			// Delegate replies are handled only when checkConnected accepts them. Each is routed
			// by comparing the request to the stored request fields.
			if (DelegatePacket.checkConnected(rp, this)) {
				if (request == request_11102) {

					QueryResult2 qr = QueryResult2.parse(rp.getBody());
					String value = DataBuffer.decodeString(rp.getBody());

					// A failed code lookup blanks the name, which disables the step buttons.
					if (!qr.isSuccess()) {
						mNameTxt.setText("");
						return;
					}

					if (qr.getRowCount() == 0) {
						return;
					}

					String code = qr.getString(0, "1036");
					if (code.equals("")) {
						return;
					}

					// 判断股票市场
					String accountType = qr.getString(0, "1021");

					// Codes whose account type is rejected by isThreeMarketStockByAccountType get
					// the modal dialog, and processing stops there.
					if (!Functions.isThreeMarketStockByAccountType(accountType)) {
						showUnsupportedDialog();
						return;
					}

					// The first account of the matching type whose third column is "1" wins. If
					// none has "1", the fallback loop below selects the first account of that
					// type.
					boolean isMatch = false; // 是否匹配成功
					int mCount = TradeHelper.shareholderAccounts.length;
					for (int i = 0; i < mCount; i++) { // 查询符合的股东。
						if (TradeHelper.shareholderAccounts[i][0].equals(accountType)) {
							if (TradeHelper.shareholderAccounts[i][2] != null && TradeHelper.shareholderAccounts[i][2].equals("1")) { // 第三位的0--剔除,1--符合。
								mAccountSpinner.setDropDownListData(mAccountSpinner.getDataList(), i, true);
								isMatch = true;
								break;
							}
							mAccountSpinner.setDropDownListData(mAccountSpinner.getDataList(), i, true);
						}
					}

					if (isMatch == false) { // 没有查找到。根据市场查找
						for (int i = 0; i < mCount; i++) {
							if (TradeHelper.shareholderAccounts[i][0].equals(accountType)) {
								mAccountSpinner.setDropDownListData(mAccountSpinner.getDataList(), i, true);
								break;
							}
						}
					}

					// 选择指定股东代码
					if (null != saccount && !saccount.equals("")) {
						for (int i = 0; i < TradeHelper.shareholderAccounts.length; i++) {
							if (saccount.equals(TradeHelper.shareholderAccounts[i][1])) {
								mAccountSpinner.setDropDownListData(mAccountSpinner.getDataList(), i, true);
								break;
							}
						}
					}
					market = qr.getString(0, "1021");

					mNameTxt.setText(qr.getString(0, "1037"));

					// 判断是查询的哪一个市场
					if (!isMarketOnlyMarketServer) { 
						// Extra field 3801 gives the decimals. It defaults to 2 when absent, and
						// an unparsable value also leaves 2.
						String decimalNumString = qr.getExtraValue(value, "3801");
						int decimals = 2;
						if (null != decimalNumString) {
							try {
								decimals = Integer.parseInt(decimalNumString);
							} catch (Exception e) {
							}
						}
						mDecimalNum = decimals;

						if (isFirst != true) {
							return;
						}else{
							
							// Only an empty price is filled. setText runs while isFirst is still
							// true, so the price watcher sends the available-quantity request
							// immediately.
							if (mEtTradePrice.getText().toString().length() == 0) {
								String sellpurce = qr.getString(0, "1181");
								sellpurce = TradeHelper.formatDecimal(sellpurce, decimals);
								String buypurce = qr.getString(0, "1178");
								buypurce = TradeHelper.formatDecimal(buypurce, decimals);

								sellpurce = TradeHelper.normalizePrice(sellpurce);
								buypurce = TradeHelper.normalizePrice(buypurce);

								price = sellpurce;
								String mSellLot = qr.getString(0, "1156");
								mSellLot = TradeHelper.formatDecimal(mSellLot, decimals);
								String mBuyLot = qr.getString(0, "1167");
								mBuyLot = TradeHelper.formatDecimal(mBuyLot, decimals);
								String dprice = TradeHelper.getDefaultPrice(mOperateType, mSellLot, mBuyLot, sellpurce, buypurce);
								mEtTradePrice.setText(dprice);
								isFirst = false;
							}
						}
					}

					// Requests quotes once and then enables heartbeat polling with its counter at
					// zero.
					sendHqFromHq(false);
					mPriceheartThread.hqTicks = 0;
					mPriceheartThread.hqEnabled = true; //后台发行情心跳请求
				
					
				} else if (request == request_11154) { // 查询股东代码
					QueryResult2 qr = QueryResult2.parse(rp.getBody());
					if (!qr.isSuccess()) {
						promptTrade(qr.getMessage());
						return;
					}
					int len = qr.getRowCount();

					if (len > 0) {
						// Null values become non-null through Functions.nonNull, so matchAccount
						// can call equals on every cell.
						stockaccount = new String[len][3];
						for (int i = 0; i < len; i++) {
							stockaccount[i][0] = Functions.nonNull(qr.getString(i, "1021"));
							stockaccount[i][1] = Functions.nonNull(qr.getString(i, "1019"));
							stockaccount[i][2] = Functions.nonNull(qr.getString(i, "1059"));
						}
						// Refreshes the account and seat display for the current spinner position
						// now that rows exist.
						matchAccount(mAccountSpinner.getSelectedItemPosition());
					}
				} else if (request == request_count) {
					QueryResult2 qr = QueryResult2.parse(rp.getBody());
					if (!qr.isSuccess()) {
						return;
					}

					if (qr.getRowCount() > 0) {
						// Shows field 1462 of the first row, or an empty string when it is
						// missing.
						String acat = qr.getStringOrDefault(0, "1462", "");
						mEtAvaCount.setText(acat);
					}
				} else if (request == request_12526) {
					// The form is cleared before the result is checked, so it is cleared on
					// failure too.
					clearAllData();
					QueryResult2 qr = QueryResult2.parse(rp.getBody());
					if (!qr.isSuccess()) {
						promptTrade(qr.getMessage());
						return;
					}
					// Field 1042 of the reply is shown as the contract number.
					promptTrade("　　委托请求提交成功。合同号为：" + qr.getString(0, "1042"));
				}
			}
		}
	}

	/**
	 * 匹配股东
	 */
	private void matchAccount(int index) {
		// Does nothing until both the shareholder list and the 11154 rows are available.
		if (TradeHelper.shareholderAccounts == null || stockaccount == null || stockaccount.length <= 0) {
			return;
		}

		boolean isSearch = false;
		for (int i = 0; i < stockaccount.length; i++) {
			// A match requires the selected account type to be "9" or "10" and both type and
			// number to equal an 11154 row. That row's number and seat are then shown.
			if ((TradeHelper.shareholderAccounts[index][0].equals("9") || TradeHelper.shareholderAccounts[index][0].equals("10")) && stockaccount[i][0].equals(TradeHelper.shareholderAccounts[index][0]) && stockaccount[i][1].equals(TradeHelper.shareholderAccounts[index][1])) {
				mTvStockAccount.setText(stockaccount[i][1]);
				mTvXiwei.setText(stockaccount[i][2]);
				isSearch = true;
				break;
			}
		}
		// Without a match, both fields show "--".
		if (!isSearch) {
			mTvStockAccount.setText("--");
			mTvXiwei.setText("--");
		}
	}

	/** 提示交易所不支持当前证券 */
	private void showUnsupportedDialog() {
		// The dialog cannot be dismissed by cancelling. Confirming clears the code, which resets
		// the stock through the code watcher.
		BaseDialog upgradeDialog = new BaseDialog();
		upgradeDialog.setContent("交易所不支持当前证券交易业务。");
		upgradeDialog.setConfirm("确定", new BaseDialog.ActionListener() {
			@Override
			public void onListener() {
				mCodeEt.setText("");
			}
		});
		upgradeDialog.setCancelable(false);
		upgradeDialog.show(this);
	}

	@Override
	public void netException(Request2 request, Exception e) {
		super.netException(request, e);
		// The message depends on what was outstanding. A failed order warns that it may still have
		// been submitted. Other actions get no message.
		switch (mCurrAction) {
		case ACTION_DEALCOUNT: 
		case ACTION_QUERYPRICE: 
			prmptExecption("网络中断，请设置网络连接"); 
			break;
		case ACTION_THREETRADENEW:
			prmptExecption("请求超时，请查询当日委托，确认是否成功提交 ");
		}
		// After an error nothing is outstanding, so the back key works normally again.
		mCurrAction = ACTION_NONE;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The heartbeat loop ends after its current sleep finishes.
		isStopPriceTask = true;
		mPriceheartThread = null;
	}

	private void prmptExecption(final String msg) {
		// Posts the prompt through runOnUiThread, so it can be called from any thread.
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				promptTrade(msg);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The search key opens stock search and then still falls through to the checks below.
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			startActivity(SearchStockScreen.class);
		}

		// While an order awaits its reply, back shows a reminder and the key is not passed on.
		if (keyCode == KeyEvent.KEYCODE_BACK && mCurrAction == ACTION_THREETRADENEW) {
			promptTrade("委托请求已发送，请查询当日委托，确认是否成功提交", true);
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 获得涨跌颜色
	 */
	private int getPriceColor(int price, int price_zs) {
		// Red above the previous close, grey when equal, and the green colour resource below it.
		if (price > price_zs) {
			return 0xffff0000;
		} else if (price == price_zs) {
			return 0xff888888;
		} else {
			return getResources().getColor(R.color.green);
		}
	}
	/**
	 * A 500 ms tick loop with two counters, both incremented on every tick. Fields are written
	 * from the UI thread and read here.
	 */
	class PriceHeartbeatThread extends Thread {

		public int elapsedTicks = 0;
		public boolean countPending = false;
		public int hqTicks = 0;
		public boolean hqEnabled = false;

		@Override
		public void run() {
			while (!isStopPriceTask) {
		
					// A pending count fires when elapsedTicks equals 4, about 2 s after the price
					// watcher reset it. sendCount then clears the flag.
					if (countPending) {
						if (elapsedTicks == 4) {
							sendCount();
						}
					}
					if (hqEnabled) {
						// Quotes are re-requested when hqTicks reaches 10. sendHqFromHq resets the
						// counter, which gives a poll about every 5 s.
						if (hqTicks == 10) {
							sendHqFromHq(false);
						}
					}			

				try {
					// An interrupt is only logged; the loop keeps running until the stop flag is
					// set.
					Thread.sleep(500);
				} catch (InterruptedException e) {
					Functions.LogE("EntrustNew", e.toString());
				}
				elapsedTicks++;
				hqTicks++;
			}
		}
	}


	// onHeadButtonClick
	@Override
	public boolean OnChildClick(View v) {
		// The tag must be an Integer. Tag 0 closes the screen.
		int id = (Integer) v.getTag();
		if (id == 0) {
			this.finish();
		}
		return false;
	}

	@Override
	public void createTitleObj(Context context, DzhHeader.TitleObj titleObj) {
		// The title comes from the intent's "name" extra, read in initData.
		String title = mTitleString;
		titleObj.style = 40;
		titleObj.title = title;
		titleObj.listener = this;
	}

	@Override
	public void getTitle(DzhHeader header) {
		mCustomTitle = header;
	}

	@Override
	protected void changeLookFace(ColorScheme flag) {
		super.changeLookFace(flag);
		// Passes the colour scheme on to the header as well.
		mCustomTitle.changeLookFace(flag);
	}

	/**
	 * 处理价格方法
	 */
	public String formatPrice(int price, int priceUnit) {
		// Zero means no price and shows as "--".
		if (price == 0) {
			return "--";
		}
		String tp = String.valueOf(Math.abs(price));
		// The digits are left-padded until there is at least one digit before the point. For
		// example, 5 with 2 decimals becomes "005" and then "0.05", and 1234 gives "12.34". The
		// sign is dropped by Math.abs.
		while (tp.length() <= priceUnit) {
			tp = "0" + tp;
		}
		if (priceUnit == 0) {
			return tp;
		} else {
			return tp.substring(0, tp.length() - priceUnit) + "." + tp.substring(tp.length() - priceUnit);
		}
	}
}
