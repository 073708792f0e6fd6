/*
 * Places a recharge order with the server for either Alipay or WeChat Pay, turns the server's
 * reply into that channel's payment parameters, starts the payment SDK, and reports the outcome
 * through DzhRechargeCallBackListener. The caller builds the manager with a pay flag and then
 * calls one of the three sendOrderInfo methods. Each method wraps a JSON order in a 3008 packet
 * and keeps it in mOrderInfoRequest. handleResponse accepts only the reply to that packet. On the
 * Alipay path the order string goes to alipay(), whose worker thread posts the raw result back to
 * mHandler. On the WeChat path the listener is handed to WXPayEntryActivity before the request is
 * sent.
 */
package com.android.dazhihui.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.PacketReader;
import com.android.dazhihui.network.packet.PacketWriter;
import com.android.dazhihui.network.packet.ProtocolPacket;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.ResponseListener2;
import com.android.dazhihui.network.packet.ResponsePacket;
import com.android.dazhihui.ui.model.stock.RechargeRequestParaVo;
import com.android.dazhihui.wxapi.WXEntryActivity;
import com.android.dazhihui.wxapi.WXPayEntryActivity;
import com.welnonia.BirdManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.tencent.avsdk.pay.PayResult;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as the network listener for its own order packets, so every reply, error and timeout
 * arrives in the three callback methods at the bottom.
 */
public class DzhRechargeManager implements ResponseListener2 {
	/**
	 * Holds the latest order packet sent. The callbacks compare requests by identity, so a reply
	 * to an earlier packet is ignored once a newer order has replaced it.
	 */
	private ProtocolPacket mOrderInfoRequest;
	private Activity mActivity = null;
	private DzhRechargeCallBackListener mRechargeCallBackListener;
	Dialog mProgressDialog;

	/**
	 * Turns Alipay resultStatus codes into the toast shown after payment. Codes not in the map get
	 * a generic failure toast.
	 */
	private static final Map<String, String> sResultStatus = new HashMap<String, String>();

	// 微信
	public static final int SDK_PAY_FLAG_WX = 1;
	// 支付宝
	public static final int SDK_PAY_FLAG_ALIPAY = 2;
	/**
	 * Chooses the vendor code sent with the order ("16" for Alipay, "22" otherwise) and which
	 * parsing branch handleResponse takes. It is also used as Message.what, so mHandler's Alipay
	 * case only matches when it equals SDK_PAY_FLAG_ALIPAY.
	 */
	private int mPayFlag = SDK_PAY_FLAG_ALIPAY;

	public interface DzhRechargeCallBackListener {
		public void handlesuccess();
		public void handlefailure();
	}

	static {
		sResultStatus.put("9000", "支付成功");
		sResultStatus.put("8000", "支付结果确认中");
		sResultStatus.put("4000", "系统异常,请检查您的支付宝客户端是否正确安装");
		sResultStatus.put("4001", "数据格式不正确");
		sResultStatus.put("4003", "该用户绑定的支付宝账户被冻结或不允许支付");
		sResultStatus.put("4004", "该用户已解除绑定");
		sResultStatus.put("4005", "绑定失败或没有绑定");
		sResultStatus.put("4006", "订单支付失败");
		sResultStatus.put("4010", "重新绑定账户");
		sResultStatus.put("6000", "支付服务正在进行升级操作");
		sResultStatus.put("6001", "用户中途取消支付操作");
		sResultStatus.put("7001", "网页支付失败");
	}

	/**
	 * payFlag should be one of the two SDK_PAY_FLAG constants. Any other value sends vendor "22",
	 * but handleResponse then parses the reply in neither branch.
	 */
	public DzhRechargeManager(Activity mContext, DzhRechargeCallBackListener listener, int payFlag) {
		this.mActivity = mContext;
		this.mRechargeCallBackListener = listener;
		this.mPayFlag = payFlag;

		initProgressDialog();
	}

	private void initProgressDialog() {
		// A transparent-themed, centred progress dialog that the back key can dismiss.
		mProgressDialog = new Dialog(mActivity, R.style.Theme_dialog_Transparent);
		mProgressDialog.setContentView(R.layout.ilvb_juhua_progress);
		mProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		mProgressDialog.setCancelable(true);
	}

	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that creates
	 * the manager. That is where the results posted by alipay's worker thread turn into callbacks
	 * and toasts.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG_ALIPAY: {
				// msg.obj is the raw string returned by PayTask.pay, and PayResult pulls the
				// status code out of it.
				PayResult payResult = new PayResult((String) msg.obj);

				payResult.getResult();
				String strRetResultCode = payResult.getResultStatus();

				// resultStatus 为“9000”表示支付成功
				if (TextUtils.equals(strRetResultCode,"9000")) {
					
					// Success is reported only when BirdManager's isReady() returns false. When it
					// returns true the listener gets no callback from here, although the success
					// toast is still shown.
					if (mRechargeCallBackListener != null && !BirdManager.getInstance().isReady()) {
						mRechargeCallBackListener.handlesuccess();
					}
					
				} else {
					if (mRechargeCallBackListener != null) {
						mRechargeCallBackListener.handlefailure();
					}
				}

				// The toast is shown whatever happened with the callback above.
				if (sResultStatus.containsKey(strRetResultCode)) {
					showShortToast(sResultStatus.get(strRetResultCode));
				} else {
					showShortToast("其它错误，支付失败");
				}
				break;
			}
			default:
				break;
			}
		}
	};

	/**
	 * If WeChat is not installed, it only shows a toast and returns, so no failure callback is
	 * made.
	 */
	private void wxPay(Context mContext, PayReq req) {
		if (!ShareUtil.checkApp(mContext, "com.tencent.mm")) {
			showShortToast("请先安装微信！");
			return;
		}
		IWXAPI api = WXAPIFactory.createWXAPI(mActivity, WXEntryActivity.wxAppId);
        api.registerApp(WXEntryActivity.wxAppId);
		if (AppSettings2.getInstance().isDebugMode())
			showShortToast("正常调起支付");
		
		if (mRechargeCallBackListener != null) {
			// The listener is given to WXPayEntryActivity before sendReq so that activity can
			// report the payment result.
			WXPayEntryActivity.setListener(mRechargeCallBackListener);
		}
		api.sendReq(req);
	}

	/**
	 * Does nothing while the activity is finishing, and rebuilds the dialog if it has been
	 * cleared.
	 */
	private void showProgress() {
		if (!mActivity.isFinishing()) {
			if (mProgressDialog == null) {
				initProgressDialog();
			}
			if (!mProgressDialog.isShowing()) {
				mProgressDialog.show();
			}
		}
	}

	public void hideProgress() {
		// The same finishing guard as showProgress, so dismiss is never called on a dialog whose
		// activity is going away.
		if (!mActivity.isFinishing() && mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * Sends a protocol-114 order. extra and subId are added to the body only when they are
	 * non-empty.
	 */
	public void sendOrderInfo114(String product, String money, String payscr, String extra, String subId) {
		if (payscr == null) {
			payscr = "";
		}
		PacketWriter writer;
		String cloudUserName = UserManager.getInstance().getUserName();
		// The user's RSA password bytes from UserManager are sent Base64-encoded inside the JSON.
		String pwdStr = Base64.encodeToString(UserManager.getInstance().getUserRsaPwd(), Base64.DEFAULT);
		
		// 3008外层
		writer = new PacketWriter(3008);
		// All three senders write byte 2 into the outer 3008 packet before nesting the inner order
		// packet.
		writer.writeByte(2);
		PacketWriter innerWriter = new PacketWriter(114);
		RechargeRequestParaVo vo = new RechargeRequestParaVo();
		vo.setUname(cloudUserName);
		vo.setPassword(pwdStr);
		vo.setVendor(mPayFlag == SDK_PAY_FLAG_ALIPAY ? "16" : "22");
		vo.setProduct_id(product);
		vo.setPay_src(payscr);
		vo.setPay_money(money);
		vo.setExtra(extra);
		vo.setSub_id(subId);
		// qid is fixed at "100" in every sender.
		vo.setQid("100");

		// Only the user name is URL-encoded; the other values go in as they are. With Alipay,
		// money "30", product "P1" and an empty source, the body is
		// "userName=<encoded>&bankId=16&payMoney=30&productId=P1&paySource=&qid=100".
		String body = String.format("userName=%s&bankId=%s&payMoney=%s&productId=%s&paySource=%s&qid=%s",
				StringUtils.encodeUrlParameter(vo.getUname()), vo.getVendor(),
				vo.getPay_money(), vo.getProduct_id(), vo.getPay_src(),
				vo.getQid(), vo.getPay_num());
		if (!TextUtils.isEmpty(extra)) {
			body += ("&extra=" + extra);
		}
		if (!TextUtils.isEmpty(subId)) {
			body += ("&subId=" + subId);
		}
		vo.setBody(body);

		// The whole value object, including the body and the encoded password, is serialised to
		// JSON and becomes the inner packet's single string.
		Gson gson = new GsonBuilder().enableComplexMapKeySerialization()
				.create();
		String json = gson.toJson(vo,
				new TypeToken<RechargeRequestParaVo>() {}.getType());
		innerWriter.addString(json);
		writer.addPacket(innerWriter);

		mOrderInfoRequest = new ProtocolPacket(writer,
				ProtocolPacket.ScreenState.BEFRORE_LOGIN);
		// The manager listens for this packet, which is what lets handleResponse match the reply
		// by identity.
		mOrderInfoRequest.setListener(this);
		NetworkManager.getInstance().send(mOrderInfoRequest);
	}
	
	/**
	 * Sends a protocol-110 order, adding month and payNum. Its body uses payChannel and payPrice
	 * as key names.
	 */
	public void sendOrderInfo110(String product, String money, String month, String payscr, String payNum, String extra, String subId) {
		if (payscr == null) {
			payscr = "";
		}
		PacketWriter writer;
		String cloudUserName = UserManager.getInstance().getUserName();
		String pwdStr = Base64.encodeToString(UserManager.getInstance().getUserRsaPwd(), Base64.DEFAULT);
		
		// 3008外层
		writer = new PacketWriter(3008);
		writer.writeByte(2);
		PacketWriter innerWriter = new PacketWriter(110);
		RechargeRequestParaVo vo = new RechargeRequestParaVo();
		vo.setUname(cloudUserName);
		vo.setPassword(pwdStr);
		vo.setVendor(mPayFlag == SDK_PAY_FLAG_ALIPAY ? "16" : "22");
		vo.setProduct_id(product);
		vo.setPay_src(payscr);
		vo.setPay_money(money);
		vo.setPay_month(month);
		vo.setExtra(extra);
		vo.setPay_num(payNum);
		vo.setSub_id(subId);
		vo.setQid("100");
		
		// Every key is always present; String.format writes null arguments as the text "null", so
		// a missing extra shows up as "extra=null".
		String body = String.format("userName=%s&payChannel=%s&payPrice=%s&productId=%s&paySource=%s&payMonth=%s&qid=%s&payNum=%s&extra=%s&subId=%s",
				StringUtils.encodeUrlParameter(vo.getUname()), vo.getVendor(),
				vo.getPay_money(), vo.getProduct_id(), vo.getPay_src(),
				vo.getPay_month(), vo.getQid(), vo.getPay_num(), vo.getExtra(), vo.getSub_id());
		vo.setBody(body);
		
		Gson gson = new GsonBuilder().enableComplexMapKeySerialization()
				.create();
		String json = gson.toJson(vo,
				new TypeToken<RechargeRequestParaVo>() {}.getType());
		innerWriter.addString(json);
		writer.addPacket(innerWriter);
		
		mOrderInfoRequest = new ProtocolPacket(writer,
				ProtocolPacket.ScreenState.BEFRORE_LOGIN);
		mOrderInfoRequest.setListener(this);
		NetworkManager.getInstance().send(mOrderInfoRequest);
	}

	/**
	 * Sends a protocol-105 order, the same as the 110 version but without subId and with payMoney
	 * as the key.
	 */
	public void sendOrderInfo(String product, String money, String month, String payscr, String payNum, String extra) {
		if (payscr == null) {
			payscr = "";
		}
		PacketWriter writer;
		String cloudUserName = UserManager.getInstance().getUserName();
		String pwdStr = Base64.encodeToString(UserManager.getInstance().getUserRsaPwd(), Base64.DEFAULT);

		// 3008外层
		writer = new PacketWriter(3008);
		writer.writeByte(2);
		PacketWriter innerWriter = new PacketWriter(105);
		RechargeRequestParaVo vo = new RechargeRequestParaVo();
		vo.setUname(cloudUserName);
		vo.setPassword(pwdStr);
		vo.setVendor(mPayFlag == SDK_PAY_FLAG_ALIPAY ? "16" : "22");
		vo.setProduct_id(product);
		vo.setPay_src(payscr);
		vo.setPay_money(money);
		vo.setPay_month(month);
		vo.setExtra(extra);
		vo.setPay_num(payNum);
		vo.setQid("100");

		String body = String.format("userName=%s&payChannel=%s&payMoney=%s&productId=%s&paySource=%s&payMonth=%s&qid=%s&payNum=%s&extra=%s",
				StringUtils.encodeUrlParameter(vo.getUname()), vo.getVendor(),
				vo.getPay_money(), vo.getProduct_id(), vo.getPay_src(),
				vo.getPay_month(), vo.getQid(), vo.getPay_num(), vo.getExtra());
		vo.setBody(body);

		Gson gson = new GsonBuilder().enableComplexMapKeySerialization()
				.create();
		String json = gson.toJson(vo,
				new TypeToken<RechargeRequestParaVo>() {}.getType());
		innerWriter.addString(json);
		writer.addPacket(innerWriter);

		mOrderInfoRequest = new ProtocolPacket(writer,
				ProtocolPacket.ScreenState.BEFRORE_LOGIN);
		mOrderInfoRequest.setListener(this);
		NetworkManager.getInstance().send(mOrderInfoRequest);
	}

	/**
	 * 调用支付宝
	 */
	public void alipay(final String payInfo) {

		// PayTask.pay runs the interactive Alipay flow and returns only when it ends, so it runs
		// on a new thread rather than the caller's.
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(mActivity);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo, true);

				Message msg = new Message();
				// what is set to mPayFlag, so mHandler handles the result only on the Alipay flag.
				msg.what = mPayFlag;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		// 在子线程中发起支付
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	@Override
	public void handleResponse(Request2 request, Response2 response) {
		// Replies to any packet other than the current order packet fall through without effect.
		if (request == mOrderInfoRequest) {
			// The progress dialog is hidden before parsing, so a parse failure does not leave it
			// on screen.
			hideProgress();
			try {
				ResponsePacket.ResponseData data = ((ResponsePacket) response)
						.getResponseData();
				// Only 3008 replies are read. After reset the layout is three ints (the inner
				// type, then two that are skipped) followed by a JSON string.
				if (data != null && data.protocolId == 3008) {
					PacketReader reader = new PacketReader(data.data);
					reader.reset();
					int type = reader.readInt();
					reader.readInt();
					reader.readInt();
					if (type == 105 || type == 114 || type == 110) {
						if (mPayFlag == SDK_PAY_FLAG_ALIPAY) {
							String jsonStr = reader.readString();

							JSONObject jsonObject = new JSONObject(jsonStr);
							// A missing "result" becomes 3, which takes the generic-error branch
							// with the server's "msg" or a default message.
							int result = jsonObject.optInt("result", 3);// 返回结果
							if (result == 0) {
								// 解析支付所需数据
								JSONObject responseJson = new JSONObject(
										jsonObject.optString("response"));
								JSONObject dataJson = responseJson
										.optJSONObject("data");
								int respCode = responseJson.getInt("err");
								// getString throws if "qid" or "code" is missing. The outer catch
								// only logs, so the listener is not called in that case.
								responseJson.getString("qid");
								if (0 == respCode) {
									dataJson.getString("code");
									String value = dataJson.getString("value");
									if (AppSettings2.getInstance().isDebugMode())
										showShortToast("获取订单成功");

									alipay(value);
								} else {
									dataJson.getString("code");
									String msg = dataJson.getString("desc");
									showShortToast(msg);
									if (mRechargeCallBackListener != null) {
										mRechargeCallBackListener.handlefailure();
									}
								}
							} else if (result == 1) {
								showShortToast("用户名或密码错误");
								if (mRechargeCallBackListener != null) {
									mRechargeCallBackListener.handlefailure();
								}
							} else {
								String msg = jsonObject.optString("msg",
										"获取订单失败:其他错误");
								showShortToast(msg);
								if (mRechargeCallBackListener != null) {
									mRechargeCallBackListener.handlefailure();
								}
							}
						} else if (mPayFlag == SDK_PAY_FLAG_WX) { // 微信的订单处理
							String temp = reader.readString();
							JSONObject jsonObject = new JSONObject(temp);
							int result = jsonObject.optInt("result", 3);// 返回结果
							if (result == 0) {
								// The top-level fields are read first as defaults. The nested data
								// object, whose keys use camelCase, replaces them only when its
								// code is "success".
								String prepayId = jsonObject.optString("prepay_id");
								String nonceStr = jsonObject.optString("nonce_str");
								String timeStamp = jsonObject
										.optString("timestamp");
								String packageValue = jsonObject
										.optString("package");
								String sign = jsonObject.optString("sign");
								String partnerId = null;
								
								String wxInfoTemp = jsonObject.optString("response");
								if (!TextUtils.isEmpty(wxInfoTemp)) {
									JSONObject responseJson = new JSONObject(wxInfoTemp);
									JSONObject dataJson = responseJson
											.optJSONObject("data");
									if (dataJson != null) {
										String wxCode = dataJson.optString("code");
										if("success".equals(wxCode)){
											prepayId = dataJson.optString("prepay_id");
											nonceStr = dataJson.optString("nonceStr");
											timeStamp = dataJson.optString("timeStamp");
											packageValue = dataJson.optString("package");
											sign = dataJson.optString("sign");
											partnerId = dataJson.optString("partnerId");
										}else{
											String msg = dataJson.optString("desc", "获取订单失败:其他错误");
											showShortToast(msg);
											if (mRechargeCallBackListener != null) {
												mRechargeCallBackListener.handlefailure();
											}
											// Setting result to 2 stops the PayReq block below
											// from running.
											result = 2;
										}
									}
								}

								if (result == 0) {// 成功
									// If the nested data gave no partnerId, the configured
									// WXEntryActivity.wxPartnerId is used.
									if (TextUtils.isEmpty(partnerId)) {
										partnerId = WXEntryActivity.wxPartnerId;
									}
									if (AppSettings2.getInstance().isDebugMode())
										showShortToast("获取订单成功!");
									PayReq req = new PayReq();
									req.appId = WXEntryActivity.wxAppId;
									req.partnerId = partnerId;
									req.prepayId = prepayId;
									req.nonceStr = nonceStr;
									req.timeStamp = timeStamp;
									req.packageValue = packageValue;
									req.sign = sign;
									req.extData = "app data"; // 可选
									wxPay(mActivity, req);
								}
							} else if (result == 1) {
								showShortToast("用户名或密码错误");
								if (mRechargeCallBackListener != null) {
									mRechargeCallBackListener.handlefailure();
								}
							} else {
								String msg = jsonObject.optString("msg", "获取订单失败:其他错误");
								showShortToast(msg);
								if (mRechargeCallBackListener != null) {
									mRechargeCallBackListener.handlefailure();
								}
							}

						}
					}
					// The reader is closed only when parsing reaches this point; an exception
					// thrown earlier skips it.
					reader.close();
				}
			} catch (Exception e) {

				// Parse or cast errors are only logged, with no toast and no callback.
				e.printStackTrace();
			}
		}

	}

	/**
	 * Null or empty messages are skipped, and any exception from Toast is swallowed, so callers
	 * can pass server text without checking it first.
	 */
	public void showShortToast(String msg) {
		try {
			if (!TextUtils.isEmpty(msg)) {
				Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void netException(Request2 request, Exception exception) {
		// The dialog is hidden for any request, but failure is reported only for the current order
		// packet.
		hideProgress();
		if (request == mOrderInfoRequest) {
			showShortToast("获取订单失败");
			if (mRechargeCallBackListener != null) {
				mRechargeCallBackListener.handlefailure();
			}
		}
	}

	@Override
	public void handleTimeout(Request2 request) {
		// Timeouts are handled the same way as network exceptions.
		hideProgress();
		if (request == mOrderInfoRequest) {
			showShortToast("获取订单失败");
			if (mRechargeCallBackListener != null) {
				mRechargeCallBackListener.handlefailure();
			}
		}
	}
}
