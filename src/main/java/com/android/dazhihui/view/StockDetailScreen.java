/*
 * Shows one stock's quote panel and, on screen 2030, a paged list of its trade records, all filled
 * from one batched binary request. init reads the screen id and stock code, builds the layout, and
 * then either sends the batch at once (2040) or leaves the first send to update (2030), which also
 * creates the list adapter. sendDetailData writes the request blocks, and httpCompletedDetail
 * reads each returned block by id into display arrays and list rows. The fields beginId, number,
 * position and oldPosition carry the paging window between these methods. Left/right keys and
 * horizontal swipes call clickSpecItem, which shifts that window and resends.
 */
package com.android.dazhihui.view;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.android.dazhihui.GameConst;
import com.android.dazhihui.Globe;
import com.android.dazhihui.R;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.GridViewAdapter;
import com.android.dazhihui.http.Request;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.http.StructRequest;
import com.android.dazhihui.http.StructResponse;
import com.android.dazhihui.util.BaseFuction;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.Functions;

public class StockDetailScreen extends WindowsManager {
	String[] headers = null;
	private int stockType;
	boolean hasTwoRow = false;

	/**
	 * Paging mode, set just before clickSpecItem runs: 3 jumps back to the latest position the
	 * server returned, and 2 steps forward by ten records.
	 */
	private int state;
	int keyCode;
	MyAdapter adapter;

	private Object[] tv_showHeaders;
	private ListView myListView;
	LinearLayout.LayoutParams layout_Head;
	LinearLayout.LayoutParams layout_Ele;
	private TableLayout tableLayout;
	private LinearLayout head_layout;

	/**
	 * position is the record position read from the last list block. oldPosition is the position
	 * captured when the window was last reset, and it bounds forward steps.
	 */
	private int position;
	private int oldPosition;
	/**
	 * beginId and number are written into the list request block. beginId -1 with number -10 is
	 * the reset window, and any beginId at or below zero makes the next list reply re-anchor both
	 * beginId and oldPosition.
	 */
	private int beginId = -1;
	private int number = -10;

	private int listH;
	private boolean hasMoreInfo;
	private GridViewAdapter mGridViewAdapter = null;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_CAMERA:
			if (Globe.ViewContainer.size() <= 1) {
				changeTo(StartMain.class);
			}
			Globe.ViewContainer.remove(StockDetailScreen.this);
			finish();
			break;
		case KeyEvent.KEYCODE_SEARCH:
			changeTo(SearchStockScreen.class);
			break;
		case 21:
		case 37:
			state = 2;
			this.clickSpecItem();
			break;
		case 22:
		case 39:
			state = 3;
			this.clickSpecItem();
			break;
		}
		return false;
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void clean() {
	}

	@Override
	public void destroy() {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		return true;
	}

	/**
	 * Swipe tracking for the list touch listener: downX is set on press, upX on each move, and
	 * flidFlag lets only one page change fire per press.
	 */
	private int downX = 0;
	private int upX = 0;
	private boolean flidFlag = false;

	public void LongPressControl(MotionEvent event) {
	}

	/**
	 * In mode 3 the window restarts at the current position with count -10. Otherwise beginId
	 * moves forward by |number| and number becomes 10; once beginId reaches oldPosition the window
	 * resets to -1 and -10. Example: oldPosition 500, beginId 480 and number -10 give beginId 490.
	 * The next step gives 500, which is not below 500, so the window resets. Always returns false.
	 */
	public boolean clickSpecItem() {
		if (state == 3) {
			beginId = position;
			number = -10;
			sendDetailData();
		} else {
			beginId += Math.abs(number);
			number = 10;
			if (beginId >= oldPosition) {
				beginId = -1;
				number = -10;
			}
			sendDetailData();
		}
		return false;
	}

	@Override
	public void goToMinute() {

	}

	@Override
	public void httpException(Exception e) {

	}

	private int zgb = 0;
	private int ztj = 0;
	private int dtj = 0;

	/**
	 * Only screens 2030 and 2040 parse replies; any other screen id ignores them.
	 */
	@Override
	public void httpCompleted(Response response) {
		if (screenId == 2030 || screenId == 2040) {
			httpCompletedDetail(response);
		}
	}

	/**
	 * Last request sent; it is also passed to setAutoRequest.
	 */
	private Request reqAuto;

	/**
	 * Reads up to five blocks, each only if present: 2939, 2940, 2206, 2942, then the list block
	 * 2941. Stock fields go to data/color (19 slots) and index fields go to dataIndex/colorIndex
	 * (14 slots). Every string starts as "", so a missing 2940 block leaves dataIndex[0] empty and
	 * setDataIndex skips the update. stockType chooses which panel is filled and keeps its
	 * previous value when block 2939 is absent; decLen, passed to the price formatters, then stays
	 * 2.
	 */
	private void httpCompletedDetail(Response response) {
		int decLen = 2, i;
		String data[] = new String[19];
		int color[] = new int[19];
		for (i = 0; i < data.length; i++)
			data[i] = "";
		String dataIndex[] = new String[14];
		int colorIndex[] = new int[14];
		for (i = 0; i < dataIndex.length; i++)
			dataIndex[i] = "";
		int cp = 0;

		byte[] tmp = response.getData(2939);
		int totalVol = 0;
		StructResponse in;
		if (tmp != null) {
			in = new StructResponse(tmp);
			// The two strings and the later short are read only to step past them; the read order
			// must match the block layout.
			in.readString();
			in.readString();
			stockType = in.readByte();
			decLen = in.readByte();
			in.readShort();
			cp = in.readInt();
			ztj = in.readInt();
			dtj = in.readInt();
			totalVol = in.readInt();
			zgb = in.readInt();
		}

		tmp = response.getData(2940);
		int lp;
		int jk;
		int up;
		int dp;
		long vol;
		long price;
		int npVol; // 内盘量
		int xsVol;
		if (tmp != null) {
			in = new StructResponse(tmp);
			int tag = in.readByte();
			lp = in.readInt();
			jk = in.readInt();
			up = in.readInt();
			dp = in.readInt();
			vol = Drawer.parseLong(in.readInt());
			price = Drawer.parseLong(in.readInt());
			npVol = in.readInt();
			xsVol = in.readInt();
			in.readInt();
			// When tag is 1 the block carries three more ints. They are read and dropped so the
			// later reads stay aligned.
			if (tag == 1) {
				in.readInt();
				in.readInt();
				in.readInt();
			}
			// lb is shown below as a two-decimal price. wb counts int pairs that are skipped.
			int lb = in.readShort();
			int wb = in.readShort();
			for (i = 0; i < wb; i++){
				in.readInt();
				in.readInt();
			}
			// Stock and index slots do not share positions: for example data[3] (cp) also feeds
			// dataIndex[1]. A layout change on either panel needs this mapping updated.
			data[11] = Drawer.formatVolumn(price) + "万";
			color[11] = -11337729;
			dataIndex[12] = (Functions.formatNumString(price * 10000L));
			colorIndex[12] = color[11];

			data[0] = Drawer.formatPrice(jk, decLen);
			// Price colors come from Drawer.getColor, which compares each price with cp from block
			// 2939.
			color[0] = Drawer.getColor(jk, cp);
			dataIndex[0] = (Drawer.formatPrice(lp, decLen));
			colorIndex[0] = (Drawer.getColor(lp, cp));
			data[2] = Drawer.formatDelta(lp, cp, decLen);
			color[2] = Drawer.getColor(lp, cp);
			dataIndex[2] = (data[2]);
			colorIndex[2] = (color[2]);

			data[3] = Drawer.formatPrice(cp, decLen);
			color[3] = -11337729;
			dataIndex[1] = (data[3]);
			colorIndex[1] = (color[3]);

			data[4] = Drawer.formatRate(lp, cp);
			color[4] = Drawer.getColor(lp, cp);
			dataIndex[4] = (data[4]);
			colorIndex[4] = (color[4]);

			dataIndex[3] = (Drawer.formatPrice(jk, decLen));
			colorIndex[3] = (Drawer.getColor(jk, cp));

			data[7] = Drawer.formatVolumn(vol);
			color[7] = -11337729;
			dataIndex[10] = (Functions.formatNumString(vol));
			colorIndex[10] = (color[7]);

			data[9] = Drawer.formatVolumn(xsVol);
			color[9] = -11337729;

			// formatRate is given vol + totalVol against totalVol, and any leading plus sign is
			// stripped so this field shows unsigned.
			data[6] = Drawer.formatRate((int) vol + totalVol, totalVol);
			if (data[6].startsWith("+")) {
				data[6] = data[6].substring(1);
			}
			color[6] = -11337729;

			data[12] = Drawer.formatPrice(lb, 2);
			color[12] = -11337729;
			dataIndex[8] = (data[12]);
			colorIndex[8] = (color[12]);

			data[8] = Drawer.formatPrice(up, decLen);
			color[8] = Drawer.getColor(up, cp);
			dataIndex[5] = (data[8]);
			colorIndex[5] = (color[8]);
			data[10] = Drawer.formatPrice(dp, decLen);
			color[10] = Drawer.getColor(dp, cp);
			dataIndex[7] = (data[10]);
			colorIndex[7] = (color[10]);
			data[5] = Drawer.formatRate(up, dp);
			color[5] = -11337729;
			dataIndex[6] = (data[5]);
			colorIndex[6] = (color[5]);

			data[13] = Drawer.formatPrice(ztj, decLen);
			color[13] = Color.RED;
			data[14] = Drawer.formatPrice(dtj, decLen);
			color[14] = Color.GREEN;

			data[15] = Drawer.formatVolumn(npVol);
			color[15] = Color.GREEN;
			// vol minus npVol, both from this block, cast to int before formatting.
			data[16] = Drawer.formatVolumn((int) (vol - npVol));
			color[16] = Color.RED;

			long tmpLong;
			// This is long arithmetic, divided before multiplying. With zgb = 250000 and lp = 1234,
			// the result is 25 * 1234 / 100 = 308. Any remainder below 10000 in zgb is dropped.
			tmpLong = (long) zgb / 10000 * lp / 100;
			data[17] = (tmpLong) + "";
			color[17] = color[0];
			// Same divide-first long arithmetic, without the final /100: totalVol 250000 and lp
			// 1234 give 25 * 1234 = 30850. When block 2206 is present, data[18] is replaced
			// further down.
			tmpLong = (long) totalVol / 10000 * lp;
			data[18] = (tmpLong) + "";
			color[18] = color[0];
		}
		int num;
		tmp = response.getData(2206);
		if (tmp != null) {
			StructResponse inIndex = new StructResponse(tmp);
			// Three shorts fill index slots 9, 11 and 13, colored red, the shared constant color
			// and green. Two ints are skipped before the volume that overwrites data[18].
			dataIndex[9] = inIndex.readShort() + "";
			dataIndex[11] = inIndex.readShort() + "";
			dataIndex[13] = inIndex.readShort() + "";
			colorIndex[9] = (Color.RED);
			colorIndex[11] = (-11337729);
			colorIndex[13] = (Color.GREEN);

			inIndex.readInt();
			inIndex.readInt();
			data[18] = (Drawer.formatVolumn(inIndex.readInt()));
			color[18] = (color[0]);
		}
		tmp = response.getData(2942);
		int len;
		if (tmp != null) {
			in = new StructResponse(tmp);
			in.readByte();
			in.readByte();
			in.readByte();
			in.readShort();
			// Each of the num entries is four ints, with the third and fourth stored swapped into
			// columns 3 and 2. data[1] therefore uses the fourth int of the last entry.
			num = in.readShort();
			int temp[][] = new int[num][4];

			for (i = 0; i < temp.length; i++) {
				temp[i][0] = in.readInt();
				temp[i][1] = in.readInt();
				temp[i][3] = in.readInt();
				temp[i][2] = in.readInt();
			}

			data[1] = Drawer.formatPrice(temp[num - 1][2], decLen);
			color[1] = Drawer.getColor(temp[num - 1][2], cp);
		}

		// stockType 0 fills the index panel; every other type goes to setDataStock.
		if (stockType == 0) {
			setDataIndex(dataIndex, colorIndex);
		} else {
			System.out.println("===data: " + data + "  " + color);
			setDataStock(data, color);
		}

		tmp = response.getData(2941);
		int type, tempType;
		int id, rank;
		if (tmp != null) {
			StructResponse inList = new StructResponse(tmp);
			type = inList.readByte();
			// position is kept for clickSpecItem. On the first reply, or after a reset (beginId at
			// or below zero), it also becomes the new anchor.
			position = inList.readInt();
			if (beginId <= 0) {
				oldPosition = position;
				beginId = position;
			}
			len = inList.readShort();

			int prices[] = new int[len];
			String date[] = new String[len];
			int realPrice[];
			int dataLen;
			// The first record is never shown as a row; it only serves as the previous price for
			// the next record's arrow. So len records give len - 1 rows, and zero rows when len is
			// 0 or 1.
			if (len - 1 > 0) {
				dataLen = len - 1;
			} else {
				dataLen = 0;
			}
			String rowData[][] = new String[dataLen][3];
			int colors[][] = new int[dataLen][3];
			// Rows are filled in reverse: id = |i - rank| with rank = len - 1. For len 11, record
			// 1 goes to row 9 and record 10 to row 0, so the last record read becomes the top row.
			rank = dataLen;
			for (i = 0; i < len; i++) {
				int d = inList.readInt();
				int val = inList.readInt();
				// the top bit carries the trade direction, the rest is the price
				tempType = (val >> 31);
				realPrice = new int[len];
				realPrice[i] = (val & 0x7fffffff);
				prices[i] = realPrice[i];
				int xs = inList.readInt();
				// List type 1 records carry one extra int, which is skipped.
				if (type == 1) {
					inList.readInt();
				}
				if (i > 0) {
					id = Math.abs((i - rank));

					date[i] = Drawer.formatTime(d);
					rowData[id][0] = date[i];
					colors[id][0] = Color.WHITE;
					String p = Drawer.format(realPrice[i], decLen);
					colors[id][1] = Drawer.getColor(realPrice[i], cp);
					// The arrow compares with the previous record's price: up when higher, down
					// when lower, none when equal.
					int ce = prices[i] - prices[i - 1];
					if (ce > 0) {
						p += "↑";
					} else if (ce < 0) {
						p += "↓";
					}
					rowData[id][1] = p;
					rowData[id][2] = String.valueOf(xs);
					if (tempType == 0) {
						colors[id][2] = Color.GREEN;
					} else {
						colors[id][2] = Color.RED;
					}
				}
			}
			// The adapter must exist by now. It is created in initList, which update runs before
			// the first 2030 send, and only 2030 requests the list block.
			adapter.setData(colors, rowData);
			myListView.setAdapter(adapter);
			myListView.setFocusable(false);
		}

	}

	/**
	 * Loads four menu background bitmaps into Globe statics, scaled by Globe.scale_w and
	 * Globe.scale_h2.
	 */
	public void BitmapInit() {
		Globe.MainMenu_Bg = BaseFuction.createBitmap(getResources(),
				R.drawable.mainmenu_bg, Globe.scale_w, Globe.scale_h2);
		Globe.SubMenu_Bg = BaseFuction.createBitmap(getResources(),
				R.drawable.submenu_bg, Globe.scale_w, Globe.scale_h2);
		Globe.MainMenuBg_Down = BaseFuction.createBitmap(getResources(),
				R.drawable.mainmenu_down, Globe.scale_w, Globe.scale_h2);
		Globe.SubMenuBg_Down = BaseFuction.createBitmap(getResources(),
				R.drawable.submenu_down, Globe.scale_w, Globe.scale_h2);
	}

	/**
	 * Requires an extras bundle carrying screenId and code. A saved state overrides only the
	 * screen id. Screen 2030 leaves the first send to update, while 2040 sends immediately.
	 */
	public void init() {
		initToast("提示：按左右键切换页面");

		Intent intent = getIntent();
		Bundle bd = intent.getExtras();
		screenId = bd.getInt("screenId");
		stockCode = bd.getString("code");
		if (savedInstanceState != null) {
			screenId = savedInstanceState.getInt("screenId");
		}
		mGridViewAdapter = new GridViewAdapter(StockDetailScreen.this, 2,
				GameConst.popupWin_Table_Ids,
				GameConst.popupWin_Table_Names);
		switch (screenId) {
		case 2030:
			initDetail();
			break;
		case 2040:
			initDetail();
			sendDetailData();
			break;
		}
	}

	/**
	 * Saves the screen id so init can restore it after the activity is recreated.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("screenId", screenId);
	}

	/**
	 * Screen 2030 gets the list layout, a swipe listener and the header row. Any other id gets the
	 * plain quote layout.
	 */
	public void initDetail() {
		if (screenId == 2030) {
			setContentView(R.layout.stockdetail);
			setFatherLayout(findViewById(R.id.stockdetail));
			head_layout = (LinearLayout) findViewById(R.id.stockliststock_headlayout);
			myListView = (ListView) findViewById(R.id.stockliststock_list);
			myListView.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// A move more than 50 px right of the press point selects mode 3, and more
					// than 50 px left selects mode 2. Clearing flidFlag makes one press page only
					// once. Returning true consumes every touch on the list.
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						downX = (int) event.getX();
						flidFlag = true;
						break;
					case MotionEvent.ACTION_UP:

						break;
					case MotionEvent.ACTION_MOVE:
						upX = (int) event.getX();
						if (upX - downX > 50 && flidFlag) {
							state = 3;
							clickSpecItem();
							flidFlag = false;
						} else if (upX - downX < -50 && flidFlag) {
							state = 2;
							clickSpecItem();
							flidFlag = false;
						}
						break;
					}
					return true;
				}
			});
			initHead();

		} else {
			setContentView(R.layout.stocklistdetail_layout1);
			setFatherLayout(findViewById(R.id.stocklist_list));
		}
	}

	/**
	 * Splits the full screen width evenly among the header labels. Rows are twice the small font
	 * plus 8, and headers are 8 less. With width 480, three labels and font 14, each column is 160
	 * wide, rows are 36 and headers 28. layout_Ele is reused by every list cell.
	 */
	public void initHead() {
		headers = getResources()
				.getStringArray(R.array.stockdetail_table_header);

		int columWidth = Globe.fullScreenWidth / headers.length;
		int rowHeight = (Globe.stockPondFontSmall * 2 + 8);
		layout_Head = new LinearLayout.LayoutParams(columWidth, rowHeight - 8);
		layout_Ele = new LinearLayout.LayoutParams(columWidth, rowHeight);

		for (int i = 0; i < headers.length; i++) {
			TextView tx = new TextView(StockDetailScreen.this);
			tx.setTextColor(Color.CYAN);
			tx.setText(headers[i]);
			tx.setTextSize(Globe.stockPondFontSmall);
			tx.setLayoutParams(layout_Head);
			tx.setGravity(Gravity.CENTER);
			head_layout.addView(tx);
		}
	}

	/**
	 * Only the adapter is used later, and it must exist before a list reply arrives.
	 */
	public void initList() {
		adapter = new MyAdapter();
		LinearLayout hearlayout = new LinearLayout(StockDetailScreen.this);
		LinearLayout.LayoutParams paramsHead = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Fills the fourteen index text views in slot order. Skipped when the array is empty or slot 0
	 * is blank, which happens when no quote block arrived.
	 */
	public void setDataIndex(String[] data, int[] color) {
		if (data == null || data.length == 0) {
			return;
		}

		if (data[0].length() != 0) {
			TextView tx1 = (TextView) findViewById(R.id.stocklistindex_text1);
			tx1.setText(data[0]);
			tx1.setTextColor(color[0]);
			TextView tx2 = (TextView) findViewById(R.id.stocklistindex_text2);
			tx2.setText(data[1]);
			tx2.setTextColor(color[1]);
			TextView tx3 = (TextView) findViewById(R.id.stocklistindex_text3);
			tx3.setText(data[2]);
			tx3.setTextColor(color[2]);
			TextView tx4 = (TextView) findViewById(R.id.stocklistindex_text4);
			tx4.setText(data[3]);
			tx4.setTextColor(color[3]);
			TextView tx5 = (TextView) findViewById(R.id.stocklistindex_text5);
			tx5.setText(data[4]);
			tx5.setTextColor(color[4]);
			TextView tx6 = (TextView) findViewById(R.id.stocklistindex_text6);
			tx6.setText(data[5]);
			tx6.setTextColor(color[5]);
			TextView tx7 = (TextView) findViewById(R.id.stocklistindex_text7);
			tx7.setText(data[6]);
			tx7.setTextColor(color[6]);
			TextView tx8 = (TextView) findViewById(R.id.stocklistindex_text8);
			tx8.setText(data[7]);
			tx8.setTextColor(color[7]);
			TextView tx9 = (TextView) findViewById(R.id.stocklistindex_text9);
			tx9.setText(data[8]);
			tx9.setTextColor(color[8]);
			TextView tx10 = (TextView) findViewById(R.id.stocklistindex_text10);
			tx10.setText(data[9]);
			tx10.setTextColor(color[9]);
			TextView tx11 = (TextView) findViewById(R.id.stocklistindex_text11);
			tx11.setText(data[10]);
			tx11.setTextColor(color[10]);
			TextView tx12 = (TextView) findViewById(R.id.stocklistindex_text12);
			tx12.setText(data[11]);
			tx12.setTextColor(color[11]);
			TextView tx13 = (TextView) findViewById(R.id.stocklistindex_text13);
			tx13.setText(data[12]);
			tx13.setTextColor(color[12]);
			TextView tx14 = (TextView) findViewById(R.id.stocklistindex_text14);
			tx14.setText(data[13]);
			tx14.setTextColor(color[13]);
		}
	}

	public void setDataStock(String[] data, int[] color) {
		if (data == null || data.length == 0) {
			return;
		}
		if (data[0].length() == 0) {

		}
	}

	/**
	 * Screen 2030 sends five blocks, the last carrying beginId and number for the list window.
	 * Other screens send four blocks without the list. The request is sent, stored in reqAuto and
	 * passed to setAutoRequest.
	 */
	public void sendDetailData() {
		StructRequest[] output = null;
		if (screenId == 2030) {
			output = new StructRequest[5];
			output[0] = new StructRequest(2939);
			output[0].writeString(stockCode);
			output[1] = new StructRequest(2206);
			output[1].writeString(stockCode);
			output[2] = new StructRequest(2940);
			output[2].writeString(stockCode);
			output[3] = new StructRequest(2942);
			output[3].writeString(stockCode);
			output[3].writeShort(Globe.point);
			output[4] = new StructRequest(2941);
			output[4].writeString(stockCode);
			output[4].writeInt(beginId);
			output[4].writeShort(number);
		} else {
			output = new StructRequest[4];
			output[0] = new StructRequest(2939);
			output[0].writeString(stockCode);
			output[1] = new StructRequest(2206);
			output[1].writeString(stockCode);
			output[2] = new StructRequest(2940);
			output[2].writeString(stockCode);
			output[3] = new StructRequest(2942);
			output[3].writeString(stockCode);
			output[3].writeShort(Globe.point);
		}

		Request request = new Request(output, screenId);
		StockDetailScreen.this.sendRequest(request, true);
		reqAuto = request;
		StockDetailScreen.this.setAutoRequest(reqAuto);
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Closes any open popup window whenever the configuration changes.
		this.closePopupwin();
	}

	/**
	 * Popup height uses one row per five adapter items, rounded up, with at least one row: 5 items
	 * give 1 row, 8 give 2, and 10 give 2.
	 */
	public void openPopupwin() {
		int width = Globe.fullScreenWidth;
		int h;
		if (mGridViewAdapter.getCount() <= 5) {
			h = 1;
		} else {
			if (mGridViewAdapter.getCount() % 5 == 0) {
				h = mGridViewAdapter.getCount() / 5;
			} else {
				h = mGridViewAdapter.getCount() / 5 + 1;
			}
		}
		int height = h * Globe.popUpWin_Height;
		layoutPopupwin(width, height, mGridViewAdapter);
		super.openPopupwin();
	}

	/**
	 * Each choice except 6 opens its screen with a fixed screen id in a bundle. Every choice that
	 * proceeds calls removeScreenWithoutId(1000) before switching. Choice 5 first requires
	 * Functions.LimitCheck(1, this) to pass.
	 */
	public void popWinItemSelected(int position) {
		switch (position) {
		case 0:
			removeScreenWithoutId(1000);
			Bundle bd = new Bundle();
			bd.putInt("screenId", 1110);
			changeTo(StockListScreen.class, bd);
			break;
		case 1:
			removeScreenWithoutId(1000);
			Globe.canShowFXJ = false;
			// Bit 13 of Globe.limits enables canShowFXJ. Together with canShowStockPond it picks
			// one of four submenu ids: both give 1001, only FXJ gives 1004, only the pond gives
			// 1005, and neither gives 1003.
			if ((Globe.limits >>> 13 & 1L) == 1) {
				Globe.canShowFXJ = true;
			}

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
			changeTo(SubMenuScreen.class, bd);
			break;
		case 2:
			removeScreenWithoutId(1000);
			bd = new Bundle();
			bd.putInt("screenId", 4052);
			changeTo(FiveMinuteListScreen.class, bd);
			break;
		case 3:
			removeScreenWithoutId(1000);
			bd = new Bundle();
			bd.putInt("screenId", 4100);
			changeTo(FutruesScreen.class, bd);
			break;
		case 4:
			removeScreenWithoutId(1000);
			bd = new Bundle();
			bd.putInt("screenId", 2601);
			bd.putBoolean("isStock", true);
			changeTo(FundListScreen.class, bd);
			break;
		case 5:
			if (!Functions.LimitCheck(1, StockDetailScreen.this)) {
				break;
			}
			removeScreenWithoutId(1000);
			bd = new Bundle();
			bd.putInt("screenId", 5002);
			changeTo(WorldMarketScreen.class, bd);
			break;
		case 6:
			removeScreenWithoutId(1000);
			changeTo(HKMarketScreen.class);
			break;
		case 7:
			removeScreenWithoutId(1000);
			bd = new Bundle();
			bd.putInt("screenId", 4007);
			changeTo(BondScreen.class, bd);
			break;
		}
	}

	@Override
	public void showNotify() {

	}

	@Override
	public void onCreateOptionMenu(Menu menu) {

	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		return true;
	}

	@Override
	public void onOptionMenuSelect(int id) {

	}

	@Override
	public void update() {
		// Runs the first 2030 setup, gated on listH being zero. Setting listH here keeps initList
		// and the first send from repeating on later updates.
		if (screenId == 2030 && listH == 0) {
			listH = Globe.fullScreenHeight - Globe.BottomButton_H
					- Globe.stockPondFontSmall * 2;
			initList();
			sendDetailData();
		}
	}

	/**
	 * Adapter over parallel row arrays, each row holding three strings and three colors. setData
	 * must be called before the list asks for counts, since getCount reads data.length.
	 */
	class MyAdapter extends BaseAdapter {
		class ViewHolder {
			TextView text1;
			TextView text2;
			TextView text3;
		}

		private String[][] data;
		private int[][] color;
		private LayoutInflater mInflater = LayoutInflater
				.from(StockDetailScreen.this);
		private int type;

		public MyAdapter() {
		}

		public void setData(int color[][], String data[][]) {
			this.color = color;
			this.data = data;
		}

		public int getCount() {
			return data.length;
		}

		public Object getItem(int position) {
			return data[position];
		}

		public long getItemId(int id) {
			return id;
		}

		/**
		 * Reuses a row view through its ViewHolder tag, and restyles all three cells on each call
		 * with layout_Ele and the small font.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.listview_ele_3, null);
				holder = new ViewHolder();
				holder.text1 = (TextView) convertView.findViewById(R.id.
						listele3_tx01);
				holder.text2 = (TextView) convertView.findViewById(R.id.
						listele3_tx02);
				holder.text3 = (TextView) convertView.findViewById(R.id.
						listele3_tx03);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.text1.setText(this.data[position][0]);
			holder.text1.setLayoutParams(StockDetailScreen.this.layout_Ele);
			holder.text1.setTextColor(this.color[position][0]);
			holder.text1.setTextSize(Globe.stockPondFontSmall);

			holder.text2.setText(this.data[position][1]);
			holder.text2.setLayoutParams(StockDetailScreen.this.layout_Ele);
			holder.text2.setTextColor(this.color[position][1]);
			holder.text2.setTextSize(Globe.stockPondFontSmall);

			holder.text3.setText(this.data[position][2]);
			holder.text3.setLayoutParams(StockDetailScreen.this.layout_Ele);
			holder.text3.setTextColor(this.color[position][2]);
			holder.text3.setTextSize(Globe.stockPondFontSmall);
			return convertView;
		}
	}
}
