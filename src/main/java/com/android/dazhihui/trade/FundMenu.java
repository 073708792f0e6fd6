/*
 * Shows the open-fund menu as a numbered list and opens the matching screen when an item is
 * tapped. goToList builds the list and sets the title, and the listener maps each list position to
 * a screen, so the order of listName and the switch cases must stay in step. The HTTP, menu and
 * lifecycle callbacks do nothing here.
 */
package com.android.dazhihui.trade;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.dazhihui.DateActivity;
import com.android.dazhihui.R;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.ui.delegate.screen.fund.FundAtone;
import com.android.dazhihui.ui.delegate.screen.fund.FundCancelTable;
import com.android.dazhihui.ui.delegate.screen.fund.FundDividend;
import com.android.dazhihui.ui.delegate.screen.fund.FundEntrust;
import com.android.dazhihui.ui.delegate.screen.fund.FundTransfer;
import com.android.dazhihui.ui.delegate.screen.fund.IFundMenu;

public class FundMenu extends WindowsManager {
	private String[] listName = { "基金信息", "基金认购", "基金申购", "基金赎回", "场内基金",
			"分红方式", "基金转换", "基金撤单", "委托查询", "历史成交", "份额明细", "账户查询" };

	@Override
	public void init() {
		goToList();
	}

	@Override
	public void httpCompleted(Response resp) {

	}

	@Override
	public void onCreateOptionMenu(Menu menu) {

	}
	
	@Override
	public void onOptionMenuSelect(int id) {
		
	}
	
	@Override
	public void destroy() {
		
	}

	@Override
	public void clean() {
		
	}

	@Override
	public void update() {
		
	}

	public void goToList() {
		this.screenId = 3051;
		setContentView(R.layout.fundmenu_layout);
		ListView listView = (ListView) findViewById(R.id.FundMenu_ListView);
		// The numbers are written into listName itself, so "基金信息" becomes "1.基金信息".
		for (int i = 0; i < listName.length; i++)
			listName[i] = (i + 1) + "." + listName[i];
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, listName));
		listView.setOnItemClickListener(new m_onItemClickListener());
		super.setTitle("开放基金");
	}

	class m_onItemClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			// arg2 is the tapped position, counted from 0 in listName order.
			switch (arg2) {
			case 0:
				changeTo(FundInfo.class);
				break;
			case 1:
				// Subscription and purchase share FundEntrust and differ only by the screenId
				// extra, 0 or 1.
				Bundle bd = new Bundle();
				bd.putInt("screenId", 0);
				changeTo(FundEntrust.class, bd);
				break;
			case 2:
				bd = new Bundle();
				bd.putInt("screenId", 1);
				changeTo(FundEntrust.class, bd);
				break;
			case 3:
				changeTo(FundAtone.class);
				break;
			case 4:
				changeTo(IFundMenu.class);
				break;
			case 5:
				changeTo(FundDividend.class);
				break;
			case 6:
				changeTo(FundTransfer.class);
				break;
			case 7:
				changeTo(FundCancelTable.class);
				break;
			case 8:
				// The two query items open DateActivity through a plain Intent with screenId 3087
				// or 3070, not through changeTo.
				Intent intent = new Intent();
				bd = new Bundle();
				bd.putInt("screenId", 3087);
				intent.putExtras(bd);
				intent.setClass(FundMenu.this, DateActivity.class);
				startActivity(intent);
				break;
			case 9:
				intent = new Intent();
				bd = new Bundle();
				bd.putInt("screenId", 3070);
				intent.putExtras(bd);
				intent.setClass(FundMenu.this, DateActivity.class);
				startActivity(intent);
				break;
			case 10:
				// The holdings detail item opens FundHoldingTable.
				changeTo(FundHoldingTable.class);
				break;
			case 11:
				changeTo(FundOpenTable.class);
				break;
			}
		}
	}

	@Override
	public void httpException(Exception error) {
	}
}
