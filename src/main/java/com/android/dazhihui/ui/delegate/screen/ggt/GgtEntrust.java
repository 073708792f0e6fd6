/*
 * Buy and sell screen for the Hong Kong connect. onCreate reads the extras, fills a spinner with
 * shareholder accounts of the chosen connect type, and builds code, name, price and quantity
 * fields with a submit button. A five-character code triggers the security query, whose reply
 * fills the name and, when empty, the price. The button checks the input and sends the order.
 * Accounts come from GgtTradeMenu's static arrays, which are rebuilt here when missing, and
 * handleResponse matches replies by comparing them with the two stored request objects.
 */
package com.android.dazhihui.ui.delegate.screen.ggt;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponsePacket2;
import com.android.dazhihui.ui.delegate.model.DelegatePacket;
import com.android.dazhihui.ui.delegate.model.QueryResult2;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;

/**
 * 港股通买入、卖出。传入 type 0 买入、1 卖出，sh_sz_type 0 沪港通、1 深港通，codes 预填的股票代码，
 * saccount 预选的股东账号。
 * 输入 5 位代码后以功能 12670 查证券（1036 代码，1021 类别 17/21，2315 "3"），应答 1037 为名称、1181 为最新价；
 * 委托为功能 12650：1026 方向，1021 类别，1019 股东账号，1036 代码，1041 价格，1040 数量，2315 "3"。
 */
public class GgtEntrust extends DelegateBaseActivity {

	/**
	 * 0 is buy and 1 is sell. The value is also sent as the direction, 1026, in the order.
	 */
	private int mType;
	private int mShSzType;
	/**
	 * Each row is {type code, account number}. Index 0 is shown as a type name and sent as 1021;
	 * index 1 is sent as 1019.
	 */
	private String[][] mAccounts;
	private Spinner mAccountSpinner;
	private EditText mCode;
	private TextView mName;
	private EditText mPrice;
	private EditText mCount;
	private RequestPacket mQueryRequest;
	private RequestPacket mEntrustRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		String code = null;
		String account = null;
		if (extras != null) {
			mType = extras.getInt("type", 0);
			mShSzType = extras.getInt("sh_sz_type", 0);
			code = extras.getString("codes");
			account = extras.getString("saccount");
		}
		setTitle((mShSzType == 1 ? "深港通" : "沪港通") + (mType == 0 ? "买入" : "卖出"));
		mAccounts = typeWithArr(mShSzType);
		// A null result calls dealShAandHkAccount and reads again. A null after that is treated
		// below as zero accounts.
		if (mAccounts == null) {
			GgtTradeMenu.dealShAandHkAccount();
			mAccounts = typeWithArr(mShSzType);
		}

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		mAccountSpinner = new Spinner(this);
		String[] names = new String[mAccounts == null ? 0 : mAccounts.length];
		int selected = 0;
		for (int i = 0; i < names.length; i++) {
			// The label is the type name plus the account number. The row whose number equals the
			// saccount extra is preselected; if several match, the last one wins, and if none
			// match, row 0 is used.
			names[i] = TradeHelper.getAccountTypeName(mAccounts[i][0]) + " " + mAccounts[i][1];
			if (mAccounts[i][1].equals(account)) {
				selected = i;
			}
		}
		mAccountSpinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, names));
		// The selection is set only when rows exist.
		if (names.length > 0) {
			mAccountSpinner.setSelection(selected);
		}
		root.addView(mAccountSpinner);

		mCode = field("股票代码", InputType.TYPE_CLASS_NUMBER);
		mName = new TextView(this);
		mPrice = field("委托价格", InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		mCount = field("委托数量", InputType.TYPE_CLASS_NUMBER);
		root.addView(mCode);
		root.addView(mName);
		root.addView(mPrice);
		root.addView(mCount);
		Button ok = new Button(this);
		ok.setText(mType == 0 ? "买入" : "卖出");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendEntrust();
			}
		});
		root.addView(ok);
		setContentView(root);

		mCode.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				mName.setText("");
				// Exactly five characters trigger the query; e.g. typing a sixth digit just blanks
				// the name.
				if (s.length() == 5) {
					sendQuery(s.toString());
				}
			}
		});
		// Set after the watcher is attached, so a five-digit prefilled code is queried at once.
		if (code != null) {
			mCode.setText(code);
		}
	}

	private EditText field(String hint, int inputType) {
		EditText e = new EditText(this);
		e.setHint(hint);
		e.setInputType(inputType);
		return e;
	}

	private String market() {
		// Connect type 1 uses category 21 and any other value uses 17, the same split GgtTradeMenu
		// makes.
		return mShSzType == 1 ? "21" : "17";
	}

	private void sendQuery(String code) {
		if (!TradeHelper.isLoggedIn()) {
			return;
		}
		QueryResult2 request = TradeHelper.createRequest("12670").put("1036", code).put("1021", market()).put("2315", "3");
		mQueryRequest = new RequestPacket(new DelegatePacket[]{new DelegatePacket(request.build())});
		registRequestListener(mQueryRequest);
		sendRequest(mQueryRequest, false);
	}

	private void sendEntrust() {
		// Checked first, so the spinner position is never read when there are no accounts.
		if (mAccounts == null || mAccounts.length == 0) {
			promptTrade("没有股东账号，无法完成委托。");
			return;
		}
		String code = mCode.getText().toString();
		String price = mPrice.getText().toString().trim();
		String count = mCount.getText().toString().trim();
		// The code is not trimmed, so surrounding spaces make it fail the five-character check.
		// Price and count are trimmed and only checked for being non-empty.
		if (code.length() != 5 || TextUtils.isEmpty(price) || TextUtils.isEmpty(count)) {
			promptTrade("请输入5位股票代码、委托价格和委托数量。");
			return;
		}
		// Returns silently when logged out, with no prompt.
		if (!TradeHelper.isLoggedIn()) {
			return;
		}
		String[] account = mAccounts[mAccountSpinner.getSelectedItemPosition()];
		QueryResult2 request = TradeHelper.createRequest("12650").put("1026", String.valueOf(mType))
				.put("1021", account[0]).put("1019", account[1]).put("1036", code)
				.put("1041", price).put("1040", count).put("2315", "3");
		mEntrustRequest = new RequestPacket(new DelegatePacket[]{new DelegatePacket(request.build())});
		registRequestListener(mEntrustRequest);
		sendRequest(mEntrustRequest, true);
	}

	@Override
	public void handleResponse(Request2 request, Response2 response) {
		super.handleResponse(request, response);
		DelegatePacket packet = ((ResponsePacket2) response).getDelegatePacket();
		if (!DelegatePacket.checkConnected(packet, this)) {
			return;
		}
		QueryResult2 result = QueryResult2.parse(packet.getBody());
		// Any failed reply, whether query or order, is shown as a prompt and nothing else changes.
		if (!result.isSuccess()) {
			promptTrade(result.getMessage());
			return;
		}
		if (request == mQueryRequest) {
			String name = result.getString(0, "1037");
			mName.setText(name == null ? "" : name);
			String last = result.getString(0, "1181");
			// The latest price fills the price box only when the user has not typed one, and it is
			// normalized first.
			if (mPrice.length() == 0 && last != null) {
				mPrice.setText(TradeHelper.normalizePrice(last));
			}
		} else if (request == mEntrustRequest) {
			String no = result.getString(0, "1042");
			// Without a contract number the shorter message is shown.
			promptTrade(TextUtils.isEmpty(no) ? "委托已提交。" : "委托已提交，合同号：" + no);
			// Only the quantity is cleared, so the code, name and price stay for another order.
			mCount.setText("");
		}
	}
}
