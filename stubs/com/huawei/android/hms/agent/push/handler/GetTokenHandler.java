// Plain stand-in for Huawei's mobile-services push agent (com.huawei), which no registry serves: told
// the result of asking for a push token.
package com.huawei.android.hms.agent.push.handler;

public interface GetTokenHandler {

	void onResult(int rst);
}
