/*
 * Shows a ranked stock table for one of nine statistic views, picked by the "screenId" extra. init
 * finds that id's position in screenIDArray; that index selects the request form from requestKind
 * and requestID, and sendPartList sends a 2955 query plus a 2963 time query. httpCompleted turns
 * each returned row into display strings, colours and numeric values for TableLayout, then
 * registers the same window as an auto-refresh request through setPartList. sendTable pages by 10
 * rows. seqTable changes the sort column or direction; for the last two views it first sorts the
 * cached rows locally and stores the code order in Globe vectors, which those views send instead
 * of a page range.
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
 * 单项统计
 */
public class PartstaticScreen extends WindowsManager {
	/**
	 * Created only when screenId is not 4600. Only onConfigurationChanged and the channel-key case
	 * check it for null.
	 */
	private TableLayout mTableLayout;
	/**
	 * Last key pressed; onKeyUp resets it to 0.
	 */
	int keyCode;
	private GridViewAdapter adapter = null;
	/**
	 * Menu sort option (1..6) last given to seqTable; sortItemSelect reuses it so that flipping
	 * the direction keeps the same column.
	 */
	private int sendSeqId = 1;
	String[] headers = null;
	/**
	 * Sort-column code written into kind-1 requests: 5 by default, 0 for 4608/4609, otherwise
	 * remapped by seqTable.
	 */
	private int seqID = 5;
	/**
	 * One flag per table column; the first column is not clickable.
	 */
	boolean[] canClick = new boolean[] { false, true, true, true, true, true,
			true };
	/**
	 * Total row count reported by the server, used to decide whether more pages exist.
	 */
	private int totalNumber;
	/**
	 * Numeric value of each cell, parallel to the displayed strings; seqTable sorts on it locally.
	 * Each response replaces it.
	 */
	private long[][] table_data = null;
	/**
	 * Sort direction byte sent to the server: 0 when Globe.isSortUp is false, 1 when it is true.
	 */
	private byte turn;
	private String[] listName = null;
	/**
	 * Position in this array is the index that selects requestID, requestKind and listName.
	 * switchMarket maps a menu position back to an id.
	 */
	private int[] screenIDArray = new int[] { 4601, 4602, 4603, 4604, 4605,
			4606, 4607, 4608, 4609 };
	/**
	 * First short of a kind-1 request for each index; entries 7 and 8 are not read because those
	 * indexes use kinds 2 and 3.
	 */
	private int[] requestID = new int[] { 0, 11, 12, 21, 22, 1, 105, 0, 0 };
	/**
	 * Kind 1 asks for a ranked page, kind 2 sends Globe.vecFreeStock with 107, and kind 3 sends
	 * Globe.vecLaterStock reversed with 106.
	 */
	private int[] requestKind = new int[] { 1, 1, 1, 1, 1, 1, 1, 2, 3 };
	/**
	 * Stock codes of the latest response in display order; seqTable reorders them in place.
	 */
	private String[] codes = null;
	/**
	 * Stays 0 when screenId is not found in screenIDArray.
	 */
	private int index = 0;
	/**
	 * number is the row count to request: Globe.Table_Number_ at first, and 10 after any paging.
	 * Only index 6 writes requestType2 instead of requestType.
	 */
	private int number = 0, requestType = 1152, requestType2 = 1024;

	public PartstaticScreen() {

	}

	@Override
	public void BitmapInit() {

	}

	@Override
	public void RectangleInit() {
		// Computed once and shared through Globe; for example, a button height of 40 at scale 1.5
		// gives (int) 60.0 + 4 = 64.
		if (Globe.mTaskHeight == 0) {
			Globe.mTaskHeight = (int) (Globe.rec_btn2.getHeight() * Globe.scale_icon) + 4;
		}
		// The table starts below the title plus 10% of Globe.arg1 (arg1 = 200 gives a 20-pixel
		// gap); both orientations get the same rectangle.
		if (orientation == 0) {
			Globe.recTable = new Rectangle(0, Globe.Title_H + Globe.arg1 * 10 / 100,
					Globe.fullScreenWidth, Globe.fullScreenHeight - Globe.Title_H);
		} else {
			Globe.recTable = new Rectangle(0, Globe.Title_H + Globe.arg1 * 10 / 100,
					Globe.fullScreenWidth, Globe.fullScreenHeight - Globe.Title_H);
		}
	}

	@Override
	public void clean() {

	}

	@Override
	public void destroy() {

	}

	@Override
	public void init() {
		Intent intent = getIntent();
		// getExtras() returns null when the intent has no extras, so this screen must be launched
		// with a Bundle carrying "screenId".
		screenId = intent.getExtras().getInt("screenId");
		listName = getResources()
				.getStringArray(R.array.partstatic_gallery_name);
		headers = getResources().getStringArray(R.array.partstatic_table_header);
		// After recreation, the id saved in onSaveInstanceState overrides the intent's.
		if (savedInstanceState != null) {
			screenId = savedInstanceState.getInt("screenId");
		}
		String[] popupWin_CashRaking_Names = getResources().getStringArray(
				R.array.stockcash_popwin_array);
		// Adapter for the menu-key popup laid out by openPopupwin.
		adapter = new GridViewAdapter(PartstaticScreen.this, 2, null,
				popupWin_CashRaking_Names);
		switch (screenId) {
		// 4600 builds no layout, so mTableLayout stays null and no request is sent.
		case 4600:
			break;
		default:
			// Reset paging so the first request and its response both start at row 0.
			new_beginID = 0;
			old_beginID = 0;
			setContentView(R.layout.table_layout);
			setFatherLayout(findViewById(R.id.table_layout));
			CustomTitle upbar = (CustomTitle) findViewById(R.id.table_upbar);
			upbar.setTitle(getString(R.string.jdtj));

			mTableLayout = (TableLayout) findViewById(R.id.table_tableLayout);
			mTableLayout.setHeaders(headers);
			mTableLayout.setCanClick(canClick);
			mTableLayout.setFocusable(true);
			// Passes the focus state into the table so it can redraw its highlight.
			mTableLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					mTableLayout.setFocus(hasFocus);
					mTableLayout.postInvalidate();
				}
			});
			RelativeLayout.LayoutParams m_LayoutParams = new RelativeLayout.LayoutParams(
					Globe.recTable.getWidth(), Globe.recTable.getHeight());
			m_LayoutParams.setMargins(Globe.recTable.getX(),
					Globe.recTable.getY(), 0, 0);
			mTableLayout.setLayoutParams(m_LayoutParams);
			mTableLayout.setItemNum(4);
			// 4608 and 4609 have no fixed head column and start with sort code 0.
			if (screenId != 4608 && screenId != 4609) {
				mTableLayout.setHeadColum(1);
				seqID = 5;
			}else {
				mTableLayout.setHeadColum(0);
				seqID = 0;
			}
			
			number = Globe.Table_Number_;

			// Linear lookup; for example, 4603 gives index 2.
			for (int i = 0; i < screenIDArray.length; i++) {
				if (screenIDArray[i] == screenId) {
					index = i;
					break;
				}
			}

			// Indexes 7 and 8 (kinds 2 and 3) enable table scrolling.
			if (index == 7 || index == 8) {
				mTableLayout.setScroll(true);
			} else {
				mTableLayout.setScroll(false);
			}
			mTableLayout.setStockName(listName[index]);
			sendPartList(true);
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Android reports portrait as 1 and landscape as 2, so orientation becomes 0 or 1.
		orientation = newConfig.orientation - 1;
		Functions.Log("orientation = " + orientation);
		windowInit();
		BitmapInit();
		RectangleInit();
		closePopupwin();
		// Screen 4600 has no table to re-lay out.
		if (mTableLayout == null) {
			return;
		}
		RelativeLayout.LayoutParams m_LayoutParams = new RelativeLayout.LayoutParams(
				Globe.recTable.getWidth(), Globe.recTable.getHeight());
		m_LayoutParams.setMargins(Globe.recTable.getX(),
				Globe.recTable.getY(), 0, 0);
		mTableLayout.setLayoutParams(m_LayoutParams);
		// Applies the recomputed rectangle, resets the scroll position and rebuilds the table's
		// load row.
		mTableLayout.setRect(Globe.recTable);
		mTableLayout.revertYPosition();
		mTableLayout.init();
		mTableLayout.addLoadItem();

	}

	/**
	 * Builds the same packet as sendPartList, but takes the row window from the table's current
	 * begin id and length. It registers the packet as a repeating auto request instead of sending
	 * it once. The request is kept in autoRequest so sendTable and httpCompleted can remove it.
	 */
	public void setPartList() {
		mTableLayout.setTurn(turn);
		StructRequest[] output = new StructRequest[2];
			if(requestKind[index] == 2){
				output[0] = new StructRequest(2955);
				output[0].writeShort(107);
				output[0].writeShort(requestType);
				output[0].writeVector(Globe.vecFreeStock);
			}else if(requestKind[index] == 3){
				output[0] = new StructRequest(2955);
				output[0].writeShort(106);
				output[0].writeShort(requestType);
				output[0].writeVectorReverse(Globe.vecLaterStock);
			}else{
				output[0] = new StructRequest(2955);
				output[0].writeShort(requestID[index]);
				output[0].writeShort(index == 6 ? requestType2 : requestType);
				output[0].writeByte(seqID);
				output[0].writeByte(turn);
				output[0].writeShort(mTableLayout.getBeginId());
				output[0].writeShort(mTableLayout.getDataLen());
			}
			
		// The 2963 part has no payload; its reply carries the server time read in httpCompleted.
		output[1] = new StructRequest(2963);
		Request request = new Request(output, screenId);
		setAutoRequest(request);
		autoRequest = request;
	}

	/**
	 * old_beginID is the first row of the data shown; new_beginID is the first row of the pending
	 * request. httpCompleted compares the two to choose between replacing and refreshing.
	 */
	private int old_beginID = 0, new_beginID = 0;

	/**
	 * One-shot send that uses new_beginID and number; bChange is passed straight to sendRequest,
	 * and only init passes true.
	 */
	private void sendPartList(boolean bChange) {
		mTableLayout.setTurn(turn);
		StructRequest[] output = new StructRequest[2];
			if(requestKind[index] == 2){
				output[0] = new StructRequest(2955);
				output[0].writeShort(107);
				output[0].writeShort(requestType);
				output[0].writeVector(Globe.vecFreeStock);
			}else if(requestKind[index] == 3){
				output[0] = new StructRequest(2955);
				output[0].writeShort(106);
				output[0].writeShort(requestType);
				output[0].writeVectorReverse(Globe.vecLaterStock);
			}else{
				output[0] = new StructRequest(2955);
				output[0].writeShort(requestID[index]);
				if(index == 6){
					output[0].writeShort(requestType2);
				}else{
					output[0].writeShort(requestType);
				}
				output[0].writeByte(seqID);
				output[0].writeByte(turn);
				
				output[0].writeShort(new_beginID);
				output[0].writeShort(number);
			}

		output[1] = new StructRequest(2963);
		Request request = new Request(output, screenId);
		sendRequest(request, bChange);
	}

	@Override
	public void sendTable(int type) {
		switch (type) {
		// Type 2 pages back by 10 rows, clamped at 0; for example, begin 25 gives 15 and begin 8
		// gives 0. There is no paging back once new_beginID is 0. The auto request is removed
		// first so that a refresh of the old window does not land on top of the new page.
		case 2:
			if (new_beginID != 0) {
				delAutoRequest(autoRequest);
				number = 10;
				new_beginID = mTableLayout.getBeginId() - number > 0 ? mTableLayout.getBeginId() - number : 0;
				sendPartList(false);
			}
			break;
		// Type 3 pages forward from the row after the last shown one (end id 49 gives 50), but
		// only when data exists and more rows remain.
		case 3:
			Vector<String[]> data = mTableLayout.getData();
			if (data != null && mTableLayout.hasMoreInfo()) {
				delAutoRequest(autoRequest);
				new_beginID = mTableLayout.getEndId() + 1;
				number = 10;
				sendPartList(false);
			}
			break;
		}

	}

	@Override
	public void httpException(Exception e) {
		httpException();
	}

	@Override
	public void httpCompleted(Response resp) {
		try {
			byte[] tmp = resp.getData(2955);
			if (tmp != null) {
				StructResponse input = new StructResponse(tmp);
				input.readShort();
				input.readShort();
				totalNumber = input.readShort();
				int m_Count = input.readShort();
				String[][] data = new String[m_Count][headers.length];
				codes = new String[m_Count];
				int[][] colors = new int[m_Count][headers.length];
				table_data = new long[m_Count][headers.length];
				// i counts down while the row index |i - (m_Count-1)| + j counts up, because j
				// stays 0. With 3 rows, i = 2, 1, 0 fills rows 0, 1, 2 in arrival order.
				int i = m_Count - 1;
				int j = 0;
				boolean hasMoreInfo = false;
				// For example, begin 0, count 20 and total 55 means more rows remain.
				if (new_beginID + m_Count < totalNumber) {
					hasMoreInfo = true;
				}
				mTableLayout.setMoreInfo(hasMoreInfo);
				mTableLayout.setAllLength(totalNumber);
				for (; i >= j; --i) {
					codes[Math.abs(i - (m_Count - 1)) + j] = input.readString();
					data[Math.abs(i - (m_Count - 1)) + j][0] = input.readString();
					colors[Math.abs(i - (m_Count - 1)) + j][0] = -25600;
					table_data[Math.abs(i - (m_Count - 1))][0] = 0;
					// Per-row layout: decimal count, an unused byte, a base price cp, an unused
					// int, the price, three unused ints, then four ints for columns 1 to 4. Screen
					// 4607 instead has a short in place of the flag byte.
					int decLen = input.readByte();
					input.readByte();
					int cp = input.readInt();
					input.readInt();
					int price = input.readInt();
					input.readInt();
					input.readInt();
					input.readInt();
					if (screenId == 4607) {
						input.readShort();
					}
					int flag = 0;
					if (screenId != 4607) {
						flag = input.readByte();
					}
					int zf = input.readInt();
					int hs = input.readInt();
					int zf30 = input.readInt();
					int hs30 = input.readInt();
					// Each rate field is shifted by 10000 and given 10000 as its base, the same
					// pair form that price and cp use in column 6.
					data[Math.abs(i - (m_Count - 1)) + j][1] = Drawer.formatRate4(zf + 10000, 10000);
					colors[Math.abs(i - (m_Count - 1)) + j][1] = Drawer.getColor(zf + 10000, 10000);
					table_data[Math.abs(i - (m_Count - 1)) + j][1] = Drawer.getRate(zf + 10000, 10000);
					data[Math.abs(i - (m_Count - 1)) + j][2] = Drawer.formatRate4(hs + 10000, 10000);
					colors[Math.abs(i - (m_Count - 1)) + j][2] = -16711681;
					// Columns 2 and 4 drop a leading "+" and use a fixed colour instead of an
					// up/down colour.
					if (data[Math.abs(i - (m_Count - 1)) + j][2].startsWith("+")) {
						data[Math.abs(i - (m_Count - 1)) + j][2] = data[Math.abs(i - (m_Count - 1)) + j][2]
								.substring(1);
					}
					table_data[Math.abs(i - (m_Count - 1)) + j][2] = Drawer.getRate(hs + 10000, 10000);
					data[Math.abs(i - (m_Count - 1)) + j][3] = Drawer.formatRate4(zf30 + 10000, 10000);
					colors[Math.abs(i - (m_Count - 1)) + j][3] = Drawer.getColor(zf30 + 10000, 10000);
					// Columns 3 and 4 keep the raw server integers, while the other numeric
					// columns keep Drawer.getRate results.
					table_data[Math.abs(i - (m_Count - 1)) + j][3] = zf30;
					data[Math.abs(i - (m_Count - 1)) + j][4] = Drawer.formatRate4(hs30 + 10000, 10000);
					colors[Math.abs(i - (m_Count - 1)) + j][4] = -16711681;
					if (data[Math.abs(i - (m_Count - 1)) + j][4]
							.startsWith("+")) {
						data[Math.abs(i - (m_Count - 1)) + j][4] = data[Math.abs(i - (m_Count - 1))
								+ j][4].substring(1);
					}
					table_data[Math.abs(i - (m_Count - 1)) + j][4] = hs30;
					data[Math.abs(i - (m_Count - 1)) + j][5] = Drawer.formatPrice(price, decLen);
					colors[Math.abs(i - (m_Count - 1)) + j][5] = Drawer.getColor(price, cp);
					// The price base is 10 to the power decLen; for example, decLen 2 gives 100.
					table_data[Math.abs(i - (m_Count - 1)) + j][5] = Drawer.getRate(price, (int) Math.pow(10.0, decLen));
					data[Math.abs(i - (m_Count - 1)) + j][6] = Drawer.formatRate4(price, cp);
					colors[Math.abs(i - (m_Count - 1)) + j][6] = colors[Math
							.abs(i - (m_Count - 1)) + j][5];
					table_data[Math.abs(i - (m_Count - 1)) + j][6] = Drawer.getRate(price, cp);

					// A flag of 1 replaces the name column's colour.
					if (flag == 1) {
						colors[Math.abs(i - (m_Count - 1)) + j][0] = -1;
					}
					// Column 7 holds the code, so headers must have at least eight entries or the
					// catch below handles the overflow.
					data[Math.abs(i - (m_Count - 1)) + j][7] = codes[Math.abs(i - (m_Count - 1)) + j];
					colors[Math.abs(i - (m_Count - 1)) + j][7] = -256;
					table_data[Math.abs(i - (m_Count - 1)) + j][7] = 0;
				}
				mTableLayout.setSendId(new_beginID);
				int type = 1;
				// Same start row with data already shown means an auto refresh, updated in place
				// (type 0); anything else is a new page (type 1).
				if (new_beginID == old_beginID && mTableLayout.getDataLen() > 0) {
					type = 0;
				}
				
				mTableLayout.setData(type, data, colors);
				mTableLayout.forceSend(false);

				// After paging forward the view moves up one item only once 50 or more rows are
				// held; after paging back it always moves down one.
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
				// Only a new page re-registers the auto request, so the refresh follows the new
				// window.
				if (type == 1) {
					setPartList();
				}
			}
			tmp = resp.getData(2963);
			if (tmp != null) {
				StructResponse input = new StructResponse(tmp);
				input.readShort();
				input.readByte();
				input.readByte();
				Globe.hour = input.readByte();
				Globe.minute = input.readByte();
				Globe.second = input.readByte();
				// Stops auto refresh when the server hour is before 9, or the time is 15:30 or
				// later; 15:29 keeps refreshing and 8:59 stops.
				if (Globe.hour < 9 || Globe.hour > 15 || (Globe.hour == 15 && Globe.minute >= 30)) {
					delAutoRequest(autoRequest);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// On a parse failure the pending start row rolls back so the next page is computed
			// from the data still shown.
			new_beginID = old_beginID;
			mTableLayout.forceSend(false);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back by init when the activity is recreated.
		outState.putInt("screenId", screenId);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		this.keyCode = keyCode;
		// Numeric keys are consumed and do nothing here.
		if (!isNumKey(keyCode)) {
			switch (this.keyCode) {
			case KeyEvent.KEYCODE_SEARCH:
				changeTo(SearchStockScreen.class);
				break;
			case KeyEvent.KEYCODE_MENU:
				openPopupwin();
				break;
			case KeyEvent.KEYCODE_CHANNEL_UP:
			// Channel keys only move focus to a visible table and are always consumed.
			case KeyEvent.KEYCODE_CHANNEL_DOWN:
				if (mTableLayout != null && mTableLayout.getVisibility() == View.VISIBLE) {
					mTableLayout.requestFocus();
				}
				return true;
			default:
				break;
			}
			return super.onKeyDown(keyCode, event);
		} else {
			return true;
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		Functions.Log("release=" + keyCode);
		this.keyCode = 0;
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches reaching the activity are consumed; the table handles its own.
		return true;
	}

	@Override
	public void onCreateOptionMenu(Menu menu) {
	}

	@Override
	public void onOptionMenuSelect(int itemID) {
	}

	@Override
	public void openPopupwin() {
		int width = Globe.fullScreenWidth;
		// Five items per row, rounded up; for example, 7 items give 2 rows, 10 give 2 and 3 give
		// 1.
		int row = 0;
		if (adapter.getCount() <= 5)
			row = 1;
		else if (adapter.getCount() % 5 == 0) {
			row = adapter.getCount() / 5;
		} else {
			row = adapter.getCount() / 5 + 1;
		}
		int height = row * Globe.popUpWin_Height;
		layoutPopupwin(width, height, adapter);
		super.openPopupwin();
	}

	@Override
	public void popWinItemSelected(int id) {
		// A local adapter shadows the field, so the menu adapter stays unchanged.
		GridViewAdapter adapter = null;
		switch (id) {
		// Option 0 lists the statistic views and sets Globe.isFirstMenu so menuItemSelect switches
		// views; option 1 lists sort columns; option 2 opens the direction choice.
		case 0:
			String[] sort_name = getResources().getStringArray(
					R.array.partstatic_gallery_name);
			adapter = new GridViewAdapter(PartstaticScreen.this, 2, null,
					sort_name);
			Globe.isFirstMenu = true;
			sortPopupwin(adapter);
			break;
		case 1:
			String[] type_name = getResources().getStringArray(
					R.array.partstatic_sort_array);
			adapter = new GridViewAdapter(PartstaticScreen.this, 2, null,
					type_name);
			sortPopupwin(adapter);
			break;
		case 2:
			sortUpOrDwonPopup();
			break;
		default:
			break;
		}

	}

	@Override
	public void update() {
	}

	@Override
	public void menuItemSelect(int id) {
		// In view mode, id n opens screenIDArray[n]; in sort mode, ids 0..5 sort by option id + 1,
		// and ids 6..13 do nothing.
		switch (id) {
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
			if (Globe.isFirstMenu) {
				switchMarket(2);
			} else {
				seqTable(3);
			}
			break;
		case 3:
			if (Globe.isFirstMenu) {
				switchMarket(3);
			} else {
				seqTable(4);
			}
			break;
		case 4:
			if (Globe.isFirstMenu) {
				switchMarket(4);
			} else {
				seqTable(5);
			}
			break;
		case 5:
			if (Globe.isFirstMenu) {
				switchMarket(5);
			} else {
				seqTable(6);
			}
			break;
		case 6:
			if (Globe.isFirstMenu) {
				switchMarket(6);
			}
			break;
		case 7:
			if (Globe.isFirstMenu) {
				switchMarket(7);
			}
			break;
		case 8:
			if (Globe.isFirstMenu) {
				switchMarket(8);
			}
			break;
		case 9:
			if (Globe.isFirstMenu) {
				switchMarket(9);
			}
			break;
		case 10:
			if (Globe.isFirstMenu) {
				switchMarket(10);
			}
			break;
		case 11:
			if (Globe.isFirstMenu) {
				switchMarket(11);
			}
			break;
		case 12:
			if (Globe.isFirstMenu) {
				switchMarket(12);
			}
			break;
		case 13:
			if (Globe.isFirstMenu) {
				switchMarket(13);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void sortItemSelect(int id) {
		switch (id) {
		case 0:
			// Option 0 sets turn 0 and option 1 sets turn 1, keeping the current column.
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
	public void switchMarket(int id) {
		// Relaunches this screen with the chosen id and finishes the current one; clearing
		// isFirstMenu returns the menu to sort mode.
		Bundle bd = new Bundle();
		bd.putInt("screenId", screenIDArray[id]);
		changeTo(PartstaticScreen.class, bd);
		Globe.isFirstMenu = false;
		finish();
	}

	@Override
	public void goToMinute() {
		Vector<String> codes = mTableLayout.getCode();
		if (codes != null) {
			int id = mTableLayout.getSelection();
			int len = codes.size();
			// A selection outside the code list leaves Globe unchanged and opens nothing.
			if (id >= 0 && id < len) {
				Globe.stockCode = codes.elementAt(id);
				// The whole code list is copied so the minute screen can step through neighbours
				// starting at the selected index.
				Globe.stockName = (mTableLayout.getData().elementAt(id))[0];
				Globe.stockCodeArrayIndex = id;
				Globe.stockCodeArray = new String[len];
				for (int i = 0; i < codes.size(); i++) {
					Globe.stockCodeArray[i] = (codes.elementAt(i));
				}
			}else{
				return;
			}
			if (screenId == 4607) {
				Globe.isPart = true;
			}
			changeTo(MinuteScreen.class);
			MinuteScreen.getOtherInstance(this);
		}

	}

	@Override
	public void seqTable(int cid) {
		Functions.Log("seqtable id = " + cid);
		// Option to server column: 1→5, 2→6, 3→7, 4→8, 5→4, 6→1; any other value sends 0.
		int id = 0;
		switch (cid) {
		case 1:
			id = 5;
			break;
		case 2:
			id = 6;
			break;
		case 3:
			id = 7;
			break;
		case 4:
			id = 8;
			break;
		case 5:
			id = 4;
			break;
		case 6:
			id = 1;
			break;
		}

		if (!Globe.isSortUp) {
			turn = 0;
		} else {
			turn = 1;
		}

		seqID = id;
		sendSeqId = cid;
		long tmp = 0;
		String tmp_code = null;
		// The two list views sort locally by bubble sort on column cid, moving the matching code
		// with each swapped value. This relies on table_data and codes from an earlier response.
		if (screenId == 4608 || screenId == 4609) {
			if (screenId == 4609) {
				// Screen 4609 sorts descending when turn is 1 and ascending when it is 0. Its list
				// is then sent reversed by the kind-3 request.
				for (int i = 0; i < table_data.length - 1; i++) {
					for (int j = 0; j < table_data.length - i - 1; j++) {
						if ((turn == 1 && table_data[j][cid] < table_data[j + 1][cid])
								|| (turn == 0 && (table_data[j][cid] > table_data[j + 1][cid]))) {
							tmp = table_data[j][cid];
							table_data[j][cid] = table_data[j + 1][cid];
							table_data[j + 1][cid] = tmp;
							tmp_code = codes[j];
							codes[j] = codes[j + 1];
							codes[j + 1] = tmp_code;
						}
					}
				}
				Globe.vecLaterStock = new Vector<String>();
				for (int i = 0; i < codes.length; i++) {
					Globe.vecLaterStock.add(codes[i]);
				}
			} else {
				// Screen 4608 sorts descending when turn is 0 and ascending when it is 1, and the
				// list is sent in that order by the kind-2 request.
				for (int i = 0; i < table_data.length - 1; i++) {
					for (int j = 0; j < table_data.length - i - 1; j++) {
						if ((turn == 0 && table_data[j][cid] < table_data[j + 1][cid])
								|| (turn == 1 && (table_data[j][cid] > table_data[j + 1][cid]))) {
							tmp = table_data[j][cid];
							table_data[j][cid] = table_data[j + 1][cid];
							table_data[j + 1][cid] = tmp;
							tmp_code = codes[j];
							codes[j] = codes[j + 1];
							codes[j + 1] = tmp_code;
						}
					}
				}
				Globe.vecFreeStock = new Vector<String>();
				for (int i = 0; i < codes.length; i++) {
					Globe.vecFreeStock.add(codes[i]);
				}
			}
		}

		// Any sort change clears the table and reloads from row 0, so httpCompleted treats the
		// reply as a new page.
		new_beginID = 0;
		old_beginID = 0;
		mTableLayout.revertYPosition();
		mTableLayout.removeData();
		sendPartList(false);
	}

}
