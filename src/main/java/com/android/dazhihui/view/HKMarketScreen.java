/*
 * Shows a ranked stock table that pages through server data and refreshes itself on a timer. init
 * (or a popup choice) picks a screenId from 5100 to 5105, goToTable builds the table view, and
 * setInit sends a 2955 request with the matching request id 30 to 35. httpCompleted parses each
 * reply into text and colour rows, hands them to the TableLayout, and re-registers an auto-refresh
 * request for the rows now held. sendTable pages by 10 rows and seqTable changes the sort. All of
 * these share the new_beginID/old_beginID paging state and the sort fields seqID and turn.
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

import java.lang.reflect.Array;
import java.util.Vector;

public class HKMarketScreen extends WindowsManager {
	private TableLayout mTableLayout;
	private int index;
	int keyCode;
	private CustomTitle upbar;
	private GridViewAdapter adapter = null;
	private String[] listName = null;
	private String[] headers = null;
	/**
	 * Nine flags, all false by default, passed to the table through setCanClick.
	 */
	boolean[] canClick = new boolean[9];
	/**
	 * Sort direction, 0 or 1, written into every request and given to the table; seqTable flips or
	 * resets it.
	 */
	private byte turn = 0;

	/**
	 * Rows to request: goToTable sets it to Globe.Table_Number_, and paging sets it to 10.
	 */
	private int number = 0;
	private int requestID = 0;
	private int requestType = 1;
	/**
	 * Sort column code sent to the server; seqTable maps clicked column 1 to 4 and column 2 to 1.
	 */
	private int seqID = 1;

	/**
	 * new_beginID is the first row of the pending request and old_beginID the first row of the
	 * data last shown; httpCompleted compares them to choose replace or refresh and the scroll
	 * direction, then copies new into old.
	 */
	private int new_beginID = 0;
	private int old_beginID = 0;
	private int totalNumber;

	@Override
	public void switchMarket(int id) {
		Bundle bd = new Bundle();
		// Popup index to screenId, e.g. 3 becomes 5103; the screen restarts with that extra and
		// the current one finishes, so init reads the new id.
		bd.putInt("screenId", id + 5100);
		changeTo(HKMarketScreen.class, bd);
		finish();
	}

	@Override
	public void openPopupwin() {
		int width = Globe.fullScreenWidth;
		String[] popupwin_HK_names = getResources().getStringArray(R.array.hk_gallery_name);
		adapter = new GridViewAdapter(this, 2, null, popupwin_HK_names);
		int row;
		// Five items per row, rounded up and at least one: 6 items give 6/5=1 plus 1 for the
		// remainder, so 2 rows; 10 items give exactly 2.
		if (adapter.getCount() <= 5) {
			row = 1;
		} else if (adapter.getCount() % 5 == 0) {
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
		// Index n maps to screenId 5100+n and request id 30+n; goToTable runs first because it
		// rebuilds mTableLayout and uses screenId for the list name, both of which setInit relies
		// on.
		switch (id) {
		case 0:
			screenId = 5100;
			goToTable();
			setInit(30);
			break;

		case 1:
			screenId = 5101;
			goToTable();
			setInit(31);
			break;

		case 2:
			screenId = 5102;
			goToTable();
			setInit(32);
			break;

		case 3:
			screenId = 5103;
			goToTable();
			setInit(33);
			break;

		case 4:
			screenId = 5104;
			goToTable();
			setInit(34);
			break;

		case 5:
			screenId = 5105;
			goToTable();
			setInit(35);
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		Functions.Log("keyCode=" + keyCode);
		// Kept until onKeyUp clears it to 0.
		this.keyCode = keyCode;
		// 数字键直接消耗
		if (isNumKey(keyCode)) {
			return true;
		}
		switch (this.keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back resets the saved menu position before finishing; the key still falls through to
			// super.onKeyDown after the switch.
			Globe.saveHKMarketMenuPosition = 0;
			this.finish();
			break;

		case KeyEvent.KEYCODE_CHANNEL_UP:
		case KeyEvent.KEYCODE_CHANNEL_DOWN:
			if (mTableLayout.getVisibility() == View.VISIBLE) {
				mTableLayout.requestFocus();
			}
			// Channel keys return at once and never reach super.onKeyDown.
			return true;

		case KeyEvent.KEYCODE_DPAD_UP: {
			mTableLayout.requestFocus();
		}
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN: {
			mTableLayout.requestFocus();
		}
			break;
		case KeyEvent.KEYCODE_MENU: {
			// 设置MENU
			openPopupwin();
		}
			break;

		case KeyEvent.KEYCODE_SEARCH: {
			// 跳转到查询界面
			changeTo(SearchStockScreen.class);
		}
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		Functions.Log("release=" + keyCode);
		this.keyCode = 0;
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch reaching the activity is consumed here.
		return true;
	}

	@Override
	public void goToMinute() {
		Vector<String> codes = mTableLayout.getCode();
		if (codes != null) {
			int id = mTableLayout.getSelection();
			int len = codes.size();
			// A selection outside the code list, such as -1 when nothing is selected, does
			// nothing.
			if (id < 0 || id >= len) {
				return;
			}
			// 点击后传参
			Globe.stockCode = codes.elementAt(id);
			Globe.stockName = mTableLayout.getData().elementAt(id)[0];
			Globe.stockCodeArrayIndex = id;
			// The whole visible code list is copied so the minute screen gets every code plus the
			// selected index.
			Globe.stockCodeArray = new String[len];
			for (int i = 0; i < codes.size(); i++) {
				Globe.stockCodeArray[i] = codes.elementAt(i);
			}
			changeTo(MinuteScreen.class);
			MinuteScreen.getOtherInstance(this);
		}
	}

	private void setInit(int _requestID) {
		// Restarting from row 0 with both ids equal means the first reply is shown as a fresh
		// page, not appended.
		new_beginID = 0;
		old_beginID = 0;
		requestID = _requestID;
		sendCashRankingList(true);
		mTableLayout.requestFocus();
	}

	private void sendCashRankingList(boolean b) {
		mTableLayout.setTurn(turn);
		// 发送个股列表请求
		delAutoRequest(autoRequest);
		StructRequest output = new StructRequest(2955);
		// Field order and widths must match what the server expects: id, type, sort column,
		// direction, start row, count.
		output.writeShort(requestID);
		output.writeShort(requestType);
		output.writeByte(seqID);
		output.writeByte(turn);
		output.writeShort(new_beginID);
		output.writeShort(number);
		Request request = new Request(output, screenId);
		sendRequest(request, b);
		output.cloese();
	}

	/**
	 * Builds the same packet but covering the table's current start row and length, and stores it
	 * as autoRequest so the next sendCashRankingList can cancel it.
	 */
	public void setCashRankingList() {
		// 发送个股列表请求
		StructRequest output = new StructRequest(2955);
		output.writeShort(requestID);
		output.writeShort(requestType);
		output.writeByte(seqID);
		output.writeByte(turn);
		output.writeShort(mTableLayout.getBeginId());
		output.writeShort(mTableLayout.getDataLen());
		Request request = new Request(output, screenId);
		setAutoRequest(request);
		autoRequest = request;
	}

	@Override
	public void sendTable(int type) {
		if (type == 2) {
			// Backward paging only when not already at row 0; the start becomes beginId minus 10,
			// floored at 0, e.g. 25 gives 15 and 5 gives 0.
			if (new_beginID != 0) {
				delAutoRequest(autoRequest);
				number = 10;
				new_beginID = ((mTableLayout.getBeginId() - number) > 0) ? (mTableLayout.getBeginId() - number) : 0;
				sendCashRankingList(false);
			}
		} else if (type == 3) {
			Vector<String[]> data = mTableLayout.getData();
			// Forward paging only when the table reports more rows; it starts just after the last
			// row held.
			if (data != null && mTableLayout.hasMoreInfo() == true) {
				delAutoRequest(autoRequest);
				new_beginID = mTableLayout.getEndId() + 1;
				number = 10;
				sendCashRankingList(false);
			}
		}
	}

	@SuppressWarnings("unused")
	@Override
	public void httpCompleted(Response resp) {
		try {
			byte[] bytes = (byte[]) resp.getData(2955);
			if (bytes == null) {
				return;
			}
			StructResponse reader = new StructResponse(bytes);
			// 表头编号
			int tableType = reader.readShort();
			// 请求编号
			int request_hdr_id = reader.readShort();
			// 总数
			totalNumber = reader.readShort();

			// Row count in this reply; it sizes both grids, and headers must have at least 10
			// entries because columns 0 to 9 are filled.
			int tmp = reader.readShort();
			int begin = 0;
			int end = tmp - 1;
			String[][] dataTmp = (String[][]) Array.newInstance(String.class, new int[] { tmp, headers.length });
			int[][] colorsTmp = (int[][]) Array.newInstance(int.class, new int[] { tmp, headers.length });
			boolean hasMoreInfo = false;
			// More rows exist when this page ends before the total, e.g. start 20, 10 rows, total
			// 50 gives 30 < 50.
			if (new_beginID + tmp < totalNumber) {
				hasMoreInfo = true;
			}
			mTableLayout.setMoreInfo(hasMoreInfo);
			mTableLayout.setAllLength(totalNumber);
			// i runs from end down to begin, and Math.abs(i - end) + begin gives 0, 1, 2 and so
			// on, so rows keep their arrival order; every field must be read, even unused ones, to
			// keep the reader aligned.
			for (int i = end; i >= begin; i--) {
				// 港股代码
				String code = reader.readString();
				// 名称
				dataTmp[Math.abs(i - end) + begin][0] = reader.readString();
				// 颜色
				colorsTmp[Math.abs(i - end) + begin][0] = -25600;
				// 小数位数
				int decLen = reader.readByte();
				// 保留
				reader.readByte();
				// 昨收
				int cp = reader.readInt();
				// 今开
				reader.readInt();
				// 最新价
				int lp = reader.readInt();
				// 最高价
				int up = reader.readInt();
				// 最低价
				int dp = reader.readInt();
				// 成交额(万)
				int cje = reader.readInt();
				// Unlabelled short read only to advance the reader.
				reader.readShort();
				// 成交量
				int cjl = reader.readInt();

				// 最新价
				dataTmp[Math.abs(i - end) + begin][1] = Drawer.formatPrice(lp, decLen);
				colorsTmp[Math.abs(i - end) + begin][1] = Drawer.getColor(lp, cp);
				// 涨跌幅
				dataTmp[Math.abs(i - end) + begin][2] = Drawer.formatRate(lp, cp);
				// Change rate and change reuse the latest-price colour, which Drawer.getColor
				// derives from lp against cp.
				colorsTmp[Math.abs(i - end) + begin][2] = colorsTmp[Math.abs(i - end) + begin][1];
				// 涨跌
				dataTmp[Math.abs(i - end) + begin][3] = Drawer.formatDelta(lp, cp, decLen);
				colorsTmp[Math.abs(i - end) + begin][3] = colorsTmp[Math.abs(i - end) + begin][1];
				// 昨收
				dataTmp[Math.abs(i - end) + begin][4] = Drawer.formatPrice(cp, decLen);
				colorsTmp[Math.abs(i - end) + begin][4] = -1;
				// 成交量
				dataTmp[Math.abs(i - end) + begin][5] = Functions.formatNumString(Drawer.parseLong(cjl));
				colorsTmp[Math.abs(i - end) + begin][5] = -256;
				// 成交额
				dataTmp[Math.abs(i - end) + begin][6] = Functions.formatNumString(Drawer.parseLong(cje) * 10000L);
				// Turnover arrives in units of ten thousand, so the value formatted above is
				// scaled by 10000 as a long, which keeps a large cje from overflowing int.
				colorsTmp[Math.abs(i - end) + begin][6] = -16711681;
				// 最高价
				dataTmp[Math.abs(i - end) + begin][7] = Drawer.formatPrice(up, decLen);
				colorsTmp[Math.abs(i - end) + begin][7] = Drawer.getColor(up, cp);
				// 最低价
				dataTmp[Math.abs(i - end) + begin][8] = Drawer.formatPrice(dp, decLen);
				colorsTmp[Math.abs(i - end) + begin][8] = Drawer.getColor(dp, cp);
				// The stock code goes into the last column; goToMinute reads codes through
				// mTableLayout.getCode.
				dataTmp[Math.abs(i - end) + begin][9] = code;
				colorsTmp[Math.abs(i - end) + begin][9] = -256;
			}
			// When the total fits in this reply, the rows are copied into fresh grids of the same
			// size before reaching the table; otherwise the parse grids go in directly.
			if (totalNumber <= tmp) {
				String[][] data = (String[][]) Array.newInstance(String.class, new int[] { tmp, headers.length });
				int[][] colors = (int[][]) Array.newInstance(int.class, new int[] { tmp, headers.length });
				for (int i = 0; i < tmp; i++) {
					for (int j = 0; j < headers.length; j++) {
						data[i][j] = dataTmp[i][j];
						colors[i][j] = colorsTmp[i][j];
					}
				}
				mTableLayout.setSendId(new_beginID);

				int type;
				// Type 0 is an in-place refresh (same start row, table already filled); type 1 is
				// a new page.
				if (new_beginID == old_beginID && mTableLayout.getDataLen() > 0) {
					type = 0;
				} else {
					type = 1;
				}

				mTableLayout.setData(type, data, colors);
				mTableLayout.forceSend(false);

				if (new_beginID != old_beginID) {
					if (new_beginID > old_beginID) {
						// Paging forward scrolls up one item only once the table holds 50 or more
						// rows; paging backward always scrolls down one.
						if (mTableLayout.getDataLen() >= 50) {
							mTableLayout.moveUpOneItem();
						}
					} else {
						mTableLayout.moveDownOneItem();
					}
				}

				old_beginID = new_beginID;

				// Only a new page re-registers the auto-refresh, so the timer's window follows the
				// page being shown.
				if (type == 1) {
					setCashRankingList();
				}

				return;

			} else {
				mTableLayout.setSendId(new_beginID);
				int type;
				if (new_beginID == old_beginID && mTableLayout.getDataLen() > 0) {
					type = 0;
				} else {
					type = 1;
				}

				mTableLayout.setData(type, dataTmp, colorsTmp);
				mTableLayout.forceSend(false);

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

				if (type == 1) {
					setCashRankingList();
				}

				return;
			}
		} catch (Exception ex) {
			// After a bad reply the pending start row rolls back to the last shown one, so the
			// next paging step works from data actually on screen.
			new_beginID = old_beginID;
			mTableLayout.forceSend(false);
			ex.printStackTrace();
		}
	}

	/**
	 * Replaces the content view, so every mTableLayout reference is to the new view after this;
	 * position and size come from Globe.recTable as set by RectangleInit.
	 */
	public void goToTable() {
		setContentView(R.layout.table_layout);
		setFatherLayout(findViewById(R.id.table_layout));
		CustomTitle upbar = (CustomTitle) findViewById(R.id.table_upbar);
		upbar.setTitle(this.getString(R.string.gghq));
		mTableLayout = (TableLayout) findViewById(R.id.table_tableLayout);
		// 表头
		mTableLayout.setHeaders(headers);
		mTableLayout.setCanClick(canClick);
		mTableLayout.setFocusable(true);
		mTableLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				mTableLayout.setFocus(hasFocus);
				mTableLayout.postInvalidate();
			}
		});
		RelativeLayout.LayoutParams m_LayoutParams = new RelativeLayout.LayoutParams(Globe.recTable.getWidth(),
				Globe.recTable.getHeight());

		m_LayoutParams.setMargins(Globe.recTable.getX(), Globe.recTable.getY(), 0, 0);
		mTableLayout.setLayoutParams(m_LayoutParams);

		mTableLayout.setHeadColum(2);

		number = Globe.Table_Number_;
		String name = null;
		// Ids outside 5100 to 5105 leave the name null.
		switch (screenId) {
		case 5100:
			name = listName[0];
			break;
		case 5101:
			name = listName[1];
			break;
		case 5102:
			name = listName[2];
			break;
		case 5103:
			name = listName[3];
			break;
		case 5104:
			name = listName[4];
			break;
		case 5105:
			name = listName[5];
			break;
		}
		System.out.println("==name: " + name + "   " + screenId);
		mTableLayout.setStockName(name);
		mTableLayout.requestFocus();
	}

	@Override
	public void clean() {
	}

	@Override
	public void destroy() {

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the current list id with the saved state.
		outState.putInt("screenId", screenId);

	}

	@Override
	public void init() {
		String[] popupwin_HK_names = getResources().getStringArray(R.array.hk_gallery_name);
		adapter = new GridViewAdapter(this, 2, null, popupwin_HK_names);
		listName = this.getResources().getStringArray(R.array.hk_gallery_name);
		headers = this.getResources().getStringArray(R.array.hk_table_header);
		Intent intent = getIntent();
		Bundle bd = intent.getExtras();
		if (bd != null) {
			// Without extras the first list, 5100, is used.
			screenId = bd.getInt("screenId");
		} else {
			screenId = 5100;
		}
		// Same id mapping as the popup: screenId 510n sends request id 3n.
		switch (screenId) {
		case 5100:
			goToTable();
			setInit(30);
			break;

		case 5101:
			goToTable();
			setInit(31);
			break;

		case 5102:
			goToTable();
			setInit(32);
			break;

		case 5103:
			goToTable();
			setInit(33);
			break;

		case 5104:
			goToTable();
			setInit(34);
			break;

		case 5105:
			goToTable();
			setInit(35);
			break;

		default:
			break;
		}

		mTableLayout.requestFocus();
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
		// Android reports portrait as 1 and landscape as 2, so this gives 0 and 1.
		orientation = config.orientation - 1;
		Functions.Log("orientation = " + orientation);

		// Window, bitmaps and rectangles are rebuilt in that order so recTable is fresh before it
		// is applied to the table below.
		windowInit();

		BitmapInit();

		RectangleInit();

		closePopupwin();

		RelativeLayout.LayoutParams m_LayoutParams = new RelativeLayout.LayoutParams(Globe.recTable.getWidth(),
				Globe.recTable.getHeight());
		m_LayoutParams.setMargins(Globe.recTable.getX(), Globe.recTable.getY(), 0, 0);
		mTableLayout.setLayoutParams(m_LayoutParams);
		mTableLayout.setRect(Globe.recTable);

		mTableLayout.revertYPosition();
		mTableLayout.init();
		mTableLayout.addLoadItem();
	}

	@Override
	public void BitmapInit() {

	}

	@Override
	public void RectangleInit() {
		// The task height is computed only once, while it is still 0.
		if (Globe.mTaskHeight == 0) {
			Globe.mTaskHeight = (int) (Globe.rec_btn2.getHeight() * Globe.scale_icon) + 4;
		}

		if (orientation == 0) {
			// The top sits 10 percent of Globe.arg1 below the title bar, e.g. arg1 of 200 adds 20.
			Globe.recTable = new Rectangle(0, Globe.Title_H + Globe.arg1 * 10 / 100, Globe.fullScreenWidth,
					Globe.fullScreenHeight - Globe.Title_H);
		} else {
			Globe.recTable = new Rectangle(0, Globe.Title_H + Globe.arg1 * 10 / 100, Globe.fullScreenWidth,
					Globe.fullScreenHeight - Globe.Title_H);
		}
	}

	@Override
	public void seqTable(int cid) {

		Functions.Log("seqtable id = " + cid);
		int id = 0;
		switch (cid) {
		case 1:
			id = 4;
			break;
		case 2:
			id = 1;
			break;
		}

		// Clicking the current column flips the direction; a new column starts at 0. With seqID 1,
		// cid 2 maps to 1 and flips turn, while cid 1 maps to 4 and resets it.
		if (id != seqID) {
			turn = 0;
		} else {
			turn = (turn == 0) ? (byte) 1 : (byte) 0;
		}
		seqID = id;
		// Resetting paging and clearing the table makes the new sort load from row 0.
		new_beginID = 0;
		old_beginID = 0;
		mTableLayout.revertYPosition();
		mTableLayout.removeData();
		sendCashRankingList(true);
	}

	@Override
	public void onCreateOptionMenu(Menu menu) {
	}

	@Override
	public void onOptionMenuSelect(int id) {
	}

	@Override
	public void update() {

	}

	@Override
	public void httpException(Exception e) {
		// Hands off to the inherited no-argument handler.
		httpException();
	}
}
