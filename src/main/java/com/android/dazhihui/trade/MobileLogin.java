/*
 * Builds a phone-number login form in code and fills in the saved number for the current
 * Globe.entrustIndex. login requires both fields and stores mobile, password and
 * Storage.ENTRUST_NAME in that slot of Storage.MOBILE_ACCOUNT. It then saves through Storage,
 * enters trading with TradeHelper.enterTrade, and closes this screen.
 */
package com.android.dazhihui.trade;

import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.Globe;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.trade.n.TradeHelper;

/**
 * 手机号码登录：收到短信后输入手机号码与通信密码，存下后取交易账号登录
 */
public class MobileLogin extends WindowsManager {
	private EditText etMobile;
	private EditText etPassword;

	@Override
	public void init() {
		screenId = 3001;
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView tvMobile = new TextView(this);
		tvMobile.setText("手机号码");
		etMobile = new EditText(this);
		etMobile.setInputType(InputType.TYPE_CLASS_PHONE);
		// The number field accepts at most 11 characters.
		etMobile.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
		TextView tvPassword = new TextView(this);
		tvPassword.setText("通信密码");
		etPassword = new EditText(this);
		etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		Button btn = new Button(this);
		btn.setText("登录");
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
		layout.addView(tvMobile);
		layout.addView(etMobile);
		layout.addView(tvPassword);
		layout.addView(etPassword);
		layout.addView(btn);
		setContentView(layout);
		setTitle("手机号码登录");

		new Storage(this).close();
		String[] account = Storage.MOBILE_ACCOUNT[Globe.entrustIndex];
		// A slot may be empty or hold a null number, and in either case the field is left blank.
		if (account.length > 0 && account[0] != null) {
			etMobile.setText(account[0]);
		}
	}

	private void login() {
		String mobile = etMobile.getText().toString();
		String password = etPassword.getText().toString();
		if (mobile.length() == 0 || password.length() == 0) {
			Toast.makeText(this, "　　手机号码、通信密码都必须填写。", Toast.LENGTH_SHORT).show();
			return;
		}
		Storage store = new Storage(this);
		// The new entry replaces the whole slot, so any earlier values in it are lost.
		Storage.MOBILE_ACCOUNT[Globe.entrustIndex] = new String[] { mobile, password, Storage.ENTRUST_NAME };
		store.save(19);
		store.close();
		TradeHelper.enterTrade(this);
		// The screen closes right after trading is entered, so going back does not return to the
		// form.
		finish();
	}
}
