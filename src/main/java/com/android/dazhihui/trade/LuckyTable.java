/*
 * Shows a paged table of allotment-number rows (titled 新股配号) for a start and end date taken from
 * the launching intent. init builds a TableCtrl inside the frame layout and calls sendLuckyTable,
 * which requests one page starting at beginID with up to number rows. httpCompleted turns the
 * reply into the data and colors arrays, hands them to the table and sets a "current/total" page
 * title. clickSpecItem moves beginID, swaps in a fresh TableCtrl and requests again. Key, touch,
 * fling and long-press events are forwarded to whichever TableCtrl is current.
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

public class LuckyTable extends WindowsManager {

	private FrameLayout m_FrameLayout;
	private TableCtrl tableCtrl;

	/**
	 * Page size, used both as the row count requested and as the divisor for the page math.
	 */
	private int number = Globe.Table_Number;
	/**
	 * Zero-based offset of the first row requested; callers change it before calling
	 * sendLuckyTable.
	 */
	private int beginID = 0;
	private int totalNumber;
	private int totalPage;// 总页数
	private int curPage;// 当前页数

	private byte turn = 1;

	private String sdate;
	private String edate;

	/**
	 * headers and fields are read by the same index, so column j shows field fields[j]; the fill
	 * loop indexes fields by headers.length, so both arrays must be the same length.
	 */
	private String[] headers = TradeLogin.Headers11149 == null ? new String[] {"股票名称", "起始配号", "配号数量", "配号日期", "股票代码" } : TradeLogin.Headers11149;

	private String[] fields = TradeLogin.fields11149 == null ? new String[] { "1037", "1057", "1058", "1056", "1036" } : TradeLogin.fields11149;

	// 当前处理的键
	int keyCode;

	protected DataHolder holder;

	protected boolean showHeader = true;

	protected int count = 0;

	protected int startIndex = 0;

	protected int totalCount = 0;

	public String data[][] = null;
	public int colors[][] = null;

	@Override
	public void init() {

		Intent intent = getIntent();
		Bundle bunde = intent.getExtras();

		// The launching intent must carry extras holding sdate and edate; they go out as fields
		// 1022 and 1023.
		this.sdate = bunde.getString("sdate");
		this.edate = bunde.getString("edate");

		screenId = 3060;
		setContentView(R.layout.stockregionlist_layout);
		m_FrameLayout = (FrameLayout) findViewById(R.id.stockregionlist_framelayout);

		tableCtrl = new TableCtrl(this);
		tableCtrl.setHead(headers, false);
		m_FrameLayout.addView(tableCtrl);

		sendLuckyTable();
	}

	public void sendLuckyTable() {
		// Uses the current beginID and number, so every page request reflects the latest offset.
		DataHolder dh = TradeHelper.getDataHolder("11148").setString("1022", this.sdate).setString("1023", this.edate).setInt("1206", this.beginID).setInt("1277", this.number);

		TradePack[] trp = { new TradePack(dh.getData()) };
		Request request = new Request(trp, 21000, screenId);
		// Tag 2 is the id httpCompleted checks before parsing the reply.
		sendRequest(request, 2);
	}

	public void setBeginID(int beginID) {
		this.beginID = beginID;
	}

	@Override
	public void httpCompleted(Response response) {
		// The "more" marker is cleared first and switched on again below only when a full page
		// arrives.
		tableCtrl.setMoreInfo(false);
		TradePack[] pack = response.getTradePack();
		// Replies whose request id is -1369 are ignored.
		if (response.getTradeRuestId() == -1369)
			return;

		if (pack == null) {
			Toast tip = Toast.makeText(this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
			tip.setGravity(Gravity.CENTER, 0, 0);
			tip.show();
		} else {

			if (response.getTradeRuestId() == 2) {

				if (pack == null) {
					Toast tip = Toast.makeText(this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
					tip.setGravity(Gravity.CENTER, 0, 0);
					tip.show();
				} else {

					byte[] fs = pack[0].getData();
					DataHolder dh = DataHolder.getFrom(fs);

					if (!dh.isOK()) {
						Toast tip = Toast.makeText(this, dh.getMessage(), Toast.LENGTH_SHORT);
						tip.setGravity(Gravity.CENTER, 0, 0);
						tip.show();
					} else {
						count = dh.getRowCount();
						// Both arrays are sized count by headers.length, so an empty reply leaves
						// zero-row arrays.
						data = new String[count][headers.length];
						colors = new int[count][headers.length];
						if (count > 0) {
							totalCount = dh.getInt("1289");
							data = new String[count][headers.length];
                            for (int i = 0; i < count; i++) {
                                for (int j = 0; j < headers.length; j++) {
                                    data[i][j] = dh.getString(i, fields[j]);
                                }
                            }

                            this.holder = dh;
							setValue(dh);
							tableCtrl.setFields(fields);
							tableCtrl.setData(data, colors);
						} else {
							tableCtrl.clearData();
						}
						// A full page means more rows may follow; for example, with number 20 and
						// 20 rows back, the marker is shown.
						if (count == this.number) {
							tableCtrl.setMoreInfo(true);
						}

						this.totalNumber = this.totalCount;
						// Ceiling division: totalNumber 45 and number 20 give p 2, q 5, so 3
						// pages; beginID 40 gives curPage 40/20+1 = 3. A total of 0 gives 0 pages,
						// which is raised to 1 below.
						int p = this.totalNumber / this.number;
						int q = this.totalNumber % this.number;
						if (q != 0)
							p += 1;
						this.totalPage = p;
						this.curPage = this.beginID == 0 ? 1 : this.beginID / this.number + 1;
						if (totalPage == 0)
							totalPage = 1;
						super.setTitle("新股配号" + curPage + "/" + totalPage);
					}

				}

			}

		}

	}

	@Override
	public void httpException(Exception error) {

	}

	/**
	 * Fills one color per cell from TradeHelper.getCellColor(row, column); it must run after
	 * colors has been allocated with count rows.
	 */
	protected void setValue(DataHolder dh) {
        for (int k = 0; k < this.count; k++) {
            colors[k][0] = TradeHelper.getCellColor(k, 0);
            for (int i = 1; i < headers.length; i++) {
                colors[k][i] = TradeHelper.getCellColor(k, i);
            }
        }
	}

	@Override
	public void onCreateOptionMenu(Menu menu) {

	}

	@Override
	public void onOptionMenuSelect(int id) {

	}

	@Override
	public boolean clickSpecItem() {
		// 点击上一页或下一页时翻页重新请求
		if (tableCtrl.state == 2 && this.beginID > 0) {
			// The step back is clamped at zero: beginID 10 with number 20 gives -10, which becomes
			// 0.
			this.beginID -= this.number;
			if (this.beginID < 0)
				this.beginID = 0;
			// A new TableCtrl replaces the old one in the frame layout before the request, so the
			// next page starts from a fresh control.
			tableCtrl = new TableCtrl(this);
			tableCtrl.setHead(headers, false);
			m_FrameLayout.removeAllViews();
			m_FrameLayout.addView(tableCtrl);
			sendLuckyTable();
		} else if (tableCtrl.state == 3 && this.beginID + this.number < this.totalNumber) {
			this.beginID += this.number;
			tableCtrl = new TableCtrl(this);
			tableCtrl.setHead(headers, false);
			m_FrameLayout.removeAllViews();
			m_FrameLayout.addView(tableCtrl);
			sendLuckyTable();
		} else if (tableCtrl.state == 2 && this.beginID == 0) {
			// 已在第一页时切换排序方向并刷新
			turn = (byte) (turn == 0 ? 1 : 0);
			tableCtrl = new TableCtrl(this);
			tableCtrl.setHead(headers, false);
			m_FrameLayout.removeAllViews();
			m_FrameLayout.addView(tableCtrl);
			sendLuckyTable();
		} else {
			// Returning false means no paging case applied, so the click is left to other
			// handling.
			return false;
		}

		return true;
	}

	public void onFlingLeft() {
		if (tableCtrl != null)
			tableCtrl.CtrlFlingLeft();
	}

	public void onFlingRight() {
		if (tableCtrl != null)
			tableCtrl.CtrlFlingRight();

	}

	@Override
	public void onFlingUp() {
		if (tableCtrl != null)
			tableCtrl.CtrlFlingUp();
	}

	@Override
	public void onFlingDown() {
		if (tableCtrl != null)
			tableCtrl.CtrlFlingDown();
	}

	@Override
	public boolean onKeyDown(int _keyCode, KeyEvent event) {

		Functions.Log("keyCode=" + _keyCode);

		this.keyCode = _keyCode;
		switch (this.keyCode) {

		case android.view.KeyEvent.KEYCODE_ENTER:

			// Enter opens goToMinute instead of being passed to the table.
			goToMinute();
			break;

		default:

			if (tableCtrl != null)
				tableCtrl.onPressed(keyCode);

			break;
		}
		// Whichever branch runs, the key still reaches the superclass handler.
		return super.onKeyDown(_keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// A released key clears the stored key code.
		this.keyCode = 0;// 重置按键
		if (tableCtrl != null)
			tableCtrl.onReleased(keyCode);
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Functions.Log("touch begin");
		mGestureDetector.onTouchEvent(event);
		if (tableCtrl == null)
			return true;
		int action = event.getAction();
		int x = (int) event.getX();
		int y = (int) event.getY();
		x += 0;
		// The table receives y shifted by Globe.beginY, while x is passed unchanged.
		y -= Globe.beginY;
		switch (action) {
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
		// Returns false after the table has handled the event, and true only when no table exists.
		return false;
	}

	@Override
	public void LongPressControl(MotionEvent e) {
		if (tableCtrl != null) {
			int x = (int) e.getX();
			int y = (int) e.getY();

			y -= Globe.beginY;
			// Only an ACTION_DOWN event triggers the table's long-press handling.
			if (e.getAction() == MotionEvent.ACTION_DOWN)
				tableCtrl.onLongPress(x, y);
		}
	}

	@Override
	public void update() {
		if (tableCtrl != null) {
			// postInvalidate schedules a redraw and can be called from a thread other than the UI
			// thread.
			tableCtrl.postInvalidate();
		}

	}

	@Override
	public void destroy() {

	}

	@Override
	public void clean() {

	}

}
