/*
 * Background thread that asks a remote service for a free video seat, then polls the user's queue
 * position until it reaches zero, reporting each stage to a Handler as message codes. The
 * constructor picks the production or test base URL from shared preferences and builds three
 * request URLs into static fields. run fetches the first two through NetworkUtils.getResponse,
 * where a null response means a network error.
 */
package com.evtanix.plat.kaihu.pa.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.android.dazhihui.network.NetworkConfig;
import com.jalvirex.mobile.account_pa.utils.PLogger;

import org.json.JSONObject;

public class VideoThread extends Thread{
	private static final String TAG = "VideoThread";
	private String baseUrlUAT = NetworkConfig.SERVER_ROOT + "/oas/restapi/service?";
	private String baseUrlPro = "https://m.stock.brokerage.example/oas/restapi/service?";
	private String baseUrl;
	private String urlArgs;
    public static String url1 = "";
    public static String url2 = "";
    public static String url3 = "";
	private Handler handler;
	public static final int MSG_SEAT_SUCCESS = 1;
	public static final int MSG_SEAT_ERROR = 2;
	public static final int MSG_QUEUE = 3;
	public static final int MSG_NETWORK_ERROR = 4;
	/**
	 * Volatile so a write from another thread is seen by the polling loop; it is checked only at
	 * the top of each iteration, so a request or sleep already under way still finishes.
	 */
	public volatile boolean isFinished = false;

	private boolean isFirst = true;

	public VideoThread(Context context, String arg, Handler handler){
		super();
		SharedPreferences sp = context.getSharedPreferences("sp_" + "sp", Context.MODE_PRIVATE);
		// Only the value "pro", ignoring case, selects production; a missing key defaults to
		// "uat_out", which picks the test URL.
		boolean isPro = sp.getString("env", "uat_out").equalsIgnoreCase("pro");
		if (isPro) {
			baseUrl = baseUrlPro;
		} else {
			baseUrl = baseUrlUAT;
		}
		url1 = baseUrl + "serviceKey=getSeatService&" + arg;
        url2 = baseUrl + "serviceKey=getUserQueueInfo&" + arg;
        url3 = baseUrl + "serviceKey=hangUpUserVedio&" + arg;
		PLogger.d(TAG, "url1:" + url1);
		this.handler = handler;
	}

	/*
	 * 请求视频坐席和拿排队数
	 * 首先检查是否有空闲坐席,如果有,轮询排队数,排到后拼装roomIp等用于请求视频聊天的参数
	 */
	@Override
	public void run() {
		super.run();
		//检查是否有空闲坐席
		String rsp1 = NetworkUtils.getResponse(url1);
		if(rsp1 == null){
			handler.obtainMessage(MSG_NETWORK_ERROR).sendToTarget();
			return;
		}
		try {
			JSONObject response1 = new JSONObject(rsp1);
			PLogger.i(TAG, "url1 response:" + response1.toString());
			// The seat check passes only when responseCode is "0" and data.result is "1"; another
			// code, or a missing key that makes getString throw, ends the thread with
			// MSG_NETWORK_ERROR.
			if(response1.getString("responseCode").equalsIgnoreCase("0")){
				JSONObject data = response1.getJSONObject("data");
				String result = data.getString("result");
				if(result.equalsIgnoreCase("1")){
					//有坐席
					handler.obtainMessage(MSG_SEAT_SUCCESS).sendToTarget();
					
				}else{
					//没坐席
					handler.obtainMessage(MSG_SEAT_ERROR).sendToTarget();
					return;
				}
			}else{
				handler.obtainMessage(MSG_NETWORK_ERROR).sendToTarget();
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			handler.obtainMessage(MSG_NETWORK_ERROR).sendToTarget();
			return;
		}
		//查排队数
		while(!isFinished){
			String rsp2;
			// isFirst is cleared on the first poll, so only that request carries isFirst=1 and
			// every later one carries isFirst=1234.
			if (isFirst) {
				isFirst = false;
				rsp2 = NetworkUtils.getResponse(url2 + "&isFirst=1&version=" + PAKHSdkManager.getSdkVersion());
			} else {
				rsp2 = NetworkUtils.getResponse(url2 + "&isFirst=1234&version=" + PAKHSdkManager.getSdkVersion());
			}
			if(rsp2 == null){
				handler.obtainMessage(MSG_NETWORK_ERROR).sendToTarget();
				return;
			}
			try {
				JSONObject response2 = new JSONObject(rsp2);
				PLogger.i(TAG, "url2 response:" + response2.toString());
				if(response2.getString("responseCode").equalsIgnoreCase("0")){
					JSONObject data = response2.getJSONObject("data");
					int count = data.getInt("count");
					// A count of 0 sends MSG_QUEUE with the room IP, port and name and ends the
					// thread; any other count waits 3 seconds, reports the count alone and polls
					// again.
					if(count == 0){
						Message msg = handler.obtainMessage(MSG_QUEUE);
						Bundle b = new Bundle();
						b.putInt("count", count);
				        b.putString("roomIp", data.getString("roomIp"));
				        b.putInt("roomPort", data.getInt("roomPort"));
				        b.putString("roomName", data.getString("roomName"));
						msg.setData(b);
						msg.sendToTarget();
						return;
					}else{
						// An interrupt during this sleep is caught below and reported as
						// MSG_NETWORK_ERROR.
						sleep(3000);
						Message msg = handler.obtainMessage(MSG_QUEUE);
						Bundle b = new Bundle();
						b.putInt("count", count);
				        msg.setData(b);
						msg.sendToTarget();
					}
				}else{
					handler.obtainMessage(MSG_NETWORK_ERROR).sendToTarget();
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
				handler.obtainMessage(MSG_NETWORK_ERROR).sendToTarget();
				return;
			}
		}
	}
}
