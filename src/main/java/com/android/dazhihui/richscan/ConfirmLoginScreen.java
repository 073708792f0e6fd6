/*
 * Confirms a login request that arrives through its intent. It reads uuid, push_id, msg and
 * product_id. Product "1" shows the ipad panel, plus a notice when any of three limit-right bits
 * is set. Product "2" shows the tv panel. Tapping login wraps a JSON body in protocol 2972 with
 * subtype 175 and sends it. The reply is handled in handleResponse: a result of 0 closes with a
 * success toast, and any other reply closes with a failure message. Network errors and timeouts
 * keep the screen open for a retry.
 */
package com.android.dazhihui.richscan;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.ToastMaker;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.JSONUtil;
import com.android.dazhihui.util.encrypt.EncryptTools;
import com.android.dazhihui.util.encrypt.StockEncryptor;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ConfirmLoginScreen extends BaseActivity implements View.OnClickListener,
		DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {
	public static final String TAG = "ConfirmLoginScreen";
	private String product_id;
	private DzhHeader mDzhHeader;
	private View ll_ipad;
	private View ll_tv;
	private View ll_ipad_notice;
	private Button btn_login;
	private TextView tv_cancel;

	private String uuid;
	private String push_id;
	private String msg;
	/**
	 * This activity is the request's listener, so replies arrive through handleResponse,
	 * netException or handleTimeout.
	 */
	private ProtocolPacket confirmLoginRequest;

	@Override
	protected void init(Bundle bundle) {
		setContentView(R.layout.confirm_login_screen);
		// The intent is read first because setView branches on product_id. findView must run
		// before setView, which uses every found view.
		this.getDataFromItent();
		this.findView();
		this.setView();
	}

	/**
	 * Missing extras leave the fields null. A null product_id shows neither panel.
	 */
	private void getDataFromItent() {
		Intent intent = getIntent();
		if (intent == null) {
			return;
		}
		this.uuid = intent.getStringExtra("uuid");
		this.push_id = intent.getStringExtra("push_id");
		this.msg = intent.getStringExtra("msg");
		this.product_id = intent.getStringExtra("product_id");
	}

	private void setView() {
		this.mDzhHeader.setOnHeaderButtonClickListener(this);
		this.mDzhHeader.create(this, this);
		this.mDzhHeader.findViewById(R.id.head_left).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		this.btn_login.setOnClickListener(this);
		this.tv_cancel.setOnClickListener(this);

		if ("1".equals(this.product_id)) {
			this.ll_ipad.setVisibility(View.VISIBLE);
			if (this.hasLevel2Limit()) {
				this.ll_ipad_notice.setVisibility(View.VISIBLE);
			}
		} else if ("2".equals(this.product_id)) {
			this.ll_tv.setVisibility(View.VISIBLE);
		}
	}

	private void findView() {
		this.mDzhHeader = (DzhHeader) this.findViewById(R.id.header_confirm_login);
		this.ll_tv = this.findViewById(R.id.ll_tv);
		this.ll_ipad = this.findViewById(R.id.ll_ipad);
		this.ll_ipad_notice = this.findViewById(R.id.ll_ipad_notice);
		this.btn_login = (Button) this.findViewById(R.id.btn_login);
		this.tv_cancel = (TextView) this.findViewById(R.id.tv_cancle);
	}

	@Override
	public void getTitle(DzhHeader header) {
	}

	@Override
	public void createTitleObj(Context context, DzhHeader.TitleConfig titleObj) {
		titleObj.id = 4386;
		titleObj.listener = this;
		titleObj.title = "登录确认";
		titleObj.leftText = "关闭";
		titleObj.rightText = "登录";
	}

	@Override
	public boolean OnChildClick(View view) {
		// A tag of 0 closes the screen. Every other tag is ignored, and the method always returns
		// false.
		int id = ((Integer) view.getTag()).intValue();
		switch (id) {
			case 0:
				this.finish();
				break;
			default:
				break;
		}
		return false;
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View view) {
		SensorsDataAutoTrackHelper.trackViewOnClick(view);
		switch (view.getId()) {
			case R.id.btn_login:
				// Blocks repeat taps for 2000 ms. A failure re-enables the button earlier through
				// tvLoginFail.
				this.btn_login.setClickable(false);
				this.btn_login.postDelayed(new Runnable() {
					@Override
					public void run() {
						btn_login.setClickable(true);
					}
				}, 2000);
				this.sendLoginRequest();
				break;
			case R.id.tv_cancle:
				this.finish();
				break;
		}

	}

	private void sendLoginRequest() {
		// The encryption is done here only to check it, and runs again in getRequestJson. A null
		// result fails without closing.
		if (this.getPassword() == null) {
			this.tvLoginFail(null, false);
			return;
		}
		// The outer 2972 packet starts with the byte 3 and nests a 175 packet that carries the
		// JSON string.
		PacketWriter pw = new PacketWriter(2972);
		pw.writeByte((byte) 3);
		pw.setTag("PROTOCOL_2972_175");
		PacketWriter pw1 = new PacketWriter(175);
		pw1.addString(this.getRequestJson());
		pw.addPacket(pw1);
		this.confirmLoginRequest = new ProtocolPacket(pw, ProtocolPacket.ScreenState.PROTOCOL_SPECIAL);
		this.confirmLoginRequest.setListener(this);
		NetworkManager.getInstance().sendRequest(this.confirmLoginRequest);
	}

	private String getRequestJson() {
		Map map = new HashMap();
		map.put("uname", UserManager.getInstance().getUserName());
		// getPassword returns null when encryption fails; sendLoginRequest stops before that case.
		map.put("password", this.getPassword());
		map.put("push_id", this.push_id);
		map.put("msg", this.msg);
		map.put("uuid", this.uuid);
		JSONObject json = new JSONObject(map);
		return json.toString();
	}

	/**
	 * Encrypts the stored MD5 password with StockEncryptor and Base64-encodes the result. Any
	 * exception, such as from a null stored password, yields null.
	 */
	private String getPassword() {
		try {
			String password = UserManager.getInstance().getUserMD5Pwd();
			byte[] ed = new StockEncryptor(this).encrypt(password.getBytes());
			return EncryptTools.encryptByBase64(ed);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void handleResponse(Request2 request, Response2 response) {
		Functions.Log(TAG, "handleResponse");
		ResponsePacket packet = null;
		if (response instanceof ResponsePacket) {
			packet = (ResponsePacket) response;
		}
		if (packet == null) {
			this.tvLoginFail(null, true);
			return;
		}
		ResponsePacket.ResponseData data = packet.getResponseData();
		if (data == null) {
			this.tvLoginFail(null, true);
			return;
		}
		// Only protocol 2972 is parsed. Every other id falls through to the failure at the end.
		switch (data.protocolId) {
			case 2972:
				PacketReader pr = new PacketReader(data.data);
				try {
					// The reply layout is read as one byte, a short type, and two shorts that are
					// skipped. A string body follows only for type 175.
					pr.readByte();
					int type = pr.readShort();
					pr.readShort();
					pr.readShort();
					switch (type) {
						case 175: {
							String res = pr.readString();
							Functions.Log(TAG ,  "handleResponse type = 175 ,res=" +res);

							JSONObject object = new JSONObject(res);
							// A missing result defaults to -1, which counts as failure. For
							// example, {"result":1} shows the default message and closes.
							int result = JSONUtil.getValue(object, "result", -1);
							if (result == 0) {
								this.tvLoginSucceed();
								return;
							} else {
								String msg = JSONUtil.getValue(object, "msg", "登录失败,请重新扫描二维码");
								this.tvLoginFail(msg, true);
								return;
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
		}
		// This point is reached after a parse exception, an unknown type or an unknown protocol.
		// The screen closes.
		this.tvLoginFail(null, true);
	}

	@Override
	public void netException(Request2 request, Exception exception) {
		Functions.Log(TAG, "netException \t" + exception.getMessage());
		// The screen stays open so the user can tap login again.
		this.tvLoginFail("登录失败,请重新点击\"登录\"确认", false);

	}

	@Override
	public void handleTimeout(Request2 request) {
		Functions.Log(TAG, "time out");
		this.tvLoginFail("登录失败,请重新点击\"登录\"确认", false);
	}

	private void tvLoginSucceed() {
		ToastMaker.showToast(this, "登录成功");
		this.finish();
	}

	/**
	 * A null msg shows the generic failure text. The button is re-enabled at once, ahead of the
	 * 2000 ms lock.
	 */
	private void tvLoginFail(String msg, boolean isFinish) {
		ToastMaker.showToast(this, msg == null ? "登录失败" : msg);
		this.btn_login.setClickable(true);
		if (isFinish)
			this.finish();
	}

	private boolean hasLevel2Limit() {
		// The cast applies to getLimitRight before the shift, so only its low 32 bits are tested.
		// A value of 0x80 sets bit 7 and returns true, and so do 0x100 (bit 8) and 0x80000 (bit
		// 19).
		int data = (int) UserManager.getInstance().getLimitRight() >>> 7 & 1;
		if (data == 1) {
			return true;
		}
		data = (int) UserManager.getInstance().getLimitRight() >>> 8 & 1;
		if (data == 1) {
			return true;
		}

		data = (int) UserManager.getInstance().getLimitRight() >>> 19 & 1;
		if (data == 1) {
			return true;
		}
		return false;
	}
}
