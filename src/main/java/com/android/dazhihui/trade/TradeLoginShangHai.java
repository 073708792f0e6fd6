package com.android.dazhihui.trade;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import android.widget.TextView;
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
import com.android.dazhihui.util.RandomNum;

import java.lang.reflect.Array;

public class TradeLoginShangHai extends WindowsManager {
	private static WindowsManager application;
	private String type;
	private String account;
	private String depart;
	private Storage store;
	public static String[] Headers11105, Headers11125, Headers11133, Headers11135, Headers11137, Headers11141,
			Headers11143, Headers11147, Headers11149, Headers11151, Headers11165, Headers11907, Headers11909,
			Headers11913, Headers11917, Headers11927, Headers12075, Headers12093, Headers12097, Headers12099;
	public static String[] fields11105, fields11125, fields11133, fields11135, fields11137, fields11141, fields11143,
			fields11147, fields11149, fields11151, fields11165, fields11907, fields11909, fields11913, fields11917,
			fields11927, fields12075, fields12093, fields12097, fields12099;

	private String[][] TYPES = { { "0", "资金帐户" }, { "1", "客户号" }, { "3", "上海A股" }, { "5", "上海B股" }, { "2", "深圳A股" },
			{ "4", "深圳B股" }, { "9", "A股特别转让" }, { "10", "B股特别转让" } };
	private EditText tl_account;
	private EditText tl_password;
	private Button btn;
	private boolean booltradelogin = false;
	private boolean boolsendlogin = false;
	private boolean booltradedict = false;
	public static String LoginAccount, LoginPass;
	public static int myFundLevel = -1;

	public static final String PWD_SAFETY_LEVEL = "pwd_safety_level";
	public static final String PWD_SAFETY_LEVEL_NORMAL = "0";
	public static final String PWD_SAFETY_LEVEL_UNSAFE = "1";
	public static final String PWD_SAFETY_TIPS = "pwd_safety_tips";

	private String mPwdVerifiedLevel = "0";
	private int tipsCount = 0;
	private String safetyTips = "";

	Spinner spinner;
	private static final String[] loginModes = { "验证码", "动态口令" };
	private ArrayAdapter<String> adapter;
	private int spinnerId;
	private Spinner tl_spinner;
	private Object[] values;
	public static Integer JiaoYan;
	public static int clientRiskGrade;
	public static Integer OpenUser;
	public String openmessage = "本着对投资者负责的态度,示例公司在此郑重提醒投资者,示例公司手机理财系统是指用户通过无线互联网络,用手机等无线终端进行行情浏览,自行下达证券交易指令,获取成交结果及其他相关资讯的一种服务方式.投资者在得到服务的同时存在以下风险:\n"
			+ "由于无线通信网、互联网上存在恶意攻击、感染病毒的可能性,无线通信网、互联网服务器可能会出现故障及其他不可预测的因素，交易指令可能会出现中断、停顿、延迟、数据错误等情况，行情信息及其他证券信息可能会出现错误或延迟；手机内的证券交易、资讯信息及相关信息可能被他人获知，投资者须谨慎保管手机和信息，如投资者由于丢失或泄露交易密码和资金密码可能导致投资者被仿冒身份从事交易等，由此带来的经济损失的风险；\n"
			+ "投资者的移动通信设备（手机）配置、性能或软件系统与所提供的交易系统不相匹配，无法下达委托或委托失败；\n"
			+ "如投资者不具备一定的网上委托、手机操作经验，可能因操作不当造成委托失败或委托失误；\n" + "由其他不可抗拒原因导致投资者未能完成其移动证券委托指令的风险。\n" + "证券监督管理机关认定的其它风险。\n"
			+ "手机理财仅需要投资者支付移动信号提供商收取的GPRS流量费，（建议客户使用流量包月）软件使用无需再支付使用费。\n"
			+ "本人已经阅读并充分了解上述风险，现申请开通手机理财并自愿承担开通此项业务后因上述风险引致的一切后果。\n";

	public TradeLoginShangHai() {
	}

	public static void setInstance(WindowsManager wm) {
		application = wm;
	}

	@Override
	public void init() {
		screenId = 3002;
		Intent intent = getIntent();
		Bundle bd = intent.getExtras();
		type = bd.getString("type");
		account = bd.getString("account");
		depart = bd.getString("depart");

		this.setContentView(R.layout.tradeloginshanghai_layout);
		tl_spinner = (Spinner) findViewById(R.id.tl_spinner);
		tl_account = (EditText) findViewById(R.id.tl_account);
		tl_password = (EditText) findViewById(R.id.tl_et3);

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
			tl_spinner.setVisibility(0x00000001);
			tl_spinner.setClickable(false);
			tl_spinner.setAdapter(adapter);
		} else {
			sendTradeType();
		}
		if (account != null) {
			tl_account.setText(TradeHelper.maskAccount(account));
			tl_account.setFocusable(false);
		}

		spinner = (Spinner) findViewById(R.id.login_spinner);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, loginModes);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(android.widget.AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				if (arg2 == 0) {
					dongtaioryanzheng = 0;
					tv_login.setVisibility(0x00000000);
				} else {
					dongtaioryanzheng = 1;
					tv_login.setVisibility(0x00000008);
				}

			}

			public void onNothingSelected(android.widget.AdapterView<?> arg0) {
			}
		});

		tv_login = (TextView) findViewById(R.id.tv_login);
		tv_login.setVisibility(0x00000000);
		random = (new RandomNum()).getrandom();
		tv_login.setText(String.valueOf(random));
		tv_login.setOnClickListener(new android.view.View.OnClickListener() {

			public void onClick(View v) {
				random = (new RandomNum()).getrandom();
				tv_login.setText(String.valueOf(random));
				tv_login.setVisibility(0x00000000);
			}
		});
		edit_login = (EditText) findViewById(R.id.et_login);
		btn = (Button) findViewById(R.id.tl_btn);
		btn.setOnClickListener(new android.view.View.OnClickListener() {

			public void onClick(View v) {
				if (tl_account.getText().toString().length() != 0 && tl_password.getText().toString().length() != 0) {
					String stringvalue;
					if (dongtaioryanzheng != 1) {
						if (!edit_login.getText().toString().equals(String.valueOf(random))) {
							showToast(2);
							return;
						}
						stringvalue = "0";
					} else {
						if ("".equals(edit_login.getText().toString())) {
							showToast(3);
							return;
						}
						stringvalue = edit_login.getText().toString();
					}
					showToast(1);
					sendGuestVerify(stringvalue);
				} else {
					showToast(0);
				}
			}

		});
		store = new Storage(this);
		store.close();
	}

	public String checkField(int i, String text) {
		switch (i) {
		default:
			if (text.length() > 11)
				return null;
			break;
		}
		return text;
	}

	protected int checkChoice(int frameId, int ri) {
		if (frameId == 0 && this.account == null) {
			String typeName = TYPES[ri][1];
			String account = this.account;
			if (account == null)
				account = "";
			if (account.startsWith("A") || account.startsWith("C"))
				tl_account.setText(account = account.substring(1));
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
		return ri;
	}

	public void sendTradeType() {
		DataHolder dh = new DataHolder("12010").setString("1205", "13").setString("1208", "0");
		TradePack[] packs = { new TradePack(dh.getData()) };
		Request request = new Request(packs, 21000, screenId);
		sendRequest(request, 4);
	}

	private void sendGuestVerify(String stringvalue) {
		String content = tl_account.getText().toString();
		String password = tl_password.getText().toString();
		System.out.println("TYPES [spinnerId] [0]:" + TYPES[spinnerId][0]);
		DataHolder dh = new DataHolder("11100").setString("1205", "13")
				.setString("1203", Storage.MOBILE_ACCOUNT[Globe.entrustIndex][0])
				.setString("1016", account == null ? content : account)
				.setString("1019", account == null ? content : account)
				.setString("1005", depart == null ? "" : depart).setString("1030", password)
				.setString("1325",
						"21,11105,11133,11135,11141,11143,11137,11147,11151,11125,11149,11917,11909,11913,11907,11165,12093,12099,12097,11927,12093,12075")
				.setString("1329", Storage.DICT_UP_FLAG).setString("1330", "1")
				.setString("1021", TYPES[spinnerId][0])
				.setString("1332", stringvalue);
		TradePack[] packs = { new TradePack(dh.getData()) };
		Request request = new Request(packs, 21000, screenId);
		sendRequest(request, 0);
	}

	private void sendopenuser() {
		String s = tl_account.getText().toString();
		String password = tl_password.getText().toString();
		DataHolder dh = new DataHolder("12120").setString("1205", "13")
				.setString("1203", Storage.MOBILE_ACCOUNT[Globe.entrustIndex][0])
				.setString("1016", account != null ? account : s).setString("1005", depart == null ? "" : depart)
				.setString("1030", password).setString("1207", "0");
		TradePack[] packs = { new TradePack(dh.getData()) };
		Request request = new Request(packs, 21000, screenId);
		sendRequest(request, 9);
	}

	public void sendPartnerInquire() {
		DataHolder dh = TradeHelper.getDataHolder("11154").setString("1206", "0").setString("1277", "40");
		TradePack[] packs = { new TradePack(dh.getData()) };
		Request request = new Request(packs, 21000, screenId);
		sendRequest(request, 1);
	}

	public void sendLogin() {
		tl_account.getText().toString();
		DataHolder dh = new DataHolder("13006").setString("2002", Storage.MOBILE_ACCOUNT[Globe.entrustIndex][0])
				.setString("2007", Storage.MOBILE_ACCOUNT[Globe.entrustIndex][1]).setString("1021", TYPES[spinnerId][0])
				.setString("1016", account == null ? LoginAccount : account)
				.setString("1019", account == null ? LoginAccount : account).setString("1005", depart);
		TradePack[] packs = { new TradePack(dh.getData()) };
		Request request = new Request(packs, 21000, screenId);
		sendRequest(request, 2);
	}

	public void sendDictionaryInquire() {
		clearData();
		DataHolder dh = TradeHelper.getDataHolder("12064").setString("1325",
				"21,11105,11133,11135,11141,11143,11137,11147,11151,11125,11149,11917,11909,11913,11907,11165,11927,12093,12099,12097,12093,12075");
		TradePack[] packs = { new TradePack(dh.getData()) };
		Request request = new Request(packs, 21000, screenId);
		sendRequest(request, 3);
	}

	public void clearData() {
		if (Headers11133 != null)
			Headers11133 = null;
		if (fields11133 != null)
			fields11133 = null;
		if (Headers11105 != null)
			Headers11105 = null;
		if (fields11105 != null)
			fields11105 = null;
		if (Headers11147 != null)
			Headers11147 = null;
		if (fields11147 != null)
			fields11147 = null;
		if (Headers11135 != null)
			Headers11135 = null;
		if (fields11135 != null)
			fields11135 = null;
		if (Headers11141 != null)
			Headers11141 = null;
		if (fields11141 != null)
			fields11141 = null;
		if (Headers11143 != null)
			Headers11143 = null;
		if (fields11143 != null)
			fields11143 = null;
		if (Headers11149 != null)
			Headers11149 = null;
		if (fields11149 != null)
			fields11149 = null;
		if (Headers11151 != null)
			Headers11151 = null;
		if (fields11151 != null)
			fields11151 = null;
		if (Headers11165 != null)
			Headers11165 = null;
		if (fields11165 != null)
			fields11165 = null;
		if (Headers11125 != null)
			Headers11125 = null;
		if (fields11125 != null)
			fields11125 = null;
		if (Headers11927 != null)
			Headers11927 = null;
		if (fields11927 != null)
			fields11927 = null;
		if (Headers11917 != null)
			Headers11917 = null;
		if (fields11917 != null)
			fields11917 = null;
		if (Headers12093 != null)
			Headers12093 = null;
		if (fields12093 != null)
			fields12093 = null;
		if (Headers12097 != null)
			Headers12097 = null;
		if (fields12097 != null)
			fields12097 = null;
		if (Headers12099 != null)
			Headers12099 = null;
		if (fields12099 != null)
			fields12099 = null;
		if (Headers11909 != null)
			Headers11909 = null;
		if (fields11909 != null)
			fields11909 = null;
		if (Headers11913 != null)
			Headers11913 = null;
		if (fields11913 != null)
			fields11913 = null;
		if (Headers11907 != null)
			Headers11907 = null;
		if (fields11907 != null)
			fields11907 = null;
		if (Headers11137 != null)
			Headers11137 = null;
		if (fields11137 != null)
			fields11137 = null;
		if (Headers12075 != null)
			Headers12075 = null;
		if (fields12075 != null)
			fields12075 = null;
	}

	@Override
	public void httpCompleted(Response resp) {
		TradePack[] packs = resp.getTradePack();
		if (resp.getTradeRuestId() != 0xFFFFFAA7) {
			if (packs == null) {
				if (resp.getTradeRuestId() == 0) {
					Toast to = Toast.makeText(this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
					to.setGravity(Gravity.CENTER, 0, 0);
					to.show();
					TradeHelper.setDataHolder(null);
				}
				return;
			}
			String strs = DataBuffer.decodeString(packs[0].getData());
			TradePack pack = packs[0];
			DataHolder dh = DataHolder.getFrom(pack.getData());
			if (resp.getTradeRuestId() == 2) {
				if (!dh.isOK()) {
					Toast to = Toast.makeText(this, dh.getMessage(), Toast.LENGTH_SHORT);
					to.setGravity(Gravity.CENTER, 0, 0);
					to.show();
					TradeHelper.setDataHolder(null);
					return;
				} else {
					enterTradeScreen();
				}
			}
			if (resp.getTradeRuestId() == 9) {
				String falg = dh.getString(0, "1208");
				new AlertDialog.Builder(this).setTitle("开通手机委托").setMessage(falg)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								init();
							}
						}).create().show();

			}
			if (resp.getTradeRuestId() == 0) {
				if (!dh.isOK()) {
					Toast to = Toast.makeText(this, dh.getMessage(), Toast.LENGTH_SHORT);
					to.setGravity(Gravity.CENTER, 0, 0);
					to.show();
					TradeHelper.setDataHolder(null);
					return;
				} else {
					Globe.newTime = System.currentTimeMillis();
					Globe.tradeoldTime = System.currentTimeMillis();
					TradeHelper.setDataHolder(new DataHolder(null).setString("21010", dh.getString(0, "21010"))
							.setString("1205", "13").setString("1207", dh.getString(0, "1207"))
							.setString("1203", Storage.MOBILE_ACCOUNT[Globe.entrustIndex][0])
							.setString("1005", dh.getString(0, "1005")).setString("1016", dh.getString(0, "1016"))
							.setString("1030", tl_password.getText().toString()));
					TradeHelper.setDateTime(dh.getString(0, "1215"), dh.getString(0, "1216"));
					LoginAccount = tl_account.getText().toString();
					LoginPass = tl_password.getText().toString();
					depart = dh.getString(0, "1005");
					JiaoYan = dh.getInt(0, "1562");
					OpenUser = dh.getInt(0, "1459");
					String level = dh.getString(0, "1322");
					if (level != null && !level.equals(""))
						myFundLevel = Integer.parseInt(level);
					filterPwdSaftyLevel(dh);

					String dict_flag = dh.getString(0, "1329");
					if (dict_flag != null && !Storage.DICT_UP_FLAG.equals(dict_flag)) {
						Storage store = new Storage(this.getApplication());
						store.close();
						Storage.DICT_UP_FLAG = dict_flag;
						store.save(29);
						store.close();
					}
					String flags = dh.getString(0, "1331");
					if (flags == null || flags.length() == 0)
						booltradedict = true;
					else if (!flags.substring(1, 2).equals("1")) {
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
							} else if (HeadName.equals("12093")) {
								Headers12093 = headers;
								fields12093 = fields;
							} else if (HeadName.equals("12097")) {
								Headers12097 = headers;
								fields12097 = fields;
							} else if (HeadName.equals("12099")) {
								Headers12099 = headers;
								fields12099 = fields;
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
						int my_account_count = 0;
						int p1 = strs.indexOf("\u000121000=");
						if (p1 != -1) {
							p1 += 6 + 1;
							p1 = strs.indexOf("\u000121000=", p1) + 6 + 1;
							int p2 = strs.indexOf((char) (1), p1);
							if (p2 != -1 && p2 > p1)
								my_account_count = BaseFuction.getTransStrToInt(strs.substring(p1, p2).trim());
						}
						int[] dims = { my_account_count, 2 };
						String[][] accounts = (String[][]) Array.newInstance(String.class, dims);
						for (int i = 0; i < my_account_count; i++) {
							accounts[i][0] = dh.getString(i + 1, "1021");
							accounts[i][1] = dh.getString(i + 1, "1019");
						}
						TradeHelper.STOCK_ACCOUNTS = accounts;
						if (this.account == null) {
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
								String[][] _temps = new String[Storage.TRADE_ACCOUNTS.length + 1][];
								System.arraycopy(Storage.TRADE_ACCOUNTS, 0, _temps, 0,
										Storage.TRADE_ACCOUNTS.length);
								_temps[_temps.length - 1] = new String[] { type, account, depart };
								Storage.TRADE_ACCOUNTS = _temps;
								store.save(25);
							}
							boolsendlogin = true;
							return;
						}
						enterTradeScreen();
					} else {
						int my_account_count = 0;
						int p1 = strs.indexOf("\u000121000=");
						if (p1 != -1) {
							p1 += 6 + 1;
							p1 = strs.indexOf("\u000121000=", p1) + 6 + 1;
							int p2 = strs.indexOf((char) (1), p1);
							if (p2 != -1 && p2 > p1)
								my_account_count = BaseFuction.getTransStrToInt(strs.substring(p1, p2).trim());
						}
						int dict_count = dh.getRowCount() - my_account_count - 1;
						Storage.DICT_NAMES = new String[dict_count];
						Storage.DICT_HEADERS = new String[dict_count][];
						Storage.DICT_FIELDS = new String[dict_count][];
						for (int row = 0; row < dict_count; row++) {
							String dictInfo = dh.getString(row + my_account_count + 1, "1326");
							int commaIndex = dictInfo.indexOf(",");
							String remaining = dictInfo;
							String HeadName = remaining.substring(0, commaIndex);
							remaining = dictInfo.substring(commaIndex + 1);
							commaIndex = remaining.indexOf(",");
							int icount = Integer.parseInt(remaining.substring(0, commaIndex));
							remaining = remaining.substring(commaIndex + 1);
							String[] headers = new String[icount];
							String[] fields = new String[icount];
							for (int i = 0; i < icount; i++) {
								int eq = remaining.indexOf("=");
								int colon = remaining.indexOf(":");
								int comma = remaining.indexOf(",");
								headers[i] = "";
								fields[i] = "";
								String fieldName = remaining.substring(0, eq);
								String headerName = remaining.substring(eq + 1, colon);
								headers[i] = headerName;
								fields[i] = fieldName;
								remaining = remaining.substring(comma + 1);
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
							} else if (HeadName.equals("12093")) {
								Headers12093 = headers;
								fields12093 = fields;
							} else if (HeadName.equals("12097")) {
								Headers12097 = headers;
								fields12097 = fields;
							} else if (HeadName.equals("12099")) {
								Headers12099 = headers;
								fields12099 = fields;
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
							Storage.DICT_NAMES[row] = HeadName;
							Storage.DICT_HEADERS[row] = headers;
							Storage.DICT_FIELDS[row] = fields;
						}
						store.save(30);
						store.close();
						store.save(31);
						store.close();
						store.save(32);
						store.close();

						int[] dims = { my_account_count, 2 };
						String[][] accounts = (String[][]) Array.newInstance(String.class, dims);
						for (int i = 0; i < my_account_count; i++) {
							accounts[i][0] = dh.getString(i + 1, "1021");
							accounts[i][1] = dh.getString(i + 1, "1019");
						}
						TradeHelper.STOCK_ACCOUNTS = accounts;
						if (this.account == null) {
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
								String[][] _temps = new String[Storage.TRADE_ACCOUNTS.length + 1][];
								System.arraycopy(Storage.TRADE_ACCOUNTS, 0, _temps, 0,
										Storage.TRADE_ACCOUNTS.length);
								_temps[_temps.length - 1] = new String[] { type, account, depart };
								Storage.TRADE_ACCOUNTS = _temps;
								store.save(25);
							}
							boolsendlogin = true;
							return;
						}
						enterTradeScreen();
					}
				}
			} else if (resp.getTradeRuestId() == 3) {
				if (dh.isOK()) {
					int count = dh.getRowCount();
					for (int row = 0; row < count; row++) {
						String dictInfo = dh.getString(row, "1326");
						int commaIndex = dictInfo.indexOf(",");
						String remaining = dictInfo;
						String HeadName = remaining.substring(0, commaIndex);
						remaining = dictInfo.substring(commaIndex + 1);
						commaIndex = remaining.indexOf(",");
						int icount = Integer.parseInt(remaining.substring(0, commaIndex));
						remaining = remaining.substring(commaIndex + 1);
						String[] headers = new String[icount];
						String[] fields = new String[icount];
						for (int i = 0; i < icount; i++) {
							int eq = remaining.indexOf("=");
							int colon = remaining.indexOf(":");
							int comma = remaining.indexOf(",");
							headers[i] = "";
							fields[i] = "";
							String fieldName = remaining.substring(0, eq);
							String headerName = remaining.substring(eq + 1, colon);
							headers[i] = headerName;
							fields[i] = fieldName;
							remaining = remaining.substring(comma + 1);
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
						} else if (HeadName.equals("12093")) {
							Headers12093 = headers;
							fields12093 = fields;
						} else if (HeadName.equals("12097")) {
							Headers12097 = headers;
							fields12097 = fields;
						} else if (HeadName.equals("12099")) {
							Headers12099 = headers;
							fields12099 = fields;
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
				} else {
					Toast to = Toast.makeText(this, dh.getMessage(), Toast.LENGTH_SHORT);
					to.setGravity(Gravity.CENTER, 0, 0);
					to.show();
					booltradelogin = true;
				}
			} else if (resp.getTradeRuestId() == 1) {
				if (dh.isOK()) {
					int[] dims = new int[2];
					int count = dh.getRowCount();
					dims[0] = count;
					dims[1] = 2;
					String[][] accounts = (String[][]) Array.newInstance(String.class, dims);
					for (int i = 0; i < count; i++) {
						accounts[i][0] = dh.getString(i, "1021");
						accounts[i][1] = dh.getString(i, "1019");
					}
					TradeHelper.STOCK_ACCOUNTS = accounts;
					if (this.account == null) {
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
							String[][] _temps = new String[Storage.TRADE_ACCOUNTS.length + 1][];
							System.arraycopy(Storage.TRADE_ACCOUNTS, 0, _temps, 0, Storage.TRADE_ACCOUNTS.length);
							_temps[_temps.length - 1] = new String[] { type, account, depart };
							Storage.TRADE_ACCOUNTS = _temps;
							store.save(25);
						}
						boolsendlogin = true;
						return;
					}
					enterTradeScreen();
				} else {
					Toast to = Toast.makeText(this, dh.getMessage(), Toast.LENGTH_SHORT);
					to.setGravity(Gravity.CENTER, 0, 0);
					to.show();
				}
			} else if (resp.getTradeRuestId() == 4) {
				if (!dh.isOK()) {
					String[] temp = new String[TYPES.length];
					for (int i = 0; i < TYPES.length; i++)
						temp[i] = TYPES[i][1];
					tl_spinner.setPrompt("请选择一种帐户类型");
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
							android.R.layout.simple_spinner_item, temp);
					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					tl_spinner.setAdapter(adapter);
					tl_spinner.setVisibility(0x00000001);
					tl_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						public void onItemSelected(android.widget.AdapterView<?> arg0, View arg1, int arg2, long arg3) {
							spinnerId = arg2;
							checkChoice(0, spinnerId);
						}

						public void onNothingSelected(android.widget.AdapterView<?> arg0) {
						}
					});
					return;
				} else {
					int count = dh.getRowCount();
					if (count <= 0) {
						String[] temp = new String[TYPES.length];
						for (int i = 0; i < TYPES.length; i++)
							temp[i] = TYPES[i][1];
						tl_spinner.setPrompt("请选择一种帐户类型");
						ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
								android.R.layout.simple_spinner_item, temp);
						adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						tl_spinner.setAdapter(adapter);
						tl_spinner.setVisibility(0x00000001);
						tl_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
							public void onItemSelected(android.widget.AdapterView<?> arg0, View arg1, int arg2,
									long arg3) {
								spinnerId = arg2;
								checkChoice(0, spinnerId);
							}

							public void onNothingSelected(android.widget.AdapterView<?> arg0) {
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
					for (int i = 0; i < TYPES.length; i++)
						temp[i] = TYPES[i][1];
					tl_spinner.setPrompt("请选择一种帐户类型");
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
							android.R.layout.simple_spinner_item, temp);
					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					tl_spinner.setAdapter(adapter);
					tl_spinner.setVisibility(0x00000001);
					tl_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						public void onItemSelected(android.widget.AdapterView<?> arg0, View arg1, int arg2, long arg3) {
							spinnerId = arg2;
							checkChoice(0, spinnerId);
						}

						public void onNothingSelected(android.widget.AdapterView<?> arg0) {
						}
					});
					return;
				}
			}
		}

	}

	public void isopenuser() {
		new AlertDialog.Builder(this).setTitle("提示消息").setMessage(openmessage)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						sendopenuser();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						init();
					}
				}).show();

	}

	private void enterTradeScreen() {
		TradeHelper.canHeart = true;
		Context.TRADE_MENU_INDEX = 0;
		if (1 == OpenUser.intValue())
			isopenuser();
		else {
			if (!notifyUserPwdSafetyLevel(mPwdVerifiedLevel, safetyTips))
				changeTo(TradeMenu.class);
			finish();
			if (application != null)
				application.finish();
			Protector.getInstance().check(this);
		}
	}

	int random;
	TextView tv_login;
	EditText edit_login;
	int dongtaioryanzheng = 0;

	private boolean notifyUserPwdSafetyLevel(String level, String tips) {
		boolean isNeedWarn = false;
		if (Globe.getDebugStatue())
			Toast.makeText(this, "PWD Safety Level: " + level, Toast.LENGTH_SHORT).show();

		if (!tips.equals("")) {
			Bundle bd = new Bundle();
			Intent intent = new Intent();
			if (level.equals(PWD_SAFETY_LEVEL_NORMAL)) {
				bd.putInt("type", WarnActivity.ID_PWD_SAFETY_LEVEL_WEAK);
				bd.putString("body", tips);
				intent.putExtras(bd);
				intent.setClass(this, WarnActivity.class);
				startActivity(intent);
			}
			else if (level.equals(PWD_SAFETY_LEVEL_UNSAFE)) {
				bd.putInt("type", WarnActivity.ID_PWD_SAFETY_LEVEL_UNSAFE);
				bd.putString("body", tips);
				intent.putExtras(bd);
				intent.setClass(this, WarnActivity.class);
				startActivity(intent);
			}
			isNeedWarn = true;
		}

		return isNeedWarn;
	}

	private void filterPwdSaftyLevel(DataHolder dh) {
		String pwdLevel = dh.getString(0, "1416");
		if (pwdLevel != null && pwdLevel.length() > 0) {
			mPwdVerifiedLevel = pwdLevel;
		}

		tipsCount = dh.getInt(0, "1291");
		if (tipsCount > 0) {
			StringBuilder builder = new StringBuilder();
			for (int i = 0; i < tipsCount; ++i) {
				builder.append(dh.getString(i, "1292"));
				builder.append('\n');
			}

			safetyTips = builder.toString();
		}
	}

	public void showToast(int type) {
		if (type == 0) {
			Toast to = Toast.makeText(this, "　　交易帐号、交易密码都必须填写。", Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
		} else if (type == 2) {
			Toast to = Toast.makeText(this, "    验证码输入错误，请重新输入", Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
			random = (new RandomNum()).getrandom();
			tv_login.setText(String.valueOf(random));
			tv_login.setVisibility(0x00000000);
		} else if (type == 3) {
			Toast to = Toast.makeText(this, "    动态口令不能为空", Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
		} else {
			Toast to = Toast.makeText(this, "　　正在登录，请稍候……", Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
		}
	}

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

	@Override
	public void onCreateOptionMenu(Menu menu) {
	}

	@Override
	public void onOptionMenuSelect(int menuId) {
	}

	@Override
	public void clean() {
	}

	@Override
	public void httpException(Exception ex) {
	}

	@Override
	public void destroy() {
	}

}
