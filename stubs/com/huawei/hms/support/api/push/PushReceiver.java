// Plain stand-in for Huawei's push receiver (com.huawei), which no registry serves: no Huawei push
// service runs here, so nothing is dispatched to the callbacks, which subclasses override.
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class PushReceiver extends BroadcastReceiver {

	/** The kind of notification event; none arrive here. */
	public enum Event {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
	}

	public void onToken(Context context, String token, Bundle extras) {
	}

	public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
		return false;
	}

	public void onEvent(Context context, Event event, Bundle extras) {
	}

	public void onPushState(Context context, boolean pushState) {
	}
}
