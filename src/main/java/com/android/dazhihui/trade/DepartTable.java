/*
 * Lists the branch offices for the region passed in the starting Intent and opens a login screen
 * for the chosen one. init shows a single empty placeholder row and calls sendRegionTable, whose
 * reply (request id 1) httpCompleted turns into a numbered list while keeping each row's two
 * identifying values in departtable_list. A click picks the login screen class from the current
 * broker's attribute row and passes it the office values. sendException and catchException carry a
 * failed request from httpException to update, which shows the timeout toast.
 */
package com.android.dazhihui.trade;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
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
import com.android.dazhihui.widget.CustomTitle;

import java.lang.reflect.Array;

//营业部列表
public class DepartTable extends WindowsManager
{
	 private CustomTitle mCustomTitle;
	 protected DataHolder holder;
	 private boolean showHeader = false;
	 protected int startIndex = 0;
	 protected int totalCount = 0;
	 String[] headers = {
			"名称" };
	 String[] fields = {
			"1006" 	
	 };
	 
	 /**
	  * sendException is true while a region request is pending. httpException converts it into
	  * catchException, which update reports once and then clears.
	  */
	 private boolean  catchException = false;
	 private boolean  sendException = false;
	 private String region;
	 private ListView listView;
	 private String[] items;
	 private String[][] departtable_list;
	 private ArrayAdapter<String> adapter;
	 
	 @Override
		public void init()
		{	
		 	// The Intent must carry extras containing "region", since bd is used without a null
		 	// check.
		 	Intent intent = getIntent();
			Bundle bd = intent.getExtras();
			region = bd.getString("region");
			
			screenId = 3004;
			super.setContentView(R.layout.departtable_layout);
			listView = (ListView)findViewById(R.id.DepartTable_ListView);
			mCustomTitle = (CustomTitle) this.findViewById(R.id.mainmenu_upbar);
			mCustomTitle.setTitle("营业部列表");
			// Until a reply arrives the list holds one empty row; clicking it shows the "no data"
			// toast.
			items = new String[1];
			items[0] = "";
			adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_list_item_1, items);
			listView.setAdapter(adapter);
			
			listView.setOnItemClickListener(new ListView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) 
				{			
					TextView itemText = (TextView)view;
					String str = itemText.getText().toString();
					if ("".equals(str))
					{
						showToast(0);
					}else
					{
		
						//跳转交易UI界面，携带营业部参数
						TextView textView = (TextView)view;
						// Column 4 of the current broker's attribute row picks the login screen:
						// "1" or any unlisted value leads to TradeLogin2, and "2", "3" and "4"
						// lead to the other three variants. Every branch passes depart and
						// depart_hz (empty if no list has loaded) and registers this screen
						// through setInstance.
						if ("1".equals(Storage.ALL_ENTRUST_ATTRIBUTE[Globe.entrustIndex][4]))
						{
							Bundle bd = new Bundle();
							String depart = "";
							String depart_hz = "";
							if(departtable_list != null)
							{
								// position indexes departtable_list in the same order the reply
								// rows were placed into items.
								depart = departtable_list[position][0];
								depart_hz = departtable_list[position][1];
							}
							bd.putString("depart", depart);
							bd.putString("depart_hz", depart_hz);
							changeTo(TradeLogin2.class, bd);
							TradeLogin2.setInstance(DepartTable.this);
						}else if ("2".equals(Storage.ALL_ENTRUST_ATTRIBUTE[Globe.entrustIndex][4]))
						{
							Bundle bd = new Bundle();
							String depart = "";
							String depart_hz = "";
							if(departtable_list != null)
							{
								depart = departtable_list[position][0];
								depart_hz = departtable_list[position][1];
							}
							bd.putString("depart", depart);
							bd.putString("depart_hz", depart_hz);
							changeTo(TradeLogin2dongfang.class, bd);
							TradeLogin2dongfang.setInstance(DepartTable.this);
						}else if ("3".equals(Storage.ALL_ENTRUST_ATTRIBUTE[Globe.entrustIndex][4]))
						{
							Bundle bd = new Bundle();
							String depart = "";
							String depart_hz = "";
							if(departtable_list != null)
							{
								depart = departtable_list[position][0];
								depart_hz = departtable_list[position][1];
							}
							bd.putString("depart", depart);
							bd.putString("depart_hz", depart_hz);
							changeTo(TradeLogin2dongxing.class, bd);
							TradeLogin2dongxing.setInstance(DepartTable.this);
						}else if ("4".equals(Storage.ALL_ENTRUST_ATTRIBUTE[Globe.entrustIndex][4]))
						{
							Bundle bd = new Bundle();
							String depart = "";
							String depart_hz = "";
							if(departtable_list != null)
							{
								depart = departtable_list[position][0];
								depart_hz = departtable_list[position][1];
							}
							bd.putString("depart", depart);
							bd.putString("depart_hz", depart_hz);
							changeTo(TradeLogin2xiangcai.class, bd);
							TradeLogin2xiangcai.setInstance(DepartTable.this);
						}else
						{
							Bundle bd = new Bundle();
							String depart = "";
							String depart_hz = "";
							if(departtable_list != null)
							{
								depart = departtable_list[position][0];
								depart_hz = departtable_list[position][1];
							}
							bd.putString("depart", depart);
							bd.putString("depart_hz", depart_hz);
							changeTo(TradeLogin2.class, bd);
							TradeLogin2.setInstance(DepartTable.this);
						}
					
					}				
				}
			});
			
			sendRegionTable();
		}
	 
	/**
	 * Rows that fit on screen at 26 pixels each, less one if a header is shown; for example, a
	 * height of 800 with no header gives 30.
	 */
	protected int getCapacity()
	  {
		  return Globe.fullScreenHeight / 26 - (showHeader ? 1 : 0);
	  }
	 
	/**
	 * Asks for at most 50 rows or ten screens, whichever is smaller, and once totalCount is known,
	 * no more than what remains. For example, with a capacity of 30, totalCount 120 and startIndex
	 * 100, the result is min(50, 300, 20) = 20.
	 */
	protected int requestCount()
	  {
		  int rc = Math.min(50, getCapacity() * 10);
		  if (totalCount > 0)
			  rc = Math.min(rc, totalCount - startIndex);
		  return rc;
	  }
	 	 
	@Override
	public void httpCompleted(Response resp)
	{
		TradePack[] packs = resp.getTradePack();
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
				// Id 1 matches the id that sendRegionTable sends with; replies with other ids only
				// clear sendException.
				if (resp.getTradeRuestId() == 1)
				{
					if (packs == null)
					{
						Toast to = Toast.makeText(this, "　　读取失败", Toast.LENGTH_SHORT);
						to.setGravity(Gravity.CENTER, 0, 0);
						to.show(); 
						return;
					}else
					{
						TradePack pack = packs[0];
						DataHolder dh = DataHolder.getFrom(pack.getData());
						if (!dh.isOK())
						{
							Toast to = Toast.makeText(this, dh.getMessage() + "　　读取失败",
									Toast.LENGTH_SHORT);
							to.setGravity(Gravity.CENTER, 0, 0);
							to.show(); 
							return;
						}
						else
						{
							int count = dh.getRowCount();
							String[][]data = new String[count][headers.length];
							int[][]colors = new int[count][headers.length];
							String[] dstr = new String[count];
							
							if (count > 0)
							{
								totalCount = dh.getInt("1289");
								 
								 for (int i = 0; i < count; i++)
								 {
									 for (int c = 0; c < headers.length; c++)
									 {
										 data[i][c] = dh.getString(i, fields[c]);
									 }
								 }
								 // For each row, column 0 holds field "1005" and column 1 holds
								 // field "1006", which the click handler sends as depart and
								 // depart_hz.
								 departtable_list = new String[count][2];
								 for (int i = 0; i < count; i++)
								 {
									 departtable_list[i][0] = dh.getString(i, "1005");
									 departtable_list[i][1] = dh.getString(i, "1006");
								 }
							     holder = dh;
							     System.out.println("count"+ count);
							     System.out.println("headers.length" + headers.length);
								 for (int i = 0; i < count; i++)
								 { 
									 colors[i][0] = TradeHelper.getCellColor(i, 0);
									 for (int j = 1; j < headers.length; j++)
									 {
										colors[i][j] = TradeHelper.getCellColor(i, j);
									 }
									 
									 // Row labels are numbered from startIndex + 1, so the first
									 // row of the first page reads "1、" followed by its name.
									 data[i][0] = (startIndex + i + 1) + "、" + data[i][0];
									 dstr[i]=data[i][0];
								 }

				            }
							
							items=dstr;
							if (items.length != 0)
							{
								adapter = new ArrayAdapter<String>(this,
										android.R.layout.simple_expandable_list_item_1,
										items);
							} else
							{
								// An empty reply shows a single "no records" row instead of an
								// empty list.
								items = new String[1];
								items[0] = "- 无记录 -";
								adapter = new ArrayAdapter<String>(this,
										android.R.layout.simple_expandable_list_item_1,
										items);
							}

							listView.setAdapter(adapter);
						}
					}
				}
				// Any handled reply clears the pending flag, so a later exception is not reported
				// as a timeout.
				sendException = false;
			}
		}
	}
	
	private void sendRegionTable ()
	{
		// The request sends the current broker's mobile account, the region, the paging start and
		// the row count from requestCount.
		DataHolder dh = new DataHolder("12056")
		.setString("1203",Storage.MOBILE_ACCOUNT[Globe.entrustIndex][0])
		.setString("1295", region)
		.setInt("1206", startIndex)
		.setInt("1277", requestCount())
		.setString("1205", "13");
		if (dh != null)
		{
			TradePack[] packs = new TradePack[] { new TradePack(dh.getData()) };
			Request request = new Request(packs, 21000, screenId);
			sendRequest(request, 1);
			// The flag is set only after the request is sent, so httpException reports just
			// failures of a pending request.
			sendException = true;
		}	 
	}
	
	/**
	 * Type 0 is the "no data from server" message and type 1 is the network-timeout message; other
	 * values show nothing.
	 */
	public void showToast (int type )
	{
		if(type == 0)
		{
			Toast to = Toast.makeText(this, "未从服务器上取到数据请重试！",
					Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
		}
		if (type == 1)
		{
			Toast to = Toast.makeText(this, "  网络连接超时请重试......",
					Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
		}

	}
	
	@Override
	public void onCreateOptionMenu(Menu menu) {
	}

	@Override
	public void onOptionMenuSelect(int id) {
	}
	
	@Override
	public void update()
	{
		// The timeout toast is shown once per caught exception, because the flag is cleared right
		// after.
		if (catchException)
		{
			showToast(1);
			catchException = false;
		}
	}
	
	@Override
	public void httpException(Exception e)
	{
	    if (sendException)
	    {
	    	catchException = true;
	    	sendException = false;
	    }

	}

	@Override
	public void clean() {
		
	}

	@Override
	public void destroy() {
		
	}
}
