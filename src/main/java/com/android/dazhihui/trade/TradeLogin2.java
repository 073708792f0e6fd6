package com.android.dazhihui.trade;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.GameConst;
import com.android.dazhihui.Globe;
import com.android.dazhihui.R;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.GridViewAdapter;
import com.android.dazhihui.http.Request;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.ui.delegate.model.CipherUtil;
import com.android.dazhihui.ui.delegate.model.DataBuffer;
import com.android.dazhihui.trade.n.DataHolder;
import com.android.dazhihui.ui.delegate.model.HashUtil;
import com.android.dazhihui.trade.n.Protector;
import com.android.dazhihui.trade.n.TradeHelper;
import com.android.dazhihui.trade.n.TradePack;
import com.android.dazhihui.ui.delegate.model.DelegatePacket;
import com.android.dazhihui.util.BaseFuction;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.view.BondScreen;
import com.android.dazhihui.view.FiveMinuteListScreen;
import com.android.dazhihui.view.FundListScreen;
import com.android.dazhihui.view.FutruesScreen;
import com.android.dazhihui.view.HKMarketScreen;
import com.android.dazhihui.view.SearchStockScreen;
import com.android.dazhihui.view.StockListScreen;
import com.android.dazhihui.view.SubMenuScreen;
import com.android.dazhihui.view.WorldMarketScreen;
import com.android.dazhihui.widget.BottomButton;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.TaskBar;

import java.util.ArrayList;
import java.util.List;

public class TradeLogin2 extends WindowsManager {
	public static int myFundLevel = -1;
	public static String  LoginAccount;
	public static String  LoginPass;
	private TaskBar mTaskBar;
	private CustomTitle mCustomTitle;
	private BottomButton button;
	private EditText entrust_name, accountlogin_depart, accountlogin_sp1,
			accountlogin_password;
	private Spinner accountlogin_type;
	private Button button_add, button_del, btn;
	private int spinnerId;
	private String type = null, account = null, depart = "", depart_hz = "";
	private byte[] random;
	ScrollView scrollView;
	private Storage store;
	private Object[] values;
	private String[] getAccountype_id, getAccountype_hz;
	private String[][] TYPES = { { "0", "资金帐户" }, { "1", "客户号" }, { "3", "上海A股" },
			{ "5", "上海B股" }, { "2", "深圳A股" }, { "4", "深圳B股" },
			{ "9", "A股特别转让" }, { "10", "B股特别转让" } };
	private String[] TYPES1 = { "资金帐户", "客户号", "上海A股", "上海B股", "深圳A股", "深圳B股",
			"A股特别转让", "B股特别转让" };
	private String[] TYPES2 = { "0", "1", "3", "5", "2", "4", "9", "10" };
	private boolean booltradelogin = false;
	private boolean boolsendlogin = false;
	private boolean booltradedict=false;

	private String qmobile = "", qpass = "";

	private boolean catchException = false;

	private GridViewAdapter adapter = null;

	public String checkaccountype_hz(String name) {

		for (int i = 0; i < TYPES.length; i++) {
			if (TYPES[i][0].equals(name) || TYPES[i][1].equals(name)) {
				return TYPES[i][1];
			}
		}

		return "无";
	}

	private boolean sendException = false;

	private static WindowsManager application;

	public static void setInstance(WindowsManager a) {
		application = a;
	}

	public void framemaincreate() {
		setContentView(R.layout.framemain_layout);
		
		mCustomTitle = (CustomTitle)findViewById(R.id.mainmenu_upbar);
		mCustomTitle.setTitle("委托登录");
		
		int lid = 14;
		int rid = 5;
		mTaskBar = (TaskBar)findViewById(R.id.mainmenu_btnbar);
		mTaskBar.setLeftId(lid);
		mTaskBar.setRightId(rid);
		
		button = (BottomButton)findViewById(R.id.mainmenu_button);
	}

	@Override
	public void init() {

		store = new Storage(this);
		store.close();
		screenId = 3002;
		Functions.Log("Globe.setTradeIP:" + Globe.setTradeIP);

		Intent intent = getIntent();
		Bundle bd = intent.getExtras();
		depart = bd.getString("depart");
		depart_hz = bd.getString("depart_hz");

		framemaincreate();

		RelativeLayout framecenter1 = (RelativeLayout) findViewById(R.id.table_center);
		RelativeLayout framecenter2 = (RelativeLayout) getLayoutView(R.layout.account_login_layout2);
		framecenter1.addView(framecenter2);
		scrollView = (ScrollView) findViewById(R.id.scrollView_table_center);
		setFatherLayout(findViewById(R.id.mainmenu_layout));
		
		adapter = new GridViewAdapter(this, 2, GameConst.popupWin_Table_Ids,
				GameConst.popupWin_Table_Names);

		// 委托名称
		entrust_name = (EditText) findViewById(R.id.entrust_name);
		// 席位号
		accountlogin_depart = (EditText) findViewById(R.id.accountlogin_depart);
		// 账户类型
		accountlogin_type = (Spinner) findViewById(R.id.accountlogin_type);
		// 账号
		accountlogin_sp1 = (EditText) findViewById(R.id.accountlogin_sp1);
		// 密码
		accountlogin_password = (EditText) findViewById(R.id.accountlogin_password);

		button_add = (Button) findViewById(R.id.accountlogin_denglu_button);
		button_del = (Button) findViewById(R.id.accountlogin_shanchu_button);

		accountlogin_type
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						accountlogin_password.setText("");

						TextView trader = (TextView) view;
						String selecttype = trader.getText().toString();
						if ("上海A股".equals(selecttype)) {
							accountlogin_sp1.setText("A");
						} else if ("上海B股".equals(selecttype)) {
							accountlogin_sp1.setText("C");
						} else {
							accountlogin_sp1.setText("");
						}
					}

					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
		// 名称
		entrust_name.setText(TradeHelper.getTradeName());
		// 席位
		accountlogin_depart.setText(depart_hz);
		// 手机帐号
		qmobile = Storage.MOBILE_ACCOUNT[Globe.entrustIndex][0];
		// 手机密码
		qpass = Storage.MOBILE_ACCOUNT[Globe.entrustIndex][1];
		getAccountype_id = TYPES2;
		getAccountype_hz = TYPES1;
		ArrayAdapter<String> typeAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, getAccountype_hz);
		typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		accountlogin_type.setAdapter(typeAdapter);
		sendTradeType();
		btn = (Button) findViewById(R.id.accountlogin_button3);
		btn.setFocusable(true);
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (accountlogin_sp1.getText().toString().length() == 0
						|| accountlogin_password.getText().toString().length() == 0) {
					showToast(0);
				} else {
					showToast(6);
					account = accountlogin_sp1.getText().toString();
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							accountlogin_password.getWindowToken(), 0);
					// 发送手机交易密码验证
					sendGuestVerify();
				}
			}
		});
	}

	private void send() {

		random = TradePack.randomBytes(16);
		DataBuffer db = new DataBuffer();
		db.writeBytes(DelegatePacket.padKey(TradeHelper.getTradeName(), 20));
		db.writeInt(0);
		db.writeBytes(DelegatePacket.padKey(qmobile, 20));
		db.writeBytes(random);
		int i = DelegatePacket.randomId();

		try {
			byte[] bs = intToByte(i);

			for (int n = 0; n < bs.length; n++) {
				if (bs[n] == 0) {
					bs[n] = 1;
				}
			}

			i = bytesToInt(bs);

		} catch (Exception e) {// 不允许出现0
			i = 2139062143;
		}

		db.writeInt(i);
		TradePack[] packs = new TradePack[] { new TradePack(
				13, db.toArray()) };
		Request request = new Request(packs, 20000, 3034);
		Toast to = Toast.makeText(this, "　　请求与服务器握手...", Toast.LENGTH_SHORT);
		to.setGravity(Gravity.CENTER, 0, 0);
		to.show();
		 sendRequest(request, 6);
	     

	}

	public static int bytesToInt(byte[] bytes) {
		int b0 = (bytes[0] & 0xFF);
		b0 |= (bytes[1] << 8 & 0xFF00);
		b0 |= (bytes[2] << 16 & 0xFF0000);
		b0 |= (bytes[3] << 24 & 0xFF000000);
		return b0;
	}

	public byte[] intToByte(int i) {
		byte[] bt = new byte[4];
		bt[0] = (byte) (0xff & i);
		bt[1] = (byte) ((0xff00 & i) >> 8);
		bt[2] = (byte) ((0xff0000 & i) >> 16);
		bt[3] = (byte) ((0xff000000 & i) >> 24);
		return bt;
	}

	public String checkField(int i, String text) {

		if (text.length() > 11) {
			return null;
		}

		return text;

	}

	public void sendTradeType() {
		DataHolder dh = new DataHolder("12010")
				.setString("1205", "13")
				.setString("1208", "0");
		TradePack[] packs = new TradePack[] { new TradePack(dh.getData()) };
		Request request = new Request(packs, 21000, screenId);
		sendRequest(request, 4);
		sendException = true;
	}

	/**
	 * 验证手机是否合法
	 * */
	private void sendGuestVerify() {
		String content = accountlogin_sp1.getText().toString();
		String password = accountlogin_password.getText().toString();
		DataHolder dh = new DataHolder("11100")
				.setString("1205", "13")
				.setString("1203", Storage.MOBILE_ACCOUNT[Globe.entrustIndex][0])
				.setString("1016", account == null ? content : account)
				.setString("1019", account == null ? content : account)
				.setString("1005", depart == null ? "" : depart)
				.setString("1030", password)
				.setString("1325", "17,11105,11133,11135,11141,11143,11137,11147,11151,11125,11149,11917,11909,11913,11907,11165,11927,12075")
				.setString("1329", "").setString("1330", "1")
				.setString("1021", getAccountype_id[accountlogin_type
						.getSelectedItemPosition()]);
		TradePack[] packs = new TradePack[] { new TradePack(dh.getData()) };
		Request request = new Request(packs, 21000, screenId);
		 sendRequest(request, 0);
		sendException = true;

	}

	/**
	 * 托管席位查询
	 * */
	public void sendPartnerInquire() {
		DataHolder dh = TradeHelper.getDataHolder("11154")
				.setString("1206", "0").setString("1277", "40");
		TradePack[] packs = new TradePack[] { new TradePack(dh.getData()) };
		Request request = new Request(packs, 21000, screenId);
		 sendRequest(request, 1);
	}

	/**
	 * 资金帐号登陆
	 * */
	public void sendLogin() {
		String content = accountlogin_sp1.getText().toString();
		DataHolder dh = new DataHolder("13006")
				.setString("2002", Storage.MOBILE_ACCOUNT[Globe.entrustIndex][0])
				.setString("2007", Storage.MOBILE_ACCOUNT[Globe.entrustIndex][1])
				.setString("1021", TYPES[spinnerId][0])
				.setString("1016", account == null ? LoginAccount : account)
				.setString("1019", account == null ? LoginAccount : account)
				.setString("1005", depart);
		TradePack[] packs = new TradePack[] { new TradePack(dh.getData()) };
		Request request = new Request(packs, 21000, screenId);
		 sendRequest(request, 2);
	}

	/**
	 * 词典信息查询
	 * */
	public void sendDictionaryInquire() {
		clearData();
		DataHolder dh = TradeHelper.getDataHolder(
				"12064").setString("1325",
				"17,11105,11133,11135,11141,11143,11137,11147,11151,11125,11149,11917,11909,11913,11907,11165,11927,12075");
		TradePack[] packs = new TradePack[] { new TradePack(dh.getData()) };
		Request request = new Request(packs, 21000, screenId);
		 sendRequest(request, 3);
	}

	public void clearData() {
		TradeLogin1.Headers11133 = null;
		TradeLogin1.fields11133 = null;
		TradeLogin1.Headers11105 = null;
		TradeLogin1.fields11105 = null;
		TradeLogin1.Headers11147 = null;
		TradeLogin1.fields11147 = null;
		TradeLogin1.Headers11135 = null;
		TradeLogin1.fields11135 = null;
		TradeLogin1.Headers11141 = null;
		TradeLogin1.fields11141 = null;
		TradeLogin1.Headers11143 = null;
		TradeLogin1.fields11143 = null;
		TradeLogin1.Headers11149 = null;
		TradeLogin1.fields11149 = null;
		TradeLogin1.Headers11151 = null;
		TradeLogin1.fields11151 = null;
		TradeLogin1.Headers11165 = null;
		TradeLogin1.fields11165 = null;
		TradeLogin1.Headers11125 = null;
		TradeLogin1.fields11125 = null;
		TradeLogin1.Headers11927 = null;
		TradeLogin1.fields11927 = null;
		TradeLogin1.Headers11917 = null;
		TradeLogin1.fields11917 = null;
		TradeLogin1.Headers11909 = null;
		TradeLogin1.fields11909 = null;
		TradeLogin1.Headers11913 = null;
		TradeLogin1.fields11913 = null;
		TradeLogin1.Headers11907 = null;
		TradeLogin1.fields11907 = null;
		TradeLogin1.Headers11137 = null;
		TradeLogin1.fields11137 = null;
		TradeLogin1.Headers12075 = null;
		TradeLogin1.fields12075 = null;
	}

	@Override
	public void httpCompleted(Response resp) {

		TradePack[] packs = resp.getTradePack();
		if (resp.getTradeRuestId() == -1369) {
			return;
		}
		if (packs == null) {
			if (resp.getTradeRuestId() == 0) {
				Toast to = Toast.makeText(this, "　　连接失败，请重试!",
						Toast.LENGTH_SHORT);
				to.setGravity(Gravity.CENTER, 0, 0);
				to.show();
				TradeHelper.setDataHolder(null);
			}
			return;
		}
		if (resp.getTradeRuestId() == 6) {
			DataBuffer db = new DataBuffer(packs[0].getData());
			boolean succeed = db.readBoolean();
			byte[] sRandom = db.readBytes(16);
			byte[] enc = db.readBytes(16);
			int seqId = db.readInt();

			if (succeed) {
				byte[] bp = qpass.getBytes();
				byte[] bs = new byte[sRandom.length + bp.length + random.length];
				System.arraycopy(sRandom, 0, bs, 0, sRandom.length);
				System.arraycopy(bp, 0, bs, sRandom.length, bp.length);
				System.arraycopy(random, 0, bs, sRandom.length + bp.length,
						random.length);

				byte[] key = HashUtil.digest16(bs);
				if (!TradePack.match(sRandom, CipherUtil.decryptWithKey(enc, key))) {
					new AlertDialog.Builder(TradeLogin2.this)
							.setTitle("　　通信密码错误。")
							.setPositiveButton(
									R.string.confirm,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											TradeHelper
													.reEnterMobileLogin(TradeLogin2.this);
											finish();
										}
									})
							.setOnCancelListener(
									new DialogInterface.OnCancelListener() {
										public void onCancel(
												DialogInterface dialog) {
											TradeHelper
													.reEnterMobileLogin(TradeLogin2.this);
											finish();
										}
									}).show();
				} else {
					TradePack.setKey(key, seqId);
					Toast to = Toast.makeText(this, "　　与服务器握手成功...",
							Toast.LENGTH_SHORT);
					to.setGravity(Gravity.CENTER, 0, 0);
					to.show();
				}
			} else {
				new AlertDialog.Builder(TradeLogin2.this)
						.setTitle("验证失败")
						.setPositiveButton(
								R.string.confirm,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
										TradeHelper
												.reEnterMobileLogin(TradeLogin2.this);
										finish();
									}
								})
						.setOnCancelListener(
								new DialogInterface.OnCancelListener() {
									public void onCancel(DialogInterface dialog) {
										TradeHelper
												.reEnterMobileLogin(TradeLogin2.this);
										finish();
									}
								}).show();
			}

		}
		final String strs = DataBuffer.decodeString(packs[0].getData());
		final DataHolder dh = DataHolder.getFrom(packs[0].getData());

		if (resp.getTradeRuestId() == 4) {// 账户类型

			if (!dh.isOK()) {
				Toast to = Toast.makeText(this, dh.getMessage(), Toast.LENGTH_SHORT);
				to.setGravity(Gravity.CENTER, 0, 0);
				to.show();

				getAccountype_id = new String[TYPES2.length];
				getAccountype_hz = new String[TYPES1.length];
				getAccountype_id = TYPES2;
				getAccountype_hz = TYPES1;

				ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
						android.R.layout.simple_spinner_item, getAccountype_hz);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				accountlogin_type.setAdapter(adapter);
				return;
			}
			int count = dh.getRowCount();
			getAccountype_id = new String[count];
			getAccountype_hz = new String[count];
			for (int i = 0; i < count; i++) {
				getAccountype_id[i] = dh.getString(i, "1021");
				getAccountype_hz[i] =checkaccountype_hz(getAccountype_id[i]);
			}
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, getAccountype_hz);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			accountlogin_type.setAdapter(adapter);

		}

		if (resp.getTradeRuestId() == 3) {// 词典信息
			
			if (!dh.isOK()) {
				booltradelogin=true;
				
				return;
			}
			int count = dh.getRowCount();
			for (int i = 0; i < count; i++) {
				String field1326 = dh.getString(i, "1326");
				int commaIndex = field1326.indexOf(",");
				String HeadName = field1326.substring(0, commaIndex);
				field1326 = field1326.substring(commaIndex + 1);
				commaIndex = field1326.indexOf(",");
				int icount = Integer.parseInt(field1326.substring(0, 	commaIndex));
				field1326 = field1326.substring(commaIndex + 1);
				String[] Headers = new String[icount];
				String[] fields = new String[icount];
				for (int i1 = 0; i1 < icount; i1++) {
					int c1 = field1326.indexOf("=");
					int c2 = field1326.indexOf(":");
					int c3 = field1326.indexOf(",");
					Headers[i1] = "";
					fields[i1] = "";
					String field = field1326.substring(0, c1);
					String Header = field1326.substring(c1 + 1, c2);
					Headers[i1] = Header;
					fields[i1] = field;
					field1326 = field1326.substring(c3 + 1);
				}
				if (HeadName.equals("11133")) {
					TradeLogin1.Headers11133 = Headers;
					TradeLogin1.fields11133 = fields;
				} else if (HeadName.equals("11105")) {
					TradeLogin1.Headers11105 = Headers;
					TradeLogin1.fields11105 = fields;
				} else if (HeadName.equals("11147")) {
					TradeLogin1.Headers11147 = Headers;
					TradeLogin1.fields11147 = fields;
				} else if (HeadName.equals("11135")) {
					TradeLogin1.Headers11135 = Headers;
					TradeLogin1.fields11135 = fields;
				} else if (HeadName.equals("11141")) {
					TradeLogin1.Headers11141 = Headers;
					TradeLogin1.fields11141 = fields;
				} else if (HeadName.equals("11143")) {
					TradeLogin1.Headers11143 = Headers;
					TradeLogin1.fields11143 = fields;
				} else if (HeadName.equals("11149")) {
					TradeLogin1.Headers11149 = Headers;
					TradeLogin1.fields11149 = fields;
				} else if (HeadName.equals("11151")) {
					TradeLogin1.Headers11151 = Headers;
					TradeLogin1.fields11151 = fields;
				} else if (HeadName.equals("11165")) {
					TradeLogin1.Headers11165 = Headers;
					TradeLogin1.fields11165 = fields;
				} else if (HeadName.equals("11125")) {
					TradeLogin1.Headers11125 = Headers;
					TradeLogin1.fields11125 = fields;
				} else if (HeadName.equals("11927")) {
					TradeLogin1.Headers11927 = Headers;
					TradeLogin1.fields11927 = fields;
				} else if (HeadName.equals("11917")) {
					TradeLogin1.Headers11917 = Headers;
					TradeLogin1.fields11917 = fields;
				} else if (HeadName.equals("11909")) {
					TradeLogin1.Headers11909 = Headers;
					TradeLogin1.fields11909 = fields;
				} else if (HeadName.equals("11913")) {
					TradeLogin1.Headers11913 = Headers;
					TradeLogin1.fields11913 = fields;
				} else if (HeadName.equals("11907")) {
					TradeLogin1.Headers11907 = Headers;
					TradeLogin1.fields11907 = fields;
				} else if (HeadName.equals("11137")) {
					TradeLogin1.Headers11137 = Headers;
					TradeLogin1.fields11137 = fields;
				}else if (HeadName.equals("12075")) {
					TradeLogin1.Headers12075 = Headers;
					TradeLogin1.fields12075 = fields;
				}
			}
			booltradelogin=true;			
		}
		

		if (resp.getTradeRuestId() == 0) {// 验证手机帐号
			if (!dh.isOK()) {
				Toast to = Toast.makeText(this, dh.getMessage(), Toast.LENGTH_SHORT);
				to.setGravity(Gravity.CENTER, 0, 0);
				to.show();
				TradeHelper.setDataHolder(null);

				return;
			}

			Globe.newTime = System.currentTimeMillis();
			Globe.tradeoldTime = System.currentTimeMillis();
			TradeHelper.setDataHolder(new DataHolder(null)
					.setString("21010", dh.getString(0, "21010"))
					.setString("1205", "13")
					.setString("1207", dh.getString(0, "1207"))
					.setString("1203", Storage.MOBILE_ACCOUNT[Globe.entrustIndex][0])
					.setString("1005", dh.getString(0, "1005"))
					.setString("1016", dh.getString(0, "1016"))
					.setString("1030",accountlogin_password.getText().toString()));

			TradeHelper.setDateTime(dh.getString(0, "1215"),
					dh.getString(0, "1216"));

			LoginAccount = accountlogin_sp1.getText().toString();
			LoginPass    = accountlogin_password.getText().toString();
			depart = dh.getString(0, "1005");
			String level = dh.getString(0, "1322");
			if (level != null && !level.equals("")) {
				myFundLevel = Integer.parseInt(level);
			}
			String dict_flag = dh.getString(0, "1329");
			if (dict_flag != null && !Storage.DICT_UP_FLAG.equals(dict_flag)) {
				Storage store = new Storage(getApplication());
				store.close();
				Storage.DICT_UP_FLAG = dict_flag;
				store.save(29);
				store.close();
			}

			String str1331 = dh.getString(0, "1331");

			if (str1331 != null && str1331.length() != 0) {

				int my_account_count = 0;
				int wei = strs.indexOf("\u000121000=");
				if (wei != -1) {
					wei += 7;
					wei = strs.indexOf("\u000121000=", wei);
					wei += 7;
					int lie = strs.indexOf("\u0001", wei);
					if (lie != -1 && lie > wei) {
						String xgg = strs.substring(wei, lie).trim();
						my_account_count = BaseFuction.getTransStrToInt(xgg);
					}
				}

				int dict_count = dh.getRowCount() - my_account_count - 1;

				Storage.DICT_NAMES = new String[dict_count];
				Storage.DICT_HEADERS = new String[dict_count][];
				Storage.DICT_FIELDS = new String[dict_count][];

				for (int i = 0; i < dict_count; i++) {

					String field1326 = dh.getString(i + my_account_count + 1,
							"1326");
					int commaIndex = field1326.indexOf(",");
					String HeadName = field1326.substring(0, commaIndex);
					field1326 = field1326.substring(commaIndex + 1);
					commaIndex = field1326.indexOf(",");
					int icount = Integer.parseInt(field1326.substring(0,commaIndex));
					field1326 = field1326.substring(commaIndex + 1);
					String[] Headers = new String[icount];
					String[] fields = new String[icount];
					for (int i1 = 0; i1 < icount; i1++) {
						int c1 = field1326.indexOf("=");
						int c2 = field1326.indexOf(":");
						int c3 = field1326.indexOf(",");
						Headers[i1] = "";
						fields[i1] = "";
						String field = field1326.substring(0, c1);
						String Header = field1326.substring(c1 + 1, c2);
						Headers[i1] = Header;
						fields[i1] = field;
						field1326 = field1326.substring(c3 + 1);
					}
					if (HeadName.equals("11133")) {
						TradeLogin1.Headers11133 = Headers;
						TradeLogin1.fields11133 = fields;
					} else if (HeadName.equals("11105")) {
						TradeLogin1.Headers11105 = Headers;
						TradeLogin1.fields11105 = fields;
					} else if (HeadName.equals("11147")) {
						TradeLogin1.Headers11147 = Headers;
						TradeLogin1.fields11147 = fields;
					} else if (HeadName.equals("11135")) {
						TradeLogin1.Headers11135 = Headers;
						TradeLogin1.fields11135 = fields;
					} else if (HeadName.equals("11141")) {
						TradeLogin1.Headers11141 = Headers;
						TradeLogin1.fields11141 = fields;
					} else if (HeadName.equals("11143")) {
						TradeLogin1.Headers11143 = Headers;
						TradeLogin1.fields11143 = fields;
					} else if (HeadName.equals("11149")) {
						TradeLogin1.Headers11149 = Headers;
						TradeLogin1.fields11149 = fields;
					} else if (HeadName.equals("11151")) {
						TradeLogin1.Headers11151 = Headers;
						TradeLogin1.fields11151 = fields;
					} else if (HeadName.equals("11165")) {
						TradeLogin1.Headers11165 = Headers;
						TradeLogin1.fields11165 = fields;
					} else if (HeadName.equals("11125")) {
						TradeLogin1.Headers11125 = Headers;
						TradeLogin1.fields11125 = fields;
					} else if (HeadName.equals("11927")) {
						TradeLogin1.Headers11927 = Headers;
						TradeLogin1.fields11927 = fields;
					} else if (HeadName.equals("11917")) {
						TradeLogin1.Headers11917 = Headers;
						TradeLogin1.fields11917 = fields;
					} else if (HeadName.equals("11909")) {
						TradeLogin1.Headers11909 = Headers;
						TradeLogin1.fields11909 = fields;
					} else if (HeadName.equals("11913")) {
						TradeLogin1.Headers11913 = Headers;
						TradeLogin1.fields11913 = fields;
					} else if (HeadName.equals("11907")) {
						TradeLogin1.Headers11907 = Headers;
						TradeLogin1.fields11907 = fields;
					} else if (HeadName.equals("11137")) {
						TradeLogin1.Headers11137 = Headers;
						TradeLogin1.fields11137 = fields;
					}else if (HeadName.equals("12075")) {
						TradeLogin1.Headers12075 = Headers;
						TradeLogin1.fields12075 = fields;
					}
					Storage.DICT_NAMES[i] = HeadName;
					Storage.DICT_HEADERS[i] = Headers;
					Storage.DICT_FIELDS[i] = fields;
				}

				// 词典信息缓存
				store.save(30);
				store.close();

				store.save(31);
				store.close();

				store.save(32);
				store.close();

				int row = my_account_count;
				String[][] accounts = new String[row][2];
				for (int i = 0; i < accounts.length; i++) {
					accounts[i][0] = dh.getString(i + 1, "1021");
					accounts[i][1] = dh.getString(i + 1, "1019");
				}
				TradeHelper.STOCK_ACCOUNTS = accounts;

				save_login_account();
				Storage.ENTRUST_NAME = entrust_name.getText().toString();
				store.save(34);
				store.close();
				TradeHelper.canHeart = true;
				
				Context.TRADE_MENU_INDEX = 0;
				changeTo(TradeMenuNew.class);
				finish();
				removeScreenById(30021);
				removeScreenById(3003);
				removeScreenById(3004);
				removeScreenById(30023);
				if (application != null) {
					application.finish();
				}
				Protector.getInstance().check(this);
			} else {
				booltradedict=true;

			}
		}

		if (resp.getTradeRuestId() == 1) {// 托管席位查询
			if (!dh.isOK()) {
				Toast to = Toast.makeText(this, dh.getMessage(), Toast.LENGTH_SHORT);
				to.setGravity(Gravity.CENTER, 0, 0);
				to.show();
				return;
			}

			int count = dh.getRowCount();
			String[][] accounts = new String[count][2];
			for (int i = 0; i < count; i++) {
				accounts[i][0] = dh.getString(i, "1021");
				accounts[i][1] = dh.getString(i, "1019");
			}
			TradeHelper.STOCK_ACCOUNTS = accounts;

			if (null == account) {
				String type = TYPES[spinnerId][0];
				String account = accountlogin_sp1.getText().toString();
				boolean flag = false;
				for (int i = 0; i < Storage.TRADE_ACCOUNTS.length; i++) {
					if (type.equals(Storage.TRADE_ACCOUNTS[i][0])
							&& account.equals(Storage.TRADE_ACCOUNTS[i][1])
							&& depart.equals(Storage.TRADE_ACCOUNTS[i][2])) {
						flag = true;
						break;
					}
				}
				if (!flag) {
					String[][] _tmp = new String[Storage.TRADE_ACCOUNTS.length + 1][];
					System.arraycopy(Storage.TRADE_ACCOUNTS, 0, _tmp, 0,
							Storage.TRADE_ACCOUNTS.length);
					_tmp[_tmp.length - 1] = new String[] { type, account,
							depart };
					Storage.TRADE_ACCOUNTS = _tmp;
					store.save(25);
				}
				// 上一次登录帐号登陆
						boolsendlogin=true;
			} else {

				save_login_account();
				Storage.ENTRUST_NAME = entrust_name.getText().toString();
				store.save(34);				
				store.close();
				TradeHelper.canHeart = true;
				Context.TRADE_MENU_INDEX = 0;
				changeTo(TradeMenuNew.class);
				finish();
				removeScreenById(30021);
				removeScreenById(3003);
				removeScreenById(3004);
				removeScreenById(30023);
				if (application != null) {
					application.finish();
				}
				Protector.getInstance().check(this);
			}
		}

		sendException = false;
	}

	public void top_account(String login_mobile_account, String login_account) {
		Storage store = new Storage(this);
		store.close();
		String[][] top_accont = new String[Storage.ENTRUST_ACCOUNTS.length][3];
		// 取出当前登录账号信息到top_account
		for (int i = 0; i < top_accont.length; i++) {
			if (login_mobile_account
					.equals(Storage.ENTRUST_ACCOUNTS[i][0])
					&& login_account.equals(Storage.ENTRUST_ACCOUNTS[i][2])) {
				top_accont[0] = Storage.ENTRUST_ACCOUNTS[i];
			}
		}
		int zhihou_account = 1;
		for (int i = 0; i < top_accont.length; i++) {
			if (login_mobile_account
					.equals(Storage.ENTRUST_ACCOUNTS[i][0])
					&& login_account.equals(Storage.ENTRUST_ACCOUNTS[i][2])) {
				continue;
			} else {
				top_accont[zhihou_account] = Storage.ENTRUST_ACCOUNTS[i];
				zhihou_account++;
			}

		}
		Storage.ENTRUST_ACCOUNTS = top_accont;
		store.save(39);
		store.close();
	}

	public void save_login_account() {
		if (Storage.ENTRUST_ACCOUNTS != null) {
			for (int i = 0; i < Storage.ENTRUST_ACCOUNTS.length; i++) {
				String entrustname = entrust_name.getText().toString();
				String account = accountlogin_sp1.getText().toString();

				if (account.equals(Storage.ENTRUST_ACCOUNTS[i][2])
						&& entrustname
								.equals(Storage.ENTRUST_ACCOUNTS[i][0])) {

					top_account(Storage.ENTRUST_ACCOUNTS[i][0],
							Storage.ENTRUST_ACCOUNTS[i][2]);

					return;
				}
			}

			Storage store = new Storage(this);

			store.close();

			List<String[]> list = new ArrayList<String[]>();
			for (int i = 0; i < Storage.ENTRUST_ACCOUNTS.length; i++) {
				list.add(Storage.ENTRUST_ACCOUNTS[i]);
			}

			Storage.ENTRUST_ACCOUNTS = new String[list.size() + 1][6];

			for (int i = 0; i < list.size() + 1; i++) {
				if (i == 0) {
					Storage.ENTRUST_ACCOUNTS[i][0] = entrust_name.getText()
							.toString();
					Storage.ENTRUST_ACCOUNTS[i][1] = depart;
					Storage.ENTRUST_ACCOUNTS[i][2] = accountlogin_sp1.getText()
							.toString();
					Storage.ENTRUST_ACCOUNTS[i][3] = getAccountype_id[accountlogin_type
							.getSelectedItemPosition()];
					Storage.ENTRUST_ACCOUNTS[i][4] = depart_hz;
					Storage.ENTRUST_ACCOUNTS[i][5] = getAccountype_hz[accountlogin_type
							.getSelectedItemPosition()];

				} else {
					Storage.ENTRUST_ACCOUNTS[i] = (String[]) list.get(i - 1);
				}

			}

			store.save(39);
			store.close();
		} else {
			Storage store = new Storage(this);
			store.close();
			Storage.ENTRUST_ACCOUNTS = new String[1][6];
			Storage.ENTRUST_ACCOUNTS[0][0] = entrust_name.getText().toString();
			Storage.ENTRUST_ACCOUNTS[0][1] = depart;
			Storage.ENTRUST_ACCOUNTS[0][2] = accountlogin_sp1.getText()
					.toString();
			Storage.ENTRUST_ACCOUNTS[0][3] = getAccountype_id[accountlogin_type
					.getSelectedItemPosition()];
			Storage.ENTRUST_ACCOUNTS[0][4] = depart_hz;
			Storage.ENTRUST_ACCOUNTS[0][5] = getAccountype_hz[accountlogin_type
					.getSelectedItemPosition()];
			store.save(39);
			store.close();
		}
	}

	public void showToast(int type) {
		if (type == 1) {
			Toast to = Toast.makeText(this, "  网络连接超时请重试......",
					Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
		}
		if (type == 0) {
			Toast to = Toast.makeText(this, "　　账号密码都必须填写。",
					Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
		} else if (type == 3) {
			Toast to = Toast.makeText(this, "　　未读取到服务器IP。",
					Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
		} else if (type == 6) {
			Toast to = Toast.makeText(this, "　　正在登录，请稍候……",
					Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean ret = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			openPopupwin();
			break;
		case KeyEvent.KEYCODE_SEARCH:
			changeTo(SearchStockScreen.class);
			ret = super.onKeyDown(keyCode, event);
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
	}

	@Override
	public void update() {
		if (catchException) {
			showToast(1);
			catchException = false;
		}
		if (booltradelogin) {
			sendPartnerInquire();
			booltradelogin=false;
		}
		if (boolsendlogin) {
			sendLogin();
			boolsendlogin=false;
		}
		if (booltradedict) {
			sendDictionaryInquire();
			booltradedict=false;
		}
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
	public void openPopupwin() {

		int baseWidth = Globe.fullScreenWidth;
		int popUpRow = 2;
		int baseHeight = Globe.popUpWin_Height * popUpRow;

		layoutPopupwin(baseWidth, baseHeight, adapter);

		super.openPopupwin();
	}

	@Override
	public void popWinItemSelected(int id) {

		switch (id) {
		case 0:
			Bundle bd0 = new Bundle();
			bd0.putInt("screenId", 1110);
			changeTo(StockListScreen.class, bd0);
			break;

		case 1:
			Globe.canShowFXJ = false;
			int limit = (int) (Globe.limits >>> 13 & 1);
			if (limit == 1) {
				Globe.canShowFXJ = true;
			}
			Bundle extra01 = new Bundle();
			if (Globe.canShowStockPond && Globe.canShowFXJ) {
				extra01.putInt("screenId", 1001);
			} else if ((!Globe.canShowStockPond) && Globe.canShowFXJ) {
				extra01.putInt("screenId", 1004);
			} else if (Globe.canShowStockPond && (!Globe.canShowFXJ)) {
				extra01.putInt("screenId", 1005);
			} else {
				extra01.putInt("screenId", 1003);
			}
			changeTo(SubMenuScreen.class, extra01);

			break;

		case 2:
			Bundle extra2 = new Bundle();
			extra2.putInt("screenId", 4052);
			changeTo(FiveMinuteListScreen.class, extra2);

			break;
		case 3:
			Bundle extra3 = new Bundle();
			extra3.putInt("screenId", 4100);
			changeTo(FutruesScreen.class, extra3);

			break;

		case 4:
			Bundle extra4 = new Bundle();
			extra4.putInt("screenId", 2601);
			extra4.putBoolean("isStock", true);
			changeTo(FundListScreen.class, extra4);

			break;
		case 5:
			if (Functions.LimitCheck(1,
					TradeLogin2.this)) {
				Bundle extra5 = new Bundle();
				extra5.putInt("screenId", 5002);
				changeTo(WorldMarketScreen.class, extra5);
			}
			break;
		case 6:
			changeTo(HKMarketScreen.class);

			break;
		case 7:
			Bundle bundle = new Bundle();
			bundle.putInt("screenId", 4007);
			changeTo(BondScreen.class, bundle);

			break;
		}
	}

	@Override
	public void httpException(Exception e) {
	     if(sendException){
			   catchException=true;
			   sendException=false;	
		   }

	}

}
