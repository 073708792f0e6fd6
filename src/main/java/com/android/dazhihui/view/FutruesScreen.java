/*
 * Shows a catalogue of futures and option markets as grids of menus and, once a table is chosen, a
 * paged quote table. A catalogue request (2937) returns a tree that readList flattens into the
 * parallel vectors listName and listData, storing child lists before their parents so the top
 * level ends up last, while listPath records the layers the user walked through. selectItem turns
 * a grid click into either a child grid (goToList) or a table (goToTable), and a table sends a
 * 2938 request carrying table index, sort direction, sort field, start row and row count. Each
 * 2938 reply fills one page of the table, and setFutureTable rebuilds the same request over the
 * loaded rows as the screen's auto request. Popup menus switch sub-table, sort field or sort
 * direction, and each switch resets paging to row 0.
 */
package com.android.dazhihui.view;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
 * 期货（期权）、IB页面
 */
public class FutruesScreen extends WindowsManager {
	// 相对于Globe中fund类型
	private static int DATA_TYPE = 0, DATA_KIND = 1, DATA_ID_LEN = 2,
			DATA_SON_ID = 3, DATA_SHOW_TYPE = 4, DATA_SUM = 5;

	/**
	 * Popup menu adapter built from stockcash_popwin_array; its item count decides how many rows
	 * openPopupwin reserves.
	 */
	private GridViewAdapter adapter = null;
	/**
	 * One int array per list, holding DATA_SUM (5) ints per entry: type, kind, id or length, child
	 * list index and show type. The index matches listName.
	 */
	private Vector<int[]> listData;
	private static int listNameIndex = 0;
	/**
	 * Null until initList runs; httpCompleted relies on this to choose between showing the grid
	 * and opening a table directly.
	 */
	private GridView mGw;
	private CustomTitle title;
	/**
	 * tableIndex is the first short of every 2938 request. Kinds 7, 8 and 127 select the futures
	 * layout. menuGroupId is the listData index of the clicked item's child list, or -1 for a leaf
	 * or before any click.
	 */
	private int tableIndex, tableKind, menuGroupId;
	private Rectangle rec_table_2;
	/**
	 * Chooses headers/canClick1 or headers2/canClick2 and the column layout that httpCompleted
	 * writes.
	 */
	private boolean isFuture;
	/**
	 * Stack of list indexes the user has entered; a table entry pushes -1. The top element is the
	 * list whose entries the grid shows.
	 */
	private Vector<Integer> listPath;
	/**
	 * Last clicked grid position. After a fresh catalogue load with no grid, it becomes the table
	 * id, and goToList uses it to pick the parent title.
	 */
	private int listIndex;
	/**
	 * Null until goToTable runs, so code reached from a grid-only screen must check it first.
	 */
	private TableLayout mTableLayout;
	String[] headers = null;
	String[] headers2 = null;
	// 存放可排序表头
	boolean[] canClick1 = new boolean[] { false, true, true, false, false,
			true, true, true, false, false, false, false };
	/**
	 * canClick1 pairs with headers and canClick2 with headers2; goToTable passes the pair that
	 * isFuture selects.
	 */
	boolean[] canClick2 = new boolean[] { false, true, true, false, false,
			true, false, false, false, false };
	/**
	 * Names of the entries in the current grid. MyAdapter reads it directly, and goToTable looks
	 * up a table title by position in it.
	 */
	private String mainListName[];
	/**
	 * Name arrays in the same order as listData, so one index addresses both the names and the
	 * records of a list.
	 */
	private Vector<String[]> listName;
	// 子表列表
	private String[] subTableName;
	// 进入表子菜单触发了表sort参数
	private String listName_ = "", tableName = "";
	/**
	 * Contract codes of the page last received, in row order; replaced by every 2938 reply.
	 */
	private String[] codes = null;

	// 期货行情的排序
	private int seqID = 0, sendSeqId = 0;
	/**
	 * seqTable sets turn to 1 when Globe.isSortUp and to 0 otherwise. sendSeqId keeps the menu
	 * index so sortItemSelect can resend with only the direction changed.
	 */
	private byte turn = 0;
	// 排序请求翻页相关
	private int number = 0, new_beginID = 0, old_beginID = 0;

	/**
	 * Last key pressed; onKeyUp resets it to 0.
	 */
	int keyCode;

	@Override
	public void init() {
		// screenId in the extras picks the path: 4100 builds the top-level grid, 65533 opens the
		// fixed futures table with no catalogue request, and any other id loads the catalogue
		// without a grid, so the reply opens goToTable(listIndex).
		Intent i = getIntent();
		Bundle b = i.getExtras();
		screenId = b.getInt("screenId");
		menuGroupId = -1;
		headers = getResources().getStringArray(R.array.future_table_header_1);
		headers2 = getResources().getStringArray(
				R.array.future_table_header_2);
		adapter = new GridViewAdapter(this, 2, null,
				getResources()
						.getStringArray(R.array.stockcash_popwin_array));
		switch (screenId) {
		case 4100:
			screenId = 4100;
			initList();
			title.setTitle(getString(R.string.gz_qh));
			listName = new Vector<String[]>();
			listData = new Vector<int[]>();
			listPath = new Vector<Integer>();
			sendList();
			break;
		default:
			if (screenId == 65533) {
				goToTable(screenId);
			} else {
				listName = new Vector<String[]>();
				listData = new Vector<int[]>();
				// listPath may already hold layers in this instance, so it is created only when
				// missing.
				if (listPath == null) {
					listPath = new Vector<Integer>();
				}
				setContentView(R.layout.fundlist_layout);
				sendList();
			}
			break;
		}
	}

	@Override
	public void RectangleInit() {
		// The table area starts below the title bar plus 10% of Globe.arg1 and spans the full
		// width; rec_table_2 is given the same Rectangle.
		if (orientation == 0) {
			Globe.recTable = new Rectangle(0, Globe.Title_H
					+ Globe.arg1 * 10 / 100, Globe.fullScreenWidth,
					Globe.fullScreenHeight - Globe.Title_H);
		} else {
			Globe.recTable = new Rectangle(0, Globe.Title_H
					+ Globe.arg1 * 10 / 100, Globe.fullScreenWidth,
					Globe.fullScreenHeight - Globe.Title_H);
		}
		rec_table_2 = Globe.recTable;
	}

	@Override
	public void BitmapInit() {

	}

	@Override
	public void httpCompleted(Response response) {
		// A response can carry both message types, so each block runs only when its data is
		// present.
		byte[] data = response.getData(2937);
		if (data != null) {
			StructResponse hb = new StructResponse(data);
			// notenum is the number of top-level lists. A name string and three bytes are skipped,
			// then len gives the entry count of every top-level list.
			int notenum = hb.readShort();
			// 跳过名字长度以及名字
			hb.readString();
			hb.readByte();
			hb.readByte();
			hb.readByte();
			int len = hb.readShort();
			for (int j = 0; j < notenum; j++) {
				readList(hb, len);
			}

			// 当前Id为对应名称的Id.
			int id = listName.size() - 1;
			// readList stores a list only after all its children, so the last stored list is the
			// top level, and it becomes the first layer of listPath.
			listPath.addElement(new Integer(id));
			mainListName = listName.elementAt(id);
			// With a grid on screen the catalogue is shown. Without one, the screen was opened for
			// a table and goes straight to it.
			if (mGw != null) {
				MyAdapter adapter = new MyAdapter();
				mGw.setAdapter(adapter);
				mGw.setSelection(Globe.futrueSelect);
			} else {
				goToTable(listIndex);
			}
		}
		data = response.getData(2938);
		if (data != null) {
			StructResponse hb = new StructResponse(data);
			int allLength, pageLength;
			// allLength is the total row count of the table; pageLength is the number of rows in
			// this reply.
			allLength = hb.readShort();
			pageLength = hb.readShort();
			final int dataCount = pageLength;

			final int rowCount;

			// The column count follows the header set in use, so the futures and non-futures
			// branches below write different column indexes.
			rowCount = isFuture ? headers.length : headers2.length;
			final String[][] data2 = new String[dataCount][rowCount];
			codes = new String[dataCount];
			final int[][] myColors = new int[dataCount][rowCount];
			int count = 0;

			// Rows remain past this page when begin plus page size is below the total: begin 20,
			// 10 rows, total 50 gives 30 < 50, so more info is on.
			if (new_beginID + dataCount < allLength) {
				mTableLayout.setMoreInfo(true);
			} else {
				mTableLayout.setMoreInfo(false);
			}
			mTableLayout.setAllLength(allLength);

			// Since count is 0, the row index is pageLength-1-k, so records land in the order they
			// arrive. With pageLength 3: k=2 fills row 0, k=1 row 1 and k=0 row 2.
			for (int k = pageLength - 1; k >= count; k--) {
				codes[Math.abs(k - (pageLength - 1)) + count] = hb
						.readString();
				data2[Math.abs(k - (pageLength - 1)) + count][0] = hb
						.readString();
				myColors[Math.abs(k - (pageLength - 1)) + count][0] = 0xFFFF9C00;
				// Decimal places for every price field in this record, passed to the Drawer
				// formatters.
				final int decimal = hb.readByte();
				// 市场类型
				hb.readShort();
				final int lastPrice = hb.readInt();
				final int closePrice = hb.readInt();
				final int nowVolume = hb.readInt();// 现量
				final int uplimit = hb.readInt();
				final int downlimit = hb.readInt();
				final int openPrice = hb.readInt();
				// This field is read only to keep the stream aligned with the fields that follow.
				hb.readInt();
				final int settle = hb.readInt();
				final int prevSettle = hb.readInt();
				final int chicang = hb.readInt();
				int nhChiCang = hb.readInt();
				// 无昨结算时以收盘价为基准
				int prevClose = prevSettle;
				if (prevSettle == 0) {
					prevClose = closePrice;
				}
				// Futures layout: rate, change and the colours of settle and limits all use
				// prevClose. Column 4 holds closePrice, column 5 the day's change in open interest
				// and column 7 the open interest itself.
				if (isFuture) {
					data2[Math.abs(k - (pageLength - 1)) + count][1] = Drawer
							.formatPrice(lastPrice, decimal);
					myColors[Math.abs(k - (pageLength - 1)) + count][1] = Drawer
							.getColor(lastPrice, prevClose);
					data2[Math.abs(k - (pageLength - 1)) + count][2] = Drawer
							.formatRate4(lastPrice, prevClose);
					myColors[Math.abs(k - (pageLength - 1)) + count][2] = myColors[Math
							.abs(k - (pageLength - 1)) + count][1];
					data2[Math.abs(k - (pageLength - 1)) + count][3] = Drawer
							.formatDelta(lastPrice, prevClose, decimal);
					myColors[Math.abs(k - (pageLength - 1)) + count][3] = myColors[Math
							.abs(k - (pageLength - 1)) + count][1];
					data2[Math.abs(k - (pageLength - 1)) + count][4] = Drawer
							.formatPrice(closePrice, decimal);
					myColors[Math.abs(k - (pageLength - 1)) + count][4] = 0xFFFFFFFF;
					// 日增仓
					data2[Math.abs(k - (pageLength - 1)) + count][5] = Drawer
							.format(chicang - nhChiCang, 0);
					myColors[Math.abs(k - (pageLength - 1)) + count][5] = 0xFFFFFFFF;
					// 持仓量
					data2[Math.abs(k - (pageLength - 1)) + count][7] = Functions
							.formatNumString(String.valueOf(chicang));
					myColors[Math.abs(k - (pageLength - 1)) + count][7] = 0xFFFFFF00;

					data2[Math.abs(k - (pageLength - 1)) + count][6] = Functions
							.formatNumString(Drawer.parseLong(nowVolume));
					myColors[Math.abs(k - (pageLength - 1)) + count][6] = 0xFF00FFFF;
					// 开盘
					data2[Math.abs(k - (pageLength - 1)) + count][9] = Drawer
							.formatPrice(openPrice, decimal);
					myColors[Math.abs(k - (pageLength - 1)) + count][9] = 0xFFFFFFFF;
					data2[Math.abs(k - (pageLength - 1)) + count][8] = Drawer
							.formatPrice(settle, decimal);
					myColors[Math.abs(k - (pageLength - 1)) + count][8] = Drawer
							.getColor(settle, prevClose);
					// 涨停
					data2[Math.abs(k - (pageLength - 1)) + count][10] = Drawer
							.formatPrice(uplimit, decimal);
					myColors[Math.abs(k - (pageLength - 1)) + count][10] = Drawer
							.getColor(uplimit, prevClose);
					// 跌停
					data2[Math.abs(k - (pageLength - 1)) + count][11] = Drawer
							.formatPrice(downlimit, decimal);
					myColors[Math.abs(k - (pageLength - 1)) + count][11] = Drawer
							.getColor(downlimit, prevClose);
					// Column 12 repeats the contract code. Because rowCount is headers.length,
					// this write needs at least 13 futures headers.
					data2[Math.abs(k - (pageLength - 1)) + count][12] = codes[Math
							.abs(k - (pageLength - 1)) + count];
					myColors[Math.abs(k - (pageLength - 1)) + count][12] = 0xFFFFFF00;

				} else {
					// Non-futures layout: formatRate instead of formatRate4, prevClose rather than
					// closePrice in column 4, volume in column 5, and the code in the last column,
					// 10.
					data2[Math.abs(k - (pageLength - 1)) + count][1] = Drawer
							.formatPrice(lastPrice, decimal);
					myColors[Math.abs(k - (pageLength - 1)) + count][1] = Drawer
							.getColor(lastPrice, prevClose);
					data2[Math.abs(k - (pageLength - 1)) + count][2] = Drawer
							.formatRate(lastPrice, prevClose);
					myColors[Math.abs(k - (pageLength - 1)) + count][2] = myColors[Math
							.abs(k - (pageLength - 1)) + count][1];
					data2[Math.abs(k - (pageLength - 1)) + count][3] = Drawer
							.formatDelta(lastPrice, prevClose, decimal);
					myColors[Math.abs(k - (pageLength - 1)) + count][3] = myColors[Math
							.abs(k - (pageLength - 1)) + count][1];
					data2[Math.abs(k - (pageLength - 1)) + count][4] = Drawer
							.formatPrice(prevClose, decimal);
					myColors[Math.abs(k - (pageLength - 1)) + count][4] = 0xFFFFFFFF;
					data2[Math.abs(k - (pageLength - 1)) + count][5] = Functions
							.formatNumString(Drawer.parseLong(nowVolume));
					myColors[Math.abs(k - (pageLength - 1)) + count][5] = 0xFF00FFFF;

					// 开盘
					data2[Math.abs(k - (pageLength - 1)) + count][7] = Drawer
							.formatPrice(openPrice, decimal);
					myColors[Math.abs(k - (pageLength - 1)) + count][7] = 0xFFFFFFFF;
					data2[Math.abs(k - (pageLength - 1)) + count][6] = Drawer
							.formatPrice(settle, decimal);
					myColors[Math.abs(k - (pageLength - 1)) + count][6] = Drawer
							.getColor(settle, prevClose);
					// 涨停
					data2[Math.abs(k - (pageLength - 1)) + count][8] = Drawer
							.formatPrice(uplimit, decimal);
					myColors[Math.abs(k - (pageLength - 1)) + count][8] = Drawer
							.getColor(uplimit, prevClose);
					// 跌停
					data2[Math.abs(k - (pageLength - 1)) + count][9] = Drawer
							.formatPrice(downlimit, decimal);
					myColors[Math.abs(k - (pageLength - 1)) + count][9] = Drawer
							.getColor(downlimit, prevClose);
					data2[Math.abs(k - (pageLength - 1)) + count][10] = codes[Math
							.abs(k - (pageLength - 1)) + count];
					myColors[Math.abs(k - (pageLength - 1)) + count][10] = 0xFFFFFF00;

				}
			}
			// Stores the begin row of this page in the table before the rows are handed over.
			mTableLayout.setSendId(new_beginID);
			int count_;
			// count_ is 0 only when the page start is unchanged and the table already holds rows,
			// which is what an auto refresh returns. A new page or a first load gives 1.
			if (new_beginID == old_beginID && mTableLayout.getDataLen() > 0) {
				count_ = 0;
			} else {
				count_ = 1;
			}
			mTableLayout.setData(count_, data2, myColors);
			mTableLayout.forceSend(false);
			// Moving forward scrolls up one item only once 50 or more rows are held; moving back
			// always scrolls down one item.
			if (new_beginID != old_beginID) {
				// 逐屏
				if (new_beginID > old_beginID) {
					// 滚屏
					if (mTableLayout.getDataLen() >= 50) {
						mTableLayout.moveUpOneItem();
					}
				} else {
					mTableLayout.moveDownOneItem();
				}
			}
			// Recorded so the next reply can tell a refresh from a page move.
			old_beginID = new_beginID;
			// After a new page or first load the auto request is rebuilt to cover every row now
			// loaded.
			if (count_ == 1) {
				setFutureTable();
			}
		}

	}

	/**
	 * Reads len entries, each a name, show type, kind, type and a signed short. A type-0 entry is
	 * a leaf whose short is kept as its id. Any other type means the short is the length of a
	 * child list, read recursively right away. Every list is appended to listName and listData
	 * only after its children, so a child always has a smaller index than its parent.
	 */
	public void readList(StructResponse hb, int len) {
		String tmp_[] = new String[len];
		int data[] = new int[DATA_SUM * len];
		int showType_, kind_, type_, sonLen_;
		for (int j = 0; j < len; j++) {
			tmp_[j] = hb.readString();
			showType_ = hb.readByte();
			kind_ = hb.readByte();
			type_ = hb.readByte();
			sonLen_ = hb.readShortWithSign();
			// The signed short read is compared against -2 (0xfffe) and -1 (0xffff). Both markers
			// leave the entry's five slots at zero and read no child list.
			if (sonLen_ == -2) {
				System.out.println("NO USED ID");
			} else if (sonLen_ != -1) {
				data[DATA_SUM * j + DATA_TYPE] = type_;
				data[DATA_SUM * j + DATA_KIND] = kind_;
				data[DATA_SUM * j + DATA_ID_LEN] = sonLen_;
				data[DATA_SUM * j + DATA_SHOW_TYPE] = showType_;
				// A leaf stores -1 as its child index, which selectItem reads as "open a table".
				if (type_ == 0) {
					data[DATA_SUM * j + DATA_SON_ID] = -1;
				} else {
					// The child list is appended during the recursive call, so its index is
					// listName.size()-1. Example: top list entry 1 has 3 children; the children
					// become list 0, the top list becomes list 1, and entry 1 stores child index
					// 0.
					readList(hb, sonLen_);
					data[DATA_SUM * j + DATA_SON_ID] = listName.size() - 1;
					listNameIndex++;
				}
			}

		}
		// Appended after every child list of this level, which is why the outermost list ends up
		// last.
		listName.add(tmp_);
		listData.add(data);
	}

	// 获取目录信息
	private void sendList() {
		// Counter restarts because the whole catalogue tree is read again from the reply.
		listNameIndex = 0;
		StructRequest hbs = new StructRequest(2937);
		Request resquest = new Request(hbs, 4100);
		sendRequest(resquest, true);
		hbs.cloese();
	}

	// 發送表格數據
	private void sendFutureTable(boolean force) {
		// The request body is table index (short), direction (byte), sort field (byte), begin row
		// (short) and row count (short). It also becomes the auto request, so later refreshes
		// repeat this page.
		mTableLayout.setTurn(turn);
		StructRequest hb = new StructRequest(2938);
		hb.writeShort(tableIndex);
		hb.writeByte(turn);
		hb.writeByte(seqID);
		hb.writeShort(new_beginID);
		hb.writeShort(number);
		Request resquest = new Request(hb, screenId);
		sendRequest(resquest, force);
		setAutoRequest(resquest);
		hb.cloese();
	}

	/**
	 * Builds the same request as sendFutureTable but spans the table's current begin id and data
	 * length, so the periodic refresh covers every loaded row. It is only registered as the auto
	 * request, not sent.
	 */
	public void setFutureTable() {
		StructRequest hbs = new StructRequest(2938);
		hbs.writeShort(tableIndex);
		hbs.writeByte(turn);
		hbs.writeByte(seqID);
		hbs.writeShort(mTableLayout.getBeginId());
		hbs.writeShort(mTableLayout.getDataLen());
		Request resquest = new Request(hbs, screenId);
		setAutoRequest(resquest);
		autoRequest = resquest;

	}

	@Override
	public void sendTable(int request) {
		Vector<String[]> data;
		// Request 2 pages backward by 10 rows, clamped at 0: begin 25 gives 15, begin 6 gives 0.
		// Nothing is sent when already at row 0.
		if (request == 2) {
			if (new_beginID != 0) {
				delAutoRequest(autoRequest);
				number = 10;
				new_beginID = (mTableLayout.getBeginId() - number) > 0 ? (mTableLayout
						.getBeginId() - number)
						: 0;
				sendFutureTable(false);
			}
		} else if (request == 3) {
			data = mTableLayout.getData();
			if (data != null && mTableLayout.hasMoreInfo()) {
				delAutoRequest(autoRequest);
				new_beginID = mTableLayout.getEndId() + 1;
				number = 10;
				sendFutureTable(false);
			}
		}

	}

	@Override
	public void clean() {

	}

	/**
	 * Rebuilds the grid screen. It must run before mGw or title is used, and the focus listener
	 * jumps to item 0 whenever the grid gains focus.
	 */
	public void initList() {
		setContentView(R.layout.fundlist_layout);
		// 初始化FatherLayout
		setFatherLayout(findViewById(R.id.fundlist_layout));
		title = (CustomTitle) findViewById(R.id.fund_upbar);
		mGw = (GridView) findViewById(R.id.fundgridview);
		mGw.setOnItemClickListener(new m_onItemClickListener());
		mGw.requestFocus();
		mGw.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mGw.setSelection(0);
				}
			}
		});
	}

	/**
	 * Saves the position in listIndex and Globe.futrueSelect, which later grids and onResume use
	 * to restore the selection.
	 */
	class m_onItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			listIndex = arg2;
			selectItem(arg2);
			Globe.futrueSelect = arg2;
		}

	}

	/**
	 * Shows mainListName as read at each call, so a new adapter must be set after mainListName
	 * changes.
	 */
	class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mainListName.length;
		}

		@Override
		public Object getItem(int position) {
			return mainListName[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			// Recycled views keep their Holder in the tag, so inflation and lookup happen once per
			// view.
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(FutruesScreen.this).inflate(
						R.layout.ui_gw_webtree, null);
				holder.tv = (TextView) convertView
						.findViewById(R.id.gw_item_tv);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			holder.tv.setText(mainListName[position]);

			return convertView;
		}

		class Holder {
			TextView tv;
		}
	}

	/**
	 * The top-level list keeps screenId 4100; any other list id gets 4100+(id+1)*10, so list 0
	 * becomes 4110.
	 */
	public void goToList(int id) {
		if (id == listName.size() - 1) {
			screenId = 4100;
		} else {
			screenId = 4100 + (id + 1) * 10;
		}

		initList();
		String[] name = (String[]) listName.elementAt(id);
		String[] parentName = mainListName;
		mainListName = name;
		ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this,
				R.layout.simple_list_item_1, name);
		MyAdapter gAdapter = new MyAdapter();
		mGw.setAdapter(gAdapter);
		mGw.setSelection(Globe.futrueSelect);
		AnimationSet animationSet = new AnimationSet(true);
		// 透明表格效果
		Animation translateAnimation = new AlphaAnimation(0f, 1f);
		translateAnimation.setDuration(50);
		animationSet.addAnimation(translateAnimation);
		translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		translateAnimation.setDuration(200);
		animationSet.addAnimation(translateAnimation);
		// Each grid item starts its fade and slide-in half an item's duration after the previous
		// one.
		LayoutAnimationController lp2 = new LayoutAnimationController(
				animationSet, 0.5f);
		mGw.setLayoutAnimation(lp2);

		// The top level shows the fixed catalogue title. A child list is titled with the parent
		// entry the user clicked, found through listIndex.
		if (id == listName.size() - 1) {
			title.setTitle(getString(R.string.gz_qh));
		} else {
			title.setTitle(parentName[listIndex]);
		}
	}

	// 根据item进入到不同的表格，screenId为 4100 + (id + 1) * 10
	public void goToTable(int id) {
		String headName;
		// 65533 is the fixed futures table: screenId 4110, table index 65533, futures headers and
		// kind 127. Other ids take screenId 4100+(id+1)*10 and the entry name as title, or the
		// group name when a group was clicked.
		if (id == 65533) {
			screenId = 4100 + 10;
			headName = getString(R.string.gzqh);
			listName_ = headName;
			tableIndex = 65533;
			this.isFuture = true;
			tableKind = 127;
		} else {
			screenId = 4100 + (id + 1) * 10;
			headName = mainListName[id];
			listName_ = mainListName[id];
			if (menuGroupId >= 0) {
				headName = tableName;
			}
		}
		setContentView(R.layout.table_layout);
		// 初始化FatherLayout
		setFatherLayout(findViewById(R.id.table_layout));
		title = (CustomTitle) findViewById(R.id.table_upbar);
		title.setTitle(listName_);
		// 正序：升序，逆序：降序
		seqID = 0;
		turn = 1;
		// Paging restarts at row 0 whenever a table opens. Kind 127 defaults to sort field 1 with
		// direction 0, and every other kind to field 0 with direction 1.
		new_beginID = 0;
		old_beginID = 0;
		if (tableKind == 127) {
			seqID = 1;
			turn = 0;
		}
		mTableLayout = (TableLayout) findViewById(R.id.table_tableLayout);
		// 可获得焦点
		mTableLayout.setFocusable(true);
		mTableLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				mTableLayout.setFocus(hasFocus);
				mTableLayout.postInvalidate();
			}
		});
		if (this.isFuture) {
			mTableLayout.setHeaders(headers);
			mTableLayout.setCanClick(canClick1);
		} else {
			mTableLayout.setHeaders(headers2);
			mTableLayout.setCanClick(canClick2);
		}
		// Kind 127 tables pass 2 as the head column; all others pass 0.
		if (tableKind == 127) {
			mTableLayout.setHeadColum(2);
		} else {
			mTableLayout.setHeadColum(0);
		}

		mTableLayout.setTurn(turn);

		RelativeLayout.LayoutParams m_LayoutParams = null;
		// Tables without a sub-table menu use rec_table_2, which RectangleInit sets.
		if (subTableName == null || subTableName.length == 0) {
			m_LayoutParams = new RelativeLayout.LayoutParams(
					rec_table_2.getWidth(), rec_table_2.getHeight());
			m_LayoutParams.setMargins(rec_table_2.getX(), rec_table_2.getY(), 0,
					0);
		} else {
			m_LayoutParams = new RelativeLayout.LayoutParams(
					Globe.recTable.getWidth(), Globe.recTable.getHeight());
			m_LayoutParams.setMargins(Globe.recTable.getX(),
					Globe.recTable.getY(), 0, 0);
		}
		mTableLayout.setLayoutParams(m_LayoutParams);
		mTableLayout.setStockName(headName);

		// The first request asks for Globe.Table_Number_ rows; later page moves use 10.
		number = Globe.Table_Number_;

		sendFutureTable(true);
		mTableLayout.requestFocus();
	}

	public String[] getSubTableName() {
		return subTableName;
	}

	/**
	 * Looks up the clicked entry in the list on top of listPath. A group (child index >= 0) opens
	 * its first child's table and offers the children as sub-tables. A leaf uses its own id and
	 * kind with show type 1 and no sub-tables.
	 */
	public void selectItem(int arg2) {
		int layerId = listPath.elementAt(listPath.size() - 1).intValue();
		menuGroupId = listData.elementAt(layerId)[DATA_SON_ID + DATA_SUM * arg2];
		int showType;
		if (menuGroupId >= 0) {
			tableIndex = listData.elementAt(menuGroupId)[DATA_ID_LEN];
			tableKind = listData.elementAt(menuGroupId)[DATA_KIND];
			showType = listData.elementAt(menuGroupId)[DATA_SHOW_TYPE];
			tableName = listName.elementAt(menuGroupId)[0];
			subTableName = listName.elementAt(menuGroupId);
			System.out.println("=====subTableName: "
					+ subTableName.toString());
		} else {
			tableIndex = listData.elementAt(layerId)[DATA_ID_LEN + DATA_SUM
					* arg2];
			tableKind = listData.elementAt(layerId)[DATA_KIND + DATA_SUM * arg2];
			showType = 1;
			tableName = "";
			subTableName = null;
		}
		// Only kinds 7, 8 and 127 use the futures columns and sort mapping.
		if (tableKind == 7 || tableKind == 8 || tableKind == 127) {
			this.isFuture = true;
		} else {
			this.isFuture = false;
		}
		// Show type 0 pushes the child list and opens it as a grid; any other value pushes -1 and
		// opens a table for the clicked position.
		if (showType == 0) {
			layerId = menuGroupId;
			listPath.addElement(new Integer(layerId));
			goToList(layerId);
		} else {
			listPath.addElement(new Integer(-1));
			goToTable(arg2);
		}
	}

	@Override
	public void menuItemSelect(int id) {
		// While Globe.isFirstMenu is set, the menu lists sub-tables and id selects one. Otherwise
		// it lists sort fields and seqTable receives id+1, except that item 2 maps to 5 for
		// non-futures tables. Item 14 always sorts.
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
				if (this.isFuture) {
					seqTable(3);
				} else {
					seqTable(5);
				}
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
			} else {
				seqTable(7);
			}
			break;
		case 7:
			if (Globe.isFirstMenu) {
				switchMarket(7);
			} else {
				seqTable(8);
			}
			break;
		case 8:
			if (Globe.isFirstMenu) {
				switchMarket(8);
			} else {
				seqTable(9);
			}
			break;
		case 9:
			if (Globe.isFirstMenu) {
				switchMarket(9);
			} else {
				seqTable(10);
			}
			break;
		case 10:
			if (Globe.isFirstMenu) {
				switchMarket(10);
			} else {
				seqTable(11);
			}
			break;
		case 11:
			if (Globe.isFirstMenu) {
				switchMarket(11);
			} else {
				seqTable(12);
			}
			break;
		case 12:
			if (Globe.isFirstMenu) {
				switchMarket(12);
			} else {
				seqTable(13);
			}
			break;
		case 13:
			if (Globe.isFirstMenu) {
				switchMarket(13);
			} else {
				seqTable(14);
			}
			break;
		case 14:
			seqTable(15);
			break;
		default:
			break;
		}

	}

	@Override
	public void switchMarket(int id) {
		// Picks entry id of the current group as the new table, resets paging and clears the shown
		// rows before a forced request. It also clears isFirstMenu so the next menu selection
		// sorts.
		new_beginID = 0;
		old_beginID = 0;
		tableIndex = listData.elementAt(menuGroupId)[DATA_ID_LEN + DATA_SUM
				* id];
		tableKind = listData.elementAt(menuGroupId)[DATA_KIND + DATA_SUM * id];
		if (tableKind == 7 || tableKind == 8 || tableKind == 127) {
			this.isFuture = true;
		} else {
			this.isFuture = false;
		}
		tableName = listName.elementAt(menuGroupId)[id];
		String titleName = listName_ + "-" + tableName;
		super.setTitle(titleName);
		mTableLayout.removeData();
		mTableLayout.revertAllPosition();
		mTableLayout.setStockName(tableName);
		Globe.isFirstMenu = false;
		sendFutureTable(true);
	}

	@Override
	public void seqTable(int cid) {
		Functions.Log("seqtable id = " + cid);
		int id;
		id = 0;
		// Maps a menu index to the server's sort field. Any index without a case sends field 0.
		if (this.isFuture) {
			switch (cid) {
			case 1:
				id = 2;
				break;// 合约编码
			case 2:
				id = 1;
				break;// 合约名称
			case 3:
				id = 5;
				break;// 持仓量
			case 4:
				id = 3;
				break;// 涨幅
			case 5:
				id = 4;
				break;// 涨幅绝对值
			default:
				break;
			}
		} else {
			switch (cid) {
			case 1:
				id = 2;
				break;// 合约编码
			case 2:
				id = 1;
				break;// 合约名称
			case 5:
				id = 3;
				break;// 成交量
			default:
				break;
			}
		}

		// Direction follows Globe.isSortUp. A new sort always starts again from row 0 with the
		// table emptied.
		if (!Globe.isSortUp) {
			turn = 0;
		} else {
			turn = 1;
		}
		seqID = id;
		sendSeqId = cid;
		new_beginID = 0;
		old_beginID = 0;
		mTableLayout.revertYPosition();
		mTableLayout.removeData();
		sendFutureTable(false);
	}

	@Override
	public void sortItemSelect(int id) {
		// Item 0 sets descending and item 1 ascending, then reruns the last sort menu index saved
		// in sendSeqId.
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
	public void onCreateOptionMenu(Menu menu) {

	}

	@Override
	public void onOptionMenuSelect(int id) {

	}

	@Override
	public void update() {

	}

	@Override
	public void showNotify() {
		windowInit();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Configuration uses 1 for portrait and 2 for landscape, so orientation becomes 0 or 1.
		orientation = newConfig.orientation - 1;
		Functions.Log("orientation = " + orientation);
		windowInit();
		BitmapInit();
		RectangleInit();
		closePopupwin();
		// Only table screens have a table layout to resize. The top-level grid at 4100 has nothing
		// to rebuild, nor do sub-list grids.
		if (screenId != 4100 && mTableLayout != null) {
			RelativeLayout.LayoutParams m_LayoutParams = null;
			if (subTableName == null || subTableName.length == 0) {
				m_LayoutParams = new RelativeLayout.LayoutParams(
						rec_table_2.getWidth(), rec_table_2.getHeight());
				m_LayoutParams
						.setMargins(rec_table_2.getX(), rec_table_2.getY(),
								0, 0);
			} else {
				m_LayoutParams = new RelativeLayout.LayoutParams(
						Globe.recTable.getWidth(), Globe.recTable.getHeight());
				m_LayoutParams.setMargins(Globe.recTable.getX(),
						Globe.recTable.getY(), 0, 0);
			}
			mTableLayout.setLayoutParams(m_LayoutParams);
			if (subTableName == null || subTableName.length == 0) {
				mTableLayout.setRect(rec_table_2);
			} else {
				mTableLayout.setRect(Globe.recTable);
			}

			mTableLayout.revertYPosition();
			mTableLayout.init();
			mTableLayout.addLoadItem();
		}
	}

	@Override
	public void destroy() {

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Restores the grid selection saved by the click listener.
		if (mGw != null) {
			System.out.println("==onresumeGw: " + mGw + "  "
					+ Globe.futrueSelect + "  " + mGw.getCount());
			mGw.setSelection(Globe.futrueSelect);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Functions.Log("keyCode=" + keyCode);
		this.keyCode = keyCode;
		// Numeric keys count as handled. Of the others, only the channel keys return true, so
		// back, search and menu also pass through as unhandled.
		boolean b1 = isNumKey(keyCode);
		if (b1 == false) {
			switch (this.keyCode) {
			case KeyEvent.KEYCODE_BACK:
			case KeyEvent.KEYCODE_CAMERA:
				// Away from 4100 with at least two layers on listPath, back restarts this screen
				// at the top-level grid. Otherwise the screen closes and the saved selection is
				// reset to 0.
				if (screenId != 4100 && listPath != null) {
					int Vid = listPath.size() - 2;
					if (Vid >= 0) {
						Bundle b = new Bundle();
						b.putInt("screenId", 4100);
						changeTo(FutruesScreen.class, b);
						this.finish();
					} else {
						this.finish();
						Globe.futrueSelect = 0;
					}
				} else {
					this.finish();
					Globe.futrueSelect = 0;
				}
				break;
			case KeyEvent.KEYCODE_SEARCH:
				changeTo(SearchStockScreen.class);
				break;
			case KeyEvent.KEYCODE_MENU:
				// The popup is offered only for tables that have sub-tables.
				if (subTableName != null) {
					openPopupwin();
				}
				break;

			case KeyEvent.KEYCODE_CHANNEL_UP:
			case KeyEvent.KEYCODE_CHANNEL_DOWN:
				if (mTableLayout != null && mTableLayout.getVisibility() == View.VISIBLE) {
					mTableLayout.requestFocus();
				}
				b1 = true;
				break;
			default:
				break;
			}
		}
		return b1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch is consumed here.
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		Functions.Log("release=" + keyCode);
		this.keyCode = 0;
		return super.onKeyUp(keyCode, event);
	}

	// 自定义菜单
	@Override
	public void openPopupwin() {
		int width = Globe.fullScreenWidth;
		int rows;
		// Five items per row, rounded up with a minimum of one: 7 items give 2 rows and 10 items
		// give 2.
		if (adapter.getCount() <= 5) {
			rows = 1;
		} else {
			if (adapter.getCount() % 5 == 0) {
				rows = adapter.getCount() / 5;
			} else {
				rows = adapter.getCount() / 5 + 1;
			}
		}
		int height = rows * Globe.popUpWin_Height;
		layoutPopupwin(width, height, adapter);
		super.openPopupwin();
	}

	@Override
	public void popWinItemSelected(int arg2) {
		switch (arg2) {
		// Item 0 lists the sub-tables and sets isFirstMenu so menuItemSelect switches tables. Item
		// 1 lists the sort fields for the current layout. Item 2 asks for the direction.
		case 0:
			String[] sort_name = this.subTableName;
			GridViewAdapter sortAdapter = new GridViewAdapter(this, 2, null,
					sort_name);
			Globe.isFirstMenu = true;
			sortPopupwin(sortAdapter);
			break;
		case 1:
			sort_name = null;
			if (this.isFuture) {
				sort_name = getResources().getStringArray(
						R.array.future_sort_array);
			} else {
				sort_name = getResources().getStringArray(
						R.array.future_sort_array2);
			}
			sortAdapter = new GridViewAdapter(this, 2, null,
					sort_name);
			sortPopupwin(sortAdapter);
			break;
		case 2:
			sortUpOrDwonPopup();
			break;

		default:
			break;
		}
	}

	@Override
	public void httpException(Exception e) {
		// Hands the exception to the no-argument httpException.
		httpException();
	}

	@Override
	public void goToMinute() {

		// Copies every code of the table into Globe with the selected index and the name from
		// column 0, then opens the minute screen. Nothing happens when no row is selected.
		Vector<String> code = mTableLayout.getCode();
		if (code != null) {
			int id = mTableLayout.getSelection();
			int vc = code.size();
			if (id >= 0 && id < vc) {
				Globe.stockCode = code.elementAt(id);
				Globe.stockName = mTableLayout.getData().elementAt(id)[0];
				Globe.stockCodeArrayIndex = id;
				Globe.stockCodeArray = new String[vc];
				for (int i = 0; i < code.size(); i++) {
					Globe.stockCodeArray[i] = code.elementAt(i);
				}
				changeTo(MinuteScreen.class);
				MinuteScreen.getOtherInstance(this);
			}
		}
	}
}
