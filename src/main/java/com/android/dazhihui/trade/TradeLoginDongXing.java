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
import com.android.dazhihui.WarnActivity;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.http.Request;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.ui.delegate.model.DataBuffer;
import com.android.dazhihui.trade.n.DataHolder;
import com.android.dazhihui.trade.n.Protector;
import com.android.dazhihui.trade.n.TradeHelper;
import com.android.dazhihui.trade.n.TradePack;
import com.android.dazhihui.util.BaseFuction;

import java.lang.reflect.Array;

/**
 * 界面设计： 交易登录
 * 
 */

public class TradeLoginDongXing extends WindowsManager {

	public static final String PWD_SAFETY_LEVEL = "pwd_safety_level";
	public static final String PWD_SAFETY_LEVEL_NORMAL = "0";
	public static final String PWD_SAFETY_LEVEL_UNSAFE = "1";

	public static final String PWD_SAFETY_TIPS = "pwd_safety_tips";
	
	public static final String NEED_AUTHENTICATION = "1";
	public static final String NO_NEED_AUTHENTICATION = "0";
	private static WindowsManager application;

	public static void setInstance(WindowsManager wm) {
		application = wm;
	}

	public static String LoginAccount;
	public static String LoginPass;
	public static String LoginAuthentication;
	public static String[] Headers11105;
	public static String[] Headers11133;
	public static String[] Headers11135;
	public static String[] Headers11147;
	public static String[] Headers11141;
	public static String[] Headers11143;
	public static String[] Headers11149;
	public static String[] Headers11151;
	public static String[] Headers11165;
	public static String[] Headers11125;
	public static String[] Headers11927;
	public static String[] Headers11917;
	public static String[] Headers12093;
	public static String[] Headers12097;
	public static String[] Headers12099;
	public static String[] Headers11909;
	public static String[] Headers11913;
	public static String[] Headers11907;
	public static String[] Headers11137;
	public static String[] Headers12075;

	public static String[] fields11133;
	public static String[] fields11105;
	public static String[] fields11147;
	public static String[] fields11135;
	public static String[] fields11141;
	public static String[] fields11143;
	public static String[] fields11149;
	public static String[] fields11151;
	public static String[] fields11165;
	public static String[] fields11125;
	public static String[] fields11927;
	public static String[] fields11917;
	public static String[] fields12093;
	public static String[] fields12097;
	public static String[] fields12099;
	public static String[] fields11909;
	public static String[] fields11913;
	public static String[] fields11907;
	public static String[] fields11137;
	public static String[] fields12075;

	private Button btn;
	private EditText tl_account;
	private EditText tl_password;
	private EditText tl_authentication;
	private String type = null;
	private String account = null;
	private String authen = null;
	private String depart;
	private Spinner tl_spinner;
	private String[][] TYPES = { { "0", "资金帐户" }, { "1", "客户号" },
			{ "3", "上海A股" }, { "5", "上海B股" }, { "2", "深圳A股" }, { "4", "深圳B股" },
			{ "9", "A股特别转让" }, { "10", "B股特别转让" } };
	private Storage store;
	private Object[] values;
	private int spinnerId;
	private boolean booltradelogin = false, boolsendlogin = false,
			booltradedict = false;
	private String mPwdVerifiedLevel = PWD_SAFETY_LEVEL_NORMAL;
	private String mauthen = NEED_AUTHENTICATION;
	private int tipsauthen = 0;

	private int tipsCount = 0;
	private String safetyTips = "";

	public static int myFundLevel = -1;
	public static int clientRiskGrade;// 客户风险等级
	
	public void init() {
		screenId = 3002;

		Intent intent = getIntent();
		Bundle bd = intent.getExtras();
		type = bd.getString("type");
		account = bd.getString("account");
		depart = bd.getString("depart");

		setContentView(R.layout.tradelogindongxing_layout);
		tl_spinner = (Spinner) findViewById(R.id.tl_spinner);
		tl_account = (EditText) findViewById(R.id.tl_account);
		tl_password = (EditText) findViewById(R.id.tl_et3);
		tl_authentication = (EditText) findViewById(R.id.tl_et4);

		if (type != null) {
			String temp[] = new String[1];
			for (int i = 0; i < TYPES.length; i++) {
				if (TYPES[i][0].equals(type)) {
					spinnerId = i;
					temp[0] = TYPES[i][1];
					break;
				}
			}
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, temp);
			tl_spinner.setClickable(false);
			tl_spinner.setAdapter(adapter);
		} else {
			sendTradeType();
		}

		if (account != null) {
			tl_account.setText(TradeHelper.maskAccount(account));
			tl_account.setFocusable(false);
		}

		btn = (Button) findViewById(R.id.tl_btn);
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (tl_account.getText().toString().length() != 0
						&& tl_password.getText().toString().length() != 0) {
					showToast(1);
					sendGuestVerify();
				} else {
					showToast(0);
				}
			}
		});
		store = new Storage(this);
		store.close();
	}
	// 输入检查
	public String checkField(int type, String value) {

		if (value.length() > 11) {
			return null;
		}
		return value;
	}

	protected int checkChoice(int type, int value) {
		if (type == 0 && this.account == null) {
			String typeName = TYPES[value][1];
			String account1 = this.account;
			if (account1 == null) {
				account1 = "";
			}
			if (account1.startsWith("A") || account1.startsWith("C")) {
				account1 = account1.substring(1);
				this.tl_account.setText(account1);
			}
			if (typeName.indexOf("上海A股") >= 0) {
				tl_account.setText("A" + account1);
				tl_account.setSelection(1);
			} else if (typeName.indexOf("上海B股") >= 0) {
				tl_account.setText("C" + account1);
				tl_account.setSelection(1);
			} else {
				tl_account.setText("");
			}
		}
		return value;
	}

	public void sendTradeType() {
		DataHolder dh = new DataHolder("12010").setString("1205", "13").setString("1208", "0");
		TradePack[] packs = new TradePack[] { new TradePack(dh.getData()) };
		Request request = new Request(packs, 21000, screenId);
		sendRequest(request, 4);
	}

	private void sendGuestVerify() {
		// 11100.
		String content = tl_account.getText().toString();
		String password = tl_password.getText().toString();
		String authentication = tl_authentication.getText().toString();
		System.out.println("TYPES [spinnerId] [0]:"+TYPES[spinnerId][0]);
		DataHolder dh = new DataHolder("11100")
				.setString("1205", "13")
				.setString("1203",
						Storage.MOBILE_ACCOUNT[Globe.entrustIndex][0])
				.setString("1016",
						this.account == null ? content : this.account)
				.setString("1019",
						this.account == null ? content : this.account)
				// 营业部
				.setString("1005",
						this.depart == null ? "" : this.depart)
				// 交易密码.
				.setString("1030",
						password)
				// 短信验证码.
				.setString("1324",
						authentication)
				.setString("1325",
						"21,11105,11133,11135,11141,11143,11137,11147,11151,11125,11149,11917,11909,11913,11907,11165,12093,12099,12097,11927,12093,12075")
				// 字典更新标志.
				.setString("1329", Storage.DICT_UP_FLAG)
				.setString("1330", "1")
				.setString("1021",
						TYPES[spinnerId][0]);
		TradePack[] packs = new TradePack[] { new TradePack(dh.getData()) };
		Request request = new Request(packs, 21000, screenId);
		sendRequest(request, 0);
	}

	public void sendPartnerInquire() {
		DataHolder dh = TradeHelper.getDataHolder("11154")
				.setString("1206", "0")
				.setString("1277", "40");
		TradePack[] packs = new TradePack[] { new TradePack(dh.getData()) };
		Request request = new Request(packs, 21000, screenId);
		sendRequest(request, 1);
	}

	public void sendLogin() {
		String content = tl_account.getText().toString();

		DataHolder dh = new DataHolder("13006")
				.setString("2002",
						Storage.MOBILE_ACCOUNT[Globe.entrustIndex][0])
				.setString("2007",
						Storage.MOBILE_ACCOUNT[Globe.entrustIndex][1])
				// 证券帐户类别
				.setString("1021",
						TYPES[spinnerId][0])
				.setString("1016",
						this.account == null ? LoginAccount : this.account)
				.setString("1019",
						this.account == null ? LoginAccount : this.account)
				// 当前营业部代码
				.setString("1005", depart);
		TradePack[] packs = new TradePack[] { new TradePack(dh.getData()) };
		Request request = new Request(packs, 21000, screenId);

		sendRequest(request, 2);
	}

	public void sendDictionaryInquire() {
		clearData(); // 清空原先的字典
		// 字典信息
		DataHolder dh = TradeHelper.getDataHolder("12064")
				.setString("1325",
						"21,11105,11133,11135,11141,11143,11137,11147,11151,11125,11149,11917,11909,11913,11907,11165,11927,12093,12099,12097,12093,12075");
		TradePack[] packs = new TradePack[] { new TradePack(dh.getData()) };
		Request request = new Request(packs, 21000, screenId);

		sendRequest(request, 3);
	}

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
		Headers12093 = null;
		fields12093 = null;
		Headers12097 = null;
		fields12097 = null;
		Headers12099 = null;
		fields12099 = null;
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

	public void httpCompleted(Response resp) {
		TradePack[] packs = resp.getTradePack();
		if (resp.getTradeRuestId() == -1369) {
			return;
		}
		if (packs == null) { // 不好连接，重试整个步骤.
			if (resp.getTradeRuestId() == 0) {
				Toast to = Toast.makeText(TradeLoginDongXing.this,
						"　　连接失败，请重试!", Toast.LENGTH_SHORT); // 屏幕居中.
				to.setGravity(Gravity.CENTER, 0, 0);
				to.show();
				TradeHelper.setDataHolder(null);
			}
			return;
		}
		String strs = DataBuffer.decodeString(packs[0].getData());
		TradePack pack = packs[0];
		DataHolder dh = DataHolder.getFrom(pack.getData());
		if (resp.getTradeRuestId() == 2) { // user login.
			if (!dh.isOK()) {
				Toast to = Toast.makeText(this, dh.getMessage(),
						Toast.LENGTH_SHORT);
				to.setGravity(Gravity.CENTER, 0, 0);
				to.show();
				TradeHelper.setDataHolder(null);
				return;
			} else {
				enterTradeScreen();
			}
		}
		if (resp.getTradeRuestId() == 0) { // 验证交易帐号密码. 11100.
			if (!dh.isOK()) {
				Toast to = Toast.makeText(this, dh.getMessage(),
						Toast.LENGTH_SHORT);
				to.setGravity(Gravity.CENTER, 0, 0);
				to.show();
				TradeHelper.setDataHolder(null);
				return;
			} else {
				Globe.newTime=System.currentTimeMillis(); 
				Globe.tradeoldTime=System.currentTimeMillis(); 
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
				LoginAuthentication = tl_authentication.getText().toString();
				depart = dh.getString(0, "1005");
				authen = dh.getString(0, "1460");
				String level = dh.getString(0, "1322");
				if (level != null && !level.equals("")) {
					myFundLevel = Integer.parseInt(level);
				}

				// 安全等级判断
				filterPwdSaftyLevel(dh);

				// 更新字典全局变量和另保存
				String dict_flag = dh.getString(0, "1329");
				if (dict_flag != null && (!Storage.DICT_UP_FLAG.equals(dict_flag))) {
					Storage store = new Storage(getApplication());
					store.close();
					Storage.DICT_UP_FLAG = dict_flag;
					store.save(29);
					store.close();
				}
				// 判断字典是否需要更新
				String str1331 = dh.getString(0,"1331");
				if (str1331 != null && str1331.length() != 0) {
					// 直接用缓存字典
					if (!str1331.substring(1,2).equals("1")) {
						int my_account_count = 0;
						// 交易账户个数
						int count = strs.indexOf("\u000121000=");
						if (count != -1) {
							count += 7;
							count = strs.indexOf("\u000121000=", count) + 7;
							int end = strs.indexOf("\u0001", count);
							if (end != -1 && end > count) {
								my_account_count = BaseFuction.getTransStrToInt(strs.substring(count, end).trim());
							}
						}
						my_account_count = Math.max(0, Math.min(my_account_count, dh.getRowCount() - 1));

						for (int j = 0; j < Storage.DICT_NAMES.length; j++) {
							String HeadName = Storage.DICT_NAMES[j];
							String[] headers = Storage.DICT_HEADERS[j];
							String[] fields = Storage.DICT_FIELDS[j];
							if (HeadName.equals("11133"))
							{
								Headers11133 = headers;
								fields11133 = fields;
							} else if (HeadName.equals("11105"))
							{
								Headers11105 = headers;
								fields11105 = fields;
							} else if (HeadName.equals("11147"))
							{
								Headers11147 = headers;
								fields11147 = fields;
							} else if (HeadName.equals("11135"))
							{
								Headers11135 = headers;
								fields11135 = fields;
							} else if (HeadName.equals("11141"))
							{
								Headers11141 = headers;
								fields11141 = fields;
							} else if (HeadName.equals("11143"))
							{
								Headers11143 = headers;
								fields11143 = fields;
							} else if (HeadName.equals("11149"))
							{
								Headers11149 = headers;
								fields11149 = fields;
							} else if (HeadName.equals("11151"))
							{
								Headers11151 = headers;
								fields11151 = fields;
							} else if (HeadName.equals("11165"))
							{
								Headers11165 = headers;
								fields11165 = fields;
							} else if (HeadName.equals("11125"))
							{
								Headers11125 = headers;
								fields11125 = fields;
							} else if (HeadName.equals("11927"))
							{
								Headers11927 = headers;
								fields11927 = fields;
							} else if (HeadName.equals("11917"))
							{
								Headers11917 = headers;
								fields11917 = fields;
							} else if (HeadName.equals("12093"))
							{
								Headers12093 = headers;
								fields12093 = fields;
							} else if (HeadName.equals("12097"))
							{
								Headers12097 = headers;
								fields12097 = fields;
							} else if (HeadName.equals("12099"))
							{
								Headers12099 = headers;
								fields12099 = fields;
							} else if (HeadName.equals("11909"))
							{
								Headers11909 = headers;
								fields11909 = fields;
							} else if (HeadName.equals("11913"))
							{
								Headers11913 = headers;
								fields11913 = fields;
							} else if (HeadName.equals("11907"))
							{
								Headers11907 = headers;
								fields11907 = fields;
							} else if (HeadName.equals("11137"))
							{
								Headers11137 = headers;
								fields11137 = fields;
							} else if (HeadName.equals("12075"))
							{
								Headers12075 = headers;
								fields12075 = fields;
							}

						}

						int[] is = { my_account_count, 2 };
						String[][] accounts = (String[][]) Array.newInstance(String.class, is);

						for (int j = 0; j < my_account_count; j++) {
							accounts[j][0] = dh.getString(j + 1, "1021");
							accounts[j][1] = dh.getString(j + 1, "1019");
						}
						TradeHelper.STOCK_ACCOUNTS = accounts;

						if (this.account == null) {
							String type = TYPES[spinnerId][0];
							String account = this.tl_account.getText()
									.toString();
							boolean found = false;
							for (int i = 0; i < Storage.TRADE_ACCOUNTS.length; i++) {
								if (type.equals(Storage.TRADE_ACCOUNTS[i][0])
										&& account
												.equals(Storage.TRADE_ACCOUNTS[i][1])
										&& this.depart
												.equals(Storage.TRADE_ACCOUNTS[i][2])) {
									found = true;
									break;
								}
							}
							if (!found) {
								String[][] accounts1 = new String[Storage.TRADE_ACCOUNTS.length + 1][];
								System.arraycopy(Storage.TRADE_ACCOUNTS, 0,
										accounts1, 0,
										Storage.TRADE_ACCOUNTS.length);
								accounts1[(-1 + accounts1.length)] = new String[] {
										type, account, this.depart };
								Storage.TRADE_ACCOUNTS = accounts1;
								this.store.save(25);
							}
							boolsendlogin = true;
							return;
						}
						enterTradeScreen();
					} else {
						int my_account_count = 0;
						// 交易账户个数
						int count = strs.indexOf("\u000121000=");
						if (count != -1) {
							count += 7;
							count = strs.indexOf("\u000121000=", count) + 7;
							int end = strs.indexOf("\u0001", count);
							if (end != -1 && end > count) {
								my_account_count = BaseFuction.getTransStrToInt(strs
										.substring(count, end).trim());
							}
						}
						// 下载字典表
						int rc = dh.getRowCount();
						my_account_count = Math.max(0, Math.min(my_account_count, rc - 1));
						int dictCount = Math.max(0, rc - my_account_count - 1);
						Storage.DICT_NAMES = new String[dictCount];
						Storage.DICT_HEADERS = new String[dictCount][];
						Storage.DICT_FIELDS = new String[dictCount][];
						for (int i = 0; i < dictCount; i++) {
							String str1326 = dh.getString(i + my_account_count + 1,
									"1326");
							if (str1326 == null) {
								str1326 = "";
							}
							int j = str1326.indexOf(",");
							String HeadName = j < 0 ? str1326 : str1326.substring(0, j);
							String subStr = str1326.substring(j + 1);

							j = subStr.indexOf(",");
							int icount = parseDictCount(subStr, j);
							subStr = subStr.substring(j + 1);

							String[] headers = new String[icount];
							String[] fields = new String[icount];
							for (int k = 0; k < icount; k++) {
								j = subStr.indexOf("=");
								int k1 = subStr.indexOf(":");
								int k2 = subStr.indexOf(",");
								headers[k] = "";
								fields[k] = "";
								if (j < 0 || k1 <= j) {
									continue;
								}

								String s1 = subStr.substring(0, j);
								String s2 = subStr.substring(j + 1, k1);
								headers[k] = s2;
								fields[k] = s1;

								subStr = subStr.substring(k2 + 1);
							}

							if (HeadName.equals("11133"))
							{
								Headers11133 = headers;
								fields11133 = fields;
							} else if (HeadName.equals("11105"))
							{
								Headers11105 = headers;
								fields11105 = fields;
							} else if (HeadName.equals("11147"))
							{
								Headers11147 = headers;
								fields11147 = fields;
							} else if (HeadName.equals("11135"))
							{
								Headers11135 = headers;
								fields11135 = fields;
							} else if (HeadName.equals("11141"))
							{
								Headers11141 = headers;
								fields11141 = fields;
							} else if (HeadName.equals("11143"))
							{
								Headers11143 = headers;
								fields11143 = fields;
							} else if (HeadName.equals("11149"))
							{
								Headers11149 = headers;
								fields11149 = fields;
							} else if (HeadName.equals("11151"))
							{
								Headers11151 = headers;
								fields11151 = fields;
							} else if (HeadName.equals("11165"))
							{
								Headers11165 = headers;
								fields11165 = fields;
							} else if (HeadName.equals("11125"))
							{
								Headers11125 = headers;
								fields11125 = fields;
							} else if (HeadName.equals("11927"))
							{
								Headers11927 = headers;
								fields11927 = fields;
							} else if (HeadName.equals("11917"))
							{
								Headers11917 = headers;
								fields11917 = fields;
							} else if (HeadName.equals("12093"))
							{
								Headers12093 = headers;
								fields12093 = fields;
							} else if (HeadName.equals("12097"))
							{
								Headers12097 = headers;
								fields12097 = fields;
							} else if (HeadName.equals("12099"))
							{
								Headers12099 = headers;
								fields12099 = fields;
							} else if (HeadName.equals("11909"))
							{
								Headers11909 = headers;
								fields11909 = fields;
							} else if (HeadName.equals("11913"))
							{
								Headers11913 = headers;
								fields11913 = fields;
							} else if (HeadName.equals("11907"))
							{
								Headers11907 = headers;
								fields11907 = fields;
							} else if (HeadName.equals("11137"))
							{
								Headers11137 = headers;
								fields11137 = fields;
							} else if (HeadName.equals("12075"))
							{
								Headers12075 = headers;
								fields12075 = fields;
							}

							Storage.DICT_NAMES[i] = HeadName;
							Storage.DICT_HEADERS[i] = headers;
							Storage.DICT_FIELDS[i] = fields;
						}

						store.save(30);
						store.close();
						store.save(31);
						store.close();
						store.save(32);
						store.close();

						int[] is = { my_account_count, 2 };
						String[][] accounts = (String[][]) Array.newInstance(String.class, is);

						for (int j = 0; j < my_account_count; j++) {
							accounts[j][0] = dh.getString(j + 1, "1021");
							accounts[j][1] = dh.getString(j + 1, "1019");
						}
						TradeHelper.STOCK_ACCOUNTS = accounts;

						if (this.account == null) {
							String type = TYPES[spinnerId][0];
							String account = this.tl_account.getText()
									.toString();
							boolean found = false;
							for (int i = 0; i < Storage.TRADE_ACCOUNTS.length; i++) {
								if (type.equals(Storage.TRADE_ACCOUNTS[i][0])
										&& account
												.equals(Storage.TRADE_ACCOUNTS[i][1])
										&& this.depart
												.equals(Storage.TRADE_ACCOUNTS[i][2])) {
									found = true;
									break;
								}
							}
							if (!found) {
								String[][] accounts1 = new String[Storage.TRADE_ACCOUNTS.length + 1][];
								System.arraycopy(Storage.TRADE_ACCOUNTS, 0,
										accounts1, 0,
										Storage.TRADE_ACCOUNTS.length);
								accounts1[(-1 + accounts1.length)] = new String[] {
										type, account, this.depart };
								Storage.TRADE_ACCOUNTS = accounts1;
								this.store.save(25);
							}
							boolsendlogin = true;
							return;
						}
						enterTradeScreen();
					}

					
				} else {
					booltradedict = true;
				}
			}
		} else if (resp.getTradeRuestId() == 3) { // 字典表.
			if (dh.isOK()) {
				int count = dh.getRowCount();
				for (int i = 0; i < count; i++) {
					String str1326 = dh.getString(i, "1326");
					if (str1326 == null) {
						continue;
					}
					int j = str1326.indexOf(",");
					if (j < 0) {
						continue;
					}
					String HeadName = str1326.substring(0, j);
					String subStr = str1326.substring(j + 1);

					j = subStr.indexOf(",");
					int icount = parseDictCount(subStr, j);
					subStr = subStr.substring(j + 1);

					String[] headers = new String[icount];
					String[] fields = new String[icount];
					for (int k = 0; k < icount; k++) {
						j = subStr.indexOf("=");
						int k1 = subStr.indexOf(":");
						int k2 = subStr.indexOf(",");
						headers[k] = "";
						fields[k] = "";
						if (j < 0 || k1 <= j) {
							continue;
						}

						String s1 = subStr.substring(0, j);
						String s2 = subStr.substring(j + 1, k1);
						headers[k] = s2;
						fields[k] = s1;

						subStr = subStr.substring(k2 + 1);
					}

					if (HeadName.equals("11133"))
					{
						Headers11133 = headers;
						fields11133 = fields;
					} else if (HeadName.equals("11105"))
					{
						Headers11105 = headers;
						fields11105 = fields;
					} else if (HeadName.equals("11147"))
					{
						Headers11147 = headers;
						fields11147 = fields;
					} else if (HeadName.equals("11135"))
					{
						Headers11135 = headers;
						fields11135 = fields;
					} else if (HeadName.equals("11141"))
					{
						Headers11141 = headers;
						fields11141 = fields;
					} else if (HeadName.equals("11143"))
					{
						Headers11143 = headers;
						fields11143 = fields;
					} else if (HeadName.equals("11149"))
					{
						Headers11149 = headers;
						fields11149 = fields;
					} else if (HeadName.equals("11151"))
					{
						Headers11151 = headers;
						fields11151 = fields;
					} else if (HeadName.equals("11165"))
					{
						Headers11165 = headers;
						fields11165 = fields;
					} else if (HeadName.equals("11125"))
					{
						Headers11125 = headers;
						fields11125 = fields;
					} else if (HeadName.equals("11927"))
					{
						Headers11927 = headers;
						fields11927 = fields;
					} else if (HeadName.equals("11917"))
					{
						Headers11917 = headers;
						fields11917 = fields;
					} else if (HeadName.equals("12093"))
					{
						Headers12093 = headers;
						fields12093 = fields;
					} else if (HeadName.equals("12097"))
					{
						Headers12097 = headers;
						fields12097 = fields;
					} else if (HeadName.equals("12099"))
					{
						Headers12099 = headers;
						fields12099 = fields;
					} else if (HeadName.equals("11909"))
					{
						Headers11909 = headers;
						fields11909 = fields;
					} else if (HeadName.equals("11913"))
					{
						Headers11913 = headers;
						fields11913 = fields;
					} else if (HeadName.equals("11907"))
					{
						Headers11907 = headers;
						fields11907 = fields;
					} else if (HeadName.equals("11137"))
					{
						Headers11137 = headers;
						fields11137 = fields;
					} else if (HeadName.equals("12075"))
					{
						Headers12075 = headers;
						fields12075 = fields;
					}
				}
				booltradelogin = true;
			} else {
				Toast to = Toast.makeText(this, dh.getMessage(),
						Toast.LENGTH_SHORT);
				to.setGravity(Gravity.CENTER, 0, 0);
				to.show();
				booltradelogin = true;
			}
		} else if (resp.getTradeRuestId() == 1) { // 股东帐户信息.
			if (dh.isOK()) {
				int count = dh.getRowCount();
				int[] is = { count, 2 };
				String[][] accounts = (String[][]) Array.newInstance(
						String.class, is);
				for (int j = 0; j < count; j++) {
					accounts[j][0] = dh.getString(j, "1021"); // 分类
					accounts[j][1] = dh.getString(j, "1019"); // 帐号
				}
				TradeHelper.STOCK_ACCOUNTS = accounts;
				if (this.account == null) {
					String type = TYPES[spinnerId][0];
					String account = this.tl_account.getText().toString();
					boolean found = false;
					for (int i = 0; i < Storage.TRADE_ACCOUNTS.length; i++) {
						if (type.equals(Storage.TRADE_ACCOUNTS[i][0])
								&& account
										.equals(Storage.TRADE_ACCOUNTS[i][1])
								&& this.depart
										.equals(Storage.TRADE_ACCOUNTS[i][2])) {
							found = true;
							break;
						}
					}
					if (!found) {
						String[][] accounts1 = new String[Storage.TRADE_ACCOUNTS.length + 1][];
						System.arraycopy(Storage.TRADE_ACCOUNTS, 0, accounts1,
								0, Storage.TRADE_ACCOUNTS.length);
						accounts1[(-1 + accounts1.length)] = new String[] {
								type, account, this.depart };
						Storage.TRADE_ACCOUNTS = accounts1;
						this.store.save(25);
					}
					boolsendlogin = true;
					return;
				}
				enterTradeScreen();
			} else {
				Toast to = Toast.makeText(this, dh.getMessage(),
						Toast.LENGTH_SHORT);
				to.setGravity(Gravity.CENTER, 0, 0);
				to.show();
			}
		} else if (resp.getTradeRuestId() == 4) { // 证券帐户类别.
			if (!dh.isOK()) {
				String[] temp = new String[TYPES.length];
				for (int i = 0; i < TYPES.length; i++)
					temp[i] = TYPES[i][1];
				tl_spinner.setPrompt("请选择一种帐户类型");
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
						android.R.layout.simple_spinner_item, temp);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				tl_spinner.setAdapter(adapter);
				tl_spinner.setVisibility(1);
				tl_spinner
						.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
							public void onItemSelected(AdapterView<?> arg0,
									View arg1, int arg2, long arg3) {
								spinnerId = arg2;
								checkChoice(0, spinnerId);
							}

							public void onNothingSelected(AdapterView<?> arg0) {
							}
						});
			} else {
				int count = dh.getRowCount();
				if (count <= 0) {
					String[] temp = new String[TYPES.length];
					for (int i = 0; i < TYPES.length; i++)
						temp[i] = TYPES[i][1];
					tl_spinner.setPrompt("请选择一种帐户类型");
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(
							this, android.R.layout.simple_spinner_item, temp);
					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					tl_spinner.setAdapter(adapter);
					tl_spinner.setVisibility(1);
					tl_spinner
							.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
								public void onItemSelected(AdapterView<?> arg0,
										View arg1, int arg2, long arg3) {
									spinnerId = arg2;
									checkChoice(0, spinnerId);
								}

								public void onNothingSelected(
										AdapterView<?> arg0) {
								}
							});
					return;
				}
				String[] _TYPES = new String[count];
				for (int i = 0; i < count; i++) {
					_TYPES[i] = dh.getString(i, "1021");
					System.out.println(_TYPES[i]+"1021");
				}
				TYPES = TradeHelper.getTypes(_TYPES);

				String[] temp = new String[TYPES.length];
				for (int i = 0; i < TYPES.length; i++)
					temp[i] = TYPES[i][1];
				tl_spinner.setPrompt("请选择一种帐户类型");
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
						android.R.layout.simple_spinner_item, temp);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				tl_spinner.setAdapter(adapter);
				tl_spinner.setVisibility(1);
				tl_spinner
						.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
							public void onItemSelected(AdapterView<?> arg0,
									View arg1, int arg2, long arg3) {
								spinnerId = arg2;
								checkChoice(0, spinnerId);
							}

							public void onNothingSelected(AdapterView<?> arg0) {
							}
						});
			}
		}
	}

	public void httpException(Exception e) {
	}

	private void enterTradeScreen() {
		
		TradeHelper.canHeart = true;
		
		Context.TRADE_MENU_INDEX = 0;
		if (this.authen != null && Integer.valueOf(this.authen) == 1) {
			changeTo(RegisteredAuthentication.class);
			this.finish();

			if (TradeLoginDongXing.application != null) {
				TradeLoginDongXing.application.finish();
			}
		} else {
			if (!notifyUserPwdSafetyLevel(mPwdVerifiedLevel, safetyTips)) {
			      changeTo(TradeMenu.class); 
			}

			this.finish();

			if (TradeLoginDongXing.application != null) {
				TradeLoginDongXing.application.finish();
			}
			Protector.getInstance().check(this);
		}
	}

	private boolean notifyUserPwdSafetyLevel(String level, String tips) {
		if (Globe.getDebugStatue()) {
			Toast.makeText(this, "PWD Safety Level: " + level, Toast.LENGTH_SHORT).show();
		}

		boolean hasTips = false;
		if (!tips.equals("")) {
			Bundle bd = new Bundle();
			Intent intent = new Intent();
			if (level.equals(PWD_SAFETY_LEVEL_NORMAL)) {
				bd.putInt("type", WarnActivity.ID_PWD_SAFETY_LEVEL_WEAK);
				bd.putString("body", tips);

				intent.putExtras(bd);
				intent.setClass(TradeLoginDongXing.this, WarnActivity.class);
				startActivity(intent);
			} else if (level.equals(PWD_SAFETY_LEVEL_UNSAFE)) {
				bd.putInt("type", WarnActivity.ID_PWD_SAFETY_LEVEL_UNSAFE);
				bd.putString("body", tips);

				intent.putExtras(bd);
				intent.setClass(TradeLoginDongXing.this, WarnActivity.class);
				startActivity(intent);
			}
			hasTips = true;
		}

		return hasTips;
	}

	private void filterPwdSaftyLevel(DataHolder dh) {
		String pwdLevel = dh.getString(0, "1416");
		if (pwdLevel != null && pwdLevel.length() > 0) {
			mPwdVerifiedLevel = pwdLevel;
		}

		this.tipsCount = dh.getInt(0, "1291");
		if (tipsCount > 0) {
			StringBuilder builder = new StringBuilder();
			for (int i = 0; i < tipsCount; i++) {
				builder.append(dh.getString(i, "1292"));
				builder.append('\n');
			}
			safetyTips = builder.toString();
		}
	}

	private static int parseDictCount(String subStr, int end) {
		if (end < 0) {
			return 0;
		}
		try {
			int n = Integer.parseInt(subStr.substring(0, end));
			return (n < 0 || n > subStr.length()) ? 0 : n;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public void showToast(int type) {
		Toast to = null;
		if (type == 0) {
			to = Toast.makeText(this, "　　交易帐号、交易密码都必须填写。",
					Toast.LENGTH_SHORT); // 屏幕居中.
		} else {
			to = Toast.makeText(this, "　　正在登录，请稍候……",
					Toast.LENGTH_SHORT); // 屏幕居中
		}
		to.setGravity(Gravity.CENTER, 0, 0);
		to.show();
	}

	@Override
	public void onCreateOptionMenu(Menu menu) {

	}

	@Override
	public void onOptionMenuSelect(int id) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (this.account == null) {
				Bundle bd = new Bundle();
				bd.putBoolean("accobool", false);
				changeTo(AccountList.class, bd);
			}
			this.finish();
		}
		return false;
	}

	@Override
	public void clean() {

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
			this.sendDictionaryInquire();
			booltradedict = false;
		}
	}

	@Override
	public void destroy() {

	}

}
