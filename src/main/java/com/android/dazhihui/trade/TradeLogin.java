package com.android.dazhihui.trade;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.dazhihui.Globe;
import com.android.dazhihui.R;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.http.Request;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.ui.delegate.model.DataBuffer;
import com.android.dazhihui.trade.n.DataHolder;
import com.android.dazhihui.trade.n.Protector;
import com.android.dazhihui.trade.n.TradeHelper;
import com.android.dazhihui.trade.n.TradePack;
import com.android.dazhihui.ui.controller.TradeController;
import com.android.dazhihui.ui.delegate.AccountManager;
import com.android.dazhihui.ui.delegate.config.TradeFormData;
import com.android.dazhihui.util.BaseFuction;
import com.android.dazhihui.util.Functions;

public class TradeLogin extends WindowsManager {
	private static WindowsManager application;

	public static void setInstance(WindowsManager wm) {
		application = wm;
	}

	private static final int SEND_VERIFICATION = 0;
	private static final int SEND_PARTNERINQUIRE = 1;
	private static final int SEND_LOGIN = 2;
	private static final int SEND_DICTIONARY = 3;
	private static final int SEND_TYPEINQUIRE = 4;
	private String type = null;
	public static String LoginAccount;
	public static String LoginPass;

	private String account = null;
	private String[][] TYPES = new String[][] { { "0", "资金帐户" }, { "1", "客户号" },
			{ "3", "上海A股" }, { "5", "上海B股" }, { "2", "深圳A股" }, { "4", "深圳B股" },
			{ "9", "A股特别转让" }, { "10", "B股特别转让" }, };

	private EditText tl_account;
	private EditText tl_password;
	private Button btn;
	private boolean booltradelogin = false;
	private boolean boolsendlogin = false;
	private boolean booltradedict = false;
	private String depart;

	private Spinner tl_spinner;
	private int spinnerId;
	private Object[] values;
	public static int myFundLevel = -1;
	private Storage store;

	@Override
	public void init() {
		Functions.Log("Globe.setTradeIP:" + Globe.setTradeIP);
		screenId = 3002;
		Intent intent = this.getIntent();
		Bundle bd = intent.getExtras();
		type = bd.getString("type");
		account = bd.getString("account");
		depart = bd.getString("depart");
		this.setContentView(R.layout.tradelogin_layout);

		this.tl_spinner = (Spinner) this.findViewById(R.id.tl_spinner);
		tl_account = (EditText) this.findViewById(R.id.tl_account);
		tl_password = (EditText) this.findViewById(R.id.tl_et3);

		if (type != null) {
			String[] temp = new String[1];
			for (int i = 0; i < TYPES.length; i++) {
				if (TYPES[i][0].equals(type)) {
					spinnerId = i;
					temp[0] = TYPES[i][1];
					break;
				}
			}

			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, temp);

			tl_spinner.setVisibility(1);
			tl_spinner.setClickable(false);
			tl_spinner.setAdapter(adapter);

		} else {
			// spinner 刷新，从服务端获取数据。
			sendTradeType();
		}

		if (account != null) {
			tl_account.setText(TradeHelper.maskAccount(account));
			tl_account.setFocusable(false);
		}

		btn = (Button) this.findViewById(R.id.tl_btn);

		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (tl_account.getText().toString().length() == 0
						|| tl_password.getText().toString().length() == 0) {
					showToast(0);
				} else {
					showToast(1);
					sendGuestVerify();
				}
			}
		});

		store = new Storage(this);
		store.close();

	}

	public String checkField(int id, String text) {
		if (text.length() > 11)
			return null;
		return text;
	}

	protected int checkChoice(int id, int choice) {
		if (id == 0 && this.account == null) {
			String typeName = this.TYPES[choice][1];

			String account = this.account != null ? this.account : "";
			if (account.startsWith("A") || account.startsWith("C")) {
				account = account.substring(1);
				tl_account.setText(account);
			}
			if (typeName.indexOf("上海A股") >= 0) {
				tl_account.setText("A" + account);
				tl_account.setSelection(1);
			} else if (typeName.indexOf("上海B股") >= 0) {
				tl_account.setText("C" + account);
				tl_account.setSelection(1);
			} else {
				tl_account.setText("");
			}
		}
		return choice;
	}

	public void sendTradeType() {
		DataHolder dh = new DataHolder("12010").setString("1205", "13")
				.setString("1208", "0");
		TradePack[] packs = new TradePack[] { new TradePack(dh.getData()) };
		Request request = new Request(packs, 21000, screenId);
		sendRequest(request, SEND_TYPEINQUIRE);
	}

	private void sendGuestVerify() {
		String content = tl_account.getText().toString();
		String password = tl_password.getText().toString();
		System.out.println("TYPES [spinnerId] [0]:" + TYPES[spinnerId][0]);
		DataHolder dh = new DataHolder("11100")
				.setString("1205", "13")
				.setString("1203", Storage.MOBILE_ACCOUNT[Globe.entrustIndex][0])
				.setString("1016", account == null ? content : account)
				.setString("1019", account == null ? content : account)
				.setString("1005", depart != null ? depart : "")
				.setString("1030", password)
				.setString(
						"1325",
						"17,11105,11133,11135,11141,11143,11137,11147,11151,11125,11149,11917,11909,11913,11907,11165,11927,12075")
				.setString("1329", Storage.DICT_UP_FLAG).setString("1330", "1")
				.setString("1021", TYPES[spinnerId][0]);
		TradePack[] packs = new TradePack[] { new TradePack(dh.getData()) };
		Request request = new Request(packs, 21000, screenId);
		sendRequest(request, SEND_VERIFICATION);
	}

	public void sendPartnerInquire() {
		DataHolder dh = TradeHelper.getDataHolder("11154")
				.setString("1206", "0").setString("1277", "40");
		TradePack[] packs = new TradePack[] { new TradePack(dh.getData()) };

		Request request = new Request(packs, 21000, screenId);
		sendRequest(request, SEND_PARTNERINQUIRE);
	}

	public void sendLogin() {
		@SuppressWarnings("unused")
		String content = tl_account.getText().toString();

		DataHolder dh = new DataHolder("13006")
				.setString("2002", Storage.MOBILE_ACCOUNT[Globe.entrustIndex][0])
				.setString("2007", Storage.MOBILE_ACCOUNT[Globe.entrustIndex][1])
						.setString("1021", TYPES[spinnerId][0])
						.setString("1016", account == null ? LoginAccount : account)
						.setString("1019", account == null ? LoginAccount : account)
						.setString("1005", depart);
		TradePack[] packs = new TradePack[] { new TradePack(dh.getData()) };
		Request request = new Request(packs, 21000, screenId);

		sendRequest(request, SEND_LOGIN);
	}

	public void sendDictionaryInquire() {
		clearData();
		DataHolder dh = TradeHelper
				.getDataHolder("12064")
				.setString(
						"1325",
						"17,11105,11133,11135,11141,11143,11137,11147,11151,11125,11149,11917,11909,11913,11907,11165,11927,12075");
		TradePack[] packs = new TradePack[] { new TradePack(dh.getData()) };
		Request request = new Request(packs, 21000, screenId);
		sendRequest(request, SEND_DICTIONARY);
	}

	// 清空数据
	public void clearData() {
		Headers11133 = null;
		fields11133 = null;
		Headers11105 = null;
		fields11105 = null;
		Headers11147 = null;
		fields11147 = null;
		Headers11135 = null;
		fields11135 = null;
		Headers11141 = null;
		fields11141 = null;
		Headers11143 = null;
		fields11143 = null;
		Headers11149 = null;
		fields11149 = null;
		Headers11151 = null;
		fields11151 = null;
		Headers11165 = null;
		fields11165 = null;
		Headers11125 = null;
		fields11125 = null;
		Headers11927 = null;
		fields11927 = null;
		Headers11917 = null;
		fields11917 = null;
		Headers11909 = null;
		fields11909 = null;
		Headers11913 = null;
		fields11913 = null;
		Headers11907 = null;
		fields11907 = null;
		Headers11137 = null;
		fields11137 = null;
		Headers12075 = null;
		fields12075 = null;
	}

	@Override
	public void httpCompleted(Response response) {
		TradePack[] packs = response.getTradePack();

		if (response.getTradeRuestId() == -1369)
			return;

		if (packs == null) {
			if (response.getTradeRuestId() == SEND_VERIFICATION) {
				Toast to = Toast.makeText(this, "　　连接失败，请重试!",
						Toast.LENGTH_SHORT);
				to.setGravity(Gravity.CENTER, 0, 0);
				to.show();
				TradeHelper.setDataHolder(null);
			}
			return;
		}

		String strs = DataBuffer.decodeString(packs[0].getData());

		TradePack pack = packs[0];
		DataHolder dh = DataHolder.getFrom(pack.getData());

		if (response.getTradeRuestId() == SEND_LOGIN) {
			if (!dh.isOK()) {
				Toast to = Toast.makeText(this, dh.getMessage(),
						Toast.LENGTH_SHORT);
				to.setGravity(Gravity.CENTER, 0, 0);
				to.show();
				TradeHelper.setDataHolder(null);
				return;
			}
			TradeHelper.canHeart = true;
			Context.TRADE_MENU_INDEX = 0;
			if (!keptInTab) {
				changeTo(TradeMenu.class);
			}
			this.finish();
			if (null != TradeLogin.application)
				TradeLogin.application.finish();
			Protector.getInstance().check(this);
		}
		if (response.getTradeRuestId() == SEND_VERIFICATION) {
			if (!dh.isOK()) {
				Toast to = Toast.makeText(this, dh.getMessage(),
						Toast.LENGTH_SHORT);
				to.setGravity(Gravity.CENTER, 0, 0);
				to.show();
				TradeHelper.setDataHolder(null);
			} else {
				Globe.newTime = System.currentTimeMillis();
				Globe.tradeoldTime = System.currentTimeMillis();

				TradeHelper.setDataHolder(new DataHolder(null)
						.setString("21010", dh.getString(0, "21010"))
						.setString("1205", "13")
						.setString("1207", dh.getString(0, "1207"))
						.setString("1203", Storage.MOBILE_ACCOUNT[Globe.entrustIndex][0])
						.setString("1005", dh.getString(0, "1005"))
						.setString("1016", dh.getString(0, "1016"))
						.setString("1030", tl_password.getText().toString()));
				TradeHelper.setDateTime(dh.getString(0, "1215"),
						dh.getString(0, "1216"));

				LoginAccount = tl_account.getText().toString();
				LoginPass = tl_password.getText().toString();
				depart = dh.getString(0, "1005");
				if (account == null) {
					keepAccount(dh.getString(0, "1016"), LoginPass, depart);
				}

				String levelId = dh.getString(0, "1322");
				if (levelId != null && !levelId.equals("")) {
					myFundLevel = Integer.parseInt(levelId);
				}

				String dict_flag = dh.getString(0, "1329");
				if (dict_flag != null && !Storage.DICT_UP_FLAG.equals(dict_flag)) {
					Storage store = new Storage(this.getApplication());
					store.close();
					Storage.DICT_UP_FLAG = dict_flag;
					store.save(29); // 保存当前的字典版本。
					store.close();
				}

				String flagText = dh.getString(0, "1331");
				if (flagText == null || flagText.length() == 0)
					booltradedict = true;
				else if (!flagText.substring(1, 2).equals("1")) {
					// the number of stock accounts follows the second "21000=" tag
					int my_account_count = 0;
					int p1 = strs.indexOf("\u000121000=");
					if (p1 != -1) {
						p1 += 7;
						p1 = strs.indexOf("\u000121000=", p1) + 7;
						int p2 = strs.indexOf("\u0001", p1);
						if (p2 != -1 && p2 > p1)
							my_account_count = BaseFuction.getTransStrToInt(strs
									.substring(p1, p2).trim());
					}
					my_account_count = boundedCount(my_account_count,
							dh.getRowCount() - 1);

					for (int i = 0; i < Storage.DICT_NAMES.length; i++) {
						String HeadName = Storage.DICT_NAMES[i];
						String[] headers = Storage.DICT_HEADERS[i];
						String[] fields = Storage.DICT_FIELDS[i];
						if (HeadName.equals("11133")) {
							Headers11133 = headers;
							fields11133 = fields;
						} else if (HeadName.equals("11105")) {
							Headers11105 = headers;
							fields11105 = fields;
						} else if (HeadName.equals("11147")) {
							Headers11147 = headers;
							fields11147 = fields;
						} else if (HeadName.equals("11135")) {
							Headers11135 = headers;
							fields11135 = fields;
						} else if (HeadName.equals("11141")) {
							Headers11141 = headers;
							fields11141 = fields;
						} else if (HeadName.equals("11143")) {
							Headers11143 = headers;
							fields11143 = fields;
						} else if (HeadName.equals("11149")) {
							Headers11149 = headers;
							fields11149 = fields;
						} else if (HeadName.equals("11151")) {
							Headers11151 = headers;
							fields11151 = fields;
						} else if (HeadName.equals("11165")) {
							Headers11165 = headers;
							fields11165 = fields;
						} else if (HeadName.equals("11125")) {
							Headers11125 = headers;
							fields11125 = fields;
						} else if (HeadName.equals("11927")) {
							Headers11927 = headers;
							fields11927 = fields;
						} else if (HeadName.equals("11917")) {
							Headers11917 = headers;
							fields11917 = fields;
						} else if (HeadName.equals("11909")) {
							Headers11909 = headers;
							fields11909 = fields;
						} else if (HeadName.equals("11913")) {
							Headers11913 = headers;
							fields11913 = fields;
						} else if (HeadName.equals("11907")) {
							Headers11907 = headers;
							fields11907 = fields;
						} else if (HeadName.equals("11137")) {
							Headers11137 = headers;
							fields11137 = fields;
						} else if (HeadName.equals("12075")) {
							Headers12075 = headers;
							fields12075 = fields;
						}
					}

					String[][] accounts = new String[my_account_count][2];
					for (int i = 0; i < my_account_count; i++) {
						accounts[i][0] = dh.getString(i + 1, "1021");
						accounts[i][1] = dh.getString(i + 1, "1019");
					}
					TradeHelper.STOCK_ACCOUNTS = accounts;

					if (account == null) {
						String type = TYPES[spinnerId][0];
						String account = tl_account.getText().toString();
						boolean found = false;
						for (int i = 0; i < Storage.TRADE_ACCOUNTS.length; i++) {
							if (type.equals(Storage.TRADE_ACCOUNTS[i][0])
									&& account
											.equals(Storage.TRADE_ACCOUNTS[i][1])
									&& depart
											.equals(Storage.TRADE_ACCOUNTS[i][2])) {
								found = true;
								break;
							}
						}
						if (!found) {
							String[][] tmp = new String[Storage.TRADE_ACCOUNTS.length + 1][];
							System.arraycopy(Storage.TRADE_ACCOUNTS, 0, tmp, 0,
									Storage.TRADE_ACCOUNTS.length);
							tmp[tmp.length - 1] = new String[] { type, account,
									depart };
							Storage.TRADE_ACCOUNTS = tmp;
							store.save(25);
						}
						boolsendlogin = true;
						return;
					}
					TradeHelper.canHeart = true;
					Context.TRADE_MENU_INDEX = 0;
					changeTo(TradeMenu.class);
					this.finish();
					if (null != TradeLogin.application)
						TradeLogin.application.finish();
					Protector.getInstance().check(this);
					return;
				} else {
					// the number of stock accounts follows the second "21000=" tag
					int my_account_count = 0;
					int p1 = strs.indexOf("\u000121000=");
					if (p1 != -1) {
						p1 += 7;
						p1 = strs.indexOf("\u000121000=", p1) + 7;
						int p2 = strs.indexOf("\u0001", p1);
						if (p2 != -1 && p2 > p1)
							my_account_count = BaseFuction.getTransStrToInt(strs
									.substring(p1, p2).trim());
					}
					my_account_count = boundedCount(my_account_count,
							dh.getRowCount() - 1);
					int dict_count = dh.getRowCount() - my_account_count - 1;

					Storage.DICT_NAMES = new String[dict_count];
					Storage.DICT_HEADERS = new String[dict_count][];
					Storage.DICT_FIELDS = new String[dict_count][];
					for (int dictIndex = 0; dictIndex < dict_count; dictIndex++) {
						String dictEntry = dh.getString(
								dictIndex + my_account_count + 1, "1326");
						int comma = dictEntry.indexOf(",");
						String rest = dictEntry;
						String HeadName = rest.substring(0, comma);
						rest = dictEntry.substring(comma + 1);
						comma = rest.indexOf(",");
						int icount = Integer.parseInt(rest.substring(0, comma));
						rest = rest.substring(comma + 1);
						icount = boundedCount(icount, rest.length());

						String[] headers = new String[icount];
						String[] fields = new String[icount];

						for (int i = 0; i < icount; i++) {
							int j = rest.indexOf("=");
							int k = rest.indexOf(":");
							int l = rest.indexOf(",");
							headers[i] = "";
							fields[i] = "";
							String s1 = rest.substring(0, j);
							String s2 = rest.substring(j + 1, k);
							headers[i] = s2;
							fields[i] = s1;
							rest = rest.substring(l + 1);
						}

						if (HeadName.equals("11133")) {
							Headers11133 = headers;
							fields11133 = fields;
						} else if (HeadName.equals("11105")) {
							Headers11105 = headers;
							fields11105 = fields;
						} else if (HeadName.equals("11147")) {
							Headers11147 = headers;
							fields11147 = fields;
						} else if (HeadName.equals("11135")) {
							Headers11135 = headers;
							fields11135 = fields;
						} else if (HeadName.equals("11141")) {
							Headers11141 = headers;
							fields11141 = fields;
						} else if (HeadName.equals("11143")) {
							Headers11143 = headers;
							fields11143 = fields;
						} else if (HeadName.equals("11149")) {
							Headers11149 = headers;
							fields11149 = fields;
						} else if (HeadName.equals("11151")) {
							Headers11151 = headers;
							fields11151 = fields;
						} else if (HeadName.equals("11165")) {
							Headers11165 = headers;
							fields11165 = fields;
						} else if (HeadName.equals("11125")) {
							Headers11125 = headers;
							fields11125 = fields;
						} else if (HeadName.equals("11927")) {
							Headers11927 = headers;
							fields11927 = fields;
						} else if (HeadName.equals("11917")) {
							Headers11917 = headers;
							fields11917 = fields;
						} else if (HeadName.equals("11909")) {
							Headers11909 = headers;
							fields11909 = fields;
						} else if (HeadName.equals("11913")) {
							Headers11913 = headers;
							fields11913 = fields;
						} else if (HeadName.equals("11907")) {
							Headers11907 = headers;
							fields11907 = fields;
						} else if (HeadName.equals("11137")) {
							Headers11137 = headers;
							fields11137 = fields;
						} else if (HeadName.equals("12075")) {
							Headers12075 = headers;
							fields12075 = fields;
						}

						Storage.DICT_NAMES[dictIndex] = HeadName;
						Storage.DICT_HEADERS[dictIndex] = headers;
						Storage.DICT_FIELDS[dictIndex] = fields;
					}

					store.save(30);
					store.close();
					store.save(31);
					store.close();
					store.save(32);
					store.close();

					String[][] accounts = new String[my_account_count][2];
					for (int i = 0; i < my_account_count; i++) {
						accounts[i][0] = dh.getString(i + 1, "1021");
						accounts[i][1] = dh.getString(i + 1, "1019");
					}
					TradeHelper.STOCK_ACCOUNTS = accounts;

					if (account == null) {
						String type = TYPES[spinnerId][0];
						String account = tl_account.getText().toString();
						boolean found = false;

						for (int i = 0; i < Storage.TRADE_ACCOUNTS.length; i++) {
							if (type.equals(Storage.TRADE_ACCOUNTS[i][0])
									&& account
											.equals(Storage.TRADE_ACCOUNTS[i][1])
									&& depart
											.equals(Storage.TRADE_ACCOUNTS[i][2])) {
								found = true;
								break;
							}
						}

						if (!found) {
							String[][] tmp = new String[Storage.TRADE_ACCOUNTS.length + 1][];
							System.arraycopy(Storage.TRADE_ACCOUNTS, 0, tmp, 0,
									Storage.TRADE_ACCOUNTS.length);
							tmp[tmp.length - 1] = new String[] { type, account,
									depart };
							Storage.TRADE_ACCOUNTS = tmp;
							store.save(25);
						}
						boolsendlogin = true;
						return;
					}
					TradeHelper.canHeart = true;
					Context.TRADE_MENU_INDEX = 0;
					changeTo(TradeMenu.class);
					this.finish();
					if (null != TradeLogin.application)
						TradeLogin.application.finish();
					Protector.getInstance().check(this);
				}
			}
		} else if (response.getTradeRuestId() == SEND_DICTIONARY) {
			if (!dh.isOK()) {
				booltradelogin = true;
				return;
			}
			int count = dh.getRowCount();
			for (int dictIndex = 0; dictIndex < count; dictIndex++) {
				String dictEntry = dh.getString(dictIndex, "1326");
				int comma = dictEntry.indexOf(",");
				String rest = dictEntry;
				String HeadName = rest.substring(0, comma);
				rest = dictEntry.substring(comma + 1);
				comma = rest.indexOf(",");
				int icount = Integer.parseInt(rest.substring(0, comma));
				rest = rest.substring(comma + 1);
				icount = boundedCount(icount, rest.length());

				String[] headers = new String[icount];
				String[] fields = new String[icount];

				for (int i = 0; i < icount; i++) {
					int j = rest.indexOf("=");
					int k = rest.indexOf(":");
					int l = rest.indexOf(",");
					headers[i] = "";
					fields[i] = "";
					String s1 = rest.substring(0, j);
					String s2 = rest.substring(j + 1, k);
					headers[i] = s2;
					fields[i] = s1;
					rest = rest.substring(l + 1);
				}

				if (HeadName.equals("11133")) {
					Headers11133 = headers;
					fields11133 = fields;
				} else if (HeadName.equals("11105")) {
					Headers11105 = headers;
					fields11105 = fields;
				} else if (HeadName.equals("11147")) {
					Headers11147 = headers;
					fields11147 = fields;
				} else if (HeadName.equals("11135")) {
					Headers11135 = headers;
					fields11135 = fields;
				} else if (HeadName.equals("11141")) {
					Headers11141 = headers;
					fields11141 = fields;
				} else if (HeadName.equals("11143")) {
					Headers11143 = headers;
					fields11143 = fields;
				} else if (HeadName.equals("11149")) {
					Headers11149 = headers;
					fields11149 = fields;
				} else if (HeadName.equals("11151")) {
					Headers11151 = headers;
					fields11151 = fields;
				} else if (HeadName.equals("11165")) {
					Headers11165 = headers;
					fields11165 = fields;
				} else if (HeadName.equals("11125")) {
					Headers11125 = headers;
					fields11125 = fields;
				} else if (HeadName.equals("11927")) {
					Headers11927 = headers;
					fields11927 = fields;
				} else if (HeadName.equals("11917")) {
					Headers11917 = headers;
					fields11917 = fields;
				} else if (HeadName.equals("11909")) {
					Headers11909 = headers;
					fields11909 = fields;
				} else if (HeadName.equals("11913")) {
					Headers11913 = headers;
					fields11913 = fields;
				} else if (HeadName.equals("11907")) {
					Headers11907 = headers;
					fields11907 = fields;
				} else if (HeadName.equals("11137")) {
					Headers11137 = headers;
					fields11137 = fields;
				} else if (HeadName.equals("12075")) {
					Headers12075 = headers;
					fields12075 = fields;
				}
			}
			booltradelogin = true;
		} else if (response.getTradeRuestId() == SEND_PARTNERINQUIRE) {

			if (!dh.isOK()) {
				Toast to = Toast.makeText(this, dh.getMessage(),
						Toast.LENGTH_SHORT);
				to.setGravity(Gravity.CENTER, 0, 0);
				to.show();
				return;
			}
			String[][] accounts = new String[dh.getRowCount()][2];
			for (int i = 0; i < accounts.length; i++) {
				accounts[i][0] = dh.getString(i, "1021");
				accounts[i][1] = dh.getString(i, "1019");
			}
			TradeHelper.STOCK_ACCOUNTS = accounts;
			if (account == null) {
				String type = TYPES[spinnerId][0];
				String account = tl_account.getText().toString();
				boolean found = false;

				for (int i = 0; i < Storage.TRADE_ACCOUNTS.length; i++) {
					if (type.equals(Storage.TRADE_ACCOUNTS[i][0])
							&& account.equals(Storage.TRADE_ACCOUNTS[i][1])
							&& depart.equals(Storage.TRADE_ACCOUNTS[i][2])) {
						found = true;
						break;
					}
				}

				if (!found) {
					String[][] tmp = new String[Storage.TRADE_ACCOUNTS.length + 1][];
					System.arraycopy(Storage.TRADE_ACCOUNTS, 0, tmp, 0,
							Storage.TRADE_ACCOUNTS.length);
					tmp[tmp.length - 1] = new String[] { type, account, depart };
					Storage.TRADE_ACCOUNTS = tmp;
					store.save(25);

				}
				boolsendlogin = true;
				return;
			}
			TradeHelper.canHeart = true;

			Context.TRADE_MENU_INDEX = 0;
			changeTo(TradeMenu.class);
			this.finish();
			if (null != TradeLogin.application)
				TradeLogin.application.finish();
			Protector.getInstance().check(this);
		} else if (response.getTradeRuestId() == SEND_TYPEINQUIRE) {
			if (!dh.isOK()) {

				String[] temp = new String[TYPES.length];
				for (int i = 0; i < TYPES.length; i++) {
					temp[i] = TYPES[i][1];
				}
				tl_spinner.setPrompt("请选择一种帐户类型");
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
						android.R.layout.simple_spinner_item, temp);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				tl_spinner.setAdapter(adapter);
				tl_spinner.setVisibility(1);
				tl_spinner
						.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
							@Override
							public void onItemSelected(AdapterView<?> arg0,
									View arg1, int arg2, long arg3) {
								spinnerId = arg2;
								checkChoice(0, spinnerId);
							}

							@Override
							public void onNothingSelected(AdapterView<?> arg0) {
							}
						});
			} else {

				int count = dh.getRowCount();
				if (count <= 0) {
					String[] temp = new String[TYPES.length];
					for (int i = 0; i < TYPES.length; i++) {
						temp[i] = TYPES[i][1];
					}
					tl_spinner.setPrompt("请选择一种帐户类型");
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(
							this, android.R.layout.simple_spinner_item, temp);
					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					tl_spinner.setAdapter(adapter);
					tl_spinner.setVisibility(1);
					tl_spinner
							.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
								@Override
								public void onItemSelected(AdapterView<?> arg0,
										View arg1, int arg2, long arg3) {
									spinnerId = arg2;
									checkChoice(0, spinnerId);
								}

								@Override
								public void onNothingSelected(
										AdapterView<?> arg0) {
								}
							});
					return;
				}
				String[] _TYPES = new String[count];
				for (int i = 0; i < count; i++) {
					_TYPES[i] = dh.getString(i, "1021");
					System.out.println(_TYPES[i] + "1021");
				}
				TYPES = TradeHelper.getTypes(_TYPES);
				String[] temp = new String[TYPES.length];
				for (int i = 0; i < TYPES.length; i++) {
					temp[i] = TYPES[i][1];
				}
				tl_spinner.setPrompt("请选择一种帐户类型");
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
						android.R.layout.simple_spinner_item, temp);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				tl_spinner.setAdapter(adapter);
				tl_spinner.setVisibility(1);
				tl_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						spinnerId = arg2;
						checkChoice(0, spinnerId);
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});
			}
		}
	}

	/** 新增的账号已交给交易页签登录：登录完成后由页签换上它的菜单，不再打开 TradeMenu */
	private boolean keptInTab = false;

	/**
	 * 把新增（手工输入）的账号记入交易页签的账户表，并以同一账号、密码登录交易页签（委托交易），页签随即换上交易菜单；
	 * 券商名带“融”的是信用账户。
	 */
	private void keepAccount(String fundAccount, String password, String branch) {
		keptInTab = true;
		String broker = Storage.ENTRUST_NAME;
		TradeFormData form = new TradeFormData();
		form.setAccountCode(Storage.MOBILE_ACCOUNT[Globe.entrustIndex][0]);
		form.setStockCode(fundAccount);
		form.setStockName(password);
		form.setValidity(branch == null ? "" : branch);
		form.setOrderNo(TYPES[spinnerId][0]);
		form.setExchange("");
		form.setMarket(TYPES[spinnerId][1]);
		form.setPrice(broker);
		form.setOrderTime("");
		form.setStatus("");
		form.setTradeType(com.android.dazhihui.ui.delegate.model.TradeHelper.isMarginAccount(broker)
				? com.android.dazhihui.ui.delegate.model.TradeHelper.TYPE_MARGIN
				: com.android.dazhihui.ui.delegate.model.TradeHelper.TYPE_NORMAL);
		TradeController.getInstance().requestDispatch(broker, false, null);
		AccountManager.getInstance().login(TAB_LOGIN, form, false);
	}

	/** 交易页签的登录结果：页签回到前台时按登录状态换页，这里无需再做什么 */
	private static final AccountManager.AccountListener TAB_LOGIN = new AccountManager.AccountListener() {
		@Override
		public void reConnectedDSuccess() {
		}

		@Override
		public void loginSuccess() {
		}

		@Override
		public void loginFailed() {
		}

		@Override
		public void netOrTimeOutFailed() {
		}
	};

	private static int boundedCount(int count, int max) {
		return Math.max(0, Math.min(count, max));
	}

	@Override
	public void httpException(Exception e) {

	}

	public void showToast(int iNum) {
		if (iNum == 0) {
			Toast to = Toast.makeText(this, "　　交易帐号、交易密码都必须填写。",
					Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
		} else {
			Toast to = Toast.makeText(this, "　　正在登录，请稍候……",
					Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (account == null) {
				Bundle bd = new Bundle();
				bd.putBoolean("accobool", false);
				changeTo(AccountList.class, bd);
			}
			finish();
		}
		return false;
	}

	@Override
	public void clean() {

	}

	@Override
	public void destroy() {

	}

	@Override
	public void onCreateOptionMenu(Menu menu) {

	}

	@Override
	public void onOptionMenuSelect(int id) {

	}

	@Override
	public void update() {
		if (booltradelogin) {
			sendPartnerInquire();
			booltradelogin = false;
		}
		if (boolsendlogin) {
			sendLogin();
			boolsendlogin = false;
		}
		if (booltradedict) {
			sendDictionaryInquire();
			booltradedict = false;
		}
	}

	public static String[] Headers11105 = null;
	public static String[] fields11105 = null;
	public static String[] Headers11147 = null;
	public static String[] fields11147 = null;
	public static String[] Headers11133 = null;
	public static String[] fields11133 = null;
	public static String[] Headers11135 = null;
	public static String[] fields11135 = null;
	public static String[] Headers11141 = null;
	public static String[] fields11141 = null;
	public static String[] Headers11143 = null;
	public static String[] fields11143 = null;
	public static String[] Headers11149 = null;
	public static String[] fields11149 = null;
	public static String[] Headers11151 = null;
	public static String[] fields11151 = null;
	public static String[] Headers11165 = null;
	public static String[] fields11165 = null;
	public static String[] Headers11125 = null;
	public static String[] fields11125 = null;
	public static String[] Headers11927 = null;
	public static String[] fields11927 = null;
	public static String[] Headers11917 = null;
	public static String[] fields11917 = null;
	public static String[] Headers11909 = null;
	public static String[] fields11909 = null;
	public static String[] Headers11913 = null;
	public static String[] fields11913 = null;
	public static String[] Headers11907 = null;
	public static String[] fields11907 = null;
	public static String[] Headers12075 = null;
	public static String[] fields12075 = null;
	public static String[] Headers11137 = null;
	public static String[] fields11137 = null;
}
