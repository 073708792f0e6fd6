/*
 * Collects an 11-digit mobile number, sends it in a 13028 request, and on success saves it before
 * opening MobileLogin. init builds the screen, may prefill the number from
 * TradeHelper.INJECTED_MOBILE, and submits at once when the "hidden" extra is true. handleCommand
 * checks the length before send builds the request. httpCompleted reads the reply and either shows
 * its error or stores the number and changes screen.
 */
package com.android.dazhihui.trade;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.dazhihui.Globe;
import com.android.dazhihui.R;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.http.Request;
import com.android.dazhihui.http.Response;
import com.android.dazhihui.trade.n.DataHolder;
import com.android.dazhihui.trade.n.TradeHelper;
import com.android.dazhihui.trade.n.TradePack;

/**
 * 短信验证
 */
public class InitVerifed extends WindowsManager {

	// 手机号码
	private EditText et_mobileVerifed;
	// 手机号码
	private String mobile;
	private Object injectedMobile;
	private boolean hidden = false;
	String password;

	@Override
	public void init() {
		Intent i = getIntent();
		Bundle b = i.getExtras();
		// Bundle.getBoolean yields false when the key is absent, so the screen then waits for a
		// button press.
		hidden = b.getBoolean("hidden");
		screenId = 3000;
		setContentView(R.layout.initverifed_layout);
		// 输入号码，长度限制为11位
		et_mobileVerifed = (EditText) findViewById(R.id.et_mobileverifed);
		et_mobileVerifed.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
		Button btn_mobileVerifed = (Button) findViewById(R.id.btn_mobileverifed);
		btn_mobileVerifed.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleCommand();
			}
		});

		// The first injected element prefills the field and the second goes into password; each is
		// read only when the array is long enough.
		if (TradeHelper.INJECTED_MOBILE.length > 0)
			injectedMobile = TradeHelper.INJECTED_MOBILE[0];
		if (TradeHelper.INJECTED_MOBILE.length > 1)
			password = TradeHelper.INJECTED_MOBILE[1];
		if (injectedMobile != null)
			et_mobileVerifed.setText((String) injectedMobile);
		if (hidden) {
			// With no injected number the field is empty, so this automatic submit only shows the
			// "must be filled" toast.
			handleCommand();
		}
	}

	@Override
	public void clean() {

	}

	@Override
	public void destroy() {

	}

	public void checkField(int keyCode, String s) {
		// Clears the whole field rather than trimming it once it exceeds 11 characters.
		if (s.length() > 11) {
			System.out.println(s.length());
			et_mobileVerifed.setText("");
		}
	}

	@Override
	public void update() {

	}

	@Override
	public void onCreateOptionMenu(Menu menu) {
	}

	@Override
	public void onOptionMenuSelect(int item) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			this.finish();
			break;
		}
		return false;
	}

	private void send() {
		// 13028: 输入手机号码，发送获取短信验证码的指令
		DataHolder dh = (new DataHolder("13028")).setString("2002", mobile).setString("1205", "13");

		TradePack[] tp = { new TradePack(15, dh.getData()), };

		Request r = new Request(tp, 20000, screenId);
		sendRequest(r, 0);
	}

	@Override
	public void httpCompleted(Response r) {
		TradePack[] tp = r.getTradePack();
		// Replies carrying request id -1369, or with no trade packs, are ignored without any
		// message.
		if (r.getTradeRuestId() != -1369 && tp != null) {

			TradePack t = tp[0];
			DataHolder h = DataHolder.getFrom(t.getData());
			System.out.println(h);
			if (!h.isOK()) {
				TradeHelper.setDataHolder(null);
				Toast.makeText(this, h.getMessage(), Toast.LENGTH_LONG).show();
			} else {
				// 将默认ENTRUST_NAME保存到文件中
				Storage mobileStorage = new Storage(this);
				Storage.ENTRUST_NAME = Storage.MOBILE_ACCOUNT[Globe.entrustIndex][2];
				mobileStorage.save(34);
				mobileStorage.close();
				// 输入号码保存手机号和默认ENTRUST_NAME到文件中
				Storage store = new Storage(this);
				Storage.MOBILE_ACCOUNT[Globe.entrustIndex] = new String[] { mobile, "", Storage.ENTRUST_NAME };
				store.save(19);
				store.close();
				Toast toast = Toast.makeText(this, "注册成功,请查收短信验证码", Toast.LENGTH_LONG);
				toast.show();
				Bundle b = new Bundle();
				b.putBoolean("hidden", false);
				changeTo(MobileLogin.class, b);
				this.finish();
			}
		}
	}

	@Override
	public void httpException(Exception ex) {

	}

	public void handleCommand() {
		mobile = et_mobileVerifed.getText().toString();
		if (mobile.length() == 0) {
			Toast.makeText(this, "　　手机号码必须填写。", Toast.LENGTH_LONG).show();
		} else if (mobile.length() != 11) {
			Toast.makeText(this, "　　手机号码须为 11 位。", Toast.LENGTH_LONG).show();
		} else {
			send();
		}
	}

}
