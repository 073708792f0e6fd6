/*
 * Shows a paged, read-only table of fund information from the trade server. init puts a TableCtrl
 * in the layout's frame and calls sendFundInfo; httpCompleted turns the reply, tagged as request
 * 2, into text rows and cell colors and sets the paged title. clickSpecItem moves beginID by a
 * page and asks again through a fresh TableCtrl. Key, touch, fling and long-press input goes to
 * whichever table is current, and Enter or the menu opens a text detail of the selected row.
 */
package com.android.dazhihui.trade;

import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.android.dazhihui.Globe;
import com.android.dazhihui.R;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.ctrl.TableCtrl;
import com.android.dazhihui.http.Request;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.trade.n.DataHolder;
import com.android.dazhihui.trade.n.TradeHelper;
import com.android.dazhihui.trade.n.TradePack;
import com.android.dazhihui.util.Drawer;
import com.android.dazhihui.util.Functions;

public class FundInfo extends WindowsManager{
	int keyCode;
	private FrameLayout m_FrameLayout;
	private TableCtrl tableCtrl;
	private int totalNumber;
	private int totalPage;
	private int curPage;
	
	/**
	 * Rows per request and the step for each page move; beginID is the zero-based offset of the
	 * first row shown.
	 */
	private int number = Globe.Table_Number;
	private int beginID = 0;
	private byte turn = 1;
	
	/**
	 * Column titles, from TradeLogin when set. Its length sets the column count of data and
	 * colors, and setValue reads columns 3 and 4, so it needs at least five entries; fields must
	 * line up with it by index.
	 */
	private String[] headers = TradeLogin.Headers11917 == null ? new String[] { "基金代码", "基金名称", "基金状态", "基金风险等级",
		"基金净值", "基金公司", "基金认购方式", "基金总份额" } : TradeLogin.Headers11917;
	private String[] fields = TradeLogin.fields11917 == null ? new String[] { "1090", "1091", "1123", "1323", "1094", "1089",
			"1286", "1259" } : TradeLogin.fields11917;
	protected boolean showHeader=true;
	//保存数据
	protected int count = 0;		
	protected int startIndex = 0;
	protected int totalCount=0;
	public String[][] data=null;		//保存表格数据
	public int[][] colors = null;		//保存表格数据颜色
	protected DataHolder holder;

	@Override
	public void init() {
		this.screenId = 3110;
		setContentView(R.layout.stockregionlist_layout);
		
		m_FrameLayout = (FrameLayout) findViewById(R.id.stockregionlist_framelayout);
		tableCtrl = new TableCtrl(this);
		tableCtrl.setHead(headers, false);
		m_FrameLayout.addView(tableCtrl);
		sendFundInfo();
	}
	
	public void sendFundInfo() {
		// Sends an empty string under "1090", beginID under "1206", number under "1277" and "1"
		// under "1321"; the 2 given to sendRequest is the id httpCompleted checks.
		DataHolder holder = TradeHelper.getDataHolder("11916")
										.setString("1090","")
										.setInt("1206", beginID)
										.setInt("1277", number)
										.setString("1321", "1");
		TradePack[] tradePacks = new TradePack[] { new TradePack(holder.getData()) };

		Request request = new Request(tradePacks, 21000,
				screenId);
		sendRequest(request, 2);
	}
	
	public void setBeginID(int _beginID) {
		beginID = _beginID;
	}
	
	@Override
	public void httpCompleted(final Response resp) {
		tableCtrl.setMoreInfo(false);
		TradePack[] tradePacks = resp.getTradePack();
		// responses with this id are ignored
		if(resp.getTradeRuestId() == -1369){
			return;
		}
		if (tradePacks == null) {
			Toast to = Toast.makeText(this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
			return;
		}
		// Only replies tagged 2 fill the table; a reply flagged as failed shows its message and
		// leaves the rows as they were.
		if (resp.getTradeRuestId() == 2) {
			if (tradePacks == null) {
				Toast to = Toast.makeText(this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
				to.setGravity(Gravity.CENTER, 0, 0);
				to.show();
				return;
			}
			TradePack tradePack = tradePacks[0];
			DataHolder holder = DataHolder.getFrom(tradePack.getData());
			if(!holder.isOK()){
				Toast toast = Toast.makeText(this, holder.getMessage(), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}
			count = holder.getRowCount();
			data = new String[count][headers.length];
			colors = new int[count][headers.length];
			if (count > 0) {
				// The total is read only when rows arrived, so an empty page keeps the previous
				// totalCount and page count.
				totalCount=holder.getInt("1289");
				
				data = new String[count][headers.length];
				for (int i = 0; i < count; i++) {
					for (int c = 0; c < headers.length; c++) {
						data[i][c] = holder.getString(i, fields[c]);
					}
				}
				this.holder = holder;
				setValue(holder);
				tableCtrl.setFields(fields);
				tableCtrl.setData(data, colors);
			} else {
				tableCtrl.clearData();
			}
			// A full page turns on the table's more-info marker, which was cleared at the start of
			// this method.
			if (count == number) {
				tableCtrl.setMoreInfo(true);
			}
			totalNumber = totalCount;
			// Ceiling division of the total by the page size: 41 rows at 20 per page is 2 + 1 = 3
			// pages, and beginID 40 is page 40 / 20 + 1 = 3. Zero rows gives 0, shown as 1.
			totalPage = (totalNumber / number)+(totalNumber % number == 0 ? 0:1);
			curPage = beginID == 0 ? 1 : beginID / number + 1;
			if (totalPage == 0) {
				totalPage = 1;
			}
			this.setTitle("基金信息"+ curPage + "/" + totalPage);
		}
	}
	
	protected void setValue(DataHolder holder) {
		for(int i=0;i<count;i++){
    		colors[i][0] = TradeHelper.getCellColor(i, 0);
    		for(int j=1;j<headers.length;j++){
    			colors[i][j] = TradeHelper.getCellColor(i, j);
    		}
    		// Column 3 then takes a color from Drawer.getColor on the text of columns 3 and 4 of
    		// the same row, with the default headers the risk level and net value; this needs data
    		// filled, which httpCompleted does first.
    		colors[i][3]=Drawer.getColor(data[i][3],data[i][4]);
    	}
	}
	
	@Override
	public boolean clickSpecItem() {
		// State 2 goes back a page, or reloads the first page at offset 0. State 3 goes forward
		// while beginID + number is below the total.
		if (tableCtrl.state == 2) {
			// With 20 per page, back from 30 goes to 10, then to -10 clamped to 0. Forward from 0
			// with a total of 41 goes to 20, then 40, and stops there since 60 is not below 41.
			if (beginID <= 0) {
				if (beginID == 0) {
					turn = (byte) (turn == 0 ? 1 : 0);
					tableCtrl = new TableCtrl(this);
					tableCtrl.setHead(headers, false);
					m_FrameLayout.removeAllViews();
					m_FrameLayout.addView(tableCtrl);
					sendFundInfo();
					return true;
				}
			} else {
				beginID -= number;
				beginID = beginID < 0 ? 0 : beginID;
				tableCtrl = new TableCtrl(this);
				tableCtrl.setHead(headers, false);
				m_FrameLayout.removeAllViews();
				m_FrameLayout.addView(tableCtrl);
				sendFundInfo();
				return true;
			}
		} else if (tableCtrl.state == 3) {
			if ((beginID + number) < totalNumber) {
				beginID += number;
				tableCtrl = new TableCtrl(this);
				tableCtrl.setHead(headers, false);
				m_FrameLayout.removeAllViews();
				m_FrameLayout.addView(tableCtrl);
				sendFundInfo();
				return true;
			}
		}
		return false;
	}
	
	@Override
	public void goToMinute() {
		// With rows present, the selected row becomes lines of "header: value", null cells shown
		// as "-", passed to Cancel under key "str".
		if (count != 0) {
			int index = tableCtrl.getSelectIndex();
			String[] row = data[index];
			StringBuffer info = new StringBuffer();
			for (int i = 0; i < headers.length; i++) {
				String str = row[i];
				str = str == null ? "-" : str;
				info.append("\n").append(headers[i]).append(": ").append(str);
			}
			Bundle bd = new Bundle();
			bd.putString("str", info.toString());
			changeTo(Cancel.class, bd);
		}
	}
	
	public void onFlingLeft() {
		if(tableCtrl != null){
			tableCtrl.CtrlFlingLeft();
		}
	}

	public void onFlingRight() {
		if(tableCtrl != null){
			tableCtrl.CtrlFlingRight();
		}
	}

	@Override
	public void onFlingUp() {
		if(tableCtrl != null){
			tableCtrl.CtrlFlingUp();
		}
	}

	@Override
	public void onFlingDown() {
		if(tableCtrl != null){
			tableCtrl.CtrlFlingDown();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		// Enter opens the detail view and any other key goes to the table; keyCode is cleared
		// again on key up.
		this.keyCode = keyCode;
		switch (this.keyCode) {
		case KeyEvent.KEYCODE_ENTER:
			goToMinute();
			break;
		default:
			if(tableCtrl != null){
				tableCtrl.onPressed(keyCode);
			}
			break;
		}
		return super.onKeyDown(keyCode, msg);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent msg) {
		this.keyCode = 0;
		if (tableCtrl != null) {
			tableCtrl.onReleased(keyCode);
		}
		return super.onKeyUp(keyCode, msg);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The gesture detector gets each event before the table, even when no table exists.
		// Coordinates move into table space by subtracting Globe.beginY from y, and false is
		// returned.
		mGestureDetector.onTouchEvent(event);
		if(tableCtrl == null){
			return true;
		}
		int touchAction = event.getAction();
		int x = (int) event.getX();
		int y = (int) event.getY();
		x += 0;
		y = y - Globe.beginY;// 设置y
		switch (touchAction) {
		case MotionEvent.ACTION_DOWN:
			tableCtrl.onPointerPressed(x, y);
			break;
			
		case MotionEvent.ACTION_UP:
			tableCtrl.onPointerReleased(x, y);
			break;
			
		case MotionEvent.ACTION_MOVE:
			tableCtrl.onPointerDragged(x, y);
			break;
		}
		Functions.Log("touch end");
		return false;
	}
	
	@Override
	public void LongPressControl(MotionEvent e) {
		if(tableCtrl != null){
			int x = (int) e.getX();
			int y = (int) e.getY();
			y = y - Globe.beginY;// 设置y
			if (e.getAction() == MotionEvent.ACTION_DOWN) {
				tableCtrl.onLongPress(x, y);
			}
		}
	}
	
	@Override
	public void onCreateOptionMenu(Menu menu) {
		super.createMenu(R.menu.fundinfo_menu, menu);
	}

	@Override
	public void onOptionMenuSelect(int id) {
		switch(id){
		// The single menu item opens the same detail view as Enter.
		case R.id.fundinfo_menuitem1:
			goToMinute();
			break;
		}
	}
	
	@Override
	public void destroy() {}

	@Override
	public void clean() {}

	@Override
	public void update() {
		if(tableCtrl != null){
			tableCtrl.postInvalidate();
		}
	}

	@Override
	public void httpException(Exception error) {}
}
