/*
 * Shows the user's own stock list as a sortable quote table and keeps that list in step with a
 * server copy. init builds the table and calls sendFreeStockList, which asks for quotes on every
 * code in Globe.vecFreeStock and registers that request for automatic repeats. httpCompleted fills
 * the parallel arrays data, colors and table_data and hands them to the table; it also handles
 * replies to the list upload and download sent by sendUpdateStock and sendDownloadStock.
 * updateMineStockType must be set before either of those is sent, because the reply is read
 * according to its value. seqTable reorders Globe.vecFreeStock by one column and requests the list
 * again, so the rows come back in the new order.
 */
package com.android.dazhihui.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.android.dazhihui.Globe;
import com.android.dazhihui.R;
import com.android.dazhihui.Rectangle;
import com.android.dazhihui.WarnActivity;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.GridViewAdapter;
import com.android.dazhihui.http.Request;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.http.StructRequest;
import com.android.dazhihui.http.StructResponse;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.widget.TableLayout;

import java.util.Vector;

public class StockMineListScreen extends WindowsManager {
	int keyCode;
	private PopupWindow mPopupWindows;
	private GridViewAdapter adapter = null;
	private GridViewAdapter adapter2 = null;
	private TableLayout mTableLayout = null;
	private String[] codes = null;
	private String[] names = null;
	/**
	 * Numeric sort keys, one row per stock and one column per header, kept parallel to data and
	 * colors; seqTable compares these values and never the display strings.
	 */
	private long[][] table_data = null;
	/**
	 * Display strings for each row: column 0 holds the name, columns 1 to 15 hold the quote fields
	 * and column 16 holds the code.
	 */
	private String[][] data = null;
	private int[][] colors = null;
	private int headIndex = 0;
	/**
	 * First row index of the block being requested. httpCompleted writes incoming rows from this
	 * index on, and a value of 0 makes it reallocate every array first.
	 */
	private int new_beginID = 0;
	private int old_beginID = 0;
	String[] headers = null;
	/**
	 * One flag per header column: the name column cannot be clicked and all of the other 15 can.
	 */
	boolean[] canClick = { false, true, true, true, true, true, true, true,
			true, true, true, true, true, true, true, true, };
	/**
	 * Sort direction passed to the table: 0 is descending and 1 is ascending.
	 */
	private byte turn;
	/**
	 * Column used by the last sort, so that sortItemSelect can sort it again in the other
	 * direction.
	 */
	private int seqID = 0;
	private boolean refreshStock;
	/**
	 * Kind of list sync in progress, as httpCompleted reads it: 0 replaces the local list, 1 is a
	 * plain upload, 2 merges the server list and then uploads with 3.
	 */
	private int updateMineStockType;
	String[] popupWin_Mine_Names = null;
	private int requestType = 0x1f9;
	byte[] canShownId = null;
	int ShownColumCount = 0;
	private int start = 0;
	private int sendLen = 10;
	/**
	 * When true, onResume runs init again once and then clears the flag.
	 */
	private boolean addFlag = false;

	/**
	 * The leading byte 1 marks an upload carrying the whole local list. The reply is handled by
	 * the 0xb60 branch of httpCompleted.
	 */
	public void sendUpdateStock(int type) {
		updateMineStockType = type;
		StructRequest struct = new StructRequest(0xb60);
		struct.writeByte(1);
		struct.writeString(Globe.userPassWord);
		struct.writeString(Globe.userName);
		struct.writeVector(Globe.vecFreeStock);
		Request request = new Request(struct, screenId);
		// Type 3 is the upload that follows a merge, so it is sent without a second progress
		// indicator.
		if (updateMineStockType == 3) {
			sendRequest(request, false);
		} else {
			sendRequest(request, true);
		}
		struct.cloese();
	}

	/**
	 * The leading byte 0 and the missing list tell the two sync requests apart. The reply carries
	 * the server's codes, which httpCompleted reads when the type is 0 or 2.
	 */
	public void sendDownloadStock(int type) {
		updateMineStockType = type;
		StructRequest struct = new StructRequest(0xb60);
		struct.writeByte(0);
		struct.writeString(Globe.userPassWord);
		struct.writeString(Globe.userName);
		Request request = new Request(struct, screenId);
		sendRequest(request, true);
		struct.cloese();
	}

	public void sendFreeStockList(boolean showProgress) {
		// The previous polling request is removed first, so only one repeating quote request is
		// ever registered.
		delAutoRequest(autoRequest);
		mTableLayout.setTurn(turn);
		// Starting at 0 makes the reply rebuild the arrays from scratch.
		new_beginID = 0;

		StructRequest struct[] = new StructRequest[2];
		struct[0] = new StructRequest(0xb8b);
		struct[0].writeShort(107);
		struct[0].writeShort(requestType);
		struct[0].writeVector(Globe.vecFreeStock);
		// The second part asks for the server time. httpCompleted uses it to stop polling outside
		// 9:00 to 15:29.
		struct[1] = new StructRequest(0xb93);
		Request request = new Request(struct, screenId);
		// autoRequest is assigned before the request is sent, so a later delAutoRequest finds this
		// request.
		autoRequest = request;
		sendRequest(request, showProgress);
		setAutoRequest(request);
	}

	/**
	 * Requests only the rows from start up to start plus len. With setAuto false, the registered
	 * polling request stays untouched. This is how httpCompleted fetches the second block of 50.
	 */
	public void sendFreeStockList(boolean showProgress, boolean setAuto,
			int start, int len) {
		if (setAuto) {
			delAutoRequest(autoRequest);
		}
		mTableLayout.setTurn(turn);
		// Rows in the reply are written at offsets counted from start.
		new_beginID = start;

		StructRequest stuct = new StructRequest(0xb8b);
		stuct.writeShort(107);
		stuct.writeShort(requestType);
		stuct.writeVector(Globe.vecFreeStock, start, len);
		Request request = new Request(stuct, screenId);
		sendRequest(request, showProgress);
		if (setAuto) {
			setAutoRequest(request);
		}
		stuct.cloese();
	}

	public void clean() {
	}

	public void destroy() {
	}

	/**
	 * position counts from 1, so position - 1 indexes the code list captured when the dialog was
	 * built.
	 */
	public void deleteItem(final int position) {
		final Vector<String> codes = mTableLayout.getCode();
		if (codes == null) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("删除自选股");
		builder.setMessage("您确认删除该自选股吗？");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {

				Functions.delFreeStock(codes.get(position - 1));
				// After the code is removed, the table is cleared and the shortened list is
				// requested again.
				mTableLayout.removeData();
				sendFreeStockList(true);
			}
		});
		builder.setNegativeButton("取消", null);
		builder.show();
	}

	/**
	 * Hands the selected stock, its index and a copy of every listed code to the minute screen
	 * through Globe. If there is no list or the selection is out of range, nothing happens.
	 */
	public void goToMinute() {
		Vector<String> codes = mTableLayout.getCode();
		if (codes == null) {
			return;
		}
		int id = mTableLayout.getSelection();
		int len = codes.size();
		if (id < 0 || id >= len) {
			return;
		}
		Globe.stockCode = codes.elementAt(id);
		Globe.stockName = ((String[]) mTableLayout.getData().elementAt(id))[0];
		Globe.stockCodeArrayIndex = id;
		Globe.stockCodeArray = new String[len];
		for (int i = 0; i < codes.size(); i++) {
			Globe.stockCodeArray[i] = codes.elementAt(i);
		}
		changeTo(MinuteScreen.class);
		MinuteScreen.getOtherInstance(this);
	}

	public void httpException(Exception e) {
		httpException();
	}

	/**
	 * A sync reply (0xb60) is checked first. When one is present, any quote or time data in the
	 * same response is not read.
	 */
	public void httpCompleted(Response response) {
		try {
			byte data[] = response.getData(0xb60);
			if (data != null) {
				StructResponse struct = new StructResponse(data);
				int status = struct.readByte();
				int type = 29;
				// Status 0 is success, and its meaning depends on updateMineStockType. Statuses 1
				// to 3, and any other value, keep the default warning type 29.
				if (status == 0) {
					if (updateMineStockType == 0) {
						type = 31;
						String[] code = struct.readStrings();
						Globe.vecFreeStock = new Vector<String>();
						for (int i = 0; i < code.length; i++) {
							Globe.vecFreeStock.add(code[i]);
						}
						Functions.saveFreeStock();
					} else if (updateMineStockType == 1) {
						type = 30;
					} else if (updateMineStockType == 2) {
						String[] code = struct.readStrings();
						for (int i = 0; i < code.length; i++) {
							Functions.addFreeStock(code[i]);
						}
						Functions.saveFreeStock();
						sendUpdateStock(3);
						return;
					} else if (updateMineStockType == 3) {
						type = 28;
					}
				} else if (status == 1) {
					type = 29;
				} else if (status == 2) {
					type = 29;
				} else if (status == 3) {
					type = 29;
				}
				Bundle bundle = new Bundle();
				bundle.putInt("type", type);
				Intent intent = new Intent();
				intent.putExtras(bundle);
				intent.setClass(this, WarnActivity.class);
				WarnActivity.setInstance(this);
				startActivity(intent);
				// After any sync result, the table is cleared and requested again so it shows the
				// list as it now stands.
				mTableLayout.removeData();
				sendFreeStockList(false);
			} else {

				data = response.getData(0xb8b);
				if (data != null) {
					StructResponse response2 = new StructResponse(data);
					// Three leading shorts are skipped; the fourth is the number of rows in this
					// block.
					response2.readShort();
					response2.readShort();
					response2.readShort();
					int count = response2.readShort();
					if (new_beginID == 0) {
						// Arrays are sized for the whole list and not only this block, so a second
						// block can fill rows 50 and up. headers must have at least 17 entries,
						// because column 16 is written.
						this.data = new String[Globe.MineStockSum][headers.length];
						this.table_data = new long[Globe.MineStockSum][headers.length];
						codes = new String[Globe.MineStockSum];
						names = new String[Globe.MineStockSum];
						colors = new int[Globe.MineStockSum][headers.length];
						mTableLayout.setMoreInfo(false);
						mTableLayout.setAllLength(Globe.MineStockSum);
					}

					int rank = 0;
					// rank stays 0, so each row lands at index j. Every field below must be read
					// in this exact order even when its value is unused, because the parser reads
					// the reply sequentially.
					for (int j = new_beginID; j < new_beginID + count; j++) {
						codes[Math.abs(j - rank)] = response2.readString();
						this.data[Math.abs(j - rank)][0] = response2
								.readString();
						this.colors[Math.abs(j - rank)][0] = 0xFFFF9C00; // 股票名称
						this.names[Math.abs(j - rank)] = this.data[Math.abs(j
								- rank)][0];
						this.table_data[Math.abs(j - rank)][0] = 0;
						// Each code from the reply is also added to the local list.
						Functions.addFreeStock(codes[Math.abs(j - rank)]);
						int num = response2.readByte(); // 小数位数
						response2.readByte(); // 停牌与退市标志
						int preclose = response2.readInt(); // 昨收
						response2.readInt(); // 开盘
						int now = response2.readInt(); // 当前
						int max = response2.readInt(); // 最高
						int min = response2.readInt(); // 最低
						int cje = response2.readInt(); // 成交额
						response2.readShort(); // 外盘
						int cjl = response2.readInt(); // 总量
						int lb = response2.readShort(); // 量比
						int hs = response2.readShort(); // 换手率
						int zs = response2.readShortWithSign(); // 涨速
						int wb = response2.readShortWithSign() ; // 委比
						int bt = response2.readByte(); // 标识
						int syl = response2.readIntWithSign(); // 市盈(动)
						int sjl = response2.readIntWithSign();

						this.data[Math.abs(j - rank)][1] = Drawer.formatPrice(
								now, num);
						this.colors[Math.abs(j - rank)][1] = Drawer.getColor(
								now, preclose);
						// The sort key divides by 10 to the power of the decimal count, for
						// example 100 when num is 2.
						this.table_data[Math.abs(j - rank)][1] = Drawer
								.getRate(now, (int) Math.pow(10, num));
						// 涨幅
						this.data[Math.abs(j - rank)][2] = Drawer
								.formatRate4(now, preclose);
						this.colors[Math.abs(j - rank)][2] = this.colors[Math
								.abs(j - rank)][1];
						this.table_data[Math.abs(j - rank)][2] = Drawer
								.getRate(now, preclose);
						// 涨跌
						this.data[Math.abs(j - rank)][3] = Drawer.formatDelta2(
								now, preclose, num);
						this.colors[Math.abs(j - rank)][3] = this.colors[Math
								.abs(j - rank)][1];
						this.table_data[Math.abs(j - rank)][3] = Drawer
								.getRate(now - preclose,
										(int) Math.pow(10, num));

						// 昨收
						this.data[Math.abs(j - rank)][4] = Drawer.formatPrice(
								preclose, num);
						this.colors[Math.abs(j - rank)][4] = 0xFFFFFFFF;
						this.table_data[Math.abs(j - rank)][4] = Drawer
								.getRate(preclose, (int) Math.pow(10, num));
						// 总量
						this.data[Math.abs(j - rank)][5] = Functions
								.formatNumString(Drawer.parseLong(cjl));
						this.colors[Math.abs(j - rank)][5] = 0xFFFFFF00;
						this.table_data[Math.abs(j - rank)][5] = Drawer
								.parseLong(cjl);
						// 总金额
						this.data[Math.abs(j - rank)][6] = Functions
								.formatNumString(Drawer.parseLong(cje) * 10000);
						this.colors[Math.abs(j - rank)][6] = 0xFF00FFFF;
						this.table_data[Math.abs(j - rank)][6] = Drawer
								.parseLong(cje) * 10000;
						// 最高
						this.data[Math.abs(j - rank)][7] = Drawer.formatPrice(
								max, num);
						this.colors[Math.abs(j - rank)][7] = Drawer.getColor(
								max, preclose);
						this.table_data[Math.abs(j - rank)][7] = Drawer
								.getRate(max, (int) Math.pow(10, num));
						// 最低
						this.data[Math.abs(j - rank)][8] = Drawer.formatPrice(
								min, num);
						this.colors[Math.abs(j - rank)][8] = Drawer.getColor(
								min, preclose);
						this.table_data[Math.abs(j - rank)][8] = Drawer
								.getRate(min, (int) Math.pow(10, num));
						// 振幅
						this.data[Math.abs(j - rank)][9] = Drawer
								.formatPercent2(max - min, preclose);
						this.colors[Math.abs(j - rank)][9] = 0xFFFFFFFF;
						this.table_data[Math.abs(j - rank)][9] = Drawer
								.getRate(max - min, preclose);
						// 涨速(%)
						this.data[Math.abs(j - rank)][10] = Drawer
								.formatRateHuge1000_2(zs);
						// zs is shifted by 10000 and compared with 10000, the same two-argument
						// form used for prices, so a zs of 0 sits exactly at the reference value.
						this.colors[Math.abs(j - rank)][10] = Drawer
								.getColor(zs + 10000, 10000);
						this.table_data[Math.abs(j - rank)][10] = zs;

						// 换手率
						this.data[Math.abs(j - rank)][11] = Drawer
								.formatRateHuge1000_2(hs);
						this.colors[Math.abs(j - rank)][11] = 0xFFFFFF00;
						this.table_data[Math.abs(j - rank)][11] = hs;

						// 量比
						this.data[Math.abs(j - rank)][12] = Drawer.formatPrice(
								lb, 2);
						this.colors[Math.abs(j - rank)][12] = 0xFFFFFFFF;
						this.table_data[Math.abs(j - rank)][12] = lb;
						// 委比
						this.data[Math.abs(j - rank)][13] = (Drawer
								.formatNumberWithDecimal((float) wb / 100f, 2));
						this.colors[Math.abs(j - rank)][13] = Drawer
								.getColor(wb);
						this.table_data[Math.abs(j - rank)][13] = wb;
						// 动态市盈
						this.data[Math.abs(j - rank)][14] = Drawer
								.formatRateHuge1000_2(syl);
						this.colors[Math.abs(j - rank)][14] = 0xFFFFFF00;
						this.table_data[Math.abs(j - rank)][14] = syl;
						this.data[Math.abs(j - rank)][15] = Drawer
								.formatRateHuge1000_2(sjl);
						this.colors[Math.abs(j - rank)][15] = 0xFFFFFFFF;
						this.table_data[Math.abs(j - rank)][15] = sjl;
						// 停牌标志
						if (bt == 1) {
							colors[Math.abs(j - rank)][0] = 0xFFFFFFFF;
						}
						// 添加code
						this.data[Math.abs(j - rank)][16] = codes[Math.abs(j
								- rank)];
						this.colors[Math.abs(j - rank)][16] = 0xFFFFFF00; // 股票代码
						this.table_data[Math.abs(j - rank)][16] = 0;
					}
					// Paging: when the first block holds fewer rows than the total, the table is
					// not filled yet. For example, with 80 stocks the first reply has 50 rows, so
					// rows 50 to 99 are requested. The second reply then starts at 50, fills rows
					// 50 to 79 and reaches the else branch. If the total is 50 or fewer, a short
					// first block sends no further request.
					if (new_beginID <= 0 && count < Globe.MineStockSum) {
						// first page incomplete: request the next block of 50
						if (count < Globe.MineStockSum
								&& Globe.MineStockSum > 50) {
							sendFreeStockList(false, false, 50, 50);
						}
					} else {
						Functions.Log("tableCtrl set data");
						mTableLayout.setSendId(0);
						// 0 when the table already holds rows, and 1 on the first fill.
						int setType = mTableLayout.getDataLen() > 0 ? 0 : 1;
						Functions.Log("type = " + setType);
						mTableLayout.setData(setType, this.data, this.colors);
						mTableLayout.forceSend(false);
						// new_beginID returns to 0, so the next polling reply starts again from
						// row 0 and reallocates the arrays.
						old_beginID = new_beginID;
						new_beginID = 0;
					}
				}

				data = response.getData(0xb93);
				if (data != null) {
					StructResponse response2 = new StructResponse(data);
					// The year and two following bytes are skipped; hour, minute and second go
					// into Globe.
					response2.readShort(); // 年
					response2.readByte();
					response2.readByte();
					Globe.hour = response2.readByte(); // 时
					Globe.minute = response2.readByte(); // 分
					Globe.second = response2.readByte(); // 秒
					// Polling stops when the hour is before 9 or after 15, or from 15:30 on.
					if (!(Globe.hour >= 9 && Globe.hour <= 15)
							|| (Globe.hour == 15 && Globe.minute >= 30)) {
						delAutoRequest(autoRequest);
					}
				}
			}
		} catch (Exception e) {
			// Any exception while parsing is printed and dropped. A short or malformed reply
			// therefore keeps whatever rows were already written.
			e.printStackTrace();
		}
	}

	public void BitmapInit() {
	}

	public void RectangleInit() {
		// The task height is computed only once, while it is still 0.
		if (Globe.mTaskHeight == 0)
			Globe.mTaskHeight = (int) (Globe.rec_btn2.getHeight() * Globe.scale_icon) + 4;
		// orientation is stored relative to portrait, so 0 here means portrait. Both branches
		// build the same rectangle: full width, placed below the title plus 10 percent of
		// Globe.arg1.
		if (orientation == Configuration.ORIENTATION_PORTRAIT - 1) {
			Globe.recTable = new Rectangle(0, Globe.Title_H + Globe.arg1 * 10
					/ 100, Globe.fullScreenWidth, (Globe.fullScreenHeight - Globe.Title_H)
					);
		} else {
			Globe.recTable = new Rectangle(0, Globe.Title_H + Globe.arg1 * 10
					/ 100, Globe.fullScreenWidth, (Globe.fullScreenHeight - Globe.Title_H)
					);						
		}
	}

	public void init() {
		// Needs Globe.recTable to be set before it runs, because the table's size and margins are
		// taken from it.
		headers = getResources().getStringArray(R.array.cash_table_header);
		popupWin_Mine_Names = getResources().getStringArray(R.array.minestock_popwin_array);
		adapter = new GridViewAdapter(this, 2, null, popupWin_Mine_Names);
		String[] field_sort = getResources().getStringArray(R.array.hotkey_init_array);
		adapter2 = new GridViewAdapter(this, 2, null, field_sort);
		// screenId is set before any Request is built, because each request carries it.
		screenId = 1100;
		setContentView(R.layout.table_layout2_minestock);
		setFatherLayout(findViewById(R.id.table2_layout));
		mTableLayout = (TableLayout) findViewById(R.id.table2_tableLayout);
		mTableLayout.setHeaders(headers);
		mTableLayout.setCanClick(canClick);
		mTableLayout.setHeadColum(0);
		mTableLayout.setScroll(true);
		mTableLayout.setFocusable(true);
		mTableLayout.setIsMineStockPage(true);
		View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				mTableLayout.setFocus(hasFocus);	
				mTableLayout.postInvalidate();
			}
		};
		mTableLayout.setOnFocusChangeListener(onFocusChangeListener);
		
		//修改位置
		RelativeLayout.LayoutParams m_LayoutParams = new RelativeLayout.LayoutParams(Globe.recTable.getWidth(), Globe.recTable.getHeight());
		m_LayoutParams.setMargins(Globe.recTable.getX(), Globe.recTable.getY(), 0, 0);
		mTableLayout.setLayoutParams(m_LayoutParams);
		mTableLayout.setStockName(getString(R.string.wdzx));
		// The visible columns are configured before the first request, so the reply fills the
		// right columns.
		setTableColum();
		sendFreeStockList(true);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// Portrait gives 0 and landscape gives 1, because the platform constants are 1 and 2.
		orientation = (newConfig.orientation) - Configuration.ORIENTATION_PORTRAIT;
		Functions.Log("orientation = "+orientation);
		windowInit();
		BitmapInit();
		RectangleInit();	
		// The popup is closed because its width was taken from the old screen width.
		closePopupwin();
		
		//修改位置
		RelativeLayout.LayoutParams m_LayoutParams = new RelativeLayout.LayoutParams(Globe.recTable.getWidth(), Globe.recTable.getHeight());
		m_LayoutParams.setMargins(Globe.recTable.getX(), Globe.recTable.getY(), 0, 0);
		mTableLayout.setLayoutParams(m_LayoutParams);	
		
		// The table gets the new rectangle and resets its scroll position and layout before it
		// draws again.
		mTableLayout.setRect(Globe.recTable);
		mTableLayout.revertYPosition();
		mTableLayout.init();
		mTableLayout.addLoadItem();
	}

	/**
	 * Bubble-sorts the rows on column cid, swapping only that column's key together with the
	 * codes. The reordered code list is then sent again, so the server returns full rows in the
	 * new order. For example, keys 3, 7 and 5 with turn 0 give the codes in the order 7, 5, 3.
	 */
	public void seqTable(int cid) {
		Functions.Log("seqtable id = " + cid);
		if (table_data == null) {
			return;
		}
		this.headIndex = cid;
		int i, j;
		if (Globe.isSortUp == false)
			turn = 0;
		else
			turn = 1;
		seqID = cid;
		for (i = 0; i < table_data.length - 1; i++) {
			for (j = 0; j < table_data.length - i - 1; j++) {
				if (turn == 0 && table_data[j][cid] < table_data[j + 1][cid]
						|| turn == 1
						&& table_data[j][cid] > table_data[j + 1][cid]) {
					long tmp = table_data[j][cid];
					table_data[j][cid] = table_data[j + 1][cid];
					table_data[j + 1][cid] = tmp;

					String c = codes[j];
					codes[j] = codes[j + 1];
					codes[j + 1] = c;
				}
			}
		}

		// The global list is replaced in sorted order; any later upload or request uses this
		// order.
		Globe.vecFreeStock = new Vector<String>();
		for (int k = 0; k < codes.length; k++)
			Globe.vecFreeStock.add(codes[k]);
		new_beginID = 0;
		old_beginID = 0;
		mTableLayout.revertYPosition();
		mTableLayout.removeData();
		sendFreeStockList(false);
	}

	public void setTableColum() {
		// Slot 0 is always the name column, and each checked hot key adds its column id after it.
		// For example, flags true, false, true with ids 2, 5, 7 give 0, 2, 7 and a count of 3.
		// Slots past the count stay 0.
		canShownId = new byte[Globe.StockMine_isHotkeyChecked.length + 1];
		int j = 0;
		canShownId[j] = 0;
		j++;
		for (int i = 0; i < Globe.StockMine_isHotkeyChecked.length; i++) {
			if (Globe.StockMine_isHotkeyChecked[i]) {
				canShownId[j] = Globe.StockMine_HotKeyId[i];
				// The table marks the sorted column at its display slot j, which counts only the
				// checked hot keys after slot 0; headIndex keeps the column id.
				if (Globe.StockMine_HotKeyId[i] == headIndex) {
					mTableLayout.setHeadColum(j);
				}
				j++;
			}
		}
		ShownColumCount = j;
		mTableLayout.setCanShowItem(canShownId, ShownColumCount);
	}

	/**
	 * Reapplies the column choice and resets the table. It requests data again only when
	 * refreshStock is set, and it does not clear that flag.
	 */
	public void showNotify() {
		setTableColum();
		mTableLayout.revertXPosition();
		mTableLayout.init();
		mTableLayout.addLoadItem();
		if (refreshStock) {
			mTableLayout.removeData();
			new_beginID = 0;
			old_beginID = 0;
			sendFreeStockList(false);
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Number keys are consumed here and do nothing.
		if (isNumKey(keyCode))
			return true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_CAMERA: {
			// When this screen was opened from another app, the flag is cleared and the screen
			// finishes. When it is the only screen in the container, it switches to the start
			// screen instead of finishing.
			if (Globe.fromHaiXinApp) {
				Globe.fromHaiXinApp = false;
				finish();
			} else if (Globe.ViewContainer.size() <= 1)
				changeTo(StartMain.class);
			else
				finish();
			break;
		}
		case KeyEvent.KEYCODE_MENU: {
			openPopupwin();
			break;
		}
		case KeyEvent.KEYCODE_SEARCH: {
			changeTo(SearchStockScreen.class);
			break;
		}
		case KeyEvent.KEYCODE_CHANNEL_UP:
		case KeyEvent.KEYCODE_CHANNEL_DOWN: {
			// Channel keys only move focus to the table and are always consumed.
			if(mTableLayout.getVisibility() == View.VISIBLE)
				mTableLayout.requestFocus();
			return true;
		}
		}
		return false;
	}

	public void setRefreshStock(boolean b) {
		refreshStock = b;
	}

	public void cleanHeadColum() {
		headIndex = 0;
		mTableLayout.setHeadColum(0);
	}

	public void openPopupwin() {
		int width = Globe.fullScreenWidth;
		int height;
		int row;
		// Items are laid out five per row, rounded up, with at least one row; 7 items give 2 rows
		// and a height of twice popUpWin_Height.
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
		// Item 0 opens the sort-field chooser, built from a fresh local adapter that hides the
		// field of the same name. Item 1 opens the ascending and descending chooser.
		switch (id) {
		case 0:
			String[] sort_name = getResources().getStringArray(
					R.array.hotkey_init_array);
			GridViewAdapter adapter = new GridViewAdapter(this, 2, null,
					sort_name);
			sortPopupwin(adapter);
			break;
		case 1:
			sortUpOrDwonPopup();
			break;
		}
	}

	public void onCreateOptionMenu(Menu menu) {
		
	}

	public boolean onPrepareOptionsMenu(Menu menu) {
		return true;
	}

	public void onOptionMenuSelect(int id) {
		
	}

	public void update() {
		
	}

	public void menuItemSelect(int id) {
		// Menu id n sorts column n + 1, so the name column cannot be chosen. Ids outside 0 to 14
		// are ignored.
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

	public void sortItemSelect(int id) {
		// Sets the direction and sorts the last sorted column again.
		switch (id) {
		case 0:
			Globe.isSortUp = false;
			seqTable(seqID);
			break;
		case 1:
			Globe.isSortUp = true;
			seqTable(seqID);
			break;
		}
	}
	public void onResume() {
		super.onResume();
		// Rebuilds the screen once after resume when addFlag was set.
		if (addFlag) {
			init(); 
			addFlag = false;
		}
	}

}
