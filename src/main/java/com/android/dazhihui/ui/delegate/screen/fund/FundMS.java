/*
 * Screen for placing a fund split or merge order; the intent extra under MARK picks the mode, and
 * the two modes differ only in labels and the category code sent. Typing a full six-character code
 * triggers a fund lookup (11102). Its reply fills the name and market and may move the account
 * spinner, then triggers a share query (11110) that fills the available amount. Submitting
 * validates the fields, asks for confirmation and sends the order (11116). The fields spinnerId,
 * market and mCurrAction carry state between these requests and their replies.
 */
package com.android.dazhihui.ui.delegate.screen.fund;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponsePacket2;
import com.android.dazhihui.ui.delegate.model.DelegatePacket;
import com.android.dazhihui.ui.delegate.model.QueryResult2;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.SearchStockScreen;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 基金合并/拆分
 */
public class FundMS extends DelegateBaseActivity implements DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {
	/**
	 * Idle state: no request is awaiting a reply or timeout.
	 */
	private static final int ACTION_NONE = -1;
	/** 查询成交数量 */
	private static final int ACTION_DEALCOUNT = 11110;
	/** 查询编号 11102 */
	private static final int ACTION_QUERYPRICE = 11102;
	/** 委托提交的编号 11116 */
	private static final int ACTION_ENTRUST = 11116;
	/**
	 * Intent extra key whose int value is SPIN or MARGER.
	 */
	public static final String MARK = "mark";
	/** 拆分 */
	public static final int SPIN = 70;
	/** 合并 */
	public static final int MARGER = 71;
	/**
	 * Row of TradeHelper.shareholderAccounts used for every request.
	 */
	private int spinnerId;
	private String mCode;
	private EditText mEcode;
	private EditText mEname;
	private EditText mEcan;
	private EditText mEdo;
	private Spinner sp1;
	/**
	 * Taken from the fund lookup reply and sent as field 1003. It is null until then and again
	 * after the code is edited or the form cleared, in which case "0" is sent.
	 */
	private String market;
	private String price;
	private String accoutType;
	private String accoutCode = "";
	/**
	 * Set when a request is sent and reset on reply or timeout. It picks the timeout message and
	 * blocks a plain back press while an order is pending.
	 */
	private int mCurrAction = ACTION_NONE;
	/** 判断是否是查询成功的请求 */
	private boolean boolentrust = false;
	/**
	 * The last packet of each kind is kept because handleResponse matches replies by object
	 * identity. A reply to an earlier packet of the same kind therefore falls through every
	 * branch.
	 */
	private RequestPacket request_11102;
	private RequestPacket request_11110;
	private RequestPacket request_11116;
	/** 70拆分，71合并 */
	private int mCategory = SPIN;

	@Override
	public void init(Bundle savedInstanceState) {
		// The category is read before the header is created, so header setup already sees the
		// chosen mode.
		Bundle data = getIntent().getExtras();
		if (data != null) {
			// Without extras mCategory stays SPIN, and the title and labels fall back to the split
			// wording.
			mCategory = data.getInt(MARK);
		}
		// 加载布局文件
		setContentView(R.layout.trade_fundms);
		// 获得标题控件实例

		mTitleView = (DzhHeader) findViewById(R.id.mainmenu_upbar);

		mTitleView.create(this, this);
		// Spinner rows are built in the same order as TradeHelper.shareholderAccounts, so a row
		// position is a valid spinnerId.
		String[] itemsName = new String[TradeHelper.shareholderAccounts.length];
		for (int i = 0; i < itemsName.length; i++)
			itemsName[i] = TradeHelper.getAccountTypeName(TradeHelper.shareholderAccounts[i][0]) + " " + TradeHelper.shareholderAccounts[i][1];
		sp1 = (Spinner) findViewById(R.id.if_spinner1);
		// 设置spinner的提示信息
		sp1.setPrompt("请选择股东帐号");
		// 将可选内容与ArrayAdapter连接起来
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, itemsName);
		// 设置下拉列表的风格
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// 将adapter 添加到spinner中
		sp1.setVisibility(View.VISIBLE);
		sp1.setAdapter(adapter);
		sp1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			@SensorsDataInstrumented
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				SensorsDataAutoTrackHelper.trackListView(arg0, arg1, arg2);
				spinnerId = arg2;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		mEcode = (EditText) findViewById(R.id.if_tx2);
		mEname = (EditText) findViewById(R.id.if_tx3);
		mEcan = (EditText) findViewById(R.id.if_tx4);
		mEdo = (EditText) findViewById(R.id.if_tx5);
		mCode = mEcode.getText().toString();
		mEcode.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only an exact six-character code starts a lookup. Any other length drops the
				// market and blanks the derived fields, so stale name and share values never sit
				// beside a partial code.
				if (s.length() == 6) {
					mCode = s.toString();
					sendQueryPrice();
				} else {
					FundMS.this.market = null;
					mEcan.setText("");
					mEdo.setText("");
					mEname.setText("");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// 提交按钮响应
		Button button = (Button) findViewById(R.id.if_btn);
		button.setOnClickListener(new View.OnClickListener() {
			@SensorsDataInstrumented
			public void onClick(View v) {
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				String fundcode = mEcode.getText().toString();
				String count = mEdo.getText().toString();
				String type = mCategory == MARGER ? "合并" : "拆分";
				// 如果代码和拆分份额没填写就提示
				if (fundcode.length() == 0 || count.length() == 0) {
					showShortToast("　　基金代码和" + type + "份额都必须填写。");
					return;
				}
				// 如果基金代码没有填写完整就提示
				if (fundcode.length() != 6) {
					showShortToast("　　基金代码必须为完整的6位。");
					return;
				}
				// 如果没有匹配的股东账号就提示
				if (TradeHelper.shareholderAccounts == null || TradeHelper.shareholderAccounts.length == 0) {
					showShortToast("　　没有匹配的股东账号，无法交易。");
					return;
				}
				String title = mCategory == MARGER ? "基金合并" : "基金拆分";
				// Confirmation table rows are label/value pairs copied from the form as it stands.
				String[][] items = new String[][] { { "基金名称", mEname.getText().toString() }, { "基金代码", fundcode },
						{ "可用份额", mEcan.getText().toString() }, { mCategory == MARGER ? "合并份额" : "拆分份额", mEdo.getText().toString() } };
				BaseDialog dialog = new BaseDialog();
				dialog.setTitle(title);
				dialog.setTableContent(items);
				dialog.setContent("是否确定交易？");
				dialog.setConfirm("确定", new BaseDialog.ActionListener() {

					@Override
					public void onListener() {
						sendEntrust();
					}
				});
				dialog.setCancel("取消", null);
				dialog.show(FundMS.this);
			}
		});

	}

	/**
	 * 委托
	 */
	public void sendEntrust() {
		mCurrAction = ACTION_ENTRUST;
		String fundcode = mEcode.getText().toString();
		String count = mEdo.getText().toString();
		// spinnerId indexes TradeHelper.shareholderAccounts and only changes through the spinner or the
		// fund-lookup reply.
		accoutType = TradeHelper.shareholderAccounts[spinnerId][0];
		accoutCode = TradeHelper.shareholderAccounts[spinnerId][1];
		QueryResult2 q = null;
		switch (mCategory) {
		case SPIN:
			// Both modes send the same fields; only 1026 differs, carrying 70 or 71.
			q = TradeHelper.createRequest("11116").put("1026", mCategory)
					.put("1021", accoutType).put("1019", accoutCode)
					.put("1003", market == null ? "0" : market).put("1036", fundcode)
					.put("1041", "").put("1029", "1").put("1040", count);
			break;

		case MARGER:
			q = TradeHelper.createRequest("11116").put("1026", mCategory)
					.put("1021", accoutType).put("1019", accoutCode)
					.put("1003", market == null ? "0" : market).put("1036", fundcode)
					.put("1041", "").put("1029", "1").put("1040", count);
			break;
		}
		request_11116 = new RequestPacket(new DelegatePacket[] { new DelegatePacket(q.build()) });
		registRequestListener(request_11116);
		sendRequest(request_11116, true);
		// The form is cleared right after sending, before the reply arrives. The reply is still
		// found through request_11116, and clearing the code also fires the text watcher's reset
		// branch.
		clearAllData();
	}

	/**
	 * 发送查询基金信息
	 */
	public void sendQueryPrice() {
		mCurrAction = ACTION_QUERYPRICE;
		QueryResult2 q = null;
		String fundcode = mEcode.getText().toString();
		// The lookup always sends market "0", because the market is not known until this reply
		// comes back.
		q = TradeHelper.createRequest("11102").put("1003", "0").put("1036", fundcode);
		request_11102 = new RequestPacket(new DelegatePacket[] { new DelegatePacket(q.build()) });
		registRequestListener(request_11102);
		sendRequest(request_11102, true);
	}

	/**
	 * 发送查询可用份额
	 */
	public void sendDealCount() {
		mCurrAction = ACTION_QUERYPRICE;
		accoutType = TradeHelper.shareholderAccounts[spinnerId][0];
		accoutCode = TradeHelper.shareholderAccounts[spinnerId][1];
		QueryResult2 q = null;
		String fundcode = mEcode.getText().toString();
		// Sent only from the lookup reply, so market and spinnerId already reflect that reply.
		q = TradeHelper.createRequest("11110").put("1021", accoutType)
				.put("1019", accoutCode).put("1003", market == null ? "0" : market)
				.put("1036", fundcode).put("1041", "1").put("1078", "0").put("1247", "0")
				.put("1026", mCategory).put("1750", 2).put("1552", 0);
		request_11110 = new RequestPacket(new DelegatePacket[] { new DelegatePacket(q.build()) });
		registRequestListener(request_11110);
		sendRequest(request_11110, true);
	}

	/**
	 * 按账户类型查找股东账号，并记录其账号
	 */
	private String[] getAccount() {
		for (String[] type : TradeHelper.shareholderAccounts) {
			if (accoutType.equals(type[0])) {
				accoutCode = type[1];
				return type;
			}
		}
		return null;
	}

	private void clearAllData() {
		market = null;
		mEcode.setText("");
		mEcan.setText("");
		mEdo.setText("");
		mEname.setText("");
	}

	/**
	 * 请求后返回
	 */
	@Override
	public void handleResponse(Request2 request, Response2 response) {
		super.handleResponse(request, response);
		// The action is reset before dispatch. For a lookup reply, sendDealCount then sets it
		// again.
		mCurrAction = ACTION_NONE;
		DelegatePacket delegatePacket = ((ResponsePacket2) response).getDelegatePacket();
		if (delegatePacket == null) {
			return;
		}
		if (request == request_11102) {
			QueryResult2 query = QueryResult2.parse(delegatePacket.getData());
			// A failed lookup is reported, but any returned rows are still used.
			if (!query.isSuccess()) {
				promptTrade(query.getMessage());
			}
			if (query.getRowCount() == 0)
				return;
			String type = query.getString(0, "1021");
			// The spinner is only moved when the selected account's type differs from the type
			// returned for the fund.
			if (TradeHelper.shareholderAccounts.length > 0 && !type.equals(TradeHelper.shareholderAccounts[spinnerId][0])) {
				// 从后往前遍历与返回账户类型相同的股东账号，优先选中标示为默认的账号
				for (int i = TradeHelper.shareholderAccounts.length - 1; i >= 0; --i) {
					if (TradeHelper.shareholderAccounts[i][0].equals(type)) {
						String def = TradeHelper.shareholderAccounts[i][2];
						spinnerId = i;
						if (def != null && def.equals("1")) {
							break;
						}
					}
				}
				sp1.setSelection(spinnerId);
			}
			mEname.setText(query.getString(0, "1037"));
			// Field 1021 of the lookup is the value later sent as market 1003.
			market = query.getString(0, "1021");
			boolentrust = true;
			sendDealCount();
		} else if (request == request_11110) {
			QueryResult2 query = QueryResult2.parse(delegatePacket.getData());
			// No rows means nothing is available, so "0" is shown instead of leaving the field
			// blank.
			if (query.getRowCount() == 0) {
				mEcan.setText("0");
			} else {
				mEcan.setText(query.getString(0, "1061"));
			}
		} else if (request == request_11116) {
			QueryResult2 query = QueryResult2.parse(delegatePacket.getData());
			if (query.isSuccess())
				promptTrade("委托请求提交成功。合同号为：" + query.getString(0, "1042"), true);
			else
				promptTrade(query.getMessage());
		}
	}

	@Override
	public void handleTimeout(Request2 request) {
		// Lookups get a connection message. An order gets a message to check the order query,
		// since it may have reached the server.
		if (mCurrAction == ACTION_QUERYPRICE || mCurrAction == ACTION_DEALCOUNT) {
			prmptExecption("网络中断，请设置网络连接");
		} else if (mCurrAction == ACTION_ENTRUST) {
			prmptExecption("请求超时，请查看委托查询，确认是否成功提交  ");
		}
		mCurrAction = ACTION_NONE;
	}

	private void prmptExecption(final String message) {
		// The prompt is posted to the UI thread because this runs from a timeout callback.
		runOnUiThread(new Runnable() {
			public void run() {
				promptTrade(message);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			Intent i = new Intent();
			i.setClass(this, SearchStockScreen.class);
			startActivity(i);
		}
		// 委托发出后按返回键，提示查看委托查询
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is held only between sending an order and its reply or timeout, when
			// mCurrAction is ACTION_ENTRUST. It shows a reminder and returns false instead of
			// passing to the base handling.
			if (mCurrAction == ACTION_ENTRUST) {
				promptTrade("委托请求已发送，请查看委托查询，确认是否成功提交 ", true);
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	// HeaderView
	@Override
	public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
		String title;
		// Besides the title, this sets the share label, so it relies on the layout being loaded
		// first; init calls setContentView before creating the header.
		if (mCategory == FundMS.MARGER) {
			title = "基金合并";
			((TextView) findViewById(R.id.if_name5)).setText("合并份额");
		} else {
			title = "基金分拆";
			((TextView) findViewById(R.id.if_name5)).setText("拆分份额");
		}
		titleConfig.style = 40;
		titleConfig.title = title;
		titleConfig.listener = this;
	}

	@Override
	public void getTitle(DzhHeader titleView) {
		this.mTitleView = titleView;
	}

	@Override
	public boolean OnChildClick(View v) {
		// The header button tag 0 closes the screen; other tags are ignored.
		int id = (Integer) v.getTag();
		switch (id) {
		case 0:
			finish();
			break;
		default:
			break;
		}
		return false;
	}

	// 换肤
	@Override
	protected void changeLookFace(ColorScheme bag) {
		super.changeLookFace(bag);
		// The header is reskinned here along with the base class's own changes.
		mTitleView.changeLookFace(bag);
	}

	@Override
	public void onOptionMenuSelect(int position) {
	}

}
