/*
 * Shows one page at a time of fund trade history for a date range given in the launching intent.
 * init builds a TableCtrl inside the frame layout and sends request 11912 with the current beginID
 * and page size. httpCompleted turns the single returned pack into the data and colors arrays,
 * fills the table, and sets a "current/total" page title. clickSpecItem changes beginID, puts a
 * new TableCtrl in place of the old one and sends the request again. Touch, long-press, fling and
 * key events go to whatever tableCtrl holds at that moment, so every handler reads the field
 * afresh and null-checks it.
 */
package com.android.dazhihui.trade;

import android.content.Intent;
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
import com.android.dazhihui.util.Functions;

public class FundBargainTable extends WindowsManager {

	/**
	 * Page size sent under "1277" and the step by which beginID moves; a response with exactly
	 * this many rows turns on the table's more-info flag.
	 */
	private int number = Globe.Table_Number;
	private int beginID = 0, curPage;
	private byte turn = 1;
	/**
	 * headers[c] is paired with fields[c] by index, and the row loop indexes fields by
	 * headers.length, so fields needs at least as many entries as headers.
	 */
	String[] headers = TradeLogin.Headers11913 == null ? new String[] {
			"基金名称", "申请日期", "成交份额", "委托类别", "预约日期", "基金代码" } : TradeLogin.Headers11913;
	String[] fields = TradeLogin.fields11913 == null ? new String[] { "1091",
			"1045", "1112", "1027", "1287", "1090" } : TradeLogin.fields11913;
	protected boolean showHeader = true;
	protected int count = 0;
	protected int startIndex = 0;
	protected int totalCount = 0; // 返回的总数
	public String[][] data = null;
	public int[][] colors = null;
	int keyCode;

	private FrameLayout m_FrameLayout;
	private TableCtrl tableCtrl;
	private String sdate, edate;
	private int totalPage, totalNumber;
	protected DataHolder holder;

	@Override
	public void init() {

		Intent intent = getIntent();
		Bundle bd = intent.getExtras();
		// getExtras is dereferenced without a check, so the launching intent must carry a bundle.
		sdate = bd.getString("sdate");
		edate = bd.getString("edate");
		screenId = 3063;
		this.setContentView(R.layout.stockregionlist_layout);
		m_FrameLayout = (FrameLayout) findViewById(R.id.stockregionlist_framelayout);
		tableCtrl = new TableCtrl(this);
		tableCtrl.setHead(headers, false);
		m_FrameLayout.addView(tableCtrl);
		sendFundBargain();
	}

	public void sendFundBargain() {

		// The date range and paging offset are read at send time, so setBeginID or a paging step
		// must happen before this call to take effect.
		DataHolder dh = TradeHelper.getDataHolder("11912")
				.setString("1022", sdate).setString("1023", edate)
				.setInt("1206", beginID).setInt("1277", number);
		TradePack[] packs = { new TradePack(dh.getData()) };

		Request request = new Request(packs, 21000, screenId);

		// Tag 2 is the id that httpCompleted matches with getTradeRuestId() == 2.
		sendRequest(request, 2);

	}

	public void setBeginID(int _beginID) {
		beginID = _beginID;
	}

	public void httpCompleted(Response resp) {

		// Cleared on every response and set again only when a full page arrives.
		tableCtrl.setMoreInfo(false);
		TradePack[] packs = resp.getTradePack();
		if (resp.getTradeRuestId() == -1369)
			return;
		if (packs == null) {
			Toast to = Toast
					.makeText(this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
			return;
		}
		if (resp.getTradeRuestId() == 2) {

			if (packs == null) {
				Toast to = Toast.makeText(this, "　　连接失败，请重试!",
						Toast.LENGTH_SHORT);
				to.setGravity(Gravity.CENTER, 0, 0);
				to.show();
				return;
			}

			TradePack pack = packs[0];

			DataHolder dh = DataHolder.getFrom(pack.getData());

			if (!dh.isOK()) {
				Toast to = Toast.makeText(this, dh.getMessage(),
						Toast.LENGTH_SHORT);
				to.setGravity(Gravity.CENTER, 0, 0);
				to.show();
				return;
			}

			count = dh.getRowCount();

			data = new String[count][headers.length];
			colors = new int[count][headers.length];
			if (count > 0) {

				// Read only when rows came back; an empty page keeps the previous totalCount, and
				// so the previous page count.
				totalCount = dh.getInt("1289");

				data = new String[count][headers.length];
				for (int i = 0; i < count; i++) {
					for (int c = 0; c < headers.length; ++c) {
						data[i][c] = dh.getString(i, fields[c]);
					}
				}
				holder = dh;
				setValue(dh);
				tableCtrl.setFields(fields);
				tableCtrl.setData(data, colors);

			} else {
				tableCtrl.clearData();
			}

			if (count == number)
				tableCtrl.setMoreInfo(true);

			totalNumber = totalCount;
			// Ceiling division, e.g. totalNumber 25 and number 10 give page 2 with remainder 5, so
			// 3 pages.
			int page = totalNumber / number;
			int mode = totalNumber % number;
			if (mode != 0) {
				page++;
			}
			totalPage = page;
			// E.g. beginID 20 with number 10 gives page 3.
			curPage = beginID == 0 ? 1 : beginID / number + 1;
			// Avoids a "1/0" title when the total is zero.
			if (totalPage == 0)
				totalPage = 1;
			super.setTitle("基金历史成交" + curPage + "/" + totalPage);
		}
	}

	protected void setValue(DataHolder dh) {
		for (int i = 0; i < count; i++) {
			// Each cell's color comes from TradeHelper by row and column index.
			colors[i][0] = TradeHelper.getCellColor(i, 0);
			for (int j = 1; j < headers.length; j++) {
				colors[i][j] = TradeHelper.getCellColor(i, j);
			}
		}
	}

	public void update() {
		if (tableCtrl != null) {
			tableCtrl.postInvalidate();
		}
	}

	public boolean clickSpecItem() {

			// Steps back one page, clamped at 0, and rebuilds the table so that no rows from the
			// old page remain.
			if(tableCtrl.state == 2 && beginID > 0){
				beginID -= number;
				beginID = beginID < 0?0:beginID ;
				tableCtrl = new TableCtrl(this);
				tableCtrl.setHead(headers, false);
				m_FrameLayout.removeAllViews();
				m_FrameLayout.addView(tableCtrl);
				sendFundBargain();
			}
			else if(tableCtrl.state == 3 && beginID + number < totalNumber){
				beginID += number;
				tableCtrl = new TableCtrl(this);
				tableCtrl.setHead(headers, false);
				m_FrameLayout.removeAllViews();
				m_FrameLayout.addView(tableCtrl);
				sendFundBargain();
			}
			else if(tableCtrl.state == 2 && beginID == 0){
				turn = (byte)(turn == 0?1:0);
				tableCtrl = new TableCtrl(this);
				tableCtrl.setHead(headers, false);
				m_FrameLayout.removeAllViews();
				m_FrameLayout.addView(tableCtrl);
				sendFundBargain();
			}else return false;
			
			return true;
	}

	public boolean onTouchEvent(MotionEvent event) {
		Functions.Log("touch begin");
		// Every event goes to the gesture detector first so that flings and long presses can reach
		// the onFling and LongPressControl handlers.
		mGestureDetector.onTouchEvent(event); // 把触屏事件交给GestureDetector来处理
		if (tableCtrl == null) {
			return true;
		}
		int touchAction = event.getAction();
		int pointerX = (int) event.getX();
		int pointerY = (int) event.getY();

		int mBeginX = 0;

		// 转换为表格控件内的坐标
		pointerX = pointerX + mBeginX;
		// Converts screen Y into the table's own coordinates by removing the Globe.beginY offset.
		pointerY = pointerY - Globe.beginY;

		switch (touchAction) {
		case MotionEvent.ACTION_DOWN: {
			tableCtrl.onPointerPressed(pointerX, pointerY);
			break;
		}
		case MotionEvent.ACTION_UP: {
			tableCtrl.onPointerReleased(pointerX, pointerY);
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			tableCtrl.onPointerDragged(pointerX, pointerY);
			break;
		}
		default:
			break;
		}
		Functions.Log("touch end");
		// Returns false even after the table has handled the event.
		return false;
	}

	@Override
	public void LongPressControl(MotionEvent e) {
		if (tableCtrl != null) {

			int pointerX = (int) e.getX();
			int pointerY = (int) e.getY();

			// Only Y is shifted here; X is passed on as is.
			pointerY = pointerY - Globe.beginY;

			int touchAction = e.getAction();

			switch (touchAction) {
			case MotionEvent.ACTION_DOWN: {
				tableCtrl.onLongPress(pointerX, pointerY);
				break;
			}
			default:
				break;
			}

		}

	}

	@Override
	public void httpException(Exception e) {

	}

	@Override
	public void clean() {

	}

	@Override
	public void destroy() {

	}

	public void onFlingLeft() {
		if (tableCtrl != null)
			tableCtrl.CtrlFlingLeft();
	}

	public void onFlingRight() {
		if (tableCtrl != null)
			tableCtrl.CtrlFlingRight();
	}

	public void onFlingUp() {
		if (tableCtrl != null) {
			tableCtrl.CtrlFlingUp();
		}
	}

	public void onFlingDown() {
		if (tableCtrl != null) {
			tableCtrl.CtrlFlingDown();
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		Functions.Log("keyCode=" + keyCode);
		this.keyCode = keyCode;
		switch (this.keyCode) {
		case KeyEvent.KEYCODE_ENTER:
			// Enter calls goToMinute and is not passed to the table.
			goToMinute();
			break;
		default:
			if (tableCtrl != null)
				tableCtrl.onPressed(keyCode);
		}

		return super.onKeyDown(keyCode, event);
	}
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		// Pressed-key state is cleared on every key release.
		this.keyCode = 0;
		if (tableCtrl != null)
			tableCtrl.onReleased(keyCode);
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onCreateOptionMenu(Menu menu) {

	}

	@Override
	public void onOptionMenuSelect(int id) {

	}

}
