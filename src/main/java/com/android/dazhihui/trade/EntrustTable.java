/*
 * Shows a paged table of trade orders: today's orders when the intent's "type" is 0 (request
 * 11134), or orders between "sdate" and "edate" when it is 1 (request 11136). init picks headers
 * and fields, builds the TableCtrl and requests the first page. httpCompleted fills data, colors
 * and the "page/total" title. clickSpecItem shifts beginID by one page size, swaps in a fresh
 * TableCtrl and requests again, so beginID, number and totalNumber must stay in step across calls.
 * Selecting a row opens Cancel with that row's text.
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
 * 当日委托 / 历史委托
 */
public class EntrustTable extends WindowsManager {
	private FrameLayout m_FrameLayout;
	private TableCtrl tableCtrl;// 定义表格

	/**
	 * Page size; it is sent as the row count and used to step beginID and to count pages.
	 */
	private int number = Globe.Table_Number;
	private int beginID = 0;
	private int totalNumber;
	private int curPage;
	private int totalPage;

	/**
	 * Flipped by an upward turn on the first page; no other shown code reads it.
	 */
	private byte turn = 1;

	int keyCode;
	
	/** 表头 **/
	private String[] headers = 
		TradeLogin.Headers11135==null?
		new String[] { "股票名称","委托状态","委托数量","委托价格","买卖类别","申报时间","成交数量","成交价格","股票代码","合同号" }
		:TradeLogin.Headers11135;

	/** 字段 **/
	private String[] fields = 
		TradeLogin.fields11135==null?
		new String[] { "1037", "1043", "1040","1041","1026", "1039", "1047","1048", "1036","1042"}
		:TradeLogin.fields11135;

	protected boolean showHeader = true;
	protected int count = 0;
	protected int startIndex = 0;
	protected int totalCount = 0;
	protected DataHolder holder;

	/** 数据 **/
	public String[][] data = null;
	/** 颜色 **/
	public int[][] colors = null;
	
	/**
	 * 0 selects today's orders, 1 selects history; init sets the default 0 when no extras arrive.
	 */
	private int type;
	private String sdate;
	private String edate;

	@Override
	public void init() {
		screenId = 3055;
		Intent intent = this.getIntent();
		Bundle bd = intent.getExtras(); 
		type = 0;
		
		if (bd != null) {
			sdate = bd.getString("sdate");
			edate = bd.getString("edate");
			type = bd.getInt("type");
		
		}
		// The history layout has its own header and field arrays, so the table head must be set
		// only after this swap.
		if(type==1){
			headers=TradeLogin.Headers11137==null?
					new String[] {  "证券代码", "证券名称","买卖标志","买卖说明","状态说明","委托价格","委托数量","成交数量","撤单数量","股东代码","委托日期","委托时间" }
					:TradeLogin.Headers11137;
			fields=TradeLogin.fields11137==null?
					new String[] {  "1036", "1037", "1026", "1027","1043","1041","1040","1047", "1054","1019","1038","1039"}
					:TradeLogin.fields11137;
		}
		super.setContentView(R.layout.stockregionlist_layout);

		m_FrameLayout = (FrameLayout) findViewById(R.id.stockregionlist_framelayout);
		tableCtrl = new TableCtrl((WindowsManager) this);
		tableCtrl.setHead(headers, false);
		m_FrameLayout.addView(tableCtrl);
		
		if (type == 0) {
			sendEntrust();
		} else {
			sendHistoryEntrust();
		}
	}

	/**  当日委托**/
	public void sendEntrust() {
		DataHolder dh = TradeHelper.getDataHolder("11134");
		// 1206 carries the start offset and 1277 the page size, so the server returns rows beginID
		// to beginID+number-1.
		dh.setInt("1206", beginID);
		dh.setInt("1277", number);
		dh.setString("1036", "");
		dh.setString("1026", "");
		TradePack[] packs = new TradePack[] { new TradePack(dh.getData()) };
		Request request = new Request(packs, 21000, super.screenId);
		
		// Request id 2 marks a today reply and 3 a history reply; httpCompleted accepts only these
		// two.
		super.sendRequest(request, 2);
	}
	
	/** 历史委托**/
	public void sendHistoryEntrust() {
		DataHolder dh = TradeHelper.getDataHolder("11136");
		dh.setString("1022", sdate);
		dh.setString("1023", edate);
		dh.setInt("1206", beginID);
		dh.setInt("1277", number);
		TradePack[] packs = new TradePack[] { new TradePack(dh.getData()) };
		Request request = new Request(packs, 21000, super.screenId);
		
		super.sendRequest(request, 3);
	}
	
	/** 设置请求位置 **/
	public void setBeginID(int _beginID) {
		this.beginID = _beginID;
	}

	@Override
	public void httpCompleted(Response rsp) {
		// The "more" hint is cleared first and set again below only when a full page arrives.
		tableCtrl.setMoreInfo(false);
		TradePack[] packs = rsp.getTradePack();
		
		if (rsp.getTradeRuestId() == -1369) {
			return;
		}
		if(packs==null){
			Toast to = Toast.makeText(EntrustTable.this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show(); 
			return;
		}
		if (rsp.getTradeRuestId() == 2 || rsp.getTradeRuestId() == 3) {
			if(packs==null){
				Toast to = Toast.makeText(EntrustTable.this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
				to.setGravity(Gravity.CENTER, 0, 0);
				to.show(); 
			}
			else{
				TradePack pack = packs[0];
				DataHolder dh = DataHolder.getFrom(pack.getData());
				if (!dh.isOK()) {
					Toast to = Toast.makeText(EntrustTable.this, dh.getMessage(), Toast.LENGTH_SHORT);
					to.setGravity(Gravity.CENTER, 0, 0);
					to.show(); 
				} else {
					// data is indexed by header position, but each value is looked up by
					// fields[j], so fields must have at least as many entries as headers.
					count = dh.getRowCount();
					data = new String[count][headers.length];
					colors = new int[count][headers.length];
					
					if (count > 0) {
						
						// The total row count is refreshed only when the page has rows; on an
						// empty page the previous total still drives the page count.
						totalCount = dh.getInt("1289");
						
						data=new String[count][headers.length];
						for(int i=0;i<count;i++){
							for(int j=0;j<headers.length;j++){
								data[i][j]=dh.getString(i, fields[j]);
							}
						}
						holder=dh;
						setValue(dh);
						tableCtrl.setFields(fields);
						tableCtrl.setData(data,colors);

					} else {
						tableCtrl.clearData();

					}
					
					// A page holding exactly number rows suggests more may follow, so the table
					// shows its "more" hint.
					if(count == number)
						tableCtrl.setMoreInfo(true);
					
					totalNumber = totalCount;
					// Ceiling division: with totalCount 45 and number 20, 45/20 = 2 plus 1 for the
					// remainder 5 gives 3 pages.
					totalPage = totalCount / number;
					if (totalCount % number != 0) {
						totalPage++;
				    }
					
					// beginID 20 with number 20 gives page 20/20+1 = 2; a zero total still reports
					// 1 page below.
					curPage = beginID == 0 ? 1 : beginID / number + 1;
			    	
					if (totalPage == 0) {
						totalPage = 1;
					}
					
					if (type == 0)
						super.setTitle("当日委托" + curPage + "/" + totalPage);
					else
						super.setTitle("历史委托" + curPage + "/" + totalPage);
				}
			}
			
		}	
		
	}
	
	/**
	 * Fills the color grid cell by cell from TradeHelper, with one entry per header column in each
	 * row.
	 */
	protected void setValue(DataHolder dh) {
		for (int i = 0; i < count; i++) {
			this.colors[i][0] = TradeHelper.getCellColor(i, 0);
			for (int j = 1; j < headers.length; j++) {
				this.colors[i][j] = TradeHelper.getCellColor(i, j);
			}
		}
	}
	
	
	@Override
	public void update() {
		if (tableCtrl != null) {
			tableCtrl.postInvalidate();
		}
	}

	@Override
	public void clean() {
	}

	@Override
	public void destroy() {
	}

	@Override
	public void httpException(Exception exp) {
	}

	@Override
	public boolean clickSpecItem() {
		boolean isClick = false;
		// 表格状态: 2 = 向上, 3 = 向下
		if (tableCtrl.state == 2 && beginID > 0) {
			isClick = true;
			beginID -= number;
			beginID = beginID < 0 ? 0 : beginID;
			
			// A new TableCtrl replaces the old one, clearing rows and selection before the reply
			// lands.
			tableCtrl = new TableCtrl((WindowsManager) this);
			tableCtrl.setHead(headers, false);
			m_FrameLayout.removeAllViews();
			m_FrameLayout.addView(tableCtrl);

			if (type == 0) {
				sendEntrust();
			} else {
				sendHistoryEntrust();
			}
			
		} else if (tableCtrl.state == 3 && (beginID + number) < totalNumber) {
			isClick = true;
			beginID += number;
			tableCtrl = new TableCtrl((WindowsManager) this);
			tableCtrl.setHead(headers, false);
			m_FrameLayout.removeAllViews();
			m_FrameLayout.addView(tableCtrl);

			if (type == 0) {
				sendEntrust();
			} else {
				sendHistoryEntrust();
			}
			
		} 
		else if (tableCtrl.state == 2 && beginID == 0) {
			isClick = true;
			turn = (byte) (turn == 0 ? 1 : 0);
			
			tableCtrl = new TableCtrl((WindowsManager) this);
			tableCtrl.setHead(headers, false);
			m_FrameLayout.removeAllViews();
			m_FrameLayout.addView(tableCtrl);

			if (type == 0) {
				sendEntrust();
			} else {
				sendHistoryEntrust();
			}
			
		} 

		return isClick;
	}
	
	@Override
	public void goToMinute() {
		// With no rows data holds nothing to index, so the detail view is skipped.
		if(count == 0) return;

		int index = tableCtrl.getSelectIndex();
		String[] row = data[index];
		StringBuffer info = new StringBuffer();
		// Builds one "header: value" line per column, writing "-" for missing values, and passes
		// the text to Cancel under the key "str".
		for(int i = 0; i < row.length; i++)
		{
			String str = row[i];
			if(str == null)
				str = "-";
			info.append("\n").append(headers[i]).append(": ").append(str);
		}
		Bundle bd = new Bundle();
		bd.putString("str", info.toString());
		changeTo(Cancel.class,bd);
	}
	
	// 向左翻
	public void onFlingLeft() {
		if (tableCtrl != null) {
			tableCtrl.CtrlFlingLeft();
		}
	}

	// 向右翻
	public void onFlingRight() {
		if (tableCtrl != null) {
			tableCtrl.CtrlFlingRight();
		}
	}

	// 向上翻
	@Override
	public void onFlingUp() {
		if (tableCtrl != null) {
			tableCtrl.CtrlFlingUp();
		}
	}

	// 向下翻
	@Override
	public void onFlingDown() {
		if (tableCtrl != null) {
			tableCtrl.CtrlFlingDown();
		}
	}

	// 键盘事件
	@Override
	public boolean onKeyDown(int _keyCode, KeyEvent event) {
		Functions.Log("keyCode="+_keyCode);
		// The last pressed key is kept until onKeyUp resets it to 0; Enter opens the detail view
		// and other keys go to the table.
		keyCode=_keyCode;
		switch (keyCode) {
		case KeyEvent.KEYCODE_ENTER:
			goToMinute();
			break;
		default:
			if (tableCtrl != null) {
				tableCtrl.onPressed(_keyCode);
			}
			break;
		}
		return super.onKeyDown(_keyCode, event);
	}

	// 键盘事件
	@Override
	public boolean onKeyUp(int _keyCode, KeyEvent event) {
		System.out.println("release="+_keyCode);
		this.keyCode = 0;
		if (tableCtrl != null) {
			tableCtrl.onReleased(_keyCode);
		}
		return super.onKeyUp(_keyCode, event);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean back = false;
		Functions.Log("touch begin");
		// The gesture detector sees every event first, so flings and long presses still fire.
		mGestureDetector.onTouchEvent(event);
		if (tableCtrl == null) {
			return true;
		}
		int action = event.getAction();
		int _x = (int) event.getX();
		int _y = (int) event.getY();
		// Screen y is shifted by Globe.beginY into table coordinates before it is passed to the
		// table.
		_y -= Globe.beginY;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			tableCtrl.onPointerPressed(_x, _y);
			break;
		case MotionEvent.ACTION_UP:
			tableCtrl.onPointerReleased(_x, _y);
			break;
		case MotionEvent.ACTION_MOVE:
			tableCtrl.onPointerDragged(_x, _y);
			break;
		}
		Functions.Log("touch end");
		// Always false once the table exists.
		return back;
	}
	
	@Override
	public void LongPressControl(MotionEvent e) {
		if (tableCtrl != null) {
			int x = (int) e.getX();
			int y = (int) e.getY();
			y = y - Globe.beginY;
			// Only a DOWN action from the long-press event is passed on, with y shifted the same
			// way as touches.
			if (e.getAction() == MotionEvent.ACTION_DOWN)
				tableCtrl.onLongPress(x, y);
		}
	}
	
	@Override
	public void onCreateOptionMenu(Menu menu) {
		super.createMenu(R.menu.entrusttable_menu, menu);
	}

	@Override
	public void onOptionMenuSelect(int featureId) {

		switch (featureId) {
		// The menu item opens the same detail view as the Enter key.
		case R.id.tradetable_menuitem1:
			goToMinute();
			break;
		default:
			break;
		}
	}	
}
