/*
 * Shows a paged account-statement table for a date range. init reads sdate and edate from the
 * Intent extras, puts a TableCtrl inside the layout's FrameLayout and sends the first "11164"
 * request. httpCompleted copies the reply rows into data and colors, hands them to the table and
 * sets the title to "对账单current/total". clickSpecItem moves beginID by one page of number rows,
 * builds a fresh TableCtrl and sends again, so beginID, number and totalNumber form the shared
 * paging state. Key, touch and fling events go to the current tableCtrl, and Enter or the menu
 * item opens Cancel with the selected row as text.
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

/**
 * 资金对帐列表
 * 
 */
public class MoneyCheckTable extends WindowsManager {
	/**
	 * Holds the last key pressed; onKeyUp resets it to 0.
	 */
	int keyCode;
	private int number = Globe.Table_Number;// 每页显示的数据条数
	private int beginID = 0;// 请求数据的开始ID
	private byte turn = 1;// 转换方向
	/** 标题头 */
	String[] headers = TradeLogin.Headers11165 == null ? new String[] { "成交日期",
			"成交时间", "业务名称", "币种名称", "发生金额", "资金余额", "证券代码", "证券名称", "成交价格",
			"成交数量", "成交金额", "手续费", "印花税", "过户费", "其它费" }
			: TradeLogin.Headers11165;
	/** 字段ID */
	String[] fields = TradeLogin.fields11165 == null ? new String[] { "1045",
			"1046", "1083", "1311", "1080", "1077", "1036", "1037", "1048",
			"1047", "1049", "1076", "1070", "1067", "1345" }
			: TradeLogin.fields11165;
	protected DataHolder holder;
	private TableCtrl tableCtrl;
	private FrameLayout frameLayout;
	private String sdate, edate;
	/** 所有数据的总数 */
	private int totalNumber;
	/** 所有数据分页后的总页数 */
	private int totalPage;
	/** 当前所在页数 */
	private int curPage;
	/** 表头的显示 */
	protected boolean showHeader = true;
	/**
	 * Row count of the page last received; goToMinute does nothing while it is 0.
	 */
	protected int count = 0;
	protected int startIndex = 0;
	protected int totalCount = 0;

	/**
	 * Row i, column j holds the reply's value for fields[j], so fields must be at least as long as
	 * headers.
	 */
	public String[][] data = null; // 每行的数据
	public int[][] colors = null; // 每个Cell的前景色

	/**
	 * Expects extras carrying sdate and edate; screenId 3091 is passed into every Request this
	 * screen sends.
	 */
	@Override
	public void init() {
		Intent intent = getIntent();
		Bundle bd = intent.getExtras();
		sdate = bd.getString("sdate");
		edate = bd.getString("edate");
		screenId = 3091;
		setContentView(R.layout.stockregionlist_layout);
		frameLayout = (FrameLayout) findViewById(R.id.stockregionlist_framelayout);
		tableCtrl = new TableCtrl(this);
		tableCtrl.setHead(headers, false);
		frameLayout.addView(tableCtrl);
		sendMoneyList();
	}

	/**
	 * Sends sdate and edate in 1022/1023, beginID in 1206 and the page size in 1277; request id 2
	 * is the case that httpCompleted handles.
	 */
	public void sendMoneyList() {
		DataHolder dh = TradeHelper.getDataHolder("11164")
				.setString("1022", sdate).setString("1023", edate)
				.setInt("1028", 0).setInt("1206", beginID)
				.setInt("1277", number);
		TradePack[] packs = { new TradePack(dh.getData()) };
		Request request = new Request(packs, 21000, screenId);
		sendRequest(request, 2);
	}

	/**
	 * Only stores the offset; sendMoneyList must be called for it to take effect.
	 */
	public void setBeginID(int beginID) {
		this.beginID = beginID;
	}

	@Override
	public void httpCompleted(Response response) {
		// Cleared before any early return, so the more-rows marker comes back only when a full
		// page arrives.
		tableCtrl.setMoreInfo(false);
		TradePack[] packs = response.getTradePack();
		Toast toast;
		// Replies with id -1369 are dropped without any message.
		if (response.getTradeRuestId() == -1369) {
			return;
		} else if (packs == null) {
			toast = Toast.makeText(this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			return;
		}

		switch (response.getTradeRuestId()) {
		case 2:
			if (packs == null) {
				toast = Toast.makeText(this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}
			TradePack pack0 = packs[0];
			DataHolder dh = DataHolder.getFrom(pack0.getData());
			if (!dh.isOK()) {
				toast = Toast.makeText(this, dh.getMessage(), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			} 

			count = dh.getRowCount();
			data = new String[count][headers.length];
			colors = new int[count][headers.length];

			if (count > 0) {
				// The total from 1289 is read only when rows came back, so an empty page keeps the
				// previous total.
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
			// A page filled to number rows may have more after it, so the table shows the more
			// marker.
			if (count == number) {
				tableCtrl.setMoreInfo(true);
			}
			this.totalNumber = totalCount;
			// 计算总页数
			this.totalPage = totalNumber / number;
			this.totalPage = (this.totalNumber % number == 0) ? this.totalPage
					: this.totalPage + 1;
			this.curPage = (beginID == 0) ? 1 : (beginID / number + 1);
			this.totalPage = (this.totalPage == 0) ? 1 : this.totalPage;

			super.setTitle("对账单" + curPage + "/" + totalPage);
			break;
		}

	}

	/**
	 * Fills each cell's colour from TradeHelper.getCellColor(row, column) for every row of the
	 * current page.
	 */
	protected void setValue(DataHolder dh) {
		for (int i = 0; i < count; i++) {
			colors[i][0] = TradeHelper.getCellColor(i, 0);
			for (int j = 1; j < headers.length; j++) {
				colors[i][j] = TradeHelper.getCellColor(i, j);
			}
		}
	}

	/**
	 * State 2 is previous and 3 is next. Each move swaps in a new empty TableCtrl before
	 * resending, so old rows are not shown while the reply is pending. Returns false when no case
	 * applies, leaving the event to the caller.
	 */
	@Override
	public boolean clickSpecItem() {
		if (tableCtrl.state == 2 && beginID > 0) {
			/**点击了上一页*/
			beginID -= number;
			// Clamped so a partial step, e.g. beginID 10 with number 20, goes back to 0 rather
			// than -10.
			beginID = beginID < 0 ? 0 : beginID;
			tableCtrl = new TableCtrl(this);
			tableCtrl.setHead(headers, false);
			frameLayout.removeAllViews();
			frameLayout.addView(tableCtrl);
			sendMoneyList();
		} else if (tableCtrl.state == 3 && beginID + number < totalNumber) {
			/**点击了下一页*/
			beginID += number;

			tableCtrl = new TableCtrl(this);
			tableCtrl.setHead(headers, false);
			frameLayout.removeAllViews();
			frameLayout.addView(tableCtrl);
			sendMoneyList();
		} else if (tableCtrl.state == 2 && beginID == 0) {
			turn = (byte) (turn == 0 ? 1 : 0);
			tableCtrl = new TableCtrl(this);
			tableCtrl.setHead(headers, false);
			frameLayout.removeAllViews();
			frameLayout.addView(tableCtrl);
			sendMoneyList();
		} else {
			return false;
		}

		return true;
	}

	@Override
	public void clean() {

	}

	@Override
	public void destroy() {

	}

	/**
	 * Builds one "\nheader: value" line per column of the selected row, with "-" for missing
	 * values, and passes the text to Cancel under "str".
	 */
	@Override
	public void goToMinute() {
		if (count == 0) {
			return;
		}
		int in = tableCtrl.getSelectIndex(); // 获取当前行
		String[] da = data[in];
		StringBuffer info = new StringBuffer();
		for (int i = 0; i < da.length; i++) {
			String str = da[i];
			if (str == null) {
				str = "-";
			}
			info.append("\n").append(headers[i]).append(": ").append(str);
		}
		Bundle bd = new Bundle();
		bd.putString("str", info.toString());
		changeTo(Cancel.class, bd);
	}

	@Override
	public void httpException(Exception error) {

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

	/**
	 * Enter opens the row detail, other keys go to the table, and the event still reaches the
	 * superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Functions.Log("keyCode=" + keyCode);
		this.keyCode = keyCode;
		switch (this.keyCode) {
		case KeyEvent.KEYCODE_ENTER:
			goToMinute();
			break;
		default:
			if (tableCtrl != null)
				tableCtrl.onPressed(keyCode);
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

	/**
	 * The gesture detector sees the event first so flings and long presses are found; y is moved
	 * by Globe.beginY into table coordinates.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Functions.Log("touch begin");
		mGestureDetector.onTouchEvent(event);
		if (this.tableCtrl == null) {
			return true;
		}
		int action = event.getAction();
		int x = (int) event.getX();
		int y = (int) event.getY();
		x += 0;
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
		return false;
	}

	@Override
	public void LongPressControl(MotionEvent e) { // 长按事件的处理
		if (tableCtrl != null) {
			int x = (int) e.getX();
			int y = (int) e.getY();
			y -= Globe.beginY;
			if (e.getAction() == MotionEvent.ACTION_DOWN) {
				tableCtrl.onLongPress(x, y);
			}

		}
	}

	@Override
	public void onCreateOptionMenu(Menu menu) {
		super.createMenu(R.menu.entrusttable_menu, menu);
	}

	@Override
	public void onOptionMenuSelect(int id) {
		switch (id) {
		case R.id.tradetable_menuitem1:// 分时
			goToMinute();
			break;
		}
	}

	@Override
	public void update() {
		if (this.tableCtrl != null) {
			tableCtrl.postInvalidate();
		}
	}

}
