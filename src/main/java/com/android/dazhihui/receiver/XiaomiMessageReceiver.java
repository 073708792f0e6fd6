/*
 * Handles a tapped Xiaomi push notification that carries a serialized MiPushMessage. Gson parses
 * the ext extra into staticExt, which becomes null on a parse error. A non-empty message goes
 * straight to PushManager when the app is in the foreground; otherwise it is stored in pushMessage
 * and the launcher activity is started to pick it up.
 */
package com.android.dazhihui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.android.dazhihui.push.PushManager;
import com.google.gson.Gson;
import com.tencent.im.model.OfflinePushExt;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.util.Map;

/**
 * 小米推送通知被点击：带会话扩展（ext）的消息记入staticExt并打开程序，带message的消息在前台时直接处理，
 * 否则记入pushMessage并打开程序，由主界面读取
 */
public class XiaomiMessageReceiver extends BroadcastReceiver {

	public static final String TAG = "XiaomiMessageReceiver";

	/** 通知Intent中MiPushMessage的键 */
	public static final String KEY_MESSAGE = "key_message";

	public static OfflinePushExt staticExt;

	public static String pushMessage;

	@Override
	public void onReceive(Context context, Intent intent) {
		Object obj = intent.getSerializableExtra(KEY_MESSAGE);
		// Anything other than a MiPushMessage under KEY_MESSAGE is ignored.
		if (!(obj instanceof MiPushMessage)) {
			return;
		}
		Map<String, String> extra = ((MiPushMessage) obj).getExtra();
		String ext = extra.get("ext");
		String message = extra.get("message");
		Log.d(TAG, "onReceive ext=" + ext + " message=" + message);
		// An empty ext leaves staticExt as it was, so an ext kept from an earlier tap still leads
		// to a launch below.
		if (!TextUtils.isEmpty(ext)) {
			try {
				staticExt = new Gson().fromJson(ext, OfflinePushExt.class);
			} catch (Exception e) {
				staticExt = null;
			}
		}
		// Foreground here means PushManager counts at least one started activity; this path
		// returns before pushMessage is touched.
		if (!TextUtils.isEmpty(message) && PushManager.getInstance().isAppForeground()) {
			PushManager.getInstance().handlePushMessage(message);
			return;
		}
		// Overwritten on every tap that reaches this point, with null when the message is missing.
		pushMessage = message;
		if (staticExt != null || !TextUtils.isEmpty(message)) {
			Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			if (launch != null) {
				// CLEAR_TOP brings an existing launcher instance forward instead of stacking
				// another one; NEW_TASK is needed because a receiver context is not an activity.
				launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(launch);
			}
		}
	}
}
