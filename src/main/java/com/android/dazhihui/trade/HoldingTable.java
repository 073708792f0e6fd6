/*
 * Shows the user's stock holdings as a paged table loaded from the trade server. init builds a
 * TableCtrl inside the frame layout and sends a "11146" request that carries a start offset
 * (beginID) and a page size (number). httpCompleted copies the reply rows into data and colors and
 * sets the title to the current page over the total page count. clickSpecItem moves beginID by one
 * page, swaps in a fresh table and requests again. goToMinute and goToSell read the selected row,
 * so they need a completed reply that had rows.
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

/**
 * 持股明细
 */
public class HoldingTable extends WindowsManager {


	private FrameLayout m_FrameLayout;
	private TableCtrl tableCtrl;
	/**
	 * Page size, used both as the row limit sent to the server and as the divisor in the page
	 * arithmetic.
	 */
	private int number = Globe.Table_Number;
	/**
	 * Offset of the first row requested; 0 means the first page.
	 */
	private int beginID = 0;
	private byte turn = 1;

	private int totalNumber,totalPage,curPage;
	
	/**
	 * headers and fields are parallel: column j shows reply field fields[j], so fields must have
	 * at least as many entries as headers.
	 */
	private String[] headers = (TradeLogin.Headers11147 == null) ? new String[] { "股票名称", "股票余额", "可用股数", "最新价", "成本价", "买卖盈亏", "股票市值", "股票代码" } : TradeLogin.Headers11147;
	private String[] fields = (TradeLogin.fields11147 == null) ? new String[] { "1037", "1060", "1061", "1181", "1062", "1064", "1065", "1036" } : TradeLogin.fields11147;
	protected boolean showHeader = true;
	protected int count = 0;
	protected int startIndex = 0;
	protected DataHolder holder;
	protected int totalCount = 0;
	public String[][] data = null;
	public int[][] colors = null;
	

	@Override
	public void init() {
		screenId = 3057;
		setContentView(R.layout.stockregionlist_layout);
		m_FrameLayout = (FrameLayout) findViewById(R.id.stockregionlist_framelayout);
		tableCtrl = new TableCtrl(this);
		tableCtrl.setHead(headers,false);
		m_FrameLayout.addView(tableCtrl);
		sendHoldingTable();

	}

	public void sendHoldingTable() {
		// beginID goes out as field 1206 and number as field 1277, so one reply holds at most one
		// page of rows.
		DataHolder dh = TradeHelper.getDataHolder("11146").setString("1019", "").setString("1036", "").setInt("1206", beginID).setInt("1277", number);
		TradePack[] packs = { new TradePack(dh.getData()) };
		Request request = new Request(packs, 0x5208, screenId);
		// The 2 passed here is the id that httpCompleted checks before it fills the table.
		sendRequest(request, 2);
	}

	public void setBeginID(int _beginID){
		this.beginID = _beginID;
	}

	@Override
	public void httpCompleted(Response resp) {
		// The "more" marker is cleared first and set again only when a full page arrives.
		tableCtrl.setMoreInfo(false);
		TradePack[] packs = resp.getTradePack();
		if (resp.getTradeRuestId() == -1369) {
			return;
		}
		if (packs == null) {
			Toast toast = Toast.makeText(this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else {
			if (resp.getTradeRuestId() == 2) {
				if (packs == null) {
					Toast toast = Toast.makeText(this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				} else {
					TradePack pack = packs[0];
					DataHolder dh = DataHolder.getFrom(pack.getData());
					if (!dh.isOK()) {
						Toast toast = Toast.makeText(this, dh.getMessage(), Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					} else {

						// data and colors are reallocated on every successful reply, sized rows by
						// columns, so rows from an earlier page do not remain.
						count = dh.getRowCount();
						data = new String[count][headers.length];
						colors = new int[count][headers.length];
						if (count > 0) {
							// The total row count is read only when rows came back; an empty reply
							// keeps the previous total.
							totalCount = dh.getInt("1289");
							data = new String[count][headers.length];
							for (int i = 0; i < count; i++) {
								for (int j = 0; j < headers.length; j++) {
									data[i][j] = dh.getString(i, fields[j]);
								}
							}
							holder = dh;
							setValue(dh);
							tableCtrl.setFields(fields);
							tableCtrl.setData(data, colors);

						} else {
							tableCtrl.clearData();
						}
						 // A page filled to the limit means more rows may follow.
						 if(count == number)
						 {
							 tableCtrl.setMoreInfo(true);
						 }
						totalNumber = totalCount;
						// Rounds up: with number 20 and 45 rows, 45%20 is 5, so 45/20+1 gives 3
						// pages, and beginID 20 gives page 20/20+1 = 2.
						totalPage = ((totalNumber%number)==0)?(totalNumber/number):(totalNumber/number+1);
						curPage = (beginID==0)?1:(beginID/number+1);
						// A total of zero still shows page 1/1 instead of 1/0.
						if(totalPage==0){
							totalPage = 1;
						}
						super.setTitle("持股明细"+curPage+"/"+totalPage);
					}
				}
			}
		}
	}
	
	/**
	 * Must run after data is filled: each cell takes its colour from TradeHelper, then column 3 is
	 * recoloured by comparing its value with column 4, which needs at least five columns.
	 */
	protected void setValue(DataHolder dh) {
		for (int i = 0; i < count; i++) {
			colors[i][0] = TradeHelper.getCellColor(i, 0);
			for(int j = 1; j < headers.length ; j++){
				colors[i][j] = TradeHelper.getCellColor(i, j);
			}
			colors[i][3] = Drawer.getColor(data[i][3], data[i][4]);
		}
	}
	@Override
	public boolean clickSpecItem() {
		// Each branch builds a new TableCtrl, so the old rows and selection are gone before the
		// new request. Going back subtracts one page and clamps at zero, e.g. beginID 10 with
		// number 20 gives -10, then 0.
		if (tableCtrl.state == 2 && beginID > 0) {
			beginID -= number;
			beginID = ((beginID < 0) ? 0 : beginID);
			tableCtrl = new TableCtrl(this);
			tableCtrl.setHead(headers,false);
			m_FrameLayout.removeAllViews();
			m_FrameLayout.addView(tableCtrl);
			sendHoldingTable();
			return true;
		} else if (tableCtrl.state == 3 && beginID + number < totalNumber) {
			beginID += number;
			tableCtrl = new TableCtrl(this);
			tableCtrl.setHead(headers,false);
			m_FrameLayout.removeAllViews();
			m_FrameLayout.addView(tableCtrl);
			sendHoldingTable();
			return true;
		} else if (tableCtrl.state == 2 && beginID == 0) {
			turn = (byte) ((turn == 0) ? 1 : 0);
			tableCtrl = new TableCtrl(this);
			tableCtrl.setHead(headers,false);
			m_FrameLayout.removeAllViews();
			m_FrameLayout.addView(tableCtrl);
			sendHoldingTable();
			return true;
		}
		return false;
	}

	@Override
	public void goToMinute() {
		// With no rows, data may have no row at the selected index, so nothing happens.
		if(count==0){
			return;
		}
		int index = tableCtrl.getSelectIndex();
		String[] row = data[index];
		StringBuffer info = new StringBuffer();
		for(int i = 0; i < headers.length; i++){
			String str = row[i];
			if(str==null){
				str = "-";
			}
			// Each line pairs a header with its value, with null shown as "-", and the whole text
			// goes to the Cancel screen under key "str".
			info.append("\n").append(headers[i]).append(": ").append(str);
		}
		Bundle bd = new Bundle();
		bd.putString("str", info.toString());
		changeTo(Cancel.class, bd);
	}
	


	public void goToSell() {
		if (count == 0) {
			return;
		}
		int index = tableCtrl.getSelectIndex();
		Bundle bd = new Bundle();
		bd.putInt("screenId", 1);
		// Code and account come from holder, the last reply that had rows, and Entrust receives
		// them with screenId 1.
		String scode = holder.getString(index, "1036");
		bd.putString("scode", scode);
		bd.putString("saccount", holder.getString(index, "1019"));
		changeTo(Entrust.class, bd);
	}

	public void onFlingLeft() {
		if (tableCtrl != null) {
			tableCtrl.CtrlFlingLeft();
		}
	}

	public void onFlingRight() {
		if (tableCtrl != null) {
			tableCtrl.CtrlFlingRight();
		}
	}

	@Override
	public void onFlingUp() {
		if (tableCtrl != null) {
			tableCtrl.CtrlFlingUp();
		}
	}

	@Override
	public void onFlingDown() {
		if (tableCtrl != null) {
			tableCtrl.CtrlFlingDown();
		}
	}

	int keyCode;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Kept until onKeyUp resets it to 0.
		this.keyCode = keyCode;
		switch (this.keyCode) {
		case KeyEvent.KEYCODE_ENTER:
			// Enter opens the row detail instead of going to the table.
			goToMinute();
			break;
		default:
			if (tableCtrl != null) {
				tableCtrl.onPressed(keyCode);
			}
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		this.keyCode = 0;
		if (tableCtrl != null) {
			tableCtrl.onReleased(keyCode);
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		 //手势监听
		 mGestureDetector.onTouchEvent(event);
		// The gesture detector runs first, so flings and long presses are seen even when there is
		// no table.
		if (tableCtrl == null) {
			return true;
		}

		int _x = 0, _y = 0;
		int action = event.getAction();
		int x = (int) event.getX(); 
		int y = (int) event.getY(); 
		_x = _x + x;
		// Y is shifted by Globe.beginY so that the table gets coordinates from its own top. X is
		// passed unchanged.
		_y = y - Globe.beginY;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			tableCtrl.onPointerPressed(_x, _y);
			break;
		case MotionEvent.ACTION_UP:
			tableCtrl.onPointerReleased(_x, _y);
			break;
		case MotionEvent.ACTION_MOVE:
			tableCtrl.onPointerDragged(_x, _y);
			break;
		}
		Functions.Log("touch end");
		return false;
	}

	@Override
	public void LongPressControl(MotionEvent e) {
		 if(tableCtrl!=null){
	         int _x, _y;
	         _x = (int) e.getX(); //获取事件的第一个点坐标
	         _y = (int) e.getY(); //获取事件的第一个点坐标
	         // Uses the same vertical offset as onTouchEvent, so a long press hits the same row
	         // that a tap would.
	         _y = _y - Globe.beginY;
	         if (e.getAction() == MotionEvent.ACTION_DOWN) {
	        	 tableCtrl.onLongPress(_x,_y);
	         }
		 }
	}
	
	@Override
	public void onCreateOptionMenu(Menu menu) {
		super.createMenu(R.menu.holdtable_menu, menu);
	}

	@Override
	public void onOptionMenuSelect(int featureId) {
		// Item 1 shows the row detail and item 2 opens a sell order for the selected holding.
		switch (featureId) {
		case R.id.holdtable_menuitem1:
			goToMinute();
			break;
		case R.id.holdtable_menuitem2:
			goToSell();
			break;
		}
	}

	/**
	 * 重绘表格
	 */
	@Override
	public void update() {
		if (tableCtrl != null) {
			// postInvalidate lets a redraw be asked for from outside the UI thread.
			tableCtrl.postInvalidate();
		}
	}

	@Override
	public void clean() {

	}

	@Override
	public void destroy() {

	}

	@Override
	public void httpException(Exception e) {
	}
}
