// Plain stand-in for Huawei's mobile-services push agent (com.huawei), which no registry serves:
// there are no Huawei services here, so each call reports at once that they are not available.
package com.huawei.android.hms.agent;

import android.app.Activity;

import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;

public final class HMSAgent {

	/** Result code for "Huawei mobile services are not available". */
	private static final int RESULT_NOT_AVAILABLE = -1;

	public static void connect(Activity activity, ConnectHandler callback) {
		callback.onConnect(RESULT_NOT_AVAILABLE);
	}

	public static final class Push {

		public static void getToken(GetTokenHandler handler) {
			handler.onResult(RESULT_NOT_AVAILABLE);
		}
	}
}
