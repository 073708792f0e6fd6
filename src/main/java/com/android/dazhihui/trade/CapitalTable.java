/*
 * Shows the account's capital summary as a one-screen table. init lays out a TableCtrl with the
 * column headers and immediately calls sendCapital, whose reply comes back through httpCompleted.
 * httpCompleted copies each reply row into data, builds the matching colors grid through setValue,
 * and hands both to the table. The Enter key or the menu item then calls goToMinute, which turns
 * the selected row into header/value text and opens the Cancel screen with it. Key and touch
 * events are forwarded to tableCtrl, with touch y shifted into table coordinates.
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

import java.lang.reflect.Array;

public class CapitalTable extends WindowsManager
{
	private FrameLayout m_FrameLayout;
	private TableCtrl tableCtrl;
	/**
	 * Column titles come from TradeLogin.Headers11105 when it was set, otherwise from these
	 * defaults, and fields falls back the same way. The reply loop reads fields[c] for every c
	 * below headers.length, so fields must have at least as many entries as headers.
	 */
	String[] headers = TradeLogin.Headers11105==null?new String[]{			
			"币种名称",
			"资金余额",
			"可用资金",
			"股票市值",
			"资产总值"
			}:TradeLogin.Headers11105;

		 String[] fields = TradeLogin.fields11105==null?new String[]{
			"1028",	
			"1077",	
			"1078",	
			"1065",	
			"1087"		
		 }:TradeLogin.fields11105;
	 /**
	  * Holds the DataHolder of the last reply that had rows; it is assigned only after data is
	  * fully filled.
	  */
	 protected DataHolder holder;
	 protected boolean showHeader = true;
	 /**
	  * Number of rows in data and colors. While it is zero, goToMinute returns before touching
	  * data.
	  */
	 protected int count = 0;
	 protected int startIndex = 0;
	 protected int totalCount = 0;
	public String[][] data = null;
	public int[][] colors = null;
	@Override
	public void init()
	{
		
		
		screenId = 3059;
		super.setContentView(R.layout.stockregionlist_layout);
		
		m_FrameLayout = (FrameLayout)findViewById(R.id.stockregionlist_framelayout);
		// The table control is created and attached before sendCapital runs, so the reply handler
		// always has a table to fill or clear.
		tableCtrl = new TableCtrl((WindowsManager)this);
		tableCtrl.setHead(headers, false);
		m_FrameLayout.addView(tableCtrl);
		sendCapital();
		
	}
	

	
	/**
	 * Sends a single trade pack for request type "11104" under request id 2. httpCompleted fills
	 * the table only for replies that carry id 2.
	 */
	public void sendCapital()
	{
		DataHolder dh = TradeHelper.getDataHolder("11104");
		dh.setString("1028", "").setString("1234", "1");
		TradePack[] packs = new TradePack[] { new TradePack(dh.getData()) };
		Request request = new Request(packs, 21000, screenId);
		sendRequest(request, 2);
	 }
	
	@Override
	public void httpCompleted(Response resp)
	{
		tableCtrl.setMoreInfo(false);
		TradePack[] packs = resp.getTradePack();
		// Replies tagged -1369 are ignored. A null pack array on any other id shows the
		// connection-failure toast.
		if (resp.getTradeRuestId() != -1369)
		{
			if (packs == null)
			{
				Toast to = Toast.makeText(this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
				to.setGravity(Gravity.CENTER, 0, 0);
				to.show();
			}
			else
			{
				if (resp.getTradeRuestId() == 2)
				{
					if (packs == null)
					{
						Toast to = Toast.makeText(this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
						to.setGravity(Gravity.CENTER, 0, 0);
						to.show();
					}else
					{
						TradePack pack = packs[0];
						DataHolder dh = DataHolder.getFrom(pack.getData());
						// A reply flagged not OK shows the server's own message and leaves the
						// table as it was.
						if (!dh.isOK())
						{
							Toast to = Toast.makeText(this, dh.getMessage(),
									Toast.LENGTH_SHORT);
							to.setGravity(Gravity.CENTER, 0, 0);
							to.show();
						}else
						{
							// data and colors are sized rows × headers; for example, one row with
							// the five default headers gives 1×5 grids, and cell [i][c] holds
							// reply field fields[c] of row i.
							count = dh.getRowCount();
							data = new String[count][headers.length];
							colors = new int[count][headers.length];
							if (count > 0)
							 {
									totalCount = dh.getInt("1289");
								 data = new String[count][headers.length];
								 for (int i = 0; i < count; i++)
								 {
									 for (int c = 0; c < headers.length; c++)
									 {
										 data[i][c] = dh.getString(i, fields[c]);
									 }
								 }
								 holder = dh;
								 // setValue walks count rows of colors, so it must run after count
								 // is set and colors is allocated.
								 setValue(dh);

								 tableCtrl.setFields(fields);
								 tableCtrl.setData(data, colors);
						     }else
							 {
								 // With zero rows the table is cleared, but the title below is
								 // still set.
								 tableCtrl.clearData();
							 }
						 super.setTitle("资产查询1/1");
						}
					}
				}

			}		
		}
		
	}
	
	/**
	 * Gives every cell the color from TradeHelper.getCellColor(row, column). It depends on count
	 * and colors having been set by httpCompleted for the same reply.
	 */
	protected void setValue(DataHolder dh)
	  {
		  
		  for (int i = 0; i < count; i++)
		  {
			  colors[i][0] = TradeHelper.getCellColor(i, 0);
			  for (int j = 1; j < headers.length; j++)
			  {
				 colors[i][j] = TradeHelper.getCellColor(i, j);
			  }
		  }
	  }
	
	/**
	 * Holds the key currently pressed; onKeyUp resets it to 0.
	 */
	int keyCode;
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		 this.keyCode = keyCode;
		 if (tableCtrl != null)
			 tableCtrl.onPressed(keyCode);
		 // The table sees the key first, so Enter opens the detail for the row it has just
		 // selected.
		 if (keyCode == KeyEvent.KEYCODE_ENTER)
		 {
			 goToMinute();	
		 }
		return super.onKeyDown(keyCode, event);
	}
	

	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		 this.keyCode = 0;
		 if (tableCtrl != null)
		 tableCtrl.onReleased(keyCode);
		return super.onKeyUp(keyCode, event);

	}
	
	public boolean onTouchEvent(MotionEvent event)
	{
		// The gesture detector gets every touch before the table does. The method always returns
		// true, so the event is consumed here.
		mGestureDetector.onTouchEvent(event);
		if (tableCtrl != null)
		{
			int touchAction = event.getAction();
			int x = (int)event.getX();
			int y = (int)event.getY();
			  x = x + 0;
			 // Screen y is offset by Globe.beginY so the table receives coordinates relative to
			 // its own top.
			 y = y - Globe.beginY;
			switch (touchAction)
			{
			case MotionEvent.ACTION_DOWN:
				tableCtrl.onPointerPressed(x, y);
				break;
			case MotionEvent.ACTION_MOVE:
				tableCtrl.onPointerDragged(x, y);
				break;
			case MotionEvent.ACTION_UP:
				tableCtrl.onPointerReleased(x, y);
			}
		}
		return true;
		
	}
	
	@Override
	public void update()
	{
		 if (tableCtrl != null)
		 tableCtrl.postInvalidate();
	}
	
	@Override
	public void LongPressControl(MotionEvent e)
	{
		 if (tableCtrl != null)
		 {
			int x = (int)e.getX();
			int y = (int)e.getY();
			y = y - Globe.beginY;
			if (e.getAction() == MotionEvent.ACTION_DOWN)
			{
				// Only a long press whose action is ACTION_DOWN reaches the table.
				tableCtrl.onLongPress(x, y);
			}
		 }	
	}
	@Override
	public void goToMinute()
	{
		if (count == 0)
			return;
		int index = tableCtrl.getSelectIndex();
		String[] row = data[index];
		// Builds one "\nheader: value" line per column, showing null cells as "-". For example,
		// headers {"H1","H2"} with row {"A", null} give "\nH1: A\nH2: -", which is passed to
		// Cancel under key "str".
		StringBuffer stringbuffer = new StringBuffer();
		for (int i = 0; i < headers.length; i++)
		{
			String str = row[i];
			if (str == null)
				str = "-";
			stringbuffer.append("\n").append(headers[i]).append(": ")
					.append(str);
		}

		Bundle bd = new Bundle();
		bd.putString("str",stringbuffer.toString());
	    changeTo(Cancel.class, bd);
	}
	

		
	 public void onCreateOptionMenu(Menu menu)
	 {
				super.createMenu(R.menu.capitalbletable_menu, menu);
		 }

	 public void onOptionMenuSelect(int id)
	    {
	    	switch (id)
	    	{
	    	// This menu item does the same as the Enter key.
	    	case R.id.capitalble_menuitem1:
			    goToMinute();
			    break;

			}
		}
	
	@Override
	public void httpException(Exception e)
	{
		
	}
	@Override
	public void clean() {
		
		
	}
	@Override
	public void destroy() {
		
	}


	
	
}
