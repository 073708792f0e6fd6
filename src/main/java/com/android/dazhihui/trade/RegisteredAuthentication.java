/*
 * Shows a form for an authentication password and its confirmation, and checks that both are
 * filled in, that they match and that the password is 6 to 10 characters long. Only then does it
 * send a trade request carrying the password. The click listener reports each failed check through
 * showToast with a type code. The reply arrives in httpCompleted, which matches it by request id
 * 2, the same id the send uses. On success, or when the back key is pressed, it clears TradeHelper
 * state, re-enters trade and finishes the screen.
 */
package com.android.dazhihui.trade;

import android.content.Intent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.http.Request;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.trade.n.DataHolder;
import com.android.dazhihui.trade.n.TradeHelper;
import com.android.dazhihui.trade.n.TradePack;
import com.android.dazhihui.util.Functions;

public class RegisteredAuthentication extends WindowsManager {
	private EditText et_authentication;
	private EditText et_confirm;  
	private Button btn;   

	private WindowsManager application;
	
	@Override
	public void init() { 
		// screenId is passed into each Request built here.
		screenId=3049;
		Intent i = getIntent();
		i.getExtras();

		setContentView(R.layout.registeredauthentication_layout);
		et_authentication = (EditText) findViewById(R.id.tl_et_authentication);//认证口令

		et_confirm = (EditText) findViewById(R.id.tl_et_confirm);//确认口令

		btn = (Button) findViewById(R.id.btn);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
					// The checks run in order, so an empty field reports type 0 before any
					// mismatch is tested; for example, "12345" in both fields passes the first two
					// checks and shows type 2.
					if (et_authentication.getText().toString().length() == 0
							|| et_confirm.getText().toString().length() == 0) {
						showToast(0);
					} else if (!(et_authentication.getText().toString()
							.equals(et_confirm.getText().toString()))) {
						showToast(1);// 认证口令与确认口令不一致
					} else if (et_authentication.getText().toString()
							.length() < 6
							|| et_authentication.getText().toString()
									.length() > 10) {
						showToast(2);
					} else if (et_authentication.getText().toString()
							.length() >= 6
							&& et_authentication.getText().toString()
									.length() <= 10) {
						// This condition is the complement of the length test above, so any input
						// that reaches here is 6 to 10 characters long and equal in both fields.
						showToast(3);
						// 发送注册请求
						sendregistered();
					} 
				
			}

			// Takes the holder for "13068" and puts the password under key "1324". The request id
			// 2 given to sendRequest is the value httpCompleted tests.
			private void sendregistered() {
				String authentication = et_authentication.getText().toString();
				DataHolder dh = TradeHelper.getDataHolder("13068");
				dh.setString("1324", authentication);
				TradePack[] packs = {new TradePack(dh.getData())};
				Request request = new Request(packs, 21000,screenId);
				sendRequest(request,2);
				
				
			}	
		});
	}

	/**
	 * Types 0, 1 and 2 select specific error messages; any other value, including 3, shows the
	 * registering-in-progress message.
	 */
	public void showToast(int type) {
		if (type == 0) {
			Toast to = Toast.makeText(this, "\u3000\u3000" + "认证口令、确定口令都必须填写。",
					Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
		} else if (type == 1) {
			Toast to = Toast.makeText(this, "\u3000\u3000" + "认证口令与确认口令不一致。",
					Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
		} else if (type == 2) {
			Toast to = Toast.makeText(this,
					"\u3000\u3000" + "认证口令长度必须在6-10位之间。", Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();
		} else {
			Toast to = Toast.makeText(this, "\u3000\u3000" + "正在注册，请稍候……",
					Toast.LENGTH_SHORT);
			to.setGravity(Gravity.CENTER, 0, 0);
			to.show();

		}
	}

	@Override
	public void httpCompleted(Response response) {
		TradePack[] pks = response.getTradePack();
		// A null pack array returns without any message, and only the first pack is read.
		if (pks == null) {
			return;
		}
	
		TradePack pack = pks[0];
		DataHolder dh = DataHolder.getFrom(pack.getData());
		// Responses whose request id is not 2 are ignored.
		if (response.getTradeRuestId() == 2) {
			if(!dh.isOK()){
				Toast to = Toast.makeText(this,dh.getMessage(),
						Toast.LENGTH_SHORT);
				to.setGravity(Gravity.CENTER, 0, 0);
				to.show();
			}else{
				// On success the text under "1208" is shown before trade state is cleared and the
				// screen closes.
				String msg = dh.getString("1208");
				Toast to = Toast.makeText(this,msg,
						Toast.LENGTH_SHORT);
				to.setGravity(Gravity.CENTER, 0, 0);
				to.show();
				TradeHelper.clear();
				TradeHelper.enterTrade(this);
				finish();
			}
		}
	}

	@Override
	public void httpException(Exception exception) {

	}

	@Override
	public void update() {

	}

	@Override
	public void clean() {

	}

	@Override
	public void destroy() {

	}

	@Override
	public void onCreateOptionMenu(Menu menu) {

	}

	@Override
	public void onOptionMenuSelect(int id) {

	}
	/**
	 * Holds the most recent key code passed to onKeyDown.
	 */
	int keyCode;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Functions.Log("keyCode=" + keyCode);
		this.keyCode = keyCode;
		// Only the back key is handled here, and super.onKeyDown still runs after finish.
		switch (this.keyCode) {
		case KeyEvent.KEYCODE_BACK:
			TradeHelper.clear();
			TradeHelper.enterTrade(this);
			finish();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
