/*
 * Runs the startup screen: it loads saved settings from rms into Globe, picks a proxy and a
 * server, measures the window, then moves a progress bar through three states driven by repeated
 * update() calls. In STATE_INIT the bar climbs by 10 to 90 and then sends either the init request
 * (sendMode 0) or the whole login batch at once (sendMode 1). STATE_LOGIN sends the phone identity
 * at 65 and the login batch at 95, and STATE_PAGE ends by opening BulletScreen. httpCompleted
 * parses each sub-response by request id into Globe and rms, and moves index past the 85–90 pause
 * where update() waits. Failures go through httpException, which update() also raises after 20
 * seconds without a reply in STATE_PAGE; it tears down the connection and closes the screen once.
 */
package com.android.dazhihui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.android.dazhihui.GameConst;
import com.android.dazhihui.Globe;
import com.android.dazhihui.R;
import com.android.dazhihui.Rectangle;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.ctrl.InitCtrl;
import com.android.dazhihui.ctrl.ProgressCtrl;
import com.android.dazhihui.ctrl.StockPondElement;
import com.android.dazhihui.http.NetFirstInit;
import com.android.dazhihui.http.Request;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.http.StructRequest;
import com.android.dazhihui.http.StructResponse;
import com.android.dazhihui.rms.RmsAdapter;
import com.android.dazhihui.trade.Storage;
import com.android.dazhihui.util.BaseFuction;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.Util;
import com.android.dazhihui.wml.Browser;

import java.util.ArrayList;
import java.util.Random;

public class InitScreen extends WindowsManager{
	private InitCtrl initCtrl;
	private FrameLayout mainLayout;
	private String phoneNumber_TM;
	private TelephonyManager tm;
	private NetFirstInit mNetFirstInit = null;
	/**
	 * Chosen in init(): 0 when a server must first be found with the init request, 1 when the
	 * saved SERIP is reused; read by update(), sendLogin and httpCompleted.
	 */
	private int sendMode = 0;//0,初始化模式;1,登陆模式
	public static RmsAdapter rms;
	private Drawable drawable_ad;
	private static final int IP_MAX_LENGTH = 3; //ip段长度

	private String title;
	private static final String STR_PROXY_CMWAP = "10.0.0.172";
	private static final String STR_PROXY_CTWAP = "10.0.0.200";

	/**
	 * Progress percentage shown by initCtrl; update() advances it and httpCompleted overwrites it
	 * with 62, 91 or 92 to move past a pause.
	 */
	private int index;
	private int pic_format;
	private final int STATE_INIT = 0;
	private final int STATE_LOGIN = 1;
	private final int STATE_PAGE = 2;
	private int state = STATE_INIT;
	private int update = 0; // 是否需要更新程序
	/**
	 * Set by sendPhone: 1 when the SIM line number was sent, 2 when userRanId was sent, 0 when
	 * nothing was sent.
	 */
	private int phoneSign;
	/**
	 * Start of the current wait in STATE_PAGE; every reply resets it, and update() measures the
	 * 20-second timeout from it.
	 */
	private long time;
	/**
	 * Eight rows of five main-menu ids, appended to Globe.MainMenuIndex by menuInit; httpCompleted
	 * may add one more row for stock ponds.
	 */
	private int[][] mmIndex_Array = {{11, 13, 12, 14, 15},
										{11, 13, 12, 14, 15},
										{3, 25, 10, 9, 4},
										{11, 13, 16, 14, 15},
										{11, 13, 16, 14, 15},
										{19, 18, 14, 4, 9},
										{15, 18, 14, 4, 9},
										{6,7,8,9,10}};
	/**
	 * Hotkey defaults: the titles are loaded from resources in init() before readRMS copies them;
	 * the check and id arrays hold 15 entries each.
	 */
	private String[] str_init_hotkey = null;
	private boolean[] bool_init_hotkey = {true,true,true,true,true,true,true,true,
										  true,true,true,true,true,true,true};
	private byte[] byte_init_hotkey = {1,2,3,4,5,6,7,8,9,10,11,12,13,14,15};
	private final byte NET_FAIL_SYS = 0;
	private final byte NET_FAIL_SELF = 1;
	private boolean mIsNetworkUp = true;
	private boolean needExceptionTip = false;
	private String apn = "";
	private String netTypeName = "";
	/**
	 * Called right after changeTo, so this screen is closed once the next one has been started.
	 */
	public void destroyApp() {
		onDestroy();
		finish();
	}

	@Override
	public void setIndex(int index) {
		this.index = index;
	}

	@Override
	public void update() {
		// postInvalidate may be called from a non-UI thread, so the redraw is requested whichever
		// thread calls update().
		initCtrl.postInvalidate();
		// The state blocks run in PAGE, LOGIN, INIT order, so a state switch made in one block is
		// only acted on by an earlier block on the next call.
		if (state == STATE_PAGE) {
			long time2 = System.currentTimeMillis();
			// The first PAGE tick starts the timeout clock when no reply has set it yet.
			if (time == 0) {
				time = System.currentTimeMillis();
			}
			// 已网络获取数据,每回调一次，index+1,达到95时，进入主页面
			if (index >= 85 && index <= 90) {
				// 对于请求数据时的缓慢响应，停留在85%，等待收到数据后往下走
			} else {
				index++;
			}
			// Once clamped to 95, index stays there and the ==95 branches fire on later calls;
			// hasChange limits the PAGE switch to a single run.
			index = index >= 95 ? 95 : index;
			if (index == 11) {
			}
			// Reached once index passes the pause, e.g. a 2963 reply sets 92, then 93, 94, 95. A
			// first run (hasShownFirstWarn 0) passes screenId 10 and the title from the 2954
			// reply; otherwise screenId 0 with the server bulletin or a fixed welcome text.
			if (index == 95 && !hasChange) {
				hasChange = true;
				time = time2;
				if (Globe.hasShownFirstWarn == 0) { 
					Bundle bd = new Bundle();
					bd.putInt("screenId", 10);
					bd.putString("title", title);
					changeTo(BulletScreen.class,bd);
					destroyApp();
					return;
				}else//不是第一次使用
				{
					if (Globe.bulletinWords!=null&&Globe.bulletinWords.length()!=0) {//显示公告  
						Bundle bd = new Bundle();
					 bd.putInt("screenId", 0);
						changeTo(BulletScreen.class,bd);
						destroyApp();
						return;
					}
					else//显示默认
					{
						Globe.bulletinWords ="欢迎使用大智慧电视版软件!";
						 Bundle bd = new Bundle();
						 bd.putInt("screenId", 0);
						changeTo(BulletScreen.class,bd);
						destroyApp();
						return;
					}
				}
			} else if (time2 - time >= 20000 && !isFinished) {
				time = time2;
				httpException(new Exception("socketException!"));
				return;
			}
		}
		if (state == STATE_LOGIN) {
			if (index >= 85 && index <= 90) {
				// 对于请求数据时的缓慢响应，停留在85%，等待收到数据后往下走
			} else {
				index++;
			}
			index = index >= 95 ? 95 : index;
			// 达到65%时,手机唯一认证
			if (index == 65) {
				sendPhone();
				// If sendPhone sent nothing, index jumps to 95; the next call adds 1, clamps back
				// to 95 and takes the branch below, so no 2948 reply is waited for.
				if (phoneSign == 0) {
					index = 95;
				}
			} else if (index == 95) {
				// Entering STATE_PAGE restarts the bar at 0 and sends the login batch, whose 2963
				// reply later releases the 85–90 pause.
				state = STATE_PAGE;
				index = 0;
				sendLogin();
			}
			if (index == 1 && drawable_ad != null) {
				initCtrl.setLogo(drawable_ad);
			}
		}
		if (state == STATE_INIT) {
			// Trace: from 0 the bar shows 10, 20 … 90; on the call that sees 90 the request is
			// sent and index is reset to 0, yet the += 10 below still runs, so the next state
			// starts at 10.
			if (index == 90 && state == STATE_INIT) {
				if (sendMode == 0) {
					state = STATE_LOGIN;
					index = 0;
					sendInit();
				} else {
					state = STATE_PAGE;
					index = 0;
					sendLogin();
				}
			}
			index += 10;
		}
		initCtrl.setProgress(index);
	}
	/*
	 * 请求授权和版本信息
	 */
	public void sendInit() {
		// A GprsChoice of 0 is treated as unset and becomes 1 before sending.
		if (Globe.GprsChoice == 0) {
			Globe.GprsChoice = 1;
		}
		StructRequest output = new StructRequest(1000);
		output.writeString(Globe.version);
		if (Globe.systemId == null || Globe.systemId.length() == 0) {
			Globe.systemId = randomString();
		}
		// Example: a fresh id from randomString has 21 characters, so qdh keeps the first 4,
		// "4072". The id needs at least 17 characters or substring throws.
		Globe.qdh = Globe.systemId.substring(0,(Globe.systemId.length()-17));
		output.writeString(Globe.systemId);
		output.writeString(Globe.platform);
		int si = 0;
		if (Globe.isVIP == 1) {
			si = 1;
		}
		// The flag byte is 1 only when the stored isVIP is 1.
		output.writeByte(si);
		Request request = new Request(output,
				100);
		sendRequest(request, false);
	}
	
	/**
	 * Builds "4072", then 16 random decimal digits, then a trailing "R"; httpCompleted drops that
	 * "R" before the id is saved.
	 */
	public static String randomString() {
		StringBuffer b = new StringBuffer();
		b.append("4072");
		Random random = new Random();
		for(int i = 0; i < 16; i++) {
			int v = Math.abs(random.nextInt()) % 10;
			b.append(v);
		}
		b.append("R");
		return b.toString();
	}
	
	/**
	 * Picks one entry of GameConst.HTTP_SERVER at random, which init() then splits with
	 * Functions.getAdsPort; the array must be non-empty or the modulo throws.
	 */
	public String getServerIp(){
		Functions.Log("search new ip");
		Random random = new Random();
		int id = Math.abs(random.nextInt())%(GameConst.HTTP_SERVER.length);
		String server=GameConst.HTTP_SERVER[id];
		return server;
	}
	/*
	 * 手机唯一标识
	 */
	public void sendPhone() {
		// Reset first so that update() sees 0 whenever no request goes out.
		phoneSign = 0;
		String sn = "";
		// Only when no user id is stored: an 11-character SIM line number wins, then a
		// 33-character userRanId; anything else sends nothing.
		if (Globe.userId.length() < 2) {// 用户没登录
			if (phoneNumber_TM.length() == 11) {// 个人用户通道
				phoneSign = 1;
				sn = phoneNumber_TM;
			} else if (Globe.userRanId.length() == 33) {
				phoneSign = 2;
				sn = Globe.userRanId;
			}
		}
		if (phoneSign == 1 || phoneSign == 2) {
			StructRequest output = new StructRequest(2948);
			output.writeByte(phoneSign);
			output.writeString(sn);
			Request request = new Request(output,
					100);
			sendRequest(request, false);
		}
	}

	/*
	 * 授权登陆
	 */
	public void sendLogin() {
		// tmpId is the next free slot; it becomes 1 when the init request takes slot 0.
		int tmpId = 0;
		StructRequest[] output;
		// Sizes match the sub-requests filled below: 5 (credentials, ad image, 2947, 2949, 2963),
		// plus one for the init request in sendMode 1 and one for 2954 when hasShownFirstWarn is
		// 0. E.g. sendMode 1 on a first run gives 7.
		if (sendMode == 0) {//授权登陆
			if(Globe.hasShownFirstWarn == 1){
				output = new StructRequest[5];
			} else {
				output = new StructRequest[6];
			}
		} else {//直接登陆
			System.out.println("==sendMode: "+sendMode);
			if(Globe.hasShownFirstWarn == 1){
				output = new StructRequest[6];
			} else {
				output = new StructRequest[7];
			}
			// Same init request as sendInit, placed in this batch so httpCompleted gets the 1000
			// reply together with the login replies.
			output[0] = new StructRequest(1000);
			output[0].writeString(Globe.version);
			if (Globe.systemId == null || Globe.systemId.length() == 0) {
				Globe.systemId = randomString();
			}
			// Here the cut is 16 characters, so a fresh 21-character id gives a 5-character qdh.
			Globe.qdh = Globe.systemId.substring(0,(Globe.systemId.length()-16));
			output[0].writeString(Globe.systemId);
			output[0].writeString(Globe.platform);
			int si = 0;
			if (Globe.isVIP == 1) {
				si = 1;
			}
			output[0].writeByte(si);
			tmpId = 1;
		}
		output[tmpId] = new StructRequest(2936);
		// A userId shorter than 2 characters means no login and is sent as 100000; a longer one
		// must be numeric or parseInt throws.
		if(Globe.userId.length() < 2){
			output[tmpId].writeInt(100000);
		} else {
			output[tmpId].writeInt(Integer.parseInt(Globe.userId));
		}
		if(Globe.phoneNumber.length() < 11){
			output[tmpId].writeString("");
		} else {
			output[tmpId].writeString(Globe.phoneNumber);
		}
		// Auto-login or an empty stored value sends an empty name, and the same rule applies to
		// the password.
		if((Globe.isLoginAuto == 1) || Globe.userName.length() == 0){
			output[tmpId].writeString("");
		} else {
			output[tmpId].writeString(Globe.userName);
		}
		if((Globe.isLoginAuto == 1) || Globe.userPassWord.length() == 0){
			output[tmpId].writeString("");
		} else {
			output[tmpId].writeString(Globe.userPassWord);
		}
		
		tmpId += 1;
		// Ad image request: the stored adImgID, a fetch flag, then screen height and width.
		output[tmpId] = new StructRequest(2902);
		output[tmpId].writeInt(Globe.adImgID);
		output[tmpId].writeByte(1);//获取图片
		output[tmpId].writeShort(Globe.fullScreenHeight);//写入屏幕高
		output[tmpId].writeShort(Globe.fullScreenWidth);//写入屏幕宽
		
		tmpId += 1;
		output[tmpId] = new StructRequest(2947);
		
		tmpId += 1;
		output[tmpId] = new StructRequest(2949);
		
		tmpId += 1;
		output[tmpId] = new StructRequest(2963);
		
		tmpId += 1;
		// The two zero shorts follow the 2954 id; its reply supplies the first-run bulletin text
		// and title.
		if (Globe.hasShownFirstWarn == 0) {
			output[tmpId] = new StructRequest(2954);
			output[tmpId].writeShort(0);
			output[tmpId].writeShort(0);
		}
		Request request = new Request(output,
				100);
		sendRequest(request, false);
	}

	/**
	 * 读取RMS数据
	 */
	private void readRMS() {
		// 析读RMS参数
		Globe.isShownKlineTip = true;
		// Every access below is followed by rms.close(); keep that pairing for new keys. A stored
		// 0 is replaced where 0 is no usable value: TIME_RANK 5, TIME_KLINE 15, TIME_MINUTE 5,
		// SERVER_CHOICE 2, SMSMESSAGEBOX_CHOICE 1.
		Globe.isShownMinTip = true;
		Globe.isTableStretch = rms.getInt("TABLE_STRETCH");
		rms.close();
		
		// systemId may be null here; sendInit and sendLogin generate one when it is null or empty.
		Globe.systemId = rms.getString("SYSTEM_ID");
		rms.close();
		
		Globe.warningId = rms.getInt("WARNING_ID");
		rms.close();
		
		Globe.stockpond_wId = rms.getInt("STOCKPOND_ID");
		rms.close();
		
		Globe.isVIP = rms.getInt("IS_VIP");
		rms.close();
		Globe.isTableF10 = 1;
		
		Globe.firstView = rms.getInt("FIRST_VIEW");
		rms.close();
	
		Globe.infoAutoShow = rms.getInt("INFO_AUTO_SHOW");
		rms.close();
	
		Globe.TIME_RANK = rms.getInt("TIME_RANK");
		if(Globe.TIME_RANK==0){
			Globe.TIME_RANK = 5;
		}
		rms.close();
	
		Globe.TIME_KLINE = rms.getInt("TIME_KLINE");
		if(Globe.TIME_KLINE==0){
			Globe.TIME_KLINE = 15;
		}
		rms.close();
	
		Globe.TIME_MINUTE = rms.getInt("TIME_MINUTE");
		if(Globe.TIME_MINUTE==0){
			Globe.TIME_MINUTE = 5;
		}
		rms.close();
	
		Globe.ServerChoice = rms.getInt("SERVER_CHOICE");
		rms.close();
		if (Globe.ServerChoice == 0) {
			Globe.ServerChoice = 2;
		}
		
		Globe.ShortCutChoice = rms.getByteArray("SHORTCUT_CHOICE");
		rms.close();
		if (Globe.ShortCutChoice == null) {
			Globe.ShortCutChoice = new byte[] { 1, 3, 6, 8 };
		}
		
		Globe.MessageBoxChoice = rms.getByteArray("MESSAGEBOX_CHOICE");
		if (Globe.MessageBoxChoice == null) {
			Globe.MessageBoxChoice = new byte[3];
		}
		rms.close();
		
		Globe.SMSMessageBoxChoice = rms.getInt("SMSMESSAGEBOX_CHOICE");
		if (Globe.SMSMessageBoxChoice == 0) {
			Globe.SMSMessageBoxChoice = 1;
		}
		rms.close();
		
		// With no STOCK_FREE, the free list is seeded from GameConst.STOCK_LIST_FREE and saved;
		// otherwise the stored vector is decoded.
		byte[] bTmp = rms.getByteArray("STOCK_FREE");
		rms.close();
		if (bTmp == null) {
			for (int i = 0; i < GameConst.STOCK_LIST_FREE.length; i++) {
				Functions.addFreeStock(GameConst.STOCK_LIST_FREE[i]);
			}
			Functions.saveFreeStock();
		} else {
			StructResponse out = new StructResponse(bTmp);
			Globe.vecFreeStock = out.readVector();
		}
		bTmp = rms.getByteArray("WIDGET_STOCK");
		rms.close();
		// Default widget list: up to three entries of STOCK_LIST_FREE, skipping SH000001, saved at
		// once. Example: a list starting with SH000001 followed by four codes takes the next
		// three.
		if (bTmp == null) {
			for (int i = 0; i < GameConst.STOCK_LIST_FREE.length; i++) {
				if(Globe.vecWidgetStock.size() < 3){
					if(!"SH000001".equals(GameConst.STOCK_LIST_FREE[i])){
						Globe.vecWidgetStock.add(GameConst.STOCK_LIST_FREE[i]);
					}
				}
			}
			StructRequest in = new StructRequest();
			in.writeVector(Globe.vecWidgetStock);
			rms.put("WIDGET_STOCK", in.getBytes());
			rms.close();
		} else {
			StructResponse out = new StructResponse(bTmp);
			Globe.vecWidgetStock = out.readVector();
		}
		Globe.isMarkName = rms.getInt("MARK_NAME");
		rms.close();
		
		Globe.isLoginAuto = rms.getInt("AUTO_LOGIN");
		rms.close();
		
		bTmp = rms.getByteArray("STOCK_LATER");
		rms.close();
		if (bTmp != null) {
			StructResponse out = new StructResponse(bTmp);
			Globe.vecLaterStock = out.readVector();
		} else {
			// This STOCK_LATER default is not written back here.
			Globe.vecLaterStock.removeAllElements();
			Globe.vecLaterStock.addElement("SZ399001");
			Globe.vecLaterStock.addElement("SH000001");
			Globe.vecLaterStock.addElement("SH601519");
		}
		
		// Missing strings become "" so the length checks in sendPhone and sendLogin never meet
		// null.
		Globe.phoneNumber = rms.getString("PHONE_NUMBER");
		rms.close();
		if(Globe.phoneNumber == null){
			Globe.phoneNumber = "";
		}
		Globe.userId = rms.getString("USER_ID");
		rms.close();
		if(Globe.userId == null){
			Globe.userId = "";
		}
		Globe.userName = rms.getString("USER_NAME");
		rms.close();
		if(Globe.userName == null){
			Globe.userName = "";
		}
		Globe.userPassWord = rms.getString("USER_PASSWORD");
		rms.close();
		if(Globe.userPassWord == null){
			Globe.userPassWord = "";
		}
		Globe.userRanId = rms.getString("USER_RANID");
		rms.close();
		if(Globe.userRanId == null){
			Globe.userRanId = "";
		}

		Globe.adImgID = rms.getInt("AD_IMAGE_ID");
		rms.close();
		// A saved ad image is decoded into drawable_ad for initCtrl's logo; exceptions are ignored
		// and leave it null.
		byte[] tmp = rms.getByteArray("AD_IMAGE");
		rms.close();
		if (tmp != null) {
			try {
				Bitmap bm = BitmapFactory
						.decodeByteArray(tmp, 0, tmp.length);
			
				drawable_ad = new BitmapDrawable(bm);
			} catch (Exception e) {
			}
		}

		Globe.hasShownFirstWarn = rms.getInt("FIRST_WARN");
		rms.close();
		
		Globe.hasShownStockPondWarn = rms.getInt("STOCKPOND_WARN");
		rms.close();
		Globe.MineStockSum = rms.getInt("MINESTOCK_SUM");
		rms.close();
		
		Globe.CashRanking_HotKeyTitle = rms.getStringArray("HOTKEY_TITLE");
		rms.close();
		// Each of the three lists gets its own copies of the defaults, so later edits to one Globe
		// array change neither the fields nor the other lists. str_init_hotkey must already be
		// loaded, or these copies throw.
		if(Globe.CashRanking_HotKeyTitle==null){
			Globe.CashRanking_HotKeyTitle = new String[str_init_hotkey.length];
			System.arraycopy(str_init_hotkey,0,Globe.CashRanking_HotKeyTitle,
					0, str_init_hotkey.length);
		}
		Globe.CashRanking_isHotkeyChecked = rms.getBoolArray("HOTKEY_CHECK");
		rms.close();
		if(Globe.CashRanking_isHotkeyChecked==null){
			Globe.CashRanking_isHotkeyChecked = new boolean[bool_init_hotkey.length];
			System.arraycopy(bool_init_hotkey,0,Globe.CashRanking_isHotkeyChecked,
					0, bool_init_hotkey.length);
		}
		Globe.CashRanking_HotKeyId = rms.getByteArray("HOTKEY_ID");
		rms.close();
		if(Globe.CashRanking_HotKeyId==null){
			Globe.CashRanking_HotKeyId = new byte[byte_init_hotkey.length];
			System.arraycopy(byte_init_hotkey,0,Globe.CashRanking_HotKeyId,
					0, byte_init_hotkey.length);
		}
		Globe.StockLater_HotKeyTitle = rms.getStringArray("HOTKEY_TITLE_2");
		rms.close();
		if(Globe.StockLater_HotKeyTitle==null){
			Globe.StockLater_HotKeyTitle = new String[str_init_hotkey.length];
			System.arraycopy(str_init_hotkey,0,Globe.StockLater_HotKeyTitle,
					0, str_init_hotkey.length);
		}
		Globe.StockLater_isHotkeyChecked = rms.getBoolArray("HOTKEY_CHECK_2");
		rms.close();
		if(Globe.StockLater_isHotkeyChecked==null){
			Globe.StockLater_isHotkeyChecked = new boolean[bool_init_hotkey.length];
			System.arraycopy(bool_init_hotkey,0,Globe.StockLater_isHotkeyChecked,
					0, bool_init_hotkey.length);
		}
		Globe.StockLater_HotKeyId = rms.getByteArray("HOTKEY_ID_2");
		rms.close();
		if(Globe.StockLater_HotKeyId==null){
			Globe.StockLater_HotKeyId = new byte[byte_init_hotkey.length];
			System.arraycopy(byte_init_hotkey,0,Globe.StockLater_HotKeyId,
					0, byte_init_hotkey.length);
		}
		Globe.StockMine_HotKeyTitle = rms.getStringArray("HOTKEY_TITLE_3");
		rms.close();
		if(Globe.StockMine_HotKeyTitle==null){
			Globe.StockMine_HotKeyTitle = new String[str_init_hotkey.length];
			System.arraycopy(str_init_hotkey,0,Globe.StockMine_HotKeyTitle,
					0, str_init_hotkey.length);
		}
		Globe.StockMine_isHotkeyChecked = rms.getBoolArray("HOTKEY_CHECK_3");
		rms.close();
		if(Globe.StockMine_isHotkeyChecked==null){
			Globe.StockMine_isHotkeyChecked = new boolean[bool_init_hotkey.length];
			System.arraycopy(bool_init_hotkey,0,Globe.StockMine_isHotkeyChecked,
					0, bool_init_hotkey.length);
		}
		Globe.StockMine_HotKeyId = rms.getByteArray("HOTKEY_ID_3");
		rms.close();
		if(Globe.StockMine_HotKeyId==null){
			Globe.StockMine_HotKeyId = new byte[byte_init_hotkey.length];
			System.arraycopy(byte_init_hotkey,0,Globe.StockMine_HotKeyId,
					0, byte_init_hotkey.length);
		}
	}
	
	/**
	 * 获取接入点
	 * 
	 * @return
	 */
	public String getAPN() {
		// Stores the result in apn, and the type in netTypeName, as well as returning it: "wifi"
		// for Wi-Fi, the active network's extra info otherwise, and "" when there is no active
		// network, no extra info or any exception.
		try {
			ConnectivityManager manager = (ConnectivityManager) this
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = manager.getActiveNetworkInfo();
			if (info != null) {
				netTypeName = info.getTypeName().toLowerCase();

				if (netTypeName.equals("wifi")) {
					apn = "wifi";
				} else {
					apn = info.getExtraInfo();
					if (apn == null) {
						apn = "";
					}
				}
			} else {
				apn = "";
			}
		} catch (Exception e) {
			apn = "";
		}
		return apn;
	}
	public void netInit() {
		getAPN();//取得网络接入点
		Functions.Log("GprsGhoice" + Globe.GprsChoice);
		Functions.Log("NetworkInfo APN", apn);
		// 判断网络类型,取得代理IP
		if (apn.equals("wifi")) {

			Globe.GprsChoice = 1;//初始化值为1
			String proxy = rms.getString("WIFI_PROXY");
			rms.close();
			int port = rms.getInt("WIFI_PORT");
			rms.close();
			if (proxy != null && proxy.length() == 0) {
				Globe.proxy = null;
				Globe.port = 0;
			} else {
				Globe.proxy = proxy;
				Globe.port = port;
			}
		}
		Functions.Log("GprsGhoice+WIFI:" + Globe.GprsChoice);
		// Skipped on Wi-Fi and whenever GprsChoice is already 1; otherwise the system default
		// proxy decides: 2 for STR_PROXY_CMWAP, 3 for STR_PROXY_CTWAP, else 1 with no proxy.
		if (Globe.GprsChoice != 1) {
			Globe.proxy = Proxy.getDefaultHost();
			Globe.port = Proxy.getDefaultPort();
			if (Globe.proxy == null) {
				Globe.GprsChoice = 1;
				Globe.port = 0;
			} else {
				if (compareProxy(Globe.proxy,STR_PROXY_CMWAP)) {
					Globe.GprsChoice = 2;
				} else if (compareProxy(Globe.proxy,STR_PROXY_CTWAP)) {
					Globe.GprsChoice = 3;
				} else {
					Globe.GprsChoice = 1;
					Globe.proxy = null;
					Globe.port = 0;
				}
			}
		}
		Functions.Log("GprsGhoice_DONE:" + Globe.GprsChoice);
		// The chosen proxy is saved, null as "", for the Wi-Fi branch of the next start.
		if (Globe.proxy != null) {
			rms.put("WIFI_PROXY", Globe.proxy);
			rms.close();
		} else {
			rms.put("WIFI_PROXY", "");
			rms.close();
		}
		rms.put("WIFI_PORT", Globe.port);
		rms.close();
		Functions.Log("Globe.port:" + Globe.port);
		Globe.TIME_HEART = 30;
	}
	/*
	 * 将服务器ip与代理服务器ip进行比较，即ip对应相等
	 */
	private boolean compareProxy(String org, String aim) {
		if (org == null || aim == null) {
			return false;
		}
		ArrayList<String> tempOrg = Util.splitTrimString(org,".");
		ArrayList<String> tempAim = Util.splitTrimString(aim,".");
		// ip段长度不同
		if(tempOrg.size() != tempAim.size()){
			return false;
		}
		for (int i = 0; i < tempOrg.size(); i++) {
			// ip段长度不合法
			if (tempOrg.get(i).length() > IP_MAX_LENGTH || tempAim.get(i).length() > IP_MAX_LENGTH) {
				return false;
			}
			try {
				// ip值不相等
				if (Integer.parseInt(tempOrg.get(i)) != Integer.parseInt(tempAim.get(i))) {
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}

		return true;
	}

	@Override
	public void windowInit() {
		// 得到内容显示的顶端位置　
		getWindow().findViewById(android.R.id.content);
		// beginY is the top of the content view; when that is 0 the status bar height stands in
		// and no title bar is counted.
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;
		Globe.beginY = getWindow().findViewById(android.R.id.content).getTop();
		if (Globe.beginY == 0) {
			Globe.beginY = statusBarHeight;
			Globe.titlebarH = 0;
		} else {
			Globe.titlebarH = Globe.beginY - statusBarHeight;
		}
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		Globe.fullScreenWidth = dm.widthPixels;
		// fullScreenHeight excludes beginY; the scaling below adds it back to get the whole
		// display height.
		Globe.fullScreenHeight = dm.heightPixels - Globe.beginY;

		if (Globe.fullScreenHeight >= Globe.fullScreenWidth) {
			orientation = 0;
		} else {
			orientation = 1;
		}
		Globe.scale_w = 1.0f;
		Globe.scale_h = 1.0f;
		// Portrait: arg0 and arg1 are width and full height as percentages of 480, and fonts
		// follow arg0. Example: 480x800 with beginY 38 gives fullScreenHeight 762, arg0 100, arg1
		// 166, scale_w 1.5, gameFontHeight 20 and TextOffY 4.
		if (orientation == 0) {
			Globe.arg0 = (int) (Globe.fullScreenWidth * 100 / 480);
			Globe.arg1 = (int) ((Globe.fullScreenHeight + Globe.beginY) * 100 / 480);
			Globe.arg2 = Globe.arg1;
			Globe.scale_w = Globe.fullScreenWidth / 320f;
			Globe.scale_h = (Globe.fullScreenHeight + Globe.beginY) / 480f;
			Globe.scale_h2 = Globe.scale_h;
			Globe.scale_icon = Globe.fullScreenWidth / 480f;
			Globe.gameFontHeight = Globe.arg0 * 20 / 100;
			Globe.gameFontHeight16 = Globe.arg0 * 16 / 100;
			Globe.subMenuFontWidth = Globe.arg0 * 13 / 100;
			Globe.titleFontWidth = Globe.arg0 * 18 / 100;
			Globe.stockPondFontBig = Globe.arg0 * 24 / 100;
			Globe.stockPondFontNormal = Globe.arg0 * 18 / 100;
			Globe.stockPondFontSmall = Globe.arg0 * 15 / 100;
			Globe.stockPondFontMini = Globe.arg0 * 10 / 100;
			
			Globe.gameFontHuge = Globe.arg0 * 54 / 100;
			if (Globe.gameFontHeight < 16) {
				BaseFuction.TextOffY = 2;
			} else {
				BaseFuction.TextOffY = 4;
			}
		} else {
			// Landscape: fonts follow arg2, the full height as a percentage of 320. Example:
			// 800x480 with beginY 25 gives fullScreenHeight 455, arg2 150 and gameFontHeight 30.
			Globe.arg0 = (int) (Globe.fullScreenWidth * 100 / 480);
			Globe.arg1 = (int) ((Globe.fullScreenHeight + Globe.beginY) * 100 / 320);
			Globe.arg2 = (int) ((Globe.fullScreenHeight + Globe.beginY) * 100 / 320);
			Globe.scale_w = Globe.fullScreenWidth / 320f;
			Globe.scale_h = (Globe.fullScreenHeight + Globe.beginY) / 480f;
			Globe.scale_h2 = (Globe.fullScreenHeight + Globe.beginY) / 320f;
			Globe.scale_icon = (Globe.fullScreenHeight + Globe.beginY) / 480f;
			Globe.gameFontHeight = Globe.arg2 * 20 / 100;
			Globe.gameFontHeight16 = Globe.arg2 * 16 / 100;
			Globe.subMenuFontWidth = Globe.arg2 * 13 / 100;
			Globe.titleFontWidth = Globe.arg2 * 18 / 100;
			Globe.stockPondFontBig = Globe.arg2 * 24 / 100;
			Globe.stockPondFontNormal = Globe.arg2 * 18 / 100;
			Globe.stockPondFontSmall = Globe.arg2 * 15 / 100;
			Globe.stockPondFontMini = Globe.arg2 * 10 / 100;
			
			Globe.gameFontHuge = Globe.arg2 * 54 / 100;
			if (Globe.gameFontHeight < 16) {
				BaseFuction.TextOffY = 2;
			} else {
				BaseFuction.TextOffY = 4;
			}
		}
		Globe.BottomButton_H = 42;
		Globe.Title_H = 40;
		// Integer division throughout; with stockPondFontSmall 15 a table cell is 40 px and its
		// header 32 px.
		Globe.MK_Height = Globe.arg2 * 48 / 100;
		Globe.TableCell_H = Globe.stockPondFontSmall * 2 + 10;
		Globe.TableHead_H = (Globe.TableCell_H * 80) / 100;
		Globe.popUpWin_Height = 144;

		// Called after every global size above has been set.
		initCtrl.init();
	}

	public void systemInit() {
		// 特殊判断
		String type = Build.MODEL;
		if (type != null && !type.equals("")) {
			if (type.contains("A1680")) {
				Globe.phoneType = "A1680";
			}
		}
		RectangleInit();
		BitmapInit();
	}

	@Override
	public void BitmapInit() {
		// Only allocates empty slots; no bitmaps are loaded here.
		Globe.Menu_Up = new Bitmap[18];
		Globe.Menu_Down = new Bitmap[11];
	}

	public void menuInit() {
		// Appends to Globe lists without clearing them, so a second call would duplicate entries;
		// onWindowFocusChanged runs it once per start.
		for (int i = 0; i < mmIndex_Array.length; i++) {
			Globe.MainMenuIndex.add(mmIndex_Array[i]);
		}
		String[] tmp = getResources().getStringArray(R.array.minutekline_menu_name);
		for (int i = 0; i < tmp.length; i++) {
			Globe.SubMenuName2.add(tmp[i]);
		}
		// Starting from empty lists, these five arrays fill SubMenuName indexes 0–4, which is why
		// httpCompleted places stock-pond submenus from index 5.
		Globe.SubMenuName.add(getResources().getStringArray(R.array.minutekline_menu_array_1));
		Globe.SubMenuName.add(getResources().getStringArray(R.array.minutekline_menu_array_2));
		Globe.SubMenuName.add(getResources().getStringArray(R.array.minutekline_menu_array_3));
		Globe.SubMenuName.add(getResources().getStringArray(R.array.minutekline_menu_array_4));
		Globe.SubMenuName.add(getResources().getStringArray(R.array.minutekline_menu_array_5));
	}

	@Override
	public void RectangleInit() {
		Globe.rec_Alert = new Rectangle(Globe.fullScreenWidth / 2 + 25 , 0,
				Globe.fullScreenWidth / 2 - 25 , 32);
		Globe.recTable = new Rectangle(0, 0, Globe.fullScreenWidth,
				Globe.fullScreenHeight - Globe.arg1 * 70 / 100);
		// Rows that fit at gameFontHeight + 18 each, minus one. Example: height 762 with arg1 166
		// leaves 646 px, 646 / 38 = 17, so Table_Number is 16.
		Globe.Table_Number = (Globe.recTable.getHeight() / (Globe.gameFontHeight + 18));
		Globe.Table_Number--;		//减掉高度
		
	}

	@Override
	public void httpCompleted(Response response) {
		// Each sub-response is fetched by request id and handled on its own, and a null one is
		// skipped; a sendLogin batch can carry 1000, 2936, 2902, 2947, 2949, 2963 and 2954
		// together.
		byte[] tmp = response.getData(1000);
		StructResponse in;
		if (tmp != null) {
			in = new StructResponse(tmp);
			// Fields are read in fixed order: address strings, an ignored string array, bulletin,
			// new version, update URL, two bytes, then an optional warn byte.
			String[] sta = in.readStrings();
			in.readStrings();
			String st = in.readString();
			Globe.bulletinWords = Functions.formatSpecString(st);
			Functions.Log("公告信息 = " + st);
			st = in.readString();
			Globe.newVision = st.trim();
			Functions.Log("新版本号 = " + st);
			st = in.readString();
			Globe.updateUrl = st.trim();
			Functions.Log("下载地址 = " + st);
			update = in.readByte();
			update = 0;
			in.readByte();//暂时弃用
			// If reading the last byte throws, the warning stays shown.
			try {
				if(in.readByte() == 0){
					Globe.isShownWarnInMin = true;
				} else {
					Globe.isShownWarnInMin = false;
				}
			} catch (Exception e) {
				Globe.isShownWarnInMin = true;
			}
			// The first address is split into host and port, and the port must be numeric. Only
			// sendMode 0 switches to it now, but it is always saved as SERIP for the next start.
			String ip = sta[0];
			String[] ads = Functions.getAdsPort(ip);
			String ip2 = ads[0];
			int port = Integer.parseInt(ads[1]);
			
			if (sendMode == 0) {
				Globe.serHangIP = ip;
				Globe.serHangIP2 = ip2;
				Globe.serHangPort = port;
			}
			rms.put("SERIP", ip);
			rms.close();
			// The trailing "R" from randomString is dropped before saving, so a fresh id is stored
			// with 20 characters.
			if(Globe.systemId.endsWith("R")) {
				Globe.systemId = Globe.systemId.substring(0,(Globe.systemId.length() - 1));
			}
			rms.put("SYSTEM_ID", Globe.systemId);
			rms.close();
			Globe.httpKey = 0;

			// In sendMode 0 the bar jumps to 62, so update() reaches 65 and sends the phone
			// identity shortly after.
			if (sendMode == 0) {
				Globe.base.cleanUp();
				index = 62;
				try {
					Thread.sleep(100);
				} catch (Exception e) {
				}
			}
		}
		
		tmp = response.getData(2936);
		if (tmp != null) {
			// GprsChoice is saved once a login reply arrives.
			rms.put("GPRS_CHOICE", Globe.GprsChoice);
			rms.close();
			in = new StructResponse(tmp);
			int sign = in.readByte();
			Functions.Log("LOGIN sign = " + sign);
			// Signs 0, 6, 7, 9 and 10 carry a key. For any other sign no key is read; sign 8 sets
			// the expiry text, and a non-empty userId overrides it with the VIP-failure text.
			if ((sign == 0) || (sign == 7) || (sign == 10)) {
				long key = in.readLong();
				Globe.httpKey = key;
				Functions.Log("key received");
			} else if (sign == 6) {
				long key = in.readLong();
				Globe.httpKey = key;
				Functions.Log("key received");
			} else if (sign == 9) {
				Globe.httpKey = in.readLong();
				Globe.bulletinWords = "尊敬的用户\n您的帐户已经过期！\n如有疑问联系客服：000-00000000 询问具体原因。";
			} else {
				if(sign == 8) {
					Globe.bulletinWords = "尊敬的用户\n您的帐户已经过期！\n如有疑问联系客服：000-00000000 询问具体原因。";
				}
				if(Globe.userId != null && Globe.userId.length() > 0 ){
					Globe.bulletinWords = "尊敬的用户，本次登录失败，未获取到您的VIP权限!\n请联系客服：000-00000000 询问具体原因。\n您可以继续进入使用，但是权限为普通用户权限。";
				}
			}

			// VIP is granted only for signs 0 and 7 and is saved either way.
			if ((sign == 0) || (sign == 7)) {
				Globe.isVIP = 1;
				rms.put("IS_VIP", Globe.isVIP);
				rms.close();
			} else {
				Globe.isVIP = 0;
				rms.put("IS_VIP", Globe.isVIP);
				rms.close();
			}
			Globe.limits = in.readLong();
			Functions.Log("Globe.limits = " + Globe.limits);
			rms.put("LIMITS", Globe.limits);
			rms.close();
			Globe.limitsTime = in.readInts();
			
			// Read only inside the login branch, so a 2902 reply without a 2936 reply is ignored.
			// An id of 0 skips the image; otherwise the bytes are saved only when longer than 50,
			// and readRMS shows them on the next start.
			tmp = response.getData(2902);
			if (tmp != null) {	
				in = new StructResponse(tmp);
				int tmpInt = in.readInt();
				if (tmpInt != 0) {
					pic_format = in.readByte();
					byte[] tmpbt;
					// getTab(2902) selects which length form readByteArray uses.
					if (response.getTab(2902) >= 8) {
						tmpbt = in.readByteArray(1);
					} else {
						tmpbt = in.readByteArray(0);
					}
					if (tmpbt != null && tmpbt.length > 50) {
						rms.put("AD_IMAGE_ID", tmpInt);
						rms.close();
						rms.put("AD_IMAGE", tmpbt);
						rms.close();
					}
				}
				Functions.Log("adimg id = " + tmpInt);
			}
		}
		tmp = response.getData(2947);
		if (tmp != null) {
			in = new StructResponse(tmp);
			// A negative count is treated as 0; entry ids are 1-based, so id 1 fills slot 0, and
			// ids outside 1..len are read and dropped.
			int len = Math.max(0, in.readShort());
			Globe.TEXTVIEW_DATA = new String[len];
			for (int i = 0; i < len; i++) {
				int id = in.readByte() - 1;
				String str = in.readString();
				if ((id < Globe.TEXTVIEW_DATA.length) && (id >= 0)) {
					Globe.TEXTVIEW_DATA[id] = Functions.formatSpecString(str);
				}
			}
			
		}
		tmp = response.getData(2949);
		if (tmp != null) {
			// An empty payload hides the stock pond; otherwise at least three ponds are needed to
			// show it, and only the first three are parsed, though a_stockPond_f keeps the full
			// length.
			if (tmp.length == 0) {
				Globe.canShowStockPond = false;
			}
			in = new StructResponse(tmp);
			int len = Math.max(0, in.readShort());
			int menu_count = 5;//子栏目索引
			int[] m_name = new int[5];
			Globe.a_stockPond_f = new StockPondElement[len];
			if (len >= 3) {
				len = 3;
				Globe.canShowStockPond = true;
			} else {
				Globe.canShowStockPond = false;
			}
			for (int i = 0; i < len; i++) {
				String f_pond_name = in.readString();
				String f_pond_name_short = in.readString();
				int f_id = in.readShort();
				Globe.a_stockPond_f[i] = new StockPondElement(f_pond_name,
						f_pond_name_short, f_id, -1);
				// Pond ids 1–4 map to menu ids 2–5 for the new main-menu row; other ids leave 0.
				if (f_id == 1) {
					m_name[i] = 2;
				} else if (f_id == 2) {
					m_name[i] = 3;
				} else if (f_id == 3) {
					m_name[i] = 4;
				} else if (f_id == 4) {
					m_name[i] = 5;
				}
				int f_len = in.readShort();
				String[] s_name = null;
				if (f_len > 0) {
					Globe.a_stockPond_f[i].setStockPondSon(f_len, menu_count);
					s_name = new String[f_len];
				}
				for (int j = 0; j < f_len; j++) {
					String s_pond_name = in.readString();
					String s_pond_name_short = in.readString();
					int s_id = in.readShort();
					int s_type = in.readByte();
					in.readInt();// cons_count总家数 界面暂时屏蔽
					s_name[j] = s_pond_name_short;
					Globe.a_stockPond_f[i].sonElement[j] = new StockPondElement(
							s_pond_name, s_pond_name_short, s_id, s_type);
				}
				// Each pond with children adds its short names as a submenu at index 5, 6, 7 …,
				// replacing an entry already there, so repeated replies do not grow the list.
				if (f_len > 0) {
					if (Globe.SubMenuName.size() <= menu_count) {
						Globe.SubMenuName.add(s_name);
					} else {
						Globe.SubMenuName.set(menu_count, s_name);
					}
					menu_count += 1;
				}
			}
			// With three ponds the row ends with menu ids 0 and 1; e.g. pond ids 1, 2, 3 give {2,
			// 3, 4, 0, 1}.
			if (len == 3) {
				m_name[3] = 0;
				m_name[4] = 1;
				Globe.MainMenuIndex.add(m_name);
			}
		}
		tmp = response.getData(2954);
		if(tmp != null){
			in = new StructResponse(tmp);
			in.readShort();
			String str = in.readString();
			// The 2954 page is rendered by Browser; its text becomes the bulletin, and its title
			// is passed to BulletScreen on a first run.
			Browser b = new Browser(this);
			b.executeData_3(str.getBytes());
			str = b.getWapRenderSB();
			title = b.getWapRenderUITitle();
			Globe.bulletinWords = str;
		}
		tmp = response.getData(2963);
		if(tmp != null) {
			in = new StructResponse(tmp);
			Globe.year = in.readShort();
			Globe.month = in.readByte();
			Globe.day = in.readByte();
			// 92 releases the STATE_PAGE pause; saving CONNCET_SUCCESS as 0 lets the next init()
			// reuse SERIP with sendMode 1.
			index = 92;
			rms.put("CONNCET_SUCCESS", 0);
			rms.close();
		}
		tmp = response.getData(2948);
		// 91 releases the STATE_LOGIN pause, only while still in that state.
		if (tmp != null && state == STATE_LOGIN) {
			index = 91;
		}
		// Every reply restarts the 20-second timeout in update().
		time = System.currentTimeMillis();
	}
	/**
	 * hasException limits httpException to one run; hasChange limits the switch to BulletScreen to
	 * one run.
	 */
	private boolean hasException = false;
	private boolean hasChange = false;
	@Override
	public void httpException(Exception e) {
		if (!hasException) {
			if (mNetFirstInit != null) {
				mNetFirstInit.cleanUp();
			}
			hasException = true;
			// The shared Globe.base is cleaned, its handler removed and the reference cleared.
			if(Globe.base != null){
				Globe.base.cleanUp();
				Globe.base.removeHandler();
				Globe.base = null;    
			}
			Toast.makeText(this,"网络连接异常，请检查网络连接情况！", Toast.LENGTH_SHORT).show();
			finish();
			// Resetting beginY makes onWindowFocusChanged measure the window again on the next
			// start.
			Globe.beginY = 0;
			Globe.titlebarH = 0;
		}
	}

	@Override
	public void clean() {
	}

	@Override
	public void destroy() {
		initCtrl.cleanUp();
		drawable_ad = null;
		mNetFirstInit = null;
	}

	@Override
	public void init() {
		// Loaded before readRMS, which copies it into the hotkey defaults.
		str_init_hotkey = getResources().getStringArray(R.array.hotkey_init_array);
		// Globe.base must exist here; httpException later removes its handler.
		Globe.base.startHandler();    //初始化通信线程
		screenId = 100;
		setContentView(R.layout.init_layout);
		setProgressBarVisibility(true);
		// rms must exist before any read below, including those in readRMS and netInit.
		rms = new RmsAdapter(this);
		state = STATE_INIT;
		mainLayout = (FrameLayout) findViewById(R.id.init_layout);
		initCtrl = new InitCtrl(this);
		mainLayout.addView(initCtrl);
		tm = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
		phoneNumber_TM = tm.getLine1Number();
		if (phoneNumber_TM == null) {
			phoneNumber_TM = "";
		}
		Globe.serHangIP = rms.getString("SERIP");
		rms.close();
		int connectSuccess = rms.getInt("CONNCET_SUCCESS");
		rms.close();
		// A missing SERIP or a stored CONNCET_SUCCESS of 1 sends the init request to a random
		// server; otherwise the saved address is reused and the init request rides in the login
		// batch.
		if (connectSuccess == 1 || Globe.serHangIP == null) {// 获取服务器IP
			sendMode = 0;
			// 随机选取服务器
			Globe.serHangIP = getServerIp();
			String[] ads = Functions.getAdsPort(Globe.serHangIP);
			Globe.serHangIP2 = ads[0];
			Globe.serHangPort = Integer.parseInt(ads[1]);
		} else {
			sendMode = 1;
			String[] ads = Functions.getAdsPort(Globe.serHangIP);
			Globe.serHangIP2 = ads[0];
			Globe.serHangPort = Integer.parseInt(ads[1]);
		}
		Globe.progressCtrl = new ProgressCtrl(InitScreen.this);
		String url1 = "http://news.example/staticize/index_android.html";
		String url = url1;
		// The WebView starts loading here and reports start, end and percentage to
		// Globe.progressCtrl, created just before.
		Globe.webView = new WebView(this);
		
		Globe.webView.loadUrl(url);
		Globe.webView.getSettings().setJavaScriptEnabled(true);
		Globe.webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Functions.Log("start ");
				Globe.progressCtrl.start();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				Functions.Log("end ");
				Globe.progressCtrl.end();
			}

		});
		Globe.webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				Functions.Log("progress= " + progress);
				Globe.progressCtrl.setProgress(progress);
			}
		});

		Globe.limits = rms.getLong("LIMITS");
		rms.close();
		// The first set bit in this order picks the name: 13, 11, 10, then 8 or 7, else the
		// default. Example: limits 1024 has only bit 10 set and gives the third name.
		if ((int) (Globe.limits >>> 13 & 1) == 1) {
			initCtrl.setName("大智慧分析家电视版");
		} else if ((int) (Globe.limits >>> 11 & 1) == 1) {
			initCtrl.setName("大智慧超赢决策电视版");
		} else if ((int) (Globe.limits >>> 10 & 1) == 1) {
			initCtrl.setName("大智慧超赢专业电视版");
		} else if ((int) (Globe.limits >>> 8 & 1) == 1
				|| (int) (Globe.limits >>> 7 & 1) == 1) {
			initCtrl.setName("大智慧Level2版");
		} else {
			initCtrl.setName("大智慧证券电视版");
		}
		
		Storage store = new Storage(this);
		store.close();
		// 读取RMS数据
		readRMS();
		// netInit reads and then rewrites the saved WIFI_PROXY and WIFI_PORT.
		netInit();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus) {
			// A beginY of 0 marks an unmeasured window, so measurement and menu setup run once per
			// start; windowInit must come before systemInit because RectangleInit reads its sizes.
			if (Globe.beginY == 0) {
				windowInit();
				Drawer.init();
				systemInit();
				menuInit();
			}
		}
	}

	@Override
	public void onAttachedToWindow() {
		this.getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD);
		super.onAttachedToWindow();
	}

	@Override
	public void onCreateOptionMenu(Menu menu) {
	}

	@Override
	public void onOptionMenuSelect(int item) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen; returning false leaves every key unconsumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}
}
