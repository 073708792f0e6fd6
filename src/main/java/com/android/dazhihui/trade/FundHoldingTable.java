/*
 * Shows a paged table of the user's fund holdings from the trade server. init puts a TableCtrl in
 * the layout's frame and calls sendQueryFund, whose reply httpCompleted turns into text rows and
 * cell colors before setting the paged title. clickSpecItem moves beginID by one page and asks
 * again through a fresh TableCtrl. Key, touch, fling and long-press input goes to the current
 * table, and the menu opens either a text detail of the selected row or redemption for its fund
 * code.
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
import com.android.dazhihui.ui.delegate.screen.fund.FundAtone;

public class FundHoldingTable extends WindowsManager {
	int keyCode;
	private FrameLayout m_FrameLayout;
	private TableCtrl tableCtrl;
	private int totalNumber;
	private int totalPage;
	private int curPage;

	/**
	 * Rows per request, and the step by which beginID, the zero-based offset of the first row
	 * shown, moves on each page turn.
	 */
	private int number = Globe.Table_Number;
	private int beginID = 0;
	private byte turn = 1;

	/**
	 * Column titles, taken from TradeLogin when set. Its length fixes the column count of data and
	 * colors, and each index must line up with the same index in fields.
	 */
	String[] headers = TradeLogin.Headers11907 == null ? new String[] {"基金名称", "实际份额", "可用份额", "基金市值", "基金状态","基金代码"} : TradeLogin.Headers11907;
	/**
	 * Reply key per column: column c shows holder.getString(row, fields[c]), so this needs at
	 * least as many entries as headers.
	 */
	String[] fields = TradeLogin.fields11907 == null ? new String[] {"1091", "1092", "1098", "1065", "1123", "1090" } : TradeLogin.fields11907;
	protected boolean showHeader=true;
	//保存数据
	protected int count = 0;		
	protected int startIndex = 0;
	protected int totalCount=0;
	public String[][] data=null;		//保存表格数据
	public int[][] colors = null;		//保存表格数据颜色
	protected DataHolder holder;

	@Override
	public void init() {
		this.screenId = 3062;
		setContentView(R.layout.stockregionlist_layout);

		m_FrameLayout = (FrameLayout) findViewById(R.id.stockregionlist_framelayout);
		tableCtrl = new TableCtrl(this);
		tableCtrl.setHead(headers, false);
		m_FrameLayout.addView(tableCtrl);

		sendQueryFund();
	}
	
	public void sendQueryFund() {
		// beginID goes under key "1206" and number under "1277"; the reply reaches httpCompleted
		// tagged with 2, the second argument of sendRequest.
		DataHolder holder = TradeHelper.getDataHolder("11906")
										.setInt("1206", beginID)
										.setInt("1277", number);
		TradePack[] tradePacks = new TradePack[] { new TradePack(holder.getData()) };

		Request request = new Request(tradePacks, 21000,
				screenId);
		sendRequest(request, 2);
	}
	
	public void setBeginID(int _beginID) {
		beginID = _beginID;
	}

	@Override
	public void goToMinute() {
		// Runs only once a page has rows. Each column becomes a line "header: value" with null
		// shown as "-", so a row {"A", null} gives "\n基金名称: A\n实际份额: -" with the default headers;
		// the text goes to Cancel under key "str".
		if (count != 0) {
			int index = tableCtrl.getSelectIndex();
			String[] row = data[index];
			StringBuffer info = new StringBuffer();
			for (int i = 0; i < headers.length; i++) {
				String str = row[i];
				str = str == null ? "-" : str;
				info.append("\n").append(headers[i]).append(": ").append(str);
			}
			Bundle bd = new Bundle();
			bd.putString("str", info.toString());
			changeTo(Cancel.class, bd);
		}
	}

	@Override
	public void clean() {
		
	}

	@Override
	public void destroy() {
		
	}

	@Override
	public void httpCompleted(Response resp) {
		tableCtrl.setMoreInfo(false);
		TradePack[] tradePacks = resp.getTradePack();
		// responses with this id are ignored
		if(resp.getTradeRuestId() == -1369){
			return;
		}
		if (tradePacks == null) {
			Toast to = Toast.makeText(this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
			return;
		}
		if (resp.getTradeRuestId() == 2) {
			if (tradePacks == null) {
				Toast to = Toast.makeText(this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
				to.setGravity(Gravity.CENTER, 0, 0);
				to.show();
				return;
			}
			TradePack tradePack = tradePacks[0];
			DataHolder holder = DataHolder.getFrom(tradePack.getData());
			// A reply flagged as failed only shows its message, and the table keeps the rows it
			// had.
			if(!holder.isOK()){
				Toast toast = Toast.makeText(this, holder.getMessage(), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}
			count = holder.getRowCount();
			data = new String[count][headers.length];
			colors = new int[count][headers.length];
			if (count > 0) {
				// The total is read only when rows came back, so an empty page leaves the previous
				// totalCount in place.
				totalCount=holder.getInt("1289");
				
				data = new String[count][headers.length];
				for (int i = 0; i < count; i++) {
					for (int c = 0; c < headers.length; c++) {
						data[i][c] = holder.getString(i, fields[c]);
					}
				}
				this.holder = holder;
				setValue(holder);
				tableCtrl.setFields(fields);
				tableCtrl.setData(data, colors);
			} else {
				tableCtrl.clearData();
			}
			// Only a full page turns the more-info marker back on, since it was cleared at the top
			// of this method.
			if (count == number) {
				tableCtrl.setMoreInfo(true);
			}
			totalNumber = totalCount;
			// Ceiling division: with number 10 and a total of 25, totalPage is 2 + 1 = 3, and
			// beginID 20 gives curPage 20 / 10 + 1 = 3. A total of 0 gives 0 pages, raised to 1 so
			// the title reads 1/1.
			totalPage = (totalNumber / number)+(totalNumber % number == 0 ? 0:1);
			curPage = beginID == 0 ? 1 : beginID / number + 1;
			if (totalPage == 0) {
				totalPage = 1;
			}
			this.setTitle("基金份额查询" + curPage + "/" + totalPage);
		}
	}

	/**
	 * Needs colors sized count by headers.length, which httpCompleted allocates just before this
	 * call.
	 */
	protected void setValue(DataHolder holder) {
		for(int i=0;i<count;i++){
    		colors[i][0] = TradeHelper.getCellColor(i, 0);
    		for(int j=1;j<headers.length;j++){
    			colors[i][j] = TradeHelper.getCellColor(i, j);
    		}
    	}
	}

	@Override
	public boolean clickSpecItem() {
		// State 2 pages back: at offset 0 the first page is fetched again, otherwise beginID drops
		// by one page and is clamped at 0, so 15 with number 10 becomes 5 and 5 becomes 0. Each
		// page turn puts a new TableCtrl in the frame before the request.
		if (tableCtrl.state == 2) {
			if (beginID <= 0) {
				if (beginID == 0) {
					turn = (byte) (turn == 0 ? 1 : 0);
					tableCtrl = new TableCtrl(this);
					tableCtrl.setHead(headers, false);
					m_FrameLayout.removeAllViews();
					m_FrameLayout.addView(tableCtrl);
					sendQueryFund();
					return true;
				}
			} else {
				beginID -= number;
				beginID = beginID < 0 ? 0 : beginID;
				tableCtrl = new TableCtrl(this);
				tableCtrl.setHead(headers, false);
				m_FrameLayout.removeAllViews();
				m_FrameLayout.addView(tableCtrl);
				sendQueryFund();
				return true;
			}
		} else if (tableCtrl.state == 3) {
			// Forward paging stops once beginID + number reaches or passes the total.
			if ((beginID + number) < totalNumber) {
				beginID += number;
				tableCtrl = new TableCtrl(this);
				tableCtrl.setHead(headers, false);
				m_FrameLayout.removeAllViews();
				m_FrameLayout.addView(tableCtrl);
				sendQueryFund();
				return true;
			}
		}
		return false;
	}

	public void onFlingLeft() {
		if(tableCtrl != null){
			tableCtrl.CtrlFlingLeft();
		}
	}

	public void onFlingRight() {
		if(tableCtrl != null){
			tableCtrl.CtrlFlingRight();
		}
	}

	@Override
	public void onFlingUp() {
		if(tableCtrl != null){
			tableCtrl.CtrlFlingUp();
		}
	}

	@Override
	public void onFlingDown() {
		if(tableCtrl != null){
			tableCtrl.CtrlFlingDown();
		}
	}
	
	@Override
	public void onCreateOptionMenu(Menu menu) {
		super.createMenu(R.menu.table_assert_detail_menu, menu);
	}

	@Override
	public void onOptionMenuSelect(int id) {
		switch (id) {
		case R.id.table_item_look:
			goToMinute();
			break;
		case R.id.table_item_redemption:
			// Redemption needs a shown row. The fund code is read from key "1090" of the stored
			// reply at the selected index and is passed to FundAtone under "codes".
			if(tableCtrl.getData() != null && tableCtrl.getData().length > 0){
				Bundle bd = new Bundle();
				bd.putString("codes", holder.getString(tableCtrl.getSelectIndex(), "1090"));
				changeTo(FundAtone.class, bd);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		this.keyCode = keyCode;
		switch (this.keyCode) {
		case KeyEvent.KEYCODE_ENTER:
			goToMinute();
			break;
		default:
			if (tableCtrl != null) {
				tableCtrl.onPressed(keyCode);
			}
			break;
		}
		return super.onKeyDown(keyCode, msg);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent msg) {
		this.keyCode = 0;
		if (tableCtrl != null) {
			tableCtrl.onReleased(keyCode);
		}
		return super.onKeyUp(keyCode, msg);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The gesture detector gets every event first, even with no table. The table then gets it
		// in its own coordinates, y shifted up by Globe.beginY, and false is returned.
		mGestureDetector.onTouchEvent(event);
		if(tableCtrl == null){
			return true;
		}
		int touchAction = event.getAction();
		int x = (int) event.getX();
		int y = (int) event.getY();
		x += 0;
		y = y - Globe.beginY;// 设置y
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
		Functions.Log("touch end");
		return false;
	}

	@Override
	public void update() {
		if(tableCtrl != null){
			tableCtrl.postInvalidate();
		}
	}

	@Override
	public void LongPressControl(MotionEvent e) {
		if(tableCtrl != null){
			int x = (int) e.getX();
			int y = (int) e.getY();
			y = y - Globe.beginY;// 设置y
			if (e.getAction() == MotionEvent.ACTION_DOWN) {
				tableCtrl.onLongPress(x, y);
			}
		}
	}

	@Override
	public void httpException(Exception error) {
	}
}
