/*
 * Drives the trading login screen. It collects the account type, the account, the trade password
 * and the communication password, then runs a chain of trade requests. Replies arrive in
 * httpCompleted, which sets a boolean flag, and update() turns that flag into the next send. The
 * chain is 11100 (request id 0), 12064 dictionary (id 3), 11154 account list (id 1) and, only when
 * no account was passed in, 13006 (id 2). Replies 0 and 1 set the next flag only on success; reply
 * 3 sets it either way. Session data, parsed dictionary tables and LoginAccount/LoginPass are kept
 * in public static fields, and the last successful step opens TradeMenu.
 */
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
import com.android.dazhihui.trade.n.DataHolder;
import com.android.dazhihui.trade.n.Protector;
import com.android.dazhihui.trade.n.TradeHelper;
import com.android.dazhihui.trade.n.TradePack;

@SuppressWarnings("deprecation")
public class TradeLoginDongFang extends WindowsManager {

	/**
	 * Account-type code from the launching intent, matched against the first column of TYPES; null
	 * means the user picks the type from the spinner.
	 */
	private String type = null;
	/**
	 * Preset account from the intent; when set, the field shows a masked copy, this raw value is
	 * what 11100 sends, and the 13006 step is skipped.
	 */
	private String account = null;
	// 定义界面上各字段
	private Spinner tl_spinner;
	private EditText tl_account;
	private EditText tl_password;
	private EditText tl_Communicate;
	private Button btn;
	// 下拉列表框对应的值
	private String[][] TYPES = { { "0", "资金帐户" }, { "3", "上海A股" },
			{ "5", "上海B股" }, { "2", "深圳A股" }, { "4", "深圳B股" }, { "9", "A股特别转让" },
			{ "10", "B股特别转让" } };
	private Object[] values;
	/**
	 * Opened and closed in init; used later to save TRADE_ACCOUNTS when a new type/account/depart
	 * triple is added.
	 */
	private Storage store;
	private int spinnerId;// 选择的种类对应的下标
	private String depart;// 用户所在的子营业部
	/**
	 * Filled from row 0 of a successful 11100 reply and the typed password; LoginAccount is what
	 * the 13006 request sends as 1016 and 1019.
	 */
	public static String LoginAccount;
	public static String LoginPass;
	/**
	 * Set by the reply to the dictionary request (id 3); update() then sends 11154.
	 */
	private boolean booltradelogin = false;// 交易类型列表请求
	/**
	 * Set by a successful 11154 reply when no account was preset; update() then sends 13006.
	 */
	private boolean boolsendlogin = false;// 登陆请求,登陆
	/**
	 * Set by a successful 11100 reply; update() then sends the 12064 dictionary request.
	 */
	private boolean booltradedict = false;// 交易字典信息请求

	// 定义字典映射1级，含数组，故直接以成员的方式而非以单独对像的方式
	public static String[] Headers11133;
	/**
	 * Each pair is filled from the 12064 reply: fields holds the keys and Headers the matching
	 * labels, index for index, and clearData nulls every pair before a new request.
	 */
	public static String[] fields11133;
	public static String[] Headers11105;
	public static String[] fields11105;
	public static String[] Headers11147;
	public static String[] fields11147;
	public static String[] Headers11135;
	public static String[] fields11135;
	public static String[] Headers11141;
	public static String[] fields11141;
	public static String[] Headers11143;
	public static String[] fields11143;
	public static String[] Headers11149;
	public static String[] fields11149;
	public static String[] Headers11151;
	public static String[] fields11151;
	public static String[] Headers11125;
	public static String[] fields11125;
	public static String[] Headers11927;
	public static String[] fields11927;
	public static String[] Headers11917;
	public static String[] fields11917;
	public static String[] Headers11909;
	public static String[] fields11909;
	public static String[] Headers11913;
	public static String[] fields11913;
	public static String[] Headers11907;
	public static String[] fields11907;
	public static String[] Headers11137;
	public static String[] fields11137;

	/**
	 * Registers the screen that opened this one so it is finished together with this one once
	 * login completes.
	 */
	public static void setInstance(WindowsManager wm) {
		application = wm;
	}

	private static WindowsManager application;

	/**
	 * Reads type, account and depart from the intent extras, so the intent must carry a Bundle.
	 * With a type, the spinner shows only that type's label and is not clickable; if no code
	 * matches, spinnerId keeps its default 0 and the single entry is null.
	 */
	public void init() {
		screenId = 3002;
		Intent intent = getIntent();
		Bundle bd = intent.getExtras();
		type = bd.getString("type");
		account = bd.getString("account");
		depart = bd.getString("depart");
		setContentView(R.layout.tradelogindongfang_layout);
		tl_spinner = (Spinner) findViewById(R.id.tl_spinner);
		tl_account = (EditText) findViewById(R.id.tl_account);
		tl_password = (EditText) findViewById(R.id.tl_et3);
		tl_Communicate = (EditText) findViewById(R.id.tl_et4);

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
			// type is null in this branch, so the match below never fires and the list is just the
			// label column of TYPES.
			String[] temp = new String[TYPES.length];
			for (int i = 0; i < TYPES.length; i++) {
				temp[i] = TYPES[i][1];
				if (TYPES[i][0].equals(type)) {
					type = TYPES[i][1];
				}
			}
			tl_spinner.setPrompt("请选择一种帐户类型");
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, temp);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			tl_spinner.setAdapter(adapter);
			tl_spinner.setVisibility(1);
			tl_spinner
					.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

						public void onItemSelected(AdapterView<?> arg0,
								View arg1, int arg2, long arg3) {
							spinnerId = arg2;
							// Without a preset account, changing the account type rewrites the
							// account field. Shanghai A gets an "A" prefix, Shanghai B gets a "C"
							// prefix, and any other type clears the field.
							if (account == null) {
								checkChoice(0, spinnerId);
							}
						}

						public void onNothingSelected(AdapterView<?> arg0) {

						}

					});
		}
		// The masked text is only for display, because sendGuestVerify sends the raw account; the
		// field also cannot take focus.
		if (account != null) {
			tl_account.setText(TradeHelper.maskAccount(account));
			tl_account.setFocusable(false);
		}
		btn = (Button) findViewById(R.id.tl_btn);
		btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				// All three fields must be non-empty; otherwise only the reminder toast is shown
				// and nothing is sent.
				if (tl_account.getText().toString().length() == 0
						|| tl_password.getText().toString().length() == 0
						|| tl_Communicate.getText().toString().length() == 0) {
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

	/**
	 * Returns null when the value is longer than 11 characters, else the value itself; a
	 * 12-character string gives null, an 11-character one comes back unchanged.
	 */
	public String checkField(int business, String value) {
		return value.length() > 11 ? null : value;
	}

	/**
	 * 帐号随下拉列表框变化
	 */
	protected int checkChoice(int bo, int spinnerId) {
		// Only bo 0 rewrites the field; any other value just returns spinnerId. strID starts from
		// the preset account, so from the spinner listener (account null) it is empty and the
		// field becomes a bare "A", a bare "C" or empty.
		if (bo == 0) {
			String str = TYPES[spinnerId][1];
			String strID = account;
			if (strID == null) {
				strID = "";
			}
			// Drops one leading A or C, so a preset "A123" becomes "123" and then "C123" if
			// Shanghai B is selected.
			if (strID.startsWith("A") || strID.startsWith("C")) {
				strID = strID.substring(1);
				tl_account.setText(strID);
			}
			if (str.indexOf("上海A股") >= 0) {
				tl_account.setText("A" + strID);
				// Places the cursor after the one-letter prefix.
				tl_account.setSelection(1);
			} else if (str.indexOf("上海B股") >= 0) {
				tl_account.setText("C" + strID);
				tl_account.setSelection(1);
			} else {
				tl_account.setText("");

			}
		}
		return spinnerId;
	}

	/**
	 * 事务1,登陆请求:提交登陆信息. 使用 11100 号命令
	 */
	private void sendGuestVerify() {
		String content = tl_account.getText().toString();
		String password = tl_password.getText().toString();
		String communcate = tl_Communicate.getText().toString();
		System.out.println("TYPES [spinnerId] [0]:" + TYPES[spinnerId][0]);
		// The account goes in both 1016 and 1019, depart is sent empty when unknown, the type code
		// comes from TYPES[spinnerId][0], and the mobile account comes from the entrustIndex row
		// of Storage.MOBILE_ACCOUNT.
		DataHolder dh = new DataHolder("11100")
				.setString("1205", "13") // 登录请求
				.setString("1203",
						Storage.MOBILE_ACCOUNT[Globe.entrustIndex][0])
				.setString("1016", account == null ? content
						: account)
				.setString("1019", account == null ? content
						: account)
				.setString("1005", depart == null ? "" : depart)
				.setString("1030", password)
				.setString("1021", TYPES[spinnerId][0])
				.setString("1324", communcate);
		TradePack[] packs = new TradePack[] { new TradePack(dh.getData()) };
		final Request request = new Request(packs, 21000,
				screenId);
		// Request id 0 routes the reply to the 11100 branch of httpCompleted.
		sendRequest(request, 0);
	}

	/**
	 * 事务2,交易类型列表请求: 字典信息返回后发送 使用 11154 号命令
	 */
	public void sendPartnerInquire() {
		// Built through TradeHelper.getDataHolder, unlike 11100 and 13006, which start from a new
		// DataHolder; reply id 1 stores the returned account list.
		DataHolder dh = TradeHelper
				.getDataHolder("11154")
				.setString("1206", "0")
				.setString("1277", "40");
		TradePack[] packs = new TradePack[] { new TradePack(dh.getData()) };
		final Request request = new Request(packs, 21000,
				screenId);
		sendRequest(request, 1);
	}

	/**
	 * 事务3,登录: 使用 13006 号命令
	 */
	public void sendLogin() {
		tl_account.getText().toString();
		// Uses LoginAccount and depart as taken from the 11100 reply, so it only makes sense after
		// that reply; both columns of the entrustIndex mobile-account row are sent.
		DataHolder dh = new DataHolder("13006")
				.setString("2002",
						Storage.MOBILE_ACCOUNT[Globe.entrustIndex][0])
				.setString("2007",
						Storage.MOBILE_ACCOUNT[Globe.entrustIndex][1])
				.setString("1021", TYPES[spinnerId][0]).setString(
						"1016", LoginAccount).setString(
						"1019", LoginAccount).setString(
						"1005", depart);
		TradePack[] packs = new TradePack[] { new TradePack(dh.getData()) };
		final Request request = new Request(packs, 21000,
				screenId);
		sendRequest(request, 2);
	}

	/**
	 * 事务4,交易字典信息请求
	 */
	public void sendDictionaryInquire() {
		// 首先清除数据
		clearData();
		// Each table number here has its own Headers/fields pair, except the leading 15, which
		// httpCompleted parses but does not store.
		String yw = "15,11105,11133,11135,11141,11143,11137,11147,11151,11125,11149,11917,11909,11913,11907,11927";
		DataHolder dh = TradeHelper.getDataHolder("12064").setString(
				"1325", yw);

		TradePack[] packs = new TradePack[] { new TradePack(dh.getData()) };
		final Request request = new Request(packs, 21000,
				screenId);
		sendRequest(request, 3);
	}

	/**
	 * 清除字典数据
	 */
	public void clearData() {
		// Nulling first means a table missing from the next 12064 reply stays null rather than
		// keeping earlier contents.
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
	}

	/**
	 * 收到服务器的数据后的处理
	 */
	public void httpCompleted(Response resp) {
		// packs, pack and dh are null together when the response has no trade packs, and then only
		// the packs == null branch runs.
		TradePack[] packs = resp.getTradePack();
		TradePack pack = packs == null ? null : packs[0];
		DataHolder dh = pack == null ? null : DataHolder.getFrom(pack.getData());
		// Reply 2 belongs to the 13006 login. On success it opens the trade menu, closes this
		// screen and the registered caller, and then starts Protector. It is skipped when packs
		// is null.
		if (packs != null && resp.getTradeRuestId() == 2) {
			// A failed login shows the server message and clears the session DataHolder held by
			// TradeHelper.
			if (!dh.isOK()) {
				Toast to = Toast.makeText(this, dh.getMessage(),
						Toast.LENGTH_SHORT);
				to.setGravity(Gravity.CENTER, 0, 0);
				to.show();
				TradeHelper.setDataHolder(null);
				return;
			}
			Context.TRADE_MENU_INDEX = 0;
			changeTo(TradeMenu.class);
			finish();
			if (application != null) {
				application.finish();
			}
			Protector.getInstance().check(this);
		}

		// This branch is reachable only if getTradePack() returns null.
		if (packs == null) {
			if (resp.getTradeRuestId() == 0) {
				Toast to = Toast.makeText(this, "　　连接失败，请重试!",
						Toast.LENGTH_SHORT);
				to.setGravity(Gravity.CENTER, 0, 0);
				to.show();
				TradeHelper.setDataHolder(null);
			}
		} else if (resp.getTradeRuestId() == 0) {
			if (!dh.isOK()) {
				Toast to = Toast.makeText(this, dh.getMessage(),
						Toast.LENGTH_SHORT);
				to.setGravity(Gravity.CENTER, 0, 0);
				to.show();
				TradeHelper.setDataHolder(null);
			} else {

				// 登录成功设置登录时间
				Globe.newTime = System.currentTimeMillis();
				Globe.tradeoldTime = System.currentTimeMillis();
				// Stores a session holder in TradeHelper built from row 0 of the reply (21010,
				// 1207, 1005, 1016) plus the typed trade password; 1215 and 1216 go to
				// setDateTime.
				TradeHelper.setDataHolder(new DataHolder(null)
						.setString("21010",
								dh.getString(0, "21010"))
						.setString("1205", "13") // 登录请求
						.setString("1207",
								dh.getString(0, "1207"))
						.setString("1203",
								Storage.MOBILE_ACCOUNT[Globe.entrustIndex][0])
						.setString("1005", dh.getString(0, "1005"))
						.setString("1016", dh.getString(0, "1016"))
						.setString("1030",
								tl_password.getText().toString()));
				TradeHelper.setDateTime(dh.getString(0, "1215"),
						dh.getString(0, "1216"));
				LoginAccount = dh.getString(0, "1016");
				LoginPass = tl_password.getText().toString();
				// depart is replaced by the server's value, and that value is what the 13006
				// request and the account history use.
				depart = dh.getString(0, "1005");// 设置一下用户所在的子营业部
				// Queues the dictionary request for update().
				booltradedict = true;
			}
		} else {
			if (resp.getTradeRuestId() == 3) {
				if (dh.isOK()) {
					int count = dh.getRowCount();
					for (int i = 0; i < count; i++) {
						// Each 1326 value reads table,count,key=label:x,key=label:x. For example,
						// "11105,2,a=Name:1,b=Code:0" gives HeadName 11105, fields {a,b} and
						// Headers {Name,Code}, and the text after each colon is skipped.
						String yingdaoyu = dh.getString(i, "1326");
						String No;
						int ii;
						No = yingdaoyu;
						// 获取字典表名称
						ii = No.indexOf(",");
						String HeadName = No.substring(0, ii);
						No = No.substring(ii + 1);
						// 获取字段个数
						ii = No.indexOf(",");
						// A row with no comma after the table name, so no count, is skipped.
						if (ii < 0) {
							continue;
						}
						int icount = (Integer.parseInt(No.substring(0, ii)));
						No = No.substring(ii + 1);
						// Counts that are negative or larger than the remaining text are skipped
						// before the arrays are sized.
						if (icount < 0 || icount > No.length()) {
							continue;
						}
						String[] Headers = new String[icount];
						String[] fields = new String[icount];
						for (int j = 0; j < icount; j++) {
							int jj = No.indexOf("=");
							int jh = No.indexOf(":");
							int jd = No.indexOf(",");
							Headers[j] = "";
							fields[j] = "";
							// An entry with no '=', or no ':' after it, ends the table early; this
							// slot stays empty and later slots stay null.
							if (jj < 0 || jh <= jj) {
								break;
							}
							String t1 = No.substring(0, jj);
							String t2 = No.substring(jj + 1, jh);
							Headers[j] = t2;
							fields[j] = t1;
							// Moves past the next comma; if none is left, jd is -1 and No is
							// unchanged.
							No = No.substring(jd + 1);
						}
						// Table names not listed here are parsed and then dropped.
						if (HeadName.equals("11133")) {
							Headers11133 = Headers;
							fields11133 = fields;
						} else if (HeadName.equals("11105")) {
							Headers11105 = Headers;
							fields11105 = fields;
						} else if (HeadName.equals("11147")) {
							Headers11147 = Headers;
							fields11147 = fields;
						} else if (HeadName.equals("11135")) {
							Headers11135 = Headers;
							fields11135 = fields;
						} else if (HeadName.equals("11141")) {
							Headers11141 = Headers;
							fields11141 = fields;
						} else if (HeadName.equals("11143")) {
							Headers11143 = Headers;
							fields11143 = fields;
						} else if (HeadName.equals("11149")) {
							Headers11149 = Headers;
							fields11149 = fields;
						} else if (HeadName.equals("11151")) {
							Headers11151 = Headers;
							fields11151 = fields;
						} else if (HeadName.equals("11125")) {
							Headers11125 = Headers;
							fields11125 = fields;
						} else if (HeadName.equals("11927")) {
							Headers11927 = Headers;
							fields11927 = fields;
						} else if (HeadName.equals("11917")) {
							Headers11917 = Headers;
							fields11917 = fields;
						} else if (HeadName.equals("11909")) {
							Headers11909 = Headers;
							fields11909 = fields;
						} else if (HeadName.equals("11913")) {
							Headers11913 = Headers;
							fields11913 = fields;
						} else if (HeadName.equals("11907")) {
							Headers11907 = Headers;
							fields11907 = fields;
						} else if (HeadName.equals("11137")) {
							Headers11137 = Headers;
							fields11137 = fields;
						}
					}
					// The account-list request is queued whether or not the dictionary reply
					// succeeded.
					booltradelogin = true;
				} else {
					booltradelogin = true;
				}
			} else {
				if (resp.getTradeRuestId() == 1) {
					if (dh.isOK()) {
						// Each row gives a (1021 type code, 1019 account) pair for
						// TradeHelper.STOCK_ACCOUNTS.
						String[][] values = new String[dh.getRowCount()][2];
						for (int i = 0; i < values.length; i++) {
							values[i][0] = dh.getString(i, "1021");
							values[i][1] = dh.getString(i, "1019");
						}
						TradeHelper.STOCK_ACCOUNTS = values;
						// Only a typed account is recorded and goes on to 13006; a preset account
						// opens TradeMenu straight away.
						if (account == null) {
							String type = TYPES[spinnerId][0];
							String account = tl_account.getText().toString();
							System.out.println("type :" + type);
							System.out.println("account :" + account);
							System.out.println("depart :" + depart);
							boolean flag = false;
							// Looks for the same type code, field text and depart in the history;
							// a match leaves the history as it is.
							for (int i = 0; i < Storage.TRADE_ACCOUNTS.length; i++) {
								if (type
										.equals(Storage.TRADE_ACCOUNTS[i][0])
										&& account
												.equals(Storage.TRADE_ACCOUNTS[i][1])
										&& depart
												.equals(Storage.TRADE_ACCOUNTS[i][2])) {
									flag = true;
									break;
								}
							}
							if (!flag) {// 历史记录中，没有此条记录
								// Grows the history by one row, appends the new triple last, then
								// saves it.
								String[][] acs = new String[Storage.TRADE_ACCOUNTS.length + 1][];
								System.arraycopy(Storage.TRADE_ACCOUNTS, 0,
										acs, 0, Storage.TRADE_ACCOUNTS.length);
								acs[acs.length - 1] = new String[] { type,
										account, depart };
								Storage.TRADE_ACCOUNTS = acs;
								store
										.save(25);
							}
							boolsendlogin = true;
						} else {
							Context.TRADE_MENU_INDEX = 0;
							changeTo(TradeMenu.class);
							finish();
							if (application != null) {
								application.finish();
							}
							Protector.getInstance().check(this);
						}
					} else {
						// The chain stops here because no flag is set.
						Toast to = Toast.makeText(this, dh.getMessage(),
								Toast.LENGTH_SHORT);
						to.setGravity(Gravity.CENTER, 0, 0);
						to.show();
					}
				}
			}
		}
	}

	/**
	 * 0 gives the missing-fields warning; any other value gives the please-wait message.
	 */
	public void showToast(int type) {
		if (type == 0) {
			Toast to = Toast.makeText(this,
					"　　交易帐号、交易密码、通讯密码都必须填写。", Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
		} else {
			Toast to = Toast.makeText(this, "　　正在登录，请稍候……", Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
		}
	}

	public void onCreateOptionMenu(Menu arg0) {

	}

	@Override
	public void onOptionMenuSelect(int itemId) {

	}

	/**
	 * On Back, returns to AccountList with accobool false only when no account was passed in, then
	 * closes this screen; it returns false for every key.
	 */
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
	public void update() {
		// Each flag is cleared right after its send, so a step goes out once per reply; each reply
		// sets at most one flag.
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

	public void clean() {
	}

	public void destroy() {
	}

	public void httpException(Exception e) {
	}
}
