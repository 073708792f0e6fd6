/*
 * Shows one of three quote tables, chosen by the screenId extra or by saved state: 1110 is the
 * user's saved stock list, 1200 the market index list and 1300 the important index list. init
 * resolves the id, goToTable builds the table and its headers, and one of the send methods posts a
 * request that is also registered for automatic refresh. Each reply comes back through
 * httpCompleted, which decodes the 2955, 2964 and 2963 blocks into per-row text, colour and
 * sort-key arrays and passes them to the TableLayout. For the 1110 list, seqTable reorders the
 * codes in Globe.vecLaterStock and asks the server again, so the new order is shown by the next
 * reply. Popup, menu and key handlers either re-sort the table or replace this activity with
 * another screen.
 */
package com.android.dazhihui.view;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.dazhihui.Globe;
import com.android.dazhihui.R;
import com.android.dazhihui.Rectangle;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.GridViewAdapter;
import com.android.dazhihui.ctrl.FlipperCtrl;
import com.android.dazhihui.http.Request;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.http.StructRequest;
import com.android.dazhihui.http.StructResponse;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.TableLayout;

import java.util.Vector;

public class StockListScreen extends WindowsManager {
	/**
	 * Table area for the 1200 and 1300 screens. It is shorter than Globe.recTable by the flipper
	 * strip's height, so the strip fits directly below it.
	 */
	private Rectangle rec_table_2;
	private TableLayout mTableLayout;
	private FlipperCtrl flipperCtrl;
	/**
	 * Per-column click flags passed to the table. There are 16 entries and only column 0, the name
	 * column, is false.
	 */
	boolean[] canClick = { false, true, true, true, true, true, true, true,
			true, true, true, true, true, true, true, true };// 默认是第一列不能点
	private LinearLayout rl;
	private GridViewAdapter adapter = null;
	private String[] codes = null;
	int keyCode;
	private int headIndex = 0;
	String[] headers = null;
	/**
	 * Numeric sort keys that run parallel to the displayed cells, one row per stock. Only the 1110
	 * branch of httpCompleted fills them with values; seqTable compares them.
	 */
	private long[][] table_data;
	private String[] listName = null;
	String[] headers_later = null;
	String[] headers_important = null;

	String[] popupWin_Later_Names = null;
	String[] popupWin_Maket_Names = null;
	private int new_beginID = 0;
	/**
	 * httpCompleted passes mode 1 to setData when this differs from new_beginID, then copies
	 * new_beginID into it.
	 */
	private int old_beginID = 0;
	/**
	 * Field mask for the 1110 request. Its set bits are 0, 3, 4, 5, 6, 7 and 8, so every optional
	 * field that httpCompleted decodes is asked for.
	 */
	private int requestType = 0x1f9;
	/**
	 * Field mask for the index requests. Its set bits are 0, 3, 5 and 6, so volume, lb, zs and wb
	 * are asked for, but not hs, bt or the bit-8 pair.
	 */
	private int requestType_2 = 0x69;
	byte[] canShownId = null;
	int ShownColumCount = 0;
	private int seqID = 0;
	/**
	 * Sort direction last chosen in seqTable. 1 puts larger key values first and 0 puts smaller
	 * ones first; sendLaterStockList passes it to the table.
	 */
	private byte turn = 0;

	public void BitmapInit() {

	}

	/**
	 * Recomputes table and flipper rectangles from Globe sizes. It must run before goToTable or a
	 * layout reset reads Globe.recTable or rec_table_2.
	 */
	public void RectangleInit() {
		// 设置状态栏的高度
		if (Globe.mTaskHeight == 0) {
			// Set only while the value is still 0, so later orientation changes keep the first
			// computed height.
			Globe.mTaskHeight = (int) (Globe.rec_btn2.getHeight() * Globe.scale_icon) + 4;
		}

		// 设置Table的位置
		// 设置flipperCtrl的位置
		if (orientation == 0) {// 竖屏
			// Top edge is the title height plus 10% of arg1. For example, Title_H 40 and arg1 200
			// give y = 60.
			Globe.recTable = new Rectangle(0, Globe.Title_H + Globe.arg1 * 10
					/ 100, Globe.fullScreenWidth, Globe.fullScreenHeight
					- Globe.Title_H);

			// 30% of arg2 is taken off the height. This is the same amount that
			// Globe.rec_FlipperCtrl gets as its height below.
			rec_table_2 = new Rectangle(0, Globe.Title_H + Globe.arg1 * 10
					/ 100, Globe.fullScreenWidth, Globe.fullScreenHeight
					- Globe.arg2 * 30 / 100 - Globe.Title_H);
		}

		else {// 横屏
			// The landscape branch currently builds the same two rectangles as the portrait
			// branch.
			Globe.recTable = new Rectangle(0, Globe.Title_H + Globe.arg1 * 10
					/ 100, Globe.fullScreenWidth, Globe.fullScreenHeight
					- Globe.Title_H);
			rec_table_2 = new Rectangle(0, Globe.Title_H + Globe.arg1 * 10
					/ 100, Globe.fullScreenWidth, Globe.fullScreenHeight
					- Globe.arg2 * 30 / 100 - Globe.Title_H);
		}

		// Placed at rec_table_2's bottom edge (its y plus its height), so the strip and the short
		// table do not overlap.
		Globe.rec_FlipperCtrl = new Rectangle(0, rec_table_2.getY()
				+ rec_table_2.getHeight(), Globe.fullScreenWidth, Globe.arg2
				* 30 / 100);

	}

	public void init() {
		listName = getResources().getStringArray(R.array.stocklist_gallery_name);
		headers_later = getResources().getStringArray(R.array.cash_table_header);
		headers_important = getResources().getStringArray(R.array.important_table_header);

		popupWin_Later_Names = getResources().getStringArray(R.array.stocklist_popwin_array);
		popupWin_Maket_Names = getResources().getStringArray(
				R.array.stocklist_gallery_name);

		Intent intent = getIntent();
		// Throws if the intent carries no extras. A saved bundle then takes precedence over the
		// intent value.
		screenId = intent.getExtras().getInt("screenId");
		if (savedInstanceState != null)
			screenId = savedInstanceState.getInt("screenId");
		// Any other id fills no adapter and builds no table, so later calls that use adapter or
		// mTableLayout assume one of these three ids.
		switch (screenId) {
		// 显示常看
		case 1110:
			adapter = new GridViewAdapter(this, 2, null,
					popupWin_Later_Names);
			goToTable();
			sendLaterStockList(true);
			break;
		// 大盘指数
		case 1200:
			adapter = new GridViewAdapter(this, 2, null,
					popupWin_Maket_Names);
			goToTable();
			sendMarketIndex();
			break;
		// 重要指数
		case 1300:
			adapter = new GridViewAdapter(this, 2, null,
					popupWin_Maket_Names);
			goToTable();

			sendImportantIndex();
			break;
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);
		outState.putInt("screenId", screenId);

	}

	/**
	 * Numeric keys are swallowed. Only the channel up/down keys return true; every other handled
	 * key still returns false.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		this.keyCode = keyCode;
		if (isNumKey(keyCode)) {
			return true;
		}

		boolean bKeyProc = false;
		switch (this.keyCode) {
		case KeyEvent.KEYCODE_DPAD_LEFT:// 左键
			// Moves the flipper selection only while rl has focus, clamping index to the range 0
			// to listName.length - 1.
			if (rl != null && rl.hasFocus()) {
				index--;
				if (index < 0)
					index = 0;
				flipperCtrl.setSelection(index);
			}
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:// 右键
			if (rl != null && rl.hasFocus()) {
				index++;
				if (index >= listName.length)
					index = listName.length - 1;
				flipperCtrl.setSelection(index);
			}
			break;
		case KeyEvent.KEYCODE_MENU:// 菜单键
			openPopupwin();
			break;
		case KeyEvent.KEYCODE_SEARCH:// 搜索
			changeTo(SearchStockScreen.class);
			break;

		case KeyEvent.KEYCODE_ENTER:// 确认键
			if (rl != null && rl.hasFocus()) {
				switchMarket(index);
			}
			break;

		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_CAMERA: {
			// With at most one entry in Globe.ViewContainer, dialog 0 is shown instead of closing
			// the last screen.
			if (Globe.ViewContainer.size() <= 1) {
				showDialog(0);
			} else {
				Globe.saveDpzsMenuPosition = 0;
				finish();
			}
		}
			break;

		case KeyEvent.KEYCODE_CHANNEL_UP:// 上键
		case KeyEvent.KEYCODE_CHANNEL_DOWN:// 下键
		{
			if (mTableLayout.getVisibility() == View.VISIBLE) {
				mTableLayout.requestFocus();
			}

			bKeyProc = true;
			break;
		}
		}
		return bKeyProc;
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {

		return super.onKeyUp(keyCode, event);
	}

	public boolean onTouchEvent(MotionEvent event) {

		return true;
	}

	// 进入选中股票的分时界面
	@Override
	public void goToMinute() {
		Vector<String> codeList = mTableLayout.getCode();
		if (codeList == null) {
			return;
		}
		int id = mTableLayout.getSelection();
		int len = codeList.size();
		if (id >= 0 && id < len) {
			Globe.stockCode = codeList.elementAt(id);
			// The stock name is taken from the first cell of the selected row's data.
			Globe.stockName = ((String[]) mTableLayout.getData().elementAt(id))[0];
			Globe.stockCodeArrayIndex = id;
			// Copies every code so the minute screen can step through the list, starting at
			// stockCodeArrayIndex.
			Globe.stockCodeArray = new String[len];
			for (int i = 0; i < codeList.size(); i++) {
				Globe.stockCodeArray[i] = codeList.elementAt(i);
			}
			changeTo(MinuteScreen.class);
			MinuteScreen.getOtherInstance(this);
		}
	}

	@Override
	public void onCreateOptionMenu(Menu menu) {

	}

	@Override
	public void onOptionMenuSelect(int id) {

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

	@Override
	public void httpException(Exception e) {
		httpException();

	}

	@Override
	public void httpCompleted(Response resp) {
		String[][] data = null;
		int[][] colors = null;
		StructResponse in;
		// Block 2955 holds row quotes. Its header is an unused short, the field mask actually
		// returned, the total length and the row count.
		byte[] tmp = resp.getData(2955);
		int decLen = 2;
		if (tmp != null) {
			in = new StructResponse(tmp);
			in.readShort();
			int reqType = in.readShort();
			int length = in.readShort();
			int count = in.readShort();
			// Every array is sized by headers.length, so the header array for the screen must
			// cover each column index written below.
			data = new String[count][headers.length];
			codes = new String[count];
			colors = new int[count][headers.length];
			table_data = new long[count][headers.length];
			mTableLayout.setMoreInfo(false);
			mTableLayout.setAllLength(length);
			int rank = 0;
			// 常看列表倒序显示
			if (screenId == 1110) {
				// The 1110 list is stored in reverse. The target row is |i - rank|, so with count
				// 3, rows 0, 1 and 2 land at 2, 1 and 0; other screens use rank 0 and keep the
				// order.
				rank = count - 1;
			}
			for (int i = 0; i < count; i++) {
				int cjje, cp, lp, up, dp, lb, hs, zs, wb, bt, cjl;
				cjje = cp = lp = up = dp = lb = hs = zs = wb = bt = cjl = 0;
				codes[Math.abs(i - rank)] = in.readString();
				data[Math.abs(i - rank)][0] = in.readString();
				colors[Math.abs(i - rank)][0] = 0xffff9c00;
				table_data[Math.abs(i - rank)][0] = 0;
				// The per-row decimal count scales prices. For 2 decimals, Math.pow(10, 2) = 100
				// is the divisor used for the sort keys.
				decLen = in.readByte();
				in.readByte();
				cp = in.readInt();
				in.readInt();// 今开
				lp = in.readInt();
				up = in.readInt();
				dp = in.readInt();
				cjje = in.readInt();
				// Optional fields are read only if the reply's own mask has their bit set.
				// Otherwise they stay 0, and the read order must match the mask order.
				if (((reqType >>> 0) & 1) != 0) {
					in.readShort();
					cjl = in.readInt();
				}
				// lb =volratio
				if (((reqType >>> 3) & 1) != 0) {
					lb = in.readShort();
				}
				if (((reqType >>> 4) & 1) != 0) {
					hs = in.readShort();
				}
				if (((reqType >>> 5) & 1) != 0) {
					zs = in.readShortWithSign();
				}
				// wb=ewzb
				if (((reqType >>> 6) & 1) != 0) {
					wb = in.readShortWithSign();
				}
				if (((reqType >>> 7) & 1) != 0) {
					bt = in.readByte();
				}
				int jye = 0;
				int jyl = 0;
				if (((reqType >>> 8) & 1) != 0) {
					jye = in.readIntWithSign();
					jyl = in.readIntWithSign();
				}
				// The 1110 layout writes columns 0 to 16, so cash_table_header needs at least 17
				// entries. This branch is the only one that also fills table_data.
				if (screenId == 1110) {
					data[Math.abs(i - rank)][1] = Drawer.formatPrice(lp, decLen); // 现价
					colors[Math.abs(i - rank)][1] = Drawer.getColor(lp, cp);
					table_data[Math.abs(i - rank)][1] = Drawer.getRate(lp,
							(int) (Math.pow(10, decLen)));
					data[Math.abs(i - rank)][2] = Drawer.formatRate4(lp, cp); // 涨幅
					colors[Math.abs(i - rank)][2] = colors[Math.abs(i - rank)][1];
					table_data[Math.abs(i - rank)][2] = Drawer.getRate(lp, cp);
					data[Math.abs(i - rank)][3] = Drawer.formatDelta2(lp, cp,
							decLen); // 涨跌
					colors[Math.abs(i - rank)][3] = colors[Math.abs(i - rank)][1];
					table_data[Math.abs(i - rank)][3] = Drawer.getRate(lp - cp,
							(int) (Math.pow(10, decLen)));

					data[Math.abs(i - rank)][4] = Drawer.formatPrice(cp,
							decLen); // 昨收
					colors[Math.abs(i - rank)][4] = Color.WHITE;
					table_data[Math.abs(i - rank)][4] = Drawer.getRate(cp,
							(int) (Math.pow(10, decLen)));
					data[Math.abs(i - rank)][5] = Functions
							.formatNumString(Drawer.parseLong(cjl)); // 总量
					colors[Math.abs(i - rank)][5] = 0xffffff00;
					table_data[Math.abs(i - rank)][5] = Drawer.parseLong(cjl);

					data[Math.abs(i - rank)][6] = Functions
							.formatNumString(Drawer.parseLong(cjje) * 10000); // 成交金额
					colors[Math.abs(i - rank)][6] = 0xff00ffff;
					table_data[Math.abs(i - rank)][6] = (Drawer
							.parseLong(cjje) * 10000);

					data[Math.abs(i - rank)][7] = Drawer.formatPrice(up,
							decLen); // 最高
					colors[Math.abs(i - rank)][7] = Drawer.getColor(up, cp);
					table_data[Math.abs(i - rank)][7] = Drawer.getRate(up,
							(int) (Math.pow(10, decLen)));
					data[Math.abs(i - rank)][8] = Drawer.formatPrice(dp,
							decLen); // 最低
					colors[Math.abs(i - rank)][8] = Drawer.getColor(dp, cp);
					table_data[Math.abs(i - rank)][8] = Drawer.getRate(dp,
							(int) (Math.pow(10, decLen)));
					data[Math.abs(i - rank)][9] = Drawer.formatPercent2(up - dp,
							cp);
					colors[Math.abs(i - rank)][9] = Color.WHITE;
					table_data[Math.abs(i - rank)][9] = Drawer.getRate(up - dp,
							cp);

					data[Math.abs(i - rank)][10] = Drawer
							.formatRateHuge1000_2(zs); // 涨速%
					// Adding 10000 moves the signed speed around a base of 10000, so a negative zs
					// compares below the base and a positive one above it.
					colors[Math.abs(i - rank)][10] = Drawer.getColor(zs + 10000,
							10000);
					table_data[Math.abs(i - rank)][10] = Drawer.getRate(
							zs + 10000, 10000);

					data[Math.abs(i - rank)][11] = Drawer
							.formatRateHuge1000_2(hs); // 换手%
					colors[Math.abs(i - rank)][11] = 0xffffff00;
					table_data[Math.abs(i - rank)][11] = Drawer.getRate(hs
							+ 10000, 10000);

					data[Math.abs(i - rank)][12] = Drawer.formatPrice(lb, 2); // 量比
					colors[Math.abs(i - rank)][12] = Color.WHITE;
					table_data[Math.abs(i - rank)][12] = lb;

					data[Math.abs(i - rank)][13] = Drawer
							.formatNumberWithDecimal(wb / 100.0F, 2);
					colors[Math.abs(i - rank)][13] = Drawer.getColor(wb);
					table_data[Math.abs(i - rank)][13] = wb;

					data[Math.abs(i - rank)][14] = Drawer
							.formatRateHuge1000_2(jye);
					colors[Math.abs(i - rank)][14] = 0xffffff00;
					table_data[Math.abs(i - rank)][14] = Drawer.getRate(jye
							+ 10000, 10000);

					data[Math.abs(i - rank)][15] = Drawer
							.formatRateHuge1000_2(jyl);
					colors[Math.abs(i - rank)][15] = Color.WHITE;
					table_data[Math.abs(i - rank)][15] = Drawer.getRate(jyl
							+ 10000, 10000);

					if (bt == 1) {
						colors[Math.abs(i - rank)][0] = Color.WHITE;
					}

					// The last column repeats the stock code in yellow. Its sort key is 0.
					data[Math.abs(i - rank)][16] = codes[Math.abs(i - rank)];
					colors[Math.abs(i - rank)][16] = Color.YELLOW;
					table_data[Math.abs(i - rank)][16] = 0;
				} else {
					data[Math.abs(i - rank)][1] = Drawer.formatPrice(lp, decLen); // 现价
					colors[Math.abs(i - rank)][1] = Drawer.getColor(lp, cp);

					data[Math.abs(i - rank)][2] = Drawer.formatRate(lp, cp); // 涨幅
					colors[Math.abs(i - rank)][2] = colors[Math.abs(i - rank)][1];

					data[Math.abs(i - rank)][3] = Drawer.formatDelta2(lp, cp,
							decLen); // 涨跌
					colors[Math.abs(i - rank)][3] = colors[Math.abs(i - rank)][1];

					data[Math.abs(i - rank)][4] = Drawer.formatPrice(cp,
							decLen); // 昨收
					colors[Math.abs(i - rank)][4] = Color.WHITE;

					data[Math.abs(i - rank)][5] = Functions
							.formatNumString(Drawer.parseLong(cjl)); // 总量
					colors[Math.abs(i - rank)][5] = 0xffffff00;

					data[Math.abs(i - rank)][6] = Functions
							.formatNumString(Drawer.parseLong(cjje) * 10000); // 成交金额
					colors[Math.abs(i - rank)][6] = 0xff00ffff;

					data[Math.abs(i - rank)][7] = Drawer.formatPrice(up,
							decLen); // 最高
					colors[Math.abs(i - rank)][7] = Drawer.getColor(up, cp);

					data[Math.abs(i - rank)][8] = Drawer.formatPrice(dp,
							decLen); // 最低
					colors[Math.abs(i - rank)][8] = Drawer.getColor(dp, cp);

					data[Math.abs(i - rank)][9] = Drawer.formatPercent(up - dp,
							cp);
					colors[Math.abs(i - rank)][9] = Color.WHITE;

					data[Math.abs(i - rank)][10] = Drawer
							.formatRateHuge1000_2(zs); // 涨速%
					colors[Math.abs(i - rank)][10] = Drawer.getColor(zs + 10000,
							10000);

					data[Math.abs(i - rank)][11] = Drawer.formatPrice(lb, 2); // 量比
					colors[Math.abs(i - rank)][11] = Color.WHITE;

					data[Math.abs(i - rank)][12] = Drawer
							.formatRateHuge1000_2(wb);
					colors[Math.abs(i - rank)][12] = Drawer.getColor(wb + 10000,
							10000);

					data[Math.abs(i - rank)][headers.length - 1] = codes[Math
							.abs(i - rank)];
					colors[Math.abs(i - rank)][headers.length - 1] = Color.YELLOW;

					if (bt == 1) {
						colors[Math.abs(i - rank)][0] = Color.WHITE;
					}
				}
			}

			// The 1300 screen does not display here. Its rows are shown only after the 2964 block
			// below adds columns 13 to 18.
			if (screenId != 1300) {
				mTableLayout.setSendId(this.new_beginID);
				int mode = 0;
				if (new_beginID != old_beginID || mTableLayout.getDataLen() <= 0) {
					mode = 1;
				}
				mTableLayout.setData(mode, data, colors);
				mTableLayout.forceSend(false);
				old_beginID = new_beginID;
			}
		}

		// Block 2964 writes into the data and colors arrays built by the 2955 block of the same
		// reply, so that block must be decoded first. Here important_table_header needs at least
		// 19 entries.
		tmp = resp.getData(2964);
		if (tmp != null) {
			in = new StructResponse(tmp);

			int length = (int) in.readShort();
			int count = (int) in.readShort();

			mTableLayout.setMoreInfo(false);
			mTableLayout.setAllLength(length);
			int rank = 0;
			for (int i = 0; i < count; i++) {

				in.readString(); // 暂时不用的股票代码
				int ybgs = (int) in.readShort();// 预报股数
				in.readInt(); // 上季末每股收益
				int ybgj = in.readInt();// 预报价格
				in.readInt();// 预计上涨幅度
				int cjje = in.readInt();// 成交金额
				int zsz = in.readInt();// 总市值
				int bfb = in.readInt();// 百分比
				int syl = in.readInt();// 收益率
				in.readShort();// 日期
				data[Math.abs(i - rank)][13] = Drawer
						.formatRateHuge1000_2(syl);
				colors[Math.abs(i - rank)][13] = Color.WHITE;
				data[Math.abs(i - rank)][14] = Drawer.formatPrice(cjje, decLen);
				colors[Math.abs(i - rank)][14] = Color.WHITE;
				data[Math.abs(i - rank)][15] = Drawer.formatPrice(zsz, 2);
				colors[Math.abs(i - rank)][15] = Color.WHITE;
				data[Math.abs(i - rank)][16] = Drawer.formatPrice(bfb, 2);
				colors[Math.abs(i - rank)][16] = Color.WHITE;
				data[Math.abs(i - rank)][17] = Drawer.formatPrice(ybgj, decLen);
				colors[Math.abs(i - rank)][17] = Color.WHITE;
				data[Math.abs(i - rank)][18] = Drawer.formatVolumn(ybgs);
				colors[Math.abs(i - rank)][18] = Color.WHITE;
			}
			mTableLayout.setSendId(this.new_beginID);
			int mode = 0;
			if (new_beginID != old_beginID || mTableLayout.getDataLen() <= 0) {
				mode = 1;
			}
			mTableLayout.setData(mode, data, colors);
			mTableLayout.forceSend(false);
			old_beginID = new_beginID;
		}
		// Block 2963 carries the server time. A short and two bytes are skipped before hour,
		// minute and second.
		tmp = resp.getData(2963);
		if (tmp != null) {
			StructResponse timeIn = new StructResponse(tmp);
			timeIn.readShort();
			timeIn.readByte();
			timeIn.readByte();
			Globe.hour = timeIn.readByte();
			Globe.minute = timeIn.readByte();
			Globe.second = timeIn.readByte();
			// 非交易时间停止自动刷新
			if (Globe.hour < 9 || Globe.hour > 15
					|| (Globe.hour == 15 && Globe.minute >= 30)) {
				delAutoRequest(autoRequest);
			}
		}
	}

	/**
	 * Inflates the table layout and sets headers, title and click flags for the current screenId.
	 * Ids other than 1110 and 1300 get the index header set.
	 */
	public void goToTable() {
		setContentView(R.layout.table_layout);
		mTableLayout = (TableLayout) findViewById(R.id.table_tableLayout);
		mTableLayout.setFocusable(true);
		mTableLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				mTableLayout.setFocus(hasFocus);
				mTableLayout.postInvalidate();
			}
		});
		setFatherLayout(findViewById(R.id.table_layout));
		CustomTitle upbar = (CustomTitle) findViewById(R.id.table_upbar);
		String name = "";
		if (screenId == 1110) {
			headers = headers_later;
			name = getString(R.string.zxll);
			mTableLayout.setCanClick(canClick);
			mTableLayout.setHeadColum(0);
			RelativeLayout.LayoutParams m_LayoutParams = new RelativeLayout.LayoutParams(
					Globe.recTable.getWidth(), Globe.recTable.getHeight());
			m_LayoutParams.setMargins(Globe.recTable.getX(),
					Globe.recTable.getY(), 0, 0);
			mTableLayout.setLayoutParams(m_LayoutParams);

		} else if (screenId == 1300) {
			headers = headers_important;
			name = getString(R.string.zdzs);
			mTableLayout.setCanClick(canClick);

			mTableLayout.setHeadColum(0);
			RelativeLayout.LayoutParams m_LayoutParams = new RelativeLayout.LayoutParams(
					Globe.recTable.getWidth(), Globe.recTable.getHeight());
			m_LayoutParams.setMargins(Globe.recTable.getX(),
					Globe.recTable.getY(), 0, 0);
			mTableLayout.setLayoutParams(m_LayoutParams);
		} else {
			headers = getResources().getStringArray(
					R.array.chinaindex_table_header);
			name = getString(R.string.dpzs);
			mTableLayout.setCanClick(canClick);

			mTableLayout.setHeadColum(0);
			RelativeLayout.LayoutParams m_LayoutParams = new RelativeLayout.LayoutParams(
					Globe.recTable.getWidth(), Globe.recTable.getHeight());
			m_LayoutParams.setMargins(Globe.recTable.getX(),
					Globe.recTable.getY(), 0, 0);
			mTableLayout.setLayoutParams(m_LayoutParams);
		}

		mTableLayout.setHeaders(headers);
		mTableLayout.setScroll(true);
		mTableLayout.setFocusable(true);
		mTableLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				mTableLayout.setFocus(hasFocus);
				mTableLayout.postInvalidate();
			}
		});

		// Runs after setHeaders, because for 1110 it overrides the head column and limits the
		// visible columns.
		setTableColum();
		mTableLayout.setStockName(name);
		upbar.setTitle(name);

	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
		// Configuration orientation is 1 for portrait and 2 for landscape, so this gives the 0 and
		// 1 that RectangleInit tests.
		orientation = config.orientation - 1;
		Functions.Log("orientation = " + orientation);
		this.windowInit();
		this.BitmapInit();
		this.RectangleInit();

		closePopupwin();

		// The flipper selection matches the indices switchMarket uses: 1 for 1300 and 0 for 1200.
		// Both index screens use the shorter rec_table_2.
		if (screenId == 1300) {
			if (flipperCtrl != null) {
				flipperCtrl.setRect(Globe.rec_FlipperCtrl);
				flipperCtrl.setSelection(1);
			}

			mTableLayout.setRect(rec_table_2);
			RelativeLayout.LayoutParams m_LayoutParams = new RelativeLayout.LayoutParams(
					rec_table_2.getWidth(), rec_table_2.getHeight());
			m_LayoutParams.setMargins(rec_table_2.getX(), rec_table_2.getY(), 0,
					0);
			mTableLayout.setLayoutParams(m_LayoutParams);
		} else if (screenId == 1200) {
			if (flipperCtrl != null) {
				flipperCtrl.setRect(Globe.rec_FlipperCtrl);
				flipperCtrl.setSelection(0);
			}

			mTableLayout.setRect(rec_table_2);
			RelativeLayout.LayoutParams m_LayoutParams = new RelativeLayout.LayoutParams(
					rec_table_2.getWidth(), rec_table_2.getHeight());
			m_LayoutParams.setMargins(rec_table_2.getX(), rec_table_2.getY(), 0,
					0);
			mTableLayout.setLayoutParams(m_LayoutParams);
		} else {
			mTableLayout.setRect(Globe.recTable);
			RelativeLayout.LayoutParams m_LayoutParams = new RelativeLayout.LayoutParams(
					Globe.recTable.getWidth(), Globe.recTable.getHeight());
			m_LayoutParams.setMargins(Globe.recTable.getX(),
					Globe.recTable.getY(), 0, 0);
			mTableLayout.setLayoutParams(m_LayoutParams);
		}

		// Resets the vertical scroll and re-initialises the table so it is redrawn inside the new
		// rectangle.
		mTableLayout.revertYPosition();
		mTableLayout.init();
		mTableLayout.addLoadItem();
	}

	/**
	 * Requests the full index list for market code 101 with start 0 and count 0. The request is
	 * registered for auto refresh but is not stored in autoRequest.
	 */
	private void sendMarketIndex() {
		StructRequest output = new StructRequest(2955);
		output.writeShort(101 /* BCD 码形式的市场代码 */);
		output.writeShort(requestType_2 /* 可选字段编码 */);
		output.writeByte(0 /* 是否需要下推 */);
		output.writeByte(0 /* 类型 */);
		output.writeShort(0 /* 起始位置 */);
		output.writeShort(0 /* 请求数量 */);

		Request request = new Request(output, screenId);
		sendRequest(request, true);
		setAutoRequest(request);
		output.cloese();
	}

	/**
	 * Cancels the current auto request first, so re-sorting does not leave the old list polling.
	 * The flag passed in is forwarded to sendRequest.
	 */
	public void sendLaterStockList(boolean b) {
		delAutoRequest(autoRequest);
		mTableLayout.setTurn(turn);
		StructRequest[] output = new StructRequest[2];
		output[0] = new StructRequest(2955);
		output[0].writeShort(106 /* BCD 码形式的市场代码 */);
		output[0].writeShort(requestType /* 可选字段编码 */);
		// The server returns rows for the codes in this vector, in the vector's order. This is how
		// seqTable's reorder reaches the display.
		output[0].writeVector(Globe.vecLaterStock);
		// The time request is sent with the list, so each refresh can switch itself off outside
		// trading hours.
		output[1] = new StructRequest(2963);

		Request request = new Request(output, screenId);
		sendRequest(request, b);
		setAutoRequest(request);
		// Stored so that both the next call and the 2963 handler can remove exactly this request.
		autoRequest = request;
	}

	/**
	 * Posts the market-code-17 index list together with a 2964 request for 10 entries from
	 * position 0. httpCompleted joins the two into one table.
	 */
	private void sendImportantIndex() {
		StructRequest[] output = new StructRequest[2];
		output[0] = new StructRequest(2955);

		output[0].writeShort(17 /* BCD 码形式的市场代码 */);
		output[0].writeShort(requestType_2 /* 可选字段编码 */);
		output[0].writeByte(0 /* 是否需要下推 */);
		output[0].writeByte(0 /* 类型 */);
		output[0].writeShort(0 /* 起始位置 */);
		output[0].writeShort(0 /* 请求数量 */);

		output[1] = new StructRequest(2964);
		output[1].writeShort(0); // 位置
		output[1].writeShort(10); // count

		Request request = new Request(output, screenId);
		sendRequest(request, false);
		setAutoRequest(request);

	}

	// 表格重新排序
	public void seqTable(int cid) {
		Functions.Log("seqtable id = " + cid);

		if (cid < 0) {
			cid = 0;
		}
		if (table_data == null) {
			return;
		}

		headIndex = cid;

		if (!Globe.isSortUp) {
			turn = 0;
		} else {
			turn = 1;
		}

		this.seqID = cid;
		// buble sort
		for (int i = 0; i < table_data.length - 1; i++) {
			for (int j = 0; j < table_data.length - i - 1; j++) {
				if (turn == 1) {
					if (table_data[j][cid] < table_data[j + 1][cid]) {
						long tmp = table_data[j][cid];
						table_data[j][cid] = table_data[j + 1][cid];
						table_data[j + 1][cid] = tmp;
						String c = codes[j];
						codes[j] = codes[j + 1];
						codes[j + 1] = c;
					}
				} else {
					if (table_data[j][cid] > table_data[j + 1][cid]) {
						long tmp = table_data[j][cid];
						table_data[j][cid] = table_data[j + 1][cid];
						table_data[j + 1][cid] = tmp;
						String c = codes[j];
						codes[j] = codes[j + 1];
						codes[j + 1] = c;
					}
				}
			}
		}

		// 设置最新列表
		Globe.vecLaterStock = new Vector<String>();
		for (int i = 0; i < codes.length; i++) {
			Globe.vecLaterStock.add(codes[i]);
		}

		// Zeroing both ids and clearing the table makes the next reply be applied as a fresh set
		// rather than merged.
		new_beginID = 0;
		old_beginID = 0;
		mTableLayout.revertYPosition();
		mTableLayout.removeData();
		sendLaterStockList(false);
	}

	@Override
	public void menuItemSelect(int id) {
		// Menu item n sorts by column n + 1 for n from 0 to 14, so column 0 is never a sort
		// column. Other ids do nothing.
		switch (id) {
		case 0:
			seqTable(1);
			break;
		case 1:
			seqTable(2);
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
		case 10:
			seqTable(11);
			break;
		case 11:
			seqTable(12);
			break;
		case 12:
			seqTable(13);
			break;
		case 13:
			seqTable(14);
			break;
		case 14:
			seqTable(15);
			break;

		}
	}

	@Override
	public void sortItemSelect(int id) {
		// Re-sorts the column last used in seqTable, with direction set from Globe.isSortUp.
		switch (id) {
		case 0:
			Globe.isSortUp = false; // 降序排列
			seqTable(this.seqID);
			break;
		case 1:
			Globe.isSortUp = true; // 升序排列
			seqTable(this.seqID);
			break;

		}

	}

	/**
	 * Ids 0 and 1 open the other index list and are ignored when it is already shown. Id 2 always
	 * opens the world market screen. Each switch finishes this activity.
	 */
	public void switchMarket(int id) {
		if (id == 0) {
			if (screenId != 1200) {
				Bundle bd = new Bundle();
				bd.putInt("screenId", 1200);
				changeTo(StockListScreen.class, bd);
				finish();
			}
		} else if (id == 1) {
			if (screenId != 1300) {
				Bundle bd = new Bundle();
				bd.putInt("screenId", 1300);
				changeTo(StockListScreen.class, bd);
				finish();
			}
		} else if (id == 2) {
			Bundle bd = new Bundle();
			bd.putInt("screenId", 5001);
			changeTo(WorldMarketScreen.class, bd);
			finish();
		}
	}

	/**
	 * For 1110 only, lists column 0 and then the id of each checked hotkey in order. With flags
	 * true, false, true over ids 1, 2, 3, canShownId starts 0, 1, 3 and ShownColumCount is 3.
	 */
	public void setTableColum() {
		if (screenId == 1110) {
			int count = 0;
			canShownId = new byte[Globe.StockLater_isHotkeyChecked.length + 1];
			canShownId[0] = 0;
			for (int i = 0; i < Globe.StockLater_isHotkeyChecked.length; i++) {
				if (Globe.StockLater_isHotkeyChecked[i]) {
					count++;
					canShownId[count] = Globe.StockLater_HotKeyId[i];
					// When the sorted column is among the shown ones, the table marks its
					// position in the shown list, i.e. count; headIndex keeps the column id.
					if (Globe.StockLater_HotKeyId[i] == this.headIndex) {
						mTableLayout.setHeadColum(count);
					}
				}
			}
			ShownColumCount = count + 1;
			mTableLayout.setCanShowItem(canShownId, ShownColumCount);
		}
	}

	/**
	 * For the 1110 list, reapplies the column choice after a settings change and scrolls back to
	 * the first column.
	 */
	public void showNotify() {
		if (screenId == 1110) {
			setTableColum();
			mTableLayout.revertXPosition();
			mTableLayout.init();
			mTableLayout.addLoadItem();
		}
	}

	public void cleanHeadColum() {
		headIndex = 0;
		mTableLayout.setHeadColum(0);
	}

	@Override
	public void openPopupwin() {
		// Rows of five items, rounded up with a minimum of one. For example, 7 items give 2 rows
		// and 10 items give 2 rows.
		int width = Globe.fullScreenWidth;
		int height;

		int row;
		if (adapter.getCount() <= 5)
			row = 1;
		else if (adapter.getCount() % 5 == 0)
			row = adapter.getCount() / 5;
		else
			row = adapter.getCount() / 5 + 1;

		height = row * Globe.popUpWin_Height;

		layoutPopupwin(width, height, adapter);

		super.openPopupwin();
	}

	@Override
	public void popWinItemSelected(int id) {
		// On the 1110 list, items 0 and 1 open the sort-column and sort-direction popups. On the
		// index screens they relaunch the 1200 or 1300 list, even if it is the current one.
		switch (id) {
		case 0: {

			Bundle bd = new Bundle();
			if (screenId == 1110) {
				String sort_name[] = getResources().getStringArray(
						R.array.hotkey_init_array);
				GridViewAdapter adapter = new GridViewAdapter(this,
						2, null, sort_name);

				sortPopupwin(adapter);

			} else {
				bd.putInt("screenId", 1200);
				changeTo(StockListScreen.class, bd);
				finish();
			}
			break;
		}
		case 1: {
			if (screenId == 1110)
				sortUpOrDwonPopup();
			else {
				Bundle bd = new Bundle();
				bd.putInt("screenId", 1300);
				changeTo(StockListScreen.class, bd);
				finish();

			}
		}

			break;
		case 2: {

			Bundle bd = new Bundle();
			bd.putInt("screenId", 5001);
			// Set before switching so the world market screen can read it.
			Globe.showMenu = true;
			changeTo(WorldMarketScreen.class, bd);
			finish();
			break;
		}
		}

	}
}
