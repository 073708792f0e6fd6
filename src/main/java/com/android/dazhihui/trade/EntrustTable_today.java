/*
 * Shows the current day's order records as a paged table that the user can scroll up and down.
 * sendEntrust builds a request from new_beginID and number through TradeHelper and sends it under
 * request id 2. httpCompleted unpacks the reply into the data and colors arrays and hands them to
 * mTableLayout. sendTable moves new_beginID one page back or forward from the table's own begin
 * and end ids and sends again. The sendException and catchException flags carry a network failure
 * from httpException to update(), which shows the timeout toast.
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
import com.android.dazhihui.http.Request;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.trade.n.DataHolder;
import com.android.dazhihui.trade.n.TradeHelper;
import com.android.dazhihui.trade.n.TradePack;
import com.android.dazhihui.view.SearchStockScreen;
import com.android.dazhihui.widget.CustomTitle;
import com.android.dazhihui.widget.TableLayoutTrade;

import java.util.Vector;

/**
 * 表格显示，有定时刷新
 * 
 */
public class EntrustTable_today extends WindowsManager {

	protected TableLayoutTrade mTableLayout; // 表格对象
	private FrameLayout m_FrameLayout; // 布局
	int keyCode;

	private String sdate;
	private String edate;
	private int type;
	private int new_beginID = 0;
	private int old_beginID = 0;

	private int totalNumber;

	private byte turn = 1;
	private int totalPage;
	private int curPage;
	private int number = Globe.Table_Number;
	/**
	 * Built-in defaults apply only when TradeLogin has no header or field list; fields must match
	 * headers index by index, because httpCompleted reads fields[j] for every column j of headers.
	 */
	private String[] headers = (TradeLogin.Headers11135 == null) ? new String[] { "股票名称", "委托状态", "委托数量", "委托价格", "买卖类别", "申报时间", "成交数量", "成交价格", "股票代码", "合同号" } : TradeLogin.Headers11135;
	protected String[] fields = (TradeLogin.fields11135 == null) ? new String[] { "1037", "1043", "1040", "1041", "1026", "1039", "1047", "1048", "1036", "1042" } : TradeLogin.fields11135;
	// 是否在画表头
	protected boolean showHeader = true;
	// 得到结果的总条数
	protected int count = 0;
	protected int startIndex = 0;
	// 从服务器发送过来的总条数
	protected int totalCount = 0;
	// 每行每列的文字
	public String[][] data = null;
	// 每行每列文字的颜色
	public int[][] colors = null;
	// 用来确保在 UI 线程中处理错误
	private boolean catchException = false;
	//是否抓到异常
	private boolean sendException = false;
	// 标题栏
	private CustomTitle mCustomTitle;

	protected DataHolder holder;

	@Override
	public void init() {
		screenId = 3055;
		setContentView(R.layout.entrustable_taday);

		mCustomTitle = (CustomTitle) findViewById(R.id.mainmenu_upbar);
		mCustomTitle.setTitle("当日委托");

		mTableLayout = (TableLayoutTrade) findViewById(R.id.entrustable_tableLayout);
		mTableLayout.setHeaders(headers);
		mTableLayout.setCanClick(null);

		mTableLayout.setStockName(headers[0]);//用于滑动同步
		mTableLayout.setHasTwoRow(false);
		sendEntrust(false);
	}

	public void sendEntrust(boolean needForce){
		// The start id and row count go out under separate keys; needForce is passed through
		// unchanged. sendException is set after sending so that a later httpException is treated
		// as belonging to this request.
		DataHolder m_dh = TradeHelper.getDataHolder("11134").setInt("1206", new_beginID).setInt("1277", number).setString("1036", "").setString("1026", "");
		TradePack[] packs = new TradePack[] { new TradePack(m_dh.getData()) };
		Request request = new Request(packs, 21000, screenId);
		sendRequest(needForce, request, 2);
		sendException = true;
	}


	/**
	 * 上翻或下翻时重新请求表格数据
	 * 
	 * @param valute
	 *            valute=2代表上翻,valute=3代表下翻
	 */
	public void sendTable(int valute) {
		if (valute == 2) {// 上翻
			if (new_beginID != 0) {
				delAutoRequest(autoRequest);
				number = 10;
				// The start is clamped at zero, for example a table begin id of 25 gives 15, while
				// 5 gives 0; paging up does nothing once new_beginID is already 0.
				new_beginID =  mTableLayout.getBeginId() - number > 0 ? mTableLayout.getBeginId() -number : 0;
				sendEntrust(false);
			}
		} else if (valute == 3) {// 下翻

			Vector<String[]> temp = mTableLayout.getData();// 存值
			if (temp != null && mTableLayout.hasMoreInfo()) {
				delAutoRequest(autoRequest);
				// The next page starts just after the last row shown, so an end id of 19 asks from
				// 20; no request is sent unless the table reports more rows.
				new_beginID = mTableLayout.getEndId() + 1;
				number = 10;
				sendEntrust(false);
			}
		}
		sendException = true;
	}

	/**
	 * 设置表格开始的 ID
	 * 
	 * @param _beginID
	 *            表格开始的ID
	 */
	public void setBeginID(int _beginID) {
		new_beginID = _beginID;
	}

	@Override
	public void httpCompleted(Response resp) {
		mTableLayout.setMoreInfo(false);
		TradePack[] packs = resp.getTradePack();
		// A reply tagged -1369 is dropped before any toast, and sendException is left as it was.
		if (resp.getTradeRuestId() == -1369) {
			return;
		}
		if(packs == null){
			Toast to = Toast.makeText(this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
		}else{
			// Only ids 2 and 3 are parsed, and sendEntrust always sends id 2; other ids just clear
			// sendException.
			if (resp.getTradeRuestId() == 2||resp.getTradeRuestId() == 3) {
				if(packs == null){
					Toast to = Toast.makeText(this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
					to.setGravity(Gravity.CENTER, 0, 0);
					to.show();
					return;
				}
				TradePack pack = packs[0];
				DataHolder dh = DataHolder.getFrom(pack.getData());
				if (!dh.isOK()) {
					Toast to = Toast.makeText(this, dh.getMessage(), Toast.LENGTH_SHORT);
					to.setGravity(Gravity.CENTER, 0, 0);
					to.show();
					return;
				}
				// 得到返回结果的总条数
				count = dh.getRowCount();
				// An empty result shows the no-data toast and returns before sendException is
				// cleared or the table is touched.
				if (count == 0) {
					showToast(2);
					return;
				}
				data = new String[count][headers.length];
				colors = new int[count][headers.length];
				if (count > 0) {
					totalCount = dh.getInt("1289");
					data = new String[count][headers.length];
					for (int i = 0; i < count; i++) {
						for (int j = 0; j < headers.length; j++) {
							try {
								// Any failure reading or trimming a cell, such as a missing value,
								// puts "-" in that cell.
								data[i][j] = (dh.getString(i, fields[j])).trim();
							} catch (Exception e) {
								data[i][j] = "-";
							}
						}
					}
					holder = dh;
					setValue(dh);
					mTableLayout.setAllLength(totalCount);
					mTableLayout.setSendId(new_beginID);
					mTableLayout.setFields(fields);
					mTableLayout.setData(1, data, colors);
					mTableLayout.forceSend(false);
					// The table scrolls one item to follow the page move: forward moves up only
					// once it holds at least 50 rows, while backward always moves down.
					// old_beginID then records this page for the next comparison.
					if(new_beginID != old_beginID){
						if(new_beginID > old_beginID){
							if (mTableLayout.getDataLen() >= 50) {
								mTableLayout.moveUpOneItem();
							}
						} else{
							mTableLayout.moveDownOneItem();
						}
					}
					old_beginID = new_beginID;
				}
			}
			sendException = false;
		}
	}
	
	/**
	 * Fills colors row by row from TradeHelper.getCellColor; it expects colors to already have
	 * count rows, as httpCompleted allocates them just before.
	 */
	protected void setValue(DataHolder holder){
		// 来设置字体的颜色
		for (int i = 0; i < count; i++) {
			colors[i][0] = TradeHelper.getCellColor(i, 0);
			for (int j = 1; j < headers.length; j++) {
				colors[i][j] = TradeHelper.getCellColor(i, j);
			}
		}
	}

	@Override
	public void httpException(Exception e) {
		// A failure is recorded only while a request is outstanding, and the toast is left for
		// update().
		if(sendException){
			catchException = true;
			sendException = false;
		}
	}

	@Override
	public void clean() {

	}

	@Override
	public void update() {
		if (catchException) {
			showToast(1);
			catchException = false;
		}
		if (mTableLayout != null) {
			mTableLayout.postInvalidate();
		}
	}

	@Override
	public boolean clickSpecItem() {
		return false;
	}

	@Override
	public void onCreateOptionMenu(Menu menu) {
	}

	@Override
	public void onOptionMenuSelect(int featureId) {
		switch (featureId) {
		case R.id.tradetable_menuitem1:
			goToMinute();
			break;
		default:
			break;
		}
	}

	public void goToMinute() {
		// Nothing happens when the table is empty or the selection lies outside the loaded rows.
		if (count == 0)
			return;
		int index = mTableLayout.getSelection();
		int len = mTableLayout.getDataLen();
		if (index < 0 || index >= len)
			return;
		@SuppressWarnings("unchecked") Vector<String[]> codes = mTableLayout.getData();
		String[] row = codes.get(index);
		StringBuffer info = new StringBuffer();
		for (int i = 0; i < row.length; i++) {
			String str = row[i];
			if (str == null) {
				str = "-";
			}
			// Each cell becomes a "\nheader: value" line, for example "\n委托数量: 100"; row length
			// must not exceed headers.length.
			info.append("\n").append(headers[i]).append(": ").append(str);
		}
		Bundle bd = new Bundle();
		bd.putString("str", info.toString());
		changeTo(Cancel.class, bd);

	}

	/**
	 * Flags 0, 1 and 2 choose the waiting, timeout and no-data messages; any other value shows
	 * nothing.
	 */
	public void showToast(int flag) {
		if (flag == 0) {
			Toast to = Toast.makeText(this, "正在查询请等待......", Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
		}
		if (flag == 1) {
			Toast to = Toast.makeText(this, "  网络连接超时请重试......", Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
		}
		if (flag == 2) {
			Toast to = Toast.makeText(this, "没有取到数据 ", Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
		}
	}

	@Override
	public void destroy() {

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The search key opens the stock search screen, and the event is still passed to the
		// superclass.
		if(keyCode==KeyEvent.KEYCODE_SEARCH){
			changeTo(SearchStockScreen.class);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void LongPressControl(MotionEvent e){
		
	}
}
