/*
 * Shows a stock-pool screen: a top menu picks an entry from the global Globe.a_stockPond_f list,
 * and the entry's type decides whether rows appear in a paged TableLayout (type 1) or in a
 * StockPondCtrl chart list (any other type). goToTable reads the entry's id and type, goToFrame
 * swaps the visible view, and send builds a two-part request that always includes the trading-time
 * query. httpCompleted parses each reply into row text, colour and chart arrays, pushes them into
 * the visible view, and sets or cancels the periodic auto request. Paging keys, gestures and menu
 * items change new_beginID and call send again, and goToMinute passes the selected code list on
 * through Globe fields.
 */
package com.android.dazhihui.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.android.dazhihui.Globe;
import com.android.dazhihui.R;
import com.android.dazhihui.Rectangle;
import com.android.dazhihui.WarnActivity;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.ctrl.MenuCtrl;
import com.android.dazhihui.ctrl.StockPondCtrl;
import com.android.dazhihui.http.Request;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.http.StructRequest;
import com.android.dazhihui.http.StructResponse;
import com.android.dazhihui.util.BaseFuction;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.widget.BottomButton;
import com.android.dazhihui.widget.TableLayout;
import com.android.dazhihui.widget.TaskBar;
import com.android.dazhihui.wml.Browser;
import com.android.dazhihui.util.zip.CSimpleBitStream;

import java.lang.reflect.Array;
import java.util.Vector;

public class StockPondScreen extends WindowsManager{
	/**
	 * Table id 105 gets special handling in the trend parser: it uses pool entry 104 for the entry
	 * time and price, and measures the since-entry change from a different price field.
	 */
	private static final int STOCKPOND_1HC = 104;
	private static final int STOCKPOND_YXB = 105;
	int stockMarket;
	
	/**
	 * Codes in the same row order as the last parsed reply; goToMinute reads them and they are set
	 * to null when parsing fails.
	 */
	private String[] codes = null;
	private int tableId;// 表格ID号
	private int tableType;// 表格界面类型 1表格 2走势
	private String tableName = ""; // 表格名称
	/**
	 * new_beginID is the first row id asked for, and old_beginID is the one last applied; the
	 * table reply compares them to choose between a full reload and a refresh, and which way to
	 * scroll.
	 */
	private int new_beginID = 0;// 表格起始数据ID号
	private int old_beginID = 0;// 表格起始数据ID号

	/**
	 * Rows per request: Globe.Table_Number_ in table mode, 3 in trend mode, and 10 after sendTable
	 * pages the table.
	 */
	private int number;// 表格一次请求数据个数
	String[] headers = null;// 表格头

	private TableLayout mTableLayout;
	private StockPondCtrl stockPondCtrl;
	private MenuCtrl menuCtrl;

	private FrameLayout menu_Layout;
	private FrameLayout stockpond_Layout;

	private int mmId;// 主菜单索引
	private int smId;// 子菜单索引

	private int totalNumber;// 数据总个数
	private int curPage; // 当前页
	private	int totalPage; // 总页数
	
	private String body;// 预警信息正文
	private String title;// 预警信息标题

	/**
	 * True when the global pool list was empty at init, so goToTable must skip every lookup into
	 * it.
	 */
	private boolean reSendStockPondList;//是否重发获取股票池信息请求

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// 保存Activity的状态（在Activity被系统销毁前）
		super.onSaveInstanceState(outState);
		// These keys are read back in init, so a recreated screen reopens the same main and sub
		// menu.
		outState.putInt("smId", smId);
		outState.putInt("mmId", mmId);
	}

	@Override
	public void init() {
		// 表格表头内容
		headers = this.getResources().getStringArray(R.array.stockpond_table_header);

		// 界面ID号
		screenId = 5200;

		// 获取传递数据
		Intent intent = getIntent();
		Bundle bd = intent.getExtras();
		mmId = 0;
		int sIndex = 0;
		if (bd != null) {
			smId = bd.getInt("sid");
			mmId = bd.getInt("mid");
		}

		// Saved state is read after the intent extras, so after recreation it overrides them.
		if (savedInstanceState != null) {
			smId = savedInstanceState.getInt("smId");
			mmId = savedInstanceState.getInt("mmId");
		}

		setContentView(R.layout.stockpond_layout);
		stockpond_Layout = (FrameLayout) findViewById(R.id.stockpond_frame);
		menu_Layout = (FrameLayout) findViewById(R.id.stockpond_menu);

		// 表格
		mTableLayout = (TableLayout) findViewById(R.id.stockpond_tableLayout);
		mTableLayout.setFocusable(true);

		// 焦点变化时，刷新表格的焦点状态
		mTableLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				mTableLayout.setFocus(hasFocus);
				mTableLayout.postInvalidate();
			}
		});

		// 设置底部按钮
		BottomButton button = (BottomButton) findViewById(R.id.stockpond_button);
		// 设置底部功能按钮图标

		int lid = 14;
		int rid = 5;
		TaskBar mTaskBar = (TaskBar) findViewById(R.id.stockpond_btnbar);
		mTaskBar.setLeftId(lid);
		mTaskBar.setRightId(rid);

		// 初始化控件
		String title = "";

		// With no pool list, the title stays empty and the sub menu size stays 0; otherwise both
		// come from main entry mmId, which must be a valid index.
		if (Globe.a_stockPond_f == null || Globe.a_stockPond_f.length == 0) {
			reSendStockPondList = true;
		} else {
			reSendStockPondList = false;
			title = Globe.a_stockPond_f[mmId].name;
			sIndex = Globe.a_stockPond_f[mmId].son_id;
		}

		// The menu control gets the saved indexes and focus before goToTable loads the matching
		// table.
		menuCtrl = new MenuCtrl(this, 8, sIndex);
		menuCtrl.setMainIndex(mmId);
		menuCtrl.setMainFocus(true);
		menuCtrl.setSubIndex(smId);
		menuCtrl.setSubFocus(true);

		menu_Layout.addView(menuCtrl);
		goToTable(mmId, smId);
	}

	// 根据股票代码前缀，设置相应的股票市场类型
	public void setMarket(String code) {
		// Any exception, for example a null code or one shorter than two characters, is swallowed
		// and leaves stockMarket at its previous value.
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
			} else{
				// Any other prefix maps to 6, which the minute-line parser sizes like the default
				// 241-point case.
				stockMarket = 6;
			}
		} catch (Exception ex) {
		}
	}
	
	@Override
	public void httpException(Exception e) {
		httpException();
	}

	// 初始化图片资源
	public void BitmapInit() {
		// Fills the shared Globe menu bitmaps: the backgrounds are scaled by scale_w/scale_h2, and
		// icon slots 0 to 5 are scaled by scale_icon.
		Globe.MainMenu_Bg = BaseFuction.createBitmap(this.getResources(), R.drawable.mainmenu_bg, Globe.scale_w, Globe.scale_h2);
		Globe.SubMenu_Bg = BaseFuction.createBitmap(this.getResources(), R.drawable.submenu_bg, Globe.scale_w, Globe.scale_h2);
		Globe.MainMenuBg_Down = BaseFuction.createBitmap(this.getResources(), R.drawable.mainmenu_down, Globe.scale_w, Globe.scale_h2);
		Globe.SubMenuBg_Down=BaseFuction.createBitmap(this.getResources(), R.drawable.submenu_down, Globe.scale_w, Globe.scale_h2);
		
		Globe.Menu_Up[0] = BaseFuction.createBitmap(this.getResources(),R.drawable.zdph, Globe.scale_icon, Globe.scale_icon);
		Globe.Menu_Up[2] = BaseFuction.createBitmap(this.getResources(),R.drawable.cy1h, Globe.scale_icon, Globe.scale_icon);
		Globe.Menu_Up[3] = BaseFuction.createBitmap(this.getResources(),R.drawable.cy2h, Globe.scale_icon, Globe.scale_icon);
		Globe.Menu_Up[4] = BaseFuction.createBitmap(this.getResources(),R.drawable.nlc, Globe.scale_icon, Globe.scale_icon);
        Globe.Menu_Up[5] = BaseFuction.createBitmap(this.getResources(),R.drawable.gcc, Globe.scale_icon, Globe.scale_icon);
		
		Globe.Menu_Up[1] = BaseFuction.createBitmap(this.getResources(),R.drawable.qqsc, Globe.scale_icon, Globe.scale_icon);
		
		Globe.Menu_Down[0] = BaseFuction.createBitmap(this.getResources(),R.drawable.zdph_down, Globe.scale_icon, Globe.scale_icon);
		Globe.Menu_Down[2] = BaseFuction.createBitmap(this.getResources(),R.drawable.cy1h_down, Globe.scale_icon, Globe.scale_icon);
		Globe.Menu_Down[3] = BaseFuction.createBitmap(this.getResources(),R.drawable.cy2h_down, Globe.scale_icon, Globe.scale_icon);
		Globe.Menu_Down[4] = BaseFuction.createBitmap(this.getResources(),R.drawable.nlc_down, Globe.scale_icon, Globe.scale_icon);
        Globe.Menu_Down[5] = BaseFuction.createBitmap(this.getResources(),R.drawable.gcc_down, Globe.scale_icon, Globe.scale_icon);
		
		// Slot 1 of the pressed icons is scaled by Globe.scale_h in both directions, not by
		// scale_icon.
		Globe.Menu_Down[1] = BaseFuction.createBitmap(this.getResources(),R.drawable.qqsc_down, Globe.scale_h, Globe.scale_h);
	}

    // 初始化矩形
	public void RectangleInit(){
		// The task bar height is worked out once, from the rec_btn2 height times scale_icon plus
		// 4, and then kept in Globe.
		if (Globe.mTaskHeight == 0) {
			Globe.mTaskHeight = (int) (Globe.rec_btn2.getHeight() * Globe.scale_icon) + 4;
		}
		
		// Both rectangles start below the two menu bars and take the full width; their height is
		// the screen height minus the bottom button, both menu bars and the task bar.
		Globe.rec_Table_StockPond = new Rectangle(0, Globe.MainMenu_Bg.getHeight() + Globe.SubMenu_Bg.getHeight(),
				Globe.fullScreenWidth, Globe.fullScreenHeight - Globe.BottomButton_H 
				- Globe.MainMenu_Bg.getHeight() - Globe.SubMenu_Bg.getHeight() - Globe.mTaskHeight);
		
		Globe.recTable = new Rectangle(0, Globe.MainMenu_Bg.getHeight() + Globe.SubMenu_Bg.getHeight(),
				Globe.fullScreenWidth, Globe.fullScreenHeight - Globe.BottomButton_H 
				- Globe.MainMenu_Bg.getHeight() - Globe.SubMenu_Bg.getHeight() - Globe.mTaskHeight);
	}
	
	// 切换页面或更新页面 type: 1表格 2走势
	public void goToFrame() {
		// Table mode drops any StockPondCtrl, so code that checks stockPondCtrl for null treats
		// the screen as a table; trend mode builds a fresh control on each call.
		if (tableType == 1) {
			stockpond_Layout.removeAllViews();
			stockpond_Layout.setVisibility(View.GONE);
			mTableLayout.setVisibility(View.VISIBLE);
			stockPondCtrl = null;

			mTableLayout.setHeaders(headers);
			mTableLayout.setCanClick(null);
			mTableLayout.setHeadColum(0);

			RelativeLayout.LayoutParams m_LayoutParams = new RelativeLayout.LayoutParams(Globe.recTable.getWidth(), Globe.recTable.getHeight());
			m_LayoutParams.setMargins(Globe.recTable.getX(), Globe.recTable.getY(), 0, 0);
			mTableLayout.setLayoutParams(m_LayoutParams);

			number = Globe.Table_Number_;
		} else{
			// The trend view asks for three items at a time, and the page title in httpCompleted
			// divides by this value.
			number = 3;
			stockpond_Layout.setVisibility(View.VISIBLE);
			mTableLayout.setVisibility(View.GONE);
			stockpond_Layout.removeAllViews();
			stockPondCtrl = new StockPondCtrl(this);
			stockpond_Layout.addView(stockPondCtrl);
		}
	}

	// 切换主菜单，进入相应的界面
	public void goToTable(int mainMenuId, int subMenuId) {
		mmId = mainMenuId;
		smId = subMenuId;
		String mainTitle = "";
		// Without a pool list, tableId and tableType keep their earlier values (0 on first entry),
		// so goToFrame takes the trend branch and send issues a trend request.
		if (!reSendStockPondList) {
			tableId = Globe.a_stockPond_f[mainMenuId].sonElement[subMenuId].id;
			tableType = Globe.a_stockPond_f[mainMenuId].sonElement[subMenuId].type;
			new_beginID = 0;
			old_beginID = 0;
			tableName = Globe.a_stockPond_f[mainMenuId].sonElement[subMenuId].name;
			
			mainTitle = Globe.a_stockPond_f[mainMenuId].name;
			int son_id = Globe.a_stockPond_f[mainMenuId].id;
		}
		goToFrame();
		super.setTitle(mainTitle);
		// 取数据
		send(tableType, true);
	}

	// 表格数据
	public void send(int type, boolean prg) {
		// Slot 0 is always the trading-time request; its reply may cancel auto refresh outside
		// trading hours.
		StructRequest[] output = new StructRequest[2];
		// 分时
		output[0] = new StructRequest(2963);

		if (type == 1) {// 表格
			// A table page is a one-off request, so any periodic request left from the earlier
			// view is removed first.
			delAutoRequest(autoRequest);
			
			output[1] = new StructRequest(2950);
			output[1].writeShort(tableId);
			output[1].writeShort(new_beginID);
			output[1].writeShort(number);
			Request request = new Request(output, screenId);
			sendRequest(request, prg);
		} else {// 走势
			// The trend request carries the same id, start and count as the table request, plus
			// two trailing bytes.
			output[1] = new StructRequest(2951);
			output[1].writeShort(tableId);
			output[1].writeShort(new_beginID);
			output[1].writeShort(number);
			output[1].writeByte(1);
			output[1].writeByte(8);

			Request request = new Request(output, screenId);
			sendRequest(request, true);
			// 设置自动请求
			setAutoRequest(request);
			autoRequest = request;
		}
	}

	// 更新价格
	public void setTable() {
		// Builds a refresh request for the rows now shown, from the table's begin id and data
		// length, with the time request second; it is only registered as the auto request here and
		// not sent.
		StructRequest[] output = new StructRequest[2];
		output[0] = new StructRequest(2950);
		output[0].writeShort(tableId);
		output[0].writeShort(mTableLayout.getBeginId());
		output[0].writeShort(mTableLayout.getDataLen());
		// 分时
		output[1] = new StructRequest(2963);
		Request request = new Request(output, screenId);
		setAutoRequest(request);
		autoRequest = request;
	}

	// 往上翻或者往下翻
	public void sendTable(int type) {
		// Previous page: nothing happens on the first page; otherwise start 10 rows earlier, with
		// a floor of 0.
		if (type == 2) {// 返回上一页
			if (new_beginID != 0) {
				delAutoRequest(autoRequest);
				number = 10;
				// Example: a begin id of 25 gives 15, and a begin id of 5 gives 0.
				new_beginID = (mTableLayout.getBeginId() - number > 0) ? mTableLayout.getBeginId() - number : 0;
				send(1, false);
			}
		} else if (type == 3) {// 翻到下一页
			Vector<String[]> data = mTableLayout.getData();
			if (data == null) {
				return;
			}
			if (!mTableLayout.hasMoreInfo()) {
				return;
			}
			delAutoRequest(autoRequest);
			// Next page starts right after the last row shown; it only runs when rows exist and
			// the table reports more data.
			new_beginID = mTableLayout.getEndId() + 1;
			number = 10;
			send(1, false);
		}
	}

	// ----------------------------------预警信息---------------------------------------
	// 上传预警信息
	public void sendWarnText() {
		// A one-off warning-text query; its reply is handled in the first branch of httpCompleted.
		StructRequest output = new StructRequest(2954);
		output.writeShort(1);// 0上班 1下班
		output.writeShort(0);// 0:查看 1:修改 2:删除
		Request request = new Request(output, screenId);
		sendRequest(request, true);
		output.cloese();
	}

	@Override
	public void httpCompleted(Response resp) {
		try {
			// A warning reply takes priority: when present, any table, trend or time data in the
			// same response is not read.
			byte[] data = resp.getData(2954);
			if (data != null) {// 预警信息
				StructResponse msg = new StructResponse(data);
				msg.readShort();// 当前界面id
				String text = msg.readString();
				Browser browser = new Browser(this);
				// The text is passed to Browser as markup, and its rendered body and title go to
				// WarnActivity as extras.
				browser.executeData_3(text.getBytes());
				body = browser.getWapRenderSB();
				title = browser.getWapRenderUITitle();

				Bundle bundle = new Bundle();
				bundle.putInt("type", 101);
				bundle.putString("body", body);
				bundle.putString("title", title);
				Intent intent = new Intent();
				intent.putExtras(bundle);
				intent.setClass(this, WarnActivity.class);
				// WarnActivity gets this screen before it starts.
				WarnActivity.setInstance(StockPondScreen.this);
				startActivity(intent);
			} else {
				data = resp.getData(2950);// 表格
				if (data != null) {
					StructResponse msg = new StructResponse(data);
					// Cleared first, so the more-data flag is set only when this reply proves more
					// rows exist.
					mTableLayout.setMoreInfo(false);
					msg.readShort();

					totalNumber = msg.readShort();// 总数据量
					int serverTime = msg.readInt();
					int num = msg.readShort();
					int len = headers.length;
					String[][] list = new String[num][len];
					codes = new String[num];
					int[][] cols = new int[num][len];
					// Example: a start of 20, 10 rows and a total of 45 gives 30 < 45, so more
					// data is flagged.
					if (new_beginID + num < totalNumber) {
						mTableLayout.setMoreInfo(true);
					}
					mTableLayout.setAllLength(totalNumber);
					// Math.abs(i - num + 1) turns i = num-1 down to 0 into 0 up to num-1, so with
					// num = 3 the first record read lands in row 0.
					for (int i = num - 1; i >= 0; i--) {// 排序反序
						codes[Math.abs(i - num + 1)] = msg.readString();//代码
						list[Math.abs(i - num + 1)][0] = msg.readString();//名称
						cols[Math.abs(i - num + 1)][0] = -25600;
						
						// The field order must match the reply exactly: two bytes, one skipped
						// short, nowValue, three skipped ints, then four ints; reading one field
						// wrong shifts every row after it.
						int marketType = msg.readByte();
						int decimal = msg.readByte();//整数倍小数位数
						msg.readShort();
						int nowValue = msg.readInt();
						msg.readInt();
						msg.readInt();
						msg.readInt();
						int date_jingJiPrice = msg.readInt();
						int date_xianShouPrice = msg.readInt();
						int dateTime = msg.readInt();//当前时间
						int date_zuoShouPrice = msg.readInt();

						int firstValue;
						// For market types 7 and 8 the reference price is date_jingJiPrice; for
						// every other type it is nowValue. The change column and its colour
						// compare against it.
						if (marketType == 7 || marketType == 8) {
							firstValue = date_jingJiPrice;
						} else {
							firstValue = nowValue;
						}

						// If the row's date shows the same month-day as the server time, it is
						// shown as hour:minute instead.
						String currentTime = Drawer.formatTime3(serverTime);
						String date_day = Functions.getDay_OnlyMD(dateTime);
						if (currentTime.equals(date_day)) {
							date_day = Functions.getDay_OnlyHM(dateTime);
						}

						// If date_xianShouPrice is 0, nowValue is used in its place for the rate
						// in column 4.
						int maxPrice = date_xianShouPrice;
						if (maxPrice == 0) {
							maxPrice = nowValue;
						}

						list[Math.abs(i - num + 1)][1] = date_day;//时间
						cols[Math.abs(i - num + 1)][1] = -1;

						list[Math.abs(i - num + 1)][2] = Drawer.formatPrice(date_zuoShouPrice, decimal);
						cols[Math.abs(i - num + 1)][2] = -1;
						list[Math.abs(i - num + 1)][3] = Drawer.formatPrice(date_xianShouPrice, decimal);
						cols[Math.abs(i - num + 1)][3] = Drawer.getColor(date_xianShouPrice, firstValue);
						list[Math.abs(i - num + 1)][4] = Drawer.formatRate(maxPrice, date_zuoShouPrice);
						cols[Math.abs(i - num + 1)][4] = Drawer.getColor(maxPrice, date_zuoShouPrice);
						
						list[Math.abs(i - num + 1)][5] = Drawer.formatRate(date_xianShouPrice, firstValue);
						// The change-rate column takes the same colour as the price column.
						cols[Math.abs(i - num + 1)][5] = cols[Math.abs(i - num + 1)][3];
						
						list[Math.abs(i - num + 1)][6] = codes[Math.abs(i - num + 1)];
						cols[Math.abs(i - num + 1)][6] = -256;
					}
					mTableLayout.setSendId(new_beginID);
					// b = 0 means a refresh of the same start with rows already shown; any other
					// case is a new load (b = 1).
					byte b = 1;
					if (new_beginID == old_beginID) {
						if (mTableLayout.getDataLen() > 0) {
							b = 0;
						}
					}
					mTableLayout.setData(b, list, cols);
					mTableLayout.forceSend(false);
					// When the start moved forward and at least 50 rows are held, the list moves
					// up one item; a backward move always moves it down one.
					if (new_beginID != old_beginID) {
						if (new_beginID > old_beginID) {
							if (mTableLayout.getDataLen() >= 50) {
								mTableLayout.moveUpOneItem();
							}
						} else {
							mTableLayout.moveDownOneItem();
						}
					}
					old_beginID = new_beginID;
					// Only a new load resets the periodic refresh to cover the rows now shown.
					if (b == 1) {
						setTable();
					}
				}

				// Trend reply: its header has an extra order byte, and each record adds pool
				// entries and a chart block that may be compressed.
				data = resp.getData(2951);
				if (data != null) {
					StructResponse msg = new StructResponse(data);
					stockPondCtrl.setMoreInfo(false);
					msg.readShort();
					totalNumber = msg.readShort();// 总数据量
					int getnumber = msg.readShort();// 排序好的数据量
					int currentTime = msg.readInt();// 服务器时间
					msg.readByte();// 逆序与正序 0正序 1逆序

					codes = new String[getnumber];
					int k1 = 0, k2 = 0;
					String date_day;
					int dataType;
					int[] dataLen = new int[getnumber];
					int[][][] lineinfo = new int[getnumber][][];
					int[] type = new int[getnumber];
					int[] closePrice = new int[getnumber];
					
					int[][] inStockPondTime = new int[getnumber][];
					String[][] inStockPondName = new String[getnumber][]; 
					int decimal = 0;
					
					String curTime = Drawer.formatTime3(currentTime);
					
					String json[][] = new String[getnumber][7];
					int col[][] = new int[getnumber][7];
					// Same rule as the table: more data exists when start plus count is below the
					// total.
					if (new_beginID + getnumber < totalNumber) {
						stockPondCtrl.setMoreInfo(true);
					}
					for (int i = getnumber - 1; i >= 0; i--) {// 数据反序
						codes[Math.abs(i - getnumber + 1)] = msg.readString();
						json[Math.abs(i - getnumber + 1)][1] = codes[Math.abs(i - getnumber + 1)];
						
						json[Math.abs(i - getnumber + 1)][0] = msg.readString();
						// Sets stockMarket from this row's code prefix; the minute-line length
						// below depends on it.
						setMarket(json[Math.abs(i - getnumber + 1)][1]);
						
						int marketType = msg.readByte();
						decimal = msg.readByte();//整数倍小数位数
						msg.readShort();
						int nowValue = msg.readInt();
						msg.readInt();
						msg.readInt();
						msg.readInt();
						int date_jingJiPrice = msg.readInt();
						int date_xianShouPrice = msg.readInt();
						int date_zuoShouPrice = msg.readInt();

						int firstValue;
						if (marketType == 7 || marketType == 8) {
							firstValue = date_jingJiPrice;
						} else {
							firstValue = nowValue;
						}
						closePrice[Math.abs(i - getnumber + 1)] = firstValue;
						// Every pool entry is read in full to keep the stream aligned; the first
						// entry supplies the entry time and price unless the override below
						// applies.
						int pondNum = msg.readShort();
						inStockPondName[Math.abs(i - getnumber + 1)] = new String[pondNum];
						inStockPondTime[Math.abs(i - getnumber + 1)] = new int[pondNum];
						int inTime = 0;
						int inPrice = 0;
						for(int j=0; j<pondNum; j++){
							int stockPondId =  msg.readShort();
							int tempInTime = msg.readInt();
							int tempInPrice = msg.readInt();
							if(j == 0){
								inTime = tempInTime;
								inPrice = tempInPrice;
							}
							// In table 105, an entry for pool 104 replaces the time and price
							// taken from the first entry.
							if(tableId == STOCKPOND_YXB && stockPondId == STOCKPOND_1HC){
								inTime = tempInTime;
								inPrice = tempInPrice;
							}
							inStockPondName[Math.abs(i - getnumber + 1)][j] = getStockPondName(stockPondId);
							inStockPondTime[Math.abs(i - getnumber + 1)][j] = tempInTime;
						}

						// 走势
						dataType = msg.readByte();
						// The top bit of the type byte is kept apart, and the low seven bits
						// choose the chart kind.
						int zhushubiaozhi = dataType >> 7;
						int zhushusheng = msg.readShort();
						
						byte[] newBuffer = msg.readBuffer(zhushusheng);
						// -127 (0x81) 表示压缩数据
						if(dataType == -127){
							newBuffer = CSimpleBitStream.ExpandPoolMin(
									newBuffer, dataType, zhushusheng,
									firstValue);
						}

						// For compressed data, the expanded buffer starts with its own type byte
						// and length short, which replace the outer ones.
						StructResponse struct = new StructResponse(newBuffer);

						if (dataType == -127) {
							dataType = struct.readByte();

							zhushubiaozhi = dataType >> 7;
							dataType &= 127;
							zhushusheng = struct.readShort();
						} else {
							dataType &= 127;
						}
						
						String jiaGe = Drawer.formatPrice(date_xianShouPrice, decimal);
						int jiaGeColor = Drawer.getColor(date_xianShouPrice, firstValue);
						json[Math.abs(i - getnumber + 1)][2] = jiaGe;
						col[Math.abs(i - getnumber + 1)][2] = jiaGeColor;
						
						date_day = Functions.getDay_OnlyMD(inTime);

						// 取的是今日的数据
						String priceColumn = Drawer.formatPrice(inPrice, decimal);
						// Entries made today show hour:minute and use one colour code for the
						// name, code, time and price columns; older entries show month-day and use
						// the other code.
						if (curTime.equals(date_day)) {
							date_day = Functions.getDay_OnlyHM(inTime);
							col[Math.abs(i - getnumber + 1)][0] = -256;
							col[Math.abs(i - getnumber + 1)][1] = -256;
							json[Math.abs(i - getnumber + 1)][3] = date_day;
							col[Math.abs(i - getnumber + 1)][3] = -256;
							
							json[Math.abs(i - getnumber + 1)][4] = priceColumn;
							col[Math.abs(i - getnumber + 1)][4] = -256;
							
						} else {
							col[Math.abs(i - getnumber + 1)][0] = -1;
							col[Math.abs(i - getnumber + 1)][1] = -1;
							json[Math.abs(i - getnumber + 1)][3] = date_day;
							col[Math.abs(i - getnumber + 1)][3] = -1;

							json[Math.abs(i - getnumber + 1)][4] = priceColumn;
							col[Math.abs(i - getnumber + 1)][4] = -1;
						}

						int maxPrice = date_xianShouPrice;
						if (maxPrice == 0) {
							maxPrice = nowValue;
						}
						// 入池至今涨跌
						if(tableId == STOCKPOND_YXB){
							col[Math.abs(i - getnumber + 1)][6] = Drawer.getColor(date_zuoShouPrice, inPrice);
							json[Math.abs(i - getnumber + 1)][6] = Drawer.formatRate(date_zuoShouPrice, inPrice);	
						}else{
							col[Math.abs(i - getnumber + 1)][6] = Drawer.getColor(maxPrice, inPrice);
							json[Math.abs(i - getnumber + 1)][6] = Drawer.formatRate(maxPrice, inPrice);
						}
						// 涨跌幅
						json[Math.abs(i - getnumber + 1)][5] = Drawer.formatRate(date_xianShouPrice, firstValue);
						col[Math.abs(i - getnumber + 1)][5] = col[Math.abs(i - getnumber + 1)][2];

						// Type 1 is a minute line of 8 bytes per point (two ints). The array is
						// sized for a full session, while only the received points are filled.
						if (dataType == 1) {// 分钟线
							zhushusheng /= 8;
							int len;
							// Market 4 gets 271 slots, market 5 gets 201, and every other market
							// gets 241.
							if(stockMarket == 4){
								len = 271;
							}else if(stockMarket == 5){
								len = 201;
							}else{
								len = 241;
							}
							lineinfo[Math.abs(i - getnumber + 1)] = new int[len][2];
							for (int k = 0; k < zhushusheng; k++) {
								lineinfo[Math.abs(i - getnumber + 1)][k][0] = struct.readInt();
								lineinfo[Math.abs(i - getnumber + 1)][k][1] = struct.readInt();
							}
							k1++;
						} else {// k线图
							// Any other type is a k-line of 20 bytes per bar (five ints), capped
							// at 8 bars; with the cap, only the first 8 bars of the block are
							// read.
							zhushusheng /= 20;
							if (zhushusheng > 8) {
								zhushusheng = 8;
							}
							lineinfo[Math.abs(i - getnumber + 1)] = new int[zhushusheng][5];
							for (int k = 0; k < zhushusheng; k++) {
								lineinfo[Math.abs(i - getnumber + 1)][k][0] = struct.readInt();
								lineinfo[Math.abs(i - getnumber + 1)][k][1] = struct.readInt();
								lineinfo[Math.abs(i - getnumber + 1)][k][2] = struct.readInt();
								lineinfo[Math.abs(i - getnumber + 1)][k][3] = struct.readInt();
								lineinfo[Math.abs(i - getnumber + 1)][k][4] = struct.readInt();
							}
							k2++;
						}
						type[Math.abs(i - getnumber + 1)] = dataType;
						dataLen[Math.abs(i - getnumber + 1)] = zhushusheng;
					}
					// The selection is reset before the new arrays go in; k1 and k2 count the
					// minute and k-line records.
					stockPondCtrl.resetIndex();
					
					stockPondCtrl.setData_Word(json, col);
					stockPondCtrl.setKlineLen(k2);
					stockPondCtrl.setMinuteLen(k1);
					stockPondCtrl.setType(type);
					stockPondCtrl.setDataLen(dataLen);
					stockPondCtrl.setClosePrice(closePrice);
					stockPondCtrl.setInStockPond(inStockPondName, inStockPondTime);
					for (int i = 0; i < lineinfo.length; i++) {
						stockPondCtrl.setData_MK(i, lineinfo[i], decimal);
					}

					// 标题信息
					totalPage = (totalNumber % number == 0) ? (totalNumber / number) : (totalNumber / number + 1);
					curPage = (new_beginID % number == 0) ? (new_beginID / number + 1) : ((new_beginID + 1) / number + 1);
					super.setTitle(curPage + "/" + totalPage);
				}

				data = resp.getData(2963);// 分时 交易时间请求回复
				if (data != null) {
					StructResponse msg = new StructResponse(data);
					msg.readShort();
					msg.readByte();// 夏时，冬时
					msg.readByte();// 股指期货时间类型
					// 时分秒
					Globe.hour = msg.readByte();
					Globe.minute = msg.readByte();
					Globe.second = msg.readByte();

					// From 15:30 onward or before 9:00, periodic refresh is cancelled; at 14:59 it
					// continues.
					if (Globe.hour < 9 || Globe.hour > 15 || (Globe.hour == 15 && Globe.minute >= 30)) {
						delAutoRequest(autoRequest);
					}
				}
			}
		} catch (Exception ee) {
			// On any parse error the code list is set to null, so goToMinute does nothing until a
			// later reply parses.
			codes = null;
			ee.printStackTrace();
		}
	}

	/**
	 * Searches every main entry's sub elements for the id and returns its short name, or "" when
	 * no entry matches.
	 */
	public String getStockPondName(int id){
		for(int i=0; i<Globe.a_stockPond_f.length; i++){
			if(Globe.a_stockPond_f[i].son_len>0){
				for(int j=0; j<Globe.a_stockPond_f[i].sonElement.length; j++){
					if(id == Globe.a_stockPond_f[i].sonElement[j].id){
						return Globe.a_stockPond_f[i].sonElement[j].shortName;
					}
				}
			}
		}
		return "";
	}
	
	/**
	 * Repaints the menu and, in trend mode, the chart control.
	 */
	public void update(){
		if (menuCtrl != null)
			menuCtrl.postInvalidate();
		if(stockPondCtrl != null){
			stockPondCtrl.postInvalidate();
		}
	}
	
	/**
	 * Holds the key now pressed; onKeyUp resets it to 0.
	 */
	int keyCode;

	// 上翻页
	public void onFlingUp() {
		if (stockPondCtrl != null) {
			stockPondCtrl.CtrlFlingUp();
		}
	}

	// 下翻页
	public void onFlingDown() {
		if (stockPondCtrl != null) {
			stockPondCtrl.CtrlFlingDown();
		}
	}

	public boolean onKeyDown(int key, KeyEvent event) {
		keyCode = key;

		// Number keys are consumed here and reach neither the controls nor the superclass.
		if (isNumKey(keyCode)) {
			return true;
		}
		switch (keyCode) {
		case KeyEvent.KEYCODE_ENTER:
			goToMinute();
			break;
		case KeyEvent.KEYCODE_SEARCH:
			changeTo(SearchStockScreen.class);
			break;
		case KeyEvent.KEYCODE_CHANNEL_UP:
		case KeyEvent.KEYCODE_CHANNEL_DOWN:
			// Channel keys only move focus to a visible table and are consumed.
			if (mTableLayout.getVisibility() == View.VISIBLE) {
				mTableLayout.requestFocus();
			}
			return true;
		default:
			// Other keys go to the trend control when one exists, and then to the superclass.
			if (stockPondCtrl != null) {
				stockPondCtrl.onPressed(keyCode);
			}
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		this.keyCode = 0;
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * The gesture detector sees every event. Down and up events reach both controls with y made
	 * relative to Globe.beginY, and the event is always consumed.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		int x = (int) event.getX();
		int y = (int) event.getY();
		x += 0;
		y -= Globe.beginY;
		mGestureDetector.onTouchEvent(event);
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (stockPondCtrl != null) {
				stockPondCtrl.onPointerPressed(x, y);
			}
			menuCtrl.onPointerPressed(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_UP:
			if (stockPondCtrl != null) {
				stockPondCtrl.onPointerReleased(x, y);
			}
			menuCtrl.onPointerReleased(x, y);
			break;
		}
		return true;
	}

	/**
	 * Long presses use the same y offset as taps and are ignored until the menu control exists.
	 */
	public void LongPressControl(MotionEvent e) {
		if (menuCtrl == null) {
			return;
		}
		int x = (int) e.getX();
		int y = (int) e.getY();
		y -= Globe.beginY;

		if (stockPondCtrl != null) {
			stockPondCtrl.onLongPress(x, y);
		}
		menuCtrl.onLongPress(x, y);
	}

	@Override
	public boolean clickSpecItem() {
		boolean needReturn = false;
		if (stockPondCtrl != null) {// 分时
			if (stockPondCtrl.state == 2) {
				if (curPage == 1) {
					return needReturn;
				}
				needReturn = true;
				// Example: number 3 with start 2 gives -1, which is clamped to 0.
				new_beginID -= number;
				new_beginID = (new_beginID >= 0) ? new_beginID : 0;
				goToFrame();
				send(tableType, true);
			} else if (stockPondCtrl.state == 3) {
				needReturn = true;
				new_beginID += number;
				goToFrame();
				send(tableType, true);
			}
		}

		return needReturn;
	}

	/**
	 * Saves the selected code, name, index and a copy of the list's codes in Globe fields and then
	 * opens the minute screen; an out-of-range selection, or no data in the visible view, returns
	 * without leaving.
	 */
	public void goToMinute() {
		String code = "";
		String name = "";

		if (mTableLayout.getVisibility() == View.VISIBLE) {
			Vector<String> c = mTableLayout.getCode();
			if (c == null) {
				return;
			}
			int id = mTableLayout.getSelection();
			if (id >= 0 && id < c.size()) {
				code = c.elementAt(id);
				name = mTableLayout.getData().elementAt(id)[0];

				Globe.stockCode = code;
				Globe.stockName = name;

				Globe.stockCodeArrayIndex = id;

				Globe.stockCodeArray = new String[c.size()];
				for (int i = 0; i < c.size(); i++) {
					Globe.stockCodeArray[i] = (c.elementAt(i));
				}
			} else {
				return;
			}
		} else if (stockPondCtrl != null) {
			if (codes == null) {
				return;
			}
			int index = stockPondCtrl.getSelectIndex();
			// Only the upper bound is checked here, so the control's selection index is expected
			// to be non-negative.
			if (index < codes.length) {
				Globe.stockCode = codes[index];
				Globe.stockName = stockPondCtrl.getSelectItem()[0];
				Globe.stockCodeArrayIndex = index;

				Globe.stockCodeArray = new String[codes.length];
				System.arraycopy(codes, 0, Globe.stockCodeArray, 0, Globe.stockCodeArray.length);
			} else {
				return;
			}
		}

		changeTo(MinuteScreen.class);
		
		MinuteScreen.getOtherInstance(this);
	}

	public void onCreateOptionMenu(Menu menu) {
		super.createMenu(R.menu.stockpond_menu, menu);
		// The stock-pool menu group is made visible only when the phone number or the user id is
		// empty.
		if (Globe.phoneNumber.length() == 0 || Globe.userId.length() == 0) {
			mMenu.setGroupVisible(R.id.stockpond_group, true);
		}
	}

	public void onOptionMenuSelect(int item) {
		int id = item;
		switch (id) {
		case R.id.menu_stockpond1:
			// When both phone number and user id are set, go to StartMain. Otherwise, stored
			// credentials lead to registration and no credentials lead to a warning dialog.
			if (Globe.phoneNumber.length() != 0 && Globe.userId.length() != 0) {
				Bundle bd = new Bundle();
				bd.putInt("type", 2);
				changeTo(StartMain.class, bd);
				break;
			}
			if (Globe.userName.length() > 0 && Globe.userPassWord.length() > 0) {
				Bundle bd = new Bundle();
				bd.putInt("screenId", 503);
				changeTo(RegisterScreen.class, bd);
			} else {
				Bundle bd = new Bundle();
				bd.putInt("type", 33);
				Intent intent = new Intent();
				intent.putExtras(bd);
				intent.setClass(this, WarnActivity.class);
				startActivity(intent);
			}
			break;

		case R.id.menu_stockpond2:
			Bundle bd = new Bundle();
			bd.putInt("screenId", 503);
			changeTo(RegisterScreen.class, bd);
			break;
		case R.id.menu_stockpond3:
			sendWarnText();
			break;
		case R.id.menu_stockpond4:
			Bundle bd1 = new Bundle();
			bd1.putInt("type", 2);
			changeTo(StartMain.class, bd1);
			break;
		}
	}

	/**
	 * These expose the current main and sub menu indexes, the same values that are saved in the
	 * instance state.
	 */
	public int getMMId() {
		return mmId;
	}

	public int getSMId() {
		return smId;
	}
	//在后台结束该界面
	@Override
	public void destroy() {
		
	}
	//离开该界面清除数据
	@Override
	public void clean() {
		
	}

}
