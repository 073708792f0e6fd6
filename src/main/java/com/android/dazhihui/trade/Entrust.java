/*
 * Runs a single stock buy-or-sell order screen, where the "screenId" extra picks the mode: 0 means
 * buy and any other value means sell. Entering a full 6-digit code, or arriving with one, sends a
 * quote query (request 2). Its reply fills the name, the prices and the best bid/ask, may switch
 * the account spinner, and sets boolentrust so the next update() sends the available-quantity
 * query (request 3). The button checks the fields, asks for confirmation and sends the order
 * (request 4), and a successful order closes the screen. The fields code, market, price, account
 * and priceEdited carry values from replies into later requests.
 */
package com.android.dazhihui.trade;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.http.Request;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.trade.n.DataHolder;
import com.android.dazhihui.trade.n.TradeHelper;
import com.android.dazhihui.trade.n.TradePack;
import com.android.dazhihui.util.Drawer;

public class Entrust extends WindowsManager {
	/**
	 * 0 selects buy, and any other value selects sell. It also offsets screenId, chooses between
	 * requests 11110 and 11146 in sendDealCount, and is sent as field 1026 of the order.
	 */
	private int type;
	private String code = "";
	private int color = Color.WHITE;// 字体颜色
	private String price = ""; // 最新价格
	private TextView et6,et7,et8,et9,tv_CodeName;
	private EditText et1, et2, et3, et4, et5;// 买卖代码、价格、数量、最新价、可买卖数量
	private Spinner entrust_spinner;
	private String[] account;
	private int spinnerId;

	private String market;// 代码前缀类型
	/**
	 * Both come from the intent extras and either may be null; a non-null scode starts a quote
	 * query at once.
	 */
	private String scode = null;
	private String saccount = null;
	/**
	 * While false, each quote reply overwrites the price box with the latest price; a code shorter
	 * than 6 digits resets it.
	 */
	private boolean priceEdited = false; // 价钱是否已经手动更改

	@Override
	public void init() {
		Intent intent = getIntent();
		Bundle bd = intent.getExtras();
		// The intent must carry extras; a screenId of 0 gives the buy labels and requests.
		type = bd.getInt("screenId");
		scode = bd.getString("scode");
		saccount = bd.getString("saccount");
		// For example, type 1 gives screenId 3073, which is passed with every Request built here.
		screenId = 3072 + type;

		String add = type == 0 ? "买入" : "卖出";
		String add2 = type == 0 ? "可买" : "可卖";

		setContentView(R.layout.entrust_layout);

		TextView tx1 = (TextView) findViewById(R.id.entrust_tx3);
		TextView tx2 = (TextView) findViewById(R.id.entrust_tx4);
		TextView tx3 = (TextView) findViewById(R.id.entrust_tx6);
		tv_CodeName = (TextView) findViewById(R.id.entrust_tx5);

		tx1.setText(add + "价格");
		tx2.setText(add + "数量");
		tx3.setText(add2 + "数量");
		// The spinner shows column 1 of each STOCK_ACCOUNTS row, while column 0 is compared
		// against the account type in quote replies.
		String[] accountTypes = new String[TradeHelper.STOCK_ACCOUNTS.length];
		for (int i = 0; i < accountTypes.length; i++) {
			accountTypes[i] = TradeHelper.STOCK_ACCOUNTS[i][1];
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, accountTypes);
		// 设置下拉列表的风格
		adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		entrust_spinner = (Spinner) findViewById(R.id.entrust_spinner1);
		entrust_spinner.setVisibility(1);
		entrust_spinner.setAdapter(adapter);
		entrust_spinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// For an ArrayAdapter the item id equals the position, so getStockAccount
						// reads the same row that is stored here.
						spinnerId = position;
						account = getStockAccount();
					}

					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
		Button btn = (Button) findViewById(R.id.entrust_btn);
		btn.setText(add);

		// The fields et1 to et3 are looked up below, and clicks can only arrive after init
		// returns, so they are set by the time this runs.
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty fields are checked first. Because of the 6-character LengthFilter, the
				// second check only catches codes shorter than 6.
				if (et1.getText().length() == 0 || et2.getText().length() == 0
						|| et3.getText().length() == 0) {
					showToast(0);
				} else if (et1.getText().length() != 6) {
					showToast(1);
				} else {
					isConfirm();
				}
			}
		});
		et1 = (EditText) findViewById(R.id.entrust_et1);
		et2 = (EditText) findViewById(R.id.entrust_et2);
		et3 = (EditText) findViewById(R.id.entrust_et3);
		et4 = (EditText) findViewById(R.id.entrust_et4);
		et5 = (EditText) findViewById(R.id.entrust_et5);
		et6 = (TextView) findViewById(R.id.entrust_tx12);
		et7 = (TextView) findViewById(R.id.entrust_tx14);
		et8 = (TextView) findViewById(R.id.entrust_tx16);
		et9 = (TextView) findViewById(R.id.entrust_tx18);
		// 最长输入位数
		et1.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
		// 显示框不可修改
		et4.setFocusable(false);
		et5.setFocusable(false);
		et6.setFocusable(false);
		et7.setFocusable(false);

		// This runs before the watcher is attached, so the setText here does not send a second
		// quote query.
		if (scode != null) {// 设置股票代码
			et1.setText(scode);
			code = scode;
			sendQueryPrice();
		}

		et1.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Any edit that reaches exactly 6 characters sends a query. Any other length
				// clears the shown quote and resets market to null, so later requests send "0" as
				// the market.
				if (s.length() == 6) {
					code = s.toString();
					sendQueryPrice();
				} else {
					market = null; // 清空品种
					priceEdited = false;
					et2.setText("");
					tv_CodeName.setText("股票名称");
					et4.setText("");
					et5.setText("");
					et6.setText("");
					et7.setText("");
				}
			}
		});

		et2.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 用户在价格框中输入时记为手动更改
				if (et2.hasFocus()) {
					priceEdited = true;
				}
			}
		});

	}

	/**
	 * The positive button shows the in-progress toast and then sends the order, while the negative
	 * button only closes the dialog.
	 */
	private void isConfirm() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder
				.setTitle(type == 0 ? "您确认买入吗？" : "您确认卖出吗？")
				.setPositiveButton(R.string.confirm,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								showToast(2);
								sendEntrust();
							}
						})

				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

							}
						}).show();
	}

	public void setCode(String code) {
		et1.setText(code);
	}

	/**
	 * An id of 0 means a missing field and 1 means a short code; any other value shows the
	 * submission-in-progress message.
	 */
	public void showToast(int id) {
		if (id == 0) {
			Toast to = Toast.makeText(this, "　　股票代码、价格、数量都必须填写。", Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
		} else if (id == 1) {
			Toast to = Toast.makeText(this, "　　股票代码须为完整 6 位。",
					Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
		} else {
			Toast to = Toast.makeText(this, "　　委托请求提交中，请稍候……",
					Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
		}
	}

	/**
	 * Returns the selected STOCK_ACCOUNTS row, where [0] is the account type and [1] is sent as
	 * field 1019. With no accounts configured, it returns two empty strings so the callers can
	 * still index [0] and [1].
	 */
	private String[] getStockAccount() {
		int accountId = (int) entrust_spinner.getSelectedItemId();
		String[] account;
		if (TradeHelper.STOCK_ACCOUNTS.length == 0) {
			account = new String[] { "", "" };
		} else {
			account = TradeHelper.STOCK_ACCOUNTS[accountId];
		}
		return account;
	}

	// 委托查价格
	public void sendQueryPrice() {
		// The code goes in field 1036 with market "0", and the reply comes back to httpCompleted
		// under request id 2.
		DataHolder dh = TradeHelper.getDataHolder("11102").setString("1003", "0").setString("1036",  code);
		TradePack[] packs = new TradePack[] { new TradePack(dh.getData()) };
		Request request = new Request(packs, 21000, screenId);
		sendRequest(request, 2);
	}

	// 获取买数量或者卖数量(当前的目标代码)
	public void sendDealCount() {
		// The account is read again here because the quote reply may have just moved the spinner
		// to a matching account.
		account = getStockAccount();
		DataHolder dh;
		// Buy sends the last quoted price (this.price) and the known market. Sell asks request
		// 11146 for this code with start 0 and count 1, the same request EntrustHolding pages with
		// fields 1206 and 1277.
		if (type == 0) {
			dh = TradeHelper.getDataHolder("11110")
					.setString("1021", account[0])
					.setString("1019", account[1])
					.setString("1003", market == null ? "0" : market)
					.setString("1036", code).setString("1041", price).setString("1078", "0")
					.setString("1247", "0");
		} else {
			dh = TradeHelper.getDataHolder("11146").setString("1019", account[1]).setString("1036", code).setString("1206",  "0").setString("1277",  "1");
		}

		TradePack[] packs = new TradePack[] { new TradePack(dh.getData()) };
		Request request = new Request(packs, 21000, screenId);
		sendRequest(request, 3);
	}

	// 委托
	public void sendEntrust() {
		// The values are sent as typed, and account is whatever row was last selected in the
		// spinner.
		String stockCode = et1.getText().toString();
		String stockPrice = et2.getText().toString();
		String stockNum = et3.getText().toString();
		DataHolder dh = TradeHelper.getDataHolder("11116")
				.setString("1026", String.valueOf(type))
				.setString("1021", account[0]).setString("1019", account[1])
				.setString("1003", market == null ? "0" : market)
				.setString("1036", stockCode).setString("1041", stockPrice).setString("1029",  "1")
				.setString("1040", stockNum);
		TradePack[] packs = new TradePack[] { new TradePack(dh.getData()) };
		Request request = new Request(packs, 21000, screenId);
		sendRequest(request, 4);
	}

	@Override
	public void httpCompleted(Response resp) {
		TradePack[] packs = resp.getTradePack();
		// Replies with this id are ignored completely.
		if (resp.getTradeRuestId() == -1369) {
			// 错误信息包，不处理
		} else {
			if (packs == null) {
				// A missing reply is reported only for the order, since it may have reached the
				// server anyway; missing quote or quantity replies pass silently.
				if (resp.getTradeRuestId() == 4) {
					Toast to = Toast.makeText(this, "　　网络连接异常，请查询今日委托，检查本次委托是否提交成功。", Toast.LENGTH_SHORT);
					to.setGravity(Gravity.CENTER, 0, 0);
					to.show();
				}
			} else {
				DataHolder dh = DataHolder.getFrom(packs[0].getData());
				if (resp.getTradeRuestId() == 2) {
					// A failed status only shows a toast; any rows that came back are still
					// applied below.
					if (!dh.isOK()) {
						Toast to = Toast.makeText(this, "无此股票代码.",
								Toast.LENGTH_SHORT);
						to.setGravity(Gravity.CENTER, 0, 0);
						to.show();
					}
					if (dh.getRowCount() != 0) {
						// The account type is taken from field 1021 of the reply, and the spinner
						// moves to the first STOCK_ACCOUNTS row whose column 0 matches it.
						String accountType = dh.getString(0, "1021");
						if (TradeHelper.STOCK_ACCOUNTS.length > 0) {
							// 已选账户类型与股票不符时切换到对应账户
							if (!accountType
									.equals(TradeHelper.STOCK_ACCOUNTS[(int) entrust_spinner
											.getSelectedItemId()][0])) {
								for (int i = 0; i < TradeHelper.STOCK_ACCOUNTS.length; i++) {
									if (accountType
											.equals(TradeHelper.STOCK_ACCOUNTS[i][0])) {
										entrust_spinner.setSelection(i);
										break;
									}
								}
							}
						}

						// 按传入的账户选择
						if (saccount != null && !saccount.equals("")) {
							for (int i = 0; i < TradeHelper.STOCK_ACCOUNTS.length; i++) {
								if (saccount.equals(TradeHelper.STOCK_ACCOUNTS[i][1])) {
									entrust_spinner.setSelection(i);
									break;
								}
							}
						}

						// The market is kept for field 1003 of the quantity and order requests.
						market = dh.getString(0, "1003");

						// 根据返回委价格
						String price = dh.getString(0, "1181");
						// 昨收
						String pricec = dh.getString(0, "1178");
						price = TradeHelper.trimnull(TradeHelper.trimPriceJudge(price, pricec));
						// 昨收
						pricec = TradeHelper.trimnull(pricec);

						price = TradeHelper.trimPriceJudge(price, pricec);
						color = Drawer.getColor(price, pricec); // 设置字体颜色
						// This price feeds both the quantity query (field 1041) and the automatic
						// fill of the price box.
						this.price = price;
						// 显示股票名称
						tv_CodeName.setText(dh.getString(0, "1037"));
						// 显示价格
						et4.setText(TradeHelper.trimPrice(price, 3));
						et4.setTextColor(color);

						// 涨停
						price = dh.getString(0, "1172");
						color = Drawer.getColor(price, pricec); // 设置字体颜色
						et6.setText(price);
						et6.setTextColor(color);
						// 跌停
						price = dh.getString(0, "1173");
						color = Drawer.getColor(price, pricec); // 设置字体颜色
						et7.setText(price);
						et7.setTextColor(color);

						// 买一
						et8.setText(dh.getString(0, "1156"));
						et8.setTextColor(Color.RED);
						// 卖一
						et9.setText(dh.getString(0, "1167"));
						et9.setTextColor(Color.GREEN);
						// This flag hands control to update(), which sends one quantity query for
						// each successful quote reply.
						boolentrust = true;
						// 判断价格是否手工编辑过
						if (!priceEdited) {
							et2.setText(TradeHelper.trimPrice(this.price));
						}
					}
				} else if (resp.getTradeRuestId() == 3) {
					// An empty reply shows 0 available.
					if (dh.getRowCount() == 0) {
						// 可用数量、最大可买
						et5.setText("0");
					} else {
						et5.setText(dh.getString(0, "1061"));
					} // 判断价格是否手工编辑过
					// For buys the price box is refilled again after the quantity reply, unless
					// the user has typed in it.
					if (!priceEdited && type == 0) { // 买入
						et2.setText(TradeHelper.trimPrice(this.price));
					}
				} else if (resp.getTradeRuestId() == 4) {
					// On success the contract number (field 1042) is shown and the screen closes.
					// On failure the server message is shown and the screen stays open for another
					// try.
					if (dh.isOK()) {
						String no = dh.getString(0, "1042");
						Toast to = Toast.makeText(this,
								"　　委托请求提交成功。合同号为：" + no, Toast.LENGTH_SHORT);
						to.setGravity(Gravity.CENTER, 0, 0);
						to.show();
						finish();
					} else {
						Toast to = Toast.makeText(this, dh.getMessage(),
								Toast.LENGTH_SHORT);
						to.setGravity(Gravity.CENTER, 0, 0);
						to.show();
					}
				}
			}
		}
	}

	private boolean boolentrust = false;

	@Override
	public void update() {
		// 查价返回后查询可买卖数量
		if (boolentrust) {
			sendDealCount();
			boolentrust = false;
		}

	}

	@Override
	public void onCreateOptionMenu(Menu menu) {
	}

	@Override
	public void onOptionMenuSelect(int id) {

	}

	@Override
	public void clean() {
	}

	@Override
	public void destroy() {
	}

	@Override
	public void httpException(Exception e) {
	}

}
