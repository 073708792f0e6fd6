/*
 * Passes the video session result to the plugin's callback, preferring the error extra when it is
 * present, then unregisters itself after the first broadcast it handles.
 */
package com.jalvirex.mobile.account.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalvirex.mobile.account.base.IVideoCallback;
import com.jalvirex.mobile.account.base.JalvirexVideoPlugin;

/**
 * 视频见证结束的广播（com.jalvirex.mobile.video）：把结果交给调用方的 IVideoCallback，然后注销自己
 */
public class VideoReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		IVideoCallback callback = JalvirexVideoPlugin.getInstance().getVideoCallback();
		if (callback != null) {
			String error = intent.getStringExtra("error");
			if (error != null) {
				callback.onError(error);
			} else {
				callback.onVideoFinish(intent.getStringExtra("videoResult"));
			}
		}
		// Runs even when no callback is set, so the registration still ends.
		context.unregisterReceiver(this);
	}
}
