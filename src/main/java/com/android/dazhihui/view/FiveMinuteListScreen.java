/*
 * Shows a paged, sortable stock ranking table for one market, or for a region list or a single
 * region's members, chosen by screenId. A screenId of 4065 selects the region list, a larger one
 * selects the region screenId - 4065, and a smaller one selects a market ranking. init builds the
 * table and the bottom flipper and calls goToTable, which sends the first request. httpCompleted
 * fills the table, then registers an auto-refresh request for the rows on screen; that refresh
 * stops once the server time falls outside trading hours. Paging (sendTable), re-sorting
 * (seqTable) and market switching all go back through the same send methods, and all of them share
 * new_beginID, old_beginID, seqID and turn.
 */
package com.android.dazhihui.view;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.dazhihui.GameConst;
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
import com.android.dazhihui.rms.RmsAdapter;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.TableLayout;

import java.util.Vector;

/**
 * 五分钟涨幅
 */
public class FiveMinuteListScreen extends WindowsManager {

	public void clean() {
	}
	
	/**
	 * Only the flipper control holds resources that need releasing here.
	 */
	public void destroy() {
		flipperCtrl.clean();
	}

	private LinearLayout rl;
	
	RmsAdapter rms = null;
	/**
	 * The first column (the name) cannot be tapped to sort; the other four can.
	 */
	boolean canClick[] = { false, true, true, true, true };
	String[] headers = null;
	// 能够显示的id
	byte[] canShownId = null;
	int ShownColumCount = 0;
	// 表格控件
	private TableLayout mTableLayout;
	
	int keyCode;
	// 画框
	private FlipperCtrl flipperCtrl;
	// 股票名字
	private String[] listName2 = null;
	/**
	 * Position in screenIDArray and listName2; it also picks the requestID entry for market
	 * rankings.
	 */
	private int index;
	// 表格屏的id
	private int[] screenIDArray = { 4051, 4064, 4065, 4052, 4053, 4055, 4062,
			4054, 4056, 4061, 4059, 4060, 4057, 4058 };
	// 请求的ID
	private int requestType = 0xA0;
	/**
	 * Sort field sent to the server; it starts at 25, the id that seqTable maps column 3 to.
	 */
	private int seqID = 0x19;
	/**
	 * Pairs by position with screenIDArray, so entry i is the market code sent for screen
	 * screenIDArray[i]. Entry 2 (0x69) is the code that sendRegionIndex is given for screen 4065.
	 */
	private int[] requestID = new int[] { 0x66, 0x65, 0x69, 0, 0x0B, 0x15,
			0x19, 0x0C, 0x16, 0x01, 0x0E, 0x18, 0x0D, 0x17 };
	// 升降序标志
	private byte turn = 0x00;
	// 表格每页展示的最大条数
	private int number = 0;
	/**
	 * new_beginID is the start row of the request in flight, and old_beginID is the start row of
	 * the last one applied. Comparing them tells httpCompleted whether a response is a refresh or
	 * a new page.
	 */
	private int new_beginID = 0;
	private int old_beginID = 0;
	// 个股的总数量
	private int totalNumber;

	private GridViewAdapter adapter;

	/**
	 * The intent extra is read after the saved state, so whenever extras are present they decide
	 * screenId.
	 */
	public void init() {
		if (savedInstanceState != null) {
			screenId = (int) savedInstanceState.getInt("screenId");
		}

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		screenId = (int) bundle.getInt("screenId");

		listName2 = getResources().getStringArray(R.array.cash_gallery_name);
		headers = getResources().getStringArray(
				R.array.fiveminute_table_header);

		setContentView(R.layout.table_layout);
		adapter = new GridViewAdapter(this, 2, GameConst.popupWin_Table_Ids,
				GameConst.popupWin_Table_Names);

		setFatherLayout(findViewById(R.id.table_layout));
		// --------标题----------
		CustomTitle upbar = (CustomTitle) findViewById(R.id.table_upbar);
		upbar.setTitle(getString(R.string.f5zzf));
		mTableLayout = (TableLayout) findViewById(R.id.table_tableLayout);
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
		RelativeLayout.LayoutParams m_LayoutParams = new RelativeLayout.LayoutParams(
				Globe.recTable.getWidth(),
				Globe.recTable.getHeight());
		m_LayoutParams.setMargins(Globe.recTable.getX(), Globe.recTable.getY(), 0, 0); // 设置margin
		mTableLayout.setLayoutParams(m_LayoutParams);
		mTableLayout.setRect(Globe.recTable);
		mTableLayout.setHeadColum(3);
		
		// 画框框
		rl = (LinearLayout) findViewById(R.id.table_row_2);
		rl.setFocusable(true);
		flipperCtrl = new FlipperCtrl(this, listName2);
		flipperCtrl.setContainer(rl);
		flipperCtrl.setRect(Globe.rec_FlipperCtrl);
		flipperCtrl.setAdapter();
		flipperCtrl.setSelection(2);
		
		rl.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				flipperCtrl.setmFouse(hasFocus);
			}
		});
		// 初始化
		goToTable(screenId);
	}

	/**
	 * Android reports portrait as 1 and landscape as 2, so orientation becomes 0 or 1. The
	 * rectangles are rebuilt first so the table and flipper pick up the new sizes.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		orientation = newConfig.orientation - 1;
		Functions.Log("orientation = " + orientation);
		windowInit();
		BitmapInit();
		RectangleInit();
		closePopupwin();
		flipperCtrl.setRect(Globe.rec_FlipperCtrl);
		
		RelativeLayout.LayoutParams m_LayoutParams = new RelativeLayout.LayoutParams(
				Globe.recTable.getWidth(),
				Globe.recTable.getHeight());
		m_LayoutParams.setMargins(Globe.recTable.getX(), Globe.recTable.getY(), 0, 0); // 设置margin
		mTableLayout.setLayoutParams(m_LayoutParams);
		mTableLayout.setRect(Globe.recTable);
		mTableLayout.revertYPosition();
		mTableLayout.init();
		mTableLayout.addLoadItem();
	}

	/**
	 * init sets 3 head columns; this clears them.
	 */
	public void cleanHeadColum() {
		mTableLayout.setHeadColum(0);
	}

	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("screenId", screenId);
	}
	
	@Override
	public void BitmapInit() {
	}

	/**
	 * Lays the table out below the title and leaves 30% of arg2 at the bottom for the flipper,
	 * using integer division. Both orientations get the same geometry. The task bar height is
	 * computed only while it is still 0.
	 */
	@Override
	public void RectangleInit() {
		if (Globe.mTaskHeight == 0) {
			Globe.mTaskHeight = (int) (Globe.rec_btn2.getHeight() * Globe.scale_icon) + 4;
		}
		if (orientation == 0) {
			Globe.recTable = new Rectangle(0, Globe.Title_H + (Globe.arg1 * 10)
					/ 100, Globe.fullScreenWidth, (Globe.fullScreenHeight
					- (Globe.arg2 * 30) / 100 - Globe.Title_H - (Globe.arg1 * 10) / 100));
		} else {
			Globe.recTable = new Rectangle(0, Globe.Title_H + (Globe.arg1 * 10)
					/ 100, Globe.fullScreenWidth, (Globe.fullScreenHeight
					- (Globe.arg2 * 30) / 100 - Globe.Title_H - (Globe.arg1 * 10) / 100));
		}
		Globe.rec_FlipperCtrl = new Rectangle(0, Globe.recTable.getY() + Globe.recTable.getHeight(),
				Globe.fullScreenWidth, (Globe.arg2 * 30) / 100);
	}

	/**
	 * Resets paging to the first page with the default page size. It finds this screen's slot in
	 * screenIDArray; an id that is not found leaves index unchanged, and region details always use
	 * slot 2. It then sends the request type that matches the screenId range.
	 */
	public void goToTable(int id) {
		screenId = id;
		number = Globe.Table_Number_;
		new_beginID = 0;
		old_beginID = 0;
		// Region detail screens later pass these arrays to setRegionData, so they must exist even
		// when no region row was chosen.
		if (Globe.region_data == null || Globe.region_colors == null) {
			Globe.region_data = new String[headers.length];
			Globe.region_colors = new int[headers.length];
		}
		if (screenId <= 4065) {
			for (int i = 0; i < screenIDArray.length; i++) {
				if (screenIDArray[i] == id) {
					index = i;
					break;
				}
			}
			for (int i = 0; i < listName2.length; i++) {
				if (screenIDArray[i] == id) {
					index = i;
					break;
				}
			}
		} else {
			index = 2;
		}
		mTableLayout.setStockName(listName2[index]);
		flipperCtrl.setSelection(index);
		if (screenId == 4065) {
			sendRegionIndex(0x69, true);
		} else if (screenId > 4065) {
			mTableLayout.addRegion();
			sendRegionDetail(screenId - 4065, true);
		} else {
			sendCashRankingList(true);
		}
	}

	/**
	 * Opens a fresh instance for the chosen market and closes this one, so the back stack does not
	 * grow.
	 */
	public void switchMarket(int id) {
		Bundle bd = new Bundle();
		bd.putInt("screenId", screenIDArray[id]);
		changeTo(FiveMinuteListScreen.class, bd);
		finish();
	}

	/**
	 * 切换排序字段，同一字段再次选择时反转升降序
	 */
	public void seqTable(int cid) {
		// Column 1 maps to sort id 4, column 2 to 1, column 3 to 25, and any other column to 0.
		// Picking the current field again flips turn; a new field starts at 0. Because seqID
		// starts at 25, a first tap on column 3 flips the direction straight away.
		Functions.Log("seqtable id = " + cid);
		int id = 0;
		switch (cid) {
		case 1:
			id = 4;
			break;
		case 2:
			id = 1;
			break;
		case 3:
			id = 25;
			break;
		default:
			break;
		}
		if (id != seqID) {
			turn = 0x00;
		} else {
			turn = turn == 0x00 ? (byte) 0x01 : (byte) 0x00;
		}
		seqID = id;
		// A new sort order makes the loaded rows meaningless, so paging restarts at row 0 and the
		// table is cleared before the reload.
		new_beginID = 0;
		old_beginID = 0;
		mTableLayout.revertYPosition();
		mTableLayout.removeData();
		if (screenId == 4065) {
			sendRegionIndex(0x69, true);
		} else if (screenId > 4065) {
			sendRegionDetail(screenId - 4065, true);
		} else {
			sendCashRankingList(true);
		}
	}

	/**
	 * Builds the browse list with the region's own code in slot 0, followed by the table codes.
	 * Three member codes give an array of 4.
	 */
	public void goToRegion() {
		int i;
		Vector<String> vec = mTableLayout.getCode();
		if (vec != null) {
			int len = vec.size() + 1;
			Globe.stockCode = mTableLayout.getRegionCode();
			Globe.stockName = mTableLayout.getRegionData()[0];
			Globe.regionId = 0;
			Globe.stockCodeArrayIndex = 0;
			Globe.stockCodeArray = new String[len];
			Globe.stockCodeArray[0] = Globe.stockCode;
			for (i = 1; i < vec.size() + 1; i++) {
				Globe.stockCodeArray[i] = (String) vec.elementAt(i - 1);
			}
			changeTo(MinuteScreen.class);
			MinuteScreen.getOtherInstance(this);
		}
	}

	// 点击表格，跳到分时
	public void goToMinute() {
		// The selection must be a valid row; a row outside the code list does nothing.
		int i, len;
		Vector<String> vec = mTableLayout.getCode();
		if (vec != null) {
			int id = mTableLayout.getSelection();
			len = vec.size();
			if (id < 0 || id >= len) {
				return;
			}
			// For market rankings, every code on screen becomes the browse list, starting at the
			// tapped row.
			if (screenId < 4065) {
				Globe.stockCode = (String) vec.elementAt(id);
				Globe.stockName = ((String[]) (mTableLayout.getData()
						.elementAt(id)))[0];
				Globe.stockCodeArrayIndex = id;
				Globe.stockCodeArray = new String[len];
				for (i = 0; i < vec.size(); i++) {
					Globe.stockCodeArray[i] = (String) vec.elementAt(i);
				}
				changeTo(MinuteScreen.class);
				MinuteScreen.getOtherInstance(this);
			} else {
				switch (screenId) {
				case 4065:
					Globe.stockCode = (String) vec.elementAt(id);
					Globe.stockName = ((String[]) (mTableLayout.getData()
							.elementAt(id)))[0];
					// Saves the tapped region's id, row text and colors in Globe so that the new
					// screen (regionId + 4065) can show this row as its header through
					// setRegionData.
					Globe.regionId = ((Integer) mTableLayout.getIds()
							.elementAt(id)).intValue();
					Globe.region_data = (String[]) mTableLayout.getData()
							.elementAt(id);
					Globe.region_colors = (int[]) mTableLayout.getColors()
							.elementAt(id);
					Bundle bd = new Bundle();
					bd.putInt("screenId", Globe.regionId + 4065);
					changeTo(FiveMinuteListScreen.class, bd);
					// This screen is closed only when regionId is 0; otherwise the region list
					// stays beneath the new screen.
					if (Globe.regionId == 0) {
						finish();
						return;
					}
					return;
				default:
					Globe.stockCodeArrayIndex = 0;
					Globe.stockCode = (String) vec.elementAt(id);
					Globe.stockName = ((String[]) (mTableLayout.getData()
							.elementAt(id)))[0];
					Globe.regionId = 0;
					Globe.stockCodeArrayIndex = id;
					Globe.stockCodeArray = new String[len];
					for (i = 0; i < vec.size(); i++) {
						Globe.stockCodeArray[i] = (String) vec.elementAt(i);
					}
					changeTo(MinuteScreen.class);
					MinuteScreen.getOtherInstance(this);
					return;
				}
			}
		}
	}

	/**
	 * Parses two optional parts of the response: 2955 holds the table rows and 2963 holds the
	 * server time. Any parse error rolls new_beginID back so that the next page request starts
	 * from the last applied position.
	 */
	public void httpCompleted(Response resp)
	{
		try {
			byte data[] = (byte[]) resp.getData(2955);
			int[] cfg;
			boolean hasMoreInfo;
			int type;
			if (data != null) {
				StructResponse sOut = new StructResponse(data);
				sOut.readShort();
				int reqType = sOut.readShort();
				cfg = null;
				// totalNumber is the full result size and count is the number of rows in this
				// response. hasMoreInfo is true while new_beginID + count < totalNumber, for
				// example 10 + 10 < 30.
				totalNumber = sOut.readShort();
				int count = sOut.readShort();
				String[][] datas = null;
				int[][] colors = null;

				if (screenId == 4065) {
					datas = new String[count][headers.length];
					colors = new int[count][headers.length];
					cfg = new int[count];
				} else {
					datas = new String[count][headers.length];
					colors = new int[count][headers.length];
				}

				int start, rank = count - 1;
				start = 0;
				int decimalSize;
				int yestserClosePrice, nowPrice, shi, sell;
				hasMoreInfo = false;
				if (new_beginID + count < totalNumber) {
					hasMoreInfo = true;
				}
				mTableLayout.setMoreInfo(hasMoreInfo);
				mTableLayout.setAllLength(totalNumber);
				// 返回的记录按倒序写入表格
				for (int i = rank; i >= start; i--) {
					String code = sOut.readString();
					datas[Math.abs(i - rank) + start][0] = sOut.readString();
					colors[Math.abs(i - rank) + start][0] = -25600;
					decimalSize = sOut.readByte();
					sOut.readByte();
					yestserClosePrice = sOut.readInt();
					sOut.readInt();
					nowPrice = sOut.readInt();
					sOut.readInt();
					sOut.readInt();
					sOut.readInt();
					if (screenId == 4065) {
						cfg[Math.abs(i - rank) + start] = sOut.readShort();
					}
					sell = 0;
					// The request sends requestType 0xA0, which has bits 5 and 7 set. The returned
					// reqType's bits decide whether the signed sell value and the shi byte are
					// present in each record.
					if ((reqType >>> 5 & 0x01) != 0) {
						sell = sOut.readShortWithSign();
					}
					shi = 0;
					if ((reqType >>> 7 & 0x01) != 0) {
						shi = sOut.readByte();
					}

					datas[Math.abs(i - rank) + start][1] = Drawer.formatPrice(
							nowPrice, decimalSize);
					colors[Math.abs(i - rank) + start][1] = Drawer.getColor(
							nowPrice, yestserClosePrice);
					datas[Math.abs(i - rank) + start][2] = Drawer.formatRate4(
							nowPrice, yestserClosePrice);
					colors[Math.abs(i - rank) + start][2] = colors[Math.abs(i
							- rank)
							+ start][1];
					datas[Math.abs(i - rank) + start][3] = Drawer
							.formatRateHuge1000_2(sell);
					// Offsetting sell by 10000 and comparing it with 10000 lets the price color
					// helper color this column by the sign of sell.
					colors[Math.abs(i - rank) + start][3] = Drawer.getColor(
							sell + 10000, 10000);

					if (shi == 1) {
						colors[Math.abs(i - rank) + start][0] = -1;
					}
					datas[Math.abs(i - rank) + start][4] = code;
					colors[Math.abs(i - rank) + start][4] = -16711681;
				}
				// When the start row is unchanged and rows already exist, the response is an
				// in-place refresh (type 0); otherwise it is a new page (type 1). After a new page
				// the view scrolls one item: up for a later page, but only once 50 rows are held,
				// and down for an earlier page. The auto-refresh is registered again only after a
				// new page.
				if (screenId == 4065) {
					mTableLayout.setSendId(new_beginID);
					if (new_beginID == old_beginID
							&& mTableLayout.getDataLen() > 0) {
						type = 0;
					} else {
						type = 1;
					}
					mTableLayout.setData(type, datas, colors, cfg);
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
						setRegionIndex(0x69);
					}
				} else if (screenId > 4065) {
					mTableLayout.setSendId(new_beginID);
					if (new_beginID == old_beginID
							&& mTableLayout.getDataLen() > 0) {
						type = 0;
					} else {
						type = 1;
					}
					mTableLayout.setRegionData(Globe.region_data,
							Globe.region_colors);
					mTableLayout.setData(type, datas, colors);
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
						setRegionDetail(screenId - 4065);
					}
				} else if (screenId < 4065) {
					mTableLayout.setSendId(new_beginID);
					if (new_beginID == old_beginID
							&& mTableLayout.getDataLen() > 0) {
						type = 0;
					} else {
						type = 1;
					}
					mTableLayout.setData(type, datas, colors);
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
				}
			}
			// Reads the server time into Globe. From 15:30 onward, or outside hours 9 to 15, the
			// auto-refresh is removed. For example, 15:29 keeps refreshing and 15:30 stops it.
			data = (byte[]) resp.getData(2963);
			if (data != null) {
				StructResponse sOut = new StructResponse(data);
				sOut.readShort();
				sOut.readByte();
				sOut.readByte();
				Globe.hour = (int) sOut.readByte();
				Globe.minute = (int) sOut.readByte();
				Globe.second = (int) sOut.readByte();
				// 非交易时段停止自动刷新
				if (Globe.hour < 9
						|| Globe.hour > 15
						|| (Globe.hour == 15 && Globe.minute >= 30)) {
					delAutoRequest(autoRequest);
				}
			}
		} catch (Exception ex) {
			new_beginID = old_beginID;
			mTableLayout.forceSend(false);
			ex.printStackTrace();
		}
	}

	/**
	 * 表格自动刷新请求
	 */
	public void setCashRankingList()
	{
		// Refreshes the rows currently on screen, using the table's begin id and length rather
		// than new_beginID. It is stored in autoRequest so that a later delAutoRequest can remove
		// it.
		StructRequest[] requests = new StructRequest[2];
		requests[0] = new StructRequest(2955);
		requests[0].writeShort(requestID[index]);
		requests[0].writeShort(requestType); // 请求字节
		requests[0].writeByte(seqID); // 排序的指标字段id
		requests[0].writeByte(turn); // 升降序标志
		requests[0].writeShort(mTableLayout.getBeginId()); // 起始位置
		requests[0].writeShort(mTableLayout.getDataLen()); // 每次取多少条记录
		requests[1] = new StructRequest(2963);
		Request request = new Request(requests, screenId);
		this.setAutoRequest(request);
		autoRequest = request;
	}
	
	/**
	 * With a page size of 0 nothing is sent. Otherwise the auto-refresh is dropped first, so that
	 * no refresh of the old page is applied while the new page is loading.
	 */
	private void sendCashRankingList(boolean bp) {
		if (number == 0) {
			return;
		}

		mTableLayout.setTurn(turn);

		delAutoRequest(autoRequest);

		StructRequest[] requests = new StructRequest[2];
		requests[0] = new StructRequest(2955);
		requests[0].writeShort(requestID[index]);
		requests[0].writeShort(requestType); // 请求字节
		requests[0].writeByte(seqID); // 排序的指标字段id
		requests[0].writeByte(turn); // 升降序标志
		requests[0].writeShort(new_beginID); // 起始位置
		requests[0].writeShort(number); // 每次取多少条记录
		requests[1] = new StructRequest(2963);
		Request request = new Request(requests, screenId);
		sendRequest(request, bp);
	}

	/**
	 * Same layout as the market request, but the first field is the region number (screenId -
	 * 4065) instead of a market code.
	 */
	private void sendRegionDetail(int stockId, boolean bp) {

		delAutoRequest(autoRequest);

		StructRequest[] requests = new StructRequest[2];
		requests[0] = new StructRequest(2955);
		requests[0].writeShort(stockId);
		requests[0].writeShort(requestType); // 请求字节
		requests[0].writeByte(seqID); // 排序的指标字段id
		requests[0].writeByte(turn); // 升降序标志
		requests[0].writeShort(new_beginID); // 起始位置
		requests[0].writeShort(number); // 每次取多少条记录
		requests[1] = new StructRequest(2963);
		Request request = new Request(requests, screenId);
		sendRequest(request, bp);
	}

	/**
	 * Auto-refresh for a region detail screen, sized to the rows currently on screen.
	 */
	private void setRegionDetail(int stockId) {

		delAutoRequest(autoRequest);

		StructRequest[] requests = new StructRequest[2];
		requests[0] = new StructRequest(2955);
		requests[0].writeShort(stockId);
		requests[0].writeShort(requestType); // 请求字节
		requests[0].writeByte(seqID); // 排序的指标字段id
		requests[0].writeByte(turn); // 升降序标志
		requests[0].writeShort(mTableLayout.getBeginId()); // 起始位置
		requests[0].writeShort(mTableLayout.getDataLen()); // 每次取多少条记录
		requests[1] = new StructRequest(2963);
		Request request = new Request(requests, screenId);
		this.setAutoRequest(request);
		autoRequest = request;
	}
	
	/**
	 * Sends the region list request, pushing the current sort direction to the table for its
	 * header display.
	 */
	private void sendRegionIndex(int stockId, boolean bp) {

		delAutoRequest(autoRequest);

		mTableLayout.setTurn(turn);

		StructRequest[] requests = new StructRequest[2];
		requests[0] = new StructRequest(2955);
		requests[0].writeShort(stockId);
		requests[0].writeShort(requestType); // 请求字节
		requests[0].writeByte(seqID); // 排序的指标字段id
		requests[0].writeByte(turn); // 升降序标志
		requests[0].writeShort(new_beginID); // 起始位置
		requests[0].writeShort(number); // 每次取多少条记录
		requests[1] = new StructRequest(2963);
		Request request = new Request(requests, screenId);
		sendRequest(request, bp);
	}

	/**
	 * 行业指数 表格自动刷新请求
	 */
	private void setRegionIndex(int stockId)
	{
		// Auto-refresh for the region list, covering the rows on screen, and registered as
		// autoRequest.
		delAutoRequest(autoRequest);

		mTableLayout.setTurn(turn);

		StructRequest[] requests = new StructRequest[2];
		requests[0] = new StructRequest(2955);
		requests[0].writeShort(stockId);
		requests[0].writeShort(requestType); // 请求字节
		requests[0].writeByte(seqID); // 排序的指标字段id
		requests[0].writeByte(turn); // 升降序标志
		requests[0].writeShort(mTableLayout.getBeginId()); // 起始位置
		requests[0].writeShort(mTableLayout.getDataLen()); // 每次取多少条记录
		requests[1] = new StructRequest(2963);
		Request request = new Request(requests, screenId);
		this.setAutoRequest(request);
		autoRequest = request;
	}

	/**
	 * cid 2 moves to an earlier page and cid 3 moves to a later one; any other value is ignored.
	 * An earlier page starts 10 rows before the table's begin id, clamped at 0 (begin 25 gives 15,
	 * begin 5 gives 0), and nothing happens when already at 0. A later page starts after the
	 * table's end id, and only while data exists and the server reported more rows. The page size
	 * stays at 10 until goToTable resets it.
	 */
	public void sendTable(int cid) {
		if (screenId >= 4065) {
			if (cid == 2) {
				if (new_beginID == 0) {
					return;
				}
				delAutoRequest(autoRequest);
				number = 10;
				new_beginID = mTableLayout.getBeginId() - number > 0 ? mTableLayout
						.getBeginId() - number
						: 0;
				if (screenId == 4065) {
					sendRegionIndex(0x69, false);
				} else {
					sendRegionDetail(screenId - 4065, false);
				}
			} else if (cid == 3) {
				Vector<String[]> vec = mTableLayout.getData();
				if (vec == null || !mTableLayout.hasMoreInfo()) {
					return;
				}
				delAutoRequest(autoRequest);
				new_beginID = mTableLayout.getEndId() + 1;
				number = 10;
				if (screenId == 4065) {
					sendRegionIndex(0x69, false);
				} else {
					sendRegionDetail(screenId - 4065, false);
				}
			} else {
				return;
			}
		} else {
			if (cid == 2) {
				if (new_beginID == 0) {
					return;
				}
				delAutoRequest(autoRequest);
				number = 10;
				new_beginID = mTableLayout.getBeginId() - number > 0 ? mTableLayout
						.getBeginId() - number
						: 0;
				sendCashRankingList(false);
			} else if (cid == 3) {
				Vector<String[]> vec = mTableLayout.getData();
				if (vec == null || !mTableLayout.hasMoreInfo()) {
					return;
				}
				delAutoRequest(autoRequest);
				new_beginID = mTableLayout.getEndId() + 1;
				number = 10;
				sendCashRankingList(false);
			} else {
				return;
			}
		}
	}

	/**
	 * Number keys are swallowed. Left and right move the flipper selection, clamped to the list,
	 * but only while the flipper row has focus. Enter opens the selected market.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		this.keyCode = keyCode;
		if (isNumKey(keyCode)) {
			return true;
		}
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_LEFT:
			if (rl != null && rl.hasFocus()) {
				index--;
				if (index < 0) {
					index = 0;
				}
				flipperCtrl.setSelection(index);
			}
			return false;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			if (rl != null && rl.hasFocus()) {
				index++;
				if (index >= listName2.length) {
					index = listName2.length - 1;
				}
				flipperCtrl.setSelection(index);
			}
			return false;
		case KeyEvent.KEYCODE_ENTER:
			if (rl != null && rl.hasFocus()) {
				switchMarket(index);
			}
			break;
		case KeyEvent.KEYCODE_BACK:
			// If another screen is on the stack, back just closes this one; on the last screen it
			// shows dialog 0 instead.
			if (Globe.ViewContainer.size() > 1) {
				finish();
			} else {
				showDialog(0);
			}
			break;
		case KeyEvent.KEYCODE_MENU:
			openPopupwin();
			return false;
		case KeyEvent.KEYCODE_SEARCH:
			changeTo(SearchStockScreen.class);
			break;
		case KeyEvent.KEYCODE_CHANNEL_UP:
			if(mTableLayout.getVisibility() == View.VISIBLE)
			mTableLayout.requestFocus();
			return true;
		case KeyEvent.KEYCODE_CHANNEL_DOWN:
			if(mTableLayout.getVisibility() == View.VISIBLE)
			mTableLayout.requestFocus();
			return true;
		default:
			return false;
		}
		return false;
	}

	/**
	 * Clears the key remembered by onKeyDown.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		this.keyCode = 0;
		return super.onKeyUp(keyCode, event);
	}
	
	/**
	 * Touches reaching the activity are always consumed; the table and flipper handle their own
	 * touches.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}
	
	public void onCreateOptionMenu(Menu menu) {

	}

	public void onOptionMenuSelect(int menuID) {

	}

	@Override
	public void openPopupwin() {
		int width = Globe.fullScreenWidth;
		// Lays the items out five per row and rounds up, with at least one row: 7 items give 2
		// rows, 10 give 2, and 3 give 1.
		int rows = adapter.getCount() <= 5 ? 1
				: (adapter.getCount() % 5 == 0 ? adapter.getCount() / 5
						: (adapter.getCount() / 5 + 1));
		int height = Globe.popUpWin_Height * rows;
		layoutPopupwin(width, height, adapter);
		super.openPopupwin();
	}

	@Override
	public void update() {

	}

	/**
	 * Each case clears the screen stack except screen 1000 before opening the chosen section. Id 2
	 * and ids above 7 have no case and do nothing.
	 */
	public void popWinItemSelected(int id) {
		Bundle bd;
		switch (id) {
		case 0:// 股指
			removeScreenWithoutId(1000);
			bd = new Bundle();
			bd.putInt("screenId", 1110);
			changeTo(StockListScreen.class, bd);
			break;
		case 1:// 沪深
			Globe.canShowFXJ = false;
			// Bit 13 of Globe.limits grants the arrow permission. Together with the stock-pond
			// flag, it picks one of four submenu ids: 1001 with both, 1004 with arrows only, 1005
			// with the pond only, and 1003 with neither.
			if ((int) (Globe.limits >>> 13 & 1L) == 1) {
				Globe.canShowFXJ = true;
			}
			// 判断选股的权限和方向箭头的权限
			bd = new Bundle();
			if (Globe.canShowStockPond && Globe.canShowFXJ) {
				bd.putInt("screenId", 1001);
			} else if (!Globe.canShowStockPond && Globe.canShowFXJ) {
				bd.putInt("screenId", 1004);
			} else if (Globe.canShowStockPond && !Globe.canShowFXJ) {
				bd.putInt("screenId", 1005);
			} else {
				bd.putInt("screenId", 1003);
			}
			removeScreenWithoutId(1000);
			changeTo(SubMenuScreen.class, bd);
			break;
		case 3:// 期货
			removeScreenWithoutId(1000);
			bd = new Bundle();
			bd.putInt("screenId", 4100);
			changeTo(FutruesScreen.class, bd);
			break;
		case 4:// 基金
			removeScreenWithoutId(1000);
			bd = new Bundle();
			bd.putInt("screenId", 2601);
			bd.putBoolean("isStock", true);
			changeTo(FundListScreen.class, bd);
			break;
		case 5:// 外盘
			// The foreign market section opens only if limit check 1 passes; otherwise the stack
			// is left as it was.
			if (Functions.LimitCheck(1, this)) {
				removeScreenWithoutId(1000);
				bd = new Bundle();
				bd.putInt("screenId", 5002);
				changeTo(WorldMarketScreen.class, bd);
			}
			break;
		case 6:// 港股
			removeScreenWithoutId(1000);
			changeTo(HKMarketScreen.class);
			break;
		case 7:// 债券
			removeScreenWithoutId(1000);
			bd = new Bundle();
			bd.putInt("screenId", 4007);
			changeTo(BondScreen.class, bd);
			break;
		}
	}

	/**
	 * Hands network failures to the shared no-argument handler.
	 */
	@Override
	public void httpException(Exception e) {
		httpException();
	}
}
