/*
 * Activity that shows a detail text, passed in the "str" intent extra, under the fixed title 详细信息
 * in size-20 white text. It opens stock search when the search key is pressed.
 */
package com.android.dazhihui.ui.delegate.screen;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.stock.SearchStockScreen;
import com.android.dazhihui.ui.widget.DzhHeader;

public class TradeText extends BaseActivity {
	/** 标题 */
	private DzhHeader mTitleView;

	private String mText = null;
	/** 详细信息文本 */
	private TextView mTvText;

	@Override
	public void init(Bundle savedInstanceState) {

		// The starting intent must carry extras; a missing "str" leaves the layout's default text
		// in place.
		Bundle bundle = getIntent().getExtras();
		mText = bundle.getString("str");

		setContentView(R.layout.trade_text);
		mTitleView = (DzhHeader) findViewById(R.id.addTitle);
		mTitleView.setTitle("详细信息");
		mTvText = (TextView) findViewById(R.id.show);
		if (mText != null)
			mTvText.setText(mText);

		mTvText.setTextSize(20);
		mTvText.setTextColor(Color.WHITE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_SEARCH:
			startActivity(SearchStockScreen.class);
			break;
		}
		// The search key is still passed on to the base handler after the search screen is
		// launched.
		return super.onKeyDown(keyCode, event);
	}
}
