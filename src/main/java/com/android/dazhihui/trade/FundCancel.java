/*
 * Lists fund orders over TradeHelper's begin and end dates with request 11908, one page of
 * Globe.Table_Number rows at a time. init places a TableCtrl in the frame layout and sends the
 * query. httpCompleted fills the data and colors arrays from the single returned pack and titles
 * the screen with the row range shown. clickSpecItem pages by rebuilding the table and sending the
 * query again. update repaints the table and opens the options menu only on its first call; the
 * menu's first item closes the screen.
 */
package com.android.dazhihui.trade;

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

public class FundCancel extends WindowsManager {

	/**
	 * number is both the page size sent under "1277" and the base of each paging step.
	 */
	private int number = Globe.Table_Number, beginID = 0;
	private byte turn = 1;
	/**
	 * Eight headers paired by index with eight fields; the row loop relies on the two arrays
	 * matching in length.
	 */
	String[] headers = { "基金名称", "委托状态", "委托份额", "委托金额", "委托类别", "申报时间", "合同号", "基金代码", };
	String[] fields = { "1091", "1043", "1111", "1093", "1283", "1038", "1042",
			"1090" };
	protected boolean showHeader = true;
	protected int count = 0;
	protected int startIndex = 0;
	protected int totalCount = 0; // 返回的总数
	public String[][] data = null;
	public int[][] colors = null;
	int keyCode;

	private FrameLayout m_FrameLayout;
	private TableCtrl tableCtrl;
	protected DataHolder holder;

	@Override
	public void init() {

		screenId = 3065;
		this.setContentView(R.layout.stockregionlist_layout);
		m_FrameLayout = (FrameLayout) findViewById(R.id.stockregionlist_framelayout);
		tableCtrl = new TableCtrl(this);
		tableCtrl.setHead(headers, false);
		m_FrameLayout.addView(tableCtrl);
		sendQueryFund();

	}

	public void sendQueryFund() {

		// The date range comes from TradeHelper on each send, not from the intent.
		DataHolder dh = TradeHelper.getDataHolder("11908")
				.setString("1022", TradeHelper.getBeginDate())
				.setString("1023", TradeHelper.getEndDate())
				.setInt("1206", beginID).setInt("1277", number);
		TradePack[] packs = { new TradePack(dh.getData()) };

		Request request = new Request(packs, 21000, screenId);

		// Tag 2 is the id that httpCompleted accepts.
		sendRequest(request, 2);

	}

	public void httpCompleted(Response resp) {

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

			// Sized to count, so a zero-row reply gives empty arrays.
			data = new String[count][headers.length];
			colors = new int[count][headers.length];

			System.out.println("count: "+ count);
			if (count > 0) {
				totalCount = dh.getInt("1289");
				data = new String[count][headers.length];
				for (int i = 0; i < count; i++) {
					for (int c = 0; c < headers.length; ++c) {
						data[i][c] = dh.getString(i, fields[c]);
					}
				}
				holder = dh;
				setValue(dh);
				tableCtrl.setData(data, colors);
			} else {
				// Empty result passes null data, so the table shows no rows.
				tableCtrl.setData(null, colors);
			}
			// Runs after every accepted reply, whether or not it has rows.
			Functions.saveFreeStock();
			if (count == number)
				tableCtrl.setMoreInfo(true);
			// E.g. beginID 0 and count 10 give "[1-10]"; an empty page gives "[1-0]".
			String s = "基金查询[" + (beginID + 1) + "-" + (beginID + count) + "]";
			super.setTitle(s);
		}
	}

	protected void setValue(DataHolder dh) {
		for (int i = 0; i < count; i++) {
			colors[i][0] = TradeHelper.getCellColor(i, 0);
			for (int j = 1; j < headers.length; j++) {
				colors[i][j] = TradeHelper.getCellColor(i, j);
			}
		}
	}

	public boolean clickSpecItem() {
			
			if(tableCtrl.state == 2 && beginID > 0){
				// Steps back by number - 1 and clamps at 0, e.g. number 10, beginID 9 gives 0.
				beginID -= number -1;
				beginID = beginID < 0?0:beginID ;
				tableCtrl = new TableCtrl(this);
				tableCtrl.setHead(headers, false);
				m_FrameLayout.removeAllViews();
				m_FrameLayout.addView(tableCtrl);
				sendQueryFund();
				 
			}
			else if(tableCtrl.state == 3){
				beginID += number -1;
				tableCtrl = new TableCtrl(this);
				tableCtrl.setHead(headers, false);
				m_FrameLayout.removeAllViews();
				m_FrameLayout.addView(tableCtrl);
				sendQueryFund();
			}
			else if(tableCtrl.state == 2 && beginID == 0){
				turn = (byte)(turn == 0?1:0);
				tableCtrl = new TableCtrl(this);
				tableCtrl.setHead(headers, false);
				m_FrameLayout.removeAllViews();
				m_FrameLayout.addView(tableCtrl);
				sendQueryFund();
			}else return false;
			return true;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		System.out.println("keyCode=" + keyCode);
		this.keyCode = keyCode;
		// Every key, Enter included, reaches the table before Enter calls goToMinute.
		if (tableCtrl != null)
			tableCtrl.onPressed(keyCode);
		if (keyCode == KeyEvent.KEYCODE_ENTER)
			goToMinute();

		return super.onKeyDown(keyCode, event);
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {

		System.out.println("release=" + keyCode);
		this.keyCode = 0;
		if (tableCtrl != null)
			tableCtrl.onReleased(keyCode);

		return super.onKeyUp(keyCode, event);
	}

	/** 触屏类型 **/
	public boolean onTouchEvent(MotionEvent event) {

		if (tableCtrl != null) {
			int touchAction = event.getAction();
			int pointerX = (int) event.getX();
			int pointerY = (int) event.getY();

			int mBeginX = 0;

			// 转换为表格控件内的坐标
			pointerX = pointerX + mBeginX;
			// Y is moved into the table's coordinates by removing the Globe.beginY offset.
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

		}

		// Always reports the event as consumed, even when tableCtrl is null.
		return true;
	}

	@Override
	public void httpException(Exception e) {

	}

	@Override
	public void onCreateOptionMenu(Menu menu) {
		super.createMenu(R.menu.tradetable_menu, menu);
	}

	@Override
	public void onOptionMenuSelect(int id) {

		switch (id) {
		case R.id.tradetable_menuitem1:
			finish();
			break;
		}
	}
	/**
	 * Stays true until the first update call opens the menu.
	 */
	private boolean boolcancel = true;
	public void update() {
		if (tableCtrl != null) {
			tableCtrl.postInvalidate();
		}
		// The menu opens once per screen instance, on the first repaint request.
		if(boolcancel){
		   openOptionsMenu();
		   boolcancel = false;  
		}
	}

	@Override
	public void clean() {

	}

	@Override
	public void destroy() {

	}

}
