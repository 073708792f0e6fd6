package com.android.dazhihui.ui.screen.stock;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.android.dazhihui.dzh.dzh;
import com.android.dazhihui.push.PushManager;

/**
 * Invisible entry activity for push messages; it forwards the payload and closes at once.
 */
public class HuaweiPushHandleScreen extends AppCompatActivity {
	/**
	 * 华为推送消息
	 */
	public static String pushMessage;
	
	/**
	 * 在此处可以解析出华为推送的消息并进行相关处理
	 */
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parseData();
	}
	
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		parseData();
	}
	
	/**
	 * 解析从前一页传过来华为push数据
	 */
	private void parseData() {
		Intent myIntent = getIntent();
		String dataString = myIntent.getDataString();
		// Only data strings containing "huaweipush" are handled. The payload is taken as whatever
		// follows "message=", so a data string without that marker or with nothing after it is
		// left alone.
		if (!TextUtils.isEmpty(dataString) && dataString.contains("huaweipush") && dataString.split("message=").length > 1) {
			String[] split = dataString.split("message=");
			if (PushManager.getInstance().isAppForeground()) {
				//程序在前台
				PushManager.getInstance().handlePushMessage(split[1]);
			} else {
				// When the app is in the background, the message is parked in this static field
				// and the main activity is started to read it.
				pushMessage = split[1];
				//程序在后台
				Intent myAppstartInstent = new Intent(this, dzh.class);
				myAppstartInstent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(myAppstartInstent);
			}
		}
		// Finishes in every case, including when no push data is present.
		finish();
	}
}
