/*
 * Shows one ranking table of stocks with DDE-style values and pages or re-sorts it through server
 * requests. init reads the screen id, finds its slot in screenIDArray and calls goToTable to build
 * the table and sendPartList to send the first request. httpCompleted decodes each row into text,
 * colour and raw numeric arrays and passes them to the TableLayout. When the shown range changes,
 * it calls setPartList to register a refresh request. sendTable pages in steps of 10, and seqTable
 * changes the sort field and direction. The fields new_beginID, old_beginID, index, seqID and turn
 * carry state between these calls.
 */
package com.android.dazhihui.view;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.dazhihui.Globe;
import com.android.dazhihui.R;
import com.android.dazhihui.Rectangle;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.GridViewAdapter;
import com.android.dazhihui.http.Request;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.http.StructRequest;
import com.android.dazhihui.http.StructResponse;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.TableLayout;

import java.util.Vector;

/**
 * 这个是单独的界面<br>
 * 排名列表筛选
 */
public class Level2RankingScreen extends WindowsManager {

	/**
	 * Last pressed key code; onKeyUp resets it to 0.
	 */
	int keyCode;
	String[] headers = null;// 资金流向头信息
	/**
	 * Sort field byte sent with kind 1 requests: goToTable sets 0 for screens 4701 and 4702 and 10
	 * otherwise, and seqTable then replaces it.
	 */
	private int seqID = 10;
	/**
	 * Last position passed to seqTable; sortItemSelect reuses it so changing only the direction
	 * keeps the chosen field.
	 */
	private int sendSeqId = 1;// 列表点击头的ID
	private GridViewAdapter adapter = null;
	/**
	 * Column 0 (stock name) is the only header that does not respond to clicks.
	 */
	boolean[] canClick = { false, true, true, true, true, true, true, true,
			true, true };
	private TableLayout mTableLayout;
	/**
	 * 组合选股的原始数据
	 */
	private long[][] table_data = null;
	private String[] listName = null;
	/**
	 * 二级排名的ID
	 */
	private int[] screenIDArray = { 4701, 4702, 4703, 4704, 4705, 4706, 4707,
			4708, 4709 };

	/**
	 * Row count sent in immediate requests: Globe.Table_Number_ at first, 10 once sendTable pages.
	 */
	private int number;
	/**
	 * new_beginID is the start row of the request in flight, and old_beginID is the start row of
	 * the data shown; httpCompleted compares them to pick replace or merge and a scroll direction.
	 */
	private int new_beginID;
	private int old_beginID;
	/**
	 * Row total reported by the server; used to decide whether more rows follow.
	 */
	private int totalNumber;
	/**
	 * 向服务端请求类型 1-降序，0-升序
	 */
	private byte turn;
	/**
	 * 是第几个请求
	 */
	private int index;
	/**
	 * 请求ID
	 */
	private int[] requestID = { 0, 0, 0, 11, 12, 21, 22, 1, 25 };
	/**
	 * 请求的类型 1-DDE决策,2-自由排名,3-后期排名,
	 */
	private int[] requestKind = { 3, 2, 1, 1, 1, 1, 1, 1, 1 };
	/**
	 * Sent as the second short in every 2955 request, whatever the request kind.
	 */
	private int requestType = 2176;// 传给服务器的type
	String[] codes = null;

	/**
	 * Both orientations use the same table rectangle below the title bar. Its top is offset by 10
	 * percent of Globe.arg1, e.g. arg1 480 gives 48 pixels.
	 */
	@Override
	public void RectangleInit() {
		// Task height is computed only once, while it is still 0.
		if (Globe.mTaskHeight == 0)// 为0重新赋值
		{
			Globe.mTaskHeight = (int) (Globe.rec_btn2.getHeight() * Globe.scale_icon)
					+ 4;
		}
		if (this.orientation == 0) {
			Globe.recTable = new Rectangle(0, Globe.Title_H + Globe.arg1 * 10
					/ 100, Globe.fullScreenWidth, Globe.fullScreenHeight
					- Globe.Title_H);
		} else {
			Globe.recTable = new Rectangle(0, Globe.Title_H + Globe.arg1 * 10
					/ 100, Globe.fullScreenWidth, Globe.fullScreenHeight
					- Globe.Title_H);
		}
	}

	/**
	 * Loads the header and list names, then picks the screen id: a saved bundle overrides the
	 * intent extra. Screen 4700 builds no table and sends nothing. Any other id sets index to its
	 * slot in screenIDArray, so the parallel arrays requestID and requestKind describe the
	 * request. An id not in the array leaves index at 0.
	 */
	@Override
	public void init() {
		headers = this.getResources().getStringArray(
				R.array.level2_table_header);
		listName = this.getResources().getStringArray(R.array.level2_gallery_name);
		Intent intent = this.getIntent();
		screenId = intent.getExtras().getInt("screenId");
		if (savedInstanceState != null) {
			screenId = savedInstanceState.getInt("screenId");
		}
		String[] popupWin_CashRaking_Names = this.getResources()
				.getStringArray(R.array.stockcash_popwin_array);
		adapter = new GridViewAdapter(this, 2, null,
				popupWin_CashRaking_Names);
		switch (screenId) {
		case 4700:
			break;
		default:
			for (int i = 0; i < screenIDArray.length; i++) {
				if (screenIDArray[i] == screenId) {
					index = i;
					break;
				}
			}
			goToTable(screenId);
			sendPartList(true);
			break;
		}
	}

	@Override
	public void clean() {

	}

	@Override
	public void destroy() {
	}

	@Override
	public void update() {
	}

	/**
	 * Empty, but onConfigurationChanged still calls it in its rebuild sequence.
	 */
	@Override
	public void BitmapInit() {
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Configuration orientation is 1 for portrait and 2 for landscape, so this stores 0 or 1.
		this.orientation = newConfig.orientation - 1;
		Functions.Log("orientation = " + orientation);
		windowInit();
		BitmapInit();
		RectangleInit();
		closePopupwin();
		// Screen 4700 never builds a table, so there is nothing to re-lay out.
		if (mTableLayout == null) {
			return;
		}
		RelativeLayout.LayoutParams m_LayoutParams = new RelativeLayout.LayoutParams(
				Globe.recTable.getWidth(), Globe.recTable.getHeight());
		m_LayoutParams.setMargins(Globe.recTable.getX(), Globe.recTable.getY(),
				0, 0);
		mTableLayout.setLayoutParams(m_LayoutParams);
		mTableLayout.setRect(Globe.recTable);
		// Resets the scroll position and re-inits the table so it fits the new rectangle.
		mTableLayout.revertYPosition();
		mTableLayout.init();
		mTableLayout.addLoadItem();	
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// init reads this back, so a recreated activity reopens the same ranking.
		outState.putInt("screenId", screenId);
	}

	/**
	 * 去向table界面
	 * 
	 * @param id
	 */
	public void goToTable(int id) {
		new_beginID = 0;
		old_beginID = 0;
		screenId = id;
		setContentView(R.layout.table_layout);
		setFatherLayout(findViewById(R.id.table_layout));
		CustomTitle ct = (CustomTitle) findViewById(R.id.table_upbar);
		ct.setTitle("DDE决策");
		mTableLayout = (TableLayout) findViewById(R.id.table_tableLayout);
		mTableLayout.setHeaders(headers);
		mTableLayout.setCanClick(canClick);
		mTableLayout.setFocusable(true);
		mTableLayout
				.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {

					public void onFocusChange(View view, boolean isFocused) {

						mTableLayout.setFocus(isFocused);
						mTableLayout.postInvalidate();
					}
				});
		RelativeLayout.LayoutParams m_LayoutParams = new RelativeLayout.LayoutParams(
				Globe.recTable.getWidth(), Globe.recTable.getHeight());
		m_LayoutParams.setMargins(Globe.recTable.getX(), Globe.recTable.getY(),
				0, 0);
		mTableLayout.setLayoutParams(m_LayoutParams);
		mTableLayout.setItemNum(4);
		if (id == screenIDArray[0] || id == screenIDArray[1]) {
			mTableLayout.setScroll(true);
			seqID = 0;
		} else {
			mTableLayout.setScroll(false);
			seqID = 10;
		}
		if (screenId == 4701 || screenId == 4702) {
			mTableLayout.setHeadColum(0);
		} else {
			mTableLayout.setHeadColum(1);
		}
		number = Globe.Table_Number_;
		// listName must follow the order of screenIDArray, since id 4701 reads entry 0 and 4709
		// reads entry 8.
		int i = id - screenIDArray[0];
		String name = listName[i];
		mTableLayout.setStockName(name);
	}

	/**
	 * 想服务器发包
	 * 
	 * @param bChange
	 */
	private void sendPartList(boolean bChange) {
		mTableLayout.setTurn(turn);
		StructRequest req[] = new StructRequest[2];
		if (requestKind[index] == 2) {
			req[0] = new StructRequest(2955);
			req[0].writeShort(107);
			req[0].writeShort(requestType);// 传给服务器的type
			req[0].writeVector(Globe.vecFreeStock);// //自选股
		} else if (requestKind[index] == 3) {
			req[0] = new StructRequest(2955);
			req[0].writeShort(106);
			req[0].writeShort(requestType);// 传给服务器的type
			req[0].writeVectorReverse(Globe.vecLaterStock);// ////后期股--逆序
		} else {
			req[0] = new StructRequest(2955);
			req[0].writeShort(requestID[index]); // 排名的ID
			req[0].writeShort(requestType);// 传给服务器的type
			req[0].writeByte(seqID);// 0表示第一个字段
			req[0].writeByte(turn);
			req[0].writeShort(new_beginID);// 请求数据时的起始位置
			req[0].writeShort(number);// 请求数据时的长度
		}
		req[1] = new StructRequest(2963);// 服务器时间
		// The request is tagged with screenId so the response comes back to this screen.
		Request request = new Request(req, this.screenId);
		sendRequest(request, bChange);
	}

	/**
	 * 设置调用批量股票函数
	 */
	public void setPartList() {
		mTableLayout.setTurn(turn);
		StructRequest req[] = new StructRequest[2];
		if (requestKind[index] == 2) {
			req[0] = new StructRequest(2955);
			req[0].writeShort(107);
			req[0].writeShort(requestType);
			req[0].writeVector(Globe.vecFreeStock);
		} else if (requestKind[index] == 3) {
			req[0] = new StructRequest(2955);
			req[0].writeShort(106);
			req[0].writeShort(requestType);
			req[0].writeVectorReverse(Globe.vecLaterStock);
		} else {
			req[0] = new StructRequest(2955);
			req[0].writeShort(requestID[index]);
			req[0].writeShort(requestType);
			req[0].writeByte(seqID);
			req[0].writeByte(turn);
			req[0].writeShort(mTableLayout.getBeginId());
			req[0].writeShort(mTableLayout.getDataLen());
		}
		req[1] = new StructRequest(2963);
		Request request = new Request(req, this.screenId);
		setAutoRequest(request);
		// The field is kept so sendTable and the time check can cancel it later.
		autoRequest = request;
	}

	/**
	 * 发列表数据请求
	 * 
	 * @param type
	 *            2,上 3,下
	 */
	public void sendTable(int type) {
		if (type == 2) { // 向服务器请求前一项
			if (new_beginID == 0) {
				return;
			}
			delAutoRequest(autoRequest);
			number = 10;
			new_beginID = mTableLayout.getBeginId() - number > 0 ? mTableLayout
					.getBeginId() - number : 0;
			sendPartList(false);

		} else if (type == 3) { // 向服务器请求后一项
			// Nothing to page past until a first response has filled the table.
			Vector<String[]> v = mTableLayout.getData();
			if (v == null) {
				return;
			}
			if (!mTableLayout.hasMoreInfo()) {
				return;
			}
			delAutoRequest(autoRequest);
			new_beginID = mTableLayout.getEndId() + 1;
			number = 10;
			sendPartList(false);
		}
	}

	public void httpException(Exception e) {
		this.httpException();
	}

	/**
	 * Decodes the ranking block, then the server time block; either may be missing from a
	 * response.
	 */
	@Override
	public void httpCompleted(Response hr) {

		try {
			StructResponse sr;
			byte[] vtData = hr.getData(2955);

			if (vtData != null) {
				sr = new StructResponse(vtData);
				sr.readShort();
				sr.readShort();
				// The header holds two skipped shorts, then the total and the row count. More rows
				// exist when new_beginID plus the row count is below the total, e.g. 0 plus 10 is
				// less than 35.
				totalNumber = sr.readShort();
				int size1 = sr.readShort();
				// Each row fills columns 0 to 10, so the level2_table_header array needs at least
				// 11 entries. Otherwise the write throws and the catch below restores new_beginID.
				String[][] data = new String[size1][headers.length];
				codes = new String[size1];
				int[][] colors = new int[size1][headers.length];
				table_data = new long[size1][headers.length];
				int type = 1;
				int i = 0;
				boolean isAdd = false;
				int from = 0;
				int to = size1 - 1;
				if (new_beginID + size1 < totalNumber) {
					isAdd = true;
				}
				mTableLayout.setMoreInfo(isAdd);
				mTableLayout.setAllLength(totalNumber);
				// 数据倒序读入
				for (i = to; i >= from; i--) {
					// The slot is from plus the distance of i from to: with 3 rows, i runs 2, 1, 0
					// and gives slots 0, 1, 2, so rows are stored in the order they arrive.
					codes[from + java.lang.Math.abs(i - to)] = sr.readString();
					data[from + java.lang.Math.abs(i - to)][0] = sr
							.readString();// 股票名称
					colors[from + java.lang.Math.abs(i - to)][0] = 0xffff9c00;
					table_data[from + java.lang.Math.abs(i - to)][0] = 0;
					// pack is the number of price decimals, used below to format the latest price
					// and to scale it by 10 to the power pack.
					int pack = sr.readByte();
					sr.readByte();
					int cp = sr.readInt();// 昨收
					sr.readInt();
					int lp = sr.readInt();// 最新
					sr.readInt();
					sr.readInt();
					sr.readInt();
					// Only screen id 4710 carries an extra short in each row here.
					if (screenId == 4710) {
						sr.readShort();
					}

					// Columns 1 to 5 are shown with 3 decimals and columns 6 and 7 as whole
					// numbers. table_data keeps the raw values so seqTable can sort on them.
					int bt = sr.readByte();
					int ddx = sr.readShortWithSign();
					data[from + java.lang.Math.abs(i - to)][1] = Drawer
							.formatPrice(ddx, 3);
					table_data[from + java.lang.Math.abs(i - to)][1] = ddx;
					int ddy = sr.readShortWithSign();
					data[from + java.lang.Math.abs(i - to)][2] = Drawer
							.formatPrice(ddy, 3);
					table_data[from + java.lang.Math.abs(i - to)][2] = ddy;
					int ddz = sr.readIntWithSign();
					data[from + java.lang.Math.abs(i - to)][3] = Drawer
							.formatPrice(ddz, 3);
					table_data[from + java.lang.Math.abs(i - to)][3] = ddz;

					int ddx60 = sr.readIntWithSign();
					data[from + java.lang.Math.abs(i - to)][4] = Drawer
							.formatPrice(ddx60, 3);
					table_data[from + java.lang.Math.abs(i - to)][4] = ddx60;
					int ddy60 = sr.readIntWithSign();
					data[from + java.lang.Math.abs(i - to)][5] = Drawer
							.formatPrice(ddy60, 3);
					table_data[from + java.lang.Math.abs(i - to)][5] = ddy60;
					int ddx10 = sr.readByte();
					data[from + java.lang.Math.abs(i - to)][6] = Drawer
							.formatPrice(ddx10, 0);
					table_data[from + java.lang.Math.abs(i - to)][6] = ddx10;
					int ddx102 = sr.readByte();
					data[from + java.lang.Math.abs(i - to)][7] = Drawer
							.formatPrice(ddx102, 0);
					table_data[from + java.lang.Math.abs(i - to)][7] = ddx102;
					for (int j = 1; j < 8; j++) {
						colors[from + java.lang.Math.abs(i - to)][j] = 0xffc0c0c0;
					}
					data[from + java.lang.Math.abs(i - to)][8] = Drawer
							.formatPrice(lp, pack);
					colors[from + java.lang.Math.abs(i - to)][8] = Drawer
							.getColor(lp, cp);// 现价颜色
					// Column 8 shows the latest price, coloured by comparison with the previous
					// close; column 9 reuses that colour for the change rate.
					table_data[from + java.lang.Math.abs(i - to)][8] = Drawer
							.getRate(lp, (int) java.lang.Math.pow(10, pack));
					data[from + java.lang.Math.abs(i - to)][9] = Drawer
							.formatRate4(lp, cp);// 涨幅
					colors[from + java.lang.Math.abs(i - to)][9] = colors[from
							+ java.lang.Math.abs(i - to)][8];
					table_data[from + java.lang.Math.abs(i - to)][9] = Drawer
							.getRate(lp, cp);

					// bt 为 1 时股票名称设为白色
					if (bt == 1) {
						colors[from + java.lang.Math.abs(i - to)][0] = 0xffffffff;
					}
					data[from + java.lang.Math.abs(i - to)][10] = codes[from
							+ java.lang.Math.abs(i - to)];
					colors[from + java.lang.Math.abs(i - to)][10] = 0xffffff00;
					table_data[from + java.lang.Math.abs(i - to)][10] = 0;
				}
				mTableLayout.setSendId(new_beginID);

				// Type 0 means the same range as shown, with data already present, so the table
				// merges. Type 1 means a new range, so the table replaces its data.
				if (new_beginID == old_beginID && mTableLayout.getDataLen() > 0) {
					type = 0; // 待接收的数据区间等于待显示的区间
				} else {
					type = 1; // 待接收的数据区间不等于待显示的区间，重新接收并替换显示
				}
				mTableLayout.setData(type, data, colors);
				mTableLayout.forceSend(false);
				// After a forward page the view moves up one item only once the table holds 50 or
				// more rows; a backward page always moves down one item.
				if (new_beginID != old_beginID) {
					if (new_beginID > old_beginID) {
						if (mTableLayout.getDataLen() >= 50) {
							mTableLayout.moveUpOneItem();
						}
					} else
						mTableLayout.moveDownOneItem();
				}
				old_beginID = new_beginID;
				// A new range also becomes the automatic refresh, so later refreshes ask for what
				// is now on screen.
				if (type == 1) {
					setPartList();// requestType
				}
				super.setTitle("资金流向");
			}
			byte vtData2[] = hr.getData(2963);
			if (vtData2 != null) {
				sr = new StructResponse(vtData2);
				// A short and two bytes come before the hour, minute and second.
				sr.readShort();
				sr.readByte();
				sr.readByte();
				Globe.hour = sr.readByte();// hour
				Globe.minute = sr.readByte();// min
				Globe.second = sr.readByte();// second
				// Refresh keeps running only from 9:00 to 15:29 server time; outside that window
				// the automatic request is dropped.
				if (Globe.hour < 9 || Globe.hour > 15 || (Globe.hour == 15 && Globe.minute >= 30)) {
					delAutoRequest(autoRequest);
				}
			}
		} catch (Exception e) {
			// Restoring the begin id keeps a failed page from moving the shown position.
			new_beginID = old_beginID;// 出现异常恢复原来的new_beginID
			mTableLayout.forceSend(false);
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int pressedKeyCode, KeyEvent event) {
		keyCode = pressedKeyCode;
		// Number keys are consumed and do nothing here.
		if (isNumKey(keyCode)) {
			return true;
		}
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			this.openPopupwin();
			break;
		case KeyEvent.KEYCODE_SEARCH:
			this.changeTo(SearchStockScreen.class);
			break;
		case KeyEvent.KEYCODE_CHANNEL_UP:
		case KeyEvent.KEYCODE_CHANNEL_DOWN:
			// Channel keys only move focus to a visible table and are consumed.
			if (mTableLayout != null && mTableLayout.getVisibility() == View.VISIBLE) {
				mTableLayout.requestFocus();
			}
			return true;
		default:
			break;
		}
		return super.onKeyDown(pressedKeyCode, event);
	}

	@Override
	public boolean onKeyUp(int pressedKeyCode, KeyEvent event) {
		Functions.Log("release=" + pressedKeyCode);
		keyCode = 0;
		return super.onKeyUp(pressedKeyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consumes every touch that reaches the activity itself.
		return true;
	}
	@Override
	public void onCreateOptionMenu(Menu menu) {
	}

	@Override
	public void onOptionMenuSelect(int id) {

	}

	/**
	 * With Globe.isFirstMenu set, which popWinItemSelected does for the screen list, the position
	 * chooses a screen through switchMarket. Otherwise position p sorts on field p plus 1 through
	 * seqTable; position 14 always sorts.
	 */
	@Override
	public void menuItemSelect(int id) {
		switch (id) {
		case 0:
			if (Globe.isFirstMenu) {
				switchMarket(0);
			}
			else{
				seqTable(1);
			}
			break;
		case 1:
			if (Globe.isFirstMenu) {
				switchMarket(1);
				return;
			}
			seqTable(2);
			break;
		case 2:
			if (Globe.isFirstMenu) {
				switchMarket(2);
				return;
			}
			seqTable(3);
			break;
		case 3:
			if (Globe.isFirstMenu) {
				switchMarket(3);
				return;
			}
			seqTable(4);
			break;
		case 4:
			if (Globe.isFirstMenu) {
				switchMarket(4);
				return;
			}
			seqTable(5);
			break;
		case 5:
			if (Globe.isFirstMenu) {
				switchMarket(5);
				return;
			}
			seqTable(6);
			break;
		case 6:
			if (Globe.isFirstMenu) {
				switchMarket(6);
				return;
			}
			seqTable(7);
			break;
		case 7:
			if (Globe.isFirstMenu) {
				switchMarket(7);
				return;
			}
			seqTable(8);
			break;
		case 8:
			if (Globe.isFirstMenu) {
				switchMarket(8);
				return;
			}
			seqTable(9);
			break;
		case 9:
			if (Globe.isFirstMenu) {
				switchMarket(9);
				return;
			}
			seqTable(10);
			break;
		case 10:
			if (Globe.isFirstMenu) {
				switchMarket(10);
				return;
			}
			seqTable(11);
			break;
		case 11:
			if (Globe.isFirstMenu) {
				switchMarket(11);
				return;
			}
			seqTable(12);
			break;
		case 12:
			if (Globe.isFirstMenu) {
				switchMarket(12);
				return;
			}
			seqTable(13);
			break;
		case 13:
			if (Globe.isFirstMenu) {
				switchMarket(13);
				return;
			}
			seqTable(14);
			break;
		case 14:
			seqTable(15);
			break;
		default:
			break;
		}
	}

	/**
	 * 升降序选择
	 * 
	 * @param id
	 */
	public void sortItemSelect(int id) {
		switch (id) {
		case 0:
			Globe.isSortUp = false;
			seqTable(sendSeqId);
			break;
		case 1:
			Globe.isSortUp = true;
			seqTable(sendSeqId);
			break;
		default:
			break;
		}
	}

	@Override
	public void openPopupwin() {
		int width = Globe.fullScreenWidth;
		int height;
		int line;
		// 5个条目为一行
		if (adapter.getCount() <= 5) {
			line = 1;
		} else if (adapter.getCount() % 5 == 0) {
			line = adapter.getCount() / 5;
		} else {
			line = adapter.getCount() / 5 + 1;
		}
		height = line * Globe.popUpWin_Height;
		layoutPopupwin(width, height, adapter);
		super.openPopupwin();
	}

	/**
	 * Position 0 opens the screen list and marks the next menu choice as a screen switch. Position
	 * 1 opens the sort field list and position 2 opens the direction choice.
	 */
	@Override
	public void popWinItemSelected(int id) {
		switch (id) {
		case 0: {
			String[] sort_name = this.getResources().getStringArray(
					R.array.level2_gallery_name);
			GridViewAdapter adapter = new GridViewAdapter(
					this, 2, null, sort_name);
			Globe.isFirstMenu = true;
			sortPopupwin(adapter);
			break;
		}
		case 1: {
			String[] sort_name = this.getResources().getStringArray(
					R.array.levle2_sort_array);
			GridViewAdapter adapter = new GridViewAdapter(
					this, 2, null, sort_name);
			sortPopupwin(adapter);
			break;
		}

		case 2: {
			sortUpOrDwonPopup();
			break;
		}
		default:
			break;
		}
	}
	/**
	 * 跳转到分时图
	 */
	@Override
	public void goToMinute() {
		// The selected row must lie within the code list. All codes are copied so the minute
		// screen can step through the same list from the selected position.
		Vector<String> code = mTableLayout.getCode();
		if (code == null)
			return;
		int flag = mTableLayout.getSelection();
		int len = code.size();
		if (flag < 0 || flag >= len)
			return;
		Globe.stockCode = code.elementAt(flag);
		Globe.stockName = mTableLayout.getData().elementAt(flag)[0];
		Globe.stockCodeArrayIndex = flag;
		Globe.stockCodeArray = new String[len];
		for (int i = 0; i < code.size(); i++) {
			Globe.stockCodeArray[i] = code.elementAt(i);
		}
		changeTo(MinuteScreen.class);
		MinuteScreen.getOtherInstance(this);
	}
	/**
	 * The menu position maps to a server sort field id, and ids outside 1 to 9 send field 0. For
	 * screens 4701 and 4702 the stored codes are re-sorted locally, and the sorted code list
	 * becomes the list sent in the next request. The local sort runs only once table_data and codes
	 * have been filled by a prior response.
	 */
	public void seqTable(int id) {
		Functions.Log("seqtable id = " + id);
		int seqCheckId = 0;
		switch (id) {
		case 1:// 列表点击头切换的时候 字段idKey会随着改变 服务器会返回相应的字段id
			seqCheckId = 10;
			break;
		case 2:
			seqCheckId = 11;
			break;
		case 3:
			seqCheckId = 12;
			break;
		case 4:
			seqCheckId = 13;
			break;
		case 5:
			seqCheckId = 14;
			break;
		case 6:
			seqCheckId = 15;
			break;
		case 7:
			seqCheckId = 16;
			break;
		case 8:
			seqCheckId = 4;
			break;
		case 9:
			seqCheckId = 1;
			break;
		default:
			break;
		}
		// The sort flag maps straight to the direction byte: ascending gives turn 1 and descending
		// gives turn 0.
		if (!Globe.isSortUp) {
			turn = 0;
		} else {
			turn = 1;
		}
		seqID = seqCheckId;
		sendSeqId = id;
		if ((screenId == 4701 || screenId == 4702) && table_data != null
				&& codes != null) {//自由股和后期股--换序
			// Screen 4701 moves larger values forward when turn is 1, and screen 4702 does so when
			// turn is 0. Each swap moves the column entry together with its code, and the
			// resulting code order replaces the global list that the next request sends.
			if (screenId == 4701) {// 后期股
				for (int i = 0; i < table_data.length - 1; i++) {
					for (int j = 0; j < table_data.length - i - 1; j++) {
						if ((turn == 1 && table_data[j][id] < table_data[j + 1][id])
								|| (turn == 0 && table_data[j][id] > table_data[j + 1][id])) {
							long temp = table_data[j][id];
							table_data[j][id] = table_data[j + 1][id];
							table_data[j + 1][id] = temp;
							String tempName = codes[j];
							codes[j] = codes[j + 1];
							codes[j + 1] = tempName;
						}
					}
				}
				Globe.vecLaterStock = new Vector<String>();
				for (int i = 0; i < codes.length; i++) {
					Globe.vecLaterStock.add(codes[i]);
				}
			} else if (screenId == 4702) {// 自由股
				for (int i = 0; i < table_data.length - 1; i++) {
					for (int j = 0; j < table_data.length - i - 1; j++) {
						if ((turn == 0 && table_data[j][id] < table_data[j + 1][id])
								|| (turn == 1 && table_data[j][id] > table_data[j + 1][id])) {
							long temp = table_data[j][id];
							table_data[j][id] = table_data[j + 1][id];
							table_data[j + 1][id] = temp;
							String tempName = codes[j];
							codes[j] = codes[j + 1];
							codes[j + 1] = tempName;
						}
					}
				}
				Globe.vecFreeStock = new Vector<String>();
				for (int i = 0; i < codes.length; i++) {
					Globe.vecFreeStock.add(codes[i]);
				}
			}
		}
		// Resetting both begin ids and clearing the table makes the response start at row 0 as a
		// replacement.
		new_beginID = 0;
		old_beginID = 0;
		mTableLayout.revertYPosition();// 复位
		mTableLayout.removeData();
		sendPartList(false);
	}

	/**
	 * Starts a fresh instance for the chosen screen id, clears the screen-switch flag so later
	 * menus sort again, and closes this one.
	 */
	@Override
	public void switchMarket(int id) {
		Bundle bundle = new Bundle();
		bundle.putInt("screenId", screenIDArray[id]);
		changeTo(Level2RankingScreen.class, bundle);
		Globe.isFirstMenu = false;
		this.finish();
	}
}
