/*
 * Shows the trade menu as a numbered text list and sends a tapped row to the matching trade
 * screen. init() builds the list through goToList(), and the click listener maps each row position
 * to a screen, either through changeTo or by starting an activity with a screenId extra. The last
 * row asks for confirmation, then clears the shared TradeHelper state before closing.
 */
package com.android.dazhihui.trade;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.dazhihui.R;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.trade.n.Protector;
import com.android.dazhihui.trade.n.TradeHelper;
import com.android.dazhihui.DateActivity;
import com.android.dazhihui.ui.widget.DzhHeader;

public class TradeMenu extends WindowsManager {

	public void init() {
		goToList();
	}

	/**
	 * Row labels; the position of each entry is the case number the click listener switches on, so
	 * reordering this array needs the same change in onItemClick.
	 */
	private String[] listName = new String[] { "资产查询", "持股明细", "委托买入", "委托卖出",
			"交易撤单", "银证转账", "当日委托", "当日成交", "历史委托", "历史成交", "新股配号","更换账号","超时保护",
			"退出委托" };

	public void goToList() {

		screenId = 3050;

		setContentView(R.layout.trademenu_layout);

		ListView listView = (ListView) this
				.findViewById(R.id.TradeMenu_ListView);

		// Numbers the labels in place, so index 0 becomes "1.资产查询"; the field itself keeps the
		// prefix afterwards.
		for (int i = 0; i < listName.length; i++) {
			listName[i] = (i + 1) + "." + listName[i];
		}

		ArrayAdapter arrayAdapter = new ArrayAdapter(this,
				android.R.layout.simple_list_item_1, listName);

		listView.setAdapter(arrayAdapter);
		listView.setOnItemClickListener(new m_onItemClickListener());
		// The title is set before the header is created because the header callback reads it back
		// through getTitle().
		super.setTitle("委托交易");
		((DzhHeader) findViewById(R.id.addTitle)).create(this, new DzhHeader.HeaderCallback() {
			@Override
			public void createTitleObj(android.content.Context context, DzhHeader.TitleConfig config) {
				config.headerStyle = DzhHeader.LEFT_NONE | DzhHeader.TITLE_STRING;
				config.title = TradeMenu.this.getTitle().toString();
			}

			@Override
			public void getTitle(DzhHeader header) {
			}
		});
	}

	class m_onItemClickListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {

			Intent intent = new Intent();
			// arg2 is the row position, 0 to 13, in listName order.
			switch (arg2) {
			case 0:
				changeTo(CapitalandHoldingTable.class);
				break;
			case 1://持股明细
				changeTo(TradeMenuNew.class);
				break;
			case 2://委托买入
				Bundle bd2 = new Bundle();
				bd2.putInt("screenId", 0); // 买入
				changeTo(EntrustNew.class,bd2);// 跳转到买入页面
				break;
			case 3://委托卖出
				Bundle bd3 = new Bundle();
				bd3.putInt("screenId", 1); // 委托卖出
				changeTo(EntrustNew.class,bd3);// 跳转到卖出页面
				break;
			case 4:
				changeTo(CancelTable.class);
				break;
			case 5:
				changeTo(TransferMenu.class);
				break;
			case 6:
				changeTo(EntrustTable_today.class);
				break;
			case 7:
				changeTo(BargainTable_today.class);
				break;
			// The rows 历史委托 and 历史成交 both open DateActivity by Intent, differing only in screenId,
			// 3055 or 3068, instead of going through changeTo.
			case 8:
				intent.setClass(TradeMenu.this, DateActivity.class);
				Bundle bd8 = new Bundle();
				bd8.putInt("screenId", 3055);
				intent.putExtras(bd8);
				TradeMenu.this.startActivity(intent);
				break;
			case 9:
				intent.setClass(TradeMenu.this, DateActivity.class);
				Bundle bd9 = new Bundle();
				bd9.putInt("screenId", 3068);
				intent.putExtras(bd9);
				TradeMenu.this.startActivity(intent);
				break;
			case 10:
				intent.setClass(TradeMenu.this, LuckyTable_history.class);
				Bundle bd10 = new Bundle();
				bd10.putInt("screenId", 3069);
				intent.putExtras(bd10);
				TradeMenu.this.startActivity(intent);
				break;
			// Changing account clears TradeHelper, calls enterTrade from this activity, then
			// closes this menu.
			case 11:
				TradeHelper.clear();
				TradeHelper.enterTrade(TradeMenu.this);
				finish();
				break;
			case 12:
				changeTo(ProtectorForm.class);
				break;
			case 13:
				exitwt();
				break;
			}
		}
	}

	/**
	 * Empty hooks: this screen builds no options menu and sends no request.
	 */
	public void onCreateOptionMenu(Menu menu) {

	}

	public void onOptionMenuSelect(int item) {

	}

	public void exitwt() {
		new AlertDialog.Builder(this)
				.setIcon(R.drawable.alert_dialog_icon)
				.setTitle(R.string.ifwantwtquit)
				.setPositiveButton(R.string.confirm,
						new DialogInterface.OnClickListener() {
							// Confirming turns off the TradeHelper heartbeat flag, calls done() on
							// the Protector and clears TradeHelper before this screen finishes;
							// Cancel has no listener and only closes the dialog.
							public void onClick(DialogInterface arg0,
									int arg1) {
								TradeHelper.canHeart = false;
								Protector.getInstance().done();
								TradeHelper.clear();
								finish();
							}
						})
				.setNegativeButton(R.string.cancel, null).show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the menu; false is returned for every key, so none is reported as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			finish();
		}
		return false;
	}

	public void clean() {

	}

	public void destroy() {

	}

	public void httpCompleted(Response r) {

	}

	public void httpException(Exception e) {

	}

	public void update() {

	}

}
