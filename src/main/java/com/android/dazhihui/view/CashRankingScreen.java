/*
 * A ranking table screen that asks the quote server for one page of ranked rows and shows them in
 * a TableLayout. screenId picks the mode: below 4015 a ranking list chosen through screenIDArray
 * and requestID, exactly 4015 a region index list (request id 105), and above 4015 the detail of
 * region screenId - 4015. Each mode has a one-off send* request for paging or re-sorting and a
 * set* request that is registered as the auto-refresh for the rows on screen. httpCompleted parses
 * each answer into text and color grids, hands them to the table, and re-registers the refresh
 * when a new page arrives. The server time that comes back stops the refresh outside trading
 * hours.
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

public class CashRankingScreen extends WindowsManager {
	private TableLayout mTableLayout;
	private int totalNumber;
	private int index;
	RmsAdapter rms = null;
	private CustomTitle upbar;
	int headIndex = 0;
	/**
	 * One flag per header column, passed to the table through setCanClick; a true entry marks a
	 * column whose header reacts to clicks.
	 */
	boolean[] canClick = { false, true, true, false, false, true, true, false,
			false, true, true, true, true, true, true, true };
	String[] headers = null;
	byte[] canShownId = null;
	int ShownColumCount = 0;
	private String[] listName2 = null;

	/**
	 * Screen ids for the list modes, parallel to requestID below: the position of screenId here
	 * (index) also picks the list id sent to the server. For example, 4002 is at position 3, so
	 * requestID 0 is sent.
	 */
	private int[] screenIDArray = new int[] { 4001, 4014, 4015, 4002, 4003,
			4005, 4012, 4004, 4006, 4011, 4009, 4010, 4007, 4008 };
	int keyCode;
	private int requestType = 0x1f9;

	public CashRankingScreen() {
	}

	@Override
	public void clean() {

	}

	@Override
	public void destroy() {

	}

	/**
	 * seqID is the sort field id written into every request. sendSeqId keeps the menu column
	 * number passed to seqTable, so sortItemSelect can sort the same column again in the other
	 * direction.
	 */
	private int seqID = 1;
	private int sendSeqId = seqID;
	private int[] requestID = { 102, 101, 105, 0, 11, 21, 25, 12, 22, 1, 14,
			24, 13, 23 };

	/**
	 * Sort direction byte sent with each request: 0 when Globe.isSortUp is false, 1 when it is
	 * true.
	 */
	private byte turn = 0;

	/**
	 * Row count asked for by the send* methods. It is set from Globe.Table_Number_ on entry and to
	 * 10 when paging. When it is 0, sendCashRankingList sends nothing.
	 */
	private int number = 0;

	/**
	 * new_beginID is the first row of the page being requested. old_beginID is the first row of
	 * the page last shown. httpCompleted compares the two to choose between refreshing and
	 * replacing the rows, and to decide which way to scroll.
	 */
	private int new_beginID = 0;
	private int old_beginID = 0;

	private GridViewAdapter adapter = null;

	/**
	 * One-off request for a page of a ranking list (screenId below 4015), starting at new_beginID
	 * for number rows. The progress-bar flag is passed straight to sendRequest.
	 */
	private void sendCashRankingList(boolean isProgressBarVisible) {
		if (number == 0) {
			return;
		}
		mTableLayout.setTurn(turn);
		// The running auto-refresh is dropped so it cannot answer with the old range.
		// httpCompleted registers a new one once this page arrives.
		delAutoRequest(autoRequest);
		StructRequest[] req = new StructRequest[2];

		// Body layout shared by all six builders: list id (short), request type (short), sort
		// field seqID (byte), direction turn (byte), first row (short), row count (short). The
		// order must match what the server reads.
		req[0] = new StructRequest(2955);
		req[0].writeShort(requestID[index]);
		req[0].writeShort(requestType);
		req[0].writeByte(seqID);
		req[0].writeByte(turn);
		req[0].writeShort(new_beginID);
		req[0].writeShort(number);

		// Nothing is written into request 2963. Its answer carries the server time, which
		// httpCompleted reads.
		req[1] = new StructRequest(2963);

		Request request = new Request(req, screenId);
		sendRequest(request, isProgressBarVisible);
	}

	/**
	 * Builds the same list request as sendCashRankingList, but for the rows the table currently
	 * holds (its begin id and data length), and registers it as the auto-refresh. It is called
	 * after a new page has been shown.
	 */
	public void setCashRankingList() {
		StructRequest[] req = new StructRequest[2];

		req[0] = new StructRequest(2955);
		req[0].writeShort(requestID[index]);
		req[0].writeShort(requestType);
		req[0].writeByte(seqID);
		req[0].writeByte(turn);
		req[0].writeShort(mTableLayout.getBeginId());
		req[0].writeShort(mTableLayout.getDataLen());

		req[1] = new StructRequest(2963);

		Request request = new Request(req, screenId);
		setAutoRequest(request);
		this.autoRequest = request;
	}

	@Override
	public void sendTable(int direction) {
		// Paging entry for the table. Direction 2 asks for the rows before the shown ones and
		// direction 3 for the rows after them. Region screens (4015 and above) go through the
		// region senders, the rest through sendCashRankingList.
		if (screenId >= 4015) {
			if (direction == 2) {
				// An empty branch means nothing is sent: when the last requested page already
				// starts at row 0, there is nothing earlier to fetch.
				if (new_beginID == 0) {
				} else {

					delAutoRequest(autoRequest);
					number = 10;
					int a = mTableLayout.getBeginId();
					// Steps back ten rows from the table's first row, clamped at 0. For example,
					// begin 25 gives 15, and begin 5 gives -5, which becomes 0.
					new_beginID = a - number;
					if (new_beginID <= 0) {
						new_beginID = 0;
					}
					if (screenId == 4015) {
						sendRegionIndex(105, false);
					} else
						sendRegionDetail(screenId - 4015, false);

				}
			} else if (direction == 3) {
				Vector<String[]> tabledata = mTableLayout.getData();
				// Nothing is sent when the table has no data or the last answer said the end of
				// the list was reached (see setMoreInfo in httpCompleted).
				if (tabledata == null) {
				} else if (!mTableLayout.hasMoreInfo()) {
				} else {
					delAutoRequest(autoRequest);
					// The next page starts right after the last shown row. For example, end id 49
					// gives a request from row 50 for ten rows.
					new_beginID = mTableLayout.getEndId() + 1;
					number = 10;
					if (screenId == 4015) {
						sendRegionIndex(105, false);
					} else
						sendRegionDetail(screenId - 4015, false);

				}
			}
		} else {
			// Same paging rules as the region branch above, sent as a ranking-list request.
			if (direction == 2) {
				if (new_beginID == 0) {
				} else {

					delAutoRequest(autoRequest);
					number = 10;
					int a = mTableLayout.getBeginId();
					new_beginID = a - number;
					if (new_beginID <= 0) {
						new_beginID = 0;
					}
					sendCashRankingList(false);
				}
			} else if (direction == 3) {
				Vector<String[]> tabledata = mTableLayout.getData();
				if (tabledata == null) {
				} else if (!mTableLayout.hasMoreInfo()) {
				} else {
					delAutoRequest(autoRequest);
					new_beginID = mTableLayout.getEndId() + 1;
					number = 10;
					sendCashRankingList(false);
				}
			}
		}
	}

	/**
	 * One-off request for the region index list; the caller passes the list id (105 at every call
	 * here). It also pushes the current sort direction to the table.
	 */
	private void sendRegionIndex(int requestID, boolean isProgressBarVisible) {
		delAutoRequest(autoRequest);
		mTableLayout.setTurn(turn);
		StructRequest[] req = new StructRequest[2];

		req[0] = new StructRequest(2955);
		req[0].writeShort(requestID);
		req[0].writeShort(requestType);
		req[0].writeByte(seqID);
		req[0].writeByte(turn);
		req[0].writeShort(new_beginID);
		req[0].writeShort(number);

		req[1] = new StructRequest(2963);

		Request request = new Request(req, screenId);

		sendRequest(request, isProgressBarVisible);

	}

	/**
	 * One-off request for one region's detail; callers pass screenId - 4015 as the list id. For
	 * example, screen 4018 asks for list 3.
	 */
	private void sendRegionDetail(int requestID, boolean isProgressBarVisible) {
		delAutoRequest(autoRequest);
		StructRequest[] req = new StructRequest[2];

		req[0] = new StructRequest(2955);
		req[0].writeShort(requestID);
		req[0].writeShort(requestType);
		req[0].writeByte(seqID);
		req[0].writeByte(turn);
		req[0].writeShort(new_beginID);
		req[0].writeShort(number);
		req[1] = new StructRequest(2963);

		Request request = new Request(req, screenId);
		sendRequest(request, isProgressBarVisible);
	}

	/**
	 * Auto-refresh form of sendRegionIndex, covering the table's current begin id and data length
	 * instead of new_beginID and number.
	 */
	private void setRegionIndex(int requestID) {
		delAutoRequest(autoRequest);
		mTableLayout.setTurn(turn);
		StructRequest[] req = new StructRequest[2];

		req[0] = new StructRequest(2955);
		req[0].writeShort(requestID);
		req[0].writeShort(requestType);
		req[0].writeByte(seqID);
		req[0].writeByte(turn);
		req[0].writeShort(mTableLayout.getBeginId());
		req[0].writeShort(mTableLayout.getDataLen());

		req[1] = new StructRequest(2963);

		Request request = new Request(req, screenId);
		setAutoRequest(request);
		this.autoRequest = request;
	}

	/**
	 * Auto-refresh form of sendRegionDetail, built from the table's current row range.
	 */
	private void setRegionDetail(int requestID) {
		delAutoRequest(autoRequest);
		StructRequest[] req = new StructRequest[2];

		req[0] = new StructRequest(2955);
		req[0].writeShort(requestID);
		req[0].writeShort(requestType);
		req[0].writeByte(seqID);
		req[0].writeByte(turn);
		req[0].writeShort(mTableLayout.getBeginId());
		req[0].writeShort(mTableLayout.getDataLen());

		req[1] = new StructRequest(2963);

		Request request = new Request(req, screenId);
		setAutoRequest(request);
		this.autoRequest = request;
	}

	/**
	 * Parses the 2955 ranking answer into a text grid and a color grid, one row per stock, then
	 * applies it to the table. Afterwards it reads the 2963 time answer. The fields must be read
	 * in exactly the order the server writes them, so optional fields depend on the infotype bits.
	 */
	@Override
	public void httpCompleted(Response response) {
		try {
			byte[] data = response.getData(2955);
			if (data != null) {
				int[][] colorArray = null;
				String[][] postArray = null;
				StructResponse res = new StructResponse(data);
				// Header: one skipped short, the infotype bit mask, the total row count of the
				// whole list, and the number of rows in this answer. The local index shadows the
				// field of the same name.
				res.readShort();
				int infotype = res.readShort();
				totalNumber = res.readShort();
				int index = res.readShort();
				int[] stock_type = null;
				if (screenId == 4015) {
					postArray = new String[index][headers.length];
					colorArray = new int[index][headers.length];
					stock_type = new int[index];
				} else if (screenId > 4015) {
					postArray = new String[index][headers.length];
					colorArray = new int[index][headers.length];

				} else if (screenId < 4015) {
					postArray = new String[index][headers.length];
					colorArray = new int[index][headers.length];
				}
				int i;
				boolean hasMoreInfo = true;
				// The end of the list is reached when this page reaches totalNumber. For example,
				// begin 40, 10 rows and total 50 gives hasMoreInfo false, so direction 3 paging
				// stops.
				if (new_beginID + index >= totalNumber) {
					hasMoreInfo = false;
				}
				mTableLayout.setMoreInfo(hasMoreInfo);
				mTableLayout.setAllLength(totalNumber);

				// The loop counts i down, but Math.abs(i - (index - 1)) equals index - 1 - i. Rows
				// therefore land in the order they are read: the first row read goes to row 0.
				for (i = index - 1; i >= 0; --i) {
					String stockcode = res.readString();
					// stockname
					postArray[Math.abs(i - (index - 1)) + 0][0] = res
							.readString();
					colorArray[Math.abs(i - (index - 1)) + 0][0] = 0xffff9600;

					// d is the number of decimals used for every price in this row. cp, np, hp and
					// lp are compared with cp when colors are picked below.
					int d = res.readByte();
					res.readByte();
					int cp = res.readInt();
					res.readInt();
					int np = res.readInt();

					int hp = res.readInt();
					int lp = res.readInt();

					int xj = res.readInt();

					// Only the region index answer carries this extra short per row. It is passed
					// to the table with the data.
					if (screenId == 4015) {
						stock_type[Math.abs(i - (index - 1)) + 0] = res
								.readShort();
					}
					// bit flags in infotype select the optional fields
					int per = 0;
					// Each set bit of infotype adds fields to the stream. For example, infotype
					// 0x19 (bits 0, 3, 4) reads a short and the int per, then lb, then hs. A field
					// whose bit is clear stays 0.
					if ((infotype >>> 0 & 1) != 0) {
						res.readShort();
						per = res.readInt();
					}
					int lb = 0;
					if ((infotype >>> 3 & 1) != 0) {
						lb = res.readShort();
					}
					int hs = 0;
					if ((infotype >>> 4 & 1) != 0) {
						hs = res.readShort();
					}

					int zs = 0;
					if ((infotype >>> 5 & 1) != 0) {
						zs = res.readShortWithSign();
					}
					int wb = 0;
					if ((infotype >>> 6 & 1) != 0) {
						wb = res.readShortWithSign();
					}
					int bt = 0;
					if ((infotype >>> 7 & 1) != 0) {
						bt = res.readByte();
					}

					int syl = 0;
					int sjl = 0;

					// Bit 7 guards three fields: the bt byte above and these two signed ints. All
					// three are read together, in this order.
					if ((infotype >>> 7 & 1) != 0) {
						syl = res.readIntWithSign();
						sjl = res.readIntWithSign();
					}

					postArray[Math.abs(i - (index - 1)) + 0][1] = Drawer
							.formatPrice(np, d);
					colorArray[Math.abs(i - (index - 1)) + 0][1] = Drawer
							.getColor(np, cp);
					// 涨跌幅%
					postArray[Math.abs(i - (index - 1)) + 0][2] = Drawer
							.formatRate4(np, cp);
					colorArray[Math.abs(i - (index - 1)) + 0][2] = colorArray[Math
							.abs(i - (index - 1)) + 0][1];

					postArray[Math.abs(i - (index - 1))][3] = Drawer
							.formatDelta2(np, cp, d);
					colorArray[Math.abs(i - (index - 1)) + 0][3] = colorArray[Math
							.abs(i - (index - 1)) + 0][1];

					postArray[Math.abs(i - (index - 1)) + 0][4] = Drawer
							.formatPrice(cp, d);
					colorArray[Math.abs(i - (index - 1)) + 0][4] = 0xffffffff;

					// 总手
					postArray[Math.abs(i - (index - 1)) + 0][5] = Functions
							.formatNumString(Drawer.parseLong(per));
					colorArray[Math.abs(i - (index - 1)) + 0][5] = 0xffffff00;

					// xj is multiplied by 10000 before it is turned into a grouped number string.
					postArray[Math.abs(i - (index - 1)) + 0][6] = Functions
							.formatNumString(Drawer.parseLong(xj) * 10000);
					colorArray[Math.abs(i - (index - 1)) + 0][6] = 0xff00ffff;
					// 最高
					postArray[Math.abs(i - (index - 1)) + 0][7] = Drawer
							.formatPrice(hp, d);
					colorArray[Math.abs(i - (index - 1)) + 0][7] = Drawer
							.getColor(hp, cp);

					// 最低
					postArray[Math.abs(i - (index - 1)) + 0][8] = Drawer
							.formatPrice(lp, d);
					colorArray[Math.abs(i - (index - 1)) + 0][8] = Drawer
							.getColor(lp, cp);

					// 振幅
					postArray[Math.abs(i - (index - 1)) + 0][9] = Drawer
							.formatPercent2(hp - lp, cp);
					colorArray[Math.abs(i - (index - 1)) + 0][9] = 0xffffffff;

					postArray[Math.abs(i - (index - 1)) + 0][10] = Drawer
							.formatRateHuge1000_2(zs);
					// zs is offset by 10000 and compared with a base of 10000, so the sign of zs
					// picks the color the same way a price is compared with cp.
					colorArray[Math.abs(i - (index - 1)) + 0][10] = Drawer
							.getColor(10000 + zs, 10000);

					// 换手 --- 换手率
					postArray[Math.abs(i - (index - 1)) + 0][11] = Drawer
							.formatRateHuge1000_2(hs);
					colorArray[Math.abs(i - (index - 1)) + 0][11] = 0xffffff00;
					// 量比
					postArray[Math.abs(i - (index - 1)) + 0][12] = Drawer
							.formatPrice(lb, 2);
					colorArray[Math.abs(i - (index - 1)) + 0][12] = 0xffffffff;
					// 委比
					postArray[Math.abs(i - (index - 1)) + 0][13] = Drawer
							.formatNumberWithDecimal(wb / 100f, 2);
					// The text above shows wb divided by 100 with two decimals, so -1234 shows as
					// -12.34. The color is picked from wb alone.
					colorArray[Math.abs(i - (index - 1)) + 0][13] = Drawer
							.getColor(wb);

					// 市盈率
					postArray[Math.abs(i - (index - 1)) + 0][14] = Drawer
							.formatRateHuge1000_2(syl);
					colorArray[Math.abs(i - (index - 1)) + 0][14] = 0xffffff00;
					// 市净率
					postArray[Math.abs(i - (index - 1)) + 0][15] = Drawer
							.formatRateHuge1000_2(sjl);
					colorArray[Math.abs(i - (index - 1)) + 0][15] = 0xffffffff;

					// When the bt field is 1, the name column is drawn in white instead of orange.
					if (bt == 1) {
						colorArray[Math.abs(i - (index - 1)) + 0][0] = 0xffffffff;
					}
					// Column 16 holds the stock code; it is the last column filled for each row.
					postArray[Math.abs(i - (index - 1) + 0)][16] = stockcode;
					// stockcode
					colorArray[Math.abs(i - (index - 1)) + 0][16] = 0xff00ffff;
				}

				// Applying the page is the same in all three modes. The region index also passes
				// stock_type, and region detail first sets the region summary row.
				if (screenId == 4015) {
					mTableLayout.setSendId(new_beginID);
					int mode = 1;
					// Mode 0 refreshes the rows in place; it is used when the same start row comes
					// back and the table already has rows (an auto-refresh answer). Any other
					// answer uses mode 1.
					if (new_beginID == old_beginID && mTableLayout.getDataLen() > 0)
						mode = 0;
					mTableLayout.setData(mode, postArray, colorArray,
							stock_type);
					mTableLayout.forceSend(false);
					// After paging, the view scrolls one item. Moving forward scrolls up only once
					// the table holds at least 50 rows; moving back always scrolls down.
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
					// A new page was shown, so the auto-refresh is rebuilt for the table's new row
					// range.
					if (mode == 1) {
						setRegionIndex(105);
					}
				} else if (screenId > 4015) {
					mTableLayout.setSendId(new_beginID);
					int mode = 1;
					if (new_beginID == old_beginID && mTableLayout.getDataLen() > 0) {
						mode = 0;
					}
					// Region detail screens show the region's own row, kept in Globe by goToMinute
					// on the index screen, above the member rows.
					mTableLayout.setRegionData(Globe.region_data,
							Globe.region_colors);
					mTableLayout.setData(mode, postArray, colorArray);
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
					if (mode == 1) {
						setRegionDetail(screenId - 4015);
					}
				} else if (screenId < 4015) {
					mTableLayout.setSendId(new_beginID);
					int mode = 1;
					if (new_beginID == old_beginID
							&& mTableLayout.getDataLen() > 0) {
						mode = 0;
					}
					mTableLayout.setData(mode, postArray, colorArray);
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
					if (mode == 1) {
						setCashRankingList();
					}
				}
			}

			// The 2963 answer carries the server time. Two shorts' worth of leading fields are
			// skipped before hour, minute and second.
			data = response.getData(2963);
			if (data != null) {
				StructResponse res = new StructResponse(data);
				res.readShort();
				res.readByte();
				res.readByte();
				Globe.hour = res.readByte();
				Globe.minute = res.readByte();
				Globe.second = res.readByte();
				// Auto-refresh stops outside 9:00 to 15:29. For example, 8:59 and 15:30 both stop
				// it, while 15:29 keeps it.
				if (Globe.hour < 9 || Globe.hour > 15
						|| (Globe.hour == 15 && Globe.minute >= 30)) {
					delAutoRequest(autoRequest);
				}
			}
		} catch (Exception e) {
			// On a parse failure, the requested start row is rolled back to the shown one, so
			// later paging works from what is on screen.
			new_beginID = old_beginID;
			mTableLayout.forceSend(false);
			e.printStackTrace();
		}

	}

	// 初始化
	@Override
	public void init() {
		// The saved screenId is read first, but the intent extra is read right after it and is the
		// value used.
		if (savedInstanceState != null) {
			screenId = savedInstanceState.getInt("screenId");
		}
		Intent intent = getIntent();
		screenId = intent.getExtras().getInt("screenId");
		setContentView(R.layout.table_layout);
		setFatherLayout(findViewById(R.id.table_layout));
		headIndex = 2;
		listName2 = getResources().getStringArray(R.array.cash_gallery_name);
		headers = getResources().getStringArray(R.array.cash_table_header);
		upbar = (CustomTitle) findViewById(R.id.table_upbar);
		mTableLayout = (TableLayout) findViewById(R.id.table_tableLayout);
		mTableLayout.setHeaders(headers);
		mTableLayout.setCanClick(canClick);
		mTableLayout.setFocusable(true);
		// The table is sized and placed from Globe.recTable, which RectangleInit computes.
		RelativeLayout.LayoutParams m_LayoutParams = new RelativeLayout.LayoutParams(
				Globe.recTable.getWidth(), Globe.recTable.getHeight());
		m_LayoutParams.setMargins(Globe.recTable.getX(), Globe.recTable.getY(),
				0, 0);
		mTableLayout.setLayoutParams(m_LayoutParams);
		mTableLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				mTableLayout.setFocus(hasFocus);
				mTableLayout.postInvalidate();
			}
		});
		goToTable(screenId);
	}

	/***
	 * 横竖屏发生改变
	 ***/
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Android reports portrait as 1 and landscape as 2, so orientation becomes 0 or 1. The
		// rectangles are rebuilt before the table is re-laid out with them.
		orientation = newConfig.orientation - 1;
		Functions.Log("orientation = " + orientation);
		windowInit();
		BitmapInit();
		RectangleInit();
		closePopupwin();
		RelativeLayout.LayoutParams m_LayoutParams = new RelativeLayout.LayoutParams(
				Globe.recTable.getWidth(), Globe.recTable.getHeight());
		m_LayoutParams.setMargins(Globe.recTable.getX(), Globe.recTable.getY(),
				0, 0);
		mTableLayout.setLayoutParams(m_LayoutParams);
		mTableLayout.setRect(Globe.recTable);
		mTableLayout.revertYPosition();
		mTableLayout.init();
		mTableLayout.addLoadItem();
	}

	@Override
	public void showNotify() {
		// headIndex is reset to 0 before the column set is rebuilt, so no header stays marked as
		// the sort column unless column id 0 is in the hotkey list.
		headIndex = 0;
		setTableColum();
		mTableLayout.revertXPosition();
		mTableLayout.init();
		mTableLayout.addLoadItem();
	}

	public void cleanHeadColum() {

		headIndex = 0;
		mTableLayout.setHeadColum(headIndex);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// 保存当前页面
		outState.putInt("screenId", screenId);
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
		// Both orientations give the same rectangle. It sits below the title plus arg1*10/100
		// (integer division; for example, arg1 45 adds 4) and is fullScreenHeight - Title_H tall.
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

	/**
	 * Resets paging to row 0 with the default row count, works out which list and name to show,
	 * and sends the first request with the progress bar visible.
	 */
	public void goToTable(int id) {
		screenId = id;
		number = Globe.Table_Number_;
		new_beginID = 0;
		old_beginID = 0;
		// The shared region row arrays are created the first time, sized to the header count.
		if (Globe.region_data == null || Globe.region_colors == null) {
			Globe.region_data = new String[headers.length];
			Globe.region_colors = new int[headers.length];
		}
		// List screens look up their position in screenIDArray. Region screens use position 2,
		// which is where 4015 sits, so they show the same list name as the region index.
		if (screenId <= 4015) {
			for (int i = 0; i < screenIDArray.length; ++i) {
				if (screenIDArray[i] == id) {
					index = i;
					break;
				}
			}
			for (int i = 0; i < listName2.length; ++i) {
				if (screenIDArray[i] == id) {
					index = i;
					break;
				}
			}
		} else {
			index = 2;
		}
		upbar.setTitle(getString(R.string.zdph));
		mTableLayout.setStockName(listName2[index]);
		setTableColum();
		if (screenId == 4015) {
			sendRegionIndex(105, true);
		} else if (screenId > 4015) {
			mTableLayout.addRegion();
			sendRegionDetail(screenId - 4015, true);
		} else {
			sendCashRankingList(true);
		}
	}

	@Override
	public void switchMarket(int id) {
		// Picking the market that is already shown does nothing. Otherwise a new instance of this
		// screen is opened for screenIDArray[id], and this one finishes.
		if (screenIDArray[id] != screenId) {
			System.out.println("==id: " + id);
			Bundle bd = new Bundle();
			bd.putInt("screenId", screenIDArray[id]);
			changeTo(CashRankingScreen.class, bd);
			Globe.isFirstMenu = false;
			finish();
		}
	}

	@Override
	public void seqTable(int cid) {
		Functions.Log("seqtable id = " + cid);
		headIndex = cid;
		int id = 0;
		// Maps the chosen column to the server's sort field id. For example, column 5 sorts by 22.
		// Any column not listed (0, or 12 and up) sends 0.
		switch (cid) {
		case 1:
			id = 4;
			break;
		case 2:
			id = 1;
			break;
		case 3:
			id = 2;
			break;
		case 4:
			id = 3;
			break;
		case 5:
			id = 22;
			break;
		case 6:
			id = 25;
			break;
		case 7:
			id = 21;
			break;
		case 8:
			id = 20;
			break;
		case 9:
			id = 26;
			break;
		case 10:
			id = 23;
			break;
		case 11:
			id = 24;
			break;
		default:
			break;
		}

		if (Globe.isSortUp == false) {
			turn = 0;
		} else {
			turn = 1;
		}

		seqID = id;
		sendSeqId = cid;
		// A new sort starts from row 0 with the table emptied and scrolled back, so old rows are
		// never mixed with the re-sorted ones.
		new_beginID = 0;
		old_beginID = 0;
		mTableLayout.revertYPosition();
		mTableLayout.removeData();
		mTableLayout.setTurn(turn);
		if (screenId == 4015) {
			sendRegionIndex(105, false);
		} else if (screenId > 4015) {
			sendRegionDetail(screenId - 4015, true);
		} else {
			sendCashRankingList(false);
		}
	}

	// 设置可显示的item
	public void setTableColum() {
		// Builds the list of visible column ids. Position 0 is always column 0, followed by the id
		// of each checked hotkey in order. For example, flags [true, false, true] with ids [3, 5,
		// 7] give 0, 3, 7 and a count of 3.
		int index = 0;
		canShownId = new byte[Globe.CashRanking_isHotkeyChecked.length + 1];
		canShownId[0] = 0;
		for (int i = 0; i < Globe.CashRanking_isHotkeyChecked.length; i++) {
			if (Globe.CashRanking_isHotkeyChecked[i]) {
				index++;
				canShownId[index] = Globe.CashRanking_HotKeyId[i];
				// If the sort column is among the visible ones, headIndex is turned into its
				// display position and the table marks that header.
				if (Globe.CashRanking_HotKeyId[i] == headIndex) {
					headIndex = index;
					mTableLayout.setHeadColum(headIndex);
				}
			}
		}
		ShownColumCount = index + 1;
		mTableLayout.setCanShowItem(canShownId, ShownColumCount);
	}

	@Override
	public void goToRegion() {
		// Opens the minute screen for the region itself. The stock list handed over starts with
		// the region code, followed by every code in the table, so its length is the row count +
		// 1.
		Vector<String> code = mTableLayout.getCode();
		if (code != null) {
			int codeLen = code.size() + 1;
			Globe.stockCode = mTableLayout.getRegionCode();
			Globe.stockName = mTableLayout.getRegionData()[0];
			Globe.regionId = 0;
			Globe.stockCodeArrayIndex = 0;
			Globe.stockCodeArray = new String[codeLen];
			Globe.stockCodeArray[0] = Globe.stockCode;
			for (int i = 1; i < code.size() + 1; i++) {
				Globe.stockCodeArray[i] = code.elementAt(i - 1);
			}
			changeTo(MinuteScreen.class);
			MinuteScreen.getOtherInstance(this);
		}
	}

	@Override
	public void goToMinute() {
		Vector<String> code = mTableLayout.getCode();
		if (code != null) {
			int id = mTableLayout.getSelection();
			int len = code.size();
			// A selection outside the loaded rows does nothing.
			if (id >= 0 && id < len) {
				if (screenId < 4015) {
					Globe.stockCode = code.elementAt(id);
					Globe.stockName = mTableLayout.getData().elementAt(id)[0];

					Globe.stockCodeArrayIndex = id;
					Globe.stockCodeArray = new String[len];
					for (int i = 0; i < code.size(); i++) {
						Globe.stockCodeArray[i] = code.elementAt(i);
					}
					changeTo(MinuteScreen.class);
					MinuteScreen.getOtherInstance(this);
				} else {
					switch (screenId) {
					// On the region index, a row opens this screen again for region regionId +
					// 4015 and keeps that row's text and colors in Globe for the summary line.
					// This screen finishes only when regionId is 0.
					case 4015:
						Globe.stockCode = code.elementAt(id);
						Globe.stockName = mTableLayout.getData().elementAt(id)[0];
						Globe.regionId = (Integer) mTableLayout.getIds().elementAt(id);
						Globe.region_data = mTableLayout.getData().elementAt(id);
						Globe.region_colors = (int[]) mTableLayout.getColors()
								.elementAt(id);

						Bundle bd = new Bundle();
						bd.putInt("screenId", Globe.regionId + 4015);
						changeTo(CashRankingScreen.class, bd);
						if (Globe.regionId == 0) {
							finish();
						}
						break;
					default:
						Globe.stockCodeArrayIndex = 0;
						Globe.stockCode = code.elementAt(id);
						Globe.stockName = mTableLayout.getData().elementAt(id)[0];
						Globe.regionId = 0;

						Globe.stockCodeArrayIndex = id;
						Globe.stockCodeArray = new String[len];
						for (int i = 0; i < code.size(); i++) {
							Globe.stockCodeArray[i] = code.elementAt(i);
						}
						changeTo(MinuteScreen.class);
						MinuteScreen.getOtherInstance(this);
						break;
					}
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		this.keyCode = keyCode;
		boolean ret = true;
		// Number keys are not handled here and return true. Channel up and down return true after
		// focusing a visible table. Every other key returns false, including menu, search, back
		// and camera after they have been handled.
		if (!isNumKey(keyCode)) {
			switch (this.keyCode) {
			case KeyEvent.KEYCODE_MENU:
				openPopupwin();
				break;
			case KeyEvent.KEYCODE_SEARCH:
				changeTo(SearchStockScreen.class);
				break;
			case KeyEvent.KEYCODE_BACK:
			case KeyEvent.KEYCODE_CAMERA:
				// When this screen is the only one in the container, back opens the start screen
				// instead of closing the app.
				if (Globe.ViewContainer.size() <= 1) {
					changeTo(StartMain.class);
				} else {
					finish();
				}
				break;
			case KeyEvent.KEYCODE_CHANNEL_UP:
			case KeyEvent.KEYCODE_CHANNEL_DOWN:
				if (mTableLayout.getVisibility() == View.VISIBLE) {
					mTableLayout.requestFocus();
				}
				return ret;
			default:
				break;
			}
			ret = false;
		}
		return ret;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		this.keyCode = 0;
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches are consumed here without any action; the table view handles its own touches.
		return true;
	}

	private String[] popupWin_CashRaking_Names = null;

	@Override
	public void openPopupwin() {
		int parentWidth = Globe.fullScreenWidth;
		int parentHeight = 0;

		if (screenId == 4001 || screenId == 4014) {
			popupWin_CashRaking_Names = getResources().getStringArray(
					R.array.stockcash_popwin_array2);
			adapter = new GridViewAdapter(this, 2, null,
					popupWin_CashRaking_Names);
		} else {
			popupWin_CashRaking_Names = getResources().getStringArray(
					R.array.stockcash_popwin_array);
			adapter = new GridViewAdapter(this, 2, null,
					popupWin_CashRaking_Names);

		}

		// One popup row holds five items, so the height is ceil(count / 5) rows, with at least
		// one. For example, 7 items need 2 rows and 10 items need 2.
		int lines = 1;
		if (adapter.getCount() <= 5)
			lines = 1;
		else {
			if (adapter.getCount() % 5 == 0)
				lines = adapter.getCount() / 5;
			else
				lines = adapter.getCount() / 5 + 1;
		}
		parentHeight = lines * Globe.popUpWin_Height;

		layoutPopupwin(parentWidth, parentHeight, adapter);
		super.openPopupwin();

	}

	@Override
	public void popWinItemSelected(int item) {
		switch (item) {
		case 0:
			String[] sort_name = getResources().getStringArray(
					R.array.cash_gallery_name);
			GridViewAdapter adapter = new GridViewAdapter(this,
					2, null, sort_name);
			// isFirstMenu marks the next menuItemSelect as a market switch, not a sort column.
			Globe.isFirstMenu = true;
			sortPopupwin(adapter);
			break;
		case 1:
			String[] sort_name2 = getResources().getStringArray(
					R.array.cash_sort_array);
			GridViewAdapter adapter2 = new GridViewAdapter(this,
					2, null, sort_name2);
			sortPopupwin(adapter2);
			break;
		case 2:
			sortUpOrDwonPopup();
			break;
		}
	}

	@Override
	public void onCreateOptionMenu(Menu menu) {

		return;
	}

	@Override
	public void onOptionMenuSelect(int id) {

		return;
	}

	@Override
	public void update() {

	}

	@Override
	public void httpException(Exception e) {
		httpException();
	}

	@Override
	public void menuItemSelect(int item) {
		// In the market menu, item n switches to screenIDArray[n]. In the sort menu, item n sorts
		// by column n + 1.
		switch (item) {
		case 0:
			if (Globe.isFirstMenu)
				switchMarket(0);
			else {
				seqTable(1);
			}
			break;
		case 1:
			if (Globe.isFirstMenu == true) {
				switchMarket(1);
			} else
				seqTable(2);
			break;
		case 2:
			if (Globe.isFirstMenu)
				switchMarket(2);
			else
				seqTable(3);
			break;
		case 3:
			if (Globe.isFirstMenu)
				switchMarket(3);
			else
				seqTable(4);
			break;
		case 4:
			if (Globe.isFirstMenu)
				switchMarket(4);
			else
				seqTable(5);
			break;
		case 5:
			if (Globe.isFirstMenu)
				switchMarket(5);
			else
				seqTable(6);
			break;
		case 6:
			if (Globe.isFirstMenu)
				switchMarket(6);
			else
				seqTable(7);
			break;
		case 7:
			if (Globe.isFirstMenu)
				switchMarket(7);
			else
				seqTable(8);
			break;
		case 8:
			if (Globe.isFirstMenu)
				switchMarket(8);
			else
				seqTable(9);
			break;
		case 9:
			if (Globe.isFirstMenu)
				switchMarket(9);
			else
				seqTable(10);
			break;
		case 10:
			if (Globe.isFirstMenu)
				switchMarket(10);
			else
				seqTable(11);
			break;
		case 11:
			if (Globe.isFirstMenu) {
				switchMarket(11);
			} else
				seqTable(12);
			break;
		case 12:
			if (Globe.isFirstMenu)
				switchMarket(12);
			else
				seqTable(13);
			break;
		case 13:
			if (Globe.isFirstMenu)
				switchMarket(13);
			else
				seqTable(14);
			break;
		case 14:
			// Item 14 always sorts, even in the market menu. seqTable maps column 15 to sort field
			// 0.
			seqTable(15);
			break;
		default:
			break;
		}
	}

	@Override
	public void sortItemSelect(int item) {
		// Item 0 sorts with Globe.isSortUp false, and item 1 with it true. Both re-run the last
		// chosen column from row 0.
		switch (item) {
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
}
