/*
 * Displays one block of fund text for the security in Globe.stockCode and offers a grid popup that
 * hands control back to a shared FundListScreen. init reads the screen id and isStock flag from
 * the intent, shows a placeholder and, for screen 2612, sends request 2315. httpCompleted later
 * replaces the placeholder with the formatted string from that response. setInstance must be
 * called before the popup is used, because openPopupwin and popWinItemSelected both go through the
 * static application field.
 */
package com.android.dazhihui.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.TextView;

import com.android.dazhihui.Globe;
import com.android.dazhihui.R;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.adapter.GridViewAdapter;
import com.android.dazhihui.http.Request;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.http.StructRequest;
import com.android.dazhihui.http.StructResponse;
import com.android.dazhihui.util.Functions;

public class FundTextScreen extends WindowsManager {
	/**
	 * Shared by all instances. setInstance sets it, and it serves as the adapter's context and as
	 * the target of popup selections.
	 */
	private static FundListScreen application;
	private GridViewAdapter adapter = null;

	private boolean isStock;
	private TextView m_TextView;
	private int[] screenIDArrayMoney = { 2612, 2614, 2615, 2616 };
	private int[] screenIDArrayStock = { 2611, 2613 };

	@Override
	public void clean() {

	}

	@Override
	public void destroy() {

	}

	@Override
	public void httpCompleted(Response response) {
		byte[] tmp = null;
		try {
			// 处理基金概况获取的数据
			tmp = response.getData(2315);
			// A response without a 2315 block leaves the text unchanged. A parse error is printed
			// and the placeholder stays.
			if (tmp != null) {
				StructResponse in = new StructResponse(tmp);
				m_TextView.setText(Functions.formatSpecString(in.readString()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void httpException(Exception cause) {

		httpException();
	}

	@Override
	public void init() {
		Intent intent = this.getIntent();
		Bundle bd = intent.getExtras();
		// init expects extras to be present; screenId decides which request, if any, is sent.
		screenId = bd.getInt("screenId");
		isStock = bd.getBoolean("isStock");
		setContentView(R.layout.fundtext_layout);
		m_TextView = (TextView) this.findViewById(R.id.fund_TextView);
		// Placeholder shown until a response arrives. It stays for ids that send nothing, such as
		// 2616.
		m_TextView.setText(getString(R.string.nocontent));
		if (screenId == 2612) {
			@SuppressWarnings("unused")
			String title = Globe.stockName + "(" + getString(R.string.jbgk)
					+ ")";
			sendJJGK();
		} else if (screenId == 2616) {
			@SuppressWarnings("unused")
			String title = Globe.stockName + "(" + getString(R.string.xwgg)
					+ ")";

		}

	}

	private void sendJJGK() {
		// Builds a 2315 request carrying the current stock code, tags it with this screen's id,
		// and sends it before closing the request writer.
		StructRequest output = new StructRequest(2315);
		output.writeString(Globe.stockCode);
		Request request = new Request(output, screenId);
		sendRequest(request, true);
		output.cloese();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Functions.Log("keyCode=" + keyCode);
		boolean ret = false;

		// Number keys are consumed here and never reach the superclass. Other keys get their own
		// action first and are then still passed on.
		if (isNumKey(keyCode)) {
			ret = true;
		} else {
			switch (keyCode) {
			case KeyEvent.KEYCODE_MENU: {
				openPopupwin();
				break;
			}
			case KeyEvent.KEYCODE_SEARCH:
				changeTo(SearchStockScreen.class);
				break;
			default:
				break;
			}
			ret = super.onKeyDown(keyCode, event);
		}

		return ret;

	}
	
	@Override
	public void openPopupwin()
	{
		int popupWidth = Globe.fullScreenWidth;
		int popupHeight = 0;
		String[] popupwin_fund_names2 = getResources().getStringArray(
				R.array.fund_popwin_array);

		adapter = new GridViewAdapter(this.application, 2,
				null, popupwin_fund_names2);
		int row = 0;
		// Rows hold five items each and round up: 3 items give 1 row, 10 give 2, and 7 give 7/5+1
		// = 2. The popup height is the row count times Globe.popUpWin_Height.
		if(adapter.getCount()<=5)
		{
			row = 1;
		}
		else if(adapter.getCount()%5==0)
		{
			row = adapter.getCount()/5;
		}
		else
			row = adapter.getCount()/5+1;
		popupHeight = row*Globe.popUpWin_Height;
		layoutPopupwin(popupWidth, popupHeight ,adapter);
		super.openPopupwin();
	}

	@Override
	public void onCreateOptionMenu(Menu menu) {

	}

	@Override
	public void onOptionMenuSelect(int index) {

	}

	@Override
	public void popWinItemSelected(int index) {
		switch (index) {
		// Only the first item acts: it asks the shared FundListScreen to switch to
		// screenIDArrayStock[0], with isStock as the flag.
		case 0:
			if (isStock)
				application.setScreen(screenIDArrayStock[0], true);
			else
				application.setScreen(screenIDArrayStock[0], false);
			break;
		default:
			break;
		}

	}

	public static void setInstance(FundListScreen pp) {
		application = pp;
	}

	@Override
	public void update() {

	}

}
