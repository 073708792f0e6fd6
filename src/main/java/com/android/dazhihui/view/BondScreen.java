/*
 * Shows a paged, sortable table of bond quotes for one of two markets, fetched with binary
 * requests of type 0xb8b. init reads the screen id, lays out the table and calls goToTable, which
 * resets the paging and sort state and sends the first page. httpCompleted decodes each reply into
 * text and colour grids, hands them to mTableLayout, shifts the selection after a page move and
 * re-registers an auto request for the rows now shown. Scrolling (sendTable), sort menus
 * (seqTable, sortItemSelect) and market switching all change the shared fields new_beginID,
 * old_beginID, seqID, turn, number and index before sending again.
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
import com.android.dazhihui.rms.RmsAdapter;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.TableLayout;

import java.util.Vector;

public class BondScreen extends WindowsManager {

	private TableLayout mTableLayout;
	private GridViewAdapter adapter = null;
	private String[] listName2;
	String[] headers;
	int keyCode;
	RmsAdapter rms = null;
	/**
	 * Per-column click flags passed to the table, one entry per header column in display order.
	 */
	boolean[] canClick = { false, true, true, false, false, false, false,
			false, false, true, true, true, true, true, true, true };

	byte[] canShownId = null;
	int ShownColumCount = 0;

	/**
	 * Screen ids this class serves; the position of the current id becomes index, which selects
	 * both requestID and the market name in listName2.
	 */
	private int[] screenIDArray = { 4007, 4008 };
	
	private String[] codes = null;

	/**
	 * Written as the second short of every page request; setCashRankingList writes the same value
	 * as a literal.
	 */
	private int requestType = 0x1f9;

	/**
	 * Sort field code sent with each request; seqTable sets it from the chosen menu item.
	 */
	private int seqID = 0x01;
	/**
	 * Menu sort id last passed to seqTable, kept so sortItemSelect can re-sort the same field in
	 * the other direction.
	 */
	private int sendSeqId = 1;
	private int[] requestID = { 13, 23 };

	/**
	 * Sort direction byte sent with each request: 0 when Globe.isSortUp is false, 1 when it is
	 * true.
	 */
	private byte turn = 0;
	private int number = Globe.Table_Number_;

	/**
	 * new_beginID is the first row index of the page being requested; old_beginID is the first row
	 * of the page last shown, and httpCompleted compares the two to tell a page move from a
	 * refresh.
	 */
	private int new_beginID = 0;
	private int old_beginID = 0;

	private int index;
	private int totalNumber;
	/**
	 * Removes the current auto request first so it cannot be sent alongside this one, then writes
	 * request id, type, sort field, direction, begin row and row count in the order the server
	 * expects; returns at once when the row count is zero.
	 */
	private void sendCashRankingList(boolean clear) {
		if (number==0) {return;}
		mTableLayout.setTurn(turn);
		this.delAutoRequest(autoRequest);
		StructRequest output = new StructRequest(0xb8b);

		output.writeShort(requestID[index]);
		output.writeShort(requestType);
		output.writeByte(seqID);
		output.writeByte(turn);
		output.writeShort(new_beginID);
		output.writeShort(number);

		Request request = new Request(output, screenId);

		this.sendRequest(request, clear);

		output.cloese();
	}

	/**
	 * Builds the same request as sendCashRankingList but for the begin row and length the table
	 * now holds, so the auto request refreshes exactly the visible rows.
	 */
	public void setCashRankingList() {
		StructRequest output = new StructRequest(0xb8b);

		output.writeShort(requestID[index]);
		output.writeShort(0x1f9);
		output.writeByte(seqID);
		output.writeByte(turn);
		output.writeShort(mTableLayout.getBeginId());
		output.writeShort(mTableLayout.getDataLen());

		Request request = new Request(output, screenId);
		this.setAutoRequest(request);
		autoRequest = request;
	}

	/**
	 * Status 2 pages up by 10 rows, clamped at row 0: a begin of 25 gives 15, a begin of 7 gives 0
	 * because 7 - 10 is not above 0. Nothing is sent when already at row 0.
	 */
	public void sendTable(int status) {
		if (status == 2) {// up
			if (new_beginID != 0) {
				this.delAutoRequest(autoRequest);
				number = 10;
				new_beginID = (mTableLayout.getBeginId() - number) > 0 ? (mTableLayout
						.getBeginId() - number)
						: 0;
				sendCashRankingList(false);
			}

		} else if (status == 3) { // down
			// Paging down needs loaded data and the more-rows flag set by httpCompleted; the next
			// page starts one past the last shown row.
			Vector<String[]> data = mTableLayout.getData();
			if (data != null) {
				if (mTableLayout.hasMoreInfo()) {
					this.delAutoRequest(autoRequest);
					new_beginID = mTableLayout.getEndId() + 1;
					number = 10;
					sendCashRankingList(false);
				}
			}
		}
	}



	public void httpCompleted(Response response) {
		try {
			byte[] response_data = response.getData(0xb8b);
			if (response_data == null) {
				System.out.println("Len = null");
			}
			if (response_data != null) {
				System.out.println("Len = " + response_data.length);

				StructResponse struct = new StructResponse(response_data);
				// The first two shorts of the reply are skipped; the total row count and this
				// page's row count follow.
				struct.readShort();
				struct.readShort();
				totalNumber = struct.readShort();
				int len = struct.readShort();
				String[][] data = new String[len][headers.length];
				codes = new String[len];
				int[][] color = new int[len][headers.length];
				int begin = 0;
				int end = len - 1;
				boolean hasMoreInfo = false;
				// More rows exist when this page ends before the total: begin 40 with 10 rows and
				// a total of 55 gives 50 < 55, so paging down stays possible.
				if (new_beginID + len < totalNumber) {
					hasMoreInfo = true;
				}
				mTableLayout.setMoreInfo(hasMoreInfo);
				mTableLayout.setAllLength(totalNumber);
				// The loop runs i from end down to begin, so the row index |i - end| + begin
				// equals end - i and rows fill from 0 upward in the order records are read; with
				// len 3 it visits i = 2, 1, 0 and writes rows 0, 1, 2.
				for (int i = end; i >= begin; i--) {

					codes[Math.abs(i - end) + begin] = struct.readString();
					data[Math.abs(i - end) + begin][0] = struct.readString();
					color[Math.abs(i - end) + begin][0] = 0xffff9c00;

					// Every field of the record is read in stream order, including those never
					// shown, because skipping a read would shift all later fields and rows.
					int decimal = struct.readByte();
					byte zhicai = (byte) struct.readByte();

					int zhishu = struct.readInt();

					int exponent = struct.readInt();

					int lp = struct.readInt();

					int hp = struct.readInt();

					int pause = struct.readInt();
					int jinE = struct.readInt();
					int jiaoEr = struct.readShort();
					int turn = struct.readInt();
					int internalDisk = struct.readShort();
					int auterDisk = struct.readShort();

					int upAndDown = struct.readShortWithSign();
					
					// 委比
					int weiBi = struct.readShortWithSign();
					int bt = struct.readByte();
					// 市盈率
					int syl = struct.readIntWithSign();
					// 市净率
					int sjl = struct.readIntWithSign();
					// Columns 1 to 3 take their colour from comparing lp with zhishu, and columns
					// 2 and 3 reuse the colour of column 1.
					data[Math.abs(i - end) + begin][1] = Drawer.formatPrice(lp,
							decimal);
					color[Math.abs(i - end) + begin][1] = Drawer.getColor(lp,
							zhishu);

					data[Math.abs(i - end) + begin][2] = Drawer.formatRate4(lp,
							zhishu);
					color[Math.abs(i - end) + begin][2] = color[Math.abs(i
							- end)
							+ begin][1];

					data[Math.abs(i - end) + begin][3] = Drawer.formatDelta2(lp,
							zhishu, decimal);

					color[Math.abs(i - end) + begin][3] = color[Math.abs(i
							- end)
							+ begin][1];

					data[Math.abs(i - end) + begin][4] = Drawer.formatPrice(
							zhishu, decimal);

					color[Math.abs(i - end) + begin][4] = 0xffffffff;

					data[Math.abs(i - end) + begin][5] = Functions
							.formatNumString(Drawer.parseLong(turn));

					color[Math.abs(i - end) + begin][5] = 0xffffff00;

					// jinE is scaled by 10000 before formatting.
					data[Math.abs(i - end) + begin][6] = Functions
							.formatNumString(Drawer.parseLong(jinE) * 10000L);

					color[Math.abs(i - end) + begin][6] = 0xff00ffff;

					data[Math.abs(i - end) + begin][7] = Drawer.formatPrice(
							hp, decimal);

					color[Math.abs(i - end) + begin][7] = Drawer
							.getColor(hp, zhishu);

					data[Math.abs(i - end) + begin][8] = Drawer.formatPrice(
							pause, decimal);

					color[Math.abs(i - end) + begin][8] = Drawer.getColor(pause,
							zhishu);

					// Column 9 is the spread hp - pause formatted as a percent of zhishu.
					data[Math.abs(i - end) + begin][9] = Drawer.formatPercent2(
							hp - pause, zhishu);

					color[Math.abs(i - end) + begin][9] = 0xffffffff;

					int zhangDie = upAndDown;

					data[Math.abs(i - end) + begin][10] = Drawer
							.formatRateHuge1000_2(zhangDie);

					// Adding 10000 to both arguments makes getColor compare the signed change
					// against zero: -150 compares 9850 with 10000.
					color[Math.abs(i - end) + begin][10] = Drawer.getColor(
							10000 + zhangDie, 10000);

					data[Math.abs(i - end) + begin][11] = Drawer
							.formatRateHuge1000_2(auterDisk);

					color[Math.abs(i - end) + begin][11] = 0xffffff00;

					

					data[Math.abs(i - end) + begin][12] = Drawer.formatPrice(
							internalDisk, 2);

					color[Math.abs(i - end) + begin][12] = 0xffffffff;

					data[Math.abs(i - end) + begin][13] = Drawer
							.formatNumberWithDecimal(weiBi / 100f, 2);
					
					color[Math.abs(i - end) + begin][13] = Drawer
							.getColor(weiBi);

					data[Math.abs(i - end) + begin][14] = Drawer
							.formatRateHuge1000_2(syl);
					color[Math.abs(i - end) + begin][14] = 0xffffff00;

					data[Math.abs(i - end) + begin][15] = Drawer
							.formatRateHuge1000_2(sjl);

					color[Math.abs(i - end) + begin][15] = 0xffffffff;

					
					// A record whose bt byte is 1 shows its name in white instead of the default
					// orange.
					if (bt == 1) {
						color[Math.abs(i - end) + begin][0] = 0xffffffff;
					}
					// getCodes
					data[Math.abs(i - end) + begin][16] = codes[Math.abs(i
							- end)
							+ begin];
					color[Math.abs(i - end) + begin][16] = 0xff00ffff;
				}

				mTableLayout.setSendId(new_beginID);
				// flag is 0 only for a reply for the same begin row while the table already has
				// rows, that is a refresh; a page move or an empty table gives 1.
				int flag = 0;
				if (new_beginID == old_beginID && mTableLayout.getDataLen() > 0) {
					flag = 0;
				} else {
					flag = 1;
				}

				mTableLayout.setData(flag, data, color);
				mTableLayout.forceSend(false);

				// After a forward move the selection moves up one item only once the table holds
				// at least 50 rows; after a backward move it always moves down one item.
				if (new_beginID != old_beginID) {
					if (new_beginID > old_beginID) {

						if (mTableLayout.getDataLen() >= 50) {
							mTableLayout.moveUpOneItem();
						}
					} else {
						mTableLayout.moveDownOneItem();
					}
				}

				// Recorded only after the data is applied, so the next reply is compared with the
				// page now shown.
				old_beginID = new_beginID;

				// The auto request is rebuilt only when the shown rows changed, so a refresh does
				// not re-register the same range.
				if (flag == 1) {
					this.setCashRankingList();
				}

			}
		} catch (Exception e) {
			// On any decoding error the requested begin row falls back to the shown one, so the
			// next paging step starts from rows actually displayed.
			new_beginID = old_beginID;
			mTableLayout.forceSend(false);
			e.printStackTrace();
		}
	}

	public void clean() {

	}

	public void destroy() {

	}

	public void init() {
		// The intent extra is read afterwards, so its screen id is the one used; init needs the
		// starting intent to carry extras.
		if (savedInstanceState != null) {
			screenId = savedInstanceState.getInt("screenId");
		}

		Intent intent = getIntent();
		screenId = intent.getExtras().getInt("screenId");

		setContentView(R.layout.table_layout);
		setFatherLayout(findViewById(R.id.table_layout));
		listName2 = getResources().getStringArray(R.array.bond_gallery_name);

		headers = this.getResources().getStringArray(R.array.cash_table_header);
		CustomTitle upbar = (CustomTitle) findViewById(R.id.table_upbar);
		upbar.setTitle(this.getString(R.string.zhaiquan));

		mTableLayout = (TableLayout) findViewById(R.id.table_tableLayout);
		mTableLayout.setHeaders(headers);
		mTableLayout.setCanClick(canClick);

		mTableLayout.setFocusable(true);
		mTableLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				mTableLayout.setFocus(hasFocus);
				mTableLayout.postInvalidate();
			}
		});

		// The table is placed and sized from Globe.recTable, which RectangleInit fills.
		RelativeLayout.LayoutParams m_LayoutParams = new RelativeLayout.LayoutParams(
				Globe.recTable.getWidth(), Globe.recTable.getHeight());
		m_LayoutParams.setMargins(Globe.recTable.getX(), Globe.recTable.getY(),
				0, 0);
		mTableLayout.setLayoutParams(m_LayoutParams);
		// 打开菜单栏
		String[] popupwin_bond_names = getResources().getStringArray(
				R.array.bondstock_popwin_array);
		// Menu grid with two columns built from the bond pop-up names; openPopupwin sizes its
		// window from this adapter's item count.
		adapter = new GridViewAdapter(this, 2, null, popupwin_bond_names);

		goToTable(screenId);
	}

	/**
	 * 横竖屏切换时重新布局表格
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Configuration reports portrait as 1 and landscape as 2, so orientation becomes 0 or 1.
		orientation = newConfig.orientation - 1;

		Functions.Log("orientation = " + orientation);
		// Window, bitmaps and rectangles are rebuilt before the table is re-laid out, since the
		// new layout reads Globe.recTable.
		windowInit();
		this.BitmapInit();
		this.RectangleInit();
		this.closePopupwin();

		RelativeLayout.LayoutParams m_LayoutParams = new RelativeLayout.LayoutParams(
				Globe.recTable.getWidth(), Globe.recTable.getHeight());
		m_LayoutParams.setMargins(Globe.recTable.getX(), Globe.recTable.getY(),
				0, 0);
		mTableLayout.setLayoutParams(m_LayoutParams);
		mTableLayout.setRect(Globe.recTable);
		this.mTableLayout.revertYPosition();
		this.mTableLayout.init();
		this.mTableLayout.addLoadItem();
	}

    /*
     * 保存横竖屏切换前的数据和状态
     * 
     * @see
     * android.app.Activity#onSaveInstanceState(android.os.Bundle)
     */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("screenId", screenId);
	}

	@Override
	public void BitmapInit() {

	}

	@Override
	public void RectangleInit() {
		// The task bar height is computed once, from the second button rectangle scaled by
		// Globe.scale_icon plus 4 pixels.
		if (Globe.mTaskHeight == 0) {
			Globe.mTaskHeight = (int) (Globe.rec_btn2.getHeight() * Globe.scale_icon) + 4;
		}

		// The table starts below the title plus 10% of Globe.arg1, spans the full width and is the
		// screen height less the title height.
		if (orientation == 0) {
			Globe.recTable = new Rectangle(0, Globe.Title_H + Globe.arg1 * 10
					/ 100, Globe.fullScreenWidth, Globe.fullScreenHeight
					- Globe.Title_H);
		} else {
			Globe.recTable = new Rectangle(0, Globe.Title_H + Globe.arg1 * 10
					/ 100, Globe.fullScreenWidth, Globe.fullScreenHeight
					- Globe.Title_H);
		}
	}

	// NOTE - 内容按键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		this.keyCode = keyCode;
		// Number keys are consumed here and reach no other handler.
		if (isNumKey(this.keyCode)) {
			return true;
		}
		switch (this.keyCode) {
		case KeyEvent.KEYCODE_MENU:
			openPopupwin();
			break;
		case KeyEvent.KEYCODE_SEARCH:
			changeTo(SearchStockScreen.class);
			break;
		// Channel keys only move focus to a visible table and are always consumed.
		case KeyEvent.KEYCODE_CHANNEL_UP:
		case KeyEvent.KEYCODE_CHANNEL_DOWN:
			if (mTableLayout.getVisibility() == View.VISIBLE) {
				mTableLayout.requestFocus();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		this.keyCode = 0;
		return super.onKeyUp(keyCode, event);
	}

	/*
	 * 去掉Touch事件
	 */
	public boolean onTouchEvent(MotionEvent event) {
		// Consumes every touch on the screen itself so none reach the base class.
		return true;
	}

	/**
	 * Resets paging and sort state for a fresh load; an id not found in screenIDArray leaves index
	 * at its previous value.
	 */
	public void goToTable(int id) {
		number = Globe.Table_Number_;
		seqID = 0x01;
		turn = 0;
		new_beginID = 0;
		old_beginID = 0;
		screenId = id;

		for (int i = 0; i < screenIDArray.length; i++) {
			if (screenIDArray[i] == id) {
				index = i;
				break;
			}
		}
		mTableLayout.setStockName(listName2[index]);
		mTableLayout.setHeadColum(2);
		sendCashRankingList(true);

	}
	
	/**
	 * Opens a new BondScreen for the chosen market and finishes this one, clearing the first-menu
	 * flag so later menu picks act as sorts.
	 */
	public void switchMarket(int status) {
		Bundle bd = new Bundle();
		bd.putInt("screenId", screenIDArray[status]);
		changeTo(BondScreen.class, bd);
		Globe.isFirstMenu = false;
		finish();
	}

	/**
	 * Items 0 and 1 switch market while Globe.isFirstMenu is set by the market pop-up, and
	 * otherwise sort by fields 1 and 2; items 2 to 9 sort by field itemId + 1.
	 */
	public void menuItemSelect(int itemId) {
		switch (itemId) {
		case 0:
			if (Globe.isFirstMenu) {
				switchMarket(0);
			} else {
				seqTable(1);
			}
			break;
		case 1:
			if (Globe.isFirstMenu) {
				switchMarket(1);
			} else {
				seqTable(2);
			}
			break;
		case 2:
			seqTable(3);
			break;
		case 3:
			seqTable(4);
			break;
		case 4:
			seqTable(5);
			break;
		case 5:
			seqTable(6);
			break;
		case 6:
			seqTable(7);
			break;
		case 7:
			seqTable(8);
			break;
		case 8:
			seqTable(9);
			break;
		case 9:
			seqTable(10);
			break;
		}
	}

	public void seqTable(int id) {
		Functions.Log("seqtable id = " + id);
		int index = 0;
		// Maps a menu sort id to the server's sort field code; ids 6 and 7 share code 26, and ids
		// outside 1 to 9 leave the code at 0.
		switch (id) {
		case 1:
			index = 4;
			break;
		case 2:
			index = 1;
			break;
		case 3:
			index = 22;
			break;
		case 4:
			index = 25;
			break;
		case 5:
			index = 21;
			break;
		case 6:
		case 7:
			index = 26;
			break;
		case 8:
			index = 14;
			break;
		case 9:
			index = 15;
			break;
		}

		if (!Globe.isSortUp) {
			turn = 0;
		} else {
			turn = 1;
		}

		seqID = index;
		sendSeqId = id;
		this.mTableLayout.setTurn(this.turn);
		// Sent from the current begin row, so re-sorting keeps the table at the same page
		// position.
		sendCashRankingList(false);
	}

	/**
	 * Item 0 sorts one way and item 1 the other, each repeating the last chosen sort field.
	 */
	public void sortItemSelect(int itemId) {
		switch (itemId) {
		case 0:
			Globe.isSortUp = false;
			this.seqTable(sendSeqId);
			break;
		case 1:
			Globe.isSortUp = true;
			this.seqTable(sendSeqId);
			break;
		}
	}

	public void openPopupwin() {
		int width = Globe.fullScreenWidth;
		int height = 0;
		// The grid holds five items per row, so the height is one row per started group of five: 5
		// items give one row, 7 or 10 give two, and 11 give three.
		if (adapter.getCount() <= 5) {
			height = Globe.popUpWin_Height;
		} else if (adapter.getCount() % 5 == 0) {
			height = (adapter.getCount() / 5) * Globe.popUpWin_Height;
		} else {
			height = (adapter.getCount() / 5 + 1) * Globe.popUpWin_Height;
		}
		this.layoutPopupwin(width, height, adapter);
		super.openPopupwin();
	}

	public void popWinItemSelected(int itemId) {
		switch (itemId) {
		case 0:
			String[] sort_name = this.getResources().getStringArray(
					R.array.bond_gallery_name);
			GridViewAdapter sortAdapter = new GridViewAdapter(this, 2, null, sort_name);
			// Setting the flag makes menuItemSelect treat items 0 and 1 as a market switch instead
			// of a sort.
			Globe.isFirstMenu = true;
			this.sortPopupwin(sortAdapter);
			break;
		case 1:
			sort_name = this.getResources().getStringArray(
					R.array.bond_sort_array);
			sortAdapter = new GridViewAdapter(this, 2, null, sort_name);
			this.sortPopupwin(sortAdapter);
			break;
		case 2:
			this.sortUpOrDwonPopup();
			break;
		}
	}

	public void goToMinute() {
		Vector<String> codes = mTableLayout.getCode();
		if (codes != null) {
			int selectId = mTableLayout.getSelection();
			int dataLen = codes.size();
			// Acts only on a selection inside the code list; it stores the chosen code, its name
			// from column 0 and a copy of every code in order, so the minute screen can step
			// through the same list.
			if (selectId >= 0 && selectId < dataLen) {
				Globe.stockCode = codes.elementAt(selectId);
				Vector<String[]> strData = mTableLayout.getData();
				Globe.stockName = strData.elementAt(selectId)[0];
				Globe.stockCodeArrayIndex = selectId;
				Globe.stockCodeArray = new String[dataLen];

				for (int i = 0; i < codes.size(); i++) {
					Globe.stockCodeArray[i] = codes.elementAt(i);
				}
				changeTo(MinuteScreen.class);
				MinuteScreen.getOtherInstance(this);
			}
		}
	}

	@Override
	public void update() {

	}

	public void onCreateOptionMenu(Menu menu) {

	}

	public void onOptionMenuSelect(int menuId) {

	}

	public void httpException(Exception exception) {

	}

}
