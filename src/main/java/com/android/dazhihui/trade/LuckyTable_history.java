/*
 * Shows the new-share allotment records for a date range in a paged trade table. init sets up the
 * table and the date controls, then sends request 11148 with the start date, end date, begin ID
 * and row count. httpCompleted reads the reply rows into data column by column using fields, fills
 * colors, and passes both to the table. sendTable moves the begin ID by pages of 10, and the query
 * button checks the yyyyMMdd text before restarting at row 0. httpException sets a flag, and
 * update shows a timeout toast on its next call.
 */
package com.android.dazhihui.trade;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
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

import java.util.Calendar;
import java.util.Vector;

public class LuckyTable_history extends WindowsManager {

	/**
	 * Rows asked for per request; it starts at Globe.Table_Number and becomes 10 after the first
	 * page turn, and it is never reset.
	 */
	private int number = Globe.Table_Number;
	/**
	 * new_beginID is the BEGIN_ID of the next request and old_beginID that of the last reply
	 * shown; httpCompleted compares them to choose a scroll direction.
	 */
	private int new_beginID = 0, old_beginID = 0;
	private byte turn = 1;
	private CustomTitle mCustomTitle;
	private TableLayoutTrade mTableLayout;
	/**
	 * headers and fields are parallel: column c shows field fields[c]. httpCompleted indexes
	 * fields by headers.length, so fields must be at least as long as headers.
	 */
	private String[] headers = TradeLogin.Headers11143 == null ? new String[] { "股票名称", "成交数量", "成交价格", "买卖类别", "成交日期", "成交时间" }
			: TradeLogin.Headers11143;
	private String[] fields = TradeLogin.fields11143 == null ? new String[] { "1037", "1047", "1048", "1026", "1045", "1046" }
			: TradeLogin.fields11143;
	protected boolean showHeader = true;// 是否显示列头
	protected int count = 0;
	protected int startIndex = 0;
	protected int totalCount = 0;
	public String[][] data = null;
	public int[][] colors = null;
	protected DataHolder holder;
	int keyCode;
	LinearLayout historysearch_layout01;
	EditText historysearch_et1;
	EditText historysearch_et2;
	Button historysearch_button1;
	TextView sd_btn;
	TextView ed_btn;
	static final int S_DATE_DIALOG_ID = 0; // 开始日期
	static final int E_DATE_DIALOG_ID = 1; // 结束日期
	private String sdate;// 开始日期
	private String edate;// 结束日期
	private int mYear;
	private int mMonth;
	private int mDay;
	private int mYear2;
	private int mMonth2;
	private int mDay2;
	/**
	 * Stays 0 until the first valid query; datedisplay uses it to choose between the default dates
	 * and the text already in the fields.
	 */
	private int hitcount = 0;// 查询键点击次数

	private int totalPage;// 总页数
	private int curPage;
	private int totalNumber;// 总条目数

	@Override
	public void init() {
		Intent intent = getIntent();
		intent.getExtras();
		setContentView(R.layout.entrustable_history);
		mCustomTitle = (CustomTitle) findViewById(R.id.mainmenu_upbar);
		mCustomTitle.setTitle("新股配号");
		historysearch_layout01 = (LinearLayout) findViewById(R.id.historysearch_layout01);
		mTableLayout = (TableLayoutTrade) findViewById(R.id.entrustable_tableLayout_h);
		// screenId goes into every Request this screen builds.
		screenId = 3069;
		mTableLayout.removeData();
		mTableLayout.setHeaders(headers);
		mTableLayout.setCanClick(null);
		mTableLayout.setStockName("股票名称");
		mTableLayout.setHasTwoRow(false);
		// 首次查询的起止日期设定
		datedisplay();
		// The first query uses the default dates, begin ID 0 and the initial row count.
		sendLuckyTable(false);
	}

	public void datedisplay()
	{
		sd_btn = (TextView)findViewById(R.id.sd_btn);
		ed_btn = (TextView)findViewById(R.id.ed_btn);
		historysearch_et1 = (EditText) findViewById(R.id.historysearch_et1);
		historysearch_et2 = (EditText) findViewById(R.id.historysearch_et2);
		historysearch_button1 = (Button) findViewById(R.id.historysearch_button1);
		if (hitcount == 0) {
			// 首次进入时使用默认的起止日期
			sdate = TradeHelper.getBeginDate();
			edate = TradeHelper.getEndDate();
			historysearch_et1.setText(sdate);
			historysearch_et2.setText(edate);
		} else {
			// 之后沿用输入框中的日期
			sdate = historysearch_et1.getText().toString();
			edate = historysearch_et2.getText().toString();
		}

		historysearch_et1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(S_DATE_DIALOG_ID);
			}
		});

		historysearch_et2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(E_DATE_DIALOG_ID);
			}
		});

		historysearch_button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in this order: empty, not 8 characters, start later than end. For
				// fixed-width digit strings the string compare matches date order, so "20230105"
				// against "20221231" is greater than 0 and gives toast 2.
				if (historysearch_et1.getText().toString().length() == 0
						|| historysearch_et2.getText().toString().length() == 0) {
					showToast(0);
				} else if ((historysearch_et1.getText().toString().length() != 8
						|| historysearch_et2.getText().toString().length() != 8)) {
					showToast(1);
				} else if (historysearch_et1.getText().toString()
						.compareTo(historysearch_et2.getText().toString()) > 0) {
					showToast(2);
				} else {
					// hitcount is raised only after a query passes the checks.
					successhit();
					showToast1(0);
					hitcount += 1;
				}
			}
		});
		// Parses the start field as yyyyMMdd for the start picker, with the month made 0-based for
		// Calendar; for example "20230315" gives 2023, 2, 15. The end picker starts at today's
		// date, not at the end field's text.
		mYear = Integer.valueOf(historysearch_et1.getText().toString()
				.substring(0, 4));// 开始日期的年份
		mMonth = Integer.valueOf(
				historysearch_et1.getText().toString().substring(4, 6)) - 1;// 开始日期的月份
		mDay = Integer.valueOf(historysearch_et1.getText().toString()
				.substring(6, 8));// 开始日期的日
		Calendar c2 = Calendar.getInstance();
		mYear2 = c2.get(Calendar.YEAR);// 获取当前年份
		mMonth2 = c2.get(Calendar.MONTH);// 获取当前月份
		mDay2 = c2.get(Calendar.DAY_OF_MONTH);// 获取当前日

	}
	/**
	 * Clears the table and sets both begin IDs to 0, so the new range loads from its first row and
	 * httpCompleted does no scroll adjustment.
	 */
	public void successhit()
	{
		mTableLayout.removeData();
		new_beginID = 0;
		old_beginID = 0;
		sdate = historysearch_et1.getText().toString();
		edate = historysearch_et2.getText().toString();
		sendLuckyTable(false);
	}

	public void showToast(int type) {
		if (type == 0) {
			Toast to = Toast.makeText(this, "　　起始日期和结束日期"
					+ "都必须填写。", Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
		} else if (type == 1) {
			Toast to = Toast.makeText(this, "　　起始日期、结束日期"
					+ "未填写完整。", Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
		} else {
			Toast to = Toast
					.makeText(this, "　　起始日期,不能比结束日期晚。",
							Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
		}
	}

	/**
	 * Pads to two digits: 7 gives "07", while 2023 comes back unchanged.
	 */
	private static String pad(int c) {
		if (c >= 10)
			return String.valueOf(c);
		else
			return "0" + String.valueOf(c);
	}

	/**
	 * Builds the yyyyMMdd text; for example 2023, month 0, day 5 gives "20230105".
	 */
	private void updateDisplay() {
		historysearch_et1.setText(new StringBuilder()
				// Month is 0 based so add 1
				.append(pad(mYear)).append(pad(mMonth + 1)).append(pad(mDay)));
	}
	private void updateDisplay2() {
		historysearch_et2.setText(new StringBuilder()
				// Month is 0 based so add 1
				.append(pad(mYear2)).append(pad(mMonth2 + 1)).append(pad(mDay2)));
	}
	/**
	 * Stores the picked start date in mYear/mMonth/mDay and writes it back into the start field.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDisplay();
		}
	};
	private DatePickerDialog.OnDateSetListener mDateSetListener2 = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear2 = year;
			mMonth2 = monthOfYear;
			mDay2 = dayOfMonth;
			updateDisplay2();
		}
	};
	// 如果是用showDialog ( int id )方法显示的Dialog就回调用此方法来创建Dilog，用removeDialog(int id
	// )方法就会移除此前由showDialog()调用创建的Dialog对象
	@Override
	protected Dialog onCreateDialog(int id) {
		// Activity caches the dialogs made through showDialog, so these initial dates apply the
		// first time each picker opens; an unknown id gets null.
		Dialog dialog = null;
		switch (id) {
		case S_DATE_DIALOG_ID:
			dialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
					mDay);
			((DatePickerDialog) dialog).setTitle("请选择开始日期");
			break;
		case E_DATE_DIALOG_ID:
			dialog = new DatePickerDialog(this, mDateSetListener2, mYear2,
					mMonth2, mDay2);
			((DatePickerDialog) dialog).setTitle("请选择结束日期");
			break;
		}
		return dialog;
	}
	private boolean catchException = false;
	private boolean sendException = false;
	/**
	 * Builds request 11148 from sdate, edate, new_beginID and number. Request id 2 is the one
	 * httpCompleted handles. Setting sendException lets httpException record a failure of this
	 * send.
	 */
	public void sendLuckyTable(boolean f) {
		DataHolder dh = TradeHelper
				.getDataHolder("11148")
				.setString("1022", sdate)// START_DATE
				.setString("1023", edate)// END_DATE
				.setInt("1206", new_beginID)// BEGIN_ID
				.setInt("1277", number);// 请求查询的条数
		TradePack[] packs = new TradePack[] { new TradePack(dh.getData()) };
		Request request = new Request(packs, 21000, screenId);
		sendRequest(f, request, 2);
		sendException = true;
	}
	@Override
	public void sendTable(int type) {
		// Type 2 pages back only when not already at the start: 10 less than the table's begin ID,
		// floored at 0. For example, 25 gives 15 and 4 gives 0.
		if (type == 2) {
			// 向前翻页：开始位置回退
			if (new_beginID != 0) {
				// Removes the pending autoRequest before sending the page request.
				delAutoRequest(autoRequest);
				number = 10;
				new_beginID = mTableLayout.getBeginId() - number > 0 ? mTableLayout
						.getBeginId() - number : 0;
				sendLuckyTable(false);
			}
		} else if (type == 3) {
			// 还有更多数据时，向后翻页
			Vector<String[]> data = mTableLayout.getData();
			if ((data != null) && mTableLayout.hasMoreInfo()) {
				delAutoRequest(autoRequest);
				// 新的开始位置为当前末尾的下一条
				new_beginID = mTableLayout.getEndId() + 1;
				number = 10;
				sendLuckyTable(false);
			}
		}
		// Set even when neither branch sends a request.
		sendException = true;
	}

	public void setBeginID(int _beginID) {
		new_beginID = _beginID;
	}

	@Override
	public void httpCompleted(Response resp) {
		// The more-rows flag is cleared before any early return below.
		mTableLayout.setMoreInfo(false);
		TradePack[] packs = resp.getTradePack();
		// Replies with request id -1369 are dropped, and sendException is left unchanged.
		if (resp.getTradeRuestId() == -1369)
			return;

		if (packs == null) {
			Toast to = Toast.makeText(this, "　　连接失败，请重试!",
					Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
		} else {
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
				// 没有返回数据行
				if (count == 0) {
					showToast1(2);
					return;
				}

				data = new String[count][headers.length];
				colors = new int[count][headers.length];

				if (count > 0) {
					// The server's total row count goes to setAllLength for paging.
					totalCount = dh.getInt("1289");// 服务器返回的总行数
					data = new String[count][headers.length];
					for (int i = 0; i < count; i++) {
						for (int c = 0; c < headers.length; c++) {
							try {
								// A cell whose read throws shows "-"; the others are trimmed.
								data[i][c] = dh.getString(i, fields[c]).trim();
							} catch (Exception e) {
								data[i][c] = "-";
							}
						}
					}
					holder = dh;
					// Colors are filled before setData so the table gets both arrays complete.
					setValue(dh);
					mTableLayout.setAllLength(totalCount);
					mTableLayout.setSendId(new_beginID);
					mTableLayout.setFields(fields);
					mTableLayout.setData(1, data, colors);
					mTableLayout.forceSend(false);

					// When the begin ID moved forward and the table holds at least 50 rows, the
					// table scrolls up one item; when it moved back, it scrolls down one. An
					// unchanged begin ID causes no move.
					if (new_beginID != old_beginID)
						if (new_beginID > old_beginID) {
							if (mTableLayout.getDataLen() >= 50)
								mTableLayout.moveUpOneItem();
						} else {
							mTableLayout.moveDownOneItem();
						}
					old_beginID = new_beginID;
				}
			}
			sendException = false;
		}
	}

	/**
	 * Fills each cell's color from TradeHelper.getCellColor by row and column, without reading dh.
	 * It depends on count and colors set in httpCompleted, so it must run after they are
	 * allocated.
	 */
	protected void setValue(DataHolder dh) {

		for (int i = 0; i < count; i++) {
			colors[i][0] = TradeHelper.getCellColor(i, 0);
			for (int j = 1; j < headers.length; j++) {
				colors[i][j] = TradeHelper.getCellColor(i, j);
			}
		}
	}

	@Override
	public boolean clickSpecItem() {
		return false;
	}

	@Override
	public void goToMinute() {

		// Does nothing when no rows are loaded or the selection is outside the table's rows.
		if (count == 0)
			return;
		int index = mTableLayout.getSelection();
		int len = mTableLayout.getDataLen();
		if (index < 0 || index >= len)
			return;

		Vector codes = mTableLayout.getData();
		String[] row = (String[]) codes.get(index);
		StringBuffer info = new StringBuffer();

		for (int i = 0; i < row.length; i++) {
			String str = row[i];
			if (str == null)
				str = "-";

			// Each line is "header: value", with null values shown as "-"; row i uses headers[i],
			// so a row must not be longer than headers. The text goes to Cancel under the key
			// "str".
			info.append("\n").append(headers[i]).append(": ").append(str);
		}

		Bundle bd = new Bundle();
		bd.putString("str", info.toString());
		changeTo(Cancel.class, bd);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// The search key opens stock search, and default key handling still runs afterwards.
		case KeyEvent.KEYCODE_SEARCH:
			changeTo(SearchStockScreen.class);// 搜索
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returns false, so this screen does not consume touch events here.
		return false;
	}

	@Override
	public void LongPressControl(MotionEvent e) {

	}

	@Override
	public void onCreateOptionMenu(Menu menu) {

	}

	@Override
	public void onOptionMenuSelect(int id) {

		switch (id) {
		// Menu item 1 shows the selected row's details.
		case R.id.bargaintableh_menuitem1:
			goToMinute();
			break;
		}

	}

	@Override
	public void update() {
		// Shows the timeout toast once for each recorded failure, then clears the flag.
		if (catchException){
			showToast1(1);
			catchException = false;
		}
		if (mTableLayout != null) {
			mTableLayout.postInvalidate();
		}
	}

	/**
	 * Type 0 means a query is running, 1 means a timeout and 2 means no rows; any other type shows
	 * nothing.
	 */
	public void showToast1(int type) {
		if (type == 0) {
			Toast to = Toast.makeText(this, "正在查询请等待......", Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
		}
		if (type == 1) {
			Toast to = Toast.makeText(this, "  网络连接超时请重试......",
					Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
		}
		if (type == 2) {
			Toast to = Toast.makeText(this, "没有取到数据 ", Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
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
		// Records a failure only while a send is pending; the toast waits for update.
		// httpCompleted clears sendException when the reply has packs.
		if (sendException){
			catchException = true;
			sendException = false;
		}
	}

}
