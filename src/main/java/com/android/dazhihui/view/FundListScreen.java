/*
 * Shows fund data in several views picked by screenId: two paged list tables (2601, 2602), a chart
 * view (2611) drawn by FundLineCtrl beside a MenuCtrl, and three detail tables (2613–2615), while
 * 2612 and 2616 are handed to FundTextScreen. setScreen swaps the content layout, configures
 * mTableLayout and sends a StructRequest. httpCompleted then decodes each response block that is
 * present into rows and colors for mTableLayout, or into raw bytes for fundLineCtrl. Paging runs
 * through sendTable: new_beginID is the start requested and old_beginID the start last applied.
 * The back key walks from detail to chart to list and then closes the screen.
 */
package com.android.dazhihui.view;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.android.dazhihui.Globe;
import com.android.dazhihui.R;
import com.android.dazhihui.Rectangle;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.GridViewAdapter;
import com.android.dazhihui.ctrl.FundLineCtrl;
import com.android.dazhihui.ctrl.MenuCtrl;
import com.android.dazhihui.http.Request;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.http.StructRequest;
import com.android.dazhihui.http.StructResponse;
import com.android.dazhihui.util.BaseFuction;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.TableLayout;

import java.util.Vector;

public class FundListScreen extends WindowsManager {
	private TableLayout mTableLayout;
	private GridViewAdapter adapter = null;
	private String[] listName  = null;
	private int type = 0;   //0 列表  1 净值走势  2 明细表格
	/**
	 * Last key passed to onKeyDown; onKeyUp resets it to 0.
	 */
	int keyCode; 
	/**
	 * Picks which list (2601 or 2602) the back key returns to, and is forwarded to FundTextScreen.
	 */
	private boolean isStock;
	private int[] screenIDArrayMoney =
		{2612, 2614, 2615, 2616};
	private int[] screenIDArrayStock =
		{2611, 2613}; 
	private FundLineCtrl fundLineCtrl;
	private MenuCtrl menuCtrl;
	/**
	 * Stays 0 in this class; it is written as the second byte of both list requests.
	 */
	private byte turn = 0;	
	/**
	 * Start index of the list page most recently requested; it is written into the 2300/2301
	 * requests and read back when their responses arrive.
	 */
	private int new_beginID = 0;
	/**
	 * Start index of the page last applied to the table; a difference from new_beginID marks a
	 * page change rather than a refresh of the same page.
	 */
	private int old_beginID = 0;
	private int index;
	private FrameLayout menuFrameLayout;
	/**
	 * Bounds for the two list tables, built in RectangleInit; setScreen reads it for 2601/2602, so
	 * RectangleInit must have run first.
	 */
	private Rectangle rec_table_2;
	/**
	 * Page size written into the list requests: Globe.Table_Number_ when a view opens, 10 once
	 * sendTable pages; the detail decoders compare their row count against it.
	 */
	private int number ;
	/**
	 * Fund code saved when the holdings list (2613) opens, so that the back key can restore it
	 * into Globe.stockCode.
	 */
	private String stockCode ;

	/**
	 * Sends the list request with fromBackKey false.
	 */
	private void sendQBJJ(boolean formBakKey) {
		sendQBJJ(formBakKey, false);
	}
	
	/**
	 * Request 2300 carries byte 0, turn, the start index and the page size, tied to screenId;
	 * sendRequest gets false as its second argument only when fromBackKey is true.
	 */
	private void sendQBJJ(boolean formBakKey, boolean fromBackKey) {
		StructRequest output = new StructRequest(2300);
		output.writeByte(0);
		output.writeByte(turn);
		output.writeShort(new_beginID);
		output.writeShort(number);//每页显示条数
		Request request = new Request(output, screenId);
		if (!fromBackKey) {
			sendRequest(request, true);
		} else {
			sendRequest(request, false);
		}
		
		// The StructRequest is closed once sendRequest has been given the Request built from it.
		output.cloese();
	}
	
	/**
	 * Same layout as the 2300 request, but with id 2301 and first byte 1; its answer is decoded by
	 * the 2301 block of httpCompleted.
	 */
	private void sendHBJJ(boolean fromBackKey) {
		StructRequest output = new StructRequest(2301);
		output.writeByte(1);
		output.writeByte(turn);
		output.writeShort(new_beginID);
		output.writeShort(number);
		Request request = new Request(output, screenId);

		sendRequest(request, true);
		
		output.cloese();
	}
	
	/**
	 * Paging callback from the table: type 2 loads the page before the current one, type 3 the
	 * page after it. In both cases the auto request is removed before the single page request is
	 * sent, and only the two list screens send anything.
	 */
	@Override
	public void sendTable(int type){
		if (type == 2) {
			// A previous page is requested only when the current page does not already start at 0.
			if (new_beginID != 0) {
				delAutoRequest(autoRequest);
				number = 10;//每页显示条数
				// Steps back 10 rows from the table's first id and clamps at 0; for example, begin
				// id 25 gives 15 and begin id 7 gives 0.
				new_beginID = mTableLayout.getBeginId() - number > 0 ? mTableLayout.getBeginId() - number : 0;
				if(screenId == 2601) {
					sendQBJJ(false);
				} else if(screenId == 2602){
					sendHBJJ(false);
				}
			}
		} else if (type == 3) {
			Vector<String[]> data = mTableLayout.getData();
			// A next page is requested only when the table has data and the last response reported
			// more rows.
			if (data != null && mTableLayout.hasMoreInfo()) {
				delAutoRequest(autoRequest);
				// Continues right after the last shown row; for example, end id 39 gives 40.
				new_beginID = mTableLayout.getEndId() + 1;
				number = 10;// 每页显示条数
				if (screenId == 2601) {
					sendQBJJ(false);
				} else if (screenId == 2602) {
					sendHBJJ(false);
				}
			}
		}
	}
	
	
	/**
	 * Packs two sub-requests (2310 and 2311) for Globe.stockCode into one Request, because
	 * httpCompleted reads decLen from 2310 before it passes the 2311 bytes to fundLineCtrl.
	 */
	private void sendJZZS(boolean fromBackKey) {
		StructRequest[] outputs = new StructRequest[2];
		outputs[0] = new StructRequest(2310);
		outputs[0].writeString(Globe.stockCode);
		outputs[1] = new StructRequest(2311);
		outputs[1].writeString(Globe.stockCode);
		Request request = new Request(outputs, screenId);
		if (fromBackKey) {
			sendRequest(request, false);
		} else {
			sendRequest(request, true);
		}
	}
	
	/**
	 * Single request 2312 for Globe.stockCode; its rows are decoded by the 2312 block of
	 * httpCompleted.
	 */
	private void sendCGLB() {
		StructRequest output = new StructRequest(2312);
		output.writeString(Globe.stockCode);
		Request request = new Request(output, screenId);
		sendRequest(request, true);
		
		output.cloese();
	}
	
	/**
	 * Single request 2313 for Globe.stockCode; its rows are decoded by the 2313 block of
	 * httpCompleted.
	 */
	private void sendFEBD() {
		StructRequest output = new StructRequest(2313);
		output.writeString(Globe.stockCode);
		Request request = new Request(output, screenId);
		sendRequest(request, true);
		
		output.cloese();
	}
	
	/**
	 * Single request 2314 for Globe.stockCode; its rows are decoded by the 2314 block of
	 * httpCompleted.
	 */
	private void sendCYJG() {
		StructRequest output = new StructRequest(2314);
		output.writeString(Globe.stockCode);
		Request request = new Request(output, screenId);
		sendRequest(request, true);
		
		output.cloese();
	}
	
	/**
	 * Checks each response id in turn, so one Response can fill several blocks. Any exception
	 * aligns old_beginID with new_beginID and calls forceSend(false), so the table state matches
	 * the request that failed.
	 */
	@Override
	public void httpCompleted(Response resp) {
		byte[] bytes = null;
		try {
			//sendQBJJ 的应答
			bytes = resp.getData(2300);
			if(bytes != null){
				StructResponse input = new StructResponse(bytes);
				
				// Rows are stored at counter + |rank-(count-1)|, which equals count-1-rank. With
				// count 3, rank 2, 1, 0 map to rows 0, 1, 2, so the rows keep their order on the
				// wire.
				int count = input.readShort();
				int beginId = 0;
				int no = 0;
				int head_len = mTableLayout.getHeaders().length ;
				String [][] dataTemp = new String [count][head_len];
				int [][] colorsTemp = new int [count][head_len];
				
				for(int counter = 0,rank = count - 1 ; rank >= beginId ; rank--){
					// Each row is read as: code, name, decLen, latest price, previous close, an
					// int formatted as a price for column 3, then an int shown as a plain number
					// in column 4.
					String code = input.readString();
					dataTemp[counter + Math.abs(rank-(count-1))][no +0] = input.readString();
					colorsTemp[counter + Math.abs(rank-(count-1))][no +0] = -25600;
										
					byte decLen = input.readByte();
					int new_price = input.readInt();
					int close_price = input.readInt();
					
					dataTemp[counter + Math.abs(rank-(count-1))][no +1] = Drawer.formatPrice(new_price, decLen);//最新价
					// The color depends on the latest price compared with the previous close; the
					// rate column in column 2 reuses that same color.
					colorsTemp[counter + Math.abs(rank-(count-1))][no +1] =  Drawer.getColor(new_price, close_price);//涨跌色
					dataTemp[counter + Math.abs(rank-(count-1))][no +2] = Drawer.formatRate(new_price, close_price);//涨幅
					colorsTemp[counter + Math.abs(rank-(count-1))][no +2] =  colorsTemp[counter + Math.abs(rank-(count-1))][no +1];//涨幅颜色
					dataTemp[counter + Math.abs(rank-(count-1))][no +3] = Drawer.formatPrice(input.readInt(), decLen);
					colorsTemp[counter + Math.abs(rank-(count-1))][no +3] =  -1;
					dataTemp[counter + Math.abs(rank-(count-1))][no +4] = String.valueOf(input.readInt());
					colorsTemp[counter + Math.abs(rank-(count-1))][no +4] =  -1;
					dataTemp[counter + Math.abs(rank-(count-1))][no +5] = Drawer.formatPrice(close_price, decLen);//昨收
					colorsTemp[counter + Math.abs(rank-(count-1))][no +5] =  -1;
					// Column 6 holds the code; the name goes to column 0.
					dataTemp[counter + Math.abs(rank-(count-1))][no +6] = code;//代码
					colorsTemp[counter + Math.abs(rank-(count-1))][no +6] =  -256;
				}
				//洗数据
				int countTemp = 0;
				// Drops rows whose name column is empty and packs the rest at the front; for
				// example, names "A", "", "B" leave countTemp 2, holding rows A and B.
				String[][] datatempmin = new String[count][head_len];
				int[][] colorstempmin = new int[count][head_len];
				
				for (int i = 0; i < dataTemp.length; i++) {
					if (!dataTemp[i][0].equals("")) {
						datatempmin[countTemp] = dataTemp[i];
						colorstempmin[countTemp] = colorsTemp[i];
						countTemp++;
					}
				}
				
				// Copies the kept rows into arrays of exactly countTemp rows, so setData never
				// sees the unused tail.
				String[][] data = new String[countTemp][head_len];
				int[][] colors = new int[countTemp][head_len];
				for(int i = 0; i < countTemp; i++){
					data[i] = datatempmin[i];
					colors[i] = colorstempmin[i];
				}
				
				// A trailing short gives the total row count on the server.
				int length = input.readShort();
				//保存总个数据量，判断是否有更多分页数据
				boolean hasMoreInfo = false;
				// For example, start 20, count 10 and total 35 give 30 < 35, so more pages exist.
				// The unfiltered count is used here.
				if(new_beginID + count < length){
					hasMoreInfo = true;
				}
				mTableLayout.setMoreInfo(hasMoreInfo);
				mTableLayout.setAllLength(length);
				mTableLayout.setSendId(new_beginID);
				int dataType = 0;
				// dataType 1 is passed when the page start changed or the table is empty, and 0
				// when the same page is refreshed.
				if (new_beginID != old_beginID || mTableLayout.getDataLen() <= 0) {
					dataType = 1;
				}
				mTableLayout.setData(dataType,data, colors);
				mTableLayout.forceSend(false);
				// After a forward page move the table scrolls up one item only once it holds at
				// least 50 rows; a backward move always scrolls down one item.
				if(new_beginID != old_beginID){
					if(new_beginID > old_beginID){
						if(mTableLayout.getDataLen()>= 50)
							mTableLayout.moveUpOneItem();
					}else{
						mTableLayout.moveDownOneItem();
					}					
				}
				// Records the applied start so that the next response can tell a page move from a
				// refresh.
				old_beginID = new_beginID;
			}
			//sendHBJJ 的应答
			bytes = resp.getData(2301); 
			// Same row framing as 2300, but each row carries four prices (latest, average, begin,
			// end) and then an int. The int goes to column 5 and the end price to column 4, and no
			// rows are filtered out.
			if(bytes != null){
				StructResponse input = new StructResponse(bytes);
				int count = input.readShort();
				int beginId = 0;
				int no = 0;
				int head_len = mTableLayout.getHeaders().length ;
				String [][] data = new String [count][head_len];
				int [][] colors = new int [count][head_len];
				for(int counter = 0,rank = count - 1 ; rank >= beginId ; rank--){
					String code = input.readString();
					data[counter + Math.abs(rank-(count-1))][no +0] = input.readString();
					colors[counter + Math.abs(rank-(count-1))][no +0] = -25600;

					byte decLen = input.readByte();
					int new_price = input.readInt();
					int ava_price = input.readInt();
					int begin_price = input.readInt();
					int end_price = input.readInt();
					
					data[counter + Math.abs(rank-(count-1))][no +1] = Drawer.formatPrice(new_price, decLen);
					colors[counter + Math.abs(rank-(count-1))][no +1] = -1;
					data[counter + Math.abs(rank-(count-1))][no +2] = Drawer.formatPrice(ava_price, decLen);
					colors[counter + Math.abs(rank-(count-1))][no +2] = -1;
					data[counter + Math.abs(rank-(count-1))][no +3] = Drawer.formatPrice(begin_price, decLen);
					colors[counter + Math.abs(rank-(count-1))][no +3] = -1;
					data[counter + Math.abs(rank-(count-1))][no +5] = String.valueOf(input.readInt());
					colors[counter + Math.abs(rank-(count-1))][no +5] = -1;
					data[counter + Math.abs(rank-(count-1))][no +4] = Drawer.formatPrice(end_price, decLen);
					colors[counter + Math.abs(rank-(count-1))][no +4] = -1;
					data[counter + Math.abs(rank-(count-1))][no +6] = code;
					colors[counter + Math.abs(rank-(count-1))][no +6] = -256;
				}
				
				int length = input.readShort();
				//保存总个数据量，判断是否有更多分页数据
				boolean hasMoreInfo = false;
				if(new_beginID + count < length){
					hasMoreInfo = true;
				}
				mTableLayout.setMoreInfo(hasMoreInfo);
				mTableLayout.setAllLength(length);
				mTableLayout.setSendId(new_beginID);
				int dataType = 0;
				if (new_beginID != old_beginID || mTableLayout.getDataLen() <= 0) {
					dataType = 1;
				}
				mTableLayout.setData(dataType,data, colors);
				mTableLayout.forceSend(false);
				if(new_beginID != old_beginID){
					if(new_beginID > old_beginID){
						if(mTableLayout.getDataLen()>= 50)
							mTableLayout.moveUpOneItem();
					}else{
						mTableLayout.moveDownOneItem();
					}					
				}
				old_beginID = new_beginID;
			}
			//sendFEBD 的应答
			bytes = resp.getData(2313);
			// This detail response has no paging: setMoreInfo is false, and setAllLength receives
			// the raw count.
			if (bytes != null) {
				StructResponse input = new StructResponse(bytes);
				int count = input.readShort();
				int length = count;
				// The array gets one extra row when the page came back full and another when the
				// start is past 0. For example, number 20, count 20 and start 0 give 21 rows;
				// extra rows keep null cells.
				if (length == number) {
					length += 1;
				}
				if (new_beginID > 0)
					length += 1;
				
				mTableLayout.setMoreInfo(false);
				mTableLayout.setAllLength(count);
				String data[][] = new String[length][mTableLayout.getHeaders().length];
				int[][] dataColors = new int[length][mTableLayout.getHeaders().length];
				for (int counter = 0, rank = count - 1; rank >= 0; rank--) {
					int range = input.readInt();
					int hold = input.readInt();
					int now = input.readInt();
					int pre = input.readInt();
					
					data[counter + Math.abs(rank - (count - 1))][0] = String.valueOf(range);
					dataColors[counter + Math.abs(rank - (count - 1))][0] = -1;
					
					data[counter + Math.abs(rank - (count - 1))][1] = String.valueOf(hold);
					dataColors[counter + Math.abs(rank - (count - 1))][1] = -1;
					
					data[counter + Math.abs(rank - (count - 1))][2] = String.valueOf(now);
					dataColors[counter + Math.abs(rank - (count - 1))][2] = -1;
					
					data[counter + Math.abs(rank - (count - 1))][3] = String.valueOf(pre);
					dataColors[counter + Math.abs(rank - (count - 1))][3] = -1;
					// Column 4 is hold + now - pre and column 5 is now - pre; for example, hold
					// 100, now 30 and pre 10 give 120 and 20.
					data[counter + Math.abs(rank - (count - 1))][4] = String.valueOf(hold + now - pre);
					dataColors[counter + Math.abs(rank - (count - 1))][4] = -1;
					
					data[counter + Math.abs(rank - (count - 1))][5] = String .valueOf(now - pre);
					dataColors[counter + Math.abs(rank - (count - 1))][5] = -1;
				}
				
				mTableLayout.setSendId(new_beginID);
				int dataType = 0;
				if (new_beginID != old_beginID || mTableLayout.getDataLen() <= 0)
					dataType = 1;
				mTableLayout.setData(dataType, data, dataColors);
				mTableLayout.forceSend(false);
				old_beginID = new_beginID;
			}
			//sendCYJG 的应答
			bytes = resp.getData(2314);
			if (bytes != null) {
				StructResponse input = new StructResponse(bytes);
				// Sized the same way as the 2313 block: one extra row when count equals number,
				// and one more when the start is past 0.
				int count = input.readShort();
				int length = count;
				if (length == number) {
					length += 1;
				}
				if (new_beginID > 0)
					length += 1;
				
				mTableLayout.setMoreInfo(false);
				mTableLayout.setAllLength(count);
				String data[][] = new String[length][mTableLayout.getHeaders().length];
				int[][] dataColors = new int[length][mTableLayout.getHeaders().length];
				for (int counter = 0, rank = count - 1; rank >= 0; rank--) {
					int range = input.readInt();
					int profit = input.readInt();
					int buyCount = input.readInt();
					int buyAmount = input.readInt();
					int sellAmount = input.readInt();
					data[counter + Math.abs(rank - (count - 1))][0] = String
							.valueOf(range);
					dataColors[counter + Math.abs(rank - (count - 1))][0] = -1;
					data[counter + Math.abs(rank - (count - 1))][1] = String
							.valueOf(profit);
					dataColors[counter + Math.abs(rank - (count - 1))][1] = -1;
					data[counter + Math.abs(rank - (count - 1))][2] = String.valueOf(buyCount);
					dataColors[counter + Math.abs(rank - (count - 1))][2] = -1;
					data[counter + Math.abs(rank - (count - 1))][3] = String.valueOf(buyAmount);
					dataColors[counter + Math.abs(rank - (count - 1))][3] = -1;
					// Columns 4 and 6 pass buy and sell, each over buy + sell, to formatPercent;
					// for example, buy 30 and sell 70 pass 30/100 and 70/100.
					data[counter + Math.abs(rank - (count - 1))][4] = Drawer.formatPercent(buyAmount,buyAmount + sellAmount);
					dataColors[counter + Math.abs(rank - (count - 1))][4] = -1;
					data[counter + Math.abs(rank - (count - 1))][5] = String.valueOf(sellAmount);
					dataColors[counter + Math.abs(rank - (count - 1))][5] = -1;
					data[counter + Math.abs(rank - (count - 1))][6] = Drawer.formatPercent(sellAmount, buyAmount + sellAmount);
					dataColors[counter + Math.abs(rank - (count - 1))][6] = -1;
				}
				
				mTableLayout.setSendId(new_beginID);
				int dataType = 0;
				if (new_beginID != old_beginID || mTableLayout.getDataLen() <= 0)
					dataType = 1;
				mTableLayout.setData(dataType, data, dataColors);
				mTableLayout.forceSend(false);
				old_beginID = new_beginID;
			}
			//sendCGLB 的应答
			bytes = resp.getData(2312);
			if (bytes != null) {
				StructResponse input = new StructResponse(bytes);
				// Sized the same way as the 2313 block; the code string is read first into column
				// 6, then the name into column 0.
				int count = input.readShort();
				int length = count;
				if (length == number) {
					length += 1;
				}
				if (new_beginID > 0)
					length += 1;
				
				mTableLayout.setMoreInfo(false);
				mTableLayout.setAllLength(count);
				String data[][] = new String[length][mTableLayout.getHeaders().length];
				int[][] dataColors = new int[length][mTableLayout.getHeaders().length];
				for (int counter = 0, rank = count - 1; rank >= 0; rank--) {
					
					data[counter + Math.abs(rank - (count - 1))][6] = input.readString();
					dataColors[counter + Math.abs(rank - (count - 1))][6] = -1;
					
					data[counter + Math.abs(rank - (count - 1))][0] = input.readString();
					dataColors[counter + Math.abs(rank - (count - 1))][0] = -25600;
					
					int history = input.readInt();
					int recent = input.readInt();
					int high = input.readInt();
					int detail = input.readInt();
					
					data[counter + Math.abs(rank - (count - 1))][1] = String.valueOf(recent);
					dataColors[counter + Math.abs(rank - (count - 1))][1] = -1;
					
					// high and detail each go through Drawer.format with 2 and get a "%" suffix.
					data[counter + Math.abs(rank - (count - 1))][2] = String.valueOf(Drawer.format(high, 2)) + "%";
					dataColors[counter + Math.abs(rank - (count - 1))][2] = -1;
					
					data[counter + Math.abs(rank - (count - 1))][3] = String.valueOf(Drawer.format(detail, 2)) + "%";
					dataColors[counter + Math.abs(rank - (count - 1))][3] = -1;
					
					data[counter + Math.abs(rank - (count - 1))][4] = String.valueOf(history);
					dataColors[counter + Math.abs(rank - (count - 1))][4] = -1;
					
					// The rate compares recent against history, the same call the list uses for
					// latest price against previous close.
					data[counter + Math.abs(rank - (count - 1))][5] = Drawer.formatRate(recent, history);//涨幅
					dataColors[counter + Math.abs(rank - (count - 1))][5] = -1;
				}
				
				mTableLayout.setSendId(new_beginID);
				int dataType = 0;
				if (new_beginID != old_beginID || mTableLayout.getDataLen() <= 0)
					dataType = 1;
				mTableLayout.setData(dataType, data, dataColors);
				mTableLayout.forceSend(false);
				old_beginID = new_beginID;
			}
			//sendJZZS 的应答
			bytes = resp.getData(2310);
			if (bytes != null) {
				StructResponse input = new StructResponse(bytes);
				// Of the 2310 header only decLen is kept; both strings and the first byte are read
				// only to advance past them.
				input.readString(); // 代码
				input.readString(); // 名称
				input.readByte();
				byte decLen = input.readByte();
				bytes = resp.getData(2311);
				if (bytes != null) {
					// The 2311 bytes go whole to the chart control, which decodes them with
					// decLen.
					fundLineCtrl.setData(bytes, decLen);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			old_beginID = new_beginID;
			mTableLayout.forceSend(false);
		}
	}
	
	@Override
	public void httpException(Exception e) {
		// Hands the error to the base class's no-argument handler.
		httpException();
	}
	
	@Override
	public boolean onKeyDown(int key, KeyEvent event) {
		keyCode = key;
		// 数字键及 166/167 返回 true，其余返回 false
		boolean bPressed = true;
		// Each non-numeric key falls through to bPressed = false and returns false; only the
		// channel keys return true early.
		if (!isNumKey(keyCode)) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_MENU:
				openPopupwin();
				break;
			case KeyEvent.KEYCODE_SEARCH:
				changeTo(SearchStockScreen.class);
				break;
			case KeyEvent.KEYCODE_BACK:
			case KeyEvent.KEYCODE_CAMERA:	
				// From a list, the back key clears the saved menu position and closes the screen;
				// from a detail view it returns to the chart.
				switch (screenId) {
				case 2601:
				case 2602:
					//清空记录
					Globe.saveFundListMenuPosition = 0;
					finish();
					break;
				case 2612:
				case 2614:
				case 2615:
				case 2616:
					// Passes fromBackKey true, so the chart request gets false as sendRequest's
					// second argument.
					if (isStock)
						setScreen(2611, true, true);
					else
						setScreen(2611, false, true);
					
					type = 1;
					break;
				case 2613:
					// This restores the fund's code, saved when its holdings list opened, which a
					// holding's minute screen replaces.
					Globe.stockCode = stockCode;
					if (isStock)
						setScreen(2611, true, true);
					else
						setScreen(2611, false, true);
					
					type = 1;
					break;
				// Covers the chart and any other screen: the paging indexes are reset, so the list
				// reopens at its first page.
				default:
					Globe.saveFundDetailMenuPosition = 0;
					if (isStock) {
						new_beginID = 0;
						old_beginID = 0;
						setScreen(2601, true, true);
						if(null != mTableLayout)
							mTableLayout.requestFocus();
						type = 0;
					} else {
						new_beginID = 0;
						old_beginID = 0;
						setScreen(2602, false, true);
						if(null != mTableLayout)
							mTableLayout.requestFocus();
						type = 0;
					}
					break;
				}
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				// Left and right go to the chart control only when it exists.
				if (fundLineCtrl != null)
				{
					fundLineCtrl.requestFocus();
					fundLineCtrl.onPressed(keyCode);
				}
				
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				if (fundLineCtrl != null)
				{
					fundLineCtrl.requestFocus();
					fundLineCtrl.onPressed(keyCode);
				}
				break;
			// The channel keys move focus to the table when it is visible, and return true without
			// reaching bPressed = false.
			case KeyEvent.KEYCODE_CHANNEL_UP:
			case KeyEvent.KEYCODE_CHANNEL_DOWN:
				if (mTableLayout.getVisibility() == View.VISIBLE)
					mTableLayout.requestFocus();
				return bPressed;
			default:
				break;
			}
			bPressed = false;
		}
		return bPressed;
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Clears the key held since onKeyDown before the base class handles the release.
		this.keyCode = 0;
		return super.onKeyUp(keyCode, event);
	}
	
	/** 当用户触碰屏幕 */
	@Override
	public boolean onTouchEvent(android.view.MotionEvent event) {
		// Only the chart view reacts to touches. y is shifted by Globe.beginY, and the gesture
		// detector sees every event. Down and up reach both controls, while move reaches only the
		// chart. The method returns true in every case.
		if (screenId == 2611) {
			int action = event.getAction();
			int x = (int) event.getX();
			int y = (int) event.getY();
			y -= Globe.beginY;
			mGestureDetector.onTouchEvent(event);
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				if (screenId == 2611 && fundLineCtrl != null) {
					fundLineCtrl.onPointerPressed(x, y);
				}
				
				if (screenId == 2611 && menuCtrl != null) {
					menuCtrl.onPointerPressed(x, y);
				}
				break;
			case MotionEvent.ACTION_UP:
				if (screenId == 2611 && fundLineCtrl != null) {
					fundLineCtrl.onPointerReleased(x, y);
				}
				
				if (screenId == 2611 && menuCtrl != null) {
					menuCtrl.onPointerReleased(x, y);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (screenId == 2611 && fundLineCtrl != null) {
					fundLineCtrl.onPointerDragged(x, y);
				}
				break;
			}
		}
		return true;
	}
	
	@Override
	public void goToMinute() {
		// The selected row indexes both the code vector and the data rows, and the name comes from
		// column 0. Lists open the chart with the list's stock flag, while the holdings list opens
		// MinuteScreen for the chosen holding.
		Vector<String> codes = mTableLayout.getCode();
		if(codes != null) {
			int id = mTableLayout.getSelection() ;
			int len = codes.size();
			if(id >= 0 && id < len) {
				Globe.stockCode = codes.elementAt(id);
				Globe.stockName = mTableLayout.getData().elementAt(id)[0];
				if(screenId == 2601) {
					setScreen(2611, true);
					type = 1;
				} else if (screenId == 2602) {
					setScreen(2611, false);
					type = 1;
				} else if (screenId == 2613) {
					changeTo(MinuteScreen.class);
					MinuteScreen.getOtherInstance(this);
				}
			}
		}
	}
	
	@Override
	public void switchMarket(int id) {
		// Id 0 selects 2601 and id 1 selects 2602. Paging is reset only on an actual switch;
		// choosing the current market just refocuses the table.
		if ((id == 0 && screenId != 2601) || (id == 1 && screenId != 2602)) {
			new_beginID = 0;
			old_beginID = 0;
		}
		if (id == 0 && screenId != 2601) {
			setScreen(2601, true);
		} else if (id == 1 && screenId != 2602) {
			setScreen(2602, false);
		}
		mTableLayout.requestFocus();
	}
	
	@Override
	public void BitmapInit() {
		float scale_w = Globe.scale_w;
		float scale_h = Globe.scale_h2;
		float scale_icon = Globe.scale_icon;
		Globe.MainMenu_Bg = BaseFuction.createBitmap(getResources(),
				R.drawable.mainmenu_bg, scale_w, scale_h);
		Globe.SubMenu_Bg = BaseFuction.createBitmap(getResources(), 
				R.drawable.submenu_bg, scale_w, scale_h);
		Globe.MainMenuBg_Down = BaseFuction.createBitmap(getResources(),
				R.drawable.mainmenu_down, scale_w, scale_h);
		Globe.SubMenuBg_Down = BaseFuction.createBitmap(getResources(),
				R.drawable.submenu_down, scale_w, scale_h);
		
		Globe.Menu_Up[6] = BaseFuction.createBitmap(getResources(), 
				R.drawable.zs, scale_icon, scale_icon);
		Globe.Menu_Up[7] = BaseFuction.createBitmap(getResources(), 
				R.drawable.gsgk, scale_icon, scale_icon);
		Globe.Menu_Up[8] = BaseFuction.createBitmap(getResources(), 
				R.drawable.cg, scale_icon, scale_icon);
		Globe.Menu_Up[9] = BaseFuction.createBitmap(getResources(), 
				R.drawable.fe, scale_icon, scale_icon);
		Globe.Menu_Up[10] = BaseFuction.createBitmap(getResources(), 
				R.drawable.jg, scale_icon, scale_icon);

		Globe.Menu_Down[6] = BaseFuction.createBitmap(getResources(),
				R.drawable.zs_down, scale_icon, scale_icon);
		Globe.Menu_Down[7] = BaseFuction.createBitmap(getResources(),
				R.drawable.gsgk_down, scale_icon, scale_icon);
		Globe.Menu_Down[8] = BaseFuction.createBitmap(getResources(), 
				R.drawable.cg_down, scale_icon, scale_icon);
		Globe.Menu_Down[9] = BaseFuction.createBitmap(getResources(),
				R.drawable.fe_down, scale_icon, scale_icon);
		Globe.Menu_Down[10] = BaseFuction.createBitmap(getResources(), 
				R.drawable.jg_down, scale_icon, scale_icon);
	}
	
	@Override
	public void RectangleInit() {
		// mTaskHeight is computed only once, while it is still 0.
		if (Globe.mTaskHeight == 0) {
			Globe.mTaskHeight = (int) (Globe.rec_btn2.getHeight() * Globe.scale_icon) + 4;
		}
		// For orientation 0 the chart area starts below the main menu background, and the list
		// table loses 30% of arg2 in height. For example, Title_H 50 and arg1 200 put the tables
		// at y = 50 + 20 = 70.
		if (orientation == 0) {
			Globe.recTable = new Rectangle(
					0,
					Globe.Title_H + Globe.arg1 * 10 / 100,
					Globe.fullScreenWidth,
					(Globe.fullScreenHeight - Globe.Title_H));
			Globe.rec_fund = new Rectangle(0,Globe.MainMenu_Bg.getHeight(),Globe.fullScreenWidth,Globe.fullScreenHeight-Globe.MainMenu_Bg.getHeight());
			rec_table_2 = new Rectangle(
					0,
					Globe.Title_H + Globe.arg1 * 10 / 100,
					Globe.fullScreenWidth,
					(Globe.fullScreenHeight - Globe.Title_H -	Globe.arg2 * 30 / 100));
		} else {
			Globe.recTable = new Rectangle(
					0,
					Globe.Title_H + Globe.arg1 * 10 / 100,
					Globe.fullScreenWidth,
					(Globe.fullScreenHeight - Globe.Title_H));
			// Otherwise the chart fills the whole screen, and the list table uses the same bounds
			// as recTable.
			Globe.rec_fund = new Rectangle(0, 0,Globe.fullScreenWidth,	Globe.fullScreenHeight);
			rec_table_2 = new Rectangle(
					0,
					Globe.Title_H + Globe.arg1 * 10 / 100,
					Globe.fullScreenWidth,
					(Globe.fullScreenHeight - Globe.Title_H));
		}
	}
	
	@Override
	public void init() {
		// screenId and isStock come from the intent extras; a saved screenId overrides the one in
		// the intent, so a recreated screen reopens the same view.
		Intent intent =getIntent();
		Bundle bd = intent.getExtras();
		screenId = bd.getInt("screenId");
		isStock = bd.getBoolean("isStock");
		listName = getResources().getStringArray(R.array.fund_gallery_name);
		if (savedInstanceState != null) {
			screenId = savedInstanceState.getInt("screenId");
		} 
		setScreen(screenId, isStock);
		// mTableLayout is null after setScreen(2611), so focus is only requested when a table
		// exists.
		if (null != mTableLayout)
			mTableLayout.requestFocus();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The Android constants make portrait (1) become 0 and landscape (2) become 1. windowInit,
		// BitmapInit and RectangleInit then run in that order, because each reads what the one
		// before it set.
		orientation = newConfig.orientation - 1;
		Functions.Log("orientation = " + orientation);
		windowInit();
		BitmapInit();
		RectangleInit();
		closePopupwin();
		// In portrait the chart view rebuilds a MenuCtrl; in landscape the menu is dropped,
		// matching the setup done in setScreen.
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (screenId == 2611) {
				fundLineCtrl.setRect(Globe.rec_fund);
				menuFrameLayout.setVisibility(View.VISIBLE);
				menuCtrl = new MenuCtrl(this, 7, 0, -1);
				menuCtrl.setMainFocus(true);
				menuCtrl.setMainIndex(0);
				menuFrameLayout.addView(menuCtrl);
			}
		} else {
			if (screenId == 2611) {
				fundLineCtrl.setRect(Globe.rec_fund);
				menuCtrl = null;
				menuFrameLayout.removeAllViews();
				menuFrameLayout.setVisibility(View.INVISIBLE);
			}
		}
		
		// Table views are re-laid out with the new bounds; the lists use rec_table_2 and the
		// detail tables use recTable. The table is then reinitialised and given a load item.
		if(screenId != 2611) {
			RelativeLayout.LayoutParams m_LayoutParams;
			if (screenId == 2601
					|| screenId == 2602) {
				m_LayoutParams = new RelativeLayout.LayoutParams(
						rec_table_2.getWidth(), rec_table_2.getHeight());
				m_LayoutParams.setMargins(rec_table_2.getX(),
						rec_table_2.getY(), 0, 0);
				mTableLayout.setRect(rec_table_2);
			} else {
				m_LayoutParams = new RelativeLayout.LayoutParams(
						Globe.recTable.getWidth(), Globe.recTable.getHeight());
				m_LayoutParams.setMargins(Globe.recTable.getX(), Globe.recTable.getY(), 0, 0);
				mTableLayout.setRect(Globe.recTable);
			}

			mTableLayout.setLayoutParams(m_LayoutParams);
			mTableLayout.revertYPosition();
			mTableLayout.init();
			mTableLayout.addLoadItem();
		} 
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores screenId for init to read back when the screen is recreated.
		outState.putInt("screenId", screenId);
	}
	
	public void setScreen(int windowId, boolean stock) {
		// Opens a view with fromBackKey false.
		setScreen(windowId, stock, false);
	}
	
	public void setScreen(int windowId, boolean stock, boolean fromBackKey) {
		FrameLayout m_FrameLayout = null;
		RelativeLayout.LayoutParams m_LayoutParams = null;
		// 2612 and 2616 leave this screen as it is and open FundTextScreen. The bundle carries
		// this screen's isStock, not the stock argument.
		if (windowId == 2612 ||
			windowId == 2616) {
			Bundle bd = new Bundle();
			bd.putInt("screenId", windowId);
			bd.putBoolean("isStock", isStock);
			changeTo(FundTextScreen.class, bd);
			FundTextScreen.setInstance(this);
		} else {
			if (windowId == 2611) {
				// Only screenId is set here. The code after the switch touches mTableLayout only
				// when there is one; on this path it may be stale.
				screenId = windowId;
				setContentView(R.layout.fund_framelayout);
				m_FrameLayout = (FrameLayout) findViewById(R.id.fundframe_framelayout);
			} else if (windowId == 2601 ||
					windowId == 2602) {
				screenId = windowId;
				setContentView(R.layout.table_layout);
				setFatherLayout(findViewById(R.id.table_layout));
				mTableLayout = (TableLayout) findViewById(R.id.table_tableLayout);
				m_LayoutParams = new RelativeLayout.LayoutParams(
						rec_table_2.getWidth(), rec_table_2.getHeight());
				m_LayoutParams.setMargins(rec_table_2.getX(),
						rec_table_2.getY(), 0, 0);
			} else {
				screenId = windowId;
				setContentView(R.layout.table_layout2);
				setFatherLayout(findViewById(R.id.table2_layout));
				mTableLayout = (TableLayout) findViewById(R.id.table2_tableLayout);
				m_LayoutParams = new RelativeLayout.LayoutParams(
						Globe.recTable.getWidth(), Globe.recTable.getHeight());
				m_LayoutParams.setMargins(Globe.recTable.getX(), Globe.recTable.getY(), 0, 0);
			}

			switch (screenId) {
			case 2601:
				isStock = true;
				String upTitle = listName[0];
				CustomTitle upbar = (CustomTitle) findViewById(R.id.table_upbar);
				upbar.setTitle(upTitle);
				String[] headers1 = getResources().getStringArray(R.array.fund_table_header_1);
				mTableLayout.setHeaders(headers1);
				mTableLayout.setCanClick(null);

				mTableLayout.setHeadColum(0);
				mTableLayout.setLayoutParams(m_LayoutParams);
				mTableLayout.setItemNum(4);
				mTableLayout.setStockName(upTitle);
				// Every view opens with a page of Globe.Table_Number_ rows; sendTable later
				// switches to 10.
				number = Globe.Table_Number_;
				index = 0;
				sendQBJJ(true, fromBackKey);
				break;
			case 2602:
				isStock = false;
				String upTitle3 = listName[1];
				CustomTitle upbar3 = (CustomTitle) findViewById(R.id.table_upbar);
				upbar3.setTitle(upTitle3);
				String[] headers2 = getResources().getStringArray(R.array.fund_table_header_2);
				mTableLayout.setHeaders(headers2);
				mTableLayout.setCanClick(null);

				mTableLayout.setHeadColum(0);
				mTableLayout.setLayoutParams(m_LayoutParams);
				mTableLayout.setItemNum(3);
				mTableLayout.setStockName(upTitle3);
				number = Globe.Table_Number_;
				index = 1;
				
				sendHBJJ(true);
				break;
			case 2611:
				isStock = stock;
				String upTitle4 = Globe.stockName + "(" + getString(R.string.jzzs) + ")";
				// A new chart control is created on each visit. The menu is added and then removed
				// again unless orientation is 0, so it shows only in portrait.
				fundLineCtrl = new FundLineCtrl(this);
				fundLineCtrl.setRect(Globe.rec_fund);
				m_FrameLayout.addView(fundLineCtrl);
				menuFrameLayout = (FrameLayout) findViewById(R.id.fundframe_menu);
				menuCtrl = new MenuCtrl(this, 7, 0, -1);
				menuCtrl.setMainFocus(true);
				menuCtrl.setMainIndex(0);
				menuFrameLayout.addView(menuCtrl);
				if (orientation != 0) {
					menuCtrl = null;
					menuFrameLayout.removeAllViews();
					menuFrameLayout.setVisibility(View.INVISIBLE);
				}
				sendJZZS(fromBackKey);
				break;
			case 2613:
				isStock = stock;
				type = 2;
				String upTitle5 = Globe.stockName + "(" + getString(R.string.cglb) + ")";
				CustomTitle upbar5 = (CustomTitle) findViewById(R.id.table2_upbar);
				upbar5.setTitle(upTitle5);
				String[] headers3 = getResources().getStringArray(R.array.fund_table_header_3);
				mTableLayout.setHeaders(headers3);
				mTableLayout.setCanClick(null);

				mTableLayout.setHeadColum(0);
				mTableLayout.setLayoutParams(m_LayoutParams);
				mTableLayout.setItemNum(4);//可见个数
				mTableLayout.setStockName(upTitle5);
				mTableLayout.requestFocus();
				
				number = Globe.Table_Number_;
				// Saved so that the back key can restore the fund's code after a holding has been
				// opened.
				stockCode = Globe.stockCode;
				sendCGLB();
				break;
			case 2614:
				isStock = stock;
				type = 2;
				String upTitle6 = Globe.stockName + "(" + getString(R.string.febd) + ")";
				CustomTitle upbar6 = (CustomTitle) findViewById(R.id.table2_upbar);
				upbar6.setTitle(upTitle6);
				String[] headers4 = getResources().getStringArray(R.array.fund_table_header_4);
				mTableLayout.setHeaders(headers4);
				mTableLayout.setCanClick(null);
				
				mTableLayout.setHeadColum(0);
				mTableLayout.setLayoutParams(m_LayoutParams);
				// The table's name comes from the first header, not from the title.
				mTableLayout.setStockName(headers4[0]);
				mTableLayout.setScroll(true);
				mTableLayout.setHasTwoRow(false);
				number = Globe.Table_Number_;
				sendFEBD();
				break;
			case 2615:
				isStock = stock;
				type = 2;
				String upTitle7 = Globe.stockName + "(" + getString(R.string.cyrjg) + ")";
				CustomTitle upbar7 = (CustomTitle) findViewById(R.id.table2_upbar);
				upbar7.setTitle(upTitle7);
				String[] headers5 = getResources().getStringArray(R.array.fund_table_header_5);
				mTableLayout.setHeaders(headers5);
				mTableLayout.setCanClick(null);
				
				mTableLayout.setHeadColum(0);
				mTableLayout.setLayoutParams(m_LayoutParams);
				mTableLayout.setStockName(headers5[0]);
				mTableLayout.setScroll(true);
				mTableLayout.setHasTwoRow(false);
				number = Globe.Table_Number_;
				sendCYJG();
				break;
			}
			// The listener copies the view's focus state into the table's own flag and repaints
			// it.
			if (null != mTableLayout) {
			mTableLayout.setFocusable(true);
			mTableLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					mTableLayout.setFocus(hasFocus);
					mTableLayout.postInvalidate();
				}
			});

			mTableLayout.requestFocus();
			}

		}
		
	}
	
	@Override
	public int getScreenId() {
		return screenId;
	}
	
	/**
	 * Tells callers whether the current fund context came from the list that sets isStock true.
	 */
	public boolean getStockType() {
		return isStock;
	}
	
	@Override
	public void openPopupwin() {
		int width = Globe.fullScreenWidth;
		int height ;
		// type 0 shows the list menu and type 1 the chart menu; type 2 shows no popup.
		if (type == 0) {
			String[] popuwin_fund_names = getResources().getStringArray(
					R.array.fundstock_popwin_array);
			adapter = new GridViewAdapter(this,
					2, null,
					popuwin_fund_names);
		} else if (type == 1) {
			String[] popupwin_fund_names = getResources().getStringArray(
					R.array.fund_popwin_array);
			adapter = new GridViewAdapter(this,
					2, null,
					popupwin_fund_names);
		} else if(type == 2) {
			return;
		}

		// The number of rows is the item count divided by 5, rounded up, with a minimum of one;
		// for example, 5 items give 1 row, 6 give 2 and 10 give 2.
		int row = 0;
		if(adapter.getCount()<=5)
		{
			row = 1;
		}
		else if(adapter.getCount()%5==0){
			row = adapter.getCount()/5;
		}
		else
		{
			row = adapter.getCount()/5+1;
		}
		height = row*Globe.popUpWin_Height;
		layoutPopupwin(width, height, adapter);
		super.openPopupwin();
	}
	
	@Override
	public void popWinItemSelected(int position) {
		// On a list (type 0), positions 0 and 1 switch the market; elsewhere they open the chart
		// or the 2612 text screen. Positions 2–5 open 2613–2616 whatever the type.
		switch (position) {
		case 0:
			if (type == 0) {
				switchMarket(0);
			} else {
				if (isStock) {
					setScreen(2611, true);
				} else {
					setScreen(2611, false);
				}
			}
			break;
		case 1:
			if (type == 0) {
				switchMarket(1);
			} else {
				if (isStock) {
					setScreen(2612, true);
				} else {
					setScreen(2612, false);
				}
			}
			break;
		case 2:
			if (isStock) {
				setScreen(2613, true);
			} else {
				setScreen(2613, false);
			}
			break;
		case 3:
			if (isStock) {
				setScreen(2614, true);
			} else {
				setScreen(2614, false);
			}
			break;
		case 4:
			if (isStock) {
				setScreen(2615, true);
			} else {
				setScreen(2615, false);
			}
			break;
		case 5:
			if (isStock) {
				setScreen(2616, true);
			} else {
				setScreen(2616, false);
			}
			break;
		}

	}
	
	@Override
	public void onCreateOptionMenu(Menu menu) {
	}
	
	@Override
	public void onOptionMenuSelect(int keyCode) {
	}
	
	@Override
	public void update() {
		if (menuCtrl != null)
		{
			menuCtrl.postInvalidate();
		}
		if (fundLineCtrl != null)
		{
			fundLineCtrl.postInvalidate();
		}
	}

	@Override
	public void destroy() {
		
	}

	@Override
	public void clean() {
		
	}

}
