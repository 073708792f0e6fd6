/*
 * Shows the user's fund accounts in a paged table and opens a detail screen for the selected row.
 * init builds the table and sends the first query; httpCompleted fills the table and the page
 * title from the reply. clickSpecItem moves beginID by one page, swaps in a fresh table and
 * queries again. headers and fields are matched by index, so column j of each row comes from field
 * fields[j].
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

/**
 * 基金开户查询
 */

public class FundOpenTable extends WindowsManager {

	private int number = Globe.Table_Number;

	private int beginID = 0;

	private byte turn = 1;

	/**
	 * Uses the column titles cached in TradeLogin when present, otherwise the four defaults.
	 */
	String[] headers = TradeLogin.Headers11927 == null ? new String[] { "基金公司", "基金账号", "客户姓名", "开户日期" }
			: TradeLogin.Headers11927;

	/**
	 * Server field codes for each column; this array needs at least as many entries as headers.
	 */
	String[] fields = TradeLogin.fields11927 == null ? new String[] { "1089", "1114", "1020", "1288" }
			: TradeLogin.fields11927;

	protected boolean showHeader = true;

	protected int count = 0;

	protected int startIndex = 0;

	protected int totalCount = 0;

	private FrameLayout m_FrameLayout;

	private TableCtrl tableCtrl;
	/** 查询数据的对象 **/
	protected DataHolder holder;

	/** 用于详情 **/
	public String[][] data = null;

	public int[][] colors = null;

	/** 总页数 **/
	private int totalPage;
	/** 当前页 **/
	private int curPage;
	/** 全部数据的数目 **/
	private int totalNumber;

	/**
	 * Builds the table inside the layout's frame and sends the first page query from beginID 0.
	 */
	public void init() {
		this.screenId = 3061;

		setContentView(R.layout.stockregionlist_layout);// 添加布局
		m_FrameLayout = (FrameLayout) findViewById(R.id.stockregionlist_framelayout);
		tableCtrl = new TableCtrl(this, 2);// 表格
		tableCtrl.setHead(headers, false);
		m_FrameLayout.addView(tableCtrl);
		sendQueryFund();
	}

	/** 基金账户查询 **/
	public void sendQueryFund() {
		// The query asks for up to number rows, starting at offset beginID.
		DataHolder dh = TradeHelper.getDataHolder("11926");
		dh.setInt("1206", beginID);
		dh.setInt("1277", number);
		TradePack tp = new TradePack(dh.getData());
		TradePack packs[] = { tp };
		Request request = new Request(packs, 21000, screenId);
		// Tag 2 marks the reply so httpCompleted can pick it out.
		sendRequest(request, 2);
	}

	public void setBeginID(int beginID) {
		this.beginID = beginID;
	}

	/**
	 * Clears the "more" marker first, so it stays set only when the reply fills a whole page.
	 */
	public void httpCompleted(Response response) {
		tableCtrl.setMoreInfo(false);
		TradePack packs[] = response.getTradePack();
		// A reply tagged -1369 is ignored.
		if (response.getTradeRuestId() == -1369) {// 此请求号的响应不处理

		} else if (packs == null) {
			Toast toast = Toast.makeText(FundOpenTable.this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else if (response.getTradeRuestId() == 2) {
			if (packs == null) {
				Toast toast = Toast.makeText(FundOpenTable.this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else {
				TradePack tp1 = packs[0];
				DataHolder dh = DataHolder.getFrom(tp1.getData());
				if (dh.isOK() == false) {
					Toast toast = Toast.makeText(FundOpenTable.this, dh.getMessage(), Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				} else {
					// data and colors are sized to the returned row count before being filled.
					count = dh.getRowCount();
					data = new String[count][headers.length];
					colors = new int[count][headers.length];
					if (count > 0) {
						// Field 1289 holds the server's total row count, which drives the page
						// numbers below.
						totalCount = dh.getInt("1289");
						data = new String[count][headers.length];
						for (int i = 0; i < count; ++i) {
							for (int j = 0; j < headers.length; ++j) {
								data[i][j] = dh.getString(i, fields[j]);
							}
						}
						// The raw reply is kept in holder.
						holder = dh;
						setValue(dh);
						tableCtrl.setFields(fields);
						tableCtrl.setData(data, colors);
					} else {
						tableCtrl.clearData();
					}
					// A full page (count equal to number) suggests more rows, so the table shows
					// its "more" marker.
					if (count == number) {
						tableCtrl.setMoreInfo(true);
					}
					totalNumber = totalCount;
					// Page count is total divided by page size, rounded up, with at least one
					// page. For example, total 25 and size 10 give 2 with remainder 5, so 3 pages.
					// A beginID of 20 then gives current page 20 / 10 + 1 = 3.
					totalPage = totalNumber / number;
					if (totalNumber % number != 0) {
						totalPage = totalPage + 1;
					}
					curPage = (beginID == 0 ? 1 : beginID / number + 1);
					if (totalPage == 0) {
						totalPage = 1;
					}
					super.setTitle("基金账户查询" + curPage + "/" + totalPage);
				}
			}

		}
	}

	/**
	 * Fills every cell's color from TradeHelper by row and column; colors must already be sized to
	 * count rows.
	 */
	protected void setValue(DataHolder dh) {
		for (int i = 0; i < count; ++i) {
			colors[i][0] = TradeHelper.getCellColor(i, 0);
			for (int j = 1; j < headers.length; ++j) {
				colors[i][j] = TradeHelper.getCellColor(i, j);
			}
		}

	}

	/**
	 * Returns true when it starts a new query, and false to let the caller handle the event. Each
	 * branch swaps in a new empty table before re-querying, so old rows are not shown while
	 * waiting.
	 */
	public boolean clickSpecItem() {
		if (tableCtrl.state == 2 && beginID > 0) {
			// Steps back one page, clamped at 0. For example, beginID 5 with size 10 gives -5,
			// which becomes 0.
			beginID = beginID - number;
			beginID = beginID < 0 ? 0 : beginID;
			tableCtrl = new TableCtrl(this, 2);
			tableCtrl.setHead(headers, false);
			m_FrameLayout.removeAllViews();
			m_FrameLayout.addView(tableCtrl);
			sendQueryFund();
		} else if (tableCtrl.state == 3 && beginID + number < totalNumber) {
			beginID = beginID + number;
			tableCtrl = new TableCtrl(this, 2);
			tableCtrl.setHead(headers, false);
			m_FrameLayout.removeAllViews();
			m_FrameLayout.addView(tableCtrl);
			sendQueryFund();
		} else if (tableCtrl.state == 2 && beginID == 0) {
			// At the first page, flips turn between 0 and 1 and reloads from offset 0.
			turn = (byte) (turn == 0 ? 1 : 0);
			tableCtrl = new TableCtrl(this, 2);
			tableCtrl.setHead(headers, false);
			m_FrameLayout.removeAllViews();
			m_FrameLayout.addView(tableCtrl);
			sendQueryFund();
		} else {
			return false;
		}
		return true;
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

	public void clean() {

	}

	public void destroy() {

	}

	/**
	 * Holds the key currently pressed; onKeyUp resets it to 0.
	 */
	int keyCode;

	public boolean onKeyDown(int _keyCode, KeyEvent _event) {
		keyCode = _keyCode;
		switch (keyCode) {
		// Enter opens the detail view for the selected row; other keys go to the table.
		case KeyEvent.KEYCODE_ENTER:
			goToMinute();
			break;
		default:
			if (tableCtrl != null) {
				tableCtrl.onPressed(_keyCode);
			}
			break;
		}
		return super.onKeyDown(_keyCode, _event);
	}

	public boolean onKeyUp(int _keyCode, KeyEvent _event) {
		keyCode = 0;
		if (tableCtrl != null) {
			tableCtrl.onReleased(_keyCode);
		}
		return super.onKeyUp(_keyCode, _event);
	}

	public boolean onTouchEvent(MotionEvent _event) {
		// The gesture detector sees every event first, so flings reach the onFling methods.
		mGestureDetector.onTouchEvent(_event);
		if (tableCtrl == null) {
			return true;
		} else {
			int action = _event.getAction();
			int x = (int) _event.getX();
			int y = (int) _event.getY();
			x = x + 0;
			// Shifts y by Globe.beginY into the table's coordinates.
			y = y - Globe.beginY;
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
			return false;
		}
	}

	public void LongPressControl(MotionEvent _event) {
		if (tableCtrl != null) {
			int x = (int) _event.getX();
			int y = (int) _event.getY();
			y = y - Globe.beginY;
			if (_event.getAction() == MotionEvent.ACTION_DOWN) {
				tableCtrl.onLongPress(x, y);
			}
		}
	}

	public void update() {
		if (tableCtrl != null) {
			tableCtrl.postInvalidate();
		}
	}

	public void httpException(Exception _e) {

	}

	public void onCreateOptionMenu(Menu _menu) {
		super.createMenu(R.menu.table_with_look_menu, _menu);// 创建菜单
	}

	public void onOptionMenuSelect(int _menuID) {
		switch (_menuID) {
		case R.id.table_item_look:
			goToMinute();
			break;
		default:
			break;

		}
	}

	/**
	 * Does nothing while the table is empty. Otherwise it builds one "header: value" line per
	 * column for the selected row, with "-" for null cells, and passes the text under key "str" to
	 * the Cancel screen.
	 */
	public void goToMinute() {
		if (this.count != 0) {
			int index = tableCtrl.getSelectIndex();
			String row[] = data[index];
			StringBuffer info = new StringBuffer();
			for (int i = 0; i < headers.length; i++) {
				String str = row[i];
				if (str == null)
					str = "-";
				info.append("\n").append(headers[i]).append(": ").append(str);
			}
			 Bundle bundle = new Bundle();
			 bundle.putString("str", info.toString());
			 changeTo(Cancel.class, bundle);// 详细
		}
	}
}
