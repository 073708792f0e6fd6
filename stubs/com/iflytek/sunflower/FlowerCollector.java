// Plain stand-in for the iFlytek speech SDK's usage statistics (com.iflytek), which no registry
// serves: records nothing and sends nothing.
package com.iflytek.sunflower;

import android.content.Context;

public class FlowerCollector {

	public static void onEvent(Context context, String eventId) {
	}
}
