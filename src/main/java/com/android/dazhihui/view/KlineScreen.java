/*
 * Shows a candlestick chart screen for the stock in Globe.stockCode, with a top menu, a submenu
 * strip, a task bar and an embedded web view for news pages. init builds the views and calls
 * setScreen(0), which creates a KlineCtrl and calls send to request bars, static info, quote,
 * ex-rights, order book and fund flow in one batch. httpCompleted parses each part of the response
 * in a fixed order into klineCtrl, futureStaticData and the inherited display helpers, and
 * registers a one-bar timed refresh through setSend. Menu choices pass through popWinItemSelected
 * and menuItemSelect to setKlineTimer (period), setDDE (chart mode, possibly fetching a
 * sendLevel2* series) and the ex-rights dialog. Shared fields such as kind, position,
 * exRightsType, decLen and tabId tie these paths together, and the static instance field links the
 * screen to a MinuteScreen that takes over favourites and back navigation.
 */
package com.android.dazhihui.view;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.dazhihui.Globe;
import com.android.dazhihui.R;
import com.android.dazhihui.Rectangle;
import com.android.dazhihui.WarnActivity;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.GridViewAdapter;
import com.android.dazhihui.adapter.StockInfoAdapter;
import com.android.dazhihui.ctrl.BrowserCtrl_;
import com.android.dazhihui.ctrl.KlineCtrl;
import com.android.dazhihui.ctrl.MenuCtrl_;
import com.android.dazhihui.ctrl.ProgressCtrl;
import com.android.dazhihui.ctrl.SubMenuCtrl;
import com.android.dazhihui.ctrl.SubMenuHeadCtrl;
import com.android.dazhihui.http.Request;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.http.StructRequest;
import com.android.dazhihui.http.StructResponse;
import com.android.dazhihui.trade.TradeLogin1;
import com.android.dazhihui.trade.TradeMenuNew;
import com.android.dazhihui.trade.n.TradeHelper;
import com.android.dazhihui.util.BaseFuction;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.widget.BottomButton;
import com.android.dazhihui.widget.TaskBar;

import java.util.ArrayList;
import java.util.Map;
import java.util.Vector;

/**
 * K线
 */
public class KlineScreen extends WindowsManager {

	/**
	 * Static link to a companion screen; addToMineList, delFromMineList, onKeyDown and back treat
	 * it as a MinuteScreen, destroy clears it and goToNextStock finishes it.
	 */
	private static WindowsManager instance = null;
	private MenuCtrl_ menuCtrl;
	private FrameLayout m_FrameLayout, klineMenu;
	private KlineCtrl klineCtrl;
	private BrowserCtrl_ browserCtrl;
	private TaskBar mTaskBar;
	private WebView myWebView;
	private BottomButton button;
	private ProgressCtrl progressCtrl;
	/**
	 * Which focusable view last changed focus: 0 none yet, 1 the chart, 2 the submenu header, 3
	 * the submenu list; onKeyDown uses it to pick the next focus target for the d-pad.
	 */
	private int mFouseIndex = 0;
	private SubMenuHeadCtrl smhContrl;
	private LinearLayout Linear_subMenu1;
	private FrameLayout frame_subMenu1;
	private Gallery gl1;
	private SubMenuCtrl subMenuCtrl_1;
	private Request reqAuto;
	private int btnW1;
	private int btnW2;
	private int submenuId;
	/**
	 * Last touch point after the Globe.beginY shift; set to -1 on release.
	 */
	private int touchX;
	private int touchY;
	/**
	 * Code of the key currently held down; onKeyUp resets it to 0.
	 */
	int keyCode;

	private int beginId = -1;
	private int stockMarket; // 交易市场
	/**
	 * Maps a kind value to its position in the period menu: kinds 1 to 5 give 0 to 4, kind 6 has
	 * no entry (-1), and kinds 7, 8 and 9 give 5, 6 and 7. So the daily kind 7 lands on position
	 * 5, the same value as the default submenuIndex.
	 */
	private int[] kindMenu;
	/**
	 * Bar period written into every bar request; setKlineTimer sets 1 to 5 for intraday periods
	 * (setIsMin true) and 7, 8, 9 for day, week and month.
	 */
	private int kind;
	/**
	 * Tab last passed to setScreen: 0 and 3 show the chart, 1 and 2 show news pages.
	 */
	private int tabId;
	/**
	 * When set, send adds the 2933 part if bit 9 of Globe.limits is on, and the next static-info
	 * response for a stock on the daily period switches the chart to mode 13 and then clears the
	 * flag.
	 */
	private boolean isWebtobs;

	/**
	 * Starts on the daily period; kindMenu has 12 entries, covering kind values 0 to 11.
	 */
	public KlineScreen() {
		kind = 7;
		kindMenu = new int[] { -1, 0, 1, 2, 3, 4, -1, 5, 6, 7, 8, 9 };
	}

	public static void setInstance(WindowsManager wm) {
		instance = wm;
	}

	public static WindowsManager getInstance() {
		return instance;
	}

	/**
	 * stockCode and stockName are copied from Globe in init and stay fixed for this screen, while
	 * the static-info response may rewrite Globe.stockCode and Globe.stockName; requests use both.
	 */
	private String stockCode = "", stockName = "";
	/**
	 * decLen is the price decimal count from the static-info response and is passed to every price
	 * formatter. position is the start point written into bar requests; goToNextKline sets it from
	 * klineCtrl.getPosition(), and most other paths reset it to 0. type mirrors stockType.
	 */
	private int decLen, position, stockType = 0, type = 0, submenuIndex,
			mainmenuIndex;
	/**
	 * Labels of the ex-rights dialog opened by showList; onOptionMenuSelect receives index 0, 1 or
	 * 2 from it.
	 */
	private String[] right_name;

	private String curUrl = ""; // 当前URL地址
	private String infoUrl = ""; // 通用资讯
	private boolean isMineStock = false; // 是否在自选列表

	// 菜单项位置
	private int[] zhibiaoMenu = new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8 };
	/**
	 * Decision menu positions by chart mode: modes 9 to 13 (set by setDDE 0 to 4) map to positions
	 * 0 to 4 and lower modes to -1, while zhibiaoMenu above maps indicator modes 0 to 8 to the
	 * same index.
	 */
	private int[] jueceMenu = new int[] { -1, -1, -1, -1, -1, -1, -1, -1, -1,
			0, 1, 2, 3, 4 };
	/**
	 * menuId tells menuItemSelect which grid was opened last: 0 period, 1 indicator, 2 decision.
	 * zhibiaoMode and jueceMode remember the last mode chosen in each group.
	 */
	private int menuId, zhibiaoMode = 0, jueceMode = 9;

	private int exRightsType = 0; // 复权类型｛0: 不复权；1、2: 复权｝

	private GridViewAdapter adapter = null;

	private StockInfoAdapter stockInfoAdapter = null;
	/**
	 * Page size for the stock-info list; the 2602 handler shrinks it when index + number turns
	 * negative.
	 */
	private int number = Globe.Table_Number_;

	String[] popupWin_Stock_Names = null;
	/**
	 * Icon ids paired by position with the name arrays that init loads from resources.
	 */
	Integer[] popupWin_Stock_Ids = new Integer[] { R.drawable.menu_pankou,
			R.drawable.menu_f10, R.drawable.menu_attention,
			R.drawable.menu_broadcast, R.drawable.menu_realifno };
	String[] popupWin_Index_Names = null;
	Integer[] popupWin_Index_Ids = new Integer[] { R.drawable.menu_pankou };
	String[] popupWin_future_Names = null;
	Integer[] popupWin_future_Ids = new Integer[] { R.drawable.menu_bdg,
			R.drawable.menu_f10 };
	String[] popupWin_trade_Names = null;
	Integer[] popupWin_trade_Ids = new Integer[] { R.drawable.menu_tradebuy,
			R.drawable.menu_tradesell, R.drawable.menu_tradecancel,
			R.drawable.menu_trademore };
	String[] popupWin_DEBT_Names = null;
	Integer[] popupWin_DEBT_Ids = new Integer[] { R.drawable.menu_pankou,
			R.drawable.menu_broadcast, R.drawable.menu_realifno };
	/**
	 * popupWinPic and popupWinPic_index are chosen in openPopupwin from the variants below: delete
	 * icons when the stock is already in the favourites list, add icons otherwise; "1" variants
	 * for codes whose part after the two-character prefix does not start with a letter, "2"
	 * variants for those that do.
	 */
	Integer[] popupWinPic = null;
	Integer[] popupWinPic_add1 = new Integer[] { R.drawable.menu_minute,
			R.drawable.menu_add, R.drawable.menu_pankou, R.drawable.menu_f10,
			R.drawable.menu_level, R.drawable.menu_realifno };
	Integer[] popupWinPic_delete1 = new Integer[] { R.drawable.menu_minute,
			R.drawable.menu_delete, R.drawable.menu_pankou,
			R.drawable.menu_f10, R.drawable.menu_level,
			R.drawable.menu_realifno };
	Integer[] popupWinPic_add2 = new Integer[] { R.drawable.menu_minute,
			R.drawable.menu_add };
	Integer[] popupWinPic_delete2 = new Integer[] { R.drawable.menu_kline,
			R.drawable.menu_delete };
	Integer[] popupWinPic_index = null;
	Integer[] popupWinPic_index_add1 = new Integer[] { R.drawable.menu_minute,
			R.drawable.menu_add, R.drawable.menu_pankou };
	Integer[] popupWinPic_index_add2 = new Integer[] { R.drawable.menu_kline,
			R.drawable.menu_add };
	Integer[] popupWinPic_index_delete1 = new Integer[] {
			R.drawable.menu_minute, R.drawable.menu_delete,
			R.drawable.menu_pankou };
	Integer[] popupWinPic_index_delete2 = new Integer[] {
			R.drawable.menu_kline, R.drawable.menu_delete };

	@Override
	public void clean() {
	}

	@Override
	public void init() {
		// Labels are loaded first, then the "webtobs" extra is read (left false when the intent
		// has no extras), the views and controllers are built, and the chart tab is opened last.
		right_name = getResources()
				.getStringArray(R.array.kline_button_array);
		// 股票
		popupWin_Stock_Names = getResources().getStringArray(
				R.array.kline_popwin_array_1);
		// 指数
		popupWin_Index_Names = getResources().getStringArray(
				R.array.kline_popwin_array_2);
		// 期货
		popupWin_future_Names = getResources().getStringArray(
				R.array.kline_popwin_array_3);
		// trade
		popupWin_trade_Names = getResources().getStringArray(
				R.array.kline_popwin_array_4);
		// 债券
		popupWin_DEBT_Names = getResources().getStringArray(
				R.array.kline_popwin_array_5);

		// screenId tags every Request built here, so it must be set before setScreen(0) sends the
		// first batch; 2100 is also the id passed to Globe.base.delAutoRequest in send and gotoBS.
		screenId = 2100;
		Intent intent = getIntent();
		Bundle bd = intent.getExtras();
		if (bd != null)
			isWebtobs = bd.getBoolean("webtobs");
		stockCode = Globe.stockCode;
		stockName = Globe.stockName;

		// The layout must be inflated before any findViewById below, or every lookup returns null.
		setContentView(R.layout.kline_layout);
		RelativeLayout fatherLayout = (RelativeLayout) findViewById(R.id.kline_relativelayout);
		setFatherLayout(fatherLayout);

		m_FrameLayout = (FrameLayout) findViewById(R.id.kline_framelayout01);

		klineMenu = (FrameLayout) findViewById(R.id.kline_menu);
		// stockMarket still holds its default 0 here; setMarket updates it only after the
		// static-info response, and menuCtrl receives the new value in httpCompleted.
		menuCtrl = new MenuCtrl_(this, 1, stockMarket);

		button = (BottomButton) findViewById(R.id.kline_button);

		// Left id 3 marks a stock not in the favourites list and 4 one that is; addToMineList,
		// delFromMineList, httpCompleted and onConfigurationChanged switch between the two.
		int lid = 3;
		int rid = 5;

		mTaskBar = (TaskBar) findViewById(R.id.kline_btnbar);
		mTaskBar.setLeftId(lid);
		mTaskBar.setRightId(rid);

		Linear_subMenu1 = (LinearLayout) findViewById(R.id.kline_submenu);
		frame_subMenu1 = (FrameLayout) findViewById(R.id.kline_submenu_frame);

		gl1 = (Gallery) findViewById(R.id.kline_gallery);

		myWebView = (WebView) findViewById(R.id.kline_webview);

		// The progress bar spans the browser rectangle's width at a fixed height of 6.
		progressCtrl = new ProgressCtrl(this);
		progressCtrl.setRect(new Rectangle(Globe.recKlineBrowser.x,
				Globe.recKlineBrowser.y, Globe.recKlineBrowser.width, 6));
		FrameLayout pfFrameLayout = (FrameLayout) findViewById(R.id.kline_progress);
		pfFrameLayout.addView(progressCtrl);

		// The submenu starts with the two-entry type {4, 3}; httpCompleted and initSubMenuCtrl may
		// widen it to {4, 3, 2} once the stock type is known. submenuIndex 5 equals kindMenu[7],
		// the daily entry.
		subMenuCtrl_1 = new SubMenuCtrl(this, new int[] { 4, 3 }, stockMarket);
		subMenuCtrl_1.setContainer(Linear_subMenu1, frame_subMenu1);
		subMenuCtrl_1.setRect(Globe.rec_subMenu01);
		submenuIndex = 5;
		subMenuCtrl_1.setSubIndex(submenuIndex);

		// A non-zero orientation is landscape (see onConfigurationChanged): the top menu, task bar
		// and bottom button are hidden and menuCtrl stays null, so every later use of menuCtrl
		// checks for null first.
		if (orientation != 0) {
			menuCtrl = null;
			klineMenu.setVisibility(View.INVISIBLE);
			mTaskBar.setVisibility(View.INVISIBLE);
			button.setVisibility(View.INVISIBLE);
		} else {
			mainmenuIndex = 1;
			menuCtrl.setMainIndex(mainmenuIndex);
			menuCtrl.setMainFocus(true);
			klineMenu.addView(menuCtrl);
		}
		// setScreen(0) creates klineCtrl and sends the first request; it must run before
		// setViewFouse, which dereferences klineCtrl and the header taken from subMenuCtrl_1.
		setScreen(0);
		setViewFouse();
	}

	/**
	 * Makes the chart, the submenu header and the submenu list focusable and records in
	 * mFouseIndex (1, 2, 3) which of them last changed focus. The listeners fire on gaining and on
	 * losing focus alike; only the header listener reads hasFocus and passes it on.
	 */
	private void setViewFouse() {
		klineCtrl.setFocusable(true);
		klineCtrl.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				mFouseIndex = 1;
			}
		});

		smhContrl = subMenuCtrl_1.getSmhContrl();
		smhContrl.setFocusable(true);
		smhContrl.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				mFouseIndex = 2;
				smhContrl.setmKeyFouse(hasFocus);
			}
		});

		Linear_subMenu1.setFocusable(true);
		Linear_subMenu1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				mFouseIndex = 3;
			}
		});
	}

	/**
	 * Drops the static link, lets the chart release its resources and empties the saved menu
	 * positions kept in Globe; a null map is skipped.
	 */
	@Override
	public void destroy() {
		instance = null;
		klineCtrl.cleanUp();
		final Map<String, Integer> map = Globe.saveKlineMenuPosition;
		if (map != null) {
			map.clear();
		}
	}

	/**
	 * Builds one batch of 7 parts, or 8 when isWebtobs is set and bit 9 of Globe.limits is on:
	 * bars of period _kind from _position with klineCtrl.getMaxSize() entries, static info (2939),
	 * quote (2940), the ex-rights table with type byte 0 (2958), the 2206 counts, the 2204 order
	 * book, fund flow (2930) and, in the optional slot, buy/sell signals (2933). b goes unchanged
	 * to sendRequest.
	 */
	private void send(int _kind, int _position, boolean b) {
		position = _position;

		Functions.Log("position = " + position);

		// Removes this screen's timed refresh before the new batch; httpCompleted registers a
		// fresh one through setSend once bars arrive.
		Globe.base.delAutoRequest(2100);

		// A full bar request always starts unadjusted, so the 2944 data is stored with ex-rights
		// type 0.
		exRightsType = 0;

		klineCtrl.setKind(_kind);

		// Example: isWebtobs true and Globe.limits 0x200 give (0x200 >>> 9) & 1 = 1, so the array
		// has 8 slots; with limits 0 it has 7 and the 2933 part is left out. The same test guards
		// the write into output[7].
		StructRequest[] output = new StructRequest[(isWebtobs && ((Globe.limits >>> 9) & 1) != 0) ? 8
				: 7];
		output[0] = new StructRequest(2944);
		output[0].writeString(stockCode);
		output[0].writeByte(_kind);
		output[0].writeInt(_position);
		output[0].writeShort(klineCtrl.getMaxSize());

		output[1] = new StructRequest(2939);
		output[1].writeString(Globe.stockCode);

		output[2] = new StructRequest(2940);
		output[2].writeString(Globe.stockCode);

		output[3] = new StructRequest(2958);
		output[3].writeString(stockCode);
		output[3].writeByte(0);

		output[4] = new StructRequest(2206);
		output[4].writeString(Globe.stockCode);

		output[5] = new StructRequest(2204);
		output[5].writeString(Globe.stockCode);

		output[6] = new StructRequest(2930);
		output[6].writeString(Globe.stockCode);

		if (isWebtobs && ((Globe.limits >>> 9) & 1) != 0) {
			output[7] = new StructRequest(2933);
			output[7].writeString(stockCode);
			output[7].writeInt(_position);
			output[7].writeShort(klineCtrl.getMaxSize());
		}

		Request request = new Request(output, screenId);

		sendRequest(request, b);
	}

	// 定时取数据
	public void setSend(int _kind) {
		// Timed refresh batch: only one bar (start 0, count 1) of the given period plus the 2940
		// quote, registered as the auto request. httpCompleted calls this after every 2944 part,
		// so each refresh response registers the refresh again.
		StructRequest[] output = new StructRequest[2];
		output[0] = new StructRequest(2944);
		output[0].writeString(stockCode);
		output[0].writeByte(_kind);
		output[0].writeInt(0);
		output[0].writeShort(1);

		output[1] = new StructRequest(2940);
		output[1].writeString(Globe.stockCode);

		Request request = new Request(output, screenId);
		setAutoRequest(request);
		// Keeps a reference to the request just registered.
		autoRequest = request;
	}

	// 请求大单(K线)
	private void sendLevel2DDX(int type) {
		// The setKind(7) applies to both branches. setDDE passes type 0 when the chart already
		// holds daily bars from position 0, so only static info and the 2918 series (start 0,
		// getMaxSize entries) are fetched; type 1 clears the chart, switches it to daily
		// non-intraday bars and fetches bars, static info and the series in one request.
		klineCtrl.setKind(7);
		StructRequest[] output;
		if (type == 0) {
			output = new StructRequest[2];

			output[0] = new StructRequest(2939);
			output[0].writeString(Globe.stockCode);

			output[1] = new StructRequest(2918);
			output[1].writeString(stockCode);
			output[1].writeInt(0);
			output[1].writeShort(klineCtrl.getMaxSize());
		} else {
			klineCtrl.cleanData();
			klineCtrl.reset();

			klineCtrl.setIsMin(false);

			kind = 7;
			output = new StructRequest[3];
			output[0] = new StructRequest(2944);
			output[0].writeString(stockCode);
			output[0].writeByte(kind);
			output[0].writeInt(0);
			output[0].writeShort(klineCtrl.getMaxSize());

			output[1] = new StructRequest(2939);
			output[1].writeString(Globe.stockCode);

			output[2] = new StructRequest(2918);
			output[2].writeString(stockCode);
			output[2].writeInt(0);
			output[2].writeShort(klineCtrl.getMaxSize());
		}

		Request request = new Request(output, screenId);
		sendRequest(request, false);
	}

	// 大盘资金流（K线）
	private void sendLevel2DDY(int type) {
		// Same two-branch pattern as sendLevel2DDX for the 2919 series: type 0 adds it to a daily
		// chart already at position 0, type 1 reloads daily bars from 0 together with it.
		klineCtrl.setKind(7);

		StructRequest[] output;
		if (type == 0) {
			output = new StructRequest[2];

			output[0] = new StructRequest(2939);
			output[0].writeString(Globe.stockCode);

			output[1] = new StructRequest(2919);
			output[1].writeString(stockCode);
			output[1].writeInt(0);
			output[1].writeShort(klineCtrl.getMaxSize());
		} else {
			klineCtrl.cleanData();
			klineCtrl.reset();

			klineCtrl.setIsMin(false);

			kind = 7;
			output = new StructRequest[3];
			output[0] = new StructRequest(2944);
			output[0].writeString(stockCode);
			output[0].writeByte(kind);
			output[0].writeInt(0);
			output[0].writeShort(klineCtrl.getMaxSize());

			output[1] = new StructRequest(2939);
			output[1].writeString(Globe.stockCode);

			output[2] = new StructRequest(2919);
			output[2].writeString(stockCode);
			output[2].writeInt(0);
			output[2].writeShort(klineCtrl.getMaxSize());
		}

		Request request = new Request(output, screenId);
		sendRequest(request, false);
	}

	// 庄家资金流（K线）
	private void sendLevel2DDZ(int type) {
		// Same two-branch pattern for the 2920 series.
		klineCtrl.setKind(7);
		StructRequest[] output;
		if (type == 0) {
			output = new StructRequest[2];

			output[0] = new StructRequest(2939);
			output[0].writeString(Globe.stockCode);

			output[1] = new StructRequest(2920);
			output[1].writeString(stockCode);
			output[1].writeInt(0);
			output[1].writeShort(klineCtrl.getMaxSize());
		} else {
			klineCtrl.cleanData();
			klineCtrl.reset();

			klineCtrl.setIsMin(false);

			kind = 7;
			output = new StructRequest[3];
			output[0] = new StructRequest(2944);
			output[0].writeString(stockCode);
			output[0].writeByte(kind);
			output[0].writeInt(0);
			output[0].writeShort(klineCtrl.getMaxSize());

			output[1] = new StructRequest(2939);
			output[1].writeString(Globe.stockCode);

			output[2] = new StructRequest(2920);
			output[2].writeString(stockCode);
			output[2].writeInt(0);
			output[2].writeShort(klineCtrl.getMaxSize());
		}

		Request request = new Request(output, screenId);
		sendRequest(request, false);
	}

	// 超力单（K线）
	private void sendLevel2SUPL(int type) {
		// Same two-branch pattern for the 2928 series, whose response goes to setDataSUPL.
		klineCtrl.setKind(7);
		StructRequest[] output;
		if (type == 0) {
			output = new StructRequest[2];

			output[0] = new StructRequest(2939);
			output[0].writeString(Globe.stockCode);

			output[1] = new StructRequest(2928);
			output[1].writeString(stockCode);
			output[1].writeInt(0);
			output[1].writeShort(klineCtrl.getMaxSize());
		} else {
			klineCtrl.cleanData();
			klineCtrl.reset();

			klineCtrl.setIsMin(false);

			kind = 7;
			output = new StructRequest[3];
			output[0] = new StructRequest(2944);
			output[0].writeString(stockCode);
			output[0].writeByte(kind);
			output[0].writeInt(0);
			output[0].writeShort(klineCtrl.getMaxSize());

			output[1] = new StructRequest(2939);
			output[1].writeString(Globe.stockCode);

			output[2] = new StructRequest(2928);
			output[2].writeString(stockCode);
			output[2].writeInt(0);
			output[2].writeShort(klineCtrl.getMaxSize());
		}

		Request request = new Request(output, screenId);
		sendRequest(request, false);
	}

	// 买卖信号（K线）
	private void sendLevel2BS(int type) {
		// Same two-branch pattern for the 2933 series, except that type 0 starts the series at the
		// current position instead of 0; gotoBS calls it with type 0 whenever kind is 7, whatever
		// position holds.
		klineCtrl.setKind(7);

		StructRequest[] output;
		if (type == 0) {
			output = new StructRequest[2];
			output[0] = new StructRequest(2939);
			output[0].writeString(Globe.stockCode);

			output[1] = new StructRequest(2933);
			output[1].writeString(stockCode);
			output[1].writeInt(position);
			output[1].writeShort(klineCtrl.getMaxSize());
		} else {
			klineCtrl.cleanData();
			klineCtrl.reset();

			klineCtrl.setIsMin(false);

			kind = 7;
			output = new StructRequest[3];
			output[0] = new StructRequest(2944);
			output[0].writeString(stockCode);
			output[0].writeByte(kind);
			output[0].writeInt(0);
			output[0].writeShort(klineCtrl.getMaxSize());

			output[1] = new StructRequest(2939);
			output[1].writeString(Globe.stockCode);

			output[2] = new StructRequest(2933);
			output[2].writeString(stockCode);
			output[2].writeInt(0);
			output[2].writeShort(klineCtrl.getMaxSize());
		}

		Request request = new Request(output, screenId);
		sendRequest(request, false);
	}

	// 精确复权
	private void sendExrights(int type) {
		// Stops the stored auto request, maps type 0 to exRightsType 1 and type 1 to exRightsType
		// 2 (any other type keeps the previous value), then asks for bars of the current kind and
		// position together with the 2958 table for that type. Example: the second dialog entry
		// calls sendExrights(1), so exRightsType becomes 2 and the returning bars are stored with
		// type 2.
		delAutoRequest(reqAuto);
		if (type == 0) {
			exRightsType = 1;
		} else if (type == 1) {
			exRightsType = 2;
		}
		StructRequest[] output = new StructRequest[2];
		output[0] = new StructRequest(2944);
		output[0].writeString(stockCode);
		output[0].writeByte(kind);
		output[0].writeInt(position);
		output[0].writeShort(klineCtrl.getMaxSize());
		output[1] = new StructRequest(2958);
		output[1].writeString(stockCode);
		output[1].writeByte(type);

		Request request = new Request(output, screenId);
		sendRequest(request, false);
	}

	// 添加自选股
	@Override
	public boolean addToMineList() {
		// With a companion screen the add is delegated to it; otherwise the code is added through
		// Functions and the list saved. Either success sets isMineStock and switches the task bar
		// to left id 4.
		if (instance != null) {
			if (((MinuteScreen) instance).addToMineList()) {
				isMineStock = true;
				mTaskBar.setLeftIdWithInit(4);
				return true;
			}
		} else {
			if (Functions.addFreeStock(Globe.stockCode)) {
				Functions.saveFreeStock();
				isMineStock = true;
				mTaskBar.setLeftIdWithInit(4);
				return true;
			}
			// An add that fails while 100 or more codes are saved opens WarnActivity with warning
			// type 32; a failure with fewer codes just returns false.
			if (Globe.vecFreeStock.size() >= 100) {
				final Bundle bd = new Bundle();
				bd.putInt("type", 32);
				Intent intent = new Intent();
				intent.putExtras(bd);
				intent.setClass(this, WarnActivity.class);
				startActivity(intent);
				return false;
			}
		}
		return false;
	}

	// 从自选列表中删除
	@Override
	public void delFromMineList() {
		// Delegates to the companion screen or removes the code directly, then always marks the
		// stock as not in the list and restores left id 3.
		if (instance != null) {
			((MinuteScreen) instance).delFromMineList();
		} else {
			Functions.delFreeStock(Globe.stockCode);
		}
		isMineStock = false;
		mTaskBar.setLeftIdWithInit(3);
	}

	@Override
	public void httpException(Exception e) {
		httpException();
	}

	@Override
	public void httpCompleted(Response resp) {
		// Parts are read in a fixed order: static info (2939) first, because it sets decLen,
		// stockType and the previous close in futureStaticData[3], which the bar, series and quote
		// parsers after it use. An exception in any part skips the remaining parts and calls
		// setReadData(false).
		try {
			byte[] tmp = resp.getData(2939);
			if (tmp != null) {
				String stockName = Globe.stockName;
				StructResponse in = new StructResponse(tmp);
				// Fields must be read in wire order: code, name, type byte, decimal byte, lot size
				// short, then six ints; moving a read shifts every later value.
				Globe.stockCode = in.readString();
				Globe.stockName = in.readString();
				// The task bar follows favourites membership of the code just read: left id 4 if
				// present, 3 if not, and setLeftId is skipped when the id already matches.
				isMineStock = Functions.existFreeStock(Globe.stockCode);
				if (isMineStock && mTaskBar.getLeftId() != 4)
					mTaskBar.setLeftId(4);
				else if (!isMineStock && mTaskBar.getLeftId() != 3)
					mTaskBar.setLeftId(3);
				// After this block futureStaticData holds [2] lot size, [3] previous close, [4]
				// high, [5] low, [6] the value commented as open interest (also used as totalVol),
				// [7] settlement price; the quote parsers read [3] as the colour reference and
				// httpTYPE_STOCK also uses [2] and [4] to [7].
				stockType = in.readByte();
				decLen = in.readByte();
				futureStaticData[2] = in.readShort();// 每手
				int cp = in.readInt();
				futureStaticData[4] = in.readInt();// 最高价
				futureStaticData[5] = in.readInt();// 最低价
				int lt = in.readInt();// 持仓量
				futureStaticData[7] = in.readInt();// 结算价
				futureStaticData[3] = cp;
				futureStaticData[6] = lt;
				klineCtrl.setClose(cp);
				// setMarket runs before the menus below so menuCtrl.setStockMarket gets the market
				// of the new code.
				setMarket(Globe.stockCode);
				type = stockType;
				// Submenu layout by stock: types 7, 8, 17, 6 and 3, HK and IX codes, and type 0
				// get the two-entry type {4, 3}; any other type gets {4, 3, 2} when bit 12 of
				// Globe.limits is on. init() reruns only when the entry count changes, so repeated
				// responses do not rebuild the submenu. Types 7, 8 and 17 also set menuCtrl to
				// menu type 4.
				if ((type == 7) || (type == 8) || (type == 17)) {
					if (subMenuCtrl_1.getMenuType().length != 2) {
						subMenuCtrl_1.setMenuType(new int[] { 4, 3 });
						subMenuCtrl_1.init();
					}
					if (menuCtrl != null)
						menuCtrl.setMenuType(4);
				} else if (type == 6) {
					if (subMenuCtrl_1.getMenuType().length != 2) {
						subMenuCtrl_1.setMenuType(new int[] { 4, 3 });
						subMenuCtrl_1.init();
					}
				} else if (type == 3) {
					if (subMenuCtrl_1.getMenuType().length != 2) {
						subMenuCtrl_1.setMenuType(new int[] { 4, 3 });
						subMenuCtrl_1.init();
					}
				} else {
					if (Globe.stockCode.startsWith("HK")) {
						if (subMenuCtrl_1.getMenuType().length != 2) {
							subMenuCtrl_1.setMenuType(new int[] { 4, 3 });
							subMenuCtrl_1.init();
						}
					} else if (Globe.stockCode.startsWith("IX")) {
						if (subMenuCtrl_1.getMenuType().length != 2) {
							subMenuCtrl_1.setMenuType(new int[] { 4, 3 });
							subMenuCtrl_1.init();
						}
					} else if (type == 0) {
						if (subMenuCtrl_1.getMenuType().length != 2) {
							subMenuCtrl_1.setMenuType(new int[] { 4, 3 });
							subMenuCtrl_1.init();
						}
					} else {
						if (((Globe.limits >>> 12) & 1) != 0) {
							if (subMenuCtrl_1.getMenuType().length != 3) {
								subMenuCtrl_1.setMenuType(new int[] { 4, 3, 2 });
								subMenuCtrl_1.init();
								// When tab 3 is active on a newly widened menu, the submenu moves
								// to main index 2, sub index 4, the same entry gotoBS selects for
								// mode 13.
								if (tabId == 3
										&& subMenuCtrl_1.getMainMenuIndex() != 2) {
									subMenuCtrl_1.setMainIndex(2);
									subMenuCtrl_1.freshName();
									subMenuCtrl_1.setSubIndex(4);
								}
							}
						} else {
							if (subMenuCtrl_1.getMenuType().length != 2) {
								subMenuCtrl_1.setMenuType(new int[] { 4, 3 });
								subMenuCtrl_1.init();
							}
						}
						// isWebtobs is consumed on the first static-info response for such a stock
						// on the daily period: the chart switches to mode 13 and the menus to the
						// matching entries, then the flag is cleared so later refreshes do not
						// repeat the switch. On other periods the flag stays set.
						if (isWebtobs && kind == 7) {
							if (klineCtrl.getMode() != 13) {
								klineCtrl.setMode(13);
								setMainMenuIndex(1);
								subMenuCtrl_1.setMainIndex(2);
								subMenuCtrl_1.freshName();
								subMenuCtrl_1.setSubIndex(4);
							}
							isWebtobs = false;
						}
					}
				}
				if (menuCtrl != null) {
					menuCtrl.setStockType(stockType);
					menuCtrl.setStockMarket(stockMarket);
				}
				// lt also becomes the chart's total volume, and type its stock type.
				klineCtrl.setTotalVol(lt);
				klineCtrl.setStockType(type);
			}

			// Ex-rights table: a short count followed by that many (time, multiplier, addend)
			// triples, the last two signed; a count of 0 passes three empty arrays.
			tmp = resp.getData(2958);
			if (tmp != null) {
				StructResponse in = new StructResponse(tmp);
				int len = in.readShort();
				int[] time = new int[len];
				int[] multiply = new int[len];
				int[] add = new int[len];
				for (int i = 0; i < len; i++) {
					time[i] = in.readInt();
					multiply[i] = in.readIntWithSign();
					add[i] = in.readIntWithSign();
				}
				klineCtrl.setExrights(time, multiply, add);
			}

			// Bars are stored with the exRightsType in force when the response arrives, and
			// setSend then registers the one-bar refresh for the current kind.
			tmp = resp.getData(2944);
			if (tmp != null) {
				klineCtrl.setData(tmp, decLen, exRightsType);
				klineCtrl.setName(stockCode, stockName);
				setSend(kind);
			}

			// The series parts are independent; whichever are present go to klineCtrl with the
			// same decLen.
			tmp = resp.getData(2918);// 大单（k线）
			if (tmp != null) {
				klineCtrl.setDataDDX(tmp, decLen);
			}
			tmp = resp.getData(2919);// 大盘资金流（k线）
			if (tmp != null) {
				klineCtrl.setDataDDY(tmp, decLen);
			}
			tmp = resp.getData(2920);// 庄家资金流（k线）
			if (tmp != null) {
				klineCtrl.setDataDDZ(tmp, decLen);
			}
			tmp = resp.getData(2928);
			if (tmp != null) {
				klineCtrl.setDataSUPL(tmp, decLen);
			}
			tmp = resp.getData(2933);// 买卖信号（k线）
			if (tmp != null) {
				klineCtrl.setDataBS(tmp, decLen);
			}

			// A total of 0 tells the adapter there is no data by passing null. Otherwise the start
			// index arrives one-based and is stored zero-based (start 1 gives 0); if index +
			// number is still negative, number becomes index + 1 and index 0.
			tmp = resp.getData(2602);
			if (tmp != null) {
				StructResponse in = new StructResponse(tmp);
				int totalNum = in.readShort();
				if (totalNum == 0) {
					if (stockInfoAdapter != null)
						stockInfoAdapter.dataLoaded(null);
				} else {
					if (stockInfoAdapter != null)
						stockInfoAdapter.setMaxItems(totalNum);
					index = in.readShort() - 1;
					if (index + number < 0) {
						number = index + 1;
						index = 0;
					}
					final ArrayList<String> values = new ArrayList<String>();
					final String[] sTmp = in.readStrings();
					// Strings are added in reverse, so the last one received becomes the first
					// list entry; each is passed through formatSpecString and logged.
					for (int i = sTmp.length - 1; i >= 0; i--) {
						sTmp[i] = Functions.formatSpecString(sTmp[i]);
						Functions.Log(sTmp[i]);
						values.add(sTmp[i]);
					}
					if (stockInfoAdapter != null)
						stockInfoAdapter.dataLoaded(values);
				}
			}
			// 资金流向
			tmp = resp.getData(2930);// 资金流向
			// Fund flow: 14 values, all ints except slot 4, a signed short. Slots 1 and 3 are
			// formatted as prices with decLen, slot 4 with 3 decimals, the rest as plain numbers,
			// then the array goes to setZiJin.
			if (tmp != null) {
				StructResponse in = new StructResponse(tmp);
				int[] mFundFlowData;
				mFundFlowData = new int[14];
				String[] dataTmp = new String[14];
				for (int i = 0; i < mFundFlowData.length; i++) {
					if (i == 4)
						mFundFlowData[i] = in.readShortWithSign();
					else
						mFundFlowData[i] = in.readInt();
				}
				dataTmp[0] = String.valueOf(mFundFlowData[0]);
				dataTmp[1] = Drawer.formatPrice(mFundFlowData[1], decLen);// 大户净额
				dataTmp[2] = String.valueOf(mFundFlowData[2]);
				dataTmp[3] = Drawer.formatPrice(mFundFlowData[3], decLen);// 净额
				dataTmp[4] = Drawer.formatPrice(mFundFlowData[4], 3);
				dataTmp[5] = String.valueOf(mFundFlowData[5]);
				dataTmp[6] = String.valueOf(mFundFlowData[6]);
				dataTmp[7] = String.valueOf(mFundFlowData[7]);
				dataTmp[8] = String.valueOf(mFundFlowData[8]);
				dataTmp[9] = String.valueOf(mFundFlowData[9]);// 净流入
				dataTmp[10] = String.valueOf(mFundFlowData[10]);
				dataTmp[11] = String.valueOf(mFundFlowData[11]);// 实力单
				dataTmp[12] = String.valueOf(mFundFlowData[12]);// 机构单
				dataTmp[13] = String.valueOf(mFundFlowData[13]);// 多空对比
				setZiJin(dataTmp);
			}

			// Type 0 uses the 14-slot layout; every other type uses the 19-slot layout plus the
			// order book.
			if (type == 0) {
				httpTYPE_INDEX(resp, decLen);
			} else {
				httpTYPE_STOCK(resp, decLen);
			}

			// isReset is cleared once a whole response has been handled without an exception.
			if (klineCtrl.isReset) {
				klineCtrl.isReset = false;
			}
		} catch (Exception e) {
			setReadData(false);
		}
	}

	/**
	 * Fills 14 display slots from the 2940 quote and the 2206 counts, colours prices against the
	 * previous close in futureStaticData[3], and hands both arrays to setNumber with the current
	 * type; the quote also updates the chart's last price and high/low.
	 */
	public void httpTYPE_INDEX(Response resp, int decLen) {
		byte[] tmp;
		String[] data = null;
		int[] color = null;
		tmp = resp.getData(2940);// 股票通用信息
		if (tmp != null) {
			data = new String[14];
			for (int i = 0; i < data.length; i++)
				data[i] = "";
			color = new int[14];

			StructResponse in = new StructResponse(tmp);
			// A tag of 1 means three more ints follow the fixed fields, and then a count of int
			// pairs is skipped; these reads must stay although their values are discarded, since
			// the fields after them depend on the offset.
			int tag = in.readByte();
			int lp = in.readInt();
			int jk = in.readInt();
			int up = in.readInt();
			int dp = in.readInt();
			long vol = Drawer.parseLong(in.readInt());
			long price = Drawer.parseLong(in.readInt());
			in.readInt();
			in.readInt();
			in.readInt();
			if (tag == 1) {
				in.readInt();
				in.readInt();
				in.readInt();
			}
			int lb = in.readShort();// 量比
			int len = in.readShort();
			for (int index = 0; index < len; index++) {
				in.readInt();
				in.readInt();
			}

			data[3] = Drawer.formatVolumn(price);// 成交金额
			color[3] = 0xff00ffff;
			int cp = futureStaticData[3];// 昨收

			data[2] = Drawer.formatDelta(lp, cp, decLen);
			color[2] = Drawer.getColor(lp, cp);
			data[4] = Drawer.formatRate(lp, cp);
			color[4] = Drawer.getColor(lp, cp);

			data[5] = Drawer.formatPrice(up, decLen);
			color[5] = Drawer.getColor(up, cp);
			data[7] = Drawer.formatPrice(dp, decLen);
			color[7] = Drawer.getColor(dp, cp);

			// Slot 6 is formatRate of the high against the low, in a fixed colour.
			data[6] = Drawer.formatRate(up, dp);
			color[6] = 0xff52ffff;

			data[8] = Drawer.formatPrice(lb, 2);// 量比
			color[8] = 0xff52ffff;

			data[10] = Drawer.formatVolumn(vol);
			color[10] = 0xff52ffff;

			// Slot 12 multiplies the amount by 10000 before formatNumString; an amount of 35 is
			// formatted from 350000.
			data[12] = Functions.formatNumString(10000 * price);
			color[12] = 0xff52ffff;

			String kpj = Drawer.formatPrice(jk, decLen);
			int kpj_color = Drawer
					.getColor(jk, cp);
			data[3] = kpj;
			color[3] = kpj_color;

			String curentValues = Drawer.formatPrice(lp,
					decLen);
			int curentColor = Drawer.getColor(lp, cp);
			data[0] = curentValues;
			color[0] = curentColor;

			String zsj = Drawer.formatPrice(cp, decLen);
			int zsj_color = 0xff52ffff;
			data[1] = zsj;
			color[1] = zsj_color;

			klineCtrl.setPrice(lp);
			klineCtrl.setZgZd(up, dp);

		}
		// Three shorts go to slots 9, 11 and 13 (red, cyan, green) and two ints are read without
		// being shown; when 2940 was absent, blank arrays are created first so these slots can
		// still be shown.
		tmp = resp.getData(2206);// 个股9转数据
		System.out.println("stockdetmp==: " + tmp);
		if (tmp != null) {
			if (data == null) {
				// 上9转
				data = new String[14];
				for (int i = 0; i < data.length; i++)
					data[i] = "";
				color = new int[14];
			}

			StructResponse in = new StructResponse(tmp);
			data[9] = String.valueOf(in.readShort());
			data[11] = String.valueOf(in.readShort());
			data[13] = String.valueOf(in.readShort());
			int up9 = in.readInt();
			int dwon9 = in.readInt();

			color[9] = 0xffff0000;
			color[11] = 0xff00ffff;
			color[13] = 0xff00ff00;
		}
		setNumber(data, color, type);
	}

	/**
	 * Fills 19 quote slots from 2940 and hands them to setNumber, updating the chart's price and
	 * high/low; then, if the 2204 part is present, builds five buy and five sell rows for
	 * setfiveNum. Slots 13 and 14 show the high and low from static info, not from this quote.
	 */
	public void httpTYPE_STOCK(Response resp, int decLen) {
		byte[] tmp = resp.getData(2940);// 股票通用信息
		String[] data;
		int i;
		int[] color;
		StructResponse in;
		int cp;
		if (tmp != null) {
			data = new String[19];
			for (i = 0; i < data.length; i++)
				data[i] = "";
			color = new int[19];

			in = new StructResponse(tmp);
			int tag = in.readByte();
			int lp = in.readInt();
			int op = in.readInt();
			int up = in.readInt();
			int dp = in.readInt();
			int vol = in.readInt();
			long amt = Drawer.parseLong(in.readInt());
			int np = in.readInt();
			int xs = in.readInt();
			in.readInt();
			// Same layout rule as the index parser: tag 1 adds three ints, then a count of int
			// pairs is skipped.
			if (tag == 1) {
				int xlje = in.readInt(); // 大宗流入金额(大盘、指数无此字段)
				in.readInt(); // 大宗流出金额(大盘、指数无此字段)
				in.readInt(); // 汇率(大盘、指数无此字段)
			}
			int lb = in.readShort();
			int len = in.readShort();
			for (i = 0; i < len; i++) {
				in.readInt();
				in.readInt();
			}
			cp = futureStaticData[3];
			int totalVol = futureStaticData[6];

			data[0] = Drawer.formatPrice(op, decLen);
			color[0] = Drawer.getColor(op, cp);

			// 每笔均价
			long jj = futureStaticData[2] * vol == 0 ? 0
					: 10000 * amt * (int) Math.pow(10, decLen)
							/ ((long) vol * (long) futureStaticData[2]);
			// jj above is 10000 * amt * 10^decLen / (vol * lot size), or 0 when vol or the lot
			// size is 0. Example: amt 5, decLen 2, vol 100, lot 100 give 10000 * 5 * 100 / 10000 =
			// 500, formatted with 2 decimals.
			data[1] = Drawer.formatPrice((int) jj, decLen);
			color[1] = Drawer.getColor((int) jj, cp);

			data[2] = Drawer.formatDelta(lp, cp, decLen);
			color[2] = Drawer.getColor(lp, cp);
			data[3] = Drawer.formatPrice(cp, decLen);
			color[3] = 0xff52ffff;

			data[4] = Drawer.formatRate(lp, cp);
			color[4] = Drawer.getColor(lp, cp);

			data[7] = Drawer.formatVolumn(vol);// 成交量

			color[7] = 0xff52ffff;

			data[9] = Drawer.formatVolumn(xs);
			color[9] = 0xff52ffff;

			// Slot 6 is formatRate of vol + totalVol against totalVol with any leading "+"
			// removed; vol 50 and totalVol 1000 give formatRate(1050, 1000).
			data[6] = Drawer.formatRate(vol + totalVol, totalVol);
			if (data[6].startsWith("+")) {
				data[6] = data[6].substring(1);
			}

			color[6] = 0xff52ffff;

			// Volume ratio with 2 fixed decimals, whatever decLen is.
			data[12] = Drawer.formatPrice(lb, 2);// 量比
			color[12] = 0xff52ffff;

			data[8] = Drawer.formatPrice(up, decLen);
			color[8] = Drawer.getColor(up, cp);
			data[10] = Drawer.formatPrice(dp, decLen);
			color[10] = Drawer.getColor(dp, cp);

			// The amount is shown with a 万 suffix.
			data[11] = Drawer.formatVolumn(amt) + "万";
			color[11] = 0xff52ffff;

			data[5] = Drawer.formatRate(up, dp);
			color[5] = 0xff52ffff;

			data[13] = Drawer.formatPrice(futureStaticData[4], decLen);
			color[13] = 0xffff0000;
			data[14] = Drawer.formatPrice(futureStaticData[5], decLen);
			color[14] = 0xff00ff00;
			// Slots 15 and 16 split vol into np and the rest, vol - np, coloured green and red.
			data[15] = Drawer.formatVolumn(np);
			color[15] = 0xff00ff00;
			data[16] = Drawer.formatVolumn(vol - np);
			color[16] = 0xffff0000;
			// The divide by 10000 runs first and truncates. Example: 123456/10000=12, then
			// 12*lp(1050)/100=126. The arithmetic is long, so large share counts do not overflow.
			long tmpLong = (long) futureStaticData[7] / 10000 * lp / 100;
			data[17] = tmpLong + "";
			color[17] = color[0];
			// Unlike slot 17, slot 18 is not divided by 100: totalVol 250000 and lp 1050 give 25 *
			// 1050 = 26250.
			tmpLong = (long) totalVol / 10000 * lp;
			data[18] = tmpLong + "";
			color[18] = color[0];

			setNumber(data, color, type);

			klineCtrl.setPrice(lp);
			klineCtrl.setZgZd(up, dp);
		}
		tmp = resp.getData(2204);
		if (tmp != null) {
			String buy[] = new String[20];
			String sell[] = new String[20];
			int colorBuy[] = new int[10];
			int colorSell[] = new int[10];

			in = new StructResponse(tmp);

			// The order book carries its own reference price, which replaces the previous close
			// for colouring levels.
			cp = in.readInt();
			int num = in.readShort();
			data = new String[num * 2];
			for (i = 0; i < data.length; i++)
				data[i] = "";
			color = new int[num];

			// Each level holds a price and then a volume, so data holds num pairs and color holds
			// one entry per level. The split below takes the first half of the levels as sell (the
			// furthest first, so the best ask fills the last row) and the second half as buy, at
			// most 5 each; levels not sent are left blank.
			for (i = 0; i < num; i++) {
				int j = in.readInt();
				data[i * 2] = Drawer.formatPrice(j, decLen);
				data[i * 2 + 1] = Drawer.formatVolumn(in.readInt());
				color[i] = Drawer.getColor(j, cp);
			}
			// 前5档为卖，后5档为买
			int half = Math.min(num / 2, 5);
			// Example with num 6: half is 3; for i 0 and 1, s is -2 and -1, so sell rows at
			// indices 10 to 13 stay blank; i 2 to 4 give s 0 to 2, copying levels 0 to 2 into
			// sell[14..19], while buy rows 0 to 2 take levels 3 to 5 and rows 3 and 4 stay blank.
			// Sell entries only use indices 10 to 19, colorSell only 5 to 9.
			for (i = 0; i < 5; i++) {
				boolean has = i < half;
				int s = i - 5 + half;
				sell[i * 2 + 10] = s >= 0 ? data[s * 2] : "";
				sell[i * 2 + 1 + 10] = s >= 0 ? data[s * 2 + 1] : "";

				buy[i * 2] = has ? data[(half + i) * 2] : "";
				buy[i * 2 + 1] = has ? data[(half + i) * 2 + 1] : "";

				colorSell[i + 5] = s >= 0 ? color[s] : 0;
				colorBuy[i] = has ? color[half + i] : 0;
			}
			setfiveNum(buy, sell, colorBuy, colorSell);
		}
	}

	@Override
	public void showNotify() {
		// Rebuilds the window setup each time the screen is shown again.
		windowInit();
	}

	/**
	 * Configuration reports portrait as 1 and landscape as 2, so orientation becomes 0 for
	 * portrait and 1 for landscape. Bitmaps and rectangles are rebuilt before any control is
	 * resized, and an open popup is closed.
	 */
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
		orientation = config.orientation - 1;

		Functions.Log("orientation = " + orientation);

		windowInit();
		BitmapInit();
		RectangleInit();
		closePopupwin();

		// Portrait: any open menu dialog is dismissed, the top menu, task bar and bottom button
		// are shown again, and a fresh MenuCtrl_ is built for the known stock type and market.
		if (config.orientation == 1) {
			if (menuDialog != null && menuDialog.isShowing()) {
				menuDialog.dismiss();
			}

			klineMenu.setVisibility(View.VISIBLE);
			mTaskBar.setVisibility(View.VISIBLE);
			button.setVisibility(View.VISIBLE);

			klineMenu.removeAllViews();

			int rid = 5;
			mTaskBar.setRightId(rid);

			if (isMineStock && mTaskBar.getLeftId() != 4) {
				mTaskBar.setLeftId(4);
			} else if (!isMineStock && mTaskBar.getLeftId() != 3) {
				mTaskBar.setLeftId(3);
			}

			menuCtrl = new MenuCtrl_(this, 1, stockMarket);
			mainmenuIndex = 1;
			menuCtrl.setMainIndex(mainmenuIndex);
			menuCtrl.setMainFocus(true);

			if ((type == 7) || (type == 8) || (type == 17)) {
				menuCtrl.setMenuType(4);
			}
			menuCtrl.setStockType(stockType);
			menuCtrl.setStockMarket(stockMarket);
			klineMenu.addView(menuCtrl);

			// A non-daily period is dropped on rotation: klineCtrl is nulled so setScreen(0)
			// creates a new control and requests daily bars from position 0; a daily chart keeps
			// its data and only takes the new rectangle.
			if (kind != 7) {
				klineCtrl = null;
				kind = 7;
				position = 0;
			}

			// The submenu goes back to main index 0, sub index 5, the daily entry (kindMenu[7]).
			subMenuCtrl_1.setRect(Globe.rec_subMenu01);
			submenuIndex = 5;
			subMenuCtrl_1.setMainIndex(0);
			subMenuCtrl_1.setSubIndex(submenuIndex);
			subMenuCtrl_1.freshName();

			setScreen(0);
			subMenuCtrl_1.init();
		} else {
			// Landscape: menuCtrl is dropped and the top menu, task bar and bottom button hidden,
			// then the chart is reset the same way as in portrait.
			menuCtrl = null;
			klineMenu.setVisibility(View.INVISIBLE);
			mTaskBar.setVisibility(View.INVISIBLE);
			button.setVisibility(View.INVISIBLE);

			if (kind != 7) {
				klineCtrl = null;
				kind = 7;
				position = 0;
			}

			subMenuCtrl_1.setRect(Globe.rec_subMenu01);
			submenuIndex = 5;
			subMenuCtrl_1.setMainIndex(0);
			subMenuCtrl_1.setSubIndex(submenuIndex);
			subMenuCtrl_1.freshName();

			setScreen(0);
			subMenuCtrl_1.init();
		}
		// klineCtrl is non-null here because setScreen(0) recreates it when it was cleared above.
		klineCtrl.reSize();
	}

	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Computes the chart, browser and submenu rectangles in Globe for the current orientation.
	 * mTaskHeight is computed once, as the second button's height scaled by scale_icon plus 4, and
	 * kept while it is non-zero.
	 */
	@Override
	public void RectangleInit() {
		// 任务栏高度
		if (Globe.mTaskHeight == 0) {
			Globe.mTaskHeight = (int) (Globe.rec_btn2.getHeight() * Globe.scale_icon) + 4;
		}
		int hhh = 0;
		// hhh is the screen height minus the menu bar and bottom buttons plus the title bar, less
		// the submenu height arg2 * 30 / 100 (arg2 100 gives 30).
		hhh = Globe.fullScreenHeight - Globe.MainMenu_Bg2.getHeight()
				- Globe.BottomButton_H + Globe.titlebarH;

		hhh -= Globe.arg2 * 30 / 100;
		// Portrait: the chart starts under the menu bar and its height adds NUMBER_HEIGHT minus
		// the task bar; the browser starts MK_Height lower; the submenu overlaps the chart's last
		// NUMBER_HEIGHT pixels. Landscape: the chart fills the screen and the submenu starts at
		// its bottom edge.
		if (orientation == 0) {
			Globe.recKline = new Rectangle(0, Globe.MainMenu_Bg2.getHeight(),
					Globe.fullScreenWidth, Drawer.NUMBER_HEIGHT + hhh
							- Globe.mTaskHeight);
			Globe.recKlineBrowser = new Rectangle(0, Globe.MainMenu_Bg2
					.getHeight()
					+ Globe.MK_Height, Globe.fullScreenWidth, hhh
					- Globe.MK_Height);
			Globe.rec_subMenu01 = new Rectangle(0, Globe.recKline.getY()
					+ Globe.recKline.getHeight() - Drawer.NUMBER_HEIGHT,
					Globe.fullScreenWidth, Globe.arg2 * 30 / 100);
		} else {
			Globe.recKline = new Rectangle(0, 0, Globe.fullScreenWidth,
					Globe.fullScreenHeight);
			Globe.recKlineBrowser = new Rectangle(0, 0, Globe.fullScreenWidth,
					Globe.fullScreenHeight + Globe.titlebarH);
			Globe.rec_subMenu01 = new Rectangle(0, Globe.recKline.getY()
					+ Globe.recKline.getHeight(), Globe.fullScreenWidth,
					Globe.arg2 * 30 / 100);
		}
	}

	@Override
	public void BitmapInit() {
		// Recreates arrows, markers and menu icons at the current scales on every call so rotation
		// picks up new sizes; down, right and focused-right arrows come from their counterparts
		// through Bitmap_Trancelate with 180.
		Globe.img_upArrow = BaseFuction.createBitmap(getResources(),
				R.drawable.minute_arrow, Globe.scale_h2, Globe.scale_h2);
		Globe.img_downArrow = BaseFuction.Bitmap_Trancelate(Globe.img_upArrow,
				180); // 下箭头

		Globe.img_leftArrow = BaseFuction.createBitmap(getResources(),
				R.drawable.larrow, Globe.scale_h2, Globe.scale_h2);
		Globe.img_rightArrow = BaseFuction.Bitmap_Trancelate(
				Globe.img_leftArrow, 180);// 右箭头

		Globe.img_leftArrow_onFouse = BaseFuction.createBitmap(getResources(),
				R.drawable.larrow_fouse, Globe.scale_h2, Globe.scale_h2);
		Globe.img_rightArrow_onFouse = BaseFuction.Bitmap_Trancelate(
				Globe.img_leftArrow_onFouse, 180);

		Globe.img_bPoint = BaseFuction.createBitmap(getResources(),
				R.drawable.b, Globe.scale_h, Globe.scale_h);
		Globe.img_sPoint = BaseFuction.createBitmap(getResources(),
				R.drawable.s, Globe.scale_h, Globe.scale_h);

		Globe.img_jia = BaseFuction.createBitmap(getResources(),
				R.drawable.updown, Globe.scale_h, Globe.scale_h);

		Globe.img_up = BaseFuction.createBitmap(getResources(), R.drawable.up,
				Globe.scale_h / 4, Globe.scale_h / 4);
		Globe.img_down = BaseFuction.createBitmap(getResources(),
				R.drawable.down, Globe.scale_h / 4, Globe.scale_h / 4);
		// 更多菜单
		Globe.Menu_Up[11] = BaseFuction.createBitmap(getResources(),
				R.drawable.fs, Globe.scale_icon, Globe.scale_icon);
		// Together with entry 11 above, entries 11 to 17 of Globe.Menu_Up are replaced with this
		// screen's icons.
		Globe.Menu_Up[12] = BaseFuction.createBitmap(getResources(),
				R.drawable.zjlx, Globe.scale_icon, Globe.scale_icon);
		Globe.Menu_Up[13] = BaseFuction.createBitmap(getResources(),
				R.drawable.kline, Globe.scale_icon, Globe.scale_icon);
		Globe.Menu_Up[14] = BaseFuction.createBitmap(getResources(),
				R.drawable.zx, Globe.scale_icon, Globe.scale_icon);
		Globe.Menu_Up[15] = BaseFuction.createBitmap(getResources(),
				R.drawable.cx, Globe.scale_icon, Globe.scale_icon);
		Globe.Menu_Up[16] = BaseFuction.createBitmap(getResources(),
				R.drawable.jl, Globe.scale_icon, Globe.scale_icon);
		Globe.Menu_Up[17] = BaseFuction.createBitmap(getResources(),
				R.drawable.fx, Globe.scale_icon, Globe.scale_icon);

		// MainMenu_Bg2's height feeds RectangleInit, so BitmapInit must run first, as
		// onConfigurationChanged does.
		Globe.MainMenu_Bg2 = BaseFuction.createBitmap(getResources(),
				R.drawable.upermenubar, Globe.scale_w, Globe.scale_h2);
		Globe.MainMenuBg_Down2 = BaseFuction.createBitmap(getResources(),
				R.drawable.upmenu_down, Globe.scale_w, Globe.scale_h2);

		// The four shape drawables are created once, only while still null.
		if (Globe.drawable_Titlebg == null)
			Globe.drawable_Titlebg = BaseFuction.createDrawable(getResources(),
					R.drawable.shape03);
		if (Globe.drawable_red == null)
			Globe.drawable_red = BaseFuction.createDrawable(getResources(),
					R.drawable.shape04);
		if (Globe.drawable_green == null)
			Globe.drawable_green = BaseFuction.createDrawable(getResources(),
					R.drawable.shape05);
		if (Globe.drawable_gray == null)
			Globe.drawable_gray = BaseFuction.createDrawable(getResources(),
					R.drawable.shape06);
	}

	/**
	 * Applies the same stock-type rules as httpCompleted but only sets the menu type, without
	 * init(); goToFrame01 runs it on every switch to the chart.
	 */
	public void initSubMenuCtrl() {

		if ((type == 7) || (type == 8) || (type == 17)) {

			if (subMenuCtrl_1.getMenuType().length != 2)
				subMenuCtrl_1.setMenuType(new int[] { 4, 3 });

		} else if (type == 6) {
			if (subMenuCtrl_1.getMenuType().length != 2)
				subMenuCtrl_1.setMenuType(new int[] { 4, 3 });

		} else if (type == 3) {
			if (subMenuCtrl_1.getMenuType().length != 2)
				subMenuCtrl_1.setMenuType(new int[] { 4, 3 });

		} else if (Globe.stockCode.startsWith("HK")) {
			if (subMenuCtrl_1.getMenuType().length != 2) {
				subMenuCtrl_1.setMenuType(new int[] { 4, 3 });
			}
		} else if (Globe.stockCode.startsWith("IX")) {
			if (subMenuCtrl_1.getMenuType().length != 2)
				subMenuCtrl_1.setMenuType(new int[] { 4, 3 });

		} else if (type == 0) {
			if (subMenuCtrl_1.getMenuType().length != 2)
				subMenuCtrl_1.setMenuType(new int[] { 4, 3 });

		} else {
			if (((Globe.limits >>> 12) & 1) != 0) {
				if (subMenuCtrl_1.getMenuType().length != 3) {
					subMenuCtrl_1.setMenuType(new int[] { 4, 3, 2 });
					if (tabId == 3 && subMenuCtrl_1.getMainMenuIndex() != 2) {
						subMenuCtrl_1.setMainIndex(2);
						subMenuCtrl_1.freshName();
						subMenuCtrl_1.setSubIndex(4);
					}
				}
			} else {
				if (subMenuCtrl_1.getMenuType().length != 2)
					subMenuCtrl_1.setMenuType(new int[] { 4, 3 });
			}
		}
	}

	public void setScreen(int id) {
		// tabId is recorded before the switch, so getScreenId, onKeyUp, onTouchEvent and update
		// see the new tab even for unknown ids.
		tabId = id;
		switch (id) {
		case 0:// 走势
			// A chart that holds data is kept and only given the new rectangle; a null or empty
			// one is replaced by a new KlineCtrl that requests the current kind and position with
			// send(..., true).
			if (klineCtrl != null && !klineCtrl.isEmpty()) {
				klineCtrl.setRect(Globe.recKline);
			} else {
				klineCtrl = new KlineCtrl(this);
				klineCtrl.setRect(Globe.recKline);
				klineCtrl.setName(stockCode, stockName);
				send(kind, position, true);
			}
			klineCtrl.isFocus = true;

			// The web view is hidden and the progress bar stopped before goToFrame01 puts the
			// chart back in the frame.
			myWebView.setVisibility(View.INVISIBLE);
			progressCtrl.end();
			goToFrame01();

			break;
		case 1:// 资讯
			if (reqAuto != null) {
				delAutoRequest(reqAuto);
			}
			// Futures types 7, 8 and 17 use the uppercase code, type 0 a fixed page, and other
			// types split the code into its two-character prefix and the rest ("SH600000" gives
			// "SH" and "600000"), with Globe.isTableF10 choosing between two page paths.
			String code = Globe.stockCode.toUpperCase();
			if (type == 7 || type == 8 || type == 17) {
				infoUrl = "http://news.example/wap/html/1/spsc/" + code
						+ "/1.html";
			} else if (type == 0) {
				infoUrl = "http://news.example/wap/news/news/gaoduan/index.html";
			} else {
				if (Globe.isTableF10 == 0) {
					infoUrl = "http://news.example/wap/news/stock/"
							+ Globe.stockCode.substring(0, 2)
							+ "/"
							+ Globe.stockCode.substring(2, Globe.stockCode
									.length()) + "/trader-index.html";
				} else {
					infoUrl = "http://news.example/wap/html/1/stock/"
							+ Globe.stockCode.substring(0, 2) + "/"
							+ Globe.stockCode.substring(2, Globe.stockCode.length())
							+ "/index.html";
				}
			}
			// In portrait the page loads in the embedded web view through BrowserCtrl_ with the
			// progress bar running, the submenu hidden and the chart kept in the frame in mode
			// 100; in landscape the URL goes to Functions.goNextUrl instead.
			if (orientation == 0) {
				m_FrameLayout.removeAllViews();
				if (klineCtrl != null) {
					klineCtrl.setRect(Globe.recKline);
					klineCtrl.setMode(100);
				}
				if (subMenuCtrl_1 != null)
					subMenuCtrl_1.setVisible(false);
				myWebView.setVisibility(View.VISIBLE);
				progressCtrl.start();
				browserCtrl = new BrowserCtrl_(this, myWebView, progressCtrl,
						infoUrl);
				browserCtrl.setRect(Globe.recKlineBrowser);
				m_FrameLayout.addView(klineCtrl);
			} else {
				Functions.goNextUrl(this, null, infoUrl, null);
			}
			break;
		case 2:// 题材
			if (reqAuto != null) {
				delAutoRequest(reqAuto);
			}
			// Tab 2 tests stockType instead of type for the futures page; httpCompleted gives both
			// the same value.
			if (stockType == 7 || stockType == 8 || stockType == 17) {
				infoUrl = "http://news.example/wap/html/1//market/indexqhtouch.html";
			} else if (type == 0) {
				infoUrl = "http://news.example/wap/news/news/gaoduan/index.html";
			} else {// 题材
				infoUrl = "http://news.example/wap/news/stock/"
						+ Globe.stockCode.substring(0, 2) + "/"
						+ Globe.stockCode.substring(2, Globe.stockCode.length())
						+ "/index_gaoduan.html";
			}
			if (orientation == 0) {
				if (klineCtrl != null) {
					klineCtrl.setRect(Globe.recKline);
					klineCtrl.setMode(100);
				}
				m_FrameLayout.removeAllViews();
				if (subMenuCtrl_1 != null)
					subMenuCtrl_1.setVisible(false);
				myWebView.setVisibility(View.VISIBLE);
				progressCtrl.start();
				browserCtrl = new BrowserCtrl_(this, myWebView, progressCtrl,
						infoUrl);
				browserCtrl.setRect(Globe.recKlineBrowser);
				m_FrameLayout.addView(klineCtrl);
			} else {
				Functions.goNextUrl(this, null, infoUrl, null);
			}
			break;

		// Same steps as tab 0, then the chart is forced into mode 13.
		case 3:// 走势
			if (klineCtrl != null && !klineCtrl.isEmpty()) {
				klineCtrl.setRect(Globe.recKline);
			} else {
				klineCtrl = new KlineCtrl(this);
				klineCtrl.setRect(Globe.recKline);
				klineCtrl.setName(stockCode, stockName);
				send(kind, position, true);
			}
			klineCtrl.isFocus = true;

			myWebView.setVisibility(View.INVISIBLE);
			progressCtrl.end();
			goToFrame01();
			klineCtrl.setMode(13);
			break;
		default:
			break;
		}
	}

	/**
	 * Both orientations hide the submenu here; update() shows it again in portrait on tabs 0 and 3
	 * when no delay is pending. The frame is emptied first so the chart ends up as its only child.
	 */
	public void goToFrame01() {
		if (orientation == 0) {
			subMenuCtrl_1.setVisible(false);
		} else {
			subMenuCtrl_1.setVisible(false);
		}
		initSubMenuCtrl();
		m_FrameLayout.removeAllViews();
		m_FrameLayout.addView(klineCtrl);
	}

	// turn 为 0 时下一只，否则上一只
	public void goToNextStock(int turn) {
		// Steps cyclically through Globe.stockCodeArray: with 3 codes, turn 0 from index 2 gives
		// (2 + 1) % 3 = 0 and turn 1 from index 0 gives (0 + 3 - 1) % 3 = 2. A null or empty array
		// does nothing.
		if (Globe.stockCodeArray == null || Globe.stockCodeArray.length == 0) {
			return;
		}
		if (turn == 0) {
			Globe.stockCodeArrayIndex = (Globe.stockCodeArrayIndex + 1)
					% Globe.stockCodeArray.length;
		} else {
			Globe.stockCodeArrayIndex = (Globe.stockCodeArrayIndex
					+ Globe.stockCodeArray.length - 1)
					% Globe.stockCodeArray.length;
		}
		// The name is blanked, the companion screen and this one are finished, and a fresh
		// KlineScreen is started for the new code.
		Globe.stockCode = Globe.stockCodeArray[Globe.stockCodeArrayIndex];
		Globe.stockName = "";
		if (instance != null)
			instance.finish();

		changeTo(KlineScreen.class);
		finish();

	}

	/**
	 * Drops the current selection before moving the sub index.
	 */
	public void setSubMenuIndex(int i) {
		if (subMenuCtrl_1 != null) {
			subMenuCtrl_1.doSelectOrNot(false);
			subMenuCtrl_1.setSubIndex(i);
		}
	}

	public void setMainMenuIndex(int i) {
		if (menuCtrl != null)
			menuCtrl.setMainIndex(i);
	}

	/**
	 * Returns the menu type of the submenu's current main entry, or -1 when the submenu or its
	 * type array is null or the main index is out of range, since that exception is swallowed.
	 */
	public int getSubMenuId() {
		int i = -1;
		if (subMenuCtrl_1 != null && subMenuCtrl_1.getMenuType() != null) {
			try {
				i = subMenuCtrl_1.getMenuType()[subMenuCtrl_1.getMainMenuIndex()];
			} catch (Exception e) {

			}
		}
		return i;
	}

	/**
	 * Prefix to market number: SH 0, SZ and FE 1, SC, DC and ZC 3, SF 4, SG 5, anything else 6. A
	 * null code or one shorter than two characters throws inside and leaves stockMarket unchanged.
	 */
	public void setMarket(String code) {
		try {
			String str = code.substring(0, 2);
			if (str.equals("SH")) {
				stockMarket = 0;
			} else if (str.equals("SZ")) {
				stockMarket = 1;
			} else if (str.equals("FE")) {
				stockMarket = 1;
			} else if (str.equals("SC") || str.equals("DC") || str.equals("ZC")) {
				stockMarket = 3;
			} else if (str.equals("SF")) {
				stockMarket = 4;
			} else if (str.equals("SG")) {
				stockMarket = 5;
			} else {
				stockMarket = 6;
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Returns the current tab, not screenId.
	 */
	public int getScreenId() {
		return tabId;
	}

	@Override
	public void onFlingUp() {
		if (klineCtrl != null) {
			klineCtrl.CtrlFlingUp();
		}
	}

	public void onFlingDown() {
		if (klineCtrl != null) {
			klineCtrl.CtrlFlingDown();
		}
	}

	/**
	 * msg 5 with at least one stored position reloads bars of the current kind from the first
	 * entry of klineCtrl.getPosition(), resets the submenu to the daily entry and the chart to
	 * mode 0; msg 4 and other values do nothing.
	 */
	public void goToNextKline(int msg) {
		if (klineCtrl != null) {
			Vector<Integer> p = klineCtrl.getPosition();
			int size = p.size();
			if (msg == 4) {

			} else if (msg == 5) {
				if (size > 0) {
					int date = p.elementAt(0);
					send(kind, date, true);
					if (subMenuCtrl_1 != null) {
						subMenuCtrl_1.setMainIndex(0);
						subMenuCtrl_1.freshName();
						subMenuCtrl_1.setSubIndex(5);
					}
					klineCtrl.setMode(0);
					klineCtrl.isReset = false;
				}
			}
		}
	}

	/**
	 * Number keys are consumed first. Back and camera share one branch: while the web view is
	 * shown they step back through its history, or return to the chart tab when there is none;
	 * otherwise the companion screen's menu is set to 0 and back() runs.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		Functions.Log("keyCode=" + keyCode);
		this.keyCode = keyCode;
		if (isNumKey(keyCode)) {
			return true;
		}
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:

		case KeyEvent.KEYCODE_CAMERA:
			if (myWebView.getVisibility() == View.VISIBLE) {
				if (myWebView.canGoBack())
					myWebView.goBack();
				else {
					setMainMenuIndex(1);
					setScreen(0);
				}
				return true;
			}
			if (instance != null)
				((MinuteScreen) instance).setMainMenuIndex(0);
			back();
			break;
		case KeyEvent.KEYCODE_MENU:
			menuType = 1;
			openPopupwin();
			break;
		case KeyEvent.KEYCODE_SEARCH:
			changeTo(SearchStockScreen.class);// 键盘精灵
			break;
		default:
			break;
		}
		// In landscape (orientation 1) the d-pad (19 up, 20 down, 21 left, 22 right, 66 enter)
		// drives focus by mFouseIndex: down goes chart to header to list and back to the chart; up
		// returns to the chart from anywhere except the list, which goes to the header.
		if (orientation == 1 || orientation == 3) {
			switch (keyCode) {
			case 66:
			case 13:
				if (Linear_subMenu1 != null && Linear_subMenu1.hasFocus()) {
					subMenuCtrl_1.doSelect(subMenuCtrl_1.getSubMenuIndex());
				}
				break;
			case 20:
			case 40:
				switch (mFouseIndex) {
				case 0:
					klineCtrl.requestFocus();
					return true;
				case 1:
					smhContrl.requestFocus();
					return true;
				case 2:
					Linear_subMenu1.requestFocus();
					return true;
				case 3:
					klineCtrl.requestFocus();
					return true;
				default:
					break;
				}
				break;
			case 19:
			case 38:
				switch (mFouseIndex) {
				case 0:
					klineCtrl.requestFocus();
					return true;
				case 1:
					klineCtrl.requestFocus();
					return true;
				case 2:
					klineCtrl.requestFocus();
					return true;
				case 3:
					smhContrl.requestFocus();
					return true;
				default:
					break;
				}
				break;
			case 21:
			case 37:// 左
				// Left and right move the sub index by one, clamped to 0 and to the last name of
				// the header's current main entry; with 4 names and index 3, right stays at 3.
				if (Linear_subMenu1 != null && Linear_subMenu1.hasFocus()) {
					int subMenuIndex = subMenuCtrl_1.getSubMenuIndex();
					subMenuIndex--;
					if (subMenuIndex < 0) {
						subMenuIndex = 0;
					}
					subMenuCtrl_1.setSubIndex(subMenuIndex);
					subMenuCtrl_1.freshName();
				}
				break;
			case 22:
			case 39:// 右
				if (Linear_subMenu1 != null && Linear_subMenu1.hasFocus()) {
					int subMenuId = smhContrl.getMainMenuType()[smhContrl
							.getMainIndex()];
					String[] name = Globe.SubMenuName.elementAt(subMenuId);
					int subMenuIndex = subMenuCtrl_1.getSubMenuIndex();
					subMenuIndex++;
					if (subMenuIndex >= name.length) {
						subMenuIndex = name.length - 1;
					}
					subMenuCtrl_1.setSubIndex(subMenuIndex);
					subMenuCtrl_1.freshName();
				}
				break;
			default:
				break;
			}
		}
		return false;
	}

	/**
	 * With a companion screen, hands it this screen and brings it forward with
	 * FLAG_ACTIVITY_REORDER_TO_FRONT instead of finishing; otherwise this screen finishes.
	 * Globe.isShownKlineTip is reset either way.
	 */
	public void back() {
		if (instance != null) {
			((MinuteScreen) instance).setKlineInstance(this);
			Intent intent = new Intent(this, MinuteScreen.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
		} else {
			finish();
		}
		Globe.isShownKlineTip = false;
	}

	public void clearAllSubMenuFocus() {
		if (subMenuCtrl_1 != null) {
			subMenuCtrl_1.setMainFocus(false);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		Functions.Log("release=" + keyCode);
		// Releases reach the chart only while tab 0 is showing.
		this.keyCode = 0;
		if (klineCtrl != null && tabId == 0) {
			klineCtrl.onReleased(keyCode);
		}

		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every event goes to the gesture detector first, and y is shifted by Globe.beginY to
		// match control rectangles. Nothing else happens while klineCtrl is null, and the event is
		// always consumed.
		if (klineCtrl != null) {

			mGestureDetector.onTouchEvent(event);
			int touchAction = event.getAction();
			int x = (int) event.getX();
			int y = (int) event.getY();
			x += 0;
			y -= Globe.beginY;
			Functions.Log("ontouch");
			switch (touchAction) {
			case MotionEvent.ACTION_DOWN:
				touchX = x;
				touchY = y;

				// A press inside the chart focuses it and clears submenu sub-focus; a press
				// elsewhere goes to the top menu. The submenu also receives the press when it is
				// visible and hit, independent of the chart test.
				if (klineCtrl.rect.contains(x, y)) {
					Functions.Log("kline on touch");
					klineCtrl.isFocus = true;
					m_FrameLayout.setFocusable(true);
					m_FrameLayout.requestFocus();
					if (subMenuCtrl_1 != null) {
						subMenuCtrl_1.setSubFocus(false);
					}
					klineCtrl.onPointerPressed(x, y);
				} else {
					if (menuCtrl != null)
						menuCtrl.onPointerPressed(x, y);
				}
				if (subMenuCtrl_1 != null && subMenuCtrl_1.isVisible()
						&& subMenuCtrl_1.rect.contains(x, y)) {
					subMenuCtrl_1.setMainFocus(true);
					subMenuCtrl_1.onPointerPressed(x, y);
				}
				break;
			// Release and drag reach the chart only on tab 0; the top menu always gets the
			// release.
			case MotionEvent.ACTION_UP:
				touchX = -1;
				touchY = -1;
				if (tabId == 0)
					klineCtrl.onPointerReleased(x, y);
				if (menuCtrl != null)
					menuCtrl.onPointerReleased(x, y);
				break;
			case MotionEvent.ACTION_MOVE:
				touchX = x;
				touchY = y;
				if (tabId == 0)
					klineCtrl.onPointerDragged(x, y);
				break;
			default:
				break;
			}
		}
		return true;
	}

	@Override
	public void LongPressControl(MotionEvent e) {
		// Long presses use the titlebarH offset rather than beginY and only reach the top menu.
		int x = (int) e.getX();
		int y = (int) e.getY();
		y -= Globe.titlebarH;
		Functions.Log("LongPressControl");
		if (menuCtrl != null)
			menuCtrl.onLongPress(x, y);
		touchX = x;
		touchY = y;
	}

	public void goToTrade() {
		// Opens the login screen when not logged in, otherwise the trade menu; both get screenId
		// 5500.
		final Bundle bd = new Bundle();
		bd.putInt("screenId", 5500);
		if (!TradeHelper.hasLogined())
			changeTo(TradeLogin1.class, bd);
		else {
			changeTo(TradeMenuNew.class, bd);
		}
	}

	public void openPopupwinWithType(int type_) {
		// Menu type 2 is the trade entry: types 0, 3, 6, 7, 8, 17 and HK codes go straight to
		// goToTrade, and other stocks open the popup only when already logged in. Any other menu
		// type opens the popup.
		this.menuType = type_;
		if (menuType == 2) {
			if (type == 0 || type == 3 || type == 6) {
				goToTrade();
			} else if (type == 7 || type == 8 || type == 17) {
				goToTrade();
			} else {
				if (TradeHelper.hasLogined()) {
					if (Globe.stockCode.startsWith("HK"))
						goToTrade();
					else {
						openPopupwin();
					}
				} else {

					goToTrade();
				}
			}
		} else {
			openPopupwin();
		}
	}

	public void openPopupwin() {
		// Picks icons and labels by favourites membership, by whether the code after its
		// two-character prefix starts with an ASCII letter, and by type 0 against other types,
		// then sizes the popup at five items per row.
		int width = Globe.fullScreenWidth;
		int height = Globe.fullScreenHeight;

		// 去掉市场前缀后的代码
		String stock = Globe.stockCode.substring(2);

		if ((stock.charAt(0) >= 0x41 && stock.charAt(0) <= 0x5a)
				|| (stock.charAt(0) >= 0x61 && stock.charAt(0) <= 0x7a)) {
			if (isMineStock) {
				popupWinPic_index = popupWinPic_index_delete2;
				popupWinPic = popupWinPic_delete2;
			} else {
				popupWinPic_index = popupWinPic_index_add2;
				popupWinPic = popupWinPic_add2;
			}
		} else {
			if (isMineStock) {
				popupWinPic_index = popupWinPic_index_delete1;
				popupWinPic = popupWinPic_delete1;
			} else {
				popupWinPic_index = popupWinPic_index_add1;
				popupWinPic = popupWinPic_add1;
			}
		}
		String[] minute_popup_array;
		if (type == 0) {
			if (stock.charAt(0) >= 0x41 && stock.charAt(0) <= 0x5a
					|| ((stock.charAt(0) >= 0x61 && stock.charAt(0) <= 0x7a))) {
				// 0x41 到0x5a (A----Z)
				if (isMineStock)
					minute_popup_array = getResources().getStringArray(
							R.array.kline_world_index1);
				else
					minute_popup_array = getResources().getStringArray(
							R.array.kline_world_index2);
			} else {
				if (isMineStock)
					minute_popup_array = getResources().getStringArray(
							R.array.kline_index_array1);
				else
					minute_popup_array = getResources().getStringArray(
							R.array.kline_index_array2);
			}
			adapter = new GridViewAdapter(this, 2, popupWinPic_index,
					minute_popup_array);
		} else {
			if (stock.charAt(0) >= 0x41 && stock.charAt(0) <= 0x5a
					|| ((stock.charAt(0) >= 0x61 && stock.charAt(0) <= 0x7a))) {
				// 0x41 到0x5a (A----Z)
				if (isMineStock)
					minute_popup_array = getResources().getStringArray(
							R.array.kline_world_index1);
				else
					minute_popup_array = getResources().getStringArray(
							R.array.kline_world_index2);
			} else {
				if (isMineStock)
					minute_popup_array = getResources().getStringArray(
							R.array.kline_popup_array1);
				else
					minute_popup_array = getResources().getStringArray(
							R.array.kline_popup_array2);
			}

			adapter = new GridViewAdapter(this, 2, popupWinPic,
					minute_popup_array);
		}

		int row;
		// Example: 3 items give 1 row, 6 items 6 / 5 + 1 = 2 rows, 10 items 10 / 5 = 2 rows.
		if (adapter.getCount() <= 5) {
			row = 1;
		} else if (adapter.getCount() % 5 == 0) {
			row = adapter.getCount() / 5;
		} else {
			row = adapter.getCount() / 5 + 1;
		}
		height = row * Globe.popUpWin_Height;

		layoutPopupwin(width, height, adapter);
		super.openPopupwin();
	}

	@Override
	public void popWinItemSelected(int id) {
		// 去掉市场前缀后的代码
		String stock = Globe.stockCode.substring(2);
		// Ids follow the label array chosen in openPopupwin, so one id means different things for
		// letter codes, index types and stocks: 0 closes the screen, 1 toggles favourites with a
		// toast, 5 to 12 act only when type is not 0.
		switch (id) {
		case 0:
			finish();
			break;
		case 1:
			if (isMineStock) {
				delFromMineList();
				showToast();
			} else {
				addToMineList();
				showToast();
			}
			break;
		case 2:
			if ((stock.charAt(0) >= 0x41 && stock.charAt(0) <= 0x5a)
					|| (stock.charAt(0) >= 0x61 && stock.charAt(0) <= 0x7a)) {
				menuId = 0;
				String[] zhouqiNames = getResources().getStringArray(
						R.array.minutekline_menu_array_5);
				GridViewAdapter zqAdapter = new GridViewAdapter(this,
						2, null, zhouqiNames);
				sortPopupwin(zqAdapter);
			} else {
				// send also sets position to 0 and reloads the batch before the dialog opens.
				send(kind, 0, false);
				showPankouDialog();
			}
			break;
		case 3:
			if (type == 0) {
				if ((stock.charAt(0) >= 0x41 && stock.charAt(0) <= 0x5a)
						|| (stock.charAt(0) >= 0x61 && stock.charAt(0) <= 0x7a)) {
					// 0x41 到0x5a (A----Z)
					menuId = 1;
					String[] zhibiaoNames = getResources().getStringArray(
							R.array.minutekline_menu_array_4);
					// zhibiao板适配器
					GridViewAdapter zbAdapter = new GridViewAdapter(this,
							2, null, zhibiaoNames);
					sortPopupwin(zbAdapter);
				} else // 沪深两市
				{
					menuId = 0;
					String[] zhouqiNames = getResources().getStringArray(
							R.array.minutekline_menu_array_5);
					GridViewAdapter zqAdapter = new GridViewAdapter(this,
							2, null, zhouqiNames);
					sortPopupwin(zqAdapter);
				}
			} else {
				if ((stock.charAt(0) >= 0x41 && stock.charAt(0) <= 0x5a)
						|| (stock.charAt(0) >= 0x61 && stock.charAt(0) <= 0x7a)) {
					// 0x41 到0x5a (A----Z)
					menuId = 1;
					String[] zhibiaoNames = getResources().getStringArray(
							R.array.minutekline_menu_array_4);
					GridViewAdapter zbAdapter = new GridViewAdapter(this,
							2, null, zhibiaoNames);
					sortPopupwin(zbAdapter);
				} else {// 沪深两市
					setScreen(1);
				}
			}
			break;

		// Index types open the indicator grid here; stocks open the info screen for stockCode.
		case 4:

			if (type == 0) {
				menuId = 1;
				String[] zhibiaoNames = getResources().getStringArray(
						R.array.minutekline_menu_array_4);
				// zhibiao板适配器
				GridViewAdapter zbAdapter = new GridViewAdapter(this,
						2, null, zhibiaoNames);
				sortPopupwin(zbAdapter);

			} else {
				Bundle bd = new Bundle();
				bd.putInt("stockinfo", 2200);
				bd.putString("code", stockCode);
				changeTo(StockInfoScreen.class, bd);
			}
			break;
		case 5: // 复权

			if (type != 0) {
				showList();
			}
			break;
		case 6:// 周期
			if (type != 0) {
				menuId = 0;
				String[] zhouqiNames = getResources().getStringArray(
						R.array.minutekline_menu_array_5);
				GridViewAdapter zqAdapter = new GridViewAdapter(this,
						2, null, zhouqiNames);
				sortPopupwin(zqAdapter);
			}

			break;
		case 7:// 指标
			if (type != 0) {
				menuId = 1;
				String[] zhibiaoNames = getResources().getStringArray(
						R.array.minutekline_menu_array_4);
				// zhibiao板适配器
				GridViewAdapter zbAdapter = new GridViewAdapter(this,
						2, null, zhibiaoNames);
				sortPopupwin(zbAdapter);
			}
			break;
		case 8:// 决策
			if (type != 0) {
				menuId = 2;
				String[] jueceNames = getResources().getStringArray(
						R.array.minutekline_menu_array_3);
				// juece板适配器
				GridViewAdapter jcAdapter = new GridViewAdapter(this,
						2, null, jueceNames);
				sortPopupwin(jcAdapter);
			}
			break;
		case 9:// 五档 买五档 卖
			if (type != 0) {
				send(kind, 0, false);
				showFiveDialog();
			}
			break;
		case 10:// 资金
			if (type != 0) {
				send(kind, 0, false);
				showZiJinDialog();
			}
			break;
		case 11:
			if (type != 0) {
				Bundle bd = new Bundle();
				// Built from the prefix, the last two characters and the part after the prefix:
				// "SH600000" gives "SH", "00" and "600000".
				String url = "http://news.example/wap/data/ipad/stock/"
						+ Globe.stockCode.substring(0, 2)
						+ "/"
						+ Globe.stockCode.substring(Globe.stockCode.length() - 2)
						+ "/" + Globe.stockCode.substring(2) + "/index.json";
				bd.putString("title", Globe.stockName);
				bd.putString("url", url);
				changeTo(TVInfoScreen.class, bd);
			}
			break;
		case 12:
			if (type != 0) {
				Bundle bd = new Bundle();
				bd.putInt("screenId", 2030);
				bd.putString("code", Globe.stockCode);
				changeTo(StockDetailScreen.class, bd);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreateOptionMenu(Menu menu) {
	}

	@Override
	public void onOptionMenuSelect(int id) {
	}

	public void showList() {
		showMenuDialog("复权", right_name);
	}

	@Override
	public void onOptionMenuSelect(String title, int id) {
		// Entries 0 and 1 request ex-rights types 1 and 2 through sendExrights; entry 2 returns to
		// unadjusted data with a full send. Each is skipped when that type is already active, and
		// otherwise position goes to 0 and the chart data is cleared first.
		switch (id) {
		case 0:
			if (exRightsType != 1) {
				position = 0;
				klineCtrl.cleanData();
				sendExrights(0);
			}
			break;
		case 1:
			if (exRightsType != 2) {
				position = 0;
				klineCtrl.cleanData();
				sendExrights(1);
			}
			break;
		case 2:
			if (exRightsType != 0) {
				position = 0;
				exRightsType = 0;
				klineCtrl.cleanData();
				send(kind, position, true);
			}
			break;
		default:
			break;
		}
	}

	public int getKind() {
		return kind;
	}

	// 周期
	public void setKlineTimer(int i) {
		// Switches to the chart tab if another is showing. Indices 0 to 4 select intraday kinds 1
		// to 5 (setIsMin true) and 5 to 7 select kinds 7 to 9; each clears and resets the chart
		// and sends with b false. Any other index only resets position.
		position = 0;
		if (tabId != 0) {
			setScreen(0);
		}

		switch (i) {
		case 0:
			klineCtrl.cleanData();
			klineCtrl.reset();

			klineCtrl.setIsMin(true);

			kind = 1;
			send(kind, position, false);
			break;
		case 1:
			klineCtrl.cleanData();
			klineCtrl.reset();

			klineCtrl.setIsMin(true);

			kind = 2;
			send(kind, position, false);
			break;
		case 2:
			klineCtrl.cleanData();
			klineCtrl.reset();

			klineCtrl.setIsMin(true);

			kind = 3;
			send(kind, position, false);
			break;
		case 3:
			klineCtrl.cleanData();
			klineCtrl.reset();

			klineCtrl.setIsMin(true);

			kind = 4;
			send(kind, position, false);
			break;
		case 4:
			klineCtrl.cleanData();
			klineCtrl.reset();

			klineCtrl.setIsMin(true);

			kind = 5;
			send(kind, position, false);
			break;
		case 5:// 日k
			klineCtrl.cleanData();
			klineCtrl.reset();

			klineCtrl.setIsMin(false);

			kind = 7;
			send(kind, position, false);
			break;
		case 6:// 周k
			klineCtrl.cleanData();
			klineCtrl.reset();

			klineCtrl.setIsMin(false);

			kind = 8;
			send(kind, position, false);
			break;
		case 7:// 月k
			klineCtrl.cleanData();
			klineCtrl.reset();

			klineCtrl.setIsMin(false);
			kind = 9;
			send(kind, position, false);
			break;
		default:
			break;
		}

	}

	// 返回k线的mode
	public int getDDE() {
		// Returns the chart's current mode, where 9 to 13 are decision modes and 0 to 8 indicator
		// modes.
		return klineCtrl.getMode();
	}

	// 指标
	public void setDDE(int i) {
		// Switches to the chart tab if another is showing. Indices 0 to 4 set decision modes 9 to
		// 13 and may fetch a series; 5 to 13 set indicator modes 0 to 8 without a request.
		if (tabId != 0) {
			setScreen(0);
		}

		// 权限优先
		if (!(i >= 5 || type != 0
				&& (i < 4 ? Functions.LimitCheck(12, this) : Functions
						.LimitCheck(9, this)))) {
			return;
		}

		if (i == 0) {// 大单（k线）
			if (klineCtrl.getMode() != 9) {
				klineCtrl.setMode(9);
				jueceMode = 9;
				// Example: i 2 on a daily chart at position 0 with cached 2920 data only sets mode
				// 11; on weekly bars sendLevel2DDZ(1) reloads daily bars together with the series.
				if (kind == 7 && position == 0) {
					// DDX, DDY and DDZ count as empty when their first row has length 0, SUPL and
					// BS when the array has length 0; a null cache is fetched too.
					if (klineCtrl.getDDX() == null
							|| klineCtrl.getDDX()[0].length == 0) {
						sendLevel2DDX(0);
					}
				} else {
					sendLevel2DDX(1);
				}
			}
		} else if (i == 1) {// 大盘资金流（k线）
			if (klineCtrl.getMode() != 10) {
				klineCtrl.setMode(10);
				jueceMode = 10;
				if (kind == 7 && position == 0) {
					if (klineCtrl.getDDY() == null
							|| klineCtrl.getDDY()[0].length == 0) {
						sendLevel2DDY(0);
					}
				} else {
					sendLevel2DDY(1);
				}
			}
		} else if (i == 2) {// 庄家资金流（k线）
			if (klineCtrl.getMode() != 11) {
				klineCtrl.setMode(11);
				jueceMode = 11;
				if (kind == 7 && position == 0) {
					if (klineCtrl.getDDZ() == null
							|| klineCtrl.getDDZ()[0].length == 0) {
						sendLevel2DDZ(0);
					}
				} else {
					sendLevel2DDZ(1);
				}
			}
		} else if (i == 3) {// 超力单（k线）
			if (klineCtrl.getMode() != 12) {
				klineCtrl.setMode(12);
				jueceMode = 12;
				if (kind == 7 && position == 0) {
					if (klineCtrl.getSUPL() == null
							|| klineCtrl.getSUPL().length == 0) {
						sendLevel2SUPL(0);
					}
				} else {
					sendLevel2SUPL(1);
				}
			}
		} else if (i == 4) {// 买卖信号（k线）
			if (klineCtrl.getMode() != 13) {
				klineCtrl.setMode(13);
				jueceMode = 13;
				if (kind == 7 && position == 0) {
					if (klineCtrl.getBS() == null
							|| klineCtrl.getBS().length == 0) {
						sendLevel2BS(0);
					}
				} else {
					sendLevel2BS(1);
				}
			}
		}

		else if (i == 5) {
			klineCtrl.setMode(0);
			zhibiaoMode = 0;
		} else if (i == 6) {
			klineCtrl.setMode(1);
			zhibiaoMode = 1;
		} else if (i == 7) {
			klineCtrl.setMode(2);
			zhibiaoMode = 2;
		} else if (i == 8) {
			klineCtrl.setMode(3);
			zhibiaoMode = 3;
		} else if (i == 9) {
			klineCtrl.setMode(4);
			zhibiaoMode = 4;
		} else if (i == 10) {
			klineCtrl.setMode(5);
			zhibiaoMode = 5;
		} else if (i == 11) {
			klineCtrl.setMode(6);
			zhibiaoMode = 6;
		} else if (i == 12) {
			klineCtrl.setMode(7);
			zhibiaoMode = 7;
		} else if (i == 13) {
			klineCtrl.setMode(8);
			zhibiaoMode = 8;
		}
	}

	public void sendStockInfo() {
		// Requests the 2602 list for the current code with shorts 0, -1 and -10, and closes the
		// StructRequest after sending; httpCompleted parses the reply.
		StructRequest output = new StructRequest(2602);
		output.writeString(Globe.stockCode);

		output.writeShort(0);

		output.writeShort(-1);

		output.writeShort(-10);

		Request request = new Request(output, screenId);

		sendRequest(request, false);
		output.cloese();
	}

	public void gotoBS() {
		// Does nothing when already in mode 13. Otherwise stops the 2100 refresh, sets isWebtobs
		// and requests the 2933 series (type 0 on daily bars, type 1 otherwise); the mode and
		// menus switch at once only when a series is already cached, else httpCompleted may switch
		// them when static info arrives.
		if (klineCtrl.getMode() != 13) {
			Globe.base.delAutoRequest(2100);
			isWebtobs = true;
			if (kind == 7) {
				sendLevel2BS(0);
			} else {
				sendLevel2BS(1);
			}
			if (klineCtrl.getBS() != null) {
				klineCtrl.setMode(13);
				setMainMenuIndex(1);
				subMenuCtrl_1.setMainIndex(2);
				subMenuCtrl_1.freshName();
				subMenuCtrl_1.setSubIndex(4);
			}
		}
	}

	@Override
	public void menuItemSelect(int id) {

		// Dispatch by menuId: period grid (0) passes the index to setKlineTimer, indicator grid
		// (1) passes index + 5 to setDDE, decision grid (2) passes indices 0 to 4 to setDDE.
		switch (id) {
		case 0:
			if (menuId == 0)
				setKlineTimer(0);
			else if (menuId == 1)
				setDDE(5);
			else if (menuId == 2)
				setDDE(0);
			break;
		case 1:
			if (menuId == 0)
				setKlineTimer(1);
			else if (menuId == 1)
				setDDE(6);
			else if (menuId == 2)
				setDDE(1);
			break;
		case 2:
			if (menuId == 0)
				setKlineTimer(2);
			else if (menuId == 1)
				setDDE(7);
			else if (menuId == 2)
				setDDE(2);
			break;
		case 3:
			if (menuId == 0)
				setKlineTimer(3);
			else if (menuId == 1)
				setDDE(8);
			else if (menuId == 2)
				setDDE(3);
			break;
		case 4:
			if (menuId == 0)
				setKlineTimer(4);
			else if (menuId == 1)
				setDDE(9);
			else if (menuId == 2)
				setDDE(4);
			break;
		case 5:
			if (menuId == 0)
				setKlineTimer(5);
			else if (menuId == 1)
				setDDE(10);
			break;
		case 6:
			if (menuId == 0)
				setKlineTimer(6);
			else if (menuId == 1)
				setDDE(11);
			break;
		case 7:
			if (menuId == 0)
				setKlineTimer(7);
			else if (menuId == 1)
				setDDE(12);
			break;
		case 8:
			if (menuId == 0)
				setKlineTimer(8);
			else if (menuId == 1)
				setDDE(13);
			break;
		default:
			break;
		}
		// A visible chart takes focus back after any choice.
		if (klineCtrl.getVisibility() == View.VISIBLE) {
			klineCtrl.setFocusable(true);
			klineCtrl.requestFocus();
		}
	}

	private void showToast() {
		// Reads isMineStock after the toggle, so the toast reports the new state.
		if (isMineStock) {
			initToast("已添加自选");
		} else {
			initToast("已删除自选");
		}
	}

	/**
	 * Static values filled from the 2939 part at indices 2 to 7, as laid out in httpCompleted;
	 * indices 0 and 1 are not written here.
	 */
	protected int[] futureStaticData = new int[8];

	/**
	 * Marks on the chart whether data was read; httpCompleted passes false after a parse failure.
	 */
	public void setReadData(boolean f) {
		if (klineCtrl != null)
			klineCtrl.isReadData = f;
	}

	public void setDelayTime(int t) {
		klineCtrl.setDelayTime(t);
	}

	@Override
	public void update() {
		// postInvalidate lets these redraws be requested from any thread.
		if (menuCtrl != null)
			menuCtrl.postInvalidate();
		if (klineCtrl != null) {
			klineCtrl.postInvalidate();

		}
		if (progressCtrl != null)
			progressCtrl.postInvalidate();
		if (touchX > 0) {
		}

		// Only in portrait on tabs 0 and 3 is the submenu hidden while the chart reports a
		// positive delay time, and shown otherwise.
		if (orientation != 0 || (tabId != 0 && tabId != 3)) {

		} else {
			// 有延时时隐藏子菜单，否则显示
			if (klineCtrl != null && klineCtrl.getDelayTime() > 0) {
				if (subMenuCtrl_1.isVisible())
					subMenuCtrl_1.setVisible(false);
			} else {
				if (!subMenuCtrl_1.isVisible())
					subMenuCtrl_1.setVisible(true);
			}
		}
	}

	public int getKindMenuPosition(int i) {
		// Example: kind 8 (week) gives kindMenu[8] = 6; values outside 0 to 11 throw.
		return kindMenu[i];
	}

	public int getZhibiaoMenuPosition(int i) {
		return zhibiaoMenu[i];
	}

	public int getJueceMenuPosition(int i) {
		return jueceMenu[i];
	}

	public int getMenuId() {
		return menuId;
	}

	public KlineCtrl getKlineCtrl() {
		return klineCtrl;
	}

	public int getZhibiaoMode() {
		return zhibiaoMode;
	}

	public int getJueceMode() {
		return jueceMode;
	}

}
