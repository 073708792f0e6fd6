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
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.Globe;
import com.android.dazhihui.R;
import com.android.dazhihui.WindowsManager;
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
import com.android.dazhihui.widget.BottomButton;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.TaskBar;

import java.util.ArrayList;
import java.util.List;

public class TradeLogin2dongxing extends WindowsManager {

	private EditText entrust_name;
	private EditText accountlogin_depart;
	private EditText accountlogin_sp1;
	private Spinner accountlogin_type;
	private EditText accountlogin_password;
	public static int myFundLevel = -1; // 我的资金层级

	public static String LoginAccount;
	public static String LoginPass;

	private Button button_add;
	private Button button_del;
	private BottomButton button;// 底部按钮"菜单"
	private CustomTitle mCustomTitle;
	private Button btn;// 登录按钮
	private TaskBar mTaskBar;

	private EditText accountlogin_yanzhengma;// 验证码

	private String type = null;
	private String account = null;
	private String depart="";
	private String depart_hz="";

	private String[] getAccountype_id;
	private String[] getAccountype_hz;
	private Storage store;
	private Object[] values;

	private String[][] TYPES = { { "0", "资金帐户" }, { "1", "客户号" },
			{ "3", "上海A股" }, { "5", "上海B股" }, { "2", "深圳A股" }, { "4", "深圳B股" },
			{ "9", "A股特别转让" }, { "10", "B股特别转让" } };

	private String[] TYPES1 = { "资金帐户", "客户号", "上海A股", "上海B股", "深圳A股", "深圳B股",
			"A股特别转让", "B股特别转让" };
	private String[] TYPES2 = { "0", "1", "3", "5", "2", "4", "9", "10" };
	private boolean booltradelogin = false;
	private boolean boolsendlogin = false;
	private boolean booltradedict = false;

	public String checkaccountype_hz(String type) {
		String s;
		for (int i = 0; i < TYPES.length; i++) {
			if (TYPES[i][0].equals(type) || TYPES[i][1].equals(type)) {
				s = TYPES[i][1];
				return s;
			}
		}
		return s = "无";
	}

	public static void setInstance(WindowsManager wm) {
		application = wm;
	}

	private static WindowsManager application;

	public void framemaincreate() {
		setContentView(R.layout.framemain_layout);
		mCustomTitle = (CustomTitle) findViewById(R.id.mainmenu_upbar);
		mCustomTitle.setTitle("委托登录");
		int lid = 14;
		int rid = 5;
		mTaskBar = (TaskBar) findViewById(R.id.mainmenu_btnbar);
		mTaskBar.setLeftId(lid);
		mTaskBar.setRightId(rid);
		button = (BottomButton) findViewById(R.id.mainmenu_button);
	}

	
	@Override
	public void init() {
        store=new Storage(this);
        store.close();
				

		screenId = 3002;
		Intent intent=getIntent();
		Bundle  bd=intent.getExtras();
		depart=bd.getString("depart");
		depart_hz=bd.getString("depart_hz");	
		framemaincreate();


		RelativeLayout framecenter1 = (RelativeLayout) findViewById(R.id.table_center);
		RelativeLayout framecenter2 = (RelativeLayout) getLayoutView(R.layout.account_login_layout2dongfang);
		framecenter1.addView(framecenter2);
		scrollView=(ScrollView)findViewById(R.id.scrollView_table_center);

		entrust_name = (EditText) findViewById(R.id.entrust_name);
		accountlogin_depart = (EditText) findViewById(R.id.accountlogin_depart);
		accountlogin_sp1 = (EditText) findViewById(R.id.accountlogin_sp1);
		accountlogin_type = (Spinner) findViewById(R.id.accountlogin_type);
		accountlogin_password = (EditText) findViewById(R.id.accountlogin_password);

		button_add = (Button) findViewById(R.id.accountlogin_denglu_button);
		button_del = (Button) findViewById(R.id.accountlogin_shanchu_button);
		// 验证码层
		accountlogin_yanzhengma = (EditText) findViewById(R.id.accountlogin_yanzhengma);

		// 是从账户类型的边框选择账户则上海A 上海B 现实出来
		accountlogin_type
				.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						TextView trader = (TextView) arg1;
						String selecttype = trader.getText().toString();
						if ("上海A股".equals(selecttype)) {
							accountlogin_sp1.setText("A");
						} else if ("上海B股".equals(selecttype)) {
							accountlogin_sp1.setText("C");
						} else {
							accountlogin_sp1.setText("");
						}

					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});

		// 交易名称
		entrust_name.setText(TradeHelper.getTradeName());

		accountlogin_depart.setText(depart_hz);
		qmobile = Storage.MOBILE_ACCOUNT[Globe.entrustIndex][0];
		qpass = Storage.MOBILE_ACCOUNT[Globe.entrustIndex][1];

		sendTradeType();
			// 登录按钮
		btn = (Button) findViewById(R.id.accountlogin_button3);
		// 获得焦点
		btn.setFocusable(true);
		// 监听器
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (accountlogin_password.getText().toString().length() == 0) {
					showToast(0);
				} else {
					if (getAccountype_id == null
							|| accountlogin_type.getSelectedItemPosition() < 0) {
						showToast1(0);
						sendTradeType();
						return;
					}
					showToast(1);
					account = accountlogin_sp1.getText().toString();
					sendGuestVerify();

				}

			}
		});

	}
	
     

	private byte[] random;

	private void send() {
		random = TradePack.randomBytes(16);
		DataBuffer db = new DataBuffer();
		db.writeBytes(DelegatePacket.padKey(TradeHelper.getTradeName(), 20));

		db.writeInt(0);
		db.writeBytes(DelegatePacket.padKey(qmobile, 20));
		db.writeBytes(random);
		int i = DelegatePacket.randomId();
		try {
			byte[] b = intToByte(i);
			for (int n = 0; n < b.length; n++) {
				if (b[n] == (byte) 0x00)
					b[n] = 0x01;
			}
			i = bytesToInt(b);
		} catch (Exception e) {
			i = 0x7F7F7F7F;
		}
		db.writeInt(i);

		TradePack[] packs = new TradePack[] { new TradePack(13, db.toArray()) };
		Request request = new Request(packs, 20000, 3034);
		Toast to = Toast.makeText(this, "　　请求与服务器握手...",
				Toast.LENGTH_SHORT);
		to.setGravity(Gravity.CENTER, 0, 0);
		to.show();
		this.sendRequest(request, 6);
	}

	public static int bytesToInt(byte[] bytes) {
		int addr = bytes[0] & 0xFF;
		addr |= ((bytes[1] << 8) & 0xFF00);
		addr |= ((bytes[2] << 16) & 0xFF0000);
		addr |= ((bytes[3] << 24) & 0xFF000000);
		return addr;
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

	ScrollView scrollView;

	public void sendTradeType() {
		DataHolder dh = new DataHolder("12010")
				.setString("1205", "13").setString(
						"1208", "0");
		TradePack pack = new TradePack(dh.getData());
		Request request = new Request(new TradePack[] { pack }, 21000,
				screenId);
		sendRequest(request, 4);
        sendException=true;
	}

	// 发送验证码登录
	private void sendGuestVerify() {
		String content = accountlogin_sp1.getText().toString();
		String password = accountlogin_password.getText().toString();
		String yanzhengma = accountlogin_yanzhengma.getText().toString();

		DataHolder holder = new DataHolder("11100")
				.setString("1205", "13").setString(
						"1203", Storage.MOBILE_ACCOUNT[Globe.entrustIndex][0])
						.setString("1016",account==null ? content : account)
				;
				DataHolder dh= holder.setString( "1019",
				account==null ? content : account)
				.setString("1005", depart==null?"":depart)
				.setString("1030",password)
						.setString("1324",yanzhengma)
						.setString(
								"1325",
								"17,11105,11133,11135,11141,11143,11137,11147,11151,11125,"
										+ "11149,11917,11909,11913,11907,11165,11927,12075")
						.setString("1329", "")
						.setString("1330", "1")
						.setString(
								"1021",
								getAccountype_id[accountlogin_type
										.getSelectedItemPosition()]);

		TradePack pack = new TradePack(dh.getData());
		Request request = new Request(new TradePack[] { pack }, 21000,
				screenId);
		sendRequest(request, 0);
		sendException=true;
	}

	public void sendPartnerInquire() {
		DataHolder dh = TradeHelper.getDataHolder("11154").setString(
				"1206", "0").setString(
				"1277", "40");
		TradePack pack = new TradePack(dh.getData());
		Request request = new Request(new TradePack[] { pack }, 21000,
				screenId);
		sendRequest(request, 1);
	}

	public void sendLogin() {

		String content = accountlogin_sp1.getText().toString();
		DataHolder dh = new DataHolder("13006")
				.setString("2002", Storage.MOBILE_ACCOUNT[Globe.entrustIndex][0])
				.setString("2007", Storage.MOBILE_ACCOUNT[Globe.entrustIndex][1])
				.setString("1021", TYPES[spinnerId][0])
				.setString("1016", account == null ? LoginAccount : account)
				.setString("1019", account == null ? LoginAccount : account)
				.setString("1005", depart);
		TradePack pack = new TradePack(dh.getData());
		Request request = new Request(new TradePack[] { pack }, 21000,
				screenId);
		sendRequest(request, 2);

	}

	public void sendDictionaryInquire() {
		clearData();
		DataHolder dh = TradeHelper.getDataHolder("12064").setString(
				"1325",
				"17,11105,11133,11135,11141,11143,11137,11147,11151,11125,"
						+ "11149,11917,11909,11913,11907,11165,11927,12075");

		TradePack pack = new TradePack(dh.getData());
		Request request = new Request(new TradePack[] { pack }, 21000,
				screenId);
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

	private int spinnerId;

	public static String[] Headers11133 = null;
	public static String[] fields11133 = null;

	public static String[] Headers11105 = null;
	public static String[] fields11105 = null;

	public static String[] Headers11147 = null;
	public static String[] fields11147 = null;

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

	public static String[] Headers11137 = null;
	public static String[] fields11137 = null;

	public static String[] Headers12075 = null;
	public static String[] fields12075 = null;

	private String qmobile = "";
	private String qpass = "";

	@Override
	public void httpCompleted(Response resp) {
		TradePack[] packs = resp.getTradePack();
		if (resp.getTradeRuestId() == -1369)
			return;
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
				byte[] p = qpass.getBytes();
				byte[] s = new byte[sRandom.length + p.length + random.length];
				System.arraycopy(sRandom, 0, s, 0, sRandom.length);
				System.arraycopy(p, 0, s, sRandom.length, p.length);
				System.arraycopy(random, 0, s, sRandom.length + p.length,
						random.length);
				byte[] key = HashUtil.digest16(s);
				boolean match = TradePack.match(sRandom, CipherUtil.decryptWithKey(enc, key));
				if (!match) {
					new AlertDialog.Builder(this)
							.setTitle("　　通信密码错误。")
							.setPositiveButton(R.string.confirm,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											TradeHelper
													.reEnterMobileLogin(TradeLogin2dongxing.this);
											TradeLogin2dongxing.this.finish();
										}
									})
							.setOnCancelListener(
									new DialogInterface.OnCancelListener() {
										public void onCancel(DialogInterface arg0) {
											TradeHelper
													.reEnterMobileLogin(TradeLogin2dongxing.this);
											TradeLogin2dongxing.this.finish();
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
				new AlertDialog.Builder(this).setTitle("验证失败")
						.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								TradeHelper.reEnterMobileLogin(TradeLogin2dongxing.this);
								TradeLogin2dongxing.this.finish();
							}
						})
						.setOnCancelListener(new DialogInterface.OnCancelListener(){
							@Override
							public void onCancel(DialogInterface arg0) {
								TradeHelper.reEnterMobileLogin(TradeLogin2dongxing.this);
								TradeLogin2dongxing.this.finish();
								
							}
						}).show();
				
			}
		}
		
		String strs=DataBuffer.decodeString(packs[0].getData());
		DataHolder dh = DataHolder.getFrom(packs[0].getData());
		if (resp.getTradeRuestId() == 4) {

			if (!dh.isOK()) {
				Toast to = Toast.makeText(this, dh.getMessage(),
						Toast.LENGTH_SHORT);
				to.setGravity(Gravity.CENTER, 0, 0);
				to.show();
				getAccountype_id=new String[TYPES2.length];
				getAccountype_hz=new String[TYPES1.length];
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

				getAccountype_hz[i] = checkaccountype_hz(getAccountype_id[i]);
			}
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, getAccountype_hz);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			accountlogin_type.setAdapter(adapter);

		}

		// 登陆
		if (resp.getTradeRuestId() == 0) {
			if (!dh.isOK()) {
				Toast to = Toast.makeText(this, dh.getMessage(),
						Toast.LENGTH_SHORT);
				to.setGravity(Gravity.CENTER, 0, 0);
				to.show();
				TradeHelper.setDataHolder(null);
				return;
			}
			Globe.newTime = System.currentTimeMillis();// 得到当时的系统时间
			Globe.tradeoldTime = System.currentTimeMillis();

			TradeHelper.setDataHolder(new DataHolder(null).setString("21010",
					dh.getString(0, "21010")).setString("1205", "13").setString(
					"1207", dh.getString(0, "1207")).setString("1203",
					Storage.MOBILE_ACCOUNT[Globe.entrustIndex][0]).setString(
					"1005", dh.getString(0, "1005")).setString("1016",
					dh.getString(0, "1016")).setString("1030",
					accountlogin_password.getText().toString()));
			TradeHelper.setDateTime(dh.getString(0, "1215"), dh.getString(0,
					"1216"));

			LoginAccount = accountlogin_sp1.getText().toString();
			LoginPass = accountlogin_password.getText().toString();
			depart = dh.getString(0, "1005");
			String level = dh.getString(0, "1322");
			if (level != null && !level.equals("")) {
				myFundLevel = Integer.parseInt(level);
			}
			String dict_flag = dh.getString(0, "1329");
			if (dict_flag != null && !Storage.DICT_UP_FLAG.equals(dict_flag)) {
				Storage store=new Storage(this.getApplication());
				store.close();
				//同步数据字典标志
				Storage.DICT_UP_FLAG=dict_flag;  
				store.save(29);
				store.close();
			}
			String str1331 = dh.getString(0, "1331");
			if (str1331 != null && str1331.length() != 0) {
				int my_account_count = 0;
				int p1 = strs.indexOf("\u000121000=");
				if (p1 != -1) {
					String my_account_strs = "";
					p1 += 7;
					p1 = strs.indexOf("\u000121000=", p1) + 7;
					int p2 = strs.indexOf("\u0001", p1);
					if (p2 != -1 && p2 > p1) {
						my_account_strs = strs.substring(p1, p2).trim();
						my_account_count = BaseFuction.getTransStrToInt(my_account_strs);
					}
				}
				int rowCount = dh.getRowCount();
				if (my_account_count < 0) {
					my_account_count = 0;
				} else if (my_account_count > rowCount - 1) {
					my_account_count = Math.max(0, rowCount - 1);
				}
				
				int dict_count = Math.max(0, rowCount - my_account_count - 1);
				// 保存数据字典名称、表头和字段
				Storage.DICT_NAMES = new String[dict_count];
				Storage.DICT_HEADERS = new String[dict_count][];
				Storage.DICT_FIELDS = new String[dict_count][];
				String dictIndex, HeadName;
				for (int j = 0; j < dict_count; j++) {
					dictIndex = dh.getString(j + my_account_count + 1, "1326");
					int commaPos = dictIndex.indexOf(",");
					HeadName = dictIndex.substring(0, commaPos);
					dictIndex = dictIndex.substring(commaPos + 1);
					commaPos = dictIndex.indexOf(",");
					int icount = Integer.parseInt(dictIndex.substring(0,
							commaPos));
					dictIndex = dictIndex.substring(commaPos + 1);
					if (icount < 0) {
						icount = 0;
					} else if (icount > dictIndex.length()) {
						icount = dictIndex.length();
					}
					String[] headers = new String[icount];
					String[] fields = new String[icount];

					for (int i = 0; i < icount; i++) {
						int eqPos = dictIndex.indexOf("=");
						int colonPos = dictIndex.indexOf(":");
						int nextComma = dictIndex.indexOf(",");

						headers[i] = "";
						fields[i] = "";

						String strField = dictIndex.substring(0, eqPos);
						String strHeader = dictIndex.substring(eqPos + 1,
								colonPos);

						headers[i] = strHeader;
						fields[i] = strField;

						dictIndex = dictIndex.substring(nextComma + 1);
					}
					if (HeadName.equals("11133")) {
						TradeLogin1.Headers11133 = headers;
						TradeLogin1.fields11133 = fields;
					} else if (HeadName.equals("11105")) {
						TradeLogin1.Headers11105 = headers;
						TradeLogin1.fields11105 = fields;
					} else if (HeadName.equals("11147")) {
						TradeLogin1.Headers11147 = headers;
						TradeLogin1.fields11147 = fields;
					} else if (HeadName.equals("11135")) {
						TradeLogin1.Headers11135 = headers;
						TradeLogin1.fields11135 = fields;
					} else if (HeadName.equals("11141")) {
						TradeLogin1.Headers11141 = headers;
						TradeLogin1.fields11141 = fields;
					} else if (HeadName.equals("11143")) {
						TradeLogin1.Headers11143 = headers;
						TradeLogin1.fields11143 = fields;
					} else if (HeadName.equals("11149")) {
						TradeLogin1.Headers11149 = headers;
						TradeLogin1.fields11149 = fields;
					} else if (HeadName.equals("11151")) {
						TradeLogin1.Headers11151 = headers;
						TradeLogin1.fields11151 = fields;
					} else if (HeadName.equals("11165")) {
						TradeLogin1.Headers11165 = headers;
						TradeLogin1.fields11165 = fields;
					} else if (HeadName.equals("11125")) {
						TradeLogin1.Headers11125 = headers;
						TradeLogin1.fields11125 = fields;
					} else if (HeadName.equals("11927")) {
						TradeLogin1.Headers11927 = headers;
						TradeLogin1.fields11927 = fields;
					} else if (HeadName.equals("11917")) {
						TradeLogin1.Headers11917 = headers;
						TradeLogin1.fields11917 = fields;
					} else if (HeadName.equals("11909")) {
						TradeLogin1.Headers11909 = headers;
						TradeLogin1.fields11909 = fields;
					} else if (HeadName.equals("11913")) {
						TradeLogin1.Headers11913 = headers;
						TradeLogin1.fields11913 = fields;
					} else if (HeadName.equals("11907")) {
						TradeLogin1.Headers11907 = headers;
						TradeLogin1.fields11907 = fields;
					} else if (HeadName.equals("11137")) {
						TradeLogin1.Headers11137 = headers;
						TradeLogin1.fields11137 = fields;
					} else if (HeadName.equals("12075")) {
						TradeLogin1.Headers12075 = headers;
						TradeLogin1.fields12075 = fields;
					}
					Storage.DICT_NAMES[j]=HeadName;
					Storage.DICT_HEADERS[j]=headers;
					Storage.DICT_FIELDS[j]=fields;
				}
				store.save(30);
				store.close();
				
				store.save(31);
				store.close();
				
				store.save(32);
				store.close();
				String[][] accounts = new String[my_account_count][2];
				 for(int i=0;i<my_account_count;i++){
					 accounts[i][0]=dh.getString(1+i,"1021");
					 accounts[i][1]=dh.getString(1+i,"1019");
				 }
				
				TradeHelper.STOCK_ACCOUNTS = accounts;
				save_login_account();
				Storage.ENTRUST_NAME = entrust_name.getText().toString();
				store.save(34);
				store.close();


				TradeHelper.canHeart = true; //登陆成功时,允许定时器发送心跳包

				Context.TRADE_MENU_INDEX = 0;

				changeTo(TradeMenuNew.class);
				this.finish();
				removeScreenById(30021);
				removeScreenById(3003);
				removeScreenById(3004);
				removeScreenById(30023);
				if (application != null) {
					application.finish();
				}
				Protector.getInstance().check(this);

			} else {
				booltradedict = true;
			}
		}
		// 字典表
		if (resp.getTradeRuestId() == 3) {
			if (dh.isOK()) {
				for (int j = 0; j < dh.getRowCount(); j++) {
					String dictIndex = dh.getString(j, "1326");
					int commaPos = dictIndex.indexOf(",");
					String HeadName = dictIndex.substring(0, commaPos);
					dictIndex = dictIndex.substring(commaPos + 1);
					commaPos = dictIndex.indexOf(",");
					int icount = Math.max(0, Math.min(Integer.parseInt(dictIndex.substring(0,
							commaPos)), dictIndex.length()));
					dictIndex = dictIndex.substring(commaPos + 1);
					String[] headers = new String[icount];
					String[] fields = new String[icount];
					for (int i = 0; i < icount; i++) {
						int eqPos = dictIndex.indexOf("=");
						int colonPos = dictIndex.indexOf(":");
						int nextComma = dictIndex.indexOf(",");
						fields[i] = dictIndex.substring(0, eqPos);
						headers[i] = dictIndex.substring(eqPos + 1, colonPos);
						dictIndex = dictIndex.substring(nextComma + 1);
					}
					if (HeadName.equals("11133")) {
						TradeLogin1.Headers11133 = headers;
						TradeLogin1.fields11133 = fields;
					} else if (HeadName.equals("11105")) {
						TradeLogin1.Headers11105 = headers;
						TradeLogin1.fields11105 = fields;
					} else if (HeadName.equals("11147")) {
						TradeLogin1.Headers11147 = headers;
						TradeLogin1.fields11147 = fields;
					} else if (HeadName.equals("11135")) {
						TradeLogin1.Headers11135 = headers;
						TradeLogin1.fields11135 = fields;
					} else if (HeadName.equals("11141")) {
						TradeLogin1.Headers11141 = headers;
						TradeLogin1.fields11141 = fields;
					} else if (HeadName.equals("11143")) {
						TradeLogin1.Headers11143 = headers;
						TradeLogin1.fields11143 = fields;
					} else if (HeadName.equals("11149")) {
						TradeLogin1.Headers11149 = headers;
						TradeLogin1.fields11149 = fields;
					} else if (HeadName.equals("11151")) {
						TradeLogin1.Headers11151 = headers;
						TradeLogin1.fields11151 = fields;
					} else if (HeadName.equals("11165")) {
						TradeLogin1.Headers11165 = headers;
						TradeLogin1.fields11165 = fields;
					} else if (HeadName.equals("11125")) {
						TradeLogin1.Headers11125 = headers;
						TradeLogin1.fields11125 = fields;
					} else if (HeadName.equals("11927")) {
						TradeLogin1.Headers11927 = headers;
						TradeLogin1.fields11927 = fields;
					} else if (HeadName.equals("11917")) {
						TradeLogin1.Headers11917 = headers;
						TradeLogin1.fields11917 = fields;
					} else if (HeadName.equals("11909")) {
						TradeLogin1.Headers11909 = headers;
						TradeLogin1.fields11909 = fields;
					} else if (HeadName.equals("11913")) {
						TradeLogin1.Headers11913 = headers;
						TradeLogin1.fields11913 = fields;
					} else if (HeadName.equals("11907")) {
						TradeLogin1.Headers11907 = headers;
						TradeLogin1.fields11907 = fields;
					} else if (HeadName.equals("11137")) {
						TradeLogin1.Headers11137 = headers;
						TradeLogin1.fields11137 = fields;
					} else if (HeadName.equals("12075")) {
						TradeLogin1.Headers12075 = headers;
						TradeLogin1.fields12075 = fields;
					}
				}
			}
			booltradelogin = true;
		}
		// 股东账号
		if (resp.getTradeRuestId() == 1) {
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
			save_login_account();
			Storage.ENTRUST_NAME = entrust_name.getText().toString();
			store.save(34);
			store.close();
			TradeHelper.canHeart = true;
			Context.TRADE_MENU_INDEX = 0;
			changeTo(TradeMenuNew.class);
			this.finish();
			removeScreenById(30021);
			removeScreenById(3003);
			removeScreenById(3004);
			removeScreenById(30023);
			if (application != null) {
				application.finish();
			}
			Protector.getInstance().check(this);
		}
		sendException=false;

	}
	public void top_account(String entrust,String account){
		Storage store=new Storage(this);
		store.close();
		String[][] top_accont= new String[Storage.ENTRUST_ACCOUNTS.length][3];
		for(int i=0;i<top_accont.length;i++){
			if((entrust.equals(Storage.ENTRUST_ACCOUNTS[i][0]))&&account.equals(Storage.ENTRUST_ACCOUNTS[i][2])){
				top_accont[0]=Storage.ENTRUST_ACCOUNTS[i];
			}				
		}
		int zhihou_account=1;
		for(int i=0;i<top_accont.length;i++){
			if((!entrust.equals(Storage.ENTRUST_ACCOUNTS[i][0]))||(!account.equals(Storage.ENTRUST_ACCOUNTS[i][2]))){
				top_accont[zhihou_account]=Storage.ENTRUST_ACCOUNTS[i];
				zhihou_account++;							
			}		
		}
		Storage.ENTRUST_ACCOUNTS=top_accont;
		store.save(39);
		store.close();

		
	}
	public void save_login_account(){
		
		if(Storage.ENTRUST_ACCOUNTS!=null){
			for(int i=0;i<Storage.ENTRUST_ACCOUNTS.length;i++){
				String entrustname=entrust_name.getText().toString();
				String account=accountlogin_sp1.getText().toString();
				if(((account.equals(Storage.ENTRUST_ACCOUNTS[i][2]))&&((entrustname.equals(Storage.ENTRUST_ACCOUNTS[i][0]))))){
					top_account(Storage.ENTRUST_ACCOUNTS[i][0],Storage.ENTRUST_ACCOUNTS[i][2]);
					return;
				}
				
				
			}
			Storage store=new Storage(this);
	        store.close();
			List list = new ArrayList();  						
			for (int i = 0; i < Storage.ENTRUST_ACCOUNTS.length; i++) {
				list.add(Storage.ENTRUST_ACCOUNTS[i]);			
			}
			Storage.ENTRUST_ACCOUNTS=new String[list.size()+1][6];
			for(int i=0;i<list.size()+1;i++){
				if(i==0){
					Storage.ENTRUST_ACCOUNTS[i][0]=entrust_name.getText().toString();
			        Storage.ENTRUST_ACCOUNTS[i][1]=depart;
			        Storage.ENTRUST_ACCOUNTS[i][2]=accountlogin_sp1.getText().toString();
			        Storage.ENTRUST_ACCOUNTS[i][3]=getAccountype_id[accountlogin_type
			    					.getSelectedItemPosition()];
			       Storage.ENTRUST_ACCOUNTS[i][4]=depart_hz;
			        Storage.ENTRUST_ACCOUNTS[i][5]=getAccountype_hz[accountlogin_type
			    					.getSelectedItemPosition()];
				}else{
					Storage.ENTRUST_ACCOUNTS[i]=(String[]) list.get(i-1);
				}
				
			}
				
			store.save(39);
			store.close();
			
	         
		}else{
			Storage store=new Storage(this);
	        store.close();
	        Storage.ENTRUST_ACCOUNTS=new String[1][6];
	        Storage.ENTRUST_ACCOUNTS[0][0]=entrust_name.getText().toString();
	        Storage.ENTRUST_ACCOUNTS[0][1]=depart;
	        Storage.ENTRUST_ACCOUNTS[0][2]=accountlogin_sp1.getText().toString();
	        Storage.ENTRUST_ACCOUNTS[0][3]=getAccountype_id[accountlogin_type
	    					.getSelectedItemPosition()];
	       Storage.ENTRUST_ACCOUNTS[0][4]=depart_hz;
	        Storage.ENTRUST_ACCOUNTS[0][5]=getAccountype_hz[accountlogin_type
	    					.getSelectedItemPosition()];
	        
			store.save(39);
			store.close();
		}
	}

	public void showToast(int type)

	{
		if (type == 0) {
			Toast to = Toast.makeText(this, "　　账号密码都必须填写。",
					Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
		} 
		else if (type == 3) {
			Toast to = Toast.makeText(this, "　　未读取到服务器IP。",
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

	public void showToast1(int type)

	{
		if (type == 0) {
			Toast to = Toast.makeText(this, "未从服务器上取到数据请重试！",
					Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
		}
		if (type == 1) {
			Toast to = Toast.makeText(this, "  网络连接超时请重试......",
					Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onCreateOptionMenu(Menu menu) {

	}

	@Override
	public void onOptionMenuSelect(int id) {

	}

	private boolean catchException=false;
	private boolean sendException=false;
	@Override
	public void update() {
		if(catchException){
			showToast1(1);
			catchException=false;
		}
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
	public void clean() {

	}

	@Override
	public void httpException(Exception e) {
		if(sendException){
			catchException=true;
			sendException=false;
		}
	}

	@Override
	public void destroy() {
		
	}

}
