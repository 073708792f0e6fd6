/*
 * Shows a block of text passed in the "str" extra under a details title, in white at size 20; its
 * menu, update, lifecycle and network callbacks do nothing.
 */
package com.android.dazhihui.trade;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.view.SearchStockScreen;
import com.android.dazhihui.widget.CustomTitle;

public class Cancel extends WindowsManager {
	private String str = null;
	private TextView estr;
	private CustomTitle mCustomTitle;

	public void init() {
		Intent intent = this.getIntent();
		Bundle bd = intent.getExtras();
		// The starting intent must carry extras; a missing "str" leaves the view's text unset.
		str = bd.getString("str");
		screenId = 3047;
		setContentView(R.layout.cancel_layout);
		mCustomTitle = (CustomTitle) findViewById(R.id.mainmenu_upbar);
		mCustomTitle.setTitle("详细信息");
		estr = (TextView) findViewById(R.id.show);
		if (str != null) {
			estr.setText(str);
		}
		estr.setTextSize(20);
		estr.setTextColor(Color.WHITE);
	}

	public void onOptionMenuSelect(int item) {
	}

	public void onCreateOptionMenu(Menu menu) {
	}

	public void update() {
	}

	public void clean() {
	}

	public void destroy() {
	}

	public void httpCompleted(Response resp) {
	}

	public void httpException(Exception e) {
	}

	/*
	 * 处理快捷键点击事件
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The search key opens the stock search screen before the default key handling runs.
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			changeTo(SearchStockScreen.class);
		}
		return super.onKeyDown(keyCode, event);
	}

}
