/*
 * Shows a paged table of trade records. init builds a TableCtrl inside the frame layout and sends
 * the first request. httpCompleted turns the reply into string rows, per-cell colours and a page
 * title, and clickSpecItem moves between pages by changing beginID and sending again. Requests and
 * replies are matched on request id 2, and beginID, number and totalNumber together set both the
 * title and the paging limits. Touch, key, fling and long-press input goes to the current
 * TableCtrl, and goToMinute opens MinuteScreen for the selected row.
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
import com.android.dazhihui.view.MinuteScreen;

import java.lang.reflect.Array;

public class BargainTable extends WindowsManager {
	private FrameLayout m_FrameLayout;

	/**
	 * Page size: it is sent as the row count of each request and is also the step by which beginID
	 * moves.
	 */
	private int number = Globe.Table_Number;
	private int beginID = 0;

	/**
	 * Sent as a string with each request, and flipped between 1 and 0 by clickSpecItem.
	 */
	private byte turn = 1;
	protected DataHolder holder;
	private String[] headers;
	private String[] fields;

	protected boolean showHeader = true;

	protected int count = 0;
	protected int startIndex = 0;
	protected int totalCount = 0;
	public String[][] data = null;
	public int[][] colors;
	private TableCtrl tableCtrl;
	private int curPage;
	private int totalPage;
	private int totalNumber;

	public BargainTable() {
		this.headers = null;

		this.headers = new String[] { "股票名称", "成交数量", "成交价格", "买卖类别", "成交时间" };

		// headers and fields are matched by index, and TradeLogin's arrays replace the defaults
		// when they are set. httpCompleted reads fields up to headers.length, so fields must be at
		// least as long as headers.
		this.headers = (TradeLogin.Headers11141 == null ? this.headers : TradeLogin.Headers11141);

		this.fields = null;

		this.fields = new String[] { "1037", "1047", "1048", "1026", "1046" };

		this.fields = (TradeLogin.fields11141 == null ? this.fields : TradeLogin.fields11141);
	}

	public void init() {
		screenId = 3056;

		this.setContentView(R.layout.stockregionlist_layout);

		this.m_FrameLayout = ((FrameLayout) findViewById(R.id.stockregionlist_framelayout));

		tableCtrl = new TableCtrl(this);
		tableCtrl.setHead(headers, false);

		m_FrameLayout.addView(tableCtrl);

		sendBargainTable();

	}

	public void sendBargainTable() {
		DataHolder holder = TradeHelper.getDataHolder("11140");
		holder.setInt("1206", beginID).setInt("1277", number).setString("1217", Integer.toString(this.turn))
				.setString("1036", "").setString("1026", "");

		TradePack[] packs = { new TradePack(holder.getData()) };
		// The request is sent with id 2, the only id from which httpCompleted builds the table.
		Request request = new Request(packs, 21000, screenId);

		this.sendRequest(request, 2);
	}

	public void setBeginID(int _beginID) {
		this.beginID = _beginID;
	}

	public void httpCompleted(Response resp) {
		// The more-rows marker is cleared on every reply and is set again below only when a full
		// page arrives.
		tableCtrl.setMoreInfo(false);

		TradePack[] packs = resp.getTradePack();

		// A reply with this request id is ignored before any pack is read.
		if (resp.getTradeRuestId() == -1369) {
			return;
		}

		if (packs == null) {
			Toast to = Toast.makeText(this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
		} else {
			if (resp.getTradeRuestId() == 2) {
				if (packs == null) {
					Toast to = Toast.makeText(this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
					to.setGravity(Gravity.CENTER, 0, 0);
					to.show();
				} else {
					TradePack pack = packs[0];
					DataHolder dh = DataHolder.getFrom(pack.getData());
					if (!dh.isOK()) {
						Toast to = Toast.makeText(this, dh.getMessage(), Toast.LENGTH_SHORT);
						to.setGravity(Gravity.CENTER, 0, 0);
						to.show();
					} else {
						// data and colors are sized count by headers.length; with zero rows the
						// table is cleared instead of filled.
						this.count = dh.getRowCount();
						this.data = ((String[][]) (String[][]) Array.newInstance(String.class, new int[] { this.count,
								headers.length }));
						colors = ((int[][]) (int[][]) Array.newInstance(int.class, new int[] { this.count,
								headers.length }));
						if (this.count > 0) {
							this.totalCount = dh.getInt("1289");
							this.data = ((String[][]) (String[][]) Array.newInstance(String.class, new int[] {
									this.count, headers.length }));
							int i = 0;
							for (i = 0; i < this.count; i++) {
								for (int j = 0; j < headers.length; j++) {
									this.data[i][j] = dh.getString(i, this.fields[j]);
								}
							}
							this.holder = dh;
							setValue(dh);
							tableCtrl.setFields(fields);
							tableCtrl.setData(this.data, colors);
						} else {
							tableCtrl.clearData();

						}
						// A page exactly number rows long may have more rows after it, so the
						// control shows its more-rows marker.
						if (count == number) {
							tableCtrl.setMoreInfo(true);
						}
						totalNumber = totalCount;
						// Pages are rounded up, and the current page comes from beginID. For
						// example, totalCount 45 with number 20 gives page 2 and mode 5, so 3
						// pages; beginID 20 gives page 2, and the title ends 2/3. A total of 0
						// still shows 1 page.
						int page = totalNumber / number;
						int mode = totalNumber % number;
						page = mode == 0 ? page : page + 1;
						totalPage = page;
						curPage = (beginID == 0) ? 1 : (beginID / number) + 1;
						this.totalPage = (this.totalPage == 0 ? 1 : this.totalPage);
						super.setTitle("当日成交" + this.curPage + "/" + this.totalPage);
					}
				}
			}
		}
	}

	/**
	 * Each colour depends only on its row and column position, as given by
	 * TradeHelper.getCellColor.
	 */
	protected void setValue(DataHolder dh) {
		for (int i = 0; i < this.count; i++) {
			this.colors[i][0] = TradeHelper.getCellColor(i, 0);
			for (int j = 1; j < headers.length; j++) {
				this.colors[i][j] = TradeHelper.getCellColor(i, j);
			}
		}
	}

	public void httpException(Exception e) {
	}

	public boolean clickSpecItem() {
		// In state 2 with rows before this page, it steps back one page, clamped at zero: beginID
		// 10 with number 20 becomes 0. In state 3 it steps forward only while beginID + number is
		// below totalNumber from the last reply. Each branch puts in a new TableCtrl before
		// sending again, and returning false means nothing was handled.
		if (tableCtrl.state == 2 && beginID > 0) {
			beginID -= number;
			beginID = beginID < 0 ? 0 : beginID;

			// The new control replaces the old one in the frame layout, and httpCompleted fills
			// whichever control is current when the reply comes.
			tableCtrl = new TableCtrl(this);
			tableCtrl.setHead(headers, false);
			m_FrameLayout.removeAllViews();
			m_FrameLayout.addView(tableCtrl);

			sendBargainTable();
		} else if (tableCtrl.state == 3 && (beginID + number < totalNumber)) {
			beginID += number;

			tableCtrl = new TableCtrl(this);
			tableCtrl.setHead(headers, false);
			m_FrameLayout.removeAllViews();
			m_FrameLayout.addView(tableCtrl);

			sendBargainTable();
		} else if (tableCtrl.state == 2 && beginID == 0) {
			// On the first page, a step back instead flips turn and reloads from offset 0.
			turn = (turn == 0 ? (byte) 1 : (byte) 0);
			tableCtrl = new TableCtrl(this);
			tableCtrl.setHead(headers, false);
			m_FrameLayout.removeAllViews();
			m_FrameLayout.addView(tableCtrl);
			sendBargainTable();
		} else {
			return false;
		}
		return true;
	}

	public void goToMinute() {
		// holder is set only when a reply has rows, so returning on zero count keeps it from being
		// read before it holds the shown page.
		if (this.count == 0) {
			return;
		}
		// The selected row's 1003 value is mapped to a market code by TradeHelper and put before
		// its 1036 value. The result is stored in both Context.STOCK_CODE and Globe.stockCode
		// before MinuteScreen opens.
		Context.STOCK_CODE = new StringBuilder(String.valueOf(TradeHelper.getMarketCode(this.holder.getString(
				tableCtrl.getSelectIndex(), "1003")))).append(
				this.holder.getString(tableCtrl.getSelectIndex(), "1036")).toString();

		Globe.stockCode = Context.STOCK_CODE;
		changeTo(MinuteScreen.class);
	}

	public void onCreateOptionMenu(Menu menu) {
		super.createMenu(R.menu.bargaintableh_menu, menu);
	}

	public void onOptionMenuSelect(int id) {
		switch (id) {
		case R.id.bargaintableh_menuitem1:
			goToMinute();
			break;
		}
	}

	public void update() {
		if (tableCtrl != null) {
			// postInvalidate queues the redraw, so update may be called off the UI thread.
			tableCtrl.postInvalidate();
		}
	}

	public void clean() {
	}

	public void destroy() {
	}

	public void onFlingLeft() {
		if(tableCtrl!=null){
			tableCtrl.CtrlFlingLeft();
		}
	}

	public void onFlingRight() {
		if(tableCtrl!=null){
			tableCtrl.CtrlFlingRight();
		}
	}
	
	@Override
	public void onFlingUp() {
		if(tableCtrl!=null){
			tableCtrl.CtrlFlingUp();
		}
	}
	
	@Override
	public void onFlingDown() {
		if(tableCtrl!=null){
			tableCtrl.CtrlFlingDown();
		}
	}

	int keyCode;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		Functions.Log("keyCode=" + keyCode);
		// The last pressed key is kept until onKeyUp sets it back to 0. Enter opens the minute
		// screen, and other keys go to the table.
		this.keyCode = keyCode;
		switch (this.keyCode) {

		case KeyEvent.KEYCODE_ENTER:
			goToMinute();
			break;
		default:
			if (tableCtrl!=null) {
				tableCtrl.onPressed(keyCode);
			}
			
			break;
		}



		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		System.out.println("release=" + keyCode);
		this.keyCode = 0;

		if (tableCtrl != null) {
			tableCtrl.onReleased(keyCode);
		}

		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Functions.Log("touch begin");

		// Every event goes to the gesture detector before the table sees it.
		mGestureDetector.onTouchEvent(event);

		if (tableCtrl == null) {
			return true;
		}

		int touchAction = event.getAction();


		int d_x = (int) event.getX();
		int d_y = (int) event.getY();

		int screenX =d_x;
		// Table positions are measured from Globe.beginY, so it is subtracted from y while x is
		// used unchanged.
		int screenY =d_y- Globe.beginY;
		switch (touchAction) {
		case MotionEvent.ACTION_DOWN:

			tableCtrl.onPointerPressed(screenX, screenY);

			break;
		case MotionEvent.ACTION_MOVE:

			tableCtrl.onPointerDragged(screenX, screenY);
			break;
		case MotionEvent.ACTION_UP:
			tableCtrl.onPointerReleased(screenX, screenY);
			break;
		}

		Functions.Log("touch end");

		// Returns false after passing the event on, and true only when there is no table.
		return false;

	}

	@Override
	public void LongPressControl(MotionEvent e) {
		if (tableCtrl != null) {
			int screenX=(int) e.getX();
			int screenY=(int) e.getY();
			screenY=screenY-Globe.beginY;
			// Only events with ACTION_DOWN reach the table, with y shifted by Globe.beginY as in
			// onTouchEvent.
			if (e.getAction() == MotionEvent.ACTION_DOWN) {
				tableCtrl.onLongPress(screenX, screenY);
			}

		}
	}
	
}
