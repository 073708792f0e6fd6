// Plain stand-in for Alipay's payment SDK (com.alipay), a billing service that is not rebuilt: every
// payment answers unpaid, with the status that Alipay gives when its client is not there. Only a
// test's own call to setResultForTest changes the answer.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static final String UNPAID = "resultStatus={4000};memo={};result={}";

	private static volatile String sResultForTest;

	public PayTask(Activity activity) {
	}

	/** The payment's result in Alipay's "resultStatus={..};memo={..};result={..}" form. */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		String result = sResultForTest;
		return result != null ? result : UNPAID;
	}

	/** For tests only: the answer that pay() gives, or null for unpaid. */
	public static void setResultForTest(String result) {
		sResultForTest = result;
	}
}
