/*
 * Shows the current day's trade fills in a paged table. init builds the table and sends one query.
 * httpCompleted parses the reply packet into per-row string arrays and cell colors and hands them
 * to the table, and goToMinute turns the selected row into text for the Cancel screen. The begin
 * index goes from setBeginID through sendBargainTable into the reply handling, where comparing it
 * with the previous index decides which way the selection moves. Network failures set flags that
 * update later turns into a timeout toast.
 */
package com.android.dazhihui.trade;

import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.widget.Toast;

import com.android.dazhihui.Globe;
import com.android.dazhihui.R;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.http.Request;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.trade.n.DataHolder;
import com.android.dazhihui.trade.n.TradeHelper;
import com.android.dazhihui.trade.n.TradePack;
import com.android.dazhihui.view.SearchStockScreen;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.TableLayoutTrade;

import java.util.Vector;

public class BargainTable_today extends WindowsManager {

	private TableLayoutTrade mTableLayout;
	private CustomTitle mCustomTitle;

	private int curPage; // 显示页码
	private int totalPage; // 显示页数
	private int totalNumber;

	int keyCode;

	/**
	 * Rows asked for per query, sent under key 1277.
	 */
	private int number = Globe.Table_Number;
	/**
	 * Begin index of the page being requested; old_beginID keeps the index last shown, so the two
	 * differ only until the new page's reply has been applied.
	 */
	private int new_beginID = 0;
	private int old_beginID = 0;
	private byte turn = 1;

	// 变量声明
	private String[] headers = (TradeLogin.Headers11141 == null) ? new String[] { "股票名称", "成交数量", "成交价格", "买卖类别", "成交时间" }
			: TradeLogin.Headers11141;
	/**
	 * Column c of each row is read from key fields[c]; the read loop runs over headers.length and
	 * any failed read becomes "-".
	 */
	private String[] fields = (TradeLogin.fields11141 == null) ? new String[] { "1037", "1047", "1048", "1026", "1046" }
			: TradeLogin.fields11141;

	protected boolean showHeader = true;

	protected int count = 0;
	protected int startIndex = 0;
	protected int totalCount = 0;
	public String[][] data = null;
	public int[][] colors = null;

	protected DataHolder holder;

	/**
	 * sendException marks a query in flight; httpException raises catchException only while it is
	 * set, so update shows the timeout toast once per failed query.
	 */
	private boolean catchException = false;
	private boolean sendException = false;

	public void init() {
		screenId = 3056;
		setContentView(R.layout.entrustable_taday);
		mCustomTitle = (CustomTitle) findViewById(R.id.mainmenu_upbar);
		mCustomTitle.setTitle("当日成交");
		mTableLayout = (TableLayoutTrade) findViewById(R.id.entrustable_tableLayout);
		mTableLayout.setHeaders(headers);
		mTableLayout.setCanClick(null);
		mTableLayout.setStockName(headers[0]);
		mTableLayout.setHasTwoRow(false);
		sendBargainTable();
	}

	/**
	 * 发送当日成交查询请求
	 */

	public void sendBargainTable() {
		// Query 11140 carries the begin index, page size and turn flag, with empty values for keys
		// 1036 and 1026.
		DataHolder dh = TradeHelper.getDataHolder("11140");
		dh.setInt("1206", new_beginID).setInt("1277", number).setString("1217", Integer.toString(turn)).setString("1036", "").setString(
				"1026", "");
		TradePack[] tp = new TradePack[1];
		tp[0] = new TradePack(dh.getData());
		Request request = new Request(tp, 21000, screenId);
		sendRequest(request, 2);
		// Set after sending so that a following httpException counts against this query.
		sendException = true;
	}

	/**
	 * Only stores the index; sendBargainTable must be called to fetch that page.
	 */
	public void setBeginID(int _beginID) {
		new_beginID = _beginID;
	}

	/**
	 * Replies with id -1369 are ignored, a null packet array shows a connection failure, and only
	 * id 2 is parsed into the table.
	 */
	public void httpCompleted(Response resp) {
		mTableLayout.setMoreInfo(false);
		TradePack[] tp = resp.getTradePack();
		if (resp.getTradeRuestId() == -1369) {
			return;
		}
		if (tp == null) {
			Toast to = Toast.makeText(this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
		} else {
			if (resp.getTradeRuestId() == 2) {
				if (tp == null) {
					Toast to = Toast.makeText(this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
					to.setGravity(Gravity.CENTER, 0, 0);
					to.show();
					return;
				}
				TradePack p = tp[0];
				DataHolder dh = DataHolder.getFrom(p.getData());
				if (!dh.isOK()) {
					Toast to = Toast.makeText(this, dh.getMessage(), Toast.LENGTH_SHORT);
					to.setGravity(Gravity.CENTER, 0, 0);
					to.show();
					return;
				}
				count = dh.getRowCount();
				// An empty page shows the no-data toast and keeps the previously shown data.
				if (count == 0) {
					showToast(2);
					return;
				} else {
					data = new String[count][headers.length];
					colors = new int[count][headers.length];
					if (count > 0) {
						// Key 1289 holds the total row count across pages and is passed to the
						// table as its full length.
						totalCount = dh.getInt("1289");
						data = new String[count][headers.length];
						for (int i = 0; i < count; i++) {
							for (int c = 0; c < headers.length; c++) {
								try {
									data[i][c] = dh.getString(i, fields[c]).trim();
								} catch (Exception e) {
									data[i][c] = "-";
								}
							}
						}
						holder = dh;
						setValue(dh);
						mTableLayout.setAllLength(totalCount);
						mTableLayout.setSendId(new_beginID);
						int type = 1;
						mTableLayout.setFields(fields);
						mTableLayout.setData(type, data, colors);
						mTableLayout.forceSend(false);

						// 选中
						if (new_beginID != old_beginID) {
							if (new_beginID > old_beginID) {
								if (mTableLayout.getDataLen() >= 50) {
									mTableLayout.moveUpOneItem();
								}
							} else {
								mTableLayout.moveDownOneItem();
							}
						}

						old_beginID = new_beginID;

					}
				}
			}
			// Runs for any non-null reply, including other ids, but is skipped by the early
			// returns above.
			sendException = false;
		}
	}

	/**
	 * Fills colors for every row and column from TradeHelper by position; colors must already be
	 * sized count by headers.length.
	 */
	protected void setValue(DataHolder dh) {
		for (int i = 0; i < count; i++) {
			colors[i][0] = TradeHelper.getCellColor(i, 0);
			for (int j = 1; j < headers.length; j++) {
				colors[i][j] = TradeHelper.getCellColor(i, j);
			}
		}
	}

	public void clean() {
	}

	public void destroy() {
	}

	public void LongPressControl(MotionEvent e) {
	}

	/**
	 * Only records the failure; the toast appears later from update.
	 */
	public void httpException(Exception e) {
		if (sendException) {
			catchException = true;
			sendException = false;
		}
	}

	public void onCreateOptionMenu(Menu menu) {
	}

	public void onOptionMenuSelect(int item) {
		switch (item) {
		case R.id.bargaintableh_menuitem1:
			goToMinute();
			break;

		default:
			break;
		}
	}

	public boolean clickSpecItem() {
		return false;
	}

	// 显示所选行的详细信息
	public void goToMinute() {
		// Needs a loaded page and a selection inside the table's data.
		if (count == 0) {
			return;
		}
		int index = mTableLayout.getSelection();
		int len = mTableLayout.getDataLen();
		if (index < 0 || index >= len) {
			return;
		}
		Vector<String[]> codes = mTableLayout.getData();
		String[] temp = codes.get(index);
		// Each cell becomes a line "header: value" with null shown as "-"; headers is indexed by
		// cell position, so a row must not be longer than headers.
		StringBuffer info = new StringBuffer();
		for (int i = 0; i < temp.length; i++) {
			String str = temp[i];
			if (str == null) {
				str = "-";
			}
			info.append("\n").append(headers[i]).append(": ").append(str);
		}
		Bundle bd = new Bundle();
		bd.putString("str", info.toString());
		// Cancel reads this text back from the "str" extra.
		changeTo(Cancel.class, bd);
	}

	@Override
	public void update() {
		// Shows the deferred timeout toast once, then redraws the table.
		if (catchException) {
			showToast(1);
			catchException = false;
		}
		if (mTableLayout != null) {
			mTableLayout.postInvalidate();
		}
	}

	/**
	 * Type 0 is the waiting message, 1 the timeout and 2 no data; any other value shows nothing.
	 */
	public void showToast(int type) {
		Toast to;

		if (type == 0) {
			to = Toast.makeText(this, "正在查询请等待......", Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
		}
		if (type == 1) {
			to = Toast.makeText(this, "  网络连接超时请重试......", Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
		}
		if (type == 2) {
			to = Toast.makeText(this, "没有取到数据 ", Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
		}
	}

	/*
	 * 处理快捷键点击事件
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The search key opens the stock search screen, and default key handling still runs
		// afterwards.
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			changeTo(SearchStockScreen.class);
		}
		return super.onKeyDown(keyCode, event);
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {

		return super.onKeyUp(keyCode, event);
	}

	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}
}
