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
import android.widget.LinearLayout;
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
import com.android.dazhihui.newtrade.TradeOutsideScreen;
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

public class TradeLogin1 extends WindowsManager {
	private static WindowsManager application;
	private Button btn;
	private CustomTitle mCustomTitle;
	private TaskBar mTaskBar;
	private BottomButton button;
	private byte[] random;
	private Spinner entrust_name;
	private EditText accountlogin_depart,accountlogin_type,accountlogin_password,accountlogin_yanzhengma;
	private Spinner accountlogin_sp1;
	private Button button_add,button_del;
	private String depart;
	private String type=null;
	private String account=null;
	private int spinnerId;
	private Object[] values;
	private String[][] TYPES = new String[][] {
			{ "0", "资金帐户" },
			{ "1", "客户号" },
			{ "3", "上海A股" },
			{ "5", "上海B股" },
			{ "2", "深圳A股" },
			{ "4", "深圳B股" },
			{ "9", "A股特别转让" },
			{ "10", "B股特别转让" } };
	public static String LoginAccount;
	public static String LoginPass;
	private boolean booltradelogin=false;
	private boolean boolsendlogin=false;
	private boolean booltradedict=false;
	private String qmobile="";
	private String qpass="";
	private boolean catchException=false;

	ScrollView scrollView;
	private Storage store;
	public static int myFundLevel=-1;
	
	private boolean boolaccountselect=false;
	private GridViewAdapter adapter = null;
	public  static void setInstance(WindowsManager wm) {
		TradeLogin1.application = wm;
	}


	public void framemaincreate(){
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

	public boolean checquanshang(String quanshang){
		boolean flag=false;
		for(int i=0;i<Storage.ENTRUST_ACCOUNTS.length;i++){
			if(Storage.ENTRUST_ACCOUNTS[i][0].equals(quanshang)){
				flag=true;
				break;
			}
		}
		return flag;
	}
	public void guolvquanshang(){
		if(checquanshang(Storage.ENTRUST_NAME)){
			List<String> minetrade1=new ArrayList<String>();
			for(int i=0;i<Storage.MINE_TRADE.length;i++){
				if(!Storage.MINE_TRADE[i].equals(Storage.ENTRUST_NAME)&&checquanshang(Storage.MINE_TRADE[i])){
					minetrade1.add(Storage.MINE_TRADE[i]);
				}
			}
			String[] minetrade = new String[minetrade1.size()+1];
			minetrade[0] =Storage.ENTRUST_NAME;
			for(int i=0;i<minetrade1.size();i++){
				minetrade[i+1] =minetrade1.get(i).toString();
			}
			
				ArrayAdapter<String> accountInAdapter = new ArrayAdapter<String>(this,
						android.R.layout.simple_spinner_item, minetrade);
				accountInAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				entrust_name.setAdapter(accountInAdapter);
				int count=0;
				for(int i=0;i<Storage.ENTRUST_ACCOUNTS.length;i++){
					if(Storage.ENTRUST_NAME.equals(Storage.ENTRUST_ACCOUNTS[i][0])){
						count++;
					}
				}
				String[] account_ex=new String[count];
				account_ex[0]=Storage.ENTRUST_ACCOUNTS[0][2];
				if(count>1){
					int k=1;
					for(int i=1;i<Storage.ENTRUST_ACCOUNTS.length;i++){
						if(Storage.ENTRUST_NAME.equals(Storage.ENTRUST_ACCOUNTS[i][0])){
							account_ex[k]=Storage.ENTRUST_ACCOUNTS[i][2];
							k++;
						}
					}
				}
				accountlogin_depart.setText(Storage.ENTRUST_ACCOUNTS[0][1]);
				ArrayAdapter<String> accountInAdapter1 = new ArrayAdapter<String>(this,
						android.R.layout.simple_spinner_item, account_ex);
				
				accountInAdapter1
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				accountlogin_sp1.setAdapter(accountInAdapter1);
				for(int i=0;i<Storage.MOBILE_ACCOUNT.length;i++){
					if(Storage.MOBILE_ACCOUNT[i][2].equals(Storage.ENTRUST_NAME)){
						Globe.entrustIndex=i;
					}
				}
			
			
		}else{
			List<String> minetrade1=new ArrayList<String>();
			for(int i=0;i<Storage.MINE_TRADE.length;i++){
				if(!Storage.MINE_TRADE[i].equals(Storage.ENTRUST_NAME)&&checquanshang(Storage.MINE_TRADE[i])){
					minetrade1.add(Storage.MINE_TRADE[i]);
				}
			}
			String[] minetrade = new String[minetrade1.size()];
			for(int i=0;i<minetrade1.size();i++){
				minetrade[i] =minetrade1.get(i).toString();
			}
			
				ArrayAdapter<String> accountInAdapter = new ArrayAdapter<String>(this,
						android.R.layout.simple_spinner_item, minetrade);
				accountInAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				entrust_name.setAdapter(accountInAdapter);
				int count=0;
				for(int i=0;i<Storage.ENTRUST_ACCOUNTS.length;i++){
					if(minetrade[0].equals(Storage.ENTRUST_ACCOUNTS[i][0])){
						count++;
					}
				}
				String[] account_ex=new String[count];
				account_ex[0]=Storage.ENTRUST_ACCOUNTS[0][2];
				if(count>0){
					int k=0;
					for(int i=0;i<Storage.ENTRUST_ACCOUNTS.length;i++){
						if(minetrade[0].equals(Storage.ENTRUST_ACCOUNTS[i][0])){
							account_ex[k]=Storage.ENTRUST_ACCOUNTS[i][2];
							k++;
						}	
					}
				}
				accountlogin_depart.setText(Storage.ENTRUST_ACCOUNTS[0][1]);
				ArrayAdapter<String> accountInAdapter1 = new ArrayAdapter<String>(this,
						android.R.layout.simple_spinner_item, account_ex);
				
				accountInAdapter1
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				accountlogin_sp1.setAdapter(accountInAdapter1);
				for(int i=0;i<Storage.MOBILE_ACCOUNT.length;i++){
					if(Storage.MOBILE_ACCOUNT[i][2].equals(minetrade[0])){
						Globe.entrustIndex=i;
					}
				}
			
		}
	}
	
	public String checkaccountype_id(String type){
		String type_id="无";
		for (int i = 0; i < TYPES.length; i++) {
			if(TYPES[i][0].equals(type)||TYPES[i][1].equals(type)){
				type_id=TYPES[i][0];
				break;
			}
		}
		return type_id;
	}
	
	public void send_D( ) {
		qmobile = Storage.MOBILE_ACCOUNT[Globe.entrustIndex][0];
		qpass = Storage.MOBILE_ACCOUNT[Globe.entrustIndex][1];

		if (Storage.WT_IP != null) {
			String ip = Storage.WT_IP[Globe.entrustIndex][0];
			Globe.setSerTradeIP(ip);
			ip = Globe.setTradeIP;
		} else {
			showToast(3);
		}
		
		send();
	}
	@Override
	public void init() {
		store = new Storage(this);
		store.close();
		screenId = 30021;
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		framemaincreate();
		RelativeLayout framecenter1 = (RelativeLayout) findViewById(R.id.table_center);
		RelativeLayout framecenter2 = (RelativeLayout) getLayoutView(R.layout.account_login_layout);
		framecenter1.addView(framecenter2);
		scrollView = (ScrollView)findViewById(R.id.scrollView_table_center);
		setFatherLayout(findViewById(R.id.mainmenu_layout));
		adapter = new GridViewAdapter(this, 2,
				GameConst.popupWin_Table_Ids,
				GameConst.popupWin_Table_Names);
		entrust_name=(Spinner)findViewById(R.id.entrust_name);
		accountlogin_depart=(EditText)findViewById(R.id.accountlogin_depart);
		accountlogin_type=(EditText)findViewById(R.id.accountlogin_type);
		accountlogin_sp1 = (Spinner) findViewById(R.id.accountlogin_sp1);
		accountlogin_password=(EditText)findViewById(R.id.accountlogin_password);
		button_add=(Button)findViewById(R.id.accountlogin_denglu_button);
		button_del=(Button)findViewById(R.id.accountlogin_shanchu_button);
		accountlogin_yanzhengma=(EditText)findViewById(R.id.accountlogin_yanzhengma);
		if(!"".equals(Storage.ENTRUST_NAME)&&Storage.ENTRUST_ACCOUNTS!=null&&Storage.ENTRUST_ACCOUNTS.length!=0){
			guolvquanshang();
		}
		
		accountlogin_sp1 
		.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				accountlogin_password.setText("");
				TextView trader = (TextView) arg1;
				if (trader != null) {
					account = trader.getText().toString();
					String login_depart = "";
					String login_depart_hz="";
					for (int i = 0; i < Storage.ENTRUST_ACCOUNTS.length; i++) {
						if(entrust_name.getSelectedItem().toString().equals(Storage.ENTRUST_ACCOUNTS[i][0])&&account.equals(Storage.ENTRUST_ACCOUNTS[i][2])){
							login_depart=Storage.ENTRUST_ACCOUNTS[i][1];
							login_depart_hz=Storage.ENTRUST_ACCOUNTS[i][4];
						}
					}
					accountlogin_depart.setText(login_depart_hz);
					depart = login_depart;
					String type_hz="";
					for (int i = 0; i < Storage.ENTRUST_ACCOUNTS.length; i++) {
						if(entrust_name.getSelectedItem().toString().equals(Storage.ENTRUST_ACCOUNTS[i][0])&&account.equals(Storage.ENTRUST_ACCOUNTS[i][2])){
							type=Storage.ENTRUST_ACCOUNTS[i][3];
							type_hz=Storage.ENTRUST_ACCOUNTS[i][5];
							accountlogin_type.setText(type_hz);
						}
					}
					if(type==null||"".equals(type)){
						type=checkaccountype_id(type_hz);
					}
				}
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}

		});
		
		
		entrust_name
		.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				boolaccountselect=true;
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
		button_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bd=new Bundle();
				bd.putInt("screenId", 5500);
				bd.putInt("login1falg", 1);
				changeTo(TradeOutsideScreen.class,bd);
				finish();
			}
		});
		
		button_del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				changeTo(RemoveAccount.class);
				finish();
			}
		});
		
		btn = (Button) findViewById(R.id.accountlogin_button3);
		btn.setFocusable(true);
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int account=accountlogin_sp1.getSelectedItemPosition();
				if(account>=0&&accountlogin_password.getText().toString().length()!=0){
				showToast(6);
				InputMethodManager imm = (InputMethodManager)getSystemService("input_method");
				imm.hideSoftInputFromWindow(accountlogin_password.getWindowToken(), 0);
				send_D();
				}else{
					showToast(0);
				}
			}
		});
		if(entrust_name.getSelectedItemPosition()==-1){
			entrust_name.setEnabled(false);
			accountlogin_sp1.setEnabled(false);
		}
	}

	private void send() {
		TradeHelper.clear();
		random = TradePack.randomBytes(16);
		DataBuffer db = new DataBuffer();
		db.writeBytes(DelegatePacket.padKey(TradeHelper.getTradeName(), 20));
		db.writeInt(0);
		db.writeBytes(DelegatePacket.padKey(qmobile, 20));
		db.writeBytes(random);
		int i = DelegatePacket.randomId();
		try {
			// 随机数的每个字节都不能为0
			byte[] b = intToByte(i);
			for (int n = 0; n < b.length; n++) {
				if (b[n] == 0) {
					b[n] = 0x01;
				}
			}
			i = bytesToInt(b);

		} catch (Exception e) {
			i = 0x7F7F7F7F;
		}
		db.writeInt(i);
		TradePack[] packs = { new TradePack(13,
				db.toArray()) };
		Request request = new Request(packs, 20000, 3034);
		sendRequest(request, 6);
		sendException=true;
	}
	
	public static int bytesToInt(byte[] bytes) {
		int num = bytes[0] & 0xFF;
		num |= ((bytes[1] << 8) & 0xFF00);
		num |= ((bytes[2] << 16) & 0xFF0000);
		num |= ((bytes[3] << 24) & 0xFF000000);
		return num;
	}
	public byte[] intToByte(int i) {
		byte[] bt = new byte[4];
		bt[0] = (byte) (0xff & i);
		bt[1] = (byte) ((0xff00 & i) >> 8);
		bt[2] = (byte) ((0xff0000 & i) >> 16);
		bt[3] = (byte) ((0xff000000 & i) >> 24);
		return bt;
	}

	// 长度超过11位时返回null
	public String checkField(int i, String text) {
		return text.length() > 11 ? null : text;
	}
	
	public void sendTradeAccount(){
		String number =qmobile;
		String password = qpass;
		DataHolder dh = new DataHolder("13008")
		.setString("2000", "")
		.setString("2002", number)
		.setString("2007", password)
		.setString("32003", "-1");

		TradePack[] packs = { new TradePack(dh.getData()) };
		Request request = new Request(packs, 21000, 3034);
		Toast to = Toast.makeText(this, "　　请求券商账号中...", Toast.LENGTH_SHORT);
		to.setGravity(Gravity.CENTER, 0, 0);
		to.show();
		sendRequest(request, 5);
	}
	
	private void sendGuestVerify() {
		String content = accountlogin_sp1.getSelectedItem().toString();
		String password = accountlogin_password.getText().toString();
		System.out.println("TYPES [spinnerId] [0]:" + TYPES[spinnerId][0]);
		DataHolder dh = new DataHolder("11100").setString("1205", "13")
				.setString("1203",
						Storage.MOBILE_ACCOUNT[Globe.entrustIndex][0])
				.setString("1016", account == null ? content : account)
				.setString("1019", account == null ? content : account)
				.setString("1005", depart == null ? "" : depart)
				.setString("1030", password).setString("1325",
						"17,11105,11133,11135,11141,11143,11137,11147,11151,11125,11149,11917,11909,11913,11907,11165,11927,12075")
				.setString("1329", "")
				.setString("1330", "1")
				.setString("1021", type);

		TradePack[] packs = { new TradePack(dh.getData()) };
		Request request = new Request(packs, 21000, 3002);
		sendRequest(request, 0);
		sendException=true;
	}
	private void sendGuestVerify_yanzheng() {
		String content = accountlogin_sp1.getSelectedItem().toString();
		String password = accountlogin_password.getText().toString();
		String yanzhengma=accountlogin_yanzhengma.getText().toString();
		DataHolder dh = new DataHolder("11100").setString("1205", "13")
				.setString("1203",
						Storage.MOBILE_ACCOUNT[Globe.entrustIndex][0])
				.setString("1016", account == null ? content : account)
				.setString("1019", account == null ? content : account)
				.setString("1005", depart == null ? "" : depart)
				.setString("1030", password)
				.setString("1324", yanzhengma)//验证码
				.setString("1325",
						"17,11105,11133,11135,11141,11143,11137,11147,11151,11125,11149,11917,11909,11913,11907,11165,11927,12075")
				.setString("1329", "")
				.setString("1330", "1")
				.setString("1021", type);

		TradePack[] packs = { new TradePack(dh.getData()) };
		Request request = new Request(packs, 21000, 3002);
		sendRequest(request, 0);
		sendException=true;
	}

	public void sendPartnerInquire() {
		DataHolder dh = TradeHelper.getDataHolder("11154")
				.setString("1206", "0").setString("1277", "40");

		TradePack[] packs = { new TradePack(dh.getData()) };
		Request request = new Request(packs, 21000, screenId);
		sendRequest(request, 1);
		
	}

	public void sendLogin() {

		String content = accountlogin_sp1.getSelectedItem().toString();

		DataHolder dh = new DataHolder("13006")
				.setString("2002", Storage.MOBILE_ACCOUNT[Globe.entrustIndex][0])
				.setString("2007", Storage.MOBILE_ACCOUNT[Globe.entrustIndex][1])
				.setString("1021", TYPES[spinnerId][0])
				.setString("1016", account == null ? LoginAccount : account)
				.setString("1019", account == null ? LoginAccount : account)
				.setString("1005", depart);

		TradePack[] packs = { new TradePack(dh.getData()) };
		Request request = new Request(packs, 21000, screenId);
		sendRequest(request, 2);

	}

	public void sendDictionaryInquire() {
		clearData();
		DataHolder dh = TradeHelper
				.getDataHolder("12064")
				.setString("1325",
						"17,11105,11133,11135,11141,11143,11137,11147,11151,11125,11149,11917,11909,11913,11907,11165,11927,12075");

		TradePack[] packs = { new TradePack(dh.getData()) };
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

	// --------------------------------委托帐号字典数据结构--------------------------------
	public static String[] fields11907;
	public static String[] Headers11907;
	public static String[] fields11913;
	public static String[] Headers11913;

	public static String[] fields11927;
	public static String[] Headers11927;
	public static String[] fields11917;
	public static String[] Headers11917;
	public static String[] fields11909;
	public static String[] Headers11909;
	public static String[] fields11165;
	public static String[] Headers11165;
	public static String[] fields12075;
	public static String[] Headers12075;
	public static String[] fields11141;
	public static String[] Headers11141;
	public static String[] fields11137;
	public static String[] Headers11137;
	public static String[] fields11125;
	public static String[] Headers11125;
	public static String[] fields11105;
	public static String[] Headers11105;
	public static String[] fields11151;
	public static String[] Headers11151;
	public static String[] fields11133;
	public static String[] Headers11133;
	public static String[] fields11143;
	public static String[] Headers11143;
	public static String[] fields11147;
	public static String[] Headers11147;
	public static String[] fields11135;
	public static String[] Headers11135;
	public static String[] fields11149;
	public static String[] Headers11149;

	private boolean sendException = false;

	public void httpCompleted(Response resp) {
		TradePack[] packs = resp.getTradePack();

		if (resp.getTradeRuestId() != -1369) {
			if (packs == null) {

				if (resp.getTradeRuestId() == 0) {
					Toast to = Toast.makeText(this, "　　连接失败，请重试!",
							Toast.LENGTH_SHORT);
					to.setGravity(Gravity.CENTER, 0, 0);
					to.show();
					TradeHelper.setDataHolder(null);
				}
			} else {
				
				if (resp.getTradeRuestId() == 6) {
					DataBuffer db=new DataBuffer(packs[0].getData());
					boolean succeed=db.readBoolean();
					byte[] sRandom=db.readBytes(16);
					@SuppressWarnings("unused")
					byte[] passwordKey=db.readBytes(16);
					int seqId=db.readInt();
					if(succeed){
						byte[] bp=qpass.getBytes();
						byte[] bs1=new byte[sRandom.length+bp.length+random.length];
						java.lang.System.arraycopy(sRandom, 0, bs1, 0, sRandom.length);
						java.lang.System.arraycopy(bp, 0, bs1, sRandom.length, bp.length);
						java.lang.System.arraycopy(random, 0, bs1, sRandom.length+bp.length, random.length);
						final byte[] key=HashUtil.digest16(bs1);
						TradePack.setKey(key,seqId);// 设置加密验证密钥
                        if("1".equals(Storage.ALL_ENTRUST_ATTRIBUTE[Globe.entrustIndex][4])){
                        	sendGuestVerify();
                        }else{
                        	sendGuestVerify_yanzheng();
                        }
					}else{
						new AlertDialog.Builder(TradeLogin1.this)
						.setTitle("验证失败")
						.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								TradeHelper.reEnterMobileLogin(TradeLogin1.this);
								TradeLogin1.this.finish();
							}
						})
						.setOnCancelListener(new DialogInterface.OnCancelListener() { 
							@Override
							public void onCancel(DialogInterface arg0) {
								TradeHelper.reEnterMobileLogin(TradeLogin1.this);
								TradeLogin1.this.finish();
							}
						}).show();
					}
				}
				
				String strs = DataBuffer.decodeString(packs[0].getData());
				TradePack pack;
				DataHolder dh;
				pack = packs[0];
				dh = DataHolder.getFrom(pack.getData());
				if(resp.getTradeRuestId()==0){
				if (!dh.isOK()) {
					Toast to = Toast.makeText(this, dh.getMessage(),
							Toast.LENGTH_SHORT);
					to.setGravity(Gravity.CENTER, 0, 0);
					to.show();
					TradeHelper.setDataHolder(null);
					return;
				}
				Globe.newTime = System.currentTimeMillis();
				Globe.tradeoldTime=System.currentTimeMillis();
				TradeHelper.setDataHolder(new DataHolder(null)
						.setString("21010", dh.getString(0, "21010"))
						.setString("1205", "13")
						.setString("1207", dh.getString(0, "1207"))
						.setString("1203",
								Storage.MOBILE_ACCOUNT[Globe.entrustIndex][0])
						.setString("1005", dh.getString(0, "1005"))
						.setString("1016", dh.getString(0, "1016"))
						.setString("1030", accountlogin_password.getText().toString()));
				TradeHelper.setDateTime(dh.getString(0, "1215"),
						dh.getString(0, "1216"));
				LoginAccount = accountlogin_sp1.getSelectedItem().toString();
				LoginPass = accountlogin_password.getText().toString();
				depart = dh.getString(0, "1005");
				String level = dh.getString(0, "1322");
				if (level != null && !level.equals("")) {
					myFundLevel = Integer.parseInt(level);
				}
				String dict_flag = dh.getString(0, "1329");
				if (dict_flag != null
						&& !Storage.DICT_UP_FLAG.equals(dict_flag)) {
					Storage store = new Storage(TradeLogin1.this.getApplication());
					store.close();
					Storage.DICT_UP_FLAG = dict_flag;
					store.save(29);
					store.close();
				}

				String str1331 = dh.getString(0, "1331");
				
				if(str1331==null||str1331.length()==0){
					boolean bb = true;
					booltradedict = bb;
					sendException=false;
					return;
				}
				
				int myaccountlength = 0;
				int p1 = strs.indexOf("\u000121000=");
				if (p1 != -1) {
					int p2 = strs.indexOf("\u000121000=", p1 + 7);
					p2 += 7;
					int p3 = strs.indexOf("\u0001", p2);
					if (p3 != -1 && p3 > p2) {
						myaccountlength = BaseFuction
								.getTransStrToInt(strs.substring(p2, p3).trim());
					}
				}
				int eNum = dh.getRowCount() - myaccountlength - 1;// 总体的字典个数
				Storage.DICT_NAMES = new String[eNum];
				Storage.DICT_HEADERS = new String[eNum][];
				Storage.DICT_FIELDS = new String[eNum][];
				for (int Z = 0; Z < eNum; Z++) {
					// 字典头
					String Record9007 = dh.getString(Z + myaccountlength + 1, "1326");
					int C = Record9007.indexOf(",");
					String str1326 = Record9007;
					String HeadName = str1326.substring(0, C);
					str1326 = Record9007.substring(C + 1);
					C = str1326.indexOf(",");
					int icount = Integer.parseInt(str1326.substring(0, C));
					str1326 = str1326.substring(C + 1);
					String headers[] = new String[icount];
					String fields[] = new String[icount];
					for (int i = 0; i < icount; i++) {
						int j = str1326.indexOf("=");
						int k = str1326.indexOf(":");
						int l = str1326.indexOf(",");
						String s1 = "";
						String s2 = "";
						headers[i] = "";
						fields[i] = "";
						s1 = str1326.substring(0, j);
						s2 = str1326.substring(j + 1, k);
						headers[i] = s2;
						fields[i] = s1;
						str1326 = str1326.substring(l + 1);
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
					Storage.DICT_NAMES[Z] = HeadName;
					Storage.DICT_HEADERS[Z] = headers;
					Storage.DICT_FIELDS[Z] = fields;
				}
				store.save(30);
				store.close();
				store.save(31);
				store.close();
				store.save(32);
				store.close();

				String[][] accounts = new String[myaccountlength][];
				for (int i = 0; i < myaccountlength; i++) {
					accounts[i] = new String[2];
					// 股东运行类型
					accounts[i][0] = dh.getString(i + 1, "1021");
					// 股东号
					accounts[i][1] = dh.getString(i + 1, "1019");
				}

				TradeHelper.STOCK_ACCOUNTS = accounts;
				TradeHelper.canHeart = true;
				Context.TRADE_MENU_INDEX = 0;
				changeTo(TradeMenuNew.class);
				save_login_account();
				finish();

				if (application != null) {
					application.finish();
				}
				
				Protector.getInstance().check(this);
				}else if(resp.getTradeRuestId()==3){
					if (!dh.isOK()) {
						booltradelogin = true;
						return;
					}
					int count=dh.getRowCount();
					for(int Z=0;Z<count;Z++){
						// 字典头
						String Record9007 = dh.getString(Z, "1326");
						int C = Record9007.indexOf(",");
						String str1326 = Record9007;
						String HeadName = str1326.substring(0, C);
						str1326 = Record9007.substring(C + 1);
						C = str1326.indexOf(",");
						int icount = Integer.parseInt(str1326.substring(0, C));
						str1326 = str1326.substring(C + 1);
						String headers[] = new String[icount];
						String fields[] = new String[icount];
						for (int i = 0; i < icount; i++) {
							int j = str1326.indexOf("=");
							int k = str1326.indexOf(":");
							int l = str1326.indexOf(",");
							String s1 = "";
							String s2 = "";
							headers[i] = "";
							fields[i] = "";
							s1 = str1326.substring(0, j);
							s2 = str1326.substring(j + 1, k);
							headers[i] = s2;
							fields[i] = s1;
							str1326 = str1326.substring(l + 1);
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
				} else if(resp.getTradeRuestId()==1){
					if (!dh.isOK()) {
						Toast to = Toast.makeText(this, dh.getMessage(),
								Toast.LENGTH_SHORT);
						to.setGravity(Gravity.CENTER, 0, 0);
						to.show();

						return;
					}
					int myaccountlength = dh.getRowCount();
					String[][] accounts = new String[myaccountlength][];
					for (int i = 0; i < myaccountlength; i++) {
						accounts[i] = new String[2];
						// 股东运行类型
						accounts[i][0] = dh.getString(i, "1021");
						// 股东号
						accounts[i][1] = dh.getString(i, "1019");
					}

					TradeHelper.STOCK_ACCOUNTS = accounts;
					TradeHelper.canHeart = true;
					Context.TRADE_MENU_INDEX = 0;
					changeTo(TradeMenuNew.class);
					save_login_account();
					finish();

					if (application != null) {
						application.finish();
					}

					Protector.getInstance().check(this);
						
					}
			
			if (resp.getTradeRuestId() != 6) {
				sendException=false;
			}
		}
		}
	}
	
	public void top_account(String entrust,String account){
		Storage store = new Storage(this);
		store.close();
		String[][] top_accont=new String[Storage.ENTRUST_ACCOUNTS.length][3];
		for(int i=0;i<top_accont.length;i++){
			if(entrust.equals(Storage.ENTRUST_ACCOUNTS[i][0])&&account.equals(Storage.ENTRUST_ACCOUNTS[i][2])){
				top_accont[0]=Storage.ENTRUST_ACCOUNTS[i];
			}
		}
		int zhihou_account=1;
		for(int i=0;i<top_accont.length;i++){
			if(!entrust.equals(Storage.ENTRUST_ACCOUNTS[i][0])||!account.equals(Storage.ENTRUST_ACCOUNTS[i][2])){
				top_accont[zhihou_account]=Storage.ENTRUST_ACCOUNTS[i];
				zhihou_account++;
			}
		}
		Storage.ENTRUST_ACCOUNTS=top_accont;
		store.save(39);
		store.close();
		
	}
	
	public void showToast(int type) {
		Toast to;
		if (type == 1) { // 网络连接超时
			to = Toast.makeText(this, "  网络连接超时请重试......",
					Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
		}
		if (type == 0) { // 帐号或密码为空
			to = Toast.makeText(this, "　　账号密码都必须填写。",
					Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
		} else if (type == 3) { // 未读取到服务器IP
			to = Toast.makeText(this, "　　未读取到服务器IP。",
					Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
		} else if (type == 6) { // 正在登陆
			to = Toast.makeText(this, "　　正在登录，请稍候……",
					Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			openPopupwin();
			return false;
		}
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			changeTo(SearchStockScreen.class);
		}
		return super.onKeyDown(keyCode, msg);
	}
	
	public void save_login_account(){
		Storage store=new Storage(this);
		store.close();
		Storage.ENTRUST_NAME=entrust_name.getSelectedItem().toString();
		store.save(34);
		store.close();
		for(int i=0;i<Storage.ENTRUST_ACCOUNTS.length;i++){
			String entrustname=entrust_name.getSelectedItem().toString();
			String account=accountlogin_sp1.getSelectedItem().toString();
			if (account.equals(Storage.ENTRUST_ACCOUNTS[i][2])&&entrustname.equals(Storage.ENTRUST_ACCOUNTS[i][0])) {
				
				top_account(Storage.ENTRUST_ACCOUNTS[i][0],Storage.ENTRUST_ACCOUNTS[i][2]);
				break;
			}
		}
	}

	
	public void update_entrust_name(){
		int count=0;
		for(int i=0;i<Storage.ENTRUST_ACCOUNTS.length;i++){
			if(entrust_name.getSelectedItem().toString().equals(Storage.ENTRUST_ACCOUNTS[i][0])){
				count++;
			}
		}
		String[] account_ex=new String[count];
		int k=0;
		for(int i=0;i<Storage.ENTRUST_ACCOUNTS.length;i++){
			if(entrust_name.getSelectedItem().toString().equals(Storage.ENTRUST_ACCOUNTS[i][0])){
				account_ex[k]=Storage.ENTRUST_ACCOUNTS[i][2];
				k++;
			}
		}
		accountlogin_depart.setText(Storage.ENTRUST_ACCOUNTS[0][1]);
		ArrayAdapter<String> accountInAdapter1 = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, account_ex);
		
		accountInAdapter1
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		accountlogin_sp1.setAdapter(accountInAdapter1);
		for(int i=0;i<Storage.MOBILE_ACCOUNT.length;i++){
			if(Storage.MOBILE_ACCOUNT[i][2].equals(entrust_name.getSelectedItem().toString())){
				Globe.entrustIndex=i;
			}
		}
		if("1".equals(Storage.ALL_ENTRUST_ATTRIBUTE[Globe.entrustIndex][4])){
			LinearLayout line=(LinearLayout)findViewById(R.id.yanzhengma);
			View view=(View)findViewById(R.id.yanzhengma_view);
			line.setVisibility(View.GONE);
			view.setVisibility(View.GONE);
		}else{
			LinearLayout line=(LinearLayout)findViewById(R.id.yanzhengma);
			View view=(View)findViewById(R.id.yanzhengma_view);
			line.setVisibility(View.VISIBLE);
			view.setVisibility(View.VISIBLE);
		}
	}
	
	public void update() {
		if(boolaccountselect){
			update_entrust_name();
			boolaccountselect=false;
		}
		
		if (catchException) {
			showToast(1);
			catchException = false;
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

	public void onCreateOptionMenu(Menu menu) {
	}

	public void onOptionMenuSelect(int position) {
	}

	public void openPopupwin() {
		int width = Globe.fullScreenWidth;
		int row = 2;
		int height = row * Globe.popUpWin_Height;
		layoutPopupwin(width, height, adapter);
		super.openPopupwin();
	}

	public void popWinItemSelected(int id) {
		switch (id) {
		case 0: // 沪深
			Bundle bd = new Bundle();
			bd.putInt("screenId", 1110);
			changeTo(StockListScreen.class, bd);
			break;

		case 1: // 专区
			Globe.canShowFXJ = false;
			if (((Globe.limits >>> 13) & 1) == 1) {
				Globe.canShowFXJ = true;
			}
			Bundle bd1 = new Bundle();
			if (Globe.canShowStockPond && Globe.canShowFXJ) {
				bd1.putInt("screenId", 1001);
			} else if (!Globe.canShowStockPond && Globe.canShowFXJ) {
				bd1.putInt("screenId", 1004);
			} else if (Globe.canShowStockPond && !Globe.canShowFXJ) {
				bd1.putInt("screenId", 1005);
			} else {
				bd1.putInt("screenId", 1003);
			}
			changeTo(SubMenuScreen.class, bd1);
			break;

		case 2: // 大盘
			Bundle bd2 = new Bundle();
			bd2.putInt("screenId", 4052);
			changeTo(FiveMinuteListScreen.class, bd2);
			break;

		case 3: // 期货
			Bundle bd3 = new Bundle();
			bd3.putInt("screenId", 4100);
			changeTo(FutruesScreen.class, bd3);
			break;

		case 4: // 基金
			Bundle bd4 = new Bundle();
			bd4.putInt("screenId", 2601);
			bd4.putBoolean("isStock", true);
			changeTo(FundListScreen.class, bd4);
			break;

		case 5: // 全球市场
			if (Functions.LimitCheck(1, this)) {
				Bundle bd5 = new Bundle();
				bd5.putInt("screenId", 5002);
				changeTo(WorldMarketScreen.class, bd5);
			}

			break;

		case 6: // 港股
			changeTo(HKMarketScreen.class);
			break;

		case 7: // 债券
			Bundle bd7 = new Bundle();
			bd7.putInt("screenId", 4007);
			changeTo(BondScreen.class, bd7);
			break;
		}
	}

	public void clean() {
	}

	public void destroy() {
	}

	public void httpException(Exception e) {
		if (sendException) {
			catchException = true;
			sendException = false;
		}
	}
}
