/*
 * Builds a three-field password form in code and checks the input when the button is pressed. It
 * then sends one 11112 request and reports the server's answer. send keeps that request in
 * mRequest, and handleResponse acts only on the reply to it.
 */
package com.android.dazhihui.ui.delegate.screen.trade;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponsePacket2;
import com.android.dazhihui.ui.delegate.model.DelegatePacket;
import com.android.dazhihui.ui.delegate.model.QueryResult2;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;

/**
 * 修改密码。传入 type 0 为交易密码，1 为资金密码。
 * 请求为功能 11112：1349 密码类别（"2" 交易密码，"1" 资金密码），1031 原密码，1033 新密码。
 */
public class AccountPass extends DelegateBaseActivity {

	/**
	 * Defaults to 0 when the extra is missing. Any value other than 0 is handled as the fund
	 * password, both in the title and in field 1349.
	 */
	private int mType;
	private EditText mOld;
	private EditText mNew;
	private EditText mConfirm;
	/**
	 * The last request sent; handleResponse compares against it so replies to other requests are
	 * ignored.
	 */
	private RequestPacket mRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		mType = extras == null ? 0 : extras.getInt("type", 0);
		setTitle(mType == 0 ? "修改交易密码" : "修改资金密码");
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		mOld = passwordField("原密码");
		mNew = passwordField("新密码");
		mConfirm = passwordField("确认新密码");
		root.addView(mOld);
		root.addView(mNew);
		root.addView(mConfirm);
		Button ok = new Button(this);
		ok.setText("确定");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
		root.addView(ok);
		setContentView(root);
	}

	private EditText passwordField(String hint) {
		EditText e = new EditText(this);
		e.setHint(hint);
		e.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		return e;
	}

	private void send() {
		String oldPsw = mOld.getText().toString();
		String newPsw = mNew.getText().toString();
		// The checks run in order: both fields filled, then the confirmation equal to the new
		// password, then login. The first failure stops the send, and a missing login returns
		// without any prompt.
		if (TextUtils.isEmpty(oldPsw) || TextUtils.isEmpty(newPsw)) {
			promptTrade("请输入原密码和新密码。");
			return;
		}
		if (!newPsw.equals(mConfirm.getText().toString())) {
			promptTrade("两次输入的新密码不一致。");
			return;
		}
		if (!TradeHelper.isLoggedIn()) {
			return;
		}
		QueryResult2 request = TradeHelper.createRequest("11112").put("1349", mType == 0 ? "2" : "1")
				.put("1031", oldPsw).put("1033", newPsw);
		mRequest = new RequestPacket(new DelegatePacket[]{new DelegatePacket(request.build())});
		registRequestListener(mRequest);
		sendRequest(mRequest, true);
	}

	@Override
	public void handleResponse(Request2 request, Response2 response) {
		// super sees every response; only the reply to mRequest is handled below.
		super.handleResponse(request, response);
		if (request != mRequest) {
			return;
		}
		DelegatePacket packet = ((ResponsePacket2) response).getDelegatePacket();
		// When the connection check fails, this method shows nothing further.
		if (!DelegatePacket.checkConnected(packet, this)) {
			return;
		}
		QueryResult2 result = QueryResult2.parse(packet.getBody());
		// A failed result shows the server's message. Success shows a fixed message with true as
		// the second argument.
		if (!result.isSuccess()) {
			promptTrade(result.getMessage());
			return;
		}
		promptTrade("密码修改成功。", true);
	}
}
