/*
 * Lists the user's holdings in a three-column table of name, available shares and profit/loss,
 * filled from one paged query sent by init. The reply fills data and colors, keeps the DataHolder
 * for later row lookups, and adds the table to the frame. Choosing a row with the Enter key or the
 * menu item opens Entrust in sell mode with that row's stock code. Key and touch events are passed
 * to the TableCtrl, with touch y shifted by Globe.beginY.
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
import com.android.dazhihui.util.Functions;

/**
 * 用户持仓列表界面
 */
public class EntrustHolding extends WindowsManager {
	private FrameLayout m_FrameLayout;
	private TableCtrl tableCtrl;
	/**
	 * Headers and fields match by index, so column j shows reply field fields[j].
	 */
	private String headers[] = { "股票名称", "可用股数", "买卖盈亏" };
	private String fields[] = { "1037", "1061", "1064" };

	protected boolean showHeader = true;
	// 记录个数
	protected int count = 0;
	// 初始化记录下标
	protected int startIndex = 0;
	// 有多少条数据
	protected int totalCount = 0;

	/**
	 * Both arrays are rebuilt on each successful reply and sized count by headers.length.
	 */
	public String[][] data = null;
	public int colors[][] = null;
	/**
	 * This is set only when rows came back; goToMinute reads the selected row's code (field 1036)
	 * from it.
	 */
	protected DataHolder holder;

	@Override
	public void init() {
		screenId = 3073;
		setContentView(R.layout.stockregionlist_layout);
		m_FrameLayout = (FrameLayout) findViewById(R.id.stockregionlist_framelayout);
		tableCtrl = new TableCtrl(this);
		tableCtrl.setHead(headers, false);
		sendHoldingTable();
	}

	public void sendHoldingTable() {
		// Empty account and code filters ask for all holdings, 20 rows from startIndex.
		DataHolder dh = TradeHelper.getDataHolder("11146").setString("1019", 
				"").setString("1036",  "").setInt("1206",  startIndex).setInt("1277",  20);
		TradePack[] packs = new TradePack[] { new TradePack(dh.getData()) };
		Request request = new Request(packs, 21000, screenId);
		sendRequest(request, 2);
	}

	@Override
	public void httpCompleted(Response resp) {
		TradePack[] packs = resp.getTradePack();
		if (resp.getTradeRuestId() == -1369) {
			// 错误信息包，不处理
		} else {
			if (packs == null) {
				Toast to = Toast.makeText(this, "　　连接失败，请重试!",
						Toast.LENGTH_SHORT);
				to.setGravity(Gravity.CENTER, 0, 0);
				to.show();
			} else if (resp.getTradeRuestId() == 2) {
				if (packs == null) {
					Toast to = Toast.makeText(this, "　　连接失败，请重试!",
							Toast.LENGTH_SHORT);
					to.setGravity(Gravity.CENTER, 0, 0);
					to.show();
				} else {
					TradePack pack = packs[0];
					DataHolder dh = DataHolder.getFrom(pack.getData());
					if (!dh.isOK()) {
						Toast to = Toast.makeText(this, dh.getMessage(),
								Toast.LENGTH_SHORT);
						to.setGravity(Gravity.CENTER, 0, 0);
						to.show();
					} else {
						// The colors array is allocated here so that setValue can fill it before
						// the table is given its data.
						count = dh.getRowCount();
						data = new String[count][headers.length];
						colors = new int[count][headers.length];
						System.out.println("count: " + count);
						if (count > 0) {
							// 总记录数
							totalCount = dh.getInt("1289");
							data = new String[count][headers.length];
							for (int i = 0; i < count; i++) {
								for (int j = 0; j < headers.length; j++) {
									data[i][j] = dh.getString(i, fields[j]);
								}
							}
							holder = dh;
							setValue(dh);
							tableCtrl.setData(data, colors);
						} else {
							// With no rows the table gets null data but is still added to the
							// frame, so its header shows.
							tableCtrl.setData(null, colors);
						}

						// 设置自选股
						Functions.saveFreeStock();

						// The table view is added to the frame here, after each successful reply.
						m_FrameLayout.addView(tableCtrl);
					}
				}

			}
		}

	}

	/**
	 * 设置各个单元格颜色，子类可重写
	 */
	protected void setValue(DataHolder dh) {

		// Each cell color comes from TradeHelper.getCellColor(row, column); subclasses can
		// override this to color by value.
		for (int i = 0; i < count; i++) {
			colors[i][0] = TradeHelper.getCellColor(i, 0);
			for (int j = 1; j < headers.length; j++) {
				colors[i][j] = TradeHelper.getCellColor(i, j);
			}
		}
	}

	@Override
	public void goToMinute() {
		// The count guard stops a lookup into holder when no rows were loaded. screenId 1 makes
		// Entrust run as a sell screen for the chosen code.
		if (count != 0) {
			int index = tableCtrl.getSelectIndex();
			Bundle bd = new Bundle();
			bd.putInt("screenId", 1);
			bd.putString("scode",  holder.getString(index, "1036"));
			changeTo(Entrust.class, bd);
		}
	}

	// 当前按下的键
	int keyCode;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		System.out.println("keyCode=" + keyCode);
		// The key is remembered until onKeyUp resets it to 0.
		this.keyCode = keyCode;
		if (tableCtrl != null)
			tableCtrl.onPressed(keyCode);
		if (keyCode == KeyEvent.KEYCODE_ENTER)
			goToMinute();
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		System.out.println("release=" + keyCode);
		this.keyCode = 0;
		if (tableCtrl != null)
			tableCtrl.onReleased(keyCode);
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (tableCtrl != null) {
			int touchAction = event.getAction();
			int x = (int) event.getX();
			int y = (int) event.getY();
			x += 0;
			// Only y is shifted, by Globe.beginY, to move into table coordinates. The gesture
			// detector is also fed so that long presses reach LongPressControl.
			y -= Globe.beginY;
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
			mGestureDetector.onTouchEvent(event);
		}
		// Every touch is reported as handled, even when no table exists.
		return true;
	}

	@Override
	public void LongPressControl(MotionEvent e) {
		if (tableCtrl != null) {
			int x = (int) e.getX();
			int y = (int) e.getY();
			y -= Globe.beginY;
			// Only the ACTION_DOWN form of the long-press event is passed on to the table.
			if (e.getAction() == MotionEvent.ACTION_DOWN) {
				tableCtrl.onLongPress(x, y);
			}
		}
	}

	@Override
	public void onCreateOptionMenu(Menu menu) {
		super.createMenu(R.menu.holdtable_menu, menu);
	}

	@Override
	public void onOptionMenuSelect(int id) {
		System.out.println("id " + id);
		switch (id) {
		case R.id.holdtable_menuitem1:
			goToMinute();
			break;
		default:
			break;
		}
	}

	@Override
	public void update() {
		// postInvalidate is used so the table can be asked to redraw from a thread other than the
		// UI thread.
		if (tableCtrl != null)
			tableCtrl.postInvalidate();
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
