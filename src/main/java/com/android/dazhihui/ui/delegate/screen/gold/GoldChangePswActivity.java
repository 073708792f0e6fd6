/*
 * Screen for changing either the fund password or the login password; a radio group picks which
 * one. The confirm button is enabled only while the old, new and confirm fields all hold text, and
 * a click sends only when new and confirm match. sendChangePsw builds one request whose fields
 * depend on the chosen tab. handleResponse clears the inputs and prompts the server's message.
 * Switching tabs also clears the inputs.
 */
package com.android.dazhihui.ui.delegate.screen.gold;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.ResponsePacket2;
import com.android.dazhihui.ui.delegate.model.DelegatePacket;
import com.android.dazhihui.ui.delegate.model.QueryResult2;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class GoldChangePswActivity extends DelegateBaseActivity implements DzhHeader.OnHeaderButtonClickListener , DzhHeader.HeaderTitleProvider{
	private DzhHeader mTitleView;
	private RadioGroup rgTab;
	private RadioButton rbToday;
	private RadioButton rbHistory;
	private EditText etYuan;
	private EditText etXin;
	private EditText etQueren;
	private Button btnConfirm;
	
	/**
	 * Kept so handleResponse can tell this request's reply from any other reply the base activity
	 * receives.
	 */
	private RequestPacket request_change;
	
	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		setContentView(R.layout.gold_change_psw);
		initViews();
	}
	
	private void initViews() {
		mTitleView = (DzhHeader) findViewById(R.id.trade_header);
		mTitleView.create(this, this);
		rgTab = (RadioGroup) findViewById(R.id.rg);
		rbToday = (RadioButton) findViewById(R.id.rb_1);
		rbHistory = (RadioButton) findViewById(R.id.rb_2);
		rbToday.setText("资金密码");
		rbHistory.setText("登录密码");
		rgTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			@SensorsDataInstrumented
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
				// Clearing fires each field's watcher with empty text, which also disables the
				// confirm button.
				clearViews();
			}
		});
		
		etYuan = (EditText) findViewById(R.id.etYuan);
		etXin = (EditText) findViewById(R.id.etXin);
		etQueren = (EditText) findViewById(R.id.etQueren);
		btnConfirm = (Button) findViewById(R.id.btnConfirm);
		// Stays disabled until all three fields are non-empty; see the watchers below.
		btnConfirm.setEnabled(false);
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View view) {
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
				// Exact string match; e.g. "abc1" vs "abc1 " counts as different and nothing is
				// sent.
				if(!etXin.getText().toString().equals(etQueren.getText().toString())){
					showShortToast("确认密码与新密码不一致！");
				}else{
					sendChangePsw();
				}
			}
		});
		etYuan.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Each watcher checks its own new text s, because the field's own getText may not
				// yet be read here; the other two fields are read directly. The same rule is
				// repeated in all three watchers.
				if(s.length() > 0 && etXin.getText().length() > 0 && etQueren.getText().length() > 0){
					btnConfirm.setEnabled(true);
				}else{
					btnConfirm.setEnabled(false);
				}
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		etXin.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if(s.length() > 0 && etYuan.getText().length() > 0 && etQueren.getText().length() > 0){
					btnConfirm.setEnabled(true);
				}else{
					btnConfirm.setEnabled(false);
				}
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		etQueren.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if(s.length() > 0 && etXin.getText().length() > 0 && etYuan.getText().length() > 0){
					btnConfirm.setEnabled(true);
				}else{
					btnConfirm.setEnabled(false);
				}
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	
	@Override
	public void handleResponse(Request2 request, Response2 response) {
		super.handleResponse(request, response);
		if (response == null) {
			return;
		}
		// Skips the reply once the activity is closing, so no prompt is shown on a dying window.
		if (isFinishing()) {
			return;
		}
		if (request == request_change) {
			DelegatePacket packet = ((ResponsePacket2) response).getDelegatePacket();
			if (DelegatePacket.checkConnected(packet, this)) {
				QueryResult2 result = QueryResult2.parse(packet.getBody());
				// Cleared before the success check, so the inputs are emptied on both failure and
				// success.
				clearViews();
				if (!result.isSuccess()) {
					promptTrade(result.getMessage());
					return;
				}
				// On success the prompt shows column "1208" of the first row.
				promptTrade(result.getString(0, "1208"));
			}
		}
	}
	
	private void sendChangePsw() {
		int selectId = rgTab.getCheckedRadioButtonId();
		String request;
		// rb_1 (fund password) sends "2" and rb_2 (login password) sends "1" in field "1349"; any
		// other checked id, including none, falls to "1".
		if (selectId == R.id.rb_1) {
			request = "2";
		} else {
			request = "1";
		}
		QueryResult2 qr = TradeHelper.createRequest("30002").put("1349", request);
		// Type "1" sends only the new password in "1032"; type "2" sends the old one in "1031" and
		// the new one in "1033". The confirm field is never sent.
		if ("1".equals(request)) {
			qr.put("1032", etXin.getText().toString());
		} else if ("2".equals(request)) {
			qr.put("1031", etYuan.getText().toString())// 旧密码
					.put("1033", etXin.getText().toString());// 新密码
		}

		DelegatePacket query = new DelegatePacket(qr.build());
		DelegatePacket[] packets = new DelegatePacket[] { query };
		request_change = new RequestPacket(packets);
		registRequestListener(request_change);
		sendRequest(request_change, true);

	}
	
	private void clearViews() {
		etYuan.setText("");
		etXin.setText("");
		etQueren.setText("");
	}
	@Override
	public boolean OnChildClick(View v) {
		// Header buttons carry an Integer tag; tag 0 closes the screen, and all clicks are
		// reported as handled.
		int i = (Integer) v.getTag();
		if (i == 0) {
			finish();
		}
		return true;
	}
	@Override
	public void createTitleObj(Context c, DzhHeader.TitleObj titleObj) {
		titleObj.flags = 40;
		titleObj.title = "修改密码";
		titleObj.listener = this;
	}
	@Override
	public void getTitle(DzhHeader titleView) {
		this.mTitleView = titleView;
	}
	/**
	 * The header is re-themed explicitly, since it is a separate widget the base class may not
	 * reach.
	 */
	@Override
	protected void changeLookFace(ColorScheme lookFace) {
		super.changeLookFace(lookFace);
		if (mTitleView != null) {
			mTitleView.changeLookFace(lookFace);
		}
	}
}
