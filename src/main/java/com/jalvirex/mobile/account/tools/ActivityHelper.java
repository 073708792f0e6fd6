/*
 * Delivers an activity result to a callback for code that holds only a Context. Each callback sits
 * in a shared static map keyed by its hashCode, and ActivityProxy carries that key through the
 * launch.
 */
package com.jalvirex.mobile.account.tools;

import android.content.Context;
import android.content.Intent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ActivityHelper {

	public interface ActivityCallback {
		void onActivityResult(int requestCode, int resultCode, Intent data);
	}
	
	private static Map<Integer, ActivityCallback> callbackMap = new ConcurrentHashMap<Integer, ActivityCallback>();

	public static void startActivityForResult(Context ctx, Intent intent, int requestCode, ActivityCallback callback) {
		
		int callbackCode = callback.hashCode();
		callbackMap.put(callbackCode, callback);
		
		ActivityProxy.start(ctx, callbackCode, intent, requestCode);
	}
	
	public static void onActivityResult(int callbackCode, int requestCode, int resultCode, Intent data) {
		
		// Using remove rather than get means each callback fires at most once, and an unknown or
		// already-used key finds null and is ignored.
		ActivityCallback callback = callbackMap.remove(callbackCode);
		if(callback != null) {
			callback.onActivityResult(requestCode, resultCode, data);
		}
	}
}
