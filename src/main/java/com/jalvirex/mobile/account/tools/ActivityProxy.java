/*
 * Relays a startActivityForResult call. start packs the target intent, the request code and the
 * callback key into extras and launches this activity. onCreate launches the target for a result.
 * The result, or a cancel when no matching activity exists, ends this activity and is handed to
 * ActivityHelper under the stored key.
 */
package com.jalvirex.mobile.account.tools;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class ActivityProxy extends Activity {

	private static final String EXTRA_REQUEST_CALLBACKCODE = "callbackCode";
	public static final String EXTRA_REQUEST_CODE = "requestCode";
	public static final String EXTRA_REQUEST_INTENT = "requestIntent";

	private Intent thatIntent;
	private int thatRequestCode;
	private int callbackCode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 这里把Intent和requestCode取过来，启动对应的Intent
		thatRequestCode = getIntent().getIntExtra(EXTRA_REQUEST_CODE, 1);
		callbackCode = getIntent().getIntExtra(EXTRA_REQUEST_CALLBACKCODE, -1);
		thatIntent = getIntent().getParcelableExtra(EXTRA_REQUEST_INTENT);
		// When the activity is re-created from saved state, the first instance already launched
		// the target, so returning here avoids a second launch. The fields above are still read
		// from the intent so the later result can be routed.
		if (savedInstanceState != null) {
			return;
		}

		// 找不到目标activity时，以取消结果回调
		try {
			startActivityForResult(thatIntent, thatRequestCode);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			finish();
			// The callback sees this the same way as a user cancel: RESULT_CANCELED with null
			// data.
			ActivityHelper.onActivityResult(callbackCode, thatRequestCode, Activity.RESULT_CANCELED, null);
		}
	}
	
	public static void start(final Context context, int callbackCode,
			final Intent intent, final int requestCode) {
		final Intent proxy = new Intent(context, ActivityProxy.class);
		proxy.putExtra(EXTRA_REQUEST_CODE, requestCode);
		proxy.putExtra(EXTRA_REQUEST_INTENT, intent);
		proxy.putExtra(EXTRA_REQUEST_CALLBACKCODE, callbackCode);
		context.startActivity(proxy);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 这里把返回的参数交给登记的回调
		finish();
		ActivityHelper.onActivityResult(callbackCode,requestCode, resultCode, data);
	}
}
